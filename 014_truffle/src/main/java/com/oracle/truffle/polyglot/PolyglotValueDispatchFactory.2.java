/*
 * Builds the nodes for three operations on interop values: a time-zone check, a conversion to a
 * time zone and a conversion to a time. Each node picks, per call, between a chain of per-receiver
 * InteropLibrary caches and one uncached-library path. executeImpl reads a bit state and walks the
 * chain, calling the superclass doCached when a cached library accepts the receiver. Otherwise it
 * deoptimizes and calls executeAndSpecialize, which either adds a chain entry (at most five) or
 * moves the node to the uncached path, which drops the chain. getCost reports this state to the
 * runtime.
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
@SuppressWarnings("unused")
final class PolyglotValueDispatchFactory {

    /**
     * Shared by all three node classes: create(receiver) builds a library specialized for the
     * receivers it accepts, and getUncached(receiver) returns a library that handles any receiver
     * without caching.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Groups the node classes for operations on InteropValue; each class has a static create
     * method as its only way in.
     */
    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    @SuppressWarnings("unused")
    static final class InteropValueFactory {

        /**
         * Node for the time-zone check; the doCached it calls is defined in the superclass, and
         * this class only chooses which library and node to pass to it.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsTimeZoneNode.class)
        static final class IsTimeZoneNodeGen extends PolyglotValueDispatch.InteropValue.IsTimeZoneNode {

            /**
             * Head of a singly linked cache chain. New entries take the old head as next_, so the
             * newest entry is tried first. Writes that add entries go through
             * CACHED0_CACHE_UPDATER so concurrent specializations do not lose each other's
             * entries.
             */
            @Child @InlineSupport.UnsafeAccessedField private IsTimeZoneNodeGen.Cached0Data cached0_cache;
            /**
             * Bit 0b1 means the cache chain is in use; bit 0b10 means the uncached path is in use;
             * 0 means no call has specialized yet. Compiled code treats it as constant, so it only
             * changes after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Private; instances come from create.
             */
            private IsTimeZoneNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * One chain link. It is a Node so that its library child is adopted into the tree and
             * can be passed to doCached as the node argument.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsTimeZoneNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry; null ends the chain.
                 */
                @Node.Child IsTimeZoneNodeGen.Cached0Data next_;
                /**
                 * Library built for the receiver that created this entry; assigned before the
                 * entry is published by compare-and-set, so readers of the chain see it set.
                 */
                @Child InteropLibrary objects_;

                Cached0Data(IsTimeZoneNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Reports NONE so chain entries do not add to the cost the runtime sees for this
                 * node.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
            /**
             * Field handle for cached0_cache that gives the volatile read and the compare-and-set
             * used while adding entries.
             */
            static final InlineSupport.ReferenceField<IsTimeZoneNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", IsTimeZoneNodeGen.Cached0Data.class);

            /**
             * The loop over the chain is unrolled for compilation; the chain holds at most five
             * entries, so the unrolled code stays bounded.
             */
            @ExplodeLoop
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                // State is read once, so both checks below see the same bits.
                int state = this.state_0_;
                if (state != 0) {
                    // Only the chain path is tried first; the first entry whose library accepts
                    // the receiver handles the call.
                    if ((state & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        for (IsTimeZoneNodeGen.Cached0Data cache = this.cached0_cache; cache != null; cache = cache.next_) {
                            if ((cache.objects_.accepts(receiver))) {
                                return doCached(context, receiver, arguments, cache, cache.objects_);
                            }
                        }
                    }
                    // Reached when the chain is off or no entry accepted; with 0b10 set, the call
                    // goes to the uncached library through a boundary.
                    if ((state & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        return cached1Boundary(state, context, receiver, arguments);
                    }
                }
                // Here no active path fits: either state is 0 (first call) or only 0b1 is set and
                // no entry accepts this receiver. Compiled code is discarded before specializing
                // so the new state is picked up on recompilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * The uncached library call stays out of compiled code. This node is set as the
             * encapsulating node for the duration of the call, and the previous one is put back in
             * finally, even when doCached throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                /* Uses node and cachedObjects_ */
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter. It first tries to find or add a chain entry and falls back
             * to the uncached path only when the chain is full or already replaced.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state = this.state_0_;
                IsTimeZoneNodeGen.Cached0Data cache_ = null;
                Object result;
                // Once 0b10 is set the chain is not searched or extended again; every later miss
                // goes straight to the uncached path.
                if ((state & 0b10) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                    IsTimeZoneNodeGen.Cached0Data existing;
                    // Repeats the search whenever another thread changed the head between the
                    // snapshot and the compare-and-set below.
                    while (true) {
                        int cachedLimit_ = 0;
                        // Volatile read, so the search uses the head most recently published by
                        // any thread.
                        IsTimeZoneNodeGen.Cached0Data cache__ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        existing = cache__;
                        // Counts the entries passed over; the count is the chain length when no
                        // entry accepts the receiver.
                        while (existing != null) {
                            if ((existing.objects_.accepts(receiver))) {
                                cache_ = existing;
                                break;
                            }
                            cachedLimit_++;
                            existing = existing.next_;
                        }
                        if (existing == null) {
                            // Limit of five: with 4 non-accepting entries a fifth is added; with
                            // 5, existing stays null and the code falls through to the uncached
                            // path.
                            if (cachedLimit_ < 5) {
                                // insert adopts the new entry as a child of this node; its next_
                                // is the snapshot head, so publishing it keeps all older entries.
                                existing = insert(new IsTimeZoneNodeGen.Cached0Data(cache__));
                                cache_ = existing;
                                // The library is made for this receiver and adopted by the entry,
                                // not by this node.
                                InteropLibrary objects = existing.insert(INTEROP_LIBRARY_.create(receiver));
                                Objects.requireNonNull(objects, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                existing.objects_ = objects;
                                // Fails if the head moved since the snapshot; the unpublished
                                // entry is discarded and the search restarts against the new head.
                                if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cache__, existing)) {
                                    continue;
                                }
                                // The chain bit is set only after the entry is visible, so
                                // executeImpl never reads an active flag with an empty chain.
                                state = state | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                                this.state_0_ = state;
                            }
                        }
                        break;
                    }
                    // Non-null when an entry was found or added; null only when the limit of five
                    // was reached.
                    if (existing != null) {
                        result = doCached(context, receiver, arguments, cache_, existing.objects_);
                        return result;
                    }
                }
                Object uncachedObjects_ = null;
                Object uncachedNode_ = null;
                /* Uses node and cachedObjects_ */
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    {
                        // The node itself is passed to doCached on this path, matching
                        // cached1Boundary.
                        IsTimeZoneNodeGen s0_ = this;
                        InteropLibrary cachedObjects__ = (INTEROP_LIBRARY_.getUncached(receiver));
                        // Dropping the chain sends every receiver through the uncached library
                        // from now on.
                        this.cached0_cache = null;
                        // For example, state 0b1 becomes 0b0 and then 0b10: the chain bit is
                        // cleared and the uncached bit set.
                        state = state & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                        state = state | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                        // State is stored before doCached runs, so later calls take the uncached
                        // path even if this call throws.
                        this.state_0_ = state;
                        result = doCached(context, receiver, arguments, s0_, cachedObjects__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                return result;
            }

            /**
             * A state of 0 reports UNINITIALIZED. With one bit set, the chain length decides:
             * state 0b1 with one entry, or 0b10 with no chain, is MONOMORPHIC; two or more entries
             * are POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int s = this.state_0_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((s & (s - 1)) == 0 /* is-single-active */) {
                    IsTimeZoneNodeGen.Cached0Data cache = this.cached0_cache;
                    if (cache == null || cache.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Only entry point; the result is never null.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsTimeZoneNode create(PolyglotValueDispatch.InteropValue value) {
                return new PolyglotValueDispatchFactory.InteropValueFactory.IsTimeZoneNodeGen(value);
            }

        }

        /**
         * Node for the time-zone conversion. It has the same chain and uncached paths as the check
         * node, but passes doCached a branch profile whose state lives in the node passed with it.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.AsTimeZoneNode.class)
        static final class AsTimeZoneNodeGen extends PolyglotValueDispatch.InteropValue.AsTimeZoneNode {

            /**
             * Head of the cache chain, newest entry first, updated through CACHED0_CACHE_UPDATER.
             */
            @Child @InlineSupport.UnsafeAccessedField private AsTimeZoneNodeGen.Cached0Data cached0_cache;
            /**
             * Bits 0 and 1 select the chain or uncached path as in the check node; bit 2 holds the
             * branch profile used on the uncached path, written through
             * STATE_0_AsTimeZoneNode_UPDATER.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private AsTimeZoneNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Chain link that also carries the branch-profile state for calls it handles.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.AsTimeZoneNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child AsTimeZoneNodeGen.Cached0Data next_;
                /**
                 * Bit 0 is the profile state for this entry, so each cached receiver kind has its
                 * own profile rather than sharing one.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Library for the receivers this entry accepts; set before the entry is published.
                 */
                @Child InteropLibrary objects_;

                Cached0Data(AsTimeZoneNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries report no cost of their own.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives a lookup with access to the private cached0_state_0_ field, which the
                 * StateField handle needs.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Handle on each entry's cached0_state_0_; the profile reads it from whichever entry
             * is passed as the node.
             */
            private static final InlineSupport.StateField CACHED0__AS_TIME_ZONE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(AsTimeZoneNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Handle on this node's own state_0_, used by the uncached-path profile.
             */
            private static final InlineSupport.StateField STATE_0_AsTimeZoneNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<AsTimeZoneNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", AsTimeZoneNodeGen.Cached0Data.class);

            /**
             * Profile bound to bit 0 of an entry's state; it works only when the node passed to
             * doCached is a Cached0Data entry.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, AsTimeZoneNodeGen.CACHED0__AS_TIME_ZONE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Profile bound to bit 2 of this node's state, so on the uncached path the node passed
             * must be this node.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, AsTimeZoneNodeGen.STATE_0_AsTimeZoneNode_UPDATER.subUpdater(2, 1)));

            @ExplodeLoop
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state = this.state_0_;
                // Masked with 0b11 so a set profile bit alone does not count as specialized: a
                // state of 0b100 still goes to executeAndSpecialize.
                if ((state & 0b11) != 0) {
                    if ((state & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                        for (AsTimeZoneNodeGen.Cached0Data cache = this.cached0_cache; cache != null; cache = cache.next_) {
                            if ((cache.objects_.accepts(receiver))) {
                                // The entry is passed as the node so the profile reads and writes
                                // that entry's state field.
                                return doCached(context, receiver, arguments, cache, cache.objects_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                        // The chain missed or is off; the uncached bit sends the call through the
                        // boundary.
                        return cached1Boundary(state, context, receiver, arguments);
                    }
                }
                // No active path fits this receiver, so compiled code is invalidated before the
                // state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * Uses a fresh uncached library for each call, passing this node so the profile uses
             * bit 2 of state_0_.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                /* Uses node and cachedObjects_ */
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same search, add and fallback steps as in the check node; only the profile argument
             * differs.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state = this.state_0_;
                AsTimeZoneNodeGen.Cached0Data cache_ = null;
                Object result;
                if ((state & 0b10) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    AsTimeZoneNodeGen.Cached0Data existing;
                    while (true) {
                        // Counts entries that reject the receiver; with 5 of them no entry is
                        // added.
                        int cachedLimit_ = 0;
                        // Snapshot of the head; compared again at publish time.
                        AsTimeZoneNodeGen.Cached0Data cache__ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        existing = cache__;
                        while (existing != null) {
                            if ((existing.objects_.accepts(receiver))) {
                                cache_ = existing;
                                break;
                            }
                            cachedLimit_++;
                            existing = existing.next_;
                        }
                        if (existing == null) {
                            if (cachedLimit_ < 5) {
                                // The new entry points at the snapshot head and is adopted as a
                                // child of this node.
                                existing = insert(new AsTimeZoneNodeGen.Cached0Data(cache__));
                                cache_ = existing;
                                InteropLibrary objects = existing.insert(INTEROP_LIBRARY_.create(receiver));
                                Objects.requireNonNull(objects, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                existing.objects_ = objects;
                                // On a lost race the new entry is dropped and the loop searches
                                // the updated chain, which may now accept the receiver.
                                if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cache__, existing)) {
                                    continue;
                                }
                                state = state | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                                // Storing state after the publish keeps the chain bit in line with
                                // a non-empty chain.
                                this.state_0_ = state;
                            }
                        }
                        break;
                    }
                    if (existing != null) {
                        // Called with the entry as node and the entry-bound profile.
                        result = doCached(context, receiver, arguments, cache_, existing.objects_, INLINED_CACHED0_UNSUPPORTED_);
                        return result;
                    }
                }
                Object uncachedObjects_ = null;
                Object uncachedNode_ = null;
                /* Uses node and cachedObjects_ */
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    {
                        AsTimeZoneNodeGen s0_ = this;
                        InteropLibrary cachedObjects__ = (INTEROP_LIBRARY_.getUncached(receiver));
                        // From here on receivers bypass the chain; its entries and their profile
                        // states are no longer reachable from this node.
                        this.cached0_cache = null;
                        // Clears bit 0 and sets bit 1, leaving the profile bit 2 as it was; for
                        // example 0b101 becomes 0b110.
                        state = state & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                        state = state | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                        this.state_0_ = state;
                        // This node and the node-bound profile are passed, as in cached1Boundary.
                        result = doCached(context, receiver, arguments, s0_, cachedObjects__, INLINED_CACHED1_UNSUPPORTED_);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                return result;
            }

            /**
             * Bit 2 is masked out. For example s = 0b110 gives s & (s - 1) = 0b100, which masked
             * with 0b11 is 0, so only one path counts as active.
             */
            @Override
            public NodeCost getCost() {
                int s = this.state_0_;
                if ((s & 0b11) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((s & (s - 1) & 0b11) == 0 /* is-single-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    AsTimeZoneNodeGen.Cached0Data cache = this.cached0_cache;
                    if (cache == null || cache.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Only entry point; never returns null.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.AsTimeZoneNode create(PolyglotValueDispatch.InteropValue value) {
                return new PolyglotValueDispatchFactory.InteropValueFactory.AsTimeZoneNodeGen(value);
            }

        }

        /**
         * Node for the conversion to a time. Its chain, profile and state layout match the
         * time-zone conversion node, with its own fields and handles.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.AsTimeNode.class)
        static final class AsTimeNodeGen extends PolyglotValueDispatch.InteropValue.AsTimeNode {

            /**
             * Cache chain head, newest entry first.
             */
            @Child @InlineSupport.UnsafeAccessedField private AsTimeNodeGen.Cached0Data cached0_cache;
            /**
             * Bits 0 and 1 choose the path; bit 2 belongs to the uncached-path profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private AsTimeNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.AsTimeNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child AsTimeNodeGen.Cached0Data next_;
                /**
                 * Per-entry profile state in bit 0.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Child InteropLibrary objects_;

                Cached0Data(AsTimeNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lookup with access to the private per-entry state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Handle used by the entry-bound profile.
             */
            private static final InlineSupport.StateField CACHED0__AS_TIME_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(AsTimeNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_AsTimeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Volatile read and compare-and-set access to the chain head.
             */
            static final InlineSupport.ReferenceField<AsTimeNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", AsTimeNodeGen.Cached0Data.class);

            /**
             * Expects a Cached0Data as the node it is given.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, AsTimeNodeGen.CACHED0__AS_TIME_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Expects this node as the node it is given, using bit 2.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, AsTimeNodeGen.STATE_0_AsTimeNode_UPDATER.subUpdater(2, 1)));

            @ExplodeLoop
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state = this.state_0_;
                // A state holding only the profile bit counts as unspecialized.
                if ((state & 0b11) != 0) {
                    if ((state & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                        for (AsTimeNodeGen.Cached0Data cache = this.cached0_cache; cache != null; cache = cache.next_) {
                            if ((cache.objects_.accepts(receiver))) {
                                // The matching entry is both the node and the profile's state
                                // holder.
                                return doCached(context, receiver, arguments, cache, cache.objects_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                        return cached1Boundary(state, context, receiver, arguments);
                    }
                }
                // Deoptimize, then choose or add a path in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                /* Uses node and cachedObjects_ */
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Each call fetches the uncached library for this receiver.
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state = this.state_0_;
                AsTimeNodeGen.Cached0Data cache_ = null;
                Object result;
                // The chain is considered only while the uncached bit is clear.
                if ((state & 0b10) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    AsTimeNodeGen.Cached0Data existing;
                    while (true) {
                        int cachedLimit_ = 0;
                        AsTimeNodeGen.Cached0Data cache__ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        existing = cache__;
                        while (existing != null) {
                            if ((existing.objects_.accepts(receiver))) {
                                cache_ = existing;
                                break;
                            }
                            cachedLimit_++;
                            existing = existing.next_;
                        }
                        if (existing == null) {
                            // Grows the chain up to five entries before moving to the uncached
                            // path.
                            if (cachedLimit_ < 5) {
                                existing = insert(new AsTimeNodeGen.Cached0Data(cache__));
                                cache_ = existing;
                                InteropLibrary objects = existing.insert(INTEROP_LIBRARY_.create(receiver));
                                Objects.requireNonNull(objects, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                existing.objects_ = objects;
                                // On a lost race, the search restarts with the newer head.
                                if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cache__, existing)) {
                                    continue;
                                }
                                state = state | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                                this.state_0_ = state;
                            }
                        }
                        break;
                    }
                    if (existing != null) {
                        // Chain hit or new entry: call with that entry's library and profile.
                        result = doCached(context, receiver, arguments, cache_, existing.objects_, INLINED_CACHED0_UNSUPPORTED_);
                        return result;
                    }
                }
                Object uncachedObjects_ = null;
                Object uncachedNode_ = null;
                /* Uses node and cachedObjects_ */
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    {
                        AsTimeNodeGen s0_ = this;
                        InteropLibrary cachedObjects__ = (INTEROP_LIBRARY_.getUncached(receiver));
                        // Clearing the chain together with the state change makes every later call
                        // miss the chain and use the uncached path.
                        this.cached0_cache = null;
                        state = state & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                        state = state | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                        // Stored before the call so the switch holds even if doCached throws.
                        this.state_0_ = state;
                        result = doCached(context, receiver, arguments, s0_, cachedObjects__, INLINED_CACHED1_UNSUPPORTED_);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                return result;
            }

            @Override
            public NodeCost getCost() {
                // Same rule as the other nodes, with the profile bit masked out.
                int s = this.state_0_;
                if ((s & 0b11) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((s & (s - 1) & 0b11) == 0 /* is-single-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    AsTimeNodeGen.Cached0Data cache = this.cached0_cache;
                    if (cache == null || cache.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Only entry point; never returns null.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.AsTimeNode create(PolyglotValueDispatch.InteropValue value) {
                return new PolyglotValueDispatchFactory.InteropValueFactory.AsTimeNodeGen(value);
            }

        }
    }
}
