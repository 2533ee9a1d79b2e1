/*
 * Shows mobile data as on, off or unknown from the secure setting "mobile_data" and offers the
 * data roaming settings screen. It cannot switch mobile data itself: setState does nothing and
 * returns null.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;

public class MobileDataToggle7 extends OnOffToggle
{

   public static String ID = "MOBILE-DATA";

   public MobileDataToggle7()
   {
      super(ID, R.drawable.mobile_data_on, R.string.toggle_mobile_data);
   }

   @Override
   public boolean isAvailable(boolean duringAction)
   {
      // Needs telephony plus whatever the base class requires. displayAvailabilityInfo mirrors
      // this by reporting the telephony message first and otherwise the msg_android_2_2_needed
      // message.
      return ApiHandler.getTelephony(context).isAvailable() && super.isAvailable(duringAction);
   }

   @Override
   public void displayAvailabilityInfo(boolean duringAction)
   {
      if (!ApiHandler.getTelephony(context).isAvailable())
      {
         UIUtil.displayAvailabilityInfo(context, R.string.msg_telephony_needed);
      }
      else
      {
         UIUtil.displayAvailabilityInfo(context, R.string.msg_android_2_2_needed);
      }
   }

   @Override
   public int getState()
   {
      // -1 is the fallback when the setting is missing; it and any value other than 0 or 1 map to
      // STATE_UNKNOWN.
      switch (Settings.Secure.getInt(context.getContentResolver(), "mobile_data", -1))
      {
         case 1:
            return STATE_ON;

         case 0:
            return STATE_OFF;

         case -1:
         default:
            return STATE_UNKNOWN;
      }
   }

   @Override
   public StateData getStateData(int state)
   {
      // The unknown state reuses the off icon.
      return generateStateData(state, new IconData("mobile_data_on", R.drawable.mobile_data_on), new IconData("mobile_data_off", R.drawable.mobile_data_off), new IconData(
            "mobile_data_off", R.drawable.mobile_data_off));
   }

   @Override
   public boolean canChangeState()
   {
      return false;
   }

   @Override
   public String setState(boolean state)
   {
      return null;
   }

   @Override
   public StartActivityWidgetAction getSettings()
   {
      return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDataRomaingSettings());
   }

}
