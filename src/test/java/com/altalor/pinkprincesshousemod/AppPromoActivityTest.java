/*
 * Checks the last screen of the loading flow. The test reaches it by running the loading and
 * result screens' progress with key "5". The screen must show the title carried from the first
 * intent, start the companion app or say it is missing, and open the main screen from its home
 * button only after the looper runs. The rating prompt and the failed-interstitial path reuse the
 * shared checks in Prompts and Screens, passed this screen's rating bar id, preference file, shown
 * key and home button.
 */
package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.LoadingActivityTest.openLoading;
import static com.altalor.pinkprincesshousemod.Prompts.assertLaunchesOrSaysMissing;
import static com.altalor.pinkprincesshousemod.Prompts.assertRatingPromptShowsOnceAndOpensStore;
import static com.altalor.pinkprincesshousemod.Prompts.assertWebStoreFallbackAndLowRatingToast;
import static com.altalor.pinkprincesshousemod.Screens.assertFailedShowOpensNextAndIsReplaced;
import static com.altalor.pinkprincesshousemod.Screens.idle;
import static com.altalor.pinkprincesshousemod.Screens.next;
import static com.altalor.pinkprincesshousemod.Screens.runProgress;
import static com.altalor.pinkprincesshousemod.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPromoActivityTest {

    @Test
    public void launchesTheCompanionOrSaysItIsMissingThenGoesHome() throws Exception {
        // Key "5" makes the title extra "Title 5", and the promo screen must still show it two
        // screens later, so both screens in between have to pass the extras on.
        LoadingActivity loading = openLoading("5");
        runProgress(loading, R.id.X1hzp8jslwsn7j, R.id.jwe46mzta);
        ResultActivity result = next(loading, ResultActivity.class);
        runProgress(result, R.id.msav7w3o24zhm, R.id.jwe46mzta);
        AppPromoActivity promo = next(result, AppPromoActivity.class);
        assertEquals("Title 5", text(promo, R.id.Ysuija2g4n));
        // The helper taps launch twice: first with no app holding the package, when a dialog shows
        // this message, and then after registering a launcher activity for it, when the app starts
        // in a new task.
        assertLaunchesOrSaysMissing(promo, R.id.izw5wrzeqlpxcsqe, "com.example.companion",
                "Install the companion app first.");

        promo.findViewById(R.id.Wpu9pg8c3bwqy).performClick();
        // The click alone starts nothing; the MainActivity intent appears only after idle() lets
        // the interstitial step finish on the main looper.
        assertNull(shadowOf(promo).peekNextStartedActivity());
        idle();
        next(promo, MainActivity.class);
    }

    @Test
    public void ratingPromptShowsOnceAndHighRatingOpensTheStore() {
        assertRatingPromptShowsOnceAndOpensStore(AppPromoActivity.class, R.id.Ldr1srt,
                "vegxqnj7esmvmiam", "wwils5iwovzyz6ia");
    }

    @Test
    public void highRatingFallsBackToTheWebStoreAndLowRatingThanks() {
        assertWebStoreFallbackAndLowRatingToast(AppPromoActivity.class, R.id.Ldr1srt,
                "vegxqnj7esmvmiam", "Thanks, we will do better");
    }

    @Test
    public void homeOpensMainWhenTheInterstitialFailsAndAFreshOneLoads() {
        // setup() brings the screen to resumed, so the helper can pause it right after the tap to
        // make the interstitial show fail.
        assertFailedShowOpensNextAndIsReplaced(Robolectric.buildActivity(AppPromoActivity.class).setup(),
                R.id.Wpu9pg8c3bwqy, MainActivity.class);
    }
}
