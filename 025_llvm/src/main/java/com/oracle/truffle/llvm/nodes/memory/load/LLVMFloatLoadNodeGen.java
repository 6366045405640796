/*
 * Reads a float from an address whose runtime kind selects one of four read methods: virtual
 * allocation address, native pointer, native auto-deref handle, or managed pointer. The three
 * execute methods share one guarded dispatch on the bits of state_. A value outside the enabled
 * cases invalidates compiled code and falls into executeAndSpecialize, which under the node lock
 * enables the matching case and performs the read. Because bits are only ORed in, the node moves
 * from uninitialized to one case and then to several, as getCost reports.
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

@GeneratedBy(LLVMFloatLoadNode.class)
public final class LLVMFloatLoadNodeGen extends LLVMFloatLoadNode {

    /**
     * Address-producing child; executeWithTarget bypasses it and takes the address as an argument.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Enabled-case mask: 0b1 doFloat, 0b10 doFloatNative, 0b100 doFloatDerefHandle, 0b1000
     * doFloatManaged. Zero means nothing has run yet.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Accessor handed to doFloat; it is only written by executeAndSpecialize when a virtual
     * allocation address first appears.
     */
    @CompilerDirectives.CompilationFinal private UnsafeArrayAccess float_memory_;

    private LLVMFloatLoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * Reads through an address that is supplied directly instead of evaluated from the child; the
     * float result is boxed to Object.
     */
    @Override
    public Object executeWithTarget(Object addressValue_) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-active doFloat */ && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue_cast_ = (LLVMVirtualAllocationAddress) addressValue_;
            return doFloat(addressValue_cast_, float_memory_);
        }
        // One native-pointer test guards both native cases, and the handle check decides between
        // them; a native value whose case bit is not set falls past both to the managed test and
        // then to the slow path.
        if ((state & 0b110) != 0 /* is-active doFloatNative, doFloatDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b10) != 0 /* is-active !isAutoDerefHandle(addressValue_cast_) */ && !isAutoDerefHandle(addressValue_cast_)) {
                return doFloatNative(addressValue_cast_);
            }
            if ((state & 0b100) != 0 /* is-active isAutoDerefHandle(addressValue_cast_) */ && isAutoDerefHandle(addressValue_cast_)) {
                return doFloatDerefHandle(addressValue_cast_);
            }
        }
        if ((state & 0b1000) != 0 /* is-active doFloatManaged */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast1 = LLVMTypes.asManagedPointer(addressValue_);
            return doFloatManaged(addressValue_cast1);
        }
        // Reached when the value's kind is not yet enabled; compiled code that baked in the
        // current mask is thrown away before the node changes state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active doFloat */ && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue_cast_ = (LLVMVirtualAllocationAddress) addressValue_;
            return doFloat(addressValue_cast_, float_memory_);
        }
        if ((state & 0b110) != 0 /* is-active doFloatNative, doFloatDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b10) != 0 /* is-active !isAutoDerefHandle(addressValue_cast_) */ && !isAutoDerefHandle(addressValue_cast_)) {
                return doFloatNative(addressValue_cast_);
            }
            if ((state & 0b100) != 0 /* is-active isAutoDerefHandle(addressValue_cast_) */ && isAutoDerefHandle(addressValue_cast_)) {
                return doFloatDerefHandle(addressValue_cast_);
            }
        }
        if ((state & 0b1000) != 0 /* is-active doFloatManaged */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast1 = LLVMTypes.asManagedPointer(addressValue_);
            return doFloatManaged(addressValue_cast1);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @Override
    public float executeFloat(VirtualFrame frameValue) {
        int state = state_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active doFloat */ && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue_cast_ = (LLVMVirtualAllocationAddress) addressValue_;
            return doFloat(addressValue_cast_, float_memory_);
        }
        if ((state & 0b110) != 0 /* is-active doFloatNative, doFloatDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b10) != 0 /* is-active !isAutoDerefHandle(addressValue_cast_) */ && !isAutoDerefHandle(addressValue_cast_)) {
                return doFloatNative(addressValue_cast_);
            }
            if ((state & 0b100) != 0 /* is-active isAutoDerefHandle(addressValue_cast_) */ && isAutoDerefHandle(addressValue_cast_)) {
                return doFloatDerefHandle(addressValue_cast_);
            }
        }
        if ((state & 0b1000) != 0 /* is-active doFloatManaged */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast1 = LLVMTypes.asManagedPointer(addressValue_);
            return doFloatManaged(addressValue_cast1);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    /**
     * Under the node lock, checks the value in the fast path's order, records the first matching
     * case in state_ and reads through it. An address of no known kind throws
     * UnsupportedSpecializationException carrying the address child and value.
     */
    private float executeAndSpecialize(Object addressValue_) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Taken after locking, so bits another thread added in the meantime are kept when the
            // new bit is ORed in.
            int state = state_;

            if (addressValue_ instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress addressValue_cast_ = (LLVMVirtualAllocationAddress) addressValue_;
                // Filled in before bit 0b1 is published, so any fast path that finds the bit set
                // also finds the accessor.
                float_memory_ = LLVMNode.getUnsafeArrayAccess();
                state_ = state = state | 0b1 /* add-active doFloat */;
                // The lock is dropped before the read so it is not held during memory access;
                // hasLock = false keeps the finally block from unlocking again.
                lock.unlock();
                hasLock = false;
                return doFloat(addressValue_cast_, float_memory_);
            }

            if (LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue_cast_ = LLVMTypes.asNativePointer(addressValue_);
                if (!isAutoDerefHandle(addressValue_cast_)) {
                    state_ = state = state | 0b10 /* add-active doFloatNative */;
                    lock.unlock();
                    hasLock = false;
                    return doFloatNative(addressValue_cast_);
                }
                // Complement of the test above, so every native pointer ends in one of these two
                // branches.
                if (isAutoDerefHandle(addressValue_cast_)) {
                    state_ = state = state | 0b100 /* add-active doFloatDerefHandle */;
                    lock.unlock();
                    hasLock = false;
                    return doFloatDerefHandle(addressValue_cast_);
                }
            }

            if (LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_cast1 = LLVMTypes.asManagedPointer(addressValue_);
                {
                    state_ = state = state | 0b1000 /* add-active doFloatManaged */;
                    lock.unlock();
                    hasLock = false;
                    return doFloatManaged(addressValue_cast1);
                }
            }

            // The lock is still held here and is released by the finally block.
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
            // True only for a single set bit: 0b1000 & 0b0111 = 0 is MONOMORPHIC, while 0b1001 &
            // 0b1000 = 0b1000 is POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Creates an uninitialized node with state_ zero, so its first run specializes.
     */
    public static LLVMFloatLoadNode create(LLVMExpressionNode address) {
        return new LLVMFloatLoadNodeGen(address);
    }

}
