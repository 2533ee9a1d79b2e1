/*
 * Shows a dialog that lists running tasks, recent tasks or running processes for a widget slot,
 * and lets the user narrow the list to user entries, system entries or both. The slot's "type"
 * parameter picks which of the three lists is loaded. onCreate reads the slot from the intent,
 * sets the title and filter toggles, then either reattaches a retained State or starts a new
 * ApplicationsTask. The task builds DisplayData rows in the background, and onTaskPostExecute
 * stores them in result and binds an adapter to filteredResult. setContent refills filteredResult
 * from result each time a toggle changes. Across configuration changes the State keeps the task
 * alive and moves its listener from the old activity to the new one.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ActivityApi;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningData;
import com.norbetra.android.elixir.version.data.RunningTaskData;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.types.RunningApplicationsType;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RunningApplicationsMenuActivity extends ActivityExt implements AsyncTaskExtListener<Void, List<RunningApplicationsMenuActivity.DisplayData>>
{

    /**
     * Preference keys for the two filter toggles, shared by every opening of this menu so the last
     * filter choice is remembered.
     */
    protected static String PREF_DISPLAY_USER = "_runningApplicationsDisplayUser";
    protected static String PREF_DISPLAY_SYSTEM = "_runningApplicationsDisplaySystem";

    protected TextView textTV;
    protected ListView content;
    protected SlotData slotData;
    protected String type;

    /**
     * Handed over through onRetainCustomNonConfigurationInstance so a rotation does not start a
     * second load.
     */
    protected State state;
    /**
     * Full list from the task; the filtered list below is the one the adapter is bound to.
     */
    protected List<DisplayData> result;
    /**
     * Changed in place by setContent, so it must stay the same instance after the adapter is
     * created over it.
     */
    protected List<DisplayData> filteredResult;

    protected ToggleButton userTB;
    protected ToggleButton systemTB;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ApiHandler.getUI(this).setFinishOnTouchOutside();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_widget_menu_running_applications);

        Intent data = getIntent();
        slotData = data.getParcelableExtra(AbstractMenuActivity.EXTRA_SLOT_DATA);
        Utils.logI("Display menu for: " + slotData);

        if (slotData != null)
        {
            // Slots without a "type" parameter are treated as running tasks.
            type = slotData.getParameterValues().getStringParameter("type", RunningApplicationsType.TYPE_TASKS);

            TextView titleTV = (TextView)findViewById(R.id.title_text); 
            textTV = (TextView)findViewById(R.id.text);
            
            // Any type that is neither a task type nor a recent type falls through to the
            // running-processes wording.
            if (RunningApplicationsType.isTaskType(type))
            {
                titleTV.setText(R.string.slottype_running_applications);
                textTV.setText(R.string.slottype_running_applications_no);
            }
            else if (RunningApplicationsType.isRecentType(type))
            {
                titleTV.setText(R.string.slottype_recent_applications);
                textTV.setText(R.string.slottype_recent_applications_no);
            }
            else
            {
                titleTV.setText(R.string.slottype_running_processes);
                textTV.setText(R.string.slottype_running_processes_no);
            }
            
            content = (ListView)findViewById(R.id.content);
            userTB = (ToggleButton)findViewById(R.id.button_user);
            systemTB = (ToggleButton)findViewById(R.id.button_system);
            
            String label = slotData.getParameterValues().getStringParameter("label", "$u");
            // Saved preferences win; the label only supplies defaults: "$u" or "$t" turns user on,
            // "$s" or "$t" turns system on. For example, label "$s" with nothing saved gives user
            // off and system on.
            boolean displayUser = PreferencesUtil.getBoolean(this, PREF_DISPLAY_USER, label.contains("$u") || label.contains("$t"));
            boolean displaySystem = PreferencesUtil.getBoolean(this, PREF_DISPLAY_SYSTEM, label.contains("$s") || label.contains("$t"));
            // With both filters off the list would always be empty, so both are switched on
            // instead.
            if ((!displaySystem) && (!displayUser))
            {
                displaySystem = true;
                displayUser = true;
            }
            // Written back so the next opening starts from the corrected values.
            PreferencesUtil.putBoolean(this, PREF_DISPLAY_USER, displayUser);
            PreferencesUtil.putBoolean(this, PREF_DISPLAY_SYSTEM, displaySystem);
            userTB.setChecked(displayUser);
            systemTB.setChecked(displaySystem);

            // Registered after the initial setChecked calls, so setting the starting state does
            // not fire these listeners.
            userTB.setOnCheckedChangeListener(new OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean checked)
                {
                    PreferencesUtil.putBoolean(view.getContext(), PREF_DISPLAY_USER, checked);
                    setContent();
                }
            });

            systemTB.setOnCheckedChangeListener(new OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean checked)
                {
                    PreferencesUtil.putBoolean(view.getContext(), PREF_DISPLAY_SYSTEM, checked);
                    setContent();
                }
            });

            // A State handed over from the previous instance means the load is already running or
            // done; reattaching avoids a second task.
            Object retained = getLastCustomNonConfigurationInstance();
            if (retained != null && retained instanceof State)
            {
                state = (State)retained;
                state.attach(this);
            }
            else
            {
                state = new State(this);
                state.task.execute();
            }

        }
        else
            finish();

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        // Clears the task's listener so the outgoing activity is not called back; the new instance
        // calls attach in onCreate.
        if (state != null)
            state.detach();
        return state;
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<DisplayData>> task)
    {

    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, List<DisplayData>> task, List<DisplayData> result, Throwable ex)
    {
        // Errors are reported through handleError; a null result with no error leaves the list
        // unset.
        if (ex != null)
            Utils.handleError(this, ex, true, true);
        else if (result != null)
        {
            this.result = result;
            // The adapter starts over an empty list, and setContent fills it right after.
            filteredResult = new LinkedList<DisplayData>();
            RunningTaskAdapter adapter = new RunningTaskAdapter(filteredResult);
            content.setAdapter(adapter);
            setContent();
        }
    }
    
    /**
     * Keeps non-system rows when the user toggle is on and system rows when the system toggle is
     * on. For example, with only system checked and rows [user A, system B], only B is kept. An
     * empty outcome hides the list and shows the "no applications" text. Needs result and
     * filteredResult to have been set by onTaskPostExecute.
     */
    protected void setContent()
    {
        boolean user = userTB.isChecked();
        boolean system = systemTB.isChecked();

        filteredResult.clear();
        for (DisplayData dd : result)
            if (((user) && (dd.isSystem == false)) || ((system) && (dd.isSystem == true)))
                filteredResult.add(dd);
        
        if (filteredResult.isEmpty())
        {
            textTV.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
        else
        {
            textTV.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            RunningTaskAdapter adapter = (RunningTaskAdapter)content.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the same three-way choice as the title to open the matching full view, then closes the
     * menu. If the required app is not installed, only a notice is shown.
     */
    public void detailsPressed(View view)
    {
        if (PackageUtil.isElixirExists(this))
        {
            if (RunningApplicationsType.isTaskType(type))
                MyActions.getRunningTasks(this).execute(this);
            else if (RunningApplicationsType.isRecentType(type))
                MyActions.getRecentTasks(this).execute(this);
            else
                MyActions.getRunningData(this).execute(this);
            finish();
        }
        else
            UIUtil.displayAvailabilityElixirNeeded(this);
    }

    /**
     * Flattens the three source kinds into one row shape. id holds the task id for running and
     * recent tasks, and the process id for running processes.
     */
    public static class DisplayData
    {

        protected ImageData image;
        protected String text;
        protected boolean isSystem;
        protected String packageName;
        protected int id;

        public DisplayData(RunningTaskData data)
        {
            image = data.getApplicationIcon();
            text = data.getApplicationLabel();
            packageName = data.getPackageName();
            isSystem = data.isSystem();
            id = data.getInfo().id;
        }

        public DisplayData(RunningData data)
        {
            image = data.getApplicationIcon();
            text = data.getApplicationLabel();
            packageName = data.getPackageName();
            isSystem = data.isSystem();
            id = data.getPid();
        }

        public DisplayData(RecentTaskData data)
        {
            image = data.getApplicationIcon();
            text = data.getApplicationLabel();
            packageName = data.getPackageName();
            isSystem = data.isSystem();
            id = data.getInfo().id;
        }
    }

    /**
     * Reuses row views by storing a ViewHolder in each view's tag, so findViewById runs only when
     * a row is first inflated.
     */
    public class RunningTaskAdapter extends ArrayAdapter<DisplayData>
    {
        public RunningTaskAdapter(List<DisplayData> items)
        {
            super(RunningApplicationsMenuActivity.this, R.layout.item_widget_menu_running_applications, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.item_widget_menu_running_applications, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder)convertView.getTag();

            DisplayData item = getItem(position);
            holder.fill(position, item);
            return convertView;
        }
    }

    public class ViewHolder
    {
        View view;
        ImageView image;
        TextView text;
        TextView id;

        public ViewHolder(View view)
        {
            this.view = view;
            image = (ImageView)view.findViewById(R.id.image);
            text = (TextView)view.findViewById(R.id.text);
            id = (TextView)view.findViewById(R.id.id);
        }

        /**
         * System rows are drawn white and others red, and an id of -1 is shown as blank. A click
         * starts the package's launch intent and a long click opens its details screen, both bound
         * to the whole row.
         */
        public void fill(int position, final DisplayData item)
        {
            Context context = image.getContext();
            item.image.fillImageView(image);
            text.setText(item.text);
            text.setTextColor(item.isSystem ? Constants.TEXTCOLOR_WHITE : Constants.TEXTCOLOR_RED);
            id.setText(item.id != -1 ? Integer.toString(item.id) : "");

            Intent appLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(item.packageName);
            UIUtil.startOnClick(view, appLaunchIntent);

            Intent appDetailsIntent = ApiHandler.getProvider(context).getApplicationDetailsIntent(item.packageName);
            UIUtil.startOnLongClick(view, appDetailsIntent);
        }
    }

    /**
     * Outlives the activity across configuration changes and owns the load task; attach and detach
     * only swap which activity receives the result.
     */
    public static class State
    {

        protected ApplicationsTask task;

        public State(RunningApplicationsMenuActivity activity)
        {
            task = new ApplicationsTask(activity, activity.type, activity);
        }

        public void attach(RunningApplicationsMenuActivity activity)
        {
            task.setListener(activity);
        }

        public void detach()
        {
            task.setListener(null);
        }
    }

    /**
     * Loads the rows off the UI thread for the type fixed at construction.
     */
    public static class ApplicationsTask extends AsyncTaskExt<Void, List<DisplayData>>
    {

        protected String type;

        public ApplicationsTask(Context context, String type, AsyncTaskExtListener<Void, List<DisplayData>> listener)
        {
            super(context, "", listener, true);
            this.type = type;
        }

        @Override
        protected List<DisplayData> executeInBackground() throws Exception
        {
            ActivityApi activityApi = ApiHandler.getActivity(context);
            // Widgets of the running-applications type are refreshed on every load of this menu.
            WidgetBroadcastReceiver.refreshWidgetsForTypes(RunningApplicationsType.INSTANCE); // Refresh widgets
            List<DisplayData> result = new LinkedList<DisplayData>();
            if (RunningApplicationsType.isTaskType(type))
            {
                List<RunningTaskData> data = activityApi.getRunningTasks(true);
                // Running tasks and processes are sorted by their own natural order, while recent
                // tasks keep the order the API returns.
                Collections.sort(data);
                for (RunningTaskData d : data)
                    result.add(new DisplayData(d));
            }
            else if (RunningApplicationsType.isRecentType(type))
            {
                List<RecentTaskData> data = activityApi.getRecentTasks(true);
                for (RecentTaskData d : data)
                    result.add(new DisplayData(d));
            }
            else
            {
                List<RunningData> data = activityApi.getRunningData();
                Collections.sort(data);
                for (RunningData d : data)
                    result.add(new DisplayData(d));
            }
            return result;
        }
    }

}
