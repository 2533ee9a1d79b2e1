/*
 * Holds one snapshot of overall CPU percentages, per-process rows keyed by pid text, the raw
 * command output, or an error that replaced the snapshot.
 */
package com.norbetra.android.elixir.running.top;

import java.util.HashMap;
import java.util.Map;

public class TopData {

	public int user = -1;
	public int system;
	public int ioWait;
	public int irq;
	public String text;

	public Map<String, TopProcessData> processData = new HashMap<String, TopProcessData>();

	public Throwable error;

	/**
	 * True only when a summary line set user, at least one process row was read, and no error was
	 * recorded.
	 */
	public boolean canParse() {
		return this.user != -1 && this.processData.size() > 0 && this.error == null;
	}

	@Override
	public String toString() {
		if (canParse())
			return "User: " + user + "%, System: " + system + "%, IOW: " + ioWait + "%, IRQ: " + irq + "%";
		else
			return "unknown";
	}

}
