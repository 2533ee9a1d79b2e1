/*
 * Shows the preset levels for a toggle widget slot and applies the one the user picks. For
 * stay-awake slots the choices are a fixed list; for other slots they are parsed from the slot's
 * "levels" parameter and labelled according to the slot type. Picking an item calls setLevel,
 * which runs a ToggleTask on the slot's toggle. When the toggle reports a change, the activity
 * closes, opening BrightnessActivity first for brightness slots.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.tasks.ToggleTask;
import com.norbetra.android.elixir.action.tasks.ToggleTaskListener;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.elixir.widgets.types.BrightnessToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenTimeoutToggleType;
import com.norbetra.android.elixir.widgets.types.StayAwakeToggleType;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ToggleLevelsActivity extends ActivityExt
{

    public static String EXTRA_SLOT_DATA = "com.norbetra.android.elixir.widgets.SLOT_DATA";
    public static String EXTRA_VIBRATE = "com.norbetra.android.elixir.widgets.VIBRATE";

    protected SlotData slotData;
    protected Boolean vibrate;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ApiHandler.getUI(this).setFinishOnTouchOutside();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent data = getIntent();

        slotData = data.getParcelableExtra(EXTRA_SLOT_DATA);
        // Vibration defaults to on when the caller does not pass the extra.
        vibrate = data.getBooleanExtra(EXTRA_VIBRATE, true);
        Utils.logI("Display menu for: " + slotData);

        if (slotData != null)
        {
            final SlotType<?> type = slotData.getType();
            setContentView(R.layout.activity_widget_menu_toggle_levels);

            TextView titleTV = (TextView)findViewById(R.id.title_text);
            titleTV.setText(type.name.getText(this));

            // With no "levels" parameter the string is empty and non-stay-awake slots show an
            // empty list.
            String levelParams = slotData.getParameterValues().getStringParameter("levels", "");

            List<Level> levels = new LinkedList<ToggleLevelsActivity.Level>();
            if (type.equals(StayAwakeToggleType.INSTANCE))
            {
                // Stay-awake levels are a fixed set whose labels come from string resources; the
                // "levels" parameter is ignored for this type.
                levels.add(new Level(Integer.MAX_VALUE, getString(R.string.toggle_stayawake_always_option)));
                levels.add(new Level(3, getString(R.string.toggle_stayawake_charge_option)));
                levels.add(new Level(1, getString(R.string.toggle_stayawake_ac_option)));
                levels.add(new Level(2, getString(R.string.toggle_stayawake_usb_option)));
                levels.add(new Level(0, getString(R.string.never)));
            }
            else
            {
                // Tokens may be separated by spaces, commas, semicolons or tabs; for example
                // "auto, 30;100" yields -1, 30 and 100.
                StringTokenizer st = new StringTokenizer(levelParams, " ,;\t");
                while (st.hasMoreElements())
                {
                    String token = st.nextToken();
                    String text = "";
                    Integer state = null;
                    if (token.equals("auto"))
                        state = -1;
                    else
                    {
                        try
                        {
                            // A token that is neither "auto" nor an integer leaves state null, so
                            // the entry is skipped.
                            state = Integer.parseInt(token);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    if (state != null)
                    {
                        // Brightness shows -1 as "auto" and other values as a percentage, so 30
                        // becomes "30%". Screen timeout treats the value as seconds and converts
                        // it to milliseconds, so 15 becomes 15000, with 0 passed as -1. Any other
                        // type keeps an empty label.
                        if (type.equals(BrightnessToggleType.INSTANCE))
                            if (state == -1)
                                text = "auto";
                            else
                                text = state + "%";
                        else if (type.equals(ScreenTimeoutToggleType.INSTANCE))
                            text = StringUtil.getTimeoutString(this, (long)(state == 0 ? -1 : state * 1000), true, true, true);
                        levels.add(new Level(state, text));
                    }
                }
            }

            // Each row shows Level.toString, which returns the label built above.
            final ArrayAdapterExt<Level> adapter = new ArrayAdapterExt<ToggleLevelsActivity.Level>(this, R.layout.item_list, levels);

            ListView list = (ListView)findViewById(R.id.content);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> av, View v, int position, long id)
                {
                    Level level = adapter.getItem(position);
                    setLevel(level.state);
                }
            });

        }
        else
            finish();

    }

    /**
     * Only slots whose type is an AbstractToggleType are acted on; for any other type the click
     * does nothing.
     */
    protected void setLevel(int state)
    {
        Utils.logI("Set level: " + state);

        final SlotType<?> type = slotData.getType();

        if (type instanceof AbstractToggleType<?>)
        {
            final AbstractToggleType<?> ttype = (AbstractToggleType<?>)type;
            Toggle toggle = ttype.getToggle(this, null, slotData);

            // finish runs in the listener, so the dialog stays open until the toggle reports a
            // change.
            new ToggleTask(this, "", toggle, state, vibrate).setToggleTaskListener(new ToggleTaskListener()
            {
                @Override
                public void toggleChanged()
                {
                    if (type.equals(BrightnessToggleType.INSTANCE))
                    {
                        Intent i = new Intent();
                        i.setClass(ToggleLevelsActivity.this, BrightnessActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                    finish();
                }
            }).execute();
        }
    }

    /**
     * Pairs the value handed to the toggle with the label shown in the list.
     */
    public class Level
    {

        protected int state;
        protected String text;

        public Level(int state, String text)
        {
            this.state = state;
            this.text = text;
        }

        @Override
        public String toString()
        {
            return text;
        }

    }

}
