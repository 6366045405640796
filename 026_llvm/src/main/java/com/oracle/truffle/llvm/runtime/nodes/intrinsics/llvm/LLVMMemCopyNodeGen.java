/*
 * Evaluates destination, source, length and volatile-flag child expressions and passes them to the
 * inherited doVoid, with the length typed as int or long. stateBits records which length types
 * have been seen, and executeGeneric uses it to choose an int-only, long-only or mixed path. A
 * value that a path cannot handle goes to executeAndSpecialize, which sets the matching bit and
 * calls doVoid, or throws UnsupportedSpecializationException. prepareForAOT presets every bit plus
 * a marker bit, and the first interpreted execution then clears them through resetAOT, so only the
 * types actually seen stay active.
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
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * This class has been automatically generated.
 */
@GeneratedBy(LLVMMemCopy.class)
public final class LLVMMemCopyNodeGen extends LLVMMemCopy implements GenerateAOT.Provider {

    /**
     * Destination and source are evaluated first in executeGeneric, then length and the volatile
     * flag in the chosen path; every fallback keeps that order, so each child runs once per
     * execution.
     */
    @Node.Child private LLVMExpressionNode destinationNode_;
    @Node.Child private LLVMExpressionNode sourceNode_;
    @Node.Child private LLVMExpressionNode lengthNode_;
    @Node.Child private LLVMExpressionNode isVolatileNode_;

