/*
 * Reads a legacy android.hardware.Camera.Parameters object and turns its values into display text,
 * then gathers them into an ordered list of labelled, help-annotated property rows for a GUI
 * adapter. Getters that read parameters wrap the call in a try block and yield null on failure.
 * Many getters simply return null at this level and act as overridable hooks. The shared protected
 * converters (size as "WxH", comma-joined lists, decimal format and frame-rate codes) set the text
 * form of every value. getPropertyItems is the entry point: it calls every getter in a fixed
 * sequence, so that sequence is the row order the user sees.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.CameraData;

import java.util.LinkedList;
import java.util.List;

public class CameraData7 implements CameraData {

	/**
	 * Passed to every PropertyItem and to StringUtil.getYesNoText so they can resolve string
	 * resources.
	 */
	protected Context context;
	/**
	 * Stored as given and read afresh on each getter call, so results reflect the object's state
	 * at call time; getPropertyItems and the size-list getters read it outside any try block.
	 */
	protected Parameters parameters;

	public CameraData7(Context context, Parameters parameters) {
		this.context = context;
		this.parameters = parameters;
	}
	
	/**
	 * Returns null here; being public and non-final it can be overridden, and a null result
	 * reaches PropertyItem.value unchanged.
	 */
	public String getExposureCompensation() {
		return null;
	}

	public String getExposureCompensationStep() {
		return null;
	}

	public String getFocusDistances() {
		return null;
	}
	
	@Override
	public String getFocusLength() {
		return null;
	}
	
	public String getHorizontalViewAngle() {
		return null;
	}

	/**
	 * Catches any Exception, so a failure inside Parameters yields null for this row instead of
	 * aborting getPropertyItems; a quality of 90 gives "90".
	 */
	public String getJpegQuality() {
		String result = null;
		try {
			result = Integer.toString(parameters.getJpegQuality());
		} catch(Exception e) {
		}
		return result;
	}

	public String getJpegThumbnailQuality() {
		String result = null;
		try {
			result = Integer.toString(parameters.getJpegThumbnailQuality());
		} catch(Exception e) {
		}
		return result;
	}

	/**
	 * If Parameters returns no Size, the dereference in convertSizeToString throws a
	 * NullPointerException, which the broad catch turns into null.
	 */
	public String getJpegThumbnailSize() {
		String result = null;
		try {
			result = convertSizeToString(parameters.getJpegThumbnailSize());
		} catch(Exception e) {
		}
		return result;
	}

	public String getMaxExposureCompensation() {
		return null;
	}

	public String getMaxZoom() {
		return null;
	}

	public String getMinExposureCompensation() {
		return null;
	}

	/**
	 * Returns CharSequence because it goes through convertPictureFormatToString, whose result an
	 * override may replace with non-String text; here the integer code comes back as its decimal
	 * string.
	 */
	public CharSequence getPictureFormat() {
		CharSequence result = null;
		try {
			result = convertPictureFormatToString(parameters.getPictureFormat());
		} catch(Exception e) {
		}
		return result;
	}

	@Override
	public String getPictureSize() {
		String result = null;
		try {
			result = convertSizeToString(parameters.getPictureSize());
		} catch(Exception e) {
		}
		return result;
	}

	public CharSequence getPreviewFormat() {
		CharSequence result = null;
		try {
			result = convertPictureFormatToString(parameters.getPreviewFormat());
		} catch(Exception e) {
		}
		return result;
	}

	public String getPreviewFpsRange() {
		return null;
	}

	/**
	 * Uses the same overridable converter as getSupportedPreviewFrameRates, so the current rate
	 * and the supported list stay in one format.
	 */
	public String getPreviewFrameRate() {
		String result = null;
		try {
			result = convertPreviewFrameRateToString(parameters.getPreviewFrameRate());
		} catch(Exception e) {
		}
		return result;
	}

	public String getPreviewSize() {
		String result = null;
		try {
			result = convertSizeToString(parameters.getPreviewSize());
		} catch(Exception e) {
		}
		return result;
	}

	protected String getPreferredPreviewSizeForVideo() {
		return null;
	}

	/**
	 * The focus area, metering area, face detection, lock and video hooks below return null at
	 * this level; subclasses supply the values.
	 */
	protected String getMaxNumFocusAreas() {
		return null;
	}

	protected String getFocusAreas() {
		return null;
	}

	protected String getMaxNumMeteringAreas() {
		return null;
	}

	protected String getMeteringAreas() {
		return null;
	}

	protected String getMaxNumDetectedFaces() {
		return null;
	}

	protected String getAutoExposureLock() {
		return null;
	}

	protected String getAutoWhiteBalanceLock() {
		return null;
	}

	protected CharSequence isVideoSnapshotSupported() {
		return null;
	}

	protected String getVideoStabilization() {
		return null;
	}
	
	/**
	 * Only NullPointerException is caught here, unlike the JPEG getters; any other runtime
	 * exception from Parameters reaches the caller. A null list is already mapped to null by the
	 * converter.
	 */
	public String getSupportedAntibanding() {
		String result = null;
		try {
			result = convertStringListToString(parameters.getSupportedAntibanding());
		} catch(NullPointerException e) {
		}
		return result;
	}

	public String getSupportedColorEffects() {
		String result = null;
		try {
			result = convertStringListToString(parameters.getSupportedColorEffects());
		} catch(NullPointerException e) {
		}
		return result;
	}

	public String getSupportedFlashModes() {
		String result = null;
		try {
			result = convertStringListToString(parameters.getSupportedFlashModes());
		} catch(NullPointerException e) {
		}
		return result;
	}

	public String getSupportedFocusModes() {
		String result = null;
		try {
			result = convertStringListToString(parameters.getSupportedFocusModes());
		} catch(NullPointerException e) {
		}
		return result;
	}

	public String getSupportedJpegThumbnailSizes() {
		return null;
	}
	
	/**
	 * Each code is converted and joined with ", ", the separator being added only once the buffer
	 * holds text; codes 17 and 256 give "17, 256". A null list yields null, an empty list yields
	 * "".
	 */
	public String getSupportedPictureFormats() {
		String result = null;
		try {
			List<Integer> formats = parameters.getSupportedPictureFormats();
			if(formats != null) {
				StringBuilder buf = new StringBuilder();
				for(int format: formats) {
					if(buf.length() > 0)
						buf.append(", ");
					buf.append(convertPictureFormatToString(format));
				}
				result = buf.toString();
			}
		
		} catch(NullPointerException e) {
		}
		return result;
	}

	@Override
	public String getMaxSupportedPictureSize() {
		// Not inside a try block, so an exception from Parameters propagates.
		final List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
		Size maxSupportedPictureSize = null;
		if(supportedPictureSizes != null) {
			for(Size size: supportedPictureSizes) {
				// Chooses by area, width times height, and the strict comparison keeps the first
				// of equal areas; 640x480 (307200) loses to 800x400 (320000), giving "800x400". A
				// null or empty list leaves the choice null and the method returns null.
				if(maxSupportedPictureSize == null || size.width * size.height > maxSupportedPictureSize.width * maxSupportedPictureSize.height)
					maxSupportedPictureSize = size;
			}
		}
		return maxSupportedPictureSize == null ? null : convertSizeToString(maxSupportedPictureSize);
	}

	public String getSupportedPictureSizes() {
		// No try block: a null list becomes null through the converter, but a null element would
		// throw from convertSizeToString and nothing here catches it.
		return convertSizeListToString(parameters.getSupportedPictureSizes());
	}

	public String getSupportedPreviewFpsRange() {
		return null;
	}
	
	/**
	 * Same joining as getSupportedPictureFormats, applied to preview format codes.
	 */
	public String getSupportedPreviewFormats() {
		String result = null;
		try {
			List<Integer> formats = parameters.getSupportedPreviewFormats();
			if(formats != null) {
				StringBuilder buf = new StringBuilder();
				for(int format: formats) {
					if(buf.length() > 0)
						buf.append(", ");
					buf.append(convertPictureFormatToString(format));
				}
				result = buf.toString();
			}
		} catch (NullPointerException e) {
		}
		return result;
	}

	/**
	 * Catches any Exception, wider than the other list getters, and joins the rates through
	 * convertPreviewFrameRateToString; rates 15 and 30 give "15, 30".
	 */
	public String getSupportedPreviewFrameRates() {
		String result = null;
		try {
			List<Integer> frameRates = parameters.getSupportedPreviewFrameRates();
			if(frameRates != null) {
				StringBuilder buf = new StringBuilder();
				for(int frameRate: frameRates) {
					if(buf.length() > 0)
						buf.append(", ");
					buf.append(convertPreviewFrameRateToString(frameRate));
				}
				result = buf.toString();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public String getSupportedPreviewSizes() {
		// Same uncaught path as getSupportedPictureSizes, applied to preview sizes.
		return convertSizeListToString(parameters.getSupportedPreviewSizes());
	}

	public String getSupportedVideoSizes() {
		return null;
	}
	
	public String getSupportedSceneModes() {
		String result = null;
		try {
			result = convertStringListToString(parameters.getSupportedSceneModes());
		} catch(NullPointerException e) {
		}
		return result;
	}

	public String getSupportedWhiteBalance() {
		String result = null;
		try {
			result = convertStringListToString(parameters.getSupportedWhiteBalance());
		} catch(NullPointerException e) {
		}
		return result;
	}

	public String getVerticalViewAngle() {
		return null;
	}

	public String getZoom() {
		return null;
	}

	public String getZoomRatios() {
		return null;
	}

	public CharSequence getIsSmoothZoomSupported() {
		return null;
	}
	
	@Override
	public Boolean getZoomSupported() {
		return null;
	}

	@Override
	public String getMaxSupportedZoom() {
		return null;
	}

	/**
	 * Decimal string of the raw format code; every format getter routes through this method, so
	 * overriding it changes all of them together.
	 */
	protected CharSequence convertPictureFormatToString(int value) {
		return Integer.toString(value);
	}

	protected String convertPreviewFrameRateToString(int value) {
		return Integer.toString(value);
	}
	
	/**
	 * Width and height joined by "x", as 1920 and 1080 giving "1920x1080"; a null size throws,
	 * which the try-wrapped callers absorb.
	 */
	protected String convertSizeToString(Size size) {
		return new StringBuilder().append(size.width).append("x").append(size.height).toString();
	}

	/**
	 * A null list gives null and an empty list gives ""; otherwise items are joined with ", ", so
	 * ["auto", "off"] gives "auto, off", and a null item is appended by StringBuilder as "null".
	 */
	protected String convertStringListToString(List<String> list) {
		if(list != null) {
			StringBuilder buf = new StringBuilder();
			for(String item: list) {
				if(buf.length() > 0)
					buf.append(", ");					
				buf.append(item);
			}
			return buf.toString();
		} else
			return null;
	}
	
	/**
	 * Same null, empty and joining rules as convertStringListToString, each element rendered
	 * through convertSizeToString.
	 */
	protected String convertSizeListToString(List<Size> sizeList) {
		if(sizeList != null) {
			StringBuilder buf = new StringBuilder();
			for(Size size: sizeList) {
				if(buf.length() > 0)
					buf.append(", ");					
				buf.append(convertSizeToString(size));
			}
			return buf.toString();
		} else
			return null;
	}
	
	/**
	 * Each row is built fluently: label resource, value, help resource, and setLong on the rows
	 * that carry joined lists or multi-part text, then added to the result. The hook methods are
	 * called here, so a subclass that overrides one fills its row without changing this method.
	 * The direct parameters calls are outside any try, so an exception there propagates and no
	 * list is returned.
	 */
	@Override
	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		// Read straight from Parameters rather than through a getter, so overriding a method
		// cannot change this row.
		new PropertyItem(context, R.string.camera_antibanding).value(parameters.getAntibanding()).help(R.string.camera_antibanding_help).add(result);
		// Each camera_supported_values row sits right after the current-value row it belongs to
		// and shares one label with the other such rows; only its help resource tells them apart,
		// so keep each pair adjacent when reordering.
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedAntibanding()).help(R.string.camera_supported_antibanding_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_coloreffect).value(parameters.getColorEffect()).help(R.string.camera_coloreffect_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedColorEffects()).help(R.string.camera_supported_coloreffects_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_auto_exposure_lock).value(getAutoExposureLock()).help(R.string.camera_auto_exposure_lock_help).add(result);
		new PropertyItem(context, R.string.camera_max_num_metering_areas).value(getMaxNumMeteringAreas()).help(R.string.camera_max_num_metering_areas_help).add(result);
		new PropertyItem(context, R.string.camera_metering_areas).value(getMeteringAreas()).help(R.string.camera_metering_areas_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_exposure_componsation).value(getExposureCompensation()).help(R.string.camera_exposure_componsation_help).add(result);
		new PropertyItem(context, R.string.camera_exposure_componsation_step).value(getExposureCompensationStep()).help(R.string.camera_exposure_componsation_step_help).add(result);
		new PropertyItem(context, R.string.camera_min_exposure_compensation).value(getMinExposureCompensation()).help(R.string.camera_min_exposure_compensation_help).add(result);
		new PropertyItem(context, R.string.camera_max_exposure_compensation).value(getMaxExposureCompensation()).help(R.string.camera_max_exposure_compensation_help).add(result);
		new PropertyItem(context, R.string.camera_flash_mode).value(parameters.getFlashMode()).help(R.string.camera_flash_mode_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedFlashModes()).help(R.string.camera_supported_flash_modes_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_focus_distances).value(getFocusDistances()).help(R.string.camera_focus_distances_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_focus_length).value(getFocusLength()).help(R.string.camera_focus_length_help).add(result);
		new PropertyItem(context, R.string.camera_focus_mode).value(parameters.getFocusMode()).help(R.string.camera_focus_mode_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedFocusModes()).help(R.string.camera_supported_focus_modes_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_max_num_focus_areas).value(getMaxNumFocusAreas()).help(R.string.camera_max_num_focus_areas_help).add(result);
		new PropertyItem(context, R.string.camera_focus_areas).value(getFocusAreas()).help(R.string.camera_focus_areas_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_max_num_detected_faces).value(getMaxNumDetectedFaces()).help(R.string.camera_max_num_detected_faces_help).add(result);
		new PropertyItem(context, R.string.camera_horizontal_view_angle).value(getHorizontalViewAngle()).help(R.string.camera_horizontal_view_angle_help).add(result);
		new PropertyItem(context, R.string.camera_jpeg_quality).value(getJpegQuality()).help(R.string.camera_jpeg_quality_help).add(result);
		new PropertyItem(context, R.string.camera_jpeg_thumbnail_quality).value(getJpegThumbnailQuality()).help(R.string.camera_jpeg_thumbnail_quality_help).add(result);
		new PropertyItem(context, R.string.camera_jpeg_thumbnail_size).value(getJpegThumbnailSize()).help(R.string.camera_jpeg_thumbnail_size_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedJpegThumbnailSizes()).help(R.string.camera_supported_jpeg_thumbnail_sizes_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_picture_format).value(getPictureFormat()).help(R.string.camera_picture_format_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedPictureFormats()).help(R.string.camera_supported_picture_formats_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_picture_size).value(getPictureSize()).help(R.string.camera_picture_size_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedPictureSizes()).help(R.string.camera_supported_picture_sizes_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_preview_format).value(getPreviewFormat()).help(R.string.camera_preview_format_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedPreviewFormats()).help(R.string.camera_supported_preview_formats_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_preview_fps_range).value(getPreviewFpsRange()).help(R.string.camera_preview_fps_range_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedPreviewFpsRange()).help(R.string.camera_supported_preview_fps_range_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_preview_frame_rate).value(getPreviewFrameRate()).help(R.string.camera_preview_frame_rate_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedPreviewFrameRates()).help(R.string.camera_supported_preview_frame_rates_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_preview_size).value(getPreviewSize()).help(R.string.camera_preview_size_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedPreviewSizes()).help(R.string.camera_supported_preview_sizes_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_preferred_preview_video_size).value(getPreferredPreviewSizeForVideo()).help(R.string.camera_preferred_preview_video_size_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedVideoSizes()).help(R.string.camera_supported_video_sizes_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_video_snapshot_supported).value(isVideoSnapshotSupported()).help(R.string.camera_video_snapshot_supported_help).add(result);
		new PropertyItem(context, R.string.camera_video_stabilization).value(getVideoStabilization()).help(R.string.camera_video_stabilization_help).add(result);
		new PropertyItem(context, R.string.camera_scene_mode).value(parameters.getSceneMode()).help(R.string.camera_scene_mode_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedSceneModes()).help(R.string.camera_supported_scene_modes_help).setLong().add(result);		
		new PropertyItem(context, R.string.camera_vertical_view_angle).value(getVerticalViewAngle()).help(R.string.camera_vertical_view_angle_help).add(result);
		new PropertyItem(context, R.string.camera_white_balance).value(parameters.getWhiteBalance()).help(R.string.camera_white_balance_help).add(result);
		new PropertyItem(context, R.string.camera_supported_values).value(getSupportedWhiteBalance()).help(R.string.camera_supported_white_balance_help).setLong().add(result);
		new PropertyItem(context, R.string.camera_auto_white_balance_lock).value(getAutoWhiteBalanceLock()).help(R.string.camera_auto_white_balance_lock_help).add(result);
		new PropertyItem(context, R.string.camera_zoom).value(getZoom()).help(R.string.camera_zoom_help).add(result);
		new PropertyItem(context, R.string.camera_max_zoom).value(getMaxZoom()).help(R.string.camera_max_zoom_help).add(result);
		new PropertyItem(context, R.string.camera_zoom_ratios).value(getZoomRatios()).help(R.string.camera_zoom_ratios_help).setLong().add(result);
		// getZoomSupported returns a Boolean object, null at this level, and
		// StringUtil.getYesNoText renders it with the context.
		new PropertyItem(context, R.string.camera_is_zoom_supported).value(StringUtil.getYesNoText(context, getZoomSupported())).help(R.string.camera_is_zoom_supported_help).add(result);
		new PropertyItem(context, R.string.camera_is_smooth_zoom_supported).value(getIsSmoothZoomSupported()).help(R.string.camera_is_smooth_zoom_supported_help).add(result);
		return result;
	}

}
