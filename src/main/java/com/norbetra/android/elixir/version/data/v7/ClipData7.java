/*
 * Holds a label, a list of MIME type strings and a list of text items; the text constructor adds a
 * non-null argument as the single item. Getters return the internal lists themselves, so caller
 * edits change this object.
 */
package com.norbetra.android.elixir.version.data.v7;

import com.norbetra.android.elixir.version.data.ClipData;

import java.util.LinkedList;
import java.util.List;

public class ClipData7 implements ClipData {

	protected CharSequence label;
	protected List<String> mimeTypes = new LinkedList<String>();
	protected List<CharSequence> items = new LinkedList<CharSequence>();
	
	public ClipData7(CharSequence text) {
		super();
		if (text != null)
			items.add(text);
	}

	public ClipData7() {
		super();
	}
	
	@Override
	public CharSequence getLabel() {
		return label;
	}

	@Override
	public List<String> getMimeTypes() {
		return mimeTypes;
	}

	@Override
	public List<CharSequence> getItems() {
		return items;
	}

}
