package com.belsanor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belsanor.api.AdNetworkContext;
import com.belsanor.api.AddienceApi;
import com.belsanor.api.InvalidApiKeyException;
import com.belsanor.networks.NetworkAdapter;
import com.belsanor.parameter.AddienceConnectivity;
import com.belsanor.util.TheUncaughtExceptionHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton. It holds the current list of ad-network contexts, downloads it on a
 * background thread, falls back to the preferences cache and notifies registered listeners through
 * the handler.
 */
final class NetworkAdapterProvider {
	
	
	/**
	 * Interface definition for a callback to be invoked when a new list of ad-networks/context is available
	 * or we have an invalid apikey.
	 * <p>Listeners are registered with {@link NetworkAdapterProvider#addListener(NetworkAdapterProviderListener)};
	 * {@link #provideContext()} is used to obtain a context for downloading the list.
	 */
	public interface NetworkAdapterProviderListener {

		public Context provideContext();
		public void onNewAdNetworkList();
		public void onInvalidApiKey();
		
	}
	
	
	/**
	 * Private preferences file. It holds one apikey per network id (keyed by the decimal id), the
	 * shared targeting fields and the "utc" save time.
	 */
	private static final String APIKEYS = "belsanor-keys";
	
	private final Set<Integer>  installedAdNetworks ;
	
	private static  NetworkAdapterProvider instance= null;
	
	private volatile boolean isCurrentlyDownloading = false;
	
	private ArrayList<AdNetworkContext> adNetworkContexts = null;
	private final Object adNetworkContextsLock = new Object();
	private long adNetworkContextsUtc = 0;
	
	private Timer rescheduleTimer = null;
	
	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, so a list counts as up to date for 20 minutes.
	 */
	private static final long uptodateTimespanMs = 20 * 60 * 1000;
	
	/**
	 * Ad-network contexts read from the preferences cache
	 */
	private ArrayList<AdNetworkContext> cache = null;
	private long  cacheUtc = 0;
	
	private final HashSet<NetworkAdapterProviderListener> listeners = new HashSet<NetworkAdapterProviderListener>();
	private final Object listenerLock = new Object();
	
	
	private static final int MSGWHAT_NOTIFYALLLISTENERS = 10;
	private static final int MSGWHAT_NOTIFYONELISTENER = 20;
	private static final int MSGWHAT_INVALIDAPIKEY = 30;
	
	/**
	 * The Handler is built without a Looper argument, so it binds to the looper of the thread that
	 * first calls getInstance. All listener callbacks run on that thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch(msg.what){
				case MSGWHAT_NOTIFYALLLISTENERS:
					// Nothing is sent while the list is null or empty, so onNewAdNetworkList never
					// signals an empty list.
					if ( (adNetworkContexts != null) && (adNetworkContexts.size() > 0) ) {
						synchronized(listenerLock) {
							for (NetworkAdapterProviderListener l : listeners) {
								l.onNewAdNetworkList();
							}
						}
					}
					break;
				case MSGWHAT_NOTIFYONELISTENER:
					if ( (adNetworkContexts != null) && (adNetworkContexts.size() > 0) ) {
						// msg.obj should be a NetworkAdapterProviderListener
						if ( NetworkAdapterProviderListener.class.isAssignableFrom(msg.obj.getClass()) ) {
							final NetworkAdapterProviderListener l = (NetworkAdapterProviderListener)msg.obj;
							l.onNewAdNetworkList();
						}
					}
					break;
				// An invalid apikey is reported to every listener, whether or not a list exists.
				case MSGWHAT_INVALIDAPIKEY:
					synchronized(listenerLock) {
						for (NetworkAdapterProviderListener l : listeners) {
							l.onInvalidApiKey();
						}
					}
					break;
				
			}
		}
	};
	
	
	private	NetworkAdapterProvider(Context c){
		
		// Only installed network ids are read from the cache and requested from the servlet.
		installedAdNetworks  = NetworkAdapter.getInstalledNetworksIDs();
		
		final SharedPreferences settings = c.getSharedPreferences(APIKEYS, Context.MODE_PRIVATE);
								
		// 0 when the cache was never written.
		cacheUtc = settings.getLong("utc", 0);
		cache = readSmartContextsFromCache(c, installedAdNetworks);


	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance. On later calls the
	 * Context argument is ignored.
	 */
	public final static synchronized NetworkAdapterProvider getInstance(Context c) {
		
		if ( instance == null ) {
			instance = new NetworkAdapterProvider(c);
		}
		
		return instance;
	}
	
