/*
 * Turns the value of a child expression into an address by choosing one of nine conversions by the
 * value's runtime type: boolean, byte, short, int, long, pointer, virtual allocation address,
 * interop type or String. Each conversion the node has met sets one bit in state, and state only
 * grows. executeGeneric reads state to pick a typed path when exactly one of the five primitive
 * bits is set; otherwise it evaluates the child as an Object and tests each active bit in turn.
 * Any value that no active bit matches goes to executeAndSpecialize, which adds the matching bit
 * or rejects the value.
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
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GeneratedBy(LLVMToAddressNode.class)
public final class LLVMToAddressNodeGen extends LLVMToAddressNode {

    /**
     * The expression whose result is converted; executeGeneric evaluates it, while
     * executeWithTarget takes an already computed value instead.
     */
    @Child private LLVMExpressionNode fromNode;
    /**
     * Bits from the lowest up are boolean, byte, short, int, long, LLVMPointer, virtual allocation
     * address, interop type and String; every method tests and sets them with the same masks.
     */
    @CompilationFinal private int state;

    private LLVMToAddressNodeGen(LLVMExpressionNode fromNode) {
        this.fromNode = fromNode;
    }

    @Override
    public Object executeWithTarget(Object fromNodeValue) {
        // Applies the first active conversion whose type test passes; with state 0 every test
        // fails and the value goes to specialization.
        int state_ = state;
        if ((state_ & 0b1) != 0 && fromNodeValue instanceof Boolean) {
            boolean fromNodeValue_ = (boolean) fromNodeValue;
            return doI1(fromNodeValue_);
        }
        if ((state_ & 0b10) != 0 && fromNodeValue instanceof Byte) {
            byte fromNodeValue_ = (byte) fromNodeValue;
            return doI8(fromNodeValue_);
        }
        if ((state_ & 0b100) != 0 && (fromNodeValue instanceof Short)) {
            short fromNodeValue_ = (short) fromNodeValue;
            return doI16(fromNodeValue_);
        }
        if ((state_ & 0b1000) != 0 && fromNodeValue instanceof Integer) {
            int fromNodeValue_ = (int) fromNodeValue;
            return doI32(fromNodeValue_);
        }
        if ((state_ & 0b10000) != 0 && fromNodeValue instanceof Long) {
            long fromNodeValue_ = (long) fromNodeValue;
            return doI64(fromNodeValue_);
        }
        if ((state_ & 0b100000) != 0 && LLVMTypes.isPointer(fromNodeValue)) {
            LLVMPointer fromNodeValue_ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue);
            return doLLVMPointer(fromNodeValue_);
        }
        if ((state_ & 0b1000000) != 0 && (fromNodeValue instanceof LLVMVirtualAllocationAddress)) {
            LLVMVirtualAllocationAddress fromNodeValue_ = (LLVMVirtualAllocationAddress) fromNodeValue;
            return doVirtualAllocationAddress(fromNodeValue_);
        }
        if ((state_ & 0b10000000) != 0 && fromNodeValue instanceof LLVMInteropType) {
            LLVMInteropType fromNodeValue_ = (LLVMInteropType) fromNodeValue;
            return doInteropType(fromNodeValue_);
        }
        if ((state_ & 0b100000000) != 0 && (fromNodeValue instanceof String)) {
            String fromNodeValue_ = (String) fromNodeValue;
            return doString(fromNodeValue_);
        }
        // Falling through means the value's type has no active bit yet; compiled code is
        // invalidated because state is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = state;
        // Each mask is all nine bits minus one, so a test passes only when that single bit is the
        // one set. Example: state 0b1000 (int only) gives 0b1000 & 0b111110111 = 0 and takes the
        // int path, while state 0b1010 fails every test and goes generic.
        if ((state_ & 0b111111110) == 0 /* only-active boolean */ && state_ != 0) {
            return executeGeneric_boolean0(frameValue, state_);
        } else if ((state_ & 0b111111101) == 0 /* only-active byte */ && state_ != 0) {
            return executeGeneric_byte1(frameValue, state_);
        } else if ((state_ & 0b111111011) == 0 /* only-active short */ && state_ != 0) {
            return executeGeneric_short2(frameValue, state_);
        } else if ((state_ & 0b111110111) == 0 /* only-active int */ && state_ != 0) {
            return executeGeneric_int3(frameValue, state_);
        } else if ((state_ & 0b111101111) == 0 /* only-active long */ && state_ != 0) {
            return executeGeneric_long4(frameValue, state_);
        } else {
            // Reached with two or more bits set, with only a non-primitive bit set, or with state
            // 0; in that last case no bit check passes and the value is sent to specialization.
            return executeGeneric_generic5(frameValue, state_);
        }
    }

    private Object executeGeneric_boolean0(VirtualFrame frameValue, int state_) {
        boolean fromNodeValue_;
        // Asks the child directly for a boolean. If the child yields something else,
        // UnexpectedResultException carries that value, which is then specialized; this adds a
        // second bit, so the next call takes the generic path.
        try {
            fromNodeValue_ = (boolean) fromNode.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        // Holds because executeGeneric picks this path only when the boolean bit is the sole bit
        // set.
        assert (state_ & 0b1) != 0 /* is-active boolean */;
        return doI1(fromNodeValue_);
    }

    private Object executeGeneric_byte1(VirtualFrame frameValue, int state_) {
        byte fromNodeValue_;
        try {
            // Same pattern as the boolean path, for a byte result; the paths for short, int and
            // long below follow it too.
            fromNodeValue_ = (byte) fromNode.executeI8(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_ & 0b10) != 0 /* is-active byte */;
        return doI8(fromNodeValue_);
    }

    private Object executeGeneric_short2(VirtualFrame frameValue, int state_) {
        short fromNodeValue_;
        try {
            fromNodeValue_ = (short) fromNode.executeI16(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_ & 0b100) != 0 /* is-active short */;
        return doI16(fromNodeValue_);
    }

    private Object executeGeneric_int3(VirtualFrame frameValue, int state_) {
        int fromNodeValue_;
        try {
            fromNodeValue_ = (int) fromNode.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_ & 0b1000) != 0 /* is-active int */;
        return doI32(fromNodeValue_);
    }

    private Object executeGeneric_long4(VirtualFrame frameValue, int state_) {
        long fromNodeValue_;
        try {
            fromNodeValue_ = (long) fromNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_ & 0b10000) != 0 /* is-active long */;
        return doI64(fromNodeValue_);
    }

    private Object executeGeneric_generic5(VirtualFrame frameValue, int state_) {
        // The child is evaluated once as an Object; the type tests below match
        // executeWithTarget's, in the same order.
        Object fromNodeValue = fromNode.executeGeneric(frameValue);
        if ((state_ & 0b1) != 0 && fromNodeValue instanceof Boolean) {
            boolean fromNodeValue_ = (boolean) fromNodeValue;
            return doI1(fromNodeValue_);
        }
        if ((state_ & 0b10) != 0 && fromNodeValue instanceof Byte) {
            byte fromNodeValue_ = (byte) fromNodeValue;
            return doI8(fromNodeValue_);
        }
        if ((state_ & 0b100) != 0 && (fromNodeValue instanceof Short)) {
            short fromNodeValue_ = (short) fromNodeValue;
            return doI16(fromNodeValue_);
        }
        if ((state_ & 0b1000) != 0 && fromNodeValue instanceof Integer) {
            int fromNodeValue_ = (int) fromNodeValue;
            return doI32(fromNodeValue_);
        }
        if ((state_ & 0b10000) != 0 && fromNodeValue instanceof Long) {
            long fromNodeValue_ = (long) fromNodeValue;
            return doI64(fromNodeValue_);
        }
        if ((state_ & 0b100000) != 0 && LLVMTypes.isPointer(fromNodeValue)) {
            LLVMPointer fromNodeValue_ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue);
            return doLLVMPointer(fromNodeValue_);
        }
        if ((state_ & 0b1000000) != 0 && (fromNodeValue instanceof LLVMVirtualAllocationAddress)) {
            LLVMVirtualAllocationAddress fromNodeValue_ = (LLVMVirtualAllocationAddress) fromNodeValue;
            return doVirtualAllocationAddress(fromNodeValue_);
        }
        if ((state_ & 0b10000000) != 0 && fromNodeValue instanceof LLVMInteropType) {
            LLVMInteropType fromNodeValue_ = (LLVMInteropType) fromNodeValue;
            return doInteropType(fromNodeValue_);
        }
        if ((state_ & 0b100000000) != 0 && (fromNodeValue instanceof String)) {
            String fromNodeValue_ = (String) fromNodeValue;
            return doString(fromNodeValue_);
        }
        // The evaluated value is passed on so the child is not executed a second time.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue);
    }

    /**
     * Takes the first type test the value passes, in the same order as the fast checks, records
     * that bit in state and performs the conversion. Bits are only added, never cleared, so once a
     * second type has been seen the node stays on the generic path.
     */
    private Object executeAndSpecialize(Object fromNodeValue) {
        int state_ = state;
        if (fromNodeValue instanceof Boolean) {
            boolean fromNodeValue_ = (boolean) fromNodeValue;
            // state is written before the conversion runs, so the bit stays set even if the
            // conversion throws.
            state = state_ = state_ | 0b1 /* add-active boolean */;
            return doI1(fromNodeValue_);
        } else if (fromNodeValue instanceof Byte) {
            byte fromNodeValue_ = (byte) fromNodeValue;
            state = state_ = state_ | 0b10 /* add-active byte */;
            return doI8(fromNodeValue_);
        } else if (fromNodeValue instanceof Short) {
            short fromNodeValue_ = (short) fromNodeValue;
            state = state_ = state_ | 0b100 /* add-active short */;
            return doI16(fromNodeValue_);
        } else if (fromNodeValue instanceof Integer) {
            int fromNodeValue_ = (int) fromNodeValue;
            state = state_ = state_ | 0b1000 /* add-active int */;
            return doI32(fromNodeValue_);
        } else if (fromNodeValue instanceof Long) {
            long fromNodeValue_ = (long) fromNodeValue;
            state = state_ = state_ | 0b10000 /* add-active long */;
            return doI64(fromNodeValue_);
        } else if (LLVMTypes.isPointer(fromNodeValue)) {
            LLVMPointer fromNodeValue_ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue);
            state = state_ = state_ | 0b100000 /* add-active LLVMPointer */;
            return doLLVMPointer(fromNodeValue_);
        } else if (fromNodeValue instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress fromNodeValue_ = (LLVMVirtualAllocationAddress) fromNodeValue;
            state = state_ = state_ | 0b1000000 /* add-active VirtualAllocationAddress */;
            return doVirtualAllocationAddress(fromNodeValue_);
        } else if (fromNodeValue instanceof LLVMInteropType) {
            LLVMInteropType fromNodeValue_ = (LLVMInteropType) fromNodeValue;
            state = state_ = state_ | 0b10000000 /* add-active InteropType */;
            return doInteropType(fromNodeValue_);
        } else if (fromNodeValue instanceof String) {
            String fromNodeValue_ = (String) fromNodeValue;
            state = state_ = state_ | 0b100000000 /* add-active String */;
            return doString(fromNodeValue_);
        } else {
            // No conversion fits the value, so it is reported together with the child node that
            // produced it, and state stays unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is zero only when one
            // bit is set: 0b1000 & 0b0111 = 0 is monomorphic, while 0b1010 & 0b1001 = 0b1000 is
            // polymorphic.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Returns a node with state 0, so its first execution always goes through specialization.
     */
    public static LLVMToAddressNode create(LLVMExpressionNode fromNode) {
        return new LLVMToAddressNodeGen(fromNode);
    }

}
