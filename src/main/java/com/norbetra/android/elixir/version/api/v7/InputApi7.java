/*
 * Reports input information. No input devices are listed, but the label of the current input
 * method is looked up, and it and the selector visibility are packed into PropertyItem rows.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.api.InputApi;
import com.norbetra.android.elixir.version.data.InputDeviceData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class InputApi7 implements InputApi {
	
	protected Context context;
	protected InputMethodManager manager;

	public InputApi7(Context context) {
		super();
		this.context = context;
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * True even though getNumberOfDevices is 0 and getInputDevices is empty.
	 */
	public boolean isDataAvailable() {
		return true;
	}

	public int getNumberOfDevices() {
		return 0;
	}
	
	public List<InputDeviceData> getInputDevices() {
		return new LinkedList<InputDeviceData>();
	}

	/**
	 * Null here; because it is protected, a subclass can supply the value that getPropertyItems
	 * shows.
	 */
	protected CharSequence getInputMethodSelectorVisibility() {
		return null;
	}
	
	public CharSequence getCurrentInputMethod() {
		// The secure setting holds the id of the default method. Its label is returned only if the
		// id matches an enabled method. Otherwise the result is null, as it also is when the
		// setting is unset or empty.
		String currentId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		if (Utils.notEmpty(currentId)) {
			List<InputMethodInfo> enabledMethods = manager.getEnabledInputMethodList();
			for (InputMethodInfo enabledMethod: enabledMethods) {
				if (currentId.equals(enabledMethod.getId()))
					return enabledMethod.loadLabel(context.getPackageManager());
			}
		}
		return null;
	}
	
	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		
		new PropertyItem(context, R.string.input_input_method).setLong()
				.value(getCurrentInputMethod())
				.add(result);
		
		// The help text is attached even when the visibility value is null.
		new PropertyItem(context, R.string.input_input_method_selector_visibility)
				.value(getInputMethodSelectorVisibility())
				.help(R.string.input_input_method_selector_visibility_help)
				.add(result);
			
		return result;
	}
	
}
