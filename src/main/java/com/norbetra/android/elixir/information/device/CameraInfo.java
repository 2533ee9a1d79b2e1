/*
 * Shows one camera, chosen by index, as a device-information row with a tap menu and a properties
 * dialog. refreshData runs its body only while name is null; it first reads focus length, maximum
 * resolution and maximum zoom from per-camera preference keys. It queries the camera API only when
 * no resolution is cached, and saveCache writes non-null results back so later runs can skip that
 * query. getLabel turns each value into a bold-labelled line, and refreshView copies the lines
 * into the CameraView from getView, so getView and refreshData must run before refreshView.
 */
package com.norbetra.android.elixir.information.device;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import com.norbetra.android.elixir.version.api.CameraApi;
import com.norbetra.android.elixir.version.data.CameraData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Device-information entry for the camera at one index; expensive camera data is cached in
 * preferences across runs.
 */
public class CameraInfo extends DeviceInfo {

    protected int cameraIndex;
    protected CameraApi api;

    /**
     * Preference keys built per camera index in the constructor, e.g. index 0 gives
     * "_cache_camera_focus_length_0", so cameras never share cached values.
     */
    protected String PROP_FOCUS_LENGTH;
    protected String PROP_MAX_RESOLUTION;
    protected String PROP_MAX_ZOOM;

    // data
    protected CharSequence name;
    protected CharSequence left1;
    protected CharSequence left2;
    protected CharSequence right1;

    // view
    protected CameraView view;

    public CameraInfo(ActivityExt activity, int cameraIndex) {
        super(activity);
        this.cameraIndex = cameraIndex;
        api = ApiHandler.getCamera(activity);
        PROP_FOCUS_LENGTH = "_cache_camera_focus_length_" + cameraIndex;
        PROP_MAX_RESOLUTION = "_cache_camera_max_resolution_" + cameraIndex;
        PROP_MAX_ZOOM = "_cache_camera_max_zoom_" + cameraIndex;
    }

    @Override
    public String getId() {
        return "camera" + cameraIndex;
    }

    @Override
    public boolean show() {
        return PreferencesUtil.getBoolean(activity, "deviceInfoShowCamera", true);
    }

    @Override
    public String getName() {
        return api.getCameraName(cameraIndex).toString();
    }

    @Override
    public View getView() {
        view = new CameraView();
        return view;
    }

    @Override
    public void refreshData() {
        // Name marks the data as loaded, so the preference lookups and any camera query happen
        // once per instance.
        if (name == null) {
            name = getName();
            String focusLength = PreferencesUtil.getString(activity, PROP_FOCUS_LENGTH);
            String maxResolution = PreferencesUtil.getString(activity, PROP_MAX_RESOLUTION);
            String maxZoom = PreferencesUtil.getString(activity, PROP_MAX_ZOOM);
            // Only a missing resolution triggers a camera query; if the resolution is cached but
            // focus length or zoom were never stored, those stay null and their lines are hidden.
            if (maxResolution == null) {
                Utils.logI("Load camera data");
                CameraData data = api.getData(cameraIndex);
                // When the API returns no data, all three values stay as read from preferences,
                // which here means at least the resolution is null.
                if (data != null) {
                    focusLength = saveCache(PROP_FOCUS_LENGTH, data.getFocusLength());
                    // Prefers the largest supported picture size and falls back to the current
                    // picture size; the chosen value is the one cached.
                    maxResolution = saveCache(PROP_MAX_RESOLUTION, Utils.coalesce(data.getMaxSupportedPictureSize(), data.getPictureSize()));
                    maxZoom = saveCache(PROP_MAX_ZOOM, data.getMaxSupportedZoom());
                }
            }

            // Lines are assigned as focus length on left2, resolution on left1 and zoom on right1,
            // matching the view's text fields.
            left2 = getLabel(R.string.info_device_camera_focus_length, focusLength);
            left1 = getLabel(R.string.label_resolution, maxResolution);
            right1 = getLabel(R.string.info_device_camera_zoom, maxZoom);
        }
    }

    /**
     * Returns null for a null value so refreshView can hide that line, and otherwise returns the
     * bold label, a space and the value, parsed as HTML.
     */
    protected CharSequence getLabel(int labelRes, String value) {
        return value != null ? StringUtil.fromHtml("<b>" + activity.getString(labelRes) + "</b> " + value) : null;

    }

    @Override
    public void refreshView() {
        view.name.setText(name);
        UIUtil.setTextOrHide(view.left1, left1);
        UIUtil.setTextOrHide(view.left2, left2);
        UIUtil.setTextOrHide(view.right1, right1);
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
        // Unlike refreshData, this reads the camera API directly on every call and ignores the
        // preference cache; it returns an empty list when no data is returned.
        CameraData data = api.getData(cameraIndex);
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
        if (data != null)
            tabs.add(new PropertyDialog.Tab(R.string.information, data.getPropertyItems()));
        return tabs;
    }

    /**
     * Stores only non-null values, so a missing value is looked up again by a later instance, and
     * it returns the value unchanged so callers can assign and cache in one step.
     */
    protected String saveCache(String cacheKey, String value) {
        if (value != null)
            PreferencesUtil.putString(activity, cacheKey, value);
        return value;
    }

    /**
     * This view holds the view for camera showing the name, resolution, zoom and focus length.
     */
    public class CameraView extends LinearLayout {

        protected TextView name;
        protected TextView left1;
        protected TextView left2;
        protected TextView right1;

        public CameraView() {
            super(activity);
            // The layout is attached to this view, so the four text views below are found among
            // its children.
            LayoutInflater.from(activity).inflate(R.layout.item_info_device_camera, this, true);
            name = (TextView) findViewById(R.id.text_name);
            left1 = (TextView) findViewById(R.id.text_left1);
            left2 = (TextView) findViewById(R.id.text_left2);
            right1 = (TextView) findViewById(R.id.text_right1);

            // Each tap builds a new menu with a properties item, an image-capture action and the
            // clear-long-click setting.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Actions actions = ApiHandler.getActions(activity);
                    QuickAction qa = new QuickAction(activity);
                    qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
                    qa.addItem(UIUtils.toItem(new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity), CameraInfo.this)));
                    qa.addItem(UIUtil.toItem(activity, actions.getImageCapture()));
                    qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
                    addClearLongClickAction(qa);
                    qa.show(v, true);
                }
            });
        }

    }
}
