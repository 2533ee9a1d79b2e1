/*
 * Builds the list of media effects the device offers. It starts from the inherited list and then
 * appends one entry for each effect class that EffectFactory reports as supported, in a fixed
 * order. Each entry pairs a short upper-case label with a description string resource. Support is
 * checked again on every call, so the appended part reflects the device at the time of the call.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.media.effect.EffectFactory;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v7.MediaEffectApi7;
import com.norbetra.android.elixir.version.data.MediaEffectData;

import java.util.List;

public class MediaEffectApi14 extends MediaEffectApi7 {

    public MediaEffectApi14(Context context) {
        super(context);
    }

    public List<MediaEffectData> getMediaEffects() {
        // The superclass list is extended in place and then returned, so its entries come first,
        // and it must be a list that allows add.
        List<MediaEffectData> result = super.getMediaEffects();
        // The first argument is the full class name in android.media.effect.effects that
        // EffectFactory.isEffectSupported checks; the second is the label stored in the resulting
        // data.
        addIfSupported(result, "android.media.effect.effects.AutoFixEffect", "AUTOFIX", R.string.mediaeffect_autofix_desc);
        addIfSupported(result, "android.media.effect.effects.BackDropperEffect", "BACKDROPPER", R.string.mediaeffect_backdropper_desc);
        addIfSupported(result, "android.media.effect.effects.BitmapOverlayEffect", "BITMAPOVERLAY", R.string.mediaeffect_bitmapoverlay_desc);
        addIfSupported(result, "android.media.effect.effects.BlackWhiteEffect", "BLACKWHITE", R.string.mediaeffect_blackwhite_desc);
        addIfSupported(result, "android.media.effect.effects.BrightnessEffect", "BRIGHTNESS", R.string.mediaeffect_brightness_desc);
        addIfSupported(result, "android.media.effect.effects.ContrastEffect", "CONTRAST", R.string.mediaeffect_contrast_desc);
        addIfSupported(result, "android.media.effect.effects.CropEffect", "CROP", R.string.mediaeffect_crop_desc);
        addIfSupported(result, "android.media.effect.effects.CrossProcessEffect", "CROSSPROCESS", R.string.mediaeffect_crossprocess_desc);
        addIfSupported(result, "android.media.effect.effects.DocumentaryEffect", "DOCUMENTARY", R.string.mediaeffect_documentary_desc);
        addIfSupported(result, "android.media.effect.effects.DuotoneEffect", "DUOTONE", R.string.mediaeffect_duotone_desc);
        addIfSupported(result, "android.media.effect.effects.FillLightEffect", "FILLLIGHT", R.string.mediaeffect_filllight_desc);
        addIfSupported(result, "android.media.effect.effects.FisheyeEffect", "FISHEYE", R.string.mediaeffect_fisheye_desc);
        addIfSupported(result, "android.media.effect.effects.FlipEffect", "FLIP", R.string.mediaeffect_flip_desc);
        addIfSupported(result, "android.media.effect.effects.GrainEffect", "GRAIN", R.string.mediaeffect_grain_desc);
        addIfSupported(result, "android.media.effect.effects.GrayscaleEffect", "GRAYSCALE", R.string.mediaeffect_grayscale_desc);
        addIfSupported(result, "android.media.effect.effects.LomoishEffect", "LOMOISH", R.string.mediaeffect_lomoish_desc);
        addIfSupported(result, "android.media.effect.effects.NegativeEffect", "NEGATIVE", R.string.mediaeffect_negative_desc);
        addIfSupported(result, "android.media.effect.effects.PosterizeEffect", "POSTERIZE", R.string.mediaeffect_posterize_desc);
        addIfSupported(result, "android.media.effect.effects.RedEyeEffect", "REDEYE", R.string.mediaeffect_redeye_desc);
        addIfSupported(result, "android.media.effect.effects.RotateEffect", "ROTATE", R.string.mediaeffect_rotate_desc);
        addIfSupported(result, "android.media.effect.effects.SaturateEffect", "SATURATE", R.string.mediaeffect_saturate_desc);
        addIfSupported(result, "android.media.effect.effects.SepiaEffect", "SEPIA", R.string.mediaeffect_sepia_desc);
        addIfSupported(result, "android.media.effect.effects.SharpenEffect", "SHARPEN", R.string.mediaeffect_sharpen_desc);
        addIfSupported(result, "android.media.effect.effects.StraightenEffect", "STRAIGHTEN", R.string.mediaeffect_straighten_desc);
        // The label here is TEMPERATURE while the class is ColorTemperatureEffect, so labels do
        // not have to match class names.
        addIfSupported(result, "android.media.effect.effects.ColorTemperatureEffect", "TEMPERATURE", R.string.mediaeffect_temperature_desc);
        addIfSupported(result, "android.media.effect.effects.TintEffect", "TINT", R.string.mediaeffect_tint_desc);
        addIfSupported(result, "android.media.effect.effects.VignetteEffect", "VIGNETTE", R.string.mediaeffect_vignette_desc);
        return result;
    }

    /**
     * Adds an entry only when the factory supports the named class and otherwise leaves the list
     * unchanged, so an unsupported effect is skipped without any signal. For example, if only
     * SepiaEffect and TintEffect were supported, SEPIA and then TINT would be appended after the
     * inherited entries.
     */
    protected void addIfSupported(List<MediaEffectData> result, String className, String name, Integer descriptionID) {
        if (EffectFactory.isEffectSupported(className))
            result.add(new MediaEffectData(name, descriptionID));
    }

}
