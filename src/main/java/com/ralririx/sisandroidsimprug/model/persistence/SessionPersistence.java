/*
 * Keeps the whole login session in one serializable singleton: the logged-in users and their main
 * menus, the active user index, an initialization attempt counter, push settings, recent update
 * entries, saved map locations and per-module access counters. getInstance first asks
 * getPersistentObject for a stored copy under a key derived from the class name, and builds a
 * fresh object only when none comes back. Every setter changes a field and then calls persist,
 * which makes the changed instance the singleton and writes it out in full, so each setter call is
 * one write. erase swaps in an empty instance and overwrites the stored copy directly.
 */
package com.ralririx.sisandroidsimprug.model.persistence;

import android.content.Context;

import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.model.MapData;
import com.ralririx.sisandroidsimprug.model.ModuleAccessData;
import com.ralririx.sisandroidsimprug.model.RecentUpdateData;
import com.ralririx.sisandroidsimprug.model.utils.CryptoUtils;
import com.ralririx.sisandroidsimprug.model.utils.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serializable is needed because the whole object is stored through Java serialization. That
 * includes every non-transient field and the elements of its vectors and table.
 */
public class SessionPersistence extends BasePersistence implements Serializable {

    // region Members

    /**
     * Class tag for logging.
     */
    private static final String TAG = "SessionPersistence";

    /**
     * Fixed so that a copy stored earlier still deserializes after the class is rebuilt. Java
     * serialization rejects copies written under a different value with an InvalidClassException.
     */
    private static final long serialVersionUID = 6661992171457908475L;

    /**
     * The instance object for this persistence class. Like the name suggested, this is a singleton
     * class. 
     */
	private static SessionPersistence singletonObject;
	
    /**
     * The unique ID for the singleton object.
     */
	private static final String PERSISTENCE_ID = StringUtils.convertToSHA1(SessionPersistence.class.getName());
	
    /**
     * Indicator for user's login status, whether the user is logged in or not.
     */
	private boolean mIsLoggedIn = false;
	
	/**
	 * Flag for dummy web services.
	 */
	private boolean mIsDummy = false;
	
	/**
	 * Storage for the list of logged-in users, which corresponds with >1 user type defined in the
	 * main menu.
	 */
	private Vector<LoginData>   mListUserData  = new Vector<LoginData>();
	
    /**
     * Storage for the list of main menu, which is unique to every user type.
     */
	private Vector<MainMenuData> mListMainMenu = new Vector<MainMenuData>();
	
    /**
     * Indicator for the user status.
     */
	private int					mUserStatus    = 0;
	
    /**
     * Stores the index of active user, from all available users for the user type.
     */
	private int					mActiveUserIndex = 0;

    /**
     * Stores the initialization attempt counter.
     */
	private int					mInitializeAttempt = 0;
	
    /**
     * Stores the application version and compatibility.
     */
    private String				mAppVersion = "0.0.0";

    /**
     * Stores the push notification registration ID.
     */
    private String              mPushRegistrationID = "";
    
    /**
     * Storage for the user's recent notifications, stored in an expandable array.
     */
    private Vector<RecentUpdateData> mRecentUpdateData = new Vector<RecentUpdateData>();

    /**
     * Indicator for user's push notification registration status.
     */
    private boolean				mIsPushRegistered = false;
    
    /**
     * Stores the push application ID.
     */
    private String              mPushAppID = "";

    /**
     * Stores the push BPS URL.
     */
    private String              mPushBPSURL = "";
    
    /**
     * Stores the push port.
     */
    private int                 mPushPort = 0;

    /**
     * Indicator for user's map agreement status.
     */
    private boolean             mIsMapAgreed = false;

    /**
     * Stores the list of saved map locations.
     */
    private Vector<MapData>     mListMapLocationData = null;
    
    /**
     * Stores the crypto key data.
     */
    private byte[]              mCryptoKeyData = CryptoUtils.createKeyData();
    
    /**
     * Storage for the module name access counter, stored in a hash table.
     */
    private Hashtable<String, ModuleAccessData> mHashModuleAccess = new Hashtable<String, ModuleAccessData>();
    
