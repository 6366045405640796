/*
 * Registers the Thread builtins with the core method and primitive managers, naming each node
 * factory by a binary class name string instead of a class reference. setup binds Ruby-visible
 * method names on Thread to factories, and several names can share one factory. setupPrimitives
 * binds primitive names to factories in the same way. The two methods share no state here; each
 * only hands entries to the manager passed in.
 */
package org.renvitia.core.thread;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class ThreadNodesBuiltins {

    /**
     * Each call passes, in order: the factory name, the owning module name "Thread", a fixed run
     * of flags and counts that CoreMethodNodeManager interprets, and then one or more method
     * names. Every name after the counts is bound to the same factory. Because only a string is
     * passed, the Java compiler never checks that the factory exists. A renamed or mistyped
     * factory therefore surfaces only when the manager resolves the string. The `$` separates the
     * outer factory class from the nested one.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // __allocate__ and __layout_allocate__ share one factory. Together with handle_interrupt,
        // this is the only registration in this method made with Visibility.PRIVATE.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$AllocateNodeFactory", "Thread", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$AliveNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "alive?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$CurrentNodeFactory", "Thread", true, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "current");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$GroupNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "group");
        // kill, exit and terminate are three names for one node, so a change to that node changes
        // all three methods.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$KillNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "kill", "exit", "terminate");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$PendingInterruptNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "pending_interrupt?");
        // handle_interrupt differs from most entries in two positional arguments: its first count
        // is 1 instead of 0, and the last boolean before the names is true. each_caller_location
        // is the only other entry that sets that boolean.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$HandleInterruptNodeFactory", "Thread", true, Visibility.PRIVATE, false, false, false, Split.DEFAULT, 1, 0, false, true, "handle_interrupt");
        // join is the only entry whose second count is 1. Every other entry passes 0 there.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$JoinNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 1, false, false, "join");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$MainNodeFactory", "Thread", true, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "main");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$PassNodeFactory", "Thread", true, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "pass");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$StatusNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "status");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$NativeThreadIdNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "native_thread_id");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$StopNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "stop?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$ValueNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "value");
        // wakeup and run are bound to the same factory.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$WakeupNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "wakeup", "run");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$ListNodeFactory", "Thread", true, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "list");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$ThreadNameNodeFactory", "Thread", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "name");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadNodesFactory$EachCallerLocationNodeFactory", "Thread", true, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, true, "each_caller_location");
    }

    /**
     * Unlike setup, each entry here is just a primitive name and a factory name, with no module,
     * visibility or flags. Most factory names follow the primitive name, e.g. thread_allocate →
     * ThreadAllocateNodeFactory, but not all do, so search by the primitive string when locating a
     * node.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("thread_backtrace", "org.renvitia.core.thread.ThreadNodesFactory$BacktraceNodeFactory");
        primitiveManager.addLazyPrimitive("all_fibers_backtraces", "org.renvitia.core.thread.ThreadNodesFactory$AllFibersBacktracesNodeFactory");
        primitiveManager.addLazyPrimitive("thread_backtrace_locations", "org.renvitia.core.thread.ThreadNodesFactory$BacktraceLocationsNodeFactory");
        primitiveManager.addLazyPrimitive("thread_allocate", "org.renvitia.core.thread.ThreadNodesFactory$ThreadAllocateNodeFactory");
        primitiveManager.addLazyPrimitive("thread_initialized?", "org.renvitia.core.thread.ThreadNodesFactory$ThreadIsInitializedNodeFactory");
        primitiveManager.addLazyPrimitive("thread_initialize", "org.renvitia.core.thread.ThreadNodesFactory$ThreadInitializeNodeFactory");
        primitiveManager.addLazyPrimitive("thread_set_status", "org.renvitia.core.thread.ThreadNodesFactory$ThreadSetStatusPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("call_with_unblocking_function", "org.renvitia.core.thread.ThreadNodesFactory$CallWithUnblockingFunctionNodeFactory");
        primitiveManager.addLazyPrimitive("thread_local_variables", "org.renvitia.core.thread.ThreadNodesFactory$ThreadLocalVariablesPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_randomizer", "org.renvitia.core.thread.ThreadNodesFactory$ThreadRandomizerPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_recursive_objects", "org.renvitia.core.thread.ThreadNodesFactory$ThreadRecursiveObjectsPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_detect_recursion_single", "org.renvitia.core.thread.ThreadNodesFactory$ThreadDetectRecursionSingleNodeFactory");
        primitiveManager.addLazyPrimitive("thread_get_report_on_exception", "org.renvitia.core.thread.ThreadNodesFactory$ThreadGetReportOnExceptionPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_set_report_on_exception", "org.renvitia.core.thread.ThreadNodesFactory$ThreadSetReportOnExceptionPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_get_abort_on_exception", "org.renvitia.core.thread.ThreadNodesFactory$ThreadGetAbortOnExceptionPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_set_abort_on_exception", "org.renvitia.core.thread.ThreadNodesFactory$ThreadSetAbortOnExceptionPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_raise", "org.renvitia.core.thread.ThreadNodesFactory$ThreadRaisePrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_source_location", "org.renvitia.core.thread.ThreadNodesFactory$ThreadSourceLocationNodeFactory");
        primitiveManager.addLazyPrimitive("thread_set_name", "org.renvitia.core.thread.ThreadNodesFactory$ThreadSetNamePrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_get_priority", "org.renvitia.core.thread.ThreadNodesFactory$ThreadGetPriorityPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_set_priority", "org.renvitia.core.thread.ThreadNodesFactory$ThreadSetPriorityPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_set_group", "org.renvitia.core.thread.ThreadNodesFactory$ThreadSetGroupPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("thread_get_return_code", "org.renvitia.core.thread.ThreadNodesFactory$ThreadGetReturnCodeNodeFactory");
        // thread_set_return_code is bound to SetThreadLocalReturnCodeNodeFactory, which does not
        // follow the naming pattern of thread_get_return_code on the line above.
        primitiveManager.addLazyPrimitive("thread_set_return_code", "org.renvitia.core.thread.ThreadNodesFactory$SetThreadLocalReturnCodeNodeFactory");
        primitiveManager.addLazyPrimitive("thread_get_fiber_locals", "org.renvitia.core.thread.ThreadNodesFactory$ThreadGetFiberLocalsNodeFactory");
        // The primitive name contains "nfi" but the factory name does not, another case where the
        // two names diverge.
        primitiveManager.addLazyPrimitive("thread_run_blocking_nfi_system_call", "org.renvitia.core.thread.ThreadNodesFactory$ThreadRunBlockingSystemCallNodeFactory");
    }
}
