/*
 * Adapts the generic substitution interface to Pattern's constructor: invoke unpacks the receiver,
 * the pattern String and the int flags from the argument array, runs them through an InitNodeGen
 * child and returns StaticObject.NULL as the void result. The nested Factory describes the target
 * by name and descriptors for registration, and split builds a new instance through that factory,
 * so each copy gets its own node and caches.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;

/**
 * Implementation of substitutor
 * {@link com.oracle.truffle.espresso.substitutions.Target_java_util_regex_Pattern.Init}.
 */
public final class Target_java_util_regex_Pattern_Init__LLI extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("<init>", "Target_java_util_regex_Pattern", "V", new String[]{"Ljava/util/regex/Pattern;", "Ljava/lang/String;", "I"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_regex_Pattern_Init__LLI();
        }
    }

    @Node.Child private Target_java_util_regex_Pattern.Init node = Target_java_util_regex_PatternFactory.InitNodeGen.create();

    private Target_java_util_regex_Pattern_Init__LLI() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_java_util_regex_Pattern_Init__LLI.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $self = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[0];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $pattern = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[1];
        // Unboxing goes through Integer, so arguments[2] must be a boxed Integer or a
        // ClassCastException is thrown.
        int $flags = (java.lang.Integer) arguments[2];
        node.execute($self, $pattern, $flags);
        return com.oracle.truffle.espresso.runtime.staticobject.StaticObject.NULL;
    }
}
