/*
 * Lists the launcher entries of the messaging and contacts packages and lets the user switch each
 * one on or off. The checked package names are kept in SharedPreferences as one string under
 * "cachoCadenaMensajes". onCreate reads that string and marks matching entries, then hands the
 * list to the inner Adaptador. The adapter's constructor and each toggle rebuild and save the
 * string from the list's flags, and the all/none buttons set every flag and build a new adapter.
 * Whether an interstitial is shown alternates across creations of the screen through the static
 * StaticValues.LANZA_PUBLI flag.
 */
package destiny.flashonCALLandsms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

public class GestionAplicacionesSms_Activity extends Activity {
    // VARIABLES PUBLICIDAD
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    // VARIABLES PROPIA APP
    SharedPreferences configuracionMensajes;
    SharedPreferences.Editor editor;
    /**
     * Holds each checked package name followed by " - ", for example "com.android.mms -
     * com.android.contacts - ", in the order of the list.
     */
    String cachoCadenaMensajes;

    /**
     * These are divisors of the screen width, not point sizes: on a 1080 px wide screen the title
     * gets 1080/9 = 120 px and the button texts 1080/15 = 72 px.
     */
    int sizeTitulo = 9;
    int sizeTexto = 15;

    TextView txt_todas, txt_titulo;
    TextView txt_ninguna;
    ImageView img_btn_todas, img_btn_ninguna;

    Intent i;

    /**
     * Static so the adapter's onBindViewHolder can load icons and labels; it is assigned in
     * onCreate before the adapter is built.
     */
    static PackageManager myPackageManager;
    // GESTION LISTADO
    List<ResolveInfo> appIntentList;
    /**
     * The same list instance is passed to every Adaptador, so flags set here or by the adapter
     * survive the adapter being rebuilt.
     */
    List<IconoApp> iconos;
    Adaptador adaptador;
    RecyclerView rv;
    /**
     * Counts the launcher entries of the contacts package seen so far, to pick which one is shown.
     */
    int cont;

