/*
 * Provides the frame-slot read nodes for each LLVM value kind, plus two nodes that attach an
 * interop type to a value. Most read nodes have one path: it calls a read method of their
 * superclass, and getCost reports MONOMORPHIC. The i64 reader and the two attach nodes keep a
 * stateBits word recording which specializations are active. Their execute methods test those bits
 * for a fast path; otherwise executeAndSpecialize picks a path under the node lock, records it,
 * releases the lock and runs it. Bit 0 marks a node prepared by prepareForAOT, and the first
 * interpreted execution clears it through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.FrameSlotTypeException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own; it groups the nested node classes and the two library factories that
 * ForeignAttachInteropTypeNodeGen shares.
 */
@GeneratedBy(LLVMReadNode.class)
public final class LLVMReadNodeFactory {

    /**
     * Resolved once when the class loads; each ForeignAttachInteropTypeNodeGen creates its
     * dispatched LLVMAsForeignLibrary children from it.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> L_L_V_M_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Resolved once when the class loads; each ForeignAttachInteropTypeNodeGen creates its
     * dispatched NativeTypeLibrary child from it.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Reads an i1 slot. Both entry points call readI1, so executeGeneric returns the boxed
     * boolean. The node has no specialization state, so its cost is fixed.
     */
    @GeneratedBy(LLVMReadNode.LLVMI1ReadNode.class)
    public static final class LLVMI1ReadNodeGen extends LLVMReadNode.LLVMI1ReadNode implements GenerateAOT.Provider {

        private LLVMI1ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readI1(frameValue);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            return readI1(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Only checks the precondition that the AST lock is held whenever the node can be
            // adopted. With a single path, there is nothing to pre-activate.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * The constructor is private, so this factory is the only way to obtain the node for a
         * slot.
         */
        public static LLVMReadNode.LLVMI1ReadNode create(FrameSlot slot) {
            return new LLVMI1ReadNodeGen(slot);
        }
    }

    /**
     * Same single-path shape as the i1 reader, for byte values read through readI8.
     */
    @GeneratedBy(LLVMReadNode.LLVMI8ReadNode.class)
    public static final class LLVMI8ReadNodeGen extends LLVMReadNode.LLVMI8ReadNode implements GenerateAOT.Provider {

        private LLVMI8ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readI8(frameValue);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            return readI8(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMReadNode.LLVMI8ReadNode create(FrameSlot slot) {
            return new LLVMI8ReadNodeGen(slot);
        }
    }

    /**
     * Same single-path shape as the i1 reader, for short values read through readI16.
     */
    @GeneratedBy(LLVMReadNode.LLVMI16ReadNode.class)
    public static final class LLVMI16ReadNodeGen extends LLVMReadNode.LLVMI16ReadNode implements GenerateAOT.Provider {

        private LLVMI16ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readI16(frameValue);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            return readI16(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMReadNode.LLVMI16ReadNode create(FrameSlot slot) {
            return new LLVMI16ReadNodeGen(slot);
        }
    }

    /**
     * Same single-path shape as the i1 reader, for int values read through readI32.
     */
    @GeneratedBy(LLVMReadNode.LLVMI32ReadNode.class)
    public static final class LLVMI32ReadNodeGen extends LLVMReadNode.LLVMI32ReadNode implements GenerateAOT.Provider {

        private LLVMI32ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readI32(frameValue);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            return readI32(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMReadNode.LLVMI32ReadNode create(FrameSlot slot) {
            return new LLVMI32ReadNodeGen(slot);
        }
    }

    /**
     * Reads a 64-bit slot that may hold a primitive long or another value. Each time a read throws
     * FrameSlotTypeException, that path is excluded and the node falls back: readI64 first, then
     * readObject, then readGeneric, which runs without a catch.
     */
    @GeneratedBy(LLVMReadNode.LLVMI64ReadNode.class)
    public static final class LLVMI64ReadNodeGen extends LLVMReadNode.LLVMI64ReadNode implements GenerateAOT.Provider {

