package com.norbetra.android.util;

public class MathUtils
{

	/**
	 * @param value
	 * @param total
	 * @return percent value
	 */
	public static int calculatePercent(long value, long total)
	{
		// Rounds to the nearest whole percent, e.g. 1 of 3 gives 33 and 2 of 3 gives 67. Total 0
		// gives -1, and value above total gives more than 100.
		return total != 0 ? Math.round((float) 100 * (float) value / (float) total) : -1;
	}

	/**
	 * A missing value or total gives null.
	 */
	public static Integer calculatePercent(Long value, Long total)
	{
		return value != null && total != null ? calculatePercent(value.longValue(), total.longValue()) : null;
	}

}
