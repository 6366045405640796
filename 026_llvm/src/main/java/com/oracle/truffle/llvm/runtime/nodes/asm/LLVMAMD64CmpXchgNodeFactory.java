/*
 * Builds self-specializing Truffle nodes for the AMD64 compare-and-exchange operation in four
 * widths: byte, short, int and long. Each nested class evaluates its three child expressions a,
 * src and dst once per execution, in that order. It then hands the values to an inherited doOp
 * overload; the flag and write nodes go to the superclass constructor. An int state_ bitmask
 * records which doOp overloads have been seen and whether AOT preparation happened: execute reads
 * it to pick a path, and executeAndSpecialize widens it on first use or on a new type. The 64-bit
 * node adds native- and managed-pointer variants and takes the node lock while specializing.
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
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;
import com.oracle.truffle.llvm.runtime.nodes.op.ToComparableValue;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder class with no instance members; callers reach the nodes through each nested class's
 * static create method.
 */
@GeneratedBy(LLVMAMD64CmpXchgNode.class)
public final class LLVMAMD64CmpXchgNodeFactory {

    /**
     * Byte-width node: children are read with executeI8 and combined only by the doOp(byte, byte,
     * byte) overload.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgbNode.class)
    public static final class LLVMAMD64CmpXchgbNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgbNode implements GenerateAOT.Provider {

        /**
         * Child expression for the a operand; evaluated first in every execution.
         */
        @Child private LLVMExpressionNode aNode_;
        @Child private LLVMExpressionNode srcNode_;
        /**
         * Evaluated last; like the other two children it is set once, in the constructor.
         */
        @Child private LLVMExpressionNode dstNode_;

        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks doOp(byte, byte, byte) as active; 0
         * means uninitialized. CompilationFinal lets compiled code fold the bit tests, so a change
         * must go through deoptimization.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64CmpXchgbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dstWrite1, LLVMAMD64WriteValueNode dstWrite2, LLVMExpressionNode a, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(flags, dstWrite1, dstWrite2);
            this.aNode_ = a;
            this.srcNode_ = src;
            this.dstNode_ = dst;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Read once into a local so every test below in this call sees the same value.
            int state = state_;
            byte aValue_;
            try {
                aValue_ = aNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // When a yields a non-byte, src and dst are still evaluated generically, so each
                // child runs exactly once per execution even on the slow path;
                // executeAndSpecialize throws unless all three values turn out to be Byte.
                Object srcValue = srcNode_.executeGeneric(frameValue);
                Object dstValue = dstNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), srcValue, dstValue);
                return;
            }
            byte srcValue_;
            try {
                srcValue_ = srcNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here a is already a byte, so it is boxed and passed along with the unexpected
                // src result and a generically read dst.
                Object dstValue = dstNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, aValue_, ex.getResult(), dstValue);
                return;
            }
            byte dstValue_;
            try {
                dstValue_ = dstNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, ex.getResult());
                return;
            }
            // After AOT preparation the bits are preset. The first interpreted call therefore goes
            // through executeAndSpecialize, which clears them and records the real specialization,
            // so the prepared state lasts only until code actually runs here.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            // Fast path: the byte specialization is recorded, so no checks are needed beyond the
            // typed child reads above.
            if ((state & 0b10) != 0 /* is-active doOp(byte, byte, byte) */) {
                doOp(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            // State has no active bit, as on the first execution: invalidate compiled code that
            // assumed this branch unreachable, then specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
            return;
        }

        /**
         * Slow path, also reached with boxed values from the typed-read fallbacks; unlike the
         * 64-bit node it takes no lock. Example: with state 0 and (Byte 1, Byte 2, Byte 3) it sets
         * state_ to 0b10 and runs doOp; with (Byte 1, Short 2, Byte 3) it throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object srcValue, Object dstValue) {
            // Leaving AOT mode drops all preset bits, so only the specialization matched below
            // stays active.
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state = state_;
            if (aValue instanceof Byte) {
                byte aValue_ = (byte) aValue;
                if (srcValue instanceof Byte) {
                    byte srcValue_ = (byte) srcValue;
                    if (dstValue instanceof Byte) {
                        byte dstValue_ = (byte) dstValue;
                        this.state_ = state = state | 0b10 /* add-active doOp(byte, byte, byte) */;
                        doOp(frameValue, aValue_, srcValue_, dstValue_);
                        return;
                    }
                }
            }
            // All three child nodes and values are reported, so the error can show which operand
            // had an unsupported type.
            throw new UnsupportedSpecializationException(this, new Node[]{aNode_, srcNode_, dstNode_}, aValue, srcValue, dstValue);
        }

        /**
         * Derived only from bit 0b10; the AOT bit is ignored, so a prepared node reports
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active doOp(byte, byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Presets the only specialization together with the AOT bit (0b11) so ahead-of-time
         * compiled code takes the fast path; a second call returns early. The assertion requires
         * the AST lock whenever the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.state_ = state = state | 0b11 /* aot-prepared, add-active doOp(byte, byte, byte) */;
        }

        /**
         * Resets to 0 rather than clearing one bit, which also drops the specialization preset by
         * prepareForAOT.
         */
        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Construction entry point, since the constructor is private.
         */
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dstWrite1, LLVMAMD64WriteValueNode dstWrite2, LLVMExpressionNode a, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64CmpXchgbNodeGen(flags, dstWrite1, dstWrite2, a, src, dst);
        }

    }
    /**
     * 16-bit counterpart of the byte node: same state layout (0b1 AOT, 0b10 doOp(short, short,
     * short)) and the same control flow, with executeI16 reads and Short checks.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgwNode.class)
    public static final class LLVMAMD64CmpXchgwNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode aNode_;
        @Child private LLVMExpressionNode srcNode_;
        @Child private LLVMExpressionNode dstNode_;

        /**
         * Same bit meanings as the byte node's state_.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64CmpXchgwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dstWrite1, LLVMAMD64WriteValueNode dstWrite2, LLVMExpressionNode a, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(flags, dstWrite1, dstWrite2);
            this.aNode_ = a;
            this.srcNode_ = src;
            this.dstNode_ = dst;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            short aValue_;
            try {
                aValue_ = aNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Non-short a: the remaining children are still evaluated once, generically,
                // before specializing.
                Object srcValue = srcNode_.executeGeneric(frameValue);
                Object dstValue = dstNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), srcValue, dstValue);
                return;
            }
            short srcValue_;
            try {
                srcValue_ = srcNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = dstNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, aValue_, ex.getResult(), dstValue);
                return;
            }
            short dstValue_;
            try {
                dstValue_ = dstNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, ex.getResult());
                return;
            }
            // A prepared node leaves AOT mode on its first interpreted run.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(short, short, short) */) {
                doOp(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
            return;
        }

        /**
         * Accepts only three Short values; for example (Short 5, Integer 5, Short 5) throws even
         * though the numbers are equal.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object srcValue, Object dstValue) {
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state = state_;
            if (aValue instanceof Short) {
                short aValue_ = (short) aValue;
                if (srcValue instanceof Short) {
                    short srcValue_ = (short) srcValue;
                    if (dstValue instanceof Short) {
                        short dstValue_ = (short) dstValue;
                        // The bit is stored before doOp is called, so the specialization stays
                        // recorded even if doOp throws.
                        this.state_ = state = state | 0b10 /* add-active doOp(short, short, short) */;
                        doOp(frameValue, aValue_, srcValue_, dstValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{aNode_, srcNode_, dstNode_}, aValue, srcValue, dstValue);
        }

        /**
         * MONOMORPHIC once bit 0b10 is set; with a single specialization there is no polymorphic
         * case.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active doOp(short, short, short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Presets 0b11, so the first interpreted run resets the state and records the
            // specialization again.
            this.state_ = state = state | 0b11 /* aot-prepared, add-active doOp(short, short, short) */;
        }

        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state_ = 0;
        }

        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dstWrite1, LLVMAMD64WriteValueNode dstWrite2, LLVMExpressionNode a, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64CmpXchgwNodeGen(flags, dstWrite1, dstWrite2, a, src, dst);
        }

    }
    /**
     * 32-bit counterpart: executeI32 reads, Integer checks, and one specialization at bit 0b10.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchglNode.class)
    public static final class LLVMAMD64CmpXchglNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchglNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode aNode_;
        @Child private LLVMExpressionNode srcNode_;
        @Child private LLVMExpressionNode dstNode_;

        /**
         * Plain field like in the byte and short nodes; only the 64-bit node's state is volatile.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64CmpXchglNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dstWrite1, LLVMAMD64WriteValueNode dstWrite2, LLVMExpressionNode a, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(flags, dstWrite1, dstWrite2);
            this.aNode_ = a;
            this.srcNode_ = src;
            this.dstNode_ = dst;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            int aValue_;
            try {
                aValue_ = aNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object srcValue = srcNode_.executeGeneric(frameValue);
                Object dstValue = dstNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), srcValue, dstValue);
                return;
            }
            int srcValue_;
            try {
                srcValue_ = srcNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The int a is boxed to Integer here so executeAndSpecialize can test all three
                // operands the same way.
                Object dstValue = dstNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, aValue_, ex.getResult(), dstValue);
                return;
            }
            int dstValue_;
            try {
                dstValue_ = dstNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(int, int, int) */) {
                doOp(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            // Reached only while bit 0b10 is clear, such as on the first execution.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
            return;
        }

        /**
         * Specializes without locking; the compound assignment below reads and writes state_ in
         * one expression.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object srcValue, Object dstValue) {
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state = state_;
            if (aValue instanceof Integer) {
                int aValue_ = (int) aValue;
                if (srcValue instanceof Integer) {
                    int srcValue_ = (int) srcValue;
                    if (dstValue instanceof Integer) {
                        int dstValue_ = (int) dstValue;
                        this.state_ = state = state | 0b10 /* add-active doOp(int, int, int) */;
                        doOp(frameValue, aValue_, srcValue_, dstValue_);
                        return;
                    }
                }
            }
            // Thrown for any combination other than three Integers.
            throw new UnsupportedSpecializationException(this, new Node[]{aNode_, srcNode_, dstNode_}, aValue, srcValue, dstValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active doOp(int, int, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.state_ = state = state | 0b11 /* aot-prepared, add-active doOp(int, int, int) */;
        }

        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            // Setting 0 clears both the AOT bit and the preset specialization at once.
            state_ = 0;
        }

        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchglNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dstWrite1, LLVMAMD64WriteValueNode dstWrite2, LLVMExpressionNode a, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64CmpXchglNodeGen(flags, dstWrite1, dstWrite2, a, src, dst);
        }

    }
    /**
     * 64-bit node with three specializations: all long (0b10), all native pointers (0b100), and
     * managed a and dst with a native src (0b1000); bit 0b1 again marks AOT preparation. Only the
     * managed variant uses the two ToComparableValue children.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.class)
    public static final class LLVMAMD64CmpXchgqNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode aNode_;
        @Child private LLVMExpressionNode srcNode_;
        @Child private LLVMExpressionNode dstNode_;
        /**
         * Inserted on the first managed-pointer specialization or in prepareForAOT; null until
         * then, and passed to doOp only by the managed variant.
         */
        @Child private ToComparableValue toComparableA_;
        @Child private ToComparableValue toComparableB_;

        /**
         * Written under the node lock in executeAndSpecialize and read without it by execute,
         * getCost and prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private LLVMAMD64CmpXchgqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dstWrite1, LLVMAMD64WriteValueNode dstWrite2, LLVMExpressionNode a, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(flags, dstWrite1, dstWrite2);
            this.aNode_ = a;
            this.srcNode_ = src;
            this.dstNode_ = dst;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // The typed path is used only when the long bit is the sole specialization bit.
            // Example: 0b0010 takes it; 0b0110, 0b1111 (AOT-prepared) and 0 go to the generic
            // path, where boxed values are tested against each active bit.
            int state = state_;
            if ((state & 0b1100) == 0 /* no pointer specialization active */ && (state & 0b1110) != 0 /* only doOp(long, long, long) active */) {
                execute_long_long_long0(state, frameValue);
                return;
            }
            execute_generic1(state, frameValue);
        }

        /**
         * Reads all three children as primitives; any non-long result falls back to
         * executeAndSpecialize, with the remaining children evaluated generically so each still
         * runs once.
         */
        private void execute_long_long_long0(int state, VirtualFrame frameValue) {
            long aValue_;
            try {
                aValue_ = aNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object srcValue = srcNode_.executeGeneric(frameValue);
                Object dstValue = dstNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), srcValue, dstValue);
                return;
            }
            long srcValue_;
            try {
                srcValue_ = srcNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = dstNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, aValue_, ex.getResult(), dstValue);
                return;
            }
            long dstValue_;
            try {
                dstValue_ = dstNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            // The dispatcher only enters this method with bit 0b10 set.
            assert (state & 0b10) != 0;
            doOp(frameValue, aValue_, srcValue_, dstValue_);
        }

        /**
         * Evaluates all children boxed, then tries the active specializations in order: long,
         * native, managed. Both pointer variants require src to be a native pointer, so that test
         * is made once.
         */
        private void execute_generic1(int state, VirtualFrame frameValue) {
            Object aValue_ = aNode_.executeGeneric(frameValue);
            Object srcValue_ = srcNode_.executeGeneric(frameValue);
            Object dstValue_ = dstNode_.executeGeneric(frameValue);
            // An AOT-prepared state has every bit set; the first interpreted run resets it and
            // specializes for the real values.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(long, long, long) */ && 
                    aValue_ instanceof Long) {
                long aValue__ = (long) aValue_;
                if (srcValue_ instanceof Long) {
                    long srcValue__ = (long) srcValue_;
                    if (dstValue_ instanceof Long) {
                        long dstValue__ = (long) dstValue_;
                        doOp(frameValue, aValue__, srcValue__, dstValue__);
                        return;
                    }
                }
            }
            // The 0b1100 mask skips all pointer checks when neither pointer variant is active.
            if ((state & 0b1100) != 0 && LLVMTypes.isNativePointer(srcValue_)) {
                LLVMNativePointer srcValue__ = LLVMTypes.asNativePointer(srcValue_);
                if ((state & 0b100) != 0 /* is-active doOp(LLVMNativePointer, LLVMNativePointer, LLVMNativePointer) */ && 
                        LLVMTypes.isNativePointer(aValue_)) {
                    LLVMNativePointer aValue__ = LLVMTypes.asNativePointer(aValue_);
                    if (LLVMTypes.isNativePointer(dstValue_)) {
                        LLVMNativePointer dstValue__ = LLVMTypes.asNativePointer(dstValue_);
                        doOp(frameValue, aValue__, srcValue__, dstValue__);
                        return;
                    }
                }
                // Tried when the all-native match fails, for example a native src with managed a
                // and dst.
                if ((state & 0b1000) != 0 /* is-active doOp(LLVMManagedPointer, LLVMNativePointer, LLVMManagedPointer) */ && 
                        LLVMTypes.isManagedPointer(aValue_)) {
                    LLVMManagedPointer aValue__ = LLVMTypes.asManagedPointer(aValue_);
                    if (LLVMTypes.isManagedPointer(dstValue_)) {
                        LLVMManagedPointer dstValue__ = LLVMTypes.asManagedPointer(dstValue_);
                        doOp(frameValue, aValue__, srcValue__, dstValue__, this.toComparableA_, this.toComparableB_);
                        return;
                    }
                }
            }
            // No active specialization matched these values: invalidate compiled code and widen
            // the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aValue_, srcValue_, dstValue_);
            return;
        }

        /**
         * Runs under the node lock so concurrent specializations do not overwrite each other's
         * state bits. The lock is released before doOp runs, and hasLock keeps the finally block
         * from unlocking twice. Matching order is long, then all native, then managed a and dst
         * with a native src.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object srcValue, Object dstValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                    // Clears every bit preset by prepareForAOT, so only specializations seen at
                    // run time stay active.
                    resetAOT_();
                }
                int state = state_;
                if (aValue instanceof Long) {
                    long aValue_ = (long) aValue;
                    if (srcValue instanceof Long) {
                        long srcValue_ = (long) srcValue;
                        if (dstValue instanceof Long) {
                            long dstValue_ = (long) dstValue;
                            this.state_ = state = state | 0b10 /* add-active doOp(long, long, long) */;
                            // Unlocked before doOp, so the operation itself runs outside the lock.
                            lock.unlock();
                            hasLock = false;
                            doOp(frameValue, aValue_, srcValue_, dstValue_);
                            return;
                        }
                    }
                }
                // Both pointer variants need a native src; a and dst decide between them.
                if (LLVMTypes.isNativePointer(srcValue)) {
                    LLVMNativePointer srcValue_ = LLVMTypes.asNativePointer(srcValue);
                    if (LLVMTypes.isNativePointer(aValue)) {
                        LLVMNativePointer aValue_ = LLVMTypes.asNativePointer(aValue);
                        if (LLVMTypes.isNativePointer(dstValue)) {
                            LLVMNativePointer dstValue_ = LLVMTypes.asNativePointer(dstValue);
                            this.state_ = state = state | 0b100 /* add-active doOp(LLVMNativePointer, LLVMNativePointer, LLVMNativePointer) */;
                            lock.unlock();
                            hasLock = false;
                            doOp(frameValue, aValue_, srcValue_, dstValue_);
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(aValue)) {
                        LLVMManagedPointer aValue_ = LLVMTypes.asManagedPointer(aValue);
                        if (LLVMTypes.isManagedPointer(dstValue)) {
                            LLVMManagedPointer dstValue_ = LLVMTypes.asManagedPointer(dstValue);
                            // The children are inserted before the state bit is stored, so an
                            // execution that sees 0b1000 also finds both comparison children; each
                            // pass through this branch inserts new ones.
                            this.toComparableA_ = super.insert(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable());
                            this.toComparableB_ = super.insert(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable());
                            this.state_ = state = state | 0b1000 /* add-active doOp(LLVMManagedPointer, LLVMNativePointer, LLVMManagedPointer) */;
                            lock.unlock();
                            hasLock = false;
                            doOp(frameValue, aValue_, srcValue_, dstValue_, this.toComparableA_, this.toComparableB_);
                            return;
                        }
                    }
                }
                // Reached for values that match none of the three shapes.
                throw new UnsupportedSpecializationException(this, new Node[]{aNode_, srcNode_, dstNode_}, aValue, srcValue, dstValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Looks only at the specialization bits 0b1110 and ignores the AOT bit.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            // x & (x - 1) clears the lowest set bit, so a zero result in the next test means
            // exactly one bit is set. Example: 0b0110 & 0b0101 = 0b0100, so POLYMORPHIC; 0b1000 &
            // 0b0111 = 0, so MONOMORPHIC.
            if ((state & 0b1110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* exactly one specialization active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlike the narrower nodes, this also creates the comparison children and prepares them
         * recursively, then presets all four bits (0b1111). The generic path then handles every
         * shape until the first interpreted run resets the state.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.toComparableA_ = super.insert(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable());
            this.toComparableB_ = super.insert(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable());
            // The cast that follows requires the node returned by createToComparable to implement
            // GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(toComparableA_, 1);
            ((GenerateAOT.Provider) toComparableA_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(toComparableB_, 1);
            ((GenerateAOT.Provider) toComparableB_).prepareForAOT(language, root);
            this.state_ = state = state | 0b1111 /* aot-prepared, add-active all specializations */;
        }

        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            // Clears all four bits; the comparison children stay attached, and a later managed
            // specialization inserts fresh ones.
            state_ = 0;
        }

        /**
         * Construction entry point, since the constructor is private.
         */
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dstWrite1, LLVMAMD64WriteValueNode dstWrite2, LLVMExpressionNode a, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64CmpXchgqNodeGen(flags, dstWrite1, dstWrite2, a, src, dst);
        }

    }
}
