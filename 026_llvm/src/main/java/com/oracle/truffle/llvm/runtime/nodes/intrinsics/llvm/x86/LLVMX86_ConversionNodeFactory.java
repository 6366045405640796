/*
 * Wraps four x86 vector intrinsics as self-specializing expression nodes. Each node evaluates its
 * single child, checks that the result is the one vector type its intrinsic takes, and passes it
 * to the inherited doIntrinsic, which yields an int. All four share one scheme: a
 * compilation-final int state where bit 2 marks the only specialization as active and bit 1 marks
 * a node pre-activated by prepareForAOT. The fast paths in executeGeneric and executeI32 read the
 * state once and run doIntrinsic when bit 2 is set and the type matches. Otherwise they fall back
 * to executeAndSpecialize, which clears any AOT marking, sets bit 2 and runs the intrinsic, or
 * throws for any other type.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own. Each nested class pairs with one abstract node and can only be built
 * through its static create method, since every constructor is private.
 */
@GeneratedBy(LLVMX86_ConversionNode.class)
public final class LLVMX86_ConversionNodeFactory {

    /**
     * Node for a float-vector input; the state transitions traced here hold the same way in the
     * three classes below.
     */
    @GeneratedBy(LLVMX86_ConversionNode.LLVMX86_ConversionFloatToIntNode.class)
    public static final class LLVMX86_ConversionFloatToIntNodeGen extends LLVMX86_ConversionNode.LLVMX86_ConversionFloatToIntNode implements GenerateAOT.Provider {

        /**
         * Operand expression, marked as a child so the framework adopts it into this node's tree.
         */
        @Node.Child private LLVMExpressionNode child0;
        /**
         * Value 1 means prepared ahead of time, value 2 means the float-vector specialization is
         * active, and 0 means uninitialized. The field is compilation-final, so compiled code
         * treats the value it reads as a constant, and every write must happen in the interpreter
         * after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMX86_ConversionFloatToIntNodeGen(LLVMExpressionNode child0) {
            this.child0 = child0;
        }

        /**
         * Returns the int from doIntrinsic boxed as an Object; the logic is identical to
         * executeI32.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            // The child is evaluated before any state check, so it runs exactly once per call on
            // every path, including the respecializing ones.
            Object child0Value_ = child0.executeGeneric(frameValue);
            // An AOT-prepared node (state 3) is reset on its first interpreted run, so the
            // interpreter rebuilds the state from a real value; compiled code skips this test and
            // uses the prepared bit 2 directly.
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            // Example: state 2 with an LLVMFloatVector goes straight to doIntrinsic; state 0, or
            // state 2 with any other value, falls through.
            if ((stateValue & 2) != 0) {
                if (child0Value_ instanceof LLVMFloatVector) {
                    LLVMFloatVector child0Value = (LLVMFloatVector) child0Value_;
                    return doIntrinsic(child0Value);
                }
            }
            // Compiled code is invalidated before the state can be written, since the state field
            // is compilation-final.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Same path as executeGeneric, but returns the primitive int without boxing.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value_ = child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            if ((stateValue & 2) != 0) {
                if (child0Value_ instanceof LLVMFloatVector) {
                    LLVMFloatVector child0Value = (LLVMFloatVector) child0Value_;
                    return doIntrinsic(child0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Slow path. Starting from state 0 with a float vector, there is no reset, the state
         * becomes 2 and doIntrinsic runs. Starting from state 3, resetAOT_ sets 0 and then the
         * state becomes 2. The state is written only here, in resetAOT_ and in prepareForAOT.
         */
        private int executeAndSpecialize(Object child0Value) {
            if ((state & 1) != 0) {
                resetAOT_();
            }
            int stateValue = state;
            if (child0Value instanceof LLVMFloatVector) {
                LLVMFloatVector child0Value_ = (LLVMFloatVector) child0Value;
                // Bit 2 is set before the intrinsic runs, so the node stays specialized even if
                // doIntrinsic throws.
                state = stateValue = stateValue | 2;
                return doIntrinsic(child0Value_);
            }
            // Reached for any value that is not a float vector, including null. The exception
            // carries the child node and the offending value, and a state of 2 is left as it is.
            throw new UnsupportedSpecializationException(this, new Node[] {child0}, new Object[] {child0Value});
        }

        /**
         * Reports UNINITIALIZED until bit 2 is set and MONOMORPHIC after, since only one
         * specialization exists.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Marks the node as specialized before any execution, so ahead-of-time compilation can
         * include the fast path. The call does nothing when bit 1 is already set, and it does not
         * use language or root.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Whenever the node can be adopted, the current thread must hold the AST lock, because
            // the state is written here without other synchronization.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 1) != 0) {
                return;
            }
            // Sets both bits: 0 becomes 3, and 2 becomes 3.
            state = stateValue = stateValue | 3;
        }

        /**
         * Clears both bits only when bit 1 is set, so a node specialized in the normal way keeps
         * its bit 2.
         */
        private void resetAOT_() {
            int stateValue = state;
            if ((stateValue & 1) == 0) {
                return;
            }
            state = 0;
        }

