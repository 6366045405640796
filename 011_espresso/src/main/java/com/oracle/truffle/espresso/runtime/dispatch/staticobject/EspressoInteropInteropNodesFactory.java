/*
 * Provides the cached and uncached node implementations for each interop message node declared in
 * EspressoInteropInteropNodes. Every node accepts only StaticObject receivers and forwards to the
 * inherited handler method of the same name. A cached node starts with state_ at zero. Its first
 * call leaves compiled code, sets bit 0b1, creates and adopts the child nodes, libraries or branch
 * profiles the handler needs, and runs the handler; later calls with a StaticObject go straight to
 * the handler. Any other receiver type raises UnsupportedSpecializationException, and each class
 * also keeps one shared Uncached instance that repeats the type check behind a TruffleBoundary and
 * passes uncached helpers instead of stored ones.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNode;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNodeGen;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.math.BigInteger;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Objects;

@GeneratedBy(EspressoInteropInteropNodes.class)
public final class EspressoInteropInteropNodesFactory {

    /**
     * Resolved once when the class loads and shared by every node below that needs an
     * InteropLibrary. Cached specializations call createDispatched(1) on it, which gives a library
     * that handles one receiver library before switching to generic dispatch. Uncached variants
     * call getUncached() on it on every execution instead.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Node for IsBooleanNode with a single specialization for StaticObject receivers and no cached
     * values, so the only per-node data is the bit in state_. Use create() for an instance owned
     * by one call site and getUncached() for the shared stateless one.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsBooleanNode.class)
    static final class IsBooleanNodeGen extends EspressoInteropInteropNodes.IsBooleanNode {

        /**
         * Bit 0b1 marks the StaticObject specialization as active. It starts at 0 and is written
         * only in executeAndSpecialize. Because it is CompilationFinal, compiled code folds it as
         * a constant, so any change to it must come after the invalidation done in execute.
         */
        @CompilationFinal private int state_;

        /**
         * One instance shared by every caller of getUncached(); it holds no fields, so sharing it
         * cannot mix state between callers.
         */
        private static final IsBooleanNodeGen.Uncached UNCACHED = new IsBooleanNodeGen.Uncached();

        private IsBooleanNodeGen() {}

        /**
         * Fast path: with the bit set and a StaticObject receiver, isBoolean runs directly.
         * Example: the first call with a StaticObject sees state 0, falls through and specializes;
         * the second call sees state 1 and returns at once. State 0, or any other receiver, first
         * leaves compiled code through transferToInterpreterAndInvalidate.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active isBoolean(StaticObject) */ && receiver_ instanceof StaticObject) {
                return isBoolean((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Slow path, reached only in the interpreter. It ORs in bit 0b1 so earlier bits survive,
         * then answers the current call. A receiver that is not a StaticObject leaves state_
         * untouched and throws UnsupportedSpecializationException with no child nodes and the
         * receiver as the offending value, so every such call deoptimizes again.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active isBoolean(StaticObject) */;
                return isBoolean((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        /**
         * Builds the same rejection as the slow path for use by the Uncached variant. It is static
         * because it needs only the node passed in, and it sits behind a boundary so the exception
         * construction is never compiled inline.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        /**
         * Returns a new node whose state_ is 0; NeverDefault tells callers the result is never
         * null.
         */
        @NeverDefault
        public static EspressoInteropInteropNodes.IsBooleanNode create() {
            return new IsBooleanNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsBooleanNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant for callers without a node tree. UnadoptableNode keeps it from being
         * adopted as a child and DenyReplace forbids replacing it, which is what lets the single
         * UNCACHED instance be used from many places at once.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsBooleanNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsBooleanNode implements UnadoptableNode {

            /**
             * Checks the receiver type on every call instead of recording it, and runs behind a
             * TruffleBoundary so compiled callers make a plain call. Non-StaticObject receivers
             * get the exception from newUnsupportedSpecialization.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return isBoolean((StaticObject) receiver_);
                } else {
                    throw IsBooleanNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsBooleanNode. It has the same single StaticObject specialization as the IsBoolean
     * node, but its handler may throw UnsupportedMessageException, which every path here passes to
     * the caller unchanged.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsBooleanNode.class)
    static final class AsBooleanNodeGen extends EspressoInteropInteropNodes.AsBooleanNode {

        /**
         * Holds only bit 0b1, and nothing in this class clears it, so a receiver whose conversion
         * fails still leaves the fast path enabled for later calls.
         */
        @CompilationFinal private int state_;

        private static final AsBooleanNodeGen.Uncached UNCACHED = new AsBooleanNodeGen.Uncached();

        private AsBooleanNodeGen() {}

        /**
         * A set bit plus a StaticObject receiver goes straight to asBoolean. Otherwise compiled
         * code is invalidated first, because the slow path is about to write state_, which
         * compiled code treats as a constant.
         */
        @Override
        public boolean execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asBoolean(StaticObject) */ && receiver_ instanceof StaticObject) {
                return asBoolean((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Marks the specialization active before calling asBoolean, so an
         * UnsupportedMessageException from the handler does not undo the state change. Receivers
         * that are not StaticObject throw UnsupportedSpecializationException and keep state_ as it
         * was.
         */
        private boolean executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active asBoolean(StaticObject) */;
                return asBoolean((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        /**
         * Rejection factory for Uncached.execute; it carries the node, no child nodes and the
         * receiver.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        /**
         * Each call yields a new, unspecialized node that must be specialized on its own first
         * execution.
         */
        @NeverDefault
        public static EspressoInteropInteropNodes.AsBooleanNode create() {
            return new AsBooleanNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsBooleanNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared, unadoptable and unreplaceable form of AsBooleanNode that never records which
         * receiver types it has seen.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsBooleanNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsBooleanNode implements UnadoptableNode {

            /**
             * The cast to StaticObject runs only after instanceof succeeds, so it cannot fail. The
             * handler's UnsupportedMessageException propagates as declared.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asBoolean((StaticObject) receiver_);
                } else {
                    throw AsBooleanNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for IsNumberNode: it answers whether a StaticObject is a number by delegating to
     * isNumber, specializing once on the receiver type.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsNumberNode.class)
    static final class IsNumberNodeGen extends EspressoInteropInteropNodes.IsNumberNode {

        /**
         * 0 until the first StaticObject receiver is seen, 1 afterwards; no other value is ever
         * written.
         */
        @CompilationFinal private int state_;

        private static final IsNumberNodeGen.Uncached UNCACHED = new IsNumberNodeGen.Uncached();

        private IsNumberNodeGen() {}

        /**
         * Returns isNumber directly once bit 0b1 is set. The instanceof test stays even then,
         * because the bit records only that a StaticObject was seen, not that every later receiver
         * will be one.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active isNumber(StaticObject) */ && receiver_ instanceof StaticObject) {
                return isNumber((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Records the StaticObject case and answers the call; for example, state 0 becomes 0 | 0b1
         * = 1. Other receivers raise UnsupportedSpecializationException carrying the receiver.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active isNumber(StaticObject) */;
                return isNumber((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        /**
         * Builds the rejection for the uncached path from the node and the receiver alone.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsNumberNode create() {
            return new IsNumberNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsNumberNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared stateless IsNumberNode for uncached use; it does the type check on every call.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsNumberNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsNumberNode implements UnadoptableNode {

            /**
             * Boundary-wrapped dispatch: a StaticObject goes to isNumber, and anything else is
             * rejected with the same exception type the cached node throws.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return isNumber((StaticObject) receiver_);
                } else {
                    throw IsNumberNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for FitsInByteNode; the check itself lives in the inherited fitsInByte handler, and
     * this class only selects the StaticObject case and remembers it in state_.
     */
    @GeneratedBy(EspressoInteropInteropNodes.FitsInByteNode.class)
    static final class FitsInByteNodeGen extends EspressoInteropInteropNodes.FitsInByteNode {

        @CompilationFinal private int state_;

        private static final FitsInByteNodeGen.Uncached UNCACHED = new FitsInByteNodeGen.Uncached();

        private FitsInByteNodeGen() {}

        /**
         * After the first StaticObject, compiled code reduces to the bit test, the type test and
         * the handler call. A miss on either test deoptimizes before specializing, since state_
         * may be rewritten.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active fitsInByte(StaticObject) */ && receiver_ instanceof StaticObject) {
                return fitsInByte((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Sets bit 0b1 before running fitsInByte, so the next call with a StaticObject stays on
         * the fast path. Any other receiver is rejected with UnsupportedSpecializationException.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active fitsInByte(StaticObject) */;
                return fitsInByte((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInByteNode create() {
            return new FitsInByteNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInByteNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached FitsInByteNode shared through UNCACHED; it never changes state and cannot be
         * placed in a node tree.
         */
        @GeneratedBy(EspressoInteropInteropNodes.FitsInByteNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.FitsInByteNode implements UnadoptableNode {

            /**
             * Performs the StaticObject check on each call behind a TruffleBoundary and uses the
             * static factory for rejections.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return fitsInByte((StaticObject) receiver_);
                } else {
                    throw FitsInByteNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for FitsInShortNode with one StaticObject specialization and no cached helpers.
     */
    @GeneratedBy(EspressoInteropInteropNodes.FitsInShortNode.class)
    static final class FitsInShortNodeGen extends EspressoInteropInteropNodes.FitsInShortNode {

        @CompilationFinal private int state_;

        private static final FitsInShortNodeGen.Uncached UNCACHED = new FitsInShortNodeGen.Uncached();

        private FitsInShortNodeGen() {}

        /**
         * Fast path taken only when both the state bit and the receiver type match. Example: a
         * second call after a StaticObject call returns fitsInShort immediately, while a call with
         * a non-StaticObject value deoptimizes and then throws from the slow path.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active fitsInShort(StaticObject) */ && receiver_ instanceof StaticObject) {
                return fitsInShort((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Activates the single specialization by ORing 0b1 into state_ and then delegates; state_
         * is unchanged when the receiver is rejected.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active fitsInShort(StaticObject) */;
                return fitsInShort((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInShortNode create() {
            return new FitsInShortNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInShortNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless shared variant of FitsInShortNode for use without adoption.
         */
        @GeneratedBy(EspressoInteropInteropNodes.FitsInShortNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.FitsInShortNode implements UnadoptableNode {

            /**
             * Same type dispatch as the cached node, but nothing is recorded between calls.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return fitsInShort((StaticObject) receiver_);
                } else {
                    throw FitsInShortNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for FitsInIntNode; structure and state handling match the other fits-in nodes,
     * differing only in the handler called.
     */
    @GeneratedBy(EspressoInteropInteropNodes.FitsInIntNode.class)
    static final class FitsInIntNodeGen extends EspressoInteropInteropNodes.FitsInIntNode {

        @CompilationFinal private int state_;

        private static final FitsInIntNodeGen.Uncached UNCACHED = new FitsInIntNodeGen.Uncached();

        private FitsInIntNodeGen() {}

        /**
         * Returns fitsInInt directly on the fast path; otherwise it invalidates compiled code
         * before the slow path can modify the CompilationFinal state.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active fitsInInt(StaticObject) */ && receiver_ instanceof StaticObject) {
                return fitsInInt((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * First StaticObject call sets state_ to 1 and answers it; non-StaticObject receivers
         * leave state_ at its old value and throw.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active fitsInInt(StaticObject) */;
                return fitsInInt((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInIntNode create() {
            return new FitsInIntNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInIntNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached FitsInIntNode, usable from any context through the shared UNCACHED instance.
         */
        @GeneratedBy(EspressoInteropInteropNodes.FitsInIntNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.FitsInIntNode implements UnadoptableNode {

            /**
             * Checks the receiver type on every execution; the boundary keeps this body out of
             * compiled callers.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return fitsInInt((StaticObject) receiver_);
                } else {
                    throw FitsInIntNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for FitsInLongNode; only StaticObject receivers are accepted, and the handler decides
     * the answer.
     */
    @GeneratedBy(EspressoInteropInteropNodes.FitsInLongNode.class)
    static final class FitsInLongNodeGen extends EspressoInteropInteropNodes.FitsInLongNode {

        @CompilationFinal private int state_;

        private static final FitsInLongNodeGen.Uncached UNCACHED = new FitsInLongNodeGen.Uncached();

        private FitsInLongNodeGen() {}

        /**
         * One bit test and one instanceof guard protect the direct call to fitsInLong; a failing
         * guard always leads to deoptimization followed by the slow path.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active fitsInLong(StaticObject) */ && receiver_ instanceof StaticObject) {
                return fitsInLong((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Enables the StaticObject specialization and calls fitsInLong; the rejected case builds
         * the exception directly rather than through the static factory.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active fitsInLong(StaticObject) */;
                return fitsInLong((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInLongNode create() {
            return new FitsInLongNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInLongNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared FitsInLongNode that keeps no specialization state.
         */
        @GeneratedBy(EspressoInteropInteropNodes.FitsInLongNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.FitsInLongNode implements UnadoptableNode {

            /**
             * Dispatches on receiver type per call; non-StaticObject values are rejected through
             * newUnsupportedSpecialization.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return fitsInLong((StaticObject) receiver_);
                } else {
                    throw FitsInLongNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for FitsInFloatNode, specialized once on StaticObject receivers with no cached helpers.
     */
    @GeneratedBy(EspressoInteropInteropNodes.FitsInFloatNode.class)
    static final class FitsInFloatNodeGen extends EspressoInteropInteropNodes.FitsInFloatNode {

        @CompilationFinal private int state_;

        private static final FitsInFloatNodeGen.Uncached UNCACHED = new FitsInFloatNodeGen.Uncached();

        private FitsInFloatNodeGen() {}

        /**
         * Direct call to fitsInFloat once specialized. Before specialization, or for a foreign
         * receiver type, compiled code is invalidated so that state_ can change.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active fitsInFloat(StaticObject) */ && receiver_ instanceof StaticObject) {
                return fitsInFloat((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Sets the only state bit and delegates; an unsupported receiver produces
         * UnsupportedSpecializationException with the receiver attached.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active fitsInFloat(StaticObject) */;
                return fitsInFloat((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInFloatNode create() {
            return new FitsInFloatNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless, unadoptable FitsInFloatNode shared by all uncached callers.
         */
        @GeneratedBy(EspressoInteropInteropNodes.FitsInFloatNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.FitsInFloatNode implements UnadoptableNode {

            /**
             * Type check and delegation on every call, behind a TruffleBoundary.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return fitsInFloat((StaticObject) receiver_);
                } else {
                    throw FitsInFloatNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for FitsInDoubleNode, using the same one-bit specialization scheme as the other fits-in
     * nodes.
     */
    @GeneratedBy(EspressoInteropInteropNodes.FitsInDoubleNode.class)
    static final class FitsInDoubleNodeGen extends EspressoInteropInteropNodes.FitsInDoubleNode {

        @CompilationFinal private int state_;

        private static final FitsInDoubleNodeGen.Uncached UNCACHED = new FitsInDoubleNodeGen.Uncached();

        private FitsInDoubleNodeGen() {}

        /**
         * Returns fitsInDouble when the bit is set and the receiver is a StaticObject; any other
         * case falls to the invalidate-and-specialize path.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active fitsInDouble(StaticObject) */ && receiver_ instanceof StaticObject) {
                return fitsInDouble((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Turns on bit 0b1 and answers the call; non-StaticObject receivers are rejected without
         * changing state_.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active fitsInDouble(StaticObject) */;
                return fitsInDouble((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInDoubleNode create() {
            return new FitsInDoubleNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInDoubleNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached FitsInDoubleNode: a shared instance that cannot be adopted or replaced.
         */
        @GeneratedBy(EspressoInteropInteropNodes.FitsInDoubleNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.FitsInDoubleNode implements UnadoptableNode {

            /**
             * Rechecks the receiver type each time instead of relying on recorded state.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return fitsInDouble((StaticObject) receiver_);
                } else {
                    throw FitsInDoubleNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for FitsInBigIntegerNode; a single StaticObject specialization delegates to
     * fitsInBigInteger.
     */
    @GeneratedBy(EspressoInteropInteropNodes.FitsInBigIntegerNode.class)
    static final class FitsInBigIntegerNodeGen extends EspressoInteropInteropNodes.FitsInBigIntegerNode {

        @CompilationFinal private int state_;

        private static final FitsInBigIntegerNodeGen.Uncached UNCACHED = new FitsInBigIntegerNodeGen.Uncached();

        private FitsInBigIntegerNodeGen() {}

        /**
         * Specialized calls go straight to fitsInBigInteger; unspecialized calls or foreign
         * receiver types deoptimize first.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active fitsInBigInteger(StaticObject) */ && receiver_ instanceof StaticObject) {
                return fitsInBigInteger((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Marks the specialization active and calls the handler; rejected receivers throw with
         * state_ left untouched.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active fitsInBigInteger(StaticObject) */;
                return fitsInBigInteger((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInBigIntegerNode create() {
            return new FitsInBigIntegerNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.FitsInBigIntegerNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared stateless FitsInBigIntegerNode for callers without a node tree.
         */
        @GeneratedBy(EspressoInteropInteropNodes.FitsInBigIntegerNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.FitsInBigIntegerNode implements UnadoptableNode {

            /**
             * Per-call type dispatch under a TruffleBoundary.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return fitsInBigInteger((StaticObject) receiver_);
                } else {
                    throw FitsInBigIntegerNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsByteNode: converts a StaticObject through asByte, which may throw
     * UnsupportedMessageException; the byte result is returned unchanged.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsByteNode.class)
    static final class AsByteNodeGen extends EspressoInteropInteropNodes.AsByteNode {

        @CompilationFinal private int state_;

        private static final AsByteNodeGen.Uncached UNCACHED = new AsByteNodeGen.Uncached();

        private AsByteNodeGen() {}

        /**
         * Fast path calls asByte directly. An UnsupportedMessageException from the handler passes
         * through without touching state_, so a failed conversion does not cause
         * re-specialization.
         */
        @Override
        public byte execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asByte(StaticObject) */ && receiver_ instanceof StaticObject) {
                return asByte((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Sets bit 0b1 before converting, so the specialization stays active even if this first
         * asByte call throws UnsupportedMessageException.
         */
        private byte executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active asByte(StaticObject) */;
                return asByte((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsByteNode create() {
            return new AsByteNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsByteNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared AsByteNode that converts without recording state.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsByteNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsByteNode implements UnadoptableNode {

            /**
             * Delegates StaticObject receivers to asByte on every call; other receivers are
             * rejected, and conversion failures surface as UnsupportedMessageException.
             */
            @TruffleBoundary
            @Override
            public byte execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asByte((StaticObject) receiver_);
                } else {
                    throw AsByteNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsShortNode, following the same one-specialization pattern as AsByteNode with a
     * short result.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsShortNode.class)
    static final class AsShortNodeGen extends EspressoInteropInteropNodes.AsShortNode {

        @CompilationFinal private int state_;

        private static final AsShortNodeGen.Uncached UNCACHED = new AsShortNodeGen.Uncached();

        private AsShortNodeGen() {}

        /**
         * Direct conversion once specialized; a failed guard invalidates compiled code and takes
         * the slow path.
         */
        @Override
        public short execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asShort(StaticObject) */ && receiver_ instanceof StaticObject) {
                return asShort((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Records the StaticObject case in state_ before calling asShort, so a handler exception
         * still leaves the node specialized.
         */
        private short executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active asShort(StaticObject) */;
                return asShort((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsShortNode create() {
            return new AsShortNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsShortNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless AsShortNode shared through UNCACHED.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsShortNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsShortNode implements UnadoptableNode {

            /**
             * Checks the type and converts on each call, rejecting non-StaticObject receivers
             * through the static factory.
             */
            @TruffleBoundary
            @Override
            public short execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asShort((StaticObject) receiver_);
                } else {
                    throw AsShortNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsIntNode; converts StaticObject receivers with asInt and rejects every other
     * receiver type.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsIntNode.class)
    static final class AsIntNodeGen extends EspressoInteropInteropNodes.AsIntNode {

        @CompilationFinal private int state_;

        private static final AsIntNodeGen.Uncached UNCACHED = new AsIntNodeGen.Uncached();

        private AsIntNodeGen() {}

        /**
         * Once specialized, a StaticObject receiver costs only the two guards plus the asInt call;
         * UnsupportedMessageException from asInt reaches the caller as is.
         */
        @Override
        public int execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asInt(StaticObject) */ && receiver_ instanceof StaticObject) {
                return asInt((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * First StaticObject call: state_ goes from 0 to 1 and asInt runs. Any other receiver
         * leads to UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active asInt(StaticObject) */;
                return asInt((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsIntNode create() {
            return new AsIntNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsIntNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached AsIntNode that keeps no state between calls.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsIntNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsIntNode implements UnadoptableNode {

            /**
             * Type dispatch per call behind a boundary, with the same exceptions as the cached
             * path.
             */
            @TruffleBoundary
            @Override
            public int execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asInt((StaticObject) receiver_);
                } else {
                    throw AsIntNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsLongNode; single StaticObject specialization delegating to asLong.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsLongNode.class)
    static final class AsLongNodeGen extends EspressoInteropInteropNodes.AsLongNode {

        @CompilationFinal private int state_;

        private static final AsLongNodeGen.Uncached UNCACHED = new AsLongNodeGen.Uncached();

        private AsLongNodeGen() {}

        /**
         * Calls asLong directly when specialized; otherwise invalidates and specializes.
         * Exceptions from asLong are not caught.
         */
        @Override
        public long execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asLong(StaticObject) */ && receiver_ instanceof StaticObject) {
                return asLong((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Enables the specialization, then converts; for non-StaticObject receivers it throws
         * without touching state_.
         */
        private long executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active asLong(StaticObject) */;
                return asLong((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsLongNode create() {
            return new AsLongNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsLongNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared stateless AsLongNode for uncached use.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsLongNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsLongNode implements UnadoptableNode {

            /**
             * Converts StaticObject receivers and rejects all others on every call.
             */
            @TruffleBoundary
            @Override
            public long execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asLong((StaticObject) receiver_);
                } else {
                    throw AsLongNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsFloatNode, converting StaticObject receivers through asFloat.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsFloatNode.class)
    static final class AsFloatNodeGen extends EspressoInteropInteropNodes.AsFloatNode {

        @CompilationFinal private int state_;

        private static final AsFloatNodeGen.Uncached UNCACHED = new AsFloatNodeGen.Uncached();

        private AsFloatNodeGen() {}

        /**
         * The bit and type guards protect the direct asFloat call; a failure of either deoptimizes
         * before the slow path runs.
         */
        @Override
        public float execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asFloat(StaticObject) */ && receiver_ instanceof StaticObject) {
                return asFloat((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Activates the only specialization and converts; the receiver alone is reported when it
         * is rejected.
         */
        private float executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active asFloat(StaticObject) */;
                return asFloat((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsFloatNode create() {
            return new AsFloatNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached AsFloatNode, unadoptable and shared.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsFloatNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsFloatNode implements UnadoptableNode {

            /**
             * Checks and converts per call; rejection uses the static exception factory.
             */
            @TruffleBoundary
            @Override
            public float execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asFloat((StaticObject) receiver_);
                } else {
                    throw AsFloatNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsDoubleNode with one StaticObject specialization delegating to asDouble.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsDoubleNode.class)
    static final class AsDoubleNodeGen extends EspressoInteropInteropNodes.AsDoubleNode {

        @CompilationFinal private int state_;

        private static final AsDoubleNodeGen.Uncached UNCACHED = new AsDoubleNodeGen.Uncached();

        private AsDoubleNodeGen() {}

        /**
         * Direct asDouble call once specialized; otherwise deoptimize and specialize. The
         * handler's UnsupportedMessageException propagates.
         */
        @Override
        public double execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asDouble(StaticObject) */ && receiver_ instanceof StaticObject) {
                return asDouble((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Sets bit 0b1 before calling asDouble, so the node stays specialized even if that call
         * throws.
         */
        private double executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active asDouble(StaticObject) */;
                return asDouble((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsDoubleNode create() {
            return new AsDoubleNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsDoubleNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless shared AsDoubleNode.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsDoubleNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsDoubleNode implements UnadoptableNode {

            /**
             * Per-call type check and conversion behind a TruffleBoundary.
             */
            @TruffleBoundary
            @Override
            public double execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asDouble((StaticObject) receiver_);
                } else {
                    throw AsDoubleNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsBigIntegerNode; converts a StaticObject with asBigInteger, returning the
     * BigInteger reference from the handler.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsBigIntegerNode.class)
    static final class AsBigIntegerNodeGen extends EspressoInteropInteropNodes.AsBigIntegerNode {

        @CompilationFinal private int state_;

        private static final AsBigIntegerNodeGen.Uncached UNCACHED = new AsBigIntegerNodeGen.Uncached();

        private AsBigIntegerNodeGen() {}

        /**
         * Fast path calls asBigInteger directly; an unspecialized node or a foreign receiver
         * deoptimizes first.
         */
        @Override
        public BigInteger execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asBigInteger(StaticObject) */ && receiver_ instanceof StaticObject) {
                return asBigInteger((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Marks the specialization active, then converts; a receiver that is not a StaticObject
         * yields UnsupportedSpecializationException.
         */
        private BigInteger executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active asBigInteger(StaticObject) */;
                return asBigInteger((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsBigIntegerNode create() {
            return new AsBigIntegerNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsBigIntegerNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared AsBigIntegerNode that keeps no state.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsBigIntegerNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsBigIntegerNode implements UnadoptableNode {

            /**
             * Delegates each StaticObject to asBigInteger and rejects other receivers.
             */
            @TruffleBoundary
            @Override
            public BigInteger execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asBigInteger((StaticObject) receiver_);
                } else {
                    throw AsBigIntegerNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for GetArraySizeNode whose specialization needs two cached values: a dispatched
     * InteropLibrary and a BranchProfile. Both are created on the first StaticObject receiver and
     * passed to getArraySize on each call.
     */
    @GeneratedBy(EspressoInteropInteropNodes.GetArraySizeNode.class)
    static final class GetArraySizeNodeGen extends EspressoInteropInteropNodes.GetArraySizeNode {

        @CompilationFinal private int state_;
        /**
         * Adopted child library created with createDispatched(1); it is null until the first
         * specialization.
         */
        @Child private InteropLibrary receiverLib_;
        /**
         * Profile handed to getArraySize. It is CompilationFinal rather than Child because a
         * profile is not a node, and it is null until the node specializes.
         */
        @CompilationFinal private BranchProfile error_;

        private static final GetArraySizeNodeGen.Uncached UNCACHED = new GetArraySizeNodeGen.Uncached();

        private GetArraySizeNodeGen() {}

        /**
         * The fast path needs the bit set, a StaticObject receiver, and both cached fields
         * non-null. The null checks mean a thread that observes the bit before the fields falls
         * back to the slow path rather than passing null to the handler.
         */
        @Override
        public long execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active getArraySize(StaticObject, InteropLibrary, BranchProfile) */ && receiver_ instanceof StaticObject) {
                InteropLibrary receiverLib__ = this.receiverLib_;
                if (receiverLib__ != null) {
                    BranchProfile error__ = this.error_;
                    if (error__ != null) {
                        return getArraySize((StaticObject) receiver_, receiverLib__, error__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Creates the library and adopts it with insert, requires it non-null, and stores it only
         * after a store-store fence, so the library's own initializing writes come before its
         * reference becomes visible. The profile follows the same steps, and the state bit is
         * written last. Every entry here builds fresh values, replacing any stored earlier.
         */
        private long executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                InteropLibrary receiverLib__ = this.insert(INTEROP_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.receiverLib_ = receiverLib__;
                BranchProfile error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                this.state_ = state = state | 0b1 /* add-active getArraySize(StaticObject, InteropLibrary, BranchProfile) */;
                return getArraySize((StaticObject) receiver_, receiverLib__, error__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.GetArraySizeNode create() {
            return new GetArraySizeNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.GetArraySizeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached GetArraySizeNode that supplies uncached helpers in place of the stored library
         * and profile.
         */
        @GeneratedBy(EspressoInteropInteropNodes.GetArraySizeNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.GetArraySizeNode implements UnadoptableNode {

            /**
             * Uses the uncached InteropLibrary and the uncached BranchProfile on every call, so
             * nothing is learned from earlier calls.
             */
            @TruffleBoundary
            @Override
            public long execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return getArraySize((StaticObject) receiver_, INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                } else {
                    throw GetArraySizeNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for HasArrayElementsNode. Its execute returns Object while the slow path returns
     * boolean, so the answer reaches callers boxed.
     */
    @GeneratedBy(EspressoInteropInteropNodes.HasArrayElementsNode.class)
    static final class HasArrayElementsNodeGen extends EspressoInteropInteropNodes.HasArrayElementsNode {

        @CompilationFinal private int state_;

        private static final HasArrayElementsNodeGen.Uncached UNCACHED = new HasArrayElementsNodeGen.Uncached();

        private HasArrayElementsNodeGen() {}

        /**
         * Returns the handler result directly once specialized; a boolean from hasArrayElements is
         * boxed to Boolean by the Object return type.
         */
        @Override
        public Object execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active hasArrayElements(StaticObject) */ && receiver_ instanceof StaticObject) {
                return hasArrayElements((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Sets bit 0b1 and returns hasArrayElements as a primitive, which execute then boxes;
         * rejected receivers throw without a state change.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active hasArrayElements(StaticObject) */;
                return hasArrayElements((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.HasArrayElementsNode create() {
            return new HasArrayElementsNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.HasArrayElementsNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless HasArrayElementsNode shared through UNCACHED.
         */
        @GeneratedBy(EspressoInteropInteropNodes.HasArrayElementsNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.HasArrayElementsNode implements UnadoptableNode {

            /**
             * Type check and delegation per call, returning the boxed result.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return hasArrayElements((StaticObject) receiver_);
                } else {
                    throw HasArrayElementsNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for ReadArrayElementNode that delegates reads to a cached ReadArrayElementImplNode
     * child. The index is passed through without any checks in this class.
     */
    @GeneratedBy(EspressoInteropInteropNodes.ReadArrayElementNode.class)
    static final class ReadArrayElementNodeGen extends EspressoInteropInteropNodes.ReadArrayElementNode {

        @CompilationFinal private int state_;
        /**
         * Child that performs the element read, created and adopted on first specialization; it is
         * null before that.
         */
        @Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode_;

        private static final ReadArrayElementNodeGen.Uncached UNCACHED = new ReadArrayElementNodeGen.Uncached();

        private ReadArrayElementNodeGen() {}

        /**
         * Uses the stored child when the bit is set, the receiver is a StaticObject and the child
         * is non-null. Index range checks happen only in readArrayElement or the child, not here.
         */
        @Override
        public Object execute(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            int state = this.state_;
            if (state != 0 /* is-active readArrayElement(StaticObject, long, ReadArrayElementImplNode) */ && receiver_ instanceof StaticObject) {
                EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = this.readArrayElementNode_;
                if (readArrayElementNode__ != null) {
                    return readArrayElement((StaticObject) receiver_, index, readArrayElementNode__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, index);
        }

        /**
         * Creates the read child through its factory, adopts it, and publishes it after a
         * store-store fence; the state bit follows. Rejected receivers are reported together with
         * the index.
         */
        private Object executeAndSpecialize(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = this.insert(EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.create());
                Objects.requireNonNull(readArrayElementNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readArrayElementNode_ = readArrayElementNode__;
                this.state_ = state = state | 0b1 /* add-active readArrayElement(StaticObject, long, ReadArrayElementImplNode) */;
                return readArrayElement((StaticObject) receiver_, index, readArrayElementNode__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, index);
            }
        }

        /**
         * Rejection carrying both the receiver and the index, with the long index boxed to Long.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, long index) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, index);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.ReadArrayElementNode create() {
            return new ReadArrayElementNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.ReadArrayElementNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached ReadArrayElementNode that uses the uncached read child instead of a stored one.
         */
        @GeneratedBy(EspressoInteropInteropNodes.ReadArrayElementNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.ReadArrayElementNode implements UnadoptableNode {

            /**
             * Passes the uncached ReadArrayElementImplNode on each call; the index and exceptions
             * are handled exactly as on the cached path.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                if (receiver_ instanceof StaticObject) {
                    return readArrayElement((StaticObject) receiver_, index, EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.getUncached());
                } else {
                    throw ReadArrayElementNodeGen.newUnsupportedSpecialization(this, receiver_, index);
                }
            }

        }
    }

    /**
     * Node for WriteArrayElementNode that delegates stores to a cached WriteArrayElementImplNode
     * child. It returns nothing and reports the receiver, index and value together when rejecting.
     */
    @GeneratedBy(EspressoInteropInteropNodes.WriteArrayElementNode.class)
    static final class WriteArrayElementNodeGen extends EspressoInteropInteropNodes.WriteArrayElementNode {

        @CompilationFinal private int state_;
        /**
         * Child that performs the element write; null until the first StaticObject receiver.
         */
        @Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode_;

        private static final WriteArrayElementNodeGen.Uncached UNCACHED = new WriteArrayElementNodeGen.Uncached();

        private WriteArrayElementNodeGen() {}

        /**
         * Fast path writes through the stored child; if any guard fails, compiled code is
         * invalidated and the slow path writes instead.
         */
        @Override
        public void execute(Object receiver_, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
            int state = this.state_;
            if (state != 0 /* is-active writeArrayElement(StaticObject, long, Object, WriteArrayElementImplNode) */ && receiver_ instanceof StaticObject) {
                EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = this.writeArrayElementNode_;
                if (writeArrayElementNode__ != null) {
                    writeArrayElement((StaticObject) receiver_, index, value, writeArrayElementNode__);
                    // Returning here skips the slow path below; without it a successful write
                    // would fall through, re-specialize and write the same value a second time.
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver_, index, value);
        }

        /**
         * Builds, adopts and publishes the write child behind a store-store fence, sets the bit,
         * and performs exactly one write before returning.
         */
        private void executeAndSpecialize(Object receiver_, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = this.insert(EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.create());
                Objects.requireNonNull(writeArrayElementNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeArrayElementNode_ = writeArrayElementNode__;
                this.state_ = state = state | 0b1 /* add-active writeArrayElement(StaticObject, long, Object, WriteArrayElementImplNode) */;
                writeArrayElement((StaticObject) receiver_, index, value, writeArrayElementNode__);
                return;
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, index, value);
            }
        }

        /**
         * Rejection carrying receiver, index and value, so callers can see the full argument list
         * that had no matching specialization.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, long index, Object value) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, index, value);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.WriteArrayElementNode create() {
            return new WriteArrayElementNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.WriteArrayElementNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared WriteArrayElementNode that writes through the uncached implementation node.
         */
        @GeneratedBy(EspressoInteropInteropNodes.WriteArrayElementNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.WriteArrayElementNode implements UnadoptableNode {

            /**
             * One type check per call, then a single write through the uncached child;
             * non-StaticObject receivers are rejected with all three arguments.
             */
            @TruffleBoundary
            @Override
            public void execute(Object receiver_, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                if (receiver_ instanceof StaticObject) {
                    writeArrayElement((StaticObject) receiver_, index, value, EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.getUncached());
                } else {
                    throw WriteArrayElementNodeGen.newUnsupportedSpecialization(this, receiver_, index, value);
                }
            }

        }
    }

    /**
     * Node for IsArrayElementModifiableNode whose specialization keeps a dispatched InteropLibrary
     * for the receiver. No checked exceptions can escape it.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsArrayElementModifiableNode.class)
    static final class IsArrayElementModifiableNodeGen extends EspressoInteropInteropNodes.IsArrayElementModifiableNode {

        @CompilationFinal private int state_;
        /**
         * Library created with createDispatched(1) on first specialization; null until then.
         */
        @Child private InteropLibrary receiverLib_;

        private static final IsArrayElementModifiableNodeGen.Uncached UNCACHED = new IsArrayElementModifiableNodeGen.Uncached();

        private IsArrayElementModifiableNodeGen() {}

        /**
         * Uses the stored library when the bit is set and the library exists; otherwise
         * deoptimizes and specializes.
         */
        @Override
        public boolean execute(Object receiver_, long index) {
            int state = this.state_;
            if (state != 0 /* is-active isArrayElementModifiable(StaticObject, long, InteropLibrary) */ && receiver_ instanceof StaticObject) {
                InteropLibrary receiverLib__ = this.receiverLib_;
                if (receiverLib__ != null) {
                    return isArrayElementModifiable((StaticObject) receiver_, index, receiverLib__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, index);
        }

        /**
         * Inserts a new dispatched library, publishes it after a store-store fence, then sets the
         * bit and answers the call for this index.
         */
        private boolean executeAndSpecialize(Object receiver_, long index) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                InteropLibrary receiverLib__ = this.insert(INTEROP_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.receiverLib_ = receiverLib__;
                this.state_ = state = state | 0b1 /* add-active isArrayElementModifiable(StaticObject, long, InteropLibrary) */;
                return isArrayElementModifiable((StaticObject) receiver_, index, receiverLib__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, index);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, long index) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, index);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsArrayElementModifiableNode create() {
            return new IsArrayElementModifiableNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsArrayElementModifiableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached IsArrayElementModifiableNode that passes the uncached InteropLibrary.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsArrayElementModifiableNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsArrayElementModifiableNode implements UnadoptableNode {

            /**
             * Looks up no stored library; each call uses INTEROP_LIBRARY_.getUncached().
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_, long index) {
                if (receiver_ instanceof StaticObject) {
                    return isArrayElementModifiable((StaticObject) receiver_, index, INTEROP_LIBRARY_.getUncached());
                } else {
                    throw IsArrayElementModifiableNodeGen.newUnsupportedSpecialization(this, receiver_, index);
                }
            }

        }
    }

    /**
     * Node for IsArrayElementReadableNode, with a cached dispatched InteropLibrary. Its execute
     * returns Object, so the boolean answer is boxed.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsArrayElementReadableNode.class)
    static final class IsArrayElementReadableNodeGen extends EspressoInteropInteropNodes.IsArrayElementReadableNode {

        @CompilationFinal private int state_;
        /**
         * Receiver library used by isArrayElementReadable; it is null until the first
         * specialization.
         */
        @Child private InteropLibrary receiverLib_;

        private static final IsArrayElementReadableNodeGen.Uncached UNCACHED = new IsArrayElementReadableNodeGen.Uncached();

        private IsArrayElementReadableNodeGen() {}

        /**
         * Returns the handler result directly when specialized and the library is present; the
         * boolean is boxed by the Object return type.
         */
        @Override
        public Object execute(Object receiver_, long index) {
            int state = this.state_;
            if (state != 0 /* is-active isArrayElementReadable(StaticObject, long, InteropLibrary) */ && receiver_ instanceof StaticObject) {
                InteropLibrary receiverLib__ = this.receiverLib_;
                if (receiverLib__ != null) {
                    return isArrayElementReadable((StaticObject) receiver_, index, receiverLib__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, index);
        }

        /**
         * Creates and publishes the library, sets bit 0b1, and returns the primitive result that
         * execute boxes.
         */
        private boolean executeAndSpecialize(Object receiver_, long index) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                InteropLibrary receiverLib__ = this.insert(INTEROP_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.receiverLib_ = receiverLib__;
                this.state_ = state = state | 0b1 /* add-active isArrayElementReadable(StaticObject, long, InteropLibrary) */;
                return isArrayElementReadable((StaticObject) receiver_, index, receiverLib__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, index);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, long index) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, index);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsArrayElementReadableNode create() {
            return new IsArrayElementReadableNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsArrayElementReadableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared IsArrayElementReadableNode using the uncached InteropLibrary.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsArrayElementReadableNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsArrayElementReadableNode implements UnadoptableNode {

            /**
             * Type check per call; a StaticObject goes to isArrayElementReadable with the uncached
             * library.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, long index) {
                if (receiver_ instanceof StaticObject) {
                    return isArrayElementReadable((StaticObject) receiver_, index, INTEROP_LIBRARY_.getUncached());
                } else {
                    throw IsArrayElementReadableNodeGen.newUnsupportedSpecialization(this, receiver_, index);
                }
            }

        }
    }

    /**
     * Node for IsArrayElementInsertableNode. It has no cached helpers, so specialization only
     * flips the state bit, and the index passes through unchanged.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsArrayElementInsertableNode.class)
    static final class IsArrayElementInsertableNodeGen extends EspressoInteropInteropNodes.IsArrayElementInsertableNode {

        @CompilationFinal private int state_;

        private static final IsArrayElementInsertableNodeGen.Uncached UNCACHED = new IsArrayElementInsertableNodeGen.Uncached();

        private IsArrayElementInsertableNodeGen() {}

        /**
         * Direct call once the bit is set; the index is not examined here.
         */
        @Override
        public boolean execute(Object receiver_, long index) {
            int state = this.state_;
            if (state != 0 /* is-active isArrayElementInsertable(StaticObject, long) */ && receiver_ instanceof StaticObject) {
                return isArrayElementInsertable((StaticObject) receiver_, index);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, index);
        }

        /**
         * Sets the bit and answers; rejected calls report both receiver and index.
         */
        private boolean executeAndSpecialize(Object receiver_, long index) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active isArrayElementInsertable(StaticObject, long) */;
                return isArrayElementInsertable((StaticObject) receiver_, index);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, index);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, long index) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, index);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsArrayElementInsertableNode create() {
            return new IsArrayElementInsertableNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsArrayElementInsertableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless IsArrayElementInsertableNode shared through UNCACHED.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsArrayElementInsertableNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsArrayElementInsertableNode implements UnadoptableNode {

            /**
             * Checks the receiver type on each call, then delegates with the given index.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_, long index) {
                if (receiver_ instanceof StaticObject) {
                    return isArrayElementInsertable((StaticObject) receiver_, index);
                } else {
                    throw IsArrayElementInsertableNodeGen.newUnsupportedSpecialization(this, receiver_, index);
                }
            }

        }
    }

    /**
     * Node for ReadMemberNode whose specialization caches three children: a field lookup, a method
     * lookup and an unwrap node. All three are handed to readMember together.
     */
    @GeneratedBy(EspressoInteropInteropNodes.ReadMemberNode.class)
    static final class ReadMemberNodeGen extends EspressoInteropInteropNodes.ReadMemberNode {

        @CompilationFinal private int state_;
        /**
         * Field lookup child; like the other two children it is null until the first StaticObject
         * receiver.
         */
        @Child private LookupInstanceFieldNode lookupField_;
        @Child private LookupVirtualMethodNode lookupMethod_;
        @Child private InteropUnwrapNode unwrapNode_;

        private static final ReadMemberNodeGen.Uncached UNCACHED = new ReadMemberNodeGen.Uncached();

        private ReadMemberNodeGen() {}

        /**
         * The fast path requires all three children to be non-null, checked one after another, so
         * a partly published set falls back to the slow path rather than passing null.
         */
        @Override
        public Object execute(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
            int state = this.state_;
            if (state != 0 /* is-active readMember(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */ && receiver_ instanceof StaticObject) {
                LookupInstanceFieldNode lookupField__ = this.lookupField_;
                if (lookupField__ != null) {
                    LookupVirtualMethodNode lookupMethod__ = this.lookupMethod_;
                    if (lookupMethod__ != null) {
                        InteropUnwrapNode unwrapNode__ = this.unwrapNode_;
                        if (unwrapNode__ != null) {
                            return readMember((StaticObject) receiver_, member, lookupField__, lookupMethod__, unwrapNode__);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, member);
        }

        /**
         * Creates, adopts and fence-publishes the three children in order, then sets the bit.
         * Since this method declares only UnknownIdentifierException, readMember can throw no
         * other checked exception, even though execute also declares UnsupportedMessageException.
         */
        private Object executeAndSpecialize(Object receiver_, String member) throws UnknownIdentifierException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                LookupInstanceFieldNode lookupField__ = this.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = this.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookupMethod_ = lookupMethod__;
                InteropUnwrapNode unwrapNode__ = this.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.unwrapNode_ = unwrapNode__;
                this.state_ = state = state | 0b1 /* add-active readMember(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */;
                return readMember((StaticObject) receiver_, member, lookupField__, lookupMethod__, unwrapNode__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, member);
            }
        }

        /**
         * Rejection carrying the receiver and the member name.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, Object member) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, member);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.ReadMemberNode create() {
            return new ReadMemberNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.ReadMemberNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached ReadMemberNode that supplies the uncached forms of all three helper nodes.
         */
        @GeneratedBy(EspressoInteropInteropNodes.ReadMemberNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.ReadMemberNode implements UnadoptableNode {

            /**
             * Each call passes the uncached field lookup, method lookup and unwrap nodes to
             * readMember.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                if (receiver_ instanceof StaticObject) {
                    return readMember((StaticObject) receiver_, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw ReadMemberNodeGen.newUnsupportedSpecialization(this, receiver_, member);
                }
            }

        }
    }

    /**
     * Node for HasMembersNode, a plain StaticObject specialization with no cached helpers.
     */
    @GeneratedBy(EspressoInteropInteropNodes.HasMembersNode.class)
    static final class HasMembersNodeGen extends EspressoInteropInteropNodes.HasMembersNode {

        @CompilationFinal private int state_;

        private static final HasMembersNodeGen.Uncached UNCACHED = new HasMembersNodeGen.Uncached();

        private HasMembersNodeGen() {}

        /**
         * Direct hasMembers call once specialized; otherwise deoptimize and specialize.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active hasMembers(StaticObject) */ && receiver_ instanceof StaticObject) {
                return hasMembers((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Flips the bit and answers; foreign receivers throw with state_ untouched.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active hasMembers(StaticObject) */;
                return hasMembers((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.HasMembersNode create() {
            return new HasMembersNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.HasMembersNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared HasMembersNode that keeps no state.
         */
        @GeneratedBy(EspressoInteropInteropNodes.HasMembersNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.HasMembersNode implements UnadoptableNode {

            /**
             * Type check per call, then delegation to hasMembers.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return hasMembers((StaticObject) receiver_);
                } else {
                    throw HasMembersNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for IsMemberReadableNode; it caches a field lookup and a method lookup child, both
     * given to isMemberReadable.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsMemberReadableNode.class)
    static final class IsMemberReadableNodeGen extends EspressoInteropInteropNodes.IsMemberReadableNode {

        @CompilationFinal private int state_;
        /**
         * Field lookup child; null until specialization.
         */
        @Child private LookupInstanceFieldNode lookupField_;
        /**
         * Method lookup child; null until specialization.
         */
        @Child private LookupVirtualMethodNode lookupMethod_;

        private static final IsMemberReadableNodeGen.Uncached UNCACHED = new IsMemberReadableNodeGen.Uncached();

        private IsMemberReadableNodeGen() {}

        /**
         * Takes the fast path only when both children exist, checking the field lookup first and
         * the method lookup second.
         */
        @Override
        public boolean execute(Object receiver_, String member) {
            int state = this.state_;
            if (state != 0 /* is-active isMemberReadable(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */ && receiver_ instanceof StaticObject) {
                LookupInstanceFieldNode lookupField__ = this.lookupField_;
                if (lookupField__ != null) {
                    LookupVirtualMethodNode lookupMethod__ = this.lookupMethod_;
                    if (lookupMethod__ != null) {
                        return isMemberReadable((StaticObject) receiver_, member, lookupField__, lookupMethod__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, member);
        }

        /**
         * Inserts and publishes the two lookup children with a store-store fence before each
         * store, sets the bit, and answers for the given member name.
         */
        private boolean executeAndSpecialize(Object receiver_, String member) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                LookupInstanceFieldNode lookupField__ = this.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = this.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookupMethod_ = lookupMethod__;
                this.state_ = state = state | 0b1 /* add-active isMemberReadable(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */;
                return isMemberReadable((StaticObject) receiver_, member, lookupField__, lookupMethod__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, member);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, Object member) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, member);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsMemberReadableNode create() {
            return new IsMemberReadableNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsMemberReadableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached IsMemberReadableNode using the uncached lookup nodes.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsMemberReadableNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsMemberReadableNode implements UnadoptableNode {

            /**
             * Passes the uncached field and method lookups on every call.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_, String member) {
                if (receiver_ instanceof StaticObject) {
                    return isMemberReadable((StaticObject) receiver_, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached());
                } else {
                    throw IsMemberReadableNodeGen.newUnsupportedSpecialization(this, receiver_, member);
                }
            }

        }
    }

    /**
     * Node for IsMemberModifiableNode; only a field lookup child is cached, and no method lookup
     * is involved in this check.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsMemberModifiableNode.class)
    static final class IsMemberModifiableNodeGen extends EspressoInteropInteropNodes.IsMemberModifiableNode {

        @CompilationFinal private int state_;
        /**
         * Field lookup child passed to isMemberModifiable; null until the first StaticObject
         * receiver.
         */
        @Child private LookupInstanceFieldNode lookup_;

        private static final IsMemberModifiableNodeGen.Uncached UNCACHED = new IsMemberModifiableNodeGen.Uncached();

        private IsMemberModifiableNodeGen() {}

        /**
         * Direct call with the stored lookup when present; otherwise the slow path recreates it.
         */
        @Override
        public boolean execute(Object receiver_, String member) {
            int state = this.state_;
            if (state != 0 /* is-active isMemberModifiable(StaticObject, String, LookupInstanceFieldNode) */ && receiver_ instanceof StaticObject) {
                LookupInstanceFieldNode lookup__ = this.lookup_;
                if (lookup__ != null) {
                    return isMemberModifiable((StaticObject) receiver_, member, lookup__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, member);
        }

        /**
         * Creates, adopts and publishes the field lookup, sets the bit, and answers for this
         * member.
         */
        private boolean executeAndSpecialize(Object receiver_, String member) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                LookupInstanceFieldNode lookup__ = this.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookup_ = lookup__;
                this.state_ = state = state | 0b1 /* add-active isMemberModifiable(StaticObject, String, LookupInstanceFieldNode) */;
                return isMemberModifiable((StaticObject) receiver_, member, lookup__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, member);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, Object member) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, member);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsMemberModifiableNode create() {
            return new IsMemberModifiableNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsMemberModifiableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached IsMemberModifiableNode that uses the uncached field lookup.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsMemberModifiableNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsMemberModifiableNode implements UnadoptableNode {

            /**
             * Type check per call, then isMemberModifiable with the uncached lookup.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_, String member) {
                if (receiver_ instanceof StaticObject) {
                    return isMemberModifiable((StaticObject) receiver_, member, LookupInstanceFieldNodeGen.getUncached());
                } else {
                    throw IsMemberModifiableNodeGen.newUnsupportedSpecialization(this, receiver_, member);
                }
            }

        }
    }

    /**
     * Node for WriteMemberNode. Its specialization caches a field lookup, a DynamicToEspresso
     * converter and a BranchProfile, which writeMember uses to locate the field, convert the value
     * and profile the error path.
     */
    @GeneratedBy(EspressoInteropInteropNodes.WriteMemberNode.class)
    static final class WriteMemberNodeGen extends EspressoInteropInteropNodes.WriteMemberNode {

        @CompilationFinal private int state_;
        @Child private LookupInstanceFieldNode lookup_;
        /**
         * Value conversion child created from DynamicToEspressoNodeGen; null until specialization.
         */
        @Child private ToEspressoNode.DynamicToEspresso toEspresso_;
        /**
         * Branch profile for writeMember; CompilationFinal because it is not a node.
         */
        @CompilationFinal private BranchProfile error_;

        private static final WriteMemberNodeGen.Uncached UNCACHED = new WriteMemberNodeGen.Uncached();

        private WriteMemberNodeGen() {}

        /**
         * Requires all three cached values before writing through them; any missing value or
         * failed guard sends the call to the slow path.
         */
        @Override
        public void execute(Object receiver_, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
            int state = this.state_;
            if (state != 0 /* is-active writeMember(StaticObject, String, Object, LookupInstanceFieldNode, DynamicToEspresso, BranchProfile) */ && receiver_ instanceof StaticObject) {
                LookupInstanceFieldNode lookup__ = this.lookup_;
                if (lookup__ != null) {
                    ToEspressoNode.DynamicToEspresso toEspresso__ = this.toEspresso_;
                    if (toEspresso__ != null) {
                        BranchProfile error__ = this.error_;
                        if (error__ != null) {
                            writeMember((StaticObject) receiver_, member, value, lookup__, toEspresso__, error__);
                            // Ends the call after the single write so execution does not fall into
                            // the invalidate-and-specialize steps and write again.
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver_, member, value);
        }

        /**
         * Builds and fence-publishes the lookup, the converter and the profile in that order, sets
         * the bit, and performs one write.
         */
        private void executeAndSpecialize(Object receiver_, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                LookupInstanceFieldNode lookup__ = this.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookup_ = lookup__;
                ToEspressoNode.DynamicToEspresso toEspresso__ = this.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
                Objects.requireNonNull(toEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.toEspresso_ = toEspresso__;
                BranchProfile error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                this.state_ = state = state | 0b1 /* add-active writeMember(StaticObject, String, Object, LookupInstanceFieldNode, DynamicToEspresso, BranchProfile) */;
                writeMember((StaticObject) receiver_, member, value, lookup__, toEspresso__, error__);
                return;
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, member, value);
            }
        }

        /**
         * Rejection with receiver, member name and value.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, Object member, Object value) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, member, value);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.WriteMemberNode create() {
            return new WriteMemberNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.WriteMemberNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached WriteMemberNode that supplies uncached lookup, converter and profile.
         */
        @GeneratedBy(EspressoInteropInteropNodes.WriteMemberNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.WriteMemberNode implements UnadoptableNode {

            /**
             * Each call writes through uncached helpers, so no conversion or branch data is kept
             * between calls.
             */
            @TruffleBoundary
            @Override
            public void execute(Object receiver_, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                if (receiver_ instanceof StaticObject) {
                    writeMember((StaticObject) receiver_, member, value, LookupInstanceFieldNodeGen.getUncached(), ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(), BranchProfile.getUncached());
                } else {
                    throw WriteMemberNodeGen.newUnsupportedSpecialization(this, receiver_, member, value);
                }
            }

        }
    }

    /**
     * Node for IsMemberInsertableNode with no cached helpers; the member name passes through
     * unchanged.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsMemberInsertableNode.class)
    static final class IsMemberInsertableNodeGen extends EspressoInteropInteropNodes.IsMemberInsertableNode {

        @CompilationFinal private int state_;

        private static final IsMemberInsertableNodeGen.Uncached UNCACHED = new IsMemberInsertableNodeGen.Uncached();

        private IsMemberInsertableNodeGen() {}

        /**
         * Direct call once the bit is set; otherwise deoptimize and specialize.
         */
        @Override
        public boolean execute(Object receiver_, String member) {
            int state = this.state_;
            if (state != 0 /* is-active isMemberInsertable(StaticObject, String) */ && receiver_ instanceof StaticObject) {
                return isMemberInsertable((StaticObject) receiver_, member);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, member);
        }

        /**
         * Sets the bit and answers; rejections carry the receiver and the member name.
         */
        private boolean executeAndSpecialize(Object receiver_, String member) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active isMemberInsertable(StaticObject, String) */;
                return isMemberInsertable((StaticObject) receiver_, member);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, member);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, Object member) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, member);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsMemberInsertableNode create() {
            return new IsMemberInsertableNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsMemberInsertableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless IsMemberInsertableNode shared through UNCACHED.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsMemberInsertableNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsMemberInsertableNode implements UnadoptableNode {

            /**
             * Type check per call, then delegation.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_, String member) {
                if (receiver_ instanceof StaticObject) {
                    return isMemberInsertable((StaticObject) receiver_, member);
                } else {
                    throw IsMemberInsertableNodeGen.newUnsupportedSpecialization(this, receiver_, member);
                }
            }

        }
    }

    /**
     * Node for GetMembersNode; the includeInternal flag goes unchanged to getMembers, and there
     * are no cached helpers.
     */
    @GeneratedBy(EspressoInteropInteropNodes.GetMembersNode.class)
    static final class GetMembersNodeGen extends EspressoInteropInteropNodes.GetMembersNode {

        @CompilationFinal private int state_;

        private static final GetMembersNodeGen.Uncached UNCACHED = new GetMembersNodeGen.Uncached();

        private GetMembersNodeGen() {}

        /**
         * Direct getMembers call when specialized. The UnsupportedMessageException declared here
         * cannot come from getMembers, since the slow path calls the same method without declaring
         * it.
         */
        @Override
        public Object execute(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active getMembers(StaticObject, boolean) */ && receiver_ instanceof StaticObject) {
                return getMembers((StaticObject) receiver_, includeInternal);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, includeInternal);
        }

        /**
         * Declares no checked exceptions, which shows getMembers throws none; it sets the bit and
         * answers the call.
         */
        private Object executeAndSpecialize(Object receiver_, boolean includeInternal) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active getMembers(StaticObject, boolean) */;
                return getMembers((StaticObject) receiver_, includeInternal);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, includeInternal);
            }
        }

        /**
         * Rejection carrying the receiver and the flag, boxed to Boolean.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, boolean includeInternal) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, includeInternal);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.GetMembersNode create() {
            return new GetMembersNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.GetMembersNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared GetMembersNode that keeps no state.
         */
        @GeneratedBy(EspressoInteropInteropNodes.GetMembersNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.GetMembersNode implements UnadoptableNode {

            /**
             * Type check per call, then getMembers with the caller's flag.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return getMembers((StaticObject) receiver_, includeInternal);
                } else {
                    throw GetMembersNodeGen.newUnsupportedSpecialization(this, receiver_, includeInternal);
                }
            }

        }
    }

    /**
     * Node for IsMemberInvocableNode; it caches only a method lookup child.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsMemberInvocableNode.class)
    static final class IsMemberInvocableNodeGen extends EspressoInteropInteropNodes.IsMemberInvocableNode {

        @CompilationFinal private int state_;
        /**
         * Method lookup passed to isMemberInvocable; null until the first StaticObject receiver.
         */
        @Child private LookupVirtualMethodNode lookupMethod_;

        private static final IsMemberInvocableNodeGen.Uncached UNCACHED = new IsMemberInvocableNodeGen.Uncached();

        private IsMemberInvocableNodeGen() {}

        /**
         * Uses the stored lookup when present; otherwise the slow path recreates it.
         */
        @Override
        public boolean execute(Object receiver_, String member) {
            int state = this.state_;
            if (state != 0 /* is-active isMemberInvocable(StaticObject, String, LookupVirtualMethodNode) */ && receiver_ instanceof StaticObject) {
                LookupVirtualMethodNode lookupMethod__ = this.lookupMethod_;
                if (lookupMethod__ != null) {
                    return isMemberInvocable((StaticObject) receiver_, member, lookupMethod__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, member);
        }

        /**
         * Creates, adopts and publishes the lookup, sets the bit, and answers for this member.
         */
        private boolean executeAndSpecialize(Object receiver_, String member) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                LookupVirtualMethodNode lookupMethod__ = this.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookupMethod_ = lookupMethod__;
                this.state_ = state = state | 0b1 /* add-active isMemberInvocable(StaticObject, String, LookupVirtualMethodNode) */;
                return isMemberInvocable((StaticObject) receiver_, member, lookupMethod__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, member);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, Object member) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, member);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsMemberInvocableNode create() {
            return new IsMemberInvocableNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsMemberInvocableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached IsMemberInvocableNode that uses the uncached method lookup.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsMemberInvocableNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsMemberInvocableNode implements UnadoptableNode {

            /**
             * Type check per call, then the uncached lookup is passed in.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_, String member) {
                if (receiver_ instanceof StaticObject) {
                    return isMemberInvocable((StaticObject) receiver_, member, LookupVirtualMethodNodeGen.getUncached());
                } else {
                    throw IsMemberInvocableNodeGen.newUnsupportedSpecialization(this, receiver_, member);
                }
            }

        }
    }

    /**
     * Node for InvokeMemberNode. It caches a dispatched InteropLibrary and an
     * InteropLookupAndInvoke.Virtual child, and passes both with the name and the argument array
     * to invokeMember.
     */
    @GeneratedBy(EspressoInteropInteropNodes.InvokeMemberNode.class)
    static final class InvokeMemberNodeGen extends EspressoInteropInteropNodes.InvokeMemberNode {

        @CompilationFinal private int state_;
        /**
         * Receiver library from createDispatched(1); null until specialization.
         */
        @Child private InteropLibrary receiverInterop_;
        /**
         * Lookup-and-invoke child created by VirtualNodeGen; null until specialization.
         */
        @Child private InteropLookupAndInvoke.Virtual lookupAndInvoke_;

        private static final InvokeMemberNodeGen.Uncached UNCACHED = new InvokeMemberNodeGen.Uncached();

        private InvokeMemberNodeGen() {}

        /**
         * The argument array is passed as given, without copying or length checks. The fast path
         * needs both cached values non-null.
         */
        @Override
        public Object execute(Object receiver_, String member, Object[] arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
            int state = this.state_;
            if (state != 0 /* is-active invokeMember(StaticObject, String, Object[], InteropLibrary, Virtual) */ && receiver_ instanceof StaticObject) {
                InteropLibrary receiverInterop__ = this.receiverInterop_;
                if (receiverInterop__ != null) {
                    InteropLookupAndInvoke.Virtual lookupAndInvoke__ = this.lookupAndInvoke_;
                    if (lookupAndInvoke__ != null) {
                        return invokeMember((StaticObject) receiver_, member, arguments, receiverInterop__, lookupAndInvoke__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_, member, arguments);
        }

        /**
         * Publishes the library and the invoke child with a store-store fence before each store,
         * then sets the bit. Because only ArityException, UnknownIdentifierException and
         * UnsupportedTypeException are declared here, invokeMember throws no
         * UnsupportedMessageException.
         */
        private Object executeAndSpecialize(Object receiver_, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                InteropLibrary receiverInterop__ = this.insert(INTEROP_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(receiverInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.receiverInterop_ = receiverInterop__;
                InteropLookupAndInvoke.Virtual lookupAndInvoke__ = this.insert(InteropLookupAndInvokeFactory.VirtualNodeGen.create());
                Objects.requireNonNull(lookupAndInvoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookupAndInvoke_ = lookupAndInvoke__;
                this.state_ = state = state | 0b1 /* add-active invokeMember(StaticObject, String, Object[], InteropLibrary, Virtual) */;
                return invokeMember((StaticObject) receiver_, member, arguments, receiverInterop__, lookupAndInvoke__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_, member, arguments);
            }
        }

        /**
         * Rejection carrying the receiver, the member name and the whole argument array as one
         * value.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_, Object member, Object arguments) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_, member, arguments);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.InvokeMemberNode create() {
            return new InvokeMemberNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.InvokeMemberNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached InvokeMemberNode that supplies the uncached library and the uncached
         * lookup-and-invoke node.
         */
        @GeneratedBy(EspressoInteropInteropNodes.InvokeMemberNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.InvokeMemberNode implements UnadoptableNode {

            /**
             * Each call dispatches through uncached helpers, so no receiver-type or target data is
             * kept.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, String member, Object[] arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                if (receiver_ instanceof StaticObject) {
                    return invokeMember((StaticObject) receiver_, member, arguments, INTEROP_LIBRARY_.getUncached(), InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached());
                } else {
                    throw InvokeMemberNodeGen.newUnsupportedSpecialization(this, receiver_, member, arguments);
                }
            }

        }
    }

    /**
     * Node for IsDateNode, a plain StaticObject specialization with no cached helpers.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsDateNode.class)
    static final class IsDateNodeGen extends EspressoInteropInteropNodes.IsDateNode {

        @CompilationFinal private int state_;

        private static final IsDateNodeGen.Uncached UNCACHED = new IsDateNodeGen.Uncached();

        private IsDateNodeGen() {}

        /**
         * Direct isDate call once specialized; otherwise deoptimize and specialize.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active isDate(StaticObject) */ && receiver_ instanceof StaticObject) {
                return isDate((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Flips the bit and answers; other receivers throw with state_ unchanged.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active isDate(StaticObject) */;
                return isDate((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsDateNode create() {
            return new IsDateNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsDateNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared IsDateNode that keeps no state.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsDateNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsDateNode implements UnadoptableNode {

            /**
             * Type check per call, then delegation to isDate.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return isDate((StaticObject) receiver_);
                } else {
                    throw IsDateNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsDateNode; it caches one BranchProfile, which asDate receives for its error path,
     * and returns a LocalDate.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsDateNode.class)
    static final class AsDateNodeGen extends EspressoInteropInteropNodes.AsDateNode {

        @CompilationFinal private int state_;
        /**
         * Profile created on first specialization; null before that, which sends the call back to
         * the slow path.
         */
        @CompilationFinal private BranchProfile error_;

        private static final AsDateNodeGen.Uncached UNCACHED = new AsDateNodeGen.Uncached();

        private AsDateNodeGen() {}

        /**
         * Direct asDate call with the stored profile when both guards pass and the profile exists.
         */
        @Override
        public LocalDate execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asDate(StaticObject, BranchProfile) */ && receiver_ instanceof StaticObject) {
                BranchProfile error__ = this.error_;
                if (error__ != null) {
                    return asDate((StaticObject) receiver_, error__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Creates the profile, stores it after a store-store fence, sets the bit, and converts;
         * UnsupportedMessageException from asDate propagates.
         */
        private LocalDate executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                BranchProfile error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                this.state_ = state = state | 0b1 /* add-active asDate(StaticObject, BranchProfile) */;
                return asDate((StaticObject) receiver_, error__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsDateNode create() {
            return new AsDateNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsDateNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached AsDateNode that passes the uncached BranchProfile.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsDateNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsDateNode implements UnadoptableNode {

            /**
             * Converts through asDate on each call without keeping profile data.
             */
            @TruffleBoundary
            @Override
            public LocalDate execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asDate((StaticObject) receiver_, BranchProfile.getUncached());
                } else {
                    throw AsDateNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for IsTimeNode with one StaticObject specialization and no cached helpers.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsTimeNode.class)
    static final class IsTimeNodeGen extends EspressoInteropInteropNodes.IsTimeNode {

        @CompilationFinal private int state_;

        private static final IsTimeNodeGen.Uncached UNCACHED = new IsTimeNodeGen.Uncached();

        private IsTimeNodeGen() {}

        /**
         * Returns isTime directly once specialized; otherwise invalidates first.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active isTime(StaticObject) */ && receiver_ instanceof StaticObject) {
                return isTime((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Sets the bit and answers; rejected receivers leave state_ as it was.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active isTime(StaticObject) */;
                return isTime((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsTimeNode create() {
            return new IsTimeNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsTimeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless IsTimeNode shared through UNCACHED.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsTimeNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsTimeNode implements UnadoptableNode {

            /**
             * Type check per call, then isTime.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return isTime((StaticObject) receiver_);
                } else {
                    throw IsTimeNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsTimeNode; it caches a BranchProfile, and although execute returns Object, the
     * slow path's LocalTime return type shows asTime yields a LocalTime.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsTimeNode.class)
    static final class AsTimeNodeGen extends EspressoInteropInteropNodes.AsTimeNode {

        @CompilationFinal private int state_;
        /**
         * Profile given to asTime; null until specialization.
         */
        @CompilationFinal private BranchProfile error_;

        private static final AsTimeNodeGen.Uncached UNCACHED = new AsTimeNodeGen.Uncached();

        private AsTimeNodeGen() {}

        /**
         * Fast path returns the asTime result as Object once the profile exists.
         */
        @Override
        public Object execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asTime(StaticObject, BranchProfile) */ && receiver_ instanceof StaticObject) {
                BranchProfile error__ = this.error_;
                if (error__ != null) {
                    return asTime((StaticObject) receiver_, error__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Creates and publishes the profile, sets the bit, and converts; a non-StaticObject
         * receiver is rejected.
         */
        private LocalTime executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                BranchProfile error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                this.state_ = state = state | 0b1 /* add-active asTime(StaticObject, BranchProfile) */;
                return asTime((StaticObject) receiver_, error__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsTimeNode create() {
            return new AsTimeNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsTimeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached AsTimeNode using the uncached BranchProfile.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsTimeNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsTimeNode implements UnadoptableNode {

            /**
             * Converts on each call with no stored profile.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asTime((StaticObject) receiver_, BranchProfile.getUncached());
                } else {
                    throw AsTimeNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for IsTimeZoneNode, a plain StaticObject specialization.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsTimeZoneNode.class)
    static final class IsTimeZoneNodeGen extends EspressoInteropInteropNodes.IsTimeZoneNode {

        @CompilationFinal private int state_;

        private static final IsTimeZoneNodeGen.Uncached UNCACHED = new IsTimeZoneNodeGen.Uncached();

        private IsTimeZoneNodeGen() {}

        /**
         * Direct isTimeZone call once specialized; otherwise deoptimize and specialize.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active isTimeZone(StaticObject) */ && receiver_ instanceof StaticObject) {
                return isTimeZone((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Flips the bit and answers; other receivers throw.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active isTimeZone(StaticObject) */;
                return isTimeZone((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsTimeZoneNode create() {
            return new IsTimeZoneNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsTimeZoneNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared IsTimeZoneNode without state.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsTimeZoneNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsTimeZoneNode implements UnadoptableNode {

            /**
             * Type check per call, then delegation.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return isTimeZone((StaticObject) receiver_);
                } else {
                    throw IsTimeZoneNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsTimeZoneNode; it caches one BranchProfile and returns the ZoneId from asTimeZone.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsTimeZoneNode.class)
    static final class AsTimeZoneNodeGen extends EspressoInteropInteropNodes.AsTimeZoneNode {

        @CompilationFinal private int state_;
        /**
         * Profile for the conversion's error branch; null until specialization.
         */
        @CompilationFinal private BranchProfile error_;

        private static final AsTimeZoneNodeGen.Uncached UNCACHED = new AsTimeZoneNodeGen.Uncached();

        private AsTimeZoneNodeGen() {}

        /**
         * Uses the stored profile when present; UnsupportedMessageException from asTimeZone passes
         * through.
         */
        @Override
        public ZoneId execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asTimeZone(StaticObject, BranchProfile) */ && receiver_ instanceof StaticObject) {
                BranchProfile error__ = this.error_;
                if (error__ != null) {
                    return asTimeZone((StaticObject) receiver_, error__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Creates the profile, publishes it after a store-store fence, sets the bit, and converts.
         */
        private ZoneId executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                BranchProfile error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                this.state_ = state = state | 0b1 /* add-active asTimeZone(StaticObject, BranchProfile) */;
                return asTimeZone((StaticObject) receiver_, error__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsTimeZoneNode create() {
            return new AsTimeZoneNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsTimeZoneNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached AsTimeZoneNode that passes the uncached profile.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsTimeZoneNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsTimeZoneNode implements UnadoptableNode {

            /**
             * Converts per call without stored profile data.
             */
            @TruffleBoundary
            @Override
            public ZoneId execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asTimeZone((StaticObject) receiver_, BranchProfile.getUncached());
                } else {
                    throw AsTimeZoneNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsInstantNode; it caches a dispatched InteropLibrary and a BranchProfile, both
     * given to asInstant, which returns an Instant.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsInstantNode.class)
    static final class AsInstantNodeGen extends EspressoInteropInteropNodes.AsInstantNode {

        @CompilationFinal private int state_;
        /**
         * Library from createDispatched(1), passed to asInstant; null until specialization.
         */
        @Child private InteropLibrary receiverLibrary_;
        /**
         * Error profile for asInstant; null until specialization.
         */
        @CompilationFinal private BranchProfile error_;

        private static final AsInstantNodeGen.Uncached UNCACHED = new AsInstantNodeGen.Uncached();

        private AsInstantNodeGen() {}

        /**
         * Fast path needs both the library and the profile non-null, checked in that order.
         */
        @Override
        public Instant execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asInstant(StaticObject, InteropLibrary, BranchProfile) */ && receiver_ instanceof StaticObject) {
                InteropLibrary receiverLibrary__ = this.receiverLibrary_;
                if (receiverLibrary__ != null) {
                    BranchProfile error__ = this.error_;
                    if (error__ != null) {
                        return asInstant((StaticObject) receiver_, receiverLibrary__, error__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Inserts and publishes the library, then creates and publishes the profile, each after a
         * store-store fence, and only then sets the bit and converts.
         */
        private Instant executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                InteropLibrary receiverLibrary__ = this.insert(INTEROP_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(receiverLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.receiverLibrary_ = receiverLibrary__;
                BranchProfile error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                this.state_ = state = state | 0b1 /* add-active asInstant(StaticObject, InteropLibrary, BranchProfile) */;
                return asInstant((StaticObject) receiver_, receiverLibrary__, error__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsInstantNode create() {
            return new AsInstantNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsInstantNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached AsInstantNode that supplies the uncached library and profile.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsInstantNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsInstantNode implements UnadoptableNode {

            /**
             * Each call converts through uncached helpers, so nothing is kept between calls.
             */
            @TruffleBoundary
            @Override
            public Instant execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asInstant((StaticObject) receiver_, INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                } else {
                    throw AsInstantNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for IsDurationNode, a plain StaticObject specialization with no cached helpers.
     */
    @GeneratedBy(EspressoInteropInteropNodes.IsDurationNode.class)
    static final class IsDurationNodeGen extends EspressoInteropInteropNodes.IsDurationNode {

        @CompilationFinal private int state_;

        private static final IsDurationNodeGen.Uncached UNCACHED = new IsDurationNodeGen.Uncached();

        private IsDurationNodeGen() {}

        /**
         * Direct isDuration call once specialized; otherwise deoptimize and specialize.
         */
        @Override
        public boolean execute(Object receiver_) {
            int state = this.state_;
            if (state != 0 /* is-active isDuration(StaticObject) */ && receiver_ instanceof StaticObject) {
                return isDuration((StaticObject) receiver_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Flips the bit and answers; rejected receivers leave state_ untouched.
         */
        private boolean executeAndSpecialize(Object receiver_) {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                this.state_ = state = state | 0b1 /* add-active isDuration(StaticObject) */;
                return isDuration((StaticObject) receiver_);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsDurationNode create() {
            return new IsDurationNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.IsDurationNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared IsDurationNode that keeps no state.
         */
        @GeneratedBy(EspressoInteropInteropNodes.IsDurationNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.IsDurationNode implements UnadoptableNode {

            /**
             * Type check per call, then isDuration.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver_) {
                if (receiver_ instanceof StaticObject) {
                    return isDuration((StaticObject) receiver_);
                } else {
                    throw IsDurationNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }

    /**
     * Node for AsDurationNode; it caches a BranchProfile, and although execute returns Object, the
     * slow path's Duration return type shows asDuration yields a Duration.
     */
    @GeneratedBy(EspressoInteropInteropNodes.AsDurationNode.class)
    static final class AsDurationNodeGen extends EspressoInteropInteropNodes.AsDurationNode {

        @CompilationFinal private int state_;
        /**
         * Profile handed to asDuration; null until the first StaticObject receiver.
         */
        @CompilationFinal private BranchProfile error_;

        private static final AsDurationNodeGen.Uncached UNCACHED = new AsDurationNodeGen.Uncached();

        private AsDurationNodeGen() {}

        /**
         * Returns the asDuration result as Object once the profile exists; otherwise takes the
         * slow path.
         */
        @Override
        public Object execute(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (state != 0 /* is-active asDuration(StaticObject, BranchProfile) */ && receiver_ instanceof StaticObject) {
                BranchProfile error__ = this.error_;
                if (error__ != null) {
                    return asDuration((StaticObject) receiver_, error__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver_);
        }

        /**
         * Creates and publishes the profile, sets the bit, and converts; a non-StaticObject
         * receiver is rejected with UnsupportedSpecializationException.
         */
        private Duration executeAndSpecialize(Object receiver_) throws UnsupportedMessageException {
            int state = this.state_;
            if (receiver_ instanceof StaticObject) {
                BranchProfile error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                this.state_ = state = state | 0b1 /* add-active asDuration(StaticObject, BranchProfile) */;
                return asDuration((StaticObject) receiver_, error__);
            } else {
                throw new UnsupportedSpecializationException(this, null, receiver_);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode_, Object receiver_) {
            return new UnsupportedSpecializationException(thisNode_, null, receiver_);
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsDurationNode create() {
            return new AsDurationNodeGen();
        }

        @NeverDefault
        public static EspressoInteropInteropNodes.AsDurationNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached AsDurationNode using the uncached BranchProfile.
         */
        @GeneratedBy(EspressoInteropInteropNodes.AsDurationNode.class)
        @DenyReplace
        private static final class Uncached extends EspressoInteropInteropNodes.AsDurationNode implements UnadoptableNode {

            /**
             * Converts on each call through asDuration without stored profile data, rejecting
             * other receiver types through the static factory.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver_) throws UnsupportedMessageException {
                if (receiver_ instanceof StaticObject) {
                    return asDuration((StaticObject) receiver_, BranchProfile.getUncached());
                } else {
                    throw AsDurationNodeGen.newUnsupportedSpecialization(this, receiver_);
                }
            }

        }
    }
}
