/*
 * Registers the BasicObject core methods with the method manager: each call passes the node
 * factory's fully qualified class name as a string, the module name "BasicObject", a visibility, a
 * split mode, two integer counts, several flags and one or more Ruby method names. No primitives
 * are added.
 */
package org.renvitia.core.basicobject;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class BasicObjectNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // The factory is named by a string rather than a class reference, so the name must match
        // the nested factory class exactly, including the "$" separator.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$NotNodeFactory", "BasicObject",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT, 0, 0, false, false, "!");
        // "!=" and "!" get separate factories. Only "!=" here is given a count of 1 in the first
        // integer slot.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$NotEqualNodeFactory", "BasicObject",
                true, Visibility.PUBLIC, false, false, true,
                Split.DEFAULT, 1, 0, false, false, "!=");
        // Two method names are passed for one factory, so "equal?" and "==" are both bound to the
        // same node.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$BasicObjectEqualNodeFactory", "BasicObject",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT, 1, 0, false, false, "equal?", "==");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$BasicObjectObjectIDNodeFactory", "BasicObject",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT, 0, 0, false, false, "__id__");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$InitializeNodeFactory", "BasicObject",
                true, Visibility.PUBLIC, false, false, true,
                Split.DEFAULT, 0, 0, false, false, "initialize");
        // instance_eval is the only entry with a nonzero second count (3), and the only one that
        // pairs it with the last flag set.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$InstanceEvalNodeFactory", "BasicObject",
                true, Visibility.PUBLIC, false, false, true,
                Split.DEFAULT, 0, 3, false, true, "instance_eval");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$InstanceExecNodeFactory", "BasicObject",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT, 0, 0, true, true, "instance_exec");
        // method_missing is registered as private and is the only entry here that uses Split.NEVER
        // instead of Split.DEFAULT.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$MethodMissingNodeFactory", "BasicObject",
                true, Visibility.PRIVATE, false, false, false,
                Split.NEVER, 0, 1, true, true, "method_missing");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$SendNodeFactory", "BasicObject",
                true, Visibility.PUBLIC, false, false, true,
                Split.DEFAULT, 1, 0, true, true, "__send__");
        // The allocation entry is private, binds two names to one factory, and is the only entry
        // with the sixth argument set to true.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.basicobject.BasicObjectNodesFactory$AllocateNodeFactory", "BasicObject",
                true, Visibility.PRIVATE, false, true, true,
                Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
    }

    /**
     * Intentionally empty: this group contributes no primitives, so the manager receives nothing
     * from this call.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
    }
}
