/*
 * Supplies the main menu screen with theme drawables for the logged-in user status, user names and
 * photos, and handles logout and menu clicks. Each drawable getter picks the student or parent
 * resource from mUserStatus and returns -1 or null for any other status. onItemClick opens a
 * module directly when the tapped grid item has no sub items. Otherwise it fills a sub menu
 * through MainMenuInterface with one button per sub item. Opening a module on either path removes
 * the matching recent update, dismisses its notification, records it as the active module and
 * shows its view.
 */
package com.ralririx.sisandroidsimprug.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.RecentUpdateData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ViewUtils;
import com.ralririx.sisandroidsimprug.view.BaseView;
import com.ralririx.sisandroidsimprug.view.adapter.MenuGridAdapter;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;
import com.ralririx.sisandroidsimprug.view.interfaces.MainMenuInterface;

import java.io.File;
import java.util.Vector;

public class MainMenuPresenter extends BasePresenter {
    private static String TAG = "MainMenuPresenter";

    /**
     * Compared against LOGGED_IN_AS_STUDENT and LOGGED_IN_AS_PARENT by every drawable getter.
     */
    private int mUserStatus;

    private MainMenuInterface mMainMenuInterface;

    public MainMenuPresenter(Context context, int userStatus, MainMenuInterface mainMenuInterface) {
        super(context);

        mUserStatus = userStatus;
        mMainMenuInterface = mainMenuInterface;
    }

    // user status 0 is a student, 1 is a parent
    public int getDrawableHandler() {
        // Any status other than student or parent yields -1, which is not a resource ID, so
        // callers get no drawable for it.
        return (mUserStatus == AppConfig.LOGGED_IN_AS_STUDENT) ? R.drawable.sliding_drawer_handle_sis_student
                : (mUserStatus == AppConfig.LOGGED_IN_AS_PARENT) ? R.drawable.sliding_drawer_handle_sis_parent : -1;
    }

    public int getDrawableBackground() {
        return (mUserStatus == AppConfig.LOGGED_IN_AS_STUDENT) ? R.drawable.backgroundstudent
                : (mUserStatus == AppConfig.LOGGED_IN_AS_PARENT) ? R.drawable.backgroundparent : -1;
    }

    public int getDrawableButton() {
        return (mUserStatus == AppConfig.LOGGED_IN_AS_STUDENT) ? R.drawable.tabindicator_student
                : (mUserStatus == AppConfig.LOGGED_IN_AS_PARENT) ? R.drawable.tabindicator_parent : -1;
    }

    public Drawable getDrawableLogout() {
        // Resolved from mContext resources on each call; null for any other status.
        return (mUserStatus == AppConfig.LOGGED_IN_AS_STUDENT) ? mContext.getResources().getDrawable(R.drawable.ic_logout_student)
                : (mUserStatus == AppConfig.LOGGED_IN_AS_PARENT) ? mContext.getResources().getDrawable(R.drawable.ic_logout_parent)
                        : null;
    }

    public Drawable getDrawableAbout() {
        return (mUserStatus == AppConfig.LOGGED_IN_AS_STUDENT) ? mContext.getResources().getDrawable(R.drawable.ic_about_student)
                : (mUserStatus == AppConfig.LOGGED_IN_AS_PARENT) ? mContext.getResources().getDrawable(R.drawable.ic_about_parent)
                        : null;
    }

    public Drawable getDrawableFeedback() {
        return (mUserStatus == AppConfig.LOGGED_IN_AS_STUDENT) ? mContext.getResources().getDrawable(R.drawable.ic_feedback_student)
                : (mUserStatus == AppConfig.LOGGED_IN_AS_PARENT) ? mContext.getResources()
                        .getDrawable(R.drawable.ic_feedback_parent) : null;
    }

    public int getUserCount() {
        // getDrawableStudentName picks ic_children when this count is above one, else ic_child.
        int userCount = AppData.getListUserData().size();
        return userCount;
    }

    public String getFirstName(int userIndex) {
        String userFirstName = AppData.getUserDataAt(userIndex).getFirstName();
        return userFirstName;
    }

    public int getDrawableStudentName() {
        return (this.getUserCount() > 1) ? R.drawable.ic_children : R.drawable.ic_child;
    }

