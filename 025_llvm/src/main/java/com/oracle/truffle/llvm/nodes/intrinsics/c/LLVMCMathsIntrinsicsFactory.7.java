/*
 * Four nested node classes here share one pattern. Each evaluates its single child expression,
 * passes the result to the inherited doIntrinsic overload for double, float or LLVM80BitFloat, and
 * returns that value. A per-node bit set in state_ records which operand types have been seen.
 * executeGeneric, executeDouble and executeFloat read those bits to pick a typed fast path. An
 * operand that no recorded bit covers goes through executeAndSpecialize, which adds the matching
 * bit and computes the result, or throws UnsupportedSpecializationException for any other type.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

/**
 * Holder only: it has no state of its own, and each nested class is reached through its static
 * create method because its constructor is private.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Node whose state_ bits are 0b001 for double, 0b010 for float and 0b100 for LLVM80BitFloat.
     * It also keeps a source location that it reports through getSourceLocation.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMSin.class)
    public static final class LLVMSinNodeGen extends LLVMCMathsIntrinsics.LLVMSin {
        /**
         * Set once in the constructor and returned unchanged by getSourceLocation; this node never
         * reads it otherwise.
         */
        private final LLVMSourceLocation sourceLocation;
        /**
         * The single operand expression; every execute method evaluates it exactly once per call
         * before choosing a doIntrinsic overload.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Bits only ever get added (in executeAndSpecialize), never cleared, so the set of
         * accepted types grows monotonically. Compiled code treats it as a constant, which is why
         * the paths that reach a type not yet recorded call transferToInterpreterAndInvalidate
         * before the bit is written.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private, so create is the only way to build this node.
         */
        private LLVMSinNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
        }

        /**
         * Hands back the location given to create, or null if null was passed.
         */
        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        /**
         * Dispatch example: with state 0b001 the mask 0b110 gives 0, so the double path runs. With
         * 0b010 the float path runs. With 0 (nothing seen yet), 0b100, or any mix such as 0b011 or
         * 0b101, both masks leave a bit set, so the generic path runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once so the dispatch tests and the helper's assertion all see the same
            // snapshot.
            int state = state_;
            // The state != 0 test keeps an uninitialized node off the double path, since 0 & 0b110
            // is also 0.
            if ((state & 0b110) == 0 /* only-active double */ && state != 0 /* is-active */) {
                return executeGeneric_double0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active float */ && state != 0 /* is-active */) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Fast path used while only the double bit is set; it asks the child for a primitive
         * double to avoid boxing.
         */
        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something else (e.g. a Float); specializing on it adds a
                // second bit, so later calls to executeGeneric take the generic path.
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because executeGeneric only routes here when the double bit is the sole bit
            // set.
            assert (state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Same as the double fast path but for float, reached only when 0b010 is the sole bit set.
         */
        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Guaranteed by executeGeneric's float-only test.
            assert (state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Tries each recorded type in bit order, double then float then LLVM80BitFloat. A boxed
         * value is unboxed only if its bit is already set.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            // Boxed evaluation, since with several or no bits active no single primitive type can
            // be requested.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // LLVM80BitFloat has no primitive execute method, so this is the only fast route for
            // it.
            if ((state & 0b100) != 0 /* is-state_0 doIntrinsic(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // Reaching here means the operand's type has no bit yet (always the case on the first
            // call), so compiled code that assumed the old state_ is discarded before it changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Typed entry used by a parent that wants a primitive double. A non-double child result is
         * specialized, and its result is checked with expectDouble, which raises
         * UnexpectedResultException to the caller if doIntrinsic returned a non-double.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child's unexpected value (carried by the exception) becomes the operand, so
                // the child is not evaluated twice.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            // Even if the child yielded a double, the double bit may be unset (e.g. state 0 on
            // first use), in which case the code falls through to specialization.
            if ((state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */) {
                return doIntrinsic(child0Value_);
            }
            // First double seen by this node: invalidate, then record bit 0b001 in
            // executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        /**
         * Float counterpart of executeDouble, gated on bit 0b010 and checked with expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // Uses the value carried by the exception as the operand, as in executeDouble.
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */) {
                return doIntrinsic(child0Value_);
            }
            // First float seen by this node: invalidate before bit 0b010 is recorded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * Slow path shared by every execute method. The operand's runtime class picks the bit to
         * OR into state_ and the doIntrinsic overload to call, and the result is returned
         * directly. Example: state 0b001 plus a Float operand gives 0b011, which makes later
         * executeGeneric calls take the generic path.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state = state_;
            // Checks run in the same order as the bits, so each operand matches exactly one
            // branch.
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_ = state = state | 0b001 /* add-state_0 doIntrinsic(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                this.state_ = state = state | 0b010 /* add-state_0 doIntrinsic(float) */;
                return doIntrinsic(child0Value_);
            }
            // Setting 0b100 can never satisfy the double-only or float-only tests, so
            // LLVM80BitFloat always routes executeGeneric through the generic path afterwards.
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_ = state = state | 0b100 /* add-state_0 doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            // Any operand that is not Double, Float or LLVM80BitFloat (including null) ends here,
            // and state_ is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Reports UNINITIALIZED for state 0, MONOMORPHIC when exactly one bit is set, and
         * POLYMORPHIC otherwise.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves 0 only for a single bit: 0b100 & 0b011 = 0
                // gives MONOMORPHIC, while 0b011 & 0b010 = 0b010 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sole factory; it stores the child and location as given, without null checks.
         */
        public static LLVMCMathsIntrinsics.LLVMSin create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new LLVMSinNodeGen(child0, sourceLocation);
        }
    }

    /**
     * Same operand handling as the first node class, with the same three state_ bits, but no
     * source location field and a one-argument create.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMSinh.class)
    public static final class LLVMSinhNodeGen extends LLVMCMathsIntrinsics.LLVMSinh {
        /**
         * Evaluated once per execute call; its result type drives which bit is set.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Only grows via executeAndSpecialize: 0b001 double, 0b010 float, 0b100 LLVM80BitFloat.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMSinhNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Takes the double or float fast path only when that bit is the sole bit set; state 0, the
         * 80-bit bit, or any mix routes to the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b110) == 0 /* only-active double */ && state != 0 /* is-active */) {
                return executeGeneric_double0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active float */ && state != 0 /* is-active */) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Matches the boxed operand against already-recorded types before invalidating and
         * specializing.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 /* is-state_0 doIntrinsic(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * A non-double child result or an unset double bit leads to specialization, and
         * expectDouble checks the returned value.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        /**
         * Float twin of executeDouble, keyed on bit 0b010.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * Records the operand's type bit and computes the result; unsupported types, including
         * null, throw without changing state_.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state = state_;
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_ = state = state | 0b001 /* add-state_0 doIntrinsic(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                this.state_ = state = state | 0b010 /* add-state_0 doIntrinsic(float) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_ = state = state | 0b100 /* add-state_0 doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            // Reports this node and its child together with the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Counts set bits via state & (state - 1): zero bits UNINITIALIZED, one MONOMORPHIC, more
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The private constructor makes this the only creation path.
         */
        public static LLVMCMathsIntrinsics.LLVMSinh create(LLVMExpressionNode child0) {
            return new LLVMSinhNodeGen(child0);
        }
    }

    /**
     * Third node class with the identical state_ layout and dispatch; it keeps no source location.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMASin.class)
    public static final class LLVMASinNodeGen extends LLVMCMathsIntrinsics.LLVMASin {
        @Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMASinNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Dispatch example: state 0b010 & 0b101 = 0, so floats take the fast path; state 0b110
         * fails both tests and goes generic.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b110) == 0 /* only-active double */ && state != 0 /* is-active */) {
                return executeGeneric_double0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active float */ && state != 0 /* is-active */) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Every unmatched operand type invalidates compiled code before specializing, so a fresh
         * type never runs under stale assumptions.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 /* is-state_0 doIntrinsic(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Needs bit 0b001 for the direct path; otherwise it specializes and checks the result with
         * expectDouble.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        /**
         * Needs bit 0b010 for the direct path; otherwise it specializes and checks the result with
         * expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * Only Double, Float and LLVM80BitFloat are accepted, each adding its own bit before
         * calling the matching doIntrinsic.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state = state_;
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_ = state = state | 0b001 /* add-state_0 doIntrinsic(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                this.state_ = state = state | 0b010 /* add-state_0 doIntrinsic(float) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_ = state = state | 0b100 /* add-state_0 doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Three bits give at most eight states; only 0b001, 0b010 and 0b100 count as MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Builds the node around the given child.
         */
        public static LLVMCMathsIntrinsics.LLVMASin create(LLVMExpressionNode child0) {
            return new LLVMASinNodeGen(child0);
        }
    }

    /**
     * Fourth node class; like the first, it also stores a source location and returns it from
     * getSourceLocation.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMCos.class)
    public static final class LLVMCosNodeGen extends LLVMCMathsIntrinsics.LLVMCos {
        /**
         * Fixed at construction and only returned by getSourceLocation.
         */
        private final LLVMSourceLocation sourceLocation;
        @Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMCosNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
        }

        /**
         * Returns the value passed to create.
         */
        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        /**
         * Same routing as the other nodes: a fast path only for a sole double or sole float bit,
         * and the generic path for everything else.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b110) == 0 /* only-active double */ && state != 0 /* is-active */) {
                return executeGeneric_double0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active float */ && state != 0 /* is-active */) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Bits are tested double, float, then LLVM80BitFloat, and a value is unboxed only when its
         * bit is already recorded.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 /* is-state_0 doIntrinsic(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * The direct path needs both a double child value and bit 0b001; otherwise it specializes
         * and checks the result with expectDouble.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b001) != 0 /* is-state_0 doIntrinsic(double) */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        /**
         * The direct path needs both a float child value and bit 0b010; otherwise it specializes
         * and checks the result with expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b010) != 0 /* is-state_0 doIntrinsic(float) */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * ORs in the operand's type bit and returns the doIntrinsic result; other types throw
         * UnsupportedSpecializationException with state_ untouched.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state = state_;
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_ = state = state | 0b001 /* add-state_0 doIntrinsic(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                this.state_ = state = state | 0b010 /* add-state_0 doIntrinsic(float) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_ = state = state | 0b100 /* add-state_0 doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * state & (state - 1) is zero exactly when one bit is set, e.g. 0b001 gives MONOMORPHIC
         * and 0b101 gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sole factory, storing the child and location unchanged.
         */
        public static LLVMCMathsIntrinsics.LLVMCos create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new LLVMCosNodeGen(child0, sourceLocation);
        }
    }
}
