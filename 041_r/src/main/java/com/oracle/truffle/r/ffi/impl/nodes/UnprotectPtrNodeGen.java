/*
 * Routes an unprotect request for a single RBaseObject to unprotect, passing a condition profile,
 * a branch profile and the language context reference. The first call runs executeAndSpecialize
 * under the node lock, which creates the profiles, looks up the context reference once and sets
 * the one state bit. Later calls with an RBaseObject go straight to unprotect. Any other argument
 * type throws UnsupportedSpecializationException, and a shared Uncached instance does the same
 * routing with uncached profiles.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RBaseObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UnprotectPtrNode.class)
public final class UnprotectPtrNodeGen extends UnprotectPtrNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Only bit 0b1 is used; a nonzero value means the profiles and context reference below are
     * filled.
     */
    @CompilationFinal private volatile int specializationState;

    @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;
    /**
     * Kept on the node itself because there is only one path, so no separate data node is needed.
     */
    @CompilationFinal private ConditionProfile registerNativeRefNopProfile;
    @CompilationFinal private BranchProfile registerNativeRefProfile;

    private UnprotectPtrNodeGen() {
    }

    /**
     * A non-RBaseObject argument falls to specialization even when the bit is set, and it throws
     * there.
     */
    @Override
    public Object executeObject(Object valueValue) {
        int state = specializationState;
        if (state != 0 /* is-active */ && valueValue instanceof RBaseObject) {
            RBaseObject valueValue_ = (RBaseObject) valueValue;
            ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
            return unprotect(valueValue_, registerNativeRefNopProfile, registerNativeRefProfile, truffleRLanguageContextReference_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue);
    }

    /**
     * Releases the lock before calling unprotect, clearing hasLock first so the finally block does
     * not unlock twice.
     */
    private Object executeAndSpecialize(Object valueValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            if (valueValue instanceof RBaseObject) {
                RBaseObject valueValue_ = (RBaseObject) valueValue;
                ContextReference<RContext> truffleRLanguageContextReference_ = null;
                // These fields are written before the volatile state bit, so a fast-path reader
                // that sees the bit also finds them set.
                this.registerNativeRefNopProfile = ConditionProfile.createBinaryProfile();
                this.registerNativeRefProfile = BranchProfile.create();
                truffleRLanguageContextReference_ = (this.truffleRLanguageContextReference == null ? (this.truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class)) : this.truffleRLanguageContextReference);
                this.specializationState = state = state | 0b1 /* add-active unprotect(RBaseObject, ConditionProfile, BranchProfile, ContextReference<RContext>) */;
                hasLock = false;
                lock.unlock();
                return unprotect(valueValue_, registerNativeRefNopProfile, registerNativeRefProfile, truffleRLanguageContextReference_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, valueValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Only one path exists, so any active state counts as MONOMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static UnprotectPtrNode create() {
        return new UnprotectPtrNodeGen();
    }

    public static UnprotectPtrNode getUncached() {
        return UNCACHED;
    }

    /**
     * Shared instance that takes uncached profiles on each call, holds a context reference fixed
     * at construction, and refuses adoption so it is never inserted into a tree.
     */
    @GeneratedBy(UnprotectPtrNode.class)
    private static final class Uncached extends UnprotectPtrNode {

        private final ContextReference<RContext> truffleRLanguageContextReference;

        Uncached() {
            this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
        }

        @Override
        @TruffleBoundary
        public Object executeObject(Object valueValue) {
            if (valueValue instanceof RBaseObject) {
                RBaseObject valueValue_ = (RBaseObject) valueValue;
                return unprotect(valueValue_, ConditionProfile.getUncached(), BranchProfile.getUncached(), truffleRLanguageContextReference);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, valueValue);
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
