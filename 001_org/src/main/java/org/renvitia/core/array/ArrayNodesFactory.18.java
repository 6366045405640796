/*
 * Hashes a RubyArray with a Truffle node: it evaluates one child argument node, then passes the
 * array, its store, an ArrayStoreLibrary, three inlined helpers and a node holding their state to
 * ArrayNodes.HashNode.hash. The node specializes on first use. It keeps a chain of cached entries,
 * each with a library instance that accepts one kind of store, and allows at most
 * ArrayGuards.storageStrategyLimit() entries. When a store arrives that no entry accepts and the
 * chain is full, it switches to a single entry that looks up the uncached library on every call
 * behind a boundary. The int state_0_ records the active mode: execute dispatches on it, and
 * executeAndSpecialize is the slow path that changes caches and bits.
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
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.hash.HashingNodes;
import org.renvitia.core.hash.HashingNodesFactory;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Shared by every node here: create yields a library specialized for one store, getUncached
     * yields one that works for any store but is looked up per call.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.HashNode.class)
    public static final class HashNodeFactory implements NodeFactory<ArrayNodes.HashNode> {

        /**
         * Stateless, so one instance serves all callers of getInstance.
         */
        private static final HashNodeFactory HASH_NODE_FACTORY_INSTANCE = new HashNodeFactory();

        private HashNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.HashNode> getNodeClass() {
            return ArrayNodes.HashNode.class;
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
        public ArrayNodes.HashNode createNode(Object... arguments) {
            // Exactly one argument is accepted; null passes because the node constructor tolerates
            // a null array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.HashNode> getInstance() {
            return HASH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.HashNode create(RubyNode[] argumentNodes) {
            return new HashNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.HashNode.class)
        public static final class HashNodeGen extends ArrayNodes.HashNode {

            /**
             * Each entry keeps one int of state for its inlined helpers, split by subUpdater: bits
             * 0 to 19 belong to ToHashByHashCode and bits 20 to 21 to the array size profile, so
             * the two never overlap.
             */
            private static final InlineSupport.StateField HASH0_HASH_NODE_HASH0_STATE_0_UPDATER = InlineSupport.StateField.create(Hash0Data.lookup_(), "hash0_state_0_");
            private static final InlineSupport.StateField HASH1_HASH_NODE_HASH1_STATE_0_UPDATER = InlineSupport.StateField.create(Hash1Data.lookup_(), "hash1_state_0_");
            /**
             * Gives volatile reads and compare-and-set on the head of the cached chain, which
             * executeAndSpecialize needs when threads race to add entries.
             */
            static final InlineSupport.ReferenceField<Hash0Data> HASH0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hash0_cache", Hash0Data.class);
            /**
             * Binds the inlined helper to fields of Hash0Data rather than to this node, so every
             * chain entry carries its own helper state.
             */
            private static final HashingNodes.ToHashByHashCode INLINED_HASH0_TO_HASH_BY_HASH_CODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineSupport.InlineTarget.create(HashingNodes.ToHashByHashCode.class, HASH0_HASH_NODE_HASH0_STATE_0_UPDATER.subUpdater(0, 20), InlineSupport.ReferenceField.create(Hash0Data.lookup_(), "hash0_toHashByHashCode__field1_", Node.class), InlineSupport.ReferenceField.create(Hash0Data.lookup_(), "hash0_toHashByHashCode__field2_", Object.class), InlineSupport.ReferenceField.create(Hash0Data.lookup_(), "hash0_toHashByHashCode__field3_", Node.class)));
            private static final InlinedIntValueProfile INLINED_HASH0_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, HASH0_HASH_NODE_HASH0_STATE_0_UPDATER.subUpdater(20, 2), InlineSupport.IntField.create(Hash0Data.lookup_(), "hash0_arraySizeProfile__field1_")));
            private static final InlinedLoopConditionProfile INLINED_HASH0_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(Hash0Data.lookup_(), "hash0_loopProfile__field0_"), InlineSupport.IntField.create(Hash0Data.lookup_(), "hash0_loopProfile__field1_")));
            private static final HashingNodes.ToHashByHashCode INLINED_HASH1_TO_HASH_BY_HASH_CODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineSupport.InlineTarget.create(HashingNodes.ToHashByHashCode.class, HASH1_HASH_NODE_HASH1_STATE_0_UPDATER.subUpdater(0, 20), InlineSupport.ReferenceField.create(Hash1Data.lookup_(), "hash1_toHashByHashCode__field1_", Node.class), InlineSupport.ReferenceField.create(Hash1Data.lookup_(), "hash1_toHashByHashCode__field2_", Object.class), InlineSupport.ReferenceField.create(Hash1Data.lookup_(), "hash1_toHashByHashCode__field3_", Node.class)));
            private static final InlinedIntValueProfile INLINED_HASH1_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, HASH1_HASH_NODE_HASH1_STATE_0_UPDATER.subUpdater(20, 2), InlineSupport.IntField.create(Hash1Data.lookup_(), "hash1_arraySizeProfile__field1_")));
            private static final InlinedLoopConditionProfile INLINED_HASH1_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(Hash1Data.lookup_(), "hash1_loopProfile__field0_"), InlineSupport.IntField.create(Hash1Data.lookup_(), "hash1_loopProfile__field1_")));
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 means the cached chain is active, bit 0b10 means the uncached entry is
             * active, and 0 means nothing has specialized yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Hash0Data hash0_cache;
            @Node.Child private Hash1Data hash1_cache;

            private HashNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; a null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh one-element array each call, so callers cannot alter the child
                // field through it.
                return new RubyNode[]{argumentNodes0_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once so all checks in this execution see the same snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // With state 0, or a value that is not a RubyArray, control falls through to the
                // slow path below.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0) {
                        // ExplodeLoop unrolls this walk during compilation; the chain length is
                        // bounded by the storage strategy limit, so the unrolled code stays small.
                        for (Hash0Data s0_ = this.hash0_cache; s0_ != null; s0_ = s0_.next_) {
                            Object store__ = argumentNodes0Value__.getStore();
                            // The first entry whose library accepts the current store wins;
                            // because the store is read again on each pass, an array whose store
                            // kind changed can still match a later entry.
                            if (s0_.stores_.accepts(store__)) {
                                Node node__ = s0_;
                                // The entry itself is passed as the node because the inlined
                                // helpers keep their state in its fields.
                                return ArrayNodes.HashNode.hash(argumentNodes0Value__, store__, s0_.stores_, INLINED_HASH0_TO_HASH_BY_HASH_CODE_, INLINED_HASH0_ARRAY_SIZE_PROFILE_, INLINED_HASH0_LOOP_PROFILE_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        Hash1Data s1_ = this.hash1_cache;
                        if (s1_ != null) {
                            return hash1Boundary(state_0, s1_, argumentNodes0Value__);
                        }
                    }
                }
                // Discards compiled code before specializing, since the new state bits must be
                // seen by the next compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hash1Boundary(int state_0, Hash1Data s1_, RubyArray argumentNodes0Value__) {
                // Marks this node as the encapsulating node while the uncached library runs, so
                // its calls are tied to this node; the finally block restores the previous node
                // even when hashing throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = argumentNodes0Value__.getStore();
                    // No cached library exists in this mode, so a library is looked up for each
                    // call's store.
                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached(store__);
                    Node node__ = s1_;
                    return ArrayNodes.HashNode.hash(argumentNodes0Value__, store__, stores__, INLINED_HASH1_TO_HASH_BY_HASH_CODE_, INLINED_HASH1_ARRAY_SIZE_PROFILE_, INLINED_HASH1_LOOP_PROFILE_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns the long from hash; execute boxes it to Object.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    Node node__ = null;
                    Object store__ = null;
                    // Once the uncached bit is set, the cached chain is never tried again.
                    if ((state_0 & 0b10) == 0) {
                        // retried when another thread changed the cache list concurrently
                        while (true) {
                            int count0_ = 0;
                            // A volatile read sees entries published by other threads; the head is
                            // kept so the later compare-and-set can tell whether the chain changed
                            // meanwhile.
                            Hash0Data s0_ = HASH0_CACHE_UPDATER.getVolatile(this);
                            Hash0Data s0_original = s0_;
                            // Counts the entries that reject the store. For example, with a limit
                            // of 2 and two rejecting entries, count0_ ends at 2, no entry is
                            // added, and the node goes to uncached mode.
                            for (; s0_ != null; s0_ = s0_.next_) {
                                store__ = argumentNodes0Value_.getStore();
                                if (s0_.stores_.accepts(store__)) {
                                    node__ = s0_;
                                    break;
                                }
                                count0_++;
                            }
                            if (s0_ == null && count0_ < ArrayGuards.storageStrategyLimit()) {
                                // The new entry takes the old head as its next link, so it becomes
                                // the new head; insert adopts it as a child of this node.
                                s0_ = this.insert(new Hash0Data(s0_original));
                                store__ = argumentNodes0Value_.getStore();
                                ArrayStoreLibrary stores__ = s0_.insert(ARRAY_STORE_LIBRARY_.create(store__));
                                // A null library would break the accepts checks in execute, so a
                                // null result fails here at specialization time.
                                s0_.stores_ = Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                node__ = s0_;
                                // If another thread replaced the head first, this entry is dropped
                                // and the loop walks the fresh chain again, possibly finding an
                                // entry that thread added.
                                if (!HASH0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The cached bit is set only after the entry is published, so
                                // execute never sees the bit with an empty chain.
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                            // Non-null here means a matching entry was found or one was just
                            // added; null means the limit was reached, and control moves on to
                            // uncached mode.
                            if (s0_ != null) {
                                return ArrayNodes.HashNode.hash(argumentNodes0Value_, store__, s0_.stores_, INLINED_HASH0_TO_HASH_BY_HASH_CODE_, INLINED_HASH0_ARRAY_SIZE_PROFILE_, INLINED_HASH0_LOOP_PROFILE_, node__);
                            }
                            break;
                        }
                    }
                    Node node__1 = null;
                    ArrayStoreLibrary stores__ = null;
                    Object store__1 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // A new entry is made on every pass through here, replacing any earlier
                        // one and its helper state.
                        Hash1Data s1_ = this.insert(new Hash1Data());
                        store__1 = argumentNodes0Value_.getStore();
                        stores__ = ARRAY_STORE_LIBRARY_.getUncached(store__1);
                        node__1 = s1_;
                        // Makes the entry's initialized fields visible to other threads before the
                        // reference to it is stored.
                        VarHandle.storeStoreFence();
                        this.hash1_cache = s1_;
                        // Dropping the chain and clearing bit 0 leaves only the uncached path. For
                        // example, a state of 0b01 becomes (0b01 & 0xfffffffe) | 0b10 = 0b10.
                        this.hash0_cache = null;
                        state_0 = (state_0 & 0xfffffffe) | 0b10;
                        state_0_ = state_0;
                        return ArrayNodes.HashNode.hash(argumentNodes0Value_, store__1, stores__, INLINED_HASH1_TO_HASH_BY_HASH_CODE_, INLINED_HASH1_ARRAY_SIZE_PROFILE_, INLINED_HASH1_LOOP_PROFILE_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Only RubyArray is handled; any other value reports the child node and the value
                // it produced.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            @GeneratedBy(ArrayNodes.HashNode.class)
            @DenyReplace
            private static final class Hash0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Hash0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hash0_state_0_;
                /**
                 * Library created for the store that caused this entry to be added; its accepts
                 * decides whether the entry matches later stores.
                 */
                @Node.Child ArrayStoreLibrary stores_;
                /**
                 * These fields back the inlined helpers and are reached only through the field
                 * updaters declared above, never directly.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node hash0_toHashByHashCode__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object hash0_toHashByHashCode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node hash0_toHashByHashCode__field3_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hash0_arraySizeProfile__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long hash0_loopProfile__field0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hash0_loopProfile__field1_;

                /**
                 * Receives the current chain head, which becomes the tail of the new entry.
                 */
                Hash0Data(Hash0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the updaters in the enclosing class access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            @GeneratedBy(ArrayNodes.HashNode.class)
            @DenyReplace
            private static final class Hash1Data extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hash1_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node hash1_toHashByHashCode__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object hash1_toHashByHashCode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node hash1_toHashByHashCode__field3_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hash1_arraySizeProfile__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long hash1_loopProfile__field0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hash1_loopProfile__field1_;

                Hash1Data() {
                }

                /**
                 * Gives the updaters in the enclosing class access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

    }
}
