/*
 * Passes an object to doShareable when it is an RSharingAttributeStorage and to doNonShareable
 * otherwise, and returns that handler's result. The cached node records in a bit set which of the
 * two cases it has met, so its fast path tests only those. A case not yet met leaves compiled
 * code, takes the node lock, adds its bit and then runs the handler. The condition profile handed
 * to doShareable is made once, when that case is first met. The shared uncached instance makes the
 * same choice on every call and keeps no state.
 */
package com.oracle.truffle.r.runtime.data.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RSharingAttributeStorage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ShareObjectNode.class)
public final class ShareObjectNodeGen extends ShareObjectNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 marks the shareable case as met and 0b10 the other; 0 means no call has run. The
     * field is volatile so that a bit set under the lock is seen by readers that take no lock.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Assigned before bit 0b1 is published. The fast path reads it only while that bit is set, so
     * it never sees it null.
     */
    @CompilationFinal private ConditionProfile shareable_sharedPermanent_;

    private ShareObjectNodeGen() {
    }

    @Override
    public Object execute(Object object) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-active shareable(RSharingAttributeStorage) */ && (object instanceof RSharingAttributeStorage)) {
            RSharingAttributeStorage value = (RSharingAttributeStorage) object;
            return doShareable(value, shareable_sharedPermanent_);
        }
        // With state 0b10 and a storage object, the guard fails, so the call falls through and
        // adds bit 0b1 rather than treating the object as non-shareable.
        if ((state & 0b10) != 0 /* is-active nonShareable(Object) */ && fallbackGuard_(state, object)) {
            return doNonShareable(object);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    private Object executeAndSpecialize(Object object) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // State is reread after locking so that a bit another thread added in the meantime is kept
        // by the OR below.
        int state = state_;
        try {
            if (object instanceof RSharingAttributeStorage) {
                RSharingAttributeStorage value = (RSharingAttributeStorage) object;
                this.shareable_sharedPermanent_ = ConditionProfile.createBinaryProfile();
                state_ = state = state | 0b1 /* add-active shareable(RSharingAttributeStorage) */;
                // Unlocking before the handler runs keeps the lock out of doShareable; setting
                // hasLock to false stops the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return doShareable(value, this.shareable_sharedPermanent_);
            }
            state_ = state = state | 0b10 /* add-active nonShareable(Object) */;
            lock.unlock();
            hasLock = false;
            return doNonShareable(object);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private static boolean fallbackGuard_(int state, Object object) {
        if (((state & 0b1) == 0 /* is-not-active shareable(RSharingAttributeStorage) */) && object instanceof RSharingAttributeStorage) {
            return false;
        }
        return true;
    }

    public static ShareObjectNode create() {
        return new ShareObjectNodeGen();
    }

    public static ShareObjectNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ShareObjectNode.class)
    private static final class Uncached extends ShareObjectNode {

        @Override
        @TruffleBoundary
        public Object execute(Object object) {
            if (object instanceof RSharingAttributeStorage) {
                RSharingAttributeStorage value = (RSharingAttributeStorage) object;
                return doShareable(value, ConditionProfile.getUncached());
            }
            return doNonShareable(object);
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
