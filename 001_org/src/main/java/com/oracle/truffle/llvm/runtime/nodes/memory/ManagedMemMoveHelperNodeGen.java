/*
 * Provides the specializing nodes behind a managed memory move: the outer node forwards each move
 * to moveUnitGeneric, while nested nodes choose a unit size and read or write values of 1, 2, 4 or
 * 8 bytes through native or managed pointers. Every nested cached node keeps an int stateBits word
 * in which bit 0 marks AOT preparation and each higher bit marks one specialization that has been
 * activated. Execute methods test the active bits and guards in a fixed order; when nothing
 * matches they invalidate compiled code and call executeAndSpecialize, which sets the bit for the
 * case that fits and runs it, or throws UnsupportedSpecializationException. prepareForAOT presets
 * bits for ahead-of-time compilation, and the first interpreted call afterwards wipes them through
 * resetAOT_ so real inputs decide again. The native read and write nodes also offer a stateless
 * uncached singleton that runs the same selection on every call.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Outer move node; it has no stateBits of its own, so it never specializes and its only job is to
 * hand the read and write helpers to its superclass and route execute to moveUnitGeneric.
 */
@GeneratedBy(ManagedMemMoveHelperNode.class)
@SuppressWarnings("unused")
final class ManagedMemMoveHelperNodeGen extends ManagedMemMoveHelperNode implements GenerateAOT.Provider {

    private ManagedMemMoveHelperNodeGen(MemReadHelperNode read,
                    MemWriteHelperNode write) {
        super(read,
                        write);
    }

    @Override
    Object execute(LLVMPointer object1,
                    LLVMPointer object2,
                    int length) {
        // The two pointers and the length go unchanged to moveUnitGeneric; this node adds no
        // checks, so any rule on length or pointer kind is enforced further down, for example by
        // UnitSizeNode choosing doError.
        return moveUnitGeneric(object1, object2, length);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // With no state to preset, AOT preparation here is only this check: an adoptable node may
        // be prepared only while the current thread holds the AST lock returned by getLock.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    }

    /**
     * Static factory used in place of the constructor.
     */
    @NeverDefault
    public static ManagedMemMoveHelperNode create(MemReadHelperNode read,
                    MemWriteHelperNode write) {
        return new ManagedMemMoveHelperNodeGen(read, write);
    }

    /**
     * Chooses among do8, do4, do2, do1 and doError for a given move node and length. At most one
     * of the four size bits (0b10, 0b100, 0b1000, 0b10000) is set at any time: activating a
     * smaller size clears the larger ones, and a larger size is never activated while a smaller
     * one is active. The doError bit 0b100000 may sit beside any of them.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.UnitSizeNode.class)
    static final class UnitSizeNodeGen extends UnitSizeNode implements GenerateAOT.Provider {

        @CompilationFinal private int stateBits;

        /**
         * Takes no arguments: the move node and length arrive per call, so the node caches nothing
         * beyond stateBits.
         */
        private UnitSizeNodeGen() {
        }

        /**
         * Returns false only when do1 is not yet active and both of its guards hold, that is when
         * do1 could still take the call; in every other case doError may run. Example: with state
         * 0b100000 and a move node whose supportsUnitSize(1) is false, the guard is true and
         * doError is chosen.
         */
        private boolean fallbackGuard_(int state, ManagedMemMoveHelperNode s0, long length) {
            if ((state & 0b10000) == 0 /* is-not-active do1(...) */ && s0.supportsUnitSize(1) && isDivisible(length, 1)) {
                return false;
            }
            return true;
        }

        @Override
        int execute(ManagedMemMoveHelperNode s0,
                        long length) {
            // The field is read once into a local so every test below works on one snapshot of the
            // bits.
            int state = stateBits;
            // In the interpreter an AOT-prepared node does not use its preset; it goes to
            // executeAndSpecialize, which resets the bits and specializes on the real input.
            // Compiled code skips this branch because inInterpreter() folds to false there.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(s0, length);
            }
            // The outer mask skips all per-size tests while no case is active, as on the first
            // call. The branches run from the largest unit down, so if do8 and doError are both
            // active and the 8-byte guards hold, do8 wins.
            if ((state & 0b111110) != 0 /* is-active do8(...) || do4(...) || do2(...) || do1(...) || doError(...) */) {
                if ((state & 0b10) != 0 /* is-active do8(...) */ && s0.supportsUnitSize(8) && isDivisible(length, 8)) {
                    return do8(s0, length);
                } else if ((state & 0b100) != 0 /* is-active do4(...) */ && s0.supportsUnitSize(4) && isDivisible(length, 4)) {
                    return do4(s0, length);
                } else if ((state & 0b1000) != 0 /* is-active do2(...) */ && s0.supportsUnitSize(2) && isDivisible(length, 2)) {
                    return do2(s0, length);
                } else if ((state & 0b10000) != 0 /* is-active do1(...) */ && s0.supportsUnitSize(1) && isDivisible(length, 1)) {
                    return do1(s0, length);
                } else if ((state & 0b100000) != 0 /* is-active doError(...) */ && fallbackGuard_(state, s0, length)) {
                    return doError(s0, length);
                }
            }
            // No active case fits this input; compiled code is discarded before stateBits changes,
            // so it never keeps running with bits it folded as constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(s0, length);
        }

