/*
 * Shows one ad at a time inside this frame layout, choosing between live ad networks and a locally
 * cached ad. When the window becomes visible, start picks live mode if the device has connectivity
 * and cached mode otherwise. Live mode walks the NetworkAdapterIterator supplied by
 * NetworkAdapterProvider, starting each adapter and showing its view, and a failed load advances
 * to the next network. Cached mode displays the stored AdItem and reschedules itself every 30
 * seconds through cachedModeHandler, which retries start while the view is visible. Adapter
 * callbacks upload feedback on background threads when online and pass network ids to the optional
 * AswAdListener.
 */
package com.belsanor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belsanor.aditem.AdItem;
import com.belsanor.api.AdNetworkContext;
import com.belsanor.api.AddienceApi;
import com.belsanor.networks.NetworkAdapter;
import com.belsanor.networks.UnknownNetworkAdapterException;
import com.belsanor.parameter.AddienceConnectivity;
import com.belsanor.parameter.AddienceStaticInit;
import com.belsanor.parameter.ApiKeyParameters;
import com.belsanor.util.TheUncaughtExceptionHandler;

import java.util.NoSuchElementException;

public final class AswAdLayout extends FrameLayout {

	/* ***** CLASS */ 

	private static AdNetworkContext currentNetwork = null;

	/* ***** INSTANCE  */ 

	private NetworkAdapterIterator networkIterator = null;
	/**
	 * Zero until nextAdNetwork first starts an adapter; while it is zero, feedback reports a
	 * duration of 0 instead of an elapsed time.
	 */
	private long timeCurrentNetworkChosenAt = 0;
	/**
	 * Set only through setActivity and passed to each adapter's start call; it stays null if
	 * setActivity is never called, including when the Activity constructor is used.
	 */
	private Activity activity = null;
	/**
	 * Kept from construction so every adapter started later receives the same XML attributes.
	 */
	private AttributeSet attrs = null;
	private AswAdListener listener = null;
	
	/**
	 * Created with the constructing thread's looper, so the delayed retry from enterCachedMode
	 * runs on that thread. It fetches the iterator if none has arrived yet, then calls start,
	 * which picks live or cached mode again; cached mode schedules another message, giving a
	 * 30-second poll while offline or without networks.
	 */
	private final Handler cachedModeHandler = new Handler() {
		public final void handleMessage(Message msg) {
			if(networkIterator == null) {
				networkIterator = networkAdapterProvider.getNetworkAdapterIterator();
			}
			// A view hidden by its own visibility flag ends the retry loop here, because only
			// enterCachedMode schedules the next message.
			if(getVisibility() == View.VISIBLE) { // this is NOT the same as AswAdLayout.this.isShown()
				start();
			}
		};
	};
	
