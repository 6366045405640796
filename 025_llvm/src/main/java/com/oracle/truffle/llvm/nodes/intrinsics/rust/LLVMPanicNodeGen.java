/*
 * Specializes LLVMPanic for one case only: the child expression yields a pointer. The first
 * execution takes the slow path, which, under the node lock, builds an OpData holder with a
 * to-native node, a panic location and the memory handle, sets bit 0 of specializationState, and
 * calls doOp. Later executions check that bit and the cached OpData and call doOp directly. A
 * non-pointer value reaches the slow path and raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.rust;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMPanic.class)
public final class LLVMPanicNodeGen extends LLVMPanic {

    @Child private LLVMExpressionNode child;
    /**
     * Bit 0 set means the pointer case is active and opCache holds its arguments; zero means the
     * node has not yet run.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Holds the cached doOp arguments; it is written only in executeAndSpecialize, under the lock.
     */
    @Child private OpData opCache;

    private LLVMPanicNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = specializationState;
        // The child runs before the state check, so the slow path gets this already computed value
        // rather than evaluating the child a second time.
        Object childValue_ = child.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active doOp(LLVMPointer, LLVMToNativeNode, PanicLocType, LLVMMemory) */ && LLVMTypes.isPointer(childValue_)) {
            LLVMPointer childValue__ = (LLVMPointer) LLVMTypes.asPointer(childValue_);
            {
                OpData s1_ = opCache;
                if (s1_ != null) {
                    return doOp(childValue__, s1_.toNative, s1_.panicLoc, s1_.memory);
                }
            }
        }
        // Compiled code that relied on the current state is discarded before the node
        // respecializes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue_);
    }

    private Object executeAndSpecialize(Object childValue_) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            if (LLVMTypes.isPointer(childValue_)) {
                LLVMPointer childValue__ = (LLVMPointer) LLVMTypes.asPointer(childValue_);
                {
                    // insert adopts the holder as a child, so its toNative node becomes part of
                    // the tree.
                    OpData s1_ = super.insert(new OpData());
                    s1_.toNative = s1_.insertAccessor((LLVMToNativeNode.createToNativeWithTarget()));
                    s1_.panicLoc = (createPanicLocation());
                    s1_.memory = (LLVMNode.getLLVMMemory());
                    this.opCache = s1_;
                    // The bit is set after opCache is assigned, so a fast-path reader that sees
                    // the bit also finds the holder.
                    specializationState = state = state | 0b1 /* add-active doOp(LLVMPointer, LLVMToNativeNode, PanicLocType, LLVMMemory) */;
                    // The lock is released before doOp runs, and hasLock false stops the finally
                    // block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return doOp(childValue__, s1_.toNative, s1_.panicLoc, s1_.memory);
                }
            }
            // Reached for any non-pointer value; specializationState stays as it was.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        // Any nonzero state means the single pointer case is active, hence monomorphic.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            { 
                return NodeCost.MONOMORPHIC;
            }
        }
    }

    /**
     * The new node starts with state zero and specializes on its first execution.
     */
    public static LLVMPanic create(LLVMExpressionNode child) {
        return new LLVMPanicNodeGen(child);
    }

    @GeneratedBy(LLVMPanic.class)
    private static final class OpData extends Node {

        @Child LLVMToNativeNode toNative;
        /**
         * These two are set once and then treated as constants in compiled code.
         */
        @CompilerDirectives.CompilationFinal LLVMPanic.PanicLocType panicLoc;
        @CompilerDirectives.CompilationFinal LLVMMemory memory;

        OpData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}
