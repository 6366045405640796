/*
 * Holds four node classes, one per integer width, that each pass the value of child0 and the
 * boolean of child1 to doI8, doI16, doI32 or doI64. Each execute method reads child0 with the
 * width's typed execute method and child1 with executeI1. Once bit 0 of stateBits is set, it then
 * calls the do-method directly. On the first call, or when a child returns a value of an
 * unexpected type, control goes to executeAndSpecialize. That method checks the boxed types, sets
 * the bit and calls the do-method, or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm.bit;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Has no state of its own; from outside, nodes are made only through each nested class's static
 * create method, because every constructor is private.
 */
@GeneratedBy(CountLeadingZeroesNode.class)
public final class CountLeadingZeroesNodeFactory {

    /**
     * Byte-width variant: child0 must yield a byte and child1 a boolean, in that order.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI8Node.class)
    public static final class CountLeadingZeroesI8NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI8Node {

        /**
         * Set once in the constructor and returned unchanged by getSourceLocation.
         */
        private final LLVMSourceLocation sourceLocation;
        private @Child LLVMExpressionNode child0Node;
        /**
         * Evaluated after child0 on every path, including the path where child0 failed, and
         * supplies the boolean argument.
         */
        private @Child LLVMExpressionNode child1Node;
        /**
         * Bit 0 is set the first time executeAndSpecialize sees a Byte and a Boolean; nothing
         * clears it, and a failed specialization leaves it unchanged.
         */
        private @CompilerDirectives.CompilationFinal int stateBits;

