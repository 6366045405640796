/*
 * Performs a slot assignment on obj by one of four routes, picked by whether obj is a foreign
 * object and whether name is an RPromise or a String. Non-foreign objects go to updateSlot with a
 * CheckSlotAssignNode, and foreign TruffleObjects go to accessField with a WritePositionsNode.
 * execute runs only the routes whose bits in stateBits are already set. Any other input drops to
 * the interpreter, where executeAndSpecialize, holding the node lock, creates the child node, sets
 * the bit and performs the call. getCost reports how many routes have been activated.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.access.vector.AccessForeignObjectNode;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RPromise;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateSlot.class)
public final class UpdateSlotNodeGen extends UpdateSlot {

    /**
     * Passed to updateSlot for RPromise names on non-foreign objects; created on the first such
     * call together with bit 0x1.
     */
    @Child private CheckSlotAssignNode updateSlotCheck0;
    /**
     * Same role as updateSlotCheck0, but for String names, paired with bit 0x2.
     */
    @Child private CheckSlotAssignNode updateSlotCheck1;
    /**
     * Write node for foreign objects with RPromise names, paired with bit 0x4.
     */
    @Child private AccessForeignObjectNode.WritePositionsNode accessFieldWriteNode0;
    /**
     * Write node for foreign objects with String names, paired with bit 0x8.
     */
    @Child private AccessForeignObjectNode.WritePositionsNode accessFieldWriteNode1;
    /**
     * Bit set of activated routes; bits are only ever added. It is compilation-final, so compiled
     * code treats it as a constant, and it is volatile so a thread reads bits that another thread
     * wrote under the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    private UpdateSlotNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object obj, Object name, Object value) {
        // Read once so that every test in this call sees the same value.
        int state_0 = stateBits;
        if (state_0 != 0) /* is-active */ {
            // 0x3 covers both updateSlot bits, so a single test skips the block when neither is
            // active.
            if ((state_0 & 0x3) != 0 /* is-active updateSlot */) {
                if ((state_0 & 0x1) != 0 /* is-active updateSlot, RPromise name */ && name instanceof RPromise) {
                    RPromise nameJavaClass__ = (RPromise) name;
                    // The guard is repeated on every call because a set bit only records that the
                    // route was seen, not that this obj fits it.
                    if (!RRuntime.isForeignObject(obj)) {
                        return updateSlot(frameValue, obj, nameJavaClass__, value, updateSlotCheck0);
                    }
                }
                if ((state_0 & 0x2) != 0 /* is-active updateSlot, String name */ && name instanceof String) {
                    String nameJavaClass___ = (String) name;
                    if (!RRuntime.isForeignObject(obj)) {
                        return updateSlot(frameValue, obj, nameJavaClass___, value, updateSlotCheck1);
                    }
                }
            }
            // 0x4 | 0x8 are the foreign routes; obj must also be a TruffleObject before it is
            // cast.
            if ((state_0 & 0xc) != 0 /* is-active accessField */ && obj instanceof TruffleObject) {
                TruffleObject objJavaClass_ = (TruffleObject) obj;
                if ((state_0 & 0x4) != 0 /* is-active accessField, RPromise name */ && name instanceof RPromise) {
                    RPromise nameJavaClass__ = (RPromise) name;
                    if (RRuntime.isForeignObject(objJavaClass_)) {
                        return accessField(objJavaClass_, nameJavaClass__, value, this.accessFieldWriteNode0);
                    }
                }
                if ((state_0 & 0x8) != 0 /* is-active accessField, String name */ && name instanceof String) {
                    String nameJavaClass___ = (String) name;
                    if (RRuntime.isForeignObject(objJavaClass_)) {
                        return accessField(objJavaClass_, nameJavaClass___, value, this.accessFieldWriteNode1);
                    }
                }
            }
        }
        // No active route matched, so compiled code that assumed the current stateBits is
        // discarded before the bits change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, obj, name, value);
    }

    /**
     * Tries the routes in the same order as execute, and the first one that matches wins. Example:
     * a non-foreign obj with a String name skips the RPromise block, creates updateSlotCheck1,
     * turns 0x0 into 0x2 and calls updateSlot.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object obj, Object name, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            if (name instanceof RPromise) {
                RPromise nameJavaClass__ = (RPromise) name;
                if (!RRuntime.isForeignObject(obj)) {
                    // insert adopts the new node as a child of this node, so it joins the tree
                    // before it is used.
                    this.updateSlotCheck0 = super.insert(new CheckSlotAssignNode());
                    state_0 = state_0 | 0x1 /* add-active updateSlot, RPromise name */;
                    stateBits = state_0;
                    // The lock is released before the actual update runs; clearing hasLock stops
                    // the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return updateSlot(frameValue, obj, nameJavaClass__, value, this.updateSlotCheck0);
                }
            }
            if (name instanceof String) {
                String nameJavaClass___ = (String) name;
                if (!RRuntime.isForeignObject(obj)) {
                    this.updateSlotCheck1 = super.insert(new CheckSlotAssignNode());
                    state_0 = state_0 | 0x2 /* add-active updateSlot, String name */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return updateSlot(frameValue, obj, nameJavaClass___, value, this.updateSlotCheck1);
                }
            }
            // Only a TruffleObject that is also foreign can reach accessField.
            if (obj instanceof TruffleObject) {
                TruffleObject objJavaClass_ = (TruffleObject) obj;
                if (name instanceof RPromise) {
                    RPromise nameJavaClass__ = (RPromise) name;
                    if (RRuntime.isForeignObject(objJavaClass_)) {
                        this.accessFieldWriteNode0 = super.insert(AccessForeignObjectNode.WritePositionsNode.create());
                        state_0 = state_0 | 0x4 /* add-active accessField, RPromise name */;
                        stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        return accessField(objJavaClass_, nameJavaClass__, value, this.accessFieldWriteNode0);
                    }
                }
                if (name instanceof String) {
                    String nameJavaClass___ = (String) name;
                    if (RRuntime.isForeignObject(objJavaClass_)) {
                        this.accessFieldWriteNode1 = super.insert(AccessForeignObjectNode.WritePositionsNode.create());
                        state_0 = state_0 | 0x8 /* add-active accessField, String name */;
                        stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        return accessField(objJavaClass_, nameJavaClass___, value, this.accessFieldWriteNode1);
                    }
                }
            }
            // Reached, for example, when name is neither an RPromise nor a String; no bit is set,
            // so the next call tries again.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, obj, name, value);
        } finally {
            // The lock is released here only on the throwing path, because every returning path
            // has already released it.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Zero bits means no route has run yet. state & (state - 1) clears the lowest set bit, so
        // it is zero exactly when one bit is set: 0x2 gives monomorphic, while 0x3 & 0x2 = 0x2
        // gives polymorphic.
        int state = this.stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * The constructor is private, so instances are made only here.
     */
    public static UpdateSlot create() {
        return new UpdateSlotNodeGen();
    }

}
