/*
 * Registers the core methods of the Truffle::Boot module with a CoreMethodNodeManager. Each one is
 * added as a lazy entry that names its node factory class by a string rather than by a class
 * reference, together with a fixed set of flags and the Ruby method name. No primitives are
 * registered.
 */
package org.renvitia.language;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TruffleBootNodesBuiltins {

    /**
     * Every entry passes the same flags, PUBLIC visibility, the default split and a second integer
     * of 0. Entries differ only in the factory class, the trailing Ruby method name and the first
     * integer: 4 for main, 1 for inner_check_syntax, get_option, print_time_metric,
     * toolchain_executable and toolchain_paths, and 0 for the rest.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$RubyHomeNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "ruby_home");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$ForceContextNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "force_context");
        // Names ending in ? follow the Ruby convention for predicate methods, as with
        // was_preinitialized? and single_threaded? below.
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$IsPreinitializingNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "preinitializing?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$WasPreinitializedNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "was_preinitialized?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$MainNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 4, 0, false, false, "main");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$OriginalArgvNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "original_argv");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$ExtraLoadPathsNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "extra_load_paths");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$SourceOfCallerNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "source_of_caller");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$InnerCheckSyntaxNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false, false, "inner_check_syntax");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$GetOptionNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false, false, "get_option");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$PrintTimeMetricNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false, false, "print_time_metric");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$SingleThreadedNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "single_threaded?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$ToolchainExecutableNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false, false, "toolchain_executable");
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$ToolchainPathsNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false, false, "toolchain_paths");
        // The compiler does not check these strings: each must match a nested factory's binary
        // name, with $ before the nested class, so renaming a factory class means editing its
        // string here.
        coreMethodManager.addLazyCoreMethod("org.renvitia.language.TruffleBootNodesFactory$ReadABIVersionNodeFactory", "Truffle::Boot", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "read_abi_version");

    }

    /**
     * Left empty because none of these nodes are registered as primitives.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {

    }
}
