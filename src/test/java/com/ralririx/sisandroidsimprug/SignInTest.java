/*
 * Drives sign-in through the inherited signIn and the login screen. It then checks what a
 * successful login leaves behind: session users, status, push registration, menus, a saved photo,
 * a cached first module page and scheduled alarms. Parent login is checked for one user per child.
 * Refused input is checked for its toast and for staying on the login screen.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.ModulePageData;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ModuleUtils;
import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Signing in from the login screen. */
public class SignInTest extends AppTestCase {

    @Test
    public void studentSignsInAndMainScreenOpensOnTimeTable() throws Exception {
        Activity main = signIn(false, "1001", "alex123");

        assertEquals("Time Table", ((TextView) main.findViewById(R.id.tvModuleText)).getText().toString());
        SessionPersistence session = SessionPersistence.getInstance();
        assertEquals(1, session.getListUserData().size());
        assertEquals("Alex", session.getUserData(0).getFirstName());
        assertEquals(AppConfig.LOGGED_IN_AS_STUDENT, session.getUserStatus());
        assertFalse(session.getPushRegistrationID().isEmpty());
        assertTrue(session.getMainMenu(0).contains("Time Table"));
        assertTrue(new File(AppConfig.BASE_DIRECTORY + "/photos/0_Alex_1001.jpg").isFile());

        // The cache is indexed by the page key derived from the module link, and caching runs
        // after the main screen opens, hence the wait.
        Long key = ModuleUtils.getPageKey(moduleLink(main, "Time Table"));
        assertTrue(Device.idleUntil(() -> ModuleMappingPersistence.getInstance().isCached(key), WAIT_MILLIS));
        ModulePageData cached = ModuleMappingPersistence.getInstance().getModulePageData(key);
        // getCachedURI names a local file, so its bytes are read directly to check that the page
        // was stored for Alex.
        assertTrue(new String(Files.readAllBytes(new File(cached.getCachedURI().toString()).toPath()))
                .contains("Time table of Alex (1001)"));

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Sign-in is expected to leave exactly two alarms scheduled.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void parentSignsInWithBothChildren() throws Exception {
        signIn(true, "2001", "parent123");

        SessionPersistence session = SessionPersistence.getInstance();
        assertEquals(AppConfig.LOGGED_IN_AS_PARENT, session.getUserStatus());
        // A parent gets one user per child, Bella then Chris, each with its own application ID and
        // a main menu indexed like the users.
        assertEquals(2, session.getListUserData().size());
        assertEquals("Bella", session.getUserData(0).getFirstName());
        assertEquals("Chris", session.getUserData(1).getFirstName());
        assertEquals(33, session.getUserData(1).getApplicationID());
        assertTrue(session.getMainMenu(1).contains("Map"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = loginScreen();
        // A password of only a space counts as empty, so the field is trimmed before the check.
        Device.signIn(login, false, "1001", " ");
        // The condition is never true, so this simply runs the main looper for 200 ms to let the
        // toast appear.
        Device.idleUntil(() -> false, 200);
        assertEquals("Binusian ID and Password must be filled in", Device.latestToast());

        Device.signIn(login, false, "1001", "wrong");
        assertTrue(Device.idleUntil(() -> "Unable to log in. Invalid login details".equals(Device.latestToast()), WAIT_MILLIS));
        // A refused login starts no activity and leaves no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SessionPersistence.getInstance().isLoggedIn());
    }
}
