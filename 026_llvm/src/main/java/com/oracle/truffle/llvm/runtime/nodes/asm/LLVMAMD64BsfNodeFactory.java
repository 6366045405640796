/*
 * Holds three node classes that evaluate a source child and a destination child at 16, 32 and 64
 * bits and pass both values, with the frame, to the parent's doI16, doI32 or doI64 method. Each
 * class keeps one int state word. Bit 0 marks ahead-of-time preparation, and bit 1 marks that the
 * single specialization is active. Execution reads src before dst. A value of the wrong Java type,
 * or an inactive state, sends control to executeAndSpecialize, which sets bit 1 or throws
 * UnsupportedSpecializationException. Instances are built only through the static create methods,
 * which forward writeZFNode to the parent constructor.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves only as a container for the static nested classes and has no state or methods of its own.
 */
@GeneratedBy(LLVMAMD64BsfNode.class)
public final class LLVMAMD64BsfNodeFactory {

    /**
     * This is the 16-bit variant: both children are read as short and the pair goes to doI16.
     */
    @GeneratedBy(LLVMAMD64BsfNode.LLVMAMD64BsfwNode.class)
    public static final class LLVMAMD64BsfwNodeGen extends LLVMAMD64BsfNode.LLVMAMD64BsfwNode implements GenerateAOT.Provider {

        /**
         * The first operand; it is read with executeI16, and if that reports another type its
         * boxed result is handed on to specialization.
         */
        @Child private LLVMExpressionNode src;
        @Child private LLVMExpressionNode dst;

