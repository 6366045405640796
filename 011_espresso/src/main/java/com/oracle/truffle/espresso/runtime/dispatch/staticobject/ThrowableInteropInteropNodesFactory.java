/*
 * Provides cached and uncached Truffle nodes for seven exception-related interop messages on
 * StaticObject receivers: exception type, is-exception, throw, has and get cause, and has and get
 * message. Each node class pairs a self-specializing node with a shared, stateless Uncached
 * singleton. The self-specializing node's int state field records that a StaticObject has been
 * seen. Both variants hand the cast receiver to the matching static method of
 * ThrowableInteropInteropNodes, so all message logic lives there. Callers get the cached variant
 * from create() and the uncached one from getUncached(). A receiver that is not a StaticObject
 * raises UnsupportedSpecializationException, not an interop error.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Holder only: it declares no fields or constructors of its own, just the seven nested node
 * classes, each reached through its static create() and getUncached().
 */
@GeneratedBy(ThrowableInteropInteropNodes.class)
public final class ThrowableInteropInteropNodesFactory {

    /**
     * Cached node for the exception-type message. The first call runs in the interpreter and
     * records that a StaticObject arrived. After that, compiled code calls getExceptionType
     * directly behind a single type check.
     */
    @GeneratedBy(ThrowableInteropInteropNodes.GetExceptionTypeNode.class)
    static final class GetExceptionTypeNodeGen extends ThrowableInteropInteropNodes.GetExceptionTypeNode {

        /**
         * Bit 0 set means the StaticObject case has been enabled; 0 means the node has not yet run
         * with a StaticObject. The field is compilation-final, so compiled code folds it as a
         * constant. It only ever grows, because bits are ORed in and never cleared.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private GetExceptionTypeNodeGen() {
        }

        @Override
        public ExceptionType execute(Object value) throws UnsupportedMessageException {
            // Reading the field into a local once keeps the check below on a single snapshot of
            // the state.
            int state = this.state;
            // Fast path, taken only once specialization has happened and the receiver is still a
            // StaticObject. Example: a first call with a StaticObject sees state 0 and falls
            // through; a second call sees state 1 and returns here.
            if (state != 0 && value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                return ThrowableInteropInteropNodes.GetExceptionTypeNode.getExceptionType(castValue);
            }
            // This must come before executeAndSpecialize writes the state. Because the field is
            // compilation-final, compiled code that already folded state as 0 would otherwise keep
            // running with the stale value; invalidating discards that code so the next
            // compilation sees the new bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Slow path, reached in the interpreter; it decides the case, updates the state and
         * delegates.
         */
        private ExceptionType executeAndSpecialize(Object value) throws UnsupportedMessageException {
            int state = this.state;
            if (value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                // Sets bit 0 so later calls take the fast path; for example, state 0 becomes 1,
                // and a state already at 1 stays 1.
                state = state | 0b1;
                this.state = state;
                return ThrowableInteropInteropNodes.GetExceptionTypeNode.getExceptionType(castValue);
            } else {
                // Anything else fails here without touching the state, including null, since
                // instanceof rejects it. A node that has only ever seen other types therefore
                // stays at 0 and leaves compiled code on each call.
                throw new UnsupportedSpecializationException(this, null, value);
            }
        }

        /**
         * Used by the uncached node; the TruffleBoundary keeps the exception construction out of
         * partially evaluated code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object value) {
            return new UnsupportedSpecializationException(thisNode, null, value);
        }

        /**
         * Returns a fresh, unadopted node with state 0. NeverDefault tells the DSL the result is
         * never null, so callers caching it can skip a null check.
         */
        @NeverDefault
        public static ThrowableInteropInteropNodes.GetExceptionTypeNode create() {
            return new GetExceptionTypeNodeGen();
        }

        /**
         * Returns the one shared Uncached instance instead of allocating, for use where no
         * specializing node is kept.
         */
        @NeverDefault
        public static ThrowableInteropInteropNodes.GetExceptionTypeNode getUncached() {
            return Uncached.UNCACHED;
        }

        /**
         * Stateless variant: it re-checks the receiver type on every call and never specializes.
         * UnadoptableNode keeps it from being inserted under a parent, which lets one instance be
         * shared, and DenyReplace forbids replacing it in a tree.
         */
        @GeneratedBy(ThrowableInteropInteropNodes.GetExceptionTypeNode.class)
        @DenyReplace
        private static final class Uncached extends ThrowableInteropInteropNodes.GetExceptionTypeNode implements UnadoptableNode {

