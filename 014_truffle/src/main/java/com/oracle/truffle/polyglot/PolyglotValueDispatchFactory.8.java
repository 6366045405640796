/*
 * Builds two interop dispatch nodes: one returns a value's buffer size, the other reads a byte
 * from a value's buffer. Each node picks between two paths: a per-receiver cached InteropLibrary,
 * or one uncached library run behind a Truffle boundary. executeImpl tests bits in state_0_ to
 * find an active path. On a miss it leaves compiled code and calls executeAndSpecialize, which
 * prepends Cached0Data entries to a linked list, at most five. If five entries exist and none
 * accepts the value, the list is dropped and the node moves to the uncached path. Spare bits in
 * the state ints hold the state of inlined profiles and, for the byte reader, of the inlined
 * to-host nodes.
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
 * Generated node factories for the interop value dispatch nodes that read buffer size and buffer
 * bytes, with their cached state and specialization data.
 */
@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once and shared by both nodes: create(value) builds the libraries stored in cache
     * entries, and getUncached(value) serves the generic path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Groups the node classes that belong to PolyglotValueDispatch.InteropValue.
     */
    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Size node: dispatches to doCached with either a cached or an uncached InteropLibrary.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetBufferSizeNode.class)
        static final class GetBufferSizeNodeGen extends PolyglotValueDispatch.InteropValue.GetBufferSizeNode {

            /**
             * Updater over each Cached0Data entry's own state int, so every cache entry carries
             * its own inlined profile bits.
             */
            private static final InlineSupport.StateField CACHED0__GET_BUFFER_SIZE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over state_0_; its bit 2 backs the profile of the uncached path.
             */
            private static final InlineSupport.StateField STATE_0_GetBufferSizeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compareAndSet on cached0_cache, so the list head can be
             * replaced atomically when an entry is added.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * Bit 0 of the entry's cached0_state_0_, so each cache entry profiles its own branch.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_BUFFER_SIZE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Bit 2 of state_0_, leaving bits 0 and 1 free as the path selectors.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetBufferSizeNode_UPDATER.subUpdater(2, 1)));

            /**
             * Bit 0b1 means the cache list is active, 0b10 means the uncached path is active, and
             * bit 2 holds the uncached profile. It is CompilationFinal, so compiled code treats it
             * as a constant, and each change happens only after invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list, newest entry first; null while empty or after the switch to
             * uncached.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private GetBufferSizeNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object value0, Object[] args0) {
                // Read once into a local, so all the bit tests below see the same state.
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // ExplodeLoop unrolls this walk; the list holds at most five entries, so
                        // the unrolled code stays bounded.
                        for (Cached0Data s2_ = this.cached0_cache; s2_ != null; s2_ = s2_.next_) {
                            // The first entry whose library accepts the receiver handles the call.
                            if ((s2_.buffers_.accepts(value0))) {
                                return PolyglotValueDispatch.InteropValue.GetBufferSizeNode.doCached(context, value0, args0, s2_, s2_.buffers_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    // Reached when no cache entry accepted the value, or when the cache bit is
                    // clear.
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, context, value0, args0);
                    }
                }
                // No active path matched, so compiled code is invalidated before the state is
                // changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, value0, args0);
            }

            /**
             * The uncached library call is kept out of compiled code behind this boundary.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object value0, Object[] args0) {
                // Makes this node the current encapsulating node while the uncached library runs,
                // because no adopted library node exists on this path.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetBufferSizeNode.doCached(context, value0, args0, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value0), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    // Restores the previous encapsulating node even if doCached throws.
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter only; it picks or creates a path for value0, updates
             * state_0_, then performs the call.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object value0, Object[] args0) {
                int state_0 = state_0_;
                Cached0Data s2_ = null;
                // Once the uncached path is active, the cache is never consulted or grown again.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count1_ = 0;
                        // The head read here is kept so the compareAndSet below can detect a
                        // concurrent change.
                        Cached0Data s2_original_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        s2_ = s2_original_;
                        // count1_ counts the entries that rejected value0; the search stops at the
                        // first entry that accepts.
                        while (s2_ != null) {
                            if ((s2_.buffers_.accepts(value0))) {
                                break;
                            }
                            count1_++;
                            s2_ = s2_.next_;
                        }
                        // Add a new cached library unless the cache limit is reached
                        if (s2_ == null && count1_ < (5)) {
                            // The new entry links to the old head, so it is prepended.
                            s2_ = new Cached0Data(s2_original_);
                            // The entry is adopted into this node's tree before its library child
                            // is created and adopted.
                            s2_ = this.insert(s2_);
                            InteropLibrary v8_ = s2_.insert((PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(value0)));
                            // A null library would break later accepts calls, so it fails here
                            // instead.
                            s2_.buffers_ = Objects.requireNonNull(v8_, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            // If another thread replaced the head, the new entry is discarded and
                            // the scan restarts on the current list.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s2_original_, s2_)) {
                                // Retry
                                continue;
                            }
                            // The cache bit is set only after the entry is published.
                            state_0 = state_0 | 0b1;
                            this.state_0_ = state_0;
                        }
                        // Non-null means either an existing entry accepted value0 or a new entry
                        // was just added.
                        if (s2_ != null) {
                            return PolyglotValueDispatch.InteropValue.GetBufferSizeNode.doCached(context, value0, args0, s2_, s2_.buffers_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        // Reached only when the limit was hit, which leads to the uncached path
                        // below.
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    {
                        InteropLibrary buffers_uncached = (PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value0));
                        // Drops every cache entry. Clearing bit 0 with 0xfffffffe keeps the other
                        // bits, including the uncached profile in bit 2.
                        this.cached0_cache = null;
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0b10;
                        this.state_0_ = state_0;
                        // Passes this node as the node argument because there is no cache entry on
                        // this path.
                        return PolyglotValueDispatch.InteropValue.GetBufferSizeNode.doCached(context, value0, args0, this, buffers_uncached, INLINED_CACHED1_UNSUPPORTED_);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero when at most one of the two path bits is set. For
                    // example, 0b01 gives 1 & 0 = 0, while 0b11 gives 3 & 2 = 2.
                    int is_single_active_ = (state_0 & 0b11) & ((state_0 & 0b11) - 1);
                    if (is_single_active_ == 0) {
                        Cached0Data s2_ = this.cached0_cache;
                        // A single path is monomorphic if it is uncached (list null) or has
                        // exactly one cache entry.
                        if (s2_ == null || s2_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetBufferSizeNode create(PolyglotValueDispatch.InteropValue value) {
                return new GetBufferSizeNodeGen(value);
            }

            /**
             * One cache entry: a library for a group of receivers it accepts, a link to the older
             * entry, and its own profile state. DenyReplace stops the entry from being replaced as
             * a node.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetBufferSizeNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list.
                 */
                @Node.Child Cached0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;

                /**
                 * Set once, right after insertion; executeImpl calls accepts on it before using
                 * it.
                 */
                @Node.Child InteropLibrary buffers_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // Entries report NONE so that only the owning node's cost counts.
                    return NodeCost.NONE;
                }

                /**
                 * Returns a lookup with private access to this class, used to build updaters over
                 * its private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * Byte node: same dispatch scheme as the size node, but doCached also receives an inlined
         * to-host conversion node and two branch profiles.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferByteNode.class)
        static final class ReadBufferByteNodeGen extends PolyglotValueDispatch.InteropValue.ReadBufferByteNode {

            private static final InlineSupport.StateField CACHED0__READ_BUFFER_BYTE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_ReadBufferByteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * The to-host node for each cache entry uses bits 0 and 1 of cached0_state_0_ plus the
             * entry's cached0_toHost__field1_ reference.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__READ_BUFFER_BYTE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            /**
             * Bits 2 and 3 of the entry state back the two entry profiles, after the two bits used
             * by the to-host node.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_BYTE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_BYTE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * The uncached path's to-host node uses bits 2 and 3 of state_0_ and
             * cached1_toHost__field1_, since bits 0 and 1 select the path.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_ReadBufferByteNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            /**
             * Bits 4 and 5 of state_0_ back the uncached path's two profiles.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferByteNode_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferByteNode_UPDATER.subUpdater(5, 1)));

            /**
             * Layout: bits 0 and 1 select the path, bits 2 and 3 belong to the uncached to-host
             * node, and bits 4 and 5 to its profiles.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;
            /**
             * Reference storage for the uncached path's inlined to-host node, written through the
             * updater built in its static initializer.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private ReadBufferByteNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object value0, Object[] args0) {
                // Single read of the state, so every test below uses one snapshot.
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // Walk over at most five entries; each entry brings its own to-host and
                        // profile state.
                        for (Cached0Data s3_ = this.cached0_cache; s3_ != null; s3_ = s3_.next_) {
                            if ((s3_.buffers_.accepts(value0))) {
                                return PolyglotValueDispatch.InteropValue.ReadBufferByteNode.doCached(context, value0, args0, s3_, s3_.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, context, value0, args0);
                    }
                }
                // A value no path handles forces a return to the interpreter before the state
                // changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, value0, args0);
            }

            /**
             * The uncached library and the node's own inlined to-host and profile state are used
             * outside compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object value0, Object[] args0) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Passes this node, so the inlined helpers read their state from this node's
                    // fields.
                    return PolyglotValueDispatch.InteropValue.ReadBufferByteNode.doCached(context, value0, args0, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value0), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext context, Object value0, Object[] args0) {
                int state_0 = state_0_;
                Cached0Data s3_ = null;
                // When bit 0b10 is set, the cache is skipped entirely.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count1_ = 0;
                        Cached0Data s3_original_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        s3_ = s3_original_;
                        while (s3_ != null) {
                            // An accepting entry is reused without allocation.
                            if ((s3_.buffers_.accepts(value0))) {
                                break;
                            }
                            count1_++;
                            s3_ = s3_.next_;
                        }
                        // Add a new cached library unless the cache limit is reached
                        if (s3_ == null && count1_ < (5)) {
                            s3_ = new Cached0Data(s3_original_);
                            s3_ = this.insert(s3_);
                            InteropLibrary v9_ = s3_.insert((PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(value0)));
                            s3_.buffers_ = Objects.requireNonNull(v9_, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            // On a lost race, the freshly built entry is dropped and the scan
                            // repeats on the new list.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s3_original_, s3_)) {
                                // Retry
                                continue;
                            }
                            // Publishing comes first, so the cache bit never points at an
                            // unpublished list.
                            state_0 = state_0 | 0b1;
                            this.state_0_ = state_0;
                        }
                        if (s3_ != null) {
                            return PolyglotValueDispatch.InteropValue.ReadBufferByteNode.doCached(context, value0, args0, s3_, s3_.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    {
                        InteropLibrary buffers_uncached = (PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value0));
                        // Dropping the list also drops each entry's to-host and profile state.
                        this.cached0_cache = null;
                        // The mask clears only bit 0, so bits 2 through 5, which hold the uncached
                        // helpers' state, survive.
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0b10;
                        this.state_0_ = state_0;
                        return PolyglotValueDispatch.InteropValue.ReadBufferByteNode.doCached(context, value0, args0, this, buffers_uncached, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Same single-bit test as in the size node.
                    int is_single_active_ = (state_0 & 0b11) & ((state_0 & 0b11) - 1);
                    if (is_single_active_ == 0) {
                        Cached0Data s3_ = this.cached0_cache;
                        if (s3_ == null || s3_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ReadBufferByteNode create(PolyglotValueDispatch.InteropValue value) {
                return new ReadBufferByteNodeGen(value);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferByteNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                /**
                 * Bits 0 and 1 belong to the to-host node, bits 2 and 3 to the two profiles.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Reference slot used by this entry's inlined to-host node.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                @Node.Child InteropLibrary buffers_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the outer class private access for building updaters over this entry's
                 * state and reference fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }
}
