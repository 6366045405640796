/*
 * Registers the builtin methods of the module named "Method" with the core method manager, and
 * three method-related primitives with the primitive manager. Each core method entry names its
 * node factory as a string, then the owner "Method", a fixed run of visibility, flags and counts,
 * and finally every name bound to that factory. Because the names come last, one factory can back
 * several names. The two setup methods write to separate managers and share no state.
 */
package org.renvitia.core.method;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class MethodNodesBuiltins {
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // == and eql? share EqualNodeFactory, so both names reach the same node. This is also the
        // only entry here that passes 1 in the first of the two numeric slots.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$EqualNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 1, 0, false, false, "==", "eql?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$ArityNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "arity");
        // call, [] and === are three names for one CallNodeFactory. This entry also differs from
        // the others by setting two later boolean slots to true.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$CallNodeFactory", "Method", true, Visibility.PUBLIC, false, false, true, Split.DEFAULT, 0, 0, true, true, "call", "[]", "===");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$NameNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "name");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$HashNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "hash");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$OwnerNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "owner");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$ParametersNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "parameters");
        // The predicates private?, protected? and public? each get their own factory, but their
        // registration arguments are otherwise identical.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$IsPrivateNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "private?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$IsProtectedNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "protected?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$IsPublicNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "public?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$ReceiverNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "receiver");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$SourceLocationNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "source_location");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$SuperMethodNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "super_method");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$UnbindNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "unbind");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$ToProcNodeFactory", "Method", true, Visibility.PUBLIC, false, false, false, Split.DEFAULT, 0, 0, false, false, "to_proc");
        // Allocation is registered private under two names. It is the only entry here whose second
        // boolean after the visibility is true.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.MethodNodesFactory$AllocateNodeFactory", "Method", true, Visibility.PRIVATE, false, true, false, Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
    }

    /**
     * Each primitive is registered by its bare name, such as same_methods?, mapped to the class
     * name of the factory that builds its node.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("same_methods?", "org.renvitia.core.method.MethodNodesFactory$SameMethodsNodeFactory");
        primitiveManager.addLazyPrimitive("method_unimplement", "org.renvitia.core.method.MethodNodesFactory$MethodUnimplementNodeFactory");
        primitiveManager.addLazyPrimitive("method_unimplemented?", "org.renvitia.core.method.MethodNodesFactory$MethodIsUnimplementedNodeFactory");
    }
}
