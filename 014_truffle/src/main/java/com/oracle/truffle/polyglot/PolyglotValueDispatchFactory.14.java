/*
 * Builds the self-specializing Truffle nodes behind ReadBufferDoubleNode and
 * WriteBufferDoubleNode. Each node hands the receiver and arguments to its class's doCached
 * together with an InteropLibrary. executeImpl checks the node's state bits and walks a chain of
 * at most five per-receiver cached libraries. If no specialization matches, it falls back to
 * executeAndSpecialize, which either adds a chain entry or switches the node to the uncached
 * library. The inlined helpers (host conversion, branch profiles) keep their state in bit ranges
 * of either the node's state field or each chain entry's state field, so each must be called with
 * the matching node.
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
     * Resolved once and shared by both node classes; used to create a library bound to one
     * receiver for chain entries and to fetch the uncached library for the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferDoubleNode.class)
        static final class ReadBufferDoubleNodeGen extends PolyglotValueDispatch.InteropValue.ReadBufferDoubleNode {

            /**
             * Updates Cached0Data.cached0_state_0_; sub-ranges of it are handed to each entry's
             * inlined toHost node (bits 0-1) and its unsupported and unknown profiles (bits 2 and
             * 3).
             */
            private static final InlineSupport.StateField CACHED0__READ_BUFFER_DOUBLE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadBufferDoubleNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updates this node's state_0_. Bits 0 and 1 are specialization flags, so the
             * uncached-path helpers are placed from bit 2 upward: toHost uses bits 2-3,
             * unsupported bit 4 and unknown bit 5.
             */
            private static final InlineSupport.StateField STATE_0_ReadBufferDoubleNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile and compare-and-set access to cached0_cache, so threads specializing
             * the same node at once cannot lose each other's entries.
             */
            static final InlineSupport.ReferenceField<ReadBufferDoubleNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", ReadBufferDoubleNodeGen.Cached0Data.class);

            /**
             * Bit 0b1 means the cached-library chain is active and bit 0b10 means the uncached
             * library is active. Because the field is compilation-final, compiled code folds these
             * checks, so any change to the bits must happen after compiled code is invalidated.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked chain of cache entries; the newest entry is at the head.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadBufferDoubleNodeGen.Cached0Data cached0_cache;
            /**
             * Backing reference for the inlined toHost node used on the uncached path.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private ReadBufferDoubleNodeGen(PolyglotValueDispatch.InteropValue nodeValue) {
                super(nodeValue);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                // The state is read once, so every check below sees the same value.
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached with a cached library */) {
                        ReadBufferDoubleNodeGen.Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            if ((s0_.buffers_.accepts(receiver))) {
                                // The entry itself is passed as the node, so the cached0 helpers
                                // read their bits from that entry's own state field.
                                return PolyglotValueDispatch.InteropValue.ReadBufferDoubleNode.doCached(languageContext, receiver, arguments, s0_, s0_.buffers_, ReadBufferDoubleNodeGen.INLINED_CACHED0_TO_HOST_, ReadBufferDoubleNodeGen.INLINED_CACHED0_UNSUPPORTED_, ReadBufferDoubleNodeGen.INLINED_CACHED0_UNKNOWN_);
                            }
                            // The receiver is rejected by this entry's library, so the next older
                            // entry is tried; if none accepts, control falls through to the
                            // uncached check or to specialization.
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached with the uncached library */) {
                        return cached1Boundary(state_0, languageContext, receiver, arguments);
                    }
                }
                // A receiver matched no active specialization. The state is about to change, so
                // compiled code that assumed the old state is dropped first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, receiver, arguments);
            }

            // Runs doCached with the uncached library outside of compiled code.
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                // This node is made the current encapsulating node so that library calls made
                // without a cached parent can still locate a node. The previous value is restored
                // in finally even if doCached throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The uncached library is looked up again for every call, and this node is
                    // passed as the node so the cached1 helpers use state_0_ bits 2-5 and
                    // cached1_toHost__field1_.
                    return PolyglotValueDispatch.InteropValue.ReadBufferDoubleNode.doCached(languageContext, receiver, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver), ReadBufferDoubleNodeGen.INLINED_CACHED1_TO_HOST_, ReadBufferDoubleNodeGen.INLINED_CACHED1_UNSUPPORTED_, ReadBufferDoubleNodeGen.INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Chooses a specialization for a receiver that executeImpl could not handle and runs
             * it. The cached chain is tried first; once the chain is full, the node switches to
             * the uncached library and never extends the chain again.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // Once the uncached mode is set, the chain has been dropped and is never rebuilt.
                if ((state_0 & 0b10) == 0 /* the uncached library is not in use yet */) {
                    // The loop repeats only when the compare-and-set below loses a race with
                    // another thread.
                    while (true) {
                        int count_ = 0;
                        // A volatile read, so entries published by other threads are seen.
                        ReadBufferDoubleNodeGen.Cached0Data s0_ = ReadBufferDoubleNodeGen.CACHED0_CACHE_UPDATER.getVolatile(this);
                        ReadBufferDoubleNodeGen.Cached0Data original_ = s0_;
                        while (s0_ != null) {
                            if ((s0_.buffers_.accepts(receiver))) {
                                break;
                            }
                            // count_ ends as the number of entries checked before a match, or the
                            // full chain length if none matched.
                            count_++;
                            s0_ = s0_.next_;
                        }
                        // Example: with two entries and neither accepting, count_ is 2 and a third
                        // entry is added. With five entries and no match, count_ is 5, nothing is
                        // added, and control reaches the break below.
                        if (s0_ == null && count_ < 5) {
                            // The new entry links to the old head and is adopted as a child of
                            // this node before it is published.
                            s0_ = this.insert(new ReadBufferDoubleNodeGen.Cached0Data(original_));
                            // The library is created for this receiver and adopted by the entry.
                            // The null check enforces the rule that this cache never holds a null
                            // value.
                            InteropLibrary buffers__ = s0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(buffers__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.buffers_ = buffers__;
                            // The entry is published only if the head is still original_.
                            // Otherwise another thread changed the chain, and the loop rescans it,
                            // dropping this entry.
                            if (!ReadBufferDoubleNodeGen.CACHED0_CACHE_UPDATER.compareAndSet(this, original_, s0_)) {
                                continue;
                            }
                            // The cached bit is set only after the entry is reachable, so
                            // executeImpl never finds the bit without a chain.
                            state_0 = this.state_0_ = (state_0 | 0b1 /* add doCached with a cached library */);
                        }
                        // s0_ is either the entry that matched or the entry just added.
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.ReadBufferDoubleNode.doCached(languageContext, receiver, arguments, s0_, s0_.buffers_, ReadBufferDoubleNodeGen.INLINED_CACHED0_TO_HOST_, ReadBufferDoubleNodeGen.INLINED_CACHED0_UNSUPPORTED_, ReadBufferDoubleNodeGen.INLINED_CACHED0_UNKNOWN_);
                        }
                        // Reached only when the chain is full and no entry accepted the receiver.
                        break;
                    }
                }
                {
                    PolyglotLanguageContext.ToHostValueNode toHost__ = null;
                    InlinedBranchProfile unsupported__ = null;
                    InlinedBranchProfile unknown__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            toHost__ = ReadBufferDoubleNodeGen.INLINED_CACHED1_TO_HOST_;
                            unsupported__ = ReadBufferDoubleNodeGen.INLINED_CACHED1_UNSUPPORTED_;
                            unknown__ = ReadBufferDoubleNodeGen.INLINED_CACHED1_UNKNOWN_;
                            InteropLibrary buffers__ = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver);
                            // The chain is discarded. Example: a state of 0b1 becomes (0b1 & ~0b1)
                            // | 0b10 = 0b10, while the helper bits from bit 2 upward are kept.
                            this.cached0_cache = null;
                            this.state_0_ = ((state_0 & ~0b1 /* remove doCached with a cached library */) | 0b10 /* add doCached with the uncached library */);
                            return PolyglotValueDispatch.InteropValue.ReadBufferDoubleNode.doCached(languageContext, receiver, arguments, this, buffers__, toHost__, unsupported__, unknown__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                // Neither flag is set, so the node has not run yet.
                if ((state & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero when at most one flag bit is set. Example: 0b10 gives
                    // 0b10 & 0b01 = 0, while 0b11 gives 0b11 & 0b10 = 0b10, which is not zero.
                    if ((state & 0b11 & (state & 0b11) - 1) == 0) {
                        ReadBufferDoubleNodeGen.Cached0Data c0 = this.cached0_cache;
                        // The uncached mode (null chain) or a single entry counts as monomorphic;
                        // two or more entries count as polymorphic.
                        if (c0 == null || c0.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * One cache entry per accepted receiver kind. It holds its own library, a link to the
             * older entry, and the state bits and field for its inlined helpers. DenyReplace keeps
             * entries from being swapped out by node replacement.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferDoubleNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The next older entry; it is a child so that the chain stays adopted in the node
                 * tree.
                 */
                @Node.Child ReadBufferDoubleNodeGen.Cached0Data next_;
                /**
                 * Holds the cached0 helpers' bits: toHost uses bits 0-1, unsupported bit 2 and
                 * unknown bit 3.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary buffers_;
                /**
                 * Backing reference for this entry's inlined toHost node.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(ReadBufferDoubleNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // Entries report no cost of their own; the owning node's getCost describes the
                    // chain.
                    return NodeCost.NONE;
                }

                /**
                 * Gives the field updaters access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * The node starts with state 0, so its first execution always goes through
             * executeAndSpecialize.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ReadBufferDoubleNode create(PolyglotValueDispatch.InteropValue nodeValue) {
                return new ReadBufferDoubleNodeGen(nodeValue);
            }

            /**
             * The helper instances are static and shared across all nodes. Each one reads and
             * writes state only through the node passed to it, so the cached0 instances must
             * receive a Cached0Data and the cached1 instances this node.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, ReadBufferDoubleNodeGen.CACHED0__READ_BUFFER_DOUBLE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(ReadBufferDoubleNodeGen.Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, ReadBufferDoubleNodeGen.STATE_0_ReadBufferDoubleNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, ReadBufferDoubleNodeGen.CACHED0__READ_BUFFER_DOUBLE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, ReadBufferDoubleNodeGen.STATE_0_ReadBufferDoubleNode_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, ReadBufferDoubleNodeGen.CACHED0__READ_BUFFER_DOUBLE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, ReadBufferDoubleNodeGen.STATE_0_ReadBufferDoubleNode_UPDATER.subUpdater(5, 1)));
        }

        @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferDoubleNode.class)
        static final class WriteBufferDoubleNodeGen extends PolyglotValueDispatch.InteropValue.WriteBufferDoubleNode {

            /**
             * Each write entry keeps its three profiles in cached0_state_0_: unsupported bit 0,
             * invalid index bit 1 and invalid value bit 2.
             */
            private static final InlineSupport.StateField CACHED0__WRITE_BUFFER_DOUBLE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(WriteBufferDoubleNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Bits 0 and 1 of this node's state are flags, and the uncached-path profiles occupy
             * bits 2, 3 and 4.
             */
            private static final InlineSupport.StateField STATE_0_WriteBufferDoubleNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<WriteBufferDoubleNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", WriteBufferDoubleNodeGen.Cached0Data.class);

            /**
             * Same flag meaning as the read node; there is no host-conversion helper here, so no
             * extra reference field is needed.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private WriteBufferDoubleNodeGen.Cached0Data cached0_cache;

            private WriteBufferDoubleNodeGen(PolyglotValueDispatch.InteropValue nodeValue) {
                super(nodeValue);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0) {
                    // The first entry whose library accepts the receiver wins, and it is passed as
                    // the node so its own profile bits are used.
                    if ((state_0 & 0b1) != 0 /* is-active doCached with a cached library */) {
                        WriteBufferDoubleNodeGen.Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            if ((s0_.buffers_.accepts(receiver))) {
                                return PolyglotValueDispatch.InteropValue.WriteBufferDoubleNode.doCached(languageContext, receiver, arguments, s0_, s0_.buffers_, WriteBufferDoubleNodeGen.INLINED_CACHED0_UNSUPPORTED_, WriteBufferDoubleNodeGen.INLINED_CACHED0_INVALID_INDEX_, WriteBufferDoubleNodeGen.INLINED_CACHED0_INVALID_VALUE_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached with the uncached library */) {
                        return cached1Boundary(state_0, languageContext, receiver, arguments);
                    }
                }
                // Compiled code is invalidated before the state is changed by specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(languageContext, receiver, arguments);
            }

            // Runs doCached with the uncached library outside of compiled code.
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                // The encapsulating node is set for the duration of the uncached call and restored
                // in finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.WriteBufferDoubleNode.doCached(languageContext, receiver, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver), WriteBufferDoubleNodeGen.INLINED_CACHED1_UNSUPPORTED_, WriteBufferDoubleNodeGen.INLINED_CACHED1_INVALID_INDEX_, WriteBufferDoubleNodeGen.INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same policy as the read node: up to five cached entries, then a permanent switch to
             * the uncached library.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext languageContext, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                if ((state_0 & 0b10) == 0 /* the uncached library is not in use yet */) {
                    while (true) {
                        int count_ = 0;
                        WriteBufferDoubleNodeGen.Cached0Data s0_ = WriteBufferDoubleNodeGen.CACHED0_CACHE_UPDATER.getVolatile(this);
                        WriteBufferDoubleNodeGen.Cached0Data original_ = s0_;
                        while (s0_ != null) {
                            if ((s0_.buffers_.accepts(receiver))) {
                                break;
                            }
                            count_++;
                            s0_ = s0_.next_;
                        }
                        // A new entry is added only when none accepted the receiver and fewer than
                        // five exist.
                        if (s0_ == null && count_ < 5) {
                            s0_ = this.insert(new WriteBufferDoubleNodeGen.Cached0Data(original_));
                            InteropLibrary buffers__ = s0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(buffers__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.buffers_ = buffers__;
                            // Losing the race restarts the scan so the other thread's entry is
                            // considered.
                            if (!WriteBufferDoubleNodeGen.CACHED0_CACHE_UPDATER.compareAndSet(this, original_, s0_)) {
                                continue;
                            }
                            state_0 = this.state_0_ = (state_0 | 0b1 /* add doCached with a cached library */);
                        }
                        if (s0_ != null) {
                            return PolyglotValueDispatch.InteropValue.WriteBufferDoubleNode.doCached(languageContext, receiver, arguments, s0_, s0_.buffers_, WriteBufferDoubleNodeGen.INLINED_CACHED0_UNSUPPORTED_, WriteBufferDoubleNodeGen.INLINED_CACHED0_INVALID_INDEX_, WriteBufferDoubleNodeGen.INLINED_CACHED0_INVALID_VALUE_);
                        }
                        // Chain full with no match: fall through to the uncached specialization.
                        break;
                    }
                }
                {
                    InlinedBranchProfile unsupported__ = null;
                    InlinedBranchProfile invalidIndex__ = null;
                    InlinedBranchProfile invalidValue__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            unsupported__ = WriteBufferDoubleNodeGen.INLINED_CACHED1_UNSUPPORTED_;
                            invalidIndex__ = WriteBufferDoubleNodeGen.INLINED_CACHED1_INVALID_INDEX_;
                            invalidValue__ = WriteBufferDoubleNodeGen.INLINED_CACHED1_INVALID_VALUE_;
                            InteropLibrary buffers__ = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver);
                            // Dropping the chain together with bit 0 sends every later call
                            // straight to cached1Boundary.
                            this.cached0_cache = null;
                            this.state_0_ = ((state_0 & ~0b1 /* remove doCached with a cached library */) | 0b10 /* add doCached with the uncached library */);
                            return PolyglotValueDispatch.InteropValue.WriteBufferDoubleNode.doCached(languageContext, receiver, arguments, this, buffers__, unsupported__, invalidIndex__, invalidValue__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                if ((state & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Same single-flag test as the read node: one flag bit and at most one entry
                    // gives monomorphic.
                    if ((state & 0b11 & (state & 0b11) - 1) == 0) {
                        WriteBufferDoubleNodeGen.Cached0Data c0 = this.cached0_cache;
                        if (c0 == null || c0.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * A write cache entry: its library, a link to the older entry, and the state bits of
             * its three profiles.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferDoubleNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child WriteBufferDoubleNodeGen.Cached0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary buffers_;

                Cached0Data(WriteBufferDoubleNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // Entries report no cost of their own.
                    return NodeCost.NONE;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * A new node is uninitialized until its first execution.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.WriteBufferDoubleNode create(PolyglotValueDispatch.InteropValue nodeValue) {
                return new WriteBufferDoubleNodeGen(nodeValue);
            }

            /**
             * Shared profile instances whose bits live in the node passed at call time, a chain
             * entry for cached0 and this node for cached1.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, WriteBufferDoubleNodeGen.CACHED0__WRITE_BUFFER_DOUBLE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, WriteBufferDoubleNodeGen.STATE_0_WriteBufferDoubleNode_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, WriteBufferDoubleNodeGen.CACHED0__WRITE_BUFFER_DOUBLE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(1, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, WriteBufferDoubleNodeGen.STATE_0_WriteBufferDoubleNode_UPDATER.subUpdater(3, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, WriteBufferDoubleNodeGen.CACHED0__WRITE_BUFFER_DOUBLE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, WriteBufferDoubleNodeGen.STATE_0_WriteBufferDoubleNode_UPDATER.subUpdater(4, 1)));
        }

    }

}
