/*
 * Answers an identity query between a StaticObject receiver and another value by routing to
 * doStaticObject when the other value is also a StaticObject and to doOther otherwise. The cached
 * node records in `state` which of the two branches it has seen, and compiled code keeps only
 * those branches. Any unseen case deoptimizes and goes through executeAndSpecialize, which adds
 * that branch's bit. The shared uncached instance keeps no state and makes the same instanceof
 * choice on every call.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@GeneratedBy(BaseInterop.class)
@SuppressWarnings("unused")
public final class BaseInteropFactory {

    @GeneratedBy(BaseInterop.IsIdenticalOrUndefinedImplNode.class)
    static final class IsIdenticalOrUndefinedImplNodeGen extends BaseInterop.IsIdenticalOrUndefinedImplNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 is set once a StaticObject `other` has been handled and bit 0b10 once a
         * non-StaticObject one has; zero means the node has not run yet. Being CompilationFinal,
         * compiled code reads it as a constant, so it is written only after
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private IsIdenticalOrUndefinedImplNodeGen() {
        }

        /**
         * Returns false only when the StaticObject branch is still inactive and `other` is a
         * StaticObject, which keeps doOther from ever receiving a StaticObject and forces such a
         * value back through specialization instead.
         */
        private boolean fallbackGuard_(int state, StaticObject receiver, Object other) {
            if (((state & 0b1) == 0 /* is-not site-active(StaticObject) */) && (other instanceof StaticObject)) {
                return false;
            }
            return true;
        }

        @Override
        public TriState execute(StaticObject receiver, Object other) {
            // Example: with state 0b10 a String takes doOther directly, while a StaticObject fails
            // both tests, falls through, and specialization turns state into 0b11.
            int state_0 = state;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-site-active StaticObject(StaticObject) */ && other instanceof StaticObject) {
                    StaticObject other_ = (StaticObject) other;
                    return doStaticObject(receiver, other_);
                } else {
                    if ((state_0 & 0b10) != 0 /* is-site-active Other(StaticObject, Object) */ && fallbackGuard_(state_0, receiver, other)) {
                        return doOther(receiver, other);
                    }
                }
            }
            // Invalidating first discards compiled code that baked in the old state before the
            // state field changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, other);
        }

        private TriState executeAndSpecialize(StaticObject receiver, Object other) {
            int state = this.state;
            if (other instanceof StaticObject) {
                StaticObject other_ = (StaticObject) other;
                // The new bit is ORed in, so earlier branches stay active and the node never
                // narrows back.
                this.state = state = state | 0b1 /* add-active StaticObject(StaticObject) */;
                return doStaticObject(receiver, other_);
            }
            this.state = state = state | 0b10 /* add-active Other(StaticObject, Object) */;
            return doOther(receiver, other);
        }

        @NeverDefault
        public static BaseInterop.IsIdenticalOrUndefinedImplNode create() {
            return new IsIdenticalOrUndefinedImplNodeGen();
        }

        @NeverDefault
        public static BaseInterop.IsIdenticalOrUndefinedImplNode getUncached() {
            return UNCACHED;
        }

        /**
         * Has no state, so one instance can serve every call; TruffleBoundary keeps the instanceof
         * dispatch out of compilation, and DenyReplace with UnadoptableNode keep the shared
         * instance from being replaced or adopted into a tree.
         */
        @GeneratedBy(BaseInterop.IsIdenticalOrUndefinedImplNode.class)
        @DenyReplace
        private static final class Uncached extends BaseInterop.IsIdenticalOrUndefinedImplNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public TriState execute(StaticObject receiver, Object other) {
                if (other instanceof StaticObject) {
                    StaticObject other_ = (StaticObject) other;
                    return doStaticObject(receiver, other_);
                }
                return doOther(receiver, other);
            }
        }
    }
}
