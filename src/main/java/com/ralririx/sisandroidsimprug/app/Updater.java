package com.ralririx.sisandroidsimprug.app;

import com.ralririx.sisandroidsimprug.model.ApplicationVersionData;
import com.ralririx.sisandroidsimprug.model.db.ApplicationUpdateDB;
import com.ralririx.sisandroidsimprug.model.utils.ApplicationUtils;

public class Updater {
    public static final int CURR_VERSION_IS_NEWER = -1;
    public static final int CURR_VERSION_IS_OLDER = 1;
    public static final int CURR_VERSION_IS_SAME = 0;
    public static final int ERROR_CHECKING = 2;
    private int currStatus = 0;
    private ApplicationVersionData latestAppData = new ApplicationVersionData();

    public int getCurrStatus() {
        return this.currStatus;
    }

    public ApplicationVersionData getLatestAppData() {
        return this.latestAppData;
    }

    public void checkAppUpdate() {
        try {
            this.latestAppData = ApplicationUpdateDB.getLatestAppVersion();
            String currAppVersion = ApplicationUtils.getVersionName(SISAndroidSimprug.APPLICATION_CONTEXT);
            this.currStatus = compareVersion(this.latestAppData.getVersion(), currAppVersion);
        } catch (Exception e) {
            this.latestAppData = null;
            this.currStatus = 2;
        }
    }

    // Compares "major.minor.patch" versions; returns 1 if the current one is older,
    // -1 if it is newer, 0 if identical and 2 otherwise.
    public int compareVersion(String latestAppVersion, String currAppVersion) {
        int result = 0;
        if (!currAppVersion.equalsIgnoreCase(latestAppVersion)) {
            result = 2;
            try {
                int[] latestVersion = {Integer.valueOf(latestAppVersion.substring(0, latestAppVersion.indexOf(46))).intValue(), Integer.valueOf(latestAppVersion.substring(latestAppVersion.indexOf(46) + 1, latestAppVersion.lastIndexOf(46))).intValue(), Integer.valueOf(latestAppVersion.substring(latestAppVersion.lastIndexOf(46) + 1)).intValue()};
                int[] currVersion = {Integer.valueOf(currAppVersion.substring(0, currAppVersion.indexOf(46))).intValue(), Integer.valueOf(currAppVersion.substring(currAppVersion.indexOf(46) + 1, currAppVersion.lastIndexOf(46))).intValue(), Integer.valueOf(currAppVersion.substring(currAppVersion.lastIndexOf(46) + 1)).intValue()};
                for (int index = 0; index < currVersion.length; index++) {
                    if (currVersion[index] < latestVersion[index]) {
                        return 1;
                    }
                    if (currVersion[index] > latestVersion[index]) {
                        return -1;
                    }
                }
                return result;
            } catch (Exception e) {
                return 2;
            }
        }
        return 0;
    }
}
