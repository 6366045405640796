/*
 * Substitutes java.lang.StrictMath.atan2(double, double). One shared factory records the method's
 * name and JVM descriptors, and invoke unboxes both arguments and forwards them to
 * Target_java_lang_StrictMath.atan2.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_StrictMath_atan2__DD extends JavaSubstitution {

    /**
     * The name, owner descriptor, return descriptor D and two D parameters identify the
     * substituted method. The constructor reference is handed over for building instances.
     */
    private static final Factory FACTORY = new Factory("atan2", "Ljava/lang/StrictMath;", "D", new String[] { "D", "D" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_StrictMath_atan2__DD::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_StrictMath_atan2__DD() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] is y and args[1] is x, the same order as atan2(y, x); swapping them changes the
        // result. Each cast unboxes a Double and throws on null.
        double y = (double) args[0];
        double x = (double) args[1];
        return Target_java_lang_StrictMath.atan2(y, x);
    }
}
