/*
 * Supplies Truffle node factories for four builtin operations on accumulate iterator objects
 * (PAccumulate): iter, next, reduce and setstate, and getFactories lists them for registration.
 * Each factory is a singleton that builds one specialized node subclass. That node's execute
 * checks a bit in its int state_0_ field and the receiver type, and on a match calls the static
 * implementation in AccumulateBuiltins directly. Otherwise it leaves compiled code, and
 * executeAndSpecialize creates any cached children, sets the bit and calls the same
 * implementation. Inlined helpers keep their state in bit ranges of state_0_ and their children in
 * Node fields of the owning node.
 */
package com.oracle.graal.python.builtins.objects.itertools;

import com.oracle.graal.python.builtins.modules.BuiltinFunctions;
import com.oracle.graal.python.builtins.modules.BuiltinFunctionsFactory;
import com.oracle.graal.python.builtins.objects.itertools.AccumulateBuiltins.IterNode;
import com.oracle.graal.python.builtins.objects.itertools.AccumulateBuiltins.NextNode;
import com.oracle.graal.python.builtins.objects.itertools.AccumulateBuiltins.ReduceNode;
import com.oracle.graal.python.builtins.objects.itertools.AccumulateBuiltins.SetStateNode;
import com.oracle.graal.python.lib.PyNumberAddNode;
import com.oracle.graal.python.lib.PyNumberAddNodeGen;
import com.oracle.graal.python.lib.PyObjectGetIter;
import com.oracle.graal.python.lib.PyObjectGetIterNodeGen;
import com.oracle.graal.python.nodes.call.CallNode;
import com.oracle.graal.python.nodes.function.PythonBuiltinBaseNode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

/**
 * Holder class only; every member is static, and the nested factories are the sole way to obtain
 * the specialized nodes.
 */
@GeneratedBy(AccumulateBuiltins.class)
public final class AccumulateBuiltinsFactory {

    /**
     * Returns the four factories in the fixed order iter, next, reduce, setstate; List.of yields
     * an unmodifiable list, so callers cannot add or remove entries.
     */
    public static List<NodeFactory<? extends PythonBuiltinBaseNode>> getFactories() {
        return List.of(IterNodeFactory.getInstance(), NextNodeFactory.getInstance(), ReduceNodeFactory.getInstance(),
                SetStateNodeFactory.getInstance());
    }

    @GeneratedBy(AccumulateBuiltins.IterNode.class)
    public static final class IterNodeFactory implements NodeFactory<IterNode> {

        /**
         * Eager singleton; with the private constructor below, getInstance always returns this
         * same object.
         */
        private static final IterNodeFactory ITER_NODE_FACTORY_INSTANCE_ = new IterNodeFactory();

        private IterNodeFactory() {
        }

        @Override
        public Class<IterNode> getNodeClass() {
            return IterNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One Node entry, matching the single receiver argument that execute takes.
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one creation signature, and it has no parameters, so createNode succeeds
            // only for an empty argument array.
            return List.of(
                    List.of());
        }

        @Override
        public IterNode createNode(Object... arguments) {
            // Any non-empty argument array falls through to the IllegalArgumentException, since no
            // signature takes arguments.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IterNode> getInstance() {
            return ITER_NODE_FACTORY_INSTANCE_;
        }

        @NeverDefault
        public static IterNode create() {
            return new IterNodeGen();
        }

        @GeneratedBy(AccumulateBuiltins.IterNode.class)
        public static final class IterNodeGen extends IterNode {

            /**
             * Zero until the first call specializes the node; CompilationFinal lets compiled code
             * treat the value as a constant, which is why changes happen only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private int state_0_;

            private IterNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object o) {
                int state_0 = this.state_0_;
                // Fast path: the bit must already be set and the receiver must be a PAccumulate;
                // any other receiver goes to executeAndSpecialize, which then throws.
                if (state_0 != 0 /* is-active IterNode.iter(PAccumulate) */ && o instanceof PAccumulate) {
                    PAccumulate oCast = (PAccumulate) o;
                    return IterNode.iter(oCast);
                }
                // Invalidates compiled code before the slow path writes state_0_, so compiled code
                // that assumed the old value is discarded rather than kept stale.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(o);
            }

