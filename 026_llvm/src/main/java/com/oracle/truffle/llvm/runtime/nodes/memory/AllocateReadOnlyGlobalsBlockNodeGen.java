/*
 * Returns a pointer to a read-only globals block by calling the context's allocate-globals-block
 * function through an interop library, and settles on how that library is obtained the first time
 * it runs. executeWithTarget reads stateBits to pick a path: a cached InteropLibrary child, used
 * while it accepts the current function, or an uncached library looked up on each call behind a
 * boundary. If neither applies, control drops to the interpreter and executeAndSpecialize, under
 * the node lock, installs the cached library or switches to the uncached path for good, then makes
 * the call. getCost reports the chosen path from the same bits.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AllocateReadOnlyGlobalsBlockNode.class)
public final class AllocateReadOnlyGlobalsBlockNodeGen extends AllocateReadOnlyGlobalsBlockNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks the cached library path and bit 1 the uncached path; the transitions below only
     * leave this at 0, 0b1 or 0b10.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached path is given up, so later specialization skips straight to the
     * uncached branch.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Filled lazily in executeAndSpecialize; the fast paths read it without a null check because a
     * state bit is only set after it has been stored.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> languageContextReference;
    @Node.Child private InteropLibrary interop;

    private AllocateReadOnlyGlobalsBlockNodeGen(long size) {
        super(size);
    }

    @Override
    public LLVMPointer executeWithTarget() {
        int state = stateBits;
        if ((state & 0b1) != 0 /* cached interop library active */) {
            TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
            LLVMContext ctx__ = (LLVMContext) contextReference_.get();
            Object allocateFunction__ = ctx__.getAllocateGlobalsBlockFunction();
            // The context may return a function object the cached library was not created for; a
            // rejection falls through to the uncached check or to respecialization.
            if (this.interop.accepts(allocateFunction__)) {
                return this.executeWithTarget(ctx__, allocateFunction__, this.interop);
            }
        }
        if ((state & 0b10) != 0 /* uncached interop library active */) {
            return executeWithTargetBoundary(state);
        }
        // Reached when state is 0, or when only the cached path is active and it rejected the
        // function; compiled code is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    @CompilerDirectives.TruffleBoundary
    private LLVMPointer executeWithTargetBoundary(int state) {
        // Marks this node as the current encapsulating node so uncached library calls are
        // attributed to it; the previous node is restored in finally.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
            LLVMContext uncachedCtx__ = (LLVMContext) contextReference_.get();
            Object uncachedFunction__ = uncachedCtx__.getAllocateGlobalsBlockFunction();
            InteropLibrary uncachedInterop__ = INTEROP_LIBRARY_.getUncached(uncachedFunction__);
            return this.executeWithTarget(uncachedCtx__, uncachedFunction__, uncachedInterop__);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Reads and writes the bits and the child under the node lock, but unlocks before calling the
     * target so the allocation runs unlocked; hasLock keeps the outer finally from unlocking a
     * second time.
     */
    private LLVMPointer executeAndSpecialize() {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (exclude == 0) {
                boolean duplicateFound = false;

                LLVMContext ctx = null;
                Object function = null;
                // Another thread may have installed the cached library meanwhile; if it accepts
                // the current function, it is reused and the state is left alone.
                if ((state & 0b1) != 0 /* cached interop library active */) {
                    TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
                    if (contextReference_ == null) {
                        this.languageContextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                    }
                    ctx = (LLVMContext) contextReference_.get();
                    function = ctx.getAllocateGlobalsBlockFunction();
                    if (this.interop.accepts(function)) {
                        duplicateFound = true;
                    }
                }

                if (!duplicateFound) {
                    // Only the first specialization creates the cached library; if bit 0 is set
                    // but the library rejected the function, this is skipped and the uncached
                    // branch below runs.
                    if ((state & 0b1) == 0) {
                        TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
                        if (contextReference_ == null) {
                            this.languageContextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                        }
                        ctx = (LLVMContext) contextReference_.get();
                        function = ctx.getAllocateGlobalsBlockFunction();
                        this.interop = super.insert(INTEROP_LIBRARY_.create(function));
                        this.stateBits = state = state | 0b1 /* activate cached interop library */;
                        duplicateFound = true;
                    }
                }

                if (duplicateFound) {
                    lock.unlock();
                    hasLock = false;
                    return this.executeWithTarget(ctx, function, this.interop);
                }
            }
            InteropLibrary uncachedInterop = null;
            Object uncachedFunction = null;
            LLVMContext uncachedCtx = null;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
                if (contextReference_ == null) {
                    this.languageContextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                }
                uncachedCtx = (LLVMContext) contextReference_.get();
                uncachedFunction = uncachedCtx.getAllocateGlobalsBlockFunction();
                uncachedInterop = INTEROP_LIBRARY_.getUncached(uncachedFunction);
                // Example: state 0b1 with a rejected function becomes (0b1 & 0xfffffffe) | 0b10 =
                // 0b10 and exclude becomes 0b1, so the cached path is not tried again.
                this.excludeBits = exclude = exclude | 0b1 /* exclude cached interop library */;
                this.stateBits = state = (state & 0xfffffffe /* deactivate cached */) | 0b10 /* activate uncached */;
                lock.unlock();
                hasLock = false;
                return this.executeWithTarget(uncachedCtx, uncachedFunction, uncachedInterop);
            } finally {
                encapsulating.set(prev);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only when a single bit is set, e.g. 0b10 &
            // 0b01 = 0 gives MONOMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static AllocateReadOnlyGlobalsBlockNode create(long size) {
        return new AllocateReadOnlyGlobalsBlockNodeGen(size);
    }
}
