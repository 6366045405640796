/*
 * Forwards a guest expand(MemberName) call with a V result to
 * Target_java_lang_invoke_MethodHandleNatives.expand, passing along the Meta and this substitutor
 * itself. It opts into splitting: shouldSplit answers true, and split builds a new instance
 * through the same Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_expand_1 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("expand", "Target_java_lang_invoke_MethodHandleNatives", "V", new String[]{"Ljava/lang/invoke/MemberName;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_expand_1(meta);
        }
    }

    private final Meta meta;

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_expand_1.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_expand_1(Meta meta) {
        this.meta = meta;
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final boolean shouldSplit() {
        return true;
    }

    /**
     * The copy is created with this instance's Meta, so it has the same setup but is a distinct
     * object.
     */
    @Override
    public final Substitutor split() {
        return factory.create(this.meta);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject memberName = (StaticObject) arguments[0];
        // Passing this means expand receives the instance that is actually running, which after a
        // split is the copy.
        Target_java_lang_invoke_MethodHandleNatives.expand(memberName, this.meta, this);
        return StaticObject.NULL;
    }
}
