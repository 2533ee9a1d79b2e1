/*
 * Shows the last selected profile and lets the user switch profiles through the profile selector
 * action. The selection is read from the PROP_PROFILES_LAST_SELECTED preference, stored as
 * "<id>|<name>" by setPref. getState parses the id before the bar, and getStateData shows the name
 * after it. The toggle is never available during an action and is hidden from actions.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

public class ProfilesToggle7 extends Toggle
{
   public static String ID = "PROFILES";

   public ProfilesToggle7()
   {
      super(ID, R.drawable.profiles, R.string.toggle_profiles);
   }

   @Override
   public boolean isAvailable(boolean duringAction)
   {
      // Also requires the PackageUtil version check on the Elixir package to pass, as well as the
      // base class checks.
      return !duringAction && PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 20, PackageUtil.PACKAGE_ELIXIR) && super.isAvailable(duringAction);
   }

   @Override
   public boolean hideFromActions()
   {
      return true;
   }

   @Override
   public void displayAvailabilityInfo(boolean duringAction)
   {
      // A missing package gets the install message; an installed package that fails the check gets
      // the update message.
      if (!PackageUtil.isElixirExists(context))
      {
         UIUtil.displayAvailabilityElixirNeeded(context);
      }
      else
      {
         UIUtil.displayAvailabilityElixirUpdateNeeded(context);
      }
   }

   @Override
   public int getState()
   {
      // stored value is "<id>|<name>"
      String pref = PreferencesUtil.getString(context, PROP_PROFILES_LAST_SELECTED, null);
      // For "7|Home" this returns 7; with nothing stored the state is -1.
      return Utils.isEmpty(pref) ? -1 : Integer.parseInt(pref.substring(0, pref.indexOf("|")));
   }

   @Override
   public int getNextState()
   {
      return -1;
   }

   @Override
   public int getStateCounts()
   {
      return 1;
   }

   @Override
   public StateData getStateData(int state)
   {
      String currentProfileName = context.getString(R.string.profiles_title);
      String pref = PreferencesUtil.getString(context, PROP_PROFILES_LAST_SELECTED, null);
      if (Utils.notEmpty(pref))
      {
         // Without a stored value the generic profiles title stays as the label.
         currentProfileName = pref.substring(pref.indexOf("|") + 1);
      }

      return new StateData(state, new IconData("profiles", R.drawable.profiles), currentProfileName);
   }

   @Override
   public boolean canChangeState()
   {
      return true;
   }

   @Override
   public String setState(Integer state, ParameterValues parameterValues) throws Exception
   {
      // A null id leaves everything unchanged. -1, the state used when nothing is selected, opens
      // the settings via OpenSettingsException instead of running a selector.
      Integer profileId = getStateValue(state, parameterValues, null);
      if (profileId != null)
      {
         if (profileId == -1)
         {
            throw new OpenSettingsException();
         }
         else
         {
            MyActions.getProfileSelector(context, profileId).execute(context);
         }
      }
      return null;
   }

   @Override
   public CharSequence getStateChangeMessage(int state)
   {
      return null;
   }

   @Override
   public StartActivityWidgetAction getSettings()
   {
      return StartActivityWidgetAction.createFrom(MyActions.getProfileSelector(context, null));
   }

   // internal

   public static String ACTION = "com.norbetra.android.elixir.version.toggle.PROFILES_TOGGLE";

   public static String EXTRA_SELECTED = "com.norbetra.android.elixir.version.toggle.SELECTED";

   public static String PROP_PROFILES_LAST_SELECTED = "_profiles_last_selected";

   /**
    * Empty or null names are ignored, so the previous selection is kept. The name must hold the
    * id, a "|" and the profile name for getState and getStateData to split it.
    */
   public static void setPref(Context context, String name)
   {
      if (Utils.notEmpty(name))
      {
         PreferencesUtil.putString(context, PROP_PROFILES_LAST_SELECTED, name);
      }
   }

}
