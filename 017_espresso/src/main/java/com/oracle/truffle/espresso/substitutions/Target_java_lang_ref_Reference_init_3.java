/*
 * Adapts the Reference constructor to Target_java_lang_ref_Reference.init. It unpacks the
 * receiver, the referent and the queue from args and passes them on with the instance's Meta.
 * Since the target is void, invoke returns StaticObject.NULL. The single static Factory creates
 * every instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_ref_Reference_init_3 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // <init> is the JVM name for a constructor. The descriptors list the receiver, an
            // Object referent and a ReferenceQueue, matching args[0] to args[2].
            super("<init>", "Target_java_lang_ref_Reference", "V", new String[]{"Ljava/lang/ref/Reference;", "Ljava/lang/Object;", "Ljava/lang/ref/ReferenceQueue;"}, true);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_ref_Reference_init_3(meta);
        }
    }

    private Target_java_lang_ref_Reference_init_3(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject thiz = (StaticObject) args[0];
        StaticObject referent = (StaticObject) args[1];
        StaticObject queue = (StaticObject) args[2];
        Target_java_lang_ref_Reference.init(thiz, referent, queue, this.meta);
        // The constructor has descriptor V, so StaticObject.NULL is returned to satisfy invoke's
        // Object result.
        return StaticObject.NULL;
    }
}
