/*
 * Converts the value of one child expression into a 16-bit short, in four node classes: a plain
 * conversion that accepts only pointers, a signed cast, an unsigned cast and a bitcast. Each node
 * keeps a bit set in state_ that records which input kinds it has seen. The execute methods
 * evaluate the child, send the value to the first recorded case that matches, and call the
 * matching do-method of the parent class. When nothing matches, executeAndSpecialize takes the
 * node lock, picks the first case that fits, sets its bit, adds any helper child that case needs,
 * and runs it. Bits are only ever added, never cleared. The signed, unsigned and bitcast nodes ask
 * the child for an unboxed primitive when exactly one primitive bit is set.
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
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;

/**
 * Handles pointer inputs only. A managed pointer that isForeign accepts goes to doManagedPointer
 * together with a ForeignToLLVM child. A value that LLVMTypes.isPointer accepts goes to doPointer
 * together with an LLVMToNativeNode child. Bit 0b1 records the first case and bit 0b10 the second.
 * Any other input ends in UnsupportedSpecializationException.
 */
@GeneratedBy(LLVMToI16Node.class)
public final class LLVMToI16NodeGen extends LLVMToI16Node {

    /**
     * Child whose result is converted. Every execute method evaluates it once per call, before
     * choosing a case.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Bit set of the cases seen so far: 0b1 is a foreign managed pointer, 0b10 is another pointer,
     * and zero means no input has been seen yet. Compiled code treats this field as a constant, so
     * here it changes only after transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Conversion helper for foreign managed pointers. It stays null until executeAndSpecialize
     * first meets such a pointer, and it is stored before bit 0b1 is set.
     */
    @Child private ForeignToLLVM managedPointer_toLLVM_;
    /**
     * Helper passed to doPointer on every pointer call. It stays null until the first pointer
     * input inserts it, before bit 0b10 is set.
     */
    @Child private LLVMToNativeNode pointer_toNative_;

