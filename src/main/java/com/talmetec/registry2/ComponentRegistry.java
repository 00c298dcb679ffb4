/*
 * Supplies the services map, with one SdkServiceImpl filed at index 0 under SdkService, filled
 * once by the static initializer when the class loads.
 */
package com.talmetec.registry2;

import android.util.SparseArray;

import app.core.http.events.component.ComponentProvider;
import app.client.base.common.service.api.SdkService;
import app.impl.SdkServiceImpl;

import java.util.HashMap;

/**
 * 组件注册表
 */
public final class ComponentRegistry implements ComponentProvider {

    /**
     * getServices hands out this same public map rather than a copy, so an edit made through
     * either path changes it for all users.
     */
    public static final HashMap<Class, SparseArray<Object>> SERVICES = new HashMap<Class, SparseArray<Object>>();

    static {
        final SparseArray<Object> services = new SparseArray<>();
        services.put(0, new SdkServiceImpl());
        SERVICES.put(SdkService.class, services);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return SERVICES;
    }
}
