/*
 * Wraps one Android Sensor, which may be null, together with its numeric type and a Context, and
 * turns readings into display text, a gauge percentage, a 2D pointer coordinate and a property
 * tab, and attaches listeners through the SensorManager. getText, getPercent and getCoordinate all
 * read the float[] carried in an Event's value. Units are chosen by the sensor's own reported
 * type, while getName and getTypeString use the stored sensorType. Most instance methods
 * dereference sensor, so they need isAvailable() to be true first; only registerListener,
 * unregisterListener and getPropertyItems check for null themselves. The static helpers at the end
 * do the formatting and are public for reuse.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.gui.PropertyDialog.Tab;
import com.norbetra.android.elixir.gui.sensor.OrientationSensorView;
import com.norbetra.android.elixir.gui.sensor.SensorView;
import com.norbetra.android.elixir.gui.sensor.SimpleSensorView;
import com.norbetra.android.elixir.sensors.SensorEvents.Event;
import com.norbetra.android.elixir.sensors.SensorListener;
import com.norbetra.android.elixir.util.ResourceUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.SensorData;
import com.norbetra.android.util.StringUtils;
import com.norbetra.android.util.Utils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SensorData7 implements SensorData {

	protected Context context;
	/**
	 * Kept apart from the sensor so the name and type text still work when sensor is null.
	 */
	protected int sensorType;
	/**
	 * Null when the device has no sensor of this type; isAvailable reports exactly this.
	 */
	protected Sensor sensor;

	public SensorData7(Context context, int sensorType, Sensor sensor) {
		super();
		this.context = context;
		this.sensorType = sensorType;
		this.sensor = sensor;
	}

	public boolean isAvailable() {
		return sensor != null;
	}

	public Sensor getSensor() {
		return sensor;
	}

	public String getName() {
		// Builds the resource name from the numeric type, e.g. type 1 looks up "sensors_name_1",
		// so each supported type needs a matching string resource.
		return this.context.getString(ResourceUtil.getStringByName("sensors_name_" + sensorType));
	}

	public String getPower() {
		// Sensor.getPower is in milliamperes, e.g. 0.5f gives "0.5 mA".
		return sensor.getPower() + " mA";
	}

	protected String getTypeString() {
		String result;
		switch (sensorType) {
			case Sensor.TYPE_ACCELEROMETER:
				result = this.context.getString(R.string.sensor_type_accelerometer);
			break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				result = this.context.getString(R.string.sensor_type_magnetic_field);
			break;
			case Sensor.TYPE_ORIENTATION:
				result = this.context.getString(R.string.sensor_type_orientation);
			break;
			case Sensor.TYPE_GYROSCOPE:
				result = this.context.getString(R.string.sensor_type_gyroscope);
			break;
			case Sensor.TYPE_LIGHT:
				result = this.context.getString(R.string.sensor_type_light);
			break;
			case Sensor.TYPE_PRESSURE:
				result = this.context.getString(R.string.sensor_type_pressure);
			break;
			case Sensor.TYPE_TEMPERATURE:
				result = this.context.getString(R.string.sensor_type_temperature);
			break;
			case Sensor.TYPE_PROXIMITY:
				result = this.context.getString(R.string.sensor_type_proximity);
			break;
			default:
				result = Integer.toString(this.sensorType);
		}
		return result;
	}

	/**
	 * Null here, so the min delay property shows no value; a subclass can override it.
	 */
	protected CharSequence getMinDelay() {
		return null;
	}

	/**
	 * Used for the resolution and maximum range rows, appending the unit that matches the sensor
	 * type; temperature is delegated so StringUtil can apply its own formatting.
	 */
	protected String convertValue(float value) {
		String result;
		switch (sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				result = Float.toString(value) + " m/s" + StringUtils.SUPERSCRIPT_2;
			break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				result = Float.toString(value) + " " + StringUtils.MICRO + "T";
			break;
			case Sensor.TYPE_ORIENTATION:
				result = Float.toString(value) + " " + StringUtils.DEGREE;
			break;
			case Sensor.TYPE_GYROSCOPE:
				result = Float.toString(value) + " rad/sec";
			break;
			case Sensor.TYPE_LIGHT:
				result = Float.toString(value) + " lux";
			break;
			case Sensor.TYPE_PRESSURE:
				result = Float.toString(value) + " hPa";
			break;
			case Sensor.TYPE_TEMPERATURE:
				result = StringUtil.getTemperatureString(context, value, Sensor.TYPE_TEMPERATURE);
			break;
			case Sensor.TYPE_PROXIMITY:
				result = Float.toString(value) + " cm";
			break;
			default:
				result = Float.toString(value);
		}
		return result;
	}

	public String getText(Event<?> value) {
		String result;
		// The event payload must be a float[]; any other type makes this cast throw
		// ClassCastException.
		float[] values = (float[]) value.value;
		switch (this.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				result = getCoordsString(values, false, true, "m/s" + StringUtils.SUPERSCRIPT_2);
			break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				// Integer coordinates with the unit once at the end, e.g. {12.4, -30.6, 5.5} gives
				// "12, -31, 6 [" + MICRO + "T]".
				result = getCoordsString(values, true, true, StringUtils.MICRO + "T");
			break;
			case Sensor.TYPE_ORIENTATION:
				String azimuthText = getAzimuthText(this.context, values);
				String azimuth = getAzimuthString(values);
				String pitch = getPitchString(values);
				String roll = getRollString(values);
				StringBuilder sb = new StringBuilder();
				// Orientation gives two lines: the compass label with the signed azimuth in
				// parentheses, then pitch and roll.
				sb.append(azimuthText).append(" (").append(azimuth).append(")\n");
				sb.append(context.getString(R.string.sensors_orientation_pitch)).append(pitch).append(", ");
				sb.append(context.getString(R.string.sensors_orientation_roll)).append(roll);
				result = sb.toString();
			break;
			case Sensor.TYPE_GYROSCOPE:
				result = getCoordsString(values, false, true, "rad/sec");
			break;
			case Sensor.TYPE_LIGHT:
				result = Float.toString(values[0]) + " lux";
			break;
			case Sensor.TYPE_PRESSURE:
				result = Float.toString(values[0]) + " hPa";
			break;
			case Sensor.TYPE_TEMPERATURE:
				result = StringUtil.getTemperatureString(context, values[0], Sensor.TYPE_TEMPERATURE);
			break;
			case Sensor.TYPE_PROXIMITY:
				// Exact equality decides the labels: 0 reads as near, a value equal to the maximum
				// range as far, anything else in centimetres.
				result = getProximityString(context, values[0], sensor.getMaximumRange());
			break;
			default:
				result = Arrays.toString(values);
		}
		return result;
	}

	public boolean hasPercent() {
		boolean result;
		switch (this.sensor.getType()) {
			// Orientation has no magnitude to show as a gauge, so it alone reports no percent.
			case Sensor.TYPE_ORIENTATION:
				result = false;
			break;
			default:
				result = true;
		}
		return result;
	}

	public int getPercent(Event<?> value) {
		if (value != null)
			return getPercent((float[]) value.value, sensor.getMaximumRange(), true);
		return 0;
	}

	public boolean hasCoordinate() {
		boolean result;
		switch (this.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
			case Sensor.TYPE_MAGNETIC_FIELD:
			case Sensor.TYPE_ORIENTATION:
			case Sensor.TYPE_GYROSCOPE:
				result = true;
			break;
			default:
				result = false;
		}
		return result;
	}

	public float[] getCoordinate(Event<?> value) {
		if (value != null) {
			float[] values = (float[]) value.value;
			int type = sensor.getType();

			// orientation
			if (type == Sensor.TYPE_ORIENTATION) {
				// Turns the azimuth in degrees into a unit vector: x is sin, y is minus cos, so 0
				// degrees gives (0, -1) and 90 gives (1, about 0).
				double rad = values[0] * Math.PI / 180;
				return new float[] { (float) Math.sin(rad), -1 * (float) Math.cos(rad) };
			}

			// rest of sensors
			float maximumRange = sensor.getMaximumRange();
			// Each of x and y keeps its sign, with magnitude log(1+|v|)/log(1+max); e.g. v 9.81
			// and max 19.6 give 2.381/3.025, about 0.79. A zero range would make the divisor
			// log(1) = 0, so null is returned instead; z is not used.
			if (maximumRange != 0)
				return new float[] { Math.signum(values[0]) * (float) (Math.log(1 + Math.abs(values[0])) / Math.log(1 + maximumRange)),
						Math.signum(values[1]) * (float) (Math.log(1 + Math.abs(values[1])) / Math.log(1 + maximumRange)) };
			else
				return null;
		} else
			return null;
	}

	public boolean hasProperties() {
		return true;
	}

	public List<Tab> getPropertyItems(boolean forReport, boolean sensitive) {
		List<Tab> result = new LinkedList<Tab>();
		// An absent sensor yields an empty tab list rather than a tab of empty rows.
		if (isAvailable()) {
			List<PropertyItem> infoItems = new LinkedList<PropertyItem>();
			new PropertyItem(context, R.string.sensor_name).value(sensor.getName()).help(R.string.sensor_name_help).add(infoItems);
			new PropertyItem(context, R.string.sensor_vendor).value(sensor.getVendor()).help(R.string.sensor_vendor_help).add(infoItems);
			new PropertyItem(context, R.string.sensor_version).value(sensor.getVersion()).help(R.string.sensor_version_help).add(infoItems);
			// Resolution and maximum range go through convertValue, so they carry the same unit as
			// the live readings.
			new PropertyItem(context, R.string.sensor_resolution).value(convertValue(sensor.getResolution())).help(R.string.sensor_resolution_help)
					.add(infoItems);
			new PropertyItem(context, R.string.sensor_maximum_range).value(convertValue(sensor.getMaximumRange())).help(R.string.sensor_maximum_range_help)
					.add(infoItems);
			new PropertyItem(context, R.string.sensor_mindelay).value(getMinDelay()).help(R.string.sensor_mindelay_help).add(infoItems);
			new PropertyItem(context, R.string.sensor_power).value(getPower()).help(R.string.sensor_power_help).add(infoItems);
			result.add(new Tab(R.string.information, infoItems));
		}
		return result;
	}

	public SensorView createView() {
		// Orientation gets its own view; every other type shares the simple view.
		if (sensor.getType() == Sensor.TYPE_ORIENTATION)
			return new OrientationSensorView(context, this);
		else
			return new SimpleSensorView(context, this);
	}

	public void registerListener(SensorListener listener) {
		if (sensor != null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			// Readings arrive at the SENSOR_DELAY_UI rate.
			sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void unregisterListener(SensorListener listener) {
		if (sensor != null) {
            // Any Throwable while unregistering is logged and swallowed, so teardown code calling
            // this carries on.
            try {
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sensorManager.unregisterListener(listener, sensor);
            }
            catch (Throwable t) {
                Utils.log(t);
            }
		}
	}

	// --- static utility methods

	public static String getCoordsString(float[] values, boolean toInteger, boolean unitToTheEnd, String unit) {
		// Null readings give "-"; otherwise at least three elements are needed.
		if (values == null)
			return "-";
		// With unitToTheEnd each coordinate gets an empty suffix and the unit appears once in
		// brackets; otherwise every coordinate carries the unit.
		String coord0 = getCoordString(values[0], toInteger, unitToTheEnd ? "" : unit);
		String coord1 = getCoordString(values[1], toInteger, unitToTheEnd ? "" : unit);
		String coord2 = getCoordString(values[2], toInteger, unitToTheEnd ? "" : unit);
		if (unitToTheEnd)
			return coord0 + ", " + coord1 + ", " + coord2 + " [" + unit + "]";
		else
			return coord0 + ", " + coord1 + ", " + coord2;
	}

	protected static String getCoordString(float value, boolean toInteger, String unit) {
		StringBuilder sb = new StringBuilder();
		// toInteger rounds to the nearest whole number; otherwise StringUtils.formatNumber is
		// called with precision argument 1.
		sb.append(toInteger ? Integer.valueOf(Math.round(value)) : StringUtils.formatNumber(value, 1));
		sb.append(unit);
		return sb.toString();
	}

	/**
	 * Rounds to whole degrees, e.g. 12.6 gives "13" followed by the degree sign; null gives "-".
	 */
	public static String getDegreeString(Float degree) {
		if (degree != null)
			return Integer.toString(Math.round(degree)) + StringUtils.DEGREE;
		else
			return "-";
	}

	public static String getAzimuthString(float[] values) {
		if (values == null)
			return "-";
		else {
			float azimuth = values[0];
			// Maps the 0..360 azimuth onto -180..180, e.g. 270 shows as -90; exactly 180 stays
			// 180.
			if (azimuth > 180) // -360 + 180 = -180
				return getDegreeString(azimuth - 360);
			else
				return getDegreeString(azimuth);
		}
	}

	public static String getAzimuthText(Context context, float[] values) {
		if (values == null)
			return "-";
		else {
			// Eight 45-degree sectors centred on the compass points; north spans 337.5..360 and
			// 0..22.5. Bounds are inclusive and tested in order, so a value on a boundary such as
			// 22.5 takes the earlier label. Negative values count as north, and only values no
			// test matches, such as NaN, fall through to the number.
			final float oct = 22.5f; // half of one compass sector

			float azimuth = values[0];
			if (azimuth >= 360 - oct || azimuth <= oct)
				return context.getString(R.string.sensors_direction_north);
			else if (azimuth >= 1 * oct && azimuth <= 3 * oct)
				return context.getString(R.string.sensors_direction_northeast);
			else if (azimuth >= 3 * oct && azimuth <= 5 * oct)
				return context.getString(R.string.sensors_direction_east);
			else if (azimuth >= 5 * oct && azimuth <= 7 * oct)
				return context.getString(R.string.sensors_direction_southeast);
			else if (azimuth >= 7 * oct && azimuth <= 9 * oct)
				return context.getString(R.string.sensors_direction_south);
			else if (azimuth >= 9 * oct && azimuth <= 11 * oct)
				return context.getString(R.string.sensors_direction_southwest);
			else if (azimuth >= 11 * oct && azimuth <= 13 * oct)
				return context.getString(R.string.sensors_direction_west);
			else if (azimuth >= 13 * oct && azimuth <= 15 * oct)
				return context.getString(R.string.sensors_direction_northwest);
			else
				return Float.toString(azimuth);
		}
	}

	public static String getPitchString(float[] values) {
		if (values == null)
			return "-";
		else
			return getDegreeString(values[1]);
	}

	public static String getRollString(float[] values) {
		if (values == null)
			return "-";
		else
			return getDegreeString(values[2]);
	}

	public static String getProximityString(Context context, float value, float maximumRange) {
		String result;
		// e.g. with maximum range 5, a value of 5 reads as far and 3 reads as "3.0 cm".
		if (value == 0)
			result = context.getString(R.string.sensors_near);
		else if (value == maximumRange)
			result = context.getString(R.string.sensors_far);
		else
			result = value + " cm";
		return result;
	}

	public static int getPercent(Float value, float maximumRange, boolean logaritmic) {
		int result;
		if (value != null) {
			// Logarithmic: 100*ln(1+v)/ln(1+max), e.g. 9.81 against 19.6 gives 78.7, then 79.
			// Linear: 100*v/max, e.g. 9.8 against 19.6 gives 50. A zero range gives 0 instead of
			// dividing by zero.
			if (logaritmic && maximumRange != 0)
				result = (int) Math.round(100 * Math.log(1 + value.floatValue()) / Math.log(maximumRange + 1));
			else if (maximumRange != 0)
				result = Math.round(100 * value.floatValue() / maximumRange);
			else
				result = 0;
		} else
			result = 0;
		return result;
	}

	public static float getLength(float[] value) {
		// Euclidean length of the first three components, e.g. {3, 4, 0} gives 5.
		return (float) Math.sqrt(value[0] * value[0] + value[1] * value[1] + value[2] * value[2]);
	}

	public static int getPercent(float[] value, float maximumRange, boolean logaritmic) {
		if (value == null)
			return 0;
		float v = getLength(value);
		return getPercent(v, maximumRange, logaritmic);
	}

}
