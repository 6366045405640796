/*
 * Three node classes that each evaluate one operand node and pass the value to the parent's
 * doIntrinsic overload for float, double or LLVM80BitFloat, rewriting their dispatch as new
 * operand types appear. Each class keeps a bit set in state_0_: 0b1 marks the AOT-prepared state,
 * and 0b10, 0b100 and 0b1000 mark the float, double and 80-bit paths seen so far. executeGeneric
 * reads those bits to choose between paths that ask the child for an unboxed float or double, or a
 * generic path that tests the boxed value with instanceof. Any value not covered by a set bit goes
 * through executeAndSpecialize, which adds the bit and computes the result. prepareForAOT turns
 * every bit on ahead of time, and the interpreter's first slow-path call clears the state again.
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

/**
 * Holds the node classes as nested static classes and has no state or members of its own.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Node for LLVMRint with one operand; the constructor is private, so instances come from
     * create.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMRint.class)
    public static final class LLVMRintNodeGen extends LLVMCMathsIntrinsics.LLVMRint implements GenerateAOT.Provider {

        /**
         * Operand node; each execute method evaluates it once before dispatching on its value.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Bit set of the seen specializations plus the AOT bit 0b1. Being compilation-final,
         * compiled code folds it as a constant, so a change only takes effect in compiled code
         * after that code is invalidated.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMRintNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so every test in this call sees the same snapshot.
            int state_0 = state_0_;
            // The first test holds when, of the three type bits, only the float bit is set; the
            // second when only the double bit is set. Example: 0b0010 picks the float path and
            // 0b0100 the double path, while 0b0110, 0b1000, the AOT value 0b1111 and the
            // unexecuted 0 all fall to the generic path. Neither mask looks at the exact bit 0b1.
            if ((state_0 & 0b1100) == 0 /* only-active float0 */ && (state_0 & 0b1110) != 0 /* is-active float0 || double1 || generic3 */) {
                return executeGeneric_float0(state_0, frameValue);
            } else if ((state_0 & 0b1010) == 0 /* only-active double1 */ && (state_0 & 0b1110) != 0 /* is-active float0 || double1 || generic3 */) {
                return executeGeneric_double1(state_0, frameValue);
            } else {
                // Covers the 80-bit type, several seen types, the AOT state, and the first
                // execution with state 0.
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Fast path used while only floats have been seen: the child is asked for an unboxed
         * float, so no boxing happens.
         */
        private Object executeGeneric_float0(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a float; the exception carries the
                // actual value, which is used to add the matching specialization.
                return executeAndSpecialize(ex.getResult());
            }
            // In the AOT-prepared state the interpreter takes the slow path once so the state is
            // reset and rebuilt from real values; compiled code skips this and keeps using the
            // prepared bits.
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return executeAndSpecialize(child0Value_);
                }
            }
            // Holds because executeGeneric routes here only when the float bit is the sole type
            // bit set.
            assert (state_0 & 0b10) != 0 /* is-active_ float0 */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Fast path used while only doubles have been seen, with the same fallback as the float
         * path.
         */
        private Object executeGeneric_double1(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-double value from the child is passed on to add its specialization.
                return executeAndSpecialize(ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return executeAndSpecialize(child0Value_);
                }
            }
            // Holds because executeGeneric routes here only when the double bit is the sole type
            // bit set.
            assert (state_0 & 0b100) != 0 /* is-active_ double1 */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Generic path: takes the boxed child value and tries Float, Double and LLVM80BitFloat in
         * that order, each test applied only when its bit is set.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active_ float0 */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b100) != 0 /* is-active_ double1 */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active_ generic3 */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // No set bit matched this value, e.g. a Double arriving while only 0b10 is set, or any
            // value while the state is still 0; compiled code is left and invalidated before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Typed entry for callers that want a double. Only the double specialization answers
         * directly; otherwise the value goes through executeAndSpecialize and expectDouble either
         * unboxes the result or throws UnexpectedResultException carrying it.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child could not deliver a double, so its actual value is specialized on and
                // the result checked for the double type.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
                }
            }
            // A float-only state such as 0b0010 fails here even when the child did produce a
            // double.
            if ((state_0 & 0b100) != 0 /* is-active_ double1 */) {
                return doIntrinsic(child0Value_);
            }
            // Example: a node that has only seen floats is now asked for a double, so the double
            // bit is added on the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        /**
         * Float counterpart of executeDouble: answers directly only when the float bit is set, and
         * otherwise specializes and lets expectFloat unbox the result or throw.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active_ float0 */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reached when the float bit is not yet set, e.g. a node that has only seen doubles
            // being asked for a float.
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * Slow path: leaves the AOT state first, then matches the value against Float, Double and
         * LLVM80BitFloat in that order, sets that type's bit and returns the doIntrinsic result.
         * Bits only accumulate here, so a node that sees a float and then a double ends with
         * 0b0110 and uses the generic path from then on.
         */
        private Object executeAndSpecialize(Object child0Value) {
            // The reset comes before the state is read, so the new bit is added to a cleared set
            // rather than to the prepared 0b1111.
            if ((state_0_ & 0b1) != 0 /* is-exact-state0 */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                // The bit is written before doIntrinsic runs, so it stays set even if that call
                // throws.
                state_0 = state_0_ = state_0 | 0b10 /* add-active_ float0 */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                state_0 = state_0_ = state_0 | 0b100 /* add-active_ double1 */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                state_0 = state_0_ = state_0 | 0b1000 /* add-active_ generic3 */;
                return doIntrinsic(child0Value_);
            }
            // Any other value, null included since instanceof is false for it, fails with an
            // exception naming this node, its child and the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Reports cost from the three type bits only: none set is uninitialized. x & (x - 1)
         * clears the lowest set bit, so a zero result means exactly one bit. Example: 0b0100 &
         * 0b0011 = 0 is monomorphic, while 0b0110 & 0b0101 = 0b0100 is polymorphic, as is the AOT
         * value 0b1111.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0 /* has-not-been-executed */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b1110 & ((state_0 & 0b1110) - 1)) == 0 /* only-active float0 || double1 || generic3 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Prepares for ahead-of-time compilation by setting all four bits, so every specialization
         * is compiled in and the exact bit marks the state as prepared. Once the node is
         * adoptable, the AST lock must be held, as the assertion checks; a second call returns at
         * once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                // already exploded
                return;
            }

            // state 0 -> AOT state 0
            state_0_ = state_0 = state_0 | 0b1111 /* add-exact-state0 */;
        }

        /**
         * Drops the whole state to 0, including any type bits seen before preparation, so the
         * caller rebuilds it from the current value; it does nothing unless the exact bit is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-exact-state0 */) {
                return;
            }

            // Clear all AOT exact states on generic execution slow path
            state_0_ = 0;
        }

        /**
         * Only way to build this node, wrapping the given operand.
         */
        public static LLVMCMathsIntrinsics.LLVMRint create(LLVMExpressionNode child0) {
            return new LLVMRintNodeGen(child0);
        }

    }

    /**
     * Node for LLVMCeil with the same bit layout and dispatch as the LLVMRint node, calling the
     * doIntrinsic overloads of its own parent.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMCeil.class)
    public static final class LLVMCeilNodeGen extends LLVMCMathsIntrinsics.LLVMCeil implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        /**
         * Same bits as in the LLVMRint node: 0b1 AOT, 0b10 float, 0b100 double, 0b1000
         * LLVM80BitFloat.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMCeilNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Picks the float path only when 0b10 is the sole type bit, and the double path only
            // when 0b100 is; e.g. 0b1010 goes to the generic path.
            if ((state_0 & 0b1100) == 0 /* only-active float0 */ && (state_0 & 0b1110) != 0 /* is-active float0 || double1 || generic3 */) {
                return executeGeneric_float0(state_0, frameValue);
            } else if ((state_0 & 0b1010) == 0 /* only-active double1 */ && (state_0 & 0b1110) != 0 /* is-active float0 || double1 || generic3 */) {
                return executeGeneric_double1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        private Object executeGeneric_float0(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child's actual non-float value drives the new specialization.
                return executeAndSpecialize(ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return executeAndSpecialize(child0Value_);
                }
            }
            assert (state_0 & 0b10) != 0 /* is-active_ float0 */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_double1(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // The interpreter leaves the prepared state on first use; compiled code stays on the
            // prepared bits.
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return executeAndSpecialize(child0Value_);
                }
            }
            assert (state_0 & 0b100) != 0 /* is-active_ double1 */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            // Boxed value, tested below against the set bits in the order float, double, 80-bit.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active_ float0 */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b100) != 0 /* is-active_ double1 */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active_ generic3 */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // No set bit matched, so compiled code is invalidated and the node specializes on this
            // value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
                }
            }
            // Direct double answer only when the double bit is set; other states specialize first.
            if ((state_0 & 0b100) != 0 /* is-active_ double1 */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
                }
            }
            // Direct float answer only when the float bit is set; other states specialize first.
            if ((state_0 & 0b10) != 0 /* is-active_ float0 */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * Adds the bit for the value's type after leaving any AOT state, then computes the result;
         * unsupported values throw.
         */
        private Object executeAndSpecialize(Object child0Value) {
            if ((state_0_ & 0b1) != 0 /* is-exact-state0 */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                state_0 = state_0_ = state_0 | 0b10 /* add-active_ float0 */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                state_0 = state_0_ = state_0 | 0b100 /* add-active_ double1 */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                state_0 = state_0_ = state_0 | 0b1000 /* add-active_ generic3 */;
                return doIntrinsic(child0Value_);
            }
            // Raised for any value that is neither Float, Double nor LLVM80BitFloat, null
            // included.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // No type bit set means no execution yet; one bit is monomorphic and more is
            // polymorphic.
            if ((state_0 & 0b1110) == 0 /* has-not-been-executed */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b1110 & ((state_0 & 0b1110) - 1)) == 0 /* only-active float0 || double1 || generic3 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock requirement applies only once the node can be adopted into a tree.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                // already exploded
                return;
            }

            // state 0 -> AOT state 0
            state_0_ = state_0 = state_0 | 0b1111 /* add-exact-state0 */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-exact-state0 */) {
                return;
            }

            // Clear all AOT exact states on generic execution slow path
            state_0_ = 0;
        }

        /**
         * Only way to build this node, wrapping the given operand.
         */
        public static LLVMCMathsIntrinsics.LLVMCeil create(LLVMExpressionNode child0) {
            return new LLVMCeilNodeGen(child0);
        }

    }

    /**
     * Node for LLVMFloor with the same bit layout and dispatch as the other two nodes, calling the
     * doIntrinsic overloads of its own parent.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMFloor.class)
    public static final class LLVMFloorNodeGen extends LLVMCMathsIntrinsics.LLVMFloor implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        /**
         * Same bits: 0b1 AOT, 0b10 float, 0b100 double, 0b1000 LLVM80BitFloat.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFloorNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Example: after only floats the state is 0b0010 and the float path runs; once a
            // double is also seen it is 0b0110 and the generic path runs.
            if ((state_0 & 0b1100) == 0 /* only-active float0 */ && (state_0 & 0b1110) != 0 /* is-active float0 || double1 || generic3 */) {
                return executeGeneric_float0(state_0, frameValue);
            } else if ((state_0 & 0b1010) == 0 /* only-active double1 */ && (state_0 & 0b1110) != 0 /* is-active float0 || double1 || generic3 */) {
                return executeGeneric_double1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        private Object executeGeneric_float0(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // Any value that is not a float is handed to the slow path, which adds its bit.
                return executeAndSpecialize(ex.getResult());
            }
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return executeAndSpecialize(child0Value_);
                }
            }
            assert (state_0 & 0b10) != 0 /* is-active_ float0 */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_double1(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter the prepared state is left on first use so it can be rebuilt from
            // real values.
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return executeAndSpecialize(child0Value_);
                }
            }
            assert (state_0 & 0b100) != 0 /* is-active_ double1 */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active_ float0 */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b100) != 0 /* is-active_ double1 */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active_ generic3 */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // Reached when the value's type bit is not set, including the first execution with
            // state 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // expectDouble throws UnexpectedResultException when the specialized result is not
                // a double.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active_ double1 */) {
                return doIntrinsic(child0Value_);
            }
            // The double bit is missing, so compiled code is invalidated and the node specializes
            // on this value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                if (CompilerDirectives.inInterpreter()) {
                    // implementation for interpreted execution
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active_ float0 */) {
                return doIntrinsic(child0Value_);
            }
            // The float bit is missing, so compiled code is invalidated and the node specializes
            // on this value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        private Object executeAndSpecialize(Object child0Value) {
            // Clearing first means the new bit lands on an empty set rather than on the prepared
            // 0b1111.
            if ((state_0_ & 0b1) != 0 /* is-exact-state0 */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                state_0 = state_0_ = state_0 | 0b10 /* add-active_ float0 */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                state_0 = state_0_ = state_0 | 0b100 /* add-active_ double1 */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                state_0 = state_0_ = state_0 | 0b1000 /* add-active_ generic3 */;
                return doIntrinsic(child0Value_);
            }
            // Any value of another type, null included, ends here with the node, its child and the
            // value named in the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only the three type bits count; the exact bit does not affect the reported cost.
            if ((state_0 & 0b1110) == 0 /* has-not-been-executed */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b1110 & ((state_0 & 0b1110) - 1)) == 0 /* only-active float0 || double1 || generic3 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // A second preparation is skipped because the exact bit already marks this state.
            if ((state_0 & 0b1) != 0 /* is-exact-state0 */) {
                // already exploded
                return;
            }

            // state 0 -> AOT state 0
            state_0_ = state_0 = state_0 | 0b1111 /* add-exact-state0 */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            // Outside the prepared state the seen bits are kept, since they still describe real
            // executions.
            if ((state_0 & 0b1) == 0 /* is-not-exact-state0 */) {
                return;
            }

            // Clear all AOT exact states on generic execution slow path
            state_0_ = 0;
        }

        /**
         * Only way to build this node, wrapping the given operand.
         */
        public static LLVMCMathsIntrinsics.LLVMFloor create(LLVMExpressionNode child0) {
            return new LLVMFloorNodeGen(child0);
        }

    }
}
