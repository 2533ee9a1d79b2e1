/*
 * Shared ARGB color ints for dark and light backgrounds and text. Every value has full alpha 0xff.
 */
package com.norbetra.android.elixir.util;

public class Constants {

	public static int BGCOLOR_DARK_DARK = 0xff000000;
	public static int BGCOLOR_DARK_LIGHT = 0xff222222;

	public static int BGCOLOR_LIGHT_LIGHT = 0xffffffff;
	public static int BGCOLOR_LIGHT_DARK = 0xffeeeeee;

	public static int TEXTCOLOR_WHITE = 0xffffffff;
	
	public static int TEXTCOLOR_BLUE = 0xff8ec4aa;
	public static int TEXTCOLOR_GREEN = 0xffc4c28c;
	public static int TEXTCOLOR_RED = 0xffe6a06f;
	public static int TEXTCOLOR_GRAY = 0xff888888;

}
