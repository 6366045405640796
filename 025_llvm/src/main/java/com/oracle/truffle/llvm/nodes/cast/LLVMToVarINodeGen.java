/*
 * Builds Truffle AST nodes that turn the value produced by a child expression into an LLVMIVarBit
 * of a width fixed at construction. Each of the four node classes keeps an int bit set, state_,
 * recording which input kinds it has already converted. Execution reads those bits and picks
 * either a typed fast path or a generic type test. Inputs with no active bit fall back to
 * executeAndSpecialize, which, under the node lock, adds the bit for the new kind, creates any
 * child nodes that kind needs and then runs the matching conversion. The outer node accepts only
 * pointers, while the signed, unsigned and bitcast variants also accept integer widths,
 * LLVMIVarBit and, depending on the variant, floating kinds.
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

import java.util.concurrent.locks.Lock;

/**
 * Base conversion node with a single specialization: state_ is 0 until a pointer has been
 * converted and has bit 0 set from then on.
 */
@GeneratedBy(LLVMToVarINode.class)
public final class LLVMToVarINodeGen extends LLVMToVarINode {

    /**
     * Width passed to create and returned by getBits; it is set in the constructor and not changed
     * afterwards.
     */
    private final int bits;
    /**
     * Expression whose result is converted; it is evaluated exactly once per executeGeneric call
     * before any type test.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Converter handed to doPointer; it stays null until the first pointer input makes
     * executeAndSpecialize insert it, so it is only read once bit 0 of state_ is set.
     */
    @Child private LLVMToNativeNode toNative_;
    /**
     * Second child handed to doPointer, built by createRecursive in the same step as toNative_.
     */
    @Child private LLVMToVarINode recursive_;
    /**
     * Bit set of active specializations. It is compilation-final, so compiled code folds it as a
     * constant and the fallback path invalidates compiled code before changing it.
     */
    @CompilationFinal private int state_;

    /**
     * Stores only the width and the child; a new node has state_ 0 and reports UNINITIALIZED until
     * its first execution.
     */
    private LLVMToVarINodeGen(LLVMExpressionNode fromNode, int bits) {
        this.bits = bits;
        this.fromNode_ = fromNode;
    }

    @Override
    public int getBits() {
        return bits;
    }

    /**
     * Only the nested variants handle a raw long. On this node the call leaves compiled code and
     * fails with an AssertionError.
     */
    @Override
    protected LLVMIVarBit executeWith(long fromNodeValue) {
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new AssertionError("Delegation failed.");
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // A zero snapshot means no pointer has been seen, so toNative_ and recursive_ are still
        // null and the fast path must not run.
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // The fast path needs both the active bit and a pointer input. A first call, or any
        // non-pointer value, goes to the slow path, which rejects non-pointers.
        if (state != 0 /* is-active */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.toNative_, this.recursive_);
        } else {
            // Leaves compiled code and invalidates it, because the slow path may change state_,
            // which that code treated as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }
    }

