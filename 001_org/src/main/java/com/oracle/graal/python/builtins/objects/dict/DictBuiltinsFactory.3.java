/*
 * Provides Truffle nodes for three dict operations: fetching an item, dispatching the missing
 * hook, and storing or removing an item. Each node keeps an int bitfield, state_0_, whose low bits
 * record which execution path is active and whose higher bit ranges are lent to inlined helper
 * nodes through sub-updaters. The first call finds no active bit, leaves compiled code, and
 * executeAndSpecialize creates any cached child, publishes it behind a store-store fence, sets the
 * bit and runs the operation. Later calls test the bit and go straight to the inherited operation
 * method. The factories create these nodes through the NodeFactory interface, which takes no
 * arguments.
 */
package com.oracle.graal.python.builtins.objects.dict;

import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.call.special.LookupAndCallBinaryNode;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

/**
 * Holder class for the factories and node classes behind the DictBuiltins nodes; it carries no
 * state of its own.
 */
@GeneratedBy(DictBuiltins.class)
public final class DictBuiltinsFactory {

    @GeneratedBy(DictBuiltins.GetItemNode.class)
    public static final class GetItemNodeFactory implements NodeFactory<DictBuiltins.GetItemNode> {

        /**
         * The factory holds no fields, so this one instance serves every caller of getInstance.
         */
        private static final GetItemNodeFactory GET_ITEM_NODE_FACTORY_INSTANCE = new GetItemNodeFactory();

        private GetItemNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.GetItemNode> getNodeClass() {
            return DictBuiltins.GetItemNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries, one for each of the two Object operands that execute receives after the
            // frame.
            return List.of(Node.class,Node.class
            );
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single signature with no parameters, matching the only form that createNode
            // accepts.
            return List.of(List.of(
            ));
        }

        @Override
        public DictBuiltins.GetItemNode createNode(Object... arguments) {
            // Any argument is rejected: createNode() builds a node, while createNode(x) throws.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<DictBuiltins.GetItemNode> getInstance() {
            return GET_ITEM_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.GetItemNode create() {
            return new GetItemNodeGen();
        }

        @GeneratedBy(DictBuiltins.GetItemNode.class)
        public static final class GetItemNodeGen extends DictBuiltins.GetItemNode {

            /**
             * Bit 0 marks the getItem path active. Bits 1-4 belong to the inlined storage node,
             * bits 5-6 to the profile, and bits 7-10 to the inlined item lookup. Because the field
             * is compilation-final, compiled code treats it as a constant, so every change goes
             * through an invalidation first.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Stays null until the first execution; the fast path requires both this field to be
             * non-null and bit 0 to be set.
             */
            @Node.Child private PRaiseNode raiseNode_;

            /**
             * Reference slots owned by the inlined storage node; they are reached only through the
             * ReferenceField handles built below.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field2_;
            /**
             * Four reference slots that the inlined item-lookup helper reads and writes through
             * its handles.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getItem__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getItem__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getItem__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getItem__field4_;

            /**
             * Updater for state_0_; the inlined helpers each get a sub-range of it.
             */
            private static final InlineSupport.StateField STATE_0_GetItemNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined helpers are static and keep no per-node data themselves. Each call
             * passes a target node, and the helpers store their state in that node's state_0_ bits
             * and reference fields.
             */
            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = com.oracle.graal.python.builtins.objects.dict.DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class,GetItemNodeGen.STATE_0_GetItemNode_UPDATER.subUpdater(1, 4),InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            /**
             * The condition profile needs only two bits, 5 and 6, and no reference slots.
             */
            private static final InlinedConditionProfile INLINED_NOT_FOUND_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,GetItemNodeGen.STATE_0_GetItemNode_UPDATER.subUpdater(5, 2)));
            /**
             * Takes bits 7-10 plus four reference slots, which brings the bitfield to eleven bits
             * in use.
             */
            private static final HashingStorageNodes.HashingStorageGetItem INLINED_GET_ITEM_ = com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageGetItemNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageGetItem.class,GetItemNodeGen.STATE_0_GetItemNode_UPDATER.subUpdater(7, 4),InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field1_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field2_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field3_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field4_", Node.class)));

