/*
 * Routes Reference.enqueue to Target_java_lang_ref_Reference.enqueue. It hands over the receiver,
 * the Meta and a DirectCallNode that is created once per instance in the constructor. The static
 * Factory records a Z result for a single Reference parameter and builds instances for a given
 * Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_ref_Reference_enqueue_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final DirectCallNode java_lang_ref_Reference_enqueue;
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("enqueue", "Target_java_lang_ref_Reference", "Z", new String[]{"Ljava/lang/ref/Reference;"}, true);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_ref_Reference_enqueue_1(meta);
        }
    }

    private Target_java_lang_ref_Reference_enqueue_1(Meta meta) {
        // The node wraps the enqueue method's getCallTargetNoSubstitution, not getCallTarget as
        // the resolve adapter uses. It is passed to the delegate on every invoke.
        this.java_lang_ref_Reference_enqueue = DirectCallNode.create(meta.java_lang_ref_Reference_enqueue.getCallTargetNoSubstitution());
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject thiz = (StaticObject) args[0];
        // The delegate's result is returned as is; the Z descriptor declares it a boolean.
        return Target_java_lang_ref_Reference.enqueue(thiz, this.java_lang_ref_Reference_enqueue, this.meta);
    }
}
