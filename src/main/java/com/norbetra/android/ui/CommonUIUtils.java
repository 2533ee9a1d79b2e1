/*
 * Static helpers for Android screens: dp-to-pixel conversion, list click wiring driven by each
 * Item's own actions, trimming of items that may not end a list, message and confirmation dialogs,
 * click listeners that check permissions or start async tasks, and icon loading from URIs. A
 * message from an Activity context is shown as a dialog directly. From any other context, an
 * Intent to MessageActivity carries the title and text, and that activity calls notifyDialog again
 * with itself as the context. Icons pass from loadDrawable to drawableToBitmap, and createIconData
 * wraps the result.
 */
package com.norbetra.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.ui.activity.MessageActivity;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class CommonUIUtils {

	/**
	 * Same value as the platform's layout constant for filling the parent.
	 */
	public static int MATCH_PARENT = -1;

	/**
	 * Scales by the display density and rounds to the nearest pixel, so 10 dp at density 1.5 gives
	 * 15 px.
	 */
	public static int getPixel(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics()));
	}

	public static void setProgressDrawable(ProgressBar progress,
			Drawable drawable) {
		// The old drawable's bounds are copied onto the new one so it covers the same area of the
		// bar.
		Rect rect = progress.getProgressDrawable().getBounds();
		progress.setProgressDrawable(drawable);
		progress.getProgressDrawable().setBounds(rect);
	}

	public static void linkListViewActions(ListView listView) {
		linkListViewActions(listView, null, null);
	}

	/**
	 * The adapter must hold Item objects, because every position is cast to Item. A click runs the
	 * item's onClickAction and then the extra listener. A long click prefers onLongClickAction and
	 * falls back to onClickAction.
	 */
	public static void linkListViewActions(ListView listView,
			final AdapterView.OnItemClickListener onItemClickListener,
			final AdapterView.OnItemLongClickListener onItemLongClickListener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Item item = (Item) adapterView
						.getItemAtPosition(position);
				if (item.onClickAction != null) {
					item.onClickAction.onClick(view);
				}

				// The extra listener runs on every click, even when the item has no action of its
				// own.
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(adapterView, view, position,
							id);
			}

		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				Item item = (Item) adapterView
						.getItemAtPosition(position);
				if (item.onLongClickAction != null) {
					item.onLongClickAction.onLongClick(view);
				} else if (item.onClickAction != null) {
					item.onClickAction.onClick(view);
				} else {
					// Returning false leaves the long press unconsumed, and the extra long-click
					// listener is not called for this item.
					return false;
				}

				if (onItemLongClickListener != null)
					onItemLongClickListener.onItemLongClick(adapterView, view,
							position, id);

				return true;
			}

		});

	}

	/**
	 * Scans backwards and removes an item that cannot be last when it ends the list or the item
	 * after it also cannot be last. With X1, X2 and X3 unable to be last and C able, X1 X2 X3 C
	 * becomes X3 C, and A X1 X2 becomes A. Scanning from the end means a removal never shifts
	 * items still to be visited.
	 */
	public static void removeListLastItems(List<Item> items) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			boolean nextIsLast = true;
			if ((i != items.size() - 1)
					&& (items.get(i + 1).canBeLastItem()))
				nextIsLast = false;
			if (!item.canBeLastItem() && nextIsLast)
				items.remove(i);
		}
	}

	/**
	 * Applies the same rule as the list version to the adapter's contents.
	 */
	public static void removeListLastItems(ItemAdapter adapter) {
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			Item item = adapter.getItem(i);
			boolean nextIsLast = true;
			if ((i != adapter.getCount() - 1)
					&& (adapter.getItem(i + 1).canBeLastItem()))
				nextIsLast = false;
			if (!item.canBeLastItem() && nextIsLast)
				adapter.remove(item);
		}
	}

	public static Intent getMessageIntent(Context context, int title, int text) {
		return getMessageIntent(context, new TextData(title), new TextData(text));
	}

	/**
	 * Title and text are added only when non-null. A context that is not an Activity needs
	 * FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	public static Intent getMessageIntent(Context context, TextData title,
			TextData text) {
		Intent intent = IntentUtils.generateIntent(context, MessageActivity.class, 0);
		if (title != null)
			intent.putExtra(MessageActivity.EXTRA_TITLE, title);
		if (text != null)
			intent.putExtra(MessageActivity.EXTRA_TEXT, text);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static void showMessage(Context context, int title, int text) {
		showMessage(context, new TextData(title), new TextData(text));
	}

	/**
	 * Always goes through MessageActivity, even when the context is an Activity.
	 */
	public static void showMessage(Context context, TextData title,
			TextData text) {
		Intent intent = getMessageIntent(context, title, text);
		IntentUtils.startActivity(context, intent);
	}

	public static AlertDialog confirmDialog(Context context, int title,
			int message, DialogInterface.OnClickListener onOk) {
		return confirmDialog(context, new TextData(title),
				new TextData(message), onOk);
	}

	public static AlertDialog confirmDialog(Context context, TextData title,
			TextData message, DialogInterface.OnClickListener onOk) {
		// The default cancel action only dismisses the dialog.
		return confirmDialog(context, title, message, onOk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * A null title or message is left out of the dialog. The returned dialog is already showing,
	 * so the caller can dismiss it later.
	 */
	public static AlertDialog confirmDialog(Context context, TextData title,
			TextData message, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
			builder.setTitle(title.getText(context));
		if (message != null)
			builder.setMessage(message.getText(context));
		builder.setPositiveButton(android.R.string.ok, onOk);
		builder.setNegativeButton(android.R.string.cancel, onCancel);
		return builder.show();
	}

	public static void notifyDialog(final Context context, int title, int message,
			final DialogInterface.OnClickListener onOk, DialogInterface.OnCancelListener onCancel) {
		notifyDialog(context, new TextData(title), new TextData(message), onOk,
				onCancel);
	}

	/**
	 * Unlike confirmDialog, the Activity path reads title and message without null checks. Any
	 * Throwable from building or showing the dialog, or from starting the message activity, is
	 * logged and not rethrown.
	 */
	public static void notifyDialog(final Context context, TextData title, TextData message,
	                                final DialogInterface.OnClickListener onOk, DialogInterface.OnCancelListener onCancel) {
		try {
			if (context instanceof Activity) {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme));
				builder.setTitle(title.getText(context));
				builder.setMessage(message.getText(context));
				builder.setPositiveButton(android.R.string.ok, onOk);
				builder.setOnCancelListener(onCancel);
				builder.show();
			} else {
				CommonUIUtils.showMessage(context, title, message);
			}
		} catch (Throwable e) {
			Utils.log(e);
		}
	}

	public static void notifyInstallDialog(final Context context, int title, int message, final String packageName) {
		notifyInstallDialog(context, new TextData(title), new TextData(message), packageName);
	}

	/**
	 * An Activity gets an install button that opens the market page for packageName, next to an OK
	 * button that only closes the dialog. Any other context gets the plain message with no install
	 * button.
	 */
	public static void notifyInstallDialog(final Context context, TextData title,
	                                       TextData message, final String packageName) {
		if (context instanceof Activity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title.getText(context));
			builder.setMessage(message.getText(context));
			builder.setNeutralButton(R.string.button_install,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IntentUtils.openMarket(context, packageName);
						}
					});
			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
		} else {
			CommonUIUtils.showMessage(context, title, message);
		}
	}

	/**
	 * The wrapped listener runs only when requestPermissionsIfNeeded returns true, using request
	 * code 0. Otherwise that click is dropped.
	 */
	public static View.OnClickListener toOnClick(final Activity activity, final View.OnClickListener onClick,
	                                 final String... permissions) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.requestPermissionsIfNeeded(activity, 0, permissions))
					return;
				onClick.onClick(v);
			}
		};
	}

	/**
	 * The task starts only when canStarted allows it. Errors from the check or from execute go to
	 * handleError with the view's context.
	 */
	public static <Progress, Result> View.OnClickListener toOnClick(final AsyncTaskExt<Progress, Result> task) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (task.canStarted())
						task.execute();
				} catch (Throwable e) {
					Utils.handleError(view.getContext(), e, false, true);
				}
			}
		};
	}

	public static <Progress, Result> Item toItem(final AsyncTaskExt<Progress, Result> task){
		return new TextItem(task.getName(), CommonUIUtils.toOnClick(task));
	}

	/**
	 * The permission check wraps the task launch, so the task starts only once the permissions are
	 * granted.
	 */
	public static <Progress, Result> Item toItem(final Activity activity, final AsyncTaskExt<Progress, Result> task,
													final String... permissions){
		return new TextItem(task.getName(), CommonUIUtils.toOnClick(activity, CommonUIUtils.toOnClick(task), permissions));
	}

	public static void setFinishOnTouchOutside(Activity activity) {
		// setFinishOnTouchOutside first appeared in API level 11.
		if (Utils.hasApi(11))
			activity.setFinishOnTouchOutside(true);
	}

	/**
	 * Returns null for a null URI, an unknown package or content that cannot be decoded.
	 * FileNotFoundException reaches the caller, and any other exception is wrapped in a
	 * RuntimeException.
	 */
	public static Drawable loadDrawable(Context context, Uri uri)
			throws FileNotFoundException {

		if (uri == null)
			return null;

		try {
			Drawable drawable = null;

			String scheme = uri.getScheme();
			if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
				// For android.resource URIs the authority names the package whose resources are
				// read.
				Resources r = context.getPackageManager().getResourcesForApplication(uri.getAuthority());
				int id = 0;
				List<String> paths = uri.getPathSegments();
				int size = paths.size();
				// One segment is a numeric id or a drawable name. Two segments are a type and a
				// name, so pkg/drawable/icon looks up "icon" of type "drawable".
				if (size == 1) {
					try {
						id = Integer.parseInt(paths.get(0));
					} catch (NumberFormatException e) {
						id = r.getIdentifier(paths.get(0), "drawable", uri.getAuthority());
					}
				} else if (size == 2){
					id = r.getIdentifier(paths.get(1), paths.get(0), uri.getAuthority());
				} else {
					throw new FileNotFoundException("More than two path segments: " + uri);
				}
				// getIdentifier returns 0 when no resource matches, and then no drawable is
				// loaded.
				if (id != 0) {
					drawable = r.getDrawable(id);
				}
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)
					|| ContentResolver.SCHEME_FILE.equals(scheme)) {
				InputStream stream = null;
				try {
					stream = context.getContentResolver().openInputStream(uri);
					drawable = Drawable.createFromStream(stream, null);
				} catch (FileNotFoundException e) {
					throw e;
				} catch (Exception e) {
					// drawable stays null and is logged below
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception ignored) {
						}
					}
				}
			} else {
				// Any other scheme, or none, has the whole URI string treated as a file system
				// path.
				drawable = Drawable.createFromPath(uri.toString());
			}
			if (drawable == null)
				Utils.logW("Can't load drawable: " + uri);
			return drawable;
		} catch (PackageManager.NameNotFoundException e) {
			Utils.logW("Package not found for drawable: " + uri);
			return null;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A BitmapDrawable yields its own bitmap. Any other drawable is drawn into a new ARGB_8888
	 * bitmap of its intrinsic size, which must be positive because createBitmap rejects zero or
	 * negative sizes.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null)
			return null;

		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();

		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds cover the whole canvas so the drawable fills the bitmap.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Returns null for a null URI. Otherwise a bitmap is loaded when load is true or the URI names
	 * a resource. Only FileNotFoundException is caught and logged, so other exceptions from
	 * loadDrawable reach the caller.
	 */
	public static IconData createIconData(Context context, Uri iconUri,
			boolean load) {
		if (iconUri == null)
			return null;

		// a resource referenced by name (not by numeric id) is always loaded
		boolean shortcutDerived = false;
		if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(iconUri.getScheme())) {
			List<String> paths = iconUri.getPathSegments();
			if (paths.size() == 1) {
				try {
					// Parsed only to test whether the segment is numeric. A URI like pkg/123 keeps
					// shortcutDerived false.
					Integer.parseInt(paths.get(0));
				} catch (NumberFormatException e) {
					shortcutDerived = true;
				}
			}
		}
		if (shortcutDerived || load) {
			try {
				Drawable drawable = loadDrawable(context, iconUri);
				Bitmap bitmap = drawableToBitmap(drawable);
				if (bitmap != null)
					return new IconData(bitmap);
			} catch (FileNotFoundException e) {
				Utils.logW("File not found for: " + iconUri);
			}
		}
		// When the icon was not loaded, or its file was missing or undecodable, only the URI is kept.
		return new IconData(iconUri);
	}

}
