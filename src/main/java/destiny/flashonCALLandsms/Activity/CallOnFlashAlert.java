/*
 * Settings screen for the call flash alert: three seek bars edit stored blink timings and a repeat
 * count, and a switch starts or stops CallReceiveService and records that choice. The timings live
 * in the private preference file "reciever", and the on/off flag "rec" lives in "callreceiver".
 * onCreate opens both files, wires the bars, restores their positions from storage, builds a
 * FlashController from the stored on and off values, and then restores the switch. Binding follows
 * the lifecycle: onResume binds and onPause unbinds, and onStart asks for phone-state permission.
 */
package destiny.flashoncallandsms.Activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import model.FlashController;

import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.R;
import destiny.flashoncallandsms.NewAds.ads.bannerAds.BannerAdView;
import destiny.flashoncallandsms.service.CallReceiveService;

import listener.AdListener;

import ad.AdInstance;

import manager.AdManager;

import databinding.CallOnFlashAlertBinding;

public class CallOnFlashAlert extends BaseActivity implements ServiceConnection {

    public SeekBar smsOnSeekBar;
    public SeekBar smsOffSeekBar;
    public SeekBar timesSeekBar;
    /**
     * Static, so the preference file and editor set up in the latest onCreate are shared by every
     * instance. The getters and setters below need onCreate to have run first.
     */
    public static SharedPreferences alertPrefs;
    public static SharedPreferences.Editor alertEditor;
    private SharedPreferences.Editor callEditor;
    private SeekBar.OnSeekBarChangeListener seekListener;
    public static SharedPreferences callPrefs;
    private int smsOnValue;
    private int smsOffValue;
    private int timesValue;
    public static SwitchCompat enableSwitch;
    public static String recState;
    /**
     * Static and null until onCreate builds it, so the seek bar listener checks for null before
     * passing new timings to it.
     */
    public static FlashController flashController;
    ImageView backButton;
    CallOnFlashAlertBinding binding;
    private AdManager adManager;

    private void setupViews() {
    }

    private void loadBannerAd() {
        if (AdConfig.isAdsEnabled(this) && !AdConfig.bannerAdId.equals("")) {
            BannerAdView bannerAdView = findViewById(R.id.banner_ad_view);
            bannerAdView.loadBannerAd(this, AdConfig.bannerAdId, new AdListener() {
                @Override
                public void onAdLoaded(AdInstance ad) {
                    super.onAdLoaded(ad);
                    binding.adLoading.setVisibility(View.GONE);
                }
            });
        } else {
            binding.adLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored off duration, defaulting to 150 when unset, and caches it in smsOffValue,
     * which onCreate reads to place the seek bar.
     */
    public int getSmsOff() {
        smsOffValue = alertPrefs.getInt("sms_off", 150);
        return smsOffValue;
    }

    public int getSmsOn() {
        smsOnValue = alertPrefs.getInt("sms_on", 150);
        return smsOnValue;
    }

    public int getTimes() {
        timesValue = alertPrefs.getInt("times", 10);
        return timesValue;
    }

    /**
     * Caches the value and commits it synchronously, so it is on disk before the call returns.
     */
    public void setSmsOff(int smsOff) {
        smsOffValue = smsOff;
        alertEditor.putInt("sms_off", smsOff);
        alertEditor.commit();
    }

    public void setSmsOn(int smsOn) {
        smsOnValue = smsOn;
        alertEditor.putInt("sms_on", smsOn);
        alertEditor.commit();
    }

    public void setTimes(int times) {
        timesValue = times;
        alertEditor.putInt("times", times);
        alertEditor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CallOnFlashAlertBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        adManager=AdManager.getInstance(this);

        // Timings go to "reciever" and the enable flag to "callreceiver"; the two files are
        // separate.
        alertPrefs = getSharedPreferences("reciever", MODE_PRIVATE);
        alertEditor = alertPrefs.edit();
        callPrefs = getSharedPreferences("callreceiver", MODE_PRIVATE);
        callEditor = callPrefs.edit();

        timesSeekBar = (SeekBar) findViewById(R.id.seekbar_times);
        smsOnSeekBar = (SeekBar) findViewById(R.id.seekbar_sms_on);
        smsOffSeekBar = (SeekBar) findViewById(R.id.seekbar_sms_off);
        enableSwitch = (SwitchCompat) findViewById(R.id.switch_enable);
        backButton = (ImageView) findViewById(R.id.img_back);

        // Starts and binds the service whatever the switch state. The switch restore further down
        // stops it again when the stored flag is not "1".
        final Intent serviceIntent = new Intent(CallOnFlashAlert.this, CallReceiveService.class);
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startService(serviceIntent);
        Intent bindIntent = new Intent(this, CallReceiveService.class);
        bindService(bindIntent, this, Context.BIND_AUTO_CREATE);

        seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    if (seekBar.getId() == R.id.seekbar_sms_off) {
                        // flashController is assigned later in onCreate, hence the null check
                        // before forwarding the same value that is then saved.
                        if (flashController != null) {
                            flashController.setSmsOff((seekBar.getProgress() + 1) * 50);
                        }
                        int val = (seekBar.getProgress() + 1) * 50;
                        setSmsOff(val);
                    } else if (seekBar.getId() == R.id.seekbar_sms_on) {
                        if (flashController != null) {
                            flashController.setSmsOn((seekBar.getProgress() + 1) * 50);
                        }
                        int val = (seekBar.getProgress() + 1) * 50;
                        setSmsOn(val);
                    } else if (seekBar.getId() == R.id.seekbar_times) {
                        int times = seekBar.getProgress() + 1;
                        setTimes(times);
                    }

                } catch (Exception e) {
                }
            }
        };
        smsOnSeekBar.setOnSeekBarChangeListener(seekListener);
        smsOffSeekBar.setOnSeekBarChangeListener(seekListener);
        timesSeekBar.setOnSeekBarChangeListener(seekListener);

