/*
 * Unit checks of the rules under the menus and web modules. They cover how a flat module list
 * becomes parents and children, how page URIs turn into cache keys and file names, how
 * ConnectionTaskRunner treats a task that logs out, how ModuleMappingPersistence redirects and
 * uncaches pages, and how StringUtils.split handles edge cases. Most work on plain data; the
 * runner and mapping tests use the shared singletons.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.ModulePageData;
import com.ralririx.sisandroidsimprug.model.ParentMenuItemData;
import com.ralririx.sisandroidsimprug.model.Task;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionTaskRunner;
import com.ralririx.sisandroidsimprug.model.utils.ModuleUtils;
import com.ralririx.sisandroidsimprug.model.utils.StringUtils;

import java.net.URI;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The rules that the menus and the web modules rest on. */
public class ModuleRulesTest extends AppTestCase {

    /**
     * A parentId of 0 makes a top-level module; any other value names the parent's module ID.
     */
    private static MenuItemData module(int id, String name, int parentId, boolean online) {
        MenuItemData item = new MenuItemData();
        item.setModuleID(id);
        item.setModuleName(name);
        item.setModuleCategoryID(parentId);
        item.setOnline(online);
        return item;
    }

    @Test
    public void menuGroupsOnlineChildrenUnderTheirParents() {
        MainMenuData menu = new MainMenuData(new Vector<MenuItemData>(Arrays.asList(module(1, "Time Table", 0, true),
                module(5, "Report Card", 4, true), module(4, "Academic", 0, true), module(6, "Calendar", 4, true),
                module(7, "Events", 0, false), module(8, "Hidden", 4, false))));

        Vector<ParentMenuItemData> parents = menu.getParentMenuItemList();
        // Only online top-level modules become parents, in list order, so "Events" is left out.
        assertEquals(Arrays.asList("Time Table", "Academic"), menu.getParentMenuNameList());
        assertTrue(parents.get(0).getChildMenuItemList().isEmpty());
        // Online children are grouped by name under their parent, in list order; the offline
        // "Hidden" is left out.
        assertEquals(Arrays.asList("Report Card", "Calendar"), parents.get(1).getChildMenuItemList());
        // contains still finds an offline module.
        assertTrue(menu.contains("Events"));
        assertEquals("Calendar", menu.getModuleData(6).getModuleName());
    }

    @Test
    public void pageKeysIgnoreCaseAndParameterOrderAndCachedNamesCarryUserAndModule() {
        URI page = URI.create("http://portal.example/mobileweb/news.aspx?studentid=1001&year=2026");
        // The key ignores the case of the path and the order of the parameters.
        assertEquals(ModuleUtils.getPageKey(page),
                ModuleUtils.getPageKey(URI.create("http://portal.example/mobileweb/NEWS.aspx?Year=2026&studentid=1001")));
        // The key ignores the "key" parameter.
        assertEquals(ModuleUtils.getPageKey(page),
                ModuleUtils.getPageKey(URI.create("http://portal.example/mobileweb/news.aspx?studentid=1001&key=9&year=2026")));
        // The key does change with the student ID.
        assertNotEquals(ModuleUtils.getPageKey(page),
                ModuleUtils.getPageKey(URI.create("http://portal.example/mobileweb/news.aspx?studentid=2001&year=2026")));

        // The cached name is user index, page key and module name, with the name lowercased and
        // its underscore dropped.
        assertEquals("2_" + ModuleUtils.getPageKey(page) + "_activitycalendar.html",
                ModuleUtils.getModulePageCachedFileName("Activity_Calendar", 2, page));
        // The cache directory mirrors the path below mobileweb under webpage/.
        assertTrue(ModuleUtils.getModulePageCachedDirectory(URI.create("http://portal.example/mobileweb/grades/list.aspx?a=1"))
                .toString().endsWith("webpage/grades/"));

        assertNotNull(ModuleUtils.getPageKey("/webpage/news/0_1_news.html"));
        // Keys from cached paths differ when only the user prefix differs.
        assertNotEquals(ModuleUtils.getPageKey("/webpage/news/0_1_news.html"),
                ModuleUtils.getPageKey("/webpage/news/1_1_news.html"));
    }

