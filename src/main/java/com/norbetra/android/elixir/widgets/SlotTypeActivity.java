/*
 * Lets the user pick a slot type for a widget slot, then walks through that type's mandatory
 * parameters one activity at a time before returning the finished slot data. Picking a type, or
 * receiving an existing slot in the intent, builds the parameter set. setNextMandatoryParameter
 * then starts the next mandatory parameter's editor, using the parameter index as request code.
 * onActivityResult stores the value and continues from index + 1. When no editor remains,
 * sendResult may first show the type's important message, then finishes with the slot data. The
 * chosen type and parameters are kept across recreation through the saved instance state.
 */
package com.norbetra.android.elixir.widgets;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.List;

/**
 * Activity for selecting slot type and configuring its parameters
 * 
 *
 */
public class SlotTypeActivity extends ActivityExt implements AdapterView.OnItemClickListener {
	
	public static String EXTRA_DATA = "com.norbetra.android.elixir.widget.DATA";
	public static String EXTRA_WIDGET_TYPE = "com.norbetra.android.elixir.widget.WIDGET_TYPE";
	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widget.RESULT";
	
	private Parameters parameters;
	private SlotType<?> slotType;
	
	private WidgetType widgetType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_slottype);
		
		ListView content = (ListView) findViewById(R.id.content);
		content.setOnItemClickListener(this);
		
		List<SlotType<?>> types = SlotTypes.getTypes();
		SlotTypeAdapter adapter = new SlotTypeAdapter(types);
		content.setAdapter(adapter);
		
		// The widget type extra is required; it selects how every type icon in the list is drawn.
		widgetType = WidgetType.valueOf(getIntent().getStringExtra(EXTRA_WIDGET_TYPE));
		
		SlotData slot = getIntent().getParcelableExtra(EXTRA_DATA);
		// An existing slot starts the flow with its own type and passes the slot on, so its values
		// can seed the parameters.
		if (slot!=null) selectSlotType(slot.getType(), slot);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the type id is saved; onRestoreInstanceState looks the type up again by that id.
		if (slotType!=null) outState.putString("slotType", slotType.id);
		if (parameters!=null) outState.putParcelable("parameters", parameters);
		     
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState);
	     
	  String slotTypeId = savedInstanceState.getString("slotType");
	  if (slotTypeId!=null) slotType = SlotTypes.getType(slotTypeId);
	  
	  parameters = savedInstanceState.getParcelable("parameters");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rows are redrawn on each resume so availability, checked in fill, is evaluated again
		// after returning from another activity.
		ListView content = (ListView) findViewById(R.id.content);
		((SlotTypeAdapter) content.getAdapter()).notifyDataSetChanged();
	}

	public class SlotTypeAdapter extends ArrayAdapter<SlotType<?>> {
		
		public SlotTypeAdapter(List<SlotType<?>> data) {
			super(SlotTypeActivity.this, R.layout.item_slottype, data);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_slottype, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SlotType<?> item = (SlotType<?>) getItem(position);

			holder.fill(position, item);

			return convertView;
		}
	}
	
	public class ViewHolder {
		
		View view;
		
		ImageView image;
		TextView text;
		
		public ViewHolder(View view) {
			this.view = view;
			image = (ImageView) view.findViewById(R.id.image);			
			text = (TextView) view.findViewById(R.id.text);
		}
		
		public void fill(int position, SlotType<?> slotType) {
			text.setText(slotType.name.getText(SlotTypeActivity.this));
			
			slotType.icon.fillImageView(image, widgetType, false);
			
			boolean available = slotType.isAvailable(SlotTypeActivity.this);
			text.setTextColor(available ? Color.BLACK : Constants.TEXTCOLOR_GRAY);
			// Unavailable types are greyed out: grey text, image alpha 30 of 255, and one flat
			// background, while available rows alternate two light colours.
			image.setAlpha(available ? 255 : 30);
			
			view.setBackgroundColor(available ? (position % 2 == 1) ? Constants.BGCOLOR_LIGHT_DARK : Constants.BGCOLOR_LIGHT_LIGHT : Constants.BGCOLOR_DARK_LIGHT);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		SlotType<?> slotType = (SlotType<?>) parent.getItemAtPosition(position);
	
		selectSlotType(slotType, null);
	}
	
	protected void selectSlotType(SlotType<?> type, SlotData slot) {
		// An unavailable type only shows its availability info; the current type and parameters
		// stay unchanged.
		if (!type.isAvailable(this))
			type.displayAvailabilityInfo(this);
		else {
			slotType = type;
			parameters = slotType.getParameters(this, slot);
			setNextMandatoryParameter(0);
		}
	}
	
	/**
	 * Scans from fromIndex for the first mandatory parameter that supplies an editor intent and
	 * starts it with its index as request code; mandatory parameters without an intent are passed
	 * over. E.g. with parameters 0..3 where only 2 is mandatory, a call with 0 starts parameter 2,
	 * its result leads to a call with 3, nothing is found, and the result is sent.
	 */
	protected void setNextMandatoryParameter(int fromIndex) {
		for (int index = fromIndex; index<parameters.getSize(); index++) {
			Parameter<?> parameter = parameters.getParameter(index);
			if (parameter.isMandatory() || parameter.isMandatoryNotChangeable()) {
				Intent intent = parameter.getActivityIntent(this, parameters);
				if (intent!=null) {
					IntentUtils.startActivityForResult(this, intent, index);
					return;
				}				
			}
		}
		sendResult(new SlotData(slotType, parameters), true);
	}
	
	protected void sendResult(final SlotData slotData, boolean checkImportantMessage) {
		if (checkImportantMessage) {
			// A non-null message id shows a dialog first; its button calls back here with the
			// check off, so the message appears once before finishing.
			Integer importantMessageId = slotData.getType().getImportantMessage(this);
			if (importantMessageId!=null) {
				UIUtils.notifyDialog(this, R.string.slottype_important, importantMessageId, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendResult(slotData, false);	
							}
						}, null);
				return;
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RESULT, slotData);
		setResult(Activity.RESULT_OK, intent);
		finish();	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled editor does not advance, leaving the user on this list.
		if(resultCode == Activity.RESULT_OK) {
			// The request code is the parameter index given in setNextMandatoryParameter.
			int parameterIndex = requestCode;
			
			if (parameters!=null) {
				Parameter<?> parameter = parameters.getParameter(parameterIndex);
			
				// A parameter may ask for one more activity after taking a value; it is started
				// with the same index, so the same parameter receives that result too.
				Intent nextIntent = parameter.setValueFromIntent(this, data);
				if (nextIntent!=null)
					IntentUtils.startActivityForResult(this, nextIntent, requestCode);
				else
					setNextMandatoryParameter(parameterIndex + 1);
			} else {
				Utils.logW("Variable \"parameters\" is null");
			}
		} 
	}

}
