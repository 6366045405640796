/*
 * Registers the Truffle::System module's methods and three primitives with the runtime's managers,
 * each naming a factory nested in TruffleSystemNodesFactory by its binary class-name string. setup
 * fixes the module, visibility, flags and Split.DEFAULT for every method. setupPrimitives maps
 * primitive names to factories whose stems do not always match those names.
 */
package org.renvitia.core;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TruffleSystemNodesBuiltins {
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // All seven entries share the false, true, false flag pattern also used by Process argv0.
        // Every entry but get_java_property has both integers at 0.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.TruffleSystemNodesFactory$InitEnvVarsNodeFactory", "Truffle::System", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "initial_environment_variables");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.TruffleSystemNodesFactory$GetJavaPropertiesNodeFactory", "Truffle::System", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "get_java_properties");
        // get_java_property is the only entry here whose first integer is 1 rather than 0.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.TruffleSystemNodesFactory$GetJavaPropertyNodeFactory", "Truffle::System", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false, false, "get_java_property");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.TruffleSystemNodesFactory$HostCPUNodeFactory", "Truffle::System", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "host_cpu");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.TruffleSystemNodesFactory$HostOSNodeFactory", "Truffle::System", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "host_os");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.TruffleSystemNodesFactory$AvailableProcessorsNodeFactory", "Truffle::System", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "available_processors");
        // The Ruby name allocated_bytes_of_current_thread differs from the factory stem
        // AllocatedBytes, so searching by one name will not find the other.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.TruffleSystemNodesFactory$AllocatedBytesNodeFactory", "Truffle::System", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "allocated_bytes_of_current_thread");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        // This factory is named JavaGetEnvFactory, without the Node infix the others use, and the
        // string must match the nested class name exactly.
        primitiveManager.addLazyPrimitive("java_get_env", "org.renvitia.core.TruffleSystemNodesFactory$JavaGetEnvFactory");
        // The primitive names and factory stems do not line up word for word here:
        // dir_set_truffle_working_directory maps to SetTruffleWorkingDirNodeFactory, and
        // working_directory maps to GetTruffleWorkingDirNodeFactory.
        primitiveManager.addLazyPrimitive("dir_set_truffle_working_directory", "org.renvitia.core.TruffleSystemNodesFactory$SetTruffleWorkingDirNodeFactory");
        primitiveManager.addLazyPrimitive("working_directory", "org.renvitia.core.TruffleSystemNodesFactory$GetTruffleWorkingDirNodeFactory");
    }
}
