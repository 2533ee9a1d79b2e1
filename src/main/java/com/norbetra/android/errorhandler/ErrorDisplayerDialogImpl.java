package com.norbetra.android.errorhandler;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.TextData;

/**
 * Shows the error in a dialog; from a context that is not an Activity the dialog opens in
 * MessageActivity.
 */
public class ErrorDisplayerDialogImpl implements ErrorDisplayer {

  @Override
  public void display(Context context, Throwable e) {
    CommonUIUtils.notifyDialog(context, new TextData(R.string.error), new TextData(e.toString()), null, null);
  }

}
