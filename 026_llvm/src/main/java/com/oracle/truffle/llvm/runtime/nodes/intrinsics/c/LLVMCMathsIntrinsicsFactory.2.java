/*
 * Holds three node classes that have the same shape, one for each of LLVMLog2, LLVMLog10 and
 * LLVMLog1p. Each evaluates one child expression and passes a float, double or LLVM80BitFloat
 * result to the matching inherited doIntrinsic overload. Each node records in a CompilationFinal
 * int which argument types it has seen. The execute methods take a fast path guarded by those bits
 * and fall back to executeAndSpecialize when a value has not been seen yet. prepareForAOT marks
 * every type active ahead of time, and the first interpreted execution afterwards wipes that mark
 * so that real profiling can start again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Bit layout of state_: 0b1 means AOT-prepared, 0b10 float seen, 0b100 double seen, 0b1000
     * LLVM80BitFloat seen; the three upper bits together form the "active" mask 0b1110 used by
     * dispatch and getCost.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLog2.class)
    public static final class LLVMLog2NodeGen extends LLVMCMathsIntrinsics.LLVMLog2 implements GenerateAOT.Provider {

        /**
         * The single operand, evaluated again on every execute call before the intrinsic runs.
         */
        @Node.Child private LLVMExpressionNode child_;
        /**
         * Compiled code folds this value as a constant, so every path that adds a bit first calls
         * transferToInterpreterAndInvalidate or is already running in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMLog2NodeGen(LLVMExpressionNode child) {
            this.child_ = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Picks the float-only path when the float bit is set and the double and FP80 bits are
            // clear; for example state 0b0010 gives 0b0010 & 0b1100 = 0, so it goes to
            // executeGenericFloat. State 0 (nothing seen) or 0b1111 (AOT-prepared) goes to the
            // generic Object path.
            if ((state & 0b1100) == 0 /* only-active FLOAT */ && (state & 0b1110) != 0) {
                return executeGenericFloat(state, frameValue);
            } else if ((state & 0b1010) == 0 /* only-active DOUBLE */ && (state & 0b1110) != 0) {
                return executeGenericDouble(state, frameValue);
            } else {
                return executeGenericObject(state, frameValue);
            }
        }

        /**
         * Asks the child for an unboxed float; if the child yields another type, the boxed result
         * is passed to executeAndSpecialize, which adds the bit for that type.
         */
        private Object executeGenericFloat(int stateValue, VirtualFrame frameValue) {
            float childValue_;
            try {
                childValue_ = this.child_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // Specializing here also widens state_, so the next call no longer meets the
                // float-only condition and falls to executeGenericObject.
                return executeAndSpecialize(ex.getResult());
            }
            // An AOT-prepared node must drop its preset bits on the first interpreted run, so
            // control is sent through executeAndSpecialize, which clears them before it records
            // the real type.
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            // The dispatch condition in executeGeneric guarantees that the float bit is set
            // whenever this method is reached.
            assert (stateValue & 0b10) != 0;
            return doIntrinsic(childValue_);
        }

        private Object executeGenericDouble(int stateValue, VirtualFrame frameValue) {
            double childValue_;
            try {
                childValue_ = this.child_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            assert (stateValue & 0b100) != 0;
            return doIntrinsic(childValue_);
        }

        /**
         * Polymorphic fallback that boxes the child result and tests each active type bit in the
         * order float, double, FP80.
         */
        private Object executeGenericObject(int stateValue, VirtualFrame frameValue) {
            Object childValue_ = this.child_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            // A type bit on its own is not enough: the runtime class must match as well, since for
            // example a double value on a node that has seen only floats must not be cast to
            // Float.
            if ((stateValue & 0b10) != 0 /* is-active FLOAT */ && childValue_ instanceof Float) {
                float childValue_float_ = (Float) childValue_;
                return doIntrinsic(childValue_float_);
            }
            if ((stateValue & 0b100) != 0 /* is-active DOUBLE */ && childValue_ instanceof Double) {
                double childValue_double_ = (Double) childValue_;
                return doIntrinsic(childValue_double_);
            }
            if ((stateValue & 0b1000) != 0 /* is-active FP80 */ && childValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat childValue_fp80_ = (LLVM80BitFloat) childValue_;
                return doIntrinsic(childValue_fp80_);
            }
            // No active type matched. The compiled code is invalidated because state_ is about to
            // change, and the value is specialized in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            // The state is read once, so the AOT test and the double-bit test below check the same
            // snapshot.
            int state = this.state_;
            double childValue_;
            try {
                childValue_ = this.child_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child returned something other than a double. The general result is computed
                // anyway, and LLVMTypesGen.expectDouble converts it to the double this method must
                // return; the declared UnexpectedResultException lets a non-double result reach
                // the caller.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* AOT-prepared */) {
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(childValue_));
                }
            }
            // Only the double bit matters here. A node that has seen floats alone still gets a
            // double from its child, so it deoptimizes and specializes once.
            if ((state & 0b100) != 0 /* is-active DOUBLE */) {
                return doIntrinsic(childValue_);
            } else {
                // Without invalidation, compiled code would keep its folded state_ and land on
                // this branch again after the double bit had been added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(childValue_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float childValue_;
            try {
                childValue_ = this.child_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* AOT-prepared */) {
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(childValue_));
                }
            }
            if ((state & 0b10) != 0 /* is-active FLOAT */) {
                return doIntrinsic(childValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(childValue_));
            }
        }

        /**
         * Records the runtime type of the value in state_ and computes the result. A null or any
         * other type matches no branch and raises UnsupportedSpecializationException carrying the
         * child node and the value.
         */
        private Object executeAndSpecialize(Object childValue) {
            // This must come before state is read. Otherwise the preset 0b1111 would stay in place
            // and the node would stay fully polymorphic for good. For example 0b1111 becomes 0,
            // then a double adds 0b100.
            if ((state_ & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state_;
            Object childValue_ = childValue;
            // Bits only ever accumulate: a node that sees a float and then a double ends at 0b0110
            // and uses the Object path from then on.
            if (childValue_ instanceof Float) {
                float childValue_float_ = (Float) childValue_;
                this.state_ = state = state | 0b10;
                return doIntrinsic(childValue_float_);
            } else if (childValue_ instanceof Double) {
                double childValue_double_ = (Double) childValue_;
                this.state_ = state = state | 0b100;
                return doIntrinsic(childValue_double_);
            } else if (childValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat childValue_fp80_ = (LLVM80BitFloat) childValue_;
                this.state_ = state = state | 0b1000;
                return doIntrinsic(childValue_fp80_);
            } else {
                // The child node and the offending value both go into the exception so the caller
                // can report which operand had an unsupported type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child_}, new Object[] {childValue_});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            // None of the three type bits is set, so the node has not executed yet (a bare AOT bit
            // is not counted).
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly
                // one type is active: 0b0100 & 0b0011 = 0 gives MONOMORPHIC, while 0b0110 & 0b0101
                // = 0b0100 gives POLYMORPHIC.
                if (((state & 0b1110) & ((state & 0b1110 /* active */) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Once the node is adopted into a tree, changes to state_ during preparation must
            // happen under the AST lock, which is a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                return;
            } else {
                // Sets the AOT flag and all three type bits so that ahead-of-time compilation
                // includes every specialization; calling this a second time changes nothing.
                state = state | 0b1111;
            }
            this.state_ = state;
        }

        private void resetAOT() {
            int state = this.state_;
            // The early return keeps a state built from real executions when no AOT preparation
            // took place.
            if ((state & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * The constructor is private, so this factory is the only way to build the node, and it
         * returns it typed as the abstract superclass.
         */
        public static LLVMCMathsIntrinsics.LLVMLog2 create(LLVMExpressionNode child) {
            return new LLVMLog2NodeGen(child);
        }

    }

    /**
     * Built the same way as the Log2 node above: the same state bits, dispatch and AOT handling,
     * with doIntrinsic resolved against LLVMLog10.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLog10.class)
    public static final class LLVMLog10NodeGen extends LLVMCMathsIntrinsics.LLVMLog10 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMLog10NodeGen(LLVMExpressionNode child) {
            this.child_ = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // For example state 0b0100 (double only) fails the float test, since 0b0100 & 0b1100
            // is not zero, and passes the double test, since 0b0100 & 0b1010 = 0.
            if ((state & 0b1100) == 0 /* only-active FLOAT */ && (state & 0b1110) != 0) {
                return executeGenericFloat(state, frameValue);
            } else if ((state & 0b1010) == 0 /* only-active DOUBLE */ && (state & 0b1110) != 0) {
                return executeGenericDouble(state, frameValue);
            } else {
                return executeGenericObject(state, frameValue);
            }
        }

        /**
         * Float-only fast path. A non-float child result is sent to executeAndSpecialize instead
         * of failing.
         */
        private Object executeGenericFloat(int stateValue, VirtualFrame frameValue) {
            float childValue_;
            try {
                childValue_ = this.child_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            // This holds because executeGeneric checked the float bit before choosing this path.
            assert (stateValue & 0b10) != 0;
            return doIntrinsic(childValue_);
        }

        private Object executeGenericDouble(int stateValue, VirtualFrame frameValue) {
            double childValue_;
            try {
                childValue_ = this.child_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            assert (stateValue & 0b100) != 0;
            return doIntrinsic(childValue_);
        }

        /**
         * This path is used when no type has been seen, when more than one has, or when the node
         * is AOT-prepared.
         */
        private Object executeGenericObject(int stateValue, VirtualFrame frameValue) {
            Object childValue_ = this.child_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            // Each branch needs both the recorded bit and a matching runtime class before the
            // unchecked unboxing cast happens.
            if ((stateValue & 0b10) != 0 /* is-active FLOAT */ && childValue_ instanceof Float) {
                float childValue_float_ = (Float) childValue_;
                return doIntrinsic(childValue_float_);
            }
            if ((stateValue & 0b100) != 0 /* is-active DOUBLE */ && childValue_ instanceof Double) {
                double childValue_double_ = (Double) childValue_;
                return doIntrinsic(childValue_double_);
            }
            if ((stateValue & 0b1000) != 0 /* is-active FP80 */ && childValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat childValue_fp80_ = (LLVM80BitFloat) childValue_;
                return doIntrinsic(childValue_fp80_);
            }
            // This point is reached only with a value whose type is not yet recorded, so
            // invalidation comes first and the following specialization adds its bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double childValue_;
            try {
                childValue_ = this.child_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The general result is turned back into a primitive double by the type-system
                // helper.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* AOT-prepared */) {
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(childValue_));
                }
            }
            // When the double bit is clear, this node has not yet seen doubles, so it deoptimizes
            // and records the new type.
            if ((state & 0b100) != 0 /* is-active DOUBLE */) {
                return doIntrinsic(childValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(childValue_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float childValue_;
            try {
                childValue_ = this.child_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* AOT-prepared */) {
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(childValue_));
                }
            }
            if ((state & 0b10) != 0 /* is-active FLOAT */) {
                return doIntrinsic(childValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(childValue_));
            }
        }

        /**
         * Clears any AOT preset first, then sets exactly one type bit for the value given and
         * returns doIntrinsic for it.
         */
        private Object executeAndSpecialize(Object childValue) {
            if ((state_ & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state_;
            Object childValue_ = childValue;
            // The order of instanceof tests decides which bit is set: Float first, then Double,
            // then LLVM80BitFloat.
            if (childValue_ instanceof Float) {
                float childValue_float_ = (Float) childValue_;
                this.state_ = state = state | 0b10;
                return doIntrinsic(childValue_float_);
            } else if (childValue_ instanceof Double) {
                double childValue_double_ = (Double) childValue_;
                this.state_ = state = state | 0b100;
                return doIntrinsic(childValue_double_);
            } else if (childValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat childValue_fp80_ = (LLVM80BitFloat) childValue_;
                this.state_ = state = state | 0b1000;
                return doIntrinsic(childValue_fp80_);
            } else {
                // A null or unknown operand type ends here, and no bit is changed.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child_}, new Object[] {childValue_});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Only one active type bit makes the node monomorphic; for example 0b1000 & 0b0111
                // = 0.
                if (((state & 0b1110) & ((state & 0b1110 /* active */) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // This assertion is checked only when assertions are enabled; a node that cannot be
            // adopted skips the lock check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                return;
            } else {
                // After this, executeGeneric sends every call to executeGenericObject until the
                // first interpreted run resets the state.
                state = state | 0b1111;
            }
            this.state_ = state;
        }

        private void resetAOT() {
            int state = this.state_;
            if ((state & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            // Resetting to 0 forgets the preset type bits as well, so types are profiled again
            // from scratch.
            this.state_ = 0;
        }

        /**
         * Static factory, the only public way to build this node.
         */
        public static LLVMCMathsIntrinsics.LLVMLog10 create(LLVMExpressionNode child) {
            return new LLVMLog10NodeGen(child);
        }

    }

    /**
     * The third copy of the same generated pattern, here for LLVMLog1p, with its own child and
     * state fields and the same bit meanings.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLog1p.class)
    public static final class LLVMLog1pNodeGen extends LLVMCMathsIntrinsics.LLVMLog1p implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMLog1pNodeGen(LLVMExpressionNode child) {
            this.child_ = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // A state of 0 makes both conditions false because of the check against 0b1110, so the
            // first call of all goes to the Object path and specializes there.
            if ((state & 0b1100) == 0 /* only-active FLOAT */ && (state & 0b1110) != 0) {
                return executeGenericFloat(state, frameValue);
            } else if ((state & 0b1010) == 0 /* only-active DOUBLE */ && (state & 0b1110) != 0) {
                return executeGenericDouble(state, frameValue);
            } else {
                return executeGenericObject(state, frameValue);
            }
        }

        /**
         * Float-only fast path, entered only when 0b10 is the sole active bit.
         */
        private Object executeGenericFloat(int stateValue, VirtualFrame frameValue) {
            float childValue_;
            try {
                childValue_ = this.child_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            assert (stateValue & 0b10) != 0;
            return doIntrinsic(childValue_);
        }

        /**
         * Double-only fast path. When the child returns a different type, the result is handled
         * through executeAndSpecialize.
         */
        private Object executeGenericDouble(int stateValue, VirtualFrame frameValue) {
            double childValue_;
            try {
                childValue_ = this.child_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            assert (stateValue & 0b100) != 0;
            return doIntrinsic(childValue_);
        }

        /**
         * Covers the polymorphic and AOT states; each candidate type is tested in turn before the
         * node falls back to specialization.
         */
        private Object executeGenericObject(int stateValue, VirtualFrame frameValue) {
            Object childValue_ = this.child_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active FLOAT */ && childValue_ instanceof Float) {
                float childValue_float_ = (Float) childValue_;
                return doIntrinsic(childValue_float_);
            }
            if ((stateValue & 0b100) != 0 /* is-active DOUBLE */ && childValue_ instanceof Double) {
                double childValue_double_ = (Double) childValue_;
                return doIntrinsic(childValue_double_);
            }
            // LLVM80BitFloat has no primitive execute method here, so it is handled only on this
            // boxed path.
            if ((stateValue & 0b1000) != 0 /* is-active FP80 */ && childValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat childValue_fp80_ = (LLVM80BitFloat) childValue_;
                return doIntrinsic(childValue_fp80_);
            }
            // Leaves compiled code before state_ is changed, because compiled code treats state_
            // as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double childValue_;
            try {
                childValue_ = this.child_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The mismatched child result still gets a general result, which is then narrowed
                // to double.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* AOT-prepared */) {
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(childValue_));
                }
            }
            if ((state & 0b100) != 0 /* is-active DOUBLE */) {
                return doIntrinsic(childValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(childValue_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float childValue_;
            try {
                childValue_ = this.child_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* AOT-prepared */) {
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(childValue_));
                }
            }
            // Fast path only when floats have been seen; otherwise deoptimize and add the float
            // bit.
            if ((state & 0b10) != 0 /* is-active FLOAT */) {
                return doIntrinsic(childValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(childValue_));
            }
        }

        /**
         * Shared slow path for every execute method of this node; it sets one type bit per call
         * and returns the boxed result.
         */
        private Object executeAndSpecialize(Object childValue) {
            if ((state_ & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state_;
            Object childValue_ = childValue;
            // Unboxing happens only after the instanceof check, so the cast cannot fail.
            if (childValue_ instanceof Float) {
                float childValue_float_ = (Float) childValue_;
                this.state_ = state = state | 0b10;
                return doIntrinsic(childValue_float_);
            } else if (childValue_ instanceof Double) {
                double childValue_double_ = (Double) childValue_;
                this.state_ = state = state | 0b100;
                return doIntrinsic(childValue_double_);
            } else if (childValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat childValue_fp80_ = (LLVM80BitFloat) childValue_;
                this.state_ = state = state | 0b1000;
                return doIntrinsic(childValue_fp80_);
            } else {
                // The exception carries the child node and the value so the unsupported operand
                // can be reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child_}, new Object[] {childValue_});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // For example state 0b1010 (float and FP80) gives 0b1010 & 0b1001 = 0b1000, which
                // is not zero, so POLYMORPHIC.
                if (((state & 0b1110) & ((state & 0b1110 /* active */) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                return;
            } else {
                // All four bits set: the AOT flag plus every type, so ahead-of-time compilation
                // covers float, double and FP80.
                state = state | 0b1111;
            }
            this.state_ = state;
        }

        private void resetAOT() {
            int state = this.state_;
            if ((state & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            // Only an AOT-prepared node reaches this line; the whole state is cleared so that
            // executeAndSpecialize builds the real profile.
            this.state_ = 0;
        }

        /**
         * Hands out the generated node under the abstract LLVMLog1p type.
         */
        public static LLVMCMathsIntrinsics.LLVMLog1p create(LLVMExpressionNode child) {
            return new LLVMLog1pNodeGen(child);
        }

    }

}
