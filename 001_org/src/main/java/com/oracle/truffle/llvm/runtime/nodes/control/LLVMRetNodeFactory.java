/*
 * Builds the return nodes for each LLVM value kind. Every nested class except the void one
 * evaluates one child expression, checks the runtime type of its value and passes it to the
 * matching doOp of its parent class. Most classes keep an int state_ in which bit 0 marks AOT
 * preparation and higher bits record which typed case has been seen. execute runs the fast path
 * when the bit is set; otherwise it falls back to executeAndSpecialize, which sets the bit or
 * throws UnsupportedSpecializationException. prepareForAOT sets every case bit ahead of time, and
 * the first interpreted execution afterwards clears that guess through resetAOT_. Instances come
 * only from the static create methods, since every constructor is private.
 */
package com.oracle.truffle.llvm.runtime.nodes.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVM128BitFloatRetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVM80BitFloatRetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMAddressRetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMDoubleRetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMFloatRetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMI16RetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMI1RetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMI32RetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMI64RetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMI8RetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMIVarBitRetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMStructRetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMTailReturnNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMVectorRetNode;
import com.oracle.truffle.llvm.runtime.nodes.control.LLVMRetNode.LLVMVoidReturnNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

/**
 * Holds one node class per return kind, and the classes with a state_ field share one bit layout.
 * 0b1 is the AOT-prepared flag, and each case owns one bit starting at 0b10. A state of 0
 * therefore means nothing has run yet, and execute then always takes the slow path.
 */
@GeneratedBy(LLVMRetNode.class)
public final class LLVMRetNodeFactory {

    /**
     * Return node for i1 values. Its only case, bit 0b10, accepts a Boolean and hands the unboxed
     * boolean to doOp.
     */
    @GeneratedBy(LLVMI1RetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMI1RetNodeGen extends LLVMI1RetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        /**
         * Case bits that compiled code treats as a constant. This is why the compiled fallback
         * calls transferToInterpreterAndInvalidate before executeAndSpecialize changes the field.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMI1RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Read once into a local so that every check below tests the same snapshot of the
            // bits.
            int state_0 = state_;
            boolean retResult__execute2_;
            try {
                // Asks the child for an unboxed boolean. A child that produces something else
                // throws UnexpectedResultException carrying the actual value.
                retResult__execute2_ = retResult_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value did not fit the typed call, so compiled code is dropped. The boxed
                // value from the exception then goes through the slow path, which throws if it is
                // not a Boolean either.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // After prepareForAOT the bits are only guesses. The first interpreted run
            // re-specializes, which clears the AOT state and keeps only the case actually seen.
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            // Fast path once the Boolean case has been recorded. Compiled code built with this bit
            // set reduces to a direct doOp call.
            if ((state_0 & 0b10) != 0 /* is-active execute_boolean */) {
                return doOp(retResult__execute2_);
            }
            // Reached when state_ is still 0, before the first recorded run. Deoptimizing first
            // makes sure compiled code is rebuilt with the new bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        /**
         * Slow path that records the case matching the value and then returns the value through
         * doOp. Every caller either deoptimizes first or has checked inInterpreter, so it runs
         * only in the interpreter.
         */
        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            // Drops the AOT guesses first, so state 0b11 becomes 0 and then 0b10 after the Boolean
            // check. The local copy is refreshed because resetAOT_ wrote the field.
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            if (retResult_executeChild0Value instanceof Boolean) {
                boolean retResultChild0_ = (boolean) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_boolean */;
                // The field is written before doOp runs, so the case stays recorded even if doOp
                // does not return normally.
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            // Any other value type is rejected, and the exception reports this node, its child and
            // the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node that can be adopted may only be prepared while holding the tree lock. The
            // assertion casts getLock to ReentrantLock to check the current thread owns it.
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Preparing twice does nothing, so the second call cannot re-add bits after a reset.
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Assumes the Boolean case ahead of time so compiled code can take the fast path
            // without an interpreted run. Bit 0b1 then marks these bits as guesses, leaving state_
            // at 0b11.
            state_ = state_ | 0b10 /* add-active execute_boolean */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        /**
         * Undoes prepareForAOT. It does nothing unless the AOT bit is set, and otherwise clears
         * every bit, both the guessed cases and the flag.
         */
        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = 0;
        }

