package kd.sdk.lifecycle;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the resources a method releases from its {@link ReleaseResource} annotation.
 */
public final class ReleaseResourceUtil {

    /**
     * Holds one entry for each Method ever asked about, unannotated ones included. Entries are
     * never removed.
     */
    private static final Map<Method, Set<String>> cache = new ConcurrentHashMap<>();

    private ReleaseResourceUtil() {
    }

    /**
     * The released resource names, empty when the method is not annotated.
     */
    public static Set<String> getResources(Method method) {
        // ConcurrentHashMap runs this lookup at most once per method, even with concurrent
        // callers.
        return cache.computeIfAbsent(method, m -> {
            ReleaseResource rr = m.getAnnotation(ReleaseResource.class);
            if (rr == null) {
                return Collections.emptySet();
            }
            // The LinkedHashSet keeps annotation order, so {"A", "B", "A"} gives [A, B]. The
            // result is read-only.
            return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(rr.value())));
        });
    }
}