    /**
     * Private, so instances come only from create and start with state_ at zero and both helper
     * children null.
     */
    private LLVMToI16NodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * Same dispatch as executeI16, but the result is returned as an Object for callers that do not
     * ask for a short.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The state is read once, so both checks below work on one snapshot even if another thread
        // adds a bit meanwhile.
        int state = state_;
        // The child is asked for a generic Object because neither case here is a primitive.
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // The foreign managed-pointer case is tried first. A managed pointer that isForeign
        // rejects is not handled here and goes on to the pointer check below.
        if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
            if (isForeign(fromNodeValue__)) {
                return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
            }
        }
        // Taken only once bit 0b10 is set. With state 0b1 alone, a plain pointer passes neither
        // check and goes on to specialize.
        if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.pointer_toNative_);
        }
        // No recorded case matched. Compiled code that relied on the current state_ is invalidated
        // and execution continues in the interpreter, because a new bit is about to be added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The child value already computed is passed on, so the child is not executed a second
        // time.
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Typed entry point that returns the short directly. It uses the same checks and the same
     * state_ as executeGeneric.
     */
    @Override
    public short executeI16(VirtualFrame frameValue) {
        int state = state_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
            if (isForeign(fromNodeValue__)) {
                return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
            }
        }
        if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.pointer_toNative_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Slow path that chooses, records and runs a case for a value no recorded case matched.
     * Example: on the first call state_ is 0 and a pointer that is not a foreign managed pointer
     * arrives. The managed test fails, the pointer test passes, pointer_toNative_ is created,
     * state_ becomes 0b10 and doPointer runs. Non-pointer values throw
     * UnsupportedSpecializationException.
     */
    private short executeAndSpecialize(Object fromNodeValue) {
        // The node lock serializes concurrent specialization, so two threads cannot both insert a
        // helper or lose each other's state bits.
        Lock lock = getLock();
        // Tracks whether this thread still holds the lock, so the finally block unlocks exactly
        // once on every exit path.
        boolean hasLock = true;
        lock.lock();
        // state_ is re-read under the lock, so bits that another thread added before this one
        // locked survive the OR below.
        int state = state_;
        try {
            // Cases are tested in the same order as on the fast path, so a pointer that both tests
            // accept is always handled as a foreign managed pointer.
            if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                if (isForeign(fromNodeValue_)) {
                    // insert adopts the new ForeignToLLVM node as a child of this node. The field
                    // keeps it for later fast-path calls.
                    this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                    // The helper is assigned before the bit is set, and the local copy is updated
                    // as well, so state always equals what was written.
                    this.state_ = state = state | 0b1;
                    // The lock is released before the conversion runs, so the do-method never runs
                    // while the specialization lock is held.
                    lock.unlock();
                    hasLock = false;
                    return doManagedPointer(fromNodeValue_, this.managedPointer_toLLVM_);
                }
            }
            // A managed pointer whose isForeign check was false also reaches this test.
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                // Created only on the first pointer input. Later calls reuse it through
                // pointer_toNative_ when doPointer is called.
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.state_ = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doPointer(fromNodeValue_, this.pointer_toNative_);
            }
            // No case fits. The exception carries this node, the child and the rejected value. No
            // bit is set, so a later value of the same kind fails the same way.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, new Object[] {fromNodeValue});
        } finally {
            // Still true only if an exception was thrown before one of the unlock calls above,
            // such as UnsupportedSpecializationException. Once a case has unlocked, an exception
            // from its conversion does not cause a second unlock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how specialized the node is, derived from state_ alone.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Factory for the node, because the constructor is private. The node starts uninitialized and
     * learns its cases from the values it receives.
     */
    public static LLVMToI16Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI16NodeGen(fromNode);
    }

    /**
     * Signed cast to short. state_ has eleven bits: 0b1 foreign managed pointer, 0b10 pointer,
     * then boolean, byte, short, int, long, float, double, LLVM80BitFloat and LLVMIVarBit from
     * 0b100 up to 0b10000000000. Shorts go to doLLVMFunction, LLVM80BitFloat goes to
     * doLLVM80BitFloat, and the other primitives and LLVMIVarBit go to the doI16 overloads.
     */
    @GeneratedBy(LLVMToI16Node.LLVMSignedCastToI16Node.class)
    public static final class LLVMSignedCastToI16NodeGen extends LLVMToI16Node.LLVMSignedCastToI16Node {

        /**
         * The typed fast paths call the child's executeI1, executeI8, executeI16, executeI32,
         * executeI64, executeFloat or executeDouble instead of executeGeneric, which avoids
         * boxing.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bit set laid out as described on the class. Each mask in the dispatch below is all
         * eleven bits except the one it tests.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Inserted on the first foreign managed pointer, before bit 0b1 is set. It stays null
         * otherwise.
         */
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        /**
         * Inserted on the first plain pointer, before bit 0b10 is set, and then reused by
         * doPointer.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        private LLVMSignedCastToI16NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Picks a typed fast path only when state_ holds exactly one of the boolean, byte, short,
         * int, long, float or double bits. Every other state goes to the generic path, including
         * 0.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // a single primitive specialization is active: use its typed fast path
            if ((state & 0b11111111011) == 0 && state != 0) {
                // Example: 0b100 & 0b11111111011 = 0 and the state is nonzero, so only boolean has
                // been seen. The state != 0 test matters because 0 passes every mask; without it
                // an uninitialized node would take a typed path instead of specializing.
                return executeGeneric_boolean0_(frameValue, state);
            }
            if ((state & 0b11111110111) == 0 && state != 0) {
                // Mask 0b11111110111 leaves only bit 0b1000 open, so this branch is taken for
                // byte-only state.
                return executeGeneric_byte1_(frameValue, state);
            }
            if ((state & 0b11111101111) == 0 && state != 0) {
                return executeGeneric_short2_(frameValue, state);
            }
            if ((state & 0b11111011111) == 0 && state != 0) {
                // Example: state 0b100000 (int only) is taken here. State 0b100100 (boolean and
                // int) fails every mask because one of its two bits always survives, so it falls
                // through to the generic path.
                return executeGeneric_int3_(frameValue, state);
            }
            if ((state & 0b11110111111) == 0 && state != 0) {
                return executeGeneric_long4_(frameValue, state);
            }
            if ((state & 0b11101111111) == 0 && state != 0) {
                // Float is bit 0b10000000 in this class, and double is 0b100000000 on the next
                // test.
                return executeGeneric_float5_(frameValue, state);
            }
            if ((state & 0b11011111111) == 0 && state != 0) {
                return executeGeneric_double6_(frameValue, state);
            }
            // Reached when two or more bits are set, when only a pointer, LLVM80BitFloat or
            // LLVMIVarBit bit is set, or when nothing has been seen yet.
            return executeGeneric_generic7_(frameValue, state);
        }

        /**
         * Boolean-only fast path. It reads an i1 directly, so no Boolean is boxed.
         */
        private Object executeGeneric_boolean0_(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a boolean. The exception carries the
                // actual value, which is then specialized on. A second bit gets set, so later
                // calls take the generic path.
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because the dispatcher sends execution here only when bit 0b100 is the single
            // bit set.
            assert (state & 0b100) != 0;
            return doI16(fromNodeValue_);
        }

        private Object executeGeneric_byte1_(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            // The byte overload of doI16 is chosen by the Java static type of the value.
            return doI16(fromNodeValue_);
        }

        private Object executeGeneric_short2_(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            // Short input goes to doLLVMFunction, not doI16. Every short case in this class does
            // the same.
            return doLLVMFunction(fromNodeValue_);
        }

        private Object executeGeneric_int3_(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // An unexpected type here, such as a Long, is specialized on. The resulting
                // two-bit state stops this fast path from being chosen again.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0;
            return doI16(fromNodeValue_);
        }

        private Object executeGeneric_long4_(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0;
            // The long overload of doI16 receives the full 64-bit value.
            return doI16(fromNodeValue_);
        }

        private Object executeGeneric_float5_(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0;
            return doI16(fromNodeValue_);
        }

        private Object executeGeneric_double6_(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0;
            return doI16(fromNodeValue_);
        }

        /**
         * Generic path. It evaluates the child once as an Object and tests each recorded case in
         * bit order, matching boxed primitives by their wrapper class.
         */
        private Object executeGeneric_generic7_(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // The pointer cases come first, in the same order executeAndSpecialize uses, so both
            // paths resolve a value the same way.
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            // Each check needs both the recorded bit and the runtime type. A Boolean that reaches
            // a node which has recorded only Integer falls through to specialization.
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                // Boxed Short values also go to doLLVMFunction, as on the typed short path.
                return doLLVMFunction(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            // LLVM80BitFloat and LLVMIVarBit have no typed fast path, so their values are always
            // handled by these two checks.
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue__);
            }
            if ((state & 0b10000000000) != 0 && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            // The value matched no recorded case. Compiled code is invalidated before the new bit
            // is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Same selection as executeGeneric, but every path returns the short unboxed.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            // a single primitive specialization is active: use its typed fast path
            if ((state & 0b11111111011) == 0 && state != 0) {
                return executeI16_boolean8_(frameValue, state);
            }
            if ((state & 0b11111110111) == 0 && state != 0) {
                return executeI16_byte9_(frameValue, state);
            }
            if ((state & 0b11111101111) == 0 && state != 0) {
                return executeI16_short10_(frameValue, state);
            }
            if ((state & 0b11111011111) == 0 && state != 0) {
                return executeI16_int11_(frameValue, state);
            }
            if ((state & 0b11110111111) == 0 && state != 0) {
                return executeI16_long12_(frameValue, state);
            }
            if ((state & 0b11101111111) == 0 && state != 0) {
                return executeI16_float13_(frameValue, state);
            }
            // Double-only state 0b100000000 passes mask 0b11011111111 and reads the child with
            // executeDouble.
            if ((state & 0b11011111111) == 0 && state != 0) {
                return executeI16_double14_(frameValue, state);
            }
            // Mixed, pointer-only, LLVM80BitFloat-only, LLVMIVarBit-only and uninitialized states
            // all take the boxed generic path.
            return executeI16_generic15_(frameValue, state);
        }

        private short executeI16_boolean8_(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child's actual result is specialized on and its converted value returned.
                // The bit added here moves the node off this fast path.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doI16(fromNodeValue_);
        }

        private short executeI16_byte9_(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doI16(fromNodeValue_);
        }

        private short executeI16_short10_(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            // doLLVMFunction again handles the short input, keeping this path's result consistent
            // with the generic path.
            return doLLVMFunction(fromNodeValue_);
        }

        private short executeI16_int11_(VirtualFrame frameValue, int state) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000) != 0;
            return doI16(fromNodeValue_);
        }

        private short executeI16_long12_(VirtualFrame frameValue, int state) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0;
            return doI16(fromNodeValue_);
        }

        private short executeI16_float13_(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0;
            return doI16(fromNodeValue_);
        }

        private short executeI16_double14_(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100000000) != 0;
            return doI16(fromNodeValue_);
        }

        /**
         * Boxed counterpart of the typed paths, used when the state does not single out one
         * primitive.
         */
        private short executeI16_generic15_(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doLLVMFunction(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b1000000000) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue__);
            }
            if ((state & 0b10000000000) != 0 && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            // Nothing matched, so compiled code is left and the slow path adds a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Tests the value against all eleven cases in bit order and records the first that fits.
         * Example: with state 0b100000 after an int, a Long arrives. The Long test passes, state_
         * becomes 0b1100000, and doI16(long) returns the result; later calls take the generic
         * path.
         */
        private short executeAndSpecialize(Object fromNodeValue) {
            // The same lock discipline as in the pointer-only node: the lock is held only while
            // the state and helpers change.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Re-read under the lock, so a bit another thread has just set is not overwritten.
            int state = state_;
            try {
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (isForeign(fromNodeValue_)) {
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, this.managedPointer_toLLVM_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_);
                }
                // Primitive cases need no helper child, so they only set their bit before
                // unlocking.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    this.state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    this.state_ = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                // The short case records 0b10000 and, as on the fast paths, uses doLLVMFunction.
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    this.state_ = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return doLLVMFunction(fromNodeValue_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    this.state_ = state = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    this.state_ = state = state | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    this.state_ = state = state | 0b10000000;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    this.state_ = state = state | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                // Checked only after all boxed primitives, so it is reached for LLVM80BitFloat
                // values alone.
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    this.state_ = state = state | 0b1000000000;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                    this.state_ = state = state | 0b10000000000;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                // Reached for any value that is neither a pointer, one of the seven boxed
                // primitives, LLVM80BitFloat nor LLVMIVarBit. The state is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, new Object[] {fromNodeValue});
            } finally {
                // Still true only if an exception left the lock held. Every case above clears it
                // before calling its do-method.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the signed cast node. The node starts with state 0 and specializes on the
         * values it receives.
         */
        public static LLVMToI16Node.LLVMSignedCastToI16Node create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToI16NodeGen(fromNode);
        }

    }
    /**
     * Unsigned cast to short. state_ has nine bits: 0b1 foreign managed pointer, 0b10 pointer,
     * then boolean, byte, short, LLVMIVarBit, float, double and LLVM80BitFloat from 0b100 up to
     * 0b100000000. There are no int or long cases, and each input type has its own do-method:
     * doI1, doI8, doI16, doIVarBit, doFloat, doDouble or doLLVM80BitFloat.
     */
    @GeneratedBy(LLVMToI16Node.LLVMUnsignedCastToI16Node.class)
    public static final class LLVMUnsignedCastToI16NodeGen extends LLVMToI16Node.LLVMUnsignedCastToI16Node {

        /**
         * The typed fast paths in this class read the child with executeI1, executeI8, executeI16,
         * executeFloat or executeDouble.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bit set laid out as described on the class. The masks below are nine bits wide, one per
         * case.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        @Child private LLVMToNativeNode pointer_toNative_;

        private LLVMUnsignedCastToI16NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // a single primitive specialization is active: use its typed fast path
            if ((state & 0b111111011) == 0 && state != 0) {
                // Example: state 0b100 & 0b111111011 = 0 with a nonzero state means boolean only,
                // so the i1 is read unboxed.
                return executeGeneric_boolean0_(frameValue, state);
            }
            if ((state & 0b111110111) == 0 && state != 0) {
                return executeGeneric_byte1_(frameValue, state);
            }
            if ((state & 0b111101111) == 0 && state != 0) {
                return executeGeneric_short2_(frameValue, state);
            }
            if ((state & 0b110111111) == 0 && state != 0) {
                // Example: state 0b1000000 is float only, and 0b1000000 & 0b110111111 = 0, so the
                // float path is taken. No mask exists for bit 0b100000: LLVMIVarBit, like
                // LLVM80BitFloat and the pointers, always goes through the generic path.
                return executeGeneric_float3_(frameValue, state);
            }
            if ((state & 0b101111111) == 0 && state != 0) {
                return executeGeneric_double4_(frameValue, state);
            }
            // Used for mixed states, for states with only a non-primitive bit, and for the
            // uninitialized state 0.
            return executeGeneric_generic5_(frameValue, state);
        }

        private Object executeGeneric_boolean0_(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            // Boolean input uses doI1 here, unlike the signed node, which sends it to a doI16
            // overload.
            return doI1(fromNodeValue_);
        }

        private Object executeGeneric_byte1_(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A value of another type is specialized on, so the state gains a second bit and
                // leaves this path.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doI8(fromNodeValue_);
        }

        private Object executeGeneric_short2_(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            return doI16(fromNodeValue_);
        }

        private Object executeGeneric_float3_(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Float is bit 0b1000000 here, one position lower than in the signed node, because
            // LLVMIVarBit occupies 0b100000 and there are no int or long bits.
            assert (state & 0b1000000) != 0;
            return doFloat(fromNodeValue_);
        }

        private Object executeGeneric_double4_(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0;
            // Double uses bit 0b10000000 and its own doDouble method.
            return doDouble(fromNodeValue_);
        }

        /**
         * Tests each recorded case in bit order against the boxed child value. Pointer cases come
         * first, as in executeAndSpecialize.
         */
        private Object executeGeneric_generic5_(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            // LLVMIVarBit is tested before Float and Double because its bit is lower. It is
            // reachable only on this path.
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doIVarBit(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue__);
            }
            // The value matched no recorded case. Compiled code is invalidated before
            // executeAndSpecialize adds a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Same selection as executeGeneric, returning the short unboxed.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            // a single primitive specialization is active: use its typed fast path
            if ((state & 0b111111011) == 0 && state != 0) {
                return executeI16_boolean6_(frameValue, state);
            }
            if ((state & 0b111110111) == 0 && state != 0) {
                return executeI16_byte7_(frameValue, state);
            }
            if ((state & 0b111101111) == 0 && state != 0) {
                return executeI16_short8_(frameValue, state);
            }
            if ((state & 0b110111111) == 0 && state != 0) {
                return executeI16_float9_(frameValue, state);
            }
            if ((state & 0b101111111) == 0 && state != 0) {
                return executeI16_double10_(frameValue, state);
            }
            // Mixed, pointer-only, LLVMIVarBit-only, LLVM80BitFloat-only and uninitialized states
            // take the generic path.
            return executeI16_generic11_(frameValue, state);
        }

        private short executeI16_boolean6_(VirtualFrame frameValue, int state) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child's actual result is specialized on, and the added bit moves the node
                // off this fast path.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b100) != 0;
            return doI1(fromNodeValue_);
        }

        private short executeI16_byte7_(VirtualFrame frameValue, int state) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return doI8(fromNodeValue_);
        }

        private short executeI16_short8_(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000) != 0;
            return doI16(fromNodeValue_);
        }

        private short executeI16_float9_(VirtualFrame frameValue, int state) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1000000) != 0;
            return doFloat(fromNodeValue_);
        }

        private short executeI16_double10_(VirtualFrame frameValue, int state) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10000000) != 0;
            // doDouble receives the unboxed double, read directly with executeDouble.
            return doDouble(fromNodeValue_);
        }

        /**
         * Boxed counterpart of the typed paths, with the same case order as
         * executeGeneric_generic5_.
         */
        private short executeI16_generic11_(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state & 0b100) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state & 0b1000) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state & 0b10000) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMIVarBit) {
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) fromNodeValue_;
                return doIVarBit(fromNodeValue__);
            }
            if ((state & 0b1000000) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state & 0b10000000) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state & 0b100000000) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records the first of the nine cases that fits and runs it. Example: on the first call a
         * Float arrives. Both pointer tests fail, as do Boolean, Byte, Short and LLVMIVarBit;
         * Float passes, state_ goes from 0 to 0b1000000 and doFloat runs. Later calls take the
         * float fast path.
         */
        private short executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Re-read under the lock, so bits another thread has just added are preserved.
            int state = state_;
            try {
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (isForeign(fromNodeValue_)) {
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, this.managedPointer_toLLVM_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_);
                }
                // Primitive and value-class cases need no helper child, so they only set their
                // bit.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    this.state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    this.state_ = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    this.state_ = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                // LLVMIVarBit records bit 0b100000, which none of the fast-path masks single out.
                if (fromNodeValue instanceof LLVMIVarBit) {
                    LLVMIVarBit fromNodeValue_ = (LLVMIVarBit) fromNodeValue;
                    this.state_ = state = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    this.state_ = state = state | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    this.state_ = state = state | 0b10000000;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    this.state_ = state = state | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloat(fromNodeValue_);
                }
                // Reached for ints, longs and any other value not listed above. No bit is set.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, new Object[] {fromNodeValue});
            } finally {
                // True only if an exception occurred while the lock was held. Cases that ran their
                // conversion had already released it.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the unsigned cast node, which starts with state 0.
         */
        public static LLVMToI16Node.LLVMUnsignedCastToI16Node create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToI16NodeGen(fromNode);
        }

    }
    /**
     * Bitcast to short. state_ has six bits: 0b1 foreign managed pointer, 0b10 pointer, 0b100
     * short, 0b1000 LLVMI1Vector, 0b10000 LLVMI8Vector and 0b100000 LLVMI16Vector. Only short has
     * a typed fast path. Vectors are always matched by class on the generic path and go to
     * doI1Vector, doI8Vector or doI16Vector.
     */
    @GeneratedBy(LLVMToI16Node.LLVMBitcastToI16Node.class)
    public static final class LLVMBitcastToI16NodeGen extends LLVMToI16Node.LLVMBitcastToI16Node {

        /**
         * Read with executeI16 when only the short bit is set, and with executeGeneric otherwise.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Six-bit case set as described on the class. Mask 0b111011 is every bit except the short
         * bit.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @Child private ForeignToLLVM managedPointer_toLLVM_;
        @Child private LLVMToNativeNode pointer_toNative_;

        private LLVMBitcastToI16NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // only the short specialization is active: use its typed fast path
            if ((state & 0b111011) == 0 && state != 0) {
                // Example: state 0b100 & 0b111011 = 0, so the short path is taken. State 0b1100
                // (short and LLVMI1Vector) leaves 0b1000 and goes generic.
                return executeGeneric_short0_(frameValue, state);
            }
            // Handles vector-only, pointer-only, mixed and uninitialized states.
            return executeGeneric_generic1_(frameValue, state);
        }

        private Object executeGeneric_short0_(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short child result, such as a vector, is specialized on. The added bit
                // sends later calls to the generic path.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b000100) != 0;
            return doI16(fromNodeValue_);
        }

        /**
         * Tests each recorded case in bit order against the boxed child value, with pointer cases
         * first as in executeAndSpecialize.
         */
        private Object executeGeneric_generic1_(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b000001) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b000010) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state & 0b000100) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            // Vectors are matched by their exact element-width class, so each width needs its own
            // bit and do-method.
            if ((state & 0b001000) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b010000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            // The value matched no recorded case. Compiled code is invalidated before a bit is
            // added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Same selection as executeGeneric, returning the short unboxed.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            // only the short specialization is active: use its typed fast path
            if ((state & 0b111011) == 0 && state != 0) {
                return executeI16_short2_(frameValue, state);
            }
            return executeI16_generic3_(frameValue, state);
        }

        private short executeI16_short2_(VirtualFrame frameValue, int state) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child's actual value is specialized on, and the node leaves the short-only
                // state.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b000100) != 0;
            return doI16(fromNodeValue_);
        }

        /**
         * Boxed counterpart used for every state other than short only.
         */
        private short executeI16_generic3_(VirtualFrame frameValue, int state) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if ((state & 0b000001) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                if (isForeign(fromNodeValue__)) {
                    return doManagedPointer(fromNodeValue__, this.managedPointer_toLLVM_);
                }
            }
            if ((state & 0b000010) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state & 0b000100) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state & 0b001000) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state & 0b010000) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            // The value matched no recorded case, so compiled code is left and the slow path
            // records a new case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records the first of the six cases that fits and runs it. Example: the first call
         * receives an LLVMI8Vector. The pointer, Short and LLVMI1Vector tests fail, state_ goes
         * from 0 to 0b10000, and doI8Vector runs. getCost then reports MONOMORPHIC.
         */
        private short executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Re-read under the lock, so the new bit is OR-ed onto the latest recorded state.
            int state = state_;
            try {
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    if (isForeign(fromNodeValue_)) {
                        this.managedPointer_toLLVM_ = super.insert((createForeignToLLVM()));
                        this.state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, this.managedPointer_toLLVM_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_);
                }
                // Short and the three vector cases need no helper child, so they only set their
                // bit before unlocking.
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    this.state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                    this.state_ = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                    this.state_ = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                    this.state_ = state = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return doI16Vector(fromNodeValue_);
                }
                // Reached for scalar types other than short and for vectors of other element
                // types. The state is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, new Object[] {fromNodeValue});
            } finally {
                // True only if an exception was thrown while the lock was still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the bitcast node, which starts with state 0 and both helper children null.
         */
        public static LLVMToI16Node.LLVMBitcastToI16Node create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToI16NodeGen(fromNode);
        }

    }
}
