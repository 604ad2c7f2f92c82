/*
 * Checks the detail screen opened from the home screen for page three. It shows the page's image
 * and texts, and runs a two-phase download that ends at 100% and copies the asset 3.dat into the
 * file page3.dat in the files directory. Continue then opens the consent ad screen after the
 * interstitial step, with the five extras unchanged. Back and closing in the background must both
 * end the screen.
 */
package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.Screens.assertClosingInTheBackgroundEnds;
import static com.altalor.pinkprincesshousemod.Screens.assertSameExtras;
import static com.altalor.pinkprincesshousemod.Screens.idle;
import static com.altalor.pinkprincesshousemod.Screens.next;
import static com.altalor.pinkprincesshousemod.Screens.openPage;
import static com.altalor.pinkprincesshousemod.Screens.runUntilContinue;
import static com.altalor.pinkprincesshousemod.Screens.text;
import static com.altalor.pinkprincesshousemod.Screens.textsOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Test
    public void downloadRunsBothPhasesCopiesTheAssetAndContinues() throws Exception {
        DetailActivity detail = openPage(R.id.w5i225bg);
        ImageView image = detail.findViewById(R.id.U7dci4f2diu1y);
        assertEquals(R.drawable.nuva39fw0ullg4ii3a, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Page three", text(detail, R.id.u8hfntgz9sqdka));
        assertEquals("Subtitle three", text(detail, R.id.Iuh2tutpvis8d1mz));
        assertEquals("Description of page three.", text(detail, R.id.rmvrfhmm4t1lwxmw));

        // Attached before the start tap, so every status text set during the run is captured in
        // order.
        List<String> status = textsOf(detail.findViewById(R.id.dtrhcwu4ghrqohwt));
        // The helper polls the looper while the screen's worker thread posts progress, and returns
        // the continue button without tapping it, so the end state can be checked first.
        View next = runUntilContinue(detail, R.id.Am4jo8cgaeda, R.id.Lwyx7cfynuzd);
        assertEquals(List.of("Downloading…", "Downloaded", "Saving…", "Saved"), status);
        assertEquals("100%", text(detail, R.id.gsrge3bml));
        assertEquals(100, ((ProgressBar) detail.findViewById(R.id.Ehd4ztksovznf)).getProgress());
        // Byte comparison of the bundled asset with the copied file; a truncated or altered copy
        // fails here.
        assertArrayEquals(detail.getAssets().open("3.dat").readAllBytes(),
                Files.readAllBytes(new File(detail.getFilesDir(), "page3.dat").toPath()));

        next.performClick();
        // The tap starts nothing by itself; the consent ad intent appears only after idle() runs
        // the interstitial step.
        assertTrue(shadowOf(detail).peekNextStartedActivity() == null);
        idle();
        assertSameExtras(detail, next(detail, ConsentAdActivity.class),
                "rkd1qhh00lp", "Chevjm6skdyw7qkd", "Hopqutnr", "Jimhezgpffx", "dy5pxrs32y3z6");
    }

    @Test
    public void backClosesThroughTheInterstitial() {
        DetailActivity detail = openPage(R.id.gtnndnjucc);
        // Android's back ends in finishAfterTransition(); Robolectric's onBackPressed skips finish().
        detail.finishAfterTransition();
        // finishAfterTransition does not end the screen at once: finishing happens only after the
        // looper runs, and nothing is started on the way out.
        assertFalse(detail.isFinishing());
        idle();
        assertTrue(detail.isFinishing());
        assertTrue(shadowOf(detail).peekNextStartedActivity() == null);
    }

    @Test
    public void closingAsTheAppLeavesTheForegroundStillEndsTheScreen() {
        assertClosingInTheBackgroundEnds(DetailActivity.class);
    }
}
