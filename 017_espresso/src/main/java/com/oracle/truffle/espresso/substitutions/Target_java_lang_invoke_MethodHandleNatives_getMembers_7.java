/*
 * Forwards a guest getMembers call to Target_java_lang_invoke_MethodHandleNatives.getMembers and
 * returns its int result. invoke unpacks seven arguments in the order the Factory's descriptor
 * lists them (a Class, two Strings, an int, a Class, an int and a MemberName array) and then
 * appends the Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_getMembers_7 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("getMembers", "Target_java_lang_invoke_MethodHandleNatives", "I", new String[]{"Ljava/lang/Class;", "Ljava/lang/String;", "Ljava/lang/String;", "I", "Ljava/lang/Class;", "I", "[Ljava/lang/invoke/MemberName;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_getMembers_7(meta);
        }
    }

    private final Meta meta;

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_getMembers_7.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_getMembers_7(Meta meta) {
        this.meta = meta;
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The slot order must match the descriptor exactly. If either side is reordered, matchSig
        // could for instance arrive where matchName is expected with no cast failure, because both
        // are StaticObject.
        StaticObject defc = (StaticObject) arguments[0];
        StaticObject matchName = (StaticObject) arguments[1];
        StaticObject matchSig = (StaticObject) arguments[2];
        // Slots 3 and 5 are boxed Integers, and a null in either one fails on unboxing.
        int matchFlags = (Integer) arguments[3];
        StaticObject caller = (StaticObject) arguments[4];
        int skip = (Integer) arguments[5];
        StaticObject results = (StaticObject) arguments[6];
        return Target_java_lang_invoke_MethodHandleNatives.getMembers(defc, matchName, matchSig, matchFlags, caller, skip, results, this.meta);
    }
}
