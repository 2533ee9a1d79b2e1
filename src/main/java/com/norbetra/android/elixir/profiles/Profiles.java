/*
 * Keeps the saved profiles and their widget actions in memory and persists them as a properties
 * file. The constructor loads from the internal profiles folder and falls back to a copy on
 * external storage. Each changing method updates the list and the id map together, re-sorts, and
 * calls store, which writes the internal file and, when external storage is writable, a copy
 * there. Load and store failures go to Utils.handleError and are not thrown.
 */
package com.norbetra.android.elixir.profiles;

import android.content.Context;

import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Profiles {

    private static String FOLDER_NAME = "profiles";
    private static String FILE_NAME = "profiles.props";

    protected Context context;
    /**
     * Both collections hold the same Profile objects; the list keeps Profile's natural order and
     * the map gives lookup by id, so every change must update both.
     */
    protected ArrayList<Profile> profiles = new ArrayList<Profile>();
    protected Map<Integer, Profile> profileForId = new HashMap<Integer, Profile>();

    public Profiles(Context context) {
        this.context = context;
        load();
    }

    public boolean isEmpty() {
        return profiles.isEmpty();
    }

    /**
     * Returns the live list, so changes made through it bypass the map, sorting and store.
     */
    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public Profile getProfile(int id) {
        return profileForId.get(id);
    }

    /**
     * Linear scan that returns the first profile with an equal name, or null when none matches.
     */
    public Profile getProfile(String name) {
        Profile profile = null;
        for (Profile pro : profiles) {
            if (pro.name.equals(name)) {
                profile = pro;
                break;
            }
        }
        return profile;
    }

    public int addProfile(String name) {
        // Use the lowest free id
        int id = 0;
        while (profileForId.containsKey(id))
            id++;

        Profile profile = new Profile(id, name);
        profiles.add(profile);
        profileForId.put(profile.id, profile);

        Collections.sort(profiles);

        store();

        return id;
    }

    public void setProfile(int id, String name) {
        Profile profile = profileForId.get(id);
        if (profile != null) {
            profile.name = name;

            // A rename can move the profile in name-based order, so the list is sorted again
            // before saving.
            Collections.sort(profiles);

            store();
        }
    }

    public void deleteProfile(int id) {
        Profile profile = profileForId.get(id);
        if (profile != null) {
            profiles.remove(profile);
            profileForId.remove(id);

            store();
        }
    }

    public void addAction(int profileId, WidgetAction action) {
        Profile profile = getProfile(profileId);
        // profileId must name an existing profile; otherwise getProfile returns null and this line
        // throws NullPointerException.
        profile.actions.add(action);

        sortActions(profile);

        store();
    }

    public void removeAction(int profileId, WidgetAction action) {
        Profile profile = getProfile(profileId);
        // List.remove drops only the first action equal to the argument.
        profile.actions.remove(action);

        store();
    }

    private void load() {
        try {
            File file = new File(IOUtil.getInternalDirectory(context, FOLDER_NAME), FILE_NAME);
            // The external copy is read only when no internal file exists, so the internal file
            // always wins.
            if (!file.exists())
                file = new File(IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", FOLDER_NAME, false),
                        FILE_NAME);

            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                Properties props = new Properties();
                try {
                    props.load(fis);
                } finally {
                    fis.close();
                }

                // Keys have the form "<id>.name" or "<id>.action.<index>"
                for (Object keyO : props.keySet()) {
                    String key = (String) keyO;

                    int index = key.indexOf(".");
                    if (index != -1) {
                        // "3.action.2" gives id 3 and parameter "action.2"; a prefix that isn't a
                        // number throws NumberFormatException, which ends the loop, and the
                        // profiles read so far stay in memory.
                        int id = Integer.parseInt(key.substring(0, index));
                        String parameter = key.substring(index + 1);
                        String value = props.getProperty(key);
                        Profile profile = profileForId.get(id);
                        // Properties keys come back in no fixed order, so a profile is created
                        // from whichever of its keys comes first and its name may be filled in
                        // later.
                        if (profile == null) {
                            profile = new Profile(id);
                            profiles.add(profile);
                            profileForId.put(id, profile);
                        }

                        if (parameter.equals("name")) {
                            profile.name = value;
                        } else if (parameter.startsWith("action.")) {
                            WidgetAction action = (WidgetAction) StringizableReader.readStringizable(value,
                                    WidgetAction.class.getClassLoader());
                            // The index in the key is ignored; action order comes from sortActions
                            // after all keys are read.
                            profile.actions.add(action);
                        }
                    }
                }

                // Sorting restores a stable order that the hash-based key iteration does not give.
                Collections.sort(profiles);
                for (Profile profile : profiles)
                    sortActions(profile);

            }
        } catch (Throwable t) {
            Utils.handleError(context, t, true, false);
        }
    }

    private void sortActions(Profile profile) {
        Collections.sort(profile.actions, new Comparator<WidgetAction>() {

            @Override
            public int compare(WidgetAction wa1, WidgetAction wa2) {
                // Compares label text resolved through the context, with case-sensitive
                // String.compareTo, so "Wifi" sorts before "bluetooth".
                return wa1.getLabel().getText(context).toString().compareTo(wa2.getLabel().getText(context).toString());
            }
        });
    }

    public void store() {
        Properties props = new Properties();

        for (Profile profile : profiles) {
            props.setProperty(profile.id + ".name", profile.name);

            // Numbering starts at 1 and follows the current action order, so labels "B" and "A"
            // already sorted become action.1 = A and action.2 = B.
            int index = 1;
            for (WidgetAction action : profile.actions) {
                props.setProperty(profile.id + ".action." + index, StringizableWriter.toString(action));
                index++;
            }

        }

        try {
            File file = new File(IOUtil.getInternalDirectory(context, FOLDER_NAME), FILE_NAME);
            IOUtil.saveProps(props, file);

            // The external copy is skipped when external storage can't be written; the internal
            // file has already been saved by then.
            if (IOUtils.canSaveExternalFile()) {
                File folder = IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", FOLDER_NAME, true);
                if (folder.exists()) {
                    File externalFile = new File(folder, FILE_NAME);
                    IOUtil.saveProps(props, externalFile);
                } else
                    Utils.logW("Folder can't created: " + folder.getAbsolutePath());
            }
        } catch (Throwable t) {
            Utils.handleError(context, t, true, false);
        }
    }

}
