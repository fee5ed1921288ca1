/*
 * Picks the view for a module by name from the active user's main menu. A module with an http or
 * https link gets a web view, the map module gets a parent map view for the parent application,
 * and the home module gets a recent-update view. Anything else gets a not-found view, and a
 * warning is logged.
 */
package com.ralririx.sisandroidsimprug.model.utils;

import android.content.Context;

import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.ModuleConfig;

import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.view.BaseView;
import com.ralririx.sisandroidsimprug.view.NotFoundView;
import com.ralririx.sisandroidsimprug.view.ParentDeskMapView;
import com.ralririx.sisandroidsimprug.view.RecentUpdateView;
import com.ralririx.sisandroidsimprug.view.WebMobileView;

public class ViewUtils {
	private static String TAG = "ViewUtils";

	public ViewUtils() { }
	
	public static BaseView getModuleView(Context context, String moduleName, int userIndex) {
		// The menu entry comes from the active user's menu, while userIndex selects the login data
		// and the web view's user.
		MenuItemData moduleData = getModuleData(moduleName);
		if (moduleData != null) {
			String moduleURL = moduleData.getLink();
			if (moduleURL != null &&
					(moduleURL.startsWith("http:") || moduleURL.startsWith("https:"))) {
				return new WebMobileView(context, moduleData, userIndex);
			} else {
				if (moduleName.equalsIgnoreCase(ModuleConfig.MAP)){
					// Requires login data for userIndex; for any other application the map module
					// falls through to the not-found view.
					LoginData userData = SessionPersistence.getInstance().getUserData(userIndex);
					if (userData.getApplicationID() == AppConfig.APPLICATION_ID_PARENT){
						return new ParentDeskMapView(context);
					}
				} else if(moduleName.equalsIgnoreCase(ModuleConfig.HOME)){
					return new RecentUpdateView(context);
				}
				
			}
		}
		// return to Not Found View
		LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.WARN, "An error has occurred while trying to get module view. \n" +
				"moduleData = null");
		return new NotFoundView(context);
	}
	
	/**
	 * get module data of the active user
	 * 
	 * @param moduleName name of module to be shown
	 * @return <code>MenuItemData</code>
	 */
	private static MenuItemData getModuleData(String moduleName) {
		// Returns null when the active user has no menu or the menu has no entry for the name.
		MainMenuData mainMenuData = SessionPersistence
				.getInstance().getMainMenu(SessionPersistence.getInstance().getActiveUserIndex()); 
		if (mainMenuData != null){
			if (mainMenuData.contains(moduleName)) {
				return mainMenuData.getModuleData(moduleName);
			}
		}
		return null;
	}
}
