/*
 * Decides whether a value passes the iterator check. PBuiltinIterator values go to doIterator;
 * every other value goes to doGeneric, which uses GetClassNode and a lookup for the Next slot.
 * There are three forms: a standalone node from create() that keeps its state in its own fields,
 * an Inlined form that keeps the same state in host-node fields, and a stateless Uncached form.
 * The state uses bit 0 for the iterator route, bit 1 for the generic route, and bits 2 to 17 for
 * GetClassNode. The Next lookup is created on first generic use and published before bit 1 is set.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.iterator.PBuiltinIterator;
import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.nodes.attributes.LookupCallableSlotInMRONode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyIterCheckNode.class)
public final class PyIterCheckNodeGen extends PyIterCheckNode {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * A single shared inlined GetClassNode whose state lives in the fields of whatever node it is
     * handed. doGeneric receives this instance, so each PyIterCheckNodeGen carries its own
     * GetClassNode state in bits 2 to 17 and the two fields below.
     */
    private static final GetClassNode GET_CLASS_NODE = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, STATE_UPDATER.subUpdater(2, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fallback_getClassNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fallback_getClassNode__field2_", Node.class)));

    private static final PyIterCheckNodeGen.Uncached UNCACHED = new PyIterCheckNodeGen.Uncached();

    /**
     * Bits 0 and 1 are the route flags; bits 2 to 17 belong to GET_CLASS_NODE.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getClassNode__field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getClassNode__field2_;
    /**
     * Stays null until the generic route is first specialized.
     */
    @Node.Child private LookupCallableSlotInMRONode lookupNext;

    private PyIterCheckNodeGen() {
    }

    /**
     * Returns false for a PBuiltinIterator while bit 0 is clear. Example: state 0b10 with a
     * PBuiltinIterator sends the call to specialization, which sets bit 0, so the value takes
     * doIterator and not doGeneric.
     */
    private boolean fallbackGuard_(int state, Node node, Object value) {
        if ((state & 0b1) == 0 /* is-not PyIterCheckNode.doIterator(PBuiltinIterator) */ && value instanceof PBuiltinIterator) {
            return false;
        }
        return true;
    }

    @Override
    public boolean execute(Node node, Object value) {
        int state = state_0_;
        // Bits 2 and up belong to GetClassNode, so only the two route bits decide whether anything
        // is enabled.
        if ((state & 0b11) != 0 /* is-active PyIterCheckNode.doIterator(PBuiltinIterator), PyIterCheckNode.doGeneric(Node, Object, GetClassNode, LookupCallableSlotInMRONode) */) {
            if ((state & 0b1) != 0 /* is-active PyIterCheckNode.doIterator(PBuiltinIterator) */ && value instanceof PBuiltinIterator) {
                PBuiltinIterator iterValue = (PBuiltinIterator) value;
                return PyIterCheckNode.doIterator(iterValue);
            }
            if ((state & 0b10) != 0 /* is-active PyIterCheckNode.doGeneric(Node, Object, GetClassNode, LookupCallableSlotInMRONode) */) {
                // Reading the field once makes the null check and the call use the same node.
                LookupCallableSlotInMRONode lookupNextNode = lookupNext;
                if (lookupNextNode != null) {
                    if (fallbackGuard_(state, node, value)) {
                        // Passes this instance, not the caller's node, because GET_CLASS_NODE
                        // reads its state from this class's fields.
                        return PyIterCheckNode.doGeneric(this, value, GET_CLASS_NODE, lookupNextNode);
                    }
                }
            }
        }
        // No route matched, so compiled code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, value);
    }

    /**
     * Bits are only ever added, so both routes may end up enabled. A PBuiltinIterator never
     * reaches the generic setup here.
     */
    private boolean executeAndSpecialize(Node node, Object value) {
        int state = state_0_;
        if (value instanceof PBuiltinIterator) {
            PBuiltinIterator iterValue = (PBuiltinIterator) value;
            state = state | 0b1 /* add-active PyIterCheckNode.doIterator(PBuiltinIterator) */;
            state_0_ = state;
            return PyIterCheckNode.doIterator(iterValue);
        } else {
            LookupCallableSlotInMRONode lookupNextNode;
            // The lookup is adopted as this node's child, so it belongs to this tree.
            lookupNextNode = insert(LookupCallableSlotInMRONode.create(SpecialMethodSlot.Next));
            Objects.requireNonNull(lookupNextNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Makes the lookup node's initialization visible before its publication in lookupNext.
            // A concurrent execute that reads it non-null sees a complete node.
            VarHandle.storeStoreFence();
            this.lookupNext = lookupNextNode;
            // Set after lookupNext is stored, so an enabled bit 1 with a null lookup only happens
            // during this store, and execute's null check covers that window.
            state = state | 0b10 /* add-active PyIterCheckNode.doGeneric(Node, Object, GetClassNode, LookupCallableSlotInMRONode) */;
            state_0_ = state;
            return PyIterCheckNode.doGeneric(this, value, GET_CLASS_NODE, lookupNextNode);
        }
    }

    @NeverDefault
    public static PyIterCheckNode create() {
        return new PyIterCheckNodeGen();
    }

    @NeverDefault
    public static PyIterCheckNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must reserve 18 state bits and three Node references: two for GetClassNode's
     * children and one for the Next lookup, in that index order.
     */
    @NeverDefault
    public static PyIterCheckNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 18), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class)}) InlineSupport.InlineTarget target) {
        return new PyIterCheckNodeGen.Inlined(target);
    }

    @DenyReplace
    @GeneratedBy(PyIterCheckNode.class)
    private static final class Inlined extends PyIterCheckNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<Node> fallback_getClassNode__field1_;
        private final InlineSupport.ReferenceField<Node> fallback_getClassNode__field2_;
        private final InlineSupport.ReferenceField<LookupCallableSlotInMRONode> lookupNext;
        private final GetClassNode getClassNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyIterCheckNode.class);
            this.state_0_ = target.getState(0, 18);
            this.fallback_getClassNode__field1_ = target.getReference(1, Node.class);
            this.fallback_getClassNode__field2_ = target.getReference(2, Node.class);
            this.lookupNext = target.getReference(3, LookupCallableSlotInMRONode.class);
            // GetClassNode gets bits 2 to 17 of the same host state whose bits 0 and 1 hold the
            // route flags, plus the first two reference slots.
            this.getClassNode = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, state_0_.subUpdater(2, 16), fallback_getClassNode__field1_, fallback_getClassNode__field2_));
        }

        private boolean fallbackGuard_(int state, Node node, Object value) {
            if ((state & 0b1) == 0 /* is-not PyIterCheckNode.doIterator(PBuiltinIterator) */ && value instanceof PBuiltinIterator) {
                return false;
            }
            return true;
        }

        @Override
        public boolean execute(Node node, Object value) {
            int state = state_0_.get(node);
            if ((state & 0b11) != 0 /* is-active PyIterCheckNode.doIterator(PBuiltinIterator), PyIterCheckNode.doGeneric(Node, Object, GetClassNode, LookupCallableSlotInMRONode) */) {
                if ((state & 0b1) != 0 /* is-active PyIterCheckNode.doIterator(PBuiltinIterator) */ && value instanceof PBuiltinIterator) {
                    PBuiltinIterator iterValue = (PBuiltinIterator) value;
                    return PyIterCheckNode.doIterator(iterValue);
                }
                if ((state & 0b10) != 0 /* is-active PyIterCheckNode.doGeneric(Node, Object, GetClassNode, LookupCallableSlotInMRONode) */) {
                    // Read from the host node, because this Inlined object is shared by all hosts.
                    LookupCallableSlotInMRONode lookupNextNode = lookupNext.get(node);
                    if (lookupNextNode != null) {
                        if (fallbackGuard_(state, node, value)) {
                            // Checks that node is a host that actually owns the accessed fields
                            // before the helper touches them.
                            assert InlineSupport.validate(node, state_0_, fallback_getClassNode__field1_, fallback_getClassNode__field2_);
                            // Here the caller's node is passed, since this form's GetClassNode
                            // reads its state from the host's fields.
                            return PyIterCheckNode.doGeneric(node, value, this.getClassNode, lookupNextNode);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        private boolean executeAndSpecialize(Node node, Object value) {
            int state = state_0_.get(node);
            if (value instanceof PBuiltinIterator) {
                PBuiltinIterator iterValue = (PBuiltinIterator) value;
                state = state | 0b1 /* add-active PyIterCheckNode.doIterator(PBuiltinIterator) */;
                state_0_.set(node, state);
                return PyIterCheckNode.doIterator(iterValue);
            } else {
                LookupCallableSlotInMRONode lookupNextNode;
                // Inserted under the host node, which owns the reference slot, because this
                // Inlined object is not adoptable.
                lookupNextNode = (node.insert(LookupCallableSlotInMRONode.create(SpecialMethodSlot.Next)));
                Objects.requireNonNull(lookupNextNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                // The fence above keeps the lookup's initialization ahead of this store into the
                // host.
                this.lookupNext.set(node, lookupNextNode);
                state = state | 0b10 /* add-active PyIterCheckNode.doGeneric(Node, Object, GetClassNode, LookupCallableSlotInMRONode) */;
                state_0_.set(node, state);
                assert InlineSupport.validate(node, state_0_, fallback_getClassNode__field1_, fallback_getClassNode__field2_);
                return PyIterCheckNode.doGeneric(node, value, this.getClassNode, lookupNextNode);
            }
        }
    }

    @DenyReplace
    @GeneratedBy(PyIterCheckNode.class)
    private static final class Uncached extends PyIterCheckNode implements UnadoptableNode {

        /**
         * Runs behind a boundary with no state. Every non-iterator value goes to doGeneric with
         * the caller's node, an uncached GetClassNode and an uncached Next lookup.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public boolean execute(Node node, Object value) {
            if (value instanceof PBuiltinIterator) {
                PBuiltinIterator iterValue = (PBuiltinIterator) value;
                return PyIterCheckNode.doIterator(iterValue);
            } else {
                return PyIterCheckNode.doGeneric(node, value, GetClassNode.getUncached(), LookupCallableSlotInMRONode.getUncached(SpecialMethodSlot.Next));
            }
        }
    }
}
