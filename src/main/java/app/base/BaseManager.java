/*
 * Caches one instance per class in a static map and creates it on first request through the
 * no-argument constructor, even a private one. The method is synchronized, so concurrent first
 * calls build only one instance.
 */
package app.base;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/** Base of the SDK's managers: one lazily made instance per manager class. */
public class BaseManager {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    public static synchronized <T> T getInstance(Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                // A missing or throwing constructor surfaces as IllegalStateException, and nothing
                // is cached.
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
