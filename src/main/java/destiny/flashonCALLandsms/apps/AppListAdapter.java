/*
 * An array-backed list adapter that draws each AppItem as an icon, a label and a checkbox, reusing
 * the row view it is given when there is one.
 */
package destiny.flashoncallandsms.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import destiny.flashoncallandsms.R;

import java.util.List;

/**
 * Rows of ManageAppActivity's app list: icon, label and a tick for the picked apps. The row layout
 * is fixed, so the resource argument is not used.
 */
public class AppListAdapter extends ArrayAdapter<AppItem> {

    public AppListAdapter(Context context, int resource, List<AppItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a new row on every scroll; every field is then
        // rewritten, so no data from an old row stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.manage_app_item, parent, false);
        AppItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.manage_app_item_icon)).setImageDrawable(item.getIcon());
        ((TextView) row.findViewById(R.id.manage_app_item_label)).setText(item.getLabel());
        ((CheckBox) row.findViewById(R.id.manage_app_item_check)).setChecked(item.isSelected());
        return row;
    }
}
