/*
 * Adapts one boxed double to Target_java_lang_Math.nextDown and exposes a shared Factory that
 * names the method, its owner and descriptor D.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_nextDown_1 extends Substitutor {

    private Target_java_lang_Math_nextDown_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       double arg0 = (double) args[0];

       // Whatever primitive the delegate returns is autoboxed to fit the Object return type of
       // invoke. If args[0] is null, the call throws during unboxing instead.
       return Target_java_lang_Math.nextDown(arg0);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("nextDown", "Target_java_lang_Math", "D", new String[] {"D"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_nextDown_1(meta);
        }
    }

}
