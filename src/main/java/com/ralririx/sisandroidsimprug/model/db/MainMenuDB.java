/*
 * Loads the menu modules available for an application and year level from the Menu SOAP service,
 * one MenuItemData per response row, in response order.
 */
package com.ralririx.sisandroidsimprug.model.db;

import android.util.Log;

import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class MainMenuDB {
	private static final String TAG = "MainMenuDB";

	/**
	 * Returns the parsed menu, or null when the call or any row fails. A single bad row discards
	 * the whole menu rather than only that entry.
	 */
	public static Vector<MenuItemData> getMainMenuList(int applicationID,
			int yearLevelID, String apiKey) {
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = "GetMenu";
		final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		final String SERVICE_NAMESPACE = "Menu.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("applicationId", Integer.valueOf(applicationID));
		request.addProperty("yearLevelId", Integer.valueOf(yearLevelID));
		request.addProperty("APIKey", apiKey);
		
		Vector<MenuItemData> vecListMenuData;
		try {
			SoapObject resultAll = (SoapObject) ConnectionUtils.execute(
					SOAP_ACTION, request, SERVICE_NAMESPACE);
			
			int menuCount = resultAll.getPropertyCount();
			vecListMenuData = new Vector<MenuItemData>(menuCount);

			for (int i = 0; i < menuCount; i++) {
				MenuItemData menuItemData = new MenuItemData();
				SoapObject result = (SoapObject) resultAll.getProperty(i);
				
				// ModuleId, OrderNumber, ModuleCategoryId and IsOnline must hold integers;
				// anything else throws NumberFormatException into the catch below.
				menuItemData.setModuleID(Integer.parseInt(result.getProperty("ModuleId").toString().trim()));
				menuItemData.setModuleName(result.getProperty("ModuleName").toString().trim());
				menuItemData.setDescription(result.getProperty("Description").toString().trim());
				menuItemData.setOrderNumber(Integer.parseInt(result.getProperty("OrderNumber").toString().trim()));
				menuItemData.setModuleCategoryID(Integer.parseInt(result.getProperty("ModuleCategoryId").toString().trim()));
				menuItemData.setModuleCategoryName(result.getProperty("ModuleCategoryName").toString().trim());
				menuItemData.setLink(result.getProperty("Link").toString().trim());
				menuItemData.setIcon(result.getProperty("Icon").toString().trim());
				// Only the value 1 marks a module online; 0 or any other integer means offline.
				menuItemData.setOnline(Integer.parseInt(result.getProperty("IsOnline").toString().trim()) == 1);
				vecListMenuData.addElement(menuItemData);
			}
		} catch (Exception e) {
			// The error is reported three ways: stack trace, Logcat and the app's
			// LoggerPersistence log.
			e.printStackTrace();
			Log.e(TAG, e.getMessage() == null ? e.toString() : e.getMessage());
			LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, e.getMessage() == null ? e.toString() : e.getMessage());
			vecListMenuData = null;
		}
		return vecListMenuData;
	}
}
