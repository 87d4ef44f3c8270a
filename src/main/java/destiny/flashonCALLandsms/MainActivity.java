/*
 * Acts as the entry screen. It starts crash reporting, closes itself when it was only brought back
 * to front, and otherwise sets up the ad SDKs, a banner and a single settings button. The button
 * calls pulsoMain, which replaces the whole task with StartPage. Setting StaticValues.LANZA_PUBLI
 * to true here arms the interstitial alternation used by the screens that check it. Back asks for
 * confirmation before closing.
 */
package destiny.flashonCALLandsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import destiny.flashoncallandsms.Splash.StartPage;
import destiny.flashonCALLandsms.utils.StaticValues;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends Activity {
    SharedPreferences configuracionLlamadas, configuracionMensajes, configuracionNotificaciones;

    // Declare Variable
    LinearLayout ll_fondo;
    Intent i;
    ImageView img_setting;
    TextView txt_setting;

    Typeface font;

    private AdView mAdView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crashlytics reporting through Fabric starts before the early-exit check, so even a
        // duplicate that finishes at once initializes it.
        Fabric.with(this, new Crashlytics());

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // the app was only brought back to front, close this duplicate instance
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_main);


        // Resets the alternation so the next screen that checks the flag requests an interstitial.
        StaticValues.LANZA_PUBLI = true;
        //iniciando app
        StartAppAd.disableSplash();
        // The ad SDKs are initialized before the banner below requests an ad.
        MobileAds.initialize(this, StaticValues.APP_ID);
        StartAppSDK.init(this, StaticValues.STARTAPP_ID, false);

        //realizo la inicializacion de las preferencias guardadas
        configuracionLlamadas = this.getSharedPreferences("configuracionLlamadas", Context.MODE_PRIVATE);
        configuracionMensajes = this.getSharedPreferences("configuracionMensajes", Context.MODE_PRIVATE);
        configuracionNotificaciones = this.getSharedPreferences("configuracionNotificaciones", Context.MODE_PRIVATE);

        ll_fondo = (LinearLayout) findViewById(R.id.ll_fondo);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        txt_setting = (TextView) findViewById(R.id.txt_setting);

        // The label size is a twelfth of the screen width, e.g. 1080 px gives 90 px.
        txt_setting.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.this.getResources().getDisplayMetrics().widthPixels / 12);
        txt_setting.setText(MainActivity.this.getResources().getString(R.string.main_menu));

        font = Typeface.createFromAsset(getAssets(), MainActivity.this.getResources().getString(R.string.nombre_fuente));
        txt_setting.setTypeface(font);

        //ANUNCIO
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(StaticValues.BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Replaces any fallback banner already in the slot with the loaded one.
                LinearLayout ll_huecoBanner = (LinearLayout) MainActivity.this.findViewById(R.id.huecobanner);
                ll_huecoBanner.removeAllViews();
                ll_huecoBanner.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Banner banner = new Banner(MainActivity.this);
                LinearLayout ll_huecoBanner = (LinearLayout) MainActivity.this.findViewById(R.id.huecobanner);
                // The StartApp banner goes in only when the slot is empty, so it never stacks.
                if (ll_huecoBanner.getChildCount() == 0) ll_huecoBanner.addView(banner);
            }

        });


        //opcion en el nuevo menu que acaba de aparecer
        img_setting.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                pulsoMain();

            }

        });

    }

    /**
     * Opens StartPage as the sole activity of a new task; finish also ends this screen.
     */
    public void pulsoMain(){
        i=new Intent(MainActivity.this,StartPage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }


    @Override
    protected void onDestroy() {
        // mAdView is null when onCreate returned early for a brought-to-front duplicate, hence the
        // check.
        if (mAdView != null) mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //el boton de atrás, de momento lo dejaremos para salir de la aplicacion

        //sale pedir confirmacion
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit ?");
        // The dialog cannot be dismissed by back or by an outside tap, so the user must choose Yes
        // or No.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes finishes only this activity.
                MainActivity.this.finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });
        builder.show();

    }


}
