/*
 * Builds self-specializing Truffle nodes for four kinds of AMD64 address computation: a base with
 * a displacement, a base plus a shifted offset, an offset with no base, and a segment base with an
 * offset. Each node subclasses its abstract node and picks one of the inherited do* methods based
 * on the runtime types of its child results. Each node keeps one compilation-final int state,
 * where bit 0 marks ahead-of-time preparation and each higher bit marks one specialization that
 * has been used. Execution first uses state to choose a path that reads children with typed
 * execute calls, or else a generic path that tests each active bit against boxed values. Any miss
 * calls executeAndSpecialize, which ORs in a bit and runs the matching method. prepareForAOT sets
 * every bit; the first interpreted execution afterwards clears state so that only real types are
 * recorded.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only nested node classes; each one is built through its static create method, because
 * every constructor is private.
 */
@GeneratedBy(LLVMAMD64AddressComputationNode.class)
public final class LLVMAMD64AddressComputationNodeFactory {

    /**
     * Node with one base child. Bit 1 selects doLLVMPointer, bit 2 doInt, bit 3 doLong, and bit 0
     * is the ahead-of-time flag. Bits are only ORed in by executeAndSpecialize and are cleared
     * only by resetAOT_, so outside ahead-of-time preparation the set of handled base types only
     * grows.
     */
    @GeneratedBy(LLVMAMD64AddressComputationNode.LLVMAMD64AddressDisplacementComputationNode.class)
    public static final class LLVMAMD64AddressDisplacementComputationNodeGen extends LLVMAMD64AddressComputationNode.LLVMAMD64AddressDisplacementComputationNode implements GenerateAOT.Provider {