    @SuppressWarnings("unused")
    private LLVMIVarBit executeAndSpecialize(Object fromNodeValue) {
        // The node lock serialises specialization so that child insertion and the state_ update
        // are not interleaved between threads. state_ is read again only after locking, so bits
        // added by another thread are kept when ORing in the new one.
        Lock lock = getLock();
        // Tracks whether the lock is still held, so the finally block unlocks only on the throwing
        // path and never after the early unlock.
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                // insert adopts the new node as a child of this node before doPointer uses it; the
                // field is overwritten each time this branch runs.
                this.toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.recursive_ = super.insert((createRecursive()));
                // ORing in bit 0 moves state from 0 to 1, which makes getCost report MONOMORPHIC
                // and lets executeGeneric take the fast path on the next pointer.
                state = state | 0b1 /* add-active */;
                // The new bits are written only after both children are in place, so a reader that
                // sees bit 0 also finds the children set.
                state_ = state;
                // The conversion runs after the lock is released, so doPointer does not execute
                // while holding it; clearing hasLock stops finally from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return doPointer(fromNodeValue_, this.toNative_, this.recursive_);
            }
            // Any value that is not a pointer is rejected, reporting the child node and the
            // offending value; the finally block still releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // With only one specialization bit, this node can only be UNINITIALIZED or MONOMORPHIC,
        // never POLYMORPHIC.
        int state = state_;
        if (state == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Constructors are private, so this factory is the way to obtain the base node.
     */
    public static LLVMToVarINode create(LLVMExpressionNode fromNode, int bits) {
        return new LLVMToVarINodeGen(fromNode, bits);
    }

    /**
     * Signed variant. Its state_ bits are 0 Pointer, 1 I8, 2 I16, 3 I32, 4 I64, 5 IVarBit and 6
     * 80BitFloat, as the constants ORed in executeAndSpecialize show.
     */
    @GeneratedBy(LLVMSignedCastToIVarNode.class)
    public static final class LLVMSignedCastToIVarNodeGen extends LLVMSignedCastToIVarNode {

        private final int bits;
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Pointer children are created lazily by executeAndSpecialize and read only when bit 0 is
         * set.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMToVarINode pointer_recursive_;
        /**
         * Bits only ever get added, never cleared, so the set of accepted input kinds grows
         * monotonically over the node's life.
         */
        @CompilationFinal private int state_;

        private LLVMSignedCastToIVarNodeGen(LLVMExpressionNode fromNode, int bits) {
            this.bits = bits;
            this.fromNode_ = fromNode;
        }

        @Override
        public int getBits() {
            return bits;
        }

        @Override
        protected LLVMIVarBit executeWith(long fromNodeValue) {
            // A raw long is converted directly once bit 4 (0b10000) is set. Otherwise it is boxed
            // into a Long and sent to executeAndSpecialize, which sets that bit and converts it.
            int state = state_;
            if ((state & 0b10000) != 0 /* is-active I64 */) {
                long fromNodeValue_ = fromNodeValue;
                return doI64(fromNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue);
            }
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Each only-active test masks off every bit except its own type's bit, and a zero
            // result with a non-zero state means that bit alone is set. For example, state 0b10
            // gives 0b10 & 0b1111101 = 0, so the I8 path runs, while state 0b110 fails all four
            // tests and goes to the generic path.
            if ((state & 0b1111101) == 0b0 /* only-active I8 */ && state != 0 /* is-active */) {
                return executeGeneric_byte0(frameValue, state);
            } else if ((state & 0b1111011) == 0b0 /* only-active I16 */ && state != 0 /* is-active */) {
                return executeGeneric_short1(frameValue, state);
            } else if ((state & 0b1110111) == 0b0 /* only-active I32 */ && state != 0 /* is-active */) {
                return executeGeneric_int2(frameValue, state);
            } else if ((state & 0b1101111) == 0b0 /* only-active I64 */ && state != 0 /* is-active */) {
                return executeGeneric_long3(frameValue, state);
            } else {
                // Handles state 0, any state with two or more bits, and the single Pointer,
                // IVarBit or 80BitFloat bits, none of which has a primitive fast path.
                return executeGeneric_generic4(frameValue, state);
            }
        }

        /**
         * Asks the child for a primitive byte, which avoids boxing. If the child produces another
         * kind, UnexpectedResultException carries that value to executeAndSpecialize, which adds a
         * second bit, so later calls take the generic path.
         */
        private Object executeGeneric_byte0(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // The assertion holds because executeGeneric reaches this method only when bit 1 is
            // the sole set bit.
            assert (state & 0b00000010) != 0 /* is-active I8 */;
            return doI8(fromNodeValue_);
        }

        /**
         * Same scheme for a short result: a different kind of value turns this node polymorphic
         * via executeAndSpecialize.
         */
        private Object executeGeneric_short1(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00000100) != 0 /* is-active I16 */;
            return doI16(fromNodeValue_);
        }

        /**
         * Reads the child as an int; the I32 bit (0b1000) must be the only one set for
         * executeGeneric to route here.
         */
        private Object executeGeneric_int2(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00001000) != 0 /* is-active I32 */;
            return doI32(fromNodeValue_);
        }

