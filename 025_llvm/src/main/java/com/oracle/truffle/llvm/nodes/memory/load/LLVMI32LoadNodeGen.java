/*
 * Loads a 32-bit integer from an address produced by a child expression, picking one of four
 * access paths from the runtime kind of that address. The state bits record which paths are
 * enabled: 1 for a native pointer that is not an auto-deref handle, 2 for a native auto-deref
 * handle, 4 for a virtual allocation address, and 8 for a managed pointer. The execute entry
 * points test the enabled paths in that order. On a miss they drop to the interpreter and call
 * executeAndSpecialize, which adds the matching bit under the node lock and performs the load.
 * getCost turns the bit count into a cost label.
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

@GeneratedBy(LLVMI32LoadNode.class)
public final class LLVMI32LoadNodeGen extends LLVMI32LoadNode {

    @Child private LLVMExpressionNode address;
    // one bit per specialization that has been activated
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Filled in by executeAndSpecialize just before bit 4 is set, and read only on the path
     * guarded by bit 4, so it is never used while still null.
     */
    @CompilerDirectives.CompilationFinal private UnsafeArrayAccess i32Memory;

    private LLVMI32LoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Works on an address value already computed by the caller rather than evaluating the child;
     * the dispatch is identical to executeGeneric, and the int result is boxed.
     */
    @Override
    public Object executeWithTarget(Object addressValue) {
        int operationType = state;
        // Mask 3 covers both native bits, so one native-pointer test serves both native paths. A
        // native pointer whose handle kind has no enabled bit falls through the later checks to
        // respecialization.
        if ((operationType & 3) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((operationType & 0b1) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                return doI32Native(nativeAddress);
            }
            if ((operationType & 0b10) != 0 && isAutoDerefHandle(nativeAddress)) {
                return doI32DerefHandle(nativeAddress);
            }
        }
        // The virtual-allocation path passes the cached i32Memory along with the address instead
        // of looking it up again on each call.
        if ((operationType & 4) != 0 && addressValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
            return doI32(virtualAddress, i32Memory);
        }
        if ((operationType & 8) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            return doI32Managed(managedAddress);
        }
        // Compiled code built on the current state is invalidated before state changes. Example:
        // with state 0b0001, a virtual allocation address arrives, bit 4 is added, and state
        // becomes 0b0101, which getCost reports as POLYMORPHIC.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int operationType = state;
        // The child is evaluated before any state check and only once; its value is what
        // executeAndSpecialize receives on a miss.
        Object addressValue = address.executeGeneric(frameValue);
        if ((operationType & 3) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((operationType & 0b1) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                return doI32Native(nativeAddress);
            }
            if ((operationType & 0b10) != 0 && isAutoDerefHandle(nativeAddress)) {
                return doI32DerefHandle(nativeAddress);
            }
        }
        if ((operationType & 4) != 0 && addressValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
            return doI32(virtualAddress, i32Memory);
        }
        if ((operationType & 8) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            return doI32Managed(managedAddress);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Unboxed variant of executeGeneric for callers that want an int directly;
     * executeAndSpecialize also returns int, so no conversion is needed on the slow path.
     */
    @Override
    public int executeI32(VirtualFrame frameValue) {
        int operationType = state;
        Object addressValue = address.executeGeneric(frameValue);
        if ((operationType & 3) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((operationType & 0b1) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                return doI32Native(nativeAddress);
            }
            if ((operationType & 0b10) != 0 && isAutoDerefHandle(nativeAddress)) {
                return doI32DerefHandle(nativeAddress);
            }
        }
        if ((operationType & 4) != 0 && addressValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
            return doI32(virtualAddress, i32Memory);
        }
        if ((operationType & 8) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            return doI32Managed(managedAddress);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    private int executeAndSpecialize(Object addressValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        // Concurrent first executions are serialized by the node lock, and state is re-read inside
        // it so that bits another thread set are not lost.
        lock.lock();
        int operationType = state;
        try {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                if (!(isAutoDerefHandle(nativeAddress))) {
                    // The bit is OR'ed into the local copy taken under the lock, then the lock is
                    // dropped before the load, with hasLock cleared so finally skips a second
                    // unlock.
                    state = operationType |= 0b1;
                    lock.unlock();
                    hasLock = false;
                    return doI32Native(nativeAddress);
                }
                if (isAutoDerefHandle(nativeAddress)) {
                    state = operationType |= 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doI32DerefHandle(nativeAddress);
                }
            }
            if (addressValue instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
                // The cache is assigned before the state write so that a fast path that sees bit 4
                // finds i32Memory set.
                this.i32Memory = LLVMNode.getUnsafeArrayAccess();
                state = operationType |= 0b100;
                lock.unlock();
                hasLock = false;
                return doI32(virtualAddress, i32Memory);
            }
            // A native pointer never gets here, because the two branches above cover both
            // isAutoDerefHandle outcomes and each returns.
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                state = operationType |= 0b1000;
                lock.unlock();
                hasLock = false;
                return doI32Managed(managedAddress);
            }
            // Any other value kind is rejected with state left unchanged; the finally block still
            // releases the lock, since hasLock is true on this path.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int typeCacheState = this.state;
        if (typeCacheState == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Subtracting one flips the lowest set bit and every bit below it, so the AND is zero
            // exactly when a single bit is set. Example: state 0b1000 gives 0b1000 & 0b0111 = 0,
            // so MONOMORPHIC.
            if ((typeCacheState & typeCacheState - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The only way to build this node; state starts at 0, so the first execution always
     * specializes.
     */
    public static LLVMI32LoadNode create(LLVMExpressionNode address) {
        return new LLVMI32LoadNodeGen(address);
    }
}
