/*
 * Dispatches three receiver operations (GetIteratorNode, HasIteratorNextElementNode,
 * IsIteratorNode) to their doCached methods, choosing the InteropLibrary passed to each call. Each
 * node starts with a zero state, so its first executeImpl call falls through to
 * executeAndSpecialize. That method builds a linked list of at most five entries, each holding a
 * library created for one kind of receiver. When a sixth kind arrives, it drops the list and
 * switches the node to a mode where cached1Boundary fetches an uncached library on every call. The
 * int state_0_ field is shared by the fast path, which only reads it, and the specialization path,
 * which writes it. In two of the nodes its upper bits also hold the state of inlined helper nodes.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Shared by all three nodes: create(receiver) builds the library stored in a cache entry, and
     * getUncached(receiver) supplies one for the uncached path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * state_0_ layout: bit 0 means the cached list is active and bit 1 means uncached mode is
         * active. Bits 2–3 hold the uncached path's inlined ToHostValueNode state and bit 4 holds
         * its inlined branch profile.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetIteratorNode.class)
        static final class GetIteratorNodeGen extends PolyglotValueDispatch.InteropValue.GetIteratorNode {

            /**
             * Writes into each Cached0Data entry's own cached0_state_0_, so every cache entry
             * keeps private inlined state instead of sharing this node's bits.
             */
            private static final InlineSupport.StateField CACHED0__GET_ITERATOR_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetIteratorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compareAndSet on cached0_cache, which executeAndSpecialize
             * uses to publish new entries without locking.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            /**
             * Takes bits 0–1 of an entry's cached0_state_0_ plus its cached0_toHost__field1_ slot;
             * the static instance is shared, and its data lives in whichever node is passed to
             * doCached (the entry s0_).
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__GET_ITERATOR_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2),
                            InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            /**
             * Bit 2 of the entry's cached0_state_0_, just above the two bits taken by the inlined
             * ToHostValueNode.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_ITERATOR_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * Starts at bit 2 because bits 0–1 of state_0_ are the specialization flags; its
             * reference data goes into cached1_toHost__field1_ on this node.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_GetIteratorNode_UPDATER.subUpdater(2, 2),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            /**
             * Bit 4 of state_0_, following the ToHostValueNode's bits 2–3.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetIteratorNode_UPDATER.subUpdater(4, 1)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list; new entries are prepended, so the most recently added
             * receiver kind is checked first.
             */
            @Child @UnsafeAccessedField private Cached0Data cached0_cache;

            /**
             * Reference slot used only by the inlined ToHostValueNode on the uncached path.
             */
            @CompilationFinal @UnsafeAccessedField private Object cached1_toHost__field1_;

            private GetIteratorNodeGen(PolyglotValueDispatch.InteropValue interop) {
                super(interop);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object receiver, Object[] userArguments) {
                int state_0 = state_0_;
                // Masks only the two flag bits, so inlined-profile bits in 2–4 cannot make an
                // uninitialized node look active.
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        // The list holds at most five entries, so @ExplodeLoop unrolls a bounded
                        // number of accepts checks.
                        while (s0_ != null) {
                            // The first entry whose library accepts this receiver wins; its own
                            // node s0_ is passed so its private inlined state is used.
                            if (s0_.iterators_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.GetIteratorNode.doCached(languageContext, receiver, userArguments, s0_, s0_.iterators_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // In uncached mode the list is empty, so control reaches here directly.
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, languageContext, receiver, userArguments);
                    }
                }
                // No flag set or no entry matched: the node is about to change shape, so compiled
                // code is invalidated before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, receiver, userArguments);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object receiver, Object[] userArguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetIteratorNode.doCached(languageContext, receiver, userArguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Example: the first call sees an empty list, so count0_ is 0; it creates one entry,
             * publishes it with compareAndSet from null, sets bit 0 and dispatches. A call with a
             * sixth distinct receiver kind walks five non-matching entries, so count0_ reaches 5,
             * no entry is created, and the method falls through to uncached mode.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object receiver, Object[] userArguments) {
                int state_0 = state_0_;
                Cached0Data s0_;
                InteropLibrary doCached_interopLibrary__;
                PolyglotLanguageContext.ToHostValueNode doCached_toGuest_;
                InlinedBranchProfile doCached_unsupported_;
                s0_ = null;
                // Once bit 1 is set, the cached list is never rebuilt; every later call goes
                // uncached.
                if ((state_0 & 0b10) == 0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    // Repeats the scan only when compareAndSet loses a race; every other path
                    // returns or breaks.
                    while (true) {
                        int count0_ = 0;
                        // The volatile read sees entries published by other threads, so a kind
                        // already added elsewhere is reused instead of duplicated.
                        Cached0Data s0_head = CACHED0_CACHE_UPDATER.getVolatile(this);
                        s0_ = s0_head;
                        while (s0_ != null) {
                            if (s0_.iterators_.accepts(receiver)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // Caps the list at five entries; a full list with no match leaves s0_ null
                        // and skips creation.
                        if (s0_ == null && count0_ < 5) {
                            // The new entry links to the head seen during the scan, and insert
                            // adopts it as a child of this node.
                            s0_ = this.insert(new Cached0Data(s0_head));
                            // The library is specialized for this receiver and adopted by the
                            // entry, not by this node.
                            doCached_interopLibrary__ = s0_.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(doCached_interopLibrary__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile)' cache 'iterators' returned a 'null' default value. " +
                                            "The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.iterators_ = doCached_interopLibrary__;
                            // Publishes only if the head is unchanged since the scan; otherwise
                            // the loop rescans and may find the competing thread's entry.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s0_head, s0_)) {
                                // The cache changed concurrently; retry.
                                continue;
                            }
                            // Bit 0 is set only after the entry is published, so the fast path
                            // never reads the flag before the list exists.
                            state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */;
                            this.state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.GetIteratorNode.doCached(languageContext, receiver, userArguments, s0_, s0_.iterators_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        // Reached only when s0_ is null, which means the list already held five
                        // non-matching entries.
                        break;
                    }
                }
                doCached_toGuest_ = null;
                doCached_unsupported_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    doCached_interopLibrary__ = INTEROP_LIBRARY_.getUncached(receiver);
                    // Dropping the list makes the fast path skip straight to cached1Boundary from
                    // now on.
                    this.cached0_cache = null;
                    // 0xfffffffe clears only bit 0, keeping bits 2–4 so inlined state recorded
                    // earlier survives the switch.
                    state_0 = state_0 & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */;
                    this.state_0_ = state_0;
                    // Passes this as the node, so the inlined helpers store their state in this
                    // node's state_0_ bits and field.
                    return PolyglotValueDispatch.InteropValue.GetIteratorNode.doCached(languageContext, receiver, userArguments, this, doCached_interopLibrary__, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                // Example: 0b01 with one entry gives MONOMORPHIC, 0b01 with two entries gives
                // POLYMORPHIC, and 0b10 (list null) gives MONOMORPHIC.
                int state_0 = state_0_;
                // Monomorphic if at most one specialization is active and the inline cache holds at most one entry.
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0) {
                    Cached0Data s0_ = cached0_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetIteratorNode create(PolyglotValueDispatch.InteropValue interop) {
                return new GetIteratorNodeGen(interop);
            }

            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetIteratorNode.class)
            private static final class Cached0Data extends Node implements SpecializationDataNode {

                /**
                 * Bits 0–1 hold the inlined ToHostValueNode state and bit 2 holds the branch
                 * profile, private to this entry.
                 */
                @CompilationFinal @UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Assigned once, before the entry is published with compareAndSet.
                 */
                @Child InteropLibrary iterators_;
                /**
                 * The entry that was the list head when this one was created; null at the end of
                 * the list.
                 */
                @Child Cached0Data next_;

                @CompilationFinal @UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries are bookkeeping; the owning node reports the cost for the whole cache.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the static field updaters a Lookup with access to this class's private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }

        /**
         * Same cached-then-uncached scheme as GetIteratorNodeGen, but only an inlined branch
         * profile is kept. In state_0_, bits 0–1 are the flags and bit 2 is the uncached profile;
         * in each entry, bit 0 of cached0_state_0_ is its own profile.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.HasIteratorNextElementNode.class)
        static final class HasIteratorNextElementNodeGen extends PolyglotValueDispatch.InteropValue.HasIteratorNextElementNode {

            /**
             * Targets each entry's own cached0_state_0_, so profiles recorded through one entry do
             * not mix with another's.
             */
            private static final InlineSupport.StateField CACHED0__HAS_ITERATOR_NEXT_ELEMENT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_HasIteratorNextElementNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__HAS_ITERATOR_NEXT_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Bit 2, directly above the two specialization flags in state_0_.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_HasIteratorNextElementNode_UPDATER.subUpdater(2, 1)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * List head; entries are prepended and there are at most five.
             */
            @Child @UnsafeAccessedField private Cached0Data cached0_cache;

            private HasIteratorNextElementNodeGen(PolyglotValueDispatch.InteropValue interop) {
                super(interop);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object receiver, Object[] userArguments) {
                int state_0 = state_0_;
                // Masks the flag bits so the profile in bit 2 alone does not count as initialized.
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // Passing s0_ makes doCached use that entry's profile bit.
                            if (s0_.iterators_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.HasIteratorNextElementNode.doCached(languageContext, receiver, userArguments, s0_, s0_.iterators_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, languageContext, receiver, userArguments);
                    }
                }
                // Reached when no flag is set or no cached library accepts the receiver.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, receiver, userArguments);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object receiver, Object[] userArguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.HasIteratorNextElementNode.doCached(languageContext, receiver, userArguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver),
                                    INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same algorithm as GetIteratorNodeGen.executeAndSpecialize: reuse or add an entry
             * while fewer than five exist, otherwise switch permanently to uncached mode.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object receiver, Object[] userArguments) {
                int state_0 = state_0_;
                Cached0Data s0_;
                InteropLibrary doCached_interopLibrary__;
                InlinedBranchProfile doCached_unsupported_;
                s0_ = null;
                if ((state_0 & 0b10) == 0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        Cached0Data s0_head = CACHED0_CACHE_UPDATER.getVolatile(this);
                        s0_ = s0_head;
                        while (s0_ != null) {
                            if (s0_.iterators_.accepts(receiver)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // With five non-matching entries, count0_ is 5, no entry is added, and
                        // control falls to the uncached path.
                        if (s0_ == null && count0_ < 5) {
                            s0_ = this.insert(new Cached0Data(s0_head));
                            doCached_interopLibrary__ = s0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(doCached_interopLibrary__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'iterators' returned a 'null' default value. " +
                                            "The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.iterators_ = doCached_interopLibrary__;
                            // A failed compareAndSet means another thread changed the head; the
                            // scan restarts from the new head.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s0_head, s0_)) {
                                // The cache changed concurrently; retry.
                                continue;
                            }
                            // Set after publishing, so a reader seeing bit 0 finds a non-empty
                            // list.
                            state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                            this.state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.HasIteratorNextElementNode.doCached(languageContext, receiver, userArguments, s0_, s0_.iterators_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }
                doCached_unsupported_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    doCached_interopLibrary__ = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver);
                    this.cached0_cache = null;
                    // Clears bit 0 only; bit 2, the profile, keeps its recorded value.
                    state_0 = state_0 & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                    this.state_0_ = state_0;
                    return PolyglotValueDispatch.InteropValue.HasIteratorNextElementNode.doCached(languageContext, receiver, userArguments, this, doCached_interopLibrary__, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // Monomorphic if at most one specialization is active and the inline cache holds at most one entry.
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0) {
                    Cached0Data s0_ = cached0_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.HasIteratorNextElementNode create(PolyglotValueDispatch.InteropValue interop) {
                return new HasIteratorNextElementNodeGen(interop);
            }

            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.HasIteratorNextElementNode.class)
            private static final class Cached0Data extends Node implements SpecializationDataNode {

                /**
                 * Bit 0 is this entry's inlined branch profile.
                 */
                @CompilationFinal @UnsafeAccessedField private int cached0_state_0_;
                @Child InteropLibrary iterators_;
                @Child Cached0Data next_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }

        /**
         * Same cached-then-uncached scheme with no inlined helpers, so state_0_ holds nothing but
         * the two flags. That is why it needs no state-field updater and why the checks can test
         * state_0 as a whole.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsIteratorNode.class)
        static final class IsIteratorNodeGen extends PolyglotValueDispatch.InteropValue.IsIteratorNode {

            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            @CompilationFinal private int state_0_;
            /**
             * Updated through CACHED0_CACHE_UPDATER; entries are prepended and there are at most
             * five.
             */
            @Child @UnsafeAccessedField private Cached0Data cached0_cache;

            private IsIteratorNodeGen(PolyglotValueDispatch.InteropValue interop) {
                super(interop);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object receiver, Object[] userArguments) {
                int state_0 = state_0_;
                // Nonzero means bit 0 or bit 1 is set, since no other bits are used here.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // The first entry whose library accepts the receiver is used; the
                            // entry itself is passed as the node.
                            if (s0_.iterators_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.IsIteratorNode.doCached(languageContext, receiver, userArguments, s0_, s0_.iterators_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        return cached1Boundary(state_0, languageContext, receiver, userArguments);
                    }
                }
                // Invalidate compiled code before the node's state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, receiver, userArguments);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object receiver, Object[] userArguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.IsIteratorNode.doCached(languageContext, receiver, userArguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Example: for two alternating receiver kinds the list grows to two entries and
             * state_0_ becomes 0b01; a sixth distinct kind turns it into 0b10 and clears the list.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object receiver, Object[] userArguments) {
                int state_0 = state_0_;
                Cached0Data s0_;
                InteropLibrary doCached_interopLibrary__;
                s0_ = null;
                if ((state_0 & 0b10) == 0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        Cached0Data s0_head = CACHED0_CACHE_UPDATER.getVolatile(this);
                        s0_ = s0_head;
                        while (s0_ != null) {
                            if (s0_.iterators_.accepts(receiver)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // At most five entries; beyond that the uncached path takes over.
                        if (s0_ == null && count0_ < 5) {
                            s0_ = this.insert(new Cached0Data(s0_head));
                            doCached_interopLibrary__ = s0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(doCached_interopLibrary__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'iterators' returned a 'null' default value. " +
                                            "The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.iterators_ = doCached_interopLibrary__;
                            // On a lost race, loop and rescan from the current head.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s0_head, s0_)) {
                                // The cache changed concurrently; retry.
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                            this.state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.IsIteratorNode.doCached(languageContext, receiver, userArguments, s0_, s0_.iterators_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    doCached_interopLibrary__ = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver);
                    // With the list gone and bit 0 cleared, state_0_ becomes exactly 0b10, so
                    // later calls go straight to cached1Boundary.
                    this.cached0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                    this.state_0_ = state_0;
                    return PolyglotValueDispatch.InteropValue.IsIteratorNode.doCached(languageContext, receiver, userArguments, this, doCached_interopLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // Monomorphic if at most one specialization is active and the inline cache holds at most one entry.
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & state_0 - 1) == 0) {
                    Cached0Data s0_ = cached0_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsIteratorNode create(PolyglotValueDispatch.InteropValue interop) {
                return new IsIteratorNodeGen(interop);
            }

            /**
             * An entry holds only the receiver-specific library and the link to the next entry;
             * there is no per-entry state to keep.
             */
            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsIteratorNode.class)
            private static final class Cached0Data extends Node implements SpecializationDataNode {

                @Child InteropLibrary iterators_;
                @Child Cached0Data next_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

        }
    }
}