        /**
         * Source of the address base; it is read with executeI32, executeI64 or executeGeneric
         * depending on which specialization bits are set.
         */
        @Node.Child private LLVMExpressionNode baseNode;
        /**
         * Because compiled code treats this value as a constant, the fallback paths call
         * transferToInterpreterAndInvalidate before executeAndSpecialize changes it.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64AddressDisplacementComputationNodeGen(int displacement, LLVMExpressionNode base) {
            // The displacement goes to the superclass, which the do* methods use; the node itself
            // only stores the child.
            super(displacement);
            this.baseNode = base;
        }

        /**
         * Chooses the narrowest path: the int path when doInt is the only active specialization,
         * the long path when doLong is the only one, and otherwise the boxed generic path. State
         * 0, where nothing is specialized yet, also goes generic; no bit matches there, so the
         * first execution always specializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // Example: state 0b0100 gives 0b0100 & 0b1010 == 0 with a nonzero specialization mask,
            // so the int path runs. State 0b0110 (pointer and int) fails both tests and uses the
            // generic path.
            if ((state & 0b1010) == 0 /* only-active-Int */ && (state & 0b1110) != 0) {
                return executeGeneric_int0(state, frameValue);
            } else if ((state & 0b0110) == 0 /* only-active-Long */ && (state & 0b1110) != 0) {
                return executeGeneric_long1(state, frameValue);
            } else {
                return executeGeneric_generic2(state, frameValue);
            }
        }

        /**
         * Reads the base as a primitive int, which avoids boxing. If the child produces another
         * type, its UnexpectedResultException carries the real value, and executeAndSpecialize
         * adds the bit for that type.
         */
        private Object executeGeneric_int0(int state, VirtualFrame frameValue) {
            int baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Only a node whose prepared bit is set takes this branch, and only in the
            // interpreter, so the real value replaces the artificial all-ones state; compiled code
            // ignores the check.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_);
            }
            assert (state & 0b100) != 0 /* is-active_ doInt(int) && is-not doLLVMPointer(LLVMPointer) && is-not doLong(long) */;
            return doInt(baseNodeNodeValue_);
        }

        private Object executeGeneric_long1(int state, VirtualFrame frameValue) {
            long baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_);
            }
            assert (state & 0b1000) != 0 /* is-active_ doLong(long) && is-not doInt(int) && is-not doLLVMPointer(LLVMPointer) */;
            return doLong(baseNodeNodeValue_);
        }

        /**
         * Evaluates the base boxed and tries the active specializations in the order pointer, int,
         * long. Each try is guarded by its bit, so a type can run here only after it has been
         * recorded in state.
         */
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            Object baseNodeNodeValue_ = this.baseNode.executeGeneric(frameValue);
            // A prepared node has every bit set and so always lands on this path; in the
            // interpreter the real value goes to executeAndSpecialize, which clears state to zero
            // and records only the type actually seen.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active_ doLLVMPointer(LLVMPointer) */) {
                // LLVMTypes.isPointer decides what counts as a pointer, and asPointer gives the
                // LLVMPointer that doLLVMPointer takes.
                if (LLVMTypes.isPointer(baseNodeNodeValue_)) {
                    LLVMPointer baseNodeNodeValue__ = LLVMTypes.asPointer(baseNodeNodeValue_);
                    return doLLVMPointer(baseNodeNodeValue__);
                }
            }
            if ((state & 0b100) != 0 /* is-active_ doInt(int) */) {
                if (baseNodeNodeValue_ instanceof Integer) {
                    int baseNodeNodeValue__ = (int) baseNodeNodeValue_;
                    return doInt(baseNodeNodeValue__);
                }
            }
            if ((state & 0b1000) != 0 /* is-active_ doLong(long) */) {
                if (baseNodeNodeValue_ instanceof Long) {
                    long baseNodeNodeValue__ = (long) baseNodeNodeValue_;
                    return doLong(baseNodeNodeValue__);
                }
            }
            // No active specialization accepted the value. The state write that follows would
            // break compiled code built on the old constant, so control moves to the interpreter
            // and that code is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseNodeNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state;
            // The pointer bit lies outside this mask. For example, state 0b0110 (pointer and int)
            // still takes the int path here, although executeGeneric would use its generic path
            // for it.
            if ((state & 0b1000) == 0 /* only-active-Int */ && (state & 0b1100) != 0) {
                return executeI64_int3(state, frameValue);
            } else if ((state & 0b0100) == 0 /* only-active-Long */ && (state & 0b1100) != 0) {
                return executeI64_long4(state, frameValue);
            } else {
                return executeI64_generic5(state, frameValue);
            }
        }

        /**
         * doInt's result is returned as a long directly. Only the fallbacks, whose results come
         * back as Object, need expectLong.
         */
        private long executeI64_int3(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            int baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_));
            }
            assert (state & 0b100) != 0 /* is-active_ doInt(int) && is-not doLong(long) */;
            return doInt(baseNodeNodeValue_);
        }

        private long executeI64_long4(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            long baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_));
            }
            assert (state & 0b1000) != 0 /* is-active_ doLong(long) && is-not doInt(int) */;
            return doLong(baseNodeNodeValue_);
        }

        /**
         * Unlike executeGeneric's generic path, this path never tries doLLVMPointer. A pointer
         * base always reaches executeAndSpecialize, and its result must then pass expectLong.
         */
        private long executeI64_generic5(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            Object baseNodeNodeValue_ = this.baseNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_));
            }
            if ((state & 0b100) != 0 /* is-active_ doInt(int) */) {
                if (baseNodeNodeValue_ instanceof Integer) {
                    int baseNodeNodeValue__ = (int) baseNodeNodeValue_;
                    return doInt(baseNodeNodeValue__);
                }
            }
            if ((state & 0b1000) != 0 /* is-active_ doLong(long) */) {
                if (baseNodeNodeValue_ instanceof Long) {
                    long baseNodeNodeValue__ = (long) baseNodeNodeValue_;
                    return doLong(baseNodeNodeValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_));
        }

        /**
         * Respecializes on a boxed base. It first drops any ahead-of-time state, then tests
         * pointer, Integer and Long in that order, ORs in the matching bit and runs that method.
         * Example: from state 0, an Integer 8 sets state 0b0100 and returns doInt(8); a later Long
         * makes it 0b1100. A value that matches none of the three raises
         * UnsupportedSpecializationException, which names baseNode and the value.
         */
        private Object executeAndSpecialize(Object baseNodeNodeValue) {
            // The field is checked before the local copy is taken. After resetAOT_ writes zero,
            // the copy below starts from the cleared value instead of the all-ones prepared value.
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state = this.state;
            if (LLVMTypes.isPointer(baseNodeNodeValue)) {
                LLVMPointer baseNodeNodeValue_ = LLVMTypes.asPointer(baseNodeNodeValue);
                this.state = state = state | 0b10 /* add-active doLLVMPointer(LLVMPointer) */;
                return doLLVMPointer(baseNodeNodeValue_);
            } else if (baseNodeNodeValue instanceof Integer) {
                int baseNodeNodeValue_ = (int) baseNodeNodeValue;
                this.state = state = state | 0b100 /* add-active doInt(int) */;
                return doInt(baseNodeNodeValue_);
            } else if (baseNodeNodeValue instanceof Long) {
                long baseNodeNodeValue_ = (long) baseNodeNodeValue;
                this.state = state = state | 0b1000 /* add-active doLong(long) */;
                return doLong(baseNodeNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[]{this.baseNode}, baseNodeNodeValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1110) == 0 /* is-state-0 doLLVMPointer(LLVMPointer) || doInt(int) || doLong(long) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.state = state = state | 0b1111;
        }

        /**
         * Clears the whole state, specialization bits included, but only when the prepared bit is
         * set. A node that specialized normally keeps its bits.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state = 0;
        }

        /**
         * The only way to build this node from outside, since the constructor is private.
         */
        public static LLVMAMD64AddressComputationNode.LLVMAMD64AddressDisplacementComputationNode create(int displacement, LLVMExpressionNode base) {
            return new LLVMAMD64AddressDisplacementComputationNodeGen(displacement, base);
        }

    }
    /**
     * Node with base and offset children. Bit 1 is doI64(int, int), bit 2 doI64(long, int), bit 3
     * doI64(long, long), bit 4 doLLVMPointer with an int offset, bit 5 doLLVMPointer with a long
     * offset, and bit 0 the ahead-of-time flag. No specialization pairs an int base with a long
     * offset.
     */
    @GeneratedBy(LLVMAMD64AddressComputationNode.LLVMAMD64AddressOffsetComputationNode.class)
    public static final class LLVMAMD64AddressOffsetComputationNodeGen extends LLVMAMD64AddressComputationNode.LLVMAMD64AddressOffsetComputationNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode baseNode;
        @Node.Child private LLVMExpressionNode offsetNode;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64AddressOffsetComputationNodeGen(int displacement, int shift, LLVMExpressionNode base, LLVMExpressionNode offset) {
            // Displacement and shift go to the superclass; base and offset become the adopted
            // children.
            super(displacement, shift);
            this.baseNode = base;
            this.offsetNode = offset;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b111100) == 0 /* only-active-Int,Int */ && (state & 0b111110) != 0) {
                return executeGeneric_int_int0(state, frameValue);
            } else if ((state & 0b111010) == 0 /* only-active-Long,Int */ && (state & 0b111110) != 0) {
                return executeGeneric_long_int1(state, frameValue);
            } else if ((state & 0b110110) == 0 /* only-active-Long,Long */ && (state & 0b111110) != 0) {
                return executeGeneric_long_long2(state, frameValue);
            } else if ((state & 0b101110) == 0 /* only-active-LLVMPointer,Int */ && (state & 0b111110) != 0) {
                return executeGeneric_int3(state, frameValue);
            } else if ((state & 0b011110) == 0 /* only-active-LLVMPointer,Long */ && (state & 0b111110) != 0) {
                return executeGeneric_long4(state, frameValue);
            } else {
                return executeGeneric_generic5(state, frameValue);
            }
        }

        /**
         * Reads base and then offset as ints. Both children run once, in this order, even when the
         * specialization fails.
         */
        private Object executeGeneric_int_int0(int state, VirtualFrame frameValue) {
            int baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The base was not an int. The offset is still evaluated, boxed, so it runs once
                // after the base, and the new specialization sees both real values.
                Object offsetNodeNodeValue = this.offsetNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), offsetNodeNodeValue);
            }
            int offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The offset was not an int. The base int already read is passed on boxed,
                // together with the offset's real value, so the base child is not run a second
                // time.
                return executeAndSpecialize(baseNodeNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
            }
            assert (state & 0b10) != 0 /* is-active_ doI64(int, int) && is-not doI64(long, int) && is-not doI64(long, long) && is-not doLLVMPointer(LLVMPointer, int) && is-not doLLVMPointer(LLVMPointer, long) */;
            return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        /**
         * Same pattern as the int-int path, but with a long base; it serves bit 2.
         */
        private Object executeGeneric_long_int1(int state, VirtualFrame frameValue) {
            long baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetNodeNodeValue = this.offsetNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), offsetNodeNodeValue);
            }
            int offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(baseNodeNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
            }
            assert (state & 0b100) != 0 /* is-active_ doI64(long, int) && is-not doI64(int, int) && is-not doI64(long, long) && is-not doLLVMPointer(LLVMPointer, int) && is-not doLLVMPointer(LLVMPointer, long) */;
            return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        /**
         * Both children are read as longs, serving bit 3.
         */
        private Object executeGeneric_long_long2(int state, VirtualFrame frameValue) {
            long baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetNodeNodeValue = this.offsetNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), offsetNodeNodeValue);
            }
            long offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(baseNodeNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
            }
            assert (state & 0b1000) != 0 /* is-active_ doI64(long, long) && is-not doI64(int, int) && is-not doI64(long, int) && is-not doLLVMPointer(LLVMPointer, int) && is-not doLLVMPointer(LLVMPointer, long) */;
            return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        /**
         * The base is read boxed, since it is only tested for a pointer; only the offset is read
         * typed. The single active bit says nothing about this particular base value, so isPointer
         * is still checked after the assertion.
         */
        private Object executeGeneric_int3(int state, VirtualFrame frameValue) {
            Object baseNodeNodeValue_ = this.baseNode.executeGeneric(frameValue);
            int offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(baseNodeNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
            }
            assert (state & 0b10000) != 0 /* is-active_ doLLVMPointer(LLVMPointer, int) && is-not doI64(int, int) && is-not doI64(long, int) && is-not doLLVMPointer(LLVMPointer, long) */;
            if (LLVMTypes.isPointer(baseNodeNodeValue_)) {
                LLVMPointer baseNodeNodeValue__ = LLVMTypes.asPointer(baseNodeNodeValue_);
                return doLLVMPointer(baseNodeNodeValue__, offsetNodeNodeValue_);
            }
            // The base was not a pointer. Control leaves compiled code, and the respecialization
            // may add an int-int, long-int or long-long bit, or throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        private Object executeGeneric_long4(int state, VirtualFrame frameValue) {
            Object baseNodeNodeValue_ = this.baseNode.executeGeneric(frameValue);
            long offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(baseNodeNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
            }
            assert (state & 0b100000) != 0 /* is-active_ doLLVMPointer(LLVMPointer, long) && is-not doI64(int, int) && is-not doI64(long, int) && is-not doLLVMPointer(LLVMPointer, int) */;
            if (LLVMTypes.isPointer(baseNodeNodeValue_)) {
                LLVMPointer baseNodeNodeValue__ = LLVMTypes.asPointer(baseNodeNodeValue_);
                return doLLVMPointer(baseNodeNodeValue__, offsetNodeNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        /**
         * Tests the active specializations in the same order as executeAndSpecialize: an int
         * offset with an int or long base, then long with long, then a pointer base with an int or
         * long offset. A value pair that matches an active bit runs directly; otherwise the code
         * deoptimizes and respecializes.
         */
        private Object executeGeneric_generic5(int state, VirtualFrame frameValue) {
            Object baseNodeNodeValue_ = this.baseNode.executeGeneric(frameValue);
            Object offsetNodeNodeValue_ = this.offsetNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
            }
            // Both int-offset cases share one Integer test and unboxing of the offset.
            if ((state & 0b110) != 0 /* is-active_ doI64(int, int) || doI64(long, int) */) {
                if (offsetNodeNodeValue_ instanceof Integer) {
                    int offsetNodeNodeValue__ = (int) offsetNodeNodeValue_;
                    if ((state & 0b10) != 0 /* is-active_ doI64(int, int) */) {
                        if (baseNodeNodeValue_ instanceof Integer) {
                            int baseNodeNodeValue__ = (int) baseNodeNodeValue_;
                            return doI64(baseNodeNodeValue__, offsetNodeNodeValue__);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active_ doI64(long, int) */) {
                        if (baseNodeNodeValue_ instanceof Long) {
                            long baseNodeNodeValue__ = (long) baseNodeNodeValue_;
                            return doI64(baseNodeNodeValue__, offsetNodeNodeValue__);
                        }
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active_ doI64(long, long) */) {
                if (baseNodeNodeValue_ instanceof Long) {
                    long baseNodeNodeValue__ = (long) baseNodeNodeValue_;
                    if (offsetNodeNodeValue_ instanceof Long) {
                        long offsetNodeNodeValue__ = (long) offsetNodeNodeValue_;
                        return doI64(baseNodeNodeValue__, offsetNodeNodeValue__);
                    }
                }
            }
            // Both pointer cases share one isPointer test and conversion of the base before the
            // offset type is checked.
            if ((state & 0b110000) != 0 /* is-active_ doLLVMPointer(LLVMPointer, int) || doLLVMPointer(LLVMPointer, long) */) {
                if (LLVMTypes.isPointer(baseNodeNodeValue_)) {
                    LLVMPointer baseNodeNodeValue__ = LLVMTypes.asPointer(baseNodeNodeValue_);
                    if ((state & 0b10000) != 0 /* is-active_ doLLVMPointer(LLVMPointer, int) */) {
                        if (offsetNodeNodeValue_ instanceof Integer) {
                            int offsetNodeNodeValue__1 = (int) offsetNodeNodeValue_;
                            return doLLVMPointer(baseNodeNodeValue__, offsetNodeNodeValue__1);
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active_ doLLVMPointer(LLVMPointer, long) */) {
                        if (offsetNodeNodeValue_ instanceof Long) {
                            long offsetNodeNodeValue__1 = (long) offsetNodeNodeValue_;
                            return doLLVMPointer(baseNodeNodeValue__, offsetNodeNodeValue__1);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state;
            // Example: state 0b010010 (int-int plus pointer-int) takes the int-int path here,
            // because 0b010010 & 0b1100 == 0 and the low mask leaves 0b0010.
            if ((state & 0b1100) == 0 /* only-active-Int,Int */ && (state & 0b1110) != 0) {
                return executeI64_int_int6(state, frameValue);
            } else if ((state & 0b1010) == 0 /* only-active-Long,Int */ && (state & 0b1110) != 0) {
                return executeI64_long_int7(state, frameValue);
            } else if ((state & 0b0110) == 0 /* only-active-Long,Long */ && (state & 0b1110) != 0) {
                return executeI64_long_long8(state, frameValue);
            } else {
                return executeI64_generic9(state, frameValue);
            }
        }

        /**
         * doI64 results are returned as longs directly. Only the respecialization results, which
         * arrive as Object, pass through expectLong.
         */
        private long executeI64_int_int6(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            int baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetNodeNodeValue = this.offsetNode.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), offsetNodeNodeValue));
            }
            int offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_));
            }
            assert (state & 0b10) != 0 /* is-active_ doI64(int, int) && is-not doI64(long, int) && is-not doI64(long, long) */;
            return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        private long executeI64_long_int7(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            long baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetNodeNodeValue = this.offsetNode.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), offsetNodeNodeValue));
            }
            int offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_));
            }
            assert (state & 0b100) != 0 /* is-active_ doI64(long, int) && is-not doI64(int, int) && is-not doI64(long, long) */;
            return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        private long executeI64_long_long8(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            long baseNodeNodeValue_;
            try {
                baseNodeNodeValue_ = baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetNodeNodeValue = this.offsetNode.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), offsetNodeNodeValue));
            }
            long offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_));
            }
            assert (state & 0b1000) != 0 /* is-active_ doI64(long, long) && is-not doI64(int, int) && is-not doI64(long, int) */;
            return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        /**
         * Same checks as the generic path of executeGeneric, minus the two pointer cases.
         */
        private long executeI64_generic9(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            Object baseNodeNodeValue_ = this.baseNode.executeGeneric(frameValue);
            Object offsetNodeNodeValue_ = this.offsetNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_));
            }
            if ((state & 0b110) != 0 /* is-active_ doI64(int, int) || doI64(long, int) */) {
                if (offsetNodeNodeValue_ instanceof Integer) {
                    int offsetNodeNodeValue__ = (int) offsetNodeNodeValue_;
                    if ((state & 0b10) != 0 /* is-active_ doI64(int, int) */) {
                        if (baseNodeNodeValue_ instanceof Integer) {
                            int baseNodeNodeValue__ = (int) baseNodeNodeValue_;
                            return doI64(baseNodeNodeValue__, offsetNodeNodeValue__);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active_ doI64(long, int) */) {
                        if (baseNodeNodeValue_ instanceof Long) {
                            long baseNodeNodeValue__ = (long) baseNodeNodeValue_;
                            return doI64(baseNodeNodeValue__, offsetNodeNodeValue__);
                        }
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active_ doI64(long, long) */) {
                if (baseNodeNodeValue_ instanceof Long) {
                    long baseNodeNodeValue__ = (long) baseNodeNodeValue_;
                    if (offsetNodeNodeValue_ instanceof Long) {
                        long offsetNodeNodeValue__ = (long) offsetNodeNodeValue_;
                        return doI64(baseNodeNodeValue__, offsetNodeNodeValue__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_));
        }

        /**
         * For the int-offset cases it tests the offset type before the base, then tries long with
         * long, then a pointer base. Example: a Long base of 4096 with an Integer offset of 2 sets
         * bit 2 and calls doI64(4096L, 2). An Integer base with a Long offset has no int-int,
         * long-int or long-long case, so only the pointer test stands between it and
         * UnsupportedSpecializationException, which lists both children and both values.
         */
        private Object executeAndSpecialize(Object baseNodeNodeValue, Object offsetNodeNodeValue) {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            // Taken after any reset, so a node that was prepared ahead of time keeps only the one
            // bit set below.
            int state = this.state;
            if (offsetNodeNodeValue instanceof Integer) {
                int offsetNodeNodeValue_ = (int) offsetNodeNodeValue;
                if (baseNodeNodeValue instanceof Integer) {
                    int baseNodeNodeValue_ = (int) baseNodeNodeValue;
                    this.state = state = state | 0b10 /* add-active doI64(int, int) */;
                    return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
                } else if (baseNodeNodeValue instanceof Long) {
                    long baseNodeNodeValue_ = (long) baseNodeNodeValue;
                    this.state = state = state | 0b100 /* add-active doI64(long, int) */;
                    return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
                }
            }
            if (baseNodeNodeValue instanceof Long) {
                long baseNodeNodeValue_ = (long) baseNodeNodeValue;
                if (offsetNodeNodeValue instanceof Long) {
                    long offsetNodeNodeValue_ = (long) offsetNodeNodeValue;
                    this.state = state = state | 0b1000 /* add-active doI64(long, long) */;
                    return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
                }
            }
            if (LLVMTypes.isPointer(baseNodeNodeValue)) {
                LLVMPointer baseNodeNodeValue_ = LLVMTypes.asPointer(baseNodeNodeValue);
                if (offsetNodeNodeValue instanceof Integer) {
                    int offsetNodeNodeValue_ = (int) offsetNodeNodeValue;
                    this.state = state = state | 0b10000 /* add-active doLLVMPointer(LLVMPointer, int) */;
                    return doLLVMPointer(baseNodeNodeValue_, offsetNodeNodeValue_);
                } else if (offsetNodeNodeValue instanceof Long) {
                    long offsetNodeNodeValue_ = (long) offsetNodeNodeValue;
                    this.state = state = state | 0b100000 /* add-active doLLVMPointer(LLVMPointer, long) */;
                    return doLLVMPointer(baseNodeNodeValue_, offsetNodeNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.baseNode, this.offsetNode}, baseNodeNodeValue, offsetNodeNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b111110) == 0 /* is-state-0 doLLVMPointer(LLVMPointer, int || long) || doI64(int || long, int || long) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111110 & (state & 0b111110) - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.state = state = state | 0b111111;
        }

        /**
         * Returns state to zero only from the prepared state.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state = 0;
        }

        /**
         * The only outside entry point that builds this node.
         */
        public static LLVMAMD64AddressComputationNode.LLVMAMD64AddressOffsetComputationNode create(int displacement, int shift, LLVMExpressionNode base, LLVMExpressionNode offset) {
            return new LLVMAMD64AddressOffsetComputationNodeGen(displacement, shift, base, offset);
        }

    }
    /**
     * Node with only an offset child. Bit 1 is doInt, bit 2 doLong, bit 3 doLLVMNativePointer for
     * a native pointer offset, and bit 0 the ahead-of-time flag. This bit order differs from the
     * displacement node's, so its masks differ as well.
     */
    @GeneratedBy(LLVMAMD64AddressComputationNode.LLVMAMD64AddressNoBaseOffsetComputationNode.class)
    public static final class LLVMAMD64AddressNoBaseOffsetComputationNodeGen extends LLVMAMD64AddressComputationNode.LLVMAMD64AddressNoBaseOffsetComputationNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode offsetNode;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64AddressNoBaseOffsetComputationNodeGen(int displacement, int shift, LLVMExpressionNode offset) {
            // Displacement and shift go to the superclass; only the offset child is stored.
            super(displacement, shift);
            this.offsetNode = offset;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b1100) == 0 /* only-active-Int */ && (state & 0b1110) != 0) {
                return executeGeneric_int0(state, frameValue);
            } else if ((state & 0b1010) == 0 /* only-active-Long */ && (state & 0b1110) != 0) {
                return executeGeneric_long1(state, frameValue);
            } else {
                return executeGeneric_generic2(state, frameValue);
            }
        }

        private Object executeGeneric_int0(int state, VirtualFrame frameValue) {
            int offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(offsetNodeNodeValue_);
            }
            assert (state & 0b10) != 0 /* is-active_ doInt(int) && is-not doLLVMNativePointer(LLVMNativePointer) && is-not doLong(long) */;
            return doInt(offsetNodeNodeValue_);
        }

        private Object executeGeneric_long1(int state, VirtualFrame frameValue) {
            long offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(offsetNodeNodeValue_);
            }
            assert (state & 0b100) != 0 /* is-active_ doLong(long) && is-not doInt(int) && is-not doLLVMNativePointer(LLVMNativePointer) */;
            return doLong(offsetNodeNodeValue_);
        }

        /**
         * Tries int, then long, then native pointer. Each test is guarded by its bit, and a miss
         * deoptimizes and respecializes.
         */
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            Object offsetNodeNodeValue_ = this.offsetNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(offsetNodeNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active_ doInt(int) */) {
                if (offsetNodeNodeValue_ instanceof Integer) {
                    int offsetNodeNodeValue__ = (int) offsetNodeNodeValue_;
                    return doInt(offsetNodeNodeValue__);
                }
            }
            if ((state & 0b100) != 0 /* is-active_ doLong(long) */) {
                if (offsetNodeNodeValue_ instanceof Long) {
                    long offsetNodeNodeValue__ = (long) offsetNodeNodeValue_;
                    return doLong(offsetNodeNodeValue__);
                }
            }
            if ((state & 0b1000) != 0 /* is-active_ doLLVMNativePointer(LLVMNativePointer) */) {
                // isNativePointer and asNativePointer are used here, so the value reaching
                // doLLVMNativePointer is an LLVMNativePointer rather than a general LLVMPointer.
                if (LLVMTypes.isNativePointer(offsetNodeNodeValue_)) {
                    LLVMNativePointer offsetNodeNodeValue__ = LLVMTypes.asNativePointer(offsetNodeNodeValue_);
                    return doLLVMNativePointer(offsetNodeNodeValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(offsetNodeNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state;
            long offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(offsetNodeNodeValue_));
            }
            if ((state & 0b100) != 0 /* is-active_ doLong(long) */) {
                return doLong(offsetNodeNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(offsetNodeNodeValue_));
        }

        /**
         * Tests Integer, Long and native pointer in that order, ORs in the bit and runs the
         * method. Example: from state 0, an Integer 3 sets 0b0010 and returns doInt(3). Any other
         * value throws UnsupportedSpecializationException naming offsetNode.
         */
        private Object executeAndSpecialize(Object offsetNodeNodeValue) {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state = this.state;
            if (offsetNodeNodeValue instanceof Integer) {
                int offsetNodeNodeValue_ = (int) offsetNodeNodeValue;
                this.state = state = state | 0b10 /* add-active doInt(int) */;
                return doInt(offsetNodeNodeValue_);
            } else if (offsetNodeNodeValue instanceof Long) {
                long offsetNodeNodeValue_ = (long) offsetNodeNodeValue;
                this.state = state = state | 0b100 /* add-active doLong(long) */;
                return doLong(offsetNodeNodeValue_);
            } else if (LLVMTypes.isNativePointer(offsetNodeNodeValue)) {
                LLVMNativePointer offsetNodeNodeValue_ = LLVMTypes.asNativePointer(offsetNodeNodeValue);
                this.state = state = state | 0b1000 /* add-active doLLVMNativePointer(LLVMNativePointer) */;
                return doLLVMNativePointer(offsetNodeNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[]{this.offsetNode}, offsetNodeNodeValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1110) == 0 /* is-state-0 doLLVMNativePointer(LLVMNativePointer) || doInt(int) || doLong(long) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.state = state = state | 0b1111;
        }

        /**
         * Drops everything, but only from the prepared state.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state = 0;
        }

        /**
         * The only outside entry point that builds this node.
         */
        public static LLVMAMD64AddressComputationNode.LLVMAMD64AddressNoBaseOffsetComputationNode create(int displacement, int shift, LLVMExpressionNode offset) {
            return new LLVMAMD64AddressNoBaseOffsetComputationNodeGen(displacement, shift, offset);
        }

    }
    /**
     * Node with base and offset children where the base must be a pointer. Bit 1 is doLLVMPointer
     * with a native pointer offset, bit 2 doI64 with a long offset, and bit 0 the ahead-of-time
     * flag. It has no executeI64 override, and its constructor passes nothing to the superclass.
     */
    @GeneratedBy(LLVMAMD64AddressComputationNode.LLVMAMD64AddressSegmentComputationNode.class)
    public static final class LLVMAMD64AddressSegmentComputationNodeGen extends LLVMAMD64AddressComputationNode.LLVMAMD64AddressSegmentComputationNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode baseNode;
        @Node.Child private LLVMExpressionNode offsetNode;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64AddressSegmentComputationNodeGen(LLVMExpressionNode base, LLVMExpressionNode offset) {
            this.baseNode = base;
            this.offsetNode = offset;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            Object baseNodeNodeValue_ = this.baseNode.executeGeneric(frameValue);
            if ((state & 0b0010) == 0 /* only-active-Long */ && (state & 0b0110) != 0) {
                return executeGeneric_long0(state, frameValue, baseNodeNodeValue_);
            } else {
                return executeGeneric_generic1(state, frameValue, baseNodeNodeValue_);
            }
        }

        /**
         * Only the offset is read typed. The base, evaluated by the caller, is still checked with
         * isPointer on each run.
         */
        private Object executeGeneric_long0(int state, VirtualFrame frameValue, Object baseNodeNodeValue_) {
            long offsetNodeNodeValue_;
            try {
                offsetNodeNodeValue_ = offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed base already read is passed on, so the base child is not run again.
                return executeAndSpecialize(baseNodeNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
            }
            assert (state & 0b100) != 0 /* is-active_ doI64(LLVMPointer, long) && is-not doLLVMPointer(LLVMPointer, LLVMNativePointer) */;
            if (LLVMTypes.isPointer(baseNodeNodeValue_)) {
                LLVMPointer baseNodeNodeValue__1 = LLVMTypes.asPointer(baseNodeNodeValue_);
                return doI64(baseNodeNodeValue__1, offsetNodeNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        /**
         * Reads the offset boxed and tries the native pointer offset first, then a Long offset,
         * both behind a single pointer test of the base.
         */
        private Object executeGeneric_generic1(int state, VirtualFrame frameValue, Object baseNodeNodeValue_) {
            Object offsetNodeNodeValue_ = this.offsetNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
            }
            if ((state & 0b110) != 0 /* is-active_ doLLVMPointer(LLVMPointer, LLVMNativePointer) || doI64(LLVMPointer, long) */) {
                if (LLVMTypes.isPointer(baseNodeNodeValue_)) {
                    LLVMPointer baseNodeNodeValue__1 = LLVMTypes.asPointer(baseNodeNodeValue_);
                    if ((state & 0b10) != 0 /* is-active_ doLLVMPointer(LLVMPointer, LLVMNativePointer) */) {
                        if (LLVMTypes.isNativePointer(offsetNodeNodeValue_)) {
                            LLVMNativePointer offsetNodeNodeValue__ = LLVMTypes.asNativePointer(offsetNodeNodeValue_);
                            return doLLVMPointer(baseNodeNodeValue__1, offsetNodeNodeValue__);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active_ doI64(LLVMPointer, long) */) {
                        if (offsetNodeNodeValue_ instanceof Long) {
                            long offsetNodeNodeValue__1 = (long) offsetNodeNodeValue_;
                            return doI64(baseNodeNodeValue__1, offsetNodeNodeValue__1);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseNodeNodeValue_, offsetNodeNodeValue_);
        }

        /**
         * The LLVMPointer return type shows that both specializations yield an LLVMPointer. A
         * native pointer offset is tested before a Long offset, and a base that isPointer rejects
         * always raises UnsupportedSpecializationException, naming both children and values.
         */
        private LLVMPointer executeAndSpecialize(Object baseNodeNodeValue, Object offsetNodeNodeValue) {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state = this.state;
            if (LLVMTypes.isPointer(baseNodeNodeValue)) {
                LLVMPointer baseNodeNodeValue_ = LLVMTypes.asPointer(baseNodeNodeValue);
                if (LLVMTypes.isNativePointer(offsetNodeNodeValue)) {
                    LLVMNativePointer offsetNodeNodeValue_ = LLVMTypes.asNativePointer(offsetNodeNodeValue);
                    this.state = state = state | 0b10 /* add-active doLLVMPointer(LLVMPointer, LLVMNativePointer) */;
                    return doLLVMPointer(baseNodeNodeValue_, offsetNodeNodeValue_);
                } else if (offsetNodeNodeValue instanceof Long) {
                    long offsetNodeNodeValue_ = (long) offsetNodeNodeValue;
                    this.state = state = state | 0b100 /* add-active doI64(LLVMPointer, long) */;
                    return doI64(baseNodeNodeValue_, offsetNodeNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.baseNode, this.offsetNode}, baseNodeNodeValue, offsetNodeNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b110) == 0 /* is-state-0 doLLVMPointer(LLVMPointer, LLVMNativePointer) || doI64(LLVMPointer, long) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.state = state = state | 0b111;
        }

        /**
         * Returns to the unspecialized state only if the node was prepared.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state = 0;
        }

        /**
         * The only outside entry point that builds this node; it needs no displacement or shift.
         */
        public static LLVMAMD64AddressComputationNode.LLVMAMD64AddressSegmentComputationNode create(LLVMExpressionNode base, LLVMExpressionNode offset) {
            return new LLVMAMD64AddressSegmentComputationNodeGen(base, offset);
        }

    }
}
