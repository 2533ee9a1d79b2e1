/*
 * Reports which mobile network technology is in use as a display-only toggle. getState returns a
 * raw network type code, and getStateData turns that code into a label and a 2G, 3G, 4G or unknown
 * icon. The constructor fills two sparse arrays keyed by that code, one with the generation and
 * one with the label. A connected WiMAX network takes priority over the mobile network data, and
 * with no mobile network data the state is 0. The toggle cannot be changed, is hidden from actions
 * and offers the data roaming settings.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.NetApi;
import com.norbetra.android.elixir.version.data.NetworkData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

public class MobileNetworkToggle7 extends Toggle
{

   public static String ID = "MOBILE-NETWORK";

   /**
    * Code returned by getState for a connected WiMAX network, registered in the constructor as 4G.
    */
   public static int NETWORK_TYPE_WIMAX = 100; // todo check the real id and put define in Net

   /**
    * Generation codes stored in typesForStates; getStateData uses them to choose the icon.
    */
   public static int TYPE_UNKNOWN = 1;

   public static int TYPE_2G = 2;

   public static int TYPE_3G = 3;

   public static int TYPE_4G = 4;

   /**
    * Both arrays are keyed by the network type code and written together by addState, so a code
    * has a label exactly when it has a type.
    */
   protected SparseIntArray typesForStates = new SparseIntArray();

   protected SparseArray<String> labelsForStates = new SparseArray<String>();

   public MobileNetworkToggle7()
   {
      super(ID, R.drawable.mobile_network_3g, R.string.toggle_mobile_network);

      // Registering TelephonyManager.NETWORK_TYPE_UNKNOWN gives the 0 state from getState the
      // label "-".
      addState(TelephonyManager.NETWORK_TYPE_UNKNOWN, TYPE_UNKNOWN, "-");
      addState(TelephonyManager.NETWORK_TYPE_1xRTT, TYPE_2G, "1xRTT");
      addState(TelephonyManager.NETWORK_TYPE_CDMA, TYPE_2G, "CDMA");
      addState(TelephonyManager.NETWORK_TYPE_EDGE, TYPE_2G, "EDGE");
      addState(TelephonyManager.NETWORK_TYPE_GPRS, TYPE_2G, "GPRS");
      addState(TelephonyManager.NETWORK_TYPE_EVDO_0, TYPE_3G, "EVDO 0");
      addState(TelephonyManager.NETWORK_TYPE_EVDO_A, TYPE_3G, "EVDO A");
      addState(TelephonyManager.NETWORK_TYPE_HSDPA, TYPE_3G, "HSDPA");
      addState(TelephonyManager.NETWORK_TYPE_HSPA, TYPE_3G, "HSPA");
      addState(TelephonyManager.NETWORK_TYPE_HSUPA, TYPE_3G, "HSUPA");
      addState(TelephonyManager.NETWORK_TYPE_UMTS, TYPE_3G, "UMTS");
      addState(NETWORK_TYPE_WIMAX, TYPE_4G, "WiMAX");
   }

   protected void addState(int state, int type, String label)
   {
      typesForStates.put(state, type);
      labelsForStates.put(state, label);
   }

   @Override
   public boolean hideFromActions()
   {
      return true;
   }

   @Override
   public boolean isAvailable(boolean duringAction)
   {
      return ApiHandler.getTelephony(context).isAvailable();
   }

   @Override
   public void displayAvailabilityInfo(boolean duringAction)
   {
      UIUtil.displayAvailabilityInfo(context, R.string.msg_telephony_needed);
   }

   @Override
   public Integer getImportantMessage()
   {
      return R.string.toggle_mobile_network_important;
   }

   @Override
   public int getState()
   {
      NetApi net = ApiHandler.getNet(context);
      NetworkData wimax = net.getWiMAXNetworkData();
      // Checked first, so while WiMAX is connected its code wins even if mobile network data also
      // exists.
      if ((wimax != null) && wimax.isConnected())
      {
         Utils.logI("wimax: state=" + NETWORK_TYPE_WIMAX + ", " + wimax.getSubtype() + ", " + wimax.getSubtypeName());  // todo remove
         return NETWORK_TYPE_WIMAX; // check what is the state with mobile network on when connected by wimax
      }
      else
      {
         NetworkData mobile = net.getMobileNetworkData();
         if (mobile != null)
         {
            Utils.logI("mobile: " + mobile.getSubtype() + ", " + mobile.getSubtypeName());   // todo remove
            return mobile.getSubtype();
         }
         else
         {
            // 0 equals TelephonyManager.NETWORK_TYPE_UNKNOWN and is shown as "-".
            return 0;
         }
      }
   }

   @Override
   public int getNextState()
   {
      // No next state and a single state count: the toggle only displays and never cycles.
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
      // SparseIntArray.get returns 0 for an unregistered code, and 0 matches none of the TYPE_
      // constants, so such codes fall back to the unknown icon. For example, unregistered code 42
      // gets the label "[42]" and the unknown icon.
      Integer type = typesForStates.get(state);
      String label = labelsForStates.get(state);

      if (label == null)
      {
         label = "[" + state + "]";
      }

      if (type == null)
      {
         type = TYPE_UNKNOWN;
      }

      IconData image = new IconData("mobile_network_unknown", R.drawable.mobile_network_unknown);
      if (type == TYPE_2G)
         image = new IconData("mobile_network_2g", R.drawable.mobile_network_2g);
      else if (type == TYPE_3G)
         image = new IconData("mobile_network_3g", R.drawable.mobile_network_3g);
      else if (type == TYPE_4G)
         image = new IconData("mobile_network_4g", R.drawable.mobile_network_4g);

      return new StateData(state, image, label);
   }

   @Override
   public boolean canChangeState()
   {
      return false;
   }

   @Override
   public String setState(Integer state, ParameterValues parameterValues) throws Exception
   {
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
      return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDataRomaingSettings());
   }
}
