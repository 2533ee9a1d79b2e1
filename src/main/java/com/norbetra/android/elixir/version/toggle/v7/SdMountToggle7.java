/*
 * Mounts and unmounts an external storage path through a platform mount service found by
 * reflection, and reports the mounted state from ExternalStorageData. The constructor builds a
 * Mounter7 once via getMounter. If that throws, the error is logged and mounter stays null, so
 * canChangeState returns false. isAvailable and getSettings also require that the storage is not
 * reported as non-removable. setState logs mount failures instead of propagating them.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.os.IBinder;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.lang.reflect.Method;

public class SdMountToggle7 extends OnOffToggle {

	/**
	 * Abstracts the mount mechanism. canChangeState checks isAvailable before setState relies on
	 * mount or unmount.
	 */
	public interface MounterInterface {

		public boolean isAvailable();

		public void mount(File path) throws Exception;

		public void unmount(File path) throws Exception;

	}

	public static class Mounter7 implements MounterInterface {

		protected Object service;
		protected Method mountMethod;
		protected Method unmountMethod;

		public Mounter7() throws Exception {
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method serviceManagerGetService = serviceManagerClass.getMethod("checkService", new Class[] { String.class });
			IBinder binder = (IBinder) serviceManagerGetService.invoke(serviceManagerClass, new Object[] { "mount" });
			Class<?> iMountServiceClass = Class.forName("android.os.IMountService");
			Class<?>[] innerClasses = iMountServiceClass.getClasses();
			// Each public nested class of IMountService is tried for an asInterface(IBinder)
			// method, and the first full match stops the loop. A class without that method moves
			// on to the next. So does a failed lookup of mountMedia or unmountMedia. Other
			// reflection errors propagate out of the constructor.
			for (Class<?> innerClass : innerClasses)
				try {
					Method asInterface = innerClass.getMethod("asInterface", IBinder.class);
					service = asInterface.invoke(iMountServiceClass, binder);
					mountMethod = iMountServiceClass.getMethod("mountMedia", new Class[] { String.class });
					unmountMethod = iMountServiceClass.getMethod("unmountMedia", new Class[] { String.class });
					break;
				} catch (NoSuchMethodException ex) {
					// Try the next inner class
				} catch (NoSuchMethodError ex) {
					// Try the next inner class
				}

		}

		@Override
		public boolean isAvailable() {
			// True only when the service and both methods were resolved. A service set by a
			// partial match therefore still counts as unavailable.
			return service != null && mountMethod != null && unmountMethod != null;
		}

		@Override
		public void mount(File path) throws Exception {
			mountMethod.invoke(service, new Object[] { path.getAbsolutePath() });
		}

		@Override
		public void unmount(File path) throws Exception {
			unmountMethod.invoke(service, new Object[] { path.getAbsolutePath() });
		}

	}

	public static String ID = "SD-MOUNT";

	protected File path;
	protected MounterInterface mounter;

	public SdMountToggle7(File path) {
		super(ID, R.drawable.sd_mounted, R.string.toggle_sdmount);
		this.path = path;
		mounter = getMounter();
	}

	protected MounterInterface getMounter() {
		MounterInterface mounter = null;
		try {
			mounter = new Mounter7();
		} catch (Throwable t) {
			Utils.log(t);
		}
		return mounter;
	}

	@Override
	public int getState() {
		ExternalStorageData data = ApiHandler.getOs(context).getExternalStorageData(path);
		return generateStateFromBoolean(data.isMounted());
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("sd_mounted", R.drawable.sd_mounted), new IconData("sd_unmounted", R.drawable.sd_unmounted));
	}

	protected boolean isRemovable() {
		boolean removable = true;
		// An empty path counts as removable without a lookup. Otherwise only an explicit false
		// makes the storage non-removable, so null (unknown) counts as removable.
		if (!Utils.isEmpty(path.getAbsolutePath())) {
			Boolean storageRemovable = ApiHandler.getOs(context).getExternalStorageData(path).isRemovable();
			if ((storageRemovable != null) && (!storageRemovable))
				removable = false;
		}
		return removable;
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// Non-removable storage is never available. Otherwise, either direct mounting or opening
		// the memory card settings must be possible.
		return isRemovable() && (canChangeState() || canOpenSettings());
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		if (!isRemovable())
			UIUtil.displayAvailabilityInfo(context, R.string.toggle_sdmount_not_removable);
		else
			super.displayAvailabilityInfo(forAction);
	}

	public boolean canChangeState() {
		return mounter != null && mounter.isAvailable();
	}

	public String setState(boolean on) {
		// Mount and unmount errors, including the one from a null mounter, are logged here rather
		// than thrown, and null is returned either way.
		try {
			if (on)
				mounter.mount(path.getAbsoluteFile());
			else
				mounter.unmount(path.getAbsoluteFile());
		} catch (Throwable t) {
			Utils.log(t);
		}
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return isRemovable() ? StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getMemoryCardSettings()) : null;
	}

	@Override
	public Parameters getActionParameters(ParameterValues values) {
		Parameters parameters = super.getActionParameters(values);
		File f = ApiHandler.getOs(context).getExternalPath();
		// The default path is the platform external path when that directory exists, or empty
		// otherwise.
		String deflt = IOUtils.hasDirectory(f) ? f.getAbsolutePath() : "";
		parameters.addParameter(new StringParameter("path", R.string.param_path, Parameter.TYPE_MANDATORY, values, deflt));
		return parameters;
	}

}
