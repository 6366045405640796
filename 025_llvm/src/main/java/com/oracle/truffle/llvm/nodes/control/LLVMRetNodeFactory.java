/*
 * Builds the return nodes for LLVM functions, one nested node class per kind of returned value:
 * i1, i8, i16, i32, i64 or pointer, arbitrary-width integers, float, double, 80-bit float,
 * address, vectors, structs and void. Most classes evaluate a single child expression, retResult_,
 * and pass its value to the doOp method of the LLVMRetNode parent class. A state_ bit set records
 * which value kinds the node has accepted so far. The first execution, or any value outside the
 * recorded kinds, goes through executeAndSpecialize, which sets the matching bit before calling
 * doOp. getCost derives the reported node cost from those bits, and the static create methods are
 * the only way to build each node.
 */
package com.oracle.truffle.llvm.nodes.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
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

/**
 * Groups the concrete return node classes. Every constructor is private, so each node is obtained
 * through its class's static create method.
 */
@GeneratedBy(value = LLVMRetNode.class)
public final class LLVMRetNodeFactory {

    /**
     * Return node for i1 values. It has a single specialization, recorded as bit 0b1 of state_,
     * which accepts only a primitive boolean from the child.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMI1RetNode.class)
    public static final class LLVMI1RetNodeGen extends LLVMRetNode.LLVMI1RetNode {

        @Child
        private LLVMExpressionNode retResult_;
        @CompilationFinal
        private int state_;

        private LLVMI1RetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            // Reads the field once so every check in this call sees the same state, even if
            // executeAndSpecialize updates the field partway through.
            final int state = state_;
            boolean retResultValue_;
            try {
                // Asks the child for an unboxed boolean. If the child produced something else, it
                // throws UnexpectedResultException carrying the actual value.
                retResultValue_ = retResult_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed value still goes through the type check, so a Boolean delivered this
                // way is accepted and anything else is rejected.
                return executeAndSpecialize(ex.getResult());
            }
            // A non-zero state means the boolean case is already active, so the value goes
            // straight to doOp without re-specializing.
            if (state != 0) {
                return doOp(retResultValue_);
            }
            // This is the first execution, and state_ is about to change. Compiled code that
            // assumed the old state is discarded and execution continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Checks the runtime type of the value, records the matching bit and returns doOp's
         * result. For example, Boolean.TRUE with state 0 leaves state_ at 0b1 and returns
         * doOp(true). Any other type raises UnsupportedSpecializationException, naming this node,
         * its child and the value.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof Boolean) {
                final boolean retResultValue_ = (boolean) retResultValue;
                // Updates both the field and the local copy. OR-ing in the bit keeps a repeated
                // call harmless.
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Only entry point for building the node. It passes the source location to the parent and
         * stores retResult as the child.
         */
        public static LLVMRetNode.LLVMI1RetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMI1RetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for i8 values. It follows the same pattern as the i1 node, with bit 0b1 meaning
     * a primitive byte has been accepted.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMI8RetNode.class)
    public static final class LLVMI8RetNodeGen extends LLVMRetNode.LLVMI8RetNode {

        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Zero before the first byte return, then 0b1.
         */
        @CompilationFinal
        private int state_;

        private LLVMI8RetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            byte retResultValue_;
            try {
                // executeI8 yields an unboxed byte, or throws with the actual value when the child
                // produced something else.
                retResultValue_ = retResult_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (state != 0) {
                return doOp(retResultValue_);
            }
            // Reached only on the first execution, before any byte has been accepted.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Accepts only a Byte and records bit 0b1. A value of another type, such as an Integer, is
         * rejected with UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof Byte) {
                final byte retResultValue_ = (byte) retResultValue;
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMRetNode.LLVMI8RetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMI8RetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for i16 values. Bit 0b1 records that a primitive short has been accepted.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMI16RetNode.class)
    public static final class LLVMI16RetNodeGen extends LLVMRetNode.LLVMI16RetNode {

        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Zero before the first short return, then 0b1.
         */
        @CompilationFinal
        private int state_;

        private LLVMI16RetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            short retResultValue_;
            try {
                // executeI16 yields an unboxed short, or throws with the value the child actually
                // produced.
                retResultValue_ = retResult_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (state != 0) {
                return doOp(retResultValue_);
            }
            // Reached only on the first execution, before any short has been accepted.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Accepts only a Short and sets bit 0b1. Any other type raises
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof Short) {
                final short retResultValue_ = (short) retResultValue;
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMRetNode.LLVMI16RetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMI16RetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for i32 values. Bit 0b1 records that a primitive int has been accepted.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMI32RetNode.class)
    public static final class LLVMI32RetNodeGen extends LLVMRetNode.LLVMI32RetNode {

        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Zero before the first int return, then 0b1.
         */
        @CompilationFinal
        private int state_;

        private LLVMI32RetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            int retResultValue_;
            try {
                // executeI32 yields an unboxed int, or throws with the value the child actually
                // produced.
                retResultValue_ = retResult_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (state != 0) {
                return doOp(retResultValue_);
            }
            // Reached only on the first execution, before any int has been accepted.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Accepts only an Integer and sets bit 0b1. Any other type raises
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof Integer) {
                final int retResultValue_ = (int) retResultValue;
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMRetNode.LLVMI32RetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMI32RetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for 64-bit values, which may arrive either as a primitive long or as a pointer.
     * The two cases are tracked by separate state_ bits, so one node can handle both.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMI64RetNode.class)
    public static final class LLVMI64RetNodeGen extends LLVMRetNode.LLVMI64RetNode {

        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Bit 0b1 means a long has been accepted and bit 0b10 means a pointer has. Possible values
         * are 0, 0b1, 0b10 and 0b11.
         */
        @CompilationFinal
        private int state_;

        private LLVMI64RetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            // The unboxed long path is used only when the state is exactly 0b1. State 0 (nothing
            // seen yet) and any state with the pointer bit (0b10 or 0b11) go to the generic path
            // instead.
            if ((state & 0b10) == 0) {
                if (state != 0) {
                    return execute_long0(frameValue, state);
                }
            }
            return execute_generic1(frameValue, state);
        }

        /**
         * Fast path used only when longs alone have been seen. It asks the child for an unboxed
         * long without boxing.
         */
        private Object execute_long0(final VirtualFrame frameValue, int state) {
            long retResultValue_;
            try {
                retResultValue_ = retResult_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a long, for example a pointer.
                // executeAndSpecialize may then set bit 0b10, after which execute routes every
                // call through execute_generic1.
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because execute calls this method only when state is exactly 0b1.
            assert (state & 0b1) != 0;
            return doOp(retResultValue_);
        }

        /**
         * Evaluates the child as an Object and tries each recorded case in bit order: long first,
         * then pointer. A value that matches no recorded bit, including any value while the state
         * is 0, falls through to re-specialization.
         */
        private Object execute_generic1(final VirtualFrame frameValue, int state) {
            Object retResultValue_ = retResult_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && retResultValue_ instanceof Long) {
                long typedValue = (long) retResultValue_;
                return doOp(typedValue);
            }
            // LLVMTypes decides what counts as a pointer, so asPointer is only called after
            // isPointer has accepted the value.
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(retResultValue_)) {
                LLVMPointer typedValue = LLVMTypes.asPointer(retResultValue_);
                return doOp(typedValue);
            }
            // The value matched no active case, so compiled code is invalidated before state_
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Tests Long before pointer and sets the bit for the first match. For example, a pointer
         * returned while the state is 0b1 makes the state 0b11, and later calls take the generic
         * path. A value that is neither a long nor a pointer raises
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof Long) {
                final long retResultValue_ = (long) retResultValue;
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else if (LLVMTypes.isPointer(retResultValue)) {
                final LLVMPointer retResultValue_ = LLVMTypes.asPointer(retResultValue);
                state_ = state = state | 0b10;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves zero only when exactly one bit is set. For
                // example, 0b10 & 0b01 is 0, giving MONOMORPHIC, while 0b11 & 0b10 is 0b10, giving
                // POLYMORPHIC.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LLVMRetNode.LLVMI64RetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMI64RetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for arbitrary-width integers. The child is always evaluated generically, and
     * only LLVMIVarBit values are accepted.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMIVarBitRetNode.class)
    public static final class LLVMIVarBitRetNodeGen extends LLVMRetNode.LLVMIVarBitRetNode {

        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Zero before the first LLVMIVarBit return, then 0b1.
         */
        @CompilationFinal
        private int state_;

        private LLVMIVarBitRetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            // There is no unboxed form for this type, so the child's result is always an Object
            // that has to be type-checked.
            Object retResultValue_ = retResult_.executeGeneric(frameValue);
            // Both conditions are needed: the case must already be active, and the current value
            // must really be an LLVMIVarBit. Otherwise the call falls through to
            // re-specialization.
            if (state != 0 && retResultValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit typedValue = (LLVMIVarBit) retResultValue_;
                return doOp(typedValue);
            }
            // Reached on the first execution, or when the child returns some other type. In the
            // latter case executeAndSpecialize then throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Accepts only LLVMIVarBit and sets bit 0b1. Any other value raises
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof LLVMIVarBit) {
                final LLVMIVarBit retResultValue_ = (LLVMIVarBit) retResultValue;
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMRetNode.LLVMIVarBitRetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMIVarBitRetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for float values. Bit 0b1 records that a primitive float has been accepted.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMFloatRetNode.class)
    public static final class LLVMFloatRetNodeGen extends LLVMRetNode.LLVMFloatRetNode {

        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Zero before the first float return, then 0b1.
         */
        @CompilationFinal
        private int state_;

        private LLVMFloatRetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            float retResultValue_;
            try {
                // executeFloat yields an unboxed float, or throws with the actual value. A double
                // delivered this way is not a Float and is rejected.
                retResultValue_ = retResult_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (state != 0) {
                return doOp(retResultValue_);
            }
            // Reached only on the first execution, before any float has been accepted.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Accepts only a Float and sets bit 0b1. Any other boxed type raises
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof Float) {
                final float retResultValue_ = (float) retResultValue;
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMRetNode.LLVMFloatRetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMFloatRetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for double values. Bit 0b1 records that a primitive double has been accepted.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMDoubleRetNode.class)
    public static final class LLVMDoubleRetNodeGen extends LLVMRetNode.LLVMDoubleRetNode {

        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Zero before the first double return, then 0b1.
         */
        @CompilationFinal
        private int state_;

        private LLVMDoubleRetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            double retResultValue_;
            try {
                // executeDouble yields an unboxed double, or throws with the value the child
                // actually produced.
                retResultValue_ = retResult_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (state != 0) {
                return doOp(retResultValue_);
            }
            // Reached only on the first execution, before any double has been accepted.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Accepts only a Double and sets bit 0b1. Any other type raises
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof Double) {
                final double retResultValue_ = (double) retResultValue;
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMRetNode.LLVMDoubleRetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMDoubleRetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for 80-bit floating-point values, which exist only as LLVM80BitFloat objects.
     * The child is therefore always evaluated generically.
     */
    @GeneratedBy(value = LLVMRetNode.LLVM80BitFloatRetNode.class)
    public static final class LLVM80BitFloatRetNodeGen extends LLVMRetNode.LLVM80BitFloatRetNode {

        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Zero before the first LLVM80BitFloat return, then 0b1.
         */
        @CompilationFinal
        private int state_;

        private LLVM80BitFloatRetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            Object retResultValue_ = retResult_.executeGeneric(frameValue);
            // Takes the fast path only if the case is active and the current value is an
            // LLVM80BitFloat. Anything else goes to re-specialization.
            if (state != 0 && retResultValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat typedValue = (LLVM80BitFloat) retResultValue_;
                return doOp(typedValue);
            }
            // Reached on the first execution, or for a value of the wrong type, which
            // executeAndSpecialize then rejects.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Accepts only LLVM80BitFloat and sets bit 0b1. Any other value raises
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof LLVM80BitFloat) {
                final LLVM80BitFloat retResultValue_ = (LLVM80BitFloat) retResultValue;
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMRetNode.LLVM80BitFloatRetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVM80BitFloatRetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for address values. It has no type check and no state: whatever Object the child
     * produces is handed to doOp.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMAddressRetNode.class)
    public static final class LLVMAddressRetNodeGen extends LLVMRetNode.LLVMAddressRetNode {

        @Child
        private LLVMExpressionNode retResult_;

        private LLVMAddressRetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        /**
         * There is no specialization step, so this node never raises
         * UnsupportedSpecializationException itself.
         */
        @Override
        public Object execute(final VirtualFrame frameValue) {
            Object retResultValue_ = retResult_.executeGeneric(frameValue);
            return doOp(retResultValue_);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMRetNode.LLVMAddressRetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMAddressRetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for vector values. Seven vector classes each get their own state_ bit, so one
     * node can return several vector kinds.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMVectorRetNode.class)
    public static final class LLVMVectorRetNodeGen extends LLVMRetNode.LLVMVectorRetNode {

        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Bit assignment: 0b1 double, 0b10 float, 0b100 i16, 0b1000 i1, 0b10000 i32, 0b100000 i64
         * and 0b1000000 i8 vectors. Several bits may be set at once.
         */
        @CompilationFinal
        private int state_;

        private LLVMVectorRetNodeGen(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            super(sourceSection);
            retResult_ = retResult;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            Object retResultValue_ = retResult_.executeGeneric(frameValue);
            // The checks run in bit order, and each needs both its bit and a matching runtime
            // class. An I8 vector returned while only the double bit is set therefore matches
            // nothing and falls through.
            if ((state & 0b1) != 0 && retResultValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector typedValue = (LLVMDoubleVector) retResultValue_;
                return doOp(typedValue);
            }
            if ((state & 0b10) != 0 && retResultValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector typedValue = (LLVMFloatVector) retResultValue_;
                return doOp(typedValue);
            }
            if ((state & 0b100) != 0 && retResultValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector typedValue = (LLVMI16Vector) retResultValue_;
                return doOp(typedValue);
            }
            if ((state & 0b1000) != 0 && retResultValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector typedValue = (LLVMI1Vector) retResultValue_;
                return doOp(typedValue);
            }
            if ((state & 0b10000) != 0 && retResultValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector typedValue = (LLVMI32Vector) retResultValue_;
                return doOp(typedValue);
            }
            if ((state & 0b100000) != 0 && retResultValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector typedValue = (LLVMI64Vector) retResultValue_;
                return doOp(typedValue);
            }
            if ((state & 0b1000000) != 0 && retResultValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector typedValue = (LLVMI8Vector) retResultValue_;
                return doOp(typedValue);
            }
            // No recorded vector kind matched, so compiled code is invalidated before a new bit is
            // added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Tests the vector classes in the same order as execute and sets the bit of the first
         * match. For example, an LLVMI32Vector with state 0b1 gives state 0b10001. A value that is
         * not one of the seven vector classes raises UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final Object retResultValue) {
            int state = state_;
            if (retResultValue instanceof LLVMDoubleVector) {
                final LLVMDoubleVector retResultValue_ = (LLVMDoubleVector) retResultValue;
                state_ = state = state | 0b1;
                return doOp(retResultValue_);
            } else if (retResultValue instanceof LLVMFloatVector) {
                final LLVMFloatVector retResultValue_ = (LLVMFloatVector) retResultValue;
                state_ = state = state | 0b10;
                return doOp(retResultValue_);
            } else if (retResultValue instanceof LLVMI16Vector) {
                final LLVMI16Vector retResultValue_ = (LLVMI16Vector) retResultValue;
                state_ = state = state | 0b100;
                return doOp(retResultValue_);
            } else if (retResultValue instanceof LLVMI1Vector) {
                final LLVMI1Vector retResultValue_ = (LLVMI1Vector) retResultValue;
                state_ = state = state | 0b1000;
                return doOp(retResultValue_);
            } else if (retResultValue instanceof LLVMI32Vector) {
                final LLVMI32Vector retResultValue_ = (LLVMI32Vector) retResultValue;
                state_ = state = state | 0b10000;
                return doOp(retResultValue_);
            } else if (retResultValue instanceof LLVMI64Vector) {
                final LLVMI64Vector retResultValue_ = (LLVMI64Vector) retResultValue;
                state_ = state = state | 0b100000;
                return doOp(retResultValue_);
            } else if (retResultValue instanceof LLVMI8Vector) {
                final LLVMI8Vector retResultValue_ = (LLVMI8Vector) retResultValue;
                state_ = state = state | 0b1000000;
                return doOp(retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit, such as 0b10000, gives MONOMORPHIC. Mixed kinds such as
                // 0b10001 leave a non-zero remainder after clearing the lowest bit, giving
                // POLYMORPHIC.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LLVMRetNode.LLVMVectorRetNode create(final LLVMSourceLocation sourceSection, final LLVMExpressionNode retResult) {
            return new LLVMVectorRetNodeGen(sourceSection, retResult);
        }
    }

    /**
     * Return node for struct values. The child must produce a pointer, and doOp receives the frame
     * as well as that pointer. The memMove node and the source location are handed to the parent.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMStructRetNode.class)
    public static final class LLVMStructRetNodeGen extends LLVMRetNode.LLVMStructRetNode {

        /**
         * Size of the returned struct, fixed when the node is built and exposed only through
         * getStructSize.
         */
        private final long structSize;
        @Child
        private LLVMExpressionNode retResult_;
        /**
         * Zero until a pointer has been accepted, then 0b1.
         */
        @CompilationFinal
        private int state_;

        private LLVMStructRetNodeGen(final LLVMSourceLocation source, final LLVMMemMoveNode memMove, final LLVMExpressionNode retResult, final long structSize) {
            super(source, memMove);
            this.structSize = structSize;
            retResult_ = retResult;
        }

        @Override
        public long getStructSize() {
            return this.structSize;
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            final int state = state_;
            Object retResultValue_ = retResult_.executeGeneric(frameValue);
            // Takes the fast path only if the pointer case is active and LLVMTypes recognises the
            // current value as a pointer. Otherwise the call re-specializes.
            if (state != 0 && LLVMTypes.isPointer(retResultValue_)) {
                LLVMPointer typedValue = LLVMTypes.asPointer(retResultValue_);
                return doOp(frameValue, typedValue);
            }
            // The frame is passed along because this node's doOp needs it, unlike the other return
            // nodes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, retResultValue_);
        }

        /**
         * Accepts only values that LLVMTypes.isPointer recognises and sets bit 0b1. Any other
         * value raises UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(final VirtualFrame frameValue, final Object retResultValue) {
            int state = state_;
            if (LLVMTypes.isPointer(retResultValue)) {
                final LLVMPointer retResultValue_ = LLVMTypes.asPointer(retResultValue);
                state_ = state = state | 0b1;
                return doOp(frameValue, retResultValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResultValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Stores structSize and retResult on the new node, and passes source and memMove on to the
         * parent.
         */
        public static LLVMRetNode.LLVMStructRetNode create(final LLVMSourceLocation source, final LLVMMemMoveNode memMove, final LLVMExpressionNode retResult, final long structSize) {
            return new LLVMStructRetNodeGen(source, memMove, retResult, structSize);
        }
    }

    /**
     * Return node for functions that return nothing. It has no child and no state, and always
     * calls the argument-free doOp.
     */
    @GeneratedBy(value = LLVMRetNode.LLVMVoidReturnNode.class)
    public static final class LLVMVoidReturnNodeGen extends LLVMRetNode.LLVMVoidReturnNode {

        private LLVMVoidReturnNodeGen(final LLVMSourceLocation source) {
            super(source);
        }

        @Override
        public Object execute(final VirtualFrame frameValue) {
            return doOp();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMRetNode.LLVMVoidReturnNode create(final LLVMSourceLocation source) {
            return new LLVMVoidReturnNodeGen(source);
        }
    }
}
