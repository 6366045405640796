/*
 * Implements two interop operations on a polyglot value by dispatching to the static doCached
 * methods of their parent node classes: getting a hash-entries iterator and removing a hash entry.
 * Each node first keeps up to five InteropLibrary entries, each specialized to one receiver, in a
 * linked list. When a receiver arrives that no entry accepts and the list is full, the node drops
 * the list and switches for good to the uncached library behind a boundary. The int state_0_
 * records the active mode in its low two bits and also holds the state of inlined helper nodes in
 * higher bits. Each list entry has its own state int, and executeImpl falls back to
 * executeAndSpecialize whenever no active mode applies.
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
     * Resolved once and shared by both nodes. create(receiver) builds a library specialized to one
     * receiver for a cache entry, and getUncached(receiver) serves the fallback mode.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashEntriesIteratorNode.class)
        static final class GetHashEntriesIteratorNodeGen extends PolyglotValueDispatch.InteropValue.GetHashEntriesIteratorNode {

            /**
             * Updater over each list entry's private cached0_state_0_. It takes the lookup from
             * Cached0Data because that field is private to the nested class, and the cached-mode
             * helpers take their bits from it.
             */
            private static final InlineSupport.StateField CACHED0__GET_HASH_ENTRIES_ITERATOR_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(GetHashEntriesIteratorNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over this node's state_0_. Bits 0-1 belong to the mode switch, so the
             * uncached-mode helpers start at bit 2.
             */
            private static final InlineSupport.StateField STATE_0_GetHashEntriesIteratorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Bit 0 set means the cached list is in use and bit 1 means the uncached mode is in
             * use. Bits 2-3 hold the uncached ToHostValueNode state and bit 4 the uncached
             * unsupported profile. Because the field is compilation-final, compiled code is
             * invalidated before specializing writes it.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list; new entries are prepended, so the newest receiver kind is
             * tried first. It is set to null on the switch to uncached mode.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GetHashEntriesIteratorNodeGen.Cached0Data cached0_cache;
            /**
             * Reference slot that the uncached-mode ToHostValueNode keeps on this node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            /**
             * Gives volatile reads and compare-and-set on cached0_cache, so threads that
             * specialize at the same time publish list heads atomically.
             */
            static final InlineSupport.ReferenceField<GetHashEntriesIteratorNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", GetHashEntriesIteratorNodeGen.Cached0Data.class);
            /**
             * Inlined helpers are shared singletons that keep their state in the fields of
             * whatever node is passed to doCached. So the CACHED0 helpers must only run with a
             * Cached0Data entry and the CACHED1 helpers only with this node, as every call site
             * here does. This one uses entry bits 0-1 plus the entry's cached0_toHost__field1_
             * slot.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, GetHashEntriesIteratorNodeGen.CACHED0__GET_HASH_ENTRIES_ITERATOR_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(GetHashEntriesIteratorNodeGen.Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            /**
             * Entry bit 2, right after the two ToHostValueNode bits.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetHashEntriesIteratorNodeGen.CACHED0__GET_HASH_ENTRIES_ITERATOR_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * Uses state_0_ bits 2-3 and cached1_toHost__field1_; it is the uncached counterpart
             * of the entry-based helper.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, GetHashEntriesIteratorNodeGen.STATE_0_GetHashEntriesIteratorNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            /**
             * Uses state_0_ bit 4.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetHashEntriesIteratorNodeGen.STATE_0_GetHashEntriesIteratorNode_UPDATER.subUpdater(4, 1)));

            private GetHashEntriesIteratorNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver_, Object[] arguments) {
                // The state is read once, so the compiled code treats it as one constant for this
                // execution.
                int state_0 = this.state_0_;
                // With neither mode bit set nothing has specialized yet, so control goes straight
                // to the slow path.
                if ((state_0 & 0b11) != 0 /* cached or uncached doCached active */) {
                    if ((state_0 & 0b1) != 0 /* cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                        // The list holds at most five entries, which lets ExplodeLoop unroll this
                        // walk in compiled code. The first entry whose library accepts the
                        // receiver handles the call, and the entry is passed as the node so the
                        // CACHED0 helpers use its state.
                        for (GetHashEntriesIteratorNodeGen.Cached0Data cached0_cache__ = this.cached0_cache; cached0_cache__ != null; cached0_cache__ = cached0_cache__.next_) {
                            if ((cached0_cache__.hashes_.accepts(receiver_))) {
                                return PolyglotValueDispatch.InteropValue.GetHashEntriesIteratorNode.doCached(context, receiver_, arguments, cached0_cache__, cached0_cache__.hashes_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    // Reached when no entry accepted the receiver. In uncached mode bit 0 is
                    // already clear, so this is the normal route there.
                    if ((state_0 & 0b10) != 0 /* uncached doCached */) {
                        return cached1Boundary(state_0, context, receiver_, arguments);
                    }
                }
                // No active mode fits this receiver, so compiled code is discarded before
                // executeAndSpecialize rewrites compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver_, arguments);
            }

            /**
             * Runs the uncached mode outside compiled code, because the uncached library is looked
             * up for the receiver on every call. This node is the encapsulating node for the
             * duration of the call. The previous one is restored in finally, even if doCached
             * throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference curr = EncapsulatingNodeReference.getCurrent();
                Node prev = curr.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetHashEntriesIteratorNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    curr.set(prev);
                }
            }

            /**
             * Interpreter-only slow path. While the uncached mode is off, it reuses an entry that
             * accepts the receiver or adds a new one, up to five entries. Otherwise it switches to
             * uncached mode. Example: with entries for receiver kinds A to E, a receiver F walks
             * all five and count1_ reaches 5. No entry is added, and control falls through to the
             * uncached block.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver_, Object[] arguments) {
                int state_0 = this.state_0_;
                GetHashEntriesIteratorNodeGen.Cached0Data cached0_cache__ = null;
                if ((state_0 & 0b10) == 0 /* uncached doCached not yet active */) {
                    // The loop only repeats when another thread replaced the list head between the
                    // volatile read and the compare-and-set.
                    do {
                        int count1_ = 0;
                        // A volatile read, so entries published by other threads are seen fully
                        // initialized.
                        GetHashEntriesIteratorNodeGen.Cached0Data prev = CACHED0_CACHE_UPDATER.getVolatile(this);
                        GetHashEntriesIteratorNodeGen.Cached0Data cur = prev;
                        for (; cur != null; cur = cur.next_) {
                            if ((cur.hashes_.accepts(receiver_))) {
                                cached0_cache__ = cur;
                                break;
                            }
                            // Counts entries that rejected the receiver; when the walk ends
                            // without a match, this equals the list length.
                            count1_++;
                        }
                        // While the list is below the limit of five, a new entry is prepended with
                        // the old head as its next_.
                        if (cur == null && count1_ < (5)) {
                            // insert adopts the entry into this node's tree, and cur.insert below
                            // adopts the library under the entry, so both have parents before use.
                            cur = insert(new GetHashEntriesIteratorNodeGen.Cached0Data(prev));
                            cached0_cache__ = (cur);
                            InteropLibrary hashes = cur.insert((INTEROP_LIBRARY_.create(receiver_)));
                            // A null cached library fails here at once instead of leaving an entry
                            // whose hashes_ the fast path would dereference.
                            Objects.requireNonNull(hashes, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cur.hashes_ = hashes;
                            // hashes_ is set before publication, so no thread sees an entry
                            // without its library. On failure the new entry is discarded and the
                            // search restarts from the new head, which may already hold an
                            // accepting entry.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, prev, cur)) {
                                continue;
                            }
                            // The cached mode is marked active only after a successful publish.
                            state_0 = state_0 | 0b1 /* add-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */;
                            this.state_0_ = state_0;
                        }
                        // cur is non-null when a matching entry was found or one was just added;
                        // null means the list was full.
                        if (cur != null) {
                            return PolyglotValueDispatch.InteropValue.GetHashEntriesIteratorNode.doCached(context, receiver_, arguments, cached0_cache__, cur.hashes_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    } while (true);
                }
                {
                    // In uncached mode this node is the encapsulating node while the uncached
                    // library is resolved and called; the previous node is restored in finally.
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        InteropLibrary library___ = (INTEROP_LIBRARY_.getUncached(receiver_));
                        // Dropping the list frees the cached libraries, and since bit 0 is cleared
                        // next, the fast path no longer walks it.
                        this.cached0_cache = null;
                        // Clears bit 0 and sets bit 1; the mask 0xfffffffe keeps every other bit,
                        // including the helper bits. Example: state 0b00001 becomes 0b00010.
                        state_0 = (state_0 & 0xfffffffe /* remove-active cached doCached */) | 0b10 /* add-active uncached doCached */;
                        this.state_0_ = state_0;
                        // This node is passed as the node argument, so the CACHED1 helpers use
                        // state_0_ bits 2-4 and cached1_toHost__field1_.
                        return PolyglotValueDispatch.InteropValue.GetHashEntriesIteratorNode.doCached(context, receiver_, arguments, this, library___, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
            }

            /**
             * Returns UNINITIALIZED when no mode bit is set. x & (x - 1) is zero only when x has
             * at most one bit set: 0b01 & 0b00 = 0, but 0b11 & 0b10 = 0b10. With one mode active
             * and at most one list entry the cost is MONOMORPHIC, which covers the uncached mode
             * where the list is null; otherwise it is POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* is-single-active */) {
                    GetHashEntriesIteratorNodeGen.Cached0Data cache = this.cached0_cache;
                    if (cache == null || (cache.next_) == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * The only way to build the node, since the constructor is private; it returns a fresh
             * instance every time.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetHashEntriesIteratorNode create(PolyglotValueDispatch.InteropValue value) {
                return new GetHashEntriesIteratorNodeGen(value);
            }

            /**
             * One cache-list entry: a library specialized to one receiver kind, plus the state of
             * the inlined helpers that run with it. The entry is passed to doCached as the node,
             * so each receiver kind keeps its own profile and conversion state.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashEntriesIteratorNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0-1 hold the ToHostValueNode state and bit 2 the unsupported profile.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Older entry, or null at the tail of the list.
                 */
                @Node.Child GetHashEntriesIteratorNodeGen.Cached0Data next_;
                @Node.Child InteropLibrary hashes_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(GetHashEntriesIteratorNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Reports NONE, since an entry only holds data and performs no dispatch of its
                 * own.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lookup with access to this class's private fields, used by the enclosing class
                 * to reach cached0_state_0_ and cached0_toHost__field1_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        /**
         * Has the same list, limit of five and switch to uncached mode as the iterator node. Here
         * doCached gets a ToGuestValueNode and two branch profiles, so the bit layouts differ.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.RemoveHashEntryNode.class)
        static final class RemoveHashEntryNodeGen extends PolyglotValueDispatch.InteropValue.RemoveHashEntryNode {

            private static final InlineSupport.StateField CACHED0__REMOVE_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(RemoveHashEntryNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_RemoveHashEntryNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Bits 0-1 are the mode bits as in the iterator node. Bits 2-4 hold the uncached
             * ToGuestValueNode state, bit 5 the unsupported profile and bit 6 the invalid-key
             * profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of this node's cache list, prepended to and cleared in the same way as the
             * iterator node's list.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private RemoveHashEntryNodeGen.Cached0Data cached0_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toGuestKey__field1_;

            static final InlineSupport.ReferenceField<RemoveHashEntryNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", RemoveHashEntryNodeGen.Cached0Data.class);
            /**
             * Uses entry bits 0-2 plus the entry's key slot. Its three-bit width places the two
             * profiles at entry bits 3 and 4.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED0_TO_GUEST_KEY_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, RemoveHashEntryNodeGen.CACHED0__REMOVE_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(RemoveHashEntryNodeGen.Cached0Data.lookup_(), "cached0_toGuestKey__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, RemoveHashEntryNodeGen.CACHED0__REMOVE_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_KEY_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, RemoveHashEntryNodeGen.CACHED0__REMOVE_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(4, 1)));
            /**
             * Uses state_0_ bits 2-4, starting just after the two mode bits.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED1_TO_GUEST_KEY_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, RemoveHashEntryNodeGen.STATE_0_RemoveHashEntryNode_UPDATER.subUpdater(2, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toGuestKey__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, RemoveHashEntryNodeGen.STATE_0_RemoveHashEntryNode_UPDATER.subUpdater(5, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_KEY_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, RemoveHashEntryNodeGen.STATE_0_RemoveHashEntryNode_UPDATER.subUpdater(6, 1)));

            private RemoveHashEntryNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver_, Object[] arguments) {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0 /* cached or uncached doCached active */) {
                    if ((state_0 & 0b1) != 0 /* cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        // The walk is bounded by five entries, and the accepting entry is passed
                        // as the node so the CACHED0 helpers use its state.
                        for (RemoveHashEntryNodeGen.Cached0Data cached0_cache__ = this.cached0_cache; cached0_cache__ != null; cached0_cache__ = cached0_cache__.next_) {
                            if ((cached0_cache__.hashes_.accepts(receiver_))) {
                                return PolyglotValueDispatch.InteropValue.RemoveHashEntryNode.doCached(context, receiver_, arguments, cached0_cache__, cached0_cache__.hashes_, INLINED_CACHED0_TO_GUEST_KEY_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_KEY_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* uncached doCached */) {
                        return cached1Boundary(state_0, context, receiver_, arguments);
                    }
                }
                // Any change to the compilation-final state below needs the compiled code
                // invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver_, arguments);
            }

            /**
             * Calls the uncached library outside compiled code, with this node set as the
             * encapsulating node and the previous one restored in finally.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference curr = EncapsulatingNodeReference.getCurrent();
                Node prev = curr.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.RemoveHashEntryNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_GUEST_KEY_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_KEY_);
                } finally {
                    curr.set(prev);
                }
            }

            /**
             * Follows the same steps as the iterator node's slow path. It reuses or prepends an
             * entry while fewer than five exist, or else clears the list and switches to uncached
             * mode.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver_, Object[] arguments) {
                int state_0 = this.state_0_;
                RemoveHashEntryNodeGen.Cached0Data cached0_cache__ = null;
                if ((state_0 & 0b10) == 0 /* uncached doCached not yet active */) {
                    do {
                        int count1_ = 0;
                        RemoveHashEntryNodeGen.Cached0Data prev = CACHED0_CACHE_UPDATER.getVolatile(this);
                        RemoveHashEntryNodeGen.Cached0Data cur = prev;
                        for (; cur != null; cur = cur.next_) {
                            if ((cur.hashes_.accepts(receiver_))) {
                                cached0_cache__ = cur;
                                break;
                            }
                            count1_++;
                        }
                        if (cur == null && count1_ < (5)) {
                            cur = insert(new RemoveHashEntryNodeGen.Cached0Data(prev));
                            cached0_cache__ = (cur);
                            InteropLibrary hashes = cur.insert((INTEROP_LIBRARY_.create(receiver_)));
                            Objects.requireNonNull(hashes, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cur.hashes_ = hashes;
                            // On a lost race the new entry is dropped and the list is searched
                            // again from the current head.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, prev, cur)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                            this.state_0_ = state_0;
                        }
                        if (cur != null) {
                            return PolyglotValueDispatch.InteropValue.RemoveHashEntryNode.doCached(context, receiver_, arguments, cached0_cache__, cur.hashes_, INLINED_CACHED0_TO_GUEST_KEY_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_KEY_);
                        }
                        break;
                    } while (true);
                }
                {
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        InteropLibrary library___ = (INTEROP_LIBRARY_.getUncached(receiver_));
                        this.cached0_cache = null;
                        // Example: state 0b0000001 becomes 0b0000010, and the helper bits 2-6 keep
                        // their values.
                        state_0 = (state_0 & 0xfffffffe /* remove-active cached doCached */) | 0b10 /* add-active uncached doCached */;
                        this.state_0_ = state_0;
                        // This node is the node argument, matching the CACHED1 helpers that live
                        // in state_0_ bits 2-6.
                        return PolyglotValueDispatch.InteropValue.RemoveHashEntryNode.doCached(context, receiver_, arguments, this, library___, INLINED_CACHED1_TO_GUEST_KEY_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_KEY_);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                // Same single-mode test as the iterator node: MONOMORPHIC only with one mode bit
                // set and at most one list entry.
                if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* is-single-active */) {
                    RemoveHashEntryNodeGen.Cached0Data cache = this.cached0_cache;
                    if (cache == null || (cache.next_) == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.RemoveHashEntryNode create(PolyglotValueDispatch.InteropValue value) {
                return new RemoveHashEntryNodeGen(value);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.RemoveHashEntryNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0-2 hold the ToGuestValueNode state, bit 3 the unsupported profile and bit
                 * 4 the invalid-key profile.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child RemoveHashEntryNodeGen.Cached0Data next_;
                @Node.Child InteropLibrary hashes_;
                /**
                 * Reference slot of the cached-mode ToGuestValueNode for this entry.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toGuestKey__field1_;

                Cached0Data(RemoveHashEntryNodeGen.Cached0Data next_) {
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

    }

}
