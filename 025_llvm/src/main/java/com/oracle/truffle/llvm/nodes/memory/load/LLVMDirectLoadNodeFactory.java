/*
 * Holds four load nodes: an integer of a configurable bit width, an 80-bit float, a pointer and a
 * struct. Each takes an address either by evaluating its address child in executeGeneric or as an
 * argument to executeWithTarget, and both entry points share one int of specialization bits and
 * one executeAndSpecialize. Native pointers split on isAutoDerefHandle, and managed pointers go to
 * a foreign routine. The pointer loader also accepts LLVMVirtualAllocationAddress, and only it
 * takes the node lock while specializing. When no enabled case matches, the node invalidates
 * compiled code and executeAndSpecialize picks the first matching case in a fixed order, sets its
 * bit and runs it, or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMDirectLoadNode.class)
public final class LLVMDirectLoadNodeFactory {

    /**
     * Integer load whose width is fixed when the node is created. getBitWidth exposes that width
     * to the inherited do* routines. Three state bits cover the native non-handle case, the native
     * auto-deref-handle case and the managed-pointer case handled by doForeign.
     */
    @GeneratedBy(LLVMDirectLoadNode.LLVMIVarBitDirectLoadNode.class)
    public static final class LLVMIVarBitDirectLoadNodeGen extends LLVMDirectLoadNode.LLVMIVarBitDirectLoadNode {

        /**
         * Set once in the constructor from the create argument and returned unchanged by
         * getBitWidth.
         */
        private final int bitWidth;
        @Child private LLVMExpressionNode address;
        /**
         * Specialization bits shared by executeWithTarget, executeGeneric and getCost. It is
         * compilation-final, so compiled code treats it as constant, and it changes only inside
         * executeAndSpecialize after invalidation.
         */
        @CompilationFinal private int state;

        private LLVMIVarBitDirectLoadNodeGen(LLVMExpressionNode address, int bitWidth) {
            this.bitWidth = bitWidth;
            this.address = address;
        }

        @Override
        public int getBitWidth() {
            return bitWidth;
        }

        @Override
        public Object executeWithTarget(Object addressValue) {
            int state_ = this.state;
            LLVMNativePointer addressNative_;
            LLVMManagedPointer foreign_;
            // When no bit is set, all type checks are skipped and the call goes straight to
            // specialization.
            if ((state_ & 0b111) != 0 /* is-active specialization(s): doIVarBitNative(LLVMNativePointer), doIVarBitDerefHandle(LLVMNativePointer), doForeign(LLVMManagedPointer) */) {
                if ((state_ & 0b11) != 0 /* is-active specialization(s): doIVarBitNative(LLVMNativePointer), doIVarBitDerefHandle(LLVMNativePointer) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                        addressNative_ = addressNativeValue;
                        if ((state_ & 0b1) != 0 /* is-active specialization(s): doIVarBitNative(LLVMNativePointer) */) {
                            // isAutoDerefHandle is evaluated on every call, so each native pointer
                            // is routed by its own value. If only 0b1 is set and a handle arrives,
                            // the guard fails and the slow path adds 0b10; the state becomes 0b011
                            // and getCost turns POLYMORPHIC.
                            if (!(isAutoDerefHandle(addressNative_))) {
                                return doIVarBitNative(addressNative_);
                            }
                        }
                        if ((state_ & 0b10) != 0 /* is-active specialization(s): doIVarBitDerefHandle(LLVMNativePointer) */) {
                            if (isAutoDerefHandle(addressNative_)) {
                                return doIVarBitDerefHandle(addressNative_);
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active specialization(s): doForeign(LLVMManagedPointer) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer foreignValue = LLVMTypes.asManagedPointer(addressValue);
                        foreign_ = foreignValue;
                        return doForeign(foreign_);
                    }
                }
            }
            // Invalidation comes first because executeAndSpecialize writes the compilation-final
            // state that compiled code has assumed constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            LLVMNativePointer addressNative_;
            LLVMManagedPointer foreign_;
            Object addressValue = address.executeGeneric(frameValue);
            if ((state_ & 0b111) != 0 /* is-active specialization(s): doIVarBitNative(LLVMNativePointer), doIVarBitDerefHandle(LLVMNativePointer), doForeign(LLVMManagedPointer) */) {
                if ((state_ & 0b11) != 0 /* is-active specialization(s): doIVarBitNative(LLVMNativePointer), doIVarBitDerefHandle(LLVMNativePointer) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                        addressNative_ = addressNativeValue;
                        if ((state_ & 0b1) != 0 /* is-active specialization(s): doIVarBitNative(LLVMNativePointer) */) {
                            if (!(isAutoDerefHandle(addressNative_))) {
                                return doIVarBitNative(addressNative_);
                            }
                        }
                        if ((state_ & 0b10) != 0 /* is-active specialization(s): doIVarBitDerefHandle(LLVMNativePointer) */) {
                            if (isAutoDerefHandle(addressNative_)) {
                                return doIVarBitDerefHandle(addressNative_);
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active specialization(s): doForeign(LLVMManagedPointer) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer foreignValue = LLVMTypes.asManagedPointer(addressValue);
                        foreign_ = foreignValue;
                        return doForeign(foreign_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Checks native pointers first, then managed pointers. It ORs the bit of the first
         * matching case into state before running it, so the next call with the same kind of
         * address takes the enabled path without invalidating.
         */
        private Object executeAndSpecialize(Object addressValue) {
            int state_ = this.state;
            LLVMNativePointer addressNative_ = null;
            LLVMManagedPointer foreign_ = null;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                addressNative_ = (addressNativeValue);
                // The two guards are opposite tests of isAutoDerefHandle on the same pointer, so a
                // native pointer normally ends in one of these two cases and does not reach the
                // managed-pointer check.
                if (!(isAutoDerefHandle(addressNative_))) {
                    this.state = state_ = state_ | 0b1 /* add-active specialization(s): doIVarBitNative(LLVMNativePointer) */;
                    return doIVarBitNative(addressNative_);
                }
                if (isAutoDerefHandle(addressNative_)) {
                    this.state = state_ = state_ | 0b10 /* add-active specialization(s): doIVarBitDerefHandle(LLVMNativePointer) */;
                    return doIVarBitDerefHandle(addressNative_);
                }
            }
            // A managed pointer is accepted with no further guard, so the doForeign case matches
            // every value for which isManagedPointer holds.
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer foreignValue = LLVMTypes.asManagedPointer(addressValue);
                foreign_ = (foreignValue);
                this.state = state_ = state_ | 0b100 /* add-active specialization(s): doForeign(LLVMManagedPointer) */;
                return doForeign(foreign_);
            }
            // Thrown for a value that is neither a native nor a managed pointer. The exception
            // names the address child even when the value came in through executeWithTarget.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The test is true only when exactly one bit is set. For example, 0b100 & 0b011 =
                // 0 gives MONOMORPHIC, while 0b101 & 0b100 = 0b100 gives POLYMORPHIC.
                if ((state_ & (state_ - 1)) == 0 /* is-single-active */ ) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory used in place of the private constructor; the node starts with state zero, that
         * is UNINITIALIZED.
         */
        public static LLVMDirectLoadNode.LLVMIVarBitDirectLoadNode create(LLVMExpressionNode address, int bitWidth) {
            return new LLVMIVarBitDirectLoadNodeGen(address, bitWidth);
        }

    }

    /**
     * 80-bit float load with the same three-case dispatch and bit layout as the integer loader.
     * Native non-handle and handle pointers go to the 80-bit float routines, and managed pointers
     * go to doForeign. It carries no width field because the size is fixed by the routines it
     * calls.
     */
    @GeneratedBy(LLVMDirectLoadNode.LLVM80BitFloatDirectLoadNode.class)
    public static final class LLVM80BitFloatDirectLoadNodeGen extends LLVMDirectLoadNode.LLVM80BitFloatDirectLoadNode {

        @Child private LLVMExpressionNode address;
        @CompilationFinal private int state;

        private LLVM80BitFloatDirectLoadNodeGen(LLVMExpressionNode address) {
            this.address = address;
        }

        /**
         * Uses the value passed in rather than the address child, and shares state with
         * executeGeneric.
         */
        @Override
        public Object executeWithTarget(Object addressValue) {
            int state_ = this.state;
            LLVMNativePointer addressNative_;
            LLVMManagedPointer foreign_;
            if ((state_ & 0b111) != 0 /* is-active specialization(s): do80BitFloatNative(LLVMNativePointer), do80BitFloatDerefHandle(LLVMNativePointer), doForeign(LLVMManagedPointer) */) {
                if ((state_ & 0b11) != 0 /* is-active specialization(s): do80BitFloatNative(LLVMNativePointer), do80BitFloatDerefHandle(LLVMNativePointer) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                        addressNative_ = addressNativeValue;
                        if ((state_ & 0b1) != 0 /* is-active specialization(s): do80BitFloatNative(LLVMNativePointer) */) {
                            if (!(isAutoDerefHandle(addressNative_))) {
                                return do80BitFloatNative(addressNative_);
                            }
                        }
                        if ((state_ & 0b10) != 0 /* is-active specialization(s): do80BitFloatDerefHandle(LLVMNativePointer) */) {
                            if (isAutoDerefHandle(addressNative_)) {
                                return do80BitFloatDerefHandle(addressNative_);
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active specialization(s): doForeign(LLVMManagedPointer) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer foreignValue = LLVMTypes.asManagedPointer(addressValue);
                        foreign_ = foreignValue;
                        return doForeign(foreign_);
                    }
                }
            }
            // Invalidates before the slow path, because specializing rewrites the
            // compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            LLVMNativePointer addressNative_;
            LLVMManagedPointer foreign_;
            Object addressValue = address.executeGeneric(frameValue);
            if ((state_ & 0b111) != 0 /* is-active specialization(s): do80BitFloatNative(LLVMNativePointer), do80BitFloatDerefHandle(LLVMNativePointer), doForeign(LLVMManagedPointer) */) {
                if ((state_ & 0b11) != 0 /* is-active specialization(s): do80BitFloatNative(LLVMNativePointer), do80BitFloatDerefHandle(LLVMNativePointer) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                        addressNative_ = addressNativeValue;
                        if ((state_ & 0b1) != 0 /* is-active specialization(s): do80BitFloatNative(LLVMNativePointer) */) {
                            if (!(isAutoDerefHandle(addressNative_))) {
                                return do80BitFloatNative(addressNative_);
                            }
                        }
                        if ((state_ & 0b10) != 0 /* is-active specialization(s): do80BitFloatDerefHandle(LLVMNativePointer) */) {
                            if (isAutoDerefHandle(addressNative_)) {
                                return do80BitFloatDerefHandle(addressNative_);
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active specialization(s): doForeign(LLVMManagedPointer) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer foreignValue = LLVMTypes.asManagedPointer(addressValue);
                        foreign_ = foreignValue;
                        return doForeign(foreign_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Native pointers are tested before managed ones. Within the native case, the handle test
         * decides between the two float routines, and the chosen bit is recorded before the
         * routine runs.
         */
        private Object executeAndSpecialize(Object addressValue) {
            int state_ = this.state;
            LLVMNativePointer addressNative_ = null;
            LLVMManagedPointer foreign_ = null;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                addressNative_ = (addressNativeValue);
                if (!(isAutoDerefHandle(addressNative_))) {
                    this.state = state_ = state_ | 0b1 /* add-active specialization(s): do80BitFloatNative(LLVMNativePointer) */;
                    return do80BitFloatNative(addressNative_);
                }
                if (isAutoDerefHandle(addressNative_)) {
                    this.state = state_ = state_ | 0b10 /* add-active specialization(s): do80BitFloatDerefHandle(LLVMNativePointer) */;
                    return do80BitFloatDerefHandle(addressNative_);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer foreignValue = LLVMTypes.asManagedPointer(addressValue);
                foreign_ = (foreignValue);
                this.state = state_ = state_ | 0b100 /* add-active specialization(s): doForeign(LLVMManagedPointer) */;
                return doForeign(foreign_);
            }
            // Any address that is not a native or managed pointer ends here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* is-single-active */ ) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LLVMDirectLoadNode.LLVM80BitFloatDirectLoadNode create(LLVMExpressionNode address) {
            return new LLVM80BitFloatDirectLoadNodeGen(address);
        }

    }

    /**
     * Pointer load with four cases: a native non-handle pointer, a native auto-deref handle, an
     * LLVMVirtualAllocationAddress read through the cached byteArrayMemory accessor, and a managed
     * pointer passed to doIndirectedForeign. Each case owns one of the bits 0b1, 0b10, 0b100 and
     * 0b1000.
     */
    @GeneratedBy(LLVMDirectLoadNode.LLVMPointerDirectLoadNode.class)
    public static final class LLVMPointerDirectLoadNodeGen extends LLVMDirectLoadNode.LLVMPointerDirectLoadNode {

        @Child private LLVMExpressionNode address;
        @CompilationFinal private int state;
        /**
         * Cached from LLVMNode.getUnsafeArrayAccess the first time a virtual allocation address is
         * specialized. The dispatch reads it only when bit 0b100 is set, and that bit is written
         * after the field, so the enabled path finds it assigned.
         */
        @CompilationFinal private UnsafeArrayAccess byteArrayMemory;

        private LLVMPointerDirectLoadNodeGen(LLVMExpressionNode address) {
            this.address = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue) {
            int state_ = this.state;
            LLVMNativePointer addressNative_;
            LLVMManagedPointer foreign_;
            // Mask 0b1111 covers all four cases; with zero state every check is skipped.
            if ((state_ & 0b1111) != 0 /* is-active specialization(s): doNativePointer(LLVMNativePointer), doDerefHandle(LLVMNativePointer), doLLVMByteArrayAddress(LLVMVirtualAllocationAddress, UnsafeArrayAccess), doIndirectedForeign(LLVMManagedPointer) */) {
                if ((state_ & 0b11) != 0 /* is-active specialization(s): doNativePointer(LLVMNativePointer), doDerefHandle(LLVMNativePointer) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                        addressNative_ = addressNativeValue;
                        if ((state_ & 0b1) != 0 /* is-active specialization(s): doNativePointer(LLVMNativePointer) */) {
                            if (!(isAutoDerefHandle(addressNative_))) {
                                return doNativePointer(addressNative_);
                            }
                        }
                        if ((state_ & 0b10) != 0 /* is-active specialization(s): doDerefHandle(LLVMNativePointer) */) {
                            if (isAutoDerefHandle(addressNative_)) {
                                return doDerefHandle(addressNative_);
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active specialization(s): doLLVMByteArrayAddress(LLVMVirtualAllocationAddress, UnsafeArrayAccess) */) {
                    // Virtual allocation addresses are recognized with a plain instanceof rather
                    // than an LLVMTypes check. They are tried before managed pointers, so such a
                    // value does not reach doIndirectedForeign.
                    if (addressValue instanceof LLVMVirtualAllocationAddress) {
                        LLVMVirtualAllocationAddress virtualValue = (LLVMVirtualAllocationAddress) addressValue;
                        // Passes the cached accessor instead of fetching it again on each load.
                        return doLLVMByteArrayAddress(virtualValue, byteArrayMemory);
                    }
                }
                if ((state_ & 0b1000) != 0 /* is-active specialization(s): doIndirectedForeign(LLVMManagedPointer) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer foreignValue = LLVMTypes.asManagedPointer(addressValue);
                        foreign_ = foreignValue;
                        return doIndirectedForeign(foreign_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            LLVMNativePointer addressNative_;
            LLVMManagedPointer foreign_;
            Object addressValue = address.executeGeneric(frameValue);
            if ((state_ & 0b1111) != 0 /* is-active specialization(s): doNativePointer(LLVMNativePointer), doDerefHandle(LLVMNativePointer), doLLVMByteArrayAddress(LLVMVirtualAllocationAddress, UnsafeArrayAccess), doIndirectedForeign(LLVMManagedPointer) */) {
                if ((state_ & 0b11) != 0 /* is-active specialization(s): doNativePointer(LLVMNativePointer), doDerefHandle(LLVMNativePointer) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                        addressNative_ = addressNativeValue;
                        if ((state_ & 0b1) != 0 /* is-active specialization(s): doNativePointer(LLVMNativePointer) */) {
                            if (!(isAutoDerefHandle(addressNative_))) {
                                return doNativePointer(addressNative_);
                            }
                        }
                        if ((state_ & 0b10) != 0 /* is-active specialization(s): doDerefHandle(LLVMNativePointer) */) {
                            if (isAutoDerefHandle(addressNative_)) {
                                return doDerefHandle(addressNative_);
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active specialization(s): doLLVMByteArrayAddress(LLVMVirtualAllocationAddress, UnsafeArrayAccess) */) {
                    if (addressValue instanceof LLVMVirtualAllocationAddress) {
                        LLVMVirtualAllocationAddress virtualValue = (LLVMVirtualAllocationAddress) addressValue;
                        return doLLVMByteArrayAddress(virtualValue, byteArrayMemory);
                    }
                }
                if ((state_ & 0b1000) != 0 /* is-active specialization(s): doIndirectedForeign(LLVMManagedPointer) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer foreignValue = LLVMTypes.asManagedPointer(addressValue);
                        foreign_ = foreignValue;
                        return doIndirectedForeign(foreign_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        private Object executeAndSpecialize(Object addressValue) {
            // Specialization runs under the node lock from getLock, so threads that hit the slow
            // path together update state and byteArrayMemory one at a time. Each successful case
            // unlocks before calling its load routine, so the load itself runs without the lock.
            // hasLock then tells the finally block whether an unlock is still owed, which happens
            // only when the exception below is thrown.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.state;
                LLVMNativePointer addressNative_ = null;
                LLVMVirtualAllocationAddress virtual_ = null;
                LLVMManagedPointer foreign_ = null;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                    addressNative_ = (addressNativeValue);
                    if (!(isAutoDerefHandle(addressNative_))) {
                    this.state = state_ = state_ | 0b1 /* add-active specialization(s): doNativePointer(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doNativePointer(addressNative_);
                    }
                    if (isAutoDerefHandle(addressNative_)) {
                    this.state = state_ = state_ | 0b10 /* add-active specialization(s): doDerefHandle(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doDerefHandle(addressNative_);
                    }
                }
                // The order of checks is native pointer, then virtual allocation address, then
                // managed pointer. The first match decides which bit is set.
                if (addressValue instanceof LLVMVirtualAllocationAddress) {
                    LLVMVirtualAllocationAddress virtualCast = (LLVMVirtualAllocationAddress) addressValue;
                    virtual_ = (virtualCast);
                    // The accessor is stored before the state bit, which keeps the ordering that
                    // the dispatch relies on when it reads byteArrayMemory.
                    byteArrayMemory = (LLVMNode.getUnsafeArrayAccess());
                    this.state = state_ = state_ | 0b100 /* add-active specialization(s): doLLVMByteArrayAddress(LLVMVirtualAllocationAddress, UnsafeArrayAccess) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVMByteArrayAddress(virtual_, byteArrayMemory);
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer foreignValue = LLVMTypes.asManagedPointer(addressValue);
                    foreign_ = (foreignValue);
                    this.state = state_ = state_ | 0b1000 /* add-active specialization(s): doIndirectedForeign(LLVMManagedPointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doIndirectedForeign(foreign_);
                }
                // Thrown while the lock is still held; hasLock is still true, so the finally block
                // releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With four possible bits, for example 0b0100 alone is MONOMORPHIC, but 0b0101 is
                // POLYMORPHIC.
                if ((state_ & (state_ - 1)) == 0 /* is-single-active */ ) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LLVMDirectLoadNode.LLVMPointerDirectLoadNode create(LLVMExpressionNode address) {
            return new LLVMPointerDirectLoadNodeGen(address);
        }

    }

    /**
     * Struct load with a single case: any value accepted by LLVMTypes.isPointer goes to doPointer.
     * Only bit 0b1 is ever set, so getCost never reports POLYMORPHIC.
     */
    @GeneratedBy(LLVMDirectLoadNode.LLVMStructDirectLoadNode.class)
    public static final class LLVMStructDirectLoadNodeGen extends LLVMDirectLoadNode.LLVMStructDirectLoadNode {

        @Child private LLVMExpressionNode address;
        @CompilationFinal private int state;

        private LLVMStructDirectLoadNodeGen(LLVMExpressionNode address) {
            this.address = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue) {
            int state_ = this.state;
            LLVMPointer pointer_ = null;
            // Any nonzero state means the single case is enabled; a non-pointer value still falls
            // through to the slow path.
            if (state_ != 0 /* is-active specialization(s): doPointer(LLVMPointer) */) {
                if (LLVMTypes.isPointer(addressValue)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(addressValue);
                    pointer_ = pointerValue;
                    return doPointer(pointer_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            LLVMPointer pointer_ = null;
            Object addressValue = address.executeGeneric(frameValue);
            if (state_ != 0 /* is-active specialization(s): doPointer(LLVMPointer) */) {
                if (LLVMTypes.isPointer(addressValue)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(addressValue);
                    pointer_ = pointerValue;
                    return doPointer(pointer_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * The return type is LLVMPointer because the only result is doPointer's. The bit is set
         * before doPointer runs, so a later call with a pointer stays on the enabled path.
         */
        private LLVMPointer executeAndSpecialize(Object addressValue) {
            int state_ = this.state;
            LLVMPointer pointer_ = null;
            if (LLVMTypes.isPointer(addressValue)) {
                LLVMPointer pointerValue = LLVMTypes.asPointer(addressValue);
                pointer_ = (pointerValue);
                this.state = state_ = state_ | 0b1 /* add-active specialization(s): doPointer(LLVMPointer) */;
                return doPointer(pointer_);
            }
            // Reached only when the address is not a pointer; the state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A nonzero state can only be 0b1 here, so MONOMORPHIC is the only other answer.
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMDirectLoadNode.LLVMStructDirectLoadNode create(LLVMExpressionNode address) {
            return new LLVMStructDirectLoadNodeGen(address);
        }

    }

}