    public void logout() {
        // Only the positive button logs out, through AppPresenter.logout(true); the negative
        // button just closes the dialog.
        DialogInterface.OnClickListener alertLogoutListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    new AppPresenter(mContext).logout(true);
                    break;
                }
            }
        };
        Alert.showAlertDialog(mContext, MessageConfig.LOGOUT_CONFIRMATION_TITLE,
                MessageConfig.LOGOUT_CONFIRMATION, MessageConfig.YES_BUTTON, MessageConfig.NO_BUTTON,
                alertLogoutListener);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, final MainInterface mainInterface) {
        MenuGridAdapter adapter = (MenuGridAdapter) adapterView.getAdapter();
        MenuItemData selectedItem = (MenuItemData) adapter.getItem(position);
        int countSubMenu = adapter.getSubMenuItemList(position).size();
        // Zero sub items means a leaf module that opens at once.
        if (countSubMenu == 0) {
            // Built from the item and the active student's ID so it can be matched against stored
            // recent updates and removed below.
            RecentUpdateData recentUpdate = new RecentUpdateData();
            recentUpdate.setMenuItemData(selectedItem);
            recentUpdate.setStudentID(AppData.getActiveUserData().getBinusianID());
            mainInterface.setModuleTitle(selectedItem.getModuleName());
            // Old module content is cleared and the drawers closed before the new module view is
            // shown.
            mMainMenuInterface.clearModuleContent();
            mMainMenuInterface.closeAllDrawers();

            SessionPersistence.getInstance().removeRecentUpdateData(recentUpdate);
            AppPresenter appPres = new AppPresenter(mContext);
            appPres.dismissNotification(selectedItem.getModuleID());
            AppData.setActiveModuleName(selectedItem.getModuleName());
            BaseView moduleView = ViewUtils.getModuleView(mContext, selectedItem.getModuleName(),
                    AppData.getActiveUserIndex());

            moduleView.showToScreen(mainInterface);
        } else {
            // An item with sub items shows its own icon and description as the sub menu header,
            // then one entry per sub item.
            String subTitle = selectedItem.getDescription();
            String subIcon = selectedItem.getIcon();
            mMainMenuInterface.setIconAndTitle(subIcon, subTitle);
            mMainMenuInterface.makeSubGroupLayout();
            Vector<MenuItemData> listSubMenuItem = adapter.getSubMenuItemList(position);
            for (int i = 0; i < countSubMenu; i++) {
                // A fresh final local on each pass lets each button's listener open its own sub
                // item.
                final MenuItemData subMenu = listSubMenuItem.elementAt(i);
                View.OnClickListener subButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecentUpdateData recentUpdate = new RecentUpdateData();
                        recentUpdate.setMenuItemData(subMenu);
                        recentUpdate.setStudentID(AppData.getActiveUserData().getBinusianID());
                        mainInterface.setModuleTitle(subMenu.getModuleName());
                        mMainMenuInterface.clearModuleContent();
                        mMainMenuInterface.closeAllDrawers();
                        SessionPersistence.getInstance().removeRecentUpdateData(recentUpdate);
                        AppPresenter appPres = new AppPresenter(mContext);
                        appPres.dismissNotification(subMenu.getModuleID());
                        AppData.setActiveModuleName(subMenu.getModuleName());
                        BaseView moduleView = ViewUtils.getModuleView(mContext, subMenu.getModuleName(),
                                AppData.getActiveUserIndex());
                        moduleView.showToScreen(mainInterface);
                    }
                };
                mMainMenuInterface.setSubMenuItem(subMenu.getModuleID(), subMenu.getDescription());
                // The listener is attached right after setSubMenuItem, so it relies on
                // getSubMenuButton returning the button just added for this sub item.
                mMainMenuInterface.getSubMenuButton().setOnClickListener(subButtonListener);
            }
            mMainMenuInterface.showSubMenu();
        }
    }

    public Drawable getChildPhoto(int index) {
        LoginData userData = AppData.getUserDataAt(index);
        // Example: index 0, first name "Ana" and ID "123" give 0_Ana_123.jpg, looked up at
        // BASE_DIRECTORY followed directly by PHOTO_DIRECTORY and the file name.
        String fileName = String.valueOf(index) + "_" + userData.getFirstName() + "_" + userData.getBinusianID()
                + ".jpg";

        String photoDirectory = AppConfig.BASE_DIRECTORY + AppConfig.PHOTO_DIRECTORY + fileName;
        File photo = new File(photoDirectory);
        Drawable drawable;
        // A missing file is logged as an error and the ic_no_photos placeholder is returned;
        // otherwise the drawable is decoded from the file path.
        if (!photo.exists()) {
            addLog(TAG, LoggerPersistence.ERROR, "Photo of user " + userData.getBinusianID() + " doesnot exist, returning null");
            drawable = getContext().getResources().getDrawable(R.drawable.ic_no_photos);
        } else
            drawable = Drawable.createFromPath(photoDirectory);

        return drawable;
    }
}
