/*
 * Registers the eight Ruby methods of Mutex with the core method manager, naming each node factory
 * by its nested class's binary name. Every entry is public except __allocate__, which is also
 * bound as __layout_allocate__. That entry is also the only one whose second flag after visibility
 * is true. No primitives are registered for Mutex.
 */
package org.renvitia.core.mutex;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class MutexNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // The string must match the nested class MutexNodesFactory$AllocateNodeFactory exactly,
        // where the $ separates the nested class name.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.MutexNodesFactory$AllocateNodeFactory",
                "Mutex",
                true, Visibility.PRIVATE, false, true, false,
                Split.DEFAULT,
                0, 0, false, false,
                "__allocate__",
                "__layout_allocate__");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.MutexNodesFactory$LockNodeFactory",
                "Mutex",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT,
                0, 0, false, false,
                "lock");
        // Ruby method names such as locked? are passed as written, including the question mark.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.MutexNodesFactory$IsLockedNodeFactory",
                "Mutex",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT,
                0, 0, false, false,
                "locked?");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.MutexNodesFactory$IsOwnedNodeFactory",
                "Mutex",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT,
                0, 0, false, false,
                "owned?");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.MutexNodesFactory$TryLockNodeFactory",
                "Mutex",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT,
                0, 0, false, false,
                "try_lock");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.MutexNodesFactory$UnlockNodeFactory",
                "Mutex",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT,
                0, 0, false, false,
                "unlock");
        // Unlike the other entries, synchronize passes true as the last boolean before its name.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.MutexNodesFactory$SynchronizeNodeFactory",
                "Mutex",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT,
                0, 0, false, true,
                "synchronize");
        // sleep is the only entry whose second integer is 1 rather than 0.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.mutex.MutexNodesFactory$SleepNodeFactory",
                "Mutex",
                true, Visibility.PUBLIC, false, false, false,
                Split.DEFAULT,
                0, 1, false, false,
                "sleep");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {

    }
}
