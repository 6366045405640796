/*
 * Selects one of three typed paths for a two-operand node (80-bit float pairs, double pairs and
 * float pairs) and records in one bit mask which paths have been seen, so that later executions
 * check only those. Each execute entry point reads both children and tries the recorded paths. On
 * a miss it invalidates compiled code and falls into executeAndSpecialize, which tests the
 * operands, sets the matching bit and delegates to an inherited one(...) overload. The mask also
 * holds an ahead-of-time flag: prepareForAOT turns on every path, and the first interpreted
 * execution after that clears the mask through resetAOT_ so the node learns again from real
 * operands.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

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
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder class only; its one nested node class carries all the behaviour.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {
    @GeneratedBy(LLVMCompareNode.LLVMOrderedNeNode.class)
    public static final class LLVMOrderedNeNodeGen extends LLVMCompareNode.LLVMOrderedNeNode implements GenerateAOT.Provider {

        /**
         * Left operand; it is executed before child1_ on every path, including the fallback paths,
         * so any side effects happen in the same order.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand, executed after child0_ on every path.
         */
        @Child private LLVMExpressionNode child1_;
        /* bit 0: AOT-prepared; bits 1-3: one(LLVM80BitFloat, LLVM80BitFloat), one(double, double), one(float, float) */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private so that instances are built through create; the mask starts at 0, which means no
         * path is enabled yet.
         */
        private LLVMOrderedNeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // After prepareForAOT every bit is set. An interpreted run must still go through
            // executeAndSpecialize so that resetAOT_ drops the forced paths and keeps only the one
            // that matches.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // A pair matches a path only if both operands have its type. A mixed pair such as an
            // LLVM80BitFloat with a Double skips every branch and reaches specialization, which
            // throws for it.
            if ((state_0 & 0b10) != 0 /* is-state_0 one(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return one(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 one(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return one(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 one(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return one(child0Value_, child1Value_);
                }
            }
            // A miss means the node must change state_0_. Because that field is compilation-final,
            // compiled code that assumed the old mask is invalidated before it is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // True only when bit 2 (double) is set and bits 1 and 3 are clear. For example, 0b0100
            // goes here, while 0b1100 fails this test and the next one and goes to the generic
            // path. Bit 0 is ignored, so after AOT preparation (0b1111) the generic path is taken.
            if ((state_0 & 0b1010) == 0 && (state_0 & 0b1110) != 0) {
                return executeGeneric_double_double0(state_0, frameValue);
            } else if ((state_0 & 0b110) == 0 && (state_0 & 0b1110) != 0) {
                return executeGeneric_float_float1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Fast path for double-only nodes. It asks each child for a primitive double, and a child
         * that returns another type leads to specialization with that value.
         */
        private Object executeGeneric_double_double0(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1_ is still evaluated when child0_ has returned an unexpected type, so that
                // both operands are computed exactly once before the node re-specializes.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0_ has already produced a valid double, so it is passed boxed together with
                // the unexpected right value rather than being executed again.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Same AOT rule as in executeWithTarget. This can occur when the mask had only bits 0
            // and 2 set.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // The dispatch test in executeGeneric guarantees the double bit here, so no type or
            // bit check is needed before the call.
            assert (state_0 & 0b100) != 0;
            return one(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double path, chosen when only bit 3 (with or without bit 0) is
         * set.
         */
        private Object executeGeneric_float_float1(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return one(child0Value_, child1Value_);
        }

        /**
         * Used when no bit, several bits or the 80-bit bit is set. Both children are read as
         * Objects and tested against each enabled path in a fixed order: 80-bit, then double, then
         * float.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // With a mask of 0 every branch fails, so the first execution always ends in
            // executeAndSpecialize.
            if ((state_0 & 0b10) != 0 /* is-state_0 one(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 one(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 one(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            // Reached when the operands match none of the enabled paths, for example a Float pair
            // while only the double bit is set; that adds the float bit and leaves the node
            // polymorphic.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 && (state_0 & 0b1110) != 0) {
                return executeGenericBoolean_double_double3(state_0, frameValue);
            } else if ((state_0 & 0b110) == 0 && (state_0 & 0b1110) != 0) {
                return executeGenericBoolean_float_float4(state_0, frameValue);
            } else {
                return executeGenericBoolean_generic5(state_0, frameValue);
            }
        }

        /**
         * Double path for executeGenericBoolean; its behaviour on unexpected results matches
         * executeGeneric_double_double0.
         */
        private boolean executeGenericBoolean_double_double3(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0;
            return one(child0Value_, child1Value_);
        }

        private boolean executeGenericBoolean_float_float4(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return one(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeGenericBoolean, testing the enabled paths in the same order as
         * the other generic paths.
         */
        private boolean executeGenericBoolean_generic5(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 one(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 one(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 one(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 && (state_0 & 0b1110) != 0) {
                return executeI1_double_double6(state_0, frameValue);
            } else if ((state_0 & 0b110) == 0 && (state_0 & 0b1110) != 0) {
                return executeI1_float_float7(state_0, frameValue);
            } else {
                return executeI1_generic8(state_0, frameValue);
            }
        }

        /**
         * Double path for executeI1; a non-double child result triggers specialization exactly as
         * in the other double paths.
         */
        private boolean executeI1_double_double6(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0;
            return one(child0Value_, child1Value_);
        }

        private boolean executeI1_float_float7(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return one(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1; a 0 mask or an unmatched pair ends in specialization.
         */
        private boolean executeI1_generic8(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 one(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 one(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 one(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Adds the bit for the first path whose types match both operands and computes the result.
         * Bits are only ever added here, never removed, except for the AOT reset at the start.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // Clearing AOT state first means a prepared mask of 0b1111 becomes 0. The call below
            // then re-adds only one bit, for example 0b0100 for a Double pair.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            // The local copy is taken after any reset, so the new bit is ORed into the cleared
            // mask rather than the prepared one.
            int state_0 = state_0_;
            // Checked in the same order as the fast paths, so an operand pair that matches a path
            // always sets the bit that those paths test for it.
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 one(LLVM80BitFloat, LLVM80BitFloat) */;
                    return one(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 one(double, double) */;
                    return one(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 one(float, float) */;
                    return one(child0Value_, child1Value_);
                }
            }
            // Any pair outside the three typed pairs, such as two Integers or a null operand,
            // leaves the mask unchanged and is reported with both child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b1110 & ((state_0 & 0b1110) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The mask is written without synchronization, so for a node inside an adoptable tree
            // the caller must hold the tree lock.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Prepares only once; a second call leaves an already-set mask untouched.
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Sets bit 0 and all three path bits at once. In the interpreter, bit 0 later sends
            // execution to executeAndSpecialize, which resets the mask.
            this.state_0_ = state_0 = state_0 | 0b1111;
        }

        /**
         * Does nothing unless the AOT bit is set, so learned bits survive ordinary specialization.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Drops every bit, including the forced path bits, leaving the node uninitialized
            // before it learns from real operands.
            this.state_0_ = 0;
        }

        /**
         * Only way to build the node, with child0 as the left operand and child1 as the right.
         */
        public static LLVMCompareNode.LLVMOrderedNeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedNeNodeGen(child0, child1);
        }

    }
}
