/*
 * Forwards a guest init(MemberName, Object) call with a V result to
 * Target_java_lang_invoke_MethodHandleNatives.init, adding the Meta stored at construction. The
 * shared Factory records the name, owner and descriptors, and each create call builds one new
 * instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_init_2 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("init", "Target_java_lang_invoke_MethodHandleNatives", "V", new String[]{"Ljava/lang/invoke/MemberName;", "Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_init_2(meta);
        }
    }

    /**
     * Captured from Factory.create so that every invoke can pass it to init.
     */
    private final Meta meta;

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_init_2.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_init_2(Meta meta) {
        this.meta = meta;
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject memberName = (StaticObject) arguments[0];
        // The second slot is typed Object in the descriptor, so any guest object reaches init as a
        // StaticObject.
        StaticObject target = (StaticObject) arguments[1];
        Target_java_lang_invoke_MethodHandleNatives.init(memberName, target, this.meta);
        return StaticObject.NULL;
    }
}
