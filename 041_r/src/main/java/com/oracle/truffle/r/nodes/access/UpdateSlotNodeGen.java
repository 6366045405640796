/*
 * Updates a named slot on an RAttributable value, choosing between two handlers by whether
 * UpdateSlotNode.isData(slotName) holds. The non-data handler uses SetPropertyNode and
 * InitAttributesNode children, which are created the first time that handler is selected.
 * executeUpdate dispatches on the active bits and falls back to executeAndSpecialize, which
 * updates the children and bits under the node lock. A shared Uncached instance runs the same
 * choice on every call, with uncached helper nodes and no recorded state.
 */
package com.oracle.truffle.r.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNodeGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetPropertyNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetPropertyNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateSlotNode.class)
public final class UpdateSlotNodeGen extends UpdateSlotNode {

    @Node.Child private SetPropertyNode attributeUpdateNode;
    @Node.Child private InitAttributesNode initAttributesNode;
    /**
     * Bit 0 marks the non-data handler and bit 1 the data handler. The field is volatile because
     * specialization can run on another thread while this one reads it.
     */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    private static final Uncached UNCACHED = new Uncached();

    private UpdateSlotNodeGen() {
    }

    @Override
    public Object executeUpdate(Object value, String slotName, Object slotValue) {
        int state = specializationState;
        // A value that is not RAttributable always reaches executeAndSpecialize, which then
        // throws.
        if (state != 0 && (value instanceof RAttributable)) {
            RAttributable value1 = (RAttributable) value;
            if ((state & 0b1) != 0 /* is-active updateSlotS4Cached(RAttributable, String, Object, SetPropertyNode, InitAttributesNode) */ && !(UpdateSlotNode.isData(slotName))) {
                return updateSlotS4Cached(value1, slotName, slotValue, attributeUpdateNode, initAttributesNode);
            }
            if ((state & 0b10) != 0 /* is-active updateSlotS4Data(RAttributable, String, Object) */ && (UpdateSlotNode.isData(slotName))) {
                return updateSlotS4Data(value1, slotName, slotValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, slotName, slotValue);
    }

    private Object executeAndSpecialize(Object value, String slotName, Object slotValue) {
        // Holding the lock makes inserting the children and updating the mask one step. The mask
        // is read only after the lock is taken, so bits set by another thread are kept.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specializationState;
        try {
            if (value instanceof RAttributable) {
                RAttributable value1 = (RAttributable) value;
                if (!(UpdateSlotNode.isData(slotName))) {
                    // The children are inserted before bit 0 is published, so any reader that sees
                    // the bit also finds both children in place.
                    this.attributeUpdateNode = super.insert((SetPropertyNode.create()));
                    this.initAttributesNode = super.insert((InitAttributesNode.create()));
                    this.specializationState = state = state | 0b1;
                    // The lock is released before the handler runs. Clearing hasLock stops the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return updateSlotS4Cached(value1, slotName, slotValue, attributeUpdateNode, initAttributesNode);
                } else if ((UpdateSlotNode.isData(slotName))) {
                    this.specializationState = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return updateSlotS4Data(value1, slotName, slotValue);
                }
            }
            // This is reached when value is not an RAttributable. The array holds one null entry
            // for each of the three arguments.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, value, slotName, slotValue);
        } finally {
            // This releases the lock only on paths that still hold it, which here means the throw
            // path.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // The same lowest-bit test applies: a mask of 0b11 gives 0b10, which is nonzero, so
            // the node is polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static UpdateSlotNode create() {
        return new UpdateSlotNodeGen();
    }

    public static UpdateSlotNode getUncached() {
        return UNCACHED;
    }

    /**
     * Keeps no state, so every call tests both conditions again. TruffleBoundary keeps the body
     * out of compiled code. Since isAdoptable returns false, the instance is never inserted into a
     * tree, which lets the single UNCACHED object be shared.
     */
    @GeneratedBy(UpdateSlotNode.class)
    private static final class Uncached extends UpdateSlotNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeUpdate(Object value, String slotName, Object slotValue) {
            if ((value instanceof RAttributable)) {
                RAttributable value1 = (RAttributable) value;
                if (!(UpdateSlotNode.isData(slotName))) {
                    // Uncached helpers stand in for the child nodes that the cached path inserts.
                    return updateSlotS4Cached(value1, slotName, slotValue, SetPropertyNodeGen.getUncached(), InitAttributesNodeGen.getUncached());
                }
                if ((UpdateSlotNode.isData(slotName))) {
                    return updateSlotS4Data(value1, slotName, slotValue);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, value, slotName, slotValue);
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
