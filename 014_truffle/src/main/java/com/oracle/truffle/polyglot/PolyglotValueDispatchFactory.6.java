/*
 * Builds the Truffle nodes that remove or set an element of an interop array value, and routes
 * each call to the static doCached method of the matching parent node class. Each node keeps an
 * int state word. Bit 0 means a linked list of per-receiver cache entries is in use, and bit 1
 * means a shared path built on the uncached InteropLibrary is in use. executeImpl walks the list
 * and uses the first entry whose library accepts the receiver. If nothing matches and the uncached
 * path is off, it drops to the interpreter, where executeAndSpecialize either adds an entry (at
 * most five) or switches the node to the uncached path and drops the list. Inlined branch profiles
 * and guest value nodes keep their bits in the state word of the node or of an entry.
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

// Generated factory for the PolyglotValueDispatch nodes, with their cached specialization data.
@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {
    /**
     * Shared resolver: create(receiver) gives a library specialized for receivers like that one,
     * and getUncached(receiver) gives one that works for any receiver but is slow.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Node that removes an array element, with a polymorphic cache of up to five
         * InteropLibrary instances and an uncached fallback.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.RemoveArrayElementNode.class)
        static final class RemoveArrayElementNodeGen extends PolyglotValueDispatch.InteropValue.RemoveArrayElementNode {

            /**
             * Lets inlined profiles own bit ranges of state_0_; subUpdater(2, 1) and subUpdater(3,
             * 1) hand bits 2 and 3 to the two uncached-path profiles.
             */
            private static final InlineSupport.StateField STATE_0_RemoveArrayElementNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives the same access to each cache entry's own state word, so every entry has
             * separate profile bits.
             */
            private static final InlineSupport.StateField CACHED0__REMOVE_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(RemoveArrayElementNodeGen.Cached0Data.lookup_(), "cached0_state_0_");

            /**
             * Bit 0 means the entry list is active, bit 1 means the uncached path is active, and
             * bits 2 and 3 are profile bits. Because it is CompilationFinal, compiled code reads
             * it as a constant, so every change must come after
             * transferToInterpreterAndInvalidate.
             */
            @SuppressWarnings("unused") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the entry list; the newest entry comes first because each new entry points
             * at the old head.
             */
            @SuppressWarnings("unused") @Node.Child @InlineSupport.UnsafeAccessedField private RemoveArrayElementNodeGen.Cached0Data cached0_cache;
            /**
             * Gives executeAndSpecialize a volatile read and compare-and-set on cached0_cache, so
             * entries added by other threads are not lost.
             */
            static final InlineSupport.ReferenceField<RemoveArrayElementNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", RemoveArrayElementNodeGen.Cached0Data.class);
            /**
             * Profiles for the uncached path; all nodes share these static objects, but their bits
             * live in each node's state_0_.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_RemoveArrayElementNode_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_RemoveArrayElementNode_UPDATER.subUpdater(3, 1)));
            /**
             * Profiles for the cached path; their bits live in whichever entry is passed as the
             * node, bits 0 and 1 of cached0_state_0_.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__REMOVE_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__REMOVE_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(1, 1)));

            private RemoveArrayElementNodeGen(PolyglotValueDispatch.InteropValue delegate) {
                super(delegate);
            }

            /**
             * The list holds at most five entries, so exploding the loop gives a bounded chain of
             * accepts checks in compiled code.
             */
            @ExplodeLoop
            @SuppressWarnings("static-method")
            @Override
            protected Object executeImpl(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                int state_0 = state_0_;
                // If neither bit is set, the node has not run yet and falls through to
                // specialization.
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile) */) {
                        RemoveArrayElementNodeGen.Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // accepts is true only for receivers the entry's library was created
                            // for; the first entry that matches handles the call.
                            if ((s0_.arrays_.accepts(arg1Value))) {
                                return PolyglotValueDispatch.InteropValue.RemoveArrayElementNode.doCached(arg0Value, arg1Value, arg2Value, s0_, s0_.arrays_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached when no entry matched or the list is off; the uncached path accepts
                    // any receiver.
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, arg0Value, arg1Value, arg2Value);
                    }
                }
                // The state has to change, so compiled code that assumed the old state is
                // invalidated before executeAndSpecialize runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * The state_0 parameter is not read; the boundary keeps the uncached library's
             * dispatch out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                // This node becomes the current encapsulating node while the uncached library
                // runs, and the previous node is restored in the finally block, even if doCached
                // throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.RemoveArrayElementNode.doCached(arg0Value, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value), INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter, reuses or adds a cache entry for the receiver, and
             * otherwise switches the node to the uncached path.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                int state_0 = state_0_;
                RemoveArrayElementNodeGen.Cached0Data s0_ = null;
                // Once the uncached path is active, the list is skipped entirely.
                if (((state_0 & 0b10)) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile) */) {
                    while (true) {
                        int cached0_size = 0;
                        // The loop restarts here after a lost compare-and-set, so every pass works
                        // on a fresh read of the head.
                        RemoveArrayElementNodeGen.Cached0Data cached0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        RemoveArrayElementNodeGen.Cached0Data cached0_original = cached0_;
                        // Counts the entries passed; if one accepts the receiver, the loop breaks
                        // with cached0_ non-null.
                        while (cached0_ != null) {
                            if ((cached0_.arrays_.accepts(arg1Value))) {
                                s0_ = cached0_;
                                break;
                            }
                            cached0_ = cached0_.next_;
                            cached0_size++;
                        }
                        // Adds an entry only when none matched and fewer than five exist; with
                        // five entries and no match, cached0_size ends at 5 and control goes on to
                        // the uncached path.
                        if (cached0_ == null && cached0_size < 5) {
                            // insert adopts the new entry as a child of this node; the entry links
                            // to the head that was read, not to a later one.
                            cached0_ = this.insert(new RemoveArrayElementNodeGen.Cached0Data(cached0_original));
                            s0_ = cached0_;
                            // The library is adopted by the entry rather than by this node, so
                            // each entry owns its own library.
                            InteropLibrary interopLibrary_ = (cached0_.insert((INTEROP_LIBRARY_.create(arg1Value))));
                            Objects.requireNonNull(interopLibrary_, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile)' cache 'arrays' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_.arrays_ = interopLibrary_;
                            // another thread changed the cache list; retry the lookup
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cached0_original, cached0_)) {
                                // The new entry was never published, so it is dropped and the walk
                                // starts again, possibly finding an entry the other thread added.
                                continue;
                            }
                            // Bit 0 is set only after the entry is in the list, so executeImpl
                            // never sees the bit without an entry.
                            state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile) */;
                            state_0_ = state_0;
                        }
                        // cached0_ is non-null both when a matching entry was found and when one
                        // was just added.
                        if (cached0_ != null /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile) */) {
                            return PolyglotValueDispatch.InteropValue.RemoveArrayElementNode.doCached(arg0Value, arg1Value, arg2Value, s0_, cached0_.arrays_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_);
                        }
                        // Reached only when the list is full and no entry matched.
                        break;
                    }
                }
                // Specializing to the uncached path runs under this node as encapsulating node,
                // and the previous one is restored afterwards.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary arrays__ = (INTEROP_LIBRARY_.getUncached(arg1Value));
                    // The entries are dropped because bit 0 is cleared below, and executeImpl will
                    // no longer walk them.
                    this.cached0_cache = null;
                    // Clears bit 0, sets bit 1 and keeps the profile bits, for example 0b1101
                    // becomes 0b1110.
                    state_0 = (state_0 & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile) */) | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile) */;
                    state_0_ = state_0;
                    // Passes this node as the profile owner, so the bits in state_0_ are used.
                    return PolyglotValueDispatch.InteropValue.RemoveArrayElementNode.doCached(arg0Value, arg1Value, arg2Value, this, arrays__, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Reports the node's specialization state from bits 0 and 1 and the length of the
             * list.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0b0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // True when exactly one of bits 0 and 1 is set: state 0b10, or 0b01 with one
                    // entry, is monomorphic, while 0b01 with two or more entries is polymorphic.
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0) {
                        RemoveArrayElementNodeGen.Cached0Data cached0_ = this.cached0_cache;
                        if (cached0_ == null || cached0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * The only way to build the node, because the constructor is private.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.RemoveArrayElementNode create(PolyglotValueDispatch.InteropValue delegate) {
                return new RemoveArrayElementNodeGen(delegate);
            }

            /**
             * One cache entry: the node that owns the inlined profile bits, plus the
             * receiver-specific library. DenyReplace forbids replacing it in the tree.
             */
            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.RemoveArrayElementNode.class)
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0 and 1 belong to the cached-path remove profiles.
                 */
                @SuppressWarnings("unused") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * The next older entry, or null at the tail.
                 */
                @Node.Child RemoveArrayElementNodeGen.Cached0Data next_;
                /**
                 * Set once before the entry is published, and later only read through accepts and
                 * doCached.
                 */
                @Node.Child InteropLibrary arrays_;

                Cached0Data(RemoveArrayElementNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup that can reach the private cached0_state_0_ field
                 * for its state updater.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Entries are cache data, so they add nothing to the cost of the tree.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        /**
         * Node that sets an array element; it uses the same cache and fallback scheme as the
         * remove node, plus an inlined ToGuestValueNode for each path.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.SetArrayElementNode.class)
        static final class SetArrayElementNodeGen extends PolyglotValueDispatch.InteropValue.SetArrayElementNode {

            /**
             * subUpdater(2, 3) gives bits 2 to 4 to the uncached ToGuestValueNode, and bits 5, 6
             * and 7 go to its three profiles.
             */
            private static final InlineSupport.StateField STATE_0_SetArrayElementNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * For each entry, bits 0 to 2 go to its ToGuestValueNode and bits 3 to 5 to its three
             * profiles.
             */
            private static final InlineSupport.StateField CACHED0__SET_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(SetArrayElementNodeGen.Cached0Data.lookup_(), "cached0_state_0_");

            /**
             * Bits 0 and 1 select the list or the uncached path, as in the remove node; the higher
             * bits belong to the inlined nodes above.
             */
            @SuppressWarnings("unused") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @SuppressWarnings("unused") @Node.Child @InlineSupport.UnsafeAccessedField private SetArrayElementNodeGen.Cached0Data cached0_cache;
            static final InlineSupport.ReferenceField<SetArrayElementNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", SetArrayElementNodeGen.Cached0Data.class);
            /**
             * Reference slot owned by the inlined ToGuestValueNode for the uncached path.
             */
            @SuppressWarnings("unused") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toGuestValue__field1_;
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED1_TO_GUEST_VALUE_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, STATE_0_SetArrayElementNode_UPDATER.subUpdater(2, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toGuestValue__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_SetArrayElementNode_UPDATER.subUpdater(5, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_SetArrayElementNode_UPDATER.subUpdater(6, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_SetArrayElementNode_UPDATER.subUpdater(7, 1)));
            /**
             * Uses the entry class's lookup so that the reference field resolves inside each
             * Cached0Data.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED0_TO_GUEST_VALUE_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, CACHED0__SET_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(SetArrayElementNodeGen.Cached0Data.lookup_(), "cached0_toGuestValue__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__SET_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__SET_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__SET_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(5, 1)));

            private SetArrayElementNodeGen(PolyglotValueDispatch.InteropValue delegate) {
                super(delegate);
            }

            /**
             * Follows the same dispatch as the remove node, with bounded unrolling over up to five
             * entries.
             */
            @ExplodeLoop
            @SuppressWarnings("static-method")
            @Override
            protected Object executeImpl(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        SetArrayElementNodeGen.Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // The entry passed as the node supplies the state and reference slots
                            // for that entry's inlined nodes.
                            if ((s0_.arrays_.accepts(arg1Value))) {
                                return PolyglotValueDispatch.InteropValue.SetArrayElementNode.doCached(arg0Value, arg1Value, arg2Value, s0_, s0_.arrays_, INLINED_CACHED0_TO_GUEST_VALUE_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, arg0Value, arg1Value, arg2Value);
                    }
                }
                // Invalidation comes before the state change for the same reason as in the remove
                // node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * The unused state_0 parameter and the encapsulating node handling match the remove
             * node's boundary.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.SetArrayElementNode.doCached(arg0Value, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value), INLINED_CACHED1_TO_GUEST_VALUE_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter: reuse or add an entry up to five, otherwise switch for good
             * to the uncached library.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                int state_0 = state_0_;
                SetArrayElementNodeGen.Cached0Data s0_ = null;
                if (((state_0 & 0b10)) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    while (true) {
                        int cached0_size = 0;
                        // The volatile read of the head starts each retry.
                        SetArrayElementNodeGen.Cached0Data cached0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        SetArrayElementNodeGen.Cached0Data cached0_original = cached0_;
                        while (cached0_ != null) {
                            if ((cached0_.arrays_.accepts(arg1Value))) {
                                s0_ = cached0_;
                                break;
                            }
                            cached0_ = cached0_.next_;
                            cached0_size++;
                        }
                        // The limit of five entries matches the remove node; a sixth receiver type
                        // moves the node to the uncached path.
                        if (cached0_ == null && cached0_size < 5) {
                            cached0_ = this.insert(new SetArrayElementNodeGen.Cached0Data(cached0_original));
                            s0_ = cached0_;
                            // The library created for this receiver is adopted by the new entry.
                            InteropLibrary interopLibrary_ = (cached0_.insert((INTEROP_LIBRARY_.create(arg1Value))));
                            Objects.requireNonNull(interopLibrary_, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'arrays' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_.arrays_ = interopLibrary_;
                            // another thread changed the cache list; retry the lookup
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cached0_original, cached0_)) {
                                // A lost compare-and-set drops the new entry and walks the list
                                // again.
                                continue;
                            }
                            // Bit 0 is published only after the list holds the entry.
                            state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                            state_0_ = state_0;
                        }
                        if (cached0_ != null /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                            return PolyglotValueDispatch.InteropValue.SetArrayElementNode.doCached(arg0Value, arg1Value, arg2Value, s0_, cached0_.arrays_, INLINED_CACHED0_TO_GUEST_VALUE_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary arrays__ = (INTEROP_LIBRARY_.getUncached(arg1Value));
                    // The list is dropped and bit 0 cleared, while the conversion and profile bits
                    // 2 to 7 are kept.
                    this.cached0_cache = null;
                    state_0 = (state_0 & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                    state_0_ = state_0;
                    // Uses this node as owner, so the uncached conversion node and profiles use
                    // state_0_ and cached1_toGuestValue__field1_.
                    return PolyglotValueDispatch.InteropValue.SetArrayElementNode.doCached(arg0Value, arg1Value, arg2Value, this, arrays__, INLINED_CACHED1_TO_GUEST_VALUE_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * MONOMORPHIC only when exactly one path bit is set and the list has at most one
             * entry.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0b0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0) {
                        SetArrayElementNodeGen.Cached0Data cached0_ = this.cached0_cache;
                        if (cached0_ == null || cached0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Factory; the constructor is private.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.SetArrayElementNode create(PolyglotValueDispatch.InteropValue delegate) {
                return new SetArrayElementNodeGen(delegate);
            }

            /**
             * Cache entry that also holds the state and reference slots for its inlined
             * ToGuestValueNode.
             */
            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.SetArrayElementNode.class)
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @SuppressWarnings("unused") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child SetArrayElementNodeGen.Cached0Data next_;
                @Node.Child InteropLibrary arrays_;
                /**
                 * Reference slot for this entry's inlined ToGuestValueNode, reached through the
                 * updater built with lookup_.
                 */
                @SuppressWarnings("unused") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toGuestValue__field1_;

                Cached0Data(SetArrayElementNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives private field access to the outer class's updaters for cached0_state_0_
                 * and cached0_toGuestValue__field1_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }
    }
}
