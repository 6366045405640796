/*
 * Builds and runs a self-specializing node whose single child yields a value that, when it is a
 * RubyArray, is passed to compactNotObjects if its store library calls the store primitive and to
 * compactObjects otherwise. A singleton factory hands out nodes, and each node keeps a bit set
 * recording which of four paths is live: a cached library list per store kind for each of the two
 * operations, or an uncached library for either one. execute tries the live paths in a fixed
 * order. On a miss it leaves compiled code, and executeAndSpecialize adds a cache entry or
 * switches an operation to its uncached form, widening the state for later calls.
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

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once for the class; nodes draw a library bound to one store with create(store), a
     * dispatching one with createDispatched(1), or the shared uncached instance with
     * getUncached().
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.CompactBangNode.class)
    public static final class CompactBangNodeFactory implements NodeFactory<ArrayNodes.CompactBangNode> {

        /**
         * Single shared instance handed out by getInstance; the private constructor below keeps it
         * the only one.
         */
        private static final CompactBangNodeFactory COMPACT_BANG_NODE_FACTORY_INSTANCE = new CompactBangNodeFactory();

        private CompactBangNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.CompactBangNode> getNodeClass() {
            return ArrayNodes.CompactBangNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, evaluated as a RubyNode, supplies the node's only input.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One way to build the node: from a RubyNode array, matching create.
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.CompactBangNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it may be null or a RubyNode array; any other
            // count or type, such as two arguments or a String, raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.CompactBangNode> getInstance() {
            return COMPACT_BANG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.CompactBangNode create(RubyNode[] argumentNodes) {
            return new CompactBangNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.CompactBangNode.class)
        public static final class CompactBangNodeGen extends ArrayNodes.CompactBangNode {

            /**
             * These updaters give atomic volatile reads and compare-and-set on the two list heads,
             * so new entries can be prepended without a lock while other threads read the list.
             */
            static final InlineSupport.ReferenceField<CompactNotObjects0Data> COMPACT_NOT_OBJECTS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compactNotObjectsCache", CompactNotObjects0Data.class);
            static final InlineSupport.ReferenceField<CompactObjects0Data> COMPACT_OBJECTS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compactObjectsCache", CompactObjects0Data.class);

            /**
             * Holds only the first element of the array given to the constructor; further elements
             * are ignored.
             */
            @Node.Child private RubyNode argumentNode;
            /**
             * Bit 0x1 marks the cached primitive-store list, 0x2 the uncached primitive path, 0x4
             * the cached object-store list and 0x8 the uncached object path; zero means nothing
             * has run yet. Compiled code treats it as constant, so every change happens in the
             * interpreter after invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * Head of a list with one entry per store kind accepted by its library, newest first;
             * its length is bounded by ArrayGuards.storageStrategyLimit().
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private CompactNotObjects0Data compactNotObjectsCache;
            @Node.Child @InlineSupport.UnsafeAccessedField private CompactObjects0Data compactObjectsCache;
            /**
             * Set only when the object path turns uncached; holds what that path needs besides the
             * uncached library.
             */
            @Node.Child private CompactObjects1Data compactObjectsSingleCache;

            private CompactBangNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child unset.
                this.argumentNode = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once so every check below sees the same bits, even if another thread widens
                // the state meanwhile.
                int currentState = state;
                Object argumentValue_ = argumentNode.execute(frameValue);
                // With a zero state or a value that is not a RubyArray no path can match, so
                // control drops straight to the specialization step at the end.
                if (currentState != 0 /* is-active */ && argumentValue_ instanceof RubyArray) {
                    Object argumentValue = (Object)argumentValue_;
                    if ((currentState & 0x1) != 0 /* is-state_0 compactNotObjects(RubyArray, Object, ArrayStoreLibrary) */) {
                        for (CompactNotObjects0Data s = this.compactNotObjectsCache; s != null; s = s.next) {
                            Object store = ((RubyArray) argumentValue).getStore();
                            // An entry matches only when its library accepts this store and calls
                            // it primitive; the first match handles the call.
                            if (s.stores.accepts(store) && s.stores.isPrimitive(store)) {
                                return compactNotObjects((RubyArray) argumentValue, store, s.stores);
                            }
                        }
                    }
                    // Once this bit is set the cached primitive list has been dropped, so any
                    // primitive store is handled here by the uncached library.
                    if ((currentState & 0x2) != 0 /* is-state_0 compactNotObjects(RubyArray, Object, ArrayStoreLibrary) uncached */) {
                        {
                            // The current encapsulating node is set to this node while the
                            // uncached library runs and is restored in finally even if the call
                            // throws, so code under the uncached library can find this node as its
                            // location.
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);
                            try {
                                Object store = ((RubyArray) argumentValue).getStore();
                                ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                                if (stores.isPrimitive(store)) {
                                    // The work runs behind a boundary so the uncached library's
                                    // calls stay out of compiled code.
                                    return compactNotObjects1Boundary(currentState, (RubyArray) argumentValue);
                                }
                            } finally {
                                encapsulating.set(prev);
                            }
                        }
                    }
                    // Same walk as the primitive list, but an entry matches only a store its
                    // library accepts and does not call primitive.
                    if ((currentState & 0x4) != 0 /* is-state_0 compactObjects(RubyArray, Object, ArrayStoreLibrary, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */) {
                        for (CompactObjects0Data s = this.compactObjectsCache; s != null; s = s.next) {
                            Object store = ((RubyArray) argumentValue).getStore();
                            if (s.stores.accepts(store) && !(s.stores.isPrimitive(store))) {
                                // The entry's own dispatched library and profiles go with the
                                // call, so each store kind keeps separate profile data.
                                return compactObjects((RubyArray) argumentValue, store, s.stores, s.mutableStores, s.arraySizeProfile, s.loopProfile);
                            }
                        }
                    }
                    if ((currentState & 0x8) != 0 /* is-state_0 compactObjects(RubyArray, Object, ArrayStoreLibrary, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) uncached */) {
                        CompactObjects1Data s1_ = this.compactObjectsSingleCache;
                        // The uncached object path needs the single cache's dispatched library and
                        // profiles, so it runs only once that cache is present.
                        if (s1_ != null) {
                            {
                                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                                Node prev = encapsulating.set(this);
                                try {
                                    Object store = ((RubyArray) argumentValue).getStore();
                                    ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                                    if (!(stores.isPrimitive(store))) {
                                        return compactObjects1Boundary(currentState, s1_, (RubyArray) argumentValue);
                                    }
                                } finally {
                                    encapsulating.set(prev);
                                }
                            }
                        }
                    }
                }
                // No live path matched: compiled code is discarded and the value goes to the slow
                // path, which may widen the state so later calls hit a fast path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object compactNotObjects1Boundary(int currentState, RubyArray argumentValue_) {
                Object store = argumentValue_.getStore();
                ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                return compactNotObjects(argumentValue_, store, stores);
            }

            @CompilerDirectives.TruffleBoundary
            private Object compactObjects1Boundary(int currentState, ArrayNodesFactory.CompactBangNodeFactory.CompactBangNodeGen.CompactObjects1Data s1_, RubyArray argumentValue_) {
                Object store = argumentValue_.getStore();
                ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                return compactObjects(argumentValue_, store, stores, s1_.mutableStores, s1_.arraySizeProfile, s1_.loopProfile);
            }

            /**
             * Runs in the interpreter. It tries, in order, the cached primitive list, the uncached
             * primitive path, the cached object list and the uncached object path, adding an entry
             * or switching a path to uncached as it goes, then performs the call on the path it
             * chose.
             */
            private Object executeAndSpecialize(Object argumentValue_) {
                int currentState = state;
                // Keeps only the object-path bits, 0x4 and 0x8, for the polymorphism check; for
                // example state 0x5 gives 0x4.
                int oldState = currentState & 0xc;
                // Counts object-list entries before any change, so the count can be compared
                // afterwards.
                int oldCacheCount = countCaches();
                try {
                    if (argumentValue_ instanceof RubyArray) {
                        Object argumentValue = (Object)argumentValue_;
                        Object store = null;
                        // Skipped once the uncached primitive path is on, since the list was
                        // dropped then and must not grow again.
                        if ((currentState & 0x2) == 0 /* only-active compactNotObjects(RubyArray, Object, ArrayStoreLibrary) */) {
                            // Repeats whenever another thread changed the list head between the
                            // read and the compare-and-set.
                            while (true) {
                                int count0_ = 0;
                                {
                                    CompactNotObjects0Data s0_ = COMPACT_NOT_OBJECTS0_CACHE_UPDATER.getVolatile(this);
                                    CompactNotObjects0Data s0_original = s0_;
                                    // count0_ ends at the number of entries walked without a
                                    // match, which is the list length when none matches.
                                    for (; s0_ != null; s0_ = s0_.next) {
                                        store = ((RubyArray) argumentValue).getStore();
                                        if (s0_.stores.accepts(store) && s0_.stores.isPrimitive(store)) {
                                            break;
                                        }
                                        count0_++;
                                    }
                                    if (s0_ == null) {
                                        store = ((RubyArray) argumentValue).getStore();
                                        // A library bound to the current store is created so that
                                        // its primitive check decides whether a new entry applies.
                                        ArrayStoreLibrary stores = this.insert(ARRAY_STORE_LIBRARY_.create(store));
                                        // A new entry is made only for a primitive store while the
                                        // list is below the limit: with a limit of 4 and four
                                        // entries, count0_ reaches 4, the guard fails, and the
                                        // call moves on to the uncached path.
                                        if (stores.isPrimitive(store) && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                            // The new entry points at the old head, so it is
                                            // prepended.
                                            s0_ = this.insert(new CompactNotObjects0Data(s0_original));
                                            // The library is adopted as a child of the entry; a
                                            // null result stops specialization with this message.
                                            Objects.requireNonNull(s0_.insert(stores), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s0_.stores = stores;
                                            // Publishes the entry only if the head is still the
                                            // one read; otherwise the list is walked again and may
                                            // now hold an entry another thread added.
                                            if (!COMPACT_NOT_OBJECTS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                                continue;
                                            }
                                            // The bit is set only after the entry is in the list,
                                            // so any reader that sees the bit finds a non-empty
                                            // list.
                                            currentState = currentState | 0x1 /* add-state_0 compactNotObjects(RubyArray, Object, ArrayStoreLibrary) */;
                                            state = currentState;
                                        }
                                    }
                                    // A null entry here means the store was not primitive or the
                                    // list was full.
                                    if (s0_ != null) {
                                        return compactNotObjects((RubyArray) argumentValue, store, s0_.stores);
                                    }
                                    break;
                                }
                            }
                        }
                        ArrayStoreLibrary stores = null;
                        Object store1 = null;
                        {
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);
                            try {
                                store1 = ((RubyArray) argumentValue).getStore();
                                stores = ARRAY_STORE_LIBRARY_.getUncached();
                                // A primitive store reaching this point means the list was full or
                                // is already dropped, so the list is cleared and 0x1 swapped for
                                // 0x2: state 0x1 becomes (0x1 & 0xfffffffe) | 0x2 = 0x2.
                                if (stores.isPrimitive(store1)) {
                                    this.compactNotObjectsCache = null;
                                    currentState = (currentState & 0xfffffffe /* remove-state_0 compactNotObjects(RubyArray, Object, ArrayStoreLibrary) */) | 0x2 /* add-state_0 compactNotObjects(RubyArray, Object, ArrayStoreLibrary) uncached */;
                                    state = currentState;
                                    return compactNotObjects((RubyArray) argumentValue, store1, stores);
                                }
                            } finally {
                                encapsulating.set(prev);
                            }
                        }
                        Object store2 = null;
                        // Skipped once the uncached object path is on, for the same reason as the
                        // primitive list.
                        if ((currentState & 0x8) == 0 /* only-active compactObjects(RubyArray, Object, ArrayStoreLibrary, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */) {
                            while (true) {
                                int count2_ = 0;
                                {
                                    CompactObjects0Data s2_ = COMPACT_OBJECTS0_CACHE_UPDATER.getVolatile(this);
                                    CompactObjects0Data s2_original = s2_;
                                    for (; s2_ != null; s2_ = s2_.next) {
                                        store2 = ((RubyArray) argumentValue).getStore();
                                        if (s2_.stores.accepts(store2) && !(s2_.stores.isPrimitive(store2))) {
                                            break;
                                        }
                                        count2_++;
                                    }
                                    if (s2_ == null) {
                                        store2 = ((RubyArray) argumentValue).getStore();
                                        ArrayStoreLibrary stores1 = this.insert(ARRAY_STORE_LIBRARY_.create(store2));
                                        // Mirrors the primitive case with the opposite store
                                        // check; the entry also gets its own dispatched library
                                        // and fresh size and loop profiles.
                                        if (!(stores1.isPrimitive(store2)) && count2_ < (ArrayGuards.storageStrategyLimit())) {
                                            s2_ = this.insert(new CompactObjects0Data(s2_original));
                                            Objects.requireNonNull(s2_.insert(stores1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s2_.stores = stores1;
                                            // A separate dispatching library, created with a limit
                                            // of 1 and adopted under the entry.
                                            ArrayStoreLibrary mutableStores = s2_.insert(ARRAY_STORE_LIBRARY_.createDispatched(1));
                                            Objects.requireNonNull(mutableStores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s2_.mutableStores = mutableStores;
                                            IntValueProfile arraySizeProfile = IntValueProfile.create();
                                            Objects.requireNonNull(arraySizeProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s2_.arraySizeProfile = arraySizeProfile;
                                            LoopConditionProfile loopProfile = LoopConditionProfile.create();
                                            Objects.requireNonNull(loopProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s2_.loopProfile = loopProfile;
                                            if (!COMPACT_OBJECTS0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                                continue;
                                            }
                                            currentState = currentState | 0x4 /* add-state_0 compactObjects(RubyArray, Object, ArrayStoreLibrary, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */;
                                            state = currentState;
                                        }
                                    }
                                    if (s2_ != null) {
                                        return compactObjects((RubyArray) argumentValue, store2, s2_.stores, s2_.mutableStores, s2_.arraySizeProfile, s2_.loopProfile);
                                    }
                                    break;
                                }
                            }
                        }
                        ArrayStoreLibrary stores1 = null;
                        Object store3 = null;
                        {
                            EncapsulatingNodeReference encapsulating1 = EncapsulatingNodeReference.getCurrent();
                            Node prev1 = encapsulating1.set(this);
                            try {
                                store3 = ((RubyArray) argumentValue).getStore();
                                stores1 = ARRAY_STORE_LIBRARY_.getUncached();
                                // Reached with a non-primitive store once the object list is full
                                // or already dropped.
                                if (!(stores1.isPrimitive(store3))) {
                                    {
                                        // A new single cache, with new profiles, is built each
                                        // time this point is reached and replaces any previous
                                        // one.
                                        CompactObjects1Data s4_ = this.insert(new CompactObjects1Data());
                                        ArrayStoreLibrary mutableStores = s4_.insert(ARRAY_STORE_LIBRARY_.createDispatched(1));
                                        Objects.requireNonNull(mutableStores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.mutableStores = mutableStores;
                                        IntValueProfile arraySizeProfile = IntValueProfile.create();
                                        Objects.requireNonNull(arraySizeProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.arraySizeProfile = arraySizeProfile;
                                        LoopConditionProfile loopProfile = LoopConditionProfile.create();
                                        Objects.requireNonNull(loopProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.loopProfile = loopProfile;
                                        // The fence makes the single cache's field writes visible
                                        // before the reference to it, so a thread that reads
                                        // compactObjectsSingleCache sees its library and profiles
                                        // set.
                                        VarHandle.storeStoreFence();
                                        this.compactObjectsSingleCache = s4_;
                                        // The object list is dropped and 0x4 swapped for 0x8:
                                        // state 0x5 becomes (0x5 & 0xfffffffb) | 0x8 = 0x9.
                                        this.compactObjectsCache = null;
                                        currentState = (currentState & 0xfffffffb /* remove-state_0 compactObjects(RubyArray, Object, ArrayStoreLibrary, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */) | 0x8 /* add-state_0 compactObjects(RubyArray, Object, ArrayStoreLibrary, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) uncached */;
                                        state = currentState;
                                        return compactObjects((RubyArray) argumentValue, store3, stores1, mutableStores, arraySizeProfile, loopProfile);
                                    }
                                }
                            } finally {
                                encapsulating1.set(prev1);
                            }
                        }
                    }
                    // Any value that is not a RubyArray ends here, reported with the child node
                    // and the value.
                    throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNode }, argumentValue_);
                } finally {
                    // Runs on return and on throw, but only if an object path was live before this
                    // call, so a first specialization is not reported.
                    if (oldState != 0) {
                        checkForPolymorphicSpecialize(oldState, oldCacheCount);
                    }
                }
            }

            /**
             * Reports polymorphism when the object-path bits changed or the object list grew: 0x4
             * turning into 0x8 gives 0x4 ^ 0x8 = 0xc, which is not zero, and a new entry raising
             * the count from 1 to 2 also reports.
             */
            private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
                int currentState = state;
                int newState = currentState & 0xc;
                if ((oldState ^ newState) != 0 || oldCacheCount < countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts only entries of the object-store list; the primitive list and the single
             * cache are not counted.
             */
            private int countCaches() {
                int count0 = 0;
                CompactObjects0Data s2_ = this.compactObjectsCache;
                while (s2_ != null) {
                    count0++;
                    s2_ = s2_.next;
                }
                return count0;
            }

            @GeneratedBy(ArrayNodes.CompactBangNode.class)
            @DenyReplace
            private static final class CompactNotObjects0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child CompactNotObjects0Data next;
                @Node.Child ArrayStoreLibrary stores;

                CompactNotObjects0Data(CompactNotObjects0Data next) {
                    this.next = next;
                }
            }

            @GeneratedBy(ArrayNodes.CompactBangNode.class)
            @DenyReplace
            private static final class CompactObjects0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child CompactObjects0Data next;
                @Node.Child ArrayStoreLibrary stores;
                @Node.Child ArrayStoreLibrary mutableStores;
                /**
                 * Marked compilation-final so compiled code reads the profile references as
                 * constants.
                 */
                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile;

                CompactObjects0Data(CompactObjects0Data next) {
                    this.next = next;
                }
            }

            @GeneratedBy(ArrayNodes.CompactBangNode.class)
            @DenyReplace
            private static final class CompactObjects1Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ArrayStoreLibrary mutableStores;
                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile;

                CompactObjects1Data() {
                }
            }
        }
    }

}
