package com.norbetra.android.elixir;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's activity manager where the host lets the app change the configuration (a system app): it hands out
 * the current configuration and takes the new one. Robolectric's answers null. Registered for every run in
 * robolectric.properties.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ShadowActivityManagerNative {

    /** The configuration the activity manager was last asked to apply. */
    public static Configuration updated;

    @Implementation
    protected static IActivityManager getDefault() {
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(), new Class<?>[] { IActivityManager.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getConfiguration"))
                        return new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
                    if (method.getName().equals("updateConfiguration"))
                        updated = (Configuration) args[0];
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }
}
