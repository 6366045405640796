/*
 * Builds the nodes behind the C API capsule functions: creating a capsule, checking it, reading
 * and writing its pointer, name, destructor and context, and importing one by name. Every outer
 * node class keeps an int bit set, state_0_, that records which cases it has already met. Most
 * execute methods test those bits on a fast path. On a miss they leave compiled code and call
 * executeAndSpecialize, which creates any cached helpers, sets the bit and runs the chosen case.
 * Helpers such as the name matcher and the lazy raise nodes are inlined: a static descriptor reads
 * and writes slices of the owner's state_0_ and reference fields, so the owner must be passed in
 * as inliningTarget on every call.
 */
package com.oracle.graal.python.builtins.modules.cext;

import com.oracle.graal.python.builtins.objects.capsule.PyCapsule;
import com.oracle.graal.python.builtins.objects.capsule.PyCapsuleNameMatchesNode;
import com.oracle.graal.python.builtins.objects.capsule.PyCapsuleNameMatchesNodeGen;
import com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.attributes.ReadAttributeFromObjectNode;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds one nested node class per capsule builtin, plus inlinable forms of the new-capsule and
 * get-pointer helpers. Each nested class has a private constructor, so its static create() is the
 * only way to get an instance.
 */
@GeneratedBy(PythonCextCapsuleBuiltins.class)
public final class PythonCextCapsuleBuiltinsFactory {

    /**
     * Resolved once and shared by every node below that needs a dispatched InteropLibrary.
     * createDispatched(n) on it yields a library that caches up to n receiver classes before it
     * switches to a generic dispatch.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Makes no type choice of its own: execute always hands its three arguments to doGeneric
     * together with the inlined new-capsule helper. That helper keeps its bits and children in
     * this instance's fields.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_New.class)
    static final class PyCapsule_NewNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_New {

        /**
         * Accessor for this class's state_0_. Its low two bits are lent entirely to the inlined
         * new-capsule helper, which is why this class declares no case bits of its own.
         */
        private static final InlineSupport.StateField STATE_0_PyCapsule_New_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * One descriptor is shared by every PyCapsule_New node and keeps no per-node data. It
         * finds its two state bits and the three reference slots below through the inliningTarget
         * it receives, so the field names given here must match the declared fields exactly.
         */
        private static final PythonCextCapsuleBuiltins.PyCapsuleNewNode INLINED_PY_CAPSULE_NEW_NODE_ = PyCapsuleNewNodeGen.inline(InlineSupport.InlineTarget.create(PythonCextCapsuleBuiltins.PyCapsuleNewNode.class,
                        PyCapsule_NewNodeGen.STATE_0_PyCapsule_New_UPDATER.subUpdater(0, 2),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pyCapsuleNewNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pyCapsuleNewNode__field2_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pyCapsuleNewNode__field3_", Node.class)));

        /**
         * CompilationFinal lets compiled code treat the bits as constant. Because of that, any
         * change must be preceded by transferToInterpreterAndInvalidate, as executeAndSpecialize
         * does.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * These three slots hold, in order, the inlined helper's interop library, object factory
         * and lazy raise node. They are typed as Node so that one slot layout fits all three child
         * kinds.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node pyCapsuleNewNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node pyCapsuleNewNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node pyCapsuleNewNode__field3_;

        private PyCapsule_NewNodeGen() {
        }

        @Override
        public Object execute(
                        Object objPointer,
                        Object objName,
                        Object objDestr) {
            // Passing this node as the inlining target is what ties the shared descriptor to this
            // instance's state_0_ and child slots.
            Node inliningTarget = this;
            return PythonCextCapsuleBuiltins.PyCapsule_New.doGeneric(objPointer, objName, objDestr, inliningTarget, INLINED_PY_CAPSULE_NEW_NODE_);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_New create() {
            return new PyCapsule_NewNodeGen();
        }

    }

    /**
     * Offers only an inlined form. Any owner must reserve a 2-bit state slice and three Node
     * reference slots, in the order listed in inline's RequiredFields.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsuleNewNode.class)
    public static final class PyCapsuleNewNodeGen {

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsuleNewNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new PyCapsuleNewNodeGen.Inlined(target);
        }

        /**
         * Every field is an accessor into the owner node rather than a value, so one instance can
         * serve many owners. DenyReplace and UnadoptableNode keep it out of node replacement and
         * out of parent adoption.
         */
        @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsuleNewNode.class)
        @DenyReplace
        private static final class Inlined extends PythonCextCapsuleBuiltins.PyCapsuleNewNode implements UnadoptableNode {

            /**
             * Bit 0 of this slice marks doGeneric as set up. Bit 1 is lent to the lazy raise node.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InteropLibrary> interopLibrary_;
            private final InlineSupport.ReferenceField<PythonObjectFactory> factory_;
            private final InlineSupport.ReferenceField<Node> raiseNode__field1_;
            /**
             * Inlined raise node whose single state bit and child slot both live in the owner.
             */
            private final PRaiseNode.Lazy raiseNode_;

            /**
             * The reference indices passed to getReference follow the RequiredFields order, with
             * index 0 taken by the state slice. Reordering either list breaks the mapping.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(PythonCextCapsuleBuiltins.PyCapsuleNewNode.class);
                this.state_0_ = target.getState(0, 2);
                this.interopLibrary_ = target.getReference(1, InteropLibrary.class);
                this.factory_ = target.getReference(2, PythonObjectFactory.class);
                this.raiseNode__field1_ = target.getReference(3, Node.class);
                // The raise node gets bit 1 of the 2-bit slice, so its lazily created child never
                // disturbs the doGeneric bit at position 0.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, state_0_.subUpdater(1, 1), raiseNode__field1_));
            }

            @Override
            public PyCapsule execute(Node inliningTarget, Object objPointer, Object objName, Object objDestr) {
                // The state is read once into a local so the bit test and the cached values come
                // from one snapshot.
                int state_0 = state_0_.get(inliningTarget);
                if ((state_0 & 0b1) != 0) {
                    InteropLibrary interopLibrary__ = interopLibrary_.get(inliningTarget);
                    // The null checks double as readiness tests: executeAndSpecialize rejects null
                    // initializers, so null here can only mean that caching has not happened yet.
                    if (interopLibrary__ != null) {
                        PythonObjectFactory factory__ = factory_.get(inliningTarget);
                        if (factory__ != null) {
                            assert InlineSupport.validate(inliningTarget, state_0_, raiseNode__field1_);
                            return PythonCextCapsuleBuiltins.PyCapsuleNewNode.doGeneric(inliningTarget, objPointer, objName, objDestr, interopLibrary__, factory__, raiseNode_);
                        }
                    }
                }
                // Reaching this point means the compilation-final state is about to change.
                // Compiled code for this node is therefore discarded and the rest runs in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, objPointer, objName, objDestr);
            }

            /**
             * Creates both cached helpers, publishes them, sets bit 0 and then runs doGeneric. A
             * second call with any arguments takes the fast path.
             */
            private PyCapsule executeAndSpecialize(Node inliningTarget, Object objPointer, Object objName, Object objDestr) {
                int state_0 = state_0_.get(inliningTarget);
                // The library is inserted into the owner's tree, not into this unadoptable node.
                // Its limit of 1 caches a single receiver class.
                InteropLibrary interopLibrary__ = inliningTarget.insert(PythonCextCapsuleBuiltinsFactory.INTEROP_LIBRARY_.createDispatched(1));
                // A null cache would look like 'not yet initialized' to the fast path forever.
                // Failing here surfaces that instead of silently respecializing on every call.
                Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the inserted node's own writes before the field store that publishes it.
                // Another thread that sees the reference therefore sees a fully built library.
                VarHandle.storeStoreFence();
                interopLibrary_.set(inliningTarget, interopLibrary__);
                PythonObjectFactory factory__ = inliningTarget.insert(PythonObjectFactory.create());
                Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                factory_.set(inliningTarget, factory__);
                // The case bit is written only after both cached values are stored.
                state_0 = state_0 | 0b1;
                state_0_.set(inliningTarget, state_0);
                // When assertions are on, this checks that inliningTarget really owns the state
                // and raise-node fields this helper touches, which catches a wrong owner.
                assert InlineSupport.validate(inliningTarget, state_0_, raiseNode__field1_);
                return PythonCextCapsuleBuiltins.PyCapsuleNewNode.doGeneric(inliningTarget, objPointer, objName, objDestr, interopLibrary__, factory__, raiseNode_);
            }
        }
    }