        /**
         * Reads the child as a long and converts it with doI64, the same conversion executeWith
         * uses for a raw long.
         */
        private Object executeGeneric_long3(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00010000) != 0 /* is-active I64 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Tests active bits in the order Pointer, I8, I16, I32, I64, IVarBit, 80BitFloat against
         * the boxed child result. The first bit whose type matches handles the value, and a value
         * whose type has no active bit goes to the slow path.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // Pointers are recognised through LLVMTypes.isPointer rather than instanceof, and the
            // pointer children are read only after bit 0 confirms they were inserted.
            if ((state & 0b00000001) != 0 /* is-active Pointer(LLVMToNativeNode, LLVMToVarINode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            } else if ((state & 0b00000010) != 0 /* is-active I8 */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            } else if ((state & 0b00000100) != 0 /* is-active I16 */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            } else if ((state & 0b00001000) != 0 /* is-active I32 */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            } else if ((state & 0b00010000) != 0 /* is-active I64 */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            } else if ((state & 0b00100000) != 0 /* is-active IVarBit */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doIVarBit(fromNodeValue__);
            } else if ((state & 0b01000000) != 0 /* is-active 80BitFloat */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            } else {
                // Compiled code is invalidated before the slow path ORs a new bit into the
                // compilation-final state_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        @SuppressWarnings("unused")
        private LLVMIVarBit executeAndSpecialize(Object fromNodeValue) {
            // Under the lock, the value is tested in the same order as the generic path. The first
            // match ORs in its bit, publishes state_, unlocks and converts.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    // The pointer children are inserted before bit 0 is published, so the generic
                    // path never reads them while they are still null.
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_recursive_ = super.insert((createRecursive()));
                    state = state | 0b00000001 /* add-active Pointer(LLVMToNativeNode, LLVMToVarINode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                } else if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    // Bits accumulate with OR. A node that sees a Byte and then a Long ends with
                    // state 0b10010 and uses the generic path from then on.
                    state = state | 0b000010 /* add-active I8 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                } else if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    state = state | 0b000100 /* add-active I16 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                } else if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state = state | 0b001000 /* add-active I32 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                } else if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    // This is also where executeWith lands when called before I64 is active,
                    // because the boxed long matches this branch.
                    state = state | 0b010000 /* add-active I64 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI64(fromNodeValue_);
                } else if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                    state = state | 0b100000 /* add-active IVarBit */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                } else if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    // Only this variant and the bitcast variant accept LLVM80BitFloat; the
                    // unsigned variant has no such bit.
                    state = state | 0b1000000 /* add-active 80BitFloat */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return do80BitFloat(fromNodeValue_);
                }
                // Reached for a value of any other type, such as Float or Double, since this
                // variant has no bit for them; the lock is still released in finally.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A non-zero state has exactly one bit when it is a power of two, and state &
                // (state - 1) clears the lowest set bit. For example, 0b10000 & 0b01111 = 0 gives
                // MONOMORPHIC, while 0b10010 & 0b10001 = 0b10000 gives POLYMORPHIC.
                if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the signed variant; the node starts uninitialized with no pointer children.
         */
        public static LLVMToVarINode.LLVMSignedCastToIVarNode create(LLVMExpressionNode fromNode, int bits) {
            return new LLVMSignedCastToIVarNodeGen(fromNode, bits);
        }

    }

    /**
     * Unsigned variant. It uses the same bits 0 to 5 as the signed one, from Pointer through
     * IVarBit, but has no 80BitFloat bit, so its masks are one bit shorter.
     */
    @GeneratedBy(LLVMUnsignedCastToIVarNode.class)
    public static final class LLVMUnsignedCastToIVarNodeGen extends LLVMUnsignedCastToIVarNode {

        private final int bits;
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Stays null until a pointer input makes executeAndSpecialize insert it together with
         * pointer_recursive_.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMToVarINode pointer_recursive_;
        /**
         * Holds at most six bits, 0b0000001 through 0b0100000, because executeAndSpecialize never
         * sets a higher one.
         */
        @CompilationFinal private int state_;

        private LLVMUnsignedCastToIVarNodeGen(LLVMExpressionNode fromNode, int bits) {
            this.bits = bits;
            this.fromNode_ = fromNode;
        }

        @Override
        public int getBits() {
            return bits;
        }

        @Override
        protected LLVMIVarBit executeWith(long fromNodeValue) {
            // Same rule as the signed variant: once bit 4 is active a long is converted directly,
            // and before that it is boxed and specialized.
            int state = state_;
            if ((state & 0b10000) != 0 /* is-active I64 */) {
                long fromNodeValue_ = fromNodeValue;
                return doI64(fromNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue);
            }
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The masks cover only bits 0 to 5. For example, state 0b1000 gives 0b1000 & 0b0110111
            // = 0, which selects the I32 fast path.
            if ((state & 0b0111101) == 0b0 /* only-active I8 */ && state != 0 /* is-active */) {
                return executeGeneric_byte0(frameValue, state);
            } else if ((state & 0b0111011) == 0b0 /* only-active I16 */ && state != 0 /* is-active */) {
                return executeGeneric_short1(frameValue, state);
            } else if ((state & 0b0110111) == 0b0 /* only-active I32 */ && state != 0 /* is-active */) {
                return executeGeneric_int2(frameValue, state);
            } else if ((state & 0b0101111) == 0b0 /* only-active I64 */ && state != 0 /* is-active */) {
                return executeGeneric_long3(frameValue, state);
            } else {
                return executeGeneric_generic4(frameValue, state);
            }
        }

        /**
         * A child that returns something other than a byte throws UnexpectedResultException, and
         * its value is specialized in as an additional bit.
         */
        private Object executeGeneric_byte0(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00000010) != 0 /* is-active I8 */;
            return doI8(fromNodeValue_);
        }

        /**
         * Primitive short read. On a type mismatch, the value is handed to executeAndSpecialize
         * instead of being converted here.
         */
        private Object executeGeneric_short1(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00000100) != 0 /* is-active I16 */;
            return doI16(fromNodeValue_);
        }

        /**
         * Primitive int read, used only while I32 is the sole active bit.
         */
        private Object executeGeneric_int2(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00001000) != 0 /* is-active I32 */;
            return doI32(fromNodeValue_);
        }

        /**
         * Primitive long read, used only while I64 is the sole active bit.
         */
        private Object executeGeneric_long3(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00010000) != 0 /* is-active I64 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Same dispatch as the signed variant minus the 80BitFloat branch. An LLVM80BitFloat input
         * therefore always reaches executeAndSpecialize, which rejects it.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // Bit 0 is checked before the type test, so pointer_toNative_ and pointer_recursive_
            // are never read while still null.
            if ((state & 0b00000001) != 0 /* is-active Pointer(LLVMToNativeNode, LLVMToVarINode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            } else if ((state & 0b00000010) != 0 /* is-active I8 */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            } else if ((state & 0b00000100) != 0 /* is-active I16 */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            } else if ((state & 0b00001000) != 0 /* is-active I32 */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            } else if ((state & 0b00010000) != 0 /* is-active I64 */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            } else if ((state & 0b00100000) != 0 /* is-active IVarBit */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doIVarBit(fromNodeValue__);
            } else {
                // Invalidation comes first, because the slow path writes state_, which compiled
                // code folded as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        @SuppressWarnings("unused")
        private LLVMIVarBit executeAndSpecialize(Object fromNodeValue) {
            // The lock is taken and state_ is reread, so the OR below keeps bits set by a
            // concurrent specialization.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Pointers are tested first, matching the order of the generic path.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_recursive_ = super.insert((createRecursive()));
                    state = state | 0b00000001 /* add-active Pointer(LLVMToNativeNode, LLVMToVarINode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                } else if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state = state | 0b000010 /* add-active I8 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                } else if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    state = state | 0b000100 /* add-active I16 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                } else if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state = state | 0b001000 /* add-active I32 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                } else if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    state = state | 0b010000 /* add-active I64 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI64(fromNodeValue_);
                } else if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                    state = state | 0b100000 /* add-active IVarBit */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                }
                // LLVM80BitFloat, Float, Double and any other type end here; the finally block
                // releases the lock before the exception propagates.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // For example, the IVarBit-only state 0b100000 gives 0b100000 & 0b011111 = 0, so
                // it is MONOMORPHIC.
                if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the unsigned variant; the width is stored as given.
         */
        public static LLVMToVarINode.LLVMUnsignedCastToIVarNode create(LLVMExpressionNode fromNode, int bits) {
            return new LLVMUnsignedCastToIVarNodeGen(fromNode, bits);
        }

    }

    /**
     * Bitcast variant with nine bits: 0 Pointer, 1 I8, 2 I16, 3 I32, 4 I64, 5 IVarBit, 6 Float, 7
     * Double and 8 80BitFloat.
     */
    @GeneratedBy(LLVMBitcastToIVarNode.class)
    public static final class LLVMBitcastToIVarNodeGen extends LLVMBitcastToIVarNode {

        private final int bits;
        @Child private LLVMExpressionNode fromNode_;
        @Child private LLVMToNativeNode pointer_toNative_;
        @Child private LLVMToVarINode pointer_recursive_;
        /**
         * Can grow to nine bits, up to 0b111111111, once every accepted kind has been seen.
         */
        @CompilationFinal private int state_;

        private LLVMBitcastToIVarNodeGen(LLVMExpressionNode fromNode, int bits) {
            this.bits = bits;
            this.fromNode_ = fromNode;
        }

        @Override
        public int getBits() {
            return bits;
        }

        @Override
        protected LLVMIVarBit executeWith(long fromNodeValue) {
            // A raw long takes doI64 only when bit 4 is set; otherwise it is boxed and specialized
            // like any other first input.
            int state = state_;
            if ((state & 0b10000) != 0 /* is-active I64 */) {
                long fromNodeValue_ = fromNodeValue;
                return doI64(fromNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue);
            }
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Nine-bit masks. Besides the integer fast paths, a Float-only state 0b1000000 and a
            // Double-only state 0b10000000 each get a primitive path. For example, 0b10000000 &
            // 0b101111111 = 0 selects the Double path.
            if ((state & 0b111111101) == 0b0 /* only-active I8 */ && state != 0 /* is-active */) {
                return executeGeneric_byte0(frameValue, state);
            } else if ((state & 0b111111011) == 0b0 /* only-active I16 */ && state != 0 /* is-active */) {
                return executeGeneric_short1(frameValue, state);
            } else if ((state & 0b111110111) == 0b0 /* only-active I32 */ && state != 0 /* is-active */) {
                return executeGeneric_int2(frameValue, state);
            } else if ((state & 0b111101111) == 0b0 /* only-active I64 */ && state != 0 /* is-active */) {
                return executeGeneric_long3(frameValue, state);
            } else if ((state & 0b110111111) == 0b0 /* only-active Float */ && state != 0 /* is-active */) {
                return executeGeneric_float4(frameValue, state);
            } else if ((state & 0b101111111) == 0b0 /* only-active Double */ && state != 0 /* is-active */) {
                return executeGeneric_double5(frameValue, state);
            } else {
                // Covers state 0, mixed states and the single Pointer, IVarBit or 80BitFloat bits.
                return executeGeneric_generic6(frameValue, state);
            }
        }

        /**
         * Reads a primitive byte and falls back to executeAndSpecialize with the actual value when
         * the child produces another kind.
         */
        private Object executeGeneric_byte0(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00000010) != 0 /* is-active I8 */;
            return doI8(fromNodeValue_);
        }

        /**
         * Same pattern for a short; a mismatch adds a bit, so executeGeneric stops routing here.
         */
        private Object executeGeneric_short1(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00000100) != 0 /* is-active I16 */;
            return doI16(fromNodeValue_);
        }

        /**
         * Primitive int read; the assertion relies on I32 being the only set bit.
         */
        private Object executeGeneric_int2(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00001000) != 0 /* is-active I32 */;
            return doI32(fromNodeValue_);
        }

        /**
         * Primitive long read, converted with doI64.
         */
        private Object executeGeneric_long3(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b00010000) != 0 /* is-active I64 */;
            return doI64(fromNodeValue_);
        }

        /**
         * Reads the child as a primitive float without boxing. A different kind arrives through
         * UnexpectedResultException and is specialized in, which makes the node polymorphic.
         */
        private Object executeGeneric_float4(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b01000000) != 0 /* is-active Float */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Primitive double read. The assertion checks bit 7, which executeGeneric requires to be
         * the only set bit.
         */
        private Object executeGeneric_double5(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0 /* is-active Double */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Tests Pointer, I8, I16, I32, I64, IVarBit, Float, Double and 80BitFloat in that order;
         * the first active bit whose boxed type matches handles the value.
         */
        private Object executeGeneric_generic6(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b00000001) != 0 /* is-active Pointer(LLVMToNativeNode, LLVMToVarINode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            } else if ((state & 0b00000010) != 0 /* is-active I8 */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            } else if ((state & 0b00000100) != 0 /* is-active I16 */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            } else if ((state & 0b00001000) != 0 /* is-active I32 */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            } else if ((state & 0b00010000) != 0 /* is-active I64 */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            } else if ((state & 0b00100000) != 0 /* is-active IVarBit */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doIVarBit(fromNodeValue__);
            } else if ((state & 0b01000000) != 0 /* is-active Float */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            } else if ((state & 0b10000000) != 0 /* is-active Double */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            } else if ((state & 0b100000000) != 0 /* is-active 80BitFloat */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            } else {
                // A value whose type has no active bit invalidates compiled code before state_
                // changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        @SuppressWarnings("unused")
        private LLVMIVarBit executeAndSpecialize(Object fromNodeValue) {
            // The value is specialized under the lock and checked in the same order as the generic
            // path, and state_ is reread after locking.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    // The pointer children are created and adopted before bit 0 is published.
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointer_recursive_ = super.insert((createRecursive()));
                    state = state | 0b00000001 /* add-active Pointer(LLVMToNativeNode, LLVMToVarINode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                } else if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state = state | 0b000000010 /* add-active I8 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                } else if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    state = state | 0b000000100 /* add-active I16 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                } else if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state = state | 0b000001000 /* add-active I32 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                } else if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    state = state | 0b000010000 /* add-active I64 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doI64(fromNodeValue_);
                } else if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                    state = state | 0b000100000 /* add-active IVarBit */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                } else if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    // Float is accepted only by this variant; the signed and unsigned variants
                    // reject it.
                    state = state | 0b001000000 /* add-active Float */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                } else if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    // For example, a node that has seen a Double and then a Float holds
                    // 0b011000000 and uses the generic path.
                    state = state | 0b010000000 /* add-active Double */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                } else if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    state = state | 0b100000000 /* add-active 80BitFloat */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return do80BitFloat(fromNodeValue_);
                }
                // Any type outside the nine handled kinds is rejected with the child and the
                // value, and the lock is released in finally.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Same power-of-two test as the other variants. For example, the 80BitFloat-only
                // state 0b100000000 gives 0b100000000 & 0b011111111 = 0, so it is MONOMORPHIC.
                if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the bitcast variant; like the others, it starts with state_ 0 and no pointer
         * children.
         */
        public static LLVMToVarINode.LLVMBitcastToIVarNode create(LLVMExpressionNode fromNode, int bits) {
            return new LLVMBitcastToIVarNodeGen(fromNode, bits);
        }

    }
}
