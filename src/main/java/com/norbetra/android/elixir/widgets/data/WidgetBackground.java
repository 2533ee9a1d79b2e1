/*
 * Classifies a stored widget background string as one of three kinds and maps the named kind to
 * drawable resources. A string equal to a constant name is a drawable, a string that
 * Integer.parseInt accepts is a colour, and anything else counts as an image. Because
 * isBackgroundImage is built from the other two tests, it is true exactly when both of them fail.
 */
package com.norbetra.android.elixir.widgets.data;

import com.norbetra.android.elixir.R;

public enum WidgetBackground {
	/**
	 * Only the transparent entry has a label resource; every other constant passes null, so
	 * callers of getTextRes must handle null.
	 */
	BG_DRAWABLE_TRANSPARENT(R.drawable.background_transparent, R.string.transparent),
	BG_DRAWABLE_METRO(R.drawable.background_metro, null),
	BG_DRAWABLE_POWER(R.drawable.background_power, null),
	BG_DRAWABLE_SGSBLUE(R.drawable.background_sgsblue, null),
	BG_DRAWABLE_SGSGREY(R.drawable.background_sgsgrey, null),
	BG_DRAWABLE_OLD(R.drawable.background_old_gray, null),
	BG_DRAWABLE_BLACK(R.drawable.background_black, null),
	BG_DRAWABLE_DARK_GRAY(R.drawable.background_dark_gray, null),
	BG_DRAWABLE_GRAY(R.drawable.background_gray, null),
	BG_DRAWABLE_LIGHT_GRAY(R.drawable.background_light_gray, null),
	BG_DRAWABLE_WHITE(R.drawable.background_white, null),
	BG_DRAWABLE_DARK_RED(R.drawable.background_dark_red, null),
	BG_DRAWABLE_RED(R.drawable.background_red, null),
	BG_DRAWABLE_LIGHT_RED(R.drawable.background_light_red, null),
	BG_DRAWABLE_DARK_ORANGE(R.drawable.background_dark_orange, null),
	BG_DRAWABLE_ORANGE(R.drawable.background_orange, null),
	BG_DRAWABLE_LIGHT_ORANGE(R.drawable.background_light_orange, null),
	BG_DRAWABLE_DARK_YELLOW(R.drawable.background_dark_yellow, null),
	BG_DRAWABLE_YELLOW(R.drawable.background_yellow, null),
	BG_DRAWABLE_LIGHT_YELLOW(R.drawable.background_light_yellow, null),
	BG_DRAWABLE_DARK_GREEN(R.drawable.background_dark_green, null),
	BG_DRAWABLE_GREEN(R.drawable.background_green, null),
	BG_DRAWABLE_LIGHT_GREEN(R.drawable.background_light_green, null),
	BG_DRAWABLE_DARK_BLUE(R.drawable.background_dark_blue, null),
	BG_DRAWABLE_BLUE(R.drawable.background_blue, null),
	BG_DRAWABLE_LIGHT_BLUE(R.drawable.background_light_blue, null),
	BG_DRAWABLE_DARK_PURPLE(R.drawable.background_dark_purple, null),
	BG_DRAWABLE_PURPLE(R.drawable.background_purple, null),
	BG_DRAWABLE_LIGHT_PURPLE(R.drawable.background_light_purple, null),

	;

	protected int backgroundRes;

	protected Integer textRes;

	WidgetBackground(int backgroundRes, Integer textRes) {
		this.backgroundRes = backgroundRes;
		this.textRes = textRes;
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	public Integer getTextRes() {
		return textRes;
	}

	/**
	 * Linear search by exact, case-sensitive constant name; an unknown name or null returns null,
	 * since name().equals(null) is false.
	 */
	public static WidgetBackground getByName(String name) {
		for (WidgetBackground wb : WidgetBackground.values()) {
			if (wb.name().equals(name))
				return wb;
		}
		return null;
	}

	public static boolean isBackgroundDrawable(String background) {
		return getByName(background) != null;
	}

	/**
	 * Any string that Integer.parseInt accepts counts as a colour, negatives such as "-1"
	 * included; null or "abc" throws inside the try and yields false.
	 */
	public static boolean isBackgroundColor(String background) {
		try {
			Integer.parseInt(background);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Example: null is neither a constant name nor a parseable number, so it is classified as an
	 * image.
	 */
	public static boolean isBackgroundImage(String background) {
		return !isBackgroundDrawable(background) && !isBackgroundColor(background);
	}

}
