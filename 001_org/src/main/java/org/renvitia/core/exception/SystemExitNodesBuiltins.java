/*
 * Registers the SystemExit methods and one primitive: a private method under "__allocate__" and
 * "__layout_allocate__" backed by AllocateNodeFactory, a public "status" backed by
 * StatusNodeFactory, and the primitive "system_exit_set_status" backed by StatusSetNodeFactory.
 * All three factories are named by class name strings inside SystemExitNodesFactory, so
 * registering them does not load those classes.
 */
package org.renvitia.core.exception;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class SystemExitNodesBuiltins {
    public static void setup(CoreMethodNodeManager coreMethodManager
    ) {
        // The allocation entry is the only one registered as Visibility.PRIVATE; "status" below is
        // PUBLIC.
        coreMethodManager.addLazyCoreMethod(
            "org.renvitia.core.exception.SystemExitNodesFactory$AllocateNodeFactory",
            "SystemExit",
            true,
            Visibility.PRIVATE,
            false,
            true,
            false,
            Split.DEFAULT,
            0,
            0,
            false,
            false,
            "__allocate__",
            "__layout_allocate__");
        coreMethodManager.addLazyCoreMethod(
            "org.renvitia.core.exception.SystemExitNodesFactory$StatusNodeFactory",
            "SystemExit",
            true,
            Visibility.PUBLIC,
            false,
            false,
            false,
            Split.DEFAULT,
            0,
            0,
            false,
            false,
            "status");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        // Only the primitive name and the factory class name are passed; unlike addLazyCoreMethod,
        // no module, visibility or flags are given.
        primitiveManager.addLazyPrimitive(
            "system_exit_set_status",
            "org.renvitia.core.exception.SystemExitNodesFactory$StatusSetNodeFactory");
    }
}
