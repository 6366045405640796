/*
 * Implements the Ruby array sort operation as a self-specializing node that chooses one of several
 * sorting strategies from the runtime array, its store and whether a nil block or a proc was
 * passed. Each call evaluates the two argument nodes, then tests the bits of state_0_ in a fixed
 * order: empty array, then the nil-block paths for small arrays, then for larger primitive stores,
 * then for any other store, and finally the proc-block path. Per-strategy cached libraries,
 * dispatch nodes and assumptions live in small data nodes, some chained through next_. When no
 * active strategy matches, or a cached assumption is found invalid, control leaves compiled code
 * and executeAndSpecialize picks and records a new one.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.IntValueProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.CmpIntNode;
import org.renvitia.core.cast.CmpIntNodeGen;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Holds the node factory for sort and the store library factory that its nodes share.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {
    /**
     * Resolved once per class load; its getUncached methods supply the store library for the
     * fallback paths that do not cache a library per store.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Factory whose product is the sort node class below.
     */
    @GeneratedBy(ArrayNodes.SortNode.class)
    public static final class SortNodeFactory implements NodeFactory<ArrayNodes.SortNode> {

        /**
         * Sort node that takes the array and the block from two child argument nodes and routes
         * each call to the first active specialization whose guards hold.
         */
        @GeneratedBy(ArrayNodes.SortNode.class)
        public static final class SortNodeGen extends ArrayNodes.SortNode {
            /**
             * Gives field-updater access to sortVeryShort0_state_0_ so the inlined comparison node
             * can keep its state there instead of in its own node.
             */
            private static final InlineSupport.StateField SORT_VERY_SHORT0_SORT_NODE_SORT_VERY_SHORT0_STATE_0_UPDATER = InlineSupport.StateField.create(SortVeryShort0Data.lookup_(),
                    "sortVeryShort0_state_0_");
            /**
             * Same as above, but for the uncached small-array data node's state field.
             */
            private static final InlineSupport.StateField SORT_VERY_SHORT1_SORT_NODE_SORT_VERY_SHORT1_STATE_0_UPDATER = InlineSupport.StateField.create(SortVeryShort1Data.lookup_(),
                    "sortVeryShort1_state_0_");

            /**
             * One cache entry for the small-array sort with a cached store library, chained
             * through next_ so that several store kinds can each have their own entry.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortVeryShort0Data extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Holds the inlined comparison node's state bits; it is read and written only
                 * through the updater created from lookup_.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int sortVeryShort0_state_0_;

                @Node.Child
                ArrayStoreLibrary stores_;

                @Node.Child
                ArrayStoreLibrary newStores_;

                /**
                 * Dispatches the comparison call that the small-array sort makes between elements.
                 */
                @Node.Child
                DispatchNode compareDispatchNode_;

                /**
                 * Reference slot of the inlined comparison node, reached through a ReferenceField
                 * rather than directly.
                 */
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node sortVeryShort0_cmpIntNode__field1_;

                /**
                 * Next entry in the chain; null ends the search in execute.
                 */
                @Node.Child
                SortVeryShort0Data next_;

                /**
                 * New entries are linked in front of the existing head, which is passed here.
                 */
                SortVeryShort0Data(SortVeryShort0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lookup scoped to this class so the state field updaters can reach its private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * Single entry for the small-array sort that uses the uncached store library, so it
             * needs no per-store chain and has no next_ link.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortVeryShort1Data extends Node implements DSLSupport.SpecializationDataNode {
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int sortVeryShort1_state_0_;

                @Node.Child
                ArrayStoreLibrary newStores_;

                @Node.Child
                DispatchNode compareDispatchNode_;

                /**
                 * Reference slot of this entry's inlined comparison node.
                 */
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node sortVeryShort1_cmpIntNode__field1_;

                SortVeryShort1Data() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * Cache entry for sorting a non-small array with a nil block when the store is not
             * handled by the primitive paths; each entry covers one store its library accepts.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortArrayWithoutBlock0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                SortArrayWithoutBlock0Data next_;

                @Node.Child
                ArrayStoreLibrary stores_;

                SortArrayWithoutBlock0Data(SortArrayWithoutBlock0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * The comparison node's state uses the low seven bits of the small-array entry's state
             * int, and its child lives in the named reference field, so one static instance serves
             * every entry.
             */
            private static final CmpIntNode INLINED_SORT_VERY_SHORT0_CMP_INT_NODE_ = CmpIntNodeGen.inline(InlineSupport.InlineTarget.create(CmpIntNode.class,
                    SortNodeGen.SORT_VERY_SHORT0_SORT_NODE_SORT_VERY_SHORT0_STATE_0_UPDATER.subUpdater(0, 7), InlineSupport.ReferenceField.create(SortVeryShort0Data.lookup_(),
                    "sortVeryShort0_cmpIntNode__field1_", Node.class)));

            /**
             * Same arrangement as above, bound to the uncached small-array entry's fields.
             */
            private static final CmpIntNode INLINED_SORT_VERY_SHORT1_CMP_INT_NODE_ = CmpIntNodeGen.inline(InlineSupport.InlineTarget.create(CmpIntNode.class,
                    SortNodeGen.SORT_VERY_SHORT1_SORT_NODE_SORT_VERY_SHORT1_STATE_0_UPDATER.subUpdater(0, 7), InlineSupport.ReferenceField.create(SortVeryShort1Data.lookup_(),
                    "sortVeryShort1_cmpIntNode__field1_", Node.class)));

            /**
             * First argument: the array to sort.
             */
            @Node.Child
            private RubyNode argumentNodes0_;

            /**
             * Second argument: the block, expected to be nil or a proc.
             */
            @Node.Child
            private RubyNode argumentNodes1_;

            /**
             * Bit 0 is the empty-array case, bits 1 to 6 the nil-block strategies and bit 7 the
             * proc-block strategy; for example 0b10010 means the cached small-array sort and the
             * uncached primitive sort are active.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            /**
             * Size profile shared by all nil-block paths except the generic fallback ones; a null
             * value makes those paths skip and fall through.
             */
            @CompilerDirectives.CompilationFinal
            private IntValueProfile arraySizeProfile;

            /**
             * Dispatch node shared by the generic paths without and with a block.
             */
            @Node.Child
            private DispatchNode fallbackNode;

            /**
             * Head of the cached small-array chain.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private SortVeryShort0Data sortVeryShort0_cache;

            @Node.Child
            private SortVeryShort1Data sortVeryShort1_cache;

            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private SortPrimitiveArrayNoBlock0Data sortPrimitiveArrayNoBlock0_cache;

            /**
             * Mutable-store library for the uncached primitive path; together with the two
             * assumptions below it is cleared by removeSortPrimitiveArrayNoBlock1_ when either
             * assumption fails.
             */
            @Node.Child
            private ArrayStoreLibrary sortPrimitiveArrayNoBlock1_mutableStores_;

            /**
             * Marked compilation-final so compiled code treats the assumption as a constant and
             * checks its validity cheaply.
             */
            @CompilerDirectives.CompilationFinal
            private Assumption sortPrimitiveArrayNoBlock1_assumption0_;

            @CompilerDirectives.CompilationFinal
            private Assumption sortPrimitiveArrayNoBlock1_assumption1_;

            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private SortArrayWithoutBlock0Data sortArrayWithoutBlock0_cache;

            /**
             * Takes only the first two entries; if the array is null or shorter, the missing
             * children are left null.
             */
            private SortNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Tries the active specializations in a fixed priority order and returns the first
             * that matches. The loops over cache chains are unrolled when compiled.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // each bit of state_0_ marks one active specialization
                int state = this.state_0_;
                // Both arguments are evaluated before any guard, so they run exactly once even
                // when the call ends in respecialization.
                Object arrayValue_ = argumentNodes0_.execute( frameValue );
                Object blockValue_ = argumentNodes1_.execute( frameValue );
                // A state of zero means nothing has been specialized yet, and a non-array value
                // never matches, so both go straight to executeAndSpecialize.
                if (state != 0 && arrayValue_ instanceof RubyArray) {
                    RubyArray arrayValue__ = (RubyArray) arrayValue_;
                    // The empty check comes first so that every later path can assume at least one
                    // element.
                    if ((state & 0b1) != 0 && (ArrayGuards.isEmptyArray(arrayValue__))) {
                        return sortEmpty(arrayValue__, blockValue_);
                    }
                    // The mask covers bits 1 to 6, so the nil cast happens only if at least one
                    // nil-block strategy is active.
                    if ((state & 0b1111110) != 0 && (RubyTypes.isNil(blockValue_))) {
                        Nil blockValue__ = RubyTypes.asNil(blockValue_);
                        if ((state & 0b10) != 0) {
                            // Walks the chain until an entry's library accepts the current store;
                            // for example an array whose store no entry accepts passes through all
                            // of them and on to the next bit.
                            for (SortVeryShort0Data s1_ = sortVeryShort0_cache; s1_ != null; s1_ = s1_.next_) {
                                IntValueProfile s1_sizeProfile__ = arraySizeProfile;
                                if (s1_sizeProfile__ != null) {
                                    Object s1_arrayStore__ = arrayValue__.getStore();
                                    if (s1_.stores_.accepts(s1_arrayStore__)) {
                                        if (!(ArrayGuards.isEmptyArray(arrayValue__))) {
                                            if (isSmall(arrayValue__)) {
                                                // The entry itself is the node on which the inlined
                                                // comparison node keeps its fields, so it is passed
                                                // alongside the static inlined instance.
                                                Node cmpIntNode__1 = s1_;
                                                return ArrayNodes.SortNode.sortVeryShort(frameValue, arrayValue__, blockValue__, s1_arrayStore__, s1_.stores_, s1_.newStores_, s1_sizeProfile__, s1_.compareDispatchNode_, INLINED_SORT_VERY_SHORT0_CMP_INT_NODE_, cmpIntNode__1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if ((state & 0b100) != 0) {
                            // The uncached variant has one entry and no store check, because the
                            // boundary method obtains an uncached library for whatever store the
                            // array holds.
                            SortVeryShort1Data s2_ = sortVeryShort1_cache;
                            if (s2_ != null) {
                                IntValueProfile s2_sizeProfile__ = arraySizeProfile;
                                if (s2_sizeProfile__ != null) {
                                    if (!(ArrayGuards.isEmptyArray(arrayValue__))) {
                                        if (isSmall(arrayValue__)) {
                                            // The frame is materialized because a virtual frame
                                            // cannot be passed across a boundary call.
                                            return sortVeryShort1Boundary(state, frameValue.materialize(), s2_, arrayValue__, blockValue__, s2_sizeProfile__);
                                        }
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000) != 0) {
                            // Primitive-store entries are checked only after the small-array
                            // paths, and their guards require the array not to be small.
                            for (SortPrimitiveArrayNoBlock0Data s3_ = sortPrimitiveArrayNoBlock0_cache; s3_ != null; s3_ = s3_.next_) {
                                // Both assumptions must still hold before the entry is used; if
                                // either has been invalidated the entry is dropped.
                                if ((Assumption.isValidAssumption(s3_.assumption0_)) && (Assumption.isValidAssumption(s3_.assumption1_))) {
                                    IntValueProfile s3_sizeProfile__ = arraySizeProfile;
                                    if (s3_sizeProfile__ != null) {
                                        Object s3_arrayStore__ = arrayValue__.getStore();
                                        if (s3_.stores_.accepts(s3_arrayStore__)) {
                                            if (!(ArrayGuards.isEmptyArray(arrayValue__))) {
                                                if (!(isSmall(arrayValue__))) {
                                                    // Only primitive stores qualify; other stores fall
                                                    // through to the generic without-block paths.
                                                    if (s3_.stores_.isPrimitive(s3_arrayStore__)) {
                                                        return sortPrimitiveArrayNoBlock(arrayValue__, blockValue__, s3_arrayStore__, s3_.stores_, s3_.mutableStores_, s3_sizeProfile__);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The cache is about to change, so compiled code that depends
                                    // on it is invalidated before the entry is removed and a new
                                    // specialization is chosen.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    this.removeSortPrimitiveArrayNoBlock0_( s3_ );
                                    return executeAndSpecialize(frameValue, arrayValue__, blockValue__);
                                }
                            }
                        }
                        if ((state & 0b10000) != 0) {
                            // The uncached primitive path shares one pair of assumptions instead
                            // of keeping them per entry.
                            if ((Assumption.isValidAssumption(sortPrimitiveArrayNoBlock1_assumption0_)) && (Assumption.isValidAssumption(sortPrimitiveArrayNoBlock1_assumption1_))) {
                                // Uncached library calls find their node through the encapsulating
                                // reference, so it is pointed at this node for the duration and
                                // restored in the finally block, even when an exception is thrown.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    ArrayStoreLibrary s4_mutableStores__ = this.sortPrimitiveArrayNoBlock1_mutableStores_;
                                    if (s4_mutableStores__ != null) {
                                        IntValueProfile s4_sizeProfile__ = arraySizeProfile;
                                        if (s4_sizeProfile__ != null) {
                                            if (!(ArrayGuards.isEmptyArray(arrayValue__))) {
                                                if (!(isSmall(arrayValue__))) {
                                                    Object s4_arrayStore__ = arrayValue__.getStore();
                                                    // The isPrimitive guard here uses the uncached
                                                    // library, since this path keeps no per-store
                                                    // library.
                                                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                                                    if (stores__.isPrimitive(s4_arrayStore__)) {
                                                        return sortPrimitiveArrayNoBlock1Boundary(state, arrayValue__, blockValue__, s4_mutableStores__, s4_sizeProfile__);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            } else {
                                // Clears the shared mutable-store library and both assumptions,
                                // then respecializes with the same arguments.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                this.removeSortPrimitiveArrayNoBlock1_();
                                return executeAndSpecialize(frameValue, arrayValue__, blockValue__);
                            }
                        }
                        // Generic nil-block sort for non-small arrays, reached only if no
                        // small-array or primitive path matched first.
                        if ((state & 0b100000) != 0) {
                            for (SortArrayWithoutBlock0Data s6_ = sortArrayWithoutBlock0_cache; s6_ != null; s6_ = s6_.next_) {
                                DispatchNode s6_fallback__ = fallbackNode;
                                if (s6_fallback__ != null) {
                                    Object s6_withoutBlockStore__ = arrayValue__.getStore();
                                    if (s6_.stores_.accepts(s6_withoutBlockStore__)) {
                                        if (!(ArrayGuards.isEmptyArray(arrayValue__))) {
                                            if (!(isSmall(arrayValue__))) {
                                                return sortArrayWithoutBlock(arrayValue__, blockValue__, s6_withoutBlockStore__, s6_.stores_, s6_fallback__);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Catch-all for any non-empty, non-small array with a nil block, run
                        // behind a boundary with an uncached library.
                        if ((state & 0b1000000) != 0) {
                            DispatchNode s7_fallback__ = fallbackNode;
                            if (s7_fallback__ != null) {
                                if (!(ArrayGuards.isEmptyArray(arrayValue__))) {
                                    if (!(isSmall(arrayValue__))) {
                                        return sortArrayWithoutBlock1Boundary(state, arrayValue__, blockValue__, s7_fallback__);
                                    }
                                }
                            }
                        }
                    }
                    // Checked outside the nil branch, so a proc block reaches only this path once
                    // the empty-array check has failed.
                    if ((state & 0b10000000) != 0 && (blockValue_ instanceof RubyProc)) {
                        RubyProc blockValue__1 = (RubyProc) blockValue_;
                        DispatchNode s5_fallback__ = fallbackNode;
                        if (s5_fallback__ != null) {
                            if (!(ArrayGuards.isEmptyArray(arrayValue__))) {
                                // No size guard is applied here, so small and large arrays with a
                                // block both use the generic path.
                                return sortGenericWithBlock(arrayValue__, blockValue__1, s5_fallback__);
                            }
                        }
                    }
                }
                // Reached when no active guard matched; control leaves compiled code and the
                // original, unnarrowed arguments are passed on.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arrayValue_, blockValue_);
            }

            /**
             * Keeps the uncached small-array sort out of compiled code, since uncached library
             * lookups are not meant to be partially evaluated.
             */
            @CompilerDirectives.TruffleBoundary
            private Object sortVeryShort1Boundary(int state, MaterializedFrame frameValue, SortVeryShort1Data s2_, RubyArray arrayValue__, Nil blockValue__, IntValueProfile s2_sizeProfile__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object s2_arrayStore__ = arrayValue__.getStore();
                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                    Node cmpIntNode__1 = s2_;
                    return ArrayNodes.SortNode.sortVeryShort(frameValue, arrayValue__, blockValue__, s2_arrayStore__, stores__, s2_.newStores_, s2_sizeProfile__, s2_.compareDispatchNode_, INLINED_SORT_VERY_SHORT1_CMP_INT_NODE_, cmpIntNode__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Sets no encapsulating node of its own; its caller has already set it around this
             * call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object sortPrimitiveArrayNoBlock1Boundary(int state, RubyArray arrayValue__, Nil blockValue__, ArrayStoreLibrary s4_mutableStores__, IntValueProfile s4_sizeProfile__) {
                Object s4_arrayStore__ = arrayValue__.getStore();
                ArrayStoreLibrary uncachedStores = ARRAY_STORE_LIBRARY_.getUncached();
                return sortPrimitiveArrayNoBlock(arrayValue__, blockValue__, s4_arrayStore__, uncachedStores, s4_mutableStores__, s4_sizeProfile__);
            }

            /**
             * Generic nil-block fallback, with the library obtained for the specific store passed
             * to it.
             */
            @CompilerDirectives.TruffleBoundary
            private Object sortArrayWithoutBlock1Boundary(int state, RubyArray arrayValue__, Nil blockValue__, DispatchNode s7_fallback__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object s7_withoutBlockStore__ = arrayValue__.getStore();
                    // Asks for an uncached library suited to this store object rather than the
                    // general uncached instance used elsewhere.
                    ArrayStoreLibrary uncachedWithoutBlockStores = ARRAY_STORE_LIBRARY_.getUncached( s7_withoutBlockStore__ );
                    return sortArrayWithoutBlock(arrayValue__, blockValue__, s7_withoutBlockStore__, uncachedWithoutBlockStores, s7_fallback__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

        }

    }

}