    /**
     * Splits on the type of objPointer. Bit 0 marks doCapsule, bit 1 marks doError, and bits 2 to
     * 4 are lent to the inlined name matcher.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_IsValid.class)
    static final class PyCapsule_IsValidNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_IsValid {

        private static final InlineSupport.StateField STATE_0_PyCapsule_IsValid_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Shared descriptor for the name matcher. It uses three bits starting at bit 2, so it sits
         * just above the two case bits.
         */
        private static final PyCapsuleNameMatchesNode INLINED_CAPSULE_NAME_MATCHES_NODE_ = PyCapsuleNameMatchesNodeGen.inline(InlineSupport.InlineTarget.create(PyCapsuleNameMatchesNode.class,
                        PyCapsule_IsValidNodeGen.STATE_0_PyCapsule_IsValid_UPDATER.subUpdater(2, 3),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "capsule_nameMatchesNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "capsule_nameMatchesNode__field2_", Node.class)));

        /**
         * Bit 0 marks the capsule case and bit 1 the error case. Both may be set at once, after
         * which each call picks a case by type.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node capsule_nameMatchesNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node capsule_nameMatchesNode__field2_;

        private PyCapsule_IsValidNodeGen() {
        }

        /**
         * Returns false only when the capsule case is not yet active and objPointer is a
         * PyCapsule. Example: with state 0b10 and a capsule argument, the guard fails and the call
         * goes to specialization, which adds bit 0 (state 0b11) instead of reporting an error for
         * a valid capsule.
         */
        private boolean fallbackGuard_(int state_0, Object objPointer, Object objName) {
            if ((state_0 & 0b1) == 0 && objPointer instanceof PyCapsule) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(Object objPointer,
                        Object objName) {
            int state_0 = state_0_;
            // A zero in both low bits means no case has run yet, so the call goes straight to
            // specialization.
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && objPointer instanceof PyCapsule objPointerCasted) {
                    Node inliningTarget = this;
                    return PythonCextCapsuleBuiltins.PyCapsule_IsValid.doCapsule(objPointerCasted, objName, inliningTarget, INLINED_CAPSULE_NAME_MATCHES_NODE_);
                }
                // The guard only rejects a capsule when bit 0 is clear, so a PyCapsule can never
                // reach doError once specialization has had its say.
                if ((state_0 & 0b10) != 0 && fallbackGuard_(state_0, objPointer, objName)) {
                    return PythonCextCapsuleBuiltins.PyCapsule_IsValid.doError(objPointer, objName);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(objPointer, objName);
        }

        /**
         * Needs no cached helpers: it only records which case was taken and runs it.
         */
        private Object executeAndSpecialize(Object objPointer,
                        Object objName) {
            int state_0 = state_0_;
            // The inlining target is set only on the capsule path, because only doCapsule uses
            // inlined helpers.
            Node inliningTarget = null;
            // A capsule enables doCapsule even when doError is already active. This is how the
            // state grows from 0b10 to 0b11.
            if (objPointer instanceof PyCapsule objPointerCasted_) {
                inliningTarget = this;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return PythonCextCapsuleBuiltins.PyCapsule_IsValid.doCapsule(objPointerCasted_, objName, inliningTarget, INLINED_CAPSULE_NAME_MATCHES_NODE_);
            }
            // Any value that is not a PyCapsule, including null, enables the error case.
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return PythonCextCapsuleBuiltins.PyCapsule_IsValid.doError(objPointer, objName);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_IsValid create() {
            return new PyCapsule_IsValidNodeGen();
        }

    }

    /**
     * Always delegates. The split between capsule and non-capsule arguments happens inside the
     * inlined get-pointer helper, which is given the low 7 bits of this node's state.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_GetPointer.class)
    static final class PyCapsule_GetPointerNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_GetPointer {

        private static final InlineSupport.StateField STATE_0_PyCapsule_GetPointer_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Lends bits 0 to 6 and four child slots to the helper, matching the RequiredFields of
         * PyCapsuleGetPointerNodeGen.inline.
         */
        private static final PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode INLINED_PY_CAPSULE_GET_POINTER_NODE_ = PyCapsuleGetPointerNodeGen.inline(InlineSupport.InlineTarget.create(PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.class,
                        PyCapsule_GetPointerNodeGen.STATE_0_PyCapsule_GetPointer_UPDATER.subUpdater(0, 7),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pyCapsuleGetPointerNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pyCapsuleGetPointerNode__field2_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pyCapsuleGetPointerNode__field3_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pyCapsuleGetPointerNode__field4_", Node.class)));

        /**
         * This class sets no bits itself: all seven low bits belong to the inlined helper.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * The four slots are the name matcher's two children, then the capsule case's raise node,
         * then the error case's raise node.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node pyCapsuleGetPointerNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node pyCapsuleGetPointerNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node pyCapsuleGetPointerNode__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node pyCapsuleGetPointerNode__field4_;

        private PyCapsule_GetPointerNodeGen() {
        }

        @Override
        public Object execute(
                        Object objPointer,
                        Object objName) {
            // This node's fields hold the helper's state, so it must be the target for every call.
            Node inliningTarget = this;
            return PythonCextCapsuleBuiltins.PyCapsule_GetPointer.doCapsule(objPointer, objName, inliningTarget, INLINED_PY_CAPSULE_GET_POINTER_NODE_);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_GetPointer create() {
            return new PyCapsule_GetPointerNodeGen();
        }

    }

    /**
     * Offers an inlined form, which uses owner-held state, and a shared uncached form that keeps
     * no state and chooses by type on each call.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.class)
    public static final class PyCapsuleGetPointerNodeGen {

        /**
         * A single stateless instance that every getUncached caller shares.
         */
        private static final PyCapsuleGetPointerNodeGen.Uncached UNCACHED = new PyCapsuleGetPointerNodeGen.Uncached();

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode getUncached() {
            return UNCACHED;
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new PyCapsuleGetPointerNodeGen.Inlined(target);
        }

        /**
         * Bit layout of its 7-bit slice: bit 0 is the capsule case, bit 1 the error case, bits 2
         * to 4 the name matcher, bit 5 the capsule raise node and bit 6 the error raise node.
         */
        @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.class)
        @DenyReplace
        private static final class Inlined extends PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> capsule_nameMatchesNode__field1_;
            private final InlineSupport.ReferenceField<Node> capsule_nameMatchesNode__field2_;
            private final InlineSupport.ReferenceField<Node> capsule_raiseNode__field1_;
            private final InlineSupport.ReferenceField<Node> fallback_raiseNode__field1_;
            /**
             * Inlined helpers built in the constructor over sub-slices of state_0_. They are ready
             * before the first execute.
             */
            private final PyCapsuleNameMatchesNode capsule_nameMatchesNode_;
            private final PRaiseNode.Lazy capsule_raiseNode_;
            private final PRaiseNode.Lazy fallback_raiseNode_;

            /**
             * Reference indices 1 to 4 follow the RequiredFields order, and each inlined helper
             * below gets its own non-overlapping bits of the slice.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.class);
                this.state_0_ = target.getState(0, 7);
                this.capsule_nameMatchesNode__field1_ = target.getReference(1, Node.class);
                this.capsule_nameMatchesNode__field2_ = target.getReference(2, Node.class);
                this.capsule_raiseNode__field1_ = target.getReference(3, Node.class);
                this.fallback_raiseNode__field1_ = target.getReference(4, Node.class);
                // The name matcher gets three bits starting at bit 2 (bits 2, 3 and 4) and both of
                // its child slots.
                this.capsule_nameMatchesNode_ = PyCapsuleNameMatchesNodeGen.inline(InlineSupport.InlineTarget.create(PyCapsuleNameMatchesNode.class, state_0_.subUpdater(2, 3), capsule_nameMatchesNode__field1_, capsule_nameMatchesNode__field2_));
                // Each raise node gets a single bit, 5 and 6, so that creating one never sets the
                // other.
                this.capsule_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, state_0_.subUpdater(5, 1), capsule_raiseNode__field1_));
                this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, state_0_.subUpdater(6, 1), fallback_raiseNode__field1_));
            }

            /**
             * Same rule as in the other nodes: a PyCapsule is rejected while bit 0 is clear, which
             * forces specialization to add the capsule case rather than raise.
             */
            private boolean fallbackGuard_(int state_0, Node inliningTarget, Object objPointer, Object objName) {
                if ((state_0 & 0b1) == 0 && objPointer instanceof PyCapsule) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(Node inliningTarget, Object objPointer, Object objName) {
                // Every read of the bits goes through the accessor and the owner. This node holds
                // no int field of its own.
                int state_0 = state_0_.get(inliningTarget);
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0 && objPointer instanceof PyCapsule objPointerCasted) {
                        // When assertions are on, this verifies that the owner carries every field
                        // the capsule case touches.
                        assert InlineSupport.validate(inliningTarget, state_0_, capsule_nameMatchesNode__field1_, capsule_nameMatchesNode__field2_, state_0_, capsule_raiseNode__field1_);
                        return PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.doCapsule(inliningTarget, objPointerCasted, objName, capsule_nameMatchesNode_, capsule_raiseNode_);
                    }
                    if ((state_0 & 0b10) != 0 && fallbackGuard_(state_0, inliningTarget, objPointer, objName)) {
                        // The error path is checked against only the fallback raise slot, since
                        // that is all it uses.
                        assert InlineSupport.validate(inliningTarget, state_0_, fallback_raiseNode__field1_);
                        return PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.doError(inliningTarget, objPointer, objName, fallback_raiseNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, objPointer, objName);
            }

            /**
             * Only bits change here, since the inlined helpers were fully built in the
             * constructor. Both stores go to the owner through the accessor.
             */
            private Object executeAndSpecialize(Node inliningTarget, Object objPointer, Object objName) {
                int state_0 = state_0_.get(inliningTarget);
                if (objPointer instanceof PyCapsule objPointerCasted_) {
                    state_0 = state_0 | 0b1;
                    state_0_.set(inliningTarget, state_0);
                    assert InlineSupport.validate(inliningTarget, state_0_, capsule_nameMatchesNode__field1_, capsule_nameMatchesNode__field2_, state_0_, capsule_raiseNode__field1_);
                    return PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.doCapsule(inliningTarget, objPointerCasted_, objName, capsule_nameMatchesNode_, capsule_raiseNode_);
                }
                state_0 = state_0 | 0b10;
                state_0_.set(inliningTarget, state_0);
                assert InlineSupport.validate(inliningTarget, state_0_, fallback_raiseNode__field1_);
                return PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.doError(inliningTarget, objPointer, objName, fallback_raiseNode_);
            }
        }

        /**
         * Holds no cache, so each call tests the type directly and uses uncached matcher and raise
         * nodes. TruffleBoundary keeps this body out of partial evaluation.
         */
        @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.class)
        @DenyReplace
        private static final class Uncached extends PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Node inliningTarget,
                            Object objPointer,
                            Object objName) {
                if (objPointer instanceof PyCapsule objPointerCasted) {
                    return PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.doCapsule(inliningTarget, objPointerCasted, objName, PyCapsuleNameMatchesNodeGen.getUncached(), PRaiseNode.Lazy.getUncached());
                }
                return PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.doError(inliningTarget, objPointer, objName, PRaiseNode.Lazy.getUncached());
            }

        }
    }

