/*
 * Drives Android system binder services from a root shell. It builds the argument string for the
 * "service call" command and reads a method's transaction code by reflection from the service's
 * Stub class. It then runs the command through RootUtils. Two wrappers use this to switch
 * notifications for a package and mobile data on or off.
 */
package com.norbetra.android.util;

import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class ADBUtils
{

	public static enum TYPE
	{
		/**
		 * The labels are the argument type prefixes that "service call" accepts: i32 for integers
		 * and s16 for UTF-16 strings.
		 */
		TEXT("s16"), INTEGER("i32");

		protected String name;

		private TYPE(String name)
		{
			this.name = name;
		}
	}

	protected static class Parameter
	{
		protected TYPE type;
		protected String value;

		public Parameter(TYPE type, String value)
		{
			this.type = type;
			this.value = value;
		}

		@Override
		public String toString()
		{
			return type.name + " " + value;
		}
	}

	protected static class Parameters
	{
		protected List<Parameter> parameters = new LinkedList<Parameter>();

		public void add(String value)
		{
			add(TYPE.TEXT, value);
		}

		public void add(int value)
		{
			add(TYPE.INTEGER, Integer.toString(value));
		}

		public void add(TYPE type, String value)
		{
			parameters.add(new Parameter(type, value));
		}

		@Override
		public String toString()
		{
			StringBuilder result = new StringBuilder();
			for (Parameter p : parameters)
			{
				// Entries are joined by single spaces; a package name, uid and flag become "s16
				// pkg i32 10123 i32 1".
				if (result.length() > 0)
					result.append(" ");
				result.append(p.toString());
			}
			return result.toString();
		}
	}

	public static enum SERVICE
	{
		NOTIFICATION("notification", "android.app.INotificationManager"), PHONE("phone", "com.android.internal.telephony.ITelephony");

		protected String name;
		protected String className;

		private SERVICE(String name, String className)
		{
			this.name = name;
			this.className = className;
		}
	}

	public static void setNotificationsEnabledForPackage(Context context, String packageName, boolean enabled) throws Exception
	{
		// getApplicationInfo throws if the package is not installed, which stops the method before
		// any shell command runs.
		int uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
		Parameters parameters = new Parameters();
		parameters.add(packageName);
		parameters.add(uid);
		// Booleans travel as i32 1 or 0, and the arguments are added in the order the service
		// method expects them.
		parameters.add(enabled ? 1 : 0);
		callService(SERVICE.NOTIFICATION, "TRANSACTION_setNotificationsEnabledForPackage", parameters);
	}

	public static void setDataEnabled(boolean enabled) throws Exception
	{
		Parameters parameters = new Parameters();
		parameters.add(enabled ? 1 : 0);
		callService(SERVICE.PHONE, "TRANSACTION_setDataEnabled", parameters);
	}

	// Looks up the transaction code of the service's Stub class and invokes it via "service call" as root
	public static void callService(SERVICE serviceEnum, String methodName, Parameters parameters) throws Exception
	{
		// Takes the nested Stub class of the interface. The TRANSACTION_ constant is read from it
		// by reflection, so it must be a static int field there.
		Class<?> serviceClass = Class.forName(serviceEnum.className + "$Stub");

		Binder binder = new Binder();
		binder.attachInterface(null, "fake");

		// If the constant does not exist on this platform build, getDeclaredField throws and the
		// exception reaches the caller.
		Field field = serviceClass.getDeclaredField(methodName);
		field.setAccessible(true);
		int code = field.getInt(null);

		// For mobile data this runs, for example, "service call phone <code> i32 1" with the code
		// read above.
		RootUtils.executeProcess(true, "service call " + serviceEnum.name + " " + code + " " + parameters, true);
	}

}
