package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_scalb_2 extends Substitutor {

    private Target_java_lang_Math_scalb_2(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       double arg0 = (double) args[0];
       // The second element must be a boxed Integer. A Long or Short fails the cast even when its
       // value would fit in an int.
       int arg1 = (int) args[1];

       return Target_java_lang_Math.scalb(arg0, arg1);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("scalb", "Target_java_lang_Math", "D", new String[] {"D", "I"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_scalb_2(meta);
        }
    }

}
