/*
 * Registers the refinement built-ins with the runtime's managers: setup adds one core method on
 * Refinement, reachable as refined_class or target, and setupPrimitives adds the
 * refinement_import_methods primitive. Each factory is named by a fully qualified class-name
 * string.
 */
package org.renvitia.core.refinement;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class RefinementNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.refinement.RefinementNodesFactory$RefinedClassNodeFactory", "Refinement", true,
                Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "refined_class", "target");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("refinement_import_methods",
                "org.renvitia.core.refinement.RefinementNodesFactory$ImportMethodsNodeFactory");
    }

}
