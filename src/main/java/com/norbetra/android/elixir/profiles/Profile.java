package com.norbetra.android.elixir.profiles;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.version.toggle.v7.ProfilesToggle7;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of actions run together. Sorting is case-insensitive by name.
 */
public class Profile implements Comparable<Profile> {

	protected int id;
	protected String name;
	protected List<WidgetAction> actions = new ArrayList<WidgetAction>();

	public Profile(int id) {
		this.id = id;
	}

	public Profile(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<WidgetAction> getActions() {
		return actions;
	}

	/**
	 * Runs every action of the profile, then announces it as "id|name" to the profiles toggle.
	 */
	public void activate(Context context) {
		Utils.logI("Activate profile: " + name);
		for (WidgetAction action : actions)
			action.execute(context, null);

		Intent intent = new Intent(ProfilesToggle7.ACTION);
		intent.putExtra(ProfilesToggle7.EXTRA_SELECTED, id + "|" + name);
		context.sendBroadcast(intent);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(Profile another) {
		return this.name.compareToIgnoreCase(another.name);
	}

}
