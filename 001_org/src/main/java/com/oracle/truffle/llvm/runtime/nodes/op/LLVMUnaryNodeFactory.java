/*
 * Implements four unary floating-point nodes, for float, double, 80-bit and 128-bit values. Each
 * one evaluates a single operand child and passes the value to the superclass's typed operation
 * method. Each class keeps a compilation-final state int: bit 1 marks its one specialization as
 * active, and bit 0 marks the node as prepared for ahead-of-time compilation. The execute methods
 * take the fast path only when bit 1 is set and the operand has the expected type. Otherwise they
 * invalidate compiled code and call executeAndSpecialize, which sets bit 1 and computes the
 * result, or throws.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.UnaryOperation;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMUnaryNode.LLVMDoubleUnaryNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMUnaryNode.LLVMFP128UnaryNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMUnaryNode.LLVMFP80UnaryNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMUnaryNode.LLVMFloatUnaryNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Only holds the four node classes as nested types; it has no fields or methods of its own.
 */
@GeneratedBy(LLVMUnaryNode.class)
public final class LLVMUnaryNodeFactory {

    /**
     * Float node. It reads its operand through executeFloat so that an unboxed float can reach
     * doFloat. If the child produces some other type, it falls back to that child's boxed result.
     */
    @GeneratedBy(LLVMUnaryNode.LLVMFloatUnaryNode.class)
    public static final class LLVMFloatUnaryNodeGen extends LLVMFloatUnaryNode implements GenerateAOT.Provider {

        /**
         * Operand child, evaluated once per executeGeneric or executeFloat call; executeWithTarget
         * bypasses it and receives the value directly.
         */
        @Child private LLVMExpressionNode operandNode;

        // bit 0: prepared for AOT; bit 1: float specialization active
        @CompilationFinal private int state;

        private LLVMFloatUnaryNodeGen(UnaryOperation op, LLVMExpressionNode operandNode) {
            super(op);
            this.operandNode = operandNode;
        }

