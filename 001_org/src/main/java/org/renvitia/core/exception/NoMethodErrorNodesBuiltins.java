/*
 * Registers NoMethodError builtins lazily, by the fully qualified names of their factory classes
 * held as strings. setup adds a private allocator under two method names and a public args method,
 * and setupPrimitives binds a named primitive to the args setter. Because the classes are named
 * only by string, renaming a factory needs the matching string here to change.
 */
package org.renvitia.core.exception;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class NoMethodErrorNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodAdapter) {
        coreMethodAdapter.addLazyCoreMethod(
                "org.renvitia.core.exception.NoMethodErrorNodesFactory$AllocateNodeFactory",
                "NoMethodError",
                true,
                Visibility.PRIVATE,
                false,
                true,
                false,
                Split.DEFAULT,
                0, 0, false, false,
                "__allocate__", "__layout_allocate__");

        coreMethodAdapter.addLazyCoreMethod(
                "org.renvitia.core.exception.NoMethodErrorNodesFactory$ArgsNodeFactory",
                "NoMethodError",
                true,
                Visibility.PUBLIC,
                false, false, false,
                Split.DEFAULT,
                0, 0, false, false,
                "args");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        // Maps the primitive name to its factory class name; the class is resolved later, not at
        // this call.
        primitiveManager.addLazyPrimitive(
                "no_method_error_set_args",
                "org.renvitia.core.exception.NoMethodErrorNodesFactory$ArgsSetNodeFactory");
    }

}
