/*
 * Answers questions about the app's companion packages through the package manager: whether one is
 * installed, optionally as a system app or at a minimum version code; its version name; and
 * whether a set of them meets a version requirement. Every per-package existence helper ends in
 * the four-argument isPackageExists. Donator status comes from a preference flag or a content
 * provider in the key package, and the donation dialog is built here too.
 */
package com.norbetra.android.elixir.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

public class PackageUtil {

	public static String PACKAGE_ELIXIR = "com.norbetra.android.elixir";

	public static String PACKAGE_ADMIN = "com.norbetra.android.elixir.admin";

	public static String PACKAGE_KEY = "com.norbetra.android.elixir.key";

	public static String PACKAGE_PERSONAL = "com.norbetra.android.elixir.personal";

	public static String PACKAGE_SYSTEM = "com.norbetra.android.elixir.system";

	public static String PACKAGE_WIDGET = "com.norbetra.android.elixir.widget";

	public static boolean isElixirExists(Context context) {
		return isPackageExists(context, PACKAGE_ELIXIR);
	}

	public static boolean isElixirExists(Context context, boolean checkIfSystem) {
		return isPackageExists(context, PACKAGE_ELIXIR, checkIfSystem, 0);
	}

	public static boolean isAdminExists(Context context) {
		return isPackageExists(context, PACKAGE_ADMIN);
	}

	public static boolean isKeyExists(Context context) {
		return isPackageExists(context, PACKAGE_KEY);
	}

	public static boolean isPersonalExists(Context context) {
		return isPackageExists(context, PACKAGE_PERSONAL);
	}

	public static boolean isSystemExists(Context context) {
		return isPackageExists(context, PACKAGE_SYSTEM);
	}

	public static boolean isSystemExists(Context context, boolean checkIfSystem, int minVersion) {
		return isPackageExists(context, PACKAGE_SYSTEM, checkIfSystem, minVersion);
	}

	public static boolean isWidgetExists(Context context) {
		return isPackageExists(context, PACKAGE_WIDGET);
	}

	public static boolean isWidgetExists(Context context, boolean checkIfSystem) {
		return isPackageExists(context, PACKAGE_WIDGET, checkIfSystem, 0);
	}

	public static boolean isPackageExists(Context context, String packageName) {
		return isPackageExists(context, packageName, false, 0);
	}

	public static boolean isSystem(Context context) {
		return isPackageExists(context, PACKAGE_WIDGET, true, 0);
	}

	/**
	 * A missing package raises NameNotFoundException and gives false. checkIfSystem also requires
	 * FLAG_SYSTEM in the application flags. A minVersion of zero or less turns off the
	 * version-code check; for example, minVersion 3 with an installed versionCode of 2 gives
	 * false.
	 */
	public static boolean isPackageExists(Context context, String packageName, boolean checkIfSystem,
			int minVersion) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			return packageInfo != null
					&& (!checkIfSystem || Utils.hasFlag(packageInfo.applicationInfo.flags, ApplicationInfo.FLAG_SYSTEM))
					&& (minVersion <= 0 || packageInfo.versionCode >= minVersion);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns null when the package is not installed, which UninstallActivity uses as its
	 * not-installed signal.
	 */
	public static String getVersionName(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
		}

		return packageInfo == null ? null : packageInfo.versionName;
	}

	/**
	 * How many of the listed packages hasVersion requires to be installed: every one, at least
	 * one, or none.
	 */
	public enum EXIST {
		ALL, ONE, NONE
	}

	/**
	 * Any installed package below version fails at once, whatever the mode. A missing package
	 * fails only under ALL, and ONE also needs at least one to be present. Example with version 4,
	 * A installed at code 5 and B missing: ALL gives false, ONE and NONE give true. With version 6
	 * all three give false. An empty list passes ALL and NONE but fails ONE.
	 */
	public static boolean hasVersion(Context context, EXIST exist, int version, String... packages) {
		PackageManager packageManager = context.getPackageManager();

		boolean existOne = false;
		for (String aPackage : packages) {
			PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(aPackage, 0);
			} catch (NameNotFoundException e) {
				packageInfo = null;
			}

			if (packageInfo == null) {
				if (exist == EXIST.ALL) return false;
			} else {
				existOne = true;
				if (packageInfo.versionCode < version) return false;
			}
		}
		return (exist != EXIST.ONE || existOne);
	}

	/**
	 * When the main package is not installed it reports the error and returns null, so callers
	 * must check for null.
	 */
	public static Context getElixirContext(Context context) {
		Context elixirContext = null;
		try {
			elixirContext = context.createPackageContext(PACKAGE_ELIXIR, 0);
		} catch (NameNotFoundException e) {
			Utils.handleError(context, e, true, false);
		}
		return elixirContext;
	}

	/**
	 * A set hide-ads preference counts as donator without further checks. Otherwise the key
	 * package must be installed and its provider is queried, and any result other than 0 counts as
	 * access.
	 */
	public static boolean isDonator(Context context) {
		if (PreferencesUtil.getBoolean(context, "_hide_ads", false)) return true;

		if (!isKeyExists(context)) return false;

		int result = ProviderUtils.getProviderInteger(context, "com.norbetra.android.elixir.key.provider",
				"check_access", -1);
		return (result != 0);
	}

	public static void showDonationDialog(Context ctx) {
		showDonationDialog(ctx, R.string.msg_for_donators_text);
	}

	/**
	 * Builds the dialog body as a plain TextView, 14sp with 10-pixel padding, themed through a
	 * ContextThemeWrapper. The neutral button opens a donation web page, the positive one opens
	 * the market listing of the key package, and the negative one only closes the dialog. Any
	 * failure while building or showing is only logged.
	 */
	public static void showDonationDialog(final Context ctx, int textRes) {
		try {

			TextView tv = new TextView(ctx);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			tv.setText(textRes);
			tv.setPadding(10, 10, 10, 10);

			Builder builder = new Builder(new ContextThemeWrapper(ctx, R.style.DialogTheme));
			builder.setTitle(R.string.information);
			builder.setView(tv);

			builder.setNeutralButton(R.string.button_donate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils
							.openViewUrl(
									ctx,
									"https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donate%40mail%2eexample&lc=US&item_name=Jane%20Doe&currency_code=USD&amount=5&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted");
				}
			});

			builder.setPositiveButton(R.string.button_buy, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils.openMarket(ctx, PACKAGE_KEY);
				}
			});

			builder.setNegativeButton(R.string.button_cancel, null);
			builder.show();
		} catch (Throwable t) {
			Utils.log(t);
		}
	}

}
