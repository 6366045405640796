/*
 * Routes a six-argument metafactory call to a Truffle child node. invoke unpacks the argument
 * array by position, casts each entry to StaticObject, passes them to the node's execute and
 * returns its result unchanged. The nested Factory holds the method name, the owning target name,
 * the return descriptor and the parameter descriptors. It creates instances through the private
 * constructor, and split builds a new instance the same way, so each copy gets its own node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_LambdaMetafactory_Metafactory__LLLLLL extends JavaSubstitution {

    /**
     * Created once per instance by the field initializer and marked as a child, so it sits in the
     * Truffle node tree under this substitution.
     */
    @Node.Child
    private Target_java_lang_invoke_LambdaMetafactory.Metafactory node = Target_java_lang_invoke_LambdaMetafactoryFactory.MetafactoryNodeGen.create();

    private Target_java_lang_invoke_LambdaMetafactory_Metafactory__LLLLLL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The argument indexes follow the Factory's descriptor array, from the lookup at 0 to the
        // instantiated method type at 5. An entry of any other type throws ClassCastException
        // here.
        StaticObject lookup = (StaticObject) args[0];
        StaticObject invokedName = (StaticObject) args[1];
        StaticObject invokedType = (StaticObject) args[2];
        StaticObject samMethodType = (StaticObject) args[3];
        StaticObject implMethod = (StaticObject) args[4];
        StaticObject instantiatedMethodType = (StaticObject) args[5];

        return node.execute(lookup, invokedName, invokedType, samMethodType, implMethod, instantiatedMethodType);
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("metafactory", "Target_java_lang_invoke_LambdaMetafactory",
                            "Ljava/lang/invoke/CallSite;",
                            new String[]{
                                            "Ljava/lang/invoke/MethodHandles$Lookup;",
                                            "Ljava/lang/String;",
                                            "Ljava/lang/invoke/MethodType;",
                                            "Ljava/lang/invoke/MethodType;",
                                            "Ljava/lang/invoke/MethodHandle;",
                                            "Ljava/lang/invoke/MethodType;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_LambdaMetafactory_Metafactory__LLLLLL();
        }
    }
}
