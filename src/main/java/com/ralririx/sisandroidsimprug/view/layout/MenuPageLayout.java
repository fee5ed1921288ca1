/*
 * Shows MainMenuData as a three-column GridView through MenuGridAdapter. The grid exists from
 * construction, so getGridView never returns null, but it stays empty and detached until setViews
 * runs.
 */
package com.ralririx.sisandroidsimprug.view.layout;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.view.adapter.MenuGridAdapter;

public class MenuPageLayout extends LinearLayout {
	private MainMenuData mMainMenu;
	private GridView mGridView;

	public GridView getGridView() {
		return mGridView;
	}

	public MenuPageLayout(Context context, MainMenuData mainMenu) {
		super (context);
		this.mMainMenu = mainMenu;
		this.mGridView = new GridView (getContext());
	}

	/**
	 * Call once only, because a second call adds the same GridView, which already has this parent,
	 * and addView throws IllegalStateException.
	 */
	public void setViews() {
		MenuGridAdapter menuGrid = new MenuGridAdapter (getContext(), mMainMenu);
		mGridView.setAdapter(menuGrid);
		mGridView.setNumColumns(3);

		addView(mGridView);
	}
}
