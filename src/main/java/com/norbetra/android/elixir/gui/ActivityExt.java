/*
 * Base activity for the app's screens. It caches whether the user is a donator when the activity
 * is created, and gives a close handler usable from layouts. It wires the main icon: a long press
 * runs the main action, and a tap opens a QuickAction menu of every app section with the current
 * screen's entry marked. It also picks enter animations from a gesture direction. startActionAnim
 * launches an action, then finishes this screen with a matching transition. startViewAnim animates
 * a single view in place.
 */
package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.Action;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.addons.AddonsActivity;
import com.norbetra.android.elixir.applications.ApplicationLabelsActivity;
import com.norbetra.android.elixir.applications.ApplicationsActivity;
import com.norbetra.android.elixir.appwidgets.AppwidgetsActivity;
import com.norbetra.android.elixir.backup.BackupActivity;
import com.norbetra.android.elixir.developer.LogDmesgActivity;
import com.norbetra.android.elixir.developer.LogLogcatActivity;
import com.norbetra.android.elixir.donation.DonationActivity;
import com.norbetra.android.elixir.help.ContactActivity;
import com.norbetra.android.elixir.help.HelpActivity;
import com.norbetra.android.elixir.information.InfoDeviceActivity;
import com.norbetra.android.elixir.information.InfoSoftwareActivity;
import com.norbetra.android.elixir.profiles.ProfilesActivity;
import com.norbetra.android.elixir.report.ReportActivity;
import com.norbetra.android.elixir.running.RecentTasksActivity;
import com.norbetra.android.elixir.running.RunningDataActivity;
import com.norbetra.android.elixir.running.RunningTasksActivity;
import com.norbetra.android.elixir.running.TopActivity;
import com.norbetra.android.elixir.sensors.SensorsActivity;
import com.norbetra.android.elixir.shortcuts.ShortcutsActivity;
import com.norbetra.android.elixir.statusbar.StatusbarActivity;
import com.norbetra.android.elixir.uninstall.UninstallActivity;
import com.norbetra.android.elixir.util.GesturesUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.ui.activity.UIActivity;
import com.norbetra.android.ui.popup.QuickAction;

public class ActivityExt extends UIActivity {

	/**
	 * Set in onCreate and not refreshed afterwards, so code that runs before super.onCreate sees
	 * false.
	 */
	protected boolean isDonator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDonator = PackageUtil.isDonator(this);
	}

	/**
	 * Takes a View so the method fits the signature that android:onClick handlers need; the view
	 * is ignored.
	 */
	public void onClose(View view) {
		finish();
	}

	public boolean isDonator() {
		return isDonator;
	}

	/**
	 * The current layout must contain R.id.icon_main; findViewById would otherwise return null and
	 * the listener calls would throw.
	 */
	protected void setMainIconActions() {
		final ActivityExt activity = this;
		View mainV = findViewById(R.id.icon_main);
		final Action main = MyActions.getMain(this);
		UIUtil.startOnLongClick(mainV, main);
		mainV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Context context = v.getContext();
				// The runtime class is compared with == against each section class, so only an
				// exact match is marked selected; a subclass of a section activity marks none.
				final Class c = activity.getClass();
				QuickAction qa = new QuickAction(activity);
				// The main action is always the first entry and is never marked selected.
				qa.addItem(UIUtil.toItem(context, main));
				qa.addItem(UIUtil.toItem(context, MyActions.getInfoDevice(context)))
						.setSelected(c == InfoDeviceActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getInfoSoftware(context)))
						.setSelected(c == InfoSoftwareActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getApplications(context)))
						.setSelected(c == ApplicationsActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getApplicationLabels(context)))
						.setSelected(c == ApplicationLabelsActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getBackup(context))).setSelected(c == BackupActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getRunningData(context)))
						.setSelected(c == RunningDataActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getRunningTasks(context)))
						.setSelected(c == RunningTasksActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getRecentTasks(context)))
						.setSelected(c == RecentTasksActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getTop(context))).setSelected(c == TopActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getShortcuts(context)))
						.setSelected(c == ShortcutsActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getStatusbar(context)))
						.setSelected(c == StatusbarActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getWidgets(context)))
						.setSelected(c == AppwidgetsActivity.class);
				// The profiles action is requested with a null second argument.
				qa.addItem(UIUtil.toItem(context, MyActions.getProfiles(context, null))).setSelected(
						c == ProfilesActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getSensors(context))).setSelected(c == SensorsActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getReport(context))).setSelected(c == ReportActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getHelp(context))).setSelected(c == HelpActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getContact(context))).setSelected(c == ContactActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getAddons(context))).setSelected(c == AddonsActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getDonation(context))).setSelected(c == DonationActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getLogLogcat(context)))
						.setSelected(c == LogLogcatActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getLogDmesg(context))).setSelected(c == LogDmesgActivity.class);
				qa.addItem(UIUtil.toItem(context, MyActions.getUninstall(context))).setSelected(
						c == UninstallActivity.class);
				// The popup is anchored to the tapped icon.
				qa.show(v);
			}

		});
	}

	/**
	 * Runs the action, then overrides the transition and finishes this activity. A null gesture
	 * fades. GESTURE_LEFT slides the new screen in from the right. Any other non-null value slides
	 * it in from the left.
	 */
	public void startActionAnim(Action action, String gesture) {
		action.execute(this);
		if (gesture == null) {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (GesturesUtil.GESTURE_LEFT.equals(gesture)) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		// Finishing here means the screen that ran the action does not stay on the back stack.
		finish();
	}

	public void startViewAnim(View view, String gesture) {
		startViewAnim(this, view, gesture);
	}

	/**
	 * Uses the same gesture mapping as startActionAnim but animates only the given view and
	 * finishes nothing. It is static so callers with any Context can use it.
	 */
	public static void startViewAnim(Context context, View view, String gesture) {
		if (gesture == null) {
			Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
			view.startAnimation(anim);
		} else if (GesturesUtil.GESTURE_LEFT.equals(gesture)) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
			view.startAnimation(anim);
		} else {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
			view.startAnimation(anim);
		}
	}

}
