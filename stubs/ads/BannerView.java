// Stand-in for the ad framework's banner view (no ad server: an empty view whose loads fail on the main thread).
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import adevents.AdEvent;

public class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBanner(Activity activity, String adUnitId, BannerListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(new AdEvent(adUnitId)));
    }
}
