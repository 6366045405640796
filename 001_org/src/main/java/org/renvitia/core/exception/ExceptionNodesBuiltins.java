/*
 * Registers Ruby's Exception core methods and its internal primitives with the builtin managers.
 * Each node factory is named by a fully qualified class-name string rather than a class reference.
 * setup binds six Exception methods, and setupPrimitives binds eleven primitive names. The boolean
 * and integer flags of addLazyCoreMethod are positional. Their meaning comes from that method's
 * parameter order, so an entry must keep every argument in place when it is edited.
 */
package org.renvitia.core.exception;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class ExceptionNodesBuiltins {

    public static void setup(final CoreMethodNodeManager coreMethodManager) {
        // One factory serves both __allocate__ and __layout_allocate__. This is the only private
        // entry here and the only one whose sixth argument is true.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.exception.ExceptionNodesFactory$AllocateNodeFactory", "Exception", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
        // initialize and initialize_copy differ only in their two integer arguments, 0 and 1 here
        // against 1 and 0 on the next line.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.exception.ExceptionNodesFactory$InitializeNodeFactory", "Exception", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 1, false, false, "initialize");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.exception.ExceptionNodesFactory$InitializeCopyNodeFactory", "Exception", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 0, false, false, "initialize_copy");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.exception.ExceptionNodesFactory$BacktraceNodeFactory", "Exception", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "backtrace");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.exception.ExceptionNodesFactory$BacktraceLocationsNodeFactory", "Exception", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "backtrace_locations");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.exception.ExceptionNodesFactory$CauseNodeFactory", "Exception", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "cause");
    }

    /**
     * Each primitive name maps to one nested factory in ExceptionNodesFactory. The class is given
     * as a string, so renaming a node class breaks the binding without a compile error.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("exception_backtrace?", "org.renvitia.core.exception.ExceptionNodesFactory$BacktraceQueryPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("exception_capture_backtrace", "org.renvitia.core.exception.ExceptionNodesFactory$CaptureBacktraceNodeFactory");
        primitiveManager.addLazyPrimitive("exception_message", "org.renvitia.core.exception.ExceptionNodesFactory$MessagePrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("exception_set_message", "org.renvitia.core.exception.ExceptionNodesFactory$MessageSetNodeFactory");
        primitiveManager.addLazyPrimitive("exception_set_custom_backtrace", "org.renvitia.core.exception.ExceptionNodesFactory$SetCustomBacktraceFactory");
        primitiveManager.addLazyPrimitive("exception_formatter", "org.renvitia.core.exception.ExceptionNodesFactory$FormatterPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("exception_set_cause", "org.renvitia.core.exception.ExceptionNodesFactory$ExceptionSetCauseNodeFactory");
        primitiveManager.addLazyPrimitive("exception_errno_error", "org.renvitia.core.exception.ExceptionNodesFactory$ExceptionErrnoErrorPrimitiveNodeFactory");
        // This is the only name here without the exception_ prefix, yet it is still served by a
        // factory in ExceptionNodesFactory.
        primitiveManager.addLazyPrimitive("java_breakpoint", "org.renvitia.core.exception.ExceptionNodesFactory$BreakpointFactory");
        primitiveManager.addLazyPrimitive("exception_backtrace_limit", "org.renvitia.core.exception.ExceptionNodesFactory$BacktraceLimitNodeFactory");
        primitiveManager.addLazyPrimitive("exception_get_raise_exception", "org.renvitia.core.exception.ExceptionNodesFactory$GetRaiseExceptionNodeFactory");
    }

}