	/**
	 * Read the cached ad-network contexts for the given network ids from the preferences.
	 * 
	 * @param c
	 * @param egligibleNetworkIds
	 * @return the cached contexts of all networks that have a stored apikey
	 */
	private static final ArrayList<AdNetworkContext> readSmartContextsFromCache(Context c, Set<Integer> egligibleNetworkIds) {
		
		final SharedPreferences settings = c.getSharedPreferences(APIKEYS, Context.MODE_PRIVATE);
		
		String keywordsStr = settings.getString("keywords", null);
		
		String keywords[] = null;
		
		// The stored text "[a, b]" yields {"a", "b"}. A missing value or the text "null" leaves
		// keywords null.
		if ( (keywordsStr != null) && (!keywordsStr.equals("null")) ) {
			
			keywordsStr = keywordsStr.replace("[", "").replace("]", "");
			keywords = keywordsStr.split(", ");
		}
		
		String age = settings.getString("age", null);
		String gender = settings.getString("gender", null);
		String education = settings.getString("education", null);
		String ethnicity = settings.getString("ethnicity", null);
		String marital = settings.getString("marital", null);
		String income = settings.getString("income", null);
		String sexOrientation = settings.getString("sexOrientation", null);
		String politicalOrientation = settings.getString("politicalOrientation", null);
		String zipcode = settings.getString("zipcode", null);
		
		
		
		final ArrayList<AdNetworkContext> cache = new ArrayList<AdNetworkContext>(15);
		
		for ( Iterator<Integer> iter = egligibleNetworkIds.iterator(); iter.hasNext(); ) {
			
			final int networkId  =  iter.next().intValue();
			// Networks without a stored apikey are skipped, so the result may be empty but is
			// never null.
			final String networkApikey = settings.getString(String.valueOf(networkId), null);
			
			if ( networkApikey != null ){
				final AdNetworkContext sc = new AdNetworkContext(
						networkId, 
						networkApikey,
						keywords,
						age,
						gender,
						zipcode,
						education,
						ethnicity,
						income,
						marital,
						sexOrientation,
						politicalOrientation,
						null,
						null);
				
				cache.add(sc);
			}
		}
		
		return cache;
	}
	
	/**
	 * Replace the cached apikeys with the given contexts; the targeting data
	 * of the first context is stored as well.
	 * 
	 * @param context
	 * @param smartContexts
	 */
	private final static void writeAdNetworkContextsToCache(Context context, ArrayList<AdNetworkContext> smartContexts) {
		
		final SharedPreferences apikeys = context.getSharedPreferences(APIKEYS, Context.MODE_PRIVATE);
		
		final SharedPreferences.Editor apikeysEditor = apikeys.edit();
    	// clear() drops the keys of networks that are no longer listed before the new ones are
    	// written.
    	apikeysEditor.clear();
    	apikeysEditor.putLong("utc", System.currentTimeMillis());
    	
    	// Every context carries the same targeting fields, so only the first one writes them.
    	boolean putSC = true;
    	
    	for ( AdNetworkContext s : smartContexts ){
    		apikeysEditor.putString(String.valueOf(s.getNetworkId()), s.getNetworkApikey());
    		if (putSC) {
    			s.writeToPreferences(apikeysEditor);
    			putSC = false;
    		}
    			
    	}
    	
    	// commit() writes synchronously. It runs after listeners were notified, so they never wait
    	// for it.
    	apikeysEditor.commit();
    	
	}
		
