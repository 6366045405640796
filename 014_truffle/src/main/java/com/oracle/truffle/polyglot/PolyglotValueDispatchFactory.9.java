/*
 * Dispatches buffer reads and single-byte buffer writes on polyglot interop values through
 * InteropLibrary, using two Truffle nodes with the same structure. Each node starts unspecialized.
 * On its first execution, executeAndSpecialize picks one of two modes: a cached mode that keeps a
 * linked list of up to five receiver-specific InteropLibrary nodes, or an uncached mode that looks
 * up a library on every call behind a Truffle boundary. The int state_0_ holds the active mode
 * bits along with the bits of inlined profiles. executeImpl tests these bits on the fast path, and
 * once uncached mode is chosen the list is dropped and is never rebuilt.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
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
import com.oracle.truffle.polyglot.PolyglotValueDispatch.InteropValue;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {
    /**
     * Resolved once and shared by both nodes. create(receiver) builds a library specialised to one
     * receiver, while getUncached(receiver) returns one that needs no parent node.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropValue.class)
    static final class InteropValueFactory {
        @GeneratedBy(InteropValue.ReadBufferNode.class)
        static final class ReadBufferNodeGen extends InteropValue.ReadBufferNode {

            @DenyReplace
            @GeneratedBy(InteropValue.ReadBufferNode.class)
            private static final class Cached0Data extends Node implements SpecializationDataNode {
                @Child Cached0Data next_;
                /**
                 * Bits 0 and 1 belong to the inlined ToHostValueNode, bit 2 to the unsupported
                 * profile and bit 3 to the unknown profile, following the subUpdater ranges below.
                 */
                @CompilationFinal @UnsafeAccessedField private int cached0_state_0_;
                @Child InteropLibrary buffers_;
                /**
                 * Reference slot that this entry's inlined ToHostValueNode reads and writes.
                 */
                @CompilationFinal @UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Reports NONE because the entry only carries data; the parent's getCost decides
                 * what kind of node this is.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the field factories below a lookup that can reach this class's private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
            /**
             * One static updater serves every entry. The inlined nodes built on it act on
             * whichever entry is passed as the inlining node, so a single static set of inlined
             * objects is enough for the whole list.
             */
            private static final StateField CACHED0__READ_BUFFER_NODE_CACHED0_STATE_0_UPDATER = StateField.create(Cached0Data.lookup_(), "cached0_state_0_");

            /**
             * Supports the volatile read and compare-and-set of the list head in
             * executeAndSpecialize.
             */
            static final ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * Inlined into each list entry: it uses bits 0-1 of the entry's state and the entry's
             * cached0_toHost__field1_.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__READ_BUFFER_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * Bits 0 and 1 of the node's own state are the mode flags, so the uncached mode's
             * inlined objects start at bit 2: ToHostValueNode uses bits 2-3, the unsupported
             * profile bit 4 and the unknown profile bit 5.
             */
            private static final StateField STATE_0_ReadBufferNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_ReadBufferNode_UPDATER.subUpdater(2, 2), ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferNode_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferNode_UPDATER.subUpdater(5, 1)));
            /**
             * Bit 0 means the cached list is active and bit 1 means uncached mode. Bits 2 to 5
             * belong to the uncached mode's inlined objects, and the specialization masks leave
             * them untouched.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Head of the cached list. It is null before the first entry is added and again after
             * the switch to uncached mode.
             */
            @Child @UnsafeAccessedField private Cached0Data cached0_cache;
            /**
             * Reference slot for the ToHostValueNode used in uncached mode.
             */
            @CompilationFinal @UnsafeAccessedField private Object cached1_toHost__field1_;

            /**
             * Private constructor; instances are obtained through create.
             */
            private ReadBufferNodeGen(InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                // Reads the state once so that every check below uses the same snapshot.
                int state_0 = state_0_;
                // When neither mode bit is set the node is still unspecialized, and control falls
                // through to executeAndSpecialize.
                if ((state_0 & 0x3) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state_0 & 0x1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // The first entry whose library accepts the receiver handles the call.
                            // For example, with entries for receiver kinds B then A (B was added
                            // later), a receiver of kind A fails at B and is then served by A.
                            if (s0_.buffers_.accepts(receiver)) {
                                // Passing the matching entry as the inlining node makes the shared
                                // static profiles and ToHostValueNode use that entry's state bits
                                // and field.
                                return doCached(context, receiver, arguments, s0_, s0_.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0x2) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        // Reached when no entry matches but uncached mode is active. The list is
                        // cleared on that switch, so in practice this is the usual path once bit 1
                        // is set.
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // Deoptimizes before the state is changed, so that compiled code built on the old
                // state cannot keep running.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter and decides how this receiver is handled. It first reuses or
             * adds an entry to the cached list; when the list is full it switches permanently to
             * uncached mode. Either way it performs the operation once before returning.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = state_0_;
                Cached0Data cache0__shadow = null;
                // Once uncached mode is active the list is never consulted or extended again.
                if ((state_0 & 0x2) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    // Repeats only when the compare-and-set below loses a race to another thread.
                    while (true) {
                        int count0_ = 0;
                        // The volatile read sees entries published by other threads, and the saved
                        // value is the expected head for the compare-and-set.
                        Cached0Data cache0__saved = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data s0_ = cache0__saved;
                        if (s0_ != null) {
                            // Stops at the first accepting entry. Otherwise it counts every
                            // rejecting entry until the end, leaving s0_ null.
                            while (true) {
                                if (s0_.buffers_.accepts(receiver)) {
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                                if (s0_ == null) {
                                    break;
                                }
                            }
                        }
                        if (s0_ == null) {
                            // The limit is five entries. With two rejecting entries, count0_ is 2,
                            // so a third entry is added. With five rejecting entries, count0_ is
                            // 5, no entry is added, and control falls to uncached mode.
                            if (count0_ < (5)) {
                                // The new entry's next_ is the current head, so it is prepended.
                                // insert adopts it as a child of this node.
                                s0_ = insert(new Cached0Data(cache0__saved));
                                // The library is inserted under the entry rather than under this
                                // node, so its parent is the entry.
                                InteropLibrary buffers__ = (s0_.insert(INTEROP_LIBRARY_.create(receiver)));
                                // A null library from create is treated as an error, not stored as
                                // a default.
                                buffers__ = Objects.requireNonNull(buffers__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s0_.buffers_ = buffers__;
                                // Publishes the entry only if the head is still the one walked
                                // above. If another thread changed it, the loop reads the new head
                                // again and may find an entry that already accepts this receiver.
                                if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cache0__saved, s0_)) {
                                    continue;
                                }
                                // The cached-mode bit is set only after the entry has been
                                // published.
                                state_0 = state_0 | 0x1;
                                state_0_ = state_0;
                                cache0__shadow = s0_;

                            }
                        }
                        // Here s0_ is either an existing accepting entry or the one just
                        // published.
                        if (s0_ != null) {
                            cache0__shadow = s0_;
                            return doCached(context, receiver, arguments, s0_, s0_.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                        }
                        // Reached only when the list already holds five entries and none accepts
                        // the receiver.
                        break;
                    }
                }
                {
                    InteropLibrary buffers__ = null;
                    InteropLibrary buffers__shared = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // Looked up per call; nothing receiver-specific is kept in uncached mode.
                        buffers__ = INTEROP_LIBRARY_.getUncached(receiver);
                        if (buffers__shared == null) {
                            buffers__shared = buffers__;
                        }
                        // The list is dropped and the cached bit cleared, so every later receiver
                        // takes the uncached path.
                        this.cached0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                        state_0 = state_0 | 0x2 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                        state_0_ = state_0;
                        // Passing this node as the inlining node makes the CACHED1 objects use
                        // bits 2-5 of state_0_ and cached1_toHost__field1_.
                        return doCached(context, receiver, arguments, this, buffers__shared, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0x3) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The expression x & (x - 1) clears the lowest set bit, so it is zero only
                    // when at most one bit is set. For example, 0x1 gives 1 & 0 = 0 (single),
                    // while 0x3 gives 3 & 2 = 2 (both set).
                    if ((state_0 & 0x3 & (state_0 & 0x3) - 1) == 0 /* is-single-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        // In uncached mode the list is null, so that mode alone counts as
                        // monomorphic.
                        if ((s0_ == null || s0_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static InteropValue.ReadBufferNode create(InteropValue value) {
                return new ReadBufferNodeGen(value);
            }

        }
        @GeneratedBy(InteropValue.WriteBufferByteNode.class)
        static final class WriteBufferByteNodeGen extends InteropValue.WriteBufferByteNode {

            @DenyReplace
            @GeneratedBy(InteropValue.WriteBufferByteNode.class)
            private static final class Cached0Data extends Node implements SpecializationDataNode {
                @Child Cached0Data next_;
                /**
                 * Bit 0 belongs to the unsupported profile, bit 1 to the invalid-index profile and
                 * bit 2 to the invalid-value profile.
                 */
                @CompilationFinal @UnsafeAccessedField private int cached0_state_0_;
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
            /**
             * Shared by every entry; each profile reads the state of whichever entry is passed as
             * the inlining node.
             */
            private static final StateField CACHED0__WRITE_BUFFER_BYTE_NODE_CACHED0_STATE_0_UPDATER = StateField.create(Cached0Data.lookup_(), "cached0_state_0_");

            static final ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_BYTE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_BYTE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(1, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_BYTE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            /**
             * Bits 0 and 1 of state_0_ are the mode flags, so the uncached mode's profiles sit at
             * bits 2, 3 and 4.
             */
            private static final StateField STATE_0_WriteBufferByteNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferByteNode_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferByteNode_UPDATER.subUpdater(3, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferByteNode_UPDATER.subUpdater(4, 1)));
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Null before the first entry and again once uncached mode is taken.
             */
            @Child @UnsafeAccessedField private Cached0Data cached0_cache;

            private WriteBufferByteNodeGen(InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                // One snapshot of the state serves every check in this call.
                int state_0 = state_0_;
                if ((state_0 & 0x3) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state_0 & 0x1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // The newest accepting entry handles the call, and its own state bits
                            // drive the three profiles.
                            if (s0_.buffers_.accepts(receiver)) {
                                return doCached(context, receiver, arguments, s0_, s0_.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0x2) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        // Uncached mode, which also handles receivers that no remaining entry
                        // accepts.
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // Deoptimization must happen before executeAndSpecialize rewrites the state or the
                // list.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Follows the same steps as the read node: reuse an accepting entry, prepend a new one
             * while fewer than five reject the receiver, or otherwise switch to uncached mode and
             * perform the write.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = state_0_;
                Cached0Data cache0__shadow = null;
                if ((state_0 & 0x2) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // The head read here is both the start of the walk and the expected value
                        // of the compare-and-set.
                        Cached0Data cache0__saved = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data s0_ = cache0__saved;
                        if (s0_ != null) {
                            while (true) {
                                if (s0_.buffers_.accepts(receiver)) {
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                                if (s0_ == null) {
                                    break;
                                }
                            }
                        }
                        if (s0_ == null) {
                            // With four rejecting entries a fifth can still be added; once five
                            // reject, the node moves to uncached mode.
                            if (count0_ < (5)) {
                                s0_ = insert(new Cached0Data(cache0__saved));
                                InteropLibrary buffers__ = (s0_.insert(INTEROP_LIBRARY_.create(receiver)));
                                buffers__ = Objects.requireNonNull(buffers__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s0_.buffers_ = buffers__;
                                // A lost race sends the loop back to re-read the head instead of
                                // overwriting another thread's entry.
                                if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cache0__saved, s0_)) {
                                    continue;
                                }
                                // Cached mode is marked active only after the entry is reachable
                                // from cached0_cache.
                                state_0 = state_0 | 0x1;
                                state_0_ = state_0;
                                cache0__shadow = s0_;

                            }
                        }
                        if (s0_ != null) {
                            cache0__shadow = s0_;
                            return doCached(context, receiver, arguments, s0_, s0_.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                        }
                        // Only a full list that rejects the receiver gets here.
                        break;
                    }
                }
                {
                    InteropLibrary buffers__ = null;
                    InteropLibrary buffers__shared = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        buffers__ = INTEROP_LIBRARY_.getUncached(receiver);
                        if (buffers__shared == null) {
                            buffers__shared = buffers__;
                        }
                        // Clearing the list and setting bit 1 together make uncached mode
                        // permanent, while the masks keep the profile bits 2-4.
                        this.cached0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                        state_0 = state_0 | 0x2 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                        state_0_ = state_0;
                        // This node is the inlining node, so the CACHED1 profiles update bits 2-4
                        // of state_0_.
                        return doCached(context, receiver, arguments, this, buffers__shared, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0x3) == 0 /* is-not-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Zero when only one mode bit is set.
                    if ((state_0 & 0x3 & (state_0 & 0x3) - 1) == 0 /* is-single-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) || doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data s0_ = cached0_cache;
                        // A single entry or no list (uncached mode) counts as monomorphic; two or
                        // more entries count as polymorphic.
                        if ((s0_ == null || s0_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static InteropValue.WriteBufferByteNode create(InteropValue value) {
                return new WriteBufferByteNodeGen(value);
            }

        }
    }
}
