/*
 * Sets up the Robolectric device for the launcher and the tests, and drives it. prepare must run
 * first so that the app finds a device id and mounted storage. idleUntil runs the main looper
 * against real time, and nextStartedActivity and launch use it to follow the app from one activity
 * to the next. signIn fills the login form through its views. visibleTexts walks a screen's view
 * tree depth first and adds the latest showing alert dialog, while latestToast reads the last
 * toast.
 */
package com.ralririx.sisandroidsimprug.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralririx.sisandroidsimprug.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device under Robolectric as the launcher and the tests drive it: its id and storage, the
 * main looper, activities started by the app, and what a screen shows.
 */
public final class Device {
    /**
     * The id that prepare sets on the telephony service, so every run reports the same one.
     */
    public static final String DEVICE_ID = "356938035643809";

    private Device() {
    }

    /** Gives the device the id and the mounted storage that a phone has. */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // From here on, the shadow of the app's telephony service answers getDeviceId with
        // DEVICE_ID.
        shadowOf(telephony).setDeviceId(DEVICE_ID);
        // Code that checks for mounted external storage, such as Downloader, goes on instead of
        // stopping early.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return app;
    }

    /**
     * Runs the main looper, its clock moving on with the real one, until the condition holds;
     * false when it did not within the time.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline uses the real wall clock, not the looper's clock, so the wait lasts about
        // timeoutMillis even though each pass also moves the looper's clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Moves the looper's clock on by 50 ms and runs every task due by then, so delayed
            // posts fire as they would on a phone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is tested before the deadline, so even a timeout of 0 gets one pass.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives worker threads time to finish. With 1000 ms the loop makes
                // about 20 passes or fewer.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up as if the time ran out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent, or null. */
    public static Intent nextStartedActivity(Activity from, long timeoutMillis) {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so it is kept the
        // moment it appears. The slot stays null when nothing starts in time.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        return started[0];
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, and that component's class is loaded by name. Launcher
        // checks for a null component before it calls this.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the login form as a user does and taps Log In. */
    public static void signIn(Activity login, boolean asParent, String binusianId, String password) {
        ((Spinner) login.findViewById(R.id.spLoginAs)).setSelection(asParent ? 1 : 0);
        // Runs whatever the selection posted to the main looper before the fields are filled.
        // Position 1 is used for a parent and 0 for a student.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.edBinusianID)).setText(binusianId);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        // The click runs at once. The caller waits for whatever the login posts or starts.
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The texts a user sees on the activity, in screen order, and on its latest dialog. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        // The latest dialog may belong to an earlier screen or may have been dismissed, so it is
        // added only while showing. It is always added last, as one "[dialog] title: message"
        // line.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        return texts;
    }

    /** The text of the latest toast, or null. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reading the text only when a toast exists keeps the result null when no toast was shown.
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth first, children in index order, so texts come in the order the views were added to
     * their parents.
     */
    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView, its superclass. It is listed as "[hint] text" even
        // when the text is empty.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            texts.add("[" + edit.getHint() + "] " + edit.getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty text views are skipped. Buttons are TextViews, so they are listed by their
            // labels.
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof Spinner) {
            // A spinner is listed as "[selected item v]". Returning here skips its child views,
            // which would repeat the item.
            texts.add("[" + ((Spinner) view).getSelectedItem() + " v]");
            return;
        }
        // Only containers are descended. A text view ends the walk at its own level.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
