/*
 * Wraps a two-operand intrinsic node in Truffle nodes that specialize themselves, one nested class
 * each for 8, 16, 32 and 64 bit values. Each node evaluates a value child and then a boolean flag
 * child, and hands both to the parent class's doI8, doI16, doI32 or doI64 method. Each node keeps
 * one int state word: bit 0 marks a node prepared ahead of time, and bit 1 marks that its single
 * typed specialization is active. A fresh node takes the slow executeAndSpecialize path once,
 * which sets bit 1, and later calls use the fast path directly. prepareForAOT sets both bits up
 * front, and the first interpreted call clears the AOT mark again; operands of any other type end
 * in UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.bit;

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

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder class only; each nested node class is built through its static create method because its
 * constructor is private.
 */
@GeneratedBy(CountTrailingZeroesNode.class)
public final class CountTrailingZeroesNodeFactory {

    /**
     * Node for 8-bit values: the value child must yield a byte and the flag child a boolean, and
     * the result is whatever the parent's doI8 returns for them.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI8Node.class)
    public static final class CountTrailingZeroesI8NodeGen extends CountTrailingZeroesNode.CountTrailingZeroesI8Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;
        /**
         * Always evaluated after valueNode_, including on the fallback paths, so the two children
         * run in a fixed order.
         */
        @Child private LLVMExpressionNode flagNode_;
        @CompilationFinal private int state;

        /**
         * Reached only through create; stores the children as given.
         */
        private CountTrailingZeroesI8NodeGen(LLVMExpressionNode valueNode, LLVMExpressionNode flagNode) {
            valueNode_ = valueNode;
            flagNode_ = flagNode;
        }

