/*
 * Builds the executable tree nodes for four kinds of AMD64 address computation: a base plus
 * displacement, a base plus scaled offset, an offset with no base, and a segment base plus offset.
 * Each node keeps a bit set in specializationState recording which operand type combinations it
 * has seen. executeGeneric and, where present, executeI64 read that bit set to choose a typed fast
 * path that evaluates child nodes with executeI32 or executeI64. When a child returns an
 * unexpected type or no active bit matches, control falls into executeAndSpecialize, which adds a
 * bit for the observed types and calls the matching do method inherited from the superclass.
 * getCost reports the node as uninitialized, monomorphic or polymorphic from that same bit set.
 */
package com.oracle.truffle.llvm.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Holds one final node class per address computation variant; callers obtain instances only
 * through each class's static create method, because every constructor is private.
 */
@GeneratedBy(LLVMAMD64AddressComputationNode.class)
public final class LLVMAMD64AddressComputationNodeFactory {

    /**
     * Computes a base-plus-displacement address, where the base may be a pointer, an int or a
     * long; bit 0b1 marks Pointer, 0b10 marks Int and 0b100 marks Long in specializationState.
     */
    @GeneratedBy(LLVMAMD64AddressComputationNode.LLVMAMD64AddressDisplacementComputationNode.class)
    public static final class LLVMAMD64AddressDisplacementComputationNodeGen extends LLVMAMD64AddressComputationNode.LLVMAMD64AddressDisplacementComputationNode {

        /**
         * Evaluated exactly once per execution, either typed on a fast path or generically, and
         * its value is then passed to one do method.
         */
        @Child private LLVMExpressionNode baseNode;

        @CompilationFinal private int specializationState;

        /**
         * The displacement goes to the superclass; only the base child node is kept here.
         */
        private LLVMAMD64AddressDisplacementComputationNodeGen(int displacement, LLVMExpressionNode base) {
            super(displacement);
            this.baseNode = base;
        }