    /**
     * Bit 0 marks an AOT-prepared node, bit 1 an observed int length and bit 2 an observed long
     * length; 0 means nothing has run yet. Because the field is compilation-final, compiled code
     * folds it as a constant.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMMemCopyNodeGen(LLVMMemMoveNode memMove, LLVMExpressionNode destination, LLVMExpressionNode source, LLVMExpressionNode length, LLVMExpressionNode isVolatile) {
        super(memMove);
        this.destinationNode_ = destination;
        this.sourceNode_ = source;
        this.lengthNode_ = length;
        this.isVolatileNode_ = isVolatile;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Read once into a local so the dispatch test and the chosen path see the same snapshot
        // even if specialization rewrites the field meanwhile.
        int stateBits = this.stateBits;
        Object destinationNodeValue = this.destinationNode_.executeGeneric(frameValue);
        Object sourceNodeValue = this.sourceNode_.executeGeneric(frameValue);
        // Worked cases: 0b010 takes the int path and 0b100 the long path, while 0, 0b110 and an
        // AOT-prepared 0b111 fail both tests and take the generic path.
        if (((stateBits & 0b100) == 0 /* is-not doVoid(LLVMPointer, LLVMPointer, long, boolean) */) && ((stateBits & 0b110) != 0 /* only-active doVoid(LLVMPointer, LLVMPointer, int, boolean) */)) {
            return this.executeIntLength(stateBits, frameValue, destinationNodeValue, sourceNodeValue);
        } else if (((stateBits & 0b10) == 0 /* is-not doVoid(LLVMPointer, LLVMPointer, int, boolean) */) && ((stateBits & 0b110) != 0 /* only-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */)) {
            return this.executeLongLength(stateBits, frameValue, destinationNodeValue, sourceNodeValue);
        } else {
            return this.executeGenericLength(stateBits, frameValue, destinationNodeValue, sourceNodeValue);
        }
    }

    private Object executeIntLength(int stateBits, VirtualFrame frameValue, Object destinationNodeValue, Object sourceNodeValue) {
        int lengthNodeValue_;
        try {
            // Asks for the length as a primitive int rather than an Object.
            lengthNodeValue_ = this.lengthNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            Object isVolatileNodeValue = this.isVolatileNode_.executeGeneric(frameValue);
            return executeAndSpecialize(destinationNodeValue, sourceNodeValue, ex.getResult(), isVolatileNodeValue);
        }
        boolean isVolatileNodeValue_;
        try {
            isVolatileNodeValue_ = this.isVolatileNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(destinationNodeValue, sourceNodeValue, lengthNodeValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((stateBits & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage,RootNode) */)) {
            return executeAndSpecialize(destinationNodeValue, sourceNodeValue, lengthNodeValue_, isVolatileNodeValue_);
        }
        // Holds because executeGeneric enters this path only with bit 1 set and bit 2 clear.
        assert (stateBits & 0b10) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, int, boolean) */;
        if (LLVMTypes.isPointer(destinationNodeValue)) {
            LLVMPointer destinationNodeValue_ = LLVMTypes.asPointer(destinationNodeValue);
            if (LLVMTypes.isPointer(sourceNodeValue)) {
                LLVMPointer sourceNodeValue_ = LLVMTypes.asPointer(sourceNodeValue);
                return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
            }
        }
        // A non-pointer operand invalidates compiled code before executeAndSpecialize runs, and
        // that call throws because it accepts only pointers.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(destinationNodeValue, sourceNodeValue, lengthNodeValue_, isVolatileNodeValue_);
    }

    private Object executeLongLength(int stateBits, VirtualFrame frameValue, Object destinationNodeValue, Object sourceNodeValue) {
        long lengthNodeValue_;
        try {
            // Same scheme as the int path, with the length read through executeI64; if the result
            // in the exception is an Integer, executeAndSpecialize adds bit 1 and later calls move
            // to the generic path.
            lengthNodeValue_ = this.lengthNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object isVolatileNodeValue = this.isVolatileNode_.executeGeneric(frameValue);
            return executeAndSpecialize(destinationNodeValue, sourceNodeValue, ex.getResult(), isVolatileNodeValue);
        }
        boolean isVolatileNodeValue_;
        try {
            isVolatileNodeValue_ = this.isVolatileNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(destinationNodeValue, sourceNodeValue, lengthNodeValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((stateBits & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage,RootNode) */)) {
            return executeAndSpecialize(destinationNodeValue, sourceNodeValue, lengthNodeValue_, isVolatileNodeValue_);
        }
        assert (stateBits & 0b100) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */;
        if (LLVMTypes.isPointer(destinationNodeValue)) {
            LLVMPointer destinationNodeValue_ = LLVMTypes.asPointer(destinationNodeValue);
            if (LLVMTypes.isPointer(sourceNodeValue)) {
                LLVMPointer sourceNodeValue_ = LLVMTypes.asPointer(sourceNodeValue);
                return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(destinationNodeValue, sourceNodeValue, lengthNodeValue_, isVolatileNodeValue_);
    }

    /**
     * Covers an uninitialized node, a node that has seen both length types and an AOT-prepared
     * node; the length stays boxed and its class picks the doVoid overload.
     */
    private Object executeGenericLength(int stateBits, VirtualFrame frameValue, Object destinationNodeValue, Object sourceNodeValue) {
        Object lengthNodeValue = this.lengthNode_.executeGeneric(frameValue);
        boolean isVolatileNodeValue_;
        try {
            isVolatileNodeValue_ = this.isVolatileNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(destinationNodeValue, sourceNodeValue, lengthNodeValue, ex.getResult());
        }
        // An AOT-prepared node running in the interpreter always respecializes, so resetAOT
        // discards the preset bits and only the types from this call are recorded.
        if (CompilerDirectives.inInterpreter() && ((stateBits & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage,RootNode) */)) {
            return executeAndSpecialize(destinationNodeValue, sourceNodeValue, lengthNodeValue, isVolatileNodeValue_);
        }
        if ((stateBits & 0b110) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, int, boolean) || doVoid(LLVMPointer, LLVMPointer, long, boolean) */) {
            if (LLVMTypes.isPointer(destinationNodeValue)) {
                LLVMPointer destinationNodeValue_ = LLVMTypes.asPointer(destinationNodeValue);
                if (LLVMTypes.isPointer(sourceNodeValue)) {
                    LLVMPointer sourceNodeValue_ = LLVMTypes.asPointer(sourceNodeValue);
                    // Each overload is used only when its bit is set and the boxed length has the
                    // matching class; with 0b110, an Integer 8 takes the int overload and a Long 8
                    // the long one.
                    if ((stateBits & 0b10) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, int, boolean) */ && lengthNodeValue instanceof Integer) {
                        int lengthNodeValue_ = (int) lengthNodeValue;
                        return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
                    }
                    if ((stateBits & 0b100) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */ && lengthNodeValue instanceof Long) {
                        long lengthNodeValue_1 = (long) lengthNodeValue;
                        return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_1, isVolatileNodeValue_);
                    }
                }
            }
        }
        // Reached on first execution or when a value matches no active bit; compiled code is
        // invalidated before the state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(destinationNodeValue, sourceNodeValue, lengthNodeValue, isVolatileNodeValue_);
    }

    /**
     * Checks in order: destination pointer, source pointer, Boolean flag, then an Integer or Long
     * length. The matching bit is ORed into the existing state and doVoid runs with the same
     * values. For example, a fresh node given two pointers, false and Long 16 ends with stateBits
     * 0b100, and later calls take executeLongLength.
     */
    private Object executeAndSpecialize(Object destinationNodeValue, Object sourceNodeValue, Object lengthNodeValue, Object isVolatileNodeValue) {
        // Clearing the preset bits first makes the OR below start from 0 rather than from 0b111.
        if ((this.stateBits & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage,RootNode) */) {
            // in AOT prepared case, we remove all old specializations.
            resetAOT();
        }
        int stateBits = this.stateBits;
        if (LLVMTypes.isPointer(destinationNodeValue)) {
            LLVMPointer destinationNodeValue_ = LLVMTypes.asPointer(destinationNodeValue);
            if (LLVMTypes.isPointer(sourceNodeValue)) {
                LLVMPointer sourceNodeValue_ = LLVMTypes.asPointer(sourceNodeValue);
                if (isVolatileNodeValue instanceof Boolean) {
                    boolean isVolatileNodeValue_ = (boolean) isVolatileNodeValue;
                    if (lengthNodeValue instanceof Integer) {
                        int lengthNodeValue_ = (int) lengthNodeValue;
                        this.stateBits = stateBits = stateBits | 0b10 /* add-active doVoid(LLVMPointer, LLVMPointer, int, boolean) */;
                        return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_, isVolatileNodeValue_);
                    } else if (lengthNodeValue instanceof Long) {
                        long lengthNodeValue_1 = (long) lengthNodeValue;
                        this.stateBits = stateBits = stateBits | 0b100 /* add-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */;
                        return doVoid(destinationNodeValue_, sourceNodeValue_, lengthNodeValue_1, isVolatileNodeValue_);
                    }
                }
            }
        }
        // Any other combination, such as a non-pointer operand or a length that is neither Integer
        // nor Long, throws with the four children and their values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.destinationNode_, this.sourceNode_, this.lengthNode_, this.isVolatileNode_}, destinationNodeValue, sourceNodeValue, lengthNodeValue, isVolatileNodeValue);
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        // No length bit set means the node has not specialized; bit 0 alone does not count.
        if ((stateBits & 0b110) == 0 /* is-not doVoid(LLVMPointer, LLVMPointer, int, boolean) || doVoid(LLVMPointer, LLVMPointer, long, boolean) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & (stateBits = stateBits & 0b110) & (stateBits - 1)) == 0 /* is-single-active doVoid(LLVMPointer, LLVMPointer, int, boolean) || doVoid(LLVMPointer, LLVMPointer, long, boolean) */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the AST lock whenever the node can be adopted, because the state below
        // is changed without any locking of its own.
        assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        int stateBits = this.stateBits;
        if (((stateBits) & 0b1) != 0) {
            return;
        }
        // Marks both length overloads active next to the marker bit, giving 0b111 whatever had
        // been recorded before.
        this.stateBits = stateBits = stateBits | 0b111 /* add-active prepareForAOT(TruffleLanguage,RootNode), doVoid(int), doVoid(long) */;
    }

    private void resetAOT() {
        int stateBits = this.stateBits;
        // Without the marker bit the call changes nothing; with it, every bit is cleared,
        // including both observed length bits.
        if (((stateBits) & 0b1) == 0) {
            return;
        }
        this.stateBits = 0;
    }

    /**
     * The constructor is private, so this factory is the way to build the node; the four
     * expressions become children in the order destination, source, length, volatile flag.
     */
    public static LLVMMemCopy create(LLVMMemMoveNode memMove, LLVMExpressionNode destination, LLVMExpressionNode source, LLVMExpressionNode length, LLVMExpressionNode isVolatile) {
        return new LLVMMemCopyNodeGen(memMove, destination, source, length, isVolatile);
    }

}