    /**
     * Bit 0 marks the capsule case (the inherited get method), bit 1 the fallback doit, and bit 2
     * belongs to the capsule case's inlined raise node.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_GetName.class)
    static final class PyCapsule_GetNameNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_GetName {

        private static final InlineSupport.StateField STATE_0_PyCapsule_GetName_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The inlined raise node uses bit 2, just above the two case bits.
         */
        private static final PRaiseNode.Lazy INLINED_GET_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                        PyCapsule_GetNameNodeGen.STATE_0_PyCapsule_GetName_UPDATER.subUpdater(2, 1),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "get_raiseNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node get_raiseNode__field1_;
        /**
         * A plain child created the first time the fallback runs. It stays null until then, and
         * the fast path reads null as 'not ready'.
         */
        @Node.Child private PRaiseNode fallback_raiseNode_;

        private PyCapsule_GetNameNodeGen() {
        }

        /**
         * Blocks a PyCapsule from the fallback until the capsule case is active, so a valid
         * capsule is never passed to doit.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value) {
            if ((state_0 & 0b1) == 0 && arg0Value instanceof PyCapsule) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(Object arg0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && arg0Value instanceof PyCapsule arg0Value_) {
                    Node inliningTarget = this;
                    // get is an instance method of this class, not a static one, so it runs on
                    // this node with the shared raise descriptor.
                    return get(arg0Value_, inliningTarget, INLINED_GET_RAISE_NODE_);
                }
                if ((state_0 & 0b10) != 0) {
                    PRaiseNode fallback_raiseNode__ = this.fallback_raiseNode_;
                    // Both the bit and a non-null child are needed. If either is missing, the call
                    // respecializes instead.
                    if (fallback_raiseNode__ != null && fallbackGuard_(state_0, arg0Value)) {
                        return PythonCextCapsuleBuiltins.PyCapsule_GetName.doit(arg0Value, fallback_raiseNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * The capsule path only sets a bit, while the fallback path also creates and publishes its
         * raise node before setting its bit.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = state_0_;
            Node inliningTarget = null;
            if (arg0Value instanceof PyCapsule arg0Value_) {
                inliningTarget = this;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return get(arg0Value_, inliningTarget, INLINED_GET_RAISE_NODE_);
            }
            // The child is adopted through insert so it belongs to this node's tree.
            PRaiseNode fallback_raiseNode__ = this.insert(PRaiseNode.create());
            Objects.requireNonNull(fallback_raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Publishes the fully built raise node before other threads can read the field.
            VarHandle.storeStoreFence();
            this.fallback_raiseNode_ = fallback_raiseNode__;
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return PythonCextCapsuleBuiltins.PyCapsule_GetName.doit(arg0Value, fallback_raiseNode__);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_GetName create() {
            return new PyCapsule_GetNameNodeGen();
        }

    }

    /**
     * Same shape as the name getter: bit 0 for doCapsule, bit 1 for doError, bit 2 for the inlined
     * raise node of the capsule case.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_GetDestructor.class)
    static final class PyCapsule_GetDestructorNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_GetDestructor {

        private static final InlineSupport.StateField STATE_0_PyCapsule_GetDestructor_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * A shared descriptor whose single bit and slot are stored in each node that uses it.
         */
        private static final PRaiseNode.Lazy INLINED_CAPSULE_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                        PyCapsule_GetDestructorNodeGen.STATE_0_PyCapsule_GetDestructor_UPDATER.subUpdater(2, 1),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "capsule_raiseNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node capsule_raiseNode__field1_;
        /**
         * Fallback raise node. It is null until the first non-capsule argument arrives.
         */
        @Node.Child private PRaiseNode fallback_raiseNode_;

