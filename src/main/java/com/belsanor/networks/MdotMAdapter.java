/*
 * Plugs MdotM ads into the network adapter framework. start registers the network API key as the
 * publisher ID and reports the mediation layer name and version through static MdotMManager
 * setters. It then builds an MdotMView from the Activity or, without one, the Context, with this
 * object as listener, and wraps the view. Successful and failed requests and fakeOnClick are
 * forwarded to the base class dispatch methods with the inherited networkContext.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mdotm.android.ads.MdotMManager;
import com.mdotm.android.ads.MdotMView;
import com.belsanor.api.AdNetworkContext;

/**
 * Wrapper for mdotm Ads.
 */
public class MdotMAdapter extends NetworkAdapter implements MdotMView.MdotMActionListener {
	
	/** Mediation layer name reported to MdotM. */
	private static final String ADWHIRL = "AdWhirl SDK";
	/** Mediation layer version reported to MdotM. */
	private static final int VERSION = 262;

	/**
	 * The SDK is detected by loading MdotMManager reflectively. An Exception from the lookup
	 * yields false.
	 */
	protected final boolean isSdkAvailable() {
		try {
			Class.forName("com.mdotm.android.ads.MdotMManager");
			return true;
		} catch (final Exception ex) {
		}
		return false;
	}


	public final void start(final Activity baseContext, final Context context, final AttributeSet attrs) {
		final AdNetworkContext smartContext = getNetworkContext();
		final String apikey = smartContext.getNetworkApikey();
		MdotMManager.setPublisherId(apikey);
		
		MdotMManager.setMediationLayerName(ADWHIRL);
		MdotMManager.setMediationLayerVersion(VERSION);
		
		final MdotMView m_ad;
		if (baseContext != null) {
			m_ad= new MdotMView(baseContext, this);
		} else {
			m_ad= new MdotMView(context, this);
		}
		m_ad.setListener(this);
		
		setWrappedAdView(new StdWrappedAdView(m_ad));
	}

	public final void adRequestCompletedSuccessfully(final MdotMView arg0) {
		dispatchOnAdReceived(networkContext);
	}

	public final void adRequestFailed(final MdotMView arg0) {
		dispatchOnAdFailedToLoad(networkContext);
	}

   public final void fakeOnClick(final View ad) {
    	dispatchOnAdClicked(networkContext);
    }
}
