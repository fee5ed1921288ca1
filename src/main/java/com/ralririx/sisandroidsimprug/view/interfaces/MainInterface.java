/*
 * Contract for setting a module title and reaching three RelativeLayout containers and a TextView
 * shown when there is no connection.
 */
package com.ralririx.sisandroidsimprug.view.interfaces;

import android.widget.RelativeLayout;
import android.widget.TextView;

public interface MainInterface {
	void setModuleTitle(String prefix);
	RelativeLayout getModuleContent();
	RelativeLayout getMainLayout();
	RelativeLayout getMapLayout();
	TextView getNoConnectionText();
}
