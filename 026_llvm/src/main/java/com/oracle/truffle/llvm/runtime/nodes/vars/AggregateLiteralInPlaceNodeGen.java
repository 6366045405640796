/*
 * Runs an aggregate literal's stores through initialize, with the Truffle DSL setup done lazily on
 * first execution. That first call leaves compiled code, then under the node lock it looks up the
 * LLVMContext reference, inserts i8 and i64 offset store children and sets the state bit. Later
 * calls see the bit and call initialize with the same context and children.
 */
package com.oracle.truffle.llvm.runtime.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.global.LLVMGlobal;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AggregateLiteralInPlaceNode.class)
public final class AggregateLiteralInPlaceNodeGen extends com.oracle.truffle.llvm.runtime.nodes.vars.AggregateLiteralInPlaceNode {

    /**
     * Zero until the first execution completes setup; bit 0 then marks the initialize case active,
     * and getCost reads it too.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> lLVMLanguageContextReference_;
    /**
     * Inserted in executeAndSpecialize before the state bit is set, so the fast path never sees
     * them null.
     */
    @Node.Child private LLVMI8StoreNode.LLVMI8OffsetStoreNode storeI8_;
    @Node.Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode storeI64_;

    private AggregateLiteralInPlaceNodeGen(byte[] data, LLVMOffsetStoreNode[] stores, int[] offsets, int[] sizes, int[] bufferOffsets, LLVMGlobal[] descriptors) {
        super(data, stores, offsets, sizes, bufferOffsets, descriptors);
    }

    @Override
    public void execute(VirtualFrame frame) {
        int state = state_0_;
        // Fast path, taken whenever setup has already run.
        if (state != 0 /* is-active initialize */) {
            LLVMContext context = lLVMLanguageContextReference_.get();
            this.initialize(frame, context, storeI8_, storeI64_);
            return;
        }
    
        {
            // Setup rewrites compilation-final fields, so any compiled code built on the
            // uninitialized state is discarded first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frame);
            return;
        }
    
    }

    private void executeAndSpecialize(VirtualFrame frame) {
        // The node lock serializes setup among threads executing this node.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_0_;
            LLVMContext context = null;
    
            {
                context = null;
                // The context reference is looked up once and reused by every later execution.
                if (lLVMLanguageContextReference_ == null) {
                    lLVMLanguageContextReference_ = this.lookupContextReference(LLVMLanguage.class);
                }
                context = lLVMLanguageContextReference_.get();
                storeI8_ = super.insert((LLVMI8StoreNode.LLVMI8OffsetStoreNode.create()));
                storeI64_ = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                state_0_ = state = state | 0b1 /* add-active initialize */;
                // The lock is released before initialize runs; hasLock=false keeps the finally
                // block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                this.initialize(frame, context, storeI8_, storeI64_);
                return;
            }
    
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_0_;
        // Zero state means setup has not run yet.
        if (state == 0) return NodeCost.UNINITIALIZED;
        return NodeCost.MONOMORPHIC;
    }

    /**
     * Factory that callers use, since the constructor is private.
     */
    public static AggregateLiteralInPlaceNode create(byte[] data, LLVMOffsetStoreNode[] stores, int[] offsets, int[] sizes, int[] bufferOffsets, LLVMGlobal[] descriptors) {
        return new AggregateLiteralInPlaceNodeGen(data, stores, offsets, sizes, bufferOffsets, descriptors);
    }

}
