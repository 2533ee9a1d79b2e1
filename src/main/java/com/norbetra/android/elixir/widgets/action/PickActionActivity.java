/*
 * Lets the user pick a widget action from a list that is built in the background, prompts for any
 * mandatory parameters through child activities, and returns the chosen action as the activity
 * result. onCreate starts an ActionsTask, or reattaches a State retained across a configuration
 * change, and onTaskPostExecute binds the task's list to an ActionsAdapter. A click stores the
 * action and its parameters in State, and then setNextMandatoryParameter and onActivityResult take
 * turns walking the parameters, using each parameter's index as the request code. sendResult may
 * show an important-message dialog before it finishes with EXTRA_RESULT. Row icons are loaded
 * lazily by an ItemDataLoader that exists only between onStart and onStop.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class PickActionActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, List<WidgetAction>>, AdapterView.OnItemClickListener {

	/**
	 * Intent extras read in onCreate. The title is optional and a null title is shown as empty
	 * text. The flags value is a bitmask of FLAG_* values that chooses which groups ActionsTask
	 * lists.
	 */
	public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.action.TITLE";
	public static String EXTRA_FLAGS = "com.norbetra.android.elixir.widgets.action.FLAGS";

	/**
	 * Key under which the picked WidgetAction is put into the result Intent, which is returned
	 * with RESULT_OK.
	 */
	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.action.RESULT";

	/**
	 * Bits combined into EXTRA_FLAGS, where 0 selects every group. Example: FLAG_WIDGET_ACTIONS |
	 * FLAG_TOGGLES = 17, so 17 & 1 and 17 & 16 are non-zero and only the four widget actions plus
	 * the visible toggles are listed.
	 */
	public static int FLAG_WIDGET_ACTIONS = 1;
	public static int FLAG_SYSTEM_SETTINGS = 2;
	public static int FLAG_ELIXIR_SCREENS = 4;
	public static int FLAG_APPLICATIONS = 8;
	public static int FLAG_TOGGLES = 16;
	public static int FLAG_OTHER_ACTIONS = 32;

	/**
	 * state holds the task and the current selection and outlives recreation. loader is null
	 * outside onStart–onStop, and ViewHolder.fill checks for that.
	 */
	protected State state;
	protected ItemDataLoader<WidgetAction, ImageData> loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pick_action);

		TextView titleTV = (TextView) findViewById(R.id.title_text);
		titleTV.setText(Utils.coalesce(intent.getStringExtra(EXTRA_TITLE), ""));

		final int flags = getIntent().getIntExtra(EXTRA_FLAGS, 0);

		// The reload button appears only when flags is exactly FLAG_APPLICATIONS, the one case
		// where the task lists every installed application. Clicking it clears that cache and runs
		// a fresh task that reports to this activity.
		ImageView reloadIV = (ImageView) findViewById(R.id.button_reload);
		if (flags == FLAG_APPLICATIONS) {
			reloadIV.setVisibility(View.VISIBLE);
			reloadIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WidgetActionUtil.clearInstalledApplicationsCache(v.getContext());
					state.task = new ActionsTask(v.getContext(), PickActionActivity.this, flags);
					state.task.execute();
				}
			});
		}

		// A retained State means this activity was recreated after a configuration change. attach
		// routes the existing task's callbacks here instead of starting a second load.
		Object retained = getLastCustomNonConfigurationInstance();
		if ((retained != null) && (retained instanceof State)) {
			state = (State) retained;
			state.attach(this);
		} else {
			state = new State(this, flags);
			state.task.execute();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// A new loader is made on each start because onStop stops it and discards it.
		loader = new ItemDataLoader<WidgetAction, ImageData>(this, new WidgetImageLoader(), new ImageData(R.drawable.empty));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Once the loader is null, ViewHolder.fill skips lazy image requests while the activity is
		// stopped.
		if (loader != null) {
			loader.stop();
			loader = null;
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Clearing the task listener leaves the task holding no reference to this instance. The
		// returned State is what getLastCustomNonConfigurationInstance gives the next onCreate.
		if (state != null) {
			state.detach();
		}
		return state;
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, List<WidgetAction>> task) {
	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, List<WidgetAction>> task, List<WidgetAction> result, Throwable error) {
		// Errors go to Utils.handleError. A null result with no error leaves the list without an
		// adapter.
		if (error != null) {
			Utils.handleError(this, error, true, true);
		} else {
			if (result != null) {
				ListView content = (ListView) findViewById(R.id.content);

				content.setFastScrollEnabled(true);
				content.setOnItemClickListener(this);

				ActionsAdapter adapter = new ActionsAdapter(result);
				content.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unavailable actions are still listed (greyed out by ViewHolder), but clicking one only
		// shows its availability info.
		final WidgetAction action = ((ActionsAdapter) parent.getAdapter()).getItem(position);

		if (!action.isAvailable(this)) {
			action.displayAvailabilityInfo(this);
			return;
		}

		// The action and its parameters are kept in State because onActivityResult must resume the
		// parameter walk after a child activity returns.
		state.action = action;
		state.parameters = action.getParameters(this);
		setNextMandatoryParameter(0);
	}

	/**
	 * Scans from startIndex for the next mandatory parameter that supplies an editing intent,
	 * launches it with the parameter's index as request code, and returns. Mandatory parameters
	 * without an intent are skipped. Example: for [optional, mandatory], index 1 is launched with
	 * request code 1, and onActivityResult resumes at index 2, which ends the scan.
	 */
	protected void setNextMandatoryParameter(int startIndex) {
		for (int index = startIndex; index < state.parameters.getSize(); index++) {
			Parameter<?> parameter = state.parameters.getParameter(index);
			if (parameter.isMandatory() || parameter.isMandatoryNotChangeable()) {
				Intent intent = parameter.getActivityIntent(this, state.parameters);
				if (intent != null) {
					IntentUtils.startActivityForResult(this, intent, index);

					// continue in onActivityResult once this parameter is set
					return;
				}
			}
		}
		// Reached only when no mandatory parameter is left to prompt for. The collected values are
		// copied into the action before it is returned.
		state.action.getParameterValues().setParameters(state.parameters);
		sendResult(state.action, true);
	}

	/**
	 * When displayImportantMessage is true and the action has a message, a dialog is shown and its
	 * button calls this method again with false, so the dialog appears once. Otherwise the action
	 * is returned with RESULT_OK and the activity finishes.
	 */
	protected void sendResult(final WidgetAction action, boolean displayImportantMessage) {
		if (displayImportantMessage) {
			Integer res = action.getImportantMessage();
			if (res != null) {
				UIUtils.notifyDialog(this, R.string.slottype_important, res, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendResult(action, false);
					}
				}, null);
				return;
			}
		}

		Intent data = new Intent();
		// The action travels as a Parcelable extra, so only what its writeToParcel writes reaches
		// the caller.
		data.putExtra(EXTRA_RESULT, action);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancel, are ignored, and the picker stays on the
		// list.
		if (resultCode == Activity.RESULT_OK) {
			// The request code is the parameter index chosen in setNextMandatoryParameter.
			int paramIndex = reqCode;
			if (state.parameters != null) {
				Parameter<?> parameter = state.parameters.getParameter(paramIndex);
				// A non-null returned intent means the parameter needs another step. It is started
				// with the same request code, so its result lands on the same index. A null intent
				// means the value is set and the walk moves on.
				Intent intent = parameter.setValueFromIntent(this, data);
				if (intent != null) {
					startActivityForResult(intent, reqCode);
				} else {
					setNextMandatoryParameter(paramIndex + 1);
				}
			} else {
				Utils.logW("Variable \"parameters\" is null");
			}
		}
	}

	/**
	 * Data retained across recreation. The first activity serves as both the task's context and
	 * its listener.
	 */
	public static class State {
		protected ActionsTask task;
		protected WidgetAction action;
		protected Parameters parameters;

		public State(PickActionActivity activity, int flags) {
			this.task = new ActionsTask(activity, activity, flags);
		}

		public void attach(PickActionActivity activity) {
			this.task.setListener(activity);
		}

		public void detach() {
			this.task.setListener(null);
		}
	}

	/**
	 * Rows are recycled, and each one keeps its ViewHolder in the view tag.
	 */
	public class ActionsAdapter extends ArrayAdapter<WidgetAction> {

		public ActionsAdapter(List<WidgetAction> items) {
			super(PickActionActivity.this, R.layout.item_widget_action, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_widget_action, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			WidgetAction item = getItem(position);
			holder.fill(position, item);
			return view;
		}

	}

	/**
	 * Also acts as the loader's displayer, so a lazily loaded image is drawn into this row's
	 * ImageView.
	 */
	public class ViewHolder implements ItemDataLoader.ItemDisplayer<WidgetAction, ImageData> {
		View view;
		ImageView image;
		TextView text;

		public ViewHolder(View view) {
			this.view = view;
			this.image = (ImageView) view.findViewById(R.id.image);
			this.text = (TextView) view.findViewById(R.id.text);
		}

		/**
		 * Images that are not loaded yet are requested from the loader by position, and
		 * displayItem fills them in later. Unavailable items get gray text, an icon alpha of 30
		 * and their own background. Available rows alternate backgrounds by position parity, so
		 * odd positions use BGCOLOR_LIGHT_DARK.
		 */
		public void fill(int position, WidgetAction item) {
			text.setText(item.getLabel().getText(PickActionActivity.this));

			if (item.isImageLoaded()) {
				item.getImage(PickActionActivity.this).fillImageView(image);
			} else {
				if (loader != null) {
					loader.displayItem(position, item, this);
				}
			}

			boolean isAvailable = item.isAvailable(PickActionActivity.this);

			text.setTextColor(isAvailable ? 0xff000000 : Constants.TEXTCOLOR_GRAY);

			image.setAlpha(isAvailable ? 255 : 30);

			view.setBackgroundColor(isAvailable ? ((position % 2) == 1 ? Constants.BGCOLOR_LIGHT_DARK : Constants.BGCOLOR_LIGHT_LIGHT) : Constants.BGCOLOR_DARK_LIGHT);
		}

		@Override
		public void displayItem(int position, WidgetAction key, ImageData value, boolean isInit) {
			// A null value leaves the image that is currently shown.
			if (value != null) {
				value.fillImageView(image);
			}
		}
	}

	/**
	 * Loader callback that asks each action for its image, for example the PackageManager icon
	 * lookup in StartApplicationAction.
	 */
	public class WidgetImageLoader implements ItemDataLoader.ItemLoader<WidgetAction, ImageData> {

		@Override
		public ImageData loadItem(WidgetAction item) {
			return item.getImage(PickActionActivity.this);
		}

	}

	/**
	 * Builds the action list from the flags in executeInBackground and delivers it to the current
	 * listener.
	 */
	public static class ActionsTask extends AsyncTaskExt<Void, List<WidgetAction>> {

		protected int flags;

		public ActionsTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<WidgetAction>> listener, int flags) {
			super(context, "", listener, true);
			this.flags = flags;
		}

		@Override
		protected List<WidgetAction> executeInBackground() throws Exception {
			List<WidgetAction> data = new LinkedList<WidgetAction>();

			// Each group is included when flags is 0 or when its bit is set. The order of these
			// blocks is the order of the list.
			if ((flags == 0) || ((flags & FLAG_WIDGET_ACTIONS) > 0)) {
				data.add(new DoNothingAction());
				data.add(new UpdateWidgetAction());
				data.add(new UpdateWidgetsAction());
				data.add(new ConfigureWidgetAction());
			}

			if ((flags == 0) || ((flags & FLAG_APPLICATIONS) > 0)) {
				// Only a request that is purely FLAG_APPLICATIONS expands to one entry per
				// installed application. In any other mix, a single StartApplicationAction is
				// added, and its application is chosen as a mandatory parameter after it is
				// clicked.
				if (flags == FLAG_APPLICATIONS) {
					List<StartApplicationWidgetAction> appActions = WidgetActionUtil.getInstalledApplications(context);
					data.addAll(appActions);
				} else {
					data.add(new StartApplicationAction());
				}
			}

			if ((flags == 0) || ((flags & FLAG_OTHER_ACTIONS) > 0)) {
				data.add(new StopApplicationAction());
			}

			if ((flags == 0) || ((flags & FLAG_SYSTEM_SETTINGS) > 0)) {
				// Each settings entry passes through the first addItem overload, which drops null
				// or unavailable actions and wraps the rest.
				Actions actions = ApiHandler.getActions(context);

				addItem(context, data, actions.getAirplaneModeSettings());
				addItem(context, data, actions.getApnSettings());
				addItem(context, data, actions.getApplicationSettings());
				addItem(context, data, actions.getApplicationDevelopmentSettings());
				addItem(context, data, actions.getBluetoothSettings());
				addItem(context, data, actions.getDataRomaingSettings());
				addItem(context, data, actions.getDataUsageSettings());
				addItem(context, data, actions.getDateSettings());
				addItem(context, data, actions.getDisplaySettings());
				addItem(context, data, actions.getImageCapture());
				addItem(context, data, actions.getInputMethodSettings());
				addItem(context, data, actions.getInputMethodSubtypesSettings());
				addItem(context, data, actions.getInternalStorageSettings());
				addItem(context, data, actions.getLocationSourceSettings());
				addItem(context, data, actions.getManageApplications());
				addItem(context, data, actions.getMemoryCardSettings());
				addItem(context, data, actions.getNetworkOperatorSettings());
				addItem(context, data, actions.getSoundSettings());
				addItem(context, data, actions.getSyncSettings());
				addItem(context, data, actions.getVideoCapture());
				addItem(context, data, actions.getWifiSettings());
				addItem(context, data, actions.getWifiIpSettings());
				addItem(context, data, actions.getWirelessSettings());
				addItem(context, data, actions.getBatteryHistory());
				addItem(context, data, actions.getBatteryInfo());
				addItem(context, data, actions.getPowerUsageSummary());
				addItem(context, data, actions.getRadioInfo());
				addItem(context, data, actions.getUsageStatistics());
			}

			if ((flags == 0) || ((flags & FLAG_ELIXIR_SCREENS) > 0)) {
				// false adds these even when unavailable, so they appear greyed out rather than
				// hidden.
				addItem(context, data, MyWidgetActions.getInfoDevice(context), false);
				addItem(context, data, MyWidgetActions.getInfoSoftware(context), false);
				addItem(context, data, MyWidgetActions.getSensors(context), false);
				addItem(context, data, MyWidgetActions.getApplications(context), false);
				addItem(context, data, MyWidgetActions.getRunningData(context), false);
				addItem(context, data, MyWidgetActions.getRunningTasks(context), false);
				addItem(context, data, MyWidgetActions.getRecentTasks(context), false);
				addItem(context, data, MyWidgetActions.getTop(context), false);
				addItem(context, data, MyWidgetActions.getLogLogcat(context), false);
				addItem(context, data, MyWidgetActions.getLogDmesg(context), false);
				addItem(context, data, MyWidgetActions.getVolume(context), false);
			}

			if ((flags == 0) || ((flags & FLAG_TOGGLES) > 0)) {
				// One ToggleAction for each toggle slot type, unless its toggle asks to be hidden
				// from actions.
				for (SlotType<?> type : SlotTypes.getTypes()) {
					if (type instanceof AbstractToggleType<?>) {
						AbstractToggleType<?> ttype = (AbstractToggleType<?>) type;
						Toggle toggle = ttype.getToggle(context, null, null);
						if (!toggle.hideFromActions()) {
							addItem(context, data, new ToggleAction(toggle), false);
						}
					}
				}
			}

			return data;
		}

		/**
		 * Wraps the action in a StartActivityWidgetAction only when it is non-null and available
		 * on this device.
		 */
		protected void addItem(Context context, List<WidgetAction> items, StartActivityAction action) {
			if ((action != null) && action.isAvailable(context)) {
				items.add(StartActivityWidgetAction.createFrom(action));
			}
		}

		/**
		 * Adds the action as is. When checkIfAvailable is false, the only filter is null.
		 */
		protected void addItem(Context context, List<WidgetAction> items, WidgetAction action, boolean checkIfAvailable) {
			if ((action != null) && (!checkIfAvailable || action.isAvailable(context))) {
				items.add(action);
			}
		}

	}

}
