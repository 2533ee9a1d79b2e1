/*
 * Shows the airplane-mode state as a device-info card: refreshData reads the on/off state from a
 * toggle and caches a radios line, refreshView copies those cached values into the
 * AirplaneModeView that getView builds, and a click on that view opens a quick-action popup.
 * getView must run before refreshView, which dereferences the view field without a check.
 * refreshData must run before a click, because the popup reads the toggle that refreshData creates
 * lazily.
 */
package com.norbetra.android.elixir.information.device;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.ProviderApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.List;

public class AirplaneInfo extends DeviceInfo {

    /**
     * Provider API used both for the availability check and for the list of radios shown in left1.
     */
    protected ProviderApi api;
    /**
     * Created lazily on the first refreshData call and null until then; the click handler passes
     * it on as it stands.
     */
    protected OnOffToggle toggle;

    /**
     * Display values written by refreshData and only copied into the views by refreshView.
     */
    protected int progress;
    protected CharSequence progressText;
    protected CharSequence left1;

    protected AirplaneModeView view;

    public AirplaneInfo(ActivityExt activity) {
	super(activity);
	api = ApiHandler.getProvider(activity);
    }

    @Override
    public boolean isAvailable() {
	// The card is offered only when the base checks pass and the provider reports airplane-mode
	// support.
	return super.isAvailable() && (api.hasAirplaneMode());
    }

    @Override
    public String getId() {
	return "airplane";
    }

    @Override
    public boolean show() {
	return PreferencesUtil.getBoolean(activity, "deviceInfoShowAirplane", true);
    }

    @Override
    public String getName() {
	return activity.getString(R.string.info_device_airplane);
    }

    @Override
    public View getView() {
	view = new AirplaneModeView();
	return view;
    }

    @Override
    public void refreshData() {
	if (toggle == null)
	    toggle = Toggles.getAirplaneModeToggle(activity);

	StateData stateData = toggle.getStateData();
	// The binary state is mapped onto the bar: on fills it to 100, off leaves it at 0.
	progress = stateData.isOn() ? 100 : 0;
	progressText = stateData.label;

	// Built once and then reused, so later refreshes do not read the radios list from the API
	// again.
	if (left1 == null)
	    left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_airplane_radios) + "</b> "
		    + api.getAirplaneModeRadios());
    }

    @Override
    public void refreshView() {
	// Writes to the secondary progress layer of the bar, as the other cards in this package do.
	view.progress.setSecondaryProgress(progress);
	view.textProgress.setText(progressText);
	view.left1.setText(left1);
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
	return null;
    }

    public class AirplaneModeView extends LinearLayout {

	protected TextView textProgress;
	protected ProgressBar progress;
	protected TextView left1;

	public AirplaneModeView() {
	    super(activity);
	    LayoutInflater.from(activity).inflate(R.layout.item_info_device_airplane, this, true);

	    textProgress = (TextView) findViewById(R.id.text_progress);
	    progress = (ProgressBar) findViewById(R.id.progress);
	    left1 = (TextView) findViewById(R.id.text_left1);

	    setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    Actions actions = ApiHandler.getActions(activity);

		    QuickAction qa = new QuickAction(activity);

		    qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));
		    // Passes the current toggle together with the turn-off and turn-on labels to the
		    // shared helper.
		    addToogleAction(qa, toggle, R.string.info_device_airplane_turn_off,
			    R.string.info_device_airplane_turn_on);

		    qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
		    qa.addItem(UIUtil.toItem(v.getContext(), actions.getAirplaneModeSettings()));

		    qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
		    addClearLongClickAction(qa);

		    qa.show(v, true);
		}
	    });

	}
    }

}
