/*
 * Lets the user pick installed apps and saves that choice through the inherited settings object.
 * In onCreate, initView builds the list. It reuses the app list cached in AdConfig.installedApps
 * after the first load and marks each entry selected when its package name matches a saved
 * selection. The adapter reports checkbox changes to onItemCheckedChanged, which edits
 * selectedApps. The save button runs the ad flow before writing selectedApps back and finishing.
 */
package destiny.flashoncallandsms.newUI;

import android.os.Bundle;
import android.util.Log;

import destiny.flashoncallandsms.Activity.BaseActivity;
import destiny.flashoncallandsms.AdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import adapter.AppListAdapter;
import loader.InstalledAppsLoader;
import model.AppInfo;

public class AppsListActivity extends BaseActivity implements AppListAdapter.OnItemCheckedListener{
    databinding.AppsListBinding binding;
    AppListAdapter adapter;
    List<AppInfo> appList = new ArrayList<>();
    /**
     * initView replaces this empty list with the one returned by settings.getSelectedApps().
     */
    List<AppInfo> selectedApps = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= databinding.AppsListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
        setupClickListeners();
    }


    private void setupClickListeners() {
        binding.backButton.setOnClickListener(v -> onBackPressed());
        binding.saveButton.setOnClickListener(v -> {
            // The save work runs only inside onContinue, after AdConfig.proceedAfterAd has handled
            // appsListAd.
            AdConfig.proceedAfterAd(AppsListActivity.this, AdConfig.appsListAd, new AdConfig.AdCallback() {
                @Override
                public void onContinue() {
                    Log.d(tag, "onClick: select app list size" + selectedApps.size());
                    // The stored selection is reset to an empty list before the current choices
                    // are written back.
                    settings.setSelectedApps(new ArrayList<>());
                    // Each chosen entry gets its selected flag set, so the list that is saved
                    // carries the flag on every item.
                    for (int i = 0; i < selectedApps.size(); i++) {
                        selectedApps.get(i).setSelected(true);
                    }
                    if (!settings.getSelectedApps().isEmpty()) {
                        selectedApps.addAll(settings.getSelectedApps());
                    }
                    settings.setSelectedApps(selectedApps);
                    Log.d(tag, "onClick: save app before finish" + selectedApps.size());
                    finish();

                }
            });
        });

    }

    private void initView() {
        adapter = new AppListAdapter(this);
        binding.appsRecyclerView.setAdapter(adapter);
        binding.saveButton.setSelected(true);
        // The installed apps list is loaded once and cached for later visits
        if(AdConfig.installedApps.isEmpty())
        {
            Log.d(tag, "initView: empty");
            appList=new InstalledAppsLoader(this).loadApps();
            // The cache holds this same list object; its selection flags are reset below on
            // each visit.
            AdConfig.installedApps=appList ;
        }
        else
        {
            Log.d(tag, "initView: not empty");
            appList = AdConfig.installedApps;
        }
        // From here selectedApps is the list object returned by settings, so later checkbox
        // changes edit that list directly.
        selectedApps = settings.getSelectedApps();

        // Each app's flag is cleared first and then set if any saved entry has the same package
        // name. Matching is by name rather than by object identity. Example: with three installed
        // apps and one saved entry for the second app's package, only the second row ends up
        // selected. Objects.equals also tolerates null package names.
        for (int i=0;i<appList.size();i++)
        {
            AppInfo app=appList.get(i);
            app.setSelected(false);
            for (int j=0;j<selectedApps.size();j++)
            {
                if(Objects.equals(selectedApps.get(j).getPackageName(), app.getPackageName()))
                {
                    app.setSelected(true);
                }
            }
        }

        Log.d(tag, "initView: "+selectedApps.size());
        Log.d(tag, "initView: app print"+selectedApps.toString());
        adapter.setAppList(appList);
    }
    private String tag ="appsListActivity=====";
    private AppInfo lastItem = null;

    @Override
    public void onItemCheckedChanged(AppInfo appInfo, boolean isChecked) {
        // Handle checkbox state change here
        lastItem = appInfo;
        if(isChecked) {

            if(!selectedApps.contains(appInfo))
                selectedApps.add(appInfo);

        } else {
            Log.d(tag, "onItemCheckedChanged: remove item " + appInfo.toString());
            appInfo.setSelected(false);
            selectedApps.remove(appInfo);
        }
        Log.d(tag, "onItemCheckedChanged: ischeck" + isChecked);
        Log.d(tag, "onItemCheckedChanged: size on select" + selectedApps.size());
        Log.d(tag, "onItemCheckedChanged: print  on select " + selectedApps.toString());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
