/*
 * Two Truffle nodes dispatch float reads and writes on interop buffers by choosing an
 * InteropLibrary for the receiver on each call. Each node passes that library, with inlined
 * profiles, to its superclass's doCached. The nodes first try a linked list of up to five
 * specialized libraries, picked by accepts on the receiver. When the list is full and no entry
 * accepts the receiver, the node drops the list and switches to the uncached library behind a
 * TruffleBoundary. The int state_0_ records the active mode in its two low bits and also holds
 * bits of the helpers used in uncached mode. executeImpl is the fast path; any state it cannot
 * handle sends it to executeAndSpecialize, which updates the list and state and then performs the
 * operation.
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

@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once and shared by both nodes: create gives a library specialized for one receiver,
     * while getUncached gives one usable for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Read node. The inline cache and uncached mode both end in ReadBufferFloatNode.doCached;
         * they differ only in the library, the owner node and the set of inlined helpers they
         * pass.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferFloatNode.class)
        static final class ReadBufferFloatNodeGen extends PolyglotValueDispatch.InteropValue.ReadBufferFloatNode {

            /**
             * Updater for the per-entry state int in Cached0Data, whose bits are split among the
             * inline-cache helpers below: bits 0-1 for the to-host node, bit 2 and bit 3 for the
             * two branch profiles.
             */
            private static final InlineSupport.StateField CACHED0__READ_BUFFER_FLOAT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater for this node's state_0_; bits 0 and 1 are the mode flags, so the
             * uncached-mode helpers start at bit 2.
             */
            private static final InlineSupport.StateField STATE_0_ReadBufferFloatNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Atomic access to the list head, so that concurrent specializations can detect that
             * the head changed under them.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * Inline-cache helpers hold no state of their own; they keep it in the Cached0Data
             * entry that doCached receives as its node, so each cached library gets its own
             * profile bits and to-host field.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__READ_BUFFER_FLOAT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_FLOAT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_FLOAT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * Uncached-mode helpers keep their state in this node: the to-host node uses state_0_
             * bits 2-3 and the field cached1_toHost__field1_, and the two profiles use bits 4 and
             * 5.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_ReadBufferFloatNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferFloatNode_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferFloatNode_UPDATER.subUpdater(5, 1)));

            /**
             * Bit 0 marks the inline cache active, bit 1 uncached mode, bits 2-5 the uncached-mode
             * helpers; zero means no specialization has happened yet.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the inline cache list, newest entry first; null before the first
             * specialization and again after switching to uncached mode.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private ReadBufferFloatNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                int state_0 = state_0_;
                // Both mode bits clear means the node was never specialized, so control falls
                // through to the slow path.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        Cached0Data cachedInline = this.cached0_cache;
                        while (cachedInline != null) {
                            // The first entry whose library accepts the receiver handles the call;
                            // a miss on every entry falls through to the next check.
                            if ((cachedInline.buffers_.accepts(arg1Value))) {
                                return PolyglotValueDispatch.InteropValue.ReadBufferFloatNode.doCached(arg0Value, arg1Value, arg2Value, cachedInline, cachedInline.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            }
                            cachedInline = cachedInline.next_;
                        }
                    }
                    // Uncached mode handles any receiver, so reaching this check with bit 1 set
                    // always returns.
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, arg0Value, arg1Value, arg2Value);
                    }
                }
                // No active mode covers this receiver: compiled code is invalidated so it can be
                // rebuilt for the new state, and the call continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * TruffleBoundary keeps the uncached library's dispatch out of compiled code; this
             * node is passed as owner, so the helpers use state_0_ bits.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int fallback_state_0_, PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                // The uncached library has no node of its own, so this node is installed as the
                // current encapsulating node for the call; the finally block restores the previous
                // one even when doCached throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.ReadBufferFloatNode.doCached(arg0Value, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Slow path, run in the interpreter. Finds or adds a cache entry for the receiver, or
             * switches the node to uncached mode, and then performs the operation.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                int state_0 = state_0_;
                Cached0Data cachedInline = null;
                // Once bit 1 is set, the list is neither consulted nor refilled here.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // The head is read with a volatile load and the scan repeats on every
                        // retry, because another thread may have added entries meanwhile.
                        Cached0Data oldHead_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data cache__ = oldHead_;
                        while (cache__ != null) {
                            if ((cache__.buffers_.accepts(arg1Value))) {
                                cachedInline = cache__;
                                break;
                            }
                            count0_++;
                            cache__ = cache__.next_;
                        }
                        // at most five cached libraries before switching to the uncached boundary
                        if (cache__ == null && count0_ < (5)) {
                            // The new entry links in front of the head read above and is adopted
                            // as a child of this node; it becomes the head only if the
                            // compareAndSet below succeeds.
                            cache__ = insert(new Cached0Data(oldHead_));
                            cachedInline = cache__;
                            // Creates a library specialized for this receiver and adopts it as a
                            // child of the entry.
                            InteropLibrary buffers = cache__.insert(INTEROP_LIBRARY_.create(arg1Value));
                            // executeImpl calls accepts on buffers_ without a null check, so a
                            // published entry must never hold null.
                            if (buffers == null) {
                                throw new NullPointerException("Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            }
                            cache__.buffers_ = buffers;
                            // Another thread changed the head since it was read. The new entry is
                            // dropped and the scan restarts from the current head, so a matching
                            // entry that thread added is found rather than duplicated.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, oldHead_, cache__)) {
                                continue;
                            }
                            // Bit 0 is set only after the entry is the head, so the fast path
                            // scans the list from the next call on.
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                        }
                        // cache__ is non-null both when an existing entry matched and when a new
                        // one was added. It is null only when the list is full, e.g. five entries
                        // none of which accepts the receiver, leaving count0_ at 5.
                        if (cache__ != null) {
                            return PolyglotValueDispatch.InteropValue.ReadBufferFloatNode.doCached(arg0Value, arg1Value, arg2Value, cachedInline, cache__.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                        }
                        break;
                    }
                }
                // Uncached mode, reached when the list is full or bit 1 was already set.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary cachedBoundary = INTEROP_LIBRARY_.getUncached(arg1Value);
                    // Dropping the list and clearing bit 0 while setting bit 1 turns low bits 01
                    // into 10 and keeps the helper bits, so the fast path goes straight to
                    // cached1Boundary.
                    cached0_cache = null;
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return PolyglotValueDispatch.InteropValue.ReadBufferFloatNode.doCached(arg0Value, arg1Value, arg2Value, this, cachedBoundary, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Reports polymorphism from the mode bits and the list length.
             */
            @Override
            public NodeCost getCost() {
                int s;
                s = state_0_;
                if ((s & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((s & 0b11) & ((s & 0b11) - 1)) == 0) {
                    Cached0Data cache_ = this.cached0_cache;
                    // One mode with at most one entry is monomorphic; in uncached mode the list is
                    // null, so that mode also counts as monomorphic.
                    if ((cache_ == null || cache_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Sole way to build the node, since the constructor is private.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ReadBufferFloatNode create(PolyglotValueDispatch.InteropValue value) {
                return new ReadBufferFloatNodeGen(value);
            }

            /**
             * One inline-cache entry: a specialized library plus the state of its own inlined
             * helpers, linked to the next older entry. DenyReplace stops it from being replaced in
             * the tree.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferFloatNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the tail; assigned in the constructor.
                 */
                @Node.Child Cached0Data next_;

                /**
                 * Bits of this entry's to-host node and profiles, reached through
                 * CACHED0__READ_BUFFER_FLOAT_NODE_CACHED0_STATE_0_UPDATER.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Library specialized for the receiver that created this entry; non-null once the
                 * entry is the list head.
                 */
                @Node.Child InteropLibrary buffers_;
                /**
                 * Reference slot of this entry's inlined to-host node, reached only through
                 * INLINED_CACHED0_TO_HOST_.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the static updaters a lookup with access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        /**
         * Write node with the same cache and fallback scheme as the read node. Its doCached takes
         * two branch profiles and no to-host node, so it needs no reference field for one.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferFloatNode.class)
        static final class WriteBufferFloatNodeGen extends PolyglotValueDispatch.InteropValue.WriteBufferFloatNode {

            private static final InlineSupport.StateField CACHED0__WRITE_BUFFER_FLOAT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_WriteBufferFloatNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * Per-entry profiles use bit 0 and bit 1 of cached0_state_0_.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_FLOAT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_FLOAT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(1, 1)));
            /**
             * Uncached-mode profiles use state_0_ bits 2 and 3, above the two mode bits.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferFloatNode_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferFloatNode_UPDATER.subUpdater(3, 1)));

            /**
             * Bit 0 marks the inline cache active, bit 1 uncached mode, bits 2-3 the uncached-mode
             * profiles.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the write node's cache list, newest first; null before specialization and
             * after switching to uncached mode.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private WriteBufferFloatNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Fast path as in the read node: an accepting entry handles the call, bit 1 routes to
             * the boundary, and anything else invalidates and specializes.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        Cached0Data cachedInline = this.cached0_cache;
                        while (cachedInline != null) {
                            if ((cachedInline.buffers_.accepts(arg1Value))) {
                                return PolyglotValueDispatch.InteropValue.WriteBufferFloatNode.doCached(arg0Value, arg1Value, arg2Value, cachedInline, cachedInline.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_);
                            }
                            cachedInline = cachedInline.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, arg0Value, arg1Value, arg2Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Boundary call with the uncached library; this node owns the profiles, so their bits
             * live in state_0_.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int fallback_state_0_, PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.WriteBufferFloatNode.doCached(arg0Value, arg1Value, arg2Value, this, INTEROP_LIBRARY_.getUncached(arg1Value), INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same slow path as the read node: up to five entries, a restart when the
             * compareAndSet loses, and otherwise a switch to uncached mode that clears the list.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext arg0Value, Object arg1Value, Object[] arg2Value) {
                int state_0 = state_0_;
                Cached0Data cachedInline = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        Cached0Data oldHead_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data cache__ = oldHead_;
                        while (cache__ != null) {
                            if ((cache__.buffers_.accepts(arg1Value))) {
                                cachedInline = cache__;
                                break;
                            }
                            count0_++;
                            cache__ = cache__.next_;
                        }
                        // at most five cached libraries before switching to the uncached boundary
                        if (cache__ == null && count0_ < (5)) {
                            cache__ = insert(new Cached0Data(oldHead_));
                            cachedInline = cache__;
                            InteropLibrary buffers = cache__.insert(INTEROP_LIBRARY_.create(arg1Value));
                            if (buffers == null) {
                                throw new NullPointerException("Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            }
                            cache__.buffers_ = buffers;
                            // A lost race discards the entry and rescans from the head another
                            // thread installed.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, oldHead_, cache__)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                        }
                        if (cache__ != null) {
                            return PolyglotValueDispatch.InteropValue.WriteBufferFloatNode.doCached(arg0Value, arg1Value, arg2Value, cachedInline, cache__.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary cachedBoundary = INTEROP_LIBRARY_.getUncached(arg1Value);
                    cached0_cache = null;
                    // Clears bit 0 and sets bit 1 while keeping profile bits 2-3.
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return PolyglotValueDispatch.InteropValue.WriteBufferFloatNode.doCached(arg0Value, arg1Value, arg2Value, this, cachedBoundary, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * No mode bits gives UNINITIALIZED, one mode with at most one entry gives MONOMORPHIC,
             * and anything else gives POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int s;
                s = state_0_;
                if ((s & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((s & 0b11) & ((s & 0b11) - 1)) == 0) {
                    Cached0Data cache_ = this.cached0_cache;
                    if ((cache_ == null || cache_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Sole way to build the node, since the constructor is private.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.WriteBufferFloatNode create(PolyglotValueDispatch.InteropValue value) {
                return new WriteBufferFloatNodeGen(value);
            }

            /**
             * One write-cache entry: a specialized library and its two profile bits, linked to the
             * next older entry.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferFloatNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Non-null once the entry is the head; executeImpl calls accepts on it directly.
                 */
                @Node.Child InteropLibrary buffers_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the static updaters a lookup with access to cached0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

    }
}
