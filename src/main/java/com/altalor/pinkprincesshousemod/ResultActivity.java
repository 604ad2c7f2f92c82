/*
 * Receives five string extras, shows an image and three texts built from them, and runs a
 * simulated progress count on a background thread when the start button is pressed. When the count
 * ends, the continue button forwards the same five extras to AppPromoActivity, showing an
 * interstitial first if one is loaded. Ad requests follow the personalizedAds flag, which onCreate
 * reads from a stored consent value; the options menu can reopen the consent form, whose result
 * updates both the stored value and the flag. Each interstitial load attempt, whether it succeeds
 * or fails, then loads the banner, and onResume starts a new attempt whenever no interstitial is
 * held.
 */
package com.altalor.pinkprincesshousemod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import java.util.Random;

/**
 * Processing screen with a simulated progress bar, then opens AppPromoActivity after an
 * interstitial, if one is loaded.
 */
public class ResultActivity extends AppCompatActivity {

    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private Button startButton;
    private Button continueButton;

    /**
     * Counter written by the worker thread and read by the posted runnables when they run on the
     * main thread, so a shown value may be newer than the one current at posting time; it is reset
     * to 0 after reaching 100 and again on continue.
     */
    private int progress = 0;
    /**
     * The no-argument Handler binds to the thread that creates the activity, which is the main
     * thread, so every post here runs where views may be touched.
     */
    private Handler handler = new Handler();

    /**
     * Copied from the launching intent in onCreate and passed on unchanged, under the same keys,
     * to AppPromoActivity.
     */
    String imageKey, title, subtitle, detail, outputFileName;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * True means ad requests are built without the "npa" extra; set in onCreate and by
     * saveConsent, and read at each load.
     */
    private boolean personalizedAds;

    /**
     * Held in a field because the listener calls show on it only after the asynchronous load
     * completes.
     */
    private ConsentForm consentForm;

    /**
     * ConsentActivity's file name and key, so the choice stored there is the one read here.
     */
    public static final String PREFS_NAME = ConsentActivity.PREFS_NAME;
    private static final String CONSENT_KEY = ConsentActivity.PREF_CONSENT_KEY;

    private void showConsentForm() {
        // If the resource string is not a valid URL, privacyUrl stays null and the builder
        // receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.qoscxta));
        } catch (MalformedURLException e) {
            // ignore
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED counts as consent; any other status stores the
                        // non-personalized choice.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsent(true);
                        } else {
                            saveConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form that fails to load or show is treated as a refusal.
                        saveConsent(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    // Stores true when ads must be non-personalized.
    private void saveConsent(boolean isPersonalized) {
        // The stored value is read only in onCreate, so personalizedAds is set too and the next ad
        // loads follow the choice.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit()
                .putBoolean(CONSENT_KEY, !isPersonalized)
                .commit();
        // Affects only later loads; ads already loaded keep the request they were built with.
        personalizedAds = isPersonalized;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ul6zqpz5o3i, menu);
        return true;
    }

    /**
     * Loads the banner and makes it visible once it has actually loaded.
     */
    private void loadBannerAd(boolean isPersonalized, AdView bannerAdView) {
        AdRequest adRequest;
        // Both branches match loadInterstitial: the "npa" = "1" network extra passed through
        // AdMobAdapter requests non-personalized ads.
        if (isPersonalized) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        // A failed load does nothing, so the banner keeps whatever visibility it already had.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Loads the interstitial, then the banner, whether the interstitial loaded or failed.
     */
    private void loadInterstitial(boolean isPersonalized) {
        AdRequest adRequest;
        if (isPersonalized) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The ad unit id comes from a string resource; either callback loads the banner, so each
        // interstitial attempt, including every one from onResume, also reloads the banner.
        InterstitialAd.load(this,
                getString(R.string.lf7fuow0zurvpq7i),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        loadBannerAd(isPersonalized, bannerAd);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd(isPersonalized, bannerAd);
                    }
                });
    }

