/*
 * Registers the Polyglot module's eval and eval_file methods and four inner-context primitives
 * with their managers. Each node factory is named by a class-name string rather than a class
 * reference.
 */
package org.renvitia.interop;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class PolyglotNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod("org.renvitia.interop.PolyglotNodesFactory$EvalNodeFactory", "Polyglot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 2, 0, false, false, "eval");
        coreMethodManager.addLazyCoreMethod("org.renvitia.interop.PolyglotNodesFactory$EvalFileNodeFactory", "Polyglot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 1, false, false, "eval_file");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("inner_context_new", "org.renvitia.interop.PolyglotNodesFactory$InnerContextNewNodeFactory");
        primitiveManager.addLazyPrimitive("inner_context_eval", "org.renvitia.interop.PolyglotNodesFactory$InnerContextEvalNodeFactory");
        primitiveManager.addLazyPrimitive("inner_context_close", "org.renvitia.interop.PolyglotNodesFactory$InnerContextCloseNodeFactory");
        // The primitive named inner_context_close_force is served by the factory whose class name
        // ends in InnerContextCloseExitedNodeFactory.
        primitiveManager.addLazyPrimitive("inner_context_close_force", "org.renvitia.interop.PolyglotNodesFactory$InnerContextCloseExitedNodeFactory");
    }

}
