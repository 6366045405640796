/*
 * Dispatch nodes for two interop value operations: a hash-entries query and fetching an iterator's
 * next element. Each node starts with state 0. Its first execution leaves compiled code and
 * specializes in executeAndSpecialize, which builds a linked list of at most five InteropLibrary
 * instances, each bound to the receivers it accepts. The fast path in executeImpl walks that list.
 * When a receiver matches none of five entries, the list is dropped and every later call goes
 * through the uncached library behind a TruffleBoundary, so the specialization state only moves
 * forward.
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
     * One resolved library factory shared by both nodes: create(receiver) builds a cached library
     * that is adopted into a list entry, while getUncached(receiver) serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Node for the hash-entries operation; every path ends in the same doCached method,
         * receiving either a cached list entry with its library or this node with an uncached
         * library.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.HasHashEntriesNode.class)
        static final class HasHashEntriesNodeGen extends PolyglotValueDispatch.InteropValue.HasHashEntriesNode {

            /**
             * Gives volatile reads and compare-and-set on cached0_cache, so that concurrent
             * specializations can publish new list heads without locking.
             */
            static final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<HasHashEntriesNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField
                            .create(MethodHandles.lookup(), "cached0_cache", HasHashEntriesNodeGen.Cached0Data.class);

            /**
             * Bit 0b1 means the cached-library list is active; bit 0b10 means the uncached library
             * has replaced it. Zero means not yet specialized.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the cache list. New entries are prepended, so the newest library is checked
             * first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HasHashEntriesNodeGen.Cached0Data cached0_cache;

            private HasHashEntriesNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext language, Object receiver, Object[] arguments) {
                // The state is read once, so all branches below test the same snapshot.
                int state_0 = this.state_0_;
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached library specialization */) {
                        HasHashEntriesNodeGen.Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            // accepts decides whether this entry's library was specialized for a
                            // receiver like this one; the first match wins.
                            if ((s0_.hashes_.accepts(receiver))) {
                                return PolyglotValueDispatch.InteropValue.HasHashEntriesNode.doCached(language

                                                , receiver, arguments, s0_, s0_.hashes_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached library specialization */) {
                        // The uncached path sits behind a boundary, so its library lookups are
                        // never compiled into this method.
                        return cached1Boundary(state_0, language, receiver, arguments);
                    }
                }
                // Reached when the node is unspecialized or no cached entry accepts the receiver;
                // compiled code is invalidated because the state is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(language, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext language, Object receiver,
                            Object[] arguments) {
                // Makes this node the current encapsulating node while the uncached library runs,
                // so that calls without an adopted node can still find a location.
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node thisNode_ = encapsulating.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.HasHashEntriesNode.doCached(language

                                    , receiver, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    // Restores the previous encapsulating node even when doCached throws.
                    encapsulating.set(thisNode_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext language, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                HasHashEntriesNodeGen.Cached0Data s0_ = null;
                // Once the uncached bit is set, the list is never rebuilt; control skips straight
                // to the fallback below.
                if ((state_0 & 0b10) == 0 /* is-not uncached library specialization */) {
                    while (true) {
                        int s0_cache_count = 0;
                        // A volatile re-read on each retry, so a list published by another thread
                        // is seen before this thread counts or inserts.
                        HasHashEntriesNodeGen.Cached0Data cursor = HasHashEntriesNodeGen.CACHED0_CACHE_UPDATER.getVolatile(this);
                        HasHashEntriesNodeGen.Cached0Data s0_original = cursor;
                        while (cursor != null) {
                            if ((cursor.hashes_.accepts(receiver))) {
                                s0_ = cursor;
                                break;
                            }
                            cursor = cursor.next_;
                            s0_cache_count++;
                        }
                        // The count is the number of entries walked without a match. For example,
                        // with three entries and no match the count is 3, so a fourth entry is
                        // added; with five entries and no match the count is 5, and control falls
                        // through to the uncached path.
                        if (cursor == null && s0_cache_count < 5) {
                            // The new entry points at the old head and is adopted by this node, so
                            // its library child gets a parent.
                            cursor = insert(new HasHashEntriesNodeGen.Cached0Data(s0_original));
                            s0_ = cursor;
                            InteropLibrary hashes = cursor.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver));
                            // The cache initializer must never yield null; a null library would
                            // break accepts calls on later lookups.
                            Objects.requireNonNull(hashes,
                                            "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cursor.hashes_ = hashes;
                            // Publishes the new head only if no other thread changed it since it
                            // was read; otherwise the loop re-walks the fresh list and may find a
                            // matching entry there.
                            if (!HasHashEntriesNodeGen.CACHED0_CACHE_UPDATER.compareAndSet(this, s0_original, cursor)) {
                                /* Lost race during insertion - retry. */
                                continue;
                            }
                            // The state is set after a successful publish, so the fast path never
                            // sees the cached bit without a list behind it.
                            state_0 = state_0 | 0b1 /* add cached library specialization */;
                            this.state_0_ = state_0;
                        }
                        // A non-null cursor is either an existing matching entry or the one just
                        // inserted.
                        if (cursor != null) {
                            return PolyglotValueDispatch.InteropValue.HasHashEntriesNode.doCached(language

                                            , receiver, arguments, s0_, cursor.hashes_);
                        }
                        break;
                    }
                }
                /* Falls through once the cache is full: switch to the uncached library. */
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node thisNode_ = encapsulating.set(this);
                try {
                    HasHashEntriesNodeGen currentNode_ = this;
                    InteropLibrary interop__ = (PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver));
                    // Dropping the list frees the cached libraries; the fast path will not consult
                    // it again.
                    this.cached0_cache = null;
                    // For example, state 0b01 becomes 0b10, and state 0 also becomes 0b10,
                    // clearing the cached bit and setting the uncached one.
                    this.state_0_ = state_0 & ~0b1 | 0b10 /* replace cached by uncached library specialization */;
                    return PolyglotValueDispatch.InteropValue.HasHashEntriesNode.doCached(language

                                    , receiver, arguments, currentNode_, interop__);
                } finally {
                    encapsulating.set(thisNode_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if (state_0 == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so the result is zero only when at
                    // most one specialization bit is set; for example, 0b10 passes and 0b11 does
                    // not.
                    if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                        HasHashEntriesNodeGen.Cached0Data s0_ = this.cached0_cache;
                        // With a single active bit, the node reports monomorphic only when the
                        // list has at most one entry, as it does after switching to uncached,
                        // where the list is null.
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Creates an unspecialized node around the given value; all specialization happens
             * lazily on execution.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.HasHashEntriesNode create(PolyglotValueDispatch.InteropValue value) {
                return new HasHashEntriesNodeGen(value);
            }

            /**
             * One cache-list entry holding a library specialized for one receiver shape;
             * DenyReplace keeps the node from being replaced in the tree.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.HasHashEntriesNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the tail; the list never grows past five entries.
                 */
                @Node.Child HasHashEntriesNodeGen.Cached0Data next_;
                @Node.Child InteropLibrary hashes_;

                Cached0Data(HasHashEntriesNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        /**
         * Node for fetching an iterator's next element; it follows the same cached-then-uncached
         * scheme, but also passes inlined host-conversion and branch-profile nodes whose state is
         * packed into int bit ranges.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetIteratorNextElementNode.class)
        static final class GetIteratorNextElementNodeGen extends PolyglotValueDispatch.InteropValue.GetIteratorNextElementNode {

            /**
             * Updates the per-entry state word inside each Cached0Data and is used by the inlined
             * nodes of cached entries.
             */
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField CACHED0__GET_ITERATOR_NEXT_ELEMENT_NODE_CACHED0_STATE_0_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField
                            .create(GetIteratorNextElementNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField STATE_0_GetIteratorNextElementNode_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField
                            .create(MethodHandles.lookup(), "state_0_");
            static final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<GetIteratorNextElementNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField
                            .create(MethodHandles.lookup(), "cached0_cache", GetIteratorNextElementNodeGen.Cached0Data.class);
            /**
             * The inlined host-value conversion for cached entries owns bits 0 to 1 of the entry's
             * state word, plus one reference field of the entry.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(
                            PolyglotLanguageContext.ToHostValueNode.class, CACHED0__GET_ITERATOR_NEXT_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2),
                            InlineSupport.ReferenceField.create(GetIteratorNextElementNodeGen.Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            /**
             * This branch profile for cached entries uses bit 2 of the entry's state word, and the
             * next one uses bit 3.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            CACHED0__GET_ITERATOR_NEXT_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_STOP_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            CACHED0__GET_ITERATOR_NEXT_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * Inlined nodes for the uncached path live in this node's own state_0_: the conversion
             * uses bits 2 to 3, then the two profiles use bits 4 and 5.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(
                            PolyglotLanguageContext.ToHostValueNode.class, STATE_0_GetIteratorNextElementNode_UPDATER.subUpdater(2, 2),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            STATE_0_GetIteratorNextElementNode_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_STOP_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            STATE_0_GetIteratorNextElementNode_UPDATER.subUpdater(5, 1)));

            /**
             * Bits 0 to 1 select the specialization, as in the hash-entries node; higher bits
             * belong to the inlined nodes of the uncached path, which is why the checks below mask
             * with 0b11.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private GetIteratorNextElementNodeGen.Cached0Data cached0_cache;
            /**
             * Reference slot reserved for the uncached path's inlined host conversion.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private GetIteratorNextElementNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext language, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // Only the two specialization bits decide whether the node is active, because
                // profile bits may also be set.
                if ((state_0 & 0b11) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached library specialization */) {
                        GetIteratorNextElementNodeGen.Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            // Each entry has its own inlined profiles and conversion state, so an
                            // entry's profiling is never shared with other receiver shapes.
                            if ((s0_.iterators_.accepts(receiver))) {
                                return PolyglotValueDispatch.InteropValue.GetIteratorNextElementNode.doCached(language

                                                , receiver, arguments, s0_, s0_.iterators_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_STOP_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached library specialization */) {
                        // The uncached call passes the inlined instances whose state lives in this
                        // node rather than in a list entry.
                        return cached1Boundary(state_0, language, receiver, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(language, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext language, Object receiver,
                            Object[] arguments) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node thisNode_ = encapsulating.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetIteratorNextElementNode.doCached(language

                                    , receiver, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_,
                                    INLINED_CACHED1_STOP_);
                } finally {
                    encapsulating.set(thisNode_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext language, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                GetIteratorNextElementNodeGen.Cached0Data s0_ = null;
                if ((state_0 & 0b10) == 0 /* is-not uncached library specialization */) {
                    while (true) {
                        int s0_cache_count = 0;
                        GetIteratorNextElementNodeGen.Cached0Data cursor = GetIteratorNextElementNodeGen.CACHED0_CACHE_UPDATER.getVolatile(this);
                        GetIteratorNextElementNodeGen.Cached0Data s0_original = cursor;
                        while (cursor != null) {
                            if ((cursor.iterators_.accepts(receiver))) {
                                s0_ = cursor;
                                break;
                            }
                            cursor = cursor.next_;
                            s0_cache_count++;
                        }
                        if (cursor == null && s0_cache_count < 5) {
                            // A fresh entry starts with a zero state word, so its inlined profiles
                            // and conversion begin unprofiled.
                            cursor = insert(new GetIteratorNextElementNodeGen.Cached0Data(s0_original));
                            s0_ = cursor;
                            InteropLibrary iterators = cursor.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(iterators,
                                            "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'iterators' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cursor.iterators_ = iterators;
                            if (!GetIteratorNextElementNodeGen.CACHED0_CACHE_UPDATER.compareAndSet(this, s0_original, cursor)) {
                                /* Lost race during insertion - retry. */
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add cached library specialization */;
                            this.state_0_ = state_0;
                        }
                        if (cursor != null) {
                            return PolyglotValueDispatch.InteropValue.GetIteratorNextElementNode.doCached(language

                                            , receiver, arguments, s0_, cursor.iterators_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_STOP_);
                        }
                        break;
                    }
                }
                /* Falls through once the cache is full: switch to the uncached library. */
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node thisNode_ = encapsulating.set(this);
                try {
                    GetIteratorNextElementNodeGen currentNode_ = this;
                    InteropLibrary interop__ = (PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver));
                    this.cached0_cache = null;
                    // The full state_0 is written back, so the uncached inlined bits (2 to 5) read
                    // at the start of this method are kept while the specialization bits change.
                    this.state_0_ = state_0 & ~0b1 | 0b10 /* replace cached by uncached library specialization */;
                    return PolyglotValueDispatch.InteropValue.GetIteratorNextElementNode.doCached(language

                                    , receiver, arguments, currentNode_, interop__, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_STOP_);
                } finally {
                    encapsulating.set(thisNode_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The specialization bits are isolated before the single-bit test, so the
                    // inlined-node bits do not make the node look polymorphic.
                    int active = state_0 & 0b11;
                    if ((active & (active - 1)) == 0 /* is-single-active */) {
                        GetIteratorNextElementNodeGen.Cached0Data s0_ = this.cached0_cache;
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetIteratorNextElementNode create(PolyglotValueDispatch.InteropValue value) {
                return new GetIteratorNextElementNodeGen(value);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetIteratorNextElementNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Per-entry state word shared by the three inlined nodes of this entry, using bits
                 * 0 to 3 as laid out in the updaters.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child GetIteratorNextElementNodeGen.Cached0Data next_;
                @Node.Child InteropLibrary iterators_;
                /**
                 * Reference slot owned by this entry's inlined host-value conversion.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(GetIteratorNextElementNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * The lookup must come from this class so the updaters can reach its private
                 * fields by name.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
