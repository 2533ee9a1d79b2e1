/*
 * Keeps one ad item in a private app file named sensedkcache and refreshes it in the background.
 * getAd returns the stored item even when it has expired, and a missing or expired item starts a
 * download whose result overwrites the file for later calls. File reads and writes are serialized
 * on cacheLock.
 */
package com.belsanor;

import android.content.Context;

import com.belsanor.aditem.AdItem;
import com.belsanor.aditem.AdItemFactory;
import com.belsanor.api.AddienceApi;
import com.belsanor.parameter.AddienceConnectivity;
import com.belsanor.util.LogUtil;
import com.belsanor.util.TheUncaughtExceptionHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CachedAdDealer {

	/* ***** CLASS  */

	private static final Object cacheLock = new Object();

	/**
	 * Volatile so the worker's reset in finally is seen by the next download call.
	 */
	private static volatile boolean isCurrentlyDownloading = false;

	public static final AdItem getAd(Context context) {

		AdItem adItem = null;

		adItem = loadFromPermanentStorage(context);

		// The stale item is still returned: with an expiration of 1,000 ms and a clock at 2,000
		// ms, the caller shows the old ad while a fresh one downloads.
		if(adItem == null || adItem.getExpirationTime() < System.currentTimeMillis() /* ad item expired */ ) {
			download(context); // immediately ask for a fresh ad item
		}

		return adItem;
	}

	private static final AdItem loadFromPermanentStorage(Context context) {
		synchronized (cacheLock) {
			AdItem adItem = null;
			FileInputStream fileIs = null;
			try {
				fileIs = context.openFileInput("sensedkcache");

				// Any read or parse failure yields null, so a corrupt file is treated like a
				// missing one and triggers a download.
				adItem = AdItemFactory.createFromPermanentStorageInputStream(fileIs);

			} catch (FileNotFoundException e) {
				// this exception is thrown, if the cache file does not exist
			} catch (Exception e) {
			} finally {
				if (fileIs != null) {
					try {
						fileIs.close();
					} catch (IOException e) {
					}
				}
			}
			return adItem;
		}
	}

	private static final void writeToPermanentStorage(Context context, AdItem adItem) {
		synchronized (cacheLock) {
			FileOutputStream fileOs = null;
			try {
				fileOs = context.openFileOutput("sensedkcache", Context.MODE_PRIVATE);
				adItem.writeTo(fileOs);
			} catch (Exception e) {
				LogUtil.error(CachedAdDealer.class, "writeAdItemToCache", "Error writing to cache.", e);
			} finally {
				if (fileOs != null) {
					try {
						fileOs.flush();
						fileOs.close();
					} catch (Exception e) { }
				}
			}
		}
	}

	/**
	 * Class-level synchronization plus the flag allow one download at a time; a call made while
	 * one runs returns at once without queueing.
	 */
	private static final synchronized void download(Context context) {
		if(isCurrentlyDownloading == false) {
			isCurrentlyDownloading = true;
			Thread t = new Thread(new Runnable() {
				public final void run() {
					try {
						if(AddienceConnectivity.isInternetAvailable(context)) {
							AdItem adItem = AddienceApi.downloadAdItem(context, true /* force new */);
							if(adItem != null) {
								writeToPermanentStorage(context, adItem);
							}
						}
					} finally {
						isCurrentlyDownloading = false;
					}
				}
			});
			t.setName("InstantAdRequest");
			t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
			t.start();
		}
	}
}
