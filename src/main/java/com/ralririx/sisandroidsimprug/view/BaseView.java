/*
 * Abstract base for screen modules: holds the Context and requires each module to draw itself into
 * a MainInterface and handle refresh requests.
 */
package com.ralririx.sisandroidsimprug.view;

import android.content.Context;

import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;

public abstract class BaseView
{
	protected Context mContext;
	
	protected BaseView(Context context)
	{
		mContext = context;
	}
	
	public abstract void refreshModule(boolean shouldReload);
	
	public abstract void showToScreen(MainInterface iMainInterface);
}
