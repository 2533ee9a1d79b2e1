/*
 * Turns USB tethering on or off through ConnectivityManager methods found by reflection. init
 * looks those methods up and also reads the tetherable, tethered and errored interface lists and
 * the USB name patterns; getInternalState matches the lists against the patterns, and getState,
 * canChangeState and openSettings use that result while setState uses the same lists. The lists
 * are read only in init, so an instance reports interfaces as they were then. Opening settings
 * shows a toast rather than a screen.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class UsbTetheringToggle7 extends OnOffToggle {

	/**
	 * Name of the platform broadcast sent when tethering state changes.
	 */
	public static String SYSTEM_ACTION = "android.net.conn.TETHER_STATE_CHANGED";

	public static String ID = "USB-TETHERING";

	protected ConnectivityManager manager;

	protected Method isTetheringSupported;
	protected String[] usbRegexs;
	protected String[] availableIfaces;
	protected String[] tetheredIfaces;
	protected String[] erroredIfaces;
	protected Method tether;
	protected Method untether;

	public UsbTetheringToggle7() {
		super(ID, R.drawable.tethering_on, R.string.toggle_usb_tethering);
	}

	@Override
	public UsbTetheringToggle7 init(Context context) {
		super.init(context);
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Lookups run in order, so once one method is missing every field after it stays null;
			// the null checks elsewhere rely on this.
			isTetheringSupported = manager.getClass().getMethod("isTetheringSupported");

			Method getTetherableUsbRegexs = manager.getClass().getMethod("getTetherableUsbRegexs", new Class<?>[] {});
			usbRegexs = (String[]) getTetherableUsbRegexs.invoke(manager, new Object[] {});

			Method getTetherableIfaces = manager.getClass().getMethod("getTetherableIfaces", new Class<?>[] {});
			availableIfaces = (String[]) getTetherableIfaces.invoke(manager, new Object[] {});
			Method getTetheredIfaces = manager.getClass().getMethod("getTetheredIfaces", new Class<?>[] {});
			tetheredIfaces = (String[]) getTetheredIfaces.invoke(manager, new Object[] {});
			Method getTetheringErroredIfaces = manager.getClass().getMethod("getTetheringErroredIfaces", new Class<?>[] {});
			erroredIfaces = (String[]) getTetheringErroredIfaces.invoke(manager, new Object[] {});
			tether = manager.getClass().getMethod("tether", new Class<?>[] { String.class });
			untether = manager.getClass().getMethod("untether", new Class<?>[] { String.class });
		}
		catch (NoSuchMethodException e) {
			// method not available, i.e. USB tethering not available
		}
		catch (Throwable e) {
			Utils.log(e);
		}
		return this;
	}

	@Override
	public boolean isAvailable(boolean ofAction) {
		try {
			// A missing method or a false answer both mean unavailable; errors from the call are
			// logged and also count as unavailable.
			return (isTetheringSupported != null && (Boolean) isTetheringSupported.invoke(manager));
		}
		catch (Throwable e) {
			Utils.log(e);
			return false;
		}
	}

	protected State getInternalState() {
		State state = new State();
		// Each interface is checked against every USB pattern and one match sets the flag;
		// String.matches needs the whole name to match, so "usb\\d" matches "usb0".
		if (availableIfaces != null && usbRegexs != null)
			for (String availableIface : availableIfaces)
				for (String usbRegex : usbRegexs)
					if (availableIface.matches(usbRegex))
						state.usbAvailable = true;
		if (tetheredIfaces != null && usbRegexs != null)
			for (String tetheredIface : tetheredIfaces)
				for (String usbRegex : usbRegexs)
					if (tetheredIface.matches(usbRegex))
						state.usbTethered = true;
		if (erroredIfaces != null && usbRegexs != null)
			for (String erroredIface : erroredIfaces)
				for (String usbRegex : usbRegexs)
					if (erroredIface.matches(usbRegex))
						state.usbErrored = true;
		return state;
	}

	@Override
	public int getState() {
		State state = getInternalState();
		return state.usbTethered ? 1 : 0;
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("tethering_on", R.drawable.tethering_on), new IconData("tethering_off",
				R.drawable.tethering_off));
	}

	@Override
	public boolean canChangeState() {
		State state = getInternalState();
		// Needs a USB interface that is tethered or tetherable, plus both tether and untether.
		return (state.usbTethered || state.usbAvailable) && tether != null && untether != null;
	}

	@Override
	public String setState(boolean newState) throws Exception {
		if (newState) {
			if (availableIfaces != null && usbRegexs != null && tether != null) {
				boolean hasOk = false;
				// Every matching interface is tethered, not just the first; a result of 0 counts
				// as success, and if none succeeds the connect text is returned as the message.
				for (String availableIface : availableIfaces) {
					for (String usbRegex : usbRegexs)
						if (availableIface.matches(usbRegex)) {
							int result = (Integer) tether.invoke(manager, new Object[] { availableIface });
							Utils.logI("RESULT: " + result);
							if (result == 0)
								hasOk = true;
						}
				}
				if (!hasOk)
					return context.getString(R.string.toggle_usb_tethering_connect);
			}
		} else {
			// Mirrors the on branch, using the tethered list and untether.
			if (tetheredIfaces != null && usbRegexs != null && untether != null) {
				boolean hasOk = false;
				for (String tetheredIface : tetheredIfaces)
					for (String usbRegex : usbRegexs) {
						if (tetheredIface.matches(usbRegex)) {
							int result = (Integer) untether.invoke(manager, new Object[] { tetheredIface });
							Utils.logI("RESULT: " + result);
							if (result == 0)
								hasOk = true;
						}
					}
				if (!hasOk)
					return context.getString(R.string.toggle_usb_tethering_connect);
			}
		}
		// Null means no message; it is also returned without any call when a needed list or method
		// is missing.
		return null;
	}

	@Override
	public boolean canOpenSettings() {
		return true;
	}

	@Override
	public void openSettings() {
		State state = getInternalState();
		// MEDIA_SHARED means external storage is exported over USB, which gets its own toast;
		// otherwise the state is logged and the connect toast is shown.
		if (isMassStorageActive())
			UIUtils.notifyToast(context, R.string.toggle_usb_tethering_mounted, true);
		else {
			Utils.logI("Usb tethering state: " + state);
			UIUtils.notifyToast(context, R.string.toggle_usb_tethering_connect, true);
		}
	}

	protected boolean isMassStorageActive() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED);
	}

	protected static class State {
		boolean usbTethered;
		boolean usbAvailable;
		boolean usbErrored;

		public String toString() {
			return "tethered: " + usbTethered + ", available: " + usbAvailable + ", errored: " + usbErrored;
		}
	}

}
