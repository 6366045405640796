/*
 * Builds and runs the nodes that read a key from a RubyHash, read a key or yield undefined, and
 * write a key and value, each dispatching through HashStoreLibrary on the hash's store. Each
 * factory is a single stateless instance whose create turns a RubyNode array into a node. That
 * node evaluates its argument children, then looks for a cached library instance that accepts the
 * store. The first call and every miss go to executeAndSpecialize, which prepends a new cached
 * entry to a linked list until HashGuards.hashStrategyLimit() entries exist, then drops the list
 * and switches for good to an uncached library behind a boundary. state_0_ records which path is
 * active, and the list head is replaced by compare-and-set.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.language.RubyNode;

/**
 * Holds one factory per node kind; all three share HASH_STORE_LIBRARY_ and the same specialization
 * scheme, and differ only in how many children they evaluate and which HashNodes method they call.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Lets callers create the keyed read node through the generic NodeFactory interface, passing
     * an argument array.
     */
    @GeneratedBy(HashNodes.GetIndexNode.class)
    public static final class GetIndexNodeFactory implements NodeFactory<HashNodes.GetIndexNode> {
        /**
         * The only instance, because the constructor below is private; callers reach it through
         * getInstance.
         */
        private static final GetIndexNodeFactory GET_INDEX_NODE_FACTORY_INSTANCE = new GetIndexNodeFactory();

        private GetIndexNodeFactory() {}

        @Override
        public Class<HashNodes.GetIndexNode> getNodeClass() {
            return HashNodes.GetIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode entries, matching the hash child and the key child, which execute
            // evaluates in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single construction form is accepted: one RubyNode array, which createNode checks
            // before delegating to create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HashNodes.GetIndexNode createNode(Object... arguments) {
            // Exactly one argument that is a RubyNode array or null is accepted; two separate
            // RubyNode values, or any other count or type, throw IllegalArgumentException. A null
            // array is passed on and leaves both children unset.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.GetIndexNode> getInstance() {
            return GET_INDEX_NODE_FACTORY_INSTANCE;
        }

        /**
         * The result comes straight from a constructor call, so it is never null, which is what
         * the annotation declares.
         */
        @NeverDefault
        public static HashNodes.GetIndexNode create(RubyNode[] argumentNodes) {
            return new GetIndexNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.GetIndexNode.class)
        public static final class GetIndexNodeGen extends HashNodes.GetIndexNode {

            /**
             * Evaluated on every execute: slot 0 yields the hash and slot 1 yields the key.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /* bit 0: cached libraries active, bit 1: uncached library active */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Head of a singly linked list of cached library entries, newest first. The fast path
             * reads it as a plain field, while executeAndSpecialize reads it through
             * GET0_CACHE_UPDATER and replaces it by compare-and-set.
             */
            @Child @InlineSupport.UnsafeAccessedField private Get0Data get0_cache;

            /**
             * Handle on get0_cache that gives volatile reads and compare-and-set, so two threads
             * specializing the same node cannot silently overwrite each other's new entry.
             */
            static final InlineSupport.ReferenceField<Get0Data> GET0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "get0_cache", Get0Data.class);

            private GetIndexNodeGen(RubyNode[] argumentNodes) {
                // An element is taken only when the array is long enough. A one-element array
                // leaves argumentNodes1_ null, and elements past index 1 are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Copied to a local once. Because the field is CompilationFinal, compiled code
                // treats it as a constant and drops the branches for inactive paths.
                int state_ = state_0_;
                // Both children run before any type check, so their side effects happen even when
                // the call then goes on to specialize or throws.
                Object hashValue = argumentNodes0_.execute(frameValue);
                Object keyValue = argumentNodes1_.execute(frameValue);
                // State 0 means nothing has specialized yet. A hash value that is not a RubyHash
                // never takes a fast path; it falls through to executeAndSpecialize, which rejects
                // it.
                if ((state_ != 0) && hashValue instanceof RubyHash) {
                    RubyHash hashValue_ = (RubyHash) hashValue;
                    if ((state_ & 0b1) != 0) {
                        Get0Data s0_ = get0_cache;
                        while (s0_ != null) {
                            // accepts tells whether this cached library instance fits the store's
                            // kind, and the first accepting entry wins. With entries for store
                            // kinds A then B, a store of kind B walks past A's entry first.
                            if ((s0_.hashes_.accepts(hashValue_.store))) {
                                return get(hashValue_, keyValue, s0_.hashes_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Set once the cached list has been dropped; from then on every RubyHash is
                    // served by the uncached library.
                    if ((state_ & 0b10) != 0) {
                        return get1Boundary(state_, hashValue_, keyValue);
                    }
                }
                // Any miss invalidates compiled code and returns to the interpreter, since the
                // cache list or the state is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(hashValue, keyValue);
            }

            /**
             * Keeps the per-call uncached library lookup out of compiled code. The state parameter
             * is passed in but not read.
             */
            @CompilerDirectives.TruffleBoundary
            private Object get1Boundary(int state, RubyHash hashValue_, Object keyValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // The uncached library has no adopted node of its own, so this node is registered
                // as the encapsulating node for the call. The previous value is put back in
                // finally, even when get throws.
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    // getUncached picks a library instance for this store on every call instead of
                    // keeping one.
                    HashStoreLibrary hashes = HASH_STORE_LIBRARY_.getUncached(hashValue_.store);
                    return get(hashValue_, keyValue, hashes);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            private Object executeAndSpecialize(Object hashValue, Object keyValue) {
                // A fresh read of the field. The local copy is written back to state_0_ each time
                // a bit changes below.
                int state = GetIndexNodeGen.this.state_0_;
                if (hashValue instanceof RubyHash) {
                    RubyHash hashValue_ = (RubyHash) hashValue;
                    // Cached entries are tried or added only while the uncached bit is clear. Once
                    // that bit is set, every later specialization goes straight to the uncached
                    // path.
                    if ((state & 0b10) == 0) {
                        // Each pass re-reads the head and recounts from zero, so after a lost
                        // compare-and-set the search starts again against the list another thread
                        // installed.
                        while (true) {
                            int count0_ = 0;
                            Get0Data s0_ = GET0_CACHE_UPDATER.getVolatile(this);
                            Get0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.hashes_.accepts(hashValue_.store))) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // No entry accepts this store. Suppose the limit were 3: lists of 0, 1
                            // or 2 entries gain a new entry, while a miss on a 3-entry list leaves
                            // s0_ null and leads to the uncached path.
                            if (s0_ == null) {
                                if (count0_ < (HashGuards.hashStrategyLimit())) {
                                    // The new entry is adopted as a child of this node and points
                                    // at the old head, so once published it becomes the first
                                    // entry.
                                    s0_ = insert(new Get0Data(s0_original));
                                    // create builds a library instance specialized to this store.
                                    // It is adopted under the new entry, so the library sits
                                    // inside the node tree.
                                    HashStoreLibrary hashes = (s0_.insert(HASH_STORE_LIBRARY_.create(hashValue_.store)));
                                    // Null is the default value of hashes_, and a null here would
                                    // mean an empty cache; it throws NullPointerException with
                                    // this message instead.
                                    Objects.requireNonNull(hashes, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.hashes_ = hashes;
                                    // Publishes only if the head is still the one read at the
                                    // start of this pass. Otherwise the loop starts over and the
                                    // entry built here is discarded.
                                    final boolean updated = GET0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_);
                                    if (!updated) {
                                        continue;
                                    }
                                    // Bit 0 is set only after publication, so the fast path never
                                    // sees the bit without a list.
                                    this.state_0_ = state = state | 0b1;
                                }
                            }
                            // Covers both an accepting entry found during the walk and one just
                            // published.
                            if (s0_ != null) {
                                return get(hashValue_, keyValue, s0_.hashes_);
                            }
                            // Reached only when the list is already full, so control falls through
                            // to the uncached path.
                            break;
                        }
                    }
                    HashStoreLibrary hashes = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        hashes = HASH_STORE_LIBRARY_.getUncached(hashValue_.store);
                        // Switching to uncached drops the list and clears bit 0 while setting bit
                        // 1; state 0b01 becomes 0b10. After that, execute no longer walks entries
                        // and sends every RubyHash to get1Boundary.
                        this.get0_cache = null;
                        state = state & 0xfffffffe;
                        state = state | 0b10;
                        this.state_0_ = state;
                        return get(hashValue_, keyValue, hashes);
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
                // Only a hash value that is not a RubyHash reaches here. The exception carries
                // both children and both evaluated values.
                throw new UnsupportedSpecializationException(this, new Node[] {
                                this.argumentNodes0_,
                                this.argumentNodes1_}, hashValue, keyValue);
            }

            @GeneratedBy(HashNodes.GetIndexNode.class)
            @DenyReplace
            private static final class Get0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The next older entry, or null at the tail.
                 */
                @Child Get0Data next_;
                /**
                 * Set once after construction and before the entry is published by
                 * compare-and-set.
                 */
                @Child HashStoreLibrary hashes_;

                Get0Data(Get0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Creates the node that calls getOrUndefined. Its construction, state bits and cache list
     * follow the same scheme as GetIndexNodeFactory.
     */
    @GeneratedBy(HashNodes.GetOrUndefinedNode.class)
    public static final class GetOrUndefinedNodeFactory implements NodeFactory<HashNodes.GetOrUndefinedNode> {
        private static final GetOrUndefinedNodeFactory GET_OR_UNDEFINED_NODE_FACTORY_INSTANCE = new GetOrUndefinedNodeFactory();

        private GetOrUndefinedNodeFactory() {}

        @Override
        public Class<HashNodes.GetOrUndefinedNode> getNodeClass() {
            return HashNodes.GetOrUndefinedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Children are the hash and then the key.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HashNodes.GetOrUndefinedNode createNode(Object... arguments) {
            // Same one-argument check as the read factory. An empty argument list also throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.GetOrUndefinedNode> getInstance() {
            return GET_OR_UNDEFINED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.GetOrUndefinedNode create(RubyNode[] argumentNodes) {
            return new GetOrUndefinedNodeFactory.GetOrUndefinedNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.GetOrUndefinedNode.class)
        public static final class GetOrUndefinedNodeGen extends HashNodes.GetOrUndefinedNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /* bit 0: cached libraries active, bit 1: uncached library active */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Newest-first list of cached libraries for getOrUndefined, guarded by
             * GET_OR_UNDEFINED0_CACHE_UPDATER during specialization.
             */
            @Child @InlineSupport.UnsafeAccessedField private GetOrUndefined0Data getOrUndefined0_cache;

            static final InlineSupport.ReferenceField<GetOrUndefined0Data> GET_OR_UNDEFINED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getOrUndefined0_cache", GetOrUndefined0Data.class);

            private GetOrUndefinedNodeGen(RubyNode[] argumentNodes) {
                // Missing positions stay null, as in GetIndexNodeGen.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                // The hash child runs before the key child on every call, whatever path follows.
                Object hashValue = argumentNodes0_.execute(frameValue);
                Object keyValue = argumentNodes1_.execute(frameValue);
                if ((state_ != 0) && hashValue instanceof RubyHash) {
                    RubyHash hashValue_ = (RubyHash) hashValue;
                    if ((state_ & 0b1) != 0) {
                        GetOrUndefined0Data s0_ = getOrUndefined0_cache;
                        while (s0_ != null) {
                            // Returns from the first entry whose library accepts the store; later
                            // entries are not consulted.
                            if ((s0_.hashes_.accepts(hashValue_.store))) {
                                return getOrUndefined(hashValue_, keyValue, s0_.hashes_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Uncached mode, entered once the cache limit was reached.
                    if ((state_ & 0b10) != 0) {
                        return getOrUndefined1Boundary(state_, hashValue_, keyValue);
                    }
                }
                // Reached on the first call, on a store no entry accepts while bit 1 is clear, or
                // on a value that is not a RubyHash.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(hashValue, keyValue);
            }

            @CompilerDirectives.TruffleBoundary
            private Object getOrUndefined1Boundary(int state, RubyHash hashValue_, Object keyValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    HashStoreLibrary hashes = HASH_STORE_LIBRARY_.getUncached(hashValue_.store);
                    return getOrUndefined(hashValue_, keyValue, hashes);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            private Object executeAndSpecialize(Object hashValue, Object keyValue) {
                int state = GetOrUndefinedNodeGen.this.state_0_;
                if (hashValue instanceof RubyHash) {
                    RubyHash hashValue_ = (RubyHash) hashValue;
                    // Skips the cache search once uncached mode has been entered.
                    if ((state & 0b10) == 0) {
                        while (true) {
                            int count0_ = 0;
                            GetOrUndefined0Data s0_ = GET_OR_UNDEFINED0_CACHE_UPDATER.getVolatile(this);
                            GetOrUndefined0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.hashes_.accepts(hashValue_.store))) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                // The count reached during the walk is the current list length,
                                // because the walk stops only on a match or at the end of the
                                // list.
                                if (count0_ < (HashGuards.hashStrategyLimit())) {
                                    s0_ = insert(new GetOrUndefined0Data(s0_original));
                                    HashStoreLibrary hashes = (s0_.insert(HASH_STORE_LIBRARY_.create(hashValue_.store)));
                                    Objects.requireNonNull(hashes, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.hashes_ = hashes;
                                    // A failed swap means the head changed after the volatile
                                    // read, so the loop discards this entry and retries.
                                    final boolean updated = GET_OR_UNDEFINED0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_);
                                    if (!updated) {
                                        continue;
                                    }
                                    this.state_0_ = state = state | 0b1;
                                }
                            }
                            if (s0_ != null) {
                                // Served by the entry found or just added; no second walk is done.
                                return getOrUndefined(hashValue_, keyValue, s0_.hashes_);
                            }
                            break;
                        }
                    }
                    HashStoreLibrary hashes = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        hashes = HASH_STORE_LIBRARY_.getUncached(hashValue_.store);
                        // Dropping the list also detaches its library nodes from this node.
                        this.getOrUndefined0_cache = null;
                        state = state & 0xfffffffe;
                        state = state | 0b10;
                        this.state_0_ = state;
                        return getOrUndefined(hashValue_, keyValue, hashes);
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
                // A non-RubyHash hash value reaches here whether or not any bit is set.
                throw new UnsupportedSpecializationException(this, new Node[] {
                                this.argumentNodes0_,
                                this.argumentNodes1_}, hashValue, keyValue);
            }

            @GeneratedBy(HashNodes.GetOrUndefinedNode.class)
            @DenyReplace
            private static final class GetOrUndefined0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child GetOrUndefined0Data next_;
                @Child HashStoreLibrary hashes_;

                GetOrUndefined0Data(GetOrUndefined0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Creates the node that calls set with a hash, a key and a value.
     */
    @GeneratedBy(HashNodes.SetIndexNode.class)
    public static final class SetIndexNodeFactory implements NodeFactory<HashNodes.SetIndexNode> {
        private static final SetIndexNodeFactory SET_INDEX_NODE_FACTORY_INSTANCE = new SetIndexNodeFactory();

        private SetIndexNodeFactory() {}

        @Override
        public Class<HashNodes.SetIndexNode> getNodeClass() {
            return HashNodes.SetIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries this time: hash, key and value, in evaluation order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HashNodes.SetIndexNode createNode(Object... arguments) {
            // Still one RubyNode array, now expected to hold three children.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.SetIndexNode> getInstance() {
            return SET_INDEX_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.SetIndexNode create(RubyNode[] argumentNodes) {
            return new SetIndexNodeFactory.SetIndexNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.SetIndexNode.class)
        public static final class SetIndexNodeGen extends HashNodes.SetIndexNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * The value child. It stays null if the array has fewer than three elements.
             */
            @Child private RubyNode argumentNodes2_;
            /* bit 0: cached libraries active, bit 1: uncached library active */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Cached library list for set, same newest-first layout as the read nodes.
             */
            @Child @InlineSupport.UnsafeAccessedField private Set0Data set0_cache;

            static final InlineSupport.ReferenceField<Set0Data> SET0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "set0_cache", Set0Data.class);

            private SetIndexNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                // A two-element array fills the hash and key slots and leaves argumentNodes2_
                // null.
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                Object hashValue = argumentNodes0_.execute(frameValue);
                Object keyValue = argumentNodes1_.execute(frameValue);
                // The value is evaluated after the key and before any check on the hash, so all
                // three side effects happen even when specialization then throws.
                Object valueValue = argumentNodes2_.execute(frameValue);
                // Writes follow the same gate as reads: an unspecialized node or a value that is
                // not a RubyHash falls through.
                if ((state_ != 0) && hashValue instanceof RubyHash) {
                    RubyHash hashValue_ = (RubyHash) hashValue;
                    if ((state_ & 0b1) != 0) {
                        Set0Data s0_ = set0_cache;
                        while (s0_ != null) {
                            // The matched entry's library is passed to set, so the write is
                            // dispatched on the same store kind the entry was built for.
                            if ((s0_.hashes_.accepts(hashValue_.store))) {
                                return set(hashValue_, keyValue, valueValue, s0_.hashes_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_ & 0b10) != 0) {
                        // All three evaluated values go to the boundary method.
                        return set1Boundary(state_, hashValue_, keyValue, valueValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(hashValue, keyValue, valueValue);
            }

            /**
             * Keeps the uncached set call out of compiled code, with this node registered as
             * encapsulating node until the call returns or throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object set1Boundary(int state, RubyHash hashValue_, Object keyValue, Object valueValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    HashStoreLibrary hashes = HASH_STORE_LIBRARY_.getUncached(hashValue_.store);
                    return set(hashValue_, keyValue, valueValue, hashes);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            private Object executeAndSpecialize(Object hashValue, Object keyValue, Object valueValue) {
                int state = SetIndexNodeGen.this.state_0_;
                if (hashValue instanceof RubyHash) {
                    RubyHash hashValue_ = (RubyHash) hashValue;
                    // As in the read nodes, the cache is consulted only until uncached mode
                    // begins.
                    if ((state & 0b10) == 0) {
                        while (true) {
                            int count0_ = 0;
                            Set0Data s0_ = SET0_CACHE_UPDATER.getVolatile(this);
                            Set0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.hashes_.accepts(hashValue_.store))) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                // The limit is read on each search, and the list never grows past
                                // it.
                                if (count0_ < (HashGuards.hashStrategyLimit())) {
                                    s0_ = insert(new Set0Data(s0_original));
                                    HashStoreLibrary hashes = (s0_.insert(HASH_STORE_LIBRARY_.create(hashValue_.store)));
                                    Objects.requireNonNull(hashes, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.hashes_ = hashes;
                                    // Publishes the new entry only when no other thread has
                                    // changed the head meanwhile.
                                    final boolean updated = SET0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_);
                                    if (!updated) {
                                        continue;
                                    }
                                    // Marks the cached path active so execute can serve this store
                                    // next time without specializing.
                                    this.state_0_ = state = state | 0b1;
                                }
                            }
                            if (s0_ != null) {
                                return set(hashValue_, keyValue, valueValue, s0_.hashes_);
                            }
                            break;
                        }
                    }
                    HashStoreLibrary hashes = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        // The library is looked up before the state changes. Then the list is
                        // dropped, bit 0 cleared and bit 1 set, so later calls use set1Boundary.
                        hashes = HASH_STORE_LIBRARY_.getUncached(hashValue_.store);
                        this.set0_cache = null;
                        state = state & 0xfffffffe;
                        state = state | 0b10;
                        this.state_0_ = state;
                        return set(hashValue_, keyValue, valueValue, hashes);
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
                // Reports all three children and evaluated values when the hash value is not a
                // RubyHash.
                throw new UnsupportedSpecializationException(this, new Node[] {
                                this.argumentNodes0_,
                                this.argumentNodes1_,
                                this.argumentNodes2_}, hashValue, keyValue, valueValue);
            }

            @GeneratedBy(HashNodes.SetIndexNode.class)
            @DenyReplace
            private static final class Set0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Set0Data next_;
                @Child HashStoreLibrary hashes_;

                Set0Data(Set0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Resolved once when the class is initialized and shared by all three node classes: create
     * gives the per-entry cached instances and getUncached gives the per-call ones.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);
}
