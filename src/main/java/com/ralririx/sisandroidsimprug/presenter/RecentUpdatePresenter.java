package com.ralririx.sisandroidsimprug.presenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ralririx.sisandroidsimprug.model.RecentUpdateData;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ViewUtils;
import com.ralririx.sisandroidsimprug.view.BaseView;
import com.ralririx.sisandroidsimprug.view.adapter.RecentUpdateAdapter;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;

import java.util.Collections;
import java.util.Vector;

/**
 * The presenter of RecentUpdateActivity and also takes care 
 * the how RecentUpdateActivity communicates with model (data).
 * This is a concrete class that extend BasePresenter.
 */
public class RecentUpdatePresenter extends BasePresenter {
	private Vector<RecentUpdateData> mCurrRecentUpdateData = 
			new Vector<RecentUpdateData>();
	
	/**
	 * Constructor of this class
	 * @param context The context of Activity it's in.
	 */
	public RecentUpdatePresenter(Context context) {
		super(context);
		
		// The vector from the session is sorted in place, so the stored order changes too.
		Vector<RecentUpdateData> recentUpdateData = 
				SessionPersistence.getInstance().getRecentUpdateData();
				
		Collections.sort(recentUpdateData);	

		// Only updates for the active user's Binusian ID are kept.
		for (RecentUpdateData update : recentUpdateData) {
			String currBinusianID = SessionPersistence.getInstance().getUserData(
					SessionPersistence.getInstance().getActiveUserIndex()).getBinusianID();
			if (update.getStudentID().equals(currBinusianID)) {
				if (mCurrRecentUpdateData.isEmpty() == true)
					mCurrRecentUpdateData.add(RecentUpdateAdapter.generateHeader(update));
				
				else {		
					// A header is added whenever the module name differs from the previous entry.
					// Only consecutive entries are grouped, so interleaved modules repeat their
					// header.
					if (RecentUpdateAdapter.getHeaderName(mCurrRecentUpdateData.elementAt(mCurrRecentUpdateData.size() - 1)).
							compareTo(RecentUpdateAdapter.getHeaderName(update)) != 0)
					mCurrRecentUpdateData.add(RecentUpdateAdapter.generateHeader(update));
				}
			
				mCurrRecentUpdateData.add(update);
			}
		}
	}
	
	/**
	 * Get recentupdate adapter that to be managed in the listview.
	 * @return Return recent update adapter to be managed in the listview.
	 */
	public RecentUpdateAdapter getRecentUpdateAdapter() {
		RecentUpdateAdapter adRecentUpdate = new RecentUpdateAdapter(mContext, mCurrRecentUpdateData);
		return adRecentUpdate;
	}
	
	/**
	 * Get current recent update data presented in this activity.
	 * @return Return current recent update data.
	 */
	public Vector<RecentUpdateData> getRecentUpdateData() {
		return mCurrRecentUpdateData;
	}
	
	/**
	 * Do this when an item of listview is clicked.
	 * @param l The adapter view that was clicked.
	 * @param v The listitem's layout.
	 * @param position Position of the clicked item.
	 * @param id Row ID of the clicked item.
	 * @param iMainInterface The interface used to show the module.
	 */
	public void onItemClick(AdapterView<?> l, View v, int position, long id,
			MainInterface iMainInterface)
	{
		// Position indexes the same vector the adapter was built with, headers included.
		RecentUpdateData currData =  mCurrRecentUpdateData.elementAt(position);
		
		// An entry without menu item data is treated as an application update notice.
		if (currData.getMenuItemData() != null) {
			iMainInterface.setModuleTitle(currData.getMenuItemData().getModuleName());
			BaseView moduleView = ViewUtils.getModuleView(mContext, 
					currData.getMenuItemData().getModuleName(), SessionPersistence.getInstance().getActiveUserIndex());
			moduleView.showToScreen(iMainInterface);
			
			SessionPersistence.getInstance().removeRecentUpdateData(currData);
			new AppPresenter(mContext).dismissNotification(currData.getMenuItemData().getModuleID());
		}
		else {
			//Check for application update.
			new AboutPresenter(mContext).checkAppUpdate(true);
		}
	}

	/**
	 * Refresh the current recent update data presented in this activity.
	 */
	public void refreshRecentUpdateData() {		
		// The list is rebuilt in the vector that an adapter may already hold, filtered, sorted and
		// headed as the constructor builds it; the session's own vector is left as stored.
		mCurrRecentUpdateData.clear();
		mCurrRecentUpdateData.addAll(new RecentUpdatePresenter(mContext).getRecentUpdateData());
	}
}
