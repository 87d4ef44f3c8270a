/*
 * Builds BannerAdView inside a real Robolectric activity and checks that its first child is the
 * banner_frame layout. It also checks that loadBannerAd reports back exactly once through the
 * listener. Only onAdFailedToLoad is overridden, so that single expected callback is a failure.
 */
package destiny.flashoncallandsms.NewAds.ads.bannerAds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ad.AdInstance;
import listener.AdListener;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

    @Test
    public void inflatesBannerLayoutAndLoadsThroughAdsManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdView view = new BannerAdView(activity, null);
        assertEquals(destiny.flashoncallandsms.R.id.banner_frame, view.getChildAt(0).getId());
        List<String> answers = new ArrayList<>();
        view.loadBannerAd(activity, "banner-id", new AdListener() {
            @Override
            public void onAdFailedToLoad(AdInstance ad) {
                answers.add("failed");
            }
        });
        // Runs posted main-thread work so a result delivered later still reaches the listener
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
    }
}
