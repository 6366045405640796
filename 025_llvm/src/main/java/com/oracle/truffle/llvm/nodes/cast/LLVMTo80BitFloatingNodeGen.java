/*
 * Converts the value produced by a child expression into an LLVM80BitFloat, choosing a conversion
 * path at run time from the kind of value the child actually returns. Each of the four node
 * classes keeps an int bit set, state_, with one bit per input kind it has already seen.
 * executeGeneric tests those bits against the incoming value and calls the matching inherited
 * conversion method. An input with no bit set goes to executeAndSpecialize, which takes the node
 * lock, sets the bit (for pointers, inserting the two helper children first), releases the lock
 * and performs the conversion. getCost reports the state as uninitialized, monomorphic or
 * polymorphic.
 */
package com.oracle.truffle.llvm.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMTo80BitFloatingNode.class)
public final class LLVMTo80BitFloatingNodeGen extends LLVMTo80BitFloatingNode {

    /**
     * Child expression whose result is converted; every execute path evaluates it exactly once per
     * call.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Stays null until the first pointer input, when executeAndSpecialize inserts it and passes it
     * to doPointer on each later pointer input.
     */
    @Child private LLVMToNativeNode toNative_;

    /**
     * Bit 0b1 is the only bit this class uses: it means a pointer input has been seen. It is
     * compilation-final, so compiled code treats it as a constant and must be invalidated whenever
     * it changes.
     */
    @CompilationFinal private int state_;

    /**
     * Inserted together with toNative_ on the first pointer input and handed to doPointer along
     * with it.
     */
    @Child private LLVMTo80BitFloatingNode recursive_;

    /**
     * Private, so instances come only from create.
     */
    private LLVMTo80BitFloatingNodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * This node has no long-typed specialization, so a direct long call leaves compiled code and
     * fails with an AssertionError rather than returning a value.
     */
    @Override
    protected LLVM80BitFloat executeWith(long fromNodeValue) {
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new AssertionError("Delegation failed.");
    }

    /**
     * Evaluates the child in boxed form, because pointer is the only kind this node accepts.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // Fast path: the pointer bit is set and the value is a pointer, so both helper children
        // are already in place and doPointer can use them directly.
        if (state != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.toNative_, this.recursive_);
        }
        // Any other case, including the first call while state_ is still 0, leaves compiled code
        // before specializing, because state_ is about to change and compiled code has it as a
        // constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Called only after invalidation. The lock makes concurrent first executions on the same tree
     * take turns changing state_ and the children.
     */
    private LLVM80BitFloat executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // Read under the lock, so a bit set by another thread before the lock was taken is kept
        // when the new bit is ORed in.
        int state = state_;
        try {
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                // The children are inserted before the bit is published, because the fast path
                // passes them to doPointer as soon as it sees the bit set.
                this.toNative_ = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                this.recursive_ = super.insert(createRecursive());
                state_ = state = state | 0b1 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
                // The lock is released before doPointer runs, so the conversion itself never runs
                // while the lock is held. Clearing hasLock stops the finally block from unlocking
                // a second time.
                lock.unlock();
                hasLock = false;
                return doPointer(fromNodeValue_, this.toNative_, this.recursive_);
            }
            // Only pointers are accepted here; any other value, including null, raises
            // UnsupportedSpecializationException naming fromNode_ as the child that produced it.
            // The finally block still releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * With a single possible bit, any nonzero state means exactly one active path, so POLYMORPHIC
     * never comes up.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Public factory; the new node starts with state_ 0 and specializes on its first execution.
     */
    public static LLVMTo80BitFloatingNode create(LLVMExpressionNode fromNode) {
        return new LLVMTo80BitFloatingNodeGen(fromNode);
    }

