/*
 * Holds a label's id and name; the name serves both as display text, through toString, and as the
 * sort key.
 */
package com.norbetra.android.elixir.applications;

/**
 * A user-defined label for applications. Sorting is case-insensitive by name.
 */
public class ApplicationLabel implements Comparable<ApplicationLabel> {

	protected int id;
	protected String name;

	public ApplicationLabel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(ApplicationLabel another) {
		// Throws NullPointerException when either name is null; names differing only in case
		// compare as 0.
		return this.name.compareToIgnoreCase(another.name);
	}

}
