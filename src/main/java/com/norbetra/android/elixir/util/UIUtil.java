/*
 * Attaches behaviour to views: toasts, intents, actions, runnables and async tasks on click or
 * long click. It also builds click listeners and list items from the same sources, and tells the
 * user when a needed package is absent. Each startOnClick, startOnLongClick and notifyToast helper
 * sets a new listener, which replaces any listener of that kind the view had. Contexts come from
 * the clicked view at click time, not when the listener is set. Notices use an AlertDialog for an
 * Activity context, since a dialog needs an Activity window, and otherwise launch MessageActivity
 * through getMessageIntent.
 */
package com.norbetra.android.elixir.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.Action;
import com.norbetra.android.elixir.gui.MessageActivity;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.task.AsyncTaskFactory;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class UIUtil {

	/**
	 * Title and text are passed as resource ids under MessageActivity's extra keys, not as
	 * resolved strings.
	 */
	public static Intent getMessageIntent(Context context, int title, int text) {
		Intent intent = IntentUtils.generateIntent(context, MessageActivity.class, 0);
		intent.putExtra(MessageActivity.EXTRA_TITLE_RES, title);
		intent.putExtra(MessageActivity.EXTRA_TEXT_RES, text);
		// Android refuses to start an activity from a non-Activity context, such as a service or
		// the application context, unless FLAG_ACTIVITY_NEW_TASK is set.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void showMessage(Context context, int title, int text) {
		IntentUtils.startActivity(context, getMessageIntent(context, title, text));
	}

	public static void notifyToastClick(View element, final int stringResId, final boolean longDuration) {
		element.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				UIUtils.notifyToast(v.getContext(), stringResId, longDuration);
			}
		});
	}

	public static void notifyToastOnLongClick(View element, final int stringResId, final boolean longDuration) {
		element.setOnLongClickListener(new Button.OnLongClickListener() {
			public boolean onLongClick(View v) {
				UIUtils.notifyToast(v.getContext(), stringResId, longDuration);
				// Returning true marks the long press as consumed, so no ordinary click follows
				// it.
				return true;
			}
		});
	}

	public static void startOnClick(View element, final Intent intent) {
		element.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					// If no activity resolves the intent, the click does nothing. Anything thrown
					// while starting goes to Utils.handleError rather than escaping the listener.
					if (IntentUtils.hasActivity(v.getContext(), intent))
						v.getContext().startActivity(intent);
				} catch (Throwable e) {
					Utils.handleError(v.getContext(), e, true, true);
				}
			}
		});
	}

	public static void startOnClick(View element, final Action action) {
		element.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Availability is checked again on every click, so the same listener may act on
				// one press and ignore a later one. A null action gives a listener that does
				// nothing.
				if ((action != null) && (action.isAvailable(v.getContext())))
					action.execute(v.getContext());
			}
		});
	}

	public static void startOnLongClick(View element, final Intent intent) {
		element.setOnLongClickListener(new Button.OnLongClickListener() {
			public boolean onLongClick(View v) {
				try {
					if (IntentUtils.hasActivity(v.getContext(), intent))
						v.getContext().startActivity(intent);
				} catch (Throwable e) {
					Utils.handleError(v.getContext(), e, true, true);
				}
				return true;
			}
		});
	}

	public static void startOnLongClick(View element, final Action action) {
		element.setOnLongClickListener(new Button.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if ((action != null) && (action.isAvailable(v.getContext())))
					action.execute(v.getContext());
				return true;
			}
		});
	}

	public static void startOnClick(View element, final Runnable runnable) {
		element.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					// A null runnable is allowed and gives a listener that does nothing. Anything
					// the runnable throws is passed to Utils.handleError.
					if (runnable != null)
						runnable.run();
				} catch (Throwable e) {
					Utils.handleError(v.getContext(), e, true, true);
				}
			}
		});
	}

	public static void startOnLongClick(View element, final Runnable runnable) {
		element.setOnLongClickListener(new Button.OnLongClickListener() {
			public boolean onLongClick(View v) {
				try {
					if (runnable != null)
						runnable.run();
				} catch (Throwable e) {
					Utils.handleError(v.getContext(), e, true, true);
				}
				return true;
			}
		});
	}

	public static <Params, Progress, Result> void startOnClick(View element,
			final AsyncTaskFactory<Params, Progress, Result> factory, final Params... params) {
		element.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					// A new task is built on every click because an AsyncTask instance can be
					// executed only once. The same captured params are passed each time.
					if (factory != null)
						factory.newInstance(v.getContext()).execute(params);
				} catch (Throwable e) {
					Utils.handleError(v.getContext(), e, true, true);
				}
			}
		});
	}

	/**
	 * Empty text collapses the view with GONE, so it takes no layout space. The text is still set,
	 * with an empty default through Utils.coalesce, so a hidden view keeps no old text.
	 */
	public static void setTextOrHide(TextView view, CharSequence text) {
		view.setVisibility(Utils.isEmpty(text) ? View.GONE : View.VISIBLE);
		view.setText(Utils.coalesce(text, ""));
	}

	public static void displayAvailabilityInfo(Context context, int infoResId) {
		if (context instanceof Activity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(infoResId);
			// With a null listener, OK only dismisses the dialog.
			builder.setPositiveButton(R.string.button_ok, null);
			builder.show();
		} else {
			// Without an Activity, the message is shown by MessageActivity under the generic
			// information title.
			showMessage(context, R.string.information, infoResId);
		}
	}

	public static void displayAvailabilityInfo(final Context context, int infoResId, final String packageName) {
		if (context instanceof Activity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(infoResId);
			// context and packageName are final so this anonymous listener can capture them and
			// use them when Install is pressed.
			builder.setNeutralButton(R.string.button_install, new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils.openMarket(context, packageName);
				}
			});
			builder.setPositiveButton(R.string.button_ok, null);
			builder.show();
		} else {
			// This fallback shows only the message; the install choice is lost.
			showMessage(context, R.string.information, infoResId);
		}
	}

	/**
	 * Each of these four wrappers pairs a message with the package that the install button opens.
	 * The two Elixir variants share a package and differ only in message.
	 */
	public static void displayAvailabilityPersonalNeeded(Context context) {
		displayAvailabilityInfo(context, R.string.msg_personal_addon_needed, PackageUtil.PACKAGE_PERSONAL);
	}

	public static void displayAvailabilityAdminNeeded(Context context) {
		displayAvailabilityInfo(context, R.string.msg_admin_addon_needed, PackageUtil.PACKAGE_ADMIN);
	}

	public static void displayAvailabilityElixirNeeded(Context context) {
		displayAvailabilityInfo(context, R.string.msg_elixir_needed, PackageUtil.PACKAGE_ELIXIR);
	}

	public static void displayAvailabilityElixirUpdateNeeded(Context context) {
		displayAvailabilityInfo(context, R.string.msg_elixir_update_needed, PackageUtil.PACKAGE_ELIXIR);
	}

	/**
	 * Unlike startOnClick(View, Action), this listener does not check isAvailable; toItem checks
	 * it once before building an item.
	 */
	public static Button.OnClickListener toOnClick(final Action action) {
		return new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					if (action != null)
						action.execute(v.getContext());
				} catch (Throwable e) {
					Utils.handleError(v.getContext(), e, false, true);
				}
			}
		};
	}

	public static Button.OnClickListener toOnClick(final Intent intent) {
		return new Button.OnClickListener() {
			public void onClick(View v) {
				// All handling is left to IntentUtils.startActivity, including what happens when
				// no activity matches.
				IntentUtils.startActivity(v.getContext(), intent);
			}
		};
	}

	public static Button.OnClickListener toOnClick(final Activity activity, final Intent intent, final int code) {
		return new Button.OnClickListener() {
			public void onClick(View v) {
				// Uses the captured activity rather than the view's context, so the request and
				// its code belong to that activity.
				IntentUtils.startActivityForResult(activity, intent, code);
			}
		};
	}

	public static Item toItem(Context context, Action action) {
		// Returns null when the action is absent or unavailable, so callers must skip null items.
		// The label is resolved once here, not each time the item is shown.
		if ((action != null) && (action.isAvailable(context)))
			return new TextItem(action.getLabel().getText(context), UIUtil.toOnClick(action));
		return null;
	}

	public static Item toItem(String title, Intent intent) {
		// A null intent gives a null item, as in the Action overload.
		if (intent != null)
			return new TextItem(title, UIUtil.toOnClick(intent));
		return null;
	}

	public static Item toItem(Activity activity, String title, Intent intent, int requestCode) {
		if (intent != null)
			return new TextItem(title, UIUtil.toOnClick(activity, intent, requestCode));
		return null;
	}
}
