/*
 * Shows details of one installed package, named by the EXTRA_PACKAGE intent extra: version,
 * install times, components, permissions, and the intent actions each activity or receiver
 * declares. LoadAllApplicationDataTask gathers all of this in the background into an
 * AllApplicationData. onTaskPostExecute then fills the layout from it, with fillList building one
 * row per component or permission. State holds the running task across configuration changes: it
 * is returned from onRetainCustomNonConfigurationInstance with its listener cleared and reattached
 * in the next onCreate, while the reload icon replaces it with a fresh task. Activity and service
 * rows carry a button that toggles the component through a pm shell command.
 */
package com.norbetra.android.elixir.applications;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.elixir.version.data.PermissionData;
import com.norbetra.android.elixir.version.data.ProviderData;
import com.norbetra.android.elixir.version.data.ServiceData;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExtInner;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ApplicationActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, ApplicationActivity.AllApplicationData> {

	/**
	 * Key of the string extra holding the package name to show; an empty value makes onCreate
	 * finish the activity.
	 */
	public static String EXTRA_PACKAGE = "package";

	protected String packageName;
	/**
	 * Holds the loading task; it is replaced on reload and carried across configuration changes so
	 * the load is not restarted on rotation.
	 */
	protected State state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application);

		packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
		if (Utils.isEmpty(packageName))
			finish();

		setMainIconActions();

		// The go icon offers launch, system details, market and uninstall intents for the package,
		// each built when the icon is tapped.
		findViewById(R.id.icon_go).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Context context = v.getContext();
				QuickAction quickAction = new QuickAction(ApplicationActivity.this);
				quickAction.addItem(UIUtil.toItem(getString(R.string.do_launch), context.getPackageManager().getLaunchIntentForPackage(packageName)));
				quickAction.addItem(UIUtil.toItem(getString(R.string.go_application_details), ApiHandler.getProvider(context).getApplicationDetailsIntent(packageName)));
				quickAction.addItem(UIUtil.toItem(getString(R.string.go_market), IntentUtils.generateMarketIntent(packageName)));
				quickAction.addItem(UIUtil.toItem(getString(R.string.do_uninstall), IntentUtils.generateUninstallIntent(packageName)));
				quickAction.show(v);
			}

		});

		findViewById(R.id.icon_reload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing the old state detaches its task's listener, so an earlier load that is
				// still running no longer reaches this activity and only the new task's result is
				// shown.
				state = new State(ApplicationActivity.this, state, packageName);
				state.task.execute();
			}

		});

		// A retained State means the previous instance's task is still alive; attaching routes its
		// result here instead of starting a second load.
		Object lastNonConfigurationInstance = getLastCustomNonConfigurationInstance();
		if (lastNonConfigurationInstance != null && lastNonConfigurationInstance instanceof State) {
			state = (State) lastNonConfigurationInstance;
			state.attach(ApplicationActivity.this);
		} else {
			state = new State(ApplicationActivity.this, null, packageName);
			state.task.execute();
		}

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The listener is cleared so the task never calls back into the instance being destroyed.
		if (state != null)
			state.detach();
		return state;
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, AllApplicationData> task) {
	}

	@Override
	public void onTaskPostExecute(final AsyncTaskExt<Void, AllApplicationData> task, final AllApplicationData result, Throwable throwable) {
		// A null result with no error, as when the package or its package data can't be loaded,
		// leaves the screen untouched.
		if (throwable != null)
			Utils.handleError(ApplicationActivity.this, throwable, true, true);
		else if (result != null) {

			// The header opens a dialog with the full application properties, taken from the
			// loaded result.
			findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<PropertyDialog.Tab> list = result.applicationData.getPropertyItems(false, true);
					PropertyDialog dialog = new PropertyDialog(ApplicationActivity.this, getString(R.string.view_more_information), list);
					showDialog(dialog);
				}
			});

			ImageView imageView = (ImageView) findViewById(R.id.icon);
			result.icon.fillImageView(imageView);

			((TextView) findViewById(R.id.name)).setText(result.name);
			((TextView) findViewById(R.id.version)).setText(result.version + " [" + result.versionCode + "]");
			((TextView) findViewById(R.id.packageName)).setText(packageName);

			// Install times stay empty below API 9, so their rows are hidden.
			if (Utils.isEmpty(result.firstInstallTime))
				findViewById(R.id.firstInstallTimeRow).setVisibility(View.GONE);
			else
				((TextView) findViewById(R.id.firstInstallTime)).setText(result.firstInstallTime);

			if (Utils.isEmpty(result.lastUpdateTime))
				findViewById(R.id.lastUpdateTimeRow).setVisibility(View.GONE);
			else
				((TextView) findViewById(R.id.lastUpdateTime)).setText(result.lastUpdateTime);

			// Receivers are ActivityData too, so they get the same actions line and enable button
			// as activities.
			fillList(R.id.activities_row, R.layout.view_application_activitydata, result.activities, result.actionsForNames);
			fillList(R.id.receivers_row, R.layout.view_application_activitydata, result.receivers, result.actionsForNames);

			fillList(R.id.providers_row, R.layout.view_application_activitydata, result.providers, result.actionsForNames);
			fillList(R.id.services_row, R.layout.view_application_activitydata, result.services, result.actionsForNames);

			fillList(R.id.declared_permissions_row, R.layout.view_application_activitydata, result.declaredPermissions, result.actionsForNames);
			fillList(R.id.requested_permissions_row, R.layout.view_application_activitydata, result.requestedPermissions, result.actionsForNames);

			findViewById(R.id.content).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the LinearLayout with the given id with one inflated row per entry, or hides it when
	 * infoList is null or empty. Entries may be ActivityData, ServiceData, ProviderData,
	 * PermissionData or a requested permission name as a String.
	 */
	protected void fillList(int id, final int rowLayout, List<?> infoList, Map<String, List<String>> actionsForNames) {
		LinearLayout linearLayout = (LinearLayout) findViewById(id);
		boolean hasItems = Utils.notEmpty(infoList);
		linearLayout.setVisibility(hasItems ? View.VISIBLE : View.GONE);

		if (hasItems) {

			// Everything after the first child is removed, so a refill after reload replaces the
			// rows instead of appending to them.
			while (linearLayout.getChildCount() > 1)
				linearLayout.removeViewAt(1);

			int index = 0;
			for (Object data : infoList) {

				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(rowLayout, null);

				TextView nameTV = (TextView) view.findViewById(R.id.name);
				TextView otherTV = (TextView) view.findViewById(R.id.other);
				Button enableButton = (Button) view.findViewById(R.id.button_enable);

				ComponentName componentName = null;
				Boolean enabled = null;
				CharSequence otherValue = null;
				List<PropertyAdapter.PropertyItem> properties = null;

				// Only the activity and service branches set enabled, and that value decides later
				// whether the enable button appears.
				if (data instanceof ActivityData) {
					ActivityData activityData = (ActivityData) data;
					componentName = activityData.getComponentName();
					enabled = activityData.isEnabled();
					nameTV.setText(removePackageFromName(activityData.getInfo().name));
					// Green marks an exported component and red a non-exported one; gray marks any
					// disabled one, whatever its export flag.
					nameTV.setTextColor(enabled ? (activityData.getInfo().exported ? Constants.TEXTCOLOR_GREEN : Constants.TEXTCOLOR_RED) : Constants.TEXTCOLOR_GRAY);
					List<String> actions = actionsForNames.get(activityData.getInfo().name);
					if (Utils.notEmpty(actions)) {
						StringBuilder b = new StringBuilder();
						// Each action is preceded by a newline, so actions A and B give "\nA\nB".
						for (String action : actions)
							b.append("\n").append(action);
						otherValue = b.toString();
					}
					properties = activityData.getPropertyItems();
				} else if (data instanceof ServiceData) {
					ServiceData serviceData = (ServiceData) data;
					componentName = serviceData.getComponentName();
					enabled = serviceData.isEnabled();
					nameTV.setText(removePackageFromName(serviceData.getInfo().name));
					nameTV.setTextColor(enabled ? (serviceData.getInfo().exported ? Constants.TEXTCOLOR_GREEN : Constants.TEXTCOLOR_RED) : Constants.TEXTCOLOR_GRAY);
					properties = serviceData.getPropertyItems();
				} else if (data instanceof ProviderData) {
					ProviderData providerData = (ProviderData) data;
					nameTV.setText(removePackageFromName(providerData.getInfo().name));
					nameTV.setTextColor(providerData.getInfo().exported ? Constants.TEXTCOLOR_GREEN : Constants.TEXTCOLOR_RED);
					otherValue = providerData.getInfo().authority;
					properties = providerData.getPropertyItems();
				} else if (data instanceof PermissionData) {
					PermissionData permissionData = (PermissionData) data;
					nameTV.setText(removePackageFromName(permissionData.getInfo().name));
					otherValue = permissionData.getInfo().loadDescription(getPackageManager());
					properties = permissionData.getPropertyItems();
				} else if (data instanceof String) {
					String permission = (String) data;
					nameTV.setText(permission);
					try {
						// A permission unknown to the system throws here; the stack trace is
						// printed and the row shows the name alone.
						otherValue = getPackageManager().getPermissionInfo(permission, 0).loadDescription(getPackageManager());
					} catch (PackageManager.NameNotFoundException ex) {
						ex.printStackTrace();
					}
				}

				if (Utils.notEmpty(otherValue))
					otherTV.setText(otherValue);
				else
					otherTV.setVisibility(View.GONE);

				if (enableButton != null) {

					enableButton.setVisibility(enabled != null ? View.VISIBLE : View.GONE);
					if (enabled != null) {
						enableButton.setText(enabled ? R.string.button_disable : R.string.button_enable);
						if (Utils.hasApi(11))
							enableButton.setAlpha(enabled ? 1f : 0.3f);
						final ComponentName cn = componentName;
						// enabled is non-null only for ActivityData and ServiceData, so this cast
						// always meets one of those two types.
						final boolean exported = data instanceof ActivityData ? ((ActivityData) data).getInfo().exported : ((ServiceData) data).getInfo().exported;
						enableButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AsyncTaskExtInner<Boolean> task = new AsyncTaskExtInner<Boolean>(v.getContext()) {

									@Override
									protected Boolean background() throws Exception {
										// The state is read again in the background rather than
										// taken from the row, so a tap flips the current system
										// setting even if the row is out of date.
										boolean enabled = ApiHandler.getPackage(context).isEnabled(cn, true);
										// Dollar signs in nested class names are escaped for the
										// shell, e.g. com.a/com.a.Outer$Inner becomes
										// com.a/com.a.Outer\$Inner.
										String command = "pm " + (enabled ? "disable" : "enable") + " " + cn.flattenToString().replaceAll("\\$", "\\\\\\$");
										IOUtil.executeProcess(context, true, command, true);
										// The returned value is what the system reports after the
										// command, so the row shows whether the change took
										// effect.
										return ApiHandler.getPackage(context).isEnabled(cn, true);
									}

									@Override
									protected void process(Boolean enabled) {
										nameTV.setTextColor(enabled ? (exported ? Constants.TEXTCOLOR_GREEN : Constants.TEXTCOLOR_RED) : Constants.TEXTCOLOR_GRAY);
										enableButton.setText(enabled ? R.string.button_disable : R.string.button_enable);
										if (Utils.hasApi(11))
											enableButton.setAlpha(enabled ? 1f : 0.3f);
									}

								};
								task.execute();
							}
						});
					}
				}

				if (view != null) {
					if (Utils.notEmpty(properties)) {
						List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
						tabs.add(new PropertyDialog.Tab(R.string.view_more_information, properties));
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PropertyDialog dialog = new PropertyDialog(ApplicationActivity.this, getString(R.string.view_more_information), tabs);
								showDialog(dialog);
							}
						});
					}

					// Rows alternate backgrounds: indexes 0, 2, 4 get the darker shade and 1, 3, 5
					// the lighter one.
					view.setBackgroundColor((index++) % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
					linearLayout.addView(view);
				}

			}
		}
	}

	/**
	 * Strips the viewed package and its dot from a class name. With package com.a, com.a.ui.Main
	 * becomes ui.Main, while com.ab.Main stays unchanged because the dot must follow the package
	 * exactly.
	 */
	protected String removePackageFromName(String name) {
		if (name.startsWith(packageName + "."))
			return name.substring(packageName.length() + 1);
		else
			return name;
	}

	public static class LoadAllApplicationDataTask extends AsyncTaskExt<Void, AllApplicationData> {

		protected String packageName;

		public LoadAllApplicationDataTask(Context context, AsyncTaskExtListener<Void, AllApplicationData> listener, String packageName) {
			super(context, "", listener, true);
			this.packageName = packageName;
		}

		@Override
		protected AllApplicationData executeInBackground() throws Exception {
			AllApplicationData result = new AllApplicationData();
			// Returns null rather than throwing when the package or its package info can't be
			// loaded.
			result.applicationData = ApiHandler.getPackage(context).getApplication(packageName);
			if (result.applicationData == null)
				return null;

			PackageData data = result.applicationData.getPackageData(PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
			if (data == null)
				return null;

			result.icon = result.applicationData.getApplicationIcon();
			result.name = result.applicationData.getName();
			result.version = data.getInfo().versionName;
			result.versionCode = data.getInfo().versionCode;

			// firstInstallTime and lastUpdateTime exist in PackageInfo only from API 9; below
			// that, both strings stay null.
			if (Utils.hasApi(9)) {
				result.firstInstallTime = StringUtil.formatDate(context, data.getInfo().firstInstallTime);
				result.lastUpdateTime = StringUtil.formatDate(context, data.getInfo().lastUpdateTime);
			}

			result.activities = data.getActivities();
			result.receivers = data.getReceivers();
			result.providers = data.getProviders();
			result.services = data.getServices();
			result.declaredPermissions = data.getPermissions();
			// requestedPermissions is null when nothing is requested, and the list then stays
			// empty.
			if (data.getInfo().requestedPermissions != null) {
				for (String permission : data.getInfo().requestedPermissions)
					result.requestedPermissions.add(permission);
			}

			// Collect the intent actions declared for each activity and receiver in the manifest
			XmlResourceParser p = null;
			try {
				// Intent filters aren't part of the PackageInfo loaded above, so they are read
				// from the package's own compiled manifest.
				p = context.createPackageContext(packageName, 0).getAssets().openXmlResourceParser("AndroidManifest.xml");
				// Name of the activity or receiver whose element is open; it is null outside them,
				// so action tags under services or providers are skipped.
				String componentName = null;
				while (true) {
					int event = p.next();
					if (event == XmlPullParser.END_DOCUMENT)
						break;
					try {
						if (event == XmlPullParser.START_TAG) {
							if (p.getName().equalsIgnoreCase("activity") || p.getName().equalsIgnoreCase("receiver")) {
								componentName = p.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
								// Relative names are expanded, e.g. .Main in package com.a becomes
								// com.a.Main, to match the full ActivityInfo names that fillList
								// uses as lookup keys.
								if (componentName.startsWith("."))
									componentName = packageName + componentName;
							} else if (p.getName().equalsIgnoreCase("action")) {
								String action = p.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
								if (componentName != null) {
									List<String> list = result.actionsForNames.get(componentName);
									if (list == null) {
										list = new LinkedList<String>();
										result.actionsForNames.put(componentName, list);
									}
									// An action repeated in several intent filters of one
									// component is kept only once.
									if (!list.contains(action))
										list.add(action);
								}
							}
						} else if (event == XmlPullParser.END_TAG) {
							if (p.getName().equalsIgnoreCase("activity") || p.getName().equalsIgnoreCase("receiver"))
								componentName = null;
						}
					} catch (Throwable e) {
						// A failure on one element stops parsing but keeps the actions already
						// collected.
						Utils.log(e);
						break;
					}
				}
			} catch (Throwable e) {
				// A failure opening the manifest is only logged; the result is still returned,
				// just without actions.
				Utils.log(e);
			} finally {
				if (p != null)
					p.close();
			}

			return result;
		}

	}

	public static class AllApplicationData {

		protected ApplicationData applicationData;
		protected ImageData icon;
		protected String name;
		protected String version;
		protected int versionCode;
		protected String firstInstallTime;
		protected String lastUpdateTime;
		protected List<ActivityData> activities;
		protected List<ActivityData> receivers;
		protected List<ProviderData> providers;
		protected List<ServiceData> services;
		protected List<PermissionData> declaredPermissions;
		/**
		 * These two are always initialized, so they are non-null even when nothing is requested or
		 * declared; the other lists come straight from PackageData.
		 */
		protected List<String> requestedPermissions = new LinkedList<String>();
		protected Map<String, List<String>> actionsForNames = new HashMap<String, List<String>>();

	}

	/**
	 * Ties the loading task to whichever activity instance currently exists, since the task
	 * outlives instances across configuration changes.
	 */
	public static class State {

		protected LoadAllApplicationDataTask task;

		public State(ApplicationActivity activity, State lastState, String packageName) {
			if (lastState != null)
				lastState.detach();
			// The activity serves as both the context and the listener for the new task.
			task = new LoadAllApplicationDataTask(activity, activity, packageName);
		}

		public void attach(ApplicationActivity activity) {
			task.setListener(activity);
		}

		public void detach() {
			task.setListener(null);
		}

	}

}
