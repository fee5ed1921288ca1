/*
 * Shows a web-based module in a pull-to-refresh WebView and routes its navigation through
 * WebMobilePresenter. The constructor builds the module URI from the menu item's link plus the
 * presenter's query string. showToScreen inflates the view, sets the pull labels, enables
 * JavaScript and zoom, installs the clients and asks the presenter to handle the first request.
 * The presenter talks back through the WebMobileInterface methods, which post their WebView and
 * pull-view changes to the UI thread. mModuleLink holds the current page and is what a refresh
 * reloads; cached file links are mapped back to their online address before being stored.
 */
package com.ralririx.sisandroidsimprug.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.presenter.LogPresenter;
import com.ralririx.sisandroidsimprug.presenter.WebMobilePresenter;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;
import com.ralririx.sisandroidsimprug.view.interfaces.WebMobileInterface;
import com.ralririx.sisandroidsimprug.view.layout.PullToRefreshBase;
import com.ralririx.sisandroidsimprug.view.layout.PullToRefreshWebView;

import java.net.URI;

public class WebMobileView extends BaseView implements WebMobileInterface {
	
	private static String TAG = "WebMobileView";
	public static final String HTTP_PREFIX = "http://";
	public static final String FILE_PREFIX = "file://";

	private WebMobilePresenter pWebMobilePresenter;
	private String mModuleName;
	/**
	 * The current page address; it is null when the constructor could not build it, and
	 * refreshModule checks for that.
	 */
	private URI mModuleLink;
	private PullToRefreshWebView pullWebView;
	private WebView wvWebModule;
	/**
	 * State for a full-screen custom view from the WebView: the container shown in place of the
	 * activity content, the callback that releases the view, the view itself (non-null while
	 * shown) and the content view to restore.
	 */
	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    private RelativeLayout mContentView;
	
	public WebMobileView(Context context, MenuItemData moduleItem, int userIndex) {
		super(context);
		
		try {
			pWebMobilePresenter = new WebMobilePresenter(context, moduleItem.getModuleName(), userIndex, this);
			mModuleName = moduleItem.getModuleName();
			// The two parts are joined before parsing, so a result that is not valid URI syntax
			// throws here and leaves mModuleLink null.
			mModuleLink = URI.create(moduleItem.getLink() + pWebMobilePresenter.getQueryString());
		} catch (Exception e) {
			pWebMobilePresenter.addLog(TAG, LoggerPersistence.ERROR, "An error occurred while generating link for " + moduleItem.getModuleName() + "\n" + e.getMessage());
		}
	}
	
	@Override
	public void showToScreen(MainInterface mainInterface) {
		try {
			Activity currActivity = pWebMobilePresenter.getActivity();
			currActivity.getLayoutInflater().inflate(R.layout.pull_to_refresh_webview, mainInterface.getModuleContent());
			
			mainInterface.getModuleContent().setVisibility(View.VISIBLE);
			mainInterface.getMapLayout().setVisibility(View.INVISIBLE);
			
	        pullWebView = (PullToRefreshWebView) currActivity.findViewById(R.id.pullWebView);
	        wvWebModule = pullWebView.getRefreshableView();
	        
	        pWebMobilePresenter.setNoConnectionText(mainInterface.getNoConnectionText());
	        
			PullToRefreshBase.OnRefreshListener<WebView> webViewPulled = new PullToRefreshBase.OnRefreshListener<WebView>() {
				@Override
				public void onRefresh(PullToRefreshBase<WebView> refreshView) {
					// A pull counts as a manual refresh of the current link.
					refreshModule(true);
				}
			};
			
			pullWebView.setPullLabel(MessageConfig.getPullToRefreshMessage(mModuleName));
			pullWebView.setReleaseLabel(MessageConfig.getReleaseToRefreshMessage(mModuleName));
			pullWebView.setRefreshingLabel(MessageConfig.getIsRefreshingMessage(mModuleName));
			pullWebView.setOnRefreshListener(webViewPulled);
			
			wvWebModule.getSettings().setJavaScriptEnabled(true);
			wvWebModule.getSettings().setBuiltInZoomControls(true);
	
			wvWebModule.setWebChromeClient(new WebChromeClient() {
			    FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
			            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			    @Override
			    public void onShowCustomView(View view, CustomViewCallback callback) {
			        try {
			        	// Only one custom view is shown at a time; a second request is released at
			        	// once through its callback.
			        	if (mCustomView != null) {
			                callback.onCustomViewHidden();
			                return;
			            }
	
			            Activity currActivity = pWebMobilePresenter.getActivity();
			            // The normal layout is hidden and kept so onHideCustomView can put it back
			            // as the content view.
			            mContentView = (RelativeLayout) currActivity.findViewById(R.id.activity_webMobile);
			            mContentView.setVisibility(View.GONE);
			            mCustomViewContainer = new FrameLayout(currActivity.getApplicationContext());
			            mCustomViewContainer.setLayoutParams(LayoutParameters);
			            mCustomViewContainer.setBackgroundResource(android.R.color.black);
			            view.setLayoutParams(LayoutParameters);
			            mCustomViewContainer.addView(view);
			            mCustomView = view;
			            mCustomViewCallback = callback;
			            mCustomViewContainer.setVisibility(View.VISIBLE);
			            // Replacing the activity content with the black container shows the custom
			            // view over the whole screen.
			            currActivity.setContentView(mCustomViewContainer);
			        } catch (Exception ex) {
			            ex.printStackTrace();
			        }
			    }
	
			    @Override
			    public void onHideCustomView() {
			        try {
			        	// There is nothing to undo when no custom view is shown.
			        	if (mCustomView == null)
				            return;
	
			        	Activity currActivity = pWebMobilePresenter.getActivity();
			            
			        	mCustomView.setVisibility(View.GONE);
			            mCustomViewContainer.removeView(mCustomView);
			            // Clearing it lets the next onShowCustomView go through instead of being
			            // released at once.
			            mCustomView = null;
			            mCustomViewContainer.setVisibility(View.GONE);
			            mCustomViewCallback.onCustomViewHidden();
			            mContentView.setVisibility(View.VISIBLE);
			            currActivity.setContentView(mContentView);
			        } catch (Exception ex) {
			            ex.printStackTrace();
			        }
			    }
			});
			wvWebModule.setWebViewClient(new WebMobileClient());
			pWebMobilePresenter.handleRequest(mModuleLink, true);
		} catch (Exception e) {
			pWebMobilePresenter.addLog(TAG, LoggerPersistence.ERROR, "An error occurred while pushing " + TAG + " to the screen.\n" + e.getMessage());
		}
	}
	
