/*
 * Checks the log screen that opens after long presses on Menu and then More. It lists
 * LoggerPersistence messages, shows one entry's details and clears the list. It also switches
 * between the dummy and the real service. The switch has to log out and in again, so the tests
 * cover success both ways, an offline device and a refused logout. Each result is read from the
 * latest toast and from SessionPersistence.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.view.activity.LogActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The log screen behind long presses on Menu and More. */
public class LogScreenTest extends AppTestCase {

    private static Activity openLogScreen(Activity main) throws Exception {
        // Both long presses are made, in this order, before the LogActivity start is awaited.
        main.findViewById(R.id.btnMenu).performLongClick();
        main.findViewById(R.id.btnMore).performLongClick();
        Intent intent = Device.nextStartedActivity(main, WAIT_MILLIS);
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        return Device.launch(intent);
    }

    private static List<String> messages(ListView list) {
        List<String> messages = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map; the "Message" key holds the logged text.
            messages.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("Message").toString());
        }
        return messages;
    }

    @Test
    public void logScreenListsShowsClearsAndSwitchesService() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        Activity log = openLogScreen(main);
        ListView list = ((LogActivity) log).getListView();
        // One row per stored message.
        assertEquals(LoggerPersistence.getInstance().getListLogMessage().size(), list.getAdapter().getCount());
        assertTrue(list.getAdapter().getCount() > 0);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog details = waitForDialog("Log Details");
        assertEquals("This message was logged on " + LoggerPersistence.getInstance().getListLogTime().get(0),
                shadowOf(details).getMessage().toString());
        details.dismiss();

        int before = list.getAdapter().getCount();
        shadowOf(log).clickMenuItem(R.id.log_clear);
        // Clearing need not leave the list empty, since new entries can be logged after it, but it
        // must end below both the old count and five.
        assertTrue(list.getAdapter().getCount() < Math.min(before, 5));
        LoggerPersistence.getInstance().addLog("LogScreenTest", "Info", "after clearing");
        shadowOf(log).clickMenuItem(R.id.log_refresh);
        // Refresh reloads the list from the store, so a message logged after clearing appears.
        assertTrue(messages(list).contains("after clearing"));

        shadowOf(log).clickMenuItem(R.id.log_login);
        assertTrue(Device.idleUntil(() -> "Login to Dummy success.".equals(Device.latestToast()), WAIT_MILLIS));
        assertTrue(SessionPersistence.getInstance().isDummy());
        // The dummy service gives a menu with Announcement.
        assertTrue(SessionPersistence.getInstance().getMainMenu(0).contains("Announcement"));

        shadowOf(log).clickMenuItem(R.id.log_login);
        assertTrue(Device.idleUntil(() -> "Login to Real success.".equals(Device.latestToast()), WAIT_MILLIS));
        // The same menu item switches back, and the real service's menu has News.
        assertTrue(SessionPersistence.getInstance().getMainMenu(0).contains("News"));
    }

    @Test
    public void switchingServiceOfflineSaysSo() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        Activity log = openLogScreen(main);
        // With no active network the device counts as offline, so the switch stops before logging
        // out.
        shadowOf((ConnectivityManager) log.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        shadowOf(log).clickMenuItem(R.id.log_login);
        assertTrue(Device.idleUntil(() -> ("Insufficient network coverage. Please check your connection settings and "
                + "try again.").equals(Device.latestToast()), WAIT_MILLIS));
        assertFalse(SessionPersistence.getInstance().isDummy());
    }

    @Test
    public void refusedLogoutWhileSwitchingClosesTheWait() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        Activity log = openLogScreen(main);
        // After the reset the server refuses the logout that the switch needs first.
        server.reset();

        shadowOf(log).clickMenuItem(R.id.log_login);
        // Both must hold: the failure toast is shown and the wait dialog has been closed.
        assertTrue(Device.idleUntil(() -> "M-SIS was unable to logout. Please try again.".equals(Device.latestToast())
                && !ShadowDialog.getLatestDialog().isShowing(), WAIT_MILLIS));
        assertFalse(SessionPersistence.getInstance().isDummy());
    }
}
