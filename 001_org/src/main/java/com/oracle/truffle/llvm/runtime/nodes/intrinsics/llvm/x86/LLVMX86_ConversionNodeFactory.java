/*
 * Wraps four x86 intrinsic nodes. Each node evaluates one child expression and passes the value to
 * the matching doIntrinsic method of its superclass, picking the path by the runtime type of that
 * value. Each node keeps an int bit set in state: bit 0x1 marks ahead-of-time preparation, and
 * higher bits record which input types have been seen. Fast paths in executeGeneric and executeI32
 * run only the recorded cases. Any other value drops to the interpreter and goes through
 * executeAndSpecialize, which either adds a bit or throws. prepareForAOT turns on every case up
 * front, and the first interpreted run clears that through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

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
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMX86_ConversionNode.class)
public final class LLVMX86_ConversionNodeFactory {

    /**
     * Accepts only LLVMFloatVector inputs, and state bit 0x2 records that such a vector has been
     * seen.
     */
    @GeneratedBy(LLVMX86_ConversionNode.LLVMX86_ConversionFloatToIntNode.class)
    public static final class LLVMX86_ConversionFloatToIntNodeGen extends LLVMX86_ConversionNode.LLVMX86_ConversionFloatToIntNode implements GenerateAOT.Provider {

        /**
         * Operand expression, evaluated exactly once per execution and before any state check. The
         * slow path receives the value already computed, so the child's side effects never repeat.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * Compiled code folds this bit set as a constant, so the execute methods change it only
         * after transferToInterpreterAndInvalidate or while in the interpreter. A value of 0 means
         * no case has been specialized yet.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMX86_ConversionFloatToIntNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value = child.executeGeneric(frameValue);
            // After prepareForAOT the state claims every case. The first interpreted run therefore
            // goes to executeAndSpecialize, which narrows the bits to the case actually seen.
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value);
            }
            if ((stateValue & 0x00000002) != 0 /* is-active LLVMFloatVector() */) {
                if (child0Value instanceof LLVMFloatVector child0Value_) {
                    return doIntrinsic(child0Value_);
                }
            }
            // Reached with state 0 or with a value that is not a float vector. Deoptimizing first
            // keeps compiled code from going on with the old constant state once
            // executeAndSpecialize rewrites it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * Same dispatch as executeGeneric, but returns the int directly and avoids boxing it into
         * an Object.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value);
            }
            if ((stateValue & 0x00000002) != 0 /* is-active LLVMFloatVector() */) {
                if (child0Value instanceof LLVMFloatVector child0Value_) {
                    return doIntrinsic(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * Slow path that records the case for the value and computes the result directly. Example:
         * a prepared state 0x3 becomes 0 in resetAOT, and a float vector then sets it to 0x2.
         */
        private int executeAndSpecialize(Object child0Value) {
            int stateValue = state;
            if ((stateValue & 0x00000001) != 0 /* aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            if (child0Value instanceof LLVMFloatVector child0Value_) {
                state = stateValue = stateValue | 0x00000002 /* add-active LLVMFloatVector() */;
                return doIntrinsic(child0Value_);
            }
            // Any other type, null included, is reported with the child node and the value. Apart
            // from an AOT reset, the state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0x00000001) != 0 /* aot-prepared */) {
                return;
            }
            state |= 0x00000002 /* add-active LLVMFloatVector() */;
            int stateValue = state;
            stateValue |= 0x00000001 /* mark aot-prepared */;
            state = stateValue;
        }

        /**
         * Acts only when bit 0x1 is set. Clearing the whole word drops both the prepared mark and
         * the pre-enabled cases.
         */
        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0x00000001) == 0 /* not aot-prepared */) {
                return;
            }
            // Clear all specializations to trigger respecialization.
            state = 0;
        }

        @NeverDefault
        public static LLVMX86_ConversionNode.LLVMX86_ConversionFloatToIntNode create(LLVMExpressionNode child) {
            return new LLVMX86_ConversionFloatToIntNodeGen(child);
        }

    }
    /**
     * Same scheme as the float-vector node, with LLVMDoubleVector as the only accepted input and
     * bit 0x2 marking it.
     */
    @GeneratedBy(LLVMX86_ConversionNode.LLVMX86_ConversionDoubleToIntNode.class)
    public static final class LLVMX86_ConversionDoubleToIntNodeGen extends LLVMX86_ConversionNode.LLVMX86_ConversionDoubleToIntNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMX86_ConversionDoubleToIntNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value);
            }
            // Bit 0x2 is the only case bit, so a missing bit or any other input type always falls
            // through to respecialization.
            if ((stateValue & 0x00000002) != 0 /* is-active LLVMDoubleVector() */) {
                if (child0Value instanceof LLVMDoubleVector child0Value_) {
                    return doIntrinsic(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value);
            }
            if ((stateValue & 0x00000002) != 0 /* is-active LLVMDoubleVector() */) {
                if (child0Value instanceof LLVMDoubleVector child0Value_) {
                    return doIntrinsic(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        private int executeAndSpecialize(Object child0Value) {
            int stateValue = state;
            if ((stateValue & 0x00000001) != 0 /* aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            if (child0Value instanceof LLVMDoubleVector child0Value_) {
                state = stateValue = stateValue | 0x00000002 /* add-active LLVMDoubleVector() */;
                return doIntrinsic(child0Value_);
            }
            // Non-double-vector inputs are rejected here, carrying the child node for error
            // reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0x00000001) != 0 /* aot-prepared */) {
                return;
            }
            state |= 0x00000002 /* add-active LLVMDoubleVector() */;
            int stateValue = state;
            stateValue |= 0x00000001 /* mark aot-prepared */;
            state = stateValue;
        }

        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0x00000001) == 0 /* not aot-prepared */) {
                return;
            }
            // Clear all specializations to trigger respecialization.
            state = 0;
        }

        @NeverDefault
        public static LLVMX86_ConversionNode.LLVMX86_ConversionDoubleToIntNode create(LLVMExpressionNode child) {
            return new LLVMX86_ConversionDoubleToIntNodeGen(child);
        }

    }
    /**
     * Accepts three input kinds: LLVMI8Vector (bit 0x2), Float (bit 0x4) and Double (bit 0x8).
     * When Float or Double alone is active, the child runs through its primitive executeFloat or
     * executeDouble, so no boxed value is created.
     */
    @GeneratedBy(LLVMX86_ConversionNode.LLVMX86_Pmovmskb128.class)
    public static final class LLVMX86_Pmovmskb128NodeGen extends LLVMX86_ConversionNode.LLVMX86_Pmovmskb128 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMX86_Pmovmskb128NodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            // Example: state 0x4 gives 0x4 & 0xa == 0 and 0x4 & 0xe != 0, so the float path runs.
            // State 0x6 or a prepared 0xf fails both tests and takes the generic path. State 0
            // also goes generic and then respecializes.
            if ((stateValue & 0x0000000a) == 0 /* neither LLVMI8Vector() nor Double() active */ && (stateValue & 0x0000000e) != 0 /* any specialization active */) {
                return executeGenericFloat(stateValue, frameValue);
            } else if ((stateValue & 0x00000006) == 0 /* neither LLVMI8Vector() nor Float() active */ && (stateValue & 0x0000000e) != 0 /* any specialization active */) {
                return executeGenericDouble(stateValue, frameValue);
            } else {
                return executeGenericGeneric(stateValue, frameValue);
            }
        }

        /**
         * Used only while Float is the sole active case. If the child cannot yield a float, it
         * throws UnexpectedResultException carrying its boxed value. That value is then
         * specialized, which adds another bit and sends later runs down the generic path.
         */
        private Object executeGenericFloat(int stateValue, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = this.child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value_);
            }
            // The dispatch in executeGeneric guarantees this bit, so no type check is done before
            // the call.
            assert (stateValue & 0x00000004) != 0 /* is-active Float() */;
            return doIntrinsic32(child0Value_);
        }

        /**
         * Mirror of executeGenericFloat, used while Double is the only active bit.
         */
        private Object executeGenericDouble(int stateValue, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value_);
            }
            assert (stateValue & 0x00000008) != 0 /* is-active Double() */;
            return doIntrinsic64(child0Value_);
        }

        /**
         * Checks the active cases in the order vector, float, double, matching the order in which
         * executeAndSpecialize tests them.
         */
        private Object executeGenericGeneric(int stateValue, VirtualFrame frameValue) {
            Object child0Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value);
            } else if ((stateValue & 0x0000000e) != 0) /* is-active Float() || Double() || LLVMI8Vector() */ {
                if ((stateValue & 0x00000002) != 0 /* is-active LLVMI8Vector() */) {
                    if (child0Value instanceof LLVMI8Vector) {
                        LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                        return doIntrinsic128(child0Value_);
                    }
                }
                if ((stateValue & 0x00000004) != 0 /* is-active Float() */) {
                    if (child0Value instanceof Float) {
                        float child0Value_ = (float) child0Value;
                        return doIntrinsic32(child0Value_);
                    }
                }
                if ((stateValue & 0x00000008) != 0 /* is-active Double() */) {
                    if (child0Value instanceof Double) {
                        double child0Value_ = (double) child0Value;
                        return doIntrinsic64(child0Value_);
                    }
                }
            }
            // Reached when no active bit matches the value's type, or when no bit is set yet.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * Same three-way split as executeGeneric, returning an int without boxing.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            if ((stateValue & 0x0000000a) == 0 /* neither LLVMI8Vector() nor Double() active */ && (stateValue & 0x0000000e) != 0 /* any specialization active */) {
                return executeI32Float(stateValue, frameValue);
            } else if ((stateValue & 0x00000006) == 0 /* neither LLVMI8Vector() nor Float() active */ && (stateValue & 0x0000000e) != 0 /* any specialization active */) {
                return executeI32Double(stateValue, frameValue);
            } else {
                return executeI32Generic(stateValue, frameValue);
            }
        }

        /**
         * Int-returning twin of executeGenericFloat. An unexpected child result is handed to
         * executeAndSpecialize in the same way.
         */
        private int executeI32Float(int stateValue, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = this.child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value_);
            }
            assert (stateValue & 0x00000004) != 0 /* is-active Float() */;
            return doIntrinsic32(child0Value_);
        }

        private int executeI32Double(int stateValue, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value_);
            }
            assert (stateValue & 0x00000008) != 0 /* is-active Double() */;
            return doIntrinsic64(child0Value_);
        }

        /**
         * Int-returning twin of executeGenericGeneric, with the same check order and fallback.
         */
        private int executeI32Generic(int stateValue, VirtualFrame frameValue) {
            Object child0Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value);
            } else if ((stateValue & 0x0000000e) != 0) /* is-active Float() || Double() || LLVMI8Vector() */ {
                if ((stateValue & 0x00000002) != 0 /* is-active LLVMI8Vector() */) {
                    if (child0Value instanceof LLVMI8Vector) {
                        LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                        return doIntrinsic128(child0Value_);
                    }
                }
                if ((stateValue & 0x00000004) != 0 /* is-active Float() */) {
                    if (child0Value instanceof Float) {
                        float child0Value_ = (float) child0Value;
                        return doIntrinsic32(child0Value_);
                    }
                }
                if ((stateValue & 0x00000008) != 0 /* is-active Double() */) {
                    if (child0Value instanceof Double) {
                        double child0Value_ = (double) child0Value;
                        return doIntrinsic64(child0Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * Tests vector, then Float, then Double. Each hit ORs its bit into state, so bits
         * accumulate. Example: a float followed later by a double leaves state 0xc, which routes
         * every later run through the generic path.
         */
        private int executeAndSpecialize(Object child0Value) {
            int stateValue = state;
            if ((stateValue & 0x00000001) != 0 /* aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                state = stateValue = stateValue | 0x00000002 /* add-active LLVMI8Vector() */;
                return doIntrinsic128(child0Value_);
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                state = stateValue = stateValue | 0x00000004 /* add-active Float() */;
                return doIntrinsic32(child0Value_);
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                state = stateValue = stateValue | 0x00000008 /* add-active Double() */;
                return doIntrinsic64(child0Value_);
            }
            // Reached for any value that is neither an LLVMI8Vector, a Float nor a Double.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0x00000001) != 0 /* aot-prepared */) {
                return;
            }
            // Enables all three cases before marking bit 0x1, so a prepared node holds 0xf.
            state |= 0x00000002 /* add-active LLVMI8Vector() */;
            state |= 0x00000004 /* add-active Float() */;
            state |= 0x00000008 /* add-active Double() */;
            int stateValue = state;
            stateValue |= 0x00000001 /* mark aot-prepared */;
            state = stateValue;
        }

        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0x00000001) == 0 /* not aot-prepared */) {
                return;
            }
            // Clear all specializations to trigger respecialization.
            state = 0;
        }

        @NeverDefault
        public static LLVMX86_ConversionNode.LLVMX86_Pmovmskb128 create(LLVMExpressionNode child) {
            return new LLVMX86_Pmovmskb128NodeGen(child);
        }

    }
    /**
     * Single-case node like the double-vector converter: it accepts only LLVMDoubleVector, marked
     * by bit 0x2.
     */
    @GeneratedBy(LLVMX86_ConversionNode.LLVMX86_Movmskpd.class)
    public static final class LLVMX86_MovmskpdNodeGen extends LLVMX86_ConversionNode.LLVMX86_Movmskpd implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMX86_MovmskpdNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value);
            }
            if ((stateValue & 0x00000002) != 0 /* is-active LLVMDoubleVector() */) {
                if (child0Value instanceof LLVMDoubleVector child0Value_) {
                    return doIntrinsic(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            Object child0Value = child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0x00000001) != 0 /* aot-prepared */)) {
                return executeAndSpecialize(child0Value);
            }
            if ((stateValue & 0x00000002) != 0 /* is-active LLVMDoubleVector() */) {
                if (child0Value instanceof LLVMDoubleVector child0Value_) {
                    return doIntrinsic(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        private int executeAndSpecialize(Object child0Value) {
            int stateValue = state;
            if ((stateValue & 0x00000001) != 0 /* aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            if (child0Value instanceof LLVMDoubleVector child0Value_) {
                state = stateValue = stateValue | 0x00000002 /* add-active LLVMDoubleVector() */;
                return doIntrinsic(child0Value_);
            }
            // Any other input type is rejected with the child node attached.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0x00000001) != 0 /* aot-prepared */) {
                return;
            }
            state |= 0x00000002 /* add-active LLVMDoubleVector() */;
            int stateValue = state;
            stateValue |= 0x00000001 /* mark aot-prepared */;
            state = stateValue;
        }

        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0x00000001) == 0 /* not aot-prepared */) {
                return;
            }
            // Clear all specializations to trigger respecialization.
            state = 0;
        }

        /**
         * Only way to build the node, since the constructor is private.
         */
        @NeverDefault
        public static LLVMX86_ConversionNode.LLVMX86_Movmskpd create(LLVMExpressionNode child) {
            return new LLVMX86_MovmskpdNodeGen(child);
        }

    }
}
