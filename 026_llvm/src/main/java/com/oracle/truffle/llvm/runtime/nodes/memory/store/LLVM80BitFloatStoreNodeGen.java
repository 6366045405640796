/*
 * Stores an LLVM80BitFloat value to an address. It picks one of three write routes, recorded as
 * bits in a state word: a direct native write; a route for native pointers that isAutoDerefHandle
 * flags, which hands a receiver-resolving child and a recursive store child to doOpDerefHandle;
 * and a managed write through LLVMManagedWriteLibrary. The nested offset node does the same for a
 * base pointer plus a long offset, caching up to three per-receiver libraries before it falls back
 * to one uncached library. Every execute method first tries the routes already active, without
 * locking; on a miss it deoptimizes and calls executeAndSpecialize, which adds a route under the
 * node lock and runs it. prepareForAOT pre-activates routes, and the first interpreted call after
 * that clears them and specializes again from real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Store node for a pointer address and an 80-bit float. Bit 0 of state_ marks routes pre-activated
 * by prepareForAOT, and bits 1 to 3 mark doOp, doOpDerefHandle and doForeign. The three execute
 * entry points share one dispatch order: native non-handle, native handle, then managed.
 */
@GeneratedBy(LLVM80BitFloatStoreNode.class)
@SuppressWarnings("unused")
public final class LLVM80BitFloatStoreNodeGen extends LLVM80BitFloatStoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once per class and shared by every instance; it creates the dispatched library that
     * doForeign uses.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Evaluated only by execute(VirtualFrame); the executeWithTarget overloads receive both values
     * directly.
     */
    @Child private LLVMExpressionNode addressNode_;
    /**
     * Evaluated after addressNode_ in execute(VirtualFrame), so the address is always computed
     * first.
     */
    @Child private LLVMExpressionNode valueNode_;

    /**
     * Bit set of active routes: 0b1 means set by prepareForAOT, 0b10 doOp, 0b100 doOpDerefHandle,
     * 0b1000 doForeign. Bits are only added, under the lock, except when resetAOT_ clears them
     * all. It is compilation-final, so compiled code treats the value it read as a constant and
     * must be invalidated before the value changes.
     */
    @CompilationFinal private volatile int state_;

    /**
     * Set only when doOpDerefHandle is activated or pre-activated; until then it is null and is
     * read only behind the 0b100 check.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
    /**
     * A store node made with createRecursive, installed next to derefHandleReceiver and guarded by
     * the same 0b100 bit.
     */
    @Child private LLVM80BitFloatStoreNode derefHandleStore;
    /**
     * Dispatched managed-write library with a limit of 3, created when doForeign is first
     * activated.
     */
    @Child private LLVMManagedWriteLibrary foreignWrite;

    /**
     * Leaves isRecursive at the value the no-argument superclass constructor gives it; this is the
     * constructor the two-argument create uses.
     */
    private LLVM80BitFloatStoreNodeGen(LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        this.addressNode_ = addressNode;
        this.valueNode_ = valueNode;
    }

    /**
     * Passes isRecursive to the superclass, which stores it; a recursive node never activates
     * doOpDerefHandle in executeAndSpecialize, and its prepareForAOT skips that route.
     */
    private LLVM80BitFloatStoreNodeGen(boolean isRecursive, LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        super(isRecursive);
        this.addressNode_ = addressNode;
        this.valueNode_ = valueNode;
    }

    /**
     * Takes the address and the value as plain objects, so it checks the value's type as well as
     * the address's before using any active route.
     */
    @Override
    public void executeWithTarget(Object addressValue, Object valueValue) {
        int state = state_;
        // In the interpreter, a set bit 0 means the routes came from prepareForAOT rather than
        // from real values, so the call goes straight to re-specialization, which clears them
        // first.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active specialized */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        } else if ((state & 0b1110) != 0 /* is-active valueValue == LLVM80BitFloat */ && valueValue instanceof LLVM80BitFloat) {
            LLVM80BitFloat valueValue_ = (LLVM80BitFloat) valueValue;
            if ((state & 0b0110) != 0 /* is-active addressValue == LLVMNativePointer */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // A native pointer uses doOp only while it is not a deref handle; a handle pointer
                // moves on to the 0b100 branch.
                if ((state & 0b0010) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValue_)) {
                    doOp(addressValue_, valueValue_);
                    return;
                } else if ((state & 0b0100) != 0 /* is-active doOpDerefHandle */) {
                    // Holds because executeAndSpecialize and prepareForAOT never set bit 0b100 on
                    // a recursive node.
                    assert !isRecursive;
                    // If doOp is inactive and this native pointer is not a handle, control skips
                    // both native routes and reaches the managed check, then deoptimizes.
                    if (isAutoDerefHandle(addressValue_)) {
                        doOpDerefHandle(addressValue_, valueValue_, derefHandleReceiver, derefHandleStore);
                        return;
                    }
                }
            }
            // Runs after the native checks, so a value that is neither a native pointer nor a
            // managed pointer falls through to specialization.
            if ((state & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVM80BitFloat, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                LLVMManagedWriteLibrary foreignWrite_ = foreignWrite;
                doForeign(addressValue_, valueValue_, foreignWrite_);
                return;
            }
        }
        // Discards compiled code built on the current state_ before executeAndSpecialize changes
        // it. Otherwise that code would keep dispatching with a stale constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Same dispatch as the Object overload, but the value is statically an LLVM80BitFloat, so only
     * its bits in state_ are tested, not its type.
     */
    @Override
    public void executeWithTarget(LLVMPointer addressValue, LLVM80BitFloat valueValue) {
        int state = state_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active specialized */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        } else if ((state & 0b1110) != 0 /* is-active valueValue == LLVM80BitFloat */) {
            LLVM80BitFloat valueValue_;
            valueValue_ = valueValue;
            if ((state & 0b0110) != 0 /* is-active addressValue == LLVMNativePointer */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b0010) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValue_)) {
                    doOp(addressValue_, valueValue_);
                    return;
                } else if ((state & 0b0100) != 0 /* is-active doOpDerefHandle */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        doOpDerefHandle(addressValue_, valueValue_, derefHandleReceiver, derefHandleStore);
                        return;
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVM80BitFloat, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                LLVMManagedWriteLibrary foreignWrite_ = foreignWrite;
                doForeign(addressValue_, valueValue_, foreignWrite_);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Evaluates both child expressions before looking at state_, so each child runs exactly once
     * per call, even when the call ends in specialization.
     */
    @Override
    public void execute(VirtualFrame frame) {
        int state = state_;
        Object addressValue = this.addressNode_.executeGeneric(frame);
        Object valueValue = this.valueNode_.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active specialized */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        } else if ((state & 0b1110) != 0 /* is-active valueValue == LLVM80BitFloat */ && valueValue instanceof LLVM80BitFloat) {
            LLVM80BitFloat valueValue_ = (LLVM80BitFloat) valueValue;
            if ((state & 0b0110) != 0 /* is-active addressValue == LLVMNativePointer */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b0010) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValue_)) {
                    doOp(addressValue_, valueValue_);
                    return;
                } else if ((state & 0b0100) != 0 /* is-active doOpDerefHandle */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        doOpDerefHandle(addressValue_, valueValue_, derefHandleReceiver, derefHandleStore);
                        return;
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVM80BitFloat, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                LLVMManagedWriteLibrary foreignWrite_ = foreignWrite;
                doForeign(addressValue_, valueValue_, foreignWrite_);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Under the node lock, picks the first route whose guard matches, installs its children, sets
     * its bit and runs it. Inputs that match no route raise UnsupportedSpecializationException
     * naming both child nodes. The lock is released before the route runs, so the store itself
     * never holds it.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        Lock lock = getLock();
        // Tracks whether the finally block still owns the lock; each route clears it right after
        // unlocking, so the lock is never released twice.
        boolean hasLock = true;
        lock.lock();
        try {
            // Clears the pre-activated AOT state, so only routes that real values justify stay
            // active.
            if ((state_ & 0b1) != 0 /* is-active specialized */) {
                resetAOT_();
            }
            int state = state_;
            if (valueValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat valueValue_ = (LLVM80BitFloat) valueValue;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!(isAutoDerefHandle(addressValue_))) {
                        // Publishes the new bit before releasing the lock; other threads then
                        // reach doOp from the fast path without locking.
                        this.state_ = state = state | 0b10 /* add-active doOp */;
                        lock.unlock();
                        hasLock = false;
                        doOp(addressValue_, valueValue_);
                        return;
                    } else if (!(isRecursive) && isAutoDerefHandle(addressValue_)) {
                        // Both children are inserted before the 0b100 bit is published, so the
                        // fast path never reads them as null once the bit is visible.
                        this.derefHandleReceiver = super.insert((LLVMDerefHandleGetReceiverNode) (LLVMDerefHandleGetReceiverNodeGen.create()));
                        this.derefHandleStore = super.insert((LLVM80BitFloatStoreNode) (LLVM80BitFloatStoreNode.createRecursive()));
                        this.state_ = state = state | 0b100 /* add-active doOpDerefHandle */;
                        lock.unlock();
                        hasLock = false;
                        doOpDerefHandle(addressValue_, valueValue_, this.derefHandleReceiver, this.derefHandleStore);
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    // Created on each activation and adopted through insert; 3 is the dispatch
                    // limit of the library.
                    this.foreignWrite = super.insert((LLVMManagedWriteLibrary) (MANAGED_WRITE_LIBRARY.createDispatched(3)));
                    this.state_ = state = state | 0b1000 /* add-active doForeign(LLVMManagedPointer, LLVM80BitFloat, LLVMManagedWriteLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    LLVMManagedWriteLibrary foreignWrite__ = this.foreignWrite;
                    doForeign(addressValue_, valueValue_, foreignWrite__);
                    return;
                }
            }
            // Reached when the value is not an LLVM80BitFloat, or when the address matches no
            // route, for example a handle pointer on a recursive node that is also not managed.
            throw new UnsupportedSpecializationException(this, new Node[] {this.addressNode_, this.valueNode_}, addressValue, valueValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Counts only bits 1 to 3. For state 0b0110, 0b0110 & 0b0101 = 0b0100, which is non-zero, so
     * the node reports POLYMORPHIC; for 0b0010, 0b0010 & 0b0001 = 0, so it reports MONOMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1110) == 0 /* is-not-active valueValue == LLVM80BitFloat */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active valueValue == LLVM80BitFloat */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Activates doOp, plus doOpDerefHandle with its children when the node is not recursive, and
     * sets bit 0 so the first interpreted run clears them. A non-recursive node ends at 0b0111 and
     * a recursive one at 0b0011; doForeign is never pre-activated. The method returns at once if
     * bit 0 is already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared while the caller holds its lock, the same lock
        // executeAndSpecialize takes.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0 /* is-active specialized */) {
            return;
        }
        if (!(isRecursive)) {
            this.derefHandleReceiver = super.insert((LLVMDerefHandleGetReceiverNode) (LLVMDerefHandleGetReceiverNodeGen.create()));
            this.derefHandleStore = super.insert((LLVM80BitFloatStoreNode) (LLVM80BitFloatStoreNode.createRecursive()));
            // Checks that preparing the child does not lead back into a node of the same kind more
            // than once.
            assert NodeUtil.assertRecursion(derefHandleReceiver, 1);
            ((GenerateAOT.Provider)(derefHandleReceiver)).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(derefHandleStore, 1);
            ((GenerateAOT.Provider)(derefHandleStore)).prepareForAOT(language, root);
            state = state | 0b100;
        }
        state = state | 0b11 /* add-active specialized and doOp */;
        this.state_ = state;
    }

    /**
     * Does nothing unless bit 0 is set. Otherwise it zeroes every bit, leaving the installed
     * children in place for executeAndSpecialize to replace if needed.
     */
    private void resetAOT_() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-not-active specialized */) {
            return;
        }
        this.state_ = state = 0;
    }

    /**
     * Builds a non-recursive store whose address and value come from the given expression nodes.
     */
    public static LLVM80BitFloatStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVM80BitFloatStoreNodeGen(address, value);
    }

    /**
     * Lets the caller choose isRecursive; true disables the deref-handle route for this node.
     */
    public static LLVM80BitFloatStoreNode create(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVM80BitFloatStoreNodeGen(isRecursive, address, value);
    }

    /**
     * Offset store: writes an LLVM80BitFloat at a base pointer plus a long offset. State bits: 0b1
     * pre-activated by prepareForAOT, 0b10 doOp, 0b100 doOpDerefHandle, 0b1000 doOpManaged with
     * cached libraries, 0b10000 doOpManaged with an uncached library.
     */
    @GeneratedBy(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.class)
    @SuppressWarnings("unused")
    public static final class LLVM80BitFloatOffsetStoreNodeGen extends LLVM80BitFloatOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * One shared instance that specializes nothing, returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Not evaluated by any execute method here; the frame variant evaluates only valueNode_,
         * and targetNode_ and offsetNode_ appear only in the exception's node list.
         */
        @Child private LLVMExpressionNode targetNode_;
        @Child private LLVMExpressionNode offsetNode_;
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Route bits as listed for the class; bits 3 and 4 are never both set, because turning on
         * bit 4 clears bit 3.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 set means the cached managed route is permanently replaced by the uncached one, so
         * executeAndSpecialize no longer grows managedCache.
         */
        @CompilationFinal private volatile int exclude_;

        @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
        /**
         * Dispatched write library for the deref-handle route with a limit of 3; resetAOT_ sets it
         * to null.
         */
        @Child private LLVMManagedWriteLibrary derefHandleWrite;
        /**
         * Head of a singly linked list, newest entry first, of at most 3 entries. Each entry holds
         * a library created for one receiver object; an entry is used when its library accepts the
         * current receiver.
         */
        @Child private OpManaged0Data managedCache;

        private LLVM80BitFloatOffsetStoreNodeGen(LLVMExpressionNode targetNode, LLVMExpressionNode offsetNode, LLVMExpressionNode valueNode) {
            this.targetNode_ = targetNode;
            this.offsetNode_ = offsetNode;
            this.valueNode_ = valueNode;
        }

        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active specialized */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            } else if ((state & 0b11110) != 0 /* is-active valueValue == LLVM80BitFloat */ && valueValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat valueValue_ = (LLVM80BitFloat) valueValue;
                if ((state & 0b00110) != 0 /* is-active targetValue == LLVMNativePointer */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    // Native non-handle pointers go to doOp; handle pointers go to doOpDerefHandle
                    // only while its bit is set.
                    if ((state & 0b00010) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue_);
                        return;
                    } else if ((state & 0b00100) != 0 /* is-active doOpDerefHandle */ && isAutoDerefHandle(targetValue_)) {
                        doOpDerefHandle(targetValue_, offsetValue, valueValue_, derefHandleReceiver, derefHandleWrite);
                        return;
                    }
                }
                // Managed pointers first try the cached libraries, then the uncached route; if
                // neither matches, the call deoptimizes.
                if ((state & 0b11000) != 0 /* is-active targetValue == LLVMManagedPointer */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b01000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM80BitFloat, LLVMManagedWriteLibrary) */) {
                        OpManaged0Data s2_ = managedCache;
                        while (s2_ != null) {
                            // Each entry is tested against the pointer's receiver object; the
                            // first library that accepts it performs the write.
                            if (s2_.nativeWrite.accepts(targetValue_.getObject())) {
                                doOpManaged(targetValue_, offsetValue, valueValue_, s2_.nativeWrite);
                                return;
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    // Active only after the cache overflowed, in which case managedCache is null
                    // and the loop above does nothing.
                    if ((state & 0b10000) != 0 /* is-active doOpManaged with uncached library */) {
                        managedBoundary(state, targetValue_, offsetValue, valueValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Kept out of compiled code so the uncached library lookup and call run in the
         * interpreter. This node is set as the current encapsulating node during the call and the
         * previous one is restored in finally, even if the write throws.
         */
        @CompilerDirectives.TruffleBoundary
        private void managedBoundary(int state, LLVMManagedPointer targetValue_, long offsetValue, LLVM80BitFloat valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                // Looks up the uncached library for this receiver on every call; nothing from the
                // lookup is kept on the node.
                LLVMManagedWriteLibrary uncachedWrite = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject());
                doOpManaged(targetValue_, offsetValue, valueValue_, uncachedWrite);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same dispatch as executeWithTargetGeneric with the value already typed, so the value's
         * type is not checked again.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, LLVM80BitFloat valueValue) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active specialized */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            } else if ((state & 0b11110) != 0 /* is-active valueValue == LLVM80BitFloat */) {
                LLVM80BitFloat valueValue_;
                valueValue_ = valueValue;
                if ((state & 0b00110) != 0 /* is-active targetValue == LLVMNativePointer */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 0b00010) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue_);
                        return;
                    } else if ((state & 0b00100) != 0 /* is-active doOpDerefHandle */ && isAutoDerefHandle(targetValue_)) {
                        doOpDerefHandle(targetValue_, offsetValue, valueValue_, derefHandleReceiver, derefHandleWrite);
                        return;
                    }
                }
                if ((state & 0b11000) != 0 /* is-active targetValue == LLVMManagedPointer */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b01000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM80BitFloat, LLVMManagedWriteLibrary) */) {
                        OpManaged0Data s2_ = managedCache;
                        while (s2_ != null) {
                            if (s2_.nativeWrite.accepts(targetValue_.getObject())) {
                                doOpManaged(targetValue_, offsetValue, valueValue_, s2_.nativeWrite);
                                return;
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active doOpManaged with uncached library */) {
                        managedBoundary0(state, targetValue_, offsetValue, valueValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Same body as managedBoundary, used by the typed overload so that each execute method has
         * its own boundary method.
         */
        @CompilerDirectives.TruffleBoundary
        private void managedBoundary0(int state, LLVMManagedPointer targetValue_, long offsetValue, LLVM80BitFloat valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncachedWrite = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject());
                doOpManaged(targetValue_, offsetValue, valueValue_, uncachedWrite);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates only valueNode_; the caller supplies the target pointer and offset, then
         * dispatch continues as in the other overloads.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frame, LLVMPointer targetValue, long offsetValue) {
            int state = state_;
            Object valueValue = this.valueNode_.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active specialized */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            } else if ((state & 0b11110) != 0 /* is-active valueValue == LLVM80BitFloat */ && valueValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat valueValue_ = (LLVM80BitFloat) valueValue;
                if ((state & 0b00110) != 0 /* is-active targetValue == LLVMNativePointer */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 0b00010) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue_);
                        return;
                    } else if ((state & 0b00100) != 0 /* is-active doOpDerefHandle */ && isAutoDerefHandle(targetValue_)) {
                        doOpDerefHandle(targetValue_, offsetValue, valueValue_, derefHandleReceiver, derefHandleWrite);
                        return;
                    }
                }
                if ((state & 0b11000) != 0 /* is-active targetValue == LLVMManagedPointer */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b01000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM80BitFloat, LLVMManagedWriteLibrary) */) {
                        OpManaged0Data s2_ = managedCache;
                        while (s2_ != null) {
                            if (s2_.nativeWrite.accepts(targetValue_.getObject())) {
                                doOpManaged(targetValue_, offsetValue, valueValue_, s2_.nativeWrite);
                                return;
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active doOpManaged with uncached library */) {
                        managedBoundary1(state, targetValue_, offsetValue, valueValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Boundary twin of managedBoundary for the frame-based execute method.
         */
        @CompilerDirectives.TruffleBoundary
        private void managedBoundary1(int state, LLVMManagedPointer targetValue_, long offsetValue, LLVM80BitFloat valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncachedWrite = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject());
                doOpManaged(targetValue_, offsetValue, valueValue_, uncachedWrite);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Under the lock, checks that the offset is a boxed Long and the value an LLVM80BitFloat,
         * then picks doOp, doOpDerefHandle, a cached managed library or the uncached one. Any
         * other input raises UnsupportedSpecializationException naming all three child nodes.
         * Every route unlocks before doing the write.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Drops the state set by prepareForAOT, including exclude_ and derefHandleWrite,
                // before specializing from the actual arguments.
                if ((state_ & 0b1) != 0 /* is-active specialized */) {
                    resetAOT_();
                }
                int state = state_;
                int exclude = exclude_;
                // The offset arrives boxed because this method takes plain objects; the long is
                // unboxed once here for every route.
                if (offsetValue instanceof Long) {
                    long offsetValue_ = (long) offsetValue;
                    if (valueValue instanceof LLVM80BitFloat) {
                        LLVM80BitFloat valueValue_ = (LLVM80BitFloat) valueValue;
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if (!(isAutoDerefHandle(targetValue_))) {
                                this.state_ = state = state | 0b10 /* add-active doOp */;
                                lock.unlock();
                                hasLock = false;
                                doOp(targetValue_, offsetValue_, valueValue_);
                                return;
                            } else if (isAutoDerefHandle(targetValue_)) {
                                this.derefHandleReceiver = super.insert((LLVMDerefHandleGetReceiverNode) (LLVMDerefHandleGetReceiverNodeGen.create()));
                                this.derefHandleWrite = super.insert((LLVMManagedWriteLibrary) (MANAGED_WRITE_LIBRARY.createDispatched(3)));
                                this.state_ = state = state | 0b100 /* add-active doOpDerefHandle */;
                                lock.unlock();
                                hasLock = false;
                                doOpDerefHandle(targetValue_, offsetValue_, valueValue_, this.derefHandleReceiver, this.derefHandleWrite);
                                return;
                            }
                        }
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            // Once exclude bit 0 is set, the cache is skipped and every new
                            // managed receiver takes the uncached path below.
                            if ((exclude & 0b1) == 0 /* is-not-excluded doOpManaged with uncached library */) {
                                int count0_ = 0;
                                OpManaged0Data s2_ = managedCache;
                                // Counts entries while searching; when no entry accepts the
                                // receiver, count0_ ends equal to the list length.
                                if ((state & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM80BitFloat, LLVMManagedWriteLibrary) */) {
                                    while (s2_ != null) {
                                        if (s2_.nativeWrite.accepts(targetValue_.getObject())) {
                                            break;
                                        }
                                        s2_ = s2_.next_;
                                        count0_++;
                                    }
                                }
                                if (s2_ == null) {
                                    int count_ = count0_;
                                    // Caps the cache at 3 entries. With three entries and a fourth
                                    // receiver that none accepts, s2_ stays null and control goes
                                    // to the uncached route.
                                    if (count_ < 3) {
                                        // The new entry is linked in front of the current head and
                                        // adopted by this node, so earlier entries remain
                                        // reachable through next_.
                                        s2_ = super.insert(new OpManaged0Data(managedCache));
                                        s2_.nativeWrite = s2_.insertAccessor((LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY.create(targetValue_.getObject()));
                                        // Makes the entry's fields visible before it is published
                                        // as managedCache, so a thread reading the list without
                                        // the lock never sees an entry whose library is unset.
                                        MemoryFence.storeStore();
                                        managedCache = s2_;
                                        this.state_ = state = state | 0b1000 /* add-active doOpManaged(LLVMManagedPointer, long, LLVM80BitFloat, LLVMManagedWriteLibrary) */;
                                    }
                                }
                                // Either an existing entry accepted the receiver or a new one was
                                // just added; in both cases that entry's library performs the
                                // write.
                                if (s2_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    doOpManaged(targetValue_, offsetValue_, valueValue_, s2_.nativeWrite);
                                    return;
                                }
                            }
                            // Reached when the cache is full or excluded. This switches the node
                            // permanently to one uncached route for all managed receivers.
                            LLVMManagedWriteLibrary uncachedWrite = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                uncachedWrite = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject());
                                // Sets the exclusion bit, drops the whole cache and swaps bit 3
                                // for bit 4 (0xfffffff7 clears only bit 3), so fast paths stop
                                // walking a list that no longer exists.
                                this.exclude_ = exclude = exclude | 0b1 /* add-excluded doOpManaged with uncached library */;
                                this.managedCache = null;
                                state = state & 0xfffffff7 /* remove-active doOpManaged(LLVMManagedPointer, long, LLVM80BitFloat, LLVMManagedWriteLibrary) */;
                                this.state_ = state = state | 0b10000 /* add-active doOpManaged with uncached library */;
                                lock.unlock();
                                hasLock = false;
                                // Runs after the lock is released but while this node is the
                                // encapsulating node, as managedBoundary does on later calls.
                                doOpManaged(targetValue_, offsetValue_, valueValue_, uncachedWrite);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.targetNode_, this.offsetNode_, this.valueNode_}, targetValue, offsetValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED with no route bits. MONOMORPHIC when exactly one route bit is set and the
         * cache has at most one entry. Anything else, such as a single managed bit with two cached
         * entries, is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11110) == 0 /* is-not-active valueValue == LLVM80BitFloat */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0 /* is-single-active valueValue == LLVM80BitFloat */) {
                OpManaged0Data s1_ = managedCache;
                if ((s1_ == null || s1_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Always activates doOp and doOpDerefHandle with their children, plus bit 0, giving state
         * 0b111. The managed routes are left to real executions. The method returns at once if bit
         * 0 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active specialized */) {
                return;
            }
            this.derefHandleReceiver = super.insert((LLVMDerefHandleGetReceiverNode) (LLVMDerefHandleGetReceiverNodeGen.create()));
            this.derefHandleWrite = super.insert((LLVMManagedWriteLibrary) (MANAGED_WRITE_LIBRARY.createDispatched(3)));
            assert NodeUtil.assertRecursion(derefHandleReceiver, 1);
            ((GenerateAOT.Provider)(derefHandleReceiver)).prepareForAOT(language, root);
            // The write library is prepared only when it implements GenerateAOT.Provider; the
            // receiver child is always prepared.
            if (derefHandleWrite instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(derefHandleWrite, 1);
                ((GenerateAOT.Provider)(derefHandleWrite)).prepareForAOT(language, root);
            }
            state = state | 0b100 /* add-active doOpDerefHandle */;
            state = state | 0b10 /* add-active doOp */;
            state = state | 0b1 /* add-active specialized */;
            this.state_ = state;
        }

        /**
         * Does nothing unless bit 0 is set. Otherwise it clears the route bits, the exclusion bit
         * and the deref-handle write library; managedCache is not touched.
         */
        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active specialized */) {
                return;
            }
            this.state_ = state = 0;
            this.exclude_ = 0;
            this.derefHandleWrite = null;
        }

        /**
         * Builds a cached offset store with no active routes; its first execution specializes it.
         */
        public static LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode create(LLVMExpressionNode targetNode, LLVMExpressionNode offsetNode, LLVMExpressionNode valueNode) {
            return new LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen(targetNode, offsetNode, valueNode);
        }

        /**
         * Returns the shared unspecialized instance, whose execute methods each run behind a
         * TruffleBoundary.
         */
        public static LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * One cache entry for doOpManaged: a node that owns its library and links to the entry
         * added before it.
         */
        @GeneratedBy(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.class)
        private static final class OpManaged0Data extends Node {

            @Child OpManaged0Data next_;
            @Child LLVMManagedWriteLibrary nativeWrite;

            OpManaged0Data(OpManaged0Data next_) {
                this.next_ = next_;
            }

            /**
             * Reports NONE so the entries do not count toward the cost of the owning node.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Exposes insert so the library becomes a child of this entry rather than of the outer
             * node.
             */
            @SuppressWarnings("unchecked")
            public <T extends Node> T insertAccessor(T accessor) {
                return (T) super.insert(accessor);
            }
        }

        /**
         * Stateless variant that runs the same route order on every call with uncached libraries
         * and receiver nodes. It caches nothing between calls.
         */
        @GeneratedBy(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.class)
        private static final class Uncached extends LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode {

            @TruffleBoundary
            @Override
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if (valueValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat valueValue_ = (LLVM80BitFloat) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!(isAutoDerefHandle(targetValue_))) {
                            doOp(targetValue_, offsetValue, valueValue_);
                            return;
                        } else if (isAutoDerefHandle(targetValue_)) {
                            // Passes uncached receiver and write instances, so no child nodes need
                            // to exist.
                            doOpDerefHandle(targetValue_, offsetValue, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        // The uncached library is looked up for this receiver on each call.
                        doOpManaged(targetValue_, offsetValue, valueValue_, MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject()));
                        return;
                    }
                }
                // The node list holds nulls because this variant has no child nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue, offsetValue, valueValue);
            }

            @TruffleBoundary
            @Override
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, LLVM80BitFloat valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if (!(isAutoDerefHandle(targetValue_))) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    } else if (isAutoDerefHandle(targetValue_)) {
                        doOpDerefHandle(targetValue_, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    doOpManaged(targetValue_, offsetValue, valueValue, MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue, offsetValue, valueValue);
            }

            /**
             * Always fails, because this variant has no valueNode_ to evaluate; callers must pass
             * the value directly.
             */
            @Override
            public void executeWithTarget(VirtualFrame frame, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            /**
             * Reports MEGAMORPHIC because every call goes through the fully generic uncached
             * route.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returns false, so this shared instance is never adopted into a tree and has no
             * parent.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
