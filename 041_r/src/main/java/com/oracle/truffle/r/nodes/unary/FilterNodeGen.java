/*
 * Runs an argument filter over one input and splits inputs into R NULL, R missing and everything
 * else. It remembers which of these three paths have been seen in state_0_. execute tests the
 * remembered paths and calls executeNull, executeMissing or executeRest. On a miss,
 * executeAndSpecialize takes the node lock, records the new path and then runs it. The condition
 * profile used by executeRest is created only when that path is first recorded.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.builtin.ArgumentFilter;
import com.oracle.truffle.r.runtime.MessageData;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FilterNode.class)
public final class FilterNodeGen extends FilterNode {

    /**
     * Bits 0b1 null, 0b10 missing, 0b100 rest; bits 3 and 4 keep the implicit-cast code under
     * which the input was taken as RMissing. It is volatile because executeAndSpecialize writes it
     * under the lock while execute reads it without one.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    @CompilerDirectives.CompilationFinal private ConditionProfile conditionProfile;

    private FilterNodeGen(ArgumentFilter<Object, Object> filter, boolean isWarning, MessageData message, boolean boxPrimitives, boolean resultForNull, boolean resultForMissing) {
        super(filter, isWarning, message, boxPrimitives, resultForNull, resultForMissing);
    }

    @Override
    public Object execute(Object input) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active executeNull(RNull) */ && RTypes.isRNull(input)) {
            RNull input0_ = RTypes.asRNull(input);
            return executeNull(input0_);
        }
        // The stored cast code tells the check which implicit conversion to RMissing to accept;
        // for example, (0b01010 & 0b11000) >>> 3 gives 1.
        if ((state_0 & 0b10) != 0 /* is-active executeMissing(RMissing) */ && RTypesGen.isImplicitRMissing((state_0 & 0b00011000) >>> 3, input)) {
            RMissing input1_ = RTypesGen.asImplicitRMissing((state_0 & 0b00011000) >>> 3, input);
            return executeMissing(input1_);
        }
        // Both negated checks keep null and missing values out of executeRest even when the rest
        // bit is set.
        if ((state_0 & 0b100) != 0 /* is-active executeRest(Object) */ && (!RBaseNode.isRNull(input)) && (!RBaseNode.isRMissing(input))) {
            return executeRest(input, this.conditionProfile);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(input);
    }

    private Object executeAndSpecialize(Object input) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // State is read after locking, so bits another thread added while this one waited are
        // kept, not overwritten.
        int state_0 = state_0_;
        try {
            if (RTypes.isRNull(input)) {
                RNull input0_ = RTypes.asRNull(input);
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active executeNull(RNull) */;
                // The lock is released before the filter runs, so no specialization body executes
                // while holding it; hasLock tells the finally block the lock is already free.
                lock.unlock();
                hasLock = false;
                return executeNull(input0_);
            }
            int rMissingCast0;
            if ((rMissingCast0 = RTypesGen.specializeImplicitRMissing(input)) != 0) {
                RMissing input1_ = RTypesGen.asImplicitRMissing(rMissingCast0, input);
                state_0 = state_0 | (rMissingCast0 << 3);
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active executeMissing(RMissing) */;
                lock.unlock();
                hasLock = false;
                return executeMissing(input1_);
            }
            // Reached when RBaseNode recognizes null or missing but the RTypes checks above did
            // not, so no specialization fits.
            if (RBaseNode.isRNull(input) || RBaseNode.isRMissing(input)) {
                throw new UnsupportedSpecializationException(this, new Node[] { null }, input);
            }
            // The profile is assigned before the rest bit is published through the volatile write,
            // so a reader that sees 0b100 also sees the profile.
            this.conditionProfile = ConditionProfile.createBinaryProfile();
            this.state_0_ = state_0 = state_0 | 0b100 /* add-active executeRest(Object) */;
            lock.unlock();
            hasLock = false;
            return executeRest(input, this.conditionProfile);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Only the low three bits name specializations; the cast bits are masked off, so 0b01010
        // counts as the single active missing path.
        if ((state_0 & 0b111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state_0 & 0b111) & ((state_0 & 0b111) - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static FilterNode create(ArgumentFilter<Object, Object> filter, boolean isWarning, MessageData message, boolean boxPrimitives, boolean resultForNull, boolean resultForMissing) {
        return new FilterNodeGen(filter, isWarning, message, boxPrimitives, resultForNull, resultForMissing);
    }

}
