/*
 * Specializing Truffle nodes that attach an interop type to a pointer value, and a node that reads
 * a 64-bit slot from a frame. Each node keeps a bit set in state_. Its low bit marks the state
 * that prepareForAOT sets up, and the other bits record which cases have been activated. The
 * execute methods test those bits in a fixed order; when no active case fits, they drop to the
 * interpreter and call executeAndSpecialize, which picks a case, sets its bit and runs it.
 * AttachInteropTypeNodeGen sends managed pointers at offset zero with a structured type to a
 * ForeignAttachInteropTypeNodeGen child, which chooses its case through two dispatched libraries.
 * LLVMI64ReadNodeGen tries a long read, then an object read, then a generic read, and records each
 * read that fails in excluded so it is never tried again.
 */
package com.oracle.truffle.llvm.runtime.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlotTypeException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadNode.AttachInteropTypeNode;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadNode.ForeignAttachInteropTypeNode;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadNode.LLVMI64ReadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMReadNode.class)
public final class LLVMReadNodeFactory {

    /**
     * Both library factories are resolved once for the whole class; only
     * ForeignAttachInteropTypeNodeGen uses them, to build dispatched library children.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> L_L_V_M_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * state_ bits: 0b1 is the AOT-prepared state, 0b10 means doForeign is active and 0b100 means
     * doOther is active. Both case bits may be set at once.
     */
    @GeneratedBy(LLVMReadNode.AttachInteropTypeNode.class)
    public static final class AttachInteropTypeNodeGen extends AttachInteropTypeNode implements GenerateAOT.Provider {

        /**
         * Inserted by prepareForAOT, and again by executeAndSpecialize every time it selects the
         * foreign case; the fast path reads it only after it has seen bit 0b10.
         */
        @Child private ForeignAttachInteropTypeNode foreignAttach_;

        /**
         * Read once into a local at the start of each method, so all the bit tests in one call see
         * the same snapshot.
         */
        @CompilationFinal private volatile int state_;

        private AttachInteropTypeNodeGen() {
        }

        @Override
        public Object execute(Object llvmPointer, LLVMInteropType interopType) {

            int state = state_;
            // In the interpreter, a node still in the AOT-prepared state goes through
            // executeAndSpecialize, which clears that state and re-specializes from the real
            // input.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize(Object, LLVMInteropType) */) {
                return executeAndSpecialize(llvmPointer, interopType);
            } else {
                // The doForeign guard needs a managed pointer, a Structured interop type and an
                // offset of exactly zero. For example, a managed pointer at offset 8 fails this
                // guard and can only reach doOther.
                if ((state & 0b10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMInteropType, ForeignAttachInteropTypeNode) */ && LLVMTypes.isManagedPointer(llvmPointer)) {
                    LLVMManagedPointer llvmPointer_managedPointer_ = LLVMTypes.asManagedPointer(llvmPointer);
                    if (interopType instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured interopType_structured_ = (LLVMInteropType.Structured) interopType;
                        if (interopType_structured_ != null && llvmPointer_managedPointer_.getOffset() == 0L) {
                            {
                                return doForeign(llvmPointer_managedPointer_, interopType_structured_, foreignAttach_);
                            }
                        }
                    }
                }
                // fallbackGuard is the exact negation of the doForeign guard. An input that fits
                // doForeign while only doOther is active therefore skips both cases and ends in
                // re-specialization, where it activates doForeign.
                if ((state & 0b100) != 0 /* is-active doOther(Object, LLVMInteropType) */ && fallbackGuard(llvmPointer, interopType)) {
                    return doOther(llvmPointer, interopType);
                } else {
                    // No active case accepts the input, so compiled code is invalidated before a
                    // new case is added.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(llvmPointer, interopType);
                }
            }
        }

