package com.quietlycoding.android.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norbetra.android.elixir.R;

/**
 * Stand-in for the number picker view of com.quietlycoding.android.picker, which no registry
 * serves. Written from the app's calls: a "+" button, a text field and a "-" button (layout
 * number_picker) for an integer in the range set by setRange; the buttons step by one and wrap
 * around at the ends, a typed number is clamped into the range.
 */
public class NumberPicker extends LinearLayout {

	private final EditText text;

	private int start = 0;
	private int end = 200;
	private int current = 0;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		text = (EditText) findViewById(R.id.timepicker_input);
		text.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					readText();
			}
		});
		findViewById(R.id.increment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				readText();
				changeCurrent(current + 1);
			}
		});
		findViewById(R.id.decrement).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				readText();
				changeCurrent(current - 1);
			}
		});
		updateView();
	}

	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		current = clamp(current);
		updateView();
	}

	public void setCurrent(int current) {
		this.current = clamp(current);
		updateView();
	}

	/**
	 * Includes a number typed into the field but not yet confirmed.
	 */
	public int getCurrent() {
		readText();
		return current;
	}

	private void changeCurrent(int value) {
		// Steps past an end wrap to the other end.
		if (value > end)
			value = start;
		else if (value < start)
			value = end;
		current = value;
		updateView();
	}

	private int clamp(int value) {
		return Math.max(start, Math.min(end, value));
	}

	private void readText() {
		try {
			current = clamp(Integer.parseInt(text.getText().toString().trim()));
		} catch (NumberFormatException e) {
			// Text that is no number is replaced by the current value.
		}
		updateView();
	}

	private void updateView() {
		String value = Integer.toString(current);
		if (!value.equals(text.getText().toString())) {
			text.setText(value);
			text.setSelection(value.length());
		}
	}

}
