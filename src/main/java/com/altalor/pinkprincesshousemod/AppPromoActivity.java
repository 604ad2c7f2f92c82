/*
 * Shows a promo screen built from intent extras (an image picked by a key, a title, a subtitle and
 * a body), with buttons that open a companion app or move on to MainActivity, and manages ads
 * around that flow. Ad personalization comes from a flag in the consent preferences, which
 * onCreate reads and the consent form rewrites; it decides whether the interstitial and banner
 * requests carry the non-personalized extra. The interstitial is requested first, and the banner
 * request is chained after it whichever way that load finishes. A one-time rating prompt appears
 * after a stored time threshold, and the options menu opens the privacy page or the consent form.
 */
package com.altalor.pinkprincesshousemod;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class AppPromoActivity extends AppCompatActivity {
    /**
     * Filled from intent extras in onCreate; the first four drive the image and the three text
     * views.
     */
    String imageKey, titleText, subtitleText, bodyText, outputFileName;
    private TextView titleView, subtitleView, bodyView;
    private Button launchAppButton, mainButton;
    /**
     * Key in the rating preferences marking that the rating prompt was already attempted.
     */
    private static final String ratedFlagKey = "wwils5iwovzyz6ia";
    public static final String consentPrefsName = ConsentActivity.PREFS_NAME;
    /**
     * The stored value is inverted: true means non-personalized ads were chosen.
     */
    private static final String consentKey = ConsentActivity.PREF_CONSENT_KEY;
    public static final String ratingPrefsName = "vegxqnj7esmvmiam";
    private ConsentForm consentForm;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Set from preferences in onCreate, updated by saveConsent, and passed to every interstitial
     * and banner load.
     */
    private boolean personalizedAds;

    /**
     * The form loads asynchronously and is shown only from onConsentFormLoaded; closing it with
     * PERSONALIZED saves true, while any other status or a load error saves false.
     */
    private void showConsentForm() {
        URL url = null;
        try { url = new URL(getString(R.string.qoscxta)); } catch (MalformedURLException e) {}

        consentForm = new ConsentForm.Builder(AppPromoActivity.this, url).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {}

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) saveConsent(true);
                else saveConsent(false);
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                saveConsent(false);
            }
        }).withNonPersonalizedAdsOption().withPersonalizedAdsOption().build();
        consentForm.load();
    }

    private void saveConsent(boolean consent) {
        SharedPreferences sharedPreferences = getSharedPreferences(consentPrefsName, MODE_PRIVATE);
        // Stores the negation, so choosing personalized writes false, and onCreate then reads
        // false and sets personalizedAds to true; commit writes synchronously.
        sharedPreferences.edit().putBoolean(consentKey, !consent).commit();
        personalizedAds = consent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ul6zqpz5o3i, menu);
        return true;
    }

    /**
     * The banner is made visible only when an ad actually arrives; a failed load leaves its
     * visibility unchanged.
     */
    private void loadBannerAd(boolean personalized, AdView adView) {
        AdRequest adRequest;

        if (personalized) adRequest = new AdRequest.Builder().build();
        else {
            Bundle extras = new Bundle();
            // The "npa" = "1" network extra asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {}
        });
    }

    private void loadInterstitialAd(boolean personalized) {
        AdRequest adRequest;

        if (personalized) adRequest = new AdRequest.Builder().build();
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        // Both callbacks request the banner, so a banner load always follows the interstitial
        // attempt; on failure the field is nulled so onResume tries again.
        InterstitialAd.load(this, getString(R.string.efep1v0xjz9gxvkh), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                loadBannerAd(personalized, bannerAdView);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd(personalized, bannerAdView);
            }
        });
    }

    /**
     * Hides the banner, then shows a ready interstitial and defers the navigation until it is
     * dismissed or fails to show; without a loaded ad it navigates at once.
     */
    private void showInterstitialThen(Intent intent) {
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    interstitialAd = null;
                    startActivity(intent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field as soon as the ad shows means each interstitial is used
                    // once, and onResume loads a fresh one when the user returns.
                    interstitialAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    startActivity(intent);
                }
            });

            interstitialAd.show(AppPromoActivity.this);
        } else startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only reloads when no ad is held, which covers both a used ad and an earlier failed load.
        if (interstitialAd == null) loadInterstitialAd(personalizedAds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.azfnb5az72qw);
        SharedPreferences consentPrefs = getSharedPreferences(consentPrefsName, MODE_PRIVATE);
        // The stored consent choice is read here; saveConsent sets personalizedAds too, so a choice
        // made through the consent form takes effect on the next ad load.
        if (consentPrefs.getBoolean(consentKey, false)) personalizedAds = false;
        else personalizedAds = true;

        // Must be assigned before loadInterstitialAd, because its callbacks pass bannerAdView to
        // loadBannerAd.
        bannerAdView = findViewById(R.id.bannerAdView);
        loadInterstitialAd(personalizedAds);

        // Rating Dialog code block
        if (((System.currentTimeMillis() / 1000) > (Long.parseLong(getString(R.string.Dchovgsmk)))  // Unix time
                && !getSharedPreferences(ratingPrefsName, MODE_PRIVATE).getBoolean(ratedFlagKey, false))) {
            // The prompt runs only when the current time in seconds is past the threshold resource
            // and the rated flag is still false.
            try {
                RatingBar ratingBar;
                AlertDialog.Builder alert = new AlertDialog.Builder(AppPromoActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.f9jkogwd, null);
                ratingBar = view.findViewById(R.id.Ldr1srt);
                alert.setTitle(getString(R.string.d1xefbysgf0ko));
                alert.setMessage(getString(R.string.urz7jq6qnnuh));
                alert.setPositiveButton(getString(R.string.Rhqk1xx), (dialog, whichButton) -> {
                    // Ratings below 4 only get a toast; 4 or more send the user to this app's
                    // store page.
                    if (ratingBar.getRating() < 4)
                        Toast.makeText(AppPromoActivity.this,
                            getString(R.string.lonxvknkgb01a6enc), Toast.LENGTH_LONG).show();
                    else {
                        try {
                            // The market scheme opens the store app; if no activity handles it,
                            // the catch falls back to the web store page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + getApplicationContext().getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "http://play.google.com/store/apps/details?id="
                                + getApplicationContext().getPackageName())));
                        }
                    }
                });
                // The prompt can't be dismissed by back or an outside tap, only by its button.
                alert.setCancelable(false);
                alert.setView(view);
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is written right after the dialog is shown, before any answer and even if
            // building the dialog threw, so the prompt is attempted at most once while these
            // preferences last.
            SharedPreferences ratingPrefs = this.getSharedPreferences(ratingPrefsName, MODE_PRIVATE);
            ratingPrefs.edit().putBoolean(ratedFlagKey, true).commit();
        }
        // Rating dialog code block end

        imageKey = getIntent().getStringExtra("ooolcfve");
        titleText = getIntent().getStringExtra("wqwt2c3ylr");
        subtitleText = getIntent().getStringExtra("w13qo08yrm8");
        bodyText = getIntent().getStringExtra("Biz97fbdwfhvs0s");
        outputFileName = getIntent().getStringExtra("nblopbixne");

        // Set an image for the program and fill the text fields
        ImageView imageView = findViewById(R.id.xkmo3t5u0o4en);
        // The drawable name wraps the extra between a fixed prefix and "a"; for example, a key of
        // "3" gives "xqwskeipm3a".
        String resourceName = "xqwskeipm"+imageKey+"a";
        // getIdentifier returns 0 when no drawable has that name.
        int imageId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
        imageView.setImageResource(imageId);
        titleView = findViewById(R.id.Ysuija2g4n);
        subtitleView = findViewById(R.id.Mygkhmaisijtd);
        bodyView = findViewById(R.id.Fxifsehzsfh0nfd);
        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        bodyView.setText(bodyText);

        /* Check whether the companion app is installed. If it is, launch it, otherwise display
        a dialog */
        launchAppButton = findViewById(R.id.izw5wrzeqlpxcsqe);
        mainButton = findViewById(R.id.Wpu9pg8c3bwqy);

        launchAppButton.setOnClickListener(v -> {
            // getLaunchIntentForPackage returns null when the package isn't installed or has no
            // launcher entry, which leads to the explanatory dialog.
            Intent launchAppIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.wbeen4txj0dsqcu));
            if (launchAppIntent != null) {
                // NEW_TASK starts the companion app in its own task rather than on top of this
                // activity's stack.
                launchAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchAppIntent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppPromoActivity.this);
                builder.setTitle(getString(R.string.Qhqrt3in1jog8y))
                    .setMessage(getString(R.string.Wltk59u5zr20t)
                    ).setPositiveButton(getString(R.string.Ndt7gfbxjrglplsfi), (dialog, which) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        mainButton.setOnClickListener(view -> {
            Intent intent = new Intent(AppPromoActivity.this, MainActivity.class);
            // Navigation goes through showInterstitialThen, so an interstitial ad can appear
            // before MainActivity opens.
            showInterstitialThen(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
            // Each branch swallows its exceptions, and the method returns true for every item,
            // including ids that match neither case.
            switch(id) {
            case R.id.Ynzsf7v:
                // The same string resource also supplies the consent form's URL in
                // showConsentForm.
                Uri privacyPolicy = Uri.parse(getString(R.string.qoscxta));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, privacyPolicy));
                } catch (Exception e) {}
            break;
            case R.id.af0efbboxhuqz7xb:
                try {
                    showConsentForm();
                } catch (Exception e) {}
            break;
        }
        return true;
    }
}
