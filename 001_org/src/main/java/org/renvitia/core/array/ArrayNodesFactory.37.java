/*
 * Node factories and specialized node classes for three array operations: sorting, prepending
 * elements (unshift) and taking over another array's storage. The unshift and storage-stealing
 * nodes follow one pattern. Each evaluates its two child nodes and checks bits in `state_0_` to
 * see which specializations are already active. If a guard matches, it calls the operation with
 * helper nodes cached for that specialization. Otherwise it moves to the interpreter, and
 * `executeAndSpecialize` sets the matching bit, builds and publishes the cache, then calls the
 * operation. The sort node keeps its caches as linked lists of data nodes, which can be unlinked
 * concurrently with compare-and-set.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.ArrayNodes.SortNode;
import org.renvitia.core.array.ArrayNodes.StealArrayStorageNode;
import org.renvitia.core.array.ArrayNodes.UnshiftNode;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once and shared by every node in this class; `StealArrayStorageNodeGen` uses it to
     * create a dispatched `ArrayStoreLibrary` for each cache it builds.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.SortNode.class)
    public static final class SortNodeFactory implements NodeFactory<SortNode> {

        @GeneratedBy(ArrayNodes.SortNode.class)
        public static final class SortNodeGen extends SortNode {

            /**
             * Bit set of active sort specializations; the only bit shown here is 0x10, which
             * `removeSortPrimitiveArrayNoBlock1_` clears.
             */
            @CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of cache entries, chained through `next_`; it is
             * replaced atomically through the updater below rather than by plain assignment.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private SortPrimitiveArrayNoBlock0Data sortPrimitiveArrayNoBlock0_cache;
            private static final InlineSupport.ReferenceField<SortPrimitiveArrayNoBlock0Data> SORT_PRIMITIVE_ARRAY_NO_BLOCK0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sortPrimitiveArrayNoBlock0_cache", SortPrimitiveArrayNoBlock0Data.class);


            /**
             * Unlinks `search` from the cache list without locking, retrying until it succeeds.
             * For example, with the list A -> B -> C and B as the target, the head A is not the
             * target, so `A.remove(this, B)` builds a fresh A' -> C. A compare-and-set then swaps
             * the head from A to A'. If the target is the head itself, the new head is just its
             * `next_`.
             */
            void removeSortPrimitiveArrayNoBlock0_(SortPrimitiveArrayNoBlock0Data search) {
                while (true) {
                    SortPrimitiveArrayNoBlock0Data cur = sortPrimitiveArrayNoBlock0_cache;
                    SortPrimitiveArrayNoBlock0Data original = cur;
                    SortPrimitiveArrayNoBlock0Data update = null;
                    // Walks from the head snapshot in `original`, so a concurrent change to the
                    // field does not affect this pass.
                    while (cur != null) {
                        if (cur == search) {
                            if (cur == original) {
                                update = cur.next_;
                            } else {
                                update = original.remove(this, search);
                            }
                            break;
                        } else {
                            cur = cur.next_;
                        }
                    }
                    // Reaching the end means `search` is not in the list, perhaps already removed
                    // by another thread, so there is nothing to do.
                    if (cur == null) {
                        break;
                    }
                    // The compare-and-set fails only if the head changed since it was read; the
                    // outer loop then starts over from the new head.
                    if (SORT_PRIMITIVE_ARRAY_NO_BLOCK0_CACHE_UPDATER.compareAndSet(this, original, update)) {
                        break;
                    }
                }
            }

            void removeSortPrimitiveArrayNoBlock1_() {
                // The mask keeps every bit except 0x10, so other active specializations stay
                // active.
                this.state_0_ = this.state_0_ & 0xffffffef /* remove sortPrimitiveArrayNoBlock1 */;
            }

            /**
             * Cache entry for one sort specialization, chained by `next_` so several entries can
             * coexist. It holds store libraries, a dispatch node, its own state word and a node
             * slot that is read through unsafe field access.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortVeryShort0Data extends Node implements DSLSupport.SpecializationDataNode  {

                @Child SortVeryShort0Data next_;
                @CompilationFinal @UnsafeAccessedField private int sortVeryShort0_state_0_;
                @Child ArrayStoreLibrary stores_;
                @Child ArrayStoreLibrary newStores_;
                @Child DispatchNode compareDispatchNode_;
                @Child @UnsafeAccessedField private Node sortVeryShort0_cmpIntNode__field1_;

                SortVeryShort0Data(SortVeryShort0Data next_) {
                    this.next_ = next_;
                }
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
            /**
             * Single-entry variant of the entry above: it has no `next_` link and no `stores_`
             * library, so at most one exists per node.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortVeryShort1Data extends Node implements DSLSupport.SpecializationDataNode  {

                @CompilationFinal @UnsafeAccessedField private int sortVeryShort1_state_0_;
                @Child ArrayStoreLibrary newStores_;
                @Child DispatchNode compareDispatchNode_;
                @Child @UnsafeAccessedField private Node sortVeryShort1_cmpIntNode__field1_;

                SortVeryShort1Data() {
                }
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
            /**
             * List entry for a primitive-array sort without a block. It holds two store libraries
             * and two assumptions captured when the entry was built.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortPrimitiveArrayNoBlock0Data extends Node implements DSLSupport.SpecializationDataNode  {

                @Child SortPrimitiveArrayNoBlock0Data next_;
                @Child ArrayStoreLibrary stores_;
                @Child ArrayStoreLibrary mutableStores_;
                @CompilationFinal Assumption assumption0_;
                @CompilationFinal Assumption assumption1_;

                SortPrimitiveArrayNoBlock0Data(SortPrimitiveArrayNoBlock0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Returns a copy of this entry with `search` unlinked from the rest of the chain.
                 * Entries before `search` are copied recursively and entries after it are reused.
                 * The original chain is never mutated, so a thread still walking it sees a
                 * consistent list. The caller has already checked that `this` is not `search`.
                 */
                SortPrimitiveArrayNoBlock0Data remove(Node parent, SortPrimitiveArrayNoBlock0Data search) {
                    SortPrimitiveArrayNoBlock0Data newNext = this.next_;
                    if (newNext != null) {
                        if (search == newNext) {
                            newNext = newNext.next_;
                        } else {
                            newNext = newNext.remove(this, search);
                        }
                    }
                    // `parent.insert` adopts the copy as a child of `parent`, which is the node
                    // node or the copied previous entry.
                    SortPrimitiveArrayNoBlock0Data copy = parent.insert(new SortPrimitiveArrayNoBlock0Data(newNext));
                    // The library nodes are inserted again so that their parent becomes the copy,
                    // not the entry being discarded.
                    copy.stores_ = copy.insert(this.stores_);
                    copy.mutableStores_ = copy.insert(this.mutableStores_);
                    // Assumptions are shared by reference, so invalidating one affects both the
                    // old and the new entry.
                    copy.assumption0_ = this.assumption0_;
                    copy.assumption1_ = this.assumption1_;
                    return copy;
                }
            }
            /**
             * List entry with a single store library, chained through `next_` like the other list
             * entries.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortArrayWithoutBlock0Data extends Node implements DSLSupport.SpecializationDataNode  {

                @Child SortArrayWithoutBlock0Data next_;
                @Child ArrayStoreLibrary stores_;

                SortArrayWithoutBlock0Data(SortArrayWithoutBlock0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Stateless factory exposed as one shared instance through `getInstance`; the constructor is
     * private.
     */
    @GeneratedBy(ArrayNodes.UnshiftNode.class)
    public static final class UnshiftNodeFactory implements NodeFactory<UnshiftNode> {

        private UnshiftNodeFactory() {
        }

        @Override
        public Class<UnshiftNode> getNodeClass() {
            return UnshiftNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child `RubyNode`s are evaluated on each execution: the receiver array and the
            // values to prepend.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public UnshiftNode createNode(Object... arguments) {
            // A null argument is accepted as a `RubyNode[]` and passed to `create`, which leaves
            // both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnshiftNode> getInstance() {
            return UNSHIFT_NODE_FACTORY_INSTANCE;
        }

        private static final UnshiftNodeFactory UNSHIFT_NODE_FACTORY_INSTANCE = new UnshiftNodeFactory();

        @NeverDefault
        public static UnshiftNode create(RubyNode[] argumentNodes) {
            return new UnshiftNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.UnshiftNode.class)
        public static final class UnshiftNodeGen extends UnshiftNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal private int state_0_;
            @Child private UnshiftData unshift_cache;

            /**
             * Only the first two elements are used; a shorter or null array leaves the missing
             * children null, and extra elements are ignored.
             */
            private UnshiftNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every guard below is checked against the
                // same snapshot.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A zero state means no specialization is active yet, so control falls through to
                // specialization.
                if ((state_0) != 0 && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Object[]) {
                        Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                        if ((state_0 & 0b11) != 0) {
                            // The non-short-circuit `&` evaluates both the length test and the bit
                            // test; bit 0b1 is the empty-argument case, which needs no cache.
                            if ((argumentNodes1Value__.length == 0) & (state_0 & 0b1) != 0 /* is-active unshiftNothing(RubyArray, Object[]) */) {
                                return unshiftNothing(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            // Bit 0b10 is the non-empty case. The cache is also checked for null
                            // because the bit and the field are separate writes.
                            if (argumentNodes1Value__.length != 0 && (state_0 & 0b10) != 0 /* is-active unshift(RubyArray, Object[], ArrayPrepareForCopyNode, ArrayCopyCompatibleRangeNode, ArrayCopyCompatibleRangeNode, ArrayTruncateNode) */) {
                                UnshiftData s1_ = this.unshift_cache;
                                if (s1_ != null) {
                                    return unshift(argumentNodes0Value__, argumentNodes1Value__, s1_.resize_, s1_.moveElements_, s1_.copyUnshifted_, s1_.truncate_);
                                }
                            }
                        }
                    }
                }
                // Invalidates any compiled code for this node, so it is recompiled once the new
                // state bits and cache are set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Chooses a specialization on the slow path with the same guards as `execute`. For
             * example, `unshift` of two values gives an `Object[]` of length 2. That skips the
             * empty case, builds an `UnshiftData` with four helpers, sets bit 0b10 and calls
             * `unshift`. An empty array sets bit 0b1 and calls `unshiftNothing`.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        if ((argumentNodes1Value_.length == 0)) {
                            this.state_0_ = state_0 = state_0 | 0b1 /* add-active unshiftNothing(RubyArray, Object[]) */;
                            return unshiftNothing(argumentNodes0Value_, argumentNodes1Value_);
                        }
                        if (argumentNodes1Value_.length != 0) {
                            // `insert` adopts the new data node as a child of this node before its
                            // own children are inserted into it.
                            UnshiftData s1_ = super.insert(new UnshiftData());
                            s1_.resize_ = s1_.insert(ArrayPrepareForCopyNode.create());
                            s1_.moveElements_ = s1_.insert(ArrayCopyCompatibleRangeNode.create());
                            s1_.copyUnshifted_ = s1_.insert(ArrayCopyCompatibleRangeNode.create());
                            s1_.truncate_ = s1_.insert(ArrayTruncateNode.create());
                            // The fence makes the helper-node writes visible before the cache
                            // reference is published, so a reader never sees a half-built cache.
                            VarHandle.storeStoreFence();
                            this.unshift_cache = s1_;
                            this.state_0_ = state_0 = state_0 | 0b10 /* add-active unshift(RubyArray, Object[], ArrayPrepareForCopyNode, ArrayCopyCompatibleRangeNode, ArrayCopyCompatibleRangeNode, ArrayTruncateNode) */;
                            return unshift(argumentNodes0Value_, argumentNodes1Value_, s1_.resize_, s1_.moveElements_, s1_.copyUnshifted_, s1_.truncate_);
                        }
                    }
                }
                // Reached only when the receiver is not a `RubyArray` or the values are not an
                // `Object[]`; the exception carries both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Holds the four helper nodes that the `unshift` specialization receives, in the order
             * they are passed.
             */
            @GeneratedBy(ArrayNodes.UnshiftNode.class)
            @DenyReplace
            private static final class UnshiftData extends Node implements DSLSupport.SpecializationDataNode {

                @Child ArrayPrepareForCopyNode resize_;
                @Child ArrayCopyCompatibleRangeNode moveElements_;
                @Child ArrayCopyCompatibleRangeNode copyUnshifted_;
                @Child ArrayTruncateNode truncate_;

                UnshiftData() {
                }
            }
        }
    }

    /**
     * Stateless singleton factory, shaped like the unshift factory, for the node that moves one
     * array's storage into another.
     */
    @GeneratedBy(ArrayNodes.StealArrayStorageNode.class)
    public static final class StealArrayStorageNodeFactory implements NodeFactory<StealArrayStorageNode> {

        private StealArrayStorageNodeFactory() {
        }

        @Override
        public Class<StealArrayStorageNode> getNodeClass() {
            return StealArrayStorageNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public StealArrayStorageNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<StealArrayStorageNode> getInstance() {
            return STEAL_ARRAY_STORAGE_NODE_FACTORY_INSTANCE;
        }

        private static final StealArrayStorageNodeFactory STEAL_ARRAY_STORAGE_NODE_FACTORY_INSTANCE = new StealArrayStorageNodeFactory();

        @NeverDefault
        public static StealArrayStorageNode create(RubyNode[] argumentNodes) {
            return new StealArrayStorageNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.StealArrayStorageNode.class)
        public static final class StealArrayStorageNodeGen extends StealArrayStorageNode {

            /**
             * Atomic accessor for the `stealStorage_state_0_` int in each `StealStorageData`. Bits
             * 0-7 and 8-11 are handed to the inlined sharing node as its two state ranges.
             */
            private static final InlineSupport.StateField STEAL_STORAGE_STEAL_ARRAY_STORAGE_NODE_STEAL_STORAGE_STATE_0_UPDATER = InlineSupport.StateField.create(StealStorageData.lookup_(),
                            "stealStorage_state_0_");
            /**
             * One static inlined `PropagateSharingNode` is shared by all instances. Its per-node
             * state and fields live in the `StealStorageData` passed alongside it, which is why
             * `s1_` is given as the node argument.
             */
            private static final PropagateSharingNode INLINED_STEAL_STORAGE_PROPAGATE_SHARING_NODE_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class,
                            STEAL_STORAGE_STEAL_ARRAY_STORAGE_NODE_STEAL_STORAGE_STATE_0_UPDATER.subUpdater(0, 8),
                            STEAL_STORAGE_STEAL_ARRAY_STORAGE_NODE_STEAL_STORAGE_STATE_0_UPDATER.subUpdater(8, 4),
                            InlineSupport.ReferenceField.create(StealStorageData.lookup_(), "stealStorage_propagateSharingNode__field2_", Object.class),
                            InlineSupport.ReferenceField.create(StealStorageData.lookup_(), "stealStorage_propagateSharingNode__field3_", Object.class),
                            InlineSupport.ReferenceField.create(StealStorageData.lookup_(), "stealStorage_propagateSharingNode__field4_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal private int state_0_;
            @Child private StealStorageData stealStorage_cache;

            private StealArrayStorageNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so callers may modify it without affecting this
                // node's children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0) != 0 && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyArray) {
                        RubyArray argumentNodes1Value__ = (RubyArray) argumentNodes1Value_;
                        if ((state_0 & 0b11) != 0) {
                            // Bit 0b1: when both values are the same array, `stealStorageNoOp`
                            // runs without any cache.
                            if ((argumentNodes0Value__ == argumentNodes1Value__) & (state_0 & 0b1) != 0 /* is-active stealStorageNoOp(RubyArray, RubyArray) */) {
                                return stealStorageNoOp(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            // Bit 0b10: distinct arrays use the cached library, and `s1_` supplies
                            // the storage for the inlined sharing node.
                            if (argumentNodes0Value__ != argumentNodes1Value__ && (state_0 & 0b10) != 0 /* is-active stealStorage(RubyArray, RubyArray, ArrayStoreLibrary, PropagateSharingNode, Node) */) {
                                StealStorageData s1_ = this.stealStorage_cache;
                                if (s1_ != null) {
                                    return StealArrayStorageNode.stealStorage(argumentNodes0Value__, argumentNodes1Value__, s1_.stores_, INLINED_STEAL_STORAGE_PROPAGATE_SHARING_NODE_, s1_);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path: the same-array case sets bit 0b1. Distinct arrays build and publish a
             * `StealStorageData`, set bit 0b10 and call `stealStorage`.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyArray) {
                        RubyArray argumentNodes1Value_ = (RubyArray) argumentNodes1Value;
                        if (argumentNodes0Value_ == argumentNodes1Value_) {
                            this.state_0_ = state_0 = state_0 | 0b1 /* add-active stealStorageNoOp(RubyArray, RubyArray) */;
                            return stealStorageNoOp(argumentNodes0Value_, argumentNodes1Value_);
                        }
                        Node node__ = null;
                        if (argumentNodes0Value_ != argumentNodes1Value_) {
                            StealStorageData s1_ = super.insert(new StealStorageData());
                            // The dispatched library handles up to
                            // `ArrayGuards.storageStrategyLimit()` store kinds before it becomes
                            // generic.
                            ArrayStoreLibrary stores__ = s1_.insert(ARRAY_STORE_LIBRARY_.createDispatched(ArrayGuards.storageStrategyLimit()));
                            // A null library is rejected here, because a null cache would look
                            // uninitialized to later reads.
                            Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.stores_ = stores__;
                            // The data node itself is passed as the context node, since the
                            // inlined node's fields are declared on it.
                            node__ = s1_;
                            // Orders the cache writes before the reference and state bit are
                            // published, as in the unshift node.
                            VarHandle.storeStoreFence();
                            this.stealStorage_cache = s1_;
                            this.state_0_ = state_0 = state_0 | 0b10 /* add-active stealStorage(RubyArray, RubyArray, ArrayStoreLibrary, PropagateSharingNode, Node) */;
                            return StealArrayStorageNode.stealStorage(argumentNodes0Value_, argumentNodes1Value_, stores__, INLINED_STEAL_STORAGE_PROPAGATE_SHARING_NODE_, node__);
                        }
                    }
                }
                // Reached when either value is not a `RubyArray`.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Cache for the distinct-array case: the store library plus backing fields that the
             * inlined sharing node reads and writes through the field descriptors built from
             * `lookup_`.
             */
            @GeneratedBy(ArrayNodes.StealArrayStorageNode.class)
            @DenyReplace
            private static final class StealStorageData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0-11 of this int are the inlined sharing node's state, split into the
                 * ranges given to the updater.
                 */
                @CompilationFinal @UnsafeAccessedField private int stealStorage_state_0_;
                @Child ArrayStoreLibrary stores_;
                @CompilationFinal @UnsafeAccessedField private Object stealStorage_propagateSharingNode__field2_;
                @CompilationFinal @UnsafeAccessedField private Object stealStorage_propagateSharingNode__field3_;
                @Child @UnsafeAccessedField private Node stealStorage_propagateSharingNode__field4_;

                StealStorageData() {
                }
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
