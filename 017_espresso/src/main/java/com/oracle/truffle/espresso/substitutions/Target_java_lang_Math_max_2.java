/*
 * Bridges the two-float overload of max: both elements are cast to float and passed in order to
 * Target_java_lang_Math.max, with F declared for all descriptors.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

@SuppressWarnings("unused")
public final class Target_java_lang_Math_max_2 extends Substitutor {

    private Target_java_lang_Math_max_2(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    private final static Factory factory = new Factory();

    public final Object invoke(Object[] args) {
       float arg0 = (float) args[0];
       // A Double in either slot fails the cast, because unboxing never converts between wrapper
       // types. The same holds for args[0] above.
       float arg1 = (float) args[1];

       return Target_java_lang_Math.max(arg0, arg1);
    }

    public final static class Factory extends Substitutor.Factory {

        private Factory() {
            super("max", "Target_java_lang_Math", "F", new String[] {"F", "F"}, false);
        }

        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Math_max_2(meta);
        }
    }

}
