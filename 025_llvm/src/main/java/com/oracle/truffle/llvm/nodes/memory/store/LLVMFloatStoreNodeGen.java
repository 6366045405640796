/*
 * Writes a float to memory using one of four store routines picked by address kind: plain native
 * pointer, auto-deref handle, LLVMVirtualAllocationAddress or managed pointer. state_ holds one
 * bit per routine already used. Both entry points try just those routines in a fixed order,
 * re-checking each guard, and send any miss to executeAndSpecialize. That method, under the node's
 * lock, sets the matching bit, caches an UnsafeArrayAccess for virtual allocation addresses, and
 * unlocks before the store runs. getCost turns the bit count into a cost.
 */
package com.oracle.truffle.llvm.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.memory.UnsafeArrayAccess;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMFloatStoreNode.class)
public final class LLVMFloatStoreNodeGen extends LLVMFloatStoreNode {

    @Child private LLVMExpressionNode address_;
    @Child private LLVMExpressionNode value_;

    /**
     * 0b1 is doOp on native pointers, 0b10 doOpDerefHandle, 0b100 doOp on virtual allocation
     * addresses and 0b1000 doOpManaged. Bits are only added, under the lock in
     * executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Accessor used by the virtual-allocation routine; it is assigned in executeAndSpecialize
     * right before bit 0b100 is set.
     */
    @CompilerDirectives.CompilationFinal private UnsafeArrayAccess op1_memory_;

