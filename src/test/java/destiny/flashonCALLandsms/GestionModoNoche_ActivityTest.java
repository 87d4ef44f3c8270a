/*
 * Tests the night-window screen, first on its own and then as the calls screen uses it. The pick
 * helper drives the real TimePickerDialog: it opens the dialog with the button, sets a time and
 * confirms. The first test pins the text formats and the result extras. The second sends a window
 * around the current time back to the calls screen, starts the calls service, and expects a
 * ringing call to leave the torch dark.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class GestionModoNoche_ActivityTest {

    private static GestionModoNoche_Activity open(Intent i) {
        return Robolectric.buildActivity(GestionModoNoche_Activity.class, i).setup().get();
    }

    private static void pick(Activity a, int button, int hour, int minute) {
        a.findViewById(button).performClick();
        // Takes the dialog that the click just showed, so each button must open a new picker.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pickersAndSwitchGoBackAsResult() {
        GestionModoNoche_Activity a = open(new Intent().putExtra("horaFrom", "23").putExtra("minutosFrom", "00")
                .putExtra("horaTo", "8").putExtra("minutosTo", "00").putExtra("modoNoche", false));
        // The start time arrives as strings and is shown joined with a colon.
        assertEquals("23:00", ((EditText) a.findViewById(R.id.etxt_from)).getText().toString());
        ImageView onOff = a.findViewById(R.id.img_activar);
        assertEquals(R.mipmap.boton_off, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        pick(a, R.id.img_pulsa_from, 21, 5);
        pick(a, R.id.img_pulsa_to, 7, 45);
        assertEquals("21:05", ((EditText) a.findViewById(R.id.etxt_from)).getText().toString());
        onOff.performClick();
        assertEquals(R.mipmap.boton_on, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        a.onBackPressed();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Hours come back unpadded and minutes zero-padded: 7:45 gives "7" and "45", and 21:05
        // gives "05".
        assertEquals("21 05 7 45 true", r.getStringExtra("horaFrom") + " " + r.getStringExtra("minutosFrom") + " "
                + r.getStringExtra("horaTo") + " " + r.getStringExtra("minutosTo") + " " + r.getBooleanExtra("modoNoche", false));
    }

    @Test
    public void returnedWindowSilencesCalls() throws Exception {
        GestionLlamadas_Activity calls = Robolectric.buildActivity(GestionLlamadas_Activity.class).setup().get();
        calls.findViewById(R.id.img_noche).performClick();
        Intent sent = shadowOf(calls).getNextStartedActivity();
        // Uses the intent the calls screen really sent, so the picker starts from that screen's
        // saved values.
        GestionModoNoche_Activity night = open(sent);
        LocalTime now = LocalTime.now();
        // LocalTime wraps the hours, so at 01:00 the window is 23:05 to 3:05 and crosses midnight;
        // at 10:03 it is 8:05 to 12:05. In both cases now falls inside.
        pick(night, R.id.img_pulsa_from, now.minusHours(2).getHour(), 5);
        pick(night, R.id.img_pulsa_to, now.plusHours(2).getHour(), 5);
        night.findViewById(R.id.img_activar).performClick();
        night.onBackPressed();
        // Hands the night screen's code and data back as if the system delivered the result.
        shadowOf(calls).receiveResult(sent, shadowOf(night).getResultCode(), shadowOf(night).getResultIntent());
        calls.findViewById(R.id.img_done).performClick();

        Torch.off();
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Puts the telephony shadow into ringing with an incoming number, then broadcasts the
        // change so the calls receiver reacts.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "600");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Inside the night window the call must not light the torch for 500 ms.
        assertFalse(Torch.litWithin(500));
    }
}
