/*
 * Hosts a widget editor for status bar widgets, built like the shortcut editor. initGUI loads all
 * status bar widget data and shows an empty layout or the editor with an optional preselected
 * widget. New widgets get a fresh id, a fixed 4x1 size and an empty name with no dialogs. Deleting
 * a widget also cancels its notification before the screen is rebuilt, and the configure action
 * opens the status bar settings.
 */
package com.norbetra.android.elixir.statusbar;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widgets.WidgetEditor;
import com.norbetra.android.elixir.widgets.WidgetEditorListener;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;

import java.util.ArrayList;

public class StatusbarActivity extends ActivityExt implements WidgetEditorListener {

	public static String EXTRA_WIDGET_ID = "com.norbetra.android.elixir.statusbar.WIDGETID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null when the intent has no such extra; the editor then selects nothing in
		// particular.
		WidgetId selectedWidget = getIntent().getParcelableExtra(EXTRA_WIDGET_ID);
		initGUI(selectedWidget);
	}

	protected void initGUI(WidgetId selectedWidget) {
		ArrayList<WidgetData> widgetData = WidgetCache.getAllWidgetData(this, false,
				WidgetType.STATUSBAR);
		if (widgetData.isEmpty())
			setContentView(R.layout.activity_statusbar_empty);
		else {
			setContentView(R.layout.activity_statusbar);
			WidgetEditor editor = (WidgetEditor) findViewById(R.id.editor);
			editor.init(this, widgetData, selectedWidget);
		}
		setMainIconActions();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		WidgetEditor editor = (WidgetEditor) findViewById(R.id.editor);
		// Only forwards results while the editor layout is showing, since the empty layout may
		// lack the editor view.
		if (editor != null)
			editor.onActivityResult(reqCode, resultCode, data);
	}

	public void addNew(View view) {
		// Sets the editor layout first so findViewById finds the editor even when the empty layout
		// was showing.
		setContentView(R.layout.activity_statusbar);
		WidgetType type = WidgetType.STATUSBAR;
		WidgetEditor editor = (WidgetEditor) findViewById(R.id.editor);
		// Size and name are fixed here instead of asked for, for example every new status bar
		// widget is 4x1 with an empty name.
		editor.init(this, new WidgetId(type, type.generateId(this)), WidgetSize.SIZE_4x1, "");
	}

	@Override
	public void widgetCreated(WidgetEditor editor, WidgetId widgetId) {
		initGUI(widgetId);
	}

	@Override
	public void widgetDeleted(WidgetEditor editor, WidgetId widgetId) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels the notification whose id equals widgetId.hashCode() before the screen is
		// rebuilt with no selection.
		mNotificationManager.cancel(widgetId.hashCode());
		initGUI(null);
	}

	@Override
	public boolean enableAddNewWidget() {
		return true;
	}

	@Override
	public void addNewWidget(WidgetEditor editor) {
		addNew(null);
	}

	@Override
	public boolean enableDeleteWidget() {
		return true;
	}

	@Override
	public boolean preferDeleteButton() {
		// Unlike the shortcut screen, this editor is asked to prefer a delete button.
		return true;
	}

	@Override
	public void reloadWidgets(WidgetEditor editor, WidgetId selectedWidget) {
		initGUI(selectedWidget);
	}

	@Override
	public StartActivityAction getConfigureAction() {
		// Gives the editor an action that opens the status bar settings screen.
		return MyActions.getSettingsStatusbar(this);
	}

}
