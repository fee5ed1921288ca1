/*
 * Checks how module pages reach the WebView: from the local cache, by pull to refresh, after a
 * redirect, as a downloaded attachment, and with no network or an unreachable page. Robolectric's
 * WebView renders nothing, so each step is judged by the last URL the shadow recorded. The labels
 * and toasts of PullToRefreshWebView are also checked, along with the ModuleMappingPersistence
 * entries keyed by ModuleUtils.getPageKey of the module link.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.ModulePageData;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ModuleUtils;
import com.ralririx.sisandroidsimprug.view.layout.PullToRefreshWebView;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Web modules, cached, refreshed, redirected, downloaded and offline. */
public class WebModuleTest extends AppTestCase {

    private static WebView page(Activity main) {
        return (WebView) main.findViewById(R.id.webview);
    }

    /**
     * Waits up to WAIT_MILLIS until the WebView's last loadUrl equals url exactly; an earlier,
     * different load does not count.
     */
    private static boolean loaded(Activity main, String url) {
        return Device.idleUntil(() -> url.equals(shadowOf(page(main)).getLastLoadedUrl()), WAIT_MILLIS);
    }

    /**
     * Sends a down, four moves and an up, all with one event time, moving y from 5 by distance in
     * quarters. A distance of 600 gives moves at 155, 305, 455 and 605, with the up at 605.
     */
    private static void pullDown(View view, float distance) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 5 + distance * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 5 + distance, 0));
    }

    @Test
    public void cachedPageShowsWithItsDateAndPullingRefreshesIt() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        URI link = moduleLink(main, "Time Table");
        ModulePageData cached = ModuleMappingPersistence.getInstance().getModulePageData(ModuleUtils.getPageKey(link));
        // With a cached copy the page is loaded from its local file rather than online, and the
        // sub text shows its last-updated value.
        assertTrue(loaded(main, "file://" + cached.getCachedURI()));
        TextView lastUpdated = (TextView) main.findViewById(R.id.pull_to_refresh_sub_text);
        assertEquals(cached.getLastUpdated(), lastUpdated.getText().toString());

        PullToRefreshWebView pull = (PullToRefreshWebView) main.findViewById(R.id.pullWebView);
        pullDown(pull, 600);
        TextView label = (TextView) main.findViewById(R.id.pull_to_refresh_text);
        // The label names the module while the refresh runs and returns to its pull prompt
        // afterwards.
        assertEquals("Refreshing Time Table...", label.getText().toString());
        assertTrue(Device.idleUntil(() -> "Time Table has been refreshed".equals(Device.latestToast()), WAIT_MILLIS));
        assertTrue(loaded(main, link.toString()));
        assertEquals("Pull to refresh Time Table.", label.getText().toString());
        assertTrue(ModuleMappingPersistence.getInstance().isCached(ModuleUtils.getPageKey(link)));
    }

    @Test
    public void pullRefreshThatCannotReachThePageShowsTheErrorPage() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        // Points the module at an address where the page cannot be reached, so opening it gives
        // the second error page.
        SessionPersistence.getInstance().getMainMenu(0).getModuleData("Time Table")
                .setLink("http://portal.example:81/mobileweb/timetable.aspx");
        tapModule(main, "Time Table");
        assertTrue(loaded(main, "file:///android_asset/webview_error_2.htm"));

        // Loading about:blank changes the last URL, so the next wait proves that the refresh
        // itself loaded the error page again.
        page(main).loadUrl("about:blank");
        pullDown(main.findViewById(R.id.pullWebView), 600);
        assertTrue(loaded(main, "file:///android_asset/webview_error_2.htm"));
        TextView label = (TextView) main.findViewById(R.id.pull_to_refresh_text);
        assertTrue(Device.idleUntil(() -> "Pull to refresh Time Table.".equals(label.getText().toString()), WAIT_MILLIS));
        Device.idleUntil(() -> false, 500);
        assertNotEquals("Time Table has been refreshed", Device.latestToast());
    }

    @Test
    public void firstOpeningOfARedirectedPageCachesItUnderItsFinalAddress() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        // With the cache emptied, the page is fetched online first, and that fetch follows the
        // redirect.
        ModuleMappingPersistence.getInstance().erase();
        URI link = moduleLink(main, "News");

        tapModule(main, "News");

        assertTrue(loaded(main, link.toString()));
        ModulePageData cached = ModuleMappingPersistence.getInstance().getModulePageData(ModuleUtils.getPageKey(link));
        // The entry is still keyed by the menu link but keeps the final newsboard.aspx address as
        // its online URL.
        assertTrue(cached.getOnlineURL().contains("/mobileweb/newsboard.aspx?"));
        assertTrue(ModuleMappingPersistence.getInstance().isCached(ModuleUtils.getPageKey(link)));
    }

    @Test
    public void attachmentLinkAsksAndDownloadsOrReportsMissingStorage() throws Exception {
        Activity main = signIn(true, "2001", "parent123");
        tapModule(main, "Academic");
        // The Academic submenu lays its buttons out in the scroll view's first child, and the
        // first one opens the report page.
        ViewGroup buttons = (ViewGroup) ((ScrollView) main.findViewById(R.id.svSubMenuLayout)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        WebView report = page(main);
        String attachment = "file://" + AppConfig.CACHED_MODULE_DIRECTORY + "reportcard-file.aspx?studentid=2001";
        // The shadow neither renders nor follows links, so the tapped anchor is set as the hit
        // test result and the client's shouldOverrideUrlLoading is called by hand.
        shadowOf(report).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, attachment));

        shadowOf(report).getWebViewClient().shouldOverrideUrlLoading(report, attachment);
        waitForDialog("Downloading Confirmation").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog("Download Success");
        File saved = new File(Environment.getExternalStorageDirectory(), "M-SISFile/report-card.pdf");
        assertTrue(saved.isFile() && saved.length() > 0);

        // With storage marked as removed, the same confirmation ends in Media Unmounted instead of
        // a download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(report).getWebViewClient().shouldOverrideUrlLoading(report, attachment);
        waitForDialog("Downloading Confirmation").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog("Media Unmounted");
    }

    @Test
    public void offlineUncachedModuleShowsTheErrorPage() throws Exception {
        Activity main = signIn(false, "1001", "alex123");
        ModuleMappingPersistence.getInstance().erase();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. With the cache erased there is no copy to fall
        // back on, so the first error page shows along with the no-connection text.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        tapModule(main, "News");

        assertTrue(loaded(main, "file:///android_asset/webview_error.htm"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoConnection).getVisibility());
    }
}
