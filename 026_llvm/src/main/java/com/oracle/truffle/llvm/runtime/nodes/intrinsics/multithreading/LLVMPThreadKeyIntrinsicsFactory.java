/*
 * Implements four pthread key intrinsic nodes: key creation, key deletion, and reading and writing
 * the value stored under a key. Each node evaluates its child expressions and passes the results
 * to the doIntrinsic method it inherits. Every node keeps one int state word, where bit value 2
 * means the doIntrinsic specialization is active and bit value 1 means prepareForAOT has prepared
 * the node ahead of time. The execute methods take a fast path only when bit 2 is set and the
 * operands have the expected types. Otherwise they call executeAndSpecialize, which clears any
 * ahead-of-time mark, sets bit 2 and runs doIntrinsic, or throws
 * UnsupportedSpecializationException for operands it cannot handle.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.multithreading.LLVMPThreadKeyIntrinsics.LLVMPThreadGetSpecific;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.multithreading.LLVMPThreadKeyIntrinsics.LLVMPThreadKeyCreate;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.multithreading.LLVMPThreadKeyIntrinsics.LLVMPThreadKeyDelete;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.multithreading.LLVMPThreadKeyIntrinsics.LLVMPThreadSetSpecific;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPThreadKeyIntrinsics.class)
public final class LLVMPThreadKeyIntrinsicsFactory {

    @GeneratedBy(LLVMPThreadKeyCreate.class)
    public static final class LLVMPThreadKeyCreateNodeGen extends LLVMPThreadKeyCreate implements GenerateAOT.Provider {

        /**
         * The destructor operand, which must satisfy LLVMTypes.isPointer or the node throws.
         */
        @Node.Child private LLVMExpressionNode destructor;

        /**
         * Bit 1 marks ahead-of-time preparation and bit 2 marks the active doIntrinsic
         * specialization; CompilationFinal lets compiled code treat the value it reads as a
         * constant.
         */
        @CompilationFinal private int state;

        private LLVMPThreadKeyCreateNodeGen(LLVMExpressionNode destructor) {
            this.destructor = destructor;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read into a local once, so every test in this call sees the same snapshot
            // even though the child runs in between.
            int currentState = state;
            Object destructorValue_ = this.destructor.executeGeneric(frameValue);
            // In the interpreter, a node still carrying the ahead-of-time mark goes to
            // executeAndSpecialize, which resets the state and specializes on the actual value;
            // compiled code folds this test away and relies on bit 2.
            if (CompilerDirectives.inInterpreter() && (currentState & 1) != 0) {
                return executeAndSpecialize(destructorValue_);
            }
            // Example: on the first call the state is 0, so this test fails, the node deoptimizes,
            // and executeAndSpecialize sets the state to 2. Later calls with a pointer return
            // doIntrinsic directly, and a non-pointer reaches executeAndSpecialize, which throws.
            if ((currentState & 2) != 0 && LLVMTypes.isPointer(destructorValue_)) {
                LLVMPointer destructorPointer = LLVMTypes.asPointer(destructorValue_);
                return doIntrinsic(destructorPointer);
            } else {
                // Compiled code that assumed the old state is invalidated before
                // executeAndSpecialize changes the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(destructorValue_);
            }
        }

        /**
         * Follows the same path as executeGeneric but returns the int result unboxed, where
         * executeGeneric returns the same int boxed as an Object.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int currentState = state;
            Object destructorValue_ = this.destructor.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (currentState & 1) != 0) {
                return executeAndSpecialize(destructorValue_);
            }
            if ((currentState & 2) != 0 && LLVMTypes.isPointer(destructorValue_)) {
                LLVMPointer destructorPointer = LLVMTypes.asPointer(destructorValue_);
                return doIntrinsic(destructorPointer);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(destructorValue_);
            }
        }

        /**
         * Slow path shared by both execute methods: it drops any ahead-of-time mark, then either
         * activates the single specialization and runs it, or throws.
         */
        private int executeAndSpecialize(Object destructorValue) {
            // A node still carrying the ahead-of-time mark has its whole state cleared first, so
            // after this call the state is 2 rather than 3.
            if ((state & 1) != 0) {
                this.resetAOT_();
            }
            int currentState = state;
            if (LLVMTypes.isPointer(destructorValue)) {
                LLVMPointer destructorPointer = LLVMTypes.asPointer(destructorValue);
                state = currentState = currentState | 2;
                return doIntrinsic(destructorPointer);
            } else {
                // Names the destructor child and its value as the operand that matched no
                // specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.destructor}, destructorValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int currentState = state;
            // Cost depends only on bit 2: UNINITIALIZED until the one specialization is active,
            // and MONOMORPHIC afterwards because there is nothing else to add.
            if ((currentState & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node may only be prepared while the current thread holds the AST lock;
            // this is checked only when assertions are enabled.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int currentState = state;
            // A node already marked as prepared is left unchanged, so repeated calls have no
            // further effect.
            if ((currentState & 1) != 0) {
                return;
            }
            // Setting both bits marks the node as prepared and activates doIntrinsic in advance,
            // so compiled code can take the fast path without an earlier interpreted run.
            state = currentState |= 3;
        }

        private void resetAOT_() {
            int currentState = state;
            // Only a node carrying the ahead-of-time mark is reset; a plain state of 2 is kept.
            if ((currentState & 1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMPThreadKeyCreate create(LLVMExpressionNode destructor) {
            return new LLVMPThreadKeyCreateNodeGen(destructor);
        }
    }

    @GeneratedBy(LLVMPThreadKeyDelete.class)
    public static final class LLVMPThreadKeyDeleteNodeGen extends LLVMPThreadKeyDelete implements GenerateAOT.Provider {

        /**
         * The key operand, requested from the child as an int through executeI32.
         */
        @Node.Child private LLVMExpressionNode key;

        @CompilationFinal private int state;

        private LLVMPThreadKeyDeleteNodeGen(LLVMExpressionNode key) {
            this.key = key;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int currentState = state;
            int keyValue_;
            try {
                // Asking the child for an int avoids boxing; if it produces another type, the
                // UnexpectedResultException carries that value instead.
                keyValue_ = key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The non-int result is passed on, and executeAndSpecialize throws
                // UnsupportedSpecializationException unless it is an Integer.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (currentState & 1) != 0) {
                return executeAndSpecialize(keyValue_);
            }
            // No type test is needed on this path because the key is already an int, so bit 2
            // alone decides whether the fast path runs.
            if ((currentState & 2) != 0) {
                return doIntrinsic(keyValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(keyValue_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int currentState = state;
            int keyValue_;
            try {
                keyValue_ = key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (currentState & 1) != 0) {
                return executeAndSpecialize(keyValue_);
            }
            if ((currentState & 2) != 0) {
                return doIntrinsic(keyValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(keyValue_);
            }
        }

        private int executeAndSpecialize(Object keyValue) {
            if ((state & 1) != 0) {
                this.resetAOT_();
            }
            int currentState = state;
            // Only a boxed Integer key is accepted; for example, a Long holding 1 is still
            // rejected.
            if (keyValue instanceof Integer) {
                int keyValueInt = (int) keyValue;
                state = currentState = currentState | 2;
                return doIntrinsic(keyValueInt);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.key}, keyValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int currentState = state;
            if ((currentState & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int currentState = state;
            if ((currentState & 1) != 0) {
                return;
            }
            state = currentState |= 3;
        }

        private void resetAOT_() {
            int currentState = state;
            if ((currentState & 1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMPThreadKeyDelete create(LLVMExpressionNode key) {
            return new LLVMPThreadKeyDeleteNodeGen(key);
        }
    }

    @GeneratedBy(LLVMPThreadGetSpecific.class)
    public static final class LLVMPThreadGetSpecificNodeGen extends LLVMPThreadGetSpecific implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode key;

        @CompilationFinal private int state;

        private LLVMPThreadGetSpecificNodeGen(LLVMExpressionNode key) {
            this.key = key;
        }

        /**
         * Only executeGeneric is overridden here, because doIntrinsic returns an LLVMPointer
         * rather than an int.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int currentState = state;
            int keyValue_;
            try {
                keyValue_ = key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (currentState & 1) != 0) {
                return executeAndSpecialize(keyValue_);
            }
            if ((currentState & 2) != 0) {
                return doIntrinsic(keyValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(keyValue_);
            }
        }

        /**
         * Returns the LLVMPointer from doIntrinsic so that executeGeneric can pass it straight
         * back.
         */
        private LLVMPointer executeAndSpecialize(Object keyValue) {
            if ((state & 1) != 0) {
                this.resetAOT_();
            }
            int currentState = state;
            if (keyValue instanceof Integer) {
                int keyValueInt = (int) keyValue;
                state = currentState = currentState | 2;
                return doIntrinsic(keyValueInt);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.key}, keyValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int currentState = state;
            // As in the other nodes, the cost turns MONOMORPHIC once the first call has set bit 2.
            if ((currentState & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int currentState = state;
            if ((currentState & 1) != 0) {
                return;
            }
            state = currentState |= 3;
        }

        private void resetAOT_() {
            int currentState = state;
            if ((currentState & 1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMPThreadGetSpecific create(LLVMExpressionNode key) {
            return new LLVMPThreadGetSpecificNodeGen(key);
        }
    }

    @GeneratedBy(LLVMPThreadSetSpecific.class)
    public static final class LLVMPThreadSetSpecificNodeGen extends LLVMPThreadSetSpecific implements GenerateAOT.Provider {

        /**
         * The key operand, read as an int.
         */
        @Node.Child private LLVMExpressionNode key;

        /**
         * The value operand, which must satisfy LLVMTypes.isPointer.
         */
        @Node.Child private LLVMExpressionNode value;

        @CompilationFinal private int state;

        private LLVMPThreadSetSpecificNodeGen(LLVMExpressionNode key, LLVMExpressionNode value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int currentState = state;
            int keyValue_;
            try {
                keyValue_ = key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child is still evaluated on this path, so both children run exactly
                // once per call, key before value, whatever type the key has.
                Object valueValue_ = this.value.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), valueValue_);
            }
            Object valueValue_ = this.value.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (currentState & 1) != 0) {
                return executeAndSpecialize(keyValue_, valueValue_);
            }
            // The fast path needs both bit 2 and a pointer value; the key's type is already fixed
            // by executeI32.
            if ((currentState & 2) != 0 && LLVMTypes.isPointer(valueValue_)) {
                LLVMPointer valuePointer = LLVMTypes.asPointer(valueValue_);
                return doIntrinsic(keyValue_, valuePointer);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(keyValue_, valueValue_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int currentState = state;
            int keyValue_;
            try {
                keyValue_ = key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object valueValue_ = this.value.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), valueValue_);
            }
            Object valueValue_ = this.value.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (currentState & 1) != 0) {
                return executeAndSpecialize(keyValue_, valueValue_);
            }
            if ((currentState & 2) != 0 && LLVMTypes.isPointer(valueValue_)) {
                LLVMPointer valuePointer = LLVMTypes.asPointer(valueValue_);
                return doIntrinsic(keyValue_, valuePointer);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(keyValue_, valueValue_);
            }
        }

        private int executeAndSpecialize(Object keyValue, Object valueValue) {
            if ((state & 1) != 0) {
                this.resetAOT_();
            }
            int currentState = state;
            // If the key is not an Integer or the value is not a pointer, control reaches the
            // single throw below, which reports both children and both values.
            if (keyValue instanceof Integer) {
                int keyValueInt = (int) keyValue;
                if (LLVMTypes.isPointer(valueValue)) {
                    LLVMPointer valuePointer = LLVMTypes.asPointer(valueValue);
                    state = currentState = currentState | 2;
                    return doIntrinsic(keyValueInt, valuePointer);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.key, this.value}, keyValue, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int currentState = state;
            if ((currentState & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int currentState = state;
            // As in the other nodes, a prepared node stays as it is, and otherwise both bits are
            // set at once.
            if ((currentState & 1) != 0) {
                return;
            }
            state = currentState |= 3;
        }

        private void resetAOT_() {
            int currentState = state;
            if ((currentState & 1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMPThreadSetSpecific create(LLVMExpressionNode key, LLVMExpressionNode value) {
            return new LLVMPThreadSetSpecificNodeGen(key, value);
        }
    }
}
