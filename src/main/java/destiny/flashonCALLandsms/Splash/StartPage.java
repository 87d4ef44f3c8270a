/*
 * Home screen activity: it inflates StartPageBinding, asks for phone-state permission (plus
 * notifications on API 33 and up), loads banner and interstitial ads through AdConfig, and checks
 * for an immediate in-app update. Each feature button hands an action to AdConfig.proceedAfterAd,
 * and that action checks permissions or AccessHelper access before starting its target activity.
 * Permission prompts follow a persisted request count: onCreate requests at startup unless the
 * count is 1, each denied result raises the count and shows a settings dialog, and onResume
 * reopens that dialog while the count is 1 and permissions are still missing. Back press shows a
 * star-rating dialog unless AdConfig.rateDialogShown or the stored rated flag is set, in which
 * case it calls finishAffinity.
 */
package destiny.flashoncallandsms.Splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import access.AccessHelper;
import adevents.AdEvent;
import ads.BannerListener;
import ads.InterstitialManager;
import databinding.StartPageBinding;
import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.Activity.BaseActivity;
import destiny.flashoncallandsms.Activity.CallOnFlashAlert;
import destiny.flashoncallandsms.Activity.FlashOnOffActivity;
import destiny.flashoncallandsms.Activity.LanguageActivity;
import destiny.flashoncallandsms.NewAds.admob.AppOpenManager;
import destiny.flashoncallandsms.R;
import destiny.flashoncallandsms.newUI.AppsListActivity;

import java.util.ArrayList;
import java.util.List;

import rating.RateHelper;

public class StartPage extends BaseActivity {

    /**
     * Set in onCreate before any other method touches views; the click handlers, the banner loader
     * and requestStartupPermissions all read it.
     */
    StartPageBinding binding;
    /**
     * Elapsed-realtime of the last accepted flash-screen tap or back press. It is package-private
     * so FlashOnOffCallback shares the same 800 ms window: a tap at 1000 ms blocks a back press
     * until 1800 ms.
     */
    long lastClickTime = 0;
    /**
     * Created fresh on each requestReview call and read later by onReviewFlowComplete, so that
     * callback relies on requestReview having run first.
     */
    ReviewManager reviewManager;
    /**
     * True only while the fifth star is the latest one picked in the exit dialog; the rate button
     * acts only when it is true.
     */
    private boolean fiveStarSelected = false;
    /**
     * Rebuilt on each permission result and holds only the permissions refused in that result.
     */
    List<String> deniedPermissions = new ArrayList<>();
    /**
     * In-memory copy of the persisted count: 0 still allows startup requests, 1 turns startup
     * requests off and makes onResume show the settings dialog, and 2 or more allows startup
     * requests again.
     */
    private int requestPermissionCount = 0;
    /**
     * Guards showPermissionSettingsDialog against stacking a second dialog; both buttons and the
     * dismiss listener clear it.
     */
    private boolean isPermissionDialogShowing = false;
    private String logTag = "startPage===";

