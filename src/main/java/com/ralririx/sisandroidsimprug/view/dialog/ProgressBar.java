/*
 * Builds a fresh horizontal, non-cancelable progress dialog with range 0 to 100 and returns it
 * unshown; the caller shows it and sets its progress.
 */
package com.ralririx.sisandroidsimprug.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressBar {
	private static ProgressDialog mProgressBar;
	
	public static ProgressDialog getProgressBar(Context c, final String message) {
		mProgressBar = new ProgressDialog(c);
		mProgressBar.setMessage(message);
		mProgressBar.setCancelable(false);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setMax(100);
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		return mProgressBar;
	}	
}
