/*
 * Checks the notification app list. Of four installed apps, only the two that request a permission
 * ending in C2D_MESSAGE get rows. Every switch change rewrites the saved string, where each
 * selected package is followed by " - ".
 */
package destiny.flashonCALLandsms;

import static destiny.flashonCALLandsms.GestionAplicacionesSms_ActivityTest.install;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestionAplicacionesNotificaciones_ActivityTest {
    @Test
    public void listsMessagingAppsAndSavesSwitches() {
        install("com.chat", "Main", "Chat", "com.chat.permission.C2D_MESSAGE");
        install("com.android.mms", "Main", "Mensajes", "android.permission.SEND_MESSAGE");
        install("com.calc", "Main", "Calc", "android.permission.INTERNET");
        install("com.mail", "Main", "Mail", "android.permission.INTERNET", "com.mail.permission.C2D_MESSAGE");
        Activity a = Robolectric.buildActivity(GestionAplicacionesNotificaciones_Activity.class).setup().get();
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
        // Right after opening, the key holds an empty string rather than null, so the screen
        // writes it even with nothing selected.
        assertEquals("", saved());
        GestionAplicacionesSms_ActivityTest.rowSwitch(a, 1).performClick();
        // Row 1 is the mail app, so the chat app takes row 0.
        assertEquals("com.mail - ", saved());
        a.findViewById(R.id.img_btn_todas).performClick();
        // Selecting all stores both packages in row order, chat before mail.
        assertEquals("com.chat - com.mail - ", saved());
        a.findViewById(R.id.img_btn_ninguna).performClick();
        assertEquals("", saved());
    }

    private static String saved() {
        return Torch.prefs("configuracionNotificaciones").getString("cachoCadenaNotificaciones", null);
    }
}
