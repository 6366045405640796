/*
 * Forwards a guest resolve(MemberName, Class) call, which returns a MemberName, to
 * Target_java_lang_invoke_MethodHandleNatives.resolve. Each instance builds a call node for
 * MemberName.getSignature in its constructor and passes that node, the Meta and itself on every
 * invoke. Splitting is enabled, and split makes a fresh instance through the Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_resolve_2 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("resolve", "Target_java_lang_invoke_MethodHandleNatives", "Ljava/lang/invoke/MemberName;", new String[]{"Ljava/lang/invoke/MemberName;", "Ljava/lang/Class;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_resolve_2(meta);
        }
    }

    /**
     * Bound to the call target of meta.java_lang_invoke_MemberName_getSignature. It is created per
     * instance, so a split copy gets its own node instead of sharing this one.
     */
    private final DirectCallNode java_lang_invoke_MemberName_getSignature;
    private final Meta meta;

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_resolve_2.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_resolve_2(Meta meta) {
        this.java_lang_invoke_MemberName_getSignature =
            DirectCallNode.create(meta.java_lang_invoke_MemberName_getSignature.getCallTarget());
        this.meta = meta;
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final boolean shouldSplit() {
        return true;
    }

    @Override
    public final Substitutor split() {
        return factory.create(this.meta);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject memberName = (StaticObject) arguments[0];
        StaticObject caller = (StaticObject) arguments[1];
        // The result is returned unchanged as the guest MemberName named by the descriptor's
        // return type.
        return Target_java_lang_invoke_MethodHandleNatives.resolve(memberName, caller, this.java_lang_invoke_MemberName_getSignature, this.meta, this);
    }
}
