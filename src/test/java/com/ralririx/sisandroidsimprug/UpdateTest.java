/*
 * Checks the update check against the release data that server.release() exposes; each test sets
 * or reads its Version and Location properties. The installed version is 1.0.0. A higher Version
 * must produce the Update New Version dialog or record, and an equal one the up-to-date toast.
 * About is reached from the login screen or opened directly.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.RecentUpdateData;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.view.activity.AboutActivity;
import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;

import java.util.Vector;

import org.junit.Test;

/** The update check on the login screen and About from the login screen. */
public class UpdateTest extends AppTestCase {

    @Test
    public void newerReleaseOnLoginScreenOffersUpdateNow() throws Exception {
        server.release().setProperty("Version", "1.2.0");
        LoginActivity login = loginScreen();

        AlertDialog dialog = waitForDialog("Update New Version");
        assertEquals("A new version of M-SIS (1.2.0) is available. Would you like to update now?",
                shadowOf(dialog).getMessage().toString());
        // Accepting the update sends the release Location out as an ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent view = Device.nextStartedActivity(login, WAIT_MILLIS);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.release().getProperty("Location"), view.getDataString());
    }

    @Test
    public void aboutFromLoginShowsVersionAndChecksIt() throws Exception {
        LoginActivity login = loginScreen();
        // Runs the looper for 300 ms so that work the login screen starts on opening has had its
        // turn before the tap.
        Device.idleUntil(() -> false, 300);
        login.findViewById(R.id.tvAbout).performClick();
        Intent intent = Device.nextStartedActivity(login, WAIT_MILLIS);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        Activity about = Device.launch(intent);
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        about.findViewById(R.id.btnCheckVer).performClick();
        // The release data is left at its default here, which the assertion expects to equal the
        // installed 1.0.0.
        assertTrue(Device.idleUntil(() -> "Latest version is already installed. M-SIS is up to date."
                .equals(Device.latestToast()), WAIT_MILLIS));
    }

    @Test
    public void checkVersionWithNewerReleaseRecordsUpdateAndNotifies() throws Exception {
        signIn(false, "1001", "alex123");
        // Clears updates left by signing in, so the only record afterwards is the one for the new
        // version.
        SessionPersistence.getInstance().eraseRecentUpdateData();
        // 1.0.1 against the installed 1.0.0 differs only in the last part, where 1 beats 0, so the
        // release counts as newer.
        server.release().setProperty("Version", "1.0.1");
        Activity about = Device.launch(new Intent(Device.prepare(), AboutActivity.class));

        about.findViewById(R.id.btnCheckVer).performClick();
        AlertDialog dialog = waitForDialog("Update New Version");
        Vector<RecentUpdateData> updates = SessionPersistence.getInstance().getRecentUpdateData();
        assertEquals(1, updates.size());
        // The version record has no menu item, since it belongs to no module, and its notification
        // uses id 0.
        assertNull(updates.get(0).getMenuItemData());
        assertEquals("New Version of Apps is available", updates.get(0).getUpdated());
        NotificationManager notifications = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(0));
    }
}
