/*
 * Passes an R object, a context reference and a condition profile to protect. On its first call
 * the specialized node looks up the context reference once, creates the profile and sets its
 * single state bit; after that executeObject calls protect directly. Any argument that is not an
 * RBaseObject ends in UnsupportedSpecializationException. The Uncached subclass holds its own
 * context reference and uses the uncached profile.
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
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RBaseObject;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(ReleaseObjectNode.class)
public final class ReleaseObjectNodeGen extends ReleaseObjectNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Looked up under the lock on first specialization and reused by later ones.
     */
    @CompilationFinal private ContextReference<RContext> contextReference;
    /**
     * Binary profile handed to protect; assigned in executeAndSpecialize.
     */
    @CompilationFinal private ConditionProfile profile;

    /**
     * 0b1 once specialized, 0 before.
     */
    @CompilationFinal private volatile int specializationState;

    private ReleaseObjectNodeGen() {
    }

    /**
     * With the bit set, any RBaseObject goes straight to protect with the cached reference and
     * profile; anything else drops to the interpreter.
     */
    @Override
    public Object executeObject(Object objectValue) {
        int state = specializationState;
        if (state != 0 /* is-active execute(Object) */ && objectValue instanceof RBaseObject) {
            RBaseObject rObject = (RBaseObject) objectValue;
            ContextReference<RContext> contextReferenceCached = this.contextReference;
            {
                ContextReference<RContext> contextRef = contextReferenceCached;
                return protect(rObject, contextRef, profile);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue);
    }

    private Object executeAndSpecialize(Object objectValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            ContextReference<RContext> contextRef = null;
            if (objectValue instanceof RBaseObject) {
                RBaseObject rObject = (RBaseObject) objectValue;
                {
                    ContextReference<RContext> contextReferenceCached = this.contextReference;
                    // The context reference is looked up only while the field is still null.
                    if (contextReferenceCached == null) {
                        contextReference = contextReferenceCached = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    contextRef = contextReferenceCached;
                    // Each run of this branch assigns a fresh profile to the field.
                    profile = ConditionProfile.createBinaryProfile();
                    specializationState = state = state | 0b1 /* add-active execute(Object) */;
                    // The lock is released before protect runs, and hasLock stops the finally
                    // block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return protect(rObject, contextRef, profile);
                }
            }
            // Only arguments that are not RBaseObject reach here.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {objectValue});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Debug information: active specialization signatures.
     *
     * <pre>
     * execute(Object) = 0b1
     * </pre>
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // With a single specialization, any non-zero state counts as monomorphic.
        return NodeCost.MONOMORPHIC;
    }

    public static ReleaseObjectNode create() {
        return new ReleaseObjectNodeGen();
    }

    public static ReleaseObjectNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ReleaseObjectNode.class)
    private static final class Uncached extends ReleaseObjectNode {

        /**
         * Looked up once, when the shared instance is built.
         */
        private final ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

        @Override
        @TruffleBoundary
        public Object executeObject(Object objectValue) {
            if (objectValue instanceof RBaseObject) {
                RBaseObject rObject = (RBaseObject) objectValue;
                // ConditionProfile.getUncached gathers no profile data.
                return protect(rObject, contextReference, ConditionProfile.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {objectValue});
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps the shared instance out of any node tree.
            return false;
        }

    }
}

// @formatter:on
// Checkstyle: resume