        @NeverDefault
        public static LLVMI1RetNode create(LLVMExpressionNode retResult) {
            return new LLVMI1RetNodeGen(retResult);
        }

    }
    /**
     * Same scheme as the i1 node for byte values: bit 0b10 covers Byte and bit 0b1 is the AOT
     * flag.
     */
    @GeneratedBy(LLVMI8RetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMI8RetNodeGen extends LLVMI8RetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMI8RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            byte retResult__execute2_;
            try {
                // A non-byte result arrives boxed inside UnexpectedResultException and is handled
                // by executeAndSpecialize.
                retResult__execute2_ = retResult_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                // The first interpreted run after AOT preparation re-specializes from the value it
                // actually sees.
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active execute_byte */) {
                return doOp(retResult__execute2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            // Only a boxed Byte is accepted. Anything else, a Short for instance, ends in
            // UnsupportedSpecializationException because no widening is done here.
            if (retResult_executeChild0Value instanceof Byte) {
                byte retResultChild0_ = (byte) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_byte */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // AOT preparation leaves state_ at 0b11, the byte case plus the flag.
            state_ = state_ | 0b10 /* add-active execute_byte */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            // Clears both the guessed byte case and the AOT flag, returning the node to its
            // initial state.
            state_ = 0;
        }

        @NeverDefault
        public static LLVMI8RetNode create(LLVMExpressionNode retResult) {
            return new LLVMI8RetNodeGen(retResult);
        }

    }
    /**
     * Return node for i16 values, built like the i1 and i8 nodes with a single Short case at bit
     * 0b10.
     */
    @GeneratedBy(LLVMI16RetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMI16RetNodeGen extends LLVMI16RetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMI16RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            short retResult__execute2_;
            try {
                // Typed call that avoids boxing when the child yields a short; any other value
                // leads to the specializing path.
                retResult__execute2_ = retResult_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            // With the bit set and no exception from the child, doOp receives the unboxed short
            // directly.
            if ((state_0 & 0b10) != 0 /* is-active execute_short */) {
                return doOp(retResult__execute2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            // Exactly a boxed Short is required; a Byte or Integer from the child is rejected
            // rather than converted.
            if (retResult_executeChild0Value instanceof Short) {
                short retResultChild0_ = (short) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_short */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Guessed ahead of time; the first interpreted run replaces the guess with what it
            // observes.
            state_ = state_ | 0b10 /* add-active execute_short */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = 0;
        }

        @NeverDefault
        public static LLVMI16RetNode create(LLVMExpressionNode retResult) {
            return new LLVMI16RetNodeGen(retResult);
        }

    }
    /**
     * Return node for i32 values with a single Integer case at bit 0b10, handled the same way as
     * the smaller integer nodes.
     */
    @GeneratedBy(LLVMI32RetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMI32RetNodeGen extends LLVMI32RetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMI32RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            int retResult__execute2_;
            try {
                // A child whose value is not an int deoptimizes through the catch below; with a
                // matching Integer the fast path stays compiled.
                retResult__execute2_ = retResult_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active execute_int */) {
                return doOp(retResult__execute2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            // A boxed Integer is the only accepted value; a Long, even one within int range, is
            // rejected.
            if (retResult_executeChild0Value instanceof Integer) {
                int retResultChild0_ = (int) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_int */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Assumes the int case, so compiled code before any interpreted run goes straight to
            // doOp.
            state_ = state_ | 0b10 /* add-active execute_int */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            // Reached only when the AOT flag is set, so a node that was never prepared keeps its
            // recorded bits.
            state_ = 0;
        }

        @NeverDefault
        public static LLVMI32RetNode create(LLVMExpressionNode retResult) {
            return new LLVMI32RetNodeGen(retResult);
        }

    }
    /**
     * Return node for i64 values with two cases: bit 0b10 for a boxed Long and bit 0b100 for any
     * value LLVMTypes.isPointer accepts. One node can thus return either a long or a pointer and
     * records both bits when both occur.
     */
    @GeneratedBy(LLVMI64RetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMI64RetNodeGen extends LLVMI64RetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMI64RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            // Takes the typed long path only when the long bit is set and the pointer bit is not.
            // State 0b010 goes to execute_long_0, while 0b110, 0b100, the initial 0 and 0b111
            // after AOT preparation all take the generic path.
            if ((state_0 & 0b100) == 0 /* is-not-active execute_LLVMPointer */ && (state_0 & 0b110) != 0 /* any-active execute_long, execute_LLVMPointer */) {
                return execute_long_0(state_0, frameValue);
            }
            return execute_generic_1(state_0, frameValue);
        }

        /**
         * Used only while the node has seen longs alone, so it can ask the child for an unboxed
         * long and skip boxing.
         */
        private Object execute_long_0(int state_0, VirtualFrame frameValue) {
            long retResult__execute2_;
            try {
                retResult__execute2_ = retResult_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A child value that is not a long, such as a pointer, deoptimizes and is
                // specialized from its boxed form. The pointer bit that gets set then routes later
                // calls through execute_generic_1.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            // The dispatch in execute guarantees the long bit here, and the absence of the pointer
            // bit means no other case applies.
            assert (state_0 & 0b10) != 0 /* is-active execute_long */;
            return doOp(retResult__execute2_);
        }

        /**
         * Handles mixed, pointer-only, initial and AOT-prepared states by evaluating the child
         * boxed and testing the recorded cases in order.
         */
        private Object execute_generic_1(int state_0, VirtualFrame frameValue) {
            Object retResult__execute2_ = retResult_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            // Long is tested before pointer. A value matching no recorded case, such as a pointer
            // when only 0b10 is set, leaves the block, deoptimizes and adds its bit.
            if ((state_0 & 0b110) != 0 /* any-active execute_long, execute_LLVMPointer */) {
                if ((state_0 & 0b10) != 0 /* is-active execute_long */ && (retResult__execute2_ instanceof Long)) {
                    long retResultChild0_ = (long) retResult__execute2_;
                    return doOp(retResultChild0_);
                }
                // asPointer converts the value that isPointer accepted, so doOp always receives an
                // LLVMPointer.
                if ((state_0 & 0b100) != 0 /* is-active execute_LLVMPointer */ && (LLVMTypes.isPointer(retResult__execute2_))) {
                    LLVMPointer retResultChild1_ = (LLVMPointer) LLVMTypes.asPointer(retResult__execute2_);
                    return doOp(retResultChild1_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        /**
         * Tests Long before pointer, the same order as the fast path, and ORs in the bit of the
         * first match. Bits accumulate: a long and later a pointer take state_ from 0 to 0b10 and
         * then to 0b110.
         */
        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            if (retResult_executeChild0Value instanceof Long) {
                long retResultChild0_ = (long) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_long */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            // Values LLVMTypes counts as pointers take this case; anything that is neither a Long
            // nor a pointer is rejected below.
            if (LLVMTypes.isPointer(retResult_executeChild0Value)) {
                LLVMPointer retResultChild1_ = (LLVMPointer) LLVMTypes.asPointer(retResult_executeChild0Value);
                state_0 = state_0 | 0b100 /* add-active execute_LLVMPointer */;
                state_ = state_0;
                return doOp(retResultChild1_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Assumes both cases, so after AOT preparation state_ is 0b111 and execute always uses
            // execute_generic_1 until the first interpreted run resets it.
            state_ = state_ | 0b110 /* add-active execute_long, execute_LLVMPointer */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            // Clearing everything also clears the pointer bit, which lets the typed long path in
            // execute be chosen again later.
            state_ = 0;
        }

        @NeverDefault
        public static LLVMI64RetNode create(LLVMExpressionNode retResult) {
            return new LLVMI64RetNodeGen(retResult);
        }

    }
    /**
     * Return node for arbitrary-width integers. Its one case, bit 0b10, takes any value
     * LLVMTypesGen can implicitly convert to LLVMIVarBit. Bits 2 to 4 of state_ store a tag for
     * the source kinds seen, and the conversion is done with that stored tag.
     */
    @GeneratedBy(LLVMIVarBitRetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMIVarBitRetNodeGen extends LLVMIVarBitRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMIVarBitRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            // The value is always requested boxed because the accepted input can have more than
            // one runtime type.
            Object retResult__execute2_ = retResult_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active execute_LLVMIVarBit */) {
                // Shifts the tag field down, so state 0b00110 yields tag 0b001. LLVMTypesGen then
                // decides whether the value fits a recorded source kind before converting it.
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b11100) >>> 2 /* extract-implicit-active execute_ */, retResult__execute2_)) {
                    LLVMIVarBit retResultChild0_ = (LLVMIVarBit) LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b11100) >>> 2 /* extract-implicit-active execute_ */, retResult__execute2_);
                    return doOp(retResultChild0_);
                }
            }
            // A value of a source kind not yet recorded ends here, deoptimizes and adds its tag.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            // A tag of 0 means the value cannot be converted. A nonzero tag is stored shifted left
            // by 2, so tag 1 together with the active bit turns state 0 into 0b110.
            int retResult_executeChild0Value_implicitTag = LLVMTypesGen.specializeImplicitLLVMIVarBit(retResult_executeChild0Value);
            if (retResult_executeChild0Value_implicitTag != 0) {
                LLVMIVarBit retResultChild0_ = (LLVMIVarBit) LLVMTypesGen.asImplicitLLVMIVarBit(retResult_executeChild0Value_implicitTag, retResult_executeChild0Value);
                // The tag is ORed in, so tags from different runs accumulate instead of replacing
                // one another.
                state_0 = state_0 | (retResult_executeChild0Value_implicitTag) << 2 /* set-implicit-state execute_ */;
                state_0 = state_0 | 0b10 /* add-active execute_LLVMIVarBit */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            state_ = state_ | 0b10 /* add-active execute_LLVMIVarBit */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            // Sets all three tag bits, 0b111 shifted to 0b11100, so every implicit source kind is
            // accepted. The state becomes 0b11111 until resetAOT_ clears it on the first
            // interpreted run.
            state_0 = state_0 | (0b111) << 2 /* add-implicit-state execute_ */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            // Also clears the stored implicit tags, so the next run records only the source kind
            // it sees.
            state_ = 0;
        }

        @NeverDefault
        public static LLVMIVarBitRetNode create(LLVMExpressionNode retResult) {
            return new LLVMIVarBitRetNodeGen(retResult);
        }

    }
    /**
     * Return node for float values with a single Float case at bit 0b10 and the usual AOT flag at
     * bit 0b1.
     */
    @GeneratedBy(LLVMFloatRetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMFloatRetNodeGen extends LLVMFloatRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMFloatRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            float retResult__execute2_;
            try {
                // Unboxed float request; a child that yields another type throws and is
                // re-specialized from the boxed result.
                retResult__execute2_ = retResult_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active execute_float */) {
                return doOp(retResult__execute2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            // Only a boxed Float matches; a Double is not narrowed and ends in
            // UnsupportedSpecializationException.
            if (retResult_executeChild0Value instanceof Float) {
                float retResultChild0_ = (float) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_float */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Assumes the float case so prepared code can call doOp without an interpreted run.
            state_ = state_ | 0b10 /* add-active execute_float */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = 0;
        }

        @NeverDefault
        public static LLVMFloatRetNode create(LLVMExpressionNode retResult) {
            return new LLVMFloatRetNodeGen(retResult);
        }

    }
    /**
     * Return node for double values, with the same single-case layout as the float node.
     */
    @GeneratedBy(LLVMDoubleRetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMDoubleRetNodeGen extends LLVMDoubleRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMDoubleRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            double retResult__execute2_;
            try {
                // Requests an unboxed double; a mismatch deoptimizes through the catch below.
                retResult__execute2_ = retResult_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active execute_double */) {
                return doOp(retResult__execute2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            // A boxed Double is required; a Float from the child is not widened here.
            if (retResult_executeChild0Value instanceof Double) {
                double retResultChild0_ = (double) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_double */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Prepared state is 0b11 until the first interpreted execution resets and
            // re-specializes it.
            state_ = state_ | 0b10 /* add-active execute_double */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = 0;
        }

        @NeverDefault
        public static LLVMDoubleRetNode create(LLVMExpressionNode retResult) {
            return new LLVMDoubleRetNodeGen(retResult);
        }

    }
    /**
     * Return node for 80-bit floats, which exist only as LLVM80BitFloat objects. The child is
     * therefore always executed generically, and the type is tested with instanceof on every call,
     * the fast path included.
     */
    @GeneratedBy(LLVM80BitFloatRetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVM80BitFloatRetNodeGen extends LLVM80BitFloatRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVM80BitFloatRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            Object retResult__execute2_ = retResult_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active execute_LLVM80BitFloat */) {
                // Even with the bit set the instanceof test stays. A different object falls
                // through to the slow path and, not being an LLVM80BitFloat, is rejected there.
                if ((retResult__execute2_ instanceof LLVM80BitFloat)) {
                    LLVM80BitFloat retResultChild0_ = (LLVM80BitFloat) retResult__execute2_;
                    return doOp(retResultChild0_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            // The only accepted case; no conversion from other floating types is attempted.
            if (retResult_executeChild0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat retResultChild0_ = (LLVM80BitFloat) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_LLVM80BitFloat */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Assumes the object case ahead of time; the instanceof check in execute still guards
            // every call.
            state_ = state_ | 0b10 /* add-active execute_LLVM80BitFloat */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = 0;
        }

        @NeverDefault
        public static LLVM80BitFloatRetNode create(LLVMExpressionNode retResult) {
            return new LLVM80BitFloatRetNodeGen(retResult);
        }

    }
    /**
     * Return node for 128-bit floats, built like the 80-bit node around instanceof checks on a
     * boxed LLVM128BitFloat.
     */
    @GeneratedBy(LLVM128BitFloatRetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVM128BitFloatRetNodeGen extends LLVM128BitFloatRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVM128BitFloatRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            Object retResult__execute2_ = retResult_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active execute_LLVM128BitFloat */) {
                // The bit alone is not enough; the object must also be an LLVM128BitFloat before
                // it is cast.
                if ((retResult__execute2_ instanceof LLVM128BitFloat)) {
                    LLVM128BitFloat retResultChild0_ = (LLVM128BitFloat) retResult__execute2_;
                    return doOp(retResultChild0_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            // Values of any other class, an LLVM80BitFloat included, are rejected rather than
            // converted.
            if (retResult_executeChild0Value instanceof LLVM128BitFloat) {
                LLVM128BitFloat retResultChild0_ = (LLVM128BitFloat) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_LLVM128BitFloat */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Prepared state is 0b11, the single case plus the AOT flag.
            state_ = state_ | 0b10 /* add-active execute_LLVM128BitFloat */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            // Clears both bits so the next interpreted run records the case again from a real
            // value.
            state_ = 0;
        }

        @NeverDefault
        public static LLVM128BitFloatRetNode create(LLVMExpressionNode retResult) {
            return new LLVM128BitFloatRetNodeGen(retResult);
        }

    }
    /**
     * Return node for addresses with no specialization state. The child's boxed value goes to doOp
     * without a type test here, and prepareForAOT has nothing to prepare beyond the lock
     * assertion.
     */
    @GeneratedBy(LLVMAddressRetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMAddressRetNodeGen extends LLVMAddressRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;

        private LLVMAddressRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Always executed generically, since no typed case is kept for this node.
            Object retResult__execute2_ = retResult_.executeGeneric(frameValue);
            return doOp(retResult__execute2_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Only the lock assertion runs; with no state there is nothing to mark as prepared.
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMAddressRetNode create(LLVMExpressionNode retResult) {
            return new LLVMAddressRetNodeGen(retResult);
        }

    }
    /**
     * Return node for vector values with seven cases, one per vector class, at bits 0b10 through
     * 0b10000000. Several bits can be set at once when one node returns vectors of different
     * element types.
     */
    @GeneratedBy(LLVMVectorRetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMVectorRetNodeGen extends LLVMVectorRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMVectorRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            Object retResult__execute2_ = retResult_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(retResult__execute2_);
                }
            }
            // The mask 0b11111110 covers all seven case bits, so with state 0 the whole block is
            // skipped and the call goes straight to the slow path.
            if ((state_0 & 0b11111110) != 0 /* any-active execute_LLVMDoubleVector, execute_LLVMFloatVector, execute_LLVMI16Vector, execute_LLVMI1Vector, execute_LLVMI32Vector, execute_LLVMI64Vector, execute_LLVMI8Vector */) {
                // Cases are tried in a fixed order: double, float, i16, i1, i32, i64, i8. Each
                // needs both its bit and a matching instanceof, so a recorded float case does not
                // let a double vector through.
                if ((state_0 & 0b10) != 0 /* is-active execute_LLVMDoubleVector */ && (retResult__execute2_ instanceof LLVMDoubleVector)) {
                    LLVMDoubleVector retResultChild0_ = (LLVMDoubleVector) retResult__execute2_;
                    return doOp(retResultChild0_);
                }
                if ((state_0 & 0b100) != 0 /* is-active execute_LLVMFloatVector */ && (retResult__execute2_ instanceof LLVMFloatVector)) {
                    LLVMFloatVector retResultChild1_ = (LLVMFloatVector) retResult__execute2_;
                    return doOp(retResultChild1_);
                }
                if ((state_0 & 0b1000) != 0 /* is-active execute_LLVMI16Vector */ && (retResult__execute2_ instanceof LLVMI16Vector)) {
                    LLVMI16Vector retResultChild2_ = (LLVMI16Vector) retResult__execute2_;
                    return doOp(retResultChild2_);
                }
                if ((state_0 & 0b10000) != 0 /* is-active execute_LLVMI1Vector */ && (retResult__execute2_ instanceof LLVMI1Vector)) {
                    LLVMI1Vector retResultChild3_ = (LLVMI1Vector) retResult__execute2_;
                    return doOp(retResultChild3_);
                }
                if ((state_0 & 0b100000) != 0 /* is-active execute_LLVMI32Vector */ && (retResult__execute2_ instanceof LLVMI32Vector)) {
                    LLVMI32Vector retResultChild4_ = (LLVMI32Vector) retResult__execute2_;
                    return doOp(retResultChild4_);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active execute_LLVMI64Vector */ && (retResult__execute2_ instanceof LLVMI64Vector)) {
                    LLVMI64Vector retResultChild5_ = (LLVMI64Vector) retResult__execute2_;
                    return doOp(retResultChild5_);
                }
                if ((state_0 & 0b10000000) != 0 /* is-active execute_LLVMI8Vector */ && (retResult__execute2_ instanceof LLVMI8Vector)) {
                    LLVMI8Vector retResultChild6_ = (LLVMI8Vector) retResult__execute2_;
                    return doOp(retResultChild6_);
                }
            }
            // A vector whose class has no recorded bit, or any non-vector value, deoptimizes and
            // is handled below.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResult__execute2_);
        }

        /**
         * Tries the classes in the same order as execute and records only the first that matches.
         * An LLVMI32Vector arriving at a node in state 0b10 changes it to 0b100010.
         */
        private Object executeAndSpecialize(Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            if (retResult_executeChild0Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector retResultChild0_ = (LLVMDoubleVector) retResult_executeChild0Value;
                state_0 = state_0 | 0b10 /* add-active execute_LLVMDoubleVector */;
                state_ = state_0;
                return doOp(retResultChild0_);
            }
            if (retResult_executeChild0Value instanceof LLVMFloatVector) {
                LLVMFloatVector retResultChild1_ = (LLVMFloatVector) retResult_executeChild0Value;
                state_0 = state_0 | 0b100 /* add-active execute_LLVMFloatVector */;
                state_ = state_0;
                return doOp(retResultChild1_);
            }
            if (retResult_executeChild0Value instanceof LLVMI16Vector) {
                LLVMI16Vector retResultChild2_ = (LLVMI16Vector) retResult_executeChild0Value;
                state_0 = state_0 | 0b1000 /* add-active execute_LLVMI16Vector */;
                state_ = state_0;
                return doOp(retResultChild2_);
            }
            if (retResult_executeChild0Value instanceof LLVMI1Vector) {
                LLVMI1Vector retResultChild3_ = (LLVMI1Vector) retResult_executeChild0Value;
                state_0 = state_0 | 0b10000 /* add-active execute_LLVMI1Vector */;
                state_ = state_0;
                return doOp(retResultChild3_);
            }
            if (retResult_executeChild0Value instanceof LLVMI32Vector) {
                LLVMI32Vector retResultChild4_ = (LLVMI32Vector) retResult_executeChild0Value;
                state_0 = state_0 | 0b100000 /* add-active execute_LLVMI32Vector */;
                state_ = state_0;
                return doOp(retResultChild4_);
            }
            if (retResult_executeChild0Value instanceof LLVMI64Vector) {
                LLVMI64Vector retResultChild5_ = (LLVMI64Vector) retResult_executeChild0Value;
                state_0 = state_0 | 0b1000000 /* add-active execute_LLVMI64Vector */;
                state_ = state_0;
                return doOp(retResultChild5_);
            }
            if (retResult_executeChild0Value instanceof LLVMI8Vector) {
                LLVMI8Vector retResultChild6_ = (LLVMI8Vector) retResult_executeChild0Value;
                state_0 = state_0 | 0b10000000 /* add-active execute_LLVMI8Vector */;
                state_ = state_0;
                return doOp(retResultChild6_);
            }
            // Non-vector values, and vector classes outside these seven, are rejected with the
            // offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Assumes all seven vector classes; with the AOT flag added below, state_ becomes
            // 0b11111111.
            state_ = state_ | 0b10 /* add-active execute_LLVMDoubleVector */;
            state_ = state_ | 0b100 /* add-active execute_LLVMFloatVector */;
            state_ = state_ | 0b1000 /* add-active execute_LLVMI16Vector */;
            state_ = state_ | 0b10000 /* add-active execute_LLVMI1Vector */;
            state_ = state_ | 0b100000 /* add-active execute_LLVMI32Vector */;
            state_ = state_ | 0b1000000 /* add-active execute_LLVMI64Vector */;
            state_ = state_ | 0b10000000 /* add-active execute_LLVMI8Vector */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            // Clears all seven guessed vector bits at once, not only the ones later seen again.
            state_ = 0;
        }

        @NeverDefault
        public static LLVMVectorRetNode create(LLVMExpressionNode retResult) {
            return new LLVMVectorRetNodeGen(retResult);
        }

    }
    /**
     * Return node for struct values, which arrive as a pointer. It also carries the struct size
     * and a move node given to the parent constructor, and its doOp takes the frame as well.
     */
    @GeneratedBy(LLVMStructRetNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMStructRetNodeGen extends LLVMStructRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;
        /**
         * Size fixed at creation and exposed through getStructSize; it is not checked or changed
         * here.
         */
        private final long structSize;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMStructRetNodeGen(LLVMMemMoveNode memMove, LLVMExpressionNode retResult, long structSize) {
            super(memMove);
            this.structSize = structSize;
            this.retResult_ = retResult;
        }

        /**
         * Implements the parent's size accessor with the value passed to create.
         */
        @Override
        public long getStructSize() {
            return structSize;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_;
            Object retResult__execute2_ = retResult_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    // The frame is passed to the slow path too, because doOp needs it to return
                    // the struct.
                    return executeAndSpecialize(frameValue, retResult__execute2_);
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active execute_LLVMPointer */) {
                // Accepts any value LLVMTypes.isPointer recognizes and converts it with asPointer,
                // so doOp always gets an LLVMPointer.
                if ((LLVMTypes.isPointer(retResult__execute2_))) {
                    LLVMPointer retResultChild0_ = (LLVMPointer) LLVMTypes.asPointer(retResult__execute2_);
                    return doOp(frameValue, retResultChild0_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, retResult__execute2_);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object retResult_executeChild0Value) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0) { /* is-active AOT-prepared */
                resetAOT_();
                state_0 = state_;
            }
            // The only accepted case; a value that is not a pointer is rejected with
            // UnsupportedSpecializationException.
            if (LLVMTypes.isPointer(retResult_executeChild0Value)) {
                LLVMPointer retResultChild0_ = (LLVMPointer) LLVMTypes.asPointer(retResult_executeChild0Value);
                state_0 = state_0 | 0b10 /* add-active execute_LLVMPointer */;
                state_ = state_0;
                return doOp(frameValue, retResultChild0_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {retResult_}, retResult_executeChild0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0  /* is-active AOT-prepared */) {
                return;
            }
            // Assumes the pointer case ahead of time, giving a prepared state of 0b11.
            state_ = state_ | 0b10 /* add-active execute_LLVMPointer */;
            int state_0 = state_;
            state_0 = state_0 | 0b1 /* add-active AOT-prepared */;
            state_ = state_0;
        }

        private void resetAOT_() {
            int state_0 = state_;
            if ((state_0 & 0b1) == 0  /* is-not-active AOT-prepared */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Takes the move node, the expression that yields the struct pointer and the struct size,
         * in that order.
         */
        @NeverDefault
        public static LLVMStructRetNode create(LLVMMemMoveNode memMove, LLVMExpressionNode retResult, long structSize) {
            return new LLVMStructRetNodeGen(memMove, retResult, structSize);
        }

    }
    /**
     * Return node for functions without a result. With no child and no state, execute simply calls
     * doOp and prepareForAOT only checks the lock.
     */
    @GeneratedBy(LLVMVoidReturnNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMVoidReturnNodeGen extends LLVMVoidReturnNode implements GenerateAOT.Provider {

        private LLVMVoidReturnNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return doOp();
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMVoidReturnNode create() {
            return new LLVMVoidReturnNodeGen();
        }

    }
    /**
     * Like the address node, passes the child's boxed value to doOp with no type test and no
     * specialization state.
     */
    @GeneratedBy(LLVMTailReturnNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMTailReturnNodeGen extends LLVMTailReturnNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult_;

        private LLVMTailReturnNodeGen(LLVMExpressionNode retResult) {
            this.retResult_ = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Evaluated generically on every call; whatever checks apply to the value happen in
            // doOp.
            Object retResult__execute2_ = retResult_.executeGeneric(frameValue);
            return doOp(retResult__execute2_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMTailReturnNode create(LLVMExpressionNode retResult) {
            return new LLVMTailReturnNodeGen(retResult);
        }

    }
}
