/*
 * Builds and runs specializing nodes for two array operations: removing an element by index
 * through doDelete, and iterating an array with a proc through each. Each factory is a singleton
 * NodeFactory whose create wraps an argument-node array into a node. Each node's execute evaluates
 * both child nodes, then uses bits in state_0_ to pick the active specialization. On a miss it
 * drops to the interpreter and calls executeAndSpecialize, which picks a specialization, records
 * it in state_0_ and runs it. The delete node keeps a chain of cache entries, one per store, until
 * the chain reaches the storage strategy limit; it then switches to a single uncached path that
 * replaces the chain.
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
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyNode;

/**
 * Outer holder for the factories; it has no state besides the shared library factory below.
 */
@GeneratedBy(ArrayNodes.class)
@SuppressWarnings({"unused", "javadoc", "deprecation", "unchecked", "static-method"})
public final class ArrayNodesFactory {

    // Resolved once and shared by both delete paths: create(store) builds a cached library bound
    // to one store kind, and getUncached(store) serves the uncached path.
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    // Exposes the delete node through the NodeFactory API so callers can learn its class and
    // signatures and build instances reflectively.
    @GeneratedBy(ArrayNodes.DeleteAtNode.class)
    @SuppressWarnings("this-escape")
    public static final class DeleteAtNodeFactory implements NodeFactory<ArrayNodes.DeleteAtNode> {

        /**
         * Sole instance, returned by getInstance; the private constructor blocks any other.
         */
        private static final DeleteAtNodeFactory DELETE_AT_NODE_FACTORY_INSTANCE = new DeleteAtNodeFactory();

        /**
         * Node that reads an array and an index from two child nodes and hands them to doDelete.
         * State bit 0 marks the cached per-store path (delete0) and bit 1 marks the uncached path
         * (delete1); at most one of the two is set at a time after specialization.
         */
        @GeneratedBy(ArrayNodes.DeleteAtNode.class)
        public static final class DeleteAtNodeGen extends ArrayNodes.DeleteAtNode {

            /**
             * Updater over each Delete0Data entry's own state int; the delete0 profiles live in
             * bits 0-7 of that int, so every cache entry profiles on its own.
             */
            private static final InlineSupport.StateField DELETE0_DELETE_AT_NODE_DELETE0_STATE_0_UPDATER = InlineSupport.StateField.create(Delete0Data.lookup_(), "delete0_state_0_");
            /**
             * Updater over this node's state_0_; bits 0-1 select the specialization, and bits 2-9
             * hold the delete1 profiles.
             */
            private static final InlineSupport.StateField STATE_0_DeleteAtNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Used for the volatile read and the compare-and-set of the cache chain head in
             * executeAndSpecialize, so two racing specializations cannot both install a head.
             */
            static final InlineSupport.ReferenceField<Delete0Data> DELETE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delete0_cache", Delete0Data.class);

