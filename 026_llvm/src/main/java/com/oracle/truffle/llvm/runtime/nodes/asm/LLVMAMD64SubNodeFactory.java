/*
 * Four binary node classes for byte, short, int and long operands, each pairing a left and right
 * child expression and passing both primitive results to the inherited doI8, doI16, doI32 or doI64
 * method. Each class keeps one compilation-final int state: bit 0b1 marks ahead-of-time (AOT)
 * preparation and bit 0b10 marks its single typed path as active. Execution first reads both
 * children through typed execute calls. A typed mismatch, or an unset path bit, routes to
 * executeAndSpecialize, which clears any AOT state and then either sets the path bit or throws
 * UnsupportedSpecializationException. prepareForAOT presets both bits, and the first interpreted
 * run drops the AOT bit again. Instances come only from each class's static create method, because
 * the constructors are private.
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

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64SubNode.class)
public final class LLVMAMD64SubNodeFactory {

    /**
     * Byte-width variant: both children are read through executeI8, and Byte is the only boxed
     * operand type it accepts.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SubbNode.class)
    public static final class LLVMAMD64SubbNodeGen extends LLVMAMD64SubNode.LLVMAMD64SubbNode implements GenerateAOT.Provider {

        /**
         * Left operand child. It is always evaluated before right, so its side effects happen
         * first, even on the fallback paths.
         */
        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        /**
         * Bit 0b1 means AOT-prepared and bit 0b10 means the doI8 path is active. Because compiled
         * code treats this field as constant, changing it from the uninitialized path first needs
         * the transferToInterpreterAndInvalidate call below.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64SubbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        /**
         * The state is read once into a local, so every check in this call sees the same snapshot
         * even if executeAndSpecialize rewrites the field.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            byte leftValue;
            try {
                leftValue = left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue;
            try {
                rightValue = right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left already produced a byte, so its value is boxed and passed along with
                // right's unexpected result.
                return executeAndSpecialize(leftValue, ex.getResult());
            }
            // With the AOT bit set, the interpreter takes the slow path once: executeAndSpecialize
            // resets state from 0b11 to 0 and then sets 0b10, so later calls use the direct
            // branch. Compiled code skips this test and relies on the preset 0b10 bit.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            // Fast path: bit 0b10 is set either after byte operands were seen once or by
            // prepareForAOT.
            if ((stateValue & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue, rightValue);
            }
            // Reached when state is 0, as on the first execution. It deoptimizes compiled code
            // that assumed the uninitialized state before executeAndSpecialize changes the field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Mirrors executeGeneric step for step but returns the primitive byte, so callers that
         * expect a byte avoid boxing. executeAndSpecialize already returns byte, so no cast is
         * needed.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateValue = this.state;
            byte leftValue;
            try {
                leftValue = left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue;
            try {
                rightValue = right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue, rightValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Slow path shared by both execute methods. It returns doI8's result after recording the
         * specialization, or throws when either value is not a Byte.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            // Clears an AOT preset before deciding, so a node prepared ahead of time falls to
            // state 0 and then keeps only the 0b10 bit.
            if ((this.state & 0b1) != 0) {
                resetAOT();
            }
            int stateValue = this.state;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Writes the field and the local together. After this, getCost reports
                    // MONOMORPHIC and both execute methods take the direct doI8 branch.
                    this.state = stateValue = stateValue | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Any other combination ends here, for example a Byte left with an Integer right. The
            // exception carries both child nodes and the offending values.
            throw new UnsupportedSpecializationException(this, new Node[] {left, right}, leftValue, rightValue);
        }

        /**
         * UNINITIALIZED while bit 0b10 is clear and MONOMORPHIC once it is set, including right
         * after prepareForAOT, since only one specialization exists.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doI8(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Turns on both bits at once so the node is usable ahead of time. A second call, once the
         * AOT bit is set, returns without change.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checked only for adoptable nodes: the caller must hold the AST lock, and the lock is
            // cast to ReentrantLock to ask whether this thread owns it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // State goes from 0 to 0b11, or from 0b10 to 0b11 if the node has already run.
            this.state = stateValue = stateValue | 0b11 /* add-active AOT, doI8(byte, byte) */;
        }

        /**
         * Does nothing unless the AOT bit is set.
         */
        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Wipes the whole state, not just bit 0b1, so the doI8 bit is lost too and must be
            // re-established by the caller, as executeAndSpecialize does immediately after.
            this.state = 0;
        }

        /**
         * The only way to build an instance; the two expressions become the left and right
         * children.
         */
        public static LLVMAMD64SubNode.LLVMAMD64SubbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SubbNodeGen(left, right);
        }

    }
    /**
     * Short-width variant with the same state layout, where bit 0b10 stands for doI16 and
     * executeI16 is the typed entry point.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SubwNode.class)
    public static final class LLVMAMD64SubwNodeGen extends LLVMAMD64SubNode.LLVMAMD64SubwNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        /**
         * Same encoding as the byte variant: 0b1 for AOT, 0b10 for doI16. A value of 0b11 exists
         * only between prepareForAOT and the first interpreted execution.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64SubwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            short leftValue;
            try {
                // A child that cannot produce a short signals this with UnexpectedResultException,
                // whose getResult holds the value it did compute.
                leftValue = left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            short rightValue;
            try {
                rightValue = right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue, ex.getResult());
            }
            // The interpreter-only AOT check keeps the reset from running inside compiled code,
            // which uses the preset bit instead.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI16(short, short) */) {
                return doI16(leftValue, rightValue);
            }
            // Worked case: a fresh node with state 0 and operands 5 and 3 lands here, deoptimizes,
            // and executeAndSpecialize sets state to 0b10 before returning doI16(5, 3).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateValue = this.state;
            short leftValue;
            try {
                leftValue = left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            short rightValue;
            try {
                rightValue = right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI16(short, short) */) {
                return doI16(leftValue, rightValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Both execute methods funnel here. Its short return type means executeGeneric boxes the
         * result, while executeI16 returns it directly.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((this.state & 0b1) != 0) {
                resetAOT();
            }
            int stateValue = this.state;
            // The Short checks also reject a Byte or Integer of the same numeric value, since no
            // widening is attempted.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    this.state = stateValue = stateValue | 0b10 /* add-active doI16(short, short) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            // Reached when either operand is not a Short, after any AOT reset has already cleared
            // the state to 0.
            throw new UnsupportedSpecializationException(this, new Node[] {left, right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doI16(short, short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same locking precondition as the byte variant; nodes that are not adoptable skip the
            // check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state = stateValue = stateValue | 0b11 /* add-active AOT, doI16(short, short) */;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Resets to 0 rather than 0b10, so the following bit-set in executeAndSpecialize is
            // what restores the doI16 path.
            this.state = 0;
        }

        public static LLVMAMD64SubNode.LLVMAMD64SubwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SubwNodeGen(left, right);
        }

    }
    /**
     * Int-width variant that reads both children with executeI32 and delegates to doI32.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SublNode.class)
    public static final class LLVMAMD64SublNodeGen extends LLVMAMD64SubNode.LLVMAMD64SublNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        /**
         * Holds 0, 0b10 or 0b11 in practice: the AOT bit is only ever set together with the doI32
         * bit.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64SublNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftValue;
            try {
                // If left throws UnexpectedResultException carrying, say, a Long, right is
                // evaluated generically and executeAndSpecialize throws because the left value is
                // not an Integer.
                leftValue = left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            int rightValue;
            try {
                rightValue = right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue, ex.getResult());
            }
            // With state 0b11, the first interpreted call rewrites it to 0b10 through
            // executeAndSpecialize and still returns doI32's result.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI32(int, int) */) {
                return doI32(leftValue, rightValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * The int-returning entry point. Its fallback order matches executeGeneric, so both entry
         * points move through the same state transitions.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftValue;
            try {
                leftValue = left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            int rightValue;
            try {
                rightValue = right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI32(int, int) */) {
                return doI32(leftValue, rightValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Shared slow path returning a primitive int. A failed type check throws instead of
         * returning.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((this.state & 0b1) != 0) {
                resetAOT();
            }
            int stateValue = this.state;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    // Adds only bit 0b10. The AOT bit was already cleared above if it had been
                    // set.
                    this.state = stateValue = stateValue | 0b10 /* add-active doI32(int, int) */;
                    return doI32(leftValue_, rightValue_);
                }
            }
            // The node stays in state 0 after this throw, so a later call with matching ints can
            // still specialize.
            throw new UnsupportedSpecializationException(this, new Node[] {left, right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            // A cleared 0b10 bit, meaning state 0, is the only case counted as UNINITIALIZED.
            if ((stateValue & 0b10) == 0 /* is-not-active doI32(int, int) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // The combined mask sets the AOT and doI32 bits in one write, so compiled code never
            // observes only one of them set.
            this.state = stateValue = stateValue | 0b11 /* add-active AOT, doI32(int, int) */;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Dropping to 0 discards the doI32 bit along with the AOT bit.
            this.state = 0;
        }

        /**
         * Static factory for the int variant, returned as the declared base type.
         */
        public static LLVMAMD64SubNode.LLVMAMD64SublNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SublNodeGen(left, right);
        }

    }
    /**
     * Long-width variant that reads both children with executeI64 and delegates to doI64.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SubqNode.class)
    public static final class LLVMAMD64SubqNodeGen extends LLVMAMD64SubNode.LLVMAMD64SubqNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        /**
         * Bit layout matches the other three variants: 0b1 for AOT, 0b10 for doI64.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64SubqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftValue;
            try {
                // If left yields a non-long, right is still evaluated, generically, before the
                // slow path runs.
                leftValue = left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            long rightValue;
            try {
                rightValue = right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue, ex.getResult());
            }
            // In compiled code, inInterpreter is false, so an AOT-prepared state of 0b11 goes
            // directly to the doI64 branch.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI64(long, long) */) {
                return doI64(leftValue, rightValue);
            }
            // Only a state without bit 0b10 reaches this point, so invalidation happens at most
            // once per successful specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftValue;
            try {
                leftValue = left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            long rightValue;
            try {
                rightValue = right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI64(long, long) */) {
                return doI64(leftValue, rightValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Specializes on two Long values. Any other pair throws after first resetting any AOT
         * state.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((this.state & 0b1) != 0) {
                resetAOT();
            }
            int stateValue = this.state;
            // Integer or Short values are not accepted here, even though they would fit in a long.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // Sets bit 0b10, for example turning state 0 into 0b10 and making getCost
                    // report MONOMORPHIC.
                    this.state = stateValue = stateValue | 0b10 /* add-active doI64(long, long) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            // The two child nodes and the two values are passed to the exception so the failing
            // node and operands can be identified.
            throw new UnsupportedSpecializationException(this, new Node[] {left, right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            // Reports UNINITIALIZED only while bit 0b10 is clear.
            if ((stateValue & 0b10) == 0 /* is-not-active doI64(long, long) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Idempotent preparation: it sets state to 0b11 unless the AOT bit is already present.
            this.state = stateValue = stateValue | 0b11 /* add-active AOT, doI64(long, long) */;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // The whole state is cleared, so the next execution re-specializes from 0 unless
            // executeAndSpecialize restores bit 0b10 right away.
            this.state = 0;
        }

        /**
         * Static factory for the long variant, the only public way to obtain it.
         */
        public static LLVMAMD64SubNode.LLVMAMD64SubqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SubqNodeGen(left, right);
        }

    }
}
