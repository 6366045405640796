/*
 * Bridges the float overload of getExponent: one boxed Float goes in, and the factory declares an
 * int result through descriptor I.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_getExponent_1 extends Substitutor {

    private Target_java_lang_Math_getExponent_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       // The cast requires a Float object. A Double in the array would throw ClassCastException,
       // so callers must box this argument as a float.
       float arg0 = (float) args[0];

       return Target_java_lang_Math.getExponent(arg0);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("getExponent", "Target_java_lang_Math", "I", new String[] {"F"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_getExponent_1(meta);
        }
    }

}
