package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.LoadingActivityTest.openLoading;
import static com.altalor.pinkprincesshousemod.Screens.idle;
import static com.altalor.pinkprincesshousemod.Screens.install;
import static com.altalor.pinkprincesshousemod.Screens.next;
import static com.altalor.pinkprincesshousemod.Screens.rate;
import static com.altalor.pinkprincesshousemod.Screens.runProgress;
import static com.altalor.pinkprincesshousemod.Screens.shownDialog;
import static com.altalor.pinkprincesshousemod.Screens.start;
import static com.altalor.pinkprincesshousemod.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppPromoActivityTest {

    @Test
    public void launchesTheCompanionOrSaysItIsMissingThenGoesHome() throws Exception {
        LoadingActivity loading = openLoading("5");
        runProgress(loading, R.id.X1hzp8jslwsn7j, R.id.jwe46mzta);
        ResultActivity result = next(loading, ResultActivity.class);
        runProgress(result, R.id.msav7w3o24zhm, R.id.jwe46mzta);
        AppPromoActivity promo = next(result, AppPromoActivity.class);
        assertEquals("Title 5", text(promo, R.id.Ysuija2g4n));

        promo.findViewById(R.id.izw5wrzeqlpxcsqe).performClick();
        AlertDialog missing = (AlertDialog) shownDialog();
        assertEquals("Install the companion app first.",
                ((TextView) missing.findViewById(android.R.id.message)).getText().toString());
        missing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(missing.isShowing());

        ComponentName companion = new ComponentName("com.example.companion", "com.example.companion.Start");
        install(companion, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        promo.findViewById(R.id.izw5wrzeqlpxcsqe).performClick();
        Intent launch = shadowOf(promo).getNextStartedActivity();
        assertEquals(companion, launch.getComponent());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        promo.findViewById(R.id.Wpu9pg8c3bwqy).performClick();
        assertNull(shadowOf(promo).peekNextStartedActivity());
        idle();
        next(promo, MainActivity.class);
    }

    @Test
    public void ratingPromptShowsOnceAndHighRatingOpensTheStore() {
        install(new ComponentName("com.example.store", "com.example.store.Details"),
                Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppPromoActivity promo = start(AppPromoActivity.class, null);
        rate(5, R.id.Ldr1srt);
        assertEquals("market://details?id=com.altalor.pinkprincesshousemod",
                shadowOf(promo).getNextStartedActivity().getDataString());
        assertTrue(promo.getSharedPreferences("vegxqnj7esmvmiam", Context.MODE_PRIVATE)
                .getBoolean("wwils5iwovzyz6ia", false));

        ShadowDialog.reset();
        start(AppPromoActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void highRatingFallsBackToTheWebStoreAndLowRatingThanks() {
        install(new ComponentName("com.example.browser", "com.example.browser.Open"),
                Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppPromoActivity promo = start(AppPromoActivity.class, null);
        rate(4, R.id.Ldr1srt);
        assertEquals("http://play.google.com/store/apps/details?id=com.altalor.pinkprincesshousemod",
                shadowOf(promo).getNextStartedActivity().getDataString());

        promo.getSharedPreferences("vegxqnj7esmvmiam", Context.MODE_PRIVATE).edit().clear().commit();
        promo = start(AppPromoActivity.class, null);
        rate(1, R.id.Ldr1srt);
        assertNull(shadowOf(promo).getNextStartedActivity());
        assertEquals("Thanks, we will do better", ShadowToast.getTextOfLatestToast());
    }
}
