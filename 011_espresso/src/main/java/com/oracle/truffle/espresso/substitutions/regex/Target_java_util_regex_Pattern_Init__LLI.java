/*
 * Registers a substitution for the Pattern constructor that takes a String and an int, with
 * UseTRegexFilter.INSTANCE passed to its factory. Each call unpacks the arguments and hands them
 * to an Init node.
 */
package com.oracle.truffle.espresso.substitutions.regex;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_util_regex_Pattern_Init__LLI extends JavaSubstitution {

    /**
     * The signature lists the receiver as the first parameter type, ahead of the String regex and
     * the int flags, and the constructor returns V.
     */
    private static final Factory FACTORY = new Factory("<init>", "Ljava/util/regex/Pattern;",
                    "V",
                    new String[]{
                                    "Ljava/util/regex/Pattern;",
                                    "Ljava/lang/String;",
                                    "I"
                    },
                    true,
                    UseTRegexFilter.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_util_regex_Pattern_Init__LLI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_util_regex_Pattern_Init__LLI() {
        super(FACTORY);
    }

    /**
     * Gives a new instance whose Init node is separate from this one's.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * Each instance holds its own child Init node, so specialization state is never shared across
     * instances.
     */
    @Node.Child private Target_java_util_regex_Pattern.Init node = Target_java_util_regex_PatternFactory.InitNodeGen.create();

    /**
     * args[0] is the receiver, args[1] the regex and args[2] the flags boxed as an Integer, which
     * the cast unboxes. NULL stands for the void result.
     */
    @Override
    public final Object invoke(Object[] args) {
        StaticObject pattern = (StaticObject) args[0];
        StaticObject regex = (StaticObject) args[1];
        int flags = (int) args[2];
        node.execute(pattern, regex, flags);
        return StaticObject.NULL;
    }
}
