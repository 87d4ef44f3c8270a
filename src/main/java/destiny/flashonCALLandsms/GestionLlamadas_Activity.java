/*
 * Screen that sets up the flash alert for incoming calls. It loads the saved settings from the
 * "configuracionLlamadas" preferences and lets the user change the blink speed with a seekbar and
 * the night-mode window through GestionModoNoche_Activity. The user can also test the blink with
 * the HiloPrueba task, which shares the camera and the vivo flag with the click handlers. START
 * saves everything and starts Servicio the first time; STOP marks calls off and stops Servicio.
 * Both buttons, and back, return to ColorFlashAlerts_Activity as a fresh task, and the camera is
 * released on stop, pause and destroy.
 */
package destiny.flashonCALLandsms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import destiny.flashonCALLandsms.servicio.Servicio;
import destiny.flashonCALLandsms.utils.StaticValues;

public class GestionLlamadas_Activity extends Activity{
	
	LinearLayout ll_movil;
	TextView txt_titulo, txt_velocidad_movil, txt_menos, txt_mas;
	TextView txt_noche, txt_cancel, txt_done, txt_try, txt_mensajito;
	ImageView img_noche, img_cancel, img_done, img_try;
	SeekBar barra_movil;
	Intent i;
	/**
	 * Loop flag for the test blink: set by the TRY button, cleared by the second TRY press, by
	 * onDestroy and by a failed camera open, and read by HiloPrueba's background loop.
	 */
	boolean vivo = false;
	/**
	 * Divisors of the screen width that give text sizes in pixels; on a 1080 px wide screen the
	 * title is 1080/12 = 90 px and the other labels 1080/16 = 67 px after integer division.
	 */
	int sizeTitulo = 12;
	int sizeTexto = 16;
	int extra = 4;
	 
	SharedPreferences configuracionLlamadas;
	Editor editor;
	/**
	 * Extra blink time in ms: each on and off phase of the test lasts tiempoFlash + 500 ms, and
	 * the seekbar shows it inverted as 1600 - tiempoFlash.
	 */
	int tiempoFlash;
	boolean modoNoche;
	
	Typeface font;
	
	/**
	 * Request code used to launch the night-mode screen and to match its reply in
	 * onActivityResult.
	 */
	static int MODO_NOCHE;
	/**
	 * Night-mode window kept as strings; the defaults from preferences are 23:00 to 8:00, and they
	 * travel to the night-mode screen as extras and come back in its result.
	 */
	String horaFrom;
	String horaTo;
	String minutosFrom;
	String minutosTo;
	
	HiloPrueba hilo;
	
	/**
	 * Camera and its parameters are shared by HiloPrueba and the click handlers; null means no
	 * camera is held, and every release path sets it back to null so a second release is skipped.
	 */
	private Camera.Parameters parametrosCamara;
	Camera camara;
	
