/*
 * A hotspot toggle that keeps all of WifiApToggle8's behaviour unchanged.
 */
package com.norbetra.android.elixir.version.toggle.v23;

import com.norbetra.android.elixir.version.toggle.v8.WifiApToggle8;

public class WifiApToggle23 extends WifiApToggle8
{

}
