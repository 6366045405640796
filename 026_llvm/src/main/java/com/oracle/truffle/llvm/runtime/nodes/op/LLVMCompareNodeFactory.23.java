/*
 * Builds nodes for three two-operand comparisons, each made through a static create method from
 * two child expression nodes. The unordered node keeps a bit set in state_0_ that records which
 * operand types it has met: 0b10 for LLVM80BitFloat pairs, 0b100 for double pairs, 0b1000 for
 * float pairs, and 0b1 as the ahead-of-time flag. Its execute methods read that bit set to pick a
 * typed or an Object path and call uno on a matching pair. On a miss they fall to
 * executeAndSpecialize, which adds a bit and computes the result. prepareForAOT turns on every bit
 * at once, and the first interpreted run afterwards clears them, so only bits for types actually
 * met come back. The true and false comparison nodes keep no state and pass both child values
 * straight to op.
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

@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Compares two operands of the same floating type through uno, learning at run time which of
     * three type pairs occur and keeping only the checks for those pairs.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedNode.class)
    public static final class LLVMUnorderedNodeGen extends LLVMCompareNode.LLVMUnorderedNode implements GenerateAOT.Provider {

        /**
         * Left operand; on every path that runs the children it is executed before child1_, so its
         * side effects come first.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit set of learned type pairs plus the AOT flag. It is compilation-final, so compiled
         * code folds reads of it to a constant. Type bits are only ever added, except by
         * resetAOT_, which sets the whole word to 0.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnorderedNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Takes operands already computed by the caller, so no child is executed here; it tries
         * the learned pairs in the order 80-bit, double, float, and specializes on a miss.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // While the AOT flag is set, the interpreter always goes through executeAndSpecialize,
            // so the preset bits are cleared and relearned from real values; compiled code skips
            // this test and keeps the preset bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // @formatter:off
            if ((state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                // Each branch needs its state bit and both operands of its type; a mixed pair such
                // as a Double with a Float matches no branch and falls through.
                if ((state_0 & 0b10) != 0 /* is-state_0 LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                    if (child1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                        return uno(child0Value_, child1Value_);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 double(double, double) */ && child0Value instanceof Double) {
                    double child0Value_ = (double) child0Value;
                    if (child1Value instanceof Double) {
                        double child1Value_ = (double) child1Value;
                        return uno(child0Value_, child1Value_);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 float(float, float) */ && child0Value instanceof Float) {
                    float child0Value_ = (float) child0Value;
                    if (child1Value instanceof Float) {
                        float child1Value_ = (float) child1Value;
                        return uno(child0Value_, child1Value_);
                    }
                }
            }
            // @formatter:on
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reached when no learned pair matches; the invalidation just before discards compiled
            // code that assumed the current bit set, because executeAndSpecialize is about to
            // widen it.
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Picks one of three helpers from the bit set; the typed helpers let the children return
         * unboxed doubles or floats instead of Objects.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // @formatter:off
            if ((state_0 & 0b1010) == 0 /* only-active double(double, double) */ && (state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                // Taken only when double is the sole learned type: state 0b0100 gives 0b0100 &
                // 0b1010 = 0 and 0b0100 & 0b1110 = 0b0100, so the double path runs. The prepared
                // state 0b1111 fails this test and the next one, and goes to the Object helper.
                return executeGeneric_double_double0_(state_0, frameValue);
            } else if ((state_0 & 0b110) == 0 /* only-active float(float, float) */ && (state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                // Same test for float alone, since 0b1000 & 0b0110 = 0. A state of 0b1100, with
                // both double and float learned, fails both tests and lands in the Object helper.
                return executeGeneric_float_float1_(state_0, frameValue);
            } else {
                // Also reached with state 0, before anything is learned; the Object helper then
                // matches nothing and specializes.
                return executeGeneric_generic2_(state_0, frameValue);
            }
            // @formatter:on
        }

        /**
         * Executes both children as doubles and compares them without boxing.
         */
        private Object executeGeneric_double_double0_(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                // If child0 yields something other than a double, child1 is still executed once as
                // an Object so both operands exist. The pair goes to executeAndSpecialize with
                // child0's real value taken from the exception.
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here child0 already produced a double, which is boxed and passed along with
                // child1's unexpected value; child1 is not executed a second time.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // The dispatcher only picks this helper when the double bit is set, and the assertion
            // records that rule.
            assert (state_0 & 0b100) != 0 /* is-state_0 double(double, double) */;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double helper, with the same handling when a child returns an
         * unexpected type.
         */
        private Object executeGeneric_float_float1_(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds because only the float-only state leads here.
            assert (state_0 & 0b1000) != 0 /* is-state_0 float(float, float) */;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Fallback for mixed, unlearned or prepared states: executes both children boxed, then
         * tests each learned pair in turn.
         */
        private Object executeGeneric_generic2_(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            // Catches the prepared state 0b1111 on its first interpreted run, so the preset bits
            // are reset before real types are recorded.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // @formatter:off
            if ((state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                // Tests run 80-bit first, then double, then float; with several bits set, the
                // first pair whose bit and operand types both match decides.
                if ((state_0 & 0b10) != 0 /* is-state_0 LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                    if (child1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                        return uno(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 double(double, double) */ && child0Value_ instanceof Double) {
                    double child0Value__ = (double) child0Value_;
                    if (child1Value_ instanceof Double) {
                        double child1Value__ = (double) child1Value_;
                        return uno(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 float(float, float) */ && child0Value_ instanceof Float) {
                    float child0Value__ = (float) child0Value_;
                    if (child1Value_ instanceof Float) {
                        float child1Value__ = (float) child1Value_;
                        return uno(child0Value__, child1Value__);
                    }
                }
            }
            // @formatter:on
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Operands that fit no learned pair, for example two Floats while only the double bit
            // is set, reach here and add the float bit.
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same dispatch as executeGeneric but returns uno's primitive boolean, so no result is
         * boxed.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // @formatter:off
            if ((state_0 & 0b1010) == 0 /* only-active double(double, double) */ && (state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                return executeGenericBoolean_double_double3_(state_0, frameValue);
            } else if ((state_0 & 0b110) == 0 /* only-active float(float, float) */ && (state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                return executeGenericBoolean_float_float4_(state_0, frameValue);
            } else {
                return executeGenericBoolean_generic5_(state_0, frameValue);
            }
            // @formatter:on
        }

        /**
         * Boolean-returning twin of the double helper; executeAndSpecialize already returns
         * boolean, so no branch needs a conversion.
         */
        private boolean executeGenericBoolean_double_double3_(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-state_0 double(double, double) */;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Boolean-returning twin of the float helper, with the same order of child execution.
         */
        private boolean executeGenericBoolean_float_float4_(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-state_0 float(float, float) */;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Boolean-returning twin of the Object helper, with the same test order and the same
         * fallback.
         */
        private boolean executeGenericBoolean_generic5_(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // @formatter:off
            if ((state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                    if (child1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                        return uno(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 double(double, double) */ && child0Value_ instanceof Double) {
                    double child0Value__ = (double) child0Value_;
                    if (child1Value_ instanceof Double) {
                        double child1Value__ = (double) child1Value_;
                        return uno(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 float(float, float) */ && child0Value_ instanceof Float) {
                    float child0Value__ = (float) child0Value_;
                    if (child1Value_ instanceof Float) {
                        float child1Value__ = (float) child1Value_;
                        return uno(child0Value__, child1Value__);
                    }
                }
            }
            // @formatter:on
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Repeats the executeGenericBoolean dispatch case for case, so a change to one dispatcher
         * has to be made in the others as well.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // @formatter:off
            if ((state_0 & 0b1010) == 0 /* only-active double(double, double) */ && (state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                return executeI1_double_double6_(state_0, frameValue);
            } else if ((state_0 & 0b110) == 0 /* only-active float(float, float) */ && (state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                return executeI1_float_float7_(state_0, frameValue);
            } else {
                return executeI1_generic8_(state_0, frameValue);
            }
            // @formatter:on
        }

        /**
         * Double path for executeI1, identical in behaviour to the executeGenericBoolean double
         * helper.
         */
        private boolean executeI1_double_double6_(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-state_0 double(double, double) */;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Float path for executeI1, identical in behaviour to the executeGenericBoolean float
         * helper.
         */
        private boolean executeI1_float_float7_(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-state_0 float(float, float) */;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Object path for executeI1; it also handles the prepared state and any mix of learned
         * pairs.
         */
        private boolean executeI1_generic8_(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // @formatter:off
            if ((state_0 & 0b1110) != 0 /* is-active double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                    if (child1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                        return uno(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 double(double, double) */ && child0Value_ instanceof Double) {
                    double child0Value__ = (double) child0Value_;
                    if (child1Value_ instanceof Double) {
                        double child1Value__ = (double) child1Value_;
                        return uno(child0Value__, child1Value__);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 float(float, float) */ && child0Value_ instanceof Float) {
                    float child0Value__ = (float) child0Value_;
                    if (child1Value_ instanceof Float) {
                        float child1Value__ = (float) child1Value_;
                        return uno(child0Value__, child1Value__);
                    }
                }
            }
            // @formatter:on
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Records the type pair of the given operands and computes the result for it; it is the
         * only place that adds type bits.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareForAOT(LLVMExpressionNode, LLVMExpressionNode) */) {
                // A prepared node starts at 0b1111; clearing it here means only pairs actually met
                // keep their bits, so a first call with two doubles leaves state 0b0100.
                this.resetAOT_();
            }
            // Read again because resetAOT_ may have just set the field to 0; reusing the earlier
            // local would write the old bits back.
            state_0 = state_0_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // Field and local are updated together, and bits are only ORed in, so a node
                    // that sees doubles and then floats ends at 0b1100.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */;
                    return uno(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 double(double, double) */;
                    return uno(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 float(float, float) */;
                    return uno(child0Value_, child1Value_);
                }
            }
            // Reached when the operands differ in type, such as a Double beside a Float, or when
            // either is none of the three types; the exception carries both children and both
            // values.
            throw new UnsupportedSpecializationException(this, new Node[]{this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Reports cost from the three type bits only, ignoring the AOT flag.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b1110) & ((state_0 & 0b1110) - 1)) == 0 /* only-active is-state_0 double(double, double) || float(float, float) || LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Turns on every type bit before any execution, so compiled code covers all three pairs
         * without having run; when the node can be adopted, the AST lock must be held by the
         * calling thread.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // A second call does nothing and leaves the state as it is.
            if ((state_0 & 0b1) != 0) /* is-prepareForAOT */ {
                return;
            }
            // Sets the AOT flag together with the three type bits, which also routes every
            // dispatcher to its Object helper.
            this.state_0_ = state_0 = state_0 | 0b1111 /* add-prepareForAOT-state_0 LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) || double(double, double) || float(float, float) */;
        }

        /**
         * Undoes prepareForAOT by clearing the whole word, type bits included; a node that was
         * never prepared is left as it is.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) /* is-not-prepareForAOT */ {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * The constructor is private, so this is how callers build the node.
         */
        public static LLVMCompareNode.LLVMUnorderedNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedNodeGen(child0, child1);
        }

    }

    /**
     * Stateless node that runs both children and lets op decide; it has no type bits and never
     * specializes.
     */
    @GeneratedBy(LLVMCompareNode.LLVMTrueCmpNode.class)
    public static final class LLVMTrueCmpNodeGen extends LLVMCompareNode.LLVMTrueCmpNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        private LLVMTrueCmpNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Passes caller-supplied values directly to op without running the children.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            return op(child0Value, child1Value);
        }

        /**
         * Both children are executed, left before right, even though op only receives them as
         * Objects, so their side effects always happen.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        /**
         * Fixed cost, since there is no state to learn.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Only checks the lock rule; there is no state to prepare.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMCompareNode.LLVMTrueCmpNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMTrueCmpNodeGen(child0, child1);
        }

    }

    /**
     * Same structure as the true comparison node, forwarding both child values to this class's own
     * op.
     */
    @GeneratedBy(LLVMCompareNode.LLVMFalseCmpNode.class)
    public static final class LLVMFalseCmpNodeGen extends LLVMCompareNode.LLVMFalseCmpNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        private LLVMFalseCmpNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            return op(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        /**
         * Executes both children generically and returns op's boolean unchanged.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Only checks the lock rule; there is no state to prepare.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMCompareNode.LLVMFalseCmpNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMFalseCmpNodeGen(child0, child1);
        }

    }
}
