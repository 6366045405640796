/*
 * Provides the executable forms of PySequenceIterSearchNode, each of which gathers the helper
 * nodes and profiles that PySequenceIterSearchNode.search needs and forwards the container, value
 * and op to it. The main class keeps those helpers as its own children and packs the profile state
 * into four int words. The nested Inlined variant keeps the same layout in fields of a host node
 * reached through inliningTarget, and the Uncached variant hands over uncached helpers on every
 * call. Both cached forms take the same path: on the first call, or whenever the active bit is
 * clear, they leave compiled code, create and publish three children, set bit 0 and then search.
 * LazyPySequenceIterSeachNodeGen lets a host defer creating a full search node until it is first
 * needed.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.call.special.CallUnaryMethodNode;
import com.oracle.graal.python.nodes.call.special.LookupSpecialMethodSlotNode;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.IntField;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Cached form, one instance per use site from create(). Its own fields hold every helper, so
 * search is handed this node rather than the caller's inliningTarget.
 */
@GeneratedBy(PySequenceIterSearchNode.class)
public final class PySequenceIterSearchNodeGen extends PySequenceIterSearchNode {

    /**
     * Updaters over the four packed int state words. Each inlined helper below claims a disjoint
     * bit range of one word through subUpdater(offset, count).
     */
    private static final InlineSupport.StateField STATE_0_PySequenceIterSearchNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlineSupport.StateField STATE_1_PySequenceIterSearchNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
    private static final InlineSupport.StateField STATE_2_PySequenceIterSearchNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_2_");
    private static final InlineSupport.StateField STATE_3_PySequenceIterSearchNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_3_");
    /**
     * Iterator helper stored in state_0_ bits 1..2 plus two child slots. Bit 0 is left free
     * because it is the active flag of the search specialization itself.
     */
    private static final PyObjectGetIter INLINED_GET_ITER_ = PyObjectGetIterNodeGen.inline(InlineSupport.InlineTarget.create(
                    PyObjectGetIter.class,
                    STATE_0_PySequenceIterSearchNode_UPDATER.subUpdater(1, 2),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIter__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIter__field2_", Node.class)));
    /**
     * Profile taking 21 bits from bit 3 of state_0_, so bits 3..23, plus three child slots.
     */
    private static final BuiltinClassProfiles.IsBuiltinObjectProfile INLINED_NO_ITER_PROFILE_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineSupport.InlineTarget.create(
                    BuiltinClassProfiles.IsBuiltinObjectProfile.class,
                    STATE_0_PySequenceIterSearchNode_UPDATER.subUpdater(3, 21),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "noIterProfile__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "noIterProfile__field2_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "noIterProfile__field3_", Node.class)));
    /**
     * Raise helper holding bit 24 of state_0_ and one child slot. Together with bit 0, the ranges
     * above and opProfile's bits 25..26, this makes 1+2+21+1+2 = 27 bits, the width inline()
     * requires for the first state word.
     */
    private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(
                    PRaiseNode.Lazy.class,
                    STATE_0_PySequenceIterSearchNode_UPDATER.subUpdater(24, 1),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));
    /**
     * The class lookup needs 16 bits, so it gets state_1_ to itself.
     */
    private static final GetClassNode INLINED_GET_ITER_CLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(
                    GetClassNode.class,
                    STATE_1_PySequenceIterSearchNode_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIterClass__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIterClass__field2_", Node.class)));
    /**
     * This profile also needs 21 bits and cannot sit beside the 27 already used in state_0_, since
     * 27+21 exceeds 32, so it occupies state_2_.
     */
    private static final BuiltinClassProfiles.IsBuiltinObjectProfile INLINED_NO_NEXT_PROFILE_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineSupport.InlineTarget.create(
                    BuiltinClassProfiles.IsBuiltinObjectProfile.class,
                    STATE_2_PySequenceIterSearchNode_UPDATER.subUpdater(0, 21),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "noNextProfile__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "noNextProfile__field2_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "noNextProfile__field3_", Node.class)));
    /**
     * Same 21-bit layout as the profile above, on its own word state_3_.
     */
    private static final BuiltinClassProfiles.IsBuiltinObjectProfile INLINED_STOP_ITERATION_PROFILE_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineSupport.InlineTarget.create(
                    BuiltinClassProfiles.IsBuiltinObjectProfile.class,
                    STATE_3_PySequenceIterSearchNode_UPDATER.subUpdater(0, 21),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "stopIterationProfile__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "stopIterationProfile__field2_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "stopIterationProfile__field3_", Node.class)));
    /**
     * Int value profile of op: two state bits (25..26 of state_0_) plus an int field for the
     * profiled value.
     */
    private static final InlinedIntValueProfile INLINED_OP_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(
                    InlinedIntValueProfile.class,
                    STATE_0_PySequenceIterSearchNode_UPDATER.subUpdater(25, 2),
                    InlineSupport.IntField.create(MethodHandles.lookup(), "opProfile__field1_")));

    /**
     * Shared instance returned by getUncached(); it holds no fields, so sharing needs no
     * synchronization.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Packed state words read and written through the updaters above. CompilationFinal lets
     * compiled code treat their values as constants, which is why the specialization path
     * invalidates before it changes bit 0.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    @CompilationFinal @UnsafeAccessedField private int state_1_;
    @CompilationFinal @UnsafeAccessedField private int state_2_;
    @CompilationFinal @UnsafeAccessedField private int state_3_;
    /**
     * Child slots owned by the inlined helpers and reached only through their ReferenceField
     * handles. They are typed as plain Node because the helper decides what to store.
     */
    @Child @UnsafeAccessedField private Node getIter__field1_;
    @Child @UnsafeAccessedField private Node getIter__field2_;
    @Child @UnsafeAccessedField private Node noIterProfile__field1_;
    @Child @UnsafeAccessedField private Node noIterProfile__field2_;
    @Child @UnsafeAccessedField private Node noIterProfile__field3_;
    @Child @UnsafeAccessedField private Node raiseNode__field1_;
    @Child @UnsafeAccessedField private Node getIterClass__field1_;
    @Child @UnsafeAccessedField private Node getIterClass__field2_;
    /**
     * lookupIternext_, callNext_ and eqNode_ are plain children that stay null until
     * executeAndSpecialize creates them. The fast path in execute tests each for null as well as
     * testing bit 0.
     */
    @Child private LookupSpecialMethodSlotNode lookupIternext_;
    @Child @UnsafeAccessedField private Node noNextProfile__field1_;
    @Child @UnsafeAccessedField private Node noNextProfile__field2_;
    @Child @UnsafeAccessedField private Node noNextProfile__field3_;
    @Child private CallUnaryMethodNode callNext_;
    @Child private PyObjectRichCompareBool.EqNode eqNode_;
    @Child @UnsafeAccessedField private Node stopIterationProfile__field1_;
    @Child @UnsafeAccessedField private Node stopIterationProfile__field2_;
    @Child @UnsafeAccessedField private Node stopIterationProfile__field3_;
    /**
     * Backing int of INLINED_OP_PROFILE_; how it is read depends on that profile's two state bits
     * in state_0_.
     */
    @CompilationFinal @UnsafeAccessedField private int opProfile__field1_;

    /**
     * Private; instances come from create(), which the lazy wrapper also uses.
     */
    private PySequenceIterSearchNodeGen() {
    }

    /**
     * Fast path: runs search only when bit 0 of state_0_ is set and all three children are
     * present, and every other case goes to specialization. The inliningTarget argument is unused
     * here because this node owns its inlined fields.
     */
    @Override
    public int execute(Frame frame, Node inliningTarget, Object container, Object value, int op) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active execute(Frame, Node, Object, Object, int) */) {
            LookupSpecialMethodSlotNode lookupIternext__ = this.lookupIternext_;
            if (lookupIternext__ != null) {
                CallUnaryMethodNode callNext__ = this.callNext_;
                if (callNext__ != null) {
                    PyObjectRichCompareBool.EqNode eqNode__ = this.eqNode_;
                    if (eqNode__ != null) {
                        // Passes this as the inlining target so the static INLINED_* helpers
                        // resolve their fields on this instance.
                        return PySequenceIterSearchNode.search(frame, this, container, value, op, INLINED_GET_ITER_, INLINED_NO_ITER_PROFILE_, INLINED_RAISE_NODE_, INLINED_GET_ITER_CLASS_, lookupIternext__, INLINED_NO_NEXT_PROFILE_, callNext__, eqNode__, INLINED_STOP_ITERATION_PROFILE_, INLINED_OP_PROFILE_);
                    }
                }
            }
        }
        // Invalidates compiled code for this node before any state changes, since state_0_ is
        // CompilationFinal and compiled code may have folded its old value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, inliningTarget, container, value, op);
    }

    /**
     * Creates and adopts the three children, publishes them, then sets the active bit and runs the
     * search. Fields are written before bit 0, so a reader that sees the bit set also finds the
     * children. If it is reached again, it replaces the children with fresh ones.
     */
    private int executeAndSpecialize(Frame frame, Node inliningTarget, Object container,
                    Object value, int op) {
        int state_0 = state_0_;
        LookupSpecialMethodSlotNode lookupIternext__ = insert(LookupSpecialMethodSlotNode.create(SpecialMethodSlot.Next));
        // A null from a factory would look the same as the uninitialized state that the fast path
        // tests for, so null is rejected here.
        Objects.requireNonNull(lookupIternext__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the new child's construction before its reference is stored, so another
        // thread that reads a non-null field never sees a partly built node.
        VarHandle.storeStoreFence();
        this.lookupIternext_ = lookupIternext__;
        CallUnaryMethodNode callNext__ = insert(CallUnaryMethodNode.create());
        Objects.requireNonNull(callNext__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.callNext_ = callNext__;
        PyObjectRichCompareBool.EqNode eqNode__ = insert(PyObjectRichCompareBool.EqNode.create());
        Objects.requireNonNull(eqNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.eqNode_ = eqNode__;
        // Bit 0 marks the single specialization active. The OR keeps the other bits of state_0_,
        // which belong to the inlined helpers.
        state_0 = state_0 | 0b1 /* add-active execute(Frame, Node, Object, Object, int) */;
        state_0_ = state_0;
        // Uses the local copies instead of rereading the fields just written.
        return PySequenceIterSearchNode.search(frame, this, container, value, op, INLINED_GET_ITER_, INLINED_NO_ITER_PROFILE_, INLINED_RAISE_NODE_, INLINED_GET_ITER_CLASS_, lookupIternext__, INLINED_NO_NEXT_PROFILE_, callNext__, eqNode__, INLINED_STOP_ITERATION_PROFILE_, INLINED_OP_PROFILE_);
    }

    /**
     * Each call builds a fresh node with all state zero, so its first execute always goes through
     * executeAndSpecialize.
     */
    @NeverDefault
    public static PySequenceIterSearchNode create() {
        return new PySequenceIterSearchNodeGen();
    }

    /**
     * Returns the one shared Uncached instance; it keeps no state, so a single instance serves
     * every caller.
     */
    @NeverDefault
    public static PySequenceIterSearchNode getUncached() {
        return UNCACHED;
    }

    /**
     * Builds an Inlined view over fields supplied by the host node. The target must provide state
     * fields of 27, 16, 21 and 21 bits at indices 0 to 3, Node reference fields at 4 to 20 and an
     * int field at 21, in the order the Inlined constructor reads them.
     */
    @NeverDefault
    public static PySequenceIterSearchNode inline(@RequiredField(bits = 27, value = InlineSupport.StateField.class) @RequiredField(bits = 16, value = InlineSupport.StateField.class) @RequiredField(bits = 21, value = InlineSupport.StateField.class) @RequiredField(bits = 21, value = InlineSupport.StateField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(InlineSupport.IntField.class) InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Inlined form: it holds no state itself, and every read and write goes through field handles
     * into the host node passed as inliningTarget. DenyReplace and UnadoptableNode keep it out of
     * the node tree.
     */
    @GeneratedBy(PySequenceIterSearchNode.class)
    @DenyReplace
    private static final class Inlined extends PySequenceIterSearchNode implements UnadoptableNode {

        /**
         * Handles into the host node, fixed at construction, each taken from the index that
         * matches its position in inline()'s RequiredField list.
         */
        private final StateField state_0_;
        private final StateField state_1_;
        private final StateField state_2_;
        private final StateField state_3_;
        private final ReferenceField<Node> getIter__field1_;
        private final ReferenceField<Node> getIter__field2_;
        private final ReferenceField<Node> noIterProfile__field1_;
        private final ReferenceField<Node> noIterProfile__field2_;
        private final ReferenceField<Node> noIterProfile__field3_;
        private final ReferenceField<Node> raiseNode__field1_;
        private final ReferenceField<Node> getIterClass__field1_;
        private final ReferenceField<Node> getIterClass__field2_;
        private final ReferenceField<LookupSpecialMethodSlotNode> lookupIternext_;
        private final ReferenceField<Node> noNextProfile__field1_;
        private final ReferenceField<Node> noNextProfile__field2_;
        private final ReferenceField<Node> noNextProfile__field3_;
        private final ReferenceField<CallUnaryMethodNode> callNext_;
        private final ReferenceField<PyObjectRichCompareBool.EqNode> eqNode_;
        private final ReferenceField<Node> stopIterationProfile__field1_;
        private final ReferenceField<Node> stopIterationProfile__field2_;
        private final ReferenceField<Node> stopIterationProfile__field3_;
        private final IntField opProfile__field1_;

        /**
         * Helper views built on the same handles and bit ranges as the outer class's static
         * INLINED_* constants, so the host layout matches the cached class's own fields.
         */
        private final PyObjectGetIter getIter_;
        private final BuiltinClassProfiles.IsBuiltinObjectProfile noIterProfile_;
        private final PRaiseNode.Lazy raiseNode_;
        private final GetClassNode getIterClass_;
        private final BuiltinClassProfiles.IsBuiltinObjectProfile noNextProfile_;
        private final BuiltinClassProfiles.IsBuiltinObjectProfile stopIterationProfile_;
        private final InlinedIntValueProfile opProfile_;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PySequenceIterSearchNode.class);
            // The widths requested here, 27, 16, 21 and 21, are the totals of the ranges carved
            // out below by subUpdater.
            this.state_0_ = target.getState(0, 27);
            this.state_1_ = target.getState(1, 16);
            this.state_2_ = target.getState(2, 21);
            this.state_3_ = target.getState(3, 21);
            this.getIter__field1_ = target.getReference(4, Node.class);
            this.getIter__field2_ = target.getReference(5, Node.class);
            this.noIterProfile__field1_ = target.getReference(6, Node.class);
            this.noIterProfile__field2_ = target.getReference(7, Node.class);
            this.noIterProfile__field3_ = target.getReference(8, Node.class);
            this.raiseNode__field1_ = target.getReference(9, Node.class);
            this.getIterClass__field1_ = target.getReference(10, Node.class);
            this.getIterClass__field2_ = target.getReference(11, Node.class);
            this.lookupIternext_ = target.getReference(12, LookupSpecialMethodSlotNode.class);
            this.noNextProfile__field1_ = target.getReference(13, Node.class);
            this.noNextProfile__field2_ = target.getReference(14, Node.class);
            this.noNextProfile__field3_ = target.getReference(15, Node.class);
            this.callNext_ = target.getReference(16, CallUnaryMethodNode.class);
            this.eqNode_ = target.getReference(17, PyObjectRichCompareBool.EqNode.class);
            this.stopIterationProfile__field1_ = target.getReference(18, Node.class);
            this.stopIterationProfile__field2_ = target.getReference(19, Node.class);
            this.stopIterationProfile__field3_ = target.getReference(20, Node.class);
            this.opProfile__field1_ = target.getPrimitive(21, IntField.class);
            // Same offsets as in the outer class: getIter at bits 1..2 leaves bit 0 for the active
            // flag checked in execute.
            this.getIter_ = PyObjectGetIterNodeGen.inline(InlineTarget.create(PyObjectGetIter.class, state_0_.subUpdater(1, 2), getIter__field1_, getIter__field2_));
            this.noIterProfile_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectProfile.class,
                            state_0_.subUpdater(3, 21), noIterProfile__field1_, noIterProfile__field2_, noIterProfile__field3_));
            this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, state_0_.subUpdater(24, 1), raiseNode__field1_));
            this.getIterClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, state_1_.subUpdater(0, 16), getIterClass__field1_, getIterClass__field2_));
            this.noNextProfile_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectProfile.class,
                            state_2_.subUpdater(0, 21), noNextProfile__field1_, noNextProfile__field2_, noNextProfile__field3_));
            this.stopIterationProfile_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectProfile.class,
                            state_3_.subUpdater(0, 21), stopIterationProfile__field1_, stopIterationProfile__field2_, stopIterationProfile__field3_));
            this.opProfile_ = InlinedIntValueProfile.inline(InlineTarget.create(InlinedIntValueProfile.class, state_0_.subUpdater(25, 2), opProfile__field1_));
        }

        @Override
        public int execute(Frame frame, Node inliningTarget, Object container, Object value, int op) {
            // State is read from the host on every call; the fast-path conditions match the cached
            // execute.
            int state_0 = state_0_.get(inliningTarget);
            if ((state_0 & 0b1) != 0 /* is-active execute(Frame, Node, Object, Object, int) */) {
                LookupSpecialMethodSlotNode lookupIternext__ = lookupIternext_.get(inliningTarget);
                if (lookupIternext__ != null) {
                    CallUnaryMethodNode callNext__ = callNext_.get(inliningTarget);
                    if (callNext__ != null) {
                        PyObjectRichCompareBool.EqNode eqNode__ = eqNode_.get(inliningTarget);
                        if (eqNode__ != null) {
                            // Assertion-only check that inliningTarget really carries the fields
                            // these handles address; with a different host the handles would read
                            // and write the wrong object's fields.
                            assert InlineSupport.validate(inliningTarget,
                                            state_0_, getIter__field1_, getIter__field2_,
                                            state_0_, noIterProfile__field1_, noIterProfile__field2_, noIterProfile__field3_,
                                            state_0_, raiseNode__field1_,
                                            state_1_, getIterClass__field1_, getIterClass__field2_,
                                            state_2_, noNextProfile__field1_, noNextProfile__field2_, noNextProfile__field3_,
                                            state_3_, stopIterationProfile__field1_, stopIterationProfile__field2_, stopIterationProfile__field3_,
                                            state_0_, opProfile__field1_);
                            // Hands on the caller's inliningTarget rather than this object,
                            // because the state lives in the host.
                            return PySequenceIterSearchNode.search(frame, inliningTarget, container, value, op, getIter_, noIterProfile_, raiseNode_, getIterClass_, lookupIternext__, noNextProfile_, callNext__, eqNode__, stopIterationProfile_, opProfile_);
                        }
                    }
                }
            }
            // Leaves compiled code before the host's CompilationFinal state is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frame, inliningTarget, container, value, op);
        }

        private int executeAndSpecialize(Frame frame, Node inliningTarget, Object container,
                        Object value, int op) {
            int state_0 = state_0_.get(inliningTarget);
            // Children are inserted into the host node, since this view cannot be adopted itself.
            LookupSpecialMethodSlotNode lookupIternext__ = inliningTarget.insert(LookupSpecialMethodSlotNode.create(SpecialMethodSlot.Next));
            Objects.requireNonNull(lookupIternext__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            lookupIternext_.set(inliningTarget, lookupIternext__);
            CallUnaryMethodNode callNext__ = inliningTarget.insert(CallUnaryMethodNode.create());
            Objects.requireNonNull(callNext__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            callNext_.set(inliningTarget, callNext__);
            PyObjectRichCompareBool.EqNode eqNode__ = inliningTarget.insert(PyObjectRichCompareBool.EqNode.create());
            Objects.requireNonNull(eqNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            eqNode_.set(inliningTarget, eqNode__);
            // Set only after all three children are stored, the same publication order as in the
            // cached class.
            state_0 = state_0 | 0b1 /* add-active execute(Frame, Node, Object, Object, int) */;
            state_0_.set(inliningTarget, state_0);
            assert InlineSupport.validate(inliningTarget,
                            state_0_, getIter__field1_, getIter__field2_,
                            state_0_, noIterProfile__field1_, noIterProfile__field2_, noIterProfile__field3_,
                            state_0_, raiseNode__field1_,
                            state_1_, getIterClass__field1_, getIterClass__field2_,
                            state_2_, noNextProfile__field1_, noNextProfile__field2_, noNextProfile__field3_,
                            state_3_, stopIterationProfile__field1_, stopIterationProfile__field2_, stopIterationProfile__field3_,
                            state_0_, opProfile__field1_);
            return PySequenceIterSearchNode.search(frame, inliningTarget, container, value, op, getIter_, noIterProfile_, raiseNode_, getIterClass_, lookupIternext__, noNextProfile_, callNext__, eqNode__, stopIterationProfile_, opProfile_);
        }

    }

    /**
     * Uncached form: keeps nothing between calls and passes an uncached variant of every helper on
     * each execute.
     */
    @GeneratedBy(PySequenceIterSearchNode.class)
    @DenyReplace
    private static final class Uncached extends PySequenceIterSearchNode implements UnadoptableNode {

        @Override
        public int execute(Frame frame, Node inliningTarget, Object container, Object value, int op) {
            // Makes any compiled caller leave compiled code here, so the uncached search runs only
            // in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The same uncached IsBuiltinObjectProfile is passed for all three profile parameters,
            // which works because it holds no per-call state.
            return PySequenceIterSearchNode.search(frame, inliningTarget, container, value, op, PyObjectGetIter.getUncached(), BuiltinClassProfiles.IsBuiltinObjectProfile.getUncached(), PRaiseNode.Lazy.getUncached(), GetClassNode.getUncached(), LookupSpecialMethodSlotNode.getUncached(SpecialMethodSlot.Next), BuiltinClassProfiles.IsBuiltinObjectProfile.getUncached(), CallUnaryMethodNode.getUncached(), PyObjectRichCompareBool.EqNode.getUncached(), BuiltinClassProfiles.IsBuiltinObjectProfile.getUncached(), InlinedIntValueProfile.getUncached());
        }
    }

    /**
     * Factory for the lazy wrapper, which needs only one state bit and one reference in its host
     * and creates a full cached search node the first time it is executed.
     */
    @GeneratedBy(PySequenceIterSearchNode.LazyPySequenceIterSeachNode.class)
    public static final class LazyPySequenceIterSeachNodeGen {

        /**
         * Shared instance for uncached callers of the lazy wrapper.
         */
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static PySequenceIterSearchNode.LazyPySequenceIterSeachNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host must provide a 1-bit state field at index 0 and a reference field at index 1
         * for the search node created later.
         */
        @NeverDefault
        public static PySequenceIterSearchNode.LazyPySequenceIterSeachNode inline(@RequiredField(bits = 1, value = InlineSupport.StateField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(PySequenceIterSearchNode.LazyPySequenceIterSeachNode.class)
        @DenyReplace
        private static final class Inlined extends PySequenceIterSearchNode.LazyPySequenceIterSeachNode implements UnadoptableNode {

            /**
             * Bit 0 of state_0_ records that the node has been created, and node_ holds that node
             * in the host.
             */
            private final StateField state_0_;
            private final ReferenceField<PySequenceIterSearchNode> node_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(PySequenceIterSearchNode.LazyPySequenceIterSeachNode.class);
                this.state_0_ = target.getState(0, 1);
                this.node_ = target.getReference(1, PySequenceIterSearchNode.class);
            }

            @Override
            protected PySequenceIterSearchNode execute(Node inliningTarget) {
                int state_0 = state_0_.get(inliningTarget);
                // Once the bit is set and the stored node is non-null, returns doIt of that node;
                // any other case falls through to creation.
                if (state_0 != 0) {
                    PySequenceIterSearchNode node__ = node_.get(inliningTarget);
                    if (node__ != null) {
                        return PySequenceIterSearchNode.LazyPySequenceIterSeachNode.doIt(node__);
                    }
                }
                // Leaves compiled code before the host's state is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget);
            }

            private PySequenceIterSearchNode executeAndSpecialize(Node inliningTarget) {
                int state_0 = state_0_.get(inliningTarget);
                // Builds a new cached search node and inserts it into the host, so it becomes a
                // child of inliningTarget.
                PySequenceIterSearchNode node__ = inliningTarget.insert(PySequenceIterSearchNodeGen.create());
                Objects.requireNonNull(node__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders construction of the node before its reference is published in the host.
                VarHandle.storeStoreFence();
                node_.set(inliningTarget, node__);
                // The bit is set only after node_ holds the reference, matching the check order in
                // execute.
                state_0 = state_0 | 0b1 /* add-active execute(Node) */;
                state_0_.set(inliningTarget, state_0);
                return PySequenceIterSearchNode.LazyPySequenceIterSeachNode.doIt(node__);
            }

        }

        /**
         * Uncached lazy wrapper: no state, and each call hands the shared uncached search node to
         * doIt.
         */
        @GeneratedBy(PySequenceIterSearchNode.LazyPySequenceIterSeachNode.class)
        @DenyReplace
        private static final class Uncached extends PySequenceIterSearchNode.LazyPySequenceIterSeachNode implements UnadoptableNode {

            /**
             * TruffleBoundary keeps this call out of partial evaluation, so compiled code invokes
             * it as an ordinary method.
             */
            @Override
            @TruffleBoundary
            protected PySequenceIterSearchNode execute(Node inliningTarget) {
                return PySequenceIterSearchNode.LazyPySequenceIterSeachNode.doIt(PySequenceIterSearchNodeGen.getUncached());
            }
        }
    }
}
