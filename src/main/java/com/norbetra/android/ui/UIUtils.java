/*
 * Static helpers for Android UI work: dip-to-pixel conversion, swapping a ProgressBar drawable,
 * wiring ListView clicks to the Item model, trimming Item lists, and building dialogs, toasts and
 * task click handlers. The list helpers assume every adapter entry is an Item, and an item's own
 * actions run before any extra listener. Resource-id overloads resolve text and delegate to the
 * CharSequence overloads, several of which log or swallow failures instead of throwing.
 */
package com.norbetra.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class UIUtils {

	/**
	 * Same value as the platform's LayoutParams.MATCH_PARENT.
	 */
	public static int MATCH_PARENT = -1;

	/**
	 * Returns number of pixels for given density-independent pixels. 
	 */
	public static int getPixel(Context context, int dip) {
		// applyDimension multiplies by the display density and Math.round takes the nearest pixel,
		// e.g. 3 dip at density 1.5 gives 4.5, rounded to 5.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
	}

	/**
	 * Sets progress drawable to ProgressBar with keeping its bounds (these are
	 * saved before setting new drawable and reapplied after).
	 * 
	 * @param pb
	 *            ProgressBar
	 * @param drawable
	 *            New Drawable
	 */
	public static void setProgressDrawable(ProgressBar pb, Drawable drawable) {
		// Bounds are read from the old drawable before the swap; without reapplying them the new
		// drawable keeps whatever bounds it had.
		Rect bounds = pb.getProgressDrawable().getBounds();
		pb.setProgressDrawable(drawable);
		pb.getProgressDrawable().setBounds(bounds);
	}

	public static void linkListViewActions(ListView listView) {
		linkListViewActions(listView, null, null);
	}

	public static void linkListViewActions(ListView listView, AdapterView.OnItemClickListener clickListener, AdapterView.OnItemLongClickListener longClickListener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast assumes the adapter returns Item objects; the item's own action runs
				// before the extra listener.
				Item item = (Item) parent.getItemAtPosition(position);
				if (item.onClickAction != null)
					item.onClickAction.onClick(view);
				if (clickListener != null)
					clickListener.onItemClick(parent, view, position, id);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Item item = (Item) parent.getItemAtPosition(position);
				// A long press falls back to the click action when no long-click action is set;
				// with neither, false is returned, so the press is not consumed and the extra
				// long-click listener is skipped.
				if (item.onLongClickAction != null)
					item.onLongClickAction.onLongClick(view);
				else if (item.onClickAction != null)
					item.onClickAction.onClick(view);
				else
					return false;
				if (longClickListener != null)
					longClickListener.onItemLongClick(parent, view, position, id);
				return true;
			}
		});
	}

	/**
	 * Walks the list from the end and drops items that cannot end a group: every trailing one, and
	 * in each run before an item that can be last, all but the one directly before it. For [A, C1,
	 * C2, B, C3] where only A and B can be last, C3 and C1 go, leaving [A, C2, B].
	 */
	public static void removeListLastItems(List<Item> items) {
		List<Item> toRemove = new LinkedList<Item>();
		// True at the end and again after keeping one item that cannot be last; an item that can
		// be last sets it to false.
		boolean isLast = true;
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item.canBeLastItem()) {
				isLast = false;
				continue;
			}
			if (isLast)
				toRemove.add(item);
			else
				isLast = true;
		}
		// Removal waits until the scan ends so the indexed loop reads an unchanged list;
		// remove(Object) takes the first equal element.
		for (Item item : toRemove)
			items.remove(item);
	}

	/**
	 * Same trimming as the List overload, through the adapter's getCount, getItem and remove.
	 */
	public static void removeListLastItems(ItemAdapter adapter) {
		List<Item> toRemove = new LinkedList<Item>();
		boolean isLast = true;
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			Item item = adapter.getItem(i);
			if (item.canBeLastItem()) {
				isLast = false;
				continue;
			}
			if (isLast)
				toRemove.add(item);
			else
				isLast = true;
		}
		for (Item item : toRemove)
			adapter.remove(item);
	}

	public static AlertDialog confirmDialog(Context context, Integer title, int text, DialogInterface.OnClickListener listener) {
		// A null title id passes a null title, so the dialog shows none.
		return confirmDialog(context, title != null ? context.getText(title) : null, context.getText(text), listener);
	}

	public static AlertDialog confirmDialog(Context context, CharSequence title, CharSequence text, DialogInterface.OnClickListener listener) {
		return confirmDialog(context, title, text, listener, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds and shows an OK/Cancel dialog in the context's own theme and returns it so callers
	 * can dismiss it later.
	 */
	public static AlertDialog confirmDialog(Context context, CharSequence title, CharSequence text, DialogInterface.OnClickListener onClickListener,
			DialogInterface.OnClickListener onCancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton(android.R.string.ok, onClickListener);
		builder.setNegativeButton(android.R.string.cancel, onCancelListener);
		return builder.show();
	}

	public static void notifyDialog(Context context, int title, int text, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
		notifyDialog(context, context.getText(title), context.getText(text), onClickListener, onCancelListener);
	}

	public static void notifyDialog(Context context, int title, CharSequence text, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
		notifyDialog(context, context.getText(title), text, onClickListener, onCancelListener);
	}

	public static void notifyDialog(Context context, CharSequence title, CharSequence text, DialogInterface.OnClickListener onClickListener,
			DialogInterface.OnCancelListener onCancelListener) {
		try {
			// Wraps the context in DialogTheme; any failure while building or showing is logged,
			// not thrown, and nothing is returned.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme));
			builder.setTitle(title);
			builder.setMessage(text);
			builder.setPositiveButton(android.R.string.ok, onClickListener);
			builder.setOnCancelListener(onCancelListener);
			builder.show();
		} catch (Throwable t) {
			Utils.log(t);
		}
			
	}
	
	/**
	 * Tolerates null and swallows any Throwable from dismiss.
	 */
	public static void dismissDialog(Dialog dialog) {
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Throwable t) {}
	}

	public static Toast createToast(Context context, CharSequence text, boolean forLong) {
		// forLong picks LENGTH_LONG, otherwise LENGTH_SHORT; the toast is returned unshown.
		return Toast.makeText(context, text, forLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static Toast createToast(Context context, int text, boolean forLong) {
		return Toast.makeText(context, text, forLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static void notifyToast(final Context context, final CharSequence text, final boolean forLong) {
		notifyToast(context, text, forLong, null);
	}

	public static void notifyToast(final Context context, final CharSequence text, final boolean forLong, Handler handler) {
		// Text rejected by Utils.notEmpty shows nothing. With a Handler the toast is posted to run
		// on that handler's thread; without one it shows on the calling thread. Exceptions here
		// are ignored, but one raised later inside the posted Runnable is outside this block.
		boolean notEmpty = Utils.notEmpty(text);
		try {
			if (notEmpty) {
				if (handler != null) {
					handler.post(new Runnable() {
						public void run() {
							UIUtils.createToast(context, text, forLong).show();
						}
					});
				} else {
					createToast(context, text, forLong).show();
				}
			}
		} catch (Exception e) {
		}
	}

	public static void notifyToast(Context context, int textId, boolean forLong) {
		notifyToast(context, textId, forLong, null);
	}

	public static void notifyToast(Context context, int textId, boolean forLong, Handler handler) {
		// The string resource is resolved on the calling thread, before any posting.
		notifyToast(context, context.getText(textId), forLong, handler);
	}

	public static <Progress, Result> View.OnClickListener toOnClick(final AsyncTaskExt<Progress, Result> task) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task executes only when canStarted allows it; any Throwable, including one
				// from execute, goes to Utils.handleError with the clicked view's context.
				try {
					if (task.canStarted())
						task.execute();
				} catch (Throwable t) {
					Utils.handleError(v.getContext(), t, false, true);
				}
			}
		};
	}

	public static <Progress, Result> Item toItem(final AsyncTaskExt<Progress, Result> task) {
		// The label is the task name and a click starts the task as toOnClick does.
		return new TextItem(task.getName(), toOnClick(task));
	}

}
