/*
 * Adapts a call with a MemberName, a Class and a boolean into a call of
 * Target_java_lang_invoke_MethodHandleNatives.resolve. One static Factory describes the target by
 * its name and JVM type descriptors, and it builds instances for a given Meta. Each instance holds
 * that Meta and a DirectCallNode on the MemberName getSignature call target, and hands both to
 * resolve on every invoke. Because shouldSplit returns true, split asks the same factory for a new
 * instance, so each split copy gets its own call node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_resolve_3 extends Substitutor {
    private static final Factory factory = new Factory();
    private final DirectCallNode java_lang_invoke_MemberName_getSignature;
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptors use JVM syntax: the result is a MemberName, and the parameters are a
            // MemberName, a Class and Z for boolean, in the order invoke reads them from args.
            super("resolve", "Target_java_lang_invoke_MethodHandleNatives", "Ljava/lang/invoke/MemberName;", new String[]{"Ljava/lang/invoke/MemberName;", "Ljava/lang/Class;", "Z"}, false);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_resolve_3(meta);
        }
    }

    private Target_java_lang_invoke_MethodHandleNatives_resolve_3(Meta meta) {
        this.java_lang_invoke_MemberName_getSignature = DirectCallNode.create(meta.java_lang_invoke_MemberName_getSignature.getCallTarget());
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final boolean shouldSplit() {
        return true;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Substitutor split() {
        return factory.create(this.meta);
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject memberName = (StaticObject) args[0];
        StaticObject callerKlass = (StaticObject) args[1];
        // If args[2] is null, unboxing throws NullPointerException; if it is not a Boolean, the
        // cast throws ClassCastException.
        boolean speculativeResolve = (Boolean) args[2];
        return Target_java_lang_invoke_MethodHandleNatives.resolve(memberName, callerKlass, speculativeResolve, this.java_lang_invoke_MemberName_getSignature, this.meta, this);
    }
}