    /**
     * Signed variant: accepts pointers and signed byte, short, int, long, float, double,
     * LLVM80BitFloat and LLVMIVarBit inputs. Each kind has its own bit in state_, from 0b1 for
     * pointer to 0b100000000 for LLVMIVarBit.
     */
    @GeneratedBy(LLVMTo80BitFloatingNode.LLVMSignedCastToLLVM80BitFloatNode.class)
    public static final class LLVMSignedCastToLLVM80BitFloatNodeGen extends LLVMSignedCastToLLVM80BitFloatNode {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Null until the first pointer input; paired with pointer_recursive_ and used only on the
         * pointer path.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        /**
         * Bit layout: 0b1 pointer, 0b10 byte, 0b100 short, 0b1000 int, 0b10000 long, 0b100000
         * float, 0b1000000 double, 0b10000000 LLVM80BitFloat, 0b100000000 LLVMIVarBit. Bits are
         * only ever added, never cleared.
         */
        @CompilationFinal private int state_;

        @Child private LLVMTo80BitFloatingNode pointer_recursive_;

        private LLVMSignedCastToLLVM80BitFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Entry used when the caller already holds a primitive long, so no child is evaluated
         * here.
         */
        @Override
        protected LLVM80BitFloat executeWith(long fromNodeValue) {
            int state = state_;
            // Only the long bit matters on this entry; other bits being set does not change the
            // outcome.
            if ((state & 0b10000) != 0 /* is-active doLLVM80BitFloatNode(long) */) {
                return doLLVM80BitFloatNode(fromNodeValue);
            } else {
                // The long is boxed into a Long for executeAndSpecialize, which then sets a bit
                // and converts the value in the same call.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue);
            }
        }

