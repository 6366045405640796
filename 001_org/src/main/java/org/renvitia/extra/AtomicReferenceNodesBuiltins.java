/*
 * Registers six core methods on RenviTia::AtomicReference with the core method manager and adds no
 * primitives. Each node factory is named by a fully qualified class name string, so this class
 * holds no compile-time reference to the factory classes. setup fills the core method manager;
 * setupPrimitives is an empty counterpart that gives this class the same pair of entry points as
 * the other builtins classes.
 */
package org.renvitia.extra;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

/** Atomic reference intended for use from Ruby. */
public class AtomicReferenceNodesBuiltins {

    /**
     * The registrations differ only in factory class, visibility, one boolean flag, the integer
     * pair and the method names. The allocation entry and compare_and_set_reference are private;
     * initialize, get, set and get_and_set are public.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // The allocation factory is given two names, __allocate__ and __layout_allocate__. It is
        // also the only entry here whose boolean two places after the visibility is true.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.AtomicReferenceNodesFactory$AllocateNodeFactory",
                "RenviTia::AtomicReference",
                true, Visibility.PRIVATE, false, true, false, Split.DEFAULT,
                0, 0, false,
                false,
                "__allocate__",
                "__layout_allocate__");

        // initialize is the only entry with the integer pair 0, 1; get uses 0, 0, set and
        // get_and_set use 1, 0, and compare_and_set_reference uses 2, 0.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.AtomicReferenceNodesFactory$InitializeNodeFactory",
                "RenviTia::AtomicReference",
                true, Visibility.PUBLIC, false, false, false, Split.DEFAULT,
                0, 1, false,
                false,
                "initialize");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.AtomicReferenceNodesFactory$GetNodeFactory",
                "RenviTia::AtomicReference",
                true, Visibility.PUBLIC, false, false, false, Split.DEFAULT,
                0, 0, false,
                false,
                "get");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.AtomicReferenceNodesFactory$SetNodeFactory",
                "RenviTia::AtomicReference",
                true, Visibility.PUBLIC, false, false, false, Split.DEFAULT,
                1, 0, false,
                false,
                "set");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.AtomicReferenceNodesFactory$GetAndSetNodeFactory",
                "RenviTia::AtomicReference",
                true, Visibility.PUBLIC, false, false, false, Split.DEFAULT,
                1, 0, false,
                false,
                "get_and_set");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.AtomicReferenceNodesFactory$CompareAndSetReferenceNodeFactory",
                "RenviTia::AtomicReference",
                true, Visibility.PRIVATE, false, false, false, Split.DEFAULT,
                2, 0, false,
                false,
                "compare_and_set_reference");
    }

    /**
     * Registers nothing, so no primitive of this module is reachable by name.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
    }

}