        /**
         * Takes the node lock, chooses the first matching case, publishes its bit in state_ and
         * releases the lock before the case runs, so case bodies never run under the lock. hasLock
         * tells the finally block whether it still has to unlock, for example when insert or
         * create throws.
         */
        private Object executeAndSpecialize(Object llvmPointer, LLVMInteropType interopType) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // The first real specialization wipes the AOT-prepared bits, so only cases
                // actually seen stay active.
                if ((state_ & 0b1) != 0 /* is-active */) {
                    resetAot();
                }
                int state = state_;
                if (LLVMTypes.isManagedPointer(llvmPointer)) {
                    LLVMManagedPointer llvmPointer_managedPointer__ = LLVMTypes.asManagedPointer(llvmPointer);
                    if (interopType instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured interopType_structured__ = (LLVMInteropType.Structured) interopType;
                        if (interopType_structured__ != null && llvmPointer_managedPointer__.getOffset() == 0L) {
                            // The child is stored before the volatile write of state_ that
                            // publishes bit 0b10, so a thread that sees the bit also sees the
                            // child.
                            this.foreignAttach_ = super.insert((ForeignAttachInteropTypeNode.create()));
                            state = state | 0b10 /* add-active doForeign(LLVMManagedPointer, LLVMInteropType, ForeignAttachInteropTypeNode) */;
                            state_ = state;
                            // The lock is dropped before doForeign runs; the finally block skips
                            // the unlock because hasLock is now false.
                            lock.unlock();
                            hasLock = false;
                            return doForeign(llvmPointer_managedPointer__, interopType_structured__, foreignAttach_);
                        }
                    }
                }
                // Every input that misses the doForeign guard, such as a non-pointer, a
                // non-Structured type or a nonzero offset, activates doOther.
                state = state | 0b100 /* add-active doOther(Object, LLVMInteropType) */;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return doOther(llvmPointer, interopType);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Only the case bits 0b110 count; the AOT bit is ignored. A case mask of 0b010 gives 0b010
         * & 0b001 = 0, which is MONOMORPHIC, while 0b110 gives 0b110 & 0b101 = 0b100, which is
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /*  is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            this.foreignAttach_ = super.insert((ForeignAttachInteropTypeNode.create()));
            assert NodeUtil.assertRecursion(foreignAttach_, 1);
            ((GenerateAOT.Provider) foreignAttach_).prepareForAOT(language, root);
            state_ = state | 0b111 /* add-active  executeAndSpecialize(Object, LLVMInteropType)doForeign(LLVMManagedPointer, LLVMInteropType, ForeignAttachInteropTypeNode)doOther(Object, LLVMInteropType) */;
        }

        /**
         * Only acts in the AOT-prepared state; it clears every bit, including the case bits that
         * prepareForAOT added.
         */
        private void resetAot() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Returns false exactly when the doForeign guard holds, so the doOther case and the
         * doForeign case never both accept one input.
         */
        private static boolean fallbackGuard(Object llvmPointer, LLVMInteropType interopType) {
            if (LLVMTypes.isManagedPointer(llvmPointer) && interopType instanceof LLVMInteropType.Structured) {
                LLVMInteropType.Structured interopType_ = (LLVMInteropType.Structured) interopType;
                if (interopType_ != null) {
                    LLVMManagedPointer llvmPointer_ = LLVMTypes.asManagedPointer(llvmPointer);
                    if (llvmPointer_.getOffset() == 0L) {
                        return false;
                    }
                }
            }
            return true;
        }

        public static AttachInteropTypeNode create() {
            return new AttachInteropTypeNodeGen();
        }

    }

    /**
     * state_ bits: 0b1 is the AOT-prepared state, 0b10 means doForeignNoNativeType is active,
     * 0b100 means foreigns_ exists, 0b1000 means nativeTypes_ exists and 0b10000 means doOther is
     * active.
     */
    @GeneratedBy(LLVMReadNode.ForeignAttachInteropTypeNode.class)
    public static final class ForeignAttachInteropTypeNodeGen extends ForeignAttachInteropTypeNode implements GenerateAOT.Provider {

        /**
         * Dispatched library children made with a limit of 3. They stay null until the matching
         * initialized bit is set in state_.
         */
        @Child private LLVMAsForeignLibrary foreigns_;
        @Child private NativeTypeLibrary nativeTypes_;

        @CompilationFinal private volatile int state_;

        private ForeignAttachInteropTypeNodeGen() {
        }

        /**
         * Computes !(case 0b10 inactive && (foreigns_ absent || isForeign) && (nativeTypes_ absent
         * || !hasNativeType)). It is false only when doForeignNoNativeType is inactive and no
         * library that exists rules out its guard; while 0b10 is active it is always true, because
         * the fast path has already tested that case.
         */
        private boolean fallbackGuard(int state, Object llvmPointer, LLVMInteropType.Structured interopType) {
            return !((state & 0b10) == 0 && ((state & 0b100) == 0 || foreigns_.isForeign(llvmPointer)) && ((state & 0b1000) == 0 || !nativeTypes_.hasNativeType(llvmPointer)));
        }

        @Override
        public Object execute(Object llvmPointer, LLVMInteropType.Structured interopType) {

            int state = state_;
            // An AOT-prepared node goes straight to executeAndSpecialize in the interpreter, where
            // its state is reset.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize(Object, LLVMInteropType.Structured) */) {
                return executeAndSpecialize(llvmPointer, interopType);
            } else {
                // If neither case bit is set, the node has never specialized and goes directly to
                // the slow path.
                if ((state & 0b10010) != 0 /* is-active doForeignNoNativeType(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary, NativeTypeLibrary) || doOther(Object, LLVMInteropType.Structured) */) {
                    // Selects a foreign pointer that has no native type.
                    if ((state & 0b10) != 0 /* is-active doForeignNoNativeType(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary, NativeTypeLibrary) */ && foreigns_.isForeign(llvmPointer) && !nativeTypes_.hasNativeType(llvmPointer)) {
                        return doForeignNoNativeType(llvmPointer, interopType, foreigns_, nativeTypes_);
                    }
                    // Runs doOther only when fallbackGuard shows the first case would not accept
                    // this input; anything else is sent for re-specialization.
                    if ((state & 0b10000) != 0 /* is-active doOther(Object, LLVMInteropType.Structured) */ && fallbackGuard(state, llvmPointer, interopType)) {
                        return doOther(llvmPointer, interopType);
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return executeAndSpecialize(llvmPointer, interopType);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(llvmPointer, interopType);
            }
        }

        /**
         * Runs under the node lock. It creates foreigns_ first, creates nativeTypes_ only for
         * foreign pointers, and then chooses doForeignNoNativeType or, failing that, doOther. The
         * lock is released before the chosen case runs.
         */
        private Object executeAndSpecialize(Object llvmPointer, LLVMInteropType.Structured interopType) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0 /* is-active */) {
                    resetAot();
                }
                int state = state_;
                // foreigns_ is created once and then kept; bit 0b100 tells fallbackGuard that
                // isForeign may now be called.
                if ((state & 0b100) == 0 /* is-not-initialized foreigns_ */) {
                    this.foreigns_ = super.insert((L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(3)));
                    state = state | 0b100 /* add-initialized foreigns_ */;
                    state_ = state;
                }
                if (foreigns_.isForeign(llvmPointer)) {
                    // nativeTypes_ is needed only once a pointer has proved foreign, so a node
                    // that sees no foreign pointers never creates it.
                    if ((state & 0b1000) == 0 /* is-not-initialized nativeTypes_ */) {
                        this.nativeTypes_ = super.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
                        state = state | 0b1000 /* add-initialized nativeTypes_ */;
                        state_ = state;
                    }
                    if (!nativeTypes_.hasNativeType(llvmPointer)) {
                        // Both library children are replaced with fresh dispatched instances
                        // before the case bit is published.
                        this.foreigns_ = super.insert((L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(3)));
                        this.nativeTypes_ = super.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
                        state = state | 0b10 /* add-active doForeignNoNativeType(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary, NativeTypeLibrary) */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doForeignNoNativeType(llvmPointer, interopType, foreigns_, nativeTypes_);
                    }
                }
                // Reached for non-foreign pointers and for foreign pointers that do have a native
                // type.
                state = state | 0b10000 /* add-active doOther(Object, LLVMInteropType.Structured) */;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return doOther(llvmPointer, interopType);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Only the two case bits 0b10010 count. For example, 0b10 or 0b10000 alone is MONOMORPHIC,
         * and both together are POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b10010) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if (((state & 0b10010) & ((state & 0b10010) - 1)) == 0 /*  is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            state_ = state | 0b10001 /* add-active  executeAndSpecialize(Object, LLVMInteropType.Structured)doOther(Object, LLVMInteropType.Structured) */;
        }

        /**
         * Clears every bit, including the library-initialized bits, so executeAndSpecialize
         * creates fresh libraries after an AOT reset.
         */
        private void resetAot() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            state_ = 0;
        }

        public static ForeignAttachInteropTypeNode create() {
            return new ForeignAttachInteropTypeNodeGen();
        }

    }

    /**
     * state_ bits: 0b1 is the AOT-prepared state, 0b10 means readI64 is active, 0b100 means
     * readObject is active and 0b1000 means readGeneric is active.
     */
    @GeneratedBy(LLVMReadNode.LLVMI64ReadNode.class)
    public static final class LLVMI64ReadNodeGen extends LLVMI64ReadNode implements GenerateAOT.Provider {

        @CompilationFinal private int state_;
        /**
         * Bit 0b1 excludes readI64 and bit 0b10 excludes readObject after either throws
         * FrameSlotTypeException. A case that is excluded is never activated again; only resetAot
         * clears this field.
         */
        @CompilationFinal private int excluded;

        /**
         * The frame slot index is kept by the superclass, and the read methods use it.
         */
        private LLVMI64ReadNodeGen(int slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {

            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize(VirtualFrame) */) {
                return executeAndSpecialize(frameValue);
            } else {
                // readI64 throws FrameSlotTypeException when the slot does not currently hold a
                // long. The case is then excluded and removed under the lock, and
                // executeAndSpecialize moves on to the next read.
                if ((state & 0b10) != 0 /* is-active readI64(VirtualFrame) */) {
                    try {
                        return readI64(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            this.excluded = this.excluded | 0b1 /* add-excluded readI64(VirtualFrame) */;
                            state_ = (state_ & ~0b10 /* remove-active readI64(VirtualFrame) */);
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(frameValue);
                    }
                }
                // Same recovery as for readI64, but it excludes readObject, which leaves
                // readGeneric as the only remaining case.
                if ((state & 0b100) != 0 /* is-active readObject(VirtualFrame) */) {
                    try {
                        return readObject(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            this.excluded = this.excluded | 0b10 /* add-excluded readObject(VirtualFrame) */;
                            state_ = (state_ & ~0b100 /* remove-active readObject(VirtualFrame) */);
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(frameValue);
                    }
                }
                // readGeneric is the last case and needs no exception path, because it accepts any
                // slot content.
                if ((state & 0b1000) != 0 /* is-active readGeneric(VirtualFrame) */) {
                    {
                        return readGeneric(frameValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue);
            }
        }

        /**
         * Callers that expect a primitive long use this. If readObject or readGeneric is active,
         * the call goes through executeGeneric and expectLong, so a value that is not a long ends
         * in UnexpectedResultException.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {

            int state = state_;
            if ((state & 0b1100) != 0 /* is-active readGeneric(VirtualFrame) || readObject(VirtualFrame) */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active executeAndSpecialize(VirtualFrame) */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
            } else {
                if ((state & 0b10) != 0 /* is-active readI64(VirtualFrame) */) {
                    try {
                        return readI64(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            this.excluded = this.excluded | 0b1 /* add-excluded readI64(VirtualFrame) */;
                            state_ = (state_ & ~0b10 /* remove-active readI64(VirtualFrame) */);
                        } finally {
                            lock.unlock();
                        }
                        return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
            }
        }

        /**
         * Cases are chosen in order: readI64 unless it is excluded, then readObject unless it is
         * excluded, then readGeneric. For example, if the slot holds an object, readI64 throws,
         * bit 0b1 is excluded, and the recursive call activates readObject.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0 /* is-active */) {
                    resetAot();
                }
                int state = state_;
                if ((excluded & 0b1) == 0 /* is-not-excluded readI64(VirtualFrame) */) {
                    state = state | 0b10 /* add-active readI64(VirtualFrame) */;
                    state_ = state;
                    try {
                        // The lock is released before the read. On failure, the catch takes the
                        // lock again to record the exclusion. Each failure adds one excluded bit,
                        // so there can be at most two recursive calls before readGeneric is
                        // chosen.
                        lock.unlock();
                        hasLock = false;
                        return readI64(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        lock.lock();
                        try {
                            this.excluded = this.excluded | 0b1 /* add-excluded readI64(VirtualFrame) */;
                            state_ = (state_ & ~0b10 /* remove-active readI64(VirtualFrame) */);
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(frameValue);
                    }
                } else if ((excluded & 0b10) == 0 /* is-not-excluded readObject(VirtualFrame) */) {
                    state = state | 0b100 /* add-active readObject(VirtualFrame) */;
                    state_ = state;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return readObject(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        lock.lock();
                        try {
                            this.excluded = this.excluded | 0b10 /* add-excluded readObject(VirtualFrame) */;
                            state_ = (state_ & ~0b100 /* remove-active readObject(VirtualFrame) */);
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(frameValue);
                    }
                } else {
                    state = state | 0b1000 /* add-active readGeneric(VirtualFrame) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return readGeneric(frameValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts the three read cases 0b1110. For example, 0b1000 alone is MONOMORPHIC, and 0b1010
         * (readI64 and readGeneric) is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /*  is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            state_ = state | 0b1111 /* add-active  executeAndSpecialize(VirtualFrame)readI64(VirtualFrame)readObject(VirtualFrame)readGeneric(VirtualFrame) */;
        }

        /**
         * Unlike the reset in the other nodes, this one also clears excluded, so readI64 and
         * readObject can be tried again after AOT preparation.
         */
        private void resetAot() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            state_ = 0;
            excluded = 0;
        }

        public static LLVMI64ReadNode create(int slot) {
            return new LLVMI64ReadNodeGen(slot);
        }

    }
}
