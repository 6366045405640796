/*
 * Registers the regexp helper methods of the Truffle::RegexpOperations module and three regexp
 * primitives. Each node factory is given by its class-name string rather than by a class
 * reference, so this class holds no compile-time reference to those factories.
 */
package org.renvitia.core.regexp;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TruffleRegexpNodesBuiltins {

    /**
     * Adds seven core methods, all public and all on the same module. The last string of each call
     * is the method name, such as linear_time? for IsLinearTimeNodeFactory.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // union is the only entry registered with Split.ALWAYS and with true right after the two
        // integers. Every other entry uses Split.DEFAULT and false in that slot.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$RegexpUnionNodeFactory",
                "Truffle::RegexpOperations", false, Visibility.PUBLIC, false, true, false, Split.ALWAYS, 2, 0, true,
                false, "union");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$RegexpCompilationStatsArrayNodeFactory",
                "Truffle::RegexpOperations", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false,
                false, "regexp_compilation_stats_array");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$MatchStatsArrayNodeFactory",
                "Truffle::RegexpOperations", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false,
                false, "match_stats_array");
        // This and the next two entries pass 0 as the first integer, where union passes 2 and the
        // stats entries above pass 1.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$UnusedRegexpsArrayFactory",
                "Truffle::RegexpOperations", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false,
                false, "unused_regexps_array");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$CompiledRegexpHashArrayFactory",
                "Truffle::RegexpOperations", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false,
                false, "compiled_regexp_hash_array");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$MatchedRegexpHashArrayFactory",
                "Truffle::RegexpOperations", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false,
                false, "matched_regexp_hash_array");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$IsLinearTimeNodeFactory",
                "Truffle::RegexpOperations", false, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false,
                false, "linear_time?");
    }

    /**
     * Maps each primitive name to its factory class name. The two match primitives differ only in
     * the _tregex suffix and in the factory each resolves to.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("regexp_check_encoding",
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$RegexpCheckEncodingNodeFactory");
        primitiveManager.addLazyPrimitive("regexp_match_in_region",
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$MatchInRegionNodeFactory");
        primitiveManager.addLazyPrimitive("regexp_match_in_region_tregex",
                "org.renvitia.core.regexp.TruffleRegexpNodesFactory$MatchInRegionTRegexNodeFactory");
    }
}
