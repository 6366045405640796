/*
 * Supplies the executable node for the Invoke0 reflection substitution and creates its
 * DynamicToEspresso child lazily on first use. execute takes a fast path only once state is
 * nonzero and the child field is set. Otherwise it drops to the interpreter and calls
 * executeAndSpecialize, which inserts the child, publishes it, records bit 0 in state and then
 * forwards to invoke.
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

@GeneratedBy(Target_sun_reflect_NativeMethodAccessorImpl.class)
public final class Target_sun_reflect_NativeMethodAccessorImplFactory {

    @GeneratedBy(Target_sun_reflect_NativeMethodAccessorImpl.Invoke0.class)
    static final class Invoke0NodeGen extends Target_sun_reflect_NativeMethodAccessorImpl.Invoke0 {

        /**
         * Bit 0 means the child below exists; compiled code treats this value as a constant, so it
         * is only changed after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private ToEspressoNode.DynamicToEspresso toEspressoNode;

        private Invoke0NodeGen() {
        }

        @Override
        public StaticObject execute(StaticObject $receiver, StaticObject arg1, StaticObject arg2, EspressoLanguage arg3, Meta arg4) {
            ToEspressoNode.DynamicToEspresso toEspressoNode_;
            if (state != 0 && (toEspressoNode_ = this.toEspressoNode) != null) {
                return invoke($receiver, arg1, arg2, arg3, arg4, toEspressoNode_);
            }
            // Invalidates compiled code before specializing, so no compiled copy keeps reading the
            // old state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($receiver, arg1, arg2, arg3, arg4);
        }

        private StaticObject executeAndSpecialize(StaticObject $receiver, StaticObject arg1, StaticObject arg2, EspressoLanguage arg3, Meta arg4) {
            int state_ = this.state;
            ToEspressoNode.DynamicToEspresso toEspressoNode_ = (ToEspressoNode.DynamicToEspresso) insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
            Objects.requireNonNull(toEspressoNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the child's construction before its store into the field, so another thread
            // that sees the field set also sees a fully built node.
            VarHandle.storeStoreFence();
            this.toEspressoNode = toEspressoNode_;
            // Together with the field store above, this makes both fast-path checks in execute
            // pass on later calls.
            this.state = state_ = state_ | 0x00000001;
            return invoke($receiver, arg1, arg2, arg3, arg4, toEspressoNode_);
        }

        @NeverDefault
        public static Target_sun_reflect_NativeMethodAccessorImpl.Invoke0 create() {
            return new Invoke0NodeGen();
        }

    }

}
