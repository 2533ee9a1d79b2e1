/*
 * Uses a DrmManagerClient, created once in the constructor, to report whether DRM is available and
 * which engines exist. When creation fails, the field stays null and the parent's engine list is
 * used instead.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.drm.DrmManagerClient;

import com.norbetra.android.elixir.version.api.v7.DrmApi7;
import com.norbetra.android.util.Utils;

public class DrmApi11 extends DrmApi7 {

    protected DrmManagerClient client;
    
    public DrmApi11(Context context) {
        super(context);
        // A missing native library is only logged, and any other failure goes to the shared error
        // handler. In either case client stays null, so isAvailable returns false.
        try {
            client = new DrmManagerClient(context);
        } catch (java.lang.UnsatisfiedLinkError e) {
            Utils.log(e);
        } catch (Throwable e) {
            Utils.handleError(context, e, true, false);
        }        
    }

    @Override
    public boolean isAvailable() {
        return client != null;
    }

    @Override
    public String[] getDrmEngines() {
        // With a client, the engines come from getAvailableDrmEngines; without one, the parent's
        // result is returned unchanged.
        String[] res = null;
        if (client != null)
            res = client.getAvailableDrmEngines();
        else
            res = super.getDrmEngines();
        return res;
    }

}