        /**
         * Bit 0b01 means AOT-prepared and bit 0b10 means the short/short specialization is active.
         * Because the field is CompilationFinal, compiled code treats it as a constant, so every
         * write must come after that code is invalidated.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * The constructor is private, so create is the only way to build the node; writeZFNode
         * goes to the parent unchanged.
         */
        private LLVMAMD64BsfwNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src = src;
            this.dst = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once at entry, so every check below tests the same snapshot.
            int state_ = state;
            short src;
            try {
                src = this.src.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // dst is still executed when src fails, so each child runs once per call and
                // always in src-then-dst order. executeAndSpecialize accepts the boxed src only if
                // it is a Short and otherwise throws.
                Object dst = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dst);
            }
            short dst;
            try {
                dst = this.dst.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, src, ex.getResult());
            }
            // After AOT preparation the state is 0b11, so compiled code goes straight to doI16.
            // The first run in the interpreter instead detours through executeAndSpecialize, which
            // clears the AOT bit and leaves 0b10.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(frameValue, src, dst);
            }
            if ((state_ & 0b10) != 0 /* is-active execute-i16(short, short) */) {
                return doI16(frameValue, src, dst);
            }
            // This point is reached only with state 0, meaning the node has never specialized.
            // Compiled code is dropped before the state is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, src, dst);
        }

        /**
         * Follows the same path as executeGeneric but returns the primitive short, so callers that
         * want a short avoid boxing.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = state;
            short src;
            try {
                src = this.src.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dst = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dst);
            }
            short dst;
            try {
                dst = this.dst.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, src, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(frameValue, src, dst);
            }
            if ((state_ & 0b10) != 0 /* is-active execute-i16(short, short) */) {
                return doI16(frameValue, src, dst);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, src, dst);
        }

        /**
         * This slow path runs on the first call, on the first interpreted call after AOT
         * preparation, or when a child yields a non-short value. For example, state 0b11 is reset
         * to 0, then re-read, then 0b10 is written and doI16 runs.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object srcValue, Object dstValue) {
            if ((state & 0b1) != 0) {
                resetAOT_();
            }
            // The state is re-read after the reset, so the new bit is OR-ed into the cleared word
            // rather than into the stale 0b11.
            int state_ = state;
            if ((srcValue instanceof Short)) {
                short src = (short) srcValue;
                if ((dstValue instanceof Short)) {
                    short dst = (short) dstValue;
                    this.state = state_ = state_ | 0b10 /* add-active execute-i16(short, short) */;
                    return doI16(frameValue, src, dst);
                }
            }
            // Reached when either value is not a Short, for example an Integer src. Nothing is
            // written to state, and the exception names both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.src, this.dst}, srcValue, dstValue);
        }

        /**
         * Reports UNINITIALIZED until bit 1 is set and MONOMORPHIC afterwards, because only one
         * specialization exists. Bit 0 alone never changes the answer.
         */
        @Override
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b10) == 0 /* is-not active execute-i16(short, short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Marks the node as AOT-prepared and activates its only specialization up front.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the AST lock must be held, since the state
            // is written here with no other synchronization.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_ = state;
            // Returns early, so repeated preparation leaves the word unchanged.
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.state = state_ = state_ | 0b11 /* add aot-prepared and active execute-i16(short, short) */;
        }

        /**
         * Clears both bits, not just bit 0, which returns the node to word 0. executeAndSpecialize
         * then sets 0b10 again.
         */
        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Static entry point that replaces the private constructor; it does no checks on its
         * arguments.
         */
        public static LLVMAMD64BsfNode.LLVMAMD64BsfwNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsfwNodeGen(writeZFNode, src, dst);
        }

    }

    /**
     * This is the 32-bit variant: it has the same state layout and control flow as the 16-bit
     * class, with int operands and doI32.
     */
    @GeneratedBy(LLVMAMD64BsfNode.LLVMAMD64BsflNode.class)
    public static final class LLVMAMD64BsflNodeGen extends LLVMAMD64BsfNode.LLVMAMD64BsflNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode src;
        @Child private LLVMExpressionNode dst;

        /**
         * Same bit layout; here 0b10 stands for the int/int specialization.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64BsflNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src = src;
            this.dst = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            int src;
            try {
                src = this.src.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // On a non-int src, dst is read generically. A boxed Integer src would still
                // specialize, while a Long, for example, reaches the exception.
                Object dst = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dst);
            }
            int dst;
            try {
                dst = this.dst.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, src, ex.getResult());
            }
            // inInterpreter is false in compiled code, so there this test never sends an
            // AOT-prepared node to the slow path.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(frameValue, src, dst);
            }
            if ((state_ & 0b10) != 0 /* is-active execute-i32(int, int) */) {
                return doI32(frameValue, src, dst);
            }
            // Only a node with state 0 gets here; invalidation must come first because the slow
            // path writes the CompilationFinal state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, src, dst);
        }

        /**
         * Returns int without boxing; executeGeneric produces the same value boxed as Object.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            int src;
            try {
                src = this.src.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dst = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dst);
            }
            int dst;
            try {
                dst = this.dst.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, src, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(frameValue, src, dst);
            }
            if ((state_ & 0b10) != 0 /* is-active execute-i32(int, int) */) {
                return doI32(frameValue, src, dst);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, src, dst);
        }

        /**
         * For example, with state 0 and Integer values 5 and 9, the state becomes 0b10 and
         * doI32(frame, 5, 9) runs. Later calls whose children return ints skip this method.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object srcValue, Object dstValue) {
            if ((state & 0b1) != 0) {
                resetAOT_();
            }
            int state_ = state;
            if ((srcValue instanceof Integer)) {
                int src = (int) srcValue;
                if ((dstValue instanceof Integer)) {
                    int dst = (int) dstValue;
                    this.state = state_ = state_ | 0b10 /* add-active execute-i32(int, int) */;
                    return doI32(frameValue, src, dst);
                }
            }
            // Throws without touching the state, so a later call with int values can still
            // specialize normally.
            throw new UnsupportedSpecializationException(this, new Node[] {this.src, this.dst}, srcValue, dstValue);
        }

        @Override
        public NodeCost getCost() {
            // Only bit 1 decides the cost; state 0 and a failed specialization both report
            // UNINITIALIZED.
            int state_ = state;
            if ((state_ & 0b10) == 0 /* is-not active execute-i32(int, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Marks the node as AOT-prepared and activates its only specialization up front.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same lock rule as the 16-bit class: adoptable nodes must be prepared under the AST
            // lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // After this the state is 0b11, so a compiled tree can use doI32 without first running
            // in the interpreter.
            this.state = state_ = state_ | 0b11 /* add aot-prepared and active execute-i32(int, int) */;
        }

        /**
         * Called only when bit 0 is set, and resets the word from 0b11 to 0.
         */
        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Returns the node typed as the parent class; the concrete class stays hidden behind
         * create.
         */
        public static LLVMAMD64BsfNode.LLVMAMD64BsflNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsflNodeGen(writeZFNode, src, dst);
        }

    }

    /**
     * This is the 64-bit variant: long operands go to doI64, with the same two-bit state.
     */
    @GeneratedBy(LLVMAMD64BsfNode.LLVMAMD64BsfqNode.class)
    public static final class LLVMAMD64BsfqNodeGen extends LLVMAMD64BsfNode.LLVMAMD64BsfqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode src;
        @Child private LLVMExpressionNode dst;

        /**
         * Here 0b10 marks the long/long specialization; 0b01 again marks AOT preparation.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64BsfqNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src = src;
            this.dst = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            long src;
            try {
                src = this.src.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // When src is not a long, dst is still evaluated generically, which keeps the
                // order of child execution fixed before the type check in executeAndSpecialize.
                Object dst = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dst);
            }
            long dst;
            try {
                dst = this.dst.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // src is already a long here, so specialization succeeds only if the boxed dst
                // result is a Long.
                return executeAndSpecialize(frameValue, src, ex.getResult());
            }
            // Example: prepared state 0b11 in the interpreter goes to the slow path, and
            // afterwards the state is 0b10, so later interpreted calls take the doI64 branch.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(frameValue, src, dst);
            }
            if ((state_ & 0b10) != 0 /* is-active execute-i64(long, long) */) {
                return doI64(frameValue, src, dst);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, src, dst);
        }

        /**
         * Returns the primitive long for typed callers; it shares every branch with
         * executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state;
            long src;
            try {
                src = this.src.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dst = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dst);
            }
            long dst;
            try {
                dst = this.dst.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, src, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(frameValue, src, dst);
            }
            if ((state_ & 0b10) != 0 /* is-active execute-i64(long, long) */) {
                return doI64(frameValue, src, dst);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, src, dst);
        }

        /**
         * Both values must be Long. The check is on the boxed class, so an Integer holding a small
         * number is rejected and not widened.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object srcValue, Object dstValue) {
            if ((state & 0b1) != 0) {
                resetAOT_();
            }
            int state_ = state;
            if ((srcValue instanceof Long)) {
                long src = (long) srcValue;
                if ((dstValue instanceof Long)) {
                    long dst = (long) dstValue;
                    this.state = state_ = state_ | 0b10 /* add-active execute-i64(long, long) */;
                    return doI64(frameValue, src, dst);
                }
            }
            // The exception carries the child nodes in src, dst order, matching the order of the
            // values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.src, this.dst}, srcValue, dstValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b10) == 0 /* is-not active execute-i64(long, long) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Marks the node as AOT-prepared and activates its only specialization up front.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The cast to ReentrantLock assumes getLock returns that type for this check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Sets both bits in one write, so no state with only 0b01 arises from this method.
            this.state = state_ = state_ | 0b11 /* add aot-prepared and active execute-i64(long, long) */;
        }

        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            // Clearing to 0 also drops the active bit; executeAndSpecialize restores it right
            // after.
            this.state = 0;
        }

        /**
         * Factory for the 64-bit node; writeZFNode, src and dst are stored as given.
         */
        public static LLVMAMD64BsfNode.LLVMAMD64BsfqNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsfqNodeGen(writeZFNode, src, dst);
        }

    }

}
