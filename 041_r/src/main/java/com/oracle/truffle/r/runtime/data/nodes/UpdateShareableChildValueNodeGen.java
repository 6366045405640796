/*
 * Handles an owner and a child value. When both are RSharingAttributeStorage and both pass
 * isShareable, doShareableValues runs with two condition profiles; otherwise doFallback runs. The
 * cached node keeps the cases it has met as bits in state_ and tests only those on its fast path.
 * An unmet case leaves compiled code, and executeAndSpecialize, holding the node lock, creates
 * both profiles, sets the bit, unlocks and runs the handler. getCost reads the same bits. The
 * uncached singleton checks the same conditions on every call and uses uncached profiles.
 */
package com.oracle.truffle.r.runtime.data.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RSharingAttributeStorage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateShareableChildValueNode.class)
public final class UpdateShareableChildValueNodeGen extends UpdateShareableChildValueNode {

    private static final Uncached UNCACHED = new Uncached();

    @CompilationFinal private volatile int state_;
    /**
     * Both profiles are made together when bit 0b1 is first set, and they are read only while that
     * bit is set.
     */
    @CompilationFinal private ConditionProfile shareableValues_sharedValue_;
    @CompilationFinal private ConditionProfile shareableValues_temporaryOwner_;

    private UpdateShareableChildValueNodeGen() {
    }

    @Override
    public void execute(Object owner, Object value) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-active shareableValues(RSharingAttributeStorage, RSharingAttributeStorage) */ && (owner instanceof RSharingAttributeStorage)) {
            RSharingAttributeStorage ownerSharing = (RSharingAttributeStorage) owner;
            if ((value instanceof RSharingAttributeStorage)) {
                RSharingAttributeStorage valueSharing = (RSharingAttributeStorage) value;
                // If either object fails isShareable, the call moves on to the fallback test, even
                // when the shareable case is active.
                if (isShareable(ownerSharing) && isShareable(valueSharing)) {
                    doShareableValues(ownerSharing, valueSharing, shareableValues_sharedValue_, shareableValues_temporaryOwner_);
                    return;
                }
            }
        }
        // fallbackGuard_ is the exact negation of the test above and does not look at state, so
        // doFallback only gets pairs that doShareableValues would not accept.
        if ((state & 0b10) != 0 /* is-active fallback(Object, Object) */ && fallbackGuard_(owner, value)) {
            doFallback(owner, value);
            return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(owner, value);
    }

    private void executeAndSpecialize(Object owner, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // Read under the lock so that concurrent additions to the bit set are not lost by the OR
        // below.
        int state = state_;
        try {
            if (owner instanceof RSharingAttributeStorage) {
                RSharingAttributeStorage ownerSharing = (RSharingAttributeStorage) owner;
                if (value instanceof RSharingAttributeStorage) {
                    RSharingAttributeStorage valueSharing = (RSharingAttributeStorage) value;
                    if (isShareable(ownerSharing) && isShareable(valueSharing)) {
                        // Profiles are stored before the state bit is written, so a reader that
                        // sees the bit also sees both profiles.
                        this.shareableValues_sharedValue_ = ConditionProfile.createBinaryProfile();
                        this.shareableValues_temporaryOwner_ = ConditionProfile.createBinaryProfile();
                        state_ = state = state | 0b1 /* add-active shareableValues(RSharingAttributeStorage, RSharingAttributeStorage) */;
                        lock.unlock();
                        hasLock = false;
                        doShareableValues(ownerSharing, valueSharing, shareableValues_sharedValue_, shareableValues_temporaryOwner_);
                        return;
                    }
                }
            }
            state_ = state = state | 0b10 /* add-active fallback(Object, Object) */;
            lock.unlock();
            hasLock = false;
            doFallback(owner, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only when one case is
            // active. For example, 0b10 gives 0b10 & 0b01 = 0, which is MONOMORPHIC, while 0b11
            // gives 0b10, which is POLYMORPHIC.
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    private static boolean fallbackGuard_(Object owner, Object value) {
        // Both instanceof checks come first, so the casts below cannot fail. The later checks
        // return true as soon as one of the objects is not shareable.
        if (!(((owner instanceof RSharingAttributeStorage) && (value instanceof RSharingAttributeStorage)))) {
            return true;
        }
        RSharingAttributeStorage ownerSharing = (RSharingAttributeStorage) owner;
        if (!(isShareable(ownerSharing))) {
            return true;
        }
        RSharingAttributeStorage valueSharing = (RSharingAttributeStorage) value;
        if (!(isShareable(valueSharing))) {
            return true;
        }
        return false;
    }

    public static UpdateShareableChildValueNode create() {
        return new UpdateShareableChildValueNodeGen();
    }

    public static UpdateShareableChildValueNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(UpdateShareableChildValueNode.class)
    private static final class Uncached extends UpdateShareableChildValueNode {

        @Override
        @TruffleBoundary
        public void execute(Object owner, Object value) {
            if (owner instanceof RSharingAttributeStorage) {
                RSharingAttributeStorage ownerSharing = (RSharingAttributeStorage) owner;
                if (value instanceof RSharingAttributeStorage) {
                    RSharingAttributeStorage valueSharing = (RSharingAttributeStorage) value;
                    if (isShareable(ownerSharing) && isShareable(valueSharing)) {
                        // Uncached profiles are passed because this shared instance holds no
                        // per-node profile fields.
                        doShareableValues(ownerSharing, valueSharing, ConditionProfile.getUncached(), ConditionProfile.getUncached());
                        return;
                    }
                }
            }
            doFallback(owner, value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
