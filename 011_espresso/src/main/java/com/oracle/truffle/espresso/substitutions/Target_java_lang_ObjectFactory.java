/*
 * Builds a self-specializing node for the Object initializer hook. The first run asks hasFinalizer
 * about the object and picks a path, recording the choice in a bit set so later calls go straight
 * to it. Objects without a finalizer go to noFinalizer. The others are passed to the Finalizer
 * register call target through a cached IndirectCallNode. When no active path matches, the node
 * drops to the interpreter and respecializes, widening the bit set.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_java_lang_Object.class)
public final class Target_java_lang_ObjectFactory {
    @GeneratedBy(Target_java_lang_Object.Init.class)
    static final class InitNodeGen extends Target_java_lang_Object.Init {

        /**
         * Bit 0 marks the noFinalizer path as active and bit 1 the registering path; 0 means no
         * call has specialized yet. Bits are only ever added, never cleared.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private FallbackData fallback_cache;

        private InitNodeGen() {
        }

        /**
         * Returns true when bit 0 is set, because execute has by then already found hasFinalizer
         * true; otherwise the check is done here. Example: with state 0b10 and an object lacking a
         * finalizer, it returns false, so execute respecializes to 0b11.
         */
        private boolean fallbackGuard(int state_, StaticObject arg0Value) {
            if ((state_ & 0b1) == 0 /* is-not-active noFinalizer */) {
                if (!hasFinalizer(arg0Value, getContext())) {
                    return false;
                }
            }
            return true;
        }

        @Override
        void execute(StaticObject arg0Value) {
            int state_ = this.state;
            if (state_ != 0 /* is-not uninitialized */) {
                if ((state_ & 0b1) != 0 /* is-active noFinalizer */ && !(hasFinalizer(arg0Value, getContext()))) {
                    noFinalizer(arg0Value);
                    return;
                }
                if ((state_ & 0b10) != 0 /* is-active fallback(StaticObject) */) {
                    FallbackData s0_ = this.fallback_cache;
                    if (s0_ != null && fallbackGuard(state_, arg0Value)) {
                        registerFinalizer(arg0Value, s0_.register_, s0_.indirectCallNode_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value);
        }

        private void executeAndSpecialize(StaticObject arg0Value) {
            int state_ = this.state;
            if (!(hasFinalizer(arg0Value, getContext()))) {
                state_ = state_ | 0b1 /* add-active noFinalizer */;
                this.state = state_;
                noFinalizer(arg0Value);
                return;
            }
            FallbackData s0_ = super.insert(new FallbackData());
            s0_.register_ = this.getMeta().java_lang_ref_Finalizer_register.getCallTarget();
            s0_.indirectCallNode_ = s0_.insert(IndirectCallNode.create());
            // The fence orders the writes to register_ and indirectCallNode_ before fallback_cache
            // is published, so a reader that sees the cache never sees it half filled.
            VarHandle.storeStoreFence();
            this.fallback_cache = s0_;
            state_ = state_ | 0b10 /* add-active fallback(StaticObject) */;
            this.state = state_;
            registerFinalizer(arg0Value, s0_.register_, s0_.indirectCallNode_);
        }

        @NeverDefault
        public static Target_java_lang_Object.Init create() {
            return new InitNodeGen();
        }

        @GeneratedBy(Target_java_lang_Object.Init.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal CallTarget register_;
            @Child IndirectCallNode indirectCallNode_;

            FallbackData() {
            }
        }
    }
}