        /**
         * Boxed-result entry with the same control flow as executeI8, except that the byte from
         * doI8 is autoboxed to Byte on return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /* Implicit state check since every specialization verifies the type. */
            byte o0Value;
            // If the value child cannot produce a byte, the flag child is still run generically,
            // so both operands are evaluated exactly once before specializing on their boxed
            // values.
            try {
                o0Value = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    Object o1Value_ = this.flagNode_.executeGeneric(frameValue);
                    // ex.getResult() carries the value child's actual result; executeAndSpecialize
                    // accepts it only if it is a Byte, otherwise it throws
                    // UnsupportedSpecializationException.
                    return executeAndSpecialize(ex.getResult(), o1Value_);
                }
            }
            boolean o1Value;
            try {
                o1Value = this.flagNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Transfer to run-time interpreter. */
                return executeAndSpecialize(o0Value, ex.getResult());
            }
            // Only the interpreter tests the AOT bit. A node left at 0b11 by prepareForAOT goes
            // once through executeAndSpecialize, which drops the state to 0 and then sets 0b10.
            // Compiled code skips this test and, with bit 1 already set, takes the fast path.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 aot */) {
                /* AOT cold path. */
                return executeAndSpecialize(o0Value, o1Value);
            }
            // Bit 1 set means the operands' static types already match doI8, so no further checks
            // are needed.
            if ((state & 0b10) != 0 /* is-state_0 doI8(byte, boolean) */) {
                /* Fast path specialization. */
                return doI8(o0Value, o1Value);
            }
            /* Run-time interpreter cold path. */
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reached only with bit 1 clear, for example state 0 on the first call. The
            // invalidation just above discards compiled code that assumed the old state before
            // executeAndSpecialize changes it.
            return executeAndSpecialize(o0Value, o1Value);
        }

        /**
         * Primitive entry for callers that want a byte; it mirrors executeGeneric but returns
         * doI8's result unboxed.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            /* Implicit state check since every specialization verifies the type. */
            byte o0Value;
            try {
                o0Value = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    Object o1Value_ = this.flagNode_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), o1Value_);
                }
            }
            boolean o1Value;
            try {
                o1Value = this.flagNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Transfer to run-time interpreter. */
                return executeAndSpecialize(o0Value, ex.getResult());
            }
            // A node prepared for AOT still passes through the slow path once in the interpreter,
            // so its state is rewritten from 0b11 to 0b10.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 aot */) {
                /* AOT cold path. */
                return executeAndSpecialize(o0Value, o1Value);
            }
            if ((state & 0b10) != 0 /* is-state_0 doI8(byte, boolean) */) {
                /* Fast path specialization. */
                return doI8(o0Value, o1Value);
            }
            /* Run-time interpreter cold path. */
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(o0Value, o1Value);
        }

        /**
         * Slow path: it takes both operands boxed, clears any AOT mark, records the doI8
         * specialization in state and runs it. Example: a prepared node has state 0b11; resetAot
         * sets 0, the re-read gives 0, and 0 | 0b10 stores 0b10.
         */
        private byte executeAndSpecialize(Object o0Value, Object o1Value) {
            if ((state & 0b1) != 0) {
                /* Leave the AOT state once we specialize at run-time. */
                this.resetAot();
            }
            // Read after resetAot on purpose, because resetAot may have just zeroed the field.
            int state = this.state;
            // Both type tests must pass; a Byte paired with a non-Boolean flag falls through to
            // the exception like any other mismatch.
            if (o0Value instanceof Byte) {
                byte o0Value_ = (byte) o0Value;
                if (o1Value instanceof Boolean) {
                    boolean o1Value_ = (boolean) o1Value;
                    // Setting bit 1 is idempotent, so a repeat call with bit 1 already set leaves
                    // state unchanged.
                    this.state = state = state | 0b10 /* add-state_0 doI8(byte, boolean) */;
                    return doI8(o0Value_, o1Value_);
                }
            }
            // Passes both children and both actual values, so the error can point at the offending
            // operands.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_, this.flagNode_}, o0Value, o1Value);
        }

        /**
         * Ignores bit 0: states 0 and 0b01 report UNINITIALIZED, while 0b10 and 0b11 report
         * MONOMORPHIC, since only one specialization exists.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* is-not-state_0 doI8(byte, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Marks the node ready for ahead-of-time compilation by setting both bits at once, so
         * compiled code can take the doI8 path without the node ever having run.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must already hold the tree's
            // lock, which is cast to ReentrantLock for the check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int state = this.state;
            // Already prepared: the early return makes repeated calls harmless.
            if ((state & 0b1) != 0 /* is-state_0 aot */) {
                return;
            }
            this.state = state = state | 0b11 /* add-state_0 aot + doI8(byte, boolean) */;
        }

        /**
         * Clears the whole state, not just bit 0, so the node behaves as if newly created until
         * executeAndSpecialize sets bit 1 again. It does nothing when bit 0 is clear.
         */
        private void resetAot() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-state_0 aot */) {
                return;
            }
            this.state = 0;
        }

        /**
         * The only way to construct this node.
         */
        public static CountTrailingZeroesNode.CountTrailingZeroesI8Node create(LLVMExpressionNode valueNode, LLVMExpressionNode flagNode) {
            return new CountTrailingZeroesI8NodeGen(valueNode, flagNode);
        }
    }

    /**
     * Same scheme as the 8-bit node for short operands, dispatching to doI16.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI16Node.class)
    public static final class CountTrailingZeroesI16NodeGen extends CountTrailingZeroesNode.CountTrailingZeroesI16Node implements GenerateAOT.Provider {

        /**
         * Short-valued operand; evaluated first.
         */
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Boolean operand; evaluated second.
         */
        @Child private LLVMExpressionNode flagNode_;
        /**
         * Same layout as the 8-bit node: bit 0 for AOT, bit 1 for doI16.
         */
        @CompilationFinal private int state;

        private CountTrailingZeroesI16NodeGen(LLVMExpressionNode valueNode, LLVMExpressionNode flagNode) {
            valueNode_ = valueNode;
            flagNode_ = flagNode;
        }

        /**
         * Returns doI16's short autoboxed to Short.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /* Implicit state check since every specialization verifies the type. */
            short o0Value;
            // If the value child throws with, for example, an Integer result, that Integer reaches
            // executeAndSpecialize, fails the Short test and raises
            // UnsupportedSpecializationException after the flag is evaluated.
            try {
                o0Value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    Object o1Value_ = this.flagNode_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), o1Value_);
                }
            }
            boolean o1Value;
            try {
                // Here the value is already a short; only a flag that is not a boolean sends the
                // call to the slow path.
                o1Value = this.flagNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Transfer to run-time interpreter. */
                return executeAndSpecialize(o0Value, ex.getResult());
            }
            // This test is done only in the interpreter, so compiled code never pays for it.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 aot */) {
                /* AOT cold path. */
                return executeAndSpecialize(o0Value, o1Value);
            }
            if ((state & 0b10) != 0 /* is-state_0 doI16(short, boolean) */) {
                /* Fast path specialization. */
                return doI16(o0Value, o1Value);
            }
            /* Run-time interpreter cold path. */
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // First-call path from state 0: executeAndSpecialize stores 0 | 0b10 = 0b10 and
            // getCost then reports MONOMORPHIC.
            return executeAndSpecialize(o0Value, o1Value);
        }

        /**
         * Unboxed short entry that follows the same steps as executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            /* Implicit state check since every specialization verifies the type. */
            short o0Value;
            try {
                o0Value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    Object o1Value_ = this.flagNode_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), o1Value_);
                }
            }
            boolean o1Value;
            try {
                o1Value = this.flagNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Transfer to run-time interpreter. */
                return executeAndSpecialize(o0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 aot */) {
                /* AOT cold path. */
                return executeAndSpecialize(o0Value, o1Value);
            }
            if ((state & 0b10) != 0 /* is-state_0 doI16(short, boolean) */) {
                /* Fast path specialization. */
                return doI16(o0Value, o1Value);
            }
            /* Run-time interpreter cold path. */
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(o0Value, o1Value);
        }

        /**
         * Drops the AOT mark first, then specializes on the boxed operands. A Short and a Boolean
         * pass; anything else throws.
         */
        private short executeAndSpecialize(Object o0Value, Object o1Value) {
            if ((state & 0b1) != 0) {
                /* Leave the AOT state once we specialize at run-time. */
                this.resetAot();
            }
            // The field is read again here because resetAot may have just zeroed it.
            int state = this.state;
            if (o0Value instanceof Short) {
                short o0Value_ = (short) o0Value;
                if (o1Value instanceof Boolean) {
                    boolean o1Value_ = (boolean) o1Value;
                    this.state = state = state | 0b10 /* add-state_0 doI16(short, boolean) */;
                    return doI16(o0Value_, o1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_, this.flagNode_}, o0Value, o1Value);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // UNINITIALIZED until doI16 has been recorded, either by a first run or by
            // prepareForAOT.
            if ((state & 0b10) == 0 /* is-not-state_0 doI16(short, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held whenever the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int state = this.state;
            if ((state & 0b1) != 0 /* is-state_0 aot */) {
                return;
            }
            // Turns state 0 or 0b10 into 0b11.
            this.state = state = state | 0b11 /* add-state_0 aot + doI16(short, boolean) */;
        }

        private void resetAot() {
            int state = this.state;
            // No AOT mark means nothing to undo.
            if ((state & 0b1) == 0 /* is-not-state_0 aot */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory for the 16-bit node.
         */
        public static CountTrailingZeroesNode.CountTrailingZeroesI16Node create(LLVMExpressionNode valueNode, LLVMExpressionNode flagNode) {
            return new CountTrailingZeroesI16NodeGen(valueNode, flagNode);
        }
    }

    /**
     * Same scheme for int operands, dispatching to doI32.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI32Node.class)
    public static final class CountTrailingZeroesI32NodeGen extends CountTrailingZeroesNode.CountTrailingZeroesI32Node implements GenerateAOT.Provider {

        /**
         * Int-valued operand; evaluated first.
         */
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Boolean operand; evaluated second.
         */
        @Child private LLVMExpressionNode flagNode_;
        /**
         * Bit 0 for AOT, bit 1 for doI32.
         */
        @CompilationFinal private int state;

        private CountTrailingZeroesI32NodeGen(LLVMExpressionNode valueNode, LLVMExpressionNode flagNode) {
            valueNode_ = valueNode;
            flagNode_ = flagNode;
        }

        /**
         * Boxes doI32's int result as Integer.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /* Implicit state check since every specialization verifies the type. */
            int o0Value;
            // On a non-int value result, the flag is still evaluated generically before both boxed
            // values go to executeAndSpecialize.
            try {
                o0Value = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    Object o1Value_ = this.flagNode_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), o1Value_);
                }
            }
            boolean o1Value;
            try {
                o1Value = this.flagNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Transfer to run-time interpreter. */
                return executeAndSpecialize(o0Value, ex.getResult());
            }
            // AOT cold path, taken only in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 aot */) {
                /* AOT cold path. */
                return executeAndSpecialize(o0Value, o1Value);
            }
            // Fast path once bit 1 is set.
            if ((state & 0b10) != 0 /* is-state_0 doI32(int, boolean) */) {
                /* Fast path specialization. */
                return doI32(o0Value, o1Value);
            }
            /* Run-time interpreter cold path. */
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(o0Value, o1Value);
        }

        /**
         * Unboxed int entry with the same flow.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            /* Implicit state check since every specialization verifies the type. */
            int o0Value;
            try {
                o0Value = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    Object o1Value_ = this.flagNode_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), o1Value_);
                }
            }
            boolean o1Value;
            try {
                o1Value = this.flagNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Transfer to run-time interpreter. */
                return executeAndSpecialize(o0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 aot */) {
                /* AOT cold path. */
                return executeAndSpecialize(o0Value, o1Value);
            }
            if ((state & 0b10) != 0 /* is-state_0 doI32(int, boolean) */) {
                /* Fast path specialization. */
                return doI32(o0Value, o1Value);
            }
            /* Run-time interpreter cold path. */
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(o0Value, o1Value);
        }

        /**
         * With state 0b11 it first resets to 0 and then stores 0b10. With state 0 it stores 0b10
         * directly. A mismatch throws and leaves the state unchanged.
         */
        private int executeAndSpecialize(Object o0Value, Object o1Value) {
            if ((state & 0b1) != 0) {
                /* Leave the AOT state once we specialize at run-time. */
                this.resetAot();
            }
            int state = this.state;
            if (o0Value instanceof Integer) {
                int o0Value_ = (int) o0Value;
                if (o1Value instanceof Boolean) {
                    boolean o1Value_ = (boolean) o1Value;
                    // Records doI32 so later calls take the fast path.
                    this.state = state = state | 0b10 /* add-state_0 doI32(int, boolean) */;
                    return doI32(o0Value_, o1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_, this.flagNode_}, o0Value, o1Value);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // State 0b10 or 0b11 gives MONOMORPHIC; 0 or 0b01 gives UNINITIALIZED.
            if ((state & 0b10) == 0 /* is-not-state_0 doI32(int, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int state = this.state;
            if ((state & 0b1) != 0 /* is-state_0 aot */) {
                return;
            }
            // Setting both bits lets compiled code use doI32 before any run.
            this.state = state = state | 0b11 /* add-state_0 aot + doI32(int, boolean) */;
        }

        private void resetAot() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-state_0 aot */) {
                return;
            }
            // Resets to the fresh-node state.
            this.state = 0;
        }

        /**
         * Factory for the 32-bit node.
         */
        public static CountTrailingZeroesNode.CountTrailingZeroesI32Node create(LLVMExpressionNode valueNode, LLVMExpressionNode flagNode) {
            return new CountTrailingZeroesI32NodeGen(valueNode, flagNode);
        }
    }

    /**
     * Same scheme for long operands, dispatching to doI64.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI64Node.class)
    public static final class CountTrailingZeroesI64NodeGen extends CountTrailingZeroesNode.CountTrailingZeroesI64Node implements GenerateAOT.Provider {

        /**
         * Long-valued operand; evaluated first.
         */
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Boolean operand; evaluated second.
         */
        @Child private LLVMExpressionNode flagNode_;
        /**
         * Bit 0 for AOT, bit 1 for doI64.
         */
        @CompilationFinal private int state;

        private CountTrailingZeroesI64NodeGen(LLVMExpressionNode valueNode, LLVMExpressionNode flagNode) {
            valueNode_ = valueNode;
            flagNode_ = flagNode;
        }

        /**
         * Boxes doI64's long result as Long.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /* Implicit state check since every specialization verifies the type. */
            long o0Value;
            try {
                // A non-long result from the value child leads to the generic flag evaluation and
                // then to executeAndSpecialize.
                o0Value = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    Object o1Value_ = this.flagNode_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), o1Value_);
                }
            }
            boolean o1Value;
            try {
                o1Value = this.flagNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Transfer to run-time interpreter. */
                return executeAndSpecialize(o0Value, ex.getResult());
            }
            // An AOT-prepared node leaves the AOT state on its first interpreted call.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 aot */) {
                /* AOT cold path. */
                return executeAndSpecialize(o0Value, o1Value);
            }
            if ((state & 0b10) != 0 /* is-state_0 doI64(long, boolean) */) {
                /* Fast path specialization. */
                return doI64(o0Value, o1Value);
            }
            /* Run-time interpreter cold path. */
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(o0Value, o1Value);
        }

        /**
         * Unboxed long entry; it reads the state the same way as executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            /* Implicit state check since every specialization verifies the type. */
            long o0Value;
            try {
                o0Value = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    Object o1Value_ = this.flagNode_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), o1Value_);
                }
            }
            boolean o1Value;
            try {
                o1Value = this.flagNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Transfer to run-time interpreter. */
                return executeAndSpecialize(o0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 aot */) {
                /* AOT cold path. */
                return executeAndSpecialize(o0Value, o1Value);
            }
            if ((state & 0b10) != 0 /* is-state_0 doI64(long, boolean) */) {
                /* Fast path specialization. */
                return doI64(o0Value, o1Value);
            }
            /* Run-time interpreter cold path. */
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(o0Value, o1Value);
        }

        /**
         * Accepts only a Long paired with a Boolean; it first clears any AOT mark and then sets
         * bit 1.
         */
        private long executeAndSpecialize(Object o0Value, Object o1Value) {
            if ((state & 0b1) != 0) {
                /* Leave the AOT state once we specialize at run-time. */
                this.resetAot();
            }
            int state = this.state;
            if (o0Value instanceof Long) {
                long o0Value_ = (long) o0Value;
                if (o1Value instanceof Boolean) {
                    boolean o1Value_ = (boolean) o1Value;
                    // Stores 0b10 whatever the earlier state was, because a set AOT bit has
                    // already been cleared above.
                    this.state = state = state | 0b10 /* add-state_0 doI64(long, boolean) */;
                    return doI64(o0Value_, o1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_, this.flagNode_}, o0Value, o1Value);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Reports UNINITIALIZED only while bit 1 is clear.
            if ((state & 0b10) == 0 /* is-not-state_0 doI64(long, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int state = this.state;
            if ((state & 0b1) != 0 /* is-state_0 aot */) {
                return;
            }
            // A no-op when the node is already prepared, thanks to the early return above.
            this.state = state = state | 0b11 /* add-state_0 aot + doI64(long, boolean) */;
        }

        private void resetAot() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-state_0 aot */) {
                return;
            }
            // Zeroes both bits.
            this.state = 0;
        }

        /**
         * Factory for the 64-bit node.
         */
        public static CountTrailingZeroesNode.CountTrailingZeroesI64Node create(LLVMExpressionNode valueNode, LLVMExpressionNode flagNode) {
            return new CountTrailingZeroesI64NodeGen(valueNode, flagNode);
        }
    }
}
