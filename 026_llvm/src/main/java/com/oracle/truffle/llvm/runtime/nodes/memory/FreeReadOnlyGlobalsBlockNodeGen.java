/*
 * Frees a read-only globals block by passing the given pointer, together with the context's
 * free-read-only-globals-block function and an interop library, to the four-argument execute. The
 * public execute checks stateBits: a cached InteropLibrary child serves while it accepts the
 * current function; otherwise an uncached library is looked up on each call behind a boundary. Any
 * other case invalidates compiled code and enters executeAndSpecialize, which under the node lock
 * installs the cached library on first use or moves to the uncached path permanently, then
 * performs the free. getCost maps the same bits to a node cost.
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

@GeneratedBy(FreeReadOnlyGlobalsBlockNode.class)
public final class FreeReadOnlyGlobalsBlockNodeGen extends FreeReadOnlyGlobalsBlockNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 means the cached library is in use and bit 1 the uncached one; the code below never
     * sets both bits at once.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Once bit 0 is set, executeAndSpecialize no longer tries the cached library.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Looked up on the first specialization and reused afterwards; execute relies on it being
     * non-null whenever stateBits is non-zero.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> languageContextReference;
    /**
     * Bound to the free function that was current when the cached path was installed.
     */
    @Node.Child private InteropLibrary interop;

    private FreeReadOnlyGlobalsBlockNodeGen() {
    }

    @Override
    public void execute(LLVMPointer value) {
        int state = stateBits;
        // Zero means nothing is installed yet, so both checks are skipped and control goes
        // straight to specialization.
        if (state != 0 /* some specialization active */) {
            if ((state & 0b1) != 0 /* cached interop library active */) {
                TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
                LLVMContext ctx__ = (LLVMContext) contextReference_.get();
                Object freeFunction__ = ctx__.getFreeReadOnlyGlobalsBlockFunction();
                // Guards against the context now returning a function object the cached library
                // does not accept.
                if (this.interop.accepts(freeFunction__)) {
                    this.execute(value, ctx__, freeFunction__, this.interop);
                    return;
                }
            }
            if ((state & 0b10) != 0 /* uncached interop library active */) {
                this.executeBoundary(state, value);
                return;
            }
        }
        // Changing the state needs the interpreter, so compiled code that assumed the old state is
        // thrown away first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.executeAndSpecialize(value);
    }

    /**
     * Keeps the per-call uncached library lookup out of compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private void executeBoundary(int state, LLVMPointer value) {
        // The uncached library calls are attributed to this node while it is the encapsulating
        // node; the finally block restores the previous node even if the free throws.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
            LLVMContext uncachedCtx__ = (LLVMContext) contextReference_.get();
            Object uncachedFunction__ = uncachedCtx__.getFreeReadOnlyGlobalsBlockFunction();
            InteropLibrary uncachedInterop__ = INTEROP_LIBRARY_.getUncached(uncachedFunction__);
            this.execute(value, uncachedCtx__, uncachedFunction__, uncachedInterop__);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Holds the node lock only while changing state and unlocks before the free itself; hasLock
     * tells the outer finally whether an unlock is still owed.
     */
    private void executeAndSpecialize(LLVMPointer value) {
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
                // A concurrent caller may already have installed an accepting cached library, in
                // which case it is used without further changes.
                if ((state & 0b1) != 0 /* cached interop library active */) {
                    TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
                    if (contextReference_ == null) {
                        this.languageContextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                    }
                    ctx = (LLVMContext) contextReference_.get();
                    function = ctx.getFreeReadOnlyGlobalsBlockFunction();
                    if (this.interop.accepts(function)) {
                        duplicateFound = true;
                    }
                }

                if (!duplicateFound) {
                    // Skipped when the cached library exists but rejected the function; that case
                    // falls through to the uncached branch.
                    if ((state & 0b1) == 0) {
                        TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
                        if (contextReference_ == null) {
                            this.languageContextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                        }
                        ctx = (LLVMContext) contextReference_.get();
                        function = ctx.getFreeReadOnlyGlobalsBlockFunction();
                        this.interop = super.insert(INTEROP_LIBRARY_.create(function));
                        this.stateBits = state = state | 0b1 /* activate cached interop library */;
                        duplicateFound = true;
                    }
                }

                if (duplicateFound) {
                    lock.unlock();
                    hasLock = false;
                    this.execute(value, ctx, function, this.interop);
                    return;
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
                uncachedFunction = uncachedCtx.getFreeReadOnlyGlobalsBlockFunction();
                uncachedInterop = INTEROP_LIBRARY_.getUncached(uncachedFunction);
                // Example: state 0b1 becomes (0b1 & 0xfffffffe) | 0b10 = 0b10, and exclude becomes
                // 0b1, making the uncached path permanent.
                this.excludeBits = exclude = exclude | 0b1 /* exclude cached interop library */;
                this.stateBits = state = (state & 0xfffffffe /* deactivate cached */) | 0b10 /* activate uncached */;
                lock.unlock();
                hasLock = false;
                this.execute(value, uncachedCtx, uncachedFunction, uncachedInterop);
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
            // state & (state - 1) is zero only for a single set bit, e.g. 0b1 & 0b0 = 0.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static FreeReadOnlyGlobalsBlockNode create() {
        return new FreeReadOnlyGlobalsBlockNodeGen();
    }
}
