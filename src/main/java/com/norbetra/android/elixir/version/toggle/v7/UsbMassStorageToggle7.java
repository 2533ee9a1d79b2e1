/*
 * Switches USB mass storage through the platform mount service, reached by reflection. The
 * constructor builds a Mounter7, which gets the "mount" binder from ServiceManager, wraps it with
 * the asInterface method of an IMountService inner class and looks up the mass storage get and set
 * methods; the toggle then calls isEnabled and setEnabled through MounterInterface. If setup
 * fails, the mounter is null or reports itself unavailable, and the toggle reads off and cannot be
 * changed.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.os.IBinder;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class UsbMassStorageToggle7 extends OnOffToggle {

	public static String ID = "USB-MASS-STORAGE";

	protected MounterInterface mounter;

	public UsbMassStorageToggle7() {
		super(ID, R.drawable.ums_on, R.string.toggle_usb_mass_storage);
		mounter = getMounter();
	}

	/**
	 * Any throwable from the reflective setup, including a missing class, is logged and becomes
	 * null instead of failing the toggle's construction.
	 */
	protected MounterInterface getMounter() {
		Mounter7 result;
		try {
			result = new Mounter7();
		}
		catch (Throwable e) {
			Utils.log(e);
			result = null;
		}
		return result;
	}

	@Override
	public int getState() {
		int state;
		// Any exception, including the one from a null mounter, reads as off.
		try {
			state = generateStateFromBoolean(mounter.isEnabled());
		}
		catch (Exception e) {
			state = generateStateFromBoolean(false);
		}
		return state;
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("ums_on", R.drawable.ums_on), new IconData("ums_off", R.drawable.ums_off));
	}

	@Override
	public boolean canChangeState() {
		return (mounter != null) && mounter.isAvailable();
	}

	@Override
	public String setState(boolean newState) {
		try {
			// Failures are only logged and null is still returned, so the caller gets no message.
			mounter.setEnabled(newState);
		}
		catch (Throwable e) {
			Utils.log(e);
		}
		return null;
	}

	public static class Mounter7 implements MounterInterface {

		protected Object service;
		protected Method isConnectedMethod;
		protected Method isEnabledMethod;
		protected Method setEnabledMethod;

		public Mounter7() throws Exception {
			// Look up the hidden mount service binder through reflection
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method checkServiceMethod = serviceManagerClass.getMethod("checkService", new Class<?>[] { String.class });
			IBinder binder = (IBinder) checkServiceMethod.invoke(serviceManagerClass, new Object[] { "mount" });

			Class<?> clazz = Class.forName("android.os.IMountService");
			Class<?>[] classes = clazz.getClasses();
			// Public inner classes are tried in turn; the first with asInterface supplies the
			// service, and the methods come from IMountService itself. If none fits, the fields
			// stay null and isAvailable returns false.
			for (Class<?> clazz1 : classes) {
				try {
					Method asInterfaceMethod = clazz1.getMethod("asInterface", new Class<?>[] { IBinder.class });
					// asInterface is static, so the receiver passed here is ignored.
					service = asInterfaceMethod.invoke(clazz, new Object[] { binder });

					isConnectedMethod = clazz.getMethod("getMassStorageConnected", new Class<?>[] {});
					isEnabledMethod = clazz.getMethod("getMassStorageEnabled", new Class<?>[] {});
					setEnabledMethod = clazz.getMethod("setMassStorageEnabled", new Class<?>[] { boolean.class });
					break;
				}
				catch (NoSuchMethodException e) {
					// try the next inner class
				}
				catch (NoSuchMethodError e) {
					// try the next inner class
				}
			}
		}

		@Override
		public boolean isAvailable() {
			return service != null && isConnectedMethod != null && isEnabledMethod != null && setEnabledMethod != null;
		}

		@Override
		public boolean isConnected() throws Exception {
			return (Boolean) isConnectedMethod.invoke(service);
		}

		@Override
		public boolean isEnabled() throws Exception {
			return (Boolean) isEnabledMethod.invoke(service);
		}

		@Override
		public void setEnabled(boolean enabled) throws Exception {
			setEnabledMethod.invoke(service, enabled);
		}

	}

	public static interface MounterInterface {

		public boolean isAvailable();

		public boolean isConnected() throws Exception;

		public boolean isEnabled() throws Exception;

		public void setEnabled(boolean enabled) throws Exception;

	}

}
