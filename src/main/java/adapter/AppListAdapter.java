/*
 * Binds a list of AppInfo rows to a RecyclerView, each showing the package's icon, its label and a
 * checkbox that mirrors AppInfo.selected. Ticking a box writes the new state into that AppInfo and
 * reports it to the hosting context, which must implement OnItemCheckedListener. setAppList swaps
 * in a new list and redraws every row.
 */
package adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import destiny.flashoncallandsms.R;
import model.AppInfo;

/**
 * Rows of installed apps with icon, label and a checkbox showing AppInfo.selected. A checkbox
 * change updates the app and is handed to the context, which is the listener.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    public interface OnItemCheckedListener {
        void onItemCheckedChanged(AppInfo appInfo, boolean isChecked);
    }

    private final Context context;
    private final OnItemCheckedListener listener;
    private List<AppInfo> appList = new ArrayList<>();

    public AppListAdapter(Context context) {
        this.context = context;
        // The cast makes construction throw a ClassCastException when the context does not
        // implement OnItemCheckedListener.
        this.listener = (OnItemCheckedListener) context;
    }

    public void setAppList(List<AppInfo> appList) {
        // The list is held by reference, so checkbox changes write straight into the caller's
        // AppInfo objects.
        this.appList = appList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppInfo app = appList.get(position);
        holder.name.setText(app.getAppName());
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        // A recycled holder still carries the previous row's listener. Clearing it first stops
        // setChecked below from changing that old app and notifying the listener about it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(app.isSelected());
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            app.setSelected(isChecked);
            listener.onItemCheckedChanged(app, isChecked);
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            checkBox = itemView.findViewById(R.id.cb_app);
        }
    }
}
