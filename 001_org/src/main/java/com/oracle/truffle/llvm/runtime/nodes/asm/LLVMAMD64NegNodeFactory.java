/*
 * Holds four Truffle nodes that each evaluate one child expression as an 8-, 16-, 32- or 64-bit
 * integer. Each passes that value, with the frame, to the matching doI8, doI16, doI32 or doI64
 * method of its superclass, which also receives the flags node at construction. Each node keeps an
 * int stateBits in which bit 0 marks ahead-of-time preparation and bit 1 marks that its single
 * typed path is enabled. The execute methods read the child and run the enabled path directly;
 * otherwise they drop to the interpreter and call executeAndSpecialize, which enables the path or
 * rejects a value of the wrong box type. prepareForAOT enables the path in advance, and the first
 * interpreter run afterwards clears that preparation mark.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64NegNode.class)
public final class LLVMAMD64NegNodeFactory {

    /**
     * Byte-width node; the three classes below repeat this logic with short, int and long values
     * and Short, Integer and Long checks.
     */
    @GeneratedBy(LLVMAMD64NegNode.LLVMAMD64NegbNode.class)
    public static final class LLVMAMD64NegbNodeGen extends LLVMAMD64NegNode.LLVMAMD64NegbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64NegbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so every check in this call sees the same snapshot.
            int stateBits = this.stateBits;
            byte valueNodeValue_;
            try {
                // Throws UnexpectedResultException when the child produced something other than a
                // byte; the exception's result carries that value.
                valueNodeValue_ = valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A type miss means compiled code assumed the wrong type, so it is discarded
                // before executeAndSpecialize rewrites state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Only the interpreter leaves the prepared state: with stateBits 3, compiled code
            // skips this branch and runs doI8, while the interpreter goes through
            // executeAndSpecialize, which drops the state to 0 and then to 2.
            if ((CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((stateBits & 0b10) != 0) {
                return doI8(frameValue, valueNodeValue_);
            }
            // Reached with bit 1 clear, for example on the first run with stateBits 0;
            // invalidation is needed because stateBits is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            byte valueNodeValue_;
            try {
                valueNodeValue_ = valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((stateBits & 0b10) != 0) {
                return doI8(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Chooses and records the path for a value; besides prepareForAOT and resetAOT, this is
         * the only writer of stateBits.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int stateBits = this.stateBits;
            // A prepared node is reset first so that bit 0 is cleared; resetAOT writes the field
            // directly, hence the reload into the local.
            if ((stateBits & 0b1) != 0) {
                resetAOT();
                stateBits = this.stateBits;
            }
            // Only a Byte is accepted; any other box, including a null from the child, ends in
            // UnsupportedSpecializationException naming the child node.
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                // From 0, or from 0 after a reset, this stores 2, after which later calls take the
                // direct doI8 branch without specializing again.
                stateBits |= 0b10;
                this.stateBits = stateBits;
                return doI8(frameValue, valueNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueNodeValue);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node is adoptable, the caller must hold the tree's lock, which is cast to
            // ReentrantLock to check ownership.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeat calls on a prepared node leave stateBits unchanged.
            if ((stateBits & 0b1) != 0) {
                return;
            }
            // From 0 this yields 2 and then 3; the mask clears bit 0 before setting it, so both
            // bits end up set whatever bit 0 held.
            stateBits |= 0b10;
            stateBits = (stateBits & 0xfffffffe) | 0b1;
        }

        private void resetAOT() {
            // Only a prepared node is reset; clearing to 0 drops both bits, and
            // executeAndSpecialize then sets bit 1 again.
            if ((stateBits & 0b1) == 0) {
                return;
            }
            stateBits = 0;
        }

        @NeverDefault
        public static LLVMAMD64NegNode.LLVMAMD64NegbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64NegbNodeGen(flags, valueNode);
        }
    }

    /**
     * 16-bit counterpart of the byte node, with the same state bits and transitions but short
     * values.
     */
    @GeneratedBy(LLVMAMD64NegNode.LLVMAMD64NegwNode.class)
    public static final class LLVMAMD64NegwNodeGen extends LLVMAMD64NegNode.LLVMAMD64NegwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        /**
         * Same layout as the byte node: bit 0 prepared ahead of time, bit 1 doI16 active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64NegwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            short valueNodeValue_;
            try {
                // A child that cannot produce a short throws, and its boxed result goes to
                // executeAndSpecialize.
                valueNodeValue_ = valueNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // With stateBits 3 the interpreter respecializes once, leaving 2; compiled code goes
            // straight to doI16.
            if ((CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((stateBits & 0b10) != 0) {
                return doI16(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            short valueNodeValue_;
            try {
                valueNodeValue_ = valueNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((stateBits & 0b10) != 0) {
                return doI16(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        private short executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int stateBits = this.stateBits;
            if ((stateBits & 0b1) != 0) {
                resetAOT();
                stateBits = this.stateBits;
            }
            // Any value that is not a Short, such as an Integer from a wider child, is rejected
            // with an exception instead of being narrowed.
            if (valueNodeValue instanceof Short) {
                short valueNodeValue_ = (short) valueNodeValue;
                stateBits |= 0b10;
                this.stateBits = stateBits;
                return doI16(frameValue, valueNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueNodeValue);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0) {
                return;
            }
            // Sets bit 1 and then bit 0, giving 3 from an unprepared node.
            stateBits |= 0b10;
            stateBits = (stateBits & 0xfffffffe) | 0b1;
        }

        private void resetAOT() {
            if ((stateBits & 0b1) == 0) {
                return;
            }
            stateBits = 0;
        }

        @NeverDefault
        public static LLVMAMD64NegNode.LLVMAMD64NegwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64NegwNodeGen(flags, valueNode);
        }
    }

    /**
     * 32-bit counterpart; the child is read with executeI32 and only Integer boxes are accepted.
     */
    @GeneratedBy(LLVMAMD64NegNode.LLVMAMD64NeglNode.class)
    public static final class LLVMAMD64NeglNodeGen extends LLVMAMD64NegNode.LLVMAMD64NeglNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        /**
         * Bit 0 prepared ahead of time, bit 1 doI32 active; written only after leaving compiled
         * code.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64NeglNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            int valueNodeValue_;
            try {
                valueNodeValue_ = valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Interpreter runs of a prepared node pass through executeAndSpecialize once to clear
            // bit 0.
            if ((CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((stateBits & 0b10) != 0) {
                return doI32(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            int valueNodeValue_;
            try {
                valueNodeValue_ = valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((stateBits & 0b10) != 0) {
                return doI32(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        private int executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int stateBits = this.stateBits;
            // Reset drops stateBits from 3 to 0 before bit 1 is set again, giving 2.
            if ((stateBits & 0b1) != 0) {
                resetAOT();
                stateBits = this.stateBits;
            }
            // A Long or Short child result does not match and raises
            // UnsupportedSpecializationException.
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                stateBits |= 0b10;
                this.stateBits = stateBits;
                return doI32(frameValue, valueNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueNodeValue);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0) {
                return;
            }
            stateBits |= 0b10;
            stateBits = (stateBits & 0xfffffffe) | 0b1;
        }

        private void resetAOT() {
            // No-op unless bit 0 is set, so a node specialized without preparation keeps its
            // state.
            if ((stateBits & 0b1) == 0) {
                return;
            }
            stateBits = 0;
        }

        @NeverDefault
        public static LLVMAMD64NegNode.LLVMAMD64NeglNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64NeglNodeGen(flags, valueNode);
        }
    }

    /**
     * 64-bit counterpart; the child is read with executeI64 and only Long boxes are accepted.
     */
    @GeneratedBy(LLVMAMD64NegNode.LLVMAMD64NegqNode.class)
    public static final class LLVMAMD64NegqNodeGen extends LLVMAMD64NegNode.LLVMAMD64NegqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        /**
         * Bit 0 prepared ahead of time, bit 1 doI64 active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64NegqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            long valueNodeValue_;
            try {
                valueNodeValue_ = valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Compiled code never takes this branch, so a prepared node compiled with stateBits 3
            // runs doI64 directly.
            if ((CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((stateBits & 0b10) != 0) {
                return doI64(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            long valueNodeValue_;
            try {
                valueNodeValue_ = valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((stateBits & 0b10) != 0) {
                return doI64(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        private long executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int stateBits = this.stateBits;
            if ((stateBits & 0b1) != 0) {
                resetAOT();
                stateBits = this.stateBits;
            }
            // Only a Long passes; any other value, including null, raises
            // UnsupportedSpecializationException.
            if (valueNodeValue instanceof Long) {
                long valueNodeValue_ = (long) valueNodeValue;
                stateBits |= 0b10;
                this.stateBits = stateBits;
                return doI64(frameValue, valueNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueNodeValue);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0) {
                return;
            }
            // Prepares the doI64 path in advance: stateBits goes from 0 to 3.
            stateBits |= 0b10;
            stateBits = (stateBits & 0xfffffffe) | 0b1;
        }

        private void resetAOT() {
            if ((stateBits & 0b1) == 0) {
                return;
            }
            stateBits = 0;
        }

        /**
         * Static factory, the only way to build this node because the constructor is private.
         */
        @NeverDefault
        public static LLVMAMD64NegNode.LLVMAMD64NegqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64NegqNodeGen(flags, valueNode);
        }
    }
}
