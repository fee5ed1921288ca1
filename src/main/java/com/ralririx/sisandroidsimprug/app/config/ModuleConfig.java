/*
 * Module title strings, with numeric IDs defined only for About, Log Out, Settings and Give
 * Feedback.
 */
package com.ralririx.sisandroidsimprug.app.config;

public class ModuleConfig {
    public static final String ABOUT = "About";
    public static final int ABOUT_ID = 3;
    /**
     * The constant is named ACADEMIC_CALENDAR but its text is "Activity Calendar", so code
     * comparing titles must use the constant and not the name.
     */
    public static final String ACADEMIC_CALENDAR = "Activity Calendar";
    public static final String ANNOUNCEMENT = "Announcement";
    public static final String CLASS_DISMISSAL = "Class Dismissal";
    public static final String EVENTS = "Events";
    public static final String FEEDBACK = "Give Feedback";
    public static final int FEEDBACK_ID = 4;
    public static final String HOME = "Home";
    public static final String LOGOUT = "Log Out";
    /**
     * IDs run from 1 to 4 across LOGOUT, SETTING, ABOUT and FEEDBACK, and are kept apart from the
     * titles.
     */
    public static final int LOGOUT_ID = 1;
    public static final String MAP = "Map";
    public static final String MENU = "Menu";
    public static final String NEWS = "News";
    public static final String PRIVATE_MESSAGE = "Private Message";
    public static final String SETTING = "Settings";
    public static final int SETTING_ID = 2;
    public static final String TIME_TABLE = "Time Table";
}
