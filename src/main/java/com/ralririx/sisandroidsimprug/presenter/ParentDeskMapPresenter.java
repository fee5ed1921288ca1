package com.ralririx.sisandroidsimprug.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.MapData;
import com.ralririx.sisandroidsimprug.model.db.MapDB;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.view.dialog.Loading;
import com.ralririx.sisandroidsimprug.view.interfaces.ParentDeskMapInterface;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The presenter of ParentDeskMapActivity and also takes care 
 * the how ParentDeskMapActivity communicates with model (data).
 * This is a concrete class that extend BasePresenter.
 */
public class ParentDeskMapPresenter extends BasePresenter {
	/*
	 * Object that suppose to handle parent desk map activity's functions.
	 */
	private ParentDeskMapInterface iParentDeskMap;
	
	/*
	 * Object that wraps google map's object.
	 */
	private MapView mvMap;
	
	/*
	 * The tag of this class's main point, mainly used to log
	 */ 
	private final static String TAG = "ParentDeskMapPresenter";
	
	/*
	 * The controller used for this map. 
	 * Basically used to move between geopoints.
	 */
	private MapController mMapController;
	
	/*
	 * The overlays of the map view.
	 */
	private List<Overlay> mListOverlay;
	
	/*
	 * The list of map data that is used in this activity.
	 */
	private Vector<MapData> mListMapData = new Vector<MapData>();
	
	/*
	 * The list of geopoint data that is used in this activity.
	 */
	private Vector<GeoPoint> mListOverlayGeoPoint = new Vector<GeoPoint>();
	
	/*
	 * The list of overlay identifier.
	 */
	private ArrayList<Integer> mOverlayImageIdentifiers = new ArrayList<Integer>();
	
	/*
	 * The identifier/number of currently selected child's geopoint.
	 */
	private int currChildPoint;
	
	/*
	 * Object that wraps all overlays for this activity.
	 */
	private MapOverlay mMapOverlay;
	
	/**
	 * Constructor of this class
	 * @param context The context of Activity it's used in.
	 * @param interfaces The interface between this class 
	 * and the activity itself.
	 */
	public ParentDeskMapPresenter(Context context, ParentDeskMapInterface interfaces) {
		super(context);
		//Save the parent desk map interface.
		iParentDeskMap = interfaces;
	}
	
	/**
	 * Setter for the map view.
	 * @param mapView The map view of this activity.
	 */
	public void setMapView(MapView mapView) {
		// The map view must be set before showStudentPosition, setComponents or showMapData run,
		// because they use mvMap and mListOverlay.
		mvMap = mapView;
		mListOverlay = mvMap.getOverlays();
	}
	
	/**
	 * Getter for map data that is loaded in map.
	 * @return Return the list of map data that is loaded in this map.
	 */
	public Vector<MapData> getListMapData() {
		return mListMapData;
	}
	
	/**
	 * Getter for map activity that uses this presenter.
	 * 
	 * @return
	 * Returns the map activity that is managed by this presenter.
	 */
	public MapActivity getMapActivity() {
		return (MapActivity)getActivity();
	}
	
	/**
	 * Is map agreed?
	 * 
	 * @return
	 * Returns only when map is already agreed by user.
	 */
	public boolean isMapAgreed() {
		return SessionPersistence.getInstance().getMapAgreement();
	}
	
	/**
	 * Set if the map agreed or not.
	 */
	public void setMapAgreement(final boolean agreement){
		// The agreement is saved on a background thread because MapDB is called. Only an agreement
		// goes to the server, recorded for the stored user at index 0, not for the active user.
		Runnable mapAgreementRun = new Runnable(){
			public void run(){
				SessionPersistence.getInstance().setMapAgreement(agreement);
				LoginData userdata = SessionPersistence.getInstance().getUserData(0);
				if (agreement)
					MapDB.insertMapAgreement(userdata.getBinusianID(), userdata.getApplicationID(), userdata.getAPIKey());
			}
		};
		Thread mapAgreementThread = new Thread(mapAgreementRun);
		mapAgreementThread.start();
	}
	
	/**
	 * Set components that are used in this activity.
	 */
	private void setComponents() {
		// This must run before showMapData, which uses mMapController, mMapOverlay and the marker
		// ids.
		mMapController = mvMap.getController();
		
		//Initiate the list of drawable that is used 
		//to display children's position.
		mOverlayImageIdentifiers.add(R.drawable.ic_point);
		mOverlayImageIdentifiers.add(R.drawable.ic_point_2);
		mOverlayImageIdentifiers.add(R.drawable.ic_point_3);
		mOverlayImageIdentifiers.add(R.drawable.ic_point_4);
		mOverlayImageIdentifiers.add(R.drawable.ic_point_5);
		mOverlayImageIdentifiers.add(R.drawable.ic_point_6);
		mOverlayImageIdentifiers.add(R.drawable.ic_point_7);
		
		//Initiate overlays
		mMapOverlay = new MapOverlay(mContext.getResources().getDrawable(R.drawable.ic_point));
	}
	
