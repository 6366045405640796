/*
 * Binds guest Matcher.search to a generated Search node. invoke unboxes the start index from
 * args[1] and passes it, with the matcher from args[0], to the node. The node's value is returned
 * as the boolean result ("Z").
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_util_regex_Matcher_Search__LI extends JavaSubstitution {

    /**
     * One Search node per instance, created at field initialization, so split copies get their
     * own.
     */
    @Node.Child private Target_java_util_regex_Matcher.Search node = Target_java_util_regex_MatcherFactory.SearchNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("search", "Target_java_util_regex_Matcher", "Z", new String[]{"Ljava/util/regex/Matcher;", "I"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_regex_Matcher_Search__LI();
        }
    }

    private Target_java_util_regex_Matcher_Search__LI() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_java_util_regex_Matcher_Search__LI.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject matcher = (StaticObject) args[0];
        // Unboxing throws if args[1] is null or not an Integer, so the node never sees a missing
        // index.
        int from = (Integer) args[1];
        return node.execute(matcher, from);
    }
}
