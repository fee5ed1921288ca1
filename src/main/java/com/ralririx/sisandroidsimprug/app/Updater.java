/*
 * Fetches the newest published version through ApplicationUpdateDB, reads the installed version
 * name, and records how the two compare as one of four status codes. Call checkAppUpdate first.
 * Until then, getCurrStatus reports CURR_VERSION_IS_SAME and getLatestAppData returns an empty
 * ApplicationVersionData.
 */
package com.ralririx.sisandroidsimprug.app;

import com.ralririx.sisandroidsimprug.model.ApplicationVersionData;
import com.ralririx.sisandroidsimprug.model.db.ApplicationUpdateDB;
import com.ralririx.sisandroidsimprug.model.utils.ApplicationUtils;

public class Updater {
    public static final int CURR_VERSION_IS_NEWER = -1;
    public static final int CURR_VERSION_IS_OLDER = 1;
    public static final int CURR_VERSION_IS_SAME = 0;
    public static final int ERROR_CHECKING = 2;
    private int currStatus = CURR_VERSION_IS_SAME;
    private ApplicationVersionData latestAppData = new ApplicationVersionData();

    public int getCurrStatus() {
        return this.currStatus;
    }

    public ApplicationVersionData getLatestAppData() {
        return this.latestAppData;
    }

    /**
     * Any exception from the fetch or the comparison sets ERROR_CHECKING, and getLatestAppData
     * then returns null.
     */
    public void checkAppUpdate() {
        try {
            this.latestAppData = ApplicationUpdateDB.getLatestAppVersion();
            String currAppVersion = ApplicationUtils.getVersionName(SISAndroidSimprug.APPLICATION_CONTEXT);
            this.currStatus = compareVersion(this.latestAppData.getVersion(), currAppVersion);
        } catch (Exception e) {
            this.latestAppData = null;
            this.currStatus = ERROR_CHECKING;
        }
    }

    // Compares "major.minor.patch" versions; returns 1 if the current one is older,
    // -1 if it is newer, 0 if identical and 2 otherwise.
    public int compareVersion(String latestAppVersion, String currAppVersion) {
        int result = CURR_VERSION_IS_SAME;
        // Equal strings, ignoring case, return CURR_VERSION_IS_SAME without any parsing.
        if (!currAppVersion.equalsIgnoreCase(latestAppVersion)) {
            result = ERROR_CHECKING;
            try {
                int[] latestVersion = {Integer.parseInt(latestAppVersion.substring(0, latestAppVersion.indexOf('.'))), Integer.parseInt(latestAppVersion.substring(latestAppVersion.indexOf('.') + 1, latestAppVersion.lastIndexOf('.'))), Integer.parseInt(latestAppVersion.substring(latestAppVersion.lastIndexOf('.') + 1))};
                int[] currVersion = {Integer.parseInt(currAppVersion.substring(0, currAppVersion.indexOf('.'))), Integer.parseInt(currAppVersion.substring(currAppVersion.indexOf('.') + 1, currAppVersion.lastIndexOf('.'))), Integer.parseInt(currAppVersion.substring(currAppVersion.lastIndexOf('.') + 1))};
                // Compares major, then minor, then patch, and stops at the first difference. With
                // latest 1.4.0 and current 1.3.9, the first parts tie at 1, then 3 < 4 returns
                // CURR_VERSION_IS_OLDER.
                for (int index = 0; index < currVersion.length; index++) {
                    if (currVersion[index] < latestVersion[index]) {
                        return CURR_VERSION_IS_OLDER;
                    }
                    if (currVersion[index] > latestVersion[index]) {
                        return CURR_VERSION_IS_NEWER;
                    }
                }
                // Reached when the strings differ but all three numbers match, such as 1.02.3
                // against 1.2.3.
                return result;
            } catch (Exception e) {
                return ERROR_CHECKING;
            }
        }
        return CURR_VERSION_IS_SAME;
    }
}
