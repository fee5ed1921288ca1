/*
 * Lists recent updates in the module content area using an adapter from RecentUpdatePresenter, and
 * passes item taps back to the presenter together with the main interface kept from showToScreen.
 * showToScreen inflates the layout and chooses between the list and the no-updates text by whether
 * the presenter's data is empty. A manual refresh attaches the adapter on the UI thread if none is
 * attached yet, then reloads the data and notifies the list.
 */
package com.ralririx.sisandroidsimprug.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.presenter.RecentUpdatePresenter;
import com.ralririx.sisandroidsimprug.view.adapter.RecentUpdateAdapter;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;

public class RecentUpdateView extends BaseView implements AdapterView.OnItemClickListener {
	
	private static final String TAG = "RecentUpdateView";
	
	private RecentUpdatePresenter pRecentUpdatePresenter;
	private ListView lvUpdate;
	private TextView tvNoRecentUpdate;
	private RecentUpdateAdapter recentUpdateAdapter;
	/**
	 * Kept from showToScreen so onItemClick can hand it to the presenter.
	 */
	private MainInterface iMainInterface;
	
	public RecentUpdateView(Context context) {
		super(context);
		
		pRecentUpdatePresenter = new RecentUpdatePresenter(context);
	}

	@Override
	public void showToScreen(MainInterface mainInterface) {
		try {
			iMainInterface = mainInterface;
			Activity currActivity = pRecentUpdatePresenter.getActivity();
			// Inflated into the module content; the list and the text are then found through the
			// activity.
			currActivity.getLayoutInflater().inflate(R.layout.recent_update, mainInterface.getModuleContent());
			
			mainInterface.getModuleContent().setVisibility(View.VISIBLE);
			mainInterface.getMapLayout().setVisibility(View.INVISIBLE);
			
			lvUpdate = (ListView) currActivity.findViewById(R.id.lvUpdate);
			tvNoRecentUpdate = (TextView) currActivity.findViewById(R.id.tvNoRecentUpdate);
			
			// With zero updates no adapter is set and recentUpdateAdapter stays null, which
			// refreshModule later checks.
			if (pRecentUpdatePresenter.getRecentUpdateData().size() != 0) {
				tvNoRecentUpdate.setVisibility(View.INVISIBLE);
				recentUpdateAdapter = pRecentUpdatePresenter.getRecentUpdateAdapter();
				lvUpdate.setAdapter(recentUpdateAdapter);
				lvUpdate.setOnItemClickListener(this);
			} else {
				lvUpdate.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			pRecentUpdatePresenter.addLog(TAG, LoggerPersistence.ERROR, "An error occurred while pushing " + TAG + " to the screen.\n" + e.getMessage());
		}
	}

	@Override
	public void refreshModule(boolean isManualRefresh) {
		// An automatic refresh (false) leaves the list untouched.
		if (isManualRefresh == true) {
			// Null when showToScreen found no data or failed before attaching, so the hidden list
			// is shown and the adapter is attached now.
			if (recentUpdateAdapter == null) {
				Runnable recUpdRun = new Runnable() {
					@Override
					public void run() {
						tvNoRecentUpdate.setVisibility(View.INVISIBLE);
						lvUpdate.setVisibility(View.VISIBLE);
						recentUpdateAdapter = pRecentUpdatePresenter.getRecentUpdateAdapter();
						lvUpdate.setAdapter(recentUpdateAdapter);
						lvUpdate.setOnItemClickListener(RecentUpdateView.this);
					}
				};
				pRecentUpdatePresenter.getActivity().runOnUiThread(recUpdRun);
			}
			
			// The data is refreshed and the list told on the UI thread as well, after the adapter
			// above is attached.
			Runnable refreshRun = new Runnable() {
				@Override
				public void run() {
					pRecentUpdatePresenter.refreshRecentUpdateData();
					recentUpdateAdapter.notifyDataSetChanged();
				}
			};
			pRecentUpdatePresenter.getActivity().runOnUiThread(refreshRun);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Handling of the tap is left to the presenter, which also receives the main interface.
		pRecentUpdatePresenter.onItemClick(parent, view, position, id, iMainInterface);
	}

}
