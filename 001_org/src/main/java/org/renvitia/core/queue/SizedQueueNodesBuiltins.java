/*
 * Registers the SizedQueue class's builtin methods, including max and max=, and exposes push and
 * pop as primitives rather than core methods. Factories are named by binary class-name strings
 * inside SizedQueueNodesFactory. These strings must match that class's nested factory names
 * exactly, since nothing checks them at compile time.
 */
package org.renvitia.core.queue;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class SizedQueueNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.SizedQueueNodesFactory$AllocateNodeFactory",
                "SizedQueue", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.SizedQueueNodesFactory$InitializeNodeFactory",
                "SizedQueue", true, Visibility.PRIVATE, false, false, false, Split.DEFAULT, 1, 0, false, false, "initialize");
        // max= is a public setter backed by its own factory, separate from the max reader
        // registered next.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.SizedQueueNodesFactory$SetMaxNodeFactory",
                "SizedQueue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 0, false, false, "max=");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.SizedQueueNodesFactory$MaxNodeFactory",
                "SizedQueue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "max");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.SizedQueueNodesFactory$EmptyNodeFactory",
                "SizedQueue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "empty?");
        // size and length are two names for one SizedQueue size factory, matching the aliasing
        // used for Queue.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.SizedQueueNodesFactory$SizeNodeFactory",
                "SizedQueue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "size", "length");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.SizedQueueNodesFactory$ClearNodeFactory",
                "SizedQueue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "clear");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.SizedQueueNodesFactory$NumWaitingNodeFactory",
                "SizedQueue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "num_waiting");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.SizedQueueNodesFactory$CloseNodeFactory",
                "SizedQueue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "close");
    }

    /**
     * Push and pop are keyed as sized_queue_push and sized_queue_pop. These names are distinct
     * from Queue's queue_pop, so each queue kind maps its primitives to its own factories in
     * SizedQueueNodesFactory.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("sized_queue_push",
                "org.renvitia.core.queue.SizedQueueNodesFactory$SizedQueuePushNodeFactory");
        primitiveManager.addLazyPrimitive("sized_queue_pop",
                "org.renvitia.core.queue.SizedQueueNodesFactory$PopNodeFactory");
    }

}
