/*
 * Reports and switches mobile data. The state is read by calling getDataEnabled on the
 * TelephonyManager through reflection, and any failure there falls back to the inherited way of
 * reading it. Changes are offered only on rooted devices. setState runs the svc data shell command
 * as root and switches to ADB when that command fails or prints a permission error. When a
 * permission error is thrown instead, it either sends a system broadcast or reports the error and
 * returns a message or asks for the settings screen.
 */
package com.norbetra.android.elixir.version.toggle.v21;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v8.MobileDataToggle8;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.ADBUtils;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class MobileDataToggle21 extends MobileDataToggle8
{
	@Override
	public void displayAvailabilityInfo(boolean boot)
	{
		// The dialog states that root is needed, which matches canChangeState.
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
	}

	@Override
	public int getState()
	{
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeclaredMethod searches only the runtime class itself, so a method that class
			// lacks raises an exception that is caught below.
			Method m = telephonyManager.getClass().getDeclaredMethod("getDataEnabled");
			Boolean enabled = (Boolean) m.invoke(telephonyManager);
			return generateStateFromBoolean(enabled);
		}
		catch (Throwable e)
		{
			Utils.log(e);
			// Any failure, such as a missing method, refused access or a bad cast, uses the parent
			// class's state lookup instead.
			return super.getState();
		}
	}

	@Override
	public boolean canChangeState()
	{
		return RootUtils.isRooted();
	}

	@Override
	public String setState(boolean enabled)
	{
		try
		{
            // Runs "svc data enable" or "svc data disable" depending on the requested state.
            RootUtils.ProcResult pr = RootUtils.executeProcess(true, "svc data " + (enabled ? "enable" : "disable"), true);
            // Fall back to ADB when the root command was refused
            if (!pr.isOk() || pr.getHasOutput("Permission denied"))
                ADBUtils.setDataEnabled(enabled);
        } catch (Throwable e) {
            // Only a permission error takes one of the alternate routes; any other exception is
            // reported and ends in OpenSettingsException.
            if (Utils.isPermissionDenied(e))
            {
                if (PackageUtil.isSystemExists(context, true, 3))
                {
                    sendSystemBroadcast(enabled);
                }
                else
                {
                    Utils.handleError(context, e, false, false);
                    if (canOpenSettings())
                    {
                        throw new OpenSettingsException();
                    }
                    // The returned text is shown to the caller as the failure; the null returned
                    // at the end means success.
                    return context.getString(R.string.msg_permission_denied);
                }
            }
            else
            {
                Utils.handleError(context, e, true, false);
                throw new OpenSettingsException();
            }
		}
		return null;
	}
}
