/*
 * Feeds a grid with one cell per top-level menu entry of a MainMenuData, showing each entry's
 * module name and icon. The constructor uses getModuleData to turn each parent's module name, and
 * its children's module names, into MenuItemData. It fills two lists side by side. getView reads
 * the parent list, and getSubMenuItemList returns the matching child list for a cell.
 */
package com.ralririx.sisandroidsimprug.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.ParentMenuItemData;
import com.ralririx.sisandroidsimprug.model.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Vector;

public class MenuGridAdapter extends BaseAdapter {
	private ArrayList<MenuItemData>		mListMainMenuItem;
	private ArrayList<Vector<MenuItemData>>	mListSubMenuItem;

	private LayoutInflater	mMenuLayoutInflater;
	private ImageLoader		mMenuIcon;
	
	/**
	 * Returns the children of the parent at the same grid position; both lists are filled in one
	 * pass, so they stay index-aligned.
	 */
	public Vector<MenuItemData> getSubMenuItemList(int position) {
		return mListSubMenuItem.get(position);
	}
	
	public MenuGridAdapter(Context context, MainMenuData menuData) {
		mListMainMenuItem = new ArrayList<MenuItemData>();
		mListSubMenuItem	= new ArrayList<Vector<MenuItemData>>();

		mMenuLayoutInflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuIcon = new ImageLoader(context);
		
		Vector<ParentMenuItemData> listParent = menuData.getParentMenuItemList();
		
		for(int i = 0; i < listParent.size(); i++) {
			ParentMenuItemData aData = listParent.elementAt(i);
			Vector<MenuItemData> listSubMenuItem = new Vector<MenuItemData>();
			Vector<String> listChildModuleName = aData.getChildMenuItemList();
			// Children keep the order of getChildMenuItemList, so a parent with children "A" and
			// "B" gets a vector holding A's data, then B's.
			for(String childModuleName: listChildModuleName) {
				listSubMenuItem.add(menuData.getModuleData(childModuleName));
			}
			mListMainMenuItem.add(menuData.getModuleData(aData.getModuleName()));
			mListSubMenuItem.add(listSubMenuItem);
		}
	}
	
	@Override
	public int getCount() {
		return mListMainMenuItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mListMainMenuItem.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		// Inflates a row only when the grid offers no recycled one. Text and icon are set on every
		// call because a recycled row still shows its previous entry.
		if (convertView == null) {
			view = mMenuLayoutInflater.inflate(R.layout.menu_item, null);
		} else {
			view = convertView;
			
		}
		
		TextView		 text = (TextView)  view.findViewById(R.id.tvModuleName);
		ImageView	 	image = (ImageView) view.findViewById(R.id.ivModuleIcon);
		
		text.setText(mListMainMenuItem.get(position).getModuleName());
		mMenuIcon.displayImage(mListMainMenuItem.get(position).getIcon(), image);
		return view;
	}
}
