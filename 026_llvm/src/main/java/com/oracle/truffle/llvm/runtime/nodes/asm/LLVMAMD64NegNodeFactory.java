/*
 * Four node classes, one each for byte, short, int and long operands, each wrap one child
 * expression node and hand its value, with the frame, to the parent class's typed do method (doI8,
 * doI16, doI32, doI64). The flags node goes unchanged to the parent constructor. Each class keeps
 * one compilation-final state int. A typed child result that arrives while bit 1 is set runs
 * straight through, and any other case goes through executeAndSpecialize, which sets bit 1 or
 * throws. prepareForAOT can set the state ahead of any execution, and the first interpreted run
 * afterwards clears it through resetAOT before it is specialized again.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64NegNode.LLVMAMD64NegbNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64NegNode.LLVMAMD64NeglNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64NegNode.LLVMAMD64NegqNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64NegNode.LLVMAMD64NegwNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode;

@GeneratedBy(LLVMAMD64NegNode.class)
public final class LLVMAMD64NegNodeFactory {

    @GeneratedBy(LLVMAMD64NegNode.LLVMAMD64NegbNode.class)
    public static final class LLVMAMD64NegbNodeGen extends LLVMAMD64NegbNode implements GenerateAOT.Provider {

        /**
         * The only operand, held as a child node so it is adopted into this node's tree.
         */
        @Child private LLVMExpressionNode valueNode;
        // bit 0: prepared for AOT, bit 1: doI8 specialization active
        @CompilationFinal private int state;

        /**
         * Private, so instances are built only through create; flags is passed straight to the
         * superclass.
         */
        private LLVMAMD64NegbNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A local snapshot of state, so every check below tests the same value even if
            // executeAndSpecialize later writes the field.
            int state = this.state;
            byte value;
            // Asking for a byte directly avoids boxing; if the child produced another type, the
            // exception carries the boxed result, which executeAndSpecialize then accepts only if
            // it is a Byte.
            try {
                value = valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // After prepareForAOT, bit 0 is set, so the first interpreted run is routed through
            // executeAndSpecialize, where resetAOT clears the preset state; compiled code skips
            // this test because inInterpreter is false there.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(frameValue, value);
            }
            // Fast path: bit 1 means a Byte operand was already accepted here, or was preset for
            // AOT.
            if ((state & 0b10) != 0) {
                return this.doI8(frameValue, value);
            }
            // Bit 1 clear means the node has not run yet; any compiled code built on the old state
            // is discarded and specialization happens in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = this.state;
            byte value;
            try {
                value = valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(frameValue, value);
            }
            if ((state & 0b10) != 0) {
                return this.doI8(frameValue, value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value);
        }

        /**
         * Worked case: state 0b11 after prepareForAOT; resetAOT makes it 0, a Byte input then sets
         * 0b10 and doI8 runs. An Integer input instead throws, naming this node and valueNode as
         * the source of the value.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            // Reads the field, not a snapshot, because resetAOT may change it; the local copy is
            // taken only afterwards.
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state;
            if ((valueNodeValue instanceof Byte)) {
                byte value = (byte) (Byte) valueNodeValue;
                // Writes the field and the local together; the local is not read again in this
                // method.
                this.state = state = state | 0b10;
                return this.doI8(frameValue, value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { valueNode }, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion requires that an adoptable node's caller holds the AST lock, because
            // state is about to be written.
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // Repeated calls are no-ops once bit 0 is set.
            if ((state & 0b1) != 0) {
                return;
            }
            // Setting both bits lets compiled code go to doI8 without any prior run; the
            // interpreter still resets the state on the first execution.
            this.state = state = state | 0b11;
        }

        private void resetAOT() {
            // Only a state marked by prepareForAOT is cleared, so a node specialized by normal
            // execution keeps bit 1.
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = state = 0;
        }

        /**
         * The only public way to build this node, since the constructor is private.
         */
        public static LLVMAMD64NegbNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64NegbNodeGen(flags, valueNode);
        }

    }
    @GeneratedBy(LLVMAMD64NegNode.LLVMAMD64NegwNode.class)
    public static final class LLVMAMD64NegwNodeGen extends LLVMAMD64NegwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        // bit 0: prepared for AOT, bit 1: doI16 specialization active
        @CompilationFinal private int state;

        private LLVMAMD64NegwNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            short value;
            try {
                // A non-short child result arrives boxed in the exception and is checked as Short
                // in executeAndSpecialize.
                value = valueNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // The interpreter clears a preset AOT state before relying on bit 1.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(frameValue, value);
            }
            if ((state & 0b10) != 0) {
                return this.doI16(frameValue, value);
            }
            // An unspecialized node invalidates compiled code before it specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = this.state;
            short value;
            try {
                value = valueNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(frameValue, value);
            }
            if ((state & 0b10) != 0) {
                return this.doI16(frameValue, value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value);
        }

        /**
         * Clears the AOT preset if present, then accepts only Short; for example 0b00 with a Short
         * becomes 0b10, while a Byte input throws.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state;
            if ((valueNodeValue instanceof Short)) {
                short value = (short) (Short) valueNodeValue;
                this.state = state = state | 0b10;
                return this.doI16(frameValue, value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { valueNode }, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // MONOMORPHIC as soon as bit 1 is set, whether by execution or by prepareForAOT.
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            // Marks both the AOT preset and the doI16 path in one write.
            this.state = state = state | 0b11;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            // Resets to 0, which also drops bit 1, so the next step re-specializes from scratch.
            this.state = state = 0;
        }

        /**
         * The factory is required because the constructor is private.
         */
        public static LLVMAMD64NegwNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64NegwNodeGen(flags, valueNode);
        }

    }
    @GeneratedBy(LLVMAMD64NegNode.LLVMAMD64NeglNode.class)
    public static final class LLVMAMD64NeglNodeGen extends LLVMAMD64NeglNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        // bit 0: prepared for AOT, bit 1: doI32 specialization active
        @CompilationFinal private int state;

        private LLVMAMD64NeglNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            int value;
            try {
                // The typed read avoids boxing; other result types come back through
                // UnexpectedResultException.
                value = valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Same AOT reset route as the other widths, taken only in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(frameValue, value);
            }
            if ((state & 0b10) != 0) {
                return this.doI32(frameValue, value);
            }
            // Discard compiled code before the first specialization of this node.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.state;
            int value;
            try {
                value = valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(frameValue, value);
            }
            if ((state & 0b10) != 0) {
                return this.doI32(frameValue, value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value);
        }

        /**
         * Accepts only Integer after any AOT reset; a Long input, even one small enough to fit, is
         * rejected with UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state;
            if ((valueNodeValue instanceof Integer)) {
                int value = (int) (Integer) valueNodeValue;
                this.state = state = state | 0b10;
                return this.doI32(frameValue, value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { valueNode }, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock check applies only to adoptable nodes; others may be prepared without
            // holding it.
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            // 0b11 marks the AOT preset and the doI32 path together.
            this.state = state = state | 0b11;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            // Clearing to 0 makes getCost report UNINITIALIZED until the next accepted value.
            this.state = state = 0;
        }

        public static LLVMAMD64NeglNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64NeglNodeGen(flags, valueNode);
        }

    }
    @GeneratedBy(LLVMAMD64NegNode.LLVMAMD64NegqNode.class)
    public static final class LLVMAMD64NegqNodeGen extends LLVMAMD64NegqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        // bit 0: prepared for AOT, bit 1: doI64 specialization active
        @CompilationFinal private int state;

        private LLVMAMD64NegqNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            long value;
            try {
                // A child that yields another type hands back a boxed value that
                // executeAndSpecialize must check.
                value = valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // The first interpreted run after prepareForAOT goes through executeAndSpecialize to
            // clear the preset.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(frameValue, value);
            }
            if ((state & 0b10) != 0) {
                return this.doI64(frameValue, value);
            }
            // Reached only while bit 1 is clear, so the invalidation happens before the node is
            // specialized.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = this.state;
            long value;
            try {
                value = valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(frameValue, value);
            }
            if ((state & 0b10) != 0) {
                return this.doI64(frameValue, value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value);
        }

        /**
         * Same order as the narrower nodes: reset any AOT preset, then accept only Long, so an
         * Integer operand throws rather than being widened.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state;
            if ((valueNodeValue instanceof Long)) {
                long value = (long) (Long) valueNodeValue;
                this.state = state = state | 0b10;
                return this.doI64(frameValue, value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { valueNode }, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // There is a single specialization, so the cost is either UNINITIALIZED or
            // MONOMORPHIC.
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // Does nothing if the node was already prepared for AOT.
            if ((state & 0b1) != 0) {
                return;
            }
            this.state = state = state | 0b11;
        }

        private void resetAOT() {
            int state = this.state;
            // A node without the AOT bit keeps its state untouched.
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = state = 0;
        }

        /**
         * The constructor is private, so nodes are made only here; flags and valueNode are stored
         * as given.
         */
        public static LLVMAMD64NegqNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64NegqNodeGen(flags, valueNode);
        }

    }
}
