/*
 * Hosts the auto-refresh screen and hands the user index from the launching intent to
 * AutoRefreshPresenter as soon as the layout is set.
 */
package com.ralririx.sisandroidsimprug.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.presenter.AutoRefreshPresenter;

public class AutoRefreshActivity extends Activity {
	private static final String TAG = "AutoRefreshActivity";
	private AutoRefreshPresenter pAutoRefreshPresenter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.auto_refresh);
       
        pAutoRefreshPresenter = new AutoRefreshPresenter(this);
        
        // Without the extra, -1 is passed on to the presenter.
        int userIndex = getIntent().getIntExtra(AppConfig.INTENT_USER_INDEX, -1);
        pAutoRefreshPresenter.autoRefreshing(userIndex);
    }
    
    @Override
    public void onBackPressed() {
    	// Back sends the whole task to the background instead of finishing this activity.
    	moveTaskToBack(true);
    }
}
