package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.Screens.idle;
import static com.altalor.pinkprincesshousemod.Screens.install;
import static com.altalor.pinkprincesshousemod.Screens.next;
import static com.altalor.pinkprincesshousemod.Screens.openPage;
import static com.altalor.pinkprincesshousemod.Screens.rate;
import static com.altalor.pinkprincesshousemod.Screens.runProgress;
import static com.altalor.pinkprincesshousemod.Screens.shownDialog;
import static com.altalor.pinkprincesshousemod.Screens.start;
import static com.altalor.pinkprincesshousemod.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrincessDetailActivityTest {

    @Test
    public void launchesTheGameOrSaysItIsMissingThenClosesToMain() throws Exception {
        DetailActivity detail = openPage(R.id.ganiyrftfj);
        runProgress(detail, R.id.Am4jo8cgaeda, R.id.Lwyx7cfynuzd);
        ConsentAdActivity consentAd = next(detail, ConsentAdActivity.class);
        runProgress(consentAd, R.id.Fvkffjl, R.id.Lwyx7cfynuzd);
        PrincessDetailActivity screen = next(consentAd, PrincessDetailActivity.class);
        assertEquals("Page four", text(screen, R.id.u8hfntgz9sqdka));

        screen.findViewById(R.id.uteec0uwbksg).performClick();
        AlertDialog missing = (AlertDialog) shownDialog();
        assertEquals("Install the game first.",
                ((TextView) missing.findViewById(android.R.id.message)).getText().toString());
        missing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!missing.isShowing());

        ComponentName game = new ComponentName("com.example.game", "com.example.game.Start");
        install(game, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        screen.findViewById(R.id.uteec0uwbksg).performClick();
        Intent launch = shadowOf(screen).getNextStartedActivity();
        assertEquals(game, launch.getComponent());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        screen.findViewById(R.id.Pgzsucgbngq3usg).performClick();
        assertNull(shadowOf(screen).peekNextStartedActivity());
        idle();
        next(screen, MainActivity.class);
    }

    @Test
    public void ratingPromptShowsOnceAndHighRatingOpensTheStore() {
        install(new ComponentName("com.example.store", "com.example.store.Details"),
                Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        PrincessDetailActivity screen = start(PrincessDetailActivity.class, null);
        rate(4, R.id.ivod0fdm);
        assertEquals("market://details?id=com.altalor.pinkprincesshousemod",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.getSharedPreferences("Ceonprytgk8s4v", Context.MODE_PRIVATE)
                .getBoolean("J7l6isuatla0", false));

        ShadowDialog.reset();
        start(PrincessDetailActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void highRatingFallsBackToTheWebStoreAndLowRatingThanks() {
        install(new ComponentName("com.example.browser", "com.example.browser.Open"),
                Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        PrincessDetailActivity screen = start(PrincessDetailActivity.class, null);
        rate(5, R.id.ivod0fdm);
        assertEquals("http://play.google.com/store/apps/details?id=com.altalor.pinkprincesshousemod",
                shadowOf(screen).getNextStartedActivity().getDataString());

        screen.getSharedPreferences("Ceonprytgk8s4v", Context.MODE_PRIVATE).edit().clear().commit();
        screen = start(PrincessDetailActivity.class, null);
        rate(3, R.id.ivod0fdm);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
    }
}
