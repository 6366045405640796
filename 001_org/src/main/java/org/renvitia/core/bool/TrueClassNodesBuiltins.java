/*
 * Registers the TrueClass operators &, | and ^, each with its own node factory, unlike FalseClass
 * where | and ^ share one node; no primitives are added.
 */
package org.renvitia.core.bool;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TrueClassNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.bool.TrueClassNodesFactory$AndNodeFactory", "TrueClass", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "&");
        // | and ^ need separate nodes for true, because true | x is always true while true ^ x is
        // the negated truthiness of x.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.bool.TrueClassNodesFactory$OrNodeFactory", "TrueClass", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "|");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.bool.TrueClassNodesFactory$XorNodeFactory", "TrueClass", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "^");
    }

    /**
     * Empty because TrueClass registers no primitives.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {

    }
}
