/*
 * Keeps the signed-in session in static fields shared across the process: parallel lists of login
 * records and main menus, plus the chosen user, menu, module and role. setFirstUser rebuilds all
 * of it from SessionPersistence, and setLoginUser switches between users already in the lists. One
 * of these loading paths must run before any elementAt lookup.
 */
package com.ralririx.sisandroidsimprug.app;

import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;

import java.util.Vector;

public class AppData {
    private static MainMenuData mActiveMenuData;
    private static MenuItemData mActiveMenuItem;
    private static String mActiveModuleName;
    private static LoginData mActiveUserData;
    /**
     * Paired by position with mListMainMenuData: the entry at index i here and the menu at index i
     * there belong to the same user, so every switch reads both lists with one index.
     */
    private static Vector<LoginData> mListLoginData;
    private static Vector<MainMenuData> mListMainMenuData;
    /**
     * Defaults to 0 until something sets it; setFirstUser copies it from SessionPersistence.
     */
    private static int mUserStatus;
    private static int mActiveUserIndex = 0;

    public static void setListUserData(Vector<LoginData> listUserData) {
        mListLoginData = listUserData;
    }

    public static Vector<LoginData> getListUserData() {
        return mListLoginData;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the list, and
     * NullPointerException if no list has been set yet.
     */
    public static LoginData getUserDataAt(int index) {
        return mListLoginData.elementAt(index);
    }

    public static void setListMenuData(Vector<MainMenuData> listMenuData) {
        mListMainMenuData = listMenuData;
    }

    public static Vector<MainMenuData> getListMenuData() {
        return mListMainMenuData;
    }

    public static MainMenuData getMenuDataAt(int index) {
        return mListMainMenuData.elementAt(index);
    }

    public static void setActiveUserIndex(int userIndex) {
        mActiveUserIndex = userIndex;
    }

    public static int getActiveUserIndex() {
        return mActiveUserIndex;
    }

    public static void setActiveUserData(LoginData userData) {
        mActiveUserData = userData;
    }

    public static LoginData getActiveUserData() {
        return mActiveUserData;
    }

    public static void setActiveMenuData(MainMenuData menuData) {
        mActiveMenuData = menuData;
    }

    public static MainMenuData getActiveMainMenu() {
        return mActiveMenuData;
    }

    public static void setActiveMenuItem(MenuItemData menuItem) {
        mActiveMenuItem = menuItem;
    }

    public static MenuItemData getActiveMenuItem() {
        return mActiveMenuItem;
    }

    public static void setActiveModuleName(String moduleTitle) {
        mActiveModuleName = moduleTitle;
    }

    public static String getActiveModuleName() {
        return mActiveModuleName;
    }

    public static void setUserStatus(int userStatus) {
        mUserStatus = userStatus;
    }

    public static int getUserStatus() {
        return mUserStatus;
    }

    /**
     * If the user list is missing or the saved index is out of range, this throws partway through.
     * The earlier fields are then already replaced, and mActiveMenuItem and the fields after it
     * are left as they were.
     */
    public static void setFirstUser(String moduleName) {
        SessionPersistence session = SessionPersistence.getInstance();
        mListLoginData = session.getListUserData();
        mListMainMenuData = session.getListMainMenu();
        mActiveUserData = mListLoginData.elementAt(session.getActiveUserIndex());
        mActiveUserIndex = session.getActiveUserIndex();
        mActiveMenuData = mListMainMenuData.elementAt(session.getActiveUserIndex());
        mActiveMenuItem = mActiveMenuData.getModuleData(moduleName);
        mActiveModuleName = moduleName;
        mUserStatus = session.getUserStatus();
    }

    /**
     * Switches user without reloading from storage, so setFirstUser or both list setters must
     * already have run. It leaves the active menu item, module name and user status unchanged. It
     * saves the index so a later setFirstUser restores this user.
     */
    public static void setLoginUser(int index) {
        mActiveUserIndex = index;
        mActiveUserData = mListLoginData.elementAt(index);
        mActiveMenuData = mListMainMenuData.elementAt(index);
        SessionPersistence.getInstance().setActiveUserIndex(index);
    }
}
