/*
 * Checks the signed-in main screen: the title colour for the role, the module grid and its fetched
 * icons, and the sub-menu drawer. Back presses close the drawers from the inside out. It also
 * covers switching to another child and the More popup, whose items 0, 1 and 2 are log out, About
 * and feedback. Log out is checked both when it succeeds and when it is refused.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;

import org.junit.Test;

/** The main screen, its drawers and the More items. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void mainScreenShowsRoleColourMenuGridSubMenuAndBackClosesDrawers() throws Exception {
        Activity main = signIn(true, "2001", "parent123");

        TextView title = (TextView) main.findViewById(R.id.tvModuleText);
        assertEquals("Time Table", title.getText().toString());
        // A parent's title bar uses the maroon colour resource.
        assertEquals(main.getResources().getColor(R.color.maroon), ((ColorDrawable) title.getBackground()).getColor());
        assertEquals("Bella", ((Button) main.findViewById(R.id.btnStudentName)).getText().toString());

        GridView grid = menuGrid(main);
        assertEquals(5, grid.getAdapter().getCount());
        ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.ivModuleIcon);
        // The icon loads asynchronously; a pixel of the expected colour shows that the fetched
        // bitmap replaced the placeholder.
        assertTrue("the icon was not fetched", Device.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1) == Color.rgb(30, 80, 160), WAIT_MILLIS));

        SlidingDrawer tabs = (SlidingDrawer) main.findViewById(R.id.sdTabMenuDrawer);
        SlidingDrawer menu = (SlidingDrawer) main.findViewById(R.id.sdMainMenuDrawer);
        SlidingDrawer sub = (SlidingDrawer) main.findViewById(R.id.sdSubMenuDrawer);
        // Sign-in leaves the tab drawer and the main menu drawer open.
        assertTrue(tabs.isOpened() && menu.isOpened());
        tapModule(main, "Academic");
        assertTrue(sub.isOpened());
        assertEquals("Academic records", ((TextView) main.findViewById(R.id.tvSubMenuTitle)).getText().toString());
        // The buttons sit in the first child of the scroll view.
        ViewGroup buttons = (ViewGroup) ((ScrollView) main.findViewById(R.id.svSubMenuLayout)).getChildAt(0);
        assertEquals(2, buttons.getChildCount());
        assertEquals("Report card", ((Button) buttons.getChildAt(0)).getText().toString());

        // Each back press closes only the innermost open drawer, sub-menu first, then the menu,
        // then the tabs. The second of idling after each press lets the drawer settle before it is
        // checked.
        main.onBackPressed();
        Device.idleUntil(() -> false, 1000);
        assertFalse(sub.isOpened());
        assertTrue(menu.isOpened());
        main.onBackPressed();
        Device.idleUntil(() -> false, 1000);
        assertFalse(menu.isOpened());
        assertTrue(tabs.isOpened());
        main.onBackPressed();
        Device.idleUntil(() -> false, 1000);
        assertFalse(tabs.isOpened());
    }

    @Test
    public void choosingAnotherChildSwitchesMenuAndModule() throws Exception {
        Activity main = signIn(true, "2001", "parent123");

        // Picks the second child in the student-name popup.
        chooseFromPopup(main, R.id.btnStudentName, 1);

        assertEquals("Chris", ((Button) main.findViewById(R.id.btnStudentName)).getText().toString());
        assertEquals(1, SessionPersistence.getInstance().getActiveUserIndex());
        assertEquals("Time Table", ((TextView) main.findViewById(R.id.tvModuleText)).getText().toString());
        WebView page = (WebView) main.findViewById(R.id.webview);
        // Cached page names start with the user index, so "/1_" shows that the page of the second
        // child was loaded.
        assertTrue(Device.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/1_"), WAIT_MILLIS));
    }

    @Test
    public void aboutFromMoreShowsVersionAndChecksIt() throws Exception {
        Activity main = signIn(false, "1001", "alex123");

        chooseFromPopup(main, R.id.btnMore, 1);

        assertEquals("About", ((TextView) main.findViewById(R.id.tvModuleText)).getText().toString());
        assertEquals("Version 1.0.0", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        // The server's release matches the installed 1.0.0, so the check reports up to date.
        main.findViewById(R.id.btnCheckVer).performClick();
        assertTrue(Device.idleUntil(() -> "Latest version is already installed. M-SIS is up to date."
                .equals(Device.latestToast()), WAIT_MILLIS));
    }

    @Test
    public void feedbackIsSentAndClearedOrAskedFor() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        chooseFromPopup(main, R.id.btnMore, 2);
        assertEquals("Give Feedback", ((TextView) main.findViewById(R.id.tvModuleText)).getText().toString());
        EditText message = (EditText) main.findViewById(R.id.edFeedbackMessage);

        main.findViewById(R.id.btnSubmit).performClick();
        // The empty-text check runs at once, with no server call, so the toast is there without
        // waiting.
        assertEquals("Please fill in the textbox.", Device.latestToast());

        message.setText("More homework please");
        main.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Device.idleUntil(() -> "Your feedback has been sent. Thank you for sharing your thought with us."
                .equals(Device.latestToast()), WAIT_MILLIS));
        assertEquals("", message.getText().toString());
        // The server records each feedback as the student ID, a colon and the text.
        assertTrue(server.feedback().get(server.feedback().size() - 1).startsWith("1001: More homework please"));
    }

    @Test
    public void logOutErasesTheSessionAndOpensLogin() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        chooseFromPopup(main, R.id.btnMore, 0);
        AlertDialog confirm = waitForDialog("Logging Out Confirmation");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = Device.nextStartedActivity(main, WAIT_MILLIS);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SessionPersistence.getInstance().isLoggedIn());
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // File.list returns null when the path is no longer a directory, so the whole base
        // directory is gone.
        assertNull(new java.io.File(com.ralririx.sisandroidsimprug.app.config.AppConfig.BASE_DIRECTORY).list());
    }

    @Test
    public void refusedLogOutKeepsTheSession() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The test relies on a changed device ID making the server refuse the logout.
        shadowOf(telephony).setDeviceId("990000862471854");
        chooseFromPopup(main, R.id.btnMore, 0);
        waitForDialog("Logging Out Confirmation").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(Device.idleUntil(() -> "M-SIS was unable to logout. Please try again.".equals(Device.latestToast()),
                WAIT_MILLIS));
        assertTrue(SessionPersistence.getInstance().isLoggedIn());
        // A refused logout also keeps the scheduled alarms.
        assertNotNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
