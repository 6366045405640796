/*
 * Registers the builtin methods of the module named "Class" with the core method manager, and one
 * primitive, class_new, with the primitive manager. Every entry gives its node factory as a fully
 * qualified class-name string rather than a class reference, so this code never touches the
 * factory classes directly. The two methods write to separate managers and share no state.
 */
package org.renvitia.core.klass;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class ClassNodesBuiltins {
    /**
     * Each call passes, in order, the factory's binary class name (with $ marking the nested
     * factory class), the owning module name, a fixed run of flags, visibility, split mode and two
     * counts, and finally one or more method names that are all bound to that factory.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.klass.ClassNodesFactory$AllocateInstanceNodeFactory", "Class", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "allocate");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.klass.ClassNodesFactory$AttachedObjectNodeFactory", "Class", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "attached_object");
        // Unlike its neighbours, new sets two further boolean slots to true; copy this line with
        // care when adding a similar entry.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.klass.ClassNodesFactory$NewNodeFactory", "Class", true, Visibility.PUBLIC, false, false, true, Split.DEFAULT, 0, 0, true, false, "new");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.klass.ClassNodesFactory$InitializeNodeFactory", "Class", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 1, false, false, "initialize");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.klass.ClassNodesFactory$InheritedNodeFactory", "Class", true, Visibility.PRIVATE, false, false, false, Split.DEFAULT, 1, 0, false, false, "inherited");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.klass.ClassNodesFactory$SubclassesNodeFactory", "Class", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "subclasses");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.klass.ClassNodesFactory$SuperClassNodeFactory", "Class", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "superclass");
        // The trailing two strings bind both __allocate__ and __layout_allocate__ to one factory,
        // registered private like inherited.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.klass.ClassNodesFactory$AllocateNodeFactory", "Class", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
    }

    /**
     * Primitives are keyed by a bare name with no owning module, so only that name and the factory
     * class name are passed.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("class_new", "org.renvitia.core.klass.ClassNodesFactory$NewClassNodeFactory");
    }
}
