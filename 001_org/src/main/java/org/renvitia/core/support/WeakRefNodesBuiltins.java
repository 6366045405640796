/*
 * Registers two weakref primitives by the binary names of nested WeakRefNodesFactory classes and
 * adds no core methods.
 */
package org.renvitia.core.support;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class WeakRefNodesBuiltins {

    /**
     * Adds nothing; the two primitives below are this class's only registrations.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("weakref_set_object", "org.renvitia.core.support.WeakRefNodesFactory$WeakRefSetObjectPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("weakref_object", "org.renvitia.core.support.WeakRefNodesFactory$WeakRefObjectPrimitiveNodeFactory");
    }
}
