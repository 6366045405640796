/*
 * Caches, per class, the union of the interfaces declared directly by the class and by each of its
 * superclasses, computed once and then shared.
 */
package kd.sdk.kingscript.mixture;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache for all interfaces of a java type, includes all interfaces of its super classes.
 */
class InterfacesCache {
    
    private static final Map<Class<?>, Class<?>[]> interfacesMap = new ConcurrentHashMap<>();

    static Class<?>[] getAllInterfaces(Class<?> clazz) {
        // Plain read first, so cached classes skip computeIfAbsent.
        Class<?>[] classes = interfacesMap.get(clazz);
        if (classes != null) {
            return classes;
        }
        return interfacesMap.computeIfAbsent(clazz, k -> {
            Set<Class<?>> interfaces = new HashSet<>();
            // Walks up to Object; getInterfaces returns only directly declared interfaces, so
            // super-interfaces of those are not added.
            while (k != null) {
                interfaces.addAll(Arrays.asList(k.getInterfaces()));
                k = k.getSuperclass();
            }
            return interfaces.toArray(new Class[interfaces.size()]);
        });
    }
}
