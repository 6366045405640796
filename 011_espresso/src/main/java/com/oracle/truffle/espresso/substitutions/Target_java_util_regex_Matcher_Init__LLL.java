/*
 * Stands in for the Matcher constructor that takes a Pattern and a CharSequence. invoke unpacks
 * the matcher being built, the pattern and the text from the argument array and passes them to a
 * generated Init child node. Because a constructor returns void, the guest null is returned
 * afterwards.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_util_regex_Matcher_Init__LLL extends JavaSubstitution {

    /**
     * Created per instance at field initialization, so split copies never share this node.
     */
    @Node.Child private Target_java_util_regex_Matcher.Init node = Target_java_util_regex_MatcherFactory.InitNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The first descriptor is the matcher being initialized, which is why args has three
            // entries for a two-argument constructor.
            super("<init>", "Target_java_util_regex_Matcher", "V",
                            new String[]{"Ljava/util/regex/Matcher;", "Ljava/util/regex/Pattern;", "Ljava/lang/CharSequence;"},
                            true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_regex_Matcher_Init__LLL();
        }
    }

    private Target_java_util_regex_Matcher_Init__LLL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_java_util_regex_Matcher_Init__LLL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject matcher = (StaticObject) args[0];
        StaticObject pat = (StaticObject) args[1];
        StaticObject text = (StaticObject) args[2];
        node.execute(matcher, pat, text);
        // The node's own return value, if any, is dropped; the guest null marks the void result.
        return StaticObject.NULL;
    }
}
