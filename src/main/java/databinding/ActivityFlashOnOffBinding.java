/*
 * Inflates the activity_flash_on_off layout without a parent and looks up the ad loading text, the
 * ad space and the back button once. A screen can then reach them as fields and use getRoot as its
 * view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import destiny.flashoncallandsms.R;

/**
 * View binding of layout activity_flash_on_off: its root and the views the screen uses.
 */
public final class ActivityFlashOnOffBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView adLoading;
    @NonNull
    public final View adSpace;
    @NonNull
    public final TextView btnBack;

    /**
     * Each lookup is done once here; an id missing from the layout would leave its field null.
     */
    private ActivityFlashOnOffBinding(@NonNull View rootView) {
        this.rootView = rootView;
        adLoading = rootView.findViewById(R.id.ad_loading);
        adSpace = rootView.findViewById(R.id.ad_space);
        btnBack = rootView.findViewById(R.id.btn_back);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFlashOnOffBinding inflate(@NonNull LayoutInflater inflater) {
        // Because there is no parent, the root's layout parameters are applied only when the
        // caller attaches it.
        return new ActivityFlashOnOffBinding(inflater.inflate(R.layout.activity_flash_on_off, null, false));
    }
}
