/*
 * Shows one item whose image name, texts and output file name arrive as intent extras, and serves
 * ads that follow the shared consent flag. On resume it loads an interstitial, and a banner load
 * follows whether or not that succeeds. The start button copies an asset to an app-private file
 * while a background thread animates two progress passes, then reveals the continue button.
 * Continue, and the overridden finish(), show the interstitial when one is held. Its dismissal
 * callback goes through openNextScreen, so launchNext decides whether ConsentAdActivity opens or
 * this activity closes.
 */
package com.altalor.pinkprincesshousemod;

import android.content.Context;
import android.content.Intent;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class DetailActivity extends AppCompatActivity {

    /**
     * Filled from intent extras in onCreate and forwarded unchanged to ConsentAdActivity under the
     * same keys.
     */
    String imageName, title, description, footnote, outputFileName;

    private TextView titleView, descriptionView, footnoteView;
    private Button startButton, continueButton;
    private TextView statusText, percentText;
    private ProgressBar progressBar;
    /**
     * Written by the worker thread and read in the posted UI runnables; it counts from 0 to 100 in
     * each of two passes.
     */
    private int progress = 0;
    /**
     * Created while the activity is built on the main thread, so the runnables posted to it run on
     * the UI thread.
     */
    private Handler handler = new Handler();

    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    /**
     * Set true only by the continue button and false by finish(); openNextScreen reads it to
     * choose its path.
     */
    private boolean launchNext;
    /**
     * Chosen in onCreate from the stored flag and replaced by saveConsent; it decides whether ad
     * requests carry the npa extra.
     */
    private boolean personalizedAds;

    private ConsentForm consentForm;
    /**
     * Same values as in ConsentActivity, so this screen reads and rewrites the flag stored there.
     */
    public static final String PREFS_NAME = "Cjucwladi8etgz";
    private static final String PREF_CONSENT_KEY = "g39jkaeitdrxha";

    /**
     * Opened from the options menu. Unlike ConsentActivity's form, closing it only stores the
     * choice and does not change screens.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Nlyimfkw9at));
        } catch (MalformedURLException e) {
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
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsent(true);
                        } else {
                            saveConsent(false);
                        }
                    }

                    // An error leaves both the stored flag and personalizedAds unchanged.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    // The stored flag is true when personalized ads were not accepted.
    private void saveConsent(boolean accepted) {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit()
                .putBoolean(PREF_CONSENT_KEY, !accepted)
                .commit();
        // Keeps an in-memory copy, so later ad loads use the new choice without reading
        // preferences again.
        personalizedAds = accepted;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.btj8w8ixp2xitjl, menu);
        return true;
    }

    /**
     * When personalizedAds is true (stored flag false or absent), the request has no extras.
     * Otherwise it carries the AdMob "npa" = "1" extra.
     */
    private void loadBannerAd() {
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
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only once an ad has loaded; showAdThenContinue and
                // finish hide it again.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
    }

    /**
     * Uses the same personalized or npa request as the banner. Both load callbacks then start the
     * banner load, so the banner always follows the interstitial attempt.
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
        InterstitialAd.load(this, getString(R.string.covargesau8nft), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Held so that showAdThenContinue or finish can show it later.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // What follows depends on launchNext at dismissal time: after continue it
                        // opens the next screen, and after finish it closes this one.
                        openNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // Cleared so later calls do not try to show this ad again.
                        interstitialAd = null;
                        openNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // An interstitial is shown at most once; clearing it lets onResume load a
                        // fresh one.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    private void showAdThenContinue() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    /**
     * For example, after continue, launchNext is true, so ConsentAdActivity starts with the five
     * extras and this activity stays underneath. Otherwise finish() is called.
     */
    private void openNextScreen() {
        if (launchNext) {
            Intent intent = new Intent(this, ConsentAdActivity.class);
            intent.putExtra("rkd1qhh00lp", imageName);
            intent.putExtra("Chevjm6skdyw7qkd", title);
            intent.putExtra("Hopqutnr", description);
            intent.putExtra("Jimhezgpffx", footnote);
            intent.putExtra("dy5pxrs32y3z6", outputFileName);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        launchNext = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is held, for example on the first resume or when returning after
        // an ad was shown.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o1t7wrsvpcl);
        // A missing entry reads as false, which makes personalizedAds true.
        boolean nonPersonalized = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getBoolean(PREF_CONSENT_KEY, false);
        personalizedAds = !nonPersonalized;
        bannerAdView = findViewById(R.id.bannerAdView);
        imageName = getIntent().getStringExtra("rkd1qhh00lp");
        title = getIntent().getStringExtra("Chevjm6skdyw7qkd");
        description = getIntent().getStringExtra("Hopqutnr");
        footnote = getIntent().getStringExtra("Jimhezgpffx");
        outputFileName = getIntent().getStringExtra("dy5pxrs32y3z6");

        ImageView previewImage = findViewById(R.id.U7dci4f2diu1y);
        // The drawable name is a fixed prefix, then imageName, then "a". getIdentifier returns 0
        // when no drawable has that name.
        String resourceName = "nuva39fw0ullg4ii" + imageName + "a";
        int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
        previewImage.setImageResource(resourceId);

        titleView = findViewById(R.id.u8hfntgz9sqdka);
        descriptionView = findViewById(R.id.Iuh2tutpvis8d1mz);
        footnoteView = findViewById(R.id.rmvrfhmm4t1lwxmw);
        titleView.setText(title);
        descriptionView.setText(description);
        footnoteView.setText(footnote);

        startButton = findViewById(R.id.Am4jo8cgaeda);
        continueButton = findViewById(R.id.Lwyx7cfynuzd);
        statusText = findViewById(R.id.dtrhcwu4ghrqohwt);
        progressBar = findViewById(R.id.Ehd4ztksovznf);
        percentText = findViewById(R.id.gsrge3bml);
        // Stays hidden until the worker's final post at the end of the second pass.
        continueButton.setVisibility(View.INVISIBLE);

        // Runs on a separate thread so its sleeps do not block the UI. Every view change is posted
        // through handler.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1726);
                while (progress < 100) {
                    // Each step waits 5 to 429 ms, about 217 ms on average, so 100 steps take
                    // roughly 21.7 s.
                    int delay = new Random().nextInt(425) + 5;
                    progress++;
                    SystemClock.sleep(delay);
                    // The posted runnable reads progress when it runs, so it can show a value a
                    // little later than the step that posted it.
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
                        statusText.setText(getString(R.string.Ypzgwxk1twufid));
                    }
                });
                SystemClock.sleep(1826);
                // Reset so the second loop counts from 0 to 100 again.
                progress = 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.Cg2hjziupjjactb));
                    }
                });
                while (progress < 100) {
                    // Waits of 5 to 369 ms, about 187 ms on average, make this pass roughly 18.7
                    // s.
                    int delay = new Random().nextInt(365) + 5;
                    progress++;
                    SystemClock.sleep(delay);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(progress + "%");
                        }
                    });
                }
                // This final post resets progress on the UI thread and reveals continue, which
                // ends the sequence.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.q66yr8ntypu));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so a second tap cannot start another worker; the continue button
                // enables it again.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.V4i6okgrsjzd));
                statusText.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // The worker's timing comes from its own sleeps, not from the copy below, which
                // runs on the UI thread inside this click.
                new Thread(progressRunnable).start();

                InputStream assetInput = null;
                FileOutputStream fileOutput = null;
                try {
                    // The asset name is imageName plus a suffix from resources. MODE_PRIVATE
                    // replaces any existing file of that name in app storage.
                    assetInput = getAssets().open(imageName + getString(R.string.ssszbksdpjankv));
                    fileOutput = openFileOutput(outputFileName, Context.MODE_PRIVATE);
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // Copies in chunks of up to 1024 bytes; read returns -1 at end of stream,
                    // which stops the loop.
                    while ((bytesRead = assetInput.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    // On failure the stack trace is printed and the animation keeps running; the
                    // output file may hold only part of the asset.
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so an error closing one does not skip
                    // the other.
                    if (assetInput != null) {
                        try {
                            assetInput.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileOutput != null) {
                        try {
                            fileOutput.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the views to their starting state so the start button can run the
                // sequence again.
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentText.setText("");
                // Set before showAdThenContinue so that both the direct call and the later ad
                // dismissal take the next-screen path.
                launchNext = true;
                showAdThenContinue();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the same URL used as the consent form's privacy link in a viewer; any failure to
        // start it is ignored.
        if (id == R.id.Pz42uux9wbqo5yo) {
            Uri uri = Uri.parse(getString(R.string.Nlyimfkw9at));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (id == R.id.bx4psvptojd8wt) {
            try {
                // A new choice overwrites the stored flag and personalizedAds, so the next
                // requests follow it.
                showConsentForm();
            } catch (Exception e) {
            }
        }
        // Returning true reports every item as handled, including ids matched by neither branch.
        return true;
    }
}
