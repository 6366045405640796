/*
 * Loads a double from an address value by choosing one of four read methods according to the
 * runtime type of the address: a virtual allocation address, a native pointer that is not an
 * auto-deref handle, a native pointer that is one, or a managed pointer. Each execute method tests
 * the bits of state_ against the value and calls the matching method. On a miss it leaves compiled
 * code and calls executeAndSpecialize, which sets the bit for the matching case under the node
 * lock. Bits are only ever added, so the set of accepted cases only grows, and getCost reports how
 * many are in use.
 */
package com.oracle.truffle.llvm.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.memory.UnsafeArrayAccess;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMDoubleLoadNode.class)
public final class LLVMDoubleLoadNodeGen extends LLVMDoubleLoadNode {

    /**
     * Child expression that yields the address; executeGeneric and executeDouble evaluate it,
     * while executeWithTarget is handed an address that has already been computed.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Bit set of enabled cases: 0b1 virtual allocation, 0b10 plain native pointer, 0b100
     * auto-deref handle, 0b1000 managed pointer. It is compilation-final, so compiled code treats
     * it as a constant and any change must go through invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Array accessor passed to doDouble; it stays unset until the first virtual allocation address
     * arrives and executeAndSpecialize fills it in.
     */
    @CompilerDirectives.CompilationFinal private UnsafeArrayAccess double_memory_;

    private LLVMDoubleLoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * Dispatches an address the caller has already evaluated; the double that is read comes back
     * boxed as Object.
     */
    @Override
    public Object executeWithTarget(Object addressValue_) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-active doDouble */ && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue_cast_ = (LLVMVirtualAllocationAddress) addressValue_;
            return doDouble(addressValue_cast_, double_memory_);
        }
        // The combined mask 0b110 covers both native cases, so the pointer is converted only once;
        // the inner tests then split on whether it is an auto-deref handle.
        if ((state & 0b110) != 0 /* is-active doDoubleNative, doDoubleDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b10) != 0 /* is-active !isAutoDerefHandle(addressValue_cast_) */ && !isAutoDerefHandle(addressValue_cast_)) {
                return doDoubleNative(addressValue_cast_);
            }
            if ((state & 0b100) != 0 /* is-active isAutoDerefHandle(addressValue_cast_) */ && isAutoDerefHandle(addressValue_cast_)) {
                return doDoubleDerefHandle(addressValue_cast_);
            }
        }
        if ((state & 0b1000) != 0 /* is-active doDoubleManaged */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast1 = LLVMTypes.asManagedPointer(addressValue_);
            return doDoubleManaged(addressValue_cast1);
        }
        // No enabled case matched, for example a managed pointer arriving while only 0b1 is set;
        // invalidating discards compiled code that assumed the old bit set before the node is
        // rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active doDouble */ && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue_cast_ = (LLVMVirtualAllocationAddress) addressValue_;
            return doDouble(addressValue_cast_, double_memory_);
        }
        if ((state & 0b110) != 0 /* is-active doDoubleNative, doDoubleDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b10) != 0 /* is-active !isAutoDerefHandle(addressValue_cast_) */ && !isAutoDerefHandle(addressValue_cast_)) {
                return doDoubleNative(addressValue_cast_);
            }
            if ((state & 0b100) != 0 /* is-active isAutoDerefHandle(addressValue_cast_) */ && isAutoDerefHandle(addressValue_cast_)) {
                return doDoubleDerefHandle(addressValue_cast_);
            }
        }
        if ((state & 0b1000) != 0 /* is-active doDoubleManaged */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast1 = LLVMTypes.asManagedPointer(addressValue_);
            return doDoubleManaged(addressValue_cast1);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state = state_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active doDouble */ && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue_cast_ = (LLVMVirtualAllocationAddress) addressValue_;
            return doDouble(addressValue_cast_, double_memory_);
        }
        if ((state & 0b110) != 0 /* is-active doDoubleNative, doDoubleDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b10) != 0 /* is-active !isAutoDerefHandle(addressValue_cast_) */ && !isAutoDerefHandle(addressValue_cast_)) {
                return doDoubleNative(addressValue_cast_);
            }
            if ((state & 0b100) != 0 /* is-active isAutoDerefHandle(addressValue_cast_) */ && isAutoDerefHandle(addressValue_cast_)) {
                return doDoubleDerefHandle(addressValue_cast_);
            }
        }
        if ((state & 0b1000) != 0 /* is-active doDoubleManaged */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast1 = LLVMTypes.asManagedPointer(addressValue_);
            return doDoubleManaged(addressValue_cast1);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    /**
     * Slow path that tests the address against each case in the same order as the fast path, sets
     * the first matching bit and performs the read. A value that matches no case ends in
     * UnsupportedSpecializationException, which names the address child and the value.
     */
    private double executeAndSpecialize(Object addressValue_) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Re-reads state_ while holding the lock, because another thread may have added bits
            // since the caller read it; ORing onto this fresh value keeps every earlier bit.
            int state = state_;

            if (addressValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress addressValue_cast_ = (LLVMVirtualAllocationAddress) addressValue_;
                // The accessor is stored before the 0b1 bit is set, so a fast path that sees the
                // bit also finds the field filled.
                double_memory_ = LLVMNode.getUnsafeArrayAccess();
                state_ = state = state | 0b1 /* add-active doDouble */;
                // The lock is released before the read runs, so the read does not hold it;
                // clearing hasLock stops the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return doDouble(addressValue_cast_, double_memory_);
            }

            if (LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
                // The two handle tests are negations of each other, so a native pointer is handled
                // by one of these branches and does not reach the managed-pointer check.
                if (!isAutoDerefHandle(addressValue_cast_)) {
                    state_ = state = state | 0b10 /* add-active doDoubleNative */;
                    lock.unlock();
                    hasLock = false;
                    return doDoubleNative(addressValue_cast_);
                }
                if (isAutoDerefHandle(addressValue_cast_)) {
                    state_ = state = state | 0b100 /* add-active doDoubleDerefHandle */;
                    lock.unlock();
                    hasLock = false;
                    return doDoubleDerefHandle(addressValue_cast_);
                }
            }

            if (LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_cast1 = LLVMTypes.asManagedPointer(addressValue_);
                {
                    state_ = state = state | 0b1000 /* add-active doDoubleManaged */;
                    lock.unlock();
                    hasLock = false;
                    return doDoubleManaged(addressValue_cast1);
                }
            }

            // Reached with the lock still held; the finally block releases it as the exception
            // leaves.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only when exactly one
            // bit is set: 0b100 & 0b011 = 0 gives MONOMORPHIC, while 0b110 & 0b101 = 0b100 gives
            // POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Builds the node around its address child with no case enabled, so the first execution always
     * goes through executeAndSpecialize.
     */
    public static LLVMDoubleLoadNode create(LLVMExpressionNode address) {
        return new LLVMDoubleLoadNodeGen(address);
    }

}
