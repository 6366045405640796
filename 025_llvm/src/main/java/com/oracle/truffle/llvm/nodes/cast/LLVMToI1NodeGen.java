/*
 * Defines the Truffle nodes that convert an LLVM value to an i1 (boolean) result. There are three:
 * a base node that accepts only pointer operands, a signed-cast variant for primitive numbers,
 * LLVMIVarBit and LLVM80BitFloat, and a bitcast variant for booleans and LLVMI1Vector. Each node
 * evaluates its child fromNode_ and dispatches on the bits of state_, where each bit records one
 * operand kind already seen, and a hit calls the matching conversion method of the parent node
 * class. On a miss, executeAndSpecialize takes the node lock, adds the bit for the new kind,
 * creates any helper child and converts the value. getCost reports how many bits are set, and
 * instances are built only through the static create methods.
 */
package com.oracle.truffle.llvm.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;

import java.util.concurrent.locks.Lock;

/**
 * Base node with two state bits: 0b1 for a managed pointer that isForeign accepts and 0b10 for a
 * native pointer. Any other value ends in UnsupportedSpecializationException, and so does a
 * managed pointer that isForeign rejects.
 */
@GeneratedBy(LLVMToI1Node.class)
public final class LLVMToI1NodeGen extends LLVMToI1Node {

    /**
     * Operand node. Here it is always evaluated through executeGeneric, so its result arrives
     * boxed and is classified with LLVMTypes.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Bit set of active specializations. It only gains bits, and only inside executeAndSpecialize
     * under the lock. Because it is compilation-final, compiled code treats its value as a
     * constant, so both callers of executeAndSpecialize first call
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Helper handed to doManagedPointer. It stays null until executeAndSpecialize first sees a
     * foreign managed pointer, and it is read only while bit 0b1 is set.
     */
    @Child private ForeignToLLVM managedPointer_toLLVM_;
    /**
     * Helper handed to doPointer. It stays null until the first native pointer is specialized, and
     * it is read only while bit 0b10 is set.
     */
    @Child private LLVMToNativeNode pointer_toNative_;

