/*
 * Checks the screen that comes between the detail and princess detail screens, reached from the
 * page card for page five. It shows that page's drawable and three texts, runs two status phases
 * in order, and its continue button opens the princess detail screen with the same five extras.
 * The second test hands the class to the shared check that closing while the app goes to the
 * background still ends it.
 */
package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.Screens.assertClosingInTheBackgroundEnds;
import static com.altalor.pinkprincesshousemod.Screens.assertSameExtras;
import static com.altalor.pinkprincesshousemod.Screens.next;
import static com.altalor.pinkprincesshousemod.Screens.openPage;
import static com.altalor.pinkprincesshousemod.Screens.runProgress;
import static com.altalor.pinkprincesshousemod.Screens.text;
import static com.altalor.pinkprincesshousemod.Screens.textsOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentAdActivityTest {

    @Test
    public void bothPhasesRunThenContinueOpensPrincessDetail() throws Exception {
        DetailActivity detail = openPage(R.id.Usqqjpshvr);
        runProgress(detail, R.id.Am4jo8cgaeda, R.id.Lwyx7cfynuzd);
        ConsentAdActivity screen = next(detail, ConsentAdActivity.class);
        ImageView image = screen.findViewById(R.id.U7dci4f2diu1y);
        // Robolectric records which resource a drawable was created from, which ties the image to
        // page five's drawable.
        assertEquals(R.drawable.nuva39fw0ullg4ii5b, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Page five", text(screen, R.id.u8hfntgz9sqdka));
        assertEquals("Subtitle five", text(screen, R.id.Iuh2tutpvis8d1mz));
        assertEquals("Description of page five.", text(screen, R.id.rmvrfhmm4t1lwxmw));

        // The watcher only records texts set after it is added, so it must be attached before
        // runProgress; the list then fills in as the worker thread posts updates.
        List<String> status = textsOf(screen.findViewById(R.id.dtrhcwu4ghrqohwt));
        runProgress(screen, R.id.Fvkffjl, R.id.Lwyx7cfynuzd);
        // Four entries in order: each of the two phases sets a running text and then a done text.
        assertEquals(List.of("Preparing…", "Prepared", "Checking…", "Checked"), status);
        assertSameExtras(screen, next(screen, PrincessDetailActivity.class),
                "rkd1qhh00lp", "Chevjm6skdyw7qkd", "Hopqutnr", "Jimhezgpffx", "dy5pxrs32y3z6");
    }

    @Test
    public void closingAsTheAppLeavesTheForegroundStillEndsTheScreen() {
        assertClosingInTheBackgroundEnds(ConsentAdActivity.class);
    }
}
