/*
 * Mounts and unmounts a storage path through the platform mount service, reached only by
 * reflection. getMounter builds a Mounter14 whose constructor looks up the binder registered as
 * "mount" and turns it into an interface object through the asInterface method of a nested class
 * of IMountService. It also resolves mountVolume and unmountVolume on that interface. isAvailable
 * reports whether all three were found, and mount and unmount pass the file's absolute path to
 * them.
 */
package com.norbetra.android.elixir.version.toggle.v14;

import android.os.IBinder;

import com.norbetra.android.elixir.version.toggle.v7.SdMountToggle7;
import com.norbetra.android.elixir.version.toggle.v8.SdMountToggle8;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.lang.reflect.Method;

public class SdMountToggle14 extends SdMountToggle8 {

	public SdMountToggle14(File file) {
		super(file);
	}

	/**
	 * Any construction failure is logged and null is returned, so callers must handle a null
	 * mounter.
	 */
	protected SdMountToggle7.MounterInterface getMounter() {
		SdMountToggle7.MounterInterface result = null;
		try {
			result = new Mounter14();
		} catch (Throwable t) {
			Utils.log(t);
		}
		return result;
	}

	public static class Mounter14 implements SdMountToggle7.MounterInterface {

		protected Object service = null;
		protected Method mountMethod = null;
		protected Method unmountMethod = null;

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Mounter14() throws Exception {
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManagerClass.getMethod("checkService", new Class[] { String.class });
			// checkService is static, so the class object passed as the receiver is ignored; it
			// returns the "mount" binder or null.
			IBinder binder = (IBinder) getServiceMethod.invoke(serviceManagerClass, new Object[] { "mount" });
			Class mountServiceClass = Class.forName("android.os.storage.IMountService");
			Class[] classes = mountServiceClass.getClasses();
			// Each nested class is tried in turn; the first one with a working asInterface sets
			// all three fields and ends the loop.
			for (Class serviceClass : classes)
				try {
					Method asInterfaceMethod = serviceClass.getMethod("asInterface", new Class[] { IBinder.class });
					service = asInterfaceMethod.invoke(mountServiceClass, new Object[] { binder });
					// The methods are looked up on the interface class itself and then invoked on
					// the object asInterface returned.
					mountMethod = mountServiceClass.getMethod("mountVolume", new Class[] { String.class });
					unmountMethod = mountServiceClass.getMethod("unmountVolume", new Class[] { String.class, boolean.class, boolean.class });
					break;
				} catch (NoSuchMethodException e) {
					// ignore, try next one
				} catch (NoSuchMethodError e) {
					// ignore, try next one
				}
		}

		public boolean isAvailable() {
			// If no nested class matched, the constructor finishes without throwing and the fields
			// stay null, so this returns false.
			return service != null && mountMethod != null && unmountMethod != null;
		}

		public void mount(File path) throws Exception {
			mountMethod.invoke(service, new Object[] { path.getAbsolutePath() });
		}

		public void unmount(File path) throws Exception {
			// unmountVolume takes the path and then two boolean flags, passed here as true and
			// false.
			unmountMethod.invoke(service, new Object[] { path.getAbsolutePath(), true, false });
		}

	}

}