    /**
     * Private, so nodes come only from create. state_ starts at 0, which getCost reports as
     * uninitialized.
     */
    private LLVMToI1NodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * Reads state_ once into a local, so both guards test the same snapshot. The foreign
     * managed-pointer test runs before the native-pointer test. A managed pointer that isForeign
     * rejects skips the first branch and, unless it is also a native pointer, goes to the slow
     * path.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        // The child runs before any state test, so on a miss its value is passed to
        // executeAndSpecialize and the child is not evaluated a second time.
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active managedPointer(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
            if (isForeign(fromNodeValue__)) {
                return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
            }
        }
        if ((state & 0b10) != 0 /* is-active pointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(fromNodeValue_)) {
            LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.pointer_toNative_);
        }
        // No active specialization accepts the value. Execution leaves compiled code and
        // invalidates it, because executeAndSpecialize is about to change the compilation-final
        // state_.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Same dispatch as executeGeneric, but it returns the primitive boolean so callers that want
     * an i1 avoid boxing. Both methods must test the same bits as executeAndSpecialize sets.
     */
    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active managedPointer(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
            if (isForeign(fromNodeValue__)) {
                return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
            }
        }
        if ((state & 0b10) != 0 /* is-active pointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(fromNodeValue_)) {
            LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.pointer_toNative_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Slow path, reached with a value the current state rejected. Under the node lock it rereads
     * state_, tests the kinds in the same order as the fast paths, adopts the new helper with
     * insert and adds the bit. It then releases the lock before converting, so the conversion runs
     * unlocked. Example: with state 0b1 and a native pointer, state becomes 0b11 and getCost turns
     * POLYMORPHIC.
     */
    private boolean executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        // Records whether this thread still holds the lock, so the finally block unlocks once,
        // whether a branch returned early or an exception was thrown.
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            Object fromNodeValue_ = fromNodeValue;
            if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    // The helper is assigned before the bit that guards its use is added.
                    this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                    this.state_ = state = state | 0b1 /* add-active managedPointer(LLVMManagedPointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.state_ = state = state | 0b10 /* add-active pointer(LLVMNativePointer) */;
                lock.unlock();
                hasLock = false;
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            // Reached for any value that is neither a foreign managed pointer nor a native
            // pointer. The exception names fromNode_ and carries the rejected value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derives the cost from the number of set bits: none is UNINITIALIZED, one is MONOMORPHIC and
     * more is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Subtracting 1 clears the lowest set bit, so the AND is zero only when exactly one
            // bit was set. For example, 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 =
            // 0b10 gives POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The only way to build this node, since the constructor is private.
     */
    public static LLVMToI1Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI1NodeGen(fromNode);
    }

    /**
     * Signed-cast node with eleven state bits: 0b1 foreign managed pointer, 0b10 native pointer,
     * 0b100 boolean, 0b1000 byte, 0b10000 short, 0b100000 int, 0b1000000 long, 0b10000000
     * LLVMIVarBit, 0b100000000 float, 0b1000000000 double and 0b10000000000 LLVM80BitFloat. When
     * exactly one of the seven primitive bits is set, a typed child call avoids boxing. Otherwise
     * execution goes through a generic path that tests every active bit.
     */
    @GeneratedBy(LLVMToI1Node.LLVMSignedCastToI1Node.class)
    public static final class LLVMSignedCastToI1NodeGen extends LLVMSignedCastToI1Node {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bits only accumulate. Once a second bit is set, the node stays on the generic paths for
         * good, because the single-kind tests at the top of executeGeneric and executeI1 then
         * always fail.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Null until the first foreign managed pointer is specialized, and used only under bit
         * 0b1.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        /**
         * Null until the first native pointer is specialized, and used only under bit 0b10.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        private LLVMSignedCastToI1NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Picks a path from the state snapshot. Each mask has every state bit set except the one
         * for its kind, so the test passes only when that bit is the only one set. Example: state
         * 0b100000 ANDed with the int mask 0b11111011111 gives 0, selecting executeGeneric_int3.
         * State 0b100100 leaves a nonzero result under every mask and so uses
         * executeGeneric_generic7.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // state != 0 is needed because every mask ANDed with 0 also gives 0, and an
            // uninitialized node must not take a typed path.
            if ((state & 0b11111111011) == 0b0 /* only-active doI1(boolean) */ && state != 0) {
                return executeGeneric_boolean0(frameValue, state);
            } else if ((state & 0b11111110111) == 0b0 /* only-active doI1(byte) */ && state != 0) {
                return executeGeneric_byte1(frameValue, state);
            } else if ((state & 0b11111101111) == 0b0 /* only-active doI1(short) */ && state != 0) {
                return executeGeneric_short2(frameValue, state);
            } else if ((state & 0b11111011111) == 0b0 /* only-active doI1(int) */ && state != 0) {
                return executeGeneric_int3(frameValue, state);
            } else if ((state & 0b11110111111) == 0b0 /* only-active doI1(long) */ && state != 0) {
                return executeGeneric_long4(frameValue, state);
            } else if ((state & 0b11011111111) == 0b0 /* only-active doI1(float) */ && state != 0) {
                return executeGeneric_float5(frameValue, state);
            } else if ((state & 0b10111111111) == 0b0 /* only-active doI1(double) */ && state != 0) {
                return executeGeneric_double6(frameValue, state);
            } else {
                // Also taken at state 0, where every guard in the generic path fails and the first
                // value is specialized there.
                return executeGeneric_generic7(frameValue, state);
            }
        }

