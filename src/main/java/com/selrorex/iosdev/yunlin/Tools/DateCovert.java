/*
 * Turns a millisecond epoch timestamp string into formatted text, with yyyy-MM-dd HH:mm:ss as the
 * default pattern, in the default time zone.
 */
package com.selrorex.iosdev.yunlin.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateCovert {
	
	public static String timeStamp2Date(String timestampString, String formats) {
		if(timestampString==null || timestampString.isEmpty() || timestampString.equals("null"))
			return "";

		String format = "yyyy-MM-dd HH:mm:ss";
		if(!(formats==null || formats.isEmpty())) {
			format = formats;
		}
		// Non-numeric text throws NumberFormatException.
		Date date = new Date(Long.parseLong(timestampString));
		return new SimpleDateFormat(format).format(date);
	}
}
