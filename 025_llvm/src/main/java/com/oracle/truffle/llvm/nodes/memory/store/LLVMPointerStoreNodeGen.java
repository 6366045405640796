/*
 * Stores a pointer-sized value to a target address, choosing one of six store routines by the
 * runtime form of the address: a raw long, a native pointer, a virtual allocation address or a
 * managed pointer. The long and native forms are further split by whether isAutoDerefHandle holds.
 * The int state_ holds one bit per routine already seen, and the fast paths in executeWithTarget,
 * execute and its two helpers try only routines whose bit is set. Anything else goes to
 * executeAndSpecialize, which under the node lock adds the matching bit, plus any child the
 * routine needs, before running the store; bits are only ever added.
 */
package com.oracle.truffle.llvm.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMPointerStoreNode.class)
public final class LLVMPointerStoreNodeGen extends LLVMPointerStoreNode {

    /**
     * Evaluated first in execute to produce the target address; executeLong0 asks it for a
     * primitive long.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Produces the value to store and is always evaluated after address_.
     */
    @Child private LLVMExpressionNode value_;
    /**
     * Bits of active routines: 0x1 long non-handle, 0x2 long handle, 0x4 native non-handle, 0x8
     * native handle, 0x10 virtual allocation, 0x20 managed. Compiled code treats it as a constant,
     * so each change is preceded by an invalidation.
     */
    @CompilationFinal private int state_;
    /**
     * Conversion child for the long non-handle routine; it is inserted when bit 0x1 is set, so it
     * stays null while that bit is clear.
     */
    @Child private LLVMToNativeNode address0_toNative_;
    /**
     * Same role for the native non-handle routine, tied to bit 0x4.
     */
    @Child private LLVMToNativeNode address1_toNative_;
    /**
     * Same role for the virtual allocation routine, tied to bit 0x10 and set together with
     * address2_memory_.
     */
    @Child private LLVMToNativeNode address2_toNative_;
    /**
     * Array accessor taken from LLVMNode.getUnsafeArrayAccess when bit 0x10 is set.
     */
    @CompilationFinal private UnsafeArrayAccess address2_memory_;

    private LLVMPointerStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * State starts at zero here too, so the first execution always goes through specialization.
     */
    private LLVMPointerStoreNodeGen(LLVMSourceLocation sourceSection, LLVMExpressionNode address, LLVMExpressionNode value) {
        super(sourceSection);
        this.address_ = address;
        this.value_ = value;
    }

    @Override
    public void executeWithTarget(Object address, Object value) {
        // Reading the field once gives every test below one consistent snapshot, even if another
        // thread adds bits meanwhile.
        int                   state = state_;
        if (state != 0)  {
            // A Long address that matches neither set long bit falls through the later tests, none
            // of which accept a Long, and ends in specialization.
            if ((state & 0x3) != 0 && address instanceof Long) {
                long address_asLong = (long) address;
                if ((state & 0x1) != 0 && !isAutoDerefHandle(address_asLong)) {
                    doAddress(address_asLong, value, address0_toNative_);
                    return;
                }
                if ((state & 0x2) != 0 && isAutoDerefHandle(address_asLong)) {
                    doDerefAddress(address_asLong, value);
                    return;
                }
            }
            // Same split as for longs: which routine runs depends on isAutoDerefHandle of the
            // native pointer, and each routine needs its own bit.
            if ((state & 0xc) != 0 && LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer address_asNative = LLVMTypes.asNativePointer(address);
                if ((state & 0x4) != 0 && !isAutoDerefHandle(address_asNative)) {
                    doAddress(address_asNative, value, address1_toNative_);
                    return;
                }
                if ((state & 0x8) != 0 && isAutoDerefHandle(address_asNative)) {
                    doOpDerefHandle(address_asNative, value);
                    return;
                }
            }
            // Virtual allocation addresses have a single routine, which also uses the array
            // accessor cached when its bit was set.
            if ((state & 0x10) != 0 && address instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress address_asVirtual = (LLVMVirtualAllocationAddress) address;
                doAddress(address_asVirtual, value, address2_toNative_, address2_memory_);
                return;
            }
            if ((state & 0x20) != 0 && LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer address_asManaged = LLVMTypes.asManagedPointer(address);
                doTruffleObject(address_asManaged, value);
                return;
            }
        }
        // Reached on the first call (state 0) or when no active routine fits; compiled code is
        // discarded because state_ is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        int                   state = state_;
        // Example: state 0x3 gives 0x3 & 0x3c = 0, so the primitive-long path is used; state 0x5
        // has bit 0x4 and takes the generic path, as does state 0, so the first call sees a boxed
        // address.
        if ((state & 0x3c) == 0 && state != 0) {
            executeLong0(frameValue, state);
        } else {
            executeGeneric1(frameValue, state);
        }
    }

