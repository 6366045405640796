/*
 * Adapts the native FindClass entry to JniEnv.FindClass. Each instance builds three
 * DirectCallNodes from call targets in Meta and passes them, together with itself, into
 * JniEnv.FindClass. The class that comes back is wrapped in a new local handle and returned as a
 * long. Because the call nodes belong to one instance, split builds a fresh instance so that each
 * copy owns its own nodes.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_FindClass_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("FindClass", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_FindClass_1(meta);
        }
    }

    /**
     * Each of these three call nodes is created once per instance in the constructor and reused on
     * every invoke. None is ever replaced.
     */
    private final DirectCallNode java_lang_ClassLoader_getSystemClassLoader;
    private final DirectCallNode java_lang_ClassLoader$NativeLibrary_getFromClass;
    private final DirectCallNode java_lang_Class_forName_String_boolean_ClassLoader;
    private final Meta meta;

    /**
     * The call targets come from Meta, so building an instance needs a fully set-up Meta. The meta
     * is also stored so that split can rebuild the nodes.
     */
    private JniEnv_FindClass_1(Meta meta) {
        java_lang_ClassLoader_getSystemClassLoader = DirectCallNode.create(meta.java_lang_ClassLoader_getSystemClassLoader.getCallTarget());
        java_lang_ClassLoader$NativeLibrary_getFromClass = DirectCallNode.create(meta.java_lang_ClassLoader$NativeLibrary_getFromClass.getCallTarget());
        java_lang_Class_forName_String_boolean_ClassLoader = DirectCallNode.create(meta.java_lang_Class_forName_String_boolean_ClassLoader.getCallTarget());
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final boolean shouldSplit() {
        return true;
    }

    @Override
    public final IntrinsicSubstitutor split() {
        // A fresh instance gets new DirectCallNodes rather than sharing this instance's nodes with
        // the split copy.
        return factory.create(meta);
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        TruffleObject arg1 = (TruffleObject)args[1];
        // The name pointer goes through unchanged. The resulting StaticObject becomes a new local
        // handle, and its int index is widened to long.
        return (long)jni.getHandles().createLocal(jni.FindClass(arg1, java_lang_ClassLoader_getSystemClassLoader, java_lang_ClassLoader$NativeLibrary_getFromClass, java_lang_Class_forName_String_boolean_ClassLoader, this));
    }
}