        /**
         * Active paths: 0b1 prepared and not yet run, 0b10 readI64, 0b100 readObject, 0b1000
         * readGeneric. Changes happen under the node lock; prepareForAOT instead asserts that the
         * lock is held. Because the field is compilation-final, compiled code folds these tests.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Paths that have failed with FrameSlotTypeException: 0b1 readI64, 0b10 readObject. Bits
         * are only added, except in resetAOT, so an excluded path is not tried again.
         */
        @CompilerDirectives.CompilationFinal private int excludeBits;

        private LLVMI64ReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads the bits once so that every branch tests the same snapshot.
            int state = stateBits;
            // A prepared node must drop its pre-activated bits on its first interpreted run, so it
            // goes straight to specialization. Compiled code skips this test and uses the
            // pre-activated paths.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active Uninitialized */) {
                return executeAndSpecialize(frameValue);
            } else if ((state & 0b10) != 0 /* is-active readI64(VirtualFrame) */) {
                // If the slot does not hold a long, readI64 throws. The path is then excluded and
                // its state bit cleared under the lock, and the node respecializes, so later calls
                // move on to readObject.
                try {
                    return readI64(frameValue);
                } catch (FrameSlotTypeException ex) {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        excludeBits = excludeBits | (0b1) /* readI64(VirtualFrame) */;
                        stateBits = stateBits & 0xfffffffd /* remove is-active readI64(VirtualFrame) */;
                    } finally {
                        lock.unlock();
                    }
                    return executeAndSpecialize(frameValue);
                }
            } else if ((state & 0b100) != 0 /* is-active readObject(VirtualFrame) */) {
                // The same recovery as for readI64: a failure excludes readObject, and
                // respecializing then picks readGeneric.
                try {
                    return readObject(frameValue);
                } catch (FrameSlotTypeException ex) {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        excludeBits = excludeBits | (0b10) /* readObject(VirtualFrame) */;
                        stateBits = stateBits & 0xfffffffb /* remove is-active readObject(VirtualFrame) */;
                    } finally {
                        lock.unlock();
                    }
                    return executeAndSpecialize(frameValue);
                }
            } else if ((state & 0b1000) != 0 /* is-active readGeneric(VirtualFrame) */) {
                return readGeneric(frameValue);
            }
            // No active path applies. Compiled code is invalidated and execution continues in the
            // interpreter, where a path is chosen.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            // The object paths are tested first because they return boxed values. Running them
            // through executeGeneric and expectLong throws UnexpectedResultException for a
            // non-long result, so the caller must use the generic entry point.
            if ((state & 0b1100) != 0 /* is-active readObject(VirtualFrame) || readGeneric(VirtualFrame) */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            } else if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active Uninitialized */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
            } else if ((state & 0b10) != 0 /* is-active readI64(VirtualFrame) */) {
                try {
                    return readI64(frameValue);
                } catch (FrameSlotTypeException ex) {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        excludeBits = excludeBits | (0b1) /* readI64(VirtualFrame) */;
                        stateBits = stateBits & 0xfffffffd /* remove is-active readI64(VirtualFrame) */;
                    } finally {
                        lock.unlock();
                    }
                    return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
        }

