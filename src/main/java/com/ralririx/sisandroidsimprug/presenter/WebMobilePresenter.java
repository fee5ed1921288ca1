/*
 * Drives a module's web view: decides whether a module link is served from a cached file on disk
 * or fetched online, downloads and caches pages, offers attachment downloads, and refreshes a
 * module's cache. handleRequest runs on its own thread and either loads the cached file, shows an
 * offline state, or passes the link to requestOnline, which starts another thread that calls
 * handleResource. handleResource does the HTTP GET, follows detected redirects by calling itself,
 * and passes plain 200 responses to saveResource, which writes the file and records it in
 * ModuleMappingPersistence. refreshModule clears the module group's mappings and runs
 * handleResource again as a queued Task. setNoConnectionText must be called before these methods,
 * because their UI runnables use the stored TextView.
 */
package com.ralririx.sisandroidsimprug.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.Downloader;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.ModulePageData;
import com.ralririx.sisandroidsimprug.model.Task;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ApplicationUtils;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionTaskRunner;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;
import com.ralririx.sisandroidsimprug.model.utils.ModuleUtils;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;
import com.ralririx.sisandroidsimprug.view.interfaces.WebMobileInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Bound to one module name and one user index. Every cache lookup, every mapping and every "still
 * active" check is keyed on that pair.
 */
public class WebMobilePresenter extends BasePresenter {

    private static final String TAG = "WebMobilePresenter";
    /**
     * URL fragments matched case-insensitively in handleResource; a successful page whose URL
     * contains either one is not cached. Both are needed because "errorpage.aspx" does not contain
     * "error.aspx".
     */
    private static final String ERROR = "error.aspx";
    private static final String ERROR_PAGE = "errorpage.aspx";
    /**
     * Marker searched for in a downloaded page's text; a page that contains it is read but never
     * written to the cache.
     */
    private static final String VIEW_MODE = "<meta http-equiv=\"View-Mode\"";
    /**
     * Links containing this, or AppConfig.CSS_NAME, are ignored by handleResource, so they are
     * never fetched or cached there.
     */
    private static final String FAVICON_ICO = "favicon.ico";
    private static final String CONTENT_DISPOSITION_CONSTANT = "Content-Disposition";
    /**
     * Local asset pages loaded into the web view: one for the loading state, one for failures
     * while offline (ERROR_WEBVIEW) and one for failures while the network is up
     * (ERROR_WEBVIEW_2).
     */
    public static final String LOADING_WEBVIEW = "file:///android_asset/webview_loading.htm";
    public static final String ERROR_WEBVIEW = "file:///android_asset/webview_error.htm";
    public static final String ERROR_WEBVIEW_2 = "file:///android_asset/webview_error_2.htm";
    /**
     * Scheme prefixes used to route links. http links are looked up in the cache or fetched, and
     * file links are turned back into online links; the file prefix is also put in front of cached
     * paths before they are loaded.
     */
    public static final String HTTP_PREFIX = "http://";
    public static final String FILE_PREFIX = "file://";

    private String mModuleName;
    /**
     * Computed once from the module name and user index. saveResource files every cached page
     * under this group key, and refreshModule clears mappings by the same key.
     */
    private long mModuleGroupKey;
    private int mUserIndex;
    private WebMobileInterface iWebMobileInterface;
    /**
     * Offline banner set through setNoConnectionText; it is only changed inside runnables posted
     * with runOnUiThread.
     */
    private TextView tvNoConnection;

    public WebMobilePresenter(Context context, String moduleName, int userIndex, WebMobileInterface webmobileinterface) {
        super(context);

        mModuleName = moduleName;
        mUserIndex = userIndex;
        mModuleGroupKey = ModuleUtils.getGroupKey(moduleName, mUserIndex);
        iWebMobileInterface = webmobileinterface;
    }

    public void setNoConnectionText(TextView tvNoConnection) {
        this.tvNoConnection = tvNoConnection;
    }

    /**
     * Appends webPath unchanged to one of two fixed bases, picked by whether the session is a
     * dummy session. Both bases end with a slash.
     */
    public String getOnlineURL(String webPath) {
        String baseOnline = (SessionPersistence.getInstance().isDummy()) ?
                "http://portal.example/mobilewebdummy/" :
                "http://portal.example/mobileweb/";

        return baseOnline + webPath;
    }

