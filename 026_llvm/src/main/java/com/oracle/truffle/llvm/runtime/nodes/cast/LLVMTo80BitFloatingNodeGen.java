/*
 * Truffle nodes that turn the value of a child expression into an LLVM80BitFloat. There is one
 * outer node and three nested nodes for signed, unsigned and bitcast conversion. Each node
 * evaluates its fromNode child and picks a conversion by the runtime type of the result, guided by
 * a bit set in state_0_ that records which specializations have been seen. When a node first meets
 * a new type, executeAndSpecialize sets the matching bit under the node lock and runs that
 * conversion; later calls dispatch on the bits directly. prepareForAOT turns specializations on
 * ahead of time and marks the node prepared, and the first interpreted execution afterwards clears
 * the bits so they are rebuilt from the types actually seen.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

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
import com.oracle.truffle.llvm.runtime.LLVMIVarBitLarge;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Accepts only pointer inputs. Bit 0b1 of state_0_ marks AOT preparation and bit 0b10 marks the
 * doPointer specialization. Any other value that reaches executeAndSpecialize raises
 * UnsupportedSpecializationException, and so does a pointer when isRecursive is true.
 */
@GeneratedBy(LLVMTo80BitFloatingNode.class)
public final class LLVMTo80BitFloatingNodeGen extends LLVMTo80BitFloatingNode implements GenerateAOT.Provider {

    /**
     * Child expression whose value is converted. executeGeneric evaluates it once per call, before
     * any dispatch, so the child runs even when the call ends in an exception.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Holds the specialization bits: 0b1 is the prepared flag and 0b10 means doPointer is active.
     * Compiled code treats the bits as constants, so every change is preceded by
     * transferToInterpreterAndInvalidate. The field is volatile, so a write made under the lock is
     * visible to threads that read it without the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Created on the first pointer input, or in prepareForAOT, and passed to doPointer. It stays
     * null while isRecursive is true, because neither place creates it in that case.
     */
    @Child private LLVMToNativeNode toNative_;
    /**
     * Converter obtained from createRecursive and passed to doPointer together with toNative_. It
     * is inserted right after toNative_ in both executeAndSpecialize and prepareForAOT.
     */
    @Child private LLVMTo80BitFloatingNode recursive_;

