/*
 * Checks the home screen. Each page control leads, once the interstitial step runs on the looper,
 * to the detail screen with five extras describing that page, and the banner hides on the way.
 * After the user returns, a loading layout covers the page list until a new interstitial has
 * loaded. assertOpensDetail holds the tap-and-check steps that both taps share.
 */
package com.altalor.pinkprincesshousemod;

import static com.altalor.pinkprincesshousemod.Screens.assertFailedShowOpensNextAndIsReplaced;
import static com.altalor.pinkprincesshousemod.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The expected extras for one page: for page "2", "Page two", "Subtitle two", "Description of
     * page two." and the file name "page2.dat".
     */
    private static void assertOpensDetail(MainActivity main, int tapped, String page, String title,
                                          String subtitle, String description, String file) {
        main.findViewById(tapped).performClick();
        // The tap alone starts nothing; the detail intent is only read after idle() lets the
        // interstitial step run.
        assertNull(shadowOf(main).peekNextStartedActivity());
        idle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(page, detail.getStringExtra("rkd1qhh00lp"));
        assertEquals(title, detail.getStringExtra("Chevjm6skdyw7qkd"));
        assertEquals(subtitle, detail.getStringExtra("Hopqutnr"));
        assertEquals(description, detail.getStringExtra("Jimhezgpffx"));
        assertEquals(file, detail.getStringExtra("dy5pxrs32y3z6"));
    }

    @Test
    public void pagesOpenDetailAfterTheInterstitial() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Dbqg6fmfpufndl).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());
        assertOpensDetail(main, R.id.Cg8zkogqk7dhc7, "2", "Page two", "Subtitle two",
                "Description of page two.", "page2.dat");
        // After the interstitial path the banner must be hidden.
        assertEquals(View.GONE, main.findViewById(R.id.bannerAdView).getVisibility());

        // Back on the home screen: the loading layout shows until a new interstitial is ready.
        controller.pause().stop().restart().start();
        // onResume is called through instrumentation rather than the controller, leaving the
        // looper unrun, so the state before the new ad loads can be asserted.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Before the looper runs, the loading layout shows and the page list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Zmup0x9qyc9kcodek).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Dbqg6fmfpufndl).getVisibility());
        idle();
        // After idle() the new interstitial is ready, so the two layouts swap back and the next
        // tap can open a page again.
        assertEquals(View.GONE, main.findViewById(R.id.Zmup0x9qyc9kcodek).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Dbqg6fmfpufndl).getVisibility());
        assertOpensDetail(main, R.id.n5luchpreix8v5rln, "6", "Page six", "Subtitle six",
                "Description of page six.", "page6.dat");
    }

    @Test
    public void aCardOpensDetailWhenTheInterstitialFailsAndAFreshOneLoads() {
        // A card stands in for the tapped control; the detail screen must open even though the
        // interstitial show fails.
        assertFailedShowOpensNextAndIsReplaced(Robolectric.buildActivity(MainActivity.class).setup(),
                R.id.E9avm2z0, DetailActivity.class);
    }
}
