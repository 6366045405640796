/*
 * Registers the Proc class's core methods and primitives with the managers passed in. Each entry
 * names its node factory by a fully qualified class-name string rather than a class reference,
 * together with the Ruby-visible names it is bound to. setup and setupPrimitives touch only their
 * own manager argument and share no state.
 */
package org.renvitia.core.proc;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class ProcNodesBuiltins {

    /**
     * Each call binds one factory to the class "Proc" under one or more method names. The
     * positional flags, the Split mode and the two integers go to the manager unchanged, and the
     * manager decides what they mean.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // __allocate__ and __layout_allocate__ share one factory, and this is the only entry
        // registered with Visibility.PRIVATE.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$AllocateNodeFactory",
                "Proc", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0,
                false, false, "__allocate__", "__layout_allocate__");
        // new is the only entry here that uses Split.HEURISTIC instead of Split.DEFAULT, and it is
        // one of two entries whose last two flags are both true.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$ProcNewNodeFactory",
                "Proc", true, Visibility.PUBLIC, false, true, false, Split.HEURISTIC, 0, 0,
                true, true, "new");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$CloneNodeFactory",
                "Proc", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0,
                false, false, "clone");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$DupNodeFactory",
                "Proc", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0,
                false, false, "dup");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$ArityNodeFactory",
                "Proc", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0,
                false, false, "arity");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$BindingNodeFactory",
                "Proc", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0,
                false, false, "binding");
        // call, [] and yield resolve to the same CallNodeFactory, so all three names run the same
        // node logic; this is the only entry whose seventh argument is true.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$CallNodeFactory",
                "Proc", true, Visibility.PUBLIC, false, false, true, Split.DEFAULT, 0, 0,
                true, true, "call", "[]", "yield");
        // == and eql? share EqualNodeFactory, the only entry passing 1 rather than 0 in the first
        // integer slot.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$EqualNodeFactory",
                "Proc", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 0,
                false, false, "==", "eql?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$LambdaNodeFactory",
                "Proc", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0,
                false, false, "lambda?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.proc.ProcNodesFactory$SourceLocationNodeFactory",
                "Proc", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0,
                false, false, "source_location");
    }

    /**
     * Binds six primitive names to one factory each, using the same string-named factory scheme as
     * setup.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive(
                "proc_parameters",
                "org.renvitia.core.proc.ProcNodesFactory$ParametersNodeFactory");
        primitiveManager.addLazyPrimitive(
                "proc_create_same_arity",
                "org.renvitia.core.proc.ProcNodesFactory$ProcCreateSameArityNodeFactory");
        primitiveManager.addLazyPrimitive(
                "proc_specify_arity",
                "org.renvitia.core.proc.ProcNodesFactory$ProcSpecifyArityNodeFactory");
        primitiveManager.addLazyPrimitive(
                "proc_symbol_to_proc_symbol",
                "org.renvitia.core.proc.ProcNodesFactory$ProcSymbolToProcSymbolNodeFactory");
        primitiveManager.addLazyPrimitive(
                "single_block_arg",
                "org.renvitia.core.proc.ProcNodesFactory$SingleBlockArgNodeFactory");
        primitiveManager.addLazyPrimitive(
                "proc_ruby2_keywords",
                "org.renvitia.core.proc.ProcNodesFactory$ProcRuby2KeywordsNodeFactory");
    }
}
