/*
 * Runs the shared menu check over two sets of screens, each set with its own privacy and consent
 * item ids and its own policy address. The helper flips the consent choice from one screen to the
 * next, starting with the non-personalized button. Consecutive screens in a list therefore store
 * opposite values, and each screen's next ad requests must follow its own choice.
 */
package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.Screens.assertMenusOpenPolicyAndStoreConsent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    @Test
    public void thisVersionsScreensOpenThePolicyAndStoreTheConsentChoice() throws Exception {
        assertMenusOpenPolicyAndStoreConsent(R.id.Pz42uux9wbqo5yo, R.id.bx4psvptojd8wt,
                "https://example.com/privacy.html", MainActivity.class, DetailActivity.class,
                ConsentAdActivity.class, PrincessDetailActivity.class);
    }

    @Test
    public void otherVersionsScreensOpenThePolicyAndStoreTheConsentInTheProgramsStore() throws Exception {
        // This set uses different item ids and a different policy page, yet the helper reads the
        // choice from the same consent store and key as for the first set.
        assertMenusOpenPolicyAndStoreConsent(R.id.Ynzsf7v, R.id.af0efbboxhuqz7xb,
                "https://example.com/privacy-policy.html", LoadingActivity.class, ResultActivity.class,
                AppPromoActivity.class);
    }
}
