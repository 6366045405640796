/*
 * Implements a self-specializing comparison node that takes two operand values, either supplied
 * directly or produced by two child expressions, and hands them to the matching une overload for
 * 80-bit float, double or float pairs. An int bit set in state_ records which operand-type pairs
 * have been seen so far. Every entry point first tries the recorded pairs with type checks; when
 * none match it drops to the interpreter and calls executeAndSpecialize, which adds the bit for
 * the new pair. Frame-based entry points pick an unboxed double or float path when that type is
 * the only one recorded, and use a boxed generic path otherwise.
 */
package com.oracle.truffle.llvm.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holder for the specialized node class; it has no state of its own, and nodes are built through
 * the nested class's static create method.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Keeps the two child expressions and the specialization bits, and routes every execute
     * variant through the same three une overloads.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedNeNode.class)
    public static final class LLVMUnorderedNeNodeGen extends LLVMCompareNode.LLVMUnorderedNeNode {

        /**
         * Left operand; each frame-based path evaluates it before child1_, so side effects happen
         * in that order.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Right operand; on the fast double and float paths it is still evaluated even when
         * child0_ returned an unexpected type, so both children run exactly once per execution.
         */
        @Node.Child private LLVMExpressionNode child1_;

        // Active specializations: 0b1 = 80-bit float, 0b10 = double, 0b100 = float.
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private so that nodes are built through create; state_ starts at 0, meaning no
         * specialization yet, and the first execution always goes through executeAndSpecialize.
         */
        private LLVMUnorderedNeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Works on values the caller has already evaluated, so no child is executed here; the body
         * matches executeCompare.
         */
        @Override
        public boolean executeWithTarget(Object arg0Value, Object arg1Value) {
            // state_ is read once into a local so every check in this call sees the same bits,
            // even if executeAndSpecialize changes the field.
            int state_0 = state_;
            // A recorded bit is not enough by itself: both arguments must also have that type,
            // e.g. with bit 0b1 set but a Double and an LLVM80BitFloat passed, this branch is
            // skipped.
            if ((state_0 & 0b1) != 0) {
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Value_ = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Value_ = (LLVM80BitFloat) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            // Only reached if the 80-bit check did not return, so the pair types are tried in a
            // fixed order: 80-bit, then double, then float.
            if ((state_0 & 0b10) != 0) {
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    if (arg1Value instanceof Double) {
                        double arg1Value_ = (double) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            // Float arguments do not match the Double check above, because a boxed Float is not an
            // instance of Double.
            if ((state_0 & 0b100) != 0) {
                if (arg0Value instanceof Float) {
                    float arg0Value_ = (float) arg0Value;
                    if (arg1Value instanceof Float) {
                        float arg1Value_ = (float) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            // state_ is compilation-final, so compiled code treats it as a constant; leaving
            // compiled code and invalidating it before executeAndSpecialize changes the bits keeps
            // the compiled code from running with a stale state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Same type checks and fallback as executeWithTarget; values come from the caller rather
         * than from the children.
         */
        @Override
        public boolean executeCompare(Object arg0Value, Object arg1Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) {
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Value_ = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Value_ = (LLVM80BitFloat) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0) {
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    if (arg1Value instanceof Double) {
                        double arg1Value_ = (double) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            if ((state_0 & 0b100) != 0) {
                if (arg0Value instanceof Float) {
                    float arg0Value_ = (float) arg0Value;
                    if (arg1Value instanceof Float) {
                        float arg1Value_ = (float) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Evaluates both children and returns the result boxed; the choice of path depends only on
         * the current state_.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_;
            // True only when state_ is exactly 0b10: e.g. 0b10 & 0b101 = 0 and state is nonzero,
            // so the double path is taken; 0b110 & 0b101 = 0b100, so a node that has also seen
            // floats uses the generic path.
            if ((state_0 & 0b101) == 0 && state_0 != 0) {
                return executeGeneric_double_double0(frameValue, state_0);
            }
            // True only when state_ is exactly 0b100, i.e. float is the only recorded pair; the
            // nonzero test keeps a fresh node (state 0) off this path.
            if ((state_0 & 0b11) == 0 && state_0 != 0) {
                return executeGeneric_float_float1(frameValue, state_0);
            }
            // Covers a fresh node, a node with the 80-bit bit, and any node with more than one bit
            // set.
            return executeGeneric_generic2(frameValue, state_0);
        }

        /**
         * Reads both operands as primitive doubles, which avoids boxing when doubles are the only
         * pair seen so far.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state_0) {
            double arg0Value_;
            try {
                // executeDouble throws UnexpectedResultException carrying the actual value when
                // the child produced something other than a double.
                arg0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still run generically so that both operands exist before
                // respecializing with the boxed left value from the exception.
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            double arg1Value_;
            try {
                arg1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The already-read double is boxed here and passed with the unexpected right
                // value; executeAndSpecialize then adds the bit for whatever pair this turns out
                // to be, or throws if the types differ.
                return executeAndSpecialize(arg0Value_, ex.getResult());
            }
            // The dispatcher only sends state 0b10 here, so the double bit must be set.
            assert (state_0 & 0b10) != 0;
            return une(arg0Value_, arg1Value_);
        }

        /**
         * Float counterpart of the double path, entered only when state_ is exactly 0b100.
         */
        private Object executeGeneric_float_float1(VirtualFrame frameValue, int state_0) {
            float arg0Value_;
            try {
                arg0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            float arg1Value_;
            try {
                arg1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(arg0Value_, ex.getResult());
            }
            // The dispatcher only reaches this method with state 0b100, so this check holds.
            assert (state_0 & 0b100) != 0;
            return une(arg0Value_, arg1Value_);
        }

        /**
         * Boxed path: both children are evaluated as Objects, then checked against every recorded
         * bit in the same order as executeWithTarget.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state_0) {
            Object arg0Value = this.child0_.executeGeneric(frameValue);
            Object arg1Value = this.child1_.executeGeneric(frameValue);
            // With state 0 none of the three branches match, so a fresh node always falls through
            // to specialization.
            if ((state_0 & 0b1) != 0) {
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Value_ = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Value_ = (LLVM80BitFloat) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0) {
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    if (arg1Value instanceof Double) {
                        double arg1Value_ = (double) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            if ((state_0 & 0b100) != 0) {
                if (arg0Value instanceof Float) {
                    float arg0Value_ = (float) arg0Value;
                    if (arg1Value instanceof Float) {
                        float arg1Value_ = (float) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            // Reached when the operand pair matches none of the recorded bits, e.g. a node with
            // only 0b10 set that now receives two Floats.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Boolean counterpart of executeGeneric with the same dispatch on state_ and the same
         * three paths, returning the une result unboxed.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_;
            // Same single-bit test as in executeGeneric: only state 0b10 uses the unboxed double
            // path.
            if ((state_0 & 0b101) == 0 && state_0 != 0) {
                return executeGenericBoolean_double_double3(frameValue, state_0);
            }
            if ((state_0 & 0b11) == 0 && state_0 != 0) {
                return executeGenericBoolean_float_float4(frameValue, state_0);
            }
            return executeGenericBoolean_generic5(frameValue, state_0);
        }

        /**
         * Reads both children as unboxed doubles; the catch blocks hand any mismatch to
         * executeAndSpecialize just as in the executeGeneric double path.
         */
        private boolean executeGenericBoolean_double_double3(VirtualFrame frameValue, int state_0) {
            double arg0Value_;
            try {
                arg0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            double arg1Value_;
            try {
                arg1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(arg0Value_, ex.getResult());
            }
            assert (state_0 & 0b10) != 0;
            return une(arg0Value_, arg1Value_);
        }

        /**
         * Unboxed float path used when state_ is exactly 0b100.
         */
        private boolean executeGenericBoolean_float_float4(VirtualFrame frameValue, int state_0) {
            float arg0Value_;
            try {
                arg0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            float arg1Value_;
            try {
                arg1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(arg0Value_, ex.getResult());
            }
            assert (state_0 & 0b100) != 0;
            return une(arg0Value_, arg1Value_);
        }

        /**
         * Generic boolean path, used for states 0, 0b1 and any state with two or more bits set.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state_0) {
            Object arg0Value = this.child0_.executeGeneric(frameValue);
            Object arg1Value = this.child1_.executeGeneric(frameValue);
            if ((state_0 & 0b1) != 0) {
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Value_ = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Value_ = (LLVM80BitFloat) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0) {
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    if (arg1Value instanceof Double) {
                        double arg1Value_ = (double) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            if ((state_0 & 0b100) != 0) {
                if (arg0Value instanceof Float) {
                    float arg0Value_ = (float) arg0Value;
                    if (arg1Value instanceof Float) {
                        float arg1Value_ = (float) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Same dispatch and result as executeGenericBoolean, exposed under the executeI1 entry
         * point.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_;
            // Only state 0b10 qualifies; see the masks in executeGeneric.
            if ((state_0 & 0b101) == 0 && state_0 != 0) {
                return executeI1_double_double6(frameValue, state_0);
            }
            if ((state_0 & 0b11) == 0 && state_0 != 0) {
                return executeI1_float_float7(frameValue, state_0);
            }
            return executeI1_generic8(frameValue, state_0);
        }

        /**
         * Double path for executeI1; the assert below relies on the dispatcher sending only state
         * 0b10 here.
         */
        private boolean executeI1_double_double6(VirtualFrame frameValue, int state_0) {
            double arg0Value_;
            try {
                arg0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            double arg1Value_;
            try {
                arg1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(arg0Value_, ex.getResult());
            }
            assert (state_0 & 0b10) != 0;
            return une(arg0Value_, arg1Value_);
        }

        /**
         * Float path for executeI1, entered only when state_ is exactly 0b100.
         */
        private boolean executeI1_float_float7(VirtualFrame frameValue, int state_0) {
            float arg0Value_;
            try {
                arg0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            float arg1Value_;
            try {
                arg1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(arg0Value_, ex.getResult());
            }
            assert (state_0 & 0b100) != 0;
            return une(arg0Value_, arg1Value_);
        }

        /**
         * Boxed path for executeI1 covering every state the two single-type tests reject.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state_0) {
            Object arg0Value = this.child0_.executeGeneric(frameValue);
            Object arg1Value = this.child1_.executeGeneric(frameValue);
            if ((state_0 & 0b1) != 0) {
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Value_ = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Value_ = (LLVM80BitFloat) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0) {
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    if (arg1Value instanceof Double) {
                        double arg1Value_ = (double) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            if ((state_0 & 0b100) != 0) {
                if (arg0Value instanceof Float) {
                    float arg0Value_ = (float) arg0Value;
                    if (arg1Value instanceof Float) {
                        float arg1Value_ = (float) arg1Value;
                        return une(arg0Value_, arg1Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Slow path: finds the first pair type that both arguments share, ORs its bit into state_,
         * and computes the result in one step.
         */
        private boolean executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state_0 = state_;
            // Checked in the same order as the fast paths, so a pair is matched against 80-bit
            // before double and float.
            if (arg0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat arg0Value_ = (LLVM80BitFloat) arg0Value;
                if (arg1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg1Value_ = (LLVM80BitFloat) arg1Value;
                    // Bits are only ever added in the shown code, never cleared, so a node's set
                    // of specializations only grows.
                    this.state_ = state_0 = state_0 | 0b1;
                    return une(arg0Value_, arg1Value_);
                }
            }
            // Mixed pairs such as a Double and a Float match neither this nor the float branch.
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    this.state_ = state_0 = state_0 | 0b10;
                    return une(arg0Value_, arg1Value_);
                }
            }
            // Last of the three pair checks; if it fails, no bit is set and state_ is left
            // unchanged.
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                if (arg1Value instanceof Float) {
                    float arg1Value_ = (float) arg1Value;
                    this.state_ = state_0 = state_0 | 0b100;
                    return une(arg0Value_, arg1Value_);
                }
            }
            // Thrown for mismatched or unsupported types, and for null arguments, since instanceof
            // is false for null; both children and both values are passed on so the error can show
            // what was received.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, arg0Value, arg1Value);
        }

        /**
         * Reports how specialized the node is from the number of bits in state_.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_;
            // State 0 means executeAndSpecialize has never succeeded on this node.
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // a single set bit means exactly one specialization is active
                if ((state_0 & (state_0 - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                // Two or more bits are set, e.g. 0b110: 0b110 & 0b101 = 0b100, which is nonzero.
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The only way to build the node, since the constructor is private; the node starts with
         * no bits set in state_.
         */
        public static LLVMCompareNode.LLVMUnorderedNeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedNeNodeGen(child0, child1);
        }

    }

}