        private PyCapsule_GetDestructorNodeGen() {
        }

        /**
         * A capsule is refused here only while the capsule bit is clear, which routes it to
         * specialization rather than to doError.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value) {
            if ((state_0 & 0b1) == 0 && arg0Value instanceof PyCapsule) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(Object arg0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && arg0Value instanceof PyCapsule arg0Value_) {
                    Node inliningTarget = this;
                    // doCapsule is inherited and takes this node as the inlining target for its
                    // raise descriptor.
                    return doCapsule(arg0Value_, inliningTarget, INLINED_CAPSULE_RAISE_NODE_);
                }
                if ((state_0 & 0b10) != 0) {
                    PRaiseNode fallback_raiseNode__ = this.fallback_raiseNode_;
                    // The child's null check acts as a readiness test alongside the bit.
                    if (fallback_raiseNode__ != null && fallbackGuard_(state_0, arg0Value)) {
                        return PythonCextCapsuleBuiltins.PyCapsule_GetDestructor.doError(arg0Value, fallback_raiseNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Decides by type. A capsule sets bit 0 only, and anything else also creates the fallback
         * raise node before bit 1 is set.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = state_0_;
            Node inliningTarget = null;
            if (arg0Value instanceof PyCapsule arg0Value_) {
                inliningTarget = this;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return doCapsule(arg0Value_, inliningTarget, INLINED_CAPSULE_RAISE_NODE_);
            }
            // Created lazily because nodes that only ever see capsules never need it.
            PRaiseNode fallback_raiseNode__ = this.insert(PRaiseNode.create());
            Objects.requireNonNull(fallback_raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence keeps the child's construction visible before its publication.
            VarHandle.storeStoreFence();
            this.fallback_raiseNode_ = fallback_raiseNode__;
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return PythonCextCapsuleBuiltins.PyCapsule_GetDestructor.doError(arg0Value, fallback_raiseNode__);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_GetDestructor create() {
            return new PyCapsule_GetDestructorNodeGen();
        }

    }

    /**
     * Same layout again: bit 0 for doCapsule, bit 1 for doError, bit 2 for the capsule case's lazy
     * raise node.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_GetContext.class)
    static final class PyCapsule_GetContextNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_GetContext {

        private static final InlineSupport.StateField STATE_0_PyCapsule_GetContext_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Shares bit 2 and one child slot of each owner.
         */
        private static final PRaiseNode.Lazy INLINED_CAPSULE_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                        PyCapsule_GetContextNodeGen.STATE_0_PyCapsule_GetContext_UPDATER.subUpdater(2, 1),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "capsule_raiseNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node capsule_raiseNode__field1_;
        /**
         * Stays null until a non-capsule value arrives. Only then does the fast path's error
         * branch become usable.
         */
        @Node.Child private PRaiseNode fallback_raiseNode_;

