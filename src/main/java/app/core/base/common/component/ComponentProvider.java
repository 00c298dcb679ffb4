package app.core.base.common.component;

import android.util.SparseArray;

import java.util.HashMap;

/** A registry of components: component interface -> its implementations by index (ProcessorRegistry). */
public interface ComponentProvider {

    HashMap<Class, SparseArray<Object>> getComponents();
}