        /**
         * Activates the first path that is not excluded. Example: the slot holds a non-long
         * object. readI64 becomes active (stateBits 0b10) and throws; excludeBits becomes 0b1 and
         * stateBits 0. The recursive call activates readObject (0b100). If that also throws,
         * excludeBits becomes 0b11 and readGeneric (0b1000) runs. Each failure adds one exclusion,
         * so the recursion goes at most two levels deep.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            // Each branch unlocks before calling a read and clears this flag. The finally block
            // therefore unlocks only when an exception escapes before that point.
            boolean hasLock = true;
            lock.lock();
            try {
                // Drops the pre-activation, which set every path active, so that real slot
                // contents decide the specialization.
                if ((stateBits & 0b1) != 0 /* is-active Uninitialized */) {
                    resetAOT();
                }
                int state = stateBits;
                int exclude = excludeBits;
                if ((exclude & 0b1) == 0 /* readI64(VirtualFrame) */) {
                    // The bit is published before the lock is released and before the read runs. A
                    // failed read takes the lock again in the catch block to undo it.
                    stateBits = state = state | 0b10 /* add is-active readI64(VirtualFrame) */;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return readI64(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        lock.lock();
                        try {
                            excludeBits = excludeBits | (0b1) /* readI64(VirtualFrame) */;
                            stateBits = stateBits & 0xfffffffd /* remove is-active readI64(VirtualFrame) */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(frameValue);
                    }
                } else if ((exclude & 0b10) != 0 /* readObject(VirtualFrame) */) {
                    // readObject has already failed on this slot, so the node uses readGeneric,
                    // the one path that has no catch.
                    stateBits = state = state | 0b1000 /* add is-active readGeneric(VirtualFrame) */;
                    lock.unlock();
                    hasLock = false;
                    return readGeneric(frameValue);
                } else {
                    stateBits = state = state | 0b100 /* add is-active readObject(VirtualFrame) */;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return readObject(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        lock.lock();
                        try {
                            excludeBits = excludeBits | (0b10) /* readObject(VirtualFrame) */;
                            stateBits = stateBits & 0xfffffffb /* remove is-active readObject(VirtualFrame) */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(frameValue);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // The mask 0b1110 ignores the prepared bit, and x & (x - 1) is zero only when at most
            // one bit is set. Example: readObject alone gives 0b0100 & 0b0011 = 0, so MONOMORPHIC;
            // a prepared node with 0b1110 gives 0b1110 & 0b1101 = 0b1100, so POLYMORPHIC.
            if ((state & 0b1110) == 0 /* is-not readI64(VirtualFrame), readObject(VirtualFrame), readGeneric(VirtualFrame) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single readI64(VirtualFrame), readObject(VirtualFrame), readGeneric(VirtualFrame) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A node that is already prepared is left alone. Otherwise all three reads are made
            // active so compiled code contains each of them, and bit 0 makes the first interpreted
            // execution undo this.
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active Uninitialized */) {
                return;
            }
            stateBits = state = state | 0b1111 /* add is-active readI64(VirtualFrame), readObject(VirtualFrame), readGeneric(VirtualFrame) */;
        }

        /**
         * Clears both words only while the prepared bit is set, so exclusions learned at run time
         * survive later specializations.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not Uninitialized */) {
                return;
            }
            stateBits = state = 0;
            excludeBits = 0;
        }

        public static LLVMReadNode.LLVMI64ReadNode create(FrameSlot slot) {
            return new LLVMI64ReadNodeGen(slot);
        }
    }

    /**
     * Variable-width integer read with only the generic entry point, which calls readVarBit. No
     * typed execute method is overridden.
     */
    @GeneratedBy(LLVMReadNode.LLVMIReadVarBitNode.class)
    public static final class LLVMIReadVarBitNodeGen extends LLVMReadNode.LLVMIReadVarBitNode implements GenerateAOT.Provider {

        private LLVMIReadVarBitNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readVarBit(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMReadNode.LLVMIReadVarBitNode create(FrameSlot slot) {
            return new LLVMIReadVarBitNodeGen(slot);
        }
    }

    /**
     * Same single-path shape as the i1 reader, for float values read through readFloat.
     */
    @GeneratedBy(LLVMReadNode.LLVMFloatReadNode.class)
    public static final class LLVMFloatReadNodeGen extends LLVMReadNode.LLVMFloatReadNode implements GenerateAOT.Provider {

