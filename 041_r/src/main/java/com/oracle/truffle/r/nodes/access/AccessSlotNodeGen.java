/*
 * Reads a slot, given as a String name, from a value. The case is chosen by the value's type:
 * RNull; an RAttributable where slotAccessAllowed holds; an RAttributable without slot access,
 * split by whether isDotData accepts the name; a foreign TruffleObject; and a fallback
 * getSlot(Object, Object) for all other pairs, including names that are not Strings. Each case
 * owns one bit of stateBits, bits 0 to 5 in that order. Bits are only ever added, so one node can
 * serve several cases at once. execute and executeAccess dispatch in the same way, and any pair
 * that no active case takes goes to executeAndSpecialize, which runs under the node lock.
 */
package com.oracle.truffle.r.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.access.vector.AccessForeignObjectNode;
import com.oracle.truffle.r.nodes.unary.InternStringNode;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.nodes.attributes.GetPropertyNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.InitAttributesNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AccessSlotNode.class)
public final class AccessSlotNodeGen extends AccessSlotNode {

    /**
     * Bits 0 to 5 mark, in order: RNull, RAttributable with slot access, non-S4 dot-data,
     * RAttributable without slot access and another name, foreign object, and fallback.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Set once the slot-access case is first specialized; this holder carries that case's four
     * children.
     */
    @Child private GetSlotS4CachedData getSlotS4Cached;
    /**
     * Used only by the getSlot(RAttributable, String, getClassNode) case for values without slot
     * access and names that are not dot-data.
     */
    @Child private SpecialAttributesFunctions.GetClassAttributeNode getSlotClassNode;
    /**
     * Created when the foreign-object case is first specialized and passed to getForeign on each
     * call.
     */
    @Child private AccessForeignObjectNode.ReadPositionsNode getForeignReadElements;

    private AccessSlotNodeGen(boolean asOperator) {
        super(asOperator);
    }

    /**
     * Returns false when a specific case could take the pair. Any RAttributable qualifies, because
     * the three RAttributable tests between them cover every combination of slot access and
     * dot-data name. A foreign TruffleObject with a String name also qualifies, as does an RNull
     * whose case is not yet active. Such pairs then specialize their own case instead of being
     * served by the fallback.
     */
    private boolean fallbackGuard(int state, Object value, Object name) {
        if (name instanceof String) {
            if ((state & 0b1) == 0 /* is-not cached getSlotS4(RNull, String) */ && (value instanceof RNull)) {
                return false;
            } else if ((value instanceof RAttributable) && (slotAccessAllowed((RAttributable) value))) {
                return false;
            } else if ((value instanceof RAttributable) && ((!slotAccessAllowed((RAttributable) value)) && isDotData((String) name))) {
                return false;
            } else if ((value instanceof RAttributable) && ((!slotAccessAllowed((RAttributable) value)) && (!isDotData((String) name)))) {
                return false;
            } else if ((value instanceof TruffleObject) && (RRuntime.isForeignObject((TruffleObject) value))) {
                return false;
            } else {
                return true;
            }
        } else {
            // A name that is not a String can only ever be served by the fallback case.
            return true;
        }
    }

