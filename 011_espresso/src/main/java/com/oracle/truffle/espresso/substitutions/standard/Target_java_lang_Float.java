package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Substitution;

@EspressoSubstitutions
public final class Target_java_lang_Float {

    // region Conversions

    /**
     * Substitution for floatToRawIntBits. This implementation just calls the implementation from
     * the host since the host float and guest float values are the same.
     */
    @Substitution(flags = 1)
    public static int floatToRawIntBits(float value) {
        // Raw bits keep each NaN's exact pattern, unlike floatToIntBits, which collapses every NaN
        // to one value.
        return Float.floatToRawIntBits(value);
    }

    /**
     * Substitution for intBitsToFloat. This implementation just calls the implementation from the
     * host since the host float and guest float values are the same.
     */
    @Substitution(flags = 1)
    public static float intBitsToFloat(int bits) {
        // Every int maps to some float; patterns in the NaN range come back as NaN.
        return Float.intBitsToFloat(bits);
    }

    // endregion Conversions
}
