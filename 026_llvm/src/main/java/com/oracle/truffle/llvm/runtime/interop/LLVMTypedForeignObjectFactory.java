/*
 * Provides two self-specializing nodes for LLVMTypedForeignObject. One reads a structured interop
 * type through NativeTypeLibrary. The other compares two objects, either as host objects or
 * through the receiver's ReferenceLibrary. Each cached node keeps a state_ mask of active cases
 * and an exclude_ mask. Its execute method tests those bits and, when no active case fits, drops
 * to the interpreter and calls executeAndSpecialize under the node lock to add a case. Libraries
 * are cached per receiver in a chain of at most three entries; after that the chain is dropped for
 * an uncached library lookup behind a boundary. Shared Uncached singletons do the same work with
 * no cached state.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.llvm.spi.ReferenceLibrary;

import java.util.concurrent.locks.Lock;

/**
 * Groups both node classes; the two library factories at its end are shared by both.
 */
@GeneratedBy(LLVMTypedForeignObject.class)
public final class LLVMTypedForeignObjectFactory {

    /**
     * Node that returns the structured type of a typed foreign object by passing the receiver and
     * a NativeTypeLibrary to the inherited getType.
     */
    @GeneratedBy(LLVMTypedForeignObject.ForeignGetTypeNode.class)
    public static final class ForeignGetTypeNodeGen extends LLVMTypedForeignObject.ForeignGetTypeNode {

        /**
         * Shared stateless instance handed out by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 means the cached library chain is in use; bit 0b10 means the uncached library
         * case is in use; 0 means the node has not specialized yet.
         */
        @CompilationFinal private int state_;
        /**
         * Bit 0b1 is set once the cached chain has been given up, so executeAndSpecialize never
         * builds it again for this node.
         */
        @CompilationFinal private int exclude_;

        /**
         * Head of the cached library chain, newest entry first; null before the first
         * specialization and after the chain is dropped.
         */
        @Child private GetType0Data getType0Cache;

