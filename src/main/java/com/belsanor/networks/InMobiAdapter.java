/*
 * Plugs InMobi banner ads into the network adapter framework. start builds an IMAdView from the
 * Activity, a fixed size code and the network API key, then sets the SDK log level. It registers
 * this object as the view's IMAdListener and wraps the view for the base class. InMobi callbacks
 * become received, failed and clicked dispatches with the inherited networkContext.
 * FakeAttributeSet repeats the attribute wrapper used by the AdMob adapter.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.inmobi.androidsdk.IMSDKUtil;
import com.belsanor.api.AdNetworkContext;
import com.belsanor.util.LogUtil;

/**
 * Wrapper for InMobi Ads.
 */
public class InMobiAdapter extends NetworkAdapter implements IMAdListener {
	

	/**
	 * Loads the IMAdView class reflectively to detect the SDK. Any Exception from the lookup
	 * yields false instead of propagating.
	 */
	protected final boolean isSdkAvailable() {
		try {
			Class.forName("com.inmobi.androidsdk.IMAdView");
			return true;
		} catch (final Exception ex) {
			return false;
		}
	}

	/**
	 * Wraps an optional real AttributeSet. With a null wrapped set, each lookup falls back to the
	 * caller's default, or to 0 or null where none is taken.
	 */
	public final class FakeAttributeSet implements AttributeSet {

		final AttributeSet attrs;
		final AdNetworkContext smartContext;

		protected FakeAttributeSet(final AttributeSet inAttrs, final AdNetworkContext inSmartContext) {
			super();
			attrs = inAttrs;
			smartContext = inSmartContext;
		}

		public final boolean getAttributeBooleanValue(final int index, final boolean defaultValue) {
			return attrs != null ? attrs.getAttributeBooleanValue(index, defaultValue) : defaultValue;
		}

		public final boolean getAttributeBooleanValue(final String namespace,
				final String attribute, final boolean defaultValue) {
			return attrs != null ? attrs.getAttributeBooleanValue(namespace, attribute,
					defaultValue) : defaultValue;
		}

		public int getAttributeCount() {
			return attrs != null ? attrs.getAttributeCount() : 0;
		}

		public float getAttributeFloatValue(final int index, final float defaultValue) {
			return attrs != null ? attrs.getAttributeFloatValue(index, defaultValue) : defaultValue;
		}

		public float getAttributeFloatValue(final String namespace, final String attribute,
				final float defaultValue) {
			return attrs != null ? attrs.getAttributeFloatValue(namespace, attribute,
					defaultValue) : defaultValue;
		}

		public int getAttributeIntValue(final int index, final int defaultValue) {
			return attrs != null ? attrs.getAttributeIntValue(index, defaultValue) : defaultValue;
		}

		public int getAttributeIntValue(final String namespace, final String attribute,
				final int defaultValue) {
			// adSize always answers 1, whatever the wrapped set holds. attribute is dereferenced
			// first, so a null name throws.
			if (attribute.equalsIgnoreCase("adSize")) {
				LogUtil.debug("com.belsanor", this.getClass(), "getAttributeIntValue", "adSize=1");
				return 1;
			}
			return attrs != null ? attrs.getAttributeIntValue(namespace, attribute, defaultValue)
					: defaultValue;
		}

		public int getAttributeListValue(final int index, final String[] options,
				final int defaultValue) {
			return attrs != null ? attrs.getAttributeListValue(index, options, defaultValue) : defaultValue;
		}

		public int getAttributeListValue(final String namespace, final String attribute,
				final String[] options, final int defaultValue) {
			return attrs != null ? attrs.getAttributeListValue(namespace, attribute, options, defaultValue) : defaultValue;
		}

		public String getAttributeName(final int index) {
			return attrs != null ? attrs.getAttributeName(index) : null;
		}

		public int getAttributeNameResource(final int index) {
			return attrs != null ? attrs.getAttributeNameResource(index) : 0;
		}

