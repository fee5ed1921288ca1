package com.ralririx.sisandroidsimprug.model;

import com.ralririx.sisandroidsimprug.app.config.AppConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Provides user data that has been successfully authenticated with Application Server
 */
public class LoginData implements Serializable
{

	
	/**
	 * Changing this value stops previously serialized LoginData objects from deserializing.
	 */
	private static final long serialVersionUID = -4603331785093904597L;

	/**
	 * List of Push Notification Messages that has been received
	 */
	private Vector<PushMessageData> mListPushNotification = new Vector<PushMessageData>();
	
	/**
	 * Standard Object Locking mechanism; not serialized, so readObject makes a new one
	 */
	private transient Object mCmdLock = new Object();
	
	/**
	 * Binusian Number of user
	 */
	private String mBinusianID;
	
	/**
	 * First Name of user
	 */
	private String mFirstName;
	
	/**
	 * Student Status ID of user
	 */
	private int mStudentStatusID;
	
	/**
	 * Class Package Set ID of user
	 */
	private int mClassPackageSetID;
	
	/**
	 * Year Level ID of user
	 */
	private int mYearLevelID;
	
	/**
	 * Pathway ID of user
	 */
	private int mPathwayID;
	
	/**
	 * Semester ID
	 */
	private String mSemesterID;
	
	/**
	 * Academic Year
	 */
	private String mAcademicYear;
	
	/**
	 * Application ID  user used to Login (Student or Parent)
	 */
	private int mApplicationID;
	
	/**
	 * Term ID
	 */
	private int mTermID;
	
	/**
	 * School Level ID  of student.
	 */
	private String mSchoolLevelID;
	
	/**
	 * Class Package Set Name of student.
	 */
	private String mClassPackageSetName;
	
	/**
	 * Database Name
	 */
	private String mDatabaseName;
	
	/**
	 * Constructor
	 */
	public LoginData()
	{
			
	}
	
	/**
	 * Constructor
	 */
	public LoginData(LoginData loginData)
	{
		// Copies only the identity and enrolment fields. School level, class package set name and
		// database name stay null, and the push notification list starts empty. A null argument
		// throws NullPointerException.
		mBinusianID = loginData.mBinusianID;
		mFirstName =loginData.mFirstName;
		mStudentStatusID = loginData.mStudentStatusID;
		mClassPackageSetID = loginData.mClassPackageSetID;
		mYearLevelID = loginData.mYearLevelID;
		mPathwayID = loginData.mPathwayID;
		mSemesterID = loginData.mSemesterID;
		mAcademicYear = loginData.mAcademicYear;
		mApplicationID = loginData.mApplicationID;
		mTermID = loginData.mTermID;
	}
	
	/**
	 * Constructor
	 */
	public LoginData(String binusianID, String firstName, int studentStatusID,
							int classPackageSetID,int yearLevelID,											
							int pathwayID,String semesterID,
							String academicYear,int applicationID,int termID)
	{
		// Sets the same fields as the copy constructor; school level, class package set name and
		// database name need their own setters.
		mBinusianID = binusianID;
		mFirstName = firstName;
		mStudentStatusID = studentStatusID;
		mClassPackageSetID = classPackageSetID;
		mYearLevelID = yearLevelID;
		mPathwayID = pathwayID;
		mSemesterID = semesterID;
		mAcademicYear = academicYear;
		mApplicationID = applicationID;
		mTermID = termID;
	}
	
	/**
	 * @return user's Binusian Number
	 */
	public String getBinusianID() {
		return mBinusianID;
	}
	
	/**
	 * Sets value for user's Binusian Number
	 * @param binusianID
	 */
	public void setBinusianID(String binusianID) {
		this.mBinusianID = binusianID;
	}
	
	/**
	 * 
	 * @return Student's first name.
	 */
	public String getFirstName() {
		return mFirstName;
	}
	
