/*
 * Shows the CPU governor names in a list and, when one is tapped, applies it and closes. Both jobs
 * run as background tasks. The loading task is kept in a State object that is carried across
 * configuration changes through the retained non-configuration instance. Before it is retained,
 * detach clears the task's listener; the recreated activity calls attach to point it at itself.
 * This way the loaded list reaches whichever activity instance is current, and a retained load is
 * never started twice.
 */
package com.norbetra.android.elixir.cpu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.types.CpuGovernorToggleType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.ui.task.AsyncTaskExtDo;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class CpuGovernorsActivity extends ActivityExt implements AsyncTaskExtListener<Void, List<String>> {

	protected ListView content;

	protected State state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUIUtils.setFinishOnTouchOutside(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cpu_governors);

		content = (ListView) findViewById(R.id.content);
		// This holds what onRetainCustomNonConfigurationInstance returned from the previous
		// instance, or null on a first start.
		Object data = getLastCustomNonConfigurationInstance();
		if ((data != null) && (data instanceof State)) {
			state = (State) data;
			state.attach(this);
		} else {
			state = new State(this);
			// Only a newly built State starts the load; a retained task is already running or
			// done.
			state.task.execute();
		}
	}

	/**
	 * Carries the loading task across activity recreation, so the task itself outlives any one
	 * activity instance.
	 */
	public static class State {

		protected GovernorsTask task;

		public State(CpuGovernorsActivity activity) {
			task = new GovernorsTask(activity, activity);
		}

		public void attach(CpuGovernorsActivity activity) {
			task.setListener(activity);
		}

		public void detach() {
			task.setListener(null);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Clearing the listener keeps the task from calling back into the activity being destroyed
		// until onCreate of the next instance attaches it again.
		if (state != null)
			state.detach();
		return state;
	}

	public static class GovernorsTask extends AsyncTaskExt<Void, List<String>> {

		public GovernorsTask(Context context, AsyncTaskExtListener<Void, List<String>> listener) {
			super(context, "", listener, true);
		}

		@Override
		protected List<String> executeInBackground() throws Exception {
			return ApiHandler.getCpu(context).getCpuGovernors();
		}
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, List<String>> task) {
	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, List<String>> task, List<String> result, Throwable exception) {
		// A failed load goes to Utils.handleError and the list stays empty.
		if (exception != null) {
			Utils.handleError(this, exception, true, true);
		} else {
			// A null result with no exception leaves the list without an adapter.
			if (result != null) {
				List<SpinnerItem> items = new LinkedList<SpinnerItem>();
				for (String governor : result) {
					// The governor name serves as both key and label, and the key is what
					// setCpuGovernor receives on a tap.
					items.add(new SpinnerItem(governor, governor));
				}
				final ArrayAdapterExt<SpinnerItem> adapter = new ArrayAdapterExt<SpinnerItem>(this,
						R.layout.item_list, items);
				content.setAdapter(adapter);
				content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						// The chosen name is captured as final so the anonymous task below can
						// read it on its worker.
						final String governor = adapter.getItem(pos).getKey();
						AsyncTaskExtDo task = new AsyncTaskExtDo(view.getContext()) {
							@Override
							public void doIt() throws Exception {
								ApiHandler.getCpu(context).setCpuGovernor(governor);
							}

							@Override
							protected void process(Void v) {
								// Widgets of the governor-toggle type are redrawn to show the new
								// governor before the picker closes.
								WidgetBroadcastReceiver.refreshWidgetsForTypes(CpuGovernorToggleType.INSTANCE);
								CpuGovernorsActivity.this.finish();
							}
						};
						task.execute();
					}

				});
			}
		}
	}
}