    /**
     * Routes a module link on a new background thread. fromMenu decides how a miss while offline
     * is reported: true loads the offline error page, false only shows a toast. Any exception ends
     * in one of the two error pages, chosen by the network state at that moment.
     */
    public void handleRequest(final URI moduleLink, final boolean fromMenu) {
        Runnable handleRequestRun = new Runnable() {
            @Override
            public void run() {
                try {
                    String moduleUrl = moduleLink.toString();
                    if (moduleUrl.startsWith(HTTP_PREFIX)) {
                        Long modulePageKey = ModuleUtils.getPageKey(moduleLink);
                        // Cache hit: the page is loaded from its saved file without any network
                        // check, so cached modules open while offline.
                        if (ModuleMappingPersistence.getInstance().isCached(modulePageKey)) {
                            ModulePageData modulePageData = ModuleMappingPersistence.getInstance().getModulePageData(modulePageKey);
                            // The stored cached URI is a plain path, so the file prefix is added
                            // before loading.
                            moduleUrl = FILE_PREFIX + modulePageData.getCachedURI().toString();

                            addLog(TAG, LoggerPersistence.INFO, mModuleName + " was cached. Opening html from directory.");
                            Runnable noConnectionVisibilityRun = new Runnable() {
                                @Override
                                public void run() {
                                    tvNoConnection.setVisibility(View.INVISIBLE);
                                }
                            };
                            // View visibility is changed on the Android UI thread, so the change
                            // is posted instead of being made on this worker thread.
                            runOnUiThread(noConnectionVisibilityRun);

                            iWebMobileInterface.setLastUpdatedLabel(modulePageData.getLastUpdated());
                            iWebMobileInterface.loadUrl(moduleUrl);
                        } else {
                            Runnable noConnectionVisibilityRun;
                            if (!ConnectionUtils.isNetworkAvailable()) {
                                noConnectionVisibilityRun = new Runnable() {
                                    @Override
                                    public void run() {
                                        tvNoConnection.setVisibility(View.VISIBLE);
                                        if (fromMenu) {
                                            iWebMobileInterface.loadUrl(ERROR_WEBVIEW);
                                        } else {
                                            toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
                                        }
                                    }
                                };
                            } else {
                                noConnectionVisibilityRun = new Runnable() {
                                    @Override
                                    public void run() {
                                        tvNoConnection.setVisibility(View.INVISIBLE);
                                    }
                                };
                                // requestOnline starts its own thread and returns at once, so the
                                // banner update below is posted right after the fetch begins.
                                requestOnline(moduleLink, fromMenu);
                            }
                            runOnUiThread(noConnectionVisibilityRun);
                        }
                    } else if (moduleUrl.startsWith(FILE_PREFIX)) {
                        // A file link points into the cached-module directory. Stripping that base
                        // leaves the relative page path, which getOnlineURL turns back into an
                        // http link. The recursive call starts a fresh thread and takes the http
                        // branch, so a cached copy is still used if one exists.
                        String baseCachedLocation = FILE_PREFIX + AppConfig.CACHED_MODULE_DIRECTORY;
                        String onlineURL = getOnlineURL(moduleUrl.substring(baseCachedLocation.length()));

                        moduleUrl = onlineURL;
                        handleRequest(URI.create(moduleUrl), fromMenu);
                    }
                } catch (Exception e) {
                    if (!ConnectionUtils.isNetworkAvailable()) {
                        iWebMobileInterface.loadUrl(ERROR_WEBVIEW);
                    } else {
                        iWebMobileInterface.loadUrl(ERROR_WEBVIEW_2);
                    }
                    addLog(TAG, LoggerPersistence.ERROR, "An error occured in handleRequest(URI) of WebMobilePresenter\n" + e.getMessage());
                }
            }
        };

        Thread handleRequestThread = new Thread(handleRequestRun);
        handleRequestThread.start();
    }

