/*
 * Shows the user's profiles, lets them pick one, and edits the list of actions in the chosen
 * profile. ProfilesTask loads the data in the background. A State object holds the loaded
 * profiles, the chosen profile id and the task, and it is handed from one activity instance to the
 * next across configuration changes. refreshUI rebuilds the whole screen from that state. Results
 * from the action picker and from the parameter editors return through onActivityResult. Their
 * request codes pack the request kind, the row position and the parameter index through a shared
 * RequestCodeCalculator.
 */
package com.norbetra.android.elixir.profiles;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.RequestCodeCalculator;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.util.List;

public class ProfilesActivity extends ActivityExt implements
		AsyncTaskExt.AsyncTaskExtListener<Void, Profiles>,
		SelectorView.SelectorViewListener<Profile> {

	public static String EXTRA_PROFILE_ID = "com.norbetra.android.elixir.profiles.PROFILE_ID";

	/**
	 * Request kinds stored in the "req" level of the request code, and compared against after
	 * decoding in onActivityResult.
	 */
	protected static int REQ_ACTION = 0;
	protected static int REQ_PARAMETER = 1;

	protected State state;
	private RequestCodeCalculator requestCodeCalculator = new RequestCodeCalculator();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Levels are added in the order req, actionindex, parameter, so that setValues(req,
		// position, index) and getValue by name in onActivityResult refer to the same fields.
		requestCodeCalculator.addLevel("req", 2); // REQ_ACTION, REQ_PARAMETER
		requestCodeCalculator.addLevel("actionindex", 100);
		requestCodeCalculator.addLevel("parameter", 100);

		// A retained State comes back after recreation; attach points its still-running task at
		// this instance. Otherwise a new load starts.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained != null && (retained instanceof State)) {
			state = (State) retained;
			state.attach(this);
		} else {
			state = new State(this);

			// -1 means no profile was requested, so refreshUI later falls back to the first
			// profile.
			int profileId = getIntent().getIntExtra(EXTRA_PROFILE_ID, -1);
			if (profileId != -1)
				state.profileId = profileId;

			state.task.execute();
		}
	}

	@Override
	public void selectorItemSelected(int index, Profile item, String gesture) {
		// Stores the new selection, then rebuilds the screen, passing the gesture on to the view
		// animation.
		state.profileId = item.getId();
		refreshUI(gesture);
	}

	protected void refreshUI() {
		refreshUI(null);
	}

	/**
	 * Replaces the whole content view on every call, so all listeners are registered again. It
	 * reads state.profiles without a null check, so it is only reached after the task has
	 * delivered its result.
	 */
	protected void refreshUI(String gesture) {
		Profiles profiles = state.profiles;

		if (profiles.isEmpty())
			setContentView(R.layout.activity_profiles_empty);
		else {

			setContentView(R.layout.activity_profiles);
			startViewAnim(findViewById(R.id.gestures), gesture);

			// choose current profile or the first profile
			Profile profile = state.getProfile();
			// No id is set on first load or after a delete, so the first profile is chosen and its
			// id stored as the selection.
			if (profile == null) {
				profile = profiles.getProfiles().get(0);
				state.profileId = profile.getId();
			}

			View helpV = findViewById(R.id.icon_help);
			helpV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtil.showMessage(v.getContext(), R.string.help,
							R.string.profiles_help);
				}
			});

			View reloadV = findViewById(R.id.icon_reload);
			UIUtil.startOnClick(reloadV, new Runnable() {
				public void run() {
					reload();
				}
			});

			View goV = findViewById(R.id.icon_go);
			goV.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					QuickAction qa = new QuickAction(ProfilesActivity.this);

					qa.addItem(new TextItem(getString(R.string.profiles_rename_profile), new View.OnClickListener() {
						public void onClick(View v) {
							// The dialog is prefilled with the current name; the new text renames
							// the selected profile and the screen is rebuilt.
							EnterTextDialog.showEnterTextDialog(ProfilesActivity.this, getText(R.string.profiles_profile_name), state.getProfile().getName(), false, new EnterTextDialog.EnterTextListener() {
								public void textChanged(String text) {
									state.profiles.setProfile(state.profileId, text);
									refreshUI();
								}
							});
						}
					}));

					qa.addItem(new TextItem(getString(R.string.profiles_delete), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIUtils.confirmDialog(v.getContext(), getText(R.string.profiles_delete), getText(R.string.msg_are_you_sure), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The id is cleared after deleting so that refreshUI selects
									// the first remaining profile, or shows the empty layout if
									// none is left.
									state.profiles.deleteProfile(state.profileId);
									state.profileId = null;
									refreshUI();
								}
							});
						}
					}));

					qa.show(v);
				}
			});

			SelectorView<Profile> selectorV = (SelectorView<Profile>) findViewById(R.id.selector);
			selectorV.setAlwaysVisible();
			// The starting index is the chosen profile's position in the same list the selector
			// shows.
			selectorV.setItems(this, this, profiles.getProfiles(),
					profiles.getProfiles().indexOf(profile));
			selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

			ListView content = (ListView) findViewById(R.id.content);
			// refreshContent only calls notifyDataSetChanged on this adapter, so edits made
			// through state.profiles show up only as far as they reach this action list.
			content.setAdapter(new ProfileActionsAdapter(profile.getActions()));

			content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
		}

		setMainIconActions();
	}

	/**
	 * The listener is detached so a task finishing during recreation does not call back into the
	 * old activity; the next onCreate reattaches it.
	 */
	public Object onRetainCustomNonConfigurationInstance() {
		if (state != null)
			state.detach();
		return state;
	}

	public void onTaskPreExecute(AsyncTaskExt<Void, Profiles> task) {
	}

	/**
	 * An error is reported; a null result with no error leaves the screen unchanged.
	 */
	public void onTaskPostExecute(AsyncTaskExt<Void, Profiles> task,
			Profiles result, Throwable error) {
		if (error != null)
			Utils.handleError(this, error, true, true);
		else if (result != null) {
			state.profiles = result;
			refreshUI();
		}
	}

	protected void reload() {
		state.detach();
		// The argument is evaluated before the assignment, so the new State keeps the old
		// selection. Its profiles stay null until the new task returns, and the old task's late
		// result goes nowhere because it was detached.
		state = new State(this, state.profileId);
		state.task.execute();
	}

	protected void refreshContent() {
		ListView content = (ListView) findViewById(R.id.content);
		((ProfileActionsAdapter) content.getAdapter()).notifyDataSetChanged();
	}

	public void addNew(View view) {
		EnterTextDialog.showEnterTextDialog(this, getText(R.string.profiles_profile_name), "", false, new EnterTextDialog.EnterTextListener() {
			public void textChanged(String text) {
				// addProfile returns the new profile's id, which becomes the selection, so the
				// rebuilt screen shows the new profile.
				state.profileId = state.profiles.addProfile(text);
				refreshUI();
			}
		});
	}

	public void newAction(View view) {
		Intent intent = new Intent(this, PickActionActivity.class);
		intent.putExtra(PickActionActivity.EXTRA_TITLE, getText(R.string.profiles_select_action));
		intent.putExtra(PickActionActivity.EXTRA_FLAGS, PickActionActivity.FLAG_TOGGLES | PickActionActivity.FLAG_APPLICATIONS | PickActionActivity.FLAG_OTHER_ACTIONS);

		// Only the req level matters for a picked action; the two index levels are set to zero.
		requestCodeCalculator.setValues(REQ_ACTION, 0, 0);
		startActivityForResult(intent, requestCodeCalculator.getRequestCode());
	}

	public void activate(View view) {
		new ActivateProfileTask(this, state.getProfile(), null, true).execute();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped without touching the state.
		if (resultCode != RESULT_OK)
			return;

		// Decodes the packed code back into its three levels.
		requestCodeCalculator.setRequestCode(reqCode);
		int req = requestCodeCalculator.getValue("req");
		if (req == REQ_ACTION) {
			WidgetAction action = data.getParcelableExtra(PickActionActivity.EXTRA_RESULT);
			if (action != null) {
				state.profiles.addAction(state.profileId, action);
				refreshContent();
			}
		} else if (req == REQ_PARAMETER) {
			int actionIndex = requestCodeCalculator.getValue("actionindex");
			int paramIndex = requestCodeCalculator.getValue("parameter");
			Profile profile = state.getProfile();
			// actionIndex is the row position captured when the menu was built, so it assumes the
			// action list has not changed since then.
			WidgetAction action = profile.getActions().get(actionIndex);

			Parameters parameters = action.getParameters(this);
			Parameter<?> parameter = parameters.getParameter(paramIndex);

			Intent intent = null;
			// A parameter can ask for another activity through a follow-up intent. Reusing reqCode
			// makes that result decode to the same action and parameter. Only when no intent is
			// returned is the value applied and the profiles stored.
			if (data != null)
				intent = parameter.setValueFromIntent(this, data);

			if (intent != null)
				startActivityForResult(intent, reqCode);
			else {
				action.getParameterValues().setParameter(parameter);
				state.profiles.store();
				refreshContent();
			}
		}
	}

	/**
	 * Holds what must outlive an activity instance; it reaches an activity only through the task's
	 * listener, which attach and detach replace.
	 */
	public static class State {

		protected Profiles profiles;

		protected Integer profileId;

		protected ProfilesTask task;

		public State(ProfilesActivity activity) {
			this.task = new ProfilesTask(activity, activity);
		}

		public State(ProfilesActivity activity, Integer profileId) {
			this.task = new ProfilesTask(activity, activity);
			this.profileId = profileId;
		}

		public void attach(ProfilesActivity activity) {
			task.setListener(activity);
		}

		public void detach() {
			task.setListener(null);
		}

		public Profile getProfile() {
			// A null id gives null without reading profiles, so this is safe to call before
			// loading finishes.
			return profileId != null ? profiles.getProfile(profileId) : null;
		}

	}

	/**
	 * Builds Profiles off the UI thread, and the listener receives the result in
	 * onTaskPostExecute.
	 */
	public static class ProfilesTask extends AsyncTaskExt<Void, Profiles> {

		public ProfilesTask(Context context,
				AsyncTaskExt.AsyncTaskExtListener<Void, Profiles> listener) {
			super(context, "", listener, true);
		}

		@Override
		protected Profiles executeInBackground() throws Exception {
			return new Profiles(context);
		}

	}

	/**
	 * Caches a row's views; being an inner class it reaches state, requestCodeCalculator and
	 * startActivityForResult of the activity.
	 */
	public class ViewHolder {

		View view;
		ImageView image;
		TextView name;
		TextView stateTV;

		public ViewHolder(View view) {
			this.view = view;
			image = (ImageView) view.findViewById(R.id.image);
			name = (TextView) view.findViewById(R.id.name);
			stateTV = (TextView) view.findViewById(R.id.state);
		}

		public void fill(final int position, final WidgetAction item) {
			item.getImage(ProfilesActivity.this).fillImageView(image);
			name.setText(item.getLabel().getText(ProfilesActivity.this));
			stateTV.setText(item.getStateText(ProfilesActivity.this).getText(ProfilesActivity.this));

			// check whether the profiles are loaded yet
			if (state.profiles == null)
				Utils.logW("Profiles is NULL");
			else {
				// Rows alternate colours by position: 0, 2, 4 use BGCOLOR_DARK_DARK and 1, 3, 5
				// use BGCOLOR_DARK_LIGHT.
				view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK: Constants.BGCOLOR_DARK_LIGHT);

				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						QuickAction qa = new QuickAction(ProfilesActivity.this);

						final Parameters parameters = item.getParameters(ProfilesActivity.this);
						for (int index = 0; index < parameters.getSize(); index++) {
							// The calculator is shared and overwritten on each pass, so each code
							// is computed here and captured as a final. For example, row 3 with
							// parameter 1 encodes (REQ_PARAMETER, 3, 1), which onActivityResult
							// decodes back to those indices.
							requestCodeCalculator.setValues(REQ_PARAMETER, position, index);
							final int requestCode = requestCodeCalculator.getRequestCode();

							final Parameter<?> parameter = parameters.getParameter(index);

							// Parameters marked mandatory-not-changeable get no menu entry, though
							// their index still counts in the loop.
							if (!parameter.isMandatoryNotChangeable()) {
								String label = getString(R.string.widgeteditor_set_parameter, parameter.getText(v.getContext()));
								qa.addItem(new TextItem(label, new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = parameter.getActivityIntent(v.getContext(), parameters);
										startActivityForResult(intent, requestCode);
									}
								}));
							}
						}

						if (item.canOpenSettings(v.getContext())) {
							qa.addItem(new TextItem(getString(R.string.profiles_open_settings), new View.OnClickListener() {
								public void onClick(View v) {
									item.openSettings(v.getContext());
								}
							}));
						}

						qa.addItem(new TextItem(getString(R.string.profiles_delete_action), new View.OnClickListener() {
							public void onClick(View v) {
								// Removes the action from the selected profile, then refreshes
								// only the list instead of the whole screen.
								state.profiles.removeAction(state.profileId, item);
								refreshContent();
							}
						}));
						qa.show(v, true);

					}
				});
			}
		}

	}

	public class ProfileActionsAdapter extends
			ArrayAdapterExt<WidgetAction> {

		public ProfileActionsAdapter(List<WidgetAction> items) {
			super(ProfilesActivity.this, R.layout.item_profile_action, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows reuse the holder stored in the tag. fill runs on every call, because
			// the row's position, item and click handler change when a view is reused.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_profile_action, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			WidgetAction item = getItem(position);
			holder.fill(position, item);

			return convertView;
		}
	}

}
