/*
 * Builds Truffle nodes that take the single value produced by a child RubyNode and either ask
 * whether an interop iterator has a next element or fetch that element, passing the real work to
 * static methods on InteropNodes classes. Each of the two factories is a stateless singleton
 * NodeFactory whose create method wraps an argument-node array in a specialized node. That node
 * evaluates its child, then picks a path from bits in state_0_: a newest-first list of cached
 * InteropLibrary entries, one per receiver kind (bit 0), or one uncached library call behind a
 * boundary (bit 1). When no active path handles the value, it deoptimizes and executeAndSpecialize
 * either grows the cache or, once the limit is reached, switches for good to the uncached path.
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

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once and shared by both node kinds; create(value) yields a library specialized to
     * that receiver, whose accepts() later decides whether a cache entry fits, while
     * getUncached(value) serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Describes how to build HasIteratorNextElementNode: one RubyNode child evaluated per
     * execution, built from a RubyNode array.
     */
    @GeneratedBy(InteropNodes.HasIteratorNextElementNode.class)
    public static final class HasIteratorNextElementNodeFactory implements NodeFactory<InteropNodes.HasIteratorNextElementNode> {

        private HasIteratorNextElementNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasIteratorNextElementNode> getNodeClass() {
            return InteropNodes.HasIteratorNextElementNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only creation signature is a single RubyNode[] argument, which is what
            // createNode checks for.
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HasIteratorNextElementNode createNode(Object... arguments) {
            // Exactly one argument, either a RubyNode[] or null, is accepted; two arguments or one
            // of another type, such as a String, fall through to the exception.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasIteratorNextElementNode> getInstance() {
            return HAS_ITERATOR_NEXT_ELEMENT_NODE_FACTORY_INSTANCE;
        }

        /**
         * The factory holds no state, so this one eagerly built instance serves every caller of
         * getInstance.
         */
        private static final HasIteratorNextElementNodeFactory HAS_ITERATOR_NEXT_ELEMENT_NODE_FACTORY_INSTANCE = new HasIteratorNextElementNodeFactory();

        @NeverDefault
        public static InteropNodes.HasIteratorNextElementNode create(RubyNode[] argumentNodes) {
            return new HasIteratorNextElementNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HasIteratorNextElementNode.class)
        public static final class HasIteratorNextElementNodeGen extends InteropNodes.HasIteratorNextElementNode {

            /**
             * Handle on each cache entry's own int state, so the inlined exception translator of
             * the cached path keeps its 8 bits (0 to 7) in the entry passed as its node, not in
             * this node.
             */
            private static final InlineSupport.StateField HAS_ITERATOR_NEXT_ELEMENT0_HAS_ITERATOR_NEXT_ELEMENT_NODE_HAS_ITERATOR_NEXT_ELEMENT0_STATE_0_UPDATER = InlineSupport.StateField.create(HasIteratorNextElement0Data.lookup_(), "hasIteratorNextElement0_state_0_");
            private static final InlineSupport.StateField STATE_0_HasIteratorNextElementNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Updater for the cache list head, used for the volatile read and the compare-and-set
             * publication in executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<HasIteratorNextElement0Data> HAS_ITERATOR_NEXT_ELEMENT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasIteratorNextElement0_cache", HasIteratorNextElement0Data.class);
            private static final TranslateInteropExceptionNode INLINED_HAS_ITERATOR_NEXT_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, HAS_ITERATOR_NEXT_ELEMENT0_HAS_ITERATOR_NEXT_ELEMENT_NODE_HAS_ITERATOR_NEXT_ELEMENT0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * The uncached path's translator keeps its 8 bits in state_0_ at bits 2 to 9, above
             * the specialization bits 0 and 1, so the two uses never overlap.
             */
            private static final TranslateInteropExceptionNode INLINED_HAS_ITERATOR_NEXT_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_HasIteratorNextElementNode_UPDATER.subUpdater(2, 8)));

            /**
             * Only the first element of the argument array is kept; any further elements are
             * ignored, and a null or empty array leaves this null.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks the cached path active, bit 1 the uncached path, bits 2 to 9 belong to
             * the uncached translator. Compiled code treats this value as constant, so each change
             * is preceded by transferToInterpreterAndInvalidate in execute.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list, newest entry first; an entry is added only while fewer
             * than getInteropCacheLimit() exist.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HasIteratorNextElement0Data hasIteratorNextElement0_cache;

            private HasIteratorNextElementNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes[0]) : (null));
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // State is read once so every check in this execution sees the same snapshot.
                int state_0 = state_0_;
                // The child runs exactly once per execution, before any state check, and its value
                // is handed to whichever path runs, including the slow path.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached hasIteratorNextElement */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached hasIteratorNextElement */) {
                        // The loop is unrolled when compiled, which works because the list is
                        // bounded and linked through child fields. The first entry whose library
                        // accepts the value wins, and the entry itself is passed as the node so
                        // the inlined translator finds its state there.
                        for (HasIteratorNextElement0Data s0_ = this.hasIteratorNextElement0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                return InteropNodes.HasIteratorNextElementNode.hasIteratorNextElement(argumentNodes0Value_, s0_.interop_, INLINED_HAS_ITERATOR_NEXT_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Reached only when no cache entry accepted. executeAndSpecialize clears bit 0
                    // and the list whenever it sets bit 1, and adds entries only while bit 1 is
                    // clear.
                    if ((state_0 & 0b10) != 0 /* is-active uncached hasIteratorNextElement */) {
                        return hasIteratorNextElement1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Reached on the first call, or when no entry accepts the value; compiled code is
                // invalidated because state_0_ and the list are about to change, and
                // specialization continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Kept out of compiled code because the uncached library dispatches on every call. The
             * encapsulating node is set to this node for the duration and restored in finally,
             * even if the call throws, so the library work is attributed to this location.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hasIteratorNextElement1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return InteropNodes.HasIteratorNextElementNode.hasIteratorNextElement(argumentNodes0Value_, interop__, INLINED_HAS_ITERATOR_NEXT_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Slow path. Example with a cache limit of 2: a receiver of kind A adds entry A; kind
             * B prepends entry B, giving B then A; kind C scans both, count0_ reaches 2, which is
             * not below 2, so the list is dropped, bit 0 cleared, bit 1 set, and every later value
             * goes through the uncached call.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                // Once the uncached path is active, the list is never rebuilt and the code goes
                // straight to the uncached call.
                if ((state_0 & 0b10) == 0 /* is-not uncached hasIteratorNextElement */) {
                    // retry when another thread replaced the cache list concurrently
                    while (true) {
                        int count0_ = 0;
                        // A volatile read, so an entry published by another thread is seen.
                        HasIteratorNextElement0Data s0_ = HAS_ITERATOR_NEXT_ELEMENT0_CACHE_UPDATER.getVolatile(this);
                        HasIteratorNextElement0Data s0_original = s0_;
                        // count0_ counts entries that did not accept the value; when the loop ends
                        // with s0_ null it equals the list length.
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            if (count0_ < (InteropNodesFactory.HasIteratorNextElementNodeFactory.HasIteratorNextElementNodeGen.this.getInteropCacheLimit())) {
                                // The new entry points at the head that was read, so it is
                                // prepended; insert adopts it as a child of this node before it is
                                // published.
                                s0_ = this.insert(new HasIteratorNextElement0Data(s0_original));
                                // The library is specialized to this value's receiver and adopted
                                // by the entry, so later accepts() calls test against that
                                // receiver kind.
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                node__ = (s0_);
                                // The entry is published only if the head is still the one read
                                // above; otherwise the loop restarts from a fresh read, which may
                                // now find the other thread's entry accepting the value.
                                if (!HAS_ITERATOR_NEXT_ELEMENT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Set only after publication succeeds, so bit 0 is not set while
                                // the list is still empty.
                                state_0 = this.state_0_ = state_0 | 0b1 /* add-active cached hasIteratorNextElement */;
                            }
                        }
                        // s0_ is non-null when an existing entry matched or a new one was
                        // published; null here means the limit was reached.
                        if (s0_ != null) {
                            return InteropNodes.HasIteratorNextElementNode.hasIteratorNextElement(argumentNodes0Value, s0_.interop_, INLINED_HAS_ITERATOR_NEXT_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                {
                    // Uncached fallback: the list is dropped and the state moves from bit 0 to bit
                    // 1 before the call, so the switch stands even if the call throws.
                    Node node1__ = null;
                    InteropLibrary interop1__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop1__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node1__ = (this);
                        this.hasIteratorNextElement0_cache = null;
                        // 0xfffffffe keeps every bit except bit 0, so bit 1 and the translator
                        // bits 2 to 9 survive.
                        state_0 = this.state_0_ = state_0 & 0xfffffffe /* remove-active cached hasIteratorNextElement */;
                        state_0 = this.state_0_ = state_0 | 0b10 /* add-active uncached hasIteratorNextElement */;
                        return InteropNodes.HasIteratorNextElementNode.hasIteratorNextElement(argumentNodes0Value, interop1__, INLINED_HAS_ITERATOR_NEXT_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_, node1__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.HasIteratorNextElementNode.class)
            @DenyReplace
            private static final class HasIteratorNextElement0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the tail.
                 */
                @Node.Child HasIteratorNextElement0Data next_;
                /**
                 * Holds the cached-path translator's 8 state bits, reached through the updater
                 * built from lookup_().
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hasIteratorNextElement0_state_0_;
                /**
                 * Set right after construction and before publication, so a published entry always
                 * has a library.
                 */
                @Node.Child InteropLibrary interop_;

                HasIteratorNextElement0Data(HasIteratorNextElement0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the state updater private access to this class's field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }

    /**
     * Same structure as the HasIteratorNextElementNode factory, but the nodes fetch the iterator's
     * next element, so the slow path returns Object rather than boolean.
     */
    @GeneratedBy(InteropNodes.GetIteratorNextElementNode.class)
    public static final class GetIteratorNextElementNodeFactory implements NodeFactory<InteropNodes.GetIteratorNextElementNode> {

        private GetIteratorNextElementNodeFactory() {
        }

        @Override
        public Class<InteropNodes.GetIteratorNextElementNode> getNodeClass() {
            return InteropNodes.GetIteratorNextElementNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.GetIteratorNextElementNode createNode(Object... arguments) {
            // Exactly one RubyNode[] or null is accepted, as in the other factory.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.GetIteratorNextElementNode> getInstance() {
            return GET_ITERATOR_NEXT_ELEMENT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Stateless, so one eagerly built instance serves every caller.
         */
        private static final GetIteratorNextElementNodeFactory GET_ITERATOR_NEXT_ELEMENT_NODE_FACTORY_INSTANCE = new GetIteratorNextElementNodeFactory();

        @NeverDefault
        public static InteropNodes.GetIteratorNextElementNode create(RubyNode[] argumentNodes) {
            return new GetIteratorNextElementNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.GetIteratorNextElementNode.class)
        public static final class GetIteratorNextElementNodeGen extends InteropNodes.GetIteratorNextElementNode {

            private static final InlineSupport.StateField GET_ITERATOR_NEXT_ELEMENT0_GET_ITERATOR_NEXT_ELEMENT_NODE_GET_ITERATOR_NEXT_ELEMENT0_STATE_0_UPDATER = InlineSupport.StateField.create(GetIteratorNextElement0Data.lookup_(), "getIteratorNextElement0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetIteratorNextElementNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetIteratorNextElement0Data> GET_ITERATOR_NEXT_ELEMENT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIteratorNextElement0_cache", GetIteratorNextElement0Data.class);
            /**
             * The cached translator keeps its 8 bits (0 to 7) in each entry's own state, the
             * uncached one in bits 2 to 9 of state_0_, leaving bits 0 and 1 for the paths.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_ITERATOR_NEXT_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_ITERATOR_NEXT_ELEMENT0_GET_ITERATOR_NEXT_ELEMENT_NODE_GET_ITERATOR_NEXT_ELEMENT0_STATE_0_UPDATER.subUpdater(0, 8)));
            private static final TranslateInteropExceptionNode INLINED_GET_ITERATOR_NEXT_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_GetIteratorNextElementNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks the cached path, bit 1 the uncached path; compiled code treats the value
             * as constant.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Newest-first entry list, bounded by getInteropCacheLimit().
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GetIteratorNextElement0Data getIteratorNextElement0_cache;

            private GetIteratorNextElementNodeGen(RubyNode[] argumentNodes) {
                // Only the first argument node is used; a null or empty array leaves the child
                // null.
                this.argumentNodes0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes[0]) : (null));
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Evaluated once per execution before any state check; the value is reused by
                // whichever path handles it.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached getIteratorNextElement */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached getIteratorNextElement */) {
                        // Unrolled when compiled; the first entry whose library accepts the value
                        // handles it and serves as the node for the inlined translator.
                        for (GetIteratorNextElement0Data s0_ = this.getIteratorNextElement0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                return InteropNodes.GetIteratorNextElementNode.getIteratorNextElement(argumentNodes0Value_, s0_.interop_, INLINED_GET_ITERATOR_NEXT_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Bits 0 and 1 are kept apart by executeAndSpecialize, so this runs once no
                    // cache entry can exist.
                    if ((state_0 & 0b10) != 0 /* is-active uncached getIteratorNextElement */) {
                        return getIteratorNextElement1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // No active path fit the value, so compiled code is invalidated before the state
                // changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The uncached library is called outside compiled code, with this node as the
             * encapsulating node, which is restored in finally.
             */
            @CompilerDirectives.TruffleBoundary
            private Object getIteratorNextElement1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return InteropNodes.GetIteratorNextElementNode.getIteratorNextElement(argumentNodes0Value_, interop__, INLINED_GET_ITERATOR_NEXT_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same slow path as the other node: reuse an accepting entry, prepend a new one while
             * fewer than the limit exist, else switch for good to the uncached call.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0 /* is-not uncached getIteratorNextElement */) {
                    // retry when another thread replaced the cache list concurrently
                    while (true) {
                        int count0_ = 0;
                        // A volatile read picks up entries published by other threads.
                        GetIteratorNextElement0Data s0_ = GET_ITERATOR_NEXT_ELEMENT0_CACHE_UPDATER.getVolatile(this);
                        GetIteratorNextElement0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            if (count0_ < (InteropNodesFactory.GetIteratorNextElementNodeFactory.GetIteratorNextElementNodeGen.this.getInteropCacheLimit())) {
                                // Prepended and adopted before publication.
                                s0_ = this.insert(new GetIteratorNextElement0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                node__ = (s0_);
                                // If another thread changed the head, the loop rereads it and
                                // rescans.
                                if (!GET_ITERATOR_NEXT_ELEMENT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after the entry is visible in the list.
                                state_0 = this.state_0_ = state_0 | 0b1 /* add-active cached getIteratorNextElement */;
                            }
                        }
                        if (s0_ != null) {
                            return InteropNodes.GetIteratorNextElementNode.getIteratorNextElement(argumentNodes0Value, s0_.interop_, INLINED_GET_ITERATOR_NEXT_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                {
                    Node node1__ = null;
                    InteropLibrary interop1__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop1__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node1__ = (this);
                        // The list is dropped and bit 0 cleared before bit 1 is set, so the two
                        // paths are not active together.
                        this.getIteratorNextElement0_cache = null;
                        state_0 = this.state_0_ = state_0 & 0xfffffffe /* remove-active cached getIteratorNextElement */;
                        state_0 = this.state_0_ = state_0 | 0b10 /* add-active uncached getIteratorNextElement */;
                        return InteropNodes.GetIteratorNextElementNode.getIteratorNextElement(argumentNodes0Value, interop1__, INLINED_GET_ITERATOR_NEXT_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_, node1__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Cache entry holding one receiver-specialized library, its link to the next older
             * entry, and the cached translator's state.
             */
            @GeneratedBy(InteropNodes.GetIteratorNextElementNode.class)
            @DenyReplace
            private static final class GetIteratorNextElement0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetIteratorNextElement0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getIteratorNextElement0_state_0_;
                @Node.Child InteropLibrary interop_;

                GetIteratorNextElement0Data(GetIteratorNextElement0Data next_) {
                    this.next_ = next_;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }
}
