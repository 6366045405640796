/*
 * Converts the value of a child expression to an 8-bit byte, with one outer node and three nested
 * variants for signed, unsigned and bit-pattern casts. Each node evaluates its fromNode child,
 * checks the value against the input kinds it has already seen, and passes it to the matching
 * conversion method inherited from its parent class. The kinds seen so far are kept as bits in
 * specializationState. A value of a kind not yet recorded goes to executeAndSpecialize, which sets
 * the matching bit under the node lock, adopts any helper child node it needs and performs the
 * conversion. A value with no matching case raises UnsupportedSpecializationException, and getCost
 * reports how many bits are set.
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
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;

/**
 * Outer node that accepts only pointer inputs. A foreign managed pointer goes to doManagedPointer,
 * and any other value that LLVMTypes reports as a pointer goes to doPointer. Every other value
 * that reaches executeAndSpecialize ends in UnsupportedSpecializationException, so booleans,
 * integers and floats need one of the nested variants below.
 */
@GeneratedBy(LLVMToI8Node.class)
public final class LLVMToI8NodeGen extends LLVMToI8Node {

    /**
     * Child expression whose result is converted. Each execute call evaluates it once, before any
     * state bit is tested, so its side effects happen exactly once per call even when that call
     * ends in specialization.
     */
    @Child private LLVMExpressionNode fromNode;
    /**
     * Helper child that executeAndSpecialize installs when the first foreign managed pointer
     * arrives. It is null until then, and the fast paths pass it to doManagedPointer only when bit
     * 0b1 is set.
     */
    @Child private ForeignToLLVM managedPointerToLLVM;
    /**
     * Helper child that executeAndSpecialize installs when the first pointer reaches the pointer
     * case. It is read only while bit 0b10 is set, so it is never used before it exists.
     */
    @Child private LLVMToNativeNode pointerToNative;
    /**
     * Bit set of active cases: 0b1 is the foreign managed pointer case and 0b10 is the pointer
     * case. 0 means no value has been converted yet. CompilationFinal lets compiled code treat the
     * value as a constant, so both execute methods invalidate compiled code before
     * executeAndSpecialize widens it.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    /**
     * Private; instances are built through create. The state starts at 0, so the first execution
     * always goes through executeAndSpecialize.
     */
    private LLVMToI8NodeGen(LLVMExpressionNode fromNode) {
        this.fromNode = fromNode;
    }

