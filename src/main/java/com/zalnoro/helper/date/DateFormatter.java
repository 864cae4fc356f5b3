/*
 * Converts date and time strings between the server's patterns and display patterns, and between
 * UTC and the device's time zone. Every method builds new SimpleDateFormat objects on each call,
 * so no formatter state is shared between calls. Most methods parse with one pattern constant,
 * format with another, then rewrite a dotted or lowercase am/pm marker as AM or PM. When parsing
 * fails, the methods print the stack trace and return an empty string rather than throwing.
 */
package com.zalnoro.helper.date;

import com.zalnoro.helper.PrintLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
	
	/**
	 * SimpleDateFormat patterns: hh with a gives a 12-hour clock with a marker, HH a 24-hour
	 * clock, and MMM an abbreviated month name in the formatter's locale.
	 */
	public static final String DATE_FORMAT_FROM_SERVER = "yyyy-MM-dd HH:mm:ss";
	public static final String DESIRED_DATE_FORMAT_IN_APP = "MMM dd, yyyy";
	public static final String DESIRED_DATE_FORMAT_SERVER = "yyyy-MM-dd";
	public static final String DESIRED_DATE_TIME_FORMAT_IN_APP = "MMM dd, yyyy, hh:mm a";
	public static final String DESIRED_DATE_FORMAT_SLOT_IN_APP = "hh:mm a";
	public static final String DESIRED_DATE_FORMAT_SLOT_SERVER = "HH:mm:ss";
	
	
	/**
	 * Turns a yyyy-MM-dd string into the MMM dd, yyyy form. Both steps use the default time zone,
	 * so the day does not shift, and the month name follows the default locale.
	 */
	public static String getFormattedDateForApplication(String stringDate) {
		String parsedDate = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DateFormatter.DESIRED_DATE_FORMAT_SERVER);
			Date date = null;
			try {
				date = sdf.parse(stringDate);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// If parsing failed, date is still null here, so format throws and the outer catch
			// leaves the result empty.
			SimpleDateFormat desired = new SimpleDateFormat(DESIRED_DATE_FORMAT_IN_APP);
			parsedDate = desired.format(date);
		} catch (Exception e) {
			PrintLog.v("Stylize", "Some Exception while parsing the date of  " + e.toString());
			e.printStackTrace();
		}
		return parsedDate;
	}
	
	/**
	 * Returns the full weekday name (pattern EEEE) of a yyyy-MM-dd string in the default locale;
	 * input that cannot be parsed gives an empty string.
	 */
	public static String getDayOnDate(String eventDate) {
		String parsedDate = "";
		
		SimpleDateFormat sdf = new SimpleDateFormat(DateFormatter.DESIRED_DATE_FORMAT_SERVER);
		SimpleDateFormat targetFormat = new SimpleDateFormat("EEEE");
		try {
			
			PrintLog.v("Stylize", "COMING DATE  : " + eventDate);
			
			Date date = sdf.parse(eventDate);
			
			PrintLog.v("Stylize", " DATE GET TIME : " + date.getTime());
			
			parsedDate = targetFormat.format(date);
			
			PrintLog.v("Stylize", " PARSED DATE : " + parsedDate);
			
		} catch (Exception e) {
			PrintLog.v("Stylize", "Some Exception while parsing the date of  " + e.toString());
			e.printStackTrace();
		}
		
		// change a.m. and p.m. to AM and PM
		if (parsedDate.contains("a.m.")) {
			parsedDate = parsedDate.replace("a.m.", "AM");
		} else if (parsedDate.contains("p.m.")) {
			parsedDate = parsedDate.replace("p.m.", "PM");
		} else if (parsedDate.contains("am")) {
			parsedDate = parsedDate.replace("am", "AM");
		} else if (parsedDate.contains("pm")) {
			parsedDate = parsedDate.replace("pm", "PM");
		}
		
		return parsedDate;
	}

	/**
	 *  Formats a UTC server date as hour:min AM/PM if it is today, otherwise as a date
	 */
	public static String getFormattedDate(String stringDate) {
		// cal holds the current moment and c the parsed one, both in the device's default time
		// zone, so "today" means the local calendar day even though the input was read as UTC.
		Calendar cal = Calendar.getInstance();
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DateFormatter.DATE_FORMAT_FROM_SERVER);
			// Server times are read as UTC; without this the input would be taken as local time
			// and end up off by the device's offset.
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			date = sdf.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		
		String parsedDate = "";
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		SimpleDateFormat dateFormat = new SimpleDateFormat(DESIRED_DATE_FORMAT_IN_APP, Locale.US);
		// No locale is given here, so the marker follows the device's default locale, which can
		// render it as a.m. or pm; the rewrite below handles that.
		SimpleDateFormat timeFormat = new SimpleDateFormat(DESIRED_DATE_FORMAT_SLOT_IN_APP);
		// The same-day test compares year and day of year after the zone shift; for example, 23:30
		// UTC on a UTC+2 device lands at 01:30 on the next local day.
		if (cal.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
			// Today
			parsedDate = timeFormat.format(c.getTime());
		} else if (cal.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
			// This year
			parsedDate = dateFormat.format(c.getTime());
		} else {
			parsedDate = dateFormat.format(c.getTime());
		}
		
		// change a.m. and p.m. to AM and PM
		if (parsedDate.contains("a.m.")) {
			parsedDate = parsedDate.replace("a.m.", "AM");
		} else if (parsedDate.contains("p.m.")) {
			parsedDate = parsedDate.replace("p.m.", "PM");
		} else if (parsedDate.contains("am")) {
			parsedDate = parsedDate.replace("am", "AM");
		} else if (parsedDate.contains("pm")) {
			parsedDate = parsedDate.replace("pm", "PM");
		}
		
		return parsedDate;
	}

	/**
	 *  Formats a UTC server date as hour:min AM/PM if it is today, otherwise as date and time
	 */
	public static String getFormattedDateTime(String stringDate) {
		// Same steps as getFormattedDate, except that days other than today also get the hh:mm a
		// time after the date.
		Calendar cal = Calendar.getInstance();
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DateFormatter.DATE_FORMAT_FROM_SERVER);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			date = sdf.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		String parsedDate = "";
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		SimpleDateFormat dateFormat = new SimpleDateFormat(DESIRED_DATE_TIME_FORMAT_IN_APP, Locale.US);
		SimpleDateFormat timeFormat = new SimpleDateFormat(DESIRED_DATE_FORMAT_SLOT_IN_APP);
		if (cal.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
			// Today
			parsedDate = timeFormat.format(c.getTime());
		} else if (cal.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
			// This year
			parsedDate = dateFormat.format(c.getTime());
		} else {
			parsedDate = dateFormat.format(c.getTime());
		}

		// change a.m. and p.m. to AM and PM
		if (parsedDate.contains("a.m.")) {
			parsedDate = parsedDate.replace("a.m.", "AM");
		} else if (parsedDate.contains("p.m.")) {
			parsedDate = parsedDate.replace("p.m.", "PM");
		} else if (parsedDate.contains("am")) {
			parsedDate = parsedDate.replace("am", "AM");
		} else if (parsedDate.contains("pm")) {
			parsedDate = parsedDate.replace("pm", "PM");
		}

		return parsedDate;
	}



	/**
	 * Parses a 12-hour slot such as 02:30 PM with the US locale and returns 14:30:00. The US
	 * locale makes the parser expect English AM/PM markers, and a parse failure returns an empty
	 * string.
	 */
	public static String getSlotTimeIn24HoursBy12(String stringDate) {
		String parsedDate = "";
		SimpleDateFormat twelveHourSlot = new SimpleDateFormat(DateFormatter.DESIRED_DATE_FORMAT_SLOT_IN_APP, Locale.US);
		SimpleDateFormat twentyFourHourSlot = new SimpleDateFormat(DateFormatter.DESIRED_DATE_FORMAT_SLOT_SERVER, Locale.US);
		try {
			Date date = twelveHourSlot.parse(stringDate);
			parsedDate = twentyFourHourSlot.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// change a.m. and p.m. to AM and PM
		if (parsedDate.contains("a.m.")) {
			parsedDate = parsedDate.replace("a.m.", "AM");
		} else if (parsedDate.contains("p.m.")) {
			parsedDate = parsedDate.replace("p.m.", "PM");
		} else if (parsedDate.contains("am")) {
			parsedDate = parsedDate.replace("am", "AM");
		} else if (parsedDate.contains("pm")) {
			parsedDate = parsedDate.replace("pm", "PM");
		}
		
		return parsedDate;
	}
	
	/**
	 * Date Formatter from time into standard hour:min AM/PM
	 */
	public static String changeTimeFormat(String stringDate) {
		// Reverse of getSlotTimeIn24HoursBy12: 14:30:00 becomes 02:30 PM. Both formatters share
		// the default zone, so the clock time is not shifted, but the default locale may yield
		// p.m. or pm before the rewrite.
		String parsedDate = "";
		SimpleDateFormat twentyFourHourSlot = new SimpleDateFormat(DateFormatter.DESIRED_DATE_FORMAT_SLOT_SERVER);
		SimpleDateFormat twelveHourSlot = new SimpleDateFormat(DateFormatter.DESIRED_DATE_FORMAT_SLOT_IN_APP);
		try {
			parsedDate = twelveHourSlot.format(twentyFourHourSlot.parse(stringDate));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// change a.m. and p.m. to AM and PM
		if (parsedDate.contains("a.m.")) {
			parsedDate = parsedDate.replace("a.m.", "AM");
		} else if (parsedDate.contains("p.m.")) {
			parsedDate = parsedDate.replace("p.m.", "PM");
		} else if (parsedDate.contains("am")) {
			parsedDate = parsedDate.replace("am", "AM");
		} else if (parsedDate.contains("pm")) {
			parsedDate = parsedDate.replace("pm", "PM");
		}
		
		return parsedDate;
	}
	
	/**
	 * Date Formatter from UTC into user's current device timezone
	 */
	public static String convertUTCtoCurrent(String stringDate) {
		// Reads a yyyy-MM-dd HH:mm:ss string as UTC and shows the same instant in the device's
		// zone and locale; for example, 10:00:00 UTC on a UTC+5:30 device shows 03:30 PM.
		String parsedDate = "";
		try {
			
			SimpleDateFormat twentyFourHourSlot = new SimpleDateFormat(DateFormatter.DATE_FORMAT_FROM_SERVER);
			twentyFourHourSlot.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = twentyFourHourSlot.parse(stringDate);
			
			SimpleDateFormat twelveHourSlot = new SimpleDateFormat(DESIRED_DATE_TIME_FORMAT_IN_APP);
			
			parsedDate = twelveHourSlot.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// change a.m. and p.m. to AM and PM
		if (parsedDate.contains("a.m.")) {
			parsedDate = parsedDate.replace("a.m.", "AM");
		} else if (parsedDate.contains("p.m.")) {
			parsedDate = parsedDate.replace("p.m.", "PM");
		} else if (parsedDate.contains("am")) {
			parsedDate = parsedDate.replace("am", "AM");
		} else if (parsedDate.contains("pm")) {
			parsedDate = parsedDate.replace("pm", "PM");
		}
		
		return parsedDate;
	}
	
	/**
	 * Date Formatter from device time zone into UTC
	 */
	public static String convertCurrentToUTC(String stringDate) {
		// Inverse of convertUTCtoCurrent for the server pattern: the input is read in the device's
		// zone and written in UTC with the same pattern, so 10:00:00 on a UTC+2 device becomes
		// 08:00:00.
		String parsedDate = "";
		try {
			SimpleDateFormat localFormat = new SimpleDateFormat(DATE_FORMAT_FROM_SERVER);
			Date date = localFormat.parse(stringDate);
			
			SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			parsedDate = utcFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsedDate;
	}
}