	/**
	 * Sets value for Student's first name.
	 * @param firstName
	 */
	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}
	
	/**
	 * 
	 * @return Semester ID
	 */
	public String getSemesterID() {
		return mSemesterID;
	}
	
	/**
	 * Sets value for Semester ID
	 * @param semesterID
	 */
	public void setSemesterID(String semesterID) {
		this.mSemesterID = semesterID;
	}
	/**
	 * 
	 * @return Academic Year
	 */
	public String getAcademicYear() {
		return mAcademicYear;
	}
	
	/**
	 * Sets value for Academic Year
	 * @param academicYear
	 */
	public void setAcademicYear(String academicYear) {
		this.mAcademicYear = academicYear;
	}
	
	/**
	 * School Level ID 
	 * @return School Level ID
	 */
	public String getSchoolLevelID() {
		return mSchoolLevelID;
	}
	
	/**
	 * Sets value for School Level ID
	 * @param levelID
	 */
	public void setSchoolLevelID(String levelID) {
		this.mSchoolLevelID = levelID;
	}
	
	/**
	 * Class Package Set Name 
	 * @return Class Package Set Name
	 */
	public String getClassPackageSetName() {
		return mClassPackageSetName;
	}
	
	/**
	 * Sets value for Class Package Set Name
	 * @param classPackageName
	 */
	public void setClassPackageSetName(String classPackageName) {
		this.mClassPackageSetName = classPackageName;
	}
	
	/**
	 * Database Name 
	 * @return Database Name
	 */
	public String getDatabaseName() {
		return mDatabaseName;
	}
	
	/**
	 * Sets value for Database Name
	 * @param databaseName
	 */
	public void setDatabaseName(String databaseName) {
		this.mDatabaseName = databaseName;
	}
	
	/**
	 * 
	 * @return Application ID
	 */
	public int getApplicationID() {
		return mApplicationID;
	}
	
	/**
	 * Sets value for Application ID
	 * @param applicationID
	 */
	public void setApplicationID(int applicationID) {
		this.mApplicationID = applicationID;
	}
	
	/**
	 * 
	 * @return Student Status ID
	 */
	public int getStudentStatusID() {
		return mStudentStatusID;
	}
	
	/**
	 * Sets value for Student Status ID
	 * @param studentStatusID
	 */
	public void setStudentStatusID(int studentStatusID) {
		this.mStudentStatusID = studentStatusID;
	}
	
	/**
	 * Gets Year Level ID
	 * @return Year Level ID
	 */
	public int getYearLevelID() {
		return mYearLevelID;
	}
	
	/**
	 * Sets value for Year Level ID
	 * @param yearLevelID
	 */
	public void setYearLevelID(int yearLevelID) {
		this.mYearLevelID = yearLevelID;
	}
	
	/**
	 * 	
	 * @return Class Package Set ID
	 */
	public int getClassPackageSetID() {
		return mClassPackageSetID;
	}
	
	/**
	 * Sets value for Class Package Set ID
	 * @param classPackageSetID
	 */
	public void setClassPackageSetID(int classPackageSetID) {
		this.mClassPackageSetID = classPackageSetID;
	}
	
	/**
	 * 
	 * @return Pathway ID
	 */
	public int getPathwayID() {
		return mPathwayID;
	}
	
	/**
	 * Sets value for Pathway ID
	 * @param pathwayID
	 */
	public void setPathwayID(int pathwayID) {
		this.mPathwayID = pathwayID;
	}

	/**
	 * Gets Term ID
	 * @return Term ID
	 */
	public int getTermID() {
		return mTermID;
	}

	/**
	 * Sets value for Term ID
	 * @param termID
	 */
	public void setTermID(int termID) {
		this.mTermID = termID;
	}
	
	/**
	 * Gets Parent/Student Status
	 * @return Parent/Student Status
	 */
	public String getParentStatus()
	{
		// Only application IDs 32 and 33 map to a status. Any other ID, including 0 on an object
		// whose ID was never set, returns null, so callers must handle null.
		String param = null;
		switch(mApplicationID)
		{
			case AppConfig.APPLICATION_ID_STUDENT:	//Student application
				param = AppConfig.LOGIN_ROLE_S;
				break;
			case AppConfig.APPLICATION_ID_PARENT:	//Parent application
				param = AppConfig.LOGIN_ROLE_F;
				break;
			default:
		}
		return param;
	}
	
	/**
	 * Gets APIKey based on User Type to access the server
	 * @return APIKey
	 */
	public String getAPIKey()
	{
		// Uses the same mapping as getParentStatus: only 32 and 33 select a key, and every other
		// application ID returns null.
		String apiKey = null;
		switch(mApplicationID)
		{
			case AppConfig.APPLICATION_ID_STUDENT:	//Student application
				apiKey = "STUDENT_API_KEY";
				break;
			case AppConfig.APPLICATION_ID_PARENT:	//Parent application
				apiKey = "PARENT_API_KEY";
				break;
			default:
		}
		return apiKey;
	}
	
	/**
	 * Gets list of Push Notification Messages for user
	 * @return Vector object of PushMessageData objects
	 */
	public Vector<PushMessageData> getPushNotificationList()
	{
		//Standard Object Locking mechanism
		synchronized(mCmdLock)
		{
			// The lock covers only reading the field. The returned Vector is the live list, so
			// iterating it is not guarded by mCmdLock.
			return mListPushNotification;
		}
	}
	
	/**
	 * Does nothing; new push notifications are not stored in the list
	 * @param newPushNotification 	new item
	 */
	public void addPushNotification(PushMessageData newPushNotification)
	{
		//Standard Object Locking mechanism
		synchronized(mCmdLock)
		{
		}
	}
	
	/**
	 * Removes PushMessageData object based on its Message ID
	 * @param removeID	id of item to be removed
	 */
	public void removePushNotification(String removeID)
	{
		synchronized(mCmdLock)
		{
			//Search the PushMessageData ID
			int countNotification = mListPushNotification.size();
			for(int i = 0;i<countNotification;i++)
			{
				PushMessageData arrElement = mListPushNotification.elementAt(i);
				// IDs compare ignoring case, so "abc" and "ABC" count as the same message. Every
				// stored message needs a non-null ID here.
				if(arrElement.getMessageID().equalsIgnoreCase(removeID))	//If found, remove the item from the list
				{
					mListPushNotification.removeElementAt(i);
					// Steps back after a removal so the element shifted into slot i is also
					// checked, and the count shrinks to match. This removes every duplicate: IDs
					// [a, b, b, c] with removeID b leave [a, c].
					i--;
					countNotification--;
				}
			}
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		mCmdLock = new Object();
	}
	
}
