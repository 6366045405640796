/*
 * Forwards a guest start0 call, descriptor (Ljava/lang/Thread;)V, to
 * Target_java_lang_Thread.start0, handing it the Meta and a call node for the guest Thread.exit
 * method. The node is built once per instance in the constructor, so invoke does no lookup of its
 * own.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Thread_start0_1 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("start0", "Target_java_lang_Thread", "V", new String[]{"Ljava/lang/Thread;"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Thread_start0_1(meta);
        }
    }

    /**
     * Bound to the call target of meta.java_lang_Thread_exit and passed to start0 on every invoke.
     */
    private final DirectCallNode java_lang_Thread_exit;
    private final Meta meta;

    private static final Factory factory = new Target_java_lang_Thread_start0_1.Factory();

    private Target_java_lang_Thread_start0_1(Meta meta) {
        this.java_lang_Thread_exit =
            DirectCallNode.create(meta.java_lang_Thread_exit.getCallTarget());
        this.meta = meta;
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject thread = (StaticObject) arguments[0];
        Target_java_lang_Thread.start0(thread, this.java_lang_Thread_exit, this.meta);
        return StaticObject.NULL;
    }
}
