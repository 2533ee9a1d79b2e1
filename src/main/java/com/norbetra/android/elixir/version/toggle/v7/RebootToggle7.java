/*
 * Offers a reboot as a one-state, display-only toggle: its state is fixed at 1, it cannot be
 * changed and it is hidden from actions. Opening its settings runs the reboot action. The
 * important message shown for it is the root-needed text.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;

public class RebootToggle7 extends OnOffToggle
{

   public static String ID = "REBOOT";

   public RebootToggle7()
   {
      super(ID, R.drawable.reboot, R.string.toggle_reboot);
   }

   @Override
   public boolean hideFromActions()
   {
      return true;
   }

   @Override
   public Integer getImportantMessage()
   {
      return R.string.msg_root_needed;
   }

   @Override
   public int getState()
   {
      return 1;
   }

   @Override
   public StateData getStateData(int state)
   {
      // The on and off data use the same reboot icon, so the fixed state always looks the same.
      return generateStateData(state, new IconData("reboot", R.drawable.reboot), new IconData("reboot", R.drawable.reboot));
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
   public CharSequence getStateChangeMessage(int state)
   {
      return null;
   }

   @Override
   public boolean canOpenSettings()
   {
      return true;
   }

   @Override
   public void openSettings()
   {
      MyActions.getReboot(context).execute(context);
   }

}
