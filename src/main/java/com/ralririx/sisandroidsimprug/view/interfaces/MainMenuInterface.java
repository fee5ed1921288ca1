/*
 * Contract for menu view operations: clearing module content, setting icon, title and indexed
 * submenu entries, showing the submenu, and opening or closing drawers.
 */
package com.ralririx.sisandroidsimprug.view.interfaces;

import android.widget.Button;

public interface MainMenuInterface {
	void clearModuleContent();
	void setIconAndTitle(String icon, String title);
	void setSubMenuItem(int i, String title);
	void showSubMenu ();
	Button getSubMenuButton(); 
	void makeSubGroupLayout();
	void openAllDrawers();
	void closeAllDrawers();
}