        /**
         * Runs the operation on a value that has already been computed, without evaluating
         * operandNode. A value that is not a Float, including null, ends in executeAndSpecialize
         * and raises UnsupportedSpecializationException.
         */
        @Override
        public Object executeWithTarget(Object value) {
            int stateValue = this.state;
            // While bit 0 is set, interpreted runs are sent to executeAndSpecialize so that
            // resetAOT can drop the AOT state. Compiled code skips this test because inInterpreter
            // is false there.
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(value);
            }
            if ((stateValue & 2) != 0) {
                if (value instanceof Float) {
                    float operandNodeValue_ = (float) value;
                    return doFloat(operandNodeValue_);
                }
            }
            // Reached when bit 1 is clear or the value has the wrong type. Compiled code
            // containing this node is discarded before executeAndSpecialize changes the state, so
            // no compiled version keeps relying on the old state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            float operandNodeValue_;
            try {
                operandNodeValue_ = this.operandNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((stateValue & 2) != 0) {
                return doFloat(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int stateValue = this.state;
            float operandNodeValue_;
            try {
                operandNodeValue_ = this.operandNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((stateValue & 2) != 0) {
                return doFloat(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        /**
         * Slow path, run in the interpreter. It first undoes AOT preparation, so a state of 3
         * becomes 0, then sets bit 1 for a Float value, giving 2, and computes the result. Any
         * other value leaves the state as reset and throws with operandNode as the failing child.
         */
        private float executeAndSpecialize(Object value) {
            int stateValue = this.state;
            if ((stateValue & 1) != 0) {
                this.resetAOT();
                // Re-read after resetAOT so that the bit written below is not combined with the
                // stale AOT bits.
                stateValue = this.state;
            }
            if (value instanceof Float) {
                float operandNodeValue_ = (float) value;
                this.state = stateValue = stateValue | 2;
                return doFloat(operandNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.operandNode}, value);
        }

        /**
         * Turns the specialization on before any execution, so compiled code has a path to use;
         * once bit 0 is set, later calls return at once. The assertion requires the AST lock to be
         * held whenever the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue, RootNode rootValue) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 1) != 0) {
                return;
            }
            this.state = stateValue = stateValue | 2;
            this.state = stateValue = stateValue | 1;
        }

        /**
         * Clears the whole state, not only bit 0, so the node learns its specialization again from
         * the next real operand. If bit 0 is clear, the state is left untouched.
         */
        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Only way to build the node, since the constructor is private; it returns a new instance
         * on every call.
         */
        @NeverDefault
        public static LLVMFloatUnaryNode create(UnaryOperation op, LLVMExpressionNode operandNode) {
            return new LLVMFloatUnaryNodeGen(op, operandNode);
        }

    }
    /**
     * Double node, with the same state scheme as the float node but using executeDouble on the
     * child and doDouble as the operation. A boxed Float result from the child fails the Double
     * type check and throws; it is not widened.
     */
    @GeneratedBy(LLVMUnaryNode.LLVMDoubleUnaryNode.class)
    public static final class LLVMDoubleUnaryNodeGen extends LLVMDoubleUnaryNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode operandNode;

        // bit 0: prepared for AOT; bit 1: double specialization active
        @CompilationFinal private int state;

        private LLVMDoubleUnaryNodeGen(UnaryOperation op, LLVMExpressionNode operandNode) {
            super(op);
            this.operandNode = operandNode;
        }

        /**
         * Takes a precomputed value. Only a Double reaches doDouble; anything else, including
         * null, ends in UnsupportedSpecializationException.
         */
        @Override
        public Object executeWithTarget(Object value) {
            int stateValue = this.state;
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(value);
            }
            if ((stateValue & 2) != 0) {
                if (value instanceof Double) {
                    double operandNodeValue_ = (double) value;
                    return doDouble(operandNodeValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            double operandNodeValue_;
            try {
                operandNodeValue_ = this.operandNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((stateValue & 2) != 0) {
                return doDouble(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int stateValue = this.state;
            double operandNodeValue_;
            try {
                operandNodeValue_ = this.operandNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((stateValue & 2) != 0) {
                return doDouble(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        /**
         * As in the float node: a state of 3 left by AOT preparation becomes 0 and then 2 for a
         * Double value; any other value throws.
         */
        private double executeAndSpecialize(Object value) {
            int stateValue = this.state;
            if ((stateValue & 1) != 0) {
                this.resetAOT();
                stateValue = this.state;
            }
            if (value instanceof Double) {
                double operandNodeValue_ = (double) value;
                this.state = stateValue = stateValue | 2;
                return doDouble(operandNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.operandNode}, value);
        }

        /**
         * Same preparation as the float node: bit 1 first, then bit 0, and nothing is done once
         * bit 0 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue, RootNode rootValue) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 1) != 0) {
                return;
            }
            this.state = stateValue = stateValue | 2;
            this.state = stateValue = stateValue | 1;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static LLVMDoubleUnaryNode create(UnaryOperation op, LLVMExpressionNode operandNode) {
            return new LLVMDoubleUnaryNodeGen(op, operandNode);
        }

    }
    /**
     * 80-bit node working on LLVM80BitFloat objects. It has no primitive execute method, so the
     * child runs through executeGeneric and the type is checked afterwards; a null operand fails
     * the instanceof test and reaches the exception.
     */
    @GeneratedBy(LLVMUnaryNode.LLVMFP80UnaryNode.class)
    public static final class LLVMFP80UnaryNodeGen extends LLVMFP80UnaryNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode operandNode;

        // bit 0: prepared for AOT; bit 1: 80-bit float specialization active
        @CompilationFinal private int state;

        private LLVMFP80UnaryNodeGen(UnaryOperation op, LLVMExpressionNode operandNode) {
            super(op);
            this.operandNode = operandNode;
        }

        @Override
        public Object executeWithTarget(Object value) {
            int stateValue = this.state;
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(value);
            }
            // The state test and the type test are combined, so a value of the wrong type always
            // takes the invalidating slow path.
            if ((stateValue & 2) != 0 && value instanceof LLVM80BitFloat) {
                LLVM80BitFloat operandNodeValue_ = (LLVM80BitFloat) value;
                return do80BitFloat(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            // The child is evaluated before the AOT test, so it runs exactly once on every path
            // through this method.
            Object operandNodeValue_ = this.operandNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((stateValue & 2) != 0 && operandNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat operandNodeValue__ = (LLVM80BitFloat) operandNodeValue_;
                return do80BitFloat(operandNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        private LLVM80BitFloat executeAndSpecialize(Object value) {
            int stateValue = this.state;
            if ((stateValue & 1) != 0) {
                this.resetAOT();
                stateValue = this.state;
            }
            if (value instanceof LLVM80BitFloat) {
                LLVM80BitFloat operandNodeValue_ = (LLVM80BitFloat) value;
                // The state is written without updating the local copy; nothing later in this
                // method reads it.
                this.state = stateValue | 2;
                return do80BitFloat(operandNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.operandNode}, value);
        }

        /**
         * Marks the 80-bit specialization active and then sets bit 0; a node that is already
         * prepared is left unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue, RootNode rootValue) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 1) != 0) {
                return;
            }
            this.state = stateValue = stateValue | 2;
            this.state = stateValue = stateValue | 1;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static LLVMFP80UnaryNode create(UnaryOperation op, LLVMExpressionNode operandNode) {
            return new LLVMFP80UnaryNodeGen(op, operandNode);
        }

    }
    /**
     * Same structure as the 80-bit node, but for LLVM128BitFloat values and do128BitFloat.
     */
    @GeneratedBy(LLVMUnaryNode.LLVMFP128UnaryNode.class)
    public static final class LLVMFP128UnaryNodeGen extends LLVMFP128UnaryNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode operandNode;

        // bit 0: prepared for AOT; bit 1: 128-bit float specialization active
        @CompilationFinal private int state;

        private LLVMFP128UnaryNodeGen(UnaryOperation op, LLVMExpressionNode operandNode) {
            super(op);
            this.operandNode = operandNode;
        }

        /**
         * Takes a precomputed operand. Only an LLVM128BitFloat with bit 1 set stays on the fast
         * path.
         */
        @Override
        public Object executeWithTarget(Object value) {
            int stateValue = this.state;
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(value);
            }
            if ((stateValue & 2) != 0 && value instanceof LLVM128BitFloat) {
                LLVM128BitFloat operandNodeValue_ = (LLVM128BitFloat) value;
                return do128BitFloat(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            Object operandNodeValue_ = this.operandNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((stateValue & 2) != 0 && operandNodeValue_ instanceof LLVM128BitFloat) {
                LLVM128BitFloat operandNodeValue__ = (LLVM128BitFloat) operandNodeValue_;
                return do128BitFloat(operandNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        /**
         * Resets any AOT state, then enables bit 1 for an LLVM128BitFloat; any other value, with
         * the state left reset, throws.
         */
        private LLVM128BitFloat executeAndSpecialize(Object value) {
            int stateValue = this.state;
            if ((stateValue & 1) != 0) {
                this.resetAOT();
                stateValue = this.state;
            }
            if (value instanceof LLVM128BitFloat) {
                LLVM128BitFloat operandNodeValue_ = (LLVM128BitFloat) value;
                this.state = stateValue | 2;
                return do128BitFloat(operandNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.operandNode}, value);
        }

        /**
         * Marks the 128-bit specialization active and then sets bit 0; it returns early if bit 0
         * is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue, RootNode rootValue) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 1) != 0) {
                return;
            }
            this.state = stateValue = stateValue | 2;
            this.state = stateValue = stateValue | 1;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static LLVMFP128UnaryNode create(UnaryOperation op, LLVMExpressionNode operandNode) {
            return new LLVMFP128UnaryNodeGen(op, operandNode);
        }

    }
}
