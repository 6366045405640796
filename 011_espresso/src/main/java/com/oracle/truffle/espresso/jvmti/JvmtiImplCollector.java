/*
 * Gathers the JVMTI entry factories into one list for a caller that asks for a given component
 * type.
 */
package com.oracle.truffle.espresso.jvmti;

import java.util.ArrayList;
import java.util.List;

public final class JvmtiImplCollector {
    public static <T> List<T> getInstances(Class<? extends T> componentClass) {
        // The capacity of 8 matches the eight factories added below. Each cast throws
        // ClassCastException if a factory is not an instance of componentClass, and each call
        // returns a new list in this fixed order.
        List<T> classes = new ArrayList<>(8);

        classes.add(componentClass.cast(JVMTIEnv_Allocate__JL.getFactory()));
        classes.add(componentClass.cast(JVMTIEnv_GetEnvironmentLocalStorage__L.getFactory()));
        classes.add(componentClass.cast(JVMTIEnv_SetEnvironmentLocalStorage__L.getFactory()));
        classes.add(componentClass.cast(JVMTIEnv_GetVersionNumber__L.getFactory()));
        classes.add(componentClass.cast(JVMTIEnv_GetPhase__L.getFactory()));
        classes.add(componentClass.cast(JVMTIEnv_Deallocate__L.getFactory()));
        classes.add(componentClass.cast(JVMTIEnv_GetPotentialCapabilities__L.getFactory()));
        classes.add(componentClass.cast(JVMTIEnv_DisposeEnvironment__.getFactory()));
        return classes;
    }
}
