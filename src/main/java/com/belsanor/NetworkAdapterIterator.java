/*
 * Cycles through a copied list of network contexts, turning each into a NetworkAdapter on demand.
 * After the last context it wraps to the first and spends one of maxIterations, so 3 contexts with
 * maxIterations 1 yield six adapters, at indexes 0, 1, 2, 0, 1, 2. A context whose adapter cannot
 * be built is skipped.
 */
package com.belsanor;

import com.belsanor.api.AdNetworkContext;
import com.belsanor.networks.NetworkAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class NetworkAdapterIterator implements Iterator<NetworkAdapter> {

	
	private final ArrayList<AdNetworkContext> smartContexts;
	private int remainingIterations;
	private int index = -1;
	
	public NetworkAdapterIterator(Collection<AdNetworkContext> smartContexts, int maxIterations) {
		if(smartContexts == null) { throw new NullPointerException(); }

		// An empty input is stored as null, making size 0 and hasNext false.
		if(smartContexts.size() == 0) {
			this.smartContexts = null;
		} else {
			this.smartContexts = new ArrayList<AdNetworkContext>(smartContexts.size());
			for(AdNetworkContext smartContext : smartContexts) {
				this.smartContexts.add(smartContext);
			}
		}
		
		this.remainingIterations = maxIterations;
	}

	@Override
	public final boolean hasNext() {
		return (
				smartContexts != null
				&& smartContexts.size() != 0
				&& (
						(index + 1 < smartContexts.size())
						|| (remainingIterations > 0)
						)
				);
	}

	@Override
	public final NetworkAdapter next() throws NoSuchElementException {

		if(this.hasNext() == false) { throw new NoSuchElementException(); }

		index++;
			if(index >= smartContexts.size()) {
			index = 0;
			remainingIterations--;
		}
		AdNetworkContext smartContext = smartContexts.get(index);
		
		NetworkAdapter networkAdapter;
		try {
			networkAdapter = NetworkAdapter.createNetworkAdapter(smartContext);
		} catch(Exception e) {
			// Recursing skips the broken context; null is returned only when no context is left to
			// try.
			if(this.hasNext()) {
				networkAdapter = this.next();				
			} else {
				networkAdapter = null;
			}
		}
		
		return networkAdapter;
	}

	public final int size() {
		return smartContexts == null ? 0 : smartContexts.size();
	}
	
	/**
	 * Reports the context at the position of the latest next call, so it is meaningful only after
	 * next has run.
	 */
	public final int currentNetworkId() throws NoSuchElementException {
		if(smartContexts == null || smartContexts.size() == 0) { throw new NoSuchElementException(); }
		return smartContexts.get(index).getNetworkId();
	}
	
	@Override
	public final void remove() throws UnsupportedOperationException {
		throw new UnsupportedOperationException(); // Removing elements is not supported
	}
}
