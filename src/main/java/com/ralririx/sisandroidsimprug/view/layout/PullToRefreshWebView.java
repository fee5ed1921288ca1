/*
 * Puts a WebView under the pull-to-refresh header and allows a pull only while the page is
 * scrolled to its top.
 */
package com.ralririx.sisandroidsimprug.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ralririx.sisandroidsimprug.R;

/**
 * A WebView that refreshes when it is pulled down from the top of its page.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context);
		// The fixed id lets layouts and code find the WebView inside this wrapper.
		webView.setId(R.id.webview);
		return webView;
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}
}
