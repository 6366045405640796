/*
 * Evaluates one operand expression, checks whether its value is one of the integer vector classes,
 * and passes it to the matching doVector overload of the superclass. That overload yields a scalar
 * of the element's width: byte for an I8 vector, boolean for an I1 vector, and so on. Each of the
 * nine node classes keeps an int bit set in which bit 0 marks AOT preparation and the higher bits
 * record which vector classes have already been seen. Fast paths test only recorded classes. Any
 * other value drops to the interpreter, invalidates compiled code and runs executeAndSpecialize,
 * which adds a bit. prepareForAOT sets every bit, so compiled code covers all cases until the
 * first interpreted run narrows them again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.arith;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one specialized node class per superclass node type, nine in all, and no state of its own.
 * Callers get instances only through each nested class's static create method, because every
 * constructor is private.
 */
@GeneratedBy(LLVMVectorReduce.class)
public final class LLVMVectorReduceFactory {

    /**
     * Handles I8, I16, I32 and I64 vectors. In state, bit 1 is I8, bit 2 is I16, bit 3 is I32 and
     * bit 4 is I64, with bit 0 for AOT preparation. An I1 vector has no case here and ends in
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceAddNode.class)
    public static final class LLVMVectorReduceAddNodeGen extends LLVMVectorReduce.LLVMVectorReduceAddNode implements GenerateAOT.Provider {

        /**
         * Set once in the constructor and never changed; the only read in this class is
         * getVectorLength.
         */
        private final int vectorLength;
        /**
         * The operand expression. It is evaluated exactly once per execute call, before any state
         * check, and its value is then reused by both the fast path and the specializing fallback.
         * As a Node.Child field it belongs to this node's subtree.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * Bit set of enabled cases plus the AOT flag. Because it is CompilationFinal, compiled
         * code treats the value as a constant and folds away guards whose bit is clear. That is
         * why every write in executeAndSpecialize is reached only from the interpreter-only AOT
         * branch or after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Private, so the static create factory is the only way to build this node; state starts
         * at 0, meaning no case is enabled yet.
         */
        private LLVMVectorReduceAddNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        /**
         * Overrides the superclass accessor and returns the length fixed at construction.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Generic entry point returning the boxed scalar. It tries each enabled case in the order
         * I8, I16, I32, I64, and the first case whose bit is set and whose instanceof test passes
         * wins. If none matches, control falls through to specialization.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The guards below all test this single snapshot rather than rereading the field.
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            // In the interpreter after prepareForAOT, all bits are set; routing through
            // executeAndSpecialize clears them and keeps only the type actually seen. Compiled
            // code skips this branch, so an AOT-compiled body keeps all four cases.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(child1Value);
            }
            // Both conditions must hold. For example, with only I32 seen, state is 0b01000, so in
            // compiled code only the I32 test remains and the other three branches fold away.
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            // Reached when the value's class has no enabled bit. Because the state field is about
            // to change, compiled code that assumed the old value must be discarded before
            // executeAndSpecialize writes the new bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child1Value);
        }

        /**
         * Byte-typed entry. It checks only the I8 case, since that doVector overload is the one
         * returning a byte. Any other value runs executeAndSpecialize, which still records the
         * observed type. expectByte then rejects a non-byte result with the declared
         * UnexpectedResultException; for example, an I16 vector sets bit 0b100 and yields a short
         * that expectByte refuses.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
        }

        /**
         * Int-typed entry. Only the I32 case, bit 0b1000, is tried directly, because that doVector
         * overload returns an int; other vectors are specialized and then must pass expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
        }

        /**
         * Long-typed entry. It tests only bit 0b10000 and the I64 class; an I8, I16 or I32 vector
         * still gets its bit set by executeAndSpecialize before expectLong refuses the narrower
         * result.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
        }

        /**
         * Short-typed entry. Only the I16 case, bit 0b100, is taken directly; every other value is
         * specialized first and its boxed result then goes to expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
        }

        /**
         * Finds the first matching vector class, ORs its bit into state and runs doVector on the
         * value. For example, with state 0b00010 (I8 seen), an I64 vector gives 0b10010, which
         * getCost then reports as polymorphic. Bits already set are never removed here, except
         * through the AOT reset.
         */
        private Object executeAndSpecialize(Object child1Value) {
            // If AOT preparation is active, the whole state is cleared first. Otherwise the preset
            // bits would stay and compiled code would keep all four cases.
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
            }
            // Read after resetAOT, so this sees 0 when a reset just happened rather than the
            // earlier AOT value.
            int stateValue = state;
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                state = stateValue = stateValue | 0b10 /* add-state_0 doVector(LLVMI8Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                state = stateValue = stateValue | 0b100 /* add-state_0 doVector(LLVMI16Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                state = stateValue = stateValue | 0b1000 /* add-state_0 doVector(LLVMI32Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                state = stateValue = stateValue | 0b10000 /* add-state_0 doVector(LLVMI64Vector) */;
                return doVector(child1Value_);
            }
            // Reached for null, an I1 vector or any other object. The exception names this node,
            // its child and the value, and state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Derives the node cost from the specialization bits alone, mask 0b11110, ignoring the AOT
         * flag. Zero means nothing seen. x & (x - 1) clears the lowest set bit, so a zero result
         * means exactly one case: 0b01000 & 0b00111 = 0 gives MONOMORPHIC, while 0b01010 & 0b01001
         * = 0b01000 gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & 0b11110 & ((stateValue & 0b11110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets bit 0 and all four case bits (0b11111) so compiled code includes every path. It
         * returns early if bit 0 is already set. The assertion requires the current thread to hold
         * the AST lock whenever the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return; // already prepared
            }
            state = stateValue = stateValue | 0b11111;
        }

        /**
         * Does nothing unless bit 0 is set. Otherwise it zeroes the entire word, including the
         * case bits prepareForAOT turned on, so executeAndSpecialize restarts from an empty set.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return; // already reset
            }
            state = 0;
        }

        /**
         * Static factory that passes child and vectorLength to the private constructor.
         */
        public static LLVMVectorReduce.LLVMVectorReduceAddNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMVectorReduceAddNodeGen(child, vectorLength);
        }

    }

    /**
     * Same dispatch shape as the add node: bits 1 to 4 stand for I8, I16, I32 and I64 vectors and
     * bit 0 for AOT preparation. I1 vectors are rejected with UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceMulNode.class)
    public static final class LLVMVectorReduceMulNodeGen extends LLVMVectorReduce.LLVMVectorReduceMulNode implements GenerateAOT.Provider {

        /**
         * Fixed length supplied at creation and returned by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand node, executed once per call; its result is shared by the guarded fast paths and
         * executeAndSpecialize.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * Specialization bits plus AOT flag. Being CompilationFinal, it may only change on paths
         * that have left compiled code, which the transfer before each executeAndSpecialize call
         * ensures.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVectorReduceMulNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Boxed entry point. It tries I8, I16, I32 and I64 in that order and then falls back to
         * specialization. An I32 vector arriving when only 0b00010 is set misses every guard and
         * reaches the fallback.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            // Only the interpreter takes this branch while AOT preparation is active, so the first
            // real value narrows the preset state; compiled code keeps all preset cases.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(child1Value);
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            // Invalidates compiled code before the state write that follows, because that code was
            // built assuming the current bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child1Value);
        }

        /**
         * Returns a byte directly only for an I8 vector with bit 0b10 set. Otherwise the value is
         * specialized and expectByte decides whether the result can be returned or must be thrown
         * as UnexpectedResultException.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
        }

        /**
         * Direct path only for I32 vectors under bit 0b1000; the fallback both records the
         * observed type and checks the result with expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
        }

        /**
         * Direct path only for I64 vectors under bit 0b10000; for example, an I8 vector sets 0b10
         * and then fails expectLong because its result is a byte.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
        }

        /**
         * Direct path only for I16 vectors under bit 0b100; any other value is specialized before
         * expectShort checks the result.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
        }

        /**
         * Tests the value against I8, I16, I32 and I64 in turn, adds the matching bit and
         * delegates to doVector. Starting from 0, an I16 vector leaves state at 0b00100.
         */
        private Object executeAndSpecialize(Object child1Value) {
            // Clears the AOT state so the next lines start from zero instead of the all-enabled
            // preset.
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
            }
            int stateValue = state;
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                state = stateValue = stateValue | 0b10 /* add-state_0 doVector(LLVMI8Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                state = stateValue = stateValue | 0b100 /* add-state_0 doVector(LLVMI16Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                state = stateValue = stateValue | 0b1000 /* add-state_0 doVector(LLVMI32Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                state = stateValue = stateValue | 0b10000 /* add-state_0 doVector(LLVMI64Vector) */;
                return doVector(child1Value_);
            }
            // Thrown when no vector class matches, for instance for an I1 vector. No bit is
            // written in that case.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Masks off bit 0 and counts case bits: none gives UNINITIALIZED, one gives MONOMORPHIC,
         * more gives POLYMORPHIC. Right after prepareForAOT the masked value is 0b11110, so the
         * cost is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & 0b11110 & ((stateValue & 0b11110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Turns on every bit (0b11111) unless bit 0 already shows preparation happened. The
         * assertion demands the AST lock when the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return; // already prepared
            }
            state = stateValue = stateValue | 0b11111;
        }

        /**
         * No-op when bit 0 is clear; otherwise resets the whole state to 0, dropping all preset
         * case bits.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return; // already reset
            }
            state = 0;
        }

        /**
         * Public way to obtain the node, since the constructor is private.
         */
        public static LLVMVectorReduce.LLVMVectorReduceMulNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMVectorReduceMulNodeGen(child, vectorLength);
        }

    }

    /**
     * Handles five vector classes. Bit 1 is I1, bit 2 is I8, bit 3 is I16, bit 4 is I32 and bit 5
     * is I64, with bit 0 again for AOT preparation. The extra I1 case shifts every integer bit one
     * place left compared with the add and multiply nodes, so their masks here are 0b111110 and
     * 0b111111.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceAndNode.class)
    public static final class LLVMVectorReduceAndNodeGen extends LLVMVectorReduce.LLVMVectorReduceAndNode implements GenerateAOT.Provider {

        /**
         * Immutable length handed in at creation and exposed through getVectorLength.
         */
        private final int vectorLength;
        /**
         * Single operand, evaluated once at the start of every execute method.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * Six-bit state: AOT flag plus five case bits. It is CompilationFinal, so each write comes
         * after leaving compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVectorReduceAndNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Boxed entry. It tests I1 first, then I8, I16, I32 and I64, each only when its bit is
         * set. With state 0b000110, for example, only the I1 and I8 guards survive compilation.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            // While AOT preparation is active, the interpreter specializes on the real value; this
            // resets the preset bits to the single observed class.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(child1Value);
            }
            // The I1 case uses bit 0b10; in this class the I8 case uses 0b100, not 0b10.
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI1Vector) */  && child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            // No enabled case matched; compiled code is dropped so that the upcoming state change
            // takes effect.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child1Value);
        }

        /**
         * Boolean-typed entry. Only the I1 case is tried directly, as that doVector overload
         * yields a boolean. Other values still get their bit recorded, and expectBoolean throws
         * UnexpectedResultException when the result is not a boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI1Vector) */  && child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child1Value));
        }

        /**
         * Byte-typed entry guarded by bit 0b100 here. Any other class falls back to specialization
         * followed by expectByte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
        }

        /**
         * Int-typed entry guarded by bit 0b10000, the I32 case. Mismatches are specialized first
         * and then checked by expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
        }

        /**
         * Long-typed entry guarded by bit 0b100000, the I64 case. For example, an I1 vector sets
         * 0b10 and its boolean result then fails expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
        }

        /**
         * Short-typed entry guarded by bit 0b1000, the I16 case; other values take the
         * specialize-then-expectShort route.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
        }

        /**
         * Clears AOT state if present, then matches I1, I8, I16, I32, I64 in order, sets that
         * class's bit and runs doVector. An I32 vector on a fresh node gives state 0b010000.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
            }
            // Read after the possible reset so the new bit is ORed into 0 rather than into the AOT
            // preset.
            int stateValue = state;
            if (child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                state = stateValue = stateValue | 0b10 /* add-state_0 doVector(LLVMI1Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                state = stateValue = stateValue | 0b100 /* add-state_0 doVector(LLVMI8Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                state = stateValue = stateValue | 0b1000 /* add-state_0 doVector(LLVMI16Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                state = stateValue = stateValue | 0b10000 /* add-state_0 doVector(LLVMI32Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                state = stateValue = stateValue | 0b100000 /* add-state_0 doVector(LLVMI64Vector) */;
                return doVector(child1Value_);
            }
            // None of the five classes matched, so the exception reports the value and child;
            // state keeps its previous bits.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Uses mask 0b111110 to cover five case bits. For example, state 0b100000 alone is
         * MONOMORPHIC, while 0b100010 (I1 and I64 seen) gives 0b100010 & 0b100001 = 0b100000,
         * which is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & 0b111110 & ((stateValue & 0b111110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets all six bits, 0b111111, on the first call only, so compiled code includes all five
         * vector cases. It must run under the AST lock when the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return; // already prepared
            }
            state = stateValue = stateValue | 0b111111;
        }

        /**
         * Only acts when the AOT flag is set, and then wipes every bit, so specialization restarts
         * from an empty set.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return; // already reset
            }
            state = 0;
        }

        /**
         * Builds the node from its operand and length through the private constructor.
         */
        public static LLVMVectorReduce.LLVMVectorReduceAndNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMVectorReduceAndNodeGen(child, vectorLength);
        }

    }

    /**
     * Dispatches five vector classes with the same layout as the preceding node: bit 1 I1, bit 2
     * I8, bit 3 I16, bit 4 I32, bit 5 I64, and bit 0 for AOT preparation.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceOrNode.class)
    public static final class LLVMVectorReduceOrNodeGen extends LLVMVectorReduce.LLVMVectorReduceOrNode implements GenerateAOT.Provider {

        /**
         * Length supplied at creation and returned unchanged by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand node executed once per call; its value feeds both the guards and the fallback.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * AOT flag and five case bits. Writes happen only in interpreter code, which keeps the
         * CompilationFinal constant-folding valid.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVectorReduceOrNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Tries I1, I8, I16, I32 and I64 under their respective bits 0b10 to 0b100000, then
         * specializes if none applies.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            // During AOT preparation the interpreter specializes on each value, which first clears
            // the preset state.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(child1Value);
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI1Vector) */  && child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            // Leaves compiled code and discards it before the state is widened in
            // executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child1Value);
        }

        /**
         * Direct boolean result only for an I1 vector with bit 0b10 set. Everything else is
         * specialized, and its result must then pass expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI1Vector) */  && child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child1Value));
        }

        /**
         * Direct byte result only for the I8 case, bit 0b100. A wider vector is recorded by
         * specialization and then rejected by expectByte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
        }

        /**
         * Direct int result only for the I32 case, bit 0b10000; other values go through
         * specialization and expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
        }

        /**
         * Direct long result only for the I64 case, bit 0b100000; other values go through
         * specialization and expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
        }

        /**
         * Direct short result only for the I16 case, bit 0b1000; other values go through
         * specialization and expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
        }

        /**
         * Resets AOT state if needed, then picks the first matching class among I1, I8, I16, I32,
         * I64, adds its bit and computes doVector. State 0b000100 plus an I1 vector becomes
         * 0b000110.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
            }
            int stateValue = state;
            if (child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                state = stateValue = stateValue | 0b10 /* add-state_0 doVector(LLVMI1Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                state = stateValue = stateValue | 0b100 /* add-state_0 doVector(LLVMI8Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                state = stateValue = stateValue | 0b1000 /* add-state_0 doVector(LLVMI16Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                state = stateValue = stateValue | 0b10000 /* add-state_0 doVector(LLVMI32Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                state = stateValue = stateValue | 0b100000 /* add-state_0 doVector(LLVMI64Vector) */;
                return doVector(child1Value_);
            }
            // Reached only for values outside the five vector classes, including null; the state
            // is untouched.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Counts case bits under mask 0b111110: zero is UNINITIALIZED, a single power of two is
         * MONOMORPHIC, anything else is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & 0b111110 & ((stateValue & 0b111110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets 0b111111 once so every case is compiled in; a second call returns at the bit 0
         * check. It asserts the AST lock for adoptable nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return; // already prepared
            }
            state = stateValue = stateValue | 0b111111;
        }

        /**
         * Clears the full state, including preset case bits, but only if the AOT flag is present.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return; // already reset
            }
            state = 0;
        }

        /**
         * Factory returning a new node bound to the given child and length.
         */
        public static LLVMVectorReduce.LLVMVectorReduceOrNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMVectorReduceOrNodeGen(child, vectorLength);
        }

    }

    /**
     * Covers I1, I8, I16, I32 and I64 vectors on bits 1 through 5, with bit 0 marking AOT
     * preparation, the same arrangement as the other two nodes that accept I1 vectors.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceXorNode.class)
    public static final class LLVMVectorReduceXorNodeGen extends LLVMVectorReduce.LLVMVectorReduceXorNode implements GenerateAOT.Provider {

        /**
         * Constant length from construction, exposed through getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand evaluated once per call; the same value is passed to specialization if no guard
         * matches.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * Six-bit CompilationFinal state. Its writes are kept behind interpreter-only paths so
         * compiled guards stay consistent.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVectorReduceXorNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Boxed entry that checks the five enabled classes in ascending bit order and otherwise
         * specializes. With state 0b011000, only the I16 and I32 tests remain in compiled code.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            // Interpreter-only redirect while AOT preparation is active, replacing the all-enabled
            // preset with the observed class.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(child1Value);
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI1Vector) */  && child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            // Invalidates compiled code, because the bit about to be added changes which guards it
            // should contain.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child1Value);
        }

        /**
         * Boolean-typed entry that only accepts I1 vectors directly; other values are recorded
         * through specialization and then checked by expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI1Vector) */  && child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child1Value));
        }

        /**
         * Byte-typed entry for the I8 case, bit 0b100; a mismatch specializes and then relies on
         * expectByte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
        }

        /**
         * Int-typed entry for the I32 case, bit 0b10000; a mismatch specializes and then relies on
         * expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
        }

        /**
         * Long-typed entry for the I64 case, bit 0b100000; a mismatch specializes and then relies
         * on expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
        }

        /**
         * Short-typed entry for the I16 case, bit 0b1000; a mismatch specializes and then relies
         * on expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
        }

        /**
         * Matches the value against the five vector classes in order, adds the corresponding bit
         * and runs doVector. Any AOT preset is cleared beforehand, so after preparation an I8
         * vector leaves exactly 0b000100.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
            }
            int stateValue = state;
            if (child1Value instanceof LLVMI1Vector) {
                LLVMI1Vector child1Value_ = (LLVMI1Vector) child1Value;
                state = stateValue = stateValue | 0b10 /* add-state_0 doVector(LLVMI1Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                state = stateValue = stateValue | 0b100 /* add-state_0 doVector(LLVMI8Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                state = stateValue = stateValue | 0b1000 /* add-state_0 doVector(LLVMI16Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                state = stateValue = stateValue | 0b10000 /* add-state_0 doVector(LLVMI32Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                state = stateValue = stateValue | 0b100000 /* add-state_0 doVector(LLVMI64Vector) */;
                return doVector(child1Value_);
            }
            // No vector class matched; the exception carries this node, its child and the
            // offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Case-bit mask 0b111110; for example, after prepareForAOT the masked value 0b111110 has
         * several bits set, so the cost is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & 0b111110 & ((stateValue & 0b111110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables all six bits once, making the AOT-compiled body handle every vector class; it is
         * guarded by the AST lock assertion.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return; // already prepared
            }
            state = stateValue = stateValue | 0b111111;
        }

        /**
         * Zeroes the state only when the AOT flag is set, so an ordinary specialized state is
         * never cleared here.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return; // already reset
            }
            state = 0;
        }

        /**
         * Static creator wrapping the private constructor.
         */
        public static LLVMVectorReduce.LLVMVectorReduceXorNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMVectorReduceXorNodeGen(child, vectorLength);
        }

    }

    /**
     * Back to four cases: bits 1 to 4 for I8, I16, I32 and I64 vectors and bit 0 for AOT
     * preparation. I1 vectors are not accepted.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceUnsignedMaxNode.class)
    public static final class LLVMVectorReduceUnsignedMaxNodeGen extends LLVMVectorReduce.LLVMVectorReduceUnsignedMaxNode implements GenerateAOT.Provider {

        /**
         * Length fixed when the node is built; getVectorLength reports it.
         */
        private final int vectorLength;
        /**
         * Operand node, run once at the top of each execute method.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * Five-bit CompilationFinal state; new bits are added only after compiled code has been
         * left.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVectorReduceUnsignedMaxNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Boxed entry checking I8, I16, I32 and I64 under bits 0b10 to 0b10000, falling back to
         * specialization when none is enabled for the value's class.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            // In the interpreter with AOT preparation active, the real value resets and narrows
            // the state.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(child1Value);
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            // Drops compiled code, because it was built for the old bit set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child1Value);
        }

        /**
         * Byte-typed entry for I8 vectors under bit 0b10. Other values are specialized, and
         * expectByte rejects non-byte results.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
        }

        /**
         * Int-typed entry for I32 vectors under bit 0b1000; other values are specialized and
         * checked with expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
        }

        /**
         * Long-typed entry for I64 vectors under bit 0b10000; other values are specialized and
         * checked with expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
        }

        /**
         * Short-typed entry for I16 vectors under bit 0b100; other values are specialized and
         * checked with expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
        }

        /**
         * After an optional AOT reset, finds the first of I8, I16, I32, I64 that matches, ORs its
         * bit and returns doVector's result. Seeing I16 and then I64 yields 0b10100.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
            }
            int stateValue = state;
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                state = stateValue = stateValue | 0b10 /* add-state_0 doVector(LLVMI8Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                state = stateValue = stateValue | 0b100 /* add-state_0 doVector(LLVMI16Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                state = stateValue = stateValue | 0b1000 /* add-state_0 doVector(LLVMI32Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                state = stateValue = stateValue | 0b10000 /* add-state_0 doVector(LLVMI64Vector) */;
                return doVector(child1Value_);
            }
            // Nothing matched, for example an I1 vector; the exception is thrown without touching
            // state.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Reports cost from mask 0b11110 only; 0b10100 (I16 and I64) gives 0b10100 & 0b10011 =
         * 0b10000, which is not zero, so POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & 0b11110 & ((stateValue & 0b11110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Marks preparation and enables all four cases with 0b11111, skipping the work if bit 0 is
         * already set. It asserts the AST lock for adoptable nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return; // already prepared
            }
            state = stateValue = stateValue | 0b11111;
        }

        /**
         * Clears the whole state word, but only when the AOT flag is set.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return; // already reset
            }
            state = 0;
        }

        /**
         * Factory creating the node from its child and length.
         */
        public static LLVMVectorReduce.LLVMVectorReduceUnsignedMaxNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMVectorReduceUnsignedMaxNodeGen(child, vectorLength);
        }

    }

    /**
     * Four cases on bits 1 to 4 (I8, I16, I32, I64) and the AOT flag on bit 0; the same structure
     * as the node just above it.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceUnsignedMinNode.class)
    public static final class LLVMVectorReduceUnsignedMinNodeGen extends LLVMVectorReduce.LLVMVectorReduceUnsignedMinNode implements GenerateAOT.Provider {

        /**
         * Length given at creation; read only through getVectorLength.
         */
        private final int vectorLength;
        /**
         * Single operand; evaluated before any state test and passed on to specialization if
         * needed.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * AOT flag plus four case bits; CompilationFinal, so its writes are kept off compiled
         * paths.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVectorReduceUnsignedMinNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Boxed entry. Each guard requires its bit and the matching class; if none passes, the
         * node specializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            // Interpreter-only branch during AOT preparation; it resets the preset bits via
            // executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(child1Value);
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            // Discards compiled code before the state change that executeAndSpecialize will make.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child1Value);
        }

        /**
         * Returns a byte directly for I8 vectors under bit 0b10; everything else is specialized
         * and must pass expectByte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
        }

        /**
         * Returns an int directly for I32 vectors under bit 0b1000; everything else is specialized
         * and must pass expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
        }

        /**
         * Returns a long directly for I64 vectors under bit 0b10000; everything else is
         * specialized and must pass expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
        }

        /**
         * Returns a short directly for I16 vectors under bit 0b100; everything else is specialized
         * and must pass expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
        }

        /**
         * Clears AOT state if set, then records and evaluates the first matching class. An I32
         * vector on a fresh node leaves state 0b01000 and cost MONOMORPHIC.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
            }
            int stateValue = state;
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                state = stateValue = stateValue | 0b10 /* add-state_0 doVector(LLVMI8Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                state = stateValue = stateValue | 0b100 /* add-state_0 doVector(LLVMI16Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                state = stateValue = stateValue | 0b1000 /* add-state_0 doVector(LLVMI32Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                state = stateValue = stateValue | 0b10000 /* add-state_0 doVector(LLVMI64Vector) */;
                return doVector(child1Value_);
            }
            // Thrown for values outside the four vector classes; no bit is added.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Mask 0b11110 isolates case bits; zero, exactly one or several set bits map to
         * UNINITIALIZED, MONOMORPHIC or POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & 0b11110 & ((stateValue & 0b11110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * One-time switch to the all-enabled state 0b11111 for AOT compilation, under the AST lock
         * assertion.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return; // already prepared
            }
            state = stateValue = stateValue | 0b11111;
        }

        /**
         * Resets state to 0 only if bit 0 shows AOT preparation is active.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return; // already reset
            }
            state = 0;
        }

        /**
         * Creates the node; the constructor is private.
         */
        public static LLVMVectorReduce.LLVMVectorReduceUnsignedMinNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMVectorReduceUnsignedMinNodeGen(child, vectorLength);
        }

    }

    /**
     * Accepts I8, I16, I32 and I64 vectors on bits 1 to 4, with bit 0 as the AOT flag; any other
     * value raises UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceSignedMaxNode.class)
    public static final class LLVMVectorReduceSignedMaxNodeGen extends LLVMVectorReduce.LLVMVectorReduceSignedMaxNode implements GenerateAOT.Provider {

        /**
         * Length supplied at creation and returned by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand node evaluated once per execute call.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * CompilationFinal bit set of AOT flag and four cases; changed only on interpreter paths.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVectorReduceSignedMaxNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Boxed entry. It runs the first enabled matching case or specializes; with state 0b00110,
         * I32 and I64 vectors reach the fallback.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            // While AOT preparation is active, the interpreter narrows the preset state to the
            // class actually seen.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(child1Value);
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            // Invalidates compiled code ahead of the state write.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child1Value);
        }

        /**
         * I8 fast path under bit 0b10, returning a byte; other classes are specialized and
         * filtered by expectByte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
        }

        /**
         * I32 fast path under bit 0b1000, returning an int; other classes are specialized and
         * filtered by expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
        }

        /**
         * I64 fast path under bit 0b10000, returning a long; other classes are specialized and
         * filtered by expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
        }

        /**
         * I16 fast path under bit 0b100, returning a short; other classes are specialized and
         * filtered by expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
        }

        /**
         * Optionally clears the AOT preset, then adds the bit for the first matching vector class
         * and evaluates it. An I8 vector after an I16 one gives 0b00110.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
            }
            int stateValue = state;
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                state = stateValue = stateValue | 0b10 /* add-state_0 doVector(LLVMI8Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                state = stateValue = stateValue | 0b100 /* add-state_0 doVector(LLVMI16Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                state = stateValue = stateValue | 0b1000 /* add-state_0 doVector(LLVMI32Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                state = stateValue = stateValue | 0b10000 /* add-state_0 doVector(LLVMI64Vector) */;
                return doVector(child1Value_);
            }
            // No supported class matched; the value is reported and the state is left as it was.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Uses only the four case bits: 0b00110 & 0b00101 = 0b00100, which is nonzero, so two seen
         * classes give POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & 0b11110 & ((stateValue & 0b11110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets 0b11111 once so AOT compilation covers all four classes; later calls return
         * immediately.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return; // already prepared
            }
            state = stateValue = stateValue | 0b11111;
        }

        /**
         * Wipes all bits when the AOT flag is set and leaves the state alone otherwise.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return; // already reset
            }
            state = 0;
        }

        /**
         * Public constructor substitute returning a new node.
         */
        public static LLVMVectorReduce.LLVMVectorReduceSignedMaxNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMVectorReduceSignedMaxNodeGen(child, vectorLength);
        }

    }

    /**
     * Four cases as before, I8 through I64 on bits 1 to 4 and AOT on bit 0; like the other
     * four-case nodes, it has no I1 case.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceSignedMinNode.class)
    public static final class LLVMVectorReduceSignedMinNodeGen extends LLVMVectorReduce.LLVMVectorReduceSignedMinNode implements GenerateAOT.Provider {

        /**
         * Fixed length from construction, reported by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand evaluated first in every execute method; its value is reused for specialization.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * CompilationFinal state holding the AOT flag and four case bits; writes follow a transfer
         * to the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVectorReduceSignedMinNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Boxed entry trying the enabled cases in I8, I16, I32, I64 order, then specializing.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            // Interpreter-only AOT branch; the first real value replaces the preset state with one
            // bit.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(child1Value);
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            // Drops compiled code so the state change made next is not ignored by already-compiled
            // guards.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child1Value);
        }

        /**
         * Byte result directly only for I8 vectors under bit 0b10; otherwise specialization runs
         * and expectByte checks the result.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10) != 0 /* is-state_0 doVector(LLVMI8Vector) */  && child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child1Value));
        }

        /**
         * Int result directly only for I32 vectors under bit 0b1000; otherwise specialization runs
         * and expectInteger checks the result.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b1000) != 0 /* is-state_0 doVector(LLVMI32Vector) */  && child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child1Value));
        }

        /**
         * Long result directly only for I64 vectors under bit 0b10000; otherwise specialization
         * runs and expectLong checks the result.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b10000) != 0 /* is-state_0 doVector(LLVMI64Vector) */  && child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child1Value));
        }

        /**
         * Short result directly only for I16 vectors under bit 0b100; otherwise specialization
         * runs and expectShort checks the result.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int stateValue = state;
            Object child1Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
            }
            if ((stateValue & 0b100) != 0 /* is-state_0 doVector(LLVMI16Vector) */  && child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                return doVector(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child1Value));
        }

        /**
         * Resets an active AOT state, then ORs in the matching class's bit and returns doVector's
         * result. With state 0b01000, an I64 vector makes it 0b11000.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT();
            }
            int stateValue = state;
            if (child1Value instanceof LLVMI8Vector) {
                LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                state = stateValue = stateValue | 0b10 /* add-state_0 doVector(LLVMI8Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI16Vector) {
                LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                state = stateValue = stateValue | 0b100 /* add-state_0 doVector(LLVMI16Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI32Vector) {
                LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                state = stateValue = stateValue | 0b1000 /* add-state_0 doVector(LLVMI32Vector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                state = stateValue = stateValue | 0b10000 /* add-state_0 doVector(LLVMI64Vector) */;
                return doVector(child1Value_);
            }
            // Values of no supported vector class end here; the state is not modified.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Maps the masked case bits to a cost: 0b11000 & 0b10111 = 0b10000, so two seen classes
         * give POLYMORPHIC, while 0b01000 alone gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & 0b11110 & ((stateValue & 0b11110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables every case plus the AOT flag (0b11111) on the first call only, asserting the AST
         * lock for adoptable nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return; // already prepared
            }
            state = stateValue = stateValue | 0b11111;
        }

        /**
         * Clears the entire state when AOT preparation is marked and otherwise returns without
         * change.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return; // already reset
            }
            state = 0;
        }

        /**
         * Factory for the node, taking its operand and vector length.
         */
        public static LLVMVectorReduce.LLVMVectorReduceSignedMinNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMVectorReduceSignedMinNodeGen(child, vectorLength);
        }

    }
}
