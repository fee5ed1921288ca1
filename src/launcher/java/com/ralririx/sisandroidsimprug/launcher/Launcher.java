package com.ralririx.sisandroidsimprug.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, on the Robolectric device, and prints what each screen
 * that follows shows. Run it with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final long SCREEN_WAIT_MILLIS = 10000;

    @Test
    public void start() throws Exception {
        Application app = Device.prepare();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Device.launch(intent);
        while (screen != null) {
            Intent next = Device.nextStartedActivity(screen, SCREEN_WAIT_MILLIS);
            print(screen);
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