        private PyCapsule_GetContextNodeGen() {
        }

        /**
         * With the capsule bit clear, a capsule fails this guard and is sent to specialization.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value) {
            if ((state_0 & 0b1) == 0 && arg0Value instanceof PyCapsule) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(Object arg0Value) {
            int state_0 = state_0_;
            // Example: after a capsule call and then an integer call the state is 0b11, and later
            // calls of either type stay on this fast path.
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && arg0Value instanceof PyCapsule arg0Value_) {
                    Node inliningTarget = this;
                    return doCapsule(arg0Value_, inliningTarget, INLINED_CAPSULE_RAISE_NODE_);
                }
                if ((state_0 & 0b10) != 0) {
                    PRaiseNode fallback_raiseNode__ = this.fallback_raiseNode_;
                    // Both the bit and a non-null child must hold before doError runs.
                    if (fallback_raiseNode__ != null && fallbackGuard_(state_0, arg0Value)) {
                        return PythonCextCapsuleBuiltins.PyCapsule_GetContext.doError(arg0Value, fallback_raiseNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Records the case that matches the argument's type and runs it, creating the raise child
         * only for the error path.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = state_0_;
            Node inliningTarget = null;
            if (arg0Value instanceof PyCapsule arg0Value_) {
                inliningTarget = this;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return doCapsule(arg0Value_, inliningTarget, INLINED_CAPSULE_RAISE_NODE_);
            }
            // Inserted so that the new raise node is adopted by this node.
            PRaiseNode fallback_raiseNode__ = this.insert(PRaiseNode.create());
            Objects.requireNonNull(fallback_raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the child's construction before the field store.
            VarHandle.storeStoreFence();
            this.fallback_raiseNode_ = fallback_raiseNode__;
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return PythonCextCapsuleBuiltins.PyCapsule_GetContext.doError(arg0Value, fallback_raiseNode__);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_GetContext create() {
            return new PyCapsule_GetContextNodeGen();
        }

    }

    /**
     * Bit 0 marks doCapsule, bit 1 doError, bit 2 the lazy raise node of the capsule case. The
     * capsule case also needs a cached interop library.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_SetPointer.class)
    static final class PyCapsule_SetPointerNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_SetPointer {

        private static final InlineSupport.StateField STATE_0_PyCapsule_SetPointer_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Uses bit 2 and one slot, so it never touches the case bits.
         */
        private static final PRaiseNode.Lazy INLINED_CAPSULE_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                        PyCapsule_SetPointerNodeGen.STATE_0_PyCapsule_SetPointer_UPDATER.subUpdater(2, 1),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "capsule_raiseNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Interop library for the new pointer value, created on the first capsule call. The fast
         * path needs it to be non-null.
         */
        @Node.Child private InteropLibrary capsule_interopLibrary_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node capsule_raiseNode__field1_;
        /**
         * Raise node for non-capsule arguments, created on first use.
         */
        @Node.Child private PRaiseNode fallback_raiseNode_;

        private PyCapsule_SetPointerNodeGen() {
        }

