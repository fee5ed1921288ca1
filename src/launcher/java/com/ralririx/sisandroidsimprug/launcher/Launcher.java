/*
 * Runs the app from its launch activity and follows it screen by screen on the Robolectric device,
 * printing each screen's texts and toast to standard output. Each started activity is launched
 * until one starts nothing within the wait, or starts an intent without a component. Sign-in
 * happens at most once, on the first login screen reached while sis.user is set.
 */
package com.ralririx.sisandroidsimprug.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SisServer;

/**
 * Starts the school server replacement and the app as the launcher does, on the Robolectric
 * device, and prints what each screen that follows shows. With -Dsis.user and -Dsis.password
 * (and -Dsis.role=parent for a parent) it signs in through the login screen. Run it with the
 * start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * How long each screen gets to start the next one before the run ends.
     */
    private static final long SCREEN_WAIT_MILLIS = 15000;

    @Test
    public void start() throws Exception {
        // Started before the device and the app, so the app's first requests find it running.
        SisServer.start();
        Application app = Device.prepare();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Device.launch(intent);
        String user = System.getProperty("sis.user");
        while (screen != null) {
            boolean signingIn = screen instanceof LoginActivity && user != null;
            if (signingIn) {
                // The condition never holds, so this only runs the looper for one second to let
                // the login screen settle before it is printed.
                Device.idleUntil(() -> false, 1000);
                print(screen);
                Device.signIn(screen, "parent".equalsIgnoreCase(System.getProperty("sis.role")), user,
                        System.getProperty("sis.password", ""));
                System.out.println("   (signing in as " + user + ")");
                // Cleared so that a later login screen is only printed and not signed into again.
                user = null;
            }
            Intent next = Device.nextStartedActivity(screen, SCREEN_WAIT_MILLIS);
            // A login screen that was signed in was already printed. It is printed again only when
            // no screen followed, so that the failure toast or dialog shows.
            if (!signingIn || next == null) {
                print(screen);
            }
            // A null screen ends the loop.
            screen = next == null || next.getComponent() == null ? null : Device.launch(next);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Device.visibleTexts(screen)) {
            System.out.println("   " + text);
        }
        String toast = Device.latestToast();
        if (toast != null) {
            System.out.println("   [toast] " + toast);
        }
    }
}
