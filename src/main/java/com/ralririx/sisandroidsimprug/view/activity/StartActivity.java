/*
 * Splash screen that sets its background from StartPresenter's drawable and then calls the
 * presenter's startUp once the layout is ready.
 */
package com.ralririx.sisandroidsimprug.view.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.presenter.StartPresenter;

public class StartActivity extends Activity {
	private static String TAG = "StartActivity";

	private StartPresenter pStartPresenter;

	private RelativeLayout rlSplashLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash_layout);
		
		pStartPresenter = new StartPresenter(this);
		
		setWidgets();
		// Runs after setWidgets, so the splash background is already applied.
		pStartPresenter.startUp();
	}
	
	@Override
	public void onBackPressed() {
		// Back moves the task to the background rather than finishing the splash screen.
		moveTaskToBack(true);
	}

	private void setWidgets() {
		rlSplashLayout = (RelativeLayout) findViewById(R.id.rlSplashLayout);

		Drawable splashDrawable = pStartPresenter.getSplashDrawable();

		rlSplashLayout.setBackgroundDrawable(splashDrawable);
	}
}
