/*
 * Callbacks a WidgetEditor uses to report widgets that were created, deleted or need reloading. It
 * also asks its host whether adding and deleting are enabled, whether a delete button is
 * preferred, and which configure action to start.
 */
package com.norbetra.android.elixir.widgets;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public interface WidgetEditorListener {

    public void widgetDeleted(WidgetEditor widgetEditor, WidgetId widgetId);

    public void widgetCreated(WidgetEditor widgetEditor, WidgetId widgetId);

    public void reloadWidgets(WidgetEditor widgetEditor, WidgetId widgetId);

    public void addNewWidget(WidgetEditor widgetEditor);

    public boolean enableAddNewWidget();

    public boolean enableDeleteWidget();

    public boolean preferDeleteButton();

    public StartActivityAction getConfigureAction();

}
