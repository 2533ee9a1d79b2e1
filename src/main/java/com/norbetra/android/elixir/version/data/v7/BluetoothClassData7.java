/*
 * Turns an Android BluetoothClass into three labeled display rows: the major device class, the
 * full device class and the list of advertised services. Each numeric value read from the wrapped
 * class is matched in a switch and replaced by a localized string fetched through the stored
 * Context. A value with no matching case falls back to its decimal digits, so an unrecognized code
 * still shows up instead of failing. getPropertyItems is the entry point: it calls the three text
 * builders in a fixed order and reads the class afresh each time. Every builder is protected and
 * non-final, so a subclass can replace any single mapping while reusing getPropertyItems.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.bluetooth.BluetoothClass;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.version.data.BluetoothClassData;

import java.util.LinkedList;
import java.util.List;

/**
 * BluetoothDeviceData7.createClassData creates instances for devices that report a class. An
 * instance holds no state beyond the two constructor arguments.
 */
public class BluetoothClassData7 implements BluetoothClassData {

	/**
	 * Used only to resolve the string resources for labels and values, so it must be non-null
	 * before any getter runs.
	 */
	protected Context context;
	/**
	 * The class being described; every getter dereferences it, so a null value here fails on first
	 * use rather than in the constructor.
	 */
	protected BluetoothClass info;

	/**
	 * Stores both references without checking them, so any validation is left to the caller.
	 */
	public BluetoothClassData7(Context context, BluetoothClass info) {
		super();
		this.context = context;
		this.info = info;
	}

	/**
	 * Reads only the major part of the class and returns the matching localized label, with one
	 * case per BluetoothClass.Device.Major constant.
	 */
	protected CharSequence getMajorDeviceClass() {
		int majorDeviceClass = info.getMajorDeviceClass();
		switch (majorDeviceClass) {
		case BluetoothClass.Device.Major.AUDIO_VIDEO:
			return context.getText(R.string.bluetooth_majordeviceclass_audio_video);
		case BluetoothClass.Device.Major.COMPUTER:
			return context.getText(R.string.bluetooth_majordeviceclass_computer);
		case BluetoothClass.Device.Major.HEALTH:
			return context.getText(R.string.bluetooth_majordeviceclass_health);
		case BluetoothClass.Device.Major.IMAGING:
			return context.getText(R.string.bluetooth_majordeviceclass_imaging);
		case BluetoothClass.Device.Major.MISC:
			return context.getText(R.string.bluetooth_majordeviceclass_misc);
		case BluetoothClass.Device.Major.NETWORKING:
			return context.getText(R.string.bluetooth_majordeviceclass_networking);
		case BluetoothClass.Device.Major.PERIPHERAL:
			return context.getText(R.string.bluetooth_majordeviceclass_peripheral);
		case BluetoothClass.Device.Major.PHONE:
			return context.getText(R.string.bluetooth_majordeviceclass_phone);
		case BluetoothClass.Device.Major.TOY:
			return context.getText(R.string.bluetooth_majordeviceclass_toy);
		case BluetoothClass.Device.Major.UNCATEGORIZED:
			return context.getText(R.string.bluetooth_majordeviceclass_uncategorized);
		case BluetoothClass.Device.Major.WEARABLE:
			return context.getText(R.string.bluetooth_majordeviceclass_wearable);
		// Covers any major value missing from the cases above; for instance a raw value of 123 is
		// shown as the text "123".
		default:
			return Integer.toString(majorDeviceClass);
		}
	}