        /**
         * The only way to build the node; the given child becomes its single operand.
         */
        public static LLVMX86_ConversionNode.LLVMX86_ConversionFloatToIntNode create(LLVMExpressionNode child0) {
            return new LLVMX86_ConversionFloatToIntNodeGen(child0);
        }

    }
    /**
     * Double-vector counterpart of the float-to-int node, with the same state bits, paths and
     * exceptions; only the accepted type, LLVMDoubleVector, differs.
     */
    @GeneratedBy(LLVMX86_ConversionNode.LLVMX86_ConversionDoubleToIntNode.class)
    public static final class LLVMX86_ConversionDoubleToIntNodeGen extends LLVMX86_ConversionNode.LLVMX86_ConversionDoubleToIntNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMX86_ConversionDoubleToIntNodeGen(LLVMExpressionNode child0) {
            this.child0 = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value_ = child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            if ((stateValue & 2) != 0) {
                if (child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value = (LLVMDoubleVector) child0Value_;
                    return doIntrinsic(child0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value_ = child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            if ((stateValue & 2) != 0) {
                if (child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value = (LLVMDoubleVector) child0Value_;
                    return doIntrinsic(child0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Throws for any value other than a double vector, for example a float vector.
         */
        private int executeAndSpecialize(Object child0Value) {
            if ((state & 1) != 0) {
                resetAOT_();
            }
            int stateValue = state;
            if (child0Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                state = stateValue = stateValue | 2;
                return doIntrinsic(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {child0}, new Object[] {child0Value});
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 1) != 0) {
                return;
            }
            state = stateValue = stateValue | 3;
        }

        private void resetAOT_() {
            int stateValue = state;
            if ((stateValue & 1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMX86_ConversionNode.LLVMX86_ConversionDoubleToIntNode create(LLVMExpressionNode child0) {
            return new LLVMX86_ConversionDoubleToIntNodeGen(child0);
        }

    }
    /**
     * Same scheme as the float-to-int node, but it accepts only LLVMI8Vector values.
     */
    @GeneratedBy(LLVMX86_ConversionNode.LLVMX86_Pmovmskb128.class)
    public static final class LLVMX86_Pmovmskb128NodeGen extends LLVMX86_ConversionNode.LLVMX86_Pmovmskb128 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMX86_Pmovmskb128NodeGen(LLVMExpressionNode child0) {
            this.child0 = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value_ = child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            if ((stateValue & 2) != 0) {
                if (child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value = (LLVMI8Vector) child0Value_;
                    return doIntrinsic(child0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value_ = child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            if ((stateValue & 2) != 0) {
                if (child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value = (LLVMI8Vector) child0Value_;
                    return doIntrinsic(child0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Throws for float or double vectors and for any other value that is not an LLVMI8Vector.
         */
        private int executeAndSpecialize(Object child0Value) {
            if ((state & 1) != 0) {
                resetAOT_();
            }
            int stateValue = state;
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state = stateValue = stateValue | 2;
                return doIntrinsic(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {child0}, new Object[] {child0Value});
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 1) != 0) {
                return;
            }
            state = stateValue = stateValue | 3;
        }

        private void resetAOT_() {
            int stateValue = state;
            if ((stateValue & 1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMX86_ConversionNode.LLVMX86_Pmovmskb128 create(LLVMExpressionNode child0) {
            return new LLVMX86_Pmovmskb128NodeGen(child0);
        }

    }
    /**
     * Same scheme as the float-to-int node, but like the double-to-int node it accepts only
     * LLVMDoubleVector values.
     */
    @GeneratedBy(LLVMX86_ConversionNode.LLVMX86_Movmskpd.class)
    public static final class LLVMX86_MovmskpdNodeGen extends LLVMX86_ConversionNode.LLVMX86_Movmskpd implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMX86_MovmskpdNodeGen(LLVMExpressionNode child0) {
            this.child0 = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value_ = child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            if ((stateValue & 2) != 0) {
                if (child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value = (LLVMDoubleVector) child0Value_;
                    return doIntrinsic(child0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value_ = child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            if ((stateValue & 2) != 0) {
                if (child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value = (LLVMDoubleVector) child0Value_;
                    return doIntrinsic(child0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        private int executeAndSpecialize(Object child0Value) {
            if ((state & 1) != 0) {
                resetAOT_();
            }
            int stateValue = state;
            if (child0Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                state = stateValue = stateValue | 2;
                return doIntrinsic(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {child0}, new Object[] {child0Value});
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 1) != 0) {
                return;
            }
            state = stateValue = stateValue | 3;
        }

        private void resetAOT_() {
            int stateValue = state;
            if ((stateValue & 1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMX86_ConversionNode.LLVMX86_Movmskpd create(LLVMExpressionNode child0) {
            return new LLVMX86_MovmskpdNodeGen(child0);
        }

    }
}
