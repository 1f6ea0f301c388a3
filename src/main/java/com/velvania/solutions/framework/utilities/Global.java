/*
 * Shared date patterns: a timestamp with a literal T, and day-month-year for editing.
 */
package com.velvania.solutions.framework.utilities;

public class Global {
	public static final String DATETIMEFORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String EDITDATETIMEFORMAT = "dd-MM-yyyy";
}
