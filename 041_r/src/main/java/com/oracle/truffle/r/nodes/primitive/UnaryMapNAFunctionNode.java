package com.oracle.truffle.r.nodes.primitive;

import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

/**
 * A base class for operations that handle NAs. Completeness is based on whether an NA has ever
 * been seen in the operand.
 */
public abstract class UnaryMapNAFunctionNode extends UnaryMapFunctionNode {
    /**
     * Created with the node, and its state lasts across every call on the node.
     */
    protected final NACheck operandNACheck = NACheck.create();

    @Override
    public final void enable(RAbstractVector operand) {
        // Must be called with the operand before mapping so the check can track NA values.
        operandNACheck.enable(operand);
    }

    @Override
    public final boolean isComplete() {
        // True only while no NA has been recorded for any operand enabled on this node.
        return operandNACheck.neverSeenNA();
    }
}
