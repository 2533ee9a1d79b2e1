/*
 * Reads and sets USB mass-storage state through the mount service, reached by reflection as in the
 * SD mount toggle. getMounter returns null when the lookup throws, and isAvailable tells whether
 * the service and all three methods were found.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.os.IBinder;

import com.norbetra.android.elixir.version.toggle.v7.UsbMassStorageToggle7;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class UsbMassStorageToggle8 extends UsbMassStorageToggle7 {

	@Override
	protected MounterInterface getMounter() {
		Mounter8 mounter;
		try {
			// Any Throwable from the constructor is logged and gives a null mounter.
			mounter = new Mounter8();
		} catch (Throwable t) {
		  mounter = null;
		  Utils.log(t);
		}
		return mounter;
	}

	public static class Mounter8 implements MounterInterface {

		protected Object service;
		protected Method isConnectedMethod;
		protected Method isEnabledMethod;
		protected Method setEnabledMethod;

		/**
		 * Uses the first nested class of IMountService that has asInterface(IBinder) to wrap the
		 * "mount" binder; a missing method moves the loop on to the next nested class. If a later
		 * lookup fails, service may already be set while a method stays null, which isAvailable
		 * catches.
		 */
		public Mounter8() throws Exception {
			Class<?> smClazz = Class.forName("android.os.ServiceManager");
			Method smCheckService = smClazz.getMethod("checkService", new Class[]{String.class});
			IBinder serviceIBinder = (IBinder) smCheckService.invoke(smClazz, new Object[]{"mount"});

			Class<?> imsClazz = Class.forName("android.os.storage.IMountService");
			for (Class<?> clazz : imsClazz.getClasses()) {
				// search for class that extends imsClazz
				try {
					Method imssAsInterface = clazz.getMethod("asInterface", new Class[]{IBinder.class});
					service = imssAsInterface.invoke(imsClazz, new Object[]{serviceIBinder});

					isConnectedMethod = imsClazz.getMethod("isUsbMassStorageConnected");
					isEnabledMethod = imsClazz.getMethod("isUsbMassStorageEnabled");
					setEnabledMethod = imsClazz.getMethod("setUsbMassStorageEnabled", new Class[]{boolean.class});
					break;
				} catch (NoSuchMethodException sme) {
				} catch (NoSuchMethodError sme) {
				}
			}
		}

		/**
		 * All four must be non-null before the other methods are called.
		 */
		public boolean isAvailable() {
			return service != null && isConnectedMethod != null && isEnabledMethod != null && setEnabledMethod != null;
		}

		public boolean isConnected() throws Exception {
			// The reflective result is unboxed, so a null return would throw NullPointerException;
			// reflection failures propagate to the caller.
			return ((Boolean) isConnectedMethod.invoke(service)).booleanValue();
		}

		public boolean isEnabled() throws Exception {
			return ((Boolean) isEnabledMethod.invoke(service)).booleanValue();
		}

		public void setEnabled(boolean enabled) throws Exception {
			// The boolean is boxed into the argument array.
			setEnabledMethod.invoke(service, new Object[]{enabled});
		}

	}

}
