/*
 * Registers FrozenError's allocator, its receiver reader and the frozen_error_set_receiver
 * primitive. Each one names its factory in FrozenErrorNodesFactory by a class-name string.
 */
package org.renvitia.core.exception;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class FrozenErrorNodesBuiltins {

    public static void setup(final CoreMethodNodeManager coreMethodManager) {
        // Shaped like the Exception allocator, with one factory bound to both allocate names,
        // private and with the sixth argument true.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.exception.FrozenErrorNodesFactory$AllocateNodeFactory", "FrozenError", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.exception.FrozenErrorNodesFactory$ReceiverNodeFactory", "FrozenError", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "receiver");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("frozen_error_set_receiver", "org.renvitia.core.exception.FrozenErrorNodesFactory$ReceiverSetNodeFactory");
    }

}
