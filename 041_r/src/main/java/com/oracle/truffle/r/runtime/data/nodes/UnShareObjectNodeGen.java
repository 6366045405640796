/*
 * Sends a value to doUnshareable when it is an RSharingAttributeStorage whose isShareable() is
 * true, and to doNonUnshareable otherwise, and returns the handler's result. Cases already met are
 * kept as bits in state_. An unmet case drops out of compiled code, takes the node lock, records
 * its bit and creates the profile for doUnshareable before calling it.
 */
package com.oracle.truffle.r.runtime.data.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RSharingAttributeStorage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UnShareObjectNode.class)
public final class UnShareObjectNodeGen extends UnShareObjectNode {

    @CompilationFinal private volatile int state_;
    @CompilationFinal private ConditionProfile unshareable_shareTemporary_;

    private UnShareObjectNodeGen() {
    }

    @Override
    public Object execute(Object value) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-active unshareable(RSharingAttributeStorage) */ && (value instanceof RSharingAttributeStorage)) {
            RSharingAttributeStorage sharing = (RSharingAttributeStorage) value;
            // isShareable() is asked on each call because it depends on the object, not the node.
            // A storage value that is not shareable falls through to the second case.
            if (sharing.isShareable()) {
                return doUnshareable(sharing, unshareable_shareTemporary_);
            }
        }
        if ((state & 0b10) != 0 /* is-active nonUnshareable(Object) */ && fallbackGuard_(value)) {
            return doNonUnshareable(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // State is reread under the lock so that a bit added by another thread in the meantime is
        // kept in the OR below.
        int state = state_;
        try {
            if (value instanceof RSharingAttributeStorage) {
                RSharingAttributeStorage sharing = (RSharingAttributeStorage) value;
                if (sharing.isShareable()) {
                    // The profile is stored before the state bit is written, so a reader that sees
                    // bit 0b1 also sees the profile.
                    this.unshareable_shareTemporary_ = ConditionProfile.createBinaryProfile();
                    state_ = state = state | 0b1 /* add-active unshareable(RSharingAttributeStorage) */;
                    lock.unlock();
                    hasLock = false;
                    return doUnshareable(sharing, this.unshareable_shareTemporary_);
                }
            }
            state_ = state = state | 0b10 /* add-active nonUnshareable(Object) */;
            lock.unlock();
            hasLock = false;
            return doNonUnshareable(value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns true exactly when the doUnshareable condition is false, whatever the state, so
     * doNonUnshareable never receives a shareable storage object.
     */
    private static boolean fallbackGuard_(Object value) {
        if ((value instanceof RSharingAttributeStorage)) {
            RSharingAttributeStorage sharing = (RSharingAttributeStorage) value;
            if (sharing.isShareable()) {
                return false;
            }
        }
        return true;
    }

    public static UnShareObjectNode create() {
        return new UnShareObjectNodeGen();
    }
}