    /**
     * Reads the address as a primitive long to avoid boxing; chosen only when state holds nothing
     * but bits 0x1 and 0x2.
     */
    private void executeLong0(VirtualFrame frameValue, int state) {
        long address;
        try {
            address = this.address_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object value = this.value_.executeGeneric(frameValue);
            executeAndSpecialize(ex.getResult(), value);
            return;
        }
        Object value = this.value_.executeGeneric(frameValue);
        if ((state & 0x3) != 0) {
            if ((state & 0x1) != 0 && !isAutoDerefHandle(address)) {
                doAddress(address, value, address0_toNative_);
                return;
            }
            if ((state & 0x2) != 0 && isAutoDerefHandle(address)) {
                doDerefAddress(address, value);
                return;
            }
        }
        // Both long bits can be tested yet none match only when the bit for this address's handle
        // status is missing; specialization adds it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
    }

    /**
     * Same dispatch as executeWithTarget, with the two operands taken from evaluating the children
     * in order.
     */
    private void executeGeneric1(VirtualFrame frameValue, int state) {
        Object address = this.address_.executeGeneric(frameValue);
        Object value = this.value_.executeGeneric(frameValue);
        if (state != 0)  {
            if ((state & 0x3) != 0 && address instanceof Long) {
                long address_asLong = (long) address;
                if ((state & 0x1) != 0 && !isAutoDerefHandle(address_asLong)) {
                    doAddress(address_asLong, value, address0_toNative_);
                    return;
                }
                if ((state & 0x2) != 0 && isAutoDerefHandle(address_asLong)) {
                    doDerefAddress(address_asLong, value);
                    return;
                }
            }
            if ((state & 0xc) != 0 && LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer address_asNative = LLVMTypes.asNativePointer(address);
                if ((state & 0x4) != 0 && !isAutoDerefHandle(address_asNative)) {
                    doAddress(address_asNative, value, address1_toNative_);
                    return;
                }
                if ((state & 0x8) != 0 && isAutoDerefHandle(address_asNative)) {
                    doOpDerefHandle(address_asNative, value);
                    return;
                }
            }
            if ((state & 0x10) != 0 && address instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress address_asVirtual = (LLVMVirtualAllocationAddress) address;
                doAddress(address_asVirtual, value, address2_toNative_, address2_memory_);
                return;
            }
            if ((state & 0x20) != 0 && LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer address_asManaged = LLVMTypes.asManagedPointer(address);
                doTruffleObject(address_asManaged, value);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
    }

    /**
     * Tries routines in the same order as the fast paths, so a given address always maps to the
     * same bit.
     */
    private void executeAndSpecialize(Object address, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        // The lock serializes specialization, so two threads cannot insert children or update
        // state_ at once; hasLock tells the finally block whether it must still release it.
        lock.lock();
        int state = state_;
        try {
            if (address instanceof Long) {
                long address_asLong = (long) address;
                if (!isAutoDerefHandle(address_asLong)) {
                    // The child is inserted before the bit is published, so a fast path that sees
                    // bit 0x1 finds a non-null conversion node.
                    this.address0_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state_ = state = state | 0x1;
                    // Released before the store runs, so the lock covers only the update of
                    // children and state_.
                    lock.unlock();
                    hasLock = false;
                    doAddress(address_asLong, value, address0_toNative_);
                    return;
                } else         if (isAutoDerefHandle(address_asLong)) {
                    state_ = state = state | 0x2;
                    lock.unlock();
                    hasLock = false;
                    doDerefAddress(address_asLong, value);
                    return;
                }
            }
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer address_asNative = LLVMTypes.asNativePointer(address);
                if (!isAutoDerefHandle(address_asNative)) {
                    this.address1_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state_ = state = state | 0x4;
                    lock.unlock();
                    hasLock = false;
                    doAddress(address_asNative, value, address1_toNative_);
                    return;
                } else         if (isAutoDerefHandle(address_asNative)) {
                    state_ = state = state | 0x8;
                    lock.unlock();
                    hasLock = false;
                    doOpDerefHandle(address_asNative, value);
                    return;
                }
            }
            if (address instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress address_asVirtual = (LLVMVirtualAllocationAddress) address;
                // Both the conversion child and the accessor are in place before bit 0x10 becomes
                // visible.
                this.address2_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.address2_memory_ = LLVMNode.getUnsafeArrayAccess();
                state_ = state = state | 0x10;
                lock.unlock();
                hasLock = false;
                doAddress(address_asVirtual, value, address2_toNative_, address2_memory_);
                return;
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer address_asManaged = LLVMTypes.asManagedPointer(address);
                state_ = state = state | 0x20;
                lock.unlock();
                hasLock = false;
                doTruffleObject(address_asManaged, value);
                return;
            }
            // Reached when the address is none of the accepted forms, for example an Integer or a
            // Double; the exception carries both children and both operand values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.value_}, address, value);
        } finally {
            // After an early unlock hasLock is false, so the lock is never released twice; on the
            // throw it is still held and is released here.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state_;
        if (state == 0)  {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 0b1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The node starts with state 0, so its first execution specializes.
     */
    public static LLVMPointerStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMPointerStoreNodeGen(address, value);
    }

    public static LLVMPointerStoreNode create(LLVMSourceLocation sourceSection, LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMPointerStoreNodeGen(sourceSection, address, value);
    }

}
