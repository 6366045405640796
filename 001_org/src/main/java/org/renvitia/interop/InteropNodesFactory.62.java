/*
 * Builds Truffle nodes that answer two interop questions about a single Ruby argument: whether it
 * has buffer elements, and whether its buffer is writable. Each nested factory implements
 * NodeFactory so callers can obtain a shared instance and create a node from an array of argument
 * nodes. Each node evaluates its argument, then looks for a cached InteropLibrary that accepts the
 * value. If none accepts it, the node specializes by adding a cache entry, or by switching
 * permanently to the uncached library once the cache is full. The int state field records which
 * path is active, and execute reads it before choosing a path.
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
 * Both factories share the LibraryFactory below, so cached and uncached InteropLibrary instances
 * for every node come from the same resolved library.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Singleton factory for the buffer-elements node; its private constructor leaves
     * HAS_BUFFER_ELEMENTS_NODE_FACTORY_INSTANCE as the only instance.
     */
    @GeneratedBy(InteropNodes.HasBufferElementsNode.class)
    public static final class HasBufferElementsNodeFactory implements NodeFactory<InteropNodes.HasBufferElementsNode> {

        private HasBufferElementsNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasBufferElementsNode> getNodeClass() {
            return InteropNodes.HasBufferElementsNode.class;
        }

        /**
         * The execution signature lists one RubyNode because the node evaluates exactly one child;
         * the node signature lists one RubyNode[] because that is the only constructor shape
         * create accepts.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HasBufferElementsNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; any other count or type,
            // such as two arrays or a single RubyNode, is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.HasBufferElementsNode> getInstance() {
            return HasBufferElementsNodeFactory.HAS_BUFFER_ELEMENTS_NODE_FACTORY_INSTANCE;
        }

        /**
         * Never returns null, so a caller may rely on the result without a default-value check.
         */
        @NeverDefault
        public static InteropNodes.HasBufferElementsNode create(RubyNode[] argumentNodes) {
            return new HasBufferElementsNodeFactory.HasBufferElementsNodeGen(argumentNodes);
        }

        private static final HasBufferElementsNodeFactory HAS_BUFFER_ELEMENTS_NODE_FACTORY_INSTANCE = new HasBufferElementsNodeFactory();

        @GeneratedBy(InteropNodes.HasBufferElementsNode.class)
        public static final class HasBufferElementsNodeGen extends InteropNodes.HasBufferElementsNode {

            /**
             * Gives atomic getVolatile and compareAndSet access to hasBufferElements0_cache, so a
             * cache entry can be published without losing a concurrent insertion.
             */
            static final InlineSupport.ReferenceField<HasBufferElements0Data> HAS_BUFFER_ELEMENTS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasBufferElements0_cache", HasBufferElements0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 means the per-library cache is active and bit 1 means the uncached path is
             * active; zero means nothing has been specialized yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of cache entries, each holding one InteropLibrary
             * specialized for the receivers it accepts.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HasBufferElements0Data hasBufferElements0_cache;

            private HasBufferElementsNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is used; a null or empty array leaves the child unset.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so that every check in this call sees the
                // same value.
                int state_0 = state_0_;
                Object arguments0_ = argumentNodes0_.execute(frameValue);
                if ((state_0 != 0)) {
                    if ((state_0 & 0b1) != 0) /* is-active hasBufferElements(Object, InteropLibrary) */ {
                        // Walks the list from the newest entry and uses the first library whose
                        // accepts returns true for the value.
                        for (HasBufferElements0Data cacheCursor_ = hasBufferElements0_cache; cacheCursor_ != null; cacheCursor_ = cacheCursor_.next_) {
                            if ((cacheCursor_.interop_.accepts(arguments0_))) {
                                return hasBufferElements(arguments0_, cacheCursor_.interop_);
                            }
                        }
                    }
                    // Reached when no cached library matched or the cache is inactive; with bit 1
                    // set, the uncached path handles every value.
                    if ((state_0 & 0b10) != 0 /* is-active hasBufferElements(Object, InteropLibrary) */) {
                        return hasBufferElements1Boundary(state_0, arguments0_);
                    }
                }
                // No active path covers this value, so compiled code is invalidated before the
                // node changes its state in executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arguments0_);
            }

            /**
             * Kept behind a TruffleBoundary because uncached library lookup and dispatch are not
             * meant to be partially evaluated.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hasBufferElements1Boundary(int state_0, Object arguments0_) {
                // Makes this node the current encapsulating node during the uncached call, and the
                // finally block restores the previous one even if the call throws.
                Node originalLocation = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    InteropLibrary interop = INTEROP_LIBRARY_.getUncached(arguments0_);
                    return hasBufferElements(arguments0_, interop);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(originalLocation);
                }
            }

            /**
             * Chooses a path for a value no active path accepted: it reuses or adds a cache entry,
             * or falls back to uncached once the cache limit is reached.
             */
            private boolean executeAndSpecialize(Object arguments0_) {
                int state_0 = state_0_;
                // Once bit 1 is set, the cache is never consulted again, so this block is skipped.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Reads the head volatilely because another thread may have prepended an
                        // entry since execute read the field.
                        HasBufferElements0Data cacheHead = HAS_BUFFER_ELEMENTS0_CACHE_UPDATER.getVolatile(this);
                        HasBufferElements0Data cacheCursor_ = cacheHead;
                        while (cacheCursor_ != null) {
                            if ((cacheCursor_.interop_.accepts(arguments0_))) {
                                break;
                            }
                            count0_ += 1;
                            cacheCursor_ = cacheCursor_.next_;
                        }
                        // If getInteropCacheLimit() returned 2 and two non-matching entries
                        // existed, count0_ would be 2 and no entry would be added, so control
                        // would drop to the uncached path.
                        if (cacheCursor_ == null && count0_ < (getInteropCacheLimit())) {
                            // Prepends a new entry whose next_ is the current head, and adopts it
                            // as a child of this node.
                            cacheCursor_ = insert(new HasBufferElements0Data(cacheHead));
                            // Creates a library specialized to this value and adopts it as a child
                            // of the entry, so it belongs to the tree.
                            InteropLibrary interop = cacheCursor_.insert((INTEROP_LIBRARY_.create(arguments0_)));
                            Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cacheCursor_.interop_ = interop;
                            // If the head changed since it was read, the new entry is discarded
                            // and the loop rescans the list, which may now hold a matching entry.
                            if (!HAS_BUFFER_ELEMENTS0_CACHE_UPDATER.compareAndSet(this, cacheHead, cacheCursor_)) {
                                continue;
                            }
                            // The bit is published only after the entry is in the list, so execute
                            // never sees bit 0 set with an entry missing.
                            state_0 |= 0b1 /* add-active hasBufferElements(Object, InteropLibrary) */;
                            state_0_ = state_0;
                        }
                        if (cacheCursor_ != null) {
                            return hasBufferElements(arguments0_, cacheCursor_.interop_);
                        }
                        // Reached only when no entry matched and none could be added; it leads to
                        // the uncached fallback below.
                        break;
                    }
                }
                InteropLibrary interop = null;
                Node originalLocation = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    interop = (INTEROP_LIBRARY_.getUncached(arguments0_));
                    // Clearing the cache and bit 0 together means execute goes straight to the
                    // uncached boundary for every later value.
                    hasBufferElements0_cache = null;
                    // The mask clears bit 0 and keeps all other bits; the next line then sets bit
                    // 1.
                    state_0 = state_0 & 0xfffffffe /* remove-active hasBufferElements(Object, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active hasBufferElements(Object, InteropLibrary) */;
                    state_0_ = state_0;
                    return hasBufferElements(arguments0_, interop);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(originalLocation);
                }
            }

            /**
             * One cache entry; DenyReplace prevents the entry from being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.HasBufferElementsNode.class)
            @DenyReplace
            private static final class HasBufferElements0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the older entry; the oldest entry has null here.
                 */
                @Node.Child HasBufferElements0Data next_;
                @Node.Child InteropLibrary interop_;

                HasBufferElements0Data(HasBufferElements0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Singleton factory for the writable-buffer node; apart from its node type and specialization
     * arguments, it mirrors the buffer-elements factory above.
     */
    @GeneratedBy(InteropNodes.IsBufferWritableNode.class)
    public static final class IsBufferWritableNodeFactory implements NodeFactory<InteropNodes.IsBufferWritableNode> {

        private IsBufferWritableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsBufferWritableNode> getNodeClass() {
            return InteropNodes.IsBufferWritableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.IsBufferWritableNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.IsBufferWritableNode> getInstance() {
            return IsBufferWritableNodeFactory.IS_BUFFER_WRITABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsBufferWritableNode create(RubyNode[] argumentNodes) {
            return new IsBufferWritableNodeFactory.IsBufferWritableNodeGen(argumentNodes);
        }

        private static final IsBufferWritableNodeFactory IS_BUFFER_WRITABLE_NODE_FACTORY_INSTANCE = new IsBufferWritableNodeFactory();

        /**
         * Works like HasBufferElementsNodeGen, but each call also supplies an inlined
         * TranslateInteropExceptionNode and the Node that owns that inlined node's state.
         */
        @GeneratedBy(InteropNodes.IsBufferWritableNode.class)
        public static final class IsBufferWritableNodeGen extends InteropNodes.IsBufferWritableNode {

            /**
             * Points into each cache entry's own isBufferWritable0_state_0_ field, so every entry
             * gives its inlined exception node separate state.
             */
            private static final InlineSupport.StateField IS_BUFFER_WRITABLE0_IS_BUFFER_WRITABLE_NODE_IS_BUFFER_WRITABLE0_STATE_0_UPDATER = InlineSupport.StateField.create(IsBufferWritable0Data.lookup_(), "isBufferWritable0_state_0_");
            /**
             * Gives access to this node's state_0_, which the uncached path's inlined exception
             * node also uses.
             */
            private static final InlineSupport.StateField STATE_0_IsBufferWritableNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<IsBufferWritable0Data> IS_BUFFER_WRITABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isBufferWritable0_cache", IsBufferWritable0Data.class);
            /**
             * The inlined node for cached calls takes 8 bits from offset 0 of the entry's state
             * field, which is why the matching call passes the entry itself as the owning node.
             */
            private static final TranslateInteropExceptionNode INLINED_IS_BUFFER_WRITABLE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, IS_BUFFER_WRITABLE0_IS_BUFFER_WRITABLE_NODE_IS_BUFFER_WRITABLE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * The inlined node for uncached calls takes 8 bits from offset 2 of state_0_, above
             * the two specialization bits.
             */
            private static final TranslateInteropExceptionNode INLINED_IS_BUFFER_WRITABLE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_IsBufferWritableNode_UPDATER.subUpdater(2, 8)));
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bits 0 and 1 select the cached and uncached paths; higher bits hold inlined
             * exception-node state, so path checks must mask them off.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsBufferWritable0Data isBufferWritable0_cache;

            private IsBufferWritableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arguments0_ = argumentNodes0_.execute(frameValue);
                // The mask 0b11 is used instead of a plain non-zero test because inlined-node bits
                // above bit 1 can be set without any path being active.
                if ((state_0 & 0b11) != 0 /* is-active isBufferWritable(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0) /* is-active isBufferWritable(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */ {
                        for (IsBufferWritable0Data cacheCursor_ = isBufferWritable0_cache; cacheCursor_ != null; cacheCursor_ = cacheCursor_.next_) {
                            if ((cacheCursor_.interop_.accepts(arguments0_))) {
                                // The matching entry is passed as the owning node so the inlined
                                // exception node reads and writes that entry's state field.
                                Node asNodeParam_ = cacheCursor_;
                                return isBufferWritable(arguments0_, cacheCursor_.interop_, INLINED_IS_BUFFER_WRITABLE0_TRANSLATE_INTEROP_EXCEPTION_, asNodeParam_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isBufferWritable(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        return isBufferWritable1Boundary(state_0, arguments0_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arguments0_);
            }

            /**
             * Uncached path; it passes this node as owner, matching the updater that targets
             * state_0_.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isBufferWritable1Boundary(int state_0, Object arguments0_) {
                Node originalLocation = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    InteropLibrary interop = INTEROP_LIBRARY_.getUncached(arguments0_);
                    Node asNodeParam_ = this;
                    return isBufferWritable(arguments0_, interop, INLINED_IS_BUFFER_WRITABLE1_TRANSLATE_INTEROP_EXCEPTION_, asNodeParam_);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(originalLocation);
                }
            }

            private boolean executeAndSpecialize(Object arguments0_) {
                int state_0 = state_0_;
                // Records the node that will own the inlined exception node's state for the cached
                // call below.
                Node asNodeParam_ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        IsBufferWritable0Data cacheHead = IS_BUFFER_WRITABLE0_CACHE_UPDATER.getVolatile(this);
                        IsBufferWritable0Data cacheCursor_ = cacheHead;
                        while (cacheCursor_ != null) {
                            if ((cacheCursor_.interop_.accepts(arguments0_))) {
                                // When an existing entry matches, it becomes the owner, just as it
                                // does in execute.
                                asNodeParam_ = cacheCursor_;
                                break;
                            }
                            count0_ += 1;
                            cacheCursor_ = cacheCursor_.next_;
                        }
                        if (cacheCursor_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                cacheCursor_ = insert(new IsBufferWritable0Data(cacheHead));
                                InteropLibrary interop = cacheCursor_.insert((INTEROP_LIBRARY_.create(arguments0_)));
                                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cacheCursor_.interop_ = interop;
                                // The owner is set before publication, so if the compareAndSet
                                // fails, the retry sets it again from the rescanned list.
                                asNodeParam_ = cacheCursor_;
                                if (!IS_BUFFER_WRITABLE0_CACHE_UPDATER.compareAndSet(this, cacheHead, cacheCursor_)) {
                                    continue;
                                }
                                state_0 |= 0b1 /* add-active isBufferWritable(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                                state_0_ = state_0;
                            }
                        }
                        if (cacheCursor_ != null) {
                            return isBufferWritable(arguments0_, cacheCursor_.interop_, INLINED_IS_BUFFER_WRITABLE0_TRANSLATE_INTEROP_EXCEPTION_, asNodeParam_);
                        }
                        break;
                    }
                }
                // Holds the owner for the uncached call, which is always this node so its state
                // lives in state_0_.
                Node uncachedNode = null;
                InteropLibrary interop = null;
                Node originalLocation = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    interop = (INTEROP_LIBRARY_.getUncached(arguments0_));
                    uncachedNode = this;
                    // Once the cache is dropped, the entries and their per-entry exception state
                    // are no longer reachable from this node.
                    isBufferWritable0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active isBufferWritable(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                    state_0 = state_0 | 0b10 /* add-active isBufferWritable(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                    state_0_ = state_0;
                    // The uncached call uses the exception node mapped at offset 2, not the one
                    // mapped into the cache entries.
                    return isBufferWritable(arguments0_, interop, INLINED_IS_BUFFER_WRITABLE1_TRANSLATE_INTEROP_EXCEPTION_, uncachedNode);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(originalLocation);
                }
            }

            /**
             * Cache entry for the writable check; besides its library, it carries a state field
             * for its own inlined exception node.
             */
            @GeneratedBy(InteropNodes.IsBufferWritableNode.class)
            @DenyReplace
            private static final class IsBufferWritable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsBufferWritable0Data next_;
                /**
                 * Written only through the StateField updater created with lookup_(), which gives
                 * access to this private field.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isBufferWritable0_state_0_;
                @Node.Child InteropLibrary interop_;

                IsBufferWritable0Data(IsBufferWritable0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Returns a Lookup with this class's private access, which the StateField in the
                 * outer class needs to reach isBufferWritable0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
