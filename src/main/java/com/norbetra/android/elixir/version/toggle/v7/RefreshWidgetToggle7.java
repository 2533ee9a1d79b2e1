/*
 * Forces a full widget refresh on press. With a widget id, only that widget's update service run
 * uses UPDATE_LEVEL_FORCE_TOTAL. Without one, the service runs at that level with no id and the
 * other widgets are updated too.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.PressToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

/**
 * Toggle forcing full widget update.
 */
public class RefreshWidgetToggle7 extends PressToggle
{
   public static String ID = "REFRESH_WIDGET";

   /**
    * Null means the toggle is not bound to one widget, which makes press choose the broader
    * refresh.
    */
   protected WidgetId widgetId;

   public RefreshWidgetToggle7(WidgetId widgetId)
   {
      super(ID, R.drawable.refresh_widget, R.string.toggle_refresh_widget);
      this.widgetId = widgetId;
   }

   @Override
   public StateData getStateData(int state)
   {
      // The label is empty, so only the icon identifies the toggle.
      return generateStateData(state, new IconData("refresh_widget", R.drawable.refresh_widget), "");
   }

   @Override
   public boolean canChangeState()
   {
      return true;
   }

   @Override
   public String press() throws Exception
   {
      if (widgetId != null)
      {
         WidgetUtil.startWidgetUpdateService(context, widgetId, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
      }
      else
      {
         WidgetUtil.startWidgetUpdateService(context, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
         WidgetUtil.updateOtherWidgets(context);
      }
      return null;
   }

   @Override
   public CharSequence getStateChangeMessage(int state)
   {
      // The same start message is returned for every state.
      return context.getText(R.string.toggle_refresh_widget_start);
   }
}
