/*
 * Substitutes LambdaMetafactory.altMetafactory by forwarding its four arguments to a specializing
 * AltMetafactory node. The Factory describes the Lookup, String, MethodType and Object-array
 * parameters and the CallSite result. The invoke method unpacks the array in that order and
 * returns the node's result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_LambdaMetafactory_AltMetafactory__LLLL extends JavaSubstitution {
    /**
     * Each instance builds its own node at construction, and split goes through create, so a split
     * copy starts unspecialized instead of sharing cached call nodes.
     */
    @Node.Child private Target_java_lang_invoke_LambdaMetafactory.AltMetafactory node = Target_java_lang_invoke_LambdaMetafactoryFactory.AltMetafactoryNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("altMetafactory", "Target_java_lang_invoke_LambdaMetafactory", "Ljava/lang/invoke/CallSite;",
                            new String[]{"Ljava/lang/invoke/MethodHandles$Lookup;", "Ljava/lang/String;", "Ljava/lang/invoke/MethodType;", "[Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_LambdaMetafactory_AltMetafactory__LLLL();
        }
    }

    private Target_java_lang_invoke_LambdaMetafactory_AltMetafactory__LLLL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            StaticObject caller = (StaticObject) args[0];
            StaticObject invokedName = (StaticObject) args[1];
            StaticObject invokedType = (StaticObject) args[2];
            // Named args_ so that it does not shadow the incoming args array; it holds the
            // trailing Object array.
            StaticObject args_ = (StaticObject) args[3];
            return this.node.execute(caller, invokedName, invokedType, args_);
        }
    }
}
