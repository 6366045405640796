/*
 * Four node classes, one per operand width, each evaluate three child expressions and pass the
 * results to the parent node's doI8, doI16, doI32 or doI64 method: a left and right operand of 8,
 * 16, 32 or 64 bits, and a boolean operand read from cfNode. Each class keeps an int state. Bit
 * 0b1 marks the node as prepared for ahead-of-time compilation, and bit 0b10 marks its single
 * typed path as active. The execute methods read the children with primitive execute calls and
 * fall back to executeAndSpecialize when a child returns an unexpected type or the path is not yet
 * active. executeAndSpecialize then sets the bit and runs the path, or throws
 * UnsupportedSpecializationException. The constructors are private, so callers build nodes through
 * each class's static create method, which also passes the flags node to the parent constructor.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Has no fields or methods of its own. It groups the four width variants, which differ only in
 * operand type (byte, short, int, long), the primitive execute call used on the two operand
 * children, the boxed type tested in executeAndSpecialize, and the do method reached.
 */
@GeneratedBy(LLVMAMD64AdcNode.class)
public final class LLVMAMD64AdcNodeFactory {

    /**
     * Byte-width variant: leftNode and rightNode are read with executeI8 and cfNode with
     * executeI1, and the three values go to doI8 together with the flags node held by the parent.
     */
    @GeneratedBy(LLVMAMD64AdcNode.LLVMAMD64AdcbNode.class)
    public static final class LLVMAMD64AdcbNodeGen extends LLVMAMD64AdcNode.LLVMAMD64AdcbNode implements GenerateAOT.Provider {

        /**
         * The three children are evaluated in the fixed order left, right, cf on every path, so
         * side effects of the operand expressions keep that order.
         */
        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        @Child private LLVMExpressionNode cfNode;

