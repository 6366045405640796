/*
 * Holds eight Truffle node classes, each of which evaluates one child expression and passes the
 * resulting vector object to the matching doVector overload of its LLVMVectorReduce parent class.
 * Each node keeps an int bit-set, state_0_, where bit 0 marks a node readied by prepareForAOT and
 * the higher bits record which vector types the node has seen. The execute methods test those bits
 * to take a direct path. Any value without a set bit goes to executeAndSpecialize, which records
 * the type and calls doVector, or throws UnsupportedSpecializationException. Nodes are built only
 * through the static create methods.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.arith;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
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
 * Serves only as a container for the nested node classes and has no fields or methods of its own,
 * so callers reach each node through that class's create method.
 */
@GeneratedBy(LLVMVectorReduce.class)
public final class LLVMVectorReduceFactory {

    /**
     * Node for LLVMVectorReduceAddNode that accepts LLVMI8Vector, LLVMI16Vector, LLVMI32Vector and
     * LLVMI64Vector. In state_0_, 0b1 means prepared, 0b10 is I8, 0b100 is I16, 0b1000 is I32 and
     * 0b10000 is I64. An LLVMI1Vector has no branch here, so it ends in
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceAddNode.class)
    public static final class LLVMVectorReduceAddNodeGen extends LLVMVectorReduce.LLVMVectorReduceAddNode implements GenerateAOT.Provider {

        /**
         * Set once by the constructor and read only by getVectorLength in this class.
         */
        private final int vectorLength;
        @Child private LLVMExpressionNode child0_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private so that create is the only way to build the node. No argument is checked here,
         * so a null child would only fail on the first execute.
         */
        private LLVMVectorReduceAddNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        /**
         * Returns the length fixed at construction. Nothing in this class changes it afterwards.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Returns whatever the matching doVector overload returns, boxed as Object. This is the
         * only execute method here that can serve all four vector types without the slow path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads the field once into a local, so every test in this call sees the same snapshot
            // even if the slow path rewrites the field.
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // Runs only in the interpreter on a prepared node. The first such call goes to
            // executeAndSpecialize, which clears the prepared state, so later calls use the normal
            // checks. Compiled code skips this test, so there the four prepared bits give a direct
            // path for every type.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // The mask 0b11110 (30) covers the four type bits. A fresh node with state 0 skips the
            // whole block and goes straight to the slow path below.
            if ((state_0 & 0b11110) != 0 /* is-active doVector(LLVMI8Vector) || doVector(LLVMI16Vector) || doVector(LLVMI32Vector) || doVector(LLVMI64Vector) */) {
                // Each branch needs both its bit and a matching instanceof. A value whose type bit
                // is still clear falls through even when other bits are set.
                if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                    return doVector(child0Value__);
                }
            }
            // Example: with state 0b1010 (I8 and I32 seen), an LLVMI16Vector passes the mask test
            // but matches no branch, so it arrives here. Compiled code is invalidated, and
            // executeAndSpecialize leaves the state at 0b1110.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Typed variant for byte results. It checks only the I8 bit. Any other value goes through
         * executeAndSpecialize, and its Object result is then passed to LLVMTypesGen.expectByte,
         * so callers must handle the declared UnexpectedResultException.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            // Only the I8 case is taken directly. A value of another vector type reaches the
            // fallback below even if its bit is already set.
            if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doVector(child0Value__);
            }
            // The child value is already computed, so the slow path reuses it instead of
            // evaluating child0_ a second time.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Same pattern for int results. It tests only the I32 bit 0b1000 and converts slow-path
         * results with LLVMTypesGen.expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Same pattern for long results. It tests only the I64 bit 0b10000 and converts slow-path
         * results with LLVMTypesGen.expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Same pattern for short results. It tests only the I16 bit 0b100 and converts slow-path
         * results with LLVMTypesGen.expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Slow path. It drops any prepared state, finds the first vector type the value matches,
         * sets that type's bit, stores the state and delegates to doVector. It adds bits and never
         * clears them, except through resetAOT_.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            // On a prepared node, all bits are cleared first. The prepared set of four types is
            // then replaced by only the types actually seen from this call on.
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                // Re-reads the field because the local still holds the bits from before the reset.
                // Without this, the store below would write the prepared bits, bit 0 included,
                // back into the field.
                state_0 = state_0_;
            }
            // The instanceof tests run in a fixed order: I8, I16, I32, I64. Each branch ORs in its
            // own bit, so bits set earlier stay set. Example: state 0 with an LLVMI32Vector
            // becomes 0b1000 (8).
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state_0 |= 0b10 /* add-active doVector(LLVMI8Vector) */;
                // The store happens before doVector is called, so the type stays recorded even if
                // doVector throws.
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                state_0 |= 0b100 /* add-active doVector(LLVMI16Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                state_0 |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                state_0 |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            // Reached for null, because instanceof is false for null, and for any object that is
            // not one of the four vector types. The state is left as it was after any reset, and
            // the exception carries this node, child0_ and the rejected value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Makes the node ready before any value is seen by turning on every type bit at once. The
         * assertion requires the node's lock to be held whenever the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // An already prepared node returns here unchanged, so repeated calls have no further
            // effect.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // Turning on all four type bits gives compiled code a direct branch for each accepted
            // type without any call to executeAndSpecialize.
            state_0_ |= 0b10 /* add-active doVector(LLVMI8Vector) */;
            state_0_ |= 0b100 /* add-active doVector(LLVMI16Vector) */;
            state_0_ |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
            state_0_ |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
            // Bit 0 is added last, in a single store through the local. Starting from 0, the field
            // ends at 0b11111 (31).
            int state_0 = state_0_;
            state_0 |= 0b1 /* AOT-prepared */;
            state_0_ = state_0;
        }

        /**
         * Does nothing unless bit 0 is set. Otherwise it zeroes the whole field, which also drops
         * any type bits learned before prepareForAOT ran. Example: 31 becomes 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMVectorReduce.LLVMVectorReduceAddNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMVectorReduceAddNodeGen(child0, vectorLength);
        }

    }
    /**
     * Node for LLVMVectorReduceMulNode. It has the same four accepted types and the same bit
     * layout as the Add node: 0b1 prepared, 0b10 I8, 0b100 I16, 0b1000 I32, 0b10000 I64. Only the
     * doVector overloads it dispatches to come from a different parent class.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceMulNode.class)
    public static final class LLVMVectorReduceMulNodeGen extends LLVMVectorReduce.LLVMVectorReduceMulNode implements GenerateAOT.Provider {

        /**
         * Fixed at construction and exposed only through getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand node, evaluated once at the start of every execute method.
         */
        @Child private LLVMExpressionNode child0_;

        /**
         * Case bits. Zero means nothing seen yet. Compiled code treats the bits as constants, so
         * changes from compiled code go through transferToInterpreterAndInvalidate first.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMVectorReduceMulNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        /**
         * Returns the constructor argument unchanged.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Generic entry. It dispatches on the child value's runtime vector type among the types
         * whose bits are set, and otherwise falls back to executeAndSpecialize.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // On a prepared node in the interpreter, the call is routed to the slow path, which
            // resets the state to the types actually seen. In compiled code this test is false.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // A zero result for mask 0b11110 means a fresh node, which always takes the slow path.
            if ((state_0 & 0b11110) != 0 /* is-active doVector(LLVMI8Vector) || doVector(LLVMI16Vector) || doVector(LLVMI32Vector) || doVector(LLVMI64Vector) */) {
                if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                    return doVector(child0Value__);
                }
            }
            // Example: state 0b100 with an LLVMI64Vector reaches here, and afterwards the state is
            // 0b10100 (20).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Byte variant. It handles only LLVMI8Vector directly, and the slow-path result must pass
         * LLVMTypesGen.expectByte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Int variant, guarded by the I32 bit 0b1000. Other values take the slow path and then
         * LLVMTypesGen.expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Long variant, guarded by the I64 bit 0b10000, with LLVMTypesGen.expectLong applied to
         * slow-path results.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Short variant, guarded by the I16 bit 0b100, with LLVMTypesGen.expectShort applied to
         * slow-path results.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Records the first matching vector type and calls doVector. A prepared state is wiped
         * before the new bit is added.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                // The local must be refreshed after resetAOT_, otherwise the stale prepared bits
                // would be stored back below.
                state_0 = state_0_;
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state_0 |= 0b10 /* add-active doVector(LLVMI8Vector) */;
                // Stored before delegating, so the recorded bit survives an exception from
                // doVector.
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                state_0 |= 0b100 /* add-active doVector(LLVMI16Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                state_0 |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                state_0 |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            // Any other value, including null and LLVMI1Vector, ends here without setting a new
            // bit.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Sets every type bit and then the prepared bit. The lock assertion applies only to
         * adoptable nodes, and a second call returns early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ |= 0b10 /* add-active doVector(LLVMI8Vector) */;
            state_0_ |= 0b100 /* add-active doVector(LLVMI16Vector) */;
            state_0_ |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
            state_0_ |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
            // Bit 0 goes in last. A fresh node ends at 0b11111 (31).
            int state_0 = state_0_;
            state_0 |= 0b1 /* AOT-prepared */;
            state_0_ = state_0;
        }

        /**
         * Clears the whole field only when bit 0 is set. An unprepared node keeps its learned
         * bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Always returns a freshly constructed, non-null node.
         */
        @NeverDefault
        public static LLVMVectorReduce.LLVMVectorReduceMulNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMVectorReduceMulNodeGen(child0, vectorLength);
        }

    }
    /**
     * Node for LLVMVectorReduceAndNode. Unlike Add and Mul, it also accepts LLVMI1Vector, which
     * shifts the layout: 0b1 prepared, 0b10 I1, 0b100 I8, 0b1000 I16, 0b10000 I32, 0b100000 I64.
     * Changing a bit in one method without the others would send values to the wrong doVector
     * overload.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceAndNode.class)
    public static final class LLVMVectorReduceAndNodeGen extends LLVMVectorReduce.LLVMVectorReduceAndNode implements GenerateAOT.Provider {

        /**
         * Construction-time length, returned by getVectorLength and not otherwise used here.
         */
        private final int vectorLength;
        /**
         * Operand evaluated first in every execute method, and only once per call.
         */
        @Child private LLVMExpressionNode child0_;

        /**
         * Six meaningful bits, as laid out above. Zero for a new node.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMVectorReduceAndNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        /**
         * Returns the fixed length.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Generic entry covering all five vector types. The boxed doVector result is returned as
         * is.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // A prepared node seen in the interpreter always goes to executeAndSpecialize, whose
            // reset keeps only the types actually seen afterwards.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // The mask 0b111110 (62) covers the five type bits. With none set, control goes
            // directly to the fallback below.
            if ((state_0 & 0b111110) != 0 /* is-active doVector(LLVMI1Vector) || doVector(LLVMI8Vector) || doVector(LLVMI16Vector) || doVector(LLVMI32Vector) || doVector(LLVMI64Vector) */) {
                // LLVMI1Vector is tested first, in the same order executeAndSpecialize uses.
                if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI1Vector) */ && child0Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__1 = (LLVMI8Vector) child0Value_;
                    return doVector(child0Value__1);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__2 = (LLVMI16Vector) child0Value_;
                    return doVector(child0Value__2);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__3 = (LLVMI32Vector) child0Value_;
                    return doVector(child0Value__3);
                }
                if ((state_0 & 0b100000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__4 = (LLVMI64Vector) child0Value_;
                    return doVector(child0Value__4);
                }
            }
            // Example: state 0b10 (I1 seen) with an LLVMI32Vector lands here, and afterwards the
            // state is 0b10010 (18).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Boolean variant, found only in the nodes that accept LLVMI1Vector. It tests bit 0b10 and
         * converts slow-path results with LLVMTypesGen.expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI1Vector) */ && child0Value_ instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
        }

        /**
         * Byte variant. Here the I8 bit is 0b100, not 0b10 as in Add and Mul. Slow-path results go
         * through LLVMTypesGen.expectByte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Int variant, guarded by the I32 bit 0b10000, with LLVMTypesGen.expectInteger on
         * slow-path results.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Long variant, guarded by the I64 bit 0b100000, with LLVMTypesGen.expectLong on slow-path
         * results.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Short variant, guarded by the I16 bit 0b1000, with LLVMTypesGen.expectShort on slow-path
         * results.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Resets a prepared state, then tries I1, I8, I16, I32 and I64 in that order, setting the
         * first matching bit before calling doVector.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                // Refreshes the local after the reset so the cleared value, not the old prepared
                // bits, is what gets extended and stored.
                state_0 = state_0_;
            }
            // Example: a fresh node given an LLVMI1Vector stores 0b10 (2). Given an LLVMI64Vector
            // next, it stores 0b100010 (34).
            if (child0Value instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value_ = (LLVMI1Vector) child0Value;
                state_0 |= 0b10 /* add-active doVector(LLVMI1Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state_0 |= 0b100 /* add-active doVector(LLVMI8Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                state_0 |= 0b1000 /* add-active doVector(LLVMI16Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                state_0 |= 0b10000 /* add-active doVector(LLVMI32Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                state_0 |= 0b100000 /* add-active doVector(LLVMI64Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            // Reached for null and for any object outside the five vector types. The exception
            // names this node and its child.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Enables all five type bits, then marks the node prepared. It returns early if already
         * prepared and asserts the lock when the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ |= 0b10 /* add-active doVector(LLVMI1Vector) */;
            state_0_ |= 0b100 /* add-active doVector(LLVMI8Vector) */;
            state_0_ |= 0b1000 /* add-active doVector(LLVMI16Vector) */;
            state_0_ |= 0b10000 /* add-active doVector(LLVMI32Vector) */;
            state_0_ |= 0b100000 /* add-active doVector(LLVMI64Vector) */;
            // Bit 0 is written last. A fresh node ends at 0b111111 (63).
            int state_0 = state_0_;
            state_0 |= 0b1 /* AOT-prepared */;
            state_0_ = state_0;
        }

        /**
         * Zeroes all six bits, but only if the prepared bit is set. Example: 63 becomes 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Returns a new node on every call, never null.
         */
        @NeverDefault
        public static LLVMVectorReduce.LLVMVectorReduceAndNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMVectorReduceAndNodeGen(child0, vectorLength);
        }

    }
    /**
     * Node for LLVMVectorReduceOrNode. Its five accepted types and shifted bit layout match the
     * And node exactly, with I1 at 0b10 and I64 at 0b100000.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceOrNode.class)
    public static final class LLVMVectorReduceOrNodeGen extends LLVMVectorReduce.LLVMVectorReduceOrNode implements GenerateAOT.Provider {

        /**
         * Fixed at construction and read back only through getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand node. Its value is computed once per execute call and shared with the slow path.
         */
        @Child private LLVMExpressionNode child0_;

        /**
         * Case bits. Zero for a new node, and 0b111111 after prepareForAOT on a fresh node.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMVectorReduceOrNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Dispatches to the doVector overload for whichever of the five vector types has its bit
         * set and matches the value.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // Prepared nodes in the interpreter always take the slow path, which drops the
            // prepared bits on its first run.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Skips all five type checks when mask 0b111110 finds no bit set.
            if ((state_0 & 0b111110) != 0 /* is-active doVector(LLVMI1Vector) || doVector(LLVMI8Vector) || doVector(LLVMI16Vector) || doVector(LLVMI32Vector) || doVector(LLVMI64Vector) */) {
                if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI1Vector) */ && child0Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__1 = (LLVMI8Vector) child0Value_;
                    return doVector(child0Value__1);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__2 = (LLVMI16Vector) child0Value_;
                    return doVector(child0Value__2);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__3 = (LLVMI32Vector) child0Value_;
                    return doVector(child0Value__3);
                }
                if ((state_0 & 0b100000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__4 = (LLVMI64Vector) child0Value_;
                    return doVector(child0Value__4);
                }
            }
            // Invalidates compiled code before the slow path records a new bit. Example: state
            // 0b100 with an LLVMI16Vector becomes 0b1100 (12).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Boolean variant. It handles LLVMI1Vector directly when bit 0b10 is set, and otherwise
         * converts the slow-path result with LLVMTypesGen.expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI1Vector) */ && child0Value_ instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
        }

        /**
         * Byte variant, guarded by bit 0b100, with LLVMTypesGen.expectByte on the fallback.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Int variant, guarded by bit 0b10000, with LLVMTypesGen.expectInteger on the fallback.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Long variant, guarded by bit 0b100000, with LLVMTypesGen.expectLong on the fallback.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Short variant, guarded by bit 0b1000, with LLVMTypesGen.expectShort on the fallback.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Same slow path as the And node: reset if prepared, set the first matching type bit,
         * store it, then call doVector.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                // Re-reads the field so the cleared state is the base for the new bit.
                state_0 = state_0_;
            }
            if (child0Value instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value_ = (LLVMI1Vector) child0Value;
                state_0 |= 0b10 /* add-active doVector(LLVMI1Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state_0 |= 0b100 /* add-active doVector(LLVMI8Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                state_0 |= 0b1000 /* add-active doVector(LLVMI16Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                state_0 |= 0b10000 /* add-active doVector(LLVMI32Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                state_0 |= 0b100000 /* add-active doVector(LLVMI64Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            // Null or any unlisted object ends here. No new bit is added.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Readies the node for all five types in advance. The early return keeps repeated calls
         * from changing anything.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ |= 0b10 /* add-active doVector(LLVMI1Vector) */;
            state_0_ |= 0b100 /* add-active doVector(LLVMI8Vector) */;
            state_0_ |= 0b1000 /* add-active doVector(LLVMI16Vector) */;
            state_0_ |= 0b10000 /* add-active doVector(LLVMI32Vector) */;
            state_0_ |= 0b100000 /* add-active doVector(LLVMI64Vector) */;
            // The prepared bit is added in the final store.
            int state_0 = state_0_;
            state_0 |= 0b1 /* AOT-prepared */;
            state_0_ = state_0;
        }

        /**
         * Clears the whole state, but only for a prepared node.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Always builds a new, non-null node.
         */
        @NeverDefault
        public static LLVMVectorReduce.LLVMVectorReduceOrNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMVectorReduceOrNodeGen(child0, vectorLength);
        }

    }
    /**
     * Node for LLVMVectorReduceXorNode. It uses the same five accepted types and bit layout as the
     * And and Or nodes: 0b10 I1, 0b100 I8, 0b1000 I16, 0b10000 I32, 0b100000 I64.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceXorNode.class)
    public static final class LLVMVectorReduceXorNodeGen extends LLVMVectorReduce.LLVMVectorReduceXorNode implements GenerateAOT.Provider {

        /**
         * Construction-time length, returned unchanged by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand, evaluated exactly once at the top of each execute method.
         */
        @Child private LLVMExpressionNode child0_;

        /**
         * Active-case bits. A value of 0 sends the first call of any execute method down the slow
         * path.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMVectorReduceXorNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Generic dispatch over the five vector types, returning the doVector result as an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // In the interpreter, a prepared node is always sent to executeAndSpecialize, which
            // clears the prepared bits on its first call.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Mask 0b111110 (62). No type bit set means no direct branch can apply.
            if ((state_0 & 0b111110) != 0 /* is-active doVector(LLVMI1Vector) || doVector(LLVMI8Vector) || doVector(LLVMI16Vector) || doVector(LLVMI32Vector) || doVector(LLVMI64Vector) */) {
                if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI1Vector) */ && child0Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__1 = (LLVMI8Vector) child0Value_;
                    return doVector(child0Value__1);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__2 = (LLVMI16Vector) child0Value_;
                    return doVector(child0Value__2);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__3 = (LLVMI32Vector) child0Value_;
                    return doVector(child0Value__3);
                }
                if ((state_0 & 0b100000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__4 = (LLVMI64Vector) child0Value_;
                    return doVector(child0Value__4);
                }
            }
            // Example: state 0b100000 (I64 seen) with an LLVMI8Vector ends here, and afterwards
            // the state is 0b100100 (36).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Boolean variant, guarded by bit 0b10. Non-I1 values take the slow path and then
         * LLVMTypesGen.expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI1Vector) */ && child0Value_ instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
        }

        /**
         * Byte variant, guarded by bit 0b100, with expectByte applied to fallback results.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Int variant, guarded by bit 0b10000, with expectInteger applied to fallback results.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Long variant, guarded by bit 0b100000, with expectLong applied to fallback results.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Short variant, guarded by bit 0b1000, with expectShort applied to fallback results.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Slow path: drop a prepared state, match the value against I1, I8, I16, I32 and I64 in
         * order, record that bit and delegate.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                // Without this re-read, the prepared bits held in the local would be stored back.
                state_0 = state_0_;
            }
            if (child0Value instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value_ = (LLVMI1Vector) child0Value;
                state_0 |= 0b10 /* add-active doVector(LLVMI1Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state_0 |= 0b100 /* add-active doVector(LLVMI8Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                state_0 |= 0b1000 /* add-active doVector(LLVMI16Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                state_0 |= 0b10000 /* add-active doVector(LLVMI32Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                state_0 |= 0b100000 /* add-active doVector(LLVMI64Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            // Nothing matched, which includes null. The exception reports this node, its child and
            // the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Sets all five type bits and then the prepared bit, unless the node is already prepared.
         * The assertion requires the lock on adoptable nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ |= 0b10 /* add-active doVector(LLVMI1Vector) */;
            state_0_ |= 0b100 /* add-active doVector(LLVMI8Vector) */;
            state_0_ |= 0b1000 /* add-active doVector(LLVMI16Vector) */;
            state_0_ |= 0b10000 /* add-active doVector(LLVMI32Vector) */;
            state_0_ |= 0b100000 /* add-active doVector(LLVMI64Vector) */;
            // The prepared bit is stored last. From 0, the result is 0b111111 (63).
            int state_0 = state_0_;
            state_0 |= 0b1 /* AOT-prepared */;
            state_0_ = state_0;
        }

        /**
         * Resets to 0 only when bit 0 is set. Otherwise the learned bits stay.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Creates a new node on every call, never null.
         */
        @NeverDefault
        public static LLVMVectorReduce.LLVMVectorReduceXorNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMVectorReduceXorNodeGen(child0, vectorLength);
        }

    }
    /**
     * Node for LLVMVectorReduceUnsignedMaxNode. It accepts the same four types as Add and Mul,
     * with the same layout: 0b10 I8, 0b100 I16, 0b1000 I32, 0b10000 I64. An LLVMI1Vector has no
     * branch.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceUnsignedMaxNode.class)
    public static final class LLVMVectorReduceUnsignedMaxNodeGen extends LLVMVectorReduce.LLVMVectorReduceUnsignedMaxNode implements GenerateAOT.Provider {

        /**
         * Fixed at construction and returned by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand node, evaluated once per execute call.
         */
        @Child private LLVMExpressionNode child0_;

        /**
         * Case bits. Zero when new, 0b11111 after prepareForAOT on a fresh node.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMVectorReduceUnsignedMaxNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Dispatches the child's vector to doVector for the first matching type whose bit is set.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // For a prepared node in the interpreter, the slow path runs and resets the state to
            // the types actually seen.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Mask 0b11110 (30) over the four type bits.
            if ((state_0 & 0b11110) != 0 /* is-active doVector(LLVMI8Vector) || doVector(LLVMI16Vector) || doVector(LLVMI32Vector) || doVector(LLVMI64Vector) */) {
                if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__1 = (LLVMI32Vector) child0Value_;
                    return doVector(child0Value__1);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__2 = (LLVMI64Vector) child0Value_;
                    return doVector(child0Value__2);
                }
            }
            // Example: state 0b10000 with an LLVMI8Vector becomes 0b10010 (18) after the slow
            // path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Byte variant, guarded by bit 0b10, with LLVMTypesGen.expectByte on fallback results.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Int variant, guarded by bit 0b1000, with LLVMTypesGen.expectInteger on fallback results.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Long variant, guarded by bit 0b10000, with LLVMTypesGen.expectLong on fallback results.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Short variant, guarded by bit 0b100, with LLVMTypesGen.expectShort on fallback results.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Resets a prepared state, then records the first of I8, I16, I32 and I64 that the value
         * matches and calls doVector.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                // Refreshes the local after the reset so the old prepared bits are not stored
                // back.
                state_0 = state_0_;
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state_0 |= 0b10 /* add-active doVector(LLVMI8Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                state_0 |= 0b100 /* add-active doVector(LLVMI16Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                state_0 |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                state_0 |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            // Reached for null, LLVMI1Vector or any other unlisted object.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Prepares all four type bits plus bit 0. It is idempotent and asserts the lock for
         * adoptable nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ |= 0b10 /* add-active doVector(LLVMI8Vector) */;
            state_0_ |= 0b100 /* add-active doVector(LLVMI16Vector) */;
            state_0_ |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
            state_0_ |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
            int state_0 = state_0_;
            state_0 |= 0b1 /* AOT-prepared */;
            state_0_ = state_0;
        }

        /**
         * Zeroes the state only when the prepared bit is present.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Returns a fresh, non-null node.
         */
        @NeverDefault
        public static LLVMVectorReduce.LLVMVectorReduceUnsignedMaxNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMVectorReduceUnsignedMaxNodeGen(child0, vectorLength);
        }

    }
    /**
     * Node for LLVMVectorReduceUnsignedMinNode. It has the same four accepted types and bit layout
     * as the Add node. Only the doVector overloads it calls differ.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceUnsignedMinNode.class)
    public static final class LLVMVectorReduceUnsignedMinNodeGen extends LLVMVectorReduce.LLVMVectorReduceUnsignedMinNode implements GenerateAOT.Provider {

        /**
         * Constructor-supplied length, exposed through getVectorLength.
         */
        private final int vectorLength;
        /**
         * Single operand, evaluated once at the start of each execute method.
         */
        @Child private LLVMExpressionNode child0_;

        /**
         * Bit-set of seen vector types. Zero when new.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMVectorReduceUnsignedMinNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Generic dispatch across the four vector types.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // Prepared nodes in the interpreter go through executeAndSpecialize until its reset
            // has cleared bit 0.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // If none of the four type bits (mask 0b11110) is set, control goes to the fallback.
            if ((state_0 & 0b11110) != 0 /* is-active doVector(LLVMI8Vector) || doVector(LLVMI16Vector) || doVector(LLVMI32Vector) || doVector(LLVMI64Vector) */) {
                if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__1 = (LLVMI16Vector) child0Value_;
                    return doVector(child0Value__1);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__2 = (LLVMI32Vector) child0Value_;
                    return doVector(child0Value__2);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__3 = (LLVMI64Vector) child0Value_;
                    return doVector(child0Value__3);
                }
            }
            // Example: state 0b10 with an LLVMI64Vector becomes 0b10010 (18).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Byte variant, guarded by bit 0b10, with expectByte applied to the slow-path result.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Int variant, guarded by bit 0b1000, with expectInteger applied to the slow-path result.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Long variant, guarded by bit 0b10000, with expectLong applied to the slow-path result.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Short variant, guarded by bit 0b100, with expectShort applied to the slow-path result.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Same slow path as the other four-type nodes: reset if prepared, set the first matching
         * bit, store, delegate.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                // The reset changed the field, so the local is reloaded before new bits are ORed
                // in.
                state_0 = state_0_;
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state_0 |= 0b10 /* add-active doVector(LLVMI8Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                state_0 |= 0b100 /* add-active doVector(LLVMI16Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                state_0 |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                state_0 |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            // Throws for null and for any object outside the four vector types.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Enables every type bit in advance, then marks the node prepared. A second call returns
         * immediately.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ |= 0b10 /* add-active doVector(LLVMI8Vector) */;
            state_0_ |= 0b100 /* add-active doVector(LLVMI16Vector) */;
            state_0_ |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
            state_0_ |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
            int state_0 = state_0_;
            state_0 |= 0b1 /* AOT-prepared */;
            state_0_ = state_0;
        }

        /**
         * Only a prepared node is reset, and then to 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Returns a new, non-null node.
         */
        @NeverDefault
        public static LLVMVectorReduce.LLVMVectorReduceUnsignedMinNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMVectorReduceUnsignedMinNodeGen(child0, vectorLength);
        }

    }
    /**
     * Node for LLVMVectorReduceSignedMaxNode. It accepts I8, I16, I32 and I64 vectors at bits
     * 0b10, 0b100, 0b1000 and 0b10000, with 0b1 as the prepared mark.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceSignedMaxNode.class)
    public static final class LLVMVectorReduceSignedMaxNodeGen extends LLVMVectorReduce.LLVMVectorReduceSignedMaxNode implements GenerateAOT.Provider {

        /**
         * Fixed length, returned by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand node, run once per execute call.
         */
        @Child private LLVMExpressionNode child0_;

        /**
         * Case bits. Written only in executeAndSpecialize, prepareForAOT and resetAOT_.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMVectorReduceSignedMaxNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Generic dispatch returning the doVector result for the matching active type.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // In the interpreter, a prepared node always goes to the slow path, so its state
            // shrinks to the types actually seen.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Mask 0b11110 (30). A zero result means a new node.
            if ((state_0 & 0b11110) != 0 /* is-active doVector(LLVMI8Vector) || doVector(LLVMI16Vector) || doVector(LLVMI32Vector) || doVector(LLVMI64Vector) */) {
                if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__1 = (LLVMI32Vector) child0Value_;
                    return doVector(child0Value__1);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__2 = (LLVMI64Vector) child0Value_;
                    return doVector(child0Value__2);
                }
            }
            // Example: a fresh node given an LLVMI32Vector reaches here, and afterwards the state
            // is 0b1000 (8).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Byte variant. Only an active I8 case (0b10) is handled directly, and other results must
         * pass expectByte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Int variant. Only an active I32 case (0b1000) is handled directly, and other results
         * must pass expectInteger.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Long variant. Only an active I64 case (0b10000) is handled directly, and other results
         * must pass expectLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Short variant. Only an active I16 case (0b100) is handled directly, and other results
         * must pass expectShort.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Resets a prepared state, then sets the bit of the first matching vector type and calls
         * doVector.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                // Reload after the reset, so bit 0 and the prepared type bits are not written
                // back.
                state_0 = state_0_;
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state_0 |= 0b10 /* add-active doVector(LLVMI8Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                state_0 |= 0b100 /* add-active doVector(LLVMI16Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                state_0 |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                state_0 |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            // Any value outside the four vector types, null included, gets this exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Readies all four cases, then sets the prepared bit. It is a no-op if already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ |= 0b10 /* add-active doVector(LLVMI8Vector) */;
            state_0_ |= 0b100 /* add-active doVector(LLVMI16Vector) */;
            state_0_ |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
            state_0_ |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
            int state_0 = state_0_;
            state_0 |= 0b1 /* AOT-prepared */;
            state_0_ = state_0;
        }

        /**
         * Clears the field to 0, but only on a prepared node.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Always returns a newly built node.
         */
        @NeverDefault
        public static LLVMVectorReduce.LLVMVectorReduceSignedMaxNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMVectorReduceSignedMaxNodeGen(child0, vectorLength);
        }

    }
    /**
     * Node for LLVMVectorReduceSignedMinNode. It uses the same four-type layout as the Add node:
     * 0b10 I8, 0b100 I16, 0b1000 I32, 0b10000 I64, with 0b1 for prepared.
     */
    @GeneratedBy(LLVMVectorReduce.LLVMVectorReduceSignedMinNode.class)
    public static final class LLVMVectorReduceSignedMinNodeGen extends LLVMVectorReduce.LLVMVectorReduceSignedMinNode implements GenerateAOT.Provider {

        /**
         * Constructor-supplied length, returned by getVectorLength.
         */
        private final int vectorLength;
        /**
         * Operand evaluated once per call and reused by the slow path.
         */
        @Child private LLVMExpressionNode child0_;

        /**
         * Case bits. Zero for a new node, 0b11111 (31) after prepareForAOT on a fresh node.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMVectorReduceSignedMinNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Generic dispatch to doVector for the first active vector type that matches.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // On a prepared node in the interpreter, the slow path resets the state before
            // recording the actual type.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Mask 0b11110 (30) over the four type bits.
            if ((state_0 & 0b11110) != 0 /* is-active doVector(LLVMI8Vector) || doVector(LLVMI16Vector) || doVector(LLVMI32Vector) || doVector(LLVMI64Vector) */) {
                if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doVector(child0Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__1 = (LLVMI16Vector) child0Value_;
                    return doVector(child0Value__1);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__2 = (LLVMI32Vector) child0Value_;
                    return doVector(child0Value__2);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__3 = (LLVMI64Vector) child0Value_;
                    return doVector(child0Value__3);
                }
            }
            // Example: state 0b1010 with an LLVMI64Vector becomes 0b11010 (26).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Byte variant, guarded by bit 0b10, with LLVMTypesGen.expectByte on fallback results.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doVector(LLVMI8Vector) */ && child0Value_ instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Int variant, guarded by bit 0b1000, with LLVMTypesGen.expectInteger on fallback results.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doVector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Long variant, guarded by bit 0b10000, with LLVMTypesGen.expectLong on fallback results.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10000) != 0 /* is-active doVector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Short variant, guarded by bit 0b100, with LLVMTypesGen.expectShort on fallback results.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doVector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doVector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * Slow path: clear a prepared state, record the first matching vector type's bit and call
         * doVector.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                // Reloads the field so the value cleared by resetAOT_ is the base for the new bit.
                state_0 = state_0_;
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state_0 |= 0b10 /* add-active doVector(LLVMI8Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                state_0 |= 0b100 /* add-active doVector(LLVMI16Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                state_0 |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                state_0 |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
                state_0_ = state_0;
                return doVector(child0Value_);
            }
            // Throws for null and any unlisted object. No bit is added.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Enables all four type bits and then the prepared bit. It returns early if bit 0 is
         * already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ |= 0b10 /* add-active doVector(LLVMI8Vector) */;
            state_0_ |= 0b100 /* add-active doVector(LLVMI16Vector) */;
            state_0_ |= 0b1000 /* add-active doVector(LLVMI32Vector) */;
            state_0_ |= 0b10000 /* add-active doVector(LLVMI64Vector) */;
            int state_0 = state_0_;
            state_0 |= 0b1 /* AOT-prepared */;
            state_0_ = state_0;
        }

        /**
         * Resets the whole state to 0, but only when bit 0 is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Builds a new, non-null node on every call.
         */
        @NeverDefault
        public static LLVMVectorReduce.LLVMVectorReduceSignedMinNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMVectorReduceSignedMinNodeGen(child0, vectorLength);
        }

    }
}
