/*
 * Builds the nodes that read Ruby arrays by index or by slice. Each node keeps an int bit mask of
 * the read paths it has already taken and tries those paths first on later calls. When no active
 * path fits, the node drops compiled code, records the new path in its state (and any caches), and
 * then runs it. The two index-reading nodes keep a linked list of ReadInBoundsData, one per store
 * kind, up to ArrayGuards.storageStrategyLimit(). Past that limit they switch for good to one
 * uncached library lookup behind a boundary. Both share the static ARRAY_STORE_LIBRARY factory.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.ArrayIndexNodes.ReadConstantIndexNode;
import org.renvitia.core.array.ArrayIndexNodes.ReadNormalizedNode;
import org.renvitia.core.array.ArrayIndexNodes.ReadSliceNormalizedNode;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;

/**
 * Holds the three node classes and the ReadNormalizedNode factory; it has no instances or state of
 * its own.
 */
@GeneratedBy(ArrayIndexNodes.class)
@SuppressWarnings("unused")
public final class ArrayIndexNodesFactory {

    /**
     * Reads a slice for an index and length that are already normalized, picking one of three
     * cases: index out of bounds, negative length, or in bounds.
     */
    @GeneratedBy(ArrayIndexNodes.ReadSliceNormalizedNode.class)
    public static final class ReadSliceNormalizedNodeGen extends ReadSliceNormalizedNode {

        /**
         * Bit mask of the cases seen so far: 0b1 index out of bounds, 0b10 negative length, 0b100
         * in bounds. Zero means the node has not run yet. Bits are only ever added here.
         */
        private @CompilationFinal int state;
        /**
         * Set on the first in-bounds read and inserted as a child so the node tree adopts it; it
         * stays null until then.
         */
        @Child private ArrayCopyOnWriteNode readInBoundsCowNode;
        /**
         * Created once together with readInBoundsCowNode and reused by every later in-bounds read.
         */
        @CompilationFinal private ConditionProfile readInBoundsEndsInBoundsProfile;

        private ReadSliceNormalizedNodeGen() {
        }

        /**
         * The guards run in a fixed order, so a call whose index fails indexInBounds goes to
         * readIndexOutOfBounds even if its length is also negative. Only a call with a valid index
         * and a negative length reaches readNegativeLength.
         */
        @Override
        public Object executeReadSlice(RubyArray arrayObject, int index, int length) {
            int state = this.state;
            if (state != 0 /* is-active any specialization */) {
                if ((state & 0b1) != 0 /* is-active readIndexOutOfBounds(RubyArray, int, int) */ && !ReadSliceNormalizedNode.indexInBounds(arrayObject, index)) {
                    return readIndexOutOfBounds(arrayObject, index, length);
                }
                if ((state & 0b10) != 0 /* is-active readNegativeLength(RubyArray, int, int) */ && (length < 0)) {
                    return readNegativeLength(arrayObject, index, length);
                }
                if ((state & 0b100) != 0 /* is-active readInBounds(RubyArray, int, int, ArrayCopyOnWriteNode, ConditionProfile) */) {
                    ArrayCopyOnWriteNode readInBoundsCowNode_ = this.readInBoundsCowNode;
                    // A thread can see the 0b100 bit before either cached field is visible. A null
                    // here falls through to executeAndSpecialize rather than passing null to
                    // readInBounds.
                    if (readInBoundsCowNode_ != null) {
                        ConditionProfile readInBoundsEndsInBoundsProfile_ = this.readInBoundsEndsInBoundsProfile;
                        if (readInBoundsEndsInBoundsProfile_ != null) {
                            if (ReadSliceNormalizedNode.indexInBounds(arrayObject, index) && length >= 0) {
                                return readInBounds(arrayObject, index, length, readInBoundsCowNode_, readInBoundsEndsInBoundsProfile_);
                            }
                        }
                    }
                }
            }
            // Discards any compiled code built for the old state, so recompilation includes the
            // path that is about to be added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arrayObject, index, length);
        }

