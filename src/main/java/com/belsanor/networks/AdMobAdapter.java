/*
 * Plugs AdMob banner ads into the network adapter framework. start builds an AdView, makes this
 * object its listener, loads one ad request and hands the view to setWrappedAdView. With no
 * Activity, the view is built from the caller's Context and a FakeAttributeSet. That set forces
 * adSize to 1, answers adUnitId with the network API key and passes every other lookup to the
 * supplied attributes. AdMob callbacks become the base class's received, failed and clicked
 * dispatches, each carrying the inherited networkContext.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.belsanor.api.AdNetworkContext;
import com.belsanor.util.LogUtil;

import java.util.Calendar;

public class AdMobAdapter extends NetworkAdapter implements AdListener {

    public AdMobAdapter() {
		super();
	}

	/**
	 * Checks for the AdMob SDK by loading its AdView class reflectively. Any Exception from that
	 * lookup, such as ClassNotFoundException, is swallowed and turned into false.
	 */
	protected final boolean isSdkAvailable() {
		try {
			Class.forName("com.google.ads.AdView");
			return true;
		} catch (final Exception ex) {
		}
		return false;
	}

	/**
	 * AttributeSet that wraps an optional real set. When the wrapped set is null, every lookup
	 * returns the caller's default, or 0 or null where no default is taken. This lets an AdView be
	 * built in code without XML attributes.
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
			// Any adSize lookup answers 1 in any namespace or letter case, even when the wrapped
			// set has its own value. Here attribute is dereferenced before the null check on
			// attrs, so it must not be null.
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
			// adUnitId is taken from the network context's API key rather than the wrapped set, so
			// the key configured for this network reaches the AdView. name must not be null.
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
	 * baseContext chooses the constructor. When it is null, the Context is used with the fake
	 * attribute set. Otherwise the view is a fixed BANNER size and gets the API key directly.
	 */
	public final void start(final Activity baseContext, final Context context,
			final AttributeSet attrs) {
		final AdNetworkContext smartContext = getNetworkContext();
		final String apikey = smartContext.getNetworkApikey();
		AdView adView;
		if (baseContext == null) {
			adView = new AdView(context, new FakeAttributeSet(attrs, smartContext));
		} else {
			adView = new AdView(baseContext, AdSize.BANNER, apikey);
		}
		// The listener is registered before loadAd, so callbacks for this request reach the
		// dispatch methods below.
		adView.setAdListener(this);
		final AdRequest adRequest = new AdRequest();
		if (smartContext.hasKeywords()) {
			final String keywords = smartContext.getKeywords();
		}
		if (smartContext.hasAge()) {
			try {
				final Calendar cal = Calendar.getInstance();
				final int calYear = cal.get(Calendar.YEAR);
				final int age = Integer.parseInt(smartContext.getAge());
				final int birthYear = calYear - age;
			} catch (final NumberFormatException ex) {
			}
		}
		if (smartContext.hasGender()) {
			final boolean genderIsMale = smartContext.getGender().equals("male");
		}
		// Location is copied onto the request only when the context reports one.
		if (smartContext.hasLocation()) {
			final Location adLocation = smartContext.getLocation();
			adRequest.setLocation(adLocation);
		}
		adView.loadAd(adRequest);
		// The view is wrapped after loading has started, so the base class receives a view whose
		// request is already under way.
		setWrappedAdView(new StdWrappedAdView(adView));
	}

    public final void onDismissScreen(Ad arg0) {
    }

    /**
     * A failed request is forwarded through the base class, with networkContext identifying this
     * network.
     */
    public final void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
            dispatchOnAdFailedToLoad(networkContext);
            
    }

    /**
     * Leaving the application is the only AdMob event reported as a click.
     */
    public final void onLeaveApplication(Ad arg0) {
            dispatchOnAdClicked(networkContext);
            
    }

    /**
     * Opening and dismissing the ad's screen trigger no dispatch.
     */
    public final void onPresentScreen(Ad arg0) {
    }

    /**
     * A received ad is forwarded with the same networkContext as failures and clicks.
     */
    public final void onReceiveAd(Ad arg0) {
            dispatchOnAdReceived(networkContext);
            
    }

}
