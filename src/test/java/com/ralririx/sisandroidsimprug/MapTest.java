/*
 * Checks the map a parent uses to see the children's reported positions. The map opens only after
 * the EULA is accepted, and it steps between children and refreshes or fails. The tests also cover
 * the hourly MapService that reports a student's last known GPS fix. Positions go through MapDB:
 * tests either seed it directly or let the service write it, then read it back through the
 * parent's ID.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.ralririx.sisandroidsimprug.app.service.MapService;
import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.MapData;
import com.ralririx.sisandroidsimprug.model.db.MapDB;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The parent's map of the children, and the students' position reports. */
public class MapTest extends AppTestCase {

    private static void openMapAndAnswer(Activity main, int button) {
        tapModule(main, "Map");
        // The EULA dialog appears each time the Map module is tapped until it is accepted.
        waitForDialog("M-SIS Map EULA").getButton(button).performClick();
        Device.idleUntil(() -> false, 300);
    }

    private static boolean hasMarkerAt(MapView map, int latitudeE6) {
        // Only the newest overlay is searched, since a refresh replaces the markers.
        ItemizedOverlay<?> latest = (ItemizedOverlay<?>) map.getOverlays().get(map.getOverlays().size() - 1);
        for (int i = 0; i < latest.size(); i++) {
            // E6 values are degrees times one million, so -7.5 is -7500000.
            if (latest.getItem(i).getPoint().getLatitudeE6() == latitudeE6) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mapAsksForAgreementThenShowsAndStepsThroughTheChildren() throws Exception {
        // Stores a position for each of two children under parent 2001.
        MapDB.insertStudentPosition("111", "2001", "-6.2", "106.8", 33, "key");
        MapDB.insertStudentPosition("222", "2002", "-6.3", "106.9", 33, "key");
        Activity main = signIn(true, "2001", "parent123");

        openMapAndAnswer(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("You have to agree to continue.", Device.latestToast());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rlMapViewLayout).getVisibility());
        Device.idleUntil(() -> false, 500);
        // Declining must not store the agreement.
        assertFalse("declining stored the agreement", MapDB.getMapAgreement("2001", 33, "key"));

        openMapAndAnswer(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMapViewLayout).getVisibility());
        MapView map = (MapView) main.findViewById(R.id.mvMap);
        assertTrue(Device.idleUntil(() -> !map.getOverlays().isEmpty()
                && ((ItemizedOverlay<?>) map.getOverlays().get(0)).size() == 2, WAIT_MILLIS));
        // Agreeing is saved, but not necessarily before the markers appear, hence the wait.
        assertTrue(Device.idleUntil(() -> MapDB.getMapAgreement("2001", 33, "key"), WAIT_MILLIS));
        int first = map.getMapCenter().getLatitudeE6();
        main.findViewById(R.id.btnNextChild).performClick();
        int second = map.getMapCenter().getLatitudeE6();
        // The two centres belong to the two children in either order, so only their sum is fixed:
        // -6300000 + -6200000.
        assertEquals(-6300000 + -6200000, first + second);
        main.findViewById(R.id.btnPrevChild).performClick();
        assertEquals(first, map.getMapCenter().getLatitudeE6());

        MapDB.insertStudentPosition("111", "2001", "-7.5", "110.4", 33, "key");
        main.findViewById(R.id.btnRefreshMap).performClick();
        assertTrue(Device.idleUntil(() -> hasMarkerAt(map, -7500000), WAIT_MILLIS));
        // A refresh replaces the overlay instead of adding a second one.
        assertEquals(1, map.getOverlays().size());

        server.reset();
        main.findViewById(R.id.btnRefreshMap).performClick();
        assertTrue(Device.idleUntil(() -> String.valueOf(Device.latestToast()).startsWith("Could not retrieve data."),
                WAIT_MILLIS));
        // After a failed refresh there are no children to step through.
        assertFalse(main.findViewById(R.id.btnNextChild).isEnabled());
    }

    @Test
    public void mapWithoutPositionsSaysSo() throws Exception {
        Activity main = signIn(true, "2001", "parent123");
        // No positions are stored, so the first load already fails.
        openMapAndAnswer(main, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.idleUntil(() -> String.valueOf(Device.latestToast()).startsWith("Could not retrieve data."),
                WAIT_MILLIS));
    }

    private static void runMapServiceAlarm(Activity main) {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (MapService.class.getName().equals(intent.getComponent().getClassName())) {
                // The service alarm repeats every hour.
                assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
                // Runs the service directly with the alarm's intent, as the alarm would.
                Robolectric.buildService(MapService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("no map service alarm");
    }

    @Test
    public void hourlyServiceReportsTheStudentsLastKnownLocation() throws Exception {
        Activity main = signIn(false, "2002", "chris123");
        Application app = Device.prepare();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        runMapServiceAlarm(main);
        Device.idleUntil(() -> false, 1000);
        // With no last known location nothing is reported.
        assertNull(MapDB.getStudentPosition("2001", 33, "key"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.25);
        fix.setLongitude(106.75);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider must be enabled and hold a fix for the service to read one.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        runMapServiceAlarm(main);

        assertTrue(Device.idleUntil(() -> MapDB.getStudentPosition("2001", 33, "key") != null, WAIT_MILLIS));
        Vector<MapData> seenByParent = MapDB.getStudentPosition("2001", 33, "key");
        assertEquals(1, seenByParent.size());
        assertEquals("Chris", seenByParent.get(0).getName());
        // The report from student 2002 shows up under parent 2001 as Chris, the second child, with
        // the fixed latitude and this device's ID.
        assertEquals(1, seenByParent.get(0).getStudentIndex());
        assertEquals(-6.25, seenByParent.get(0).getLatitude(), 1e-9);
        assertEquals(Device.DEVICE_ID, seenByParent.get(0).getDeviceID());
    }
}
