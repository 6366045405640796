/*
 * Specializing Truffle nodes that move memory between LLVM pointers and read or write single
 * values of 1, 2, 4 or 8 bytes through native or managed pointers. ManagedMemMoveHelperNodeGen
 * runs a move through its read and write helper nodes, and UnitSizeNodeGen chooses the unit size
 * for a given length. Each node keeps a state_ bitmask: bit 0 marks AOT preparation and the higher
 * bits mark the cases already installed. The fast execute path reads state_ once and runs the
 * first installed case whose guards hold; otherwise it deoptimizes and calls executeAndSpecialize,
 * which sets the right bit and runs that case. Nodes that also keep excluded_ take the node lock
 * for these updates, and installing a more general case there clears and excludes the narrower one
 * so it is not installed again.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs a move of length units from source to target, with two cases: moveUnitLong (state bit 0b10)
 * and moveUnitGeneric (state bit 0b100). Bit 0 of excluded_ marks moveUnitLong as replaced.
 * excluded_ is only ever widened by OR, or zeroed by resetAot_. So once moveUnitLong has failed,
 * the node keeps using moveUnitGeneric until an AOT reset.
 */
@GeneratedBy(ManagedMemMoveHelperNode.class)
@SuppressWarnings("unused")
final class ManagedMemMoveHelperNodeGen extends ManagedMemMoveHelperNode implements GenerateAOT.Provider {

    /**
     * A single factory shared by the whole class. MemWriteNativeNodeGen uses it to create its
     * cached dispatched LLVMNativeLibrary child, and its Uncached variant uses it to fetch the
     * uncached library.
     */
    private static final LibraryFactory<LLVMNativeLibrary> NATIVE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * Bit 0 marks AOT preparation; the higher bits mark the active specializations.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Specializations that must not be activated again.
     */
    @CompilerDirectives.CompilationFinal private int excluded_;

    /**
     * Hands the read and write helper nodes to the superclass. The move cases below work through
     * those helpers.
     */
    private ManagedMemMoveHelperNodeGen(MemReadHelperNode read, MemWriteHelperNode write) {
        super(read, write);
    }