   // GESTION FUENTE
   Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gestion_aplicaciones_sms);

        // RECUPERO LAS SETTINGS
        configuracionMensajes = getSharedPreferences("configuracionMensajes", MODE_PRIVATE);
        // With nothing saved the default is empty, so no entry matches below and every entry
        // starts unchecked.
        cachoCadenaMensajes = configuracionMensajes.getString("cachoCadenaMensajes", "");


        txt_titulo = (TextView) findViewById(R.id.txt_titulo);
        txt_todas = (TextView) findViewById(R.id.txt_todas);
        txt_ninguna = (TextView) findViewById(R.id.txt_ninguna);
        img_btn_todas = (ImageView)findViewById(R.id.img_btn_todas);
        img_btn_ninguna = (ImageView) findViewById(R.id.img_btn_ninguna);

        // INICIALIZO LA PUBLICIDAD
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(StaticValues.BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // CARGO BANNER
                LinearLayout layout = (LinearLayout) findViewById(R.id.huecobanner);
                // Clearing the slot first lets a loaded ad replace a fallback banner added
                // earlier.
                layout.removeAllViews();
                layout.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
                Banner banner = new Banner(GestionAplicacionesSms_Activity.this);
                LinearLayout layout = (LinearLayout) findViewById(R.id.huecobanner);
                // The fallback banner is added only to an empty slot, so it never sits beside an
                // ad that already loaded.
                if (layout.getChildCount() == 0) layout.addView(banner);

            }
        });

        // If the flag is set, the interstitial is requested and the flag is cleared; if not, it is
        // only set again. Successive creations of this screen therefore alternate between showing
        // and skipping it.
        if (StaticValues.LANZA_PUBLI) {

            mInterstitialAd = new InterstitialAd(this);
            // LLAMO A LA PUBLICIDAD
            mInterstitialAd.setAdUnitId(StaticValues.INTERSTITIAL_ID);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The interstitial is shown as soon as it loads, and only if the activity has
                    // not nulled it in onDestroy.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorcode) {
                    // On failure the StartApp SDK is initialised here and its ad is shown in place
                    // of the interstitial.
                    StartAppSDK.init(GestionAplicacionesSms_Activity.this, StaticValues.STARTAPP_ID, true);
                    StartAppAd.showAd(GestionAplicacionesSms_Activity.this);
                }
            });

            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            // anulo la llamada
             StaticValues.LANZA_PUBLI = false;
        } else {
            StaticValues.LANZA_PUBLI = true;
        }

        // GESTIONO LA SELECCION DE APLICACIONES INSTALADAS
        // recupero los paquetes de las aplicaciones que tengo instaladas por si coincide alguna de las almacenadas por el usuario y las marco como check
        myPackageManager = getPackageManager();
        rv = (RecyclerView) findViewById(R.id.rv);

        // Each result is one launcher activity, so a package with several launcher activities
        // appears several times in appIntentList.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        appIntentList = getPackageManager().queryIntentActivities(intent, 0);
        // A single column turns the grid into a plain vertical list.
        int numberOfColumns = 1;
        GridLayoutManager manager = new GridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        cont = 0;
        iconos = new ArrayList<IconoApp>();
        for (int i = 0; i < appIntentList.size(); i++) {
            Log.e("AVISO", "GUARDO APLICACION DE MENSAJES");
            IconoApp iconoApp = new IconoApp(appIntentList.get(i));

            // Every launcher entry of the messaging package is added. Prefixing the stored string
            // with " - " lets its first name match too: "com.android.mms - " becomes " -
            // com.android.mms - ", which contains " - com.android.mms - ".
            if (appIntentList.get(i).activityInfo.packageName.equals("com.android.mms")) {
                // This looks for the whole entry in the " - " joined string.
                if ((" - " + cachoCadenaMensajes).contains(" - " + appIntentList.get(i).activityInfo.packageName + " - ")) {
                    // SI contiene la cadena relaccionada con la aplicacion de sms la insertamos como check
                    iconoApp.setIsCheck(true);
                }
                iconos.add(iconoApp);
            } else if (appIntentList.get(i).activityInfo.packageName.equals("com.android.contacts")) {
                if ((" - " + cachoCadenaMensajes).contains(" - " + appIntentList.get(i).activityInfo.packageName + " - ")) {
                    // Insertamos la aplicacion de contactos como check
                    iconoApp.setIsCheck(true);
                }
                if (cont == 2) {  // sólo se agrega la tercera coincidencia de contactos
                    iconos.add(iconoApp);
                }
                // The count is raised after the test, so the first contacts entry is tested with
                // 0, the third with 2, and a fourth or later is never added.
                cont++;
            }
        }

        // Building the adapter saves the string again from this list, so any stored name with no
        // entry in the list is dropped from the preferences.
        adaptador = new Adaptador(GestionAplicacionesSms_Activity.this, iconos);
        rv.setAdapter(adaptador);

        // GESTIONO LA FUENTE
        font = Typeface.createFromAsset(this.getAssets(), getResources().getString(R.string.nombre_fuente));

        txt_titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / sizeTitulo);
        txt_titulo.setText(getResources().getString(R.string.mensajes));
        txt_titulo.setTypeface(font);
        txt_todas.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / sizeTexto);
        txt_todas.setText(getResources().getString(R.string.select_all));
        txt_todas.setTypeface(font);

        txt_ninguna.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDisplayMetrics().widthPixels/sizeTexto);
        txt_ninguna.setText(getResources().getString(R.string.unselect));
        txt_ninguna.setTypeface(font);

        img_btn_todas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < iconos.size(); i++) {
                    iconos.get(i).setIsCheck(true);
                }
                // A fresh adapter is built rather than notifying the old one; its constructor
                // saves the all-checked string and the list is redrawn.
                adaptador = new Adaptador(GestionAplicacionesSms_Activity.this, iconos);
                rv.setAdapter(adaptador);
            }
        });

        img_btn_ninguna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < iconos.size(); i++) {
                    iconos.get(i).setIsCheck(false);
                }
                // Same as the select-all path, but the constructor saves an empty string because
                // no entry is checked.
                adaptador = new Adaptador(GestionAplicacionesSms_Activity.this, iconos);
                rv.setAdapter(adaptador);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Nulling the interstitial makes its pending onAdLoaded skip show() once the activity is
        // gone.
        mInterstitialAd = null;
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Desactivo el lanzamiento de la publicidad
        StaticValues.LANZA_PUBLI = false;
        i = new Intent(this, StartPage.class);
        // StartPage opens in a new task with the old back stack cleared, and finish() ends this
        // screen as well.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    // CLASE PRIVADA Adaptador DEL CARD VIEW
    private class Adaptador extends RecyclerView.Adapter<Adaptador.FlashAlertsViewHolder> {
        /**
         * This is the activity's iconos list, not a copy, so toggles made here change the entries
         * the buttons loop over.
         */
        private final List<IconoApp> iconoApp;
        Context c;

        public Adaptador( Context c, List<IconoApp> iconoApp) {
            this.c = c;
            this.iconoApp = iconoApp;
            // ACTUALIZO EL REGISTRO
            actualizarRegistro();
        }

        // METODO ACTUALIZAR REGISTRO EN EL FICHERO DE SHARED PREFERENCES
        private void actualizarRegistro() {
            // The string is rebuilt from scratch on each call. With the messaging and contacts
            // entries both checked it becomes "com.android.mms - com.android.contacts - ", and
            // with none checked it is empty.
            cachoCadenaMensajes = "";
            // RECORRO TODO EL ARRAY Y MONTO LA CADENA PARA LUEGO INTRODICIRLA EN EL SHARED PREFERENCES
            for (int i = 0; i < iconoApp.size(); i++) {
                if (iconoApp.get(i).isCheck()) {
                    cachoCadenaMensajes = cachoCadenaMensajes + iconoApp.get(i).getApp().activityInfo.packageName + " - ";
                }
            }
            editor = configuracionMensajes.edit();
            editor.putString("cachoCadenaMensajes", cachoCadenaMensajes);
            // commit writes synchronously, so the value is on disk before the method returns.
            editor.commit();
            Log.e("AVISO", cachoCadenaMensajes);
        }

        @Override
        public FlashAlertsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view, viewGroup, false);
            return new FlashAlertsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final FlashAlertsViewHolder holder, final int position) {
            // Icon and label come from the static myPackageManager assigned in onCreate.
            holder.img_icono.setImageDrawable(iconoApp.get(position).getApp().loadIcon(myPackageManager));
            holder.txt_nombre.setText(iconoApp.get(position).getApp().activityInfo.applicationInfo.loadLabel(myPackageManager).toString());
            if (iconoApp.get(position).isCheck()) {
                holder.img_activo_desactivo.setImageResource(R.mipmap.boton_on);
            } else {
                holder.img_activo_desactivo.setImageResource(R.mipmap.boton_off);
            }

            // A new listener is attached on each bind and captures this position. It flips that
            // entry's flag, swaps the on/off image to match, and saves the whole string again.
            holder.img_activo_desactivo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iconoApp.get(position).setIsCheck(!iconoApp.get(position).isCheck());
                    if (iconoApp.get(position).isCheck()) {
                        holder.img_activo_desactivo.setImageResource(R.mipmap.boton_on);
                    } else {
                        holder.img_activo_desactivo.setImageResource(R.mipmap.boton_off);
                    }
                    actualizarRegistro();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the outer iconos, which is the same list the adapter holds, so
            // the two never differ.
            return iconos.size();
        }

        public class FlashAlertsViewHolder extends RecyclerView.ViewHolder {
            ImageView img_icono;
            TextView txt_nombre;
            ImageView img_activo_desactivo;

            /**
             * The three views are found once per holder in the card_view layout and reused each
             * time the holder is bound.
             */
            FlashAlertsViewHolder(View itemView) {
                super(itemView);
                img_icono = (ImageView) itemView.findViewById(R.id.img_icono);
                txt_nombre = (TextView) itemView.findViewById(R.id.txt_nombre);
                img_activo_desactivo = (ImageView) itemView.findViewById(R.id.img_activo_desactivo);
            }
        }
    }
    // FIN CLASE Adaptador DEL CARD VIEW
}
