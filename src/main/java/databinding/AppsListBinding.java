/*
 * Inflates the apps_list layout without a parent and resolves the back button, the save button and
 * the recycler view once. A screen can then use them directly as fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import destiny.flashoncallandsms.R;

/**
 * View binding of layout apps_list: its root and the views the screen uses.
 */
public final class AppsListBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView backButton;
    @NonNull
    public final TextView saveButton;
    @NonNull
    public final RecyclerView appsRecyclerView;

    /**
     * Each lookup is done once here; an id missing from the layout would leave its field null.
     */
    private AppsListBinding(@NonNull View rootView) {
        this.rootView = rootView;
        backButton = rootView.findViewById(R.id.back_button);
        saveButton = rootView.findViewById(R.id.save_button);
        appsRecyclerView = rootView.findViewById(R.id.apps_recycler_view);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AppsListBinding inflate(@NonNull LayoutInflater inflater) {
        // Because there is no parent, the root's layout parameters are applied only when the
        // caller attaches it.
        return new AppsListBinding(inflater.inflate(R.layout.apps_list, null, false));
    }
}
