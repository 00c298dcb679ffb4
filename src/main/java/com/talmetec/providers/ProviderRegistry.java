/*
 * Supplies the services map, with one AppLifecycleImpl filed at index 0 under AppLifecycle, built
 * once by the static initializer when the class loads.
 */
package com.talmetec.providers;

import android.util.SparseArray;

import ad.lifecycle.AppLifecycleImpl;
import app.core.http.events.component.ComponentProvider;
import sdk.core.app.base.service.lifecycle.AppLifecycle;

import java.util.HashMap;

/**
 * Provider注册表
 */
public final class ProviderRegistry implements ComponentProvider {

    /**
     * This map is public and mutable, and getServices returns this same instance, so any caller's
     * change is seen by every other caller.
     */
    public static final HashMap<Class, SparseArray<Object>> PROVIDERS = new HashMap<>();

    static {
        final SparseArray<Object> services = new SparseArray<>();
        services.put(0, new AppLifecycleImpl());

        PROVIDERS.put(AppLifecycle.class, services);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return PROVIDERS;
    }
}
