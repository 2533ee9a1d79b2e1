/*
 * Makes a new ToggleTask for each context from a fixed name and toggle, so every run starts with
 * no preset state and no vibration.
 */
package com.norbetra.android.elixir.action.tasks;

import android.content.Context;

import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.ui.task.AsyncTaskFactory;

public class ToggleTaskFactory implements AsyncTaskFactory<Void, Void, String> {

	protected String name;
	protected Toggle toggle;
	
	public ToggleTaskFactory(String name, Toggle toggle) {
		this.name = name;
		this.toggle = toggle;
	}
	
	@Override
	public ToggleTask newInstance(Context context) {
		return new ToggleTask(context, name, toggle);
	}

}
