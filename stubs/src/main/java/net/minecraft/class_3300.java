/* Stand-in for the game's ResourceManager (intermediary class_3300): the loaded packs' resources by id. */
package net.minecraft;

import java.util.Map;
import java.util.function.Predicate;

public interface class_3300 {
    /** findResources: every resource under the directory (in all namespaces) whose id passes the filter */
    Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);
}
