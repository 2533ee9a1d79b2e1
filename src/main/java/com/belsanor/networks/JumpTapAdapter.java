/*
 * Plugs JumpTap ads into the network adapter framework. start splits the network API key into
 * publisher, site and spot IDs and fills widget settings with them and the context's age, gender
 * and income bracket. It then builds a JtAdView and wraps it. JumpTap callbacks become received,
 * failed and clicked dispatches. Clicks are caught by a click listener that each new ad installs
 * on the widget.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;
import com.belsanor.api.AdNetworkContext;
import com.belsanor.util.LogUtil;

public class JumpTapAdapter extends NetworkAdapter implements JtAdViewListener {

	/**
	 * Detects the SDK by loading JtAdView reflectively. An Exception from the lookup yields false.
	 */
	protected final boolean isSdkAvailable() {
		try {
			Class.forName("com.jumptap.adtag.JtAdView");
			return true;
		} catch (final Exception ex) {
		}
		return false;
	}


	public final void start(final Activity baseContext, final Context context, final AttributeSet attrs) {
		final AdNetworkContext smartContext = getNetworkContext();
		// The API key holds publisher, site and spot IDs separated by '~'
		final String[] keys = smartContext.getNetworkApikey().split("~");
		
		final JtAdWidgetSettings widgetSettings = JtAdWidgetSettingsFactory.createWidgetSettings();
		
		// The key must contain a non-separator character. Otherwise split drops the trailing empty
		// strings, returns an empty array and keys[0] throws. For example "p~s" sets publisher p
		// and site s and leaves the spot unset.
		widgetSettings.setPublisherId(keys[0]);
		if (keys.length > 1) {
			widgetSettings.setSiteId(keys[1]);
		}
		if (keys.length > 2) {
			widgetSettings.setSpotId(keys[2]);
		}
		if (smartContext.hasAge()) {
			widgetSettings.setAge(smartContext.getAge());
		}
		if (smartContext.hasGender()) {
			// Only the exact string male maps to m. Any other value, including Male, maps to f.
			if (smartContext.getGender().equals("male")) {
				widgetSettings.setGender("m");
			} else {
				widgetSettings.setGender("f");
			}
		}
		if (smartContext.hasIncome()) {
			try {
				final int income = Integer.parseInt(smartContext.getIncome());
				// Each upper bound is inclusive and brackets are tried in ascending order. For
				// example 45000 fails the checks up to 39999, passes 49999 and sets 040_050. A
				// negative income lands in 000_015.
				if (income <= 14999) {
				    widgetSettings.setHHI("000_015");
				} else if (income <= 19999) {
				    widgetSettings.setHHI("015_020");
				} else if (income <= 29999) {
				    widgetSettings.setHHI("020_030");
				} else if (income <= 39999) {
				    widgetSettings.setHHI("030_040");
				} else if (income <= 49999) {
				    widgetSettings.setHHI("040_050");
				} else if (income <= 74999) {
				    widgetSettings.setHHI("050_075");
				} else if (income <= 99999) {
				    widgetSettings.setHHI("075_100");
				} else if (income <= 124999) {
				    widgetSettings.setHHI("100_125");
				} else if (income <= 149999) {
				    widgetSettings.setHHI("125_150");
				} else {
				    widgetSettings.setHHI("150_OVER");
				}
			} catch (final NumberFormatException ex) {
			}
		}
		// Without an Activity, the application context is used, not the passed Context itself.
		JtAdView adView = null;
		try {
			if (baseContext != null) {
				adView = new JtAdView(baseContext, widgetSettings);
			} else {
				adView = new JtAdView(context.getApplicationContext(), widgetSettings);
			}
			adView.setAdViewListener(this);
			setWrappedAdView(new StdWrappedAdView(adView));
		} catch (final JtException ex) {
			// On JtException the error is logged and no wrapped view is set, so no ad view is
			// registered with the base class for this start.
			final String message = "Error creating JumpTap AdView";
			LogUtil.error("com.belsanor", this.getClass(), "createAdView", message, ex);
		}
	}

	/**
	 * Errors are reported as failed loads regardless of errorCode.
	 */
	public final void onAdError(final JtAdView widget, final int widgetId, final int errorCode) {
		dispatchOnAdFailedToLoad(networkContext);
	}

	public final void onFocusChange(final JtAdView widget, final int widgetId, final boolean hasFocus) {
	}

	public void onInterstitialDismissed(JtAdView widget, int widgetId) {
	}

	/**
	 * Each new ad installs a fresh click listener, replacing any earlier one on the widget. Clicks
	 * are therefore reported only once an ad has arrived.
	 */
	public final void onNewAd(final JtAdView widget, final int widgetId, final String responseContent) {
		widget.setOnClickListener(new View.OnClickListener() {
		    public final void onClick(View v) {
		        onAdClicked(widget,widgetId,responseContent);
		    }
		});
		dispatchOnAdReceived(networkContext);
	}

	/**
	 * The widget, ID and response content are accepted but only networkContext is dispatched.
	 */
	private final void onAdClicked(final JtAdView widget, final int widgetId, final String responseContent) {
		dispatchOnAdClicked(networkContext);
	}

	/**
	 * Finding no ad is reported the same way as an error.
	 */
	public void onNoAdFound(JtAdView widget, int widgetId) {
		dispatchOnAdFailedToLoad(networkContext);
	}


	public void onBeginAdInteraction(JtAdView widget, int widgetId) {
	}


	public void onEndAdInteraction(JtAdView widget, int widgetId) {
	}


	public void onHide(JtAdView widget, int widgetId) {
	}
}
