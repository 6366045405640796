/*
 * A specializing node that, for each object passed to execute, either calls noFinalizer or
 * registers it through the Finalizer.register call target. The state bits record which of the two
 * paths has been seen, and the fast path in execute tries them in order. On the first miss it
 * drops to the interpreter, and executeAndSpecialize picks a path, updates state and runs it. The
 * register path lazily builds a FallbackData child that caches the call target and an
 * IndirectCallNode.
 */
package com.oracle.truffle.espresso.substitutions.standard;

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
         * Bit 0b1 means noFinalizer has been seen and bit 0b10 means register has been seen;
         * compiled code treats the value as constant, so every change goes through invalidation
         * first.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Null until the first object with a finalizer reaches executeAndSpecialize; execute
         * checks for null before using it.
         */
        @Child private FallbackData fallback_cache;

        private InitNodeGen() {
        }

        /**
         * Returns true at once when the noFinalizer bit is set, without re-checking, because
         * execute only reaches this point after the noFinalizer test has already failed for this
         * object.
         */
        private boolean fallbackGuard(int state, StaticObject object) {
            if ((state & 0b1) != 0 /* is-active noFinalizer */ ||
                            Target_java_lang_Object.Init.hasFinalizer(object, getContext())) {
                return true;
            }
            return false;
        }

        @Override
        void execute(StaticObject object) {
            int state = this.state;
            // With state 0 nothing has been seen yet, so the first call always specializes.
            if (state != 0 /* any specialization active */) {
                if ((state & 0b1) != 0 /* is-active noFinalizer */ &&
                                !Target_java_lang_Object.Init.hasFinalizer(object, getContext())) {
                    noFinalizer(object);
                    return;
                }
                if ((state & 0b10) != 0 /* is-active register */) {
                    FallbackData fallback_cache__ = this.fallback_cache;
                    if (fallback_cache__ != null) {
                        // Example: state 0b01 with a finalizable object skips noFinalizer; with
                        // 0b11 and a cache present, it registers here through the cached target.
                        if (fallbackGuard(state, object)) {
                            registerFinalizer(object, fallback_cache__.register, fallback_cache__.target);
                            return;
                        }
                    }
                }
            }
            // State is about to change, so compiled code built on the old value is discarded
            // before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object);
        }

        @SuppressWarnings("unused")
        private void executeAndSpecialize(StaticObject object) {
            int state = this.state;
            // Example: the first object has no finalizer, so state goes from 0 to 0b1. A later
            // finalizable object fails the fast path and comes here, and state becomes 0b11.
            if (!Target_java_lang_Object.Init.hasFinalizer(object, getContext())) {
                state = state | 0b1 /* add-active noFinalizer */;
                this.state = state;
                {
                    noFinalizer(object);
                    return;
                }
            }
            {
                // insert adopts the new FallbackData as a child of this node, so it becomes part
                // of the node tree.
                FallbackData fallback_cache_ = insert(new FallbackData());
                fallback_cache_.register = getMeta().java_lang_ref_Finalizer_register.getCallTarget();
                fallback_cache_.target = fallback_cache_.insert(IndirectCallNode.create());
                // publish the fully initialized cache before it becomes visible to the fast path
                VarHandle.storeStoreFence();
                this.fallback_cache = fallback_cache_;
                // The bit is set only after fallback_cache is assigned, so the fast path never
                // sees the register bit without a cache.
                state = state | 0b10 /* add-active register */;
                this.state = state;

                registerFinalizer(object, fallback_cache_.register, fallback_cache_.target);
            }
        }

        /**
         * Always returns a fresh node with state 0.
         */
        @NeverDefault
        public static Target_java_lang_Object.Init create() {
            return new InitNodeGen();
        }

        @GeneratedBy(Target_java_lang_Object.Init.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

            @Child IndirectCallNode target;
            /**
             * Set once when the cache is built and read as a constant by compiled code.
             */
            @CompilerDirectives.CompilationFinal CallTarget register;

            FallbackData() {
            }
        }
    }
}
