/*
 * Unicode symbol constants plus number formatting through DecimalFormat.
 */
package com.norbetra.android.util;

import java.text.DecimalFormat;

public class StringUtils {

	public static char MICRO = (char) 0x00B5;
	public static char CELSIUS = (char) 0x2103;
	public static char DEGREE = (char) 0x00B0;
	public static char SUPERSCRIPT_2 = (char) 0x00B2;

	/**
	 * A value of 2 builds the pattern "#0.##", so 3.14159 gives "3.14"; 0 or less gives "#0" and a
	 * whole number.
	 */
	public static String formatNumber(double value, int maxDigitsAfterPoint) {
		StringBuilder pattern = new StringBuilder("#0");
		if (maxDigitsAfterPoint > 0) {
			pattern.append(".");
			for (int i = 0; i < maxDigitsAfterPoint; i++)
				pattern.append("#");
		}
		DecimalFormat df = new DecimalFormat(pattern.toString());
		return df.format(value);
	}

}
