/*
 * Plain torch screen: a toggle button turns the torch of the first camera ID from CameraManager on
 * or off, and pressing back turns it off before leaving. An ad is placed in the frame at startup.
 */
package destiny.flashoncallandsms;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.ru.admaster.AdDisplay;

public class FlashOnOffActivity extends AppCompatActivity {

	@Override
	public void onBackPressed()

	{
		// Turns the torch off before closing. Any failure, including an empty camera ID list, is
		// only printed, so super.onBackPressed always runs.
		try {
			CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
			try {
				String cameraId; // get the camera ID
				cameraId = cameraManager.getCameraIdList()[0];
				cameraManager.setTorchMode(cameraId, false);
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_on_off);

		final FrameLayout frame = (FrameLayout) findViewById(R.id.frame);
		LinearLayout appAdMobLinearLayout = (LinearLayout) findViewById(R.id.app_ad);
		AdDisplay.show(FlashOnOffActivity.this, frame, appAdMobLinearLayout);

		final View toggleButton = findViewById(R.id.togglebutton);
		toggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			public void onClick(View view) {

				// Reads the toggle's state after the click: checked turns the torch on and
				// unchecked turns it off. Only CameraAccessException is caught in either branch.
				if (((ToggleButton) view).isChecked()) {

					CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

					try {
						String cameraId; // get the camera ID
						cameraId = cameraManager.getCameraIdList()[0];
						cameraManager.setTorchMode(cameraId, true);

					} catch (CameraAccessException e) {
						e.printStackTrace();
					}

				} else {

					CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

					try {

						String cameraId; // get the camera ID
						cameraId = cameraManager.getCameraIdList()[0];
						cameraManager.setTorchMode(cameraId, false);

					} catch (CameraAccessException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

}
