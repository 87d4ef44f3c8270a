/*
 * Language picker used during onboarding and later: it lists nine fixed languages and tracks the
 * tapped code. On continue it marks onboarding done, applies the locale and opens StartPage,
 * sometimes after an interstitial ad. The starting selection is the stored language, or "en" when
 * none is stored. The back control appears only once onboarding is done, so first-run users must
 * pick a language and continue.
 */
package destiny.flashoncallandsms.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import adapter.LanguageAdapter;

import model.Language;

import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.R;
import destiny.flashoncallandsms.LocaleHelper;
import destiny.flashoncallandsms.Splash.StartPage;

import listener.AdListener;

import ad.AdInstance;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityLanguageBinding;

public class LanguageActivity extends BaseActivity {
    RecyclerView languageList;
    LanguageAdapter languageAdapter;
    RelativeLayout languageContainer;
    RelativeLayout backLayout;
    ImageView flagImage;

    CardView continueCard;
    List<Language> languages;
    String selectedCode;
    ActivityLanguageBinding binding;

    /**
     * Called by the adapter with the tapped row's index. The index matches positions in languages
     * because the adapter is given that same list.
     */
    private void onLanguageSelected(int position) {
        selectedCode = languages.get(position).getCode();
        Log.d("startPage===", "onClick: lang" + selectedCode);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Passed as the callback to proceedAfterAd, so on that path onboarding is marked done and the
     * locale set only when the helper invokes it.
     */
    private void openStartPage() {
        settings.setOnboardingDone(true);
        LocaleHelper.setLocale(this, selectedCode);
        Intent newIntent=new Intent(this, StartPage.class);
        startActivity(newIntent);
    }

    /**
     * Three paths end at StartPage. It goes through the interstitial when none has been shown yet
     * and an id is configured, and directly otherwise. The language is saved on the last line in
     * every path; on the ad path that happens right away, possibly before openStartPage runs.
     */
    private void onContinueClicked(View view) {
        if (!AdConfig.interstitialShown) {
            if(!AdConfig.interstitialAdId.isEmpty()){
                AdConfig.proceedAfterAd(this, AdConfig.interstitialAdId, this::openStartPage);
            }
            else{
            settings.setOnboardingDone(true);
            LocaleHelper.setLocale(this, selectedCode);
                Intent newIntent=new Intent(this, StartPage.class);
                startActivity(newIntent);
            }
        } else {
            settings.setOnboardingDone(true);
            LocaleHelper.setLocale(this, selectedCode);

            Intent list = new Intent(this, StartPage.class);
            startActivity(list);
        }
        settings.setLanguage(selectedCode);
    }

    private void loadBannerAd() {
        // Uses the language-screen ad id. The loading view is hidden when the ad loads, when it
        // fails, and when ads are off or the id is empty.
        if (AdConfig.isAdsEnabled(this) && !AdConfig.nativeLanguageId.equals("")) {
            binding.bannerAdView.loadBannerAd(this, AdConfig.nativeLanguageId, new AdListener() {
                @Override
                public void onAdLoaded(AdInstance ad) {
                    super.onAdLoaded(ad);
                    binding.adLoading.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(AdInstance ad) {
                    super.onAdFailedToLoad(ad);
                    binding.adLoading.setVisibility(View.GONE);
                }
            });
        } else {
            binding.adLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        flagImage = (ImageView) findViewById(R.id.img_language);
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        languageContainer = (RelativeLayout) findViewById(R.id.layout_language);
        languageList = (RecyclerView) findViewById(R.id.recycler_languages);
        continueCard = (CardView) findViewById(R.id.card_continue);

        selectedCode = settings.getLanguage();

        // The interstitial is preloaded only on the first-run path, only when preloading is
        // enabled, and only when an id exists.
        if (!settings.isOnboardingDone() && AdConfig.preloadOnStart) {
            if(AdConfig.interstitialAdId != null && !AdConfig.interstitialAdId.isEmpty()) {
                AdConfig.preloadInterstitial(this, AdConfig.interstitialAdId);
            }
        }

        loadBannerAd();

        if (settings.isOnboardingDone()) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }

        binding.titleText.setSelected(true);
        languages = new ArrayList<>();
        // The order sets the adapter positions. Each entry pairs a display name, the locale code
        // handed to LocaleHelper and a flag drawable. Indonesian uses Java's legacy code "in".
        languages.add(new Language("English", "en", R.drawable.flag_english));
        languages.add(new Language("Hindi", "hi", R.drawable.flag_hindi));
        languages.add(new Language("Spanish", "es", R.drawable.flag_spanish));
        languages.add(new Language("French", "fr", R.drawable.flag_french));
        languages.add(new Language("Chinese", "zh", R.drawable.flag_chinese));
        languages.add(new Language("Russian", "ru", R.drawable.flag_russian));
        languages.add(new Language("Portuguese", "pt", R.drawable.flag_portuguese));
        languages.add(new Language("Indonesian", "in", R.drawable.flag_indonesian));
        languages.add(new Language("German", "de", R.drawable.flag_german));

        // An empty stored language means nothing was chosen yet. English is then preselected, and
        // it becomes the saved value if the user continues without tapping.
        if (selectedCode.equals("")) {
            selectedCode = "en";
        }

        languageAdapter = new LanguageAdapter(languages, this, selectedCode, index -> onLanguageSelected(index));
        languageList.setAdapter(languageAdapter);

        backLayout.setOnClickListener(this::onBackClicked);
        continueCard.setOnClickListener(this::onContinueClicked);
    }
}
