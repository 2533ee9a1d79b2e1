/*
 * Wraps the platform PackageManager to look up packages, applications, activities, icons, labels
 * and component states, and turns the platform info objects into data objects through overridable
 * create methods. Size statistics and cache clearing go through hidden PackageManager methods
 * reached by reflection. Each of those calls blocks on a private lock object until a binder
 * observer calls notifyAll on it or five seconds pass. getCacheSize builds on getPackageStats,
 * querying every installed package in turn and adding up their cache sizes.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.elixir.version.data.PackageStatsData;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.data.v7.ActivityData7;
import com.norbetra.android.elixir.version.data.v7.ApplicationData7;
import com.norbetra.android.elixir.version.data.v7.PackageData7;
import com.norbetra.android.elixir.version.data.v7.PackageStatsData7;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class PackageApi7 implements PackageApi {

	protected Context			context;

	protected PackageManager	manager;

	public PackageApi7(Context context) {
		this.context = context;
		this.manager = context.getPackageManager();
	}

	@Override
	public PackageData getPackageData(String packageName, int flags) {

		// Stays null when the package is unknown or the platform returns no info, so callers must
		// handle a null result.
		PackageData result = null;
		try {
			PackageManager pm = this.context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
			if (packageInfo != null)
				result = createPackageData(packageInfo);
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	/**
	 * getPackageData builds its result only through this method, so a subclass overriding it
	 * changes the type that getter returns; the other create methods work the same way for their
	 * getters.
	 */
	protected PackageData createPackageData(PackageInfo packageInfo) {
		return new PackageData7(this.context, packageInfo);
	}

	@Override
	public List<ApplicationData> getApplications() {

		List<ApplicationData> result = new LinkedList<ApplicationData>();
		// GET_META_DATA asks for each application's manifest meta-data; the list has one entry per
		// application the platform returns, in the platform's order.
		for (ApplicationInfo app : this.manager.getInstalledApplications(PackageManager.GET_META_DATA)) {
			result.add(createApplicationData(app));
		}
		return result;

	}

	@Override
	public ApplicationData getApplication(String packageName) {

		try {
			// An unknown package name becomes null rather than an exception.
			return createApplicationData(this.manager.getApplicationInfo(packageName, 0));
		}
		catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	protected ApplicationData createApplicationData(ApplicationInfo applicationInfo) {
		return new ApplicationData7(this.context, applicationInfo);
	}

	@Override
	public boolean isEnabled(ComponentName componentName, boolean defaultEnabled) {
		// Every disabled state (by the app, the user or until used) counts as disabled.
		int state = manager.getComponentEnabledSetting(componentName);
		// DEFAULT means no state was set at runtime, so the caller-supplied default is returned
		// unchanged.
		if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
			return defaultEnabled;
		return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
	}

	@Override
	public ImageData getApplicationIcon(ApplicationInfo applicationInfo) {

		try {
			// A null drawable or any failure falls through to the platform's generic app icon,
			// which is passed as a resource id rather than as a drawable.
			Drawable icon = this.manager.getApplicationIcon(applicationInfo);
			if (icon != null)
				return new ImageData(icon);
		}
		catch (Throwable t) {
			Utils.log(t);
		}
		return new ImageData(Integer.valueOf(android.R.drawable.sym_def_app_icon));
	}

	@Override
	public CharSequence getApplicationLabel(ApplicationInfo applicationInfo) {

		try {
			// On any exception the result is an empty string, not null.
			return this.manager.getApplicationLabel(applicationInfo);
		}
		catch (Exception e) {
			// ignore
			return "";
		}
	}

	@Override
	public ActivityData getActivity(ComponentName componentName) {
		try {
			// Flags 0 request only the activity's basic info; an unknown component returns null.
			return createActivityData(this.manager.getActivityInfo(componentName, 0));
		}
		catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	protected ActivityData createActivityData(ActivityInfo activityInfo) {
		return new ActivityData7(this.context, activityInfo);
	}

	@Override
	public PackageStatsData getPackageStats(String packageName) {

		Object lock = new Object();
		// The caller holds the lock while it starts the request, so an observer answering on
		// another thread blocks in its own synchronized block until wait releases the monitor;
		// without this, notifyAll could fire before anyone waits.
		synchronized (lock) {
			PackageStatsData result = null;
			try {
				PackageStatsListener listener = new PackageStatsListener(lock);
				// The method is looked up on PackageManager itself, and invoke dispatches to the
				// runtime implementation behind this.manager; the stats come back asynchronously
				// through the listener.
				Method getSize = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				getSize.invoke(this.manager, packageName, listener);

				// Bounded, so an observer that never answers (or answers on this same thread's
				// looper) cannot block the caller for good; then no stats are returned.
				lock.wait(5000);

				// Null here means the observer did not answer in time or reported null stats; a
				// reflection or invocation failure is logged and also yields null.
				if (listener.result != null)
					result = createData(listener.result);

			}
			catch (Throwable t) {
				Utils.log(t);
			}
			return result;
		}
	}

	protected PackageStatsData createData(PackageStats packageStats) {
		return new PackageStatsData7(this.context, packageStats);
	}

	@Override
	public void clearAllCache() throws Exception {
		Object lock = new Object();
		synchronized (lock) {
			// One listener serves both requests, and the first notifyAll from either one wakes the
			// waiter, so the method can return before the second request completes.
			PackageDataListener listener = new PackageDataListener(lock);
			OsApi os = ApiHandler.getOs(this.context);

			StorageData memoryStorage = os.getStorageData(os.getInternalMemoryPath());
			StorageData externalStorage = os.getStorageData(os.getExternalPath());

			Method freeStorage = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
			// Each request passes that storage's total space as the amount, internal memory first
			// and then external; exceptions from the lookup or from invoke reach the caller
			// through the throws clause.
			freeStorage.invoke(this.manager, memoryStorage.getTotalSpace(), listener);
			freeStorage.invoke(this.manager, externalStorage.getTotalSpace(), listener);

			// Bounded like getPackageStats, so a missing answer cannot block the caller for good.
			lock.wait(5000);
		}

	}

	@Override
	public long getCacheSize() {
		// In the worst case this takes five seconds per installed package; 100 packages that never
		// answer take about 500 seconds.
		long result = 0;

		PackageManager pm = this.context.getPackageManager();
		// Stats are fetched one package at a time, and each call blocks until its observer
		// answers or the wait ends. Packages without stats add nothing to the sum.
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			PackageStatsData psd = getPackageStats(pi.packageName);
			if (psd != null)
				result += psd.getCacheSize();
		}

		return result;
	}

	/**
	 * Observer for getPackageStats: it stores the stats even when succeeded is false, then wakes
	 * every thread waiting on the shared lock.
	 */
	public static class PackageStatsListener extends IPackageStatsObserver.Stub {

		protected PackageStats	result;
		protected Object		lock;

		public PackageStatsListener(Object lock) {
			this.lock = lock;
		}

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
			this.result = pStats;
			synchronized (this.lock) {
				this.lock.notifyAll();
			}
		}

	}

	/**
	 * Observer for clearAllCache: it ignores the package name and the success flag and only wakes
	 * the threads waiting on the shared lock.
	 */
	public static class PackageDataListener extends IPackageDataObserver.Stub {

		protected Object	lock;

		public PackageDataListener(Object lock) {
			this.lock = lock;
		}

		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
			synchronized (this.lock) {
				this.lock.notifyAll();
			}
		}
	}

}
