/*
 * Builds Truffle nodes for three single-operand maths intrinsics, each specializing on the runtime
 * class of its operand: double, float or LLVM80BitFloat. Every node keeps a bit set in state_ (bit
 * 0 AOT-prepared, bit 1 double, bit 2 float, bit 3 LLVM80BitFloat). The execute methods read
 * state_ once, evaluate the child with a matching typed or boxed call, and pass the value to the
 * inherited doIntrinsic overload. A value whose bit is not yet set, or a typed child call that
 * fails, goes to executeAndSpecialize, which records the type and computes the result.
 * prepareForAOT sets every bit in advance, and the first interpreter run afterwards clears them
 * through resetAOT so that only types actually seen remain.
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

    @GeneratedBy(LLVMCMathsIntrinsics.LLVMACos.class)
    public static final class LLVMACosNodeGen extends LLVMCMathsIntrinsics.LLVMACos implements GenerateAOT.Provider {

        /**
         * Operand expression, evaluated once per execution through executeDouble, executeFloat or
         * executeGeneric, depending on which specializations are active.
         */
        @Child private LLVMExpressionNode child;
        /**
         * Specialization bit set, starting at 0 with nothing seen. It is compilation-final, so
         * compiled code treats it as a constant, and a change must be preceded by a
         * deoptimization, as the transferToInterpreterAndInvalidate calls below do. Bits are only
         * ever added, except when resetAOT zeroes them.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMACosNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        /**
         * Picks a path from the type bits 1 to 3. The double path is used when only the double bit
         * is set, and the float path when only the float bit is set. Example: state 0b0010 gives
         * 0b0010 & 0b1100 = 0 and 0b0010 & 0b1110 != 0, so it takes the double path. State 0b0110
         * fails both tests and goes generic.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_;
            if ((state_0 & 0b1100) == 0 /* is-not doIntrinsic(float), doIntrinsic(LLVM80BitFloat) */ && (state_0 & 0b1110) != 0 /* is-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGenericDouble(state_0, frameValue);
            } else if ((state_0 & 0b1010) == 0 /* is-not doIntrinsic(double), doIntrinsic(LLVM80BitFloat) */ && (state_0 & 0b1110) != 0 /* is-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGenericFloat(state_0, frameValue);
            } else {
                // State 0, mixed states and the prepared 0b1111 all land here. For state 0, no bit
                // matches the value, so the first execution specializes.
                return executeGenericGeneric(state_0, frameValue);
            }
        }

        /**
         * Asks the child for a primitive double, which avoids boxing. If the child produces
         * another type, the UnexpectedResultException carries that value, and executeAndSpecialize
         * adds its bit, so later calls go generic.
         */
        private Object executeGenericDouble(int state_0, VirtualFrame frameValue) {
            double child1Value_;
            try {
                child1Value_ = child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter, a node still marked AOT-prepared re-specializes from scratch on
            // the real value. Compiled code skips this step and keeps the prepared paths.
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            }
            // Holds because executeGeneric routes here only when the double bit is the sole type
            // bit set.
            assert (state_0 & 0b10) != 0 /* is doIntrinsic(double) */;
            return doIntrinsic(child1Value_);
        }

        /**
         * Float counterpart of executeGenericDouble, reached only when the float bit is the sole
         * type bit. A non-float child result likewise widens the state through
         * executeAndSpecialize.
         */
        private Object executeGenericFloat(int state_0, VirtualFrame frameValue) {
            float child1Value_;
            try {
                child1Value_ = child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is doIntrinsic(float) */;
            return doIntrinsic(child1Value_);
        }

        /**
         * Evaluates the child boxed and tries the active specializations in the order double,
         * float, LLVM80BitFloat. Each one needs both its bit and a matching instanceof test.
         */
        private Object executeGenericGeneric(int state_0, VirtualFrame frameValue) {
            Object child1Value_ = child.executeGeneric(frameValue);
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doIntrinsic(double) */ && (child1Value_ instanceof Double)) {
                double child1Value__ = (double) child1Value_;
                return doIntrinsic(child1Value__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doIntrinsic(float) */ && (child1Value_ instanceof Float)) {
                float child1Value__ = (float) child1Value_;
                return doIntrinsic(child1Value__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && (child1Value_ instanceof LLVM80BitFloat)) {
                LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                return doIntrinsic(child1Value__);
            }

            {
                // A value whose type bit is not set reaches this point, and null does too.
                // Compiled code assumed the old state, so it is invalidated before
                // executeAndSpecialize changes state_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child1Value_);
            }
        }

        /**
         * Typed entry for parents that want a primitive double; the child is also asked for a
         * double. Results from executeAndSpecialize pass through LLVMTypesGen.expectDouble, which
         * throws UnexpectedResultException to the parent when the specialized result is not a
         * double.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            double child1Value_;
            try {
                child1Value_ = child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
            }
            // Only the double bit is tested. A node that has so far seen only floats falls
            // through, and executeAndSpecialize then adds the double bit for this value.
            if ((state_0 & 0b10) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(child1Value_);
            }

            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
            }
        }

        /**
         * Float mirror of executeDouble: the child must yield a primitive float, and expectFloat
         * passes any non-float result to the caller as UnexpectedResultException.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            float child1Value_;
            try {
                child1Value_ = child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(child1Value_);
            }

            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
            }
        }

        /**
         * The single place where state_ grows. A prepared node is first reset to 0; then one bit
         * is OR-ed in for the value's class, and the matching doIntrinsic result is returned.
         * Example: state 0b0010 with a Float value becomes 0b0110, so executeGeneric then uses the
         * generic path.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            // state_ is read only after resetAOT, so an unprepared start is 0 rather than the
            // prepared 0b1111; otherwise every bit would stay set.
            int state_0 = state_;
            if (child1Value instanceof Double) {
                double child1Value_ = (double) child1Value;
                state_ = state_0 = state_0 | 0b10 /* add-active doIntrinsic(double) */;
                return doIntrinsic(child1Value_);
            } else if (child1Value instanceof Float) {
                float child1Value_ = (float) child1Value;
                state_ = state_0 = state_0 | 0b100 /* add-active doIntrinsic(float) */;
                return doIntrinsic(child1Value_);
            } else if (child1Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                state_ = state_0 = state_0 | 0b1000 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child1Value_);
            } else {
                // Any other class has no specialization, and that includes null because instanceof
                // is false for it. The exception names this node, the child and the offending
                // value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
            }
        }

        /**
         * Only way to build the node from outside, since the constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMACos create(LLVMExpressionNode child) {
            return new LLVMCMathsIntrinsicsFactory.LLVMACosNodeGen(child);
        }

        /**
         * Uses bits 1 to 3 only. x & (x - 1) clears the lowest set bit, so the result is 0 exactly
         * when one bit is set. Example: 0b0100 & 0b0011 = 0 gives MONOMORPHIC, while 0b0110 &
         * 0b0101 = 0b0100 gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_;
            if ((state_0 & 0b1110) == 0 /* is-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b1110) & ((state_0 & 0b1110) - 1)) == 0 /* is-single-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Precondition: when the node can be adopted, the caller holds the AST lock, as the
         * assertion checks. All four bits are set so the compiled form covers every type before
         * any value is seen. Calling it again returns early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_;
            if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            state_ = state_0 = state_0 | 0b1111 /* add-active AOT-prepared, doIntrinsic(double), doIntrinsic(float), doIntrinsic(LLVM80BitFloat) */;
        }

        /**
         * Clears all bits, type bits included, so a node leaving the prepared state re-learns its
         * types from real values. It does nothing if the node was never prepared.
         */
        private void resetAOT() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = state_0 = 0 /* remove-active AOT-prepared, doIntrinsic(double), doIntrinsic(float), doIntrinsic(LLVM80BitFloat) */;
        }

    }

    /**
     * Counterpart for LLVMCos with the same state layout, dispatch and specialization steps; only
     * the inherited doIntrinsic overloads it calls differ.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMCos.class)
    public static final class LLVMCosNodeGen extends LLVMCMathsIntrinsics.LLVMCos implements GenerateAOT.Provider {

        /**
         * Single operand. Each execute method evaluates it exactly once before dispatching on its
         * value.
         */
        @Child private LLVMExpressionNode child;
        /**
         * Layout as masks: 0b0001 prepared, 0b0010 double, 0b0100 float, 0b1000 LLVM80BitFloat; 0
         * means uninitialized.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMCosNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        /**
         * Example: after prepareForAOT the state is 0b1111. Both 0b1111 & 0b1100 and 0b1111 &
         * 0b1010 are nonzero, so execution reaches executeGenericGeneric, where the interpreter
         * check triggers re-specialization.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_;
            if ((state_0 & 0b1100) == 0 /* is-not doIntrinsic(float), doIntrinsic(LLVM80BitFloat) */ && (state_0 & 0b1110) != 0 /* is-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGenericDouble(state_0, frameValue);
            } else if ((state_0 & 0b1010) == 0 /* is-not doIntrinsic(double), doIntrinsic(LLVM80BitFloat) */ && (state_0 & 0b1110) != 0 /* is-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGenericFloat(state_0, frameValue);
            } else {
                return executeGenericGeneric(state_0, frameValue);
            }
        }

        /**
         * Returns Object, so a boxed result from executeAndSpecialize needs no conversion when the
         * child stops producing doubles.
         */
        private Object executeGenericDouble(int state_0, VirtualFrame frameValue) {
            double child1Value_;
            try {
                child1Value_ = child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            }
            // The dispatch in executeGeneric guarantees this bit: bits 2 and 3 are clear, and at
            // least one type bit is set.
            assert (state_0 & 0b10) != 0 /* is doIntrinsic(double) */;
            return doIntrinsic(child1Value_);
        }

        /**
         * Used only while float is the one recorded operand type; the primitive child call keeps
         * the value unboxed.
         */
        private Object executeGenericFloat(int state_0, VirtualFrame frameValue) {
            float child1Value_;
            try {
                child1Value_ = child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is doIntrinsic(float) */;
            return doIntrinsic(child1Value_);
        }

        /**
         * Tries double, then float, then LLVM80BitFloat. Because the classes are distinct, at most
         * one test can match a given value.
         */
        private Object executeGenericGeneric(int state_0, VirtualFrame frameValue) {
            Object child1Value_ = child.executeGeneric(frameValue);
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doIntrinsic(double) */ && (child1Value_ instanceof Double)) {
                double child1Value__ = (double) child1Value_;
                return doIntrinsic(child1Value__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doIntrinsic(float) */ && (child1Value_ instanceof Float)) {
                float child1Value__ = (float) child1Value_;
                return doIntrinsic(child1Value__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && (child1Value_ instanceof LLVM80BitFloat)) {
                LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                return doIntrinsic(child1Value__);
            }

            {
                // Invalidate first; otherwise compiled code would keep using a state_ value that
                // executeAndSpecialize is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child1Value_);
            }
        }

        /**
         * Throws UnexpectedResultException when either the child cannot produce a double or the
         * re-specialized result is not one, so the parent can fall back to a generic call.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            double child1Value_;
            try {
                child1Value_ = child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
            }
            // Only this bit counts on the primitive double path. A node specialized for float
            // alone gains the double bit below.
            if ((state_0 & 0b10) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(child1Value_);
            }

            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
            }
        }

        /**
         * Same contract as executeDouble with float in place of double, through
         * LLVMTypesGen.expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            float child1Value_;
            try {
                child1Value_ = child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(child1Value_);
            }

            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
            }
        }

        /**
         * Example: from state 0 with a Double value, state_ becomes 0b0010 and the double overload
         * runs. A later Float value makes it 0b0110.
         */
        private Object executeAndSpecialize(Object child1Value) {
            // Resetting before the type checks means a prepared 0b1111 collapses to just the bit
            // for this value.
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            int state_0 = state_;
            if (child1Value instanceof Double) {
                double child1Value_ = (double) child1Value;
                state_ = state_0 = state_0 | 0b10 /* add-active doIntrinsic(double) */;
                return doIntrinsic(child1Value_);
            } else if (child1Value instanceof Float) {
                float child1Value_ = (float) child1Value;
                state_ = state_0 = state_0 | 0b100 /* add-active doIntrinsic(float) */;
                return doIntrinsic(child1Value_);
            } else if (child1Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                state_ = state_0 = state_0 | 0b1000 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child1Value_);
            } else {
                // Thrown for any value not matching the three classes. state_ is left unchanged in
                // that case.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
            }
        }

        /**
         * Factory used instead of the private constructor.
         */
        public static LLVMCMathsIntrinsics.LLVMCos create(LLVMExpressionNode child) {
            return new LLVMCMathsIntrinsicsFactory.LLVMCosNodeGen(child);
        }

        /**
         * Bit 0 is ignored, so a prepared node counts as POLYMORPHIC through its three type bits.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_;
            if ((state_0 & 0b1110) == 0 /* is-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b1110) & ((state_0 & 0b1110) - 1)) == 0 /* is-single-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The lock assertion applies only to adoptable nodes. The early return keeps repeated
         * preparation from changing an already prepared state.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_;
            if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            state_ = state_0 = state_0 | 0b1111 /* add-active AOT-prepared, doIntrinsic(double), doIntrinsic(float), doIntrinsic(LLVM80BitFloat) */;
        }

        /**
         * Zeroing the whole field, not just bit 0, discards the speculative type bits set by
         * prepareForAOT.
         */
        private void resetAOT() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = state_0 = 0 /* remove-active AOT-prepared, doIntrinsic(double), doIntrinsic(float), doIntrinsic(LLVM80BitFloat) */;
        }

    }

    /**
     * Counterpart for LLVMCosh, built the same way as the other two node classes and differing
     * only in the doIntrinsic overloads it calls.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMCosh.class)
    public static final class LLVMCoshNodeGen extends LLVMCMathsIntrinsics.LLVMCosh implements GenerateAOT.Provider {

        /**
         * Operand node, adopted as a Truffle child so it belongs to this node's tree.
         */
        @Child private LLVMExpressionNode child;
        /**
         * Same four-bit layout as in the other classes. The three type bits determine dispatch,
         * and bit 0 marks the AOT-prepared state.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMCoshNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        /**
         * Reads state_ once into a local so the routing test and the chosen path see the same
         * bits.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_;
            if ((state_0 & 0b1100) == 0 /* is-not doIntrinsic(float), doIntrinsic(LLVM80BitFloat) */ && (state_0 & 0b1110) != 0 /* is-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGenericDouble(state_0, frameValue);
            } else if ((state_0 & 0b1010) == 0 /* is-not doIntrinsic(double), doIntrinsic(LLVM80BitFloat) */ && (state_0 & 0b1110) != 0 /* is-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGenericFloat(state_0, frameValue);
            } else {
                return executeGenericGeneric(state_0, frameValue);
            }
        }

        /**
         * A non-double child value leaves this path through executeAndSpecialize, which sets its
         * bit; from then on executeGeneric routes to the generic path.
         */
        private Object executeGenericDouble(int state_0, VirtualFrame frameValue) {
            double child1Value_;
            try {
                child1Value_ = child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            }
            assert (state_0 & 0b10) != 0 /* is doIntrinsic(double) */;
            return doIntrinsic(child1Value_);
        }

        /**
         * Float-only path: the float bit is the sole type bit, as the assertion below restates.
         */
        private Object executeGenericFloat(int state_0, VirtualFrame frameValue) {
            float child1Value_;
            try {
                child1Value_ = child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is doIntrinsic(float) */;
            return doIntrinsic(child1Value_);
        }

        /**
         * The three instanceof checks accept only values whose bit is active. Anything else, such
         * as a Float on a double-only node, deoptimizes and specializes.
         */
        private Object executeGenericGeneric(int state_0, VirtualFrame frameValue) {
            Object child1Value_ = child.executeGeneric(frameValue);
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doIntrinsic(double) */ && (child1Value_ instanceof Double)) {
                double child1Value__ = (double) child1Value_;
                return doIntrinsic(child1Value__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doIntrinsic(float) */ && (child1Value_ instanceof Float)) {
                float child1Value__ = (float) child1Value_;
                return doIntrinsic(child1Value__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && (child1Value_ instanceof LLVM80BitFloat)) {
                LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                return doIntrinsic(child1Value__);
            }

            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child1Value_);
            }
        }

        /**
         * Fast primitive double path. It falls back to executeAndSpecialize when the child fails,
         * when the node is prepared in the interpreter, or when the double bit is clear.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            double child1Value_;
            try {
                child1Value_ = child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(child1Value_);
            }

            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
            }
        }

        /**
         * Fast primitive float path with the same three fallbacks as executeDouble.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            float child1Value_;
            try {
                child1Value_ = child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((com.oracle.truffle.api.CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(child1Value_);
            }

            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
            }
        }

        /**
         * Checks Double before Float and LLVM80BitFloat, adding one bit per call. Unknown classes,
         * null included, raise UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            int state_0 = state_;
            if (child1Value instanceof Double) {
                double child1Value_ = (double) child1Value;
                state_ = state_0 = state_0 | 0b10 /* add-active doIntrinsic(double) */;
                return doIntrinsic(child1Value_);
            } else if (child1Value instanceof Float) {
                float child1Value_ = (float) child1Value;
                state_ = state_0 = state_0 | 0b100 /* add-active doIntrinsic(float) */;
                return doIntrinsic(child1Value_);
            } else if (child1Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                state_ = state_0 = state_0 | 0b1000 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child1Value_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
            }
        }

        public static LLVMCMathsIntrinsics.LLVMCosh create(LLVMExpressionNode child) {
            return new LLVMCMathsIntrinsicsFactory.LLVMCoshNodeGen(child);
        }

        /**
         * Example: state 0b1000 after an LLVM80BitFloat value gives 0b1000 & 0b0111 = 0, so
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_;
            if ((state_0 & 0b1110) == 0 /* is-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b1110) & ((state_0 & 0b1110) - 1)) == 0 /* is-single-active doIntrinsic(double) || doIntrinsic(float) || doIntrinsic(LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sets 0b1111 once under the AST lock; the prepared state lasts until the first
         * interpreter execution calls resetAOT.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_;
            if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            state_ = state_0 = state_0 | 0b1111 /* add-active AOT-prepared, doIntrinsic(double), doIntrinsic(float), doIntrinsic(LLVM80BitFloat) */;
        }

        /**
         * Called only from executeAndSpecialize, and only when bit 0 is set.
         */
        private void resetAOT() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = state_0 = 0 /* remove-active AOT-prepared, doIntrinsic(double), doIntrinsic(float), doIntrinsic(LLVM80BitFloat) */;
        }

    }
}
