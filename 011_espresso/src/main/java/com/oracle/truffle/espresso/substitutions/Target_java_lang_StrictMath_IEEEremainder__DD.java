/*
 * Forwards IEEEremainder of two doubles to Target_java_lang_StrictMath.IEEEremainder and returns
 * the boxed double result; only the boxed invoke path is overridden.
 */
package com.oracle.truffle.espresso.substitutions;

public final class Target_java_lang_StrictMath_IEEEremainder__DD extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("IEEEremainder", "Target_java_lang_StrictMath", "D",
                            new String[]{"D", "D"}, false);
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_StrictMath_IEEEremainder__DD();
        }
    }

    private Target_java_lang_StrictMath_IEEEremainder__DD() {
    }

    @Override
    public JavaSubstitution split() {
        // split returns a fresh instance built from a new Factory.
        return new Target_java_lang_StrictMath_IEEEremainder__DD.Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Both entries of args must be boxed Double values in call order, dividend first and then
        // divisor.
        double arg0 = (double) args[0];
        double arg1 = (double) args[1];
        return Target_java_lang_StrictMath.IEEEremainder(arg0, arg1);
    }
}
