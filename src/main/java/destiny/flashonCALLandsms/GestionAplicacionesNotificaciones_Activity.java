/*
 * Lists the launchable apps that request a permission whose name contains MESSAGE, and lets the
 * user check or uncheck each one. The choice is stored in the configuracionNotificaciones
 * preferences as one string of package names, each followed by " - ". onCreate reads that string
 * once to pre-check rows. Every Adaptador construction and every row toggle rebuilds the string
 * from the checked IconoApp entries and commits it. The select-all and unselect buttons therefore
 * persist their change by building a new adapter. Ads follow the same banner fallback and
 * alternating interstitial scheme as the menu screen.
 */
package destiny.flashonCALLandsms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import destiny.flashonCALLandsms.utils.IconoApp;
import destiny.flashoncallandsms.Splash.StartPage;
import destiny.flashonCALLandsms.utils.StaticValues;

import java.util.ArrayList;
import java.util.List;

public class GestionAplicacionesNotificaciones_Activity extends Activity {

	/**
	 * Both values divide the screen width in pixels. On a 1080 px screen the title gets 1080/9 =
	 * 120 px and the two button labels get 1080/15 = 72 px.
	 */
	int sizeTitulo = 9;
	int sizeTexto = 15;

	Intent i;

	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	
	Typeface font;
	TextView txt_titulo, txt_todas, txt_ninguna;
	ImageView img_btn_todas, img_btn_ninguna;

	RecyclerView rv;
	Adaptador adaptador;

	public List<IconoApp> iconos;
	List<ResolveInfo> appIntentList;
	/**
	 * Static so the inner adapter can load icons and labels. It is assigned in onCreate before any
	 * adapter is built.
	 */
	static PackageManager myPackageManager;
	