        /**
         * Bit 0b1 is AST_PREPARED and bit 0b10 is the I8 path. Because the field is
         * compilation-final, compiled code treats its value as a constant, so a path whose bit is
         * clear compiles to a deoptimization.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64AdcbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.leftNode = left;
            this.rightNode = right;
            this.cfNode = cf;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once into a local so that all checks in this call see the same value
            // even if executeAndSpecialize later rewrites the field.
            int stateValue0 = state;
            byte leftNodeValue0;
            try {
                leftNodeValue0 = leftNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // When left yields a non-byte, right and cf are still evaluated, generically, so
                // that each child runs exactly once per call; the boxed values then let
                // executeAndSpecialize decide whether the types fit or an exception is thrown.
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue, cfNodeValue);
            }
            byte rightNodeValue1;
            try {
                rightNodeValue1 = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left has already been evaluated as a byte, so only cf remains; the unexpected
                // right value from the exception is passed in its place.
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftNodeValue0, ex.getResult(), cfNodeValue);
            }
            boolean cfNodeValue2;
            try {
                cfNodeValue2 = cfNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, ex.getResult());
            }
            // A node marked AST_PREPARED by prepareForAOT is sent through executeAndSpecialize on
            // its first interpreted run so that resetAOT clears the preparation bit. The
            // inInterpreter test keeps this branch out of compiled code.
            if (CompilerDirectives.inInterpreter() && (stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            // Fast path: with the I8 bit set (state 0b10), the three typed values go straight to
            // doI8.
            if ((stateValue0 & 0b10) != 0 /* is-active I8 */) {
                return doI8(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            // The I8 bit is clear here, so any compiled code built on that state is discarded
            // before state is changed in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateValue0 = state;
            byte leftNodeValue0;
            try {
                leftNodeValue0 = leftNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue, cfNodeValue);
            }
            byte rightNodeValue1;
            try {
                rightNodeValue1 = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftNodeValue0, ex.getResult(), cfNodeValue);
            }
            boolean cfNodeValue2;
            try {
                cfNodeValue2 = cfNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active I8 */) {
                return doI8(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
        }

        /**
         * Rechecks the actual runtime types of all three values. If left and right are Byte and cf
         * is Boolean, it turns on the I8 path and computes the result with doI8; any other
         * combination throws.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue, Object cfNodeValue) {
            // Leaving the prepared state first means the bit set below starts from a cleared state
            // instead of from the preset 0b11.
            if ((state & 0b1) != 0 /* is-active AST_PREPARED */) {
                resetAOT();
            }
            int stateValue0 = state;
            if (leftNodeValue instanceof Byte) {
                byte leftNodeValue0_ = (byte) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    byte rightNodeValue1_ = (byte) rightNodeValue;
                    if (cfNodeValue instanceof Boolean) {
                        boolean cfNodeValue2_ = (boolean) cfNodeValue;
                        // Worked case: a fresh node has state 0, and its first call with byte,
                        // byte, boolean operands sets state to 0b10. Later calls then take the
                        // fast path.
                        this.state = stateValue0 = stateValue0 | 0b10 /* add-active I8 */;
                        return doI8(frameValue, leftNodeValue0_, rightNodeValue1_, cfNodeValue2_);
                    }
                }
            }
            // Thrown, for example, when left evaluates to a Short or cf to an Integer. The
            // exception carries the three children and the values they produced.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.cfNode}, leftNodeValue, rightNodeValue, cfNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue0 = state;
            if ((stateValue0 & 0b10) == 0 /* is-not I8 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node that can be adopted into a tree must be prepared with its tree lock held by
            // this thread; the lock is cast to ReentrantLock to ask that.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue0 = state;
            if ((stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return;
            } else {
                // Sets both bits at once, turning 0 into 0b11, so the I8 path is active before any
                // execution. Calling the method a second time changes nothing because of the check
                // above.
                state = stateValue0 = stateValue0 | 0b11 /* add-active AST_PREPARED, I8 */;
            }
        }

        private void resetAOT() {
            int stateValue0 = state;
            if ((stateValue0 & 0b1) == 0 /* is-not AST_PREPARED */) {
                return;
            } else {
                // Writes 0, which also clears the I8 bit. A prepared node at 0b11 therefore drops
                // to 0, and executeAndSpecialize then sets 0b10 from the operand types it actually
                // sees.
                state = stateValue0 = 0b0 /* remove-active AST_PREPARED */;
            }
        }

        /**
         * Returns the parent type so callers do not depend on this class; each call builds a new
         * node holding the given children.
         */
        public static LLVMAMD64AdcNode.LLVMAMD64AdcbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdcbNodeGen(flags, left, right, cf);
        }

    }
    /**
     * Short-width variant with the same state layout as the byte variant: children are read with
     * executeI16, and executeAndSpecialize requires Short operands and a Boolean cf before calling
     * doI16.
     */
    @GeneratedBy(LLVMAMD64AdcNode.LLVMAMD64AdcwNode.class)
    public static final class LLVMAMD64AdcwNodeGen extends LLVMAMD64AdcNode.LLVMAMD64AdcwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        @Child private LLVMExpressionNode cfNode;

        /**
         * Bit 0b1 is AST_PREPARED and bit 0b10 is the I16 path. No other bits are used, so every
         * value of this field is between 0 and 0b11.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64AdcwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.leftNode = left;
            this.rightNode = right;
            this.cfNode = cf;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue0 = state;
            short leftNodeValue0;
            try {
                leftNodeValue0 = leftNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluating right and cf even after left fails keeps the number and order of
                // child executions the same as on the fast path.
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue, cfNodeValue);
            }
            short rightNodeValue1;
            try {
                rightNodeValue1 = rightNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftNodeValue0, ex.getResult(), cfNodeValue);
            }
            boolean cfNodeValue2;
            try {
                cfNodeValue2 = cfNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, ex.getResult());
            }
            // In compiled code inInterpreter is false, so this prepared-state detour costs nothing
            // there.
            if (CompilerDirectives.inInterpreter() && (stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active I16 */) {
                return doI16(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            // Reached in compiled code only when the I16 bit was clear at compile time; after
            // deoptimizing, execution continues in the interpreter through executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateValue0 = state;
            short leftNodeValue0;
            try {
                leftNodeValue0 = leftNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue, cfNodeValue);
            }
            short rightNodeValue1;
            try {
                rightNodeValue1 = rightNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftNodeValue0, ex.getResult(), cfNodeValue);
            }
            boolean cfNodeValue2;
            try {
                cfNodeValue2 = cfNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active I16 */) {
                return doI16(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
        }

        /**
         * Each nested instanceof guards the unboxing cast that follows it, so a value of another
         * type never reaches a cast and instead falls through to the exception below.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue, Object cfNodeValue) {
            if ((state & 0b1) != 0 /* is-active AST_PREPARED */) {
                resetAOT();
            }
            int stateValue0 = state;
            if (leftNodeValue instanceof Short) {
                short leftNodeValue0_ = (short) leftNodeValue;
                if (rightNodeValue instanceof Short) {
                    short rightNodeValue1_ = (short) rightNodeValue;
                    if (cfNodeValue instanceof Boolean) {
                        boolean cfNodeValue2_ = (boolean) cfNodeValue;
                        // The local copy is updated together with the field, which keeps the pair
                        // consistent if later code in this method reads stateValue0.
                        this.state = stateValue0 = stateValue0 | 0b10 /* add-active I16 */;
                        return doI16(frameValue, leftNodeValue0_, rightNodeValue1_, cfNodeValue2_);
                    }
                }
            }
            // For example, a Short left with an Integer right fails the second test and lands here
            // without setting any state bit.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.cfNode}, leftNodeValue, rightNodeValue, cfNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue0 = state;
            // The prepared bit does not affect the reported cost: 0b01 still reports
            // UNINITIALIZED, because the I16 bit is clear.
            if ((stateValue0 & 0b10) == 0 /* is-not I16 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue0 = state;
            if ((stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return;
            } else {
                // Worked case: from state 0b10, where the path is already active, this gives 0b11,
                // since only the missing preparation bit is added.
                state = stateValue0 = stateValue0 | 0b11 /* add-active AST_PREPARED, I16 */;
            }
        }

        private void resetAOT() {
            int stateValue0 = state;
            if ((stateValue0 & 0b1) == 0 /* is-not AST_PREPARED */) {
                return;
            } else {
                // Clears both bits rather than only 0b1; the caller then reactivates I16 if the
                // operand types match.
                state = stateValue0 = 0b0 /* remove-active AST_PREPARED */;
            }
        }

        public static LLVMAMD64AdcNode.LLVMAMD64AdcwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdcwNodeGen(flags, left, right, cf);
        }

    }
    /**
     * Int-width variant: children are read with executeI32, executeAndSpecialize checks for
     * Integer operands, and results come from doI32.
     */
    @GeneratedBy(LLVMAMD64AdcNode.LLVMAMD64AdclNode.class)
    public static final class LLVMAMD64AdclNodeGen extends LLVMAMD64AdcNode.LLVMAMD64AdclNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        @Child private LLVMExpressionNode cfNode;

        /**
         * Same two-bit layout: 0b1 is AST_PREPARED and 0b10 is the I32 path.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64AdclNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.leftNode = left;
            this.rightNode = right;
            this.cfNode = cf;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue0 = state;
            int leftNodeValue0;
            try {
                // executeI32 throws UnexpectedResultException carrying the real value when left
                // does not produce an int; that value is passed on, still boxed, through
                // ex.getResult().
                leftNodeValue0 = leftNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue, cfNodeValue);
            }
            int rightNodeValue1;
            try {
                rightNodeValue1 = rightNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right failed after left succeeded, so the int left value is boxed into an
                // Integer on the way into executeAndSpecialize and passes its Integer check there.
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftNodeValue0, ex.getResult(), cfNodeValue);
            }
            boolean cfNodeValue2;
            try {
                cfNodeValue2 = cfNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, ex.getResult());
            }
            // Prepared nodes are routed to executeAndSpecialize even when all three values are
            // well typed, because that is where the preparation bit is cleared.
            if (CompilerDirectives.inInterpreter() && (stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            // With state 0b10 or 0b11 outside the interpreter, execution always ends in doI32.
            if ((stateValue0 & 0b10) != 0 /* is-active I32 */) {
                return doI32(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue0 = state;
            int leftNodeValue0;
            try {
                leftNodeValue0 = leftNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue, cfNodeValue);
            }
            int rightNodeValue1;
            try {
                rightNodeValue1 = rightNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftNodeValue0, ex.getResult(), cfNodeValue);
            }
            boolean cfNodeValue2;
            try {
                cfNodeValue2 = cfNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active I32 */) {
                return doI32(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
        }

        /**
         * Called from both execute methods and from every type-failure branch; it either returns a
         * doI32 result or throws, and never returns without a result.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue, Object cfNodeValue) {
            if ((state & 0b1) != 0 /* is-active AST_PREPARED */) {
                resetAOT();
            }
            int stateValue0 = state;
            // A boxed Integer is required; for example a Long left operand fails here even if its
            // value would fit in 32 bits.
            if (leftNodeValue instanceof Integer) {
                int leftNodeValue0_ = (int) leftNodeValue;
                if (rightNodeValue instanceof Integer) {
                    int rightNodeValue1_ = (int) rightNodeValue;
                    if (cfNodeValue instanceof Boolean) {
                        boolean cfNodeValue2_ = (boolean) cfNodeValue;
                        // The I32 bit is only ever set, here or in prepareForAOT; resetAOT is the
                        // only place it is cleared.
                        this.state = stateValue0 = stateValue0 | 0b10 /* add-active I32 */;
                        return doI32(frameValue, leftNodeValue0_, rightNodeValue1_, cfNodeValue2_);
                    }
                }
            }
            // The children array lists left, right and cf in the same order as the three values
            // after it, so each value lines up with the child that produced it.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.cfNode}, leftNodeValue, rightNodeValue, cfNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue0 = state;
            // UNINITIALIZED means the I32 path has not been activated yet.
            if ((stateValue0 & 0b10) == 0 /* is-not I32 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation assumes exclusive access to the tree; the assertion checks this only for
            // adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue0 = state;
            if ((stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return;
            } else {
                // Marks the node prepared and activates I32 in one write, so compiled code built
                // from this state has the fast path without running first.
                state = stateValue0 = stateValue0 | 0b11 /* add-active AST_PREPARED, I32 */;
            }
        }

        private void resetAOT() {
            int stateValue0 = state;
            if ((stateValue0 & 0b1) == 0 /* is-not AST_PREPARED */) {
                return;
            } else {
                // After this write no path is active, so until executeAndSpecialize runs again
                // getCost reports UNINITIALIZED.
                state = stateValue0 = 0b0 /* remove-active AST_PREPARED */;
            }
        }

        public static LLVMAMD64AdcNode.LLVMAMD64AdclNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdclNodeGen(flags, left, right, cf);
        }

    }
    /**
     * Long-width variant: children are read with executeI64, executeAndSpecialize checks for Long
     * operands, and results come from doI64.
     */
    @GeneratedBy(LLVMAMD64AdcNode.LLVMAMD64AdcqNode.class)
    public static final class LLVMAMD64AdcqNodeGen extends LLVMAMD64AdcNode.LLVMAMD64AdcqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        @Child private LLVMExpressionNode cfNode;

        /**
         * Bit 0b1 is AST_PREPARED and bit 0b10 is the I64 path.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64AdcqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.leftNode = left;
            this.rightNode = right;
            this.cfNode = cf;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue0 = state;
            long leftNodeValue0;
            try {
                // If left produces something other than a long, the boxed result of that
                // evaluation is what executeAndSpecialize inspects.
                leftNodeValue0 = leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue, cfNodeValue);
            }
            long rightNodeValue1;
            try {
                rightNodeValue1 = rightNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftNodeValue0, ex.getResult(), cfNodeValue);
            }
            boolean cfNodeValue2;
            try {
                cfNodeValue2 = cfNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, ex.getResult());
            }
            // The bitwise test uses the state read at entry, so one call sees a single consistent
            // value even if prepareForAOT writes the field at the same moment.
            if (CompilerDirectives.inInterpreter() && (stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active I64 */) {
                return doI64(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            // Invalidation discards compiled code that assumed the I64 bit was clear, so the new
            // bit can be folded in on recompilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateValue0 = state;
            long leftNodeValue0;
            try {
                leftNodeValue0 = leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue, cfNodeValue);
            }
            long rightNodeValue1;
            try {
                rightNodeValue1 = rightNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfNodeValue = cfNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftNodeValue0, ex.getResult(), cfNodeValue);
            }
            boolean cfNodeValue2;
            try {
                cfNodeValue2 = cfNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active I64 */) {
                return doI64(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftNodeValue0, rightNodeValue1, cfNodeValue2);
        }

        /**
         * Worked case: in the interpreter with state 0b11, resetAOT sets 0; then Long, Long,
         * Boolean operands set 0b10 and doI64 supplies the result.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue, Object cfNodeValue) {
            if ((state & 0b1) != 0 /* is-active AST_PREPARED */) {
                resetAOT();
            }
            int stateValue0 = state;
            // A boxed Integer left is rejected here; the check compares boxed types and does not
            // widen an int to a long.
            if (leftNodeValue instanceof Long) {
                long leftNodeValue0_ = (long) leftNodeValue;
                if (rightNodeValue instanceof Long) {
                    long rightNodeValue1_ = (long) rightNodeValue;
                    if (cfNodeValue instanceof Boolean) {
                        boolean cfNodeValue2_ = (boolean) cfNodeValue;
                        this.state = stateValue0 = stateValue0 | 0b10 /* add-active I64 */;
                        return doI64(frameValue, leftNodeValue0_, rightNodeValue1_, cfNodeValue2_);
                    }
                }
            }
            // Reached when any of the three checks fails; nothing is written to state before the
            // throw, so the node stays as it was.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.cfNode}, leftNodeValue, rightNodeValue, cfNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue0 = state;
            if ((stateValue0 & 0b10) == 0 /* is-not I64 */) {
                // Reports MONOMORPHIC as soon as the I64 bit is set, whether or not the node is
                // also marked prepared.
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The cast to ReentrantLock is only used on adoptable nodes; a node that cannot be
            // adopted skips the lock check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue0 = state;
            if ((stateValue0 & 0b1) != 0 /* is-active AST_PREPARED */) {
                return;
            } else {
                state = stateValue0 = stateValue0 | 0b11 /* add-active AST_PREPARED, I64 */;
            }
        }

        private void resetAOT() {
            int stateValue0 = state;
            if ((stateValue0 & 0b1) == 0 /* is-not AST_PREPARED */) {
                return;
            } else {
                // Resets to 0 only when the preparation bit was set; a node at 0b10 returns above
                // unchanged.
                state = stateValue0 = 0b0 /* remove-active AST_PREPARED */;
            }
        }

        /**
         * Hands back a new node typed as the parent class, with the flags node and the three
         * children fixed for its lifetime.
         */
        public static LLVMAMD64AdcNode.LLVMAMD64AdcqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdcqNodeGen(flags, left, right, cf);
        }

    }
}
