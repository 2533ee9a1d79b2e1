/*
 * Builds intents for launching apps, email, the market, uninstalling, URLs, files and map
 * coordinates, and starts some of them. A missing handler is caught in one of two ways: by
 * resolving the intent before starting it (openMarket, openViewUrl) or by catching
 * ActivityNotFoundException (startActivity, startActivityForResult). Both ways end in an
 * information dialog from UIUtils. File intents carry a file Uri and a MIME type that getMimeType
 * derives from the file extension through IOUtils.getFileExtension.
 */
package com.norbetra.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.UIUtils;

import java.io.File;

public class IntentUtils
{
	/**
	 * Checking resolution first lets callers avoid ActivityNotFoundException. A null intent counts
	 * as unresolvable.
	 */
	public static boolean hasActivity(Context context, Intent intent)
	{
		return (intent != null) && (intent.resolveActivity(context.getPackageManager()) != null);
	}

	public static Intent generateIntent(Context context, Class<?> clazz, int flags)
	{
		// A null class gives a null intent rather than an exception.
		if (clazz == null)
			return null;

		Intent intent = new Intent(context, clazz);
		intent.setFlags(flags);
		return intent;
	}

	public static Intent generateApplicationIntent(String packageName, String activityClass)
	{
		// Launches an explicit activity from its package and class names instead of resolving by
		// action.
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, activityClass));
		// NEW_TASK lets the intent be started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent generateEmailIntent(String email)
	{
		// Uri.fromParts encodes the address as the scheme-specific part of a mailto Uri.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent generateEmailIntent(String email, String subject, String text, File zipFile)
	{
		// Recipient, subject, text and attachment are each added only when non-null.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		// Without a stream extra the type stays text/plain; with an attachment the type is not
		// changed.
		intent.setType("text/plain");

		if (email != null)
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		if (subject != null)
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		if (text != null)
			intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		if (zipFile != null)
			intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(zipFile));

		return intent;
	}

	public static Intent generateMarketIntent(String packageName)
	{
		// When no store app handles the market scheme, openMarket shows a dialog instead.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void openMarket(Context context, String packageName)
	{
		Intent intent = generateMarketIntent(packageName);
		if (hasActivity(context, intent))
			context.startActivity(intent);
		else
			UIUtils.notifyDialog(context, R.string.information, R.string.msg_cant_open_market, null, null);
	}

	public static Intent generateUninstallIntent(String packageName)
	{
		return new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
	}

	public static Intent generateViewUrlIntent(String url)
	{
		Intent browse = new Intent(Intent.ACTION_VIEW);
		browse.setData(Uri.parse(url));
		return browse;
	}

	public static void openViewUrl(Context context, String url)
	{
		Intent browse = generateViewUrlIntent(url);
		// When no browser resolves the URL, the dialog shows the URL itself as its message.
		if (hasActivity(context, browse))
			context.startActivity(browse);
		else
			UIUtils.notifyDialog(context, R.string.information, url, null, null);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode)
	{
		try
		{
			// Only ActivityNotFoundException is caught; any other exception from the start reaches
			// the caller.
			activity.startActivityForResult(intent, requestCode);
		}
		catch (ActivityNotFoundException e)
		{
			UIUtils.notifyDialog(activity, R.string.information, R.string.msg_activity_not_found, null, null);
		}

	}

	public static void openUninstall(Context context, String packageName)
	{
		// Goes through startActivity, so a missing handler shows a dialog; the boolean result is
		// dropped.
		startActivity(context, generateUninstallIntent(packageName));
	}

	public static void openEmail(Context context, String email)
	{
		startActivity(context, generateEmailIntent(email));
	}

	/**
	 * Like startActivityForResult: a missing activity is told in a dialog. True when the activity
	 * was started.
	 */
	public static boolean startActivity(Context context, Intent intent)
	{
		try
		{
			context.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			UIUtils.notifyDialog(context, R.string.information, R.string.msg_activity_not_found, null, null);
			return false;
		}
	}

	/**
	 * True when the service was found.
	 */
	public static boolean startService(Context context, Intent intent)
	{
		// Context.startService returns the started component, or null when no service matches.
		return context.startService(intent) != null;
	}

	public static Intent generateViewFileIntent(Context context, File file, String mimeType)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A given mimeType wins; with null the type comes from the extension.
		intent.setDataAndType(Uri.fromFile(file), mimeType != null ? mimeType : getMimeType(file));
		return intent;
	}

	public static Intent generateEditFileIntent(File file)
	{
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
		return intent;
	}

	public static Intent generateSendFileIntent(File file)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(getMimeType(file));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		return intent;
	}

	public static Intent generateViewGeoCoord(double latitude, double longitude)
	{
		// Coordinates are joined with Java's double formatting, so 47.5 and 8.25 give
		// "geo:47.5,8.25".
		return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude));
	}

	/**
	 * The MIME type known for the file's extension, else any type.
	 */
	protected static String getMimeType(File file)
	{
		String extension = IOUtils.getFileExtension(file.getName());
		String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
		return mimeType != null ? mimeType : "*/*";
	}
}
