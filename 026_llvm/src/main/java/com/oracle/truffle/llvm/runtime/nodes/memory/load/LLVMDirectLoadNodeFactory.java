/*
 * Loads values from an address for four node kinds: arbitrary-width integers, 80-bit floats,
 * pointers and structs. Each node gets its address either by evaluating its child or from the
 * caller. It then dispatches on the address's runtime shape: a native pointer that is or is not an
 * auto-deref handle, or a managed pointer whose object is read through LLVMManagedReadLibrary. A
 * per-node state bitmask records which paths have already run, and fast paths test only those
 * bits. Any unseen case leaves compiled code and calls executeAndSpecialize, which sets bits and
 * inserts children under the node lock. For managed reads, a node keeps up to three cached library
 * instances, then switches for good to one uncached lookup per call.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

/**
 * Groups the node implementations; its only own member is the library factory that all of them
 * share.
 */
@GeneratedBy(LLVMDirectLoadNode.class)
public final class LLVMDirectLoadNodeFactory {
    /**
     * Resolved once and shared by every node below. create() yields a library bound to one
     * receiver, createDispatched(3) yields one that dispatches per receiver itself, and
     * getUncached() yields one for a single call.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> L_L_V_M_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Integer load of bitWidth bits. State bits are 0b1 for plain native, 0b10 for native deref
     * handle, 0b100 for cached managed reads and 0b1000 for uncached managed reads. Bit 0b1 of
     * exclude_ marks that the cached managed path was given up and must not be taken again.
     */
    @GeneratedBy(LLVMDirectLoadNode.LLVMIVarBitDirectLoadNode.class)
    public static final class LLVMIVarBitDirectLoadNodeGen extends LLVMDirectLoadNode.LLVMIVarBitDirectLoadNode {
        private LLVMSourceLocation sourceLocation;
        private boolean statement;
        /**
         * Fixed at creation and returned by getBitWidth; nothing else in this node reads it.
         */
        private final int bitWidth;
        /**
         * Child that yields the address. Only executeGeneric evaluates it; executeWithTarget and
         * executeManaged receive an address that was already computed.
         */
        @Node.Child
        private LLVMExpressionNode address_;
        /**
         * Written only while executeAndSpecialize holds the node lock. Each execute method reads
         * it once into a local, so one call tests a single consistent snapshot. Because it is
         * compilation-final, compiled code folds these tests and must be invalidated before the
         * value changes.
         */
        @CompilerDirectives.CompilationFinal
        private volatile int state_;
        /**
         * Becomes nonzero once the managed path switches to uncached reads, and is consulted only
         * inside executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal
        private volatile int exclude_;
        /**
         * Looked up lazily in executeAndSpecialize before either native bit is first set. Fast
         * paths that test those bits can therefore call get() on it without a null check.
         */
        @CompilerDirectives.CompilationFinal
        private TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;
        /**
         * Both handle-path children stay null until that path is first taken. They are then
         * inserted before bit 0b10 is published.
         */
        @Node.Child
        private LLVMDerefHandleGetReceiverNode iVarBitDerefHandle_getReceiver_;
        @Node.Child
        private LLVMDirectLoadNode.LLVMIVarBitDirectLoadNode iVarBitDerefHandle_load_;
        /**
         * Head of a singly linked list of cached read libraries, newest first, holding at most
         * three entries. It is set to null when the node switches to uncached reads.
         */
        @Node.Child
        private Foreign0Data foreign0_cache;

