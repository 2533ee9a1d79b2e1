/*
 * Shows the current locale and screen size class from the device configuration, and offers a popup
 * to change the locale or open the full property list. refreshData reads both values from a
 * ConfigurationApi fetched in the constructor, and refreshView writes them into the view from
 * getView. getPropertyItems asks the API for a new configuration each time instead of reusing the
 * stored values.
 */
package com.norbetra.android.elixir.information.software;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.ConfigurationApi;
import com.norbetra.android.elixir.version.data.ConfigurationData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class ConfigurationInfo extends SoftwareInfo {

	protected CharSequence locale;
	protected CharSequence screenSize;
	protected ConfigurationView view;

	protected ConfigurationApi api;

	public ConfigurationInfo(ActivityExt activity) {
		super(activity);
		api = ApiHandler.getConfiguration(activity);
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_software_configuration);
	}

	@Override
	public View getView() {
		view = new ConfigurationView();
		return view;
	}

	@Override
	public void refreshData() {
		// Both fields come from a single configuration snapshot.
		ConfigurationData data = api.getConfiguration();
		locale = data.getLocale();
		screenSize = data.getScreenLayoutSize();
	}

	@Override
	public void refreshView() {
		setValue(view.locale, locale);
		setValue(view.screenSize, screenSize);
	}

	@Override
	public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		// A fresh snapshot, so the property list can differ from the values shown if the
		// configuration changed since refreshData.
		List<PropertyAdapter.PropertyItem> propertyItems = api.getConfiguration()
				.getPropertyItems();
		List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
		tabs.add(new PropertyDialog.Tab(R.string.information, propertyItems));
		return tabs;
	}

	public class ConfigurationView extends LinearLayout {

		protected TextView locale;
		protected TextView screenSize;

		public ConfigurationView() {
			super(activity);

			LayoutInflater inflater = LayoutInflater.from(activity);
			inflater.inflate(R.layout.item_info_software_configuration, this,
					true);

			locale = (TextView) findViewById(R.id.locale);
			screenSize = (TextView) findViewById(R.id.screen_size);

			this.setOnClickListener(new OnClickListener() {
				// The popup has two sections: a change category filled with locale actions from
				// MyActions, then an open category with one entry that runs a PropertiesTask for
				// this item.
				public void onClick(View v) {
					QuickAction qa = new QuickAction(activity);
					qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));
					qa.addItem(UIUtil.toItem(activity,
							MyActions.getLocales(v.getContext())));
					qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
					qa.addItem(UIUtils.toItem(new PropertiesTask(activity,
							new PropertyDialog.PropertiesListener(activity),
							ConfigurationInfo.this)));
					qa.show(v, true);
				}
			});
		}
	}

}
