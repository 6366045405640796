/*
 * Collects the node factories for the array operations and fully defines two nodes: one that
 * allocates an array from a RubyClass, and one that adds two arrays. Each node evaluates its child
 * argument nodes and checks bits in its state_0_ field to see which specializations are already
 * enabled. When none matches, it leaves compiled code through executeAndSpecialize, which enables
 * a specialization and runs it. The add node keeps a linked list of cache entries, one per pair of
 * array store kinds seen, up to ArrayGuards.storageStrategyLimit() entries. Past that limit, a
 * single uncached path replaces the list. Each factory is a singleton that builds nodes from an
 * array of argument nodes.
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToAryNode;
import org.renvitia.core.cast.ToAryNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once and shared by every node here. The add node uses create(store) for its cached
     * per-entry libraries and getUncached(store) for its generic path.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Returns an immutable List.of of the singleton factories in the order shown. List.of throws
     * on a null element, so every getInstance call here must return a non-null factory.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(new NodeFactory[]{AllocateNodeFactory.getInstance(), AddNodeFactory.getInstance(),
                MulNodeFactory.getInstance(), AtNodeFactory.getInstance(), IndexNodeFactory.getInstance(),
                SetIndexNodeFactory.getInstance(), ClearNodeFactory.getInstance(), CompactNodeFactory.getInstance(),
                CompactBangNodeFactory.getInstance(), ConcatNodeFactory.getInstance(), DeleteNodeFactory.getInstance(),
                DeleteAtNodeFactory.getInstance(), EachNodeFactory.getInstance(),
                EachWithIndexNodeFactory.getInstance(), EmptyNodeFactory.getInstance(), EqualNodeFactory.getInstance(),
                EqlNodeFactory.getInstance(), FillNodeFactory.getInstance(), HashNodeFactory.getInstance(),
                IncludeNodeFactory.getInstance(), InitializeNodeFactory.getInstance(),
                InitializeCopyNodeFactory.getInstance(), InjectNodeFactory.getInstance(), MapNodeFactory.getInstance(),
                MapInPlaceNodeFactory.getInstance(), ArrayPackPrimitiveNodeFactory.getInstance(),
                PopNodeFactory.getInstance(), AppendNodeFactory.getInstance(), PushNodeFactory.getInstance(),
                RejectNodeFactory.getInstance(), ReplaceNodeFactory.getInstance(), RotateNodeFactory.getInstance(),
                RotateInplaceNodeFactory.getInstance(), SelectNodeFactory.getInstance(), ShiftNodeFactory.getInstance(),
                SizeNodeFactory.getInstance(), SortNodeFactory.getInstance(), UnshiftNodeFactory.getInstance(),
                StealArrayStorageNodeFactory.getInstance(), ZipNodeFactory.getInstance(),
                StoreToNativeNodeFactory.getInstance(), StoreAddressNodeFactory.getInstance(),
                IsStoreNativeNodeFactory.getInstance(), MarkNativeStoreNodeFactory.getInstance(),
                FlattenHelperNodeFactory.getInstance(), ArrayCanContainObjectNodeFactory.getInstance()});
    }

    /**
     * Factory and node class for allocating a new array of a given class. There is a single
     * specialization, taken on the first call whose argument is a RubyClass.
     */
    @GeneratedBy(ArrayNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<ArrayNodes.AllocateNode> {

        @GeneratedBy(ArrayNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends ArrayNodes.AllocateNode {

            /**
             * Taken from index 0 of the constructor's array, or null when that array is null or
             * empty. It is evaluated on every execute call to produce the class to allocate.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 set means the RubyClass specialization is enabled. The field is
             * CompilationFinal, so compiled code treats it as a constant, and it is only written
             * in executeAndSpecialize after compiled code has been invalidated.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once, so the check below and the later fallback work from one
                // snapshot.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The first call always has state 0 and therefore skips this fast path. Only calls
                // made after a successful specialization reach allocate directly from here.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        return allocate(argumentNodes0Value__);
                    }
                }
                // Invalidates any compiled code before the state changes, so machine code built
                // under the old state is not reused.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0b1 and then allocates. A value that is not a RubyClass throws
             * UnsupportedSpecializationException, naming the child node and the value and leaving
             * the state unchanged.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        /**
         * Single shared instance, returned by getInstance and listed in getFactories.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.AllocateNode> getNodeClass() {
            return ArrayNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node, executed once per call.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.AllocateNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode[]. Any other count or
            // type throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a fresh node and never null. A null array builds a node whose child is
         * null.
         */
        @NeverDefault
        public static ArrayNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeFactory.AllocateNodeGen(argumentNodes);
        }

    }

    /**
     * Factory and node class for adding two arrays. The second operand goes through an inlined
     * ToAryNode before both stores are inspected through ArrayStoreLibrary.
     */
    @GeneratedBy(ArrayNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<ArrayNodes.AddNode> {

        @GeneratedBy(ArrayNodes.AddNode.class)
        public static final class AddNodeGen extends ArrayNodes.AddNode {

            /**
             * Points at addGeneralize0_state_0_ in each cache entry. That field holds the state
             * bits of the inlined ToAryNode used by that entry.
             */
            private static final InlineSupport.StateField ADD_GENERALIZE0_ADD_NODE_ADD_GENERALIZE0_STATE_0_UPDATER = InlineSupport.StateField.create(AddGeneralize0Data.lookup_(), "addGeneralize0_state_0_");
            /**
             * Points at this node's state_0_. Bits 0 and 1 are the specialization bits, and bits 2
             * and 3 are handed to the second inlined ToAryNode through subUpdater(2, 2).
             */
            private static final InlineSupport.StateField STATE_0_AddNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives atomic getVolatile and compareAndSet access to the head of the cache list, so
             * concurrent specialization cannot lose an entry.
             */
            static final InlineSupport.ReferenceField<AddNodeFactory.AddNodeGen.AddGeneralize0Data> ADD_GENERALIZE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "addGeneralize0_cache", AddNodeFactory.AddNodeGen.AddGeneralize0Data.class);
            /**
             * This ToAryNode keeps its state inside each cache entry: bits 0 and 1 of
             * addGeneralize0_state_0_ and the child field addGeneralize0_toAryNode__field1_. For
             * that reason its execute must be passed the cache entry as the node, never this.
             */
            private static final ToAryNode INLINED_ADD_GENERALIZE0_TO_ARY_NODE_ = ToAryNodeGen.inline(InlineSupport.InlineTarget.create(ToAryNode.class, ADD_GENERALIZE0_ADD_NODE_ADD_GENERALIZE0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(AddNodeFactory.AddNodeGen.AddGeneralize0Data.lookup_(), "addGeneralize0_toAryNode__field1_", Node.class)));
            /**
             * Same operation, but its state lives in this node: bits 2 and 3 of state_0_ and
             * addGeneralize1_toAryNode__field1_. Its execute is therefore passed this.
             */
            private static final ToAryNode INLINED_ADD_GENERALIZE1_TO_ARY_NODE_ = ToAryNodeGen.inline(InlineSupport.InlineTarget.create(ToAryNode.class, STATE_0_AddNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "addGeneralize1_toAryNode__field1_", Node.class)));

            /**
             * Child for the left operand (index 0). The specializations require it to produce a
             * RubyArray.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Child for the right operand (index 1). Its value is converted by ToAryNode, so it
             * need not already be a RubyArray.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0b1 enables the cached per-store path and bit 0b10 enables the uncached path.
             * Bits 2 and 3 belong to the inlined ToAryNode, which is why specialization checks
             * mask with 0b11.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Head of the cache list. New entries are linked in front of the old head, so the
             * newest entry is checked first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AddNodeFactory.AddNodeGen.AddGeneralize0Data addGeneralize0_cache;

            /**
             * Child slot used by the inlined ToAryNode of the uncached path.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node addGeneralize1_toAryNode__field1_;
            /**
             * Null until executeAndSpecialize first takes the uncached path. execute checks both
             * profiles for null before using that path.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile addGeneralize1_aSizeProfile_;
            @CompilerDirectives.CompilationFinal private IntValueProfile addGeneralize1_bSizeProfile_;

            private AddNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * The loop over cache entries is unrolled during compilation. This relies on
             * executeAndSpecialize adding entries only while fewer than storageStrategyLimit()
             * non-matching entries exist.
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Both specializations need a RubyArray left operand. Any other value falls to
                // executeAndSpecialize, which throws.
                if ((state_0 & 0b11) != 0 && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0) {
                        // Takes the first entry whose as_ accepts the left store and whose bs_
                        // accepts the converted right store. The right operand is converted anew
                        // for each entry whose as_ accepts.
                        for (AddNodeFactory.AddNodeGen.AddGeneralize0Data cache_ = this.addGeneralize0_cache; cache_ != null; cache_ = cache_.next_) {
                            Object aStore__ = argumentNodes0Value__.getStore();
                            if (cache_.as_.accepts(aStore__)) {
                                // The entry itself is passed as the node, because the inlined
                                // ToAryNode keeps its state inside the entry.
                                Node node__ = cache_;
                                RubyArray b__ = INLINED_ADD_GENERALIZE0_TO_ARY_NODE_.execute(node__, argumentNodes1Value_);
                                Object bStore__ = b__.getStore();
                                if (cache_.bs_.accepts(bStore__)) {
                                    return ArrayNodes.AddNode.addGeneralize(argumentNodes0Value__, argumentNodes1Value_, INLINED_ADD_GENERALIZE0_TO_ARY_NODE_, node__, b__, aStore__, bStore__, cache_.as_, cache_.bs_, cache_.aSizeProfile_, cache_.bSizeProfile_);
                                }
                            }
                        }
                    }
                    // The uncached path handles any pair of stores. The null checks ensure both
                    // profiles have been published before they are used.
                    if ((state_0 & 0b10) != 0) {
                        IntValueProfile aSizeProfile__ = this.addGeneralize1_aSizeProfile_;
                        if (aSizeProfile__ != null) {
                            IntValueProfile bSizeProfile__ = this.addGeneralize1_bSizeProfile_;
                            if (bSizeProfile__ != null) {
                                // Calls through a boundary so the uncached library lookups stay
                                // out of compiled code.
                                return addGeneralize1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value_, aSizeProfile__, bSizeProfile__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Not inlined into compiled code. It makes this node the encapsulating node while
             * uncached libraries run, so they see a current node, and it restores the previous one
             * in finally, even when an exception is thrown.
             */
            @CompilerDirectives.TruffleBoundary
            private Object addGeneralize1Boundary(int state_0, RubyArray argumentNodes0Value__, Object argumentNodes1Value_, IntValueProfile aSizeProfile__, IntValueProfile bSizeProfile__) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        Node node__ = this;
                        RubyArray b__ = INLINED_ADD_GENERALIZE1_TO_ARY_NODE_.execute(node__, argumentNodes1Value_);
                        Object aStore__ = argumentNodes0Value__.getStore();
                        Object bStore__ = b__.getStore();
                        // Libraries are looked up per call for the actual stores. Because of this,
                        // the path accepts any store kind without growing state.
                        ArrayStoreLibrary as__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(aStore__);
                        ArrayStoreLibrary bs__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(bStore__);
                        return ArrayNodes.AddNode.addGeneralize(argumentNodes0Value__, argumentNodes1Value_, INLINED_ADD_GENERALIZE1_TO_ARY_NODE_, node__, b__, aStore__, bStore__, as__, bs__, aSizeProfile__, bSizeProfile__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Runs in the interpreter. It finds or adds a cache entry for the current store pair,
             * or switches to the uncached path once the limit is reached, then performs the
             * addition. It records the old state and cache count so the finally block can report
             * polymorphism.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                // Keeps only the two specialization bits, so changes to the ToAryNode bits are not
                // counted as a specialization change.
                int oldState_0 = state_0 & 0b11;
                int oldCacheCount = countCaches();
                try {
                    if (argumentNodes0Value instanceof RubyArray) {
                        RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                        Object bStore__ = null;
                        RubyArray b__ = null;
                        Object aStore__ = null;
                        Node node__ = null;
                        // Once the uncached path is enabled, no new cache entries are added, and
                        // every call goes straight to that path.
                        if ((state_0 & 0b10) == 0) {
                            // starts over when another thread changed the cache list in the meantime
                            l1: while (true) {
                                int count0_ = 0;
                                // Read with volatile semantics, so the compareAndSet below can
                                // detect whether another thread changed the head since this read.
                                AddNodeFactory.AddNodeGen.AddGeneralize0Data cache_ = this.ADD_GENERALIZE0_CACHE_UPDATER.getVolatile(this);
                                AddNodeFactory.AddNodeGen.AddGeneralize0Data cacheOriginal = cache_;
                                while (true) {
                                    if (cache_ != null) {
                                        aStore__ = argumentNodes0Value_.getStore();
                                        // An entry whose left library rejects the store is skipped
                                        // and counted toward the limit.
                                        if (!cache_.as_.accepts(aStore__)) {
                                            count0_++;
                                            cache_ = cache_.next_;
                                            continue;
                                        }
                                        node__ = cache_;
                                        b__ = INLINED_ADD_GENERALIZE0_TO_ARY_NODE_.execute(node__, argumentNodes1Value);
                                        bStore__ = b__.getStore();
                                        // The right store is checked only after conversion. A
                                        // mismatch also counts the entry and moves on.
                                        if (!cache_.bs_.accepts(bStore__)) {
                                            count0_++;
                                            cache_ = cache_.next_;
                                            continue;
                                        }
                                    }
                                    // Adds an entry only when the whole list was walked without a
                                    // match and fewer than storageStrategyLimit() entries were
                                    // passed. For example, with a limit of 3: two non-matching
                                    // entries give count0_ = 2, so a third entry is added; three
                                    // non-matching entries give count0_ = 3, so the node falls
                                    // through to the uncached path.
                                    if (cache_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                        // The new entry points at the head read above and is
                                        // adopted as a child of this node. All of its fields are
                                        // filled before compareAndSet makes it visible.
                                        cache_ = this.insert((new AddNodeFactory.AddNodeGen.AddGeneralize0Data(cacheOriginal)));
                                        node__ = cache_;
                                        b__ = INLINED_ADD_GENERALIZE0_TO_ARY_NODE_.execute(node__, argumentNodes1Value);
                                        aStore__ = argumentNodes0Value_.getStore();
                                        bStore__ = b__.getStore();
                                        // Libraries are created for the stores seen now, so this
                                        // entry later accepts only stores those libraries accept.
                                        ArrayStoreLibrary as__ = cache_.insert((ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(aStore__)));
                                        Objects.requireNonNull(as__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache_.as_ = as__;
                                        ArrayStoreLibrary bs__ = cache_.insert((ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(bStore__)));
                                        Objects.requireNonNull(bs__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache_.bs_ = bs__;
                                        IntValueProfile aSizeProfile__ = (IntValueProfile.create());
                                        Objects.requireNonNull(aSizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache_.aSizeProfile_ = aSizeProfile__;
                                        IntValueProfile bSizeProfile__ = (IntValueProfile.create());
                                        Objects.requireNonNull(bSizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache_.bSizeProfile_ = bSizeProfile__;
                                        // On failure, another thread replaced the head. Breaking
                                        // out of the inner loop lets the outer l1 loop restart
                                        // with the new head, and the entry built here is dropped.
                                        if (!this.ADD_GENERALIZE0_CACHE_UPDATER.compareAndSet(this, cacheOriginal, cache_)) {
                                            break;
                                        }
                                        // Enabled only after the entry is published, so execute
                                        // never sees the bit with an empty list.
                                        state_0 = state_0 | 0b1;
                                        this.state_0_ = state_0;
                                    }
                                    // Here cache_ is either a matching existing entry or the entry
                                    // just added.
                                    if (cache_ != null) {
                                        return ArrayNodes.AddNode.addGeneralize(argumentNodes0Value_, argumentNodes1Value, INLINED_ADD_GENERALIZE0_TO_ARY_NODE_, node__, b__, aStore__, bStore__, cache_.as_, cache_.bs_, cache_.aSizeProfile_, cache_.bSizeProfile_);
                                    }
                                    // Limit reached with no match, so the code continues to the
                                    // uncached path below.
                                    break l1;
                                }
                            }
                        }
                        // Switches to the uncached specialization, which replaces the cache list
                        // for all later calls.
                        ArrayStoreLibrary bs__ = null;
                        ArrayStoreLibrary as__ = null;
                        Object bStore__1 = null;
                        RubyArray b__1 = null;
                        Object aStore__1 = null;
                        Node node__1 = null;
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                node__1 = this;
                                b__1 = INLINED_ADD_GENERALIZE1_TO_ARY_NODE_.execute(node__1, argumentNodes1Value);
                                aStore__1 = argumentNodes0Value_.getStore();
                                bStore__1 = b__1.getStore();
                                as__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(aStore__1);
                                bs__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(bStore__1);
                                IntValueProfile aSizeProfile__ = (IntValueProfile.create());
                                Objects.requireNonNull(aSizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Makes the profile's own writes visible before the reference is
                                // stored. A thread that sees a non-null profile in execute
                                // therefore sees a fully built one.
                                VarHandle.storeStoreFence();
                                this.addGeneralize1_aSizeProfile_ = aSizeProfile__;
                                IntValueProfile bSizeProfile__ = (IntValueProfile.create());
                                Objects.requireNonNull(bSizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.addGeneralize1_bSizeProfile_ = bSizeProfile__;
                                // Drops the cache list, clears bit 0b1 and sets 0b10. For example,
                                // state 0b01 becomes 0b00 after the mask and 0b10 after the or, so
                                // execute stops walking the list.
                                this.addGeneralize0_cache = null;
                                state_0 = state_0 & 0xfffffffe;
                                state_0 = state_0 | 0b10;
                                this.state_0_ = state_0;
                                return ArrayNodes.AddNode.addGeneralize(argumentNodes0Value_, argumentNodes1Value, INLINED_ADD_GENERALIZE1_TO_ARY_NODE_, node__1, b__1, aStore__1, bStore__1, as__, bs__, aSizeProfile__, bSizeProfile__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                    // Reached only when the left operand is not a RubyArray.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                } finally {
                    // Reports only when the node was already specialized before this call. The
                    // first specialization is not reported.
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            /**
             * Reports when the specialization bits changed or the cache list grew. For example,
             * old bits 0b01 with one entry and new bits 0b01 with two entries report because the
             * count grew; old 0b01 and new 0b10 report because the XOR is non-zero.
             */
            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = this.state_0_;
                int newState_0 = state_0 & 0b11;
                if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < countCaches()) {
                    {
                        reportPolymorphicSpecialize();
                    }
                }
            }

            /**
             * Walks next_ links to the end. It is used before and after specializing to detect
             * growth.
             */
            private int countCaches() {
                int cacheCount = 0;
                for (AddNodeFactory.AddNodeGen.AddGeneralize0Data cache_ = this.addGeneralize0_cache; cache_ != null; cache_ = cache_.next_) {
                    cacheCount++;
                }
                return cacheCount;
            }

            /**
             * One cache entry, holding the libraries and profiles for one pair of left and right
             * store kinds. It is a Node so those libraries and the inlined ToAryNode state can be
             * adopted under it, and DenyReplace keeps it from being replaced by node rewriting.
             */
            @DenyReplace
            @GeneratedBy(ArrayNodes.AddNode.class)
            private static final class AddGeneralize0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Links to the entry that was the head when this one was made, so it leads to
                 * older entries.
                 */
                @Node.Child AddNodeFactory.AddNodeGen.AddGeneralize0Data next_;

                /**
                 * Holds the inlined ToAryNode's bits for this entry, set through the updater in
                 * the enclosing class.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int addGeneralize0_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node addGeneralize0_toAryNode__field1_;
                /**
                 * Created for the left store seen when the entry was added. Its accepts call
                 * decides whether the entry matches.
                 */
                @Node.Child ArrayStoreLibrary as_;
                @Node.Child ArrayStoreLibrary bs_;
                /**
                 * Size profiles kept per entry, so each store pair profiles its own array sizes.
                 */
                @CompilerDirectives.CompilationFinal IntValueProfile aSizeProfile_;
                @CompilerDirectives.CompilationFinal IntValueProfile bSizeProfile_;

                AddGeneralize0Data(AddNodeFactory.AddNodeGen.AddGeneralize0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the enclosing class's static updaters access to this class's private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
        /**
         * Single shared instance, returned by getInstance and listed in getFactories.
         */
        private static final AddNodeFactory ADD_NODE_FACTORY_INSTANCE = new AddNodeFactory();

        private AddNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.AddNode> getNodeClass() {
            return ArrayNodes.AddNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, executed in order: the left operand and then the right.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.AddNode createNode(Object... arguments) {
            // Same rule as the allocate factory: exactly one argument, null or a RubyNode[].
            // Anything else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.AddNode> getInstance() {
            return ADD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.AddNode create(RubyNode[] argumentNodes) {
            // Index 0 becomes the left child and index 1 the right. Missing entries leave that
            // child null.
            return new AddNodeFactory.AddNodeGen(argumentNodes);
        }

    }

}
