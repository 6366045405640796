/*
 * Registers the Regexp built-ins: setup adds core methods on Regexp, and setupPrimitives adds the
 * regexp_names and regexp_compile primitives. Factories are given as fully qualified class-name
 * strings, with the Ruby names last.
 */
package org.renvitia.core.regexp;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class RegexpNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.RegexpNodesFactory$HashNodeFactory", "Regexp",
                true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "hash");
        // quote and escape share QuoteNodeFactory; like the allocator below, this entry sets the
        // second flag after the visibility to true, which no other Regexp entry here does, and it
        // passes 1, 0 for the integers.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.RegexpNodesFactory$QuoteNodeFactory", "Regexp",
                true, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 1, 0, false, false, "quote", "escape");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.RegexpNodesFactory$SourceNodeFactory",
                "Regexp", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "source");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.RegexpNodesFactory$ToSNodeFactory", "Regexp",
                true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "to_s");
        // Private, and registered under both __allocate__ and __layout_allocate__, the same two
        // names the MatchData allocator uses.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.RegexpNodesFactory$AllocateNodeFactory",
                "Regexp", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false,
                "__allocate__", "__layout_allocate__");
        // The registered name keeps Ruby's trailing question mark, fixed_encoding?.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.regexp.RegexpNodesFactory$RegexpIsFixedEncodingNodeFactory", "Regexp", true,
                Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "fixed_encoding?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.regexp.RegexpNodesFactory$RegexpOptionsNodeFactory",
                "Regexp", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "options");
    }

    /**
     * Primitives take only a name and a factory class-name string, with no visibility or flags.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("regexp_names",
                "org.renvitia.core.regexp.RegexpNodesFactory$RegexpNamesNodeFactory");
        primitiveManager.addLazyPrimitive("regexp_compile",
                "org.renvitia.core.regexp.RegexpNodesFactory$RegexpCompileNodeFactory");
    }
}
