/*
 * Sends one argument to executeNull for RNull, to executeMissing for values implicitly convertible
 * to RMissing, and to executeRest for anything that is neither RNull nor RMissing. Bits 0 to 2 of
 * state_0_ mark the active cases and bits 3 to 4 hold the RMissing implicit-cast code. The state
 * is volatile and changes only under the node's lock, so concurrent specializations take turns.
 * executeRestProfile_ is created once, when the executeRest case is first activated, and is then
 * passed on every call.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.builtin.ArgumentFilter;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;
import com.oracle.truffle.r.runtime.nodes.unary.CastNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ConditionalMapNode.class)
public final class ConditionalMapNodeGen extends ConditionalMapNode {

    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    @CompilerDirectives.CompilationFinal private ConditionProfile executeRestProfile_;

    private ConditionalMapNodeGen(ArgumentFilter<Object, Object> argFilter, CastNode trueBranch, CastNode falseBranch, boolean resultForNull, boolean resultForMissing, boolean returns) {
        super(argFilter, trueBranch, falseBranch, resultForNull, resultForMissing, returns);
    }

    @Override
    public Object execute(Object arg0Value) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active executeNull(RNull) */ && RTypes.isRNull(arg0Value)) {
            RNull arg0Value_ = RTypes.asRNull(arg0Value);
            return executeNull(arg0Value_);
        }
        // The recorded code, (state & 0b11000) >>> 3, limits the check to the conversion seen
        // during specialization.
        if ((state_0 & 0b10) != 0 /* is-active executeMissing(RMissing) */ && RTypesGen.isImplicitRMissing((state_0 & 0b11000) >>> 3, arg0Value)) {
            RMissing arg0Value_ = RTypesGen.asImplicitRMissing((state_0 & 0b11000) >>> 3, arg0Value);
            return executeMissing(arg0Value_);
        }
        // This guard uses plain RNull and RMissing tests, so it rejects exactly the values handled
        // by the two cases above.
        if ((state_0 & 0b100) != 0 /* is-active executeRest(Object, ConditionProfile) */ && (!RBaseNode.isRNull(arg0Value)) && (!RBaseNode.isRMissing(arg0Value))) {
            return executeRest(arg0Value, this.executeRestProfile_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private Object executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            if (RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active executeNull(RNull) */;
                // The lock is released before the case runs, so the case never executes while
                // holding it; clearing hasLock stops the finally block from unlocking a second
                // time.
                lock.unlock();
                hasLock = false;
                return executeNull(arg0Value_);
            }
            int cast3_arg0Value__ = RTypesGen.specializeImplicitRMissing(arg0Value);
            if (cast3_arg0Value__ != 0) {
                RMissing arg0Value_ = RTypesGen.asImplicitRMissing(cast3_arg0Value__, arg0Value);
                state_0 = state_0 | (cast3_arg0Value__ << 3) /* set-implicit-cast RMissing[Object] */;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active executeMissing(RMissing) */;
                lock.unlock();
                hasLock = false;
                return executeMissing(arg0Value_);
            } else if (RBaseNode.isRNull(arg0Value) || RBaseNode.isRMissing(arg0Value)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
            }
            // The profile is written before the volatile state write, so any thread that reads the
            // executeRest bit also sees the profile.
            this.executeRestProfile_ = ConditionProfile.createBinaryProfile();
            this.state_0_ = state_0 = state_0 | 0b100 /* add-active executeRest(Object, ConditionProfile) */;
            lock.unlock();
            hasLock = false;
            return executeRest(arg0Value, executeRestProfile_);
        } finally {
            // This path is taken only if the body throws while the lock is still held, for example
            // the UnsupportedSpecializationException above.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // The same lowest-bit test as in the other node: 0b010 is MONOMORPHIC, 0b011 is
        // POLYMORPHIC.
        if ((state_0 & 0b111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b111 & ((state_0 & 0b111) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static ConditionalMapNode create(ArgumentFilter<Object, Object> argFilter, CastNode trueBranch, CastNode falseBranch, boolean resultForNull, boolean resultForMissing,
                    boolean returns) {
        return new ConditionalMapNodeGen(argFilter, trueBranch, falseBranch, resultForNull, resultForMissing, returns);
    }

}
