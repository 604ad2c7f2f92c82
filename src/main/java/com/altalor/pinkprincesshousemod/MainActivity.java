/*
 * Shows a menu of seven pages, each reachable from two views, and sends the chosen page's category
 * number and four string resources to DetailActivity, with an interstitial ad in front of that
 * step when one is loaded. Each onResume with no loaded interstitial hides the main layout behind
 * a loading layout, initializes Mobile Ads and loads an interstitial; either outcome of that load
 * reveals the main layout and loads the banner. The personalizedAds field decides whether both
 * kinds of ad request carry npa=1; it is read from shared preferences in onCreate and updated by
 * the consent form opened from the options menu. Clicks store the selection in fields first,
 * because the detail screen may be opened later from an ad callback.
 */
package com.altalor.pinkprincesshousemod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {
    //keys for saving data to shared preference
    public static final String prefsName = "Cjucwladi8etgz";
    /**
     * Key of the boolean that records a declined personalized-ads choice, so its stored value is
     * the inverse of personalizedAds.
     */
    private static final String consentPrefKey = "g39jkaeitdrxha";

    //selected category info by user
    String selectedCategory, itemTitle, itemSubtitle, itemDescription, itemExtra;

    //Google Mobile Ads Consent & Interstitial Ad
    private ConsentForm consentForm;
    /**
     * Holds a loaded interstitial that has not been shown yet. It is set to null once shown or
     * failed to show, or when loading fails, and onResume starts a new load whenever it is null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Banner view from the layout; it is hidden whenever the detail screen is about to open and
     * shown again only when a later banner load succeeds.
     */
    private AdView bannerAdView;

    /**
     * Read in onCreate and set again when the consent form saves a choice. When this is false, ad
     * requests carry npa=1. It is false only when the stored flag records that
     * personalized ads were declined.
     */
    private boolean personalizedAds;
    /**
     * Toggled as a pair: loading shown and main hidden while an interstitial load is pending, and
     * the reverse once that load ends either way.
     */
    private LinearLayout loadingLayout, mainLayout;

    /**
     * Builds a consent form offering both personalized and non-personalized options and starts
     * loading it; it is shown from the loaded callback rather than here, because load() returns
     * before the form is ready.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        // If the string resource does not parse as a URL, the catch leaves privacyUrl null when it
        // reaches the builder.
        try {
            privacyUrl = new URL(getString(R.string.Nlyimfkw9at));
        } catch (MalformedURLException e) {
        }

        // The listener refers to the consentForm field, which this assignment sets before load()
        // runs, so show() finds the built form.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED stores consent; any other status, such as
                        // NON_PERSONALIZED or UNKNOWN, is saved as declined.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED))
                            saveAdsConsent(true);
                        else
                            saveAdsConsent(false);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        // Asynchronous; the outcome arrives later through onConsentFormLoaded or
        // onConsentFormError.
        consentForm.load();
    }

    // the stored flag is true when the user declined personalized ads
    private void saveAdsConsent(boolean personalized) {
        // Same file and mode as onCreate, so the value written here is the one the next onCreate
        // reads.
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        // commit() writes synchronously before returning. The stored value is only read again in
        // onCreate, so the field is set too, for the next ad requests.
        prefs.edit().putBoolean(consentPrefKey, !personalized).commit();
        personalizedAds = personalized;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.btj8w8ixp2xitjl, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    /**
     * Builds a request with the same npa rule as loadInterstitialAd and loads it into the banner
     * view. It is called from both interstitial load callbacks, so one banner request follows each
     * interstitial load attempt.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // With personalizedAds false, an extras bundle with npa set to the string "1" is
            // attached for the AdMob adapter, which asks for non-personalized ads.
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
                // This is the only place the banner is made visible; a failed load leaves its
                // visibility unchanged.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Requests an interstitial for the ad unit ID held in a string resource. It runs only from the
     * MobileAds.initialize completion callback in onResume.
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

        InterstitialAd.load(this, getString(R.string.padj3kvhp9r), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Kept so showInterstitialThenOpen can show it; the field holds it until
                        // it is shown or fails to show.
                        interstitialAd = ad;

                        // The menu appears only after the load settles, so its views cannot be
                        // clicked while it is pending; the failure path reveals it the same way.
                        loadingLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);

                        // Attached before any show, so both a dismissal and a show failure
                        // continue to the detail screen with the fields set by the last click.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The field was already cleared in onAdShowedFullScreenContent;
                                // coming back from DetailActivity runs onResume, which then loads
                                // a fresh interstitial.
                                openDetailActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openDetailActivity();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears so the same ad is never shown
                                // twice, and the next onResume starts a new load.
                                interstitialAd = null;
                            }
                        });

                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Left null so the next onResume retries; clicks in the meantime go
                        // straight to the detail screen.
                        interstitialAd = null;

                        loadingLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);

                        loadBannerAd();
                    }
                });
    }

    /**
     * Entry point for every page click. For example, after a failed load interstitialAd is null,
     * so the detail screen opens at once; with a loaded ad it opens from the ad callback after
     * dismissal or a show failure.
     */
    private void showInterstitialThenOpen() {
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
            // Returning here keeps the detail screen from opening twice, since the callback opens
            // it instead.
            return;
        }

        openDetailActivity();
    }

    /**
     * Copies the five selection fields into the intent under fixed string keys, so any reader of
     * these extras must use the same literals.
     */
    private void openDetailActivity() {
        Intent intent = new Intent(MainActivity.this, DetailActivity.class);
        // The category travels as a string from "1" to "7", not as a number, so it has to be read
        // back as a string extra.
        intent.putExtra("rkd1qhh00lp", selectedCategory);
        intent.putExtra("Chevjm6skdyw7qkd", itemTitle);
        intent.putExtra("Hopqutnr", itemSubtitle);
        intent.putExtra("Jimhezgpffx", itemDescription);
        intent.putExtra("dy5pxrs32y3z6", itemExtra);
        startActivity(intent);
    }

    /**
     * Runs after onCreate and on every return to this screen, including back from DetailActivity.
     * Only when no interstitial is held does it hide the menu behind the loading layout and start
     * a load; with one held the layouts stay as they are.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            // initialize is called on every such resume, and the interstitial load waits for its
            // completion callback.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setTheme(R.style.Theme_MyTheme);

        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        // Absent key defaults to false, which leaves personalizedAds true and the requests
        // without npa.
        if (prefs.getBoolean(consentPrefKey, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // Looked up once here and reused later by onResume and the ad callbacks.
        loadingLayout = findViewById(R.id.Zmup0x9qyc9kcodek);
        mainLayout = findViewById(R.id.Dbqg6fmfpufndl);
        bannerAdView = findViewById(R.id.bannerAdView);

        //page 1
        findViewById(R.id.E9avm2z0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each page has two views with identical handlers setting the same category and
                // four strings, so a change to one handler must be mirrored in its twin.
                selectedCategory = "1";
                itemTitle = getString(R.string.fjuknyjb);
                itemSubtitle = getString(R.string.Xoysunzotk8o);
                itemDescription = getString(R.string.Rjpnydqxiqsehp);
                itemExtra = getString(R.string.Sed9jq8dkz76ew);
                showInterstitialThenOpen();
            }
        });
        findViewById(R.id.pgvv9lje3q0yje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "1";
                itemTitle = getString(R.string.fjuknyjb);
                itemSubtitle = getString(R.string.Xoysunzotk8o);
                itemDescription = getString(R.string.Rjpnydqxiqsehp);
                itemExtra = getString(R.string.Sed9jq8dkz76ew);
                showInterstitialThenOpen();
            }
        });

        //page 2
        findViewById(R.id.Cg8zkogqk7dhc7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assignments come before showInterstitialThenOpen because openDetailActivity
                // may run later from an ad callback and reads these fields at that moment.
                selectedCategory = "2";
                itemTitle = getString(R.string.p1a4uozapd5os9t2e);
                itemSubtitle = getString(R.string.Skb8b0pkeuo);
                itemDescription = getString(R.string.Ojnvrd6fflmpgir);
                itemExtra = getString(R.string.U9rpwpt5q34rp9ijh);
                showInterstitialThenOpen();
            }
        });
        findViewById(R.id.vn9zgth87qg1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "2";
                itemTitle = getString(R.string.p1a4uozapd5os9t2e);
                itemSubtitle = getString(R.string.Skb8b0pkeuo);
                itemDescription = getString(R.string.Ojnvrd6fflmpgir);
                itemExtra = getString(R.string.U9rpwpt5q34rp9ijh);
                showInterstitialThenOpen();
            }
        });

        //page 3
        findViewById(R.id.w5i225bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "3";
                itemTitle = getString(R.string.owl5uspahi);
                itemSubtitle = getString(R.string.Owcoawlo);
                itemDescription = getString(R.string.Xublauojsyhkusmwy);
                itemExtra = getString(R.string.tspwjkmcrehm);
                showInterstitialThenOpen();
            }
        });
        findViewById(R.id.q8be5jbcyrlt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "3";
                itemTitle = getString(R.string.owl5uspahi);
                itemSubtitle = getString(R.string.Owcoawlo);
                itemDescription = getString(R.string.Xublauojsyhkusmwy);
                itemExtra = getString(R.string.tspwjkmcrehm);
                showInterstitialThenOpen();
            }
        });

        //page 4
        findViewById(R.id.ganiyrftfj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "4";
                itemTitle = getString(R.string.I0edlqo);
                itemSubtitle = getString(R.string.Vphtjhl);
                itemDescription = getString(R.string.W4vtjcyk6kzhtfsik);
                itemExtra = getString(R.string.nuuhkfobz);
                showInterstitialThenOpen();
            }
        });
        findViewById(R.id.Ittscs66hw8lsgn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "4";
                itemTitle = getString(R.string.I0edlqo);
                itemSubtitle = getString(R.string.Vphtjhl);
                itemDescription = getString(R.string.W4vtjcyk6kzhtfsik);
                itemExtra = getString(R.string.nuuhkfobz);
                showInterstitialThenOpen();
            }
        });

        //page 5
        findViewById(R.id.Z43ilrdmeexukj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "5";
                itemTitle = getString(R.string.dbpe5xgdewsz4);
                itemSubtitle = getString(R.string.Bj7vtjhsbfhc);
                itemDescription = getString(R.string.wtnqdyhzej92okjg);
                itemExtra = getString(R.string.nujb4szyiz);
                showInterstitialThenOpen();
            }
        });
        findViewById(R.id.Usqqjpshvr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "5";
                itemTitle = getString(R.string.dbpe5xgdewsz4);
                itemSubtitle = getString(R.string.Bj7vtjhsbfhc);
                itemDescription = getString(R.string.wtnqdyhzej92okjg);
                itemExtra = getString(R.string.nujb4szyiz);
                showInterstitialThenOpen();
            }
        });

        //page 6
        findViewById(R.id.kvenmd2n).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "6";
                itemTitle = getString(R.string.Onxcbc1);
                itemSubtitle = getString(R.string.n0rzwpw8zq4q93om);
                itemDescription = getString(R.string.mw75kgjcxpp783nh);
                itemExtra = getString(R.string.gooze0ua);
                showInterstitialThenOpen();
            }
        });
        findViewById(R.id.n5luchpreix8v5rln).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "6";
                itemTitle = getString(R.string.Onxcbc1);
                itemSubtitle = getString(R.string.n0rzwpw8zq4q93om);
                itemDescription = getString(R.string.mw75kgjcxpp783nh);
                itemExtra = getString(R.string.gooze0ua);
                showInterstitialThenOpen();
            }
        });

        //page 7
        findViewById(R.id.yk6nj3riyer82xo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "7";
                itemTitle = getString(R.string.mwvba10qcrvtj1yq);
                itemSubtitle = getString(R.string.Ih3rsjycx4ixc);
                itemDescription = getString(R.string.M4kmafegkm9n8vbs);
                itemExtra = getString(R.string.Hvi5mns);
                showInterstitialThenOpen();
            }
        });
        findViewById(R.id.gtnndnjucc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "7";
                itemTitle = getString(R.string.mwvba10qcrvtj1yq);
                itemSubtitle = getString(R.string.Ih3rsjycx4ixc);
                itemDescription = getString(R.string.M4kmafegkm9n8vbs);
                itemExtra = getString(R.string.Hvi5mns);
                showInterstitialThenOpen();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the same string resource that loadConsentForm passes as the privacy URL, as a VIEW
        // intent; an exception from startActivity, such as no app able to handle it, is caught and
        // ignored.
        if (id == R.id.Pz42uux9wbqo5yo) {
            Uri uri = Uri.parse(getString(R.string.Nlyimfkw9at));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            }catch (Exception e){}
        }
        else if (id == R.id.bx4psvptojd8wt) {
            try {
                // Reopens the consent form so the stored choice and personalizedAds can change;
                // requests made afterwards use the new value, while an interstitial already loaded
                // keeps the request it was loaded with.
                loadConsentForm();
            }catch (Exception e){}
        }

        // Every item, including unrecognised ones, is reported as handled without consulting the
        // superclass.
        return true;
    }
}
