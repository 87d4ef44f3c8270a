/*
 * Checks and requests runtime permissions through EasyPermissions, storing the latest check's
 * outcome in a static flag. It also offers static helpers that show a dialog pointing the user to
 * a vendor auto-start or protected-apps screen. Each dialog has a "Do not show again" checkbox
 * that writes a skip flag to its own preferences file, and the helper reads that flag before
 * showing anything. The vendor screen is opened either through an explicit component intent or
 * through an am start shell command carrying the current user's serial, which is fetched by
 * reflection.
 */
package destiny.flashonCALLandsms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.util.Log;
import android.widget.CompoundButton;

import destiny.flashonCALLandsms.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class Permissions implements EasyPermissions.PermissionCallbacks {
    Context ctx;
    String[] mPermissionsList;
    SharedPreferences prefs;
    /**
     * Static, so every instance and caller sees the value from the most recent hasAllPerms call.
     * Only hasAllPerms sets it.
     */
    public static boolean allPermsGranted;

    public Permissions(Context ctx, String[] mPermissionsList) {
        this.ctx = ctx;
        this.mPermissionsList = mPermissionsList;
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public boolean hasAllPerms() {
        // True only when every permission in mPermissionsList is already granted.
        if (EasyPermissions.hasPermissions(ctx, mPermissionsList)) {
            Log.e("mio perms", "paso por sll perms 1");
            // allPermsGranted keeps the outcome of the last check. False means not all were granted at
            // that moment, not that the user denied them.
            allPermsGranted = true;
            return true;
        } else {
            // Do not have permissions, request them now
            Log.e("mio perms", "paso por sll perms 2");
            // The cast needs ctx to be an Activity, otherwise it throws ClassCastException. The
            // request uses code 123, and the callbacks below only log, so the outcome is not acted
            // on here.
            EasyPermissions.requestPermissions((Activity) ctx, "Permission is needed for the proper functioning of the app",
                    123, mPermissionsList);
            allPermsGranted = false;
            return false;

        }
    }



    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e("mio perms", "paso por permissiongranted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.e("mio perms", "paso por permiso denied");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("mio perms", "paso por result");



    }


    /**
     * Shows the dialog only when Build.MANUFACTURER matches the checked string, a version property
     * can be read, and the user has not opted out.
     */
    public static void ifXiaomiAlert(final Context context){
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            String xiaomiVer="";
            try {
                // android.os.SystemProperties is not public API, so it is reached by reflection.
                // Any failure leaves xiaomiVer at its initial value and no dialog is shown.
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getMethod("get", String.class);
                // get is a static method, so the object passed as receiver is ignored by
                // Method.invoke.
                xiaomiVer = (String) get.invoke(systemProperties, "ro.miui.ui.version.code");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }catch (Exception e){

            }

            if (!"".equals(xiaomiVer)){
                // This file is separate from the one used by ifHuaweiAlert, so the two skip flags
                // are independent even though they share a key name.
                final SharedPreferences preferences = context.getSharedPreferences("ProtecteXiaomidApps", Context.MODE_PRIVATE);
                if (!preferences.getBoolean("skipProtectedAppsMessage", false)) {
                    final SharedPreferences.Editor editor = preferences.edit();
                    AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(context);
                    dontShowAgain.setText("Do not show again");

                    dontShowAgain.setOnCheckedChangeListener(
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Writes on every toggle, before the dialog is closed.
                                    // Unchecking it again stores false.
                                    editor.putBoolean("skipProtectedAppsMessage", isChecked);
                                    editor.apply();
                                }
                            }
                    );

                    new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Xiaomi Protected Apps")
                            .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.", context.getString(R.string.app_name)))
                            .setView(dontShowAgain)
                            .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // If the target activity does not exist or cannot be started,
                                    // the exception is swallowed and nothing happens.
                                    try {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            }
        }
    }

    /**
     * Unlike ifXiaomiAlert, there is no manufacturer check here. Whether the target activity
     * resolves decides if the dialog appears.
     */
    public static void ifHuaweiAlert(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        final String saveIfSkip = "skipProtectedAppsMessage";
        boolean skipMessage = preferences.getBoolean(saveIfSkip, false);
        if (!skipMessage) {
            final SharedPreferences.Editor editor = preferences.edit();
            final Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            if (isCallable(intent, context) ) {
                final AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(context);
                dontShowAgain.setText("Do not show again");
                dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        editor.putBoolean(saveIfSkip, isChecked);
                        editor.apply();
                    }
                });
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Huawei Protected Apps")
                        .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.", context.getString(R.string.app_name)))
                        .setView(dontShowAgain)
                        .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                huaweiProtectedApps(context);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                // When the screen cannot be resolved, the skip flag is stored as true, so later
                // calls return before building the intent.
                editor.putBoolean(saveIfSkip, true);
                editor.apply();
            }
        }
    }

    /**
     * Opens the screen by running an am start shell command rather than an Intent. IOException
     * from exec is ignored.
     */
    public static void huaweiProtectedApps(Context context) {
        try {
            String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 on, the command targets the current user. If getUserSerial returns
                // an empty string, the command ends with a bare "--user ".
                cmd += " --user " + getUserSerial(context);
            }
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {
        }
    }

    /**
     * Uses reflection to call Process.myUserHandle and UserManager.getSerialNumberForUser. It
     * returns the serial as text, or an empty string when the service is missing, the serial is
     * null or a reflective call fails.
     */
    public static String getUserSerial(Context context) {
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (null == userManager) return "";

        try {
            // A null parameter-type array selects the no-argument overload, and invoke with null
            // arguments calls it with none.
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null) {
                return String.valueOf(userSerial);
            } else {
                return "";
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return "";
    }

    public static boolean isCallable(Intent intent, Context context) {
        // MATCH_DEFAULT_ONLY limits results to activities accepting CATEGORY_DEFAULT. The method
        // returns true if at least one matches.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
