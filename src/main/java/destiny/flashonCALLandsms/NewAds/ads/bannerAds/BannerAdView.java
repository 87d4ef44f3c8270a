/*
 * A RelativeLayout that inflates banner_ad_view into itself when built from XML, and passes banner
 * loading on to the shared AdsManager with the caller's activity, ad unit id and callback.
 */
package destiny.flashoncallandsms.NewAds.ads.bannerAds;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import destiny.flashoncallandsms.R;

import adsmanager.AdCallback;
import adsmanager.AdsManager;

public class BannerAdView extends RelativeLayout {

    private String tag = "aabanerrr";

    private void inflateLayout() {
        // Passing this as the root attaches the inflated views directly under this layout.
        inflate(getContext(), R.layout.banner_ad_view, this);
    }

    private void init(@Nullable AttributeSet attrs) {
        inflateLayout();
    }

    public void loadBannerAd(Activity activity, String adUnitId, AdCallback callback){
        AdsManager.getInstance().loadBanner(activity,adUnitId, callback);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
}