	/**
	 * On Android the device class carries both the major and the minor bits, so constants from
	 * different major groups never collide and one flat switch is enough.
	 */
	protected CharSequence getDeviceClass() {
		int deviceClass = info.getDeviceClass();
		switch (deviceClass) {
		case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_camcorder);
		case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_car_audio);
		case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_handsfree);
		case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_headphones);
		case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_hifi_audio);
		case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_loudspeaker);
		case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_michrophone);
		case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_portable_audio);
		case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_set_top_box);
		case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_uncategorized);
		case BluetoothClass.Device.AUDIO_VIDEO_VCR:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_vcr);
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_video_camera);
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_video_conferencing);
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_video_gaming_toy);
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_video_display_and_loudspeaker);
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_video_monitor);
		case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
			return context.getText(R.string.bluetooth_deviceclass_audio_video_wearable_headset);
		case BluetoothClass.Device.COMPUTER_DESKTOP:
			return context.getText(R.string.bluetooth_deviceclass_computer_desktop);
		case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
			return context.getText(R.string.bluetooth_deviceclass_computer_handheld_pc_pda);
		case BluetoothClass.Device.COMPUTER_LAPTOP:
			return context.getText(R.string.bluetooth_deviceclass_computer_laptop);
		case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
			return context.getText(R.string.bluetooth_deviceclass_computer_palm_size_pc_pda);
		case BluetoothClass.Device.COMPUTER_SERVER:
			return context.getText(R.string.bluetooth_deviceclass_computer_server);
		case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
			return context.getText(R.string.bluetooth_deviceclass_computer_uncategorized);
		case BluetoothClass.Device.COMPUTER_WEARABLE:
			return context.getText(R.string.bluetooth_deviceclass_computer_wearable);
			
		case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
			return context.getText(R.string.bluetooth_deviceclass_health_blood_pressure);
		case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
			return context.getText(R.string.bluetooth_deviceclass_health_data_display);
		case BluetoothClass.Device.HEALTH_GLUCOSE:
			return context.getText(R.string.bluetooth_deviceclass_health_glucose);
		case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
			return context.getText(R.string.bluetooth_deviceclass_health_pulse_oximeter);
		case BluetoothClass.Device.HEALTH_PULSE_RATE:
			return context.getText(R.string.bluetooth_deviceclass_health_pulse_rate);
		case BluetoothClass.Device.HEALTH_THERMOMETER:
			return context.getText(R.string.bluetooth_deviceclass_health_thermometer);
		case BluetoothClass.Device.HEALTH_UNCATEGORIZED:
			return context.getText(R.string.bluetooth_deviceclass_health_uncategorized);
		case BluetoothClass.Device.HEALTH_WEIGHING:
			return context.getText(R.string.bluetooth_deviceclass_health_weighing);
			
		case BluetoothClass.Device.PHONE_CELLULAR:
			return context.getText(R.string.bluetooth_deviceclass_phone_cellular);
		case BluetoothClass.Device.PHONE_CORDLESS:
			return context.getText(R.string.bluetooth_deviceclass_phone_cordless);
		case BluetoothClass.Device.PHONE_ISDN:
			return context.getText(R.string.bluetooth_deviceclass_phone_isdn);
		case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
			return context.getText(R.string.bluetooth_deviceclass_phone_modem_or_gateway);
		case BluetoothClass.Device.PHONE_SMART:
			return context.getText(R.string.bluetooth_deviceclass_phone_smart);
		case BluetoothClass.Device.PHONE_UNCATEGORIZED:
			return context.getText(R.string.bluetooth_deviceclass_phone_uncategorized);
			
		case BluetoothClass.Device.TOY_CONTROLLER:
			return context.getText(R.string.bluetooth_deviceclass_toy_controller);
		case BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE:
			return context.getText(R.string.bluetooth_deviceclass_toy_doll_action_figure);
		case BluetoothClass.Device.TOY_GAME:
			return context.getText(R.string.bluetooth_deviceclass_toy_game);
		case BluetoothClass.Device.TOY_ROBOT:
			return context.getText(R.string.bluetooth_deviceclass_toy_robot);
		case BluetoothClass.Device.TOY_UNCATEGORIZED:
			return context.getText(R.string.bluetooth_deviceclass_toy_uncategorized);
		case BluetoothClass.Device.TOY_VEHICLE:
			return context.getText(R.string.bluetooth_deviceclass_toy_vehicle);
			
		case BluetoothClass.Device.WEARABLE_GLASSES:
			return context.getText(R.string.bluetooth_deviceclass_wearable_glasses);
		case BluetoothClass.Device.WEARABLE_HELMET:
			return context.getText(R.string.bluetooth_deviceclass_wearable_helmet);
		case BluetoothClass.Device.WEARABLE_JACKET:
			return context.getText(R.string.bluetooth_deviceclass_wearable_jacket);
		case BluetoothClass.Device.WEARABLE_PAGER:
			return context.getText(R.string.bluetooth_deviceclass_wearable_pager);
		case BluetoothClass.Device.WEARABLE_UNCATEGORIZED:
			return context.getText(R.string.bluetooth_deviceclass_wearable_uncategorized);
		case BluetoothClass.Device.WEARABLE_WRIST_WATCH:
			return context.getText(R.string.bluetooth_deviceclass_wearable_wrist_watch);
		// Same fallback as the major class: an unlisted value such as 123 becomes "123", so the
		// row is never left without a value.
		default:
			return Integer.toString(deviceClass);
		}
	}

	/**
	 * Builds a comma-separated list of the services the class advertises, or an empty string when
	 * none of the nine checked services is set.
	 */
	protected CharSequence getServices() {
		List<Integer> services = new LinkedList<Integer>();
    	
		// The checks run in a fixed order, so the output order follows this sequence and not the
		// order of the bits; a class with TELEPHONY and AUDIO gives the audio label first, then
		// the telephony label.
		if (info.hasService(BluetoothClass.Service.AUDIO)) services.add(BluetoothClass.Service.AUDIO);
		if (info.hasService(BluetoothClass.Service.CAPTURE)) services.add(BluetoothClass.Service.CAPTURE);
		if (info.hasService(BluetoothClass.Service.INFORMATION)) services.add(BluetoothClass.Service.INFORMATION);
		if (info.hasService(BluetoothClass.Service.LIMITED_DISCOVERABILITY)) services.add(BluetoothClass.Service.LIMITED_DISCOVERABILITY);
		if (info.hasService(BluetoothClass.Service.NETWORKING)) services.add(BluetoothClass.Service.NETWORKING);
		if (info.hasService(BluetoothClass.Service.OBJECT_TRANSFER)) services.add(BluetoothClass.Service.OBJECT_TRANSFER);
		if (info.hasService(BluetoothClass.Service.POSITIONING)) services.add(BluetoothClass.Service.POSITIONING);
		if (info.hasService(BluetoothClass.Service.RENDER)) services.add(BluetoothClass.Service.RENDER);
		if (info.hasService(BluetoothClass.Service.TELEPHONY)) services.add(BluetoothClass.Service.TELEPHONY);
		
		// Only constants from the checks above reach this loop, so every entry has its own case in
		// getServiceString.
		StringBuilder sb = new StringBuilder();
		for (int service: services) {
			// Puts the separator before every entry except the first: two services give "A, B",
			// one gives just "A", and there is never a trailing comma.
			if (sb.length()>0) sb.append(", ");
			sb.append(getServiceString(service));
		}
		
		return sb.toString();
	}
	
	/**
	 * Turns a single BluetoothClass.Service constant into its localized label; an unlisted value
	 * falls back to its decimal digits, like the other mappings.
	 */
	protected CharSequence getServiceString(int service) {
		switch (service) {
		case BluetoothClass.Service.AUDIO:
			return context.getText(R.string.bluetooth_service_audio);
		case BluetoothClass.Service.CAPTURE:
			return context.getText(R.string.bluetooth_service_capture);
		case BluetoothClass.Service.INFORMATION:
			return context.getText(R.string.bluetooth_service_information);
		case BluetoothClass.Service.LIMITED_DISCOVERABILITY:
			return context.getText(R.string.bluetooth_service_limited_discoverability);
		case BluetoothClass.Service.NETWORKING:
			return context.getText(R.string.bluetooth_service_networking);
		case BluetoothClass.Service.OBJECT_TRANSFER:
			return context.getText(R.string.bluetooth_service_object_transfer);
		case BluetoothClass.Service.POSITIONING:
			return context.getText(R.string.bluetooth_service_positioning);
		case BluetoothClass.Service.RENDER:
			return context.getText(R.string.bluetooth_service_render);
		case BluetoothClass.Service.TELEPHONY:
			return context.getText(R.string.bluetooth_service_telephony);
		default:
			return Integer.toString(service);
		}
	}

	@Override
	public List<PropertyAdapter.PropertyItem> getPropertyItems() {
		// Builds three rows in a fixed order: major class, device class, services. Each row gets
		// the Context and a label resource, then its value, and is then handed the list through
		// add.
		List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_majordeviceclass).value(getMajorDeviceClass()).add(items);
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_deviceclass).value(getDeviceClass()).add(items);
		// The services row is added even when getServices returns an empty string.
		new PropertyAdapter.PropertyItem(context, R.string.bluetooth_services).value(getServices()).add(items);
		return items;
	}

}
