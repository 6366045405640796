/*
 * Four Truffle nodes that run the thread-key intrinsics (get-specific, set-specific, key delete,
 * key create). Each evaluates its child expression nodes and passes the results to the inherited
 * doIntrinsic. Every node keeps one int of state: bit 0b1 means "prepared for AOT" and bit 0b10
 * means "the single int/pointer case is active". When the active bit is clear or the operand types
 * don't match, the node deoptimizes and goes through executeAndSpecialize. That method clears any
 * AOT preparation, sets the active bit and calls doIntrinsic, or throws
 * UnsupportedSpecializationException. prepareForAOT sets both bits ahead of time, and the first
 * interpreted run afterwards resets and re-derives them.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMThreadKeyIntrinsics.class)
public final class LLVMThreadKeyIntrinsicsFactory {

    /**
     * Node for the get-specific intrinsic with one key child; the key must evaluate to an int and
     * doIntrinsic returns an LLVMPointer.
     */
    @GeneratedBy(LLVMThreadKeyIntrinsics.LLVMThreadGetSpecific.class)
    public static final class LLVMThreadGetSpecificNodeGen extends LLVMThreadKeyIntrinsics.LLVMThreadGetSpecific implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode key;
        /**
         * Compiled code treats this as a constant, so every write below happens only after
         * transferToInterpreterAndInvalidate or during AOT preparation; 0 means nothing has run
         * yet.
         */
        @CompilationFinal private int state_0_;

        private LLVMThreadGetSpecificNodeGen(LLVMExpressionNode key) {
            this.key = key;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A single read of the state field, so all checks in this call see the same bits even
            // if another path changes the field.
            int state_0 = state_0_;
            int keyInt_;
            try {
                keyInt_ = this.key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // Bit 0b1 is checked only while interpreting, so the first interpreted call after
            // prepareForAOT drops the AOT state through executeAndSpecialize; compiled code goes
            // on to the active-case check.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                return executeAndSpecialize(keyInt_);
            }
            // Fast path: the int case is already active, so the key is passed straight through
            // without any further checks.
            if ((state_0 & 0b10) != 0 /* is-active int(I32) */) {
                return doIntrinsic(keyInt_);
            }
            // Bit 0b10 is clear (first call), so compiled code built on the old state is
            // invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(keyInt_);
        }

        /**
         * Slow path, reached only after invalidation or in the interpreter; it returns the
         * doIntrinsic result and also records the active bit so later calls take the fast path.
         */
        private LLVMPointer executeAndSpecialize(Object keyValue) {
            int state_0 = state_0_;
            // Example: after prepareForAOT the state is 0b11; resetAOT sets it to 0, the re-read
            // gives 0, and adding the active bit stores 0b10.
            if ((state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                resetAOT();
                state_0 = state_0_;
            }
            if (keyValue instanceof Integer) {
                int keyInt_ = (int) keyValue;
                state_0 = state_0 | 0b10 /* add-active int(I32) */;
                this.state_0_ = state_0;
                return doIntrinsic(keyInt_);
            }
            // Any key that is not an Integer ends here, with the key child and its value reported
            // in the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.key}, keyValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the tree lock, so
            // state updates are not raced by other threads.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Calling this a second time changes nothing once the AOT bit is set.
            if ((state_0_ & 0b1) != 0 /* is-prepared-AOT */) {
                return;
            }
            // The case is marked active before the AOT bit is set; together they give 0b11, which
            // the interpreter check in executeGeneric later sees.
            this.state_0_ = state_0_ | 0b10 /* add-active int(I32) */;
            this.state_0_ = state_0_ | 0b1 /* set-prepared-AOT */;
        }

        private void resetAOT() {
            // Without the AOT bit there is nothing to undo; with it, the whole state, including
            // the active bit set by prepareForAOT, goes back to 0.
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Only way to build this node; it always returns a new, non-null instance wrapping the
         * given key child.
         */
        @NeverDefault
        public static LLVMThreadKeyIntrinsics.LLVMThreadGetSpecific create(LLVMExpressionNode key) {
            return new LLVMThreadGetSpecificNodeGen(key);
        }

    }

    /**
     * Node for the set-specific intrinsic: an int key plus a value that must be a pointer, as
     * tested by LLVMTypes.isPointer; doIntrinsic returns an int.
     */
    @GeneratedBy(LLVMThreadKeyIntrinsics.LLVMThreadSetSpecific.class)
    public static final class LLVMThreadSetSpecificNodeGen extends LLVMThreadKeyIntrinsics.LLVMThreadSetSpecific implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode key;
        @Node.Child private LLVMExpressionNode value;
        @CompilationFinal private int state_0_;

        private LLVMThreadSetSpecificNodeGen(LLVMExpressionNode key, LLVMExpressionNode value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int keyInt_;
            try {
                keyInt_ = this.key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The value child still runs after a key type miss, so both children are evaluated
                // in key-then-value order before specializing or throwing.
                Object valueValue = this.value.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), valueValue);
            }
            Object valueValue = this.value.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                return executeAndSpecialize(keyInt_, valueValue);
            }
            // One active bit covers both operands, so the pointer test on the value is still
            // needed at run time; a non-pointer value drops to the slow path.
            if ((state_0 & 0b10) != 0 /* is-active int(I32), ptr(pointer) */ && LLVMTypes.isPointer(valueValue)) {
                LLVMPointer valuePointer_ = LLVMTypes.asPointer(valueValue);
                return doIntrinsic(keyInt_, valuePointer_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(keyInt_, valueValue);
        }

        /**
         * Same steps as executeGeneric, but it returns the int result without boxing for callers
         * that ask for an I32.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int keyInt_;
            try {
                keyInt_ = this.key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object valueValue = this.value.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), valueValue);
            }
            Object valueValue = this.value.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                return executeAndSpecialize(keyInt_, valueValue);
            }
            if ((state_0 & 0b10) != 0 /* is-active int(I32), ptr(pointer) */ && LLVMTypes.isPointer(valueValue)) {
                LLVMPointer valuePointer_ = LLVMTypes.asPointer(valueValue);
                return doIntrinsic(keyInt_, valuePointer_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(keyInt_, valueValue);
        }

        /**
         * Specializes only when the key is an Integer and the value passes LLVMTypes.isPointer;
         * the pointer is converted with LLVMTypes.asPointer before the call.
         */
        private int executeAndSpecialize(Object keyValue, Object valueValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                resetAOT();
                state_0 = state_0_;
            }
            if (keyValue instanceof Integer) {
                int keyInt_ = (int)keyValue;
                if (LLVMTypes.isPointer(valueValue)) {
                    LLVMPointer valuePointer_ = LLVMTypes.asPointer(valueValue);
                    state_0 = state_0 | 0b10 /* add-active int(I32), ptr(pointer) */;
                    this.state_0_ = state_0;
                    return doIntrinsic(keyInt_, valuePointer_);
                }
            }
            // Reached when the key is not an Integer or the value is not a pointer; both children
            // and both values are named in the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.key, this.value}, keyValue, valueValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-prepared-AOT */) {
                return;
            }
            // Marks the int-key/pointer-value case active and then sets the AOT bit, giving state
            // 0b11.
            this.state_0_ = state_0_ | 0b10 /* add-active int(I32), ptr(pointer) */;
            this.state_0_ = state_0_ | 0b1 /* set-prepared-AOT */;
        }

        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-AOT */) {
                return;
            }
            // The state is cleared to 0, so executeAndSpecialize adds the active bit back itself.
            this.state_0_ = 0;
        }

        /**
         * Factory used to build the node; the key and value children are kept in the order they
         * are passed.
         */
        @NeverDefault
        public static LLVMThreadKeyIntrinsics.LLVMThreadSetSpecific create(LLVMExpressionNode key, LLVMExpressionNode value) {
            return new LLVMThreadSetSpecificNodeGen(key, value);
        }

    }

    /**
     * Node for the key-delete intrinsic; it takes one int key, and doIntrinsic returns an int that
     * both execute methods return.
     */
    @GeneratedBy(LLVMThreadKeyIntrinsics.LLVMThreadKeyDelete.class)
    public static final class LLVMThreadKeyDeleteNodeGen extends LLVMThreadKeyIntrinsics.LLVMThreadKeyDelete implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode key;
        @CompilationFinal private int state_0_;

        private LLVMThreadKeyDeleteNodeGen(LLVMExpressionNode key) {
            this.key = key;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int keyInt_;
            try {
                keyInt_ = this.key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                return executeAndSpecialize(keyInt_);
            }
            if ((state_0 & 0b10) != 0 /* is-active int(I32) */) {
                return doIntrinsic(keyInt_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(keyInt_);
        }

        /**
         * Typed entry point for int results; the dispatch matches executeGeneric, so both methods
         * stay in step with the shared state bits.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int keyInt_;
            try {
                keyInt_ = this.key.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                return executeAndSpecialize(keyInt_);
            }
            if ((state_0 & 0b10) != 0 /* is-active int(I32) */) {
                return doIntrinsic(keyInt_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(keyInt_);
        }

        /**
         * Example: state 0 with key Integer 3 stores 0b10 and returns doIntrinsic(3); a
         * non-Integer key throws instead.
         */
        private int executeAndSpecialize(Object keyValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                resetAOT();
                state_0 = state_0_;
            }
            if (keyValue instanceof Integer) {
                int keyInt_ = (int)keyValue;
                state_0 = state_0 | 0b10 /* add-active int(I32) */;
                this.state_0_ = state_0;
                return doIntrinsic(keyInt_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.key}, keyValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-prepared-AOT */) {
                return;
            }
            // Sets the active bit, then the AOT bit, the same order used by the other nodes.
            this.state_0_ = state_0_ | 0b10 /* add-active int(I32) */;
            this.state_0_ = state_0_ | 0b1 /* set-prepared-AOT */;
        }

        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-AOT */) {
                return;
            }
            // Called only from executeAndSpecialize, before the active bit is set again.
            this.state_0_ = 0;
        }

        /**
         * Returns a new delete node each time; the key child passed in becomes its only child.
         */
        @NeverDefault
        public static LLVMThreadKeyIntrinsics.LLVMThreadKeyDelete create(LLVMExpressionNode key) {
            return new LLVMThreadKeyDeleteNodeGen(key);
        }

    }

    /**
     * Node for the key-create intrinsic; its one child gives the destructor, which must be a
     * pointer, and doIntrinsic returns an int.
     */
    @GeneratedBy(LLVMThreadKeyIntrinsics.LLVMThreadKeyCreate.class)
    public static final class LLVMThreadKeyCreateNodeGen extends LLVMThreadKeyIntrinsics.LLVMThreadKeyCreate implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode destructor;
        @CompilationFinal private int state_0_;

        private LLVMThreadKeyCreateNodeGen(LLVMExpressionNode destructor) {
            this.destructor = destructor;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The destructor is evaluated generically because the pointer test below does the type
            // check; there is no typed child call that could throw UnexpectedResultException.
            Object destructorValue = this.destructor.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                return executeAndSpecialize(destructorValue);
            }
            // Even with the active bit set, a non-pointer destructor value deoptimizes and goes
            // back through executeAndSpecialize.
            if ((state_0 & 0b10) != 0 /* is-active pointer(pointer) */ && LLVMTypes.isPointer(destructorValue)) {
                LLVMPointer destructorPointer_ = LLVMTypes.asPointer(destructorValue);
                return doIntrinsic(destructorPointer_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(destructorValue);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object destructorValue = this.destructor.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                return executeAndSpecialize(destructorValue);
            }
            if ((state_0 & 0b10) != 0 /* is-active pointer(pointer) */ && LLVMTypes.isPointer(destructorValue)) {
                LLVMPointer destructorPointer_ = LLVMTypes.asPointer(destructorValue);
                return doIntrinsic(destructorPointer_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(destructorValue);
        }

        /**
         * Specializes on the pointer test alone, since there is no int operand here.
         */
        private int executeAndSpecialize(Object destructorValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-AOT */) {
                resetAOT();
                state_0 = state_0_;
            }
            if (LLVMTypes.isPointer(destructorValue)) {
                LLVMPointer destructorPointer_ = LLVMTypes.asPointer(destructorValue);
                state_0 = state_0 | 0b10 /* add-active pointer(pointer) */;
                this.state_0_ = state_0;
                return doIntrinsic(destructorPointer_);
            }
            // Reached when the destructor value fails LLVMTypes.isPointer.
            throw new UnsupportedSpecializationException(this, new Node[] {this.destructor}, destructorValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-prepared-AOT */) {
                return;
            }
            // Only one case exists, so AOT preparation activates it without needing operand
            // values.
            this.state_0_ = state_0_ | 0b10 /* add-active pointer(pointer) */;
            this.state_0_ = state_0_ | 0b1 /* set-prepared-AOT */;
        }

        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-AOT */) {
                return;
            }
            // Clears both bits so the next interpreted call re-derives the state from real values.
            this.state_0_ = 0;
        }

        /**
         * Factory for the create node; the destructor expression becomes its only child.
         */
        @NeverDefault
        public static LLVMThreadKeyIntrinsics.LLVMThreadKeyCreate create(LLVMExpressionNode destructor) {
            return new LLVMThreadKeyCreateNodeGen(destructor);
        }

    }
}
