/*
 * Menu screen with three image buttons that open the call flash settings (CallOnFlashAlert), the
 * SMS flash settings (SmsFlashAlert) and the notification app picker (ManageAppActivity), plus an
 * ad. Each click starts a new activity on top of this one, so back returns here.
 */
package destiny.flashoncallandsms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ru.admaster.AdDisplay;

public class ManageAlertcallsms extends Activity {

	ImageView callButton;
	ImageView smsButton;
	ImageView notificationButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managealert);

		callButton = (ImageView) findViewById(R.id.btncall);
		smsButton = (ImageView) findViewById(R.id.btnsms);
		notificationButton = (ImageView) findViewById(R.id.btnnotification);

		FrameLayout frame = (FrameLayout) findViewById(R.id.frame);
		LinearLayout appAdMobLinearLayout = (LinearLayout) findViewById(R.id.app_ad);
		// The ad is placed in the frame and layout before the click listeners are attached.
		AdDisplay.show(ManageAlertcallsms.this, frame, appAdMobLinearLayout);

		callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built with the application context; the activity is started from
				// this one, so it joins the current task.
				Intent intent = new Intent(getApplicationContext(),
						CallOnFlashAlert.class);
				startActivity(intent);

			}
		});

		smsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SmsFlashAlert.class);
				startActivity(intent);

			}
		});

		notificationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ManageAppActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
