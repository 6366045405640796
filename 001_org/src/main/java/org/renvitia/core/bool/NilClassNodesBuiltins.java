/*
 * Registers the nil? core method on NilClass by naming its node factory class; no primitives are
 * added.
 */
package org.renvitia.core.bool;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class NilClassNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // The factory is named as a string, so NilClassNodesFactory is not referenced from here.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.bool.NilClassNodesFactory$IsNilNodeFactory", "NilClass", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "nil?");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {

    }
}
