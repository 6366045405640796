/*
 * Binds guest Matcher.groupCount to a generated GroupCount node. Each instance owns one such child
 * node. invoke hands the node the matcher from args[0] and returns the node's value as the int
 * result ("I").
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_util_regex_Matcher_GroupCount__L extends JavaSubstitution {

    /**
     * The node is created when the field is initialized, so every instance, including those made
     * by split, has its own node.
     */
    @Node.Child private Target_java_util_regex_Matcher.GroupCount node = Target_java_util_regex_MatcherFactory.GroupCountNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("groupCount", "Target_java_util_regex_Matcher", "I", new String[]{"Ljava/util/regex/Matcher;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_regex_Matcher_GroupCount__L();
        }
    }

    private Target_java_util_regex_Matcher_GroupCount__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // A new instance also means a new GroupCount child, not shared with this one.
        return new Target_java_util_regex_Matcher_GroupCount__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject matcher = (StaticObject) args[0];
        return node.execute(matcher);
    }
}
