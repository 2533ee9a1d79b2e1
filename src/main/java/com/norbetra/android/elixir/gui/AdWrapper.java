/*
 * Layout container for an ad that stays hidden until an ad actually arrives. It adds an ad layout
 * only for non-donators, and only when the last ad was added longer ago than the interval. Because
 * the timestamp is static, that limit is shared by every wrapper in the process. Any failure while
 * building the ad is logged, and the wrapper stays hidden.
 */
package com.norbetra.android.elixir.gui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.util.Utils;
import com.belsanor.AswAdLayout;
import com.belsanor.AswAdListener;

public class AdWrapper extends LinearLayout {

	public static String NAMESPACE = "http://schemas.android.com/apk/lib/com.norbetra.android.elixir";

	/**
	 * Static, so one timestamp limits all instances; the starting value of 0 lets the first
	 * wrapper always pass the interval check.
	 */
	public static long LAST_DISPLAYED = 0;

	/**
	 * 2 × 60 × 1000 = 120000 ms, that is two minutes, used when the layout gives no "interval"
	 * attribute.
	 */
	public static int INTERVAL = 2 * 60 * 1000;

	public AdWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
		try {
			if (PackageUtil.isDonator(context))
				Utils.logI("Hide ads");
			else {
				long now = System.currentTimeMillis();
				// The XML attribute "interval" in NAMESPACE overrides the default; with the
				// default, an ad added at time T blocks others until after T + 120000.
				long interval = attrs.getAttributeIntValue(NAMESPACE, "interval", INTERVAL);
				if (now - LAST_DISPLAYED > interval) {
					// The timestamp is taken before any ad loads, so a slot that never receives an
					// ad still blocks other wrappers for the interval.
					LAST_DISPLAYED = now;
					// The context must be an Activity; otherwise the cast throws, the catch logs
					// it, and no ad is added.
					AswAdLayout adLayout = new AswAdLayout((Activity) context);
					adLayout.setActivity((Activity) context);
					adLayout.setBackgroundResource(R.color.activity_background);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER;
					addView(adLayout, layoutParams);
					adLayout.setListener(new AswAdListener() {
						public void onAdNetworkSwitched(int adNetworkId) {
						}

						public void onAdReceived(int adNetworkId) {
							AdWrapper.this.setVisibility(View.VISIBLE);
						}

						public void onNoAdNetworksToSwitchTo() {
						}

						public void onAdFailedToLoad(int adNetworkId) {
						}

						public void onAdClicked(int adNetworkId) {
						}
					});
				}
			}
		} catch (Throwable t) {
			Utils.log(t);
		}
	}

}
