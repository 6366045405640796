/*
 * Binds guest Matcher.hitEnd to a static helper in Target_java_util_regex_Matcher. Unlike
 * groupCount, match and search, it keeps no child node: invoke passes the matcher and the current
 * context straight to the helper and returns its value as the boolean result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_util_regex_Matcher_hitEnd__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("hitEnd", "Target_java_util_regex_Matcher", "Z",
                            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_regex_Matcher_hitEnd__L();
        }
    }

    private Target_java_util_regex_Matcher_hitEnd__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // Since this class holds no fields, a split copy differs from this instance only in
        // identity.
        return new Target_java_util_regex_Matcher_hitEnd__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject matcher = (StaticObject) args[0];
        // The context is fetched on every call rather than cached in a field.
        EspressoContext ctx = getContext();
        return Target_java_util_regex_Matcher.hitEnd(matcher, ctx);
    }
}
