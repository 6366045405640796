/*
 * Builds executable arithmetic nodes of three kinds that evaluate their operand children from a
 * frame and pass the values, with a width-specific store child, to the superclass's doIntrinsic.
 * Each node keeps a bit set in state_ with one bit per operand width (1 byte, 2 short, 4 int, 8
 * long). The execute methods read the bits and take a direct typed path when exactly one is set;
 * otherwise they test boxed values against the set bits. When nothing matches,
 * executeAndSpecialize runs under the node lock, inserts the store child for the observed width,
 * sets its bit and calls doIntrinsic, or throws UnsupportedSpecializationException for operands of
 * mixed or other types. getCost reports uninitialized, monomorphic or polymorphic from the same
 * bits.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm.arith;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.intrinsics.llvm.LLVMBuiltin;
import com.oracle.truffle.llvm.nodes.memory.LLVMGetElementPtrNode;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

import java.util.concurrent.locks.Lock;

/**
 * Holds the three node classes and has no members of its own; instances are obtained only through
 * each nested class's static create method, since every constructor is private.
 */
@GeneratedBy(LLVMArithmetic.class)
public final class LLVMArithmeticFactory {

    /**
     * Node for the two-operand kind: children left_, right_ and target_ are evaluated in that
     * order, and the primitive types of left and right pick one of four doIntrinsic overloads,
     * each paired with its own store child.
     */
    @GeneratedBy(LLVMArithmetic.GCCArithmetic.class)
    public static final class GCCArithmeticNodeGen extends LLVMArithmetic.GCCArithmetic {

        /**
         * Kept only so that getSourceLocation can return it; no execute path reads it.
         */
        private final LLVMSourceLocation sourceLocation;
        /**
         * The three operand children are evaluated exactly once per execution on every path,
         * including the paths that fall back to executeAndSpecialize, so evaluation order and side
         * effects do not depend on which path runs.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Always evaluated with executeGeneric and passed on as an Object; its type never takes
         * part in choosing a path.
         */
        @Child private LLVMExpressionNode target_;

        /**
         * Bit set of active widths: 0b1 byte, 0b10 short, 0b100 int, 0b1000 long. The code only
         * ORs bits in and never clears them. Because it is compilation-final, compiled code treats
         * its value as a constant, so the fallbacks call transferToInterpreterAndInvalidate before
         * a new bit can be added.
         */
        @CompilationFinal private int state_;

        /**
         * Store children indexed like the state bits (0 byte, 1 short, 2 int, 3 long). Each stays
         * null until executeAndSpecialize sees operands of its width; it is then inserted and
         * passed to the matching doIntrinsic.
         */
        @Child private LLVMStoreNode intrinsic0_store_;
        @Child private LLVMStoreNode intrinsic1_store_;
        @Child private LLVMStoreNode intrinsic2_store_;
        @Child private LLVMStoreNode intrinsic3_store_;

        /**
         * Private, so instances come from create; state_ starts at 0, which makes the first
         * execution of any entry point go to executeAndSpecialize.
         */
        private GCCArithmeticNodeGen(LLVMArithmetic.Arithmetic op, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode target, LLVMSourceLocation sourceLocation) {
            super(op);
            this.sourceLocation = sourceLocation;
            this.left_ = left;
            this.right_ = right;
            this.target_ = target;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;

            // The mask holds every bit except this width's, so a zero result means no other width
            // is active, and state != 0 excludes the uninitialized case that would pass the mask
            // trivially.
            if ((state & 0b1110) == 0b0 /* only active { byte } */ && state != 0) {
                return executeGeneric_byte_byte0(frameValue, state);
            }
            if ((state & 0b1101) == 0b0 /* only active { short } */ && state != 0) {
                return executeGeneric_short_short1(frameValue, state);
            }
            if ((state & 0b1011) == 0b0 /* only active { int } */ && state != 0) {
                return executeGeneric_int_int2(frameValue, state);
            }
            if ((state & 0b111) == 0b0 /* only active { long } */ && state != 0) {
                return executeGeneric_long_long3(frameValue, state);
            }
            // Reached when state_ is 0 (nothing specialized yet) or when two or more widths are
            // active, for example 0b0011 after both byte and short operands have been seen.
            return executeGeneric_generic4(frameValue, state);
        }

