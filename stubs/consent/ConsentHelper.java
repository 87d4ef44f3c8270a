// Stand-in for the consent helper over the User Messaging Platform (no consent server: no form, ads allowed).
package consent;

import android.app.Activity;

import com.google.android.ump.FormError;

public class ConsentHelper {
    public interface OnConsentUpdatedListener {
        void onConsentUpdated(FormError error);
    }

    public ConsentHelper(Activity activity) {
    }

    public void requestUpdate(OnConsentUpdatedListener listener) {
        listener.onConsentUpdated(null);
    }

    public boolean canRequestAds() {
        return true;
    }
}
