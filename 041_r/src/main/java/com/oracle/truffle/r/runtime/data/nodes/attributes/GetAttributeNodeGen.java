/*
 * Reads one attribute from an RAttributable by name. Row names and names go to dedicated child
 * nodes, and any other non-special name goes to a generic property read. execute tests the active
 * bits of state_ in a fixed order, each paired with a name guard. A name that no active branch
 * accepts falls to executeAndSpecialize, which, under the node lock, creates the needed child,
 * sets its bit and runs it. Special attributes other than names and row names have no branch and
 * raise UnsupportedSpecializationException. A shared Uncached instance does the same dispatch
 * without cached state.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;

import java.util.concurrent.locks.Lock;

@GeneratedBy(GetAttributeNode.class)
public final class GetAttributeNodeGen extends GetAttributeNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 is the row-names path, bit 1 the names path and bit 2 the generic path; bits are only
     * added, so one node can serve all three.
     */
    @CompilationFinal private volatile int state_;
    @Child private SpecialAttributesFunctions.GetRowNamesAttributeNode getRowNames_getRowNamesNode__;
    @Child private SpecialAttributesFunctions.GetNamesAttributeNode getNames_getNamesAttributeNode__;
    @CompilationFinal private BranchProfile getAttrFromAttributable_attrNullProfile__;
    @Child private GetPropertyNode getAttrFromAttributable_getPropertyNode__;

    private GetAttributeNodeGen() {
    }

    @Override
    public Object execute(RAttributable attributable, String name) {

        int state = state_;
        if (state != 0 /* is-active */) {
            // Row names are tested before names; a name that fails every guard, such as another
            // special attribute, always reaches executeAndSpecialize.
            if ((state & 0b1) != 0 /* is-active getRowNames(RAttributable, String, GetRowNamesAttributeNode) */ && isRowNamesAttr(name)) {
                return getRowNames(attributable, name, getRowNames_getRowNamesNode__);
            }
            if ((state & 0b10) != 0 /* is-active getNames(RAttributable, String, GetNamesAttributeNode) */ && isNamesAttr(name)) {
                return getNames(attributable, name, getNames_getNamesAttributeNode__);
            }
            if ((state & 0b100) != 0 /* is-active getAttrFromAttributable(RAttributable, String, BranchProfile, GetPropertyNode) */ && !isSpecialAttribute(name)) {
                return getAttrFromAttributable(attributable, name, getAttrFromAttributable_attrNullProfile__, getAttrFromAttributable_getPropertyNode__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(attributable, name);
    }

    private Object executeAndSpecialize(RAttributable attributable, String name) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int oldState = state;
            try {
                if (isRowNamesAttr(name)) {
                    // insert adopts the new child into this node's tree before it is used.
                    this.getRowNames_getRowNamesNode__ = super.insert((SpecialAttributesFunctions.GetRowNamesAttributeNode.create()));
                    this.state_ = state = state | (0b1 /* add-active getRowNames(RAttributable, String, GetRowNamesAttributeNode) */);
                    // Unlocking before the read keeps the child's work outside the lock; hasLock
                    // tells the outer finally that unlocking is done.
                    lock.unlock();
                    hasLock = false;
                    return getRowNames(attributable, name, getRowNames_getRowNamesNode__);
                }
                if (isNamesAttr(name)) {
                    this.getNames_getNamesAttributeNode__ = super.insert((SpecialAttributesFunctions.GetNamesAttributeNode.create()));
                    this.state_ = state = state | (0b10 /* add-active getNames(RAttributable, String, GetNamesAttributeNode) */);
                    lock.unlock();
                    hasLock = false;
                    return getNames(attributable, name, getNames_getNamesAttributeNode__);
                }
                if (isSpecialAttribute(name)) {
                    // A special attribute that is neither names nor row names has no matching
                    // path, so it fails here instead of reaching the generic read.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{attributable, name});
                }
                // The generic read is set up only after both dedicated names and every other
                // special name have been ruled out.
                this.getAttrFromAttributable_attrNullProfile__ = BranchProfile.create();
                this.getAttrFromAttributable_getPropertyNode__ = super.insert((GetPropertyNode.create()));
                this.state_ = state = state | (0b100 /* add-active getAttrFromAttributable(RAttributable, String, BranchProfile, GetPropertyNode) */);
                lock.unlock();
                hasLock = false;
                return getAttrFromAttributable(attributable, name, getAttrFromAttributable_attrNullProfile__, getAttrFromAttributable_getPropertyNode__);
            } finally {
                // The first specialization from the uninitialized state is not reported.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState);
                }
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState) {
        int newState = state_;
        // Only a change in the state bits is reported, since this node keeps no cache list to
        // count.
        if ((oldState ^ newState) != 0) {
            reportPolymorphicSpecialize();
        }
    }

    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A single set bit, for example 0b100, means one active path; two or more, for example
            // 0b101, make the node polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static GetAttributeNode create() {
        return new GetAttributeNodeGen();
    }

    public static GetAttributeNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(GetAttributeNode.class)
    private static final class Uncached extends GetAttributeNode {

        @Override
        @TruffleBoundary
        public Object execute(RAttributable attributable, String name) {
            if (isRowNamesAttr(name)) {
                return getRowNames(attributable, name, SpecialAttributesFunctionsFactory.GetRowNamesAttributeNodeGen.getUncached());
            }
            if (isNamesAttr(name)) {
                return getNames(attributable, name, SpecialAttributesFunctionsFactory.GetNamesAttributeNodeGen.getUncached());
            }
            if (!isSpecialAttribute(name)) {
                return getAttrFromAttributable(attributable, name, BranchProfile.getUncached(), GetPropertyNodeGen.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{attributable, name});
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
