/*
 * Hosts a widget editor for shortcut widgets. initGUI loads all shortcut widget data from
 * WidgetCache and shows an empty layout, or the editor with that list and an optional preselected
 * widget. Adding a widget goes through a name dialog and then a size dialog before the editor is
 * set up for a fresh id. The editor reports back through WidgetEditorListener, and each create,
 * delete or reload callback rebuilds the whole screen through initGUI.
 */
package com.norbetra.android.elixir.shortcuts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.gui.SelectItemDialog;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.widgets.WidgetEditor;
import com.norbetra.android.elixir.widgets.WidgetEditorListener;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShortcutsActivity extends ActivityExt implements WidgetEditorListener {

	public static String EXTRA_WIDGET_ID = "com.norbetra.android.elixir.shortcuts.WIDGETID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null when the intent has no such extra; the editor then gets no preselected
		// widget.
		WidgetId selectedWidget = getIntent().getParcelableExtra(EXTRA_WIDGET_ID);
		initGUI(selectedWidget);
	}

	protected void initGUI(WidgetId selectedWidget) {
		ArrayList<WidgetData> widgetData = WidgetCache.getAllWidgetData(this, false,
				WidgetType.SHORTCUT);
		// With no shortcut widgets, no editor is created, so later lookups of R.id.editor must
		// allow for its absence.
		if (widgetData.isEmpty())
			setContentView(R.layout.activity_shortcuts_empty);
		else {
			setContentView(R.layout.activity_shortcuts);
			WidgetEditor editor = (WidgetEditor) findViewById(R.id.editor);
			editor.init(this, widgetData, selectedWidget);
		}
		setMainIconActions();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		WidgetEditor editor = (WidgetEditor) findViewById(R.id.editor);
		// The null check covers a layout with no editor view, so results are forwarded only while
		// an editor is shown.
		if (editor != null)
			editor.onActivityResult(reqCode, resultCode, data);
	}

	public void addNew(View view) {
		// Starts with an empty name and offers the size dialog only once the entered text arrives
		// through the listener.
		EnterTextDialog.showEnterTextDialog(this, getString(R.string.shortcuts_widget_name), "",
				false, new EnterTextDialog.EnterTextListener() {

					@Override
					public void textChanged(String text) {
						List<SpinnerItem> sizeItems = new LinkedList<SpinnerItem>();
						// Each WidgetSize becomes one item keyed by its enum name, so valueOf in
						// itemSelected maps the chosen key back to the same constant.
						for (WidgetSize size : WidgetSize.values())
							sizeItems.add(new SpinnerItem(size.name(), getString(size.getTextRes())));
						SelectItemDialog.showDialog(ShortcutsActivity.this, R.string.widget_size,
								sizeItems, new SelectItemDialog.SelectItemListener<SpinnerItem>() {

									@Override
									public void itemSelected(int pos, SpinnerItem item) {
										// Switches to the editor layout even when the empty layout
										// was showing, so the editor view exists before it is
										// looked up.
										setContentView(R.layout.activity_shortcuts);
										WidgetType type = WidgetType.SHORTCUT;
										WidgetEditor editor = (WidgetEditor) findViewById(R.id.editor);
										// generateId supplies a new id for the shortcut type, and
										// the chosen size and name go to the editor for a blank
										// widget.
										editor.init(ShortcutsActivity.this, new WidgetId(type, type
												.generateId(ShortcutsActivity.this)), WidgetSize
												.valueOf(item.getKey()), text);
									}

								});
					}

				});
	}

	@Override
	public void widgetCreated(WidgetEditor editor, WidgetId widgetId) {
		initGUI(widgetId);
	}

	@Override
	public void widgetDeleted(WidgetEditor editor, WidgetId widgetId) {
		// After a deletion the list is reloaded with no widget preselected.
		initGUI(null);
	}

	@Override
	public boolean enableAddNewWidget() {
		return true;
	}

	@Override
	public boolean enableDeleteWidget() {
		return true;
	}

	@Override
	public boolean preferDeleteButton() {
		return false;
	}

	@Override
	public void addNewWidget(WidgetEditor editor) {
		// Both the editor's add request and addNew go through the same name and size dialogs.
		addNew(null);
	}

	@Override
	public void reloadWidgets(WidgetEditor editor, WidgetId selectedWidget) {
		initGUI(selectedWidget);
	}

	@Override
	public StartActivityAction getConfigureAction() {
		// Shortcut widgets offer no configure action.
		return null;
	}

}
