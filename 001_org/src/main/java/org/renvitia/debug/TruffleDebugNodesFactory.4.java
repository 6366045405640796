/*
 * Builds Truffle nodes for four debug operations on Ruby values: an array's capacity, a
 * description of an array's storage, a description of a hash's storage, and whether an object is
 * shared. Each factory is a stateless singleton handed out by getInstance, and its createNode and
 * create methods wrap the first element of a RubyNode array as the node's only child. Every node
 * keeps its specialization bits in state_0_. Its execute evaluates the child and takes the fast
 * path that the set bits allow. Otherwise it leaves compiled code and calls executeAndSpecialize,
 * which sets the bit for the matching case and runs it, or throws
 * UnsupportedSpecializationException.
 */
package org.renvitia.debug;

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
import org.renvitia.core.hash.RubyHash;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.ImmutableRubyObject;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.shared.IsSharedNode;
import org.renvitia.language.objects.shared.IsSharedNodeGen;

@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    /**
     * Resolved once and shared by every node in this class: create(store) gives a library bound to
     * that store's kind, while getUncached(store) gives one that dispatches anew on each call.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory
            .resolve(ArrayStoreLibrary.class);

    @GeneratedBy(TruffleDebugNodes.ArrayCapacityNode.class)
    public static final class ArrayCapacityNodeFactory implements NodeFactory<TruffleDebugNodes.ArrayCapacityNode> {

        /**
         * Factory holds no state, so this single instance serves all callers of getInstance.
         */
        private static final ArrayCapacityNodeFactory ARRAY_CAPACITY_NODE_FACTORY_INSTANCE = new ArrayCapacityNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ArrayCapacityNode.class)
        public static final class ArrayCapacityNodeGen extends TruffleDebugNodes.ArrayCapacityNode {

            /**
             * Gives volatile reads and compare-and-set on arrayStorage0_cache, so two threads
             * specializing at once cannot lose each other's cache entry; the string must match the
             * field's name.
             */
            static final InlineSupport.ReferenceField<TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen.ArrayStorage0Data> ARRAY_STORAGE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "arrayStorage0_cache", TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen.ArrayStorage0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 means the cached-library chain is in use and bit 0b10 means the uncached
             * library is in use; 0 means no call has specialized yet. Only executeAndSpecialize
             * sets these bits.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /** Only active when {@link TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen#state_0_} contains value 1 (0b1). */
            @Node.Child @SuppressWarnings("javadoc") @InlineSupport.UnsafeAccessedField private TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen.ArrayStorage0Data arrayStorage0_cache;

            private ArrayCapacityNodeGen(RubyNode[] argumentNodes) {
                // Only the first element becomes the child; extra elements are ignored, and a null
                // or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Lets the compiler unroll the walk over the cache chain, whose length is capped by
             * ArrayGuards.storageStrategyLimit().
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reading the state once into a local keeps every check in this call consistent
                // even if another thread specializes meanwhile.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A state of 0 or a non-RubyArray value skips the fast paths; a non-array then
                // ends in the exception thrown by executeAndSpecialize.
                if (state_0 != 0
                        && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* cached libraries */) {
                        TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen.ArrayStorage0Data s0_ = this.arrayStorage0_cache;
                        while (s0_ != null) {
                            {
                                // accepts tells whether this entry's library was created for the
                                // kind of store the array holds now; the first entry that accepts
                                // wins.
                                Object store__ = argumentNodes0Value__.getStore();
                                if ((s0_.stores_.accepts(store__))) {
                                    return arrayStorage(argumentNodes0Value__, store__, s0_.stores_);
                                }
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached when no cached entry matched or the chain was dropped; the uncached
                    // call sits behind a boundary so its dispatch is not compiled in.
                    if ((state_0 & 0b10) != 0 /* uncached library */) {
                        return arrayStorage1Boundary(state_0, argumentNodes0Value__);
                    }
                }
                // The compiled assumptions did not hold, so the compiled code is invalidated and
                // the new state is picked up on recompilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object arrayStorage1Boundary(@SuppressWarnings("hiding") int state_0, RubyArray argumentNodes0Value__) {
                // Marks this node as the encapsulating node while the uncached library runs, and
                // the finally restores the previous one even when the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = argumentNodes0Value__.getStore();
                    ArrayStoreLibrary stores__ = TruffleDebugNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(store__);
                    return arrayStorage(argumentNodes0Value__, store__, stores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Picks a library for the array's store. It searches the cache chain, adds an entry
             * when the chain is shorter than the limit, and otherwise switches to the uncached
             * library for good. Example with a limit of 3: three entries, none accepting, give
             * count0_ = 3. No entry is added, so the uncached path is taken.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    Object store__ = null;
                    // Once the uncached library is active the chain is never rebuilt, so the
                    // search is skipped.
                    if ((state_0 & 0b10) == 0 /* uncached library not yet active */) {
                        // Repeats only when compareAndSet fails because another thread replaced
                        // the chain head; the retry starts again from the new head.
                        while (true) {
                            int count0_ = 0;
                            TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen.ArrayStorage0Data s0_ = ARRAY_STORAGE0_CACHE_UPDATER.getVolatile(this);
                            TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen.ArrayStorage0Data s0_original = s0_;
                            while (s0_ != null) {
                                store__ = argumentNodes0Value_.getStore();
                                if ((s0_.stores_.accepts(store__))) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // When nothing matched, count0_ equals the chain length, so an entry
                            // is added only while the chain is shorter than storageStrategyLimit.
                            if (s0_ == null
                                    && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                // The new entry is prepended, pointing at the old head, and insert
                                // adopts it into the node tree.
                                s0_ = this.insert(new TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen.ArrayStorage0Data(s0_original));
                                store__ = argumentNodes0Value_.getStore();
                                // The library is created for this store's kind and adopted as a
                                // child of the entry, so later calls on stores of the same kind
                                // reuse it.
                                ArrayStoreLibrary stores__ = s0_.insert((TruffleDebugNodesFactory.ARRAY_STORE_LIBRARY_.create(store__)));
                                Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.stores_ = stores__;
                                // Publishes the entry only if the head is still s0_original;
                                // otherwise the entry is discarded and the search retried, so
                                // concurrent additions are kept.
                                if (!ARRAY_STORAGE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1;
                                this.state_0_ = state_0;
                            }
                            // Non-null here means either the entry that accepted the store or the
                            // one just added.
                            if (s0_ != null) {
                                return arrayStorage(argumentNodes0Value_, store__, s0_.stores_);
                            }
                            // Reached only when the chain is full and no entry matched; control
                            // falls through to the uncached library.
                            break;
                        }
                    }
                    ArrayStoreLibrary stores__ = null;
                    Object store__1 = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            store__1 = argumentNodes0Value_.getStore();
                            stores__ = TruffleDebugNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(store__1);
                            // Dropping the chain and bit 0b1 while setting 0b10 makes execute go
                            // straight to the uncached boundary path from now on, leaving a state
                            // of 0b10.
                            arrayStorage0_cache = null;
                            state_0 = state_0 & 0xfffffffe /* drop the cached libraries */;
                            state_0 = state_0 | 0b10 /* switch to the uncached library */;
                            this.state_0_ = state_0;
                            return arrayStorage(argumentNodes0Value_, store__1, stores__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                } else {
                    // Only RubyArray values are handled; the exception carries the child node and
                    // the offending value.
                    throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
                }
            }

            /**
             * One cache entry per store kind, linked through next_; DenyReplace keeps the entry
             * from being replaced in the tree.
             */
            @GeneratedBy(TruffleDebugNodes.ArrayCapacityNode.class)
            @DenyReplace
            private static final class ArrayStorage0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen.ArrayStorage0Data next_;
                /**
                 * Set once, right after the entry is created and before it is published by
                 * compareAndSet.
                 */
                @Node.Child ArrayStoreLibrary stores_;

                ArrayStorage0Data(TruffleDebugNodesFactory.ArrayCapacityNodeFactory.ArrayCapacityNodeGen.ArrayStorage0Data next_) {
                    this.next_ = next_;
                }

            }
        }

        /**
         * Private so that getInstance is the only way to reach a factory.
         */
        private ArrayCapacityNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ArrayCapacityNode> getNodeClass() {
            return TruffleDebugNodes.ArrayCapacityNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node, evaluated by execute to give the single argument.
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ArrayCapacityNode createNode(Object... arguments) {
            // Exactly one argument is accepted, a RubyNode[] or null; for example createNode(a, b)
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ArrayCapacityNode> getInstance() {
            return ARRAY_CAPACITY_NODE_FACTORY_INSTANCE;
        }

        /**
         * Never returns null, since it always builds a new node.
         */
        @NeverDefault
        public static TruffleDebugNodes.ArrayCapacityNode create(RubyNode[] argumentNodes) {
            return new ArrayCapacityNodeGen(argumentNodes);
        }

    }
    @GeneratedBy(TruffleDebugNodes.ArrayStorageNode.class)
    public static final class ArrayStorageNodeFactory implements NodeFactory<TruffleDebugNodes.ArrayStorageNode> {

        private static final ArrayStorageNodeFactory ARRAY_STORAGE_NODE_FACTORY_INSTANCE = new ArrayStorageNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ArrayStorageNode.class)
        public static final class ArrayStorageNodeGen extends TruffleDebugNodes.ArrayStorageNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Only bit 0b1 is used; it is set after the first RubyArray is seen.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ArrayStorageNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // With the bit set and an array value the call goes straight to arrayStorage; any
                // other value goes through executeAndSpecialize, which throws for non-arrays.
                if (state_0 != 0
                        && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    return arrayStorage(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets the single bit and delegates, so the first call with an array costs one extra
             * trip through the interpreter.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return arrayStorage(argumentNodes0Value_);
                } else {
                    // Values that are not RubyArray are rejected together with the child node that
                    // produced them.
                    throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
                }
            }

        }

        private ArrayStorageNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ArrayStorageNode> getNodeClass() {
            return TruffleDebugNodes.ArrayStorageNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        /**
         * Same rule as the other factories: one argument, a RubyNode[] or null.
         */
        @Override
        public TruffleDebugNodes.ArrayStorageNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ArrayStorageNode> getInstance() {
            return ARRAY_STORAGE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ArrayStorageNode create(RubyNode[] argumentNodes) {
            return new ArrayStorageNodeGen(argumentNodes);
        }

    }
    @GeneratedBy(TruffleDebugNodes.HashStorageNode.class)
    public static final class HashStorageNodeFactory implements NodeFactory<TruffleDebugNodes.HashStorageNode> {

        private static final HashStorageNodeFactory HASH_STORAGE_NODE_FACTORY_INSTANCE = new HashStorageNodeFactory();

        @GeneratedBy(TruffleDebugNodes.HashStorageNode.class)
        public static final class HashStorageNodeGen extends TruffleDebugNodes.HashStorageNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Only bit 0b1 is used, set once the child has produced a RubyHash.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private HashStorageNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A set bit together with a RubyHash value runs hashStorage directly; any other
                // value reaches executeAndSpecialize.
                if (state_0 != 0
                        && argumentNodes0Value_ instanceof RubyHash) {
                    RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                    return hashStorage(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Records the RubyHash case, runs it, and throws for any other type.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return hashStorage(argumentNodes0Value_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
                }
            }

        }

        private HashStorageNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.HashStorageNode> getNodeClass() {
            return TruffleDebugNodes.HashStorageNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.HashStorageNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null; any other argument list throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.HashStorageNode> getInstance() {
            return HASH_STORAGE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new node with its own state.
         */
        @NeverDefault
        public static TruffleDebugNodes.HashStorageNode create(RubyNode[] argumentNodes) {
            return new HashStorageNodeGen(argumentNodes);
        }

    }
    @GeneratedBy(TruffleDebugNodes.IsSharedCoreMethodNode.class)
    public static final class IsSharedCoreMethodNodeFactory implements NodeFactory<TruffleDebugNodes.IsSharedCoreMethodNode> {

        private static final IsSharedCoreMethodNodeFactory IS_SHARED_CORE_METHOD_NODE_FACTORY_INSTANCE = new IsSharedCoreMethodNodeFactory();

        @GeneratedBy(TruffleDebugNodes.IsSharedCoreMethodNode.class)
        public static final class IsSharedCoreMethodNodeGen extends TruffleDebugNodes.IsSharedCoreMethodNode {

            /**
             * Lets the inlined IsSharedNode keep its bits inside this node's state_0_ instead of
             * owning a field, while bits 0 and 1 stay with this node.
             */
            private static final InlineSupport.StateField STATE_0_IsSharedCoreMethodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /** Inlined node whose state lives in bits 2 to 5 of state_0_. */
            private static final IsSharedNode INLINED_IS_SHARED_IS_SHARED_NODE_ = IsSharedNodeGen.inline(InlineSupport.InlineTarget.create(IsSharedNode.class, STATE_0_IsSharedCoreMethodNode_UPDATER.subUpdater(2, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isShared_isSharedNode__field1_", Object.class)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 records the RubyDynamicObject case and 0b10 the ImmutableRubyObject case;
             * higher bits belong to the inlined IsSharedNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Second field of the inlined node, reached through a ReferenceField by name, so the
             * name must match the string passed in the inline target.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object isShared_isSharedNode__field1_;

            private IsSharedCoreMethodNodeGen(RubyNode[] argumentNodes) {
                // Takes the first element as the only child, or null for a null or empty array.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The 0b11 mask ignores the inlined node's bits, so bits set only by it do not
                // count as a specialization here.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0
                            && argumentNodes0Value_ instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentNodes0Value__ = (RubyDynamicObject) argumentNodes0Value_;
                        // The inlined node is a single static object; its state is read from this
                        // node's state_0_ and isShared_isSharedNode__field1_.
                        return isShared(argumentNodes0Value__, INLINED_IS_SHARED_IS_SHARED_NODE_);
                    }
                    if ((state_0 & 0b10) != 0
                            && argumentNodes0Value_ instanceof ImmutableRubyObject) {
                        ImmutableRubyObject argumentNodes0Value__1 = (ImmutableRubyObject) argumentNodes0Value_;
                        return isSharedImmutable(argumentNodes0Value__1);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Checks RubyDynamicObject first, then ImmutableRubyObject, and both bits can end up
             * set. Example: a dynamic object first gives state 0b1, and a later immutable object
             * gives 0b11. After that execute handles both kinds without reaching this method
             * again.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyDynamicObject) {
                    RubyDynamicObject argumentNodes0Value_ = (RubyDynamicObject) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return isShared(argumentNodes0Value_, INLINED_IS_SHARED_IS_SHARED_NODE_);
                }
                if (argumentNodes0Value instanceof ImmutableRubyObject) {
                    ImmutableRubyObject argumentNodes0Value_1 = (ImmutableRubyObject) argumentNodes0Value;
                    state_0 = state_0 | 0b10;
                    this.state_0_ = state_0;
                    return isSharedImmutable(argumentNodes0Value_1);
                }
                // A value that is neither kind, for example one of some other Java type, is
                // rejected along with the child node.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

        }

        private IsSharedCoreMethodNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.IsSharedCoreMethodNode> getNodeClass() {
            return TruffleDebugNodes.IsSharedCoreMethodNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.IsSharedCoreMethodNode createNode(Object... arguments) {
            // One argument, a RubyNode[] or null, is required; otherwise IllegalArgumentException
            // is thrown.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.IsSharedCoreMethodNode> getInstance() {
            return IS_SHARED_CORE_METHOD_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new node; the inlined IsSharedNode's state lives in that node's own
         * fields.
         */
        @NeverDefault
        public static TruffleDebugNodes.IsSharedCoreMethodNode create(RubyNode[] argumentNodes) {
            return new IsSharedCoreMethodNodeGen(argumentNodes);
        }

    }
}
