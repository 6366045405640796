/*
 * Bridges the native JNI GetStringLength entry point to JniEnv. Unlike most of these substitutors,
 * construction uses Meta to prepare a direct call to the guest String.length method. invoke
 * resolves the string handle and passes both the string and that call node to the static
 * JniEnv.GetStringLength.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStringLength".
 */
public final class JniEnv_GetStringLength_1 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStringLength_1.Factory factory = new JniEnv_GetStringLength_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The count 1 matches the single string parameter after the env pointer; the result is
            // INT.
            super("GetStringLength", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStringLength_1(meta);
        }
    }

    /**
     * The call node is built once per instance and reused by every invoke, so the String.length
     * call target is not looked up again on each call.
     */
    private final DirectCallNode java_lang_String_length;

    private JniEnv_GetStringLength_1(Meta meta) {
        // The Meta given to the factory's create supplies the call target; a substitutor built for
        // one Meta calls that Meta's String.length.
        this.java_lang_String_length = DirectCallNode.create(meta.java_lang_String_length.getCallTarget());
    }

    public static final JniEnv_GetStringLength_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject str = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The call node is passed in because GetStringLength is static and has no other access to
        // the prepared call.
        return JniEnv.GetStringLength(str, java_lang_String_length);
    }
}
