/*
 * Launch screen that runs a one-time consent and permission step, then hands off to the ad library
 * on the way to StartPage. A "firsttime" flag in the "facepro" preferences, true when absent,
 * picks the path. On first run the consent layout is shown, and its start button works only once
 * the privacy box is ticked. It asks for camera and phone-state permissions through Dexter, and
 * when both are granted the flag is cleared, the layouts swap and the ad launcher starts. On later
 * runs the second layout appears at once and the ads are set up straight away.
 */
package destiny.flashoncallandsms;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ru.admaster.AdDisplay;
import com.ru.admaster.AdLauncher;
import com.ru.admaster.AdSetup;
import com.ru.admaster.PrivacyPolicy;

import destiny.flashoncallandsms.Splash.StartPage;

import java.util.List;

public class SplashActivity extends AppCompatActivity {
    private Typeface typeface;
    private TextView dotsText1, dotsText2;
    private LinearLayout firstLayout, startLayout;
    private RelativeLayout secondLayout;
    private boolean proceedFlag;

    private CheckBox privacyCheckbox;
    private TextView privacyPolicyText;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    boolean firstTime = true;
    private String prefName = "facepro";
    /**
     * Gates taps on the second layout. Only when it is true does a tap open StartPage and finish
     * this screen.
     */
    private boolean readyToContinue = false;

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Opens this app's page in system settings through a "package:" URI built from its own package
     * name, with request code 101.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", SplashActivity.this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    private void requestPermissions() {
        Log.e("autostart", "goto " + proceedFlag);
        // onSameThread delivers Dexter's callbacks on the thread that calls check, here the main
        // thread, so the listener can change views directly.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // firsttime is cleared only when every requested permission is granted, so
                        // a partial grant keeps the first-run flow for the next launch.
                        if (report.areAllPermissionsGranted()) {


                            prefsEditor.putBoolean("firsttime", false);
                            prefsEditor.commit();
                            firstLayout.setVisibility(View.GONE);
                            secondLayout.setVisibility(View.VISIBLE);

                            AdLauncher.start(SplashActivity.this, StartPage.class);
                            AdDisplay.load(SplashActivity.this);
                            AdSetup.init(SplashActivity.this);

                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionDeniedDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request continues without showing the user any rationale.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // A Dexter error only shows a toast and changes no permission or layout
                        // state.
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }


    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        // Only the positive button opens the app settings page. Cancel just closes the dialog and
        // leaves the permissions denied.
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags hide the status bar. requestWindowFeature must come before setContentView,
        // because requesting a feature after content is added throws.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_splash);


        // Loaded from assets once, and both animated dot labels use it.
        typeface = Typeface.createFromAsset(getAssets(), "Nexa Light.otf");
        dotsText1 = (TextView) findViewById(R.id.animated_dots1);
        dotsText2 = (TextView) findViewById(R.id.animated_dots2);

        dotsText1.setTypeface(typeface);
        dotsText2.setTypeface(typeface);

        secondLayout = (RelativeLayout) findViewById(R.id.second_lay);
        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readyToContinue) {
                    startActivity(new Intent(getApplicationContext(), StartPage.class));
                    finish();
                } else {
                    Toast.makeText(SplashActivity.this, "Wait few Seconds", Toast.LENGTH_SHORT).show();
                }
            }
        });

        firstLayout = (LinearLayout) findViewById(R.id.first_lay);
        startLayout = (LinearLayout) findViewById(R.id.start);
        privacyCheckbox = (CheckBox) findViewById(R.id.Ckeckbox);
        privacyPolicyText = (TextView) findViewById(R.id.text_pr);

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The privacy policy opens only when AppPrefs reports a connection; otherwise
                    // the tap does nothing. Any exception is printed rather than thrown.
                    if (AppPrefs.isConnected(SplashActivity.this)) {
                        PrivacyPolicy.open(SplashActivity.this);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });

        prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        firstTime = prefs.getBoolean("firsttime", true);
        if (firstTime) {

            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.GONE);

            // This listener is attached only on first run. On later runs firstLayout is hidden.
            startLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (privacyCheckbox.isChecked()) {

                        requestPermissions();


                    } else {
                        Toast.makeText(SplashActivity.this, "Please select privacy policy first", Toast.LENGTH_SHORT).show();
                    }


                }
            });

        } else {

            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);


            // On returning runs the ads are loaded and set up before the launcher starts, the
            // reverse of the first-run order.
            AdDisplay.load(this);
            AdSetup.init(this);
            AdLauncher.start(this, StartPage.class);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
