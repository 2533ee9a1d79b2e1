/*
 * Mutes by saving the current music stream volume to default shared preferences, setting it to 0
 * and switching the ringer toggle to vibrate or silent according to the vibration flag. Unmuting
 * restores the saved volume and the normal ringer mode. getState reports muted only when the
 * ringer mode is not normal and the music volume is 0. init must run before the state methods,
 * since it fetches the AudioManager they use.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class MuteToggle7 extends OnOffToggle
{
   public static String ID = "MUTE";

   /**
    * Picks the ringer mode set when muting: vibrate with vibration, silent without.
    */
   protected boolean vibration;

   /**
    * Set in init and null before it, so getState and the mute helpers depend on init having run.
    */
   protected AudioManager manager;

   public MuteToggle7(boolean vibration)
   {
      super(ID, R.drawable.mute_on, R.string.toggle_mute);
      this.vibration = vibration;
   }

   @Override
   public MuteToggle7 init(Context context)
   {
      super.init(context);
      manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      return this;
   }

   @Override
   public int getState()
   {
      // Both conditions are needed: a silent ringer with music still audible, or music at 0 with a
      // normal ringer, counts as not muted.
      boolean state = (manager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL && manager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
      return generateStateFromBoolean(state);
   }

   @Override
   public StateData getStateData(int state)
   {
      // State 1 gets the muted icon and label; any other value gets the off icon and label.
      return new StateData(state, (state == 1) ? new IconData("mute_on", R.drawable.mute_on) : new IconData("mute_off", R.drawable.mute_off), (state == 1) ? StringUtil
            .getString(context, R.string.toggle_mute_label_muted, "muted") : StringUtil.getString(context, R.string.boolean_off, "off"));
   }

   @Override
   public boolean canChangeState()
   {
      return true;
   }

   @Override
   public String setState(boolean state) throws Exception
   {
      if (state)
      {
         turnMuteOn();
      }
      else
      {
         turnMuteOff();
      }
      return null;
   }

   protected void turnMuteOn() throws Exception
   {
      // save the stream volumes and set them to 0
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor editor = sp.edit();
      // The key is the prefix plus the stream number, e.g. STREAM_MUSIC (3) is stored as
      // "_mute_stream_volume_3".
      for (int stream : new int[] { AudioManager.STREAM_MUSIC })
      {
         int volume = manager.getStreamVolume(stream);
         Utils.logI("Store volume: " + stream + " volume is " + volume);
         editor.putInt(PROP_MUTE_STREAM_VOLUME_PREFIX + stream, volume);
         // Flags 0 make the change without showing volume UI or playing a sound.
         manager.setStreamVolume(stream, 0, 0);
      }
      // Volumes are committed before the ringer mode changes, so they are stored even if that call
      // throws.
      editor.commit();
      Toggles.getRingerModeToggle(context).setState(vibration ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT, null);
   }

   protected void turnMuteOff() throws Exception
   {
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
      for (int stream : new int[] { AudioManager.STREAM_MUSIC })
      {
         // Without a saved value, for example before any mute, the volume goes to the stream's
         // maximum.
         int volume = sp.getInt(PROP_MUTE_STREAM_VOLUME_PREFIX + stream, manager.getStreamMaxVolume(stream));
         Utils.logI("Restore volume: " + stream + " -> " + volume);
         manager.setStreamVolume(stream, volume, 0);
      }
      // Unmuting always sets the normal ringer mode, whatever the mode was before muting.
      Toggles.getRingerModeToggle(context).setState(AudioManager.RINGER_MODE_NORMAL, null);
   }

   @Override
   public CharSequence getStateChangeMessage(int state)
   {
      return context.getText((state == 1) ? R.string.toggle_mute_turning_on : R.string.toggle_mute_turning_off);
   }

   @Override
   public StartActivityWidgetAction getSettings()
   {
      return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSoundSettings());
   }

   @Override
   public Parameters getActionParameters(ParameterValues parameterValues)
   {
      // Adds an optional vibration flag to the base parameters. The flag this instance uses when
      // muting is still the one given to the constructor.
      Parameters parameters = super.getActionParameters(parameterValues);
      parameters.addParameter(new BooleanParameter("vibration", R.string.param_vibration, Parameter.TYPE_OPTIONAL));
      return parameters;
   }

   // internal

   protected static String PROP_MUTE_STREAM_VOLUME_PREFIX = "_mute_stream_volume_";

}
