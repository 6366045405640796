/*
 * Builds and runs the node behind ruby_caller_special_variables. The node evaluates its one child,
 * requires the result to be a RubyArray, and passes the array's store, an ArrayStoreLibrary for
 * that store, and an inlined GetSpecialVariableStorage node to
 * FindRubyCallerSpecialStorage.findRubyCaller. The fast path in execute reads two state bits. Bit
 * 0 means a chain of cached per-store library nodes exists; bit 1 means the node has switched to
 * one uncached library behind a boundary. When neither path fits, executeAndSpecialize adds a
 * cache entry or, once the limit is reached, drops the chain and switches to the uncached path for
 * good.
 */
package org.renvitia.core.thread;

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

import org.renvitia.core.array.ArrayGuards;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.kernel.TruffleKernelNodes;
import org.renvitia.core.kernel.TruffleKernelNodesFactory;
import org.renvitia.language.RubyNode;

@GeneratedBy(TruffleThreadNodes.class)
public final class TruffleThreadNodesFactory {

    /**
     * Resolved once for the class. It is used both to create a cached library node for a specific
     * store and to fetch the uncached library.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory
            .resolve(ArrayStoreLibrary.class);

    /**
     * Returns an immutable one-element list holding the shared factory instance.
     */
    public static List<NodeFactory<TruffleThreadNodes.FindRubyCallerSpecialStorage>> getFactories() {
        return List.of(FindRubyCallerSpecialStorageFactory.getInstance());
    }

