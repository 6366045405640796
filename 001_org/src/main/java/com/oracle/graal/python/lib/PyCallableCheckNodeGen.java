/*
 * Decides whether a Python value is callable by dispatching on its runtime type to one of eight
 * static checks in PyCallableCheckNode: seven fixed types plus a general doObject fallback. An int
 * bitmask records which checks have been seen; execute runs only the active ones and, on a miss,
 * drops to the interpreter and calls executeAndSpecialize, which sets the matching bit and
 * answers. The fallback keeps its own helper nodes and their packed state in a FallbackData child
 * node. Three variants share this logic: a cached node from create, a shared boundary-only
 * instance from getUncached, and a variant from inline that keeps its state in fields of a host
 * node.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.PythonBuiltinClassType;
import com.oracle.graal.python.builtins.objects.function.PBuiltinFunction;
import com.oracle.graal.python.builtins.objects.function.PFunction;
import com.oracle.graal.python.builtins.objects.method.PBuiltinMethod;
import com.oracle.graal.python.builtins.objects.method.PMethod;
import com.oracle.graal.python.builtins.objects.type.PythonBuiltinClass;
import com.oracle.graal.python.builtins.objects.type.PythonClass;
import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.nodes.attributes.LookupCallableSlotInMRONode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.nodes.object.IsForeignObjectNode;
import com.oracle.graal.python.nodes.object.IsForeignObjectNodeGen;
import com.oracle.graal.python.nodes.util.LazyInteropLibrary;
import com.oracle.graal.python.nodes.util.LazyInteropLibraryNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyCallableCheckNode.class)
public final class PyCallableCheckNodeGen extends PyCallableCheckNode {

    /**
     * Updater for FallbackData.fallback_state_0_; its sub-ranges give each inlined helper node of
     * the fallback its own slice of that one int.
     */
    private static final StateField FALLBACK_PY_CALLABLE_CHECK_NODE_FALLBACK_STATE_0_UPDATER = StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    /**
     * GetClassNode inlined into bits 0-15 of fallback_state_0_ plus two child-node reference
     * fields of FallbackData; the ranges must not overlap those of the next two helpers.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_CLASS_NODE_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_CALLABLE_CHECK_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), ReferenceField.create(FallbackData.lookup_(), "fallback_getClassNode__field1_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_getClassNode__field2_", Node.class)));
    /**
     * IsForeignObjectNode takes bits 16-23, directly after the 16 bits of GetClassNode, and needs
     * no reference field.
     */
    private static final IsForeignObjectNode INLINED_FALLBACK_IS_FOREIGN_OBJECT_NODE_ = IsForeignObjectNodeGen.inline(InlineTarget.create(IsForeignObjectNode.class, FALLBACK_PY_CALLABLE_CHECK_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8)));
    /**
     * LazyInteropLibrary takes bit 24 and one reference field, so 25 of the 32 bits are in use.
     */
    private static final LazyInteropLibrary INLINED_FALLBACK_LAZY_INTEROP_LIB_ = LazyInteropLibraryNodeGen.inline(InlineTarget.create(LazyInteropLibrary.class, FALLBACK_PY_CALLABLE_CHECK_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 1), ReferenceField.create(FallbackData.lookup_(), "fallback_lazyInteropLib__field1_", Node.class)));

    /**
     * Child node holding everything the doObject fallback caches; it also serves as the inlining
     * target for the three helpers, since their fields are declared here.
     */
    @GeneratedBy(PyCallableCheckNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements SpecializationDataNode {

        /**
         * Cached lookup of the Call special slot along the type's MRO, created once when the
         * fallback is first activated.
         */
        @Node.Child LookupCallableSlotInMRONode lookupCall_;
        /**
         * Packed state of the inlined GetClassNode, IsForeignObjectNode and LazyInteropLibrary,
         * read and written through the sub-updaters rather than directly.
         */
        @CompilationFinal @UnsafeAccessedField private int fallback_state_0_;
        @Node.Child @UnsafeAccessedField private Node fallback_getClassNode__field1_;
        @Node.Child @UnsafeAccessedField private Node fallback_getClassNode__field2_;
        @Node.Child @UnsafeAccessedField private Node fallback_lazyInteropLib__field1_;

        FallbackData() {
        }

        /**
         * A lookup taken inside this class lets StateField and ReferenceField reach the private
         * fields by name.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    /**
     * Bits 0-6 mark the PFunction, PMethod, PBuiltinFunction, PBuiltinMethod, PythonClass,
     * PythonBuiltinClass and PythonBuiltinClassType checks, and bit 7 marks the fallback; zero
     * means execute has never run.
     */
    @CompilationFinal private int state_0_;
    /**
     * Stays null until the first value matching none of the seven types arrives.
     */
    @Node.Child private FallbackData fallback_cache;

    private PyCallableCheckNodeGen() {
    }

    // The fallback only applies to values that no not-yet-active type specialization would take.
    private boolean fallbackGuard_(int state, Node inliningTarget, Object object) {
        // With state 0b10000000 and a PMethod argument, bit 0b10 is clear, so this returns false
        // and execute goes on to specialize, setting 0b10 instead of sending the method to
        // doObject.
        if ((state & 0b1) == 0 && (object instanceof PFunction)) {
            return false;
        }
        if ((state & 0b10) == 0 && (object instanceof PMethod)) {
            return false;
        }
        if ((state & 0b100) == 0 && (object instanceof PBuiltinFunction)) {
            return false;
        }
        if ((state & 0b1000) == 0 && (object instanceof PBuiltinMethod)) {
            return false;
        }
        if ((state & 0b10000) == 0 && (object instanceof PythonClass)) {
            return false;
        }
        if ((state & 0b100000) == 0 && (object instanceof PythonBuiltinClass)) {
            return false;
        }
        if ((state & 0b1000000) == 0 && (object instanceof PythonBuiltinClassType)) {
            return false;
        }
        // Reached when the value is none of the seven types, or its type's bit is already set; the
        // second case never gets here from execute, which would have returned earlier.
        return true;
    }

    /**
     * Fast path that tries each active specialization in bit order and deoptimizes on any miss.
     */
    @Override
    public boolean execute(Node inliningTarget, Object object) {
        int state_0 = state_0_;
        // A zero state skips every test and goes straight to specialization.
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 && object instanceof PFunction) {
                PFunction objectCast0 = (PFunction) object;
                return PyCallableCheckNode.doFunction(objectCast0);
            }
            if ((state_0 & 0b10) != 0 && object instanceof PMethod) {
                PMethod objectCast1 = (PMethod) object;
                return PyCallableCheckNode.doMethod(objectCast1);
            }
            if ((state_0 & 0b100) != 0 && object instanceof PBuiltinFunction) {
                PBuiltinFunction objectCast2 = (PBuiltinFunction) object;
                return PyCallableCheckNode.doBuiltinFunction(objectCast2);
            }
            if ((state_0 & 0b1000) != 0 && object instanceof PBuiltinMethod) {
                PBuiltinMethod objectCast3 = (PBuiltinMethod) object;
                return PyCallableCheckNode.doBuiltinMethod(objectCast3);
            }
            if ((state_0 & 0b10000) != 0 && object instanceof PythonClass) {
                PythonClass objectCast4 = (PythonClass) object;
                return PyCallableCheckNode.doClass(objectCast4);
            }
            if ((state_0 & 0b100000) != 0 && object instanceof PythonBuiltinClass) {
                PythonBuiltinClass objectCast5 = (PythonBuiltinClass) object;
                return PyCallableCheckNode.doBuiltinClass(objectCast5);
            }
            if ((state_0 & 0b1000000) != 0 && object instanceof PythonBuiltinClassType) {
                PythonBuiltinClassType objectCast6 = (PythonBuiltinClassType) object;
                return PyCallableCheckNode.doType(objectCast6);
            }
            // The fallback is tried last, so a value of one of the seven types reaches it only if
            // its own bit is clear, and then the guard turns it away.
            if ((state_0 & 0b10000000) != 0) {
                FallbackData s7_ = fallback_cache;
                // Checking for null covers the case where bit 7 is seen set before the cache write
                // becomes visible.
                if (s7_ != null) {
                    if (fallbackGuard_(state_0, inliningTarget, object)) {
                        // The FallbackData node is passed as the inlining target so the static
                        // helper nodes read and write their state in its fields.
                        return PyCallableCheckNode.doObject(s7_, object, INLINED_FALLBACK_GET_CLASS_NODE_, INLINED_FALLBACK_IS_FOREIGN_OBJECT_NODE_, INLINED_FALLBACK_LAZY_INTEROP_LIB_, s7_.lookupCall_);
                    }
                }
            }
        }
        // state_0_ is compilation-final, so compiled code must be invalidated before the state
        // changes, or it would keep using the old set of checks.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(inliningTarget, object);
    }

    /**
     * Slow path: finds the first specialization that accepts the value, ORs its bit into the
     * state, then computes the result. Bits are only ever added, never cleared.
     */
    private boolean executeAndSpecialize(Node inliningTarget, Object object) {
        int state_0 = state_0_;
        if (object instanceof PFunction) {
            PFunction objectCast0 = (PFunction) object;
            // The bit is stored before the check runs, so the next execute call takes the fast
            // path for this type.
            state_0 = state_0 | 0b1;
            state_0_ = state_0;
            return PyCallableCheckNode.doFunction(objectCast0);
        }
        if (object instanceof PMethod) {
            PMethod objectCast1 = (PMethod) object;
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return PyCallableCheckNode.doMethod(objectCast1);
        }
        if (object instanceof PBuiltinFunction) {
            PBuiltinFunction objectCast2 = (PBuiltinFunction) object;
            state_0 = state_0 | 0b100;
            state_0_ = state_0;
            return PyCallableCheckNode.doBuiltinFunction(objectCast2);
        }
        if (object instanceof PBuiltinMethod) {
            PBuiltinMethod objectCast3 = (PBuiltinMethod) object;
            state_0 = state_0 | 0b1000;
            state_0_ = state_0;
            return PyCallableCheckNode.doBuiltinMethod(objectCast3);
        }
        if (object instanceof PythonClass) {
            PythonClass objectCast4 = (PythonClass) object;
            state_0 = state_0 | 0b10000;
            state_0_ = state_0;
            return PyCallableCheckNode.doClass(objectCast4);
        }
        if (object instanceof PythonBuiltinClass) {
            PythonBuiltinClass objectCast5 = (PythonBuiltinClass) object;
            state_0 = state_0 | 0b100000;
            state_0_ = state_0;
            return PyCallableCheckNode.doBuiltinClass(objectCast5);
        }
        if (object instanceof PythonBuiltinClassType) {
            PythonBuiltinClassType objectCast6 = (PythonBuiltinClassType) object;
            state_0 = state_0 | 0b1000000;
            state_0_ = state_0;
            return PyCallableCheckNode.doType(objectCast6);
        }
        {
            // Reached only while bit 7 is clear, since afterwards execute handles every non-listed
            // value; inserting adopts the new node as a child of this node.
            FallbackData s7_ = ((FallbackData) (insert(new FallbackData())));
            LookupCallableSlotInMRONode lookupCall__ = (s7_.insert((LookupCallableSlotInMRONode.create(SpecialMethodSlot.Call))));
            // The slot lookup must not be null; a null here throws NullPointerException with this
            // message instead of caching the default value.
            s7_.lookupCall_ = Objects.requireNonNull((lookupCall__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence makes the lookupCall_ write visible before fallback_cache is published, so
            // a reader that sees the cache also sees its child.
            VarHandle.storeStoreFence();
            fallback_cache = s7_;
            // Bit 7 is set only after the cache is stored, matching the order execute reads them
            // in.
            state_0 = state_0 | 0b10000000;
            state_0_ = state_0;
            return PyCallableCheckNode.doObject(s7_, object, INLINED_FALLBACK_GET_CLASS_NODE_, INLINED_FALLBACK_IS_FOREIGN_OBJECT_NODE_, INLINED_FALLBACK_LAZY_INTEROP_LIB_, s7_.lookupCall_);
        }
    }

    /**
     * Each call gives a fresh node with empty state, which must be adopted into a tree before use.
     */
    @NeverDefault
    public static PyCallableCheckNode create() {
        return new PyCallableCheckNodeGen();
    }

    /**
     * Returns one shared instance, which keeps no state and so can serve any caller.
     */
    @NeverDefault
    public static PyCallableCheckNode getUncached() {
        return UNCACHED;
    }

    private static final PyCallableCheckNodeGen.Uncached UNCACHED = new PyCallableCheckNodeGen.Uncached();

    /**
     * Stateless variant that tests the types in the same order on every call and uses uncached
     * helper nodes for the fallback; it is never adopted or replaced.
     */
    @GeneratedBy(PyCallableCheckNode.class)
    @DenyReplace
    private static final class Uncached extends PyCallableCheckNode implements UnadoptableNode {

        /**
         * The boundary keeps this whole type dispatch out of partial evaluation, because nothing
         * here is constant.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean execute(Node inliningTarget, Object object) {
            if (object instanceof PFunction) {
                PFunction objectCast0 = (PFunction) object;
                return PyCallableCheckNode.doFunction(objectCast0);
            }
            if (object instanceof PMethod) {
                PMethod objectCast1 = (PMethod) object;
                return PyCallableCheckNode.doMethod(objectCast1);
            }
            if (object instanceof PBuiltinFunction) {
                PBuiltinFunction objectCast2 = (PBuiltinFunction) object;
                return PyCallableCheckNode.doBuiltinFunction(objectCast2);
            }
            if (object instanceof PBuiltinMethod) {
                PBuiltinMethod objectCast3 = (PBuiltinMethod) object;
                return PyCallableCheckNode.doBuiltinMethod(objectCast3);
            }
            if (object instanceof PythonClass) {
                PythonClass objectCast4 = (PythonClass) object;
                return PyCallableCheckNode.doClass(objectCast4);
            }
            if (object instanceof PythonBuiltinClass) {
                PythonBuiltinClass objectCast5 = (PythonBuiltinClass) object;
                return PyCallableCheckNode.doBuiltinClass(objectCast5);
            }
            if (object instanceof PythonBuiltinClassType) {
                PythonBuiltinClassType objectCast6 = (PythonBuiltinClassType) object;
                return PyCallableCheckNode.doType(objectCast6);
            }
            // Without a FallbackData node, the caller's inliningTarget is passed through, and each
            // helper comes from its own getUncached.
            return PyCallableCheckNode.doObject(inliningTarget, object, GetClassNode.getUncached(), IsForeignObjectNodeGen.getUncached(), LazyInteropLibraryNodeGen.getUncached(), LookupCallableSlotInMRONode.getUncached(SpecialMethodSlot.Call));
        }
    }

    /**
     * The host must supply an 8-bit state slice for the specialization bits and one reference
     * field for the FallbackData child.
     */
    @NeverDefault
    public static PyCallableCheckNode inline(@RequiredField(bits = 8, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        return new PyCallableCheckNodeGen.Inlined(target);
    }

    /**
     * Variant whose state and fallback cache live in fields of the host node passed as
     * inliningTarget, so one instance can serve every host with the same field layout.
     */
    @GeneratedBy(PyCallableCheckNode.class)
    @DenyReplace
    private static final class Inlined extends PyCallableCheckNode implements UnadoptableNode {

        /**
         * View of bits 0-7 of the host's state field, with the same bit meaning as the cached
         * variant's state_0_.
         */
        private final StateField state_0_;
        /**
         * Host reference field holding the FallbackData node, read and written per inliningTarget.
         */
        private final ReferenceField<PyCallableCheckNodeGen.FallbackData> fallback_cache;
        private final GetClassNode fallback_getClassNode_;
        private final IsForeignObjectNode fallback_isForeignObjectNode_;
        private final LazyInteropLibrary fallback_lazyInteropLib_;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyCallableCheckNode.class);
            // Index 0 is the 8-bit state and index 1 is the reference, in the order the inline
            // parameter declares them.
            this.state_0_ = target.getState(0, 8);
            this.fallback_cache = target.getReference(1, PyCallableCheckNodeGen.FallbackData.class);
            // Built over the same FallbackData fields as the static helper nodes, so doObject sees
            // the same state layout in both variants.
            this.fallback_getClassNode_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_CALLABLE_CHECK_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), ReferenceField.create(FallbackData.lookup_(), "fallback_getClassNode__field1_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_getClassNode__field2_", Node.class)));
            this.fallback_isForeignObjectNode_ = IsForeignObjectNodeGen.inline(InlineTarget.create(IsForeignObjectNode.class, FALLBACK_PY_CALLABLE_CHECK_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8)));
            this.fallback_lazyInteropLib_ = LazyInteropLibraryNodeGen.inline(InlineTarget.create(LazyInteropLibrary.class, FALLBACK_PY_CALLABLE_CHECK_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 1), ReferenceField.create(FallbackData.lookup_(), "fallback_lazyInteropLib__field1_", Node.class)));
        }

        // The fallback only applies to values that no not-yet-active type specialization would take.
        private boolean fallbackGuard_(int state, Node inliningTarget, Object object) {
            // Same rule as the cached variant's guard: a listed type whose bit is clear is held
            // back for its own specialization.
            if ((state & 0b1) == 0 && (object instanceof PFunction)) {
                return false;
            }
            if ((state & 0b10) == 0 && (object instanceof PMethod)) {
                return false;
            }
            if ((state & 0b100) == 0 && (object instanceof PBuiltinFunction)) {
                return false;
            }
            if ((state & 0b1000) == 0 && (object instanceof PBuiltinMethod)) {
                return false;
            }
            if ((state & 0b10000) == 0 && (object instanceof PythonClass)) {
                return false;
            }
            if ((state & 0b100000) == 0 && (object instanceof PythonBuiltinClass)) {
                return false;
            }
            if ((state & 0b1000000) == 0 && (object instanceof PythonBuiltinClassType)) {
                return false;
            }
            return true;
        }

        /**
         * Same dispatch as the cached variant, except every state and cache access goes through
         * the host node given as inliningTarget.
         */
        @Override
        public boolean execute(Node inliningTarget, Object object) {
            // Each call reads the state from the given host, so callers must always pass the same
            // host for the same logical node.
            int state_0 = state_0_.get(inliningTarget);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 && object instanceof PFunction) {
                    PFunction objectCast0 = (PFunction) object;
                    return PyCallableCheckNode.doFunction(objectCast0);
                }
                if ((state_0 & 0b10) != 0 && object instanceof PMethod) {
                    PMethod objectCast1 = (PMethod) object;
                    return PyCallableCheckNode.doMethod(objectCast1);
                }
                if ((state_0 & 0b100) != 0 && object instanceof PBuiltinFunction) {
                    PBuiltinFunction objectCast2 = (PBuiltinFunction) object;
                    return PyCallableCheckNode.doBuiltinFunction(objectCast2);
                }
                if ((state_0 & 0b1000) != 0 && object instanceof PBuiltinMethod) {
                    PBuiltinMethod objectCast3 = (PBuiltinMethod) object;
                    return PyCallableCheckNode.doBuiltinMethod(objectCast3);
                }
                if ((state_0 & 0b10000) != 0 && object instanceof PythonClass) {
                    PythonClass objectCast4 = (PythonClass) object;
                    return PyCallableCheckNode.doClass(objectCast4);
                }
                if ((state_0 & 0b100000) != 0 && object instanceof PythonBuiltinClass) {
                    PythonBuiltinClass objectCast5 = (PythonBuiltinClass) object;
                    return PyCallableCheckNode.doBuiltinClass(objectCast5);
                }
                if ((state_0 & 0b1000000) != 0 && object instanceof PythonBuiltinClassType) {
                    PythonBuiltinClassType objectCast6 = (PythonBuiltinClassType) object;
                    return PyCallableCheckNode.doType(objectCast6);
                }
                if ((state_0 & 0b10000000) != 0) {
                    // The fallback node is fetched from the host; it may be null if the state bit
                    // was seen before the reference was stored.
                    PyCallableCheckNodeGen.FallbackData s7_ = fallback_cache.get(inliningTarget);
                    if (s7_ != null) {
                        if (fallbackGuard_(state_0, inliningTarget, object)) {
                            return PyCallableCheckNode.doObject(s7_, object, fallback_getClassNode_, fallback_isForeignObjectNode_, fallback_lazyInteropLib_, s7_.lookupCall_);
                        }
                    }
                }
            }
            // Invalidates the caller's compiled code, because the state belongs to the host and is
            // compiled as part of it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(inliningTarget, object);
        }

        /**
         * Mirrors the cached slow path but writes the bits through the host's state field.
         */
        private boolean executeAndSpecialize(Node inliningTarget, Object object) {
            int state_0 = state_0_.get(inliningTarget);
            if (object instanceof PFunction) {
                PFunction objectCast0 = (PFunction) object;
                state_0 = state_0 | 0b1;
                state_0_.set(inliningTarget, state_0);
                return PyCallableCheckNode.doFunction(objectCast0);
            }
            if (object instanceof PMethod) {
                PMethod objectCast1 = (PMethod) object;
                state_0 = state_0 | 0b10;
                state_0_.set(inliningTarget, state_0);
                return PyCallableCheckNode.doMethod(objectCast1);
            }
            if (object instanceof PBuiltinFunction) {
                PBuiltinFunction objectCast2 = (PBuiltinFunction) object;
                state_0 = state_0 | 0b100;
                state_0_.set(inliningTarget, state_0);
                return PyCallableCheckNode.doBuiltinFunction(objectCast2);
            }
            if (object instanceof PBuiltinMethod) {
                PBuiltinMethod objectCast3 = (PBuiltinMethod) object;
                state_0 = state_0 | 0b1000;
                state_0_.set(inliningTarget, state_0);
                return PyCallableCheckNode.doBuiltinMethod(objectCast3);
            }
            if (object instanceof PythonClass) {
                PythonClass objectCast4 = (PythonClass) object;
                state_0 = state_0 | 0b10000;
                state_0_.set(inliningTarget, state_0);
                return PyCallableCheckNode.doClass(objectCast4);
            }
            if (object instanceof PythonBuiltinClass) {
                PythonBuiltinClass objectCast5 = (PythonBuiltinClass) object;
                state_0 = state_0 | 0b100000;
                state_0_.set(inliningTarget, state_0);
                return PyCallableCheckNode.doBuiltinClass(objectCast5);
            }
            if (object instanceof PythonBuiltinClassType) {
                PythonBuiltinClassType objectCast6 = (PythonBuiltinClassType) object;
                state_0 = state_0 | 0b1000000;
                state_0_.set(inliningTarget, state_0);
                return PyCallableCheckNode.doType(objectCast6);
            }
            {
                // The inlined variant is never adopted, so the fallback node is inserted as a
                // child of the host node.
                PyCallableCheckNodeGen.FallbackData s7_ = ((PyCallableCheckNodeGen.FallbackData) (inliningTarget.insert(new PyCallableCheckNodeGen.FallbackData())));
                LookupCallableSlotInMRONode lookupCall__ = (s7_.insert((LookupCallableSlotInMRONode.create(SpecialMethodSlot.Call))));
                s7_.lookupCall_ = java.util.Objects.requireNonNull((lookupCall__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                // Published after the fence, so the host's reference never exposes a FallbackData
                // without its lookupCall_.
                fallback_cache.set(inliningTarget, s7_);
                state_0 = state_0 | 0b10000000;
                // Setting bit 7 last keeps the same order as the cached variant: cache first, then
                // state.
                state_0_.set(inliningTarget, state_0);
                return PyCallableCheckNode.doObject(s7_, object, fallback_getClassNode_, fallback_isForeignObjectNode_, fallback_lazyInteropLib_, s7_.lookupCall_);
            }
        }
    }
}
