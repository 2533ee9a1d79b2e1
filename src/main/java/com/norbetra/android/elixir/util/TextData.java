/*
 * Holds either literal text or a string resource id and resolves it against a Context when asked.
 * The resource id is used only when a Context is given; an unknown id logs a warning and yields
 * "error", and otherwise null text yields an empty string.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;

import com.norbetra.android.util.Utils;

import java.io.Serializable;

public class TextData implements Serializable {

	private static final long serialVersionUID = 8010182329453772243L;

	protected CharSequence text;
	protected Integer textRes;

	public TextData(CharSequence text) {
		this.text = text;
	}

	public TextData(Integer textRes) {
		this.textRes = textRes;
	}

	public CharSequence getText(Context context) {
		if (textRes != null && context != null) {
			try {
				return context.getText(textRes);
			} catch (Exception e) {
				Utils.logW("Illegal resource id: " + textRes);
				return "error";
			}
		} else {
			return text != null ? text : "";
		}
	}

	public boolean isNull() {
		if ((textRes == null) && (text == null))
			return true;
		return false;
	}

}
