/*
 * Reads a 16-bit short from an address by dispatching on the address kind: native pointer, native
 * auto-deref handle, virtual allocation address, or managed pointer, tested in that order. Each
 * execute method checks the value against the enabled bits of state_ and calls the matching read.
 * A miss invalidates compiled code and enters executeAndSpecialize, which enables the matching
 * case under the node lock and then reads. Cases are only added, never removed, and getCost
 * summarizes how many are on.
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

@GeneratedBy(LLVMI16LoadNode.class)
public final class LLVMI16LoadNodeGen extends LLVMI16LoadNode {

    /**
     * Child that computes the address for executeGeneric and executeI16; executeWithTarget takes
     * the address as a parameter instead.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Case mask: 0b1 doShortNative, 0b10 doShortDerefHandle, 0b100 doI16, 0b1000 doShortManaged;
     * the native cases take the low bits because they are tested first.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Accessor used by doI16, set the first time a virtual allocation address is specialized.
     */
    @CompilerDirectives.CompilationFinal private UnsafeArrayAccess i16_memory_;

    private LLVMI16LoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * Runs the dispatch on an address the caller already has; the short result is boxed to Object.
     */
    @Override
    public Object executeWithTarget(Object addressValue_) {
        int state = state_;
        // Mask 0b11 covers both native cases, so a native pointer is converted once and then split
        // by the handle check.
        if ((state & 0b11) != 0 /* is-active doShortNative, doShortDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b1) != 0 /* is-active !isAutoDerefHandle(addressValue_cast_) */ && !isAutoDerefHandle(addressValue_cast_)) {
                return doShortNative(addressValue_cast_);
            }
            if ((state & 0b10) != 0 /* is-active isAutoDerefHandle(addressValue_cast_) */ && isAutoDerefHandle(addressValue_cast_)) {
                return doShortDerefHandle(addressValue_cast_);
            }
        }
        if ((state & 0b100) != 0 /* is-active doI16 */ && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue_cast1 = (LLVMVirtualAllocationAddress) addressValue_;
            return doI16(addressValue_cast1, i16_memory_);
        }
        if ((state & 0b1000) != 0 /* is-active doShortManaged */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast2 = LLVMTypes.asManagedPointer(addressValue_);
            return doShortManaged(addressValue_cast2);
        }
        // Example: with state 0b100, a native pointer misses every test, lands here, and
        // executeAndSpecialize turns state into 0b101.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if ((state & 0b11) != 0 /* is-active doShortNative, doShortDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b1) != 0 /* is-active !isAutoDerefHandle(addressValue_cast_) */ && !isAutoDerefHandle(addressValue_cast_)) {
                return doShortNative(addressValue_cast_);
            }
            if ((state & 0b10) != 0 /* is-active isAutoDerefHandle(addressValue_cast_) */ && isAutoDerefHandle(addressValue_cast_)) {
                return doShortDerefHandle(addressValue_cast_);
            }
        }
        if ((state & 0b100) != 0 /* is-active doI16 */ && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue_cast1 = (LLVMVirtualAllocationAddress) addressValue_;
            return doI16(addressValue_cast1, i16_memory_);
        }
        if ((state & 0b1000) != 0 /* is-active doShortManaged */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast2 = LLVMTypes.asManagedPointer(addressValue_);
            return doShortManaged(addressValue_cast2);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @Override
    public short executeI16(VirtualFrame frameValue) {
        int state = state_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if ((state & 0b11) != 0 /* is-active doShortNative, doShortDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b1) != 0 /* is-active !isAutoDerefHandle(addressValue_cast_) */ && !isAutoDerefHandle(addressValue_cast_)) {
                return doShortNative(addressValue_cast_);
            }
            if ((state & 0b10) != 0 /* is-active isAutoDerefHandle(addressValue_cast_) */ && isAutoDerefHandle(addressValue_cast_)) {
                return doShortDerefHandle(addressValue_cast_);
            }
        }
        if ((state & 0b100) != 0 /* is-active doI16 */ && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue_cast1 = (LLVMVirtualAllocationAddress) addressValue_;
            return doI16(addressValue_cast1, i16_memory_);
        }
        if ((state & 0b1000) != 0 /* is-active doShortManaged */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast2 = LLVMTypes.asManagedPointer(addressValue_);
            return doShortManaged(addressValue_cast2);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    /**
     * Slow path that, holding the lock, tries native, virtual allocation and then managed, sets
     * the first matching bit and performs the read. An address of any other kind throws
     * UnsupportedSpecializationException with the address child and value.
     */
    private short executeAndSpecialize(Object addressValue_) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Read after locking so that bits another thread added are kept when the new one is
            // ORed in.
            int state = state_;

            if (LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
                if (!isAutoDerefHandle(addressValue_cast_)) {
                    state_ = state = state | 0b1 /* add-active doShortNative */;
                    // Unlocking before the read keeps the lock out of memory access; clearing
                    // hasLock prevents a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return doShortNative(addressValue_cast_);
                }
                // Negation of the test above, so a native pointer always leaves through one of
                // these two branches and never reaches the later checks.
                if (isAutoDerefHandle(addressValue_cast_)) {
                    state_ = state = state | 0b10 /* add-active doShortDerefHandle */;
                    lock.unlock();
                    hasLock = false;
                    return doShortDerefHandle(addressValue_cast_);
                }
            }

            if (addressValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress addressValue_cast1 = (LLVMVirtualAllocationAddress) addressValue_;
                // Set before bit 0b100, so a fast path that sees the bit finds the accessor ready.
                i16_memory_ = LLVMNode.getUnsafeArrayAccess();
                state_ = state = state | 0b100 /* add-active doI16 */;
                lock.unlock();
                hasLock = false;
                return doI16(addressValue_cast1, i16_memory_);
            }

            if (LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_cast2 = LLVMTypes.asManagedPointer(addressValue_);
                {
                    state_ = state = state | 0b1000 /* add-active doShortManaged */;
                    lock.unlock();
                    hasLock = false;
                    return doShortManaged(addressValue_cast2);
                }
            }

            // Thrown with the lock still held; finally releases it.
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
            // Clearing the lowest set bit leaves zero only for a single case: 0b10 & 0b01 = 0 is
            // MONOMORPHIC, while the 0b101 from the example above gives 0b100 and POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Returns a node with no case enabled; its first execution specializes.
     */
    public static LLVMI16LoadNode create(LLVMExpressionNode address) {
        return new LLVMI16LoadNodeGen(address);
    }

}
