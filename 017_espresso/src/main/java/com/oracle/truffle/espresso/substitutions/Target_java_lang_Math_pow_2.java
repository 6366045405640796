/*
 * Bridges a two-double call to Target_java_lang_Math.pow: args[0] becomes the first parameter and
 * args[1] the second, matching descriptors D, D.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_pow_2 extends Substitutor {

    private Target_java_lang_Math_pow_2(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       double arg0 = (double) args[0];
       double arg1 = (double) args[1];

       // Given args {2.0, 10.0}, both casts yield doubles and the delegate receives (2.0, 10.0) in
       // that order. Swapping the elements would change the result.
       return Target_java_lang_Math.pow(arg0, arg1);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("pow", "Target_java_lang_Math", "D", new String[] {"D", "D"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_pow_2(meta);
        }
    }

}
