package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.Screens.context;
import static com.altalor.pinkprincesshousemod.Screens.idle;
import static com.altalor.pinkprincesshousemod.Screens.shownDialog;
import static com.altalor.pinkprincesshousemod.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The launch button's and the rating prompt's checks, which both versions' last screens share. */
final class Prompts {
    private static final String STORE_PAGE = "details?id=com.altalor.pinkprincesshousemod";

    private Prompts() {
    }

    /** Adds an app whose activity takes intents of action with category (and scheme, if given). */
    private static void install(String packageName, String action, String category, String scheme) {
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + ".Start");
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        packages.addIntentFilterForActivity(activity, filter);
        shadowOf(context()).checkActivities(true);
    }

    /** Gives the shown rating prompt stars and taps its button. */
    private static void rate(int stars, int ratingBar) {
        AlertDialog prompt = (AlertDialog) shownDialog();
        ((RatingBar) prompt.findViewById(ratingBar)).setRating(stars);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps launch without the app (its dialog says missing), then with it (it starts in a new task). */
    static void assertLaunchesOrSaysMissing(Activity screen, int launch, String packageName, String missing) {
        screen.findViewById(launch).performClick();
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals(missing, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        install(packageName, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        screen.findViewById(launch).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(packageName, started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Past its time the prompt shows once, is stored as shown, and 4 stars open the store app. */
    static void assertRatingPromptShowsOnceAndOpensStore(Class<? extends Activity> type, int ratingBar,
                                                        String prefs, String shownKey) {
        install("com.example.store", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
        Activity screen = start(type, null);
        rate(4, ratingBar);
        assertEquals("market://" + STORE_PAGE, shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.getSharedPreferences(prefs, Context.MODE_PRIVATE).getBoolean(shownKey, false));

        ShadowDialog.reset();
        start(type, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Without a store app 5 stars open the web store page; with the prompt back, 3 stars thank. */
    static void assertWebStoreFallbackAndLowRatingToast(Class<? extends Activity> type, int ratingBar,
                                                       String prefs, String thanks) {
        install("com.example.browser", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http");
        Activity screen = start(type, null);
        rate(5, ratingBar);
        assertEquals("http://play.google.com/store/apps/" + STORE_PAGE,
                shadowOf(screen).getNextStartedActivity().getDataString());

        screen.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        screen = start(type, null);
        rate(3, ratingBar);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
    }
}
