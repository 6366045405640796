/*
 * Removes a named attribute from an RAttributable through
 * RemoveAttributeNode.removeAttrFromAttributable, which receives two branch profiles and a
 * RemovePropertyNode. All three are held in one RemoveAttrFromAttributableData node. That node is
 * built on the first call under the node lock and adopted as a child, so the inner
 * RemovePropertyNode belongs to this tree. Later calls reuse it, and with a single specialization
 * the node's cost is either uninitialized or monomorphic.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RemoveAttributeNode.class)
public final class RemoveAttributeNodeGen extends RemoveAttributeNode {

    /**
     * 0 until the holder node is built; bit 0 is set afterwards.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * The holder is itself a Node and a child, so the RemovePropertyNode it carries stays adopted
     * within this tree.
     */
    @Child private RemoveAttrFromAttributableData removeAttrFromAttributableCache;

    private RemoveAttributeNodeGen() {
    }

    @Override
    public void execute(RAttributable value, String name) {
        int state = specializationState;
        if (state != 0 /* is-active */) {
            // Read into a local once, so all three arguments come from the same holder.
            RemoveAttrFromAttributableData s0_ = removeAttrFromAttributableCache;
            if (s0_ != null) {
                RemoveAttributeNode.removeAttrFromAttributable(value, name, s0_.attrNullProfile, s0_.removePropertyNode, s0_.emptyAttrProfile);
                return;
            }
        }

        // Reached only before the holder exists.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(value, name);
    }

    private void executeAndSpecialize(RAttributable value, String name) {

        Lock lock = getLock();
        boolean haveLock = true;
        lock.lock();
        try {
            int state = specializationState;
            // The holder is inserted into this node first, then receives its own child through
            // insertAccessor.
            RemoveAttrFromAttributableData s0_ = super.insert(new RemoveAttrFromAttributableData());
            s0_.attrNullProfile = BranchProfile.create();
            s0_.removePropertyNode = s0_.insertAccessor(com.oracle.truffle.r.runtime.data.nodes.attributes.RemovePropertyNode.create());
            s0_.emptyAttrProfile = BranchProfile.create();
            // The holder is fully filled before it is published, and the state bit is written
            // after it.
            removeAttrFromAttributableCache = s0_;
            state = state | 0b1 /* add-active  RemoveAttrFromAttributable(RAttributable, String) */;
            this.specializationState = state;
            {
                // The lock is released before the removal runs, and haveLock is cleared so the
                // finally block does not unlock again.
                lock.unlock();
                haveLock = false;
                RemoveAttributeNode.removeAttrFromAttributable(value, name, s0_.attrNullProfile, s0_.removePropertyNode, s0_.emptyAttrProfile);
                return;
            }
        } finally {
            if (haveLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // Any nonzero state means the single specialization is active.
        return NodeCost.MONOMORPHIC;
    }

    public static RemoveAttributeNode create() {
        return new RemoveAttributeNodeGen();
    }

    /**
     * Groups the profiles and the child node for the one specialization; it reports NodeCost.NONE,
     * so it does not count as a specialization in cost reports.
     */
    @GeneratedBy(RemoveAttributeNode.class)
    private static final class RemoveAttrFromAttributableData extends Node {

        @CompilationFinal BranchProfile attrNullProfile;
        @Child RemovePropertyNode removePropertyNode;
        @CompilationFinal BranchProfile emptyAttrProfile;

        RemoveAttrFromAttributableData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Node.insert is protected, so the enclosing class calls this to adopt a child under
            // the holder.
            return super.insert(node);
        }

    }
}
