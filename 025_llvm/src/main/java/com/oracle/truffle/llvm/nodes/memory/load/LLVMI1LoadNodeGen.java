/*
 * Loads a one-bit value from an address computed by a child expression, choosing one of four
 * access paths from the runtime kind of that address: a virtual allocation address, a native
 * pointer that is not an auto-deref handle, a native pointer that is one, or a managed pointer.
 * The three execute entry points read the state bits and try only the paths already enabled. On a
 * miss they leave compiled code and call executeAndSpecialize, which enables the matching path
 * under the node lock and then performs the load. Bits are only ever added, so state grows from 0
 * toward 0b1111.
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

@GeneratedBy(LLVMI1LoadNode.class)
public final class LLVMI1LoadNodeGen extends LLVMI1LoadNode {

    /**
     * The address expression, evaluated once per executeGeneric or executeI1 call;
     * executeWithTarget skips it because its caller supplies the value.
     */
    @Child private LLVMExpressionNode address;
    // one bit per specialization that has been activated
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * In state, bit 1 is the virtual-allocation path, 2 native non-handle, 4 native auto-deref
     * handle, 8 managed. This field is assigned before bit 1 is set, so any path that sees bit 1
     * also finds it filled; it stays null while only the other paths are enabled.
     */
    @CompilerDirectives.CompilationFinal private UnsafeArrayAccess i1Memory;

    private LLVMI1LoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Dispatches exactly as executeGeneric does, but on an address value the caller has already
     * computed, and returns the boolean result boxed.
     */
    @Override
    public Object executeWithTarget(Object addressValue) {
        // State is copied once into a local so that every check in this call sees one consistent
        // set of bits, even if another thread specializes the node meanwhile.
        int operationType = state;
        if ((operationType & 1) != 0 && addressValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
            return doI1(virtualAddress, i1Memory);
        }
        // Mask 6 joins bits 2 and 4 so the native-pointer type test runs once; isAutoDerefHandle
        // then splits it, and a native pointer whose matching bit is unset falls through to
        // respecialization.
        if ((operationType & 6) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((operationType & 2) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                return doI1Native(nativeAddress);
            }
            if ((operationType & 4) != 0 && isAutoDerefHandle(nativeAddress)) {
                return doI1DerefHandle(nativeAddress);
            }
        }
        if ((operationType & 8) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            return doI1Managed(managedAddress);
        }
        // No enabled path matched, so compiled code that assumed the current state is invalidated
        // before a new path is added. Example: with state 0b0010, a managed pointer arrives,
        // executeAndSpecialize sets bit 8, and state becomes 0b1010.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int operationType = state;
        // The value is passed on to executeAndSpecialize on a miss, so the address child never
        // runs twice in one call.
        Object addressValue = address.executeGeneric(frameValue);
        if ((operationType & 1) != 0 && addressValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
            return doI1(virtualAddress, i1Memory);
        }
        if ((operationType & 6) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((operationType & 2) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                return doI1Native(nativeAddress);
            }
            if ((operationType & 4) != 0 && isAutoDerefHandle(nativeAddress)) {
                return doI1DerefHandle(nativeAddress);
            }
        }
        if ((operationType & 8) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            return doI1Managed(managedAddress);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Same dispatch as executeGeneric, but it returns the primitive boolean for callers that want
     * the i1 unboxed.
     */
    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int operationType = state;
        Object addressValue = address.executeGeneric(frameValue);
        if ((operationType & 1) != 0 && addressValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
            return doI1(virtualAddress, i1Memory);
        }
        if ((operationType & 6) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((operationType & 2) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                return doI1Native(nativeAddress);
            }
            if ((operationType & 4) != 0 && isAutoDerefHandle(nativeAddress)) {
                return doI1DerefHandle(nativeAddress);
            }
        }
        if ((operationType & 8) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            return doI1Managed(managedAddress);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    private boolean executeAndSpecialize(Object addressValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        // The lock serializes specialization of this node; state is read again after locking so
        // that bits another thread added in the meantime are kept.
        lock.lock();
        int operationType = state;
        try {
            if (addressValue instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
                this.i1Memory = LLVMNode.getUnsafeArrayAccess();
                // The new bit is OR'ed into the fresh local copy and written back, so earlier bits
                // survive.
                state = operationType |= 0b1;
                // The lock is released before the load runs, and hasLock is cleared so the finally
                // block does not unlock a second time.
                lock.unlock();
                hasLock = false;
                return doI1(virtualAddress, i1Memory);
            }
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                if (!(isAutoDerefHandle(nativeAddress))) {
                    state = operationType |= 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doI1Native(nativeAddress);
                }
                // Together with the test above, this covers both outcomes of isAutoDerefHandle, so
                // a native pointer always returns in one of these two branches and never reaches
                // the managed check.
                if (isAutoDerefHandle(nativeAddress)) {
                    state = operationType |= 0b100;
                    lock.unlock();
                    hasLock = false;
                    return doI1DerefHandle(nativeAddress);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                state = operationType |= 0b1000;
                lock.unlock();
                hasLock = false;
                return doI1Managed(managedAddress);
            }
            // Reached only when the value is none of the three address kinds; state stays
            // unchanged, and the finally block releases the lock while the exception reports this
            // node, the address child and the value.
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
            // state & (state - 1) clears the lowest set bit, so a zero result means exactly one
            // path is enabled. Example: 0b0100 & 0b0011 = 0 gives MONOMORPHIC; 0b0110 & 0b0101 =
            // 0b0100 gives POLYMORPHIC.
            if ((typeCacheState & typeCacheState - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The constructor is private, so nodes are made here; a new node starts with state 0, which
     * makes its first execution always go through executeAndSpecialize.
     */
    public static LLVMI1LoadNode create(LLVMExpressionNode address) {
        return new LLVMI1LoadNodeGen(address);
    }
}
