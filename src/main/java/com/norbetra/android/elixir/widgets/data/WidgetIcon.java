/*
 * Status-bar icon choices, each mapping an optional percentage to a drawable resource through its
 * own getIconRes. Static icons ignore the percentage. The others return the transparent drawable
 * when the percentage is null, and otherwise look up a drawable by name from a two-letter prefix
 * and a number. Circles and bars round that number to the nearest ten, while percent icons use the
 * exact value. isStatic tells the status-bar commit whether to compute a percentage at all.
 */
package com.norbetra.android.elixir.widgets.data;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.ResourceUtil;

public enum WidgetIcon {
	/**
	 * Static icon that always returns the transparent drawable; the status-bar commit also gives
	 * it an extreme notification time.
	 */
	ICON_TRANSPARENT(R.string.widgeteditor_icon_transparent, true) {
		public int getIconRes(Integer percent) {
			return R.drawable.background_transparent;
		}
	},
	ICON_ELIXIR(R.string.widgeteditor_icon_elixir, true) {
		public int getIconRes(Integer percent) {
			return R.drawable.icon_statusbar;
		}
	},
	ICON_WHITE_CIRCLE(R.string.widgeteditor_icon_white_circle, false) {
		public int getIconRes(Integer percent) {
			// The null check comes first because getPercent10 takes an int, and unboxing null
			// would throw NullPointerException. Example: 47 looks up "wc_50".
			return percent == null ? R.drawable.background_transparent
					: ResourceUtil.getDrawableByName("wc_" + getPercent10(percent));
		}
	},
	ICON_RED_CIRCLE(R.string.widgeteditor_icon_red_circle, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent
					: ResourceUtil.getDrawableByName("rc_" + getPercent10(percent));
		}
	},
	ICON_GREEN_CIRCLE(R.string.widgeteditor_icon_green_circle, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent
					: ResourceUtil.getDrawableByName("gc_" + getPercent10(percent));
		}
	},
	ICON_BLUE_CIRCLE(R.string.widgeteditor_icon_blue_circle, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent
					: ResourceUtil.getDrawableByName("bc_" + getPercent10(percent));
		}
	},
	ICON_WHITE_BAR(R.string.widgeteditor_icon_white_bar, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent
					: ResourceUtil.getDrawableByName("wb_" + getPercent10(percent));
		}
	},
	ICON_RED_BAR(R.string.widgeteditor_icon_red_bar, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent
					: ResourceUtil.getDrawableByName("rb_" + getPercent10(percent));
		}
	},
	ICON_GREEN_BAR(R.string.widgeteditor_icon_green_bar, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent
					: ResourceUtil.getDrawableByName("gb_" + getPercent10(percent));
		}
	},
	ICON_BLUE_BAR(R.string.widgeteditor_icon_blue_bar, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent
					: ResourceUtil.getDrawableByName("bb_" + getPercent10(percent));
		}
	},
	ICON_WHITE_PERCENT(R.string.widgeteditor_icon_white_percent, false) {
		public int getIconRes(Integer percent) {
			// Example: 42 looks up "wp_42" with no rounding.
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("wp_" + percent);
		}
	},
	ICON_RED_PERCENT(R.string.widgeteditor_icon_red_percent, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("rp_" + percent);
		}
	},
	ICON_GREEN_PERCENT(R.string.widgeteditor_icon_green_percent, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("gp_" + percent);
		}
	},
	ICON_BLUE_PERCENT(R.string.widgeteditor_icon_blue_percent, false) {
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("bp_" + percent);
		}
	}

	;

	protected int textRes;

	/**
	 * True for the two icons that need no percentage.
	 */
	protected boolean isStatic;

	WidgetIcon(int textRes, boolean isStatic) {
		this.textRes = textRes;
		this.isStatic = isStatic;
	}

	public int getTextRes() {
		return textRes;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public abstract int getIconRes(Integer percent);

	/**
	 * Math.round on tenths, with halves rounding up. Example: 47 gives 4.7, which rounds to 5 and
	 * returns 50; 44 gives 40, 45 gives 50, and 100 stays 100.
	 */
	protected int getPercent10(int percent) {
		return Math.round(percent / 10f) * 10;
	}

}
