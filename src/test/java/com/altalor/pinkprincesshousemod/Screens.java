package com.altalor.pinkprincesshousemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the screens as Android would: starts them, runs the main looper, follows their intents. */
final class Screens {
    private Screens() {
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences consentStore() {
        return context().getSharedPreferences("Cjucwladi8etgz", Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Asserts that from started an activity of type, and starts it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Taps a page's card or button on a new home screen and opens the detail screen it asks for. */
    static DetailActivity openPage(int tapped) {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(tapped).performClick();
        idle();
        return next(main, DetailActivity.class);
    }

    /** Taps start and waits until the progress shows the continue button, which it returns. */
    static View runUntilContinue(Activity screen, int startButton, int continueButton)
            throws InterruptedException {
        screen.findViewById(startButton).performClick();
        View next = screen.findViewById(continueButton);
        waitUntil(() -> next.getVisibility() == View.VISIBLE);
        return next;
    }

    /** Taps start, waits until the progress shows the continue button, and taps it. */
    static void runProgress(Activity screen, int startButton, int continueButton) throws InterruptedException {
        runUntilContinue(screen, startButton, continueButton).performClick();
        idle();
    }

    /**
     * Closes a new screen as back does, but the app leaves the foreground before the interstitial
     * shows, so the show fails; asserts that the screen still ends within a few looper tasks.
     */
    static void assertClosingInTheBackgroundEnds(Class<? extends Activity> type) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        controller.get().finishAfterTransition();
        controller.pause();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int task = 0; task < 10 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue(type.getSimpleName() + " did not end", controller.get().isFinishing());
    }

    /**
     * Taps button as the app leaves the foreground, so the interstitial fails to show and next
     * opens anyway; back on the screen, a fresh ad loads and the banner shows again.
     */
    static void assertFailedShowOpensNextAndIsReplaced(ActivityController<? extends Activity> controller,
                                                       int button, Class<? extends Activity> next) {
        Activity screen = controller.get();
        screen.findViewById(button).performClick();
        controller.pause();
        idle();
        assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        controller.resume();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bannerAdView).getVisibility());
    }

    /** Picks a screen's options menu item, as the action bar's overflow would. */
    static void pick(Activity screen, int item) {
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        assertTrue(screen.onOptionsItemSelected(menu.findItem(item)));
        idle();
    }

    /** What a screen's next ad requests are built from: true sends them without the npa extra. */
    static boolean requestsPersonalized(Activity screen) throws ReflectiveOperationException {
        Field flag = screen.getClass().getDeclaredField("personalizedAds");
        flag.setAccessible(true);
        return flag.getBoolean(screen);
    }

    /**
     * Picks the privacy item, then the consent item and the choice that the screen did not start
     * with, on each screen in turn; the screen's next ad requests follow the choice.
     */
    static void assertMenusOpenPolicyAndStoreConsent(int privacyItem, int consentItem, String policy,
                                                    Class<? extends Activity>... screens)
            throws ReflectiveOperationException {
        boolean personalized = true;
        for (Class<? extends Activity> type : screens) {
            Activity screen = start(type, null);
            pick(screen, privacyItem);
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(policy, view.getDataString());

            personalized = !personalized;
            pick(screen, consentItem);
            ((android.app.AlertDialog) shownDialog()).getButton(personalized
                    ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(type.getSimpleName(), !personalized,
                    consentStore().getBoolean("g39jkaeitdrxha", personalized));
            assertEquals(type.getSimpleName(), personalized, requestsPersonalized(screen));
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asserts that to carries from's extras under keys. */
    static void assertSameExtras(Activity from, Activity to, String... keys) {
        for (String key : keys) {
            assertEquals(from.getIntent().getStringExtra(key), to.getIntent().getStringExtra(key));
        }
    }

    /** Runs the main looper until condition holds, while a screen's worker thread posts to it. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            idle();
        }
    }

    /** Every text that view is given from now on, in order. */
    static List<String> textsOf(TextView view) {
        List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }
}
