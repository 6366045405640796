/*
 * Evaluates address, byte value, length and volatile-flag child expressions and hands them to the
 * inherited doOp, with the length typed as int or long. The value is always read as a byte before
 * any dispatch, and stateBits then selects an int-only, long-only or mixed path for the length.
 * Unhandled values fall to executeAndSpecialize, which records the length type and calls doOp or
 * throws UnsupportedSpecializationException. prepareForAOT presets every bit, and resetAOT wipes
 * them on the first interpreted run.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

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
import com.oracle.truffle.llvm.runtime.memory.LLVMMemSetNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * This class has been automatically generated.
 */
@GeneratedBy(LLVMMemSet.class)
public final class LLVMMemSetNodeGen extends LLVMMemSet implements GenerateAOT.Provider {

    /**
     * Address and value are evaluated in executeGeneric and length and flag in the chosen path;
     * each fallback keeps that order, so each child runs once per execution.
     */
    @Node.Child private LLVMExpressionNode addressNode_;
    @Node.Child private LLVMExpressionNode valueNode_;
    @Node.Child private LLVMExpressionNode lengthNode_;
    @Node.Child private LLVMExpressionNode isVolatileNode_;

    /**
     * Bit 0 is the AOT marker, bit 1 an int length seen and bit 2 a long length seen; compiled
     * code treats the compilation-final value as a constant.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMMemSetNodeGen(LLVMMemSetNode memSet, LLVMExpressionNode address, LLVMExpressionNode value, LLVMExpressionNode length, LLVMExpressionNode isVolatile) {
        super(memSet);
        this.addressNode_ = address;
        this.valueNode_ = value;
        this.lengthNode_ = length;
        this.isVolatileNode_ = isVolatile;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Local snapshot so the dispatch below and the path it picks agree on one state.
        int stateBits = this.stateBits;
        Object addressNodeValue = this.addressNode_.executeGeneric(frameValue);
        byte valueNodeValue_;
        try {
            // The byte is read before the length-type dispatch, so every path receives it as a
            // primitive.
            valueNodeValue_ = this.valueNode_.executeI8(frameValue);
        } catch (UnexpectedResultException ex) {
            // When the value is not a byte, length and flag are read generically and
            // executeAndSpecialize decides; it accepts only a Byte value, so anything else throws.
            Object lengthNodeValue = this.lengthNode_.executeGeneric(frameValue);
            Object isVolatileNodeValue = this.isVolatileNode_.executeGeneric(frameValue);
            return executeAndSpecialize(addressNodeValue, ex.getResult(), lengthNodeValue, isVolatileNodeValue);
        }
        // Worked cases: stateBits 0b010 uses the int path, 0b100 the long path, and 0, 0b110 or
        // 0b111 the generic path.
        if (((stateBits & 0b100) == 0 /* is-not doOp(LLVMPointer, byte, long, boolean) */) && ((stateBits & 0b110) != 0 /* only-active doOp(LLVMPointer, byte, int, boolean) */)) {
            return this.executeIntLength(stateBits, frameValue, addressNodeValue, valueNodeValue_);
        } else if (((stateBits & 0b10) == 0 /* is-not doOp(LLVMPointer, byte, int, boolean) */) && ((stateBits & 0b110) != 0 /* only-active doOp(LLVMPointer, byte, long, boolean) */)) {
            return this.executeLongLength(stateBits, frameValue, addressNodeValue, valueNodeValue_);
        } else {
            return this.executeGenericLength(stateBits, frameValue, addressNodeValue, valueNodeValue_);
        }
    }

    private Object executeIntLength(int stateBits, VirtualFrame frameValue, Object addressNodeValue, byte valueNodeValue_) {
        int lengthNodeValue_;
        try {
            lengthNodeValue_ = this.lengthNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            Object isVolatileNodeValue = this.isVolatileNode_.executeGeneric(frameValue);
            return executeAndSpecialize(addressNodeValue, valueNodeValue_, ex.getResult(), isVolatileNodeValue);
        }
        boolean isVolatileNodeValue_;
        try {
            isVolatileNodeValue_ = this.isVolatileNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(addressNodeValue, valueNodeValue_, lengthNodeValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((stateBits & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage,RootNode) */)) {
            return executeAndSpecialize(addressNodeValue, valueNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
        }
        // True because executeGeneric comes here only when bit 1 is set and bit 2 is clear.
        assert (stateBits & 0b10) != 0 /* is-active doOp(LLVMPointer, byte, int, boolean) */;
        // Only the address needs a type check here; the value is already a byte and the length an
        // int.
        if (LLVMTypes.isPointer(addressNodeValue)) {
            LLVMPointer addressNodeValue_ = LLVMTypes.asPointer(addressNodeValue);
            return doOp(addressNodeValue_, valueNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
        }
        // A non-pointer address invalidates compiled code, and executeAndSpecialize then throws
        // because it accepts only pointers.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressNodeValue, valueNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
    }

    private Object executeLongLength(int stateBits, VirtualFrame frameValue, Object addressNodeValue, byte valueNodeValue_) {
        long lengthNodeValue_;
        try {
            // Mirrors the int path with executeI64; an Integer result caught here makes
            // executeAndSpecialize add bit 1, so later calls switch to the generic path.
            lengthNodeValue_ = this.lengthNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object isVolatileNodeValue = this.isVolatileNode_.executeGeneric(frameValue);
            return executeAndSpecialize(addressNodeValue, valueNodeValue_, ex.getResult(), isVolatileNodeValue);
        }
        boolean isVolatileNodeValue_;
        try {
            isVolatileNodeValue_ = this.isVolatileNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(addressNodeValue, valueNodeValue_, lengthNodeValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((stateBits & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage,RootNode) */)) {
            return executeAndSpecialize(addressNodeValue, valueNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
        }
        assert (stateBits & 0b100) != 0 /* is-active doOp(LLVMPointer, byte, long, boolean) */;
        if (LLVMTypes.isPointer(addressNodeValue)) {
            LLVMPointer addressNodeValue_ = LLVMTypes.asPointer(addressNodeValue);
            return doOp(addressNodeValue_, valueNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressNodeValue, valueNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
    }

    private Object executeGenericLength(int stateBits, VirtualFrame frameValue, Object addressNodeValue, byte valueNodeValue_) {
        // Used for a fresh node, a node with both length bits, or an AOT-prepared one; the length
        // is kept boxed and tested by class.
        Object lengthNodeValue = this.lengthNode_.executeGeneric(frameValue);
        boolean isVolatileNodeValue_;
        try {
            isVolatileNodeValue_ = this.isVolatileNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(addressNodeValue, valueNodeValue_, lengthNodeValue, ex.getResult());
        }
        // In the interpreter an AOT-prepared node is always respecialized, so the preset bits are
        // dropped and only this call's types get recorded.
        if (CompilerDirectives.inInterpreter() && ((stateBits & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage,RootNode) */)) {
            return executeAndSpecialize(addressNodeValue, valueNodeValue_, lengthNodeValue, isVolatileNodeValue_);
        }
        if ((stateBits & 0b110) != 0 /* is-active doOp(LLVMPointer, byte, int, boolean) || doOp(LLVMPointer, byte, long, boolean) */) {
            if (LLVMTypes.isPointer(addressNodeValue)) {
                LLVMPointer addressNodeValue_ = LLVMTypes.asPointer(addressNodeValue);
                // The int overload needs bit 1 and an Integer, the long overload bit 2 and a Long;
                // with 0b110, a Long 4 skips the first test and takes the second.
                if ((stateBits & 0b10) != 0 /* is-active doOp(LLVMPointer, byte, int, boolean) */ && lengthNodeValue instanceof Integer) {
                    int lengthNodeValue_ = (int) lengthNodeValue;
                    return doOp(addressNodeValue_, valueNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
                }
                if ((stateBits & 0b100) != 0 /* is-active doOp(LLVMPointer, byte, long, boolean) */ && lengthNodeValue instanceof Long) {
                    long lengthNodeValue_1 = (long) lengthNodeValue;
                    return doOp(addressNodeValue_, valueNodeValue_, lengthNodeValue_1, isVolatileNodeValue_);
                }
            }
        }
        // Reached when no bit is set yet or the values match no active overload; compiled code is
        // invalidated before the state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressNodeValue, valueNodeValue_, lengthNodeValue, isVolatileNodeValue_);
    }

    /**
     * Checks address pointer, Byte value and Boolean flag, then an Integer or Long length, ORing
     * in the matching bit before calling doOp. For example, a fresh node given a pointer, byte 0,
     * Integer 64 and false ends with stateBits 0b010, and later calls use executeIntLength.
     */
    private Object executeAndSpecialize(Object addressNodeValue, Object valueNodeValue, Object lengthNodeValue, Object isVolatileNodeValue) {
        // Removing the preset bits first keeps the OR below from starting at 0b111.
        if ((this.stateBits & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage,RootNode) */) {
            // in AOT prepared case, we remove all old specializations.
            resetAOT();
        }
        int stateBits = this.stateBits;
        if (LLVMTypes.isPointer(addressNodeValue)) {
            LLVMPointer addressNodeValue_ = LLVMTypes.asPointer(addressNodeValue);
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                if (isVolatileNodeValue instanceof Boolean) {
                    boolean isVolatileNodeValue_ = (boolean) isVolatileNodeValue;
                    if (lengthNodeValue instanceof Integer) {
                        int lengthNodeValue_ = (int) lengthNodeValue;
                        this.stateBits = stateBits = stateBits | 0b10 /* add-active doOp(LLVMPointer, byte, int, boolean) */;
                        return doOp(addressNodeValue_, valueNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
                    } else if (lengthNodeValue instanceof Long) {
                        long lengthNodeValue_1 = (long) lengthNodeValue;
                        this.stateBits = stateBits = stateBits | 0b100 /* add-active doOp(LLVMPointer, byte, long, boolean) */;
                        return doOp(addressNodeValue_, valueNodeValue_, lengthNodeValue_1, isVolatileNodeValue_);
                    }
                }
            }
        }
        // Thrown for any other mix, such as a non-pointer address, a non-Byte value or a length
        // that is neither Integer nor Long, carrying the four children and their values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.addressNode_, this.valueNode_, this.lengthNode_, this.isVolatileNode_}, addressNodeValue, valueNodeValue, lengthNodeValue, isVolatileNodeValue);
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        // Only bits 1 and 2 count; a node with just the AOT marker still reports UNINITIALIZED.
        if ((stateBits & 0b110) == 0 /* is-not doOp(LLVMPointer, byte, int, boolean) || doOp(LLVMPointer, byte, long, boolean) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & (stateBits = stateBits & 0b110) & (stateBits - 1)) == 0 /* is-single-active doOp(LLVMPointer, byte, int, boolean) || doOp(LLVMPointer, byte, long, boolean) */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held whenever the node is adoptable, since the state change below
        // does no locking of its own.
        assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        int stateBits = this.stateBits;
        if (((stateBits) & 0b1) != 0) {
            return;
        }
        // A repeat call returns above; otherwise the marker and both length bits are set together,
        // giving 0b111.
        this.stateBits = stateBits = stateBits | 0b111 /* add-active prepareForAOT(TruffleLanguage,RootNode), doOp(int), doOp(long) */;
    }

    private void resetAOT() {
        int stateBits = this.stateBits;
        // A node never prepared for AOT keeps its observed bits; a prepared one has all of them
        // cleared to 0.
        if (((stateBits) & 0b1) == 0) {
            return;
        }
        this.stateBits = 0;
    }

    /**
     * Builds the node through its private constructor; the expressions become children in the
     * order address, value, length, volatile flag.
     */
    public static LLVMMemSet create(LLVMMemSetNode memSet, LLVMExpressionNode address, LLVMExpressionNode value, LLVMExpressionNode length, LLVMExpressionNode isVolatile) {
        return new LLVMMemSetNodeGen(memSet, address, value, length, isVolatile);
    }

}
