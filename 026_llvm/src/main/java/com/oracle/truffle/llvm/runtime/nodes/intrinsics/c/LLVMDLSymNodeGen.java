/*
 * Implements a symbol-lookup intrinsic as a self-specializing node: it evaluates a handle
 * expression and a name-pointer expression, then sends them to one of the inherited doOp overloads
 * or to doDefaultHandle. Which cases are active is kept in the volatile stateBits word, and
 * excludeBits records a case that has been replaced for good. executeGeneric tests the active bits
 * and the guards on every call, and when nothing matches it invalidates compiled code and calls
 * executeAndSpecialize. That method runs under the node lock, creates the child caches, publishes
 * them and sets the bits. The nested WrappedFunctionNodeGen follows the same scheme to turn a
 * value into an LLVMPointer, and prepareForAOT pre-activates some cases until resetAOT clears
 * them.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMDLSym.class)
public final class LLVMDLSymNodeGen extends LLVMDLSym implements GenerateAOT.Provider {

    /**
     * One factory serves every interop use here: cached InteropLibrary nodes are created per
     * library object, uncached ones are fetched for the fallback, and the nested node uses it too.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * child0 must yield a managed or native pointer (the handle); child1 must yield an
     * LLVMPointer. Any other values end in UnsupportedSpecializationException.
     */
    @Node.Child private LLVMExpressionNode child0;
    @Node.Child private LLVMExpressionNode child1;
    /**
     * Bit layout: 0 = AOT-prepared, 1 = doOp with cached InteropLibrary, 2 = doOp with uncached
     * InteropLibrary, 3 = doOp for a non-LLVM library, 4 = doDefaultHandle. Compiled code folds
     * this as a constant, so every change is made after transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached doOp case has been replaced by the uncached one, so the cached
     * case is never activated again.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Head of a linked list of cached entries, newest first, holding at most two entries.
     */
    @Node.Child private Op0Data op0_cache;
    @Node.Child private LLVMReadStringNode op1_readStr;
    @Node.Child private WrappedFunctionNode op1_wrapper;
    /**
     * Read node for the non-LLVM-library case, which needs neither an interop library nor a
     * wrapper.
     */
    @Node.Child private LLVMReadStringNode op2_readStr;
    /**
     * Filled by a single write once all of its children are set, so a reader sees either null or a
     * complete entry.
     */
    @Node.Child private DefaultHandleData defaultHandle_cache;

    private LLVMDLSymNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        this.child0 = child0;
        this.child1 = child1;
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        // State is read once, so all checks in this call use one snapshot even if another thread
        // specializes at the same time.
        int state = this.stateBits;
        // Both children run before any dispatch, so their side effects happen exactly once; the
        // values are then passed on to executeAndSpecialize if needed.
        Object child0Value_ = this.child0.executeGeneric(frameValue);
        Object child1Value_ = this.child1.executeGeneric(frameValue);
        // After prepareForAOT, the first interpreted call goes through executeAndSpecialize, which
        // wipes the prepared bits; compiled code skips this and uses the pre-activated cases.
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active AOT */) {
            return executeAndSpecialize(child0Value_, child1Value_);
        } else if ((state & 0b11110) != 0 /* is-active any doOp or doDefaultHandle */) {
            if (LLVMTypes.isPointer(child1Value_)) {
                LLVMPointer child1Value = LLVMTypes.asPointer(child1Value_);
                // Every doOp variant needs a managed handle; a native handle can only match
                // doDefaultHandle below.
                if ((state & 0b1110) != 0 /* is-active any doOp */ && LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer child0Value = LLVMTypes.asManagedPointer(child0Value_);
                    if ((state & 0b0010) != 0 /* is-active doOp with cached InteropLibrary */) {
                        Op0Data s0_ = op0_cache;
                        while (s0_ != null) {
                            // An entry matches only if its library accepts the handle's library
                            // object and isLLVMLibrary holds. The first match wins, and newer
                            // entries are checked first.
                            if ((s0_.interop.accepts(getLibrary(child0Value)) && isLLVMLibrary(child0Value))) {
                                return doOp(child0Value, child1Value, s0_.readStr, s0_.interop, s0_.wrapper);
                            }
                            s0_ = s0_.next;
                        }
                    }
                    // Once the cached list has been dropped, every handle that passes
                    // isLLVMLibrary goes through the boundary method with an uncached library.
                    if ((state & 0b0100) != 0 /* is-active doOp with uncached InteropLibrary */ && (isLLVMLibrary(child0Value))) {
                        return op1Boundary(state, child0Value, child1Value);
                    }
                    if ((state & 0b1000) != 0 /* is-active doOp for a non-LLVM library */ && (!(isLLVMLibrary(child0Value)))) {
                        return doOp(child0Value, child1Value, op2_readStr);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doDefaultHandle */) {
                    // The default-handle case needs a native pointer that also passes
                    // isRtldDefault; any other native value falls through to specialization.
                    if (LLVMTypes.isNativePointer(child0Value_)) {
                        LLVMNativePointer child0Value = LLVMTypes.asNativePointer(child0Value_);
                        {
                            DefaultHandleData s3_ = this.defaultHandle_cache;
                            if (s3_ != null) {
                                if ((isRtldDefault(child0Value))) {
                                    return doDefaultHandle(child0Value, child1Value, s3_.readStr, s3_.wrapper, s3_.exception);
                                }
                            }
                        }
                    }
                }
            }
        }
        // No active case fits these values, so compiled code is invalidated and a new case is
        // chosen. This may throw if no case applies at all.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * The uncached library lookup and the doOp call are kept out of partial evaluation. This node
     * is set as the encapsulating node for the call, and the previous one is restored in finally
     * even if doOp throws.
     */
    @TruffleBoundary
    private Object op1Boundary(int state, LLVMManagedPointer child0Value, LLVMPointer child1Value) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            InteropLibrary op1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(getLibrary(child0Value));
            return doOp(child0Value, child1Value, this.op1_readStr, op1Interop, this.op1_wrapper);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Under the node lock, tries the cases in a fixed order: cached doOp, uncached doOp, non-LLVM
     * doOp, then default handle. It records the winner in stateBits and releases the lock before
     * running the case, so the case never runs while holding the lock.
     */
    private Object executeAndSpecialize(Object child0Value_, Object child1Value_) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clearing the prepared bits lets the real values decide the profile from scratch.
            if ((this.stateBits & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            int state = this.stateBits;
            int exclude = this.excludeBits;
            if (LLVMTypes.isPointer(child1Value_)) {
                LLVMPointer child1Value = LLVMTypes.asPointer(child1Value_);
                if (LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer child0Value = LLVMTypes.asManagedPointer(child0Value_);
                    if ((exclude & 0b1) == 0 /* is-not-excluded doOp with cached InteropLibrary */) {
                        Op0Data s0_ = null;
                        int op0_cacheCount = 0;
                        s0_ = this.op0_cache;
                        if ((state & 0b0010) != 0 /* is-active doOp with cached InteropLibrary */) {
                            // Searches the existing entries for one that fits, counting each entry
                            // that did not match so the limit can be enforced.
                            while (s0_ != null) {
                                if ((s0_.interop.accepts(getLibrary(child0Value)) && isLLVMLibrary(child0Value))) {
                                    break;
                                }
                                s0_ = s0_.next;
                                op0_cacheCount++;
                            }
                        }
                        if (s0_ == null) {
                            if ((isLLVMLibrary(child0Value))) {
                                // A new entry is added only when fewer than two non-matching
                                // entries exist. For example, with entries for libraries A and B,
                                // a third library C gives a count of 2, no entry is made and the
                                // code falls through to the uncached case.
                                if (op0_cacheCount < 2) {
                                    // The new entry takes the old head as next, which prepends it
                                    // to the list.
                                    s0_ = super.insert(new Op0Data(this.op0_cache));
                                    s0_.readStr = s0_.insertAccessor(LLVMReadStringNodeGen.create());
                                    s0_.interop = s0_.insertAccessor(INTEROP_LIBRARY_.create(getLibrary(child0Value)));
                                    s0_.wrapper = s0_.insertAccessor(WrappedFunctionNodeGen.create());
                                    // The store fence makes sure the entry's children are fully
                                    // written before op0_cache points at it, so a racing
                                    // executeGeneric never sees a half-built entry.
                                    MemoryFence.storeStore();
                                    this.op0_cache = s0_;
                                    state = state | 0b0010 /* add-active doOp with cached InteropLibrary */;
                                    this.stateBits = state;
                                }
                            }
                        }
                        // s0_ is null here when the limit was reached or isLLVMLibrary failed;
                        // otherwise it is an existing or new entry.
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doOp(child0Value, child1Value, s0_.readStr, s0_.interop, s0_.wrapper);
                        }
                    }
                    // The uncached replacement sets exclude bit 0, drops the whole cached list and
                    // swaps active bit 1 for bit 2. From then on, every handle that passes
                    // isLLVMLibrary takes this path.
                    InteropLibrary op1Interop = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if ((isLLVMLibrary(child0Value))) {
                            this.op1_readStr = (LLVMReadStringNode) super.insert(LLVMReadStringNodeGen.create());
                            op1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(getLibrary(child0Value));
                            this.op1_wrapper = (WrappedFunctionNode) super.insert(WrappedFunctionNodeGen.create());
                            this.excludeBits = exclude = exclude | 0b1 /* add-excluded doOp with cached InteropLibrary */;
                            this.op0_cache = null;
                            state = state & ~(0b0010) /* remove-active doOp with cached InteropLibrary */;
                            state = state | 0b0100 /* add-active doOp with uncached InteropLibrary */;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return doOp(child0Value, child1Value, this.op1_readStr, op1Interop, this.op1_wrapper);
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                    // Bit 3 is added next to any bits already set, so LLVM and non-LLVM handles
                    // can both stay active on one node.
                    if (!(isLLVMLibrary(child0Value))) {
                        this.op2_readStr = (LLVMReadStringNode) super.insert(LLVMReadStringNodeGen.create());
                        state = state | 0b1000 /* add-active doOp for a non-LLVM library */;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doOp(child0Value, child1Value, this.op2_readStr);
                    }
                }
                if (LLVMTypes.isNativePointer(child0Value_)) {
                    LLVMNativePointer child0Value = LLVMTypes.asNativePointer(child0Value_);
                    // Among native handles, only those passing isRtldDefault are supported; the
                    // cache is built and published in the same way as an Op0Data entry.
                    if ((isRtldDefault(child0Value))) {
                        DefaultHandleData s3_;
                        s3_ = super.insert(new DefaultHandleData());
                        s3_.readStr = s3_.insertAccessor(LLVMReadStringNodeGen.create());
                        s3_.wrapper = s3_.insertAccessor(WrappedFunctionNodeGen.create());
                        s3_.exception = BranchProfile.create();
                        MemoryFence.storeStore();
                        this.defaultHandle_cache = s3_;
                        state = state | 0b10000 /* add-active doDefaultHandle */;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doDefaultHandle(child0Value, child1Value, s3_.readStr, s3_.wrapper, s3_.exception);
                    }
                }
            }
            // No case's types or guards fit; the exception reports both child nodes and both
            // values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0, this.child1}, child0Value_, child1Value_);
        } finally {
            // The lock is released here only if no branch released it before calling its case,
            // which also covers the exception path.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Example: state 0b00010 with two Op0Data entries gives POLYMORPHIC, and the same state with
     * one entry gives MONOMORPHIC. x & (x - 1) == 0 tests whether exactly one of bits 1 to 4 is
     * set.
     */
    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if ((state & 0b11110) == 0 /* is-not-active any doOp or doDefaultHandle */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0 /* is-single-active */) {
            Op0Data s0_ = this.op0_cache;
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The lock must be held while preparing, unless the node cannot be adopted.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.stateBits;
        // Preparing twice has no effect once the AOT bit is set.
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        {
            // Pre-installs the non-LLVM read node and the default-handle cache. Neither managed
            // doOp case with an LLVM library is prepared, since both need a concrete library
            // object.
            this.op2_readStr = (LLVMReadStringNode) super.insert(LLVMReadStringNodeGen.create());
            assert NodeUtil.assertRecursion(this.op2_readStr, 1);
            ((GenerateAOT.Provider) this.op2_readStr).prepareForAOT(language, root);
        }
        {
            DefaultHandleData s3_;
            s3_ = super.insert(new DefaultHandleData());
            s3_.readStr = s3_.insertAccessor(LLVMReadStringNodeGen.create());
            s3_.wrapper = s3_.insertAccessor(WrappedFunctionNodeGen.create());
            s3_.exception = BranchProfile.create();
            // The profile is disabled for the prepared state; resetAOT later calls reset() on it
            // when real specialization begins.
            s3_.exception.disable();
            MemoryFence.storeStore();
            this.defaultHandle_cache = s3_;
            assert NodeUtil.assertRecursion(s3_.readStr, 1);
            ((GenerateAOT.Provider) s3_.readStr).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s3_.wrapper, 1);
            ((GenerateAOT.Provider) s3_.wrapper).prepareForAOT(language, root);
        }
        // 0b11001 sets bits 0, 3 and 4.
        state = state | 0b11001 /* add-active AOT, doOp for a non-LLVM library and doDefaultHandle */;
        this.stateBits = state;
    }

    /**
     * Clears both bit words, so every prepared case must be specialized again. The default-handle
     * profile is reset first, because prepareForAOT disabled it.
     */
    private void resetAOT() {
        int state = this.stateBits;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        if ((state & 0b10000 /* is-active doDefaultHandle */) != 0) {
            this.defaultHandle_cache.exception.reset();
        }
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    public static LLVMDLSym create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMDLSymNodeGen(child0, child1);
    }

    @GeneratedBy(value = LLVMDLSym.class)
    private static final class DefaultHandleData extends Node {

        @Node.Child LLVMReadStringNode readStr;
        @Node.Child WrappedFunctionNode wrapper;
        @CompilationFinal BranchProfile exception;

        DefaultHandleData() {
            super();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            // Gives the outer class access to insert, so the children are adopted by this holder
            // and not by the outer node.
            return super.insert(n);
        }
    }

    @GeneratedBy(value = LLVMDLSym.class)
    private static final class Op0Data extends Node {

        @Node.Child Op0Data next;
        @Node.Child LLVMReadStringNode readStr;
        @Node.Child InteropLibrary interop;
        @Node.Child WrappedFunctionNode wrapper;

        Op0Data(Op0Data next) {
            super();
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            return super.insert(n);
        }
    }

    @GeneratedBy(value = LLVMDLSym.WrappedFunctionNode.class)
    static final class WrappedFunctionNodeGen extends WrappedFunctionNode implements GenerateAOT.Provider {

        /**
         * Bits: 0 = AOT-prepared, 1 = function descriptor, 2 = cached-library doNFISymbol, 3 =
         * uncached-library doNFISymbol.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;
        /**
         * Holds only one cached library; a value it does not accept moves the node to the uncached
         * case.
         */
        @Node.Child private InteropLibrary nfiSymbol0Interop;

        private WrappedFunctionNodeGen() {
        }

        @Override
        LLVMPointer execute(Object arg0Value_) {
            int state = this.stateBits;
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active AOT */) {
                return executeAndSpecialize(arg0Value_);
            } else if ((state & 0b1110) != 0 /* is-active doFunctionDescriptor or any doNFISymbol */) {
                if ((state & 0b0010) != 0 /* is-active doFunctionDescriptor(LLVMFunctionDescriptor) */ && (arg0Value_ instanceof LLVMFunctionDescriptor)) {
                    LLVMFunctionDescriptor arg0Value = (LLVMFunctionDescriptor) arg0Value_;
                    return doFunctionDescriptor(arg0Value);
                }
                if ((state & 0b1100) != 0 /* is-active doNFISymbol with cached or uncached InteropLibrary */) {
                    // The cached case needs the library to accept the value, the value not to be a
                    // function descriptor, and isPointer to hold.
                    if ((state & 0b0100) != 0 /* is-active doNFISymbol with cached InteropLibrary */ && (nfiSymbol0Interop.accepts(arg0Value_)) && !(LLVMNode.isFunctionDescriptor(arg0Value_)) && nfiSymbol0Interop.isPointer(arg0Value_)) {
                        return doNFISymbol(arg0Value_, nfiSymbol0Interop);
                    }
                    if ((state & 0b1000) != 0 /* is-active doNFISymbol with uncached InteropLibrary */) {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            // The guard is checked before leaving partial evaluation, and the
                            // conversion itself runs behind the boundary.
                            if (!(LLVMNode.isFunctionDescriptor(arg0Value_))) {
                                InteropLibrary nfiSymbol1Interop = (InteropLibrary) LLVMDLSymNodeGen.INTEROP_LIBRARY_.getUncached();
                                if (nfiSymbol1Interop.isPointer(arg0Value_)) {
                                    return nfiSymbol1Boundary(state, arg0Value_);
                                }
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value_);
        }

        @TruffleBoundary
        private LLVMPointer nfiSymbol1Boundary(int state, Object arg0Value_) {
            InteropLibrary nfiSymbol1Interop = (InteropLibrary) LLVMDLSymNodeGen.INTEROP_LIBRARY_.getUncached();
            return doNFISymbol(arg0Value_, nfiSymbol1Interop);
        }

        /**
         * Tries function descriptor, then cached library, then uncached library, under the lock,
         * and releases the lock before the chosen case runs.
         */
        private LLVMPointer executeAndSpecialize(Object arg0Value_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.stateBits & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                }
                int state = this.stateBits;
                int exclude = this.excludeBits;
                if (arg0Value_ instanceof LLVMFunctionDescriptor) {
                    LLVMFunctionDescriptor arg0Value = (LLVMFunctionDescriptor) arg0Value_;
                    state = state | 0b0010 /* add-active doFunctionDescriptor(LLVMFunctionDescriptor) */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doFunctionDescriptor(arg0Value);
                }
                if ((exclude & 0b1) == 0 /* is-not-excluded doNFISymbol with cached InteropLibrary */) {
                    boolean nfiSymbol0DuplicateFound_ = false;
                    // A value the existing cached library already accepts reuses that library and
                    // needs no new one.
                    if ((state & 0b0100) != 0 /* is-active doNFISymbol with cached InteropLibrary */ && (nfiSymbol0Interop.accepts(arg0Value_)) && !(LLVMNode.isFunctionDescriptor(arg0Value_)) && nfiSymbol0Interop.isPointer(arg0Value_)) {
                        nfiSymbol0DuplicateFound_ = true;
                    }
                    if (!nfiSymbol0DuplicateFound_) {
                        if (!(LLVMNode.isFunctionDescriptor(arg0Value_))) {
                            // A new library is inserted for the value before isPointer is checked;
                            // it is stored only if isPointer holds and no cached library is active
                            // yet. Example: a first pointer-like value A becomes cached. A later
                            // value B that A's library does not accept reaches the uncached
                            // branch, which sets exclude bit 0 and swaps bit 2 for bit 3.
                            InteropLibrary nfiSymbol0InteropNew = (InteropLibrary) super.insert(INTEROP_LIBRARY_.create(arg0Value_));
                            if (nfiSymbol0InteropNew.isPointer(arg0Value_)) {
                                if ((state & 0b0100) == 0) {
                                    nfiSymbol0Interop = nfiSymbol0InteropNew;
                                    nfiSymbol0DuplicateFound_ = true;
                                    nfiSymbol0Interop = (InteropLibrary) super.insert(nfiSymbol0Interop);
                                    state = state | 0b0100 /* add-active doNFISymbol with cached InteropLibrary */;
                                    this.stateBits = state;
                                }
                            }
                        }
                    }
                    if (nfiSymbol0DuplicateFound_) {
                        lock.unlock();
                        hasLock = false;
                        return doNFISymbol(arg0Value_, nfiSymbol0Interop);
                    }
                }
                InteropLibrary nfiSymbol1Interop = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    if (!(LLVMNode.isFunctionDescriptor(arg0Value_))) {
                        nfiSymbol1Interop = (InteropLibrary) LLVMDLSymNodeGen.INTEROP_LIBRARY_.getUncached();
                        if (nfiSymbol1Interop.isPointer(arg0Value_)) {
                            this.excludeBits = exclude = exclude | 0b1 /* add-excluded doNFISymbol with cached InteropLibrary */;
                            state = state & ~(0b0100) /* remove-active doNFISymbol with cached InteropLibrary */;
                            state = state | 0b1000 /* add-active doNFISymbol with uncached InteropLibrary */;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return doNFISymbol(arg0Value_, nfiSymbol1Interop);
                        }
                    }
                } finally {
                    encapsulating.set(prev);
                }
                // The value is neither a function descriptor nor a pointer according to interop.
                // The child array holds null because this node has no child nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b1110) == 0 /* is-not-active doFunctionDescriptor or any doNFISymbol */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Only the function-descriptor case is prepared (0b0011 sets bits 0 and 1), so pointer
            // values still specialize at run time.
            state = state | 0b0011 /* add-active AOT and doFunctionDescriptor */;
            this.stateBits = state;
        }

        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Clears both bit words, so the prepared function-descriptor case must be specialized
            // again.
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        public static WrappedFunctionNode create() {
            return new WrappedFunctionNodeGen();
        }
    }
}
