/*
 * Converts any value to an LLVMNativePointer by passing it to LLVMToNativeNode.doConvert together
 * with a child ToNativePointerNode that is created on first use. An int state word drives
 * dispatch: bit 0x1 marks ahead-of-time preparation, and bit 0x2 marks that the child is installed
 * and the conversion path is active. The first execution goes through a locked slow path that
 * installs the child, as does an interpreted execution after ahead-of-time preparation. The shared
 * uncached instance instead uses the uncached child behind a boundary.
 */
package com.oracle.truffle.llvm.runtime.nodes.api;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMToNativeNode.class)
public final class LLVMToNativeNodeGen extends LLVMToNativeNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0x1 means prepared ahead of time, bit 0x2 means the child is installed and doConvert is
     * active, and 0 means the node has never run.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;

    @Node.Child private LLVMNativePointerSupport.ToNativePointerNode toNativePointer;

    private LLVMToNativeNodeGen() {
    }

    @Override
    public LLVMNativePointer executeWithTarget(Object pointer) {
        int state = this.state;
        // A node prepared ahead of time drops that preparation the first time it runs in the
        // interpreter, so the slow path rebuilds the child from scratch.
        if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
            return executeAndSpecialize(pointer);
        }
        if ((state & 0x2) != 0) {
            return LLVMToNativeNode.doConvert(pointer, this.toNativePointer);
        }
        // Reached only while bit 0x2 is clear; compiled code is invalidated because the state it
        // was compiled against is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointer);
    }

    /**
     * Holds the node's lock so that state and child updates from different threads do not
     * interleave. The lock is released before doConvert, so the conversion itself runs unlocked,
     * and the finally block unlocks only if that early release did not happen.
     */
    private LLVMNativePointer executeAndSpecialize(Object pointer) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0x1) != 0) {
                resetAOT();
            }
            // Read after resetAOT, so a node prepared ahead of time starts again from state 0
            // here.
            int state = this.state;
            // The fresh child is inserted before bit 0x2 is published, so a reader that sees the
            // bit also finds the child set.
            toNativePointer = super.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
            state |= 0x2;
            this.state = state;

            lock.unlock();
            hasLock = false;
            return LLVMToNativeNode.doConvert(pointer, this.toNativePointer);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Bit 0x1 is ignored, so state 0x3 after ahead-of-time preparation reports MONOMORPHIC.
        if ((state & 0x2) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The lock requirement applies only when this node is adoptable.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        // Preparing an already prepared node changes nothing.
        if ((state & 0x1) != 0) {
            return;
        }
        toNativePointer = super.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
        // The child is prepared recursively first; 0x3 then marks this node as both prepared and
        // active, so the fast path can use the child without specializing.
        assert NodeUtil.assertRecursion(toNativePointer, 1);
        ((GenerateAOT.Provider) toNativePointer).prepareForAOT(language, root);
        this.state = state = (state | 0x3);
    }

    /**
     * Clears every bit so the next specialization starts from the uninitialized state; does
     * nothing if the node was not prepared ahead of time.
     */
    private void resetAOT() {
        int state = this.state;
        if ((state & 0x1) == 0) {
            return;
        }
        this.state = 0;
    }

    public static LLVMToNativeNode create() {
        return new LLVMToNativeNodeGen();
    }

    public static LLVMToNativeNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMToNativeNode.class)
    private static final class Uncached extends LLVMToNativeNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMNativePointer executeWithTarget(Object pointer) {
            return LLVMToNativeNode.doConvert(pointer, LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached());
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
}
