/*
 * Checks the last screen of the page flow, reached from page four through the detail and consent
 * ad screens. It shows the page title, starts the game or says it is missing, and its close button
 * opens main only once the looper runs. The rating and background-close checks reuse Prompts and
 * Screens, given this screen's rating bar id, preference file and shown key.
 */
package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.Prompts.assertLaunchesOrSaysMissing;
import static com.altalor.pinkprincesshousemod.Prompts.assertRatingPromptShowsOnceAndOpensStore;
import static com.altalor.pinkprincesshousemod.Prompts.assertWebStoreFallbackAndLowRatingToast;
import static com.altalor.pinkprincesshousemod.Screens.assertClosingInTheBackgroundEnds;
import static com.altalor.pinkprincesshousemod.Screens.idle;
import static com.altalor.pinkprincesshousemod.Screens.next;
import static com.altalor.pinkprincesshousemod.Screens.openPage;
import static com.altalor.pinkprincesshousemod.Screens.runProgress;
import static com.altalor.pinkprincesshousemod.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrincessDetailActivityTest {

    @Test
    public void launchesTheGameOrSaysItIsMissingThenClosesToMain() throws Exception {
        // The tapped control picks page four; the title check below then proves the extras were
        // forwarded through two screens.
        DetailActivity detail = openPage(R.id.ganiyrftfj);
        runProgress(detail, R.id.Am4jo8cgaeda, R.id.Lwyx7cfynuzd);
        ConsentAdActivity consentAd = next(detail, ConsentAdActivity.class);
        runProgress(consentAd, R.id.Fvkffjl, R.id.Lwyx7cfynuzd);
        PrincessDetailActivity screen = next(consentAd, PrincessDetailActivity.class);
        assertEquals("Page four", text(screen, R.id.u8hfntgz9sqdka));
        // The first tap, without the game package registered, must show this message; after the
        // package is registered, the same tap starts it in a new task.
        assertLaunchesOrSaysMissing(screen, R.id.uteec0uwbksg, "com.example.game", "Install the game first.");

        screen.findViewById(R.id.Pgzsucgbngq3usg).performClick();
        // The close tap starts nothing until idle() runs the interstitial step.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        idle();
        next(screen, MainActivity.class);
    }

    @Test
    public void ratingPromptShowsOnceAndHighRatingOpensTheStore() {
        // The helper registers a market handler and starts the screen with no intent. Four stars
        // must open the market store page and store the shown key as true, and a second start must
        // show no prompt.
        assertRatingPromptShowsOnceAndOpensStore(PrincessDetailActivity.class, R.id.ivod0fdm,
                "Ceonprytgk8s4v", "J7l6isuatla0");
    }

    @Test
    public void highRatingFallsBackToTheWebStoreAndLowRatingThanks() {
        // With only an http handler, five stars open the web store page. After the preference file
        // is cleared, three stars start nothing and show this screen's own thanks text.
        assertWebStoreFallbackAndLowRatingToast(PrincessDetailActivity.class, R.id.ivod0fdm,
                "Ceonprytgk8s4v", "Thank you for your rating");
    }

    @Test
    public void closingAsTheAppLeavesTheForegroundStillEndsTheScreen() {
        assertClosingInTheBackgroundEnds(PrincessDetailActivity.class);
    }
}
