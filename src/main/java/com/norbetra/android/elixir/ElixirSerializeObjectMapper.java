/*
 * Maps serialized type names to new instances of the app's widget action, widget data and
 * parameter value classes, so that deserialization can rebuild them. Each known type yields an
 * object made by its no-argument constructor. Any other type name goes to the library's default
 * mapper, and so do both conversion methods.
 */
package com.norbetra.android.elixir;

import com.norbetra.android.elixir.widgets.action.ClearApplicationDataAction;
import com.norbetra.android.elixir.widgets.action.ConfigureWidgetAction;
import com.norbetra.android.elixir.widgets.action.DisableApplicationAction;
import com.norbetra.android.elixir.widgets.action.DoNothingAction;
import com.norbetra.android.elixir.widgets.action.EnableApplicationAction;
import com.norbetra.android.elixir.widgets.action.ExecuteShellCommandAction;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.StartApplicationAction;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.action.StartShortcutAction;
import com.norbetra.android.elixir.widgets.action.StopApplicationAction;
import com.norbetra.android.elixir.widgets.action.ToggleAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetsAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.elixir.widgets.params.EmailAccountValue;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.serializer.DefaultSerializableObjectMapper;
import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableObjectMapper;

public class ElixirSerializeObjectMapper implements SerializableObjectMapper {

	/**
	 * Shared instance; it holds no state beyond the default mapper reference.
	 */
	public static ElixirSerializeObjectMapper INSTANCE = new ElixirSerializeObjectMapper();

	/**
	 * Fallback for every type string not matched below and for all object conversions.
	 */
	protected SerializableObjectMapper defaultMapper = DefaultSerializableObjectMapper.getDefault();

	/**
	 * Compares type with each class's SERIALIZABLE_TYPE constant in turn and returns a new
	 * instance of the first match, e.g. WidgetSettings.SERIALIZABLE_TYPE gives a new
	 * WidgetSettings. type must be non-null, since equals is called on it.
	 */
	@Override
	public SerializableObject createNewObject(String type) {

		// A new serializable class needs its own branch here, or its type string would reach the
		// default mapper instead.
		if (type.equals(ClearApplicationDataAction.SERIALIZABLE_TYPE))
			return new ClearApplicationDataAction();

		if (type.equals(ConfigureWidgetAction.SERIALIZABLE_TYPE))
			return new ConfigureWidgetAction();

		if (type.equals(ContactValue.SERIALIZABLE_TYPE))
			return new ContactValue();

		if (type.equals(DisableApplicationAction.SERIALIZABLE_TYPE))
			return new DisableApplicationAction();

		if (type.equals(DoNothingAction.SERIALIZABLE_TYPE))
			return new DoNothingAction();

		if (type.equals(EmailAccountValue.SERIALIZABLE_TYPE))
			return new EmailAccountValue();

		if (type.equals(EnableApplicationAction.SERIALIZABLE_TYPE))
			return new EnableApplicationAction();

		if (type.equals(ExecuteShellCommandAction.SERIALIZABLE_TYPE))
			return new ExecuteShellCommandAction();

		if (type.equals(ParameterValues.SERIALIZABLE_TYPE))
			return new ParameterValues();

		if (type.equals(ShortcutValue.SERIALIZABLE_TYPE))
			return new ShortcutValue();

		if (type.equals(SlotData.SERIALIZABLE_TYPE))
			return new SlotData();

		if (type.equals(StartActivityWidgetAction.SERIALIZABLE_TYPE))
			return new StartActivityWidgetAction();

		if (type.equals(StartApplicationAction.SERIALIZABLE_TYPE))
			return new StartApplicationAction();

		if (type.equals(StartApplicationWidgetAction.SERIALIZABLE_TYPE))
			return new StartApplicationWidgetAction();

		if (type.equals(StartShortcutAction.SERIALIZABLE_TYPE))
			return new StartShortcutAction();

		if (type.equals(StopApplicationAction.SERIALIZABLE_TYPE))
			return new StopApplicationAction();

		if (type.equals(ToggleAction.SERIALIZABLE_TYPE))
			return new ToggleAction();

		if (type.equals(UpdateWidgetAction.SERIALIZABLE_TYPE))
			return new UpdateWidgetAction();

		if (type.equals(UpdateWidgetsAction.SERIALIZABLE_TYPE))
			return new UpdateWidgetsAction();

		if (type.equals(WidgetSettings.SERIALIZABLE_TYPE))
			return new WidgetSettings();

		// Types not matched above are created by the default mapper.
		return defaultMapper.createNewObject(type);
	}

	/**
	 * Conversions in both directions pass straight to the default mapper; only object creation is
	 * customized here.
	 */
	@Override
	public SerializableObject convertObject(Object object) {
		return defaultMapper.convertObject(object);
	}

	@Override
	public Object convertSerializableObject(SerializableObject serializableObject) {
		return defaultMapper.convertSerializableObject(serializableObject);
	}

}
