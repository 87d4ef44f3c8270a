/*
 * Inflates the start_page layout without a parent and resolves, once, every button, title text and
 * banner view the start screen touches. Callers then reach them as fields. The buttons are mostly
 * LinearLayouts, so click handlers attach to the whole row, while btnRate is a plain TextView.
 */
package databinding;

import ads.BannerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import destiny.flashoncallandsms.R;

/**
 * View binding of layout start_page: its root and the views the screen uses.
 */
public final class StartPageBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final LinearLayout btnLanguage;
    @NonNull
    public final LinearLayout btnShare;
    @NonNull
    public final LinearLayout btnFlashOnOff;
    @NonNull
    public final TextView btnRate;
    @NonNull
    public final LinearLayout btnMoreApps;
    @NonNull
    public final LinearLayout btnCallFlash;
    @NonNull
    public final LinearLayout btnApps;
    @NonNull
    public final TextView tvLanguage;
    @NonNull
    public final BannerView bannerView;
    @NonNull
    public final TextView bannerPlaceholder;
    @NonNull
    public final TextView tvCallFlashTitle;
    @NonNull
    public final TextView tvAppsTitle;
    @NonNull
    public final TextView tvMoreAppsTitle;
    @NonNull
    public final TextView tvShareTitle;

    /**
     * Each findViewById runs once here; an id missing from the layout would leave its field null.
     */
    private StartPageBinding(@NonNull View rootView) {
        this.rootView = rootView;
        btnLanguage = rootView.findViewById(R.id.btn_language);
        btnShare = rootView.findViewById(R.id.btn_share);
        btnFlashOnOff = rootView.findViewById(R.id.btn_flash_on_off);
        btnRate = rootView.findViewById(R.id.btn_rate);
        btnMoreApps = rootView.findViewById(R.id.btn_more_apps);
        btnCallFlash = rootView.findViewById(R.id.btn_call_flash);
        btnApps = rootView.findViewById(R.id.btn_apps);
        tvLanguage = rootView.findViewById(R.id.tv_language);
        bannerView = rootView.findViewById(R.id.banner_view);
        bannerPlaceholder = rootView.findViewById(R.id.banner_placeholder);
        tvCallFlashTitle = rootView.findViewById(R.id.tv_call_flash_title);
        tvAppsTitle = rootView.findViewById(R.id.tv_apps_title);
        tvMoreAppsTitle = rootView.findViewById(R.id.tv_more_apps_title);
        tvShareTitle = rootView.findViewById(R.id.tv_share_title);
    }

    /**
     * This returns the same root on every call; the binding never inflates again.
     */
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static StartPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Because there is no parent, the root's layout parameters are applied only when the
        // caller attaches it.
        return new StartPageBinding(inflater.inflate(R.layout.start_page, null, false));
    }
}
