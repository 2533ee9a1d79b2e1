/*
 * Shows basic build facts (manufacturer, model, Android release, SDK version and bootloader) as
 * one information item. refreshData copies them from the BuildApi obtained in the constructor, and
 * refreshView writes the copies into the view that getView created, so getView must run before
 * refreshView. The property list comes from the same API, wrapped in a single tab.
 */
package com.norbetra.android.elixir.information.software;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.BuildApi;

import java.util.LinkedList;
import java.util.List;

public class BuildInfo extends SoftwareInfo {

	protected CharSequence manufacturer;
	protected CharSequence model;
	protected CharSequence androidVersion;
	protected CharSequence sdkVersion;
	protected CharSequence bootloader;
	protected BuildView view;

	/**
	 * Obtained once per instance from ApiHandler for this activity.
	 */
	protected BuildApi api;

	public BuildInfo(ActivityExt activity) {
		super(activity);
		api = ApiHandler.getBuild(activity);
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_software_build);
	}

	/**
	 * Each call builds a new view and replaces the stored one; refreshView updates only the
	 * latest.
	 */
	@Override
	public View getView() {
		view = new BuildView();
		return view;
	}

	@Override
	public void refreshData() {
		manufacturer = api.getManufacturer();
		model = api.getModel();
		androidVersion = api.getVersionRelease();
		sdkVersion = api.getSdkVersion();
		bootloader = api.getBootloader();
	}

	@Override
	public void refreshView() {
		setValue(view.manufacturer, manufacturer);
		setValue(view.model, model);
		setValue(view.androidVersion, androidVersion);
		setValue(view.sdkVersion, sdkVersion);
		setValue(view.bootloader, bootloader);
	}

	/**
	 * Passes the sensitivity flag on to the API and wraps its items in one tab titled with the
	 * information string.
	 */
	@Override
	public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		List<PropertyAdapter.PropertyItem> propertyItems = api.getPropertyItems(includeSensitive);
		List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
		tabs.add(new PropertyDialog.Tab(R.string.information, propertyItems));
		return tabs;
	}

	public class BuildView extends LinearLayout {
		protected TextView manufacturer;
		protected TextView model;
		protected TextView androidVersion;
		protected TextView sdkVersion;
		protected TextView bootloader;

		public BuildView() {
			super(activity);

			LayoutInflater inflater = LayoutInflater.from(activity);
			inflater.inflate(R.layout.item_info_software_build, this, true);

			manufacturer = (TextView) findViewById(R.id.manufacturer);
			model = (TextView) findViewById(R.id.model);
			androidVersion = (TextView) findViewById(R.id.android_version);
			sdkVersion = (TextView) findViewById(R.id.sdk_version);
			bootloader = (TextView) findViewById(R.id.bootloader);

			// A click starts a PropertiesTask for this item with a PropertiesListener bound to the
			// activity.
			this.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity), BuildInfo.this).execute();
				}
			});
		}
	}

}
