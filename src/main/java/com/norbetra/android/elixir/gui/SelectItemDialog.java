/*
 * Shows a single-choice list dialog over a list or an array, and reports the tapped position and
 * element to a SelectItemListener before closing. Both overloads build the same AlertDialog. The
 * list version hands it to the activity's showDialog, while the array version calls show on it
 * directly.
 */
package com.norbetra.android.elixir.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.norbetra.android.elixir.R;

import java.util.List;

public class SelectItemDialog {

    public static <T> void showDialog(final ActivityExt activity,
            int title,
            final List<T> objects,
            final SelectItemListener<T> listener) {
        // Checked position -1 starts with no row selected; each element is shown through an
        // ArrayAdapter using its text form.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(
                        new ArrayAdapter<T>(activity, R.layout.item_list, objects),
                        -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's position in objects, so it indexes the
                                // same collection the adapter shows. The listener runs before the
                                // dialog is dismissed.
                                listener.itemSelected(which, objects.get(which));
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    // The cancel handler adds nothing: the button closes the dialog without
                    // calling the listener.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        activity.showDialog(dialog);
    }

    public static <T> void showDialog(Context context,
            int title,
            final T[] objects,
            final SelectItemListener<T> listener) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(
                        new ArrayAdapter<T>(context, R.layout.item_list, objects),
                        -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.itemSelected(which, objects[which]);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        // Unlike the list overload, this one shows the dialog itself, so it only needs a Context.
        dialog.show();
    }

    /**
     * Receives the position and element of the row the user tapped; it is never called on cancel.
     */
    public interface SelectItemListener<T> {
        public void itemSelected(int index, T item);
    }

}