    private LLVMFloatStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    private LLVMFloatStoreNodeGen(LLVMSourceLocation sourceLocation, LLVMExpressionNode address, LLVMExpressionNode value) {
        super(sourceLocation);
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Same dispatch as execute, but on operands the caller has already evaluated. It tests for a
     * zero state up front, and for a boxed Float before unboxing it.
     */
    @Override
    public void executeWithTarget(Object address0Value, Object value1Value) {
        int state = state_;
        if (state != 0 /* is-active */ && value1Value instanceof Float) {
            float value1Value_ = (float) value1Value;
            // Mask 0b11 covers both native routines, so the native pointer check is done once for
            // either.
            if ((state & 0b11) != 0 /* is-state_0 doOp(LLVMNativePointer, float) || doOpDerefHandle(LLVMNativePointer, float) */ && LLVMTypes.isNativePointer(address0Value)) {
                LLVMNativePointer address0Value_ = LLVMTypes.asNativePointer(address0Value);
                // Each branch needs its bit and its guard. With state 0b10 only, a plain native
                // pointer fails both and goes to the slow path, which adds 0b1.
                if ((state & 0b1) != 0) {
                    if (!isAutoDerefHandle(address0Value_)) {
                        doOp(address0Value_, value1Value_);
                        return;
                    }
                }
                if ((state & 0b10) != 0) {
                    if (isAutoDerefHandle(address0Value_)) {
                        doOpDerefHandle(address0Value_, value1Value_);
                        return;
                    }
                }
            }
            // Passes the accessor that was cached when bit 0b100 was added.
            if ((state & 0b100) != 0 /* is-state_0 doOp(LLVMVirtualAllocationAddress, float, UnsafeArrayAccess) */ && address0Value instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress address0Value_ = (LLVMVirtualAllocationAddress) address0Value;
                doOp(address0Value_, value1Value_, op1_memory_);
                return;
            }
            if ((state & 0b1000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, float) */ && LLVMTypes.isManagedPointer(address0Value)) {
                LLVMManagedPointer address0Value_ = LLVMTypes.asManagedPointer(address0Value);
                doOpManaged(address0Value_, value1Value_);
                return;
            }
        }
        // Compiled code assumed the current state_, so it is invalidated before the slow path
        // changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address0Value, value1Value);
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        int state = state_;
        // The address is evaluated generically, then the value as a primitive float. On
        // UnexpectedResultException the child's actual result goes to the slow path, which throws
        // unless it is a Float.
        Object address0Value_ = this.address_.executeGeneric(frameValue);
        float value1Value_;
        try {
            value1Value_ = this.value_.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(address0Value_, ex.getResult());
            return;
        }
        // No zero-state test is needed: with state 0 all masks below fail and the slow path runs.
        if ((state & 0b11) != 0 /* is-state_0 doOp(LLVMNativePointer, float) || doOpDerefHandle(LLVMNativePointer, float) */ && LLVMTypes.isNativePointer(address0Value_)) {
            LLVMNativePointer address0Value__ = LLVMTypes.asNativePointer(address0Value_);
            if ((state & 0b1) != 0) {
                if (!isAutoDerefHandle(address0Value__)) {
                    doOp(address0Value__, value1Value_);
                    return;
                }
            }
            if ((state & 0b10) != 0) {
                if (isAutoDerefHandle(address0Value__)) {
                    doOpDerefHandle(address0Value__, value1Value_);
                    return;
                }
            }
        }
        if ((state & 0b100) != 0 /* is-state_0 doOp(LLVMVirtualAllocationAddress, float, UnsafeArrayAccess) */ && address0Value_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress address0Value__ = (LLVMVirtualAllocationAddress) address0Value_;
            doOp(address0Value__, value1Value_, op1_memory_);
            return;
        }
        if ((state & 0b1000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, float) */ && LLVMTypes.isManagedPointer(address0Value_)) {
            LLVMManagedPointer address0Value__ = LLVMTypes.asManagedPointer(address0Value_);
            doOpManaged(address0Value__, value1Value_);
            return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address0Value_, value1Value_);
        return;
    }

    /**
     * Takes the node lock around reading and extending state_, so two threads specializing at once
     * keep both bits. Each successful branch unlocks before storing and clears hasLock. The
     * finally block unlocks only when the exception was thrown with the lock still held.
     */
    private void executeAndSpecialize(Object address0Value, Object value1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            if (value1Value instanceof Float) {
                float value1Value_ = (float) value1Value;
                if (LLVMTypes.isNativePointer(address0Value)) {
                    LLVMNativePointer address0Value_ = LLVMTypes.asNativePointer(address0Value);
                    if (!isAutoDerefHandle(address0Value_)) {
                        this.state_ = state = state | 0b1 /* add-state_0 doOp(LLVMNativePointer, float) */;
                        lock.unlock();
                        hasLock = false;
                        doOp(address0Value_, value1Value_);
                        return;
                    }
                    // Reached only for handle addresses, since every non-handle native pointer
                    // returned just above.
                    if (isAutoDerefHandle(address0Value_)) {
                        this.state_ = state = state | 0b10 /* add-state_0 doOpDerefHandle(LLVMNativePointer, float) */;
                        lock.unlock();
                        hasLock = false;
                        doOpDerefHandle(address0Value_, value1Value_);
                        return;
                    }
                }
                if (address0Value instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress address0Value_ = (LLVMVirtualAllocationAddress) address0Value;
                    // Fetched once here; later virtual-allocation stores reuse it through the fast
                    // paths.
                    this.op1_memory_ = LLVMNode.getUnsafeArrayAccess();
                    this.state_ = state = state | 0b100 /* add-state_0 doOp(LLVMVirtualAllocationAddress, float, UnsafeArrayAccess) */;
                    lock.unlock();
                    hasLock = false;
                    doOp(address0Value_, value1Value_, op1_memory_);
                    return;
                }
                if (LLVMTypes.isManagedPointer(address0Value)) {
                    LLVMManagedPointer address0Value_ = LLVMTypes.asManagedPointer(address0Value);
                    this.state_ = state = state | 0b1000 /* add-state_0 doOpManaged(LLVMManagedPointer, float) */;
                    lock.unlock();
                    hasLock = false;
                    doOpManaged(address0Value_, value1Value_);
                    return;
                }
            }
            // Reached when the value is not a Float, or the address matches none of the four
            // routines; the exception names both children and both operands.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.value_}, address0Value, value1Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * For example, 0b100 gives 0b100 & 0b011 = 0, which is monomorphic; 0b101 gives 0b100, which
     * is polymorphic; no bits means uninitialized.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The constructors are private, so nodes are built here; this overload leaves the source
     * location at the superclass default.
     */
    public static LLVMFloatStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMFloatStoreNodeGen(address, value);
    }

    /**
     * Also passes the source location to the superclass constructor.
     */
    public static LLVMFloatStoreNode create(LLVMSourceLocation sourceLocation, LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMFloatStoreNodeGen(sourceLocation, address, value);
    }


}
