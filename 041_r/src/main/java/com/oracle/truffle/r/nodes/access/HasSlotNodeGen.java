/*
 * Answers whether a value has a slot called name, returning a boolean. It chooses among five
 * cases: RNull; an RAttributable with slot access and a name isDotData rejects, which uses
 * GetPropertyNode and InitAttributesNode children held in fields; an RAttributable with slot
 * access and a dot-data name; an RAttributable without slot access and a dot-data name; and a
 * fallback getSlot(Object, String). Each case owns one bit of stateBits, bits 0 to 4 in that
 * order, and bits are only ever added. A call that no active case accepts goes to
 * executeAndSpecialize under the node lock.
 */
package com.oracle.truffle.r.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.nodes.attributes.GetPropertyNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(HasSlotNode.class)
public final class HasSlotNodeGen extends HasSlotNode {

    /**
     * Bits 0 to 4 mark RNull, slot access with a non-dot name, slot access with a dot name, no
     * slot access with a dot name, and the fallback.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Both children are created only when bit 1 is first set, and only that case uses them.
     */
    @Child private GetPropertyNode getSlotS4CachedAttrAccess;
    @Child private InitAttributesNode getSlotS4CachedInitAttrNode;

    private HasSlotNodeGen(boolean asOperator) {
        super(asOperator);
    }

    /**
     * Returns true for an RAttributable without slot access and a name that is not dot-data, since
     * that pair has no case of its own. It also returns true for any value that is neither RNull
     * nor RAttributable, and for RNull once the RNull case is active. In execution, such an RNull
     * is caught by the RNull case before the fallback is reached.
     */
    private boolean fallbackGuard(int state, Object value, String name) {
        if ((state & 0b1) == 0 /* is-not cached getSlotS4(RNull, String) */ && (value instanceof RNull)) {
            return false;
        } else if ((value instanceof RAttributable) && ((slotAccessAllowed((RAttributable) value)) && (!isDotData(name)))) {
            return false;
        } else if ((value instanceof RAttributable) && ((slotAccessAllowed((RAttributable) value)) && (isDotData(name)))) {
            return false;
        } else if ((value instanceof RAttributable) && ((!slotAccessAllowed((RAttributable) value)) && (isDotData(name)))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean executeAccess(Object value, String name) {
        int state = stateBits;
        // A state of zero skips all checks, so the first call always specializes.
        if (state != 0 /* 0b0 */) {
            if ((state & 0b1) != 0 /* is-active cached getSlotS4(RNull, String) */ && value instanceof RNull) {
                RNull typedValue = (RNull) value;
                return getSlotS4(typedValue, name);
            } else if (value instanceof RAttributable) {
                RAttributable typedValue1 = (RAttributable) value;
                // Each RAttributable case rechecks slotAccessAllowed and isDotData, so a value
                // whose guards no longer fit its active case falls to the fallback or to
                // specializing.
                if ((state & 0b10) != 0 /* is-active cached getSlotS4Cached(RAttributable, String, attrAccess, initAttrNode) */ && ((slotAccessAllowed(typedValue1)) && (!isDotData(name)))) {
                    return getSlotS4Cached(typedValue1, name, getSlotS4CachedAttrAccess, getSlotS4CachedInitAttrNode);
                } else if ((state & 0b100) != 0 /* is-active cached getSlotS4Cached(RAttributable, String) */ && ((slotAccessAllowed(typedValue1)) && (isDotData(name)))) {
                    return getSlotS4Cached(typedValue1, name);
                } else if ((state & 0b1000) != 0 /* is-active cached getSlotNonS4(RAttributable, String) */ && ((!slotAccessAllowed(typedValue1)) && (isDotData(name)))) {
                    return getSlotNonS4(typedValue1, name);
                }
            }
            // The fallback comes last, so a pair whose own case is active is never answered by
            // getSlot.
            if ((state & 0b10000) != 0 /* is-active cached getSlot(Object, String) */ && fallbackGuard(state, value, name)) {
                return getSlot(value, name);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, name);
    }

    /**
     * Chooses the first case whose guard accepts the value and name, sets that case's bit, and
     * releases the lock before calling the case.
     */
    private boolean executeAndSpecialize(Object value, String name) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        try {
            if (value instanceof RNull) {
                RNull typedValue = (RNull) value;
                state = state | 0b1 /* add-active cached getSlotS4(RNull, String) */;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return getSlotS4(typedValue, name);
            } else if (value instanceof RAttributable) {
                RAttributable typedValue1 = (RAttributable) value;
                if ((slotAccessAllowed(typedValue1)) && (!isDotData(name))) {
                    // The two children are inserted into this node and stored in fields before the
                    // bit is set, so execute finds them whenever bit 1 is visible.
                    this.getSlotS4CachedAttrAccess = super.insert(GetPropertyNode.create());
                    this.getSlotS4CachedInitAttrNode = super.insert(InitAttributesNode.create());
                    state = state | 0b10 /* add-active cached getSlotS4Cached(RAttributable, String, attrAccess, initAttrNode) */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getSlotS4Cached(typedValue1, name, getSlotS4CachedAttrAccess, getSlotS4CachedInitAttrNode);
                } else if ((slotAccessAllowed(typedValue1)) && (isDotData(name))) {
                    state = state | 0b100 /* add-active cached getSlotS4Cached(RAttributable, String) */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getSlotS4Cached(typedValue1, name);
                } else if ((!slotAccessAllowed(typedValue1)) && (isDotData(name))) {
                    state = state | 0b1000 /* add-active cached getSlotNonS4(RAttributable, String) */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getSlotNonS4(typedValue1, name);
                }
            }
            // Reached for any value that is neither RNull nor RAttributable, and for an
            // RAttributable without slot access paired with a name that is not dot-data.
            state = state | 0b10000 /* add-active cached getSlot(Object, String) */;
            this.stateBits = state;
            lock.unlock();
            hasLock = false;
            return getSlot(value, name);
        } finally {
            // The lock is still held only if an exception escaped before a branch released it, for
            // example while creating a child.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if (state == 0 /* 0b0 */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The new node has state 0, so getCost reports UNINITIALIZED until the first call.
     */
    public static HasSlotNode create(boolean asOperator) {
        return new HasSlotNodeGen(asOperator);
    }

}