    // endregion

    // region Constructors

    /**
     * Gets the singleton instance object and returns it.
     * @return the instance of this class.
     */
    public static SessionPersistence getInstance() {
        // The static field is null on the first call in a process, so the stored copy is tried
        // before anything is created. Later calls return the cached object without touching
        // storage.
        if (SessionPersistence.singletonObject == null) {
            // getPersistentObject hands back a plain Object, hence the cast. A stored object of
            // another class would fail here with a ClassCastException.
            SessionPersistence.singletonObject = (SessionPersistence)getPersistentObject(PERSISTENCE_ID);
        }

        // Still null means nothing usable was stored. The new, logged-out object is written at
        // once, so the next process start loads it instead of creating another.
        if (SessionPersistence.singletonObject == null) {
            SessionPersistence.singletonObject = new SessionPersistence();
            storePersistentObject(PERSISTENCE_ID, SessionPersistence.singletonObject);
        }

        // Callers get the live object, so anything read through it reflects every later setter
        // call in the process.
        return SessionPersistence.singletonObject;
    }
    
    /**
     * Constructor for this singleton class.
     */
    private SessionPersistence() {
        // Do nothing
    }

    // endregion
    
    // region Getters
    
    /**
     * Returns the login state.
     */
    public boolean isLoggedIn() {
        return this.mIsLoggedIn;
    }
    
    /**
     * Returns the dummy state.
     */
    public boolean isDummy() {
        return this.mIsDummy;
    }

    /**
     * Returns all the user data that have logged in.
     */
    public Vector<LoginData> getListUserData() {
        // The live vector is returned, not a copy. Changes a caller makes to it reach storage only
        // when some setter later calls persist.
        return this.mListUserData;
    }

    /**
     * Returns all the main menus for each user type.
     */
    public Vector<MainMenuData> getListMainMenu() {
        return this.mListMainMenu;
    }
    
    /**
     * Returns the user data in specific index.
     */
    public LoginData getUserData(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for any index outside 0..size-1.
        // That includes the -1 that getUserIndex returns for an unknown ID.
        return this.mListUserData.elementAt(index);
    }
    
    /**
     * Returns the main menu in specific index.
     */
    public MainMenuData getMainMenu(int index) {
        // getMainMenu(String) looks up this list with the index found in the user list, so the two
        // lists must line up index for index. An index past its end throws
        // ArrayIndexOutOfBoundsException.
        return this.mListMainMenu.elementAt(index);
    }
    
    /**
     * Returns the user status.
     */
    public int getUserStatus() {
        return this.mUserStatus;
    }
    
    /**
     * Returns the active user index.
     * @return the active user index.
     */
    public int getActiveUserIndex() {
        return this.mActiveUserIndex;
    }
    
    /**
     * Returns the initialization attempt counter.
     * @return the initialization attempt counter.
     */
    public int getInitializeAttempt() {
        return this.mInitializeAttempt;
    }

    /**
     * Returns the version string of this application.
     * @return the version string of this application.
     */
    public String getApplicationVersion() {
        return this.mAppVersion;
    }
    
    /**
     * Returns the index of a user's data by the binusian ID.
     * @param binusianID The user's binusian ID to search for.
     * @return index of the user's data, or -1 if not found.
     */
    public int getUserIndex(String binusianID) {
        int index = -1;
        
        // Linear scan from index 0 that stops at the first exact, case-sensitive match, so with
        // duplicate IDs the lowest index wins. Every element visited, and its ID, must be
        // non-null, because getBinusianID().equals is called on each one before the match.
        for (int i=0; i<this.mListUserData.size(); i++) {
            if (this.mListUserData.elementAt(i).getBinusianID().equals(binusianID)) {
                index = i;
                break;
            }
        }
        
        return index;
    }
    
    /**
     * Returns the user data from the specified binusianID.
     * @param binusianID binusian id for the expected user data.
     * @return user's data (username, password, role, binusian ID, etc).
     */
    public LoginData getUserData(String binusianID) {
    	// Return the user's data from the index
        return this.getUserData(this.getUserIndex(binusianID));
    }

