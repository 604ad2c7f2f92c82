/*
 * Checks the first screen of the other flow, started by an intent whose five string extras are all
 * derived from one key. The screen shows that key's texts and drawable and loads in one phase to
 * 100%. It copies the asset 3.dat to the file named in the last extra, and continue opens the
 * result screen carrying the same extras. EXTRAS and openLoading are shared with the result and
 * app promo tests, which begin their flow here.
 */
package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.Screens.assertFailedShowOpensNextAndIsReplaced;
import static com.altalor.pinkprincesshousemod.Screens.assertSameExtras;
import static com.altalor.pinkprincesshousemod.Screens.idle;
import static com.altalor.pinkprincesshousemod.Screens.next;
import static com.altalor.pinkprincesshousemod.Screens.runUntilContinue;
import static com.altalor.pinkprincesshousemod.Screens.start;
import static com.altalor.pinkprincesshousemod.Screens.text;
import static com.altalor.pinkprincesshousemod.Screens.textsOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * The five extra keys that loadingIntent fills, passed to assertSameExtras to check that each
     * later screen forwards them unchanged.
     */
    static final String[] EXTRAS = {"ooolcfve", "wqwt2c3ylr", "w13qo08yrm8", "Biz97fbdwfhvs0s", "nblopbixne"};

    /** An intent carrying LoadingActivity's five extras. */
    static Intent loadingIntent(String key) {
        // For key "3" the extras are "3", "Title 3", "Subtitle 3", "Footer 3" and "loaded3.dat",
        // so each shown text and the output file name can be predicted from the key.
        return new Intent(Screens.context(), LoadingActivity.class)
                .putExtra("ooolcfve", key).putExtra("wqwt2c3ylr", "Title " + key)
                .putExtra("w13qo08yrm8", "Subtitle " + key).putExtra("Biz97fbdwfhvs0s", "Footer " + key)
                .putExtra("nblopbixne", "loaded" + key + ".dat");
    }

    /** Starts LoadingActivity as an intent carrying its five extras does. */
    static LoadingActivity openLoading(String key) {
        // start() runs setup and one looper idle, so the screen is resumed and its first posted
        // tasks have run.
        return start(LoadingActivity.class, loadingIntent(key));
    }

    @Test
    public void downloadCopiesTheAssetThenContinueOpensResult() throws Exception {
        LoadingActivity loading = openLoading("3");
        ImageView image = loading.findViewById(R.id.xkmo3t5u0o4en);
        // The image must come from the drawable resource for this key.
        assertEquals(R.drawable.xqwskeipm3a, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Title 3", text(loading, R.id.Ysuija2g4n));
        assertEquals("Subtitle 3", text(loading, R.id.Mygkhmaisijtd));
        assertEquals("Footer 3", text(loading, R.id.Fxifsehzsfh0nfd));

        List<String> status = textsOf(loading.findViewById(R.id.zi6oibyuravdvzfo));
        // The helper returns the continue button once it is visible, without tapping it, so the
        // progress end state can be asserted first.
        View next = runUntilContinue(loading, R.id.X1hzp8jslwsn7j, R.id.jwe46mzta);
        // A single phase here, so only a running text and a done text.
        assertEquals(List.of("Loading…", "Loaded"), status);
        assertEquals("100%", text(loading, R.id.tukzvbavzl28r4a3));
        assertEquals(100, ((ProgressBar) loading.findViewById(R.id.wgnth2nmqqpwpxoo)).getProgress());
        // The copy is named by the fifth extra, "loaded3.dat", and must match the asset's bytes
        // exactly.
        assertArrayEquals(loading.getAssets().open("3.dat").readAllBytes(),
                Files.readAllBytes(new File(loading.getFilesDir(), "loaded3.dat").toPath()));

        next.performClick();
        // No intent exists right after the click; ResultActivity is started only once idle() runs
        // the interstitial step.
        assertNull(shadowOf(loading).peekNextStartedActivity());
        idle();
        assertSameExtras(loading, next(loading, ResultActivity.class), EXTRAS);
    }

    @Test
    public void continueOpensResultWhenTheInterstitialFailsAndAFreshOneLoads() throws Exception {
        // A controller is kept, rather than using start(), because the shared helper must pause
        // and resume this same instance.
        ActivityController<LoadingActivity> controller =
                Robolectric.buildActivity(LoadingActivity.class, loadingIntent("2")).setup();
        // The progress has to finish first, since the continue button the helper taps is shown
        // only once it ends.
        runUntilContinue(controller.get(), R.id.X1hzp8jslwsn7j, R.id.jwe46mzta);
        assertFailedShowOpensNextAndIsReplaced(controller, R.id.jwe46mzta, ResultActivity.class);
    }
}
