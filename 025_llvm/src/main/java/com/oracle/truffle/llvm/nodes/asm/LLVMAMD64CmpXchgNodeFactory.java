/*
 * Builds the Truffle nodes for the four operand widths of the AMD64 compare-and-exchange
 * operation: byte, short, int and long. Each node evaluates three child expressions, a, src and
 * dst, in that order and passes their values to the inherited doOp. The byte, short and int nodes
 * have one specialization. Their execute asks each child for the primitive type and falls to
 * executeAndSpecialize on the first run or when a child yields another type; that method sets bit
 * 0 of stateBits and runs doOp, or throws UnsupportedSpecializationException. The long node tracks
 * three specializations in stateBits (long, native pointer, and managed pointer with a native src)
 * and picks either a typed long path or a generic path. The flags and two write nodes given to
 * create go straight to the superclass constructor.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64UpdateFlagsNode;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteValueNode;
import com.oracle.truffle.llvm.nodes.op.ToComparableValue;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

/**
 * Holds no state; it only groups one nested node class per operand width, each reached through its
 * static create method.
 */
@GeneratedBy(LLVMAMD64CmpXchgNode.class)
public final class LLVMAMD64CmpXchgNodeFactory {

    /**
     * Byte-width node: all three operands must be byte, otherwise specialization fails with an
     * exception.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgbNode.class)
    public static final class LLVMAMD64CmpXchgbNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgbNode {

        /**
         * Evaluated once per execute in the order a, src, dst; the three values become the doOp
         * arguments in that same order.
         */
        @Child private LLVMExpressionNode aNode;
        @Child private LLVMExpressionNode srcNode;
        @Child private LLVMExpressionNode dstNode;