	// ADMOB
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gestion_llamadas);
        
        configuracionLlamadas = getSharedPreferences("configuracionLlamadas", MODE_PRIVATE);
		editor = configuracionLlamadas.edit();
		tiempoFlash = configuracionLlamadas.getInt("tiempoFlash", 0);
		modoNoche = configuracionLlamadas.getBoolean("modoNoche", false);
		horaFrom = configuracionLlamadas.getString("horaFrom", "23");
		minutosFrom = configuracionLlamadas.getString("minutosFrom", "00");
		horaTo = configuracionLlamadas.getString("horaTo", "8");
		minutosTo = configuracionLlamadas.getString("minutosTo", "00");
        	
			    
        
    // ADMOB
	    mAdView = new AdView(this);
	    mAdView.setAdSize(AdSize.BANNER);
	    mAdView.setAdUnitId(StaticValues.BANNER_ID);
	
	    AdRequest adRequest= new AdRequest.Builder().build();   
	    mAdView.loadAd(adRequest);
	    
	    mAdView.setAdListener(new AdListener() {
	        public void onAdLoaded() {
	            LinearLayout huecobanner= (LinearLayout)findViewById(R.id.huecobanner);
	            huecobanner.removeAllViews();
	            huecobanner.addView(mAdView);
	        }	
	        public void onAdFailedToLoad(int errorCode) {
	        	Banner bannerStartApp = new Banner(GestionLlamadas_Activity.this);
	        	LinearLayout huecobanner= (LinearLayout)findViewById(R.id.huecobanner);
	            if (huecobanner.getChildCount() == 0) huecobanner.addView(bannerStartApp);
	        }
	    });
	    
	    // The interstitial is requested only when the shared flag is set, and each opening flips
	    // the flag, so the full-screen ad is requested on alternate openings; onBackPressed clears
	    // it so the next opening skips it.
	    if(StaticValues.LANZA_PUBLI) {
		    mInterstitialAd= new InterstitialAd(this);
	        mInterstitialAd.setAdUnitId(StaticValues.INTERSTITIAL_ID);
	        mInterstitialAd.setAdListener(new AdListener() {
	        public void onAdLoaded() {
	            // The interstitial is shown as soon as it loads, with no user action; if it fails,
	            // the StartApp SDK is started and shows its own ad instead.
	            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
	                mInterstitialAd.show();
	            }
	        }
	        public void onAdFailedToLoad(int errorCode) {
	        		StartAppSDK.init(GestionLlamadas_Activity.this, StaticValues.STARTAPP_ID, true);
	        		StartAppAd.showAd(GestionLlamadas_Activity.this);
	        }
	    });
	    AdRequest adRequestInsterstitial= new AdRequest.Builder().build();
	        mInterstitialAd.loadAd(adRequestInsterstitial);
	        StaticValues.LANZA_PUBLI = false;
	    } else StaticValues.LANZA_PUBLI = true;
	    
        ll_movil = (LinearLayout) findViewById(R.id.ll_movil);
        txt_titulo = (TextView) findViewById(R.id.txt_titulo);
        txt_velocidad_movil = (TextView) findViewById(R.id.txt_velocidad_movil);
        txt_menos = (TextView) findViewById(R.id.txt_menos);
        txt_mas = (TextView) findViewById(R.id.txt_mas);
        txt_noche = (TextView) findViewById(R.id.txt_noche);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_done = (TextView) findViewById(R.id.txt_done);
        txt_try = (TextView) findViewById(R.id.txt_try);
        txt_mensajito = (TextView) findViewById(R.id.txt_mensajito);
        img_noche = (ImageView) findViewById(R.id.img_noche);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        img_done = (ImageView) findViewById(R.id.img_done);
        img_try = (ImageView) findViewById(R.id.img_try);
        barra_movil = (SeekBar) findViewById(R.id.barra_movil);
        
        font = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.nombre_fuente));
        
        // Progress is stored inverted, so moving the bar right shortens the blink; for example,
        // tiempoFlash 400 gives progress 1200. This runs before the listener is attached, so
        // setting the start position writes nothing back.
        barra_movil.setProgress( (1600-tiempoFlash) );
        
        txt_titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTitulo);
        txt_velocidad_movil.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
        txt_menos.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
        txt_mas.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
        txt_noche.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
        txt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
        txt_done.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
        txt_try.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/sizeTexto);
        txt_mensajito.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/20);
        
        txt_titulo.setText(getResources().getString(R.string.titulo_calls));
        txt_velocidad_movil.setText(getResources().getString(R.string.vel_luz));
        txt_menos.setText(getResources().getString(R.string.menos));
        txt_mas.setText(getResources().getString(R.string.mas));
        txt_noche.setText(getResources().getString(R.string.noche));
        txt_cancel.setText(getResources().getString(R.string.stop));
        txt_done.setText(getResources().getString(R.string.start));
        txt_try.setText(getResources().getString(R.string.intentar));
        txt_mensajito.setText("To activate the call setting press START");
        
        txt_titulo.setTypeface(font);
        txt_velocidad_movil.setTypeface(font);
        txt_menos.setTypeface(font);
        txt_mas.setTypeface(font);
        txt_noche.setTypeface(font);
        txt_cancel.setTypeface(font);
        txt_done.setTypeface(font);
        txt_try.setTypeface(font);
        txt_mensajito.setTypeface(font);
        
        
        ll_movil.setVisibility(View.VISIBLE);
        
        // ESCUCHO AL SEEKBAR PARA CAMBIAR EL TIEMPO DEL FLASH
        barra_movil.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			// Each move commits the new time at once, so the speed is kept even if the user leaves
			// with back instead of START.
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				tiempoFlash = 1600 - progress;
				 editor = configuracionLlamadas.edit();
					editor.putInt("tiempoFlash", tiempoFlash);
					editor.commit();
			}
		});
        
       
        // CLICK PARA PROBAR EL FLASH
        img_try.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The first press opens the camera through a new HiloPrueba; the second clears
				// vivo and releases the camera at once, and the task's loop stops after its
				// current sleep.
				if(!vivo)
				{
					vivo = true;
					hilo = new HiloPrueba();
			        hilo.execute();
					txt_try.setText(getResources().getString(R.string.parar));
					
				}
				else {
					vivo = false;
					txt_try.setText(getResources().getString(R.string.intentar));
					if(camara!= null)
					{
						camara.stopPreview();
						camara.release();
						camara = null;
					}
					
				}
			}
		});
        
        // CLICK PARA LA GESTION DEL MODO NOCHE
        img_noche.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The current window and switch are passed in so the night-mode screen starts from
				// them; its reply arrives in onActivityResult.
				i = new Intent(GestionLlamadas_Activity.this, GestionModoNoche_Activity.class);
				i.putExtra("horaFrom", horaFrom);
				i.putExtra("minutosFrom", minutosFrom);
				i.putExtra("horaTo", horaTo);
				i.putExtra("minutosTo", minutosTo);
				i.putExtra("modoNoche", modoNoche);
				startActivityForResult(i, MODO_NOCHE);
			}
		});
    
        // CLICK PARA CANCELAR
        img_cancel.setOnClickListener(new OnClickListener() {
			
			// STOP saves llamadas as false and turns off any test light. After 750 ms it stops
			// Servicio and sets primeravez back to 1, so a later START starts the service again.
			// The posted runnable still runs after finish() because the Handler posts to the main
			// looper.
			public void onClick(View v) {
				
				// METO EN LA SharedPreference LLAMADAS a FALSE
				editor.putBoolean("llamadas", false);
				editor.commit();
				
				//APAGO LA LINTERNA SI ES NECESARIO
				if(camara!= null)
				{
					camara.stopPreview();
					camara.release();
					camara = null;
				}
				
				// MENSAJITO PARA GUARDAR LO NUEVO
				Toast.makeText(GestionLlamadas_Activity.this, getResources().getString(R.string.saving), Toast.LENGTH_LONG).show();
				Handler mHandler = new Handler();
			    mHandler.postDelayed(new Runnable() {
					
					public void run() {
						Toast.makeText(GestionLlamadas_Activity.this, getResources().getString(R.string.guardado), Toast.LENGTH_SHORT).show();
						stopService(new Intent(GestionLlamadas_Activity.this,Servicio.class));
						editor.putInt("primeravez", 1).commit();
					}
				}, 750);
			    
			    
				// Puts the ringer back to normal mode when call alerts are turned off.
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);  
			    
			    //FIN DE ESTA ACTIVITY
			    i = new Intent(GestionLlamadas_Activity.this, ColorFlashAlerts_Activity.class);
				// These flags clear the task, so ColorFlashAlerts_Activity becomes the only
				// activity and back does not return here.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
    
        // CLICK PARA GUARDAR
        img_done.setOnClickListener(new OnClickListener() {
			
			// START saves the speed, the night window and llamadas = true in one commit, turns off
			// any test light, and after 750 ms starts Servicio only if it was not already started
			// by an earlier START.
			public void onClick(View v) {
				// GUARDO LA VELOCIDAD DEL FLASH
				editor.putInt("tiempoFlash", tiempoFlash);
				editor.putString("horaFrom", horaFrom);
				editor.putString("minutosFrom", minutosFrom);
				editor.putString("horaTo", horaTo);
				editor.putString("minutosTo", minutosTo);
				editor.putBoolean("llamadas", true);
				editor.putBoolean("modoNoche", modoNoche);
				editor.commit();
				
				//APAGO LA LINTERNA SI ES NECESARIO
								
				if(camara!= null)
				{
					camara.stopPreview();
					camara.release();
					camara = null;
				}
					
				Toast.makeText(GestionLlamadas_Activity.this, getResources().getString(R.string.saving), Toast.LENGTH_LONG).show();
				Handler mHandler = new Handler();
			    mHandler.postDelayed(new Runnable() {
					
					public void run() {
						Toast.makeText(GestionLlamadas_Activity.this, getResources().getString(R.string.guardado), Toast.LENGTH_SHORT).show();
						editor.putInt("tiempoFlash", tiempoFlash);
				    	
						// primeravez is 1 (the default) until START starts the service and sets it
						// to 2; STOP puts it back to 1, so pressing START again does not start the
						// service a second time.
						int primeravez = configuracionLlamadas.getInt("primeravez", 1);
						
	
				    	if(primeravez==1)
				    	{
				    		editor.putInt("primeravez", 2).commit();
		        			startService(new Intent(GestionLlamadas_Activity.this, Servicio.class));
				    	}
					}
				}, 750);
			    
			    //FIN DE ESTA ACTIVITY
			    i = new Intent(GestionLlamadas_Activity.this, ColorFlashAlerts_Activity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
    }
	
	/**
	 * Night-mode values are committed here as soon as the other screen returns RESULT_OK, so they
	 * are kept even without pressing START; data and its extras must be present.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == MODO_NOCHE  && resultCode == RESULT_OK)
		{
			horaFrom = data.getExtras().getString("horaFrom");
			horaTo = data.getExtras().getString("horaTo");
			minutosFrom= data.getExtras().getString("minutosFrom");
			minutosTo = data.getExtras().getString("minutosTo");
			modoNoche = data.getExtras().getBoolean("modoNoche");
				
			editor.putBoolean("modoNoche", modoNoche);
			editor.putString("horaFrom", horaFrom);
			editor.putString("horaTo", horaTo);
			editor.putString("minutosFrom", minutosFrom);
			editor.putString("minutosTo", minutosTo);
			editor.commit();
			
		}
	}

	/**
	 * Back also goes to ColorFlashAlerts_Activity as a fresh task, and it clears the ad flag so
	 * the next opening of this screen skips the interstitial.
	 */
	public void onBackPressed() {
		StaticValues.LANZA_PUBLI = false;
		
		//FIN DE ESTA ACTIVITY
	    i = new Intent(GestionLlamadas_Activity.this, ColorFlashAlerts_Activity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	/**
	 * Releases the camera when the screen leaves the foreground, so a running test does not keep
	 * the torch on.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(camara!= null)
		{
			camara.stopPreview();
			camara.release();
			camara = null;
		}
	}
	
	
	/**
	 * Clearing vivo lets a running test loop end, and the banner is destroyed along with the
	 * screen.
	 */
	protected void onDestroy() {
		vivo = false;
		mInterstitialAd = null;
		mAdView.destroy();
		super.onDestroy();
		if(camara!= null)
		{
			camara.stopPreview();
			camara.release();
			camara = null;
		}
	}
	
	
	
	
	
	// HILO AUXILIAR PARA PROBAR EL FLASH
	private class HiloPrueba extends AsyncTask<Void, Integer, Boolean>
	{
		
		/**
		 * enciendoFlash tracks the phase inside the loop, fallido marks a failed camera open, and
		 * reintento marks the single retry task so its own failure does not start another.
		 */
		boolean enciendoFlash = false;
		boolean fallido= false;
		boolean reintento = false;
		
		/**
		 * Runs on the UI thread before the background loop. It opens the camera and turns the
		 * torch on at once. If any step throws, for example when no camera can be opened, vivo is
		 * cleared so doInBackground returns at once, and onPostExecute handles the failure.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				
			try{
				// INICIALIZO LA CAMARA
				camara = Camera.open();
				parametrosCamara = camara.getParameters();
				parametrosCamara.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camara.setParameters(parametrosCamara);
				camara.startPreview(); // YA ESTA LA CAMARA LISTA PARA CUANDO LA QUERAMOS USAR (ENCENDER, APAGAR, ...)
			}catch (Exception e) {
				Log.e("PRUEBA", "FALLA EL FLASH");
				fallido = true;
				vivo = false;
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Each pass turns the light on for tiempoFlash + 500 ms and off for as long; with
			// tiempoFlash 100 a full cycle is 1.2 s. vivo is checked only after both sleeps, so
			// stopping can take up to one full cycle.
			while(vivo)
			{
				if(!enciendoFlash){
					enciendoFlash = true;
					publishProgress(1);
					try {Thread.sleep(tiempoFlash+500);} catch (Exception e) {e.printStackTrace();}
					enciendoFlash = false;
					publishProgress(2);
					try {Thread.sleep(tiempoFlash+500);} catch (Exception e) {e.printStackTrace();}
					
				}
			}
			return true;
		}

		/**
		 * Runs on the UI thread, where the camera may be used: 1 sets torch mode and 2 sets it
		 * off. Each step has its own catch, so a camera already released elsewhere (camara null)
		 * only logs an error instead of crashing.
		 */
		@Override
		protected void onProgressUpdate(Integer... valores) {
			
			switch (valores[0]) {
			case 1:
				// ENCIENDO EL FLASH
				Log.e("PRUEBA", "ENCIENDO EL FLASH");
				try{
					parametrosCamara.setFlashMode(Parameters.FLASH_MODE_TORCH);
				}catch (Exception e) {
					e.printStackTrace();
				}
				try{
					camara.setParameters(parametrosCamara);
				}catch (Exception e) {
					Log.e("PRUEBA", "ERROR CON LOS PARAMETROS");
					
				}
				break;
				
			case 2:
				// APAGO EL FLASH
				Log.e("SERVICIO", "APAGO EL FLASH");
				try{
				parametrosCamara.setFlashMode(Parameters.FLASH_MODE_OFF);
				}catch (Exception e) {
					e.printStackTrace();
				}
				try{
					camara.setParameters(parametrosCamara);
				}catch (Exception e) {
					Log.e("PRUEBA", "ERROR CON LOS PARAMETROS");
				}
				break;
			}
		}
		
		
		/**
		 * Releases the camera if the task is cancelled rather than finishing.
		 */
		@Override
		protected void onCancelled() {
			try{
				if(camara!= null)
				{
					camara.stopPreview();
					camara.release();
					camara = null;
				}
			}catch (Exception e) {
				Log.e("PRUEBA", "HILO CANCELADO");
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			Log.e("PRUEBA", "HILO HA TERMINADO - APAGO EL FLASH");
			
			// After a failed open, each release is tried on its own so one exception doesn't skip
			// the other. The test is then tried once more; a second failure ends it.
			if(fallido)
			{
				fallido = false;
				try{
					// If the open itself failed, camara may still be null, and these calls then
					// throw exceptions that are caught and logged.
					camara.stopPreview();
				}catch (Exception e) {
					Log.e("PRUEBA", "DENTRO DE FALLO --> CAMARA.STOPPREVIEW()");
				}
				try{
					camara.release();
				}catch (Exception e) {
					Log.e("PRUEBA", "DENTRO DE FALLO --> CAMARA.RELEASE()");
				}
				
				camara = null;
				
				// reintento is set on the new task before execute, so a failure in the retry does
				// not start a third task.
				if (!reintento) {
					vivo = true;
					hilo = new HiloPrueba();
					hilo.reintento = true;
			        hilo.execute();
				}
				
			} else {
			//APAGO LA LINTERNA SI ES NECESARIO
			if(camara!= null)
			{
				// On a normal end the camera is released here, unless the TRY button, onPause or
				// onDestroy has already released it and set it to null.
				camara.stopPreview();
				camara.release();
				camara = null;
			}
			}
		}
		
	}
}
