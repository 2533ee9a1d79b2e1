/*
 * Keeps one shared ad item for the process and hands it to registered subscribers. getAd returns
 * the cached item; when there is none, it starts a background download whose outcome is posted to
 * adItemRequestHandler, which stores it through setAdItem and then calls every subscriber.
 * setAdItem also prepares the item's follow-up action, which runs once, either from a Timer after
 * the item's TTL or on the next getAd after clicked(). The dealer's monitor guards the follow-up
 * state, subscriberLock guards the subscriber map, and isCurrentlyDownloading stops a second
 * download from starting while one is running.
 */
package com.belsanor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belsanor.aditem.AdItem;
import com.belsanor.api.AddienceApi;
import com.belsanor.api.InvalidApiKeyException;
import com.belsanor.util.TheUncaughtExceptionHandler;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public final class AdDealer {

	/**
	 * Callbacks run on the Handler's thread while subscriberLock is held. provideContext is asked
	 * only when a download has to start without a caller context.
	 */
	public interface AdSubscriber {
		public Context provideContext();

		public void onAdItemReceived(AdItem adItem);

		public void onAdRequestFailed();
	}

	/**
	 * Message codes posted to adItemRequestHandler by the download thread and by the follow-up
	 * action.
	 */
	private static final int MSGWHAT_RESPONSERECEIVED = 10;
	private static final int MSGWHAT_REQUESTFAILED = 20;
	private static final int MSGWHAT_DELIVERADTOSUBSCRIBER = 30;

	private static final AdDealer instance = new AdDealer();
	/**
	 * The current ad. It is null until a download succeeds and becomes null again after a failure,
	 * and only setAdItem writes it.
	 */
	private AdItem adItem = null;
	private final Object adItemLock = new Object();

	private final HashMap<String, AdSubscriber> subscribers = new HashMap<String, AdSubscriber>();
	private final Object subscriberLock = new Object();

	/**
	 * Counter appended to each subscriber id; it is read and incremented only under
	 * subscriberLock.
	 */
	private int nextSubscriberId = 0;

	/**
	 * Set by loadAd before the download thread starts and cleared in that thread's finally block.
	 */
	private static volatile boolean isCurrentlyDownloading = false;

	private AdDealer() {
	}

	public static final AdDealer getInstance() {
		return instance;
	}

	public final String subscribe(AdSubscriber subscriber) {
		if (subscriber == null) {
			throw new NullPointerException("subscriber is <null>");
		}

		StringBuilder subscriberId = new StringBuilder();
		// Three random chars with codes 0 to 127 prefix the id, so the fifth subscriber gets three
		// such chars followed by "4". The counter suffix is what keeps ids distinct.
		subscriberId.append((char) (Math.random() * 128));
		subscriberId.append((char) (Math.random() * 128));
		subscriberId.append((char) (Math.random() * 128));

		synchronized (subscriberLock) {
			subscriberId.append(String.valueOf(nextSubscriberId++));
			subscribers.put(subscriberId.toString(), subscriber);
		}

		adItemRequestHandler.sendMessage(Message.obtain(adItemRequestHandler, MSGWHAT_DELIVERADTOSUBSCRIBER, subscriber));

		return subscriberId.toString();
	}

	/**
	 * Removing an id that is not registered changes nothing, and the id is returned as given.
	 */
	public final String unsubscribe(String subscriberId) {
		if (subscriberId == null) {
			throw new NullPointerException("subscriber id is <null>");
		}

		synchronized (subscriberLock) {
			subscribers.remove(subscriberId);
			return subscriberId;
		}
	}

	/**
	 * Returns null when nothing is cached and starts a download; the result then reaches the
	 * caller only through the subscriber callbacks.
	 */
	public final synchronized AdItem getAd(Context context) {
		AdItem result = null;

		if (adItem == null) {
			loadAd(context);
		} else {
			// If it will be a click-view handle...
			if (performClickFollowUp) {
				// A click recorded by clicked() runs the pending follow-up now and cancels its TTL
				// timer, so the action fires only once. The current item is still returned: with
				// FOLLOWUP_NEWAD, for example, a new download starts while the old ad is handed
				// back.
				performClickFollowUp = false;
				killFollowUpTimer();
				if (followUp != null) {
					followUp.fun();
					followUp = null;
				}
			}
			result = adItem;
		}

		return result;
	}

	private final synchronized void loadAd(Context context) {

		if (!isCurrentlyDownloading) {

			final Context downloadContext;
			if (context != null) {
				downloadContext = context;
			} else {
				// Without a caller context, the first subscriber that supplies a non-null context
				// is used, and HashMap iteration order decides which subscriber is asked first.
				Context subscriberContext = null;
				synchronized (subscriberLock) {
					if (!subscribers.isEmpty()) {
						for (String subscriberId : subscribers.keySet()) {
							subscriberContext = subscribers.get(subscriberId).provideContext();
							if (subscriberContext != null) {
								break;
							}
						}
					}
				}
				downloadContext = subscriberContext;
			}

			// With no context from any source, nothing is downloaded and no subscriber is told.
			if (downloadContext != null) {

				isCurrentlyDownloading = true;
				final Thread t = new Thread(new Runnable() {

					@Override
					public final void run() {
						try {
							// A null item and an invalid API key are both reported to the Handler
							// as a failed request.
							AdItem i = AddienceApi.downloadAdItem(downloadContext, false);
							if (i != null) {
								adItemRequestHandler.sendMessage(Message.obtain(adItemRequestHandler, MSGWHAT_RESPONSERECEIVED, i));
							} else {
								adItemRequestHandler.sendMessage(Message.obtain(adItemRequestHandler, MSGWHAT_REQUESTFAILED));
							}
						} catch (InvalidApiKeyException e) {
							adItemRequestHandler.sendMessage(Message.obtain(adItemRequestHandler, MSGWHAT_REQUESTFAILED));
						} finally {
							// Cleared even when the download throws, so later calls can start a
							// new download; such exceptions go to the uncaught-exception handler
							// set below.
							isCurrentlyDownloading = false;
						}
					}

				});
				t.setName("AdRequest");
				t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
				t.start();
			}

		}
	}

	/**
	 * Drops the previous item's follow-up and timer first, so a stale TTL timer cannot act on an
	 * item that has been replaced.
	 */
	private final synchronized void setAdItem(final AdItem adItem) {
		synchronized (adItemLock) {
			this.adItem = adItem;
		}
		performClickFollowUp = false;
		killFollowUpTimer();
		followUp = null;
		if (adItem != null) {
			final int followUpAction = adItem.getFollowUp();
			// FOLLOWUP_NEWAD starts a fresh download, FOLLOWUP_DISMISSANDQUIT reports failure to
			// subscribers, and FOLLOWUP_NOTHING or any other value does nothing.
			followUp = new FollowUpFunction() {
				private final int action = followUpAction;

				@Override
				public final void fun() {
					switch (action) {
					case AdItem.FOLLOWUP_NEWAD:
						loadAd(null);
						break;
					case AdItem.FOLLOWUP_DISMISSANDQUIT:
						adItemRequestHandler.sendMessage(Message.obtain(adItemRequestHandler, MSGWHAT_REQUESTFAILED));
						break;
					case AdItem.FOLLOWUP_NOTHING: // do nothing
						break;
					}
				}
			};

			// If we have a TTL > 0 and the ad does not simply continue
			if (adItem.getTtl() > 0 && adItem.getFollowUp() != AdItem.FOLLOWUP_NOTHING) {
				// The delay is the TTL in seconds, so a TTL of 30 gives 30000 ms. The cast to long
				// before the multiply keeps large TTLs from overflowing int.
				followUpTimer = new Timer("AdItemTtlFollowUp");
				final FollowUpFunction scheduledFollowUp = followUp;
				followUpTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						synchronized (AdDealer.this) {
							// Runs only if this follow-up is still the current one, meaning no
							// newer item and no click-triggered run has replaced or cleared it.
							// Holding the dealer's monitor orders this check against getAd and
							// setAdItem.
							if (followUp != null && followUp == scheduledFollowUp) {
								followUp.fun();
								followUp = null;
							}
						}
					}

				}, 1000L * (long) adItem.getTtl());
			}
		}
	}

	/**
	 * Created without an explicit Looper, so messages, and with them all subscriber callbacks, are
	 * handled on the Looper of the thread that first loads this class.
	 */
	private final Handler adItemRequestHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {

			case MSGWHAT_RESPONSERECEIVED:
				AdItem adItem = null;

				// A message without an item counts as a failure: nothing is stored, and every
				// subscriber gets onAdRequestFailed.
				if (msg.obj != null) {
					adItem = (AdItem) msg.obj;
					setAdItem(adItem);
				}

				synchronized (subscriberLock) {
					if (!subscribers.isEmpty()) {
						for (String subscriberId : subscribers.keySet()) {
							if (adItem == null) {
								subscribers.get(subscriberId).onAdRequestFailed();
							} else {
								subscribers.get(subscriberId).onAdItemReceived(adItem);
							}
						}
					}
				}

				break;

			case MSGWHAT_REQUESTFAILED:
				// Clearing the item also cancels any pending follow-up, and the next getAd starts
				// a fresh download.
				setAdItem(null);
				synchronized (subscriberLock) {
					if (!subscribers.isEmpty()) {
						for (String subscriberId : subscribers.keySet()) {
							subscribers.get(subscriberId).onAdRequestFailed();
						}
					}
				}
				break;
			}
		}
	};

	private interface FollowUpFunction {
		public void fun();
	}

	/**
	 * The action for the current item, run by the TTL timer or by the next getAd after a click; it
	 * is null once it has run.
	 */
	private FollowUpFunction followUp = null;
	private Timer followUpTimer = null;
	private boolean performClickFollowUp = false;

	/**
	 * Only records the click; the follow-up itself runs on the next getAd call.
	 */
	protected final synchronized void clicked() {
		performClickFollowUp = true;
	}

	/**
	 * Cancelling stops the timer's thread and drops its task. The field is set to null so that
	 * setAdItem can create a fresh timer.
	 */
	private final void killFollowUpTimer() {
		if (followUpTimer != null) {
			followUpTimer.purge();
			followUpTimer.cancel();
			followUpTimer = null;
		}
	}

}