	/**
	 * Add a listener to the NetworkAdapterProvider singleton. The listener will
	 * be notified as soon as Addience provides the result from the servlet. 
	 * The listener's onNewAdNetworkList() will
	 * be executed within the handler so modifying ui elements is OK.
	 * 
	 * The listener will not be notified immediately, if download() returns false and there is no 
	 * list of ad-networks available.
	 * 
	 * @param listener
	 */
	public final void addListener(NetworkAdapterProviderListener listener){
		
	
		synchronized (listenerLock) {
			// listeners is a HashSet, so adding the same listener twice keeps a single entry.
			listeners.add(listener);
		}
		
		/*
		 * check if we have an outdated list of ad-networks available
		 * 	-> try to download
		 */
		
		final boolean success = download(false);
		
		// if the call to download didnt start to request new ad-networks
		// information (due to internet connectivity etc.) and we have a list of
		// ad-networks we immediatly notify our caller
		if ( !success && adNetworkContexts != null ) {
			// Only the new listener is notified. The handler still drops the message if the list
			// is empty.
			handler.sendMessage(Message.obtain(handler,MSGWHAT_NOTIFYONELISTENER, listener));
		}
		
	}
	
	/**
	 * Remove a listener from the NetworkAdapterProvider
	 * @param listener
	 */
	public final void removeListener(NetworkAdapterProviderListener listener){
		
		synchronized (listenerLock) {
			listeners.remove(listener);
		}
		
	}
	
	/**
	 * Falls back to a copy of the cache while no list is set. Returns null when neither a list nor
	 * a cache exists.
	 */
	public final NetworkAdapterIterator getNetworkAdapterIterator() {
		
		ArrayList<AdNetworkContext> networkContexts = getAdNetworkContexts();
		
		if ( networkContexts == null && cache != null) {
			// get networks from cache (downloading is in progress)
			networkContexts = copyListContents(cache);
		} else if ( networkContexts == null ) {
			// error or downloading is in progress
			return null;
		}

		
		return new NetworkAdapterIterator(networkContexts, 1);
	}
	
	/**
	 * Shallow copy of a list.
	 * 
	 * @return a new list with the same items, or null if original is null
	 */
	private final static  <T> ArrayList<T> copyListContents(ArrayList<T> original) {
		
		if ( original == null ){
			return null;
		}
		
		final ArrayList<T> newSmartContexts = new ArrayList<T>(original.size());
		
		for ( Iterator<T> iter = original.iterator(); iter.hasNext(); ){
			
			final T o = iter.next();
			newSmartContexts.add(o);
			
		}
		
		return newSmartContexts;
	}
	
	/**
	 * Set the current list of ad-network contexts; its timestamp is set to the given utc.
	 * 
	 * @param adNetworkContexts
	 */
	private final void setAdNetworkContexts(ArrayList<AdNetworkContext> adNetworkContexts, long utc) {
		
		// Only the reference swap is locked, so a reader sees either the whole old list or the
		// whole new list.
		synchronized(adNetworkContextsLock) {
			this.adNetworkContexts = adNetworkContexts;	
		}
		
		this.adNetworkContextsUtc = utc;
	}
	
	private final ArrayList<AdNetworkContext> getAdNetworkContexts() {
		
		synchronized(adNetworkContextsLock) {
			return this.adNetworkContexts;
		}
		
	}
	
	/**
	 * @return true if there is no list of ad-networks or it is older than {@link #uptodateTimespanMs}
	 */
	private final boolean isListOfNetworksOutdated(long atTimeUtc) {
		
		final ArrayList<AdNetworkContext> adNetworkContexts = getAdNetworkContexts();
		
		// Example: a list set at t = 0 counts as outdated from t = 1,200,000 ms. A null or empty
		// list is always outdated.
		boolean isOutdated = ( adNetworkContexts == null || adNetworkContexts.size() == 0 ) 
			|| atTimeUtc - adNetworkContextsUtc >= uptodateTimespanMs;
		
		return isOutdated ;
	}
	