        private LLVMIVarBitDirectLoadNodeGen(LLVMExpressionNode address, int bitWidth) {
            this.bitWidth = bitWidth;
            address_ = address;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        public int getBitWidth() {
            return bitWidth;
        }

        /**
         * Entry point for callers that already hold a managed pointer, so only the two
         * managed-read paths are tested. If neither bit is set, the call re-specializes.
         */
        @Override
        @ExplodeLoop
        protected LLVMIVarBit executeManaged(LLVMManagedPointer addressValue) {
            int state = state_;
            // Mask 0b1100 covers both managed bits, so a single test skips all managed work on a
            // node that has never seen a managed address.
            if (((state & 0b1100)) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state & 0b0100)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    {
                        // Walks the cache and uses the first library whose accepts reports true
                        // for the pointer's object. ExplodeLoop unrolls this walk in compiled
                        // code, and the walk stays short because the list never exceeds three
                        // entries.
                        Foreign0Data s3_ = foreign0_cache;
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue.getObject())) ) {
                                return doForeign(addressValue, s3_.nativeRead_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                }
                // The two managed bits are never set together: adding 0b1000 clears 0b100, and
                // exclude_ keeps 0b100 from returning. So this branch only runs on nodes with no
                // cache.
                if ((state & 0b1000)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary0(state, addressValue);
                }
            }
            // Leaves compiled code and invalidates it, because the specialization that follows
            // changes state_ and the folded tests would then be stale.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Kept out of compiled code because the uncached library is looked up for each receiver on
         * every call. The node is set as the encapsulating node so the library sees this node as
         * the current location. The previous value is restored in finally, even when the read
         * throws.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVMIVarBit foreign1Boundary0(int state, LLVMManagedPointer addressValue) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary foreign1_nativeRead__ = (LLVMManagedReadLibrary) L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue.getObject());
                return doForeign(addressValue, foreign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same checks as executeGeneric, applied to an address the caller supplies. Native paths
         * are tried before managed ones. A native pointer that fails both active native guards, or
         * any value that matches no active path, falls through to re-specialization.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTarget(Object addressValue) {
            int state = state_;
            // Mask 0b11 covers both native bits, so the type test runs only on nodes that have
            // already met a native address.
            if (((state & 0b11)) != 0 /* is-active doIVarBitNative(LLVMNativePointer, LLVMLanguage) || doIVarBitDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMIVarBitDirectLoadNode) */
                    && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // Both native bits may be set at once, because one node can meet both plain
                // pointers and handles. The isAutoDerefHandle guard is therefore checked again on
                // every call to choose between them.
                if ((state & 0b1)!= 0 /* is-active doIVarBitNative(LLVMNativePointer, LLVMLanguage) */) {
                    LLVMLanguage iVarBitNative_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (!LLVMNode.isAutoDerefHandle(iVarBitNative_language__, addressValue_)) {
                        return doIVarBitNative(addressValue_, iVarBitNative_language__);
                    }
                }
                if ((state & 0b10)!= 0 /* is-active doIVarBitDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMIVarBitDirectLoadNode) */) {
                    LLVMLanguage iVarBitDerefHandle_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (LLVMNode.isAutoDerefHandle(iVarBitDerefHandle_language__, addressValue_)) {
                        return doIVarBitDerefHandle(addressValue_, iVarBitDerefHandle_getReceiver_, iVarBitDerefHandle_language__, iVarBitDerefHandle_load_);
                    }
                }
            }
            if (((state & 0b1100)) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */
                    && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b0100)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    {
                        Foreign0Data s3_ = foreign0_cache;
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue_.getObject())) ) {
                                return doForeign(addressValue_, s3_.nativeRead_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                }
                if ((state & 0b1000)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary(state, addressValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * The same boundary as foreign1Boundary0, but returning Object for executeWithTarget.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary(int state, LLVMManagedPointer addressValue_) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary foreign1_nativeRead__ = (LLVMManagedReadLibrary) L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, foreign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates the address child exactly once, then applies the same ordered checks as
         * executeWithTarget. The evaluated value, not the frame, goes to executeAndSpecialize, so
         * the child never runs twice in one call.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (((state & 0b11)) != 0 /* is-active doIVarBitNative(LLVMNativePointer, LLVMLanguage) || doIVarBitDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMIVarBitDirectLoadNode) */
                    && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state & 0b1)!= 0 /* is-active doIVarBitNative(LLVMNativePointer, LLVMLanguage) */) {
                    LLVMLanguage iVarBitNative_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (!LLVMNode.isAutoDerefHandle(iVarBitNative_language__, addressValue__)) {
                        return doIVarBitNative(addressValue__, iVarBitNative_language__);
                    }
                }
                if ((state & 0b10)!= 0 /* is-active doIVarBitDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMIVarBitDirectLoadNode) */) {
                    LLVMLanguage iVarBitDerefHandle_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (LLVMNode.isAutoDerefHandle(iVarBitDerefHandle_language__, addressValue__)) {
                        return doIVarBitDerefHandle(addressValue__, iVarBitDerefHandle_getReceiver_, iVarBitDerefHandle_language__, iVarBitDerefHandle_load_);
                    }
                }
            }
            if (((state & 0b1100)) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */
                    && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state & 0b0100)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    {
                        Foreign0Data s3_ = foreign0_cache;
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue__.getObject())) ) {
                                return doForeign(addressValue__, s3_.nativeRead_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                }
                if ((state & 0b1000)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary1(state, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Boundary counterpart used by executeGeneric, with the same encapsulating-node save and
         * restore.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary1(int state, LLVMManagedPointer addressValue__) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary foreign1_nativeRead__ = (LLVMManagedReadLibrary) L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject());
                return doForeign(addressValue__, foreign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path that chooses the path for this address, records it in state_ and runs it. It
         * holds the node lock and copies state_ and exclude_ into locals. Every returning branch
         * writes the new state before unlocking and only calls the chosen path afterward. For
         * example, a plain native pointer on a fresh node turns state 0 into 0b1 and then calls
         * doIVarBitNative.
         */
        private LLVMIVarBit executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    LLVMLanguage iVarBitNative_language__ = null;
                    // The language reference is fetched once for the node and then kept; the
                    // second null check below finds it already set.
                    if ((lLVMLanguageReference_ == null)) {
                        lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);
                    }
                    iVarBitNative_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if ((!LLVMNode.isAutoDerefHandle(iVarBitNative_language__, addressValue_))) {
                        // The bit is published before the unlock, so another thread that enters
                        // this method next sees it.
                        state_ = state = state | 0b1 /* add-active doIVarBitNative(LLVMNativePointer, LLVMLanguage) */;
                        lock.unlock();
                        hasLock = false;
                        return doIVarBitNative(addressValue_, iVarBitNative_language__);
                    }
                    LLVMLanguage iVarBitDerefHandle_language__ = null;
                    if ((lLVMLanguageReference_ == null)) {
                        lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);
                    }
                    iVarBitDerefHandle_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if ((LLVMNode.isAutoDerefHandle(iVarBitDerefHandle_language__, addressValue_))) {
                        // createRecursive supplies a second load node. Both new children are
                        // inserted, so they are adopted into the tree, before bit 0b10 lets the
                        // fast paths use them.
                        iVarBitDerefHandle_getReceiver_ = insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        iVarBitDerefHandle_load_ = insert((createRecursive()));
                        state_ = state = state | 0b10 /* add-active doIVarBitDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMIVarBitDirectLoadNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doIVarBitDerefHandle(addressValue_, iVarBitDerefHandle_getReceiver_, iVarBitDerefHandle_language__, iVarBitDerefHandle_load_);
                    }
                }
                // Any native pointer has already returned above, because isAutoDerefHandle is
                // either true or false. Only values that are neither native nor managed pointers
                // reach this exception, which names the address child and the rejected value.
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // While exclude is zero the cached path is still allowed; once it is set, control
                // goes straight to the uncached block.
                if ((exclude == 0)) {
                    // Counts the entries walked without a match, which enforces the limit of three
                    // cached libraries.
                    int count3_ = 0;
                    Foreign0Data s3_ = foreign0_cache;
                    // If bit 0b100 is clear, the list is not walked. s3_ then holds the head,
                    // which is null, because entries are only added together with that bit.
                    if ((state & 0b0100) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue_.getObject())) ) {
                                break;
                            }
                            s3_ = s3_.next_;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        // With three entries and none accepting the object, count3_ reaches 3,
                        // nothing is added, s3_ stays null and control falls to the uncached
                        // block. With one non-matching entry, count3_ is 1 and a second entry is
                        // created.
                        if (count3_ < (3)) {
                            // The new entry points to the old head and becomes the new head, so
                            // the newest library is tried first on later calls.
                            s3_ = insert(new Foreign0Data(foreign0_cache));
                            // The library is created for this object and adopted as a child of the
                            // entry. Its accepts method later decides whether another object may
                            // reuse it.
                            s3_.nativeRead_ = (s3_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject()))));
                            foreign0_cache = s3_;
                            state_ = state = state | 0b0100 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    // A non-null s3_ means either an existing entry accepted the object or a new
                    // one was just added.
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, s3_.nativeRead_);
                    }
                }
                {
                    // Switches to uncached reads. The exclude bit stops the cache from ever being
                    // rebuilt, the cache is dropped, 0xfffffffb clears bit 0b100 and bit 0b1000 is
                    // set. For example, state 0b0101 (plain native plus cached) becomes 0b1001.
                    LLVMManagedReadLibrary foreign1_nativeRead__ = null;
                    final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                        exclude_ = exclude = exclude | 0b1 /* add-excluded doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        foreign0_cache = null;
                        state = state & 0xfffffffb /* remove doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        state_ = state = state | 0b1000 /* add doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, foreign1_nativeRead__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            } finally {
                // If the lock is still held here, no branch returned normally; examples are the
                // unsupported-value exception or a failing library lookup. A failure inside a do*
                // call happens after hasLock became false, so it skips this unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Returns UNINITIALIZED when no path has run. state & (state - 1) is zero only when a
         * single bit is set, such as 0b0100. That case counts as MONOMORPHIC only if the cache
         * holds at most one entry. Two bits such as 0b0011, or a longer cache, give POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                Foreign0Data s3_ = foreign0_cache;
                if ((s3_ == null || s3_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns a node that starts with state 0, so its first execution specializes.
         */
        public static LLVMDirectLoadNode.LLVMIVarBitDirectLoadNode create(LLVMExpressionNode address, int bitWidth) {
            return new LLVMIVarBitDirectLoadNodeGen(address, bitWidth);
        }

        /**
         * One cache entry. It is a node so that its library is adopted into the tree, and it links
         * to the next older entry. Its cost is NONE, so it adds nothing to the cost of the node
         * that holds it.
         */
        @GeneratedBy(LLVMDirectLoadNode.LLVMIVarBitDirectLoadNode.class)
        private static final class Foreign0Data extends Node {
            @Node.Child
            Foreign0Data next_;
            @Node.Child
            LLVMManagedReadLibrary nativeRead_;

            Foreign0Data(Foreign0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the enclosing node can adopt a library under
                // this entry.
                return super.insert(node);
            }
        }
    }

    /**
     * 80-bit float load with the same state bits, locking and three-entry managed cache as the
     * integer node, but with no bit width.
     */
    @GeneratedBy(LLVMDirectLoadNode.LLVM80BitFloatDirectLoadNode.class)
    public static final class LLVM80BitFloatDirectLoadNodeGen extends LLVMDirectLoadNode.LLVM80BitFloatDirectLoadNode {
        private LLVMSourceLocation sourceLocation;
        private boolean statement;
        @Node.Child
        private LLVMExpressionNode address_;
        @CompilerDirectives.CompilationFinal
        private volatile int state_;
        @CompilerDirectives.CompilationFinal
        private volatile int exclude_;
        @CompilerDirectives.CompilationFinal
        private TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;
        /**
         * Set when a handle is first dereferenced. Here the inner load comes from
         * LLVM80BitFloatDirectLoadNode.create rather than from this node's own factory.
         */
        @Node.Child
        private LLVMDerefHandleGetReceiverNode do80BitFloatDerefHandle_getReceiver_;
        @Node.Child
        private LLVMDirectLoadNode.LLVM80BitFloatDirectLoadNode do80BitFloatDerefHandle_load_;
        @Node.Child
        private Foreign0Data foreign0_cache;

        private LLVM80BitFloatDirectLoadNodeGen(LLVMExpressionNode address) {
            address_ = address;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        /**
         * Managed-only entry point that tries cached libraries first, then the uncached boundary,
         * and otherwise re-specializes.
         */
        @Override
        @ExplodeLoop
        protected LLVM80BitFloat executeManaged(LLVMManagedPointer addressValue) {
            int state = state_;
            if (((state & 0b1100)) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state & 0b0100)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    {
                        Foreign0Data s3_ = foreign0_cache;
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue.getObject())) ) {
                                return doForeign(addressValue, s3_.nativeRead_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                }
                if ((state & 0b1000)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Reached only after the cache was abandoned, since 0b100 and 0b1000 are never
                    // active together.
                    return foreign1Boundary0(state, addressValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Boundary that keeps per-call uncached library lookups out of compiled code, with the
         * encapsulating node restored in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVM80BitFloat foreign1Boundary0(int state, LLVMManagedPointer addressValue) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary foreign1_nativeRead__ = (LLVMManagedReadLibrary) L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue.getObject());
                return doForeign(addressValue, foreign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Tries the plain-native and handle-native paths, each behind its isAutoDerefHandle guard,
         * and then the managed paths. Anything left over re-specializes.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTarget(Object addressValue) {
            int state = state_;
            if (((state & 0b11)) != 0 /* is-active do80BitFloatNative(LLVMNativePointer, LLVMLanguage) || do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVM80BitFloatDirectLoadNode) */
                    && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b1)!= 0 /* is-active do80BitFloatNative(LLVMNativePointer, LLVMLanguage) */) {
                    LLVMLanguage do80BitFloatNative_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    // The guard is checked on each call, because one node may carry both native
                    // bits.
                    if (!LLVMNode.isAutoDerefHandle(do80BitFloatNative_language__, addressValue_)) {
                        return do80BitFloatNative(addressValue_, do80BitFloatNative_language__);
                    }
                }
                if ((state & 0b10)!= 0 /* is-active do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVM80BitFloatDirectLoadNode) */) {
                    LLVMLanguage do80BitFloatDerefHandle_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (LLVMNode.isAutoDerefHandle(do80BitFloatDerefHandle_language__, addressValue_)) {
                        return do80BitFloatDerefHandle(addressValue_, do80BitFloatDerefHandle_getReceiver_, do80BitFloatDerefHandle_language__, do80BitFloatDerefHandle_load_);
                    }
                }
            }
            if (((state & 0b1100)) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */
                    && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b0100)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    {
                        Foreign0Data s3_ = foreign0_cache;
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue_.getObject())) ) {
                                return doForeign(addressValue_, s3_.nativeRead_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                }
                if ((state & 0b1000)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary(state, addressValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary(int state, LLVMManagedPointer addressValue_) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary foreign1_nativeRead__ = (LLVMManagedReadLibrary) L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, foreign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates address_ once and passes that value onward, including into
         * executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (((state & 0b11)) != 0 /* is-active do80BitFloatNative(LLVMNativePointer, LLVMLanguage) || do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVM80BitFloatDirectLoadNode) */
                    && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state & 0b1)!= 0 /* is-active do80BitFloatNative(LLVMNativePointer, LLVMLanguage) */) {
                    LLVMLanguage do80BitFloatNative_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (!LLVMNode.isAutoDerefHandle(do80BitFloatNative_language__, addressValue__)) {
                        return do80BitFloatNative(addressValue__, do80BitFloatNative_language__);
                    }
                }
                if ((state & 0b10)!= 0 /* is-active do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVM80BitFloatDirectLoadNode) */) {
                    LLVMLanguage do80BitFloatDerefHandle_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (LLVMNode.isAutoDerefHandle(do80BitFloatDerefHandle_language__, addressValue__)) {
                        return do80BitFloatDerefHandle(addressValue__, do80BitFloatDerefHandle_getReceiver_, do80BitFloatDerefHandle_language__, do80BitFloatDerefHandle_load_);
                    }
                }
            }
            if (((state & 0b1100)) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */
                    && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state & 0b0100)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    {
                        Foreign0Data s3_ = foreign0_cache;
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue__.getObject())) ) {
                                return doForeign(addressValue__, s3_.nativeRead_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                }
                if ((state & 0b1000)!= 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary1(state, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary1(int state, LLVMManagedPointer addressValue__) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary foreign1_nativeRead__ = (LLVMManagedReadLibrary) L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject());
                return doForeign(addressValue__, foreign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Chooses and records a path under the lock. The state bit is written before the unlock,
         * and the chosen path runs after it.
         */
        private LLVM80BitFloat executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    LLVMLanguage do80BitFloatNative_language__ = null;
                    if ((lLVMLanguageReference_ == null)) {
                        lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);
                    }
                    do80BitFloatNative_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if ((!LLVMNode.isAutoDerefHandle(do80BitFloatNative_language__, addressValue_))) {
                        state_ = state = state | 0b1 /* add-active do80BitFloatNative(LLVMNativePointer, LLVMLanguage) */;
                        lock.unlock();
                        hasLock = false;
                        return do80BitFloatNative(addressValue_, do80BitFloatNative_language__);
                    }
                    LLVMLanguage do80BitFloatDerefHandle_language__ = null;
                    if ((lLVMLanguageReference_ == null)) {
                        lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);
                    }
                    do80BitFloatDerefHandle_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if ((LLVMNode.isAutoDerefHandle(do80BitFloatDerefHandle_language__, addressValue_))) {
                        do80BitFloatDerefHandle_getReceiver_ = insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        // Inner load for the handle path. It is inserted together with the
                        // receiver node before bit 0b10 is set.
                        do80BitFloatDerefHandle_load_ = insert((LLVMDirectLoadNode.LLVM80BitFloatDirectLoadNode.create()));
                        state_ = state = state | 0b10 /* add-active do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVM80BitFloatDirectLoadNode) */;
                        lock.unlock();
                        hasLock = false;
                        return do80BitFloatDerefHandle(addressValue_, do80BitFloatDerefHandle_getReceiver_, do80BitFloatDerefHandle_language__, do80BitFloatDerefHandle_load_);
                    }
                }
                // Only values that are pointers of neither kind get here.
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((exclude == 0)) {
                    int count3_ = 0;
                    Foreign0Data s3_ = foreign0_cache;
                    if ((state & 0b0100) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue_.getObject())) ) {
                                break;
                            }
                            s3_ = s3_.next_;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        // The cache grows to at most three entries. A fourth object that no entry
                        // accepts falls through to the uncached block.
                        if (count3_ < (3)) {
                            s3_ = insert(new Foreign0Data(foreign0_cache));
                            s3_.nativeRead_ = (s3_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject()))));
                            foreign0_cache = s3_;
                            state_ = state = state | 0b0100 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, s3_.nativeRead_);
                    }
                }
                {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = null;
                    final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // Uncached switch: bit 0b0100 gives way to 0b1000, the list is dropped and
                        // exclude_ keeps it from coming back.
                        foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                        exclude_ = exclude = exclude | 0b1 /* add-excluded doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        foreign0_cache = null;
                        state = state & 0xfffffffb /* remove doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        state_ = state = state | 0b1000 /* add doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, foreign1_nativeRead__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            } finally {
                // Releases the lock only on paths that never reached a return.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The same cost rule applies: one active bit and at most one cache entry means
         * MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                Foreign0Data s3_ = foreign0_cache;
                if ((s3_ == null || s3_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMDirectLoadNode.LLVM80BitFloatDirectLoadNode create(LLVMExpressionNode address) {
            return new LLVM80BitFloatDirectLoadNodeGen(address);
        }

        /**
         * Cache entry for the float node, with the same shape and child adoption as the integer
         * node's entry.
         */
        @GeneratedBy(LLVMDirectLoadNode.LLVM80BitFloatDirectLoadNode.class)
        private static final class Foreign0Data extends Node {
            @Node.Child
            Foreign0Data next_;
            @Node.Child
            LLVMManagedReadLibrary nativeRead_;

            Foreign0Data(Foreign0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Pointer load that uses the same four state bits. Its handle path reads through a single
     * dispatched library child instead of a nested load node, and it also offers a shared uncached
     * instance.
     */
    @GeneratedBy(LLVMDirectLoadNode.LLVMPointerDirectLoadNode.class)
    public static final class LLVMPointerDirectLoadNodeGen extends LLVMDirectLoadNode.LLVMPointerDirectLoadNode {
        /**
         * The single instance returned by getUncached, built when the class initializes.
         */
        private static final Uncached UNCACHED = new Uncached();
        private LLVMSourceLocation sourceLocation;
        private boolean statement;
        @Node.Child
        private LLVMExpressionNode address_;
        @CompilerDirectives.CompilationFinal
        private volatile int state_;
        @CompilerDirectives.CompilationFinal
        private volatile int exclude_;
        @CompilerDirectives.CompilationFinal
        private TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;
        @Node.Child
        private LLVMDerefHandleGetReceiverNode derefHandle_getReceiver_;
        /**
         * Created by createDispatched(3), so one library serves every handle receiver and
         * dispatches per receiver itself, up to that limit, rather than being bound to one object.
         */
        @Node.Child
        private LLVMManagedReadLibrary derefHandle_nativeRead_;
        /**
         * List of up to three libraries, each created for one managed object, used by the
         * indirected foreign path.
         */
        @Node.Child
        private IndirectedForeign0Data indirectedForeign0_cache;

        private LLVMPointerDirectLoadNodeGen(LLVMExpressionNode address) {
            address_ = address;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        /**
         * Plain native pointers go to doNativePointer and handles go to doDerefHandle. Managed
         * pointers go to doIndirectedForeign through cached or uncached libraries. An unmatched
         * value re-specializes.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTarget(Object addressValue) {
            int state = state_;
            if (((state & 0b11)) != 0 /* is-active doNativePointer(LLVMNativePointer, LLVMLanguage) || doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMManagedReadLibrary) */
                    && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b1)!= 0 /* is-active doNativePointer(LLVMNativePointer, LLVMLanguage) */) {
                    LLVMLanguage nativePointer_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (!LLVMNode.isAutoDerefHandle(nativePointer_language__, addressValue_)) {
                        return doNativePointer(addressValue_, nativePointer_language__);
                    }
                }
                if ((state & 0b10)!= 0 /* is-active doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMManagedReadLibrary) */) {
                    LLVMLanguage derefHandle_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (LLVMNode.isAutoDerefHandle(derefHandle_language__, addressValue_)) {
                        return doDerefHandle(addressValue_, derefHandle_getReceiver_, derefHandle_language__, derefHandle_nativeRead_);
                    }
                }
            }
            if (((state & 0b1100)) != 0 /* is-active doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */
                    && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b0100)!= 0 /* is-active doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    {
                        IndirectedForeign0Data s3_ = indirectedForeign0_cache;
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue_.getObject())) ) {
                                return doIndirectedForeign(addressValue_, s3_.nativeRead_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                }
                if ((state & 0b1000)!= 0 /* is-active doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return indirectedForeign1Boundary(state, addressValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Boundary for the uncached managed path, so the per-call lookup never enters compiled
         * code.
         */
        @CompilerDirectives.TruffleBoundary
        private Object indirectedForeign1Boundary(int state, LLVMManagedPointer addressValue_) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary indirectedForeign1_nativeRead__ = (LLVMManagedReadLibrary) L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
                return doIndirectedForeign(addressValue_, indirectedForeign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates address_ once and uses that value for every check and for re-specialization.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (((state & 0b11)) != 0 /* is-active doNativePointer(LLVMNativePointer, LLVMLanguage) || doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMManagedReadLibrary) */
                    && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state & 0b1)!= 0 /* is-active doNativePointer(LLVMNativePointer, LLVMLanguage) */) {
                    LLVMLanguage nativePointer_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (!LLVMNode.isAutoDerefHandle(nativePointer_language__, addressValue__)) {
                        return doNativePointer(addressValue__, nativePointer_language__);
                    }
                }
                if ((state & 0b10)!= 0 /* is-active doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMManagedReadLibrary) */) {
                    LLVMLanguage derefHandle_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if (LLVMNode.isAutoDerefHandle(derefHandle_language__, addressValue__)) {
                        return doDerefHandle(addressValue__, derefHandle_getReceiver_, derefHandle_language__, derefHandle_nativeRead_);
                    }
                }
            }
            if (((state & 0b1100)) != 0 /* is-active doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */
                    && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state & 0b0100)!= 0 /* is-active doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    {
                        IndirectedForeign0Data s3_ = indirectedForeign0_cache;
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue__.getObject())) ) {
                                return doIndirectedForeign(addressValue__, s3_.nativeRead_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                }
                if ((state & 0b1000)!= 0 /* is-active doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return indirectedForeign1Boundary0(state, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private Object indirectedForeign1Boundary0(int state, LLVMManagedPointer addressValue__) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary indirectedForeign1_nativeRead__ = (LLVMManagedReadLibrary) L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject());
                return doIndirectedForeign(addressValue__, indirectedForeign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Under the lock, records the path that fits this address and runs it after unlocking.
         * Native pointers are decided first, then managed ones, and anything else throws.
         */
        private LLVMPointer executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    LLVMLanguage nativePointer_language__ = null;
                    if ((lLVMLanguageReference_ == null)) {
                        lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);
                    }
                    nativePointer_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if ((!LLVMNode.isAutoDerefHandle(nativePointer_language__, addressValue_))) {
                        state_ = state = state | 0b1 /* add-active doNativePointer(LLVMNativePointer, LLVMLanguage) */;
                        lock.unlock();
                        hasLock = false;
                        return doNativePointer(addressValue_, nativePointer_language__);
                    }
                    LLVMLanguage derefHandle_language__ = null;
                    if ((lLVMLanguageReference_ == null)) {
                        lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);
                    }
                    derefHandle_language__ = (LLVMLanguage) lLVMLanguageReference_.get();
                    if ((LLVMNode.isAutoDerefHandle(derefHandle_language__, addressValue_))) {
                        derefHandle_getReceiver_ = insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        // Unlike the per-object managed cache, this one dispatched library is
                        // shared by all handle addresses this node meets.
                        derefHandle_nativeRead_ = insert((L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3)));
                        state_ = state = state | 0b10 /* add-active doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLanguage, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doDerefHandle(addressValue_, derefHandle_getReceiver_, derefHandle_language__, derefHandle_nativeRead_);
                    }
                }
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((exclude == 0)) {
                    int count3_ = 0;
                    IndirectedForeign0Data s3_ = indirectedForeign0_cache;
                    if ((state & 0b0100) != 0 /* is-active doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s3_ != null) {
                            if ((s3_.nativeRead_.accepts(addressValue_.getObject())) ) {
                                break;
                            }
                            s3_ = s3_.next_;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        // For example, three non-accepting entries leave count3_ at 3, so no entry
                        // is added and the node moves to uncached reads.
                        if (count3_ < (3)) {
                            s3_ = insert(new IndirectedForeign0Data(indirectedForeign0_cache));
                            s3_.nativeRead_ = (s3_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject()))));
                            indirectedForeign0_cache = s3_;
                            state_ = state = state | 0b0100 /* add-active doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doIndirectedForeign(addressValue_, s3_.nativeRead_);
                    }
                }
                {
                    LLVMManagedReadLibrary indirectedForeign1_nativeRead__ = null;
                    final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The uncached library is fetched, and only then are the exclude bit, the
                        // dropped cache and the bit change from 0b0100 to 0b1000 written.
                        indirectedForeign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                        exclude_ = exclude = exclude | 0b1 /* add-excluded doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        indirectedForeign0_cache = null;
                        state = state & 0xfffffffb /* remove doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        state_ = state = state | 0b1000 /* add doIndirectedForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doIndirectedForeign(addressValue_, indirectedForeign1_nativeRead__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            } finally {
                // Unlocks only if no branch released the lock before returning.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A single active bit with at most one cache entry is MONOMORPHIC; otherwise POLYMORPHIC,
         * or UNINITIALIZED for state 0.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                IndirectedForeign0Data s3_ = indirectedForeign0_cache;
                if ((s3_ == null || s3_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMDirectLoadNode.LLVMPointerDirectLoadNode create(LLVMExpressionNode address) {
            return new LLVMPointerDirectLoadNodeGen(address);
        }

        /**
         * Returns the shared uncached node for callers that have no node tree. It must be driven
         * through executeWithTarget.
         */
        public static LLVMDirectLoadNode.LLVMPointerDirectLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry for the pointer node, linking to older entries and adopting one library.
         */
        @GeneratedBy(LLVMDirectLoadNode.LLVMPointerDirectLoadNode.class)
        private static final class IndirectedForeign0Data extends Node {
            @Node.Child
            IndirectedForeign0Data next_;
            @Node.Child
            LLVMManagedReadLibrary nativeRead_;

            IndirectedForeign0Data(IndirectedForeign0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Uncached variant that chooses a path on every call with no state and no cache, fetching
         * uncached receiver nodes and libraries each time.
         */
        @GeneratedBy(LLVMDirectLoadNode.LLVMPointerDirectLoadNode.class)
        private static final class Uncached extends LLVMDirectLoadNode.LLVMPointerDirectLoadNode {
            /**
             * Looked up once when the instance is built, then read with get() on every call.
             */
            private final TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);

            /**
             * This variant keeps no source location or statement flag, so all four accessors
             * throw.
             */
            @Override
            public LLVMSourceLocation getSourceLocation() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setSourceLocation(LLVMSourceLocation sourceLocation) {
                throw new UnsupportedOperationException();
            }

            @Override
            protected boolean isStatement() {
                throw new UnsupportedOperationException();
            }

            @Override
            protected void setStatement(boolean statementTag) {
                throw new UnsupportedOperationException();
            }

            /**
             * The whole method is one boundary. Its guard order matches the cached node, and the
             * two isAutoDerefHandle checks are complementary, so every native pointer returns from
             * this block.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithTarget(Object addressValue) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((!LLVMNode.isAutoDerefHandle(this.lLVMLanguageReference_.get(), addressValue_))) {
                        return doNativePointer(addressValue_, this.lLVMLanguageReference_.get());
                    }
                    if ((LLVMNode.isAutoDerefHandle(this.lLVMLanguageReference_.get(), addressValue_))) {
                        // getUncached() with no receiver yields a library usable for any receiver,
                        // whereas the managed case below asks for one that fits the specific
                        // object.
                        return doDerefHandle(addressValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), this.lLVMLanguageReference_.get(), (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached()));
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    return doIndirectedForeign(addressValue_, (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject())));
                }
                // null stands where the child would be listed, because this node has no address
                // child.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, addressValue);
            }

            /**
             * This method needs the address child, which this variant does not have.
             */
            @Override
            public Object executeGeneric(VirtualFrame frameValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returning false means the shared instance is never adopted into a node tree.
             */
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Struct load with a single path that accepts any pointer kind. It has no lock, cache or
     * language reference, and its state_ is not volatile.
     */
    @GeneratedBy(LLVMDirectLoadNode.LLVMStructDirectLoadNode.class)
    public static final class LLVMStructDirectLoadNodeGen extends LLVMDirectLoadNode.LLVMStructDirectLoadNode {
        private LLVMSourceLocation sourceLocation;
        private boolean statement;
        @Node.Child
        private LLVMExpressionNode address_;
        /**
         * Only bit 0b1 is used; it is set on the first pointer seen.
         */
        @CompilerDirectives.CompilationFinal
        private int state_;

        private LLVMStructDirectLoadNodeGen(LLVMExpressionNode address) {
            address_ = address;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        /**
         * When the bit is set and the value is any pointer, calls doPointer; otherwise
         * re-specializes.
         */
        @Override
        public Object executeWithTarget(Object addressValue) {
            int state = state_;
            if ((state != 0)
                    && LLVMTypes.isPointer(addressValue)) {
                LLVMPointer addressValue_ = LLVMTypes.asPointer(addressValue);
                return doPointer(addressValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Evaluates the address child once and hands the value to executeAndSpecialize if the fast
         * check fails.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if ((state != 0)
                    && LLVMTypes.isPointer(addressValue_)) {
                LLVMPointer addressValue__ = LLVMTypes.asPointer(addressValue_);
                return doPointer(addressValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Sets the single bit without taking a lock, then runs doPointer. A value that is not a
         * pointer throws, naming the address child.
         */
        private LLVMPointer executeAndSpecialize(Object addressValue) {
            int state = state_;
            if ((LLVMTypes.isPointer(addressValue))) {
                LLVMPointer addressValue_ = LLVMTypes.asPointer(addressValue);
                state_ = state = state | 0b1 /* add doPointer(LLVMPointer) */;
                return doPointer(addressValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
        }

        /**
         * Only two outcomes are possible: UNINITIALIZED before the first pointer and MONOMORPHIC
         * after it.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Returns a node whose first execution sets its single state bit.
         */
        public static LLVMDirectLoadNode.LLVMStructDirectLoadNode create(LLVMExpressionNode address) {
            return new LLVMStructDirectLoadNodeGen(address);
        }
    }
}
