package com.norbetra.android.elixir.util;

/**
 * The app's name for com.norbetra.android.util.PreferencesUtil: its callers reach the same static
 * members (and PreferencesFilter) through this class.
 */
public class PreferencesUtil extends com.norbetra.android.util.PreferencesUtil {

}
