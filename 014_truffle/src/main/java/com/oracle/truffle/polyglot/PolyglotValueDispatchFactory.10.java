/*
 * Two self-specializing nodes route calls to ReadBufferShortNode.doCached and
 * WriteBufferShortNode.doCached, picking the InteropLibrary handed to them. Each node keeps a
 * state int: bit 0 marks a linked list of per-receiver entries, and bit 1 marks one fallback that
 * fetches the uncached library on every call behind a boundary. executeImpl tries the active paths
 * first. On a miss it invalidates compiled code, and executeAndSpecialize either adds an entry or,
 * once five entries exist, drops the list and switches to the fallback for good. Inlined profiles
 * and host-conversion nodes keep their own state in bit ranges of these ints.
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
     * Shared by both nodes: create builds a library specialized to one receiver, and getUncached
     * returns one that works for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferShortNode.class)
        static final class ReadBufferShortNodeGen extends PolyglotValueDispatch.InteropValue.ReadBufferShortNode {

            /**
             * Gives access to each entry's cached0_state_0_, which the entry's inlined nodes split
             * up: bits 0-1 for the host-value node, bit 2 for the unsupported profile and bit 3
             * for the unknown profile.
             */
            private static final InlineSupport.StateField CACHED0__READ_BUFFER_SHORT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * The fallback's inlined nodes live in this node's state_0_ starting at bit 2, because
             * bits 0-1 are the path flags: host-value node in bits 2-3, unsupported in 4, unknown
             * in 5.
             */
            private static final InlineSupport.StateField STATE_0_ReadBufferShortNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Used for the volatile read and compare-and-set of the list head, so a new entry is
             * published atomically even when several threads specialize at once.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * Shared static instance whose state is held in the entry passed at call time, so one
             * object serves every list entry.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__READ_BUFFER_SHORT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_SHORT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_SHORT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * The fallback's host-value node keeps its second field in this node's
             * cached1_toHost__field1_ rather than in a list entry.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_ReadBufferShortNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferShortNode_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferShortNode_UPDATER.subUpdater(5, 1)));

            /**
             * Bit 0 means the list path is active and bit 1 the fallback; higher bits belong to
             * the inlined fallback nodes. It is compilation-final, so every change is preceded by
             * transferToInterpreterAndInvalidate in executeImpl.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the list, newest entry first; it stays null once the fallback is active.
             */
            @Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private ReadBufferShortNodeGen(PolyglotValueDispatch.InteropValue arg0Value) {
                super(arg0Value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(com.oracle.truffle.polyglot.PolyglotLanguageContext arg0Value, java.lang.Object arg1Value, java.lang.Object[] arg2Value) {
                // State is read once into a local, so all checks in this call see the same bits.
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = this.cached0_cache;
                        // The loop can be unrolled in compiled code because the list never grows
                        // past five entries.
                        while (s0_ != null) {
                            // An entry is taken only if its cached library accepts this receiver;
                            // the first match wins.
                            if ((s0_.buffers_.accepts(arg1Value))) {
                                return PolyglotValueDispatch.InteropValue.ReadBufferShortNode.doCached(arg0Value, arg1Value, arg2Value, s0_, s0_.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // The fallback needs no receiver check, since the uncached library is fetched
                    // per call.
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, arg0Value, arg1Value, arg2Value);
                    }
                }
                // No path matched, or nothing is active yet (state 0 on the first call), so
                // compiled code is dropped and the node specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * The boundary keeps the uncached library lookup and dispatch out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, com.oracle.truffle.polyglot.PolyglotLanguageContext arg0Value, java.lang.Object arg1Value, java.lang.Object[] arg2Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Marks this node as the current encapsulating node so uncached calls can locate
                // it; the finally restores the previous node even if doCached throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.ReadBufferShortNode.doCached(arg0Value, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(com.oracle.truffle.polyglot.PolyglotLanguageContext arg0Value, java.lang.Object arg1Value, java.lang.Object[] arg2Value) {
                int state_0 = this.state_0_;
                // Once bit 1 is set the list is never rebuilt, and every call goes straight to the
                // fallback below.
                if ((state_0 & 0b10) == 0 /* is-not cached1_active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    while (true) {
                        int count1_ = 0;
                        // The volatile read pairs with the compare-and-set below, so entries
                        // published by other threads are seen.
                        Cached0Data s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data s0_original_ = s0_;
                        // count1_ counts entries passed over; when nothing matches it equals the
                        // list length.
                        while (s0_ != null) {
                            if ((s0_.buffers_.accepts(arg1Value))) {
                                break;
                            }
                            count1_++;
                            s0_ = s0_.next_;
                        }
                        // Bounded cache search to allow multiple entries without slowing down the fast path
                        // for more than 5 instances.
                        if (s0_ == null && count1_ < (5)) {
                            // The new entry links to the head read above, so it is prepended;
                            // insert adopts it as a child of this node. For example, with four
                            // non-matching entries count1_ is 4, below 5, so a fifth is added.
                            // With five entries count1_ is 5, and control falls through to the
                            // fallback.
                            s0_ = this.insert(new Cached0Data(s0_original_));
                            // The library is specialized to this receiver and adopted by the
                            // entry, so the fast path's accepts check can later match it.
                            InteropLibrary buffers__cached = s0_.insert((INTEROP_LIBRARY_.create(arg1Value)));
                            Objects.requireNonNull(buffers__cached, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.buffers_ = buffers__cached;
                            // If another thread changed the head since it was read, this entry is
                            // discarded and the scan starts over from the new head.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                continue;
                            }
                            // Bit 0 is set only after the entry is published, so the fast path
                            // never sees the flag without a reachable entry.
                            state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                            this.state_0_ = state_0;
                        }
                        // A non-null s0_ here is either a matching entry found by the scan or the
                        // one just added.
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.ReadBufferShortNode.doCached(arg0Value, arg1Value, arg2Value, s0_, s0_.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                        }
                        // Reached only when the list holds five entries and none accepts the
                        // receiver.
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Node node__ = this;
                    // The uncached library is fetched fresh for this receiver and is not stored in
                    // the node.
                    InteropLibrary buffers__cached1 = INTEROP_LIBRARY_.getUncached(arg1Value);
                    // The list is dropped, and the mask clears bit 0 while bit 1 is set, keeping
                    // the higher profile bits. For example, 0b1 becomes 0b10.
                    cached0_cache = null;
                    state_0 = (state_0 & 0xfffffffe) | 0b10 /* add-cached1_active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                    this.state_0_ = state_0;
                    return PolyglotValueDispatch.InteropValue.ReadBufferShortNode.doCached(arg0Value, arg1Value, arg2Value, node__, buffers__cached1, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when at most one bit is set. For example, 0b10
                    // gives 0b10 & 0b01 = 0, but 0b11 gives 0b11 & 0b10 = 0b10.
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = this.cached0_cache;
                        // With only the fallback active the head is null, so that state also
                        // counts as MONOMORPHIC.
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ReadBufferShortNode create(PolyglotValueDispatch.InteropValue arg0Value) {
                return new ReadBufferShortNodeGen(arg0Value);
            }

            /**
             * One list entry holds a library that accepts a set of receivers, a link to the older
             * entry, and state for the entry's inlined nodes. Entries cannot be replaced, only
             * unlinked when the whole list is dropped.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferShortNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Each entry has its own copy of this state, so profiles and host conversion are
                 * tracked per receiver kind.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Child Cached0Data next_;
                @Child InteropLibrary buffers_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives a lookup with access to this class's private fields, which the static
                 * updaters in the enclosing node need.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * Same scheme as the read node, except that there is no host-value node and the three
         * inlined branch profiles take one bit each.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferShortNode.class)
        static final class WriteBufferShortNodeGen extends PolyglotValueDispatch.InteropValue.WriteBufferShortNode {

            private static final InlineSupport.StateField CACHED0__WRITE_BUFFER_SHORT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_WriteBufferShortNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * Entry profiles take bits 0, 1 and 2 of each entry's cached0_state_0_.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_SHORT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_SHORT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(1, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_SHORT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * Fallback profiles take bits 2, 3 and 4 of state_0_, above the two path flags in bits
             * 0-1.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferShortNode_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferShortNode_UPDATER.subUpdater(3, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferShortNode_UPDATER.subUpdater(4, 1)));

            /**
             * Bit 0 marks the list path and bit 1 the fallback; bits 2-4 hold the fallback
             * profiles.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * List head, newest first, limited to five entries and set to null once the fallback
             * takes over.
             */
            @Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private WriteBufferShortNodeGen(PolyglotValueDispatch.InteropValue arg0Value) {
                super(arg0Value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(com.oracle.truffle.polyglot.PolyglotLanguageContext arg0Value, java.lang.Object arg1Value, java.lang.Object[] arg2Value) {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = this.cached0_cache;
                        // The list is at most five entries long, so this loop can be unrolled in
                        // compiled code.
                        while (s0_ != null) {
                            if ((s0_.buffers_.accepts(arg1Value))) {
                                return PolyglotValueDispatch.InteropValue.WriteBufferShortNode.doCached(arg0Value, arg1Value, arg2Value, s0_, s0_.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // The fallback accepts any receiver because the library is looked up per call.
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, arg0Value, arg1Value, arg2Value);
                    }
                }
                // Nothing active matched, so compiled code is invalidated before state changes in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * The boundary keeps the uncached lookup out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, com.oracle.truffle.polyglot.PolyglotLanguageContext arg0Value, java.lang.Object arg1Value, java.lang.Object[] arg2Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Records this node as the encapsulating node for uncached calls; the finally
                // restores the previous value even on exceptions.
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.WriteBufferShortNode.doCached(arg0Value, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value), INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(com.oracle.truffle.polyglot.PolyglotLanguageContext arg0Value, java.lang.Object arg1Value, java.lang.Object[] arg2Value) {
                int state_0 = this.state_0_;
                // After the switch to the fallback, no new entries are made.
                if ((state_0 & 0b10) == 0 /* is-not cached1_active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    while (true) {
                        int count1_ = 0;
                        // Volatile read of the head, matched by the compare-and-set below, so
                        // concurrent publishers are seen.
                        Cached0Data s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data s0_original_ = s0_;
                        while (s0_ != null) {
                            if ((s0_.buffers_.accepts(arg1Value))) {
                                break;
                            }
                            count1_++;
                            s0_ = s0_.next_;
                        }
                        // Bounded cache search to allow multiple entries without slowing down the fast path
                        // for more than 5 instances.
                        if (s0_ == null && count1_ < (5)) {
                            // Prepends a new entry after a scan of fewer than five entries found
                            // no match, for example three entries giving count1_ = 3.
                            s0_ = this.insert(new Cached0Data(s0_original_));
                            // A receiver-specialized library, adopted by the entry so its accepts
                            // check can match later calls.
                            InteropLibrary buffers__cached = s0_.insert((INTEROP_LIBRARY_.create(arg1Value)));
                            Objects.requireNonNull(buffers__cached, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.buffers_ = buffers__cached;
                            // A lost race means the head moved, so the loop rescans the current
                            // list instead of overwriting another thread's entry.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                continue;
                            }
                            // The flag is set after publication, so the fast path finds a
                            // reachable entry whenever bit 0 is set.
                            state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                            this.state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.WriteBufferShortNode.doCached(arg0Value, arg1Value, arg2Value, s0_, s0_.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                        }
                        // Only reached with five entries and no match, which leads to the fallback
                        // below.
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Node node__ = this;
                    InteropLibrary buffers__cached1 = INTEROP_LIBRARY_.getUncached(arg1Value);
                    // Clearing the list and bit 0 together means executeImpl skips the list from
                    // now on; bit 1 is set instead, for example 0b1 becomes 0b10.
                    cached0_cache = null;
                    state_0 = (state_0 & 0xfffffffe) | 0b10 /* add-cached1_active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                    this.state_0_ = state_0;
                    return PolyglotValueDispatch.InteropValue.WriteBufferShortNode.doCached(arg0Value, arg1Value, arg2Value, node__, buffers__cached1, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Tests that at most one of the two path bits is set, for example 0b01 & 0b00
                    // = 0.
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = this.cached0_cache;
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.WriteBufferShortNode create(PolyglotValueDispatch.InteropValue arg0Value) {
                return new WriteBufferShortNodeGen(arg0Value);
            }

            /**
             * One list entry holds the linked older entry, a library accepting some receivers, and
             * bits for the three inlined profiles.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferShortNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Per-entry profile bits, so each receiver kind keeps its own branch profiles.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Child Cached0Data next_;
                @Child InteropLibrary buffers_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lookup with access to this class's private state field, used by the enclosing
                 * node's static updater.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }

}
