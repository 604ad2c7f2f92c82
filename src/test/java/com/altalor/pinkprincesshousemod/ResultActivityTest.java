/*
 * Checks the result screen, reached from the loading screen with key "6". It shows that key's
 * drawable and texts, runs one processing phase, and continue opens the app promo screen with the
 * five loading extras unchanged. The second test starts the screen with no intent and drives the
 * path where the interstitial fails to show.
 */
package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.LoadingActivityTest.EXTRAS;
import static com.altalor.pinkprincesshousemod.LoadingActivityTest.openLoading;
import static com.altalor.pinkprincesshousemod.Screens.assertFailedShowOpensNextAndIsReplaced;
import static com.altalor.pinkprincesshousemod.Screens.assertSameExtras;
import static com.altalor.pinkprincesshousemod.Screens.next;
import static com.altalor.pinkprincesshousemod.Screens.runProgress;
import static com.altalor.pinkprincesshousemod.Screens.runUntilContinue;
import static com.altalor.pinkprincesshousemod.Screens.text;
import static com.altalor.pinkprincesshousemod.Screens.textsOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void progressRunsThenContinueOpensAppPromo() throws Exception {
        LoadingActivity loading = openLoading("6");
        runProgress(loading, R.id.X1hzp8jslwsn7j, R.id.jwe46mzta);
        ResultActivity result = next(loading, ResultActivity.class);
        ImageView image = result.findViewById(R.id.xkmo3t5u0o4en);
        // The image must come from the drawable resource the result screen shows for key "6".
        assertEquals(R.drawable.xqwskeipm6b, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Title 6", text(result, R.id.Ysuija2g4n));
        assertEquals("Subtitle 6", text(result, R.id.Mygkhmaisijtd));
        assertEquals("Footer 6", text(result, R.id.Fxifsehzsfh0nfd));

        // Attached before runProgress, so both status texts of the run are captured in order.
        List<String> status = textsOf(result.findViewById(R.id.zi6oibyuravdvzfo));
        runProgress(result, R.id.msav7w3o24zhm, R.id.jwe46mzta);
        // One phase here, with a running text and a done text.
        assertEquals(List.of("Processing…", "Processed"), status);
        assertSameExtras(result, next(result, AppPromoActivity.class), EXTRAS);
    }

    @Test
    public void continueOpensAppPromoWhenTheInterstitialFailsAndAFreshOneLoads() throws Exception {
        // Built with no intent, so this path does not depend on the loading extras.
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class).setup();
        // The continue button must be visible before the helper taps it while pausing the screen.
        runUntilContinue(controller.get(), R.id.msav7w3o24zhm, R.id.jwe46mzta);
        assertFailedShowOpensNextAndIsReplaced(controller, R.id.jwe46mzta, AppPromoActivity.class);
    }
}
