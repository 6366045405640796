/*
 * Bridges a call carrying one boxed double to Target_java_lang_Math.expm1, with one shared Factory
 * that describes the method and creates instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_expm1_1 extends Substitutor {

    private Target_java_lang_Math_expm1_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       // Casting Object to double unboxes a Double. A null throws NullPointerException, and any
       // other boxed type, such as Float, throws ClassCastException.
       double arg0 = (double) args[0];

       return Target_java_lang_Math.expm1(arg0);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("expm1", "Target_java_lang_Math", "D", new String[] {"D"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_expm1_1(meta);
        }
    }

}