    /** A task that counts down; when it logs out, its first run logs the session out and asks for a retry. */
    private static Task refreshTask(CountDownLatch ran, boolean logsOut) {
        return new Task() {
            @Override
            public void run() {
                // Retries only on the first run of a logging-out task; once the latch reaches
                // zero, a later run does not retry.
                setRetry(logsOut && ran.getCount() > 0);
                if (isRetry()) {
                    SessionPersistence.getInstance().erase();
                }
                ran.countDown();
            }

            @Override
            public String getTaskID() {
                // Both tasks use this ID, so the one queued after signing in again has the same ID
                // as the one dropped by the logout.
                return "REFRESH_RULES_0";
            }
        };
    }

    @Test
    public void aRefreshDroppedByALogoutIsQueuedAgainAfterTheNextSignIn() throws Exception {
        // Starts from a fresh runner so no earlier test's tasks or worker remain.
        ConnectionTaskRunner.getInstance().deinitializeRunnerInstance();
        SessionPersistence.getInstance().setLoggedIn(0);
        CountDownLatch loggedOut = new CountDownLatch(1);
        ConnectionTaskRunner.getInstance().enqueue(refreshTask(loggedOut, true), false, false);
        assertTrue(loggedOut.await(10, TimeUnit.SECONDS));
        Thread.sleep(300); // the worker finishes with the task while the session is still logged out

        SessionPersistence.getInstance().setLoggedIn(0);
        CountDownLatch ran = new CountDownLatch(1);
        // Queues again up to ten times, waiting 200 ms each time, about two seconds in all, until
        // the task has run.
        for (int attempt = 0; attempt < 10 && ran.getCount() > 0; attempt++) {
            ConnectionTaskRunner.getInstance().enqueue(refreshTask(ran, false), false, false);
            ran.await(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, ran.getCount());
    }

    @Test
    public void redirectsOnlyToCachedPagesAndGroupRemovalUncachesEveryPage() {
        ModuleMappingPersistence mapping = ModuleMappingPersistence.getInstance();
        URI online = URI.create("http://portal.example/mobileweb/newsboard.aspx?studentid=1001");
        Long group = ModuleUtils.getGroupKey("News", 0);

        mapping.remapModulePageKey(10L, 20L);
        // Remapping to a key that is not mapped yet is ignored, so 10 still resolves to itself.
        assertEquals(Long.valueOf(10L), mapping.getTrueKey(10L));

        mapping.mapModule(20L, group, new ModulePageData("News", 0, online, URI.create("/tmp/a.html"), "today"));
        mapping.mapModule(30L, group, new ModulePageData("News", 0, online, URI.create("/tmp/b.html"), "today"));
        mapping.remapModulePageKey(10L, 20L);
        // Once 20 is mapped the same remap takes effect.
        assertEquals(Long.valueOf(20L), mapping.getTrueKey(10L));
        // isCached follows the redirect from 10 to 20.
        assertTrue(mapping.isCached(10L));

        mapping.removeMappingBasedOnPageKey(10L);
        assertFalse(mapping.isCached(20L));
        // Removing through a redirected key uncaches every page in the group, not just the one
        // redirected to.
        assertFalse(mapping.isCached(30L));
        // Uncaching keeps the page data itself.
        assertEquals("today", mapping.getModulePageData(30L).getLastUpdated());
    }

    @Test
    public void splitDropsOneLeadingDelimiterAndKeepsEmptyParts() {
        // One leading delimiter is dropped, the empty part between the doubled slashes is kept,
        // and the trailing delimiter adds no part.
        assertArrayEquals(new String[] {"a", "", "b"}, StringUtils.split("/a//b/", "/"));
        assertArrayEquals(new String[] {"year=1", "id=2"}, StringUtils.split("year=1&id=2", "&"));
        // An empty input gives one empty part, not an empty array.
        assertArrayEquals(new String[] {""}, StringUtils.split("", "&"));
    }
}
