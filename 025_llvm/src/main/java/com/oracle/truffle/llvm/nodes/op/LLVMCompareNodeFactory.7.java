/*
 * Evaluates two child operand nodes and returns the result of an inherited ule overload, picking
 * the overload from the runtime types of the operands: short, LLVMIVarBit, int, long or byte. A
 * bit mask in state_ records which same-type pairs have been seen so far. The three frame-based
 * entry points read that mask and either ask the children for one primitive type directly, when
 * exactly one of short, int, long or byte is active, or evaluate both children as Object and test
 * every active pair in turn. Any miss goes to executeAndSpecialize, which sets the bit for the
 * pair it finds, computes the result, or throws UnsupportedSpecializationException when the
 * operands form no supported pair. The shown code only ever adds bits to state_, so getCost moves
 * from uninitialized to monomorphic to polymorphic and never back.
 */
package com.oracle.truffle.llvm.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holds the node class and its create factory; instances can be made only through create, because
 * the node constructor is private.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    @GeneratedBy(LLVMCompareNode.LLVMUnsignedLeNode.class)
    public static final class LLVMUnsignedLeNodeGen extends LLVMCompareNode.LLVMUnsignedLeNode {

        /**
         * Left operand; it is always evaluated before child1_ on every path, including the paths
         * that handle an UnexpectedResultException.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand; evaluated after child0_, and evaluated generically when child0_ has
         * already produced a value of an unexpected type.
         */
        @Child private LLVMExpressionNode child1_;
        /**
         * Bit mask of active pairs: 0x1 short, 0x2 LLVMIVarBit, 0x4 int, 0x8 long, 0x10 byte. Zero
         * means no pair is active yet. CompilationFinal lets the Truffle compiler fold the value
         * as a constant in compiled code, so each active-bit test becomes a fixed branch.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Leaves state_ at zero, so the first execution of any entry point reaches
         * executeAndSpecialize.
         */
        private LLVMUnsignedLeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state = state_;
            // 0x1f covers all five bits; with state zero the method skips every test and goes
            // straight to specialization.
            if ((state & 0x1f) != 0  /* is-active any of short, LLVMIVarBit, int, long, byte */) {
                if ((state & 0x1) != 0  /* is-active ULE(short, short) */
                            && child0Value instanceof Short
                            && child1Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    short child1Value_ = (short) child1Value;
                    return ule(child0Value_, child1Value_);
                }
                if ((state & 0x2) != 0  /* is-active ULE(LLVMIVarBit, LLVMIVarBit) */
                            && child0Value instanceof LLVMIVarBit
                            && child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    return ule(child0Value_, child1Value_);
                }
                if ((state & 0x4) != 0  /* is-active ULE(int, int) */
                            && child0Value instanceof Integer
                            && child1Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    int child1Value_ = (int) child1Value;
                    return ule(child0Value_, child1Value_);
                }
                if ((state & 0x8) != 0  /* is-active ULE(long, long) */
                            && child0Value instanceof Long
                            && child1Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    long child1Value_ = (long) child1Value;
                    return ule(child0Value_, child1Value_);
                }
                if ((state & 0x10) != 0  /* is-active ULE(byte, byte) */
                            && child0Value instanceof Byte
                            && child1Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    byte child1Value_ = (byte) child1Value;
                    return ule(child0Value_, child1Value_);
                }
            }
            // Reached when the operand types match no active pair, for example a Short with an
            // Integer. It leaves compiled code and invalidates it so the bit that
            // executeAndSpecialize adds is seen on recompilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if ((state & 0x1f) != 0  /* is-active any of short, LLVMIVarBit, int, long, byte */) {
                if ((state & 0x1) != 0  /* is-active ULE(short, short) */
                            && child0Value instanceof Short
                            && child1Value instanceof Short) {
                    short child0Value_ = (short) child0Value;
                    short child1Value_ = (short) child1Value;
                    return ule(child0Value_, child1Value_);
                }
                if ((state & 0x2) != 0  /* is-active ULE(LLVMIVarBit, LLVMIVarBit) */
                            && child0Value instanceof LLVMIVarBit
                            && child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    return ule(child0Value_, child1Value_);
                }
                if ((state & 0x4) != 0  /* is-active ULE(int, int) */
                            && child0Value instanceof Integer
                            && child1Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    int child1Value_ = (int) child1Value;
                    return ule(child0Value_, child1Value_);
                }
                if ((state & 0x8) != 0  /* is-active ULE(long, long) */
                            && child0Value instanceof Long
                            && child1Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    long child1Value_ = (long) child1Value;
                    return ule(child0Value_, child1Value_);
                }
                if ((state & 0x10) != 0  /* is-active ULE(byte, byte) */
                            && child0Value instanceof Byte
                            && child1Value instanceof Byte) {
                    byte child0Value_ = (byte) child0Value;
                    byte child1Value_ = (byte) child1Value;
                    return ule(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0x1e) == 0 && state != 0  /* only-active ULE(short, short) */) {
                return executeGeneric_short_short0(frameValue, state);
            }
            if ((state & 0x1b) == 0 && state != 0  /* only-active ULE(int, int) */) {
                return executeGeneric_int_int1(frameValue, state);
            }
            if ((state & 0x17) == 0 && state != 0  /* only-active ULE(long, long) */) {
                return executeGeneric_long_long2(frameValue, state);
            }
            if ((state & 0xf) == 0 && state != 0  /* only-active ULE(byte, byte) */) {
                return executeGeneric_byte_byte3(frameValue, state);
            }
            // Covers state zero, the LLVMIVarBit-only state and any state with two or more bits;
            // with state zero the generic path finds no active bit and specializes.
            return executeGeneric_generic4(frameValue, state);
        }

        /**
         * Asks both children for short values directly, so nothing is boxed on the fast path. If a
         * child returns another type, it throws UnexpectedResultException carrying the real value,
         * and that value goes to executeAndSpecialize, which adds a second bit. Later calls then
         * take the generic path.
         */
        private Object executeGeneric_short_short0(VirtualFrame frameValue, int state) {
            {
                short child0Value_;
                try {
                    child0Value_ = child0_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    // child1_ is still evaluated, generically, so both operands are evaluated once
                    // and in order before specializing on the real pair of values.
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                short child1Value_;
                try {
                    child1Value_ = child1_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    // child0 is already a short here and is boxed into the Object parameter; only
                    // child1's unexpected value needs the exception result.
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                // Holds because the dispatcher calls this method only when 0x1 is the single
                // active bit.
                assert ((state & 0x1)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Same shape as the short path, with executeI32 on both children and bit 0x4 expected.
         */
        private Object executeGeneric_int_int1(VirtualFrame frameValue, int state) {
            {
                int child0Value_;
                try {
                    child0Value_ = child0_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                int child1Value_;
                try {
                    child1Value_ = child1_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x4)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Same shape as the short path, with executeI64 on both children and bit 0x8 expected.
         */
        private Object executeGeneric_long_long2(VirtualFrame frameValue, int state) {
            {
                long child0Value_;
                try {
                    child0Value_ = child0_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                long child1Value_;
                try {
                    child1Value_ = child1_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x8)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Same shape as the short path, with executeI8 on both children and bit 0x10 expected.
         */
        private Object executeGeneric_byte_byte3(VirtualFrame frameValue, int state) {
            {
                byte child0Value_;
                try {
                    child0Value_ = child0_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                byte child1Value_;
                try {
                    child1Value_ = child1_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x10)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Evaluates both children as Object, then tests the active pairs in the same order as
         * executeAndSpecialize. Example: with state 0xa and two LLVMIVarBit values, the 0x2 test
         * matches and ule(LLVMIVarBit, LLVMIVarBit) runs.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            {
                Object child0Value_ = child0_.executeGeneric(frameValue);
                Object child1Value_ = child1_.executeGeneric(frameValue);
                if ((state & 0x1) != 0  /* is-active ULE(short, short) */ && child0Value_ instanceof Short && child1Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    short child1Value__ = (short) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x2) != 0  /* is-active ULE(LLVMIVarBit, LLVMIVarBit) */ && child0Value_ instanceof LLVMIVarBit && child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x4) != 0  /* is-active ULE(int, int) */ && child0Value_ instanceof Integer && child1Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    int child1Value__ = (int) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x8) != 0  /* is-active ULE(long, long) */ && child0Value_ instanceof Long && child1Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    long child1Value__ = (long) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x10) != 0  /* is-active ULE(byte, byte) */ && child0Value_ instanceof Byte && child1Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    byte child1Value__ = (byte) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                // No active pair fits these values, so the state must widen; executeAndSpecialize
                // receives the values already computed, so the children are not evaluated a second
                // time.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0x1e) == 0 && state != 0  /* only-active ULE(short, short) */) {
                return executeGenericBoolean_short_short5(frameValue, state);
            }
            if ((state & 0x1b) == 0 && state != 0  /* only-active ULE(int, int) */) {
                return executeGenericBoolean_int_int6(frameValue, state);
            }
            if ((state & 0x17) == 0 && state != 0  /* only-active ULE(long, long) */) {
                return executeGenericBoolean_long_long7(frameValue, state);
            }
            if ((state & 0xf) == 0 && state != 0  /* only-active ULE(byte, byte) */) {
                return executeGenericBoolean_byte_byte8(frameValue, state);
            }
            // Fallback for states with zero, two or more active bits, or LLVMIVarBit alone.
            return executeGenericBoolean_generic9(frameValue, state);
        }

        /**
         * Typed short path for the boolean entry point, with the same exception handling as
         * executeGeneric_short_short0.
         */
        private boolean executeGenericBoolean_short_short5(VirtualFrame frameValue, int state) {
            {
                short child0Value_;
                try {
                    child0Value_ = child0_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                short child1Value_;
                try {
                    child1Value_ = child1_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x1)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Typed int path for the boolean entry point; an unexpected child type sends both
         * evaluated values to executeAndSpecialize.
         */
        private boolean executeGenericBoolean_int_int6(VirtualFrame frameValue, int state) {
            {
                int child0Value_;
                try {
                    child0Value_ = child0_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                int child1Value_;
                try {
                    child1Value_ = child1_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x4)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Typed long path for the boolean entry point; an unexpected child type sends both
         * evaluated values to executeAndSpecialize.
         */
        private boolean executeGenericBoolean_long_long7(VirtualFrame frameValue, int state) {
            {
                long child0Value_;
                try {
                    child0Value_ = child0_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                long child1Value_;
                try {
                    child1Value_ = child1_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x8)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Typed byte path for the boolean entry point; an unexpected child type sends both
         * evaluated values to executeAndSpecialize.
         */
        private boolean executeGenericBoolean_byte_byte8(VirtualFrame frameValue, int state) {
            {
                byte child0Value_;
                try {
                    child0Value_ = child0_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                byte child1Value_;
                try {
                    child1Value_ = child1_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x10)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path for the boolean entry point; it tests the pairs in the same order as
         * executeGeneric_generic4.
         */
        private boolean executeGenericBoolean_generic9(VirtualFrame frameValue, int state) {
            {
                Object child0Value_ = child0_.executeGeneric(frameValue);
                Object child1Value_ = child1_.executeGeneric(frameValue);
                if ((state & 0x1) != 0  /* is-active ULE(short, short) */ && child0Value_ instanceof Short && child1Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    short child1Value__ = (short) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x2) != 0  /* is-active ULE(LLVMIVarBit, LLVMIVarBit) */ && child0Value_ instanceof LLVMIVarBit && child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x4) != 0  /* is-active ULE(int, int) */ && child0Value_ instanceof Integer && child1Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    int child1Value__ = (int) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x8) != 0  /* is-active ULE(long, long) */ && child0Value_ instanceof Long && child1Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    long child1Value__ = (long) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x10) != 0  /* is-active ULE(byte, byte) */ && child0Value_ instanceof Byte && child1Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    byte child1Value__ = (byte) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                // As in the other generic paths, this hands the evaluated operands on, so the
                // children are not run again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0x1e) == 0 && state != 0  /* only-active ULE(short, short) */) {
                return executeI1_short_short10(frameValue, state);
            }
            if ((state & 0x1b) == 0 && state != 0  /* only-active ULE(int, int) */) {
                return executeI1_int_int11(frameValue, state);
            }
            if ((state & 0x17) == 0 && state != 0  /* only-active ULE(long, long) */) {
                return executeI1_long_long12(frameValue, state);
            }
            if ((state & 0xf) == 0 && state != 0  /* only-active ULE(byte, byte) */) {
                return executeI1_byte_byte13(frameValue, state);
            }
            // Fallback for states with zero, two or more active bits, or LLVMIVarBit alone.
            return executeI1_generic14(frameValue, state);
        }

        /**
         * Typed short path for executeI1; an unexpected child type sends both evaluated values to
         * executeAndSpecialize.
         */
        private boolean executeI1_short_short10(VirtualFrame frameValue, int state) {
            {
                short child0Value_;
                try {
                    child0Value_ = child0_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                short child1Value_;
                try {
                    child1Value_ = child1_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x1)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Typed int path for executeI1; an unexpected child type sends both evaluated values to
         * executeAndSpecialize.
         */
        private boolean executeI1_int_int11(VirtualFrame frameValue, int state) {
            {
                int child0Value_;
                try {
                    child0Value_ = child0_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                int child1Value_;
                try {
                    child1Value_ = child1_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x4)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Typed long path for executeI1; an unexpected child type sends both evaluated values to
         * executeAndSpecialize.
         */
        private boolean executeI1_long_long12(VirtualFrame frameValue, int state) {
            {
                long child0Value_;
                try {
                    child0Value_ = child0_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                long child1Value_;
                try {
                    child1Value_ = child1_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x8)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Typed byte path for executeI1; an unexpected child type sends both evaluated values to
         * executeAndSpecialize.
         */
        private boolean executeI1_byte_byte13(VirtualFrame frameValue, int state) {
            {
                byte child0Value_;
                try {
                    child0Value_ = child0_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                byte child1Value_;
                try {
                    child1Value_ = child1_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert ((state & 0x10)) != 0;
                return ule(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path for executeI1; it tests the pairs in the same order as the other generic
         * paths.
         */
        private boolean executeI1_generic14(VirtualFrame frameValue, int state) {
            {
                Object child0Value_ = child0_.executeGeneric(frameValue);
                Object child1Value_ = child1_.executeGeneric(frameValue);
                if ((state & 0x1) != 0  /* is-active ULE(short, short) */ && child0Value_ instanceof Short && child1Value_ instanceof Short) {
                    short child0Value__ = (short) child0Value_;
                    short child1Value__ = (short) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x2) != 0  /* is-active ULE(LLVMIVarBit, LLVMIVarBit) */ && child0Value_ instanceof LLVMIVarBit && child1Value_ instanceof LLVMIVarBit) {
                    LLVMIVarBit child0Value__ = (LLVMIVarBit) child0Value_;
                    LLVMIVarBit child1Value__ = (LLVMIVarBit) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x4) != 0  /* is-active ULE(int, int) */ && child0Value_ instanceof Integer && child1Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    int child1Value__ = (int) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x8) != 0  /* is-active ULE(long, long) */ && child0Value_ instanceof Long && child1Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    long child1Value__ = (long) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                if ((state & 0x10) != 0  /* is-active ULE(byte, byte) */ && child0Value_ instanceof Byte && child1Value_ instanceof Byte) {
                    byte child0Value__ = (byte) child0Value_;
                    byte child1Value__ = (byte) child1Value_;
                    return ule(child0Value__, child1Value__);
                }
                // No active pair fits, so compiled code is left and invalidated before the state
                // widens.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Finds the first same-type pair in the order short, LLVMIVarBit, int, long, byte, sets
         * that bit and returns the ule result for it. Both operands must be the same wrapper type,
         * so Short with Integer, or a null operand, fails every test and reaches the throw.
         * Existing bits are kept, so repeated calls only accumulate pairs.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    // Updates the field and the local together; once set, the bit stays for the
                    // life of the node and makes the matching fast-path test live.
                    this.state_ = state = state | 0x1 /* add-active ULE(short, short) */;
                    return ule(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMIVarBit) {
                LLVMIVarBit child0Value_ = (LLVMIVarBit) child0Value;
                if (child1Value instanceof LLVMIVarBit) {
                    LLVMIVarBit child1Value_ = (LLVMIVarBit) child1Value;
                    this.state_ = state = state | 0x2 /* add-active ULE(LLVMIVarBit, LLVMIVarBit) */;
                    return ule(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_ = state = state | 0x4 /* add-active ULE(int, int) */;
                    return ule(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_ = state = state | 0x8 /* add-active ULE(long, long) */;
                    return ule(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    this.state_ = state = state | 0x10 /* add-active ULE(byte, byte) */;
                    return ule(child0Value_, child1Value_);
                }
            }
            // Reports this node, both child nodes and both values, so the failure names the
            // operands that had no supported pair; state_ is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, new Object[] {child0Value, child1Value});
        }

        /**
         * state & (state - 1) clears the lowest set bit, so the result is zero only when exactly
         * one bit is set. Example: 0x8 & 0x7 = 0 gives MONOMORPHIC; 0xc & 0xb = 0x8 gives
         * POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state & (state - 1)) == 0  /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The only way to build the node; it starts with no active pairs.
         */
        public static LLVMCompareNode.LLVMUnsignedLeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnsignedLeNodeGen(child0, child1);
        }

    }
}
