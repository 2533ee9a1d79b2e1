/*
 * Extends the API 13 activity description so that its UI options text also names the
 * split-action-bar-when-narrow flag.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v13.ActivityData13;
import com.norbetra.android.util.Utils;

public class ActivityData14 extends ActivityData13 {

	public ActivityData14(Context context, ActivityInfo info) {
		super(context, info);
	}

  @Override
  protected StringBuilder getUIOptions() {
    // The parent's builder is extended in place, so the flags it already listed stay first and
    // this one is added after them.
    StringBuilder result = super.getUIOptions();
    if (Utils.hasFlag(info.uiOptions, ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW))
      StringUtil.append(result, "SPLIT_ACTION_BAR_WHEN_NARROW");
    return result;
  }

}
