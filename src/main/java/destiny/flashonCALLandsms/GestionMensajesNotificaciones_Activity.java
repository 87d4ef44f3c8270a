/*
 * Configures the flash alert for either SMS or other notifications, chosen by the boolean "esSms"
 * extra. It loads that mode's night-window times and blink delay from its own preferences file,
 * saves the delay on every seek-bar change, and can blink the camera torch as a test. The test
 * runs in HiloPrueba, which shares the camara, parametrosCamara and vivo fields with the activity:
 * clearing vivo ends its loop, and whichever code releases the camera also sets camara to null.
 * Night-mode editing is handed to GestionModoNoche_Activity, and its result is written to both
 * preference files. The next button checks whether one named accessibility service is enabled,
 * then routes to an information screen or to an app-list screen, clearing the task.
 */
package destiny.flashonCALLandsms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import destiny.flashonCALLandsms.utils.StaticValues;

public class GestionMensajesNotificaciones_Activity extends Activity {

	TextView txt_titulo;
	TextView txt_velocidad_movil;
	TextView txt_menos;
	TextView txt_mas;
	TextView txt_noche;
	TextView txt_next;
	TextView txt_try;
	
	Typeface font;
	
	/**
	 * Divisors of the screen width in pixels that give the text sizes. On a 1080-pixel-wide screen
	 * the title is 1080/12 = 90 px and other text is 1080/16 = 67 px after integer division.
	 */
	int sizeTitulo = 12;
	int sizeTexto = 16;
	int extra = 4;
	/**
	 * Extra milliseconds added to the 500 ms base of each on and off phase of the test blink. It
	 * is stored as 1600 minus the seek-bar progress, so progress 1000 gives 600 and each phase
	 * lasts 1100 ms.
	 */
	int tiempoFlash;
	
	LinearLayout ll_movil;
	
	/**
	 * Selects which preferences file is read and written, and which title and next screen are
	 * used.
	 */
	boolean esSms;
	
	Intent intencion;
	
	SeekBar barra_movil;
	
	ImageView img_noche;
	ImageView img_try;
	ImageView img_next;
	
	SharedPreferences configuracionMensajes;
	SharedPreferences configuracionNotificaciones;
	SharedPreferences.Editor editor;
	private InterstitialAd mInterstitialAd;
	
	// Valores del Modo Noche
	
	String horaFrom;
	String horaTo;
	String minutosFrom;
	String minutosTo;
	boolean modoNoche;
	
	/**
	 * Request code passed to startActivityForResult for the night-mode screen and matched in
	 * onActivityResult.
	 */
	static int MODO_NOCHE;
	
	// VARIABLES CAMARA
	
	Camera camara;
	private Camera.Parameters parametrosCamara;
	
	// HILO
	
	HiloPrueba hilo;
	
	/**
	 * Loop flag shared with the background test task. The task keeps blinking while it is true,
	 * and the activity clears it to stop the test.
	 */
	boolean vivo = false;
	
	// ADMOB
	
