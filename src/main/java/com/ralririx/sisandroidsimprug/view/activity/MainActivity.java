/*
 * Main screen, built on a MapActivity. It picks the module to open from the intent, lets
 * MainPresenter build the menu view and show the first module, and exposes its layouts to the
 * presenter through MainInterface. The public static isActivityActive flag is raised in onCreate
 * and onResume, lowered in onPause, and raised again when back sends the task away. Back closes
 * any open drawer before the task goes to the background.
 */
package com.ralririx.sisandroidsimprug.view.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.app.config.ModuleConfig;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ViewUtils;
import com.ralririx.sisandroidsimprug.presenter.MainPresenter;
import com.ralririx.sisandroidsimprug.view.BaseView;
import com.ralririx.sisandroidsimprug.view.MainMenuView;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;
import com.google.android.maps.MapActivity;

public class MainActivity extends MapActivity implements MainInterface {
	private static String TAG = "MainActivity";

	public static boolean isActivityActive = false;

	private MainPresenter pMainPresenter;
	private MainMenuView vMainMenu;

	private RelativeLayout rlMainLayout;
	private RelativeLayout rlMapLayout;
	private RelativeLayout rlModuleContent;
	private TextView tvModuleText;
	private TextView tvNoConnection;

	private boolean openNotification;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);


		isActivityActive = true;

		String moduleName = getIntent().getStringExtra("moduleName");

		// A non-empty module name from the intent becomes the active module and turns off
		// openNotification. An empty string leaves openNotification true; it is not null, so it
		// skips the fallback below and reaches the presenter as an empty name.
		openNotification = true;
		if (moduleName != null && !moduleName.equals("")) {
			AppData.setActiveModuleName(moduleName);
			openNotification = false;
		}

		// Fall back to the default module when no module name was passed
		if (moduleName == null) {
			moduleName = ModuleConfig.TIME_TABLE;
		}

		// Must exist before getMainMenu and setWidgets, because both depend on it.
		pMainPresenter = new MainPresenter(this, this, moduleName);
		vMainMenu = pMainPresenter.getMainMenu(openNotification);

		setWidgets();
		pMainPresenter.showFirstModule();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; false states that no route is shown on the map.
		return false;
	}

	private void setWidgets() {
		rlMainLayout 	 = (RelativeLayout) findViewById(R.id.rlMainLayout);
		tvModuleText 	 = (TextView) findViewById(R.id.tvModuleText);
		tvNoConnection 	 = (TextView) findViewById(R.id.tvNoConnection);
		rlMapLayout 	 = (RelativeLayout) findViewById(R.id.rlMapViewLayout);
		rlModuleContent  = (RelativeLayout) findViewById(R.id.rlModuleContent);

		try {

			String activeModuleText = AppData.getActiveModuleName();
			int moduleTitleColor = pMainPresenter.getModuleTitleColor();

			tvModuleText.setBackgroundColor(moduleTitleColor);
			tvModuleText.setText(activeModuleText);

			vMainMenu.showToScreen(this);
		} catch (Exception e) {
			pMainPresenter.addLog(TAG, LoggerPersistence.ERROR,
					"An error occurred in setWidgets() of " + TAG + "\n"
							+ e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		pMainPresenter.downloadCss();

		isActivityActive = true;

		// When the active module is Home, its view is rebuilt for the session's active user on
		// every resume.
		if (AppData.getActiveModuleName().equals(ModuleConfig.HOME)) {
			int activeUserIndex = SessionPersistence.getInstance()
					.getActiveUserIndex();
			BaseView view = ViewUtils.getModuleView(this, ModuleConfig.HOME,
					activeUserIndex);
			view.showToScreen(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		isActivityActive = false;
	}

	@Override
	public void onBackPressed() {
		// Each back press closes one drawer, checked in this order: sub, main, tab. Only when all
		// are closed does the task go to the background.
		if (vMainMenu.getSubDrawer().isOpened()) {
			vMainMenu.getSubDrawer().animateClose();
		} else if (vMainMenu.getMainDrawer().isOpened()) {
			vMainMenu.closeMainDrawer();
		} else if (vMainMenu.getTabDrawer().isOpened()) {
			vMainMenu.getTabDrawer().animateClose();
		} else {
			moveTaskToBack(true);
			isActivityActive = true;
		}
	}

	@Override
	public RelativeLayout getMainLayout() {
		return rlMainLayout;
	}

	@Override
	public TextView getNoConnectionText() {
		return tvNoConnection;
	}

	@Override
	public RelativeLayout getModuleContent() {
		return rlModuleContent;
	}

	@Override
	public RelativeLayout getMapLayout() {
		return rlMapLayout;
	}

	@Override
	public void setModuleTitle(String moduleTitle) {
		// Also stores the title as the active module name, so the Home check in onResume and later
		// setWidgets calls read the same value.
		AppData.setActiveModuleName(moduleTitle);
		tvModuleText.setText(moduleTitle);
	}
}