        private LLVMFloatReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readFloat(frameValue);
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) {
            return readFloat(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMReadNode.LLVMFloatReadNode create(FrameSlot slot) {
            return new LLVMFloatReadNodeGen(slot);
        }
    }

    /**
     * Same single-path shape as the i1 reader, for double values read through readDouble.
     */
    @GeneratedBy(LLVMReadNode.LLVMDoubleReadNode.class)
    public static final class LLVMDoubleReadNodeGen extends LLVMReadNode.LLVMDoubleReadNode implements GenerateAOT.Provider {

        private LLVMDoubleReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readDouble(frameValue);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) {
            return readDouble(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMReadNode.LLVMDoubleReadNode create(FrameSlot slot) {
            return new LLVMDoubleReadNodeGen(slot);
        }
    }

    /**
     * 80-bit float read with only the generic entry point, which calls read80BitFloat.
     */
    @GeneratedBy(LLVMReadNode.LLVM80BitFloatReadNode.class)
    public static final class LLVM80BitFloatReadNodeGen extends LLVMReadNode.LLVM80BitFloatReadNode implements GenerateAOT.Provider {

        private LLVM80BitFloatReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return read80BitFloat(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMReadNode.LLVM80BitFloatReadNode create(FrameSlot slot) {
            return new LLVM80BitFloatReadNodeGen(slot);
        }
    }

    /**
     * Address read. The generic entry point calls readObject, and no typed execute method is
     * overridden.
     */
    @GeneratedBy(LLVMReadNode.LLVMAddressReadNode.class)
    public static final class LLVMAddressReadNodeGen extends LLVMReadNode.LLVMAddressReadNode implements GenerateAOT.Provider {

        private LLVMAddressReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readObject(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMReadNode.LLVMAddressReadNode create(FrameSlot slot) {
            return new LLVMAddressReadNodeGen(slot);
        }
    }

    /**
     * Attaches an interop type to a value. doForeign handles a managed pointer at offset 0 paired
     * with a Structured type, using a ForeignAttachInteropTypeNode child. doOther handles every
     * other pairing.
     */
    @GeneratedBy(LLVMReadNode.AttachInteropTypeNode.class)
    public static final class AttachInteropTypeNodeGen extends LLVMReadNode.AttachInteropTypeNode implements GenerateAOT.Provider {

        /**
         * Bits: 0b1 prepared, 0b10 doForeign, 0b100 doOther. Both specialization bits can be set
         * once values of both shapes have arrived.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Inserted when executeAndSpecialize chooses doForeign, replacing any earlier child, or up
         * front by prepareForAOT. The doForeign fast path passes it on unchecked.
         */
        @Node.Child private LLVMReadNode.ForeignAttachInteropTypeNode foreignAttach;

        private AttachInteropTypeNodeGen() {
        }

        @Override
        public Object execute(Object value, LLVMInteropType type) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active Uninitialized */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMInteropType.Structured, ForeignAttachInteropTypeNode) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer__ = (LLVMTypes.asManagedPointer(value));
                if (type instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured structuredType__ = (LLVMInteropType.Structured) (type);
                    if (structuredType__ != null && managedPointer__.getOffset() == 0) {
                        return doForeign(managedPointer__, structuredType__, this.foreignAttach);
                    }
                }
            }
            // fallbackGuard is the negation of the doForeign guard, so doOther never takes a value
            // that doForeign would accept. Example: a managed pointer at offset 8 with a
            // Structured type passes it and goes to doOther.
            if ((state & 0b100) != 0 /* is-active doOther(Object, LLVMInteropType) */ && fallbackGuard(value, type)) {
                return doOther(value, type);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, type);
        }

        /**
         * Picks doForeign when its guards hold and doOther otherwise. The child is inserted before
         * the state bit is set, so a fast path that sees the bit finds the child. The lock is
         * released before the chosen method runs.
         */
        private Object executeAndSpecialize(Object value, LLVMInteropType type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0 /* is-active Uninitialized */) {
                    resetAOT();
                }
                int state = stateBits;
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer__ = (LLVMTypes.asManagedPointer(value));
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured structuredType__ = (LLVMInteropType.Structured) (type);
                        if (structuredType__ != null && managedPointer__.getOffset() == 0) {
                            this.foreignAttach = super.insert((LLVMReadNode.ForeignAttachInteropTypeNode.create()));
                            stateBits = state = state | 0b10 /* add is-active doForeign(LLVMManagedPointer, LLVMInteropType.Structured, ForeignAttachInteropTypeNode) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(managedPointer__, structuredType__, this.foreignAttach);
                        }
                    }
                }
                stateBits = state = state | 0b100 /* add is-active doOther(Object, LLVMInteropType) */;
                lock.unlock();
                hasLock = false;
                return doOther(value, type);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // The mask 0b110 ignores the prepared bit. One active path is MONOMORPHIC; doForeign
            // and doOther together are POLYMORPHIC.
            if ((state & 0b110) == 0 /* is-not doForeign(LLVMManagedPointer, LLVMInteropType.Structured, ForeignAttachInteropTypeNode), doOther(Object, LLVMInteropType) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single doForeign(LLVMManagedPointer, LLVMInteropType.Structured, ForeignAttachInteropTypeNode), doOther(Object, LLVMInteropType) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Inserts and prepares the doForeign child before it sets the bits, because the
            // doForeign fast path uses that child. Then it makes both paths active and marks the
            // node prepared with 0b111.
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active Uninitialized */) {
                return;
            }
            this.foreignAttach = super.insert(LLVMReadNode.ForeignAttachInteropTypeNode.create());
            assert NodeUtil.assertRecursion(foreignAttach, 1);
            ((GenerateAOT.Provider) this.foreignAttach).prepareForAOT(language, root);
            stateBits = state = state | 0b111 /* add is-active doForeign(LLVMManagedPointer, LLVMInteropType.Structured, ForeignAttachInteropTypeNode), doOther(Object, LLVMInteropType) */;
        }

        /**
         * Clears only the bits. A child inserted during preparation stays until a later doForeign
         * specialization replaces it.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not Uninitialized */) {
                return;
            }
            stateBits = state = 0;
        }

