/*
 * Checks the three arguments of a doReadDCF call and forwards them, and has a single
 * specialization, so there is no cache, lock or exclude bitset. connection must be a boxed
 * Integer, while fields and keepWhite may be any value with an implicit conversion to
 * RStringVector. state_ records which conversion kinds were seen, so later calls with those kinds
 * take the fast path in execute.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(ReadDCF.class)
public final class ReadDCFNodeGen extends ReadDCF {

    /**
     * Bit 0 marks doReadDCF as active, bits 1-2 hold the implicit cast kinds for fields, and bits
     * 3-4 hold those for keepWhite. The field is not volatile, and executeAndSpecialize updates it
     * without a lock.
     */
    @CompilationFinal private int state_;

    private ReadDCFNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object connectionValue, Object fieldsValue, Object keepWhiteValue) {
        int stateValue = this.state_;
        // All three checks must pass. For example, a call whose keepWhite has an implicit kind not
        // yet in bits 3-4 falls through to respecialization, even if connection and fields match.
        if ((stateValue & 0b1) != 0 /* only-active doReadDCF(int, RStringVector, RStringVector) */ && connectionValue instanceof Integer) {
            int connectionValueCast = (int) connectionValue;
            if (RTypesGen.isImplicitRStringVector((stateValue & 0b110) >>> 1 /* extract-implicit-state-fieldsValue */, fieldsValue)) {
                RStringVector fieldsValueCast = RTypesGen.asImplicitRStringVector((stateValue & 0b110) >>> 1 /* extract-implicit-state-fieldsValue */, fieldsValue);
                if (RTypesGen.isImplicitRStringVector((stateValue & 0b11000) >>> 3 /* extract-implicit-state-keepWhiteValue */, keepWhiteValue)) {
                    RStringVector keepWhiteValueCast = RTypesGen.asImplicitRStringVector((stateValue & 0b11000) >>> 3 /* extract-implicit-state-keepWhiteValue */, keepWhiteValue);
                    return doReadDCF(connectionValueCast, fieldsValueCast, keepWhiteValueCast);
                }
            }
        }
        // Invalidation is needed because state_ is CompilationFinal and the widened cast bits must
        // be seen by newly compiled code.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(connectionValue, fieldsValue, keepWhiteValue);
    }

    /**
     * The state bits are widened by OR, so cast kinds seen earlier stay accepted. A zero cast code
     * for either string argument, or a non-Integer connection, leads to the exception.
     */
    private RStringVector executeAndSpecialize(Object connectionValue, Object fieldsValue, Object keepWhiteValue) {
        int stateValue = this.state_;
        if (connectionValue instanceof Integer) {
            int connectionValueCast = (int) connectionValue;
            int implicitRStringVectorCast1_;
            if ((implicitRStringVectorCast1_ = RTypesGen.specializeImplicitRStringVector(fieldsValue)) != 0) {
                RStringVector fieldsValueCast = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast1_, fieldsValue);
                int implicitRStringVectorCast3_;
                if ((implicitRStringVectorCast3_ = RTypesGen.specializeImplicitRStringVector(keepWhiteValue)) != 0) {
                    RStringVector keepWhiteValueCast = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast3_, keepWhiteValue);
                    this.state_ = stateValue = stateValue | implicitRStringVectorCast1_ << 1 /* set-implicit-state-fieldsValue */ | implicitRStringVectorCast3_ << 3 /* set-implicit-state-keepWhiteValue */ | 0b1 /* add-active-doReadDCF(int, RStringVector, RStringVector) */;
                    return doReadDCF(connectionValueCast, fieldsValueCast, keepWhiteValueCast);
                }
            }
        }
        // All three arguments are reported, and the null array entries stand for arguments without
        // child nodes.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, connectionValue, fieldsValue, keepWhiteValue);
    }

    @Override
    public NodeCost getCost() {
        // Only one specialization exists, so the cost is either uninitialized or monomorphic.
        int stateValue = this.state_;
        if ((stateValue & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static ReadDCF create() {
        return new ReadDCFNodeGen();
    }

}
