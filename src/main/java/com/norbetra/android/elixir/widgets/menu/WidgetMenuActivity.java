/*
 * Shows one widget in a centred view over a tappable backdrop and keeps re-rendering it while the
 * activity is resumed. init reads the widget id from the intent extra, loads the widget data from
 * WidgetCache and sizes the view. onResume clears cached slot values, registers listeners and
 * calls setTimer. setTimer runs on the UI thread and either starts a RefreshTask at once or
 * schedules one for the updater's next update time. Each RefreshTask fetches slot values in the
 * background, renders them and calls setTimer again, and the running, rendering and updateNeeded
 * flags steer this loop until onPause stops it.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.widgets.WidgetBroadcastListener;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetContext;
import com.norbetra.android.elixir.widgets.data.WidgetContextViewImpl;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetRenderer;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.elixir.widgets.util.Benchmark;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetMenuActivity extends ActivityExt implements WidgetBroadcastListener
  {
    /**
     * While the activity is between onResume and onPause, any broadcast with this action finishes
     * it through menuReceiver.
     */
    public static String ACTION_CLOSE = "com.norbetra.android.elixir.widgets.menu.CLOSE";
    /**
     * Holds the widget id as a stringized string, decoded by StringizableReader in init and again
     * for logging in onResume.
     */
    public static String EXTRA_WIDGET_ID = "com.norbetra.android.elixir.widgets.menu.WIDGET_ID";

    protected RelativeLayout menuLayout;
    protected LinearLayout viewLayout;

    protected WidgetData widget;
    protected WidgetUpdater updater;

    protected WidgetBroadcastReceiver receiver = new WidgetBroadcastReceiver();
    protected WidgetMenuBroadcastReceiver menuReceiver = new WidgetMenuBroadcastReceiver();

    /**
     * True only between onResume and onPause, so setTimer does nothing while the activity is
     * paused.
     */
    protected boolean running = false;
    /**
     * True while a RefreshTask is pending, which makes setTimer return at once; onTaskPostExecute
     * clears it again.
     */
    protected boolean rendering = false;
    /**
     * When set, the next setTimer call refreshes immediately instead of waiting for the updater's
     * next update time.
     */
    protected boolean updateNeeded = true;
    /**
     * Holds at most one pending scheduled refresh; setTimer cancels it before scheduling another,
     * and onPause cancels it.
     */
    protected Timer timer;

    @Override
    protected void onNewIntent(Intent intent)
      {
        super.onNewIntent(intent);
        Utils.logI("New intent");
        // The intent is replaced before init so that init reads the widget id of the new intent,
        // not the old one.
        setIntent(intent);
        init();
      }

    @Override
    public void onCreate(Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);
        init();
      }

    /**
     * Runs from both onCreate and onNewIntent and rebuilds the content view each time; it finishes
     * early when the id cannot be decoded or the cache has no data for it.
     */
    protected void init()
      {
        setContentView(R.layout.activity_widget_menu_widget);

        menuLayout = (RelativeLayout)findViewById(R.id.widget_menu);
        menuLayout.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
              {
                // A tap on the menu layout closes the activity.
                finish();
              }
          });
        // Stays hidden until the first successful render in onTaskPostExecute makes it visible.
        menuLayout.setVisibility(View.GONE);

        WidgetId widgetId = (WidgetId)StringizableReader.readStringizable(getIntent().getStringExtra(EXTRA_WIDGET_ID), WidgetId.class.getClassLoader());
        Utils.logI("Display menu for: " + widgetId);
        if (widgetId == null)
          {
            finish();
            return;
          }

        widget = WidgetCache.getWidgetData(this, widgetId, false);
        if (widget == null)
          {
            finish();
            return;
          }

        // Widgets without a transparent background get a transparent menu background
        boolean backgroundTransparent = widget.settings.isBackgroundTransparent();
        if (!backgroundTransparent)
          {
            View viewBackground = findViewById(R.id.widget_menu_background);
            viewBackground.setBackgroundColor(getResources().getColor(android.R.color.transparent));
          }

        // The updater covers only this widget's id; it supplies the next update time and registers
        // its listeners on receiver.
        Set<WidgetId> ids = new HashSet<WidgetId>();
        ids.add(widget.id);
        updater = new WidgetUpdater(this, ids, false);

        viewLayout = (LinearLayout)findViewById(R.id.widget_menu_view);

        // Size is columns times 80 and rows times 120 before UIUtils.getPixel converts it, so a
        // 4x2 widget asks for 320 by 240 before conversion.
        int w = UIUtils.getPixel(this, widget.settings.size.getColumns() * 80);
        int h = UIUtils.getPixel(this, widget.settings.size.getRows() * 120);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewLayout.setLayoutParams(params);
      }

    @Override
    public void onResume()
      {
        super.onResume();

        Utils.logI("onResume: " + StringizableReader.readStringizable(getIntent().getStringExtra(EXTRA_WIDGET_ID), WidgetId.class.getClassLoader()));

        // Clearing the cached values for each non-null slot's type, together with updateNeeded,
        // makes the first refresh after resuming fetch fresh values; null slots are skipped.
        updateNeeded = true;
        for (SlotData slot : widget.settings.slots)
          if (slot != null)
            WidgetCache.clearValues(slot.getType());

        running = true;
        WidgetBroadcastReceiver.addListener(this);
        updater.registerListeners(receiver, false);
        registerReceiver(menuReceiver, new IntentFilter(ACTION_CLOSE));

        Utils.logD("Schedule timer");
        // Because updateNeeded is true here, this call starts a refresh at once rather than
        // scheduling one.
        setTimer();
      }

    @Override
    public void onPause()
      {
        super.onPause();

        running = false;
        WidgetBroadcastReceiver.removeListener(this);
        updater.unregisterListeners(receiver);
        unregisterReceiver(menuReceiver);

        // There may be no timer, for example when a refresh was in progress or the updater had no
        // next update time.
        if (timer != null)
          {
            Utils.logD("Cancel timer");
            timer.cancel();
            timer = null;
          }
      }

    /**
     * The lock covers only posting the Runnable; the real work runs later on the UI thread, where
     * it returns early if the activity is paused or a refresh is pending.
     */
    protected synchronized void setTimer()
      {
        runOnUiThread(new Runnable()
          {
            @Override
            public void run()
              {
                if (!running || rendering)
                  return;

                // Cancelling first keeps at most one scheduled refresh alive.
                if (timer != null)
                  {
                    timer.cancel();
                    timer = null;
                  }

                if (updateNeeded)
                  {
                    updateNeeded = false;
                    rendering = true;
                    new RefreshTask().execute();
                  }
                else
                  {
                    // With no next update time no timer is created, and only a refreshAllWidgets
                    // callback restarts the loop.
                    Long updateTime = updater.getNextUpdateTime();
                    if (updateTime != null)
                      {
                        // Past times clamp to zero, so an update that is already 1500 ms overdue
                        // gets a delay of 0 and fires at once; one due 5000 ms ahead waits 5000
                        // ms.
                        long delay = Math.max(0, updateTime - System.currentTimeMillis());

                        timer = new Timer();
                        timer.schedule(new TimerTask()
                          {
                            @Override
                            public void run()
                              {
                                // Runs on the Timer's own thread rather than the UI thread; it
                                // sets rendering before starting the task so setTimer calls in
                                // between return early.
                                rendering = true;
                                new RefreshTask().execute();
                              }
                          }, delay);
                      }
                  }
              }
          });
      }

    /**
     * Loads slot values off the UI thread and renders them; it acts as its own listener, so the
     * result comes back to onTaskPostExecute.
     */
    protected class RefreshTask extends AsyncTaskExt<Void, SlotValue[]> implements AsyncTaskExt.AsyncTaskExtListener<Void, SlotValue[]>
      {
        /**
         * Taken when the task is constructed, so the benchmark time includes waiting to start as
         * well as loading and rendering.
         */
        protected long startMs = System.currentTimeMillis();

        public RefreshTask()
          {
            super(WidgetMenuActivity.this, "", null, false);
            setListener(this);
          }

        @Override
        protected SlotValue[] executeInBackground()
          throws Exception
          {
            // Runs in the background and fetches the current slot values for this widget's
            // settings through the updater.
            return WidgetUtil.getSlotValues(context, updater, widget.settings, widget.id, true);
          }

        @Override
        public void onTaskPreExecute(AsyncTaskExt<Void, SlotValue[]> task)
          {
          }

        @Override
        public void onTaskPostExecute(AsyncTaskExt<Void, SlotValue[]> task, SlotValue[] result, Throwable throwable)
          {
            // Errors go to Utils.handleError; a null result without an error renders nothing, but
            // the task still reschedules below.
            if (throwable != null)
              Utils.handleError(context, throwable, true, false);
            else if (result != null)
              {
                WidgetType type = widget.id.getType();
                WidgetSize size = widget.settings.size;
                // Renders directly into viewLayout, using the widget's type and its configured
                // size.
                WidgetContext widgetContext = new WidgetContextViewImpl(WidgetMenuActivity.this, viewLayout, type, size);
                WidgetSettings settings = widget.settings;
                WidgetRenderer renderer = new WidgetRenderer(widgetContext, widget.id, settings, result, null);
                renderer.render(null, false);

                menuLayout.setVisibility(View.VISIBLE);

                Benchmark.newWidgetRefresh(widget.id, System.currentTimeMillis() - startMs);
              }

            // Uses the same monitor as the synchronized setTimer, so clearing rendering and
            // rescheduling happen together, after a failed refresh too.
            synchronized (WidgetMenuActivity.this)
              {
                rendering = false;
                setTimer();
              }
          }
      }

    /**
     * Called as a WidgetBroadcastReceiver listener; if a refresh is in progress, setTimer returns,
     * but updateNeeded stays set, so the reschedule after that render refreshes again at once.
     */
    @Override
    public void refreshAllWidgets()
      {
        updateNeeded = true;
        setTimer();
      }

    @Override
    public void refreshWidgetsForTypes(SlotType<?>... types)
      {
        // Any slot type triggers a full refresh, because this activity shows only one widget.
        refreshAllWidgets();
      }

    protected class WidgetMenuBroadcastReceiver extends BroadcastReceiver
      {
        @Override
        public void onReceive(Context context, Intent intent)
          {
            Utils.logI("Broadcast received: " + intent.getAction());

            // Broadcasts with any other action are logged and ignored.
            if (ACTION_CLOSE.equals(intent.getAction()))
              finish();
          }
      }
  }