    @Override
    public Object execute(Object value, Object name) {
        int state = stateBits;
        // The mask 0b11111 leaves out the fallback bit, so a node whose only active case is the
        // fallback skips these type checks.
        if (((state & 0b11111) != 0 /* is-active cached || is-active cached || is-active cached || is-active cached || is-active cached */) && name instanceof String) {
            if ((state & 0b1) != 0 /* is-active cached getSlotS4(RNull, String) */ && value instanceof RNull) {
                RNull typedValue = (RNull) value;
                return getSlotS4(typedValue, (String) name);
            } else if (value instanceof RAttributable) {
                RAttributable typedValue1 = (RAttributable) value;
                if ((state & 0b10) != 0 /* is-active cached getSlotS4Cached(RAttributable, String, intern, attrAccess, initAttrNode, getClassNode) */) {
                    GetSlotS4CachedData s0_ = getSlotS4Cached;
                    // The holder is checked as well as the bit. Its children are stored before the
                    // bit is published, so they should always be present when the bit is set.
                    if (s0_ != null && slotAccessAllowed(typedValue1)) {
                        return getSlotS4Cached(typedValue1, (String) name, s0_.intern, s0_.attrAccess, s0_.initAttrNode, s0_.getClassNode);
                    }
                }
                // These guards repeat the ones in executeAndSpecialize, so a value whose slot
                // access has changed since specialization falls through and the node specializes
                // again.
                if ((state & 0b100) != 0 /* is-active cached getSlotNonS4(RAttributable, String) */ && ((!slotAccessAllowed(typedValue1)) && isDotData((String) name))) {
                    return getSlotNonS4(typedValue1, (String) name);
                } else {
                    if ((state & 0b1000) != 0 /* is-active cached getSlot(RAttributable, String, getClassNode) */ && ((!slotAccessAllowed(typedValue1)) && (!isDotData((String) name)))) {
                        return getSlot(typedValue1, (String) name, getSlotClassNode);
                    }
                }
            }
            // Reached for values that are not RAttributable and, when the RNull case is inactive,
            // for RNull.
            if ((state & 0b10000) != 0 /* is-active cached getForeign(TruffleObject, String, getForeignReadElements) */ && ((value instanceof TruffleObject) && (RRuntime.isForeignObject((TruffleObject) value)))) {
                TruffleObject typedValue2 = (TruffleObject) value;
                return getForeign(typedValue2, (String) name, getForeignReadElements);
            }
        }
        // The fallback is tried last and only when fallbackGuard confirms that no specific case
        // matches, so the specific cases keep priority.
        if ((state & 0b100000) != 0 /* is-active cached getSlot(Object, Object) */ && fallbackGuard(state, value, name)) {
            return getSlot(value, name);
        }
        // No active case matched, so compiled code is invalidated and the node specializes for
        // this pair.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, name);
    }