        /**
         * Typed path used when only the byte bit is set: it asks each child for a byte directly,
         * which avoids boxing while the operands keep that type.
         */
        private Object executeGeneric_byte_byte0(VirtualFrame frameValue, int state) {
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, targetValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue);
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            // This path is entered only when the byte bit is the only bit set, so the store child
            // for bytes has already been inserted and the bit check can be an assertion.
            assert (state & 0b1) != 0 /* is-active doIntrinsic(byte, byte, Object, LLVMStoreNode) */;
            return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic0_store_);
        }

        /**
         * Same pattern as the byte path, using executeI16 and the short store child for state
         * 0b0010.
         */
        private Object executeGeneric_short_short1(VirtualFrame frameValue, int state) {
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, targetValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue);
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            assert (state & 0b10) != 0 /* is-active doIntrinsic(short, short, Object, LLVMStoreNode) */;
            return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic1_store_);
        }

        /**
         * Same pattern for state 0b0100, using executeI32 and intrinsic2_store_.
         */
        private Object executeGeneric_int_int2(VirtualFrame frameValue, int state) {
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, targetValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue);
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            assert (state & 0b100) != 0 /* is-active doIntrinsic(int, int, Object, LLVMStoreNode) */;
            return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic2_store_);
        }

        /**
         * Same pattern for state 0b1000, using executeI64 and intrinsic3_store_.
         */
        private Object executeGeneric_long_long3(VirtualFrame frameValue, int state) {
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, targetValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue);
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            assert (state & 0b1000) != 0 /* is-active doIntrinsic(long, long, Object, LLVMStoreNode) */;
            return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic3_store_);
        }

        /**
         * Evaluates all three children as Objects, then tries each active width in the order byte,
         * short, int, long, requiring left and right to be boxed as that same type. Example: with
         * state 0b0101 and Integer operands, the byte test fails on instanceof and the int test
         * calls doIntrinsic with intrinsic2_store_.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            Object leftValue_ = left_.executeGeneric(frameValue);
            Object rightValue_ = right_.executeGeneric(frameValue);
            Object targetValue_ = target_.executeGeneric(frameValue);
            // With state 0 no width can match, so the checks are skipped and control goes straight
            // to specialization.
            if (state != 0 /* is-active */) {
                // An inactive bit is skipped even when the types fit, because its store child may
                // still be null; the operands are then handed to executeAndSpecialize, which
                // inserts that child.
                if ((state & 0b1) != 0 /* is-active doIntrinsic(byte, byte, Object, LLVMStoreNode) */ && leftValue_ instanceof Byte) {
                    byte leftValue__ = (byte) leftValue_;
                    if (rightValue_ instanceof Byte) {
                        byte rightValue__ = (byte) rightValue_;
                        return doIntrinsic(leftValue__, rightValue__, targetValue_, intrinsic0_store_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doIntrinsic(short, short, Object, LLVMStoreNode) */ && leftValue_ instanceof Short) {
                    short leftValue__ = (short) leftValue_;
                    if (rightValue_ instanceof Short) {
                        short rightValue__ = (short) rightValue_;
                        return doIntrinsic(leftValue__, rightValue__, targetValue_, intrinsic1_store_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active doIntrinsic(int, int, Object, LLVMStoreNode) */ && leftValue_ instanceof Integer) {
                    int leftValue__ = (int) leftValue_;
                    if (rightValue_ instanceof Integer) {
                        int rightValue__ = (int) rightValue_;
                        return doIntrinsic(leftValue__, rightValue__, targetValue_, intrinsic2_store_);
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doIntrinsic(long, long, Object, LLVMStoreNode) */ && leftValue_ instanceof Long) {
                    long leftValue__ = (long) leftValue_;
                    if (rightValue_ instanceof Long) {
                        long rightValue__ = (long) rightValue_;
                        return doIntrinsic(leftValue__, rightValue__, targetValue_, intrinsic3_store_);
                    }
                }
            }
            // Leaves compiled code and discards it before state_ changes, since compiled code
            // assumed the old bits were fixed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                // The result of a respecialization is an Object; expectByte returns it as a byte
                // or throws UnexpectedResultException so the caller can switch to a generic
                // execution.
                return LLVMTypesGen.expectByte(executeAndSpecialize(ex.getResult(), rightValue, targetValue));
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, ex.getResult(), targetValue));
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            // Unlike the typed path in executeGeneric, this entry point can be reached before the
            // byte bit is set, so the bit is tested at run time instead of asserted.
            if ((state & 0b1) != 0 /* is-active doIntrinsic(byte, byte, Object, LLVMStoreNode) */) {
                return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic0_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Byte operands with the bit still inactive reach here, typically on first execution;
            // executeAndSpecialize will take its byte branch and set 0b1.
            return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
        }

        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(ex.getResult(), rightValue, targetValue));
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, ex.getResult(), targetValue));
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            if ((state & 0b100) != 0 /* is-active doIntrinsic(int, int, Object, LLVMStoreNode) */) {
                return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic2_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightValue, targetValue));
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, ex.getResult(), targetValue));
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            if ((state & 0b1000) != 0 /* is-active doIntrinsic(long, long, Object, LLVMStoreNode) */) {
                return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic3_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
        }

        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(ex.getResult(), rightValue, targetValue));
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, ex.getResult(), targetValue));
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            if ((state & 0b10) != 0 /* is-active doIntrinsic(short, short, Object, LLVMStoreNode) */) {
                return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic1_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_, targetValue_));
        }

        /**
         * Picks the first width, in the order byte, short, int, long, for which left and right are
         * both boxed as that type, installs its store child, records the bit and computes the
         * result at once. All other paths funnel into this method when their assumptions fail.
         */
        private Object executeAndSpecialize(Object leftValue, Object rightValue, Object targetValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            // The node lock serializes specialization, so two threads cannot insert children or
            // update state_ at the same time.
            lock.lock();
            // Read after acquiring the lock so that bits set by another thread in the meantime are
            // kept when this call ORs in its own bit.
            int state = state_;
            try {
                if (leftValue instanceof Byte) {
                    byte leftValue_ = (byte) leftValue;
                    if (rightValue instanceof Byte) {
                        byte rightValue_ = (byte) rightValue;
                        // insert adopts the new store node as a child of this node before it is
                        // used; any store child already in this slot is replaced.
                        this.intrinsic0_store_ = super.insert((LLVMBuiltin.createStoreI8()));
                        // Updates the field and the local copy together, so later reads in this
                        // call would see the new bit.
                        state_ = state = state | 0b1 /* add-active doIntrinsic(byte, byte, Object, LLVMStoreNode) */;
                        // Checkstyle: stop
                        lock.unlock();
                        // Cleared right after the early unlock so the finally block does not
                        // release the lock a second time; doIntrinsic then runs without the lock
                        // held.
                        hasLock = false;
                        // Checkstyle: resume
                        return doIntrinsic(leftValue_, rightValue_, targetValue, intrinsic0_store_);
                    }
                }
                // Reached when left is not a Byte, or when left is a Byte but right is not, for
                // example a Byte and a Short; such mixed pairs also fail the later tests.
                if (leftValue instanceof Short) {
                    short leftValue_ = (short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (short) rightValue;
                        this.intrinsic1_store_ = super.insert((LLVMBuiltin.createStoreI16()));
                        state_ = state = state | 0b10 /* add-active doIntrinsic(short, short, Object, LLVMStoreNode) */;
                        // Checkstyle: stop
                        lock.unlock();
                        hasLock = false;
                        // Checkstyle: resume
                        return doIntrinsic(leftValue_, rightValue_, targetValue, intrinsic1_store_);
                    }
                }
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        // Int operands get the 32-bit store node and bit 0b100; the pattern
                        // matches the byte and short branches above.
                        this.intrinsic2_store_ = super.insert((LLVMBuiltin.createStoreI32()));
                        state_ = state = state | 0b100 /* add-active doIntrinsic(int, int, Object, LLVMStoreNode) */;
                        // Checkstyle: stop
                        lock.unlock();
                        hasLock = false;
                        // Checkstyle: resume
                        return doIntrinsic(leftValue_, rightValue_, targetValue, intrinsic2_store_);
                    }
                }
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        // Long operands get the 64-bit store node and bit 0b1000, the last width
                        // tried.
                        this.intrinsic3_store_ = super.insert((LLVMBuiltin.createStoreI64()));
                        state_ = state = state | 0b1000 /* add-active doIntrinsic(long, long, Object, LLVMStoreNode) */;
                        // Checkstyle: stop
                        lock.unlock();
                        hasLock = false;
                        // Checkstyle: resume
                        return doIntrinsic(leftValue_, rightValue_, targetValue, intrinsic3_store_);
                    }
                }
                // No width matched, for example left Integer and right Long, or any operand that
                // is not one of the four boxed integer types; the exception carries the children
                // and the values that were received. state_ is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {left_, right_, target_}, leftValue, rightValue, targetValue);
            } finally {
                // Releases the lock on the throwing path; on the success paths hasLock is already
                // false.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Subtracting 1 clears the lowest set bit, so the AND is zero only for a single
                // bit. Example: 0b0100 & 0b0011 = 0 gives MONOMORPHIC, while 0b0110 & 0b0101 =
                // 0b0100 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The only way to build this node; it passes op to the superclass and stores the children
         * and the location unchanged.
         */
        public static LLVMArithmetic.GCCArithmetic create(LLVMArithmetic.Arithmetic op, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode target, LLVMSourceLocation sourceLocation) {
            return new GCCArithmeticNodeGen(op, left, right, target, sourceLocation);
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }
    }

    /**
     * Node for the variant that takes a secondValueOffset: it follows the same state bits and
     * paths as the two-operand node, but each width also gets a pointer-increment child from
     * getIncrementPointerNode, which is passed to doIntrinsic beside the store child.
     */
    @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflow.class)
    public static final class LLVMArithmeticWithOverflowNodeGen extends LLVMArithmetic.LLVMArithmeticWithOverflow {

        private final LLVMSourceLocation sourceLocation;
        /**
         * Evaluated once per execution in the order left, right, target, as in the two-operand
         * node.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode target_;

        /**
         * Same bit layout as in the other nodes: 0b1 byte, 0b10 short, 0b100 int, 0b1000 long.
         */
        @CompilationFinal private int state_;

        /**
         * Each width has a store child and an increment child that are inserted together in
         * executeAndSpecialize, so both are non-null exactly when the width's bit is set.
         */
        @Child private LLVMStoreNode intrinsic0_store_;
        @Child private LLVMGetElementPtrNode.LLVMIncrementPointerNode intrinsic0_incrementPointer_;
        @Child private LLVMStoreNode intrinsic1_store_;
        @Child private LLVMGetElementPtrNode.LLVMIncrementPointerNode intrinsic1_incrementPointer_;
        @Child private LLVMStoreNode intrinsic2_store_;
        @Child private LLVMGetElementPtrNode.LLVMIncrementPointerNode intrinsic2_incrementPointer_;
        @Child private LLVMStoreNode intrinsic3_store_;
        @Child private LLVMGetElementPtrNode.LLVMIncrementPointerNode intrinsic3_incrementPointer_;

        /**
         * secondValueOffset goes only to the superclass constructor; nothing in this class reads
         * it.
         */
        private LLVMArithmeticWithOverflowNodeGen(LLVMArithmetic.Arithmetic op, long secondValueOffset, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode target,
                        LLVMSourceLocation sourceLocation) {
            super(op, secondValueOffset);
            this.sourceLocation = sourceLocation;
            this.left_ = left;
            this.right_ = right;
            this.target_ = target;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;

            if ((state & 0b1110) == 0b0 /* only active { byte } */ && state != 0) {
                return executeGeneric_byte_byte0(frameValue, state);
            }
            if ((state & 0b1101) == 0b0 /* only active { short } */ && state != 0) {
                return executeGeneric_short_short1(frameValue, state);
            }
            if ((state & 0b1011) == 0b0 /* only active { int } */ && state != 0) {
                return executeGeneric_int_int2(frameValue, state);
            }
            if ((state & 0b111) == 0b0 /* only active { long } */ && state != 0) {
                return executeGeneric_long_long3(frameValue, state);
            }
            return executeGeneric_generic4(frameValue, state);
        }

        /**
         * Byte path for state 0b0001; a non-byte left or right value leaves through
         * executeAndSpecialize with the rest of the children evaluated generically.
         */
        private Object executeGeneric_byte_byte0(VirtualFrame frameValue, int state) {
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, targetValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue);
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            // Guaranteed by the dispatch, which enters here only when the byte bit is the sole
            // bit, so both intrinsic0 children exist.
            assert (state & 0b1) != 0 /* is-active doIntrinsic(byte, byte, Object, LLVMStoreNode, LLVMIncrementPointerNode) */;
            return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic0_store_, intrinsic0_incrementPointer_);
        }

        /**
         * Short path for state 0b0010, passing intrinsic1_store_ and intrinsic1_incrementPointer_.
         */
        private Object executeGeneric_short_short1(VirtualFrame frameValue, int state) {
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, targetValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue);
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            assert (state & 0b10) != 0 /* is-active doIntrinsic(short, short, Object, LLVMStoreNode, LLVMIncrementPointerNode) */;
            return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic1_store_, intrinsic1_incrementPointer_);
        }

        /**
         * Int path for state 0b0100, passing the two intrinsic2 children.
         */
        private Object executeGeneric_int_int2(VirtualFrame frameValue, int state) {
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, targetValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue);
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            assert (state & 0b100) != 0 /* is-active doIntrinsic(int, int, Object, LLVMStoreNode, LLVMIncrementPointerNode) */;
            return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic2_store_, intrinsic2_incrementPointer_);
        }

        /**
         * Long path for state 0b1000, passing the two intrinsic3 children.
         */
        private Object executeGeneric_long_long3(VirtualFrame frameValue, int state) {
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, targetValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object targetValue = target_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), targetValue);
            }
            Object targetValue_ = target_.executeGeneric(frameValue);
            assert (state & 0b1000) != 0 /* is-active doIntrinsic(long, long, Object, LLVMStoreNode, LLVMIncrementPointerNode) */;
            return doIntrinsic(leftValue_, rightValue_, targetValue_, intrinsic3_store_, intrinsic3_incrementPointer_);
        }

        /**
         * Generic path: boxed values are matched against active bits in the order byte, short,
         * int, long, and the matching width's store and increment children are passed along.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            Object leftValue_ = left_.executeGeneric(frameValue);
            Object rightValue_ = right_.executeGeneric(frameValue);
            Object targetValue_ = target_.executeGeneric(frameValue);
            // With nothing specialized yet, every type test is skipped and the values go straight
            // to specialization.
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doIntrinsic(byte, byte, Object, LLVMStoreNode, LLVMIncrementPointerNode) */ && leftValue_ instanceof Byte) {
                    byte leftValue__ = (byte) leftValue_;
                    if (rightValue_ instanceof Byte) {
                        byte rightValue__ = (byte) rightValue_;
                        return doIntrinsic(leftValue__, rightValue__, targetValue_, intrinsic0_store_, intrinsic0_incrementPointer_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doIntrinsic(short, short, Object, LLVMStoreNode, LLVMIncrementPointerNode) */ && leftValue_ instanceof Short) {
                    short leftValue__ = (short) leftValue_;
                    if (rightValue_ instanceof Short) {
                        short rightValue__ = (short) rightValue_;
                        return doIntrinsic(leftValue__, rightValue__, targetValue_, intrinsic1_store_, intrinsic1_incrementPointer_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active doIntrinsic(int, int, Object, LLVMStoreNode, LLVMIncrementPointerNode) */ && leftValue_ instanceof Integer) {
                    int leftValue__ = (int) leftValue_;
                    if (rightValue_ instanceof Integer) {
                        int rightValue__ = (int) rightValue_;
                        return doIntrinsic(leftValue__, rightValue__, targetValue_, intrinsic2_store_, intrinsic2_incrementPointer_);
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doIntrinsic(long, long, Object, LLVMStoreNode, LLVMIncrementPointerNode) */ && leftValue_ instanceof Long) {
                    long leftValue__ = (long) leftValue_;
                    if (rightValue_ instanceof Long) {
                        long rightValue__ = (long) rightValue_;
                        return doIntrinsic(leftValue__, rightValue__, targetValue_, intrinsic3_store_, intrinsic3_incrementPointer_);
                    }
                }
            }
            // Discards compiled code before state_ can gain a bit, since compiled code relied on
            // the old value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, targetValue_);
        }

        /**
         * Same specialization order and locking as in the two-operand node, but each matching
         * branch inserts two children, the store node for the width and a node from
         * getIncrementPointerNode.
         */
        private Object executeAndSpecialize(Object leftValue, Object rightValue, Object targetValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            // Taken before state_ is read so that concurrent specializations cannot lose each
            // other's bits or insert children at the same time.
            lock.lock();
            int state = state_;
            try {
                if (leftValue instanceof Byte) {
                    byte leftValue_ = (byte) leftValue;
                    if (rightValue instanceof Byte) {
                        byte rightValue_ = (byte) rightValue;
                        this.intrinsic0_store_ = super.insert((LLVMBuiltin.createStoreI8()));
                        // A new increment node is obtained for each width, so the four widths
                        // never share one instance.
                        this.intrinsic0_incrementPointer_ = super.insert((getIncrementPointerNode()));
                        // Set only after both children are in place; paths that see the bit
                        // therefore always find both children assigned.
                        state_ = state = state | 0b1 /* add-active doIntrinsic(byte, byte, Object, LLVMStoreNode, LLVMIncrementPointerNode) */;
                        // Checkstyle: stop
                        lock.unlock();
                        // Marks the lock as released before doIntrinsic runs unlocked, so the
                        // finally block does not unlock again.
                        hasLock = false;
                        // Checkstyle: resume
                        return doIntrinsic(leftValue_, rightValue_, targetValue, intrinsic0_store_, intrinsic0_incrementPointer_);
                    }
                }
                if (leftValue instanceof Short) {
                    short leftValue_ = (short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (short) rightValue;
                        this.intrinsic1_store_ = super.insert((LLVMBuiltin.createStoreI16()));
                        this.intrinsic1_incrementPointer_ = super.insert((getIncrementPointerNode()));
                        state_ = state = state | 0b10 /* add-active doIntrinsic(short, short, Object, LLVMStoreNode, LLVMIncrementPointerNode) */;
                        // Checkstyle: stop
                        lock.unlock();
                        hasLock = false;
                        // Checkstyle: resume
                        return doIntrinsic(leftValue_, rightValue_, targetValue, intrinsic1_store_, intrinsic1_incrementPointer_);
                    }
                }
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        this.intrinsic2_store_ = super.insert((LLVMBuiltin.createStoreI32()));
                        this.intrinsic2_incrementPointer_ = super.insert((getIncrementPointerNode()));
                        state_ = state = state | 0b100 /* add-active doIntrinsic(int, int, Object, LLVMStoreNode, LLVMIncrementPointerNode) */;
                        // Checkstyle: stop
                        lock.unlock();
                        hasLock = false;
                        // Checkstyle: resume
                        return doIntrinsic(leftValue_, rightValue_, targetValue, intrinsic2_store_, intrinsic2_incrementPointer_);
                    }
                }
                // Long is the last width tried; if this also fails the method throws.
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        this.intrinsic3_store_ = super.insert((LLVMBuiltin.createStoreI64()));
                        this.intrinsic3_incrementPointer_ = super.insert((getIncrementPointerNode()));
                        state_ = state = state | 0b1000 /* add-active doIntrinsic(long, long, Object, LLVMStoreNode, LLVMIncrementPointerNode) */;
                        // Checkstyle: stop
                        lock.unlock();
                        hasLock = false;
                        // Checkstyle: resume
                        return doIntrinsic(leftValue_, rightValue_, targetValue, intrinsic3_store_, intrinsic3_incrementPointer_);
                    }
                }
                // Mixed or unsupported operand types, for example Short and Integer, end here with
                // state_ unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {left_, right_, target_}, leftValue, rightValue, targetValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for this node; op and secondValueOffset go to the superclass and the children
         * are stored as given.
         */
        public static LLVMArithmetic.LLVMArithmeticWithOverflow create(LLVMArithmetic.Arithmetic op, long secondValueOffset, LLVMExpressionNode left, LLVMExpressionNode right,
                        LLVMExpressionNode target, LLVMSourceLocation sourceLocation) {
            return new LLVMArithmeticWithOverflowNodeGen(op, secondValueOffset, left, right, target, sourceLocation);
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }
    }

    /**
     * Node for the kind that takes a CarryArithmetic op and four children: left_, right_ and cin_
     * must all be the same primitive width to pick a doIntrinsic overload, while cout_ is passed
     * as an Object. It has the same state bits as the other nodes and one store child per width.
     */
    @GeneratedBy(LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry.class)
    public static final class LLVMArithmeticWithOverflowAndCarryNodeGen extends LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry {

        private final LLVMSourceLocation sourceLocation;
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Typed like left and right: each specialized path reads it with the same typed execute
         * method, and a mismatch triggers respecialization.
         */
        @Child private LLVMExpressionNode cin_;
        /**
         * Always evaluated generically and never type-checked, so its value never changes which
         * path runs.
         */
        @Child private LLVMExpressionNode cout_;

        /**
         * Bits as in the other nodes: 0b1 byte, 0b10 short, 0b100 int, 0b1000 long, only ever ORed
         * in.
         */
        @CompilationFinal private int state_;

        /**
         * Store children per width; each is inserted by executeAndSpecialize when its bit is first
         * set.
         */
        @Child private LLVMStoreNode intrinsic0_store_;
        @Child private LLVMStoreNode intrinsic1_store_;
        @Child private LLVMStoreNode intrinsic2_store_;
        @Child private LLVMStoreNode intrinsic3_store_;

        /**
         * Passes op to the superclass and records the four children in evaluation order left,
         * right, cin, cout.
         */
        private LLVMArithmeticWithOverflowAndCarryNodeGen(LLVMArithmetic.CarryArithmetic op, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cin, LLVMExpressionNode cout,
                        LLVMSourceLocation sourceLocation) {
            super(op);
            this.sourceLocation = sourceLocation;
            this.left_ = left;
            this.right_ = right;
            this.cin_ = cin;
            this.cout_ = cout;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;

            if ((state & 0b1110) == 0b0 /* only active { byte } */ && state != 0) {
                return executeGeneric_byte_byte_byte0(frameValue, state);
            }
            if ((state & 0b1101) == 0b0 /* only active { short } */ && state != 0) {
                return executeGeneric_short_short_short1(frameValue, state);
            }
            if ((state & 0b1011) == 0b0 /* only active { int } */ && state != 0) {
                return executeGeneric_int_int_int2(frameValue, state);
            }
            if ((state & 0b111) == 0b0 /* only active { long } */ && state != 0) {
                return executeGeneric_long_long_long3(frameValue, state);
            }
            return executeGeneric_generic4(frameValue, state);
        }

        /**
         * Byte path: left, right and cin are read as bytes. Whichever read fails first, the
         * children after it are evaluated generically so each child still runs once before
         * executeAndSpecialize.
         */
        private Object executeGeneric_byte_byte_byte0(VirtualFrame frameValue, int state) {
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, cinValue, coutValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), cinValue, coutValue);
            }
            byte cinValue_;
            try {
                // The third typed read: left and right are already bytes here, and a non-byte cin
                // sends all four values to specialization after cout_ is evaluated.
                cinValue_ = cin_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), coutValue);
            }
            Object coutValue_ = cout_.executeGeneric(frameValue);
            // The dispatch guarantees that only the byte bit is set, so intrinsic0_store_ is
            // already inserted.
            assert (state & 0b1) != 0 /* is-active doIntrinsic(byte, byte, byte, Object, LLVMStoreNode) */;
            return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue_, intrinsic0_store_);
        }

        /**
         * Short path for state 0b0010; all three of left, right and cin are read with executeI16.
         */
        private Object executeGeneric_short_short_short1(VirtualFrame frameValue, int state) {
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, cinValue, coutValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), cinValue, coutValue);
            }
            short cinValue_;
            try {
                cinValue_ = cin_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), coutValue);
            }
            Object coutValue_ = cout_.executeGeneric(frameValue);
            assert (state & 0b10) != 0 /* is-active doIntrinsic(short, short, short, Object, LLVMStoreNode) */;
            return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue_, intrinsic1_store_);
        }

        /**
         * Int path for state 0b0100; all three typed reads use executeI32.
         */
        private Object executeGeneric_int_int_int2(VirtualFrame frameValue, int state) {
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, cinValue, coutValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), cinValue, coutValue);
            }
            int cinValue_;
            try {
                cinValue_ = cin_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), coutValue);
            }
            Object coutValue_ = cout_.executeGeneric(frameValue);
            assert (state & 0b100) != 0 /* is-active doIntrinsic(int, int, int, Object, LLVMStoreNode) */;
            return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue_, intrinsic2_store_);
        }

        /**
         * Long path for state 0b1000; all three typed reads use executeI64.
         */
        private Object executeGeneric_long_long_long3(VirtualFrame frameValue, int state) {
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, cinValue, coutValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), cinValue, coutValue);
            }
            long cinValue_;
            try {
                cinValue_ = cin_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object coutValue = cout_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), coutValue);
            }
            Object coutValue_ = cout_.executeGeneric(frameValue);
            assert (state & 0b1000) != 0 /* is-active doIntrinsic(long, long, long, Object, LLVMStoreNode) */;
            return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue_, intrinsic3_store_);
        }

        /**
         * Generic path: all four children are evaluated as Objects, and a width matches only when
         * its bit is active and left, right and cin are all boxed as that type. Example: Integer,
         * Integer, Long under state 0b0100 fails the cin test and falls through to specialization.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            Object leftValue_ = left_.executeGeneric(frameValue);
            Object rightValue_ = right_.executeGeneric(frameValue);
            Object cinValue_ = cin_.executeGeneric(frameValue);
            Object coutValue_ = cout_.executeGeneric(frameValue);
            // When state_ is 0 no width can be active, so the type tests are skipped.
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doIntrinsic(byte, byte, byte, Object, LLVMStoreNode) */ && leftValue_ instanceof Byte) {
                    byte leftValue__ = (byte) leftValue_;
                    if (rightValue_ instanceof Byte) {
                        byte rightValue__ = (byte) rightValue_;
                        if (cinValue_ instanceof Byte) {
                            byte cinValue__ = (byte) cinValue_;
                            return doIntrinsic(leftValue__, rightValue__, cinValue__, coutValue_, intrinsic0_store_);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active doIntrinsic(short, short, short, Object, LLVMStoreNode) */ && leftValue_ instanceof Short) {
                    short leftValue__ = (short) leftValue_;
                    if (rightValue_ instanceof Short) {
                        short rightValue__ = (short) rightValue_;
                        if (cinValue_ instanceof Short) {
                            short cinValue__ = (short) cinValue_;
                            return doIntrinsic(leftValue__, rightValue__, cinValue__, coutValue_, intrinsic1_store_);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doIntrinsic(int, int, int, Object, LLVMStoreNode) */ && leftValue_ instanceof Integer) {
                    int leftValue__ = (int) leftValue_;
                    if (rightValue_ instanceof Integer) {
                        int rightValue__ = (int) rightValue_;
                        if (cinValue_ instanceof Integer) {
                            int cinValue__ = (int) cinValue_;
                            return doIntrinsic(leftValue__, rightValue__, cinValue__, coutValue_, intrinsic2_store_);
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doIntrinsic(long, long, long, Object, LLVMStoreNode) */ && leftValue_ instanceof Long) {
                    long leftValue__ = (long) leftValue_;
                    if (rightValue_ instanceof Long) {
                        long rightValue__ = (long) rightValue_;
                        if (cinValue_ instanceof Long) {
                            long cinValue__ = (long) cinValue_;
                            return doIntrinsic(leftValue__, rightValue__, cinValue__, coutValue_, intrinsic3_store_);
                        }
                    }
                }
            }
            // Drops compiled code before state_ can change, because compiled code assumed its
            // current value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, cinValue_, coutValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                // Fallback results are Objects; expectByte turns a byte result back into a byte
                // and throws UnexpectedResultException for anything else.
                return LLVMTypesGen.expectByte(executeAndSpecialize(ex.getResult(), rightValue, cinValue, coutValue));
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, ex.getResult(), cinValue, coutValue));
            }
            byte cinValue_;
            try {
                cinValue_ = cin_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), coutValue));
            }
            Object coutValue_ = cout_.executeGeneric(frameValue);
            // Tested at run time because this entry point can be called before the byte width was
            // ever specialized.
            if ((state & 0b1) != 0 /* is-active doIntrinsic(byte, byte, byte, Object, LLVMStoreNode) */) {
                return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue_, intrinsic0_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectByte(executeAndSpecialize(leftValue_, rightValue_, cinValue_, coutValue_));
        }

        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(ex.getResult(), rightValue, cinValue, coutValue));
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, ex.getResult(), cinValue, coutValue));
            }
            int cinValue_;
            try {
                cinValue_ = cin_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), coutValue));
            }
            Object coutValue_ = cout_.executeGeneric(frameValue);
            if ((state & 0b100) != 0 /* is-active doIntrinsic(int, int, int, Object, LLVMStoreNode) */) {
                return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue_, intrinsic2_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_, cinValue_, coutValue_));
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightValue, cinValue, coutValue));
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, ex.getResult(), cinValue, coutValue));
            }
            long cinValue_;
            try {
                cinValue_ = cin_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), coutValue));
            }
            Object coutValue_ = cout_.executeGeneric(frameValue);
            if ((state & 0b1000) != 0 /* is-active doIntrinsic(long, long, long, Object, LLVMStoreNode) */) {
                return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue_, intrinsic3_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_, cinValue_, coutValue_));
        }

        @Override
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(ex.getResult(), rightValue, cinValue, coutValue));
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cinValue = cin_.executeGeneric(frameValue);
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, ex.getResult(), cinValue, coutValue));
            }
            short cinValue_;
            try {
                cinValue_ = cin_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object coutValue = cout_.executeGeneric(frameValue);
                return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_, ex.getResult(), coutValue));
            }
            Object coutValue_ = cout_.executeGeneric(frameValue);
            if ((state & 0b10) != 0 /* is-active doIntrinsic(short, short, short, Object, LLVMStoreNode) */) {
                return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue_, intrinsic1_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectShort(executeAndSpecialize(leftValue_, rightValue_, cinValue_, coutValue_));
        }

        /**
         * Specializes on the first width, in the order byte, short, int, long, for which left,
         * right and cin share a boxed type; cout is never checked. It inserts that width's store
         * child, sets the bit and calls doIntrinsic after releasing the lock.
         */
        private Object executeAndSpecialize(Object leftValue, Object rightValue, Object cinValue, Object coutValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Read under the lock so that bits added by concurrent specializations are kept.
            int state = state_;
            try {
                if (leftValue instanceof Byte) {
                    byte leftValue_ = (byte) leftValue;
                    if (rightValue instanceof Byte) {
                        byte rightValue_ = (byte) rightValue;
                        // cin must match the width of left and right; a Byte, Byte, Short triple
                        // fails here and each later width fails on left, so the call ends in the
                        // exception.
                        if (cinValue instanceof Byte) {
                            byte cinValue_ = (byte) cinValue;
                            // Adopts a fresh byte-width store node as a child before it is used in
                            // doIntrinsic.
                            this.intrinsic0_store_ = super.insert((LLVMBuiltin.createStoreI8()));
                            state_ = state = state | 0b1 /* add-active doIntrinsic(byte, byte, byte, Object, LLVMStoreNode) */;
                            // Checkstyle: stop
                            lock.unlock();
                            // The lock was released just above, so the finally block must not
                            // release it again.
                            hasLock = false;
                            // Checkstyle: resume
                            return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue, intrinsic0_store_);
                        }
                    }
                }
                if (leftValue instanceof Short) {
                    short leftValue_ = (short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (short) rightValue;
                        if (cinValue instanceof Short) {
                            short cinValue_ = (short) cinValue;
                            this.intrinsic1_store_ = super.insert((LLVMBuiltin.createStoreI16()));
                            state_ = state = state | 0b10 /* add-active doIntrinsic(short, short, short, Object, LLVMStoreNode) */;
                            // Checkstyle: stop
                            lock.unlock();
                            hasLock = false;
                            // Checkstyle: resume
                            return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue, intrinsic1_store_);
                        }
                    }
                }
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        if (cinValue instanceof Integer) {
                            int cinValue_ = (int) cinValue;
                            this.intrinsic2_store_ = super.insert((LLVMBuiltin.createStoreI32()));
                            state_ = state = state | 0b100 /* add-active doIntrinsic(int, int, int, Object, LLVMStoreNode) */;
                            // Checkstyle: stop
                            lock.unlock();
                            hasLock = false;
                            // Checkstyle: resume
                            return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue, intrinsic2_store_);
                        }
                    }
                }
                // Long is the last width tried before the exception.
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        if (cinValue instanceof Long) {
                            long cinValue_ = (long) cinValue;
                            this.intrinsic3_store_ = super.insert((LLVMBuiltin.createStoreI64()));
                            state_ = state = state | 0b1000 /* add-active doIntrinsic(long, long, long, Object, LLVMStoreNode) */;
                            // Checkstyle: stop
                            lock.unlock();
                            hasLock = false;
                            // Checkstyle: resume
                            return doIntrinsic(leftValue_, rightValue_, cinValue_, coutValue, intrinsic3_store_);
                        }
                    }
                }
                // Reports all four children and values; state_ keeps its previous bits, and the
                // finally block releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {left_, right_, cin_, cout_}, leftValue, rightValue, cinValue, coutValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The only constructor path for this node; the children are stored in the order left,
         * right, cin, cout.
         */
        public static LLVMArithmetic.LLVMArithmeticWithOverflowAndCarry create(LLVMArithmetic.CarryArithmetic op, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cin,
                        LLVMExpressionNode cout, LLVMSourceLocation sourceLocation) {
            return new LLVMArithmeticWithOverflowAndCarryNodeGen(op, left, right, cin, cout, sourceLocation);
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }
    }
}