    /**
     * Used by the one-argument factory; isRecursive keeps whatever the superclass's no-argument
     * constructor gives it.
     */
    private LLVMTo80BitFloatingNodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * Passes isRecursive to the superclass. When it is true, the pointer specialization is never
     * enabled and pointer inputs end in UnsupportedSpecializationException.
     */
    private LLVMTo80BitFloatingNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
        super(isRecursive);
        this.fromNode_ = fromNode;
    }

    /**
     * This node has no specialization that takes a long, so a direct call with a long is reported
     * as an internal error instead of being converted.
     */
    @Override
    protected LLVM80BitFloat executeWith(long fromNodeValue_) {
        throw CompilerDirectives.shouldNotReachHere("Delegation failed.");
    }

    /**
     * Evaluates the child, then tries the pointer path. A non-pointer value, or a pointer while
     * the doPointer bit is clear, leaves compiled code and falls back to executeAndSpecialize,
     * which either specializes on the pointer or throws.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // Only in the interpreter: the first execution of a prepared node goes through
        // executeAndSpecialize, which resets the AOT bits so that specialization follows real
        // inputs. Compiled code drops this test.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
            return executeAndSpecialize(fromNodeValue_);
        }
        // Fast path, taken only when doPointer is already specialized and the value is still a
        // pointer. Both conditions are needed, because the child may return a different type on a
        // later run.
        if ((state_0 & 0b10) != 0 /* is-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            // The doPointer bit is set only when isRecursive is false, so a recursive node must
            // never reach this call.
            assert !isRecursive;
            return doPointer(fromNodeValue__, this.toNative_, this.recursive_);
        }
        // state_0_ is about to change, and compiled code assumed its old value, so the compiled
        // code is discarded before the slow path runs.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Runs under the node lock, so concurrent first executions cannot interleave their updates to
     * state_0_ and the child fields. The lock is released before the chosen specialization runs,
     * so the conversion itself runs unlocked. The hasLock flag lets the finally block unlock only
     * if that has not happened yet.
     */
    private LLVM80BitFloat executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A prepared node has bits set whether or not those types have been seen. Clearing
            // them first means only types observed from this point on are recorded.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Pointers are specialized only when the node is not recursive. A recursive node skips
            // this block and reaches the exception below.
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                if (!isRecursive) {
                    // The children are inserted before the bit is published, so a thread that sees
                    // 0b10 also finds the children it needs for doPointer.
                    this.toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.recursive_ = super.insert((createRecursive()));
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
                    // Unlocking before doPointer keeps the lock from being held while toNative_
                    // and recursive_ run. Setting hasLock to false stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.toNative_, this.recursive_);
                }
            }
            // Reached for every non-pointer value, and for pointers in a recursive node. Reports
            // fromNode_ as the child that produced the unsupported value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Ignores the prepared bit and looks only at 0b10. A prepared recursive node holds just 0b1
     * and reports UNINITIALIZED; a prepared non-recursive node holds 0b11 and reports MONOMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Enables every specialization that can run without seeing inputs, creates and prepares the
     * pointer children, then sets the prepared bit. The assertion requires the caller to hold the
     * node lock whenever the node can be adopted. A second call returns early because the prepared
     * bit is already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-prepared */) {
            return;
        }
        // A recursive node gets no pointer children, so after preparation its state is just 0b1.
        if (!isRecursive) {
            this.toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
            this.recursive_ = super.insert((createRecursive()));
            assert NodeUtil.assertRecursion(this.toNative_, 1);
            ((GenerateAOT.Provider) this.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.recursive_, 1);
            ((GenerateAOT.Provider) this.recursive_).prepareForAOT(language, root);
            state_0 = state_0 | 0b10 /* add-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
        }
        // The prepared bit is added last and state_0_ is written once, so readers see either the
        // old state or the complete new one.
        state_0 = state_0 | 0b1 /* add-prepared */;
        this.state_0_ = state_0;
    }

    /**
     * Returns at once unless the node was prepared. Otherwise it sets state_0_ to zero; the
     * inserted children stay until a pointer input makes executeAndSpecialize insert fresh ones.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) {
            return;
        }
        this.state_0_ = 0;
    }

    /**
     * Factory that uses the one-argument constructor.
     */
    public static LLVMTo80BitFloatingNode create(LLVMExpressionNode fromNode) {
        return new LLVMTo80BitFloatingNodeGen(fromNode);
    }

    /**
     * Factory that sets isRecursive explicitly, which decides whether pointer inputs can ever be
     * specialized.
     */
    public static LLVMTo80BitFloatingNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
        return new LLVMTo80BitFloatingNodeGen(isRecursive, fromNode);
    }

    /**
     * Signed conversion. state_0_ uses eleven bits: bit 0 is the prepared flag, bit 1 is
     * doPointer, and bits 2 to 10 stand for boolean, byte, short, int, long, float, double,
     * LLVM80BitFloat and LLVMIVarBitLarge inputs, in that order.
     */
    @GeneratedBy(LLVMTo80BitFloatingNode.LLVMSignedCastToLLVM80BitFloatNode.class)
    public static final class LLVMSignedCastToLLVM80BitFloatNodeGen extends LLVMTo80BitFloatingNode.LLVMSignedCastToLLVM80BitFloatNode implements GenerateAOT.Provider {

        /**
         * Evaluated with a typed execute method when exactly one primitive specialization is
         * active, and with executeGeneric in every other case.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Same role as the outer node's field, extended with one bit per accepted input type as
         * laid out in the class comment.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Pointer-path child, created only when isRecursive is false. It is used only by
         * doPointer, both in the generic path and in executeAndSpecialize.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMTo80BitFloatingNode pointer_recursive_;

        /**
         * One-argument constructor; isRecursive keeps the superclass default.
         */
        private LLVMSignedCastToLLVM80BitFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Passes isRecursive to the superclass, which gates the pointer specialization.
         */
        private LLVMSignedCastToLLVM80BitFloatNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
            super(isRecursive);
            this.fromNode_ = fromNode;
        }

        /**
         * Lets a caller convert a long it already holds without evaluating fromNode_. It relies on
         * the long bit 0b1000000 and adds that bit through executeAndSpecialize when it is
         * missing.
         */
        @Override
        protected LLVM80BitFloat executeWith(long fromNodeValue_) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // This is the same bit that executeGeneric_long4 checks, so a long seen through either
            // entry point enables both routes.
            if ((state_0 & 0b1000000) != 0 /* is-state_0 doLLVM80BitFloatNode(long) */) {
                return doLLVM80BitFloatNode(fromNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Picks a typed path when exactly one primitive specialization is active, and the generic
         * path otherwise. For boolean, (state & 0b11111111010) == 0 means none of the other bits 1
         * to 10 is set, and (state & 0b11111111110) != 0 means the boolean bit itself is. Example:
         * state 0b100 goes to executeGeneric_boolean0, while 0b1100 (boolean and byte) fails every
         * typed test and goes generic. A state of 0 also goes generic, and so does a prepared
         * node, because its other bits are all set.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b11111111010) == 0 /* only-active doLLVM80BitFloatNode(boolean) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_boolean0(state_0, frameValue);
            } else if ((state_0 & 0b11111110110) == 0 /* only-active do80BitFloat(byte) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_byte1(state_0, frameValue);
            } else if ((state_0 & 0b11111101110) == 0 /* only-active doLLVM80BitFloatNode(short) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_short2(state_0, frameValue);
            } else if ((state_0 & 0b11111011110) == 0 /* only-active doLLVM80BitFloatNode(int) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_int3(state_0, frameValue);
            } else if ((state_0 & 0b11110111110) == 0 /* only-active doLLVM80BitFloatNode(long) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_long4(state_0, frameValue);
            } else if ((state_0 & 0b11101111110) == 0 /* only-active doLLVM80BitFloatNode(float) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_float5(state_0, frameValue);
            } else if ((state_0 & 0b11011111110) == 0 /* only-active doLLVM80BitFloatNode(double) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_double6(state_0, frameValue);
            } else {
                return executeGeneric_generic7(state_0, frameValue);
            }
        }

        /**
         * Reads the child as i1 to avoid boxing. If the child produces another type, the
         * UnexpectedResultException carries the actual value, and executeAndSpecialize adds a
         * specialization for it.
         */
        private Object executeGeneric_boolean0(int state_0, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Checks the prepared flag as every entry point does, so an interpreted run of a
            // prepared node always resets through executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // The dispatcher sends execution here only when the boolean bit is set, which this
            // assertion restates.
            assert (state_0 & 0b100) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * i8 path, guarded by bit 0b1000. Bytes are converted by do80BitFloat, not
         * doLLVM80BitFloatNode.
         */
        private Object executeGeneric_byte1(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0;
            return do80BitFloat(fromNodeValue_);
        }

        /**
         * i16 path, guarded by bit 0b10000. In this signed node shorts go to doLLVM80BitFloatNode;
         * the unsigned node sends them to do80BitFloat.
         */
        private Object executeGeneric_short2(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * i32 path, guarded by bit 0b100000. A mismatching child value falls back to
         * executeAndSpecialize exactly as in the other typed paths.
         */
        private Object executeGeneric_int3(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * i64 path, guarded by bit 0b1000000, the same bit that executeWith uses.
         */
        private Object executeGeneric_long4(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000000) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * float path, guarded by bit 0b10000000.
         */
        private Object executeGeneric_float5(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000000) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * double path, guarded by bit 0b100000000.
         */
        private Object executeGeneric_double6(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000000) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * Used when several primitive bits are set, when none is set, or when the only active
         * specialization is pointer, LLVM80BitFloat or LLVMIVarBitLarge, since those three have no
         * typed path. It tests each enabled specialization in bit order, pointer first, and calls
         * executeAndSpecialize when the value matches none.
         */
        private Object executeGeneric_generic7(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // A pointer is checked before the boxed primitives. doPointer gets the children that
            // were inserted when bit 0b10 was set.
            if ((state_0 & 0b10) != 0 /* is-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                assert !isRecursive;
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            // Each test needs both the bit and a matching runtime type. A value whose type is not
            // yet enabled falls through to the slow path instead of being converted by a
            // specialization it has never used.
            if ((state_0 & 0b100) != 0 /* is-state_0 doLLVM80BitFloatNode(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (Boolean) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 do80BitFloat(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (Byte) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-state_0 doLLVM80BitFloatNode(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (Short) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b100000) != 0 /* is-state_0 doLLVM80BitFloatNode(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (Integer) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b1000000) != 0 /* is-state_0 doLLVM80BitFloatNode(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (Long) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b10000000) != 0 /* is-state_0 doLLVM80BitFloatNode(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (Float) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b100000000) != 0 /* is-state_0 doLLVM80BitFloatNode(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (Double) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            // LLVM80BitFloat and LLVMIVarBitLarge are handled only in this generic path.
            if ((state_0 & 0b1000000000) != 0 /* is-state_0 doLLVM80BitFloatNode(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b10000000000) != 0 /* is-state_0 doLLVM80BitFloatNode(LLVMIVarBitLarge) */ && LLVMTypes.isLLVMIVarBitLarge(fromNodeValue_)) {
                LLVMIVarBitLarge fromNodeValue__ = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue_);
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            // No enabled specialization matched, so the compiled code is discarded before state_0_
            // is extended.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Tests the value's type in a fixed order: pointer, Boolean, Byte, Short, Integer, Long,
         * Float, Double, LLVM80BitFloat, LLVMIVarBitLarge. It adds the first matching bit,
         * unlocks, and runs that conversion. Bits accumulate: a node that has seen an int and then
         * a double holds 0b100100000 and dispatches through the generic path from then on.
         */
        private LLVM80BitFloat executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears the prepared state first, so bits set by prepareForAOT do not survive the
                // first real input.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                // In a recursive node a pointer skips this block and goes on to the remaining type
                // tests.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    if (!isRecursive) {
                        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointer_recursive_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                    }
                }
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (Boolean) fromNodeValue;
                    // The bit is written to state_0_ before the lock is released, so the next call
                    // takes the fast path for this type.
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doLLVM80BitFloatNode(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (Byte) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 do80BitFloat(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return do80BitFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (Short) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 doLLVM80BitFloatNode(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (Integer) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0 doLLVM80BitFloatNode(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (Long) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000000 /* add-state_0 doLLVM80BitFloatNode(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (Float) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b10000000 /* add-state_0 doLLVM80BitFloatNode(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (Double) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100000000 /* add-state_0 doLLVM80BitFloatNode(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-state_0 doLLVM80BitFloatNode(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (LLVMTypes.isLLVMIVarBitLarge(fromNodeValue)) {
                    LLVMIVarBitLarge fromNodeValue_ = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-state_0 doLLVM80BitFloatNode(LLVMIVarBitLarge) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                // Thrown for null and for any type not listed above. The lock is still held here,
                // so the finally block releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The mask 0b11111111110 drops the prepared bit. x & (x - 1) clears the lowest set bit, so
         * the result is zero only when exactly one specialization is active. Example: 0b100000 &
         * 0b011111 = 0 gives MONOMORPHIC, while 0b100100000 leaves 0b100000000 and gives
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11111111110) & ((state_0 & 0b11111111110) - 1))) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables every specialization at once. The pointer children are created and prepared only
         * in a non-recursive node, as in the outer node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                return;
            }
            if (!isRecursive) {
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.pointer_recursive_ = super.insert((createRecursive()));
                assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
                ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.pointer_recursive_, 1);
                ((GenerateAOT.Provider) this.pointer_recursive_).prepareForAOT(language, root);
                state_0 = state_0 | 0b10 /* add-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
            }
            // The mask 0b11111111101 sets the prepared bit and bits 2 to 10 but not the pointer
            // bit, which only the non-recursive branch above adds.
            state_0 = state_0 | 0b11111111101 /* add-state_0 doLLVM80BitFloatNode(boolean), do80BitFloat(byte), doLLVM80BitFloatNode(short), doLLVM80BitFloatNode(int), doLLVM80BitFloatNode(long), doLLVM80BitFloatNode(float), doLLVM80BitFloatNode(double), doLLVM80BitFloatNode(LLVM80BitFloat), doLLVM80BitFloatNode(LLVMIVarBitLarge) */;
            state_0 = state_0 | 0b1 /* add-prepared */;
            this.state_0_ = state_0;
        }

        /**
         * Sets the state to zero only when the node is prepared; the pointer children stay in
         * place until executeAndSpecialize replaces them.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory using the one-argument constructor.
         */
        public static LLVMTo80BitFloatingNode.LLVMSignedCastToLLVM80BitFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToLLVM80BitFloatNodeGen(fromNode);
        }

        /**
         * Factory that fixes isRecursive for the new node.
         */
        public static LLVMTo80BitFloatingNode.LLVMSignedCastToLLVM80BitFloatNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToLLVM80BitFloatNodeGen(isRecursive, fromNode);
        }

    }
    /**
     * Unsigned conversion with the same bit layout, dispatch and AOT handling as the signed node.
     * Short inputs differ: they go to do80BitFloat instead of doLLVM80BitFloatNode, on the typed
     * path, the generic path and the slow path alike.
     */
    @GeneratedBy(LLVMTo80BitFloatingNode.LLVMUnsignedCastToLLVM80BitFloatNode.class)
    public static final class LLVMUnsignedCastToLLVM80BitFloatNodeGen extends LLVMTo80BitFloatingNode.LLVMUnsignedCastToLLVM80BitFloatNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bits as in the signed node: 0 prepared, 1 pointer, 2 to 10 for boolean through
         * LLVMIVarBitLarge.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Created only in a non-recursive node, together with pointer_recursive_.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMTo80BitFloatingNode pointer_recursive_;

        private LLVMUnsignedCastToLLVM80BitFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        private LLVMUnsignedCastToLLVM80BitFloatNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
            super(isRecursive);
            this.fromNode_ = fromNode;
        }

        /**
         * Converts a long without evaluating the child, using the long bit 0b1000000 and
         * specializing it when it is missing.
         */
        @Override
        protected LLVM80BitFloat executeWith(long fromNodeValue_) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b1000000) != 0 /* is-state_0 doLLVM80BitFloatNode(long) */) {
                return doLLVM80BitFloatNode(fromNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Uses the same exactly-one-bit tests as the signed node. For example, state 0b10000 alone
         * selects executeGeneric_short2, while 0b10010 (short and pointer) goes generic.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b11111111010) == 0 /* only-active doLLVM80BitFloatNode(boolean) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_boolean0(state_0, frameValue);
            } else if ((state_0 & 0b11111110110) == 0 /* only-active do80BitFloat(byte) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_byte1(state_0, frameValue);
            } else if ((state_0 & 0b11111101110) == 0 /* only-active do80BitFloat(short) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_short2(state_0, frameValue);
            } else if ((state_0 & 0b11111011110) == 0 /* only-active doLLVM80BitFloatNode(int) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_int3(state_0, frameValue);
            } else if ((state_0 & 0b11110111110) == 0 /* only-active doLLVM80BitFloatNode(long) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_long4(state_0, frameValue);
            } else if ((state_0 & 0b11101111110) == 0 /* only-active doLLVM80BitFloatNode(float) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_float5(state_0, frameValue);
            } else if ((state_0 & 0b11011111110) == 0 /* only-active doLLVM80BitFloatNode(double) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_double6(state_0, frameValue);
            } else {
                return executeGeneric_generic7(state_0, frameValue);
            }
        }

        /**
         * Reads the child as i1. On a type mismatch the actual value from the exception is passed
         * to executeAndSpecialize.
         */
        private Object executeGeneric_boolean0(int state_0, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * i8 path, converted by do80BitFloat under bit 0b1000.
         */
        private Object executeGeneric_byte1(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0;
            return do80BitFloat(fromNodeValue_);
        }

        /**
         * i16 path, guarded by bit 0b10000 and converted by do80BitFloat, which is what sets this
         * node apart from the signed one.
         */
        private Object executeGeneric_short2(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0;
            return do80BitFloat(fromNodeValue_);
        }

        /**
         * i32 path, guarded by bit 0b100000.
         */
        private Object executeGeneric_int3(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * i64 path, sharing bit 0b1000000 with executeWith.
         */
        private Object executeGeneric_long4(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000000) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * float path, guarded by bit 0b10000000.
         */
        private Object executeGeneric_float5(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000000) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * double path, guarded by bit 0b100000000.
         */
        private Object executeGeneric_double6(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000000) != 0;
            return doLLVM80BitFloatNode(fromNodeValue_);
        }

        /**
         * Tests the enabled specializations in bit order, pointer first, and specializes on a
         * miss.
         */
        private Object executeGeneric_generic7(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                assert !isRecursive;
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doLLVM80BitFloatNode(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (Boolean) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 do80BitFloat(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (Byte) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            }
            // Short values reached through the generic path also use do80BitFloat, matching
            // executeGeneric_short2.
            if ((state_0 & 0b10000) != 0 /* is-state_0 do80BitFloat(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (Short) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            }
            if ((state_0 & 0b100000) != 0 /* is-state_0 doLLVM80BitFloatNode(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (Integer) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b1000000) != 0 /* is-state_0 doLLVM80BitFloatNode(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (Long) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b10000000) != 0 /* is-state_0 doLLVM80BitFloatNode(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (Float) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b100000000) != 0 /* is-state_0 doLLVM80BitFloatNode(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (Double) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            if ((state_0 & 0b1000000000) != 0 /* is-state_0 doLLVM80BitFloatNode(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            // LLVMIVarBitLarge values are detected through LLVMTypes rather than instanceof, both
            // here and in executeAndSpecialize.
            if ((state_0 & 0b10000000000) != 0 /* is-state_0 doLLVM80BitFloatNode(LLVMIVarBitLarge) */ && LLVMTypes.isLLVMIVarBitLarge(fromNodeValue_)) {
                LLVMIVarBitLarge fromNodeValue__ = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue_);
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Same order of type tests and the same locking as the signed node. Only the Short branch
         * calls a different conversion.
         */
        private LLVM80BitFloat executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Leaves the prepared state before adding a bit, so the result reflects observed
                // types only.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    if (!isRecursive) {
                        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointer_recursive_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                    }
                }
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (Boolean) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doLLVM80BitFloatNode(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (Byte) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 do80BitFloat(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return do80BitFloat(fromNodeValue_);
                }
                // The Short branch records bit 0b10000 and converts through do80BitFloat.
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (Short) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 do80BitFloat(short) */;
                    lock.unlock();
                    hasLock = false;
                    return do80BitFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (Integer) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0 doLLVM80BitFloatNode(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (Long) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000000 /* add-state_0 doLLVM80BitFloatNode(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (Float) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b10000000 /* add-state_0 doLLVM80BitFloatNode(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (Double) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100000000 /* add-state_0 doLLVM80BitFloatNode(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-state_0 doLLVM80BitFloatNode(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (LLVMTypes.isLLVMIVarBitLarge(fromNodeValue)) {
                    LLVMIVarBitLarge fromNodeValue_ = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-state_0 doLLVM80BitFloatNode(LLVMIVarBitLarge) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                // Reached for null and for any type not listed above, and for a pointer in a
                // recursive node.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts active specializations with the prepared bit masked off. Example: 0b1000000 alone
         * is MONOMORPHIC; 0b1010000 (long and short) is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11111111110) & ((state_0 & 0b11111111110) - 1))) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares the pointer children when the node is not recursive, then enables bits 2 to 10
         * and the prepared bit in a single write.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                return;
            }
            if (!isRecursive) {
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.pointer_recursive_ = super.insert((createRecursive()));
                assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
                ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.pointer_recursive_, 1);
                ((GenerateAOT.Provider) this.pointer_recursive_).prepareForAOT(language, root);
                state_0 = state_0 | 0b10 /* add-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
            }
            // The mask 0b11111111101 leaves bit 1 to the non-recursive branch above.
            state_0 = state_0 | 0b11111111101 /* add-state_0 doLLVM80BitFloatNode(boolean), do80BitFloat(byte), do80BitFloat(short), doLLVM80BitFloatNode(int), doLLVM80BitFloatNode(long), doLLVM80BitFloatNode(float), doLLVM80BitFloatNode(double), doLLVM80BitFloatNode(LLVM80BitFloat), doLLVM80BitFloatNode(LLVMIVarBitLarge) */;
            state_0 = state_0 | 0b1 /* add-prepared */;
            this.state_0_ = state_0;
        }

        /**
         * Sets the state to zero only when the node is prepared; other states are left unchanged.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory using the one-argument constructor.
         */
        public static LLVMTo80BitFloatingNode.LLVMUnsignedCastToLLVM80BitFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToLLVM80BitFloatNodeGen(fromNode);
        }

        /**
         * Factory that fixes isRecursive for the new node.
         */
        public static LLVMTo80BitFloatingNode.LLVMUnsignedCastToLLVM80BitFloatNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToLLVM80BitFloatNodeGen(isRecursive, fromNode);
        }

    }
    /**
     * Bitcast conversion. state_0_ bits are 0 prepared, 1 doPointer, 2 doDouble, 3 LLVM80BitFloat,
     * 4 doIVarBit, 5 LLVMI1Vector, 6 LLVMI8Vector, 7 LLVMI16Vector. Only double has a typed
     * execute path, and a direct long call is not supported.
     */
    @GeneratedBy(LLVMTo80BitFloatingNode.LLVMBitcastToLLVM80BitFloatNode.class)
    public static final class LLVMBitcastToLLVM80BitFloatNodeGen extends LLVMTo80BitFloatingNode.LLVMBitcastToLLVM80BitFloatNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode fromNode_;
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Created only in a non-recursive node and used only by doPointer.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMTo80BitFloatingNode pointer_recursive_;

        private LLVMBitcastToLLVM80BitFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        private LLVMBitcastToLLVM80BitFloatNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
            super(isRecursive);
            this.fromNode_ = fromNode;
        }

        /**
         * This node has no specialization for a plain long, so a direct call is reported as an
         * internal error.
         */
        @Override
        protected LLVM80BitFloat executeWith(long fromNodeValue_) {
            throw CompilerDirectives.shouldNotReachHere("Delegation failed.");
        }

        /**
         * (state & 0b11111010) == 0 together with (state & 0b11111110) != 0 holds only when the
         * double bit is the sole active specialization, as in 0b100. States such as 0b1100 (double
         * and LLVM80BitFloat), 0, or a prepared node go to the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b11111010) == 0 /* only-active doDouble(double) */ && (state_0 & 0b11111110) != 0) {
                return executeGeneric_double0(state_0, frameValue);
            } else {
                return executeGeneric_generic1(state_0, frameValue);
            }
        }

        /**
         * Reads the child as a double. A different type arrives through the exception's result and
         * is specialized in executeAndSpecialize.
         */
        private Object executeGeneric_double0(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // The dispatcher sends execution here only when bit 0b100 is set, which the assertion
            // restates.
            assert (state_0 & 0b100) != 0;
            return doDouble(fromNodeValue_);
        }

        /**
         * Tests pointer, double, LLVM80BitFloat, LLVMIVarBitLarge and the three vector kinds in
         * bit order, each only when its bit is enabled.
         */
        private Object executeGeneric_generic1(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                assert !isRecursive;
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doDouble(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (Double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 doLLVM80BitFloatNode(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            // Large integers of arbitrary bit width go to doIVarBit here, not to a
            // doLLVM80BitFloatNode overload as in the cast nodes.
            if ((state_0 & 0b10000) != 0 /* is-state_0 doIVarBit(LLVMIVarBitLarge) */ && LLVMTypes.isLLVMIVarBitLarge(fromNodeValue_)) {
                LLVMIVarBitLarge fromNodeValue__ = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue_);
                return doIVarBit(fromNodeValue__);
            }
            // The vector cases, for i1, i8 and i16 elements, are reachable only through this
            // generic path.
            if ((state_0 & 0b100000) != 0 /* is-state_0 doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state_0 & 0b1000000) != 0 /* is-state_0 doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state_0 & 0b10000000) != 0 /* is-state_0 doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            // No enabled specialization matched, so the compiled code is discarded before the
            // state is extended.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Tests in the order pointer, Double, LLVM80BitFloat, LLVMIVarBitLarge, LLVMI1Vector,
         * LLVMI8Vector, LLVMI16Vector, and records the first match. Example: an LLVMI8Vector input
         * after a double leaves state 0b1000100, which is handled by the generic path.
         */
        private LLVM80BitFloat executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears the prepared state before any bit is added.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                // In a recursive node a pointer skips this block and ends in the exception below.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    if (!isRecursive) {
                        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointer_recursive_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                    }
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (Double) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doDouble(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 doLLVM80BitFloatNode(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (LLVMTypes.isLLVMIVarBitLarge(fromNodeValue)) {
                    LLVMIVarBitLarge fromNodeValue_ = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 doIVarBit(LLVMIVarBitLarge) */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0 doI1Vector(LLVMI1Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000000 /* add-state_0 doI8Vector(LLVMI8Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b10000000 /* add-state_0 doI16Vector(LLVMI16Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16Vector(fromNodeValue_);
                }
                // Thrown for scalar ints, floats and other types this node does not convert, with
                // the lock still held for the finally block to release.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test over the 8-bit mask: 0b1000000 alone gives MONOMORPHIC, and
         * 0b1100000 leaves 0b1000000 after x & (x - 1), which gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11111110) & ((state_0 & 0b11111110) - 1))) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables all specializations, preparing the pointer children first when the node is not
         * recursive.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                return;
            }
            if (!isRecursive) {
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.pointer_recursive_ = super.insert((createRecursive()));
                assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
                ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.pointer_recursive_, 1);
                ((GenerateAOT.Provider) this.pointer_recursive_).prepareForAOT(language, root);
                state_0 = state_0 | 0b10 /* add-state_0 doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
            }
            // The mask 0b11111101 sets the prepared bit and bits 2 to 7, leaving bit 1 to the
            // branch above.
            state_0 = state_0 | 0b11111101 /* add-state_0 doDouble(double), doLLVM80BitFloatNode(LLVM80BitFloat), doIVarBit(LLVMIVarBitLarge), doI1Vector(LLVMI1Vector), doI8Vector(LLVMI8Vector), doI16Vector(LLVMI16Vector) */;
            state_0 = state_0 | 0b1 /* add-prepared */;
            this.state_0_ = state_0;
        }

        /**
         * Sets the state to zero only when the node is prepared; the children remain in place.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory using the one-argument constructor.
         */
        public static LLVMTo80BitFloatingNode.LLVMBitcastToLLVM80BitFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToLLVM80BitFloatNodeGen(fromNode);
        }

        /**
         * Factory that fixes isRecursive, which decides whether pointers can be converted.
         */
        public static LLVMTo80BitFloatingNode.LLVMBitcastToLLVM80BitFloatNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
            return new LLVMBitcastToLLVM80BitFloatNodeGen(isRecursive, fromNode);
        }

    }
}
