/*
 * Supplies one frame-slot reader node per LLVM value kind, each built through a static create
 * method and answering every execute call by delegating to the read method of the class it
 * extends. Most readers have a single path and always report MONOMORPHIC. The 64-bit integer
 * reader and the two interop-type attach nodes keep a stateBits mask of active paths. Their
 * execute methods test that mask, and on a miss they drop to the interpreter and call
 * executeAndSpecialize, which chooses a path, records it in the mask and runs it. The 64-bit
 * reader also keeps excludeBits so that a path which once threw FrameSlotTypeException is not
 * chosen again, and getCost is computed from the mask.
 */
package com.oracle.truffle.llvm.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.FrameSlotTypeException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMReadNode.class)
public final class LLVMReadNodeFactory {

    /**
     * Reader for i1 values: both entry points call readI1, and the generic one boxes the boolean
     * so callers that only take an Object can use it.
     */
    @GeneratedBy(LLVMReadNode.LLVMI1ReadNode.class)
    public static final class LLVMI1ReadNodeGen extends LLVMReadNode.LLVMI1ReadNode {

        private LLVMI1ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readI1(frameValue);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            return this.readI1(frameValue);
        }

        /**
         * The cost is constant because there is one read path and no state to change.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The constructor is private, so this method is the only way to build the node; the slot
         * is passed on to the parent class.
         */
        public static LLVMReadNode.LLVMI1ReadNode create(FrameSlot slot) {
            return new LLVMI1ReadNodeGen(slot);
        }
    }

    /**
     * Same shape as the i1 reader, with executeI8 returning the unboxed byte.
     */
    @GeneratedBy(LLVMReadNode.LLVMI8ReadNode.class)
    public static final class LLVMI8ReadNodeGen extends LLVMReadNode.LLVMI8ReadNode {

        private LLVMI8ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readI8(frameValue);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            return this.readI8(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadNode.LLVMI8ReadNode create(FrameSlot slot) {
            return new LLVMI8ReadNodeGen(slot);
        }
    }

    /**
     * Same shape as the i1 reader, with executeI16 returning the unboxed short.
     */
    @GeneratedBy(LLVMReadNode.LLVMI16ReadNode.class)
    public static final class LLVMI16ReadNodeGen extends LLVMReadNode.LLVMI16ReadNode {

        private LLVMI16ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readI16(frameValue);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            return this.readI16(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadNode.LLVMI16ReadNode create(FrameSlot slot) {
            return new LLVMI16ReadNodeGen(slot);
        }
    }

    /**
     * Same shape as the i1 reader, with executeI32 returning the unboxed int.
     */
    @GeneratedBy(LLVMReadNode.LLVMI32ReadNode.class)
    public static final class LLVMI32ReadNodeGen extends LLVMReadNode.LLVMI32ReadNode {

        private LLVMI32ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readI32(frameValue);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            return this.readI32(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadNode.LLVMI32ReadNode create(FrameSlot slot) {
            return new LLVMI32ReadNodeGen(slot);
        }
    }

    /**
     * Reader for i64 slots with three ordered paths: readI64, then readObject, then readGeneric as
     * the last resort.
     */
    @GeneratedBy(LLVMReadNode.LLVMI64ReadNode.class)
    public static final class LLVMI64ReadNodeGen extends LLVMReadNode.LLVMI64ReadNode {

        /**
         * Bit 0b1 marks readI64 active, 0b10 readObject and 0b100 readGeneric; compiled code
         * treats the value as constant, so a change needs an invalidation before the code is
         * trusted again.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Bit 0b1 marks readI64 failed and 0b10 readObject failed; this class only ever sets these
         * bits and never clears them.
         */
        @CompilerDirectives.CompilationFinal private int excludeBits;

        private LLVMI64ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The mask is read once into a local so that every test in this call sees the same
            // snapshot.
            int state = this.stateBits;
            // Only the first active path in priority order is tried, even when later bits are also
            // set.
            if ((state & 0b1) != 0 /* is-active readI64(VirtualFrame) */) {
                try {
                    return this.readI64(frameValue);
                } catch (FrameSlotTypeException ex) {
                    Lock lock = this.getLock();
                    lock.lock();
                    try {
                        this.excludeBits = this.excludeBits | 0b1 /* add-excluded readI64(VirtualFrame) */;
                        this.stateBits = this.stateBits & 0xfffffffe /* remove-active readI64(VirtualFrame) */;
                    } finally {
                        lock.unlock();
                    }
                    return this.executeAndSpecialize(frameValue);
                }
            } else {
                if ((state & 0b10) != 0 /* is-active readObject(VirtualFrame) */) {
                    try {
                        return this.readObject(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        Lock lock = this.getLock();
                        lock.lock();
                        try {
                            this.excludeBits = this.excludeBits | 0b10 /* add-excluded readObject(VirtualFrame) */;
                            this.stateBits = this.stateBits & 0xfffffffd /* remove-active readObject(VirtualFrame) */;
                        } finally {
                            lock.unlock();
                        }
                        return this.executeAndSpecialize(frameValue);
                    }
                } else {
                    if ((state & 0b100) != 0 /* is-active readGeneric(VirtualFrame) */) {
                        // readGeneric has no catch here: it is the fallback, so no later path
                        // exists to try.
                        return this.readGeneric(frameValue);
                    } else {
                        // No bit is set, so the node has never run; compiled code is invalidated
                        // because stateBits is about to change.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return this.executeAndSpecialize(frameValue);
                    }
                }
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.stateBits;
            if ((state & 0b110) /* is-active readGeneric(VirtualFrame) || readObject(VirtualFrame) */ != 0) {
                return LLVMTypesGen.expectLong(this.executeGeneric(frameValue));
            } else {
                // With only readI64 active, the long is read and returned without boxing.
                if ((state & 0b1) != 0 /* is-active readI64(VirtualFrame) */) {
                    try {
                        return this.readI64(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        Lock lock = this.getLock();
                        lock.lock();
                        try {
                            this.excludeBits = this.excludeBits | 0b1 /* add-excluded readI64(VirtualFrame) */;
                            this.stateBits = this.stateBits & 0xfffffffe /* remove-active readI64(VirtualFrame) */;
                        } finally {
                            lock.unlock();
                        }
                        // After the exclusion, the newly chosen path may produce a non-long value,
                        // so the result is checked by expectLong again.
                        return LLVMTypesGen.expectLong(this.executeAndSpecialize(frameValue));
                    }
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return LLVMTypesGen.expectLong(this.executeAndSpecialize(frameValue));
                }
            }
        }

        /**
         * Under the lock, this activates the first path that is not excluded, in the order
         * readI64, readObject, readGeneric, and then runs it. The recursion on failure ends
         * because each failure adds an exclude bit: after at most two failures the exclude mask is
         * 0b11 and readGeneric, which this class never excludes, is chosen.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = this.getLock();
            // Tracks whether the finally block still has to release the lock, since each branch
            // unlocks early.
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.stateBits;
                int exclude = this.excludeBits;
                if ((exclude & 0b1) == 0 /* is-not-excluded readI64(VirtualFrame) */) {
                    this.stateBits = state = state | 0b1 /* add-active readI64(VirtualFrame) */;
                    // The lock is released before the read runs, so the frame access does not hold
                    // it and a recursive call can take it again.
                    lock.unlock();
                    hasLock = false;
                    try {
                        return this.readI64(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        // The lock is taken again only to update the bits, and it is released
                        // before recursing, because the recursive call takes the lock itself.
                        lock.lock();
                        try {
                            this.excludeBits = this.excludeBits | 0b1 /* add-excluded readI64(VirtualFrame) */;
                            this.stateBits = this.stateBits & 0xfffffffe /* remove-active readI64(VirtualFrame) */;
                        } finally {
                            lock.unlock();
                        }
                        return this.executeAndSpecialize(frameValue);
                    }
                } else {
                    if ((exclude & 0b10) == 0 /* is-not-excluded readObject(VirtualFrame) */) {
                        this.stateBits = state = state | 0b10 /* add-active readObject(VirtualFrame) */;
                        lock.unlock();
                        hasLock = false;
                        try {
                            return this.readObject(frameValue);
                        } catch (FrameSlotTypeException ex) {
                            lock.lock();
                            try {
                                this.excludeBits = this.excludeBits | 0b10 /* add-excluded readObject(VirtualFrame) */;
                                this.stateBits = this.stateBits & 0xfffffffd /* remove-active readObject(VirtualFrame) */;
                            } finally {
                                lock.unlock();
                            }
                            return this.executeAndSpecialize(frameValue);
                        }
                    } else {
                        // Both typed paths are excluded, so the untyped readGeneric is used from
                        // now on.
                        this.stateBits = state = state | 0b100 /* add-active readGeneric(VirtualFrame) */;
                        lock.unlock();
                        hasLock = false;
                        return this.readGeneric(frameValue);
                    }
                }
            } finally {
                // The lock is released here only if no branch released it first, for example when
                // reading the fields throws.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The cost comes from the mask: 0 is UNINITIALIZED, and a single set bit is MONOMORPHIC,
         * because state & (state - 1) clears the lowest bit. Example: 0b100 & 0b011 = 0 gives
         * MONOMORPHIC, while 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0b0 /* is-state_0 readI64(VirtualFrame) || readObject(VirtualFrame) || readGeneric(VirtualFrame) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active readI64(VirtualFrame) || readObject(VirtualFrame) || readGeneric(VirtualFrame) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMReadNode.LLVMI64ReadNode create(FrameSlot slot) {
            return new LLVMI64ReadNodeGen(slot);
        }
    }

    /**
     * This reader has only a generic entry point, so every result comes back as an Object from
     * readVarBit.
     */
    @GeneratedBy(LLVMReadNode.LLVMIReadVarBitNode.class)
    public static final class LLVMIReadVarBitNodeGen extends LLVMReadNode.LLVMIReadVarBitNode {

        private LLVMIReadVarBitNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readVarBit(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadNode.LLVMIReadVarBitNode create(FrameSlot slot) {
            return new LLVMIReadVarBitNodeGen(slot);
        }
    }

    @GeneratedBy(LLVMReadNode.LLVMFloatReadNode.class)
    public static final class LLVMFloatReadNodeGen extends LLVMReadNode.LLVMFloatReadNode {

        private LLVMFloatReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readFloat(frameValue);
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) {
            return this.readFloat(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadNode.LLVMFloatReadNode create(FrameSlot slot) {
            return new LLVMFloatReadNodeGen(slot);
        }
    }

    @GeneratedBy(LLVMReadNode.LLVMDoubleReadNode.class)
    public static final class LLVMDoubleReadNodeGen extends LLVMReadNode.LLVMDoubleReadNode {

        private LLVMDoubleReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readDouble(frameValue);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) {
            return this.readDouble(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadNode.LLVMDoubleReadNode create(FrameSlot slot) {
            return new LLVMDoubleReadNodeGen(slot);
        }
    }

    /**
     * As with the variable-bit reader, there is no typed entry point, only an Object from
     * read80BitFloat.
     */
    @GeneratedBy(LLVMReadNode.LLVM80BitFloatReadNode.class)
    public static final class LLVM80BitFloatReadNodeGen extends LLVMReadNode.LLVM80BitFloatReadNode {

        private LLVM80BitFloatReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.read80BitFloat(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadNode.LLVM80BitFloatReadNode create(FrameSlot slot) {
            return new LLVM80BitFloatReadNodeGen(slot);
        }
    }

    /**
     * Address slots are read through readObject on the single generic entry point.
     */
    @GeneratedBy(LLVMReadNode.LLVMAddressReadNode.class)
    public static final class LLVMAddressReadNodeGen extends LLVMReadNode.LLVMAddressReadNode {

        private LLVMAddressReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readObject(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadNode.LLVMAddressReadNode create(FrameSlot slot) {
            return new LLVMAddressReadNodeGen(slot);
        }
    }

    /**
     * Chooses between doForeign, for a managed pointer at offset 0 paired with a Structured type,
     * and doOther for every other input.
     */
    @GeneratedBy(LLVMReadNode.AttachInteropTypeNode.class)
    public static final class AttachInteropTypeNodeGen extends LLVMReadNode.AttachInteropTypeNode {

        /**
         * Bit 0b1 marks doForeign active and 0b10 marks doOther active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * The child stays null until doForeign is first specialized, and that path is the only one
         * that uses it.
         */
        @Node.Child private LLVMReadNode.ForeignAttachInteropTypeNode foreignAttach;

        private AttachInteropTypeNodeGen() {
        }

        @Override
        public Object execute(Object addr, LLVMInteropType type) {
            // The doForeign guards are checked first, then doOther through fallbackGuard; an input
            // that matches no active path falls through to respecialization.
            int state = this.stateBits;
            if ((state & 0b11) != 0 /* is-active doForeign || doOther */) {
                if ((state & 0b1) != 0 /* is-active doForeign */ && LLVMTypes.isManagedPointer(addr)) {
                    LLVMManagedPointer foreignPointer = LLVMTypes.asManagedPointer(addr);
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured structuredType = (LLVMInteropType.Structured) type;
                        if (structuredType != null && /* guard */
                                        foreignPointer.getOffset() == 0) {
                            return this.doForeign(foreignPointer, structuredType, foreignAttach);
                        }
                    }
                }
                // fallbackGuard is the exact complement of the doForeign guards, so one input can
                // never satisfy both paths.
                if ((state & 0b10) != 0 /* is-active doOther */ && this.fallbackGuard(addr, type)) {
                    return this.doOther(addr, type);
                }
            }
            // Example: with state 0b1 and an address that is not a managed pointer, no active path
            // fits, so the node invalidates and specializes again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(addr, type);
        }

        /**
         * Each failed doForeign test lands in an empty branch and falls into the bare block that
         * activates doOther. Example: a managed pointer at offset 8 with a Structured type goes to
         * doOther.
         */
        private Object executeAndSpecialize(Object addr, LLVMInteropType type) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.stateBits;
                if (!LLVMTypes.isManagedPointer(addr)) {
                } else {
                    LLVMManagedPointer foreignPointer = LLVMTypes.asManagedPointer(addr);
                    if (!(type instanceof LLVMInteropType.Structured)) {
                    } else {
                        LLVMInteropType.Structured structuredType = (LLVMInteropType.Structured) type;
                        if (!(structuredType != null/* guard */
                        && foreignPointer.getOffset() == 0)) {
                        } else {
                            // The child is created and adopted through insert before the doForeign
                            // bit is set, so the fast path never sees that bit without a child.
                            foreignAttach = super.insert(LLVMReadNode.ForeignAttachInteropTypeNode.create()
                            );
                            this.stateBits = state = state | 0b1 /* add-active doForeign */;
                            lock.unlock();
                            hasLock = false;
                            return this.doForeign(foreignPointer, structuredType, foreignAttach);
                        }
                    }
                } {
                    this.stateBits = state = state | 0b10 /* add-active doOther */;
                    lock.unlock();
                    hasLock = false;
                    return this.doOther(addr, type);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0b0 /* is-state_0 doForeign || doOther */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active doForeign || doOther */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false only for the inputs the doForeign guards accept, and true for everything
         * else.
         */
        private static boolean fallbackGuard(Object addr, LLVMInteropType type) {
            if (LLVMTypes.isManagedPointer(addr) && type instanceof LLVMInteropType.Structured) {
                LLVMInteropType.Structured structuredType = (LLVMInteropType.Structured) type;
                if (structuredType != null) {
                    LLVMManagedPointer foreignPointer = LLVMTypes.asManagedPointer(addr);
                    if (foreignPointer.getOffset() == 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        public static LLVMReadNode.AttachInteropTypeNode create() {
            return new AttachInteropTypeNodeGen();
        }
    }

    /**
     * Routes LLVMTypedForeignObject values whose type is still null to doForeign, and all other
     * values to doOther.
     */
    @GeneratedBy(LLVMReadNode.ForeignAttachInteropTypeNode.class)
    public static final class ForeignAttachInteropTypeNodeGen extends LLVMReadNode.ForeignAttachInteropTypeNode {

        @CompilerDirectives.CompilationFinal private int stateBits;

        private ForeignAttachInteropTypeNodeGen() {
        }

        @Override
        public Object execute(Object addr, LLVMInteropType.Structured type) {
            // A zero state means no path has been chosen yet, so both tests are skipped and
            // execution goes straight to specialization.
            int state = this.stateBits;
            if (state != 0 /* is-not doForeign, doOther */) {
                if ((state & 0b1) != 0 /* is-active doForeign */ && addr instanceof LLVMTypedForeignObject) {
                    LLVMTypedForeignObject typedForeign = (LLVMTypedForeignObject) addr;
                    if (typedForeign.getType() == null) {
                        return this.doForeign(typedForeign, type);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doOther */ && this.fallbackGuard(addr, type)) {
                    return this.doOther(addr, type);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(addr, type);
        }

        /**
         * The doForeign guard is tested first. Example: a typed foreign object whose getType() is
         * already non-null fails that guard and activates doOther.
         */
        private Object executeAndSpecialize(Object addr, LLVMInteropType.Structured type) {
            int state = this.stateBits;
            if (addr instanceof LLVMTypedForeignObject) {
                LLVMTypedForeignObject typedForeign = (LLVMTypedForeignObject) addr;
                if (typedForeign.getType() == null) {
                    this.stateBits = state = state | 0b1 /* add-active doForeign */;
                    return this.doForeign(typedForeign, type);
                }
            }
            this.stateBits = state = state | 0b10 /* add-active doOther */;
            return this.doOther(addr, type);
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0b0 /* is-not doForeign, doOther */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active doForeign || doOther */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Mirrors the doForeign guard: it is false only for a typed foreign object with a null
         * type.
         */
        private static boolean fallbackGuard(Object addr, LLVMInteropType.Structured type) {
            if (addr instanceof LLVMTypedForeignObject) {
                LLVMTypedForeignObject typedForeign = (LLVMTypedForeignObject) addr;
                if (typedForeign.getType() == null) {
                    return false;
                }
            }
            return true;
        }

        public static LLVMReadNode.ForeignAttachInteropTypeNode create() {
            return new ForeignAttachInteropTypeNodeGen();
        }
    }

    /**
     * Debug reader that returns the slot's content through readObject as an Object.
     */
    @GeneratedBy(LLVMReadNode.LLVMDebugReadNode.class)
    public static final class LLVMDebugReadNodeGen extends LLVMReadNode.LLVMDebugReadNode {

        private LLVMDebugReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readObject(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadNode.LLVMDebugReadNode create(FrameSlot slot) {
            return new LLVMDebugReadNodeGen(slot);
        }
    }
}