    /**
     * Returns the main menu from the specified index.
     * @param binusianID binusian id for the expected main menu.
     * @return main menu for the respective user's role.
     */
    public MainMenuData getMainMenu(String binusianID) {
    	// Return the user's main menu from the index
        return this.getMainMenu(this.getUserIndex(binusianID));
    }

    // endregion
    
    // region Setters

    /**
     * Sets the current login data list with the specified list.
     * @param listLoginData list of login data to set with.
     */
    public void setListUserData(Vector<LoginData> listLoginData) {
        // The caller's vector becomes the stored list itself, so later changes the caller makes to
        // it are shared. Setting any list, even an empty one, also sets the login flag.
        this.mListUserData = listLoginData;
    	this.mIsLoggedIn = true;
    	
        // Always persist 
        this.persist();
    }
    
    /**
     * Sets the current main menu list with the specified list.
     * @param listMainMenu list of main menu data to set with.
     */
    public void setListMainMenu(Vector<MainMenuData> listMainMenu) {
        // Leaves the login flag alone. The list must line up with the user list, because
        // getMainMenu(String) reuses user indexes.
        this.mListMainMenu = listMainMenu;
    	
        // Always persist 
        this.persist();
    }
    
    /**
     * Sets the current login data with the specified data.
     * @param loginData login data to set with.
     * @param userIndex user index to set the date for.
     */
    public void setUserData(LoginData loginData, int userIndex) {

    	// Grows the list so the slot exists. With size 1 and userIndex 2, setSize(3) pads index 1
    	// with null before the element is set at 2. A negative index makes setElementAt throw
    	// ArrayIndexOutOfBoundsException.
    	if (this.mListUserData.size() < userIndex + 1) {
            this.mListUserData.setSize(userIndex + 1);
		}

    	this.mListUserData.setElementAt(loginData, userIndex);
    	this.mIsLoggedIn = true;
    	
        // Always persist 
        this.persist();
    }
    
    /**
     * Marks the session as logged in.
     * @param userIndex unused.
     */
    public void setLoggedIn(int userIndex) {
    	// The index argument is not read; only the login flag changes, and it is written out.
    	this.mIsLoggedIn = true;
    	
        // Always persist 
        this.persist();
    }
    
    /**
     * Sets the user status with the specified value.
     * @param userStatus user status to set with.
     */
    public void setUserStatus(int userStatus) {
        this.mUserStatus = userStatus;

        // Always persist 
        this.persist();
    }
    
    /**
     * Sets the active user index with the specified index.
     * @param activeUserIndex active user index to set with.
     */
    public void setActiveUserIndex(int activeUserIndex) {
        this.mActiveUserIndex = activeUserIndex;

        // Always persist 
        this.persist();
    }
    
    /**
     * Sets the initialization attempt counter with the specified value.
     * @param initializeAttempt initialization attempt counter to set with.
     */
    public void setInitializeAttempt(int initializeAttempt) {
        this.mInitializeAttempt = initializeAttempt;

        // Always persist 
        this.persist();
    }
    
    /**
     * Adds the application initialization counter with 1.
     */
    public void addInitializeAttempt() {
        // Increments and writes at once, so the count survives a process restart between attempts.
        this.mInitializeAttempt++;
        
        // Always persist 
        this.persist();
    }
    
    /**
     * Resets the application initialization counter to 0.
     */
    public void resetInitializeAttempt() {
        this.mInitializeAttempt = 0;
        
        // Always persist 
        this.persist();
    }
    
    /**
     * Sets the dummy state with the specified value.
     * @param isDummy dummy state to set with.
     */
    public void setDummy(boolean isDummy) {
        this.mIsDummy = isDummy;
        
        // Always persist
        this.persist();
    }
    
    /**
     * Sets the version string of this application.
     */
    public void setApplicationVersion(String appVersion) {
        this.mAppVersion = appVersion;
        
        // Always persist
        this.persist();
    }
    
    /**
     * Sets the push notification registration ID.
     * @param registrationID registration ID of the push notification application.
     */
    public void setPushRegistrationID(String registrationID) {
        this.mPushRegistrationID = registrationID;

        // Always persist 
        this.persist();
    }
    