    @GeneratedBy(TruffleThreadNodes.FindRubyCallerSpecialStorage.class)
    public static final class FindRubyCallerSpecialStorageFactory
            implements
                NodeFactory<TruffleThreadNodes.FindRubyCallerSpecialStorage> {

        /**
         * The single factory instance. The constructor is private, so getInstance is the only way
         * to obtain it.
         */
        private static final FindRubyCallerSpecialStorageFactory FIND_RUBY_CALLER_SPECIAL_STORAGE_FACTORY_INSTANCE = new FindRubyCallerSpecialStorageFactory();

        private FindRubyCallerSpecialStorageFactory() {
        }

        @Override
        public Class<TruffleThreadNodes.FindRubyCallerSpecialStorage> getNodeClass() {
            return TruffleThreadNodes.FindRubyCallerSpecialStorage.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one accepted creation signature is a single RubyNode[], which createNode and
            // create both follow.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleThreadNodes.FindRubyCallerSpecialStorage createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. For example,
            // createNode(new RubyNode[]{n}) succeeds, while createNode(n) or createNode(a, b)
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleThreadNodes.FindRubyCallerSpecialStorage> getInstance() {
            return FIND_RUBY_CALLER_SPECIAL_STORAGE_FACTORY_INSTANCE;
        }

        /**
         * Returns a fresh, unspecialized node on each call; nothing is shared between nodes except
         * static fields.
         */
        @NeverDefault
        public static TruffleThreadNodes.FindRubyCallerSpecialStorage create(RubyNode[] argumentNodes) {
            return new FindRubyCallerSpecialStorageNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleThreadNodes.FindRubyCallerSpecialStorage.class)
        public static final class FindRubyCallerSpecialStorageNodeGen
                extends
                    TruffleThreadNodes.FindRubyCallerSpecialStorage {

            private FindRubyCallerSpecialStorageNodeGen(RubyNode[] arguments) {
                // Only the first element becomes the child. A null or empty array leaves the child
                // null, and any further elements are ignored.
                this.argumentNodes0 = arguments == null ? null : arguments.length <= 0 ? null : arguments[0];
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every check in this call sees the same
                // snapshot.
                int state_ = this.state_0_;
                // The child runs before any type check, so its side effects happen even when the
                // value then fails to specialize.
                Object unexecutedValue = argumentNodes0.execute(frameValue);
                if ((state_ & 0b11) != 0 /* cached or uncached library active */) {
                    if (unexecutedValue instanceof RubyArray array) {
                        if ((state_ & 0b1) != 0 /* cached library */) {
                            // Walks the cache chain from its head. The first entry whose library
                            // accepts the current store is used, and its own node is passed as the
                            // inlining context.
                            FindRubyCaller0Data s1_ = findRubyCaller0_cache;
                            while (s1_ != null) {
                                {
                                    Object arrayStore__ = array.getStore();
                                    if (s1_.stores.accepts(arrayStore__)) {
                                        Node node__ = s1_;
                                        return TruffleThreadNodes.FindRubyCallerSpecialStorage.findRubyCaller(array,
                                                arrayStore__, s1_.stores,
                                                INLINED_FIND_RUBY_CALLER0_STORAGE_NODE,
                                                node__);
                                    }
                                }
                                s1_ = s1_.next;
                            }
                        }
                        // The uncached path is tried only after no cached entry matched. Once bit
                        // 1 is set, bit 0 has already been cleared, so in practice this branch
                        // alone runs.
                        if ((state_ & 0b10) != 0 /* uncached library */) {
                            return findRubyCaller1Boundary(state_, array);
                        }
                    }
                }
                // Reached when no state is set, the value is not a RubyArray, or no cached entry
                // accepts the store. Compiled code is invalidated before specializing so the next
                // compilation sees the new state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(unexecutedValue);
            }

            /**
             * The boundary keeps the uncached library lookup out of compiled code. This node is
             * set as the encapsulating node for the call, and the previous one is restored in
             * finally even if findRubyCaller throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object findRubyCaller1Boundary(int state_, RubyArray array) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object arrayStore__ = array.getStore();
                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY.getUncached(arrayStore__);
                    Node node__ = this;
                    return TruffleThreadNodes.FindRubyCallerSpecialStorage.findRubyCaller(array,
                            arrayStore__, stores__,
                            INLINED_FIND_RUBY_CALLER1_STORAGE_NODE,
                            node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Decides which path handles the value, updates state_0_ and the cache chain, and
             * performs the call itself, so the caller returns its result directly.
             */
            private Object executeAndSpecialize(Object unexecutedValue) {
                int state_ = this.state_0_;
                if (unexecutedValue instanceof RubyArray array) {
                    Node node__ = null;
                    Object arrayStore__ = null;
                    ArrayStoreLibrary stores__ = null;
                    // Once the uncached path is active, no new cache entries are ever created.
                    if ((state_ & 0b10) == 0 /* uncached library not yet active */) {
                        // Repeats the scan whenever publishing a new head loses a race with
                        // another thread, so an entry that thread just added is found instead of
                        // duplicated.
                        while (true) {
                            int count0_ = 0;
                            FindRubyCaller0Data s1_ = FIND_RUBY_CALLER0_CACHE_UPDATER.getVolatile(this);
                            FindRubyCaller0Data s1_original = s1_;
                            while (s1_ != null) {
                                {
                                    arrayStore__ = array.getStore();
                                    if (s1_.stores.accepts(arrayStore__)) {
                                        node__ = s1_;
                                        break;
                                    }
                                }
                                s1_ = s1_.next;
                                count0_++;
                            }
                            // The whole chain was scanned without a match, so count0_ equals the
                            // chain length.
                            if (s1_ == null) {
                                // Example: with a limit of 3 and three entries present, count0_ is
                                // 3, nothing is inserted, and the loop breaks to the uncached
                                // path.
                                if (count0_ < (ArrayGuards.storageStrategyLimit())) {
                                    // The new entry is prepended, with the old head as its next.
                                    s1_ = insert(new FindRubyCaller0Data(s1_original));
                                    arrayStore__ = array.getStore();
                                    stores__ = s1_.insert(ARRAY_STORE_LIBRARY.create(arrayStore__));
                                    Objects.requireNonNull(stores__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.stores = stores__;
                                    node__ = s1_;
                                    // Publishes the new head only if the head is still the one
                                    // read at the start of this scan. Otherwise the loop restarts
                                    // with the current chain.
                                    if (FIND_RUBY_CALLER0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        state_ = state_ | 0b1 /* cached library */;
                                        this.state_0_ = state_;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            // Non-null both when an existing entry matched and when a new one was
                            // just published.
                            if (s1_ != null) {
                                return TruffleThreadNodes.FindRubyCallerSpecialStorage.findRubyCaller(array,
                                        arrayStore__, s1_.stores,
                                        INLINED_FIND_RUBY_CALLER0_STORAGE_NODE,
                                        node__);
                            }
                            // Reached only when the cache limit stopped insertion.
                            break;
                        }
                    }
                    arrayStore__ = null;
                    stores__ = null;
                    node__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        arrayStore__ = array.getStore();
                        stores__ = ARRAY_STORE_LIBRARY.getUncached(arrayStore__);
                        node__ = this;
                        // Drops the entire cache chain and sets bit 1 in place of bit 0. No code
                        // here ever clears bit 1, so the switch to the uncached path is permanent
                        // for this node.
                        this.findRubyCaller0_cache = null;
                        state_ = state_ & 0xfffffffe /* drop cached library */;
                        state_ = state_ | 0b10 /* uncached library */;
                        this.state_0_ = state_;
                        return TruffleThreadNodes.FindRubyCallerSpecialStorage.findRubyCaller(array,
                                arrayStore__, stores__,
                                INLINED_FIND_RUBY_CALLER1_STORAGE_NODE,
                                node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Any value that is not a RubyArray ends here, including on a node that is already
                // specialized. The exception reports the child node and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0}, unexecutedValue);
            }

            /**
             * Gives the inlined storage node of a cached entry access to that entry's private
             * state field.
             */
            private static final InlineSupport.StateField FIND_RUBY_CALLER0_STATE_UPDATER = InlineSupport.StateField
                    .create(FindRubyCaller0Data.lookup(), "findRubyCaller0_state_0_");
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField
                    .create(MethodHandles.lookup(), "state_0_");

            @GeneratedBy(TruffleThreadNodes.FindRubyCallerSpecialStorage.class)
            @DenyReplace
            private static final class FindRubyCaller0Data extends Node implements DSLSupport.SpecializationDataNode {

                FindRubyCaller0Data(FindRubyCaller0Data next) {
                    this.next = next;
                }

                @Child FindRubyCaller0Data next;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int findRubyCaller0_state_0_;
                @Child ArrayStoreLibrary stores;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object findRubyCaller0_storageNode__field1_;

                /**
                 * Supplies a lookup with access to this class's private fields, which the field
                 * updaters above and below need.
                 */
                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Used for the volatile read and the compare-and-set of the chain head in
             * executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<FindRubyCaller0Data> FIND_RUBY_CALLER0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "findRubyCaller0_cache", FindRubyCaller0Data.class);
            /**
             * Inline node for the cached path. It keeps its state in bits 0 and 1 of each entry's
             * findRubyCaller0_state_0_ and its reference in that entry's field, so entries do not
             * share inline state.
             */
            private static final TruffleKernelNodes.GetSpecialVariableStorage INLINED_FIND_RUBY_CALLER0_STORAGE_NODE = TruffleKernelNodesFactory.GetSpecialVariableStorageNodeGen
                    .inline(InlineSupport.InlineTarget.create(TruffleKernelNodes.GetSpecialVariableStorage.class,
                            FIND_RUBY_CALLER0_STATE_UPDATER.subUpdater(0, 2),
                            InlineSupport.ReferenceField
                                    .create(FindRubyCaller0Data.lookup(), "findRubyCaller0_storageNode__field1_",
                                            Object.class)));
            /**
             * Inline node for the uncached path. Its state lives in bits 2 and 3 of this node's
             * state_0_, above the two path bits, so the two uses of state_0_ never overlap.
             */
            private static final TruffleKernelNodes.GetSpecialVariableStorage INLINED_FIND_RUBY_CALLER1_STORAGE_NODE = TruffleKernelNodesFactory.GetSpecialVariableStorageNodeGen
                    .inline(InlineSupport.InlineTarget.create(TruffleKernelNodes.GetSpecialVariableStorage.class,
                            STATE_UPDATER.subUpdater(2, 2),
                            InlineSupport.ReferenceField
                                    .create(MethodHandles.lookup(), "findRubyCaller1_storageNode__field1_",
                                            Object.class)));
            @Child private RubyNode argumentNodes0;
            /**
             * Bit 0 marks the cached chain as active, bit 1 the uncached path, and bits 2 and 3
             * belong to the inlined storage node of the uncached path.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache chain. It is null before the first array arrives and again after
             * the switch to the uncached path.
             */
            @Child @InlineSupport.UnsafeAccessedField private FindRubyCaller0Data findRubyCaller0_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object findRubyCaller1_storageNode__field1_;

        }
    }
}
