package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.norbetra.android.elixir.R;

/**
 * Stand-in for the colour picker dialog of the "AmbilWarna" library (yuku.ambilwarna), which no
 * registry serves in the form the app calls. Written from the app's calls: a dialog with a
 * saturation/value square, a hue bar and, when alpha is enabled, an alpha bar up to maxAlpha, built
 * from the layout ambilwarna_dialog. OK reports the picked colour, cancel or back reports a cancel,
 * and every change of the colour is reported to onColorChanged.
 */
public class AmbilWarnaDialog {

	/**
	 * onOk is required; onCancel and onColorChanged do nothing unless overridden.
	 */
	public interface OnAmbilWarnaListener {

		void onOk(AmbilWarnaDialog dialog, int color);

		default void onCancel(AmbilWarnaDialog dialog) {
		}

		default void onColorChanged(AmbilWarnaDialog dialog, int color) {
		}
	}

	private static final int[] HUES = new int[] { 0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00,
			0xffff0000 };

	private final AlertDialog dialog;
	private final OnAmbilWarnaListener listener;
	private final boolean supportsAlpha;
	private final int maxAlpha;

	private final View viewHue;
	private final View viewSatVal;
	private final View viewAlpha;
	private final View hueCursor;
	private final View satValCursor;
	private final View alphaCursor;
	private final View newColorView;

	/**
	 * hsv[0] hue 0..360, hsv[1] saturation 0..1, hsv[2] value 0..1.
	 */
	private final float[] hsv = new float[3];
	private int alpha;

	public AmbilWarnaDialog(Context context, boolean supportsAlpha, int maxAlpha, int color, OnAmbilWarnaListener listener) {
		this.listener = listener;
		this.supportsAlpha = supportsAlpha;
		this.maxAlpha = Math.max(0, Math.min(255, maxAlpha));
		if (!supportsAlpha)
			color = color | 0xff000000;
		Color.colorToHSV(color, hsv);
		alpha = supportsAlpha ? Math.min(Color.alpha(color), this.maxAlpha) : 255;

		View view = LayoutInflater.from(context).inflate(R.layout.ambilwarna_dialog, null);
		viewHue = view.findViewById(R.id.ambilwarna_viewHue);
		viewSatVal = view.findViewById(R.id.ambilwarna_viewKotak);
		viewAlpha = view.findViewById(R.id.ambilwarna_viewAlpha);
		hueCursor = view.findViewById(R.id.ambilwarna_panah);
		satValCursor = view.findViewById(R.id.ambilwarna_keker);
		alphaCursor = view.findViewById(R.id.ambilwarna_alpha_arrow);
		newColorView = view.findViewById(R.id.ambilwarna_warnaBaru);
		view.findViewById(R.id.ambilwarna_warnaLama).setBackgroundColor(color);

		if (!supportsAlpha)
			view.findViewById(R.id.ambilwarna_alpha_bg).setVisibility(View.GONE);

		viewHue.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, HUES));

		viewHue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top is hue 360, bottom hue 0.
				float y = clamp(event.getY(), v.getHeight());
				hsv[0] = v.getHeight() > 0 ? 360f - 360f * y / v.getHeight() : 0f;
				if (hsv[0] >= 360f)
					hsv[0] = 0f;
				colorChanged();
				return true;
			}
		});
		viewSatVal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Left to right saturation 0..1, top to bottom value 1..0.
				float x = clamp(event.getX(), v.getWidth());
				float y = clamp(event.getY(), v.getHeight());
				hsv[1] = v.getWidth() > 0 ? x / v.getWidth() : 0f;
				hsv[2] = v.getHeight() > 0 ? 1f - y / v.getHeight() : 1f;
				colorChanged();
				return true;
			}
		});
		viewAlpha.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top is maxAlpha, bottom fully transparent.
				float y = clamp(event.getY(), v.getHeight());
				alpha = v.getHeight() > 0 ? Math.round(AmbilWarnaDialog.this.maxAlpha * (1f - y / v.getHeight())) : 0;
				colorChanged();
				return true;
			}
		});

		dialog = new AlertDialog.Builder(context).setView(view)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
					}
				}).create();

		updateViews();
		// The cursors can be placed only once the views have their size.
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				moveCursors();
			}
		});
	}

	private static float clamp(float value, int max) {
		return Math.max(0f, Math.min(value, max));
	}

	private int getColor() {
		return (alpha << 24) | (Color.HSVToColor(hsv) & 0x00ffffff);
	}

	private void colorChanged() {
		updateViews();
		moveCursors();
		listener.onColorChanged(this, getColor());
	}

	private void updateViews() {
		int pureHue = Color.HSVToColor(new float[] { hsv[0], 1f, 1f });
		// Saturation runs from white to the pure hue, value darkens towards the bottom.
		Drawable satVal = new LayerDrawable(new Drawable[] {
				new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { Color.WHITE, pureHue }),
				new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.TRANSPARENT, Color.BLACK }) });
		viewSatVal.setBackgroundDrawable(satVal);
		int opaque = Color.HSVToColor(hsv);
		viewAlpha.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				(maxAlpha << 24) | (opaque & 0x00ffffff), opaque & 0x00ffffff }));
		newColorView.setBackgroundColor(getColor());
	}

	private void moveCursors() {
		hueCursor.setTranslationY(viewHue.getHeight() * (1f - hsv[0] / 360f) - hueCursor.getHeight() / 2f);
		satValCursor.setTranslationX(viewSatVal.getWidth() * hsv[1] - satValCursor.getWidth() / 2f);
		satValCursor.setTranslationY(viewSatVal.getHeight() * (1f - hsv[2]) - satValCursor.getHeight() / 2f);
		if (supportsAlpha && maxAlpha > 0)
			alphaCursor.setTranslationY(viewAlpha.getHeight() * (1f - (float) alpha / maxAlpha) - alphaCursor.getHeight() / 2f);
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}

}