        // These calls fill the cached fields that the setProgress lines below read.
        getSmsOn();
        getSmsOff();
        getTimes();

        // This inverts the listener's mapping using integer division: 150 gives 150 / 50 - 1 = 2,
        // and a stored 175 would also give 2. The count bar uses count - 1, so the default 10
        // becomes progress 9.
        smsOnSeekBar.setProgress(smsOnValue / 50 - 1);
        smsOffSeekBar.setProgress(smsOffValue / 50 - 1);
        timesSeekBar.setProgress(timesValue - 1);
        // Built after the bars are placed, from the on and off values re-read from preferences.
        flashController = FlashController.create(this, getSmsOn(), getSmsOff(), 2000, false);

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    callEditor.putString("rec", "1");
                    callEditor.apply();
                    callEditor.commit();

                    Intent callIntent = new Intent(CallOnFlashAlert.this, CallReceiveService.class);
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startService(callIntent);
                    Intent bindIntent = new Intent(CallOnFlashAlert.this, CallReceiveService.class);
                    bindService(bindIntent, CallOnFlashAlert.this, Context.BIND_AUTO_CREATE);
                } else {
                    callEditor.putString("rec", "0");
                    callEditor.apply();
                    callEditor.commit();
                    Intent callIntent = new Intent(CallOnFlashAlert.this, CallReceiveService.class);
                    stopService(callIntent);
                }
            }
        });
        // An empty string is the default when "rec" was never written, and it counts as off.
        recState = callPrefs.getString("rec", "");

        // setChecked fires the listener above only when the state actually changes, so restoring
        // can itself rewrite "rec" and start or stop the service.
        if (recState.equals("1")) {
            enableSwitch.setChecked(true);
        } else {
            enableSwitch.setChecked(false);
        }

        // Applies the restored state directly as well, because the listener does not run when the
        // switch already had this state.
        if (enableSwitch.isChecked()) {
            Intent callIntent = new Intent(CallOnFlashAlert.this, CallReceiveService.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startService(callIntent);
            bindIntent = new Intent(CallOnFlashAlert.this, CallReceiveService.class);
            bindService(bindIntent, CallOnFlashAlert.this, Context.BIND_AUTO_CREATE);
        } else {
            Intent callIntent = new Intent(CallOnFlashAlert.this, CallReceiveService.class);
            stopService(callIntent);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupViews();
        loadBannerAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the bind in onResume, so each visible period adds and removes one binding on
        // that path.
        unbindService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent bindIntent = new Intent(this, CallReceiveService.class);
        bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }


    @Override
    protected void onStart() {
        super.onStart();
        boolean hasPhonePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED : true;
        // issms is always true, so the request happens only when READ_PHONE_STATE is missing on
        // API 23 or later. Below that the permission is treated as granted.
        Boolean issms = true;

        if ((!hasPhonePermission || !issms) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            requestPermissions(permissions, 1);
        }
    }

}
