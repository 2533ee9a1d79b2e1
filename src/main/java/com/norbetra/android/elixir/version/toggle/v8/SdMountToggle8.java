/*
 * Mounts and unmounts a storage volume through the mount service, reached by reflection on
 * ServiceManager and IMountService. getMounter gives null if building the mounter throws, and a
 * built mounter can still lack its methods, which isAvailable reports.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.os.IBinder;

import com.norbetra.android.elixir.version.toggle.v7.SdMountToggle7;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.lang.reflect.Method;

public class SdMountToggle8 extends SdMountToggle7 {

	public SdMountToggle8(File mountPath) {
		super(mountPath);
	}

	@Override
	protected MounterInterface getMounter() {
		Mounter8 mounter;
		try {
			mounter = new Mounter8();
		} catch (Throwable t) {
		  mounter = null;
		  Utils.log(t);
		}
		return mounter;
	}

	public static class Mounter8 implements MounterInterface {

		protected Object service;
		protected Method mountMethod;
		protected Method unmountMethod;

		/**
		 * Fetches the "mount" binder, then takes the first nested class of IMountService with a
		 * static asInterface(IBinder) to wrap it as the service object. Nested classes without
		 * that method are skipped; if none matches, the fields stay null and isAvailable returns
		 * false.
		 */
		public Mounter8() throws Exception {
			Class<?> smClazz = Class.forName("android.os.ServiceManager");
			Method smCheckService = smClazz.getMethod("checkService", new Class[]{String.class});
			// checkService is static, so the receiver passed to invoke is ignored.
			IBinder serviceIBinder = (IBinder) smCheckService.invoke(smClazz, new Object[]{"mount"});

			Class<?> imsClazz = Class.forName("android.os.storage.IMountService");
			for (Class<?> clazz : imsClazz.getClasses()) {
				// search for class that extends imsClazz
				try {
					Method imssAsInterface = clazz.getMethod("asInterface", new Class[]{IBinder.class});
					service = imssAsInterface.invoke(imsClazz, new Object[]{serviceIBinder});

					// The methods come from the interface itself, so they dispatch to whatever
					// implementation asInterface returned.
					mountMethod = imsClazz.getMethod("mountVolume", new Class[]{String.class});
					unmountMethod = imsClazz.getMethod("unmountVolume", new Class[]{String.class, boolean.class});
					break;
				} catch (NoSuchMethodException sme) {
				} catch (NoSuchMethodError sme) {
				}
			}
		}

		public boolean isAvailable() {
			return service != null && mountMethod != null && unmountMethod != null;
		}

		/**
		 * Call only when isAvailable is true, as a null Method throws NullPointerException;
		 * reflection errors propagate to the caller.
		 */
		public void mount(File mountPath) throws Exception {
			mountMethod.invoke(service, new Object[]{mountPath.getAbsolutePath()});
		}


		public void unmount(File mountPath) throws Exception {
			// The path is passed as an absolute string, with true as the second argument.
			unmountMethod.invoke(service, new Object[]{mountPath.getAbsolutePath(), true});
		}

	}

}
