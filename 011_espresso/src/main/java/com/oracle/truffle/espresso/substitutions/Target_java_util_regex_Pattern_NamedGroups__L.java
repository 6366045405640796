/*
 * Adapts Pattern.namedGroups to the generic substitution interface: invoke casts the single
 * receiver argument and returns whatever the NamedGroupsNodeGen child produces, which the
 * descriptor declares as a java/util/Map. Factory supplies the name, owner and descriptors used
 * for registration. split makes a fresh instance with its own node, so specialization state is not
 * shared between copies.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;

/**
 * Implementation of substitutor
 * {@link com.oracle.truffle.espresso.substitutions.Target_java_util_regex_Pattern.NamedGroups}.
 */
public final class Target_java_util_regex_Pattern_NamedGroups__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("namedGroups", "Target_java_util_regex_Pattern", "Ljava/util/Map;", new String[]{"Ljava/util/regex/Pattern;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_regex_Pattern_NamedGroups__L();
        }
    }

    @Node.Child private Target_java_util_regex_Pattern.NamedGroups node = Target_java_util_regex_PatternFactory.NamedGroupsNodeGen.create();

    private Target_java_util_regex_Pattern_NamedGroups__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_java_util_regex_Pattern_NamedGroups__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject $self = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) arguments[0];
        // The node's StaticObject result is returned unchanged as the call's result.
        return node.execute($self);
    }
}
