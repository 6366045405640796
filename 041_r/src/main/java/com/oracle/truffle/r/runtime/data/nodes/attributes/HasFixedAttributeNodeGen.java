/*
 * Checks whether an RAttributable has the attribute named when the node was created. The first
 * call creates a branch profile and a HasFixedPropertyNode child for that name. These are passed
 * to hasAttrFromAttributable on every call. The single state bit only marks that this setup has
 * been done.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;

import java.util.concurrent.locks.Lock;

@GeneratedBy(HasFixedAttributeNode.class)
public final class HasFixedAttributeNodeGen extends HasFixedAttributeNode {

    /**
     * Zero until the profile and child node exist; every nonzero value sends execute straight to
     * the check.
     */
    @CompilationFinal private volatile int stateBits;

    @CompilationFinal private BranchProfile attrNullProfile;
    /**
     * Created once for getAttributeName() and inserted as a child so it belongs to this node's
     * tree.
     */
    @Child private HasFixedPropertyNode hasFixedPropertyNode;

    private HasFixedAttributeNodeGen(String attributeName) {
        super(attributeName);
    }

    @Override
    public boolean execute(RAttributable value) {
        int state = stateBits;
        if (state != 0 /* is-active execute(value) */) {
            return hasAttrFromAttributable(value, attrNullProfile, hasFixedPropertyNode);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private boolean executeAndSpecialize(RAttributable value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            {
                // Both fields are assigned before the state bit is written, so a caller that sees
                // a nonzero state finds them in place.
                this.attrNullProfile = attrNullProfile = BranchProfile.create();
                this.hasFixedPropertyNode = hasFixedPropertyNode = super.insert(HasFixedPropertyNode.create(getAttributeName()));

                this.stateBits = state = state | 0b1 /* add-active execute(RAttributable) */;

                // The lock is released before the check runs; hasLock stops the finally block from
                // unlocking a second time.
                lock.unlock();
                hasLock = false;
                return hasAttrFromAttributable(value, attrNullProfile, hasFixedPropertyNode);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // With only one path, any nonzero state is monomorphic.
        if (state == 0 /* is-state_0 execute(RAttributable) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static HasFixedAttributeNode create(String attributeName) {
        return new HasFixedAttributeNodeGen(attributeName);
    }
}