        private int executeAndSpecialize(ManagedMemMoveHelperNode s0,
                        long length) {
            int state = stateBits;
            // The first interpreted call after prepareForAOT clears every bit here, so the sizes
            // actually seen decide the state rather than the AOT preset of do1 plus doError.
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            // do8 is allowed only while none of do4, do2 or do1 is active, so once the node has
            // stepped down to a smaller unit it never steps back up: after a call activated do4
            // (state 0b100), a later length that passes the 8-byte guards can no longer activate
            // do8.
            if ((state & 0b11100) == 0 /* is-not-active do4(...) && do2(...) && do1(...) */ && s0.supportsUnitSize(8) && isDivisible(length, 8)) {
                state = state | 0b10 /* add-active do8(...) */;
                this.stateBits = state;
                return do8(s0, length);
            } else if ((state & 0b11000) == 0 /* is-not-active do2(...) && do1(...) */ && s0.supportsUnitSize(4) && isDivisible(length, 4)) {
                // Stepping down to do4 drops do8. Worked example: state 0b10 with a length that
                // fails the 8-byte guards but passes the 4-byte ones becomes 0b10 & 0xfffffffd =
                // 0, then 0 | 0b100 = 0b100, and do4 runs.
                state = state & 0xfffffffd /* remove is-active do8(...) */;
                state = state | 0b100 /* add-active do4(...) */;
                this.stateBits = state;
                return do4(s0, length);
            } else if ((state & 0b10000) == 0 /* is-not-active do1(...) */ && s0.supportsUnitSize(2) && isDivisible(length, 2)) {
                // do2 stays open only while do1 is inactive and, once chosen, replaces whichever
                // of do8 or do4 was set; from state 0b100 it gives 0b100 & 0xfffffff9 = 0, then
                // 0b1000.
                state = state & 0xfffffff9 /* remove is-active do8(...) || do4(...) */;
                state = state | 0b1000 /* add-active do2(...) */;
                this.stateBits = state;
                return do2(s0, length);
            } else if (s0.supportsUnitSize(1) && isDivisible(length, 1)) {
                state = state & 0xfffffff1 /* remove is-active do8(...) || do4(...) || do2(...) */;
                state = state | 0b10000 /* add-active do1(...) */;
                this.stateBits = state;
                return do1(s0, length);
            } else {
                // doError is added only when no unit size applies, and it leaves any size bit in
                // place, so a later call that fits the current size still takes that size on the
                // fast path.
                state = state | 0b100000 /* add-active doError(...) */;
                this.stateBits = state;
                return doError(s0, length);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second preparation changes nothing, because bit 0 already records the first.
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // The preset keeps the one-size rule: the larger sizes are cleared before do1 is set,
            // and doError is added beside it for inputs where do1's guards fail.
            stateBits = this.stateBits & 0xffffffe1 /* remove is-active do8(...) || do4(...) || do2(...) || do1(...) */;
            stateBits = this.stateBits | 0b10000 /* add-active do1(...) */;
            stateBits = this.stateBits | 0b100000 /* add-active doError(...) */;
            int state = this.stateBits;
            // Bit 0 is set last, so the node counts as prepared only once its preset bits are in
            // place.
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        private void resetAOT_() {
            int state = this.stateBits;
            // Has an effect only on a prepared node; an ordinary specialized node keeps its bits.
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            // Clearing to 0 also drops the prepared flag, so the caller's following tests start
            // exactly as on a fresh node.
            this.stateBits = 0;
        }

        @NeverDefault
        public static UnitSizeNode create() {
            return new UnitSizeNodeGen();
        }

    }
    /**
     * Reads from native pointers only, with one case per byteSize of 1, 2, 4 or 8 in bits 1 to 4.
     * Unlike the unit-size node these bits accumulate: a node that has seen sizes 4 and 8 holds
     * 0b11000 and keeps both paths.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemReadNative.class)
    static final class MemReadNativeNodeGen extends MemReadNative implements GenerateAOT.Provider {

        /**
         * One shared instance handed out by getUncached; it holds no state bits, so a single
         * object serves every caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 is the AOT flag and bits 1 to 4 the four native sizes; no cached values besides
         * the bits exist.
         */
        @CompilationFinal private int stateBits;

        private MemReadNativeNodeGen() {
        }

        @Override
        Object executeGeneric(LLVMPointer value,
                        int byteSize) {
            // Returns the read value as an Object; the selection matches execute, and the long
            // that executeAndSpecialize returns is boxed on the way out.
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(value, byteSize);
            }
            // A managed pointer fails isNativePointer both here and in executeAndSpecialize, so it
            // always ends in UnsupportedSpecializationException instead of a read.
            if ((state & 0b11110) != 0 /* is-active doNativeI8(...) || doNativeI16(...) || doNativeI32(...) || doNativeI64(...) */ && LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                if ((state & 0b10) != 0 /* is-active doNativeI8(...) */ && (byteSize == 1)) {
                    return doNativeI8(value1_, byteSize);
                } else if ((state & 0b100) != 0 /* is-active doNativeI16(...) */ && (byteSize == 2)) {
                    return doNativeI16(value1_, byteSize);
                } else if ((state & 0b1000) != 0 /* is-active doNativeI32(...) */ && (byteSize == 4)) {
                    return doNativeI32(value1_, byteSize);
                } else if ((state & 0b10000) != 0 /* is-active doNativeI64(...) */ && (byteSize == 8)) {
                    return doNativeI64(value1_, byteSize);
                }
            }
            // Reached for an inactive size or a non-native pointer; the slow path either activates
            // the size or throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, byteSize);
        }

        @Override
        long execute(LLVMPointer value,
                        int byteSize) {
            // Primitive-long entry point with the same selection as executeGeneric, so callers
            // that want a long receive it without boxing.
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(value, byteSize);
            }
            if ((state & 0b11110) != 0 /* is-active doNativeI8(...) || doNativeI16(...) || doNativeI32(...) || doNativeI64(...) */ && LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                if ((state & 0b10) != 0 /* is-active doNativeI8(...) */ && (byteSize == 1)) {
                    return doNativeI8(value1_, byteSize);
                } else if ((state & 0b100) != 0 /* is-active doNativeI16(...) */ && (byteSize == 2)) {
                    return doNativeI16(value1_, byteSize);
                } else if ((state & 0b1000) != 0 /* is-active doNativeI32(...) */ && (byteSize == 4)) {
                    return doNativeI32(value1_, byteSize);
                } else if ((state & 0b10000) != 0 /* is-active doNativeI64(...) */ && (byteSize == 8)) {
                    return doNativeI64(value1_, byteSize);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, byteSize);
        }

