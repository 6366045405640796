/*
 * Registers the Process module's argv0 method and three primitives with the runtime's managers,
 * naming each factory nested in ProcessNodesFactory by its binary class-name string.
 */
package org.renvitia.core;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class ProcessNodesBuiltins {
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // Unlike the Math entries, the three booleans here read false, true, false, and both
        // integers are 0.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.ProcessNodesFactory$Argv0NodeFactory", "Process", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "argv0");
    }

    /**
     * Each primitive name shares its stem with its factory, for example process_kill_raise with
     * ProcessKillRaiseNodeFactory.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("process_time_nanotime", "org.renvitia.core.ProcessNodesFactory$ProcessTimeNanoTimeNodeFactory");
        primitiveManager.addLazyPrimitive("process_time_instant", "org.renvitia.core.ProcessNodesFactory$ProcessTimeInstantNodeFactory");
        primitiveManager.addLazyPrimitive("process_kill_raise", "org.renvitia.core.ProcessNodesFactory$ProcessKillRaiseNodeFactory");
    }
}
