/*
 * Answers whether a receiver's named member is writable or exists, using two Truffle nodes that
 * each pass the receiver, the name, an InteropLibrary and an inlined ToJavaStringNode to a static
 * method on the matching InteropNodes class. Each node evaluates its two argument children, then
 * chooses a path from bits in state_0_. Bit 0 selects a linked list of InteropLibrary entries,
 * each matched by accepts on the receiver. Bit 1 selects an uncached library reached behind a
 * TruffleBoundary. When neither fits, executeAndSpecialize adds an entry, up to
 * getInteropCacheLimit entries, or switches the node to the uncached path; factory singletons
 * check bindings and build the nodes.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

/**
 * Groups one NodeFactory per member query, plus the LibraryFactory that both node classes share
 * for cached and uncached InteropLibrary instances.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Builds IsMemberWritableNode instances from one RubyNode[] binding and reports the node's
     * construction and execution signatures.
     */
    @GeneratedBy(InteropNodes.IsMemberWritableNode.class)
    public static final class IsMemberWritableNodeFactory implements NodeFactory<InteropNodes.IsMemberWritableNode> {

        /**
         * Sole instance, handed out by getInstance; the private constructor keeps any other
         * instance from being made.
         */
        private static final IsMemberWritableNodeFactory IS_MEMBER_WRITABLE_NODE_FACTORY_INSTANCE = new IsMemberWritableNodeFactory();

        /**
         * Specializing node: it walks a cache of per-receiver libraries first and falls back to an
         * uncached library once the cache is full.
         */
        @GeneratedBy(InteropNodes.IsMemberWritableNode.class)
        public static final class IsMemberWritableNodeGen extends InteropNodes.IsMemberWritableNode {

            /**
             * Addresses the isMemberWritable0_state_0_ field inside each cache entry, so every
             * entry carries its own state for the inlined ToJavaStringNode.
             */
            private static final InlineSupport.StateField IS_MEMBER_WRITABLE0_IS_MEMBER_WRITABLE_NODE_IS_MEMBER_WRITABLE0_STATE_0_UPDATER = InlineSupport.StateField.create(IsMemberWritable0Data.lookup_(),
                            "isMemberWritable0_state_0_");
            /**
             * Addresses this node's state_0_; a sub-range of it holds the state of the uncached
             * path's inlined ToJavaStringNode.
             */
            private static final InlineSupport.StateField STATE_0_IsMemberWritableNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                            "state_0_");
            /**
             * Gives volatile reads and compareAndSet on isMemberWritable0_cache, so concurrent
             * specialization cannot lose a prepended entry.
             */
            static final InlineSupport.ReferenceField<IsMemberWritable0Data> IS_MEMBER_WRITABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "isMemberWritable0_cache", IsMemberWritable0Data.class);
            /**
             * Inlined string conversion for the cached path. Its 12 state bits, offsets 0 to 11,
             * and its two child nodes live in the cache entry passed as the node argument, not in
             * this node.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_WRITABLE0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                            InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                                            IS_MEMBER_WRITABLE0_IS_MEMBER_WRITABLE_NODE_IS_MEMBER_WRITABLE0_STATE_0_UPDATER.subUpdater(0, 12),
                                            InlineSupport.ReferenceField.create(IsMemberWritable0Data.lookup_(), "isMemberWritable0_toJavaStringNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(IsMemberWritable0Data.lookup_(), "isMemberWritable0_toJavaStringNode__field2_", Node.class)));
            /**
             * Inlined string conversion for the uncached path. subUpdater(2, 12) places its state
             * in bits 2 to 13 of state_0_, leaving bit 0 (cached path active) and bit 1 (uncached
             * path active) for path selection.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_WRITABLE1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                            InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                                            STATE_0_IsMemberWritableNode_UPDATER.subUpdater(2, 12),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberWritable1_toJavaStringNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberWritable1_toJavaStringNode__field2_", Node.class)));

            /**
             * Receiver child; its value is matched against each entry's library and is the object
             * whose member is queried.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Member-name child; its value goes to the query method with the inlined
             * ToJavaStringNode.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 means the cache list may hold entries and bit 1 means the uncached path is
             * active. Bits 2 to 13 belong to the uncached path's inlined string node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list, newest entry first. Writes go through
             * IS_MEMBER_WRITABLE0_CACHE_UPDATER while specializing, and the list is dropped when
             * the node turns uncached.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IsMemberWritable0Data isMemberWritable0_cache;
            /**
             * Child slots owned by the uncached path's inlined ToJavaStringNode, reached through
             * the reference fields built for it.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberWritable1_toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberWritable1_toJavaStringNode__field2_;

            /**
             * Takes only the first two array elements; a null or shorter array leaves the missing
             * children null.
             */
            private IsMemberWritableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
                this.argumentNodes1_ = (((argumentNodes) != null && 1 < (argumentNodes).length) ? (argumentNodes)[1] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // One snapshot of the state, so every check below sees the same bits even if
                // specialization runs meanwhile.
                int state = state_0_;
                // Both children run before any path is chosen, receiver first, so a child is
                // evaluated exactly once on every route, including the one that specializes.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Zero means nothing has been specialized yet, so control goes straight to the
                // interpreter and executeAndSpecialize.
                if ((state & 0b11) != 0) {
                    if ((state & 0b1) != 0) {
                        IsMemberWritable0Data s = this.isMemberWritable0_cache;
                        while (s != null) {
                            // accepts decides whether this entry's library was made for a receiver
                            // of this kind; the first accepting entry wins.
                            if ((s.receivers_.accepts(argumentNodes0Value_))) {
                                // The entry serves as the node argument, so the cached inlined
                                // string node reads and writes that entry's own state and
                                // children.
                                Node node = s;
                                return InteropNodes.IsMemberWritableNode.isMemberWritable(argumentNodes0Value_, argumentNodes1Value_, INLINED_IS_MEMBER_WRITABLE0_TO_JAVA_STRING_NODE_, s.receivers_, node);
                            }
                            s = s.next_;
                        }
                    }
                    // Reached when no entry accepted the receiver or bit 0 is clear; if the
                    // uncached path is active it handles any receiver.
                    if ((state & 0b10) != 0) {
                        return isMemberWritable1Boundary(state, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // No path matched: invalidate compiled code and continue in the interpreter, since
                // executeAndSpecialize will change this node's state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Kept out of partial evaluation because uncached library lookups and calls are
             * dynamic dispatch.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isMemberWritable1Boundary(int state, Object argumentNodes0Value, Object argumentNodes1Value) {
                // Installs this node as the current encapsulating node for the uncached calls
                // below; finally restores the previous one even when the query throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Looks up an uncached library for this receiver on every call, because no
                    // per-receiver library is kept on this path.
                    InteropLibrary receivers = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Passing this node makes the uncached inlined string node use this node's
                    // state_0_ bits and its isMemberWritable1 child fields.
                    Node node = this;
                    return InteropNodes.IsMemberWritableNode.isMemberWritable(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_WRITABLE1_TO_JAVA_STRING_NODE_, receivers, node);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter. It finds or adds a cache entry for the receiver and answers
             * through it, or, once the cache is full, switches to the uncached path and answers
             * through that. Example with a limit of 2: a first and a second receiver kind each get
             * an entry, and a third kind turns the node uncached for all receivers.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state = state_0_;
                Node node = null;
                // The cache is skipped once bit 1 is set, so a node never returns from uncached to
                // cached.
                if ((state & 0b10) == 0) {
                    // Loops only when compareAndSet loses a race; each pass re-reads the head and
                    // walks the list again.
                    while (true) {
                        int count0_ = 0;
                        // Volatile read, so an entry another thread has just published is seen and
                        // not added twice.
                        IsMemberWritable0Data s_ = IS_MEMBER_WRITABLE0_CACHE_UPDATER.getVolatile(this);
                        IsMemberWritable0Data s_original = s_;
                        // Counts entries that reject the receiver; the loop ends with s_ set to
                        // the matching entry or null.
                        for (; s_ != null; s_ = s_.next_) {
                            if (s_.receivers_.accepts(argumentNodes0Value)) {
                                node = s_;
                                break;
                            }
                            count0_++;
                        }
                        // A new entry is added only when no entry matched and fewer than
                        // getInteropCacheLimit entries exist.
                        if (s_ == null && count0_ < getInteropCacheLimit()) {
                            // The new entry points at the old head, so it is prepended; insert
                            // adopts it as a child of this node.
                            s_ = insert(new IsMemberWritable0Data(s_original));
                            // A library specialized for this receiver, adopted by the entry so it
                            // belongs to the entry's subtree.
                            InteropLibrary receivers__ = s_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(receivers__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The library is stored before publication, so a reader that sees the
                            // entry through the head also sees its library.
                            s_.receivers_ = receivers__;
                            node = s_;
                            // If the head changed since it was read, this entry is discarded and
                            // the search restarts against the new list.
                            if (!IS_MEMBER_WRITABLE0_CACHE_UPDATER.compareAndSet(this, s_original, s_)) {
                                continue;
                            }
                            // Bit 0 is set only after the entry is published; the fast path then
                            // starts walking the list.
                            state |= 0b1;
                            state_0_ = state;
                        }
                        // s_ is the entry that accepted the receiver or the one just added; null
                        // means the list was full with no match.
                        if (s_ != null) {
                            return InteropNodes.IsMemberWritableNode.isMemberWritable(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_WRITABLE0_TO_JAVA_STRING_NODE_, s_.receivers_, node);
                        }
                        break;
                    }
                }
                // Uncached path: reached when bit 1 was already set or when the cache is full.
                Node node_ = (null);
                InteropLibrary receivers_ = (null);
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers_ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node_ = this;
                    // Drops all cached entries, clears bit 0 with the mask 0xfffffffe and sets bit
                    // 1. execute then always goes to isMemberWritable1Boundary.
                    isMemberWritable0_cache = null;
                    state = (state & 0xfffffffe);
                    state |= 0b10;
                    state_0_ = state;
                    // The first uncached answer is given here, inside the same encapsulating-node
                    // scope that the boundary method sets up.
                    return InteropNodes.IsMemberWritableNode.isMemberWritable(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_WRITABLE1_TO_JAVA_STRING_NODE_, receivers_, node_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One cache entry per receiver kind, holding its library and the inlined string node's
             * state; it may not be replaced in the tree.
             */
            @GeneratedBy(InteropNodes.IsMemberWritableNode.class)
            @DenyReplace
            private static final class IsMemberWritable0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry. The list is only prepended to, so this link never changes after
                 * construction.
                 */
                @Node.Child IsMemberWritable0Data next_;
                /**
                 * State bits 0 to 11 of this entry's inlined ToJavaStringNode, addressed through
                 * the entry-level state updater.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isMemberWritable0_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberWritable0_toJavaStringNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberWritable0_toJavaStringNode__field2_;
                /**
                 * Library built for the receiver kind this entry matched, and checked with accepts
                 * on every fast-path lookup.
                 */
                @Node.Child InteropLibrary receivers_;

                IsMemberWritable0Data(IsMemberWritable0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lookup with access to this class's private fields; the updaters at the top of
                 * the node need it to reach entry fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        /**
         * Private, so IS_MEMBER_WRITABLE_NODE_FACTORY_INSTANCE is the only instance.
         */
        private IsMemberWritableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsMemberWritableNode> getNodeClass() {
            return InteropNodes.IsMemberWritableNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One construction signature: a single RubyNode[] of argument nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two executed children, the receiver and the member name.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public InteropNodes.IsMemberWritableNode createNode(Object... bindings) {
            // Exactly one binding is required, and it must be null or a RubyNode[]; anything else
            // throws IllegalArgumentException.
            if ((bindings.length != 1 || (bindings[0] != null && !(bindings[0] instanceof RubyNode[])))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((bindings[0] == null ? null : ((RubyNode[]) bindings[0])));
        }

        /**
         * Shared factory, used where a NodeFactory is needed and not a direct create call.
         */
        public static NodeFactory<InteropNodes.IsMemberWritableNode> getInstance() {
            return IS_MEMBER_WRITABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a fresh node, so callers can use it as a cache initializer that never
         * yields the default value.
         */
        @NeverDefault
        public static InteropNodes.IsMemberWritableNode create(RubyNode[] argumentNodes) {
            return new IsMemberWritableNodeGen(argumentNodes);
        }

    }

    /**
     * Builds IsMemberExistingNode instances. Its construction, signatures and binding checks match
     * the writable factory above.
     */
    @GeneratedBy(InteropNodes.IsMemberExistingNode.class)
    public static final class IsMemberExistingNodeFactory implements NodeFactory<InteropNodes.IsMemberExistingNode> {

        /**
         * Sole instance, returned by getInstance.
         */
        private static final IsMemberExistingNodeFactory IS_MEMBER_EXISTING_NODE_FACTORY_INSTANCE = new IsMemberExistingNodeFactory();

        /**
         * Same cached-then-uncached dispatch as the writable node, with results coming from
         * IsMemberExistingNode.isMemberExisting.
         */
        @GeneratedBy(InteropNodes.IsMemberExistingNode.class)
        public static final class IsMemberExistingNodeGen extends InteropNodes.IsMemberExistingNode {

            private static final InlineSupport.StateField IS_MEMBER_EXISTING0_IS_MEMBER_EXISTING_NODE_IS_MEMBER_EXISTING0_STATE_0_UPDATER = InlineSupport.StateField.create(IsMemberExisting0Data.lookup_(),
                            "isMemberExisting0_state_0_");
            private static final InlineSupport.StateField STATE_0_IsMemberExistingNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                            "state_0_");
            /**
             * Volatile read and compareAndSet on the head of this node's cache list,
             * isMemberExisting0_cache.
             */
            static final InlineSupport.ReferenceField<IsMemberExisting0Data> IS_MEMBER_EXISTING0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "isMemberExisting0_cache", IsMemberExisting0Data.class);
            /**
             * Cached-path string conversion, kept in state bits 0 to 11 and child fields of each
             * IsMemberExisting0Data entry.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_EXISTING0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                            InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                                            IS_MEMBER_EXISTING0_IS_MEMBER_EXISTING_NODE_IS_MEMBER_EXISTING0_STATE_0_UPDATER.subUpdater(0, 12),
                                            InlineSupport.ReferenceField.create(IsMemberExisting0Data.lookup_(), "isMemberExisting0_toJavaStringNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(IsMemberExisting0Data.lookup_(), "isMemberExisting0_toJavaStringNode__field2_", Node.class)));
            /**
             * Uncached-path string conversion, kept in bits 2 to 13 of state_0_ above the two path
             * bits.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_EXISTING1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                            InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                                            STATE_0_IsMemberExistingNode_UPDATER.subUpdater(2, 12),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberExisting1_toJavaStringNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberExisting1_toJavaStringNode__field2_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 is the cached path, bit 1 the uncached path, and bits 2 to 13 the uncached
             * inlined string node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsMemberExisting0Data isMemberExisting0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberExisting1_toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberExisting1_toJavaStringNode__field2_;

            /**
             * Keeps the receiver and name nodes from the first two elements; absent elements leave
             * null.
             */
            private IsMemberExistingNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
                this.argumentNodes1_ = (((argumentNodes) != null && 1 < (argumentNodes).length) ? (argumentNodes)[1] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A zero state means nothing is specialized yet and goes directly to
                // executeAndSpecialize.
                if ((state & 0b11) != 0) {
                    if ((state & 0b1) != 0) {
                        IsMemberExisting0Data s = this.isMemberExisting0_cache;
                        while (s != null) {
                            // First entry whose library accepts the receiver answers; later
                            // entries are not checked.
                            if ((s.receivers_.accepts(argumentNodes0Value_))) {
                                Node node = s;
                                return InteropNodes.IsMemberExistingNode.isMemberExisting(argumentNodes0Value_, argumentNodes1Value_, INLINED_IS_MEMBER_EXISTING0_TO_JAVA_STRING_NODE_, s.receivers_, node);
                            }
                            s = s.next_;
                        }
                    }
                    if ((state & 0b10) != 0) {
                        // Uncached path, taken when it is active and no cached entry matched or
                        // the cache was dropped.
                        return isMemberExisting1Boundary(state, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Invalidate compiled code before specialization changes the state or the list.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Uncached calls stay out of compiled code; the encapsulating node is restored in
             * finally.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isMemberExisting1Boundary(int state, Object argumentNodes0Value, Object argumentNodes1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    Node node = this;
                    return InteropNodes.IsMemberExistingNode.isMemberExisting(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_EXISTING1_TO_JAVA_STRING_NODE_, receivers, node);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Adds a cache entry while the count of entries that reject the receiver is under
             * getInteropCacheLimit; otherwise it drops the cache and sets the uncached bit for
             * good.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state = state_0_;
                Node node = null;
                if ((state & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile head read, so entries that other threads have published are
                        // counted and matched.
                        IsMemberExisting0Data s_ = IS_MEMBER_EXISTING0_CACHE_UPDATER.getVolatile(this);
                        IsMemberExisting0Data s_original = s_;
                        for (; s_ != null; s_ = s_.next_) {
                            if (s_.receivers_.accepts(argumentNodes0Value)) {
                                node = s_;
                                break;
                            }
                            count0_++;
                        }
                        // A new entry is allowed only when nothing matched and the list is below
                        // the limit.
                        if (s_ == null && count0_ < getInteropCacheLimit()) {
                            s_ = insert(new IsMemberExisting0Data(s_original));
                            InteropLibrary receivers__ = s_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(receivers__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s_.receivers_ = receivers__;
                            node = s_;
                            // A lost race discards the new entry and repeats the search with the
                            // current head.
                            if (!IS_MEMBER_EXISTING0_CACHE_UPDATER.compareAndSet(this, s_original, s_)) {
                                continue;
                            }
                            state |= 0b1;
                            state_0_ = state;
                        }
                        if (s_ != null) {
                            return InteropNodes.IsMemberExistingNode.isMemberExisting(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_EXISTING0_TO_JAVA_STRING_NODE_, s_.receivers_, node);
                        }
                        // List full with no match; fall through to the uncached path.
                        break;
                    }
                }
                Node node_ = (null);
                InteropLibrary receivers_ = (null);
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers_ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node_ = this;
                    // Clearing the list and bit 0 while setting bit 1 routes every later call
                    // through isMemberExisting1Boundary.
                    isMemberExisting0_cache = null;
                    state = (state & 0xfffffffe);
                    state |= 0b10;
                    state_0_ = state;
                    return InteropNodes.IsMemberExistingNode.isMemberExisting(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_EXISTING1_TO_JAVA_STRING_NODE_, receivers_, node_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Cache entry for one receiver kind, linked to older entries through next_.
             */
            @GeneratedBy(InteropNodes.IsMemberExistingNode.class)
            @DenyReplace
            private static final class IsMemberExisting0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsMemberExisting0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isMemberExisting0_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberExisting0_toJavaStringNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberExisting0_toJavaStringNode__field2_;
                /**
                 * Library specialized for the receiver that created this entry.
                 */
                @Node.Child InteropLibrary receivers_;

                IsMemberExisting0Data(IsMemberExisting0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Private-field lookup for the entry-level updaters built in the node class.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        private IsMemberExistingNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsMemberExistingNode> getNodeClass() {
            return InteropNodes.IsMemberExistingNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public InteropNodes.IsMemberExistingNode createNode(Object... bindings) {
            // Rejects any binding count other than one, and any binding that is neither null nor a
            // RubyNode[].
            if ((bindings.length != 1 || (bindings[0] != null && !(bindings[0] instanceof RubyNode[])))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((bindings[0] == null ? null : ((RubyNode[]) bindings[0])));
        }

        public static NodeFactory<InteropNodes.IsMemberExistingNode> getInstance() {
            return IS_MEMBER_EXISTING_NODE_FACTORY_INSTANCE;
        }

        /**
         * Returns a new node on every call, never null.
         */
        @NeverDefault
        public static InteropNodes.IsMemberExistingNode create(RubyNode[] argumentNodes) {
            return new IsMemberExistingNodeGen(argumentNodes);
        }

    }

    /**
     * Resolved once and shared by both node classes: create makes per-entry cached libraries and
     * getUncached serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}
