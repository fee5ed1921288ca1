/*
 * Fills the module area with the not-implemented placeholder layout and hides the map and
 * no-connection text.
 */
package com.ralririx.sisandroidsimprug.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;

public class NotFoundView extends BaseView
{

	Context mContext;
	
	public NotFoundView(Context context)
	{
		super(context);
		mContext = context;
	}
	
	@Override
	public void refreshModule(boolean shouldReload) 
	{
	}
	
	@Override
	public void showToScreen(MainInterface iMainInterface)
	{
		// The stored context is cast to Activity, so it must be one. Unlike the other views,
		// nothing here catches a failure.
		Activity currActivity = (Activity)mContext;
		currActivity.getLayoutInflater().inflate(R.layout.not_implemented, iMainInterface.getModuleContent());
		iMainInterface.getModuleContent().setVisibility(View.VISIBLE);
		iMainInterface.getMapLayout().setVisibility(View.INVISIBLE);
		iMainInterface.getNoConnectionText().setVisibility(View.INVISIBLE);
	}

}
