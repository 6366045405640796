/*
 * Unpacks two doubles from the argument array in order and forwards them to
 * Target_java_lang_Math.hypot. Its factory lists two double parameter descriptors.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_hypot_2 extends Substitutor {

    private Target_java_lang_Math_hypot_2(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       double arg0 = (double) args[0];
       // args must hold at least two elements. A shorter array throws
       // ArrayIndexOutOfBoundsException here, before the delegate runs.
       double arg1 = (double) args[1];

       return Target_java_lang_Math.hypot(arg0, arg1);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("hypot", "Target_java_lang_Math", "D", new String[] {"D", "D"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_hypot_2(meta);
        }
    }

}
