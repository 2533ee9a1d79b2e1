/*
 * Shows ads through the AdLayout view from this library. start creates an AdLayout from the
 * Activity when one is given, or from the Context with null attributes otherwise. It then
 * registers the listener and wraps the view. The listener forwards failed, received and clicked
 * events to the base class dispatch methods with the inherited networkContext.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.belsanor.AdLayout;

public final class AddienceAdapter extends NetworkAdapter {

	private final AdLayout.BelsaNorListener listener = new AdLayout.BelsaNorListener() {

	        public void onAdRequestFailed() {
	            dispatchOnAdFailedToLoad(networkContext);
	        }

	        public void onAdReceived() {
	        	myOnAdReceived();
	        }

	        public void onAdClicked() {
	        	myOnAdClicked();
	        }
	};

	/**
	 * No reflective check is made because AdLayout is imported directly here.
	 */
	protected final boolean isSdkAvailable() {
		return true;
	}

	public final void start(final Activity baseContext, final Context context,
			final AttributeSet attrs) {
		getNetworkContext();
        AdLayout adView;
        if (baseContext != null) {
        	adView = new AdLayout(baseContext);
        } else {
        	adView = new AdLayout(context, null);
        }
        adView.setListener(listener);
        setWrappedAdView(new StdWrappedAdView(adView));
	}


    private final void myOnAdReceived() {
        dispatchOnAdReceived(networkContext);
    }

    private final void myOnAdClicked() {
        dispatchOnAdClicked(networkContext);
    }
}