    /**
     * Stays null until setupAppUpdate runs in onCreate; onInstallClick and the install listener
     * both check for null.
     */
    private AppUpdateManager appUpdateManager = null;
    /**
     * Registered in setupAppUpdate. DOWNLOADED shows the install snackbar, and INSTALLED unregisters
     * this listener.
     */
    private InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            handleInstallState(state);
        }

        public void handleInstallState(InstallState installState) {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateSnackbar();
            } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                if (appUpdateManager != null) {
                    // Here this is the anonymous listener, the same object setupAppUpdate
                    // registered, so it removes itself once the update is installed.
                    appUpdateManager.unregisterListener(this);
                }
            } else {
                Log.i("aaaaaaaa", "InstallStateUpdatedListener: state: " + installState.installStatus());
            }
        }
    };

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void setupClickListeners() {
        binding.btnLanguage.setOnClickListener(this::onLanguageClick);
        binding.btnShare.setOnClickListener(this::onShareClick);
        binding.btnFlashOnOff.setOnClickListener(this::onFlashOnOffClick);
        binding.btnRate.setOnClickListener(this::onRateClick);
        binding.btnMoreApps.setOnClickListener(this::onMoreAppsClick);
        binding.btnCallFlash.setOnClickListener(this::onCallFlashClick);
        // The apps button disables the app-open ad before proceeding, and every branch ends in an
        // action that requires AccessHelper access before opening AppsListActivity.
        binding.btnApps.setOnClickListener(new View.OnClickListener() {
            private void openAppsAfterAd() {
                // Without access, the app-open ad is disabled again before requestAccess is
                // called; onResume turns it back on unless AdConfig.keepAppOpenDisabled is set.
                if (!AccessHelper.isGranted(StartPage.this)) {
                    AppOpenManager.getInstance().disableAppOpen();
                    AccessHelper.requestAccess(StartPage.this);
                } else {
                    startActivity(new Intent(StartPage.this, AppsListActivity.class));
                }
            }

            @Override
            public void onClick(View view) {
                AppOpenManager.getInstance().disableAppOpen();
                // All three branches pass the same interstitial id and differ only in which of the
                // two identical actions runs afterwards.
                if (AdConfig.adsStatus) {
                    if (!AdConfig.interstitialAdId.isEmpty()) {
                        AdConfig.proceedAfterAd(StartPage.this, AdConfig.interstitialAdId, this::openAppsAfterAd);
                    } else {
                        openAppsWithAd();
                    }
                } else {
                    AdConfig.proceedAfterAd(StartPage.this, AdConfig.interstitialAdId, this::openAppsNow);
                }
            }

            private void openAppsWithAd() {
                AdConfig.proceedAfterAd(StartPage.this, AdConfig.interstitialAdId, this::openAppsNow);
            }

            private void openAppsNow() {
                if (!AccessHelper.isGranted(StartPage.this)) {
                    AppOpenManager.getInstance().disableAppOpen();
                    AccessHelper.requestAccess(StartPage.this);
                } else {
                    startActivity(new Intent(StartPage.this, AppsListActivity.class));
                }
            }
        });
    }

    /**
     * Reads the persisted count and requests permissions unless it is exactly 1; the result
     * arrives in onRequestPermissionsResult with request code 1001. Below API 23 nothing is
     * requested.
     */
    private void requestStartupPermissions() {
        // Loaded here as well as in onResume, which runs after onCreate.
        requestPermissionCount = settings.getPermissionRequestCount();
        // Example: on first launch the count is 0 and the permission is missing, so the system
        // prompt appears; a denial raises the count to 1 and startup requests stop.
        if (requestPermissionCount != 1 && !hasRequiredPermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS"}, 1001);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 1001);
            }
        }
        // Needs binding, so onCreate must inflate it before calling this method.
        binding.tvLanguage.setText(settings.getLanguage());
    }

    /**
     * Every branch hands AdConfig.proceedAfterAd the interstitial id and an action that ends in
     * startCallFlashAlert, either directly, through runCallFlashAction or through
     * CallFlashCallback.
     */
    private void onCallFlashClick(View view) {
        String adUnitId;
        AdConfig.AdCallback action;
        if (AdConfig.adsStatus) {
            if (!AdConfig.interstitialAdId.isEmpty()) {
                AdConfig.proceedAfterAd(this, AdConfig.interstitialAdId, this::runCallFlashAction);
                return;
            }
            adUnitId = AdConfig.interstitialAdId;
            action = new CallFlashCallback(this);
        } else {
            adUnitId = AdConfig.interstitialAdId;
            action = this::startCallFlashAlert;
        }
        AdConfig.proceedAfterAd(this, adUnitId, action);
    }

    private void onLanguageClick(View view) {
        startActivity(new Intent(StartPage.this, LanguageActivity.class));
    }

    private void onShareClick(View view) {
        AppOpenManager.getInstance().disableAppOpen();
        shareApp(StartPage.this);
    }

    /**
     * As with call flash, each branch ends in the same permission check, debounce and launch of
     * FlashOnOffActivity; only the callback object differs.
     */
    private void onFlashOnOffClick(View view) {
        if (AdConfig.adsStatus) {
            if (!AdConfig.interstitialAdId.isEmpty()) {
                AdConfig.proceedAfterAd(this, AdConfig.interstitialAdId, this::openFlashOnOff);
            } else {
                AdConfig.proceedAfterAd(this, AdConfig.interstitialAdId, new FlashOnOffCallback(this));
            }
        } else {
            AdConfig.proceedAfterAd(this, AdConfig.interstitialAdId, this::openFlashOnOffWithoutAds);
        }
    }

    /**
     * Skips silently when permissions are missing; unlike startCallFlashAlert, it does not request
     * them.
     */
    private void openFlashOnOff() {
        if (!hasRequiredPermissions()) {
            return;
        }

        // ignore repeated taps within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(getApplicationContext(), FlashOnOffActivity.class);
        // If FlashOnOffActivity is already in the task, CLEAR_TOP closes the activities above it
        // and brings it forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Same steps as openFlashOnOff; this is the action used when AdConfig.adsStatus is false.
     */
    private void openFlashOnOffWithoutAds() {
        if (!hasRequiredPermissions()) {
            return;
        }

        // Shares lastClickTime with onBackPressed and FlashOnOffCallback, so whichever of them is
        // accepted opens one 800 ms window for all.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(getApplicationContext(), FlashOnOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The app-open ad is disabled before the app leaves for the store; onResume enables it again.
     */
    private void onRateClick(View view) {
        AppOpenManager.getInstance().disableAppOpen();
        rateApp();
    }

    /**
     * The more-apps button opens AdConfig.privacyPolicyUrl through openPrivacyPolicy.
     */
    private void onMoreAppsClick(View view) {
        AppOpenManager.getInstance().disableAppOpen();
        openPrivacyPolicy();
    }

    private void runCallFlashAction() {
        startCallFlashAlert();
    }

    /**
     * Snackbar action; completeUpdate installs the update the listener reported as downloaded.
     */
    private void onInstallClick(View view) {
        if (appUpdateManager != null) {
            appUpdateManager.completeUpdate();
        }
    }

    /**
     * finishAffinity closes this activity and the activities below it in the task that share its
     * affinity.
     */
    private void onExitDialogExit(Dialog dialog, View view) {
        dialog.dismiss();
        finishAffinity();
    }

    /**
     * The close icon records the rate action but never sets the rated flag, so a later process can
     * show the dialog again.
     */
    private void onExitDialogClose(Dialog dialog, View view) {
        RateHelper.onRateAction(this);
        dialog.dismiss();
    }

    /**
     * With fewer than five stars, only RateHelper.onRateAction runs and the dialog stays open.
     * Five stars also store the rated flag, so later back presses exit directly, and start the
     * review flow.
     */
    private void onExitDialogRateAndClose(Dialog dialog, View view) {
        RateHelper.onRateAction(this);
        if (fiveStarSelected) {
            settings.setRated(true);
            requestReview();
            dialog.dismiss();
        }
    }

    /**
     * Clears the guard before opening this app's settings page; onResume checks the permissions
     * again when the user returns.
     */
    private void onSettingsDialogOpen(DialogInterface dialogInterface, int which) {
        Log.d(logTag, "showPermissionSettingsDialog: ssett");
        isPermissionDialogShowing = false;
        dialogInterface.dismiss();
        openAppSettings();
    }

    /**
     * The guard is cleared before posting, so the PermissionSettingsRunnable that runs 300 ms
     * later passes it and shows the dialog again.
     */
    private void onSettingsDialogCancel(DialogInterface dialogInterface, int which) {
        Log.d(logTag, "showPermissionSettingsDialog: cancel ");
        isPermissionDialogShowing = false;
        dialogInterface.dismiss();
        new Handler().postDelayed(new PermissionSettingsRunnable(StartPage.this), 300);
    }

    /**
     * Covers every way the dialog can close, including the dismiss calls in the two button
     * handlers.
     */
    private void onSettingsDialogDismiss(DialogInterface dialogInterface) {
        isPermissionDialogShowing = false;
    }

    /**
     * Completion listener for launchReviewFlow; its outcome is not inspected.
     */
    private static void ignoreTaskResult(Task<Void> task) {

    }

    /**
     * On success it launches the review flow with the obtained ReviewInfo; on failure it shows the
     * review_error toast instead.
     */
    private void onReviewFlowComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            reviewManager.launchReviewFlow(StartPage.this, reviewInfo).addOnCompleteListener(StartPage::ignoreTaskResult);
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.review_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the immediate update flow with request code 11 when an update is available and allowed.
     * When it is already DOWNLOADED, the status the install listener treats as ready, the snackbar
     * is shown instead.
     */
    private void handleUpdateInfo(AppUpdateInfo updateInfo) {
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this, 11);
            } catch (IntentSender.SendIntentException e) {
                // If the flow cannot start, the trace is printed and no snackbar or retry follows.
                e.printStackTrace();
            }
        } else if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        } else {
            Log.e("aaaaa", "checkForAppUpdateAvailability: something else");
        }
    }

    /**
     * AdConfig.interstitialLoadStarted is a static flag, so once any StartPage sets it, later
     * onCreate calls skip the load and keep the stored AdConfig.interstitialAd.
     */
    private void loadInterstitialAd() {
        if (!AdConfig.interstitialLoadStarted) {
            AdConfig.interstitialLoadStarted = true;
            AdConfig.interstitialAd = InterstitialManager.getInstance().load(this, AdConfig.interstitialAdId);
        }
    }

    /**
     * The placeholder stays visible only while a banner request is pending; a load, a failure, no
     * network or an empty banner id all hide it.
     */
    private void loadBannerAd() {
        if (AdConfig.isNetworkAvailable(this) && !AdConfig.bannerAdId.equals("")) {
            binding.bannerView.loadBanner(this, AdConfig.bannerAdId, new BannerListener() {
                @Override
                public void onAdLoaded(AdEvent event) {
                    super.onAdLoaded(event);
                    binding.bannerPlaceholder.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailed(AdEvent event) {
                    super.onAdFailed(event);
                    binding.bannerPlaceholder.setVisibility(View.GONE);
                }
            });
        } else {
            binding.bannerPlaceholder.setVisibility(View.GONE);
        }
    }

    private void openAppSettings() {
        // Opens this app's details page in system settings, where the user can grant the
        // permissions the dialog asked about.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private void showUpdateSnackbar() {
        // LENGTH_INDEFINITE keeps the snackbar up until its Install action or another dismissal;
        // R.id.main_layout must exist in the current content view.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_layout), "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", this::onInstallClick);
        snackbar.setActionTextColor(getResources().getColor(R.color.snackbar_action));
        snackbar.show();
    }

    /**
     * With no network it only shows a toast. Otherwise it tries the store app's market: URI and
     * falls back to the web listing when no activity handles that.
     */
    private void rateApp() {
        if (AdConfig.isNetworkAvailable(this)) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so any Context can share. The text is the app name plus a store link built from the
     * package name, sent as plain text.
     */
    public static void shareApp(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", "Its easy to download now " + context.getResources().getString(R.string.app_name) + " share with friends. Try it Now!! : https://play.google.com/store/apps/details?id=" + packageName);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /**
     * Package-private and final so PermissionSettingsRunnable can call it; it returns at once
     * while a dialog is already up.
     */
    final void showPermissionSettingsDialog() {
        if (isPermissionDialogShowing) {
            return;
        }

        Log.d(logTag, "showPermissionSettingsDialog: ");
        isPermissionDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.permission_title));
        // Not cancelable, and not closed by outside touches, so only the two buttons can close it.
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.permission_message));
        builder.setPositiveButton(getResources().getString(R.string.open_settings), this::onSettingsDialogOpen);
        builder.setNegativeButton(getResources().getString(R.string.cancel), this::onSettingsDialogCancel);
        Dialog openSettingsDialog = builder.create();
        openSettingsDialog.setCanceledOnTouchOutside(false);
        openSettingsDialog.show();
        openSettingsDialog.setOnDismissListener(this::onSettingsDialogDismiss);
    }

    /**
     * The listener is registered before update info is requested. handleUpdateInfo runs only on
     * success; a failed getAppUpdateInfo is not handled.
     */
    private void setupAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateListener);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleUpdateInfo);
    }

    public boolean hasRequiredPermissions() {
        // API 33 and up also need POST_NOTIFICATIONS; older versions need only READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermissions(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS"});
        }
        return hasPermissions(new String[]{"android.permission.READ_PHONE_STATE"});
    }

    public void openPrivacyPolicy() {
        if (!AdConfig.isNetworkAvailable(this)) {
            Toast.makeText(StartPage.this, "Please Check Your Internet Connection And Try Again.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any exception from parsing the URL or starting the viewer is swallowed, so the tap then
        // does nothing visible.
        try {
            Uri uri = Uri.parse(AdConfig.privacyPolicyUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception unused) {
        }
    }

    /**
     * Sets AdConfig.rateDialogShown before showing, so the next back press in this process exits
     * instead of showing the dialog again.
     */
    public void showExitRateDialog() {
        Dialog dialog = new Dialog(this, R.style.RateDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The second set of feature and cancel calls overrides the first, so the dialog closes on
        // back or on an outside touch.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView rateButton = dialog.findViewById(R.id.btn_rate);
        View exitButton = dialog.findViewById(R.id.btn_exit);
        TextView heading = dialog.findViewById(R.id.tv_heading);
        View closeIcon = dialog.findViewById(R.id.iv_close);
        ImageView faceImage = dialog.findViewById(R.id.iv_face);
        ImageView star1 = dialog.findViewById(R.id.iv_star_1);
        ImageView star2 = dialog.findViewById(R.id.iv_star_2);
        ImageView star3 = dialog.findViewById(R.id.iv_star_3);
        ImageView star4 = dialog.findViewById(R.id.iv_star_4);
        ImageView star5 = dialog.findViewById(R.id.iv_star_5);
        // The heading is shown for every stored language except hi, compared case-insensitively.
        if (!settings.getLanguage().equalsIgnoreCase("hi")) {
            heading.setVisibility(View.VISIBLE);
            heading.setText(getString(R.string.rate_question) + " ?");
        } else {
            heading.setVisibility(View.GONE);
        }

        // The rate button stays disabled until a star is tapped.
        rateButton.setEnabled(false);
        rateButton.setBackgroundResource(R.drawable.bg_rate_disabled);
        rateButton.setTextColor(getResources().getColor(R.color.rate_button_text));
        AdConfig.rateDialogShown = true;

        // Each star listener enables the button, fills the stars up to its own index, empties the
        // rest and sets the matching face; stars one to four clear fiveStarSelected.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateButton.setEnabled(true);
                fiveStarSelected = false;
                rateButton.setBackgroundResource(R.drawable.bg_rate_enabled);
                rateButton.setTextColor(getResources().getColor(R.color.rate_button_text));
                faceImage.setImageResource(R.drawable.face_1);
                star1.setImageResource(R.drawable.star_filled);
                star2.setImageResource(R.drawable.star_empty);
                star3.setImageResource(R.drawable.star_empty);
                star4.setImageResource(R.drawable.star_empty);
                star5.setImageResource(R.drawable.star_empty);
                rateButton.setText(getResources().getString(R.string.submit));
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateButton.setEnabled(true);
                fiveStarSelected = false;
                rateButton.setBackgroundResource(R.drawable.bg_rate_enabled);
                rateButton.setTextColor(getResources().getColor(R.color.rate_button_text));
                faceImage.setImageResource(R.drawable.face_2);
                star1.setImageResource(R.drawable.star_filled);
                star2.setImageResource(R.drawable.star_filled);
                star3.setImageResource(R.drawable.star_empty);
                star4.setImageResource(R.drawable.star_empty);
                star5.setImageResource(R.drawable.star_empty);
                rateButton.setText(getResources().getString(R.string.submit));
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateButton.setEnabled(true);
                fiveStarSelected = false;
                rateButton.setBackgroundResource(R.drawable.bg_rate_enabled);
                rateButton.setTextColor(getResources().getColor(R.color.rate_button_text));
                faceImage.setImageResource(R.drawable.face_3);
                star1.setImageResource(R.drawable.star_filled);
                star2.setImageResource(R.drawable.star_filled);
                star3.setImageResource(R.drawable.star_filled);
                star4.setImageResource(R.drawable.star_empty);
                star5.setImageResource(R.drawable.star_empty);
                rateButton.setText(getResources().getString(R.string.submit));
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateButton.setEnabled(true);
                fiveStarSelected = false;
                rateButton.setBackgroundResource(R.drawable.bg_rate_enabled);
                rateButton.setTextColor(getResources().getColor(R.color.rate_button_text));
                faceImage.setImageResource(R.drawable.face_4);
                star1.setImageResource(R.drawable.star_filled);
                star2.setImageResource(R.drawable.star_filled);
                star3.setImageResource(R.drawable.star_filled);
                star4.setImageResource(R.drawable.star_filled);
                star5.setImageResource(R.drawable.star_empty);
                rateButton.setText(getResources().getString(R.string.submit));
            }
        });
        // Only the fifth star sets fiveStarSelected and changes the button text to rate_now.
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateButton.setEnabled(true);
                fiveStarSelected = true;
                rateButton.setBackgroundResource(R.drawable.bg_rate_enabled);
                rateButton.setTextColor(getResources().getColor(R.color.rate_button_text));
                faceImage.setImageResource(R.drawable.face_5);
                star1.setImageResource(R.drawable.star_filled);
                star2.setImageResource(R.drawable.star_filled);
                star3.setImageResource(R.drawable.star_filled);
                star4.setImageResource(R.drawable.star_filled);
                star5.setImageResource(R.drawable.star_filled);
                rateButton.setText(getResources().getString(R.string.rate_now));
            }
        });
        exitButton.setOnClickListener(view -> onExitDialogExit(dialog, view));

        closeIcon.setOnClickListener(view -> onExitDialogClose(dialog, view));

        rateButton.setOnClickListener(view -> onExitDialogRateAndClose(dialog, view));

        dialog.show();
    }

    /**
     * When permissions are missing it requests them with code 1001 instead of opening the screen,
     * so the user must tap again after granting. Below API 23 it does nothing in that case.
     */
    public void startCallFlashAlert() {
        if (!hasRequiredPermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS"}, 1001);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 1001);
            }
        } else {
            startActivity(new Intent(getApplicationContext(), CallOnFlashAlert.class));
        }
    }

    public void requestReview() {
        // A failed request reaches both listeners: onReviewFlowComplete shows the toast, and the
        // empty failure listener adds nothing.
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> task = reviewManager.requestReviewFlow();
        task.addOnCompleteListener(StartPage.this::onReviewFlowComplete);
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exc) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Shares the 800 ms window with the flash-screen taps, so a back press right after one of
        // them is dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        Log.d(logTag, "onBackPressed: showrate" + AdConfig.rateDialogShown);
        // Exits if the dialog was already shown in this process or the rated flag is stored;
        // otherwise the dialog is shown instead of closing.
        if (AdConfig.rateDialogShown || settings.isRated()) {
            finishAffinity();
            return;
        }
        showExitRateDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        getApplication().setTheme(R.style.AppTheme);
        super.onCreate(bundle);
        binding = StartPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must follow the binding setup because it writes tvLanguage; setupClickListeners needs
        // binding as well.
        requestStartupPermissions();
        setupClickListeners();

        loadBannerAd();

        // The one-time load runs whether or not ads are enabled; the preload below runs only with
        // ads enabled, preloadOnStart set and a non-null, non-empty id.
        loadInterstitialAd();
        if (AdConfig.adsStatus) {
            settings.setAdsEnabled(true);
            if (AdConfig.preloadOnStart && AdConfig.interstitialAdId != null && !AdConfig.interstitialAdId.isEmpty()) {
                AdConfig.preloadInterstitial(this, AdConfig.interstitialAdId);
            }
        }

        // app_update_code_start
        setupAppUpdate();
        // app_update_code_end

        binding.tvCallFlashTitle.setSelected(true);
        // These calls, with tvCallFlashTitle just above, select the views, which lets a TextView
        // whose layout uses marquee ellipsizing scroll without focus.
        binding.tvAppsTitle.setSelected(true);
        binding.btnRate.setSelected(true);
        binding.tvMoreAppsTitle.setSelected(true);
        binding.tvShareTitle.setSelected(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared first, so only this result's refusals are kept.
        deniedPermissions.clear();
        if (requestCode == 1001) {
            // An empty grantResults, as when the request is interrupted, skips the loop and is
            // treated as a denial.
            if (grantResults.length > 0) {
                // Indexes both arrays together, relying on permissions and grantResults having equal length.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }
                // If every permission was granted, the count stays unchanged and no dialog
                // appears.
                if (deniedPermissions.size() == 0) {
                    return;
                }
            }
            // Example: from count 0, one refusal stores 1, so startup requests stop and onResume
            // will show the settings dialog; a later refusal from startCallFlashAlert stores 2.
            requestPermissionCount = requestPermissionCount + 1;
            settings.setPermissionRequestCount(requestPermissionCount);
            showPermissionSettingsDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables again the app-open ad that share, rate, more apps and the apps button disable
        // before leaving, unless AdConfig.keepAppOpenDisabled is set.
        if (!AdConfig.keepAppOpenDisabled) AppOpenManager.getInstance().enableAppOpen();
        requestPermissionCount = settings.getPermissionRequestCount();
        // Resume shows the dialog only at count 1; the guard stops a second copy when the
        // permission result has already opened one.
        if (!isPermissionDialogShowing && requestPermissionCount == 1 && !hasRequiredPermissions()) {
            showPermissionSettingsDialog();
        }
    }
}
