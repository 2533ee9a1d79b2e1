/*
 * Keeps user-defined labels and records which application packages carry each one, persisted as a
 * properties file. The constructor loads that file on the calling thread. Public methods that
 * change data update the in-memory indexes and then rewrite the whole file through store(). Four
 * structures are kept in step: the sorted label list, the id-to-label map, and two maps that link
 * label ids to package names and package names back to label ids. Loading prefers the internal
 * copy and falls back to the external one; saving writes the internal copy and, when external
 * storage allows it, the external copy as well.
 */
package com.norbetra.android.elixir.applications;

import android.content.Context;

import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class ApplicationLabels {

	private static String FOLDER_NAME = "app-labels";
	private static String FILE_NAME = "labels.props";

	/**
	 * Re-sorted in ApplicationLabel's natural order after each add, rename and load, and holds the
	 * same objects as labelForId.
	 */
	protected ArrayList<ApplicationLabel> labels = new ArrayList<ApplicationLabel>();

	protected Map<Integer, ApplicationLabel> labelForId = new HashMap<Integer, ApplicationLabel>();
	/**
	 * This map and labelsForPackage are the two sides of one relation, so any change to one must
	 * be mirrored in the other.
	 */
	protected Map<Integer, Set<String>> packagesForId = new HashMap<Integer, Set<String>>();

	protected Map<String, Set<Integer>> labelsForPackage = new HashMap<String, Set<Integer>>();

	protected Context context;

	/**
	 * Does file I/O before returning, which is why the activity builds this object inside a
	 * background task.
	 */
	public ApplicationLabels(Context context) {
		this.context = context;
		load();
	}

	public boolean isEmpty() {
		return labels.isEmpty();
	}

	/**
	 * Returns the live list rather than a copy, so later adds, renames and deletes show through
	 * it.
	 */
	public ArrayList<ApplicationLabel> getLabels() {
		return labels;
	}

	public ApplicationLabel getLabel(int id) {
		return labelForId.get(id);
	}

	/**
	 * Linear scan that returns the first exact match, or null; names can repeat because addLabel
	 * does not check for duplicates.
	 */
	public ApplicationLabel getLabel(String name) {
		for (ApplicationLabel label : labels) {
			if (label.getName().equals(name))
				return label;
		}
		return null;
	}

	/**
	 * Returns null, not an empty set, when no package carries this id; getPackageCount turns that
	 * case into 0.
	 */
	public Set<String> getPackages(int id) {
		return packagesForId.get(id);
	}

	public int getPackageCount(int id) {
		Set<String> packages = packagesForId.get(id);
		return packages == null ? 0 : packages.size();
	}

	public boolean hasLabel(String packageName, int id) {
		Set<Integer> ids = labelsForPackage.get(packageName);
		return ids != null && ids.contains(id);
	}

	/**
	 * Ids with no matching label are skipped, such as ids from a packages entry in the file that
	 * has no name entry.
	 */
	public List<ApplicationLabel> getAppLabels(String packageName) {
		List<ApplicationLabel> result = new LinkedList<ApplicationLabel>();
		Set<Integer> ids = labelsForPackage.get(packageName);
		if (ids != null) {
			for (int id : ids) {
				ApplicationLabel label = labelForId.get(id);
				if (label != null)
					result.add(label);
			}
		}
		Collections.sort(result);
		return result;
	}

	public void addLabel(String name) {
		ApplicationLabel label;
		// Use the lowest free id
		for (int id = 0;; id++) {
			label = labelForId.get(id);
			if (label == null) {
				label = new ApplicationLabel(id, name);
				break;
			}
		}
		labels.add(label);
		labelForId.put(label.id, label);
		Collections.sort(labels);
		store();
	}

	/**
	 * Unknown ids are ignored and nothing is saved.
	 */
	public void setLabel(int id, String name) {
		ApplicationLabel label = labelForId.get(id);
		if (label != null) {
			label.name = name;
			Collections.sort(labels);
			store();
		}
	}

	/**
	 * Clears the id from every index, so a later addLabel that reuses this id starts with no
	 * packages.
	 */
	public void deleteLabel(int id) {
		ApplicationLabel label = labelForId.get(id);
		if (label != null) {
			labels.remove(label);
			labelForId.remove(id);
			packagesForId.remove(id);
			for (Set<Integer> labelIds : labelsForPackage.values())
				labelIds.remove(id);
			store();
		}
	}

	public void addLabelToPackage(int id, String packageName) {
		addLabelToPackage(id, packageName, true);
	}

	public void removeLabelFromPackage(int id, String packageName) {
		Set<String> packages = packagesForId.get(id);
		if (packages != null)
			packages.remove(packageName);

		Set<Integer> labelIds = labelsForPackage.get(packageName);
		if (labelIds != null)
			labelIds.remove(id);
		store();
	}

	/**
	 * The store flag lets load() rebuild the indexes without rewriting the file once for every
	 * package token.
	 */
	private void addLabelToPackage(int id, String packageName, boolean store) {
		Set<String> packages = packagesForId.get(id);
		if (packages == null) {
			packages = new HashSet<String>();
			packagesForId.put(id, packages);
		}
		packages.add(packageName);

		Set<Integer> labelIds = labelsForPackage.get(packageName);
		if (labelIds == null) {
			labelIds = new HashSet<Integer>();
			labelsForPackage.put(packageName, labelIds);
		}
		labelIds.add(id);

		if (store)
			store();
	}

	private void load() {
		try {
			File file = new File(IOUtil.getInternalDirectory(context, FOLDER_NAME), FILE_NAME);
			// Falls back to the external copy only when the internal file is missing.
			if (!file.exists())
				file = new File(IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", FOLDER_NAME,
						false), FILE_NAME);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				Properties props = new Properties();
				try {
					props.load(fis);
				} finally {
					fis.close();
				}

				// Keys are "<id>.name" and "<id>.packages"
				for (Object keyObject : props.keySet()) {
					String key = (String) keyObject;
					int index = key.indexOf(".");
					if (index == -1)
						continue;
					// For the key "3.packages" the id is 3 and the parameter is "packages". A
					// non-numeric prefix throws, which ends the loop, but entries already read are
					// kept.
					int id = Integer.parseInt(key.substring(0, index));
					String parameter = key.substring(index + 1);

					String value = props.getProperty(key);
					if (parameter.equals("name")) {
						ApplicationLabel label = labelForId.get(id);
						if (label == null) {
							label = new ApplicationLabel(id, value);
							labels.add(label);
							labelForId.put(id, label);
						} else {
							label.name = value;
						}
					} else if (parameter.equals("packages")) {
						// A value such as "com.a,com.b" yields two packages, and StringTokenizer
						// drops empty tokens.
						StringTokenizer st = new StringTokenizer(value, ",");
						while (st.hasMoreTokens())
							addLabelToPackage(id, st.nextToken(), false);
					}
				}
				Collections.sort(labels);
			}
		} catch (Throwable t) {
			Utils.handleError(context, t, true, false);
		}
	}

	private void store() {
		// Store labels
		Properties props = new Properties();
		// Only labels in the list are written, so package links for ids without a label are
		// dropped, and empty package sets are left out.
		for (ApplicationLabel label : labels) {
			props.setProperty(label.id + ".name", label.name);
			Set<String> packages = packagesForId.get(label.id);
			if (packages != null && !packages.isEmpty())
				props.setProperty(label.id + ".packages", Utils.toString(packages, ","));
		}

		try {
			File file = new File(IOUtil.getInternalDirectory(context, FOLDER_NAME), FILE_NAME);
			IOUtil.saveProps(props, file);

			// The external copy is written second, so a failure on the internal save skips it.
			if (IOUtils.canSaveExternalFile()) {
				file = new File(IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", FOLDER_NAME,
						true), FILE_NAME);
				IOUtil.saveProps(props, file);
			}
		} catch (Throwable t) {
			Utils.handleError(context, t, true, false);
		}
	}
}