    /**
     * Copies the state into a local once, so every test in this call sees the same bits even if
     * another thread specializes the node meanwhile. The foreign managed pointer case is tried
     * before the general pointer case. A managed pointer for which isForeign is false does not
     * return from the first block and is left to the pointer test.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = specializationState;
        Object value = fromNode.executeGeneric(frameValue);
        // Both the state bit and the runtime type must match. With state 0b10 alone, this block is
        // skipped even for a foreign managed pointer.
        if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(value);
            if (isForeign(managedPointerValue)) {
                return doManagedPointer(managedPointerValue, managedPointerToLLVM);
            }
        }
        // The pointer case runs only after the foreign managed pointer case has been ruled out. If
        // a value passes both tests, this order decides which one converts it.
        if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
            LLVMPointer pointerValue = LLVMTypes.asPointer(value);
            return doPointer(pointerValue, pointerToNative);
        }
        // Reached when no active case matches, for example on the first call while the state is
        // still 0. Compiled code that assumed the old constant state is discarded before the state
        // grows.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Same dispatch as executeGeneric, but it returns the primitive byte so callers that want an
     * i8 avoid boxing. Both methods test the cases in the same order, so a given value reaches the
     * same conversion through either method.
     */
    @Override
    public byte executeI8(VirtualFrame frameValue) {
        int state = specializationState;
        Object value = fromNode.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(value);
            if (isForeign(managedPointerValue)) {
                return doManagedPointer(managedPointerValue, managedPointerToLLVM);
            }
        }
        if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
            LLVMPointer pointerValue = LLVMTypes.asPointer(value);
            return doPointer(pointerValue, pointerToNative);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Slow path that records a new case. It takes the node's lock and re-reads the state under it,
     * so bits another thread has set are merged rather than overwritten. It then tests the value
     * in the same order as the fast paths. On a match it installs any helper child, stores the
     * widened state, releases the lock, and only then runs the conversion, so the conversion never
     * runs while the lock is held.
     */
    private byte executeAndSpecialize(Object value) {
        Lock lock = getLock();
        // Records whether the finally block still owns the lock. Each successful branch unlocks
        // early and clears this flag, so the lock is released exactly once, whether the method
        // returns or throws.
        boolean hasLock = true;
        lock.lock();
        int state = specializationState;
        try {
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointerValue;
                managedPointerValue = LLVMTypes.asManagedPointer(value);
                if (isForeign(managedPointerValue)) {
                    // insert adopts the new node as a child of this node. The helper is stored
                    // before bit 0b1 is written, so a later fast-path call that sees the bit also
                    // finds the helper set.
                    this.managedPointerToLLVM = super.insert((createForeignToLLVM()));
                    state |= 0b1 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */;
                    // The widened state is written back before the lock is released. For example,
                    // starting from 0b10, the OR gives 0b11 and both cases stay active from then
                    // on.
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doManagedPointer(managedPointerValue, this.managedPointerToLLVM);
                }
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer pointerValue;
                pointerValue = LLVMTypes.asPointer(value);
                // Same order as the managed case: the pointer conversion helper is adopted first,
                // and only then is bit 0b10 added and published.
                this.pointerToNative = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                state |= 0b10 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                specializationState = state;
                lock.unlock();
                hasLock = false;
                return doPointer(pointerValue, this.pointerToNative);
            }
            // Reached for any value that is neither a foreign managed pointer nor a pointer. The
            // exception names fromNode as the child that produced the value, and the finally block
            // releases the lock because hasLock is still true.
            throw new UnsupportedSpecializationException(this, new Node[] { this.fromNode }, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derives the cost from how many bits are set. A state of 0 gives UNINITIALIZED. state &
     * (state - 1) clears the lowest set bit, so it is 0 only when exactly one bit is set. For
     * 0b10, 0b10 & 0b01 = 0 gives MONOMORPHIC; for 0b11, 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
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
     * Factory for the outer node. The constructor is private, so callers build the node here from
     * the child expression to convert.
     */
    public static LLVMToI8Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI8NodeGen(fromNode);
    }

    /**
     * Signed cast variant with eleven cases, bits 0 to 10 in this order: foreign managed pointer,
     * pointer, boolean, byte, short, int, long, LLVMIVarBit, float, double, LLVM80BitFloat.
     * Besides the generic path, it has a typed path for each of seven primitive kinds. A typed
     * path calls the child's typed execute method directly when its kind is the only active one.
     */
    @GeneratedBy(LLVMToI8Node.LLVMSignedCastToI8Node.class)
    public static final class LLVMSignedCastToI8NodeGen extends LLVMToI8Node.LLVMSignedCastToI8Node {

        /**
         * Child expression converted by this variant. The typed paths call its executeI1,
         * executeI8, executeI16, executeI32, executeI64, executeFloat or executeDouble; the
         * generic paths call executeGeneric.
         */
        @Child private LLVMExpressionNode fromNode;
        /**
         * Installed only by the foreign managed pointer branch of executeAndSpecialize, and read
         * only while bit 0b1 is set.
         */
        @Child private ForeignToLLVM managedPointerToLLVM;
        /**
         * Installed only by the pointer branch of executeAndSpecialize, and read only while bit
         * 0b10 is set.
         */
        @Child private LLVMToNativeNode pointerToNative;
        /**
         * Eleven-bit case set laid out as listed for this class. For example, 0b100000 means only
         * int inputs have been seen, and 0b1100 means boolean and byte inputs have both been seen.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        /**
         * Private; built through create with the state at 0, so the first call falls through to
         * the generic path and then to executeAndSpecialize.
         */
        private LLVMSignedCastToI8NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        /**
         * Chooses a typed path when exactly one primitive bit is set. Each mask has all eleven
         * bits except one, so state & mask == 0 means no other bit is set. The extra state != 0
         * test excludes the uninitialized state, which would pass every mask. For example, state
         * 0b1000 (byte) & 0b11111110111 = 0, so the byte path runs, while state 0b1100 fails every
         * mask and goes to executeGenericGeneric.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b11111111011) == 0 /* only-active doI8(boolean) */ && state != 0) {
                return executeGenericBoolean(frameValue, state);
            }
            if ((state & 0b11111110111) == 0 /* only-active doI8(byte) */ && state != 0) {
                return executeGenericByte(frameValue, state);
            }
            if ((state & 0b11111101111) == 0 /* only-active doI8(short) */ && state != 0) {
                return executeGenericShort(frameValue, state);
            }
            if ((state & 0b11111011111) == 0 /* only-active doI8(int) */ && state != 0) {
                return executeGenericInt(frameValue, state);
            }
            if ((state & 0b11110111111) == 0 /* only-active doI8(long) */ && state != 0) {
                return executeGenericLong(frameValue, state);
            }
            if ((state & 0b11011111111) == 0 /* only-active doI8(float) */ && state != 0) {
                return executeGenericFloat(frameValue, state);
            }
            if ((state & 0b10111111111) == 0 /* only-active doI8(double) */ && state != 0) {
                return executeGenericDouble(frameValue, state);
            }
            // Reached with state 0, with mixed states, and whenever the only active case is a
            // pointer, LLVMIVarBit or LLVM80BitFloat, because those kinds have no typed path.
            return executeGenericGeneric(frameValue, state);
        }

