/*
 * Provides three interop dispatch nodes for polyglot values: one answers whether a receiver has
 * meta parents, one fetches them, and one answers whether it has an iterator. Each node keeps an
 * int state word. Bit 0 of that word enables a linked list of per-receiver cached InteropLibrary
 * entries, and bit 1 enables a path through the uncached library. executeImpl tries the enabled
 * paths in that order; on a miss it drops to the interpreter, where executeAndSpecialize finds or
 * adds a list entry, holding at most five. A receiver that fits none of five entries discards the
 * list and moves the node to the uncached path for good.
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

/**
 * Outer holder whose single static field is shared by every nested node below.
 */
@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {
    /**
     * Resolved once and shared by all three nodes. create(receiver) builds the per-entry cached
     * libraries, and getUncached(receiver) serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Groups the nodes used by InteropValue; each create method hands the dispatch object to the
     * superclass constructor.
     */
    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.HasMetaParentsNode.class)
        static final class HasMetaParentsNodeGen extends PolyglotValueDispatch.InteropValue.HasMetaParentsNode {

            /**
             * Updater for the private cached0_state_0_ int inside each list entry, built with the
             * entry's own lookup so it can reach that field. Bit 0 of it backs the per-entry
             * unsupported profile.
             */
            private static final InlineSupport.StateField CACHED0__HAS_META_PARENTS_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(HasMetaParentsNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater for this node's state_0_, so an inlined profile can share spare bits of the
             * same word with the specialization bits.
             */
            private static final InlineSupport.StateField STATE_0_HasMetaParentsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Atomic access to the list head, used by executeAndSpecialize to read it with
             * volatile semantics and to publish a new head by compare-and-set.
             */
            static final InlineSupport.ReferenceField<HasMetaParentsNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", HasMetaParentsNodeGen.Cached0Data.class);
            /**
             * Branch profile for the list path, stored in bit 0 of the entry's own state, so each
             * entry profiles separately; doCached receives the entry as its node for this reason.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__HAS_META_PARENTS_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Branch profile for the uncached path, stored in bit 2 of state_0_, which is why the
             * specialization checks mask with 3 instead of testing the whole word.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_HasMetaParentsNode_UPDATER.subUpdater(2, 1)));
            /**
             * Bit 0 means the list path is active, bit 1 the uncached path, and bit 2 belongs to
             * the uncached branch profile. Compiled code treats the word as constant, so it must
             * be invalidated before the word changes.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Head of the cached entry list; new entries are prepended, so the most recently added
             * receiver type is tested first.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private HasMetaParentsNodeGen.Cached0Data cached0_cache;

            private HasMetaParentsNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Fast path: if either specialization bit is set, it tests each list entry whose
             * library accepts the receiver, then falls back to the uncached path. The loop is
             * unrolled in compiled code and stays bounded by the five-entry limit. If both fail,
             * for example when a new receiver type arrives while only bit 0 is set, compiled code
             * is invalidated and specialization runs in the interpreter.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext localContext, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                if ((state_0 & 3) != 0) {
                    if ((state_0 & 1) != 0) {

                        for (HasMetaParentsNodeGen.Cached0Data cur = this.cached0_cache; cur != null; cur = cur.next_) {
                            if (cur.objects_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.HasMetaParentsNode.doCached(localContext, receiver, arguments, cur, cur.objects_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, localContext, receiver, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(localContext, receiver, arguments);
            }

            /**
             * Kept out of compiled code because the uncached library is looked up per receiver on
             * every call. The node is installed as the encapsulating node and the previous one is
             * restored in finally, even if doCached throws. This node itself is passed so the
             * uncached profile addresses its state_0_.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext localContext, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.HasMetaParentsNode.doCached(localContext, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One list entry: an InteropLibrary specialized to the receiver that created it, its
             * own profile state, and a link to the next older entry. It reports no cost of its
             * own.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.HasMetaParentsNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Exposes this class's lookup so the outer static updaters can reach its private
                 * state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                @Node.Child HasMetaParentsNodeGen.Cached0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary objects_;

                Cached0Data(HasMetaParentsNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            /**
             * Reports UNINITIALIZED when neither specialization bit is set. It reports MONOMORPHIC
             * when exactly one is set and the list holds at most one entry, and POLYMORPHIC
             * otherwise. x & (x - 1) clears the lowest set bit, so it is zero only when one bit is
             * set: 0b01 gives 1 & 0 = 0, while 0b11 gives 3 & 2 = 2.
             */
            @Override
            public NodeCost getCost() {
                int state_0_ = this.state_0_;
                if ((state_0_ & 3) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_0_ & 3 & ((state_0_ & 3) - 1)) == 0) {
                        HasMetaParentsNodeGen.Cached0Data cached0_cache__ = this.cached0_cache;
                        if (cached0_cache__ == null || cached0_cache__.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Slow path, run in the interpreter. Unless the uncached bit is already set, it
             * retries a lock-free search-and-insert on the list. The loop ends when it finds an
             * accepting entry, publishes a new one, or sees five rejecting entries; only the last
             * case falls through to the uncached path.
             */
            private boolean executeAndSpecialize(PolyglotLanguageContext localContext, Object receiver, Object[] arguments) {
                int state_0_ = this.state_0_;
                HasMetaParentsNodeGen.Cached0Data s0_ = null;
                // Once the uncached path is taken the list is never rebuilt, so the search is
                // skipped.
                boolean cached0_cache_voidLimitReached_ = (state_0_ & 0b10) != 0;
                if (!cached0_cache_voidLimitReached_) {
                    while (true) {
                        // Counts the entries that rejected the receiver; it restarts at zero on
                        // every retry.
                        int cached0_cache_count_ = 0;
                        // Volatile read, so entries published by other threads are seen before
                        // deciding to add one.
                        HasMetaParentsNodeGen.Cached0Data cached0_cache_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        // Kept as the expected head for the compare-and-set and as the next link
                        // of a new entry.
                        HasMetaParentsNodeGen.Cached0Data cached0_cache_original_ = cached0_cache_;
                        for (; cached0_cache_ != null; cached0_cache_ = cached0_cache_.next_) {
                            if (cached0_cache_.objects_.accepts(receiver)) {
                                s0_ = cached0_cache_;
                                break;
                            }
                            cached0_cache_count_++;
                        }

                        // The cursor is null here only when no entry accepted the receiver.
                        // Example: with three rejecting entries the count is 3, under 5, so a
                        // fourth entry is added. With five rejecting entries nothing is added and
                        // the loop exits to the uncached path.
                        if (cached0_cache_ == null && cached0_cache_count_ < 5) {
                            // insert adopts the entry as a child of this node; linking it to the
                            // old head prepends it.
                            cached0_cache_ = this.insert(new HasMetaParentsNodeGen.Cached0Data(cached0_cache_original_));
                            s0_ = cached0_cache_;
                            // Library created for this receiver; later calls reuse the entry
                            // whenever its accepts check passes.
                            InteropLibrary objects__ = cached0_cache_.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_cache_.objects_ = objects__;
                            // another thread changed the cache head; retry the lookup
                            if (!HasMetaParentsNodeGen.CACHED0_CACHE_UPDATER.compareAndSet(this, cached0_cache_original_, cached0_cache_)) {
                                continue;
                            }

                            // Set only after a successful publish, which enables the list scan in
                            // executeImpl.
                            state_0_ = state_0_ | 0b1;
                            this.state_0_ = state_0_;
                        }

                        // Non-null here means either an existing entry accepted the receiver or a
                        // new one was just published; s0_ holds that entry in both cases.
                        if (cached0_cache_ != null) {
                            return PolyglotValueDispatch.InteropValue.HasMetaParentsNode.doCached(localContext, receiver, arguments, s0_, cached0_cache_.objects_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        // Reached only when five entries rejected the receiver.
                        break;
                    }
                }

                // This node is the encapsulating node while the uncached library runs; the
                // previous one is restored in finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Node node = this;
                    InteropLibrary uncached = INTEROP_LIBRARY_.getUncached(receiver);
                    // Drops all entries, then swaps bit 0 for bit 1 while keeping the other bits.
                    // Example: 0b101 & 0xfffffffe = 0b100, then | 0b10 = 0b110, so profile bit 2
                    // survives.
                    this.cached0_cache = null;
                    state_0_ = state_0_ & 0xfffffffe | 0b10;
                    this.state_0_ = state_0_;
                    return PolyglotValueDispatch.InteropValue.HasMetaParentsNode.doCached(localContext, receiver, arguments, node, uncached, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Factory used by the dispatch; the annotation marks that it never yields a default
             * value such as null.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.HasMetaParentsNode create(PolyglotValueDispatch.InteropValue dispatch_) {
                return new HasMetaParentsNodeGen(dispatch_);
            }
        }

        /**
         * Uses the same caching scheme as HasMetaParentsNodeGen, but doCached also takes a
         * ToHostValueNode. Each path therefore carries one more inlined node, and the state words
         * hold more profile bits.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMetaParentsNode.class)
        static final class GetMetaParentsNodeGen extends PolyglotValueDispatch.InteropValue.GetMetaParentsNode {

            private static final InlineSupport.StateField CACHED0__GET_META_PARENTS_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(GetMetaParentsNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetMetaParentsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetMetaParentsNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", GetMetaParentsNodeGen.Cached0Data.class);
            /**
             * Host conversion for the list path, using bits 0-1 of the entry's state plus the
             * entry's cached0_toHost__field1_ reference slot.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__GET_META_PARENTS_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(GetMetaParentsNodeGen.Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            /**
             * Unsupported profile for the list path, at bit 2 of the entry's state, after the two
             * host-conversion bits.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_META_PARENTS_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * Host conversion for the uncached path, using bits 2-3 of state_0_ plus this node's
             * cached1_toHost__field1_ slot.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_GetMetaParentsNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            /**
             * Unsupported profile for the uncached path, at bit 4 of state_0_.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetMetaParentsNode_UPDATER.subUpdater(4, 1)));
            /**
             * Bits 0 and 1 select the specializations as in the other nodes; bits 2 to 4 belong to
             * the inlined uncached-path nodes.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private GetMetaParentsNodeGen.Cached0Data cached0_cache;
            /**
             * Reference slot of the inlined uncached-path host conversion, reached through
             * INLINED_CACHED1_TO_HOST_.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private GetMetaParentsNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Same dispatch order as the other nodes. Passing the entry as the node lets both
             * inlined list-path nodes address that entry's own fields.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext localContext, Object receiver, Object[] arguments) {
                int state_0_ = this.state_0_;
                if ((state_0_ & 3) != 0) {
                    if ((state_0_ & 1) != 0) {

                        for (GetMetaParentsNodeGen.Cached0Data cur = this.cached0_cache; cur != null; cur = cur.next_) {
                            if (cur.objects_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.GetMetaParentsNode.doCached(localContext, receiver, arguments, cur, cur.objects_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    if ((state_0_ & 0b10) != 0) {
                        return cached1Boundary(state_0_, localContext, receiver, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(localContext, receiver, arguments);
            }

            /**
             * Boundary call for the uncached path; this node is passed so both inlined
             * uncached-path nodes use its state_0_ and reference slot.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext localContext, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetMetaParentsNode.doCached(localContext, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * List entry that also holds the state bits and reference slot for its own inlined
             * host conversion.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMetaParentsNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                @Node.Child GetMetaParentsNodeGen.Cached0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary objects_;
                /**
                 * Reference slot for this entry's inlined host conversion.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(GetMetaParentsNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            /**
             * Masks with 3 because bits 2 to 4 belong to inlined nodes and must not change the
             * reported cost.
             */
            @Override
            public NodeCost getCost() {
                int state_0_ = this.state_0_;
                if ((state_0_ & 3) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_0_ & 3 & ((state_0_ & 3) - 1)) == 0) {
                        GetMetaParentsNodeGen.Cached0Data cached0_cache__ = this.cached0_cache;
                        if (cached0_cache__ == null || cached0_cache__.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Same retry loop as in HasMetaParentsNodeGen, returning whatever doCached yields as
             * an Object.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext localContext, Object receiver, Object[] arguments) {
                int state_0_ = this.state_0_;
                GetMetaParentsNodeGen.Cached0Data s0_ = null;
                boolean cached0_cache_voidLimitReached_ = (state_0_ & 0b10) != 0;
                if (!cached0_cache_voidLimitReached_) {
                    while (true) {
                        int cached0_cache_count_ = 0;
                        GetMetaParentsNodeGen.Cached0Data cached0_cache_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        GetMetaParentsNodeGen.Cached0Data cached0_cache_original_ = cached0_cache_;
                        for (; cached0_cache_ != null; cached0_cache_ = cached0_cache_.next_) {
                            if (cached0_cache_.objects_.accepts(receiver)) {
                                s0_ = cached0_cache_;
                                break;
                            }
                            cached0_cache_count_++;
                        }

                        // Same five-entry limit as the other nodes, which keeps the unrolled
                        // fast-path loop bounded.
                        if (cached0_cache_ == null && cached0_cache_count_ < 5) {
                            cached0_cache_ = this.insert(new GetMetaParentsNodeGen.Cached0Data(cached0_cache_original_));
                            s0_ = cached0_cache_;
                            InteropLibrary objects__ = cached0_cache_.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_cache_.objects_ = objects__;
                            // another thread changed the cache head; retry the lookup
                            if (!GetMetaParentsNodeGen.CACHED0_CACHE_UPDATER.compareAndSet(this, cached0_cache_original_, cached0_cache_)) {
                                continue;
                            }

                            state_0_ = state_0_ | 0b1;
                            this.state_0_ = state_0_;
                        }

                        if (cached0_cache_ != null) {
                            return PolyglotValueDispatch.InteropValue.GetMetaParentsNode.doCached(localContext, receiver, arguments, s0_, cached0_cache_.objects_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }

                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Node node = this;
                    InteropLibrary uncached = INTEROP_LIBRARY_.getUncached(receiver);
                    this.cached0_cache = null;
                    // Clearing only bit 0 leaves bits 2 to 4 of the inlined nodes intact.
                    state_0_ = state_0_ & 0xfffffffe | 0b10;
                    this.state_0_ = state_0_;
                    return PolyglotValueDispatch.InteropValue.GetMetaParentsNode.doCached(localContext, receiver, arguments, node, uncached, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Factory used by the dispatch; never yields a default value.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetMetaParentsNode create(PolyglotValueDispatch.InteropValue dispatch_) {
                return new GetMetaParentsNodeGen(dispatch_);
            }
        }

        /**
         * Same list-then-uncached scheme with no inlined nodes, so doCached takes only the node
         * and the library.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.HasIteratorNode.class)
        static final class HasIteratorNodeGen extends PolyglotValueDispatch.InteropValue.HasIteratorNode {

            static final InlineSupport.ReferenceField<HasIteratorNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", HasIteratorNodeGen.Cached0Data.class);
            /**
             * Only bits 0 and 1 are used, so the checks below test the whole word instead of
             * masking with 3.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the cached entry list, prepended to by executeAndSpecialize.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HasIteratorNodeGen.Cached0Data cached0_cache;

            private HasIteratorNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Tests the list entries first, then the uncached path, and otherwise invalidates
             * compiled code and specializes.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext localContext, Object receiver, Object[] arguments) {
                int state_0_ = this.state_0_;
                if (state_0_ != 0) {
                    if ((state_0_ & 1) != 0) {

                        for (HasIteratorNodeGen.Cached0Data cur = this.cached0_cache; cur != null; cur = cur.next_) {
                            if (cur.iterators_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.HasIteratorNode.doCached(localContext, receiver, arguments, cur, cur.iterators_);
                            }
                        }
                    }
                    if ((state_0_ & 0b10) != 0) {
                        return cached1Boundary(state_0_, localContext, receiver, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(localContext, receiver, arguments);
            }

            /**
             * Uncached call kept out of compiled code, with this node as the encapsulating node
             * for its duration.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext localContext, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.HasIteratorNode.doCached(localContext, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * List entry with only a link and a receiver-specialized library; it has no profile
             * state, so it needs no lookup_.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.HasIteratorNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HasIteratorNodeGen.Cached0Data next_;
                @Node.Child InteropLibrary iterators_;

                Cached0Data(HasIteratorNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            /**
             * Same rule as the other nodes, applied to the whole word. For example, state 0b10
             * gives 2 & 1 = 0, and with a null list it reports MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_0_ = this.state_0_;
                if (state_0_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_0_ & (state_0_ - 1)) == 0) {
                        HasIteratorNodeGen.Cached0Data cached0_cache__ = this.cached0_cache;
                        if (cached0_cache__ == null || cached0_cache__.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Lock-free search-and-insert on the list; it falls back to the uncached path after
             * five rejecting entries.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext localContext, Object receiver, Object[] arguments) {
                int state_0_ = this.state_0_;
                HasIteratorNodeGen.Cached0Data s0_ = null;
                boolean cached0_cache_voidLimitReached_ = (state_0_ & 0b10) != 0;
                if (!cached0_cache_voidLimitReached_) {
                    while (true) {
                        int cached0_cache_count_ = 0;
                        HasIteratorNodeGen.Cached0Data cached0_cache_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        HasIteratorNodeGen.Cached0Data cached0_cache_original_ = cached0_cache_;
                        for (; cached0_cache_ != null; cached0_cache_ = cached0_cache_.next_) {
                            if (cached0_cache_.iterators_.accepts(receiver)) {
                                s0_ = cached0_cache_;
                                break;
                            }
                            cached0_cache_count_++;
                        }

                        // Example: a sixth new receiver type leaves the count at 5, so no entry is
                        // added and control reaches the uncached path.
                        if (cached0_cache_ == null && cached0_cache_count_ < 5) {
                            cached0_cache_ = this.insert(new HasIteratorNodeGen.Cached0Data(cached0_cache_original_));
                            s0_ = cached0_cache_;
                            InteropLibrary iterators__ = cached0_cache_.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(iterators__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'iterators' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_cache_.iterators_ = iterators__;
                            // another thread changed the cache head; retry the lookup
                            if (!HasIteratorNodeGen.CACHED0_CACHE_UPDATER.compareAndSet(this, cached0_cache_original_, cached0_cache_)) {
                                continue;
                            }

                            state_0_ = state_0_ | 0b1;
                            this.state_0_ = state_0_;
                        }

                        if (cached0_cache_ != null) {
                            return PolyglotValueDispatch.InteropValue.HasIteratorNode.doCached(localContext, receiver, arguments, s0_, cached0_cache_.iterators_);
                        }
                        break;
                    }
                }

                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Node node = this;
                    InteropLibrary uncached = INTEROP_LIBRARY_.getUncached(receiver);
                    // The list is dropped so its entries are no longer reachable from this node
                    // once bit 0 is cleared below.
                    this.cached0_cache = null;
                    state_0_ = state_0_ & 0xfffffffe | 0b10;
                    this.state_0_ = state_0_;
                    return PolyglotValueDispatch.InteropValue.HasIteratorNode.doCached(localContext, receiver, arguments, node, uncached);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Factory used by the dispatch; never yields a default value.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.HasIteratorNode create(PolyglotValueDispatch.InteropValue dispatch_) {
                return new HasIteratorNodeGen(dispatch_);
            }
        }
    }


}
