/*
 * Decides whether and when the ad view in an activity's layout is activated. A stored preference
 * switches ads off. Otherwise a static timestamp, shared by every caller, allows activation at
 * most once per interval, which defaults to ten minutes.
 */
package com.norbetra.android.elixir.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norbetra.android.elixir.R;
import com.belsanor.AswAdLayout;
import com.belsanor.AswAdListener;

public class AdUtil
{
	public static String PROP_HIDE_ADS = "_hide_ads";

	public static boolean hideAds(Context context)
	{
		return PreferencesUtil.getBoolean(context, PROP_HIDE_ADS, false);
	}

	public static long LAST_DISPLAYED = 0;
	public static long INTERVAL = 10 * 60 * 1000L;

	public static void initAds(final Activity activity)
	{
		initAds(activity, INTERVAL);
	}

	public static void initAds(final Activity activity, long interval)
	{
		final AswAdLayout adView = (AswAdLayout) activity.findViewById(R.id.adView);
		if (adView != null)
		{
			if (AdUtil.hideAds(activity))
				Utils.logI("Hide ads");
			else
			{
				long now = System.currentTimeMillis();
				// Ads are requested at most once per interval
				if ((now - AdUtil.LAST_DISPLAYED) > interval)
				{
					AdUtil.LAST_DISPLAYED = now;
					adView.setListener(new AswAdListener()
					{

						public void onAdReceived(int width)
						{
							// The view is made visible only when an ad actually arrives.
							adView.setVisibility(View.VISIBLE);
						}

						public void onAdFailedToLoad(int width)
						{
						}

						public void onAdClicked(int width)
						{
						}

					});
					adView.setActivity(activity);
				}
			}
		}
	}
}
