// Stand-in for the power-guide library's dialog: explains battery saving, OK opens its settings.
package power.guide.lib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import power.guide.lib.intents.IntentTypes;

public class GuideDialog {
    private Activity activity;
    private IntentTypes.Action action;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAction(IntentTypes.Action action) {
        this.action = action;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Battery saver")
                .setMessage("Battery saving can stop flash alerts. Turn battery optimisation off for this app.")
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(
                        new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
