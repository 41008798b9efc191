package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Stand-in for the connection core's display helpers.
 */
public class Utilities {

	/**
	 * @return a ten digit number as (555) 123-4567; any other input unchanged
	 */
	public static String maskPhoneNumber(String number) {
		if (number != null && number.matches("\\d{10}")) { //$NON-NLS-1$
			return "(" + number.substring(0, 3) + ") " + number.substring(3, 6) + "-" + number.substring(6); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return number;
	}

	/**
	 * @return the seconds as HH:MM:SS
	 */
	public static String parseTime(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60); //$NON-NLS-1$
	}
}
