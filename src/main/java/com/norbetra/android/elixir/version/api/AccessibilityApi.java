/*
 * Declares the accessibility queries: whether accessibility is on, the installed services, and the
 * speak-password setting, which may be null.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.AccessibilityServiceData;

import java.util.List;

public interface AccessibilityApi {

    public boolean isEnabled();

    public List<AccessibilityServiceData> getServiceData();

    public Boolean getSpeakPassword();

}
