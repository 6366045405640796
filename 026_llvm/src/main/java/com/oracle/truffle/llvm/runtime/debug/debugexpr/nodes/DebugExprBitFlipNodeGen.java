/*
 * A specialized node that evaluates its child and applies `flip` to the result, choosing an
 * overload by the value's boxed type: boolean, byte, short, char, int or long, with `typeError`
 * for anything else. The `state` bitmask records which branches have been seen: bit 0 marks AOT
 * preparation, bits 1 to 6 mark the `flip` overloads in that order, and bit 7 marks `typeError`.
 * Each execute method first tries the branches already active and, on a miss, invalidates compiled
 * code and calls `executeAndSpecialize`, which sets the bit for the observed type and computes the
 * result. `prepareForAOT` turns every bit on, and the first interpreted execution afterwards
 * clears them through `resetAOT`, so the profile is rebuilt from real values.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(DebugExprBitFlipNode.class)
public final class DebugExprBitFlipNodeGen extends DebugExprBitFlipNode implements GenerateAOT.Provider {

    /**
     * Operand node whose value is flipped; every execute path evaluates it exactly once.
     */
    @Node.Child private LLVMExpressionNode child;
    /**
     * Specialization bitmask, compilation-final, so compiled code treats it as a constant. Any
     * write to it must follow `transferToInterpreterAndInvalidate` or happen in the interpreter,
     * otherwise compiled code would keep using the stale mask.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Private; instances are obtained through `create`.
     */
    private DebugExprBitFlipNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeWithTarget(Object childValue) {
        int state = this.state;
        // After AOT preparation every bit is set, so in the interpreter the call is sent to
        // `executeAndSpecialize`, which resets the mask and records only the type actually seen.
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(childValue);
        }
        if ((state & 0b00000010) != 0 /* is-active flip(boolean) */ && childValue instanceof Boolean) {
            boolean value = (boolean) childValue;
            return flip(value);
        }
        if ((state & 0b00000100) != 0 /* is-active flip(byte) */ && childValue instanceof Byte) {
            byte value = (byte) childValue;
            return flip(value);
        }
        if ((state & 0b00001000) != 0 /* is-active flip(short) */ && childValue instanceof Short) {
            short value = (short) childValue;
            return flip(value);
        }
        if ((state & 0b00010000) != 0 /* is-active flip(char) */ && childValue instanceof Character) {
            char value = (char) childValue;
            return flip(value);
        }
        if ((state & 0b00100000) != 0 /* is-active flip(int) */ && childValue instanceof Integer) {
            int value = (int) childValue;
            return flip(value);
        }
        if ((state & 0b01000000) != 0 /* is-active flip(long) */ && childValue instanceof Long) {
            long value = (long) childValue;
            return flip(value);
        }
        // `typeError` is taken only when `fallbackGuard` confirms that no inactive `flip` overload
        // could accept the value; otherwise control falls through so that overload gets activated.
        if ((state & 0b10000000) != 0 /* is-active typeError(Object) */ && fallbackGuard(state, childValue)) {
            return typeError(childValue);
        }
        // No active branch matched, so compiled code assuming the old `state` is discarded before
        // the mask is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue);
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state = this.state;
        if ((state & 0b11111100) == 0 /* only-active flip(boolean) */ && (state & 0b11111110) != 0) {
            return this.executeGenericBoolean(state, frame);
        } else if ((state & 0b11111010) == 0 /* only-active flip(byte) */ && (state & 0b11111110) != 0) {
            return this.executeGenericByte(state, frame);
        } else if ((state & 0b11110110) == 0 /* only-active flip(short) */ && (state & 0b11111110) != 0) {
            return this.executeGenericShort(state, frame);
        } else if ((state & 0b11011110) == 0 /* only-active flip(int) */ && (state & 0b11111110) != 0) {
            return this.executeGenericInt(state, frame);
        } else if ((state & 0b10111110) == 0 /* only-active flip(long) */ && (state & 0b11111110) != 0) {
            return this.executeGenericLong(state, frame);
        } else {
            // Handles every other mask: no bits, a char-only mask (there is no typed char branch),
            // several bits, `typeError` active, or the all-bits mask left by AOT preparation.
            return this.executeGenericGeneric(state, frame);
        }
    }

    /**
     * Reached only when `flip(boolean)` is the single active branch, so the child is asked for an
     * unboxed boolean directly.
     */
    private Object executeGenericBoolean(int state, VirtualFrame frame) {
        boolean value;
        try {
            value = child.executeI1(frame);
        } catch (UnexpectedResultException ex) {
            // The child produced some other type; its actual value is specialized on, which adds a
            // second bit, so later calls to `executeGeneric` take the generic path.
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(value);
        } else {
            // Holds because `executeGeneric` dispatches here only when this bit is the sole active
            // one.
            assert (state & 0b00000010) != 0 /* is-active flip(boolean) */;
            return flip(value);
        }
    }

    private Object executeGenericByte(int state, VirtualFrame frame) {
        byte value;
        try {
            value = child.executeI8(frame);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(value);
        } else {
            assert (state & 0b00000100) != 0 /* is-active flip(byte) */;
            return flip(value);
        }
    }

    private Object executeGenericShort(int state, VirtualFrame frame) {
        short value;
        try {
            value = child.executeI16(frame);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(value);
        } else {
            assert (state & 0b00001000) != 0 /* is-active flip(short) */;
            return flip(value);
        }
    }

    private Object executeGenericInt(int state, VirtualFrame frame) {
        int value;
        try {
            value = child.executeI32(frame);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(value);
        } else {
            assert (state & 0b00100000) != 0 /* is-active flip(int) */;
            return flip(value);
        }
    }

    private Object executeGenericLong(int state, VirtualFrame frame) {
        long value;
        try {
            value = child.executeI64(frame);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(value);
        } else {
            assert (state & 0b01000000) != 0 /* is-active flip(long) */;
            return flip(value);
        }
    }

    private Object executeGenericGeneric(int state, VirtualFrame frame) {
        // Evaluates the child boxed, then tests the active bits in the same order as
        // `executeWithTarget`.
        Object genericValue = child.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(genericValue);
        }
        if ((state & 0b00000010) != 0 /* is-active flip(boolean) */ && genericValue instanceof Boolean) {
            boolean value = (boolean) genericValue;
            return flip(value);
        }
        if ((state & 0b00000100) != 0 /* is-active flip(byte) */ && genericValue instanceof Byte) {
            byte value = (byte) genericValue;
            return flip(value);
        }
        if ((state & 0b00001000) != 0 /* is-active flip(short) */ && genericValue instanceof Short) {
            short value = (short) genericValue;
            return flip(value);
        }
        if ((state & 0b00010000) != 0 /* is-active flip(char) */ && genericValue instanceof Character) {
            char value = (char) genericValue;
            return flip(value);
        }
        if ((state & 0b00100000) != 0 /* is-active flip(int) */ && genericValue instanceof Integer) {
            int value = (int) genericValue;
            return flip(value);
        }
        if ((state & 0b01000000) != 0 /* is-active flip(long) */ && genericValue instanceof Long) {
            long value = (long) genericValue;
            return flip(value);
        }
        if ((state & 0b10000000) != 0 /* is-active typeError(Object) */ && fallbackGuard(state, genericValue)) {
            return typeError(genericValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(genericValue);
    }

    @Override
    public boolean executeI1(VirtualFrame frame) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0 /* is-active typeError(Object) */) {
            return LLVMTypesGen.expectBoolean(executeGeneric(frame));
        }
        boolean value;
        try {
            value = child.executeI1(frame);
        } catch (UnexpectedResultException ex) {
            // The child returned a non-boolean value, which is specialized on; `expectBoolean`
            // then checks that the flipped result is still a boolean.
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(value));
        } else if ((state & 0b00000010) != 0 /* is-active flip(boolean) */) {
            return flip(value);
        }
        // The child produced a boolean but `flip(boolean)` is inactive, so the node is invalidated
        // and specialized before returning.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectBoolean(executeAndSpecialize(value));
    }

    @Override
    public byte executeI8(VirtualFrame frame) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0 /* is-active typeError(Object) */) {
            return LLVMTypesGen.expectByte(executeGeneric(frame));
        }
        byte value;
        try {
            value = child.executeI8(frame);
        } catch (UnexpectedResultException ex) {
            return LLVMTypesGen.expectByte(executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return LLVMTypesGen.expectByte(executeAndSpecialize(value));
        } else if ((state & 0b00000100) != 0 /* is-active flip(byte) */) {
            return flip(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectByte(executeAndSpecialize(value));
    }

    @Override
    public int executeI32(VirtualFrame frame) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0 /* is-active typeError(Object) */) {
            return LLVMTypesGen.expectInteger(executeGeneric(frame));
        }
        int value;
        try {
            value = child.executeI32(frame);
        } catch (UnexpectedResultException ex) {
            return LLVMTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return LLVMTypesGen.expectInteger(executeAndSpecialize(value));
        } else if ((state & 0b00100000) != 0 /* is-active flip(int) */) {
            return flip(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectInteger(executeAndSpecialize(value));
    }

    @Override
    public long executeI64(VirtualFrame frame) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0 /* is-active typeError(Object) */) {
            return LLVMTypesGen.expectLong(executeGeneric(frame));
        }
        long value;
        try {
            value = child.executeI64(frame);
        } catch (UnexpectedResultException ex) {
            return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return LLVMTypesGen.expectLong(executeAndSpecialize(value));
        } else if ((state & 0b01000000) != 0 /* is-active flip(long) */) {
            return flip(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(value));
    }

    @Override
    public short executeI16(VirtualFrame frame) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0 /* is-active typeError(Object) */) {
            return LLVMTypesGen.expectShort(executeGeneric(frame));
        }
        short value;
        try {
            value = child.executeI16(frame);
        } catch (UnexpectedResultException ex) {
            return LLVMTypesGen.expectShort(executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b00000001) != 0 /* is-aot-prepared */)) {
            return LLVMTypesGen.expectShort(executeAndSpecialize(value));
        } else if ((state & 0b00001000) != 0 /* is-active flip(short) */) {
            return flip(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectShort(executeAndSpecialize(value));
    }

    /**
     * Slow path that runs in the interpreter. It adds exactly one bit per call and returns the
     * computed result, so later executions of the same type hit the fast path.
     */
    private Object executeAndSpecialize(Object childValue) {
        // Reads the field before taking the local copy, because `resetAOT` may zero it and the
        // local must see the cleared value.
        if ((state & 0b00000001) != 0) {
            resetAOT();
        }
        int state = this.state;
        // The type tests run in a fixed order, and `instanceof` is false for null, so a null child
        // value ends at `typeError`.
        if (childValue instanceof Boolean) {
            boolean value = (boolean) childValue;
            this.state = state = state | 0b00000010 /* add-active flip(boolean) */;
            return flip(value);
        }
        if (childValue instanceof Byte) {
            byte value = (byte) childValue;
            this.state = state = state | 0b00000100 /* add-active flip(byte) */;
            return flip(value);
        }
        if (childValue instanceof Short) {
            short value = (short) childValue;
            this.state = state = state | 0b00001000 /* add-active flip(short) */;
            return flip(value);
        }
        if (childValue instanceof Character) {
            char value = (char) childValue;
            this.state = state = state | 0b00010000 /* add-active flip(char) */;
            return flip(value);
        }
        if (childValue instanceof Integer) {
            int value = (int) childValue;
            this.state = state = state | 0b00100000 /* add-active flip(int) */;
            return flip(value);
        }
        if (childValue instanceof Long) {
            long value = (long) childValue;
            this.state = state = state | 0b01000000 /* add-active flip(long) */;
            return flip(value);
        }
        // Any value that is not one of the six boxed types, for instance a Float, activates
        // `typeError`. Bits already set stay set, so the node can become polymorphic.
        this.state = state = state | 0b10000000 /* add-active typeError(Object) */;
        return typeError(childValue);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b11111110) == 0 /* no-active */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b11111110) & ((state & 0b11111110) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted into a tree, the AST lock must be held by the calling
        // thread during preparation.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        // Already prepared; a second call leaves the mask unchanged.
        if ((state & 0b00000001) != 0) {
            return;
        }
        // Sets bit 0 plus all seven branch bits, so compiled code can handle every type without
        // deoptimizing until the interpreter resets the profile.
        this.state = state = state | 0b11111111;
    }

    /**
     * Only acts when the AOT marker is set; it zeros the whole mask so the node looks
     * uninitialized and respecializes from the value at hand.
     */
    private void resetAOT() {
        int state = this.state;
        if ((state & 0b00000001) == 0) {
            return;
        }
        this.state = state = 0;
    }

    /**
     * Returns false when the value is a boolean, byte, short, char, int or long whose `flip` bit
     * is still clear. For example, with the int bit clear, an Integer makes it return false, so
     * the caller skips `typeError` and specializes `flip(int)` instead. For all other values it
     * returns true.
     */
    private static boolean fallbackGuard(int state, Object childValue) {
        if ((state & 0b00000010) == 0 /* is-not flip(boolean) */ && childValue instanceof Boolean) {
            return false;
        }
        if ((state & 0b00000100) == 0 /* is-not flip(byte) */ && childValue instanceof Byte) {
            return false;
        }
        if ((state & 0b00001000) == 0 /* is-not flip(short) */ && childValue instanceof Short) {
            return false;
        }
        if ((state & 0b00010000) == 0 /* is-not flip(char) */ && childValue instanceof Character) {
            return false;
        }
        if ((state & 0b00100000) == 0 /* is-not flip(int) */ && childValue instanceof Integer) {
            return false;
        }
        if ((state & 0b01000000) == 0 /* is-not flip(long) */ && childValue instanceof Long) {
            return false;
        }
        return true;
    }

    /**
     * Factory for the node; the given expression becomes the operand child.
     */
    public static DebugExprBitFlipNode create(LLVMExpressionNode child) {
        return new DebugExprBitFlipNodeGen(child);
    }

}