        /**
         * Bits are only ever added here, never cleared. Example: state 0b1000 after a 4-byte read,
         * then an 8-byte read adds 0b10000 to give 0b11000, while a 3-byte read matches no branch
         * and throws with the bits left as they were.
         */
        private long executeAndSpecialize(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            // The pointer kind is tested before byteSize, so a managed pointer throws whatever
            // size is passed.
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                if (byteSize == 1) {
                    state = state | 0b10 /* add-active doNativeI8(...) */;
                    this.stateBits = state;
                    return doNativeI8(value1_, byteSize);
                } else if (byteSize == 2) {
                    state = state | 0b100 /* add-active doNativeI16(...) */;
                    this.stateBits = state;
                    return doNativeI16(value1_, byteSize);
                } else if (byteSize == 4) {
                    state = state | 0b1000 /* add-active doNativeI32(...) */;
                    this.stateBits = state;
                    return doNativeI32(value1_, byteSize);
                } else if (byteSize == 8) {
                    state = state | 0b10000 /* add-active doNativeI64(...) */;
                    this.stateBits = state;
                    return doNativeI64(value1_, byteSize);
                }
            }
            // The exception carries this node and both arguments, so the failure names the pointer
            // and size that matched no case.
            throw new UnsupportedSpecializationException(this, null, value, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Preparing twice leaves the bits as they are.
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // All four sizes are activated at once, since choosing among them depends only on
            // byteSize and needs no cached child or value.
            stateBits = this.stateBits | 0b10 /* add-active doNativeI8(...) */;
            stateBits = this.stateBits | 0b100 /* add-active doNativeI16(...) */;
            stateBits = this.stateBits | 0b1000 /* add-active doNativeI32(...) */;
            stateBits = this.stateBits | 0b10000 /* add-active doNativeI64(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        /**
         * Clears the bits only when the prepared flag is set, so a node specialized by real calls
         * keeps its state.
         */
        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Used by the uncached selection; the TruffleBoundary keeps building the exception out of
         * compiled code.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2LI(Node node, Object arg0, int arg1) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1);
        }

        /**
         * Factory for a cached instance with stateBits 0, so its first call always passes through
         * executeAndSpecialize.
         */
        @NeverDefault
        public static MemReadNative create() {
            return new MemReadNativeNodeGen();
        }

        @NeverDefault
        public static MemReadNative getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ManagedMemMoveHelperNode.MemReadNative.class)
        @DenyReplace
        private static final class Uncached extends MemReadNative implements UnadoptableNode {

            @Override
            @TruffleBoundary
            Object executeGeneric(LLVMPointer value,
                            int byteSize) {
                // The tests follow the cached slow path's order, so both node kinds give the same
                // result for the same input.
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                    if ((byteSize == 1)) {
                        return doNativeI8(value1_, byteSize);
                    } else if ((byteSize == 2)) {
                        return doNativeI16(value1_, byteSize);
                    } else if ((byteSize == 4)) {
                        return doNativeI32(value1_, byteSize);
                    } else if ((byteSize == 8)) {
                        return doNativeI64(value1_, byteSize);
                    }
                }
                // Only pointers that are not native or sizes outside 1, 2, 4 and 8 reach this
                // throw.
                throw newUnsupportedSpecializationException2LI(this, value, byteSize);
            }

            @Override
            @TruffleBoundary
            long execute(LLVMPointer value,
                            int byteSize) {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                    if ((byteSize == 1)) {
                        return doNativeI8(value1_, byteSize);
                    } else if ((byteSize == 2)) {
                        return doNativeI16(value1_, byteSize);
                    } else if ((byteSize == 4)) {
                        return doNativeI32(value1_, byteSize);
                    } else if ((byteSize == 8)) {
                        return doNativeI64(value1_, byteSize);
                    }
                }
                // Same failure rule as executeGeneric, with the long-typed entry point.
                throw newUnsupportedSpecializationException2LI(this, value, byteSize);
            }

        }
    }
    /**
     * Has a single case, doDefault, for managed pointers; byteSize is not tested here and is
     * passed through as given. nativeTypes and managedRead go unchanged to the superclass.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemReadI8.class)
    static final class MemReadI8NodeGen extends MemReadI8 implements GenerateAOT.Provider {

        /**
         * Bit 0 is the AOT flag and bit 1 the doDefault case; no other bits are used.
         */
        @CompilationFinal private int stateBits;

        private MemReadI8NodeGen(NativeTypeLibrary nativeTypes,
                        LLVMManagedReadLibrary managedRead) {
            super(nativeTypes,
                            managedRead);
        }

        @Override
        Object executeGeneric(LLVMPointer value,
                        int byteSize) {
            // Same snapshot pattern as the other nodes: one read of stateBits per call.
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(value, byteSize);
            }
            // A native pointer never matches, whatever the bits hold, and ends in the exception
            // from the slow path.
            if ((state & 0b10) != 0 /* is-active doDefault(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                return doDefault(value1_, byteSize);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, byteSize);
        }

        @Override
        long execute(LLVMPointer value,
                        int byteSize) {
            // Primitive-long counterpart of executeGeneric with an identical test.
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(value, byteSize);
            }
            if ((state & 0b10) != 0 /* is-active doDefault(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                return doDefault(value1_, byteSize);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, byteSize);
        }

        /**
         * The only case this node can learn; once 0b10 is set, every later managed pointer is
         * served by the fast path without coming back here.
         */
        private long executeAndSpecialize(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                state = state | 0b10 /* add-active doDefault(...) */;
                this.stateBits = state;
                return doDefault(value1_, byteSize);
            }
            throw new UnsupportedSpecializationException(this, null, value, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same lock rule as the other nodes before the preset is applied.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // The AOT preset equals the state after the first managed read, so prepared compiled
            // code needs no later specialization for managed pointers.
            stateBits = this.stateBits | 0b10 /* add-active doDefault(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        /**
         * Drops the preset so the next interpreted call sets bit 1 again from a real input.
         */
        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0;
        }

        @NeverDefault
        public static MemReadI8 create(NativeTypeLibrary nativeTypes,
                        LLVMManagedReadLibrary managedRead) {
            return new MemReadI8NodeGen(nativeTypes, managedRead);
        }

    }
    /**
     * Same single-case dispatch as the 8-bit reader, with doManaged taking managed pointers and
     * byteSize passed through untested.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemReadI16.class)
    static final class MemReadI16NodeGen extends MemReadI16 implements GenerateAOT.Provider {

        /**
         * Bit 0 for AOT, bit 1 for doManaged.
         */
        @CompilationFinal private int stateBits;

        private MemReadI16NodeGen(NativeTypeLibrary nativeTypes,
                        LLVMManagedReadLibrary managedRead) {
            super(nativeTypes,
                            managedRead);
        }

        @Override
        Object executeGeneric(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(value, byteSize);
            }
            // Only the pointer kind is tested before doManaged runs.
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                return doManaged(value1_, byteSize);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, byteSize);
        }

        @Override
        long execute(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(value, byteSize);
            }
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                return doManaged(value1_, byteSize);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, byteSize);
        }

        /**
         * A native pointer throws here, as in the 8-bit reader.
         */
        private long executeAndSpecialize(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                state = state | 0b10 /* add-active doManaged(...) */;
                this.stateBits = state;
                return doManaged(value1_, byteSize);
            }
            throw new UnsupportedSpecializationException(this, null, value, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // Preset identical to the state after the first managed read.
            stateBits = this.stateBits | 0b10 /* add-active doManaged(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0;
        }

        @NeverDefault
        public static MemReadI16 create(NativeTypeLibrary nativeTypes,
                        LLVMManagedReadLibrary managedRead) {
            return new MemReadI16NodeGen(nativeTypes, managedRead);
        }

    }
    /**
     * Same single-case dispatch on bit 0b10 and a managed pointer as the 16-bit reader.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemReadI32.class)
    static final class MemReadI32NodeGen extends MemReadI32 implements GenerateAOT.Provider {

        /**
         * Bit 0 for AOT, bit 1 for doManaged.
         */
        @CompilationFinal private int stateBits;

        private MemReadI32NodeGen(NativeTypeLibrary nativeTypes,
                        LLVMManagedReadLibrary managedRead) {
            super(nativeTypes,
                            managedRead);
        }

        @Override
        Object executeGeneric(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(value, byteSize);
            }
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                return doManaged(value1_, byteSize);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, byteSize);
        }

        @Override
        long execute(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(value, byteSize);
            }
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                return doManaged(value1_, byteSize);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, byteSize);
        }

        private long executeAndSpecialize(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            // Managed pointers always activate doManaged; there is no size check, so any byteSize
            // value passes through.
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                state = state | 0b10 /* add-active doManaged(...) */;
                this.stateBits = state;
                return doManaged(value1_, byteSize);
            }
            throw new UnsupportedSpecializationException(this, null, value, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // After preparation only bit 1 is active, exactly as after one real managed read.
            stateBits = this.stateBits | 0b10 /* add-active doManaged(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0;
        }

        @NeverDefault
        public static MemReadI32 create(NativeTypeLibrary nativeTypes,
                        LLVMManagedReadLibrary managedRead) {
            return new MemReadI32NodeGen(nativeTypes, managedRead);
        }

    }
    /**
     * Also has one managed-pointer case, but doGeneric returns an Object, so the long-typed
     * execute calls doLong on the fast path and checks the slow path's result with expectLong.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemReadI64.class)
    static final class MemReadI64NodeGen extends MemReadI64 implements GenerateAOT.Provider {

        /**
         * Bit 0 for AOT, bit 1 for doGeneric, which also unlocks the doLong fast path in execute.
         */
        @CompilationFinal private int stateBits;

        private MemReadI64NodeGen(NativeTypeLibrary nativeTypes,
                        LLVMManagedReadLibrary managedRead) {
            super(nativeTypes,
                            managedRead);
        }

        @Override
        Object executeGeneric(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(value, byteSize);
            }
            // The Object result of doGeneric is returned as is; no conversion happens on this
            // path.
            if ((state & 0b10) != 0 /* is-active doGeneric(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                return doGeneric(value1_, byteSize);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, byteSize);
        }

        /**
         * Declares UnexpectedResultException because the slow path's Object result may not be a
         * Long; LLVMTypesGen.expectLong then raises it, and the caller must deal with the non-long
         * value it carries.
         */
        @Override
        long execute(LLVMPointer value,
                        int byteSize) throws UnexpectedResultException {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                // A prepared node in the interpreter respecializes and then applies the same Long
                // check as the slow path below.
                return LLVMTypesGen.expectLong(executeAndSpecialize(value, byteSize));
            }
            if ((state & 0b10) != 0 /* is-active doGeneric(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                // While doGeneric is active, compiled code calls doLong directly and skips the
                // Object result, so the bit for doGeneric guards this primitive path too.
                return doLong(value1_, byteSize);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(value, byteSize));
        }

        /**
         * Returns Object because doGeneric does, unlike the long-returning slow paths of the
         * smaller readers.
         */
        private Object executeAndSpecialize(LLVMPointer value,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                state = state | 0b10 /* add-active doGeneric(...) */;
                this.stateBits = state;
                return doGeneric(value1_, byteSize);
            }
            throw new UnsupportedSpecializationException(this, null, value, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // Presetting doGeneric also opens the doLong fast path, since both share bit 1.
            stateBits = this.stateBits | 0b10 /* add-active doGeneric(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0;
        }

        @NeverDefault
        public static MemReadI64 create(NativeTypeLibrary nativeTypes,
                        LLVMManagedReadLibrary managedRead) {
            return new MemReadI64NodeGen(nativeTypes, managedRead);
        }

    }
    /**
     * Writes to native pointers only. Bits 1 to 4 select doNativeI8 to doNativeI64 for a Long
     * value, bits 5 to 8 select doObjectI8 to doObjectI64 for an LLVMPointer value, and all eight
     * may be set together. The four object cases share one LLVMNativePointerSupport child, kept in
     * nativeSupport and created by whichever of them is activated first.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemWriteNative.class)
    static final class MemWriteNativeNodeGen extends MemWriteNative implements GenerateAOT.Provider {

        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 for AOT, bits 1 to 4 for the native Long cases, bits 5 to 8 for the object cases.
         */
        @CompilationFinal private int stateBits;

        /**
         * Null until the first object case is activated; wrapping the delegate in its own child
         * node lets the four doObject cases use one shared instance instead of one child each.
         */
        @Child private NativeSupportSharedWrapper nativeSupport;

        private MemWriteNativeNodeGen() {
        }

        @Override
        void executeGeneric(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            // As in the other nodes, a prepared node in the interpreter respecializes before
            // touching any case.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            // The value is tried as a Long first and as a pointer second; a Long whose size bit is
            // not active also gets the pointer test, fails it, and falls through to
            // respecialization.
            if ((state & 0b111111110) != 0 /* is-active doNativeI8(...) || doNativeI16(...) || doNativeI32(...) || doNativeI64(...) || doObjectI8(...) || doObjectI16(...) || doObjectI32(...) || doObjectI64(...) */ && LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                if ((state & 0b11110) != 0 /* is-active doNativeI8(...) || doNativeI16(...) || doNativeI32(...) || doNativeI64(...) */ && value1 instanceof Long) {
                    long value2_ = (long) value1;
                    if ((state & 0b10) != 0 /* is-active doNativeI8(...) */ && (byteSize == 1)) {
                        doNativeI8(value1_, value2_, byteSize);
                        return;
                    } else if ((state & 0b100) != 0 /* is-active doNativeI16(...) */ && (byteSize == 2)) {
                        doNativeI16(value1_, value2_, byteSize);
                        return;
                    } else if ((state & 0b1000) != 0 /* is-active doNativeI32(...) */ && (byteSize == 4)) {
                        doNativeI32(value1_, value2_, byteSize);
                        return;
                    } else if ((state & 0b10000) != 0 /* is-active doNativeI64(...) */ && (byteSize == 8)) {
                        doNativeI64(value1_, value2_, byteSize);
                        return;
                    }
                }
                // Each object branch also needs the wrapper to be non-null, because its delegate
                // is what the doObject methods receive.
                if ((state & 0b111100000) != 0 /* is-active doObjectI8(...) || doObjectI16(...) || doObjectI32(...) || doObjectI64(...) */ && LLVMTypes.isPointer(value1)) {
                    LLVMPointer value3_ = LLVMTypes.asPointer(value1);
                    NativeSupportSharedWrapper nativeSupport_wrapper = this.nativeSupport;
                    if ((state & 0b100000) != 0 /* is-active doObjectI8(...) */ && nativeSupport_wrapper != null && (byteSize == 1)) {
                        doObjectI8(value1_, value3_, byteSize, nativeSupport_wrapper.delegate);
                        return;
                    } else if ((state & 0b1000000) != 0 /* is-active doObjectI16(...) */ && nativeSupport_wrapper != null && (byteSize == 2)) {
                        doObjectI16(value1_, value3_, byteSize, nativeSupport_wrapper.delegate);
                        return;
                    } else if ((state & 0b10000000) != 0 /* is-active doObjectI32(...) */ && nativeSupport_wrapper != null && (byteSize == 4)) {
                        doObjectI32(value1_, value3_, byteSize, nativeSupport_wrapper.delegate);
                        return;
                    } else if ((state & 0b100000000) != 0 /* is-active doObjectI64(...) */ && nativeSupport_wrapper != null && (byteSize == 8)) {
                        doObjectI64(value1_, value3_, byteSize, nativeSupport_wrapper.delegate);
                        return;
                    }
                }
            }
            // Reached for an inactive case, a managed target, or a value that is neither Long nor
            // pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        /**
         * Only the native Long cases apply to a primitive value, so the object bits are not
         * consulted; on a miss the long is boxed when passed to executeAndSpecialize, where
         * instanceof Long then holds.
         */
        @Override
        void execute(LLVMPointer value,
                        long value1,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            if ((state & 0b11110) != 0 /* is-active doNativeI8(...) || doNativeI16(...) || doNativeI32(...) || doNativeI64(...) */ && LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                if ((state & 0b10) != 0 /* is-active doNativeI8(...) */ && (byteSize == 1)) {
                    doNativeI8(value1_, value1, byteSize);
                    return;
                } else if ((state & 0b100) != 0 /* is-active doNativeI16(...) */ && (byteSize == 2)) {
                    doNativeI16(value1_, value1, byteSize);
                    return;
                } else if ((state & 0b1000) != 0 /* is-active doNativeI32(...) */ && (byteSize == 4)) {
                    doNativeI32(value1_, value1, byteSize);
                    return;
                } else if ((state & 0b10000) != 0 /* is-active doNativeI64(...) */ && (byteSize == 8)) {
                    doNativeI64(value1_, value1, byteSize);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        /**
         * Serves both entry points; a long from execute arrives boxed as Long.
         */
        private void executeAndSpecialize(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            // A Long value is tried before a pointer, and a Long with an unsupported byteSize
            // skips to the pointer test; if neither fits, or the target is not native, the call
            // throws.
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                if (value1 instanceof Long) {
                    long value2_ = (long) value1;
                    if (byteSize == 1) {
                        state = state | 0b10 /* add-active doNativeI8(...) */;
                        this.stateBits = state;
                        doNativeI8(value1_, value2_, byteSize);
                        return;
                    } else if (byteSize == 2) {
                        state = state | 0b100 /* add-active doNativeI16(...) */;
                        this.stateBits = state;
                        doNativeI16(value1_, value2_, byteSize);
                        return;
                    } else if (byteSize == 4) {
                        state = state | 0b1000 /* add-active doNativeI32(...) */;
                        this.stateBits = state;
                        doNativeI32(value1_, value2_, byteSize);
                        return;
                    } else if (byteSize == 8) {
                        state = state | 0b10000 /* add-active doNativeI64(...) */;
                        this.stateBits = state;
                        doNativeI64(value1_, value2_, byteSize);
                        return;
                    }
                }
                if (LLVMTypes.isPointer(value1)) {
                    LLVMPointer value3_ = LLVMTypes.asPointer(value1);
                    if (byteSize == 1) {
                        // Reuses the shared delegate if an object case already created it,
                        // otherwise inserts a new LLVMNativePointerSupport, which adopts it as a
                        // child of this node.
                        NativeSupportSharedWrapper nativeSupport_wrapper = this.nativeSupport;
                        LLVMNativePointerSupport nativeSupport_;
                        if (nativeSupport_wrapper != null) {
                            nativeSupport_ = nativeSupport_wrapper.delegate;
                        } else {
                            nativeSupport_ = super.insert((LLVMNativePointerSupport.create()));
                        }
                        // The wrapper is published only after its delegate is stored; the
                        // store-store fences order the writes so the delegate is in place before
                        // the wrapper becomes reachable through nativeSupport.
                        if (nativeSupport_wrapper == null) {
                            nativeSupport_wrapper = super.insert((new NativeSupportSharedWrapper()));
                            VarHandle.storeStoreFence();
                            nativeSupport_wrapper.delegate = nativeSupport_;
                            VarHandle.storeStoreFence();
                            this.nativeSupport = nativeSupport_wrapper;
                        }
                        // The bit is set after the wrapper exists, so the fast path never sees an
                        // active object bit without a delegate to pass on.
                        state = state | 0b100000 /* add-active doObjectI8(...) */;
                        this.stateBits = state;
                        doObjectI8(value1_, value3_, byteSize, nativeSupport_);
                        return;
                    } else if (byteSize == 2) {
                        // Same lazy creation as the 1-byte branch; whichever size comes first
                        // builds the wrapper and the others reuse it. Example: a 1-byte object
                        // write followed by a 4-byte one leaves state 0b10100000 with a single
                        // wrapper.
                        NativeSupportSharedWrapper nativeSupport_wrapper = this.nativeSupport;
                        LLVMNativePointerSupport nativeSupport_;
                        if (nativeSupport_wrapper != null) {
                            nativeSupport_ = nativeSupport_wrapper.delegate;
                        } else {
                            nativeSupport_ = super.insert((LLVMNativePointerSupport.create()));
                        }
                        if (nativeSupport_wrapper == null) {
                            nativeSupport_wrapper = super.insert((new NativeSupportSharedWrapper()));
                            VarHandle.storeStoreFence();
                            nativeSupport_wrapper.delegate = nativeSupport_;
                            VarHandle.storeStoreFence();
                            this.nativeSupport = nativeSupport_wrapper;
                        }
                        state = state | 0b1000000 /* add-active doObjectI16(...) */;
                        this.stateBits = state;
                        doObjectI16(value1_, value3_, byteSize, nativeSupport_);
                        return;
                    } else if (byteSize == 4) {
                        // The 4-byte object case follows the same create-or-reuse steps.
                        NativeSupportSharedWrapper nativeSupport_wrapper = this.nativeSupport;
                        LLVMNativePointerSupport nativeSupport_;
                        if (nativeSupport_wrapper != null) {
                            nativeSupport_ = nativeSupport_wrapper.delegate;
                        } else {
                            nativeSupport_ = super.insert((LLVMNativePointerSupport.create()));
                        }
                        if (nativeSupport_wrapper == null) {
                            nativeSupport_wrapper = super.insert((new NativeSupportSharedWrapper()));
                            VarHandle.storeStoreFence();
                            nativeSupport_wrapper.delegate = nativeSupport_;
                            VarHandle.storeStoreFence();
                            this.nativeSupport = nativeSupport_wrapper;
                        }
                        state = state | 0b10000000 /* add-active doObjectI32(...) */;
                        this.stateBits = state;
                        doObjectI32(value1_, value3_, byteSize, nativeSupport_);
                        return;
                    } else if (byteSize == 8) {
                        // The 8-byte object case follows the same create-or-reuse steps.
                        NativeSupportSharedWrapper nativeSupport_wrapper = this.nativeSupport;
                        LLVMNativePointerSupport nativeSupport_;
                        if (nativeSupport_wrapper != null) {
                            nativeSupport_ = nativeSupport_wrapper.delegate;
                        } else {
                            nativeSupport_ = super.insert((LLVMNativePointerSupport.create()));
                        }
                        if (nativeSupport_wrapper == null) {
                            nativeSupport_wrapper = super.insert((new NativeSupportSharedWrapper()));
                            VarHandle.storeStoreFence();
                            nativeSupport_wrapper.delegate = nativeSupport_;
                            VarHandle.storeStoreFence();
                            this.nativeSupport = nativeSupport_wrapper;
                        }
                        state = state | 0b100000000 /* add-active doObjectI64(...) */;
                        this.stateBits = state;
                        doObjectI64(value1_, value3_, byteSize, nativeSupport_);
                        return;
                    }
                }
            }
            // Reached for a managed target, for a value that is neither Long nor pointer, or for a
            // byteSize outside 1, 2, 4 and 8.
            throw new UnsupportedSpecializationException(this, null, value, value1, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // The four native Long cases need no cached child, so their bits are simply set.
            stateBits = this.stateBits | 0b10 /* add-active doNativeI8(...) */;
            stateBits = this.stateBits | 0b100 /* add-active doNativeI16(...) */;
            stateBits = this.stateBits | 0b1000 /* add-active doNativeI32(...) */;
            stateBits = this.stateBits | 0b10000 /* add-active doNativeI64(...) */;
            // The first null check creates the shared wrapper; the three later ones find it set
            // and do nothing, so one delegate serves all four object cases.
            if (this.nativeSupport == null) {
                LLVMNativePointerSupport nativeSupport_ = super.insert((LLVMNativePointerSupport.create()));
                NativeSupportSharedWrapper nativeSupport_wrapper = super.insert((new NativeSupportSharedWrapper()));
                VarHandle.storeStoreFence();
                nativeSupport_wrapper.delegate = nativeSupport_;
                VarHandle.storeStoreFence();
                this.nativeSupport = nativeSupport_wrapper;
            }
            stateBits = this.stateBits | 0b100000 /* add-active doObjectI8(...) */;
            if (this.nativeSupport == null) {
                LLVMNativePointerSupport nativeSupport_ = super.insert((LLVMNativePointerSupport.create()));
                NativeSupportSharedWrapper nativeSupport_wrapper = super.insert((new NativeSupportSharedWrapper()));
                VarHandle.storeStoreFence();
                nativeSupport_wrapper.delegate = nativeSupport_;
                VarHandle.storeStoreFence();
                this.nativeSupport = nativeSupport_wrapper;
            }
            stateBits = this.stateBits | 0b1000000 /* add-active doObjectI16(...) */;
            if (this.nativeSupport == null) {
                LLVMNativePointerSupport nativeSupport_ = super.insert((LLVMNativePointerSupport.create()));
                NativeSupportSharedWrapper nativeSupport_wrapper = super.insert((new NativeSupportSharedWrapper()));
                VarHandle.storeStoreFence();
                nativeSupport_wrapper.delegate = nativeSupport_;
                VarHandle.storeStoreFence();
                this.nativeSupport = nativeSupport_wrapper;
            }
            stateBits = this.stateBits | 0b10000000 /* add-active doObjectI32(...) */;
            if (this.nativeSupport == null) {
                LLVMNativePointerSupport nativeSupport_ = super.insert((LLVMNativePointerSupport.create()));
                NativeSupportSharedWrapper nativeSupport_wrapper = super.insert((new NativeSupportSharedWrapper()));
                VarHandle.storeStoreFence();
                nativeSupport_wrapper.delegate = nativeSupport_;
                VarHandle.storeStoreFence();
                this.nativeSupport = nativeSupport_wrapper;
            }
            stateBits = this.stateBits | 0b100000000 /* add-active doObjectI64(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            // Besides clearing the bits, dropping nativeSupport makes the next object case create
            // and insert a new support node instead of using the one built during AOT preparation.
            this.stateBits = 0;
            this.nativeSupport = null;
            this.nativeSupport = null;
            this.nativeSupport = null;
            this.nativeSupport = null;
        }

        /**
         * Boundary factory for the uncached generic path; it passes the Object value on as given.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLI(Node node, Object arg0, Object arg1, int arg2) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
        }

        /**
         * A new cached writer starts with no bits and no support child.
         */
        @NeverDefault
        public static MemWriteNative create() {
            return new MemWriteNativeNodeGen();
        }

        @NeverDefault
        public static MemWriteNative getUncached() {
            return UNCACHED;
        }

        /**
         * Runs the same eight-case selection on every call with no state, passing the uncached
         * LLVMNativePointerSupport in place of a child node.
         */
        @GeneratedBy(ManagedMemMoveHelperNode.MemWriteNative.class)
        @DenyReplace
        private static final class Uncached extends MemWriteNative implements UnadoptableNode {

            @Override
            @TruffleBoundary
            void executeGeneric(LLVMPointer value,
                            Object value1,
                            int byteSize) {
                // Same order as the cached slow path: native target first, then Long, then
                // pointer.
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                    if (value1 instanceof Long) {
                        long value2_ = (long) value1;
                        if ((byteSize == 1)) {
                            doNativeI8(value1_, value2_, byteSize);
                            return;
                        } else if ((byteSize == 2)) {
                            doNativeI16(value1_, value2_, byteSize);
                            return;
                        } else if ((byteSize == 4)) {
                            doNativeI32(value1_, value2_, byteSize);
                            return;
                        } else if ((byteSize == 8)) {
                            doNativeI64(value1_, value2_, byteSize);
                            return;
                        }
                    }
                    if (LLVMTypes.isPointer(value1)) {
                        LLVMPointer value3_ = LLVMTypes.asPointer(value1);
                        if ((byteSize == 1)) {
                            doObjectI8(value1_, value3_, byteSize, LLVMNativePointerSupport.getUncached());
                            return;
                        } else if ((byteSize == 2)) {
                            doObjectI16(value1_, value3_, byteSize, LLVMNativePointerSupport.getUncached());
                            return;
                        } else if ((byteSize == 4)) {
                            doObjectI32(value1_, value3_, byteSize, LLVMNativePointerSupport.getUncached());
                            return;
                        } else if ((byteSize == 8)) {
                            doObjectI64(value1_, value3_, byteSize, LLVMNativePointerSupport.getUncached());
                            return;
                        }
                    }
                }
                throw newUnsupportedSpecializationException3LLI(this, value, value1, byteSize);
            }

            /**
             * Primitive values reach only the native Long cases; other sizes or a managed target
             * throw through the long-typed helper.
             */
            @Override
            @TruffleBoundary
            void execute(LLVMPointer value,
                            long value1,
                            int byteSize) {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer value1_ = LLVMTypes.asNativePointer(value);
                    if ((byteSize == 1)) {
                        doNativeI8(value1_, value1, byteSize);
                        return;
                    } else if ((byteSize == 2)) {
                        doNativeI16(value1_, value1, byteSize);
                        return;
                    } else if ((byteSize == 4)) {
                        doNativeI32(value1_, value1, byteSize);
                        return;
                    } else if ((byteSize == 8)) {
                        doNativeI64(value1_, value1, byteSize);
                        return;
                    }
                }
                throw newUnsupportedSpecializationException3LJI(this, value, value1, byteSize);
            }

        }

        /**
         * Separate helper for the long-typed path, so the long argument keeps its own parameter
         * type.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJI(Node node, Object arg0, long arg1, int arg2) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
        }

        @GeneratedBy(ManagedMemMoveHelperNode.MemWriteNative.class)
        @DenyReplace
        private static final class NativeSupportSharedWrapper extends Node {

            /**
             * Set once, before the wrapper is published in nativeSupport, and read by the fast
             * path with no further check.
             */
            @Child private LLVMNativePointerSupport delegate;

        }
    }
    /**
     * Writes only Long values to managed pointers through doManaged; any other value type or a
     * native target throws. The single bit 0b10 covers both entry points.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemWriteI8.class)
    static final class MemWriteI8NodeGen extends MemWriteI8 implements GenerateAOT.Provider {

        /**
         * Bit 0 for AOT, bit 1 for doManaged.
         */
        @CompilationFinal private int stateBits;

        private MemWriteI8NodeGen(NativeTypeLibrary nativeTypes,
                        LLVMManagedWriteLibrary managedWrite) {
            super(nativeTypes,
                            managedWrite);
        }

        @Override
        void executeGeneric(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                // A value that is not a Long, even with doManaged active, leaves the fast path and
                // ends in the exception from executeAndSpecialize.
                if (value1 instanceof Long) {
                    long value2_ = (long) value1;
                    doManaged(value1_, value2_, byteSize);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        @Override
        void execute(LLVMPointer value,
                        long value1,
                        int byteSize) {
            // The primitive path needs no type test on the value, since it is already a long.
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                doManaged(value1_, value1, byteSize);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        private void executeAndSpecialize(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                if (value1 instanceof Long) {
                    long value2_ = (long) value1;
                    // The bit is set before doManaged runs, so it stays set even if the write
                    // itself throws.
                    state = state | 0b10 /* add-active doManaged(...) */;
                    this.stateBits = state;
                    doManaged(value1_, value2_, byteSize);
                    return;
                }
            }
            // Both a native target and a non-Long value end here.
            throw new UnsupportedSpecializationException(this, null, value, value1, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // The preset matches the state after the first Long write to a managed pointer.
            stateBits = this.stateBits | 0b10 /* add-active doManaged(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            // Clearing every bit makes the next interpreted call respecialize from real input.
            this.stateBits = 0;
        }

        @NeverDefault
        public static MemWriteI8 create(NativeTypeLibrary nativeTypes,
                        LLVMManagedWriteLibrary managedWrite) {
            return new MemWriteI8NodeGen(nativeTypes, managedWrite);
        }

    }
    /**
     * Same Long-to-managed-pointer dispatch as the 8-bit writer, with doManaged as its only case.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemWriteI16.class)
    static final class MemWriteI16NodeGen extends MemWriteI16 implements GenerateAOT.Provider {

        /**
         * Bit 0 for AOT, bit 1 for doManaged.
         */
        @CompilationFinal private int stateBits;

        private MemWriteI16NodeGen(NativeTypeLibrary nativeTypes,
                        LLVMManagedWriteLibrary managedWrite) {
            super(nativeTypes,
                            managedWrite);
        }

        @Override
        void executeGeneric(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                // A non-Long value falls through to the slow path and throws there.
                if (value1 instanceof Long) {
                    long value2_ = (long) value1;
                    doManaged(value1_, value2_, byteSize);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        @Override
        void execute(LLVMPointer value,
                        long value1,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            // Only the pointer kind is tested, as the value is already a long.
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                doManaged(value1_, value1, byteSize);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        private void executeAndSpecialize(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                // Setting the bit before the write keeps the state consistent even if doManaged
                // fails.
                if (value1 instanceof Long) {
                    long value2_ = (long) value1;
                    state = state | 0b10 /* add-active doManaged(...) */;
                    this.stateBits = state;
                    doManaged(value1_, value2_, byteSize);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, null, value, value1, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // After preparation the node is in the same state as after one real Long write.
            stateBits = this.stateBits | 0b10 /* add-active doManaged(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0;
        }

        @NeverDefault
        public static MemWriteI16 create(NativeTypeLibrary nativeTypes,
                        LLVMManagedWriteLibrary managedWrite) {
            return new MemWriteI16NodeGen(nativeTypes, managedWrite);
        }

    }
    /**
     * Same single-case dispatch as the other small writers: a Long value and a managed pointer,
     * under bit 0b10.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemWriteI32.class)
    static final class MemWriteI32NodeGen extends MemWriteI32 implements GenerateAOT.Provider {

        /**
         * Bit 0 for AOT, bit 1 for doManaged.
         */
        @CompilationFinal private int stateBits;

        private MemWriteI32NodeGen(NativeTypeLibrary nativeTypes,
                        LLVMManagedWriteLibrary managedWrite) {
            super(nativeTypes,
                            managedWrite);
        }

        @Override
        void executeGeneric(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                // Any value that is not a Long leaves the fast path.
                if (value1 instanceof Long) {
                    long value2_ = (long) value1;
                    doManaged(value1_, value2_, byteSize);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        @Override
        void execute(LLVMPointer value,
                        long value1,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                doManaged(value1_, value1, byteSize);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        private void executeAndSpecialize(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                // Only a Long value activates the case; other types throw below.
                if (value1 instanceof Long) {
                    long value2_ = (long) value1;
                    state = state | 0b10 /* add-active doManaged(...) */;
                    this.stateBits = state;
                    doManaged(value1_, value2_, byteSize);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, null, value, value1, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // The preset is the state after one real Long write.
            stateBits = this.stateBits | 0b10 /* add-active doManaged(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0;
        }

        @NeverDefault
        public static MemWriteI32 create(NativeTypeLibrary nativeTypes,
                        LLVMManagedWriteLibrary managedWrite) {
            return new MemWriteI32NodeGen(nativeTypes, managedWrite);
        }

    }
    /**
     * Has two cases for managed targets: doLong for Long values (bit 0b10) and doManaged for any
     * value (bit 0b100). doManaged replaces doLong: once it is active doLong is cleared and never
     * set again, so every later value, Long or not, goes through doManaged.
     */
    @GeneratedBy(ManagedMemMoveHelperNode.MemWriteI64.class)
    static final class MemWriteI64NodeGen extends MemWriteI64 implements GenerateAOT.Provider {

        /**
         * Bit 0 for AOT, bit 1 for doLong, bit 2 for doManaged; bits 1 and 2 are never set
         * together.
         */
        @CompilationFinal private int stateBits;

        private MemWriteI64NodeGen(NativeTypeLibrary nativeTypes,
                        LLVMManagedWriteLibrary managedWrite) {
            super(nativeTypes,
                            managedWrite);
        }

        @Override
        void executeGeneric(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            if ((state & 0b110) != 0 /* is-active doLong(...) || doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                // doLong is tried first; with only doManaged active, a Long value takes the else
                // branch and still runs without respecializing.
                if ((state & 0b10) != 0 /* is-active doLong(...) */ && value1 instanceof Long) {
                    long value2_ = (long) value1;
                    doLong(value1_, value2_, byteSize);
                    return;
                } else if ((state & 0b100) != 0 /* is-active doManaged(...) */) {
                    doManaged(value1_, value1, byteSize);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        @Override
        void execute(LLVMPointer value,
                        long value1,
                        int byteSize) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(value, value1, byteSize);
                return;
            }
            if ((state & 0b110) != 0 /* is-active doLong(...) || doManaged(...) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                // The value is already a long, so the doLong bit alone decides between the two
                // branches.
                if ((state & 0b10) != 0 /* is-active doLong(...) */) {
                    doLong(value1_, value1, byteSize);
                    return;
                } else if ((state & 0b100) != 0 /* is-active doManaged(...) */) {
                    doManaged(value1_, value1, byteSize);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, value1, byteSize);
            return;
        }

        private void executeAndSpecialize(LLVMPointer value,
                        Object value1,
                        int byteSize) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = this.stateBits;
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value1_ = LLVMTypes.asManagedPointer(value);
                // Worked example: a first Long write sets 0b10; a later pointer value fails
                // instanceof Long, so the state becomes 0b10 & 0xfffffffd = 0, then 0b100, and
                // doManaged runs; after that, Long values also go to doManaged.
                if ((state & 0b100) == 0 /* is-not-active doManaged(...) */ && value1 instanceof Long) {
                    long value2_ = (long) value1;
                    state = state | 0b10 /* add-active doLong(...) */;
                    this.stateBits = state;
                    doLong(value1_, value2_, byteSize);
                    return;
                }
                state = state & 0xfffffffd /* remove is-active doLong(...) */;
                state = state | 0b100 /* add-active doManaged(...) */;
                this.stateBits = state;
                doManaged(value1_, value1, byteSize);
                return;
            }
            // Only a target that is not a managed pointer reaches this throw, since doManaged
            // accepts any value.
            throw new UnsupportedSpecializationException(this, null, value, value1, byteSize);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) { /* is-aot-prepared */
                return;
            }
            // The AOT preset starts in the replaced state with doManaged alone, so prepared
            // compiled code handles every value type without respecializing.
            stateBits = this.stateBits & 0xfffffffd /* remove is-active doLong(...) */;
            stateBits = this.stateBits | 0b100 /* add-active doManaged(...) */;
            int state = this.stateBits;
            state = state | 0b1 /* mark aot-prepared */;
            this.stateBits = state;
        }

        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            // Clearing the bits also reopens doLong, so after a reset a Long write can again
            // select the primitive case.
            this.stateBits = 0;
        }

        @NeverDefault
        public static MemWriteI64 create(NativeTypeLibrary nativeTypes,
                        LLVMManagedWriteLibrary managedWrite) {
            return new MemWriteI64NodeGen(nativeTypes, managedWrite);
        }

    }
}