    @Override
    public Object executeAccess(Object value, Object name) {
        // The dispatch is the same as in execute, so both entry points share one state and one set
        // of cached children.
        int state = stateBits;
        if (((state & 0b11111) != 0 /* is-active cached || is-active cached || is-active cached || is-active cached || is-active cached */) && name instanceof String) {
            if ((state & 0b1) != 0 /* is-active cached getSlotS4(RNull, String) */ && value instanceof RNull) {
                RNull typedValue = (RNull) value;
                return getSlotS4(typedValue, (String) name);
            } else if (value instanceof RAttributable) {
                RAttributable typedValue1 = (RAttributable) value;
                if ((state & 0b10) != 0 /* is-active cached getSlotS4Cached(RAttributable, String, intern, attrAccess, initAttrNode, getClassNode) */) {
                    GetSlotS4CachedData s0_ = getSlotS4Cached;
                    if (s0_ != null && slotAccessAllowed(typedValue1)) {
                        return getSlotS4Cached(typedValue1, (String) name, s0_.intern, s0_.attrAccess, s0_.initAttrNode, s0_.getClassNode);
                    }
                }
                if ((state & 0b100) != 0 /* is-active cached getSlotNonS4(RAttributable, String) */ && ((!slotAccessAllowed(typedValue1)) && isDotData((String) name))) {
                    return getSlotNonS4(typedValue1, (String) name);
                } else {
                    if ((state & 0b1000) != 0 /* is-active cached getSlot(RAttributable, String, getClassNode) */ && ((!slotAccessAllowed(typedValue1)) && (!isDotData((String) name)))) {
                        return getSlot(typedValue1, (String) name, getSlotClassNode);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active cached getForeign(TruffleObject, String, getForeignReadElements) */ && ((value instanceof TruffleObject) && (RRuntime.isForeignObject((TruffleObject) value)))) {
                TruffleObject typedValue2 = (TruffleObject) value;
                return getForeign(typedValue2, (String) name, getForeignReadElements);
            }
        }
        if ((state & 0b100000) != 0 /* is-active cached getSlot(Object, Object) */ && fallbackGuard(state, value, name)) {
            return getSlot(value, name);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, name);
    }

    /**
     * Picks the first case whose guard accepts the pair, sets its bit, creates any children that
     * case needs, and runs it. Each branch releases the lock before calling the case, so the slot
     * read itself never runs under the lock.
     */
    private Object executeAndSpecialize(Object value, Object name) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        try {
            if (name instanceof String) {
                if (value instanceof RNull) {
                    RNull typedValue = (RNull) value;
                    // The RNull case is added without checking its current bit, because setting a
                    // bit that is already set changes nothing.
                    state = state | 0b1 /* add-active cached getSlotS4(RNull, String) */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getSlotS4(typedValue, (String) name);
                } else if (value instanceof RAttributable) {
                    RAttributable typedValue1 = (RAttributable) value;
                    if (slotAccessAllowed(typedValue1)) {
                        // All four children are inserted into the holder before the holder is
                        // stored in the field and the bit is set, so a reader that sees the bit
                        // also finds the children.
                        GetSlotS4CachedData s0_ = super.insert(new GetSlotS4CachedData());
                        s0_.intern = s0_.insertAccessor((InternStringNode.create()));
                        s0_.attrAccess = s0_.insertAccessor((GetPropertyNode.create()));
                        s0_.initAttrNode = s0_.insertAccessor((InitAttributesNode.create()));
                        s0_.getClassNode = s0_.insertAccessor((SpecialAttributesFunctions.GetClassAttributeNode.create()));
                        this.getSlotS4Cached = s0_;
                        state = state | 0b10 /* add-active cached getSlotS4Cached(RAttributable, String, intern, attrAccess, initAttrNode, getClassNode) */;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return getSlotS4Cached(typedValue1, (String) name, s0_.intern, s0_.attrAccess, s0_.initAttrNode, s0_.getClassNode);
                    } else if ((!slotAccessAllowed(typedValue1)) && isDotData((String) name)) {
                        state = state | 0b100 /* add-active cached getSlotNonS4(RAttributable, String) */;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return getSlotNonS4(typedValue1, (String) name);
                    } else if ((!slotAccessAllowed(typedValue1)) && (!isDotData((String) name))) {
                        // This child is created each time the branch is reached, which in execute
                        // happens only when the bit is clear or the guards changed.
                        this.getSlotClassNode = super.insert(SpecialAttributesFunctions.GetClassAttributeNode.create());
                        state = state | 0b1000 /* add-active cached getSlot(RAttributable, String, getClassNode) */;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return getSlot(typedValue1, (String) name, getSlotClassNode);
                    }
                }
                // The value must be both a TruffleObject and something RRuntime.isForeignObject
                // accepts; other TruffleObjects go to the fallback.
                if ((value instanceof TruffleObject) && (RRuntime.isForeignObject((TruffleObject) value))) {
                    TruffleObject typedValue2 = (TruffleObject) value;
                    this.getForeignReadElements = super.insert(AccessForeignObjectNode.ReadPositionsNode.create());
                    state = state | 0b10000 /* add-active cached getForeign(TruffleObject, String, getForeignReadElements) */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getForeign(typedValue2, (String) name, getForeignReadElements);
                }
            }
            // This covers a name that is not a String and a String name with a value that none of
            // the cases above accepts.
            state = state | 0b100000 /* add-active cached getSlot(Object, Object) */;
            this.stateBits = state;
            lock.unlock();
            hasLock = false;
            return getSlot(value, name);
        } finally {
            // The lock is still held here only if an exception escaped before any branch released
            // it, for example from creating or inserting a child.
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
     * Returns a node with no active cases, so its first call always goes through
     * executeAndSpecialize.
     */
    public static AccessSlotNode create(boolean asOperator) {
        return new AccessSlotNodeGen(asOperator);
    }

    /**
     * Groups the children of the slot-access case under one parent node, which makes them visible
     * together once the field is set.
     */
    @GeneratedBy(AccessSlotNode.class)
    private static final class GetSlotS4CachedData extends Node {

        @Child InternStringNode intern;
        @Child GetPropertyNode attrAccess;
        @Child InitAttributesNode initAttrNode;
        @Child SpecialAttributesFunctions.GetClassAttributeNode getClassNode;

        GetSlotS4CachedData() {
        }

        @Override
        public NodeCost getCost() {
            // NONE keeps this holder from counting as a node of its own when cost is reported.
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }
}
