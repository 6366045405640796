/*
 * Stores a value at a pointer plus a long offset through a single operation, doOp, and records in
 * stateBits which paths are live: bit 0 marks a node prepared ahead of time, bit 1 marks doOp as
 * active. executeWithTarget evaluates the value child and then dispatches the same way
 * executeWithTargetGeneric does when all three values are given. On the first call neither bit is
 * set, so control leaves compiled code and executeAndSpecialize checks the argument types, sets
 * bit 1 and runs doOp. Later calls go straight to doOp.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMOffsetStoreNode.class)
public final class LLVMOffsetStoreNodeFactory {

    @GeneratedBy(LLVMOffsetStoreNode.LLVMGenericOffsetStoreNode.class)
    public static final class LLVMGenericOffsetStoreNodeGen extends LLVMOffsetStoreNode.LLVMGenericOffsetStoreNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode targetNode_;
        @Child private LLVMExpressionNode offsetNode_;
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Compilation-final, so compiled code folds it as a constant; each path that changes it
         * runs in the interpreter, either by the inInterpreter test or after
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMGenericOffsetStoreNodeGen(LLVMStoreNode store, LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            super(store);
            this.targetNode_ = target;
            this.offsetNode_ = offset;
            this.valueNode_ = value;
        }

        @Override
        public void executeWithTargetGeneric(LLVMPointer targetValue_, long offsetValue_, Object valueValue_) {
            int state = stateBits;
            // Once an AOT-prepared node runs in the interpreter, it is sent through
            // executeAndSpecialize so the preset state is dropped and rebuilt from the actual
            // arguments; compiled code skips this test and uses the preset doOp bit.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMPointer, long, Object) */) {
                doOp(targetValue_, offsetValue_, valueValue_);
                return;
            }
            // Reached only while bit 1 is clear: compiled code that assumed the old state is
            // invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        @Override
        public void executeWithTarget(VirtualFrame frame, LLVMPointer targetValue_, long offsetValue_) {
            int state = stateBits;
            // The value child is evaluated before any state test, so it runs once on every path,
            // including the specializing one.
            Object valueValue_ = this.valueNode_.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(LLVMPointer, long, Object) */) {
                doOp(targetValue_, offsetValue_, valueValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        /**
         * Takes Object arguments so it can test their types: the target must be a pointer and the
         * offset a boxed Long, otherwise it throws UnsupportedSpecializationException carrying the
         * three child nodes and the values.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            // Leaving AOT mode clears every bit, including the doOp bit preset by prepareForAOT,
            // so the node specializes as if new.
            if ((stateBits & 0b1) != 0 /* is-active */) {
                resetAOT();
            }
            int state = stateBits;
            if (LLVMTypes.isPointer((targetValue))) {
                LLVMPointer targetValue_ = LLVMTypes.asPointer((targetValue));
                if (offsetValue instanceof Long) {
                    long offsetValue_ = (long) offsetValue;
                    {
                        // The bit is stored before doOp runs, so the next call takes the fast path
                        // even if this doOp throws.
                        stateBits = state = state | 0b10 /* add-active doOp(LLVMPointer, long, Object) */;
                        doOp(targetValue_, offsetValue_, valueValue);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.targetNode_, this.offsetNode_, this.valueNode_}, new Object[] {targetValue, offsetValue, valueValue});
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // With one operation the cost is UNINITIALIZED while bit 1 is clear and MONOMORPHIC
            // after; the AOT bit is not counted.
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The caller must hold the node's lock unless the node cannot be adopted; a node
            // already prepared returns at once.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Presets doOp alongside the AOT bit, e.g. state 0 becomes 0b11, so compiled code
            // reaches doOp without deoptimizing.
            stateBits = state = state | 0b1 /* add-active */ | 0b10 /* add-active doOp(LLVMPointer, long, Object) */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            stateBits = 0;
        }

        public static LLVMOffsetStoreNode.LLVMGenericOffsetStoreNode create(LLVMStoreNode store, LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMGenericOffsetStoreNodeGen(store, target, offset, value);
        }

    }
}
