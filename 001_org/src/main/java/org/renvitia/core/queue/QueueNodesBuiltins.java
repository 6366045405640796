/*
 * Registers the Queue class's builtin methods with the core method manager and its pop operation
 * with the primitive manager. Each registration names a node factory by its binary class-name
 * string, with $ marking the nested factory class, so the factory is found by that text alone. The
 * two static methods are independent and only add entries.
 */
package org.renvitia.core.queue;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class QueueNodesBuiltins {

    /**
     * Each call pairs one factory with the "Queue" class, a visibility and trailing method names.
     * If a nested factory in QueueNodesFactory is renamed, its string here must change too,
     * because the compiler does not check these strings.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$AllocateNodeFactory",
                "Queue", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
        // The three trailing strings make push, << and enq aliases served by the same push node
        // factory.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$PushNodeFactory",
                "Queue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 0, false, false, "push", "<<", "enq");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$EmptyNodeFactory",
                "Queue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "empty?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$SizeNodeFactory",
                "Queue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "size", "length");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$ClearNodeFactory",
                "Queue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "clear");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$InitializeNodeFactory",
                "Queue", true, Visibility.PRIVATE, false, false, false, Split.DEFAULT, 0, 1, false, false, "initialize");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$MarshalDumpNodeFactory",
                "Queue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "marshal_dump");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$NumWaitingNodeFactory",
                "Queue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "num_waiting");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$CloseNodeFactory",
                "Queue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "close");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.queue.QueueNodesFactory$ClosedNodeFactory",
                "Queue", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "closed?");
    }

    /**
     * Pop is exposed only as the primitive keyed queue_pop, not as a core method on the class.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("queue_pop",
                "org.renvitia.core.queue.QueueNodesFactory$PopNodeFactory");
    }

}
