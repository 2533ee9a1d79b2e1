/*
 * Lists the labels and lets the user add, rename and delete them. When started with a package name
 * extra, each row also gets a checkbox that links or unlinks that package. Loading runs in
 * ApplicationLabelsTask, which builds ApplicationLabels off the UI thread. Its result reaches
 * onTaskPostExecute, which keeps it in State and installs the adapter. State is handed across
 * configuration changes through the retained non-configuration instance: detach clears the task's
 * listener and attach points it at the new activity. Rows read and edit state.labels directly.
 */
package com.norbetra.android.elixir.applications;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.util.List;

public class ApplicationLabelsActivity extends ListActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, ApplicationLabels> {

	/**
	 * When this extra is absent, packageName is null and the row checkboxes are hidden.
	 */
	public static String EXTRA_PACKAGE = "PACKAGE";

	protected String packageName;
	protected State state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.packageName = getIntent().getStringExtra(EXTRA_PACKAGE);

		// Set at the start, so every way of leaving the screen reports success.
		setResult(RESULT_OK);
		setContentView(R.layout.activity_application_labels);
		content = (ListView) findViewById(R.id.content);
		content.setFastScrollEnabled(true);
		content.setTextFilterEnabled(true);
		setMainIconActions();

		View helpV = findViewById(R.id.icon_help);
		helpV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIUtil.showMessage(ApplicationLabelsActivity.this, R.string.help,
						R.string.application_labels_help);
			}
		});

		// A retained State keeps its running task instead of starting a second load.
		Object retained = getLastCustomNonConfigurationInstance();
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
		// Detaching keeps the outgoing activity from receiving the task callback.
		if (state != null)
			state.detach();
		return state;
	}

	public void onTaskPreExecute(AsyncTaskExt<Void, ApplicationLabels> task) {

	}

	public void onTaskPostExecute(AsyncTaskExt<Void, ApplicationLabels> task,
			ApplicationLabels result, Throwable error) {
		// A null result with no error leaves the list as it was.
		if (error != null) {
			Utils.handleError(this, error, true, true);
		} else if (result != null) {
			state.labels = result;

			ApplicationLabelAdapter adapter = new ApplicationLabelAdapter(result.getLabels());
			content.setAdapter(adapter);
		}
	}

	/**
	 * The old task is detached and a fresh one reads the file again, which addLabel has already
	 * rewritten synchronously.
	 */
	protected void reload() {
		state.detach();
		state = new State(this);
		state.task.execute();
	}

	/**
	 * The label is added and saved before reload() rebuilds the list from storage.
	 */
	public void addNew(View view) {
		EnterTextDialog.showEnterTextDialog(this, getText(R.string.button_add_new), "", false,
				new EnterTextDialog.EnterTextListener() {
					public void textChanged(String text) {
						state.labels.addLabel(text);
						reload();
					}
				});
	}

	public class ApplicationLabelAdapter extends ArrayAdapterExt<ApplicationLabel> {

		public ApplicationLabelAdapter(List<ApplicationLabel> items) {
			super(ApplicationLabelsActivity.this, R.layout.item_application_label, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_application_label, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ApplicationLabel item = getItem(position);
			holder.fill(position, item);

			return convertView;
		}

	}

	public class ViewHolder {

		View view;

		TextView name;
		TextView other;

		CheckBox select;

		ImageView modify;
		ImageView delete;

		public ViewHolder(View view) {
			this.view = view;
			name = (TextView) view.findViewById(R.id.name);
			other = (TextView) view.findViewById(R.id.other);

			select = (CheckBox) view.findViewById(R.id.select);

			modify = (ImageView) view.findViewById(R.id.modify);
			delete = (ImageView) view.findViewById(R.id.delete);
		}

		public void fill(int position, final ApplicationLabel item) {
			name.setText(item.name);
			// Only the name is shown until labels are loaded.
			if (state.labels == null) {
				Utils.logW("Application labels is NULL");
				return;
			}
			int appCount = state.labels.getPackageCount(item.id);
			other.setText(getString(R.string.application_labels_app_count, appCount));
			other.setTextColor(appCount == 0 ? Constants.TEXTCOLOR_RED : Constants.TEXTCOLOR_GREEN);

			if (packageName == null)
				select.setVisibility(View.GONE);
			else {
				// A recycled row still has the previous item's listener, and without clearing it
				// setChecked would add or remove the label for the wrong item.
				select.setOnCheckedChangeListener(null);
				select.setChecked(state.labels.hasLabel(packageName, item.id));
				select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked)
							state.labels.addLabelToPackage(item.id, packageName);
						else
							state.labels.removeLabelFromPackage(item.id, packageName);
					}
				});
			}

			// Empty text is rejected with a toast. Otherwise the label is renamed and saved, and
			// the adapter is told to redraw.
			modify.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EnterTextDialog.showEnterTextDialog(ApplicationLabelsActivity.this,
							getText(R.string.button_modify), "", false, new EnterTextDialog.EnterTextListener() {
								public void textChanged(String text) {
									if (Utils.isEmpty(text)) {
										UIUtils.notifyToast(ApplicationLabelsActivity.this,
												R.string.msg_invalid_parameter, false);
									} else {
										state.labels.setLabel(item.id, text);
										((ApplicationLabelAdapter) content.getAdapter())
												.notifyDataSetChanged();
									}
								}
							});
				}
			});

			// Deletes and saves immediately, with no confirmation step.
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					state.labels.deleteLabel(item.id);
					((ApplicationLabelAdapter) content.getAdapter()).notifyDataSetChanged();
				}
			});

			// Alternates the background by row position.
			view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
		}

	}

	/**
	 * Static, so it holds no reference to the activity itself; only the task's listener does, and
	 * attach and detach manage that.
	 */
	public static class State {
		protected ApplicationLabelsTask task;
		protected ApplicationLabels labels;

		public State(ApplicationLabelsActivity activity) {
			task = new ApplicationLabelsTask(activity, activity);
		}

		public void attach(ApplicationLabelsActivity activity) {
			task.setListener(activity);
		}

		public void detach() {
			task.setListener(null);
		}

	}

	public static class ApplicationLabelsTask extends AsyncTaskExt<Void, ApplicationLabels> {

		public ApplicationLabelsTask(Context context,
				AsyncTaskExt.AsyncTaskExtListener<Void, ApplicationLabels> listener) {
			super(context, "", listener, true);
		}

		@Override
		protected ApplicationLabels executeInBackground() throws Exception {
			return new ApplicationLabels(context);
		}

	}
}