        private ForeignGetTypeNodeGen() {
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public LLVMInteropType.Structured execute(final LLVMTypedForeignObject receiver) {
            // Reading the field once keeps every bit test in this call on the same value even if
            // another thread specializes meanwhile.
            int stateSnapshot_ = state_;
            if (stateSnapshot_ != 0) {
                if ((stateSnapshot_ & 0b1) != 0) /* is-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */ {
                    GetType0Data current = getType0Cache;
                    // The chain holds at most three entries, so the loop can be fully unrolled in
                    // compiled code.
                    while (current != null) {
                        // accepts picks the entry whose library was created for a receiver of this
                        // kind; the first accepting entry wins.
                        if (current.typeLibrary_.accepts(receiver)) {
                            return super.getType(receiver, current.typeLibrary_);
                        }
                        current = current.next_;
                    }
                }
                // When this bit is set the chain has been cleared, so this case serves any
                // receiver.
                if ((stateSnapshot_ & 0b10) != 0) /* is-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */ {
                    return getType1Boundary(stateSnapshot_, receiver);
                }
            }
            // No active case fit, so the compiled code is invalidated before the node state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver);
        }

        /**
         * Uncached library dispatch stays out of compiled code here; this node is pushed as the
         * encapsulating node for the duration of the call.
         */
        @TruffleBoundary
        private LLVMInteropType.Structured getType1Boundary(int state, LLVMTypedForeignObject receiver) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return super.getType(receiver, NATIVE_TYPE_LIBRARY.getUncached(receiver));
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Adds or reuses a case for the receiver under the node lock, records it in state_, and
         * then computes the result.
         */
        private LLVMInteropType.Structured executeAndSpecialize(LLVMTypedForeignObject receiver) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                // Example: two cached entries, neither accepting the receiver, leave count0_ at 2,
                // so a third entry is added; with three entries count0_ reaches 3 and control
                // falls through to the uncached case.
                if (exclude_ == 0) {
                    int count0_ = 0;
                    GetType0Data current = getType0Cache;
                    if ((state_ & 0b1) != 0) /* is-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */ {
                        while (current != null && !current.typeLibrary_.accepts(receiver)) {
                            current = current.next_;
                            count0_++;
                        }
                    }
                    if (current == null) {
                        if (count0_ < 3) {
                            // insert adopts the new entry into the node tree; it links to the old
                            // head so the chain stays newest first.
                            current = super.insert(new GetType0Data(getType0Cache));
                            current.typeLibrary_ = current.insertAccessor(NATIVE_TYPE_LIBRARY.create(receiver));
                            getType0Cache = current;
                            state_ = state_ | 0b1 /* add-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */;
                            this.state_ = state_;
                        }
                    }
                    // current is non-null either because an existing entry accepted the receiver
                    // or because one was just added.
                    if (current != null) {
                        // The lock is released before calling getType, and hasLock tells the
                        // finally block not to unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return super.getType(receiver, current.typeLibrary_);
                    }
                }
                {
                    Node prev = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        // Order matters: exclude_ is set first and the chain is dropped, then
                        // state_ moves from 0b1 to 0b10, so the fast path stops walking the chain.
                        this.exclude_ = exclude_ | 0b1 /* add-excluded getType(LLVMTypedForeignObject, NativeTypeLibrary) */;
                        getType0Cache = null;
                        // 0xfffffffe clears only bit 0, the cached chain case.
                        state_ = state_ & 0xfffffffe /* remove-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */;
                        state_ = state_ | 0b10 /* add-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */;
                        this.state_ = state_;
                        lock.unlock();
                        hasLock = false;
                        return super.getType(receiver, NATIVE_TYPE_LIBRARY.getUncached(receiver));
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev);
                    }
                }
            } finally {
                // Releases the lock only on paths that did not already release it, such as an
                // exception thrown while specializing.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            // state & (state - 1) is zero when exactly one bit is set; for example, 0b10 gives
            // 0b10 & 0b01 = 0. A single bit counts as monomorphic only when the chain has at most
            // one entry.
            if ((state & (state - 1)) == 0b0) {
                GetType0Data getType0_ = getType0Cache;
                if (getType0_ == null || getType0_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMTypedForeignObject.ForeignGetTypeNode create() {
            return new LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen();
        }

        public static LLVMTypedForeignObject.ForeignGetTypeNode getUncached() {
            return LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.UNCACHED;
        }

        /**
         * One link of the cached chain, holding the library created for one kind of receiver.
         */
        @GeneratedBy(LLVMTypedForeignObject.ForeignGetTypeNode.class)
        private static final class GetType0Data extends Node {

            /**
             * Reference to the previously added entry; null marks the end of the chain.
             */
            @Child GetType0Data next_;
            @Child NativeTypeLibrary typeLibrary_;

            GetType0Data(GetType0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps chain entries from adding to the cost reported by the owning node.
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }
        }

        /**
         * Context-free variant that resolves the library for each call.
         */
        @GeneratedBy(LLVMTypedForeignObject.ForeignGetTypeNode.class)
        private static final class Uncached extends LLVMTypedForeignObject.ForeignGetTypeNode {

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @SuppressWarnings("static-method")
            @Override
            @TruffleBoundary
            public LLVMInteropType.Structured execute(LLVMTypedForeignObject receiver) {
                return super.getType(receiver, NATIVE_TYPE_LIBRARY.getUncached(receiver));
            }

            @Override
            public boolean isAdoptable() {
                // The shared singleton is never adopted into a node tree.
                return false;
            }
        }
    }

    /**
     * Compares two objects: doHostObjects when both are host objects, otherwise doOther with a
     * ReferenceLibrary for the receiver.
     */
    @GeneratedBy(LLVMTypedForeignObject.CompareForeignNode.class)
    static final class CompareForeignNodeGen extends LLVMTypedForeignObject.CompareForeignNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 is the host object case, 0b10 the cached ReferenceLibrary chain, and 0b100 the
         * uncached library case.
         */
        @CompilationFinal private int state_;
        /**
         * Bit 0b1 is set once the ReferenceLibrary chain is abandoned, so it is never rebuilt.
         */
        @CompilationFinal private int exclude_;

        /**
         * Set on the first call to executeAndSpecialize before any state bit; the fast path relies
         * on it being non-null whenever state_ is non-zero.
         */
        @CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> languageContextReference_;
        /**
         * Head of the cached ReferenceLibrary chain, newest entry first.
         */
        @Child private Other0Data other0Cache;

        private CompareForeignNodeGen() {
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        protected boolean execute(Object receiver, Object other) {
            int stateSnapshot_ = state_;
            if (stateSnapshot_ != 0) {
                // The host object guard is rechecked on each call because a specialized case does
                // not prove that later arguments are host objects.
                if ((stateSnapshot_ & 0b1) != 0) /* is-active doHostObjects(Object, Object, LLVMContext) */ {
                    if (languageContextReference_.get().getEnv().isHostObject(receiver)
                                    && languageContextReference_.get().getEnv().isHostObject(other)) {
                        return super.doHostObjects(receiver, other, languageContextReference_.get());
                    }
                }
                if ((stateSnapshot_ & 0b10) != 0) /* is-active doOther(Object, Object, LLVMContext, ReferenceLibrary) */ {
                    Other0Data current = other0Cache;
                    while (current != null) {
                        if (current.library_.accepts(receiver)) {
                            // The doOther guard is the negation of the host guard, so it holds
                            // when at least one argument is not a host object.
                            if (!languageContextReference_.get().getEnv().isHostObject(receiver)
                                            || !languageContextReference_.get().getEnv().isHostObject(other)) {
                                return super.doOther(receiver, other, languageContextReference_.get(), current.library_);
                            }
                        }
                        current = current.next_;
                    }
                }
                // After the chain is dropped, this case serves any receiver that passes the
                // doOther guard.
                if ((stateSnapshot_ & 0b100) != 0) /* is-active doOther(Object, Object, LLVMContext, ReferenceLibrary) */ {
                    if (!languageContextReference_.get().getEnv().isHostObject(receiver)
                                    || !languageContextReference_.get().getEnv().isHostObject(other)) {
                        return Other1Boundary(stateSnapshot_, receiver, other);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, other);
        }

        /**
         * Runs the uncached library call outside compiled code, with this node pushed as the
         * encapsulating node.
         */
        @TruffleBoundary
        private boolean Other1Boundary(int state, Object receiver, Object other) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return super.doOther(receiver, other, languageContextReference_.get(), REFERENCE_LIBRARY.getUncached(receiver));
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Chooses a case under the lock. The host object case is tried first and needs no cache;
         * then the ReferenceLibrary chain is searched or extended; then the node switches to the
         * uncached library.
         */
        private boolean executeAndSpecialize(Object receiver, Object other) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                {
                    // The context reference is looked up once and kept in the field; later
                    // specializations reuse it.
                    TruffleLanguage.ContextReference<LLVMContext> contextReference_ = languageContextReference_;
                    if (contextReference_ == null) {
                        languageContextReference_ = contextReference_ = lookupContextReference(LLVMLanguage.class);
                    }
                    LLVMContext doHost_cast0 = contextReference_.get();
                    // Example: two host objects set bit 0b1 and return without touching the
                    // library chain.
                    if (doHost_cast0.getEnv().isHostObject(receiver)
                                    && doHost_cast0.getEnv().isHostObject(other)) {
                        this.state_ = state_ = state_ | 0b1 /* add-active doHostObjects(Object, Object, LLVMContext) */;
                        lock.unlock();
                        hasLock = false;
                        return super.doHostObjects(receiver, other, doHost_cast0);
                    }
                }
                if (exclude_ == 0) {
                    int count1_ = 0;
                    Other0Data current = other0Cache;
                    if ((state_ & 0b10) != 0) /* is-active doOther(Object, Object, LLVMContext, ReferenceLibrary) */ {
                        // Skips entries whose library rejects the receiver and also skips every
                        // entry when both arguments are host objects, because the doOther guard
                        // fails then; count1_ counts the entries walked.
                        while (current != null && (!current.library_.accepts(receiver) || languageContextReference_.get().getEnv().isHostObject(receiver) && languageContextReference_.get().getEnv().isHostObject(other))) {
                            current = current.next_;
                            count1_++;
                        }
                    }
                    if (current == null) {
                        {
                            TruffleLanguage.ContextReference<LLVMContext> contextReference_ = languageContextReference_;
                            if (contextReference_ == null) {
                                languageContextReference_ = contextReference_ = lookupContextReference(LLVMLanguage.class);
                            }
                            LLVMContext doOther_cast1 = contextReference_.get();
                            // The chain is extended only when the doOther guard holds, and only
                            // while fewer than three entries exist.
                            if ((!doOther_cast1.getEnv().isHostObject(receiver) || !doOther_cast1.getEnv().isHostObject(other))) {
                                if (count1_ < 3) {
                                    current = super.insert(new Other0Data(other0Cache));
                                    current.library_ = current.insertAccessor(REFERENCE_LIBRARY.create(receiver));
                                    other0Cache = current;
                                    state_ = state_ | 0b10 /* add-active doOther(Object, Object, LLVMContext, ReferenceLibrary) */;
                                    this.state_ = state_;
                                }
                            }
                        }
                    }
                    if (current != null) {
                        lock.unlock();
                        hasLock = false;
                        return super.doOther(receiver, other, languageContextReference_.get(), current.library_);
                    }
                }
                {
                    Node prev = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        TruffleLanguage.ContextReference<LLVMContext> contextReference_ = languageContextReference_;
                        if (contextReference_ == null) {
                            languageContextReference_ = contextReference_ = lookupContextReference(LLVMLanguage.class);
                        }
                        LLVMContext doOther1_cast1 = contextReference_.get();
                        if ((!doOther1_cast1.getEnv().isHostObject(receiver) || !doOther1_cast1.getEnv().isHostObject(other))) {
                            this.exclude_ = exclude_ | 0b1 /* add-excluded doOther(Object, Object, LLVMContext, ReferenceLibrary) */;
                            other0Cache = null;
                            // 0xfffffffd clears only bit 0b10, the cached chain case.
                            state_ = state_ & 0xfffffffd /* remove-active doOther(Object, Object, LLVMContext, ReferenceLibrary) */;
                            state_ = state_ | 0b100 /* add-active doOther(Object, Object, LLVMContext, ReferenceLibrary) */;
                            this.state_ = state_;
                            lock.unlock();
                            hasLock = false;
                            return super.doOther(receiver, other, doOther1_cast1, REFERENCE_LIBRARY.getUncached(receiver));
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev);
                    }
                }
                // Thrown with both arguments when neither the host object guard nor the doOther
                // guard holds.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{receiver, other});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            // A single active bit is monomorphic only if the chain has at most one entry; for
            // example, bit 0b10 with two entries reports POLYMORPHIC.
            if ((state & (state - 1)) == 0b0) {
                Other0Data other0_ = other0Cache;
                if (other0_ == null || other0_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMTypedForeignObject.CompareForeignNode create() {
            return new LLVMTypedForeignObjectFactory.CompareForeignNodeGen();
        }

        public static LLVMTypedForeignObject.CompareForeignNode getUncached() {
            return LLVMTypedForeignObjectFactory.CompareForeignNodeGen.UNCACHED;
        }

        /**
         * One link of the ReferenceLibrary chain, holding the library created for one kind of
         * receiver.
         */
        @GeneratedBy(LLVMTypedForeignObject.CompareForeignNode.class)
        private static final class Other0Data extends Node {

            @Child Other0Data next_;
            /**
             * Adopted through insertAccessor so it becomes a child of this entry.
             */
            @Child ReferenceLibrary library_;

            Other0Data(Other0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }
        }

        @GeneratedBy(LLVMTypedForeignObject.CompareForeignNode.class)
        private static final class Uncached extends LLVMTypedForeignObject.CompareForeignNode {

            /**
             * Looked up once when the singleton is built and reused on every call.
             */
            private final TruffleLanguage.ContextReference<LLVMContext> languageContextReference = lookupContextReference(LLVMLanguage.class);

            @Override
            @TruffleBoundary
            protected boolean execute(Object receiver, Object other) {
                // Same guard order as the cached node: host objects first, otherwise doOther with
                // a library resolved for this receiver.
                if (languageContextReference.get().getEnv().isHostObject(receiver) && languageContextReference.get().getEnv().isHostObject(other)) {
                    return super.doHostObjects(receiver, other, languageContextReference.get());
                }
                if (languageContextReference.get().getEnv().isHostObject(receiver) && languageContextReference.get().getEnv().isHostObject(other)) {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{receiver, other});
                }
                return super.doOther(receiver, other, languageContextReference.get(), REFERENCE_LIBRARY.getUncached(receiver));
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // The shared singleton is never adopted into a node tree.
                return false;
            }
        }
    }

    /**
     * Resolved once and shared; create builds a cached library for a receiver and getUncached
     * returns a library for any receiver.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Used by the comparison node in the same way: cached libraries in the chain and uncached ones
     * after the chain is dropped.
     */
    private static final LibraryFactory<ReferenceLibrary> REFERENCE_LIBRARY = LibraryFactory.resolve(ReferenceLibrary.class);
}
