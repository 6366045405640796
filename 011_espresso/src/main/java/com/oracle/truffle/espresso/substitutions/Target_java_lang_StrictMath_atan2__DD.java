/*
 * Forwards atan2 of two doubles to Target_java_lang_StrictMath.atan2 and returns the boxed double
 * result; only the boxed invoke path is overridden.
 */
package com.oracle.truffle.espresso.substitutions;

public final class Target_java_lang_StrictMath_atan2__DD extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("atan2", "Target_java_lang_StrictMath", "D", new String[]{
                            "D", "D"
            }, false);
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_StrictMath_atan2__DD();
        }
    }

    private Target_java_lang_StrictMath_atan2__DD() {
    }

    @Override
    public JavaSubstitution split() {
        // Each split builds a new instance.
        return new Target_java_lang_StrictMath_atan2__DD.Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        // The arguments keep StrictMath.atan2 order, y first and then x, and both must be boxed
        // Double values.
        double arg0 = (double) args[0];
        double arg1 = (double) args[1];
        return Target_java_lang_StrictMath.atan2(arg0, arg1);
    }
}
