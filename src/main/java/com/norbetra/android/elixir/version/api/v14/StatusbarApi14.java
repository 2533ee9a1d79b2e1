/*
 * Closes the notification area by calling a collapse method, found by reflection, on the statusbar
 * system service. The constructor runs init, which looks up the service and the method once and
 * keeps both in fields. canCloseNotificationArea reports whether the method was found, and
 * closeNotificationArea invokes it only then. Lookup failures are logged rather than thrown.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.StatusbarApi7;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class StatusbarApi14 extends StatusbarApi7 {
	
	/**
	 * The service object from the "statusbar" lookup; null when the service is absent.
	 */
	protected Object statusbar;
	
	protected Method collapseMethod;
	
	public StatusbarApi14(Context context) {
		super(context);
		// An override of init runs before any subclass field initializers, since it is called from
		// this constructor.
		init();
	}

	protected void init() {
		statusbar = context.getSystemService("statusbar");
		if (statusbar != null) {
			try {
				// Looks up a public method named collapse that takes no arguments; if the lookup
				// fails, collapseMethod stays null.
				collapseMethod = statusbar.getClass().getMethod("collapse");
			} catch (NoSuchMethodException exception) {
				Utils.logW("No collapse method");
			} catch (Exception exception) {
				Utils.log(exception);
			}
		} else
			Utils.logW("No statusbar service");
	}

	@Override
	public boolean canCloseNotificationArea() {
		return collapseMethod != null;
	}
	
	@Override
	public void closeNotificationArea() {
		// Does nothing when no collapse method was found.
		if (collapseMethod != null)
			try {
				// A SecurityException is only logged as a warning; any other exception is passed
				// to Utils.handleError with the context.
				collapseMethod.invoke(statusbar);
			} catch (SecurityException exception) {
				Utils.logW("No permission to close notification area");
			} catch (Exception exception) {
				Utils.handleError(context, exception, true, false);
			}
	}
	
}
