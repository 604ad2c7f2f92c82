/*
 * Asks the consent SDK for the user's ad consent status, using a publisher id from resources, as
 * soon as the activity is created. Outside the EEA it stores consent directly. Inside the EEA, or
 * where location is unknown, an UNKNOWN status first shows the consent form, and the other
 * statuses are stored directly. Every path, including SDK failures, ends in
 * saveConsentAndOpenMain. That method writes the flag under PREFS_NAME and PREF_CONSENT_KEY, which
 * DetailActivity later reads, then starts MainActivity and finishes.
 */
package com.altalor.pinkprincesshousemod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    /**
     * Kept as a field because the listener built in showConsentForm must call show() on this same
     * instance once loading ends.
     */
    private ConsentForm consentForm;

    /**
     * These two values match the constants in DetailActivity, so both activities read and write
     * one shared flag.
     */
    public static final String PREFS_NAME = "Cjucwladi8etgz";
    static final String PREF_CONSENT_KEY = "g39jkaeitdrxha";

    private void requestConsent() {
        ConsentInformation consentInfo = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.Ecmdsk9)};
        // The update runs asynchronously, and the result arrives in one of the two callbacks
        // below.
        consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus status) {
                // A location known to be outside the EEA skips the form and is treated as
                // accepted, so the stored flag is false.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (status) {
                        case UNKNOWN:
                            // Only an UNKNOWN status needs the form; the other two statuses
                            // already hold the user's answer.
                            showConsentForm();
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndOpenMain(false);
                            break;
                        case PERSONALIZED:
                            saveConsentAndOpenMain(true);
                            break;
                    }
                } else {
                    saveConsentAndOpenMain(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed lookup counts as not accepted, so the stored flag is true and the user
                // still reaches the main screen.
                saveConsentAndOpenMain(false);
            }
        });
    }

    // The stored flag is true when personalized ads were not accepted.
    private void saveConsentAndOpenMain(boolean accepted) {
        // commit writes synchronously, so the flag is saved before the next activity starts.
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PREF_CONSENT_KEY, !accepted)
                .commit();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here means Back from MainActivity does not return to this screen.
        finish();
    }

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
                        // show() is called only after loading finishes, because load() below is
                        // asynchronous.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Anything other than PERSONALIZED, such as NON_PERSONALIZED, is stored as
                        // not accepted.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndOpenMain(true);
                        } else {
                            saveConsentAndOpenMain(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error is handled like a refusal, so the flow never stops on this
                        // screen.
                        saveConsentAndOpenMain(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.of8amfpudxcyuptu);
        requestConsent();
    }
}
