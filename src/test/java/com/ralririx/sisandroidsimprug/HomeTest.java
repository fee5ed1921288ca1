/*
 * Checks the Home screen, which lists recent updates from pushes and from an app-version check in
 * groups, each under a header row for its module. Clicking a push row opens its module, drops the
 * update and cancels its notification. Clicking the app-update row asks to update. A second test
 * runs the background refresh against an empty Home for a parent with two children. Updates come
 * from the shared SessionPersistence store, and the list shows a filtered view of that store.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.RecentUpdateData;
import com.ralririx.sisandroidsimprug.model.db.ApplicationPushDB;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.presenter.AboutPresenter;
import com.ralririx.sisandroidsimprug.view.RecentUpdateView;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;

import org.junit.Test;

/** Home lists the recent updates under module headers and opens them. */
public class HomeTest extends AppTestCase {

    /**
     * Builds a fresh row through the adapter, with a null convertView. Header rows contain
     * tvHeader and come back as "# name"; update rows return the text of tvUpdate.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView header = (TextView) row.findViewById(R.id.tvHeader);
        return header != null ? "# " + header.getText() : ((TextView) row.findViewById(R.id.tvUpdate)).getText().toString();
    }

    @Test
    public void homeGroupsPushAndAppUpdatesAndOpensThem() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        server.addPush("701", "1001", 3);
        new ApplicationPushDB(main.getApplicationContext());
        // Building the DB first gives the static fetch its context. The fetch then stores the push
        // queued on the line before as a recent update.
        ApplicationPushDB.getApplicationPush();
        server.release().setProperty("Version", "1.1.0");
        // A release version above the installed 1.0.0 makes the check record an app update.
        new AboutPresenter(main).checkAppUpdate(false);
        assertTrue(Device.idleUntil(() -> SessionPersistence.getInstance().getRecentUpdateData().size() == 2, WAIT_MILLIS));
        // The app update belongs to no module, so it carries no menu item.
        assertNull(SessionPersistence.getInstance().getRecentUpdateData().get(1).getMenuItemData());

        tapModule(main, "Home");
        ListView list = (ListView) main.findViewById(R.id.lvUpdate);
        // Two headers and two updates: M-SIS with the app update, then News with the push at row
        // 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("# M-SIS", rowText(list, 0));
        assertEquals("New Version of Apps is available", rowText(list, 1));
        assertEquals("# News", rowText(list, 2));

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push also posted a notification with id 3.
        assertNotNull(shadowOf(notifications).getNotification(3));
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        // The condition is never true, so this only idles the looper for 500 ms so the click's
        // work can run.
        Device.idleUntil(() -> false, 500);
        assertEquals("News", ((TextView) main.findViewById(R.id.tvModuleText)).getText().toString());
        assertEquals(1, SessionPersistence.getInstance().getRecentUpdateData().size());
        // Opening the update removed it from the store and cancelled its notification.
        assertNull(shadowOf(notifications).getNotification(3));

        tapModule(main, "Home");
        ListView updates = (ListView) main.findViewById(R.id.lvUpdate);
        updates.performItemClick(updates.getAdapter().getView(1, null, updates), 1, 1);
        waitForDialog("Update New Version");
    }

    @Test
    public void backgroundRefreshOfAnEmptyHomeShowsTheActiveChildsUpdatesAndKeepsTheStoredOnes() throws Exception {
        Activity main = signIn(true, "2001", "parent123");
        ((MainInterface) main).getModuleContent().removeAllViews();
        RecentUpdateView home = new RecentUpdateView(main);
        home.showToScreen((MainInterface) main);
        // Stores one News update for each child, using that child's ID and menu.
        for (int user = 0; user < 2; user++) {
            RecentUpdateData update = new RecentUpdateData();
            update.setStudentID(SessionPersistence.getInstance().getUserData(user).getBinusianID());
            update.setPushID("80" + user);
            update.setDate("16 Dec 2026, 09:00");
            update.setMenuItemData(SessionPersistence.getInstance().getMainMenu(user).getModuleData("News"));
            SessionPersistence.getInstance().addRecentUpdateData(update);
        }

        for (int refresh = 0; refresh < 2; refresh++) {
            // Runs the refresh off the main thread twice. Each join and idle lets the UI work it
            // posts run before the next refresh starts.
            Thread background = new Thread(() -> home.refreshModule(true));
            background.start();
            background.join();
            Device.idleUntil(() -> false, 300);
        }
        ListView list = (ListView) main.findViewById(R.id.lvUpdate);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One header and one row: only the active child's update is shown, and two refreshes do
        // not duplicate it.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("# News", rowText(list, 0));
        // The other child's update stays in the store.
        assertEquals(2, SessionPersistence.getInstance().getRecentUpdateData().size());
    }
}
