/*
 * Static helpers that turn clock strings into 12-hour labels or minute counts, format milliseconds
 * or Dates with a caller-supplied pattern, and read the date part of ASP-style timestamps into a
 * Date.
 */
package com.ralririx.sisandroidsimprug.model.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

/**
 * convertToJavaDate returns null for this timestamp, whatever its case.
 */
public static final String NULL_DATE = "0001-01-01T00:00:00";
public static final String ASP_DATETIME_FORMAT = "yyyy-MM-ddTHH:mm:ss";

	public static String convertBase24ToBase12Time(String timeString, String splitter) {
		int halfDayMark = 12;
		boolean isAM = true;
		
		// The splitter must be present, since indexOf gives -1 otherwise and substring throws.
		int splitterIndex = timeString.indexOf(splitter);
		int hour = Integer.valueOf(timeString.substring(0, splitterIndex));
		int minute = Integer.valueOf(timeString.substring(splitterIndex + 1));
		// convert base 24 to base 12 hour
		if (hour >= halfDayMark && hour < (halfDayMark * 2)) {
			isAM = false;
			if (hour != halfDayMark) {
				hour = hour - halfDayMark;
			}
		}
		
		timeString = (hour < 10 ? "0" + hour : "" + hour) + splitter + (minute < 10 ? "0" + minute : "" + minute) + (isAM ? " AM" : " PM");
		return timeString;
	}
	
	public static long convertTimeStringToLongMinutes(String timeString) {
		int splitterIndex = timeString.indexOf(':');
		int hour = Integer.valueOf(timeString.substring(0, splitterIndex));
		int minute = Integer.valueOf(timeString.substring(splitterIndex + 1));
		// Minutes since midnight, e.g. "08:30" gives 510.
		return (hour * 60) + minute;
	}

	public static String getFormattedDateString(long milliseconds, String format){
		return new SimpleDateFormat(format)
				.format(new Date(milliseconds));
	}
	
	public static String getFormattedDateString(Date date, String format){
		return date != null && format != null ? new SimpleDateFormat(format).format(date) : null;
	}
	
	public static Date convertToJavaDate(String aspTimeStamp) {
		Date date = null;
		if (aspTimeStamp != null){
			if (!aspTimeStamp.equalsIgnoreCase(NULL_DATE)){
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					// The pattern covers only the date and parse ignores trailing text, so a full
					// timestamp keeps only its day, at midnight in the default time zone; a parse
					// failure leaves null.
					date = formatter.parse(aspTimeStamp);
				} catch (Exception ex) {}
			}
		}
		return date;
	}
}
