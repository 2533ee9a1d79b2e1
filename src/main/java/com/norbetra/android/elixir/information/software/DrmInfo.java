/*
 * Lists the DRM engines reported by the DrmApi as property rows. isAvailable reports whether the
 * API says DRM is available. The view holds no changing values, so both refresh methods do
 * nothing, and a click starts a PropertiesTask for this item.
 */
package com.norbetra.android.elixir.information.software;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.SoftwareInfo;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DrmApi;

import java.util.LinkedList;
import java.util.List;

public class DrmInfo extends SoftwareInfo {

	protected DrmView view;

	public DrmInfo(ActivityExt activity) {
		super(activity);
	}

	/**
	 * Looks up the DRM API on every call rather than keeping it in a field.
	 */
	@Override
	public boolean isAvailable() {
		return ApiHandler.getDrm(activity).isAvailable();
	}

	@Override
	public String getName() {
		return activity.getString(R.string.info_software_drm);
	}

	@Override
	public View getView() {
		view = new DrmView();
		return view;
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void refreshView() {
	}

	/**
	 * Each engine name becomes a row label with an empty value, all in one tab; a null or empty
	 * engine list gives null instead of a tab.
	 */
	@Override
	public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
		DrmApi api = ApiHandler.getDrm(activity);
		String[] drmTypes = api.getDrmEngines();
		if (drmTypes != null && drmTypes.length > 0) {
			List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
			for (String drmType : drmTypes) {
				new PropertyAdapter.PropertyItem(activity, drmType).value("").add(items);
			}
			List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
			tabs.add(new PropertyDialog.Tab(R.string.information, items));
			return tabs;
		} else
			return null;
	}

	public class DrmView extends LinearLayout {
		public DrmView() {
			super(activity);

			LayoutInflater inflater = LayoutInflater.from(activity);
			inflater.inflate(R.layout.item_info_software_drm, this, true);

			this.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity), DrmInfo.this).execute();
				}
			});
		}
	}

}
