/*
 * Holds what a slot displays: label, icon, click intent, optional label color and a content
 * string. Only content defines equality and hashing, so two values that differ only in label,
 * icon, intent or color compare equal and hash alike. refreshNeeded starts false and is a public
 * flag.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.PendingIntent;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.util.Utils;

/**
 * Value of the slot; equality is based on its content
 */
public class SlotValue {

	public CharSequence label;
	public IconData icon;
	public PendingIntent intent;
	public String content;
	public Integer labelColor;
	public boolean refreshNeeded = false;

	public SlotValue(CharSequence label, IconData image, PendingIntent intent,
			String content, Integer labelColor) {
		this.label = Utils.coalesce(label, "");
		this.icon = image;
		this.intent = intent;
		this.content = content;
		this.labelColor = labelColor;
	}

	@Override
	public int hashCode() {
		return content.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return (o != null && o instanceof SlotValue) ? this.content
				.equals(((SlotValue) o).content) : false;
	}
}