        /**
         * Chooses a path from the state bits: if Int is the only active bit, the int fast path
         * runs; if Long is the only active bit, the long fast path runs; every other case,
         * including state 0 on the first call and any mix such as 0b110, takes the generic path.
         * For example, state 0b10 gives 0b10 & 0b101 = 0 and is nonzero, so executeGeneric_Int
         * runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            if (((state & 0b101)) == 0 /* is-not Pointer || Long */ && state != 0) {
                return executeGeneric_Int(frameValue, state);
            }
            if (((state & 0b11)) == 0 /* is-not Pointer || Int */ && state != 0) {
                return executeGeneric_Long(frameValue, state);
            }
            return executeGeneric_Generic0(frameValue, state);
        }

        /**
         * Asks the base for an int directly, avoiding boxing, and reaches the superclass's doInt
         * when the child delivers one.
         */
        private Object executeGeneric_Int(VirtualFrame frameValue, int state) {
            int baseInt_;
            try {
                baseInt_ = this.baseNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced some other type; its boxed result is handed to
                // executeAndSpecialize, which adds the matching bit and computes the value.
                return executeAndSpecialize(ex.getResult());
            }

            // Holds because the dispatch in executeGeneric only routes here when the Int bit is
            // the single active bit.
            assert (state & 0b10) != 0;
            {
                return doInt(baseInt_);
            }
        }

        /**
         * Mirror of the int path for a long base; reached only when Long is the single active bit.
         */
        private Object executeGeneric_Long(VirtualFrame frameValue, int state) {
            long baseLong_;
            try {
                baseLong_ = this.baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }

            assert (state & 0b100) != 0;
            {
                return doLong(baseLong_);
            }
        }

        /**
         * Handles the mixed and uninitialized states by evaluating the base once as an Object and
         * testing each active specialization in turn.
         */
        private Object executeGeneric_Generic0(VirtualFrame frameValue, int state) {
            Object baseValue_ = this.baseNode.executeGeneric(frameValue);
            // Pointer is tested before Int and Long, so a value accepted by LLVMTypes.isPointer is
            // routed to doLLVMPointer whenever that bit is active.
            if ((state & 0b1) != 0 /* is-active Pointer(LLVMPointer) */ && LLVMTypes.isPointer(baseValue_)) {
                LLVMPointer basePointer_ = LLVMTypes.asPointer(baseValue_);

                return doLLVMPointer(basePointer_);
            }

            if ((state & 0b10) != 0 /* is-active Int(int) */ && (baseValue_ instanceof Integer)) {
                int baseInt_ = (int) ((Integer) baseValue_);

                return doInt(baseInt_);
            }

            if ((state & 0b100) != 0 /* is-active Long(long) */ && (baseValue_ instanceof Long)) {
                long baseLong_ = (long) ((Long) baseValue_);

                return doLong(baseLong_);
            }

            // No active specialization accepted the value, so compiled code built for the current
            // state is invalidated before the state is widened; the already evaluated base is
            // reused rather than executing the child again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseValue_);
        }

        /**
         * Long-typed entry point that considers only the Int and Long specializations; the Pointer
         * bit is ignored for dispatch. With state 0b011 the Long bit is clear and the Int bit set,
         * so the int path is taken even though Pointer is also active.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = specializationState;
            // The second operand of the && requires Int or Long to be active, so an uninitialized
            // node or a pointer-only node goes to the generic path.
            if (((state & 0b100)) == 0 /* is-not Long */ && (((state & 0b110)) != 0 /* is-active Int(int) || Long(long) */)) {
                return executeI64_Int(frameValue, state);
            }
            if (((state & 0b10)) == 0 /* is-not Int */ && (((state & 0b110)) != 0 /* is-active Int(int) || Long(long) */)) {
                return executeI64_Long(frameValue, state);
            }
            return executeI64_Generic0(frameValue, state);
        }

        private long executeI64_Int(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            int baseInt_;
            try {
                baseInt_ = this.baseNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The respecialized result is boxed; expectLong unwraps it as a long, and a
                // non-long result surfaces as the UnexpectedResultException this method declares.
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }

            assert (state & 0b10) != 0;
            {
                return doInt(baseInt_);
            }
        }

        private long executeI64_Long(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            long baseLong_;
            try {
                baseLong_ = this.baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }

            assert (state & 0b100) != 0;
            {
                return doLong(baseLong_);
            }
        }

        /**
         * Unlike the Object-returning generic path, pointer bases are not tried here; any value
         * other than an active Integer or Long falls into executeAndSpecialize, and its result
         * must pass expectLong.
         */
        private long executeI64_Generic0(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            Object baseValue_ = this.baseNode.executeGeneric(frameValue);
            if ((state & 0b10) != 0 /* is-active Int(int) */ && (baseValue_ instanceof Integer)) {
                int baseInt_ = (int) ((Integer) baseValue_);

                return doInt(baseInt_);
            }

            if ((state & 0b100) != 0 /* is-active Long(long) */ && (baseValue_ instanceof Long)) {
                long baseLong_ = (long) ((Long) baseValue_);

                return doLong(baseLong_);
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(baseValue_));
        }

        /**
         * Runs on the first execution and whenever an unseen type appears; it reads the current
         * state, ORs in one bit and immediately computes the result with the matching do method,
         * so the triggering call never has to be repeated.
         */
        private Object executeAndSpecialize(Object baseValue) {
            int state = specializationState;
            // Order matters: a value that is a pointer per LLVMTypes takes the Pointer
            // specialization before the Integer and Long instanceof checks are reached.
            if (LLVMTypes.isPointer(baseValue)) {
                LLVMPointer baseValue1 = LLVMTypes.asPointer(baseValue);
                {
                    this.specializationState = state = state | 0b1 /* add-active Pointer(LLVMPointer) */;
                    return this.doLLVMPointer(baseValue1);
                }
            }

            if ((baseValue instanceof Integer)) {
                int baseValue2 = (int) ((Integer) baseValue);
                {
                    this.specializationState = state = state | 0b10 /* add-active Int(int) */;
                    return this.doInt(baseValue2);
                }
            }

            if ((baseValue instanceof Long)) {
                long baseValue3 = (long) ((Long) baseValue);
                {
                    this.specializationState = state = state | 0b100 /* add-active Long(long) */;
                    return this.doLong(baseValue3);
                }
            }

            // No specialization fits, for example a null or floating point base; the state is left
            // unchanged and the child node and value are reported in the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.baseNode}, baseValue);
        }

        /**
         * Derives the cost purely from the bit count of specializationState; the offset, no-base
         * and segment nodes report cost the same way.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves zero only when exactly one bit is set: 0b100
                // & 0b011 = 0 gives MONOMORPHIC, while 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Only way to build this node; takes the displacement and the base child node.
         */
        public static LLVMAMD64AddressComputationNode.LLVMAMD64AddressDisplacementComputationNode create(int displacement, LLVMExpressionNode base) {
            return new LLVMAMD64AddressDisplacementComputationNodeGen(displacement, base);
        }

    }
    /**
     * Computes a base plus shifted offset plus displacement address from two children; the bits
     * mean I32I32 = 0b1, I64I32 = 0b10, I64I64 = 0b100, PtrI32 = 0b1000 and PtrI64 = 0b10000, each
     * naming the base type then the offset type.
     */
    @GeneratedBy(LLVMAMD64AddressComputationNode.LLVMAMD64AddressOffsetComputationNode.class)
    public static final class LLVMAMD64AddressOffsetComputationNodeGen extends LLVMAMD64AddressComputationNode.LLVMAMD64AddressOffsetComputationNode {

        @Child private LLVMExpressionNode baseNode;
        @Child private LLVMExpressionNode offsetNode;

        /**
         * Five-bit set following the same add-only rule as the displacement node; evaluation order
         * of the children is always base first, then offset.
         */
        @CompilationFinal private int specializationState;

        private LLVMAMD64AddressOffsetComputationNodeGen(int displacement, int shiftByAmount, LLVMExpressionNode base, LLVMExpressionNode offset) {
            super(displacement, shiftByAmount);
            this.baseNode = base;
            this.offsetNode = offset;
        }

        /**
         * Each test masks every bit except one and requires a nonzero state, so a fast path runs
         * only when its combination is the single active one; for example state 0b1000 passes the
         * fourth test (0b1000 & 0b10111 = 0) and runs executeGeneric_GenericInt. Any mix falls to
         * the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            if (((state & 0b11110)) == 0 /* is-not I64I32 || I64I64 || PtrI32 || PtrI64 */ && state != 0) {
                return executeGeneric_IntInt(frameValue, state);
            }
            if (((state & 0b11101)) == 0 /* is-not I32I32 || I64I64 || PtrI32 || PtrI64 */ && state != 0) {
                return executeGeneric_LongInt(frameValue, state);
            }
            if (((state & 0b11011)) == 0 /* is-not I32I32 || I64I32 || PtrI32 || PtrI64 */ && state != 0) {
                return executeGeneric_LongLong(frameValue, state);
            }
            if (((state & 0b10111)) == 0 /* is-not I32I32 || I64I32 || I64I64 || PtrI64 */ && state != 0) {
                return executeGeneric_GenericInt(frameValue, state);
            }
            if (((state & 0b01111)) == 0 /* is-not I32I32 || I64I32 || I64I64 || PtrI32 */ && state != 0) {
                return executeGeneric_GenericLong(frameValue, state);
            }
            return executeGeneric_GenericGeneric0(frameValue, state);
        }

        /**
         * Fast path for int base with int offset; both children are asked for ints so neither
         * value is boxed.
         */
        private Object executeGeneric_IntInt(VirtualFrame frameValue, int state) {
            int baseInt_;
            try {
                baseInt_ = this.baseNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The base already ran, so the offset must still be evaluated here to keep every
                // child executed exactly once and in base-then-offset order before respecializing.
                Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), offsetValue_);
            }

            int offsetInt_;
            try {
                offsetInt_ = this.offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the offset was of an unexpected type; the int base is boxed and passed
                // along with the offset's actual result.
                return executeAndSpecialize(baseInt_, ex.getResult());
            }

            assert (state & 0b1) != 0;
            {
                return doI64(baseInt_, offsetInt_);
            }
        }

        /**
         * Same shape as the int-int path, for a long base and int offset under the I64I32 bit
         * alone.
         */
        private Object executeGeneric_LongInt(VirtualFrame frameValue, int state) {
            long baseLong_;
            try {
                baseLong_ = this.baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), offsetValue_);
            }

            int offsetInt_;
            try {
                offsetInt_ = this.offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(baseLong_, ex.getResult());
            }

            assert (state & 0b10) != 0;
            {
                return doI64(baseLong_, offsetInt_);
            }
        }

        /**
         * Same shape again for a long base and long offset under the I64I64 bit alone.
         */
        private Object executeGeneric_LongLong(VirtualFrame frameValue, int state) {
            long baseLong_;
            try {
                baseLong_ = this.baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), offsetValue_);
            }

            long offsetLong_;
            try {
                offsetLong_ = this.offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(baseLong_, ex.getResult());
            }

            assert (state & 0b100) != 0;
            {
                return doI64(baseLong_, offsetLong_);
            }
        }

        /**
         * Pointer base with int offset: the base cannot be asked for a specific primitive type, so
         * it is evaluated generically while the offset is still requested as an int.
         */
        private Object executeGeneric_GenericInt(VirtualFrame frameValue, int state) {
            Object baseValue_ = this.baseNode.executeGeneric(frameValue);
            int offsetInt_;
            try {
                offsetInt_ = this.offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(baseValue_, ex.getResult());
            }

            assert (state & 0b1000) != 0;
            if (LLVMTypes.isPointer(baseValue_)) {
                LLVMPointer basePointer_ = LLVMTypes.asPointer(baseValue_);

                return doLLVMPointer(basePointer_, offsetInt_);
            }

            // Base turned out not to be a pointer even though PtrI32 is the only active bit; the
            // compiled code is invalidated and the int offset is boxed for respecialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseValue_, offsetInt_);
        }

        /**
         * Counterpart of the generic-int path for a pointer base with long offset, under the
         * PtrI64 bit alone.
         */
        private Object executeGeneric_GenericLong(VirtualFrame frameValue, int state) {
            Object baseValue_ = this.baseNode.executeGeneric(frameValue);
            long offsetLong_;
            try {
                offsetLong_ = this.offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(baseValue_, ex.getResult());
            }

            assert (state & 0b10000) != 0;
            if (LLVMTypes.isPointer(baseValue_)) {
                LLVMPointer basePointer_ = LLVMTypes.asPointer(baseValue_);

                return doLLVMPointer(basePointer_, offsetLong_);
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseValue_, offsetLong_);
        }

        /**
         * Used for the uninitialized state and for any mixture of bits; both children are
         * evaluated as Objects, then each active combination is tried against the actual runtime
         * types.
         */
        private Object executeGeneric_GenericGeneric0(VirtualFrame frameValue, int state) {
            Object baseValue_ = this.baseNode.executeGeneric(frameValue);
            Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
            // The two combinations with an int offset share one Integer check on the offset before
            // testing whether the base is an Integer or a Long.
            if ((state & 0b11) != 0 /* is-active I32I32(int, int) || I64I32(long, int) */ && (offsetValue_ instanceof Integer)) {
                int offsetInt_ = (int) ((Integer) offsetValue_);

                if ((state & 0b1) != 0 /* is-active I32I32(int, int) */ && (baseValue_ instanceof Integer)) {
                    int baseInt_ = (int) ((Integer) baseValue_);

                    return doI64(baseInt_, offsetInt_);
                }

                if ((state & 0b10) != 0 /* is-active I64I32(long, int) */ && (baseValue_ instanceof Long)) {
                    long baseLong_ = (long) ((Long) baseValue_);

                    return doI64(baseLong_, offsetInt_);
                }

            }

            // The base Long check comes before the offset check, so a long base with an int offset
            // skips this block and proceeds to the pointer tests.
            if ((state & 0b100) != 0 /* is-active I64I64(long, long) */ && (baseValue_ instanceof Long)) {
                long baseLong_ = (long) ((Long) baseValue_);
                if ((offsetValue_ instanceof Long)) {
                    long offsetLong_ = (long) ((Long) offsetValue_);

                    return doI64(baseLong_, offsetLong_);
                }

            }

            // Pointer combinations are only considered when at least one pointer bit is active,
            // which saves the isPointer call on purely numeric nodes.
            if (((state & 0b11000)) != 0 /* is-active PtrI32(LLVMPointer, int) || PtrI64(LLVMPointer, long) */
                            && LLVMTypes.isPointer(baseValue_)) {
                LLVMPointer basePointer_ = LLVMTypes.asPointer(baseValue_);
                if ((state & 0b1000) != 0 /* is-active PtrI32(LLVMPointer, int) */ && (offsetValue_ instanceof Integer)) {
                    int offsetInt_ = (int) ((Integer) offsetValue_);

                    return doLLVMPointer(basePointer_, offsetInt_);
                }

                if ((state & 0b10000) != 0 /* is-active PtrI64(LLVMPointer, long) */ && (offsetValue_ instanceof Long)) {
                    long offsetLong_ = (long) ((Long) offsetValue_);

                    return doLLVMPointer(basePointer_, offsetLong_);
                }

            }

            // The already computed base and offset values are reused by executeAndSpecialize, so
            // no child executes twice in one call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseValue_, offsetValue_);
        }

        /**
         * Long-typed entry point that dispatches only over the three integer combinations (mask
         * 0b111); pointer bits play no part in choosing a path.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = specializationState;
            // Requires I32I32 active with both long-base bits clear; for state 0b1001 this path is
            // chosen, since 0b1001 & 0b110 = 0 and 0b1001 & 0b111 = 1.
            if (((state & 0b110)) == 0 /* is-not I64I32 || I64I64 */ && (((state & 0b111)) != 0 /* is-active I32I32 || I64I32 || I64I64 */)) {
                return executeI64_IntInt(frameValue, state);
            }
            if (((state & 0b101)) == 0 /* is-not I32I32 || I64I64 */ && (((state & 0b111)) != 0 /* is-active I32I32 || I64I32 || I64I64 */)) {
                return executeI64_LongInt(frameValue, state);
            }
            if (((state & 0b11)) == 0 /* is-not I32I32 || I64I32 */ && (((state & 0b111)) != 0 /* is-active I32I32 || I64I32 || I64I64 */)) {
                return executeI64_LongLong(frameValue, state);
            }
            return executeI64_GenericGeneric0(frameValue, state);
        }

        private long executeI64_IntInt(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            int baseInt_;
            try {
                baseInt_ = this.baseNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
                // The result of respecializing is boxed; expectLong turns a non-long result into
                // an UnexpectedResultException for the caller.
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), offsetValue_));
            }

            int offsetInt_;
            try {
                offsetInt_ = this.offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseInt_, ex.getResult()));
            }

            assert (state & 0b1) != 0;
            {
                return doI64(baseInt_, offsetInt_);
            }
        }

        /**
         * Long base with int offset, chosen when I64I32 is the only active integer combination.
         */
        private long executeI64_LongInt(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            long baseLong_;
            try {
                baseLong_ = this.baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), offsetValue_));
            }

            int offsetInt_;
            try {
                offsetInt_ = this.offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseLong_, ex.getResult()));
            }

            assert (state & 0b10) != 0;
            {
                return doI64(baseLong_, offsetInt_);
            }
        }

        /**
         * Long base and long offset, chosen when I64I64 is the only active integer combination.
         */
        private long executeI64_LongLong(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            long baseLong_;
            try {
                baseLong_ = this.baseNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), offsetValue_));
            }

            long offsetLong_;
            try {
                offsetLong_ = this.offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(baseLong_, ex.getResult()));
            }

            assert (state & 0b100) != 0;
            {
                return doI64(baseLong_, offsetLong_);
            }
        }

        /**
         * Same matching order as the Object generic path but without the pointer combinations; a
         * pointer base always reaches executeAndSpecialize from here.
         */
        private long executeI64_GenericGeneric0(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            Object baseValue_ = this.baseNode.executeGeneric(frameValue);
            Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
            if ((state & 0b11) != 0 /* is-active I32I32(int, int) || I64I32(long, int) */ && (offsetValue_ instanceof Integer)) {
                int offsetInt_ = (int) ((Integer) offsetValue_);

                if ((state & 0b1) != 0 /* is-active I32I32(int, int) */ && (baseValue_ instanceof Integer)) {
                    int baseInt_ = (int) ((Integer) baseValue_);

                    return doI64(baseInt_, offsetInt_);
                }

                if ((state & 0b10) != 0 /* is-active I64I32(long, int) */ && (baseValue_ instanceof Long)) {
                    long baseLong_ = (long) ((Long) baseValue_);

                    return doI64(baseLong_, offsetInt_);
                }

            }

            if ((state & 0b100) != 0 /* is-active I64I64(long, long) */ && (baseValue_ instanceof Long)) {
                long baseLong_ = (long) ((Long) baseValue_);
                if ((offsetValue_ instanceof Long)) {
                    long offsetLong_ = (long) ((Long) offsetValue_);

                    return doI64(baseLong_, offsetLong_);
                }

            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Before widening the state, the compiled code is invalidated, and expectLong then
            // checks that whatever the chosen specialization returned is a long.
            return LLVMTypesGen.expectLong(executeAndSpecialize(baseValue_, offsetValue_));
        }

        /**
         * Tries combinations in a fixed order: I32I32, then I64I64, then I64I32, then the two
         * pointer ones. For example, a Long base with an Integer offset fails the first two checks
         * and activates I64I32 (0b10). An Integer base with a Long offset matches none and throws.
         */
        private Object executeAndSpecialize(Object baseValue, Object offsetValue) {
            int state = specializationState;
            if ((offsetValue instanceof Integer)) {
                int offsetValue5 = (int) ((Integer) offsetValue);
                if ((baseValue instanceof Integer)) {
                    int baseValue6 = (int) ((Integer) baseValue);
                    {
                        this.specializationState = state = state | 0b1 /* add-active I32I32(int, int) */;
                        return this.doI64(baseValue6, offsetValue5);
                    }
                }
            }

            // This check is placed before the long-int case, but the two cannot both match because
            // the offset is tested for Long here and for Integer there.
            if ((baseValue instanceof Long)) {
                long baseValue4 = (long) ((Long) baseValue);
                if ((offsetValue instanceof Long)) {
                    long offsetValue4 = (long) ((Long) offsetValue);
                    {
                        this.specializationState = state = state | 0b100 /* add-active I64I64(long, long) */;
                        return this.doI64(baseValue4, offsetValue4);
                    }
                }
            }

            if ((offsetValue instanceof Integer)) {
                int offsetValue3 = (int) ((Integer) offsetValue);
                if ((baseValue instanceof Long)) {
                    long baseValue3 = (long) ((Long) baseValue);
                    {
                        this.specializationState = state = state | 0b10 /* add-active I64I32(long, int) */;
                        return this.doI64(baseValue3, offsetValue3);
                    }
                }
            }

            // Reached only for values that none of the numeric checks claimed; a pointer base with
            // an int offset selects PtrI32 before PtrI64 is considered.
            if (LLVMTypes.isPointer(baseValue)) {
                LLVMPointer baseValue2 = LLVMTypes.asPointer(baseValue);
                if ((offsetValue instanceof Integer)) {
                    int offsetValue2 = (int) ((Integer) offsetValue);
                    {
                        this.specializationState = state = state | 0b1000 /* add-active PtrI32(LLVMPointer, int) */;
                        return this.doLLVMPointer(baseValue2, offsetValue2);
                    }
                }

                if ((offsetValue instanceof Long)) {
                    long offsetValue1 = (long) ((Long) offsetValue);
                    {
                        this.specializationState = state = state | 0b10000 /* add-active PtrI64(LLVMPointer, long) */;
                        return this.doLLVMPointer(baseValue2, offsetValue1);
                    }
                }

            }

            // Both children and both values are reported; the state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.baseNode, this.offsetNode}, baseValue, offsetValue);
        }

        /**
         * Same single-bit test as the other nodes, so activating both PtrI32 and PtrI64 (0b11000)
         * reports POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Only way to build this node; takes the displacement, the shift amount and both children.
         */
        public static LLVMAMD64AddressComputationNode.LLVMAMD64AddressOffsetComputationNode create(int displacement, int shiftByAmount, LLVMExpressionNode base, LLVMExpressionNode offset) {
            return new LLVMAMD64AddressOffsetComputationNodeGen(displacement, shiftByAmount, base, offset);
        }

    }
    /**
     * Computes an address from an offset alone, with displacement and shift amount kept by the
     * superclass; the bits mean Int = 0b1, Long = 0b10 and NativePointer = 0b100.
     */
    @GeneratedBy(LLVMAMD64AddressComputationNode.LLVMAMD64AddressNoBaseOffsetComputationNode.class)
    public static final class LLVMAMD64AddressNoBaseOffsetComputationNodeGen extends LLVMAMD64AddressComputationNode.LLVMAMD64AddressNoBaseOffsetComputationNode {

        @Child private LLVMExpressionNode offsetNode;

        /**
         * Add-only bit set over the offset's observed types; there is no base child in this node.
         */
        @CompilationFinal private int specializationState;

        private LLVMAMD64AddressNoBaseOffsetComputationNodeGen(int displacement, int shiftByAmount, LLVMExpressionNode offset) {
            super(displacement, shiftByAmount);
            this.offsetNode = offset;
        }

        /**
         * Int or Long as the single active bit selects a typed fast path; state 0, NativePointer,
         * or any mix goes to the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            if (((state & 0b110)) == 0 /* is-not Long || NativePointer */ && state != 0) {
                return executeGeneric_Int(frameValue, state);
            }
            if (((state & 0b101)) == 0 /* is-not Int || NativePointer */ && state != 0) {
                return executeGeneric_Long(frameValue, state);
            }
            return executeGeneric_Generic0(frameValue, state);
        }

        /**
         * Int fast path, reached when Int is the single active bit.
         */
        private Object executeGeneric_Int(VirtualFrame frameValue, int state) {
            int offsetInt_;
            try {
                offsetInt_ = this.offsetNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }

            assert (state & 0b1) != 0;
            {
                return doInt(offsetInt_);
            }
        }

        /**
         * Long fast path, reached when Long is the single active bit.
         */
        private Object executeGeneric_Long(VirtualFrame frameValue, int state) {
            long offsetLong_;
            try {
                offsetLong_ = this.offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }

            assert (state & 0b10) != 0;
            {
                return doLong(offsetLong_);
            }
        }

        /**
         * Evaluates the offset once as an Object and tries Int, Long, then NativePointer among the
         * active bits.
         */
        private Object executeGeneric_Generic0(VirtualFrame frameValue, int state) {
            Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active Int(int) */ && (offsetValue_ instanceof Integer)) {
                int offsetInt_ = (int) ((Integer) offsetValue_);

                return doInt(offsetInt_);
            }

            if ((state & 0b10) != 0 /* is-active Long(long) */ && (offsetValue_ instanceof Long)) {
                long offsetLong_ = (long) ((Long) offsetValue_);

                return doLong(offsetLong_);
            }

            // Uses isNativePointer rather than isPointer, so only native pointers are accepted as
            // an offset here.
            if ((state & 0b100) != 0 /* is-active NativePointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(offsetValue_)) {
                LLVMNativePointer offsetNative_ = LLVMTypes.asNativePointer(offsetValue_);

                return doLLVMNativePointer(offsetNative_);
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(offsetValue_);
        }

        /**
         * Always asks the offset child for a long first; even in the uninitialized state this call
         * is made before any bit is checked.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = specializationState;
            long offsetLong_;
            try {
                offsetLong_ = this.offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }

            // A long arrived but the Long bit is not yet set, for example on the first call
            // through this entry point; the long is boxed and executeAndSpecialize activates Long
            // (0b10).
            if ((state & 0b10) != 0 /* is-active Long(long) */) {
                return doLong(offsetLong_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(offsetLong_));
            }
        }

        /**
         * Order is Int, then Long, then NativePointer; the first match sets its bit and computes
         * the result at once.
         */
        private Object executeAndSpecialize(Object offsetValue) {
            int state = specializationState;
            if ((offsetValue instanceof Integer)) {
                int offsetValue3 = (int) ((Integer) offsetValue);
                {
                    this.specializationState = state = state | 0b1 /* add-active Int(int) */;
                    return this.doInt(offsetValue3);
                }
            }

            if ((offsetValue instanceof Long)) {
                long offsetValue2 = (long) ((Long) offsetValue);
                {
                    this.specializationState = state = state | 0b10 /* add-active Long(long) */;
                    return this.doLong(offsetValue2);
                }
            }

            // The native pointer test comes last, after the Integer and Long instanceof checks.
            if (LLVMTypes.isNativePointer(offsetValue)) {
                LLVMNativePointer offsetValue1 = LLVMTypes.asNativePointer(offsetValue);
                {
                    this.specializationState = state = state | 0b100 /* add-active NativePointer(LLVMNativePointer) */;
                    return this.doLLVMNativePointer(offsetValue1);
                }
            }

            // No type matched, so the offset child and value are reported and the state stays as
            // it was.
            throw new UnsupportedSpecializationException(this, new Node[] {this.offsetNode}, offsetValue);
        }

        /**
         * Single-bit test as in the other nodes; for example, Int plus Long (0b11) is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Only way to build this node; takes displacement, shift amount and the offset child.
         */
        public static LLVMAMD64AddressComputationNode.LLVMAMD64AddressNoBaseOffsetComputationNode create(int displacement, int shiftByAmount, LLVMExpressionNode offset) {
            return new LLVMAMD64AddressNoBaseOffsetComputationNodeGen(displacement, shiftByAmount, offset);
        }

    }
    /**
     * Combines a base pointer with a segment offset that is either a native pointer or a long; bit
     * 0b1 is PtrPtr and bit 0b10 is PtrLong, and both specializations require a pointer base.
     */
    @GeneratedBy(LLVMAMD64AddressComputationNode.LLVMAMD64AddressSegmentComputationNode.class)
    public static final class LLVMAMD64AddressSegmentComputationNodeGen extends LLVMAMD64AddressComputationNode.LLVMAMD64AddressSegmentComputationNode {

        @Child private LLVMExpressionNode baseNode;
        @Child private LLVMExpressionNode offsetNode;

        /**
         * Two add-only bits: 0b1 when a native-pointer offset has been seen and 0b10 when a long
         * offset has been seen.
         */
        @CompilationFinal private int specializationState;

        /**
         * Takes no displacement or shift amount; only the two children are stored.
         */
        private LLVMAMD64AddressSegmentComputationNodeGen(LLVMExpressionNode base, LLVMExpressionNode offset) {
            this.baseNode = base;
            this.offsetNode = offset;
        }

        /**
         * The base is evaluated generically before dispatch because every specialization needs it
         * as an LLVMPointer, and only the offset's type varies; PtrLong as the single active bit
         * selects the long-offset fast path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            Object baseValue_ = this.baseNode.executeGeneric(frameValue);
            if (((state & 0b1)) == 0 /* is-not PtrPtr(LLVMPointer, LLVMNativePointer) */ && state != 0) {
                return executeGeneric_Long(frameValue, state, baseValue_);
            }
            return executeGeneric_Generic0(frameValue, state, baseValue_);
        }

        /**
         * Receives the already evaluated base so that it is not executed twice, then requests the
         * offset as a long.
         */
        private Object executeGeneric_Long(VirtualFrame frameValue, int state, Object baseValue_) {
            long offsetLong_;
            try {
                offsetLong_ = this.offsetNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(baseValue_, ex.getResult());
            }

            assert (state & 0b10) != 0;
            // The pointer check on the base still has to be made here, because dispatch looked
            // only at the offset's bit and not at the base value.
            if (LLVMTypes.isPointer(baseValue_)) {
                LLVMPointer basePointer_ = LLVMTypes.asPointer(baseValue_);

                return doI64(basePointer_, offsetLong_);
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseValue_, offsetLong_);
        }

        /**
         * Generic path over the two combinations; the offset is evaluated as an Object after the
         * base.
         */
        private Object executeGeneric_Generic0(VirtualFrame frameValue, int state, Object baseValue_) {
            Object offsetValue_ = this.offsetNode.executeGeneric(frameValue);
            // With state 0 nothing is tried, so the first call always reaches
            // executeAndSpecialize.
            if (state != 0 /* is-active */ && LLVMTypes.isPointer(baseValue_)) {
                LLVMPointer basePointer_ = LLVMTypes.asPointer(baseValue_);

                // Native-pointer offsets are checked before long offsets, matching the order used
                // in executeAndSpecialize.
                if ((state & 0b1) != 0 /* is-active PtrPtr(LLVMPointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(offsetValue_)) {
                    LLVMNativePointer offsetNative_ = LLVMTypes.asNativePointer(offsetValue_);

                    return doLLVMPointer(basePointer_, offsetNative_);
                }

                if ((state & 0b10) != 0 /* is-active PtrLong(LLVMPointer, long) */ && (offsetValue_ instanceof Long)) {
                    long offsetLong_ = (long) ((Long) offsetValue_);

                    return doI64(basePointer_, offsetLong_);
                }

            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(baseValue_, offsetValue_);
        }

        /**
         * Returns LLVMPointer because both do methods it calls return LLVMPointer; a non-pointer
         * base always ends in the exception, whatever the offset is.
         */
        private LLVMPointer executeAndSpecialize(Object baseValue, Object offsetValue) {
            int state = specializationState;
            if (LLVMTypes.isPointer(baseValue)) {
                LLVMPointer baseValue2 = LLVMTypes.asPointer(baseValue);
                if (LLVMTypes.isNativePointer(offsetValue)) {
                    LLVMNativePointer offsetValue1 = LLVMTypes.asNativePointer(offsetValue);
                    {
                        this.specializationState = state = state | 0b1 /* add-active PtrPtr(LLVMPointer, LLVMNativePointer) */;
                        return this.doLLVMPointer(baseValue2, offsetValue1);
                    }
                }

                // Reached only when the offset is not a native pointer; a boxed Long activates
                // PtrLong (0b10).
                if ((offsetValue instanceof Long)) {
                    long offsetValue2 = (long) ((Long) offsetValue);
                    {
                        this.specializationState = state = state | 0b10 /* add-active PtrLong(LLVMPointer, long) */;
                        return this.doI64(baseValue2, offsetValue2);
                    }
                }

            }

            // Either the base is not a pointer or the offset is neither a native pointer nor a
            // Long; both children and both values are reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.baseNode, this.offsetNode}, baseValue, offsetValue);
        }

        /**
         * With only two bits possible, the result is UNINITIALIZED for 0, MONOMORPHIC for 0b1 or
         * 0b10, and POLYMORPHIC for 0b11.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Only way to build this node; takes the base and offset children.
         */
        public static LLVMAMD64AddressComputationNode.LLVMAMD64AddressSegmentComputationNode create(LLVMExpressionNode base, LLVMExpressionNode offset) {
            return new LLVMAMD64AddressSegmentComputationNodeGen(base, offset);
        }

    }
}
