/*
 * Checks that the package's launch intent names ActivitySplash, runs that splash under Robolectric
 * until it asks to start another activity, and checks that the request is for ActivityLogin.
 * Robolectric records started intents instead of launching them, so the login activity is built by
 * hand from the captured intent and its email, password and login views are checked as shown.
 */
package com.fenranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch job: a fresh install starts the launcher and lands on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Waits (bounded) for the activity to start another one, idling the main looper meanwhile. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // The ten-second wall-clock limit bounds the poll; each turn runs the tasks already queued
        // on the main looper, then sleeps so that work on other threads can post more.
        long deadline = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On timeout next is still null, so this fails with the message instead of returning null.
        assertNotNull("no activity started", next);
        return next;
    }

    @Test
    public void freshInstallOpensLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        Intent next = awaitStarted(splash);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, next).setup().get();
        assertTrue(login.findViewById(R.id.etEmail).isShown());
        assertTrue(login.findViewById(R.id.etPswd).isShown());
        assertTrue(login.findViewById(R.id.rLayoutLogin).isShown());
        // what the README's start command shows
        System.out.println("Opened " + login.getClass().getSimpleName() + ": " + TestSupport.shownTexts(login.getWindow().getDecorView()));
    }
}
