/*
 * Writes text to the clipboard and reads its content as ClipData; resolved through
 * ApiHandler.getClipboard.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.ClipData;

public interface ClipboardApi {

	public void setClipboardContent(CharSequence text);

	public ClipData getClipboardContent();

}
