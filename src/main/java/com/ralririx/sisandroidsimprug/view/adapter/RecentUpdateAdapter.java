package com.ralririx.sisandroidsimprug.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.RecentUpdateData;

import java.util.Vector;

public class RecentUpdateAdapter extends BaseAdapter {
	private Vector<RecentUpdateData> mRecentUpdateData;

	private LayoutInflater	mMenuLayoutInflater;
	
	/**
	 * Two row layouts are used: update items and section headers.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Builds a section-header row from an entry. The title becomes the marker "HEADER", and only
	 * module ID and name go into a new menu item; an app-update entry keeps no menu item. Detail,
	 * date, push ID and student ID are carried over.
	 */
	public static RecentUpdateData generateHeader(RecentUpdateData in) {
		
		MenuItemData inData = in.getMenuItemData();
				
		RecentUpdateData out = new RecentUpdateData();
		
		MenuItemData outData = null;
		if (inData != null) {
			outData = new MenuItemData();
			outData.setModuleID(inData.getModuleID());
			outData.setModuleName(inData.getModuleName());
		}
		
		out.setMenuItemData(outData);
		out.setTitle("HEADER");
		out.setDetail(in.getDetail());
		out.setDate(in.getDate());
		out.setPushID(in.getPushID());
		out.setStudentID(in.getStudentID());
		
		return out;
	}
	
	/**
	 * The name an entry is grouped under: its module's name, or the app's name for an app update.
	 */
	public static String getHeaderName(RecentUpdateData data) {
		return data.getMenuItemData() == null ? AppConfig.APP_NAME : data.getMenuItemData().getModuleName();
	}
	
	public RecentUpdateAdapter(Context context, Vector<RecentUpdateData> recentUpdate) {
		mRecentUpdateData = recentUpdate;

		mMenuLayoutInflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mRecentUpdateData.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecentUpdateData.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		// Rows titled exactly "HEADER" render as headers showing the module name; all others show
		// date and update text. A view is inflated on every call.
		if (!"HEADER".equals(mRecentUpdateData.elementAt(position).getTitle())) {
			view = mMenuLayoutInflater.inflate(R.layout.recent_update_item, null);
			TextView		 tvDate = (TextView)  view.findViewById(R.id.tvDate);
			TextView	 	tvUpdate = (TextView) view.findViewById(R.id.tvUpdate);
			
			tvDate.setText(mRecentUpdateData.elementAt(position).getDate());
			tvUpdate.setText(mRecentUpdateData.elementAt(position).getUpdated());
		} else {
			view = mMenuLayoutInflater.inflate(R.layout.recent_update_header, null);
			TextView		 tvHeader = (TextView)  view.findViewById(R.id.tvHeader);
			
			tvHeader.setText(getHeaderName(mRecentUpdateData.elementAt(position)));
		}
		return view;
	}
}
