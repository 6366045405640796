/*
 * Loads a 64-bit value from an address given by a child expression, picking one of four access
 * paths from the runtime kind of that address. State bit 1 is a native non-handle pointer, 2 a
 * native auto-deref handle, 4 a virtual allocation address, and 8 a managed pointer.
 * executeGeneric and executeWithTarget try the enabled paths and otherwise call
 * executeAndSpecialize, which adds a bit under the node lock and loads. executeI64 returns an
 * unboxed long only while the handle and managed paths are off; once either is on, it routes
 * through executeGeneric and checks that the result is a long.
 */
package com.oracle.truffle.llvm.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.memory.UnsafeArrayAccess;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMI64LoadNode.class)
public final class LLVMI64LoadNodeGen extends LLVMI64LoadNode {

    @Child private LLVMExpressionNode address;
    // one bit per specialization that has been activated
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Assigned just before bit 4 is set, so the virtual-allocation path guarded by that bit always
     * finds it filled.
     */
    @CompilerDirectives.CompilationFinal private UnsafeArrayAccess i64Memory;

    private LLVMI64LoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Same dispatch as executeGeneric, but on an address value supplied by the caller, so the
     * child expression is not evaluated.
     */
    @Override
    public Object executeWithTarget(Object addressValue) {
        int operationType = state;
        // One native-pointer test serves both native bits; isAutoDerefHandle then picks the path,
        // and an unmatched handle kind falls through to respecialization.
        if ((operationType & 3) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((operationType & 0b1) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                return doI64Native(nativeAddress);
            }
            if ((operationType & 0b10) != 0 && isAutoDerefHandle(nativeAddress)) {
                return doI64DerefHandle(nativeAddress);
            }
        }
        if ((operationType & 4) != 0 && addressValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
            return doI64(virtualAddress, i64Memory);
        }
        if ((operationType & 8) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            return doI64Managed(managedAddress);
        }
        // Leaves compiled code before state changes. Example: with state 0b0100, a native
        // non-handle pointer arrives, bit 1 is added, and state becomes 0b0101.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int operationType = state;
        // The address child runs once here, and its value feeds either an enabled path or
        // executeAndSpecialize.
        Object addressValue = address.executeGeneric(frameValue);
        if ((operationType & 3) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((operationType & 0b1) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                return doI64Native(nativeAddress);
            }
            if ((operationType & 0b10) != 0 && isAutoDerefHandle(nativeAddress)) {
                return doI64DerefHandle(nativeAddress);
            }
        }
        if ((operationType & 4) != 0 && addressValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
            return doI64(virtualAddress, i64Memory);
        }
        if ((operationType & 8) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            return doI64Managed(managedAddress);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Fast path for callers that want a primitive long; it throws UnexpectedResultException when a
     * result produced through the generic route is not a long.
     */
    @Override
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int operationType = state;
        Object addressValue;
        // 0b1010 is the handle and managed bits. executeAndSpecialize is typed Object, so once
        // either path is enabled, every load goes through executeGeneric and expectLong checks the
        // result.
        if ((operationType & 0b1010) != 0) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        } else {
            addressValue = address.executeGeneric(frameValue);
        }
        // Here bit 2 is known to be unset, so only a non-handle native pointer can load directly;
        // a handle falls through to respecialization, which will set bit 2 and send later calls
        // down the generic route.
        if ((operationType & 0b1) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if (!(isAutoDerefHandle(nativeAddress))) {
                return doI64Native(nativeAddress);
            }
        }
        // Virtual allocation loads use the cached i64Memory and return the long without boxing.
        if ((operationType & 0b100) != 0 && addressValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
            return doI64(virtualAddress, i64Memory);
        }
        // Even on the slow path, the Object from executeAndSpecialize must pass expectLong, so a
        // non-long result becomes UnexpectedResultException rather than a cast failure.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(addressValue));
    }

    private Object executeAndSpecialize(Object addressValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // The lock is taken first and state is read under it, so bits set by a concurrent
        // specializer are kept when the new bit is OR'ed in.
        int operationType = state;
        try {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                if (!(isAutoDerefHandle(nativeAddress))) {
                    state = operationType |= 0b1;
                    lock.unlock();
                    hasLock = false;
                    return doI64Native(nativeAddress);
                }
                if (isAutoDerefHandle(nativeAddress)) {
                    state = operationType |= 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doI64DerefHandle(nativeAddress);
                }
            }
            if (addressValue instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress virtualAddress = ((LLVMVirtualAllocationAddress) addressValue);
                // The cache must be written before the state bit, because fast paths read
                // i64Memory only after seeing bit 4.
                this.i64Memory = LLVMNode.getUnsafeArrayAccess();
                state = operationType |= 0b100;
                lock.unlock();
                hasLock = false;
                return doI64(virtualAddress, i64Memory);
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                state = operationType |= 0b1000;
                lock.unlock();
                hasLock = false;
                return doI64Managed(managedAddress);
            }
            // Reached only for a value that is none of the three address kinds; state is
            // unchanged, and finally unlocks because hasLock is still true.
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
            // state & (state - 1) is zero only for a single set bit. Example: 0b0011 & 0b0010 =
            // 0b0010, so POLYMORPHIC; 0b0001 & 0b0000 = 0, so MONOMORPHIC.
            if ((typeCacheState & typeCacheState - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Builds the node with state 0, so its first execution always goes through
     * executeAndSpecialize.
     */
    public static LLVMI64LoadNode create(LLVMExpressionNode address) {
        return new LLVMI64LoadNodeGen(address);
    }
}
