/*
 * Formats values for display: byte sizes, durations, clock times, temperatures, frequencies and
 * yes/no style booleans, plus list joining and resource lookups with fallbacks. Sizes, durations
 * and frequencies are divided by the unit constants declared below, either choosing one unit or
 * splitting into several. Clock and temperature formats come from preferences through
 * PreferencesUtil, defaulting to 24-hour and Celsius. Several formatters return "-" for missing or
 * zero input, but getSpaceString returns null and "0 B".
 */
package com.norbetra.android.elixir.util;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;

import com.norbetra.android.elixir.R;
import com.norbetra.android.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StringUtil {

	public static void append(StringBuilder builder, CharSequence cs) {
		append(builder, cs, ", ");
	}

	public static void append(StringBuilder builder, CharSequence cs, String separator) {
		// The separator goes only between items, so the first piece gets none; an empty first
		// piece leaves the builder empty, so the next piece gets none either.
		if (builder.length() > 0)
			builder.append(separator);
		builder.append(cs);
	}

	public static String toString(Object obj) {
		return obj == null ? null : obj.toString();
	}
	
	public static String toString(String separator, List<?> values) {
		StringBuilder builder = new StringBuilder();
		for (Object obj : values) {
			// Null elements print as the word null, so [a, null] joined with ";" gives "a;null".
			String str = obj != null ? obj.toString() : "null";
			StringUtil.append(builder, str, separator);
		}
		return builder.toString();
	}

	public static String getWidgetSpaceString(long size, int maxLength) {
		if (size == 0)
			return "-";

		double calculatedSize = size;
		String postfix = "B";
		// Picks the largest unit not above the size; anything under 1 KB stays in bytes.
		if (size >= GB) {
			calculatedSize = size / (double) GB;
			postfix = "GB";
		} else if (size >= MB) {
			calculatedSize = size / (double) MB;
			postfix = "MB";
		} else if (size >= KB) {
			calculatedSize = size / (double) KB;
			postfix = "KB";
		}

		// A fractional value keeps one decimal only if the integer digits, point, one digit and
		// postfix fit maxLength: 1536 bytes is 1.5 KB, and maxLength 5 leaves 5-2-1-1=1, so one
		// decimal is kept, while maxLength 4 leaves 0 and rounds to "2KB".
		if (calculatedSize != (int)calculatedSize) {
			int calculatedSizeLen = Integer.toString((int)calculatedSize).length();
			int remains = maxLength - postfix.length() - calculatedSizeLen - 1;
			if (remains > 0)
				return StringUtils.formatNumber(calculatedSize, 1) + postfix;
		}
		
		return Math.round(calculatedSize) + postfix;
	}
	
	public static String getShortSpaceString(Long bytes, int decimalPlaces) {
		if (bytes == null)
			return "-";

		if (bytes >= GB)
			return StringUtils.formatNumber(bytes / (double) GB, decimalPlaces) + " GB";
		else if (bytes >= MB)
			return StringUtils.formatNumber(bytes / (double) MB, decimalPlaces) + " MB";
		else if (bytes >= KB)
			return StringUtils.formatNumber(bytes / (double) KB, decimalPlaces) + " KB";
		else {
			// Zero shows as a dash, while 1 to 1023 print as whole bytes.
			if (bytes == 0)
				return "-";
			else
				return bytes + " B";
		}
	}

	public static String getSpaceString(Long bytes) {
		if (bytes == null)
			return null;

		StringBuilder result = new StringBuilder();

		// Emits every non-zero unit, largest first, each taking the remainder of the one before:
		// 1049601 bytes (1048576+1024+1) becomes "1 MB 1 KB 1 B".
		long gb = bytes / GB;
		if (gb > 0) {
			result.append(gb).append(" GB ");
			bytes = bytes % GB;
		}

		long mb = bytes / MB;
		if (mb > 0) {
			result.append(mb).append(" MB ");
			bytes = bytes % MB;
		}

		long kb = bytes / KB;
		if (kb > 0) {
			result.append(kb).append(" KB ");
			bytes = bytes % KB;
		}

		// Bytes are written when non-zero or when nothing else was, so 0 gives "0 B".
		if (bytes > 0 || result.length() == 0)
			result.append(bytes).append(" B");

		return result.toString();
	}

	public static String formatDate(Context context, Long time) {
		if (time != null)
			return DateFormat.getLongDateFormat(context).format(new Date(time));
		else
			return "";
	}

	/**
	 * Both preferences store "v1" and "v2"; only their keys tell them apart.
	 */
	public static String TEMPERATURE_PREFERENCE = "temperatureformat";
	public static String TEMPERATURE_CELSIUS = "v1";
	public static String TEMPERATURE_FAHRENHEIT = "v2";

	public static String TIMEFORMAT_PREFERENCE = "timeformat";
	public static String TIMEFORMAT_12H = "v1";
	public static String TIMEFORMAT_24H = "v2";

	public static CharSequence DATE = "MM.dd";
	public static CharSequence TIME_24 = "kk:mm";
	public static CharSequence TIME_12 = "h:mm a";

	/**
	 * Binary units; GB is 2^30 and still fits an int, and callers widen them when dividing.
	 */
	public static int KB = 1024;
	public static int MB = KB * 1024;
	public static int GB = MB * 1024;

	/**
	 * Millisecond durations; DAY is 86,400,000.
	 */
	public static int SEC = 1000;
	public static int MIN = SEC * 60;
	public static int HOUR = MIN * 60;
	public static int DAY = HOUR * 24;

	/**
	 * Decimal steps in hertz, unlike the binary byte units.
	 */
	public static int KHZ = 1000;
	public static int MHZ = KHZ * 1000;
	public static int GHZ = MHZ * 1000;

	public static String getTimeFormat(Context context) {
		return PreferencesUtil.getString(context, TIMEFORMAT_PREFERENCE, TIMEFORMAT_24H);
	}

	public static CharSequence formatTime(Context context, Calendar calendar) {
		if (calendar == null)
			return "-";
		return formatTime(getTimeFormat(context), calendar);
	}

	public static String formatTime(String timeFormat, Calendar calendar) {
		// Only the stored 12-hour value picks the 12-hour pattern; any other string uses the
		// 24-hour one.
		return DateFormat.format(timeFormat.equals(StringUtil.TIMEFORMAT_12H) ? StringUtil.TIME_12
				: StringUtil.TIME_24, calendar).toString();
	}

	public static CharSequence formatTime(Context context, long time) {
		// -1 marks an absent time.
		if (time == -1)
			return "-";
		return formatTime(getTimeFormat(context), time);
	}

	public static CharSequence formatTime(String timeFormat, long time) {
		return DateFormat.format(timeFormat.equals(StringUtil.TIMEFORMAT_12H) ? StringUtil.TIME_12
				: StringUtil.TIME_24, time);
	}

	public static Calendar getNow() {
		Calendar result = Calendar.getInstance();
		result.setTimeInMillis(System.currentTimeMillis());
		return result;
	}

	public static String getTimeoutString(Context context, Long time, boolean forceSeconds,
			boolean forceMillis, boolean longText) {
		// -1 means no timeout and shows the localized never text; null still goes on and becomes
		// "-".
		if (time != null && time == -1)
			return context.getString(R.string.never);
		return getTimeString(context, time, forceSeconds, forceMillis, longText);
	}

	public static String getTimeoutString(Context context, Long time, boolean forceSeconds,
			boolean forceMillis, boolean longText, int maxElements) {
		if (time != null && time == -1)
			return context.getString(R.string.never);
		return getTimeString(context, time, forceSeconds, forceMillis, longText, maxElements);
	}

	public static String getTimeString(Context context, Long time, boolean forceSeconds,
			boolean forceMillis, boolean longText) {
		// Integer.MAX_VALUE removes the cap on how many units are shown.
		return getTimeString(context, time, forceSeconds, forceMillis, longText, Integer.MAX_VALUE);
	}
	
	public static String getTimeString(Context context, Long time, boolean forceSeconds,
			boolean forceMillis, boolean longText, int maxElements) {
		if (time == null || time == 0)
			return "-";

		// Units go largest first; zero units are skipped, and each unit written counts against
		// maxElements. Lower remainders are dropped, not rounded: 90061000 ms is 1 d 1 h 1 m 1 s,
		// so short text gives "1d 1h 1m" without forceSeconds, and "1d 1h" with maxElements 2.
		StringBuilder result = new StringBuilder();
		int element = 0;
		if (element < maxElements && time >= DAY) {
			result.append(time / DAY).append(longText ? " " + context.getText(R.string.day) : "d");
			time = time % DAY;
			element++;
		}

		if (element < maxElements && time >= HOUR) {
			if (result.length() > 0)
				result.append(" ");
			result.append(time / HOUR).append(longText ? " " + context.getText(R.string.hour) : "h");
			time = time % HOUR;
			element++;
		}

		if (element < maxElements && time >= MIN) {
			if (result.length() > 0)
				result.append(" ");
			result.append(time / MIN).append(longText ? " " + context.getText(R.string.minute) : "m");
			time = time % MIN;
			element++;
		}

		// Seconds appear only when forced or when no larger unit was written, so 45000 gives "45s"
		// either way.
		if ((forceSeconds || result.length() == 0) && element < maxElements && time >= SEC) {
			if (result.length() > 0)
				result.append(" ");
			result.append(time / SEC).append(longText ? " " + context.getText(R.string.second) : "s");
			time = time % SEC;
			element++;
		}

		// With nothing written yet this runs regardless of maxElements, so 500 gives "500ms", and
		// maxElements 0 prints the whole value in milliseconds.
		if (((time > 0 && forceMillis) && element < maxElements) || result.length() == 0) {
			if (result.length() > 0)
				result.append(" ");
			result.append(time).append(longText ? " " + context.getText(R.string.millisecond) : "ms");
			element++;
		}

		return result.toString();
	}

	public static String getShortTimeString(Long time, boolean needSeconds, boolean needMillis) {
		if (time == null || time < 0)
			return "-";

		StringBuilder result = new StringBuilder();
		int element = 0;
		// At most two units with no spaces: 3723000 ms (1 h 2 m 3 s) gives "1h2m".
		if (element < 2 && time >= DAY) {
			result.append(time / DAY).append("d");
			time = time % DAY;
			element++;
		}

		if (element < 2 && time >= HOUR) {
			result.append(time / HOUR).append("h");
			time = time % HOUR;
			element++;
		}

		if (element < 2 && time >= MIN) {
			result.append(time / MIN).append("m");
			time = time % MIN;
			element++;
		}

		if ((needSeconds || result.length() == 0) && element < 2 && time >= SEC) {
			result.append(time / SEC).append("s");
			time = time % SEC;
			element++;
		}

		if ((needMillis || result.length() == 0) && element < 2 && time > 0) {
			result.append(time).append("ms");
			element++;
		}

		// Zero arrives here empty, since the millisecond branch needs a positive remainder.
		if (result.length() == 0)
			result.append("0m");

		return result.toString();
	}

	public static String getTemperatureFormat(Context context) {
		return PreferencesUtil.getString(context, TEMPERATURE_PREFERENCE, TEMPERATURE_CELSIUS);
	}

	public static String getTemperatureString(Context context, Float value, int maxLength) {
		if (value == null)
			return "-";

		return getTemperatureString(getTemperatureFormat(context), value, maxLength);
	}

	public static String getTemperatureString(String preference, Float value, int maxLength) {
		if (value == null)
			return "-";

		float calculatedValue = value;
		String postfix = Character.toString(StringUtils.CELSIUS);
		if (preference.equals(TEMPERATURE_FAHRENHEIT)) {
			// Celsius to Fahrenheit, so 21.5 becomes 70.7.
			calculatedValue = (calculatedValue * 1.8F) + 32.0F;
			postfix = StringUtils.DEGREE + "F";
		}

		// Same fit rule as getWidgetSpaceString: 21.5 Celsius with maxLength 5 leaves 5-1-2-1=1
		// and keeps one decimal, while maxLength 4 rounds to 22.
		if (calculatedValue != (int)calculatedValue) {
			int calculatedValueLen = Integer.toString((int)calculatedValue).length();
			int remains = maxLength - postfix.length() - calculatedValueLen - 1;
			if (remains > 0)
				return StringUtils.formatNumber(calculatedValue, 1) + postfix;
		}
			
		return Math.round(calculatedValue) + postfix;
	}

	public static String getFreqString(Long freq, int decimalPlaces) {
		if (freq == null || freq == 0)
			return "-";

		// Thresholds are decimal, so 1500000 Hz divides to 1.5 and takes the MHz suffix.
		if (freq >= GHZ)
			return StringUtils.formatNumber(freq / (double) GHZ, decimalPlaces) + " GHz";
		else if (freq >= MHZ)
			return StringUtils.formatNumber(freq / (double) MHZ, decimalPlaces) + " MHz";
		else if (freq >= KHZ)
			return StringUtils.formatNumber(freq / (double) KHZ, decimalPlaces) + " KHz";
		else
			return freq + " Hz";
	}

	public static String getShortFreqString(Long freq, int decimalPlaces) {
		if (freq == null || freq == 0)
			return "-";

		if (freq >= GHZ)
			return StringUtils.formatNumber(freq / (double) GHZ, decimalPlaces) + "G";
		else if (freq >= MHZ)
			return StringUtils.formatNumber(freq / (double) MHZ, decimalPlaces) + "M";
		else if (freq >= KHZ)
			return StringUtils.formatNumber(freq / (double) KHZ, decimalPlaces) + "K";
		else
			return freq + "Hz";
	}

	public static String getString(Context context, int stringId, String defaultString) {
		try {
			// Any failure, such as an unknown resource id, yields the given default instead of
			// throwing.
			return context.getString(stringId);
		} catch (Throwable e) {
			return defaultString;
		}
	}

	public static CharSequence getText(Context context, int stringId, CharSequence defaultString) {
		try {
			return context.getText(stringId);
		} catch (Throwable e) {
			return defaultString;
		}
	}

	public static CharSequence getBooleanText(Context context, Boolean value, int yesId, int noId,
			String yes, String no) {
		// Null stays null rather than mapping to either answer.
		if (value == null) {
			return null;
		} else {
			try {
				return context.getText(value ? yesId : noId);
			} catch (Throwable e) {
				// The literal strings stand in when the resource lookup fails.
				return value ? yes : no;
			}
		}
	}

	public static CharSequence getYesNoText(Context context, Boolean value) {
		return getBooleanText(context, value, R.string.boolean_yes, R.string.boolean_no, "yes",
				"no");
	}

	public static CharSequence getOnOffText(Context context, Boolean value) {
		return getBooleanText(context, value, R.string.boolean_on, R.string.boolean_off, "on",
				"off");
	}

	public static CharSequence getEnabledDisabledText(Context context, Boolean value) {
		return getBooleanText(context, value, R.string.boolean_enabled, R.string.boolean_disabled,
				"enabled", "disabled");
	}
	
	public static boolean isInteger(String value) {
		// Null, non-numeric or out-of-range input makes parseInt throw, so the result stays false;
		// "3000000000" gives false.
		boolean result = false;
		try {
			Integer.parseInt(value);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	public static String toHtml(String s) {
		// Only line feeds become breaks; carriage returns stay.
		return s == null ? null : s.replaceAll("\n", "<br/>");
	}
	
	public static CharSequence fromHtml(String html) {
		CharSequence result = null;
		try {
			result = Html.fromHtml(html);
		} catch (Throwable e) {
			// If parsing throws, the raw markup is returned with only bold tags removed.
			result = html.replaceAll("<b>", "").replaceAll("</b>", "");
		}
		return result;
	}
}
