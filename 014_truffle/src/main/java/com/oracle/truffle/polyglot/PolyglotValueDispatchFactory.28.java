/*
 * Implements a self-specializing node that looks up a hash entry on a polyglot receiver with a
 * fallback value, by delegating each call to the inherited doCached with either a cached or an
 * uncached InteropLibrary. executeImpl is the fast path: it reads the state bits, walks a linked
 * list of up to five per-receiver library entries, or crosses a boundary into the uncached path.
 * When neither path applies, executeAndSpecialize prepends a new list entry with a
 * compare-and-set, or, once the list is full, drops it and switches permanently to the uncached
 * mode. Inlined conversion nodes and branch profiles keep their state in bit ranges of the shared
 * state ints and in reference fields.
 */
package com.oracle.truffle.polyglot;

import static java.lang.invoke.MethodHandles.lookup;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.polyglot.PolyglotLanguageContextFactory.ToGuestValueNodeGen;
import com.oracle.truffle.polyglot.PolyglotLanguageContextFactory.ToHostValueNodeGen;
import com.oracle.truffle.polyglot.PolyglotValueDispatch.InteropValue;
import com.oracle.truffle.polyglot.PolyglotValueDispatch.InteropValue.GetHashValueOrDefaultNode;

import java.lang.invoke.MethodHandles.Lookup;
import java.util.Objects;

/**
 * Holds the node implementation for PolyglotValueDispatch and the library factory it shares.
 */
