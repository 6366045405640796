/*
 * Binds guest Matcher.requireEnd to a static helper in Target_java_util_regex_Matcher. It keeps no
 * child node: invoke passes the matcher from args[0] and the current context to the helper and
 * returns the helper's value as the boolean result ("Z").
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_util_regex_Matcher_requireEnd__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("requireEnd", "Target_java_util_regex_Matcher", "Z",
                            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_regex_Matcher_requireEnd__L();
        }
    }

    private Target_java_util_regex_Matcher_requireEnd__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // With no fields to copy, the new instance from the factory behaves the same as this one.
        return new Target_java_util_regex_Matcher_requireEnd__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject matcher = (StaticObject) args[0];
        // The context is looked up on every call; nothing is stored between calls.
        EspressoContext ctx = getContext();
        return Target_java_util_regex_Matcher.requireEnd(matcher, ctx);
    }
}
