/*
 * Substitutes java.lang.StrictMath.IEEEremainder(double, double) by unboxing both arguments and
 * returning Target_java_lang_StrictMath.IEEEremainder of them.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_StrictMath_IEEEremainder__DD extends JavaSubstitution {
    /**
     * Two double parameters and a double return; the flag is false and the byte is 0.
     */
    private static final Factory FACTORY = new Factory("IEEEremainder", "Ljava/lang/StrictMath;", "D", new String[] {"D", "D" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_StrictMath_IEEEremainder__DD::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_StrictMath_IEEEremainder__DD() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Argument order is kept, so args[0] is the dividend and args[1] the divisor passed to the
        // helper.
        final double arg0 = ((Double) args[0]);
        final double arg1 = ((Double) args[1]);
        // The double result is autoboxed to Double for the Object return.
        return Target_java_lang_StrictMath.IEEEremainder(arg0, arg1);
    }
}
