/*
 * A FrameLayout that shows the ad item shared through AdDealer. Its constructor sets up the SDK
 * and, if no API key is set yet, reads one from the application's manifest meta-data. When the
 * window becomes visible, the view subscribes to the dealer and shows any cached ad; when it is
 * hidden, the view unsubscribes. Later dealer results arrive through the inner subscriber, which
 * swaps the child view and informs the optional listener.
 */
package com.belsanor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.belsanor.aditem.AdItem;
import com.belsanor.api.AddienceApi;
import com.belsanor.parameter.AddienceStaticInit;
import com.belsanor.parameter.ApiKeyParameters;
import com.belsanor.util.LogUtil;

public final class AdLayout extends FrameLayout {

	public interface BelsaNorListener {
		public void onAdReceived();

		public void onAdRequestFailed();

		public void onAdClicked();
	}

	private BelsaNorListener listener = null;

	private String adSubscriberId = null;
	private final MyAdDealerSubscriber adDealerSubscriber = new MyAdDealerSubscriber();

	public AdLayout(Activity activity) {
		this(activity, null);
	}

	/**
	 * Both constructors lead here. Errors during SDK setup are only logged and do not stop the
	 * view from being built.
	 */
	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// bootstrap Addience SDK
		try {
			AddienceStaticInit.initialize(context);
		} catch (Exception e) {
			LogUtil.error(getClass(), "Constructor", "Error initializing Addience SDK", e);
		}

		// Checking for ApiKey support feature
		if (ApiKeyParameters.getApiKey() == null) {
			// A missing package, missing meta-data or missing entry leaves the key unset.
			String apikey = null;
			try {
				String pkgName = context.getPackageName();
				// GET_META_DATA is needed for ai.metaData to be filled in.
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
				Bundle appBundle = ai.metaData;
				if (appBundle != null && appBundle.size() != 0) {
					apikey = appBundle.getString("com.sensenetworks.apikey");
				}
			} catch (PackageManager.NameNotFoundException e) {
				// apikey is <null>
			}

			if (apikey != null) {
				setApiKey(apikey);
			}

		}

	}

	public final void setApiKey(String aAddienceApiKey) {
		ApiKeyParameters.setApiKey(aAddienceApiKey);
	}

	public final void setListener(BelsaNorListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if ((w > 0) && (h > 0)) { // It is zero at the very beginning.
			StringBuilder size = new StringBuilder();
			size.append(w);
			size.append('x');
			size.append(h);

			// A view of 320 by 50 pixels is reported as "320x50".
			ApiKeyParameters.setLayoutSize(size.toString());
		}
	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		switch (visibility) {

		case View.GONE:
		case View.INVISIBLE:
			// Leaving the window ends the subscription, so dealer callbacks stop updating this
			// view.
			if (adSubscriberId != null) {
				AdDealer.getInstance().unsubscribe(adSubscriberId);
			}
			break;

		case View.VISIBLE:
			// Each time the window becomes visible, a new subscription is made. getAd shows a
			// cached ad at once, or starts a download whose result arrives through
			// adDealerSubscriber.
			adSubscriberId = AdDealer.getInstance().subscribe(adDealerSubscriber);
			AdItem adItem = AdDealer.getInstance().getAd(getContext());
			if (adItem != null) {
				publishAdItem(adItem);
			}
			break;
		}

		super.onWindowVisibilityChanged(visibility);
	}

	private final synchronized void publishAdItem(final AdItem adItem) {
		if (adItem != null) {
			View adView = adItem.getView(this.getContext());
			adView.setPadding(0, 0, 0, 0);
			// A click first notifies the listener, then lets the item handle the click, then tells
			// the dealer so that its follow-up runs on the next getAd.
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					BelsaNorListener rl = listener;
					if (rl != null) {
						rl.onAdClicked();
					}
					adItem.handleOnClick(getContext());
					AdDealer.getInstance().clicked();
				}
			});

			// The layout holds a single ad view, so any earlier one is removed before the new view
			// is added.
			removeAllViews();

			ViewParent vp = adView.getParent();
			if (vp != null && FrameLayout.class.isAssignableFrom(vp.getClass())) {
				FrameLayout parent = (FrameLayout) vp;
				parent.forceLayout();
			}
			addView(adView);

			// The beacon is hit every time an item is published, including when the same cached
			// item is shown again after the window becomes visible.
			if (adItem.getBeaconUrl() != null) {
				AddienceApi.hitBeacon(this.getContext(), adItem.getBeaconUrl());
			}

		}
	}

	@Override
	public String toString() {
		return new StringBuilder(this.getClass().getCanonicalName()).append(" :: ").append(super.toString()).toString();
	}

	/**
	 * Bridges dealer callbacks to this view. A new item replaces the shown view, a failure clears
	 * it, and the view's own context serves downloads started without one.
	 */
	protected final class MyAdDealerSubscriber implements AdDealer.AdSubscriber {
		@Override
		public final void onAdItemReceived(AdItem adItem) {
			publishAdItem(adItem);
			BelsaNorListener l = listener;
			if (l != null) {
				l.onAdReceived();
			}
		}

		@Override
		public final void onAdRequestFailed() {
			BelsaNorListener l = listener;
			if (l != null) {
				l.onAdRequestFailed();
			}
			removeAllViews();
		}

		@Override
		public final Context provideContext() {
			return getContext();
		}
	}

	/**
	 * Ends this view's subscription when the object is collected.
	 */
	@Override
	protected final void finalize() throws Throwable {
		AdDealer.getInstance().unsubscribe(adSubscriberId);
		super.finalize();
	}

}
