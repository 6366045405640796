/*
 * Registers the Ruby-visible ConditionVariable methods with the core method manager and the wait
 * operation with the primitive manager. Each node factory is named by a string rather than
 * referenced as a class. Allocation, signal and broadcast become methods, while wait is reachable
 * only as the condition_variable_wait primitive.
 */
package org.renvitia.core.mutex;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class ConditionVariableNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // The allocator is the only private entry here and is bound under two names, __allocate__
        // and __layout_allocate__. The string uses the Outer$Inner binary form of the nested
        // factory class, so renaming that class means updating this string.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.ConditionVariableNodesFactory$AllocateNodeFactory",
                "ConditionVariable",
                true, Visibility.PRIVATE, false, true, false,
                Split.DEFAULT,
                0, 0, false, false,
                "__allocate__",
                "__layout_allocate__");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.ConditionVariableNodesFactory$SignalNodeFactory",
                "ConditionVariable",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT,
                0, 0, false, false,
                "signal");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.ConditionVariableNodesFactory$BroadCastNodeFactory",
                "ConditionVariable",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT,
                0, 0, false, false,
                "broadcast");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("condition_variable_wait",
                "org.renvitia.core.mutex.ConditionVariableNodesFactory$WaitNodeFactory");
    }
}
