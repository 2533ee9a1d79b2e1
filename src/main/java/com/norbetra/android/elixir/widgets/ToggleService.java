/*
 * Handles a tap on a widget slot delivered as an Intent by reading the widget id, slot data and
 * two flags from the extras. It then either starts a dialog activity chosen by the slot's toggle
 * type, or resolves the slot's Toggle and runs it through executeNotThread. executeNotThread takes
 * one of three paths: an unavailable toggle opens its settings or shows availability info; a
 * changeable toggle moves to a state with toast and vibration feedback; any other toggle opens
 * settings or shows a "not available" toast. onHandleIntent runs on the IntentService worker
 * thread, so UI calls are posted through the Handler that onCreate builds on the main thread.
 */
package com.norbetra.android.elixir.widgets;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.bluetooth.BluetoothActivity;
import com.norbetra.android.elixir.brightness.BrightnessActivity;
import com.norbetra.android.elixir.screenfilter.ScreenFilterActivity;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.VibratorApi;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.v7.AutoBrightnessToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BrightnessToggle7;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.menu.ToggleLevelsActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.elixir.widgets.types.Bluetooth3StateToggleType;
import com.norbetra.android.elixir.widgets.types.BluetoothToggleType;
import com.norbetra.android.elixir.widgets.types.BrightnessToggleType;
import com.norbetra.android.elixir.widgets.types.RingerModeToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenFilterToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenTimeoutToggleType;
import com.norbetra.android.elixir.widgets.types.StayAwakeToggleType;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.Utils;

/**
 * Intent Service which handles what happens when user presses on toggle in a
 * widget.
 */
public class ToggleService extends IntentService {

    /**
     * Extra keys read by onHandleIntent. When EXTRA_VIBRATE or EXTRA_CLOSE_CONTAINER is absent, it
     * counts as true.
     */
    public static String EXTRA_WIDGET_ID = "com.norbetra.android.elixir.widgets.WIDGET_ID";
    public static String EXTRA_SLOT_DATA = "com.norbetra.android.elixir.widgets.SLOT_DATA";
    public static String EXTRA_VIBRATE = "com.norbetra.android.elixir.widgets.VIBRATE";
    public static String EXTRA_CLOSE_CONTAINER = "com.norbetra.android.elixir.widgets.CLOSE_CONTAINER";

    /**
     * Bound to the main looper because onCreate runs there. It is handed to executeNotThread so
     * that toasts, info displays and settings screens are posted to the main thread instead of
     * running on the worker thread.
     */
    protected Handler handler;

