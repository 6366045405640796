/*
 * Binds guest Matcher.match to a generated Match node. invoke unboxes the start index and the
 * anchor value from the argument array and passes them, with the matcher, to the node. The node's
 * value is returned as the boolean result ("Z").
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_util_regex_Matcher_Match__LII extends JavaSubstitution {

    /**
     * One Match node per instance, created at field initialization, so split copies get their own.
     */
    @Node.Child private Target_java_util_regex_Matcher.Match node = Target_java_util_regex_MatcherFactory.MatchNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The matcher is the first of three descriptors, so from is args[1] and anchor is
            // args[2].
            super("match", "Target_java_util_regex_Matcher", "Z", new String[]{"Ljava/util/regex/Matcher;", "I", "I"},
                            true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_regex_Matcher_Match__LII();
        }
    }

    private Target_java_util_regex_Matcher_Match__LII() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_java_util_regex_Matcher_Match__LII.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject matcher = (StaticObject) args[0];
        int from = (Integer) args[1];
        // A null or non-Integer entry makes unboxing throw before the node runs.
        int anchor = (Integer) args[2];
        return node.execute(matcher, from, anchor);
    }
}
