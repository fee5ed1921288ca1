/*
 * Shows non-cancelable alert dialogs from static methods and keeps the last one shown so it can be
 * closed later. The Runnable factories wrap the same show and dismiss calls so they can be handed
 * to something that runs them later.
 */
package com.ralririx.sisandroidsimprug.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Alert {
	private static AlertDialog mAlertDialog;
	
	/**
	 * Both buttons share one listener, which tells them apart by its which argument,
	 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public static void showAlertDialog(Context context, String title, String message, 
			String posText, String negText, DialogInterface.OnClickListener alertListener) {			
			// Each call replaces the stored reference, so dismiss reaches only the dialog shown
			// last.
			mAlertDialog = new AlertDialog.Builder(context)
			   				.setTitle(title)
			   				.setMessage(message)
			   				.setCancelable(false)
			   				.setPositiveButton(posText, alertListener)
			   				.setNegativeButton(negText, alertListener)
			   				.show();
	}

	public static void showAlertDialog(Context context, String title, String message, 
			String posText, DialogInterface.OnClickListener alertListener) {			
			mAlertDialog = new AlertDialog.Builder(context)
			   				.setTitle(title)
			   				.setMessage(message)
			   				.setCancelable(false)
			   				.setPositiveButton(posText, alertListener)
			   				.show();
	}

	public static void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();	
		}
	}

	public static Runnable getRunnableShow(final Context context, final String title, 
			final String message, final String posText, 
			final String negText, final DialogInterface.OnClickListener alertListener) {
		
				Runnable showRun = new Runnable() {
					@Override
					public void run() {
						showAlertDialog(context, title, message, posText, negText, alertListener);
					}
				};
		return showRun;
	}

	public static Runnable getRunnableShow(final Context context, final String title, 
			final String message, final String posText) {
		
				Runnable showRun = new Runnable() {
					@Override
					public void run() {
						// With a null listener the positive button just closes the dialog.
						showAlertDialog(context, title, message, posText, null);
					}
				};
		return showRun;
	}

	/**
	 * The field is read when the Runnable runs, not when it is created, so it closes whichever
	 * dialog is stored then.
	 */
	public static Runnable getRunnableDismiss() {
		
				Runnable dismissRun = new Runnable() {
					@Override
					public void run() {
						Alert.dismiss();
					}
				};
		return dismissRun;
	}
}
