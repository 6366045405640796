/*
 * Registers UnboundMethod's Ruby-callable methods with a core method manager, and one primitive
 * with a primitive manager, tying each to a node factory that is named only by a string. setup and
 * setupPrimitives are separate static entry points that share no state: each makes one manager
 * call per entry and returns nothing, so when and how a factory class is resolved is left entirely
 * to the managers.
 */
package org.renvitia.core.method;

/**
 * Holds no fields and is never instantiated here; all of its work happens in the two static
 * registration methods.
 */
public class UnboundMethodNodesBuiltins {

    /**
     * Every call here passes "UnboundMethod" as the owning module and true as the argument after
     * it. The factory is given as a binary class name, with '$' separating the nested factory
     * class from UnboundMethodNodesFactory, so a misspelled name still compiles and only fails
     * once the manager tries to resolve that string.
     */
    public static void setup(org.renvitia.builtins.CoreMethodNodeManager coreMethodManager) {
        // Both "==" and "eql?" are passed with one factory, so the two Ruby names get the same
        // node; making them behave differently would need two separate calls.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$EqualNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "==", "eql?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$ArityNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "arity");
        // bind is the only entry in this file registered with Split.ALWAYS; every other method
        // here uses Split.DEFAULT.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$BindNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.ALWAYS, 1, 0, false, false, "bind");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$HashNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "hash");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$NameNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "name");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$OriginalNameNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "original_name");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$OwnerNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "owner");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$IsPrivateNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "private?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$IsProtectedNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "protected?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$IsPublicNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "public?");
        // parameters, source_location and super_method each take the same zero-argument shape as
        // arity, so only the factory name and the Ruby name change between these calls.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$ParametersNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "parameters");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$SourceLocationNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "source_location");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$SuperMethodNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "super_method");
        // Differs from every other entry here: it is PRIVATE, it passes true as the second boolean
        // after the visibility, and it registers two names, __allocate__ and __layout_allocate__,
        // against one factory.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.method.UnboundMethodNodesFactory$AllocateNodeFactory", "UnboundMethod", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, true, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
    }

    /**
     * A primitive registration carries only a name and a factory string, with no owning module,
     * visibility, split mode or integers, unlike the core method calls above.
     */
    public static void setupPrimitives(org.renvitia.builtins.PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("unbound_method_ruby2_keywords", "org.renvitia.core.method.UnboundMethodNodesFactory$MethodRuby2KeywordsNodeFactory");
    }
}
