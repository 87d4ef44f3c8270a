/*
 * Lets the user pick which launcher apps trigger the notification flash and turn that feature on
 * or off. A background AsyncTask first prunes apps that are no longer installed from the saved
 * selection ("apps_list" in "data1", a Gson JSON list of AppInfo). It then lists launcher
 * activities and sends each one as an AppItem to the UI thread, where selected items are kept
 * ahead of unselected ones. Tapping a row toggles it and rewrites "apps_list" from the rows. The
 * active container toggles "noticheck" in "QuestionAnswer" only while NotificationService reports
 * that it is running; otherwise it offers to open the notification listener settings.
 */
package destiny.flashoncallandsms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import power.guide.lib.intents.IntentTypes;
import power.guide.lib.dialog.GuideDialog;

import model.AppInfo;
import destiny.flashoncallandsms.apps.AppItem;
import destiny.flashoncallandsms.apps.AppListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class ManageAppActivity extends AppCompatActivity {

    /**
     * One listener for both the back title and the active container; it branches on the clicked
     * view's ID.
     */
    View.OnClickListener clickListener = new ButtonClickListener();
    private ListView appListView;
    /**
     * Currently chosen apps. The load task replaces this list with the saved one, and every row
     * tap rebuilds it from appItems.
     */
    private ArrayList<AppInfo> selectedApps = new ArrayList<>();
    /**
     * Rows shown by appAdapter, added one at a time as the load task publishes them.
     */
    private ArrayList<AppItem> appItems = new ArrayList<AppItem>();
    private AppListAdapter appAdapter;
    private TextView countView;
    private TextView titleView, statusView;
    /**
     * Last read value of "noticheck"; only "1" counts as on.
     */
    private String noticeCheck;
    private static SharedPreferences dataPrefs;
    private SharedPreferences.Editor dataEditor;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Copy of NotificationService.serviceRunning, refreshed in onResume; it is false until the
     * first onResume.
     */
    private boolean notificationEnabled = false;
    
    /**
     * A package counts as installed when the package manager can return its info;
     * NameNotFoundException means it is not.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Shows the selection size, or an empty string when nothing is selected: 3 selected apps show
     * "3". Does nothing before the views are bound.
     */
    private void updateCountText() {
        if (countView != null && selectedApps != null) {
            countView.setText(selectedApps.size() > 0 ? selectedApps.size() + "" : "");
        }
    }

    /**
     * The accessibility-settings fallback is used only if building the first intent throws. When
     * the user comes back, onResume rereads whether the service is running.
     */
    private void openNotificationSettings() {
        Intent intent;
        try {
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        } catch (Exception e) {
            intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
        }
        startActivityForResult(intent, 0);
    }
    @Override
    public void onBackPressed() {
        // Finishes explicitly before the default back handling.
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_app);
        // On devices from these four manufacturers, a power-saving guide dialog is shown each time
        // this screen is created.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                || "oppo".equalsIgnoreCase(Build.MANUFACTURER)
                || "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                || "vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            showPowerSettings(IntentTypes.Action.ACTION_POWERSAVING);
        }

        // Binds the shared "QuestionAnswer" prefs for the on/off flag; the app selection lives
        // separately in "data1".
        AppPrefs.prefs = getSharedPreferences("QuestionAnswer", MODE_PRIVATE);
        prefsEditor = AppPrefs.prefs.edit();

        noticeCheck = AppPrefs.prefs.getString("noticheck", "");

        dataPrefs = getSharedPreferences("data1", Context.MODE_PRIVATE);
        dataEditor = dataPrefs.edit();

        findViewById(R.id.manage_app_title_container_up).setOnClickListener(clickListener);
        findViewById(R.id.manage_app_active_container).setOnClickListener(clickListener);
        countView = (TextView) findViewById(R.id.tvCount);
        
        titleView = (TextView) findViewById(R.id.manage_app_active_text_title);
        statusView = (TextView) findViewById(R.id.manage_app_active_text_status);
        
        appListView = (ListView) findViewById(R.id.manage_app_listview);
        // The adapter is bound to the still-empty list, and rows appear as the task publishes
        // them.
        appAdapter = new AppListAdapter(this, 0, appItems);
        appListView.setAdapter(appAdapter);
        AppLoadTask task = new AppLoadTask(this);
        // Must come after the adapter is set, because each published item calls
        // notifyDataSetChanged on it.
        task.execute(new Void[0]);
        appListView.setOnItemClickListener(new AppItemClickListener());
    }
    /**
     * Gson token subclass that keeps the generic ArrayList<AppInfo> type available to fromJson.
     */
    private class AppListTypeToken extends TypeToken<ArrayList<AppInfo>> {
        private AppListTypeToken() {
        }
    }
    /**
     * Loads the saved selection and the launcher apps off the UI thread, and streams each item
     * through publishProgress so the list fills in step by step.
     */
    private class AppLoadTask extends AsyncTask<Object, AppItem, Void> {
        final ManageAppActivity activity;
        private AppLoadTask(ManageAppActivity activity) {
            this.activity = activity;
        }
        @Override
        protected Void doInBackground(Object... params) {
            // execute is given a Void array, so casting the varargs array back to Void[] succeeds.
            return loadApps((Void[])params);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void loadApps(Void... params) {
            // When no list was saved, pruning is skipped and only the app listing runs.
            String json = dataPrefs.getString("apps_list", null);
            if (json != null) {
                this.activity.selectedApps = new Gson().fromJson(json, new AppListTypeToken().getType());
                // Iterates a copy so that removing from selectedApps does not disturb the
                // iterator; removal depends on AppInfo equality.
                ArrayList<AppInfo> savedCopy = new ArrayList<>();
                savedCopy.addAll(this.activity.selectedApps);
                Iterator<AppInfo> iterator = savedCopy.iterator();
                while (iterator.hasNext()) {
                    AppInfo appInfo = iterator.next();
                    if (!this.activity.isPackageInstalled(appInfo.getPackageName()))
                        this.activity.selectedApps.remove(appInfo);
                }
                // Storing null for an empty list removes the key, which the null check above
                // relies on.
                if (this.activity.selectedApps.isEmpty()) {
                    this.activity.dataEditor.putString("apps_list", null);
                } else {
                    this.activity.dataEditor.putString("apps_list", new Gson().toJson(this.activity.selectedApps));
                }
                this.activity.dataEditor.commit();
            }
            PackageManager packageManager = this.activity.getApplicationContext().getPackageManager();
            ArrayList<AppItem> appList = new ArrayList<>();
            // Matches every MAIN plus LAUNCHER activity, so an app with several launcher
            // activities yields several items.
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            ArrayList<ResolveInfo> apps = (ArrayList<ResolveInfo>) this.activity.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);

            // Clears old rows before the new ones are published.
            this.activity.appItems.clear();
            for (ResolveInfo app : apps) {
                AppItem item = new AppItem(null, null);
                // Label and icon are loaded from the package manager here, on the background
                // thread.
                item.setLabel(app.loadLabel(packageManager).toString());
                item.setIcon(app.loadIcon(packageManager));
                item.setPackageName(app.activityInfo.packageName);
                publishProgress(new AppItem[]{item});
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(AppItem... values) {
            // Runs on the UI thread for each published item.
            publishAppItem(values);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            finishLoading(aVoid);
        }
        protected void finishLoading(Void result) {
            super.onPostExecute(result);
        }
        /**
         * Places one item. An item found in the saved selection goes in front of the first
         * unselected row; other items are appended. With rows [S1, S2, U1], a new selected item
         * lands at index 2; if every row is selected, i reaches the copy's size and the item is
         * appended.
         */
        protected void publishAppItem(AppItem... items) {
            super.onProgressUpdate(items);

            AppItem appItem = items[0];
            // Refreshed per item because the task may have just replaced selectedApps with the
            // pruned list.
            this.activity.updateCountText();

            // Checks membership with a fresh AppInfo built from package name and label, so the
            // match depends on AppInfo's equality over those values.
            if (this.activity.selectedApps.contains(new AppInfo(appItem.getPackageName(), appItem.getLabel()))) {
                appItem.setSelected(true);
                if (this.activity.appItems.isEmpty()) {
                    this.activity.appItems.add(0, appItem);
                } else {
                    // Selected apps are kept ahead of the unselected ones
                    ArrayList<AppItem> itemsCopy = new ArrayList<>();
                    itemsCopy.addAll(this.activity.appItems);
                    Iterator<AppItem> iterator = itemsCopy.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        if (!iterator.next().isSelected()) {
                            this.activity.appItems.add(i, appItem);
                            break;
                        }
                        i++;
                    }
                    if (i == itemsCopy.size()) {
                        this.activity.appItems.add(appItem);
                    }

                }
            } else {
                this.activity.appItems.add(appItem);
            }
            this.activity.appAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Toggles the tapped row, then rebuilds selectedApps from every selected row in list order and
     * saves it, so the stored list matches the rows after each tap.
     */
    class AppItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            boolean isSelected;
            if (appItems.get(position).isSelected()) {
                appItems.get(position).setSelected(false);
                isSelected = false;
            } else {
                Iterator<AppItem> iterator = appItems.iterator();

                while (iterator.hasNext())
                    iterator.next().isSelected();
                appItems.get(position).setSelected(true);
                isSelected = true;
            }
            appAdapter.notifyDataSetChanged();
            selectedApps.clear();
            Iterator<AppItem> iterator = appItems.iterator();
            while (iterator.hasNext()) {
                AppItem appItem = iterator.next();
                if (appItem.isSelected())
                    selectedApps.add(new AppInfo(appItem.getPackageName(), appItem.getLabel()));
            }
            updateCountText();
            // An empty selection removes "apps_list", so the next load skips pruning.
            if (selectedApps.isEmpty()) {
                dataEditor.putString("apps_list", null);
            } else {
                dataEditor.putString("apps_list", new Gson().toJson(selectedApps));
            }
            dataEditor.commit();
        }
    }
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.manage_app_title_container_up:
                    finish();
                    break;
                case R.id.manage_app_active_container:
                    // Rereads the stored flag before deciding which way to toggle.
                    noticeCheck = AppPrefs.prefs.getString("noticheck", "");

                    // Turns off only when the flag is "1" and the service is running. A flag of
                    // "1" without the service falls through to the branch below.
                    if (noticeCheck.equals("1") && notificationEnabled) {
                        titleView.setText(getString(R.string.tab_to_turn_on));
                        titleView.setBackgroundColor(ContextCompat.getColor(ManageAppActivity.this, R.color.seekbar_bg));
                        statusView.setText("OFF");
                        statusView.setBackgroundColor(ContextCompat.getColor(ManageAppActivity.this, R.color.status_off));
                        prefsEditor.putString("noticheck", "0");
                        prefsEditor.commit();
                    }else {

                        // Turning on requires the listener service to be running; the title,
                        // status and saved flag are all updated together.
                        if (notificationEnabled) {
                            titleView.setText(getString(R.string.tab_to_turn_off));
                            titleView.setBackgroundColor(ContextCompat.getColor(ManageAppActivity.this, R.color.seekbar_bg));
                            statusView.setText("ON");
                            statusView.setBackgroundColor(ContextCompat.getColor(ManageAppActivity.this, R.color.status_on));
                            prefsEditor.putString("noticheck", "1");
                            prefsEditor.commit();
                            
                        } else {
                            // The listener service is not running: ask the user to enable it in settings
                            final Dialog dialog = new Dialog(ManageAppActivity.this, R.style.UserDialog);
                            // No title bar, and setCancelable(true) lets the user dismiss the
                            // dialog with back.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(true);
                            dialog.setContentView(R.layout.opennotificationsetting);
                            ((TextView) dialog.findViewById(R.id.dialogtxt1)).setText("Find the "+getResources().getString(R.string.app_name)+" from the list.");
                            View btnOk = dialog.findViewById(R.id.btnok);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the settings and closes the dialog;
                                    // notificationEnabled is updated in onResume when the user
                                    // returns.
                                    openNotificationSettings();
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                    }
                    break;
            }
        }

    }
    
    @Override
    protected void onResume() {
        // Refreshed from the service's static flag each time the screen comes back.
        notificationEnabled = NotificationService.serviceRunning;
        noticeCheck = AppPrefs.prefs.getString("noticheck", "");
        // A stored "1" without a running service is rewritten to "0", so the saved flag never
        // stays on while the service is down.
        if (noticeCheck.equals("1") && notificationEnabled) {
            titleView.setText(getString(R.string.tab_to_turn_off));
            titleView.setBackgroundColor(ContextCompat.getColor(ManageAppActivity.this, R.color.seekbar_bg));
            statusView.setText("ON");
            statusView.setBackgroundColor(ContextCompat.getColor(ManageAppActivity.this, R.color.status_on));
            prefsEditor.putString("noticheck", "1");
            prefsEditor.commit();
        } else {
            titleView.setText(getString(R.string.tab_to_turn_on));
            titleView.setBackgroundColor(ContextCompat.getColor(ManageAppActivity.this, R.color.seekbar_bg));
            statusView.setText("OFF");
            statusView.setBackgroundColor(ContextCompat.getColor(ManageAppActivity.this, R.color.status_off));
            prefsEditor.putString("noticheck", "0");
            prefsEditor.commit();
        }
        // super is called after the UI and the flag are updated.
        super.onResume();
    }

    /**
     * Shows the guide dialog for the given action, with this activity as its host.
     */
    public void showPowerSettings(IntentTypes.Action action) {
        GuideDialog powerSettings = new GuideDialog();
        powerSettings.setActivity(this);
        powerSettings.setAction(action);
        powerSettings.show();
    }
}
