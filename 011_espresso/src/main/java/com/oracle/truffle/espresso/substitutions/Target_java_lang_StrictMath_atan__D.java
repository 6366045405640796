/*
 * Forwards atan of one double to Target_java_lang_StrictMath.atan and returns the boxed double
 * result; only the boxed invoke path is overridden.
 */
package com.oracle.truffle.espresso.substitutions;

public final class Target_java_lang_StrictMath_atan__D extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("atan", "Target_java_lang_StrictMath", "D", new String[]{
                            "D"
            }, false);
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_StrictMath_atan__D();
        }
    }

    private Target_java_lang_StrictMath_atan__D() {
    }

    @Override
    public JavaSubstitution split() {
        // Each split builds a new instance.
        return new Target_java_lang_StrictMath_atan__D.Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Casting to double unboxes args[0], which must be a Double; any other type throws
        // ClassCastException.
        double arg0 = (double) args[0];
        return Target_java_lang_StrictMath.atan(arg0);
    }
}
