/*
 * Shows a full-screen menu with three choices: calls, SMS and notifications. Each choice opens its
 * settings screen in a fresh task and closes this one. Text sizes are set from the screen width.
 * An AdMob banner fills the banner slot, or a StartApp banner does if AdMob fails. An interstitial
 * is requested only when the shared StaticValues.LANZA_PUBLI flag is set. SMS and notifications
 * open the same activity, told apart by the boolean esSms extra.
 */
package destiny.flashonCALLandsms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

import destiny.flashoncallandsms.Splash.StartPage;
import destiny.flashonCALLandsms.utils.StaticValues;

public class ColorFlashAlerts_Activity extends Activity {

	/**
	 * Both values divide the screen width in pixels, with integer division. On a 1080 px wide
	 * screen the title gets 1080/8 = 135 px text and each option label gets 1080/12 = 90 px.
	 */
	int sizeTitulo = 8;
	int sizeBoton = 12;

	Intent i;

	private InterstitialAd mInterstitialAd;
	private AdView mAdView;

	Typeface font;
	ImageView img_calls, img_sms, img_notis;
	TextView txt_titulo, txt_calls, txt_sms, txt_notis;
	boolean esSms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This has to come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.color_flash_alerts);

		img_calls = (ImageView) findViewById(R.id.img_calls);
		img_sms = (ImageView) findViewById(R.id.img_sms);
		img_notis = (ImageView) findViewById(R.id.img_notis);

		txt_titulo = (TextView) findViewById(R.id.txt_titulo);
		txt_calls = (TextView) findViewById(R.id.txt_calls);
		txt_sms = (TextView) findViewById(R.id.txt_sms);
		txt_notis = (TextView) findViewById(R.id.txt_notis);

		font = Typeface.createFromAsset(getAssets(),
				getResources().getString(R.string.nombre_fuente));
		txt_titulo
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDisplayMetrics().widthPixels
								/ sizeTitulo);
		txt_titulo.setText(getResources().getString(
				R.string.flash_alerts));
		txt_titulo.setTypeface(font);

		txt_calls
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDisplayMetrics().widthPixels
								/ sizeBoton);
		txt_calls.setText(getResources().getString(R.string.calls));
		txt_calls.setTypeface(font);

		txt_sms.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getResources().getDisplayMetrics().widthPixels
						/ sizeBoton);
		txt_sms.setText(getResources().getString(R.string.sms));
		txt_sms.setTypeface(font);

		txt_notis
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDisplayMetrics().widthPixels
								/ sizeBoton);
		txt_notis.setText(getResources().getString(R.string.notis));
		txt_notis.setTypeface(font);

		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(StaticValues.BANNER_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.huecobanner);
				// Clears whatever the slot holds, including a StartApp banner added by an earlier
				// failure, so that only the AdMob view remains.
				mLinearLayout.removeAllViews();
				mLinearLayout.addView(mAdView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				Banner banner = new Banner(ColorFlashAlerts_Activity.this);
				LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.huecobanner);
				// The fallback is added only when the slot is empty. A failed refresh after an
				// AdMob banner was shown keeps that banner, and repeated failures do not stack
				// banners.
				if (mLinearLayout.getChildCount() == 0) mLinearLayout.addView(banner);
			}
		});

		// The flag alternates. When it is true, an interstitial is requested and the flag is
		// cleared; when it is false, it is set. So openings that pass through this check request
		// an interstitial every second time.
		if (StaticValues.LANZA_PUBLI) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(StaticValues.INTERSTITIAL_ID);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// onDestroy nulls mInterstitialAd, so a load that finishes after the activity
					// is destroyed shows nothing.
					if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// If the AdMob interstitial fails, the StartApp SDK is initialised and its ad
					// is shown instead.
					StartAppSDK.init(ColorFlashAlerts_Activity.this,
							StaticValues.STARTAPP_ID, true);

					StartAppAd.showAd(ColorFlashAlerts_Activity.this);
				}
			});

			AdRequest interstitialRequest = new AdRequest.Builder()
					.build();
			mInterstitialAd.loadAd(interstitialRequest);
			StaticValues.LANZA_PUBLI = false;

		} else {
			StaticValues.LANZA_PUBLI = true;
		}

		img_calls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pulsoCalls();
			}
		});

		img_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				esSms = true;
				mensaje_notificacion(esSms);
			}
		});

		img_notis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				esSms = false;
				mensaje_notificacion(esSms);

			}
		});

	}

	/**
	 * The three flags make the target the root of a new task and clear the old back stack;
	 * finish() then closes this screen as well.
	 */
	private void pulsoCalls() {
		i = new Intent(this, GestionLlamadas_Activity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();

	}

	private void mensaje_notificacion(boolean esSms) {
		i = new Intent(this, GestionMensajesNotificaciones_Activity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// true for the SMS image and false for the notifications image, under the key esSms.
		i.putExtra("esSms", esSms);
		startActivity(i);
		finish();

	}

	@Override
	protected void onDestroy() {
		mInterstitialAd = null;
		// mAdView is always created in onCreate, so it is non-null here.
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Clears the flag before going back to StartPage in a new task.
		StaticValues.LANZA_PUBLI = false;
		i = new Intent(this, StartPage.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();

	}

}
