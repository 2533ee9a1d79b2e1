/*
 * Contract for a named report section that supplies its content as tabs of property items.
 */
package com.norbetra.android.elixir.report;

import com.norbetra.android.elixir.gui.PropertyDialog.Tab;

import java.util.List;

public interface Reportable {

	public String getName();
	
	public List<Tab> getPropertyItems(boolean forReport, boolean includeSensitive);

}
