/*
 * Declares one UI hook that makes the current screen finish when the user touches outside it.
 */
package com.norbetra.android.elixir.version.api;

public interface UIApi {
    
    public void setFinishOnTouchOutside();

}
