/*
 * Inflates the call_on_flash_alert layout without a parent and resolves only its ad loading text.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import destiny.flashoncallandsms.R;

/**
 * View binding of layout call_on_flash_alert: its root and the views the screen uses.
 */
public final class CallOnFlashAlertBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView adLoading;

    private CallOnFlashAlertBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The lookup is done once here; an id missing from the layout would leave the field null.
        adLoading = rootView.findViewById(R.id.ad_loading);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CallOnFlashAlertBinding inflate(@NonNull LayoutInflater inflater) {
        return new CallOnFlashAlertBinding(inflater.inflate(R.layout.call_on_flash_alert, null, false));
    }
}