    @Override
    Object execute(LLVMPointer source, LLVMPointer target, int length) {
        // state_ is read once into a local so every test in this call sees the same snapshot.
        // Because the field is CompilationFinal, compiled code treats that snapshot as a constant.
        int state = state_;
        // An AOT-prepared node that first runs in the interpreter goes straight to
        // executeAndSpecialize. That call drops the AOT state and specializes from real inputs,
        // while compiled code keeps the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(source, target, length);
        }
        // 0b110 covers both case bits. If neither is set, the node is uninitialized and control
        // falls through to the slow path.
        if ((state & 0b110) != 0) {
            if ((state & 0b10) != 0) {
                try {
                    return moveUnitLong(source, target, length);
                } catch (UnexpectedResultException ex) {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        this.excluded_ = this.excluded_ | 0b1;
                        // The mask 0xfffffffd clears only bit 1 (moveUnitLong) and keeps every
                        // other bit. If bit 2 is not yet set, the state becomes empty and the next
                        // call takes the slow path, which then installs moveUnitGeneric.
                        this.state_ = this.state_ & 0xfffffffd;
                    } finally {
                        lock.unlock();
                    }
                    return ex.getResult();
                }
            }
            // This branch runs when the generic case is installed, or when bit 1 was set but this
            // call skipped it. On any exception path above, the method has already returned.
            if ((state & 0b100) != 0) {
                return moveUnitGeneric(source, target, length);
            }
        }
        // Reached when no installed case applies. The compiled code is invalidated, because the
        // slow path is about to change the CompilationFinal state that it assumed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(source, target, length);
    }

    /**
     * This is the slow path. It holds the node lock while reading and writing state_ and
     * excluded_, then releases the lock before the move itself runs. hasLock records whether the
     * finally block still owes an unlock.
     */
    private Object executeAndSpecialize(LLVMPointer source, LLVMPointer target, int length) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A node still carrying AOT bits is first wiped back to its initial state, so the
            // choice below starts from zero state and excluded values.
            if ((state_ & 0b1) != 0) {
                resetAot_();
            }
            int state = state_;
            int excluded = excluded_;
            // A nonzero excluded value means moveUnitLong failed earlier or AOT preparation ruled
            // it out, so the generic case is installed in its place. Example: state 0b10 and
            // excluded 0b1 give excluded 0b1 and state (0b10 & 0xfffffffd) | 0b100 = 0b100.
            if (excluded != 0) {
                this.excluded_ = excluded | 0b1;
                this.state_ = (state & 0xfffffffd) | 0b100;
                // The lock is released before the move so that it is not held while
                // moveUnitGeneric runs. Clearing hasLock keeps the finally block from unlocking a
                // second time.
                lock.unlock();
                hasLock = false;
                return moveUnitGeneric(source, target, length);
            }
            // On a first specialization with nothing excluded, the long case is installed
            // optimistically and added to the existing bits.
            this.state_ = state | 0b10;
            try {
                lock.unlock();
                hasLock = false;
                return moveUnitLong(source, target, length);
            } catch (UnexpectedResultException ex) {
                {
                    lock.lock();
                    try {
                        this.excluded_ = this.excluded_ | 0b1;
                        this.state_ = this.state_ & 0xfffffffd;
                    } finally {
                        lock.unlock();
                    }
                }
                return ex.getResult();
            }
        } finally {
            // The lock is released only on paths that have not given it up already.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports cost from the case bits. The check x & (x - 1) == 0 holds when exactly one bit is
     * set: 0b100 & 0b011 = 0 gives MONOMORPHIC, while 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state_;
        if ((state & 0b110) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state & 0b110) & ((state & 0b110) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Prepares the node for ahead-of-time compilation. It installs only the generic case and
     * excludes the long case, so starting from state 0 the result is state 0b101 and excluded 0b1.
     * A node that already has bit 0 set is left unchanged.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adoptable nodes must be prepared while the AST lock is held by the current thread. Nodes
        // that are not adoptable skip this check.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state_;
        if ((state & 0b1) != 0) {
            return;
        }
        this.excluded_ = this.excluded_ | 0b1;
        this.state_ = (state & 0xfffffffd) | 0b101;
    }

    /**
     * Does nothing unless bit 0 is set. Otherwise it zeroes both state_ and excluded_, so an
     * AOT-prepared node relearns from live inputs exactly like a fresh one.
     */
    private void resetAot_() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        this.state_ = 0;
        this.excluded_ = 0;
    }

    /**
     * The factory callers use instead of the private constructor. It wraps the given read and
     * write helpers.
     */
    public static ManagedMemMoveHelperNode create(MemReadHelperNode read, MemWriteHelperNode write) {
        return new ManagedMemMoveHelperNodeGen(read, write);
    }

    /**
     * Chooses a unit size for a length from helper. Its state bits are 0b10 do8, 0b100 do4, 0b1000
     * do2, 0b10000 do1 and 0b100000 doError, and excluded_ bits 0, 1 and 2 stand for do8, do4 and
     * do2. A larger unit is tried before a smaller one, and installing a smaller unit drops the
     * larger ones for good.
     */
    @GeneratedBy(UnitSizeNode.class)
    @SuppressWarnings("unused")
    static final class UnitSizeNodeGen extends UnitSizeNode implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation; the higher bits mark the active specializations.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Specializations that must not be activated again.
         */
        @CompilerDirectives.CompilationFinal private int excluded_;

        private UnitSizeNodeGen() {
        }

        /**
         * This is the guard for doError. It returns false only when do1 is not installed and both
         * of its conditions hold, because do1 could then still be installed and the slow path
         * should run instead. When do1 is installed, a matching call already took the do1 branch,
         * so reaching this guard means do1's conditions failed.
         */
        @SuppressWarnings("static-method")
        private boolean fallbackGuard(int state, ManagedMemMoveHelperNode helper, long length) {
            if ((state & 0b10000) == 0b0 && (helper.supportsUnitSize(1)) && (isDivisible(length, 1))) {
                return false;
            }
            return true;
        }

        @Override
        int execute(ManagedMemMoveHelperNode helper, long length) {
            // The guards are evaluated again on every call. An installed case is used only when
            // helper supports that unit size and isDivisible accepts the length for it.
            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(helper, length);
            }
            // 0b111110 covers all five case bits. Bit 0 is the AOT marker and is excluded from the
            // mask.
            if ((state & 0b111110) != 0) {
                // The order 8, 4, 2, 1 means the largest installed unit whose guards pass wins on
                // each call.
                if ((state & 0b10) != 0 && helper.supportsUnitSize(8) && isDivisible(length, 8)) {
                    return do8(helper, length);
                } else if ((state & 0b100) != 0 && helper.supportsUnitSize(4) && isDivisible(length, 4)) {
                    return do4(helper, length);
                } else if ((state & 0b1000) != 0 && helper.supportsUnitSize(2) && isDivisible(length, 2)) {
                    return do2(helper, length);
                } else if ((state & 0b10000) != 0 && helper.supportsUnitSize(1) && isDivisible(length, 1)) {
                    return do1(helper, length);
                } else if ((state & 0b100000) != 0 && fallbackGuard(state, helper, length)) {
                    return doError(helper, length);
                }
            }
            // When no installed case accepts the inputs, compiled code is invalidated and the slow
            // path picks a case under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(helper, length);
        }

        /**
         * Picks the first unit in the order 8, 4, 2, 1 that is not excluded and whose guards hold.
         * Installing a unit excludes and clears every larger one, so the state only moves toward
         * smaller units. Example: with state 0b10, a call where the size-8 guards fail but the
         * size-4 guards hold ends with excluded 0b1 and state 0b100.
         */
        private int executeAndSpecialize(ManagedMemMoveHelperNode helper, long length) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0) {
                    resetAot_();
                }
                int state = state_;
                int excluded = excluded_;
                // do8 is added to the existing bits and nothing is excluded, because it is the
                // largest unit.
                if ((excluded & 0b1) == 0 && helper.supportsUnitSize(8) && isDivisible(length, 8)) {
                    this.state_ = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return do8(helper, length);
                } else if ((excluded & 0b10) == 0 && helper.supportsUnitSize(4) && isDivisible(length, 4)) {
                    // Installing do4 excludes do8 (bit 0) and clears its state bit with
                    // 0xfffffffd. Any do2, do1 or doError bits that are already set stay.
                    this.excluded_ = excluded | 0b1;
                    this.state_ = (state & 0xfffffffd) | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return do4(helper, length);
                } else if ((excluded & 0b100) == 0 && helper.supportsUnitSize(2) && isDivisible(length, 2)) {
                    // Installing do2 excludes do8 and do4 (0b11). The mask 0xfffffff9 clears state
                    // bits 1 and 2, so for example 0b110 becomes 0b1000.
                    this.excluded_ = excluded | 0b11;
                    this.state_ = (state & 0xfffffff9) | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return do2(helper, length);
                } else if ((helper.supportsUnitSize(1)) && (isDivisible(length, 1))) {
                    this.excluded_ = ((excluded | 0b1) | 0b10) | 0b100;
                    this.state_ = (state & 0xfffffff1) | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return do1(helper, length);
                } else {
                    this.state_ = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return doError(helper, length);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts the five case bits the same way as the move node. For example, do4 plus doError
         * is 0b100100, which has two bits set and gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b111110) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0b111110) & ((state & 0b111110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * AOT preparation excludes units 8, 4 and 2 and installs do1 and doError. Starting from
         * state 0 this gives (0 & 0xfffffff1) | 0b1 | 0b10000 | 0b100000 = 0b110001 and excluded
         * 0b111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.excluded_ = ((this.excluded_ | 0b1) | 0b10) | 0b100;
            this.state_ = ((((state & 0xfffffff1) | 0b1) | 0b10000) | 0b100000);
        }

        /**
         * Only an AOT-marked node is reset. Clearing both fields lets the first interpreted call
         * choose a unit from real lengths.
         */
        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
            this.excluded_ = 0;
        }

        public static UnitSizeNode create() {
            return new UnitSizeNodeGen();
        }

    }

    /**
     * Reads a value of 1, 2, 4 or 8 bytes through a native pointer using doNativeI8, doNativeI16,
     * doNativeI32 or doNativeI64, with state bits 0b10, 0b100, 0b1000 and 0b10000 in that order.
     * There is no excluded_ field, so size cases are only ever added, and the slow path here
     * updates state_ without taking the lock.
     */
    @GeneratedBy(MemReadNative.class)
    @SuppressWarnings("unused")
    static final class MemReadNativeNodeGen extends MemReadNative implements GenerateAOT.Provider {

        /**
         * The one shared instance returned by getUncached. It is used where no specialized node
         * instance is kept.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 marks AOT preparation; the higher bits mark the active specializations.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private MemReadNativeNodeGen() {
        }

        /**
         * This Object-returning entry point dispatches exactly like execute below. It chooses by
         * the exact size value, after checking that the pointer is native.
         */
        @Override
        Object executeGeneric(LLVMPointer pointer, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointer, size);
            }
            // The fast path needs a native pointer and an installed bit for this exact size. For
            // example, with state 0b100 (size 2), a call with size 4 falls to the slow path, which
            // leaves state 0b1100.
            if ((state & 0b11110) != 0) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if ((state & 0b10) != 0 && size == 1) {
                        return doNativeI8(nativePointer, size);
                    } else if ((state & 0b100) != 0 && size == 2) {
                        return doNativeI16(nativePointer, size);
                    } else if ((state & 0b1000) != 0 && size == 4) {
                        return doNativeI32(nativePointer, size);
                    } else if ((state & 0b10000) != 0 && size == 8) {
                        return doNativeI64(nativePointer, size);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, size);
        }

        /**
         * Same dispatch as executeGeneric, but with a long return type. This lets callers avoid an
         * Object result.
         */
        @Override
        long execute(LLVMPointer pointer, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointer, size);
            }
            if ((state & 0b11110) != 0) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if ((state & 0b10) != 0 && size == 1) {
                        return doNativeI8(nativePointer, size);
                    } else if ((state & 0b100) != 0 && size == 2) {
                        return doNativeI16(nativePointer, size);
                    } else if ((state & 0b1000) != 0 && size == 4) {
                        return doNativeI32(nativePointer, size);
                    } else if ((state & 0b10000) != 0 && size == 8) {
                        return doNativeI64(nativePointer, size);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, size);
        }

        /**
         * Installs the case for the given size and runs it. A non-native pointer, or a size
         * outside 1, 2, 4 and 8 (for example 3), throws UnsupportedSpecializationException
         * carrying the pointer and size. State is not changed in that case, apart from a possible
         * AOT reset.
         */
        private long executeAndSpecialize(LLVMPointer pointer, int size) {
            if ((state_ & 0b1) != 0) {
                resetAot_();
            }
            int state = state_;
            if (LLVMTypes.isNativePointer(pointer)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                if (size == 1) {
                    this.state_ = state | 0b10;
                    return doNativeI8(nativePointer, size);
                } else if (size == 2) {
                    this.state_ = state | 0b100;
                    return doNativeI16(nativePointer, size);
                } else if (size == 4) {
                    this.state_ = state | 0b1000;
                    return doNativeI32(nativePointer, size);
                } else if (size == 8) {
                    this.state_ = state | 0b10000;
                    return doNativeI64(nativePointer, size);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {pointer, size});
        }

        /**
         * The four size bits are counted with the single-bit test, so one size gives MONOMORPHIC
         * and two or more give POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b11110) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * AOT preparation installs all four sizes at once. ORing in 0b11111 adds those bits
         * together with the AOT marker.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state_ = state | 0b11111;
        }

        /**
         * Zeroes state_ when bit 0 is set, so the node records only the sizes it actually sees.
         */
        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        public static MemReadNative create() {
            return new MemReadNativeNodeGen();
        }

        public static MemReadNative getUncached() {
            return UNCACHED;
        }

        /**
         * A stateless variant that repeats the size checks on every call. TruffleBoundary keeps
         * these calls out of compiled code, and because isAdoptable is false the node is never
         * adopted into a tree, which lets the single static instance be shared.
         */
        @GeneratedBy(MemReadNative.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends MemReadNative {

            /**
             * A native pointer with size 1, 2, 4 or 8 is read by the matching case. Any other
             * input throws UnsupportedSpecializationException, just as the cached node's slow path
             * does.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            Object executeGeneric(LLVMPointer pointer, int size) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (size == 1) {
                        return doNativeI8(nativePointer, size);
                    } else if (size == 2) {
                        return doNativeI16(nativePointer, size);
                    } else if (size == 4) {
                        return doNativeI32(nativePointer, size);
                    } else if (size == 8) {
                        return doNativeI64(nativePointer, size);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {pointer, size});
            }

            /**
             * The long-returning variant has the same checks, so the two entry points accept
             * exactly the same inputs.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            long execute(LLVMPointer pointer, int size) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (size == 1) {
                        return doNativeI8(nativePointer, size);
                    } else if (size == 2) {
                        return doNativeI16(nativePointer, size);
                    } else if (size == 4) {
                        return doNativeI32(nativePointer, size);
                    } else if (size == 8) {
                        return doNativeI64(nativePointer, size);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {pointer, size});
            }

            /**
             * Reported as MEGAMORPHIC because the node keeps no specialization state.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }

    /**
     * Reads through a managed pointer with one case, marked by state bit 0b10. The
     * NativeTypeLibrary and LLVMManagedReadLibrary handed to the constructor are kept by the
     * superclass.
     */
    @GeneratedBy(MemReadI8.class)
    @SuppressWarnings("unused")
    static final class MemReadI8NodeGen extends MemReadI8 implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation and bit 1 marks the managed-pointer case.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private MemReadI8NodeGen(NativeTypeLibrary nativeTypes, LLVMManagedReadLibrary managedRead) {
            super(nativeTypes, managedRead);
        }

        @Override
        Object executeGeneric(LLVMPointer pointer, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointer, size);
            }
            if ((state & 0b10) != 0) {
                // Only managed pointers match. A native pointer, even on an already specialized
                // node, goes to the slow path, which throws.
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    // The pointer is passed on with its narrowed static type LLVMManagedPointer,
                    // and that type decides which execute overload Java calls.
                    return execute(managedPointer, size);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, size);
        }

        @Override
        long execute(LLVMPointer pointer, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointer, size);
            }
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    return execute(managedPointer, size);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, size);
        }

        /**
         * Installs the only case and runs it without taking the lock. A pointer that is not
         * managed throws UnsupportedSpecializationException with the pointer and size.
         */
        private long executeAndSpecialize(LLVMPointer pointer, int size) {
            if ((state_ & 0b1) != 0) {
                resetAot_();
            }
            int state = state_;
            if (LLVMTypes.isManagedPointer(pointer)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                this.state_ = state | 0b10;
                return execute(managedPointer, size);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {pointer, size});
        }

        /**
         * With a single case, the cost can only be UNINITIALIZED or MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (((state & 0b10)) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * AOT preparation installs the managed case together with the marker bit, giving state |
         * 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state_ = state | 0b11;
        }

        /**
         * Resetting clears both bits, so AOT state never survives the first interpreted call.
         */
        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        public static MemReadI8 create(NativeTypeLibrary nativeTypes, LLVMManagedReadLibrary managedRead) {
            return new MemReadI8NodeGen(nativeTypes, managedRead);
        }

    }

    /**
     * Works like MemReadI8NodeGen, reading through a managed pointer with the single case
     * doManaged under state bit 0b10.
     */
    @GeneratedBy(MemReadI16.class)
    @SuppressWarnings("unused")
    static final class MemReadI16NodeGen extends MemReadI16 implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int state_;

        private MemReadI16NodeGen(NativeTypeLibrary nativeTypes, LLVMManagedReadLibrary managedRead) {
            super(nativeTypes, managedRead);
        }

        @Override
        Object executeGeneric(LLVMPointer pointer, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointer, size);
            }
            // The managed case must be installed and the pointer must be managed. Any other input
            // reaches the slow path.
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    return doManaged(managedPointer, size);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, size);
        }

        @Override
        long execute(LLVMPointer pointer, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointer, size);
            }
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    return doManaged(managedPointer, size);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, size);
        }

        /**
         * The case is installed on the first managed pointer seen. Any other pointer kind throws
         * UnsupportedSpecializationException.
         */
        private long executeAndSpecialize(LLVMPointer pointer, int size) {
            if ((state_ & 0b1) != 0) {
                resetAot_();
            }
            int state = state_;
            if (LLVMTypes.isManagedPointer(pointer)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                this.state_ = state | 0b10;
                return doManaged(managedPointer, size);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {pointer, size});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (((state & 0b10)) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Prepared nodes get state 0b11, which is the managed case plus the AOT marker.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state_ = state | 0b11;
        }

        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        public static MemReadI16 create(NativeTypeLibrary nativeTypes, LLVMManagedReadLibrary managedRead) {
            return new MemReadI16NodeGen(nativeTypes, managedRead);
        }

    }

    /**
     * Same structure as the 16-bit reader. A managed pointer is read through doManaged, and the
     * case is recorded as state bit 0b10.
     */
    @GeneratedBy(MemReadI32.class)
    @SuppressWarnings("unused")
    static final class MemReadI32NodeGen extends MemReadI32 implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int state_;

        private MemReadI32NodeGen(NativeTypeLibrary nativeTypes, LLVMManagedReadLibrary managedRead) {
            super(nativeTypes, managedRead);
        }

        @Override
        Object executeGeneric(LLVMPointer pointer, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointer, size);
            }
            // A node that has not been specialized, or a pointer that is not managed, leaves the
            // fast path here.
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    return doManaged(managedPointer, size);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, size);
        }

        @Override
        long execute(LLVMPointer pointer, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointer, size);
            }
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    return doManaged(managedPointer, size);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, size);
        }

        /**
         * Sets bit 1 and reads. There is no lock and no exclusion, because this node has only one
         * case.
         */
        private long executeAndSpecialize(LLVMPointer pointer, int size) {
            if ((state_ & 0b1) != 0) {
                resetAot_();
            }
            int state = state_;
            if (LLVMTypes.isManagedPointer(pointer)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                this.state_ = state | 0b10;
                return doManaged(managedPointer, size);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {pointer, size});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (((state & 0b10)) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * AOT preparation gives state 0b11, and resetAot_ later clears it on first interpreted
         * use.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state_ = state | 0b11;
        }

        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        public static MemReadI32 create(NativeTypeLibrary nativeTypes, LLVMManagedReadLibrary managedRead) {
            return new MemReadI32NodeGen(nativeTypes, managedRead);
        }

    }

    /**
     * Reads through a managed pointer with an optimistic case doLong (bit 0b10) and a fallback
     * doGeneric (bit 0b100). When doLong throws UnexpectedResultException it is excluded through
     * excluded_ bit 0 and doGeneric takes over, the same pattern the move node uses.
     */
    @GeneratedBy(MemReadI64.class)
    @SuppressWarnings("unused")
    static final class MemReadI64NodeGen extends MemReadI64 implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation; the higher bits mark the active specializations.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Specializations that must not be activated again.
         */
        @CompilerDirectives.CompilationFinal private int excluded_;

        private MemReadI64NodeGen(NativeTypeLibrary nativeTypes, LLVMManagedReadLibrary managedRead) {
            super(nativeTypes, managedRead);
        }

        @Override
        Object executeGeneric(LLVMPointer pointer, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(pointer, size);
            }
            // Either case bit allows the fast path, but only for managed pointers.
            if ((state & 0b110) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if ((state & 0b10) != 0) {
                        try {
                            return doLong(managedPointer, size);
                        } catch (UnexpectedResultException ex) {
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                this.excluded_ = this.excluded_ | 0b1;
                                this.state_ = this.state_ & 0xfffffffd;
                            } finally {
                                lock.unlock();
                            }
                            return ex.getResult();
                        }
                    }
                    if ((state & 0b100) != 0) {
                        return doGeneric(managedPointer, size);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, size);
        }

        /**
         * This long-typed entry point may throw UnexpectedResultException itself when a result is
         * not a long, as its throws clause states.
         */
        @Override
        long execute(LLVMPointer pointer, int size) throws UnexpectedResultException {
            int state = this.state_;
            // Once doGeneric is installed, the long path defers to executeGeneric and converts its
            // Object result with expectLong. This check comes before the AOT test, so an AOT node
            // prepared with 0b101 also takes this route.
            if ((state & 0b100) != 0) return LLVMTypesGen.expectLong(executeGeneric(pointer, size));
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(pointer, size));
            }
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    try {
                        return doLong(managedPointer, size);
                    } catch (UnexpectedResultException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            this.excluded_ = this.excluded_ | 0b1;
                            this.state_ = this.state_ & 0xfffffffd;
                        } finally {
                            lock.unlock();
                        }
                        // Even after the long case fails, the carried result must still pass
                        // expectLong before it can be returned as a long.
                        return LLVMTypesGen.expectLong(ex.getResult());
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(pointer, size));
        }

        /**
         * Returns Object so that both entry points can share it: executeGeneric returns the result
         * directly, and execute converts it with expectLong.
         */
        private Object executeAndSpecialize(LLVMPointer pointer, int size) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0) {
                    resetAot_();
                }
                int state = state_;
                int excluded = excluded_;
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    // A nonzero excluded value means doLong failed before or was ruled out by AOT,
                    // so doGeneric is installed and bit 1 cleared. For example, state 0b10 becomes
                    // 0b100.
                    if (excluded != 0) {
                        this.excluded_ = excluded | 0b1;
                        this.state_ = (state & 0xfffffffd) | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doGeneric(managedPointer, size);
                    }
                    // With nothing excluded, doLong is installed first. The lock is released
                    // before the read, and if that first read fails it is taken again only to
                    // record the exclusion.
                    this.state_ = state | 0b10;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return doLong(managedPointer, size);
                    } catch (UnexpectedResultException ex) {
                        {
                            lock.lock();
                            try {
                                this.excluded_ = this.excluded_ | 0b1;
                                this.state_ = this.state_ & 0xfffffffd;
                            } finally {
                                lock.unlock();
                            }
                        }
                        return ex.getResult();
                    }
                }
                // Only managed pointers are accepted. Anything else throws while the lock is still
                // held, and the finally block then releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {pointer, size});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b110) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0b110) & ((state & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * AOT preparation installs doGeneric and excludes doLong, so state becomes (state &
         * 0xfffffffd) | 0b101 and excluded gains bit 0.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.excluded_ = this.excluded_ | 0b1;
            this.state_ = (state & 0xfffffffd) | 0b101;
        }

        /**
         * Clears both fields of an AOT-marked node, so doLong can be tried again on live data.
         */
        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
            this.excluded_ = 0;
        }

        public static MemReadI64 create(NativeTypeLibrary nativeTypes, LLVMManagedReadLibrary managedRead) {
            return new MemReadI64NodeGen(nativeTypes, managedRead);
        }

    }

    /**
     * Writes through a native pointer with eight cases. Long values of size 1, 2, 4 and 8 use
     * doNativeI8 to doNativeI64 (bits 0b10 to 0b10000). Pointer values of the same sizes use
     * doObjectI8 to doObjectI64 (bits 0b100000 to 0b100000000) together with the cached lib child.
     * Here state_ is also declared volatile.
     */
    @GeneratedBy(MemWriteNative.class)
    @SuppressWarnings("unused")
    static final class MemWriteNativeNodeGen extends MemWriteNative implements GenerateAOT.Provider {

        /**
         * The shared uncached instance. It fetches the uncached LLVMNativeLibrary on each
         * pointer-valued write.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 marks AOT preparation; the higher bits mark the active specializations.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * A library node created on the first pointer-valued write, as a dispatched library with
         * limit 3. It is shared by all four doObject cases and is cleared again by resetAot_.
         */
        @Child private LLVMNativeLibrary lib;

        private MemWriteNativeNodeGen() {
        }

        @Override
        void executeGeneric(LLVMPointer pointer, Object value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            // 0b111111110 covers the eight case bits and leaves out the AOT marker.
            if ((state & 0b111111110) != 0) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    // Long values are checked first. A Long whose size matches no installed long
                    // case falls through to the pointer-value check and then, if nothing matches
                    // there, to the slow path.
                    if ((state & 0b11110) != 0) {
                        if (value instanceof Long)
                             {
                            long longValue = (long) value;
                            if ((state & 0b10) != 0 && size == 1) {
                                doNativeI8(nativePointer, longValue, size);
                                return;
                            } else if ((state & 0b100) != 0 && size == 2) {
                                doNativeI16(nativePointer, longValue, size);
                                return;
                            } else if ((state & 0b1000) != 0 && size == 4) {
                                doNativeI32(nativePointer, longValue, size);
                                return;
                            } else if ((state & 0b10000) != 0 && size == 8) {
                                doNativeI64(nativePointer, longValue, size);
                                return;
                            }
                        }
                    }
                    // The pointer-value family runs only when at least one of bits 5 to 8 is set
                    // and LLVMTypes recognises the value as a pointer.
                    if ((state & 0b111100000) != 0 && LLVMTypes.isPointer(value)) {
                        LLVMPointer pointerValue = LLVMTypes.asPointer(value);
                        if ((state & 0b100000) != 0 && size == 1) {
                            doObjectI8(nativePointer, pointerValue, size, this.lib);
                            return;
                        } else if ((state & 0b1000000) != 0 && size == 2) {
                            doObjectI16(nativePointer, pointerValue, size, this.lib);
                            return;
                        } else if ((state & 0b10000000) != 0 && size == 4) {
                            doObjectI32(nativePointer, pointerValue, size, this.lib);
                            return;
                        } else if ((state & 0b100000000) != 0 && size == 8) {
                            doObjectI64(nativePointer, pointerValue, size, this.lib);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        /**
         * A primitive long can only use the long family, so only bits 1 to 4 are tested. On the
         * slow path the long is auto-boxed to Long and takes the Long branch there.
         */
        @Override
        void execute(LLVMPointer pointer, long value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            if ((state & 0b11110) != 0) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if ((state & 0b10) != 0 && size == 1) {
                        doNativeI8(nativePointer, value, size);
                        return;
                    } else if ((state & 0b100) != 0 && size == 2) {
                        doNativeI16(nativePointer, value, size);
                        return;
                    } else if ((state & 0b1000) != 0 && size == 4) {
                        doNativeI32(nativePointer, value, size);
                        return;
                    } else if ((state & 0b10000) != 0 && size == 8) {
                        doNativeI64(nativePointer, value, size);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        /**
         * Under the lock, this installs the case that matches the value's kind and the exact size,
         * then releases the lock before writing. The Long test comes before the pointer test, so a
         * Long always gets a doNativeI case when its size is 1, 2, 4 or 8.
         */
        private void executeAndSpecialize(LLVMPointer pointer, Object value, int size) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0) {
                    resetAot_();
                }
                int state = state_;
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (value instanceof Long)
                         {
                        long longValue = (long) value;
                        if (size == 1) {
                            this.state_ = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            doNativeI8(nativePointer, longValue, size);
                            return;
                        } else if (size == 2) {
                            this.state_ = state | 0b100;
                            lock.unlock();
                            hasLock = false;
                            doNativeI16(nativePointer, longValue, size);
                            return;
                        } else if (size == 4) {
                            this.state_ = state | 0b1000;
                            lock.unlock();
                            hasLock = false;
                            doNativeI32(nativePointer, longValue, size);
                            return;
                        } else if (size == 8) {
                            this.state_ = state | 0b10000;
                            lock.unlock();
                            hasLock = false;
                            doNativeI64(nativePointer, longValue, size);
                            return;
                        }
                    }
                    if (LLVMTypes.isPointer(value)) {
                        LLVMPointer pointerValue = LLVMTypes.asPointer(value);
                        if (size == 1) {
                            // An existing lib is reused, so all pointer-valued sizes share one
                            // child. super.insert adopts the node into this tree before its first
                            // use.
                            this.lib = super.insert((this.lib != null ? this.lib : NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                            this.state_ = state | 0b100000;
                            lock.unlock();
                            hasLock = false;
                            doObjectI8(nativePointer, pointerValue, size, this.lib);
                            return;
                        } else if (size == 2) {
                            this.lib = super.insert((this.lib != null ? this.lib : NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                            this.state_ = state | 0b1000000;
                            lock.unlock();
                            hasLock = false;
                            doObjectI16(nativePointer, pointerValue, size, this.lib);
                            return;
                        } else if (size == 4) {
                            this.lib = super.insert((this.lib != null ? this.lib : NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                            this.state_ = state | 0b10000000;
                            lock.unlock();
                            hasLock = false;
                            doObjectI32(nativePointer, pointerValue, size, this.lib);
                            return;
                        } else if (size == 8) {
                            this.lib = super.insert((this.lib != null ? this.lib : NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                            this.state_ = state | 0b100000000;
                            lock.unlock();
                            hasLock = false;
                            doObjectI64(nativePointer, pointerValue, size, this.lib);
                            return;
                        }
                    }
                }
                // Thrown for a non-native target pointer, a value that is neither Long nor
                // pointer, or a size outside 1, 2, 4 and 8.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {pointer, value, size});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Any mix of long and pointer cases counts by set bits. For example, size 8 for both kinds
         * is 0b100010000, which gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b111111110) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0b111111110) & ((state & 0b111111110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * AOT preparation inserts a dispatched library into lib and, when that library is itself a
         * GenerateAOT.Provider, prepares it too. assertRecursion limits the nesting depth checked
         * by the assertion. Finally all eight cases and the marker are set with 0b111111111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.lib = super.insert(NATIVE_LIBRARY_FACTORY.createDispatched(3));
            if (this.lib instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.lib, 1);
                ((GenerateAOT.Provider) this.lib).prepareForAOT(language, root);
            }
            this.lib = super.insert(NATIVE_LIBRARY_FACTORY.createDispatched(3));
            if (this.lib instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.lib, 1);
                ((GenerateAOT.Provider) this.lib).prepareForAOT(language, root);
            }
            this.lib = super.insert(NATIVE_LIBRARY_FACTORY.createDispatched(3));
            if (this.lib instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.lib, 1);
                ((GenerateAOT.Provider) this.lib).prepareForAOT(language, root);
            }
            this.lib = super.insert(NATIVE_LIBRARY_FACTORY.createDispatched(3));
            if (this.lib instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.lib, 1);
                ((GenerateAOT.Provider) this.lib).prepareForAOT(language, root);
            }
            this.state_ = state | 0b111111111;
        }

        /**
         * Clearing lib along with the state means the next pointer-valued write creates and
         * inserts a fresh library node.
         */
        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
            this.lib = null;
            this.lib = null;
            this.lib = null;
            this.lib = null;
        }

        public static MemWriteNative create() {
            return new MemWriteNativeNodeGen();
        }

        public static MemWriteNative getUncached() {
            return UNCACHED;
        }

        /**
         * A stateless variant with the same checks as the cached slow path. Pointer-valued writes
         * use NATIVE_LIBRARY_FACTORY.getUncached() on each call, so no library is cached.
         */
        @GeneratedBy(MemWriteNative.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends MemWriteNative {

            @Override
            @CompilerDirectives.TruffleBoundary
            void executeGeneric(LLVMPointer pointer, Object value, int size) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (value instanceof Long)
                         {
                        long longValue = (long) value;
                        if (size == 1) {
                            doNativeI8(nativePointer, longValue, size);
                            return;
                        } else if (size == 2) {
                            doNativeI16(nativePointer, longValue, size);
                            return;
                        } else if (size == 4) {
                            doNativeI32(nativePointer, longValue, size);
                            return;
                        } else if (size == 8) {
                            doNativeI64(nativePointer, longValue, size);
                            return;
                        }
                    }
                    if (LLVMTypes.isPointer(value)) {
                        LLVMPointer pointerValue = LLVMTypes.asPointer(value);
                        if (size == 1) {
                            doObjectI8(nativePointer, pointerValue, size, NATIVE_LIBRARY_FACTORY.getUncached());
                            return;
                        } else if (size == 2) {
                            doObjectI16(nativePointer, pointerValue, size, NATIVE_LIBRARY_FACTORY.getUncached());
                            return;
                        } else if (size == 4) {
                            doObjectI32(nativePointer, pointerValue, size, NATIVE_LIBRARY_FACTORY.getUncached());
                            return;
                        } else if (size == 8) {
                            doObjectI64(nativePointer, pointerValue, size, NATIVE_LIBRARY_FACTORY.getUncached());
                            return;
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {pointer, value, size});
            }

            /**
             * The primitive-long variant covers only the four long sizes and throws for anything
             * else.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            void execute(LLVMPointer pointer, long value, int size) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (size == 1) {
                        doNativeI8(nativePointer, value, size);
                        return;
                    } else if (size == 2) {
                        doNativeI16(nativePointer, value, size);
                        return;
                    } else if (size == 4) {
                        doNativeI32(nativePointer, value, size);
                        return;
                    } else if (size == 8) {
                        doNativeI64(nativePointer, value, size);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {pointer, value, size});
            }

            /**
             * MEGAMORPHIC, because no per-call state is kept.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }

    /**
     * Writes a long value through a managed pointer with a single doManaged case, marked by state
     * bit 0b10. The constructor's NativeTypeLibrary and LLVMManagedWriteLibrary go to the
     * superclass.
     */
    @GeneratedBy(MemWriteI8.class)
    @SuppressWarnings("unused")
    static final class MemWriteI8NodeGen extends MemWriteI8 implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation and bit 1 marks the managed case.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private MemWriteI8NodeGen(NativeTypeLibrary nativeTypes, LLVMManagedWriteLibrary managedWrite) {
            super(nativeTypes, managedWrite);
        }

        @Override
        void executeGeneric(LLVMPointer pointer, Object value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    // The generic entry point accepts only Long values. Any other value, even on a
                    // specialized node, goes to the slow path, which throws.
                    if (value instanceof Long) {
                        long longValue = (long) value;
                        doManaged(managedPointer, longValue, size);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        @Override
        void execute(LLVMPointer pointer, long value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            // The long-typed entry point needs only a managed pointer, because the value is
            // already a primitive long.
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    doManaged(managedPointer, value, size);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        /**
         * Installs the case on the first managed pointer carrying a Long, without taking a lock. A
         * different pointer kind or value type throws UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(LLVMPointer pointer, Object value, int size) {
            if ((state_ & 0b1) != 0) {
                resetAot_();
            }
            int state = state_;
            if (LLVMTypes.isManagedPointer(pointer)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                if (value instanceof Long) {
                    long longValue = (long) value;
                    this.state_ = state | 0b10;
                    doManaged(managedPointer, longValue, size);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {pointer, value, size});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (((state & 0b10)) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Prepared nodes take state 0b11. resetAot_ zeroes this on the first interpreted call.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state_ = state | 0b11;
        }

        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        public static MemWriteI8 create(NativeTypeLibrary nativeTypes, LLVMManagedWriteLibrary managedWrite) {
            return new MemWriteI8NodeGen(nativeTypes, managedWrite);
        }

    }

    /**
     * The 16-bit writer has the same single-case shape: a managed pointer with a Long value goes
     * to doManaged, recorded as bit 0b10.
     */
    @GeneratedBy(MemWriteI16.class)
    @SuppressWarnings("unused")
    static final class MemWriteI16NodeGen extends MemWriteI16 implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int state_;

        private MemWriteI16NodeGen(NativeTypeLibrary nativeTypes, LLVMManagedWriteLibrary managedWrite) {
            super(nativeTypes, managedWrite);
        }

        @Override
        void executeGeneric(LLVMPointer pointer, Object value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if (value instanceof Long) {
                        long longValue = (long) value;
                        doManaged(managedPointer, longValue, size);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        @Override
        void execute(LLVMPointer pointer, long value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    doManaged(managedPointer, value, size);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        /**
         * A non-Long value passed to executeGeneric ends up here and throws, because this node has
         * no case for other value types.
         */
        private void executeAndSpecialize(LLVMPointer pointer, Object value, int size) {
            if ((state_ & 0b1) != 0) {
                resetAot_();
            }
            int state = state_;
            if (LLVMTypes.isManagedPointer(pointer)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                if (value instanceof Long) {
                    long longValue = (long) value;
                    this.state_ = state | 0b10;
                    doManaged(managedPointer, longValue, size);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {pointer, value, size});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (((state & 0b10)) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state_ = state | 0b11;
        }

        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        public static MemWriteI16 create(NativeTypeLibrary nativeTypes, LLVMManagedWriteLibrary managedWrite) {
            return new MemWriteI16NodeGen(nativeTypes, managedWrite);
        }

    }

    /**
     * The 32-bit writer follows the same pattern as the 8- and 16-bit writers, with a single
     * managed case under state bit 0b10.
     */
    @GeneratedBy(MemWriteI32.class)
    @SuppressWarnings("unused")
    static final class MemWriteI32NodeGen extends MemWriteI32 implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int state_;

        private MemWriteI32NodeGen(NativeTypeLibrary nativeTypes, LLVMManagedWriteLibrary managedWrite) {
            super(nativeTypes, managedWrite);
        }

        @Override
        void executeGeneric(LLVMPointer pointer, Object value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if (value instanceof Long) {
                        long longValue = (long) value;
                        doManaged(managedPointer, longValue, size);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        @Override
        void execute(LLVMPointer pointer, long value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            if ((state & 0b10) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    doManaged(managedPointer, value, size);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        /**
         * The first managed write with a Long installs bit 1. Every other pointer kind or value
         * type raises UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(LLVMPointer pointer, Object value, int size) {
            if ((state_ & 0b1) != 0) {
                resetAot_();
            }
            int state = state_;
            if (LLVMTypes.isManagedPointer(pointer)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                if (value instanceof Long) {
                    long longValue = (long) value;
                    this.state_ = state | 0b10;
                    doManaged(managedPointer, longValue, size);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {pointer, value, size});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (((state & 0b10)) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.state_ = state | 0b11;
        }

        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        public static MemWriteI32 create(NativeTypeLibrary nativeTypes, LLVMManagedWriteLibrary managedWrite) {
            return new MemWriteI32NodeGen(nativeTypes, managedWrite);
        }

    }

    /**
     * Writes through a managed pointer with doLong for Long values (bit 0b10) and doManaged for
     * any value (bit 0b100). Installing doManaged excludes doLong through excluded_ bit 0, so from
     * then on even Long values go through doManaged.
     */
    @GeneratedBy(MemWriteI64.class)
    @SuppressWarnings("unused")
    static final class MemWriteI64NodeGen extends MemWriteI64 implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation; the higher bits mark the active specializations.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Specializations that must not be activated again.
         */
        @CompilerDirectives.CompilationFinal private int excluded_;

        private MemWriteI64NodeGen(NativeTypeLibrary nativeTypes, LLVMManagedWriteLibrary managedWrite) {
            super(nativeTypes, managedWrite);
        }

        @Override
        void executeGeneric(LLVMPointer pointer, Object value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            if ((state & 0b110) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    // doLong is taken only for a Long value. A non-Long value on a node with only
                    // bit 1 set falls to the slow path, which switches the node to doManaged.
                    if ((state & 0b10) != 0 && value instanceof Long) {
                        long longValue = (long) value;
                        doLong(managedPointer, longValue, size);
                        return;
                    } else if ((state & 0b100) != 0) {
                        doManaged(managedPointer, value, size);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        @Override
        void execute(LLVMPointer pointer, long value, int size) {
            int state = this.state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(pointer, value, size);
                return;
            }
            if ((state & 0b110) != 0) {
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    // With a primitive long, doLong is preferred if installed. Otherwise doManaged
                    // receives the value, auto-boxed to match its parameter.
                    if ((state & 0b10) != 0) {
                        doLong(managedPointer, value, size);
                        return;
                    } else if ((state & 0b100) != 0) {
                        doManaged(managedPointer, value, size);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, value, size);
        }

        /**
         * Under the lock, this chooses between the two cases and then writes after releasing the
         * lock. Unlike the read nodes, there is no exception path here: the choice depends only on
         * excluded_ and the value's type.
         */
        private void executeAndSpecialize(LLVMPointer pointer, Object value, int size) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0) {
                    resetAot_();
                }
                int state = state_;
                int excluded = excluded_;
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    // doManaged is chosen when doLong is already excluded or when the value is not
                    // a Long. For example, state 0b10 followed by a non-Long value gives excluded
                    // 0b1 and state 0b100.
                    if (excluded != 0 || !(value instanceof Long)) {
                        this.excluded_ = excluded | 0b1;
                        this.state_ = (state & 0xfffffffd) | 0b100;
                        lock.unlock();
                        hasLock = false;
                        doManaged(managedPointer, value, size);
                        return;
                    }
                    long longValue = (long) value;
                    // For a Long value with nothing excluded, doLong is added to the state before
                    // the write.
                    this.state_ = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    doLong(managedPointer, longValue, size);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {pointer, value, size});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b110) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0b110) & ((state & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * AOT preparation installs doManaged and excludes doLong: state becomes (state &
         * 0xfffffffd) | 0b101 and excluded gains bit 0.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0) {
                return;
            }
            this.excluded_ = this.excluded_ | 0b1;
            this.state_ = (state & 0xfffffffd) | 0b101;
        }

        /**
         * Zeroes both fields of an AOT-marked node, so doLong becomes available again once the
         * interpreter specializes from real values.
         */
        private void resetAot_() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
            this.excluded_ = 0;
        }

        public static MemWriteI64 create(NativeTypeLibrary nativeTypes, LLVMManagedWriteLibrary managedWrite) {
            return new MemWriteI64NodeGen(nativeTypes, managedWrite);
        }

    }
}
