/*
 * Registers the Range class's builtin core methods and three primitives with the runtime's
 * managers. Each entry names a nested factory of RangeNodesFactory by its binary name string, so a
 * renamed factory must be renamed here as well. The two setup methods share no state and can be
 * called in either order.
 */
package org.renvitia.core.range;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class RangeNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // each and step are the only Range entries whose last boolean before the method names is
        // true; every other entry here passes false in that position.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.range.RangeNodesFactory$EachNodeFactory",
                "Range", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, true, "each");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.range.RangeNodesFactory$ExcludeEndNodeFactory",
                "Range", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "exclude_end?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.range.RangeNodesFactory$BeginNodeFactory",
                "Range", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "begin");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.range.RangeNodesFactory$EndNodeFactory",
                "Range", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "end");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.range.RangeNodesFactory$StepNodeFactory",
                "Range", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 1, false, true, "step");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.range.RangeNodesFactory$ToANodeFactory",
                "Range", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "to_a");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.range.RangeNodesFactory$NewNodeFactory",
                "Range", true, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 2, 1, false, false, "new");
        // The allocator is reachable under two private names, __allocate__ and
        // __layout_allocate__, both served by RangeAllocateNodeFactory.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.range.RangeNodesFactory$RangeAllocateNodeFactory",
                "Range", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.range.RangeNodesFactory$InitializeCopyNodeFactory",
                "Range", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 0, false, false, "initialize_copy");
    }

    /**
     * Initialization, integer mapping and start/length normalization are primitives looked up by
     * name. range_initialize uses InitializeNodeFactory, a different factory from the
     * initialize_copy core method registered above.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("range_integer_map",
                "org.renvitia.core.range.RangeNodesFactory$IntegerMapNodeFactory");
        primitiveManager.addLazyPrimitive("range_initialize",
                "org.renvitia.core.range.RangeNodesFactory$InitializeNodeFactory");
        primitiveManager.addLazyPrimitive("range_normalized_start_length",
                "org.renvitia.core.range.RangeNodesFactory$NormalizedStartLengthPrimitiveNodeFactory");
    }

}
