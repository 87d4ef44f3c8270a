/*
 * Tests the LanguageActivity screen: its list shows nine languages in a fixed order with the
 * stored language preselected. Tapping a row and Continue stores the language, marks onboarding as
 * done, changes the default locale and opens StartPage. row() lays the RecyclerView out by hand so
 * each position has a bound view holder to read. Onboarding state in AppHelper decides whether the
 * back row is shown.
 */
package destiny.flashoncallandsms.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import destiny.flashoncallandsms.AppHelper;
import destiny.flashoncallandsms.R;
import destiny.flashoncallandsms.Splash.StartPage;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Without measure and layout the RecyclerView binds no holders and
     * findViewHolderForAdapterPosition returns null; the 1000 by 5000 area is tall enough for all
     * nine rows to be bound.
     */
    private static View row(LanguageActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_languages);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsNineLanguagesInOrderAndContinueStoresTheTappedOne() {
        // "fr" is stored before the screen opens, so French at position 3 must be the only row
        // checked.
        new AppHelper(app).setLanguage("fr");
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Onboarding is not done yet, so the back row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_back).getVisibility());
        String[] names = {"English", "Hindi", "Spanish", "French", "Chinese", "Russian", "Portuguese", "Indonesian", "German"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(activity, i).findViewById(R.id.tv_language_name)).getText().toString());
            assertEquals(i == 3, ((RadioButton) row(activity, i).findViewById(R.id.rb_language)).isChecked());
        }
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.recycler_languages)).getAdapter().getItemCount());
        // Position 2 is Spanish, so Continue must store "es".
        row(activity, 2).performClick();
        assertTrue(((RadioButton) row(activity, 2).findViewById(R.id.rb_language)).isChecked());
        activity.findViewById(R.id.card_continue).performClick();
        assertEquals("es", new AppHelper(app).getLanguage());
        assertTrue(new AppHelper(app).isOnboardingDone());
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals(StartPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backIsOfferedAfterOnboarding() {
        // With onboarding already done, the back row is shown and tapping it finishes the screen.
        new AppHelper(app).setOnboardingDone(true);
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_back).getVisibility());
        activity.findViewById(R.id.layout_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
