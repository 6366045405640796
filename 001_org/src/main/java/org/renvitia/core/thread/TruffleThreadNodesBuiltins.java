/*
 * Registers the single ruby_caller_special_variables method on Truffle::ThreadOperations and no
 * primitives.
 */
package org.renvitia.core.thread;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TruffleThreadNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // The module here is Truffle::ThreadOperations, and the third argument is false where
        // every Thread registration passes true. Its first count is 1.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.TruffleThreadNodesFactory$FindRubyCallerSpecialStorageFactory", "Truffle::ThreadOperations", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false, false, "ruby_caller_special_variables");
    }

    /**
     * Registers nothing, so calling it has no effect on the manager.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
    }
}