    /**
     * Hides the banner, shows the interstitial if it is ready, then starts the intent when it
     * closes (or at once otherwise).
     *
     * The interstitial is released as soon as it shows, so that the next onResume() loads it
     * again.
     */
    private void showAdThenStart(final Intent intent) {
        // Once hidden, the banner returns only when a later banner load reaches onAdLoaded.
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            // The callback is attached before show so that both dismissal and a failed show still
            // start the intent.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    interstitialAd = null;
                    startActivity(intent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field when shown means returning to this activity makes
                    // onResume load a fresh interstitial.
                    interstitialAd = null;
                }
            });
            interstitialAd.show(ResultActivity.this);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the interstitial if it was used up or could not be loaded.
        if (interstitialAd == null) {
            loadInterstitial(personalizedAds);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qq11yxsifwnruoox);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to false when nothing is stored, so ads are personalized until a
        // non-personalized choice is saved.
        boolean npa = prefs.getBoolean(CONSENT_KEY, false);
        personalizedAds = !npa;

        // Assigned before loadInterstitial because its callbacks pass bannerAd to loadBannerAd.
        bannerAd = findViewById(R.id.bannerAdView);

        loadInterstitial(personalizedAds);

        imageKey = getIntent().getStringExtra("ooolcfve");
        title = getIntent().getStringExtra("wqwt2c3ylr");
        subtitle = getIntent().getStringExtra("w13qo08yrm8");
        detail = getIntent().getStringExtra("Biz97fbdwfhvs0s");
        outputFileName = getIntent().getStringExtra("nblopbixne");

        ImageView img = findViewById(R.id.xkmo3t5u0o4en);
        // The drawable name is a prefix, imageKey and a suffix joined; for imageKey "3" it looks
        // up "xqwskeipm3b", and getIdentifier returns 0 when no such drawable exists.
        img.setImageResource(getResources().getIdentifier(
                "xqwskeipm" + imageKey + "b", "drawable", getPackageName()));

        titleView = findViewById(R.id.Ysuija2g4n);
        subtitleView = findViewById(R.id.Mygkhmaisijtd);
        detailView = findViewById(R.id.Fxifsehzsfh0nfd);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        detailView.setText(detail);

        startButton = findViewById(R.id.msav7w3o24zhm);
        continueButton = findViewById(R.id.jwe46mzta);
        statusText = findViewById(R.id.zi6oibyuravdvzfo);
        progressBar = findViewById(R.id.wgnth2nmqqpwpxoo);
        percentText = findViewById(R.id.tukzvbavzl28r4a3);

        // Stays hidden until the worker's final post makes it visible.
        continueButton.setVisibility(View.INVISIBLE);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Waits 681 ms, then runs 100 steps each sleeping 4 to 129 ms (nextInt(126) gives
                // 0 to 125, plus 4), so the count takes about 0.4 to 12.9 s after the pause.
                SystemClock.sleep(681);
                while (progress < 100) {
                    int random = new Random().nextInt(126) + 4;
                    progress++;
                    SystemClock.sleep(random);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(progress + "%");
                        }
                    });
                }

                // Handler posts run in order, so this runs after every step update; resetting
                // progress to 0 lets the next start count from zero.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.Bihq72vldrmuxn7o));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so only one worker thread runs per round; the continue handler enables
                // it again.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.s9tdler4r5p));
                statusText.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);

                // The same runnable is reused, but each click runs it on a new thread.
                new Thread(runnable).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // Reset here as well as in the worker's final post, and the percentage text is
                // cleared, so the screen is back to its start state when the user returns.
                progress = 0;
                percentText.setText("");

                // Forwards the five values received in onCreate under the same keys.
                Intent intent = new Intent(ResultActivity.this, AppPromoActivity.class);
                intent.putExtra("ooolcfve", imageKey);
                intent.putExtra("wqwt2c3ylr", title);
                intent.putExtra("w13qo08yrm8", subtitle);
                intent.putExtra("Biz97fbdwfhvs0s", detail);
                intent.putExtra("nblopbixne", outputFileName);

                showAdThenStart(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This item opens the privacy URL with ACTION_VIEW, and any exception, such as no app to
        // handle it, is swallowed; the other item reopens the consent form. True is returned for
        // every item, including ids that neither branch matches.
        if (id == R.id.Ynzsf7v) {
            Uri uri = Uri.parse(getString(R.string.qoscxta));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                // ignore
            }
        } else if (id == R.id.af0efbboxhuqz7xb) {
            try {
                showConsentForm();
            } catch (Exception e) {
                // ignore
            }
        }
        return true;
    }
}