	SharedPreferences configuracionNotificaciones;
	Editor editor;
	
	
	/**
	 * Package names, each followed by " - ", for example "a.b - c.d - ". It is empty when nothing
	 * is selected.
	 */
	String cachoCadenaNotificaciones; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.gestion_aplicaciones_notificaciones);
		
		// The selection is read and written under the same key in this file.
		configuracionNotificaciones  = getSharedPreferences("configuracionNotificaciones", MODE_PRIVATE); 
		cachoCadenaNotificaciones = configuracionNotificaciones.getString("cachoCadenaNotificaciones", "");
		

		txt_titulo = (TextView) findViewById(R.id.txt_titulo);
		txt_todas = (TextView) findViewById(R.id.txt_todas);
		txt_ninguna = (TextView) findViewById(R.id.txt_ninguna);

		img_btn_todas = (ImageView) findViewById(R.id.img_btn_todas);
		img_btn_ninguna = (ImageView) findViewById(R.id.img_btn_ninguna);
		
		// Must be set before the adapter binds rows, because onBindViewHolder loads icons and
		// labels through it.
		myPackageManager = getPackageManager();

		rv = (RecyclerView) findViewById(R.id.rv);
		
		
		
		//GESTION DE LA PUBLICIDAD ADMOB
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(StaticValues.BANNER_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				LinearLayout mLinearLayout = (LinearLayout)findViewById(R.id.huecobanner);
				mLinearLayout.removeAllViews();
				mLinearLayout.addView(mAdView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode){

				Banner banner = new Banner(GestionAplicacionesNotificaciones_Activity.this);
				LinearLayout mLinearLayout = (LinearLayout)findViewById(R.id.huecobanner);
				if (mLinearLayout.getChildCount() == 0) mLinearLayout.addView(banner);
			}
		});

		// Same alternation as the menu screen: the interstitial is requested on one opening and
		// skipped on the next. The null check in onAdLoaded stops a late load from showing after
		// onDestroy.
		if (StaticValues.LANZA_PUBLI) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(StaticValues.INTERSTITIAL_ID);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					StartAppSDK.init(GestionAplicacionesNotificaciones_Activity.this, StaticValues.STARTAPP_ID, true);

					StartAppAd.showAd(GestionAplicacionesNotificaciones_Activity.this);
				}
			});
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(interstitialRequest);
			StaticValues.LANZA_PUBLI = false;

		} else {
			StaticValues.LANZA_PUBLI = true;
		}

		//GESTION DE LOS ICONOS
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		appIntentList = getPackageManager().queryIntentActivities(
				mainIntent, 0);

		// A span count of 1 makes the grid a single vertical column.
		GridLayoutManager llm = new GridLayoutManager(
				GestionAplicacionesNotificaciones_Activity.this, 1,
				GridLayoutManager.VERTICAL, false);
		rv.setLayoutManager(llm);

		iconos = new ArrayList<IconoApp>();
		

		
		  // Runs once for each launcher activity, so a package with several launcher activities is
		  // checked once per activity.
		  for (int i = 0; i < appIntentList.size(); i++) { 
			  
			  List<String> permisos = new ArrayList<String>(); 
		  
			  try {
		            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
		            PackageInfo info = getPackageManager().getPackageInfo(appIntentList.get(i).activityInfo.packageName, PackageManager.GET_PERMISSIONS);
		            String[] requestedPermissions = info.requestedPermissions;
		            for (int j = 0; j < requestedPermissions.length; j++) {
		            	if(requestedPermissions[j] != null){
		            		Log.e("PERMISOS", appIntentList.get(i).activityInfo.applicationInfo.loadLabel(myPackageManager).toString()  + " --> "+ requestedPermissions[j]);

		            		permisos.add(requestedPermissions[j]);
		            	}
		            }
		  
		   } catch (NameNotFoundException e) {
		        // On either exception, permisos stays empty or partly filled. An app that requests
		        // no permissions has a null array, so the NullPointerException catch leaves its
		        // list empty and the app is not listed.
		        e.printStackTrace();
		   }catch (NullPointerException ex) {
			   
		   }
			  
			  // Solo se listan las apps que piden algun permiso de mensajes
			  boolean mensajes = false;
		  
			  for (int j = 0; j < permisos.size(); j++) {
				  // This is a substring test. Any requested permission whose name includes MESSAGE
				  // in capitals sets the flag, and the loop does not stop at the first match.
				  if(permisos.get(j).contains("MESSAGE")){
					  mensajes = true;
				  }
			  }
			
		if(mensajes){
			Log.e("AVISO", "GUARDO APLICACION DE NOTIFICACIONES");
			IconoApp iconoApp = new IconoApp(appIntentList.get(i));
			// An app whose label is exactly "Mensajes" (case-sensitive) is left out even when it
			// requests such a permission.
			if(!appIntentList.get(i).activityInfo.applicationInfo.loadLabel(myPackageManager).toString().equals("Mensajes")){
				// This looks for the whole entry in the saved " - " joined string.
				if((" - " + cachoCadenaNotificaciones).contains(" - " + appIntentList.get(i).activityInfo.packageName + " - ")){

					// Example: the saved string "a.b - c.d - " becomes " - a.b - c.d - ". That
					// contains " - c.d - " but not " - b - ", so a package name that is only the
					// tail of another is not matched.
					iconoApp.setIsCheck(true);

				}
				iconos.add(iconoApp);
			}
		}
		  
			
		 
		  
		}
		
		// Building the adapter immediately rewrites the stored string from the checked rows. Saved
		// packages that are no longer listed are dropped from it here.
		adaptador = new Adaptador(
				GestionAplicacionesNotificaciones_Activity.this, iconos);
		rv.setAdapter(adaptador);
		

		


		//GESTION DE DISEÑO
		font = Typeface.createFromAsset(getAssets(),
				getResources().getString(R.string.nombre_fuente));
		txt_titulo
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDisplayMetrics().widthPixels
								/ sizeTitulo);
		txt_titulo.setText(getResources().getString(
				R.string.notis));
		txt_titulo.setTypeface(font);

		
		txt_todas
		.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getResources().getDisplayMetrics().widthPixels
						/ sizeTexto);
		txt_todas.setText(getResources().getString(R.string.select_all));
		txt_todas.setTypeface(font);

		txt_ninguna
		.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getResources().getDisplayMetrics().widthPixels
						/ sizeTexto);
		txt_ninguna.setText(getResources().getString(R.string.unselect));
		txt_ninguna.setTypeface(font);
		
		
		//GESTION DE PULSACIONES
		img_btn_todas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				cachoCadenaNotificaciones = "";
		
				for (int i = 0; i < iconos.size(); i++) {
					
					iconos.get(i).setIsCheck(true);
					
					// The string built here is rebuilt the same way, and committed, by the new
					// Adaptador's constructor below.
					cachoCadenaNotificaciones +=  iconos.get(i).getApp().activityInfo.packageName + " - ";
				}
				
				
				adaptador = new Adaptador(
						GestionAplicacionesNotificaciones_Activity.this, iconos);
				rv.setAdapter(adaptador);
				
			}
		});
		

		img_btn_ninguna.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The new Adaptador below commits this cleared selection, because every entry is
				// now unchecked.
				cachoCadenaNotificaciones = "";
				
				for (int i = 0; i < iconos.size(); i++) {
					iconos.get(i).setIsCheck(false);
				}
				
				adaptador = new Adaptador(
						GestionAplicacionesNotificaciones_Activity.this, iconos);
				rv.setAdapter(adaptador);
				
			}
		});

	}
	
	
	/**
	 * Shows one card per IconoApp with its icon, label and on/off image. It owns saving the
	 * selection: actualizarRegistro writes the checked packages to preferences whenever the
	 * adapter is built or a row is toggled.
	 */
	private class Adaptador extends RecyclerView.Adapter<Adaptador.FlashAlertsViewHolder> {

		private final List<IconoApp> iconoApp;
		Context c;

		public Adaptador(Context c,final List<IconoApp> iconoApp) {
			this.c = c;

			this.iconoApp = iconoApp;
			
			actualizarRegistro();
			
		}
		
		/**
		 * Rebuilds the outer cachoCadenaNotificaciones from scratch in list order. With a.b and
		 * c.d checked and e.f unchecked it becomes "a.b - c.d - ", and with none checked it
		 * becomes "". commit() writes it synchronously.
		 */
		private void actualizarRegistro(){
			
			cachoCadenaNotificaciones = "";
			Log.e("AVISO","Tamaño lista iconos --> " + iconoApp.size());
			for (int i = 0; i <  iconoApp.size(); i++) {
				if(iconoApp.get(i).isCheck()){
		    		cachoCadenaNotificaciones += iconoApp.get(i).getApp().activityInfo.packageName + " - ";
		    	}
			}
			Log.e("AVISO","Dentro de actualiar registro --> "+ cachoCadenaNotificaciones);
			
			editor = configuracionNotificaciones.edit();
	    	editor.putString("cachoCadenaNotificaciones", cachoCadenaNotificaciones);
	    	editor.commit();
			
	    	Log.e("AVISO", cachoCadenaNotificaciones);
			
		}

		@Override
		public FlashAlertsViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.card_view, viewGroup, false);
			return new FlashAlertsViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final FlashAlertsViewHolder holder,
				final int position) {
			
			holder.img_icono.setImageDrawable(iconoApp
					.get(position).getApp()
					.loadIcon(myPackageManager));
			holder.txt_nombre.setText(iconoApp
					.get(position).getApp().activityInfo.applicationInfo.loadLabel(myPackageManager)
							.toString());

			// The image is set on every bind because recycled holders keep the last row's image.
			if (iconoApp.get(position).isCheck()) {
				holder.img_activo_desactivo
						.setImageResource(R.mipmap.boton_on);
			} else {
				holder.img_activo_desactivo
						.setImageResource(R.mipmap.boton_off);
			}

			// The listener captures this bind's position. It flips the entry's flag, updates only
			// this row's image, and then saves the whole selection again.
			holder.img_activo_desactivo
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							iconoApp
									.get(position)
									.setIsCheck(
											!iconoApp.get(
													position).isCheck());

							if (iconoApp.get(position)
									.isCheck()) {
								holder.img_activo_desactivo
										.setImageResource(R.mipmap.boton_on);
							} else {
								holder.img_activo_desactivo
										.setImageResource(R.mipmap.boton_off);
							}
							
							actualizarRegistro();
						}
					});

		}

		@Override
		public int getItemCount() {
			// Reads the activity's iconos rather than iconoApp. Every Adaptador in this file is
			// built with that same list, so the two sizes match.
			return iconos.size();
		}

		public class FlashAlertsViewHolder extends RecyclerView.ViewHolder {
			ImageView img_icono, img_activo_desactivo;
			TextView txt_nombre;

			FlashAlertsViewHolder(View itemView) {
				super(itemView);

				img_icono = (ImageView) itemView.findViewById(R.id.img_icono);
				txt_nombre = (TextView) itemView.findViewById(R.id.txt_nombre);
				img_activo_desactivo = (ImageView) itemView
						.findViewById(R.id.img_activo_desactivo);
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		// Nulling the interstitial makes its onAdLoaded check fail if a load completes after the
		// activity is destroyed.
		mInterstitialAd = null;
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Clears the ad flag, then returns to StartPage as the root of a new task. The selection
		// is already saved, because every change commits it.
		StaticValues.LANZA_PUBLI = false;
		i = new Intent(this, StartPage.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();

	}

}
