/*
 * Shows an item chosen on the previous screen, runs a timed progress display while copying a
 * matching asset into private app storage, and then forwards the same extras to ResultActivity,
 * showing an interstitial ad first when one is loaded. onCreate reads the stored consent flag into
 * personalizedAds, starts the interstitial load and wires the two buttons; both outcomes of that
 * load then start the banner load. The download button starts a background thread that raises the
 * shared progress field and posts UI updates through handler, while the same click copies the
 * asset on the calling thread. The continue button resets that state and calls
 * showInterstitialThen. The options menu opens the privacy link or reopens the consent form, whose
 * result is written back to the same preferences.
 */
package com.altalor.pinkprincesshousemod;

import android.content.Context;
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

public class LoadingActivity extends AppCompatActivity {
    /**
     * Filled from the launching intent's extras in onCreate and passed unchanged to
     * ResultActivity; outputFileName also names the private file the asset is copied into.
     */
    String imageKey, titleText, subtitleText, footerText, outputFileName;
    private ProgressBar progressBar;
    private TextView statusView, percentView, titleView, subtitleView, footerView;
    private Button downloadButton, continueButton;
    /**
     * Written by the download thread and read by posted UI runnables; it counts from 0 to 100 per
     * run and is set back to 0 when a run finishes and again on continue.
     */
    private int progress = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Holds a loaded interstitial that has not been shown yet; null means none is ready, which
     * onResume uses to decide whether to request another.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    private ConsentForm consentForm;
    /**
     * Taken from ConsentActivity so both screens read and write the same consent preference.
     */
    public final static String PREFS_NAME = ConsentActivity.PREFS_NAME;
    private final static String PERSONALIZED_KEY = ConsentActivity.PREF_CONSENT_KEY;
    /**
     * True requests personalized ads; set in onCreate from preferences and updated when the
     * consent form closes.
     */
    private boolean personalizedAds;

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // On a malformed URL privacyUrl stays null and is passed to the builder as it is.
            privacyUrl = new URL(getString(R.string.qoscxta));
        } catch (MalformedURLException e) {}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {

                    @Override
                    public void onConsentFormLoaded() {
                        // Showing happens here, once the load started at the end of
                        // showConsentForm has completed.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED is saved as non-personalized, and
                        // userPrefersAdFree is not used.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedChoice(true);
                        } else {
                            savePersonalizedChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String error) {
                        // A form error falls back to non-personalized ads.
                        savePersonalizedChoice(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    // The stored flag is true when the user did not choose personalized ads
    private void savePersonalizedChoice(boolean isPersonalized) {
        // onCreate reads this flag inverted: true means non-personalized. personalizedAds is set
        // too, so the next ad loads follow the choice.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before personalizedAds changes.
        prefs.edit().putBoolean(PERSONALIZED_KEY, !isPersonalized).commit();
        personalizedAds = isPersonalized;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the menu whose item ids onOptionsItemSelected compares.
        getMenuInflater().inflate(R.menu.ul6zqpz5o3i, menu);
        return true;
    }

    private void loadBannerAd(boolean personalized, final AdView bannerAdView) {
        AdRequest bannerRequest;
        // The npa extra set to "1" asks the AdMob adapter for non-personalized ads;
        // loadInterstitialAd builds the same two variants.
        if (personalized){
            bannerRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            bannerRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAdView.loadAd(bannerRequest);
        // The banner view becomes visible only after an ad loads; a failed load leaves its
        // visibility unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
    }

    private void loadInterstitialAd(final boolean personalized) {
        AdRequest interRequest;
        if (personalized){
            interRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        // Both callbacks start the banner load, so the banner request follows the interstitial
        // attempt whether it succeeds or fails.
        InterstitialAd.load(this, getString(R.string.klqvxdxs), interRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Kept for showInterstitialThen; onResume skips reloading while this is non-null.
                interstitialAd = ad;
                loadBannerAd(personalized, bannerAdView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                loadBannerAd(personalized, bannerAdView);
            }
        });
    }

    private void showInterstitialThen(final Intent intent) {
        // The banner stays hidden until a later banner load succeeds.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Navigation waits until the user closes the ad.
                    startActivity(intent);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // On a show failure the reference is dropped and the user moves on at once.
                    interstitialAd = null;
                    startActivity(intent);
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears so the next onResume requests a fresh one.
                    interstitialAd = null;
                }
            });
            interstitialAd.show(this);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a new interstitial whenever none is held, for example after one was shown and
        // cleared.
        if (interstitialAd == null) {
            loadInterstitialAd(personalizedAds);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hducofuurip7hjju);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key reads as false, so personalized ads are used until a non-personalized
        // choice is saved.
        if (prefs.getBoolean(PERSONALIZED_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        // Looked up before loadInterstitialAd, whose callbacks hand this view to loadBannerAd.
        bannerAdView = findViewById(R.id.bannerAdView);
        loadInterstitialAd(personalizedAds);

        // Get the image resource key and texts passed from the previous activity
        imageKey = getIntent().getStringExtra("ooolcfve");
        titleText = getIntent().getStringExtra("wqwt2c3ylr");
        subtitleText = getIntent().getStringExtra("w13qo08yrm8");
        footerText = getIntent().getStringExtra("Biz97fbdwfhvs0s");
        outputFileName = getIntent().getStringExtra("nblopbixne");

        // Set up UI elements
        ImageView imageView = findViewById(R.id.xkmo3t5u0o4en);
        // For example, imageKey "7" gives the drawable name "xqwskeipm7a"; getIdentifier returns 0
        // when no drawable has that name.
        String resName = "xqwskeipm" + imageKey + "a";
        int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
        imageView.setImageResource(resId);
        titleView = findViewById(R.id.Ysuija2g4n);
        subtitleView = findViewById(R.id.Mygkhmaisijtd);
        footerView = findViewById(R.id.Fxifsehzsfh0nfd);
        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        footerView.setText(footerText);
        downloadButton = findViewById(R.id.X1hzp8jslwsn7j);
        continueButton = findViewById(R.id.jwe46mzta);
        statusView = findViewById(R.id.zi6oibyuravdvzfo);
        progressBar = findViewById(R.id.wgnth2nmqqpwpxoo);
        percentView = findViewById(R.id.tukzvbavzl28r4a3);
        // Hidden until a run finishes; INVISIBLE keeps its layout space.
        continueButton.setVisibility(View.INVISIBLE);

        // Define the download simulation runnable
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Initial delay before downloading bar progresses
                SystemClock.sleep(726);
                // From progress 0 the loop takes exactly 100 steps, so with the initial sleep a
                // run lasts about 726 + 100×4 = 1126 ms at least and 726 + 100×159 = 16626 ms at
                // most.
                while (progress < 100) {
                    // Generate a random delay between 4ms and 159ms
                    Random rand = new Random();
                    int delay = rand.nextInt(156) + 4; // Random number between 4 and 159
                    progress++;
                    // Simulate download delay
                    SystemClock.sleep(delay);
                    // Update the progressBar and percentText on the UI thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each posted runnable shows the value progress holds when it runs on
                            // the main thread.
                            progressBar.setProgress(progress);
                            percentView.setText(progress + "%");
                        }
                    });
                }
                // A Handler runs posts in order, so this final update follows every per-step
                // update.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        progress = 0; // Reset for next download
                        continueButton.setVisibility(View.VISIBLE);
                        // Replaces the in-progress status text set by the download click.
                        statusView.setText(getString(R.string.xfeiybinyepfpw3));
                    }
                });
            }
        };

        // Simulate downloading the image resource then saving it
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so no second run can start until continue enables it again.
                downloadButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.dzcomhg));
                statusView.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // Start the simulation on a new thread
                new Thread(progressRunnable).start();

                // Copy the asset to a new file
                try (InputStream inStream = getAssets().open(imageKey + getString(R.string.licgnjx));
                     FileOutputStream outStream = openFileOutput(outputFileName, Context.MODE_PRIVATE)) {
                    // The asset name is imageKey plus a string-resource suffix; MODE_PRIVATE makes
                    // openFileOutput replace any existing file of that name in the app's files
                    // directory.
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // read returns -1 at end of stream, which ends the loop; try-with-resources
                    // closes both streams afterwards.
                    while ((bytesRead = inStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    // A copy failure is only logged; the progress run still completes and continue
                    // still appears.
                    e.printStackTrace();
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the screen back in its pre-download state, so returning here shows the
                // download button ready again.
                downloadButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0; // Reset for next download
                percentView.setText("");

                // Move to the result activity
                Intent intent = new Intent(LoadingActivity.this, ResultActivity.class);
                // Forwards the same five extras under the keys onCreate reads.
                intent.putExtra("ooolcfve", imageKey);
                intent.putExtra("wqwt2c3ylr", titleText);
                intent.putExtra("w13qo08yrm8", subtitleText);
                intent.putExtra("Biz97fbdwfhvs0s", footerText);
                intent.putExtra("nblopbixne", outputFileName);
                showInterstitialThen(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.Ynzsf7v) {
            // The same string resource serves as the consent form's privacy URL.
            Uri privacyUri = Uri.parse(getString(R.string.qoscxta));
            Intent privacyIntent = new Intent(Intent.ACTION_VIEW, privacyUri);
            // Any exception, such as no app handling the view intent, is caught and ignored.
            try {
                startActivity(privacyIntent);
            } catch (Exception e) {}
        } else if (itemID == R.id.af0efbboxhuqz7xb) {
            try {
                // Reopens the consent form so the user can change the choice; the new value
                // applies to ad requests made after it is saved.
                showConsentForm();
            } catch (Exception e) {}
        }
        // Returns true for every item, marking it handled even when its id matches neither branch.
        return true;
    }
}
