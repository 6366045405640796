/*
 * Registers two lazily loaded core methods, random_float and random_integer, on
 * Truffle::Randomizer, naming each node factory by a class-name string; no primitives are
 * registered.
 */
package org.renvitia.core.support;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class RandomizerNodesBuiltins {

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
    }

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // Because the factory is named by a string, renaming its class only fails when the method
        // loads. The two calls differ only in one count argument, 0 here and 1 below.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.support.RandomizerNodesFactory$RandomFloatNodeFactory",
                "Truffle::Randomizer", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false,
                false, "random_float");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.support.RandomizerNodesFactory$RandomIntNodeFactory",
                "Truffle::Randomizer", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 0, false, false,
                "random_integer");
    }
}
