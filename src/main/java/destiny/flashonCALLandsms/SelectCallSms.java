/*
 * Menu screen with a banner ad and two image buttons: one leads to ManageAlertcallsms and the
 * other to FlashOnOffActivity. Each tap shows an interstitial ad, then polls the static
 * AdInterstitial flags on a Timer. The target screen opens only when the ad flow finishes with
 * success. Both buttons share adTimer, so only the poll from the latest tap stays live.
 */
package destiny.flashoncallandsms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ru.admaster.AdDisplay;
import com.ru.admaster.AdInterstitial;

import java.util.Timer;
import java.util.TimerTask;

public class SelectCallSms extends Activity {

    ImageView manageButton,flashButton;
    /**
     * Holds the poll of the latest tap, so the next tap on either button can cancel it.
     */
    Timer adTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selectcallsms);

        manageButton = (ImageView)findViewById(R.id.button1);
        flashButton = (ImageView)findViewById(R.id.btnflashonoff);

        AdDisplay.show(SelectCallSms.this, (FrameLayout) findViewById(R.id.frame), (LinearLayout) findViewById(R.id.app_ad));

        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInterstitial.show(SelectCallSms.this);

                // poll until the ad flow has finished
                if (adTimer != null) adTimer.cancel();
                final Timer timer = adTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        // On success, both flags are reset to false so the next ad flow starts
                        // from a clean state, and the timer stops. This code runs on the Timer
                        // thread, not the UI thread. It starts the activity with CLEAR_TOP, which
                        // clears any activities above an existing instance of the target.
                        if (AdInterstitial.finished){
                            if (AdInterstitial.success) {
                                Log.d("Lena Marsh",""+ AdInterstitial.success );
                                AdInterstitial.success =false;
                                AdInterstitial.finished = false;
                                timer.cancel();


                                Intent intent = new Intent(getApplicationContext(), ManageAlertcallsms.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else {
                                Log.d("Lena Marsh",""+ AdInterstitial.success );
                                timer.cancel();
                            }
                        }

                    }
                };
                // Polls every 3 ms from time zero on the Timer thread. The timer is cancelled once
                // the ad has finished, and a new tap cancels the poll of the tap before.
                timer.scheduleAtFixedRate(timerTask, 0, 3);

            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdInterstitial.show(SelectCallSms.this);
                // Same poll as the manage button and the same shared adTimer, so a tap here
                // cancels a pending poll started by the other button.
                if (adTimer != null) adTimer.cancel();
                final Timer timer = adTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        if (AdInterstitial.finished){
                            if (AdInterstitial.success) {
                                Log.d("Lena Marsh",""+ AdInterstitial.success );
                                AdInterstitial.success =false;
                                AdInterstitial.finished = false;
                                timer.cancel();


                                // On success this button opens FlashOnOffActivity instead.
                                Intent intent = new Intent(getApplicationContext(), FlashOnOffActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else {
                                Log.d("Lena Marsh",""+ AdInterstitial.success );
                                timer.cancel();
                            }
                        }

                    }
                };
                timer.scheduleAtFixedRate(timerTask, 0, 3);


            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
