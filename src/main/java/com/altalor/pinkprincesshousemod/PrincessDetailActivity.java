/*
 * Shows one detail screen whose image, title, subtitle and description come from the launching
 * intent, with a button that opens another installed app by package name and a close button that
 * returns to MainActivity. Ads run in a fixed order: onResume loads an interstitial, the load
 * result (success or failure) then loads the banner, and closing or finishing shows the
 * interstitial before moving on. The field returnToMain decides where proceedAfterAd goes once the
 * ad is dismissed or skipped. The user's ad-personalization choice is kept in SharedPreferences,
 * read in onCreate, and can be changed from the options menu through a consent form. On first
 * launch after a time set in resources, a one-time rating dialog is shown.
 */
package com.altalor.pinkprincesshousemod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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

public class PrincessDetailActivity extends AppCompatActivity
{
    /**
     * Filled from intent extras in onCreate; a missing extra leaves the field null.
     */
    String imageCode, title, description, subtitle, outputFileName;
    private Button launchAppButton, closeButton;
    private TextView titleView, descriptionView, subtitleView;

    /**
     * Non-null only while an interstitial is loaded but not yet shown; the show, failure and
     * load-error callbacks reset it to null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set to true only by the close button and reset to false by finish(), so proceedAfterAd opens
     * MainActivity only after an explicit close.
     */
    private boolean returnToMain;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    private AdView bannerAd;
    /**
     * These keys are read and written in both onCreate and savePersonalizedAdsChoice, so the two
     * must stay in sync.
     */
    public static final String ADS_PREFS_NAME   = "Cjucwladi8etgz";
    private static final String PERSONALIZED_ADS_KEY    = "g39jkaeitdrxha";
    public static final String RATING_PREFS_NAME    = "Ceonprytgk8s4v";
    private static final String RATING_SHOWN_KEY  = "J7l6isuatla0";

    private void requestConsent()
    {
        // If the resource string is not a valid URL, the exception is swallowed and the builder
        // receives null.
        URL privacyUrl = null;
        try
        {
            privacyUrl = new URL(getString(R.string.Nlyimfkw9at));
        }
        catch(MalformedURLException e)
        {
        }
        // The form only appears once loading finishes, because show() is called from
        // onConsentFormLoaded rather than right after build().
        consentForm = new ConsentForm.Builder(this, privacyUrl).
                withListener(new ConsentFormListener()
                {
                    public void onConsentFormLoaded()
                    {
                        //this way, consent form will pop up
                        consentForm.show();
                    }

                    public void onConsentFormError(String errorDescription)
                    {
                        // A form that fails to load is treated as a refusal, so later ad requests
                        // are non-personalized.
                        savePersonalizedAdsChoice(false);
                    }

                    public void onConsentFormOpened()
                    {
                    }

                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
                    {
                        // Any status other than PERSONALIZED, including non-personalized or
                        // unknown, stores a refusal.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED))
                            savePersonalizedAdsChoice(true);
                        else savePersonalizedAdsChoice(false);
                    }
                }).
                withNonPersonalizedAdsOption().
                withPersonalizedAdsOption().
                build();

        consentForm.load();
    }

