/*
 * Implements LLVM insertelement as Truffle nodes, with one concrete class per vector element kind:
 * i1, i8, i16, i32, i64 (which also covers pointer vectors), float and double. Each class is built
 * through a static create method, which passes the node its three child expressions and a fixed
 * vector length. On every run a node evaluates the vector child, then the element child, then the
 * index child. It tries typed execute calls first and falls back to boxed values when a child
 * throws UnexpectedResultException. A compilation-final state_ bitmask records which typed cases
 * have been seen: the fast path calls a do method only when its bit is set, and otherwise the node
 * deoptimizes and executeAndSpecialize either sets the bit or throws
 * UnsupportedSpecializationException. getCost reports that bitmask to the Truffle runtime.
 */
package com.oracle.truffle.llvm.nodes.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

/**
 * Holder that carries no fields of its own and only groups the per-type node classes below.
 */
@GeneratedBy(LLVMInsertElementNode.class)
public final class LLVMInsertElementNodeFactory {

    /**
     * Node for i1 vectors: the element is read as a Java boolean and the index as an int, and
     * there is just one case, so state_ is either 0 (not yet run) or 1.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI1InsertElementNode.class)
    public static final class LLVMI1InsertElementNodeGen extends LLVMInsertElementNode.LLVMI1InsertElementNode {

        /**
         * Child that yields the vector being updated; it is evaluated first and always
         * generically, because its class is only checked afterwards with instanceof.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Child for the value to store; evaluated second, first tried through executeI1.
         */
        @Child private LLVMExpressionNode element_;
        /**
         * Child for the lane position; evaluated last and expected to yield an int.
         */
        @Child private LLVMExpressionNode index_;

        /**
         * Bit 0b1 is set once the boolean case has run. Compiled code folds this compilation-final
         * value as a constant, and the fast path calls transferToInterpreterAndInvalidate before
         * handing over to executeAndSpecialize, which may change it.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Length fixed at construction and returned by getVectorLength; nothing else in this class
         * reads it.
         */
        private final int vectorLength;