            private GetItemNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                // The fast path needs both the active bit and a published raise node; otherwise
                // control drops to specialization.
                if ((state_0 & 0b1) != 0 /* is-active execute(VirtualFrame, Object, Object) */) {
                    PRaiseNode raiseNode__ = this.raiseNode_;
                    if (raiseNode__ != null) {
                        // The node itself is the inlining target, because the helpers' fields live
                        // in this class.
                        Node inliningTarget__ = this;
                        return getItem(frameValue, arg0Value, arg1Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_NOT_FOUND_PROFILE_, INLINED_GET_ITEM_, raiseNode__);
                    }
                }
                // Getting here means the path is not yet active. Compiled code that assumed the
                // old state_0_ value must be discarded before that field changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                inliningTarget__ = this;
                // insert adopts the new child, so it gets this node as its parent in the tree.
                PRaiseNode raiseNode__ = this.insert(PRaiseNode.create());
                // A null would look like an uninitialized cache to the fast path and would force
                // specialization on every call, so it is rejected here.
                Objects.requireNonNull(raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");

                // The fence makes the child's construction visible before its reference is stored,
                // so another thread reading raiseNode_ never sees a half-built node.
                VarHandle.storeStoreFence();
                this.raiseNode_ = raiseNode__;
                // The bit is set only after the field is stored, which keeps the order that the
                // fast path relies on.
                state_0 = state_0 | 0b1 /* add-active execute(VirtualFrame, Object, Object) */;
                state_0_ = state_0;
                return getItem(frameValue, arg0Value, arg1Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_NOT_FOUND_PROFILE_, INLINED_GET_ITEM_, raiseNode__);
            }

        }
    }

    /**
     * Follows the same pattern with one cached lookup-and-call node bound to the Missing special
     * slot, plus an inlined raise helper.
     */
    @GeneratedBy(DictBuiltins.DispatchMissingNode.class)
    protected static final class DispatchMissingNodeGen extends DictBuiltins.DispatchMissingNode {

        /**
         * Bit 0 marks the path active; bit 1 is lent to the inlined raise helper through
         * subUpdater(1, 1).
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

        /**
         * Null until the first execution, when it is created once and reused for every later call.
         */
        @Node.Child private LookupAndCallBinaryNode callMissing_;

        /**
         * The only reference slot used by the inlined raise helper.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node raiseNode__field1_;

        private static final InlineSupport.StateField STATE_0_DispatchMissingNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,DispatchMissingNodeGen.STATE_0_DispatchMissingNode_UPDATER.subUpdater(1, 1),InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));

        private DispatchMissingNodeGen() {
        }

        @Override
        protected Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active execute(VirtualFrame, Object, Object) */) {
                LookupAndCallBinaryNode callMissing__ = this.callMissing_;
                if (callMissing__ != null) {
                    Node inliningTarget__ = this;
                    // Both operands are passed on unchanged, together with the cached lookup node
                    // and the inlined raise helper.
                    return missing(frameValue, arg0Value, arg1Value, inliningTarget__, callMissing__, INLINED_RAISE_NODE_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            Node inliningTarget__ = null;
            inliningTarget__ = this;
            // The lookup node is bound to SpecialMethodSlot.Missing at creation; the operands are
            // supplied later on each call.
            LookupAndCallBinaryNode callMissing__ = this.insert(LookupAndCallBinaryNode.create(SpecialMethodSlot.Missing));
            Objects.requireNonNull(callMissing__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");

            VarHandle.storeStoreFence();
            this.callMissing_ = callMissing__;
            state_0 = state_0 | 0b1 /* add-active execute(VirtualFrame, Object, Object) */;
            state_0_ = state_0;
            return missing(frameValue, arg0Value, arg1Value, inliningTarget__, callMissing__, INLINED_RAISE_NODE_);
        }

        @NeverDefault
        public static DictBuiltins.DispatchMissingNode create() {
            return new DispatchMissingNodeGen();
        }

    }

    /**
     * Package-private factory for the three-operand store node; its shape otherwise matches the
     * factory for the item fetch.
     */
    @GeneratedBy(DictBuiltins.SetItemNode.class)
    static final class SetItemNodeFactory implements NodeFactory<DictBuiltins.SetItemNode> {

        private static final SetItemNodeFactory SET_ITEM_NODE_FACTORY_INSTANCE = new SetItemNodeFactory();

        private SetItemNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.SetItemNode> getNodeClass() {
            return DictBuiltins.SetItemNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries, one for each Object operand of executeVoid.
            return List.of(Node.class,Node.class,Node.class
            );
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
            ));
        }

        @Override
        public DictBuiltins.SetItemNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<DictBuiltins.SetItemNode> getInstance() {
            return SET_ITEM_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.SetItemNode create() {
            return new SetItemNodeGen();
        }

        /**
         * Chooses between two paths based on whether arg2Value is the no-value marker. Bit 0
         * selects the path with the inlined SetItemNode. Bit 1 selects the path whose storage,
         * DelItem and raise helpers are kept in a Run1Data child.
         */
        @GeneratedBy(DictBuiltins.SetItemNode.class)
        static final class SetItemNodeGen extends DictBuiltins.SetItemNode {

            /**
             * Bit 0 is run0 and bit 1 is run1. Bits 2-16 belong to the inlined SetItemNode,
             * because subUpdater(2, 15) starts at bit 2 and spans fifteen bits.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Null until the run1 path is first taken; after that it holds all of run1's helper
             * state.
             */
            @Node.Child private Run1Data run1_cache;

            /**
             * Eight reference slots for the inlined SetItemNode, reached only through the handles
             * below.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node run0_setItemNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node run0_setItemNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node run0_setItemNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node run0_setItemNode__field4_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node run0_setItemNode__field5_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node run0_setItemNode__field6_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node run0_setItemNode__field7_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node run0_setItemNode__field8_;

            private static final InlineSupport.StateField STATE_0_SetItemNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Built with Run1Data's own lookup because run1_state_0_ is private to that class.
             */
            private static final InlineSupport.StateField RUN1_SET_ITEM_NODE_RUN1_STATE_0_UPDATER = InlineSupport.StateField.create(Run1Data.lookup_(), "run1_state_0_");
            private static final HashingCollectionNodes.SetItemNode INLINED_RUN0_SET_ITEM_NODE_ = com.oracle.graal.python.builtins.objects.common.HashingCollectionNodesFactory.SetItemNodeGen.inline(InlineSupport.InlineTarget.create(HashingCollectionNodes.SetItemNode.class,SetItemNodeGen.STATE_0_SetItemNode_UPDATER.subUpdater(2, 15),InlineSupport.ReferenceField.create(MethodHandles.lookup(), "run0_setItemNode__field1_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "run0_setItemNode__field2_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "run0_setItemNode__field3_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "run0_setItemNode__field4_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "run0_setItemNode__field5_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "run0_setItemNode__field6_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "run0_setItemNode__field7_", Node.class), 
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "run0_setItemNode__field8_", Node.class)));
            /**
             * The run1 helpers take their bits from Run1Data's own state field: storage uses bits
             * 0-3, DelItem bits 4-8 and raise bit 9. Their inlining target must therefore be the
             * Run1Data instance, not this node.
             */
            private static final DictNodes.GetDictStorageNode INLINED_RUN1_GET_STORAGE_NODE_ = com.oracle.graal.python.builtins.objects.dict.DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class,SetItemNodeGen.RUN1_SET_ITEM_NODE_RUN1_STATE_0_UPDATER.subUpdater(0, 4),InlineSupport.ReferenceField.create(Run1Data.lookup_(), "run1_getStorageNode__field1_", Node.class), 
                                            InlineSupport.ReferenceField.create(Run1Data.lookup_(), "run1_getStorageNode__field2_", Node.class)));
            private static final HashingStorageNodes.HashingStorageDelItem INLINED_RUN1_DEL_ITEM_ = com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageDelItemNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageDelItem.class,SetItemNodeGen.RUN1_SET_ITEM_NODE_RUN1_STATE_0_UPDATER.subUpdater(4, 5),InlineSupport.ReferenceField.create(Run1Data.lookup_(), "run1_delItem__field1_", Node.class), 
                                            InlineSupport.ReferenceField.create(Run1Data.lookup_(), "run1_delItem__field2_", Node.class), 
                                            InlineSupport.ReferenceField.create(Run1Data.lookup_(), "run1_delItem__field3_", Node.class), 
                                            InlineSupport.ReferenceField.create(Run1Data.lookup_(), "run1_delItem__field4_", Node.class), 
                                            InlineSupport.ReferenceField.create(Run1Data.lookup_(), "run1_delItem__field5_", Node.class)));
            private static final PRaiseNode.Lazy INLINED_RUN1_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,SetItemNodeGen.RUN1_SET_ITEM_NODE_RUN1_STATE_0_UPDATER.subUpdater(9, 1),InlineSupport.ReferenceField.create(Run1Data.lookup_(), "run1_raiseNode__field1_", Node.class)));

            private SetItemNodeGen() {
            }

            @Override
            public void executeVoid(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
                int state_0 = state_0_;
                // Testing both bits at once sends a fully unspecialized node straight to
                // specialization.
                if ((state_0 & 0b11) != 0) {
                    // For example, a real value with bit 0 set goes to run0, and the no-value
                    // marker with bit 1 set goes to run1. The guards are mutually exclusive, so at
                    // most one path matches.
                    if ((state_0 & 0b1) != 0
                            && !PGuards.isNoValue(arg2Value)) {
                        Node inliningTarget__ = this;
                        run(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_RUN0_SET_ITEM_NODE_);
                        return;
                    }
                    if ((state_0 & 0b10) != 0
                            && PGuards.isNoValue(arg2Value)) {
                        Run1Data s1_ = this.run1_cache;
                        if (s1_ != null) {
                            // s1_ is passed as the inlining target because run1's helper fields
                            // live in Run1Data.
                            Node inliningTarget__1 = s1_;
                            run(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__1, INLINED_RUN1_GET_STORAGE_NODE_, INLINED_RUN1_DEL_ITEM_, INLINED_RUN1_RAISE_NODE_);
                            return;
                        }
                    }
                }
                // This is also reached when only the other path is active. For example, a node
                // with state 0b01 that receives the no-value marker ends with state 0b11, and both
                // paths stay active.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
                return;
            }

            private void executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                // run0 needs no cache object, because its helper state lives in this node; setting
                // the bit is enough.
                if (!PGuards.isNoValue(arg2Value)) {
                    inliningTarget__ = this;
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    run(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_RUN0_SET_ITEM_NODE_);
                    return;
                }
                Node inliningTarget__1 = null;
                // Reached only when arg2Value is the no-value marker.
                if (PGuards.isNoValue(arg2Value)) {
                    // A new Run1Data child is created and adopted, giving run1's helpers a fresh
                    // state and fresh reference slots.
                    Run1Data s1_ = this.insert(new Run1Data());
                    inliningTarget__1 = s1_;
                    // Publishes the fully built Run1Data before its reference, and that reference
                    // before bit 1, which matches the order of the fast-path checks.
                    VarHandle.storeStoreFence();
                    this.run1_cache = s1_;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    run(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__1, INLINED_RUN1_GET_STORAGE_NODE_, INLINED_RUN1_DEL_ITEM_, INLINED_RUN1_RAISE_NODE_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * A child node that only carries run1's helper state. DenyReplace keeps it from being
             * swapped out of the tree, so the handles that point into it stay valid.
             */
            @GeneratedBy(DictBuiltins.SetItemNode.class)
            @DenyReplace
            private static final class Run1Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0-3 belong to the storage helper, 4-8 to DelItem and 9 to the raise helper;
                 * the parent's state_0_ is left untouched.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int run1_state_0_;

                /**
                 * Eight reference slots split among the three run1 helpers: two for storage, five
                 * for DelItem and one for raise.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node run1_getStorageNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node run1_getStorageNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node run1_delItem__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node run1_delItem__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node run1_delItem__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node run1_delItem__field4_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node run1_delItem__field5_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node run1_raiseNode__field1_;

                Run1Data() {
                }

                /**
                 * Gives the enclosing class access to this class's private fields, which it needs
                 * to build the StateField and ReferenceField handles.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }
    }

}
