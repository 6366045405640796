/*
 * Unboxes one double and returns the boxed result of Target_java_lang_Math.tan. A static Factory
 * declares the signature and builds instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_tan_1 extends Substitutor {

    private Target_java_lang_Math_tan_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       double arg0 = (double) args[0];

       return Target_java_lang_Math.tan(arg0);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            // invoke reads only args[0], matching the single D listed here. Any extra elements in
            // args are ignored.
            super("tan", "Target_java_lang_Math", "D", new String[] {"D"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_tan_1(meta);
        }
    }

}