		public int getAttributeResourceValue(final int index, final int defaultValue) {
			return attrs != null ? attrs.getAttributeResourceValue(index, defaultValue) : defaultValue;
		}

		public int getAttributeResourceValue(final String namespace, final String attribute,
				final int defaultValue) {
			return attrs != null ? attrs.getAttributeResourceValue(
					namespace, attribute, defaultValue) : defaultValue;
		}

		public int getAttributeUnsignedIntValue(final int index, final int defaultValue) {
			return attrs != null ? attrs.getAttributeUnsignedIntValue(index,
					defaultValue) : defaultValue;
		}

		public int getAttributeUnsignedIntValue(final String namespace, final String attribute,
				final int defaultValue) {
			return attrs != null ? attrs.getAttributeUnsignedIntValue(
					namespace, attribute, defaultValue) : defaultValue;
		}

		public String getAttributeValue(final int index) {
			return attrs != null ? attrs.getAttributeValue(index) : null;
		}

		public String getAttributeValue(final String namespace, final String name) {
			// adUnitId is answered with the network API key from the captured context instead of
			// the wrapped set. name must not be null.
			if (name.equalsIgnoreCase("adUnitId")) {
				return smartContext.getNetworkApikey();
			}
			return attrs != null ? attrs.getAttributeValue(namespace, name) : null;
		}

		public String getClassAttribute() {
			return attrs != null ? attrs.getClassAttribute() : null;
		}

		public String getIdAttribute() {
			return attrs != null ? attrs.getIdAttribute() : null;
		}

		public int getIdAttributeResourceValue(final int defaultValue) {
			return attrs != null ? attrs.getIdAttributeResourceValue(defaultValue) : defaultValue;
		}

		public String getPositionDescription() {
			return attrs != null ? attrs.getPositionDescription() : null;
		}

		public int getStyleAttribute() {
			return attrs != null ? attrs.getStyleAttribute() : 0;
		}

	}
	
	/**
	 * Only baseContext is passed to IMAdView here. context and attrs are not consulted, so the
	 * view is built from whatever Activity the caller supplies.
	 */
	@Override
	public final void start(final Activity baseContext, final Context context, final AttributeSet attrs) {
		final AdNetworkContext smartContext = getNetworkContext();
		final String apikey = smartContext.getNetworkApikey();
		// The size code is passed as a literal alongside the API key taken from the network
		// context.
		final com.inmobi.androidsdk.IMAdView adView = new com.inmobi.androidsdk.IMAdView(baseContext, 15, apikey);
		// set the log level
		IMSDKUtil.setLogLevel(1);
		final IMAdRequest imAdRequest = new IMAdRequest();
		imAdRequest.setTestMode(false);
		// Registering this object routes the IMAdListener callbacks below into the base class
		// dispatch methods.
		adView.setIMAdListener(this);
		
		setWrappedAdView(new StdWrappedAdView(adView));
	}

	/**
	 * A completed request is reported as a received ad.
	 */
	public void onAdRequestCompleted(final com.inmobi.androidsdk.IMAdView adView) {
		dispatchOnAdReceived(networkContext);
	}

	/**
	 * Every failure is reported the same way; errorCode is not examined.
	 */
	public void onAdRequestFailed(final com.inmobi.androidsdk.IMAdView adView, final IMAdRequest.ErrorCode errorCode) {
		dispatchOnAdFailedToLoad(networkContext);
	}

	/**
	 * Showing and dismissing the ad screen trigger no dispatch.
	 */
	public void onDismissAdScreen(com.inmobi.androidsdk.IMAdView arg0) {
	}

	/**
	 * Leaving the application is treated as the ad being clicked.
	 */
	public void onLeaveApplication(com.inmobi.androidsdk.IMAdView arg0) {
		dispatchOnAdClicked(networkContext);	
	}

	public void onShowAdScreen(com.inmobi.androidsdk.IMAdView arg0) {
	}
}
