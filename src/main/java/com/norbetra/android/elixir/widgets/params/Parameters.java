/*
 * Keeps an ordered list of Parameter objects and moves it as a whole through either an Android
 * Parcel or the Stringizable reader and writer. On both paths the list is written and read in one
 * call, so each element goes through its own creator and comes back in the same order. Lookups
 * work by position or by key. The counting and flag queries walk the list through this class's own
 * iterator.
 */
package com.norbetra.android.elixir.widgets.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Parameters implements Parcelable, Stringizable, Iterable<Parameter<?>> {

	public static final Parcelable.Creator<Parameters> CREATOR = new Parcelable.Creator<Parameters>() {

		@Override
		public Parameters createFromParcel(Parcel source) {
			return new Parameters(source);
		}

		@Override
		public Parameters[] newArray(int size) {
			return new Parameters[size];
		}
	};

	public static final Stringizable.Creator<Parameters> SCREATOR = new Stringizable.Creator<Parameters>() {
		@Override
		public Parameters createFromReader(StringizableReader source) {
			return new Parameters(source);
		}

		@Override
		public Parameters[] newArray(int size) {
			return new Parameters[size];
		}
	};

	/**
	 * LinkedList keeps insertion order, and that is the order written out and read back.
	 * getParameter(int) has to walk the list to reach an index.
	 */
	protected List<Parameter<?>> parameters = new LinkedList<Parameter<?>>();

	public Parameters() {
	}

	protected Parameters(Parcel in) {
		// Fills the field's already-created empty list. This class's loader is passed so the
		// element classes can be resolved while reading.
		in.readList(parameters, Parameters.class.getClassLoader());
	}

	protected Parameters(StringizableReader in) {
		in.readList(parameters, Parameters.class.getClassLoader());
	}

	public Parameters(Parameter<?>... parameters) {
		for (Parameter<?> parameter : parameters)
			addParameter(parameter);
	}

	public void addParameter(Parameter<?> parameter) {
		parameters.add(parameter);
	}

	public Parameter<?> getParameter(int index) {
		return parameters.get(index);
	}

	/**
	 * A linear scan that returns the first match. With duplicate keys, later entries are never
	 * returned, and no match gives null.
	 */
	public Parameter<?> getParameter(String key) {
		for (Parameter<?> parameter : parameters)
			if (parameter.key.equals(key))
				return parameter;
		return null;
	}

	public int getSize() {
		return parameters.size();
	}

	/**
	 * Counts only the parameters whose type field equals the given value exactly; an empty list
	 * gives 0.
	 */
	public int getSize(int type) {
		int count = 0;
		for (Parameter<?> param : this)
			if (param.type == type)
				count++;
		return count;
	}

	/**
	 * True as soon as one parameter is mandatory or mandatory-not-changeable. An empty list gives
	 * false.
	 */
	public boolean hasMandatory() {
		for (Parameter<?> param : this)
			if (param.isMandatory() || param.isMandatoryNotChangeable())
				return true;
		return false;
	}

	/**
	 * Mandatory-not-changeable alone does not count here, unlike in hasMandatory. A list holding
	 * only such parameters gives false.
	 */
	public boolean hasChangable() {
		for (Parameter<?> param : this)
			if (param.isMandatory() || param.isOptional())
				return true;
		return false;
	}

	@Override
	public String toString() {
		return parameters.toString();
	}

	@Override
	public Iterator<Parameter<?>> iterator() {
		return parameters.iterator();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay symmetric with the Parcel constructor, which reads the list back with
		// readList.
		dest.writeList(parameters);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeList(parameters);
	}

}
