/*
 * Registers six core methods on Truffle::Graal and four primitives, each tied to a nested factory
 * of TruffleGraalNodesFactory through a class name string, so this class has no compile-time
 * dependency on those factories. setup fills the core method manager and setupPrimitives fills the
 * primitive manager, and neither call uses anything from the other.
 */
package org.renvitia.extra;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TruffleGraalNodesBuiltins {

    /**
     * always_split, never_split and copy_captured_locals use the integer pair 1, 0. boundary,
     * boundary_allow_inlining and total_compilation_time use 0, 0. Every entry is public, uses
     * Split.DEFAULT and otherwise shares the same flags.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.TruffleGraalNodesFactory$AlwaysSplitNodeFactory",
                "Truffle::Graal",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                1, 0, false,
                false,
                "always_split");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.TruffleGraalNodesFactory$NeverSplitNodeFactory",
                "Truffle::Graal",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                1, 0, false,
                false,
                "never_split");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.TruffleGraalNodesFactory$CopyCapturedLocalsNodeFactory",
                "Truffle::Graal",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                1, 0, false,
                false,
                "copy_captured_locals");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.TruffleGraalNodesFactory$BoundaryNodeFactory",
                "Truffle::Graal",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                0, 0, false,
                false,
                "boundary");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.TruffleGraalNodesFactory$BoundaryAllowInliningNodeFactory",
                "Truffle::Graal",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                0, 0, false,
                false,
                "boundary_allow_inlining");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.TruffleGraalNodesFactory$TotalCompilationTimeNodeFactory",
                "Truffle::Graal",
                false, Visibility.PUBLIC, false, true, false, Split.DEFAULT,
                0, 0, false,
                false,
                "total_compilation_time");
    }

    /**
     * Each primitive is given as a name followed by a factory class name, the reverse of the core
     * method calls, which put the class first and the names last. The primitive name need not
     * match the factory name: compiler_bailout maps to BailoutNodeFactory, and the assertion names
     * keep their factory names only with the suffix removed.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("assert_compilation_constant", "org.renvitia.extra.TruffleGraalNodesFactory$AssertCompilationConstantNodeFactory");
        primitiveManager.addLazyPrimitive("assert_not_compiled", "org.renvitia.extra.TruffleGraalNodesFactory$AssertNotCompiledNodeFactory");
        primitiveManager.addLazyPrimitive("compiler_bailout", "org.renvitia.extra.TruffleGraalNodesFactory$BailoutNodeFactory");
        primitiveManager.addLazyPrimitive("blackhole", "org.renvitia.extra.TruffleGraalNodesFactory$BlackholeNodeFactory");
    }

}
