/*
 * Registers nothing: both setup hooks accept a manager and return without adding methods or
 * primitives.
 */
package org.renvitia.core.array;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class ArrayIndexNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
    }

}
