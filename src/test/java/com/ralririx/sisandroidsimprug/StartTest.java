/*
 * Checks what StartActivity does when launched. Without a session it hands over to LoginActivity
 * and finishes. With a session from signIn it signs in again and opens MainActivity. When the
 * device ID no longer matches, the retries fail until the attempt count reaches 3, and a relogin
 * warning is shown with nothing started.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.Spinner;

import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;
import com.ralririx.sisandroidsimprug.view.activity.MainActivity;
import com.ralririx.sisandroidsimprug.view.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start from the launcher. */
public class StartTest extends AppTestCase {

    @Test
    public void withoutSessionStartOpensLoginForm() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The next screen is started asynchronously, so the intent is polled for up to 5000 ms.
        Intent next = Device.nextStartedActivity(start, 5000);
        assertNotNull("StartActivity opened nothing", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        Activity login = Device.launch(next);
        Spinner role = (Spinner) login.findViewById(R.id.spLoginAs);
        // The role spinner holds exactly two roles, Student at index 0 and Parent at 1.
        assertEquals(2, role.getCount());
        assertEquals("Student", role.getItemAtPosition(0));
        assertEquals("Parent", role.getItemAtPosition(1));
        assertEquals("Log In", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
        assertNotNull(login.findViewById(R.id.edBinusianID));
        assertNotNull(login.findViewById(R.id.edPassword));
        assertNotNull(login.findViewById(R.id.tvAbout));
    }

    @Test
    public void withSessionStartSignsInAgainAndOpensMainScreen() throws Exception {
        signIn(true, "2002", "parent123");

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = Device.nextStartedActivity(start, WAIT_MILLIS);
        // The latest toast goes into the failure message to show what the app reported if no
        // screen opened.
        assertNotNull("the start opened nothing; toast: " + Device.latestToast(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bella", SessionPersistence.getInstance().getUserData(0).getFirstName());
        // The session is rebuilt with the signed-in parent's data, including two main menus.
        assertEquals(2, SessionPersistence.getInstance().getListMainMenu().size());
    }

    @Test
    public void startOnAnUnknownDeviceFailsThreeTimesThenAsksToSignInAgain() throws Exception {
        signIn(false, "1001", "alex123");
        TelephonyManager telephony = (TelephonyManager) Device.prepare().getSystemService(Context.TELEPHONY_SERVICE);
        // Changing the reported device ID after sign-in makes the stored session belong to another
        // device.
        shadowOf(telephony).setDeviceId("990000862471854");

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog relogin = waitForDialog("Warning!");
        assertEquals("There is a serious problem when connecting to the server. Please relogin to continue to use "
                + "the apps. We're sorry for the inconvenience.",
                shadowOf(relogin).getMessage().toString());
        // The count stops at 3, the number of failed attempts after which the warning replaces
        // further retries.
        assertEquals(3, SessionPersistence.getInstance().getInitializeAttempt());
        // No activity is started once the warning shows.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }
}
