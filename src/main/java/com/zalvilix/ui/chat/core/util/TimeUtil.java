/*
 * Turns millisecond timestamps into short chat labels, measured from local midnight today. Today
 * gives the clock time, the 24 hours before it give the "yesterday" string, the 7 days before that
 * give a weekday string, and anything older gives month/day/year. genFullTime uses the same day
 * label and always appends the clock time. The two string entry points parse their input first and
 * then feed the millisecond variants.
 */
package com.zalvilix.ui.chat.core.util;

import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.lib.ResString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * get day time
	 * 
	 * @return string time
	 */

	public static String genBriefTime2(String str) {
		// A non-numeric string is caught and logged, leaving the empty result.
		String time = "";
		try {
			time = genBriefTime(Long.parseLong(str));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String genBriefTime(long millis) {
		String time = "";
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);

		Calendar now = Calendar.getInstance();
		// Moves now to 00:00:00 today in the default time zone; the comparisons below measure
		// distance from that instant.
		now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0);

		if (millis - now.getTimeInMillis() > 0) {
			// The hour is 24-hour and unpadded, with " AM" added only before noon: 9:05 gives
			// "9:05 AM" and 14:30 gives "14:30".
			time = c.get(Calendar.HOUR_OF_DAY) + "";
			if (c.get(Calendar.MINUTE) < 10) {
				time = time + ":0" + c.get(Calendar.MINUTE);
			} else {
				time = time + ":" + c.get(Calendar.MINUTE);
			}
			if (c.get(Calendar.HOUR_OF_DAY) < 12) {
				time = time + " AM";
			}

			// 昨天
		} else if (now.getTimeInMillis() - millis < 86400000) {
			time = ResUtil.getString(ResString.getString_wm_yesterday());
			// 最近一周
		} else if (now.getTimeInMillis() - millis < 604800000) {
			// The weekday label comes from the resource "wm_sdayofweek" plus Calendar.DAY_OF_WEEK,
			// which runs from 1 for Sunday to 7 for Saturday.
			time = ResUtil.getString(AppUtil.getIdByName(LoginManager.applicationContext, "string", "wm_sdayofweek"
					+ c.get(Calendar.DAY_OF_WEEK)));
			// 日期
		} else {
			// MONTH is zero-based, hence the +1: 5 March 2015 prints as "3/5/2015".
			time = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);
		}
		return time;
	}

	public static String genFullTime(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		String time = "";

		Calendar now = Calendar.getInstance();
		now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0);
		if (millis - now.getTimeInMillis() <= 0) {
			// 昨天
			if (now.getTimeInMillis() - millis < 86400000) {
				time = LoginManager.applicationContext.getString(ResString.getString_wm_yesterday());
				// 最近一周
			} else if (now.getTimeInMillis() - millis < 604800000) {
				time = LoginManager.applicationContext.getString(AppUtil.getIdByName(
						LoginManager.applicationContext, "string", "wm_sdayofweek" + c.get(Calendar.DAY_OF_WEEK)));
				// 日期
			} else {
				time = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);
			}
		}

		// For today the date part is empty, so the result starts with this space, e.g. " 9:05 AM";
		// older times read like "3/5/2015 14:30".
		time = time + " " + c.get(Calendar.HOUR_OF_DAY);
		if (c.get(Calendar.MINUTE) < 10) {
			time = time + ":0" + c.get(Calendar.MINUTE);
		} else {
			time = time + ":" + c.get(Calendar.MINUTE);
		}

		if (c.get(Calendar.HOUR_OF_DAY) < 12) {
			time = time + " AM";
		}
		return time;
	}

	// "Mon Jan 19 19:22:29 PST 2015"

	public static SimpleDateFormat sdf;

	public static String getTimeFromDateString(String dateString) {
		try {
			if (sdf == null) {
				// The pattern matches strings like the sample above, and the English locale lets
				// day and month names parse whatever the device language. The formatter is created
				// once and then shared.
				sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
			}
			Date date = sdf.parse(dateString);
			return genFullTime(date.getTime());
		} catch (Exception e) {
			// Input that fails to parse is returned unchanged.
			return dateString;
		}

	}
}
