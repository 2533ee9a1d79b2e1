/*
 * Declares airplane mode queries and an intent that opens an application's details screen.
 */
package com.norbetra.android.elixir.version.api;

import android.content.Intent;

public interface ProviderApi {

    public boolean hasAirplaneMode();

    public CharSequence getAirplaneModeRadios();

    public Intent getApplicationDetailsIntent(String packageName);

}
