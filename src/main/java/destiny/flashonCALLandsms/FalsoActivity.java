/*
 * Starts the Servicio service and finishes at once, so the activity's only job is to launch that
 * service.
 */
package destiny.flashonCALLandsms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import destiny.flashonCALLandsms.servicio.Servicio;

public class FalsoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_falso);
	    startService(new Intent(FalsoActivity.this, Servicio.class));
	    finish();
	}
}
