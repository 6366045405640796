/*
 * Generated nodes that evaluate a child expression as a 32-bit or 64-bit integer and pass the
 * value to the parent class's doI32 or doOp method. Each node keeps one compilation-final state
 * word. Bit 0b1 marks that the node was prepared ahead of time, and bit 0b10 marks that the single
 * specialization is active. The execute methods read the child and take the fast path when 0b10 is
 * set. Otherwise they fall back to executeAndSpecialize, which updates the state and computes the
 * result.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.bit;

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

@GeneratedBy(CountSetBitsNode.class)
public final class CountSetBitsNodeFactory {

    @GeneratedBy(CountSetBitsNode.CountSetBitsI32Node.class)
    public static final class CountSetBitsI32NodeGen extends CountSetBitsNode.CountSetBitsI32Node implements GenerateAOT.Provider {

        /**
         * Only this child's value is ever inspected. It is passed to
         * UnsupportedSpecializationException when its value has the wrong type.
         */
        private @Node.Child LLVMExpressionNode child;

        /**
         * Bit 0b1 marks prepared-ahead-of-time, and bit 0b10 marks the doI32 specialization as
         * active. The field is compilation-final, so compiled code treats it as a constant until
         * it is invalidated.
         */
        private @CompilerDirectives.CompilationFinal int state;

        private CountSetBitsI32NodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            int childValue_;
            try {
                childValue_ = child.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced a value that is not an int. The boxed result is sent to
                // executeAndSpecialize, which throws unless that value is an Integer.
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter, a node prepared ahead of time is routed once through
            // executeAndSpecialize. That call clears the 0b1 bit, so later interpreted calls take
            // the plain path. Compiled code ignores this bit.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0) /* is-active aot */ {
                return executeAndSpecialize(childValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(childValue_);
            }
            // The state is compilation-final, so compiled code built while 0b10 was clear must be
            // discarded before the state changes. For example, a fresh node with state 0 reaches
            // this line, and executeAndSpecialize then sets the state to 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            int childValue_;
            try {
                childValue_ = child.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0) /* is-active aot */ {
                return executeAndSpecialize(childValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(childValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        private int executeAndSpecialize(Object childValue) {
            // Leaving the prepared mode resets the whole state to 0 first. For example, 0b11
            // becomes 0, and the next step makes it 0b10.
            if ((state & 0b1) != 0) /* is-active */ {
                resetAot_();
            }
            int stateValue = this.state;
            if (childValue instanceof Integer) {
                int childValue_ = (int) childValue;
                this.state = stateValue = stateValue | 0b10 /* add-active doI32(int) */;
                return doI32(childValue_);
            }
            // No specialization accepts a non-Integer value, so the state stays unchanged and the
            // call fails.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue);
        }

        /**
         * The cost is reported as uninitialized until the 0b10 bit is set. After that it is
         * monomorphic, because there is only one specialization.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doI32(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion only applies to adoptable nodes, which must hold the AST lock while
            // their state is modified.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0) {
                return;
            }
            // The call sets both bits at once, so state 0 becomes 0b11. The node then runs doI32
            // directly when compiled. It also passes through executeAndSpecialize once in the
            // interpreter.
            this.state = stateValue | 0b11;
        }

        private void resetAot_() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            // The call clears the prepared bit together with the specialization bit, so
            // executeAndSpecialize re-derives 0b10 from the actual value.
            this.state = 0;
        }

        /**
         * Factory entry point. The constructor is private, so nodes are created only here.
         */
        public static CountSetBitsNode.CountSetBitsI32Node create(LLVMExpressionNode child) {
            return new CountSetBitsI32NodeGen(child);
        }

    }

    /**
     * The 64-bit counterpart of the node above. It keeps the same state layout, but reads the
     * child with executeI64 and calls doOp with a long.
     */
    @GeneratedBy(CountSetBitsNode.CountSetBitsI64Node.class)
    public static final class CountSetBitsI64NodeGen extends CountSetBitsNode.CountSetBitsI64Node implements GenerateAOT.Provider {

        private @Node.Child LLVMExpressionNode child;

        private @CompilerDirectives.CompilationFinal int state;

        private CountSetBitsI64NodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            long childValue_;
            try {
                childValue_ = child.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // This mirrors the 32-bit path. In the interpreter, a prepared node goes through
            // executeAndSpecialize once, and that call drops the 0b1 bit.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0) /* is-active aot */ {
                return executeAndSpecialize(childValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doOp(long) */) {
                return doOp(childValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateValue = state;
            long childValue_;
            try {
                childValue_ = child.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0) /* is-active aot */ {
                return executeAndSpecialize(childValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doOp(long) */) {
                return doOp(childValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        /**
         * The call succeeds only for a boxed Long. For example, if the child's unexpected result
         * is an Integer, it throws instead of widening the value.
         */
        private long executeAndSpecialize(Object childValue) {
            if ((state & 0b1) != 0) /* is-active */ {
                resetAot_();
            }
            int stateValue = this.state;
            if (childValue instanceof Long) {
                long childValue_ = (long) childValue;
                this.state = stateValue = stateValue | 0b10 /* add-active doOp(long) */;
                return doOp(childValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doOp(long) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0) {
                return;
            }
            // The call marks the node as prepared with doOp active, turning state 0 into 0b11. It
            // is skipped if 0b1 is already set.
            this.state = stateValue | 0b11;
        }

        private void resetAot_() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory entry point for the 64-bit node, wrapping the given child.
         */
        public static CountSetBitsNode.CountSetBitsI64Node create(LLVMExpressionNode child) {
            return new CountSetBitsI64NodeGen(child);
        }

    }

}
