/*
 * Registers the SystemCallError methods and primitive: a private method under "__allocate__" and
 * "__layout_allocate__" backed by AllocateNodeFactory, a public "errno" backed by
 * ErrnoNodeFactory, and the primitive "exception_set_errno" backed by ErrnoSetNodeFactory. setup
 * and setupPrimitives take different managers, so a caller must invoke both to register all three.
 */
package org.renvitia.core.exception;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class SystemCallErrorNodesBuiltins {
    public static void setup(CoreMethodNodeManager coreMethodManager
    ) {
        coreMethodManager.addLazyCoreMethod(
            "org.renvitia.core.exception.SystemCallErrorNodesFactory$AllocateNodeFactory",
            "SystemCallError",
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
        // Public, unlike the allocation entry above, which is registered as PRIVATE.
        coreMethodManager.addLazyCoreMethod(
            "org.renvitia.core.exception.SystemCallErrorNodesFactory$ErrnoNodeFactory",
            "SystemCallError",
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
            "errno");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        // Only a primitive name and a factory class name string are passed; the node that factory
        // builds reads two children, the error and the new value.
        primitiveManager.addLazyPrimitive(
            "exception_set_errno",
            "org.renvitia.core.exception.SystemCallErrorNodesFactory$ErrnoSetNodeFactory");
    }
}
