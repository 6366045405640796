/*
 * Provides the node behind Invoke0 in Target_sun_reflect_NativeMethodAccessorImpl, which invokes a
 * method through reflection. It holds one DynamicToEspresso child, created lazily and passed to
 * invoke with the five arguments. The first execution, or any run that finds the child absent,
 * leaves compiled code, builds and publishes the child, marks state, and then calls invoke. Later
 * runs take the direct path.
 */
package com.oracle.truffle.espresso.substitutions;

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

@GeneratedBy(Target_sun_reflect_NativeMethodAccessorImpl.class)
public final class Target_sun_reflect_NativeMethodAccessorImplFactory {

    @GeneratedBy(Target_sun_reflect_NativeMethodAccessorImpl.Invoke0.class)
    static final class Invoke0NodeGen extends Target_sun_reflect_NativeMethodAccessorImpl.Invoke0 {

        /**
         * Bit 0b1 means the DynamicToEspresso child is installed. Because the field is
         * CompilationFinal, compiled code folds it as a constant, and every change must invalidate
         * that code.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private ToEspressoNode.DynamicToEspresso toEspressoNodeCache;

        private Invoke0NodeGen() {
        }

        @Override
        public StaticObject execute(StaticObject arg0, StaticObject arg1, StaticObject arg2, EspressoLanguage arg3, Meta arg4) {
            int state_ = state;
            // Both checks must pass: the state bit and a non-null cache. Otherwise execution falls
            // to the slow path, and invoke never receives a null converter.
            if (state_ != 0 /* is-active invoke(StaticObject, StaticObject, StaticObject, EspressoLanguage, Meta, DynamicToEspresso) */) {
                ToEspressoNode.DynamicToEspresso toEspressoNodeCache_ = this.toEspressoNodeCache;
                if (toEspressoNodeCache_ != null) {
                    return invoke(arg0, arg1, arg2, arg3, arg4, toEspressoNodeCache_);
                }
            }
            // Compiled code built under the old state is invalidated before specializing, so it
            // gets rebuilt to use the cached child.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2, arg3, arg4);
        }

        private StaticObject executeAndSpecialize(StaticObject arg0, StaticObject arg1, StaticObject arg2, EspressoLanguage arg3, Meta arg4) {
            int state_ = state;
            // The new DynamicToEspresso is adopted into the tree through insert before it is
            // published in toEspressoNodeCache.
            ToEspressoNode.DynamicToEspresso toEspressoNodeCache_2 = (ToEspressoNode.DynamicToEspresso) this.insert((ToEspressoNodeFactory.DynamicToEspressoNodeGen.create()));
            toEspressoNodeCache_2 = Objects.requireNonNull(toEspressoNodeCache_2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The store-store fence orders the node's construction writes before the field write,
            // so other threads never read a partly initialized converter.
            VarHandle.storeStoreFence();
            this.toEspressoNodeCache = toEspressoNodeCache_2;
            // The state bit is written after the cache field. Once the bit reads as 1, the fast
            // path finds the child in place.
            int state_1 = state_ | 0b1 /* add-active invoke(StaticObject, StaticObject, StaticObject, EspressoLanguage, Meta, DynamicToEspresso) */;
            state = state_1;
            return invoke(arg0, arg1, arg2, arg3, arg4, toEspressoNodeCache_2);
        }

        @NeverDefault
        public static Target_sun_reflect_NativeMethodAccessorImpl.Invoke0 create() {
            return new Invoke0NodeGen();
        }

    }

}
