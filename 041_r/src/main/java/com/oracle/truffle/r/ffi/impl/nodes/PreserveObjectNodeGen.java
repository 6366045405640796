/*
 * Runs PreserveObjectNode.protect for RBaseObject arguments, supplying the R context reference and
 * a condition profile. On the first call, executeAndSpecialize takes the node lock, looks up and
 * stores the context reference, creates the profile and sets the single state bit. Later
 * RBaseObject calls reuse those fields from executeObject without locking. Any other argument type
 * throws UnsupportedSpecializationException. The Uncached variant looks up the context reference
 * once at construction and uses the uncached profile.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RBaseObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PreserveObjectNode.class)
public final class PreserveObjectNodeGen extends PreserveObjectNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Only bit 0b1 is used; a nonzero value means the context reference and profile fields have
     * been set. Volatile because it is written under the lock and read without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Looked up on first specialization and kept afterwards; CompilationFinal lets compiled code
     * fold it as a constant.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
    @CompilerDirectives.CompilationFinal private ConditionProfile profile_;

    private PreserveObjectNodeGen() {
    }

    @Override
    public Object executeObject(Object value) {
        int state = state_;
        // Both fields are written before the volatile state_ in executeAndSpecialize, so seeing a
        // nonzero state guarantees they are visible here.
        if (state != 0 /* is-active protect(RBaseObject, ContextReference<RContext>, ConditionProfile) */ && value instanceof RBaseObject) {
            RBaseObject object = (RBaseObject) value;
            TruffleLanguage.ContextReference<RContext> contextReference_ = truffleRLanguageContextReference_;
            TruffleLanguage.ContextReference<RContext> contextRef = contextReference_;
            return protect(object, contextRef, profile_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            TruffleLanguage.ContextReference<RContext> contextRef = null;
            // Checked before any field is touched, so a rejected argument leaves the node
            // unspecialized.
            if (!(value instanceof RBaseObject)) {
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            }
            RBaseObject object = (RBaseObject) value;
            TruffleLanguage.ContextReference<RContext> contextReference_ = this.truffleRLanguageContextReference_;
            // An existing reference is reused, so a repeat visit does not look the context up
            // again.
            if (contextReference_ == null) {
                this.truffleRLanguageContextReference_ = contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
            }
            contextRef = contextReference_;
            // Runs unconditionally, so each pass through this method replaces any earlier profile
            // with a fresh one.
            profile_ = ConditionProfile.createBinaryProfile();
            state_ = state = state | 0b1 /* add-active protect(RBaseObject, ContextReference<RContext>, ConditionProfile) */;
            // Released before protect runs, so the preserve-list update happens outside the node
            // lock; hasLock keeps finally from unlocking a second time.
            lock.unlock();
            hasLock = false;
            return protect(object, contextRef, profile_);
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
            // Only one specialization exists, so any active state is MONOMORPHIC.
            return NodeCost.MONOMORPHIC;
        }
    }

    public static PreserveObjectNode create() {
        return new PreserveObjectNodeGen();
    }

    public static PreserveObjectNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(PreserveObjectNode.class)
    private static final class Uncached extends PreserveObjectNode {

        /**
         * Looked up once, when the shared UNCACHED instance is created, and then used by every
         * call.
         */
        private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object value) {
            if (value instanceof RBaseObject) {
                RBaseObject object = (RBaseObject) value;
                // ConditionProfile.getUncached records nothing, so protect runs without branch
                // profiling here.
                return protect(object, truffleRLanguageContextReference_, ConditionProfile.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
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
