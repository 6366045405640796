/*
 * Wraps four nodes, one per operand width (byte, short, int, long). Each evaluates a left and a
 * right child expression and passes both values to an inherited doI8, doI16, doI32 or doI64
 * method. Each node keeps one int of state: bit 0 records that prepareForAOT ran, and bit 1
 * enables the single typed path. The execute methods take the typed path only while bit 1 is set
 * and, in the interpreter, bit 0 is clear. Otherwise, or when a child returns a value of another
 * type, they fall into executeAndSpecialize, which checks the boxed types, sets bit 1 and runs the
 * method, or throws UnsupportedSpecializationException.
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

import java.util.concurrent.locks.ReentrantLock;

/**
 * Only a holder for the four width-specific node classes; it keeps no state and has no methods of
 * its own, and each node is built through its static create method because the constructors are
 * private.
 */
@GeneratedBy(LLVMAMD64OrNode.class)
public final class LLVMAMD64OrNodeFactory {

    /**
     * Byte-width node: both children are read with executeI8, and the pair goes to the inherited
     * doI8 once bit 1 of state is set.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrbNode.class)
    public static final class LLVMAMD64OrbNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 (0b1) marks AOT preparation and bit 1 (0b10) marks the doI8 path as enabled; a
         * fresh node starts at 0. Being CompilationFinal, compiled code reads it as a constant, so
         * any change must first leave compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64OrbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A single read of the field is used for every check below, so all branches in this
            // call agree even if the slow path rewrites state later.
            int state_ = state;
            byte left;
            try {
                left = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right);
            }
            byte right;
            try {
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here the left value is already a byte and is boxed for the Object-typed slow
                // path together with the right child's actual result.
                return executeAndSpecialize(left, ex.getResult());
            }
            // When prepareForAOT has run, the first interpreted call is routed to the slow path so
            // that resetAOT clears the prepared state; compiled code skips this test and relies on
            // bit 1, which prepareForAOT also set.
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active_ prepareAOT() */) {
                return executeAndSpecialize(left, right);
            }
            if (((state_ & 0b10)) != 0 /* is-state_0 doI8(byte, byte) */) {
                return doI8(left, right);
            }
            // The slow path below writes the CompilationFinal state, so compiled code that reaches
            // this point is discarded first; e.g. from state 0 this call ends with state 0b10 and
            // returns doI8's result.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_ = state;
            byte left;
            try {
                left = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right);
            }
            byte right;
            try {
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active_ prepareAOT() */) {
                return executeAndSpecialize(left, right);
            }
            if (((state_ & 0b10)) != 0 /* is-state_0 doI8(byte, byte) */) {
                return doI8(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }



        /**
         * Slow path shared by both execute methods and by every type mismatch; returns doI8's byte
         * result or throws.
         */
        private byte executeAndSpecialize(Object left, Object right) {
            // Leaving the AOT state first means the bit set below is the only one recorded; e.g.
            // state 0b11 becomes 0 here and then 0b10.
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state_ = state;
            // Both operands must be boxed Byte values; a Byte 3 with an Integer 5 falls through to
            // the exception, and no conversion between widths is tried.
            if (left instanceof Byte) {
                byte left_ = (byte) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    // OR-ing keeps any other bits; the field and the local copy are updated
                    // together, so later calls take the fast path.
                    state = state_ = state_ | 0b10 /* add-state_0 doI8(byte, byte) */;
                    return doI8(left_, right_);
                }
            }
            // Reports this node, its two children and the two values that matched no case, which
            // lets the caller see which operand had the wrong type.
            throw new UnsupportedSpecializationException(this, new Node[] { left_, right_
            }, new Object[] {left, right});
        }

        /**
         * UNINITIALIZED until bit 1 is set and MONOMORPHIC afterwards; since prepareForAOT sets
         * bit 1, a prepared node reports MONOMORPHIC before it has ever executed.
         */
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b10) == 0 /* is-not-state_0 doI8(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adopted node must be prepared under its AST lock; the cast assumes getLock
            // returns a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            // Calling this again on an already prepared node changes nothing.
            if ((state_ & 0b1) != 0 /* is-active_ prepareAOT() */) {
                return;
            }
            // Sets both bits at once, e.g. 0 to 0b11, so compiled code finds the doI8 path already
            // enabled without having run in the interpreter.
            state = state_ = state_ | 0b11;
        }

        /**
         * Called only from executeAndSpecialize when bit 0 is set, so the node drops its prepared
         * state on its first interpreted slow-path call.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-active_ prepareAOT() */) {
                return;
            }
            // Clearing to 0 also drops bit 1, which executeAndSpecialize sets again only if the
            // current operands are both Byte.
            state = state_ = 0;
        }

        public static LLVMAMD64OrNode.LLVMAMD64OrbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64OrbNodeGen(left, right);
        }

    }

    /**
     * Short-width node: same state bits and control flow as the byte node, with executeI16 reads,
     * Short checks and doI16.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrwNode.class)
    public static final class LLVMAMD64OrwNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64OrwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            short left;
            try {
                // If the left child cannot produce a short, the right child is still evaluated
                // generically so evaluation order and count stay the same as on the fast path.
                left = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right);
            }
            short right;
            try {
                right = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            // Outside the interpreter this test is skipped, so compiled code of an AOT-prepared
            // node goes straight to doI16 through bit 1.
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active_ prepareAOT() */) {
                return executeAndSpecialize(left, right);
            }
            if (((state_ & 0b10)) != 0 /* is-state_0 doI16(short, short) */) {
                return doI16(left, right);
            }
            // Bit 1 is clear here, e.g. on the first run from state 0, so compiled code is
            // invalidated before executeAndSpecialize sets it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = state;
            short left;
            try {
                left = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right);
            }
            short right;
            try {
                right = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active_ prepareAOT() */) {
                return executeAndSpecialize(left, right);
            }
            if (((state_ & 0b10)) != 0 /* is-state_0 doI16(short, short) */) {
                return doI16(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }



        private short executeAndSpecialize(Object left, Object right) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state_ = state;
            // Only a Short pair is accepted; a Byte or Integer operand is not widened or narrowed
            // and ends in UnsupportedSpecializationException.
            if (left instanceof Short) {
                short left_ = (short) left;
                if (right instanceof Short) {
                    short right_ = (short) right;
                    state = state_ = state_ | 0b10 /* add-state_0 doI16(short, short) */;
                    return doI16(left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] { left_, right_
            }, new Object[] {left, right});
        }

        /**
         * Reports MONOMORPHIC whenever bit 1 is set, whether it came from a real execution or from
         * prepareForAOT.
         */
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b10) == 0 /* is-not-state_0 doI16(short, short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active_ prepareAOT() */) {
                return;
            }
            // Marks the node as prepared and enables doI16 together; resetAOT later returns state
            // to 0 on the first interpreted slow-path call.
            state = state_ = state_ | 0b11;
        }

        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-active_ prepareAOT() */) {
                return;
            }
            state = state_ = 0;
        }

        public static LLVMAMD64OrNode.LLVMAMD64OrwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64OrwNodeGen(left, right);
        }

    }

    /**
     * Int-width node: children are read with executeI32, values must be Integer on the slow path,
     * and results come from doI32.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrlNode.class)
    public static final class LLVMAMD64OrlNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64OrlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            int left;
            try {
                left = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed left result and the generic right value go to the slow path, which
                // decides whether both are Integer.
                Object right = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right);
            }
            int right;
            try {
                right = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            // A prepared node in the interpreter takes the slow path once; that call resets state
            // from 0b11 to 0 and then sets 0b10.
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active_ prepareAOT() */) {
                return executeAndSpecialize(left, right);
            }
            if (((state_ & 0b10)) != 0 /* is-state_0 doI32(int, int) */) {
                return doI32(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            int left;
            try {
                left = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right);
            }
            int right;
            try {
                right = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            // Same AOT test as in executeGeneric; the primitive int result is returned without
            // boxing.
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active_ prepareAOT() */) {
                return executeAndSpecialize(left, right);
            }
            if (((state_ & 0b10)) != 0 /* is-state_0 doI32(int, int) */) {
                return doI32(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }



        /**
         * Clears any AOT state, then enables doI32 only for an Integer pair, e.g. Integer 1 and
         * Integer 2 set state to 0b10 before doI32 runs.
         */
        private int executeAndSpecialize(Object left, Object right) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state_ = state;
            // A Long operand fails this check, since no conversion between widths is done here.
            if (left instanceof Integer) {
                int left_ = (int) left;
                if (right instanceof Integer) {
                    int right_ = (int) right;
                    state = state_ = state_ | 0b10 /* add-state_0 doI32(int, int) */;
                    return doI32(left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] { left_, right_
            }, new Object[] {left, right});
        }

        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b10) == 0 /* is-not-state_0 doI32(int, int) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same locking rule as the other widths: adopted nodes are prepared only while their
            // AST lock is held.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active_ prepareAOT() */) {
                return;
            }
            state = state_ = state_ | 0b11;
        }

        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-active_ prepareAOT() */) {
                return;
            }
            // The whole state is zeroed, so the doI32 path must be re-enabled by the caller's type
            // check.
            state = state_ = 0;
        }

        public static LLVMAMD64OrNode.LLVMAMD64OrlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64OrlNodeGen(left, right);
        }

    }

    /**
     * Long-width node: children are read with executeI64, values must be Long on the slow path,
     * and results come from doI64.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrqNode.class)
    public static final class LLVMAMD64OrqNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64OrqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            long left;
            try {
                // When the left child produces something other than a long, both actual values go
                // to the slow path, which throws unless both are Long.
                left = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right);
            }
            long right;
            try {
                right = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active_ prepareAOT() */) {
                return executeAndSpecialize(left, right);
            }
            if (((state_ & 0b10)) != 0 /* is-state_0 doI64(long, long) */) {
                return doI64(left, right);
            }
            // Bit 1 is not set, so any compiled code built on the old state is dropped before the
            // state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state;
            long left;
            try {
                left = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right);
            }
            long right;
            try {
                right = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active_ prepareAOT() */) {
                return executeAndSpecialize(left, right);
            }
            if (((state_ & 0b10)) != 0 /* is-state_0 doI64(long, long) */) {
                return doI64(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }



        /**
         * Same slow path as the narrower widths, returning doI64's long; an Integer operand is not
         * widened and leads to the exception.
         */
        private long executeAndSpecialize(Object left, Object right) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state_ = state;
            if (left instanceof Long) {
                long left_ = (long) left;
                if (right instanceof Long) {
                    long right_ = (long) right;
                    state = state_ = state_ | 0b10 /* add-state_0 doI64(long, long) */;
                    return doI64(left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] { left_, right_
            }, new Object[] {left, right});
        }

        /**
         * Reads only bit 1; bit 0 has no effect on the reported cost.
         */
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b10) == 0 /* is-not-state_0 doI64(long, long) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active_ prepareAOT() */) {
                return;
            }
            // Moves a fresh node from 0 to 0b11, enabling doI64 for compiled code without any
            // interpreted run.
            state = state_ = state_ | 0b11;
        }

        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-active_ prepareAOT() */) {
                return;
            }
            // After this reset, executeAndSpecialize sets only bit 1 again, leaving the node in
            // the same state as one that was never prepared and then ran once.
            state = state_ = 0;
        }

        public static LLVMAMD64OrNode.LLVMAMD64OrqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64OrqNodeGen(left, right);
        }

    }
}