    /**
     * The stored boolean is the inverse of the choice, so true means non-personalized; onCreate
     * reads it the same way, and a missing key (false) means personalized ads. The new value
     * applies only to ad requests made after this call.
     */
    private void savePersonalizedAdsChoice(boolean choice)
    {
        getSharedPreferences(  ADS_PREFS_NAME, Context.MODE_PRIVATE ).edit()
                .putBoolean( PERSONALIZED_ADS_KEY, !choice ).commit();
        personalizedAds = choice;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.btj8w8ixp2xitjl, menu);
        return true;
    }

    private void loadBannerAd()
    {
        AdRequest adRequest;
        if(personalizedAds)
            adRequest = new AdRequest.Builder().build();
        else
        {
            // The "npa" extra set to "1" asks AdMob for non-personalized ads; it is built the same
            // way in loadInterstitialAd.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().
                            addNetworkExtrasBundle(AdMobAdapter.class, extras).
                            build();
        }
        bannerAd.loadAd(adRequest);
        // The banner only becomes visible once an ad has loaded; a failed load leaves its
        // visibility unchanged.
        bannerAd.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                // Code to be executed when an ad finishes loading.
                bannerAd.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(LoadAdError adError)
            {
                // Code to be executed when an ad request fails.
            }
        });
    }

    /**
     * The ad unit id comes from a string resource. The banner is loaded from both callbacks, so it
     * always follows the interstitial request rather than running alongside it.
     */
    private void loadInterstitialAd()
    {
        AdRequest adRequest;
        if(personalizedAds)
            adRequest = new AdRequest.Builder().build();
        else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().
                    addNetworkExtrasBundle(AdMobAdapter.class, extras).
                    build();
        }
        InterstitialAd.load(this, getString(R.string.upqdmdbwzo), adRequest,
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interAd)
                    {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = interAd;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback()
                                {
                                    @Override
                                    public void onAdDismissedFullScreenContent()
                                    {
                                        // Continues to MainActivity or finishes the activity once
                                        // the user closes the interstitial.
                                        proceedAfterAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError)
                                    {
                                        // Clearing the reference first matters when proceedAfterAd
                                        // calls finish(): the overridden finish() then reaches
                                        // super.finish() instead of trying to show the ad again.
                                        interstitialAd = null;
                                        proceedAfterAd();
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent()
                                    {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd = null;
                                    }
                                });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError)
                    {
                        // Handle the error
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * Called by the close button. If no interstitial is loaded, it skips straight to
     * proceedAfterAd.
     */
    private void showInterstitialAd()
    {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null)
        {
            interstitialAd.show(this);
        }
        else
        {
            proceedAfterAd();
        }
    }

    /**
     * When returnToMain is false, this.finish() runs the override below; interstitialAd is null by
     * then, so the activity really finishes.
     */
    private void proceedAfterAd()
    {
        if(returnToMain)
            startActivity(new Intent(this, MainActivity.class));
        else this.finish();
    }

    /**
     * Any path that calls finish() first shows a loaded interstitial. The activity then ends only
     * after the ad is dismissed or fails, when proceedAfterAd calls finish() again.
     */
    @Override
    public void finish()
    {
        // Cleared so that the post-ad step finishes this screen instead of starting MainActivity.
        returnToMain = false;
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd != null)
            interstitialAd.show(this);
        else super.finish();
    }

    /**
     * Runs on every resume, so a new interstitial is requested after the previous one was shown
     * and its reference was cleared.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(interstitialAd == null)
            loadInterstitialAd();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pqxh99dhifw5swlj7);
        SharedPreferences  adsSettings  = getSharedPreferences(ADS_PREFS_NAME,
                Context.MODE_PRIVATE  );
        // A stored true means the user refused personalization; see savePersonalizedAdsChoice.
        if(adsSettings.getBoolean(PERSONALIZED_ADS_KEY, false))
            personalizedAds = false;
        else
        {
            personalizedAds = true;
        }
        bannerAd = findViewById(R.id.bannerAdView);
        // The clock is in seconds, so the resource value is compared as seconds too; a non-numeric
        // resource would make parseLong throw here.
        long   currentTime = System.currentTimeMillis()/1000;
        long expirationTime = Long.parseLong(getString(R.string.Bnfuta3katq));
        if(currentTime > expirationTime)
        {
            boolean ratingShown = getSharedPreferences( RATING_PREFS_NAME, Context.MODE_PRIVATE).
                    getBoolean( RATING_SHOWN_KEY, false );
            //if user hasn't reviewed the app, he's asked to!
            if(!ratingShown)
            {
                // Any exception while building or showing the dialog is only printed; the flag
                // below is still saved.
                try
                {
                    AlertDialog.Builder ratingAlertDialog = new AlertDialog.Builder
                            (PrincessDetailActivity.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService
                            (LAYOUT_INFLATER_SERVICE);
                    final View ratingDialog = inflater.inflate(R.layout.bldmngvw, null);
                    final RatingBar ratingBar = ratingDialog.findViewById(R.id.ivod0fdm);
                    ratingAlertDialog.setTitle(getString(R.string.Br4xxartax28));
                    ratingAlertDialog.setMessage(getString(R.string.Npi5coqqzbcg24));
                    ratingAlertDialog.setPositiveButton(getString(R.string.rdc3aiokg),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Only a rating of 4 stars or more opens the store listing; lower
                            // ratings just show a toast.
                            if(ratingBar.getRating()>=4)
                            {
                                try
                                {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" +
                                                    getApplicationContext().getPackageName())));
                                }
                                catch (ActivityNotFoundException anfe)
                                {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                    + getApplicationContext().getPackageName())));
                                }
                            }
                            else
                                Toast.makeText(PrincessDetailActivity.this,
                                        getString(R.string.Zjcn8grhdeci),
                                        Toast.LENGTH_LONG).show();
                        }
                    });
                    // The dialog cannot be dismissed with back or an outside tap; only the
                    // positive button closes it.
                    ratingAlertDialog.setCancelable(false);
                    ratingAlertDialog.setView(ratingDialog);
                    ratingAlertDialog.show();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // Saved whether or not the dialog was shown or answered, so the prompt is offered
                // at most once per install.
                getSharedPreferences( RATING_PREFS_NAME, Context.MODE_PRIVATE ).
                        edit().putBoolean( RATING_SHOWN_KEY, true).commit();
            }
        }
        imageCode = getIntent().getStringExtra("rkd1qhh00lp");
        title = getIntent().getStringExtra("Chevjm6skdyw7qkd");
        description = getIntent().getStringExtra("Hopqutnr");
        subtitle = getIntent().getStringExtra("Jimhezgpffx");
        outputFileName = getIntent().getStringExtra("dy5pxrs32y3z6");
        ImageView imageView = findViewById(R.id.U7dci4f2diu1y);
        // Builds the drawable name from a fixed prefix and suffix around imageCode. A null
        // imageCode becomes the text "null" through string concatenation, and getIdentifier
        // returns 0 when no drawable of that name exists.
        String imageName = "nuva39fw0ullg4ii"+imageCode+"a";
        imageView.setImageResource(getResources().getIdentifier(imageName,"drawable",
                getPackageName()));
        titleView = findViewById(R.id.u8hfntgz9sqdka);
        descriptionView = findViewById(R.id.Iuh2tutpvis8d1mz);
        subtitleView = findViewById(R.id.rmvrfhmm4t1lwxmw);
        titleView.setText(title);
        descriptionView.setText(description);
        subtitleView.setText(subtitle);
        launchAppButton = findViewById(R.id.uteec0uwbksg);
        closeButton = findViewById(R.id.Pgzsucgbngq3usg);
        launchAppButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Returns null when the target package from resources is not installed or has no
                // launcher activity; that case shows an explanatory dialog instead.
                Intent launchAppIntent = getPackageManager().
                        getLaunchIntentForPackage(getString(R.string.zvcdfp6v6));
                if (launchAppIntent != null)
                {
                    // Needed so the other app starts in its own task.
                    launchAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchAppIntent); //null pointer check in case package name was not found
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PrincessDetailActivity.this);
                    builder.setTitle(getString(R.string.up7nauauj9ae))
                            .setMessage(getString(R.string.xlvcpvsvh))
                            .setPositiveButton(getString(R.string.Xgq3wxqdgos),
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Makes proceedAfterAd open MainActivity after the interstitial, instead of only
                // finishing this screen.
                returnToMain = true;
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch(menuItem.getItemId())
        {
            // Opens the same privacy URL used by the consent form; a failure to start the browser
            // is ignored.
            case R.id.Pz42uux9wbqo5yo:
                Uri privacyUri = Uri.parse(getString(R.string.Nlyimfkw9at));
                try
                {
                    Intent browser = new Intent(Intent.ACTION_VIEW, privacyUri);
                    startActivity(browser);
                }
                catch(Exception e)
                {
                }
                break;
            // Lets the user change the ad-personalization choice; errors raised while building the
            // consent form are ignored.
            case R.id.bx4psvptojd8wt:
                try
                {
                    requestConsent();
                }
                catch(Exception e)
                {
                }
        }
        return true;
    }
}
