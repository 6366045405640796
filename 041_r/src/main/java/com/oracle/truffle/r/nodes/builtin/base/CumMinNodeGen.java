/*
 * Dispatches CumMin calls among eight specializations: boxed double and int scalars, RNull, empty
 * double and int vectors, int sequences, and general double and int vectors. Bits 0 to 7 of state_
 * mark which of these are active, in that order. Bits 8 and 9 hold the implicit-cast code for both
 * double-vector cases, and bits 10 and 11 hold the code for the three int-vector cases. execute
 * tests the active cases in a fixed order. When none matches, executeAndSpecialize runs under the
 * node lock, creates any child node or profile the chosen case needs, publishes the new bits and
 * invokes that case after unlocking. Bit 0 of exclude_ records that the general int-vector case
 * has taken over from the sequence case.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetNamesAttributeNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CumMin.class)
public final class CumMinNodeGen extends CumMin {

    @CompilationFinal private volatile int state_;
    /**
     * Nothing clears bit 0 once it is set, so after that the sequence case stays off for this
     * node.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Each names node is built and adopted through insert when the first empty vector of its kind
     * arrives, before the matching state bit is published.
     */
    @Child private GetNamesAttributeNode cumEmpty0_getNames_;
    @Child private GetNamesAttributeNode cumEmpty1_getNames_;
    /**
     * Created once, when the sequence case is first activated, and handed to cumminIntSequence on
     * each call routed there.
     */
    @CompilationFinal private ConditionProfile cumminIntSequence_negativeStrideProfile_;

    private CumMinNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-active cummin(double) */ && xValue instanceof Double) {
            double xValue_ = (double) xValue;
            return cummin(xValue_);
        }
        if ((state & 0b10) != 0 /* is-active cummin(int) */ && xValue instanceof Integer) {
            int xValue_ = (int) xValue;
            return cummin(xValue_);
        }
        if ((state & 0b100) != 0 /* is-active cumNull(RNull) */ && RTypes.isRNull(xValue)) {
            RNull xValue_ = RTypes.asRNull(xValue);
            return cumNull(xValue_);
        }
        // A double vector whose cast matches but whose length is not zero skips this case and
        // moves on to the later checks.
        if ((state & 0b1000) != 0 /* is-active cumEmpty(RDoubleVector, GetNamesAttributeNode) */ && RTypesGen.isImplicitRDoubleVector(state >>> 8 & 0b11, xValue)) {
            RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(state >>> 8 & 0b11, xValue);
            if (xValue_.getLength() == 0) {
                return cumEmpty(xValue_, cumEmpty0_getNames_);
            }
        }
        // Testing both int bits together means one type test and one cast serve both int cases;
        // when both are active, an empty vector wins over the sequence test.
        if ((state & 0b110000) != 0 /* is-active cumEmpty(RIntVector, GetNamesAttributeNode) || cumminIntSequence(RIntVector, ConditionProfile) */ && RTypesGen.isImplicitRIntVector(state >>> 10 & 0b11, xValue)) {
            RIntVector xValue_ = RTypesGen.asImplicitRIntVector(state >>> 10 & 0b11, xValue);
            if ((state & 0b10000) != 0 /* is-active cumEmpty(RIntVector, GetNamesAttributeNode) */ && xValue_.getLength() == 0) {
                return cumEmpty(xValue_, cumEmpty1_getNames_);
            }
            if ((state & 0b100000) != 0 /* is-active cumminIntSequence(RIntVector, ConditionProfile) */ && xValue_.isSequence()) {
                return cumminIntSequence(xValue_, cumminIntSequence_negativeStrideProfile_);
            }
        }
        if ((state & 0b1000000) != 0 /* is-active cummin(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector(state >>> 8 & 0b11, xValue)) {
            RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(state >>> 8 & 0b11, xValue);
            return cummin(xValue_);
        }
        if ((state & 0b10000000) != 0 /* is-active cummin(RIntVector) */ && RTypesGen.isImplicitRIntVector(state >>> 10 & 0b11, xValue)) {
            RIntVector xValue_1 = RTypesGen.asImplicitRIntVector(state >>> 10 & 0b11, xValue);
            return cummin(xValue_1);
        }
        // Reached when no active case fits, which includes the first call while state_ is zero;
        // compiled code is invalidated because the state will change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue);
    }

    private Object executeAndSpecialize(Object xValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // Both words are read again after locking, since another thread may have changed them
        // after execute read state_.
        int state = state_;
        int exclude = exclude_;
        try {
            if (xValue instanceof Double) {
                double xValue_ = (double) xValue;
                state_ = state = state | 0b1 /* add-active cummin(double) */;
                // The builtin runs with the lock released; clearing hasLock keeps the finally
                // block from unlocking twice.
                lock.unlock();
                hasLock = false;
                return cummin(xValue_);
            }
            if (xValue instanceof Integer) {
                int xValue_1 = (int) xValue;
                state_ = state = state | 0b10 /* add-active cummin(int) */;
                lock.unlock();
                hasLock = false;
                return cummin(xValue_1);
            }
            if (RTypes.isRNull(xValue)) {
                RNull xValue_2 = RTypes.asRNull(xValue);
                state_ = state = state | 0b100 /* add-active cumNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return cumNull(xValue_2);
            }
            int doubleCast0;
            // The checks follow execute's order, so a value reaches the first case it fits: empty
            // vectors, then sequences, then general vectors.
            if ((doubleCast0 = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                RDoubleVector xValue_3 = RTypesGen.asImplicitRDoubleVector(doubleCast0, xValue);
                if (xValue_3.getLength() == 0) {
                    cumEmpty0_getNames_ = super.insert(GetNamesAttributeNode.create());
                    state = state | doubleCast0 << 8 /* set-implicit-cast cumEmpty(RDoubleVector, GetNamesAttributeNode) */;
                    state_ = state = state | 0b1000 /* add-active cumEmpty(RDoubleVector, GetNamesAttributeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return cumEmpty(xValue_3, cumEmpty0_getNames_);
                }
            }
            int intCast0;
            if ((intCast0 = RTypesGen.specializeImplicitRIntVector(xValue)) != 0) {
                RIntVector xValue_4 = RTypesGen.asImplicitRIntVector(intCast0, xValue);
                if (xValue_4.getLength() == 0) {
                    cumEmpty1_getNames_ = super.insert(GetNamesAttributeNode.create());
                    state = state | intCast0 << 10 /* set-implicit-cast cumEmpty(RIntVector, GetNamesAttributeNode) */;
                    state_ = state = state | 0b10000 /* add-active cumEmpty(RIntVector, GetNamesAttributeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return cumEmpty(xValue_4, cumEmpty1_getNames_);
                }
                // Example: with no exclusion yet, a non-empty int sequence arriving here sets bit
                // 5 and creates the profile; later sequences then stay on the fast path.
                if (exclude == 0 /* only-active cumminIntSequence(RIntVector, ConditionProfile) */ && xValue_4.isSequence()) {
                    cumminIntSequence_negativeStrideProfile_ = ConditionProfile.createBinaryProfile();
                    state = state | intCast0 << 10 /* set-implicit-cast cumminIntSequence(RIntVector, ConditionProfile) */;
                    state_ = state = state | 0b100000 /* add-active cumminIntSequence(RIntVector, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return cumminIntSequence(xValue_4, cumminIntSequence_negativeStrideProfile_);
                }
            }
            int doubleCast01;
            if ((doubleCast01 = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                RDoubleVector xValue_5 = RTypesGen.asImplicitRDoubleVector(doubleCast01, xValue);
                state = state | doubleCast01 << 8 /* set-implicit-cast cummin(RDoubleVector) */;
                state_ = state = state | 0b1000000 /* add-active cummin(RDoubleVector) */;
                lock.unlock();
                hasLock = false;
                return cummin(xValue_5);
            }
            int intCast01;
            if ((intCast01 = RTypesGen.specializeImplicitRIntVector(xValue)) != 0) {
                RIntVector xValue_6 = RTypesGen.asImplicitRIntVector(intCast01, xValue);
                // An int vector that gets here excludes the sequence case and clears bit 5
                // (0xffffffdf keeps every bit except 0x20), so later sequences also go to
                // cummin(RIntVector).
                exclude_ = exclude = exclude | 0b1 /* add-excluded cumminIntSequence(RIntVector, ConditionProfile) */;
                state = state & 0xffffffdf /* remove-active cumminIntSequence(RIntVector, ConditionProfile) */;
                state = state | intCast01 << 10 /* set-implicit-cast cummin(RIntVector) */;
                state_ = state = state | 0b10000000 /* add-active cummin(RIntVector) */;
                lock.unlock();
                hasLock = false;
                return cummin(xValue_6);
            }
            // No case accepts the value; the finally block still releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & (0b11111111)) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & (0b11111111)) & ((state & (0b11111111)) - 1)) == 0) /* is-single-active */ {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static CumMin create() {
        return new CumMinNodeGen();
    }

}
