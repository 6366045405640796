/*
 * Adapts Reference.get to Target_java_lang_ref_Reference.get. It reads the receiver from args[0]
 * and returns the delegate's result with no change. The static Factory records an Object result
 * for one Reference parameter, and the private constructor keeps instance creation in the Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_ref_Reference_get_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("get", "Target_java_lang_ref_Reference", "Ljava/lang/Object;", new String[]{"Ljava/lang/ref/Reference;"}, true);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_ref_Reference_get_1(meta);
        }
    }

    private Target_java_lang_ref_Reference_get_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject thiz = (StaticObject) args[0];
        // The receiver is cast to StaticObject without a check, and a wrong type throws
        // ClassCastException before the delegate runs.
        return Target_java_lang_ref_Reference.get(thiz, this.meta);
    }
}
