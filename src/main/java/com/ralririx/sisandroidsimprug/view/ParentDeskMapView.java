/*
 * Shows a child's position on the parent's map inside the map activity and wires its controls to
 * ParentDeskMapPresenter, which does the locating and child switching. showToScreen must run
 * first. It looks up the map and the three buttons, hands the MapView to the presenter and
 * attaches the click handlers, so disablePrevNextButton and the button handlers depend on it. The
 * map layout is made visible only once agreement is on record; otherwise a dialog asks for it and
 * the presenter stores the answer. refreshModule needs a network connection and then calls either
 * the presenter's manual or its automatic refresh.
 */
package com.ralririx.sisandroidsimprug.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;
import com.ralririx.sisandroidsimprug.presenter.ParentDeskMapPresenter;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;
import com.ralririx.sisandroidsimprug.view.interfaces.ParentDeskMapInterface;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

public class ParentDeskMapView extends BaseView implements ParentDeskMapInterface {
	
	private static final String TAG = "MapView";
	
	
	/**
	 * Created in the constructor with this view passed as its ParentDeskMapInterface.
	 */
	private ParentDeskMapPresenter pParentDeskMapPresenter;
	private Button btnNextChild;
	private Button btnPrevChild;
	private Button btnRefresh;
	private MapView mvMap;
	
	public ParentDeskMapView(Context context) {
		super(context);
		
		pParentDeskMapPresenter = new ParentDeskMapPresenter(context, this);
	}
	
	@Override
	public void showToScreen(final MainInterface mainInterface) {
		try {
			// The map widgets belong to the map activity's own layout, so they are looked up there
			// rather than inflated into the module content, which is hidden below.
			final MapActivity currActivity = pParentDeskMapPresenter.getMapActivity();
			
			mainInterface.getModuleContent().setVisibility(View.INVISIBLE);
			mainInterface.getNoConnectionText().setVisibility(View.INVISIBLE);
			
			mvMap = (MapView) currActivity.findViewById(R.id.mvMap);
			btnRefresh = (Button) currActivity.findViewById(R.id.btnRefreshMap);
			btnNextChild = (Button) currActivity.findViewById(R.id.btnNextChild);
			btnPrevChild = (Button) currActivity.findViewById(R.id.btnPrevChild);
			
			mvMap.setBuiltInZoomControls(true);
			// Handed over before any showStudentPosition call below, which both branches reach
			// only after this line.
			pParentDeskMapPresenter.setMapView(mvMap);
			
			View.OnClickListener refreshClicked = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button press counts as a manual refresh, so it goes through the network
					// check in refreshModule.
					refreshModule(true);
				}
			};
			
			View.OnClickListener nextClicked = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pParentDeskMapPresenter.nextChildClicked();
				}
			};
			
			View.OnClickListener prevClicked = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pParentDeskMapPresenter.prevChildClicked();
				}
			};
			
			btnRefresh.setOnClickListener(refreshClicked);
			btnNextChild.setOnClickListener(nextClicked);
			btnPrevChild.setOnClickListener(prevClicked);
			
			
			// With agreement already recorded the map is shown straight away, and no network check
			// is made on this path, unlike the dialog's yes path.
			if (pParentDeskMapPresenter.isMapAgreed() == true) {
				mainInterface.getMapLayout().setVisibility(View.VISIBLE);
				pParentDeskMapPresenter.showStudentPosition();
			} else {
				// Pop alert EULA
				DialogInterface.OnClickListener eulaClicked = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Saying yes without a network only shows a toast: the agreement
								// is not saved and the map layout stays hidden.
								if (ConnectionUtils.isNetworkAvailable() == false) {
									pParentDeskMapPresenter.toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
								} else {
									pParentDeskMapPresenter.setMapAgreement(true);
									mainInterface.getMapLayout().setVisibility(View.VISIBLE);
									pParentDeskMapPresenter.showStudentPosition();
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// A refusal is stored as false and the map layout is hidden, so
								// nothing of the map shows.
								pParentDeskMapPresenter.setMapAgreement(false);
								pParentDeskMapPresenter.toastMsg(MessageConfig.MAP_NOT_AGREED);
								mainInterface.getMapLayout().setVisibility(View.INVISIBLE);
								break;
						}
					}
				};
				Alert.showAlertDialog(mContext, MessageConfig.MAP_EULA_TITLE,
						"This feature provides you to know your child's location.\nREAD THIS AGREEMENT CAREFULLY BEFORE USING THIS FEATURE. BY USING THIS FEATURE FROM NORTHWOOD ACADEMY, YOU AGREE AND ACKNOWLEDGE THAT YOU HAVE READ THIS AGREEMENT, UNDERSTAND IT, AND AGREE TO THE FOLLOWING TERMS AND CONDITIONS :\n1. You and Your child requires Full Service of BIS/BES.!\n2. Required a strong signal from your operator.\n3. The child's current position is not always 100% right.\n4. The school will know the position of your child.\n5. You may have to wait longer while the application is running.\n",
						MessageConfig.YES_BUTTON, MessageConfig.NO_BUTTON, eulaClicked);
			}
		} catch (Exception e) {
			// Any failure while looking up views or wiring listeners is only logged, which can
			// leave the screen partly set up.
			pParentDeskMapPresenter.addLog(TAG, LoggerPersistence.ERROR, "An error occurred while pushing " + TAG + " to the screen.\n" + e.getMessage());
		}
	}
	
	@Override
	public void refreshModule(boolean isManualRefresh) {
		// Without a network, both kinds of refresh stop here with a toast.
		if (ConnectionUtils.isNetworkAvailable() == false) {
			pParentDeskMapPresenter.toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
		} else {
			if (isManualRefresh == true) {
				pParentDeskMapPresenter.manualRefresh();
			} else if (isManualRefresh == false) {
				pParentDeskMapPresenter.autoRefresh();
			}
		}
	}
	
	@Override
	public void disablePrevNextButton() {
		// Relies on the buttons looked up in showToScreen; calling this before it would reach null
		// fields.
		btnNextChild.setEnabled(false);
		btnPrevChild.setEnabled(false);
	}

}
