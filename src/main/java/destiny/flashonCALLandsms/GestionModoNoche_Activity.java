/*
 * Lets the user edit a night-mode time window and an on/off switch for the mode named by the esSms
 * extra. onCreate reads the start and end hour and minute strings, the night-mode flag and esSms
 * from the launching intent and shows them. It then wires two time pickers and a toggle that
 * update those fields in place. A banner slot is filled by a Google Mobile Ads banner, or by a
 * StartApp banner if that fails, and an interstitial is requested on alternate openings through
 * the shared StaticValues.LANZA_PUBLI flag. Pressing back packs the edited values into a result
 * intent under the same extra keys and finishes.
 */
package destiny.flashonCALLandsms;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import destiny.flashonCALLandsms.utils.StaticValues;

public class GestionModoNoche_Activity extends Activity {

    /**
     * Divisors of the screen width in pixels used for text sizes: title at width/8 and other text
     * at width/14, e.g. a 1080 px wide screen gives 135 px and 77 px (integer division drops 77.14
     * to 77).
     */
    int sizeTitulo=8, sizeTexto=14;
    Typeface font;
    TextView txt_titulo, txt_mensaje, txt_from, txt_to;
    EditText etxt_from, etxt_to;
    ImageView img_activar, img_pulsa_from, img_pulsa_to;
    /**
     * Night-mode switch state; it starts from the intent, is flipped by img_activar and is
     * returned on back.
     */
    boolean modoNoche;
    boolean esSms;
    Intent i;
    /**
     * Hour and minute kept as separate strings so the pickers can parse them back; after a pick,
     * minutes are stored zero-padded to two digits and hours are not.
     */
    String horaFrom, horaTo, minutosFrom, minutosTo;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gestion_modo_noche);

        // The launching intent must carry extras, and these strings must be numeric because the
        // pickers later parse them with Integer.parseInt.
        horaFrom=getIntent().getExtras().getString("horaFrom");
        horaTo=getIntent().getExtras().getString("horaTo");
        minutosFrom=getIntent().getExtras().getString("minutosFrom");
        minutosTo=getIntent().getExtras().getString("minutosTo");
        // getBoolean yields false when a key is absent.
        modoNoche=getIntent().getExtras().getBoolean("modoNoche");
        esSms=getIntent().getExtras().getBoolean("esSms");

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
                // Replaces whatever is in the slot, including a StartApp banner added by an
                // earlier failure, with the loaded banner.
                LinearLayout ll_huecoBanner = (LinearLayout) GestionModoNoche_Activity.this.findViewById(R.id.huecobanner);
                ll_huecoBanner.removeAllViews();
                ll_huecoBanner.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Banner banner = new Banner(GestionModoNoche_Activity.this);
                LinearLayout ll_huecoBanner = (LinearLayout) GestionModoNoche_Activity.this.findViewById(R.id.huecobanner);
                // The fallback is added only when the slot is empty, so repeated failures do not
                // stack banners.
                if (ll_huecoBanner.getChildCount() == 0) ll_huecoBanner.addView(banner);
            }

        });

        // LANZA_PUBLI alternates across screen openings: when it is true, an interstitial is
        // requested and the flag is cleared; otherwise the flag is set. As a result, every second
        // opening of a screen that uses this check gets an interstitial.
        if (StaticValues.LANZA_PUBLI) {
            // PREPARO UN INTERTISTIAL...
            // Prepare the Interstitial Ad
            mInterstitialAd = new InterstitialAd(GestionModoNoche_Activity.this);
            // Insert the Ad Unit ID
            mInterstitialAd.setAdUnitId(StaticValues.INTERSTITIAL_ID);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // onDestroy nulls this field, so a load that finishes after the activity is
                    // gone is not shown.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Fall back to a StartApp interstitial
                    StartAppSDK.init(GestionModoNoche_Activity.this, StaticValues.STARTAPP_ID, true);
                    StartAppAd.showAd(GestionModoNoche_Activity.this);
                }
            });

            // Load ads into Interstitial Ads
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            StaticValues.LANZA_PUBLI = false;
        }else{
            StaticValues.LANZA_PUBLI=true;
        }

        Log.e("MODONOCHE", "ES UN MENSAJE --> " + esSms);

        txt_titulo = (TextView) findViewById(R.id.txt_titulo);
        txt_mensaje = (TextView) findViewById(R.id.txt_mensaje);
        txt_from = (TextView) findViewById(R.id.txt_from);
        txt_to = (TextView) findViewById(R.id.txt_to);
        etxt_from = (EditText) findViewById(R.id.etxt_from);
        etxt_to = (EditText) findViewById(R.id.etxt_to);
        img_activar = (ImageView) findViewById(R.id.img_activar);
        img_pulsa_from = (ImageView) findViewById(R.id.img_pulsa_from);
        img_pulsa_to = (ImageView) findViewById(R.id.img_pulsa_to);

        // The font file name comes from a string resource and is loaded from assets; only the
        // title uses it.
        font = Typeface.createFromAsset(getAssets(), GestionModoNoche_Activity.this.getResources().getString(R.string.nombre_fuente));

        etxt_from.setText(horaFrom + ":" + minutosFrom);
        etxt_from.setTextSize(TypedValue.COMPLEX_UNIT_PX, GestionModoNoche_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        etxt_to.setText(horaTo + ":" + minutosTo);
        etxt_to.setTextSize(TypedValue.COMPLEX_UNIT_PX, GestionModoNoche_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTexto);

        txt_titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, GestionModoNoche_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTitulo);
        txt_titulo.setText(GestionModoNoche_Activity.this.getResources().getString(R.string.noche));
        txt_titulo.setTypeface(font);

        txt_mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, GestionModoNoche_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_mensaje.setText(GestionModoNoche_Activity.this.getResources().getString(R.string.mensaje_night));

        txt_from.setTextSize(TypedValue.COMPLEX_UNIT_PX, GestionModoNoche_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_from.setText(GestionModoNoche_Activity.this.getResources().getString(R.string.from));

        txt_to.setTextSize(TypedValue.COMPLEX_UNIT_PX, GestionModoNoche_Activity.this.getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_to.setText(GestionModoNoche_Activity.this.getResources().getString(R.string.to));

        // The initial toggle image mirrors the flag received in the intent.
        if (modoNoche) {
            img_activar.setImageResource(R.mipmap.boton_on);
        } else {
            img_activar.setImageResource(R.mipmap.boton_off);
        }

        img_pulsa_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the dialog here, using horaFrom and minutosFrom as the initialization values
                int hour = Integer.parseInt(horaFrom);
                // Seeds the picker with the current start time; a non-numeric string makes
                // parseInt throw here.
                int minutes = Integer.parseInt(minutosFrom);
                // The last argument, true, opens the picker in 24-hour mode, so hora runs 0 to 23.
                TimePickerDialog timePickerDialog = new TimePickerDialog(GestionModoNoche_Activity.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hora, int minuto)
                    {
                        // Minutes under 10 get a leading zero for display and storage, e.g. hora 7
                        // and minuto 5 give "7:05" and minutosFrom "05"; parseInt reads "05" back
                        // as 5 on the next open. Hours stay unpadded.
                        if (minuto < 10)
                        {
                            etxt_from.setText(hora + ":0" + minuto); // this is for display
                            horaFrom = String.valueOf(hora);
                            minutosFrom = "0" + String.valueOf(minuto);
                        }
                        else
                        {
                            etxt_from.setText(hora + ":" + minuto); // this is for display
                            horaFrom = String.valueOf(hora);
                            minutosFrom = String.valueOf(minuto);
                        }
                    }
                }, hour, minutes, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();

            }
        });

        // Same flow as the start picker, but it reads and writes the end-time fields and etxt_to.
        img_pulsa_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the dialog here using horaTo and minutosTo as the initialization values
                int hour = Integer.parseInt(horaTo);
                int minutes = Integer.parseInt(minutosTo);
                TimePickerDialog timePickerDialog = new TimePickerDialog(GestionModoNoche_Activity.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hora, int minuto)
                    {
                        if (minuto < 10)
                        {
                            etxt_to.setText(hora + ":0" + minuto); // this is for display
                            horaTo = String.valueOf(hora);
                            minutosTo = "0" + String.valueOf(minuto);
                        }
                        else
                        {
                            etxt_to.setText(hora + ":" + minuto); // this is for display
                            horaTo = String.valueOf(hora);
                            minutosTo = String.valueOf(minuto);
                        }

                    }
                }, hour, minutes, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        img_activar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the in-memory flag and image change; the new value leaves this screen
                // through onBackPressed.
                if (modoNoche) {
                    modoNoche=false;
                    img_activar.setImageResource(R.mipmap.boton_off);
                } else {
                    modoNoche=true;
                    img_activar.setImageResource(R.mipmap.boton_on);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared first so the interstitial listener's null check stops a late show.
        mInterstitialAd=null;
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag makes the next screen that checks it skip its interstitial and set the
        // flag back to true.
        StaticValues.LANZA_PUBLI = false;
        i = new Intent(GestionModoNoche_Activity.this, GestionMensajesNotificaciones_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("esSms", esSms);
        i.putExtra("horaTo", horaTo);
        i.putExtra("minutosTo", minutosTo);
        i.putExtra("horaFrom", horaFrom);
        i.putExtra("minutosFrom", minutosFrom);
        i.putExtra("modoNoche", modoNoche);
        // The intent is passed to setResult, not started, so the caller receives these extras as
        // result data.
        setResult(RESULT_OK,i);
        finish();
    }

}
