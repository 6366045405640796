/*
 * Builds and runs Ruby AST nodes that read a polyglot object's hash entries through Truffle's
 * InteropLibrary. There is one factory per operation: a key iterator and a size. Each node
 * evaluates one child RubyNode and passes the result, together with an InteropLibrary chosen for
 * that receiver, to the static hashKeysIterator or hashSize method. A node's first run goes
 * through executeAndSpecialize, which either adds a library to a per-node linked cache matched by
 * accepts(), or drops the cache and switches to the uncached library. Two bits of state_0_ record
 * which path is active.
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
     * One library factory shared by both node kinds: create() gives a library bound to one
     * receiver shape, and getUncached() gives the shared uncached instance.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.HashKeysIteratorNode.class)
    public static final class HashKeysIteratorNodeFactory implements NodeFactory<InteropNodes.HashKeysIteratorNode> {
        private static final HashKeysIteratorNodeFactory HASH_KEYS_ITERATOR_NODE_FACTORY_INSTANCE = new HashKeysIteratorNodeFactory();

        private HashKeysIteratorNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HashKeysIteratorNode> getNodeClass() {
            return InteropNodes.HashKeysIteratorNode.class;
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

        /**
         * Reflective entry point. It accepts exactly one argument that is null or a RubyNode
         * array, and throws IllegalArgumentException for any other shape, such as two arguments or
         * a bare RubyNode.
         */
        @Override
        public InteropNodes.HashKeysIteratorNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }

        }

        /**
         * Returns the single shared factory; the private constructor prevents any other instance.
         */
        public static NodeFactory<InteropNodes.HashKeysIteratorNode> getInstance() {
            return HASH_KEYS_ITERATOR_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked NeverDefault because it always returns a new node, never null.
         */
        @NeverDefault
        public static InteropNodes.HashKeysIteratorNode create(RubyNode[] argumentNodes) {
            return new HashKeysIteratorNodeGen(argumentNodes);
        }

        /**
         * Chooses at run time between two paths over the same hashKeysIterator method: a cached
         * path with one InteropLibrary per distinct receiver shape, and an uncached path used once
         * the cache would pass its limit.
         */
        @GeneratedBy(InteropNodes.HashKeysIteratorNode.class)
        public static final class HashKeysIteratorNodeGen extends InteropNodes.HashKeysIteratorNode {

            /**
             * Updater for the state int inside each HashKeysIterator0Data entry; its low 8 bits
             * back the exception translator inlined for cached entries.
             */
            private static final InlineSupport.StateField HASH_KEYS_ITERATOR0_HASH_KEYS_ITERATOR_NODE_HASH_KEYS_ITERATOR0_STATE_0_UPDATER = InlineSupport.StateField.create(HashKeysIterator0Data.lookup_(), "hashKeysIterator0_state_0_");
            private static final InlineSupport.StateField STATE_0_HashKeysIteratorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Lets executeAndSpecialize read the cache head with volatile semantics and swap it
             * with compareAndSet, so two threads specializing one node do not overwrite each
             * other's entries.
             */
            static final InlineSupport.ReferenceField<HashKeysIterator0Data> HASH_KEYS_ITERATOR0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashKeysIterator0_cache", HashKeysIterator0Data.class);
            /**
             * Inlined translator for the cached path. It stores its state in bits 0 to 7 of each
             * entry's own state field, so every entry keeps separate state while this object is
             * shared.
             */
            private static final TranslateInteropExceptionNode INLINED_HASH_KEYS_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, HASH_KEYS_ITERATOR0_HASH_KEYS_ITERATOR_NODE_HASH_KEYS_ITERATOR0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Inlined translator for the uncached path, held in bits 2 to 9 of state_0_; it starts
             * at bit 2 because bits 0 and 1 mark the active paths.
             */
            private static final TranslateInteropExceptionNode INLINED_HASH_KEYS_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_HashKeysIteratorNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 means cached entries are in use and bit 1 means the uncached path is in use;
             * switching to the uncached route clears bit 0 at the same time as it sets bit 1.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first; it is null before the
             * first cached specialization and again after the switch to uncached.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HashKeysIterator0Data hashKeysIterator0_cache;

            /**
             * Only the first array element is used; a null or empty array leaves the child unset.
             */
            private HashKeysIteratorNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Evaluates the receiver once, then tries each active path in order and falls back to
             * specialization only if none applies.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // When neither bit is set, no path is active yet, so control goes straight to
                // executeAndSpecialize.
                if ((state_0 & 0b11) != 0 /* is-active hashKeysIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active hashKeysIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // Walks the entries newest first. The first library whose accepts() is
                        // true serves the call, and the entry itself is passed as the node
                        // argument so that its inlined state is used. ExplodeLoop unrolls this
                        // walk in compiled code, and the cache limit bounds its length.
                        for (HashKeysIterator0Data s0_ = this.hashKeysIterator0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return InteropNodes.HashKeysIteratorNode.hashKeysIterator(argumentNodes0Value_, s0_.interop_, INLINED_HASH_KEYS_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                            }
                        }
                    }
                    // Reached when no cached entry accepts the receiver, or when only the uncached
                    // path is active; the uncached library handles any receiver.
                    if ((state_0 & 0b10) != 0 /* is-active hashKeysIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) && uncached(receiver) */) {
                        return hashKeysIterator1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // state_0_ is compilation-final, so compiled code must be invalidated before
                // executeAndSpecialize changes it; otherwise compiled code would keep acting on
                // the old state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The boundary keeps the uncached library lookup and call out of partially evaluated
             * compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hashKeysIterator1Boundary(int state_0, Object argumentNodes0Value_) {
                // Makes this node the encapsulating node while the uncached library runs, so the
                // call is attributed to it; the finally block restores the previous node even when
                // the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return InteropNodes.HashKeysIteratorNode.hashKeysIterator(argumentNodes0Value_, interop__, INLINED_HASH_KEYS_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_, this);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Slow path, run in the interpreter. With a cache limit of 2: the first receiver shape
             * adds entry A and sets bit 0, and a second shape adds B in front of A. A third shape
             * then ends the scan with count0_ = 2, which is not below 2, so the code falls
             * through, drops A and B, and makes the node uncached.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Once bit 1 is set, the cache is not rebuilt and every miss goes straight to the
                // uncached block.
                if ((state_0 & 0b10) == 0 /* is-not-active hashKeysIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) && uncached(receiver) */) {
                    while (true) {
                        int count0_ = 0;
                        HashKeysIterator0Data s0_ = HASH_KEYS_ITERATOR0_CACHE_UPDATER.getVolatile(this);
                        HashKeysIterator0Data s0_original = s0_;
                        // Scans until an entry accepts the receiver. Afterwards s0_ is that entry
                        // or null, and count0_ is the number of entries passed over.
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // A new entry is added only while the list is shorter than the limit;
                            // with a limit of 0, the first call already takes the uncached route.
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry links to the head seen at the start of the scan
                                // and is adopted as a child of this node before its library is
                                // created.
                                s0_ = insert(new HashKeysIterator0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                // Enforces the NeverDefault contract: a null library would leave
                                // the entry unusable, so this fails at once with
                                // NullPointerException.
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                // Publishes the entry only if the head is still the one scanned.
                                // If another thread changed it, the new entry is discarded and the
                                // scan restarts from the current head, which may already hold a
                                // matching entry.
                                if (!HASH_KEYS_ITERATOR0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after a successful publish, so the cached path
                                // is switched on only once the list holds the entry.
                                this.state_0_ = state_0 = state_0 | 0b1 /* add-active hashKeysIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                            }
                        }
                        // s0_ is either a matching entry or the one just inserted; null here means
                        // the limit was reached.
                        if (s0_ != null) {
                            return InteropNodes.HashKeysIteratorNode.hashKeysIterator(argumentNodes0Value, s0_.interop_, INLINED_HASH_KEYS_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                        }
                        // Leaves for the uncached block; the loop repeats only through the
                        // continue after a failed compareAndSet.
                        break;
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        // Drops every cached entry so the fast path no longer walks them and they
                        // can be collected.
                        this.hashKeysIterator0_cache = null;
                        // Clears only bit 0 and sets bit 1, leaving the translator bits from bit 2
                        // upward unchanged; for example, a state of 0b01 becomes 0b10.
                        this.state_0_ = state_0 = state_0 & 0xfffffffe /* remove-active hashKeysIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */ | 0b10 /* add-active hashKeysIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) && uncached(receiver) */;
                        return InteropNodes.HashKeysIteratorNode.hashKeysIterator(argumentNodes0Value, interop__, INLINED_HASH_KEYS_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_, this);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One cache entry: the library for one receiver shape, a link to the older entry, and
             * state for the cached path's inlined translator. Because it is a Node, it becomes the
             * parent of its library and serves as the node argument to hashKeysIterator.
             */
            @GeneratedBy(InteropNodes.HashKeysIteratorNode.class)
            @DenyReplace
            private static final class HashKeysIterator0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the tail of the list.
                 */
                @Node.Child HashKeysIterator0Data next_;
                /**
                 * Bits 0 to 7 belong to the inlined translator used with this entry.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hashKeysIterator0_state_0_;
                @Node.Child InteropLibrary interop_;

                HashKeysIterator0Data(HashKeysIterator0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the static StateField updater access to this class's private state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
    }

    /**
     * Same construction and signature checks as the key-iterator factory, applied to the hashSize
     * node.
     */
    @GeneratedBy(InteropNodes.HashSizeNode.class)
    public static final class HashSizeNodeFactory implements NodeFactory<InteropNodes.HashSizeNode> {
        private static final HashSizeNodeFactory HASH_SIZE_NODE_FACTORY_INSTANCE = new HashSizeNodeFactory();

        private HashSizeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HashSizeNode> getNodeClass() {
            return InteropNodes.HashSizeNode.class;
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
        public InteropNodes.HashSizeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }

        }

        public static NodeFactory<InteropNodes.HashSizeNode> getInstance() {
            return HASH_SIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HashSizeNode create(RubyNode[] argumentNodes) {
            return new HashSizeNodeGen(argumentNodes);
        }

        /**
         * Node for hashSize with the same two paths, bit layout and cache rules as the
         * key-iterator node, but with its own cache list and state.
         */
        @GeneratedBy(InteropNodes.HashSizeNode.class)
        public static final class HashSizeNodeGen extends InteropNodes.HashSizeNode {

            private static final InlineSupport.StateField HASH_SIZE0_HASH_SIZE_NODE_HASH_SIZE0_STATE_0_UPDATER = InlineSupport.StateField.create(HashSize0Data.lookup_(), "hashSize0_state_0_");
            private static final InlineSupport.StateField STATE_0_HashSizeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<HashSize0Data> HASH_SIZE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashSize0_cache", HashSize0Data.class);
            private static final TranslateInteropExceptionNode INLINED_HASH_SIZE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, HASH_SIZE0_HASH_SIZE_NODE_HASH_SIZE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Uncached translator in bits 2 to 9 of state_0_, above the two path bits.
             */
            private static final TranslateInteropExceptionNode INLINED_HASH_SIZE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_HashSizeNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private HashSize0Data hashSize0_cache;

            private HashSizeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Bits 0 and 1 select the cached and uncached paths as in the key-iterator node.
                if ((state_0 & 0b11) != 0 /* is-active hashSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active hashSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        for (HashSize0Data s0_ = this.hashSize0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return InteropNodes.HashSizeNode.hashSize(argumentNodes0Value_, s0_.interop_, INLINED_HASH_SIZE0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active hashSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) && uncached(receiver) */) {
                        return hashSize1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Invalidates compiled code before executeAndSpecialize rewrites the
                // compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hashSize1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return InteropNodes.HashSizeNode.hashSize(argumentNodes0Value_, interop__, INLINED_HASH_SIZE1_TRANSLATE_INTEROP_EXCEPTION_, this);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * hashSize's result comes back here as long and is boxed when execute returns it as
             * Object. The scan, insertion and compareAndSet retry work as in the key-iterator
             * node.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not-active hashSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) && uncached(receiver) */) {
                    while (true) {
                        int count0_ = 0;
                        HashSize0Data s0_ = HASH_SIZE0_CACHE_UPDATER.getVolatile(this);
                        HashSize0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // Adds a new entry only while the list is shorter than
                            // getInteropCacheLimit(); otherwise control reaches the uncached block
                            // below.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = insert(new HashSize0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                // If the head changed, the new entry is dropped and the scan
                                // repeats with the current head.
                                if (!HASH_SIZE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                this.state_0_ = state_0 = state_0 | 0b1 /* add-active hashSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                            }
                        }
                        if (s0_ != null) {
                            return InteropNodes.HashSizeNode.hashSize(argumentNodes0Value, s0_.interop_, INLINED_HASH_SIZE0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        this.hashSize0_cache = null;
                        // Switches from cached to uncached after the list is discarded: bit 0 is
                        // cleared, bit 1 is set and the translator bits are kept.
                        this.state_0_ = state_0 = state_0 & 0xfffffffe /* remove-active hashSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */ | 0b10 /* add-active hashSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) && uncached(receiver) */;
                        return InteropNodes.HashSizeNode.hashSize(argumentNodes0Value, interop__, INLINED_HASH_SIZE1_TRANSLATE_INTEROP_EXCEPTION_, this);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Cache entry for hashSize: the library for one receiver shape, the link to the older
             * entry, and the state for its inlined translator.
             */
            @GeneratedBy(InteropNodes.HashSizeNode.class)
            @DenyReplace
            private static final class HashSize0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HashSize0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hashSize0_state_0_;
                @Node.Child InteropLibrary interop_;

                HashSize0Data(HashSize0Data next_) {
                    this.next_ = next_;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
    }

}