        /**
         * Returns false exactly when the doForeign guard holds. Example: a managed pointer at
         * offset 0 with a Structured type gives false; the same pointer with a non-Structured type
         * gives true.
         */
        private static boolean fallbackGuard(Object value, LLVMInteropType type) {
            if (LLVMTypes.isManagedPointer(value)) {
                if (type instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured structuredType__ = (LLVMInteropType.Structured) (type);
                    if (structuredType__ != null) {
                        LLVMManagedPointer managedPointer__ = (LLVMTypes.asManagedPointer(value));
                        if (managedPointer__.getOffset() == 0) {
                            return false;
                        }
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
     * Attaches a Structured type to a value. doForeignNoNativeType applies when the value is
     * foreign and has no native type; doOther covers the rest. Both library children are created
     * lazily.
     */
    @GeneratedBy(LLVMReadNode.ForeignAttachInteropTypeNode.class)
    public static final class ForeignAttachInteropTypeNodeGen extends LLVMReadNode.ForeignAttachInteropTypeNode implements GenerateAOT.Provider {

        /**
         * Bits: 0b1 prepared, 0b10 doForeignNoNativeType, 0b100 foreigns inserted, 0b1000
         * nativeTypes inserted, 0b10000 doOther. Only 0b10 and 0b10000 count as specializations in
         * getCost.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * A dispatched library node created with limit 3. executeAndSpecialize uses it to test
         * guards, and the fast path uses it once bit 0b10 is set.
         */
        @Node.Child private LLVMAsForeignLibrary foreigns;
        @Node.Child private NativeTypeLibrary nativeTypes;

        private ForeignAttachInteropTypeNodeGen() {
        }

        @Override
        public Object execute(Object value, LLVMInteropType.Structured type) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active Uninitialized */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b10010) != 0 /* is-active doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary), doOther(Object, Structured) */) {
                // The library guards depend on the value, so they are evaluated on every call with
                // the cached library nodes.
                if ((state & 0b10) != 0 /* is-active doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary) */ && this.foreigns.isForeign(value) && !this.nativeTypes.hasNativeType(value)) {
                    return doForeignNoNativeType(value, type, this.foreigns, this.nativeTypes);
                } else if ((state & 0b10000) != 0 /* is-active doOther(Object, Structured) */ && fallbackGuard(state, value, type)) {
                    return doOther(value, type);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, type);
        }

        /**
         * foreigns is needed for every decision, while nativeTypes is needed only once a value is
         * foreign. Example: a first non-foreign value sets 0b100, then 0b10000, and runs doOther.
         * A later foreign value with no native type fails fallbackGuard and returns here; the node
         * adds 0b1000 and 0b10, giving 0b11110.
         */
        private Object executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0 /* is-active Uninitialized */) {
                    resetAOT();
                }
                int state = stateBits;
                if ((state & 0b100) == 0 /* is-not LLVMAsForeignLibrary */) {
                    this.foreigns = super.insert((LLVMReadNodeFactory.L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(3)));
                    stateBits = state = state | 0b100 /* add is-active LLVMAsForeignLibrary */;
                }
                if (this.foreigns.isForeign(value)) {
                    if ((state & 0b1000) == 0 /* is-not NativeTypeLibrary */) {
                        this.nativeTypes = super.insert((LLVMReadNodeFactory.NATIVE_TYPE_LIBRARY_.createDispatched(3)));
                        stateBits = state = state | 0b1000 /* add is-active NativeTypeLibrary */;
                    }
                    if (!this.nativeTypes.hasNativeType(value)) {
                        // Fresh library nodes replace the ones just used for the guard tests
                        // before the bit is set. From then on, the fast path reads these fields.
                        this.foreigns = super.insert((LLVMReadNodeFactory.L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(3)));
                        this.nativeTypes = super.insert((LLVMReadNodeFactory.NATIVE_TYPE_LIBRARY_.createDispatched(3)));
                        stateBits = state = state | 0b10 /* add is-active doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeignNoNativeType(value, type, this.foreigns, this.nativeTypes);
                    }
                }
                stateBits = state = state | 0b10000 /* add is-active doOther(Object, Structured) */;
                lock.unlock();
                hasLock = false;
                return doOther(value, type);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // The mask 0b10010 skips the prepared and library bits; x & (x - 1) then tells one
            // active path from two.
            if ((state & 0b10010) == 0 /* is-not doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary), doOther(Object, Structured) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b10010 & (state & 0b10010) - 1) == 0 /* is-single doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary), doOther(Object, Structured) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Sets bit 0 and doOther (0b10001) but inserts no library children. Bit 0b10, whose
            // fast path reads both library fields, stays clear.
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active Uninitialized */) {
                return;
            }
            stateBits = state = state | 0b10001 /* add is-active doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary), doOther(Object, Structured) */;
        }

        /**
         * A library that is not inserted yet cannot be asked, so its condition counts as met. Such
         * a value then goes to executeAndSpecialize, where the children are created and the real
         * answer is known. Once bit 0b10 is set, the method returns true, because execute has
         * already tried that path first.
         */
        private boolean fallbackGuard(int state, Object value, LLVMInteropType.Structured type) {
            // the fallback does not apply while doForeignNoNativeType is not yet active but would accept the value
            if ((state & 0b10) == 0 /* is-not doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary) */ && ((state & 0b100) == 0 || this.foreigns.isForeign(value))
                    && ((state & 0b1000) == 0 || !this.nativeTypes.hasNativeType(value))) {
                return false;
            }
            return true;
        }

        /**
         * Runs once per prepared node, from executeAndSpecialize. Afterwards the library bits are
         * clear, so the children are inserted again on first use.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not Uninitialized */) {
                return;
            }
            stateBits = state = 0;
        }

        public static LLVMReadNode.ForeignAttachInteropTypeNode create() {
            return new ForeignAttachInteropTypeNodeGen();
        }
    }

    /**
     * Debug read. The generic entry point calls readObject, and the node has no specialization
     * state.
     */
    @GeneratedBy(LLVMReadNode.LLVMDebugReadNode.class)
    public static final class LLVMDebugReadNodeGen extends LLVMReadNode.LLVMDebugReadNode implements GenerateAOT.Provider {

        private LLVMDebugReadNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readObject(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMReadNode.LLVMDebugReadNode create(FrameSlot slot) {
            return new LLVMDebugReadNodeGen(slot);
        }
    }
}