        /**
         * Typed path for a node that has only seen booleans: it asks the child for a boolean
         * directly. If the child produces another type, UnexpectedResultException carries the
         * actual value to executeAndSpecialize, which adds the bit for that kind. With two bits
         * set, later calls take the generic path.
         */
        private Object executeGeneric_boolean0(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because this path is chosen only when state is exactly 0b100.
            assert (state & 0b100) != 0 /* is-active doI1(boolean) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Byte counterpart: reads the child with executeI8 and relies on bit 0b1000 alone being
         * set.
         */
        private Object executeGeneric_byte1(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active doI1(byte) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Short counterpart, using executeI16 and bit 0b10000.
         */
        private Object executeGeneric_short2(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active doI1(short) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Int counterpart, using executeI32 and bit 0b100000.
         */
        private Object executeGeneric_int3(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-active doI1(int) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Long counterpart, using executeI64 and bit 0b1000000.
         */
        private Object executeGeneric_long4(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-active doI1(long) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Float counterpart, using executeFloat and bit 0b100000000.
         */
        private Object executeGeneric_float5(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0 /* is-active doI1(float) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Double counterpart, using executeDouble and bit 0b1000000000.
         */
        private Object executeGeneric_double6(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000000) != 0 /* is-active doI1(double) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Generic path: evaluates the child boxed and tests the active bits in a fixed order,
         * pointers first, then the primitive kinds, LLVMIVarBit and LLVM80BitFloat. Each test
         * needs both the bit and a matching runtime type. A value of an inactive kind, or a
         * managed pointer that isForeign rejects, can therefore fall through to
         * executeAndSpecialize.
         */
        private Object executeGeneric_generic7(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active managedPointer(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b10) != 0 /* is-active pointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state & 0b100) != 0 /* is-active doI1(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b1000) != 0 /* is-active doI1(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b10000) != 0 /* is-active doI1(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b100000) != 0 /* is-active doI1(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b1000000) != 0 /* is-active doI1(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b10000000) != 0 /* is-active doI1(LLVMIVarBit) */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b100000000) != 0 /* is-active doI1(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b1000000000) != 0 /* is-active doI1(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b10000000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue__);
            }
            // Leaves compiled code before the compilation-final state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Returns the primitive boolean and chooses its path exactly as executeGeneric does. Its
         * helper methods differ from the executeGeneric ones only in their return type.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b11111111011) == 0b0 /* only-active doI1(boolean) */ && state != 0) {
                return executeI1_boolean8(frameValue, state);
            } else if ((state & 0b11111110111) == 0b0 /* only-active doI1(byte) */ && state != 0) {
                return executeI1_byte9(frameValue, state);
            } else if ((state & 0b11111101111) == 0b0 /* only-active doI1(short) */ && state != 0) {
                return executeI1_short10(frameValue, state);
            } else if ((state & 0b11111011111) == 0b0 /* only-active doI1(int) */ && state != 0) {
                return executeI1_int11(frameValue, state);
            } else if ((state & 0b11110111111) == 0b0 /* only-active doI1(long) */ && state != 0) {
                return executeI1_long12(frameValue, state);
            } else if ((state & 0b11011111111) == 0b0 /* only-active doI1(float) */ && state != 0) {
                return executeI1_float13(frameValue, state);
            } else if ((state & 0b10111111111) == 0b0 /* only-active doI1(double) */ && state != 0) {
                return executeI1_double14(frameValue, state);
            } else {
                return executeI1_generic15(frameValue, state);
            }
        }

        /**
         * Boolean-only path. A type mismatch from executeI1 hands the real value to the slow path,
         * as in executeGeneric_boolean0.
         */
        private boolean executeI1_boolean8(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active doI1(boolean) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Byte-only path, reading the child with executeI8 under bit 0b1000.
         */
        private boolean executeI1_byte9(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active doI1(byte) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Short-only path, reading the child with executeI16 under bit 0b10000.
         */
        private boolean executeI1_short10(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active doI1(short) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Int-only path, reading the child with executeI32 under bit 0b100000.
         */
        private boolean executeI1_int11(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-active doI1(int) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Long-only path, reading the child with executeI64 under bit 0b1000000.
         */
        private boolean executeI1_long12(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-active doI1(long) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Float-only path, reading the child with executeFloat under bit 0b100000000.
         */
        private boolean executeI1_float13(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0 /* is-active doI1(float) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Double-only path, reading the child with executeDouble under bit 0b1000000000.
         */
        private boolean executeI1_double14(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000000) != 0 /* is-active doI1(double) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Mirrors executeGeneric_generic7 test for test. Both must stay in step with
         * executeAndSpecialize, so that every bit it sets has a matching test here.
         */
        private boolean executeI1_generic15(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active managedPointer(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b10) != 0 /* is-active pointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state & 0b100) != 0 /* is-active doI1(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b1000) != 0 /* is-active doI1(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b10000) != 0 /* is-active doI1(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b100000) != 0 /* is-active doI1(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b1000000) != 0 /* is-active doI1(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b10000000) != 0 /* is-active doI1(LLVMIVarBit) */ && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b100000000) != 0 /* is-active doI1(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b1000000000) != 0 /* is-active doI1(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b10000000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue__);
            }
            // Leaves compiled code before the compilation-final state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path. It tests the kinds in the same order as the generic paths and creates a
         * helper child only for the two pointer kinds; every other kind just adds its bit.
         * Example: on a fresh node an Integer reaches the int branch, state becomes 0b100000, and
         * later calls use the typed int path. A later Long makes state 0b1100000, and from then on
         * the generic path is used.
         */
        private boolean executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            // Cleared before each early return, so the finally block does not unlock a second
            // time.
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                Object fromNodeValue_ = fromNodeValue;
                if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (isForeign(fromNodeValue__)) {
                        // The helper is adopted with insert and assigned before bit 0b1 is added.
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.state_ = state = state | 0b1 /* add-active managedPointer(LLVMManagedPointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                    }
                }
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.state_ = state = state | 0b10 /* add-active pointer(LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue__, this.pointer_toNative_);
                }
                if (fromNodeValue_ instanceof Boolean) {
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    // For primitive kinds only the bit changes. The conversion is still made after
                    // the lock is released.
                    this.state_ = state = state | 0b100 /* add-active doI1(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                } else if (fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    this.state_ = state = state | 0b1000 /* add-active doI1(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                } else if (fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    this.state_ = state = state | 0b10000 /* add-active doI1(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                } else if (fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    this.state_ = state = state | 0b100000 /* add-active doI1(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                } else if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    this.state_ = state = state | 0b1000000 /* add-active doI1(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                } else if (fromNodeValue_ instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                    this.state_ = state = state | 0b10000000 /* add-active doI1(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                } else if (fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    this.state_ = state = state | 0b100000000 /* add-active doI1(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                } else if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    this.state_ = state = state | 0b1000000000 /* add-active doI1(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                } else if (fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    this.state_ = state = state | 0b10000000000 /* add-active doLLVM80BitFloat(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloat(fromNodeValue__);
                }
                // Nothing matched: the value is not a foreign managed pointer, not a native
                // pointer and not one of the nine types tested above.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same bit-count rule as the base node. 0b100 alone is MONOMORPHIC, while 0b100 together
         * with 0b100000 is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The only way to build this node, since the constructor is private.
         */
        public static LLVMToI1Node.LLVMSignedCastToI1Node create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToI1NodeGen(fromNode);
        }

    }

    /**
     * Bitcast node with four state bits: 0b1 foreign managed pointer, 0b10 native pointer, 0b100
     * boolean and 0b1000 LLVMI1Vector. Only the boolean kind has a typed path, so vectors and
     * pointers always go through the generic path.
     */
    @GeneratedBy(LLVMToI1Node.LLVMBitcastToI1Node.class)
    public static final class LLVMBitcastToI1NodeGen extends LLVMBitcastToI1Node {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bits only accumulate, and only inside executeAndSpecialize under the lock.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Null until the first foreign managed pointer is specialized, and used only under bit
         * 0b1.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        /**
         * Null until the first native pointer is specialized, and used only under bit 0b10.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        private LLVMBitcastToI1NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * The mask 0b1011 covers every bit except the boolean one, so only state 0b100 takes the
         * typed path. For example, 0b1100 & 0b1011 = 0b1000, so that state uses the generic path,
         * as does state 0.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b1011) == 0b0 /* only-active doI1(boolean) */ && state != 0) {
                return executeGeneric_boolean0(frameValue, state);
            } else {
                return executeGeneric_generic1(frameValue, state);
            }
        }

        /**
         * Boolean-only path. If the child yields another type, the real value goes to
         * executeAndSpecialize, which adds a second bit and ends this path for later calls.
         */
        private Object executeGeneric_boolean0(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active doI1(boolean) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Tests the pointer bits first, then the boolean and vector bits, each also requiring a
         * matching runtime type. Any other value reaches the slow path.
         */
        private Object executeGeneric_generic1(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active managedPointer(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b10) != 0 /* is-active pointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state & 0b100) != 0 /* is-active doI1(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b1000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            // Leaves compiled code before the compilation-final state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Boolean-returning twin of executeGeneric, with the same path choice.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b1011) == 0b0 /* only-active doI1(boolean) */ && state != 0) {
                return executeI1_boolean2(frameValue, state);
            } else {
                return executeI1_generic3(frameValue, state);
            }
        }

        /**
         * Boolean-only path. A type mismatch hands the actual value to the slow path.
         */
        private boolean executeI1_boolean2(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active doI1(boolean) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Mirrors executeGeneric_generic1 but returns the primitive boolean.
         */
        private boolean executeI1_generic3(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active managedPointer(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b10) != 0 /* is-active pointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state & 0b100) != 0 /* is-active doI1(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            } else if ((state & 0b1000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path, with the same lock discipline as the other nodes. It creates helpers for
         * pointers and adds only the bit for Boolean or LLVMI1Vector. Example: a fresh node given
         * an LLVMI1Vector gets state 0b1000.
         */
        private boolean executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                Object fromNodeValue_ = fromNodeValue;
                if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    if (isForeign(fromNodeValue__)) {
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.state_ = state = state | 0b1 /* add-active managedPointer(LLVMManagedPointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                    }
                }
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.state_ = state = state | 0b10 /* add-active pointer(LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue__, this.pointer_toNative_);
                }
                if (fromNodeValue_ instanceof Boolean) {
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    this.state_ = state = state | 0b100 /* add-active doI1(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                } else if (fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    this.state_ = state = state | 0b1000 /* add-active doI1Vector(LLVMI1Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue__);
                }
                // Reached for a value that is neither a foreign managed pointer, a native pointer,
                // a Boolean nor an LLVMI1Vector.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * 0b1000 alone is MONOMORPHIC; 0b1100 & 0b1011 is nonzero, so that state is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The only way to build this node, since the constructor is private.
         */
        public static LLVMToI1Node.LLVMBitcastToI1Node create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToI1NodeGen(fromNode);
        }

    }
}
