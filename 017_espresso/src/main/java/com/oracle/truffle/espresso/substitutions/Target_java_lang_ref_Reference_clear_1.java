/*
 * Routes a call on a Reference receiver to Target_java_lang_ref_Reference.clear with the
 * instance's Meta. Because the target is void, invoke then returns StaticObject.NULL. The static
 * Factory is the only creator of instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_ref_Reference_clear_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The receiver is the first parameter descriptor, and invoke reads it from args[0].
            // The last argument here is true, while the MethodHandleNatives and Array adapters
            // pass false.
            super("clear", "Target_java_lang_ref_Reference", "V", new String[]{"Ljava/lang/ref/Reference;"}, true);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_ref_Reference_clear_1(meta);
        }
    }

    private Target_java_lang_ref_Reference_clear_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject thiz = (StaticObject) args[0];
        Target_java_lang_ref_Reference.clear(thiz, this.meta);
        return StaticObject.NULL;
    }
}
