/*
 * Converts a value to an address by dispatching on its runtime type to one of eight handlers:
 * boolean, byte, short, int, long, pointer, interop type or `String`. The `state` bits record
 * which handlers have been seen: bit 0 is AOT-prepared and bits 1 to 8 each enable one handler.
 * `executeGeneric` evaluates the child `fromNode` through a typed, unboxed path when exactly one
 * integer handler is active, and through the generic path otherwise. A value whose handler is not
 * yet enabled goes to `executeAndSpecialize`, which sets that handler's bit. A value of any other
 * type raises `UnsupportedSpecializationException`.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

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
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMToAddressNode.class)
public final class LLVMToAddressNodeGen extends LLVMToAddressNode implements GenerateAOT.Provider {

    @Node.Child
    private LLVMExpressionNode fromNode;
    /**
     * Handler bits only accumulate, for example seeing an `Integer` and then a `Long` gives
     * `0b110000`, and only `resetAOT` clears them.
     */
    @CompilerDirectives.CompilationFinal
    private int state;

    private LLVMToAddressNodeGen(LLVMExpressionNode fromNode) {
        this.fromNode = fromNode;
    }

    @Override
    public Object executeWithTarget(Object fromValue) {
        int state_0 = state;
        // In the interpreter, an AOT-prepared node always re-specializes, so the bits reflect the
        // values that are actually seen.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* only active before AOT preparation */) {
            return executeAndSpecialize(fromValue);
        }
        // Tests run in a fixed order, and a value reaches its handler only when that handler's bit
        // is already set.
        if ((state_0 & 0b10) != 0 /* is-active doI1(boolean) */ && fromValue instanceof Boolean) {
            boolean fromNode_ = (boolean) fromValue;
            return doI1(fromNode_);
        }
        if ((state_0 & 0b100) != 0 /* is-active doI8(byte) */ && fromValue instanceof Byte) {
            byte fromNode_ = (byte) fromValue;
            return doI8(fromNode_);
        }
        if ((state_0 & 0b1000) != 0 /* is-active doI16(short) */ && fromValue instanceof Short) {
            short fromNode_ = (short) fromValue;
            return doI16(fromNode_);
        }
        if ((state_0 & 0b10000) != 0 /* is-active doI32(int) */ && fromValue instanceof Integer) {
            int fromNode_ = (int) fromValue;
            return doI32(fromNode_);
        }
        if ((state_0 & 0b100000) != 0 /* is-active doI64(long) */ && fromValue instanceof Long) {
            long fromNode_ = (long) fromValue;
            return doI64(fromNode_);
        }
        // Pointers are recognised through `LLVMTypes.isPointer` instead of `instanceof`, and
        // converted with `asPointer`.
        if ((state_0 & 0b1000000) != 0 /* is-active doLLVMPointer(LLVMPointer) */ && LLVMTypes.isPointer(fromValue)) {
            LLVMPointer fromNode_ = LLVMTypes.asPointer(fromValue);
            return doLLVMPointer(fromNode_);
        }
        if ((state_0 & 0b10000000) != 0 /* is-active doInteropType(LLVMInteropType) */ && fromValue instanceof LLVMInteropType) {
            LLVMInteropType fromNode_ = (LLVMInteropType) fromValue;
            return doInteropType(fromNode_);
        }
        if ((state_0 & 0b100000000) != 0 /* is-active doString(String) */ && fromValue instanceof String) {
            String fromNode_ = (String) fromValue;
            return doString(fromNode_);
        }
        // No enabled handler accepts this value, so compiled code is invalidated and a new handler
        // is enabled.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromValue);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        // Each mask covers every handler bit except one; a zero result means only that handler can
        // be active. The second test rules out the empty state. Examples: `0b10` goes to
        // `executeBoolean`. `0b110` fails every test and goes to `executeGenericValue`, as does 0.
        // After `prepareForAOT` all bits are set, so the generic path is used.
        if ((state & 0b111111100) == 0 /* only-active doI1(boolean) */ && (state & 0b111111110) != 0 /* any specialization active */) {
            return executeBoolean(state, frameValue);
        } else if ((state & 0b111111010) == 0 /* only-active doI8(byte) */ && (state & 0b111111110) != 0 /* any specialization active */) {
            return executeByte(state, frameValue);
        } else if ((state & 0b111110110) == 0 /* only-active doI16(short) */ && (state & 0b111111110) != 0 /* any specialization active */) {
            return executeShort(state, frameValue);
        } else if ((state & 0b111101110) == 0 /* only-active doI32(int) */ && (state & 0b111111110) != 0 /* any specialization active */) {
            return executeInt(state, frameValue);
        } else if ((state & 0b111011110) == 0 /* only-active doI64(long) */ && (state & 0b111111110) != 0 /* any specialization active */) {
            return executeLong(state, frameValue);
        } else {
            return executeGenericValue(state, frameValue);
        }
    }

    /**
     * Asks the child for an unboxed boolean. If the child produces another type, its value arrives
     * in the exception and is specialized, which adds a second bit and moves later calls to the
     * generic path.
     */
    private Object executeBoolean(int state, VirtualFrame frameValue) {
        boolean fromValue_;
        try {
            fromValue_ = fromNode.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        // The AOT check comes after evaluating the child, so the child runs exactly once even when
        // re-specializing.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* only active before AOT preparation */) {
            return executeAndSpecialize(fromValue_);
        }
        // `executeGeneric` only picks this path when bit 1 is the sole handler bit.
        assert (state & 0b10) != 0 /* is-active doI1(boolean) */;
        return doI1(fromValue_);
    }

    private Object executeByte(int state, VirtualFrame frameValue) {
        byte fromValue_;
        try {
            // Same pattern as `executeBoolean`, for the byte handler on bit 2.
            fromValue_ = fromNode.executeI8(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* only active before AOT preparation */) {
            return executeAndSpecialize(fromValue_);
        }
        assert (state & 0b100) != 0 /* is-active doI8(byte) */;
        return doI8(fromValue_);
    }

    private Object executeShort(int state, VirtualFrame frameValue) {
        short fromValue_;
        try {
            // Same pattern, for the short handler on bit 3.
            fromValue_ = fromNode.executeI16(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* only active before AOT preparation */) {
            return executeAndSpecialize(fromValue_);
        }
        assert (state & 0b1000) != 0 /* is-active doI16(short) */;
        return doI16(fromValue_);
    }

    private Object executeInt(int state, VirtualFrame frameValue) {
        int fromValue_;
        try {
            // Same pattern, for the int handler on bit 4.
            fromValue_ = fromNode.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* only active before AOT preparation */) {
            return executeAndSpecialize(fromValue_);
        }
        assert (state & 0b10000) != 0 /* is-active doI32(int) */;
        return doI32(fromValue_);
    }

    private Object executeLong(int state, VirtualFrame frameValue) {
        long fromValue_;
        try {
            // Same pattern, for the long handler on bit 5.
            fromValue_ = fromNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* only active before AOT preparation */) {
            return executeAndSpecialize(fromValue_);
        }
        assert (state & 0b100000) != 0 /* is-active doI64(long) */;
        return doI64(fromValue_);
    }

    private Object executeGenericValue(int state, VirtualFrame frameValue) {
        // The child result stays boxed here because several handlers, or none, may be active.
        Object fromValue_ = this.fromNode.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* only active before AOT preparation */) {
            return executeAndSpecialize(fromValue_);
        }
        // Tests follow the same order as in `executeWithTarget`, so the same value picks the same
        // handler on both paths.
        if ((state & 0b10) != 0 /* is-active doI1(boolean) */ && fromValue_ instanceof Boolean) {
            boolean fromNode_ = (boolean) fromValue_;
            return doI1(fromNode_);
        }
        if ((state & 0b100) != 0 /* is-active doI8(byte) */ && fromValue_ instanceof Byte) {
            byte fromNode_ = (byte) fromValue_;
            return doI8(fromNode_);
        }
        if ((state & 0b1000) != 0 /* is-active doI16(short) */ && fromValue_ instanceof Short) {
            short fromNode_ = (short) fromValue_;
            return doI16(fromNode_);
        }
        if ((state & 0b10000) != 0 /* is-active doI32(int) */ && fromValue_ instanceof Integer) {
            int fromNode_ = (int) fromValue_;
            return doI32(fromNode_);
        }
        if ((state & 0b100000) != 0 /* is-active doI64(long) */ && fromValue_ instanceof Long) {
            long fromNode_ = (long) fromValue_;
            return doI64(fromNode_);
        }
        if ((state & 0b1000000) != 0 /* is-active doLLVMPointer(LLVMPointer) */ && LLVMTypes.isPointer(fromValue_)) {
            LLVMPointer fromNode_ = LLVMTypes.asPointer(fromValue_);
            return doLLVMPointer(fromNode_);
        }
        if ((state & 0b10000000) != 0 /* is-active doInteropType(LLVMInteropType) */ && fromValue_ instanceof LLVMInteropType) {
            LLVMInteropType fromNode_ = (LLVMInteropType) fromValue_;
            return doInteropType(fromNode_);
        }
        if ((state & 0b100000000) != 0 /* is-active doString(String) */ && fromValue_ instanceof String) {
            String fromNode_ = (String) fromValue_;
            return doString(fromNode_);
        }
        // The value matched no enabled handler; specialization either enables one or throws.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromValue_);
    }

    /**
     * Finds the first type test the value passes, ORs in that handler's bit and calls the handler.
     * Example: a `Byte` with state `0b10` gives state `0b110` and returns `doI8`. No lock is taken
     * here.
     */
    private Object executeAndSpecialize(Object fromValue) {
        // Reset AOT state before specialization.
        if ((this.state & 0b1) != 0) {
            // Dropping the AOT state first keeps the pre-set bits from standing for types that
            // were never seen.
            resetAOT();
        }
        int state_0 = this.state;
        if (fromValue instanceof Boolean) {
            boolean fromNode_ = (boolean) fromValue;
            this.state = state_0 = state_0 | 0b10 /* add-active doI1(boolean) */;
            return doI1(fromNode_);
        }
        if (fromValue instanceof Byte) {
            byte fromNode_ = (byte) fromValue;
            this.state = state_0 = state_0 | 0b100 /* add-active doI8(byte) */;
            return doI8(fromNode_);
        }
        if (fromValue instanceof Short) {
            short fromNode_ = (short) fromValue;
            this.state = state_0 = state_0 | 0b1000 /* add-active doI16(short) */;
            return doI16(fromNode_);
        }
        if (fromValue instanceof Integer) {
            int fromNode_ = (int) fromValue;
            this.state = state_0 = state_0 | 0b10000 /* add-active doI32(int) */;
            return doI32(fromNode_);
        }
        if (fromValue instanceof Long) {
            long fromNode_ = (long) fromValue;
            this.state = state_0 = state_0 | 0b100000 /* add-active doI64(long) */;
            return doI64(fromNode_);
        }
        // The pointer test comes after the boxed primitive tests, so a boxed primitive always
        // takes its integer handler first.
        if (LLVMTypes.isPointer(fromValue)) {
            LLVMPointer fromNode_ = LLVMTypes.asPointer(fromValue);
            this.state = state_0 = state_0 | 0b1000000 /* add-active doLLVMPointer(LLVMPointer) */;
            return doLLVMPointer(fromNode_);
        }
        if (fromValue instanceof LLVMInteropType) {
            LLVMInteropType fromNode_ = (LLVMInteropType) fromValue;
            this.state = state_0 = state_0 | 0b10000000 /* add-active doInteropType(LLVMInteropType) */;
            return doInteropType(fromNode_);
        }
        if (fromValue instanceof String) {
            String fromNode_ = (String) fromValue;
            this.state = state_0 = state_0 | 0b100000000 /* add-active doString(String) */;
            return doString(fromNode_);
        }
        // Reports the child node and the value when no handler accepts its type.
        throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromValue);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // The mask ignores the AOT bit: with no handler bit set, the node counts as uninitialized.
        if ((state & 0b111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // `x & (x - 1)` clears the lowest set bit, so zero means exactly one handler is
            // active. Example: `0b10000 & 0b01111` is 0, giving monomorphic. `0b110000 & 0b101111`
            // is `0b100000`, giving polymorphic.
            if ((state & 0b111111110 & (state & 0b111111110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The state is mutated during preparation, so the AST lock must already be held for
        // adoptable nodes.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state;
        if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        // Enables every handler, so compiled code accepts any supported type without deoptimizing.
        this.state = state_ = state_ | 0b111111111 /* add-active AOT-prepared, doI1(boolean), doI8(byte), doI16(short), doI32(int), doI64(long), doLLVMPointer(LLVMPointer), doInteropType(LLVMInteropType), doString(String) */;
    }

    private void resetAOT() {
        int state_ = this.state;
        if ((state_ & 0b1) == 0 /* is-not AOT-prepared */) {
            return;
        }
        // Clearing to 0 drops all handler bits, so specialization restarts from the values
        // actually seen.
        this.state = 0 /* remove AOT-prepared */;
    }

    /**
     * The new node starts with state 0, so its first execution always specializes.
     */
    public static LLVMToAddressNode create(LLVMExpressionNode fromNode) {
        return new LLVMToAddressNodeGen(fromNode);
    }

}
