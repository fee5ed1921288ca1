package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;
import com.ralririx.sisandroidsimprug.view.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SisServer;

/**
 * Starts the school server replacement and gives every test a device with an id and storage and
 * an app with no session, whatever earlier tests in this JVM left in the app's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final long WAIT_MILLIS = 20000;

    protected SisServer server;

    @Before
    public void resetAppAndServer() throws Exception {
        server = SisServer.start();
        server.release().setProperty("Version", "1.0.0");
        Device.prepare();
        SessionPersistence.getInstance().erase();
        ModuleMappingPersistence.getInstance().erase();
        LoggerPersistence.getInstance().erase();
        AppData.setActiveModuleName(null);
        AppData.setActiveUserIndex(0);
    }

    protected static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Waits for a showing dialog with this title and returns it. */
    protected static AlertDialog waitForDialog(String title) {
        assertTrue("no dialog " + title, Device.idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        }, WAIT_MILLIS));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Signs in through the login screen and returns the main screen that it opens. */
    protected static Activity signIn(boolean asParent, String binusianId, String password) throws Exception {
        LoginActivity login = loginScreen();
        Device.signIn(login, asParent, binusianId, password);
        Intent next = Device.nextStartedActivity(login, WAIT_MILLIS);
        assertNotNull("signing in opened nothing; toast: " + Device.latestToast(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Device.launch(next);
    }
}
