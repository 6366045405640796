/*
 * Forwards args[0] and args[1] as doubles, in that order, to Target_java_lang_Math.nextAfter. It
 * registers a factory whose parameter descriptors are D, D.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_nextAfter_2 extends Substitutor {

    private Target_java_lang_Math_nextAfter_2(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       double arg0 = (double) args[0];
       // args[1] must also be a Double. A Float in this slot throws ClassCastException rather than
       // being widened, and a null throws NullPointerException.
       double arg1 = (double) args[1];

       return Target_java_lang_Math.nextAfter(arg0, arg1);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("nextAfter", "Target_java_lang_Math", "D", new String[] {"D", "D"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_nextAfter_2(meta);
        }
    }

}
