/*
 * Registers the FalseClass operators & and, through one shared factory, both | and ^; no
 * primitives are added.
 */
package org.renvitia.core.bool;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class FalseClassNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.bool.FalseClassNodesFactory$AndNodeFactory", "FalseClass", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "&");
        // | and ^ can share one node for false, since in Ruby both return the truthiness of the
        // argument.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.bool.FalseClassNodesFactory$OrXorNodeFactory", "FalseClass", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "|", "^");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {

    }
}
