/*
 * Evaluates one argument child and, when the value is a RubyArray, passes it to one of two
 * operations depending on whether ArrayStoreLibrary reports the array's backing store as
 * primitive. A bit set in state_0_ records which of four paths are enabled: cached primitive,
 * uncached primitive, cached non-primitive and uncached non-primitive. Execute tries the enabled
 * paths in that order and otherwise drops to the interpreter. There, executeAndSpecialize adds a
 * per-store cache entry to a linked list until ArrayGuards.storageStrategyLimit() entries exist,
 * then swaps that list for a single uncached path. Lists are prepended with compare-and-set, so
 * concurrent specialization does not lose entries.
 */
package org.renvitia.core.array;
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
import com.oracle.truffle.api.profiles.IntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;

/**
 * Holds the factory for CompactNode and the one ArrayStoreLibrary factory that all of its caches
 * draw libraries from.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Stateless singleton that lets callers create CompactNode instances from an argument array
     * and query the node's signatures.
     */
    @GeneratedBy(ArrayNodes.CompactNode.class)
    public static final class CompactNodeFactory implements NodeFactory<ArrayNodes.CompactNode> {

        private CompactNodeFactory() {
        }

        @Override
        public ArrayNodes.CompactNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode array or null; any other shape, such
            // as two arguments or a single RubyNode, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ArrayNodes.CompactNode> getNodeClass() {
            return ArrayNodes.CompactNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature, matching the single RubyNode[] that createNode checks for.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates one RubyNode child at execution time, so the execution signature
            // lists one child type.
            return List.of(RubyNode.class);
        }

        /**
         * Marked as never returning the default value, so callers caching the result need not
         * guard against null.
         */
        @NeverDefault
        public static ArrayNodes.CompactNode create(RubyNode[] argumentNodes) {
            return new CompactNodeGen(argumentNodes);
        }

        private static final CompactNodeFactory COMPACT_NODE_FACTORY_INSTANCE = new CompactNodeFactory();

        public static NodeFactory<ArrayNodes.CompactNode> getInstance() {
            return COMPACT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Specialized CompactNode whose fields hold the child, the active-path bits and the data
         * each path needs; fields written during specialization are read without locks on the fast
         * path.
         */
        @GeneratedBy(ArrayNodes.CompactNode.class)
        public static final class CompactNodeGen extends ArrayNodes.CompactNode {

            /**
             * Evaluated once per execute; its result decides which path runs.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 is the cached primitive list, bit 1 uncached primitive, bit 2 the cached
             * non-primitive list, bit 3 uncached non-primitive. It is compilation-final, so
             * compiled code folds the checks and must be invalidated whenever it changes.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a newest-first list of per-store caches for primitive stores; set to null
             * once the uncached primitive path takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private CompactPrimitive0Data compactPrimitive0_cache;
            /**
             * Set only when the uncached primitive path is enabled; execute treats null as not yet
             * published.
             */
            @Node.Child private ArrayCopyOnWriteNode compactPrimitive1_cowNode_;
            /**
             * Head of the newest-first list for non-primitive stores; cleared when the uncached
             * non-primitive path is enabled.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private CompactObjects0Data compactObjects0_cache;
            /**
             * Single holder for the profiles and builder used by the uncached non-primitive path.
             */
            @Node.Child private CompactObjects1Data compactObjects1_cache;

            // field names are looked up reflectively
            static final InlineSupport.ReferenceField<CompactPrimitive0Data> COMPACT_PRIMITIVE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compactPrimitive0_cache", CompactPrimitive0Data.class);
            /**
             * Like the updater above, this gives volatile reads and compare-and-set on the
             * non-primitive list head, so two threads prepending at once cannot drop an entry.
             */
            static final InlineSupport.ReferenceField<CompactObjects0Data> COMPACT_OBJECTS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compactObjects0_cache", CompactObjects0Data.class);

            private CompactNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is used; a null or empty array leaves the child unset.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * ExplodeLoop lets the compiler unroll the walks over the cache lists, whose length is
             * bounded by the storage strategy limit.
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once, so every check below sees the same set of enabled paths.
                int state = this.state_0_;
                Object argumentValue_ = this.argumentNodes0_.execute(frameValue);
                // With no bit set nothing is cached yet, so the instanceof check is skipped and
                // the node specializes directly; a non-RubyArray value also falls through to
                // specialization, which throws for it.
                if (state != 0 && argumentValue_ instanceof RubyArray) {
                    RubyArray argumentValue__ = (RubyArray) argumentValue_;
                    if ((state & 0b1) != 0) {
                        // Walks from newest to oldest; the first entry whose cached library
                        // accepts this store and reports it primitive handles the call.
                        for (CompactPrimitive0Data s0_ = this.compactPrimitive0_cache; s0_ != null; s0_ = s0_.next_) {
                            Object store = argumentValue__.getStore();
                            if (s0_.stores_.accepts(store) && s0_.stores_.isPrimitive(store)) {
                                return compactPrimitive(argumentValue__, store, s0_.stores_, s0_.cowNode_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0) {
                        // Marks this node as the current encapsulating node while uncached library
                        // calls run, and restores the previous one in finally even if a call
                        // throws.
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            ArrayCopyOnWriteNode cowNode = this.compactPrimitive1_cowNode_;
                            // The copy-on-write node is published after a store-store fence, so a
                            // non-null value means it is fully set up.
                            if (cowNode != null) {
                                Object store = argumentValue__.getStore();
                                ArrayStoreLibrary stores = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                                if (stores.isPrimitive(store)) {
                                    // Runs behind a Truffle boundary, which keeps the uncached
                                    // library work out of compiled code.
                                    return compactPrimitive1Boundary(state, argumentValue__, cowNode);
                                }
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                    if ((state & 0b100) != 0) {
                        // Same newest-first walk as the primitive list, but matching stores the
                        // library reports as non-primitive; each entry supplies its own size and
                        // loop profiles and its own builder.
                        for (CompactObjects0Data s2_ = this.compactObjects0_cache; s2_ != null; s2_ = s2_.next_) {
                            Object store = argumentValue__.getStore();
                            if (s2_.stores_.accepts(store) && !s2_.stores_.isPrimitive(store)) {
                                return compactObjects(argumentValue__, store, s2_.arraySizeProfile_, s2_.stores_, s2_.arrayBuilder_, s2_.loopProfile_);
                            }
                        }
                    }
                    if ((state & 0b1000) != 0) {
                        // Null until specialization publishes it after a fence, mirroring the
                        // uncached primitive path.
                        CompactObjects1Data s3_ = this.compactObjects1_cache;
                        if (s3_ != null) {
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);
                            try {
                                Object store = argumentValue__.getStore();
                                ArrayStoreLibrary stores = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                                if (!stores.isPrimitive(store)) {
                                    return compactObjects1Boundary(state, s3_, argumentValue__);
                                }
                            } finally {
                                encapsulating.set(prev);
                            }
                        }
                    }
                }
                // No enabled path matched, and specialization changes compilation-final state, so
                // compiled code must be left and invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Returns the result of the path just enabled, or throws if the value is not a
                // RubyArray.
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Fetches the store and the uncached library again inside the boundary and reuses the
             * published copy-on-write node.
             */
            @CompilerDirectives.TruffleBoundary
            private Object compactPrimitive1Boundary(int state, RubyArray argumentValue__, ArrayCopyOnWriteNode cowNode) {
                Object store = argumentValue__.getStore();
                ArrayStoreLibrary stores = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                return compactPrimitive(argumentValue__, store, stores, cowNode);
            }

            /**
             * Same pattern for non-primitive stores: the shared holder's profiles and builder are
             * used together with the uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            private Object compactObjects1Boundary(int state, CompactObjects1Data s3_, RubyArray argumentValue__) {
                Object store = argumentValue__.getStore();
                ArrayStoreLibrary stores = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                return compactObjects(argumentValue__, store, s3_.arraySizeProfile_, stores, s3_.arrayBuilder_, s3_.loopProfile_);
            }

            /**
             * Runs in the interpreter and tries each path in the same order as execute. It enables
             * the first path that fits and returns that path's result. If the value is not a
             * RubyArray, every branch is skipped and UnsupportedSpecializationException is thrown.
             */
            private Object executeAndSpecialize(Object argumentValue) {
                int state = this.state_0_;
                // Only the non-primitive bits are captured, so polymorphism is reported only for
                // changes to that half.
                int oldState = state & (0b100 | 0b1000);
                // Snapshot of the non-primitive list length, compared after specialization.
                int oldCacheCount = countCaches();
                try {
                    if (argumentValue instanceof RubyArray) {
                        RubyArray argumentValue_ = (RubyArray) argumentValue;
                        Object store = null;
                        // Once the uncached primitive path is on, the cached primitive list is
                        // neither grown nor used.
                        if ((state & 0b10) == 0) {
                            // Retry loop that repeats only when the compare-and-set below loses a
                            // race.
                            while (true) {
                                int count0_ = 0;
                                // The volatile read pairs with the compare-and-set, so the walk
                                // sees entries that other threads have published.
                                CompactPrimitive0Data curr0 = COMPACT_PRIMITIVE0_CACHE_UPDATER.getVolatile(this);
                                CompactPrimitive0Data original0 = curr0;
                                while (curr0 != null) {
                                    store = argumentValue_.getStore();
                                    if (curr0.stores_.accepts(store) && curr0.stores_.isPrimitive(store)) {
                                        break;
                                    }
                                    // Counts non-matching entries; when nothing matches, count0_
                                    // ends as the list length.
                                    count0_++;
                                    curr0 = curr0.next_;
                                }

                                if (curr0 == null) {
                                    store = argumentValue_.getStore();
                                    // Creates a library specialized for this store and adopts it
                                    // into the tree before it is used for the guard.
                                    ArrayStoreLibrary stores = insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store));
                                    // Example: with two entries already cached and neither
                                    // accepting, count0_ is 2, so a third is added only if the
                                    // limit exceeds 2. A non-primitive store adds nothing and
                                    // leaves curr0 null.
                                    if ((stores.isPrimitive(store)) && (count0_ < ArrayGuards.storageStrategyLimit())) {
                                        // The new entry points at the head read earlier, so it is
                                        // prepended.
                                        curr0 = insert(new CompactPrimitive0Data(original0));
                                        Objects.requireNonNull(curr0.insert(stores), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        curr0.stores_ = stores;
                                        ArrayCopyOnWriteNode cowNode = curr0.insert(ArrayCopyOnWriteNodeGen.create());
                                        Objects.requireNonNull(cowNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        curr0.cowNode_ = cowNode;
                                        // Another thread changed the head since the read; start
                                        // over so its entry is not overwritten, and the walk may
                                        // now find a match.
                                        if (!COMPACT_PRIMITIVE0_CACHE_UPDATER.compareAndSet(this, original0, curr0)) {
                                            continue;
                                        }
                                        // Bit 0 is set only after the entry is reachable from the
                                        // head.
                                        state = state | 0b1;
                                        this.state_0_ = state;
                                    }
                                }

                                if (curr0 != null) {
                                    return compactPrimitive(argumentValue_, store, curr0.stores_, curr0.cowNode_);
                                }
                                // Reached when the store is not primitive or the list is full; the
                                // uncached check below decides what happens next.
                                break;
                            }
                        }
                        store = null;
                        ArrayStoreLibrary stores1;
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            store = argumentValue_.getStore();
                            stores1 = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                            // A primitive store that no cached entry could take switches this node
                            // to the uncached primitive path.
                            if ((stores1.isPrimitive(store))) {
                                ArrayCopyOnWriteNode cowNode = insert(ArrayCopyOnWriteNodeGen.create());
                                Objects.requireNonNull(cowNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Makes the copy-on-write node's own writes visible before the
                                // field that publishes it, because execute reads that field
                                // without a lock.
                                VarHandle.storeStoreFence();
                                this.compactPrimitive1_cowNode_ = cowNode;
                                // The cached list is dropped and bit 0 cleared, so only one
                                // primitive path stays active. Example: state 0b0101 & 0xfffffffe
                                // gives 0b0100, then | 0b10 gives 0b0110.
                                this.compactPrimitive0_cache = null;
                                state = state & 0xfffffffe;
                                state = state | 0b10;
                                this.state_0_ = state;
                                return compactPrimitive(argumentValue_, store, stores1, cowNode);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }

                        // Skips the cached non-primitive list once the uncached non-primitive path
                        // is active.
                        if ((state & 0b1000) == 0) {
                            while (true) {
                                int count2_ = 0;
                                CompactObjects0Data curr2 = COMPACT_OBJECTS0_CACHE_UPDATER.getVolatile(this);
                                CompactObjects0Data original2 = curr2;
                                while (curr2 != null) {
                                    store = argumentValue_.getStore();
                                    // A match leaves the walk here and returns through the check
                                    // at the bottom of the loop.
                                    if (curr2.stores_.accepts(store) && !curr2.stores_.isPrimitive(store)) {
                                        break;
                                    }
                                    count2_++;
                                    curr2 = curr2.next_;
                                }

                                if (curr2 == null) {
                                    store = argumentValue_.getStore();
                                    ArrayStoreLibrary stores = insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store));
                                    // Only non-primitive stores are cached here, with the same
                                    // limit on list length as the primitive list.
                                    if ((!stores.isPrimitive(store)) && (count2_ < ArrayGuards.storageStrategyLimit())) {
                                        curr2 = insert(new CompactObjects0Data(original2));
                                        IntValueProfile arraySizeProfile = IntValueProfile.create();
                                        Objects.requireNonNull(arraySizeProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        curr2.arraySizeProfile_ = arraySizeProfile;
                                        Objects.requireNonNull(curr2.insert(stores), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        curr2.stores_ = stores;
                                        ArrayBuilderNode arrayBuilder = curr2.insert(ArrayBuilderNode.create());
                                        Objects.requireNonNull(arrayBuilder, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        curr2.arrayBuilder_ = arrayBuilder;
                                        LoopConditionProfile loopProfile = LoopConditionProfile.create();
                                        Objects.requireNonNull(loopProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        curr2.loopProfile_ = loopProfile;
                                        // On a lost race the freshly built entry is discarded and
                                        // the walk repeats against the new head.
                                        if (!COMPACT_OBJECTS0_CACHE_UPDATER.compareAndSet(this, original2, curr2)) {
                                            continue;
                                        }
                                        state = state | 0b100;
                                        this.state_0_ = state;
                                    }
                                }

                                if (curr2 != null) {
                                    return compactObjects(argumentValue_, store, curr2.arraySizeProfile_, curr2.stores_, curr2.arrayBuilder_, curr2.loopProfile_);
                                }
                                // Reached when the non-primitive list is full, leaving the
                                // uncached path below.
                                break;
                            }
                        }
                        ArrayStoreLibrary stores3;
                        EncapsulatingNodeReference encapsulating2 = EncapsulatingNodeReference.getCurrent();
                        Node prev2 = encapsulating2.set(this);
                        try {
                            store = argumentValue_.getStore();
                            stores3 = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                            // Any non-primitive store reaching here enables the uncached path, so
                            // every RubyArray ends in one of the four paths.
                            if ((!stores3.isPrimitive(store))) {
                                // One holder replaces the whole per-store list, and its profiles
                                // and builder are shared by every store from then on.
                                CompactObjects1Data fallbackCache = insert(new CompactObjects1Data());
                                IntValueProfile arraySizeProfile = IntValueProfile.create();
                                Objects.requireNonNull(arraySizeProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                fallbackCache.arraySizeProfile_ = arraySizeProfile;
                                ArrayBuilderNode arrayBuilder = fallbackCache.insert(ArrayBuilderNode.create());
                                Objects.requireNonNull(arrayBuilder, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                fallbackCache.arrayBuilder_ = arrayBuilder;
                                LoopConditionProfile loopProfile = LoopConditionProfile.create();
                                Objects.requireNonNull(loopProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                fallbackCache.loopProfile_ = loopProfile;
                                // The holder's fields are made visible before the holder is
                                // published.
                                VarHandle.storeStoreFence();
                                this.compactObjects1_cache = fallbackCache;
                                this.compactObjects0_cache = null;
                                // Clears bit 2 and sets bit 3; example: 0b0101 becomes 0b0001,
                                // then 0b1001.
                                state = state & 0xfffffffb;
                                state = state | 0b1000;
                                this.state_0_ = state;
                                return compactObjects(argumentValue_, store, arraySizeProfile, stores3, arrayBuilder, loopProfile);
                            }
                        } finally {
                            encapsulating2.set(prev2);
                        }
                    }
                    // Reached only for values that are not a RubyArray; reports the argument child
                    // together with the offending value.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentValue);
                } finally {
                    // Runs only when a non-primitive path was already active before this call, so
                    // the first specialization is not reported as a polymorphic change.
                    if (oldState != 0) {
                        checkForPolymorphicSpecialize(oldState, oldCacheCount);
                    }
                }
            }

            /**
             * Reports polymorphism when the non-primitive bits differ from before, for example
             * 0b100 turning into 0b1000, or when the non-primitive list gained an entry.
             */
            private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
                int state = this.state_0_;
                int newState = state & (0b100 | 0b1000);
                if (((oldState ^ newState) != 0) || oldCacheCount < countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts only the non-primitive cache list; the primitive list is not included, so
             * growth there triggers no report.
             */
            private int countCaches() {
                int cacheCount = 0;
                CompactObjects0Data currObjectsCache = this.compactObjects0_cache;
                while (currObjectsCache != null) {
                    cacheCount++;
                    currObjectsCache = currObjectsCache.next_;
                }
                return cacheCount;
            }

            /**
             * One entry of the primitive cache list. It is a Node so that its library and
             * copy-on-write node are adopted as its children, and DenyReplace keeps the entry from
             * being replaced in the tree.
             */
            @GeneratedBy(ArrayNodes.CompactNode.class)
            @DenyReplace
            private static final class CompactPrimitive0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child CompactPrimitive0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                @Node.Child ArrayCopyOnWriteNode cowNode_;

                CompactPrimitive0Data(CompactPrimitive0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * One entry of the non-primitive cache list. The profiles are not nodes, so they are
             * compilation-final fields, while the builder and library are children.
             */
            @GeneratedBy(ArrayNodes.CompactNode.class)
            @DenyReplace
            private static final class CompactObjects0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child CompactObjects0Data next_;
                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile_;
                @Node.Child ArrayStoreLibrary stores_;
                @Node.Child ArrayBuilderNode arrayBuilder_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                CompactObjects0Data(CompactObjects0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Fallback holder for the uncached non-primitive path; it has no library field because
             * the uncached library is fetched at each use.
             */
            @GeneratedBy(ArrayNodes.CompactNode.class)
            @DenyReplace
            private static final class CompactObjects1Data extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile_;
                @Node.Child ArrayBuilderNode arrayBuilder_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                CompactObjects1Data() {
                }
            }
        }

    }

    /**
     * Resolved once. create(store) gives a library specialized to one store for the cached lists,
     * and getUncached() gives a generic instance for the fallback paths.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

}
