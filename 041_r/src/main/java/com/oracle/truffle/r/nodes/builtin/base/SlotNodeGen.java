/*
 * Reads a slot from an object through one of three paths, chosen by the object and the name. One
 * path handles a TruffleObject that passes isLhsOfForeignCall. One handles a non-foreign object
 * with a String name. The last handles any other name and uses children held in a CachedSlot. Each
 * path has one bit in stateBits, and several bits can be set at once. Both execute overloads try
 * the active paths in the same order, and a miss falls back to executeAndSpecialize. That method
 * takes the node lock, creates the needed children, publishes them before setting the path's bit,
 * and releases the lock before calling getSlot.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.access.AccessSlotNode;
import com.oracle.truffle.r.runtime.data.nodes.UpdateShareableChildValueNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Slot.class)
public final class SlotNodeGen extends Slot {

    // DSL Fields
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Class profile for the name, used only by the foreign-object path and null until bit 0b1 is
     * set.
     */
    @CompilerDirectives.CompilationFinal private ValueProfile nameObjProfile;
    @Child private PromiseAsNameNode promiseAsNameNode;
    /**
     * Child nodes used only by the String-name path; they stay null until bit 0b10 is set.
     */
    @Child private AccessSlotNode accessSlotNode;
    @Child private UpdateShareableChildValueNode sharedAttrUpdate;
    /**
     * Holds a separate set of children for the path that takes other names, so those children are
     * not shared with the String-name path; it is assigned before bit 0b100 is set.
     */
    @Child private CachedSlot cache;

    private SlotNodeGen() {
    }

    @Override
    public Object execute(Object objectValue, Object nameValue) {
        int state = stateBits;
        // The mask 0b111 covers all three paths; when the state is 0, execution goes straight to
        // the slow path.
        if ((state & 0b111) != 0 /* is-active any getSlot specialization */) {
            // The foreign-object check comes first, so a TruffleObject that passes
            // isLhsOfForeignCall is always served by bit 0b1 once that bit is set.
            if ((state & 0b1) != 0 /* is-active getSlot(TruffleObject, Object, ValueProfile, PromiseAsNameNode) */) {
                if (objectValue instanceof TruffleObject) {
                    TruffleObject lhs = (TruffleObject) objectValue;
                    if (isLhsOfForeignCall(lhs)) {
                        return getSlot(lhs, nameValue, this.nameObjProfile, this.promiseAsNameNode);
                    }
                }
            }
            if ((state & 0b110) != 0 /* is-active getSlot with String name || getSlot with other name */) {
                if ((state & 0b10) != 0 /* is-active getSlot(Object, String, AccessSlotNode, UpdateShareableChildValueNode) */) {
                    if (nameValue instanceof String) {
                        String name = (String) nameValue;
                        if (!isLhsOfForeignCall(objectValue)) {
                            return getSlot(objectValue, name, this.accessSlotNode, this.sharedAttrUpdate);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active getSlot(Object, Object, AccessSlotNode, UpdateShareableChildValueNode, ValueProfile, PromiseAsNameNode) */) {
                    // The cache field is read once into a local, so the null check and the use of
                    // its children see the same CachedSlot.
                    CachedSlot c = this.cache;
                    if (c != null) {
                        if (!isLhsOfForeignCall(objectValue) && !isString(nameValue)) {
                            return getSlot(objectValue, nameValue, c.accessSlotNode, c.sharedAttrUpdate, c.nameObjProfile, c.promiseAsNameNode);
                        }
                    }
                }
            }
        }
        // No active path accepted the arguments; compiled code is invalidated before the state
        // changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue, nameValue);
    }

    /**
     * Same dispatch as the overload without a frame; the frame is not used.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Object objectValue, Object nameValue) {
        int state = stateBits;
        if ((state & 0b111) != 0 /* is-active any getSlot specialization */) {
            if ((state & 0b1) != 0 /* is-active getSlot(TruffleObject, Object, ValueProfile, PromiseAsNameNode) */) {
                if (objectValue instanceof TruffleObject) {
                    TruffleObject lhs = (TruffleObject) objectValue;
                    if (isLhsOfForeignCall(lhs)) {
                        return getSlot(lhs, nameValue, this.nameObjProfile, this.promiseAsNameNode);
                    }
                }
            }
            if ((state & 0b110) != 0 /* is-active getSlot with String name || getSlot with other name */) {
                if ((state & 0b10) != 0 /* is-active getSlot(Object, String, AccessSlotNode, UpdateShareableChildValueNode) */) {
                    if (nameValue instanceof String) {
                        String name = (String) nameValue;
                        if (!isLhsOfForeignCall(objectValue)) {
                            return getSlot(objectValue, name, this.accessSlotNode, this.sharedAttrUpdate);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active getSlot(Object, Object, AccessSlotNode, UpdateShareableChildValueNode, ValueProfile, PromiseAsNameNode) */) {
                    CachedSlot c = this.cache;
                    if (c != null) {
                        if (!isLhsOfForeignCall(objectValue) && !isString(nameValue)) {
                            return getSlot(objectValue, nameValue, c.accessSlotNode, c.sharedAttrUpdate, c.nameObjProfile, c.promiseAsNameNode);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue, nameValue);
    }

    /**
     * Changes to the state are made under the node lock. hasLock tells the finally block whether
     * it still has to unlock, because each path unlocks before calling getSlot; that way getSlot
     * runs without the lock, and an exception it throws causes no second unlock.
     */
    private Object executeAndSpecialize(Object objectValue, Object nameValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        try {
            if (objectValue instanceof TruffleObject) {
                TruffleObject lhs = (TruffleObject) objectValue;
                if (isLhsOfForeignCall(lhs)) {
                    // Children are created and inserted before the bit is set, so a fast path that
                    // sees the bit also sees initialised fields.
                    this.nameObjProfile = ValueProfile.createClassProfile();
                    this.promiseAsNameNode = super.insert((new PromiseAsNameNode()));
                    this.stateBits = state = state | 0b1 /* add-active getSlot(TruffleObject, Object, ValueProfile, PromiseAsNameNode) */;
                    lock.unlock();
                    hasLock = false;
                    return getSlot(lhs, nameValue, this.nameObjProfile, this.promiseAsNameNode);
                }
            }
            if (nameValue instanceof String) {
                String name = (String) nameValue;
                if (!isLhsOfForeignCall(objectValue)) {
                    this.accessSlotNode = super.insert((Slot.createAccessSlotNode()));
                    this.sharedAttrUpdate = super.insert((UpdateShareableChildValueNode.create()));
                    this.stateBits = state = state | 0b10 /* add-active getSlot(Object, String, AccessSlotNode, UpdateShareableChildValueNode) */;
                    lock.unlock();
                    hasLock = false;
                    return getSlot(objectValue, name, this.accessSlotNode, this.sharedAttrUpdate);
                }
            }
            // These inputs match neither earlier branch and also fail the guard of the third path,
            // so no path can take them.
            if (isLhsOfForeignCall(objectValue) || isString(nameValue)) {
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{objectValue, nameValue});
            }
            // The CachedSlot is adopted by this node first; its own children are then inserted
            // through insertAccessor, which makes c their parent.
            CachedSlot c = super.insert((new CachedSlot()));
            c.accessSlotNode = c.insertAccessor((Slot.createAccessSlotNode()));
            c.sharedAttrUpdate = c.insertAccessor((UpdateShareableChildValueNode.create()));
            c.nameObjProfile = ValueProfile.createClassProfile();
            c.promiseAsNameNode = c.insertAccessor((new PromiseAsNameNode()));
            // The cache is published before bit 0b100 so that the fast path, once it sees the bit,
            // finds a non-null cache.
            this.cache = c;
            this.stateBits = state = state | 0b100 /* add-active getSlot(Object, Object, AccessSlotNode, UpdateShareableChildValueNode, ValueProfile, PromiseAsNameNode) */;
            lock.unlock();
            hasLock = false;
            return getSlot(objectValue, nameValue, c.accessSlotNode, c.sharedAttrUpdate, c.nameObjProfile, c.promiseAsNameNode);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Slot create() {
        return new SlotNodeGen();
    }

    /**
     * Wrapper node that groups the children and the profile used by the path for non-String names.
     */
    @GeneratedBy(Slot.class)
    private static final class CachedSlot extends Node {

        @Child AccessSlotNode accessSlotNode;
        @Child UpdateShareableChildValueNode sharedAttrUpdate;
        @CompilerDirectives.CompilationFinal ValueProfile nameObjProfile;
        @Child PromiseAsNameNode promiseAsNameNode;

        CachedSlot() {
        }

        <T extends Node> T insertAccessor(T nodeValue) {
            // Exposes insert so the enclosing node can adopt children under this wrapper.
            return super.insert(nodeValue);
        }

        @Override
        public NodeCost getCost() {
            // NONE keeps this wrapper from counting toward the cost reported for the tree.
            return NodeCost.NONE;
        }

    }
}
