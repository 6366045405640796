/*
 * Converts its single argument to an RStringVector through an implicit cast and passes it to the
 * typed execute overload of LStringMetric. The first call, or any call whose value fits no
 * recorded cast, goes through executeAndSpecialize. That method stores the cast code and then
 * delegates.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(LStringMetric.class)
public final class LStringMetricNodeGen extends LStringMetric {

    /**
     * Bit 0 marks the string path active, and bits 1-2 hold the cast code. For example, code 2 is
     * stored as 2 << 1 = 0b100 and read back by (state & 0b110) >>> 1.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LStringMetricNodeGen() {
    }

    @Override
    public Object execute(Object textValue) {
        // The call with the cast value resolves to the RStringVector overload, not back to this
        // Object overload.
        if ((state_0_ & 0b1) != 0 /* is-active execute(RStringVector) */ && RTypesGen.isImplicitRStringVector((state_0_ & 0b110) >>> 1, textValue)) {
            RStringVector textValue_ = RTypesGen.asImplicitRStringVector((state_0_ & 0b110) >>> 1, textValue);
            return execute(textValue_);
        }
        // Invalidates compiled code before state_0_ changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(textValue);
    }

    private Object executeAndSpecialize(Object textValue) {
        int state_0 = state_0_;
        {
            RStringVector textValue_ = null;
            // A zero code means the value cannot become an RStringVector, which ends in the
            // exception below.
            int textValue_typeCast = RTypesGen.specializeImplicitRStringVector(textValue);
            if (textValue_typeCast != 0) {
                textValue_ = RTypesGen.asImplicitRStringVector(textValue_typeCast, textValue);
                this.state_0_ = state_0 = state_0 | (textValue_typeCast << 1) | 0b1;
                return execute(textValue_);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null}, textValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_0_;
        // Only one path exists, so an initialized node is always MONOMORPHIC.
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static LStringMetric create() {
        return new LStringMetricNodeGen();
    }
}
