/*
 * Shows one camcorder profile, chosen by camera index, as a device-information row with a tap menu
 * and a properties dialog. refreshData fills the name and four formatted lines only once, the
 * first time it runs while name is still null. refreshView then copies those fields into the
 * CamcorderView created by getView, so getView and refreshData must both run before refreshView.
 * getPropertyItems and isAvailable query the camcorder API fresh on each call.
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
import com.norbetra.android.elixir.version.api.CamcorderApi;
import com.norbetra.android.elixir.version.data.CamcorderData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

/**
 * Device-information entry for the camcorder profile at one camera index; several instances with
 * different indexes can coexist.
 */
public class CamcorderInfo extends DeviceInfo {

    /**
     * Selects which camera's profile every API call reads; it also makes the id unique per camera.
     */
    protected int cameraIndex;
    protected CamcorderApi api;

    // data
    protected CharSequence name;
    protected CharSequence left1;
    protected CharSequence left2;
    protected CharSequence right1;
    protected CharSequence right2;

    // view
    protected CamcorderView view;

    public CamcorderInfo(ActivityExt activity, int cameraIndex) {
        super(activity);
        this.cameraIndex = cameraIndex;
        api = ApiHandler.getCamcorder(activity);
    }

    @Override
    public boolean isAvailable() {
        // The entry is available only when the API returns profile data for this index; this
        // lookup runs again on every check.
        return super.isAvailable() && api.getCamcorderData(cameraIndex) != null;
    }

    @Override
    public boolean show() {
        return PreferencesUtil.getBoolean(activity, "deviceInfoShowCamcorder", true);
    }

    @Override
    public String getId() {
        // The index is appended so each camera gets its own id, e.g. index 1 gives "camcorder1".
        return "camcorder" + cameraIndex;
    }

    @Override
    public View getView() {
        view = new CamcorderView();
        return view;
    }

    @Override
    public String getName() {
        return api.getCamcorderName(cameraIndex).toString();
    }

    @Override
    public void refreshData() {
        // Name doubles as the "already loaded" flag, so the profile is read and formatted once and
        // later refreshes are no-ops.
        if (name == null) {
            name = getName();
            CamcorderData data = api.getCamcorderData(cameraIndex);
            // When the API returns no profile, the four lines stay null while the name is still
            // set, so the data is not retried on later refreshes.
            if (data != null) {
                // Each line is a bold label followed by the value, parsed as HTML; a 1920 by 1080
                // profile, for example, yields the bold resolution label followed by "1920x1080".
                left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.label_resolution) + "</b> " + data.getVideoFrameWidth() + "x" + data.getVideoFrameHeight());
                left2 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_camcorder_framerate) + "</b> " + data.getVideoFrameRate());
                right1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_camcorder_fileformat) + "</b> " + data.getFileFormat());
                right2 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_camcorder_duration) + "</b> " + data.getDuration());
            }
        }
    }

    @Override
    public void refreshView() {
        view.name.setText(name);
        UIUtil.setTextOrHide(view.left1, left1);
        UIUtil.setTextOrHide(view.left2, left2);
        UIUtil.setTextOrHide(view.right1, right1);
        UIUtil.setTextOrHide(view.right2, right2);
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
        CamcorderData data = api.getCamcorderData(cameraIndex);
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
        if (data != null)
            tabs.add(new PropertyDialog.Tab(R.string.information, data.getPropertyItems()));
        return tabs;
    }

    /**
     * This view holds the view for camcorder showing the name, resolution, frame rate, file format and duration.
     */
    public class CamcorderView extends LinearLayout {

        protected TextView name;
        protected TextView left1;
        protected TextView left2;
        protected TextView right1;
        protected TextView right2;

        public CamcorderView() {
            super(activity);
            // Attaching the inflated layout to this view lets the findViewById calls below resolve
            // the child text views.
            LayoutInflater.from(activity).inflate(R.layout.item_info_device_camcorder, this, true);
            name = (TextView) findViewById(R.id.text_name);
            left1 = (TextView) findViewById(R.id.text_left1);
            left2 = (TextView) findViewById(R.id.text_left2);
            right1 = (TextView) findViewById(R.id.text_right1);
            right2 = (TextView) findViewById(R.id.text_right2);

            // Each tap builds a new menu with a properties item, a video-capture action and the
            // clear-long-click setting.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Actions actions = ApiHandler.getActions(activity);
                    QuickAction qa = new QuickAction(activity);
                    qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
                    qa.addItem(UIUtils.toItem(new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity), CamcorderInfo.this)));
                    qa.addItem(UIUtil.toItem(activity, actions.getVideoCapture()));
                    qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
                    addClearLongClickAction(qa);
                    qa.show(v, true);
                }
            });
        }

    }
}