    /**
     * Gets the push notification registration ID.
     * @return the push notification registration ID.
     */
    public String getPushRegistrationID() {
        return this.mPushRegistrationID;
    }
    
    /**
     * Adds the recent update data from push notification.
     * @param recentUpdate the recent update to add.
     */
    public void addRecentUpdateData(RecentUpdateData recentUpdate) {
        // At most one earlier entry is dropped: the first one for the same student where both the
        // old and the new entry have no menu item data. Entries that carry menu item data are
        // never removed here, so several for the same student and module can pile up until
        // removeRecentUpdateData runs.
        for (int i=0; i<this.mRecentUpdateData.size(); i++) {
            RecentUpdateData oldRecentUpdate = this.mRecentUpdateData.elementAt(i);

            if (oldRecentUpdate.getStudentID().equals(recentUpdate.getStudentID())) {

                if (recentUpdate.getMenuItemData() == null) {

                    if (oldRecentUpdate.getMenuItemData() == null) {
                        this.mRecentUpdateData.remove(i);
                        break;
                    }
                }
            }
        }
        // Appended last, so the vector stays in arrival order with the newest entry at the end.
        this.mRecentUpdateData.add(recentUpdate);

        // Always persist
        this.persist();
    }

    /**
     * Checks whether there is a recent update of the same student for the same module; app-update
     * entries, which have no module, match each other.
     */
    private boolean checkForModule(Vector<RecentUpdateData> recents, RecentUpdateData recentUpdate) {
        boolean retVal = false;
        for (RecentUpdateData recent : recents) {
            // When either side has no menu item data, == on the two references is true only when
            // both are null, so a module-less entry never matches one with a module. Otherwise the
            // module IDs are compared with ==.
            if (recent.getStudentID().equals(recentUpdate.getStudentID())
                    && (recent.getMenuItemData() == null || recentUpdate.getMenuItemData() == null
                        ? recent.getMenuItemData() == recentUpdate.getMenuItemData()
                        : recent.getMenuItemData().getModuleID() == recentUpdate.getMenuItemData().getModuleID())) {
                retVal = true;
                break;
            }
        }

        return retVal;
    }
    
    /**
     * Removes the recent update data from local storage.
     * @param recentUpdate the recent update to delete.
     */
    public void removeRecentUpdateData(RecentUpdateData recentUpdate) {
        // Each inner pass removes at most one match and then breaks, so the outer loop repeats
        // until checkForModule finds none. With three entries for the same student and module,
        // that is three removals and a fourth, failing check. The inner match rule equals
        // checkForModule's; if the two disagreed on an entry, the outer loop would never end.
        while (checkForModule(this.mRecentUpdateData, recentUpdate)) {
            for (int i = 0; i < this.mRecentUpdateData.size(); i++) {
                RecentUpdateData oldRecentUpdate = this.mRecentUpdateData.elementAt(i);

                if (oldRecentUpdate.getStudentID().equals(recentUpdate.getStudentID())) {

                    if (recentUpdate.getMenuItemData() == null) {

                        if (oldRecentUpdate.getMenuItemData() == null) {
                            this.mRecentUpdateData.remove(i);
                            break;
                        }
                    } else if (oldRecentUpdate.getMenuItemData() != null
                            && oldRecentUpdate.getMenuItemData().getModuleID() == recentUpdate.getMenuItemData().getModuleID()) {
                        this.mRecentUpdateData.remove(i);
                        break;
                    }
                }
            }
        }
        
        // Always persist
        this.persist();
    }
    
    /**
     * Replaces the list of recent update data.
     * @param recentUpdates the list of recent update data to set with.
     */
    public void setRecentUpdateData(Vector<RecentUpdateData> recentUpdates) {
        // The given vector replaces the stored one by reference, so the caller and the session
        // share it from here on.
        this.mRecentUpdateData = recentUpdates;

        // Always persist
        this.persist();
    }
    
