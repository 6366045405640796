/*
 * Builds specialized nodes for three interop operations on polyglot values: remove-member, is-null
 * and has-members. Each node hands the receiver to doCached together with an InteropLibrary suited
 * to that receiver. A node keeps bits in state_0_ and a linked list of per-receiver library
 * entries, and executeImpl walks that list. On a miss it invalidates compiled code and calls
 * executeAndSpecialize, which prepends a new entry or, once five entries exist and none accept,
 * drops the list so that only the uncached library is used from then on. Uncached calls run behind
 * a compilation boundary, with the node set as the current encapsulating node.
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
     * One factory, resolved once when the class loads, serves all three node classes: create gives
     * a library bound to receivers like the given one, and getUncached gives one that works for
     * any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.RemoveMemberNode.class)
        static final class RemoveMemberNodeGen extends PolyglotValueDispatch.InteropValue.RemoveMemberNode {

            /**
             * Updater over the private int cached0_state_0_ in each cache entry; its lookup comes
             * from Cached0Data.lookup_ because that class holds the private field.
             */
            private static final InlineSupport.StateField CACHED0__REMOVE_MEMBER_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over this node's state_0_, where bits 0 and 1 mark the active
             * specializations and bits 2 and 3 hold the uncached-path profiles.
             */
            private static final InlineSupport.StateField STATE_0_RemoveMemberNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Serves the volatile read and the compare-and-set that publish a new head of the
             * cache list.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            // profiles of the cached specialization live in the per-entry state, those of the uncached one in the node state
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__REMOVE_MEMBER_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Each profile owns one bit through subUpdater(offset, length): bit 0 of an entry's
             * state records the unsupported branch and bit 1 the unknown branch.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__REMOVE_MEMBER_NODE_CACHED0_STATE_0_UPDATER.subUpdater(1, 1)));
            /**
             * These take bits 2 and 3 of state_0_, so they never overlap the specialization bits
             * 0b1 and 0b10.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_RemoveMemberNode_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_RemoveMemberNode_UPDATER.subUpdater(3, 1)));

            /**
             * 0b1 means the cache list is live and 0b10 means the uncached library is in use;
             * compiled code treats the value as a constant, so it may change only after
             * invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list with the newest entry first, each entry holding a
             * library that accepts some receivers.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private RemoveMemberNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * The ExplodeLoop annotation unrolls the list walk in compiled code. The first entry
             * whose library accepts the receiver runs doCached with that entry as the node, so
             * that entry's own profile bits get updated.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object arg1Value, Object[] arg2Value) {
                int state_ = this.state_0_;
                // Masks to 0b11 rather than testing the whole word because profile bits 2 and 3
                // can be set without saying which specialization is active.
                if ((state_ & 0b11) != 0) {
                    if ((state_ & 0b1) != 0) {
                        Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            if ((s0_.objects_.accepts(arg1Value))) {
                                return doCached(context, arg1Value, arg2Value, s0_, s0_.objects_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_ & 0b10) != 0) {
                        // Reached only when no entry accepts and the node has already moved to the
                        // uncached library.
                        return cached1Boundary(state_, context, arg1Value, arg2Value);
                    }
                }
                // No active specialization fits, so compiled code built on the current state is
                // discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, arg1Value, arg2Value);
            }

            /**
             * Keeps the uncached library out of compiled code. The node is set as the current
             * encapsulating node for the call, and the previous one is restored in finally even if
             * doCached throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(
                            int state_,
                            PolyglotLanguageContext context,
                            Object arg1Value,
                            Object[] arg2Value) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    return doCached(context, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value), INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Runs in the interpreter and reuses an accepting entry, prepends a new one while
             * fewer than five exist, or else switches to the uncached library. Example: with three
             * entries and none accepting, count0_ ends at 3 and a fourth entry is added; with five
             * and none accepting, count0_ is 5 and control falls to the uncached branch.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object arg1Value, Object[] arg2Value) {
                int state_ = this.state_0_;
                Cached0Data s0_ = null;
                // Once bit 0b10 is set, the list is never searched or grown again.
                if ((state_ & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Keeps the head it read so the compare-and-set below notices if another
                        // thread changed the list meanwhile.
                        Cached0Data doCached_cache = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data doCached_cache_original = doCached_cache;
                        while (doCached_cache != null) {
                            if ((doCached_cache.objects_.accepts(arg1Value))) {
                                s0_ = doCached_cache;
                                break;
                            }
                            doCached_cache = doCached_cache.next_;
                            count0_++;
                        }
                        // at most 5 cached entries before switching to the uncached library
                        if (doCached_cache == null && count0_ < 5) {
                            // The new entry points at the old head, and insert adopts it as this
                            // node's child before any other thread can reach it.
                            doCached_cache = this.insert(new Cached0Data(doCached_cache_original));
                            s0_ = doCached_cache;
                            InteropLibrary objects = doCached_cache.insert(INTEROP_LIBRARY_.create(arg1Value));
                            // A null library from create is rejected here with
                            // NullPointerException, before the entry is published.
                            Objects.requireNonNull(objects, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            doCached_cache.objects_ = objects;
                            // Another thread published a different head, so this entry is
                            // abandoned and the search restarts from the fresh head, which may
                            // already hold an accepting entry.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, doCached_cache_original, doCached_cache)) {
                                continue;
                            }
                            // The live-list bit is set only after the new head is published.
                            state_ = state_ | 0b1;
                            this.state_0_ = state_;
                        }
                        // Holds either an existing accepting entry or the one just published; null
                        // means the five-entry limit was reached.
                        if (doCached_cache != null) {
                            return doCached(context, arg1Value, arg2Value, s0_, doCached_cache.objects_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    RemoveMemberNodeGen thisNode = this;
                    InteropLibrary objects = INTEROP_LIBRARY_.getUncached(arg1Value);
                    // Dropping the list, clearing 0b1 and setting 0b10 sends every later
                    // executeImpl call straight to cached1Boundary.
                    cached0_cache = null;
                    this.state_0_ = state_ & ~0b1 | 0b10;
                    return doCached(context, arg1Value, arg2Value, thisNode, objects, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Reports UNINITIALIZED without a specialization bit, MONOMORPHIC with one bit and at
             * most one entry, and POLYMORPHIC otherwise. Example: state 0b1 with two entries gives
             * POLYMORPHIC, and state 0b10 with the list set to null gives MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int s1_ = state_0_;
                if ((s1_ & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so zero means exactly one of the two
                    // specialization bits is set.
                    if ((s1_ & 0b11 & ((s1_ & 0b11) - 1)) == 0) {
                        Cached0Data s0_ = cached0_cache;
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * The only way to build this node, since the constructor is private.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.RemoveMemberNode create(PolyglotValueDispatch.InteropValue value) {
                return new RemoveMemberNodeGen(value);
            }

            /**
             * One cache entry, holding a library for the receivers it accepts, a link to the older
             * entry and the profile bits used by doCached; DenyReplace stops the node from being
             * replaced in the tree.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.RemoveMemberNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                /**
                 * Written only through the StateField updater, which flips its bits 0 and 1 as the
                 * two branch profiles.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary objects_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries report NONE so that cost is attributed to the owning node alone.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Supplies the StateField updater with a lookup that can reach the private
                 * cached0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
        /**
         * Follows the same caching scheme for the is-null operation but has no profiles, so
         * state_0_ holds only 0b1 and 0b10 and checks can use the whole word.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsNullNode.class)
        static final class IsNullNodeGen extends PolyglotValueDispatch.InteropValue.IsNullNode {

            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private IsNullNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object arg1Value, Object[] arg2Value) {
                int state_ = this.state_0_;
                // Any nonzero state means a specialization is active, since no other bits are used
                // here.
                if (state_ != 0) {
                    if ((state_ & 0b1) != 0) {
                        Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            // Entries are matched through their values_ library, and the matching
                            // entry is passed as the node argument.
                            if ((s0_.values_.accepts(arg1Value))) {
                                return doCached(context, arg1Value, arg2Value, s0_, s0_.values_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_ & 0b10) != 0) {
                        // The list missed and the node already uses the uncached library, so the
                        // call goes through the boundary.
                        return cached1Boundary(state_, context, arg1Value, arg2Value);
                    }
                }
                // Invalidation comes first so compiled code never runs with the state about to be
                // written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(
                            int state_,
                            PolyglotLanguageContext context,
                            Object arg1Value,
                            Object[] arg2Value) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    return doCached(context, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value));
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Same search, grow and fall-back steps as the remove-member node, keyed on values_.
             * Example: with five entries and none accepting, count0_ is 5, no entry is added and
             * the uncached branch runs.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object arg1Value, Object[] arg2Value) {
                int state_ = this.state_0_;
                Cached0Data s0_ = null;
                if ((state_ & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // The original head is kept so the compare-and-set can tell whether
                        // another thread changed the list in between.
                        Cached0Data doCached_cache = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data doCached_cache_original = doCached_cache;
                        while (doCached_cache != null) {
                            if ((doCached_cache.values_.accepts(arg1Value))) {
                                s0_ = doCached_cache;
                                break;
                            }
                            doCached_cache = doCached_cache.next_;
                            count0_++;
                        }
                        // at most 5 cached entries before switching to the uncached library
                        if (doCached_cache == null && count0_ < 5) {
                            doCached_cache = this.insert(new Cached0Data(doCached_cache_original));
                            s0_ = doCached_cache;
                            InteropLibrary values = doCached_cache.insert(INTEROP_LIBRARY_.create(arg1Value));
                            Objects.requireNonNull(values, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'values' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            doCached_cache.values_ = values;
                            // After a lost race the whole search repeats, so the count and any
                            // accepting entry reflect the current list.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, doCached_cache_original, doCached_cache)) {
                                continue;
                            }
                            // Bit 0b1 is set only once the new entry is visible as the head.
                            state_ = state_ | 0b1;
                            this.state_0_ = state_;
                        }
                        if (doCached_cache != null) {
                            return doCached(context, arg1Value, arg2Value, s0_, doCached_cache.values_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    IsNullNodeGen thisNode = this;
                    InteropLibrary values = INTEROP_LIBRARY_.getUncached(arg1Value);
                    cached0_cache = null;
                    // Clearing 0b1 together with nulling the list means executeImpl never walks
                    // stale entries again.
                    this.state_0_ = state_ & ~0b1 | 0b10;
                    return doCached(context, arg1Value, arg2Value, thisNode, values);
                } finally {
                    current.set(prev);
                }
            }

            @Override
            public NodeCost getCost() {
                int s1_ = state_0_;
                if (s1_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // With only two possible bits, a zero result means exactly one bit is set, and
                    // the state 0b11 counts as POLYMORPHIC.
                    if ((s1_ & (s1_ - 1)) == 0) {
                        Cached0Data s0_ = cached0_cache;
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsNullNode create(PolyglotValueDispatch.InteropValue value) {
                return new IsNullNodeGen(value);
            }

            /**
             * One cache entry for is-null, with no profile state because doCached here takes no
             * profiles.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsNullNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                @Node.Child InteropLibrary values_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

        }
        /**
         * Has-members variant of the same scheme, matching entries by objects_ and carrying no
         * profiles.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.HasMembersNode.class)
        static final class HasMembersNodeGen extends PolyglotValueDispatch.InteropValue.HasMembersNode {

            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private HasMembersNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object arg1Value, Object[] arg2Value) {
                int state_ = this.state_0_;
                // Nonzero means at least one of the two specialization bits is set.
                if (state_ != 0) {
                    if ((state_ & 0b1) != 0) {
                        Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            // Entries are tried newest first, and the first accepting library
                            // wins.
                            if ((s0_.objects_.accepts(arg1Value))) {
                                return doCached(context, arg1Value, arg2Value, s0_, s0_.objects_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_ & 0b10) != 0) {
                        return cached1Boundary(state_, context, arg1Value, arg2Value);
                    }
                }
                // Invalidation must come before executeAndSpecialize writes state that compiled
                // code treats as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(
                            int state_,
                            PolyglotLanguageContext context,
                            Object arg1Value,
                            Object[] arg2Value) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    return doCached(context, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value));
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Searches the list, grows it up to five entries, and otherwise falls back permanently
             * to the uncached library.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object arg1Value, Object[] arg2Value) {
                int state_ = this.state_0_;
                Cached0Data s0_ = null;
                if ((state_ & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head, paired with the compare-and-set below.
                        Cached0Data doCached_cache = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data doCached_cache_original = doCached_cache;
                        while (doCached_cache != null) {
                            if ((doCached_cache.objects_.accepts(arg1Value))) {
                                s0_ = doCached_cache;
                                break;
                            }
                            doCached_cache = doCached_cache.next_;
                            count0_++;
                        }
                        // at most 5 cached entries before switching to the uncached library
                        if (doCached_cache == null && count0_ < 5) {
                            // The entry is linked to the old head and adopted into the tree before
                            // it is published.
                            doCached_cache = this.insert(new Cached0Data(doCached_cache_original));
                            s0_ = doCached_cache;
                            InteropLibrary objects = doCached_cache.insert(INTEROP_LIBRARY_.create(arg1Value));
                            Objects.requireNonNull(objects, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            doCached_cache.objects_ = objects;
                            // On failure another thread won the race, so the loop retries with the
                            // newer list.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, doCached_cache_original, doCached_cache)) {
                                continue;
                            }
                            state_ = state_ | 0b1;
                            this.state_0_ = state_;
                        }
                        if (doCached_cache != null) {
                            return doCached(context, arg1Value, arg2Value, s0_, doCached_cache.objects_);
                        }
                        break;
                    }
                }
                // From here the uncached library is used with this node as the encapsulating node,
                // which is restored afterwards.
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    HasMembersNodeGen thisNode = this;
                    InteropLibrary objects = INTEROP_LIBRARY_.getUncached(arg1Value);
                    cached0_cache = null;
                    // Drops 0b1 and sets 0b10 in one write, so the state never marks both
                    // specializations active.
                    this.state_0_ = state_ & ~0b1 | 0b10;
                    return doCached(context, arg1Value, arg2Value, thisNode, objects);
                } finally {
                    current.set(prev);
                }
            }

            @Override
            public NodeCost getCost() {
                int s1_ = state_0_;
                if (s1_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Zero means a single specialization bit; only then can an empty or one-entry
                    // list give MONOMORPHIC.
                    if ((s1_ & (s1_ - 1)) == 0) {
                        Cached0Data s0_ = cached0_cache;
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.HasMembersNode create(PolyglotValueDispatch.InteropValue value) {
                return new HasMembersNodeGen(value);
            }

            /**
             * One has-members cache entry holding the library for its receivers and the link to
             * the older entry.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.HasMembersNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                @Node.Child InteropLibrary objects_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries report NONE so only the owning node contributes to cost.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

        }
    }
}
