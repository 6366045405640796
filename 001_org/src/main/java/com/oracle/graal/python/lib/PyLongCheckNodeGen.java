/*
 * Answers the PyLongCheckNode question for one value by sending it to a method on PyLongCheckNode.
 * Boolean, Integer, Long and PInt each go to their own method (doBool, doInt, doLong, doPInt), and
 * any other value goes to doGeneric, which gets class lookup, subtype, foreign-object and interop
 * helpers. Inlined keeps a 5-bit mask in the host node and runs only the routes whose bit is set.
 * A slow path adds bits as new value types arrive. GenericData holds the helpers and the state of
 * the generic route, while Uncached makes the same choice on every call without any state.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.ints.PInt;
import com.oracle.graal.python.nodes.classes.IsSubtypeNode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.nodes.object.IsForeignObjectNode;
import com.oracle.graal.python.nodes.object.IsForeignObjectNodeGen;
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
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyLongCheckNode.class)
@SuppressWarnings({"unused", "javadoc", "static-method"})
public final class PyLongCheckNodeGen {

    // All mutable state of this form lives in the node passed as $node, reached through the
    // accessor fields below, never in this object itself.
    @GeneratedBy(PyLongCheckNode.class)
    @DenyReplace
    private static final class Inlined extends PyLongCheckNode implements UnadoptableNode {

        /**
         * Bits are 0b1 Boolean, 0b10 Integer, 0b100 Long, 0b1000 PInt and 0b10000 generic; the
         * slow path only ORs bits in, so a route stays enabled once taken.
         */
        private final StateField enabledMessages_;
        /**
         * Null until the slow path first takes the generic route and stores a GenericData here.
         */
        private final ReferenceField<GenericData> generic_cache;
        /**
         * Class lookup whose state lives in GenericData: bits 0-15 of generic_state_0_ and two
         * Node reference fields.
         */
        private final GetClassNode generic_getClassNode_;
        /**
         * Foreign-object test whose state is bits 16-23 of generic_state_0_.
         */
        private final IsForeignObjectNode generic_isForeignObjectNode;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyLongCheckNode.class);
            // Slot 0 must supply the 5 mask bits and slot 1 the reference, in the order inline()
            // declares them.
            this.enabledMessages_ = target.getState(0, 5);
            this.generic_cache = target.getReference(1, GenericData.class);
            this.generic_getClassNode_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, GENERIC_PY_LONG_CHECK_NODE_GENERIC_STATE_0_UPDATER.subUpdater(0, 16), ReferenceField.create(GenericData.lookup_(), "generic_getClassNode__field1_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_getClassNode__field2_", Node.class)));
            this.generic_isForeignObjectNode = IsForeignObjectNodeGen.inline(InlineTarget.create(IsForeignObjectNode.class, GENERIC_PY_LONG_CHECK_NODE_GENERIC_STATE_0_UPDATER.subUpdater(16, 8)));
        }

        @Override
        public boolean execute(Node $node, java.lang.Object arg0) {
            // each bit marks a specialization that has already been activated
            int enabledMessages = this.enabledMessages_.get($node);
            // A zero mask means no route has been taken yet, so the first call always goes to the
            // slow path.
            if (enabledMessages != 0) {
                // Example: with mask 0b1000 (only PInt seen), a Long fails every test here and the
                // slow path then sets the mask to 0b1100.
                if ((enabledMessages & 0b1) != 0 && arg0 instanceof java.lang.Boolean) {
                    java.lang.Boolean arg0Cast = (java.lang.Boolean) arg0;
                    return PyLongCheckNode.doBool(arg0Cast);
                } else if ((enabledMessages & 0b10) != 0 && arg0 instanceof java.lang.Integer) {
                    java.lang.Integer arg0Cast = (java.lang.Integer) arg0;
                    return PyLongCheckNode.doInt(arg0Cast);
                } else if ((enabledMessages & 0b100) != 0 && arg0 instanceof java.lang.Long) {
                    java.lang.Long arg0Cast = (java.lang.Long) arg0;
                    return PyLongCheckNode.doLong(arg0Cast);
                } else if ((enabledMessages & 0b1000) != 0 && arg0 instanceof PInt) {
                    PInt arg0Cast = (PInt) arg0;
                    return PyLongCheckNode.doPInt(arg0Cast);
                } else if ((enabledMessages & 0b10000) != 0) {
                    GenericData s = this.generic_cache.get($node);
                    // If no GenericData is stored yet, the call falls to the slow path rather than
                    // passing a null node to doGeneric.
                    if (s != null) {
                        return PyLongCheckNode.doGeneric(s, arg0, this.generic_getClassNode_, s.isSubtypeNode, this.generic_isForeignObjectNode, s.interopLibrary);
                    }
                }
            }
            // Compiled code assumed the current mask, which the slow path is about to change, so
            // it is discarded first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($node, arg0);
        }

        /**
         * Tests the four types in the same order as execute, records the chosen route in the mask
         * and calls it.
         */
        private boolean executeAndSpecialize(Node $node, Object arg0) {
            int enabledMessages = this.enabledMessages_.get($node);
            if (arg0 instanceof java.lang.Boolean) {
                java.lang.Boolean arg0Cast0 = (java.lang.Boolean) arg0;
                enabledMessages = enabledMessages | 0b1;
                this.enabledMessages_.set($node, enabledMessages);
                return PyLongCheckNode.doBool(arg0Cast0);
            }
            if (arg0 instanceof java.lang.Integer) {
                java.lang.Integer arg0Cast1 = (java.lang.Integer) arg0;
                enabledMessages = enabledMessages | 0b10;
                this.enabledMessages_.set($node, enabledMessages);
                return PyLongCheckNode.doInt(arg0Cast1);
            }
            if (arg0 instanceof java.lang.Long) {
                java.lang.Long arg0Cast2 = (java.lang.Long) arg0;
                enabledMessages = enabledMessages | 0b100;
                this.enabledMessages_.set($node, enabledMessages);
                return PyLongCheckNode.doLong(arg0Cast2);
            }
            if (arg0 instanceof PInt) {
                PInt arg0Cast3 = (PInt) arg0;
                enabledMessages = enabledMessages | 0b1000;
                this.enabledMessages_.set($node, enabledMessages);
                return PyLongCheckNode.doPInt(arg0Cast3);
            }
            // Reached for any value that is not Boolean, Integer, Long or PInt; a new GenericData
            // is inserted under $node before it gets its helpers.
            GenericData s = $node.insert(new GenericData());
            // The helper is inserted as a child of the GenericData. The null check makes a null
            // creation fail at once with a NullPointerException rather than later inside
            // doGeneric.
            IsSubtypeNode isSubtypeNode__ = (s.insert((IsSubtypeNode.create())));
            Objects.requireNonNull(isSubtypeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s.isSubtypeNode = isSubtypeNode__;
            // Dispatched InteropLibrary with a cache limit of 3.
            InteropLibrary interopLibrary__ = (s.insert((INTEROP_LIBRARY_.createDispatched(3))));
            Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s.interopLibrary = interopLibrary__;
            // make the initialized cache visible before it is published
            VarHandle.storeStoreFence();
            this.generic_cache.set($node, s);
            enabledMessages = enabledMessages | 0b10000;
            this.enabledMessages_.set($node, enabledMessages);
            return PyLongCheckNode.doGeneric(s, arg0, this.generic_getClassNode_, isSubtypeNode__, this.generic_isForeignObjectNode, interopLibrary__);
        }

    }

    // Per-site storage for the generic route: two child helpers plus the raw fields that the
    // inlined class lookup and foreign-object test use through updaters.
    @GeneratedBy(PyLongCheckNode.class)
    @DenyReplace
    private static final class GenericData extends Node implements SpecializationDataNode {

        @SuppressWarnings("unused") @CompilationFinal @UnsafeAccessedField private int generic_state_0_;
        @Child @UnsafeAccessedField private Node generic_getClassNode__field1_;
        @Child @UnsafeAccessedField private Node generic_getClassNode__field2_;
        @Child IsSubtypeNode isSubtypeNode;
        @Child InteropLibrary interopLibrary;

        GenericData() {
        }

        /**
         * Gives StateField and ReferenceField creation private access to these fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    // Every call tests the four types again; other values reach doGeneric with $node itself and
    // uncached helpers, and the boundary keeps this out of compiled code.
    @GeneratedBy(PyLongCheckNode.class)
    @DenyReplace
    private static final class Uncached extends PyLongCheckNode implements UnadoptableNode {

        @TruffleBoundary
        @Override
        public boolean execute(Node $node, java.lang.Object arg0) {
            if (arg0 instanceof java.lang.Boolean) {
                java.lang.Boolean arg0Cast = (java.lang.Boolean) arg0;
                return PyLongCheckNode.doBool(arg0Cast);
            } else if (arg0 instanceof java.lang.Integer) {
                java.lang.Integer arg0Cast1 = (java.lang.Integer) arg0;
                return PyLongCheckNode.doInt(arg0Cast1);
            } else if (arg0 instanceof java.lang.Long) {
                java.lang.Long arg0Cast2 = (java.lang.Long) arg0;
                return PyLongCheckNode.doLong(arg0Cast2);
            } else if (arg0 instanceof PInt) {
                PInt arg0Cast3 = (PInt) arg0;
                return PyLongCheckNode.doPInt(arg0Cast3);
            } else {
                return PyLongCheckNode.doGeneric($node, arg0, GetClassNode.getUncached(), IsSubtypeNode.getUncached(), IsForeignObjectNodeGen.getUncached(), INTEROP_LIBRARY_.getUncached());
            }
        }

    }
    // Updater over GenericData.generic_state_0_, split by subUpdater between the two inlined
    // helpers.
    private static final StateField GENERIC_PY_LONG_CHECK_NODE_GENERIC_STATE_0_UPDATER = StateField.create(GenericData.lookup_(), "generic_state_0_");
    private static final PyLongCheckNodeGen.Uncached UNCACHED = new PyLongCheckNodeGen.Uncached();
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @NeverDefault
    public static PyLongCheckNode getUncached() {
        return UNCACHED;
    }

    // The caller must provide at least 5 state bits and one Node reference, which become slots 0
    // and 1 in the Inlined constructor.
    @NeverDefault
    public static PyLongCheckNode inline(@RequiredField(bits = 5, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target)
    {
        return new PyLongCheckNodeGen.Inlined(target);
    }

}
