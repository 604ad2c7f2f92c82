/*
 * Checks the launcher screen's consent question. On the first launch it shows a dialog and stores
 * the tapped button as a boolean in the consent preferences, then finishes and opens main. A later
 * launch with an answer stored shows no dialog and goes straight to main. launch() resolves the
 * manifest's MAIN/LAUNCHER activity, so the screen is started with the intent the system would
 * send.
 */
package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.Screens.consentStore;
import static com.altalor.pinkprincesshousemod.Screens.idle;
import static com.altalor.pinkprincesshousemod.Screens.next;
import static com.altalor.pinkprincesshousemod.Screens.shownDialog;
import static com.altalor.pinkprincesshousemod.Screens.start;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    private ConsentActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Screens.context().getPackageName());
        // The class name comes from resolving the launcher intent, so the manifest must declare a
        // launcher activity in this package, or resolveActivity yields null and this line throws.
        launcher.setClassName(Screens.context(),
                Screens.context().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        return start(ConsentActivity.class, launcher);
    }

    @Test
    public void launchAsksOnceThenOpensMain() {
        ConsentActivity first = launch();
        ((AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(consentStore().getBoolean("g39jkaeitdrxha", false));
        assertTrue(first.isFinishing());
        next(first, MainActivity.class);

        // Clearing the recorded dialogs lets the null check below see only what the second launch
        // shows.
        ShadowDialog.reset();
        ConsentActivity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(second.isFinishing());
        next(second, MainActivity.class);
    }

    @Test
    public void personalizedChoiceStoresFalseAndHoldsOnNextLaunch() {
        launch();
        ((AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The default true means only a stored false passes, so the positive button must write
        // false rather than leave the key unset.
        assertFalse(consentStore().getBoolean("g39jkaeitdrxha", true));

        // Wiping this preference file does not bring the dialog back. The check after the relaunch
        // also requires that false is stored again, so the screen must recover the choice from
        // somewhere other than this file.
        consentStore().edit().clear().commit();
        ShadowDialog.reset();
        next(launch(), MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(consentStore().getBoolean("g39jkaeitdrxha", true));
    }
}
