/*
 * Keeps the lock screen switched off or on through a single process-wide keyguard lock, and
 * records the chosen setting in preferences under PROP_KEYGUARD_LOCK_STATE. setState applies the
 * change first, then stores it, then may broadcast TYPE_STATE_CHANGED with the boolean in
 * EXTRA_STATE. getState reads the stored value. When that value says unlocked but this process
 * holds no lock object, getState disables the keyguard again unless the SIM is locked.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.util.Utils;

public class LockToggle7 extends OnOffToggle
{
   public static String ID = "LOCK";

   /**
    * Shared by all instances and the static methods, and non-null only while this code holds the
    * keyguard disabled. A fresh process therefore starts with null even when preferences still say
    * unlocked.
    */
   protected static KeyguardManager.KeyguardLock keyguardLock;

   public LockToggle7()
   {
      super(ID, R.drawable.lock_on, R.string.toggle_lock);
   }

   @Override
   public int getState()
   {
      // The default is true, so with nothing stored the lock screen counts as on.
      boolean state = PreferencesUtil.getBoolean(context, PROP_KEYGUARD_LOCK_STATE, true);
      if (!state && keyguardLock == null)
      { // check if lock status is correct (mind that Elixir was restarted or reinstalled)
         boolean keyguardDisabled = true;
         // Any failure in the SIM check leaves keyguardDisabled true, so the keyguard is still
         // disabled. A network-, PIN- or PUK-locked SIM instead leaves the keyguard on while the
         // stored value still reads off.
         try
         {
            TelephonyApi telephony = ApiHandler.getTelephony(context);
            if (telephony.isAvailable())
            {
               int simState = telephony.getSimState();
               if (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED)
               {
                  Utils.logW("Sim is locked, keyguard must be on");
                  keyguardDisabled = false;
               }
            }
         }
         catch (Throwable t)
         {
            Utils.handleError(context, t, true, false);
         }
         if (keyguardDisabled)
         {
            disableKeyguard(context);
         }
      }
      // The result comes from the stored preference alone, not from whether the keyguard was
      // disabled again above.
      return generateStateFromBoolean(state);
   }

   public static void enableKeyguard()
   {
      if (keyguardLock != null)
      {
         keyguardLock.reenableKeyguard();
         Utils.logI("Keyguard is enabled: " + keyguardLock);
         keyguardLock = null;
      }
   }

   public static void disableKeyguard(Context context)
   {
      // Releases any lock already held first, so at most one keyguard lock object is kept and an
      // earlier one is not left disabling the keyguard.
      enableKeyguard();
      KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
      keyguardLock = keyguardManager.newKeyguardLock("keyguard");
      keyguardLock.disableKeyguard();
      Utils.logI("Keyguard is disabled: " + keyguardLock);
   }

   @Override
   public StateData getStateData(int state)
   {
      return generateStateData(state, new IconData("lock_on", R.drawable.lock_on), new IconData("lock_off", R.drawable.lock_off));
   }

   @Override
   public boolean canChangeState()
   {
      return true;
   }

   @Override
   public String setState(boolean state)
   {
      return setState(state, true);
   }

   public String setState(boolean state, boolean fireStateChangedIntent)
   {
      if (state)
      {
         enableKeyguard();
      }
      else
      {
         disableKeyguard(context);
      }
      // Stored after the keyguard call, so if that call throws, the previously stored state stays.
      PreferencesUtil.putBoolean(context, PROP_KEYGUARD_LOCK_STATE, state);
      if (fireStateChangedIntent)
      {
         Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(context, TYPE_STATE_CHANGED);
         intent.putExtra(EXTRA_STATE, state);
         context.sendBroadcast(intent);
      }

      return null;
   }

   // internals

   public static String TYPE_STATE_CHANGED = "LOCK_STATE_CHANGED";

   public static String EXTRA_STATE = "STATE";

   public static String PROP_KEYGUARD_LOCK_STATE = "_keyguard_lock_state";

}
