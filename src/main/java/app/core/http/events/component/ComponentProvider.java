package app.core.http.events.component;

import android.util.SparseArray;

import java.util.HashMap;

/** A registry of services: service interface -> its implementations by index (ProviderRegistry, ComponentRegistry). */
public interface ComponentProvider {

    HashMap<Class, SparseArray<Object>> getServices();
}
