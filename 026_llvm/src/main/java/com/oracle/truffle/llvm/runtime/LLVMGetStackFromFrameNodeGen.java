/*
 * Fetches the LLVMStack for the current frame through getStack, passing an LLVMStackAccessHolder
 * built once by createStackAccessHolder and kept in a field. Bit 0x2 of state marks that the
 * holder exists and bit 0x1 marks AOT preparation. The first call, or the first interpreted call
 * after prepareForAOT, goes through executeAndSpecialize, which builds the holder under the node
 * lock; later calls reuse the stored holder directly.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(value = LLVMGetStackFromFrameNode.class)
public final class LLVMGetStackFromFrameNodeGen extends LLVMGetStackFromFrameNode implements GenerateAOT.Provider {
    /**
     * Volatile because executeAndSpecialize writes it under the lock while execution may read it
     * without one.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    @CompilerDirectives.CompilationFinal private LLVMStack.LLVMStackAccessHolder stackAccessHolder;

    private LLVMGetStackFromFrameNodeGen() {
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state = this.state;
        // Once AOT-prepared, an interpreted call resets the node and builds a fresh holder before
        // use.
        if (CompilerDirectives.inInterpreter() && (state & 0x00000001) != 0) {
            return executeAndSpecialize(frame);
        }
        if ((state & 0x00000002) != 0 /* is-active getStack */) {
            return getStack(frame, stackAccessHolder);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame);
    }

    private Object executeAndSpecialize(VirtualFrame frame) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0x00000001) != 0) {
                resetAOT();
            }
            int state = this.state;
            // The holder is stored before the 0x2 bit, and state is volatile, so a thread that
            // reads the bit set also sees the holder.
            stackAccessHolder = createStackAccessHolder();
            this.state = state = state | 0x00000002 /* add-active getStack */;
            // The lock is released before getStack so the stack lookup does not run under the node
            // lock; clearing hasLock stops the finally block from unlocking a second time.
            lock.unlock();
            hasLock = false;
            return getStack(frame, stackAccessHolder);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0x00000002) == 0 /* is-not getStack */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0x00000001) != 0 /* is-aot */) {
            return;
        }
        // AOT builds the holder up front so compiled code never has to reach executeAndSpecialize.
        stackAccessHolder = createStackAccessHolder();
        this.state = state = state | 0x00000003 /* add-active getStack, aot */;
    }

    private void resetAOT() {
        int state = this.state;
        if ((state & 0x00000001) == 0 /* is-not aot */) {
            return;
        }
        // Only the bits are cleared; the holder built for AOT stays in place until
        // executeAndSpecialize replaces it.
        this.state = 0;
    }

    public static LLVMGetStackFromFrameNode create() {
        return new LLVMGetStackFromFrameNodeGen();
    }
}
