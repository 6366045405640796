/*
 * Four store-string nodes in different widths read a value from the rax child (8, 16, 32 or 64
 * bits), a destination from the rdi child and a flag from the df child, in that order, and pass
 * all three to the inherited opI8. The destination may come as a long or as an LLVMPointer, and
 * each node records which of those two shapes it has seen in the bit field state_. A shape is
 * added by executeAndSpecialize the first time a value fails the fast path. prepareForAOT presets
 * both shapes, and the first interpreted run afterwards wipes that preset and learns again from
 * real values. getCost reads the same bits, and the private constructors leave the static create
 * methods as the way to build a node.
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the four width variants, which share one layout: three children, one state word, the same
 * dispatch and the same specialization rules, and differ only in how the rax child is read.
 */
@GeneratedBy(LLVMAMD64StosNode.class)
public final class LLVMAMD64StosNodeFactory {

    /**
     * Byte-width variant: rax is read with executeI8 and must be a Byte when execute falls back to
     * specialization.
     */
    @GeneratedBy(LLVMAMD64StosNode.LLVMAMD64StosbNode.class)
    public static final class LLVMAMD64StosbNodeGen extends LLVMAMD64StosNode.LLVMAMD64StosbNode implements GenerateAOT.Provider {

        /**
         * Child that yields the value to store; execute reads it before the other two children on
         * every path.
         */
        @Node.Child private LLVMExpressionNode raxNode_;
        /**
         * Child that yields the destination, either as a primitive long or as a value LLVMTypes
         * accepts as a pointer.
         */
        @Node.Child private LLVMExpressionNode rdiNode_;
        /**
         * Child that yields the boolean flag passed to opI8 alongside the value and destination.
         */
        @Node.Child private LLVMExpressionNode dfNode_;

        /**
         * Bit 0b1 marks the preset made by prepareForAOT, 0b10 the long destination shape and
         * 0b100 the pointer shape; for example 0b110 means both shapes are active. It is
         * compilation-final, so compiled code folds it as a constant, which is why the paths that
         * leave compiled code to change it call transferToInterpreterAndInvalidate first.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * writeRDI goes straight to the superclass constructor and the three children are stored
         * unchanged; the constructor is private, so nodes are built through create.
         */
        private LLVMAMD64StosbNodeGen(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode raxNode__, LLVMExpressionNode rdiNode__, LLVMExpressionNode dfNode__) {
            super(writeRDI);
            this.raxNode_ = raxNode__;
            this.rdiNode_ = rdiNode__;
            this.dfNode_ = dfNode__;
        }

