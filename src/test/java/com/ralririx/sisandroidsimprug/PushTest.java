/*
 * Checks what the app does with a push broadcast. Each test signs in and queues pushes with
 * server.addPush, whose last argument the assertions tie to the notification id and to a module (3
 * to News, 5 to Report Card, 99 to none in the menu). broadcastPush then delivers the push. The
 * tests poll for notifications, then read the update records in SessionPersistence and the pushes
 * still listed in ApplicationPushDB.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.RecentUpdateData;
import com.ralririx.sisandroidsimprug.model.db.ApplicationPushDB;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.view.activity.MainActivity;

import org.junit.Test;

/** A push broadcast refreshes its module, is reported and notified. */
public class PushTest extends AppTestCase {

    @Test
    public void pushRefreshesModuleRecordsReportsAndNotifies() throws Exception {
        signIn(false, "1001", "alex123");
        server.addPush("801", "1001", 3);
        Application app = broadcastPush();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Handling ends asynchronously, so the notification is polled for up to WAIT_MILLIS; its
        // id is the 3 passed to addPush.
        assertTrue(Device.idleUntil(() -> shadowOf(notifications).getNotification(3) != null, WAIT_MILLIS));
        Notification notice = shadowOf(notifications).getNotification(3);
        assertEquals("News has been updated. Would you like to view it now?", shadowOf(notice).getContentText().toString());
        RecentUpdateData update = SessionPersistence.getInstance().getRecentUpdateData().get(0);
        assertEquals("801", update.getPushID());
        assertEquals("News", update.getMenuItemData().getModuleName());
        // An empty list means the push was reported; the push for a module outside the menu stays
        // listed instead.
        assertTrue("the push was not reported", ApplicationPushDB.getApplicationPush().isEmpty());

        // Sending the PendingIntent queues the started activity on the application's shadow
        // instead of showing it.
        notice.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        Activity main = Device.launch(opened);
        assertEquals("News", ((TextView) main.findViewById(R.id.tvModuleText)).getText().toString());
        assertNotNull(main.findViewById(R.id.webview));
    }

    @Test
    public void eachPushNotificationOpensItsOwnModule() throws Exception {
        signIn(false, "1001", "alex123");
        server.addPush("803", "1001", 3);
        server.addPush("804", "1001", 5);
        Application app = broadcastPush();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both ids must be present, so neither notification replaced the other.
        assertTrue(Device.idleUntil(() -> shadowOf(notifications).getNotification(3) != null
                && shadowOf(notifications).getNotification(5) != null, WAIT_MILLIS));
        // Sending 5 before 3 checks that each notification keeps its own moduleName extra rather
        // than both carrying the last one built.
        shadowOf(notifications).getNotification(5).contentIntent.send();
        // getNextStartedActivity removes what it returns, so the next call sees only the intent
        // from the second send.
        assertEquals("Report Card", shadowOf(app).getNextStartedActivity().getStringExtra("moduleName"));
        shadowOf(notifications).getNotification(3).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("News", opened.getStringExtra("moduleName"));
    }

    private Application broadcastPush() {
        AppData.setActiveModuleName(null);
        Application app = Device.prepare();
        // GCM receivers conventionally require the sender to hold this permission, so it is
        // granted before the broadcast.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        // GCM marks a RECEIVE intent for an app by using the app's package name as its category.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        return app;
    }

    @Test
    public void pushForAModuleOutsideTheMenuIsNeitherRecordedNorReported() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        server.addPush("802", "1001", 99);
        // No broadcast is sent here; constructing ApplicationPushDB with the context fetches the
        // pending pushes.
        new ApplicationPushDB(main.getApplicationContext());

        assertEquals(1, ApplicationPushDB.getApplicationPush().size());
        assertTrue(SessionPersistence.getInstance().getRecentUpdateData().isEmpty());
        assertTrue(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        assertEquals("802", ApplicationPushDB.getApplicationPush().get(0).getPushID());
    }
}
