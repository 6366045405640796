/*
 * Unpacks one double from the argument array, passes it to Target_java_lang_Math.floor and returns
 * the result boxed as an Object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_floor_1 extends Substitutor {

    private Target_java_lang_Math_floor_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    /**
     * One Factory is built when the class initializes, and getFactory hands out that same instance
     * on every call.
     */
    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       double arg0 = (double) args[0];

       return Target_java_lang_Math.floor(arg0);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("floor", "Target_java_lang_Math", "D", new String[] {"D"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_floor_1(meta);
        }
    }

}
