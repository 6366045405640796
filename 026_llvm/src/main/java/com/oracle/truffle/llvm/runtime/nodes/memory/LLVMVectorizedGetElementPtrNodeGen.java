/*
 * Three nodes with the same pattern live here. The outer node takes an LLVMPointerVector and an
 * LLVMI64Vector and passes them to doLong. One nested node makes an LLVMPointerVector from a
 * pointer value. The other makes an LLVMI64Vector from an int, long, short, byte, boolean or
 * pointer value, and both get a vectorLength. In each node, bit 0 of an int mask marks a state
 * enabled ahead of time and higher bits mark enabled specializations. executeGeneric runs an
 * enabled path, otherwise executeAndSpecialize sets the bit for the seen type or throws
 * UnsupportedSpecializationException. Only the index node takes the node lock while specializing
 * and keeps its mask volatile.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVectorizedGetElementPtrNode.class)
public final class LLVMVectorizedGetElementPtrNodeGen extends LLVMVectorizedGetElementPtrNode implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child0;
    @Child private LLVMExpressionNode child1;
    /**
     * Bit 0 marks a prepared state and bit 1 enables doLong. The field is compilation-final, so
     * compiled code folds it as a constant.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    /**
     * typeWidth and targetType go to the parent constructor. child0 yields the pointer vector and
     * child1 the index vector.
     */
    private LLVMVectorizedGetElementPtrNodeGen(long typeWidth, Type targetType, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        super(typeWidth, targetType);
        this.child0 = child0;
        this.child1 = child1;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = specializationState;
        // Both children are evaluated, in order, before any type check, so each runs exactly once
        // per call whichever path follows.
        Object child0Value_ = this.child0.executeGeneric(frameValue);
        Object child1Value_ = this.child1.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter()) {
            // After ahead-of-time preparation, the first interpreted call resets the mask and
            // specializes on the real operands.
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }
        // Both operand types are checked even when bit 1 is set, because a child may later return
        // a different type.
        if ((state_0 & 0b10) != 0 /* is-active doLong(LLVMPointerVector, LLVMI64Vector) */ && child0Value_ instanceof LLVMPointerVector) {
            LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
            if (child1Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value__ = (LLVMI64Vector) child1Value_;
                return doLong(child0Value__, child1Value__);
            }
        }
        // The operands did not match, so compiled code is invalidated before specializing again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    private LLVMPointerVector executeAndSpecialize(Object child0Value, Object child1Value) {
        // resetAOT clears the whole mask, so bits set in advance do not outlive the first real
        // call.
        if ((specializationState & 0b1) != 0) {
            resetAOT();
        }
        int state = specializationState;
        if (child0Value instanceof LLVMPointerVector) {
            LLVMPointerVector child0Value_ = (LLVMPointerVector) child0Value;
            if (child1Value instanceof LLVMI64Vector) {
                LLVMI64Vector child1Value_ = (LLVMI64Vector) child1Value;
                this.specializationState = (state = state | 0b10) /* add-active doLong(LLVMPointerVector, LLVMI64Vector) */;
                {
                    return doLong(child0Value_, child1Value_);
                }
            }
        }
        // Any other pair has no specialization, for example an LLVMPointerVector with an index
        // that is not an LLVMI64Vector. It is reported with both child nodes and both values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.child0, this.child1}, child0Value, child1Value);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = specializationState;
        // Only one specialization exists, so the cost is either UNINITIALIZED or MONOMORPHIC.
        if ((state_0 & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0) {
            return;
        }
        // 0b11 enables doLong and marks the state as prepared; a second call does nothing because
        // bit 0 is already set.
        this.specializationState = (state = state | 0b11) /* add-active doLong(LLVMPointerVector, LLVMI64Vector) */;
    }

    private void resetAOT() {
        int state = specializationState;
        if ((state & 0b1) == 0) {
            return;
        }
        this.specializationState = 0;
    }

    public static LLVMVectorizedGetElementPtrNode create(long typeWidth, Type targetType, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMVectorizedGetElementPtrNodeGen(typeWidth, targetType, child0, child1);
    }

    @GeneratedBy(ResultVectorBroadcastNode.class)
    public static final class ResultVectorBroadcastNodeGen extends ResultVectorBroadcastNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child;
        /**
         * Bit 0 marks a prepared state and bit 1 enables doPointer.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        /**
         * vectorLength goes to the parent constructor; the child yields the value to convert.
         */
        private ResultVectorBroadcastNodeGen(int vectorLength, LLVMExpressionNode child) {
            super(vectorLength);
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            Object childValue_ = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            // The same LLVMTypes test is used here and in executeAndSpecialize, so a value that
            // caused specialization also passes here.
            if ((state_0 & 0b10) != 0 /* is-active doPointer(LLVMPointer) */ && LLVMTypes.isPointer(childValue_)) {
                LLVMPointer childValue__ = LLVMTypes.asPointer(childValue_);
                return doPointer(childValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        private LLVMPointerVector executeAndSpecialize(Object childValue) {
            if ((specializationState & 0b1) != 0) {
                resetAOT();
            }
            int state = specializationState;
            if (LLVMTypes.isPointer(childValue)) {
                LLVMPointer childValue_ = LLVMTypes.asPointer(childValue);
                this.specializationState = (state = state | 0b10) /* add-active doPointer(LLVMPointer) */;
                {
                    return doPointer(childValue_);
                }
            }
            // A value that fails LLVMTypes.isPointer has no specialization and raises
            // UnsupportedSpecializationException.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = specializationState;
            if ((state_0 & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = specializationState;
            if ((state & 0b1) != 0) {
                return;
            }
            // 0b11 enables doPointer together with the marker that the first interpreted execution
            // clears.
            this.specializationState = (state = state | 0b11) /* add-active doPointer(LLVMPointer) */;
        }

        private void resetAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0) {
                return;
            }
            this.specializationState = 0;
        }

        public static ResultVectorBroadcastNode create(int vectorLength, LLVMExpressionNode child) {
            return new ResultVectorBroadcastNodeGen(vectorLength, child);
        }

    }
    @GeneratedBy(IndexVectorBroadcastNode.class)
    public static final class IndexVectorBroadcastNodeGen extends IndexVectorBroadcastNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child;
        /**
         * Bit 0 is the ahead-of-time marker, and bits 1 to 6 enable doInt, doLong, doShort,
         * doByte, doBoolean and doPointer. The field is volatile because executeAndSpecialize
         * writes it under the node lock, while executeGeneric reads it without locking.
         */
        @CompilerDirectives.CompilationFinal private volatile int specializationState;
        /**
         * This child is created only when doPointer is enabled, by executeAndSpecialize or
         * prepareForAOT, and is passed to doPointer.
         */
        @Child private LLVMToNativeNode pointerToNative;

        private IndexVectorBroadcastNodeGen(int vectorLength, LLVMExpressionNode child) {
            super(vectorLength);
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            // If doInt is the only enabled type, the child is asked for an int directly, so no
            // boxed value is made. For state 0b10, 0b10 & 0b1111100 = 0 and 0b10 & 0b1111110 != 0.
            // The second test rules out the empty state 0.
            if ((state_0 & 0b1111100) == 0 /* only-active doInt(int) */ && (state_0 & 0b1111110) != 0 /* is-active doInt(int), doLong(long), doShort(short), doByte(byte), doBoolean(boolean), doPointer(LLVMPointer, LLVMToNativeNode) */) {
                return executeGenericInt(state_0, frameValue);
            }
            // This is the same single-type test for doLong; each mask leaves out only the bit of
            // its own type.
            if ((state_0 & 0b1111010) == 0 /* only-active doLong(long) */ && (state_0 & 0b1111110) != 0 /* is-active doInt(int), doLong(long), doShort(short), doByte(byte), doBoolean(boolean), doPointer(LLVMPointer, LLVMToNativeNode) */) {
                return executeGenericLong(state_0, frameValue);
            }
            if ((state_0 & 0b1110110) == 0 /* only-active doShort(short) */ && (state_0 & 0b1111110) != 0 /* is-active doInt(int), doLong(long), doShort(short), doByte(byte), doBoolean(boolean), doPointer(LLVMPointer, LLVMToNativeNode) */) {
                return executeGenericShort(state_0, frameValue);
            }
            if ((state_0 & 0b1101110) == 0 /* only-active doByte(byte) */ && (state_0 & 0b1111110) != 0 /* is-active doInt(int), doLong(long), doShort(short), doByte(byte), doBoolean(boolean), doPointer(LLVMPointer, LLVMToNativeNode) */) {
                return executeGenericByte(state_0, frameValue);
            }
            if ((state_0 & 0b1011110) == 0 /* only-active doBoolean(boolean) */ && (state_0 & 0b1111110) != 0 /* is-active doInt(int), doLong(long), doShort(short), doByte(byte), doBoolean(boolean), doPointer(LLVMPointer, LLVMToNativeNode) */) {
                return executeGenericBoolean(state_0, frameValue);
            }
            // Reached when no type is enabled, when several are (0b110 for int and long), or after
            // prepareForAOT set 0b1111111.
            return executeGenericGeneric(state_0, frameValue);
        }

        private Object executeGenericInt(int state_0, VirtualFrame frameValue) {
            int childValue_;
            try {
                // If the child yields something other than an int, UnexpectedResultException
                // carries the boxed value and the node specializes with it. That adds a second
                // bit, so later calls take the generic path.
                childValue_ = this.child.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            // Holds because executeGeneric comes here only when bit 1 is the single type bit set.
            assert (state_0 & 0b10) != 0 /* is-active doInt(int) */;
            return doInt(childValue_);
        }

        private Object executeGenericLong(int state_0, VirtualFrame frameValue) {
            long childValue_;
            try {
                childValue_ = this.child.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // As with int, a value that is not a long is specialized from the result held in
                // the exception.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            assert (state_0 & 0b100) != 0 /* is-active doLong(long) */;
            return doLong(childValue_);
        }

        private Object executeGenericShort(int state_0, VirtualFrame frameValue) {
            short childValue_;
            try {
                childValue_ = this.child.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            assert (state_0 & 0b1000) != 0 /* is-active doShort(short) */;
            return doShort(childValue_);
        }

        private Object executeGenericByte(int state_0, VirtualFrame frameValue) {
            byte childValue_;
            try {
                childValue_ = this.child.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            assert (state_0 & 0b10000) != 0 /* is-active doByte(byte) */;
            return doByte(childValue_);
        }

        private Object executeGenericBoolean(int state_0, VirtualFrame frameValue) {
            boolean childValue_;
            try {
                childValue_ = this.child.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            assert (state_0 & 0b100000) != 0 /* is-active doBoolean(boolean) */;
            return doBoolean(childValue_);
        }

        private Object executeGenericGeneric(int state_0, VirtualFrame frameValue) {
            Object childValue_ = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                    return executeAndSpecialize(childValue_);
                }
            }
            // Tests run in the order int, long, short, byte, boolean, pointer. Each needs its bit
            // and the matching boxed type, so a Long never reaches doInt.
            if ((state_0 & 0b1111110) != 0 /* is-active doInt(int), doLong(long), doShort(short), doByte(byte), doBoolean(boolean), doPointer(LLVMPointer, LLVMToNativeNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doInt(int) */ && childValue_ instanceof Integer) {
                    int childValue__ = (int) childValue_;
                    return doInt(childValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doLong(long) */ && childValue_ instanceof Long) {
                    long childValue__ = (long) childValue_;
                    return doLong(childValue__);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doShort(short) */ && childValue_ instanceof Short) {
                    short childValue__ = (short) childValue_;
                    return doShort(childValue__);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doByte(byte) */ && childValue_ instanceof Byte) {
                    byte childValue__ = (byte) childValue_;
                    return doByte(childValue__);
                }
                if ((state_0 & 0b100000) != 0 /* is-active doBoolean(boolean) */ && childValue_ instanceof Boolean) {
                    boolean childValue__ = (boolean) childValue_;
                    return doBoolean(childValue__);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(childValue_)) {
                    LLVMPointer childValue__ = LLVMTypes.asPointer(childValue_);
                    // Uses the pointerToNative child that was inserted when bit 6 was set.
                    return doPointer(childValue__, this.pointerToNative);
                }
            }
            // No enabled specialization matched, so compiled code is invalidated and the node
            // specializes again under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        private LLVMI64Vector executeAndSpecialize(Object childValue) {
            // The node lock keeps two threads from updating the mask and the pointerToNative child
            // at the same time.
            Lock lock = getLock();
            // hasLock records whether the lock is still held, so the finally block unlocks exactly
            // once, whether a specialization returned or an exception was thrown.
            boolean hasLock = true;
            lock.lock();
            try {
                if ((specializationState & 0b1) != 0) {
                    resetAOT();
                }
                int state = specializationState;
                if (childValue instanceof Integer) {
                    int childValue_ = (int) childValue;
                    this.specializationState = (state = state | 0b10) /* add-active doInt(int) */;
                    // The lock is released before the specialization runs, so doInt does not
                    // execute while holding it.
                    lock.unlock();
                    hasLock = false;
                    return doInt(childValue_);
                }
                if (childValue instanceof Long) {
                    long childValue_ = (long) childValue;
                    this.specializationState = (state = state | 0b100) /* add-active doLong(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doLong(childValue_);
                }
                if (childValue instanceof Short) {
                    short childValue_ = (short) childValue;
                    this.specializationState = (state = state | 0b1000) /* add-active doShort(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doShort(childValue_);
                }
                if (childValue instanceof Byte) {
                    byte childValue_ = (byte) childValue;
                    this.specializationState = (state = state | 0b10000) /* add-active doByte(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doByte(childValue_);
                }
                if (childValue instanceof Boolean) {
                    boolean childValue_ = (boolean) childValue;
                    this.specializationState = (state = state | 0b100000) /* add-active doBoolean(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doBoolean(childValue_);
                }
                if (LLVMTypes.isPointer(childValue)) {
                    LLVMPointer childValue_ = LLVMTypes.asPointer(childValue);
                    // The child is inserted before bit 6 is written. Because the mask is volatile,
                    // a thread that reads bit 6 also sees the new child.
                    this.pointerToNative = this.insert(LLVMToNativeNodeGen.create());
                    this.specializationState = (state = state | 0b1000000) /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(childValue_, this.pointerToNative);
                }
                // A value of any other type, null included, matches nothing; the finally block
                // still releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = specializationState;
            if ((state_0 & 0b1111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // This is the single-active test on bits 1 to 6: 0b100 & 0b011 = 0 gives
                // MONOMORPHIC, while 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
                if (((state_0 & 0b1111110) & ((state_0 & 0b1111110) - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = specializationState;
            if ((state & 0b1) != 0) {
                return;
            }
            // doPointer needs its child even in the prepared state, so the child is created and
            // prepared before the bits are set.
            this.pointerToNative = this.insert(LLVMToNativeNodeGen.create());
            assert NodeUtil.assertRecursion(pointerToNative, 1);
            ((GenerateAOT.Provider) pointerToNative).prepareForAOT(language, root);
            // 0b1111111 enables all six types and the marker. executeGeneric therefore takes the
            // generic path until the first interpreted call resets the mask.
            this.specializationState = (state = state | 0b1111111) /* add-active doInt(int), doLong(long), doShort(short), doByte(byte), doBoolean(boolean), doPointer(LLVMPointer, LLVMToNativeNode) */;
        }

        private void resetAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0) {
                return;
            }
            // Clearing to 0 drops every type bit but leaves pointerToNative in place; it is
            // replaced if doPointer is specialized again.
            this.specializationState = 0;
        }

        public static IndexVectorBroadcastNode create(int vectorLength, LLVMExpressionNode child) {
            return new IndexVectorBroadcastNodeGen(vectorLength, child);
        }

    }
}
