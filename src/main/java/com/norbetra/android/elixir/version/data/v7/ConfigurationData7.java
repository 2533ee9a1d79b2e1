/*
 * Reads the application's current Configuration once, in the constructor, and turns its fields
 * into display text for a list of property rows. Each enum-like getter compares the raw field with
 * the platform constants it knows and returns a localized label, or the decimal number for a code
 * it does not list. getPropertyItems calls the getters in a fixed order and builds one row per
 * value with a label, value and help text. Several getters here only return null; they are public
 * or protected, so a subclass can override them with real values.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.res.Configuration;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.ConfigurationData;

import java.util.LinkedList;
import java.util.List;

public class ConfigurationData7 implements ConfigurationData {

    /**
     * Supplies the localized labels through getText and is passed to every PropertyItem built in
     * getPropertyItems.
     */
    protected Context context;

    /**
     * Fetched once in the constructor from context.getResources(); every getter reads this stored
     * reference and never queries the resources again.
     */
    protected Configuration configuration;

    public ConfigurationData7(Context context) {
        this.context = context;
        this.configuration = context.getResources().getConfiguration();
    }

    @Override
    public String getLocale() {
        // Locale.toString gives the language_COUNTRY form, for example "en_US"; a null locale
        // would throw NullPointerException here.
        return configuration.locale.toString();
    }

    public String getMcc() {
        // No lookup is done: the code is printed as a plain decimal, so a value of 0 shows as "0".
        return Integer.toString(configuration.mcc);
    }

    public String getMnc() {
        return Integer.toString(configuration.mnc);
    }

    public String getFontScale() {
        // Float.toString keeps the decimal point, so a scale of 1 prints as "1.0".
        return Float.toString(configuration.fontScale);
    }

    /**
     * A switch with no default: the three listed constants return a label, and every other code
     * falls through to the number below.
     */
    public CharSequence getHardKeyboardHidden() {
        switch (configuration.hardKeyboardHidden) {
        case Configuration.HARDKEYBOARDHIDDEN_UNDEFINED:
            return context.getText(R.string.undefined);
        case Configuration.HARDKEYBOARDHIDDEN_NO:
            return context.getText(R.string.boolean_no);
        case Configuration.HARDKEYBOARDHIDDEN_YES:
            return context.getText(R.string.boolean_yes);
        }
        // Fallback for a code not listed above, so a value added by a newer platform still shows,
        // for example as "3", instead of being hidden.
        return Integer.toString(configuration.hardKeyboardHidden);
    }

    /**
     * Three keyboard types and the undefined code get labels; any other code prints as its number
     * after the switch.
     */
    public CharSequence getKeyboard() {
        switch (configuration.keyboard) {
        case Configuration.KEYBOARD_UNDEFINED:
            return context.getText(R.string.undefined);
        case Configuration.KEYBOARD_NOKEYS:
            return context.getText(R.string.configuration_keyboard_nokeys);
        case Configuration.KEYBOARD_QWERTY:
            return context.getText(R.string.configuration_keyboard_qwerty);
        case Configuration.KEYBOARD_12KEY:
            return context.getText(R.string.configuration_keyboard_12key);
        }
        return Integer.toString(configuration.keyboard);
    }

    public CharSequence getKeyboardHidden() {
        switch (configuration.keyboardHidden) {
        case Configuration.KEYBOARDHIDDEN_UNDEFINED:
            return context.getText(R.string.undefined);
        case Configuration.KEYBOARDHIDDEN_NO:
            return context.getText(R.string.boolean_no);
        case Configuration.KEYBOARDHIDDEN_YES:
            return context.getText(R.string.boolean_yes);
        }
        return Integer.toString(configuration.keyboardHidden);
    }

    /**
     * Four navigation kinds and the undefined code get labels; any other code prints as its
     * number.
     */
    public CharSequence getNavigation() {
        switch (configuration.navigation) {
        case Configuration.NAVIGATION_UNDEFINED:
            return context.getText(R.string.undefined);
        case Configuration.NAVIGATION_NONAV:
            return context.getText(R.string.configuration_navigation_nonav);
        case Configuration.NAVIGATION_DPAD:
            return context.getText(R.string.configuration_navigation_dpad);
        case Configuration.NAVIGATION_TRACKBALL:
            return context.getText(R.string.configuration_navigation_trackball);
        case Configuration.NAVIGATION_WHEEL:
            return context.getText(R.string.configuration_navigation_wheel);
        }
        return Integer.toString(configuration.navigation);
    }

    public CharSequence getNavigationHidden() {
        switch (configuration.navigationHidden) {
        case Configuration.NAVIGATIONHIDDEN_UNDEFINED:
            return context.getText(R.string.undefined);
        case Configuration.NAVIGATIONHIDDEN_NO:
            return context.getText(R.string.boolean_no);
        case Configuration.NAVIGATIONHIDDEN_YES:
            return context.getText(R.string.boolean_yes);
        }
        return Integer.toString(configuration.navigationHidden);
    }

    /**
     * Portrait, landscape, square and undefined get labels; any other orientation code is printed
     * as its number.
     */
    public CharSequence getOrientation() {
        switch (configuration.orientation) {
        case Configuration.ORIENTATION_UNDEFINED:
            return context.getText(R.string.undefined);
        case Configuration.ORIENTATION_PORTRAIT:
            return context.getText(R.string.configuration_orientation_portrait);
        case Configuration.ORIENTATION_LANDSCAPE:
            return context.getText(R.string.configuration_orientation_landscape);
        case Configuration.ORIENTATION_SQUARE:
            return context.getText(R.string.configuration_orientation_square);
        }
        return Integer.toString(configuration.orientation);
    }

    /**
     * screenLayout packs several independent fields into one int, so only the long-screen bits are
     * kept before comparing. For example 0x22 & 0x30 gives 0x20 (LONG_YES), which shows the yes
     * label.
     */
    public CharSequence getScreenLayoutLong() {
        int value = configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        switch (value) {
        case Configuration.SCREENLAYOUT_LONG_UNDEFINED:
            return context.getText(R.string.undefined);
        case Configuration.SCREENLAYOUT_LONG_NO:
            return context.getText(R.string.boolean_no);
        case Configuration.SCREENLAYOUT_LONG_YES:
            return context.getText(R.string.boolean_yes);
        }
        return Integer.toString(value);
    }

    @Override
    public CharSequence getScreenLayoutSize() {
        // The size field sits in the low bits (mask 0x0f). For example 0x22 & 0x0f = 2 (NORMAL); a
        // size this switch does not list, such as 4, is returned as "4".
        int value = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (value) {
        case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
            return context.getText(R.string.undefined);
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            return context.getText(R.string.configuration_screensize_small);
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            return context.getText(R.string.configuration_screensize_normal);
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            return context.getText(R.string.configuration_screensize_large);
        }
        return Integer.toString(value);
    }

    /**
     * No-touch, stylus, finger and undefined get labels; any other touchscreen code prints as its
     * number.
     */
    public CharSequence getTouchscreen() {
        switch (configuration.touchscreen) {
        case Configuration.TOUCHSCREEN_UNDEFINED:
            return context.getText(R.string.undefined);
        case Configuration.TOUCHSCREEN_NOTOUCH:
            return context.getText(R.string.configuration_touchscreen_notouch);
        case Configuration.TOUCHSCREEN_STYLUS:
            return context.getText(R.string.configuration_touchscreen_stylus);
        case Configuration.TOUCHSCREEN_FINGER:
            return context.getText(R.string.configuration_touchscreen_finger);
        }
        return Integer.toString(configuration.touchscreen);
    }

    /**
     * Returns null here; getPropertyItems passes the value on to the row unchanged.
     */
    public CharSequence getUiNight() {
        return null;
    }

    public CharSequence getUiType() {
        return null;
    }

    protected CharSequence getScreenWidth() {
        return null;
    }

    protected CharSequence getScreenHeight() {
        return null;
    }

    /**
     * Like the screen width and height getters above, this returns null and its row receives a
     * null value.
     */
    protected CharSequence getSmallestScreenSize() {
        return null;
    }

    @Override
    public List<PropertyItem> getPropertyItems() {
        // The order of the calls below is the order of the rows. A LinkedList is used because rows
        // are only ever appended.
        List<PropertyItem> result = new LinkedList<PropertyItem>();
        new PropertyItem(context, R.string.configuration_locale).value(getLocale()).help(R.string.configuration_locale_help).add(result);
        new PropertyItem(context, R.string.configuration_mcc).value(getMcc()).help(R.string.configuration_mcc_help).add(result);
        new PropertyItem(context, R.string.configuration_mnc).value(getMnc()).help(R.string.configuration_mnc_help).add(result);
        new PropertyItem(context, R.string.configuration_fontscale).value(getFontScale()).help(R.string.configuration_fontscale_help).add(result);
        new PropertyItem(context, R.string.configuration_hardkeyboard_hidden).value(getHardKeyboardHidden()).help(R.string.configuration_hardkeyboard_hidden_help).add(
                result);
        new PropertyItem(context, R.string.configuration_keyboard).value(getKeyboard()).help(R.string.configuration_keyboard_help).add(result);
        new PropertyItem(context, R.string.configuration_keyboard_hidden).value(getKeyboardHidden()).help(R.string.configuration_keyboard_hidden_help).add(
                result);
        new PropertyItem(context, R.string.configuration_navigation).value(getNavigation()).help(R.string.configuration_navigation_help).add(result);
        new PropertyItem(context, R.string.configuration_navigation_hidden).value(getNavigationHidden()).help(R.string.configuration_navigation_hidden_help).add(
                result);
        new PropertyItem(context, R.string.configuration_orientation).value(getOrientation()).help(R.string.configuration_orientation_help).add(result);
        // The screen-layout row shows only the size part of screenLayout, not the long-screen
        // part.
        new PropertyItem(context, R.string.configuration_screenlayout).value(getScreenLayoutSize()).help(R.string.configuration_screenlayout_help).add(
                result);
        new PropertyItem(context, R.string.configuration_screenwidth).value(getScreenWidth()).help(R.string.configuration_screenwidth_help).add(result);
        new PropertyItem(context, R.string.configuration_screenheight).value(getScreenHeight()).help(R.string.configuration_screenheight_help).add(result);
        new PropertyItem(context, R.string.configuration_smallest_screenwidth).value(getSmallestScreenSize()).help(
                R.string.configuration_smallest_screenwidth_help).add(result);
        new PropertyItem(context, R.string.configuration_touchscreen).value(getTouchscreen()).help(R.string.configuration_touchscreen_help).add(result);
        // The night-mode and UI-type rows get no help resource, unlike the rows above.
        new PropertyItem(context, R.string.configuration_ui_night).value(getUiNight()).add(result);
        new PropertyItem(context, R.string.configuration_ui_type).value(getUiType()).add(result);
        return result;
    }

}