        private LLVMI1InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        /**
         * Supplies the length hook declared by the parent class, using the value given to create.
         */
        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Example: a first run with an LLVMI1Vector, true and 2 finds state 0, so control reaches
         * the deoptimizing call, and executeAndSpecialize sets state to 1 before calling doI1;
         * later runs with the same kinds go straight to doI1.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once so that every check in this run sees the same bits, even if specialization
            // later changes the field.
            int state = state_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            boolean elementValue_;
            // If the element child cannot deliver a boolean, its actual value comes back inside
            // the exception.
            try {
                elementValue_ = this.element_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The index child has not run yet on this path, so it is evaluated here,
                // generically, so that each child still runs exactly once and in order before
                // specializing.
                Object indexValue = this.index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = this.index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The vector and element values are already known; only the index's actual value
                // is taken from the exception.
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // A nonzero state alone is not enough: the vector must still be an LLVMI1Vector,
            // otherwise the case is re-checked on the slow path.
            if ((state != 0) && (child0Value_ instanceof LLVMI1Vector)) {
                LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                return doI1(child0Value__, elementValue_, indexValue_);
            }
            // Discards compiled code for this node before executeAndSpecialize may write state_,
            // so machine code built on the old constant cannot keep running.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * Slow path over boxed values. It accepts only an LLVMI1Vector, a Boolean and an Integer;
         * it then sets bit 0b1 and performs the insert. Any other combination, such as a vector of
         * another element kind, ends in UnsupportedSpecializationException.
         */
        private LLVMI1Vector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            int state = state_;
            if ((child0Value instanceof LLVMI1Vector)) {
                LLVMI1Vector child0Value_ = (LLVMI1Vector) child0Value;
                if ((elementValue instanceof Boolean)) {
                    boolean elementValue_ = (boolean) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        // Updates both the field and the local copy; OR-ing an already set bit
                        // changes nothing, so repeated visits keep state at 1.
                        this.state_ = state = state | 0b1;
                        return doI1(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Passes the three child nodes and the values they produced, so the failure shows
            // which operand did not fit.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, new Object[] {child0Value, elementValue, indexValue});
        }

        /**
         * Tells the Truffle runtime whether the node has specialized: state 0 means uninitialized,
         * and any other value means the single boolean case.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory entry point; the return type is the parent class, and the constructor is
         * private, so instances come only from here.
         */
        public static LLVMInsertElementNode.LLVMI1InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI1InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Same scheme as the i1 node, but the element is read through executeI8 as a byte and accepted
     * on the slow path only as a boxed Byte.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI8InsertElementNode.class)
    public static final class LLVMI8InsertElementNodeGen extends LLVMInsertElementNode.LLVMI8InsertElementNode {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;

        /**
         * Bit 0b1 marks that the byte case has run; 0 means the node has not executed successfully
         * yet.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        private final int vectorLength;

        private LLVMI8InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Evaluation order is vector, element, index. A failed typed read of the element or index
         * sends the values collected so far straight to executeAndSpecialize.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            byte elementValue_;
            try {
                elementValue_ = this.element_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Runs the index child here, so it is still evaluated once even though the element
                // read failed.
                Object indexValue = this.index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = this.index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // Falls through to the slow path both before the first specialization and whenever the
            // vector is no longer an LLVMI8Vector.
            if ((state != 0) && (child0Value_ instanceof LLVMI8Vector)) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return doI8(child0Value__, elementValue_, indexValue_);
            }
            // Invalidation must precede the possible write to the compilation-final state_ in
            // executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * The checks use exact boxed types: a boxed Short element fails the Byte test and ends in
         * UnsupportedSpecializationException even when the vector is an LLVMI8Vector, because
         * instanceof on wrapper classes does no widening or narrowing.
         */
        private LLVMI8Vector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            int state = state_;
            if ((child0Value instanceof LLVMI8Vector)) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                if ((elementValue instanceof Byte)) {
                    byte elementValue_ = (byte) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        // Sets the only bit this node uses; the fast path then accepts
                        // LLVMI8Vector values without re-checking the element and index types.
                        this.state_ = state = state | 0b1;
                        return doI8(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, new Object[] {child0Value, elementValue, indexValue});
        }

        /**
         * With a single case there are only two outcomes, uninitialized or monomorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds the node with its children and fixed length; the parent return type hides this
         * class from callers.
         */
        public static LLVMInsertElementNode.LLVMI8InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI8InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Node for 16-bit lanes: the element is read as a short through executeI16, and one bit in
     * state_ records the single case.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI16InsertElementNode.class)
    public static final class LLVMI16InsertElementNodeGen extends LLVMInsertElementNode.LLVMI16InsertElementNode {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;

        /**
         * 0 until the short case first succeeds, then 1 for the rest of the node's life, since
         * nothing here clears it.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        private final int vectorLength;

        private LLVMI16InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Fast path for short elements; typed reads avoid boxing until a child returns something
         * other than a short or an int.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            short elementValue_;
            try {
                elementValue_ = this.element_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Keeps the vector, element, index order of evaluation even when the element read
                // has already failed.
                Object indexValue = this.index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = this.index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // Both conditions are needed: the node must have specialized, and the current vector
            // must be an LLVMI16Vector.
            if ((state != 0) && (child0Value_ instanceof LLVMI16Vector)) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doI16(child0Value__, elementValue_, indexValue_);
            }
            // Reached on the first run and on any vector class mismatch; compiled code is
            // invalidated before state_ may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * Accepts only LLVMI16Vector, Short and Integer together; any other mix throws without
         * touching state_.
         */
        private LLVMI16Vector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            int state = state_;
            if ((child0Value instanceof LLVMI16Vector)) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                if ((elementValue instanceof Short)) {
                    short elementValue_ = (short) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        this.state_ = state = state | 0b1;
                        return doI16(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Carries the child nodes and the boxed values for error reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, new Object[] {child0Value, elementValue, indexValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Static factory; callers pass the vector, element and index expressions plus the lane
         * count.
         */
        public static LLVMInsertElementNode.LLVMI16InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI16InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Node for 32-bit lanes; here both the element and the index are read through executeI32.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI32InsertElementNode.class)
    public static final class LLVMI32InsertElementNodeGen extends LLVMInsertElementNode.LLVMI32InsertElementNode {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;

        /**
         * Bit 0b1 records the int case; being compilation-final, it is folded into compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        private final int vectorLength;

        private LLVMI32InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Example: with state 1, an LLVMI32Vector, element 7 and index 0 goes straight to doI32;
         * if the element child instead returns a boxed Long, executeI32 throws and the slow path
         * rejects it.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            int elementValue_;
            try {
                elementValue_ = this.element_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The index still has to be evaluated before specializing, so it is read
                // generically here.
                Object indexValue = this.index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = this.index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // Only an LLVMI32Vector may take the fast path; another vector class falls through to
            // deoptimize.
            if ((state != 0) && (child0Value_ instanceof LLVMI32Vector)) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doI32(child0Value__, elementValue_, indexValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * Requires an LLVMI32Vector, an Integer element and an Integer index; the element check is
         * exact, so a Long value is refused even if it would fit in 32 bits.
         */
        private LLVMI32Vector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            int state = state_;
            if ((child0Value instanceof LLVMI32Vector)) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                if ((elementValue instanceof Integer)) {
                    int elementValue_ = (int) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        // Records the case so that later runs can use the fast path.
                        this.state_ = state = state | 0b1;
                        return doI32(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Thrown for any combination outside the one supported case; state_ is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, new Object[] {child0Value, elementValue, indexValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMInsertElementNode.LLVMI32InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI32InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Node for 64-bit lanes with three cases tracked by separate bits: 0b1 for an LLVMI64Vector
     * with a long element, 0b10 for an LLVMPointerVector with a pointer element, and 0b100 for an
     * LLVMPointerVector with a long element. Several bits can be set at once, and executeGeneric
     * uses them to choose one of three evaluation paths.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMI64InsertElementNode.class)
    public static final class LLVMI64InsertElementNodeGen extends LLVMInsertElementNode.LLVMI64InsertElementNode {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;

        /**
         * Bitmask over 0b1, 0b10 and 0b100; bits are only ever added by executeAndSpecialize, and
         * 0 means no case has run yet.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        private final int vectorLength;

        private LLVMI64InsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        /**
         * Chooses how to evaluate the element child. Traced: state 0b1, 0b100 or 0b101 has no 0b10
         * bit, so the element is read as a long; state 0b10 or 0b110 lacks 0b1, so the
         * pointer-only path is used; state 0, 0b11 or 0b111 falls to the fully generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Reading the element as a long suits only the cases whose element is a long (0b1 and
            // 0b100), so this path is taken only while bit 0b10 is clear.
            if ((state & 0b10) == 0 /* is-not Pointer */ && state != 0) {
                return executeGeneric_long_int0(frameValue, state);
            } else if ((state & 0b1) == 0 /* is-not I64 */ && state != 0) {
                // Without bit 0b1, only pointer-vector cases are active, so the element is read
                // boxed and only those cases are tested.
                return executeGeneric_int1(frameValue, state);
            } else {
                // Also the path for state 0, where every check fails and the node goes on to
                // specialize.
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Path for states in which every case seen so far takes a long element; the i64 case and
         * the long-into-pointer-vector case are both tried against the same long.
         */
        private Object executeGeneric_long_int0(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            long elementValue_;
            try {
                elementValue_ = this.element_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The element was not a long; the index still runs, and specializing with the
                // element's actual value may add bit 0b10.
                Object indexValue = this.index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = this.index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-state_0 I64 */ && (child0Value_ instanceof LLVMI64Vector)) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doI64(child0Value__, elementValue_, indexValue_);
            }
            // Second long case: the vector is an LLVMPointerVector, and bit 0b100 shows that a
            // long element has been accepted for it before.
            if ((state & 0b100) != 0 /* is-state_0 Pointer */ && (child0Value_ instanceof LLVMPointerVector)) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                return doPointer(child0Value__, elementValue_, indexValue_);
            }
            // Reached when the vector matches no set bit, for example an LLVMPointerVector
            // arriving while only 0b1 is set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * Path for states with only pointer-vector bits; the element stays boxed because it may be
         * a pointer or a long.
         */
        private Object executeGeneric_int1(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object elementValue_ = this.element_.executeGeneric(frameValue);
            int indexValue_;
            try {
                indexValue_ = this.index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // Masking with 0b110 tests both pointer bits at once; the inner tests then choose by
            // element kind.
            if ((state & 0b110) != 0 /* is-state_0 Pointer || Pointer */ && (child0Value_ instanceof LLVMPointerVector)) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                // Pointer elements are tested before Long, in the same order executeAndSpecialize
                // uses when it sets these bits.
                if ((state & 0b10) != 0 /* is-state_0 doPointer(LLVMPointerVector, LLVMPointer, int) */ && (LLVMTypes.isPointer(elementValue_))) {
                    LLVMPointer elementValue__ = LLVMTypes.asPointer(elementValue_);
                    return doPointer(child0Value__, elementValue__, indexValue_);
                } else if ((state & 0b100) != 0 /* is-state_0 doPointer(LLVMPointerVector, long, int) */ && (elementValue_ instanceof Long)) {
                    long elementValue__ = (long) elementValue_;
                    return doPointer(child0Value__, elementValue__, indexValue_);
                }
            }
            // An LLVMI64Vector always lands here on this path, because bit 0b1 is clear;
            // specializing then sets 0b1, and later runs take the generic path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * Path for state 0 and for states that combine the i64 case with the pointer-element case;
         * it tests all three cases against a boxed element.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object elementValue_ = this.element_.executeGeneric(frameValue);
            int indexValue_;
            try {
                indexValue_ = this.index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-state_0 I64 */ && (child0Value_ instanceof LLVMI64Vector)) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                // The element must be a boxed Long; an LLVMI64Vector with any other element skips
                // to the pointer checks and then to the slow path.
                if ((elementValue_ instanceof Long)) {
                    long elementValue__ = (long) elementValue_;
                    return doI64(child0Value__, elementValue__, indexValue_);
                }
            }
            if ((state & 0b110) != 0 /* is-state_0 Pointer || Pointer */ && (child0Value_ instanceof LLVMPointerVector)) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                if ((state & 0b10) != 0 /* is-state_0 doPointer(LLVMPointerVector, LLVMPointer, int) */ && (LLVMTypes.isPointer(elementValue_))) {
                    LLVMPointer elementValue__ = LLVMTypes.asPointer(elementValue_);
                    return doPointer(child0Value__, elementValue__, indexValue_);
                } else if ((state & 0b100) != 0 /* is-state_0 doPointer(LLVMPointerVector, long, int) */ && (elementValue_ instanceof Long)) {
                    long elementValue__ = (long) elementValue_;
                    return doPointer(child0Value__, elementValue__, indexValue_);
                }
            }
            // Deoptimizes before the state may gain another bit, for example a first run that sets
            // 0b1 from state 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * Slow path for all three cases. The index must be an Integer before anything else is
         * checked. An LLVMI64Vector then needs a Long element, while an LLVMPointerVector takes
         * either a value accepted by LLVMTypes.isPointer (bit 0b10) or, failing that, a Long (bit
         * 0b100).
         */
        private LLVMVector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            int state = state_;
            if ((indexValue instanceof Integer)) {
                int indexValue_ = (int) indexValue;
                if ((child0Value instanceof LLVMI64Vector)) {
                    LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                    if ((elementValue instanceof Long)) {
                        long elementValue_ = (long) elementValue;
                        // OR-ing keeps earlier bits: state 0b10 becomes 0b11 here, which sends
                        // later runs to the generic path.
                        this.state_ = state = state | 0b1;
                        return doI64(child0Value_, elementValue_, indexValue_);
                    }
                }
                if ((child0Value instanceof LLVMPointerVector)) {
                    LLVMPointerVector child0Value_ = (LLVMPointerVector) child0Value;
                    if (LLVMTypes.isPointer(elementValue)) {
                        LLVMPointer elementValue_ = LLVMTypes.asPointer(elementValue);
                        // Adds the pointer-element bit; if 0b1 is already set, the combined 0b11
                        // routes later runs to the generic path.
                        this.state_ = state = state | 0b10;
                        return doPointer(child0Value_, elementValue_, indexValue_);
                    } else if ((elementValue instanceof Long)) {
                        long elementValue_ = (long) elementValue;
                        // Adds the long-into-pointer-vector bit; on its own (0b100) the long-typed
                        // element path stays in use.
                        this.state_ = state = state | 0b100;
                        return doPointer(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            // Reached for a non-Integer index, an unknown vector class, or an element that fits
            // none of the tests for its vector.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, new Object[] {child0Value, elementValue, indexValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so it is zero only when exactly
                // one bit is set: 0b100 & 0b011 = 0 gives monomorphic, while 0b101 & 0b100 = 0b100
                // gives polymorphic.
                if ((state & (state - 1)) == 0 /* is-single specialization */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory returning the parent type; the same node serves both i64 and pointer vectors.
         */
        public static LLVMInsertElementNode.LLVMI64InsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMI64InsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Node for float lanes: the element is read through executeFloat and accepted boxed only as a
     * Float, with one case recorded in bit 0b1.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMFloatInsertElementNode.class)
    public static final class LLVMFloatInsertElementNodeGen extends LLVMInsertElementNode.LLVMFloatInsertElementNode {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;

        @CompilerDirectives.CompilationFinal private int state_;
        private final int vectorLength;

        private LLVMFloatInsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            float elementValue_;
            try {
                // A child that yields a double rather than a float fails here and, through the
                // exception, reaches the slow path.
                elementValue_ = this.element_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object indexValue = this.index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = this.index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // The fast path needs a set bit and an LLVMFloatVector; anything else deoptimizes.
            if ((state != 0) && (child0Value_ instanceof LLVMFloatVector)) {
                LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                return doFloat(child0Value__, elementValue_, indexValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * The Float check is exact, so a boxed Double element is rejected with
         * UnsupportedSpecializationException rather than being narrowed.
         */
        private LLVMFloatVector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            int state = state_;
            if ((child0Value instanceof LLVMFloatVector)) {
                LLVMFloatVector child0Value_ = (LLVMFloatVector) child0Value;
                if ((elementValue instanceof Float)) {
                    float elementValue_ = (float) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        // Sets the only case bit, which makes later runs take the fast path.
                        this.state_ = state = state | 0b1;
                        return doFloat(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, new Object[] {child0Value, elementValue, indexValue});
        }

        /**
         * Reports uninitialized until the float case has run once, then monomorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Static factory for float vectors; the length is stored unchanged for getVectorLength.
         */
        public static LLVMInsertElementNode.LLVMFloatInsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMFloatInsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
    /**
     * Node for double lanes, following the same single-case scheme with executeDouble for the
     * element.
     */
    @GeneratedBy(LLVMInsertElementNode.LLVMDoubleInsertElementNode.class)
    public static final class LLVMDoubleInsertElementNodeGen extends LLVMInsertElementNode.LLVMDoubleInsertElementNode {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode element_;
        @Child private LLVMExpressionNode index_;

        @CompilerDirectives.CompilationFinal private int state_;
        private final int vectorLength;

        private LLVMDoubleInsertElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
            this.element_ = element;
            this.index_ = index;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            double elementValue_;
            try {
                // Falls back to the boxed value when the element child does not yield a double,
                // after still running the index child.
                elementValue_ = this.element_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object indexValue = this.index_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), indexValue);
            }
            int indexValue_;
            try {
                indexValue_ = this.index_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, elementValue_, ex.getResult());
            }
            // A vector of another class, even after specialization, misses this test and goes to
            // the slow path.
            if ((state != 0) && (child0Value_ instanceof LLVMDoubleVector)) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                return doDouble(child0Value__, elementValue_, indexValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, elementValue_, indexValue_);
        }

        /**
         * Accepts only LLVMDoubleVector, Double and Integer; a boxed Float element is not widened
         * and therefore throws.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value, Object elementValue, Object indexValue) {
            int state = state_;
            if ((child0Value instanceof LLVMDoubleVector)) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                if ((elementValue instanceof Double)) {
                    double elementValue_ = (double) elementValue;
                    if ((indexValue instanceof Integer)) {
                        int indexValue_ = (int) indexValue;
                        // Records the double case; later fast-path runs then skip the boxed type
                        // checks.
                        this.state_ = state = state | 0b1;
                        return doDouble(child0Value_, elementValue_, indexValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.element_, this.index_}, new Object[] {child0Value, elementValue, indexValue});
        }

        /**
         * Two outcomes only, since the node has a single case.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Static factory for double vectors, returning the parent class type.
         */
        public static LLVMInsertElementNode.LLVMDoubleInsertElementNode create(LLVMExpressionNode child0, LLVMExpressionNode element, LLVMExpressionNode index, int vectorLength) {
            return new LLVMDoubleInsertElementNodeGen(child0, element, index, vectorLength);
        }

    }
}