            /**
             * Each profile takes two state bits; the int value profile also needs a separate int
             * field to hold the profiled size. Delete0 profiles use offsets 0, 2, 4 and 6 of the
             * entry's state.
             */
            private static final InlinedIntValueProfile INLINED_DELETE0_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, DELETE0_DELETE_AT_NODE_DELETE0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.IntField.create(Delete0Data.lookup_(), "delete0_arraySizeProfile__field1_")));
            private static final InlinedConditionProfile INLINED_DELETE0_NEGATIVE_INDEX_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, DELETE0_DELETE_AT_NODE_DELETE0_STATE_0_UPDATER.subUpdater(2, 2)));
            private static final InlinedConditionProfile INLINED_DELETE0_NOT_IN_BOUNDS_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, DELETE0_DELETE_AT_NODE_DELETE0_STATE_0_UPDATER.subUpdater(4, 2)));
            private static final InlinedConditionProfile INLINED_DELETE0_IS_MUTABLE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, DELETE0_DELETE_AT_NODE_DELETE0_STATE_0_UPDATER.subUpdater(6, 2)));
            /**
             * Delete1 profiles start at bit 2 of state_0_, because bits 0-1 are the specialization
             * flags: the size profile uses bits 2-3, and the three condition profiles use bits
             * 4-5, 6-7 and 8-9.
             */
            private static final InlinedIntValueProfile INLINED_DELETE1_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, STATE_0_DeleteAtNode_UPDATER.subUpdater(2, 2), InlineSupport.IntField.create(MethodHandles.lookup(), "delete1_arraySizeProfile__field1_")));
            private static final InlinedConditionProfile INLINED_DELETE1_NEGATIVE_INDEX_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_DeleteAtNode_UPDATER.subUpdater(4, 2)));
            private static final InlinedConditionProfile INLINED_DELETE1_NOT_IN_BOUNDS_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_DeleteAtNode_UPDATER.subUpdater(6, 2)));
            private static final InlinedConditionProfile INLINED_DELETE1_IS_MUTABLE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_DeleteAtNode_UPDATER.subUpdater(8, 2)));

            /**
             * Child nodes evaluated in order on each execute: the first yields the array and the
             * second yields the index.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Specialization and profile bits; compilation-final, so compiled code treats it as a
             * constant and any change must deoptimize first.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a linked list of cache entries, each bound to one store kind; new entries
             * are prepended. It is set to null when the uncached path takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Delete0Data delete0_cache;
            /**
             * Non-null only once delete1 has been chosen; execute checks for null before using it,
             * because the field is published after its bit.
             */
            @Node.Child private ToIntNode delete1_toIntNode_;
            /**
             * Holds the value half of the delete1 size profile; the other half sits in state_0_
             * bits 2-3.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int delete1_arraySizeProfile__field1_;

            /**
             * Missing entries leave a child null, so a one-element array sets only the array
             * child.
             */
            private DeleteAtNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && (0) < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && (1) < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Fast path. It tries each cached entry whose library accepts the current store, then
             * the uncached path, and otherwise respecializes.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once so that every test below sees one consistent snapshot of the flags.
                int state = state_0_;
                Object arrayValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexValue_ = this.argumentNodes1_.execute(frameValue);
                // A non-array value skips both paths and reaches executeAndSpecialize, which
                // throws UnsupportedSpecializationException for it.
                if ((state & 0b11) != 0 /* is-active doDelete(RubyArray, Object, Object, ArrayStoreLibrary, ToIntNode, InlinedIntValueProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, Node) */ && arrayValue_ instanceof RubyArray) {
                    RubyArray arrayValue__ = (RubyArray) arrayValue_;
                    if ((state & 0b1) != 0 /* is-active doDelete(RubyArray, Object, Object, ArrayStoreLibrary, ToIntNode, InlinedIntValueProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, Node) */) {
                        // Linear search of the chain; the first entry whose library accepts the
                        // store wins, and the entry itself is passed as the node argument so its
                        // profiles and children are used.
                        for (Delete0Data s = this.delete0_cache; s != null; s = s.next_) {
                            // The store is read again on every step rather than hoisted.
                            Object store = arrayValue__.getStore();
                            if (s.stores_.accepts(store)) {
                                return doDelete(arrayValue__, indexValue_, store, s.stores_, s.toIntNode_, INLINED_DELETE0_ARRAY_SIZE_PROFILE_, INLINED_DELETE0_NEGATIVE_INDEX_PROFILE_, INLINED_DELETE0_NOT_IN_BOUNDS_PROFILE_, INLINED_DELETE0_IS_MUTABLE_PROFILE_, s);
                            }
                        }
                    }
                    // Reached when no cached entry matched or the cache is inactive. Only the
                    // uncached path can answer here without respecializing.
                    if ((state & 0b10) != 0 /* is-active doDelete(RubyArray, Object, Object, ArrayStoreLibrary, ToIntNode, InlinedIntValueProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, Node) */) {
                        ToIntNode toIntNodeValue_ = this.delete1_toIntNode_;
                        if (toIntNodeValue_ != null) {
                            // The work goes through a boundary method, because uncached library
                            // calls are not meant to be compiled into this method.
                            return delete1Boundary(state, arrayValue__, indexValue_, toIntNodeValue_);
                        }
                    }
                }
                // A store kind not yet seen, or a first call, lands here: the compiled code is
                // discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arrayValue_, indexValue_);
            }

            /**
             * Kept out of compilation by the boundary. It asks for an uncached library per call,
             * so any store kind works without growing the node.
             */
            @CompilerDirectives.TruffleBoundary
            private Object delete1Boundary(int state, RubyArray arrayValue, Object indexValue, ToIntNode toIntNodeValue) {
                // Marks this node as the current location for the uncached calls, so they can find
                // a node context; the previous node is restored in finally even if doDelete
                // throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store = arrayValue.getStore();
                    ArrayStoreLibrary stores;
                    // Looked up on every call, since the store kind may differ from call to call.
                    stores = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(store);

                    return doDelete(arrayValue, indexValue, store, stores, toIntNodeValue, INLINED_DELETE1_ARRAY_SIZE_PROFILE_, INLINED_DELETE1_NEGATIVE_INDEX_PROFILE_, INLINED_DELETE1_NOT_IN_BOUNDS_PROFILE_, INLINED_DELETE1_IS_MUTABLE_PROFILE_, this);
                } finally {
                    // Restoring the previous node keeps the encapsulating reference correct when
                    // calls nest.
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Slow path, run in the interpreter. It adds a cache entry when possible, otherwise
             * moves to the uncached path, then runs doDelete with whichever path it chose.
             */
            private Object executeAndSpecialize(Object arrayValue, Object indexValue) {
                int state = state_0_;
                // Bits 0-1 before this call; zero means the node had never specialized, so no
                // polymorphism report is needed.
                int oldState = state & 0b11;
                // Used afterwards to tell whether the chain grew, which also counts as going
                // polymorphic.
                int oldCacheCount = countCaches();
                Object result;
                try {
                    // Any other type is rejected; the exception carries both child nodes and both
                    // values for the error report.
                    if (!(arrayValue instanceof RubyArray)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, arrayValue, indexValue);
                    }
                    RubyArray arrayValue_ = (RubyArray) arrayValue;
                    ToIntNode toIntNodeValue_1 = null;
                    Object store_1 = null;
                    ArrayStoreLibrary stores_1 = null;
                    Object store_ = null;
                    // Once the uncached path is active the chain is never rebuilt, so a later miss
                    // goes straight to the uncached setup.
                    if ((state & 0b10) == 0 /* is-not-active doDelete(RubyArray, Object, Object, ArrayStoreLibrary, ToIntNode, InlinedIntValueProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, Node) */) {
                        // Retry loop for the compare-and-set: if another thread replaced the head,
                        // the chain is read again from the start.
                        while (true) {
                            int count0_ = 0;
                            Delete0Data delete0_cache1 = DELETE0_CACHE_UPDATER.getVolatile(this);
                            Delete0Data oldDelete0_cache = delete0_cache1;
                            // count0_ ends as the number of entries checked without a match. For
                            // example, two non-matching entries give count0_ = 2 and
                            // delete0_cache1 = null.
                            while (delete0_cache1 != null) {
                                store_ = arrayValue_.getStore();
                                if (delete0_cache1.stores_.accepts(store_)) {
                                    break;
                                }
                                delete0_cache1 = delete0_cache1.next_;
                                count0_++;
                            }
                            // A new entry is made only while the chain is below the limit. With a
                            // limit of 3 and three non-matching entries, count0_ is 3, which is
                            // not less than 3, so control falls through to the uncached path.
                            if (delete0_cache1 == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                // The new entry points to the old head, so it becomes the first
                                // entry and the others stay reachable behind it.
                                delete0_cache1 = this.insert(new Delete0Data(oldDelete0_cache));
                                store_ = arrayValue_.getStore();
                                // The library is created for this store kind, so the entry's
                                // accepts check matches later stores of the same kind.
                                ArrayStoreLibrary stores__ = delete0_cache1.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store_));
                                // A null library or ToIntNode would make the entry unusable, so it
                                // fails fast here instead of in doDelete.
                                Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                delete0_cache1.stores_ = stores__;
                                ToIntNode toIntNodeValue_ = delete0_cache1.insert(ToIntNodeGen.create());
                                Objects.requireNonNull(toIntNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                delete0_cache1.toIntNode_ = toIntNodeValue_;
                                // Installs the entry only if the head is still the one read at the
                                // start of this pass; otherwise the new entry is dropped and the
                                // loop starts again.
                                if (!DELETE0_CACHE_UPDATER.compareAndSet(this, oldDelete0_cache, delete0_cache1)) {
                                    continue;
                                }
                                // Bit 0 is set only after the head is published, so the fast path
                                // never sees the flag before the chain contains the entry.
                                state |= 0b1 /* add-active doDelete(RubyArray, Object, Object, ArrayStoreLibrary, ToIntNode, InlinedIntValueProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, Node) */;
                                state_0_ = state;
                            }
                            // Either an existing entry matched or a new one was just installed;
                            // both run doDelete with that entry's library, ToIntNode and profiles.
                            if (delete0_cache1 != null) {
                                return doDelete(arrayValue_, indexValue, store_, delete0_cache1.stores_, delete0_cache1.toIntNode_, INLINED_DELETE0_ARRAY_SIZE_PROFILE_, INLINED_DELETE0_NEGATIVE_INDEX_PROFILE_, INLINED_DELETE0_NOT_IN_BOUNDS_PROFILE_, INLINED_DELETE0_IS_MUTABLE_PROFILE_, delete0_cache1);
                            }
                            // The chain is full and nothing matched, so the loop is left for the
                            // uncached path.
                            break;
                        }
                    }
                    // Set before the uncached library call below, because it may run during this
                    // specialization.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        store_1 = arrayValue_.getStore();
                        // The uncached library serves every store kind, so the uncached path
                        // replaces the whole chain.
                        stores_1 = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(store_1);
                        // One ToIntNode is shared by all later uncached calls; it becomes a child
                        // of this node, not of a cache entry.
                        toIntNodeValue_1 = this.insert(ToIntNodeGen.create());
                        Objects.requireNonNull(toIntNodeValue_1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the child's initialization before its publication, so another
                        // thread that sees the field also sees a fully built node.
                        VarHandle.storeStoreFence();
                        this.delete1_toIntNode_ = toIntNodeValue_1;
                        // Dropping the chain together with bit 0 keeps only one doDelete path
                        // active. For example, state 0b01 becomes 0b10.
                        this.delete0_cache = null;
                        // The mask keeps every bit except bit 0, so the delete1 profile bits in
                        // 2-9 survive.
                        state = state & 0xfffffffe /* remove-active doDelete(RubyArray, Object, Object, ArrayStoreLibrary, ToIntNode, InlinedIntValueProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, Node) */;
                        state |= 0b10 /* add-active doDelete(RubyArray, Object, Object, ArrayStoreLibrary, ToIntNode, InlinedIntValueProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, Node) */;
                        state_0_ = state;
                        result = doDelete(arrayValue_, indexValue, store_1, stores_1, toIntNodeValue_1, INLINED_DELETE1_ARRAY_SIZE_PROFILE_, INLINED_DELETE1_NEGATIVE_INDEX_PROFILE_, INLINED_DELETE1_NOT_IN_BOUNDS_PROFILE_, INLINED_DELETE1_IS_MUTABLE_PROFILE_, this);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                } finally {
                    // Reports only for a node that had already specialized; a first specialization
                    // from state 0 is not polymorphism.
                    if (oldState != 0) {
                        checkForPolymorphicSpecialize(oldState, oldCacheCount);
                    }
                }
                return result;
            }

            /**
             * Compares the specialization bits and the chain length before and after one
             * specialization step.
             */
            private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
                int state = state_0_;
                int newState = state & 0b11;
                // A flip in the active bits, or a chain that grew by an entry, counts as going
                // polymorphic.
                if (((oldState ^ newState) != 0) || (oldCacheCount < countCaches())) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Walks the chain to its end; this is zero once the uncached path has taken over and
             * set the head to null.
             */
            private int countCaches() {
                int count0_ = 0;
                Delete0Data s = delete0_cache;
                while (s != null) {
                    count0_++;
                    s = s.next_;
                }
                return count0_;
            }

            /**
             * One cache entry: a library bound to one store kind, a ToIntNode, and its own profile
             * state. It is passed to doDelete as the node, so the inlined profiles read their
             * fields from this entry.
             */
            @GeneratedBy(ArrayNodes.DeleteAtNode.class)
            @DenyReplace
            private static final class Delete0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry; new entries are prepended, so following next_ goes from newest to
                 * oldest.
                 */
                @Node.Child Delete0Data next_;
                /**
                 * Holds the delete0 profile bits 0-7 for this entry only.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int delete0_state_0_;
                @Node.Child ArrayStoreLibrary stores_;
                @Node.Child ToIntNode toIntNode_;
                /**
                 * Value half of this entry's size profile.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int delete0_arraySizeProfile__field1_;

                Delete0Data(Delete0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the updaters private-field access to this class; MethodHandles.lookup()
                 * here yields a lookup for Delete0Data rather than for the outer node.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }
        private DeleteAtNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.DeleteAtNode> getNodeClass() {
            return ArrayNodes.DeleteAtNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument, either null or a RubyNode array; anything else, including
         * a wrong count, throws IllegalArgumentException.
         */
        @Override
        public ArrayNodes.DeleteAtNode createNode(Object... arguments) {
            // A null argument passes the test, and the constructor then leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the same instance on every call.
         */
        public static NodeFactory<ArrayNodes.DeleteAtNode> getInstance() {
            return DELETE_AT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call returns a fresh node, so it is never null.
         */
        @NeverDefault
        public static ArrayNodes.DeleteAtNode create(RubyNode[] argumentNodes) {
            return new DeleteAtNodeGen(argumentNodes);
        }

    }
    // Same factory shape as the delete one, but for a node with a single specialization that takes
    // an array and a proc.
    @GeneratedBy(ArrayNodes.EachNode.class)
    @SuppressWarnings("this-escape")
    public static final class EachNodeFactory implements NodeFactory<ArrayNodes.EachNode> {

        private static final EachNodeFactory EACH_NODE_FACTORY_INSTANCE = new EachNodeFactory();

        @GeneratedBy(ArrayNodes.EachNode.class)
        public static final class EachNodeGen extends ArrayNodes.EachNode {

            private static final InlineSupport.StateField STATE_0_EachNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined iterator keeps its state in bits 1-2 of state_0_ and its nodes in the
             * two reference fields below, so no separate iterator child object is allocated.
             */
            private static final ArrayEachIteratorNode INLINED_ITERATOR_NODE_ = ArrayEachIteratorNodeGen.inline(InlineSupport.InlineTarget.create(ArrayEachIteratorNode.class, STATE_0_EachNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field2_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks each as active; bits 1-2 belong to the inlined iterator.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage owned by the inlined iterator node; nothing else in this class reads these
             * two fields.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field2_;

            /**
             * Argument entries beyond the array's length leave the matching child null.
             */
            private EachNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && (0) < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && (1) < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                Object arrayValue_ = this.argumentNodes0_.execute(frameValue);
                Object procValue_ = this.argumentNodes1_.execute(frameValue);
                // Both checks must pass. A non-proc second value with an active flag still falls
                // to executeAndSpecialize, which then throws.
                if ((state & 0b1) != 0 /* is-active each(RubyArray, RubyProc, ArrayEachIteratorNode) */ && arrayValue_ instanceof RubyArray) {
                    RubyArray arrayValue__ = (RubyArray) arrayValue_;
                    if (procValue_ instanceof RubyProc) {
                        RubyProc procValue__ = (RubyProc) procValue_;
                        return each(arrayValue__, procValue__, INLINED_ITERATOR_NODE_);
                    }
                }
                // Reached on the first call or when the types do not match; the flag is set only
                // if the types are right.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arrayValue_, procValue_);
            }

            /**
             * Setting bit 0 only for a RubyArray and a RubyProc means later calls can take the
             * fast path; no other type pair is ever accepted.
             */
            private Object executeAndSpecialize(Object arrayValue, Object procValue) {
                int state = state_0_;
                if (arrayValue instanceof RubyArray) {
                    RubyArray arrayValue_;
                    arrayValue_ = (RubyArray) arrayValue;
                    if (procValue instanceof RubyProc) {
                        RubyProc procValue_;
                        procValue_ = (RubyProc) procValue;
                        state |= 0b1 /* add-active each(RubyArray, RubyProc, ArrayEachIteratorNode) */;
                        state_0_ = state;
                        return each(arrayValue_, procValue_, INLINED_ITERATOR_NODE_);
                    }
                }
                // Reached for any other type pair; the state is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, arrayValue, procValue);
            }

        }
        private EachNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.EachNode> getNodeClass() {
            return ArrayNodes.EachNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.EachNode createNode(Object... arguments) {
            // Same rule as the delete factory: one argument that is null or a RubyNode array,
            // otherwise IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.EachNode> getInstance() {
            return EACH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.EachNode create(RubyNode[] argumentNodes) {
            return new EachNodeGen(argumentNodes);
        }

    }
}
