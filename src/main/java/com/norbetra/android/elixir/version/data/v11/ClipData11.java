/*
 * Copies a clipboard clip into the label, MIME type list and item list held by ClipData7.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;

import com.norbetra.android.elixir.version.data.v7.ClipData7;

public class ClipData11 extends ClipData7 {

	public ClipData11(Context context, ClipData clip) {
		ClipDescription description = clip.getDescription();

		// Without a description the label stays unset and no MIME types are added, but the items
		// are still read.
		if (description != null) {
			label = description.getLabel();

			for (int i = 0; i < description.getMimeTypeCount(); i++)
				mimeTypes.add(description.getMimeType(i));
		}

		for (int i = 0; i < clip.getItemCount(); i++) {
			ClipData.Item item = clip.getItemAt(i);
			// coerceToText turns each item into text, whatever its content.
			items.add(item.coerceToText(context));
		}
	}

}
