/*
 * Lists the isolated-process and stop-with-task service flags as text.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.content.pm.ServiceInfo;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v7.ServiceData7;
import com.norbetra.android.util.Utils;

public class ServiceData14 extends ServiceData7 {

	public ServiceData14(Context context, ServiceInfo info) {
		super(context, info);
	}

	@Override
	protected StringBuilder getFlags() {
		// Starts from an empty builder instead of the parent's, so only these two flags can
		// appear. If neither is set, the result is empty.
		StringBuilder result = new StringBuilder();
		if (Utils.hasFlag(info.flags, ServiceInfo.FLAG_ISOLATED_PROCESS))
			StringUtil.append(result, "ISOLATED_PROCESS");
		if (Utils.hasFlag(info.flags, ServiceInfo.FLAG_STOP_WITH_TASK))
			StringUtil.append(result, "STOP_WITH_TASK");
		return result;
	}

}
