/*
 * Sends the R attributes replacement (target, attributes) to one of four methods of
 * UpdateAttributes. These cover a container target with NULL, a container target with a list, a
 * non-container attributable target, and a fallback for values that are neither attributable nor
 * scalar. execute tries the enabled cases from the state bits in order. When none accepts the
 * input, it discards compiled code, and executeAndSpecialize, under the node lock, enables the
 * matching case, creates its children, records the container cast in bits 4-9 and runs it with the
 * lock released.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.unary.GetNonSharedNode;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateAttributes.class)
public final class UpdateAttributesNodeGen extends UpdateAttributes {

    // bits 0-3: active specializations; bits 4-9: implicit RAbstractContainer cast of the target
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Child used only by the NULL-attributes case, created when bit 0 is enabled.
     */
    @Child private GetNonSharedNode updateAttributes0NonShared;
    /**
     * Child and profile for the list case, created together when bit 1 is enabled; the profile is
     * handed to updateAttributes for its empty-list branch.
     */
    @Child private GetNonSharedNode updateAttributes1NonShared;
    @CompilerDirectives.CompilationFinal private ConditionProfile updateAttributes1EmptyListProfile;

    private UpdateAttributesNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object targetValue, Object attributesValue) {
        int stateBits = this.stateBits;
        // Bits 0-1 are the container cases; bits 4-9 give back the implicit cast, e.g. stateBits
        // 0x31 gives a cast field of 0x31 >>> 4 = 3, with bit 0 set.
        if ((stateBits & 0b11) != 0 && RTypesGen.isImplicitRAbstractContainer((stateBits & 0b1111110000) >>> 4, targetValue)) {
            RAbstractContainer targetValue_ = RTypesGen.asImplicitRAbstractContainer((stateBits & 0b1111110000) >>> 4, targetValue);
            if ((stateBits & 0b1) != 0 && RTypes.isRNull(attributesValue)) {
                RNull attributesValue_ = RTypes.asRNull(attributesValue);
                return updateAttributes(targetValue_, attributesValue_, this.updateAttributes0NonShared);
            }
            if ((stateBits & 0b10) != 0 && attributesValue instanceof RList) {
                RList attributesValue_ = (RList) attributesValue;
                return updateAttributes(targetValue_, attributesValue_, this.updateAttributes1NonShared, this.updateAttributes1EmptyListProfile);
            }
        }
        // Bits 2-3 are the cases for targets outside the container path.
        if ((stateBits & 0b1100) != 0) {
            if ((stateBits & 0b100) != 0 && targetValue instanceof RAttributable) {
                RAttributable targetValue_ = (RAttributable) targetValue;
                if (!RBaseNode.isRAbstractContainer(targetValue_)) {
                    return doOtherNull(targetValue_, attributesValue);
                }
            }
            // The fallback takes only targets that are neither attributable nor scalar.
            if ((stateBits & 0b1000) != 0 && !RBaseNode.isRAttributable(targetValue) && !isScalar(targetValue)) {
                return doFallback(targetValue, attributesValue);
            }
        }
        // No enabled case matched, so compiled code is discarded before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(targetValue, attributesValue);
    }

    private Object executeAndSpecialize(Object targetValue, Object attributesValue) {
        Lock lock = getLock();
        // Cleared on each success path after unlocking, so the finally block releases the lock
        // only when an exception escapes first.
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        try {
            int container0Cast;
            // A nonzero result identifies the cast, shifted into bits 4-9 so that execute can
            // repeat the same conversion.
            if ((container0Cast = RTypesGen.specializeImplicitRAbstractContainer(targetValue)) != 0) {
                RAbstractContainer targetValue_ = RTypesGen.asImplicitRAbstractContainer(container0Cast, targetValue);
                if (RTypes.isRNull(attributesValue)) {
                    RNull attributesValue_ = RTypes.asRNull(attributesValue);
                    this.updateAttributes0NonShared = super.insert((GetNonSharedNode.create()));
                    stateBits = stateBits | (container0Cast << 4);
                    this.stateBits = stateBits = stateBits | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return updateAttributes(targetValue_, attributesValue_, this.updateAttributes0NonShared);
                }
                if (attributesValue instanceof RList) {
                    RList attributesValue_ = (RList) attributesValue;
                    this.updateAttributes1NonShared = super.insert((GetNonSharedNode.create()));
                    // A binary profile records which way the empty-list check goes for the list
                    // case.
                    this.updateAttributes1EmptyListProfile = ConditionProfile.createBinaryProfile();
                    stateBits = stateBits | (container0Cast << 4);
                    this.stateBits = stateBits = stateBits | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return updateAttributes(targetValue_, attributesValue_, this.updateAttributes1NonShared, this.updateAttributes1EmptyListProfile);
                }
            }
            // Attributable targets that are not containers take any attributes value.
            if (targetValue instanceof RAttributable && !RBaseNode.isRAbstractContainer((RAttributable) targetValue)) {
                RAttributable targetValue_ = (RAttributable) targetValue;
                this.stateBits = stateBits = stateBits | 0b100;
                lock.unlock();
                hasLock = false;
                return doOtherNull(targetValue_, attributesValue);
            }
            // What is left is either an attributable container whose attributes are neither NULL
            // nor a list, or a scalar; neither has a case, so the call fails.
            if (RBaseNode.isRAttributable(targetValue) || isScalar(targetValue)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {targetValue, attributesValue});
            }
            this.stateBits = stateBits = stateBits | 0b1000;
            lock.unlock();
            hasLock = false;
            return doFallback(targetValue, attributesValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        // No case bits set means the node has not yet run.
        if ((stateBits & 0b1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & 0b1111 & ((stateBits & 0b1111) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static UpdateAttributes create() {
        return new UpdateAttributesNodeGen();
    }

}