    /**
     * The name passed to IntentService becomes the name of its worker thread.
     */
    public ToggleService() {
        super("ToggleService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        WidgetId widgetId = intent.getParcelableExtra(EXTRA_WIDGET_ID);
        SlotData slotData = intent.getParcelableExtra(EXTRA_SLOT_DATA);
        // A launcher that sends neither flag gets vibration and container closing by default.
        boolean vibrate = intent.getBooleanExtra(EXTRA_VIBRATE, true);
        boolean closeContainer = intent.getBooleanExtra(EXTRA_CLOSE_CONTAINER, true);

        SlotType<?> slotType = slotData.getType();
        // Only AbstractToggleType slots can be acted on; any other slot type is just logged as a
        // warning.
        if (slotType instanceof AbstractToggleType) {
            // Check if open dialog from widget is needed
            boolean openDialog = slotData.getParameterValues().getBooleanParameter("open_dialog", false);
            // When the slot's "open_dialog" parameter is set (default false), the tap opens a
            // type-specific screen instead of changing state. The widget container is then closed
            // whatever closeContainer says.
            if (openDialog) {
                Intent i = new Intent();
                if (slotType.equals(BrightnessToggleType.INSTANCE)) {
                    i.setClass(this, BrightnessActivity.class);
                    // The brightness dialog gets the slot's own "levels" parameter, or
                    // BrightnessToggleType.LEVELS_PREF_DEFAULT when the slot has none.
                    i.putExtra(BrightnessActivity.EXTRA_LEVELS, slotData.getParameterValues().getStringParameter("levels", BrightnessToggleType.LEVELS_PREF_DEFAULT));
                } else if (slotType.equals(BluetoothToggleType.INSTANCE) || slotType.equals(Bluetooth3StateToggleType.INSTANCE)) {
                    i.setClass(this, BluetoothActivity.class);
                } else if (slotType.equals(RingerModeToggleType.INSTANCE)) {
                    // This replaces the new Intent with the ringer-mode action's own intent, so
                    // the NEW_TASK flag below is set on that intent.
                    i = MyActions.getRingerMode(this).getIntent();
                } else if (slotType.equals(ScreenTimeoutToggleType.INSTANCE)) {
                    // Screen timeout and stay-awake share ToggleLevelsActivity, which receives the
                    // whole slot data plus the vibrate flag to use when a level is picked.
                    i.setClass(this, ToggleLevelsActivity.class);
                    i.putExtra(ToggleLevelsActivity.EXTRA_SLOT_DATA, slotData);
                    i.putExtra(ToggleLevelsActivity.EXTRA_VIBRATE, vibrate);
                } else if (slotType.equals(StayAwakeToggleType.INSTANCE)) {
                    i.setClass(this, ToggleLevelsActivity.class);
                    i.putExtra(ToggleLevelsActivity.EXTRA_SLOT_DATA, slotData);
                    i.putExtra(ToggleLevelsActivity.EXTRA_VIBRATE, vibrate);
                } else if (slotType.equals(ScreenFilterToggleType.INSTANCE)) {
                    i.setClass(this, ScreenFilterActivity.class);
                }
                // NEW_TASK is required because startActivity is called from a Service context, not
                // from an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                WidgetUtil.closeWidgetContainer(this);

            } else {
                // The normal tap path: no forced state (null) and no parameter values are passed,
                // so the toggle picks its next state itself.
                Toggle toggle = ((AbstractToggleType) slotType).getToggle(this, widgetId, slotData);
                executeNotThread(this, toggle, null, null, vibrate, closeContainer, handler);
            }

        } else
            Utils.logW("Illegal slot type: " + slotType);
    }

    /**
     * Static so that other callers can run a toggle with their own Handler, or with null to make
     * the UI calls directly on the calling thread. If toggle is null it returns early, but the
     * finally block still runs and closes the container, because realCloseContainer starts true.
     */
    public static void executeNotThread(Context context, final Toggle toggle, Integer newState, ParameterValues values, boolean vibrate, boolean closeContainer, Handler handler) {
        // Starts true, so every path except a completed state change closes the widget container
        // in finally. Only a completed change recomputes it.
        boolean realCloseContainer = true;
        try {
            if (toggle == null)
                return;

            // For an unavailable toggle, opening its settings is preferred. Availability info is
            // shown only when settings can't be opened, and it is posted through the handler when
            // there is one.
            if (!toggle.isAvailable(false)) {
                if (!openSettings(toggle, handler)) {
                    if (handler == null)
                        toggle.displayAvailabilityInfo(false);
                    else
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                toggle.displayAvailabilityInfo(false);
                            }
                        });
                }

            } else if (toggle.canChangeState()) {
                try {
                    // Both arguments are evaluated before coalesce runs, so toggle.getNextState()
                    // is called even when newState is given.
                    int state = Utils.coalesce(newState, toggle.getNextState());
                    // The steps run in this order: a short toast announcing the change, the log
                    // entry, the actual setState, vibration, and then a second toast for any
                    // message setState returns.
                    UIUtils.notifyToast(context, toggle.getStateChangeMessage(state), false, handler);
                    toggle.logStateChange(state, values);
                    String message = toggle.setState(state, values);
                    // Only toggles with at most two states close the container. An on/off toggle
                    // with 2 states closes it; a toggle with 3 states leaves the container open.
                    realCloseContainer = closeContainer && (toggle.getStateCounts() <= 2);
                    if (vibrate) {
                        VibratorApi api = ApiHandler.getVibrator(context);
                        // Vibration needs both the vibrate flag and a device that reports a
                        // vibrator.
                        if (api.hasVibrator())
                            api.vibrate();
                    }
                    if (message != null)
                        UIUtils.notifyToast(context, message, true, handler);
                } catch (Throwable t) {
                    // An OpenSettingsException is not reported as an error, but every failure
                    // falls through to openSettings. realCloseContainer keeps whatever value it
                    // had when the throw happened, which is true if setState threw.
                    if (!(t instanceof OpenSettingsException))
                        Utils.handleError(context, t, true, false, handler);
                    openSettings(toggle, handler);
                }

            } else {
                // The toggle is available but refuses a state change. Settings are tried first,
                // and the "not available" toast is the fallback.
                Utils.logI(toggle.getId() + ": can't change state");
                if (!openSettings(toggle, handler))
                    UIUtils.notifyToast(context, R.string.msg_not_available, false, handler);
            }

        } finally {
            // Runs after every path, including early return and failures. The brightness and
            // auto-brightness toggles always open the menu package's BrightnessActivity; the fully
            // qualified name keeps it apart from the imported brightness.BrightnessActivity.
            if (toggle != null && (toggle.getId().equals(AutoBrightnessToggle7.ID) || toggle.getId().equals(BrightnessToggle7.ID))) {
                Intent i = new Intent();
                i.setClass(context, com.norbetra.android.elixir.widgets.menu.BrightnessActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

            if (realCloseContainer) {
                WidgetUtil.closeWidgetContainer(context);
            }
        }
    }

    /**
     * Returns whether settings were opened, so callers know whether they must show a fallback
     * message. The logging happens at once, while opening is direct without a handler or posted
     * through it.
     */
    protected static boolean openSettings(final Toggle toggle, Handler handler) {
        if (toggle.canOpenSettings()) {
            toggle.logOpenSettings();
            if (handler == null)
                toggle.openSettings();
            else
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        toggle.openSettings();
                    }
                });
            return true;
        } else
            return false;
    }

}
