/*
 * Shows the About screen. It inflates the about layout into the main interface's module area and
 * hides the map and the no-connection text. It then fills in a background chosen by user status,
 * the app version, and a button that asks the presenter to check for an update. The presenter
 * supplies the activity, the drawable and the version, and it logs any error.
 */
package com.ralririx.sisandroidsimprug.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.presenter.AboutPresenter;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;

public class AboutView extends BaseView 
{

	private static String TAG = "AboutView";

	private AboutPresenter pAboutPresenter;
	
	//Resources
	private RelativeLayout rlAboutLoginLayout;
	private TextView tvVersion;
	private Button btnCheckVer;
	//End Resources
	
	private int mUserStatus;
	
	public AboutView(Context context, int userStatus)
	{
		super(context);
		pAboutPresenter = new AboutPresenter(context);
		
		mContext = context;
		mUserStatus = userStatus;
	}
	
	@Override
	public void refreshModule(boolean shouldReload) 
	{
	}
	
	@Override
	public void showToScreen(MainInterface iMainInterface)
	{
		// Any exception while building the screen is caught and logged with its message. The
		// module area is left as far as building had got.
		try
		{
			//Get the current activity
			Activity currActivity = pAboutPresenter.getActivity();
			
			//Inflate the layout
			currActivity.getLayoutInflater().inflate(R.layout.about, iMainInterface.getModuleContent());
			iMainInterface.getModuleContent().setVisibility(View.VISIBLE);
			iMainInterface.getMapLayout().setVisibility(View.INVISIBLE);
			iMainInterface.getNoConnectionText().setVisibility(View.INVISIBLE);
			
			//Identify resources
			rlAboutLoginLayout = (RelativeLayout) currActivity.findViewById(R.id.rlAboutMSISLayout);
			tvVersion = (TextView) currActivity.findViewById(R.id.tvVersion);
			btnCheckVer = (Button) currActivity.findViewById(R.id.btnCheckVer);
			
			//Declare parameters
			Drawable aboutLoginDrawable = pAboutPresenter.getAboutDrawable(mUserStatus);
			String version = pAboutPresenter.getThisVersion();
			
			// OnClickListener for checking application update
			View.OnClickListener checkVerOnClick = new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					pAboutPresenter.checkAppUpdate(true);	
				}
			};
			
			//Parse parameters
			rlAboutLoginLayout.setBackgroundDrawable(aboutLoginDrawable);
			// append keeps any text the layout already holds and adds the version after it.
			tvVersion.append(version);
			btnCheckVer.setOnClickListener(checkVerOnClick);
		}
		catch(Exception e)
		{
			pAboutPresenter.addLog(TAG, LoggerPersistence.ERROR, "An error occurred while pushing " + TAG + " to the screen.\n" + e.getMessage());
		}
	}
}
