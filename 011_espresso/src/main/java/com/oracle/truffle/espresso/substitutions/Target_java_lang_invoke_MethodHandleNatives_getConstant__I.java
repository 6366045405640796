/*
 * Adapts getConstant, which maps an int to an int. invoke unboxes index 0 of the argument array
 * and returns the static helper's result directly, with no context lookup. Factory registers the
 * I-to-I descriptors, and split returns a new instance.
 */
package com.oracle.truffle.espresso.substitutions;

public final class Target_java_lang_invoke_MethodHandleNatives_getConstant__I extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_getConstant__I() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The cast unboxes through Integer, so a null entry throws NullPointerException and a
        // non-Integer entry throws ClassCastException.
        int constant = (int) args[0];

        return Target_java_lang_invoke_MethodHandleNatives.getConstant(constant);
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("getConstant", "Target_java_lang_invoke_MethodHandleNatives",
                            "I",
                            new String[]{
                                            "I"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_getConstant__I();
        }
    }
}