        /**
         * Typed path: asks the child for a boolean through executeI1, so no boxing happens. If the
         * child produces something else, it throws UnexpectedResultException carrying the actual
         * value, which is then specialized. That adds a second bit, so later calls fail the
         * only-active test and use the generic path instead.
         */
        private Object executeGenericBoolean(VirtualFrame frameValue, int state) {
            boolean booleanValue;
            try {
                booleanValue = fromNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // The dispatch test in the caller guarantees the boolean bit here. The assert checks
            // that when assertions are enabled.
            assert (state & 0b100) != 0 /* is-state_0 doI8(boolean) */;
            return doI8(booleanValue);
        }

        /**
         * Same pattern as the boolean path, using executeI8. For example, a short arriving here
         * adds bit 0b10000 beside 0b1000, giving 0b11000, and moves later calls to the generic
         * path.
         */
        private Object executeGenericByte(VirtualFrame frameValue, int state) {
            byte byteValue;
            try {
                byteValue = fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-state_0 doI8(byte) */;
            return doI8(byteValue);
        }

        /**
         * Typed path for 16-bit inputs through executeI16. A mismatching result is specialized
         * like the other typed paths.
         */
        private Object executeGenericShort(VirtualFrame frameValue, int state) {
            short shortValue;
            try {
                shortValue = fromNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-state_0 doI8(short) */;
            return doI8(shortValue);
        }

        /**
         * Typed path for 32-bit inputs through executeI32. An UnexpectedResultException hands the
         * actual value to executeAndSpecialize, which returns the converted byte; Object return
         * boxes it.
         */
        private Object executeGenericInt(VirtualFrame frameValue, int state) {
            int intValue;
            try {
                intValue = fromNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-state_0 doI8(int) */;
            return doI8(intValue);
        }

        /**
         * Typed path for 64-bit inputs through executeI64. Only bit 0b1000000 may be set when this
         * method is chosen.
         */
        private Object executeGenericLong(VirtualFrame frameValue, int state) {
            long longValue;
            try {
                longValue = fromNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-state_0 doI8(long) */;
            return doI8(longValue);
        }

        /**
         * Typed path for float inputs. The float bit is 0b100000000, one position above
         * LLVMIVarBit, which has no typed path.
         */
        private Object executeGenericFloat(VirtualFrame frameValue, int state) {
            float floatValue;
            try {
                floatValue = fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0 /* is-state_0 doI8(float) */;
            return doI8(floatValue);
        }

        /**
         * Typed path for double inputs through executeDouble. Reached only while 0b1000000000 is
         * the sole set bit.
         */
        private Object executeGenericDouble(VirtualFrame frameValue, int state) {
            double doubleValue;
            try {
                doubleValue = fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000000) != 0 /* is-state_0 doI8(double) */;
            return doI8(doubleValue);
        }

        /**
         * Evaluates the child once as an Object and checks the active cases in bit order; both the
         * bit and the runtime class must match. The LLVMIVarBit and LLVM80BitFloat cases can only
         * be reached on this path.
         */
        private Object executeGenericGeneric(VirtualFrame frameValue, int state) {
            Object value = fromNode.executeGeneric(frameValue);
            // The pointer cases come first, so a pointer value never reaches the primitive
            // instanceof tests below.
            if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(value);
                if (isForeign(managedPointerValue)) {
                    return doManagedPointer(managedPointerValue, managedPointerToLLVM);
                }
            }
            if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer pointerValue = LLVMTypes.asPointer(value);
                return doPointer(pointerValue, pointerToNative);
            }
            // Boxed primitives are matched with instanceof on their exact wrapper class. A Byte
            // never matches the Integer case, so each primitive width needs its own bit.
            if ((state & 0b100) != 0 /* is-active doI8(boolean) */ && value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                return doI8(booleanValue);
            }
            if ((state & 0b1000) != 0 /* is-active doI8(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return doI8(byteValue);
            }
            if ((state & 0b10000) != 0 /* is-active doI8(short) */ && value instanceof Short) {
                short shortValue = (short) value;
                return doI8(shortValue);
            }
            if ((state & 0b100000) != 0 /* is-active doI8(int) */ && value instanceof Integer) {
                int intValue = (int) value;
                return doI8(intValue);
            }
            if ((state & 0b1000000) != 0 /* is-active doI8(long) */ && value instanceof Long) {
                long longValue = (long) value;
                return doI8(longValue);
            }
            // LLVMIVarBit values are passed to the doI8 overload for that type.
            if ((state & 0b10000000) != 0 /* is-active doI8(LLVMIVarBit) */ && value instanceof LLVMIVarBit) {
                LLVMIVarBit varValue = (LLVMIVarBit) value;
                return doI8(varValue);
            }
            if ((state & 0b100000000) != 0 /* is-active doI8(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return doI8(floatValue);
            }
            if ((state & 0b1000000000) != 0 /* is-active doI8(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return doI8(doubleValue);
            }
            // The LLVM80BitFloat value is held in a local named doubleValue, but it is passed to
            // the doI8 overload for LLVM80BitFloat.
            if ((state & 0b10000000000) != 0 /* is-active doI8(LLVM80BitFloat) */ && value instanceof LLVM80BitFloat) {
                LLVM80BitFloat doubleValue = (LLVM80BitFloat) value;
                return doI8(doubleValue);
            }
            // No active case fits this value, for example an Integer when only 0b1000 is set.
            // Compiled code is invalidated before executeAndSpecialize adds the new bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Byte-returning twin of executeGeneric, with identical masks and order. Each typed path
         * returns the converted byte without boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b11111111011) == 0 /* only-active doI8(boolean) */ && state != 0) {
                return executeI8Boolean(frameValue, state);
            }
            if ((state & 0b11111110111) == 0 /* only-active doI8(byte) */ && state != 0) {
                return executeI8Byte(frameValue, state);
            }
            if ((state & 0b11111101111) == 0 /* only-active doI8(short) */ && state != 0) {
                return executeI8Short(frameValue, state);
            }
            if ((state & 0b11111011111) == 0 /* only-active doI8(int) */ && state != 0) {
                return executeI8Int(frameValue, state);
            }
            if ((state & 0b11110111111) == 0 /* only-active doI8(long) */ && state != 0) {
                return executeI8Long(frameValue, state);
            }
            if ((state & 0b11011111111) == 0 /* only-active doI8(float) */ && state != 0) {
                return executeI8Float(frameValue, state);
            }
            if ((state & 0b10111111111) == 0 /* only-active doI8(double) */ && state != 0) {
                return executeI8Double(frameValue, state);
            }
            // Same fallback as in executeGeneric: mixed states, state 0 and the kinds without a
            // typed path continue here.
            return executeI8Generic(frameValue, state);
        }

        /**
         * Boolean typed path returning a primitive byte. A non-boolean result from executeI1 is
         * specialized and its conversion returned directly.
         */
        private byte executeI8Boolean(VirtualFrame frameValue, int state) {
            boolean booleanValue;
            try {
                booleanValue = fromNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because executeI8 chose this method only when 0b100 was the sole bit.
            assert (state & 0b100) != 0 /* is-state_0 doI8(boolean) */;
            return doI8(booleanValue);
        }

        /**
         * Byte typed path. Both the child and this node produce a byte, so the value goes through
         * doI8 without any boxing.
         */
        private byte executeI8Byte(VirtualFrame frameValue, int state) {
            byte byteValue;
            try {
                byteValue = fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-state_0 doI8(byte) */;
            return doI8(byteValue);
        }

        /**
         * Short typed path; the result of executeI16 goes to the short overload of doI8.
         */
        private byte executeI8Short(VirtualFrame frameValue, int state) {
            short shortValue;
            try {
                shortValue = fromNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-state_0 doI8(short) */;
            return doI8(shortValue);
        }

        /**
         * Int typed path. A Long arriving through UnexpectedResultException sets 0b1000000
         * alongside 0b100000.
         */
        private byte executeI8Int(VirtualFrame frameValue, int state) {
            int intValue;
            try {
                intValue = fromNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-state_0 doI8(int) */;
            return doI8(intValue);
        }

        /**
         * Long typed path through executeI64, which is tried only while 0b1000000 is the sole bit.
         */
        private byte executeI8Long(VirtualFrame frameValue, int state) {
            long longValue;
            try {
                longValue = fromNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-state_0 doI8(long) */;
            return doI8(longValue);
        }

        /**
         * Float typed path; a double or other value from the child goes to executeAndSpecialize.
         */
        private byte executeI8Float(VirtualFrame frameValue, int state) {
            float floatValue;
            try {
                floatValue = fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0 /* is-state_0 doI8(float) */;
            return doI8(floatValue);
        }

        /**
         * Double typed path, the last of the seven primitive typed paths this variant has.
         */
        private byte executeI8Double(VirtualFrame frameValue, int state) {
            double doubleValue;
            try {
                doubleValue = fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000000) != 0 /* is-state_0 doI8(double) */;
            return doI8(doubleValue);
        }

        /**
         * Generic path for executeI8. It tests the same eleven cases in the same order as
         * executeGenericGeneric, so both entry points convert a given value alike.
         */
        private byte executeI8Generic(VirtualFrame frameValue, int state) {
            Object value = fromNode.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(value);
                if (isForeign(managedPointerValue)) {
                    return doManagedPointer(managedPointerValue, managedPointerToLLVM);
                }
            }
            if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer pointerValue = LLVMTypes.asPointer(value);
                return doPointer(pointerValue, pointerToNative);
            }
            if ((state & 0b100) != 0 /* is-active doI8(boolean) */ && value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                return doI8(booleanValue);
            }
            if ((state & 0b1000) != 0 /* is-active doI8(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return doI8(byteValue);
            }
            if ((state & 0b10000) != 0 /* is-active doI8(short) */ && value instanceof Short) {
                short shortValue = (short) value;
                return doI8(shortValue);
            }
            if ((state & 0b100000) != 0 /* is-active doI8(int) */ && value instanceof Integer) {
                int intValue = (int) value;
                return doI8(intValue);
            }
            if ((state & 0b1000000) != 0 /* is-active doI8(long) */ && value instanceof Long) {
                long longValue = (long) value;
                return doI8(longValue);
            }
            if ((state & 0b10000000) != 0 /* is-active doI8(LLVMIVarBit) */ && value instanceof LLVMIVarBit) {
                LLVMIVarBit varValue = (LLVMIVarBit) value;
                return doI8(varValue);
            }
            if ((state & 0b100000000) != 0 /* is-active doI8(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return doI8(floatValue);
            }
            if ((state & 0b1000000000) != 0 /* is-active doI8(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return doI8(doubleValue);
            }
            if ((state & 0b10000000000) != 0 /* is-active doI8(LLVM80BitFloat) */ && value instanceof LLVM80BitFloat) {
                LLVM80BitFloat doubleValue = (LLVM80BitFloat) value;
                return doI8(doubleValue);
            }
            // Nothing active matched. The following specialization recomputes the case from the
            // value alone, ignoring which bits were already set, and adds exactly one bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Tests the value in this fixed order: pointers, then boolean, byte, short, int, long,
         * LLVMIVarBit, float, double, LLVM80BitFloat; the first match sets its bit. Only the two
         * pointer cases install helper children; the primitive cases only add a bit. As in the
         * outer node, the state is re-read under the lock and the conversion runs after the lock
         * is released.
         */
        private byte executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = specializationState;
            try {
                // A managed pointer for which isForeign is false does not set bit 0b1 and
                // continues to the pointer test.
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointerValue;
                    managedPointerValue = LLVMTypes.asManagedPointer(value);
                    if (isForeign(managedPointerValue)) {
                        this.managedPointerToLLVM = super.insert((createForeignToLLVM()));
                        state |= 0b1 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */;
                        specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedPointerValue, this.managedPointerToLLVM);
                    }
                }
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer pointerValue;
                    pointerValue = LLVMTypes.asPointer(value);
                    // Each pointer specialization adopts a helper node from
                    // createToNativeWithTarget. Because the bit is set only once, later fast-path
                    // calls reuse this same helper.
                    this.pointerToNative = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state |= 0b10 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(pointerValue, this.pointerToNative);
                }
                // Primitive cases need no helper node, so they only OR in their bit. For example,
                // state 0b1000 plus a Boolean becomes 0b1100.
                if (value instanceof Boolean) {
                    boolean booleanValue;
                    booleanValue = (boolean) value;
                    state |= 0b100 /* add-active doI8(boolean) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(booleanValue);
                }
                if (value instanceof Byte) {
                    byte byteValue;
                    byteValue = (byte) value;
                    state |= 0b1000 /* add-active doI8(byte) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(byteValue);
                }
                if (value instanceof Short) {
                    short shortValue;
                    shortValue = (short) value;
                    state |= 0b10000 /* add-active doI8(short) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(shortValue);
                }
                if (value instanceof Integer) {
                    int intValue;
                    intValue = (int) value;
                    state |= 0b100000 /* add-active doI8(int) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(intValue);
                }
                if (value instanceof Long) {
                    long longValue;
                    longValue = (long) value;
                    state |= 0b1000000 /* add-active doI8(long) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(longValue);
                }
                // LLVMIVarBit is tested after long and before float, matching its bit position
                // 0b10000000.
                if (value instanceof LLVMIVarBit) {
                    LLVMIVarBit varValue;
                    varValue = (LLVMIVarBit) value;
                    state |= 0b10000000 /* add-active doI8(LLVMIVarBit) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(varValue);
                }
                if (value instanceof Float) {
                    float floatValue;
                    floatValue = (float) value;
                    state |= 0b100000000 /* add-active doI8(float) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(floatValue);
                }
                if (value instanceof Double) {
                    double doubleValue;
                    doubleValue = (double) value;
                    state |= 0b1000000000 /* add-active doI8(double) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(doubleValue);
                }
                // Last accepted kind. Its bit 0b10000000000 is the highest of this variant's
                // eleven bits.
                if (value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat doubleValue;
                    doubleValue = (LLVM80BitFloat) value;
                    state |= 0b10000000000 /* add-active doI8(LLVM80BitFloat) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(doubleValue);
                }
                // Reached for a value matching none of the eleven tests. The exception carries the
                // value and fromNode, and the finally block releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] { this.fromNode }, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test as the outer node, over eleven bits. 0b100 alone gives MONOMORPHIC;
         * 0b100 | 0b100000 = 0b100100 has two bits and gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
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
         * Factory for the signed variant, which is the only way to build it because its
         * constructor is private.
         */
        public static LLVMToI8Node.LLVMSignedCastToI8Node create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToI8NodeGen(fromNode);
        }
    }

    /**
     * Unsigned cast variant with eight cases, bits 0 to 7: foreign managed pointer, pointer,
     * boolean via doI1, byte via doI8, LLVMIVarBit via doIVarBit, float and double through two
     * doFloat overloads, and LLVM80BitFloat via doLLVM80BitFloat. It has no short, int or long
     * cases, so such values reaching executeAndSpecialize throw
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMToI8Node.LLVMUnsignedCastToI8Node.class)
    public static final class LLVMUnsignedCastToI8NodeGen extends LLVMToI8Node.LLVMUnsignedCastToI8Node {

        /**
         * Child expression; its typed execute methods used here are executeI1, executeI8,
         * executeFloat and executeDouble.
         */
        @Child private LLVMExpressionNode fromNode;
        /**
         * Helper for foreign managed pointers. It is set only together with bit 0b1, as in the
         * other nodes.
         */
        @Child private ForeignToLLVM managedPointerToLLVM;
        /**
         * Pointer helper, installed with bit 0b10 and used only while that bit is set.
         */
        @Child private LLVMToNativeNode pointerToNative;
        /**
         * Eight-bit case set in the order listed for this class. For example, 0b1000000 means only
         * double inputs have been seen.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        /**
         * Private constructor; the state starts at 0, so the first call specializes.
         */
        private LLVMUnsignedCastToI8NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        /**
         * Uses eight-bit masks that each clear a single bit. For example, state 0b100000 (float) &
         * 0b11011111 = 0, so the float path runs. Boolean, byte, float and double have typed
         * paths; LLVMIVarBit, LLVM80BitFloat and the pointers only have the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b11111011) == 0 /* only-active doI1(boolean) */ && state != 0) {
                return executeGenericBoolean(frameValue, state);
            }
            if ((state & 0b11110111) == 0 /* only-active doI8(byte) */ && state != 0) {
                return executeGenericByte(frameValue, state);
            }
            if ((state & 0b11011111) == 0 /* only-active doFloat(float) */ && state != 0) {
                return executeGenericFloat(frameValue, state);
            }
            if ((state & 0b10111111) == 0 /* only-active doFloat(double) */ && state != 0) {
                return executeGenericDouble(frameValue, state);
            }
            // Mixed states, state 0 and the kinds without a typed path continue to the generic
            // path.
            return executeGenericGeneric(frameValue, state);
        }

        /**
         * Boolean typed path. It calls doI1 rather than doI8, and a mismatching child result is
         * specialized like in the signed variant.
         */
        private Object executeGenericBoolean(VirtualFrame frameValue, int state) {
            boolean booleanValue;
            try {
                booleanValue = fromNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-state_0 doI1(boolean) */;
            return doI1(booleanValue);
        }

        /**
         * Byte typed path. Here bit 0b1000 belongs to doI8(byte), the only integer width apart
         * from boolean and LLVMIVarBit that this variant accepts.
         */
        private Object executeGenericByte(VirtualFrame frameValue, int state) {
            byte byteValue;
            try {
                byteValue = fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-state_0 doI8(byte) */;
            return doI8(byteValue);
        }

        /**
         * Float typed path; bit 0b100000 here, unlike the signed variant where float uses
         * 0b100000000.
         */
        private Object executeGenericFloat(VirtualFrame frameValue, int state) {
            float floatValue;
            try {
                floatValue = fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-state_0 doFloat(float) */;
            return doFloat(floatValue);
        }

        /**
         * Double typed path using the doFloat overload that takes a double.
         */
        private Object executeGenericDouble(VirtualFrame frameValue, int state) {
            double doubleValue;
            try {
                doubleValue = fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-state_0 doFloat(double) */;
            return doFloat(doubleValue);
        }

        /**
         * Evaluates the child once and checks the eight cases in bit order. The LLVMIVarBit and
         * LLVM80BitFloat cases can only be reached here.
         */
        private Object executeGenericGeneric(VirtualFrame frameValue, int state) {
            Object value = fromNode.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(value);
                if (isForeign(managedPointerValue)) {
                    return doManagedPointer(managedPointerValue, managedPointerToLLVM);
                }
            }
            if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer pointerValue = LLVMTypes.asPointer(value);
                return doPointer(pointerValue, pointerToNative);
            }
            if ((state & 0b100) != 0 /* is-active doI1(boolean) */ && value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                return doI1(booleanValue);
            }
            if ((state & 0b1000) != 0 /* is-active doI8(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return doI8(byteValue);
            }
            // LLVMIVarBit uses bit 0b10000 here, while in the signed variant it is 0b10000000;
            // each variant lays out its bits on its own.
            if ((state & 0b10000) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && value instanceof LLVMIVarBit) {
                LLVMIVarBit varValue = (LLVMIVarBit) value;
                return doIVarBit(varValue);
            }
            if ((state & 0b100000) != 0 /* is-active doFloat(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return doFloat(floatValue);
            }
            if ((state & 0b1000000) != 0 /* is-active doFloat(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return doFloat(doubleValue);
            }
            if ((state & 0b10000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && value instanceof LLVM80BitFloat) {
                LLVM80BitFloat floatValue = (LLVM80BitFloat) value;
                return doLLVM80BitFloat(floatValue);
            }
            // No active case fits, for example a Float while only 0b1000 is set. Compiled code is
            // discarded before the state grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Byte-returning twin of executeGeneric with the same masks, order and typed paths.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b11111011) == 0 /* only-active doI1(boolean) */ && state != 0) {
                return executeI8Boolean(frameValue, state);
            }
            if ((state & 0b11110111) == 0 /* only-active doI8(byte) */ && state != 0) {
                return executeI8Byte(frameValue, state);
            }
            if ((state & 0b11011111) == 0 /* only-active doFloat(float) */ && state != 0) {
                return executeI8Float(frameValue, state);
            }
            if ((state & 0b10111111) == 0 /* only-active doFloat(double) */ && state != 0) {
                return executeI8Double(frameValue, state);
            }
            return executeI8Generic(frameValue, state);
        }

        /**
         * Boolean typed path returning a primitive byte through doI1.
         */
        private byte executeI8Boolean(VirtualFrame frameValue, int state) {
            boolean booleanValue;
            try {
                booleanValue = fromNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-state_0 doI1(boolean) */;
            return doI1(booleanValue);
        }

        /**
         * Byte typed path; the byte from executeI8 goes to doI8 unchanged in type.
         */
        private byte executeI8Byte(VirtualFrame frameValue, int state) {
            byte byteValue;
            try {
                byteValue = fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-state_0 doI8(byte) */;
            return doI8(byteValue);
        }

        /**
         * Float typed path; chosen only while 0b100000 is the sole bit.
         */
        private byte executeI8Float(VirtualFrame frameValue, int state) {
            float floatValue;
            try {
                floatValue = fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0 /* is-state_0 doFloat(float) */;
            return doFloat(floatValue);
        }

        /**
         * Double typed path; chosen only while 0b1000000 is the sole bit.
         */
        private byte executeI8Double(VirtualFrame frameValue, int state) {
            double doubleValue;
            try {
                doubleValue = fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0 /* is-state_0 doFloat(double) */;
            return doFloat(doubleValue);
        }

        /**
         * Generic path for executeI8, mirroring executeGenericGeneric case for case.
         */
        private byte executeI8Generic(VirtualFrame frameValue, int state) {
            Object value = fromNode.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(value);
                if (isForeign(managedPointerValue)) {
                    return doManagedPointer(managedPointerValue, managedPointerToLLVM);
                }
            }
            if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer pointerValue = LLVMTypes.asPointer(value);
                return doPointer(pointerValue, pointerToNative);
            }
            if ((state & 0b100) != 0 /* is-active doI1(boolean) */ && value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                return doI1(booleanValue);
            }
            if ((state & 0b1000) != 0 /* is-active doI8(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return doI8(byteValue);
            }
            if ((state & 0b10000) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && value instanceof LLVMIVarBit) {
                LLVMIVarBit varValue = (LLVMIVarBit) value;
                return doIVarBit(varValue);
            }
            if ((state & 0b100000) != 0 /* is-active doFloat(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return doFloat(floatValue);
            }
            if ((state & 0b1000000) != 0 /* is-active doFloat(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return doFloat(doubleValue);
            }
            if ((state & 0b10000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && value instanceof LLVM80BitFloat) {
                LLVM80BitFloat floatValue = (LLVM80BitFloat) value;
                return doLLVM80BitFloat(floatValue);
            }
            // Nothing active matched; the slow path picks the case from the value alone and adds
            // one bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Tests pointers, then boolean, byte, LLVMIVarBit, float, double and LLVM80BitFloat, and
         * sets the first matching bit. A Short, Integer or Long value matches none of these and
         * ends in UnsupportedSpecializationException with the lock released by finally.
         */
        private byte executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = specializationState;
            try {
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointerValue;
                    managedPointerValue = LLVMTypes.asManagedPointer(value);
                    if (isForeign(managedPointerValue)) {
                        // The foreign conversion helper is adopted before its bit is published,
                        // the same order the other nodes keep.
                        this.managedPointerToLLVM = super.insert((createForeignToLLVM()));
                        state |= 0b1 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */;
                        specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedPointerValue, this.managedPointerToLLVM);
                    }
                }
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer pointerValue;
                    pointerValue = LLVMTypes.asPointer(value);
                    this.pointerToNative = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state |= 0b10 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(pointerValue, this.pointerToNative);
                }
                if (value instanceof Boolean) {
                    boolean booleanValue;
                    booleanValue = (boolean) value;
                    state |= 0b100 /* add-active doI1(boolean) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI1(booleanValue);
                }
                if (value instanceof Byte) {
                    byte byteValue;
                    byteValue = (byte) value;
                    state |= 0b1000 /* add-active doI8(byte) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(byteValue);
                }
                // LLVMIVarBit comes after byte and before float, matching its bit 0b10000 in this
                // variant.
                if (value instanceof LLVMIVarBit) {
                    LLVMIVarBit varValue;
                    varValue = (LLVMIVarBit) value;
                    state |= 0b10000 /* add-active doIVarBit(LLVMIVarBit) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(varValue);
                }
                if (value instanceof Float) {
                    float floatValue;
                    floatValue = (float) value;
                    state |= 0b100000 /* add-active doFloat(float) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(floatValue);
                }
                // The double case shares the doFloat name with the float case but records its own
                // bit, 0b1000000, so both can be active at once.
                if (value instanceof Double) {
                    double doubleValue;
                    doubleValue = (double) value;
                    state |= 0b1000000 /* add-active doFloat(double) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(doubleValue);
                }
                if (value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat floatValue;
                    floatValue = (LLVM80BitFloat) value;
                    state |= 0b10000000 /* add-active doLLVM80BitFloat(LLVM80BitFloat) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloat(floatValue);
                }
                // Reached for any value outside the eight accepted kinds; finally unlocks because
                // hasLock is still true.
                throw new UnsupportedSpecializationException(this, new Node[] { this.fromNode }, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-bit test over eight bits. 0b1000 alone is MONOMORPHIC; 0b1000 | 0b100000 =
         * 0b101000 is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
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
         * Factory for the unsigned variant, which is the only way to build it because its
         * constructor is private.
         */
        public static LLVMToI8Node.LLVMUnsignedCastToI8Node create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToI8NodeGen(fromNode);
        }
    }

    /**
     * Bit-pattern cast variant with five cases, bits 0 to 4: foreign managed pointer, pointer,
     * byte, LLVMI1Vector and LLVMI8Vector. Only the byte case has a typed path; vector and pointer
     * inputs always go through the generic path.
     */
    @GeneratedBy(LLVMToI8Node.LLVMBitcastToI8Node.class)
    public static final class LLVMBitcastToI8NodeGen extends LLVMToI8Node.LLVMBitcastToI8Node {

        /**
         * Child expression; apart from executeGeneric, only its executeI8 is used, on the byte
         * typed path.
         */
        @Child private LLVMExpressionNode fromNode;
        /**
         * Helper for foreign managed pointers, present only once bit 0b1 is set.
         */
        @Child private ForeignToLLVM managedPointerToLLVM;
        /**
         * Pointer helper, present only once bit 0b10 is set.
         */
        @Child private LLVMToNativeNode pointerToNative;
        /**
         * Five-bit case set. For example, 0b1000 means only LLVMI1Vector inputs have been seen,
         * and 0b11000 means both vector kinds have.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        /**
         * Private constructor; instances come from create and start with state 0.
         */
        private LLVMBitcastToI8NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        /**
         * Mask 0b11011 clears only the byte bit 0b100. State 0b100 passes and uses the byte typed
         * path, while 0b1100 (byte plus LLVMI1Vector) gives 0b1000 and uses the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b11011) == 0 /* only-active doI8(byte) */ && state != 0) {
                return executeGenericByte(frameValue, state);
            }
            return executeGenericGeneric(frameValue, state);
        }

        /**
         * Byte typed path through executeI8. A vector or other result throws
         * UnexpectedResultException, whose value is specialized, adding a second bit.
         */
        private Object executeGenericByte(VirtualFrame frameValue, int state) {
            byte byteValue;
            try {
                byteValue = fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-state_0 doI8(byte) */;
            return doI8(byteValue);
        }

        /**
         * Evaluates the child once and checks pointers, byte, LLVMI1Vector and LLVMI8Vector in bit
         * order; both the bit and the runtime class must match.
         */
        private Object executeGenericGeneric(VirtualFrame frameValue, int state) {
            Object value = fromNode.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(value);
                if (isForeign(managedPointerValue)) {
                    return doManagedPointer(managedPointerValue, managedPointerToLLVM);
                }
            }
            if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer pointerValue = LLVMTypes.asPointer(value);
                return doPointer(pointerValue, pointerToNative);
            }
            if ((state & 0b100) != 0 /* is-active doI8(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return doI8(byteValue);
            }
            // Vector inputs are passed whole to doI1Vector or doI8Vector; this node does not
            // inspect them itself.
            if ((state & 0b1000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && value instanceof LLVMI1Vector) {
                LLVMI1Vector vector = (LLVMI1Vector) value;
                return doI1Vector(vector);
            }
            if ((state & 0b10000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && value instanceof LLVMI8Vector) {
                LLVMI8Vector vector = (LLVMI8Vector) value;
                return doI8Vector(vector);
            }
            // No active case fits, for example an LLVMI8Vector while only 0b100 is set. Compiled
            // code is invalidated before specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Byte-returning twin of executeGeneric with the same single mask.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b11011) == 0 /* only-active doI8(byte) */ && state != 0) {
                return executeI8Byte(frameValue, state);
            }
            return executeI8Generic(frameValue, state);
        }

        /**
         * Byte typed path returning the primitive result of doI8 directly.
         */
        private byte executeI8Byte(VirtualFrame frameValue, int state) {
            byte byteValue;
            try {
                byteValue = fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-state_0 doI8(byte) */;
            return doI8(byteValue);
        }

        /**
         * Generic path for executeI8, with the same five tests in the same order as
         * executeGenericGeneric.
         */
        private byte executeI8Generic(VirtualFrame frameValue, int state) {
            Object value = fromNode.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(value);
                if (isForeign(managedPointerValue)) {
                    return doManagedPointer(managedPointerValue, managedPointerToLLVM);
                }
            }
            if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer pointerValue = LLVMTypes.asPointer(value);
                return doPointer(pointerValue, pointerToNative);
            }
            if ((state & 0b100) != 0 /* is-active doI8(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return doI8(byteValue);
            }
            if ((state & 0b1000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && value instanceof LLVMI1Vector) {
                LLVMI1Vector vector = (LLVMI1Vector) value;
                return doI1Vector(vector);
            }
            if ((state & 0b10000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && value instanceof LLVMI8Vector) {
                LLVMI8Vector vector = (LLVMI8Vector) value;
                return doI8Vector(vector);
            }
            // Nothing active matched; the slow path derives the case from the value and adds one
            // bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Tests pointers, then Byte, LLVMI1Vector and LLVMI8Vector, and sets the first matching
         * bit under the lock. The conversion runs after unlocking; only the pointer cases install
         * helper children.
         */
        private byte executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = specializationState;
            try {
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointerValue;
                    managedPointerValue = LLVMTypes.asManagedPointer(value);
                    if (isForeign(managedPointerValue)) {
                        this.managedPointerToLLVM = super.insert((createForeignToLLVM()));
                        state |= 0b1 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM) */;
                        specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedPointerValue, this.managedPointerToLLVM);
                    }
                }
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer pointerValue;
                    pointerValue = LLVMTypes.asPointer(value);
                    this.pointerToNative = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state |= 0b10 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(pointerValue, this.pointerToNative);
                }
                if (value instanceof Byte) {
                    byte byteValue;
                    byteValue = (byte) value;
                    state |= 0b100 /* add-active doI8(byte) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(byteValue);
                }
                // A vector case needs no helper node; it only ORs in 0b1000. For example, from
                // state 0b100 this gives 0b1100.
                if (value instanceof LLVMI1Vector) {
                    LLVMI1Vector vector;
                    vector = (LLVMI1Vector) value;
                    state |= 0b1000 /* add-active doI1Vector(LLVMI1Vector) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(vector);
                }
                if (value instanceof LLVMI8Vector) {
                    LLVMI8Vector vector;
                    vector = (LLVMI8Vector) value;
                    state |= 0b10000 /* add-active doI8Vector(LLVMI8Vector) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(vector);
                }
                // Reached for any value outside the five accepted kinds, such as a boxed Integer.
                // The finally block releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] { this.fromNode }, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-bit test over five bits. 0b10000 alone is MONOMORPHIC; 0b11000 & 0b10111 =
         * 0b10000 is nonzero and gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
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
         * Factory for the bit-pattern variant, which is the only way to build it because its
         * constructor is private.
         */
        public static LLVMToI8Node.LLVMBitcastToI8Node create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToI8NodeGen(fromNode);
        }
    }
}
