/*
 * Evaluates an equality node's two arguments and, when the first is a RubyArray, sends the call to
 * whichever recorded case fits the second value and the two arrays' backing stores. The bitmask in
 * state_0_ records which cases are active. Three cases keep per-store caches as linked data nodes
 * holding a cached ArrayStoreLibrary; their twins use the uncached library under a
 * TruffleBoundary. Any call that no active case accepts drops compiled code and goes to
 * executeAndSpecialize with the values already computed. The static inlined profiles and the
 * equality node keep their state in fields of the cache node passed with them, so each call must
 * pass that node.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

/**
 * Holds node factories for array operations; the single library factory below is shared by every
 * node here.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {
    /**
     * Resolved once; the uncached paths call getUncached on it instead of keeping a library
     * instance per node.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Factory for the array equality node, which EqlNodeGen implements.
     */
    @GeneratedBy(ArrayNodes.EqlNode.class)
    public static final class EqlNodeFactory implements NodeFactory<ArrayNodes.EqlNode> {

        /**
         * Dispatches equality between a RubyArray and a second value using the case bits in
         * state_0_ and the cache chains below.
         */
        @GeneratedBy(ArrayNodes.EqlNode.class)
        public static final class EqlNodeGen extends ArrayNodes.EqlNode {

            private static final InlineSupport.StateField EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER = InlineSupport.StateField.create(EqlSamePrimitiveType0Data.lookup_(), "eqlSamePrimitiveType0_state_0_");
            static final InlineSupport.ReferenceField<EqlSamePrimitiveType0Data> EQL_SAME_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eqlSamePrimitiveType0_cache", EqlSamePrimitiveType0Data.class);
            static final InlineSupport.ReferenceField<EqlDifferentPrimitiveType0Data> EQL_DIFFERENT_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eqlDifferentPrimitiveType0_cache", EqlDifferentPrimitiveType0Data.class);
            static final InlineSupport.ReferenceField<EqlNotPrimitiveType0Data> EQL_NOT_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eqlNotPrimitiveType0_cache", EqlNotPrimitiveType0Data.class);
            /**
             * Head of a chain of same-store-kind caches; each entry owns its own library and
             * profile state.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private EqlSamePrimitiveType0Data eqlSamePrimitiveType0_cache;
            private static final InlineSupport.StateField EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE0_STATE_1_UPDATER = InlineSupport.StateField.create(EqlSamePrimitiveType0Data.lookup_(), "eqlSamePrimitiveType0_state_1_");
            /**
             * Equality node whose state is stored in bits 0 through 30 of the entry's state_0
             * field plus three Node fields, so bit 31 stays free for the true-branch profile.
             */
            private static final KernelNodes.SameOrEqlNode INLINED_EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_ = KernelNodesFactory.SameOrEqlNodeGen.inline(InlineSupport.InlineTarget.create(KernelNodes.SameOrEqlNode.class, EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER.subUpdater(0, 31), InlineSupport.ReferenceField.create(EqlSamePrimitiveType0Data.lookup_(), "eqlSamePrimitiveType0_eqlNode__field1_", Node.class), InlineSupport.ReferenceField.create(EqlSamePrimitiveType0Data.lookup_(), "eqlSamePrimitiveType0_eqlNode__field2_", Node.class), InlineSupport.ReferenceField.create(EqlSamePrimitiveType0Data.lookup_(), "eqlSamePrimitiveType0_eqlNode__field3_", Node.class)));
            /**
             * Bits 0-1 of the entry's state_1 go to this profile; bits 2-3 and an int field go to
             * the size profile, bits 4-5 to the same-size profile, bit 6 to the false profile, so
             * the ranges must not overlap.
             */
            private static final InlinedConditionProfile INLINED_EQL_SAME_PRIMITIVE_TYPE0_SAME_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE0_STATE_1_UPDATER.subUpdater(0, 2)));
            private static final InlinedIntValueProfile INLINED_EQL_SAME_PRIMITIVE_TYPE0_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE0_STATE_1_UPDATER.subUpdater(2, 2), InlineSupport.IntField.create(EqlSamePrimitiveType0Data.lookup_(), "eqlSamePrimitiveType0_arraySizeProfile__field1_")));
            private static final InlinedConditionProfile INLINED_EQL_SAME_PRIMITIVE_TYPE0_SAME_SIZE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE0_STATE_1_UPDATER.subUpdater(4, 2)));
            private static final InlinedBranchProfile INLINED_EQL_SAME_PRIMITIVE_TYPE0_TRUE_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER.subUpdater(31, 1)));
            private static final InlinedBranchProfile INLINED_EQL_SAME_PRIMITIVE_TYPE0_FALSE_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE0_STATE_1_UPDATER.subUpdater(6, 1)));
            /**
             * Loop profile kept in a long field and an int field of the entry instead of in state
             * bits.
             */
            private static final InlinedLoopConditionProfile INLINED_EQL_SAME_PRIMITIVE_TYPE0_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(EqlSamePrimitiveType0Data.lookup_(), "eqlSamePrimitiveType0_loopProfile__field0_"), InlineSupport.IntField.create(EqlSamePrimitiveType0Data.lookup_(), "eqlSamePrimitiveType0_loopProfile__field1_")));
            /**
             * Single data node for the uncached same-store-kind case; it is passed as the node for
             * its profiles, not walked as a chain.
             */
            @Node.Child private EqlSamePrimitiveType1Data eqlSamePrimitiveType1_cache;
            private static final InlineSupport.StateField EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER = InlineSupport.StateField.create(EqlSamePrimitiveType1Data.lookup_(), "eqlSamePrimitiveType1_state_0_");
            /**
             * Same bit layout as the cached case, but bound to fields of
             * EqlSamePrimitiveType1Data.
             */
            private static final KernelNodes.SameOrEqlNode INLINED_EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_ = KernelNodesFactory.SameOrEqlNodeGen.inline(InlineSupport.InlineTarget.create(KernelNodes.SameOrEqlNode.class, EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER.subUpdater(0, 31), InlineSupport.ReferenceField.create(EqlSamePrimitiveType1Data.lookup_(), "eqlSamePrimitiveType1_eqlNode__field1_", Node.class), InlineSupport.ReferenceField.create(EqlSamePrimitiveType1Data.lookup_(), "eqlSamePrimitiveType1_eqlNode__field2_", Node.class), InlineSupport.ReferenceField.create(EqlSamePrimitiveType1Data.lookup_(), "eqlSamePrimitiveType1_eqlNode__field3_", Node.class)));
            private static final InlineSupport.StateField EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE1_STATE_1_UPDATER = InlineSupport.StateField.create(EqlSamePrimitiveType1Data.lookup_(), "eqlSamePrimitiveType1_state_1_");
            private static final InlinedConditionProfile INLINED_EQL_SAME_PRIMITIVE_TYPE1_SAME_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE1_STATE_1_UPDATER.subUpdater(0, 2)));
            private static final InlinedIntValueProfile INLINED_EQL_SAME_PRIMITIVE_TYPE1_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE1_STATE_1_UPDATER.subUpdater(2, 2), InlineSupport.IntField.create(EqlSamePrimitiveType1Data.lookup_(), "eqlSamePrimitiveType1_arraySizeProfile__field1_")));
            private static final InlinedConditionProfile INLINED_EQL_SAME_PRIMITIVE_TYPE1_SAME_SIZE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE1_STATE_1_UPDATER.subUpdater(4, 2)));
            private static final InlinedBranchProfile INLINED_EQL_SAME_PRIMITIVE_TYPE1_TRUE_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER.subUpdater(31, 1)));
            private static final InlinedBranchProfile INLINED_EQL_SAME_PRIMITIVE_TYPE1_FALSE_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE1_STATE_1_UPDATER.subUpdater(6, 1)));
            private static final InlinedLoopConditionProfile INLINED_EQL_SAME_PRIMITIVE_TYPE1_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(EqlSamePrimitiveType1Data.lookup_(), "eqlSamePrimitiveType1_loopProfile__field0_"), InlineSupport.IntField.create(EqlSamePrimitiveType1Data.lookup_(), "eqlSamePrimitiveType1_loopProfile__field1_")));
            @Node.Child @InlineSupport.UnsafeAccessedField private EqlDifferentPrimitiveType0Data eqlDifferentPrimitiveType0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private EqlNotPrimitiveType0Data eqlNotPrimitiveType0_cache;
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * The two argument children, filled from the constructor's array by position.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            private EqlNodeGen(RubyNode[] argumentNodes) {
                // A null array or one shorter than two leaves the missing child null instead of
                // throwing here.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so changing the returned array does not replace
                // the children.
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once so every check in this call tests the same bitmask, even if
                // specialization changes the field.
                int state_0 = state_0_;
                // Both children run, left then right, before any dispatch, and their values are
                // reused by the fallback so neither child runs twice.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Zero means no case has been recorded yet, so the first call always goes straight
                // to specialization.
                if ((state_0 != 0)) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        // Entered only if some array-against-array case is active and the second
                        // value is also a RubyArray; otherwise control goes on to the bit 6 check.
                        if ((state_0 & 0b111111) != 0 /* is-active eqlSamePrimitiveType0 || eqlSamePrimitiveType1 || eqlDifferentPrimitiveType0 || eqlDifferentPrimitiveType1 || eqlNotPrimitiveType0 || eqlNotPrimitiveType1 */ && argumentNodes1Value_ instanceof RubyArray) {
                            RubyArray argumentNodes1Value__ = (RubyArray) argumentNodes1Value_;
                            if ((state_0 & 0b1) != 0 /* is-active eqlSamePrimitiveType0 */) {
                                // Walks the chain and uses the first entry whose library accepts
                                // both stores and sees the first store as primitive; an entry that
                                // does not match lets the walk go on.
                                for (EqlSamePrimitiveType0Data s0_ = this.eqlSamePrimitiveType0_cache; s0_ != null; s0_ = s0_.next_) {
                                    Object aStore = argumentNodes0Value__.getStore();
                                    if ((s0_.stores_.accepts(aStore))) {
                                        Object bStore = argumentNodes1Value__.getStore();
                                        if ((s0_.stores_.accepts(bStore))) {
                                            if ((s0_.stores_.isPrimitive(aStore))) {
                                                // The entry itself is the node the inlined profiles
                                                // and equality node read their fields from, so
                                                // passing any other node would read the wrong state.
                                                Node node = s0_;
                                                return eqlSamePrimitiveType(argumentNodes0Value__, argumentNodes1Value__, aStore, bStore, s0_.stores_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_SAME_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_ARRAY_SIZE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_SAME_SIZE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_TRUE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_FALSE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_LOOP_PROFILE_, node);
                                            }
                                        }
                                    }
                                }
                            }
                            if ((state_0 & 0b10) != 0 /* is-active eqlSamePrimitiveType1 */) {
                                EqlSamePrimitiveType1Data s1_ = this.eqlSamePrimitiveType1_cache;
                                if ((s1_ != null)) {
                                    {
                                        // Marks this node as the current location while uncached
                                        // library calls run; the finally block restores the
                                        // previous node even if a guard throws.
                                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                        Node prev_ = encapsulating_.set(this);
                                        try {
                                            Object bStore = argumentNodes1Value__.getStore();
                                            Object aStore = argumentNodes0Value__.getStore();
                                            ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                                            // Same guard shape as the cached case, but asked of
                                            // the uncached library; only b's acceptance and a's
                                            // primitiveness are tested here.
                                            if (stores.accepts(bStore) && stores.isPrimitive(aStore)) {
                                                // The comparison runs behind a TruffleBoundary so
                                                // the uncached library calls stay out of compiled
                                                // code.
                                                return eqlSamePrimitiveType1Boundary(state_0, s1_, argumentNodes0Value__, argumentNodes1Value__);
                                            }
                                        } finally {
                                            encapsulating_.set(prev_);
                                        }
                                    }
                                }
                            }
                            // Matches when the cached library accepts a's store but rejects b's,
                            // meaning the two arrays use different store kinds, and a's store is
                            // primitive.
                            if ((state_0 & 0b100) != 0 /* is-active eqlDifferentPrimitiveType0 */) {
                                for (EqlDifferentPrimitiveType0Data s2_ = this.eqlDifferentPrimitiveType0_cache; s2_ != null; s2_ = s2_.next_) {
                                    Object aStore = argumentNodes0Value__.getStore();
                                    if ((s2_.stores_.accepts(aStore))) {
                                        Object bStore = argumentNodes1Value__.getStore();
                                        // Rejection of b's store by this entry's library is what
                                        // separates this case from the same-kind case above.
                                        if ((!(s2_.stores_.accepts(bStore)))) {
                                            if ((s2_.stores_.isPrimitive(aStore))) {
                                                return eqlDifferentPrimitiveType(argumentNodes0Value__, argumentNodes1Value__, aStore, bStore, s2_.stores_);
                                            }
                                        }
                                    }
                                }
                            }
                            // Uncached counterpart of the different-kind case; it has no cache
                            // field and is selected by bit 3 alone.
                            if ((state_0 & 0b1000) != 0 /* is-active eqlDifferentPrimitiveType1 */) {
                                {
                                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                    Node prev_ = encapsulating_.set(this);
                                    try {
                                        Object bStore = argumentNodes1Value__.getStore();
                                        Object aStore = argumentNodes0Value__.getStore();
                                        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                                        // Tests only that b's store is rejected and a's is
                                        // primitive, using the uncached library.
                                        if (!stores.accepts(bStore) && stores.isPrimitive(aStore)) {
                                            return eqlDifferentPrimitiveType1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value__);
                                        }
                                    } finally {
                                        encapsulating_.set(prev_);
                                    }
                                }
                            }
                            // Matches on a's store alone: accepted by the entry's library and not
                            // primitive; b's store is never inspected in this case.
                            if ((state_0 & 0b10000) != 0 /* is-active eqlNotPrimitiveType0 */) {
                                for (EqlNotPrimitiveType0Data s4_ = this.eqlNotPrimitiveType0_cache; s4_ != null; s4_ = s4_.next_) {
                                    Object aStore = argumentNodes0Value__.getStore();
                                    if ((s4_.stores_.accepts(aStore))) {
                                        if ((!(s4_.stores_.isPrimitive(aStore)))) {
                                            // Only a's store and its library are passed, since b's
                                            // store plays no part in choosing this case.
                                            return eqlNotPrimitiveType(argumentNodes0Value__, argumentNodes1Value__, aStore, s4_.stores_);
                                        }
                                    }
                                }
                            }
                            // Uncached non-primitive case, selected by bit 5 with no cache field
                            // behind it.
                            if ((state_0 & 0b100000) != 0 /* is-active eqlNotPrimitiveType1 */) {
                                {
                                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                    Node prev_ = encapsulating_.set(this);
                                    try {
                                        Object aStore = argumentNodes0Value__.getStore();
                                        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                                        // Any first array whose store is not primitive takes this
                                        // path once bit 5 is set.
                                        if (!stores.isPrimitive(aStore)) {
                                            return eqlNotPrimitiveType1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value__);
                                        }
                                    } finally {
                                        encapsulating_.set(prev_);
                                    }
                                }
                            }
                        }
                        // Example: with state_0 = 0b1000001 and arguments (array, 5), the array
                        // block is skipped because 5 is no RubyArray, bit 6 is set, and the guard
                        // holds, so eqlNotArray answers.
                        if ((state_0 & 0b1000000) != 0 /* is-active eqlNotArray */) {
                            // This guard sends an array-valued second argument on to
                            // specialization, even with bit 6 set, when no array case matched.
                            if ((!(RubyGuards.isRubyArray(argumentNodes1Value_)))) {
                                return eqlNotArray(argumentNodes0Value__, argumentNodes1Value_);
                            }
                        }
                    }
                }
                // Invalidates compiled code first, because specialization may change state_0_,
                // which compiled code treated as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Rebuilds the stores and the uncached library inside the boundary instead of taking
             * them as arguments from compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object eqlSamePrimitiveType1Boundary(int state_0, EqlSamePrimitiveType1Data s1_, RubyArray argumentNodes0Value__, RubyArray argumentNodes1Value__) {
                Object aStore = argumentNodes0Value__.getStore();
                Object bStore = argumentNodes1Value__.getStore();
                ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                // s1_ supplies the fields behind the TYPE1 inlined profiles and equality node, as
                // s0_ does for the cached case.
                Node node = s1_;
                return eqlSamePrimitiveType(argumentNodes0Value__, argumentNodes1Value__, aStore, bStore, stores, INLINED_EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_SAME_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_ARRAY_SIZE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_SAME_SIZE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_TRUE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_FALSE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_LOOP_PROFILE_, node);
            }

            /**
             * One entry in the different-store-kind chain. DenyReplace keeps the node from being
             * swapped out, so the chain links stay valid.
             */
            @GeneratedBy(ArrayNodes.EqlNode.class)
            @DenyReplace
            private static final class EqlDifferentPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child EqlDifferentPrimitiveType0Data next_;

                /**
                 * Library cached for one store kind; its accepts answer decides whether this entry
                 * matches.
                 */
                @Node.Child ArrayStoreLibrary stores_;

                /**
                 * Sets only the link, so stores_ has to be assigned before execute walks this
                 * entry.
                 */
                EqlDifferentPrimitiveType0Data(EqlDifferentPrimitiveType0Data next_) {
                    this.next_ = next_;
                }

            }


            /**
             * One entry in the non-primitive chain, built like the different-kind entry and
             * matched only on the first array's store.
             */
            @GeneratedBy(ArrayNodes.EqlNode.class)
            @DenyReplace
            private static final class EqlNotPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child EqlNotPrimitiveType0Data next_;

                /**
                 * Library whose accepts and isPrimitive results on a's store pick this entry.
                 */
                @Node.Child ArrayStoreLibrary stores_;

                /**
                 * Like the other entry, sets only the link and leaves stores_ for later
                 * assignment.
                 */
                EqlNotPrimitiveType0Data(EqlNotPrimitiveType0Data next_) {
                    this.next_ = next_;
                }

            }

        }

    }

}
