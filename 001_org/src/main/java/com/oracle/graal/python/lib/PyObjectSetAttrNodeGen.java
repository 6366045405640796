/*
 * Sets an attribute on a Python object by looking up the object's type slots and calling its
 * set-attribute slot, choosing between two paths recorded in a state word. The first call with a
 * non-null value remembers that name instance in a one-entry cache, and later calls with the
 * identical instance take the fixed-name path. Any other name, or a null value, switches the node
 * to the dynamic path for good and drops the cache. The outer class keeps its state in its own
 * fields, the inlined form keeps it in fields of a host node, and the uncached form always takes
 * the dynamic path.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSetAttr;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSetAttrFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;

@GeneratedBy(PyObjectSetAttr.class)
public final class PyObjectSetAttrNodeGen extends PyObjectSetAttr {

    /**
     * Both state words are read and written through these handles so that the nested inlined
     * helpers can be given their own bit ranges inside them.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
    static final InlineSupport.ReferenceField<PyObjectSetAttrNodeGen.SetFixedAttrData> SET_FIXED_ATTR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setFixedAttr_cache", PyObjectSetAttrNodeGen.SetFixedAttrData.class);
    /**
     * The slot lookup helper owns bits 2 to 25 of state_0_ (24 bits) and three reference fields,
     * which leaves bits 0 and 1 for this node's own path flags.
     */
    private static final TpSlots.GetObjectSlotsNode INLINED_GET_SLOTS_NODE = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, STATE_0_UPDATER.subUpdater(2, 24), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getSlotsNode_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getSlotsNode_field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getSlotsNode_field3_", Object.class)));
    /**
     * The lazy raise helper owns bit 26 of state_0_, so state_0_ needs 27 bits in all, which
     * matches the first state requirement of inline().
     */
    private static final PRaiseNode.Lazy INLINED_RAISE = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_UPDATER.subUpdater(26, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raise_field1_", Node.class)));
    /**
     * The set-attribute slot call helper owns bits 0 to 5 of state_1_ and five child fields; these
     * are the 6 bits that inline() asks for in its second state field.
     */
    private static final TpSlotSetAttr.CallSlotSetAttrNode INLINED_CALL_SET_ATTR = TpSlotSetAttrFactory.CallSlotSetAttrNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSetAttr.CallSlotSetAttrNode.class, STATE_1_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSetAttr_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSetAttr_field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSetAttr_field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSetAttr_field4_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSetAttr_field5_", Node.class)));
    /**
     * The one shared instance handed out by getUncached().
     */
    private static final PyObjectSetAttrNodeGen.Uncached UNCACHED = new PyObjectSetAttrNodeGen.Uncached();

    /**
     * Bit 0 marks the fixed-name path as active and bit 1 the dynamic path, and the higher bits
     * belong to the inlined helpers. A value of zero means that no call has been specialized yet.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
    /**
     * These fields hold the inlined helpers' storage and are accessed only through the handles
     * declared above.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private Node getSlotsNode_field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node getSlotsNode_field2_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getSlotsNode_field3_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node raise_field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSetAttr_field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSetAttr_field2_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSetAttr_field3_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSetAttr_field4_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSetAttr_field5_;
    /**
     * Holds at most one cached name. The fast path reads it plainly, and it is installed with
     * compare-and-set.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private PyObjectSetAttrNodeGen.SetFixedAttrData setFixedAttr_cache;

    private PyObjectSetAttrNodeGen() {
    }

    /**
     * This is the fast path. It takes the fixed-name path only when the cache holds this exact
     * name instance and the value is non-null, and otherwise takes the dynamic path if that path
     * is active. Anything else falls back to the interpreter to specialize.
     */
    @Override
    public void execute(Frame frame, Node inliningTarget, Object object, TruffleString name, Object value) {
        int state_0 = state_0_;
        if ((state_0 & 0b11) != 0 /* is-active setFixedAttr || doDynamicAttr */) {
            if ((state_0 & 0b1) != 0 /* is-active setFixedAttr */) {
                PyObjectSetAttrNodeGen.SetFixedAttrData s0_ = setFixedAttr_cache;
                if (s0_ != null) {
                    // Names are compared by reference, so an equal string held in a different
                    // instance misses the cache and leads to specialization.
                    if ((name == s0_.cachedName) && (value != null)) {
                        PyObjectSetAttr.setFixedAttr(frame, this, object, name, value, s0_.cachedName, INLINED_GET_SLOTS_NODE, INLINED_RAISE, INLINED_CALL_SET_ATTR);
                        return;
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active doDynamicAttr */) {
                PyObjectSetAttr.doDynamicAttr(frame, this, object, name, value, INLINED_GET_SLOTS_NODE, INLINED_RAISE, INLINED_CALL_SET_ATTR);
                return;
            }
        }
        // Leaves compiled code before specializing, because specialization rewrites the state and
        // cache that compiled code treated as constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frame, inliningTarget, object, name, value);
    }

    /**
     * Chooses and records the path for this call, then runs it. For example, a first call with
     * name A and a value caches A and sets bit 0. A later call with a different name B finds the
     * cache mismatched, so bit 0 is cleared, bit 1 is set and the cache is dropped, and every
     * later call goes dynamic.
     */
    private void executeAndSpecialize(Frame frame, Node inliningTarget, Object object, TruffleString name, Object value) {
        int state_0 = state_0_;
        // Once the dynamic path is active, the fixed-name path is never tried again.
        if ((state_0 & 0b10) == 0 /* is-not-active doDynamicAttr */) {
            while (true) {
                int count0_ = 0;
                // This is a volatile read, so the value compared in compareAndSet below is the
                // same one the checks were made on.
                PyObjectSetAttrNodeGen.SetFixedAttrData s0_ = SET_FIXED_ATTR_CACHE_UPDATER.getVolatile(this);
                PyObjectSetAttrNodeGen.SetFixedAttrData s0_original_ = s0_;
                if (s0_ != null) {
                    // A mismatching entry counts against the limit of one entry, so no second
                    // entry is ever made.
                    if (name != s0_.cachedName || value == null) {
                        count0_++;
                        s0_ = null;
                    }
                }
                if (s0_ == null && count0_ < 1) {
                    // A null value never creates an entry and therefore falls through to the
                    // dynamic path.
                    if (value != null) {
                        // The entry is inserted as a child so that it is adopted into this node's
                        // tree.
                        s0_ = this.insert(new PyObjectSetAttrNodeGen.SetFixedAttrData());
                        s0_.cachedName = (name);
                        // If another thread changed the cache after the volatile read, the whole
                        // decision is redone against the new value.
                        if (!SET_FIXED_ATTR_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                            // Retry
                            continue;
                        }
                        // Bit 0 is set only after the entry is stored. The fast path still checks
                        // for a null entry.
                        state_0 = state_0 | 0b1 /* add-active setFixedAttr */;
                        state_0_ = state_0;
                    }
                }
                // Both an existing match and a fresh entry take the fixed-name path with the
                // cached name.
                if (s0_ != null) {
                    PyObjectSetAttr.setFixedAttr(frame, this, object, name, value, s0_.cachedName, INLINED_GET_SLOTS_NODE, INLINED_RAISE, INLINED_CALL_SET_ATTR);
                    return;
                }
                break;
            }
        }
        // Reached when the dynamic path is already active, the cache mismatched, or the value is
        // null. The cache is dropped and bit 1 is the only path flag left set.
        setFixedAttr_cache = null;
        state_0 = state_0 & 0xfffffffe /* remove-active setFixedAttr */;
        state_0 = state_0 | 0b10 /* add-active doDynamicAttr */;
        state_0_ = state_0;
        PyObjectSetAttr.doDynamicAttr(frame, this, object, name, value, INLINED_GET_SLOTS_NODE, INLINED_RAISE, INLINED_CALL_SET_ATTR);
        return;
    }

    /**
     * Makes a node that keeps its state in its own fields, for use as a child.
     */
    @NeverDefault
    public static PyObjectSetAttr create() {
        return new PyObjectSetAttrNodeGen();
    }

    /**
     * A shared instance with no cached state, so every call takes the dynamic path.
     */
    @NeverDefault
    public static PyObjectSetAttr getUncached() {
        return UNCACHED;
    }

    /**
     * Builds a version whose state lives in fields of a host node: two state fields of 27 and 6
     * bits and ten reference fields, in the order the Inlined constructor reads them.
     */
    @NeverDefault
    public static PyObjectSetAttr inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 27, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new PyObjectSetAttrNodeGen.Inlined(target);
    }

    /**
     * Runs the same logic as the outer class, but every field access goes through the target's
     * field handles and uses inliningTarget as the node that holds the state.
     */
    @GeneratedBy(PyObjectSetAttr.class)
    @DenyReplace
    private static final class Inlined extends PyObjectSetAttr implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.StateField state_1_;
        private final InlineSupport.ReferenceField<Node> getSlotsNode_field1_;
        private final InlineSupport.ReferenceField<Node> getSlotsNode_field2_;
        private final InlineSupport.ReferenceField<Object> getSlotsNode_field3_;
        private final InlineSupport.ReferenceField<Node> raise_field1_;
        private final InlineSupport.ReferenceField<Node> callSetAttr_field1_;
        private final InlineSupport.ReferenceField<Node> callSetAttr_field2_;
        private final InlineSupport.ReferenceField<Node> callSetAttr_field3_;
        private final InlineSupport.ReferenceField<Node> callSetAttr_field4_;
        private final InlineSupport.ReferenceField<Node> callSetAttr_field5_;
        private final InlineSupport.ReferenceField<PyObjectSetAttrNodeGen.SetFixedAttrData> setFixedAttrCache;
        private final TpSlots.GetObjectSlotsNode getSlotsNode;
        private final PRaiseNode.Lazy raise;
        private final TpSlotSetAttr.CallSlotSetAttrNode callSetAttr;

        private Inlined(InlineSupport.InlineTarget target) {
            super();
            assert target.getTargetClass().isAssignableFrom(PyObjectSetAttr.class);
            // Indices 0 and 1 are the state fields and indices 2 to 11 are the reference fields,
            // matching the order declared on inline().
            this.state_0_ = target.getState(0, 27);
            this.state_1_ = target.getState(1, 6);
            this.getSlotsNode_field1_ = target.getReference(2, Node.class);
            this.getSlotsNode_field2_ = target.getReference(3, Node.class);
            this.getSlotsNode_field3_ = target.getReference(4, Object.class);
            this.raise_field1_ = target.getReference(5, Node.class);
            this.callSetAttr_field1_ = target.getReference(6, Node.class);
            this.callSetAttr_field2_ = target.getReference(7, Node.class);
            this.callSetAttr_field3_ = target.getReference(8, Node.class);
            this.callSetAttr_field4_ = target.getReference(9, Node.class);
            this.callSetAttr_field5_ = target.getReference(10, Node.class);
            this.setFixedAttrCache = target.getReference(11, PyObjectSetAttrNodeGen.SetFixedAttrData.class);
            // The helpers get the same bit ranges as in the outer class, carved out of the host's
            // state fields.
            this.getSlotsNode = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, state_0_.subUpdater(2, 24), getSlotsNode_field1_, getSlotsNode_field2_, getSlotsNode_field3_));
            this.raise = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, state_0_.subUpdater(26, 1), raise_field1_));
            this.callSetAttr = TpSlotSetAttrFactory.CallSlotSetAttrNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSetAttr.CallSlotSetAttrNode.class, state_1_.subUpdater(0, 6), callSetAttr_field1_, callSetAttr_field2_, callSetAttr_field3_, callSetAttr_field4_, callSetAttr_field5_));
        }

        @Override
        public void execute(Frame frame, Node inliningTarget, Object object, TruffleString name, Object value) {
            // State is read from the host node passed as inliningTarget, not from this object.
            int state_0 = state_0_.get(inliningTarget);
            if ((state_0 & 0b11) != 0 /* is-active setFixedAttr || doDynamicAttr */) {
                if ((state_0 & 0b1) != 0 /* is-active setFixedAttr */) {
                    PyObjectSetAttrNodeGen.SetFixedAttrData s0_ = setFixedAttrCache.get(inliningTarget);
                    if (s0_ != null) {
                        if ((name == s0_.cachedName) && (value != null)) {
                            PyObjectSetAttr.setFixedAttr(frame, inliningTarget, object, name, value, s0_.cachedName, getSlotsNode, raise, callSetAttr);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active doDynamicAttr */) {
                    PyObjectSetAttr.doDynamicAttr(frame, inliningTarget, object, name, value, getSlotsNode, raise, callSetAttr);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frame, inliningTarget, object, name, value);
        }

        private void executeAndSpecialize(Frame frame, Node inliningTarget, Object object, TruffleString name, Object value) {
            int state_0 = state_0_.get(inliningTarget);
            if ((state_0 & 0b10) == 0 /* is-not-active doDynamicAttr */) {
                while (true) {
                    int count0_ = 0;
                    PyObjectSetAttrNodeGen.SetFixedAttrData s0_ = setFixedAttrCache.getVolatile(inliningTarget);
                    PyObjectSetAttrNodeGen.SetFixedAttrData s0_original_ = s0_;
                    if (s0_ != null) {
                        if (name != s0_.cachedName || value == null) {
                            count0_++;
                            s0_ = null;
                        }
                    }
                    if (s0_ == null && count0_ < 1) {
                        if (value != null) {
                            // The cache entry becomes a child of the host node, because this
                            // object itself cannot be adopted.
                            s0_ = inliningTarget.insert(new PyObjectSetAttrNodeGen.SetFixedAttrData());
                            s0_.cachedName = (name);
                            if (!setFixedAttrCache.compareAndSet(inliningTarget, s0_original_, s0_)) {
                                // Retry
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active setFixedAttr */;
                            state_0_.set(inliningTarget, state_0);
                        }
                    }
                    if (s0_ != null) {
                        PyObjectSetAttr.setFixedAttr(frame, inliningTarget, object, name, value, s0_.cachedName, getSlotsNode, raise, callSetAttr);
                        return;
                    }
                    break;
                }
            }
            // Makes the same switch to the dynamic path as the outer class does, but writes
            // through the host's fields.
            setFixedAttrCache.set(inliningTarget, null);
            state_0 = state_0 & 0xfffffffe /* remove-active setFixedAttr */;
            state_0 = state_0 | 0b10 /* add-active doDynamicAttr */;
            state_0_.set(inliningTarget, state_0);
            PyObjectSetAttr.doDynamicAttr(frame, inliningTarget, object, name, value, getSlotsNode, raise, callSetAttr);
            return;
        }
    }

    /**
     * Holds the single cached name. Because it is a node, it is inserted into the tree that owns
     * the cache.
     */
    @GeneratedBy(PyObjectSetAttr.class)
    @DenyReplace
    private static final class SetFixedAttrData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Written once before the entry is published, and treated as constant by compiled code.
         */
        @CompilerDirectives.CompilationFinal TruffleString cachedName;

        SetFixedAttrData() {
        }
    }

    /**
     * Keeps no state, so it cannot cache a name and always calls the dynamic path with uncached
     * helpers.
     */
    @GeneratedBy(PyObjectSetAttr.class)
    @DenyReplace
    private static final class Uncached extends PyObjectSetAttr implements UnadoptableNode {

        @Override
        public void execute(Frame frame, Node inliningTarget, Object object, TruffleString name, Object value) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The uncached helpers stand in for the inlined ones, and inliningTarget is passed
            // through as given.
            PyObjectSetAttr.doDynamicAttr(frame, inliningTarget, object, name, value, TpSlotsFactory.GetObjectSlotsNodeGen.getUncached(), PRaiseNode.Lazy.getUncached(), TpSlotSetAttrFactory.CallSlotSetAttrNodeGen.getUncached());
        }
    }
}