        /**
         * Chooses among three branches by the shape bits: only long, only pointer, or anything
         * else (no shape yet, both shapes, or the preset). Any child result that does not fit the
         * branch's typed read drops into executeAndSpecialize with the remaining children
         * evaluated generically, so each child still runs once per call and in the same order.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
                // Reads the field once so every test in this call sees the same bits even if
                // executeAndSpecialize rewrites the field midway.
                int state_ = this.state_;
                byte raxNodeValue_;
                try {
                    // A typed read; a result of another type arrives through
                    // UnexpectedResultException with the boxed value in getResult.
                    raxNodeValue_ = raxNode_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    // rdi and df have not run yet on this path, so they are evaluated generically
                    // here to keep one evaluation per child before the values are handed over for
                    // specialization.
                    Object rdiNodeValue = this.rdiNode_.executeGeneric(frameValue);
                    Object dfNodeValue = this.dfNode_.executeGeneric(frameValue);
                    executeAndSpecialize(frameValue, ex.getResult(), rdiNodeValue, dfNodeValue);
                    return;
                }
                // Taken when state_ is 0b10 or 0b11: bit 0b100 clear and some shape bit set, so
                // only the long shape has been seen and rdi can be read as a primitive with
                // executeI64.
                if ((state_ & 0b100) == 0 /* only-active long */ && (state_ & 0b110) != 0 /* is-active long || pointer */) {
                    long rdiNodeValue_;
                    try {
                        rdiNodeValue_ = this.rdiNode_.executeI64(frameValue);
                    } catch (UnexpectedResultException ex) {
                        Object dfNodeValue = this.dfNode_.executeGeneric(frameValue);
                        executeAndSpecialize(frameValue, raxNodeValue_, ex.getResult(), dfNodeValue);
                        return;
                    }
                    boolean dfNodeValue_;
                    try {
                        dfNodeValue_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue_, ex.getResult());
                        return;
                    }
                    // When the preset bit is on in the interpreter, the call goes through
                    // executeAndSpecialize, which clears the preset and sets the shape bit that
                    // matches the values actually seen.
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                        return;
                    }
                    // Only the long bit can satisfy the branch test above, so it must be set here.
                    assert (state_ & 0b10) != 0 /* is-active long */;
                    this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                    return;
                } else if ((state_ & 0b10) == 0 /* only-active pointer */ && (state_ & 0b110) != 0 /* is-active long || pointer */) {
                    Object rdiNodeValue2_ = this.rdiNode_.executeGeneric(frameValue);
                    boolean dfNodeValue2_;
                    try {
                        dfNodeValue2_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, dfNodeValue2_);
                        return;
                    }
                    assert (state_ & 0b100) != 0 /* is-active pointer */;
                    // The pointer shape was recorded earlier, but the value must still pass the
                    // check each time before it is converted with asPointer.
                    if (LLVMTypes.isPointer(rdiNodeValue2_)) {
                        LLVMPointer rdiNodeValue2__ = LLVMTypes.asPointer(rdiNodeValue2_);
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue2__, dfNodeValue2_);
                        return;
                    }
                    // A non-pointer destination means the recorded shape no longer fits, so
                    // compiled code is discarded before executeAndSpecialize adds the long bit and
                    // the node becomes polymorphic.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, dfNodeValue2_);
                    return;
                } else {
                    // Covers state 0 (never run), 0b110 (both shapes) and 0b111 (preset); with
                    // state 0 neither test below matches, so the first run always ends in
                    // executeAndSpecialize.
                    Object rdiNodeValue3_ = this.rdiNode_.executeGeneric(frameValue);
                    boolean dfNodeValue3_;
                    try {
                        dfNodeValue3_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, dfNodeValue3_);
                        return;
                    }
                    // The long shape is tried before the pointer shape, the same order
                    // executeAndSpecialize uses, so a Long destination is handled the same way on
                    // both paths.
                    if ((state_ & 0b10) != 0 /* is-active long */ && rdiNodeValue3_ instanceof Long) {
                        long rdiNodeValue3__ = (long) rdiNodeValue3_;
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue3__, dfNodeValue3_);
                        return;
                    }
                    if ((state_ & 0b100) != 0 /* is-active pointer */ && (LLVMTypes.isPointer(rdiNodeValue3_))) {
                        LLVMPointer rdiNodeValue3__ = LLVMTypes.asPointer(rdiNodeValue3_);
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue3__, dfNodeValue3_);
                        return;
                    }
                    // Reached when no active shape matches the destination; the node leaves
                    // compiled code and either adds a shape or throws from executeAndSpecialize.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, dfNodeValue3_);
                    return;
                }
        }

        /**
         * Receives boxed child results, sets the bit for the shape they fit, and runs opI8 once
         * with them so the current call still completes. The value must be a Byte and the flag a
         * Boolean, and the destination is checked as a Long first and as a pointer second; any
         * other mix throws. Bits are only ever added here, so a node grows from uninitialized to
         * one shape to both, never back, except through the preset reset.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object raxNodeValue, Object rdiNodeValue, Object dfNodeValue) {
                // Clearing the preset first makes the node relearn from real values rather than
                // keep both shapes forced on by prepareForAOT.
                if ((this.state_ & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT_();
                }
                int state_ = this.state_;
                // The value check comes first; if it fails, the flag and destination are not
                // examined and the code goes straight to the exception below.
                if (raxNodeValue instanceof Byte) {
                    byte raxNodeValue_ = (byte) raxNodeValue;
                    if (dfNodeValue instanceof Boolean) {
                        boolean dfNodeValue_ = (boolean) dfNodeValue;
                        if (rdiNodeValue instanceof Long) {
                            long rdiNodeValue_ = (long) rdiNodeValue;
                            // Writes both the local and the field, so the new bit is visible to
                            // later calls; for example state 0 becomes 0b10, and 0b100 becomes
                            // 0b110.
                            this.state_ = state_ = state_ | 0b10 /* add-active long */;
                            this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                            return;
                        }
                        // Reached only when the destination is not a Long, so a value that fits
                        // both checks still takes the long shape.
                        if (LLVMTypes.isPointer(rdiNodeValue)) {
                            LLVMPointer rdiNodeValue_ = LLVMTypes.asPointer(rdiNodeValue);
                            this.state_ = state_ = state_ | 0b100 /* add-active pointer */;
                            this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                            return;
                        }
                    }
                }
                // Thrown when the value, flag or destination types fit no shape; the exception
                // carries the three children and the three offending values in matching order.
                throw new UnsupportedSpecializationException(this, new Node[] {this.raxNode_, this.rdiNode_, this.dfNode_}, raxNodeValue, rdiNodeValue, dfNodeValue);
        }

        /**
         * Masks off the preset bit so only the two shape bits count. 0 gives UNINITIALIZED; x & (x
         * - 1) is zero only when exactly one bit is set, so 0b10 gives 0b10 & 0b01 = 0,
         * MONOMORPHIC, while 0b110 gives 0b110 & 0b101 = 0b100, POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b110) == 0 /* is-not long || pointer */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active long || pointer */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Presets the node before ahead-of-time compilation by setting all three bits, so execute
         * falls into the catch-all branch and both destination shapes are compiled in. A second
         * call changes nothing because the preset bit is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> arg0, RootNode root) {
            // When the node is adoptable, the AST lock must be held by this thread while the state
            // is changed, and the assert checks this with a cast to ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // OR keeps any shape bits already learned; from state 0b10 the result is 0b111, the
            // same as from 0.
            state_ = state_ | 0b111 /* add-active AOT || long || pointer */ ;
            this.state_ = state_;
        }

        /**
         * Undoes a preset by zeroing the whole word, shape bits included, so a state of 0b111
         * becomes 0 and execute falls back to specialization on the next call. Words without the
         * preset bit are left untouched.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            state_ = 0;
            this.state_ = state_;
        }

        /**
         * The public way to build a byte-width node; the four arguments pass straight to the
         * private constructor.
         */
        public static LLVMAMD64StosNode.LLVMAMD64StosbNode create(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode raxNode_, LLVMExpressionNode rdiNode_, LLVMExpressionNode dfNode_) {
            return new LLVMAMD64StosbNodeGen(writeRDI, raxNode_, rdiNode_, dfNode_);
        }

    }

    /**
     * Word-width variant: identical to the byte variant except that rax is read with executeI16
     * and must be a Short on the specialization path.
     */
    @GeneratedBy(LLVMAMD64StosNode.LLVMAMD64StoswNode.class)
    public static final class LLVMAMD64StoswNodeGen extends LLVMAMD64StosNode.LLVMAMD64StoswNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode raxNode_;
        @Node.Child private LLVMExpressionNode rdiNode_;
        @Node.Child private LLVMExpressionNode dfNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64StoswNodeGen(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode raxNode__, LLVMExpressionNode rdiNode__, LLVMExpressionNode dfNode__) {
            super(writeRDI);
            this.raxNode_ = raxNode__;
            this.rdiNode_ = rdiNode__;
            this.dfNode_ = dfNode__;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                short raxNodeValue_;
                try {
                    // A rax result that is not a short goes through UnexpectedResultException, and
                    // the remaining children are then read generically, as in the byte variant.
                    raxNodeValue_ = raxNode_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rdiNodeValue = this.rdiNode_.executeGeneric(frameValue);
                    Object dfNodeValue = this.dfNode_.executeGeneric(frameValue);
                    executeAndSpecialize(frameValue, ex.getResult(), rdiNodeValue, dfNodeValue);
                    return;
                }
                // Same branch test as the byte variant: taken only for state 0b10 or 0b11.
                if ((state_ & 0b100) == 0 /* only-active long */ && (state_ & 0b110) != 0 /* is-active long || pointer */) {
                    long rdiNodeValue_;
                    try {
                        rdiNodeValue_ = this.rdiNode_.executeI64(frameValue);
                    } catch (UnexpectedResultException ex) {
                        Object dfNodeValue = this.dfNode_.executeGeneric(frameValue);
                        executeAndSpecialize(frameValue, raxNodeValue_, ex.getResult(), dfNodeValue);
                        return;
                    }
                    boolean dfNodeValue_;
                    try {
                        dfNodeValue_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                        return;
                    }
                    assert (state_ & 0b10) != 0 /* is-active long */;
                    // The short value and long destination are passed to the same inherited opI8
                    // that the byte variant calls.
                    this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                    return;
                } else if ((state_ & 0b10) == 0 /* only-active pointer */ && (state_ & 0b110) != 0 /* is-active long || pointer */) {
                    Object rdiNodeValue2_ = this.rdiNode_.executeGeneric(frameValue);
                    boolean dfNodeValue2_;
                    try {
                        dfNodeValue2_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, dfNodeValue2_);
                        return;
                    }
                    assert (state_ & 0b100) != 0 /* is-active pointer */;
                    if (LLVMTypes.isPointer(rdiNodeValue2_)) {
                        LLVMPointer rdiNodeValue2__ = LLVMTypes.asPointer(rdiNodeValue2_);
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue2__, dfNodeValue2_);
                        return;
                    }
                    // As in the byte variant, a non-pointer destination while only the pointer
                    // shape is active leaves compiled code and adds the long shape.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, dfNodeValue2_);
                    return;
                } else {
                    Object rdiNodeValue3_ = this.rdiNode_.executeGeneric(frameValue);
                    boolean dfNodeValue3_;
                    try {
                        dfNodeValue3_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, dfNodeValue3_);
                        return;
                    }
                    if ((state_ & 0b10) != 0 /* is-active long */ && rdiNodeValue3_ instanceof Long) {
                        long rdiNodeValue3__ = (long) rdiNodeValue3_;
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue3__, dfNodeValue3_);
                        return;
                    }
                    if ((state_ & 0b100) != 0 /* is-active pointer */ && (LLVMTypes.isPointer(rdiNodeValue3_))) {
                        LLVMPointer rdiNodeValue3__ = LLVMTypes.asPointer(rdiNodeValue3_);
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue3__, dfNodeValue3_);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, dfNodeValue3_);
                    return;
                }
        }

        /**
         * Same rules as the byte variant's executeAndSpecialize, except that the value must be a
         * boxed Short; a Byte or Integer here throws instead of being widened.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object raxNodeValue, Object rdiNodeValue, Object dfNodeValue) {
                if ((this.state_ & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT_();
                }
                int state_ = this.state_;
                if (raxNodeValue instanceof Short) {
                    short raxNodeValue_ = (short) raxNodeValue;
                    if (dfNodeValue instanceof Boolean) {
                        boolean dfNodeValue_ = (boolean) dfNodeValue;
                        // A Long destination takes the long shape even when it could also pass the
                        // pointer check.
                        if (rdiNodeValue instanceof Long) {
                            long rdiNodeValue_ = (long) rdiNodeValue;
                            this.state_ = state_ = state_ | 0b10 /* add-active long */;
                            this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                            return;
                        }
                        if (LLVMTypes.isPointer(rdiNodeValue)) {
                            LLVMPointer rdiNodeValue_ = LLVMTypes.asPointer(rdiNodeValue);
                            this.state_ = state_ = state_ | 0b100 /* add-active pointer */;
                            this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                            return;
                        }
                    }
                }
                // Thrown for any mix that is not Short, a Long or pointer destination, and
                // Boolean, with the children listed in rax, rdi, df order.
                throw new UnsupportedSpecializationException(this, new Node[] {this.raxNode_, this.rdiNode_, this.dfNode_}, raxNodeValue, rdiNodeValue, dfNodeValue);
        }

        /**
         * Same reading of the shape bits as in the byte variant; the preset bit never affects the
         * result.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b110) == 0 /* is-not long || pointer */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active long || pointer */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> arg0, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Setting all three bits sends every later call through the catch-all branch until the
            // interpreter first runs the node and clears the preset.
            state_ = state_ | 0b111 /* add-active AOT || long || pointer */ ;
            this.state_ = state_;
        }

        /**
         * Zeroes every bit, not just the preset, so the word-width node starts learning shapes
         * again from scratch.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            state_ = 0;
            this.state_ = state_;
        }

        /**
         * Builds a word-width node; the private constructor only stores the children and forwards
         * writeRDI.
         */
        public static LLVMAMD64StosNode.LLVMAMD64StoswNode create(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode raxNode_, LLVMExpressionNode rdiNode_, LLVMExpressionNode dfNode_) {
            return new LLVMAMD64StoswNodeGen(writeRDI, raxNode_, rdiNode_, dfNode_);
        }

    }

    /**
     * Doubleword-width variant: rax is read with executeI32 and must be an Integer on the
     * specialization path, and everything else matches the other widths.
     */
    @GeneratedBy(LLVMAMD64StosNode.LLVMAMD64StosdNode.class)
    public static final class LLVMAMD64StosdNodeGen extends LLVMAMD64StosNode.LLVMAMD64StosdNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode raxNode_;
        @Node.Child private LLVMExpressionNode rdiNode_;
        @Node.Child private LLVMExpressionNode dfNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64StosdNodeGen(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode raxNode__, LLVMExpressionNode rdiNode__, LLVMExpressionNode dfNode__) {
            super(writeRDI);
            this.raxNode_ = raxNode__;
            this.rdiNode_ = rdiNode__;
            this.dfNode_ = dfNode__;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                int raxNodeValue_;
                try {
                    // An int read; a result of any other type, including a narrower one, reaches
                    // executeAndSpecialize boxed and then fails its Integer check.
                    raxNodeValue_ = raxNode_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rdiNodeValue = this.rdiNode_.executeGeneric(frameValue);
                    Object dfNodeValue = this.dfNode_.executeGeneric(frameValue);
                    executeAndSpecialize(frameValue, ex.getResult(), rdiNodeValue, dfNodeValue);
                    return;
                }
                // Taken only when the long shape is the single active shape, so rdi can be read
                // without boxing.
                if ((state_ & 0b100) == 0 /* only-active long */ && (state_ & 0b110) != 0 /* is-active long || pointer */) {
                    long rdiNodeValue_;
                    try {
                        rdiNodeValue_ = this.rdiNode_.executeI64(frameValue);
                    } catch (UnexpectedResultException ex) {
                        Object dfNodeValue = this.dfNode_.executeGeneric(frameValue);
                        executeAndSpecialize(frameValue, raxNodeValue_, ex.getResult(), dfNodeValue);
                        return;
                    }
                    boolean dfNodeValue_;
                    try {
                        dfNodeValue_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                        return;
                    }
                    assert (state_ & 0b10) != 0 /* is-active long */;
                    // The int value and long destination go to the inherited opI8, as in the other
                    // widths.
                    this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                    return;
                } else if ((state_ & 0b10) == 0 /* only-active pointer */ && (state_ & 0b110) != 0 /* is-active long || pointer */) {
                    Object rdiNodeValue2_ = this.rdiNode_.executeGeneric(frameValue);
                    boolean dfNodeValue2_;
                    try {
                        dfNodeValue2_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, dfNodeValue2_);
                        return;
                    }
                    assert (state_ & 0b100) != 0 /* is-active pointer */;
                    if (LLVMTypes.isPointer(rdiNodeValue2_)) {
                        LLVMPointer rdiNodeValue2__ = LLVMTypes.asPointer(rdiNodeValue2_);
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue2__, dfNodeValue2_);
                        return;
                    }
                    // The destination no longer fits the single pointer shape, so compiled code is
                    // discarded before the state changes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, dfNodeValue2_);
                    return;
                } else {
                    Object rdiNodeValue3_ = this.rdiNode_.executeGeneric(frameValue);
                    boolean dfNodeValue3_;
                    try {
                        dfNodeValue3_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, ex.getResult());
                        return;
                    }
                    // After a preset, the first interpreted call lands here because 0b111 fails
                    // both single-shape tests, and it is sent to executeAndSpecialize to reset.
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, dfNodeValue3_);
                        return;
                    }
                    if ((state_ & 0b10) != 0 /* is-active long */ && rdiNodeValue3_ instanceof Long) {
                        long rdiNodeValue3__ = (long) rdiNodeValue3_;
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue3__, dfNodeValue3_);
                        return;
                    }
                    if ((state_ & 0b100) != 0 /* is-active pointer */ && (LLVMTypes.isPointer(rdiNodeValue3_))) {
                        LLVMPointer rdiNodeValue3__ = LLVMTypes.asPointer(rdiNodeValue3_);
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue3__, dfNodeValue3_);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, dfNodeValue3_);
                    return;
                }
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object raxNodeValue, Object rdiNodeValue, Object dfNodeValue) {
                if ((this.state_ & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT_();
                }
                int state_ = this.state_;
                // Only a boxed Integer passes, so the shape bits change only when the value type
                // matches this width.
                if (raxNodeValue instanceof Integer) {
                    int raxNodeValue_ = (int) raxNodeValue;
                    if (dfNodeValue instanceof Boolean) {
                        boolean dfNodeValue_ = (boolean) dfNodeValue;
                        if (rdiNodeValue instanceof Long) {
                            long rdiNodeValue_ = (long) rdiNodeValue;
                            this.state_ = state_ = state_ | 0b10 /* add-active long */;
                            this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                            return;
                        }
                        if (LLVMTypes.isPointer(rdiNodeValue)) {
                            LLVMPointer rdiNodeValue_ = LLVMTypes.asPointer(rdiNodeValue);
                            this.state_ = state_ = state_ | 0b100 /* add-active pointer */;
                            this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                            return;
                        }
                    }
                }
                // Reached when the value is not an Integer, the flag is not a Boolean, or the
                // destination is neither a Long nor a pointer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.raxNode_, this.rdiNode_, this.dfNode_}, raxNodeValue, rdiNodeValue, dfNodeValue);
        }

        /**
         * Reports one shape as monomorphic and both shapes as polymorphic, using the same
         * single-bit test as the other widths.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b110) == 0 /* is-not long || pointer */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active long || pointer */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> arg0, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // The preset forces both shapes on at once; resetAOT_ is the only code that clears it.
            state_ = state_ | 0b111 /* add-active AOT || long || pointer */ ;
            this.state_ = state_;
        }

        /**
         * Called only from executeAndSpecialize, and only when the preset bit is set, so the state
         * word returns to 0 before the new shape bit is added.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            state_ = 0;
            this.state_ = state_;
        }

        /**
         * Builds a doubleword-width node from the same four arguments as the other widths.
         */
        public static LLVMAMD64StosNode.LLVMAMD64StosdNode create(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode raxNode_, LLVMExpressionNode rdiNode_, LLVMExpressionNode dfNode_) {
            return new LLVMAMD64StosdNodeGen(writeRDI, raxNode_, rdiNode_, dfNode_);
        }

    }

    /**
     * Quadword-width variant: rax is read with executeI64 and must be a Long, so both the value
     * and a long destination use the same primitive read.
     */
    @GeneratedBy(LLVMAMD64StosNode.LLVMAMD64StosqNode.class)
    public static final class LLVMAMD64StosqNodeGen extends LLVMAMD64StosNode.LLVMAMD64StosqNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode raxNode_;
        @Node.Child private LLVMExpressionNode rdiNode_;
        @Node.Child private LLVMExpressionNode dfNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64StosqNodeGen(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode raxNode__, LLVMExpressionNode rdiNode__, LLVMExpressionNode dfNode__) {
            super(writeRDI);
            this.raxNode_ = raxNode__;
            this.rdiNode_ = rdiNode__;
            this.dfNode_ = dfNode__;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                long raxNodeValue_;
                try {
                    // A failed long read hands the boxed result to executeAndSpecialize, where it
                    // fails the Long check and ends in the exception.
                    raxNodeValue_ = raxNode_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rdiNodeValue = this.rdiNode_.executeGeneric(frameValue);
                    Object dfNodeValue = this.dfNode_.executeGeneric(frameValue);
                    executeAndSpecialize(frameValue, ex.getResult(), rdiNodeValue, dfNodeValue);
                    return;
                }
                // Taken for state 0b10 or 0b11; here both rax and rdi are read with executeI64.
                if ((state_ & 0b100) == 0 /* only-active long */ && (state_ & 0b110) != 0 /* is-active long || pointer */) {
                    long rdiNodeValue_;
                    try {
                        rdiNodeValue_ = this.rdiNode_.executeI64(frameValue);
                    } catch (UnexpectedResultException ex) {
                        Object dfNodeValue = this.dfNode_.executeGeneric(frameValue);
                        executeAndSpecialize(frameValue, raxNodeValue_, ex.getResult(), dfNodeValue);
                        return;
                    }
                    boolean dfNodeValue_;
                    try {
                        dfNodeValue_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                        return;
                    }
                    assert (state_ & 0b10) != 0 /* is-active long */;
                    // The long value and long destination go to the inherited opI8, as in the
                    // narrower widths.
                    this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                    return;
                } else if ((state_ & 0b10) == 0 /* only-active pointer */ && (state_ & 0b110) != 0 /* is-active long || pointer */) {
                    Object rdiNodeValue2_ = this.rdiNode_.executeGeneric(frameValue);
                    boolean dfNodeValue2_;
                    try {
                        dfNodeValue2_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, dfNodeValue2_);
                        return;
                    }
                    assert (state_ & 0b100) != 0 /* is-active pointer */;
                    if (LLVMTypes.isPointer(rdiNodeValue2_)) {
                        LLVMPointer rdiNodeValue2__ = LLVMTypes.asPointer(rdiNodeValue2_);
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue2__, dfNodeValue2_);
                        return;
                    }
                    // A destination that is not a pointer while only the pointer shape is active
                    // forces a return to the interpreter so the long shape can be added.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue2_, dfNodeValue2_);
                    return;
                } else {
                    Object rdiNodeValue3_ = this.rdiNode_.executeGeneric(frameValue);
                    boolean dfNodeValue3_;
                    try {
                        dfNodeValue3_ = dfNode_.executeI1(frameValue);
                    } catch (UnexpectedResultException ex) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, ex.getResult());
                        return;
                    }
                    if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                        executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, dfNodeValue3_);
                        return;
                    }
                    // With both shapes active, a Long destination is tried first, and a pointer
                    // destination only if it is not a Long.
                    if ((state_ & 0b10) != 0 /* is-active long */ && rdiNodeValue3_ instanceof Long) {
                        long rdiNodeValue3__ = (long) rdiNodeValue3_;
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue3__, dfNodeValue3_);
                        return;
                    }
                    if ((state_ & 0b100) != 0 /* is-active pointer */ && (LLVMTypes.isPointer(rdiNodeValue3_))) {
                        LLVMPointer rdiNodeValue3__ = LLVMTypes.asPointer(rdiNodeValue3_);
                        this.opI8(frameValue, raxNodeValue_, rdiNodeValue3__, dfNodeValue3_);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(frameValue, raxNodeValue_, rdiNodeValue3_, dfNodeValue3_);
                    return;
                }
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object raxNodeValue, Object rdiNodeValue, Object dfNodeValue) {
                if ((this.state_ & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT_();
                }
                int state_ = this.state_;
                // The value must be a boxed Long; the same type check is then applied
                // independently to the destination below.
                if (raxNodeValue instanceof Long) {
                    long raxNodeValue_ = (long) raxNodeValue;
                    if (dfNodeValue instanceof Boolean) {
                        boolean dfNodeValue_ = (boolean) dfNodeValue;
                        // A Long destination sets bit 0b10; for example state 0b100 becomes 0b110
                        // and getCost then reports POLYMORPHIC.
                        if (rdiNodeValue instanceof Long) {
                            long rdiNodeValue_ = (long) rdiNodeValue;
                            this.state_ = state_ = state_ | 0b10 /* add-active long */;
                            this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                            return;
                        }
                        if (LLVMTypes.isPointer(rdiNodeValue)) {
                            LLVMPointer rdiNodeValue_ = LLVMTypes.asPointer(rdiNodeValue);
                            this.state_ = state_ = state_ | 0b100 /* add-active pointer */;
                            this.opI8(frameValue, raxNodeValue_, rdiNodeValue_, dfNodeValue_);
                            return;
                        }
                    }
                }
                // No shape fits, so the node reports the three children and their values instead
                // of storing anything.
                throw new UnsupportedSpecializationException(this, new Node[] {this.raxNode_, this.rdiNode_, this.dfNode_}, raxNodeValue, rdiNodeValue, dfNodeValue);
        }

        /**
         * Ignores the preset bit: a preset state of 0b111 is reported as POLYMORPHIC because both
         * shape bits are set.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b110) == 0 /* is-not long || pointer */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active long || pointer */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> arg0, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Keeps any learned shape bits and adds the rest, so the result is always 0b111 when
            // the preset was not already set.
            state_ = state_ | 0b111 /* add-active AOT || long || pointer */ ;
            this.state_ = state_;
        }

        /**
         * Resets only a preset node; a node that learned its shapes normally keeps them.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            state_ = 0;
            this.state_ = state_;
        }

        /**
         * Builds a quadword-width node; create is the only public way to get one, since the
         * constructor is private.
         */
        public static LLVMAMD64StosNode.LLVMAMD64StosqNode create(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode raxNode_, LLVMExpressionNode rdiNode_, LLVMExpressionNode dfNode_) {
            return new LLVMAMD64StosqNodeGen(writeRDI, raxNode_, rdiNode_, dfNode_);
        }

    }
}
