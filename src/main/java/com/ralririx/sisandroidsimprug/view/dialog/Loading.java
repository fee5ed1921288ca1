/*
 * Manages one shared indeterminate progress dialog through static methods. show creates the dialog
 * or reuses the one kept from an earlier call, and dismiss closes it and clears the reference. The
 * Runnable factories defer showing, dismissing and message updates until they are run.
 */
package com.ralririx.sisandroidsimprug.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Loading {
	private static ProgressDialog mProgressDialog;
	
	public static void show(Context context, String title, String message, 
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Only a dialog kept from an earlier call is retried, so a context whose window is gone
		// fails once instead of retrying without end.
		boolean isReused = mProgressDialog != null;
		try {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(context);
			}
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(cancelable);
			// The listener is set only for a cancelable dialog. A reused dialog keeps any listener
			// set earlier when a later call passes none.
			if (cancelable && 
				cancelListener != null) {
				mProgressDialog.setOnCancelListener(cancelListener);
			}
			mProgressDialog.show();
		} catch (Exception e) {
			// drop the stale dialog and retry once with a fresh one
			mProgressDialog = null;
			if (isReused) {
				show(context, title, message, cancelable, cancelListener);
			}
		}
	}

	/**
	 * Needs a dialog kept from show and not yet dismissed; otherwise the field is null and this
	 * throws.
	 */
	public static void reShow() {
		mProgressDialog.show();
	}
	
	public static void dismiss() {
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clearing the field even when dismiss fails means the next show builds a fresh
			// dialog.
			mProgressDialog = null;
		}
	}

	public static Runnable setMessage(final String message) {
		
		Runnable setMessage = new Runnable() {
			@Override
			public void run() {
				// Reads the field when run, so whatever dialog is stored at that moment gets the
				// message.
				mProgressDialog.setMessage(message);
			}
		};
		return setMessage;
	}

	public  static Runnable getRunnableShow(final Context context, final String title, 
											final String message,
											final boolean cancelable, 
											final DialogInterface.OnCancelListener cancelListener) {
		
		Runnable showLoading = new Runnable() {
			@Override
			public void run() {
				show(context, title, message, cancelable, cancelListener);					
			}
		};
		return showLoading;
	}
	
	public static Runnable getRunnableDismiss() {
		
		Runnable dismissLoading = new Runnable() {
			@Override
			public void run() {
				dismiss();					
			}
		};
		return dismissLoading;
	}
}
