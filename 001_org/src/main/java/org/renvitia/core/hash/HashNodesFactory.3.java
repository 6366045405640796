/*
 * Builds and runs Truffle nodes for three hash operations: storing into a hash, clearing it, and
 * switching it to identity comparison. Each operation's first child must yield a RubyHash. Each
 * factory is a singleton NodeFactory whose create method builds the node class that holds the
 * child nodes. On each execute, the node evaluates its children and uses the bits of state_0_ to
 * pick an active path: a short linked list of HashStoreLibrary instances matched by accepts on the
 * hash's store, an uncached library reached behind a TruffleBoundary, or, for identity comparison,
 * a path that needs no library. When no active path fits, control drops to the interpreter and
 * executeAndSpecialize either adds a list entry or moves the node to the uncached path.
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
 * Holds only the shared library factory and the three nested factories; it has no instance state
 * of its own.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Resolved once when the class loads and shared by all three node classes, both to create
     * cached libraries bound to one store and to fetch uncached ones.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    /**
     * Serves StoreNode instances taking three children: the hash, then two further values that are
     * passed on to set unchanged.
     */
    @GeneratedBy(HashNodes.StoreNode.class)
    public static final class StoreNodeFactory implements NodeFactory<HashNodes.StoreNode> {

        /**
         * Single shared instance; the private constructor leaves getInstance as the only way to
         * obtain it.
         */
        private static final StoreNodeFactory STORE_NODE_FACTORY_INSTANCE = new StoreNodeFactory();

        private StoreNodeFactory() {
        }

        @Override
        public Class<HashNodes.StoreNode> getNodeClass() {
            return HashNodes.StoreNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three RubyNode children, in the order their values are passed to set, with the hash
            // first.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HashNodes.StoreNode createNode(Object... arguments) {
            // Exactly one argument is accepted, a RubyNode array or null; anything else, including
            // three separate nodes, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.StoreNode> getInstance() {
            return STORE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a fresh node with state_0_ at zero, so its first execute always goes
         * through executeAndSpecialize.
         */
        @NeverDefault
        public static HashNodes.StoreNode create(RubyNode[] argumentNodes) {
            return new StoreNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.StoreNode.class)
        public static final class StoreNodeGen extends HashNodes.StoreNode {

            /**
             * Gives volatile read and compare-and-set access to set0_cache, so two threads
             * specializing the same node cannot silently drop each other's list entry.
             */
            static final InlineSupport.ReferenceField<Set0Data> SET0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "set0_cache", Set0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * Bit 0b1 means the cached library list is in use and bit 0b10 means the uncached
             * library is in use; zero means nothing has run yet. Compiled code treats the value as
             * a constant, so it is changed only after transferring to the interpreter.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of Set0Data entries, newest first, each holding a
             * library that accepts one kind of store; set to null once the uncached path takes
             * over.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private Set0Data set0_cache;

            private StoreNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves the missing children null; elements past the third
                // are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new array on each call, so changing the array does not replace the
                // node's children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Reading the field once into a local keeps every check in this execution on one
                // consistent state.
                int state_0 = state_0_;
                // All three children are evaluated, in order, before any type check, so their side
                // effects happen even when the call then fails as unsupported.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // A zero state skips straight to specialization; a first value that is not a
                // RubyHash also falls through, and executeAndSpecialize then throws.
                if ((state_0 != 0) && (argumentNodes0Value_ instanceof RubyHash)) {
                    RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active cached set(RubyHash, Object, Object, HashStoreLibrary) */) {
                        Set0Data s0_ = this.set0_cache;
                        // ExplodeLoop unrolls this walk in compiled code; its length is bounded
                        // because entries are added only while the list is shorter than
                        // hashStrategyLimit. The first entry whose library accepts the store wins.
                        while (s0_ != null) {
                            if ((s0_.hashes_.accepts(argumentNodes0Value__.store))) {
                                return set(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, s0_.hashes_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Turning on the uncached path clears bit 0b1 and drops the list, so from then
                    // on this branch takes every RubyHash.
                    if ((state_0 & 0b10) != 0 /* is-active uncached set(RubyHash, Object, Object, HashStoreLibrary) */) {
                        return set1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_);
                    }
                }
                // Reached on a miss: a store kind no entry accepts, a non-hash value, or an
                // unspecialized node. Invalidating discards compiled code that assumed the current
                // state, so the state change that follows is picked up by the next compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Kept out of partial evaluation so that uncached library dispatch is not compiled
             * into the caller.
             */
            @CompilerDirectives.TruffleBoundary
            private Object set1Boundary(int state_0, RubyHash argumentNodes0Value__, Object argumentNodes1Value_, Object argumentNodes2Value_) {
                // Makes this node the current encapsulating node while the uncached library runs,
                // so that code can find a node location for errors; finally restores the previous
                // one even when set throws.
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    HashStoreLibrary hashes__ = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value__.store);
                    return set(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, hashes__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }

            /**
             * Runs in the interpreter. For a RubyHash it first tries to find or add a cached
             * library entry, and once the list is full it switches the node to the uncached
             * library for good. Any other first value throws UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    // Once the uncached path is active, the list is never consulted or grown
                    // again.
                    if ((state_0 & 0b10) == 0 /* uncached set(RubyHash, Object, Object, HashStoreLibrary) not active */) {
                        while (true) {
                            int count0_ = 0;
                            // Volatile read of the head, kept as s0_original so the later
                            // compare-and-set can tell whether the list changed in the meantime.
                            Set0Data s0_ = SET0_CACHE_UPDATER.getVolatile(this);
                            Set0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.hashes_.accepts(argumentNodes0Value_.store))) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                // When no entry matches, count0_ ends equal to the list length,
                                // which is what the limit test compares against.
                                count0_++;
                            }
                            // Example: if the limit were 2 and the list held two entries for other
                            // stores, count0_ is 2, no entry is added, s0_ stays null, and control
                            // falls through to the uncached path below.
                            if (s0_ == null && count0_ < HashGuards.hashStrategyLimit()) {
                                // The new entry is prepended, pointing at the old head, and is
                                // adopted as a child of this node before its library is created
                                // and adopted in turn.
                                s0_ = this.insert(new Set0Data(s0_original));
                                HashStoreLibrary hashes__ = s0_.insert(HashNodesFactory.HASH_STORE_LIBRARY_.create(argumentNodes0Value_.store));
                                // The cache must never hold null; a null library throws
                                // NullPointerException here rather than failing later during
                                // dispatch.
                                Objects.requireNonNull(hashes__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.hashes_ = hashes__;
                                // If another thread replaced the head after the volatile read,
                                // this new entry is discarded and the scan restarts from the
                                // current head, since the other thread may have added a matching
                                // entry.
                                if (!SET0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Marks the cached path active in both the local copy and the
                                // field.
                                state_0 = this.state_0_ = state_0 | 0b1 /* add-active cached set(RubyHash, Object, Object, HashStoreLibrary) */;
                            }
                            // s0_ is null here only when the limit blocked insertion; otherwise it
                            // is the matching entry, whether it already existed or was just added.
                            if (s0_ != null) {
                                return set(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, s0_.hashes_);
                            }
                            break;
                        }
                    }
                    HashStoreLibrary hashes_ = null;
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        hashes_ = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value_.store);
                        // Dropping the list and swapping bit 0b1 for 0b10 sends every later
                        // RubyHash to the boundary path; for example, state 0b01 becomes 0b10.
                        this.set0_cache = null;
                        state_0 = this.state_0_ = (state_0 & 0b11111111111111111111111111111110) | 0b10 /* set-active uncached set(RubyHash, Object, Object, HashStoreLibrary) */;
                        return set(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, hashes_);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                // Reached only when the first value is not a RubyHash; the exception carries the
                // three child nodes and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            /**
             * One cache entry: a library created for the store it was first seen with, plus a link
             * to the next older entry. DenyReplace keeps node rewriting from swapping the entry
             * out.
             */
            @GeneratedBy(HashNodes.StoreNode.class)
            @DenyReplace
            private static final class Set0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Set0Data next_;
                @Node.Child HashStoreLibrary hashes_;

                Set0Data(Set0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Same scheme as the store factory, applied to ClearNode with a single RubyHash child; clear
     * receives the hash and a library.
     */
    @GeneratedBy(HashNodes.ClearNode.class)
    public static final class ClearNodeFactory implements NodeFactory<HashNodes.ClearNode> {

        private static final ClearNodeFactory CLEAR_NODE_FACTORY_INSTANCE = new ClearNodeFactory();

        private ClearNodeFactory() {
        }

        @Override
        public Class<HashNodes.ClearNode> getNodeClass() {
            return HashNodes.ClearNode.class;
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
        public HashNodes.ClearNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.ClearNode> getInstance() {
            return CLEAR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.ClearNode create(RubyNode[] argumentNodes) {
            return new ClearNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.ClearNode.class)
        public static final class ClearNodeGen extends HashNodes.ClearNode {

            static final InlineSupport.ReferenceField<Clear0Data> CLEAR0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "clear0_cache", Clear0Data.class);
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Same bit meanings as in the store node: 0b1 for the cached list, 0b10 for the
             * uncached library.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @InlineSupport.UnsafeAccessedField @Node.Child private Clear0Data clear0_cache;

            private ClearNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Zero state or a non-hash value skips both paths and goes to specialization.
                if ((state_0 != 0) && (argumentNodes0Value_ instanceof RubyHash)) {
                    RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active cached clear(RubyHash, HashStoreLibrary) */) {
                        Clear0Data s0_ = this.clear0_cache;
                        while (s0_ != null) {
                            // The first entry whose library accepts the store is used; if every
                            // entry misses, the node respecializes.
                            if ((s0_.hashes_.accepts(argumentNodes0Value__.store))) {
                                return clear(argumentNodes0Value__, s0_.hashes_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached clear(RubyHash, HashStoreLibrary) */) {
                        return clear1Boundary(state_0, argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object clear1Boundary(int state_0, RubyHash argumentNodes0Value__) {
                // Sets this node as the encapsulating node for the uncached library call and
                // restores the previous one afterwards, even on an exception.
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    HashStoreLibrary hashes__ = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value__.store);
                    return clear(argumentNodes0Value__, hashes__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }

            /**
             * Follows the same steps as the store node: scan the list, prepend a new entry under
             * the limit using compare-and-set, and otherwise switch to the uncached library.
             */
            private RubyHash executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    if ((state_0 & 0b10) == 0 /* uncached clear(RubyHash, HashStoreLibrary) not active */) {
                        while (true) {
                            int count0_ = 0;
                            Clear0Data s0_ = CLEAR0_CACHE_UPDATER.getVolatile(this);
                            Clear0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.hashes_.accepts(argumentNodes0Value_.store))) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // A new entry is added only when no entry accepts the store and the
                            // list is still shorter than hashStrategyLimit.
                            if (s0_ == null && count0_ < HashGuards.hashStrategyLimit()) {
                                s0_ = this.insert(new Clear0Data(s0_original));
                                HashStoreLibrary hashes__ = s0_.insert(HashNodesFactory.HASH_STORE_LIBRARY_.create(argumentNodes0Value_.store));
                                Objects.requireNonNull(hashes__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.hashes_ = hashes__;
                                // A lost race with another thread discards the new entry and
                                // rescans the list.
                                if (!CLEAR0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = this.state_0_ = state_0 | 0b1 /* add-active cached clear(RubyHash, HashStoreLibrary) */;
                            }
                            if (s0_ != null) {
                                return clear(argumentNodes0Value_, s0_.hashes_);
                            }
                            break;
                        }
                    }
                    HashStoreLibrary hashes_ = null;
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        hashes_ = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value_.store);
                        this.clear0_cache = null;
                        // The mask keeps every bit except 0b1, so 0b01 becomes 0b10 and the
                        // dropped list is never consulted again.
                        state_0 = this.state_0_ = (state_0 & 0b11111111111111111111111111111110) | 0b10 /* set-active uncached clear(RubyHash, HashStoreLibrary) */;
                        return clear(argumentNodes0Value_, hashes_);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                // Reached only when the child value is not a RubyHash.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * Cache entry for clear: a library bound to one store kind and a link to the next
             * older entry.
             */
            @GeneratedBy(HashNodes.ClearNode.class)
            @DenyReplace
            private static final class Clear0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Clear0Data next_;
                @Node.Child HashStoreLibrary hashes_;

                Clear0Data(Clear0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Adds a third specialization to the two-path scheme, chosen by
     * HashGuards.isCompareByIdentity. Hashes for which it is false go through a library to
     * compareByIdentity, and those for which it is true go to alreadyCompareByIdentity without a
     * library.
     */
    @GeneratedBy(HashNodes.CompareByIdentityNode.class)
    public static final class CompareByIdentityNodeFactory implements NodeFactory<HashNodes.CompareByIdentityNode> {

        private static final CompareByIdentityNodeFactory COMPARE_BY_IDENTITY_NODE_FACTORY_INSTANCE = new CompareByIdentityNodeFactory();

        private CompareByIdentityNodeFactory() {
        }

        @Override
        public Class<HashNodes.CompareByIdentityNode> getNodeClass() {
            return HashNodes.CompareByIdentityNode.class;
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
        public HashNodes.CompareByIdentityNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.CompareByIdentityNode> getInstance() {
            return COMPARE_BY_IDENTITY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.CompareByIdentityNode create(RubyNode[] argumentNodes) {
            return new CompareByIdentityNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.CompareByIdentityNode.class)
        public static final class CompareByIdentityNodeGen extends HashNodes.CompareByIdentityNode {

            static final InlineSupport.ReferenceField<CompareByIdentity0Data> COMPARE_BY_IDENTITY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compareByIdentity0_cache", CompareByIdentity0Data.class);
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bits 0b1 for the cached list, 0b10 for the uncached library and 0b100 for
             * alreadyCompareByIdentity; 0b100 can be set alongside either of the other two.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @InlineSupport.UnsafeAccessedField @Node.Child private CompareByIdentity0Data compareByIdentity0_cache;

            private CompareByIdentityNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0) && (argumentNodes0Value_ instanceof RubyHash)) {
                    RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active cached compareByIdentity(RubyHash, HashStoreLibrary) */) {
                        CompareByIdentity0Data s0_ = this.compareByIdentity0_cache;
                        while (s0_ != null) {
                            // Both conditions must hold, so a hash that already compares by
                            // identity never uses a cached entry, even when the entry's library
                            // accepts its store.
                            if ((s0_.hashes_.accepts(argumentNodes0Value__.store)) && !HashGuards.isCompareByIdentity(argumentNodes0Value__)) {
                                return compareByIdentity(argumentNodes0Value__, s0_.hashes_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // The guard is repeated because the uncached path also applies only to hashes
                    // that do not yet compare by identity.
                    if ((state_0 & 0b10) != 0 /* is-active uncached compareByIdentity(RubyHash, HashStoreLibrary) */) {
                        if (!HashGuards.isCompareByIdentity(argumentNodes0Value__)) {
                            return compareByIdentity1Boundary(state_0, argumentNodes0Value__);
                        }
                    }
                    // Checked after the library paths; the guards exclude each other, so this
                    // order does not change which method runs.
                    if ((state_0 & 0b100) != 0 /* is-active alreadyCompareByIdentity(RubyHash) */) {
                        if (HashGuards.isCompareByIdentity(argumentNodes0Value__)) {
                            return alreadyCompareByIdentity(argumentNodes0Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object compareByIdentity1Boundary(int state_0, RubyHash argumentNodes0Value__) {
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    HashStoreLibrary hashes__ = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value__.store);
                    return compareByIdentity(argumentNodes0Value__, hashes__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }

            /**
             * For a hash that already compares by identity, the scan finds nothing, nothing is
             * inserted and the uncached branch is skipped, so control leaves the try block and
             * reaches alreadyCompareByIdentity below.
             */
            private RubyHash executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    if ((state_0 & 0b10) == 0 /* uncached compareByIdentity(RubyHash, HashStoreLibrary) not active */) {
                        while (true) {
                            int count0_ = 0;
                            CompareByIdentity0Data s0_ = COMPARE_BY_IDENTITY0_CACHE_UPDATER.getVolatile(this);
                            CompareByIdentity0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.hashes_.accepts(argumentNodes0Value_.store)) && !HashGuards.isCompareByIdentity(argumentNodes0Value_)) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // Example: for a hash that already compares by identity, no entry
                            // matches and count0_ equals the list length, but this guard fails, so
                            // nothing is added and s0_ stays null.
                            if (s0_ == null && !HashGuards.isCompareByIdentity(argumentNodes0Value_) && count0_ < HashGuards.hashStrategyLimit()) {
                                s0_ = this.insert(new CompareByIdentity0Data(s0_original));
                                HashStoreLibrary hashes__ = s0_.insert(HashNodesFactory.HASH_STORE_LIBRARY_.create(argumentNodes0Value_.store));
                                Objects.requireNonNull(hashes__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.hashes_ = hashes__;
                                if (!COMPARE_BY_IDENTITY0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = this.state_0_ = state_0 | 0b1 /* add-active cached compareByIdentity(RubyHash, HashStoreLibrary) */;
                            }
                            if (s0_ != null) {
                                return compareByIdentity(argumentNodes0Value_, s0_.hashes_);
                            }
                            break;
                        }
                    }
                    HashStoreLibrary hashes_ = null;
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        // The finally block restores the encapsulating node whether this branch
                        // returns or is skipped.
                        if (!HashGuards.isCompareByIdentity(argumentNodes0Value_)) {
                            hashes_ = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value_.store);
                            this.compareByIdentity0_cache = null;
                            // Mask example: state 0b101 becomes 0b110, keeping
                            // alreadyCompareByIdentity while swapping the cached list for the
                            // uncached library.
                            state_0 = this.state_0_ = (state_0 & 0b11111111111111111111111111111110) | 0b10 /* set-active uncached compareByIdentity(RubyHash, HashStoreLibrary) */;
                            return compareByIdentity(argumentNodes0Value_, hashes_);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                    if (HashGuards.isCompareByIdentity(argumentNodes0Value_)) {
                        // Setting 0b100 leaves the other bits alone, so both kinds of hash can
                        // then be handled without further specialization.
                        state_0 = this.state_0_ = state_0 | 0b100 /* add-active alreadyCompareByIdentity(RubyHash) */;
                        return alreadyCompareByIdentity(argumentNodes0Value_);
                    }
                }
                // Reached only for a non-RubyHash first value, since for any RubyHash one of the
                // two guards above holds.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * Cache entry for compareByIdentity: a library bound to one store kind and a link to
             * the next older entry.
             */
            @GeneratedBy(HashNodes.CompareByIdentityNode.class)
            @DenyReplace
            private static final class CompareByIdentity0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child CompareByIdentity0Data next_;
                @Node.Child HashStoreLibrary hashes_;

                CompareByIdentity0Data(CompareByIdentity0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

}