            /**
             * Created once when the class initializes and handed out by getUncached().
             */
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Behind a TruffleBoundary, the whole body is called from compiled code rather than
             * inlined. The non-StaticObject branch uses the shared helper to build the exception.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public ExceptionType execute(Object value) throws UnsupportedMessageException {
                if (value instanceof StaticObject) {
                    StaticObject castValue = (StaticObject) value;
                    return ThrowableInteropInteropNodes.GetExceptionTypeNode.getExceptionType(castValue);
                } else {
                    throw newUnsupportedSpecializationException(this, value);
                }
            }
        }
    }

    /**
     * Same scheme as the type node, for the is-exception query; it returns a boolean and declares
     * no checked exception.
     */
    @GeneratedBy(ThrowableInteropInteropNodes.IsExceptionNode.class)
    static final class IsExceptionNodeGen extends ThrowableInteropInteropNodes.IsExceptionNode {

        /**
         * Same meaning as the type node's state: bit 0 is set after the first StaticObject.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private IsExceptionNodeGen() {
        }

        @Override
        public boolean execute(Object value) {
            int state = this.state;
            // Each node class keeps its own state, so specializing this node does not affect the
            // others in this file.
            if (state != 0 && value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                return ThrowableInteropInteropNodes.IsExceptionNode.isException(castValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private boolean executeAndSpecialize(Object value) {
            int state = this.state;
            if (value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                state = state | 0b1;
                this.state = state;
                return ThrowableInteropInteropNodes.IsExceptionNode.isException(castValue);
            } else {
                // The cached path throws UnsupportedSpecializationException from the interpreter
                // after invalidation; only the uncached path goes through the boundary helper.
                throw new UnsupportedSpecializationException(this, null, value);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object value) {
            return new UnsupportedSpecializationException(thisNode, null, value);
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.IsExceptionNode create() {
            return new IsExceptionNodeGen();
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.IsExceptionNode getUncached() {
            return Uncached.UNCACHED;
        }

        @GeneratedBy(ThrowableInteropInteropNodes.IsExceptionNode.class)
        @DenyReplace
        private static final class Uncached extends ThrowableInteropInteropNodes.IsExceptionNode implements UnadoptableNode {

            private static final Uncached UNCACHED = new Uncached();

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean execute(Object value) {
                if (value instanceof StaticObject) {
                    StaticObject castValue = (StaticObject) value;
                    return ThrowableInteropInteropNodes.IsExceptionNode.isException(castValue);
                } else {
                    throw newUnsupportedSpecializationException(this, value);
                }
            }
        }
    }

    /**
     * Cached node for the throw message. The delegate's RuntimeException is handed back to the
     * caller as the return value rather than thrown here.
     */
    @GeneratedBy(ThrowableInteropInteropNodes.ThrowExceptionNode.class)
    static final class ThrowExceptionNodeGen extends ThrowableInteropInteropNodes.ThrowExceptionNode {

        @CompilerDirectives.CompilationFinal private int state;

        private ThrowExceptionNodeGen() {
        }