    /**
     * Shows the loading page at once, then fetches on another thread. After handleResource
     * succeeds, the original link is loaded only if this module and user are still the active ones
     * in AppData, so a late response does not replace a page the user has since switched to.
     */
    private void requestOnline(final URI moduleLink, final boolean fromMenu) {
        addLog(TAG, LoggerPersistence.INFO, mModuleName + " was not cached. Requesting online.");

        iWebMobileInterface.loadUrl(LOADING_WEBVIEW);
        Runnable handleResource = new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again on the worker thread because the network may drop between the
                    // caller's check and this point; in that case the view goes back instead of
                    // staying on the loading page.
                    if (!ConnectionUtils.isNetworkAvailable()) {
                        toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
                        iWebMobileInterface.goBack();
                    } else {
                        handleResource(moduleLink);

                        if (AppData.getActiveModuleName().equals(mModuleName) &&
                                AppData.getActiveUserIndex() == mUserIndex) {
                            iWebMobileInterface.setLastUpdatedLabel(SISAndroidSimprug.getDate());
                            iWebMobileInterface.loadUrl(moduleLink.toString());
                        }
                    }
                } catch (Exception e) {
                    // Failure reporting matches handleRequest: when offline it shows the banner
                    // plus the offline page or a toast, depending on fromMenu; when online it
                    // shows the second error page.
                    Runnable noConnectionRun = new Runnable() {
                        @Override
                        public void run() {
                            if (!ConnectionUtils.isNetworkAvailable()) {
                                tvNoConnection.setVisibility(View.VISIBLE);
                                if (fromMenu) {
                                    iWebMobileInterface.loadUrl(ERROR_WEBVIEW);
                                } else {
                                    toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
                                }
                            } else {
                                tvNoConnection.setVisibility(View.INVISIBLE);
                                iWebMobileInterface.loadUrl(ERROR_WEBVIEW_2);
                            }
                        }
                    };

                    runOnUiThread(noConnectionRun);
                }
            }
        };

        Thread handleResourceThread = new Thread(handleResource);
        handleResourceThread.start();
    }

    /**
     * Fetches one link and records the outcome; stylesheet, favicon and non-http links are
     * ignored. A cached link just loads its file. Otherwise the response is handled as an
     * attachment, a cacheable page, a redirect or a bad request. Failures of the request itself
     * are logged and rethrown so callers can show an error page, and any other status gets no
     * further action.
     */
    public void handleResource(URI moduleLink) throws Exception {
        String moduleUrl = moduleLink.toString();
        if (!moduleUrl.contains(AppConfig.CSS_NAME) && !moduleUrl.contains(FAVICON_ICO) && moduleUrl.startsWith(HTTP_PREFIX)) {
            Long modulePageKey = ModuleUtils.getPageKey(moduleLink);

            if (ModuleMappingPersistence.getInstance().isCached(modulePageKey)) {
                ModulePageData modulePageData = ModuleMappingPersistence.getInstance().getModulePageData(modulePageKey);

                moduleUrl = FILE_PREFIX + modulePageData.getCachedURI().toString();
                addLog(TAG, LoggerPersistence.INFO, mModuleName + " was cached. Opening html from directory.");
                iWebMobileInterface.loadUrl(moduleUrl);
            } else {
                final HttpResponse httpResponse;
                final HttpContext httpContext;
                try {
                    // A new DefaultHttpClient is made for each call, with a context so the final
                    // request and target host can be read back after any redirects the client
                    // followed.
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(moduleUrl);
                    httpContext = new BasicHttpContext();

                    httpResponse = httpClient.execute(httpGet, httpContext);
                } catch (Exception e1) {
                    addLog(TAG, LoggerPersistence.ERROR, "An error occurred in handleResource(URI) of WebMobilePresenter\n" + e1.getMessage());
                    throw e1;
                }

                int status = httpResponse.getStatusLine().getStatusCode();
                // These context attributes describe the last request actually sent. A relative
                // request URI is made absolute by plain string concatenation after the target
                // host's URI.
                HttpUriRequest httpUriReq = (HttpUriRequest) httpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
                HttpHost httpHost = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                String redirectUrl;
                if (httpUriReq.getURI().isAbsolute()) {
                    redirectUrl = httpUriReq.getURI().toString();
                } else {
                    redirectUrl = httpHost.toURI() + httpUriReq.getURI();
                }
                // A final request URL that differs from the requested one means the client followed a redirect
                if (!redirectUrl.equals(moduleUrl)) {
                    status = HttpStatus.SC_MOVED_TEMPORARILY;
                }

                // Only 200 responses are used here; a redirect detected above replaces the real
                // status.
                if (status == HttpStatus.SC_OK) {
                    Header[] headers = httpResponse.getHeaders(CONTENT_DISPOSITION_CONSTANT);

                    // The last Content-Disposition header wins. Only values that start with
                    // "attachment;" (case-insensitive) and carry filename= are offered for
                    // download; any other header value leads to neither a download nor a cached
                    // page.
                    if (headers.length != 0) {
                        if (headers[headers.length - 1].getValue().toLowerCase().startsWith("attachment;")) {
                            int fileNamePropertyIndex = headers[headers.length - 1].getValue().toLowerCase().indexOf("filename=");
                            if (fileNamePropertyIndex != -1) {
                                // For attachment; filename="My%20Report.pdf"; size=10, the text
                                // after filename= is cut at the first semicolon, %20 becomes a
                                // space and the quotes are dropped, which gives My Report.pdf.
                                String fileName = headers[headers.length - 1].getValue().substring(fileNamePropertyIndex + "filename=".length());

                                if (fileName.indexOf(';') != -1) {
                                    fileName = fileName.substring(0, fileName.indexOf(';'));
                                }

                                fileName = fileName.replace("%20", " ").replace("\"", "");
                                fileName = getBaseFileName(fileName);

                                final String finalFileName = fileName;
                                final String finalRequest = moduleUrl;
                                // Yes starts the Downloader on the UI thread with the URL of the
                                // request and moves the web view back; No leaves the view as it
                                // is.
                                DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE : {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Downloader download = new Downloader(mContext, finalFileName);
                                                        download.execute(finalRequest);
                                                        iWebMobileInterface.goBack();
                                                    }
                                                });
                                            } break;
                                            case DialogInterface.BUTTON_NEGATIVE : break;
                                        }
                                    }
                                };

                                // The confirmation dialog is shown from the UI thread, so its show
                                // runnable is posted there.
                                runOnUiThread(Alert.getRunnableShow(
                                        mContext,
                                        MessageConfig.DOWNLOAD_CONFIRMATION_TITLE,
                                        MessageConfig.getDownloadingMessage(finalFileName),
                                        MessageConfig.YES_BUTTON,
                                        MessageConfig.NO_BUTTON,
                                        alertListener));
                            }
                        }
                    } else if (!moduleUrl.toLowerCase().contains(ERROR) && !moduleUrl.toLowerCase().contains(ERROR_PAGE)) {
                        // The cached directory and file name come from ModuleUtils, based on this
                        // link, module and user.
                        String cachedDirectory = ModuleUtils.getModulePageCachedDirectory(moduleLink).toString();
                        String cachedFileName = ModuleUtils.getModulePageCachedFileName(mModuleName, mUserIndex, moduleLink);
                        saveResource(httpResponse, cachedDirectory, cachedFileName, moduleLink);
                    }
                } else if (status == HttpStatus.SC_MOVED_TEMPORARILY) {
                    // The redirect target is fetched and cached first, then the mapping under the
                    // original link's key is remapped to the target's key. Each redirect level
                    // makes another full request.
                    addLog(TAG, LoggerPersistence.INFO, "Page was redirected to " + redirectUrl);
                    URI redirectedURI = URI.create(redirectUrl);
                    handleResource(redirectedURI);

                    Long actualKey = ModuleUtils.getPageKey(redirectedURI);
                    ModuleMappingPersistence.getInstance().remapModulePageKey(modulePageKey, actualKey);
                } else if (status == HttpStatus.SC_BAD_REQUEST) {
                    addLog(TAG, LoggerPersistence.ERROR, "Bad request was sent.");
                }
            }
        }
    }

    /**
     * Keeps only the text after the last slash or backslash. For "C:\docs\a b.pdf" the last
     * backslash is at index 7, so the result is "a b.pdf". With no separator the index is -1 and
     * the whole name is returned.
     */
    private static String getBaseFileName(String fileName) {
        int separatorIndex = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return fileName.substring(separatorIndex + 1);
    }

    /**
     * Reads the whole body as text, writes it to the cache and maps it. Lines are joined again
     * with "\n", so every line, the last one included, ends with one newline whatever the server
     * sent. The text is decoded and encoded again with the platform default charset. Any failure
     * is logged and leaves the page unmapped.
     */
    private void saveResource(HttpResponse response, String cachedDirectory, String cachedFileName, URI onlineURL) {
        // The key comes from the link passed in, which after a redirect is the target and not the
        // link first requested.
        Long modulePageKey = ModuleUtils.getPageKey(onlineURL);
        // Slashes in the file name become dashes so the name stays inside cachedDirectory; for
        // example, a/b.aspx becomes a-b.aspx.
        String saveLocation = cachedDirectory + cachedFileName.replace("/", "-");

        boolean saveSuccess = false;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            String result = "", line;
            while ((line = reader.readLine()) != null) {
                result += line + "\n";
            }
            reader.close();

            byte[] dataResult = result.getBytes();

            // A page with the View-Mode marker is not written, so saveSuccess stays false and only
            // a warning is logged.
            if (result.indexOf(VIEW_MODE) == -1) {
                File dir = new File(cachedDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(saveLocation);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // An existing file at saveLocation is truncated and overwritten by this stream.
                try (FileOutputStream outputstream = new FileOutputStream(file)) {
                    outputstream.write(dataResult);
                }

                saveSuccess = true;
            }
        } catch (Exception e) {
            addLog(TAG, LoggerPersistence.ERROR, "An error occurred in saveResource(HttpResponse, String, String, URI) of WebMobilePresenter\n" + e.getMessage());
        }

        if (saveSuccess) {
            // The mapping is recorded only after the file write has finished, and it stores the
            // current date as the page's last-updated value.
            URI cachedURI = URI.create(saveLocation);
            String lastUpdated = SISAndroidSimprug.getDate();
            ModulePageData modulePageData = new ModulePageData(mModuleName, mUserIndex, onlineURL, cachedURI, lastUpdated);
            ModuleMappingPersistence.getInstance().mapModule(modulePageKey, mModuleGroupKey, modulePageData);
            addLog(TAG, LoggerPersistence.INFO, "Webpage has been saved.\nLocation : " + saveLocation);
        } else {
            addLog(TAG, LoggerPersistence.WARN, mModuleName + "'s page not saved.");
        }
    }

    /**
     * Refreshes the module's cache. The network check and banner update happen here and again
     * inside the queued Task, because the Task may run later. A refresh that is not a pull refresh
     * runs silently and is queued even while offline; only a pull refresh reports progress and
     * calls onRefreshComplete.
     */
    public void refreshModule(final URI moduleLink, final boolean isPullRefresh) {
        if (!ConnectionUtils.isNetworkAvailable() && isPullRefresh) {

            Runnable noConnectionVisibilityRun = new Runnable() {
                @Override
                public void run() {
                    tvNoConnection.setVisibility(View.VISIBLE);
                }
            };
            runOnUiThread(noConnectionVisibilityRun);

            toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
            // Ends the pull-to-refresh indicator; no Task is queued in this case.
            iWebMobileInterface.onRefreshComplete();
        } else {
            if (ConnectionUtils.isNetworkAvailable() && isPullRefresh) {
                Runnable noConnectionVisibilityRun = new Runnable() {
                    @Override
                    public void run() {
                        tvNoConnection.setVisibility(View.INVISIBLE);
                    }
                };
                runOnUiThread(noConnectionVisibilityRun);
            }

            Task refreshTask = new Task() {

                @Override
                public void run() {
                    if (!ConnectionUtils.isNetworkAvailable() && isPullRefresh) {

                        Runnable noConnectionVisibilityRun = new Runnable() {
                            @Override
                            public void run() {
                                tvNoConnection.setVisibility(View.VISIBLE);
                            }
                        };
                        runOnUiThread(noConnectionVisibilityRun);

                        toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
                        iWebMobileInterface.onRefreshComplete();
                    } else {
                        if (ConnectionUtils.isNetworkAvailable() && isPullRefresh) {
                            Runnable noConnectionVisibilityRun = new Runnable() {
                                @Override
                                public void run() {
                                    tvNoConnection.setVisibility(View.INVISIBLE);
                                }
                            };
                            runOnUiThread(noConnectionVisibilityRun);
                        }

                        // Clears every mapping in this module's group, not only this link's page,
                        // so each page of the module is fetched again the next time it is opened.
                        Long moduleGroupKey = ModuleUtils.getGroupKey(mModuleName, mUserIndex);
                        ModuleMappingPersistence.getInstance().removeMappingBasedOnGroupKey(moduleGroupKey);

                        try {
                            handleResource(moduleLink);
                        } catch (Exception e) {
                            addLog(TAG, LoggerPersistence.ERROR, "An error occurred in refreshModule(URI, boolean) - handleResource(URI)\n" + e.getMessage());
                            // The cached page is gone, so a pull refresh shows the error page
                            // instead of saying the module was refreshed.
                            if (isPullRefresh) {
                                if (AppData.getActiveModuleName().equals(mModuleName) &&
                                        AppData.getActiveUserIndex() == mUserIndex) {
                                    iWebMobileInterface.loadUrl(ERROR_WEBVIEW_2);
                                    iWebMobileInterface.onRefreshComplete();
                                }
                            }
                            return;
                        }

                        // The web view is updated only if this module and user are still active,
                        // but the toast is shown either way. The label comes from getLastUpdated,
                        // which reads the date saveResource just stored when the page was cached.
                        if (isPullRefresh) {
                            if (AppData.getActiveModuleName().equals(mModuleName) &&
                                    AppData.getActiveUserIndex() == mUserIndex) {
                                iWebMobileInterface.setLastUpdatedLabel(getLastUpdated(moduleLink));
                                iWebMobileInterface.loadUrl(moduleLink.toString());
                                iWebMobileInterface.onRefreshComplete();
                            }

                            toastMsg(mModuleName + " has been refreshed");
                        }
                    }
                }

                @Override
                public String getTaskID() {
                    // Identifies the task per module and user; for example, module grades with
                    // user index 0 gives REFRESH_GRADES_0.
                    return "REFRESH_" + mModuleName.toUpperCase() + "_" + mUserIndex;
                }
            };

            ConnectionTaskRunner.getInstance().enqueue(refreshTask, true, false);
        }
    }

    /**
     * Returns the stored date of the cached copy, or the current date when the link is not cached,
     * so a page that is not cached is labelled with the current date.
     */
    public String getLastUpdated(URI moduleLink) {
        String lastUpdated;
        Long modulePageKey = ModuleUtils.getPageKey(moduleLink);
        if (ModuleMappingPersistence.getInstance().isCached(modulePageKey)) {
            ModulePageData modulePage = ModuleMappingPersistence.getInstance().getModulePageData(modulePageKey);
            lastUpdated = modulePage.getLastUpdated();
        } else {
            lastUpdated = SISAndroidSimprug.getDate();
        }

        return lastUpdated;
    }

    /**
     * Builds the query string from this user's stored login data, plus the app version, OS release
     * and device type. All whitespace is removed from the whole result, so a value such as "Year
     * 1" is sent as "Year1".
     */
    public String getQueryString() {
        LoginData userData = SessionPersistence.getInstance().getUserData(mUserIndex);
        String queryString = "?year=" + userData.getAcademicYear() +
                "&smtid=" + userData.getSemesterID() +
                "&studentid=" + userData.getBinusianID() +
                "&schoollvlid=" + userData.getSchoolLevelID() +
                "&appid=" + userData.getApplicationID() +
                "&cpsid=" + userData.getClassPackageSetID() +
                "&pathwayid=" + userData.getPathwayID() +
                "&studentstatusid=" + userData.getStudentStatusID() +
                "&yearlvlid=" + userData.getYearLevelID() +
                "&termid=" + userData.getTermID() +
                "&appVer=" + ApplicationUtils.getVersionName(SISAndroidSimprug.APPLICATION_CONTEXT) +
                "&osVer=" + Build.VERSION.RELEASE +
                "&device=android";

        return queryString.replaceAll("\\s", "");
    }

}
