/*
 * Adds no core methods and registers one primitive, posix_invalidate_env, mapped to the
 * InvalidateEnvNode factory by a class name string.
 */
package org.renvitia.extra;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TrufflePosixNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("posix_invalidate_env", "org.renvitia.extra.TrufflePosixNodesFactory$InvalidateEnvNodeFactory");
    }

}
