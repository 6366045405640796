/*
 * Registers the public Ruby methods of Thread::Backtrace::Location with the core method manager
 * and registers no primitives. Each of the six calls binds one method name to a factory class
 * named by string, and all six pass identical visibility, flag and count arguments.
 */
package org.renvitia.core.thread;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class ThreadBacktraceLocationNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {

        // Because the factory is found by its string name, a misspelled or renamed class is not a
        // compile error and fails only when the method is first loaded.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadBacktraceLocationNodesFactory$AbsolutePathNodeFactory", "Thread::Backtrace::Location", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "absolute_path");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadBacktraceLocationNodesFactory$PathNodeFactory", "Thread::Backtrace::Location", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "path");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadBacktraceLocationNodesFactory$LabelNodeFactory", "Thread::Backtrace::Location", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "label");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadBacktraceLocationNodesFactory$BaseLabelNodeFactory", "Thread::Backtrace::Location", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "base_label");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadBacktraceLocationNodesFactory$LinenoNodeFactory", "Thread::Backtrace::Location", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "lineno");
        // to_s is registered like the other readers, with no counts above zero and a single name.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.thread.ThreadBacktraceLocationNodesFactory$ToSNodeFactory", "Thread::Backtrace::Location", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "to_s");
    }

    /**
     * Left empty, so this class contributes no primitives.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
    }
}
