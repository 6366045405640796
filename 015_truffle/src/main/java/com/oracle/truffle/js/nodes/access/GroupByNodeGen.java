/*
 * Implements GroupByNode with a single specialization, groupBy, whose child nodes are created on
 * first execution and kept in a GroupByData child node. execute takes the fast path once state_0_
 * is set and groupBy_cache is non-null. Otherwise it leaves compiled code, and
 * executeAndSpecialize builds and publishes GroupByData, sets bit 0, and runs GroupByNode.groupBy.
 * Three shared inlined nodes keep their per-instance state inside GroupByData, which is why
 * groupBy receives the data node as its node argument. getCost and getIntrospectionData report
 * whether bit 0 is set.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.builtins.helper.JSCollectionsNormalizeNode;
import com.oracle.truffle.js.nodes.cast.JSToPropertyKeyNode;
import com.oracle.truffle.js.nodes.cast.LongToIntOrDoubleNode;
import com.oracle.truffle.js.nodes.cast.LongToIntOrDoubleNodeGen;
import com.oracle.truffle.js.nodes.function.JSFunctionCallNode;
import com.oracle.truffle.js.nodes.unary.IsCallableNode;
import com.oracle.truffle.js.runtime.JSContext;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@GeneratedBy(GroupByNode.class)
public final class GroupByNodeGen extends GroupByNode implements Introspection.Provider {

    /**
     * This updater targets groupBy_state_0_ inside GroupByData, not the outer state_0_, and uses
     * GroupByData's own lookup to reach that private field.
     */
    private static final InlineSupport.StateField GROUP_BY__GROUP_BY_NODE_GROUP_BY_STATE_0_UPDATER = InlineSupport.StateField.create(GroupByData.lookup_(), "groupBy_state_0_");
    /**
     * The inlined iterator getter uses bit 0 of groupBy_state_0_ plus the reference field
     * getIteratorNode__field1_ of GroupByData.
     */
    private static final GetIteratorNode INLINED_GET_ITERATOR_NODE_ = GetIteratorNodeGen.inline(
                    InlineSupport.InlineTarget.create(GetIteratorNode.class, GROUP_BY__GROUP_BY_NODE_GROUP_BY_STATE_0_UPDATER.subUpdater(0, 1), InlineSupport.ReferenceField.create(GroupByData.lookup_(),
                                    "getIteratorNode__field1_", Node.class)));
    /**
     * The long-to-int-or-double conversion uses bit 1 of groupBy_state_0_.
     */
    private static final LongToIntOrDoubleNode INLINED_TO_INT_OR_DOUBLE_NODE_ = LongToIntOrDoubleNodeGen.inline(
                    InlineSupport.InlineTarget.create(LongToIntOrDoubleNode.class, GROUP_BY__GROUP_BY_NODE_GROUP_BY_STATE_0_UPDATER.subUpdater(1, 1)));
    /**
     * The error branch profile uses bit 2, so the three inlined nodes share one int without
     * overlapping.
     */
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH_ = InlinedBranchProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GROUP_BY__GROUP_BY_NODE_GROUP_BY_STATE_0_UPDATER.subUpdater(2, 1)));

    /**
     * Zero means uninitialized; bit 0 is set after groupBy_cache has been stored.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Stays null until the first execution and holds every non-inlined child node that groupBy
     * needs.
     */
    @Child private GroupByData groupBy_cache;

    private GroupByNodeGen(JSContext context, boolean toPropertyKeyCoercion) {
        super(context, toPropertyKeyCoercion);
    }

    @Override
    public Map<Object, List<Object>> execute(Object arg0, Object arg1) {
        int state_0 = state_0_;
        // The fast path needs both the active bit and a non-null cache; if either check fails, the
        // call goes to specialization.
        if (state_0 != 0 /* is-active groupBy(Object, Object, Node, RequireObjectCoercibleNode, IsCallableNode, GetIteratorNode, IteratorStepNode, IteratorValueNode, IteratorCloseNode, JSFunctionCallNode, LongToIntOrDoubleNode, JSToPropertyKeyNode, JSCollectionsNormalizeNode, InlinedBranchProfile) */
                        && groupBy_cache != null) {
            GroupByData s0_ = groupBy_cache;
            // s0_ is passed as the node so the static inlined nodes read and write their state in
            // this GroupByData instance.
            return GroupByNode.groupBy(arg0, arg1, s0_, s0_.requireObjectCoercibleNode_, s0_.isCallableNode_, INLINED_GET_ITERATOR_NODE_, s0_.iteratorStepNode_,
                            s0_.iteratorValueNode_, s0_.iteratorCloseNode_, s0_.callNode_, INLINED_TO_INT_OR_DOUBLE_NODE_, s0_.toPropertyKeyNode_, s0_.normalizeKeyNode_, INLINED_ERROR_BRANCH_);
        }
        // Specializing writes CompilationFinal fields, so any compiled code that assumed the old
        // state is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1);
    }

    /**
     * Each run builds a fresh GroupByData and replaces any earlier one, then executes groupBy with
     * it.
     */
    private Map<Object, List<Object>> executeAndSpecialize(Object arg0, Object arg1) {
        int state_0 = state_0_;
        Node node__;
        // insert adopts the data node under this node, and each later s0_.insert adopts a child
        // under the data node, which gives every child a parent.
        GroupByData s0_ = super.insert((new GroupByData()));
        node__ = (Node) s0_;
        s0_.requireObjectCoercibleNode_ = s0_.insert(RequireObjectCoercibleNode.create());
        // Each required cache is checked at once, so a factory returning null fails here with a
        // NullPointerException instead of later inside groupBy.
        Objects.requireNonNull(s0_.requireObjectCoercibleNode_, "Specialization 'groupBy(Object, Object, Node, RequireObjectCoercibleNode, IsCallableNode, GetIteratorNode, IteratorStepNode, IteratorValueNode, IteratorCloseNode, JSFunctionCallNode, LongToIntOrDoubleNode, JSToPropertyKeyNode, JSCollectionsNormalizeNode, InlinedBranchProfile)' cache 'requireObjectCoercibleNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        s0_.isCallableNode_ = s0_.insert(IsCallableNode.create());
        Objects.requireNonNull(s0_.isCallableNode_, "Specialization 'groupBy(Object, Object, Node, RequireObjectCoercibleNode, IsCallableNode, GetIteratorNode, IteratorStepNode, IteratorValueNode, IteratorCloseNode, JSFunctionCallNode, LongToIntOrDoubleNode, JSToPropertyKeyNode, JSCollectionsNormalizeNode, InlinedBranchProfile)' cache 'isCallableNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        s0_.iteratorStepNode_ = s0_.insert(IteratorStepNode.create());
        Objects.requireNonNull(s0_.iteratorStepNode_, "Specialization 'groupBy(Object, Object, Node, RequireObjectCoercibleNode, IsCallableNode, GetIteratorNode, IteratorStepNode, IteratorValueNode, IteratorCloseNode, JSFunctionCallNode, LongToIntOrDoubleNode, JSToPropertyKeyNode, JSCollectionsNormalizeNode, InlinedBranchProfile)' cache 'iteratorStepNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        s0_.iteratorValueNode_ = s0_.insert(IteratorValueNode.create());
        Objects.requireNonNull(s0_.iteratorValueNode_, "Specialization 'groupBy(Object, Object, Node, RequireObjectCoercibleNode, IsCallableNode, GetIteratorNode, IteratorStepNode, IteratorValueNode, IteratorCloseNode, JSFunctionCallNode, LongToIntOrDoubleNode, JSToPropertyKeyNode, JSCollectionsNormalizeNode, InlinedBranchProfile)' cache 'iteratorValueNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        s0_.iteratorCloseNode_ = s0_.insert(IteratorCloseNode.create(context));
        Objects.requireNonNull(s0_.iteratorCloseNode_, "Specialization 'groupBy(Object, Object, Node, RequireObjectCoercibleNode, IsCallableNode, GetIteratorNode, IteratorStepNode, IteratorValueNode, IteratorCloseNode, JSFunctionCallNode, LongToIntOrDoubleNode, JSToPropertyKeyNode, JSCollectionsNormalizeNode, InlinedBranchProfile)' cache 'iteratorCloseNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        s0_.callNode_ = s0_.insert(JSFunctionCallNode.createCall());
        Objects.requireNonNull(s0_.callNode_, "Specialization 'groupBy(Object, Object, Node, RequireObjectCoercibleNode, IsCallableNode, GetIteratorNode, IteratorStepNode, IteratorValueNode, IteratorCloseNode, JSFunctionCallNode, LongToIntOrDoubleNode, JSToPropertyKeyNode, JSCollectionsNormalizeNode, InlinedBranchProfile)' cache 'callNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // These two children come from factories driven by toPropertyKeyCoercion and are not
        // null-checked, unlike the caches above, so groupBy receives whatever the factories
        // return.
        s0_.toPropertyKeyNode_ = s0_.insert(GroupByNode.maybeCreateToPropertyKeyNode(toPropertyKeyCoercion));
        s0_.normalizeKeyNode_ = s0_.insert(GroupByNode.maybeCreateNormalizeKeyNode(toPropertyKeyCoercion));
        // The fence orders all field writes into s0_ before the cache reference is stored, so a
        // thread that reads groupBy_cache on the fast path sees fully set children.
        VarHandle.storeStoreFence();
        groupBy_cache = s0_;
        // The active bit is stored only after the cache is published, which matches the order of
        // the checks in execute.
        state_0 = state_0 | 0b1 /* add-active groupBy(Object, Object, Node, RequireObjectCoercibleNode, IsCallableNode, GetIteratorNode, IteratorStepNode, IteratorValueNode, IteratorCloseNode, JSFunctionCallNode, LongToIntOrDoubleNode, JSToPropertyKeyNode, JSCollectionsNormalizeNode, InlinedBranchProfile) */;
        state_0_ = state_0;
        // node__ is the same object as s0_, so this call matches the one on the fast path.
        return GroupByNode.groupBy(arg0, arg1, node__, s0_.requireObjectCoercibleNode_, s0_.isCallableNode_, INLINED_GET_ITERATOR_NODE_, s0_.iteratorStepNode_, s0_.iteratorValueNode_,
                        s0_.iteratorCloseNode_, s0_.callNode_, INLINED_TO_INT_OR_DOUBLE_NODE_, s0_.toPropertyKeyNode_, s0_.normalizeKeyNode_, INLINED_ERROR_BRANCH_);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // For example, a node that has never run has state_0_ equal to 0 and reports
        // UNINITIALIZED; after one execute, bit 0 gives MONOMORPHIC.
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        int state_0 = state_0_;
        ArrayList<Object> cached = null;
        // When the node is inactive, cached stays null and the active flag below is 0.
        if (state_0 != 0) {
            cached = new ArrayList<>();
            GroupByData s0_ = groupBy_cache;
            // The active bit can be set while the cache is still null; in that case the cached
            // list stays empty.
            if (s0_ != null) {
                cached.add(Arrays.asList(new Object[]{s0_.requireObjectCoercibleNode_,
                    s0_.isCallableNode_,
                    INLINED_GET_ITERATOR_NODE_,
                    s0_.iteratorStepNode_,
                    s0_.iteratorValueNode_,
                    s0_.iteratorCloseNode_,
                    s0_.callNode_,
                    INLINED_TO_INT_OR_DOUBLE_NODE_,
                    s0_.toPropertyKeyNode_,
                    s0_.normalizeKeyNode_,
                    INLINED_ERROR_BRANCH_}));
            }
        }
        // Reports the single specialization at index 0 with its active flag and its cached
        // children.
        return Introspection.Provider.create(new Object[]{
            0,
            new Object[]{
                "groupBy",
                state_0 == 0 ? (byte)(0) : (byte)(1),
                cached
            }
        });
    }

    @NeverDefault
    public static GroupByNode create(JSContext context, boolean toPropertyKeyCoercion) {
        return new GroupByNodeGen(context, toPropertyKeyCoercion);
    }

    /**
     * Holds the cached children and inlined state for groupBy; DenyReplace keeps this node from
     * being replaced.
     */
    @GeneratedBy(GroupByNode.class)
    @DenyReplace
    private static final class GroupByData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Bits 0 to 2 belong to the three inlined nodes, as assigned by the static fields of the
         * outer class.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int groupBy_state_0_;
        @Child RequireObjectCoercibleNode requireObjectCoercibleNode_;
        @Child IsCallableNode isCallableNode_;
        /**
         * Written through the updater by the inlined iterator getter; it is declared as a plain
         * Node because its content belongs to that node.
         */
        @Child @InlineSupport.UnsafeAccessedField private Node getIteratorNode__field1_;
        @Child IteratorStepNode iteratorStepNode_;
        @Child IteratorValueNode iteratorValueNode_;
        @Child IteratorCloseNode iteratorCloseNode_;
        @Child JSFunctionCallNode callNode_;
        @Child JSToPropertyKeyNode toPropertyKeyNode_;
        @Child JSCollectionsNormalizeNode normalizeKeyNode_;

        GroupByData() {
        }

        @Override
        public NodeCost getCost() {
            // Returns NONE so the data node adds no cost of its own to the tree.
            return NodeCost.NONE;
        }

        /**
         * Gives the outer class's static initializers a Lookup with access to this class's private
         * fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }

}
