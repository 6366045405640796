/*
 * Wraps nine expression-node classes, each of which evaluates its one, two or three boolean child
 * nodes and passes the results to an inherited doI8 method that produces a byte. All nine share
 * one scheme: each child is read through executeI1, a single bit in state_ records that boolean
 * inputs have been seen, and once that bit is set later calls go straight to doI8. Any child
 * result that is not a Boolean ends in an UnsupportedSpecializationException. Instances are made
 * only through each class's static create method, because the constructors are private.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagAndNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagEqualNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagGNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagLENode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNegNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNorNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagOrNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagXorNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holder for the nine node classes; it has no state or instance methods of its own and only groups
 * the nested classes and their create factories.
 */
@GeneratedBy(LLVMAMD64GetFlagNodes.class)
public final class LLVMAMD64GetFlagNodesFactory {

    /**
     * Node with one child, value_, whose boolean result is passed to the single-argument doI8
     * declared in LLVMAMD64GetFlagNegNode.
     */
    @GeneratedBy(LLVMAMD64GetFlagNegNode.class)
    public static final class LLVMAMD64GetFlagNegNodeGen extends LLVMAMD64GetFlagNegNode {

        @Child private LLVMExpressionNode value_;

        @CompilationFinal private int state_;

        /**
         * Private so that callers go through create, which returns the base type
         * LLVMAMD64GetFlagNegNode.
         */
        private LLVMAMD64GetFlagNegNodeGen(LLVMExpressionNode value) {
            this.value_ = value;
        }

        /**
         * Same path as executeI8, with the byte result autoboxed to a Byte for callers that need
         * an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // state_ is read once into a local so the whole call tests a single snapshot of the
            // field.
            int state = state_;
            boolean valueValue_;
            try {
                // executeI1 asks the child for a primitive boolean; a child that cannot produce
                // one throws UnexpectedResultException carrying the value it did produce.
                valueValue_ = value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value carried by the exception is routed through the specializing path,
                // which either accepts it as a Boolean or throws
                // UnsupportedSpecializationException.
                return executeAndSpecialize(ex.getResult());
            }
            // Fast path: once bit 0b1 is set, the boolean goes straight to doI8 without any type
            // checks.
            if ((state != 0)) {
                return doI8(valueValue_);
            }
            // First execution with state 0: compiled code that assumed state_ was 0 is discarded
            // and execution continues in the interpreter, so state_ can be changed and the code
            // recompiled with the new value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue_);
        }

        /**
         * Primitive-byte entry point; it follows the same order as executeGeneric: read the child,
         * take the fast path if state is set, otherwise specialize.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean valueValue_;
            try {
                valueValue_ = value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if ((state != 0)) {
                return doI8(valueValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue_);
        }

        /**
         * Accepts only a Boolean; for example, a first call with Boolean.TRUE changes state from 0
         * to 0|1 = 1 and returns doI8(true), and every later call then takes the fast path in the
         * execute methods.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (valueValue instanceof Boolean) {
                boolean valueValue_ = (boolean) valueValue;
                // The bit is written to both the field and the local; OR-ing keeps any bits
                // already set, so repeated calls leave state at 1.
                state_ = state = state | 0b1;
                return doI8(valueValue_);
            }
            // Any non-Boolean value, for example an Integer carried by an
            // UnexpectedResultException, reaches here; state_ is left unchanged and the exception
            // names value_ as the child that produced it.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value_}, valueValue);
        }

        /**
         * Only one specialization exists, so the node is reported as UNINITIALIZED before its
         * first boolean input and MONOMORPHIC afterwards, never polymorphic or megamorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Factory that hides the private constructor; it does no checks, so a null child would
         * only fail when the node executes.
         */
        public static LLVMAMD64GetFlagNegNode create(LLVMExpressionNode value) {
            return new LLVMAMD64GetFlagNegNodeGen(value);
        }

    }

    /**
     * Two-child node: value1_ and value2_ are both read as booleans and passed together to the
     * two-argument doI8 of LLVMAMD64GetFlagEqualNode.
     */
    @GeneratedBy(LLVMAMD64GetFlagEqualNode.class)
    public static final class LLVMAMD64GetFlagEqualNodeGen extends LLVMAMD64GetFlagEqualNode {

        @Child private LLVMExpressionNode value1_;
        @Child private LLVMExpressionNode value2_;

