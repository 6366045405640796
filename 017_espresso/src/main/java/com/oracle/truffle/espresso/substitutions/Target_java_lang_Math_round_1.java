/*
 * Bridges the float overload of round: one boxed Float is passed to Target_java_lang_Math.round,
 * and the factory declares an int result with descriptor I.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_round_1 extends Substitutor {

    private Target_java_lang_Math_round_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       float arg0 = (float) args[0];

       return Target_java_lang_Math.round(arg0);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            // Parameter descriptor F must agree with the float cast in invoke. A caller boxing a
            // double would fail that cast.
            super("round", "Target_java_lang_Math", "I", new String[] {"F"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_round_1(meta);
        }
    }

}
