/*
 * Picks, for each of two buffer nodes, how to get an InteropLibrary for the receiver, then hands
 * the call to doCached. executeImpl reads state_0_: bit 0 means a list of up to five
 * receiver-specific libraries is active, and bit 1 means one uncached library is used behind a
 * boundary. When no active path fits, control leaves compiled code and executeAndSpecialize either
 * adds a list entry or switches the node to uncached mode for good. Inlined profiles and
 * conversion nodes keep their bits either in state_0_ or in each entry's own state field, so the
 * bit ranges they are given must not overlap.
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

/**
 * Holds node classes tied to PolyglotValueDispatch together with the library factory that every
 * node here shares.
 */
@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Groups the nodes tied to InteropValue, each with a cached and an uncached path to doCached.
     */
    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Node whose doCached call gets a ToHostValueNode and two branch profiles, taken either
         * from a matching list entry or from this node's own fields.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferLongNode.class)
        static final class ReadBufferLongNodeGen extends PolyglotValueDispatch.InteropValue.ReadBufferLongNode {

            /**
             * Gives atomic access to each list entry's cached0_state_0_; the entry-level inlined
             * helpers below take their sub-ranges from it.
             */
            private static final InlineSupport.StateField CACHED0__READ_BUFFER_LONG_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(),
                            "cached0_state_0_");
            /**
             * Gives atomic access to this node's state_0_, where bits 0 and 1 are the path flags
             * and higher bits belong to the uncached-path helpers.
             */
            private static final InlineSupport.StateField STATE_0_ReadBufferLongNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Lets the list head be read with volatile semantics and swapped by compare-and-set
             * while specializing.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * Conversion node for list entries: bits 0 and 1 of the entry's state field, plus the
             * entry's cached0_toHost__field1_ for its reference state.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__READ_BUFFER_LONG_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2),
                            InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            /**
             * Profile at bit 2 of the entry's state, just past the two bits used by the conversion
             * node.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_LONG_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * Profile at bit 3 of the entry's state.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_LONG_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * Conversion node for the uncached path, using bits 2 and 3 of state_0_ because bits 0
             * and 1 are the path flags; its reference state lives in cached1_toHost__field1_.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_ReadBufferLongNode_UPDATER.subUpdater(2, 2),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            /**
             * Profile at bit 4 of state_0_.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferLongNode_UPDATER.subUpdater(4, 1)));
            /**
             * Profile at bit 5 of state_0_.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferLongNode_UPDATER.subUpdater(5, 1)));

            /**
             * Bit 0 means the entry list is active and bit 1 means the uncached path is active;
             * bits 2 to 5 belong to the uncached-path helpers.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the entry list, with the newest entry first; it is a child node so entries
             * are adopted into the tree.
             */
            @Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;
            /**
             * Reference state for the uncached-path conversion node, reached only through the
             * field updater built above.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private ReadBufferLongNodeGen(PolyglotValueDispatch.InteropValue node) {
                super(node);
            }

            /**
             * Fast path: scans the list for an entry whose library accepts the receiver, then
             * tries the uncached path, and only when neither applies falls back to specialization.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object arguments[]) {
                int state = state_0_;
                // A state of zero means nothing has been specialized yet, so the first call always
                // goes on to executeAndSpecialize.
                if ((state & 0b11) != 0 /* is-active doCached with cached or uncached InteropLibrary */) {
                    if ((state & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        // The list holds at most five entries, so ExplodeLoop can unroll this walk
                        // in compiled code.
                        while (s0_ != null) {
                            if (s0_.buffers_.accepts(receiver)) {
                                return doCached(context, receiver, arguments, s0_, s0_.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached when no entry accepted the receiver; once bit 1 is set, every
                    // receiver goes through the uncached library.
                    if ((state & 0b10) != 0 /* is-active doCached with uncached InteropLibrary */) {
                        return cached1Boundary(state, context, receiver, arguments);
                    }
                }
                // The state is about to change, so compiled code that assumed the old state is
                // invalidated before leaving it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * Keeps uncached library lookups and calls out of compiled code; passing this node as
             * the node argument makes the inlined helpers use this node's state_0_ bits.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                // Marks this node as the current location while uncached libraries run, because
                // they are not adopted into the tree.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    // Restored in finally so that a thrown interop exception does not leave this
                    // node as the current location.
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Slow path: reuses an entry that accepts the receiver, adds a new entry while fewer
             * than five exist, and otherwise switches to the uncached library.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object arguments[]) {
                int state = state_0_;
                // Once bit 1 is set, new entries are never added again, even if the list were
                // empty.
                if ((state & 0b10) == 0 /* is-not-active doCached with uncached InteropLibrary */) {
                    // Repeats the scan whenever another thread replaced the list head between the
                    // read and the compare-and-set.
                    while (true) {
                        int count0_ = 0;
                        // The volatile read sees entries published by other threads'
                        // compare-and-set.
                        Cached0Data s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data p0_ = s0_;
                        while (s0_ != null) {
                            if (s0_.buffers_.accepts(receiver)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // With four non-matching entries, count0_ is 4 and a fifth entry is added;
                        // with five entries, count0_ is 5, s0_ stays null and the code drops to
                        // the uncached path.
                        if (s0_ == null && count0_ < (5)) {
                            // The new entry links to the old head p0_ and is adopted by this node
                            // before it is published.
                            s0_ = insert(new Cached0Data(p0_));
                            // The receiver-specific library becomes a child of its entry, so its
                            // own nodes are adopted.
                            InteropLibrary buffers__ = (s0_.insert((INTEROP_LIBRARY_.create(receiver))));
                            Objects.requireNonNull(buffers__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.buffers_ = buffers__;
                            // Publishes the entry only if the head is still p0_; on failure the
                            // entry is thrown away and the scan starts over.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, p0_, s0_)) {
                                continue;
                            }
                            // Sets bit 0 only after publication, so the fast path never sees the
                            // flag without a list.
                            state = state | 0b1;
                            state_0_ = state;
                        }
                        // Here s0_ is either an existing entry that accepts the receiver or the
                        // one just published.
                        if (s0_ != null) {
                            return doCached(context, receiver, arguments, s0_, s0_.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                        }
                        // Reached only when the limit of five entries was hit.
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary buffers__ = (INTEROP_LIBRARY_.getUncached(receiver));
                    // Drops every entry and, in the same step, clears bit 0 and sets bit 1; for
                    // example, state 0b01 becomes 0b10 while bits 2 and up are kept.
                    cached0_cache = null;
                    state_0_ = (state & 0xfffffffe /* remove-active cached doCached */) | 0b10 /* add-active uncached doCached */;
                    return doCached(context, receiver, arguments, this, buffers__, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Reports how specialized this node is, for tooling: no flags means uninitialized, and
             * a single path with at most one entry means monomorphic.
             */
            @Override
            public NodeCost getCost() {
                int state = state_0_;
                if ((state & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero when at most one flag bit is set; for example, 0b01 &
                    // 0b00 is 0, while 0b11 & 0b10 is 0b10.
                    if ((state & 0b11 & (state & 0b11) - 1) == 0) {
                        Cached0Data cache = this.cached0_cache;
                        // In uncached mode the head is null, so one flag with no list also counts
                        // as monomorphic.
                        if (cache == null || cache.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Factory that wraps the given InteropValue into a new node with all state bits clear.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ReadBufferLongNode create(PolyglotValueDispatch.InteropValue node) {
                return new ReadBufferLongNodeGen(node);
            }

            /**
             * One list entry: a library bound to the receivers it accepts, plus its own state and
             * reference fields for the inlined helpers.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferLongNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list; it is never changed after the entry
                 * is published.
                 */
                @Child Cached0Data next_;
                /**
                 * Holds the conversion node's bits 0 and 1 and the profile bits 2 and 3, each set
                 * through the updater built in the outer class.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Set once, before the entry is published, and used by the fast path's accepts
                 * check.
                 */
                @Child InteropLibrary buffers_;
                /**
                 * Reference state of this entry's conversion node.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries add no cost of their own; the outer node's getCost accounts for them.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the outer class's field updaters access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * Counterpart of the read node whose doCached call gets three branch profiles and no
         * conversion node; its caching and fallback work the same way.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferLongNode.class)
        static final class WriteBufferLongNodeGen extends PolyglotValueDispatch.InteropValue.WriteBufferLongNode {

            /**
             * Atomic access to each entry's state field, which here is shared only by three
             * one-bit profiles.
             */
            private static final InlineSupport.StateField CACHED0__WRITE_BUFFER_LONG_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(),
                            "cached0_state_0_");
            /**
             * Atomic access to state_0_, where bits 0 and 1 are the path flags and bits 2 to 4 are
             * the uncached-path profiles.
             */
            private static final InlineSupport.StateField STATE_0_WriteBufferLongNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * Entry profiles take bits 0, 1 and 2 of the entry state, since no conversion node
             * needs the low bits.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_LONG_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_INDEX_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_LONG_NODE_CACHED0_STATE_0_UPDATER.subUpdater(1, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_VALUE_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_LONG_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * Uncached-path profiles take bits 2, 3 and 4 of state_0_, just past the two path
             * flags.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferLongNode_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_INDEX_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferLongNode_UPDATER.subUpdater(3, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_VALUE_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferLongNode_UPDATER.subUpdater(4, 1)));

            /**
             * Same flag layout as the read node: bit 0 for the list, bit 1 for the uncached path.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Newest-first list of receiver-specific entries, capped at five by
             * executeAndSpecialize.
             */
            @Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private WriteBufferLongNodeGen(PolyglotValueDispatch.InteropValue node) {
                super(node);
            }

            /**
             * Same dispatch order as the read node: the list first, then the uncached path, then
             * specialization.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object arguments[]) {
                int state = state_0_;
                if ((state & 0b11) != 0 /* is-active doCached with cached or uncached InteropLibrary */) {
                    if ((state & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        // Unrolled by ExplodeLoop because the list never grows past five entries.
                        while (s0_ != null) {
                            if (s0_.buffers_.accepts(receiver)) {
                                return doCached(context, receiver, arguments, s0_, s0_.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doCached with uncached InteropLibrary */) {
                        return cached1Boundary(state, context, receiver, arguments);
                    }
                }
                // Leaves compiled code because specializing changes state that compiled code
                // depends on.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * Runs the uncached library outside compiled code, with this node holding the profile
             * bits.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same growth rule as the read node: at most five entries, then a one-way switch to
             * uncached mode.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object arguments[]) {
                int state = state_0_;
                if ((state & 0b10) == 0 /* is-not-active doCached with uncached InteropLibrary */) {
                    while (true) {
                        int count0_ = 0;
                        Cached0Data s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data p0_ = s0_;
                        while (s0_ != null) {
                            if (s0_.buffers_.accepts(receiver)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // The first receiver that no entry accepts while count0_ is 5 moves the
                        // node to the uncached path.
                        if (s0_ == null && count0_ < (5)) {
                            s0_ = insert(new Cached0Data(p0_));
                            InteropLibrary buffers__ = (s0_.insert((INTEROP_LIBRARY_.create(receiver))));
                            Objects.requireNonNull(buffers__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.buffers_ = buffers__;
                            // If the compare-and-set fails, a concurrent writer changed the list,
                            // so the scan is repeated against the new head.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, p0_, s0_)) {
                                continue;
                            }
                            state = state | 0b1;
                            state_0_ = state;
                        }
                        if (s0_ != null) {
                            return doCached(context, receiver, arguments, s0_, s0_.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary buffers__ = (INTEROP_LIBRARY_.getUncached(receiver));
                    // Clearing the list together with bit 0 means the fast path never walks
                    // entries left over from before the switch.
                    cached0_cache = null;
                    state_0_ = (state & 0xfffffffe /* remove-active cached doCached */) | 0b10 /* add-active uncached doCached */;
                    return doCached(context, receiver, arguments, this, buffers__, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One flag set with at most one entry is monomorphic, two or more entries are
             * polymorphic, and no flags means uninitialized.
             */
            @Override
            public NodeCost getCost() {
                int state = state_0_;
                if ((state & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b11 & (state & 0b11) - 1) == 0) {
                        Cached0Data cache = this.cached0_cache;
                        if (cache == null || cache.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.WriteBufferLongNode create(PolyglotValueDispatch.InteropValue node) {
                return new WriteBufferLongNodeGen(node);
            }

            /**
             * An entry for the write node: a library plus three profile bits, with no reference
             * state.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferLongNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Set once, when the entry is created, to the head that was current then.
                 */
                @Child Cached0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Child InteropLibrary buffers_;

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
    /**
     * Shared by both nodes to create receiver-specific libraries and to fetch uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}
