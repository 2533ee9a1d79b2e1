/*
 * Shows a grid of the apps assigned to one application label, whose id comes in the launching
 * intent. A retained State carries the background ApplicationsTask and an icon cache across
 * configuration changes. The task checks that the Elixir package exists, then reads the label and
 * its packages and returns the matching apps, sorted. The post-execute callback picks one of three
 * screens: an install prompt, a toast and close when the label is missing, or the grid. Each
 * cell's icon and name come through an ItemDataLoader that is created in onStart, stopped in
 * onStop and backed by the State's cache. Tapping an icon launches the app; a long press opens its
 * details.
 */
package com.norbetra.android.elixir.applications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class AppLabelMenuActivity extends ActivityExt implements
		AsyncTaskExt.AsyncTaskExtListener<Void, AppLabelMenuActivity.Result> {

	/**
	 * Intent extra carrying the label id; when it is absent, the default of -1 makes onCreate
	 * finish at once.
	 */
	public static String EXTRA_LABEL_ID = "com.norbetra.android.elixir.widgets.menu.LABEL_ID";

	protected State state;

	protected ViewGroup menuLayout;
	protected boolean showLabels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiHandler.getUI(this).setFinishOnTouchOutside();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget_menu_applabel);

		menuLayout = (ViewGroup) findViewById(R.id.widget_menu);
		// Stays hidden until onTaskPostExecute has filled it, and becomes visible there only when
		// no error occurred.
		menuLayout.setVisibility(View.GONE);

		int labelId = getIntent().getIntExtra(EXTRA_LABEL_ID, -1);
		Utils.logI("Show app label menu: " + labelId);
		if (labelId != -1) {
			Object retained = this.getLastCustomNonConfigurationInstance();
			// A retained State means a configuration change, so the existing task and cache are
			// rebound instead of reloaded.
			if (retained != null && retained instanceof State) {
				state = (State) retained;
				state.attach(this);
			} else {
				state = new State(this, labelId);
				state.task.execute();
			}
		} else
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a change made through onSettings applies when the user
		// returns; displayItem checks it for each cell.
		showLabels = PreferencesUtil.getBoolean(this, "applabelmenuShowLabels", true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new loader is built on each start but given the State's cache, so values already
		// loaded survive stop/start and rotation.
		loader = new ItemDataLoader<ApplicationData, ViewHolderData>(this, new ViewHolderDataLoader(ApiHandler.getPackage(this)), new ViewHolderData());
		loader.setCache(state.cache);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (loader != null) {
			// While loader is null, ViewHolder.fill does nothing, so no loading happens while the
			// activity is stopped.
			loader.stop();
			loader = null;
		}
	}

	public void onSettings(View view) {
		MyActions.getSettingsAppLabelMenu(this).execute(this);
	}

	protected ItemDataLoader<ApplicationData, ViewHolderData> loader;

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Unhooks the task from this instance before it is handed to the recreated activity, which
		// reattaches it in onCreate.
		if (state != null)
			state.detach();
		return state;
	}

	public void onTaskPreExecute(AsyncTaskExt<Void, Result> task) {
	}

	public void onTaskPostExecute(AsyncTaskExt<Void, Result> task, Result result, Throwable error) {
		if (error != null) {
			Utils.handleError(this, error, true, true);
		} else {
			TextView textView = (TextView) findViewById(R.id.text);
			Button install = (Button) findViewById(R.id.install);
			GridView content = (GridView) findViewById(R.id.content);
			// executeInBackground returns null only when the Elixir package is absent, so this
			// branch offers its market page.
			if (result == null) {
				textView.setText(R.string.slottype_application_label_availability);
				textView.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				install.setVisibility(View.VISIBLE);
				UIUtil.startOnClick(install, IntentUtils.generateMarketIntent(PackageUtil.PACKAGE_ELIXIR));
			} else if (result.label == null) {
				UIUtils.notifyToast(this, R.string.application_labels_missing, false);
				finish();
			} else {
				TextView titleTV = (TextView) findViewById(R.id.title_text);
				titleTV.setText(result.label.getName());
				// Empty when the label has no packages or none of them could be resolved to an
				// application.
				if (result.apps.isEmpty()) {
					textView.setText(result.label.getName() + " - " + getString(R.string.slottype_application_label_no_apps));
					textView.setVisibility(View.VISIBLE);
					content.setVisibility(View.GONE);
				} else {
					ApplicationAdapter adapter = new ApplicationAdapter(result.apps);
					content.setAdapter(adapter);
				}
			}
			menuLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Label plus its resolved apps; apps is never null when built by ApplicationsTask.
	 */
	protected static class Result {
		protected ApplicationLabel label;
		protected List<ApplicationData> apps;

		public Result(ApplicationLabel label, List<ApplicationData> apps) {
			this.label = label;
			this.apps = apps;
		}
	}

	public static class State {

		protected ApplicationsTask task;
		/**
		 * Weak keys let an entry go once its ApplicationData is no longer referenced elsewhere.
		 */
		protected WeakHashMap<ApplicationData, ViewHolderData> cache;

		public State(AppLabelMenuActivity activity, int labelId) {
			this.task = new ApplicationsTask(activity, activity, labelId);
			this.cache = new WeakHashMap<ApplicationData, ViewHolderData>();
		}

		public void attach(AppLabelMenuActivity activity) {
			this.task.setListener(activity);
		}

		public void detach() {
			this.task.setListener(null);
		}

	}

	public static class ApplicationsTask extends AsyncTaskExt<Void, Result> {

		protected int labelId;

		public ApplicationsTask(Context context, AsyncTaskExtListener<Void, Result> listener, int labelId) {
			super(context, "", listener, false);
			this.labelId = labelId;
		}

		@Override
		protected Result executeInBackground() throws Exception {
			Result result;
			if (!PackageUtil.isElixirExists(context))
				result = null;
			else {
				ApplicationLabels applicationLabels = new ApplicationLabels(context);
				ApplicationLabel label = applicationLabels.getLabel(labelId);
				Set<String> packages = applicationLabels.getPackages(labelId);
				List<ApplicationData> apps = new LinkedList<ApplicationData>();
				// A null package set still yields an empty list, which leads to the "no apps" text
				// rather than the missing-label path.
				if (packages != null) {
					PackageApi packageApi = ApiHandler.getPackage(context);
					for (String packageName : packages) {
						ApplicationData applicationData = packageApi.getApplication(packageName);
						if (applicationData != null)
							apps.add(applicationData);
					}
					// Sorted by ApplicationData's natural ordering.
					Collections.sort(apps);
				}
				result = new Result(label, apps);
			}
			return result;
		}

	}

	public class ApplicationAdapter extends ArrayAdapter<ApplicationData> {

		public ApplicationAdapter(List<ApplicationData> items) {
			super(AppLabelMenuActivity.this, R.layout.item_widget_menu_applabel, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles cell views and keeps the ViewHolder in the view's tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_widget_menu_applabel, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ApplicationData item = getItem(position);
			holder.fill(position, item);
			return convertView;
		}
	}

	public class ViewHolder implements ItemDataLoader.ItemDisplayer<ApplicationData, ViewHolderData> {

		ImageView image;
		TextView text;

		public ViewHolder(View view) {
			this.image = (ImageView) view.findViewById(R.id.image);
			this.text = (TextView) view.findViewById(R.id.text);
		}

		public void fill(int position, final ApplicationData item) {
			if (loader != null)
				loader.displayItem(position, item, this);
		}

		public void displayItem(int position, ApplicationData item, ViewHolderData value, boolean reuse) {
			// A null value leaves the cell as it was.
			if (value != null) {
				Context context = image.getContext();
				value.image.fillImageView(image);

				// Label visibility follows the preference read in onResume.
				text.setVisibility(showLabels ? View.VISIBLE : View.GONE);
				text.setText(value.label);

				// Tap launches the app through its launch intent; long press opens its details
				// screen via the platform provider.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(value.packageName);
				UIUtil.startOnClick(image, intent);

				intent = ApiHandler.getProvider(context).getApplicationDetailsIntent(value.packageName);
				UIUtil.startOnLongClick(image, intent);
			}
		}
	}

	public static class ViewHolderData {
		protected ImageData image;
		protected String label;
		protected String packageName;

		/**
		 * This default value, using the system app icon and empty strings, is the one onStart
		 * hands to the loader.
		 */
		public ViewHolderData() {
			this(new ImageData(android.R.drawable.sym_def_app_icon), "", "");
		}

		public ViewHolderData(ImageData image, String label, String packageName) {
			this.image = image;
			this.label = label;
			this.packageName = packageName;
		}
	}

	public static class ViewHolderDataLoader implements ItemDataLoader.ItemLoader<ApplicationData, ViewHolderData> {

		protected PackageApi api;

		public ViewHolderDataLoader(PackageApi api) {
			this.api = api;
		}

		/**
		 * Copies the icon, display name and package name out of the ApplicationData into the value
		 * shown in a cell.
		 */
		public ViewHolderData loadItem(ApplicationData item) {
			return new ViewHolderData(item.getApplicationIcon(), item.getName(), item.getPackage());
		}

	}

}