	private class WebMobileClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		WebView.HitTestResult webViewClicked = view.getHitTestResult();
    		if (webViewClicked != null) {
    			// Only link taps go through the presenter, with false in place of the true passed
    			// in showToScreen. The tapped URL is stored first, so a later refresh reloads that
    			// page.
    			if (webViewClicked.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
    	    		setModuleLink(URI.create(url));
    	    		pWebMobilePresenter.handleRequest(mModuleLink, false);
    	    	} else {
    	    		// Other loads, such as redirects, go straight to the WebView and do not change
    	    		// mModuleLink.
    	    		view.loadUrl(url);
    	    	}
    		} else {
    			view.loadUrl(url);
    		}
    		
    		// Returning true keeps the WebView from loading the URL by itself, since each branch
    		// above takes charge of the load.
    		return true;
    	}
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    		// Load errors are only logged; the page is left as the WebView shows it.
    		pWebMobilePresenter.addLog(TAG, LoggerPersistence.ERROR, "An error occurred while webview is loading an url.\n" +
    				"Error code: " + errorCode + "\nDescription: " + description + "\nFailing URL: " + failingUrl);
    	}
    }
	
	@Override
	public void setModuleLink(URI moduleLink) {
		// For example, a link of FILE_PREFIX + CACHED_MODULE_DIRECTORY + "a/b.html" loses that
		// base, and getOnlineURL receives "a/b.html". The cut is the base's length, so any file
		// link is taken to sit under the cached directory.
		if (moduleLink.toString().startsWith(FILE_PREFIX) == true) {
			String baseCachedLocation = FILE_PREFIX + AppConfig.CACHED_MODULE_DIRECTORY;
			String onlineURL = pWebMobilePresenter.getOnlineURL(moduleLink.toString().substring(baseCachedLocation.length()));
			mModuleLink = URI.create(onlineURL);
		} else {
			mModuleLink = moduleLink;
		}
	}

	@Override
	public void loadUrl(final String url) {
		// WebView calls must happen on the UI thread, so the load is posted through the presenter;
		// a failure is logged with a fixed message.
		Runnable webViewLoad = new Runnable() {
			@Override
			public void run() {
				try {
					wvWebModule.loadUrl(url);
				} catch (Exception e) {
					new LogPresenter(mContext).addLog(TAG, LoggerPersistence.ERROR, "url = null");
				}
			}
		};
		pWebMobilePresenter.runOnUiThread(webViewLoad);
	}

	@Override
	public void goBack() {
		// Goes back in the WebView's own history; mModuleLink is not changed.
		wvWebModule.goBack();
	}

	@Override
	public void refreshModule(boolean isManualRefresh) {
		// A refresh always targets mModuleLink, which link taps update.
		if (mModuleLink != null) {
			pWebMobilePresenter.refreshModule(mModuleLink, isManualRefresh);
		} else {
			pWebMobilePresenter.addLog(TAG, LoggerPersistence.ERROR, "Module link is null");
		}
	}

	@Override
	public void onRefreshComplete() {
		// Ends the pull animation, posted to the UI thread like the other callbacks.
		Runnable refreshCompleteRun = new Runnable() {
			@Override
			public void run() {
				pullWebView.onRefreshComplete();
			} 
		};
		pWebMobilePresenter.runOnUiThread(refreshCompleteRun);
	}

	@Override
	public void setLastUpdatedLabel(final String lastUpdated) {
		Runnable setLastUpdateRun = new Runnable() {
			@Override
			public void run() {
				pullWebView.setLastUpdatedLabel(lastUpdated);
			}
		};
		pWebMobilePresenter.runOnUiThread(setLastUpdateRun);
	}

	@Override
	public void setRefreshMode(final PullToRefreshBase.Mode mode) {
		Runnable setModeRun = new Runnable() {
			@Override
			public void run() {
				pullWebView.setMode(mode);
			}
		};
		pWebMobilePresenter.runOnUiThread(setModeRun);
	}

}
