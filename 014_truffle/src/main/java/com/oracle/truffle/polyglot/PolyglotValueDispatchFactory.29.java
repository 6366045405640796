/*
 * Implements a self-specializing node whose executeImpl passes a language context, a receiver and
 * an argument array on to doCached, together with two ToGuestValueNode conversions and three
 * branch profiles. At first it builds a linked list of at most five cache entries, each holding an
 * InteropLibrary that accepts one kind of receiver. Once the list is full it drops the list and
 * switches for good to one generic path that uses the uncached library behind a TruffleBoundary.
 * Bits 0 and 1 of state_0_ record which path is active. When neither path matches, executeImpl
 * invalidates compiled code and calls executeAndSpecialize. The conversions and profiles keep
 * their state in bit ranges and reference fields of the owning node or entry, not in child nodes.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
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
import com.oracle.truffle.polyglot.PolyglotLanguageContext.ToGuestValueNode;
import com.oracle.truffle.polyglot.PolyglotLanguageContextFactory.ToGuestValueNodeGen;
import com.oracle.truffle.polyglot.PolyglotValueDispatch.InteropValue;
import com.oracle.truffle.polyglot.PolyglotValueDispatch.InteropValue.PutHashEntryNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Shared by both paths: create yields a library specialized for a given receiver, used by
     * cache entries, and getUncached yields the library used by the generic path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.PutHashEntryNode.class)
        static final class PutHashEntryNodeGen extends PutHashEntryNode {

            /**
             * Packs the inlined state of each cache entry into cached0_state_0_: bits 0-2 for the
             * key conversion, 3-5 for the value conversion, and 6, 7 and 8 for the three profiles.
             */
            private static final StateField CACHED0__PUT_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER = StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Here bits 0 and 1 of state_0_ are the path flags, so the generic path's inlined
             * state starts at bit 2: key 2-4, value 5-7, profiles at bits 8, 9 and 10.
             */
            private static final StateField STATE_0_PutHashEntryNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Allows a volatile read and a compare-and-set of the list head, so threads
             * specializing at the same time do not lose entries.
             */
            static final ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * One static instance serves every cache entry, because its state is read from
             * whichever Cached0Data is passed as the node argument to doCached.
             */
            private static final ToGuestValueNode INLINED_CACHED0_TO_GUEST_KEY_ = ToGuestValueNodeGen.inline(InlineTarget.create(ToGuestValueNode.class, CACHED0__PUT_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 3), ReferenceField.create(Cached0Data.lookup_(), "cached0_toGuestKey__field1_", Object.class)));
            private static final ToGuestValueNode INLINED_CACHED0_TO_GUEST_VALUE_ = ToGuestValueNodeGen.inline(InlineTarget.create(ToGuestValueNode.class, CACHED0__PUT_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 3), ReferenceField.create(Cached0Data.lookup_(), "cached0_toGuestValue__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, CACHED0__PUT_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(6, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_KEY_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, CACHED0__PUT_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(7, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, CACHED0__PUT_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(8, 1)));
            /**
             * The generic path's counterpart keeps its state in this node's own fields, so
             * doCached is given this as the node.
             */
            private static final ToGuestValueNode INLINED_CACHED1_TO_GUEST_KEY_ = ToGuestValueNodeGen.inline(InlineTarget.create(ToGuestValueNode.class, STATE_0_PutHashEntryNode_UPDATER.subUpdater(2, 3), ReferenceField.create(MethodHandles.lookup(), "cached1_toGuestKey__field1_", Object.class)));
            private static final ToGuestValueNode INLINED_CACHED1_TO_GUEST_VALUE_ = ToGuestValueNodeGen.inline(InlineTarget.create(ToGuestValueNode.class, STATE_0_PutHashEntryNode_UPDATER.subUpdater(5, 3), ReferenceField.create(MethodHandles.lookup(), "cached1_toGuestValue__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutHashEntryNode_UPDATER.subUpdater(8, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_KEY_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutHashEntryNode_UPDATER.subUpdater(9, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_PutHashEntryNode_UPDATER.subUpdater(10, 1)));
            /**
             * Head of the cache list; the newest entry comes first because each insertion
             * prepends.
             */
            @Node.Child @UnsafeAccessedField private Cached0Data cached0_cache;
            /**
             * Bit 0 marks the cached path and bit 1 the generic path; the higher bits belong to
             * the generic path's inlined conversions and profiles.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Reference slot used by the generic path's inlined key conversion; the next field
             * plays the same role for the value conversion.
             */
            @CompilationFinal @UnsafeAccessedField private Object cached1_toGuestKey__field1_;
            @CompilationFinal @UnsafeAccessedField private Object cached1_toGuestValue__field1_;

            private PutHashEntryNodeGen(InteropValue clazz) {
                super(clazz);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                // Reads the state once, so every check in this call sees the same snapshot.
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        // The loop can be unrolled because specialization caps the list at five
                        // entries.
                        for (Cached0Data s0_ = cached0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.hashes_.accepts(arg1Value))) {
                                // The matching entry is passed as the node, so the inlined state
                                // comes from that entry.
                                return doCached(arg0Value, arg1Value, arg2Value, s0_, s0_.hashes_, INLINED_CACHED0_TO_GUEST_KEY_, INLINED_CACHED0_TO_GUEST_VALUE_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_KEY_, INLINED_CACHED0_INVALID_VALUE_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, arg0Value, arg1Value, arg2Value);
                    }
                }
                // Reached while uninitialized, or when no entry accepts the receiver and the
                // generic path is not yet active; specializing changes state that compiled code
                // relies on.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                // Marks this node as the current encapsulating node for the uncached library call
                // and restores the previous one in finally, even if doCached throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The uncached library is fetched again for each receiver, so this path
                    // accepts any receiver without a cache.
                    return doCached(arg0Value, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value), INLINED_CACHED1_TO_GUEST_KEY_, INLINED_CACHED1_TO_GUEST_VALUE_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_KEY_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                int state_0 = state_0_;
                Cached0Data s0_ = null;
                // Tries the cache list only while the generic path is inactive; once bit 1 is set,
                // cache entries are never added again.
                if ((state_0 & 0b10) == 0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read so a list published by another thread is seen.
                        s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data sLast0_ = s0_;
                        if (s0_ != null) {
                            while (true) {
                                if ((s0_.hashes_.accepts(arg1Value))) {
                                    break;
                                }
                                // If no entry accepts the receiver, count0_ ends equal to the list
                                // length.
                                count0_++;
                                s0_ = s0_.next_;
                                if (s0_ == null) {
                                    break;
                                }
                            }
                        }
                        if (s0_ == null) {
                            // Example: with four entries count0_ is 4, so a fifth is inserted;
                            // with five, count0_ is 5 and control falls through to the generic
                            // path.
                            if ((count0_ < (5))) {
                                // The new entry links to the old head, and insert adopts it as a
                                // child of this node.
                                s0_ = insert(new Cached0Data(sLast0_));
                                {
                                    // The library is specialized for this receiver and adopted as
                                    // a child of the entry, so its accepts check later matches
                                    // similar receivers.
                                    InteropLibrary hashes__ = (s0_.insert((INTEROP_LIBRARY_.create(arg1Value))));
                                    s0_.hashes_ = Objects.requireNonNull(hashes__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                }
                                // The compare-and-set succeeds only if the head is still sLast0_;
                                // otherwise the loop rescans the changed list from the start.
                                if (!CACHED0_CACHE_UPDATER.compareAndSet(this, sLast0_, s0_)) {
                                    // the cache list was changed concurrently; look it up again
                                    continue;
                                }
                                // Sets bit 0 only after the entry is published, so executeImpl
                                // never walks a list that lacks it.
                                state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                                state_0_ = state_0;
                            }
                        }
                        // Non-null here means an entry was found or was just inserted.
                        if (s0_ != null) {
                            return doCached(arg0Value, arg1Value, arg2Value, s0_, s0_.hashes_, INLINED_CACHED0_TO_GUEST_KEY_, INLINED_CACHED0_TO_GUEST_VALUE_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_KEY_, INLINED_CACHED0_INVALID_VALUE_);
                        }
                        // The list is full, so the loop ends and the generic path below takes
                        // over.
                        break;
                    }
                }
                InteropLibrary hashes__1 = null;
                Object toGuestKey__2 = null;
                Object toGuestValue__2 = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        hashes__1 = INTEROP_LIBRARY_.getUncached(arg1Value);
                        // Drops every cache entry, clears bit 0 and sets bit 1, so later calls
                        // skip the list and go straight to cached1Boundary.
                        cached0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-inactive doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                        state_0 = state_0 | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                        state_0_ = state_0;
                        // Passes this as the node, so the inlined state lives in this node's own
                        // fields.
                        return doCached(arg0Value, arg1Value, arg2Value, this, hashes__1, INLINED_CACHED1_TO_GUEST_KEY_, INLINED_CACHED1_TO_GUEST_VALUE_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_KEY_, INLINED_CACHED1_INVALID_VALUE_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // No path bit set means the node has not been specialized yet.
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when at most one bit of x is set. Example: 0b01
                    // gives 0b01 & 0b00 = 0, but 0b11 gives 0b11 & 0b10 = 0b10. The node then
                    // counts as monomorphic only if the list has no entries or one entry, which
                    // covers the generic path, where cached0_cache is null.
                    if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0 /* is-single-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = this.cached0_cache;
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PutHashEntryNode create(InteropValue clazz) {
                return new PutHashEntryNodeGen(clazz);
            }

            @GeneratedBy(PutHashEntryNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the tail; executeImpl and executeAndSpecialize walk
                 * these links.
                 */
                @Node.Child Cached0Data next_;
                @Node.Child InteropLibrary hashes_;
                /**
                 * Bit-packed inlined state of this entry, laid out as in the updater above.
                 */
                @CompilationFinal @UnsafeAccessedField private int cached0_state_0_;
                @CompilationFinal @UnsafeAccessedField private Object cached0_toGuestKey__field1_;
                @CompilationFinal @UnsafeAccessedField private Object cached0_toGuestValue__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own, so an entry is not counted as a separate
                    // specialization.
                    return NodeCost.NONE;
                }

                /**
                 * Gives the static updaters in the enclosing class access to this class's private
                 * fields.
                 */
                private static Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }
    }

}
