/*
 * Implements two nodes that get a hash's keys iterator and a hash's values iterator for an interop
 * value, by picking a specialization for each call. Both nodes share one scheme: the first calls
 * on a node build a linked list of up to five cached entries, each holding an InteropLibrary that
 * accepts a particular kind of receiver. After that the node switches for good to a single path
 * that looks up an uncached library per call. A state int records which path is active, and
 * executeImpl falls back to executeAndSpecialize whenever no active path fits the receiver. The
 * real work is done in the doCached methods of the node superclasses, which receive the chosen
 * library, a ToHostValueNode and a branch profile.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {
    /**
     * Resolved once and shared by both nodes: it creates the cached libraries for list entries and
     * gives the uncached library for the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * The keys-iterator node. Calls enter through executeImpl and reach doCached either
         * through a list entry or through cached1Boundary.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashKeysIteratorNode.class)
        static final class GetHashKeysIteratorNodeGen extends PolyglotValueDispatch.InteropValue.GetHashKeysIteratorNode {

            /**
             * One cache entry for the per-receiver path. It is also passed to doCached as the node
             * argument, so its inlined ToHostValueNode and branch profile keep their state in this
             * entry's own fields rather than in the parent.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashKeysIteratorNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry; new entries are put at the head, so the list runs from newest
                 * to oldest.
                 */
                @Child Cached0Data next_;
                /**
                 * Bits 0-1 hold the inlined ToHostValueNode state and bit 2 the unsupported branch
                 * profile, as set up by the subUpdater ranges below.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Library specialized to the receiver that created this entry; its accepts check
                 * decides whether a later receiver can reuse the entry.
                 */
                @Child InteropLibrary hashes_;
                /**
                 * Reference slot used by the inlined ToHostValueNode of this entry.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the static initializers of the outer class a lookup with access to this
                 * class's private fields.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return java.lang.invoke.MethodHandles.lookup();
                }

            }

            /**
             * Handles on the two state ints: the per-entry state field and the node's own
             * state_0_.
             */
            private static final InlineSupport.StateField CACHED0__GET_HASH_KEYS_ITERATOR_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(GetHashKeysIteratorNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetHashKeysIteratorNode_UPDATER = InlineSupport.StateField.create(java.lang.invoke.MethodHandles.lookup(), "state_0_");
            /**
             * Atomic handle on cached0_cache, used for the volatile read and the compare-and-set
             * when adding an entry.
             */
            static final InlineSupport.ReferenceField<GetHashKeysIteratorNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "cached0_cache", GetHashKeysIteratorNodeGen.Cached0Data.class);
            /**
             * The cached0 helpers get their state from the entry's state field (bits 0-1 and bit
             * 2), so each entry profiles its own kind of receiver.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__GET_HASH_KEYS_ITERATOR_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(GetHashKeysIteratorNodeGen.Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_HASH_KEYS_ITERATOR_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * The cached1 helpers use bits 2-3 and bit 4 of state_0_, above the two bits that mark
             * which specialization is active.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_GetHashKeysIteratorNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetHashKeysIteratorNode_UPDATER.subUpdater(4, 1)));

            /**
             * Bit 0 set means the entry list is in use, bit 1 means the uncached path is in use,
             * and both clear means no call has specialized the node yet. Higher bits belong to the
             * cached1 helpers.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the entry list; set to null once the node moves to the uncached path.
             */
            @Child @InlineSupport.UnsafeAccessedField private GetHashKeysIteratorNodeGen.Cached0Data cached0_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private GetHashKeysIteratorNodeGen(PolyglotValueDispatch.InteropValue arg0) {
                super(arg0);
            }

            /**
             * The loop is unrolled in compiled code, which works because the list never grows past
             * five entries.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // With neither bit set, control falls to the specialize step at the end.
                if ((state_0 & 0b11) != 0 /* is-active cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile), cached1(PolyglotLanguageContext, Object, Object[], GetHashKeysIteratorNode, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                        GetHashKeysIteratorNodeGen.Cached0Data s0_ = this.cached0_cache;
                        // The first entry whose library accepts the receiver handles the call, so
                        // the newest matching entry wins.
                        while (s0_ != null) {
                            if (s0_.hashes_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.GetHashKeysIteratorNode.doCached(context, receiver, arguments, s0_, s0_.hashes_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Only reached when no entry matched; when bit 1 is set it is the only path,
                    // since switching to it clears the list and bit 0.
                    if ((state_0 & 0b10) != 0 /* is-active cached1(PolyglotLanguageContext, Object, Object[], GetHashKeysIteratorNode, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                        return this.cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // A receiver that no active path covers drops compiled code back to the
                // interpreter and drops the code built on the old state, then specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * The uncached library is kept out of compiled code by the boundary. The state_0
             * argument is passed in but not read here.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                // Marks this node as the encapsulating node while the uncached library runs and
                // restores the previous one in finally, even when doCached throws.
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev_ = current.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetHashKeysIteratorNode.doCached(context, receiver, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev_);
                }
            }

            /**
             * Chooses a path for a receiver not handled by the current state. Example: with an
             * empty list the first receiver creates entry 0 and sets bit 0. Once five entries
             * exist and none accepts a new receiver, cacheId reaches 5 and the node moves to the
             * uncached path.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                GetHashKeysIteratorNodeGen.Cached0Data oldTail = null;
                // Once the uncached path is active the list is never grown again.
                if ((state_0 & 0b10) == 0 /* is-not-active cached1(PolyglotLanguageContext, Object, Object[], GetHashKeysIteratorNode, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    // retried until the new cache entry is published without a concurrent change
                    while (true) {
                        // The volatile read sees entries that other threads have published; the
                        // head read here is also the value the later compare-and-set expects.
                        GetHashKeysIteratorNodeGen.Cached0Data s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        oldTail = s0_;
                        int cacheId = 0;
                        // cacheId counts the entries checked, so after a full scan without a match
                        // it equals the list length.
                        for (; s0_ != null; s0_ = s0_.next_, cacheId++) {
                            if (s0_.hashes_.accepts(receiver)) {
                                break;
                            }
                        }
                        // A new entry is made only if no existing one accepts the receiver and
                        // fewer than five exist, which caps the list at five.
                        if (s0_ == null /* is-not-active cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */ && cacheId < 5 /* is-updated-true-cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                            // The new entry points at the current head and is adopted as a child
                            // of this node before it is published.
                            s0_ = this.insert(new GetHashKeysIteratorNodeGen.Cached0Data(oldTail));
                            // The library is created for this receiver and adopted by the entry,
                            // so it is part of the node tree.
                            InteropLibrary hashes = s0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(hashes, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.hashes_ = hashes;
                            // If another thread changed the head after it was read, this entry is
                            // dropped and the scan starts again from the new head, so that
                            // thread's entry is not lost.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, oldTail, s0_)) {
                                continue;
                            }
                            // Written only after a successful publish, so bit 0 never shows before
                            // its entry can be reached.
                            state_0 = state_0 | 0b1 /* add-active cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */;
                            this.state_0_ = state_0;
                        }
                        // Reached either with a matching entry found by the scan or with the one
                        // just added.
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.GetHashKeysIteratorNode.doCached(context, receiver, arguments, s0_, s0_.hashes_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        // Leaving the loop with no entry means the cap was hit, and the uncached
                        // path below takes over.
                        break;
                    }
                }
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev_ = current.set(this);
                try {
                    PolyglotValueDispatch.InteropValue.GetHashKeysIteratorNode dispatchNode_ = this;
                    // One uncached library per call, looked up for this receiver, stands in for
                    // the dropped entries.
                    InteropLibrary hashesNode_ = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver);
                    // Dropping the list keeps executeImpl from scanning entries that can no longer
                    // be the only path.
                    this.cached0_cache = null;
                    // Clears bit 0 and sets bit 1 while keeping the helper bits above. Example:
                    // 0b01 becomes (0b01 & 0xfffffffe) | 0b10 = 0b10.
                    state_0 = ((state_0 & 0xfffffffe) /* remove-inactive doCached(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */ | 0b10) /* add-active doCached(PolyglotLanguageContext, Object, Object[], GetHashKeysIteratorNode, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */;
                    this.state_0_ = state_0;
                    return PolyglotValueDispatch.InteropValue.GetHashKeysIteratorNode.doCached(context, receiver, arguments, dispatchNode_, hashesNode_, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev_);
                }
            }

            /**
             * Reports the node's polymorphism from the active bits and the list length.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when at most one bit is set. For 0b01 or 0b10 it
                    // gives 0, and for 0b11 it gives 0b11 & 0b10 = 0b10, so the node counts as
                    // polymorphic.
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* only one of cached0, cached1 active */) {
                        GetHashKeysIteratorNodeGen.Cached0Data s0_ = this.cached0_cache;
                        // One active path is monomorphic only if the list holds at most one entry.
                        // With the uncached path the list is null, so it counts as monomorphic.
                        if ((s0_ == null || s0_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Factory used to build the node for a given InteropValue dispatch.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetHashKeysIteratorNode create(PolyglotValueDispatch.InteropValue arg0) {
                return new GetHashKeysIteratorNodeGen(arg0);
            }

        }

        /**
         * The values-iterator node. It follows the same states, five-entry cap and switch to the
         * uncached path as the keys node, and calls GetHashValuesIteratorNode.doCached instead.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashValuesIteratorNode.class)
        static final class GetHashValuesIteratorNodeGen extends PolyglotValueDispatch.InteropValue.GetHashValuesIteratorNode {

            /**
             * Cache entry for one kind of receiver, laid out like the keys node's entry: a link to
             * the older entry, a library, and its own state for the inlined helpers.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashValuesIteratorNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Cached0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Child InteropLibrary hashes_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return java.lang.invoke.MethodHandles.lookup();
                }

            }

            /**
             * Same layout as the keys node: entry state bits 0-2 for the cached0 helpers, and
             * state_0_ bits 2-4 for the cached1 helpers.
             */
            private static final InlineSupport.StateField CACHED0__GET_HASH_VALUES_ITERATOR_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(GetHashValuesIteratorNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetHashValuesIteratorNode_UPDATER = InlineSupport.StateField.create(java.lang.invoke.MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetHashValuesIteratorNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "cached0_cache", GetHashValuesIteratorNodeGen.Cached0Data.class);
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__GET_HASH_VALUES_ITERATOR_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(GetHashValuesIteratorNodeGen.Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_HASH_VALUES_ITERATOR_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_GetHashValuesIteratorNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetHashValuesIteratorNode_UPDATER.subUpdater(4, 1)));

            /**
             * Bit 0 marks the entry list, bit 1 the uncached path; both clear means not yet
             * specialized.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private GetHashValuesIteratorNodeGen.Cached0Data cached0_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private GetHashValuesIteratorNodeGen(PolyglotValueDispatch.InteropValue arg0) {
                super(arg0);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // The list is tried first; a miss with bit 1 clear leads to the specialize step.
                if ((state_0 & 0b11) != 0 /* is-active cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile), cached1(PolyglotLanguageContext, Object, Object[], GetHashValuesIteratorNode, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                        GetHashValuesIteratorNodeGen.Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            if (s0_.hashes_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.GetHashValuesIteratorNode.doCached(context, receiver, arguments, s0_, s0_.hashes_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Only one of the two paths is ever active after specializing, because the
                    // uncached switch clears bit 0 and the list.
                    if ((state_0 & 0b10) != 0 /* is-active cached1(PolyglotLanguageContext, Object, Object[], GetHashValuesIteratorNode, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                        return this.cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // Leaves compiled code before changing state, so no compiled code keeps running on
                // the old state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * Boundary call that uses a per-call uncached library, with this node set as the
             * encapsulating node for its duration.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev_ = current.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetHashValuesIteratorNode.doCached(context, receiver, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev_);
                }
            }

            /**
             * Adds a list entry while fewer than five exist and none accepts the receiver;
             * otherwise it moves the node to the uncached path.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                GetHashValuesIteratorNodeGen.Cached0Data oldTail = null;
                if ((state_0 & 0b10) == 0 /* is-not-active cached1(PolyglotLanguageContext, Object, Object[], GetHashValuesIteratorNode, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    // retried until the new cache entry is published without a concurrent change
                    while (true) {
                        // Volatile read of the head, which is also the expected value for the
                        // compare-and-set below.
                        GetHashValuesIteratorNodeGen.Cached0Data s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        oldTail = s0_;
                        int cacheId = 0;
                        for (; s0_ != null; s0_ = s0_.next_, cacheId++) {
                            if (s0_.hashes_.accepts(receiver)) {
                                break;
                            }
                        }
                        // Example: with three entries that all reject the receiver, cacheId is 3
                        // and a fourth entry is added. With five, the limit is reached.
                        if (s0_ == null /* is-not-active cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */ && cacheId < 5 /* is-updated-true-cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                            s0_ = this.insert(new GetHashValuesIteratorNodeGen.Cached0Data(oldTail));
                            InteropLibrary hashes = s0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(hashes, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.hashes_ = hashes;
                            // A failed compare-and-set means the head changed, so the scan is
                            // retried against the current list.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, oldTail, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active cached0(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */;
                            this.state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.GetHashValuesIteratorNode.doCached(context, receiver, arguments, s0_, s0_.hashes_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev_ = current.set(this);
                try {
                    PolyglotValueDispatch.InteropValue.GetHashValuesIteratorNode dispatchNode_ = this;
                    InteropLibrary hashesNode_ = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver);
                    // The list is dropped and bit 0 cleared, while the helper bits from 2 up stay
                    // as they were.
                    this.cached0_cache = null;
                    state_0 = ((state_0 & 0xfffffffe) /* remove-inactive doCached(PolyglotLanguageContext, Object, Object[], Cached0Data, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */ | 0b10) /* add-active doCached(PolyglotLanguageContext, Object, Object[], GetHashValuesIteratorNode, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */;
                    this.state_0_ = state_0;
                    return PolyglotValueDispatch.InteropValue.GetHashValuesIteratorNode.doCached(context, receiver, arguments, dispatchNode_, hashesNode_, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev_);
                }
            }

            /**
             * Same rule as the keys node: no active bit means uninitialized, and a single path
             * with at most one entry means monomorphic.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* only one of cached0, cached1 active */) {
                        GetHashValuesIteratorNodeGen.Cached0Data s0_ = this.cached0_cache;
                        if ((s0_ == null || s0_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Builds the node for a given InteropValue dispatch; never returns null.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetHashValuesIteratorNode create(PolyglotValueDispatch.InteropValue arg0) {
                return new GetHashValuesIteratorNodeGen(arg0);
            }

        }
    }
}
