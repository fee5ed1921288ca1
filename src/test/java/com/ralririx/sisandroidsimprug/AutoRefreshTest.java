/*
 * Checks the daily auto refresh that signing in schedules: which local time and day each user's
 * alarm is set for, and what firing it does. Firing it starts the refresh screen for one user,
 * deletes only that user's cached pages, fetches the photo and pages again and posts a
 * notification. The tests also cover a start without a user and a failed photo. setLocalTime
 * changes the JVM-wide default time zone, so every test that calls it depends on restoreTimeZone
 * running after it.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ModuleUtils;
import com.ralririx.sisandroidsimprug.view.activity.AutoRefreshActivity;

import java.io.File;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The daily auto refresh, and the slots its alarms are set for. */
public class AutoRefreshTest extends AppTestCase {
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // The default zone is shared by the whole process, so without this later tests would read
        // times in the shifted zone.
        TimeZone.setDefault(mZone);
    }

    /** Moves the default time zone so that the local time now is hour:minute. */
    private static void setLocalTime(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes from the current UTC clock to the wanted local clock. For example, at 22:10 UTC
        // a wanted 00:20 gives 20 - 1330 = -1310.
        int offset = hour * 60 + minute - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // Folds the difference into -720..719 minutes, a plausible zone offset. With -1310: (-1310
        // + 2160) % 1440 - 720 = 130, so UTC+2:10, and 22:10 + 2:10 is 00:20 on the next day.
        offset = (offset + 1440 + 720) % 1440 - 720;
        // SimpleTimeZone takes its raw offset in milliseconds.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "local"));
    }

    /** The auto-refresh alarm for the user, with its trigger time as "days-from-today HH:mm". */
    private static ScheduledAlarm alarmFor(Context context, int userIndex) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Scans every alarm the shadow recorded, because signing in may schedule alarms for other
        // components and other users.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The -1 default keeps an alarm without a UserIndex extra from matching user 0.
            if (AutoRefreshActivity.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra("UserIndex", -1) == userIndex) {
                return alarm;
            }
        }
        // Failing with an assertion reports the missing alarm instead of failing later on a null.
        throw new AssertionError("no auto-refresh alarm for user " + userIndex);
    }

    private static String slot(ScheduledAlarm alarm) {
        // Both calendars use the current default zone, so after setLocalTime the slot is read in
        // the shifted local time.
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar today = Calendar.getInstance();
        int days = trigger.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
        // Wraps across the new year. A trigger on day 1 seen from day 365 gives -364 + 365 = 1,
        // using the length of the current year.
        days = days < 0 ? days + today.getActualMaximum(Calendar.DAY_OF_YEAR) : days;
        // Each alarm must also repeat once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Formats, for example, "+1 02:35", meaning tomorrow at 02:35 local time.
        return String.format("+%d %02d:%02d", days, trigger.get(Calendar.HOUR_OF_DAY), trigger.get(Calendar.MINUTE));
    }

    @Test
    public void slotsFollowYearLevelsAndOnlyPastSlotsMoveToTomorrow() throws Exception {
        setLocalTime(0, 20);
        Activity student = signIn(false, "1001", "alex123");
        // At 00:20 the student's 00:35 slot is still ahead, so it stays today.
        assertEquals("+0 00:35", slot(alarmFor(student, 0)));

        setLocalTime(3, 20);
        Activity parent = signIn(true, "2001", "parent123");
        assertEquals("+0 03:35", slot(alarmFor(parent, 0)));
        // At 03:20 the second child's 02:35 slot has passed and moves to tomorrow, while the first
        // child's 03:35 slot stays today.
        assertEquals("+1 02:35", slot(alarmFor(parent, 1)));
    }

    @Test
    public void alarmRefreshesTheUsersModulesAndGoesToTheBack() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        File cache = new File(AppConfig.CACHED_MODULE_DIRECTORY);
        File own = new File(cache, "0_stale.html");
        File other = new File(cache, "1_other.html");
        // The prefix is the user index, so one file belongs to user 0 and one to user 1.
        // createNewFile returns false when the file already exists, so this also proves both files
        // are new.
        assertTrue(own.createNewFile() && other.createNewFile());

        // Sends the stored PendingIntent, as the alarm would when it fires.
        alarmFor(main, 0).operation.send();
        Intent started = shadowOf(Device.prepare()).getNextStartedActivity();
        assertEquals(0, started.getIntExtra("UserIndex", -1));
        Activity refresh = Device.launch(started);

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getNotification(0);
        assertNotNull(notice);
        assertEquals("M-SIS Auto Refresh", shadowOf(notice).getContentTitle().toString());
        // Only after the refresh screen finishes are its deletions and downloads complete.
        assertTrue(Device.idleUntil(refresh::isFinishing, WAIT_MILLIS));
        assertFalse(own.exists());
        assertTrue(other.exists());
        // The photo file name is made of the user index, the name and the ID.
        assertTrue(new File(AppConfig.BASE_DIRECTORY + "/photos/0_Alex_1001.jpg").isFile());
        Long timeTable = ModuleUtils.getPageKey(moduleLink(main, "Time Table"));
        // The cached Time Table page comes back after the refresh has cleared it.
        assertTrue(Device.idleUntil(() -> ModuleMappingPersistence.getInstance().isCached(timeTable), WAIT_MILLIS));
    }

    @Test
    public void alarmWithoutUserIndexOnlyLogsAnError() throws Exception {
        // The intent has no UserIndex extra.
        Activity refresh = Device.launch(new Intent(Device.prepare(), AutoRefreshActivity.class));
        assertTrue(LoggerPersistence.getInstance().getListLogMessage().contains("An error has occurred while AutoRefreshing"));
        assertTrue(shadowOf((NotificationManager) refresh.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void photoFailureKeepsTheCachedModules() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        Long timeTable = ModuleUtils.getPageKey(moduleLink(main, "Time Table"));
        assertTrue(Device.idleUntil(() -> ModuleMappingPersistence.getInstance().isCached(timeTable), WAIT_MILLIS));
        // Points the student's photo at a file the server lacks, so the photo step of the refresh
        // fails.
        server.student("1001").put("Photo", "none.png");

        alarmFor(main, 0).operation.send();
        Activity refresh = Device.launch(shadowOf(Device.prepare()).getNextStartedActivity());
        assertTrue(Device.idleUntil(refresh::isFinishing, WAIT_MILLIS));
        waitForDialog("M-SIS Auto Refresh");
        // The Time Table page cached before the failed refresh is still cached afterwards.
        assertTrue(ModuleMappingPersistence.getInstance().isCached(timeTable));
    }
}
