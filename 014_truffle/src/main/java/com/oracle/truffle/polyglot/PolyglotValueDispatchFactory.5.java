/*
 * Builds the specialized Truffle nodes behind two interop operations on polyglot values: reading
 * member keys and reading an array element. Both forward to the parent node's doCached method.
 * Each node starts with no specialization active. On its first call, executeAndSpecialize either
 * links a receiver-specific InteropLibrary into a chain of at most five Cached0Data entries or,
 * once that limit is reached, drops the chain and switches to an uncached library called behind a
 * TruffleBoundary. A single state int records which mode is active and also carries the bits of
 * the inlined ToHostValueNode and branch profiles. executeImpl reads that int on every call, and
 * getCost reports the resulting shape.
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
     * Shared InteropLibrary factory for both nodes. create(receiver) yields a cached library bound
     * to receivers it accepts, and getUncached(receiver) yields the uncached form used after the
     * cache limit.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Node for the member-keys operation. Bit 0 of state_0_ marks the cached chain as active
         * and bit 1 marks the uncached mode. The inlined helpers store their state either in a
         * chain entry or in this node, depending on which mode calls doCached.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMemberKeysNode.class)
        static final class GetMemberKeysNodeGen extends PolyglotValueDispatch.InteropValue.GetMemberKeysNode {

            /**
             * Updater over each entry's cached0_state_0_. Bits 0-1 hold the inlined
             * ToHostValueNode state and bit 2 holds the unsupported branch profile, so each entry
             * profiles independently.
             */
            private static final InlineSupport.StateField CACHED0__GET_MEMBER_KEYS_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over state_0_. Bits 0 and 1 are the two specialization flags, so the
             * uncached-mode inlined nodes below start at bit 2.
             */
            private static final InlineSupport.StateField STATE_0_GetMemberKeysNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Atomic access to cached0_cache. executeAndSpecialize uses it for a volatile read and
             * a compare-and-set, so concurrent first calls cannot lose a chain entry.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * One static inlined instance serves every entry. Its state lives in whichever
             * Cached0Data is passed to doCached as the node, in bits 0-1 of cached0_state_0_ plus
             * the cached0_toHost__field1_ slot.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__GET_MEMBER_KEYS_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_MEMBER_KEYS_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * Uncached-mode ToHostValueNode, stored in bits 2-3 of state_0_ and in
             * cached1_toHost__field1_ of this node itself.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_GetMemberKeysNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            /**
             * Uncached-mode unsupported branch profile, stored in bit 4 of state_0_.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetMemberKeysNode_UPDATER.subUpdater(4, 1)));

            /**
             * Compilation-final, so compiled code treats the bits as constants. Every change to
             * them happens after transferToInterpreterAndInvalidate has discarded that code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache chain. New entries point to the old head, so the most recently
             * added receiver kind is checked first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private GetMemberKeysNodeGen(PolyglotValueDispatch.InteropValue receiver) {
                super(receiver);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] args) {
                int state = state_0_;
                if ((state & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    if ((state & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // accepts tells whether the library cached in this entry applies to
                            // the receiver. The first accepting entry handles the call, and the
                            // entry itself is passed as the node so its own profile state is used.
                            if ((s0_.objects_.accepts(receiver))) {
                                return PolyglotValueDispatch.InteropValue.GetMemberKeysNode.doCached(context, receiver, args, s0_, s0_.objects_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                        // Uncached mode handles any receiver, so once bit 1 is set this branch
                        // never falls through to respecialization.
                        return cached1Boundary(state, context, receiver, args);
                    }
                }
                // Discards compiled code that assumed the current state before
                // executeAndSpecialize changes the state or the chain.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, args);
            }

            /**
             * The uncached library is not partially evaluated, so the call sits behind a boundary.
             * This node is made the encapsulating node for the duration, and the previous one is
             * restored in finally even if doCached throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state, PolyglotLanguageContext context, Object receiver, Object[] args) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetMemberKeysNode.doCached(context, receiver, args, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Chooses and records a specialization, then runs it. Example: receivers of five kinds
             * each get their own entry. For a sixth kind no entry accepts, count0_ reaches 5,
             * nothing is inserted, and control falls to the uncached mode, which clears the chain
             * and bit 0 and sets bit 1.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] args) {
                int state = this.state_0_;
                Cached0Data s0_ = null;
                // Once the uncached mode is active, new chain entries are no longer created.
                if ((state & 0b10) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // The volatile read picks up entries that other threads have published
                        // with compare-and-set.
                        Cached0Data cachedData = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data head = cachedData;
                        while (cachedData != null) {
                            if ((cachedData.objects_.accepts(receiver))) {
                                s0_ = cachedData;
                                break;
                            }
                            cachedData = cachedData.next_;
                            count0_++;
                        }
                        // After a full walk without a match, count0_ equals the chain length, so a
                        // new entry is added only while fewer than five exist.
                        if (cachedData == null && count0_ < (5)) {
                            // insert adopts the entry as a child of this node. Its next_ is the
                            // old head, so the entry is prepended.
                            cachedData = this.insert(new Cached0Data(head));
                            s0_ = cachedData;
                            // The entry adopts a library created for this receiver. A null from
                            // the factory fails here with a NullPointerException instead of being
                            // cached.
                            InteropLibrary objects__ = cachedData.insert((INTEROP_LIBRARY_.create(receiver)));
                            s0_.objects_ = Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            // If another thread replaced the head since the read, the new entry is
                            // discarded and the loop rescans. The other thread may already have
                            // added an entry that accepts this receiver.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, head, cachedData)) {
                                continue;
                            }
                            // Bit 0 is set only after the entry is published, so executeImpl never
                            // walks a chain it has not been told is active.
                            state = state | 0b1;
                            this.state_0_ = state;
                        }
                        // cachedData is non-null here either because an existing entry matched or
                        // because one was just inserted. In both cases s0_ is that entry.
                        if (cachedData != null) {
                            return PolyglotValueDispatch.InteropValue.GetMemberKeysNode.doCached(context, receiver, args, s0_, cachedData.objects_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        // Reached only when the limit was hit without a match, which leads to the
                        // uncached mode below.
                        break;
                    }
                }
                Object toHost__cache = null;
                Object toHost__field1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The uncached library for this receiver, looked up once for this call. Later
                    // calls look it up again in cached1Boundary.
                    InteropLibrary objects__ = (INTEROP_LIBRARY_.getUncached(receiver));
                    // Drops every chain entry. Clearing bit 0 below also stops executeImpl from
                    // walking a chain.
                    this.cached0_cache = null;
                    /* Remove all cached specializations. */
                    int oldState_ = state;
                    state = oldState_ & ~(0b1);
                    state |= 0b10;
                    this.state_0_ = state;
                    // Passes this node, so the inlined helpers use bits 2-4 of state_0_ rather
                    // than any entry's state.
                    return PolyglotValueDispatch.InteropValue.GetMemberKeysNode.doCached(context, receiver, args, this, objects__, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Only bits 0-1 matter. If neither is set, the result is UNINITIALIZED. If exactly one
             * is set and the chain has at most one entry, the result is MONOMORPHIC. Example:
             * state 0b01 with two entries passes the single-bit test, but next_ is non-null, so
             * the result is POLYMORPHIC. In uncached mode (0b10) the chain is null, so the result
             * is MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_0_;
                if ((state & 0b11) == 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & (state - 1) & 0b11) == 0 /* is-single-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile) */) {
                    Cached0Data s0_ = this.cached0_cache;
                    if ((s0_ == null || s0_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetMemberKeysNode create(PolyglotValueDispatch.InteropValue receiver) {
                return new GetMemberKeysNodeGen(receiver);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMemberKeysNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                @Node.Child InteropLibrary objects_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries report no cost of their own; the parent node's getCost describes the
                 * whole chain.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the updaters at the top of the outer class a lookup with access to this
                 * class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * Node for reading an array element. It has the same chain-then-uncached structure as the
         * member-keys node, with a second "unknown" branch profile alongside the unsupported one.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetArrayElementNode.class)
        static final class GetArrayElementNodeGen extends PolyglotValueDispatch.InteropValue.GetArrayElementNode {

            private static final InlineSupport.StateField CACHED0__GET_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetArrayElementNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__GET_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * Per-entry unknown profile, stored in bit 3 of cached0_state_0_ after the to-host
             * bits 0-1 and the unsupported bit 2.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_ARRAY_ELEMENT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * Uncached-mode ToHostValueNode, stored in bits 2-3 of state_0_ and in
             * cached1_toHost__field1_.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_GetArrayElementNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetArrayElementNode_UPDATER.subUpdater(4, 1)));
            /**
             * Uncached-mode unknown profile, stored in bit 5 of state_0_. This makes bits 0-5 of
             * this node's state all in use.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetArrayElementNode_UPDATER.subUpdater(5, 1)));

            /**
             * Bit 0 marks the cached chain as active and bit 1 marks the uncached mode. Bits 2-5
             * belong to the inlined nodes used in uncached mode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private GetArrayElementNodeGen(PolyglotValueDispatch.InteropValue receiver) {
                super(receiver);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] args) {
                int state = state_0_;
                if ((state & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            if ((s0_.arrays_.accepts(receiver))) {
                                return PolyglotValueDispatch.InteropValue.GetArrayElementNode.doCached(context, receiver, args, s0_, s0_.arrays_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        // In uncached mode every receiver is served here, behind a boundary.
                        return cached1Boundary(state, context, receiver, args);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, args);
            }

            /**
             * Keeps the uncached library call out of compiled code and makes this node the
             * encapsulating node for it, restoring the previous one afterwards.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state, PolyglotLanguageContext context, Object receiver, Object[] args) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetArrayElementNode.doCached(context, receiver, args, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same policy as the member-keys node: up to five accepted receiver kinds get their
             * own cached library, and a sixth unmatched kind switches the node to the uncached
             * mode and clears the chain.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] args) {
                int state = this.state_0_;
                Cached0Data s0_ = null;
                if ((state & 0b10) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        Cached0Data cachedData = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data head = cachedData;
                        while (cachedData != null) {
                            if ((cachedData.arrays_.accepts(receiver))) {
                                s0_ = cachedData;
                                break;
                            }
                            cachedData = cachedData.next_;
                            count0_++;
                        }
                        // count0_ equals the number of entries scanned, so at five entries no new
                        // one is created.
                        if (cachedData == null && count0_ < (5)) {
                            cachedData = this.insert(new Cached0Data(head));
                            s0_ = cachedData;
                            InteropLibrary arrays__ = cachedData.insert((INTEROP_LIBRARY_.create(receiver)));
                            s0_.arrays_ = Objects.requireNonNull(arrays__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'arrays' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            // A lost race discards the new entry and restarts the scan from the
                            // current head.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, head, cachedData)) {
                                continue;
                            }
                            state = state | 0b1;
                            this.state_0_ = state;
                        }
                        if (cachedData != null) {
                            return PolyglotValueDispatch.InteropValue.GetArrayElementNode.doCached(context, receiver, args, s0_, cachedData.arrays_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                        }
                        break;
                    }
                }
                Object toHost__cache = null;
                Object toHost__field1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The library for this receiver is looked up again on each later call in
                    // cached1Boundary rather than kept.
                    InteropLibrary arrays__ = (INTEROP_LIBRARY_.getUncached(receiver));
                    this.cached0_cache = null;
                    /* Remove all cached specializations. */
                    int oldState_ = state;
                    // Clears bit 0 and sets bit 1, leaving the inlined-node bits 2-5 untouched.
                    state = oldState_ & ~(0b1);
                    state |= 0b10;
                    this.state_0_ = state;
                    return PolyglotValueDispatch.InteropValue.GetArrayElementNode.doCached(context, receiver, args, this, arrays__, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Bits 2-5 are masked out, so only the two specialization flags and the chain length
             * decide the reported cost.
             */
            @Override
            public NodeCost getCost() {
                int state = state_0_;
                if ((state & 0b11) == 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & (state - 1) & 0b11) == 0 /* is-single-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    Cached0Data s0_ = this.cached0_cache;
                    if ((s0_ == null || s0_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetArrayElementNode create(PolyglotValueDispatch.InteropValue receiver) {
                return new GetArrayElementNodeGen(receiver);
            }

            /**
             * Chain entry for one accepted receiver kind. It holds its library and its own state
             * and reference slots, so the to-host node and both profiles are tracked per entry.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetArrayElementNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                @Node.Child InteropLibrary arrays_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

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
    }

}