        /**
         * One shared bit covers both children: it is set only when both values were Booleans in
         * the same call.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64GetFlagEqualNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        /**
         * Children are evaluated in order, value1_ first, and each one exactly once per call,
         * including on the failure paths.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // value1_ failed, but value2_ has not run yet, so it is still evaluated here with
                // executeGeneric; this keeps both children running once and in order before the
                // specializing path inspects the two values.
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here value1_ already produced a boolean, which is autoboxed and passed along
                // with the unexpected value from value2_.
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            // With state set, both primitive booleans go straight to doI8, with no boxing or type
            // checks.
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            // Reached only while state is still 0, that is, on the first call that got two
            // booleans; the specializing path then sets the bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * Both arguments must be Booleans; if value1Value is not, value2Value is not examined and
         * the call falls through to the throw with both values.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int state = state_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    state_ = state = state | 0b1;
                    return doI8(value1Value_, value2Value_);
                }
            }
            // The exception lists both children and both values in parameter order, so the failing
            // operand can be found; for example, (Boolean.TRUE, Long 3) is rejected here and
            // state_ stays 0.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        /**
         * Reports cost from the single state bit: 0 gives UNINITIALIZED, 1 gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Returns the node as LLVMAMD64GetFlagEqualNode; the order of the arguments sets the order
         * in which the children are evaluated and passed to doI8.
         */
        public static LLVMAMD64GetFlagEqualNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagEqualNodeGen(value1, value2);
        }

    }

    /**
     * Same two-child layout as the Equal node, but the booleans go to the doI8 declared in
     * LLVMAMD64GetFlagOrNode.
     */
    @GeneratedBy(LLVMAMD64GetFlagOrNode.class)
    public static final class LLVMAMD64GetFlagOrNodeGen extends LLVMAMD64GetFlagOrNode {

        @Child private LLVMExpressionNode value1_;
        @Child private LLVMExpressionNode value2_;

        @CompilationFinal private int state_;

        private LLVMAMD64GetFlagOrNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Snapshot of state_ taken before either child runs; the fast-path test below uses
            // this local, not a fresh read of the field.
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // value2_ is still evaluated after value1_ failed, so every child runs exactly
                // once in each call whichever branch is taken.
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            // The first all-boolean call invalidates compiled code so the write to the
            // @CompilationFinal state_ is picked up on recompilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * Specializes only on (Boolean, Boolean); any other pair of values throws and leaves the
         * node uninitialized.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int state = state_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    state_ = state = state | 0b1;
                    return doI8(value1Value_, value2Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory returning the base type LLVMAMD64GetFlagOrNode.
         */
        public static LLVMAMD64GetFlagOrNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagOrNodeGen(value1, value2);
        }

    }

    /**
     * Two-child node whose pair of booleans is passed to the doI8 of LLVMAMD64GetFlagAndNode once
     * both have been read.
     */
    @GeneratedBy(LLVMAMD64GetFlagAndNode.class)
    public static final class LLVMAMD64GetFlagAndNodeGen extends LLVMAMD64GetFlagAndNode {

        @Child private LLVMExpressionNode value1_;
        @Child private LLVMExpressionNode value2_;

        @CompilationFinal private int state_;

        private LLVMAMD64GetFlagAndNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The same local-snapshot rule applies: one read of state_ decides between the fast
            // path and specialization.
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Generic evaluation of the second child after the first one failed keeps the side
                // effects of value2_ in the same order as on the fast path.
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only value2_ produced a non-boolean here; value1Value_ is a valid boolean and is
                // boxed for the check.
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * State goes from 0 to 1 on the first pair of Booleans; since 1|1 = 1, repeated calls
         * never change it again.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int state = state_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    state_ = state = state | 0b1;
                    return doI8(value1Value_, value2Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory; the two children are stored in the order given.
         */
        public static LLVMAMD64GetFlagAndNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagAndNodeGen(value1, value2);
        }

    }

    /**
     * Two-child node passing its booleans to the doI8 of LLVMAMD64GetFlagXorNode, using the same
     * state bit and fallback scheme as the other two-child classes.
     */
    @GeneratedBy(LLVMAMD64GetFlagXorNode.class)
    public static final class LLVMAMD64GetFlagXorNodeGen extends LLVMAMD64GetFlagXorNode {

        @Child private LLVMExpressionNode value1_;
        @Child private LLVMExpressionNode value2_;

        @CompilationFinal private int state_;

        private LLVMAMD64GetFlagXorNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Failure of value1_ still runs value2_ generically before both values are checked
                // in the specializing path.
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            // Reached only while the state bit is clear; after the specializing path sets it,
            // calls go directly to doI8.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * Rejects the call unless both values are Boolean; the check runs in the interpreter
         * because the callers either failed a child read or first transferred to the interpreter.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int state = state_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    state_ = state = state | 0b1;
                    return doI8(value1Value_, value2Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory returning LLVMAMD64GetFlagXorNode.
         */
        public static LLVMAMD64GetFlagXorNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagXorNodeGen(value1, value2);
        }

    }

    /**
     * Two-child node for LLVMAMD64GetFlagNorNode; value1_ and value2_ are passed to its doI8 in
     * that order.
     */
    @GeneratedBy(LLVMAMD64GetFlagNorNode.class)
    public static final class LLVMAMD64GetFlagNorNodeGen extends LLVMAMD64GetFlagNorNode {

        @Child private LLVMExpressionNode value1_;
        @Child private LLVMExpressionNode value2_;

        @CompilationFinal private int state_;

        private LLVMAMD64GetFlagNorNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Keeps the rule that both children are evaluated once, left to right, even when
                // the first does not yield a boolean.
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            // Fast path taken on every call after the first successful specialization.
            if ((state != 0)) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * For example, (Boolean.FALSE, Boolean.FALSE) sets state to 1 and returns doI8(false,
         * false), while (Byte, Boolean) throws UnsupportedSpecializationException without touching
         * state_.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int state = state_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    state_ = state = state | 0b1;
                    return doI8(value1Value_, value2Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory returning LLVMAMD64GetFlagNorNode.
         */
        public static LLVMAMD64GetFlagNorNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagNorNodeGen(value1, value2);
        }

    }

    /**
     * Single-child node built the same way as the Neg node, but its boolean goes to the doI8 of
     * LLVMAMD64GetFlagNode.
     */
    @GeneratedBy(LLVMAMD64GetFlagNode.class)
    public static final class LLVMAMD64GetFlagNodeGen extends LLVMAMD64GetFlagNode {

        @Child private LLVMExpressionNode value_;

        @CompilationFinal private int state_;

        private LLVMAMD64GetFlagNodeGen(LLVMExpressionNode value) {
            this.value_ = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            boolean valueValue_;
            try {
                valueValue_ = value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // A child that cannot give a primitive boolean hands its actual result to the
                // specializing path, which accepts it only if it is a Boolean.
                return executeAndSpecialize(ex.getResult());
            }
            if ((state != 0)) {
                return doI8(valueValue_);
            }
            // On the first boolean call, compiled code that assumed state 0 is invalidated before
            // the state bit is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean valueValue_;
            try {
                valueValue_ = value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if ((state != 0)) {
                return doI8(valueValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue_);
        }

        /**
         * Only one child, so a single instanceof Boolean test decides between setting the bit and
         * calling doI8, or throwing.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (valueValue instanceof Boolean) {
                boolean valueValue_ = (boolean) valueValue;
                state_ = state = state | 0b1;
                return doI8(valueValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.value_}, valueValue);
        }

        /**
         * Since state has only bit 0b1, cost reporting has exactly two outcomes.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory returning LLVMAMD64GetFlagNode.
         */
        public static LLVMAMD64GetFlagNode create(LLVMExpressionNode value) {
            return new LLVMAMD64GetFlagNodeGen(value);
        }

    }

    /**
     * Three-child node: zf_, sf_ and of_ are read as booleans in that order and passed to the
     * three-argument doI8 of LLVMAMD64GetFlagGNode.
     */
    @GeneratedBy(LLVMAMD64GetFlagGNode.class)
    public static final class LLVMAMD64GetFlagGNodeGen extends LLVMAMD64GetFlagGNode {

        @Child private LLVMExpressionNode zf_;
        @Child private LLVMExpressionNode sf_;
        @Child private LLVMExpressionNode of_;

        /**
         * One bit covers all three children and is set only when zf, sf and of all gave Booleans
         * in the same call.
         */
        @CompilationFinal private int state_;

        /**
         * The parameter order of this constructor is the order of evaluation and the argument
         * order used for doI8.
         */
        private LLVMAMD64GetFlagGNodeGen(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            this.zf_ = zf;
            this.sf_ = sf;
            this.of_ = of;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A single read of state_ for the whole call, taken before any of the three children
            // run.
            int state = state_;
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // zf_ failed, so both remaining children still run, generically and in order, to
                // keep each child evaluated exactly once per call.
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // zf_ succeeded and sf_ did not; only of_ is left and it is evaluated generically
                // before the specializing check.
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Last child failed; the two booleans already read are boxed and passed with its
                // unexpected result.
                return executeAndSpecialize(zfValue_, sfValue_, ex.getResult());
            }
            // Fast path: three primitive booleans go directly to doI8.
            if ((state != 0)) {
                return doI8(zfValue_, sfValue_, ofValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(zfValue_, sfValue_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(zfValue_, sfValue_, ofValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
        }

        /**
         * The three nested Boolean checks stop at the first non-Boolean; for example, (TRUE,
         * FALSE, TRUE) sets state to 1 and returns doI8(true, false, true).
         */
        private byte executeAndSpecialize(Object zfValue, Object sfValue, Object ofValue) {
            int state = state_;
            if (zfValue instanceof Boolean) {
                boolean zfValue_ = (boolean) zfValue;
                if (sfValue instanceof Boolean) {
                    boolean sfValue_ = (boolean) sfValue;
                    if (ofValue instanceof Boolean) {
                        boolean ofValue_ = (boolean) ofValue;
                        state_ = state = state | 0b1;
                        return doI8(zfValue_, sfValue_, ofValue_);
                    }
                }
            }
            // The exception lists all three children and values in parameter order, even when the
            // checks stopped at the first one.
            throw new UnsupportedSpecializationException(this, new Node[] {this.zf_, this.sf_, this.of_}, zfValue, sfValue, ofValue);
        }

        /**
         * MONOMORPHIC once any call has seen three Booleans, UNINITIALIZED before.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory returning LLVMAMD64GetFlagGNode; the order of the arguments must match
         * the order zf, sf, of.
         */
        public static LLVMAMD64GetFlagGNode create(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            return new LLVMAMD64GetFlagGNodeGen(zf, sf, of);
        }

    }

    /**
     * Three-child node with the same layout as the G node; its booleans go to the doI8 of
     * LLVMAMD64GetFlagLENode.
     */
    @GeneratedBy(LLVMAMD64GetFlagLENode.class)
    public static final class LLVMAMD64GetFlagLENodeGen extends LLVMAMD64GetFlagLENode {

        @Child private LLVMExpressionNode zf_;
        @Child private LLVMExpressionNode sf_;
        @Child private LLVMExpressionNode of_;

        /**
         * Set to 1 by the first call in which all three children yield Booleans, and never reset.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64GetFlagLENodeGen(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            this.zf_ = zf;
            this.sf_ = sf;
            this.of_ = of;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // After zf_ fails, sf_ and of_ are both evaluated generically so that their side
                // effects happen once and in the usual order.
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only of_ failed; the earlier booleans for zf and sf are reused rather than
                // evaluated again.
                return executeAndSpecialize(zfValue_, sfValue_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(zfValue_, sfValue_, ofValue_);
            }
            // A first call with three booleans invalidates compiled code, then specializes and
            // returns doI8's byte.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(zfValue_, sfValue_, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(zfValue_, sfValue_, ofValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
        }

        /**
         * Nested checks require all three values to be Boolean; a single non-Boolean value leaves
         * state_ at 0 and leads to the throw.
         */
        private byte executeAndSpecialize(Object zfValue, Object sfValue, Object ofValue) {
            int state = state_;
            if (zfValue instanceof Boolean) {
                boolean zfValue_ = (boolean) zfValue;
                if (sfValue instanceof Boolean) {
                    boolean sfValue_ = (boolean) sfValue;
                    if (ofValue instanceof Boolean) {
                        boolean ofValue_ = (boolean) ofValue;
                        state_ = state = state | 0b1;
                        return doI8(zfValue_, sfValue_, ofValue_);
                    }
                }
            }
            // Reports all three children and their values so the caller can see which operand was
            // not a boolean.
            throw new UnsupportedSpecializationException(this, new Node[] {this.zf_, this.sf_, this.of_}, zfValue, sfValue, ofValue);
        }

        /**
         * Same two-state cost report as every other class here.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory returning LLVMAMD64GetFlagLENode; the children are stored in the order
         * zf, sf, of.
         */
        public static LLVMAMD64GetFlagLENode create(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            return new LLVMAMD64GetFlagLENodeGen(zf, sf, of);
        }

    }
}
