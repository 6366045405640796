/*
 * Binds guest Matcher.reset(CharSequence) to a generated Reset node. invoke passes the matcher and
 * the new input sequence to the node. Unlike the void substitutions, it returns the node's value
 * directly, and that value is typed as a Matcher by the factory's return descriptor.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_util_regex_Matcher_Reset__LL extends JavaSubstitution {

    /**
     * One Reset node per instance, created at field initialization; split copies do not share it.
     */
    @Node.Child private Target_java_util_regex_Matcher.Reset node = Target_java_util_regex_MatcherFactory.ResetNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("reset", "Target_java_util_regex_Matcher", "Ljava/util/regex/Matcher;",
                            new String[]{"Ljava/util/regex/Matcher;", "Ljava/lang/CharSequence;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_regex_Matcher_Reset__LL();
        }
    }

    private Target_java_util_regex_Matcher_Reset__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_java_util_regex_Matcher_Reset__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject matcher = (StaticObject) args[0];
        StaticObject inputSeq = (StaticObject) args[1];
        // The node's result is returned unchanged, with no guest null substituted.
        return node.execute(matcher, inputSeq);
    }
}
