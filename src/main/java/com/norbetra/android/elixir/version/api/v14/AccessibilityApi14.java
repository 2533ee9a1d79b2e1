/*
 * Builds the accessibility service list by asking the inherited manager for the installed services
 * and wrapping each one through an overridable convert step. The manager and the context both come
 * from AccessibilityApi7.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.AccessibilityApi7;
import com.norbetra.android.elixir.version.data.AccessibilityServiceData;
import com.norbetra.android.elixir.version.data.v14.AccessibilityServiceData14;

import java.util.LinkedList;
import java.util.List;

public class AccessibilityApi14 extends AccessibilityApi7 {

    public AccessibilityApi14(Context context) {
        super(context);
    }

    public List<AccessibilityServiceData> getServiceData() {
        // A new list is built on each call and filled in the manager's order.
        List<AccessibilityServiceData> result = new LinkedList<AccessibilityServiceData>();
        List<AccessibilityServiceInfo> serviceInfos = manager.getInstalledAccessibilityServiceList();
        for (AccessibilityServiceInfo serviceInfo : serviceInfos) {
            result.add(convert(serviceInfo));
        }
        return result;
    }

    /**
     * Subclasses can override this hook to use a newer data wrapper while reusing the loop in
     * getServiceData.
     */
    protected AccessibilityServiceData convert(AccessibilityServiceInfo serviceInfo) {
        return new AccessibilityServiceData14(context, serviceInfo);
    }

}
