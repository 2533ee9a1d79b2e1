/*
 * Answers accessibility queries from the AccessibilityManager system service, which is fetched
 * once in the constructor. Service data is always an empty list, and the speak-password value is
 * null.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.norbetra.android.elixir.version.api.AccessibilityApi;
import com.norbetra.android.elixir.version.data.AccessibilityServiceData;

import java.util.LinkedList;
import java.util.List;

public class AccessibilityApi7 implements AccessibilityApi {

    protected Context context;
    protected AccessibilityManager manager;

    public AccessibilityApi7(Context context) {
        this.context = context;
        // isEnabled reuses this manager without re-fetching it, so the context must provide the
        // accessibility service.
        this.manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Override
    public boolean isEnabled() {
        return manager.isEnabled();
    }

    @Override
    public List<AccessibilityServiceData> getServiceData() {
        // A fresh list on each call, so a caller adding to it does not affect later results.
        return new LinkedList<AccessibilityServiceData>();
    }

    @Override
    public Boolean getSpeakPassword() {
        return null;
    }

}
