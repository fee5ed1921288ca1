/*
 * Contract pairing pull-to-refresh controls (mode, last-updated label, completion) with
 * navigation: a base module URI, loading URL strings, and going back.
 */
package com.ralririx.sisandroidsimprug.view.interfaces;

import com.ralririx.sisandroidsimprug.view.layout.PullToRefreshBase;

import java.net.URI;

public interface WebMobileInterface {
	public void setRefreshMode(PullToRefreshBase.Mode mode);
	public void setLastUpdatedLabel(String label);
	public void onRefreshComplete();
	public void setModuleLink (URI baseURI);
	public void loadUrl(String url);
	public void goBack();
}