    /**
     * Clears all recent update data.
     */
    public void eraseRecentUpdateData() {
        // A new vector is assigned rather than clearing the old one, so a list a caller got
        // earlier from getRecentUpdateData keeps its entries.
        this.mRecentUpdateData = new Vector<RecentUpdateData>();
        
        // Always persist
        this.persist();
    }
    
    /**
     * Gets the list of recent update data from local storage.
     * @return the list of recent update data.
     */
    public Vector<RecentUpdateData> getRecentUpdateData() {
        return this.mRecentUpdateData;
    }

    public boolean isPushRegistered() {
        return this.mIsPushRegistered;
    }
    
    public int getPushPort() {
        return this.mPushPort;
    }
    
    public String getPushAppID() {
        return this.mPushAppID;
    }
    
    public String getPushBPSURL() {
        return this.mPushBPSURL;
    }
    
    public void setPushRegistered(boolean isRegistered) {
        this.mIsPushRegistered = isRegistered;

        // Always persist
        this.persist();
    }
    
    /**
     * The three push settings change together and are written in a single persist call.
     */
    public void setPushConfiguration(String pushAppID, String pushBPSURL, int pushPort) {
        this.mPushAppID = pushAppID;
        this.mPushBPSURL = pushBPSURL;
        this.mPushPort = pushPort;

        // Always persist
        this.persist();
    }

    public boolean getMapAgreement() {
        return this.mIsMapAgreed;
    }
    
    /**
     * Null until the first saveMapLocation call, unlike the other lists, which start empty.
     */
    public Vector<MapData> getListMapLocation() {
        return this.mListMapLocationData;
    }
    
    public void setMapAgreement(boolean isMapAgreed) {
        this.mIsMapAgreed = isMapAgreed;

        // Always persist
        this.persist();
    }

    /**
     * Adds the locations, replacing any saved location of the same user and device.
     * @param listLocationData the locations to save.
     */
    public void saveMapLocation(MapData[] listLocationData) {
        // Created on demand, because the field starts as null.
        if (this.mListMapLocationData == null) {
            this.mListMapLocationData = new Vector<MapData>();
        }
        
        // For each location, any saved entry with the same user and device is removed before the
        // new one is added, so the list keeps one entry per user and device. Within one array, a
        // later duplicate replaces an earlier one. resetMapLocation persists on every call, so
        // saving n locations writes the session n + 1 times.
        for (MapData locationData : listLocationData) {
            this.resetMapLocation(locationData.getBinusianID(), locationData.getDeviceID());
            this.mListMapLocationData.addElement(locationData);
        }

        // Always persist
        this.persist();
    }
    
    public void saveMapLocation(Vector<MapData> listMapData) {
        // Replaces the whole list by reference without removing duplicates. A null argument brings
        // back the not-yet-created state that the array overload handles.
        this.mListMapLocationData = listMapData;

        // Always persist
        this.persist();
    }
    
    /**
     * A null device ID makes the two-argument form remove the user's entries on every device.
     */
    public void resetMapLocation(String binusianID) {
        this.resetMapLocation(binusianID, null);
    }

    /**
     * Removes the saved locations of the user, limited to the device when a device ID is given.
     * @param binusianID binusian ID of the user.
     * @param deviceID device ID to match, or null for any device.
     */
    public void resetMapLocation(String binusianID, String deviceID) {
        // The write at the end happens even when no list exists yet.
        if (this.mListMapLocationData != null) {
            int i = 0;
            // The index advances only when nothing was removed, because removeElementAt shifts
            // later entries left into slot i. For [A/d1, A/d2, B/d1] and user A with no device,
            // slot 0 is removed twice and then B/d1 is kept. Matching ignores case, and the stored
            // device ID is read only when a device ID was given.
            while (i < this.mListMapLocationData.size()) {
                MapData mapData = this.mListMapLocationData.elementAt(i);

                if (mapData.getBinusianID().equalsIgnoreCase(binusianID) &&
                    (deviceID == null || mapData.getDeviceID().equalsIgnoreCase(deviceID))) {

                    this.mListMapLocationData.removeElementAt(i);
                } else {
                    i++;
                }
            }
        }

        // Always persist
        this.persist();
    }
    
