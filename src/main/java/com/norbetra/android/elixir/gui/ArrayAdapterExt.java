package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter that keeps the full list and a filtered view of it, and serves rows only from the
 * filtered view. Filtering runs either synchronously through doFilter and doLastFilter, or through
 * a FilterExt acting as an Android Filter. Every notifyDataSetChanged re-applies the last
 * constraint, so changes to allItems show up filtered.
 */
public class ArrayAdapterExt<T> extends ArrayAdapter<T> implements Filterable {

	/**
	 * The same list given to the superclass; at first filteredItems is this very reference.
	 */
	protected List<T> allItems;
	protected List<T> filteredItems;

	protected FilterExt<T> filter;
	/**
	 * The last constraint. FilterExt also writes it, so constraints from the asynchronous path are
	 * reapplied by notifyDataSetChanged.
	 */
	protected CharSequence filterConstraint;

	public ArrayAdapterExt(Context context, int itemLayoutRes, List<T> items) {
		super(context, itemLayoutRes, 0, items);
		this.allItems = items;
		this.filteredItems = items;
	}

	public List<T> getAllItems() {
		return allItems;
	}

	public List<T> getFilteredItems() {
		return filteredItems;
	}

	public void setFilter(FilterExt<T> filter) {
		this.filter = filter;
	}

	public void doFilter(CharSequence constraint) {
		filterConstraint = constraint;
		doLastFilter();
	}

	public void doLastFilter() {
		// With no filter set, the filtered view is the full list itself rather than a copy.
		filteredItems = filter != null ? filter.doFilter(filterConstraint) : allItems;
	}

	/**
	 * Filtering again before notifying keeps the rows in step with any changes to allItems.
	 */
	public void notifyDataSetChanged() {
		doLastFilter();
		super.notifyDataSetChanged();
	}

	public void sort(Comparator<? super T> comparator, boolean notify) {
		Collections.sort(allItems, comparator);
		if (filteredItems != null)
			Collections.sort(filteredItems, comparator);
		if (notify)
			notifyDataSetChanged();
	}

	public void sort(Comparator<? super T> comparator) {
		sort(comparator, true);
	}

	public Filter getFilter() {
		return filter;
	}

	public int getCount() {
		// A null filtered list counts as empty.
		return filteredItems != null ? filteredItems.size() : 0;
	}

	public T getItem(int position) {
		// A position past the end returns null rather than throwing.
		return position < filteredItems.size() ? filteredItems.get(position) : null;
	}

	public int getPosition(T item) {
		return filteredItems.indexOf(item);
	}

	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when filtering or sorting moves it.
		return position;
	}

	public static abstract class FilterExt<T> extends Filter {

		protected ArrayAdapterExt<T> adapter;

		public FilterExt(ArrayAdapterExt<T> adapter) {
			this.adapter = adapter;
		}

		protected abstract boolean isEnabled(String constraint, T object);

		/**
		 * Builds a new list each time and leaves allItems untouched. A null constraint is passed
		 * to isEnabled as "". An item whose check throws is reported and left out.
		 */
		protected List<T> doFilter(CharSequence constraint) {
			adapter.filterConstraint = constraint;
			String constraintS = "";
			if (constraint != null)
				constraintS = constraint.toString();
			List<T> filteredItems = new LinkedList<T>();
			for (T item : adapter.allItems) {
				try {
					if (isEnabled(constraintS, item))
						filteredItems.add(item);
				} catch (Throwable t) {
					Utils.handleError(adapter.getContext(), t, true, false);
				}
			}
			return filteredItems;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<T> filteredItems = doFilter(constraint);
			FilterResults results = new FilterResults();
			results.values = filteredItems;
			results.count = filteredItems.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// When the count is above zero, notifyDataSetChanged filters again synchronously with
			// the stored constraint and replaces this list. When the count is zero, the empty list
			// stays and the data set is invalidated.
			adapter.filteredItems = (List<T>) results.values;
			if (results.count > 0) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetInvalidated();
			}
		}

	}

}
