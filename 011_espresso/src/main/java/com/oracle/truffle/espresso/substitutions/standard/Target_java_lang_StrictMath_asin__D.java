/*
 * Substitutes java.lang.StrictMath.asin(double). One shared factory records the method's name and
 * JVM descriptors, and invoke unboxes the single argument and forwards it to
 * Target_java_lang_StrictMath.asin.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_StrictMath_asin__D extends JavaSubstitution {

    /**
     * The name, owner descriptor, return descriptor D and single D parameter identify the
     * substituted method. The constructor reference is handed over for building instances.
     */
    private static final Factory FACTORY = new Factory("asin", "Ljava/lang/StrictMath;", "D", new String[] { "D" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_StrictMath_asin__D::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_StrictMath_asin__D() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The cast unboxes a Double, so a null or any other boxed type throws instead of
        // converting.
        double d = (double) args[0];
        return Target_java_lang_StrictMath.asin(d);
    }
}
