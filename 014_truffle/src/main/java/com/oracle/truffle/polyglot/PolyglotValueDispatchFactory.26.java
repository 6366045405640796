/*
 * Builds the self-specializing Truffle nodes for InteropValue's GetHashSizeNode and
 * HasHashEntryNode; each node hands the real work to its doCached method, passing an
 * InteropLibrary and an inlined helper. Each node keeps a state word where bit 0 marks a chain of
 * receiver-specific cached libraries as active and bit 1 marks the uncached-library path as
 * active. executeImpl tries the active paths. When none applies, it deoptimizes and calls
 * executeAndSpecialize. That method adds a chain entry with a compare-and-set while fewer than
 * five exist, and otherwise drops the chain and switches the node to the uncached library for
 * good.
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
     * Resolved once and shared by both nodes: create(receiver) gives a library specialized for the
     * receiver it was made from, and getUncached(receiver) gives one used only on the uncached
     * path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Node that picks between a bounded chain of cached libraries and one uncached library,
         * then calls GetHashSizeNode.doCached with the matching inlined branch profile.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashSizeNode.class)
        static final class GetHashSizeNodeGen extends PolyglotValueDispatch.InteropValue.GetHashSizeNode {

            /**
             * Updater over each chain entry's cached0_state_0_, so the inlined profile used on the
             * cached path keeps its bit inside the entry and each receiver kind is profiled on its
             * own.
             */
            private static final InlineSupport.StateField CACHED0__GET_HASH_SIZE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(GetHashSizeNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over the node's own state_0_, where bits 0 and 1 are the specialization
             * flags and higher bits hold inlined state for the uncached path.
             */
            private static final InlineSupport.StateField STATE_0_GetHashSizeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compare-and-set on the chain head, which
             * executeAndSpecialize needs when several threads specialize the same node at once.
             */
            static final InlineSupport.ReferenceField<GetHashSizeNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", GetHashSizeNodeGen.Cached0Data.class);
            /**
             * Offset 0, width 1 of an entry's cached0_state_0_: the entry's one-bit branch
             * profile.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_HASH_SIZE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Offset 2, width 1 of state_0_, just above the two specialization flags, so the
             * profile never overlaps them.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetHashSizeNode_UPDATER.subUpdater(2, 1)));

            /**
             * Bit 0 set means cached chain active; bit 1 set means uncached path active; bit 2 is
             * the uncached path's branch profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the singly linked chain; new entries are put in front, so the newest entry
             * is tried first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GetHashSizeNodeGen.Cached0Data cached0_cache;

            private GetHashSizeNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                // Read once into a local so every test in this call sees the same state even if
                // another thread specializes meanwhile.
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0 /* cached or uncached library specialization active */) {
                    if ((state_0 & 0b1) != 0 /* cached library specialization active */) {
                        GetHashSizeNodeGen.Cached0Data s0_ = this.cached0_cache;
                        // The chain holds at most five entries, so the walk that @ExplodeLoop
                        // unrolls in compiled code stays short.
                        while (s0_ != null) {
                            // The first entry whose library accepts the receiver handles the call;
                            // later entries are not checked.
                            if ((s0_.hashes_.accepts(receiver))) {
                                return PolyglotValueDispatch.InteropValue.GetHashSizeNode.doCached(languageContext, receiver, arguments, s0_, s0_.hashes_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached when the cached bit is clear or no chain entry accepted the
                    // receiver.
                    if ((state_0 & 0b10) != 0 /* uncached library specialization active */) {
                        return cached1Boundary(state_0, languageContext, receiver, arguments);
                    }
                }
                // No active path fits this receiver, so compiled code is discarded before the
                // state changes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, receiver, arguments);
            }

            /**
             * Kept out of compiled code because the uncached library dispatches on the receiver at
             * each call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                // This node is set as the encapsulating node for the uncached call and the
                // previous one is restored in finally, even if doCached throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The node itself is passed as inline owner, so INLINED_CACHED1_UNSUPPORTED_
                    // uses bit 2 of this node's state_0_.
                    return PolyglotValueDispatch.InteropValue.GetHashSizeNode.doCached(languageContext, receiver, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                {
                    // Once the uncached path is active the chain is never rebuilt; later misses go
                    // straight to the uncached call below.
                    if ((state_0 & 0b10) == 0 /* uncached library specialization not yet active */) {
                        while (true) {
                            GetHashSizeNodeGen.Cached0Data s0_ = null;
                            int count0_ = 0;
                            // first keeps the head seen by this read; the compare-and-set below
                            // succeeds only if the head is still first.
                            GetHashSizeNodeGen.Cached0Data cache = CACHED0_CACHE_UPDATER.getVolatile(this);
                            GetHashSizeNodeGen.Cached0Data first = cache;
                            while (cache != null) {
                                if (cache.hashes_.accepts(receiver)) {
                                    s0_ = cache;
                                    break;
                                }
                                cache = cache.next_;
                                // On a miss count0_ ends equal to the chain length, since it
                                // counts every entry passed.
                                count0_++;
                            }
                            if (s0_ == null) {
                                // Limit of five entries: with five entries that all reject the
                                // receiver, count0_ is 5, nothing is added and control falls
                                // through to the uncached path.
                                if (count0_ < (5)) {
                                    // The new entry links to the old head and is adopted by this
                                    // node before its library is adopted by the entry.
                                    s0_ = this.insert(new GetHashSizeNodeGen.Cached0Data(first));
                                    InteropLibrary hashes__ = (s0_.insert((PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver))));
                                    Objects.requireNonNull(hashes__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    s0_.hashes_ = hashes__;
                                    // If another thread changed the head since the volatile read,
                                    // the built entry is dropped and the whole lookup repeats with
                                    // a fresh head, possibly finding the other thread's entry.
                                    if (!CACHED0_CACHE_UPDATER.compareAndSet(this, first, s0_)) {
                                        // another thread changed the cache list; retry
                                        continue;
                                    }
                                    // The cached bit is set only after the entry is published, so
                                    // executeImpl never sees the bit with a chain that lacks it.
                                    state_0 = state_0 | 0b1 /* activate cached library specialization */;
                                    this.state_0_ = state_0;
                                }
                            }
                            // Null here only when the limit was reached, which leads to the
                            // uncached switch.
                            if (s0_ != null) {
                                return PolyglotValueDispatch.InteropValue.GetHashSizeNode.doCached(languageContext, receiver, arguments, s0_, s0_.hashes_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            break;
                        }
                    }
                }
                // Switching to uncached, for example state 0b01 becomes 0b10; the mask 0xfffffffe
                // clears only bit 0, so bit 2 and above are kept.
                GetHashSizeNodeGen node_ = this;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary hashes__ = (PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver));
                    // The chain is dropped because executeAndSpecialize never adds to it again
                    // once bit 1 is set.
                    node_.cached0_cache = null;
                    node_.state_0_ = state_0 & 0xfffffffe /* drop cached library specialization */ | 0b10 /* activate uncached library specialization */;
                    return PolyglotValueDispatch.InteropValue.GetHashSizeNode.doCached(languageContext, receiver, arguments, node_, hashes__, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED with no path active; MONOMORPHIC with exactly one path and at most
                // one chain entry; otherwise POLYMORPHIC.
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when at most one bit is set: 0b01 & 0b00 is 0, but
                    // 0b11 & 0b10 is 0b10, giving POLYMORPHIC.
                    if ((state_0 & 0b11 & ((state_0 & 0b11) - 1)) == 0) {
                        GetHashSizeNodeGen.Cached0Data cached0Cache = this.cached0_cache;
                        if (cached0Cache == null || cached0Cache.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Only construction path, since the constructor is private; the returned node starts
             * with state 0, so its first execution specializes.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetHashSizeNode create(PolyglotValueDispatch.InteropValue value) {
                return new GetHashSizeNodeGen(value);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashSizeNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetHashSizeNodeGen.Cached0Data next_;
                /**
                 * Holds the entry's branch profile bit, written through
                 * CACHED0__GET_HASH_SIZE_NODE_CACHED0_STATE_0_UPDATER.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary hashes_;

                Cached0Data(GetHashSizeNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // Entries report NONE so that cost comes from the owning node's getCost.
                    return NodeCost.NONE;
                }

                /**
                 * Lookup with access to this class's private fields, needed to build the state
                 * field updater over cached0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        /**
         * Same specialization scheme as GetHashSizeNodeGen, but doCached gets an inlined
         * ToGuestValueNode instead of a branch profile.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.HasHashEntryNode.class)
        static final class HasHashEntryNodeGen extends PolyglotValueDispatch.InteropValue.HasHashEntryNode {

            private static final InlineSupport.StateField CACHED0__HAS_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(HasHashEntryNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_HasHashEntryNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<HasHashEntryNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", HasHashEntryNodeGen.Cached0Data.class);
            /**
             * Cached-path ToGuestValueNode: offset 0, width 3 of each entry's cached0_state_0_,
             * plus the entry's cached0_toGuestKey__field1_ reference field.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED0_TO_GUEST_KEY_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, CACHED0__HAS_HASH_ENTRY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(HasHashEntryNodeGen.Cached0Data.lookup_(), "cached0_toGuestKey__field1_", Object.class)));
            /**
             * Uncached-path ToGuestValueNode: offset 2, width 3 of state_0_ (bits 2 to 4), plus
             * this node's cached1_toGuestKey__field1_.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED1_TO_GUEST_KEY_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, STATE_0_HasHashEntryNode_UPDATER.subUpdater(2, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toGuestKey__field1_", Object.class)));

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private HasHashEntryNodeGen.Cached0Data cached0_cache;
            /**
             * Reference slot of the uncached-path ToGuestValueNode, kept on the node across calls.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toGuestKey__field1_;

            private HasHashEntryNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0 /* cached or uncached library specialization active */) {
                    if ((state_0 & 0b1) != 0 /* cached library specialization active */) {
                        HasHashEntryNodeGen.Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            if ((s0_.hashes_.accepts(receiver))) {
                                // The matching entry is passed as owner, so the ToGuestValueNode
                                // state used is that entry's own.
                                return PolyglotValueDispatch.InteropValue.HasHashEntryNode.doCached(languageContext, receiver, arguments, s0_, s0_.hashes_, INLINED_CACHED0_TO_GUEST_KEY_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* uncached library specialization active */) {
                        // Reached when the cached bit is clear or no entry accepted the receiver.
                        return cached1Boundary(state_0, languageContext, receiver, arguments);
                    }
                }
                // No active path fits, so compiled code is discarded before respecializing in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The node is the owner here, so the ToGuestValueNode state lives in bits 2 to
                    // 4 of state_0_ and in cached1_toGuestKey__field1_.
                    return PolyglotValueDispatch.InteropValue.HasHashEntryNode.doCached(languageContext, receiver, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_GUEST_KEY_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                {
                    if ((state_0 & 0b10) == 0 /* uncached library specialization not yet active */) {
                        while (true) {
                            HasHashEntryNodeGen.Cached0Data s0_ = null;
                            int count0_ = 0;
                            HasHashEntryNodeGen.Cached0Data cache = CACHED0_CACHE_UPDATER.getVolatile(this);
                            HasHashEntryNodeGen.Cached0Data first = cache;
                            while (cache != null) {
                                if (cache.hashes_.accepts(receiver)) {
                                    s0_ = cache;
                                    break;
                                }
                                cache = cache.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                // Same limit of five entries; a miss with a full chain falls
                                // through to the uncached switch.
                                if (count0_ < (5)) {
                                    s0_ = this.insert(new HasHashEntryNodeGen.Cached0Data(first));
                                    InteropLibrary hashes__ = (s0_.insert((PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver))));
                                    Objects.requireNonNull(hashes__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    s0_.hashes_ = hashes__;
                                    // A lost race drops the built entry and repeats the lookup
                                    // with a fresh head.
                                    if (!CACHED0_CACHE_UPDATER.compareAndSet(this, first, s0_)) {
                                        // another thread changed the cache list; retry
                                        continue;
                                    }
                                    // Set only after publication, so readers never see the bit
                                    // with a chain that lacks the entry.
                                    state_0 = state_0 | 0b1 /* activate cached library specialization */;
                                    this.state_0_ = state_0;
                                }
                            }
                            if (s0_ != null) {
                                return PolyglotValueDispatch.InteropValue.HasHashEntryNode.doCached(languageContext, receiver, arguments, s0_, s0_.hashes_, INLINED_CACHED0_TO_GUEST_KEY_);
                            }
                            break;
                        }
                    }
                }
                HasHashEntryNodeGen node_ = this;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary hashes__ = (PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver));
                    node_.cached0_cache = null;
                    // Clearing only bit 0 keeps bits 2 to 4, the ToGuestValueNode state of the
                    // uncached path.
                    node_.state_0_ = state_0 & 0xfffffffe /* drop cached library specialization */ | 0b10 /* activate uncached library specialization */;
                    return PolyglotValueDispatch.InteropValue.HasHashEntryNode.doCached(languageContext, receiver, arguments, node_, hashes__, INLINED_CACHED1_TO_GUEST_KEY_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Exactly one active bit and at most one chain entry gives MONOMORPHIC;
                    // anything more is POLYMORPHIC.
                    if ((state_0 & 0b11 & ((state_0 & 0b11) - 1)) == 0) {
                        HasHashEntryNodeGen.Cached0Data cached0Cache = this.cached0_cache;
                        if (cached0Cache == null || cached0Cache.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Only construction path; the node starts unspecialized with state 0.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.HasHashEntryNode create(PolyglotValueDispatch.InteropValue value) {
                return new HasHashEntryNodeGen(value);
            }

            /**
             * Chain entry for HasHashEntryNodeGen; besides the link and library it carries the
             * storage of its own ToGuestValueNode.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.HasHashEntryNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HasHashEntryNodeGen.Cached0Data next_;
                /**
                 * Three-bit state of this entry's ToGuestValueNode.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary hashes_;
                /**
                 * Reference slot of this entry's ToGuestValueNode, reached through
                 * INLINED_CACHED0_TO_GUEST_KEY_.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toGuestKey__field1_;

                Cached0Data(HasHashEntryNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lookup with access to this class's private fields, used for both
                 * cached0_state_0_ and cached0_toGuestKey__field1_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