	/**
	 * Retrieve the students' positions from the database.
	 * 
	 * @return
	 * The vector of map data relative to user.
	 */
	public Vector<MapData> getMapData() {
		// Positions are always requested with the credentials of the stored user at index 0.
		LoginData ld = SessionPersistence.getInstance().getUserData(0);
		String binusianID = ld.getBinusianID();
		int applicationID = ld.getApplicationID();
		String APIKey = ld.getAPIKey();
		
		Vector<MapData> result = MapDB.getStudentPosition(binusianID, applicationID, APIKey);
		return result;
	}
	
	/**
	 * Function that will set map data and filter it.
	 */
	public void setMapData() {
		// Positions cached in the session are used first. The database is only queried when
		// nothing is cached.
		Vector<MapData> dataMap = SessionPersistence.getInstance().getListMapLocation();
		
		if (dataMap == null) {
			dataMap = getMapData();
		}
		
		if (dataMap != null) {
			addLog(TAG, LoggerPersistence.INFO, "Map Data(s) exists");
			//Make sure the map data exist so we can store it to session persistence.
			SessionPersistence.getInstance().saveMapLocation(dataMap);
			
			// After this, mListMapData is either null or the deduplicated list. showMapData relies
			// on that null to choose its branch.
			mListMapData = filterMapLocationData(dataMap);
		}
		else {
			addLog(TAG, LoggerPersistence.INFO, "Map Data(s) doesn't exist");
			mListMapData = null;
		}
	}
	
	/**
	 * Filter the map location data so there'll be no duplicate data.
	 * 
	 * @param dataMap
	 * 		The (possibly duplicated) list of student's map position data.
	 * @return
	 * Returns the filtered list of map data.
	 */
	private Vector<MapData> filterMapLocationData(Vector<MapData> dataMap) {
		//Keep only the last entry for each Binusian ID.
		HashMap<String, MapData> filterationMap = new HashMap<String, MapData>();
		
		for (MapData data : dataMap) {
			filterationMap.put(data.getBinusianID(), data);
		}
		
		Vector<MapData> returnData = new Vector<MapData>(filterationMap.values());
		
		return returnData;		
	}
	
	/**
	 * Show map data and do refreshing operation.
	 */
	private void showMapData() {
		
		if (mListMapData != null && !mListMapData.isEmpty()) {
			//Add items into the map one by one
			synchronized (mListOverlay) {
				for (int index = 0; index < mListMapData.size(); index++) {
					double latitude = mListMapData.elementAt(index).getLatitude();
					double longitude = mListMapData.elementAt(index).getLongitude();
					
					addLog(TAG, LoggerPersistence.INFO, mListMapData.elementAt(index).getName() + "'s position:"
								+ "\nLatitude: " + latitude
								+ "\nLongitude: " + longitude);
					
					// GeoPoint takes integer microdegrees. For example, latitude -6.2 becomes
					// -6200000 and longitude 106.8 becomes 106800000.
					GeoPoint putPoint = new GeoPoint ((int) (latitude * 1E6), (int) (longitude * 1E6));
					// Point k in mListOverlayGeoPoint belongs to child k in mListMapData. The
					// previous/next buttons and overlayItem depend on that match.
					mListOverlayGeoPoint.addElement(putPoint);
					
					//Create drawable from image resource and apply it into overlay.
					// Past the seventh child the markers start again from the first.
					Drawable	userDrawable	= mContext.getResources().getDrawable(mOverlayImageIdentifiers.get(index % mOverlayImageIdentifiers.size()));
					userDrawable.setBounds(0, 0, userDrawable.getIntrinsicWidth(), userDrawable.getIntrinsicHeight());
					
					//Create overlay item and put it into the map. 
					OverlayItem	overlayItem	= new OverlayItem(mListOverlayGeoPoint.elementAt(index), mListMapData.elementAt(index).getName(), "Time updated: " + mListMapData.elementAt(index).getAuditTime());
					overlayItem.setMarker(userDrawable);					
					mMapOverlay.addOverlay(overlayItem);
					
					currChildPoint = 0;
					mMapController.setZoom(10);
					mvMap.postInvalidate();
				}
				// The one overlay holds every child's item, so it is put on the map once.
				mListOverlay.add(mMapOverlay);
			}
			
			Runnable disableButtonRun = new Runnable(){
				public void run(){
					// With one child or none there is nothing to step to, so the previous/next
					// buttons are disabled on the UI thread.
					if(mListMapData.size() <= 1){
						iParentDeskMap.disablePrevNextButton();
					}
				}
			};
			runOnUiThread(disableButtonRun);
			
			// The camera starts on the first child, which matches currChildPoint being 0.
			mMapController.animateTo(mListOverlayGeoPoint.elementAt(0));
			
		} else {
			Runnable disableButtonRun = new Runnable(){
				public void run(){
					iParentDeskMap.disablePrevNextButton();
				}
			};
			runOnUiThread(disableButtonRun);
			
			toastMsg(MessageConfig.NO_MAP_DATA); 
		}
							
	}
	