            private Object executeAndSpecialize(Object o) {
                int state_0 = this.state_0_;
                if (o instanceof PAccumulate) {
                    PAccumulate oCast = (PAccumulate) o;
                    // Sets bit 0 and calls the implementation in the same pass; the shown code
                    // only ORs bits in, so once active the specialization stays active.
                    state_0 = this.state_0_ = state_0 | 0b1 /* add-active IterNode.iter(PAccumulate) */;
                    return IterNode.iter(oCast);
                }
                // Reached for any receiver that is not a PAccumulate, including null; the
                // exception carries this node and the rejected value.
                throw new UnsupportedSpecializationException(this, null, o);
            }
        }
    }

    @GeneratedBy(AccumulateBuiltins.NextNode.class)
    public static final class NextNodeFactory implements NodeFactory<NextNode> {

        private static final NextNodeFactory NEXT_NODE_FACTORY_INSTANCE_ = new NextNodeFactory();

        private NextNodeFactory() {
        }

        @Override
        public Class<NextNode> getNodeClass() {
            return NextNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public NextNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<NextNode> getInstance() {
            return NEXT_NODE_FACTORY_INSTANCE_;
        }

        @NeverDefault
        public static NextNode create() {
            return new NextNodeGen();
        }

        @GeneratedBy(AccumulateBuiltins.NextNode.class)
        public static final class NextNodeGen extends NextNode {

            /**
             * Splits state_0_ into ranges: bit 0 marks next as active, bits 1 to 14 belong to the
             * add node, bit 15 to the has-initial profile, bit 16 to the marker profile, and bits
             * 17 and 18 to the has-func condition profile. For example, subUpdater(17, 2) covers
             * exactly bits 17 and 18.
             */
            private static final StateField STATE_0_NextNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined add node keeps its five child references in the addNode__field1_ to
             * addNode__field5_ fields of this node, located by name through ReferenceField.
             * Renaming those fields would break the lookup when this class is initialized.
             */
            private static final PyNumberAddNode INLINED_ADD_NODE_ = PyNumberAddNodeGen.inline(
                    InlineTarget.create(PyNumberAddNode.class,
                            STATE_0_NextNode_UPDATER.subUpdater(1, 14),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field2_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field3_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field4_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field5_", Node.class)));
            private static final InlinedBranchProfile INLINED_HAS_INITIAL_PROFILE_ = InlinedBranchProfile.inline(
                    InlineTarget.create(InlinedBranchProfile.class, STATE_0_NextNode_UPDATER.subUpdater(15, 1)));
            private static final InlinedBranchProfile INLINED_MARKER_PROFILE_ = InlinedBranchProfile.inline(
                    InlineTarget.create(InlinedBranchProfile.class, STATE_0_NextNode_UPDATER.subUpdater(16, 1)));
            /**
             * A condition profile takes two bits because it records both the true and the false
             * outcome, while a branch profile needs only one.
             */
            private static final InlinedConditionProfile INLINED_HAS_FUNC_PROFILE_ = InlinedConditionProfile.inline(
                    InlineTarget.create(InlinedConditionProfile.class, STATE_0_NextNode_UPDATER.subUpdater(17, 2)));

            /**
             * UnsafeAccessedField because the inlined helpers read and write this field through
             * the StateField updater rather than through ordinary field access.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Cached child that performs the Python next() on the wrapped iterator; created lazily
             * in executeAndSpecialize.
             */
            @Child private BuiltinFunctions.NextNode nextNode_;
            @Child @UnsafeAccessedField private Node addNode__field1_;
            @Child @UnsafeAccessedField private Node addNode__field2_;
            @Child @UnsafeAccessedField private Node addNode__field3_;
            @Child @UnsafeAccessedField private Node addNode__field4_;
            @Child @UnsafeAccessedField private Node addNode__field5_;
            @Child private CallNode callNode_;

            private NextNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object iter) {
                int state_0 = this.state_0_;
                // The fast path requires the state bit and the PAccumulate type, and also non-null
                // cached children, so a node whose children are not yet stored takes the slow path
                // instead of passing null.
                if ((state_0 & 0b1) != 0 /* is-active NextNode.next(VirtualFrame, PAccumulate, Node, NextNode, PyNumberAddNode, CallNode, InlinedBranchProfile, InlinedBranchProfile, InlinedConditionProfile) */ && iter instanceof PAccumulate) {
                    PAccumulate iterCast = (PAccumulate) iter;
                    BuiltinFunctions.NextNode nextNode__ = this.nextNode_;
                    if (nextNode__ != null) {
                        CallNode callNode__ = this.callNode_;
                        if (callNode__ != null) {
                            // This node is passed as the inlining target so the static inlined
                            // helpers can locate their state bits and child fields on it.
                            Node inliningTarget__ = this;
                            // Hands the static next implementation every cached helper and the
                            // frame; the fast path and the slow path make this same call with the
                            // same arguments.
                            return NextNode.next(frameValue, iterCast, inliningTarget__, nextNode__, INLINED_ADD_NODE_, callNode__, INLINED_HAS_INITIAL_PROFILE_, INLINED_MARKER_PROFILE_, INLINED_HAS_FUNC_PROFILE_);
                        }
                    }
                }
                // Any failed guard, including missing children, leads here; the slow path below
                // creates the children and sets the bit.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, iter);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object iter) {
                int state_0 = this.state_0_;
                Node inliningTarget__ = null;
                if (iter instanceof PAccumulate) {
                    PAccumulate iterCast = (PAccumulate) iter;
                    inliningTarget__ = this;
                    // insert adopts the new child into this node's tree, and requireNonNull
                    // enforces that the cache never holds the default value of null.
                    BuiltinFunctions.NextNode nextNode__ = this.insert(BuiltinFunctionsFactory.NextNodeFactory.create());
                    nextNode__ = Objects.requireNonNull(nextNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The store-store fence orders the child's construction before its publication
                    // in the field, so a thread reading nextNode_ on the fast path sees a fully
                    // built node.
                    VarHandle.storeStoreFence();
                    this.nextNode_ = nextNode__;
                    CallNode callNode__ = this.insert(CallNode.create());
                    callNode__ = Objects.requireNonNull(callNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.callNode_ = callNode__;
                    // The active bit is written only after both children are stored; the fast
                    // path's null checks still guard a thread that sees the bit first.
                    state_0 = state_0 | 0b1 /* add-active NextNode.next(VirtualFrame, PAccumulate, Node, NextNode, PyNumberAddNode, CallNode, InlinedBranchProfile, InlinedBranchProfile, InlinedConditionProfile) */;
                    this.state_0_ = state_0;
                    return NextNode.next(frameValue, iterCast, inliningTarget__, nextNode__, INLINED_ADD_NODE_, callNode__, INLINED_HAS_INITIAL_PROFILE_, INLINED_MARKER_PROFILE_, INLINED_HAS_FUNC_PROFILE_);
                }
                // Only a non-PAccumulate receiver reaches this point; the exception records this
                // node and the value.
                throw new UnsupportedSpecializationException(this, null, iter);
            }
        }
    }

    @GeneratedBy(AccumulateBuiltins.ReduceNode.class)
    public static final class ReduceNodeFactory implements NodeFactory<ReduceNode> {

        private static final ReduceNodeFactory REDUCE_NODE_FACTORY_INSTANCE_ = new ReduceNodeFactory();

        private ReduceNodeFactory() {
        }

        @Override
        public Class<ReduceNode> getNodeClass() {
            return ReduceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public ReduceNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ReduceNode> getInstance() {
            return REDUCE_NODE_FACTORY_INSTANCE_;
        }

        @NeverDefault
        public static ReduceNode create() {
            return new ReduceNodeGen();
        }

        @GeneratedBy(AccumulateBuiltins.ReduceNode.class)
        public static final class ReduceNodeGen extends ReduceNode {

            /**
             * Layout of state_0_ here: bit 0 marks reduceNoFunc as active, bits 1 to 16 hold the
             * inlined class lookup, bits 17 to 20 hold four one-bit branch profiles (has-initial,
             * total-none, total-marker, else), and bits 21 and 22 hold the inlined iterator
             * lookup.
             */
            private static final StateField STATE_0_ReduceNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The class-lookup node uses two reference fields, getClassNode__field1_ and
             * getClassNode__field2_, declared below and resolved by name.
             */
            private static final GetClassNode INLINED_GET_CLASS_NODE_ = GetClassNodeGen.inline(
                    InlineTarget.create(GetClassNode.class,
                            STATE_0_ReduceNode_UPDATER.subUpdater(1, 16),
                            ReferenceField.create(MethodHandles.lookup(), "getClassNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "getClassNode__field2_", Node.class)));
            private static final InlinedBranchProfile INLINED_HAS_INITIAL_PROFILE_ = InlinedBranchProfile.inline(
                    InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReduceNode_UPDATER.subUpdater(17, 1)));
            private static final InlinedBranchProfile INLINED_TOTAL_NONE_PROFILE_ = InlinedBranchProfile.inline(
                    InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReduceNode_UPDATER.subUpdater(18, 1)));
            private static final InlinedBranchProfile INLINED_TOTAL_MARKER_PROFILE_ = InlinedBranchProfile.inline(
                    InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReduceNode_UPDATER.subUpdater(19, 1)));
            private static final InlinedBranchProfile INLINED_ELSE_PROFILE_ = InlinedBranchProfile.inline(
                    InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReduceNode_UPDATER.subUpdater(20, 1)));
            /**
             * The iterator lookup likewise keeps its children in getIter__field1_ and
             * getIter__field2_ on this node.
             */
            private static final PyObjectGetIter INLINED_GET_ITER_ = PyObjectGetIterNodeGen.inline(
                    InlineTarget.create(PyObjectGetIter.class,
                            STATE_0_ReduceNode_UPDATER.subUpdater(21, 2),
                            ReferenceField.create(MethodHandles.lookup(), "getIter__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "getIter__field2_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node getClassNode__field1_;
            @Child @UnsafeAccessedField private Node getClassNode__field2_;
            @Child @UnsafeAccessedField private Node getIter__field1_;
            @Child @UnsafeAccessedField private Node getIter__field2_;
            /**
             * Object factory handed to reduceNoFunc to create the result objects; it is the only
             * child of this node that is not inlined.
             */
            @Child private PythonObjectFactory factory_;

            private ReduceNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object self) {
                int state_0 = this.state_0_;
                // Besides bit 0 and the PAccumulate type, the fast path needs factory_ to be
                // non-null, because a node whose factory is not yet stored must initialize it
                // first.
                if ((state_0 & 0b1) != 0 /* is-active ReduceNode.reduceNoFunc(VirtualFrame, PAccumulate, Node, GetClassNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyObjectGetIter, PythonObjectFactory) */ && self instanceof PAccumulate) {
                    PAccumulate selfCast = (PAccumulate) self;
                    PythonObjectFactory factory__ = this.factory_;
                    if (factory__ != null) {
                        Node inliningTarget__ = this;
                        // All profiles and inlined helpers are static shared objects; the per-node
                        // state they use lives in this node's fields, reached through
                        // inliningTarget__.
                        return ReduceNode.reduceNoFunc(frameValue, selfCast, inliningTarget__, INLINED_GET_CLASS_NODE_, INLINED_HAS_INITIAL_PROFILE_, INLINED_TOTAL_NONE_PROFILE_, INLINED_TOTAL_MARKER_PROFILE_, INLINED_ELSE_PROFILE_, INLINED_GET_ITER_, factory__);
                    }
                }
                // Invalidation comes before any write to state_0_ or factory_, so compiled code
                // built on the previous state does not keep running.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, self);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object self) {
                int state_0 = this.state_0_;
                Node inliningTarget__ = null;
                if (self instanceof PAccumulate) {
                    PAccumulate selfCast = (PAccumulate) self;
                    inliningTarget__ = this;
                    // Creates and adopts the factory, rejects null, and publishes it behind a
                    // store-store fence, in the same order used for the children of next.
                    PythonObjectFactory factory__ = this.insert(PythonObjectFactory.create());
                    factory__ = Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.factory_ = factory__;
                    // Sets the active bit after factory_ is stored, then calls reduceNoFunc with
                    // the same arguments as the fast path.
                    state_0 = state_0 | 0b1 /* add-active ReduceNode.reduceNoFunc(VirtualFrame, PAccumulate, Node, GetClassNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyObjectGetIter, PythonObjectFactory) */;
                    this.state_0_ = state_0;
                    return ReduceNode.reduceNoFunc(frameValue, selfCast, inliningTarget__, INLINED_GET_CLASS_NODE_, INLINED_HAS_INITIAL_PROFILE_, INLINED_TOTAL_NONE_PROFILE_, INLINED_TOTAL_MARKER_PROFILE_, INLINED_ELSE_PROFILE_, INLINED_GET_ITER_, factory__);
                }
                // The exception names this node and the rejected receiver.
                throw new UnsupportedSpecializationException(this, null, self);
            }
        }
    }

    @GeneratedBy(AccumulateBuiltins.SetStateNode.class)
    public static final class SetStateNodeFactory implements NodeFactory<SetStateNode> {

        private static final SetStateNodeFactory SET_STATE_NODE_FACTORY_INSTANCE_ = new SetStateNodeFactory();

        private SetStateNodeFactory() {
        }

        @Override
        public Class<SetStateNode> getNodeClass() {
            return SetStateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two Node entries, one for the receiver and one for the state argument passed to
            // execute.
            return List.of(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public SetStateNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SetStateNode> getInstance() {
            return SET_STATE_NODE_FACTORY_INSTANCE_;
        }

        @NeverDefault
        public static SetStateNode create() {
            return new SetStateNodeGen();
        }

        @GeneratedBy(AccumulateBuiltins.SetStateNode.class)
        public static final class SetStateNodeGen extends SetStateNode {

            /**
             * Only bit 0 is used; setState needs no cached children, so the state alone decides
             * between the fast path and the slow path.
             */
            @CompilationFinal private int state_0_;

            private SetStateNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object self, Object state) {
                int state_0 = this.state_0_;
                // Only self is type-checked; state is passed on as a plain Object, so validating
                // it is up to SetStateNode.setState.
                if (state_0 != 0 /* is-active SetStateNode.setState(PAccumulate, Object) */ && self instanceof PAccumulate) {
                    PAccumulate selfCast = (PAccumulate) self;
                    return SetStateNode.setState(selfCast, state);
                }
                // Reached on the first call or for a non-PAccumulate receiver; the slow path
                // either activates the specialization or throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(self, state);
            }

            private Object executeAndSpecialize(Object self, Object state) {
                int state_0 = this.state_0_;
                if (self instanceof PAccumulate) {
                    PAccumulate selfCast = (PAccumulate) self;
                    // Records the specialization and applies the state in one step; later calls
                    // with a PAccumulate receiver stay on the fast path.
                    state_0 = this.state_0_ = state_0 | 0b1 /* add-active SetStateNode.setState(PAccumulate, Object) */;
                    return SetStateNode.setState(selfCast, state);
                }
                // Both arguments are reported, because the node takes two inputs even though only
                // self decides the failure.
                throw new UnsupportedSpecializationException(this, null, self, state);
            }
        }
    }
}
