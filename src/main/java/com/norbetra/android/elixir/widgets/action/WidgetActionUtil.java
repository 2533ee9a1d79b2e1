/*
 * Produces the list of launchable apps as StartApplicationWidgetAction entries, drawing on three
 * sources in turn: a soft reference in memory, a UTF-8 file in the cache directory with one entry
 * per line, and a fresh PackageManager query. getInstalledApplications tries them in that order,
 * and after a query it fills both caches again. clearInstalledApplicationsCache drops both caches,
 * so the next call queries the package manager again.
 */
package com.norbetra.android.elixir.widgets.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WidgetActionUtil {

	protected static String CACHE_FILE_NAME = "application-actions.cache";

	/**
	 * Null before the first call and after clearing. The garbage collector may also clear the list
	 * it holds, which the next call detects and logs before rebuilding.
	 */
	protected static SoftReference<List<StartApplicationWidgetAction>> installedApplications = null;

	public static List<StartApplicationWidgetAction> getInstalledApplications(Context context) {

		List<StartApplicationWidgetAction> data = null;

		if (installedApplications != null)
			data = installedApplications.get();

		if (data == null && installedApplications != null)
			Utils.logI("Applications soft reference is cleared");

		if (data == null) {
			data = new LinkedList<StartApplicationWidgetAction>();
			// The reference wraps the list before it is filled, so the entries added below, from
			// either the file or the query, appear in it directly.
			installedApplications = new SoftReference<List<StartApplicationWidgetAction>>(data);

			long start = System.currentTimeMillis();

			File file = new File(context.getCacheDir(), CACHE_FILE_NAME);
			try {
				// The file is used only if it was written within the last day.
				if (file.exists() && file.lastModified() > start - DateUtils.DAY_IN_MILLIS) {
					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
					try {
					while (true) {
						String line = br.readLine();
						if (line == null)
							break;
						// Each line holds one action written by writeToWriter. Lines come back in
						// the order they were saved, which was sorted, so no new sort is needed.
						StartApplicationWidgetAction action = (StartApplicationWidgetAction) StringizableReader
								.readStringizable(line, StartApplicationWidgetAction.class.getClassLoader());
						data.add(action);
					}
					} finally {
						br.close();
					}
					Utils.logI("Applications loaded from cache: " + data.size() + " in "
							+ (System.currentTimeMillis() - start) + " ms");
					return data;
				}
			} catch (Throwable t) {
				// Any failure while reading, including a corrupt line, discards the entries loaded
				// so far and falls through to the package query.
				Utils.log(t);
				data.clear();
			}

			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			PackageManager pm = context.getPackageManager();
			// Uses the same MAIN/LAUNCHER query that StartApplicationWidgetAction.getIntent uses,
			// so each entry built from it targets a launcher activity.
			List<ResolveInfo> ris = pm.queryIntentActivities(mainIntent, 0);
			for (ResolveInfo ri : ris) {
				data.add(new StartApplicationWidgetAction(ri.loadLabel(pm).toString(), ri.activityInfo.packageName,
						ri.activityInfo.name));
			}
			// Sorts through StartApplicationWidgetAction.compareTo: own-prefix packages first,
			// then by label ignoring case.
			Collections.sort(data);

			Utils.logI("Applications loaded: " + data.size() + " in " + (System.currentTimeMillis() - start) + " ms");

			try {
				if (file.exists())
					file.delete();
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
				try {
				for (StartApplicationWidgetAction application : data) {
					// One entry per line, since the loader splits on readLine; a serialized entry
					// containing a newline would not read back as one action.
					bw.write(StringizableWriter.toString(application));
					bw.write("\n");
				}
				} finally {
					bw.close();
				}
				Utils.logI("Application cache is created");
			} catch (Throwable t) {
				// A write failure is only logged; the freshly queried list is still returned and
				// stays in memory.
				Utils.log(t);
			}

		}
		return data;
	}

	public static void clearInstalledApplicationsCache(Context context) {
		File file = new File(context.getCacheDir(), CACHE_FILE_NAME);
		if (file.exists())
			file.delete();
		// Dropping the reference forces a rebuild even if the garbage collector has not yet
		// cleared the list.
		WidgetActionUtil.installedApplications = null;
	}

}
