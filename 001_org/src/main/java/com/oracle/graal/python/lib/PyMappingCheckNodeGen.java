/*
 * Answers the PyMappingCheckNode question for one value. PDict, TruffleString and PSequence each
 * go to their own method (doDict, doString, doSequence), and any other value goes to doGeneric
 * with a class lookup and a cached type-slot lookup. Inlined records the routes it has used in a
 * 4-bit mask of the host node and runs only those; an unseen type takes a slow path that sets its
 * bit. GenericData holds the state and references of both inlined lookups, while Uncached chooses
 * afresh on every call without state.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.dict.PDict;
import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.runtime.sequence.PSequence;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

@GeneratedBy(PyMappingCheckNode.class)
@SuppressWarnings({"unused", "javadoc", "static-method"})
public final class PyMappingCheckNodeGen {

    @GeneratedBy(PyMappingCheckNode.class)
    @DenyReplace
    private static final class Inlined extends PyMappingCheckNode implements UnadoptableNode {

        /**
         * Bits are 0b1 PDict, 0b10 TruffleString, 0b100 PSequence and 0b1000 generic; the slow
         * path only adds bits.
         */
        private final StateField enabledMessages_;
        /**
         * Null until the slow path first takes the generic route.
         */
        private final ReferenceField<GenericData> generic_cache;
        /**
         * Class lookup whose state lives in GenericData: bits 0-15 of generic_state_0_ and two
         * Node reference fields.
         */
        private final GetClassNode generic_getClassNode_;
        /**
         * Type-slot lookup using bits 16-23 of generic_state_0_ and one Object reference held as
         * compilation-final rather than as a child.
         */
        private final TpSlots.GetCachedTpSlotsNode generic_getSlotsNode;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyMappingCheckNode.class);
            // Slot 0 must supply the 4 mask bits and slot 1 the reference, matching what inline()
            // declares.
            this.enabledMessages_ = target.getState(0, 4);
            this.generic_cache = target.getReference(1, GenericData.class);
            this.generic_getClassNode_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, GENERIC_PY_MAPPING_CHECK_NODE_GENERIC_STATE_0_UPDATER.subUpdater(0, 16), ReferenceField.create(GenericData.lookup_(), "generic_getClassNode__field1_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_getClassNode__field2_", Node.class)));
            this.generic_getSlotsNode = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, GENERIC_PY_MAPPING_CHECK_NODE_GENERIC_STATE_0_UPDATER.subUpdater(16, 8), ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field1_", java.lang.Object.class)));
        }

        @Override
        public boolean execute(Node $node, java.lang.Object arg0) {
            // each bit marks a specialization that has already been activated
            int enabledMessages = this.enabledMessages_.get($node);
            // Example: after a PDict and then a TruffleString the mask is 0b11; a PSequence then
            // misses every test and the slow path makes the mask 0b111.
            if (enabledMessages != 0) {
                if ((enabledMessages & 0b1) != 0 && arg0 instanceof PDict) {
                    PDict arg0Cast = (PDict) arg0;
                    return PyMappingCheckNode.doDict(arg0Cast);
                } else if ((enabledMessages & 0b10) != 0 && arg0 instanceof TruffleString) {
                    TruffleString arg0Cast = (TruffleString) arg0;
                    return PyMappingCheckNode.doString(arg0Cast);
                } else if ((enabledMessages & 0b100) != 0 && arg0 instanceof PSequence) {
                    PSequence arg0Cast = (PSequence) arg0;
                    return PyMappingCheckNode.doSequence(arg0Cast);
                } else if ((enabledMessages & 0b1000) != 0) {
                    GenericData s = this.generic_cache.get($node);
                    // Without a stored GenericData the call goes to the slow path instead of
                    // handing doGeneric a null node.
                    if (s != null) {
                        return PyMappingCheckNode.doGeneric(s, arg0, this.generic_getClassNode_, this.generic_getSlotsNode);
                    }
                }
            }
            // The mask is about to change, so compiled code that relied on the old mask is
            // discarded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($node, arg0);
        }

        /**
         * Tests the three types in fast-path order and records the chosen route; any other value
         * enables the generic route.
         */
        private boolean executeAndSpecialize(Node $node, Object arg0) {
            int enabledMessages = this.enabledMessages_.get($node);
            if (arg0 instanceof PDict) {
                PDict arg0Cast3 = (PDict) arg0;
                enabledMessages = enabledMessages | 0b1;
                this.enabledMessages_.set($node, enabledMessages);
                return PyMappingCheckNode.doDict(arg0Cast3);
            }
            if (arg0 instanceof TruffleString) {
                TruffleString arg0Cast4 = (TruffleString) arg0;
                enabledMessages = enabledMessages | 0b10;
                this.enabledMessages_.set($node, enabledMessages);
                return PyMappingCheckNode.doString(arg0Cast4);
            }
            if (arg0 instanceof PSequence) {
                PSequence arg0Cast5 = (PSequence) arg0;
                enabledMessages = enabledMessages | 0b100;
                this.enabledMessages_.set($node, enabledMessages);
                return PyMappingCheckNode.doSequence(arg0Cast5);
            }
            // No child helpers are created: both lookups keep their state in this object's fields
            // through updaters, so it is stored as soon as it is inserted under $node.
            GenericData s = $node.insert(new GenericData());
            // make the initialized cache visible before it is published
            VarHandle.storeStoreFence();
            this.generic_cache.set($node, s);
            enabledMessages = enabledMessages | 0b1000;
            this.enabledMessages_.set($node, enabledMessages);
            return PyMappingCheckNode.doGeneric(s, arg0, this.generic_getClassNode_, this.generic_getSlotsNode);
        }

    }

    // Per-site storage for the generic route, reached through the updaters and reference fields
    // set up in the Inlined constructor.
    @GeneratedBy(PyMappingCheckNode.class)
    @DenyReplace
    private static final class GenericData extends Node implements SpecializationDataNode {

        /**
         * Bits 0-15 belong to the class lookup and bits 16-23 to the slot lookup.
         */
        @SuppressWarnings("unused") @CompilationFinal @UnsafeAccessedField private int generic_state_0_;
        @Child @UnsafeAccessedField private Node generic_getClassNode__field1_;
        @Child @UnsafeAccessedField private Node generic_getClassNode__field2_;
        /**
         * Compilation-final, so compiled code treats the stored value as a constant.
         */
        @CompilationFinal @UnsafeAccessedField private java.lang.Object generic_getSlotsNode__field1_;

        GenericData() {
        }

        /**
         * Lets StateField and ReferenceField creation reach these private fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    // Runs behind a Truffle boundary; values of any other type go to doGeneric with $node itself
    // as the node and uncached lookups.
    @GeneratedBy(PyMappingCheckNode.class)
    @DenyReplace
    private static final class Uncached extends PyMappingCheckNode implements UnadoptableNode {

        @TruffleBoundary
        @Override
        public boolean execute(Node $node, java.lang.Object arg0) {
            if (arg0 instanceof PDict) {
                PDict arg0Cast = (PDict) arg0;
                return PyMappingCheckNode.doDict(arg0Cast);
            } else if (arg0 instanceof TruffleString) {
                TruffleString arg0Cast1 = (TruffleString) arg0;
                return PyMappingCheckNode.doString(arg0Cast1);
            } else if (arg0 instanceof PSequence) {
                PSequence arg0Cast2 = (PSequence) arg0;
                return PyMappingCheckNode.doSequence(arg0Cast2);
            } else {
                return PyMappingCheckNode.doGeneric($node, arg0, GetClassNode.getUncached(), TpSlots.GetCachedTpSlotsNode.getUncached());
            }
        }

    }
    // Updater over generic_state_0_ that the Inlined constructor splits with subUpdater.
    private static final StateField GENERIC_PY_MAPPING_CHECK_NODE_GENERIC_STATE_0_UPDATER = StateField.create(GenericData.lookup_(), "generic_state_0_");
    // Single shared stateless instance, returned by getUncached.
    private static final PyMappingCheckNodeGen.Uncached UNCACHED = new PyMappingCheckNodeGen.Uncached();

    @NeverDefault
    public static PyMappingCheckNode getUncached() {
        return UNCACHED;
    }

    // The caller must provide at least 4 state bits and one Node reference, which the Inlined
    // constructor reads as slots 0 and 1.
    @NeverDefault
    public static PyMappingCheckNode inline(@RequiredField(bits = 4, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target)
    {
        return new PyMappingCheckNodeGen.Inlined(target);
    }

}
