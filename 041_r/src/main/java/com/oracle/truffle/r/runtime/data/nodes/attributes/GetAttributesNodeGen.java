/*
 * Collects the attributes of an RAttributable, with separate paths for non-pair-list containers,
 * for pair lists and for everything else. execute tries each active path in order, rechecking the
 * object's type on every call. A miss goes to executeAndSpecialize, which, under the node lock,
 * creates that path's condition profile, sets its bit in state_ and runs it. The fallback path is
 * guarded by fallbackGuard_, so it takes only objects that the earlier paths leave.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(GetAttributesNode.class)
public final class GetAttributesNodeGen extends GetAttributesNode {

    /**
     * Bit 0 is the non-pair-list container path, bit 1 the pair-list path and bit 2 the fallback;
     * bits accumulate and are never cleared.
     */
    @CompilationFinal private volatile int state_;
    @CompilationFinal private ConditionProfile attributesNull_hasAttributesProfile_;
    @CompilationFinal private ConditionProfile attributesPairList_hasNamesProfile_;

    private GetAttributesNodeGen(boolean keepCompactRowNames) {
        super(keepCompactRowNames);
    }

    @Override
    public Object execute(RAttributable attributable) {

        int state = state_;
        if ((state & 0b1) != 0 /* is-active attributesNull(RAbstractContainer, ConditionProfile) */ && attributable instanceof RAbstractContainer) {
            RAbstractContainer o0 = (RAbstractContainer) attributable;
            // Containers for which isRPairList holds skip attributesNull and go on to the later
            // checks.
            if (!(RBaseNode.isRPairList(o0))) {
                return attributesNull(o0, attributesNull_hasAttributesProfile_);
            }
        }
        if ((state & 0b10) != 0 /* is-active attributesPairList(RPairList, ConditionProfile) */ && attributable instanceof RPairList) {
            RPairList o1 = (RPairList) attributable;
            return attributesPairList(o1, attributesPairList_hasNamesProfile_);
        }
        // fallbackGuard_ is evaluated on each call with the current state, so the fallback never
        // takes an object that an earlier path claims.
        if ((state & 0b100) != 0 /* is-active attributes(RAttributable) */ && (fallbackGuard_(state, attributable))) {
            return attributes(attributable);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(attributable);
    }

    private Object executeAndSpecialize(RAttributable attributable) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            if (attributable instanceof RAbstractContainer) {
                RAbstractContainer o0 = (RAbstractContainer) attributable;
                if (!(RBaseNode.isRPairList(o0))) {
                    // Each profile is created when its path is first taken, before the bit that
                    // lets execute use it is set.
                    this.attributesNull_hasAttributesProfile_ = ConditionProfile.createBinaryProfile();
                    this.state_ = state = state | (0b1 /* add-active attributesNull(RAbstractContainer, ConditionProfile) */);
                    lock.unlock();
                    hasLock = false;
                    return attributesNull(o0, attributesNull_hasAttributesProfile_);
                }
            }
            if (attributable instanceof RPairList) {
                RPairList o1 = (RPairList) attributable;
                this.attributesPairList_hasNamesProfile_ = ConditionProfile.createBinaryProfile();
                this.state_ = state = state | (0b10 /* add-active attributesPairList(RPairList, ConditionProfile) */);
                lock.unlock();
                hasLock = false;
                return attributesPairList(o1, attributesPairList_hasNamesProfile_);
            }
            {
                // Anything that is neither a non-pair-list container nor an RPairList ends here,
                // so specialization never fails for lack of a match.
                this.state_ = state = state | (0b100 /* add-active attributes(RAttributable) */);
                lock.unlock();
                hasLock = false;
                return attributes(attributable);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    private static boolean fallbackGuard_(int state, RAttributable attributable) {
        if (attributable instanceof RAbstractContainer) {
            RAbstractContainer o0 = (RAbstractContainer) attributable;
            // Non-pair-list containers always belong to attributesNull, so the fallback rejects
            // them whether or not bit 0 is set.
            if (!(RBaseNode.isRPairList(o0))) {
                return false;
            }
        }
        // A pair list is rejected only while its own path is inactive, so the next call
        // specializes it; once bit 1 is set, execute has already returned for any RPairList before
        // this guard.
        if ((state & 0b10) == 0 /* is-not-active attributesPairList(RPairList, ConditionProfile) */ && attributable instanceof RPairList) {
            return false;
        }
        return true;
    }

    public static GetAttributesNode create(boolean keepCompactRowNames) {
        return new GetAttributesNodeGen(keepCompactRowNames);
    }

}
