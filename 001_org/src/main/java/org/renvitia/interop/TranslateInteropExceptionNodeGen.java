/*
 * Turns an InteropException into a RuntimeException by calling the
 * TranslateInteropExceptionNode.handle overload that matches its concrete type, passing node,
 * foreign flag, name and receiver through unchanged. There are two variants of the node. The
 * inlined variant keeps eight bits of state in a field of the host node passed to execute, one bit
 * per exception type already seen. Its fast path tests only those types and falls back to a slow
 * path that sets the missing bit. The uncached singleton keeps no state and tests all eight types
 * on every call. An exception matching none of the types ends in
 * UnsupportedSpecializationException.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropException;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.StopIterationException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnknownKeyException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(TranslateInteropExceptionNode.class)
public final class TranslateInteropExceptionNodeGen {

    /**
     * Shared instance handed out by getUncached; it holds no fields, so one object serves every
     * caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Builds the error for an exception that none of the eight typed branches matched. The
     * boundary keeps its construction out of compiled code. The caller's node and all four execute
     * arguments go along as the values that failed to match.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode_,
            Node node0, Object exception0, boolean foreign0, Object name0, Object receiver0) {
        return new UnsupportedSpecializationException(thisNode_, null, node0, exception0, foreign0, name0, receiver0);
    }

    /**
     * For callers that cannot keep per-node state; each call on the returned node tests every
     * exception type in turn.
     */
    @NeverDefault
    public static TranslateInteropExceptionNode getUncached() {
        return UNCACHED;
    }

    /**
     * The target must reserve eight state bits, one per exception type, matching the width the
     * Inlined constructor claims.
     */
    @NeverDefault
    public static TranslateInteropExceptionNode inline(
            @RequiredField(bits = 8, value = StateField.class) InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Node whose state lives in another node, so it must never be adopted into a tree or replaced.
     */
    @GeneratedBy(TranslateInteropExceptionNode.class)
    @DenyReplace
    private static final class Inlined extends TranslateInteropExceptionNode implements UnadoptableNode {

        /**
         * Only an accessor: the bits are read and written on the node passed to execute, so one
         * Inlined object can serve many host nodes, each with its own bits.
         */
        private final StateField state;

        private Inlined(InlineTarget target) {
            // Checks that the target was declared for this node class; with assertions disabled
            // nothing is checked here.
            assert target.getTargetClass().isAssignableFrom(TranslateInteropExceptionNode.class);
            // Takes eight bits starting at offset 0, the same width declared by the RequiredField
            // on inline.
            this.state = target.getState(0, 8);
        }

        @Override
        protected RuntimeException execute(Node node, InteropException exception, boolean foreign, Object name,
                Object[] receiver) {
            // Read from the node argument on every call, not from this object.
            int state_0_ = state.get(node);
            // Zero means no exception type has been seen on this node yet, so all checks are
            // skipped and the slow path runs.
            if (state_0_ != 0) {
                // A branch is taken only if its bit is set and the instanceof matches. Example:
                // with state 64 (0b1000000), an ArityException reaches the seventh branch
                // directly. An UnknownKeyException fails every test because 64 & 0b1000 is 0, so
                // it goes to the slow path, which raises the state to 72.
                if ((state_0_ & 0b1) != 0 /* is-active UnsupportedMessageException(UnsupportedMessageException) */
                        && exception instanceof UnsupportedMessageException exceptionCast_) {
                    return TranslateInteropExceptionNode.handle(node, exceptionCast_, foreign, name, receiver);
                }
                if ((state_0_ & 0b10) != 0 /* is-active InvalidArrayIndexException(InvalidArrayIndexException) */
                        && exception instanceof InvalidArrayIndexException exceptionCast1_) {
                    return TranslateInteropExceptionNode.handle(node, exceptionCast1_, foreign, name, receiver);
                }
                if ((state_0_ & 0b100) != 0 /* is-active InvalidBufferOffsetException(InvalidBufferOffsetException) */
                        && exception instanceof InvalidBufferOffsetException exceptionCast2_) {
                    return TranslateInteropExceptionNode.handle(node, exceptionCast2_, foreign, name, receiver);
                }
                if ((state_0_ & 0b1000) != 0 /* is-active UnknownKeyException(UnknownKeyException) */
                        && exception instanceof UnknownKeyException exceptionCast3_) {
                    return TranslateInteropExceptionNode.handle(node, exceptionCast3_, foreign, name, receiver);
                }
                if ((state_0_ & 0b10000) != 0 /* is-active UnknownIdentifierException(UnknownIdentifierException) */
                        && exception instanceof UnknownIdentifierException exceptionCast4_) {
                    return TranslateInteropExceptionNode.handle(node, exceptionCast4_, foreign, name, receiver);
                }
                if ((state_0_ & 0b100000) != 0 /* is-active UnsupportedTypeException(UnsupportedTypeException) */
                        && exception instanceof UnsupportedTypeException exceptionCast5_) {
                    return TranslateInteropExceptionNode.handle(node, exceptionCast5_, foreign, name, receiver);
                }
                if ((state_0_ & 0b1000000) != 0 /* is-active ArityException(ArityException) */
                        && exception instanceof ArityException exceptionCast6_) {
                    return TranslateInteropExceptionNode.handle(node, exceptionCast6_, foreign, name, receiver);
                }
                if ((state_0_ & 0b10000000) != 0 /* is-active StopIterationException(StopIterationException) */
                        && exception instanceof StopIterationException exceptionCast7_) {
                    return TranslateInteropExceptionNode.handle(node, exceptionCast7_, foreign, name, receiver);
                }
            }
            // Leaves compiled code and invalidates it, so the next compilation sees the bit that
            // executeAndSpecialize is about to add; otherwise compiled code would keep taking this
            // deopt for the new type.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, exception, foreign, name, receiver);
        }

        /**
         * Tests the types in the same order as the fast path and ORs in the bit of the first
         * match. Bits are only ever added, never cleared, so a node that has seen several types
         * keeps all their branches active.
         */
        private RuntimeException executeAndSpecialize(Node node, InteropException exception, boolean foreign,
                Object name, Object[] receiver) {
            // Re-read so the OR below keeps every bit already set on this node.
            int state_0_ = state.get(node);
            if (exception instanceof UnsupportedMessageException exceptionCast_) {
                state_0_ = state_0_ | 0b1 /* add-active UnsupportedMessageException(UnsupportedMessageException) */;
                // Stored before handle is called, so the bit stays set even if handle throws.
                state.set(node, state_0_);
                return TranslateInteropExceptionNode.handle(node, exceptionCast_, foreign, name, receiver);
            }
            if (exception instanceof InvalidArrayIndexException exceptionCast1_) {
                state_0_ = state_0_ | 0b10 /* add-active InvalidArrayIndexException(InvalidArrayIndexException) */;
                state.set(node, state_0_);
                return TranslateInteropExceptionNode.handle(node, exceptionCast1_, foreign, name, receiver);
            }
            if (exception instanceof InvalidBufferOffsetException exceptionCast2_) {
                state_0_ = state_0_ | 0b100 /* add-active InvalidBufferOffsetException(InvalidBufferOffsetException) */;
                state.set(node, state_0_);
                return TranslateInteropExceptionNode.handle(node, exceptionCast2_, foreign, name, receiver);
            }
            if (exception instanceof UnknownKeyException exceptionCast3_) {
                state_0_ = state_0_ | 0b1000 /* add-active UnknownKeyException(UnknownKeyException) */;
                state.set(node, state_0_);
                return TranslateInteropExceptionNode.handle(node, exceptionCast3_, foreign, name, receiver);
            }
            if (exception instanceof UnknownIdentifierException exceptionCast4_) {
                state_0_ = state_0_ | 0b10000 /* add-active UnknownIdentifierException(UnknownIdentifierException) */;
                state.set(node, state_0_);
                return TranslateInteropExceptionNode.handle(node, exceptionCast4_, foreign, name, receiver);
            }
            if (exception instanceof UnsupportedTypeException exceptionCast5_) {
                state_0_ = state_0_ | 0b100000 /* add-active UnsupportedTypeException(UnsupportedTypeException) */;
                state.set(node, state_0_);
                return TranslateInteropExceptionNode.handle(node, exceptionCast5_, foreign, name, receiver);
            }
            if (exception instanceof ArityException exceptionCast6_) {
                state_0_ = state_0_ | 0b1000000 /* add-active ArityException(ArityException) */;
                state.set(node, state_0_);
                return TranslateInteropExceptionNode.handle(node, exceptionCast6_, foreign, name, receiver);
            }
            if (exception instanceof StopIterationException exceptionCast7_) {
                state_0_ = state_0_ | 0b10000000 /* add-active StopIterationException(StopIterationException) */;
                state.set(node, state_0_);
                return TranslateInteropExceptionNode.handle(node, exceptionCast7_, foreign, name, receiver);
            }
            // Reached for null or for any InteropException outside these eight types; no bit is
            // set, so every such call repeats the deopt and the slow path.
            throw newUnsupportedSpecializationException(this, node, exception, foreign, name, receiver);
        }

    }

    /**
     * Stateless variant with no cache, returned by getUncached.
     */
    @GeneratedBy(TranslateInteropExceptionNode.class)
    @DenyReplace
    private static final class Uncached extends TranslateInteropExceptionNode implements UnadoptableNode {

        /**
         * The boundary keeps this instanceof chain out of partial evaluation; its order matches
         * the Inlined checks, so both variants pick the same handle overload.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        protected RuntimeException execute(Node node, InteropException exception, boolean foreign, Object name,
                Object[] receiver) {
            // With no state to consult, each call walks the chain from the top until a type
            // matches.
            if (exception instanceof UnsupportedMessageException exceptionCast_) {
                return TranslateInteropExceptionNode.handle(node, exceptionCast_, foreign, name, receiver);
            }
            if (exception instanceof InvalidArrayIndexException exceptionCast1_) {
                return TranslateInteropExceptionNode.handle(node, exceptionCast1_, foreign, name, receiver);
            }
            if (exception instanceof InvalidBufferOffsetException exceptionCast2_) {
                return TranslateInteropExceptionNode.handle(node, exceptionCast2_, foreign, name, receiver);
            }
            if (exception instanceof UnknownKeyException exceptionCast3_) {
                return TranslateInteropExceptionNode.handle(node, exceptionCast3_, foreign, name, receiver);
            }
            if (exception instanceof UnknownIdentifierException exceptionCast4_) {
                return TranslateInteropExceptionNode.handle(node, exceptionCast4_, foreign, name, receiver);
            }
            if (exception instanceof UnsupportedTypeException exceptionCast5_) {
                return TranslateInteropExceptionNode.handle(node, exceptionCast5_, foreign, name, receiver);
            }
            if (exception instanceof ArityException exceptionCast6_) {
                return TranslateInteropExceptionNode.handle(node, exceptionCast6_, foreign, name, receiver);
            }
            if (exception instanceof StopIterationException exceptionCast7_) {
                return TranslateInteropExceptionNode.handle(node, exceptionCast7_, foreign, name, receiver);
            }
            // Same failure as the inlined slow path, for null or unlisted exception types.
            throw newUnsupportedSpecializationException(this, node, exception, foreign, name, receiver);
        }

    }

}