        @Override
        public RuntimeException execute(Object value) throws UnsupportedMessageException {
            int state = this.state;
            if (state != 0 && value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                return ThrowableInteropInteropNodes.ThrowExceptionNode.throwException(castValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private RuntimeException executeAndSpecialize(Object value) {
            int state = this.state;
            if (value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                // Same single-bit marking as the other nodes. The bit is set before delegating, so
                // it stays set even if the delegate throws.
                state = state | 0b1;
                this.state = state;
                return ThrowableInteropInteropNodes.ThrowExceptionNode.throwException(castValue);
            } else {
                throw new UnsupportedSpecializationException(this, null, value);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object value) {
            return new UnsupportedSpecializationException(thisNode, null, value);
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.ThrowExceptionNode create() {
            return new ThrowExceptionNodeGen();
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.ThrowExceptionNode getUncached() {
            return Uncached.UNCACHED;
        }

        @GeneratedBy(ThrowableInteropInteropNodes.ThrowExceptionNode.class)
        @DenyReplace
        private static final class Uncached extends ThrowableInteropInteropNodes.ThrowExceptionNode implements UnadoptableNode {

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Every uncached call goes through the boundary, including one for a StaticObject, so
             * this node is never specialized.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public RuntimeException execute(Object value) throws UnsupportedMessageException {
                if (value instanceof StaticObject) {
                    StaticObject castValue = (StaticObject) value;
                    return ThrowableInteropInteropNodes.ThrowExceptionNode.throwException(castValue);
                } else {
                    throw newUnsupportedSpecializationException(this, value);
                }
            }
        }
    }

    /**
     * Cached node answering whether the receiver has an exception cause; like the message check,
     * it declares no checked exception.
     */
    @GeneratedBy(ThrowableInteropInteropNodes.HasExceptionCauseNode.class)
    static final class HasExceptionCauseNodeGen extends ThrowableInteropInteropNodes.HasExceptionCauseNode {

        @CompilerDirectives.CompilationFinal private int state;

        private HasExceptionCauseNodeGen() {
        }

        @Override
        public boolean execute(Object value) {
            int state = this.state;
            if (state != 0 && value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                return ThrowableInteropInteropNodes.HasExceptionCauseNode.hasExceptionCause(castValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reached for the first StaticObject and for every later non-StaticObject; both cases
            // leave compiled code.
            return executeAndSpecialize(value);
        }

        private boolean executeAndSpecialize(Object value) {
            int state = this.state;
            if (value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                state = state | 0b1;
                this.state = state;
                return ThrowableInteropInteropNodes.HasExceptionCauseNode.hasExceptionCause(castValue);
            } else {
                // Null and other non-StaticObject values end here. The exception carries this node
                // and the rejected value, with null in place of the supplied child nodes.
                throw new UnsupportedSpecializationException(this, null, value);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object value) {
            return new UnsupportedSpecializationException(thisNode, null, value);
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.HasExceptionCauseNode create() {
            return new HasExceptionCauseNodeGen();
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.HasExceptionCauseNode getUncached() {
            return Uncached.UNCACHED;
        }

        @GeneratedBy(ThrowableInteropInteropNodes.HasExceptionCauseNode.class)
        @DenyReplace
        private static final class Uncached extends ThrowableInteropInteropNodes.HasExceptionCauseNode implements UnadoptableNode {

            private static final Uncached UNCACHED = new Uncached();

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean execute(Object value) {
                if (value instanceof StaticObject) {
                    StaticObject castValue = (StaticObject) value;
                    return ThrowableInteropInteropNodes.HasExceptionCauseNode.hasExceptionCause(castValue);
                } else {
                    throw newUnsupportedSpecializationException(this, value);
                }
            }
        }
    }

    /**
     * Cached node fetching the cause. Any UnsupportedMessageException from the delegate propagates
     * unchanged on both paths.
     */
    @GeneratedBy(ThrowableInteropInteropNodes.GetExceptionCauseNode.class)
    static final class GetExceptionCauseNodeGen extends ThrowableInteropInteropNodes.GetExceptionCauseNode {

        @CompilerDirectives.CompilationFinal private int state;

        private GetExceptionCauseNodeGen() {
        }

        @Override
        public Object execute(Object value) throws UnsupportedMessageException {
            int state = this.state;
            if (state != 0 && value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                return ThrowableInteropInteropNodes.GetExceptionCauseNode.getExceptionCause(castValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Declares UnsupportedMessageException to pass on whatever the delegate throws; the state
         * bit is already set by the time it propagates.
         */
        private Object executeAndSpecialize(Object value) throws UnsupportedMessageException {
            int state = this.state;
            if (value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                state = state | 0b1;
                this.state = state;
                return ThrowableInteropInteropNodes.GetExceptionCauseNode.getExceptionCause(castValue);
            } else {
                throw new UnsupportedSpecializationException(this, null, value);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object value) {
            return new UnsupportedSpecializationException(thisNode, null, value);
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.GetExceptionCauseNode create() {
            return new GetExceptionCauseNodeGen();
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.GetExceptionCauseNode getUncached() {
            return Uncached.UNCACHED;
        }

        /**
         * Uncached counterpart for the cause; the returned Object comes straight from the
         * delegate.
         */
        @GeneratedBy(ThrowableInteropInteropNodes.GetExceptionCauseNode.class)
        @DenyReplace
        private static final class Uncached extends ThrowableInteropInteropNodes.GetExceptionCauseNode implements UnadoptableNode {

            private static final Uncached UNCACHED = new Uncached();

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedMessageException {
                if (value instanceof StaticObject) {
                    StaticObject castValue = (StaticObject) value;
                    return ThrowableInteropInteropNodes.GetExceptionCauseNode.getExceptionCause(castValue);
                } else {
                    throw newUnsupportedSpecializationException(this, value);
                }
            }
        }
    }

    /**
     * Cached boolean check for an exception message, using the same one-bit state as the nodes
     * above.
     */
    @GeneratedBy(ThrowableInteropInteropNodes.HasExceptionMessageNode.class)
    static final class HasExceptionMessageNodeGen extends ThrowableInteropInteropNodes.HasExceptionMessageNode {

        @CompilerDirectives.CompilationFinal private int state;

        private HasExceptionMessageNodeGen() {
        }

        @Override
        public boolean execute(Object value) {
            int state = this.state;
            if (state != 0 && value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                return ThrowableInteropInteropNodes.HasExceptionMessageNode.hasExceptionMessage(castValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private boolean executeAndSpecialize(Object value) {
            int state = this.state;
            if (value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                state = state | 0b1;
                this.state = state;
                return ThrowableInteropInteropNodes.HasExceptionMessageNode.hasExceptionMessage(castValue);
            } else {
                // Same rejection as the other nodes: the state is left unchanged, so a later
                // StaticObject still specializes normally.
                throw new UnsupportedSpecializationException(this, null, value);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object value) {
            return new UnsupportedSpecializationException(thisNode, null, value);
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.HasExceptionMessageNode create() {
            return new HasExceptionMessageNodeGen();
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.HasExceptionMessageNode getUncached() {
            return Uncached.UNCACHED;
        }

        @GeneratedBy(ThrowableInteropInteropNodes.HasExceptionMessageNode.class)
        @DenyReplace
        private static final class Uncached extends ThrowableInteropInteropNodes.HasExceptionMessageNode implements UnadoptableNode {

            private static final Uncached UNCACHED = new Uncached();

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean execute(Object value) {
                if (value instanceof StaticObject) {
                    StaticObject castValue = (StaticObject) value;
                    return ThrowableInteropInteropNodes.HasExceptionMessageNode.hasExceptionMessage(castValue);
                } else {
                    throw newUnsupportedSpecializationException(this, value);
                }
            }
        }
    }

    /**
     * Cached node returning the message object from getExceptionMessage; it is built the same way
     * as the other six.
     */
    @GeneratedBy(ThrowableInteropInteropNodes.GetExceptionMessageNode.class)
    static final class GetExceptionMessageNodeGen extends ThrowableInteropInteropNodes.GetExceptionMessageNode {

        @CompilerDirectives.CompilationFinal private int state;

        private GetExceptionMessageNodeGen() {
        }

        @Override
        public Object execute(Object value) throws UnsupportedMessageException {
            int state = this.state;
            // Fast-path example: after one StaticObject call, state is 1, so a later StaticObject
            // returns here with no interpreter transfer.
            if (state != 0 && value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                return ThrowableInteropInteropNodes.GetExceptionMessageNode.getExceptionMessage(castValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private Object executeAndSpecialize(Object value) throws UnsupportedMessageException {
            int state = this.state;
            if (value instanceof StaticObject) {
                StaticObject castValue = (StaticObject) value;
                state = state | 0b1;
                this.state = state;
                return ThrowableInteropInteropNodes.GetExceptionMessageNode.getExceptionMessage(castValue);
            } else {
                // A non-StaticObject raises UnsupportedSpecializationException, not
                // UnsupportedMessageException, so callers catching only the latter will not
                // intercept it.
                throw new UnsupportedSpecializationException(this, null, value);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object value) {
            return new UnsupportedSpecializationException(thisNode, null, value);
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.GetExceptionMessageNode create() {
            return new GetExceptionMessageNodeGen();
        }

        @NeverDefault
        public static ThrowableInteropInteropNodes.GetExceptionMessageNode getUncached() {
            return Uncached.UNCACHED;
        }

        @GeneratedBy(ThrowableInteropInteropNodes.GetExceptionMessageNode.class)
        @DenyReplace
        private static final class Uncached extends ThrowableInteropInteropNodes.GetExceptionMessageNode implements UnadoptableNode {

            /**
             * A single shared instance serves every uncached message-fetch caller.
             */
            private static final Uncached UNCACHED = new Uncached();

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedMessageException {
                // The type check is repeated on every call because this node keeps no state.
                if (value instanceof StaticObject) {
                    StaticObject castValue = (StaticObject) value;
                    return ThrowableInteropInteropNodes.GetExceptionMessageNode.getExceptionMessage(castValue);
                } else {
                    throw newUnsupportedSpecializationException(this, value);
                }
            }
        }
    }
}