	private AdView mAdView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.gestion_mensajes_notificaciones);
		// Requires the launching intent to carry extras, because getExtras() is dereferenced
		// directly.
		esSms = getIntent().getExtras().getBoolean("esSms");
		configuracionMensajes = getSharedPreferences("configuracionMensajes", Context.MODE_PRIVATE);
		configuracionNotificaciones = getSharedPreferences("configuracionNotificaciones", Context.MODE_PRIVATE);
		
		// BANNER
		
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(StaticValues.BANNER_ID);

		// PEDIR BANNER

		AdRequest adRequest = new AdRequest.Builder().build();
		
		mAdView.loadAd(adRequest);

		// LISTENER

		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// A loaded banner replaces whatever is in the slot, including a fallback banner
				// added after an earlier failure.
				LinearLayout ly = (LinearLayout) findViewById(R.id.huecobanner);
				ly.removeAllViews();
				ly.addView(mAdView);
			}

			@Override
			public void onAdFailedToLoad(int error) {
				Banner startAppBanner = new Banner(GestionMensajesNotificaciones_Activity.this);
				LinearLayout ly = (LinearLayout) findViewById(R.id.huecobanner);
				// The fallback banner is added only into an empty slot, so it never stacks on top
				// of a banner already shown.
				if (ly.getChildCount() == 0) ly.addView(startAppBanner);
			}
		});
		
		// AD INTERSTICIAL
		
		if (StaticValues.LANZA_PUBLI){
			
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(StaticValues.INTERSTITIAL_ID);
	
			mInterstitialAd.setAdListener(new AdListener() {
	
				@Override
				public void onAdLoaded() {
					// The interstitial is shown as soon as it finishes loading, with no user
					// action needed.
					if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					}
				}
				@Override
				public void onAdFailedToLoad(int error) {
					// If the interstitial fails to load, the StartApp SDK is initialised and its
					// own ad is shown in its place.
					StartAppSDK.init(GestionMensajesNotificaciones_Activity.this, StaticValues.STARTAPP_ID, true);
					StartAppAd.showAd(GestionMensajesNotificaciones_Activity.this);
				}
			});
			AdRequest adRequestInters = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequestInters);
			// The static flag flips on every creation of this screen, so an interstitial is
			// requested only on alternate openings unless other code changes the flag in between.
			StaticValues.LANZA_PUBLI = false;
			
		} else {
			StaticValues.LANZA_PUBLI = true;
		}
		
		// SI ES SMS
		
		if (esSms){
			// Defaults, used when nothing is saved yet, are a night window from 23:00 to 8:00 and
			// a blink delay of 0, which is the fastest blink.
			modoNoche = configuracionMensajes.getBoolean("modoNoche", false);
			horaFrom = configuracionMensajes.getString("horaFrom", "23");
			minutosFrom = configuracionMensajes.getString("minutosFrom", "00");
			horaTo = configuracionMensajes.getString("horaTo", "8");
			minutosTo = configuracionMensajes.getString("minutosTo", "00");
			tiempoFlash = configuracionMensajes.getInt("tiempoFlash", 0);
		} else { // SI ES NOTIFICACION
			modoNoche = configuracionNotificaciones.getBoolean("modoNoche", false);
			horaFrom = configuracionNotificaciones.getString("horaFrom", "23");
			minutosFrom = configuracionNotificaciones.getString("minutosFrom", "00");
			horaTo = configuracionNotificaciones.getString("horaTo", "8");
			minutosTo = configuracionNotificaciones.getString("minutosTo", "00");
			tiempoFlash = configuracionNotificaciones.getInt("tiempoFlash", 0);
		}
		Log.e("TIEMPOFLASH","TIEMPO FLASH --> "+tiempoFlash);
		
		ll_movil = (LinearLayout) findViewById(R.id.ll_movil);
		txt_titulo = (TextView) findViewById(R.id.txt_titulo);
		txt_velocidad_movil = (TextView) findViewById(R.id.txt_velocidad_movil);
		txt_menos = (TextView) findViewById(R.id.txt_menos);
		txt_mas = (TextView) findViewById(R.id.txt_mas);
		txt_noche = (TextView) findViewById(R.id.txt_noche);
		txt_next = (TextView) findViewById(R.id.txt_next);
		txt_try = (TextView) findViewById(R.id.txt_try);
		img_noche = (ImageView) findViewById(R.id.img_noche);
		img_next = (ImageView) findViewById(R.id.img_next);
		img_try = (ImageView) findViewById(R.id.img_try);
		barra_movil = (SeekBar) findViewById(R.id.barra_movil);
		
		// The font file name comes from a string resource and is loaded from the app assets.
		font = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.nombre_fuente));
		
		txt_titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTitulo);
		txt_velocidad_movil.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
		txt_menos.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
		txt_mas.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
		txt_noche.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
		txt_next.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
		txt_try.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
		
		if(esSms){
			txt_titulo.setText(getResources().getString(R.string.titulo_sms));
		} else {
			txt_titulo.setText(getResources().getString(R.string.titulo_notis));
		}
		txt_velocidad_movil.setText(getResources().getString(R.string.vel_luz));
		txt_menos.setText(getResources().getString(R.string.menos));
		txt_mas.setText(getResources().getString(R.string.mas));
		txt_noche.setText(getResources().getString(R.string.noche));
		txt_next.setText(getResources().getString(R.string.siguiente));
		txt_try.setText(getResources().getString(R.string.intentar));
		
		txt_titulo.setTypeface(font);
		txt_velocidad_movil.setTypeface(font);
		txt_menos.setTypeface(font);
		txt_mas.setTypeface(font);
		txt_noche.setTypeface(font);
		txt_next.setTypeface(font);
		txt_try.setTypeface(font);
		
		// Inverts the stored delay into seek-bar progress, so a stored 0 puts the bar at 1600.
		// This runs before the listener is attached, so setting the initial position does not
		// write back to preferences.
		barra_movil.setProgress(1600-tiempoFlash);
		
		ll_movil.setVisibility(View.VISIBLE);
		
		// LISTENER SEEKBAR
		
		barra_movil.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.e("AVISO", "CAMBIO PROGRESO");
				// Maps progress back to the delay and commits it at once to the file for the
				// current mode. A running test picks up the new value on its next sleep.
				tiempoFlash = 1600 - progress;
				Log.e("TIEMPOFLASH","TIEMPO FLASH --> "+tiempoFlash);
				if (esSms){
					editor = configuracionMensajes.edit();
					editor.putInt("tiempoFlash", tiempoFlash);
					editor.commit();
				} else {
					editor = configuracionNotificaciones.edit();
					editor.putInt("tiempoFlash", tiempoFlash);
					editor.commit();
				}
			}
		});
	
		// LISTENER BOTON PRUEBA
		
		img_try.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same button both starts and stops the test. The label switches between the
				// start and stop texts to match vivo.
				if (!vivo){
					vivo = true;
					hilo = new HiloPrueba();
					hilo.execute();
					txt_try.setText(getResources().getString(R.string.parar));
				} else {
					// Clearing vivo lets the background loop exit after its current sleep. The
					// camera is released here right away, so onPostExecute later finds camara null
					// and skips its own release.
					vivo = false;
					txt_try.setText(getResources().getString(R.string.intentar));
					try{
				  		if (camara != null){
				  			camara.stopPreview();
				  			camara.release();
				  			camara = null;
				  		}
			  		} catch (Exception e1){
			  			Log.e("SERVICIO", "NO ES POSIBLE VOLVER A CERRAR LA CAMARA");
			  		}
				}
				
			}
		});
		
		// LISTENER BOTON MODO NOCHE
		
		img_noche.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intencion = new Intent(GestionMensajesNotificaciones_Activity.this, GestionModoNoche_Activity.class);
				intencion.putExtra("esSms", esSms);
				intencion.putExtra("modoNoche", modoNoche);
				intencion.putExtra("horaFrom", horaFrom);
				intencion.putExtra("minutosFrom", minutosFrom);
				intencion.putExtra("horaTo", horaTo);
				intencion.putExtra("minutosTo", minutosTo);
				// Passes the current night-mode values so the other screen can start from them.
				// The result comes back through onActivityResult.
				startActivityForResult(intencion, MODO_NOCHE);
			}
		});
		
		img_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without the accessibility service enabled, the user is sent to the information
				// screen, carrying the mode and the current delay. Otherwise the mode picks the
				// SMS or notification app-list screen.
				if (!isAccessibilitySettingsOn(GestionMensajesNotificaciones_Activity.this)){
					intencion = new Intent(GestionMensajesNotificaciones_Activity.this, Informacion_Activity.class);
					// These flags start the target as the root of a fresh task, and finish() drops
					// this screen, so back does not return here.
					intencion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intencion.putExtra("esSms", esSms);
					intencion.putExtra("tiempoFlash", tiempoFlash);
					startActivity(intencion);
					finish();
				} else if (esSms) {
					intencion = new Intent(GestionMensajesNotificaciones_Activity.this, GestionAplicacionesSms_Activity.class);
					intencion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intencion);
					finish();
				} else {
					intencion = new Intent(GestionMensajesNotificaciones_Activity.this, GestionAplicacionesNotificaciones_Activity.class);
					intencion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intencion);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as the user cancelling, leaves the loaded values
		// and the stored preferences unchanged.
		if (requestCode == MODO_NOCHE && resultCode == RESULT_OK) {
			esSms = data.getExtras().getBoolean("esSms");
			if (esSms) {
				editor = configuracionMensajes.edit();
			} else {
				editor = configuracionNotificaciones.edit();
			}
			horaFrom = data.getExtras().getString("horaFrom");
			horaTo = data.getExtras().getString("horaTo");
			minutosFrom = data.getExtras().getString("minutosFrom");
			minutosTo = data.getExtras().getString("minutosTo");
			modoNoche = data.getExtras().getBoolean("modoNoche");
			// The returned night-mode values are written into both preference files, so SMS and
			// notification modes end up sharing one night window.
			configuracionMensajes.edit().putBoolean("modoNoche", modoNoche).commit();
			configuracionMensajes.edit().putString("horaFrom", horaFrom).commit();
			configuracionMensajes.edit().putString("horaTo", horaTo).commit();
			configuracionMensajes.edit().putString("minutosFrom", minutosFrom).commit();
			configuracionMensajes.edit().putString("minutosTo", minutosTo).commit();
			configuracionMensajes.edit().commit();
			configuracionNotificaciones.edit().putBoolean("modoNoche", modoNoche).commit();
			configuracionNotificaciones.edit().putString("horaFrom", horaFrom).commit();
			configuracionNotificaciones.edit().putString("horaTo", horaTo).commit();
			configuracionNotificaciones.edit().putString("minutosFrom", minutosFrom).commit();
			configuracionNotificaciones.edit().putString("minutosTo", minutosTo).commit();
			configuracionNotificaciones.edit().commit();
		}
	}
	
	private boolean isAccessibilitySettingsOn(Context mContext) {
		Log.e("AVISO", "ENTRO A COMPROBAR SI TIENE LOS SETINGS BIEN");
		// If the setting is missing, the exception is logged and this stays 0, which makes the
		// method return false.
		int accessibilityEnabled = 0;
		try {
		    accessibilityEnabled = Settings.Secure.getInt(
		    		mContext.getApplicationContext().getContentResolver(),
		        android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
		    Log.v("tag", "accessibilityEnabled = " + accessibilityEnabled);
		} catch (Settings.SettingNotFoundException e) {
		    Log.e("tag", "Error finding setting, default accessibility to not found: "
		            + e.getMessage());
		}
		
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

		// Only when accessibility is globally enabled is the colon-separated list of enabled
		// services searched.
		if (accessibilityEnabled == 1) {
		    Log.v("tag", "***ACCESSIBILIY IS ENABLED*** -----------------");
		    String settingValue = Settings.Secure.getString(
		    		mContext.getApplicationContext().getContentResolver(),
		        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		    if (settingValue != null) {
		        mStringColonSplitter.setString(settingValue);
		        while (mStringColonSplitter.hasNext()) {
		            String accessabilityService = mStringColonSplitter.next();

		            Log.v("tag",
		                    "-------------- > accessabilityService :: " + accessabilityService);
		            // Compares each entry, ignoring case, against one fixed component name and
		            // returns true on the first match. For example, the list "a/b:x/y" is checked
		            // as "a/b" and then "x/y".
		            if (accessabilityService.equalsIgnoreCase("com.Unidroid.flash.on.call.sms/destiny.flashonCALLandsms.receptor.ReceptorNotificaciones")) {
		                Log.v("tag",
		                        "We've found the correct setting - accessibility is switched on!");
		                return true;
		            }
		        }
		    }
		} else {
		    Log.v("tag", "***ACCESSIBILIY IS DISABLED***");
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Clears the shared interstitial flag before going back to ColorFlashAlerts_Activity as a
		// new task root.
		StaticValues.LANZA_PUBLI = false;
		intencion = new Intent(this, ColorFlashAlerts_Activity.class);
		intencion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intencion);
		finish();
	}
	
	// HILO DE PRUEBA DEL FLASH (PARPADEO)

	private class HiloPrueba extends AsyncTask<Void, Integer, Boolean>{

		/**
		 * The loop resets this to false before each pass ends, so every pass of the while loop
		 * runs one full on-then-off cycle.
		 */
		boolean enciendoFlash = false;
		/**
		 * Set when the camera could not be opened, which makes onPostExecute release the camera
		 * and possibly retry.
		 */
		boolean fallido = false;
		/**
		 * Marks a task started as the single retry, so a second failure does not start another
		 * one.
		 */
		boolean reintento = false;
		
		/**
		 * Runs on the UI thread before doInBackground. On failure, clearing vivo makes the
		 * background loop return at once, and control goes straight to onPostExecute with fallido
		 * set.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				camara = Camera.open();
				parametrosCamara = camara.getParameters();
				parametrosCamara.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camara.setParameters(parametrosCamara);
				camara.startPreview();
			} catch (Exception e) {
				Log.e("PRUEBA", "FALLA EL FLASH");
				fallido = true;
				vivo = false;
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Keeps blinking until vivo is cleared by the stop button, onDestroy or a failed open.
			// The check happens only between full cycles.
			while (vivo){
				if (!enciendoFlash) {
					enciendoFlash = true;
					publishProgress(1);
					try {
						// Reads the shared delay field on every phase, so seek-bar changes take
						// effect on the next phase. With a delay of 0, each phase lasts 500 ms.
						Thread.sleep(tiempoFlash + 500); 
					} catch (Exception e) {
						e.printStackTrace();
					}
					enciendoFlash = false;
					publishProgress(2);
					try {
						Thread.sleep(tiempoFlash + 500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread: 1 switches the torch on and 2 switches it off through the
			// shared parameters object.
			switch (values[0]){
				case 1:	
					Log.e("PRUEBA", "ENCIENDO EL FLASH");
	  				try{
						parametrosCamara.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					} catch (Exception e){
						e.printStackTrace();
					}
	  				try{
	  					// If the stop button has already released the camera and set camara to
	  					// null, this call throws. The exception is caught and only logged.
	  					camara.setParameters(parametrosCamara);
	  				} catch (Exception e){
	  					Log.e("PRUEBA", "ERROR CON LOS PARAMETROS");
	  				}
					break;
				case 2:
					Log.e("SERVICIO", "APAGO EL FLASH");
					try{
						parametrosCamara.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					} catch (Exception e){
						e.printStackTrace();
					}
					try{
	  					camara.setParameters(parametrosCamara);
	  				} catch (Exception e){
	  					Log.e("PRUEBA", "ERROR CON LOS PARAMETROS");
	  				}
					break;
			}
		}
		@Override
		protected void onCancelled() {
			try{
  				// Releases the camera if the task is cancelled, and sets camara to null so the
  				// other cleanup paths skip it.
  				if (camara != null){
  					camara.stopPreview();
  					camara.release();
  					camara = null;
  				}
  			} catch (Exception e1){
  				Log.e("PRUEBA", "HILO CANCELADO");
  			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			Log.e("PRUEBA", "HILO HA TERMINADO - APAGO EL FLASH");
			// After a failed open, any camera obtained is released and a fresh task is started to
			// open it again, once; a second failure ends the test.
			if (fallido){
				fallido = false;
				try{
					camara.stopPreview();
				} catch (Exception e){
					Log.e("PRUEBA", "DENTRO DE FALLO --> CAMARA.STOPPREVIEW()");
				}
				try{
					camara.release();
				} catch (Exception e){
					Log.e("PRUEBA", "DENTRO DE FALLO --> CAMARA.RELEASE()");
				}
				
				camara = null;
				if (!reintento) {
					// The failed open cleared vivo, so it must be set again or the retry task's
					// loop would exit at once.
					vivo = true;
					hilo = new HiloPrueba();
					hilo.reintento = true;
					hilo.execute();
				}
			} else {
				try{
	  				// On a normal end, the camera is released only if the stop button has not
	  				// already done so.
	  				if (camara != null){
	  					camara.stopPreview();
	  					camara.release();
	  					camara = null;
	  				}
	  			} catch (Exception e1){
	  				Log.e("SERVICIO", "NO ES POSIBLE VOLVER A CERRAR LA CAMARA");
	  			}
			}
		}
		
	}
	
	// PAUSE

	@Override
	public void onPause() {
		super.onPause();
		// Releases the camera when the screen loses the foreground.
		if (camara != null){
			camara.stopPreview();
			camara.release();
			camara = null;
		}
	}
	// DESTROY

	@Override
	protected void onDestroy() {
		// Stops the blink loop before the ad view is destroyed and the camera is released.
		vivo = false;
		mInterstitialAd = null;
		mAdView.destroy();
		super.onDestroy();
		if (camara != null){
			camara.stopPreview();
			camara.release();
			camara = null;
		}
	}
}
