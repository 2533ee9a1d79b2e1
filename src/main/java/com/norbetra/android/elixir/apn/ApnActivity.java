/*
 * Lists the device's APNs in a titleless window and switches to the one that is tapped. A
 * background ApnDataTask loads the entries. Its result fills a ListView, or shows a "no APNs" text
 * when the list is empty. The task is held in a State object that is passed across configuration
 * changes, so a rotation rebinds the running task to the new activity instead of starting a second
 * load. Tapping an entry builds an APN selector toggle from the entry's id, runs it through
 * ToggleService and closes the window.
 */
package com.norbetra.android.elixir.apn;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ApnSelectorToggle7;
import com.norbetra.android.elixir.widgets.ToggleService;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.util.List;

public class ApnActivity extends ActivityExt implements
		AsyncTaskExt.AsyncTaskExtListener<Void,List<ApnData>> {

	protected State state;

	protected TextView textTV;
	protected ListView content;
	protected List<ApnData> result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiHandler.getUI(this).setFinishOnTouchOutside();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apn_selector);

		textTV = (TextView) findViewById(R.id.text);
		content = (ListView) findViewById(R.id.content);

		// After a configuration change the retained State is reused and pointed at this instance;
		// only a fresh start launches the load.
		Object retained = this.getLastCustomNonConfigurationInstance();
		if (retained != null && retained instanceof State) {
			state = (State) retained;
			state.attach(this);
		} else {
			state = new State(this);
			state.task.execute();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Clears the listener so the task does not call back into the activity being destroyed;
		// attach in the next onCreate sets the new one.
		if (state != null)
			state.detach();
		return state;
	}

	public void onTaskPreExecute(AsyncTaskExt<Void,List<ApnData>> task) {
	}

	public void onTaskPostExecute(AsyncTaskExt<Void,List<ApnData>> task, List<ApnData> result, Throwable error) {
		if (error != null) {
			Utils.handleError(this, error, true, true);
		} else if (result != null) {
			this.result = result;
			if(result.size()>0) {
				ApnDataAdapter adapter = new ApnDataAdapter(result);
				content.setAdapter(adapter);
				// The text view serves only as the empty-list message, so it is hidden once rows
				// exist.
				textTV.setVisibility(View.GONE);
			} else {
				textTV.setText(R.string.apn_selector_no_apns);
				textTV.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Outlives the activity across configuration changes and owns the load task, whose listener is
	 * swapped by attach and detach.
	 */
	public static class State {

		protected ApnDataTask task;

		public State(ApnActivity activity) {
			this.task = new ApnDataTask(activity, activity);
		}

		public void attach(ApnActivity activity) {
			this.task.setListener(activity);
		}

		public void detach() {
			this.task.setListener(null);
		}

	}

	public static class ApnDataTask extends AsyncTaskExt<Void,List<ApnData>> {

		public ApnDataTask(Context context, AsyncTaskExtListener<Void,List<ApnData>> listener) {
			super(context, "", listener, true);
		}

		@Override
		protected List<ApnData> executeInBackground() throws Exception {
			return ApnSelectorToggle7.getApnData(context);
		}

	}

	public class ApnDataAdapter extends ArrayAdapterExt<ApnData> {

		public ApnDataAdapter(List<ApnData> items) {
			super(ApnActivity.this, R.layout.item_list, items);
		}

		/**
		 * Recycles row views; the ViewHolder kept in the view's tag is reused so it is only built
		 * once per row view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ApnData item = getItem(position);
			holder.fill(position, item);
			return convertView;
		}
	}
	
	public class ViewHolder {

		View view;
		TextView text;

		public ViewHolder(View view) {
			this.view = view;
			// The row layout's root view is itself the TextView.
			this.text = (TextView) view;
		}
		
		public void fill(int position, final ApnData item) {
			text.setText(item.apn);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// The entry's numeric id is passed to the toggle as a string; if building
						// or running the toggle throws, finish is skipped and the list stays open.
						ApnSelectorToggle7 toggle = Toggles.getApnSelectorToggle(v.getContext(), Long.toString(item.id));
						ToggleService.executeNotThread(v.getContext(), toggle, null, null, false, false, null);
						finish();
					} catch(Throwable t) {
						Utils.handleError(v.getContext(), t, true, true);
					}
				}
			});
		}
		
	}
	
}
