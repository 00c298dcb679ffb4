/*
 * Maps the StatsLifecycle interface to a single StatsServiceImpl stored under index 0, and hands
 * that map to callers through ComponentProvider.
 */
package com.talmetec.registry;

import android.util.SparseArray;

import app.core.base.common.component.ComponentProvider;
import sdk.core.common.base.service.lifecycle.StatsLifecycle;
import app.sdk.StatsServiceImpl;

import java.util.HashMap;

public final class ProcessorRegistry implements ComponentProvider {
    /**
     * The map is static and mutable, so every ProcessorRegistry instance returns the same one, and
     * any change made through getComponents is seen by all of them.
     */
    public static final HashMap<Class, SparseArray<Object>> handlers = new HashMap<>();

    static {
        // The StatsServiceImpl is created once, when the class is initialized.
        SparseArray<Object> sStatsServiceSet = new SparseArray<>();
        sStatsServiceSet.put(0, new StatsServiceImpl());
        handlers.put(StatsLifecycle.class, sStatsServiceSet);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getComponents() {
        // Returns the shared static map itself, not a copy.
        return handlers;
    }

}