	/**
	 * Download the list of ad-network contexts from the Addience servlet.
	 * <p>The information will be downloaded in a new instance of Thread. Therefore the listener is needed!
	 * The listeners are notified if downloading the information was successful; otherwise the
	 * cached list is used and the download is re-scheduled.
	 * @param forceUpdate True, if a download should be started without checking the availability of the list
	 * @return true if a download was started or is already running
	 */
	private final synchronized boolean download(boolean forceUpdate){
		
		boolean r = false;
		
		// Returning true stops addListener from notifying immediately; the running download
		// notifies everyone on success.
		if ( isCurrentlyDownloading ) {
			// a download is already running
			return true;
		}
		
		if ( forceUpdate || isListOfNetworksOutdated(System.currentTimeMillis()) ) {
			
			r = true;
			
			Context tmpContext = null;
			
			/*
			 * Try to get a context object 
			 */
			synchronized(listenerLock) {
				
				if ( listeners == null || listeners.size() == 0) {
					// Without a listener there is no Context, so no download starts.
					return false;
				}
				
				
				
				// The first non-null Context wins. Its application context is kept so the download
				// thread does not hold an Activity.
				for (NetworkAdapterProviderListener l : listeners) {
					tmpContext = l.provideContext();
					if ( tmpContext != null) {
						tmpContext = tmpContext.getApplicationContext();					
						break;
					}
				}
			}
			
			/*
			 * Check if connectivity is available
			 */
			if ( !AddienceConnectivity.isInternetAvailable(tmpContext) ) {
				// Reporting false lets addListener notify from whatever list already exists.
				return false;
			}
			
			// Set before the thread starts, so later calls return early until the finally block
			// clears the flag.
			isCurrentlyDownloading = true;
			
			
			// A pending retry is cancelled because this download replaces it.
			if ( rescheduleTimer != null ) {
				rescheduleTimer.cancel();
				rescheduleTimer.purge();
			}



			/*
			 * Async download from the servlet 
			 */
			final Context context = tmpContext;

		
			
			final Thread t = new Thread (new Runnable(){

				@Override
				public void run() {
					
					try {
						final ArrayList<AdNetworkContext> adNetworkContexts = AddienceApi.requestAdNetworkList(context, installedAdNetworks);
						
						// A null or empty response counts as a failure.
						if ( adNetworkContexts != null && !adNetworkContexts.isEmpty() ) {
							
							/*
							 * Successfully downloaded the list of context
							 * from the servlet
							 */
		
							setAdNetworkContexts(adNetworkContexts, System.currentTimeMillis());
							
							handler.sendMessage(Message.obtain(handler,MSGWHAT_NOTIFYALLLISTENERS));
							
							writeAdNetworkContextsToCache(context, adNetworkContexts);
							
						}
						else {
	
							// Retry delay is 15,000 ms by default and 240,000 ms (4 min) when the
							// cache had to fill the missing list.
							int reload = 15 * 1000;
							
							/*
							 * If information download was not successful
							 * try to load the zero buffer with our current cache
							 */
							if ( getAdNetworkContexts() == null && cache != null ) {
								
								// The cache only fills a list that is still null; an older
								// downloaded list is kept as it is.
								setAdNetworkContexts(copyListContents(cache),cacheUtc);
								handler.sendMessage(Message.obtain(handler,MSGWHAT_NOTIFYALLLISTENERS));
								
								reload = 4 * 60 * 1000;
							}
							
							/*
							 * Re-schedule the download (15s, or 4min if the cache was used)
							 */
							

							final Timer timer = new Timer(Thread.currentThread().getName()+" [re-scheduled]");
							rescheduleTimer = timer;
							// The retry passes the same forceUpdate flag. Without the flag, it
							// downloads only if the list is still outdated.
							rescheduleTimer.schedule(new TimerTask(){

								@Override
								public void run() {
						
									timer.cancel();
									download(forceUpdate);
									
								}
								
								
							}, reload);
							
						}
						
					} catch (InvalidApiKeyException e) {
						// An invalid apikey schedules no retry.
						handler.sendMessage(Message.obtain(handler,MSGWHAT_INVALIDAPIKEY));
					} 
					finally {
						// Cleared on every exit, including exceptions, so the next call can start
						// a download.
						isCurrentlyDownloading = false;
					}
				}
				
			});
			
			t.setName(NetworkAdapterProvider.class.getSimpleName()+" [Request]");
			t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
			t.start();
			
		} 
		
		return r;
	}

}
