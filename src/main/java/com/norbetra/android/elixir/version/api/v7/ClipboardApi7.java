/*
 * Wraps the text-only ClipboardManager obtained once in the constructor: reads wrap the current
 * text in a ClipData7, and writes replace the clipboard text.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.text.ClipboardManager;

import com.norbetra.android.elixir.version.api.ClipboardApi;
import com.norbetra.android.elixir.version.data.ClipData;
import com.norbetra.android.elixir.version.data.v7.ClipData7;

public class ClipboardApi7 implements ClipboardApi
{
  protected Context                context;

  protected ClipboardManager       manager;

  public ClipboardApi7(Context context)
  {
    this.context = context;
    this.manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
  }

  public ClipData getClipboardContent()
  {
    // getText can be null when the clipboard is empty; ClipData7 receives that value as is.
    return new ClipData7(manager.getText());
  }

  public void setClipboardContent(CharSequence value)
  {
    manager.setText(value);
  }
}
