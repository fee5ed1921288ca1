/*
 * Gives a ViewPager a single page, a MenuPageLayout built from MainMenuData, and exposes that
 * page's grid. setNewMenu swaps the page for one built from new data, reusing the context kept at
 * construction.
 */
package com.ralririx.sisandroidsimprug.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.view.layout.MenuPageLayout;

import java.util.ArrayList;

public class MenuPagerAdapter extends PagerAdapter {
	private Context	mContext;

	private ArrayList<LinearLayout> mLayoutViews;
	private GridView	mGridView;
	
	public GridView getGridView() {
		return mGridView;
	}
	
	public MenuPagerAdapter(Context c, MainMenuData mainMenuData) {
		mContext = c;
		MenuPageLayout menu = new MenuPageLayout(c, mainMenuData);
		menu.setViews();
		mLayoutViews = new ArrayList<LinearLayout>();
		mLayoutViews.add(menu);
		mGridView	= menu.getGridView();
	}
	
	/**
	 * Leaves the list holding exactly one page again. The pager shows the new page only after
	 * notifyDataSetChanged, when POSITION_NONE makes it remove and re-add its pages.
	 */
	public void setNewMenu(MainMenuData mainMenuData) {
		mLayoutViews.clear();
		mGridView	= null;
		MenuPageLayout menu = new MenuPageLayout(mContext, mainMenuData);
		menu.setViews();
		mLayoutViews.add(menu);
		mGridView	= menu.getGridView();
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
	
	@Override
	public int getItemPosition(Object object){
	    return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mLayoutViews.size();
	}

	/**
	 * Returns the view itself as the page key, which is why isViewFromObject compares by identity.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View myView = mLayoutViews.get(position);
		((ViewPager) container).addView(myView);
		return myView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
