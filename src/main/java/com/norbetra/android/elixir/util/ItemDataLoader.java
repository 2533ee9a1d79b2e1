/*
 * Shows a placeholder value for an item at once, loads the real value on one background thread and
 * posts it back to the UI thread. Requests sit on a stack shared by caller and worker and guarded
 * by locking on that stack, so the newest is loaded first. A new request for a displayer drops its
 * older queued ones, and a finished load is not shown while a newer request for the same displayer
 * waits. An optional weak cache lets repeated keys skip loading.
 */
package com.norbetra.android.elixir.util;

import android.app.Activity;

import com.norbetra.android.util.Utils;

import java.util.Iterator;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * ItemDataLoader loads data for items in a separate thread, displays default
 * data, fills with the real data after loading. Uses the ItemLoader interface
 * to load an item, the ItemDisplayer interface to display an item. Items are
 * loaded in reverse order they were added.
 * 
 * @param <K>
 *            key type (e.g. String)
 * @param <V>
 *            value type (e.g. image)
 */
public class ItemDataLoader<K, V> {

	public static interface ItemLoader<K, V> {
		public V loadItem(K key);
	}

	public static interface ItemDisplayer<K, V> {
		public void displayItem(int position, K key, V value, boolean isDefaultValue);
	}

	public static interface ItemListener<K, V> {
		public void itemDisplayed(ItemDisplayer<K, V> itemDisplayer);
	}

	/**
	 * Optional. Entries disappear once their keys are no longer strongly referenced. Every access
	 * locks the map itself, because the worker thread writes to it.
	 */
	private WeakHashMap<K, V> cache;
	private Activity activity;
	private V initValue;
	private ItemLoader<K, V> loader;
	private ItemListener<K, V> listener;

	private ItemQueue<K, V> itemQueue = new ItemQueue<K, V>();
	private LoaderThread loaderThread;

	public ItemDataLoader(Activity activity, ItemLoader<K, V> loader, V initValue) {
		this.activity = activity;
		this.initValue = initValue;
		this.loader = loader;
		this.initValue = initValue;
	}

	public void setCache(WeakHashMap<K, V> cache) {
		this.cache = cache;
	}

	public ItemLoader<K, V> getLoader() {
		return loader;
	}

	public void setListener(ItemListener<K, V> listener) {
		this.listener = listener;
	}

	public ItemListener<K, V> getListener() {
		return listener;
	}

	/**
	 * Calls the displayer directly on the caller's thread, while loaded values arrive through
	 * runOnUiThread, so callers use this from the UI thread.
	 */
	public void displayItem(int position, K key, ItemDisplayer<K, V> itemDisplayer) {
		// A null key is never queued for loading and only gets the placeholder.
		if (key == null) {
			itemDisplayer.displayItem(position, key, initValue, true);
			return;
		}

		V value = null;
		if (cache != null) synchronized (cache) { value = cache.get(key); }

		if (value != null) {
			itemDisplayer.displayItem(position, key, value, false);
			if (listener != null) listener.itemDisplayed(itemDisplayer);
		} else {
			itemDisplayer.displayItem(position, key, initValue, true);
			// Drops older queued requests for this displayer, so at most one request per displayer
			// stays on the stack.
			itemQueue.remove(itemDisplayer);

			ItemToLoad<K, V> itemToLoad = new ItemToLoad<K, V>(position, key, itemDisplayer, listener);

			synchronized (itemQueue.itemsToLoad) {
				itemQueue.itemsToLoad.push(itemToLoad);
				// Wakes the worker if it is waiting on an empty stack.
				itemQueue.itemsToLoad.notifyAll();
			}

			// The worker is started lazily on the first cache miss, and again after stop has
			// cleared it.
			if (loaderThread == null) {
				loaderThread = new LoaderThread();
				loaderThread.start();
			}
		}
	}

	/**
	 * The interrupt breaks the worker out of wait or ends its loop at the next check. Clearing the
	 * field lets the next displayItem start a fresh thread. Queued requests stay on the stack.
	 */
	public void stop() {
		if (loaderThread != null) {
			loaderThread.interrupt();
			loaderThread = null;
		}

	}

	/**
	 * Carries one request and, once loaded, its value. run executes on the UI thread through
	 * runOnUiThread.
	 */
	static class ItemToLoad<K, V> implements Runnable {
		public int position;
		public K key;
		public V value;
		public ItemDisplayer<K, V> itemDisplayer;
		public ItemListener<K, V> listener;

		public ItemToLoad(int position, K key, ItemDisplayer<K, V> itemDisplayer,
				ItemListener<K, V> listener) {
			super();
			this.position = position;
			this.key = key;
			this.itemDisplayer = itemDisplayer;
			this.listener = listener;
		}

		public void run() {
			itemDisplayer.displayItem(position, key, value, false);
			if (listener != null) listener.itemDisplayed(itemDisplayer);
		}
	}

	static class ItemQueue<K, V> {
		private Stack<ItemToLoad<K, V>> itemsToLoad = new Stack<ItemToLoad<K, V>>();

		/**
		 * Walks backwards so that removing by index skips no element. Displayers are matched by
		 * identity, not equals.
		 */
		public void remove(ItemDisplayer<K, V> itemDisplayer) {
			synchronized (itemsToLoad) {
				for (int i = itemsToLoad.size() - 1; i >= 0; i--) {
					ItemToLoad<K, V> itl = itemsToLoad.get(i);
					if (itl.itemDisplayer == itemDisplayer) itemsToLoad.remove(i);
				}
			}
		}
	}

	class LoaderThread extends Thread {

		public LoaderThread() {
			super("LoaderThread");
		}

		@Override
		public void run() {
			Utils.logI("LoaderThread started");
			try {
				while (!isInterrupted()) {
					synchronized (itemQueue.itemsToLoad) {
						// The wait and the pop are separate locked blocks, so remove may empty the
						// stack in between. itemToLoad then stays null and the loop goes round
						// again.
						if (itemQueue.itemsToLoad.isEmpty()) itemQueue.itemsToLoad.wait();
					}

					ItemToLoad<K, V> itemToLoad = null;
					synchronized (itemQueue.itemsToLoad) {
						if (!itemQueue.itemsToLoad.isEmpty()) itemToLoad = itemQueue.itemsToLoad.pop();
					}

					if (isInterrupted()) break;

					if (itemToLoad != null) {
						// The loader runs outside any lock, so the UI thread can queue requests
						// meanwhile. A null result is still cached and displayed with
						// isDefaultValue false.
						itemToLoad.value = loader.loadItem(itemToLoad.key);
						if (cache != null) synchronized (cache) { cache.put(itemToLoad.key, itemToLoad.value); }

						// A newer request for the same displayer is queued, so this result is not shown
						boolean outdated = false;
						synchronized (itemQueue.itemsToLoad) {
							Iterator<ItemToLoad<K, V>> iterator = itemQueue.itemsToLoad.iterator();
							while (iterator.hasNext()) {
								ItemToLoad<K, V> itl = iterator.next();
								if (itl.itemDisplayer == itemToLoad.itemDisplayer) {
									outdated = true;
									break;
								}
							}
						}

						if (!outdated) activity.runOnUiThread(itemToLoad);
					}
				}
			} catch (InterruptedException e) {
			}
			Utils.logI("LoaderThread stopped");
		}
	}
}
