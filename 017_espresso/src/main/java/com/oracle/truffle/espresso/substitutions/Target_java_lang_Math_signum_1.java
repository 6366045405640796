/*
 * Unboxes one double, passes it to Target_java_lang_Math.signum and returns the result boxed. The
 * nested Factory names the method and its D descriptors.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_signum_1 extends Substitutor {

    /**
     * create passes its Meta here, but nothing is kept. Separate instances are therefore
     * interchangeable.
     */
    private Target_java_lang_Math_signum_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       double arg0 = (double) args[0];

       return Target_java_lang_Math.signum(arg0);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("signum", "Target_java_lang_Math", "D", new String[] {"D"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_signum_1(meta);
        }
    }

}