        /**
         * While exactly one primitive kind is active, the child is asked for that primitive
         * directly, which avoids boxing. Once several bits are set, or the pointer or object kinds
         * are active, the value is fetched boxed and tested bit by bit.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The mask clears the byte bit, so a zero result means no other bit is set; state != 0
            // rules out the unspecialized state. For example, state 0b10 gives 0 and takes this
            // branch, while 0b110 leaves 0b100 and falls through.
            if ((state & 0b111111101) == 0b0 /* only-active do80BitFloat(byte) */ && state != 0) {
                byte fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child produced something other than a byte; its actual value is
                    // specialized on, which adds a second bit, so later calls take the generic
                    // branch.
                    return executeAndSpecialize(ex.getResult());
                }
                // Holds because the mask check above, together with state != 0, leaves the byte
                // bit as the only possible set bit.
                assert (state & 0b10) != 0 /* is-active do80BitFloat(byte) */;
                return do80BitFloat(fromNodeValue_);
            } else if ((state & 0b111111011) == 0b0 /* only-active doLLVM80BitFloatNode(short) */ && state != 0) {
                short fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b100) != 0 /* is-active doLLVM80BitFloatNode(short) */;
                return doLLVM80BitFloatNode(fromNodeValue_);
            } else if ((state & 0b111110111) == 0b0 /* only-active doLLVM80BitFloatNode(int) */ && state != 0) {
                int fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b1000) != 0 /* is-active doLLVM80BitFloatNode(int) */;
                return doLLVM80BitFloatNode(fromNodeValue_);
            } else if ((state & 0b111101111) == 0b0 /* only-active doLLVM80BitFloatNode(long) */ && state != 0) {
                long fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b10000) != 0 /* is-active doLLVM80BitFloatNode(long) */;
                return doLLVM80BitFloatNode(fromNodeValue_);
            } else if ((state & 0b111011111) == 0b0 /* only-active doLLVM80BitFloatNode(float) */ && state != 0) {
                float fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b100000) != 0 /* is-active doLLVM80BitFloatNode(float) */;
                return doLLVM80BitFloatNode(fromNodeValue_);
            } else if ((state & 0b110111111) == 0b0 /* only-active doLLVM80BitFloatNode(double) */ && state != 0) {
                double fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b1000000) != 0 /* is-active doLLVM80BitFloatNode(double) */;
                return doLLVM80BitFloatNode(fromNodeValue_);
            } else {
                // Generic branch, reached when several bits are set, when the only bit is pointer,
                // LLVM80BitFloat or LLVMIVarBit, or when state is 0.
                Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
                // Pointer is tested first, in the same order executeAndSpecialize uses, so a value
                // that passes LLVMTypes.isPointer is never routed to a later case.
                if ((state & 0b1) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                    return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
                }
                // Each case needs both its bit and a matching runtime type. A value whose type has
                // no bit yet fails every test and goes on to specialization.
                if ((state & 0b10) != 0 /* is-active do80BitFloat(byte) */ && fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return do80BitFloat(fromNodeValue__);
                }
                if ((state & 0b100) != 0 /* is-active doLLVM80BitFloatNode(short) */ && fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b1000) != 0 /* is-active doLLVM80BitFloatNode(int) */ && fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b10000) != 0 /* is-active doLLVM80BitFloatNode(long) */ && fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b100000) != 0 /* is-active doLLVM80BitFloatNode(float) */ && fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b1000000) != 0 /* is-active doLLVM80BitFloatNode(double) */ && fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                // The two object cases take LLVM80BitFloat and LLVMIVarBit values as they are,
                // with no unboxing.
                if ((state & 0b10000000) != 0 /* is-active doLLVM80BitFloatNode(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b100000000) != 0 /* is-active doLLVM80BitFloatNode(LLVMIVarBit) */ && fromNodeValue_ instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                // No active case matched; compiled code is invalidated before state_ grows by one
                // more bit.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Tests are made in the same order as the fast path (pointer, byte, short, int, long,
         * float, double, LLVM80BitFloat, LLVMIVarBit), and the first match sets its bit. For
         * example, a Short arriving when state is 0b10 makes state 0b110.
         */
        private LLVM80BitFloat executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // As in the outer class, both pointer children are inserted before bit 0b1 becomes
                // visible.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    this.pointer_recursive_ = super.insert(createRecursive());
                    state_ = state = state | 0b1 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                }
                // Primitive and object cases need no children; setting the bit is enough for the
                // fast path to accept the same type next time.
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state_ = state = state | 0b10 /* add-active do80BitFloat(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return do80BitFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    state_ = state = state | 0b100 /* add-active doLLVM80BitFloatNode(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state_ = state = state | 0b1000 /* add-active doLLVM80BitFloatNode(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    state_ = state = state | 0b10000 /* add-active doLLVM80BitFloatNode(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    state_ = state = state | 0b100000 /* add-active doLLVM80BitFloatNode(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    state_ = state = state | 0b1000000 /* add-active doLLVM80BitFloatNode(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    state_ = state = state | 0b10000000 /* add-active doLLVM80BitFloatNode(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                    state_ = state = state | 0b100000000 /* add-active doLLVM80BitFloatNode(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                // Reached for null and for any type outside the nine listed; the finally block
                // releases the lock because hasLock is still true.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Sorts the bit set into 0 bits, exactly one bit, or more than one bit.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 0b1)) == 0 /* is-single-active  */ ) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Public factory for the signed variant; the node starts with no active cases.
         */
        public static LLVMTo80BitFloatingNode.LLVMSignedCastToLLVM80BitFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToLLVM80BitFloatNodeGen(fromNode);
        }
    }

    /**
     * Unsigned variant: the same pattern as the signed one but with no short case, so every bit
     * after byte sits one place lower and the masks are one bit narrower.
     */
    @GeneratedBy(LLVMTo80BitFloatingNode.LLVMUnsignedCastToLLVM80BitFloatNode.class)
    public static final class LLVMUnsignedCastToLLVM80BitFloatNodeGen extends LLVMUnsignedCastToLLVM80BitFloatNode {

        @Child private LLVMExpressionNode fromNode_;
        @Child private LLVMToNativeNode pointer_toNative_;

        /**
         * Bit layout: 0b1 pointer, 0b10 byte, 0b100 int, 0b1000 long, 0b10000 float, 0b100000
         * double, 0b1000000 LLVM80BitFloat, 0b10000000 LLVMIVarBit.
         */
        @CompilationFinal private int state_;

        @Child private LLVMTo80BitFloatingNode pointer_recursive_;

        private LLVMUnsignedCastToLLVM80BitFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Direct long entry; here the long bit is 0b1000, not the 0b10000 the signed variant uses.
         */
        @Override
        protected LLVM80BitFloat executeWith(long fromNodeValue) {
            int state = state_;
            if ((state & 0b1000) != 0 /* is-active doLLVM80BitFloatNode(long) */) {
                return doLLVM80BitFloatNode(fromNodeValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue);
            }
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The eight-bit mask clears only the byte bit; a zero result together with state != 0
            // means byte is the only active case.
            if ((state & 0b11111101) == 0b0 /* only-active do80BitFloat(byte) */ && state != 0) {
                byte fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b10) != 0 /* is-active do80BitFloat(byte) */;
                return do80BitFloat(fromNodeValue_);
            } else if ((state & 0b11111011) == 0b0 /* only-active doLLVM80BitFloatNode(int) */ && state != 0) {
                int fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b100) != 0 /* is-active doLLVM80BitFloatNode(int) */;
                return doLLVM80BitFloatNode(fromNodeValue_);
            } else if ((state & 0b11110111) == 0b0 /* only-active doLLVM80BitFloatNode(long) */ && state != 0) {
                long fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b1000) != 0 /* is-active doLLVM80BitFloatNode(long) */;
                return doLLVM80BitFloatNode(fromNodeValue_);
            } else if ((state & 0b11101111) == 0b0 /* only-active doLLVM80BitFloatNode(float) */ && state != 0) {
                float fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b10000) != 0 /* is-active doLLVM80BitFloatNode(float) */;
                return doLLVM80BitFloatNode(fromNodeValue_);
            } else if ((state & 0b11011111) == 0b0 /* only-active doLLVM80BitFloatNode(double) */ && state != 0) {
                double fromNodeValue_;
                try {
                    fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b100000) != 0 /* is-active doLLVM80BitFloatNode(double) */;
                return doLLVM80BitFloatNode(fromNodeValue_);
            } else {
                // Generic branch with the same role and ordering as in the signed variant, minus
                // the short test.
                Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
                if ((state & 0b1) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                    LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                    return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
                }
                if ((state & 0b10) != 0 /* is-active do80BitFloat(byte) */ && fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return do80BitFloat(fromNodeValue__);
                }
                if ((state & 0b100) != 0 /* is-active doLLVM80BitFloatNode(int) */ && fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b1000) != 0 /* is-active doLLVM80BitFloatNode(long) */ && fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b10000) != 0 /* is-active doLLVM80BitFloatNode(float) */ && fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b100000) != 0 /* is-active doLLVM80BitFloatNode(double) */ && fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b1000000) != 0 /* is-active doLLVM80BitFloatNode(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                if ((state & 0b10000000) != 0 /* is-active doLLVM80BitFloatNode(LLVMIVarBit) */ && fromNodeValue_ instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                    return doLLVM80BitFloatNode(fromNodeValue__);
                }
                // An unmatched value invalidates compiled code before specializing, as in the
                // other variants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * First-match order: pointer, byte, int, long, float, double, LLVM80BitFloat, LLVMIVarBit.
         * A Short input matches none of them and raises UnsupportedSpecializationException.
         */
        private LLVM80BitFloat executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    this.pointer_recursive_ = super.insert(createRecursive());
                    state_ = state = state | 0b1 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state_ = state = state | 0b10 /* add-active do80BitFloat(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return do80BitFloat(fromNodeValue_);
                }
                // The int case uses bit 0b100, which the signed variant gives to short; the two
                // layouts must not be mixed when editing masks.
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state_ = state = state | 0b100 /* add-active doLLVM80BitFloatNode(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    state_ = state = state | 0b1000 /* add-active doLLVM80BitFloatNode(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    state_ = state = state | 0b10000 /* add-active doLLVM80BitFloatNode(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    state_ = state = state | 0b100000 /* add-active doLLVM80BitFloatNode(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    state_ = state = state | 0b1000000 /* add-active doLLVM80BitFloatNode(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                    state_ = state = state | 0b10000000 /* add-active doLLVM80BitFloatNode(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                // Reached for null, for Short, and for any other type not listed above.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test as the other variants, applied to the eight-bit layout.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 0b1)) == 0 /* is-single-active  */ ) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Public factory for the unsigned variant; the node starts unspecialized.
         */
        public static LLVMTo80BitFloatingNode.LLVMUnsignedCastToLLVM80BitFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToLLVM80BitFloatNodeGen(fromNode);
        }
    }

    /**
     * Bitcast variant: accepts pointers, LLVM80BitFloat, LLVMIVarBit and the i1, i8 and i16 vector
     * types. Every value is taken boxed, so it has no unboxed single-kind fast path.
     */
    @GeneratedBy(LLVMTo80BitFloatingNode.LLVMBitcastToLLVM80BitFloatNode.class)
    public static final class LLVMBitcastToLLVM80BitFloatNodeGen extends LLVMBitcastToLLVM80BitFloatNode {

        @Child private LLVMExpressionNode fromNode_;
        @Child private LLVMToNativeNode pointer_toNative_;

        /**
         * Bit layout: 0b1 pointer, 0b10 LLVM80BitFloat, 0b100 LLVMIVarBit, 0b1000 LLVMI1Vector,
         * 0b10000 LLVMI8Vector, 0b100000 LLVMI16Vector.
         */
        @CompilationFinal private int state_;

        @Child private LLVMTo80BitFloatingNode pointer_recursive_;

        private LLVMBitcastToLLVM80BitFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * There is no long case in this variant, so the direct long entry deoptimizes and fails
         * with an AssertionError instead of converting.
         */
        @Override
        protected LLVM80BitFloat executeWith(long fromNodeValue) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new AssertionError("Delegation failed.");
        }

        /**
         * The child is always evaluated boxed, and the cases are tested in bit order.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // Pointer comes first so it takes priority over the object types below, matching the
            // order used when specializing.
            if ((state & 0b1) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            }
            if ((state & 0b10) != 0 /* is-active doLLVM80BitFloatNode(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloatNode(fromNodeValue__);
            }
            // In this variant LLVMIVarBit goes to doIVarBit, not to the doLLVM80BitFloatNode
            // overload used by the signed and unsigned variants.
            if ((state & 0b100) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doIVarBit(fromNodeValue__);
            }
            // The three vector cases each use their own inherited method and their own bit; a
            // vector type with no bit set falls through to specialization.
            if ((state & 0b1000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            // No active case matched; invalidate and specialize on the value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * First-match order: pointer, LLVM80BitFloat, LLVMIVarBit, LLVMI1Vector, LLVMI8Vector,
         * LLVMI16Vector. Primitive boxes such as Long are not accepted here.
         */
        private LLVM80BitFloat executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // The helper children are inserted before the pointer bit is set, because the fast
                // path passes them to doPointer as soon as it sees that bit.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    this.pointer_recursive_ = super.insert(createRecursive());
                    state_ = state = state | 0b1 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo80BitFloatingNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                }
                // Object cases only OR in their bit before the lock is released and the conversion
                // runs.
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    state_ = state = state | 0b10 /* add-active doLLVM80BitFloatNode(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloatNode(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                    state_ = state = state | 0b100 /* add-active doIVarBit(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                    state_ = state = state | 0b1000 /* add-active doI1Vector(LLVMI1Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                    state_ = state = state | 0b10000 /* add-active doI8Vector(LLVMI8Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                    state_ = state = state | 0b100000 /* add-active doI16Vector(LLVMI16Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16Vector(fromNodeValue_);
                }
                // Reached for null and for any type outside the six listed; the finally block
                // releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-bit test as before: for example, state 0b100 gives MONOMORPHIC and 0b110 gives
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 0b1)) == 0 /* is-single-active  */ ) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Public factory for the bitcast variant; the node starts with state_ 0.
         */
        public static LLVMTo80BitFloatingNode.LLVMBitcastToLLVM80BitFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToLLVM80BitFloatNodeGen(fromNode);
        }
    }
}