	/**
	 * Show student's position on map.
	 */
	public void showStudentPosition() {
		// The loading dialog is shown on the calling thread. The work then runs on a background
		// thread and closes the dialog when it finishes.
		Loading.show(mContext, MessageConfig.PLEASE_WAIT, MessageConfig.SHOW_STUDENT_POSITION, false, null);
		
		Runnable showStudentPositionRun = new Runnable() {
			public void run() {
				setComponents();
				setMapData();
				// The map's overlays and controller are changed on the UI thread, which draws them.
				runOnUiThread(new Runnable() {
					public void run() {
						showMapData();
						Loading.dismiss();
					}
				});
			}
		};
		
		Thread showStudentPositionThread = new Thread(showStudentPositionRun);
		showStudentPositionThread.start();
	}
	
	/**
	 * The event that will be called when next child button is clicked.
	 */
	public void nextChildClicked() {
		// Moving past the last child wraps around to the first.
		if (currChildPoint == mListOverlayGeoPoint.size() - 1) 
			currChildPoint = 0;
		else
			currChildPoint++;
		
		mMapController.animateTo(mListOverlayGeoPoint.elementAt(currChildPoint));
	}
	
	/**
	 * The event that will be called when previous child button is clicked.
	 */
	public void prevChildClicked() {
		// Moving before the first child wraps around to the last.
		if (currChildPoint == 0) 
			currChildPoint = mListOverlayGeoPoint.size() - 1;
		else
			currChildPoint--;
		
		mMapController.animateTo(mListOverlayGeoPoint.elementAt(currChildPoint));
	}
	
	/**
	 * Refresh the students' positions on the map.
	 * The difference between this and autoRefresh() is 
	 * this one has 'please wait' mechanism in it.
	 */
	public void manualRefresh() {
		Loading.show(mContext, MessageConfig.PLEASE_WAIT, MessageConfig.REFRESH_STUDENT_POSITION, false, null);
		
		Runnable refreshMapRun = new Runnable() {
			public void run() {
				// A manual refresh skips the session cache and always queries the database.
				final Vector<MapData> dataMap = getMapData();

				// The map's overlays and controller are changed on the UI thread, which draws them.
				runOnUiThread(new Runnable() {
					public void run() {
						// The old overlay leaves the map and old points are cleared, so the indices
						// stay matched with the new mListMapData.
						mListOverlay.remove(mMapOverlay);
						mListOverlayGeoPoint.clear();
						mMapOverlay.clear();
						mMapOverlay = new MapOverlay(mContext.getResources().getDrawable(R.drawable.ic_point));

						if (dataMap != null) {
							SessionPersistence.getInstance().saveMapLocation(dataMap);

							//Filter the map data.
							mListMapData = filterMapLocationData(dataMap);
						}
						else {
							// With no points left, showMapData disables previous/next and says so.
							mListMapData = null;
						}
						showMapData();

						Loading.dismiss();
					}
				});
			}
		};
		
		Thread refreshMapThread = new Thread(refreshMapRun);
		refreshMapThread.start();
	}
	
	/**
	 * Retrieve and save the students' positions in the background.
	 * The refresh event is invisible to user.
	 */
	public void autoRefresh() {
		Runnable refreshMapRun = new Runnable() {
			public void run() {
				
				// This only updates the session cache. The map is redrawn later, when setMapData
				// reads the cache.
				Vector<MapData> dataMap = getMapData();
				
				if (dataMap != null) {
					SessionPersistence.getInstance().saveMapLocation(dataMap);
				} 			
			}
		};
		
		Thread refreshMapThread = new Thread(refreshMapRun);
		refreshMapThread.start();
	}
	
	/**
	 * The overlay that holds the children's position items.
	 * Access to its items is synchronized.
	 */
	private class 	MapOverlay	extends	ItemizedOverlay<OverlayItem>
	{
		private	ArrayList<OverlayItem>		mOverlays	= new ArrayList<OverlayItem>();
		
		public	MapOverlay()
		{
			super((Drawable)null);
			// populate() has to run after the item list changes so that ItemizedOverlay reads
			// size() and createItem() again.
			populate();
		}
		
		public	MapOverlay(Drawable defaultMarker)
		{
			// boundCenterBottom anchors the marker's bottom-center at the geopoint.
			super(boundCenterBottom(defaultMarker));
			populate();
		}

		public	synchronized void	addOverlay(OverlayItem overlay)
		{
			mOverlays.add(overlay);
			populate();
		}
		
		public	synchronized void	clear()
		{
			mOverlays.clear();
		}
		
		@Override
		protected synchronized OverlayItem	createItem(int i)
		{
			return (mOverlays.get(i));
		}
				
		@Override
		public synchronized int	size()
		{
			return (mOverlays.size());
		}
		
		@Override
		protected boolean	onTap(int index)
		{
			// Tapping shows the child's name as the title and the audit time as the message.
			OverlayItem	item	= mOverlays.get(index);
			
			AlertDialog.Builder	dialog		= new AlertDialog.Builder(mContext);
			dialog.setTitle(item.getTitle());
			dialog.setMessage(item.getSnippet());
			dialog.show();
						
			return (true);
		}
	}
}
