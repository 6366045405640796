/*
 * Runs the function stored in the context under getProtectReadOnlyGlobalsBlockFunction for a given
 * pointer, passing that function value and an InteropLibrary to doDefault. stateBits records the
 * active mode: bit 0 marks AOT preparation, bit 1 a cached library child that must accept the
 * function value, and bit 2 an uncached library used behind a boundary. excludeBits bit 0 blocks
 * the cached mode once it has failed. execute takes the fast path for the active mode and
 * otherwise falls back to executeAndSpecialize. That method picks or upgrades the mode under the
 * node lock, stores the bits, releases the lock and then calls doDefault.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ProtectReadOnlyGlobalsBlockNode.class)
public final class ProtectReadOnlyGlobalsBlockNodeGen extends ProtectReadOnlyGlobalsBlockNode implements GenerateAOT.Provider {

    /**
     * Resolved once for the class; it supplies both the cached library inserted as a child and the
     * uncached libraries used in the boundary path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Compiled code treats this as a constant, so every change goes through
     * transferToInterpreterAndInvalidate first. Each call reads it once into state_0 so that all
     * of its checks see the same snapshot.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Only bit 0 is ever set.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Created for the first function value seen. A later value it does not accept moves the node
     * to the uncached mode.
     */
    @Child private InteropLibrary cachedInterop;

    private ProtectReadOnlyGlobalsBlockNodeGen() {
    }

    @Override
    public void execute(LLVMPointer value) {
        int state_0 = stateBits;
        // While AOT-prepared, interpreter runs always respecialize, and resetAOT clears the
        // prepared state first.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
            executeAndSpecialize(value);
            return;
        }
        if ((state_0 & 0b110) != 0 /* is-active cached doDefault || uncached doDefault */) {
            if ((state_0 & 0b10) != 0 /* is-active cached doDefault */) {
                    Object functionValue_ = getContext(value).getProtectReadOnlyGlobalsBlockFunction();
                    InteropLibrary function_interop = this.cachedInterop;
                    // The function value is fetched again on every call, so the cached library has
                    // to confirm it still accepts that value.
                    if (function_interop.accepts(functionValue_)) {
                        doDefault(value, functionValue_, function_interop);
                        return;
                    }
            }
            if ((state_0 & 0b100) != 0 /* is-active uncached doDefault */) {
                executeBoundary(state_0, value);
                return;
            }
        }
        // Reached when no active mode handled the value, for example state 0b10 with a value the
        // cached library rejects.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(value);
    }

    /**
     * Keeps uncached library dispatch out of compiled code.
     */
    @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
    private void executeBoundary(int state_0, LLVMPointer value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // Registers this node as the current encapsulating node for the uncached library call. The
        // finally block restores the previous node even if doDefault throws.
        Node prev_ = encapsulating_.set(this);
        try {
            Object functionValue_ = getContext(value).getProtectReadOnlyGlobalsBlockFunction();
            InteropLibrary function_interop = INTEROP_LIBRARY_.getUncached(functionValue_);
            doDefault(value, functionValue_, function_interop);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private void executeAndSpecialize(LLVMPointer value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // The first real specialization after AOT preparation wipes both bitsets, so the mode
            // is chosen from scratch.
            if ((stateBits & 0b1) != 0) {
                resetAOT();
            }
            int state_0 = stateBits;
            int exclude = excludeBits;
            Object functionValue_ = null;
            if (exclude == 0) {

                boolean typeBranchAvailable_ = false;

                // If the cached library rejects the value, bit 1 stays set, so the next branch is
                // skipped and control reaches the uncached path below.
                if (!typeBranchAvailable_ && (state_0 & 0b10) != 0 /* is-active cached doDefault */) {
                    functionValue_ = getContext(value).getProtectReadOnlyGlobalsBlockFunction();
                    if (cachedInterop.accepts(functionValue_)) {
                        typeBranchAvailable_ = true;
                    }
                }

                // First specialization: for example, state 0 becomes 0b10 with a library created
                // for this value.
                if (!typeBranchAvailable_ && (state_0 & 0b10) == 0 /* is-not-active cached doDefault */) {
                    functionValue_ = getContext(value).getProtectReadOnlyGlobalsBlockFunction();
                    cachedInterop = this.insert((INTEROP_LIBRARY_.create(functionValue_)));
                    state_0 = state_0 | 0b10 /* add-active cached doDefault */;
                    stateBits = state_0;
                    typeBranchAvailable_ = true;
                }

                if (typeBranchAvailable_) {
                    // doDefault runs without the lock held. Setting hasLock to false stops the
                    // outer finally from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    doDefault(value, functionValue_, cachedInterop);
                    return;
                }
            }

            InteropLibrary function_interop = null;
            Object functionValue_1 = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                functionValue_1 = getContext(value).getProtectReadOnlyGlobalsBlockFunction();
                function_interop = INTEROP_LIBRARY_.getUncached(functionValue_1);
                // For example, state 0b10 with a rejected value becomes 0b100 with exclude 0b1.
                // From then on, exclude != 0 skips both cached branches.
                exclude = exclude | 0b1 /* add-exclude cached doDefault */;
                excludeBits = exclude;
                state_0 = state_0 & 0xfffffffd /* remove-active cached doDefault */;
                state_0 = state_0 | 0b100 /* add-active uncached doDefault */;
                this.stateBits = state_0;
                lock.unlock();
                hasLock = false;
                doDefault(value, functionValue_1, function_interop);
            } finally {
                encapsulating_.set(prev_);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if ((state_0 & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when at most one bit is set. For 0b100, 0b100 & 0b011 = 0
            // gives MONOMORPHIC; for 0b110, 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
            if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single cached doDefault || uncached doDefault */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The lock requirement is only asserted for nodes that can be adopted into a tree.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateOld = stateBits;
        if ((stateOld & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        // Only the AOT bit is set and no library is inserted. Compiled code with state 0b1
        // therefore fails the 0b110 test and respecializes.
        stateBits = (stateOld | 0b1);
    }

    private void resetAOT() {
        int stateOld = stateBits;
        if ((stateOld & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        // Clearing excludeBits as well lets the cached mode be tried again after AOT.
        stateBits = 0x0;
        excludeBits = 0x0;
    }

    public static ProtectReadOnlyGlobalsBlockNode create() {
        return new ProtectReadOnlyGlobalsBlockNodeGen();
    }

}
