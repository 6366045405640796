/*
 * Registers the Ruby core methods of Symbol with the core method manager and registers no
 * primitives. Each call names a factory class by string, the owning module, a visibility, several
 * flag and count arguments, and one or more Ruby method names bound to that factory.
 */
package org.renvitia.core.symbol;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class SymbolNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {

        // The factory is named by a string, so renaming the nested factory class is not caught at
        // compile time and shows up only when the method is loaded; this holds for every entry
        // below.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.symbol.SymbolNodesFactory$AllSymbolsNodeFactory", "Symbol", true, Visibility.PUBLIC, false, true, false, Split.DEFAULT, 0, 0, false, false, "all_symbols");
        // A single factory serves both "==" and "eql?", so the two names always share one
        // implementation; this is the only entry here whose first count argument is 1 instead of
        // 0.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.symbol.SymbolNodesFactory$EqualNodeFactory", "Symbol", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 0, false, false, "==", "eql?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.symbol.SymbolNodesFactory$HashNodeFactory", "Symbol", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "hash");
        // to_proc is the only entry with the seventh argument set to true; the other entries leave
        // it false.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.symbol.SymbolNodesFactory$ToProcNodeFactory", "Symbol", true, Visibility.PUBLIC, false, false, true, Split.DEFAULT, 0, 0, false, false, "to_proc");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.symbol.SymbolNodesFactory$ToSNodeFactory", "Symbol", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "to_s");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.symbol.SymbolNodesFactory$NameNodeFactory", "Symbol", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "name");
        // The allocation hooks are the only private methods registered here, and each of the two
        // names maps to the same factory; this entry shares its true sixth argument with
        // all_symbols.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.symbol.SymbolNodesFactory$AllocateNodeFactory", "Symbol", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
    }

    /**
     * Left empty, so Symbol contributes no primitives.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
    }
}
