/*
 * Registers the Binding core methods and primitives with the two managers. Each node factory is
 * named by its binary class name as a string, so this class holds no compile-time reference to any
 * factory. setup adds the Ruby methods on Binding and setupPrimitives adds two primitives; the two
 * methods share no state and can run in either order.
 */
package org.renvitia.core.binding;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class BindingNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // The trailing strings are the Ruby method names, so dup and clone are both served by the
        // same DupNodeFactory.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.binding.BindingNodesFactory$DupNodeFactory", "Binding", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "dup", "clone");
        // This registration is the only one here that passes Split.ALWAYS instead of
        // Split.DEFAULT.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.binding.BindingNodesFactory$BindingLocalVariableDefinedNodeFactory", "Binding", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.ALWAYS, 1, 0, false, false, "local_variable_defined?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.binding.BindingNodesFactory$BindingLocalVariableGetNodeFactory", "Binding", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "local_variable_get");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.binding.BindingNodesFactory$BindingLocalVariableSetNodeFactory", "Binding", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 2, 0, false, false, "local_variable_set");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.binding.BindingNodesFactory$ReceiverNodeFactory", "Binding", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "receiver");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.binding.BindingNodesFactory$SourceLocationNodeFactory", "Binding", true, org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "source_location");
        // The allocators are registered with PRIVATE visibility and a true in the sixth position,
        // unlike the public Binding methods above.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.binding.BindingNodesFactory$AllocateNodeFactory", "Binding", true, org.renvitia.annotations.Visibility.PRIVATE, false, true, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        // Primitives pair a primitive name with the factory class name and take none of the flags
        // that core methods do.
        primitiveManager.addLazyPrimitive("local_variable_names", "org.renvitia.core.binding.BindingNodesFactory$LocalVariablesNodeFactory");
        primitiveManager.addLazyPrimitive("create_empty_binding", "org.renvitia.core.binding.BindingNodesFactory$CreateEmptyBindingNodeFactory");
    }
}
