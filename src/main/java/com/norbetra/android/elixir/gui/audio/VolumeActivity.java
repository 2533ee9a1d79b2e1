/*
 * Shows one labelled slider for each audio stream reported by the audio API and applies every
 * slider change to that stream at once. The starting volume of each stream type is saved when the
 * screen is built. OK keeps whatever is set, while Close writes the saved volumes back before
 * finishing.
 */
package com.norbetra.android.elixir.gui.audio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;

import java.util.HashMap;
import java.util.Map;

public class VolumeActivity extends ActivityExt implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected SeekBar valueSlider;
    protected Button okButton;
    protected Button closeButton;
    /**
     * Maps each stream type to the volume it had when the activity opened; the Close button reads
     * it back.
     */
    protected Map<Integer, Integer> oldValues = new HashMap<Integer, Integer>();
    protected AudioApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = ApiHandler.getAudio(this);

        setTitle(R.string.volume_title);
        setContentView(R.layout.activity_volume);
        final LinearLayout content = (LinearLayout) findViewById(R.id.content);

        for (StreamData data : api.getStreamData()) {
            TextView tv = new TextView(this);
            tv.setText(data.getName());
            tv.setTextColor(Color.BLACK);
            content.addView(tv);

            int volume = data.getVolume();
            oldValues.put(data.getType(), volume);

            SeekBar sb = new SeekBar(this);
            // The slider's view id is the stream type, which is how onProgressChanged knows which
            // stream to change.
            sb.setId(data.getType());
            sb.setMax(data.getMaxVolume());
            // The progress is set before the listener is attached, so filling in the starting
            // volume does not write to the stream.
            sb.setProgress(volume);
            sb.setOnSeekBarChangeListener(this);
            content.addView(sb);
        }

        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);
        getWindow().setLayout(UIUtils.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onClick(View view) {
        if (view == okButton) {
            finish();
        } else if (view == closeButton) {
            // The stream list must hold the same types as in onCreate, because each type is looked
            // up in oldValues.
            for (StreamData data : api.getStreamData())
                api.setStreamVolume(data.getType(), oldValues.get(data.getType()), false, true);
            finish();
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and programmatic changes alike, since fromUser is not checked.
        api.setStreamVolume(seekBar.getId(), progress, true, true);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