        /**
         * Keeps a PyCapsule away from doError until bit 0 is set, so specialization can add the
         * capsule case first.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value, Object newPointerObj) {
            if ((state_0 & 0b1) == 0 && arg0Value instanceof PyCapsule) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(
                        Object arg0Value,
                        Object newPointerObj) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && arg0Value instanceof PyCapsule arg0Value_) {
                    // The library must be non-null as well as the bit set. A null value sends the
                    // call to specialization.
                    InteropLibrary capsule_interopLibrary__ = this.capsule_interopLibrary_;
                    if (capsule_interopLibrary__ != null) {
                        Node inliningTarget = this;
                        return PythonCextCapsuleBuiltins.PyCapsule_SetPointer.doCapsule(arg0Value_, newPointerObj, inliningTarget, capsule_interopLibrary__, INLINED_CAPSULE_RAISE_NODE_);
                    }
                }
                if ((state_0 & 0b10) != 0) {
                    PRaiseNode fallback_raiseNode__ = this.fallback_raiseNode_;
                    if (fallback_raiseNode__ != null && fallbackGuard_(state_0, arg0Value, newPointerObj)) {
                        return PythonCextCapsuleBuiltins.PyCapsule_SetPointer.doError(arg0Value, newPointerObj, fallback_raiseNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, newPointerObj);
        }

        /**
         * The capsule path creates the library before setting bit 0, and the other path creates
         * the raise node before setting bit 1.
         */
        private Object executeAndSpecialize(Object arg0Value, Object newPointerObj) {
            int state_0 = state_0_;
            Node inliningTarget = null;
            if (arg0Value instanceof PyCapsule arg0Value_) {
                inliningTarget = this;
                // Limit 2 lets the library cache up to two receiver classes for the new pointer
                // before it becomes generic.
                InteropLibrary capsule_interopLibrary__ = this.insert(PythonCextCapsuleBuiltinsFactory.INTEROP_LIBRARY_.createDispatched(2));
                // A null library would be taken for 'not created' on every fast-path check, so it
                // is rejected here.
                Objects.requireNonNull(capsule_interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Publishes the fully built library before storing its reference.
                VarHandle.storeStoreFence();
                this.capsule_interopLibrary_ = capsule_interopLibrary__;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return PythonCextCapsuleBuiltins.PyCapsule_SetPointer.doCapsule(arg0Value_, newPointerObj, inliningTarget, capsule_interopLibrary__, INLINED_CAPSULE_RAISE_NODE_);
            }
            // Only reached for non-capsule arguments, including null.
            PRaiseNode fallback_raiseNode__ = this.insert(PRaiseNode.create());
            Objects.requireNonNull(fallback_raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Ensures the raise node is fully built before the reference is visible.
            VarHandle.storeStoreFence();
            this.fallback_raiseNode_ = fallback_raiseNode__;
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return PythonCextCapsuleBuiltins.PyCapsule_SetPointer.doError(arg0Value, newPointerObj, fallback_raiseNode__);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_SetPointer create() {
            return new PyCapsule_SetPointerNodeGen();
        }

    }

    /**
     * Bit 0 marks the set case, bit 1 doError, bit 2 the set case's lazy raise node. The set case
     * also holds a cached interop library.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_SetName.class)
    static final class PyCapsule_SetNameNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_SetName {

        private static final InlineSupport.StateField STATE_0_PyCapsule_SetName_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Shared descriptor whose bit and slot live in each node.
         */
        private static final PRaiseNode.Lazy INLINED_SET_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                        PyCapsule_SetNameNodeGen.STATE_0_PyCapsule_SetName_UPDATER.subUpdater(2, 1),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "set_raiseNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Library passed to set with the new name. It is null until the first capsule call.
         */
        @Node.Child private InteropLibrary set_lib_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node set_raiseNode__field1_;
        @Node.Child private PRaiseNode fallback_raiseNode_;

        private PyCapsule_SetNameNodeGen() {
        }

        /**
         * Refuses a PyCapsule while bit 0 is clear, so specialization adds set instead of raising
         * for a valid capsule.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value, Object newNameObj) {
            if ((state_0 & 0b1) == 0 && arg0Value instanceof PyCapsule) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(Object arg0Value, Object newNameObj) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && arg0Value instanceof PyCapsule arg0Value_) {
                    InteropLibrary set_lib__ = this.set_lib_;
                    // A null library means set is not ready yet, so the call respecializes.
                    if (set_lib__ != null) {
                        Node inliningTarget = this;
                        return PythonCextCapsuleBuiltins.PyCapsule_SetName.set(arg0Value_, newNameObj, inliningTarget, set_lib__, INLINED_SET_RAISE_NODE_);
                    }
                }
                if ((state_0 & 0b10) != 0) {
                    PRaiseNode fallback_raiseNode__ = this.fallback_raiseNode_;
                    if (fallback_raiseNode__ != null && fallbackGuard_(state_0, arg0Value, newNameObj)) {
                        return PythonCextCapsuleBuiltins.PyCapsule_SetName.doError(arg0Value, newNameObj, fallback_raiseNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, newNameObj);
        }

        /**
         * Decides by argument type and creates only the helper that the chosen case needs before
         * setting its bit.
         */
        private Object executeAndSpecialize(Object arg0Value, Object newNameObj) {
            int state_0 = state_0_;
            Node inliningTarget = null;
            if (arg0Value instanceof PyCapsule arg0Value_) {
                inliningTarget = this;
                // Limit 1 caches a single receiver class for the new name value.
                InteropLibrary set_lib__ = this.insert(PythonCextCapsuleBuiltinsFactory.INTEROP_LIBRARY_.createDispatched(1));
                // Rejects a null cache, because null is the marker for 'not yet created'.
                Objects.requireNonNull(set_lib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.set_lib_ = set_lib__;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return PythonCextCapsuleBuiltins.PyCapsule_SetName.set(arg0Value_, newNameObj, inliningTarget, set_lib__, INLINED_SET_RAISE_NODE_);
            }
            // A non-capsule argument gets a raise node, adopted into this node.
            PRaiseNode fallback_raiseNode__ = this.insert(PRaiseNode.create());
            Objects.requireNonNull(fallback_raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Makes sure readers see a fully built raise node.
            VarHandle.storeStoreFence();
            this.fallback_raiseNode_ = fallback_raiseNode__;
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return PythonCextCapsuleBuiltins.PyCapsule_SetName.doError(arg0Value, newNameObj, fallback_raiseNode__);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_SetName create() {
            return new PyCapsule_SetNameNodeGen();
        }

    }

    /**
     * Bit 0 marks doCapsule, bit 1 doError, bit 2 the capsule case's lazy raise node. The capsule
     * case also caches an interop library for the new destructor.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_SetDestructor.class)
    static final class PyCapsule_SetDestructorNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_SetDestructor {

        private static final InlineSupport.StateField STATE_0_PyCapsule_SetDestructor_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Occupies bit 2 and one child slot of each owner.
         */
        private static final PRaiseNode.Lazy INLINED_CAPSULE_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                        PyCapsule_SetDestructorNodeGen.STATE_0_PyCapsule_SetDestructor_UPDATER.subUpdater(2, 1),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "capsule_raiseNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Null until the first capsule call; the fast path requires it to be present.
         */
        @Node.Child private InteropLibrary capsule_lib_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node capsule_raiseNode__field1_;
        @Node.Child private PRaiseNode fallback_raiseNode_;

        private PyCapsule_SetDestructorNodeGen() {
        }

        /**
         * With bit 0 clear a capsule fails this guard, so it is sent to specialization rather than
         * doError.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value, Object newDestrObj) {
            if ((state_0 & 0b1) == 0 && arg0Value instanceof PyCapsule) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(Object arg0Value, Object newDestrObj) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && arg0Value instanceof PyCapsule arg0Value_) {
                    InteropLibrary capsule_lib__ = this.capsule_lib_;
                    // Both the capsule bit and the cached library are needed for the fast capsule
                    // path.
                    if (capsule_lib__ != null) {
                        Node inliningTarget = this;
                        return PythonCextCapsuleBuiltins.PyCapsule_SetDestructor.doCapsule(arg0Value_, newDestrObj, inliningTarget, capsule_lib__, INLINED_CAPSULE_RAISE_NODE_);
                    }
                }
                if ((state_0 & 0b10) != 0) {
                    PRaiseNode fallback_raiseNode__ = this.fallback_raiseNode_;
                    if (fallback_raiseNode__ != null && fallbackGuard_(state_0, arg0Value, newDestrObj)) {
                        return PythonCextCapsuleBuiltins.PyCapsule_SetDestructor.doError(arg0Value, newDestrObj, fallback_raiseNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, newDestrObj);
        }

        /**
         * A capsule creates the library and sets bit 0, while anything else creates the raise node
         * and sets bit 1.
         */
        private Object executeAndSpecialize(Object arg0Value, Object newDestrObj) {
            int state_0 = state_0_;
            Node inliningTarget = null;
            if (arg0Value instanceof PyCapsule arg0Value_) {
                inliningTarget = this;
                // Limit 1 caches one receiver class for the destructor value.
                InteropLibrary capsule_lib__ = this.insert(PythonCextCapsuleBuiltinsFactory.INTEROP_LIBRARY_.createDispatched(1));
                // Null is reserved as 'not created', so a null cache is an error here.
                Objects.requireNonNull(capsule_lib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.capsule_lib_ = capsule_lib__;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return PythonCextCapsuleBuiltins.PyCapsule_SetDestructor.doCapsule(arg0Value_, newDestrObj, inliningTarget, capsule_lib__, INLINED_CAPSULE_RAISE_NODE_);
            }
            // Only non-capsule arguments reach this point.
            PRaiseNode fallback_raiseNode__ = this.insert(PRaiseNode.create());
            Objects.requireNonNull(fallback_raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders construction of the raise node before its publication.
            VarHandle.storeStoreFence();
            this.fallback_raiseNode_ = fallback_raiseNode__;
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return PythonCextCapsuleBuiltins.PyCapsule_SetDestructor.doError(arg0Value, newDestrObj, fallback_raiseNode__);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_SetDestructor create() {
            return new PyCapsule_SetDestructorNodeGen();
        }

    }

    /**
     * Bit 0 marks doCapsule, bit 1 doError, bit 2 the lazy raise node of the capsule case. No
     * library is cached here, so the capsule path needs only the bit.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_SetContext.class)
    static final class PyCapsule_SetContextNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_SetContext {

        private static final InlineSupport.StateField STATE_0_PyCapsule_SetContext_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Shared descriptor for the capsule case's raise node.
         */
        private static final PRaiseNode.Lazy INLINED_CAPSULE_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                        PyCapsule_SetContextNodeGen.STATE_0_PyCapsule_SetContext_UPDATER.subUpdater(2, 1),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "capsule_raiseNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node capsule_raiseNode__field1_;
        /**
         * Fallback raise node, null until a non-capsule argument is seen.
         */
        @Node.Child private PRaiseNode fallback_raiseNode_;

        private PyCapsule_SetContextNodeGen() {
        }

        /**
         * Keeps a PyCapsule from doError until the capsule case is active.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value, Object context) {
            if ((state_0 & 0b1) == 0 && arg0Value instanceof PyCapsule) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(Object arg0Value, Object context) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0) {
                // No cached child is needed here, so the bit and the type test are enough.
                if ((state_0 & 0b1) != 0 && arg0Value instanceof PyCapsule arg0Value_) {
                    Node inliningTarget = this;
                    return PythonCextCapsuleBuiltins.PyCapsule_SetContext.doCapsule(arg0Value_, context, inliningTarget, INLINED_CAPSULE_RAISE_NODE_);
                }
                if ((state_0 & 0b10) != 0) {
                    PRaiseNode fallback_raiseNode__ = this.fallback_raiseNode_;
                    if (fallback_raiseNode__ != null && fallbackGuard_(state_0, arg0Value, context)) {
                        return PythonCextCapsuleBuiltins.PyCapsule_SetContext.doError(arg0Value, context, fallback_raiseNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, context);
        }

        /**
         * The capsule path only flips bit 0. The other path creates the raise node first and then
         * flips bit 1.
         */
        private Object executeAndSpecialize(Object arg0Value, Object context) {
            int state_0 = state_0_;
            Node inliningTarget = null;
            if (arg0Value instanceof PyCapsule arg0Value_) {
                inliningTarget = this;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return PythonCextCapsuleBuiltins.PyCapsule_SetContext.doCapsule(arg0Value_, context, inliningTarget, INLINED_CAPSULE_RAISE_NODE_);
            }
            // Inserted so that the raise node is adopted into this node's tree.
            PRaiseNode fallback_raiseNode__ = this.insert(PRaiseNode.create());
            Objects.requireNonNull(fallback_raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence keeps construction ahead of publication.
            VarHandle.storeStoreFence();
            this.fallback_raiseNode_ = fallback_raiseNode__;
            state_0 = state_0 | 0b10;
            state_0_ = state_0;
            return PythonCextCapsuleBuiltins.PyCapsule_SetContext.doError(arg0Value, context, fallback_raiseNode__);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_SetContext create() {
            return new PyCapsule_SetContextNodeGen();
        }

    }

    /**
     * Handles only an int error address. Bit 0 marks doGeneric, bits 1 to 3 belong to the name
     * matcher and bit 4 to the lazy raise node. Five helpers for converting the C string,
     * measuring length, searching, taking substrings and reading attributes are cached together.
     */
    @GeneratedBy(PythonCextCapsuleBuiltins.PyCapsule_Import.class)
    static final class PyCapsule_ImportNodeGen extends PythonCextCapsuleBuiltins.PyCapsule_Import {

        private static final InlineSupport.StateField STATE_0_PyCapsule_Import_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The name matcher gets three bits starting at bit 1, just above the single case bit.
         */
        private static final PyCapsuleNameMatchesNode INLINED_NAME_MATCHES_NODE_ = PyCapsuleNameMatchesNodeGen.inline(InlineSupport.InlineTarget.create(PyCapsuleNameMatchesNode.class,
                        PyCapsule_ImportNodeGen.STATE_0_PyCapsule_Import_UPDATER.subUpdater(1, 3),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameMatchesNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameMatchesNode__field2_", Node.class)));
        /**
         * The raise node's bit sits at position 4, after the name matcher's range.
         */
        private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                        PyCapsule_ImportNodeGen.STATE_0_PyCapsule_Import_UPDATER.subUpdater(4, 1),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Five plain children created together on the first call. The fast path needs every one of
         * them to be non-null.
         */
        @Node.Child private CApiTransitions.CharPtrToPythonNode charPtrToPythonNode_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node nameMatchesNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node nameMatchesNode__field2_;
        @Node.Child private TruffleString.CodePointLengthNode codePointLengthNode_;
        @Node.Child private TruffleString.IndexOfStringNode indexOfStringNode_;
        @Node.Child private TruffleString.SubstringNode substringNode_;
        @Node.Child private ReadAttributeFromObjectNode getAttrNode_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node raiseNode__field1_;

        private PyCapsule_ImportNodeGen() {
        }

        @Override
        public Object execute(
                        Object objName,
                        Object errAddr) {
            int state_0 = state_0_;
            // errAddr arrives boxed. Only an Integer takes this path, and any other type goes to
            // specialization, which then fails.
            if ((state_0 & 0b1) != 0 && errAddr instanceof Integer) {
                int errAddr_ = (Integer) errAddr;
                {
                    // The nested null checks treat any missing helper as 'not set up', so a
                    // half-filled node respecializes instead of running.
                    CApiTransitions.CharPtrToPythonNode charPtrToPythonNode__ = this.charPtrToPythonNode_;
                    if (charPtrToPythonNode__ != null) {
                        TruffleString.CodePointLengthNode codePointLengthNode__ = this.codePointLengthNode_;
                        if (codePointLengthNode__ != null) {
                            TruffleString.IndexOfStringNode indexOfStringNode__ = this.indexOfStringNode_;
                            if (indexOfStringNode__ != null) {
                                TruffleString.SubstringNode substringNode__ = this.substringNode_;
                                if (substringNode__ != null) {
                                    ReadAttributeFromObjectNode getAttrNode__ = this.getAttrNode_;
                                    if (getAttrNode__ != null) {
                                        Node inliningTarget = this;
                                        return PythonCextCapsuleBuiltins.PyCapsule_Import.doGeneric(objName, errAddr_, inliningTarget, charPtrToPythonNode__, INLINED_NAME_MATCHES_NODE_, codePointLengthNode__, indexOfStringNode__, substringNode__, getAttrNode__, INLINED_RAISE_NODE_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any miss, whether a non-Integer errAddr or an unset bit, ends up here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(objName, errAddr);
        }

        private Object executeAndSpecialize(Object objName, Object errAddr) {
            int state_0 = state_0_;
            Node inliningTarget = null;
            // The only case accepts an Integer and unboxes it to int before the call.
            if (errAddr instanceof Integer) {
                int errAddr_ = (Integer) errAddr;
                {
                    inliningTarget = this;
                    // Each helper is created, checked for null, fenced and stored before the next
                    // one. After bit 0 is set, all five fields hold published nodes.
                    CApiTransitions.CharPtrToPythonNode charPtrToPythonNode__ = this.insert(CApiTransitions.CharPtrToPythonNode.create());
                    Objects.requireNonNull(charPtrToPythonNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.charPtrToPythonNode_ = charPtrToPythonNode__;
                    TruffleString.CodePointLengthNode codePointLengthNode__ = this.insert(TruffleString.CodePointLengthNode.create());
                    Objects.requireNonNull(codePointLengthNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.codePointLengthNode_ = codePointLengthNode__;
                    TruffleString.IndexOfStringNode indexOfStringNode__ = this.insert(TruffleString.IndexOfStringNode.create());
                    Objects.requireNonNull(indexOfStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.indexOfStringNode_ = indexOfStringNode__;
                    TruffleString.SubstringNode substringNode__ = this.insert(TruffleString.SubstringNode.create());
                    Objects.requireNonNull(substringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.substringNode_ = substringNode__;
                    ReadAttributeFromObjectNode getAttrNode__ = this.insert(ReadAttributeFromObjectNode.create());
                    Objects.requireNonNull(getAttrNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.getAttrNode_ = getAttrNode__;
                    // The case bit is written only after all five children are stored.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return PythonCextCapsuleBuiltins.PyCapsule_Import.doGeneric(objName, errAddr_, inliningTarget, charPtrToPythonNode__, INLINED_NAME_MATCHES_NODE_, codePointLengthNode__, indexOfStringNode__, substringNode__, getAttrNode__, INLINED_RAISE_NODE_);
                }
            }
            // No case fits a non-Integer errAddr, so the call fails with this node and both
            // arguments, passing null for the child node list. state_0_ is left unchanged.
            throw new UnsupportedSpecializationException(this, null, objName, errAddr);
        }

        @NeverDefault
        public static PythonCextCapsuleBuiltins.PyCapsule_Import create() {
            return new PyCapsule_ImportNodeGen();
        }

    }
}
