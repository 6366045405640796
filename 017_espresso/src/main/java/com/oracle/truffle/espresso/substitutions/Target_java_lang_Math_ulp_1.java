/*
 * Forwards one double to Target_java_lang_Math.ulp and returns the result as an Object. The
 * Factory declares the double overload with descriptors D.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_ulp_1 extends Substitutor {

    private Target_java_lang_Math_ulp_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       // Because the cast is to double, passing a boxed Float, as the float overload of ulp would
       // take, throws ClassCastException here.
       double arg0 = (double) args[0];

       return Target_java_lang_Math.ulp(arg0);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("ulp", "Target_java_lang_Math", "D", new String[] {"D"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_ulp_1(meta);
        }
    }

}
