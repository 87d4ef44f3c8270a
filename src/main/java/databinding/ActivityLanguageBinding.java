/*
 * Inflates the activity_language layout without a parent and resolves the banner ad view, the ad
 * loading text and the title once. A screen can then reach them as fields instead of searching the
 * view tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import destiny.flashoncallandsms.NewAds.ads.bannerAds.BannerAdView;
import destiny.flashoncallandsms.R;

/**
 * View binding of layout activity_language: its root and the views the screen uses.
 */
public final class ActivityLanguageBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final BannerAdView bannerAdView;
    @NonNull
    public final TextView adLoading;
    @NonNull
    public final TextView titleText;

    /**
     * Each lookup is done once here; an id missing from the layout would leave its field null.
     */
    private ActivityLanguageBinding(@NonNull View rootView) {
        this.rootView = rootView;
        bannerAdView = rootView.findViewById(R.id.banner_ad_view);
        adLoading = rootView.findViewById(R.id.ad_loading);
        titleText = rootView.findViewById(R.id.title_text);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // Because there is no parent, the root's layout parameters are applied only when the
        // caller attaches it.
        return new ActivityLanguageBinding(inflater.inflate(R.layout.activity_language, null, false));
    }
}
