/*
 * Builds a menu for an application slot whose choices depend on whether the package is installed
 * and enabled, then runs the chosen entry and closes. onCreate reads the slot's "application"
 * parameter as a StartApplicationWidgetAction and asks PackageManager about its package. It fills
 * a ListView with keyed items, and the click listener maps each key back to a launch, a market
 * page, or a root "pm enable"/"pm disable" command. The KEY_ constants are the only link between
 * building the list and handling the click.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;
import com.norbetra.android.util.async.AsyncUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Menu for an application slot: install, launch, enable or disable the
 * package.
 */
public class ApplicationMenuActivity extends AbstractMenuActivity {

    /**
     * Keys stored on each SpinnerItem so the click handler can tell entries apart no matter which
     * ones were added or in what order.
     */
    protected static final int KEY_INSTALL = 1;
    protected static final int KEY_LAUNCH = 2;
    protected static final int KEY_DISABLE = 3;
    protected static final int KEY_ENABLE = 4;
    protected static final int KEY_ENABLE_LAUNCH = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_widget_menu_application, R.string.slottype_application, true);
        // When slotData is null the list is never populated and the click listener is never set.
        if (slotData != null) {
            List<SpinnerItem> items = new LinkedList<SpinnerItem>();
            ParameterValues parameterValues = slotData.getParameterValues();

            // The cast requires the "application" parameter to hold a
            // StartApplicationWidgetAction; any other type throws ClassCastException here.
            final StartApplicationWidgetAction action = (StartApplicationWidgetAction) parameterValues
                    .getParameter("application");
            final String packageName = action.getComponentName().getPackageName();
            try {
                PackageManager packageManager = getPackageManager();
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed, which routes to the install-only menu in the catch block.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

                // The title is replaced only when the app declares a label resource; otherwise the
                // title from the super call stays.
                if (applicationInfo.labelRes != 0)
                    ((TextView) findViewById(R.id.title_text))
                            .setText(applicationInfo.loadLabel(packageManager));

                // Enabled apps get launch and disable; disabled apps get enable-then-launch and
                // enable, so launch is never offered on its own for a disabled package.
                if (applicationInfo.enabled) {
                    items.add(new SpinnerItem(KEY_LAUNCH, getString(R.string.slottype_application_menu_launch)));
                    items.add(new SpinnerItem(KEY_DISABLE, getString(R.string.slottype_application_menu_disable)));
                } else {
                    items.add(new SpinnerItem(KEY_ENABLE_LAUNCH, getString(R.string.slottype_application_menu_enable_launch)));
                    items.add(new SpinnerItem(KEY_ENABLE, getString(R.string.slottype_application_menu_enable)));
                }
            } catch (PackageManager.NameNotFoundException e) {
                items.add(new SpinnerItem(KEY_INSTALL, getString(R.string.button_install)));
            }

            final ArrayAdapterExt<SpinnerItem> adapter = new ArrayAdapterExt<SpinnerItem>(this, R.layout.item_list, items);
            ListView listView = (ListView) findViewById(R.id.content);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The key is read from the clicked item, not inferred from position, because
                    // the set of entries differs per package state.
                    int key = adapter.getItem(position).getKeyInt();
                    switch (key) {
                        case KEY_LAUNCH:
                            action.execute(view.getContext(), null);
                            break;
                        case KEY_INSTALL:
                            IntentUtils.openMarket(view.getContext(), packageName);
                            break;
                        case KEY_DISABLE:
                            IOUtil.executeProcessOnBackgroundThread(view.getContext(), true,
                                    "pm disable " + packageName, true);
                            break;
                        case KEY_ENABLE:
                            IOUtil.executeProcessOnBackgroundThread(view.getContext(), true,
                                    "pm enable " + packageName, true);
                            break;
                        case KEY_ENABLE_LAUNCH:
                            // Enable and launch run in one runnable, so the launch starts only
                            // after the root command has returned. An exception from either step
                            // goes to Utils.handleError.
                            AsyncUtil.executeOnBackgroundThread(view.getContext(), new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        RootUtils.executeProcess(true, "pm enable " + packageName, true);
                                        action.execute(view.getContext(), null);
                                    } catch (Exception e) {
                                        Utils.handleError(view.getContext(), e, false, true);
                                    }
                                }
                            }, true);
                            break;
                    }
                    // finish is called for every key right after the action is started, without
                    // waiting for the background commands.
                    finish();
                }
            });
        }
    }

}
