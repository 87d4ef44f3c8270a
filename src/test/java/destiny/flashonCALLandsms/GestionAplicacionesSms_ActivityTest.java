/*
 * Tests the SMS app list against a package manager filled by install. rowSwitch lets a test reach
 * a row's switch. The test shows that duplicate launcher entries of one package give a single row.
 * It also shows that saved packages no longer installed are pruned on open, and that the switches
 * and the all and none buttons rewrite the saved " - " string.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestionAplicacionesSms_ActivityTest {

    /** Installs an app with one launcher activity (name) that requests the given permissions. */
    static void install(String pkg, String name, String label, String... permissions) {
        // Registers the package and, separately, one launcher ResolveInfo. Calling it again for
        // the same package adds another launcher entry, which is how contacts gets four.
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.requestedPermissions = permissions;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = pkg;
        r.activityInfo.name = pkg + "." + name;
        r.activityInfo.applicationInfo = p.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), r);
    }

    /** The list's row switch at position, laid out as on screen. */
    static ImageView rowSwitch(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv);
        // RecyclerView binds view holders only during layout. Without an explicit measure and
        // layout, here at a fixed 480×800, findViewHolderForAdapterPosition would find nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_activo_desactivo);
    }

    @Test
    public void listsMmsAndOnlyTheThirdContactsEntryAndSavesSwitches() {
        install("com.android.mms", "Mms", "Messaging");
        for (int i = 0; i < 4; i++) install("com.android.contacts", "C" + i, "Contacts" + i);
        install("com.other.app", "Main", "Other");
        // Seeds the saved list with one installed package and one that is not installed; commit
        // makes it synchronous, so it is written before the screen opens.
        Torch.prefs("configuracionMensajes").edit().putString("cachoCadenaMensajes", "com.android.mms - com.gone - ").commit();

        Activity a = Robolectric.buildActivity(GestionAplicacionesSms_Activity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        // Six launcher entries over three packages give two rows: the other app is left out, and
        // the four contacts entries count as one.
        assertEquals(2, rv.getAdapter().getItemCount());
        // Opening has already pruned the saved list to installed packages, dropping com.gone.
        assertEquals("com.android.mms - ", saved());
        ImageView contacts = rowSwitch(a, 1);
        // The contacts row carries the label of the third entry, Contacts2, not that of the first.
        assertEquals("Contacts2", ((TextView) ((View) contacts.getParent()).findViewById(R.id.txt_nombre)).getText().toString());
        assertEquals(R.mipmap.boton_off, shadowOf(contacts.getDrawable()).getCreatedFromResId());
        contacts.performClick();
        assertEquals(R.mipmap.boton_on, shadowOf(contacts.getDrawable()).getCreatedFromResId());
        // A newly switched-on package is appended after those already saved.
        assertEquals("com.android.mms - com.android.contacts - ", saved());
        a.findViewById(R.id.img_btn_ninguna).performClick();
        assertEquals("", saved());
        a.findViewById(R.id.img_btn_todas).performClick();
        // Selecting all gives the same order as the rows, mms then contacts.
        assertEquals("com.android.mms - com.android.contacts - ", saved());
        a.onBackPressed();
        assertEquals("destiny.flashoncallandsms.Splash.StartPage",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String saved() {
        return Torch.prefs("configuracionMensajes").getString("cachoCadenaMensajes", null);
    }
}
