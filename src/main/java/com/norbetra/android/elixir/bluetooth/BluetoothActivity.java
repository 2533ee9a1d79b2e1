/*
 * Shows a title-less list of three Bluetooth choices and applies the tapped one on a background
 * task, then closes. onCreate builds the list from SpinnerItem keys and labels. The click listener
 * maps the chosen key either to a Bluetooth toggle call or to launching the three-state menu
 * activity. The task's process step then finishes this activity.
 */
package com.norbetra.android.elixir.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.menu.Bluetooth3StateMenuActivity;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExtInner;

import java.util.LinkedList;
import java.util.List;

/**
 * Main activity for GUI to allow setting various Bluetooth states.
 */
public class BluetoothActivity extends ActivityExt {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApiHandler.getUI(this).setFinishOnTouchOutside();
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay above the next step.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_bluetooth);

		List<SpinnerItem> states = new LinkedList<SpinnerItem>();
		states.add(new SpinnerItem("on", getString(R.string.boolean_on)));
		states.add(new SpinnerItem("off", getString(R.string.boolean_off)));
		states.add(new SpinnerItem("discoverable", getString(R.string.bluetooth_discoverable)));

		final ArrayAdapterExt<SpinnerItem> adapter = new ArrayAdapterExt<SpinnerItem>(this, R.layout.item_list, states);
		ListView list = (ListView) findViewById(R.id.content);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {

				// The key, not the localized label, decides the action, so translated strings
				// never change which branch below runs.
				final String state = adapter.getItem(position).getKey();

				new AsyncTaskExtInner<Void>(v.getContext(), "", false, true, true) {
					@Override
					protected Void background() throws Exception {
						if (state.equals("on"))
							Toggles.getBluetoothToggle(context).setState(true);
						else if (state.equals("off"))
							Toggles.getBluetoothToggle(context).setState(false);
						else if (state.equals("discoverable")) {
							Intent intent = new Intent(context, Bluetooth3StateMenuActivity.class);
							// The flag lets the menu start from a Context that need not be an
							// Activity. The extra passes false for the turn-off-if-canceled
							// option.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra(Bluetooth3StateMenuActivity.EXTRA_TURN_OFF_IF_CANCELED, false);
							context.startActivity(intent);
						}
						return null;
					}

					@Override
					protected void process(Void result) {
						// The outer activity is named explicitly because this anonymous task class
						// has its own context field.
						BluetoothActivity.this.finish();
					}
					
				}.execute();			
			}
		});		

		// Runs after the content is set so the dialog window spans the full width and wraps its
		// height.
		getWindow().setLayout(UIUtils.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
