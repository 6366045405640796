/*
 * Substitutes java.lang.StrictMath.acos(double) by unboxing the single argument and returning
 * Target_java_lang_StrictMath.acos of it.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_StrictMath_acos__D extends JavaSubstitution {
    /**
     * One double parameter and a double return, with an always-valid filter.
     */
    private static final Factory FACTORY = new Factory("acos", "Ljava/lang/StrictMath;", "D", new String[] {"D" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_StrictMath_acos__D::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_StrictMath_acos__D() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // A null or non-Double argument fails here on unboxing or in the cast.
        final double arg0 = ((Double) args[0]);
        // The double result is autoboxed to Double for the Object return of invoke.
        return Target_java_lang_StrictMath.acos(arg0);
    }
}