	/**
	 * Registered only while the window is visible. A new list replaces the iterator only when it
	 * holds at least one context, and then moves straight to its first network; an invalid key
	 * drops the iterator and shows red text in place of any ad.
	 */
	private final NetworkAdapterProvider.NetworkAdapterProviderListener networkProviderListener = new NetworkAdapterProvider.NetworkAdapterProviderListener() {

		@Override
		public final Context provideContext() {
			return AswAdLayout.this.getContext();
		}

		@Override
		public final void onNewAdNetworkList() {
			NetworkAdapterIterator iter = networkAdapterProvider.getNetworkAdapterIterator();
			if(iter != null && iter.size() > 0) {
				networkIterator = iter;
				nextAdNetwork();
			}
		}

		@Override
		public final void onInvalidApiKey() {
			networkIterator = null;
			
			TextView view = new TextView(getContext());
			view.setTextColor(Color.RED);
			view.setText("You used an invalid api key");
			
			switchInternalView(view);
		}

	};
	

	
	public final void setApiKey(String apiKey) {
		ApiKeyParameters.setApiKey(apiKey);
	}
	
	
	/**
	 * Receives load, receive and click events from the running adapter; each handler takes the
	 * network id from the given context, falling back to the iterator's current id when the
	 * context is null.
	 */
	private final NetworkAdapter.NetworkAdapterListener networkAdapterListener = new NetworkAdapter.NetworkAdapterListener() {
		
		@Override
		public final void onAdFailedToLoad(AdNetworkContext networkContext) {
			final int adNetworkId;
			if(networkContext == null) {
				// With no iterator no id is known, so the failure is neither uploaded nor
				// reported; nextAdNetwork then falls into cached mode because the iterator is
				// null.
				if(networkIterator == null) {
					nextAdNetwork();
					return;
				}
				adNetworkId = networkIterator.currentNetworkId();
			} else {
				adNetworkId = networkContext.getNetworkId();
			}
			
			// Time from adapter start to this event: an adapter started at 10,000 ms that fails at
			// 12,500 ms reports 2,500.
			final long durationMillis;
			if(timeCurrentNetworkChosenAt > 0) { // 'timeCurrentNetworkChosenAt' is set, when a new Adnetwork is used
				durationMillis = System.currentTimeMillis() - timeCurrentNetworkChosenAt;
			} else {
				durationMillis = 0;
			}

			// The upload runs on its own non-daemon thread so the callback does not wait for it;
			// when offline the event is dropped rather than queued.
			if(AddienceConnectivity.isInternetAvailable(getContext()) == true) {
				
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						AddienceApi.uploadAdNetworkFeedback(getContext(), adNetworkId, "adreqfail", durationMillis);					
					}
				});
				t.setName("adreqfailevent");
				t.setDaemon(false);
				t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
				t.start();
			}
			
			if(listener != null) {
				listener.onAdFailedToLoad(adNetworkId);
			}
			
			// Advancing only on failure keeps a network that loads successfully on screen until it
			// fails or a new list arrives.
			nextAdNetwork(); // Try the next adnetwork
		}

		@Override
		public final void onAdReceived(AdNetworkContext networkContext) {

			final int adNetworkId;
			if(networkContext != null) {
				adNetworkId = networkContext.getNetworkId();
			} else {
				// Unlike a failure, a success with no known network is ignored entirely, the
				// listener included.
				if(networkIterator == null) {
					return;
				}
				adNetworkId = networkIterator.currentNetworkId();
			}

			final long durationMillis;
			if(timeCurrentNetworkChosenAt > 0) { // 'timeCurrentNetworkChosenAt' is set, when a new Adnetwork is used
				durationMillis = System.currentTimeMillis() - timeCurrentNetworkChosenAt;
			} else {
				durationMillis = 0;
			}

			if(AddienceConnectivity.isInternetAvailable(getContext()) == true) {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						AddienceApi.uploadAdNetworkFeedback(getContext(), adNetworkId, "adrecv", durationMillis);					
					}
				});
				t.setName("adrecvevent");
				t.setDaemon(false);
				t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
				t.start();
			}
			
			if(listener != null) {
				listener.onAdReceived(adNetworkId);
			}
		}

		@Override
		public final void onAdClicked(AdNetworkContext networkContext) {
			
			final int adNetworkId;
			if(networkContext != null) {
				adNetworkId = networkContext.getNetworkId();
			} else {
				if(networkIterator == null) {
					return;
				}
				adNetworkId = networkIterator.currentNetworkId();
			}
			
			if(AddienceConnectivity.isInternetAvailable(getContext()) == true) {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// Clicks carry no duration, so 0 is sent.
						AddienceApi.uploadAdNetworkFeedback(getContext(), adNetworkId, "adclick", 0);					
					}
				});
				t.setName("clickevent");
				t.setDaemon(false);
				t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
				t.start();
			}
			
			if(listener != null) {
				listener.onAdClicked(adNetworkId);
			}
		}
	};

	
	/**
	 * Obtained in the constructor; it delivers network lists and key errors to
	 * networkProviderListener.
	 */
	private final NetworkAdapterProvider networkAdapterProvider;
	
	public AswAdLayout(Activity activity) {
		this(activity, null);
	}
	
	/**
	 * Static initialization failures are swallowed so the view can still be built. The API key is
	 * then read from the application's manifest meta-data; a blank value such as two spaces trims
	 * to empty and leaves any key set earlier untouched.
	 */
	public AswAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.attrs = attrs;
		
		try {
			AddienceStaticInit.initialize(context);
		} catch (Exception e) { }
		
		networkAdapterProvider = NetworkAdapterProvider.getInstance(context);
		
		// Try to set the ApiKey from the AndroidManifest file
		String apiKey = null;
		try {
			String packageName = getContext().getPackageName();
			// GET_META_DATA is needed for metaData to be filled in at all.
			ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;

			if(bundle != null && bundle.size() != 0) {
				
				apiKey = bundle.getString("com.sensenetworks.apikey");
				
				if(apiKey != null) {
					apiKey = apiKey.trim();
					if(apiKey.length() == 0) {
						apiKey = null;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) { }
		
		if(apiKey != null) {
			setApiKey(apiKey);
		}
	}

	/**
	 * Only the first non-null activity is kept; later calls are ignored.
	 */
	public final void setActivity(Activity activity) {
		if(this.activity == null) {
			this.activity = activity;
		}
	}
	
	/**
	 * Ties the provider subscription to window visibility so network lists are acted on only while
	 * the ad can be seen; becoming visible also requests an ad at once.
	 */
	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		switch(visibility) {
			case View.VISIBLE: {
				if(networkAdapterProvider != null) {
					networkAdapterProvider.addListener(networkProviderListener);
				}
				start();
				break;
			}
			case View.INVISIBLE:
			case View.GONE: {
				if(networkAdapterProvider != null) {
					networkAdapterProvider.removeListener(networkProviderListener);
				}
				stop();
				break;
			}
		}

	}

	private final void stop() {

	}

	private final void start() {

		// Check if the is connection is available, if so, enter LIVE Mode
		// Otherwise, enter CACHED mode
		if(AddienceConnectivity.isInternetAvailable(getContext()) == true) {
			enterLiveMode();
		} else {
			enterCachedMode();
		}
	}

	
	/**
	 * getAd is called only for its side effect of starting a download when the cache is empty or
	 * expired, so an offline fallback is ready. Without an iterator nothing is shown here; a later
	 * onNewAdNetworkList supplies one.
	 */
	private final void enterLiveMode() {
		CachedAdDealer.getAd(getContext());

		if(networkIterator != null) {
			nextAdNetwork();			
		}
	}

	/**
	 * A null cached item leaves the current view in place, but the retry is scheduled regardless.
	 */
	private final void enterCachedMode() {
		final AdItem adItem = CachedAdDealer.getAd(getContext());

		if(adItem != null) {
			View adView = adItem.getView(getContext());

			adView.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View v) {
					// Clicks on cached ads are reported under NETWORK_ADDIENCE with the current
					// API key before the item runs its own click action.
					final NetworkAdapter.NetworkAdapterListener networkListener = networkAdapterListener;
					if(networkListener != null) {
						networkListener.onAdClicked(new AdNetworkContext(AswAdListener.NETWORK_ADDIENCE, ApiKeyParameters.getApiKey()));
					}
					
					adItem.handleOnClick(getContext());
				}
			});

			// The view is added and it should be displayed.
			// The user will click on this view. This will trigger the adItem behaviour.
			switchInternalView(adView);
		}

		currentNetwork = null; // we are not using a network

		// Clearing pending messages first keeps a single retry outstanding: two calls 10 seconds
		// apart leave one retry, due 30 seconds after the second.
		cachedModeHandler.removeMessages(0);
		cachedModeHandler.sendEmptyMessageDelayed(0, 30 * 1000L); // Do this again in 30 seconds
	}

	/**
	 * Public so callers can skip the current network. Each step needs an iterator with a remaining
	 * element and connectivity; otherwise the view drops to cached mode.
	 */
	public final void nextAdNetwork() {

		if(networkIterator != null && networkIterator.hasNext()) {
			// Code path, when we have networks, that can be switched to
			
			if(!AddienceConnectivity.isInternetAvailable(getContext())) {
				// Go to the CACHED Mode
				enterCachedMode();
			} else {
				try {
					NetworkAdapter network = networkIterator.next();
					// Thrown so a null adapter is handled like any other start error below and
					// skipped.
					if(network == null) {
						throw new RuntimeException("Received <null> network adapter from iterator");
					}
					// The listener hears of the switch before the adapter starts, and the
					// timestamp is taken after start and setListener, so durations count from when
					// start returns.
					currentNetwork = network.getNetworkContext();
					if(listener != null) {
						listener.onAdNetworkSwitched(network.getNetworkId());
					}
					network.start(activity, getContext(), attrs);
					network.setListener(networkAdapterListener);
					timeCurrentNetworkChosenAt = System.currentTimeMillis();
					showNetworkAdapter(network);
				} catch(NoSuchElementException e) {
					// The iterator throws this when it has run out.
					enterCachedMode();
				} catch(Exception e) {
					// Any other failure moves on to the following network, recursing until one
					// starts or the iterator runs out.
					nextAdNetwork();
				}
			}
		} else {
			// Code to path, when we do not have any networks available, that can be switched to
			
			enterCachedMode();
		}
	}

	/**
	 * Padding is zeroed before the view is attached, and the adapter is told it is shown only once
	 * the view is in the layout; a null ad view leaves the old content on screen.
	 */
	private final void showNetworkAdapter(NetworkAdapter networkAdapter) {
		if(networkAdapter != null) {
			NetworkAdapter.WrappedAdView wrappedAdView = networkAdapter.getWrappedAdView();
			View v = wrappedAdView.getAdView();
			if(v != null) {
				v.setPadding(0, 0, 0, 0);
				switchInternalView(v);
				wrappedAdView.onAdViewShown();
			}
		}
	}

	/**
	 * Replaces the whole content with v; if v still belongs to another FrameLayout, that parent is
	 * asked to lay out again before v is added here.
	 */
	private final void switchInternalView(View v) {
		removeAllViews();
		ViewParent vp = v.getParent();
		if(vp != null && FrameLayout.class.isAssignableFrom(vp.getClass())) {
			FrameLayout fl = (FrameLayout) vp;
			fl.forceLayout();
		}
		addView(v);
	}

	
	@Override
	public final String toString() {
		return super.toString();
	}
	
	public final void setListener(AswAdListener listener) {
		this.listener = listener;
	}

	
	/* ***** STATIC INTERFACE  */

	public static final String getNetworkName(int adNetworkId) throws UnknownNetworkAdapterException {
		// Rewraps the lookup failure so the message names the id that was asked for.
		try {
			return NetworkAdapter.getNetworkName(adNetworkId);
		} catch(UnknownNetworkAdapterException e) {
			throw new UnknownNetworkAdapterException("Unknown network ID '" + adNetworkId + "'");
		}
	}

	
	// Static version of "optOut" method
	public static final void userOptOutFromRecommendation() {

		// The static opt methods pass a null context, while the instance versions pass this view's
		// context; all run on a non-daemon thread named useropt and return without waiting for the
		// request.
		Thread t = new Thread(new Runnable() {
			public void run() {
				AddienceApi.sendOptInOutAction(null, "optout");
			}
		});

		t.setName("useropt");
		t.setDaemon(false);
		t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
		t.start();
	}

	// Instance version of "userOptOutFromRecommendation" method
	public final void optOut() {

		Thread t = new Thread(new Runnable() {
			public void run() {
				AddienceApi.sendOptInOutAction(getContext(), "optout");
			}
		});

		t.setName("useropt");
		t.setDaemon(false);
		t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
		t.start();
	}

	// Static version of "optin" method
	public static final void userOptInToRecommendation() {

		Thread t = new Thread(new Runnable() {
			public void run() {
				AddienceApi.sendOptInOutAction(null, "optin");
			}
		});

		t.setName("useropt");
		t.setDaemon(false);
		t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
		t.start();
	}

	// Instance version of "userOptInToRecommendation" method
	public final void optIn() {

		Thread t = new Thread(new Runnable() {
			public void run() {
				AddienceApi.sendOptInOutAction(getContext(), "optin");
			}
		});

		t.setName("useropt");
		t.setDaemon(false);
		t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
		t.start();
	}

	
	/**
	 * Ask the server to delete all the data belonging to the current user
	 * 
	 * This method runs asynchronously.
	 */
	public static final void userDemandToDeleteHisData() {

		Thread t = new Thread(new Runnable() {
			public void run() {
				AddienceApi.sendOptInOutAction(null, "delete");
			}
		});

		t.setName("useropt");
		t.setDaemon(false);
		t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
		t.start();
	}

	/**
	 * Ask the server to delete all the data belonging to the current user
	 * 
	 * This method runs asynchronously.
	 */
	public final void deleteUserData() {

		Thread t = new Thread(new Runnable() {
			public void run() {

				// Unlike the static delete, this goes through deleteUserData rather than
				// sendOptInOutAction.
				AddienceApi.deleteUserData(getContext(), -1, "delete", 0);
			}
		});
		t.setName("useropt");
		t.setDaemon(false);
		t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
		t.start();
	}
	
	public final String getProfileUrl() {
		// Runs on the caller's thread, unlike the opt and delete requests.
		return AddienceApi.getProfileURL(getContext());
	}
	
	public static final String getProfileUrl(Context context) {
		return AddienceApi.getProfileURL(context);
	}
}