@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once; it creates a cached library per receiver when list entries are added and
     * supplies uncached libraries for the boundary path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Groups the node implementations nested under InteropValue.
     */
    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Node whose behaviour is chosen by bits 0 and 1 of state_0_: bit 0 means the
         * cached-library list is in use, and bit 1 means the uncached-library mode is in use.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashValueOrDefaultNode.class)
        static final class GetHashValueOrDefaultNodeGen extends GetHashValueOrDefaultNode {

            /**
             * Bit layout of state_0_: bits 0-1 select the active path, bits 2-4 and 5-7 belong to
             * the two to-guest conversions, bits 8-9 to the to-host conversion, and bits 10 and 11
             * to the two branch profiles.
             */
            private static final InlineSupport.StateField STATE_0_GetHashValueOrDefaultNode_UPDATER = InlineSupport.StateField.create(lookup(), "state_0_");
            /**
             * Per-entry state inside each Cached0Data: bits 0-2 and 3-5 for the to-guest
             * conversions, 6-7 for to-host, and 8 and 9 for the profiles.
             */
            private static final InlineSupport.StateField CACHED0__GET_HASH_VALUE_OR_DEFAULT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Gives volatile reads and compare-and-set on the list head, so threads that
             * specialize at the same time do not lose entries.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(lookup(), "cached0_cache", Cached0Data.class);

            /**
             * The cached1 helpers serve the uncached mode; they store their state in this node's
             * own state_0_ bits and cached1 fields.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED1_TO_GUEST_KEY_ = ToGuestValueNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class,
                            STATE_0_GetHashValueOrDefaultNode_UPDATER.subUpdater(2, 3),
                            InlineSupport.ReferenceField.create(lookup(), "cached1_toGuestKey__field1_", Object.class)));
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED1_TO_GUEST_DEFAULT_VALUE_ = ToGuestValueNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class,
                            STATE_0_GetHashValueOrDefaultNode_UPDATER.subUpdater(5, 3),
                            InlineSupport.ReferenceField.create(lookup(), "cached1_toGuestDefaultValue__field1_", Object.class)));
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = ToHostValueNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class,
                            STATE_0_GetHashValueOrDefaultNode_UPDATER.subUpdater(8, 2),
                            InlineSupport.ReferenceField.create(lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class,
                            STATE_0_GetHashValueOrDefaultNode_UPDATER.subUpdater(10, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_KEY_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class,
                            STATE_0_GetHashValueOrDefaultNode_UPDATER.subUpdater(11, 1)));
            /**
             * The cached0 helpers read their state from whichever Cached0Data is passed as the
             * node, so each list entry profiles its conversions and branches separately.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED0_TO_GUEST_KEY_ = ToGuestValueNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class,
                            CACHED0__GET_HASH_VALUE_OR_DEFAULT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 3),
                            InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toGuestKey__field1_", Object.class)));
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED0_TO_GUEST_DEFAULT_VALUE_ = ToGuestValueNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class,
                            CACHED0__GET_HASH_VALUE_OR_DEFAULT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 3),
                            InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toGuestDefaultValue__field1_", Object.class)));
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = ToHostValueNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class,
                            CACHED0__GET_HASH_VALUE_OR_DEFAULT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(6, 2),
                            InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class,
                            CACHED0__GET_HASH_VALUE_OR_DEFAULT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(8, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_KEY_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class,
                            CACHED0__GET_HASH_VALUE_OR_DEFAULT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(9, 1)));
            /**
             * Shared bit set described above; it is compilation-final, so a change takes effect in
             * compiled code only after invalidation.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Head of the cached-library list; it is cleared when the node switches to the
             * uncached mode.
             */
            @Child @UnsafeAccessedField private Cached0Data cached0_cache;
            @CompilationFinal @UnsafeAccessedField private Object cached1_toGuestKey__field1_;
            @CompilationFinal @UnsafeAccessedField private Object cached1_toGuestDefaultValue__field1_;
            @CompilationFinal @UnsafeAccessedField private Object cached1_toHost__field1_;

            private GetHashValueOrDefaultNodeGen(InteropValue root) {
                super(root);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object receiver, Object[] pairs) {
                // Read once into a local so that every check in this call sees the same state.
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = this.cached0_cache;
                        if (s0_ != null) {
                            do {
                                // The first entry whose library accepts the receiver handles the
                                // call; the loop is unrolled, which the five-entry cap keeps
                                // bounded.
                                if ((s0_.hashes_.accepts(receiver))) {
                                    return doCached(languageContext, receiver, pairs, s0_, s0_.hashes_, INLINED_CACHED0_TO_GUEST_KEY_, INLINED_CACHED0_TO_GUEST_DEFAULT_VALUE_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_KEY_);
                                }
                                s0_ = s0_.next_;
                            } while (s0_ != null);
                        }
                    }
                    // The uncached mode is only tested after the list, though in practice the list
                    // is emptied when this bit is set.
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, languageContext, receiver, pairs);
                    }
                }
                // No active path fits this receiver, so compiled code is invalidated and the call
                // specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, receiver, pairs);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object receiver, Object[] pairs) {
                // Marks this node as the current encapsulating node while uncached library calls
                // run, and restores the previous one in finally even if doCached throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(languageContext, receiver, pairs, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_GUEST_KEY_, INLINED_CACHED1_TO_GUEST_DEFAULT_VALUE_, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_KEY_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object receiver, Object[] pairs) {
                int state_0 = state_0_;
                // Once bit 1 is set, no further list entries are ever created; every call then
                // goes straight to the uncached path below.
                if ((state_0 & 0b10) == 0 /* is-not doCached with uncached library */) {
                    while (true) {
                        Cached0Data s0_ = null;
                        int s0_cache_length = 0;
                        Cached0Data s0_cache = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data s0_cache_original = s0_cache;
                        while (s0_cache != null) {
                            if (s0_cache.hashes_.accepts(receiver)) {
                                s0_ = s0_cache;
                                break;
                            }
                            s0_cache = s0_cache.next_;
                            s0_cache_length++;
                        }
                        // A new entry is made only when no entry accepted the receiver and fewer
                        // than five exist; with five non-matching entries s0_ stays null and
                        // control falls through to the uncached mode.
                        if (s0_cache == null && s0_cache_length < (5)) {
                            // The new entry links to the head read earlier, so it is prepended and
                            // older entries stay reachable behind it.
                            s0_ = insert(new Cached0Data(s0_cache_original));
                            {
                                InteropLibrary hashes__ = (s0_.insert((INTEROP_LIBRARY_.create(receiver))));
                                // A null library from create would break the accepts checks later,
                                // so it is rejected here.
                                s0_.hashes_ = Objects.requireNonNull(hashes__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            }
                            // another thread changed the cache list meanwhile: retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s0_cache_original, s0_)) {
                                // The search restarts against the new head, where an entry added
                                // by the other thread may already accept this receiver.
                                continue;
                            }
                            // Bit 0 is published only after the entry is linked in, so the fast
                            // path never sees the bit with an empty list.
                            state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                            state_0_ = state_0;
                        }
                        // s0_ is null only when the limit was reached without a match.
                        if (s0_ != null) {
                            return doCached(languageContext, receiver, pairs, s0_, s0_.hashes_, INLINED_CACHED0_TO_GUEST_KEY_, INLINED_CACHED0_TO_GUEST_DEFAULT_VALUE_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_KEY_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary hashes__ = INTEROP_LIBRARY_.getUncached(receiver);
                    // Dropping the list frees its entries; the mask clears only bit 0, so helper
                    // bits from bit 2 upward survive, and a state of 0b01 becomes 0b10.
                    cached0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active doCached with cached library */;
                    state_0 = state_0 | 0b10 /* add-active doCached with uncached library */;
                    state_0_ = state_0;
                    // Passes this node and the cached1 helpers, so profiling now uses the state in
                    // state_0_ rather than a list entry.
                    return doCached(languageContext, receiver, pairs, this, hashes__, INLINED_CACHED1_TO_GUEST_KEY_, INLINED_CACHED1_TO_GUEST_DEFAULT_VALUE_, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_KEY_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // Neither path bit is set, so nothing has been specialized yet.
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // state & (state - 1) clears the lowest set bit, so the masked result is zero
                    // when exactly one path is active: 0b01 or 0b10 pass, while 0b11 gives 0b10
                    // and counts as polymorphic.
                    if (((state_0 & (state_0 - 1) & 0b11)) == 0 /* is-single-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = this.cached0_cache;
                        // A single list entry, or the uncached mode whose list head is null,
                        // counts as monomorphic.
                        if ((s0_ == null || s0_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static InteropValue.GetHashValueOrDefaultNode create(InteropValue root) {
                return new GetHashValueOrDefaultNodeGen(root);
            }

            @GeneratedBy(InteropValue.GetHashValueOrDefaultNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements SpecializationDataNode {

                @CompilationFinal @UnsafeAccessedField private int cached0_state_0_;
                @Child Cached0Data next_;
                @Child InteropLibrary hashes_;
                @CompilationFinal @UnsafeAccessedField private Object cached0_toGuestKey__field1_;
                @CompilationFinal @UnsafeAccessedField private Object cached0_toGuestDefaultValue__field1_;
                @CompilationFinal @UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // Entries report no cost of their own; the owning node's getCost accounts for
                    // them.
                    return NodeCost.NONE;
                }

                /**
                 * Lets the static field updaters in the enclosing class reach this class's private
                 * state fields.
                 */
                private static Lookup lookup_() {
                    return lookup();
                }

            }

        }

    }
}
