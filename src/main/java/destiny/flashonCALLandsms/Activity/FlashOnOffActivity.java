/*
 * Flashlight screen: a toggle turns the torch of the first camera id on or off through
 * CameraManager and swaps the icon, background colour and status text to match. torchState records
 * the last torch command, so onDestroy can switch the torch off if it was left on. A back press
 * always tries to switch it off before leaving. The screen starts in the off appearance without
 * checking the torch's actual state.
 */
package destiny.flashoncallandsms.Activity;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.R;
import destiny.flashoncallandsms.NewAds.ads.bannerAds.BannerAdView;

import listener.AdListener;

import ad.AdInstance;

import databinding.ActivityFlashOnOffBinding;

/**
 * Camera2 needs API 21, and the setTorchMode calls are further gated to API 23. Below that, the
 * toggle changes only what is shown on screen.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class FlashOnOffActivity extends BaseActivity {

    ImageView icon;

    RelativeLayout background;
    TextView statusText;
    // 1 = torch switched on, 2 = torch switched off
    int torchState;

    ActivityFlashOnOffBinding binding;
    String defaultText = "";
    String savedText = "";
    String extraText = "";


    private void setupViews() {
    }


    /**
     * Method-reference target for the back button, so it goes through the overridden onBackPressed
     * and the torch is turned off.
     */
    private void onCloseClicked(View view) {
        onBackPressed();
    }


    /**
     * The loading indicator and the reserved ad space are both hidden when the banner loads, or at
     * once when ads are off or no banner id is set.
     */
    private void loadBannerAd() {
        if (AdConfig.isAdsEnabled(this) && !AdConfig.bannerAdId.equals("")) {
            BannerAdView bannerAdView = findViewById(R.id.banner_ad_view);
            bannerAdView.loadBannerAd(this, AdConfig.bannerAdId, new AdListener() {
                @Override
                public void onAdLoaded(AdInstance ad) {
                    super.onAdLoaded(ad);
                    binding.adLoading.setVisibility(View.GONE);
                    binding.adSpace.setVisibility(View.GONE);
                }
            });
        } else {
            binding.adLoading.setVisibility(View.GONE);
            binding.adSpace.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {

        // Switches the torch off whether or not this screen turned it on. The outer catch absorbs
        // any other failure, so super.onBackPressed is still reached.
        try {
            CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try {
                // The first listed camera id is the one used for the torch here and in every other
                // torch call in this class.
                cameraId = camManager.getCameraIdList()[0];
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    camManager.setTorchMode(cameraId, false);
                }

            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar takes the primary colour. On API 23+, clearing the light-status-bar flag
        // keeps its icons light against that colour.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary));

        View decorView = getWindow().getDecorView();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int flags = decorView.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }

        binding = ActivityFlashOnOffBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        icon = (ImageView) findViewById(R.id.img_flash);
        background = (RelativeLayout) findViewById(R.id.layout_flash_background);
        statusText = (TextView) findViewById(R.id.txt_flash_status);

        // The initial look is always "off", whatever the torch is doing.
        icon.setImageResource(R.drawable.ic_flash_off);
        background.setBackgroundColor(getResources().getColor(R.color.flash_off_background));
        statusText.setText(getResources().getString(R.string.flash_off_text));


        binding.btnBack.setOnClickListener(this::onCloseClicked);

        findViewById(R.id.toggle_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle's own checked state decides the command, so the torch and UI follow
                // the button rather than torchState.
                boolean on = ((ToggleButton) view).isChecked();

                if (on) {
                    CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    String cameraId = null;
                    try {
                        cameraId = camManager.getCameraIdList()[0];
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            // torchState is set before setTorchMode. If that call throws, the
                            // field still says on, and onDestroy will try to turn the torch off.
                            torchState = 1;
                            camManager.setTorchMode(cameraId, true);
                        }
                        // The UI changes even below API 23, where no torch call is made. A
                        // CameraAccessException skips these lines and leaves the previous look.
                        icon.setImageResource(R.drawable.ic_flash_on);
                        background.setBackgroundColor(getResources().getColor(R.color.flash_on_background));
                        statusText.setText(getResources().getString(R.string.flash_on_text));

                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    String cameraId = null;
                    try {
                        cameraId = camManager.getCameraIdList()[0];
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            torchState = 2;
                            camManager.setTorchMode(cameraId, false);
                        }
                        icon.setImageResource(R.drawable.ic_flash_off);
                        background.setBackgroundColor(getResources().getColor(R.color.flash_off_background));
                        statusText.setText(getResources().getString(R.string.flash_off_text));
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        setupViews();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Only a torch this screen last turned on is switched off here. The view updates run even
        // though the activity is ending.
        if (torchState == 1) {

            CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try {
                cameraId = camManager.getCameraIdList()[0];
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    torchState = 2;
                    camManager.setTorchMode(cameraId, false);
                }
                icon.setImageResource(R.drawable.ic_flash_off);
                background.setBackgroundColor(getResources().getColor(R.color.flash_off_background));
                statusText.setText(getResources().getString(R.string.flash_off_text));

            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
