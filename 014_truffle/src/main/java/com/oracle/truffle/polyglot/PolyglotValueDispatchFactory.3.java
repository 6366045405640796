/*
 * Dispatches four interop operations on polyglot values through Truffle nodes: a duration test,
 * conversion to a duration, conversion to an instant, and conversion to a class literal. The first
 * three share one scheme. Each keeps a linked list of at most five cache entries, each holding an
 * InteropLibrary that accepts one kind of receiver. executeImpl walks that list, and on a miss it
 * falls into executeAndSpecialize, which either adds an entry under compare-and-set or switches
 * the node for good to an uncached library. The class-literal node has no cache and delegates to
 * an inlined to-host conversion node whose state lives in fields of the outer node.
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once and shared by every node below, both for creating a cached library per
     * receiver with create(receiver) and for fetching the uncached one with getUncached(receiver).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsDurationNode.class)
        static final class IsDurationNodeGen extends PolyglotValueDispatch.InteropValue.IsDurationNode {

            /**
             * Gives executeAndSpecialize a volatile read of the list head and a compareAndSet to
             * publish a new head. Two threads specializing at once therefore cannot overwrite each
             * other's entry silently: the loser retries.
             */
            static final ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            // bit 0: cached libraries active, bit 1: uncached library active
            @CompilationFinal private int state_0_;
            /**
             * Head of the cache list, newest entry first, because each new entry is built with the
             * old head as its next_. It is set to null once the node goes uncached.
             */
            @UnsafeAccessedField @Child private IsDurationNodeGen.Cached0Data cached0_cache;

            /**
             * Private, so instances come only from create.
             */
            private IsDurationNodeGen(PolyglotValueDispatch.InteropValue $self) {
                super($self);
            }

            /**
             * ExplodeLoop unrolls the list walk in compiled code. The walk is bounded because
             * executeAndSpecialize never lets the list grow past five entries. The state is read
             * once into a local so that every check in one call sees the same bits.
             */
            @ExplodeLoop
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    // Bit 0 set means the list is live. The first entry whose library accepts the
                    // receiver handles the call, and that entry node is passed as the Node
                    // argument so the call is attributed to it.
                    if ((state_0 & 0b1) != 0) {
                        for (IsDurationNodeGen.Cached0Data s0_ = cached0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.objects_.accepts(receiver))) {
                                return PolyglotValueDispatch.InteropValue.IsDurationNode.doCached(context, receiver, arguments, s0_, s0_.objects_);
                            }
                        }
                    }
                    // Bit 1 means the cache was given up. Every receiver then goes through the
                    // uncached library behind a boundary.
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // no specialization for state 0 found
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The invalidation just above discards compiled code built on the old state, so
                // the state and entries added by executeAndSpecialize are seen on recompilation.
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * TruffleBoundary keeps the uncached library lookup out of compiled code. This node is
             * set as the encapsulating node for the call, and the previous one is restored in
             * finally even when doCached throws.
             */
            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.IsDurationNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter after a fast-path miss. Example: the list holds two entries
             * and neither accepts the receiver, so count0_ ends at 2, which is below 5. A third
             * entry is pushed in front, its library is created for the receiver, and it is
             * published by CAS. If the list already holds five entries and none matches, count0_
             * is 5, nothing is added, and the node falls through to the uncached path.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = state_0_;
                IsDurationNodeGen.Cached0Data s0_ = null;
                // Once bit 1 is set the cache is never tried again, because no code path clears
                // that bit.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        IsDurationNodeGen.Cached0Data cur_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        IsDurationNodeGen.Cached0Data original_ = cur_;

                        // find an existing specialization
                        for (; cur_ != null; cur_ = cur_.next_) {
                            if ((cur_.objects_.accepts(receiver))) {
                                s0_ = cur_;
                                break;
                            }
                            count0_++;
                        }

                        // A null cur_ means the scan found no accepting entry. The count check
                        // caps the list at five entries.
                        if (cur_ == null && count0_ < 5) {
                            // insert adopts the new entry as a child of this node before it is
                            // published, so it has a parent when the fast path reaches it.
                            cur_ = this.insert(new IsDurationNodeGen.Cached0Data(original_));
                            s0_ = cur_;
                            InteropLibrary objects__ = cur_.insert(INTEROP_LIBRARY_.create(receiver));
                            // Library creation must not yield null. A null here would later make
                            // the fast path's accepts call fail.
                            Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cur_.objects_ = objects__;
                            // another thread changed the cache; retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, original_, cur_)) {
                                // The head moved under us. Looping re-reads it and rescans, since
                                // the other thread may already have added an entry that accepts
                                // this receiver.
                                continue;
                            }
                            // The state is written only after the CAS succeeds, so bit 0 is never
                            // published for an entry that lost the race.
                            state_0 |= 0b1;
                            this.state_0_ = state_0;
                        }
                        // cur_ is non-null either because an entry matched or because one was just
                        // added. In both cases s0_ is that same entry.
                        if (cur_ != null) {
                            return PolyglotValueDispatch.InteropValue.IsDurationNode.doCached(context, receiver, arguments, s0_, cur_.objects_);
                        }
                        // Reached only when the list is full and nothing in it accepts the
                        // receiver.
                        break;
                    }
                }

                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Switches to the uncached library. The list is dropped so its entries can be
                    // freed. The mask clears bit 0 and keeps every other bit, then sets bit 1, so
                    // state 0b1 becomes 0b10.
                    InteropLibrary uncached = INTEROP_LIBRARY_.getUncached(receiver);
                    cached0_cache = null;
                    this.state_0_ = state_0 & 0xfffffffe | 0b10;
                    return PolyglotValueDispatch.InteropValue.IsDurationNode.doCached(context, receiver, arguments, this, uncached);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Reports MONOMORPHIC when exactly one state bit is set and at most one cache entry
             * exists. The bit test x & (x - 1) == 0 holds for a single power of two: 0b10 gives
             * 0b10 & 0b01 = 0, so it passes. It reports POLYMORPHIC once the list has two or more
             * entries.
             */
            @Override
            public NodeCost getCost() {
                int state = state_0_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    IsDurationNodeGen.Cached0Data cached0_cache__ = cached0_cache;
                    if (cached0_cache__ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                    if (cached0_cache__.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * The only way to obtain this node, and the result is never null.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsDurationNode create(PolyglotValueDispatch.InteropValue $self) {
                return new IsDurationNodeGen($self);
            }

            /**
             * One cache entry. It holds the library for one receiver kind and links to the older
             * entries. DenyReplace keeps the node from being replaced, since the list relies on
             * the entry's identity. Its cost is NONE, so it does not add to the cost of the
             * enclosing node.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsDurationNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Cached0Data next_;
                @Child InteropLibrary objects_;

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
         * Uses the same cache scheme as the duration test, and also passes an inlined branch
         * profile to doCached. The cached path uses a profile stored in each entry, and the
         * uncached path uses bit 2 of this node's state.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.AsDurationNode.class)
        static final class AsDurationNodeGen extends PolyglotValueDispatch.InteropValue.AsDurationNode {

            /**
             * Updaters over the int fields that the inlined profiles read and write. The first
             * targets the per-entry field through that class's own lookup, and the second targets
             * this node's state_0_.
             */
            private static final StateField CACHED0__AS_DURATION_NODE_CACHED0_STATE_0_UPDATER = StateField.create(AsDurationNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final StateField STATE_0_AsDurationNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            static final ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            // bits 0-1: active specializations, bit 2: uncached branch profile
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @UnsafeAccessedField @Child private AsDurationNodeGen.Cached0Data cached0_cache;

            private AsDurationNodeGen(PolyglotValueDispatch.InteropValue $self) {
                super($self);
            }

            @ExplodeLoop
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = state_0_;
                // Masked with 0b11 so that a set profile bit alone is not taken as an active
                // specialization.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (AsDurationNodeGen.Cached0Data s0_ = cached0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.objects_.accepts(receiver))) {
                                // The entry s0_ is passed as the node together with the CACHED0
                                // profile, whose state field lives in Cached0Data. The two must
                                // stay paired.
                                return PolyglotValueDispatch.InteropValue.AsDurationNode.doCached(context, receiver, arguments, s0_, s0_.objects_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // no specialization for state 0 found
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Passes this node with the CACHED1 profile, whose bit lives in this node's
                    // state_0_. Pairing it with an entry node would point it at a field that node
                    // does not hold.
                    return PolyglotValueDispatch.InteropValue.AsDurationNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = state_0_;
                AsDurationNodeGen.Cached0Data s0_ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        AsDurationNodeGen.Cached0Data cur_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        AsDurationNodeGen.Cached0Data original_ = cur_;

                        // find an existing specialization
                        for (; cur_ != null; cur_ = cur_.next_) {
                            if ((cur_.objects_.accepts(receiver))) {
                                s0_ = cur_;
                                break;
                            }
                            count0_++;
                        }

                        // The same five-entry limit and CAS publication as in the duration test
                        // node.
                        if (cur_ == null && count0_ < 5) {
                            cur_ = this.insert(new AsDurationNodeGen.Cached0Data(original_));
                            s0_ = cur_;
                            InteropLibrary objects__ = cur_.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cur_.objects_ = objects__;
                            // another thread changed the cache; retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, original_, cur_)) {
                                continue;
                            }
                            state_0 |= 0b1;
                            this.state_0_ = state_0;
                        }
                        if (cur_ != null) {
                            return PolyglotValueDispatch.InteropValue.AsDurationNode.doCached(context, receiver, arguments, s0_, cur_.objects_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }

                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary uncached = INTEROP_LIBRARY_.getUncached(receiver);
                    cached0_cache = null;
                    // The mask clears only bit 0, so a branch profile bit 2 that is already set
                    // survives the switch: 0b101 becomes 0b110.
                    this.state_0_ = state_0 & 0xfffffffe | 0b10;
                    return PolyglotValueDispatch.InteropValue.AsDurationNode.doCached(context, receiver, arguments, this, uncached, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                // The profile bit is masked off first, so it cannot turn a single active
                // specialization into a reported polymorphic state.
                int state = state_0_ & 0b11;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    AsDurationNodeGen.Cached0Data cached0_cache__ = cached0_cache;
                    if (cached0_cache__ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                    if (cached0_cache__.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.AsDurationNode create(PolyglotValueDispatch.InteropValue $self) {
                return new AsDurationNodeGen($self);
            }

            /**
             * The first profile uses bit 0 of cached0_state_0_ in whichever entry is passed as the
             * node. The second uses bit 2 of this node's state_0_, which the state comment above
             * reserves for it.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, CACHED0__AS_DURATION_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_AsDurationNode_UPDATER.subUpdater(2, 1)));

            @GeneratedBy(PolyglotValueDispatch.InteropValue.AsDurationNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child AsDurationNodeGen.Cached0Data next_;
                /**
                 * Backing store for the per-entry branch profile. It is written only through the
                 * StateField updater.
                 */
                @UnsafeAccessedField @CompilationFinal private int cached0_state_0_;
                @Child InteropLibrary objects_;

                Cached0Data(AsDurationNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Supplies a lookup from inside this class so the updater in the outer node can
                 * reach the private cached0_state_0_ field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * Mirrors the duration conversion node step for step, with the instant conversion as the
         * operation. The cache limit, CAS retry, uncached switch and per-path profiles all work
         * the same way.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.AsInstantNode.class)
        static final class AsInstantNodeGen extends PolyglotValueDispatch.InteropValue.AsInstantNode {

            private static final StateField CACHED0__AS_INSTANT_NODE_CACHED0_STATE_0_UPDATER = StateField.create(AsInstantNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final StateField STATE_0_AsInstantNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            static final ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            // bits 0-1: active specializations, bit 2: uncached branch profile
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @UnsafeAccessedField @Child private AsInstantNodeGen.Cached0Data cached0_cache;

            private AsInstantNodeGen(PolyglotValueDispatch.InteropValue $self) {
                super($self);
            }

            @ExplodeLoop
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = state_0_;
                // Masked with 0b11 so that the profile bit 2 alone does not count as specialized.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (AsInstantNodeGen.Cached0Data s0_ = cached0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.objects_.accepts(receiver))) {
                                return PolyglotValueDispatch.InteropValue.AsInstantNode.doCached(context, receiver, arguments, s0_, s0_.objects_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // The uncached path runs behind the boundary with the profile stored in
                        // this node.
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // no specialization for state 0 found
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.AsInstantNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = state_0_;
                AsInstantNodeGen.Cached0Data s0_ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        AsInstantNodeGen.Cached0Data cur_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        AsInstantNodeGen.Cached0Data original_ = cur_;

                        // find an existing specialization
                        for (; cur_ != null; cur_ = cur_.next_) {
                            if ((cur_.objects_.accepts(receiver))) {
                                s0_ = cur_;
                                break;
                            }
                            count0_++;
                        }

                        // Adds at most five entries. A sixth receiver kind makes the node go
                        // uncached.
                        if (cur_ == null && count0_ < 5) {
                            cur_ = this.insert(new AsInstantNodeGen.Cached0Data(original_));
                            s0_ = cur_;
                            InteropLibrary objects__ = cur_.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cur_.objects_ = objects__;
                            // another thread changed the cache; retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, original_, cur_)) {
                                // The retry re-reads the head, as in the other nodes.
                                continue;
                            }
                            state_0 |= 0b1;
                            this.state_0_ = state_0;
                        }
                        if (cur_ != null) {
                            return PolyglotValueDispatch.InteropValue.AsInstantNode.doCached(context, receiver, arguments, s0_, cur_.objects_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }

                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary uncached = INTEROP_LIBRARY_.getUncached(receiver);
                    cached0_cache = null;
                    // Clears the cached bit, sets the uncached bit, and keeps the profile bit.
                    this.state_0_ = state_0 & 0xfffffffe | 0b10;
                    return PolyglotValueDispatch.InteropValue.AsInstantNode.doCached(context, receiver, arguments, this, uncached, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                // The profile bit is excluded before the single-bit test.
                int state = state_0_ & 0b11;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    AsInstantNodeGen.Cached0Data cached0_cache__ = cached0_cache;
                    if (cached0_cache__ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                    if (cached0_cache__.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.AsInstantNode create(PolyglotValueDispatch.InteropValue $self) {
                return new AsInstantNodeGen($self);
            }

            /**
             * The cached profile reads the passed entry's field and the uncached profile reads bit
             * 2 here. The entry or this node must be passed to match.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, CACHED0__AS_INSTANT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_AsInstantNode_UPDATER.subUpdater(2, 1)));

            @GeneratedBy(PolyglotValueDispatch.InteropValue.AsInstantNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child AsInstantNodeGen.Cached0Data next_;
                /**
                 * Branch profile state for this entry's cached path.
                 */
                @UnsafeAccessedField @CompilationFinal private int cached0_state_0_;
                @Child InteropLibrary objects_;

                Cached0Data(AsInstantNodeGen.Cached0Data next_) {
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
         * Has a single path with no receiver cache. Each call goes straight to doCached with an
         * inlined to-host node whose state is spread over this node's fields.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.AsClassLiteralNode.class)
        static final class AsClassLiteralNodeGen extends PolyglotValueDispatch.InteropValue.AsClassLiteralNode {

            private static final StateField STATE_0_AsClassLiteralNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined node owns bits 0 to 3 of state_0_ (subUpdater(0, 4)) plus the two fields
             * below. Its state therefore lives in this node and not in a separate child.
             */
            private static final PolyglotToHostNode INLINED_TO_HOST_ = PolyglotToHostNodeGen.inline(InlineTarget.create(PolyglotToHostNode.class, STATE_0_AsClassLiteralNode_UPDATER.subUpdater(0, 4), ReferenceField.create(MethodHandles.lookup(), "toHost__field1_", Object.class), ReferenceField.create(MethodHandles.lookup(), "toHost__field2_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Object slot of the inlined to-host node. It is marked compilation-final, so compiled
             * code treats its value as constant until invalidated.
             */
            @CompilationFinal @UnsafeAccessedField private Object toHost__field1_;
            @UnsafeAccessedField @Child private Node toHost__field2_;

            private AsClassLiteralNodeGen(PolyglotValueDispatch.InteropValue $self) {
                super($self);
            }

            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                return doCached(context, receiver, arguments, INLINED_TO_HOST_);
            }

            @Override
            public NodeCost getCost() {
                // Always MONOMORPHIC, since there is one path whatever the state bits hold.
                return NodeCost.MONOMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.AsClassLiteralNode create(PolyglotValueDispatch.InteropValue $self) {
                // The only way to build this node.
                return new AsClassLiteralNodeGen($self);
            }
        }
    }
}
