/*
 * Keeps the stored volume profiles as a list sorted by name plus an index by id, loading them from
 * a properties file when built from a Context. Loading prefers a newer copy in external storage,
 * and with no file it migrates names and volumes kept in preferences. addProfile, deleteProfile
 * and save write no file. save broadcasts an intent carrying the whole set and a timestamp, and
 * store(timestamp) writes the properties file to internal storage and, when possible, to external
 * storage. The Parcel and reader constructors rebuild only the list and the index.
 */
package com.norbetra.android.elixir.volume;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class VolumeProfiles implements Parcelable, Stringizable {

	/**
	 * Must stay in step with profileForId; add and delete update both.
	 */
	protected ArrayList<VolumeProfile> profiles = new ArrayList<VolumeProfile>();
	protected Map<Integer, VolumeProfile> profileForId = new HashMap<Integer, VolumeProfile>();
	/**
	 * Set only by the Context constructor. Instances rebuilt from a Parcel or a reader have it
	 * null, so it must be assigned before save or store is called.
	 */
	public Context context;

	public VolumeProfiles(Context context) {
		super();
		this.context = context;
		load();
	}

	protected VolumeProfiles(Parcel in) {
		in.readList(profiles, VolumeProfile.class.getClassLoader());
		// Only the list is serialized, so the id index is rebuilt from it.
		for (VolumeProfile profile : profiles)
			profileForId.put(profile.getId(), profile);
	}

	protected VolumeProfiles(StringizableReader in) {
		in.readList(profiles, VolumeProfile.class.getClassLoader());
		for (VolumeProfile profile : profiles)
			profileForId.put(profile.getId(), profile);
	}

	public boolean isEmpty() {
		return profiles.isEmpty();
	}

	public ArrayList<VolumeProfile> getProfiles() {
		return profiles;
	}

	public VolumeProfile getProfile(int id) {
		return profileForId.get(id);
	}

	/**
	 * Case-sensitive match on the first profile in list order; returns null when no profile has
	 * that name.
	 */
	public VolumeProfile getProfile(String name) {
		VolumeProfile result = null;
		for (VolumeProfile profile : profiles)
			if (profile.name.equals(name)) {
				result = profile;
				break;
			}
		return result;
	}

	/**
	 * Takes the lowest unused id, so with ids 0, 1 and 3 the new profile gets 2. It then re-sorts
	 * the list and broadcasts the change.
	 */
	public VolumeProfile addProfile(String name) {
		// find first id
		int id = 0;
		while (profileForId.get(id) != null)
			id++;

		VolumeProfile profile = new VolumeProfile(id, name);
		profiles.add(profile);
		profileForId.put(id, profile);
		Collections.sort(profiles);

		save();
		
		return profile;
	}

	/**
	 * An unknown id is ignored and nothing is broadcast.
	 */
	public void deleteProfile(int id) {
		VolumeProfile profile = profileForId.get(id);
		if (profile != null) {
			profiles.remove(profile);
			profileForId.remove(id);
			save();
		}
	}

	private static String FOLDER_NAME = "profiles";
	private static String FILE_NAME = "volumes.props";

	private void load() {
		try {
			File file = new File(IOUtil.getInternalDirectory(context, FOLDER_NAME), FILE_NAME);

			Properties props = IOUtil.readProperties(file);
			boolean save = false;

			if (IOUtils.canReadExternalFile()) {
				File externalFile = new File(IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", FOLDER_NAME, false),
						FILE_NAME);
				Properties externalProps = IOUtil.readProperties(externalFile);
				// A missing timestamp counts as 0. The external copy wins when the internal file
				// is absent or older, e.g. 2000 over 1000, and save is then set so the adopted
				// data is broadcast again.
				if ((externalProps != null) && ((props == null) || (Long.parseLong(externalProps.getProperty("timestamp", "0")) > Long
						.parseLong(props.getProperty("timestamp", "0"))))) {

					Utils.logI("Volume profiles is newer in external storage");
					props = externalProps;
					save = true;
				}
			}

			if (props != null) {
				Utils.logI("Volume profiles version: " + props.getProperty("timestamp", "0") + " in " + file.getAbsolutePath());

				// Keys look like "3.name" or "3.volume.2": the part before the first dot is the
				// profile id and the rest is the parameter, so "timestamp", with no dot, is
				// skipped. A profile is created on the first key seen for its id, whatever the key
				// order.
				for (Object okey : props.keySet()) {
					String key = (String) okey;

					int index = key.indexOf(".");
					if (index != -1) {
						int id = Integer.parseInt(key.substring(0, index));
						String parameter = key.substring(index + 1);
						String value = props.getProperty(key);

						VolumeProfile profile = profileForId.get(id);
						if (profile == null) {
							profile = new VolumeProfile(id);
							profiles.add(profile);
							profileForId.put(id, profile);
						}

						if (parameter.equals("name"))
							profile.name = value;

						if (parameter.startsWith("volume.")) {
							// Finds the dot after "volume", so "3.volume.2" gives stream 2.
							int index2 = key.indexOf(".", index + 1);
							int stream = Integer.parseInt(key.substring(index2 + 1));
							profile.setStreamVolume(stream, Integer.parseInt(props.getProperty(key)));
						}
					}
				}
				Collections.sort(profiles);
			} else {
				// With no properties file, names come from a "|"-separated preference. When that
				// preference is empty, a "default" profile is added only if the first stream has a
				// stored default volume.
				List<String> profileNames = new LinkedList<String>();
				String STR_DEFAULT = "default";
				String pref = PreferencesUtil.getString(context, "prefVolumeProfiles", "");
				if (Utils.isEmpty(pref)) {
					StreamData stream = ApiHandler.getAudio(context).getStreamData().get(0);
					if (PreferencesUtil.getInt(context, "prefStreamVolume_" + STR_DEFAULT + "_" + stream.getType(), -1) != -1)
						profileNames.add(STR_DEFAULT);
				} else {
					StringTokenizer st = new StringTokenizer(pref, "|");
					while (st.hasMoreTokens())
						profileNames.add(st.nextToken());
				}

				// Ids are given as 0, 1, 2 in list order, and this branch does not sort. save is
				// set even when no name was found, so an empty set is broadcast.
				int id = 0;
				for (String profileName : profileNames) {
					VolumeProfile profile = new VolumeProfile(id, profileName);
					profiles.add(profile);
					profileForId.put(id, profile);

					for (StreamData stream : ApiHandler.getAudio(context).getStreamData()) {
						int volume = PreferencesUtil.getInt(context, "prefStreamVolume_" + profileName + "_" + stream.getType(),
								-1);
						if (volume != -1)
							profile.setStreamVolume(stream.getType(), volume);
					}

					Utils.logI("Restored volume profile: " + profileName + " " + profile.streamVolumes.size());
					id++;
				}

				save = true;
			}

			if (save)
				save();
		} catch (Throwable t) {
			// Any failure, including a non-numeric key or value, is reported, and whatever was
			// read before it stays loaded.
			Utils.handleError(context, t, true, false);
		}
	}

	public static String ACTION_PROFILE_CHANGED = "com.norbetra.android.elixir.volume.PROFILE_CHANGED";
	public static String EXTRA_PROFILES = "com.norbetra.android.elixir.volume.PROFILES";
	public static String EXTRA_TIMESTAMP = "com.norbetra.android.elixir.volume.TIMESTAMP";

	/**
	 * Writes nothing itself. It sends the set as a Parcelable extra, which carries only the
	 * profile list, together with the current time.
	 */
	public void save() {
		Intent intent = new Intent(ACTION_PROFILE_CHANGED);
		intent.putExtra(EXTRA_PROFILES, this);
		intent.putExtra(EXTRA_TIMESTAMP, System.currentTimeMillis());
		context.sendBroadcast(intent);
	}

	/**
	 * Writes the key format load expects under the given timestamp: "timestamp", then "id.name"
	 * and "id.volume.stream" for each profile.
	 */
	public void store(long timestamp) {
		Properties props = new Properties();
		props.setProperty("timestamp", Long.toString(timestamp));

		for (VolumeProfile profile : profiles) {
			props.setProperty(profile.id + ".name", profile.name);
			for (int stream : profile.streamVolumes.keySet())
				props.setProperty(profile.id + ".volume." + stream, Integer.toString(profile.getStreamVolume(stream)));
		}

		try {
			File file = new File(IOUtil.getInternalDirectory(context, FOLDER_NAME), FILE_NAME);
			IOUtil.saveProps(props, file);
			Utils.logI("Save volume profiles version: " + timestamp + " to " + file.getAbsolutePath());

			// The external copy is written only if the folder exists after the call; otherwise a
			// warning is logged and only the internal file is kept.
			if (IOUtils.canSaveExternalFile()) {
				File folder = IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", FOLDER_NAME, true);
				if (folder.exists()) {
					File file1 = new File(folder, FILE_NAME);
					IOUtil.saveProps(props, file1);
					Utils.logI("Save volume profiles version: " + timestamp + " to " + file1.getAbsolutePath());
				} else
					Utils.logW("Folder can't created: " + folder.getAbsolutePath());

			}
		} catch (Throwable t) {
			// Errors from either write are reported rather than thrown.
			Utils.handleError(context, t, true, false);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the list is written; the context is not carried.
		dest.writeList(profiles);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeList(profiles);
	}

	public static final Parcelable.Creator<VolumeProfiles> CREATOR = new Parcelable.Creator<VolumeProfiles>() {

		@Override
		public VolumeProfiles createFromParcel(Parcel in) {
			return new VolumeProfiles(in);
		}

		@Override
		public VolumeProfiles[] newArray(int size) {
			return new VolumeProfiles[size];
		}
	};

	public static final Stringizable.Creator<VolumeProfiles> SCREATOR = new Stringizable.Creator<VolumeProfiles>() {

		@Override
		public VolumeProfiles createFromReader(StringizableReader in) {
			return new VolumeProfiles(in);
		}

		@Override
		public VolumeProfiles[] newArray(int size) {
			return new VolumeProfiles[size];
		}
	};
	
}
