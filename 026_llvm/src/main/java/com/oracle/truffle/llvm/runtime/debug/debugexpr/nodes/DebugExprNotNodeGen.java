/*
 * Evaluates one child expression and applies the superclass's flip overload for the child value's
 * runtime type (boolean, byte, short, char, int or long), with typeError for any other value. The
 * int state field records which of those cases have been seen. executeAndSpecialize activates a
 * case the first time a matching value arrives, and later calls test only the active cases. The
 * typed entry points such as executeI1 ask the child for the matching primitive and go to
 * executeAndSpecialize when the child yields something else. prepareForAOT pre-activates every
 * case and sets a marker, so the first interpreted call clears the state and starts learning
 * again.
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

@GeneratedBy(DebugExprNotNode.class)
public final class DebugExprNotNodeGen extends DebugExprNotNode implements GenerateAOT.Provider {

    /**
     * Operand expression, evaluated by executeGeneric and by every typed execute method;
     * executeWithTarget works on a value it is handed instead.
     */
    @Node.Child private LLVMExpressionNode child;
    /**
     * Bit set of active cases. Bit 0 marks state filled by prepareForAOT, bits 1 to 6 the boolean,
     * byte, short, char, int and long cases in that order, and bit 7 the typeError fallback. Bits
     * are only ever added, except when resetAOT_ zeroes the whole word.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private DebugExprNotNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    /**
     * Entry for callers that already hold the operand value; it runs the active cases in order
     * without evaluating the child.
     */
    @Override
    public Object executeWithTarget(Object childValue_) {
        int state = this.state;
        // While the prepared marker is set, the interpreter ignores the pre-activated cases and
        // respecializes, which clears the state first; compiled code keeps using them.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(childValue_);
        }
        // The tests follow the order in which executeAndSpecialize checks types, so a value that
        // fits an active case is handled here without writing state.
        if ((state & 0b10) != 0 && childValue_ instanceof Boolean) {
            boolean childValue = (boolean) childValue_;
            return flip(childValue);
        }
        if ((state & 0b100) != 0 && childValue_ instanceof Byte) {
            byte childValue = (byte) childValue_;
            return flip(childValue);
        }
        if ((state & 0b1000) != 0 && childValue_ instanceof Short) {
            short childValue = (short) childValue_;
            return flip(childValue);
        }
        if ((state & 0b10000) != 0 && childValue_ instanceof Character) {
            char childValue = (char) childValue_;
            return flip(childValue);
        }
        if ((state & 0b100000) != 0 && childValue_ instanceof Integer) {
            int childValue = (int) childValue_;
            return flip(childValue);
        }
        if ((state & 0b1000000) != 0 && childValue_ instanceof Long) {
            long childValue = (long) childValue_;
            return flip(childValue);
        }
        // The fallback applies only when the value fits no inactive case, so a Boolean arriving
        // while bit 1 is still clear fails fallbackGuard_ and goes on to specialization instead of
        // becoming a type error.
        if ((state & 0b10000000) != 0 && fallbackGuard_(state, childValue_)) {
            return typeError(childValue_);
        }
        // No active case matched, so compiled code that relies on the current state is invalidated
        // and a case is activated for this value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue_);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        // Picks a primitive path only when exactly one of bits 1 to 7 is set and it is the
        // boolean, byte, short, int or long bit; bit 0 is not considered. For example, state 0b100
        // takes the byte path because 0b100 & 0b11111010 is 0. A char-only state, several bits, or
        // none at all falls through to the boxed path.
        if ((state & 0b11111100) == 0 && (state & 0b11111110) != 0) {
            return executeGeneric_boolean_(state, frameValue);
        } else if ((state & 0b11111010) == 0 && (state & 0b11111110) != 0) {
            return executeGeneric_byte_(state, frameValue);
        } else if ((state & 0b11110110) == 0 && (state & 0b11111110) != 0) {
            return executeGeneric_short_(state, frameValue);
        } else if ((state & 0b11011110) == 0 && (state & 0b11111110) != 0) {
            return executeGeneric_int_(state, frameValue);
        } else if ((state & 0b10111110) == 0 && (state & 0b11111110) != 0) {
            return executeGeneric_long_(state, frameValue);
        } else {
            return executeGeneric_Object_(state, frameValue);
        }
    }

    /**
     * Asks the child for an unboxed boolean. If the child yields another type, the value carried
     * by the exception is specialized instead, which adds a second bit and sends later calls to
     * the boxed path.
     */
    private Object executeGeneric_boolean_(int state, VirtualFrame frameValue) {
        boolean childValue_;
        try {
            childValue_ = child.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(childValue_);
        }
        // Holds because executeGeneric only picks this path when bit 1 is the single active case
        // bit.
        assert (state & 0b10) != 0;
        return flip(childValue_);
    }

    /**
     * Same scheme as the boolean path, using executeI8 and the byte bit; the short, int and long
     * paths below follow it too.
     */
    private Object executeGeneric_byte_(int state, VirtualFrame frameValue) {
        byte childValue_;
        try {
            childValue_ = child.executeI8(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(childValue_);
        }
        assert (state & 0b100) != 0;
        return flip(childValue_);
    }

    private Object executeGeneric_short_(int state, VirtualFrame frameValue) {
        short childValue_;
        try {
            childValue_ = child.executeI16(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(childValue_);
        }
        assert (state & 0b1000) != 0;
        return flip(childValue_);
    }

    private Object executeGeneric_int_(int state, VirtualFrame frameValue) {
        int childValue_;
        try {
            childValue_ = child.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(childValue_);
        }
        assert (state & 0b100000) != 0;
        return flip(childValue_);
    }

    private Object executeGeneric_long_(int state, VirtualFrame frameValue) {
        long childValue_;
        try {
            childValue_ = child.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(childValue_);
        }
        assert (state & 0b1000000) != 0;
        return flip(childValue_);
    }

    /**
     * Boxed path, used for char values, for several active cases and for an empty state; after
     * evaluating the child generically it makes the same checks as executeWithTarget.
     */
    private Object executeGeneric_Object_(int state, VirtualFrame frameValue) {
        Object childValue_ = this.child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(childValue_);
        }
        if ((state & 0b10) != 0 && childValue_ instanceof Boolean) {
            boolean childValue = (boolean) childValue_;
            return flip(childValue);
        }
        if ((state & 0b100) != 0 && childValue_ instanceof Byte) {
            byte childValue = (byte) childValue_;
            return flip(childValue);
        }
        if ((state & 0b1000) != 0 && childValue_ instanceof Short) {
            short childValue = (short) childValue_;
            return flip(childValue);
        }
        if ((state & 0b10000) != 0 && childValue_ instanceof Character) {
            char childValue = (char) childValue_;
            return flip(childValue);
        }
        if ((state & 0b100000) != 0 && childValue_ instanceof Integer) {
            int childValue = (int) childValue_;
            return flip(childValue);
        }
        if ((state & 0b1000000) != 0 && childValue_ instanceof Long) {
            long childValue = (long) childValue_;
            return flip(childValue);
        }
        if ((state & 0b10000000) != 0 && fallbackGuard_(state, childValue_)) {
            return typeError(childValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue_);
    }

    /**
     * Typed entry for callers that want a boolean. Once the fallback bit is set, the result may be
     * whatever typeError returns, so the call goes through executeGeneric and the result is
     * checked by expectBoolean.
     */
    @Override
    public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0) {
            return LLVMTypesGen.expectBoolean(executeGeneric(frameValue));
        }
        boolean childValue_;
        try {
            childValue_ = child.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            // The child produced a non-boolean. Specializing on that value may activate another
            // case, and its result is then checked by expectBoolean.
            return LLVMTypesGen.expectBoolean(this.executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectBoolean(this.executeAndSpecialize(childValue_));
        }
        if ((state & 0b10) != 0) {
            return flip(childValue_);
        }
        // The boolean case is not active yet, so compiled code is invalidated before it is
        // activated.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectBoolean(this.executeAndSpecialize(childValue_));
    }

    /**
     * Same steps as executeI1, with the byte child call, the byte case bit and expectByte.
     */
    @Override
    public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0) {
            return LLVMTypesGen.expectByte(executeGeneric(frameValue));
        }
        byte childValue_;
        try {
            childValue_ = child.executeI8(frameValue);
        } catch (UnexpectedResultException ex) {
            return LLVMTypesGen.expectByte(this.executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectByte(this.executeAndSpecialize(childValue_));
        }
        if ((state & 0b100) != 0) {
            return flip(childValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectByte(this.executeAndSpecialize(childValue_));
    }

    /**
     * Same steps as executeI1, with the int child call, the int case bit and expectInteger.
     */
    @Override
    public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0) {
            return LLVMTypesGen.expectInteger(executeGeneric(frameValue));
        }
        int childValue_;
        try {
            childValue_ = child.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return LLVMTypesGen.expectInteger(this.executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectInteger(this.executeAndSpecialize(childValue_));
        }
        if ((state & 0b100000) != 0) {
            return flip(childValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectInteger(this.executeAndSpecialize(childValue_));
    }

    /**
     * Same steps as executeI1, with the long child call, the long case bit and expectLong.
     */
    @Override
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        }
        long childValue_;
        try {
            childValue_ = child.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return LLVMTypesGen.expectLong(this.executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectLong(this.executeAndSpecialize(childValue_));
        }
        if ((state & 0b1000000) != 0) {
            return flip(childValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(this.executeAndSpecialize(childValue_));
    }

    /**
     * Same steps as executeI1, with the short child call, the short case bit and expectShort.
     */
    @Override
    public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000000) != 0) {
            return LLVMTypesGen.expectShort(executeGeneric(frameValue));
        }
        short childValue_;
        try {
            childValue_ = child.executeI16(frameValue);
        } catch (UnexpectedResultException ex) {
            return LLVMTypesGen.expectShort(this.executeAndSpecialize(ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectShort(this.executeAndSpecialize(childValue_));
        }
        if ((state & 0b1000) != 0) {
            return flip(childValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectShort(this.executeAndSpecialize(childValue_));
    }

    /**
     * Slow path. It activates the first case whose boxed type matches the value, checking in
     * boolean, byte, short, char, int, long order, and returns flip for that type; any other
     * value, null included, sets bit 7 and returns typeError. For example, an Integer arriving
     * with state 0b10 leaves state 0b100010 and returns the int flip.
     */
    private Object executeAndSpecialize(Object childValue_) {
        // Prepared state is cleared before any bit is added, which is why state is read again only
        // after this step.
        if ((state & 0b1) != 0) {
            resetAOT_();
        }
        int state = this.state;
        if (childValue_ instanceof Boolean) {
            boolean childValue = (boolean) childValue_;
            this.state = state |= 0b10;
            return flip(childValue);
        }
        if (childValue_ instanceof Byte) {
            byte childValue = (byte) childValue_;
            this.state = state |= 0b100;
            return flip(childValue);
        }
        if (childValue_ instanceof Short) {
            short childValue = (short) childValue_;
            this.state = state |= 0b1000;
            return flip(childValue);
        }
        if (childValue_ instanceof Character) {
            char childValue = (char) childValue_;
            this.state = state |= 0b10000;
            return flip(childValue);
        }
        if (childValue_ instanceof Integer) {
            int childValue = (int) childValue_;
            this.state = state |= 0b100000;
            return flip(childValue);
        }
        if (childValue_ instanceof Long) {
            long childValue = (long) childValue_;
            this.state = state |= 0b1000000;
            return flip(childValue);
        }
        this.state = state |= 0b10000000;
        return typeError(childValue_);
    }

    /**
     * Counts the active bits 1 to 7 and ignores the prepared marker: none means uninitialized,
     * exactly one means monomorphic, and more means polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b11111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11111110 & (state & 0b11111110) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Pre-activates all six cases and the fallback and sets the marker, giving state 0b11111111; a
     * second call finds bit 0 set and changes nothing.
     */
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0) {
            return;
        }
        this.state = state |= 0b11111111;
    }

    /**
     * Undoes prepareForAOT by zeroing the state so the node learns its cases again from real
     * values; it does nothing unless the marker is set.
     */
    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;
        }
        this.state = 0;
    }

    /**
     * Returns false when the value belongs to a case that is not active yet, so that value goes to
     * specialization rather than to typeError. Values of the other types, and of types whose case
     * is already active, return true.
     */
    private static boolean fallbackGuard_(int state, Object childValue_) {
        if (((state & 0b10) == 0) && childValue_ instanceof Boolean) {
            return false;
        }
        if (((state & 0b100) == 0) && childValue_ instanceof Byte) {
            return false;
        }
        if (((state & 0b1000) == 0) && childValue_ instanceof Short) {
            return false;
        }
        if (((state & 0b10000) == 0) && childValue_ instanceof Character) {
            return false;
        }
        if (((state & 0b100000) == 0) && childValue_ instanceof Integer) {
            return false;
        }
        if (((state & 0b1000000) == 0) && childValue_ instanceof Long) {
            return false;
        }
        return true;
    }

    /**
     * State starts at 0, so the first execution of a new node always goes through
     * executeAndSpecialize.
     */
    public static DebugExprNotNode create(LLVMExpressionNode child) {
        return new DebugExprNotNodeGen(child);
    }
}
