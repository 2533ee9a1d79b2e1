/*
 * Shows a small dialog-like list of four ringer choices and applies the chosen one through the
 * app's toggles. A click maps the row's key, in a background task, to a ringer mode, and for the
 * two normal choices also to a ringer vibrate setting. When the task ends the activity closes,
 * whichever row was picked. The window is sized to full width and content height once the layout
 * is set.
 */
package com.norbetra.android.elixir.audio;

import android.media.AudioManager;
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
import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExtInner;

import java.util.LinkedList;
import java.util.List;

public class RingerModeActivity extends ActivityExt {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks the version-specific UI handler to let a touch outside the window finish this
        // activity.
        ApiHandler.getUI(this).setFinishOnTouchOutside();

        // requestWindowFeature has to run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ringermode);

        // The keys are matched as literal strings in background(). A row whose key has no branch
        // there changes nothing and just closes the screen.
        final List<SpinnerItem> levels = new LinkedList<SpinnerItem>();
        levels.add(new SpinnerItem("normal", getString(R.string.audio_ringermode_state_normal)));
        levels.add(new SpinnerItem("normal_vibrate", getString(R.string.audio_ringermode_state_normal_vibrate)));
        levels.add(new SpinnerItem("vibrate", getString(R.string.audio_ringermode_state_vibrate)));
        levels.add(new SpinnerItem("silent", getString(R.string.audio_ringermode_state_silent)));

        final ArrayAdapterExt<SpinnerItem> adapter = new ArrayAdapterExt<SpinnerItem>(this, R.layout.item_list, levels);

        final ListView list = (ListView) findViewById(R.id.content);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                final String level = adapter.getItem(position).getKey();

                // The toggle calls run off the main thread. level is final so the anonymous task
                // can read it.
                new AsyncTaskExtInner<Void>(v.getContext(), "", false, true, true) {

                    @Override
                    protected Void background() throws Exception {
                        if (level.equals("normal")) {
                            Toggles.getRingerModeToggle(context).setState(
                                AudioManager.RINGER_MODE_NORMAL, null);
                            Toggles.getVibrateToggle(context, VibrateToggle7.TYPE_RINGER).setState(
                                AudioManager.VIBRATE_SETTING_OFF, null);
                        } else if (level.equals("normal_vibrate")) {
                            Toggles.getRingerModeToggle(context).setState(
                                AudioManager.RINGER_MODE_NORMAL, null);
                            Toggles.getVibrateToggle(context, VibrateToggle7.TYPE_RINGER).setState(
                                AudioManager.VIBRATE_SETTING_ON, null);
                        } else if (level.equals("vibrate")) {
                            Toggles.getRingerModeToggle(context).setState(
                                AudioManager.RINGER_MODE_VIBRATE, null);
                        } else if (level.equals("silent")) {
                            Toggles.getRingerModeToggle(context).setState(
                                AudioManager.RINGER_MODE_SILENT, null);
                        }

                        return null;
                    }

                    @Override
                    protected void process(Void result) {
                        // Runs after background() for every choice, so the screen closes once the
                        // new state has been applied.
                        RingerModeActivity.this.finish();
                    }

                }.execute();
            }

        });

        // Called after setContentView so the window spans the full width while its height fits the
        // list.
        getWindow().setLayout(UIUtils.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
