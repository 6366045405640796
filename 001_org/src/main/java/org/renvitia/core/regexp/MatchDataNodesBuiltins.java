/*
 * Registers the MatchData built-ins with the runtime: setup adds core methods on MatchData, and
 * setupPrimitives adds named primitives. Each core-method entry names its node factory by a fully
 * qualified class-name string, followed by the module name, visibility, several flags, two
 * integers and finally the Ruby-visible names.
 */
package org.renvitia.core.regexp;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class MatchDataNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // Of the entries here, only [] passes 1 for both integer arguments; the readers below pass
        // 0, 0.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.MatchDataNodesFactory$GetIndexCoreMethodNodeFactory", "MatchData", true,
                Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 1, false, false, "[]");
        // length and size are two names registered for the same LengthNodeFactory node.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.MatchDataNodesFactory$LengthNodeFactory",
                "MatchData", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "length",
                "size");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.MatchDataNodesFactory$PreMatchNodeFactory",
                "MatchData", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false,
                "pre_match");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.MatchDataNodesFactory$PostMatchNodeFactory",
                "MatchData", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false,
                "post_match");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.MatchDataNodesFactory$ToANodeFactory",
                "MatchData", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "to_a");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.MatchDataNodesFactory$RegexpNodeFactory",
                "MatchData", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "regexp");
        // The allocator is PRIVATE and sets the second flag after the visibility to true, unlike
        // the public entries above; it is reachable as __allocate__ and as __layout_allocate__.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.MatchDataNodesFactory$InternalAllocateNodeFactory", "MatchData", true,
                Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__",
                "__layout_allocate__");
        // initialize_copy passes 1, 0 for the two integers, unlike [] with 1, 1 and the readers
        // with 0, 0.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.MatchDataNodesFactory$InitializeCopyNodeFactory", "MatchData", true,
                Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 0, false, false, "initialize_copy");
    }

    /**
     * Each primitive pairs a name string with the class name of its factory; the factory class is
     * named rather than referenced, so this method does not load it.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("matchdata_fixup_positions",
                "org.renvitia.core.regexp.MatchDataNodesFactory$FixupMatchDataFactory");
        primitiveManager.addLazyPrimitive("matchdata_create_single_group",
                "org.renvitia.core.regexp.MatchDataNodesFactory$MatchDataCreateSingleGroupNodeFactory");
        primitiveManager.addLazyPrimitive("match_data_begin",
                "org.renvitia.core.regexp.MatchDataNodesFactory$BeginNodeFactory");
        primitiveManager.addLazyPrimitive("match_data_end",
                "org.renvitia.core.regexp.MatchDataNodesFactory$EndNodeFactory");
        primitiveManager.addLazyPrimitive("match_data_byte_begin",
                "org.renvitia.core.regexp.MatchDataNodesFactory$ByteBeginNodeFactory");
        primitiveManager.addLazyPrimitive("match_data_byte_end",
                "org.renvitia.core.regexp.MatchDataNodesFactory$ByteEndNodeFactory");
        primitiveManager.addLazyPrimitive("match_data_get_source",
                "org.renvitia.core.regexp.MatchDataNodesFactory$GetSourceNodeFactory");
    }
}
