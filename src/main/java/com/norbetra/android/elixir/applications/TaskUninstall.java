/*
 * Calls IntentUtils.openUninstall for each package name in turn, in the collection's iteration
 * order, as a background task titled with the batch-uninstall string; process has nothing to do
 * with the Void result.
 */
package com.norbetra.android.elixir.applications;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.task.AsyncTaskExtInner;
import com.norbetra.android.util.IntentUtils;

import java.util.Collection;

public class TaskUninstall extends AsyncTaskExtInner<Void> {

	protected Collection<String> packageNames;

	public TaskUninstall(Context context, Collection<String> packageNames) {
		super(context, context.getString(R.string.applications_batch_uninstall));
		this.packageNames = packageNames;
	}

	@Override
	protected Void background() throws Exception {
		for (String packageName : packageNames)
			IntentUtils.openUninstall(context, packageName);
		return null;
	}

	@Override
	protected void process(Void result) {
	}

}
