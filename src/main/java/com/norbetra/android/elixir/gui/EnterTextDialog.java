package com.norbetra.android.elixir.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.norbetra.android.elixir.R;
import com.norbetra.android.util.Utils;

/**
 * Asks for a text. With allowEmpty false an empty text is not passed to the listener, so names and
 * codes are never set empty; filters and searches are cleared with an empty text.
 */
public class EnterTextDialog {

	public static interface EnterTextListener {
		public void textChanged(String text);
	}

	public static void showEnterTextDialog(Context context, int title, CharSequence text, boolean allowEmpty,
			EnterTextListener listener) {
		showEnterTextDialog(context, context.getText(title), text, allowEmpty, listener);
	}

	public static void showEnterTextDialog(Context context, CharSequence title, CharSequence text,
			final boolean allowEmpty, final EnterTextListener listener) {
		final EditText edit = new EditText(context);
		if (text != null) {
			edit.setText(text);
			edit.setSelection(edit.getText().length());
		}

		new AlertDialog.Builder(context).setTitle(title).setView(edit)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = edit.getText().toString();
						if (allowEmpty || Utils.notEmpty(value))
							listener.textChanged(value);
					}
				}).setNegativeButton(R.string.button_cancel, null).show();
	}

}
