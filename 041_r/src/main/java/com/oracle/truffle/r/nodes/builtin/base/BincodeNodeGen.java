/*
 * Executes the Bincode builtin by picking one of two formatC overloads from its four arguments.
 * valuesValue must convert implicitly to an RDoubleVector, and both flags must be Booleans.
 * firstValue then chooses the overload: RNull selects one, and a value convertible to a double
 * vector selects the other. state_ records which overloads are active and which cast codes the two
 * vectors used, so execute can dispatch again without re-deriving them, and anything unmatched
 * goes through executeAndSpecialize.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(Bincode.class)
public final class BincodeNodeGen extends Bincode {

    /**
     * Bit 0 marks the RNull overload as active and bit 1 the double-vector overload. Bits 2 and 3
     * hold the cast code for valuesValue, and bits 4 and 5 hold the code for firstValue.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private BincodeNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object firstValue, Object valuesValue, Object flag1Value, Object flag2Value) {
        int state = state_;
        // The shared checks on valuesValue and both flags run once, before the two overloads are
        // tried.
        if ((state & 0b11) != 0 /* is-active formatC(RNull, RDoubleVector, boolean, boolean) || formatC(RDoubleVector, RDoubleVector, boolean, boolean) */ && RTypesGen.isImplicitRDoubleVector((state & 0b1100) >>> 2 /* extract(state_, 1) */, valuesValue)) {
            RDoubleVector valuesValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100) >>> 2 /* extract(state_, 1) */, valuesValue);
            if (flag1Value instanceof Boolean) {
                boolean flag1Value_ = (boolean) flag1Value;
                if (flag2Value instanceof Boolean) {
                    boolean flag2Value_ = (boolean) flag2Value;
                    // RNull is tested before the double-vector overload, so a null first argument
                    // always takes the RNull branch once that branch is active.
                    if ((state & 0b1) != 0 /* is-active formatC(RNull, RDoubleVector, boolean, boolean) */ && RTypes.isRNull(firstValue)) {
                        RNull firstValue_ = (RNull) RTypes.asRNull(firstValue);
                        return formatC(firstValue_, valuesValue_, flag1Value_, flag2Value_);
                    }
                    // firstValue must convert with the code stored in bits 4 and 5, which is only
                    // set once this overload has been specialized.
                    if ((state & 0b10) != 0 /* is-active formatC(RDoubleVector, RDoubleVector, boolean, boolean) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110000) >>> 4 /* extract(state_, 2) */, firstValue)) {
                        RDoubleVector firstValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b110000) >>> 4 /* extract(state_, 2) */, firstValue);
                        return formatC(firstValue_, valuesValue_, flag1Value_, flag2Value_);
                    }
                }
            }
        }
        // Arguments that fail every check here return to the interpreter and invalidate compiled
        // code before state_ is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(firstValue, valuesValue, flag1Value, flag2Value);
    }

    private RIntVector executeAndSpecialize(Object firstValue, Object valuesValue, Object flag1Value, Object flag2Value) {
        int state = state_;
        int valuesValue_Cast = 0;
        // A zero cast code means valuesValue cannot become a double vector, and that failure leads
        // straight to the exception at the end.
        if ((valuesValue_Cast = RTypesGen.specializeImplicitRDoubleVector(valuesValue)) != 0) {
            RDoubleVector valuesValue_ = RTypesGen.asImplicitRDoubleVector(valuesValue_Cast, valuesValue);
            if (flag1Value instanceof Boolean) {
                boolean flag1Value_ = (boolean) flag1Value;
                if (flag2Value instanceof Boolean) {
                    boolean flag2Value_ = (boolean) flag2Value;
                    // The RNull check comes first here too, so a null first argument records bit 0
                    // and never a firstValue cast code.
                    if (RTypes.isRNull(firstValue)) {
                        RNull firstValue_ = (RNull) RTypes.asRNull(firstValue);
                        state = state | (valuesValue_Cast << 2 /* update(valuesValue_Cast) */);
                        state_ = state = state | 0b1 /* set-implicit-and-active formatC(RNull, RDoubleVector, boolean, boolean) */;
                        return formatC(firstValue_, valuesValue_, flag1Value_, flag2Value_);
                    }
                    int firstValue_Cast = 0;
                    if ((firstValue_Cast = RTypesGen.specializeImplicitRDoubleVector(firstValue)) != 0) {
                        RDoubleVector firstValue_ = RTypesGen.asImplicitRDoubleVector(firstValue_Cast, firstValue);
                        // The codes are OR-ed into the existing state, so both overloads can end
                        // up active together.
                        state = state | (firstValue_Cast << 4 /* update(firstValue_Cast) */);
                        state = state | (valuesValue_Cast << 2 /* update(valuesValue_Cast) */);
                        state_ = state = state | 0b10 /* set-implicit-and-active formatC(RDoubleVector, RDoubleVector, boolean, boolean) */;
                        return formatC(firstValue_, valuesValue_, flag1Value_, flag2Value_);
                    }
                }
            }
        }
        // This is reached for a non-Boolean flag, an unconvertible valuesValue, or a firstValue
        // that is neither RNull nor convertible.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {firstValue, valuesValue, flag1Value, flag2Value});
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b11) == 0b0 /* only-active formatC(RNull, RDoubleVector, boolean, boolean) || formatC(RDoubleVector, RDoubleVector, boolean, boolean) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit. With state 0b0101 only the RNull
            // overload is active: the result masked with 0b11 is 0, so the cost is MONOMORPHIC.
            // With 0b0111 the masked result is 0b10, so the cost is POLYMORPHIC.
            if ((state & (state - 1) & 0b11) == 0b0 /* is-single-active formatC(RNull, RDoubleVector, boolean, boolean) || formatC(RDoubleVector, RDoubleVector, boolean, boolean) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Factory for the Bincode node, and each call yields an instance with state_ zero, which
     * reports UNINITIALIZED.
     */
    public static Bincode create() {
        return new BincodeNodeGen();
    }
}
