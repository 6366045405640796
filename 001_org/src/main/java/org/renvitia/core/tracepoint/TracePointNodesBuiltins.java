/*
 * Registers the TracePoint class's built-in methods and two primitives with the runtime's
 * managers, naming each implementing factory by its binary class name string rather than by a
 * class reference. setup and setupPrimitives only add entries to the manager they are given and
 * return nothing; when they run is decided by their caller.
 */
package org.renvitia.core.tracepoint;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TracePointNodesBuiltins {

    /**
     * Adds ten lazy core methods, all on "TracePoint". The trailing strings are the method names,
     * and the text after "$" in each factory string picks a nested class of
     * TracePointNodesFactory. Because the factories are given as strings, the compiler cannot
     * catch a misspelt class name here.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // This is the only private entry and the only one registered under two names,
        // "__allocate__" and "__layout_allocate__". It is also the only call whose sixth argument
        // is true.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$AllocateNodeFactory",
                "TracePoint", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
        // enable and disable are the only entries whose second-to-last flag is true; every other
        // entry here passes false in that position.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$EnableNodeFactory",
                "TracePoint", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, true, "enable");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$DisableNodeFactory",
                "TracePoint", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, true, "disable");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$EnabledNodeFactory",
                "TracePoint", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "enabled?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$EventNodeFactory",
                "TracePoint", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "event");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$PathNodeFactory",
                "TracePoint", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "path");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$LineNodeFactory",
                "TracePoint", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "lineno");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$BindingNodeFactory",
                "TracePoint", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "binding");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$MethodIDNodeFactory",
                "TracePoint", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "method_id");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.tracepoint.TracePointNodesFactory$SelfNodeFactory",
                "TracePoint", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "self");
    }

    /**
     * Maps primitive names to factory class names. The names contain punctuation such as "?" and
     * are used exactly as written.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("tracepoint_initialize", "org.renvitia.core.tracepoint.TracePointNodesFactory$InitializeNodeFactory");
        primitiveManager.addLazyPrimitive("trace_point_inside_proc?", "org.renvitia.core.tracepoint.TracePointNodesFactory$InsideProcNodeFactory");
    }

}
