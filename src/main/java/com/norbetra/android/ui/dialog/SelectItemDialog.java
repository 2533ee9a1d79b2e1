/*
 * Builds and shows single-choice and multiple-choice alert dialogs over a list of arbitrary
 * objects, labels each entry with its toString, and reports the choice through a listener. Both
 * public paths start from a shared builder that sets the theme, the title and an optional neutral
 * button. They then add cancel handling, create the dialog and hand it to UIActivity.showDialog.
 * The selection callbacks close it through dismissShownDialog on that same activity.
 */
package com.norbetra.android.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.activity.UIActivity;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class SelectItemDialog
{

	public static interface SelectItemListener<T>
	{
		public void itemSelected(int position, T data);

		public void canceled();
	}

	public static <T> AlertDialog showDialog(final UIActivity context, int titleId, final List<T> data, final SelectItemListener<T> listener)
	{
		// A neutral id of -1 with a null listener means no neutral button is added.
		return showDialog(context, titleId, data, listener, -1, null);
	}

	public static <T> AlertDialog showDialog(final UIActivity context, int titleId, final List<T> data, final SelectItemListener<T> listener,
			int neutralBtnId, DialogInterface.OnClickListener neutralListener)
	{
		AlertDialog.Builder builder = createGlobalBuilder(context, titleId, neutralBtnId, neutralListener);

		ItemAdapter adapter = new ItemAdapter<TextItem>(context);
		// Before API 11 the dialog uses R.style.DialogTheme instead of Holo, and the adapter's
		// dark styling is switched off for it.
		if (!Utils.hasApi(11))
			adapter.setDark(false);
		for (int i = 0; i < data.size(); i++)
		{
			T o = data.get(i);
			adapter.add(new TextItem(o.toString()));
		}
		builder.setAdapter(adapter, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				// which is the adapter row, and it equals the index into data because rows were
				// added in list order.
				listener.itemSelected(which, data.get(which));
				context.dismissShownDialog();
			}
		});

		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				// The Cancel button and a cancel via the back key both end in the same canceled
				// callback.
				listener.canceled();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			public void onCancel(DialogInterface dialog)
			{
				listener.canceled();
			}
		});
		AlertDialog dialog = builder.create();
		context.showDialog(dialog);
		return dialog;
	}

	public static interface SelectItemsListener<T>
	{
		public void itemsSelected(List<Integer> positions, List<T> data);

		public void canceled();
	}

	public static <T> AlertDialog showMultipleDialog(final UIActivity context, int titleId, final List<T> data,
			final List<T> alreadySelected, final SelectItemsListener<T> listener)
	{
		return showMultipleDialog(context, titleId, data, alreadySelected, listener, -1, null);
	}

	public static <T> AlertDialog showMultipleDialog(final UIActivity context, int titleId, final List<T> data,
			final List<T> alreadySelected, final SelectItemsListener<T> listener, int neutralBtnId,
			DialogInterface.OnClickListener neutralListener)
	{
		AlertDialog.Builder builder = createGlobalBuilder(context, titleId, neutralBtnId, neutralListener);

		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				listener.canceled();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			public void onCancel(DialogInterface dialog)
			{
				listener.canceled();
			}
		});

		CharSequence[] options = new CharSequence[data.size()];
		final boolean[] checked = new boolean[data.size()];
		for (int i = 0; i < data.size(); i++)
		{
			T o = data.get(i);
			options[i] = o.toString();
			// contains matches by equals, so an equal object pre-checks its entry; a null
			// alreadySelected leaves everything unchecked.
			checked[i] = alreadySelected != null && alreadySelected.contains(o);
		}

		// The empty listener is enough because the dialog updates the passed checked array in
		// place as items are toggled, and the OK handler reads that same array.
		builder.setMultiChoiceItems(options, checked, new DialogInterface.OnMultiChoiceClickListener()
		{
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
			}
		});

		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				List<Integer> selectedPositions = new LinkedList<Integer>();
				List<T> selectedItems = new LinkedList<T>();
				// Positions and items are collected in ascending index order, so both lists line
				// up pair by pair; an empty selection still calls itemsSelected with two empty
				// lists.
				for (int i = 0; i < checked.length; i++)
				{
					if (checked[i])
					{
						selectedPositions.add(i);
						selectedItems.add(data.get(i));
					}
				}
				listener.itemsSelected(selectedPositions, selectedItems);
				context.dismissShownDialog();
			}
		});

		AlertDialog dialog = builder.create();
		context.showDialog(dialog);
		return dialog;
	}

	private static AlertDialog.Builder createGlobalBuilder(final UIActivity context, int titleId, int neutralBtnId,
			DialogInterface.OnClickListener neutralListener)
	{
		// API 11 and up gets the platform Holo dialog theme, and older devices get the app's
		// DialogTheme.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, Utils.hasApi(11) ? android.R.style.Theme_Holo_Dialog
				: R.style.DialogTheme)).setTitle(titleId);
		// The neutral button is added only when a listener is given, with neutralBtnId as its
		// label resource.
		if (neutralListener != null)
			builder.setNeutralButton(neutralBtnId, neutralListener);
		return builder;
	}

}