        private CountLeadingZeroesI8NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /**
             * SUCCESSFUL_SPECIALIZATION:
             * {@link CountLeadingZeroesNode.CountLeadingZeroesI8Node#doI8(byte, boolean)}
             */
            int stateBits_ = this.stateBits;
            byte child0Value_;
            try {
                child0Value_ = child0Node.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Child1 still runs, generically, so both children are evaluated exactly once and
                // in order before the type check rejects or accepts the values.
                Object child1Value = child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The byte already read is passed along, so child0 is not evaluated a second time.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((stateBits_ & 0b1) != 0 /* is-active doI8(byte, boolean) */) {
                return this.doI8(child0Value_, child1Value_);
            } else {
                // Leaves compiled code before executeAndSpecialize writes the compilation-final
                // stateBits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Follows the same steps as executeGeneric but returns the byte unboxed, for callers that
         * expect a byte result.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            /**
             * SUCCESSFUL_SPECIALIZATION:
             * {@link CountLeadingZeroesNode.CountLeadingZeroesI8Node#doI8(byte, boolean)}
             */
            int stateBits_ = this.stateBits;
            byte child0Value_;
            try {
                child0Value_ = child0Node.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1Node.executeGeneric(frameValue);
                // If child0 produced, for example, a boxed Integer holding 3, executeAndSpecialize
                // finds it is not a Byte and throws; no narrowing to byte takes place.
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((stateBits_ & 0b1) != 0 /* is-active doI8(byte, boolean) */) {
                return this.doI8(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Receives boxed values from every failure path as well as the first call. A Byte with a
         * Boolean sets bit 0 and calls doI8. Any other pair, null included since instanceof is
         * false for null, throws UnsupportedSpecializationException carrying both child nodes and
         * both values. No lock is taken here, and stateBits stays zero after a throw, so the next
         * call tries again.
         */
        private byte executeAndSpecialize(Object child0Value, Object child1Value) {
            int stateBits = this.stateBits;
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    stateBits = stateBits | 0b1 /* add-active doI8(byte, boolean) */;
                    this.stateBits = stateBits;
                    return this.doI8(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            // UNINITIALIZED until doI8 has been reached once, MONOMORPHIC afterwards, since there
            // is only one specialization.
            if (stateBits == 0 /* is-not doI8(byte, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The only way to build the node from outside, since the constructor is private.
         */
        public static CountLeadingZeroesNode.CountLeadingZeroesI8Node create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new CountLeadingZeroesI8NodeGen(child0, child1, sourceLocation);
        }

    }

    /**
     * Short-width variant: child0 is read with executeI16, and the boxed check in
     * executeAndSpecialize is instanceof Short.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI16Node.class)
    public static final class CountLeadingZeroesI16NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI16Node {

        private final LLVMSourceLocation sourceLocation;
        private @Child LLVMExpressionNode child0Node;
        private @Child LLVMExpressionNode child1Node;
        /**
         * Same single-bit state as the byte variant: bit 0 set means doI16 may be called without
         * any type check.
         */
        private @CompilerDirectives.CompilationFinal int stateBits;

        private CountLeadingZeroesI16NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /**
             * SUCCESSFUL_SPECIALIZATION:
             * {@link CountLeadingZeroesNode.CountLeadingZeroesI16Node#doI16(short, boolean)}
             */
            int stateBits_ = this.stateBits;
            short child0Value_;
            try {
                child0Value_ = child0Node.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Child1 is evaluated generically here because the typed path has already failed,
                // and the specializer needs its value boxed.
                Object child1Value = child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Child0's short is already held, so only child1's unexpected result is forwarded.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((stateBits_ & 0b1) != 0 /* is-active doI16(short, boolean) */) {
                return this.doI16(child0Value_, child1Value_);
            } else {
                // Reached only while bit 0 is clear, which is true only before the first
                // successful specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Returns the short without boxing; otherwise it follows executeGeneric step for step.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            /**
             * SUCCESSFUL_SPECIALIZATION:
             * {@link CountLeadingZeroesNode.CountLeadingZeroesI16Node#doI16(short, boolean)}
             */
            int stateBits_ = this.stateBits;
            short child0Value_;
            try {
                child0Value_ = child0Node.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1Node.executeGeneric(frameValue);
                // A child0 result such as a boxed Byte holding 5 fails instanceof Short and raises
                // UnsupportedSpecializationException; smaller integer types are not widened.
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((stateBits_ & 0b1) != 0 /* is-active doI16(short, boolean) */) {
                return this.doI16(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Checks child0 first, then child1. For example, (Short 4, Boolean false) sets the bit and
         * returns doI16(4, false), while (Short 4, Integer 0) fails the second check and throws.
         * It is the only place where stateBits is written.
         */
        private short executeAndSpecialize(Object child0Value, Object child1Value) {
            int stateBits = this.stateBits;
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    stateBits = stateBits | 0b1 /* add-active doI16(short, boolean) */;
                    this.stateBits = stateBits;
                    return this.doI16(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            // The node counts as specialized once bit 0 is set.
            if (stateBits == 0 /* is-not doI16(short, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Constructors stay private, so callers use this method.
         */
        public static CountLeadingZeroesNode.CountLeadingZeroesI16Node create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new CountLeadingZeroesI16NodeGen(child0, child1, sourceLocation);
        }

    }

    /**
     * Int-width variant: child0 is read with executeI32 and must box to Integer.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI32Node.class)
    public static final class CountLeadingZeroesI32NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI32Node {

        private final LLVMSourceLocation sourceLocation;
        private @Child LLVMExpressionNode child0Node;
        private @Child LLVMExpressionNode child1Node;
        /**
         * Nothing but executeAndSpecialize sets it, and only after both values pass their type
         * checks.
         */
        private @CompilerDirectives.CompilationFinal int stateBits;

        private CountLeadingZeroesI32NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /**
             * SUCCESSFUL_SPECIALIZATION: {@link CountLeadingZeroesNode.CountLeadingZeroesI32Node#doI32(int, boolean)}
             */
            int stateBits_ = this.stateBits;
            int child0Value_;
            try {
                child0Value_ = child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluates child1 even though child0 failed, so that its value and any effects it
                // has happen before the exception is raised.
                Object child1Value = child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // This keeps the int from child0 and sends child1's non-boolean result to the type
                // check, which will throw for it.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((stateBits_ & 0b1) != 0 /* is-active doI32(int, boolean) */) {
                return this.doI32(child0Value_, child1Value_);
            } else {
                // Invalidation comes before the state change, so no compiled code keeps a constant
                // that says the node is uninitialized.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * An unboxed counterpart of executeGeneric for int results.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            /**
             * SUCCESSFUL_SPECIALIZATION: {@link CountLeadingZeroesNode.CountLeadingZeroesI32Node#doI32(int, boolean)}
             */
            int stateBits_ = this.stateBits;
            int child0Value_;
            try {
                child0Value_ = child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1Node.executeGeneric(frameValue);
                // A Long holding 1 coming from child0 fails instanceof Integer and throws instead
                // of being narrowed.
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((stateBits_ & 0b1) != 0 /* is-active doI32(int, boolean) */) {
                return this.doI32(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Returns int. The boxed pair (Integer 16, Boolean true) sets bit 0 and calls doI32(16,
         * true). Any mismatch throws, leaving stateBits as it was.
         */
        private int executeAndSpecialize(Object child0Value, Object child1Value) {
            int stateBits = this.stateBits;
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    stateBits = stateBits | 0b1 /* add-active doI32(int, boolean) */;
                    this.stateBits = stateBits;
                    return this.doI32(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            // A zero state means doI32 has not yet been reached.
            if (stateBits == 0 /* is-not doI32(int, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds the node with both children and the source location.
         */
        public static CountLeadingZeroesNode.CountLeadingZeroesI32Node create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new CountLeadingZeroesI32NodeGen(child0, child1, sourceLocation);
        }

    }

    /**
     * Long-width variant: child0 is read with executeI64 and must box to Long.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI64Node.class)
    public static final class CountLeadingZeroesI64NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI64Node {

        private final LLVMSourceLocation sourceLocation;
        private @Child LLVMExpressionNode child0Node;
        private @Child LLVMExpressionNode child1Node;
        /**
         * Bit 0 marks the node as specialized to doI64(long, boolean).
         */
        private @CompilerDirectives.CompilationFinal int stateBits;

        private CountLeadingZeroesI64NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /**
             * SUCCESSFUL_SPECIALIZATION: {@link CountLeadingZeroesNode.CountLeadingZeroesI64Node#doI64(long, boolean)}
             */
            int stateBits_ = this.stateBits;
            long child0Value_;
            try {
                child0Value_ = child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Both children run before the check, just as in the narrower variants.
                Object child1Value = child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The long from child0 is already known; only child1's result failed the typed
                // read.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((stateBits_ & 0b1) != 0 /* is-active doI64(long, boolean) */) {
                return this.doI64(child0Value_, child1Value_);
            } else {
                // A deoptimization point taken only while the node is still unspecialized.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Returns the long unboxed; its control flow matches executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            /**
             * SUCCESSFUL_SPECIALIZATION: {@link CountLeadingZeroesNode.CountLeadingZeroesI64Node#doI64(long, boolean)}
             */
            int stateBits_ = this.stateBits;
            long child0Value_;
            try {
                child0Value_ = child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1Node.executeGeneric(frameValue);
                // An Integer holding 8 from child0 is not widened to long; it fails instanceof
                // Long and throws.
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((stateBits_ & 0b1) != 0 /* is-active doI64(long, boolean) */) {
                return this.doI64(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * With (Long 0, Boolean false) it sets bit 0 and returns doI64(0, false); any other
         * combination throws UnsupportedSpecializationException naming both children.
         */
        private long executeAndSpecialize(Object child0Value, Object child1Value) {
            int stateBits = this.stateBits;
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    stateBits = stateBits | 0b1 /* add-active doI64(long, boolean) */;
                    this.stateBits = stateBits;
                    return this.doI64(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            // Reports MONOMORPHIC after the only specialization has been activated.
            if (stateBits == 0 /* is-not doI64(long, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Entry point for building this node; the constructor is private.
         */
        public static CountLeadingZeroesNode.CountLeadingZeroesI64Node create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new CountLeadingZeroesI64NodeGen(child0, child1, sourceLocation);
        }

    }

}
