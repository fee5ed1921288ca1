/*
 * Base class for Robolectric tests that sign in and move through the app as a user does.
 * resetAppAndServer runs before each test. signIn then opens a fresh login screen and returns the
 * main screen it launches, and menuGrid, tapModule, chooseFromPopup and moduleLink act on that
 * main screen. Every wait goes through Device.idleUntil, so the main looper keeps running while
 * the server answers.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.presenter.WebMobilePresenter;
import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;
import com.ralririx.sisandroidsimprug.view.activity.MainActivity;
import com.ralririx.sisandroidsimprug.view.adapter.MenuPagerAdapter;

import java.net.URI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SisServer;

/**
 * Starts the school server replacement and gives every test a device with an id and storage and
 * an app with no session, whatever earlier tests in this JVM left in the app's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Upper bound for each wait, whether for a dialog or for the next screen.
     */
    protected static final long WAIT_MILLIS = 20000;

    protected SisServer server;

    @Before
    public void resetAppAndServer() throws Exception {
        // start hands back the server, which is then reset before each test.
        server = SisServer.start();
        server.reset();
        Device.prepare();
        // The session, module mapping and log are single instances that outlive a test within one
        // JVM, so each one is erased.
        SessionPersistence.getInstance().erase();
        ModuleMappingPersistence.getInstance().erase();
        LoggerPersistence.getInstance().erase();
        // The active module is reset to none and the active user to the first one.
        AppData.setActiveModuleName(null);
        AppData.setActiveUserIndex(0);
    }

    protected static LoginActivity loginScreen() {
        // Each call builds a new login screen and takes it through resume.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Waits for a showing dialog with this title and returns it. */
    protected static AlertDialog waitForDialog(String title) {
        assertTrue("no dialog " + title, Device.idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null title into the text "null", so the comparison does not
            // throw.
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        }, WAIT_MILLIS));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The address of the module's page for the stored user 0, as the web module requests it. */
    protected static URI moduleLink(Activity main, String moduleName) {
        // Needs a stored session, since it reads the main menu and module data of user 0.
        String link = SessionPersistence.getInstance().getMainMenu(0).getModuleData(moduleName).getLink();
        // The query string comes from the same presenter class that the web module uses, so the
        // URI matches its request.
        return URI.create(link + new WebMobilePresenter(main, moduleName, 0, null).getQueryString());
    }

    /** The main screen's menu grid. */
    protected static GridView menuGrid(Activity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vpMainMenuContent);
        // Expects the pager's adapter to be a MenuPagerAdapter.
        return ((MenuPagerAdapter) pager.getAdapter()).getGridView();
    }

    /** Taps the grid cell of the module. */
    protected static void tapModule(Activity main, String moduleName) {
        GridView grid = menuGrid(main);
        // Scans the adapter in order and taps the first cell with the module's name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MenuItemData) grid.getAdapter().getItem(i)).getModuleName().equals(moduleName)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                // Half a second of looper time lets the work of the tap run.
                Device.idleUntil(() -> false, 500);
                return;
            }
        }
        // Reached only when no cell carries the module name.
        throw new AssertionError("no module " + moduleName + " in the menu");
    }

    /** Taps a button and then the entry at this position of the popup list it opens. */
    protected static void chooseFromPopup(Activity main, int buttonId, int position) {
        main.findViewById(buttonId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(position).performClick();
        Device.idleUntil(() -> false, 500);
    }

    /** Signs in through the login screen and returns the main screen that it opens. */
    protected static Activity signIn(boolean asParent, String binusianId, String password) throws Exception {
        LoginActivity login = loginScreen();
        Device.signIn(login, asParent, binusianId, password);
        Intent next = Device.nextStartedActivity(login, WAIT_MILLIS);
        // The failure message includes the latest toast, to show why nothing opened.
        assertNotNull("signing in opened nothing; toast: " + Device.latestToast(), next);
        // Only an opened main screen counts as a successful sign-in.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Device.launch(next);
    }
}
