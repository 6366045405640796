/*
 * Registers two SyntaxError methods with the core method manager: a private one under both
 * "__allocate__" and "__layout_allocate__" backed by AllocateNodeFactory, and a public "path"
 * backed by PathNodeFactory.
 */
package org.renvitia.core.exception;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class SyntaxErrorNodesBuiltins {
    public static void setup(CoreMethodNodeManager coreMethodManager
    ) {
        // The factory is given as its binary class name string, with $ marking the nested class
        // inside SyntaxErrorNodesFactory, so this call does not itself load that class.
        coreMethodManager.addLazyCoreMethod(
            "org.renvitia.core.exception.SyntaxErrorNodesFactory$AllocateNodeFactory",
            "SyntaxError",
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
            "org.renvitia.core.exception.SyntaxErrorNodesFactory$PathNodeFactory",
            "SyntaxError",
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
            "path");
    }

    /**
     * Empty: SyntaxError adds no primitives.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
    }
}
