/*
 * Supplies the specialized node for NativeConstructorAccessorImpl.NewInstance0. Its execute passes
 * the two objects, the language and the Meta to newInstance, together with a DynamicToEspresso
 * conversion node. The conversion node is created on the first call, checked for null, published
 * behind a store-store fence and flagged in state bit 0b1. Later calls that find the bit set and
 * the node cached reuse it directly.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(Target_sun_reflect_NativeConstructorAccessorImpl.class)
public final class Target_sun_reflect_NativeConstructorAccessorImplFactory {

    @GeneratedBy(Target_sun_reflect_NativeConstructorAccessorImpl.NewInstance0.class)
    static final class NewInstance0NodeGen extends Target_sun_reflect_NativeConstructorAccessorImpl.NewInstance0 {

        /**
         * Nonzero once toEspressoNode is cached. The field is CompilationFinal, so changes to it
         * go through transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private ToEspressoNode.DynamicToEspresso toEspressoNode;

        private NewInstance0NodeGen() {
        }

        @Override
        public StaticObject execute(StaticObject arg1, StaticObject arg2, EspressoLanguage language, Meta meta) {
            int s = state;
            if (s != 0) {
                // Fast path once the conversion node has been cached
                ToEspressoNode.DynamicToEspresso cachedToEspressoNode = toEspressoNode;
                if (cachedToEspressoNode != null) {
                    return newInstance(arg1, arg2, language, meta, cachedToEspressoNode);
                }
            }
            // Reached on the first call, when state is 0; it drops any compiled code that assumed
            // that state before the fields change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg1, arg2, language, meta);
        }

        private StaticObject executeAndSpecialize(StaticObject arg1, StaticObject arg2, EspressoLanguage language, Meta meta) {
            int s = state;
            ToEspressoNode.DynamicToEspresso toEspressoNode__ = null;
            toEspressoNode__ = insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
            // Rejects a null conversion node with NullPointerException, because a null cache could
            // not be told apart from the unset case that execute tests for.
            Objects.requireNonNull(toEspressoNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            toEspressoNode = toEspressoNode__;
            s |= 0b1;
            state = s;
            // Uses the local reference just created instead of reading the field again.
            return newInstance(arg1, arg2, language, meta, toEspressoNode__);
        }

        @NeverDefault
        public static Target_sun_reflect_NativeConstructorAccessorImpl.NewInstance0 create() {
            return new NewInstance0NodeGen();
        }

    }

}