        /**
         * Bit 0 is set once the byte specialization has been chosen and is never cleared;
         * CompilationFinal lets compiled code treat the value as a constant.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64CmpXchgbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2,
                LLVMExpressionNode aNode, LLVMExpressionNode srcNode, LLVMExpressionNode dstNode) {
            super(flags, dst1, dst2);
            this.aNode = aNode;
            this.srcNode = srcNode;
            this.dstNode = dstNode;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // The state is read once into a local so every check in this call sees the same value.
            int stateLLVMAMD64CmpXchgbNode__ = this.stateBits;
            byte aNodeValue_;
            try {
                // If the child cannot produce a byte, UnexpectedResultException carries the value
                // it did produce, so the child is not evaluated a second time.
                aNodeValue_ = aNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The children not yet run are still evaluated, generically, so each child runs
                // exactly once per execute and keeps its order and side effects before the slow
                // path decides.
                Object srcNodeValue_ = srcNode.executeGeneric(frameValue);
                Object dstNodeValue_ = dstNode.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, ex.getResult(), srcNodeValue_, dstNodeValue_);
                return;
            }
            byte srcNodeValue_;
            try {
                srcNodeValue_ = srcNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstNodeValue_ = dstNode.executeGeneric(frameValue);
                // The a value is already a byte here and is boxed by the call; src is passed as
                // the value carried by the exception.
                this.executeAndSpecialize(frameValue, aNodeValue_, ex.getResult(), dstNodeValue_);
                return;
            }
            byte dstNodeValue_;
            try {
                dstNodeValue_ = dstNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                this.executeAndSpecialize(frameValue, aNodeValue_, srcNodeValue_, ex.getResult());
                return;
            }
            // Fast path: all three values are bytes and the specialization was chosen earlier, so
            // doOp runs directly.
            if ((stateLLVMAMD64CmpXchgbNode__ & 0b1) != 0 /* is-active LLVMAMD64CmpXchgbNode(byte, byte, byte) */) {
                doOp(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
                return;
            }
            // Only reached while stateBits is still 0, for example on the first execute; compiled
            // code is discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
        }

        /**
         * Slow path taking boxed values; it specializes only when all three are Byte, so one
         * non-byte value makes the whole call fail.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object aNodeValue, Object srcNodeValue, Object dstNodeValue) {
            int stateLLVMAMD64CmpXchgbNode__ = this.stateBits;
            if (aNodeValue instanceof Byte) {
                byte aNodeValue_ = (byte) aNodeValue;
                if (srcNodeValue instanceof Byte) {
                    byte srcNodeValue_ = (byte) srcNodeValue;
                    if (dstNodeValue instanceof Byte) {
                        byte dstNodeValue_ = (byte) dstNodeValue;
                        // The bit is stored before doOp runs, so the next execute takes the fast
                        // path even if doOp throws.
                        this.stateBits = stateLLVMAMD64CmpXchgbNode__ = stateLLVMAMD64CmpXchgbNode__ | 0b1 /* add-active LLVMAMD64CmpXchgbNode(byte, byte, byte) */;
                        doOp(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
                        return;
                    }
                }
            }
            // Reports the three children and the values they produced, which lets callers see
            // which operand had the wrong type.
            throw new UnsupportedSpecializationException(this, new Node[] {this.aNode, this.srcNode, this.dstNode}, aNodeValue, srcNodeValue, dstNodeValue);
        }

        /**
         * Only one specialization exists, so the cost is UNINITIALIZED while stateBits is 0 and
         * MONOMORPHIC once bit 0 is set.
         */
        @Override
        public NodeCost getCost() {
            int stateLLVMAMD64CmpXchgbNode_ = this.stateBits;
            if (stateLLVMAMD64CmpXchgbNode_ == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The only way to build the node, since the constructor is private; flags, dst1 and dst2
         * go to the superclass unchanged.
         */
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2,
                LLVMExpressionNode aNode, LLVMExpressionNode srcNode, LLVMExpressionNode dstNode) {
            return new LLVMAMD64CmpXchgbNodeGen(flags, dst1, dst2, aNode, srcNode, dstNode);
        }

    }
    /**
     * Short-width node; it follows the same flow as the byte node, with executeI16 and Short
     * checks.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgwNode.class)
    public static final class LLVMAMD64CmpXchgwNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgwNode {

        @Child private LLVMExpressionNode aNode;
        @Child private LLVMExpressionNode srcNode;
        @Child private LLVMExpressionNode dstNode;

        /**
         * Bit 0 marks the short specialization as active; no other bit is used.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64CmpXchgwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2,
                LLVMExpressionNode aNode, LLVMExpressionNode srcNode, LLVMExpressionNode dstNode) {
            super(flags, dst1, dst2);
            this.aNode = aNode;
            this.srcNode = srcNode;
            this.dstNode = dstNode;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateLLVMAMD64CmpXchgwNode__ = this.stateBits;
            short aNodeValue_;
            try {
                // On a non-short result, the remaining children are still evaluated generically
                // before specializing, so no child is skipped or repeated.
                aNodeValue_ = aNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object srcNodeValue_ = srcNode.executeGeneric(frameValue);
                Object dstNodeValue_ = dstNode.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, ex.getResult(), srcNodeValue_, dstNodeValue_);
                return;
            }
            short srcNodeValue_;
            try {
                srcNodeValue_ = srcNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstNodeValue_ = dstNode.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, aNodeValue_, ex.getResult(), dstNodeValue_);
                return;
            }
            short dstNodeValue_;
            try {
                dstNodeValue_ = dstNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                this.executeAndSpecialize(frameValue, aNodeValue_, srcNodeValue_, ex.getResult());
                return;
            }
            // Bit 0 set means the short operands were accepted before, so no type checks beyond
            // the typed child calls are needed.
            if ((stateLLVMAMD64CmpXchgwNode__ & 0b1) != 0 /* is-active LLVMAMD64CmpXchgwNode(short, short, short) */) {
                doOp(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
        }

        /**
         * Accepts the call only when all three boxed values are Short, for example (short) 1,
         * (short) 2, (short) 3; an Integer anywhere throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object aNodeValue, Object srcNodeValue, Object dstNodeValue) {
            int stateLLVMAMD64CmpXchgwNode__ = this.stateBits;
            if (aNodeValue instanceof Short) {
                short aNodeValue_ = (short) aNodeValue;
                if (srcNodeValue instanceof Short) {
                    short srcNodeValue_ = (short) srcNodeValue;
                    if (dstNodeValue instanceof Short) {
                        short dstNodeValue_ = (short) dstNodeValue;
                        // The specialization is recorded before doOp, so later executes stay on
                        // the fast path.
                        this.stateBits = stateLLVMAMD64CmpXchgwNode__ = stateLLVMAMD64CmpXchgwNode__ | 0b1 /* add-active LLVMAMD64CmpXchgwNode(short, short, short) */;
                        doOp(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.aNode, this.srcNode, this.dstNode}, aNodeValue, srcNodeValue, dstNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateLLVMAMD64CmpXchgwNode_ = this.stateBits;
            if (stateLLVMAMD64CmpXchgwNode_ == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Factory for the short-width node; all six arguments are stored or passed on unchanged.
         */
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2,
                LLVMExpressionNode aNode, LLVMExpressionNode srcNode, LLVMExpressionNode dstNode) {
            return new LLVMAMD64CmpXchgwNodeGen(flags, dst1, dst2, aNode, srcNode, dstNode);
        }

    }
    /**
     * Int-width node; it follows the same flow as the byte node, with executeI32 and Integer
     * checks.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchglNode.class)
    public static final class LLVMAMD64CmpXchglNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchglNode {

        @Child private LLVMExpressionNode aNode;
        @Child private LLVMExpressionNode srcNode;
        @Child private LLVMExpressionNode dstNode;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64CmpXchglNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2,
                LLVMExpressionNode aNode, LLVMExpressionNode srcNode, LLVMExpressionNode dstNode) {
            super(flags, dst1, dst2);
            this.aNode = aNode;
            this.srcNode = srcNode;
            this.dstNode = dstNode;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateLLVMAMD64CmpXchglNode__ = this.stateBits;
            int aNodeValue_;
            try {
                // A child that yields something other than an int, such as a pointer object, sends
                // the whole call to executeAndSpecialize with that value.
                aNodeValue_ = aNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object srcNodeValue_ = srcNode.executeGeneric(frameValue);
                Object dstNodeValue_ = dstNode.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, ex.getResult(), srcNodeValue_, dstNodeValue_);
                return;
            }
            int srcNodeValue_;
            try {
                srcNodeValue_ = srcNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstNodeValue_ = dstNode.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, aNodeValue_, ex.getResult(), dstNodeValue_);
                return;
            }
            int dstNodeValue_;
            try {
                dstNodeValue_ = dstNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                this.executeAndSpecialize(frameValue, aNodeValue_, srcNodeValue_, ex.getResult());
                return;
            }
            // Fast path once the int specialization is active; otherwise the call falls through to
            // invalidate and specialize.
            if ((stateLLVMAMD64CmpXchglNode__ & 0b1) != 0 /* is-active LLVMAMD64CmpXchglNode(int, int, int) */) {
                doOp(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object aNodeValue, Object srcNodeValue, Object dstNodeValue) {
            int stateLLVMAMD64CmpXchglNode__ = this.stateBits;
            // All three values must be Integer; a Long or a pointer in any position leads to
            // UnsupportedSpecializationException.
            if (aNodeValue instanceof Integer) {
                int aNodeValue_ = (int) aNodeValue;
                if (srcNodeValue instanceof Integer) {
                    int srcNodeValue_ = (int) srcNodeValue;
                    if (dstNodeValue instanceof Integer) {
                        int dstNodeValue_ = (int) dstNodeValue;
                        this.stateBits = stateLLVMAMD64CmpXchglNode__ = stateLLVMAMD64CmpXchglNode__ | 0b1 /* add-active LLVMAMD64CmpXchglNode(int, int, int) */;
                        doOp(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
                        return;
                    }
                }
            }
            // Thrown with all three child nodes and values, not only the one that failed.
            throw new UnsupportedSpecializationException(this, new Node[] {this.aNode, this.srcNode, this.dstNode}, aNodeValue, srcNodeValue, dstNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateLLVMAMD64CmpXchglNode_ = this.stateBits;
            if (stateLLVMAMD64CmpXchglNode_ == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Factory for the int-width node; the constructor is private, so instances come only from
         * here.
         */
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchglNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2,
                LLVMExpressionNode aNode, LLVMExpressionNode srcNode, LLVMExpressionNode dstNode) {
            return new LLVMAMD64CmpXchglNodeGen(flags, dst1, dst2, aNode, srcNode, dstNode);
        }

    }
    /**
     * Long-width node with three specializations: plain longs, all-native pointers, and managed a
     * and dst with a native src.
     */
    @GeneratedBy(LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.class)
    public static final class LLVMAMD64CmpXchgqNodeGen extends LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode {

        @Child private LLVMExpressionNode aNode;
        @Child private LLVMExpressionNode srcNode;
        @Child private LLVMExpressionNode dstNode;

        /**
         * Bit 0b1 is the long case, 0b10 the all-native-pointer case and 0b100 the managed-pointer
         * case; bits are only added, so once a case is accepted it stays active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Both are null until the managed-pointer case is first chosen in executeAndSpecialize;
         * only that case passes them to doOp.
         */
        @Child private ToComparableValue op2ToComparableA;
        @Child private ToComparableValue op2ToComparableB;

        private LLVMAMD64CmpXchgqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2,
                LLVMExpressionNode aNode, LLVMExpressionNode srcNode, LLVMExpressionNode dstNode) {
            super(flags, dst1, dst2);
            this.aNode = aNode;
            this.srcNode = srcNode;
            this.dstNode = dstNode;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateLLVMAMD64CmpXchgqNode__ = this.stateBits;
            // The typed long path is used only when bit 0b1 is the sole active bit: state 0b1
            // takes it, while 0 (nothing chosen yet) or 0b11 (pointers seen too) go through the
            // generic path.
            if ((stateLLVMAMD64CmpXchgqNode__ & 0b110 /* is-not pointer specializations */) == 0 /* only-active doOp(long, long, long) */ && stateLLVMAMD64CmpXchgqNode__ != 0 /* is-active doOp(long, long, long) */) {
                execute_long_long_long0(frameValue, stateLLVMAMD64CmpXchgqNode__);
                return;
            } else {
                execute_generic1(frameValue, stateLLVMAMD64CmpXchgqNode__);
                return;
            }
        }

        /**
         * Typed path that reads each child as a long; a child yielding a pointer sends the values
         * to executeAndSpecialize, which can add a pointer specialization.
         */
        private void execute_long_long_long0(VirtualFrame frameValue, int stateLLVMAMD64CmpXchgqNode__) {
            long aNodeValue_;
            try {
                aNodeValue_ = aNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // After a failing child, the other children are still evaluated generically so
                // each runs exactly once, in order.
                Object srcNodeValue_ = srcNode.executeGeneric(frameValue);
                Object dstNodeValue_ = dstNode.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, ex.getResult(), srcNodeValue_, dstNodeValue_);
                return;
            }
            long srcNodeValue_;
            try {
                srcNodeValue_ = srcNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstNodeValue_ = dstNode.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, aNodeValue_, ex.getResult(), dstNodeValue_);
                return;
            }
            long dstNodeValue_;
            try {
                dstNodeValue_ = dstNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                this.executeAndSpecialize(frameValue, aNodeValue_, srcNodeValue_, ex.getResult());
                return;
            }
            // The caller entered this method only with bit 0b1 set, which the assertion restates.
            assert (stateLLVMAMD64CmpXchgqNode__ & 0b1) != 0 /* is-active LLVMAMD64CmpXchgqNode(long, long, long) */;
            doOp(frameValue, aNodeValue_, srcNodeValue_, dstNodeValue_);
            return;
        }

        /**
         * Evaluates all three children generically, then tries the active cases in order long,
         * native pointer, managed pointer; a value that matches none of them, or state 0, goes to
         * the slow path.
         */
        private void execute_generic1(VirtualFrame frameValue, int stateLLVMAMD64CmpXchgqNode__) {
            Object aValue = aNode.executeGeneric(frameValue);
            Object srcValue = srcNode.executeGeneric(frameValue);
            Object dstValue = dstNode.executeGeneric(frameValue);
            if ((stateLLVMAMD64CmpXchgqNode__ & 0b1) != 0 /* is-active LLVMAMD64CmpXchgqNode(long, long, long) */) {
                if (aValue instanceof Long) {
                    long a = (long) aValue;
                    if (srcValue instanceof Long) {
                        long src = (long) srcValue;
                        if (dstValue instanceof Long) {
                            long dst = (long) dstValue;
                            doOp(frameValue, a, src, dst);
                            return;
                        }
                    }
                }
            }
            // Both pointer cases need a native src, so that check is made once; then a and dst
            // decide between the native and managed cases.
            if ((stateLLVMAMD64CmpXchgqNode__ & 0b110) != 0 /* is-active LLVMAMD64CmpXchgqNode(LLVMNativePointer, LLVMNativePointer, LLVMNativePointer) || LLVMAMD64CmpXchgqNode(LLVMManagedPointer, LLVMNativePointer, LLVMManagedPointer) */ &&
                            LLVMTypes.isNativePointer(srcValue)) {
                LLVMNativePointer src = LLVMTypes.asNativePointer(srcValue);
                if ((stateLLVMAMD64CmpXchgqNode__ & 0b10) != 0 /* is-active LLVMAMD64CmpXchgqNode(LLVMNativePointer, LLVMNativePointer, LLVMNativePointer) */) {
                    if (LLVMTypes.isNativePointer(aValue)) {
                        LLVMNativePointer a = LLVMTypes.asNativePointer(aValue);
                        if (LLVMTypes.isNativePointer(dstValue)) {
                            LLVMNativePointer dst = LLVMTypes.asNativePointer(dstValue);
                            doOp(frameValue, a, src, dst);
                            return;
                        }
                    }
                }
                // Reached when src is native but a and dst were not both native, for example
                // managed a and dst memory with a native expected value.
                if ((stateLLVMAMD64CmpXchgqNode__ & 0b100) != 0 /* is-active LLVMAMD64CmpXchgqNode(LLVMManagedPointer, LLVMNativePointer, LLVMManagedPointer) */) {
                    if (LLVMTypes.isManagedPointer(aValue)) {
                        LLVMManagedPointer a = LLVMTypes.asManagedPointer(aValue);
                        if (LLVMTypes.isManagedPointer(dstValue)) {
                            LLVMManagedPointer dst = LLVMTypes.asManagedPointer(dstValue);
                            // The two comparable-value nodes inserted during specialization are
                            // passed to doOp.
                            doOp(frameValue, a, src, dst, op2ToComparableA, op2ToComparableB);
                            return;
                        }
                    }
                }
            }
            // No active case matched, or none is active yet; compiled code is discarded before the
            // state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, aValue, srcValue, dstValue);
        }

        /**
         * Holds the node lock while changing stateBits and inserting children, then releases it
         * before doOp, so doOp never runs under the lock. hasLock tells the finally block whether
         * it still has to unlock, which covers the exception path.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object srcValue, Object dstValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateLLVMAMD64CmpXchgqNode__ = this.stateBits;
                // Cases are tested in order long, all-native pointers, managed pointers; the first
                // match wins and adds its bit.
                if (aValue instanceof Long) {
                    long a = (long) aValue;
                    if (srcValue instanceof Long) {
                        long src = (long) srcValue;
                        if (dstValue instanceof Long) {
                            long dst = (long) dstValue;
                            this.stateBits = stateLLVMAMD64CmpXchgqNode__ = stateLLVMAMD64CmpXchgqNode__ | 0b1 /* add-active LLVMAMD64CmpXchgqNode(long, long, long) */;
                            lock.unlock();
                            hasLock = false;
                            doOp(frameValue, a, src, dst);
                            return;
                        }
                    }
                }
                // Both pointer cases need src to be a native pointer; if it is not, no pointer
                // case can apply and the call fails.
                if (LLVMTypes.isNativePointer(srcValue)) {
                    LLVMNativePointer src = LLVMTypes.asNativePointer(srcValue);
                    if (LLVMTypes.isNativePointer(aValue)) {
                        LLVMNativePointer a = LLVMTypes.asNativePointer(aValue);
                        if (LLVMTypes.isNativePointer(dstValue)) {
                            LLVMNativePointer dst = LLVMTypes.asNativePointer(dstValue);
                            this.stateBits = stateLLVMAMD64CmpXchgqNode__ = stateLLVMAMD64CmpXchgqNode__ | 0b10 /* add-active LLVMAMD64CmpXchgqNode(LLVMNativePointer, LLVMNativePointer, LLVMNativePointer) */;
                            lock.unlock();
                            hasLock = false;
                            doOp(frameValue, a, src, dst);
                            return;
                        }
                    }
                    // With src native, managed a and dst pick the third case; a native a with a
                    // managed dst matches neither pointer case.
                    if (LLVMTypes.isManagedPointer(aValue)) {
                        LLVMManagedPointer a = LLVMTypes.asManagedPointer(aValue);
                        if (LLVMTypes.isManagedPointer(dstValue)) {
                            LLVMManagedPointer dst = LLVMTypes.asManagedPointer(dstValue);
                            // insert adopts the new nodes as children of this node before they are
                            // stored in the fields read by the generic path.
                            this.op2ToComparableA = super.insert((LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable()));
                            this.op2ToComparableB = super.insert((LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode.createToComparable()));
                            // The bit is set after both comparable nodes exist, so the generic
                            // path never sees the case active with null fields.
                            this.stateBits = stateLLVMAMD64CmpXchgqNode__ = stateLLVMAMD64CmpXchgqNode__ | 0b100 /* add-active LLVMAMD64CmpXchgqNode(LLVMManagedPointer, LLVMNativePointer, LLVMManagedPointer) */;
                            lock.unlock();
                            hasLock = false;
                            doOp(frameValue, a, src, dst, op2ToComparableA, op2ToComparableB);
                            return;
                        }
                    }
                }
                // Thrown while the lock is still held; the finally block releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.aNode, this.srcNode, this.dstNode}, aValue, srcValue, dstValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateLLVMAMD64CmpXchgqNode_ = this.stateBits;
            if (stateLLVMAMD64CmpXchgqNode_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) is 0 only when at most one bit is set: 0b100 & 0b011 = 0 gives
                // MONOMORPHIC, while 0b101 & 0b100 = 0b100 gives POLYMORPHIC.
                if ((stateLLVMAMD64CmpXchgqNode_ & (stateLLVMAMD64CmpXchgqNode_ - 0b1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the long-width node; the comparable-value children are not created here but
         * only on first use of the managed-pointer case.
         */
        public static LLVMAMD64CmpXchgNode.LLVMAMD64CmpXchgqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMAMD64WriteValueNode dst1, LLVMAMD64WriteValueNode dst2,
                LLVMExpressionNode aNode, LLVMExpressionNode srcNode, LLVMExpressionNode dstNode) {
            return new LLVMAMD64CmpXchgqNodeGen(flags, dst1, dst2, aNode, srcNode, dstNode);
        }

    }
}
