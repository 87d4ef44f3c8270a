/*
 * Shows an information screen with four message texts and Cancel and Done buttons, then guides the
 * user into the system accessibility settings. Cancel returns to
 * GestionMensajesNotificaciones_Activity with esSms. Done opens the accessibility settings for a
 * result. When that screen returns, onActivityResult asks isAccessibilitySettingsOn whether one
 * specific accessibility service is enabled and, if so, moves on to the SMS or the notifications
 * app-management screen according to esSms. Ads follow the same pattern as the other screens: a
 * banner with a StartApp fallback, and an interstitial on alternate openings driven by
 * StaticValues.LANZA_PUBLI.
 */
package destiny.flashonCALLandsms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

public class Informacion_Activity extends Activity {

    /**
     * Width divisors for text sizes, e.g. a 1080 px screen gives 90 px for the title and button
     * labels (1080/12) and 63 px for the messages (1080/17, truncated).
     */
    int sizeTitulo=12, sizeTexto=17, tiempoFlash;
    Typeface font;
    TextView txt_titulo, txt_mensaje1, txt_mensaje2, txt_mensaje3, txt_mensaje4, txt_cancel, txt_done;
    ImageView img_btn_cancel, img_btn_done;
    Intent i;
    boolean esSms, tieneSonido, tieneVibracion;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.informacion);

        // The intent must carry extras; absent booleans read as false and an absent tiempoFlash
        // reads as 0.
        esSms=getIntent().getExtras().getBoolean("esSms");
        tieneSonido=getIntent().getExtras().getBoolean("tieneSonido");
        tieneVibracion=getIntent().getExtras().getBoolean("tieneVibracion");
        tiempoFlash=getIntent().getExtras().getInt("tiempoFlash");

        txt_titulo = (TextView) findViewById(R.id.txt_titulo);
        txt_mensaje1 = (TextView) findViewById(R.id.txt_mensaje1);
        txt_mensaje2 = (TextView) findViewById(R.id.txt_mensaje2);
        txt_mensaje3 = (TextView) findViewById(R.id.txt_mensaje3);
        txt_mensaje4 = (TextView) findViewById(R.id.txt_mensaje4);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_done = (TextView) findViewById(R.id.txt_done);

        //publi
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(StaticValues.BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Swaps out any fallback banner already in the slot for the loaded one.
                LinearLayout ll_huecoBanner = (LinearLayout) Informacion_Activity.this.findViewById(R.id.huecobanner);
                ll_huecoBanner.removeAllViews();
                ll_huecoBanner.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Banner banner = new Banner(Informacion_Activity.this);
                LinearLayout ll_huecoBanner = (LinearLayout) Informacion_Activity.this.findViewById(R.id.huecobanner);
                // The fallback is added only into an empty slot, so repeated failures do not stack
                // banners.
                if (ll_huecoBanner.getChildCount() == 0) ll_huecoBanner.addView(banner);
            }

        });

        // The flag alternates: an interstitial is requested and the flag cleared when it is true,
        // otherwise the flag is only set, so interstitials come on every second opening.
        if (StaticValues.LANZA_PUBLI) {
            // PREPARO UN INTERTISTIAL...
            // Prepare the Interstitial Ad
            mInterstitialAd = new InterstitialAd(Informacion_Activity.this);
            // Insert the Ad Unit ID
            mInterstitialAd.setAdUnitId(StaticValues.INTERSTITIAL_ID);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // onDestroy nulls the field, so a load completing after the screen closes is
                    // not shown.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Fall back to a StartApp interstitial
                    StartAppSDK.init(Informacion_Activity.this, StaticValues.STARTAPP_ID, true);
                    StartAppAd.showAd(Informacion_Activity.this);
                }
            });

            // Load ads into Interstitial Ads
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            StaticValues.LANZA_PUBLI = false;
        }else{
            StaticValues.LANZA_PUBLI=true;
        }

        img_btn_cancel = (ImageView) findViewById(R.id.img_btn_cancel);
        img_btn_done = (ImageView) findViewById(R.id.img_btn_done);

        font = Typeface.createFromAsset(getAssets(), Informacion_Activity.this.getResources().getString(R.string.nombre_fuente));

        txt_titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Informacion_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTitulo);
        txt_titulo.setText(Informacion_Activity.this.getResources().getString(R.string.titulo_info));
        txt_titulo.setTypeface(font);

        txt_mensaje1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Informacion_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_mensaje1.setText(Informacion_Activity.this.getResources().getString(R.string.info_1));

        txt_mensaje2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Informacion_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_mensaje2.setText(Informacion_Activity.this.getResources().getString(R.string.info_2));

        txt_mensaje3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Informacion_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_mensaje3.setText(Informacion_Activity.this.getResources().getString(R.string.info_3));

        txt_mensaje4.setTextSize(TypedValue.COMPLEX_UNIT_PX, Informacion_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_mensaje4.setText(Informacion_Activity.this.getResources().getString(R.string.info_4));

        // The button labels share the title size and font.
        txt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Informacion_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTitulo);
        txt_cancel.setText(Informacion_Activity.this.getResources().getString(R.string.cancelar));
        txt_cancel.setTypeface(font);

        txt_done.setTextSize(TypedValue.COMPLEX_UNIT_PX, Informacion_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTitulo);
        txt_done.setText(Informacion_Activity.this.getResources().getString(R.string.hecho));
        txt_done.setTypeface(font);

        img_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new instance carrying only esSms; unlike the back button, no
                // task-clearing flags are set.
                i=new Intent(Informacion_Activity.this, GestionMensajesNotificaciones_Activity.class);
                i.putExtra("esSms", esSms);
                Informacion_Activity.this.startActivity(i);
                // Zero animation resources make the switch to the next screen immediate.
                Informacion_Activity.this.overridePendingTransition(0, 0);
                Informacion_Activity.this.finish();
            }
        });


        img_btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system list of accessibility services, where the user has to switch
                // the service on by hand.
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivityForResult(intent, 123); // 123 es un numero inventado... el codigo con el que se responde, valdria cualquiera, no tiene ninguna logica
            }
        });
    }

    /**
     * Runs whenever the settings screen returns, whatever the request and result codes, because
     * the outcome is read from the secure settings instead.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent intent) {

        // No debo comprobar el codigo de respuesta
        if (isAccessibilitySettingsOn(Informacion_Activity.this)) {
            // With the service on, esSms picks the next screen and this one finishes; with it off
            // nothing happens, and the user stays here and can press Done again.
            if (esSms){
                i=new Intent(Informacion_Activity.this, GestionAplicacionesSms_Activity.class);
                startActivity(i);
                finish();
            }else{
                i=new Intent(Informacion_Activity.this, GestionAplicacionesNotificaciones_Activity.class);
                startActivity(i);
                finish();
            }
        }

    }

    /**
     * Returns true only when accessibility is globally enabled (value 1) and the enabled-services
     * list contains the component name below, compared ignoring case; every other path returns
     * false.
     */
    private boolean isAccessibilitySettingsOn(Context mContext) {
        Log.e("AVISO", "ENTRO A COMPROBAR SI TIENE LOS SETINGS BIEN");
        // Stays 0 if the setting is missing, which the check below treats as disabled.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("tag", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("tag", "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        // The enabled-services setting is a colon-separated list of package/class names, e.g.
        // "a.b/a.b.S1:c.d/c.d.S2" splits into two entries, each compared whole.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v("tag", "***ACCESSIBILIY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A null list means no enabled services, so the method falls through to false.
            if (settingValue != null) {

                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();

                    Log.v("tag", "-------------- > accessabilityService :: " + accessabilityService);
                    // The match is on the full component name, so a different package or class
                    // path does not count.
                    if (accessabilityService.equalsIgnoreCase("com.Unidroid.flash.on.call.sms/destiny.flashonCALLandsms.receptor.ReceptorNotificaciones")) {
                        Log.v("tag", "We've found the correct setting - accessibility is switched on!");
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
    protected void onDestroy() {
        // Cleared before teardown so the interstitial listener's null check holds.
        mInterstitialAd=null;
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag lets the next screen skip its interstitial and set the flag back to
        // true.
        StaticValues.LANZA_PUBLI = false;
        i = new Intent(Informacion_Activity.this, GestionMensajesNotificaciones_Activity.class);
        // These flags clear the task so the started screen becomes its only activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("esSms", esSms);
        startActivity(i);
        finish();
    }

}
