/*
 * Holds one named set of volumes under a numeric id, mapping stream type to volume index. It can
 * be passed as a Parcel or through the Stringizable writer. Both write the id, the name and the
 * map in that order, and the matching constructors read them back in the same order. Profiles sort
 * by name, ignoring case.
 */
package com.norbetra.android.elixir.volume;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

import java.util.HashMap;
import java.util.Map;

public class VolumeProfile implements Comparable<VolumeProfile>, Parcelable, Stringizable {

	protected int id;
	protected String name;
	/**
	 * Maps stream type to volume; a stream that was never set has no entry.
	 */
	protected Map<Integer, Integer> streamVolumes = new HashMap<Integer, Integer>();

	/**
	 * Leaves the name null; the loader fills it in when it reaches the profile's name key.
	 */
	public VolumeProfile(int id) {
		super();
		this.id = id;
	}

	public VolumeProfile(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	/**
	 * Reads in the same order writeToParcel writes, so a change to one side needs the same change
	 * to the other.
	 */
	protected VolumeProfile(Parcel in) {
		id = in.readInt();
		name = in.readString();
		streamVolumes = in.readHashMap(VolumeProfile.class.getClassLoader());
	}

	/**
	 * Same order as writeToWriter.
	 */
	protected VolumeProfile(StringizableReader in) {
		id = in.readInt();
		name = in.readString();
		streamVolumes = in.readHashMap(VolumeProfile.class.getClassLoader());
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setStreamVolume(int stream, int volume) {
		streamVolumes.put(stream, volume);
	}

	/**
	 * Returns null when no volume is stored for the stream, and restoreData then skips that
	 * stream.
	 */
	public Integer getStreamVolume(int stream) {
		return streamVolumes.get(stream);
	}

	/**
	 * Returns the name, which is the text the profile list adapter shows.
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Both names must be non-null; for example, "home" sorts before "Work".
	 */
	@Override
	public int compareTo(VolumeProfile another) {
		return this.name.compareToIgnoreCase(another.name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeMap(streamVolumes);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeMap(streamVolumes);
	}

	public static final Parcelable.Creator<VolumeProfile> CREATOR = new Parcelable.Creator<VolumeProfile>() {

		@Override
		public VolumeProfile createFromParcel(Parcel in) {
			return new VolumeProfile(in);
		}

		@Override
		public VolumeProfile[] newArray(int size) {
			return new VolumeProfile[size];
		}
	};

	public static final Stringizable.Creator<VolumeProfile> SCREATOR = new Stringizable.Creator<VolumeProfile>() {

		@Override
		public VolumeProfile createFromReader(StringizableReader in) {
			return new VolumeProfile(in);
		}

		@Override
		public VolumeProfile[] newArray(int size) {
			return new VolumeProfile[size];
		}
	};

}