    /**
     * The key bytes come from CryptoUtils.createKeyData when the object is constructed and are
     * stored with the session. erase therefore gets a new createKeyData result. The array returned
     * is the stored one itself.
     */
    public byte[] getCryptoKeyData() {
        return this.mCryptoKeyData;
    }

    public boolean hasModuleAccessData(String binusianAccess) {
        // Every access-counter method locks on the table itself, so a check here and a change
        // elsewhere never interleave.
        synchronized (this.mHashModuleAccess) {
            return this.mHashModuleAccess.containsKey(binusianAccess);
        }
    }
    
    public void initializeModuleAccessCounter(String binusianAccess, int menuID) {
        synchronized (this.mHashModuleAccess) {
            // Only an absent key gets a new counter, so repeated calls keep the existing count.
            // The session is written either way, inside the lock.
            if (!this.mHashModuleAccess.containsKey(binusianAccess)) {
                ModuleAccessData accessData = new ModuleAccessData(binusianAccess, menuID);
                this.mHashModuleAccess.put(binusianAccess, accessData);
            }


            // Always persist
            this.persist();
        }
    }
    
    public void incrementModuleAccessCounter(String binusianAccess) {
        synchronized (this.mHashModuleAccess) {
            ModuleAccessData accessData = this.mHashModuleAccess.get(binusianAccess);

            // An unknown key is ignored without a write. The put stores the same object again,
            // leaving the entry in place.
            if (accessData != null) {
                accessData.incrementCounter();
                this.mHashModuleAccess.put(binusianAccess, accessData);


                // Always persist
                this.persist();
            }
        }
    }
    
    public void clearModuleAccessCounter() {
        synchronized (this.mHashModuleAccess) {
            // Cleared in place: the table is also the lock that the other access methods take.
            this.mHashModuleAccess.clear();
    
    
            // Always persist
            this.persist();
        }
    }
    
    /**
     * Gets the array of module access counter.
     * @return array of module access data (ModuleAccessData[]).
     */
    public ModuleAccessData[] getArrayModuleAccessData() {
        // Sizing and filling happen under the same lock, so the count cannot change between them.
        // The order follows the Hashtable enumeration, not insertion order.
        synchronized (this.mHashModuleAccess) {
            ModuleAccessData[] arrayModuleAccessData = new ModuleAccessData[this.mHashModuleAccess.size()];
            Enumeration<ModuleAccessData> e = this.mHashModuleAccess.elements();
    
            int i=0;
            while (e.hasMoreElements()) {
                arrayModuleAccessData[i] = e.nextElement();
                i++;
            }
            
            return arrayModuleAccessData;
        }
    }

    // endregion

    // region Public methods
    
    /**
     * Resets the session and overwrites the stored copy with the same empty one; if that fails,
     * the stored copy is deleted, so no old session is restored.
     */
    public void erase() {
        // The fresh object becomes the singleton first, so getInstance returns it even when the
        // write below fails.
        SessionPersistence.singletonObject = new SessionPersistence();
        
        // MODE_PRIVATE truncates an existing file of this name, so the stored session is replaced
        // rather than appended to.
        try (FileOutputStream fos = SISAndroidSimprug.APPLICATION_CONTEXT.openFileOutput(PERSISTENCE_ID, Context.MODE_PRIVATE)) {
            ObjectOutputStream out = new ObjectOutputStream(fos);
            // Serializing the new object writes every field at its initial value, including a
            // logged-out flag and a fresh createKeyData result.
            out.writeObject(SessionPersistence.singletonObject);
            out.close();
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        SISAndroidSimprug.APPLICATION_CONTEXT.deleteFile(PERSISTENCE_ID);
    	}
    }

    // endregion

    // region Private methods

    /**
     * Stores this object to Android's native storage.
     */
    private void persist() {
        // Rebinding makes whichever instance ran the setter the singleton. A reference kept from
        // before erase would, on its next setter call, become current again and be written out
        // with its old data.
        SessionPersistence.singletonObject = this;
        storePersistentObject(PERSISTENCE_ID, SessionPersistence.singletonObject);
    }

    // endregion
}
