/*
 * Delegates to the inherited exec method, which maps an RAttributable to a DynamicObject and is
 * handed a ConditionProfile. The first execute call creates that profile under the node lock and
 * sets state bit 0, and every later call passes the same profile. getUncached returns one shared
 * instance that uses the uncached profile instead and cannot be adopted into a tree.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;

import java.util.concurrent.locks.Lock;

@GeneratedBy(com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNode.class)
@SuppressWarnings({"unused", "hiding", "static-method", "unchecked", "rawtypes", "unused", "error", "cast"})
public final class InitAttributesNodeGen extends com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNode {

    // One instance serves every caller outside a node tree, since it keeps no per-node state.
    private static final Uncached UNCACHED = new Uncached();

    // 0 until hasAttributes has been created; any nonzero value means the profile is ready.
    @CompilationFinal private volatile int specializationState;
    @CompilationFinal private ConditionProfile hasAttributes;

    private InitAttributesNodeGen() {
    }

    @Override
    public DynamicObject execute(RAttributable value) {
        int state = specializationState;
        if (state != 0 /* is-active */) {
            return exec(value, hasAttributes);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }
    }

    private DynamicObject executeAndSpecialize(RAttributable value) {
        Lock lock = getLock();
        boolean haveLock = true;
        lock.lock();
        try {
            int state = specializationState;
            this.hasAttributes = ConditionProfile.createBinaryProfile();
            // The profile field is assigned before the volatile state write, so a thread that sees
            // the bit also sees the profile.
            state = state | 0b1 /* add-active     ConditionProfile */;
            this.specializationState = state;
            {
                // The lock is released before exec runs, and haveLock is cleared so the finally
                // block does not unlock again.
                lock.unlock();
                haveLock = false;
                return exec(value, hasAttributes);
            }
        } finally {
            if (haveLock) {
                lock.unlock();
            }
        }
    }

    public static com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNode create() {
        return new InitAttributesNodeGen();
    }

    public static com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNode getUncached() {
        return InitAttributesNodeGen.UNCACHED;
    }

    @GeneratedBy(com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNode.class)
    private static final class Uncached extends com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNode {

        @Override
        @TruffleBoundary
        public DynamicObject execute(RAttributable value) {
            // ConditionProfile.getUncached records nothing, which lets this shared instance be
            // used from any caller.
            return exec(value, ConditionProfile.getUncached());
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps this shared instance from being inserted as a child of any
            // node.
            return false;
        }
    }
}
