/*
 * Settings screen for the SMS flash alert. A switch keeps the "smscheck" flag in the
 * "QuestionAnswer" preferences, which NotificationService reads on every notification. The seek
 * bar position is stored as "progresssms" and mapped to the speed of the shared FlashController. A
 * second switch runs or stops that controller directly as a test. Turning SMS alerts on while the
 * notification listener is not running first sends the user to the system notification-access
 * settings. onResume refreshes that state from NotificationService.serviceRunning, and leaving the
 * screen goes through an interstitial ad.
 */
package destiny.flashoncallandsms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.ru.admaster.AdDisplay;
import com.ru.admaster.AdInterstitial;

import model.FlashController;
import power.guide.lib.dialog.GuideDialog;
import power.guide.lib.intents.IntentTypes;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SmsFlashAlert extends Activity {


    Thread flashThread;
    Timer adTimer;
    Camera camera;
    /**
     * Set just before the activity finishes from the back-press ad flow.
     */
    boolean closing;

    String statusFlag;
    FlashController flashTask;

    SwitchCompat flashSwitch;
    SwitchCompat smsSwitch;

    private Handler mainLoop = new Handler();

    private Runnable updateLabel = new Runnable()
    {
        @Override
        public void run()
        {
        }
    };

    /**
     * Shows the guide library's dialog for the given action. onCreate uses it for the power-saving
     * hint on certain manufacturers.
     */
    public void showPowerSaveTip(IntentTypes.Action action)
    {
        final GuideDialog dialog = new GuideDialog();
        dialog.setActivity(this);
        dialog.setAction(action);
        dialog.show();

    }

    @Override
    public void onBackPressed() {




        try{
            // The flash stops before the ad is shown, so a running test flash ends even when the
            // ad flow fails and the screen stays open.
            flashTask.stopped = true;
        }catch (Exception e)
        {
            Log.e("akki1" ,"aaaa "+e.getMessage());
        }




        AdInterstitial.show(SmsFlashAlert.this);

        // poll until the ad flow has finished
        if (adTimer != null) adTimer.cancel();
        final Timer timer = adTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // Only a successful ad flow closes the screen. The flags are reset, the flash is
                // stopped again and an "ACTION_CLOSE" broadcast is sent before finish. Any other
                // finished result just ends the poll and leaves the user here. This runs on the
                // Timer thread.
                if (AdInterstitial.finished){
                    if (AdInterstitial.success) {
                        Log.d("Lena Marsh",""+ AdInterstitial.success );
                        AdInterstitial.success =false;
                        AdInterstitial.finished = false;
                        timer.cancel();
                        closing = true;
                        flashTask.stopped = true;
                        sendBroadcast(new Intent("ACTION_CLOSE"));
                        finish();


                    }else {
                        Log.d("Lena Marsh",""+ AdInterstitial.success );
                        timer.cancel();
                    }
                }

            }
        };
        timer.scheduleAtFixedRate(timerTask, 0, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smsflashalert);


        // Manufacturer names are compared case-insensitively, so "Xiaomi" and "XIAOMI" both show
        // the power-saving guide.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) || "oppo".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                || "huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER) || "vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            showPowerSaveTip(IntentTypes.Action.ACTION_POWERSAVING);
        }

        AppPrefs.prefs = getSharedPreferences("QuestionAnswer", MODE_PRIVATE);

        flashSwitch = (SwitchCompat) findViewById(R.id.tbtn_clonoff);
        final SeekBar seekbarSmsSpeed = (SeekBar) findViewById(R.id.seekBar2);

        smsSwitch = (SwitchCompat) findViewById(R.id.tbtn_smscheck);





        String  smscheckflag =AppPrefs.prefs.getString("smscheck", "");

        // The switch is set before its listener is attached below, so restoring it here writes
        // nothing back to preferences.
        if (smscheckflag.equals("1"))

            smsSwitch.setChecked(true);
        else
            smsSwitch.setChecked(false);





        flashTask = FlashController.getInstance();


        // With no flash reported, the camera is opened and released at once, with a dummy preview
        // texture only on Nexus and Pixel models. If opening fails or returns null, onCreate
        // returns early and skips the ad, the switch listeners and the seek bar setup below.
        if (!flashTask.hasFlash) {
            try {
                camera = Camera.open();
                if (android.os.Build.MODEL.contains("Nexus") || android.os.Build.MODEL.contains("Pixel")) {
                    try {
                        camera.setPreviewTexture(new SurfaceTexture(0));
                    } catch (IOException ignored) {

                    }
                }
                if (camera == null) {
                    return;
                } else {
                    camera.release();
                }
            } catch (RuntimeException ignored) {
                return;
            }
        }

        AdDisplay.show(SmsFlashAlert.this, (FrameLayout) findViewById(R.id.frame), (LinearLayout) findViewById(R.id.app_ad));


        flashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked) {
                    // Every check starts a new thread on the same FlashController. Unchecking only
                    // sets its stopped flag.
                    flashThread = new Thread(flashTask);
                    flashThread.start();


                } else
                {
                    flashTask.stopped = true;
                }
            }
        });


        int progresssms = AppPrefs.prefs.getInt("progresssms", 0);

        seekbarSmsSpeed.setProgress(progresssms);
        // Both the on and off speeds are 101 minus progress, so progress 0 gives 101 and progress
        // 30 gives 71. A larger progress gives a smaller value. The saved value is applied before
        // the listener is attached.
        flashTask.speedOff = flashTask.speed = 101 - progresssms;
        seekbarSmsSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                flashTask.speedOff = flashTask.speed = 101 - progress;
                SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                // The position is committed on each change, so the next onCreate restores it.
                editor.putInt("progresssms", seekbarSmsSpeed.getProgress());
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });



        smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked) {



                    // listenerEnabled comes from onResume. While it is false, "smscheck" is not
                    // written until the user presses OK in the dialog.
                    if (!listenerEnabled)   {

                        // the notification listener is not active yet, ask the user to enable it
                        final Dialog dialog = new Dialog(SmsFlashAlert.this,R.style.UserDialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.opennotificationsetting);
                        TextView dialogText = (TextView) dialog.findViewById(R.id.dialogtxt1);
                        String dialogString = "Find the " + getResources().getString(R.string.app_name) + " from the list.";
                        dialogText.setText(dialogString);

                        dialog.findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Toast.makeText(SmsFlashAlert.this.getApplicationContext(), "Flash On SMS Start", Toast.LENGTH_SHORT).show();
                                SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                                editor.putString("smscheck", "1");
                                editor.commit();
                                Intent intent;
                                // Starting the listener-settings action by its string name can
                                // throw when no activity handles it, and accessibility settings
                                // are opened instead.
                                try {
                                     intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                     SmsFlashAlert.this.startActivityForResult(intent, 0);
                                } catch (Exception ex) {
                                   intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                   SmsFlashAlert.this.startActivityForResult(intent, 0);
                                }
                                dialog.cancel();


                            }
                        });

                        dialog.show();

                    }
                    else {
                    Toast.makeText(getApplicationContext(), "Flash On SMS Start",Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                    editor.putString("smscheck", "1");
                    editor.commit();
                }

                } else {
                    // Turning the switch off writes "0", and NotificationService then skips the
                    // SMS check.
                    SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                    editor.putString("smscheck", "0");
                    editor.commit();
                }

            }
        });

        if (statusFlag == "1") {
            Intent intent = new Intent(this, MyCallReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        }


    }

    private boolean listenerEnabled = false;

    /**
     * If the listener service is not running and the switch was on, unchecking it fires its
     * listener, which writes "smscheck" as "0". A switch that is already off writes nothing. This
     * also runs on return from the settings screen opened above, so the switch keeps its state
     * only if serviceRunning is already true by then.
     */
    @Override
    protected void onResume() {

        if(NotificationService.serviceRunning)
        {
            listenerEnabled = true;
        }else
        {
            smsSwitch.setChecked(false);
            listenerEnabled = false;
        }

        super.onResume();
    }




}
