/*
 * Registers six methods on the RenviTia module, each bound to a node factory named by a class name
 * string, and adds no primitives. Unlike the AtomicReference registrations, the boolean before the
 * visibility argument is false here, and the one two places after it is true for every entry. Only
 * the synchronized entry stands apart in its settings.
 */
package org.renvitia.extra;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

/**
 * Registers methods on the RenviTia module, all public and loaded lazily.
 */
public class RenviTiaNodesBuiltins {

    /**
     * Five of the six calls share identical settings apart from factory class and method name.
     * Names ending in a question mark are passed exactly as written in the string.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.RenviTiaNodesFactory$GraalvmHomeNodeFactory",
                "RenviTia",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                0, 0, false,
                false,
                "graalvm_home");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.RenviTiaNodesFactory$GraalNodeFactory",
                "RenviTia",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                0, 0, false,
                false,
                "jit?");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.RenviTiaNodesFactory$NativeNodeFactory",
                "RenviTia",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                0, 0, false,
                false,
                "native?");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.RenviTiaNodesFactory$SulongNodeFactory",
                "RenviTia",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                0, 0, false,
                false,
                "cexts?");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.RenviTiaNodesFactory$FullMemoryBarrierPrimitiveNodeFactory",
                "RenviTia",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                0, 0, false,
                false,
                "full_memory_barrier");

        // synchronized is the only registration with Split.ALWAYS, the integer pair 1, 0 and a
        // true in the boolean after that pair. Changes to its settings should not be copied to the
        // other entries.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.RenviTiaNodesFactory$SynchronizedNodeFactory",
                "RenviTia",
                false, Visibility.PUBLIC, false, true, false, Split.ALWAYS,
                1, 0, false,
                true,
                "synchronized");
    }

    /**
     * Empty: this module contributes no primitives.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
    }

}
