/*
 * Shows the current clipboard's label, MIME types and first text item, and lets the user replace
 * the clipboard text. refreshData reads a ClipData from the ClipboardApi given to the constructor.
 * refreshView pushes the values into the view built by getView and hides empty rows. A click on
 * the view opens a text dialog whose result is written back through the same API.
 */
package com.norbetra.android.elixir.information.software;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
import com.norbetra.android.elixir.version.api.ClipboardApi;
import com.norbetra.android.elixir.version.data.ClipData;
import com.norbetra.android.util.Utils;

import java.util.List;

public class ClipboardInfo extends SoftwareInfo {

	protected CharSequence label;
	protected CharSequence mimeTypes;
	protected CharSequence content;
	protected ClipboardView view;

	protected ClipboardApi api;

	public ClipboardInfo(ActivityExt activity, ClipboardApi api) {
		super(activity);
		this.api = api;
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_software_clipboard);
	}

	@Override
	public View getView() {
		view = new ClipboardView();
		return view;
	}

	@Override
	public void refreshData() {
		ClipData clipData = api.getClipboardContent();
		// When no clip data is returned, the previous values are kept.
		if (clipData != null) {
			label = clipData.getLabel();
			mimeTypes = Utils.toString(clipData.getMimeTypes(), ", ");
			List<CharSequence> items = clipData.getItems();
			// Only the first item is shown; with no items the old content stays.
			if (items.size() > 0)
				content = items.get(0);
		}
	}

	@Override
	public void refreshView() {
		// The label and MIME rows collapse to GONE when their text is empty, while the content row
		// is always visible.
		view.labelRow.setVisibility(Utils.isEmpty(label) ? View.GONE : View.VISIBLE);
		setValue(view.label, label);
		view.mimeTypesRow.setVisibility(Utils.isEmpty(mimeTypes) ? View.GONE
				: View.VISIBLE);
		setValue(view.mimeTypes, mimeTypes);

		setValue(view.content, content);
	}

	/**
	 * Returns null, as no property tabs are built for the clipboard.
	 */
	@Override
	public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		return null;
	}

	public class ClipboardView extends LinearLayout {
		protected View labelRow;
		protected TextView label;
		protected View mimeTypesRow;
		protected TextView mimeTypes;
		protected TextView content;

		public ClipboardView() {
			super(activity);

			LayoutInflater inflater = LayoutInflater.from(activity);
			inflater.inflate(R.layout.item_info_software_clipboard, this, true);

			labelRow = findViewById(R.id.label_row);
			label = (TextView) findViewById(R.id.label);
			mimeTypesRow = findViewById(R.id.mimetypes_row);
			mimeTypes = (TextView) findViewById(R.id.mimetypes);

			content = (TextView) findViewById(R.id.content);

			this.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						// The dialog starts from the stored content. A changed text goes to the
						// clipboard and straight into the content view, while the content field
						// keeps its old value until refreshData reads the clipboard again.
						EnterTextDialog.showEnterTextDialog(activity,
								activity.getText(R.string.info_software_clipboard), ClipboardInfo.this.content, true,
								new EnterTextDialog.EnterTextListener() {
									public void textChanged(String text) {
										api.setClipboardContent(text);
										setValue(view.content, text);
									}
								});
					} catch (Throwable t) {
						Utils.handleError(activity, t, true, true);
					}
				}
			});

		}
	}

}
