/*
 * Shows a dialog of property lists split into named tabs, with each tab drawn as a PropertyView
 * list inside the content area. The constructor turns every tab into a SpinnerItem whose key is
 * the tab's index, hands these to the SelectorView and shows tab 0. Choosing a tab through the
 * selector's popup, arrows or swipes calls selectorItemSelected, which decodes the index and calls
 * showTab. showTab is what moves the selector's current index, so the selector only advances
 * through this callback. PropertiesListener opens such a dialog when a background task delivers a
 * non-empty tab list.
 */
package com.norbetra.android.elixir.gui;

import android.app.Dialog;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.ui.activity.UIActivity;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class PropertyDialog extends Dialog implements SelectorView.SelectorViewListener<SpinnerItem> {

    protected UIActivity activity;

    protected List<Tab> tabs;

    protected ViewGroup content;

    protected SelectorView<SpinnerItem> selectorV;

    /**
     * Resolves the title resource through the activity, then delegates to the constructor that
     * takes text.
     */
    public PropertyDialog(UIActivity activity, int titleRes, List<Tab> tabs) {
        this(activity, activity.getString(titleRes), tabs);
    }

    public PropertyDialog(UIActivity activity, CharSequence title, List<Tab> tabs) {
        super(activity, R.style.DialogTheme);

        this.activity = activity;
        this.tabs = tabs;

        setTitle(title);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_property);

        content = (ViewGroup) findViewById(R.id.content);
        selectorV = (SelectorView<SpinnerItem>) findViewById(R.id.selector);

        // With no tabs the selector is never given items and the content stays empty. With one tab
        // the selector hides itself, leaving only the list and the OK button.
        if (tabs.size() > 0) {
            List<SpinnerItem> items = new LinkedList<SpinnerItem>();
            for (int i = 0; i < tabs.size(); i++)
                items.add(new SpinnerItem(Integer.toString(i), tabs.get(i).name.getText(activity).toString()));
            selectorV.setItems(activity, this, items, 0);
            // Called after setItems because the selector checks its item count to decide whether
            // to listen for gestures.
            selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));
            showTab(tabs, 0);
        }

        Button okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void selectorItemSelected(int index, SpinnerItem item, String gesture) {
        // Uses the index encoded in the item's key; for the items built in the constructor it
        // equals the index argument.
        showTab(tabs, item.getKeyInt());
    }

    /**
     * Updates the selector label, then replaces whatever was shown with a freshly built
     * PropertyView on every call.
     */
    protected void showTab(List<Tab> tabs, int index) {
        selectorV.setSelection(index);
        content.removeAllViews();
        content.addView(new PropertyView(getContext(), tabs.get(index).getItems()));
    }

    /**
     * Wraps a plain item list as a single tab titled with R.string.information, so the selector
     * stays hidden.
     */
    public static PropertyDialog createFromItems(UIActivity activity, int titleRes, List<PropertyItem> list) {
        List<Tab> tabs = new LinkedList<Tab>();
        tabs.add(new Tab(R.string.information, list));
        return new PropertyDialog(activity, titleRes, tabs);
    }

    public static class PropertiesListener implements AsyncTaskExt.AsyncTaskExtListener<Void, List<Tab>> {

        protected ActivityExt activity;

        public PropertiesListener(ActivityExt activity) {
            this.activity = activity;
        }

        @Override
        public void onTaskPreExecute(AsyncTaskExt<Void, List<Tab>> task) {
        }

        @Override
        public void onTaskPostExecute(AsyncTaskExt<Void, List<Tab>> task, List<Tab> list, Throwable error) {
            // An error goes to Utils.handleError. Otherwise a dialog opens only for a non-null,
            // non-empty tab list, so a task with nothing to show stays silent.
            if (error != null)
                Utils.handleError(activity, error, true, true);
            else {
                if ((list != null) && (!list.isEmpty()))
                    activity.showDialog(new PropertyDialog(activity, activity.getString(R.string.view_more_information),
                        list));
            }
        }

    }

    /**
     * A text entry that switches this dialog to the tab at index of the given list when clicked.
     * It is an inner class because it reads the dialog's activity and calls showTab.
     */
    public class TabActionItem extends TextItem {
        public TabActionItem(final List<Tab> tabs, final int index) {
            super(tabs.get(index).name.getText(activity));
            setOnClickAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tabs, index);
                }
            });
        }
    }

    public static class Tab {

        public TextData name;

        public List<PropertyItem> items;

        public Tab(int name, List<PropertyItem> items) {
            // The resource id is boxed so that TextData is built from an Integer rather than from
            // text.
            this(new TextData(Integer.valueOf(name)), items);
        }

        public Tab(CharSequence name, List<PropertyItem> items) {
            this(new TextData(name), items);
        }

        public Tab(TextData name, List<PropertyItem> items) {
            this.name = name;
            this.items = items;
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }

        public List<PropertyItem> getItems() {
            return items;
        }

    }

    public static class PropertyView extends ListView {

        protected List<PropertyItem> items;

        public PropertyView(Context context, List<PropertyItem> items) {
            super(context);
            this.items = items;
            setAdapter(new PropertyAdapter(context, items));
        }

        public List<PropertyItem> getItems() {
            return items;
        }
    }
}
