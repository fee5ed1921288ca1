/*
 * Central constants for the app: server URLs in real and dummy variants, API keys and their
 * application IDs, login role codes, timing and retry values, and local cache paths. The cache
 * paths are built in a static initializer from the app's internal files directory, and APP_NAME
 * comes from resources. This class can therefore only be initialized after
 * SISAndroidSimprug.onCreate has set APPLICATION_CONTEXT.
 */
package com.ralririx.sisandroidsimprug.app.config;

import android.os.Build;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;

import java.io.File;

public class AppConfig {
    public static final String APIKEY_PARENT = "YOUR_PARENT_API_KEY";
    public static final String APIKEY_STUDENT = "YOUR_STUDENT_API_KEY";
    public static final int APPLICATION_ID_PARENT = 33;
    public static final int APPLICATION_ID_STUDENT = 32;
    /**
     * The literal String and number constants are inlined into callers by javac. This field and
     * the path fields are not compile-time constants, so reading any of them runs class
     * initialization and its context lookups.
     */
    public static final String APP_NAME = SISAndroidSimprug.APPLICATION_CONTEXT.getString(R.string.app_name);
    public static final String BASE_DIRECTORY;
    public static final String BASE_URL = "http://sis.example";
    public static final String CACHED_MODULE_DIRECTORY;
    public static final String CACHED_MODULE_DIRECTORY_DUMMY;
    public static final int CONNECTION_REQUEST_RETRY_COUNT = 3;
    public static final String CSS_DIRECTORY;
    public static final String CSS_DIRECTORY_DUMMY;
    public static final String CSS_NAME = "css.css";
    public static final String CSS_URL = "http://sis.example/mobileweb/css/css.css";
    public static final String CSS_URL_DIR = "http://sis.example/mobileweb/css/";
    public static final String CSS_URL_DIR_DUMMY = "http://sis.example/mobilewebdummy/css/";
    public static final String CSS_URL_DUMMY = "http://sis.example/mobilewebdummy/css/css.css";
    public static final long DEVICE_CONNECTION_TIMEOUT = 60000;
    public static final String DEVICE_NAME = "Android";
    public static final String DEVICE_STORAGE_BASE_URI;
    public static final File DEVICE_STORAGE_FILES;
    public static final String ICON_BASE_URL = "http://sis.example/mobileweb/images/iconmenu3D/";
    public static final String ICON_BASE_URL_DUMMY = "http://sis.example/mobilewebdummy/images/iconmenu/";
    public static final String INTENT_USER_INDEX = "UserIndex";
    public static final String INTENT_USER_STATUS = "UserStatus";
    /**
     * A compile-time constant inlined into every class that reads it, so changing it requires
     * recompiling those callers.
     */
    public static final boolean IS_DUMMY_LOGIN = false;
    public static final String LOADING_BAR_HTML = "loading_bar.html";
    public static final int LOGGED_IN_AS_PARENT = 1;
    public static final int LOGGED_IN_AS_STUDENT = 0;
    public static final int LOGIN_NOTIFICATION_DELAY = 60000;
    public static final String LOGIN_ROLE_F = "F";
    public static final String LOGIN_ROLE_S = "S";
    public static final int MOBILE_ID = 3;
    public static final String MOBILE_URL = "http://sis.example/mobileweb/";
    public static final String MOBILE_URL_DUMMY = "http://sis.example/mobilewebdummy/";
    public static final String MOBILE_WEB_PATH = "/mobileweb/";
    public static final String MOBILE_WEB_PATH_DUMMY = "/mobilewebdummy/";
    public static final String PHOTO_DIRECTORY = "/photos/";
    public static final int REQUEST_CODE_MAP = 44;
    public static final String SERVICE_NAMESPACE = "http://tempuri.org/";
    public static final String SERVICE_URL = "http://sis.example/mobileservice/";
    public static final String SERVICE_URL_DUMMY = "http://sis.example/mobileservicedummy/";
    public static final String TOKEN_KEY = "key";
    public static final long WAIT_BEFORE_RETRY = 30000;

    static {
        DEVICE_STORAGE_FILES = SISAndroidSimprug.APPLICATION_CONTEXT.getFilesDir();
        DEVICE_STORAGE_BASE_URI = DEVICE_STORAGE_FILES.getPath();
        // Each derived path ends with a slash and nests inside the previous one: files dir plus
        // /.zen7-56/, then webpage/, then css/. The dummy chain adds mobilewebdummy/ under
        // webpage/ before css/.
        BASE_DIRECTORY = DEVICE_STORAGE_BASE_URI + "/.zen7-56/";
        CACHED_MODULE_DIRECTORY = BASE_DIRECTORY + "webpage/";
        CACHED_MODULE_DIRECTORY_DUMMY = BASE_DIRECTORY + "webpage/mobilewebdummy/";
        CSS_DIRECTORY = CACHED_MODULE_DIRECTORY + "css/";
        CSS_DIRECTORY_DUMMY = CACHED_MODULE_DIRECTORY_DUMMY + "css/";
    }

    /**
     * Matches the key ignoring case: the student key gives 32, the parent key gives 33, and any
     * other key gives -1. A null key throws NullPointerException.
     */
    public static int getApplicationID(String apikey) {
        return apikey.equalsIgnoreCase(APIKEY_STUDENT) ? APPLICATION_ID_STUDENT : apikey.equalsIgnoreCase(APIKEY_PARENT) ? APPLICATION_ID_PARENT : -1;
    }

    /**
     * Maps "S" or "s" to LOGGED_IN_AS_STUDENT (0), "F" or "f" to LOGGED_IN_AS_PARENT (1), and
     * anything else to -1. getLoginRole reverses this mapping and returns an empty string for any
     * other status, such as -1.
     */
    public static int getUserStatus(String loginRole) {
        return loginRole.equalsIgnoreCase(LOGIN_ROLE_S) ? LOGGED_IN_AS_STUDENT : loginRole.equalsIgnoreCase(LOGIN_ROLE_F) ? LOGGED_IN_AS_PARENT : -1;
    }

    public static String getLoginRole(int loginStatus) {
        String loginRole = "";
        if (loginStatus == LOGGED_IN_AS_STUDENT) {
            loginRole = LOGIN_ROLE_S;
        } else if (loginStatus == LOGGED_IN_AS_PARENT) {
            loginRole = LOGIN_ROLE_F;
        }
        return loginRole;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
