/*
 * Shows a preview of one item, with image, title, subtitle and description taken from intent
 * extras. The start button runs a simulated two-phase progress bar on a background thread. The
 * continue button then shows an interstitial ad before opening PrincessDetailActivity with the
 * same extras. The personalized-ads choice is read from shared preferences in onCreate and can be
 * changed through the consent form in the options menu. onResume loads the interstitial, whose
 * load callback loads the banner, and the ad's close or failure callbacks route through
 * goToNextScreen, which either starts the detail screen or calls the overridden finish.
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

public class ConsentAdActivity extends AppCompatActivity {

    /**
     * Preference key whose stored value is true when non-personalized ads were chosen; it is read
     * in onCreate and written by saveConsent.
     */
    private static final String NON_PERSONALIZED_KEY = "g39jkaeitdrxha";

    public static final String PREFERENCES_NAME = "Cjucwladi8etgz";

    /**
     * Item data copied from the launching intent in onCreate and forwarded unchanged to
     * PrincessDetailActivity under the same extra keys.
     */
    String imageCode;
    String title;
    String subtitle;
    String description;
    String note;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private Button startButton;
    private Button continueButton;
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView percentText;

    /**
     * Incremented from 0 to 100 per phase by the background progress thread and read by the
     * runnables posted to handler.
     */
    private int progress = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so runnables posted to it may update views.
     */
    private Handler handler = new Handler();

    /**
     * Decides whether ad requests carry the npa extra; it is set in onCreate and updated by
     * saveConsent.
     */
    private boolean personalizedAds;
    private AdView bannerAd;

    private ConsentForm consentForm;
    /**
     * Null when no ad is loaded, or once it has been shown or failed to show; finish and
     * showInterstitialThenProceed check it to choose between showing the ad and moving on
     * directly.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set true only by the continue button and false by finish; goToNextScreen reads it after an
     * ad closes to choose between opening the detail screen and closing this one.
     */
    private boolean openNextScreen;

    // ── Consent form ──────────────────────────────────────────────────────────

    private void loadConsentForm() {
        // If the string resource is not a valid URL, the form is built with a null privacy URL and
        // the exception is swallowed.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Nlyimfkw9at));
        } catch (MalformedURLException e) {
            // ignore
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is displayed only here, once the load started at the end of
                        // loadConsentForm has finished.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,
                                                    Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including NON_PERSONALIZED and
                        // UNKNOWN, is saved as no consent.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsent(true);
                        } else {
                            saveConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * commit writes synchronously before the in-memory flag changes; ads already loaded are not
     * requested again, so the new choice only affects the next loadBannerAd or loadInterstitialAd
     * call.
     */
    private void saveConsent(boolean consent) {
        // Stores the inverse of consent: consent true stores false, consent false stores true.
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
                .edit()
                .putBoolean(NON_PERSONALIZED_KEY, !consent)
                .commit();
        personalizedAds = consent;
    }

    // ── Options Menu ──────────────────────────────────────────────────────────

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.btj8w8ixp2xitjl, menu);
        return true;
    }

    // ── Ads ───────────────────────────────────────────────────────────────────

    private void loadBannerAd() {
        AdRequest adRequest;
        // When personalizedAds is true the request has no extras. Otherwise it carries the
        // "npa" = "1" extra.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The banner stays hidden until onAdLoaded makes it visible; a failed load leaves its
        // visibility unchanged.
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the same request as loadBannerAd and loads an interstitial with the ad unit id from
     * resources. Both outcomes then call loadBannerAd, so the banner is requested only after the
     * interstitial load completes.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(
                ConsentAdActivity.this,
                getString(R.string.usrpisa8mwdw),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // With openNextScreen false this calls finish again, and because
                                // interstitialAd was cleared in onAdShowedFullScreenContent, that
                                // second call reaches super.finish.
                                goToNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(
                                    @NonNull AdError adError) {
                                interstitialAd = null;
                                goToNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared once shown so later checks treat it as used, and
                                // onResume loads a fresh one when the activity returns.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    private void showInterstitialThenProceed() {
        // The banner is hidden before the full-screen ad; with no ad loaded the method goes
        // straight to goToNextScreen.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(ConsentAdActivity.this);
        } else {
            goToNextScreen();
        }
    }

    /**
     * This activity is not finished when the detail screen starts, so it stays on the back stack
     * and onResume runs again on return.
     */
    private void goToNextScreen() {
        if (openNextScreen) {
            Intent detailIntent = new Intent(ConsentAdActivity.this, PrincessDetailActivity.class);
            detailIntent.putExtra("rkd1qhh00lp", imageCode);
            detailIntent.putExtra("Chevjm6skdyw7qkd", title);
            detailIntent.putExtra("Hopqutnr", subtitle);
            detailIntent.putExtra("Jimhezgpffx", description);
            detailIntent.putExtra("dy5pxrs32y3z6", note);
            startActivity(detailIntent);
        } else {
            finish();
        }
    }

    /**
     * Every call to finish comes here first. For example, with an ad loaded: openNextScreen
     * becomes false, the ad shows and interstitialAd is cleared. On dismiss, goToNextScreen calls
     * finish again, interstitialAd is now null, and super.finish closes the screen.
     */
    @Override
    public void finish() {
        openNextScreen = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(ConsentAdActivity.this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        // Runs on first display and on each return; a new interstitial, and after it the banner,
        // is requested only when none is held.
        super.onResume();
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jgzieqxkmvz0fa72n);

        SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // A stored true gives personalizedAds false. A missing key reads as false, so before
        // any consent form has closed, personalizedAds is true.
        if (sp.getBoolean(NON_PERSONALIZED_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        // ── Read intent extras ────────────────────────────────────────────────
        imageCode = getIntent().getStringExtra("rkd1qhh00lp");
        title = getIntent().getStringExtra("Chevjm6skdyw7qkd");
        subtitle = getIntent().getStringExtra("Hopqutnr");
        description = getIntent().getStringExtra("Jimhezgpffx");
        note = getIntent().getStringExtra("dy5pxrs32y3z6");

        // ── Preview image ─────────────────────────────────────────────────────
        ImageView markImage = findViewById(R.id.U7dci4f2diu1y);
        // The drawable name is a fixed prefix, the image code and a trailing "b"; getIdentifier
        // returns 0 when no drawable has that name, and a null imageCode becomes the text "null".
        String markName = "nuva39fw0ullg4ii" + imageCode + "b";
        int markId = getResources().getIdentifier(markName, "drawable", getPackageName());
        markImage.setImageResource(markId);

        // ── Texts ─────────────────────────────────────────────────────────────
        titleView = findViewById(R.id.u8hfntgz9sqdka);
        subtitleView = findViewById(R.id.Iuh2tutpvis8d1mz);
        descriptionView = findViewById(R.id.rmvrfhmm4t1lwxmw);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        descriptionView.setText(description);

        // ── Progress bar ──────────────────────────────────────────────────────
        startButton = findViewById(R.id.Fvkffjl);
        continueButton = findViewById(R.id.Lwyx7cfynuzd);
        statusText = findViewById(R.id.dtrhcwu4ghrqohwt);
        progressBar = findViewById(R.id.Ehd4ztksovznf);
        percentText = findViewById(R.id.gsrge3bml);

        // Stays hidden until the second progress phase finishes.
        continueButton.setVisibility(View.INVISIBLE);

        // Runs on a thread started by the start button. It waits 1681 ms, then takes 100 steps of
        // 5 to 469 ms each, since nextInt(465) gives 0 to 464. It shows the first done message,
        // waits 1781 ms, and resets. It then takes 100 more steps of 5 to 349 ms and reveals the
        // continue button. So the first phase's steps take between 0.5 s and 46.9 s.
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1681);
                while (progress < 100) {
                    Random random = new Random();
                    int randomDelay = random.nextInt(465) + 5;
                    progress++;
                    SystemClock.sleep(randomDelay);
                    // Views can only be changed on the main thread, so each update is posted; the
                    // posted code reads progress when it runs, which may already be a later value.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(progress + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        statusText.setText(getString(R.string.I8db7s88k22));
                    }
                });
                SystemClock.sleep(1781);
                // Reset so the second loop counts from 0 to 100 again.
                progress = 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.Ebb90qbmppf));
                    }
                });
                while (progress < 100) {
                    Random random = new Random();
                    int randomDelay = random.nextInt(345) + 5;
                    progress++;
                    SystemClock.sleep(randomDelay);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(progress + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // Cleared on the main thread once the second phase's final update has run.
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.Adlzvyy5zdzrufdt));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so a second progress thread cannot be started while one runs; only the
                // continue button enables it again.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.gtlt6nw));
                statusText.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                new Thread(progressRunnable).start();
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
                progress = 0;
                percentText.setText("");
                // Set before showInterstitialThenProceed, so each path it takes ends in
                // goToNextScreen opening the detail screen: ad dismissed, ad failed to show, or no
                // ad loaded.
                openNextScreen = true;
                showInterstitialThenProceed();
            }
        });
    }

    // ── Options Item Selected ─────────────────────────────────────────────────

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Pz42uux9wbqo5yo) {
            // Opens the privacy URL string used by the consent form in an external viewer;
            // failures, such as no app able to handle the intent, are ignored.
            Uri uri = Uri.parse(getString(R.string.Nlyimfkw9at));
            try {
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(privacyIntent);
            } catch (Exception e) {
                // ignore
            }
            return true;
        }
        if (id == R.id.bx4psvptojd8wt) {
            try {
                // Loading is asynchronous: the form appears from onConsentFormLoaded, and its
                // result reaches saveConsent when it closes.
                loadConsentForm();
            } catch (Exception e) {
                // ignore
            }
            return true;
        }
        // Returns true for every item, unknown ones included, so no selection is passed to the
        // superclass handler.
        return true;
    }
}
