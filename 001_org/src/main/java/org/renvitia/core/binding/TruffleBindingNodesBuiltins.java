/*
 * Registers the single of_caller method on Truffle::Binding by naming its factory class as a
 * string; setupPrimitives adds nothing.
 */
package org.renvitia.core.binding;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TruffleBindingNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // The third argument is false here, while the Binding registrations pass true.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.binding.TruffleBindingNodesFactory$OfCallerNodeFactory", "Truffle::Binding", false, org.renvitia.annotations.Visibility.PUBLIC, false, true, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "of_caller");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {

    }
}
