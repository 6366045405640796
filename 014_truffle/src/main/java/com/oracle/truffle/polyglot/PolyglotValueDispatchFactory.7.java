/*
 * Builds three specialized nodes that answer interop queries on polyglot values: array size,
 * whether a value has buffer elements, and whether a buffer is writable. Each node calls the
 * matching doCached method with an InteropLibrary chosen for the receiver. The first call goes
 * through executeAndSpecialize, which prepends receiver-specific library entries to a list of at
 * most five. When another receiver arrives that no entry accepts, it drops the list and switches
 * for good to the uncached library. Mode bits in state_0_ steer the fast path executeImpl and the
 * cost report, and entries are published with compare-and-set so concurrent specialization retries
 * instead of losing entries.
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
     * Resolved once for the whole factory; all three nodes use it both to create libraries bound
     * to one receiver and to fetch uncached libraries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Node for the array-size query: up to five receiver-specific InteropLibrary entries, then
         * the uncached library, with one inlined branch profile per mode.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetArraySizeNode.class)
        static final class GetArraySizeNodeGen extends PolyglotValueDispatch.InteropValue.GetArraySizeNode {

            /**
             * Updater for the profile bit held in each Cached0Data entry; it needs Cached0Data's
             * own lookup because that field is private to the nested class.
             */
            private static final InlineSupport.StateField CACHED0__GET_ARRAY_SIZE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField
                    .create(GetArraySizeNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over this node's state_0_; the uncached-mode profile takes one bit from it.
             */
            private static final InlineSupport.StateField STATE_0_GetArraySizeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                    "state_0_");
            /**
             * Gives volatile reads and compare-and-set on the list head, so two threads adding
             * entries at once do not overwrite each other.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "cached0_cache", Cached0Data.class);
            /**
             * Cached-mode profile whose single bit lives at bit 0 of an entry's cached0_state_0_,
             * so each entry profiles on its own and the entry must be passed as the node to
             * doCached.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile
                    .inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            CACHED0__GET_ARRAY_SIZE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Uncached-mode profile stored in bit 2 of state_0_; this is why the mode checks here
             * mask with 0b11 instead of testing state_0_ against zero.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            STATE_0_GetArraySizeNode_UPDATER.subUpdater(2, 1)));

            // bit 0: per-receiver cached libraries, bit 1: uncached library
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Head of the entry list, newest first, each entry adopted as a child; set back to
             * null when the node switches to the uncached library.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Cached0Data cached0_cache;

            private GetArraySizeNodeGen(PolyglotValueDispatch.InteropValue token) {
                super(token);
            }

            /**
             * The entry loop is unrolled for compilation and the first entry whose library accepts
             * the value wins; with no mode bit set, or with only bit 0 set and no entry accepting,
             * control drops to the interpreter to specialize.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object value, Object[] arguments) {
                // Read once into a local so both mode checks see the same value.
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.GetArraySizeNodeGen.Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // accepts decides whether the library created for an earlier receiver
                            // can serve this value.
                            if ((s0_.arrays_.accepts(value))) {
                                return PolyglotValueDispatch.InteropValue.GetArraySizeNode.doCached(languageContext, value, arguments, s0_, s0_.arrays_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, languageContext, value, arguments);
                    }
                }
                // The state is about to change, so compiled code built on the old state is
                // invalidated before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, value, arguments);
            }

            /**
             * Kept behind a boundary so the uncached lookup and call stay out of compiled code;
             * this node is made the encapsulating node meanwhile and the previous one is restored
             * even if doCached throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object value, Object[] arguments) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetArraySizeNode.doCached(languageContext, value, arguments, this,
                            PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Example: with four entries and none accepting, count0_ ends at 4, so a fifth entry
             * is prepended and used; with five entries and no match, count0_ is 5, nothing is
             * added and the node moves to uncached mode.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object value, Object[] arguments) {
                int state_0 = state_0_;
                // The matching or newly added entry; it becomes the node argument so the profile
                // bit inside that entry is used.
                Cached0Data found = null;
                // Once bit 1 is set the list is never consulted again, and no path here clears bit
                // 1.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head, remembered as head for the compare-and-set
                        // below.
                        Cached0Data s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data head = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.arrays_.accepts(value))) {
                                found = s0_;
                                break;
                            }
                            count0_++;
                        }
                        // s0_ is null only when the whole list was walked without a match; a new
                        // entry is added only while fewer than five exist.
                        if (s0_ == null && count0_ < 5) {
                            // The new entry is adopted under this node and links to the old head,
                            // so it becomes the first entry once published.
                            s0_ = insert(new Cached0Data(head));
                            found = s0_;
                            // The library is created for this specific value and adopted as a
                            // child of the entry, not of this node.
                            InteropLibrary arrays__1 = (s0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(value)));
                            // A null library would leave the entry unusable, so this throws a
                            // NullPointerException with this message before the entry is
                            // published.
                            Objects.requireNonNull(arrays__1, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'arrays' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.arrays_ = arrays__1;
                            // Publishes only if no other thread changed the head since it was
                            // read; otherwise the scan restarts with the new head and this entry
                            // is dropped.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, head, s0_)) {
                                continue;
                            }
                            // Sets bit 0 in both the field and the local, so executeImpl walks the
                            // list from now on.
                            state_0_ = state_0 = state_0 | 0b1;
                        }
                        // Non-null means a match or a newly published entry; null means the limit
                        // of five was reached.
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.GetArraySizeNode.doCached(languageContext, value, arguments, found, s0_.arrays_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }
                // Uncached mode: this node is the encapsulating node while the uncached library
                // runs, and the previous one is restored in finally.
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    InteropLibrary arrays__shared = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value);
                    // Releases the cached libraries; executeImpl stops reading the list because
                    // bit 0 is cleared on the next line.
                    cached0_cache = null;
                    // Clears bit 0, sets bit 1 and keeps every other bit, including profile bit 2.
                    // Example: 0b101 becomes 0b110.
                    state_0_ = state_0 & 0xfffffffe | 0b10;
                    return PolyglotValueDispatch.InteropValue.GetArraySizeNode.doCached(languageContext, value, arguments, this, arrays__shared, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Judged from the mode bits and, for a single mode, the list length.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Zero when at most one of the two mode bits is set. Example: 0b110 gives
                    // 0b110 & (0b11 & 0b101) = 0, one mode; 0b011 gives 0b011 & 0b10 = 0b10, two
                    // modes.
                    if ((state_0 & (0b11 & (state_0 - 1))) == 0) {
                        com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.GetArraySizeNodeGen.Cached0Data s0_ = cached0_cache;
                        // One mode counts as monomorphic only with no list (uncached mode) or a
                        // one-entry list.
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * The only way to build the node, as the constructor is private; the token goes to the
             * superclass.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetArraySizeNode create(PolyglotValueDispatch.InteropValue token) {
                return new GetArraySizeNodeGen(token);
            }

            /**
             * One cached case: the library bound to the receiver that created it, the link to the
             * next older entry, and the word holding this entry's profile bit.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetArraySizeNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Holds bit 0 for INLINED_CACHED0_UNSUPPORTED_, so each entry keeps its own
                 * profile state.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int cached0_state_0_;
                @Node.Child InteropLibrary arrays_;
                @Node.Child com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.GetArraySizeNodeGen.Cached0Data next_;

                Cached0Data(com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.GetArraySizeNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries report no cost of their own; the owning node's getCost covers them.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lookup with access to this class's private field, used by the owning node to
                 * build the state updater.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * Has-buffer-elements node with the same two modes, but doCached takes no profile, so
         * state_0_ holds only the two mode bits and is compared with zero directly.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.HasBufferElementsNode.class)
        static final class HasBufferElementsNodeGen extends PolyglotValueDispatch.InteropValue.HasBufferElementsNode {

            /**
             * Head updater for the compare-and-set publication in executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "cached0_cache", Cached0Data.class);

            // bit 0: per-receiver cached libraries, bit 1: uncached library
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Receiver-specific entries, newest first; nulled when uncached mode starts.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Cached0Data cached0_cache;

            private HasBufferElementsNodeGen(PolyglotValueDispatch.InteropValue token) {
                super(token);
            }

            /**
             * A zero state means uninitialized here, as no other bits are in use.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object value, Object[] arguments) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.HasBufferElementsNodeGen.Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // The first entry whose library accepts the value serves the call, and
                            // the entry itself is passed as the node.
                            if ((s0_.buffers_.accepts(value))) {
                                return PolyglotValueDispatch.InteropValue.HasBufferElementsNode.doCached(languageContext, value, arguments, s0_, s0_.buffers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, languageContext, value, arguments);
                    }
                }
                // Reached when uninitialized, or when no entry accepts the value and uncached mode
                // is off.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, value, arguments);
            }

            /**
             * Boundary around the uncached call, with this node set as encapsulating node and the
             * previous one restored afterwards.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object value, Object[] arguments) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.HasBufferElementsNode.doCached(languageContext, value, arguments, this,
                            PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value));
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Same slow path as the array-size node: adds up to five entries, then switches to the
             * uncached library for good.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object value, Object[] arguments) {
                int state_0 = state_0_;
                Cached0Data found = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head, kept for the compare-and-set below.
                        Cached0Data s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data head = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.buffers_.accepts(value))) {
                                found = s0_;
                                break;
                            }
                            count0_++;
                        }
                        // A new entry only when the scan found no match and fewer than five
                        // entries exist.
                        if (s0_ == null && count0_ < 5) {
                            s0_ = insert(new Cached0Data(head));
                            found = s0_;
                            // The library is specialized on this value and adopted under the new
                            // entry.
                            InteropLibrary buffers__1 = (s0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(value)));
                            Objects.requireNonNull(buffers__1, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.buffers_ = buffers__1;
                            // Another thread changed the head meanwhile, so the scan restarts and
                            // this entry is dropped.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, head, s0_)) {
                                continue;
                            }
                            state_0_ = state_0 = state_0 | 0b1;
                        }
                        // Non-null means an accepting entry was found or one was just added.
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.HasBufferElementsNode.doCached(languageContext, value, arguments, found, s0_.buffers_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    InteropLibrary buffers__shared = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value);
                    // The cached list is released; bit 0 is cleared on the next line.
                    cached0_cache = null;
                    // With only bits 0 and 1 in use, the result is always 0b10.
                    state_0_ = state_0 & 0xfffffffe | 0b10;
                    return PolyglotValueDispatch.InteropValue.HasBufferElementsNode.doCached(languageContext, value, arguments, this, buffers__shared);
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Judged from the two mode bits and the list length.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Zero exactly when one bit is set: 0b01 or 0b10 give 0, while 0b11 gives
                    // 0b10.
                    if ((state_0 & (state_0 - 1)) == 0) {
                        com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.HasBufferElementsNodeGen.Cached0Data s0_ = cached0_cache;
                        // Monomorphic in uncached mode (no list) or with a single entry.
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Sole factory method, as the constructor is private.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.HasBufferElementsNode create(PolyglotValueDispatch.InteropValue token) {
                return new HasBufferElementsNodeGen(token);
            }

            /**
             * One cached case with its library and the link to the next older entry; no state
             * word, as there is no profile.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.HasBufferElementsNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary buffers_;
                @Node.Child com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.HasBufferElementsNodeGen.Cached0Data next_;

                Cached0Data(com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.HasBufferElementsNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries carry no cost of their own.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
        }

        /**
         * Writability node with the same layout as the array-size node, including a per-entry
         * profile bit and a profile at bit 2 of state_0_.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsBufferWritableNode.class)
        static final class IsBufferWritableNodeGen extends PolyglotValueDispatch.InteropValue.IsBufferWritableNode {

            /**
             * Updater over an entry's private cached0_state_0_, reached through that class's own
             * lookup.
             */
            private static final InlineSupport.StateField CACHED0__IS_BUFFER_WRITABLE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField
                    .create(IsBufferWritableNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over state_0_, whose bit 2 holds the uncached-mode profile.
             */
            private static final InlineSupport.StateField STATE_0_IsBufferWritableNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                    "state_0_");
            /**
             * Volatile access and compare-and-set on the list head for concurrent specialization.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "cached0_cache", Cached0Data.class);
            /**
             * Cached-mode profile kept in bit 0 of each entry, so the entry is passed as the node.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile
                    .inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            CACHED0__IS_BUFFER_WRITABLE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Uncached-mode profile in bit 2 of state_0_, outside the two mode bits.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            STATE_0_IsBufferWritableNode_UPDATER.subUpdater(2, 1)));

            // bit 0: per-receiver cached libraries, bit 1: uncached library
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Entry list head, newest first; nulled on the switch to uncached mode.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Cached0Data cached0_cache;

            private IsBufferWritableNodeGen(PolyglotValueDispatch.InteropValue token) {
                super(token);
            }

            /**
             * Masking with 0b11 keeps a set profile bit alone from looking like an initialized
             * mode.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object value, Object[] arguments) {
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.IsBufferWritableNodeGen.Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // The first accepting entry serves the call together with its own
                            // profile bit.
                            if ((s0_.buffers_.accepts(value))) {
                                return PolyglotValueDispatch.InteropValue.IsBufferWritableNode.doCached(languageContext, value, arguments, s0_, s0_.buffers_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Uncached mode goes through the boundary method.
                    if ((state_0 & 0b10) != 0) {
                        return cached1Boundary(state_0, languageContext, value, arguments);
                    }
                }
                // Invalidates compiled code before the state is changed in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, value, arguments);
            }

            /**
             * Keeps the uncached lookup out of compiled code; the encapsulating node is restored
             * in finally.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object value, Object[] arguments) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.IsBufferWritableNode.doCached(languageContext, value, arguments, this,
                            PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Adds entries up to five, then moves to the uncached library for good.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object value, Object[] arguments) {
                int state_0 = state_0_;
                Cached0Data found = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        Cached0Data s0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data head = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.buffers_.accepts(value))) {
                                found = s0_;
                                break;
                            }
                            count0_++;
                        }
                        // A new entry only after a full scan without a match and with fewer than
                        // five entries.
                        if (s0_ == null && count0_ < 5) {
                            s0_ = insert(new Cached0Data(head));
                            found = s0_;
                            // The library is bound to this value and adopted under the new entry.
                            InteropLibrary buffers__1 = (s0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(value)));
                            Objects.requireNonNull(buffers__1, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.buffers_ = buffers__1;
                            // Another thread changed the head meanwhile, so the scan restarts and
                            // this entry is dropped.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, head, s0_)) {
                                continue;
                            }
                            // From here executeImpl walks the list.
                            state_0_ = state_0 = state_0 | 0b1;
                        }
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.IsBufferWritableNode.doCached(languageContext, value, arguments, found, s0_.buffers_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    InteropLibrary buffers__shared = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(value);
                    // Releases the cached libraries; bit 0 is cleared next, so the list is no
                    // longer read.
                    cached0_cache = null;
                    // Keeps profile bit 2 while swapping modes. Example: 0b001 becomes 0b010.
                    state_0_ = state_0 & 0xfffffffe | 0b10;
                    return PolyglotValueDispatch.InteropValue.IsBufferWritableNode.doCached(languageContext, value, arguments, this, buffers__shared, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Ignores bit 2, as it is a profile bit and not a mode.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Example: 0b101 gives 0b101 & (0b11 & 0b100) = 0, one mode; 0b011 gives 0b10,
                    // two modes.
                    if ((state_0 & (0b11 & (state_0 - 1))) == 0) {
                        com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.IsBufferWritableNodeGen.Cached0Data s0_ = cached0_cache;
                        // One mode is monomorphic only with no list or a one-entry list.
                        if (s0_ == null || s0_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Sole factory method, as the constructor is private.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsBufferWritableNode create(PolyglotValueDispatch.InteropValue token) {
                return new IsBufferWritableNodeGen(token);
            }

            /**
             * One cached case: a receiver-bound library, the older-entry link and a profile word.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsBufferWritableNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bit 0 belongs to INLINED_CACHED0_UNSUPPORTED_ for this entry only.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int cached0_state_0_;
                @Node.Child InteropLibrary buffers_;
                @Node.Child com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.IsBufferWritableNodeGen.Cached0Data next_;

                Cached0Data(com.oracle.truffle.polyglot.PolyglotValueDispatchFactory.InteropValueFactory.IsBufferWritableNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the owning node access to the private cached0_state_0_ field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }
}