        /**
         * Repeats the guard order of executeReadSlice, sets the matching state bit, and runs that
         * case. The bit is stored before the call, so the next execution takes the fast path.
         */
        private Object executeAndSpecialize(RubyArray arrayObject, int index, int length) {
            int state = this.state;
            if (!ReadSliceNormalizedNode.indexInBounds(arrayObject, index)) {
                this.state = state = state | 0b1 /* add-active readIndexOutOfBounds(RubyArray, int, int) */;
                return readIndexOutOfBounds(arrayObject, index, length);
            }
            if (length < 0) {
                this.state = state = state | 0b10 /* add-active readNegativeLength(RubyArray, int, int) */;
                return readNegativeLength(arrayObject, index, length);
            }
            // Once the index is in bounds and the length is not negative, this guard holds; the
            // caches are then built and published.
            if (ReadSliceNormalizedNode.indexInBounds(arrayObject, index) && length >= 0) {
                ArrayCopyOnWriteNode readInBoundsCowNode_ = this.insert(ArrayCopyOnWriteNodeGen.create());
                Objects.requireNonNull(readInBoundsCowNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes the inserted child fully visible before other threads can read it through
                // the field.
                VarHandle.storeStoreFence();
                this.readInBoundsCowNode = readInBoundsCowNode_;
                ConditionProfile readInBoundsEndsInBoundsProfile_ = ConditionProfile.create();
                Objects.requireNonNull(readInBoundsEndsInBoundsProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readInBoundsEndsInBoundsProfile = readInBoundsEndsInBoundsProfile_;
                // The state bit is written only after both caches are published, so a reader that
                // sees 0b100 will normally find non-null fields.
                this.state = state = state | 0b100 /* add-active readInBounds(RubyArray, int, int, ArrayCopyOnWriteNode, ConditionProfile) */;
                return readInBounds(arrayObject, index, length, readInBoundsCowNode_, readInBoundsEndsInBoundsProfile_);
            }
            throw new UnsupportedSpecializationException(this, null, arrayObject, index, length);
        }

        /**
         * Returns a node with state zero; it specializes on its first executeReadSlice call.
         */
        @NeverDefault
        public static ReadSliceNormalizedNode create() {
            return new ReadSliceNormalizedNodeGen();
        }

    }

    /**
     * Reads one index fixed at construction, passed to the parent constructor, from whatever array
     * its arrayNode child evaluates to.
     */
    @GeneratedBy(ReadConstantIndexNode.class)
    public static final class ReadConstantIndexNodeGen extends ReadConstantIndexNode {

        /**
         * Gives volatile reads and compare-and-set on readInBounds0_cache, so concurrent
         * specializations can prepend entries without overwriting each other.
         */
        static final InlineSupport.ReferenceField<ReadInBoundsData> READ_IN_BOUNDS_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readInBounds0_cache", ReadInBoundsData.class);

        @Child private RubyNode arrayNode;
        /**
         * Bit 0b1 means the cached list is in use, and bit 0b10 means the uncached boundary path
         * is in use. Setting 0b10 clears 0b1 and drops the list.
         */
        private @CompilationFinal int state;
        /**
         * Head of the cache list, newest entry first. Its length never passes
         * ArrayGuards.storageStrategyLimit().
         */
        @Child @InlineSupport.UnsafeAccessedField private ReadInBoundsData readInBounds0_cache;
        /**
         * Profile used only by the boundary path. It is set when that path is chosen.
         */
        @CompilationFinal private ConditionProfile readInBoundsIsInBounds;

        private ReadConstantIndexNodeGen(int index, RubyNode arrayNode) {
            super(index);
            this.arrayNode = arrayNode;
        }

        @Override
        public RubyNode getArrayNode() {
            return arrayNode;
        }

        /**
         * Evaluates arrayNode on every call, before any state check. It then takes the first list
         * entry whose library accepts the array's current store. ExplodeLoop unrolls the list walk
         * in compiled code, and the walk is short because the list length is capped.
         */
        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object arrayNodeValue_ = this.arrayNode.execute(frameValue);
            if (state != 0 /* is-active any specialization */) {
                if ((arrayNodeValue_ instanceof RubyArray)) {
                    RubyArray arrayNodeValue__ = (RubyArray) arrayNodeValue_;
                    // There is no bounds guard on this path; readInBounds receives the isInBounds
                    // profile instead and decides there.
                    if ((state & 0b1) != 0 /* is-active readInBounds(RubyArray, Object, ArrayStoreLibrary, ConditionProfile) */) {
                        for (ReadInBoundsData s0_ = this.readInBounds0_cache; s0_ != null; s0_ = s0_.next) {
                            // The store is fetched again on each iteration because accepts is
                            // tested against the array's current store.
                            Object falseProfileArg1 = (arrayNodeValue__.getStore());
                            if ((s0_.stores.accepts(falseProfileArg1))) {
                                return readInBounds(arrayNodeValue__, falseProfileArg1, s0_.stores, s0_.isInBounds);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active readInBoundsBoundary(int, RubyArray, ConditionProfile) */) {
                        ConditionProfile isInBounds__ = this.readInBoundsIsInBounds;
                        // A null profile means the boundary path is not fully published yet, so
                        // the call goes through executeAndSpecialize.
                        if (isInBounds__ != null) {
                            return readInBoundsBoundary(state, arrayNodeValue__, isInBounds__);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arrayNodeValue_);
        }

        /**
         * Keeps the uncached library lookup and read out of compiled code. It marks this node as
         * the encapsulating node for the call and restores the previous one in finally, even when
         * the read throws.
         */
        @TruffleBoundary
        private Object readInBoundsBoundary(int state, RubyArray arrayNodeValue_, ConditionProfile isInBounds__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                Object falseProfileArg1 = (arrayNodeValue_.getStore());
                ArrayStoreLibrary stores__ = ArrayIndexNodesFactory.ARRAY_STORE_LIBRARY.getUncached(falseProfileArg1);
                return readInBounds(arrayNodeValue_, falseProfileArg1, stores__, isInBounds__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Records the state and cache count before changing anything, so the finally block can
         * tell whether the node became more polymorphic.
         */
        private Object executeAndSpecialize(Object arrayNodeValue) {
            int state = this.state;
            int oldState = state;
            int oldCacheCount = countCaches();
            try {
                Object falseProfileArg1 = null;
                if ((arrayNodeValue instanceof RubyArray)) {
                    RubyArray arrayNodeValue_ = (RubyArray) arrayNodeValue;
                    // Once the boundary path is active, the cached list is never searched or
                    // rebuilt again.
                    if ((state & 0b10) == 0 /* is-not readInBoundsBoundary(int, RubyArray, ConditionProfile) */) {
                        while (true) {
                            int count0_ = 0;
                            // Reads the latest list head with a volatile read. It is kept as
                            // s0_original so the compare-and-set can detect a concurrent change.
                            ReadInBoundsData s0_ = READ_IN_BOUNDS_CACHE_UPDATER.getVolatile(this);
                            ReadInBoundsData s0_original = s0_;
                            while (s0_ != null) {
                                falseProfileArg1 = (arrayNodeValue_.getStore());
                                if ((s0_.stores.accepts(falseProfileArg1))) {
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next;
                            }
                            // Worked example with a limit of 3: two entries reject the store, so
                            // count0_ is 2, which is below 3, and a new entry is prepended. With
                            // three rejecting entries count0_ is 3, nothing is added, and the loop
                            // breaks to the uncached fallback.
                            if (s0_ == null) {
                                if (count0_ < (ArrayGuards.storageStrategyLimit())) {
                                    s0_ = this.insert(new ReadInBoundsData(s0_original));
                                    falseProfileArg1 = (arrayNodeValue_.getStore());
                                    ArrayStoreLibrary stores__ = s0_.insert(ArrayIndexNodesFactory.ARRAY_STORE_LIBRARY.create(falseProfileArg1));
                                    Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.stores = stores__;
                                    ConditionProfile isInBounds__ = ConditionProfile.create();
                                    Objects.requireNonNull(isInBounds__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.isInBounds = isInBounds__;
                                    // If another thread replaced the head, the new entry is thrown
                                    // away and the whole list is scanned again, since that thread
                                    // may have added a matching entry.
                                    if (!READ_IN_BOUNDS_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        // another thread changed the cache list, retry
                                        continue;
                                    }
                                    // The 0b1 bit is set only after the new head is published.
                                    this.state = state = state | 0b1 /* add-active readInBounds(RubyArray, Object, ArrayStoreLibrary, ConditionProfile) */;
                                }
                            }
                            if (s0_ != null) {
                                return readInBounds(arrayNodeValue_, falseProfileArg1, s0_.stores, s0_.isInBounds);
                            }
                            // Reached when the list is full and no entry accepts the store;
                            // control falls to the uncached path.
                            break;
                        }
                    }
                    // Switches the node to the uncached path for good. The profile is created and
                    // published, the list is dropped, and the state bits are swapped.
                    ArrayStoreLibrary stores__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            falseProfileArg1 = (arrayNodeValue_.getStore());
                            stores__ = ArrayIndexNodesFactory.ARRAY_STORE_LIBRARY.getUncached(falseProfileArg1);
                            ConditionProfile isInBounds__ = ConditionProfile.create();
                            Objects.requireNonNull(isInBounds__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.readInBoundsIsInBounds = isInBounds__;
                            this.readInBounds0_cache = null;
                            // Masking with 0xfffffffe clears only bit 0b1 and keeps every other
                            // bit.
                            state = state & 0xfffffffe /* remove-active readInBounds(RubyArray, Object, ArrayStoreLibrary, ConditionProfile) */;
                            state = state | 0b10 /* add-active readInBoundsBoundary(int, RubyArray, ConditionProfile) */;
                            this.state = state;
                            return readInBounds(arrayNodeValue_, falseProfileArg1, stores__, isInBounds__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached only when arrayNode does not yield a RubyArray. The exception carries
                // the child node and the value it produced.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arrayNode}, arrayNodeValue);
            } finally {
                // A node that had no state before is specializing for the first time, and that is
                // not reported as polymorphism.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState, oldCacheCount);
                }
            }
        }

        /**
         * Reports polymorphism if any state bit changed or the cache list grew during the
         * specialization.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
            int state = this.state;
            int newState = state;
            if ((oldState ^ newState) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Counts the entries by walking the list. It returns zero after the switch to the boundary
         * path, because the list is set to null then.
         */
        private int countCaches() {
            int count = 0;
            {
                ReadInBoundsData s = this.readInBounds0_cache;
                while (s != null) {
                    count++;
                    s = s.next;
                }
            }
            return count;
        }

        /**
         * Returns a node with state zero; specialization starts on its first execute.
         */
        @NeverDefault
        public static ReadConstantIndexNode create(int index, RubyNode array) {
            return new ReadConstantIndexNodeGen(index, array);
        }

        /**
         * One cache entry per store kind: the library bound to that store and its in-bounds
         * profile. DenyReplace stops the entry from being replaced in the tree.
         */
        @GeneratedBy(ReadConstantIndexNode.class)
        @DenyReplace
        private static final class ReadInBoundsData extends Node implements SpecializationDataNode {

            /**
             * Older entry, or null at the tail. Entries are prepended, so the list runs from
             * newest to oldest.
             */
            @Child ReadInBoundsData next;
            @Child ArrayStoreLibrary stores;
            /**
             * Per-entry profile, passed to readInBounds along with this entry's library.
             */
            @CompilationFinal ConditionProfile isInBounds;

            ReadInBoundsData(ReadInBoundsData next) {
                this.next = next;
            }
        }

    }

    /**
     * Creates ReadNormalizedNode instances from an argument array; it is exposed as a single
     * shared instance.
     */
    @GeneratedBy(ReadNormalizedNode.class)
    public static final class ReadNormalizedNodeFactory implements NodeFactory<ReadNormalizedNode> {

        private static final ReadNormalizedNodeFactory READ_NORMALIZED_NODE_FACTORY_INSTANCE = new ReadNormalizedNodeFactory();

        private ReadNormalizedNodeFactory() {
        }

        @Override
        public Class<ReadNormalizedNode> getNodeClass() {
            return ReadNormalizedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed: the array first, then the index.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted constructor shape is one RubyNode[] argument.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadNormalizedNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. For example,
            // createNode(new RubyNode[] {a, i}) yields a node whose children are a and i, and any
            // other shape throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the same factory object on every call.
         */
        public static NodeFactory<ReadNormalizedNode> getInstance() {
            return READ_NORMALIZED_NODE_FACTORY_INSTANCE;
        }

        /**
         * A null array or a too-short array leaves the missing children null, as the constructor
         * shows.
         */
        @NeverDefault
        public static ReadNormalizedNode create(RubyNode[] argumentNodes) {
            return new ReadNormalizedNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadNormalizedNode.class)
        public static final class ReadNormalizedNodeGen extends ReadNormalizedNode {

            /**
             * Volatile and compare-and-set access to readInBounds0_cache, used when entries are
             * prepended concurrently.
             */
            static final InlineSupport.ReferenceField<ReadInBoundsData> READ_IN_BOUNDS_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readInBounds0_cache", ReadInBoundsData.class);

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit mask of paths: 0b1 cached in-bounds read, 0b10 uncached in-bounds read, 0b100
             * out-of-bounds read. Bits 0b1 and 0b10 are never set together after the switch to the
             * uncached path.
             */
            private @CompilationFinal int state;
            /**
             * Cache list head, newest first, capped at ArrayGuards.storageStrategyLimit() entries.
             * It is set to null when the uncached path takes over.
             */
            @Child @InlineSupport.UnsafeAccessedField private ReadInBoundsData readInBounds0_cache;

            private ReadNormalizedNodeGen(RubyNode[] argumentNodes) {
                // Each slot takes the matching array element if present, otherwise null. A
                // one-element array leaves argumentNodes1_ null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on every call, so callers cannot change the stored children
                // through it.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            /**
             * Each cache entry here must both accept the store and see an in-bounds index. An
             * out-of-bounds index skips every entry and falls through to the 0b100 path.
             */
            @ExplodeLoop
            @Override
            public Object executeRead(RubyArray array, int index) {
                int state = this.state;
                if (state != 0 /* is-active any specialization */) {
                    if ((state & 0b11) != 0 /* is-active readInBounds(RubyArray, int, Object, ArrayStoreLibrary) || readInBoundsBoundary(int, RubyArray, int) */) {
                        if ((state & 0b1) != 0 /* is-active readInBounds(RubyArray, int, Object, ArrayStoreLibrary) */) {
                            for (ReadInBoundsData s0_ = this.readInBounds0_cache; s0_ != null; s0_ = s0_.next) {
                                Object falseProfileArg2 = (array.getStore());
                                if ((s0_.stores.accepts(falseProfileArg2)) && isInBounds(array, index)) {
                                    return readInBounds(array, index, falseProfileArg2, s0_.stores);
                                }
                            }
                        }
                        if ((state & 0b10) != 0 /* is-active readInBoundsBoundary(int, RubyArray, int) */ && isInBounds(array, index)) {
                            return readInBoundsBoundary(state, array, index);
                        }
                    }
                    // The out-of-bounds path is tried last. An index with no matching path, such
                    // as an in-bounds read on a store no entry accepts while 0b10 is clear, goes
                    // on to specialization.
                    if ((state & 0b100) != 0 /* is-active readOutOfBounds(RubyArray, int) */) {
                        if (!isInBounds(array, index)) {
                            return readOutOfBounds(array, index);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(array, index);
            }

            /**
             * Runs the uncached library outside compiled code, with this node set as the
             * encapsulating node. The previous encapsulating node is restored in finally.
             */
            @TruffleBoundary
            private Object readInBoundsBoundary(int state, RubyArray array, int index) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object falseProfileArg2 = (array.getStore());
                    ArrayStoreLibrary stores__ = ArrayIndexNodesFactory.ARRAY_STORE_LIBRARY.getUncached(falseProfileArg2);
                    return readInBounds(array, index, falseProfileArg2, stores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Evaluates both children before checking state, array first and then index. The index
             * must arrive as a boxed Integer; any other type, such as a Long, skips every fast
             * path.
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state;
                Object arrayValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexValue_ = this.argumentNodes1_.execute(frameValue);
                if (state != 0 /* is-active any specialization */) {
                    if ((arrayValue_ instanceof RubyArray) && (indexValue_ instanceof Integer)) {
                        RubyArray arrayValue__ = (RubyArray) arrayValue_;
                        int indexValue__ = (int) indexValue_;
                        if ((state & 0b11) != 0 /* is-active readInBounds(RubyArray, int, Object, ArrayStoreLibrary) || readInBoundsBoundary(int, RubyArray, int) */) {
                            if ((state & 0b1) != 0 /* is-active readInBounds(RubyArray, int, Object, ArrayStoreLibrary) */) {
                                for (ReadInBoundsData s0_ = this.readInBounds0_cache; s0_ != null; s0_ = s0_.next) {
                                    Object falseProfileArg1 = (arrayValue__.getStore());
                                    if ((s0_.stores.accepts(falseProfileArg1)) && (ReadNormalizedNode.isInBounds(arrayValue__, indexValue__))) {
                                        return readInBounds(arrayValue__, indexValue__, falseProfileArg1, s0_.stores);
                                    }
                                }
                            }
                            if ((state & 0b10) != 0 /* is-active readInBoundsBoundary(int, RubyArray, int) */ && ReadNormalizedNode.isInBounds(arrayValue__, indexValue__)) {
                                return readInBoundsBoundaryIntIndex(state, arrayValue__, indexValue__);
                            }
                        }
                        if ((state & 0b100) != 0 /* is-active readOutOfBounds(RubyArray, int) */) {
                            if (!ReadNormalizedNode.isInBounds(arrayValue__, indexValue__)) {
                                return readOutOfBounds(arrayValue__, indexValue__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arrayValue_, indexValue_);
            }

            /**
             * Same as readInBoundsBoundary, but reached from execute after the boxed index has
             * been unboxed.
             */
            @TruffleBoundary
            private Object readInBoundsBoundaryIntIndex(int state, RubyArray arrayValue_, int indexValue_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object falseProfileArg1 = (arrayValue_.getStore());
                    ArrayStoreLibrary stores__ = ArrayIndexNodesFactory.ARRAY_STORE_LIBRARY.getUncached(falseProfileArg1);
                    return readInBounds(arrayValue_, indexValue_, falseProfileArg1, stores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Adds a cache entry when the index is in bounds and the list has room. It switches to
             * the uncached path when the list is full. An out-of-bounds index enables the 0b100
             * path.
             */
            private Object executeAndSpecialize(Object arrayValue, Object indexValue) {
                int state = this.state;
                int oldState = state;
                int oldCacheCount = countCaches();
                try {
                    if ((arrayValue instanceof RubyArray) && (indexValue instanceof Integer)) {
                        RubyArray arrayValue_ = (RubyArray) arrayValue;
                        int indexValue_ = (int) indexValue;
                        Object falseProfileArg1 = null;
                        if ((state & 0b10) == 0 /* is-not readInBoundsBoundary(int, RubyArray, int) */) {
                            while (true) {
                                int count0_ = 0;
                                ReadInBoundsData s0_ = READ_IN_BOUNDS_CACHE_UPDATER.getVolatile(this);
                                ReadInBoundsData s0_original = s0_;
                                while (s0_ != null) {
                                    falseProfileArg1 = (arrayValue_.getStore());
                                    // With an out-of-bounds index, every entry fails here, so the
                                    // scan ends with s0_ null and no entry is added below.
                                    if ((s0_.stores.accepts(falseProfileArg1)) && (ReadNormalizedNode.isInBounds(arrayValue_, indexValue_))) {
                                        break;
                                    }
                                    count0_++;
                                    s0_ = s0_.next;
                                }
                                // Example with a limit of 2: an in-bounds read on a third store
                                // kind finds count0_ at 2. No entry is added, and the code falls
                                // through to the uncached block.
                                if (s0_ == null && (ReadNormalizedNode.isInBounds(arrayValue_, indexValue_))) {
                                    if (count0_ < (ArrayGuards.storageStrategyLimit())) {
                                        s0_ = this.insert(new ReadInBoundsData(s0_original));
                                        falseProfileArg1 = (arrayValue_.getStore());
                                        ArrayStoreLibrary stores__ = s0_.insert(ArrayIndexNodesFactory.ARRAY_STORE_LIBRARY.create(falseProfileArg1));
                                        Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.stores = stores__;
                                        // On a failed compare-and-set, the new entry is discarded
                                        // and the list is rescanned from the fresh head.
                                        if (!READ_IN_BOUNDS_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                            // another thread changed the cache list, retry
                                            continue;
                                        }
                                        this.state = state = state | 0b1 /* add-active readInBounds(RubyArray, int, Object, ArrayStoreLibrary) */;
                                    }
                                }
                                if (s0_ != null) {
                                    return readInBounds(arrayValue_, indexValue_, falseProfileArg1, s0_.stores);
                                }
                                // Leaves the loop with no match, either because the list is full
                                // or because the index is out of bounds.
                                break;
                            }
                        }
                        ArrayStoreLibrary stores__ = null;
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                // The uncached switch happens only for an in-bounds index. An
                                // out-of-bounds index leaves the cache list and state bits alone
                                // and goes on to the 0b100 path below.
                                if ((ReadNormalizedNode.isInBounds(arrayValue_, indexValue_))) {
                                    falseProfileArg1 = (arrayValue_.getStore());
                                    stores__ = ArrayIndexNodesFactory.ARRAY_STORE_LIBRARY.getUncached(falseProfileArg1);
                                    // The list is dropped and bit 0b1 is cleared, so later
                                    // in-bounds reads all use readInBoundsBoundary.
                                    this.readInBounds0_cache = null;
                                    state = state & 0xfffffffe /* remove-active readInBounds(RubyArray, int, Object, ArrayStoreLibrary) */;
                                    state = state | 0b10 /* add-active readInBoundsBoundary(int, RubyArray, int) */;
                                    this.state = state;
                                    return readInBounds(arrayValue_, indexValue_, falseProfileArg1, stores__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        // Reached with an out-of-bounds index whether or not the list was
                        // searched.
                        if (!ReadNormalizedNode.isInBounds(arrayValue_, indexValue_)) {
                            this.state = state = state | 0b100 /* add-active readOutOfBounds(RubyArray, int) */;
                            return readOutOfBounds(arrayValue_, indexValue_);
                        }
                    }
                    // Reached only when the array value is not a RubyArray or the index is not an
                    // Integer. The exception includes both children and both values.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, arrayValue, indexValue);
                } finally {
                    // First-time specialization from state zero is not reported.
                    if (oldState != 0) {
                        checkForPolymorphicSpecialize(oldState, oldCacheCount);
                    }
                }
            }

            /**
             * Reports polymorphism when the state bits changed or the cache list got longer during
             * this specialization.
             */
            private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
                int state = this.state;
                int newState = state;
                if ((oldState ^ newState) != 0 || oldCacheCount < countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Returns the current list length, which is zero once the uncached path has dropped
             * the list.
             */
            private int countCaches() {
                int count = 0;
                {
                    ReadInBoundsData s = this.readInBounds0_cache;
                    while (s != null) {
                        count++;
                        s = s.next;
                    }
                }
                return count;
            }

            /**
             * Cache entry holding only the library bound to one store kind. Bounds are checked in
             * the guards, so no profile is kept here.
             */
            @GeneratedBy(ReadNormalizedNode.class)
            @DenyReplace
            private static final class ReadInBoundsData extends Node implements SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list.
                 */
                @Child ReadInBoundsData next;
                @Child ArrayStoreLibrary stores;

                ReadInBoundsData(ReadInBoundsData next) {
                    this.next = next;
                }
            }

        }
    }

    /**
     * Resolved once and shared by all three nodes. create binds a library to one store for a cache
     * entry, and getUncached returns a library for whatever store it is given.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Returns a one-element list holding the ReadNormalizedNode factory, because the other nodes
     * are created only through their own static create methods.
     */
    public static List<NodeFactory<ReadNormalizedNode>> getFactories() {
        return List.of(ReadNormalizedNodeFactory.getInstance());
    }

}
