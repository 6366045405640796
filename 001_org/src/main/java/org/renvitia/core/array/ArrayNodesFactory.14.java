/*
 * Implements array equality nodes that choose among several specializations by inspecting the
 * backing stores of both arrays. EqualNodeGen.executeAndSpecialize tries, in order: both stores
 * handled by the same primitive-store library, different primitive stores, a non-primitive first
 * store, and a second argument that is not an array. The first case that matches has its bit set
 * in state_0_ and returns its result. Each store-kind case first grows a chain of cache entries,
 * each holding a store-specific library, up to ArrayGuards.storageStrategyLimit(). Past that limit
 * it switches to an uncached-library variant, drops the chain and clears the cached bit.
 * EqlNodeFactory is a singleton NodeFactory that builds EqlNodeGen nodes from an argument-node
 * array.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

/**
 * Outer holder for the per-node factories; the nested classes share the store library factory
 * declared here.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once and shared: create(store) gives a library instance tied to that store for
     * cache entries, and getUncached() gives the instance the uncached variants use.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Holds EqualNodeGen, the node class that carries the specialization state and caches for
     * array equality.
     */
    @GeneratedBy(ArrayNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<ArrayNodes.EqualNode> {

        /**
         * Keeps the active-specialization bits in state_0_ and one cache field per variant;
         * executeAndSpecialize is the only method shown that changes them.
         */
        @GeneratedBy(ArrayNodes.EqualNode.class)
        public static final class EqualNodeGen extends ArrayNodes.EqualNode {

            /**
             * These three handles give volatile reads and compare-and-set on the chain-head
             * fields, so a new entry is published only if the head has not changed since it was
             * read.
             */
            static final InlineSupport.ReferenceField<EqualSamePrimitiveType0Data> EQUAL_SAME_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalSamePrimitiveType0_cache", EqualSamePrimitiveType0Data.class);
            static final InlineSupport.ReferenceField<EqualDifferentPrimitiveType0Data> EQUAL_DIFFERENT_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalDifferentPrimitiveType0_cache", EqualDifferentPrimitiveType0Data.class);
            static final InlineSupport.ReferenceField<EqualNotPrimitiveType0Data> EQUAL_NOT_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalNotPrimitiveType0_cache", EqualNotPrimitiveType0Data.class);

            /**
             * The two argument children; in this code they are passed to
             * UnsupportedSpecializationException when no case matches.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bits: 0b1 same-primitive cached, 0b10 same-primitive uncached, 0b100
             * different-primitive cached, 0b1000 different-primitive uncached, 0b10000
             * not-primitive cached, 0b100000 not-primitive uncached, 0b1000000 not-array;
             * compilation-final, so compiled code treats the value as a constant.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked chain of same-primitive entries; the newest entry is at the
             * front and each entry holds a library bound to one store kind.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ArrayNodesFactory.EqualNodeFactory.EqualNodeGen.EqualSamePrimitiveType0Data equalSamePrimitiveType0_cache;
            /**
             * Single entry for the uncached same-primitive variant; once set, it replaces the
             * chain above.
             */
            @Node.Child private ArrayNodesFactory.EqualNodeFactory.EqualNodeGen.EqualSamePrimitiveType1Data equalSamePrimitiveType1_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ArrayNodesFactory.EqualNodeFactory.EqualNodeGen.EqualDifferentPrimitiveType0Data equalDifferentPrimitiveType0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ArrayNodesFactory.EqualNodeFactory.EqualNodeGen.EqualNotPrimitiveType0Data equalNotPrimitiveType0_cache;

            /**
             * Returns the first matching case's result, so case order matters: a pair whose stores
             * the same library accepts never reaches the different-primitive case. A first
             * argument that is not a RubyArray goes straight to the exception.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                // Works on a local copy so that several bit changes made in one call are written
                // back as a whole value.
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyArray) {
                        RubyArray argumentNodes1Value_ = (RubyArray) argumentNodes1Value;
                        Node node = null;
                        Object bStore = null;
                        Object aStore = null;
                        // After the uncached same-primitive variant is active, the cached chain is
                        // skipped entirely and never grows again.
                        if ((state_0 & 0b10) == 0 /* is-not SAME_PRIMITIVE_TYPE1 */) {
                            // The labeled loop restarts the chain walk from a freshly read head
                            // whenever the compare-and-set below loses a race.
                            samePrimitiveCache: while (true) {
                                int samePrimitiveCount = 0;
                                // The head value read here is kept in samePrimitiveCacheOriginal__
                                // as the expected value for the later compare-and-set.
                                EqualSamePrimitiveType0Data samePrimitiveCacheIterator__ = EQUAL_SAME_PRIMITIVE_TYPE0_CACHE_UPDATER.getVolatile(this);
                                EqualSamePrimitiveType0Data samePrimitiveCacheOriginal__ = samePrimitiveCacheIterator__;
                                while (true) {
                                    if (samePrimitiveCacheIterator__ != null) {
                                        // An entry matches only if its library accepts a's store,
                                        // accepts b's store, and reports a's store as primitive.
                                        // Each mismatch bumps samePrimitiveCount, so the count
                                        // equals the number of entries walked.
                                        aStore = argumentNodes0Value_.getStore();
                                        if (!samePrimitiveCacheIterator__.stores_.accepts(aStore)) {
                                            samePrimitiveCount++;
                                            samePrimitiveCacheIterator__ = samePrimitiveCacheIterator__.next_;
                                            continue;
                                        }
                                        bStore = argumentNodes1Value_.getStore();
                                        if (!samePrimitiveCacheIterator__.stores_.accepts(bStore) || !samePrimitiveCacheIterator__.stores_.isPrimitive(aStore)) {
                                            samePrimitiveCount++;
                                            samePrimitiveCacheIterator__ = samePrimitiveCacheIterator__.next_;
                                            continue;
                                        }
                                        // The matched entry doubles as the node argument, so the
                                        // profiles passed to equalSamePrimitiveType keep state per
                                        // entry.
                                        node = samePrimitiveCacheIterator__;
                                    }
                                    // The walk ended without a match, so it tries to add a new
                                    // entry for the current pair of stores.
                                    if (samePrimitiveCacheIterator__ == null) {
                                        bStore = argumentNodes1Value_.getStore();
                                        aStore = argumentNodes0Value_.getStore();
                                        // The new library is created for a's store and adopted as
                                        // a child of this node before the guard is checked.
                                        ArrayStoreLibrary newStores = this.insert(ARRAY_STORE_LIBRARY_.create(aStore));
                                        // For example, with a limit of 3 and three non-matching
                                        // entries, samePrimitiveCount is 3, so no entry is added
                                        // and control falls to the uncached variant.
                                        if (newStores.accepts(bStore) && (newStores.isPrimitive(aStore)) && samePrimitiveCount < (ArrayGuards.storageStrategyLimit())) {
                                            // The constructor links the old head as next_, so the
                                            // new entry is prepended.
                                            samePrimitiveCacheIterator__ = this.insert(new EqualSamePrimitiveType0Data(samePrimitiveCacheOriginal__));
                                            Objects.requireNonNull(samePrimitiveCacheIterator__.insert(newStores), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            samePrimitiveCacheIterator__.stores_ = newStores;
                                            node = samePrimitiveCacheIterator__;
                                            // If another thread swapped the head in the meantime,
                                            // the new entry is dropped and break restarts the
                                            // labeled loop against the current chain.
                                            if (!EQUAL_SAME_PRIMITIVE_TYPE0_CACHE_UPDATER.compareAndSet(this, samePrimitiveCacheOriginal__, samePrimitiveCacheIterator__)) {
                                                break;  // retry
                                            }
                                            // The cached bit is set only after the entry has been
                                            // published.
                                            state_0 = state_0 | 0b1 /* add-state SAME_PRIMITIVE_TYPE0 */;
                                            this.state_0_ = state_0;
                                        }
                                    }
                                    // Non-null here means an existing entry matched or a new one
                                    // was just installed.
                                    if (samePrimitiveCacheIterator__ != null) {
                                        return ArrayNodes.EqualNode.equalSamePrimitiveType(argumentNodes0Value_, argumentNodes1Value_, aStore, bStore, samePrimitiveCacheIterator__.stores_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_SAME_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_ARRAY_SIZE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_SAME_SIZE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_TRUE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_FALSE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_LOOP_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_SAME_OR_EQUAL_NODE_, node);
                                    }
                                    // No match and no room in the chain: leave the cached attempt
                                    // and try the uncached variant.
                                    break samePrimitiveCache;
                                }
                            }
                        }
                        ArrayStoreLibrary stores = null;
                        // Sets this node as the encapsulating node while the uncached library
                        // runs. The finally block restores the previous value even if a guard call
                        // throws.
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            bStore = argumentNodes1Value_.getStore();
                            aStore = argumentNodes0Value_.getStore();
                            stores = ARRAY_STORE_LIBRARY_.getUncached();
                            // Same guard as the cached chain, but evaluated with the uncached
                            // library, so there is no entry limit.
                            if (stores.accepts(bStore) && (stores.isPrimitive(aStore))) {
                                node = this.insert(new EqualSamePrimitiveType1Data());
                                // The fence orders the construction of the entry before its
                                // publication in the field, so a reader of
                                // equalSamePrimitiveType1_cache never sees it half-built.
                                VarHandle.storeStoreFence();
                                equalSamePrimitiveType1_cache = ((EqualSamePrimitiveType1Data) node);
                                // The chain is discarded and the mask 0xfffffffe clears bit 0b1,
                                // so only the uncached same-primitive variant remains active.
                                this.equalSamePrimitiveType0_cache = null;
                                state_0 = (state_0 & 0xfffffffe) | 0b10 /* add-state SAME_PRIMITIVE_TYPE1 */;
                                this.state_0_ = state_0;
                                return ArrayNodes.EqualNode.equalSamePrimitiveType(argumentNodes0Value_, argumentNodes1Value_, aStore, bStore, stores, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_SAME_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_ARRAY_SIZE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_SAME_SIZE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_TRUE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_FALSE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_LOOP_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_SAME_OR_EQUAL_NODE_, node);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                        // The different-primitive case needs a's store to be primitive and a's
                        // library to reject b's store.
                        Object differentBStore = null;
                        Object differentAStore = null;
                        // Skipped once the uncached different-primitive variant (0b1000) is
                        // active.
                        if ((state_0 & 0b1000) == 0 /* is-not DIFFERENT_PRIMITIVE_TYPE1 */) {
                            differentPrimitiveCache: while (true) {
                                int differentPrimitiveCount = 0;
                                EqualDifferentPrimitiveType0Data differentPrimitiveCacheIterator__ = EQUAL_DIFFERENT_PRIMITIVE_TYPE0_CACHE_UPDATER.getVolatile(this);
                                EqualDifferentPrimitiveType0Data differentPrimitiveCacheOriginal__ = differentPrimitiveCacheIterator__;
                                while (true) {
                                    if (differentPrimitiveCacheIterator__ != null) {
                                        differentAStore = argumentNodes0Value_.getStore();
                                        if (!differentPrimitiveCacheIterator__.stores_.accepts(differentAStore)) {
                                            differentPrimitiveCount++;
                                            differentPrimitiveCacheIterator__ = differentPrimitiveCacheIterator__.next_;
                                            continue;
                                        }
                                        differentBStore = argumentNodes1Value_.getStore();
                                        // An entry is skipped if its library accepts b's store,
                                        // because that pair belongs to the same-primitive case, or
                                        // if a's store is not primitive.
                                        if (differentPrimitiveCacheIterator__.stores_.accepts(differentBStore) || !differentPrimitiveCacheIterator__.stores_.isPrimitive(differentAStore)) {
                                            differentPrimitiveCount++;
                                            differentPrimitiveCacheIterator__ = differentPrimitiveCacheIterator__.next_;
                                            continue;
                                        }
                                    }
                                    if (differentPrimitiveCacheIterator__ == null) {
                                        differentBStore = argumentNodes1Value_.getStore();
                                        differentAStore = argumentNodes0Value_.getStore();
                                        ArrayStoreLibrary newStores = this.insert(ARRAY_STORE_LIBRARY_.create(differentAStore));
                                        // The guard is the negation of the same-primitive store
                                        // test. For example, with a limit of 2 and two mismatched
                                        // entries walked, the count is 2, so no entry is added.
                                        if (!newStores.accepts(differentBStore) && (newStores.isPrimitive(differentAStore)) && differentPrimitiveCount < (ArrayGuards.storageStrategyLimit())) {
                                            differentPrimitiveCacheIterator__ = this.insert(new EqualDifferentPrimitiveType0Data(differentPrimitiveCacheOriginal__));
                                            Objects.requireNonNull(differentPrimitiveCacheIterator__.insert(newStores), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            differentPrimitiveCacheIterator__.stores_ = newStores;
                                            // On a lost race the new entry is dropped and the
                                            // labeled loop re-reads the head.
                                            if (!EQUAL_DIFFERENT_PRIMITIVE_TYPE0_CACHE_UPDATER.compareAndSet(this, differentPrimitiveCacheOriginal__, differentPrimitiveCacheIterator__)) {
                                                break;  // retry
                                            }
                                            state_0 = state_0 | 0b100 /* add-state DIFFERENT_PRIMITIVE_TYPE0 */;
                                            this.state_0_ = state_0;
                                        }
                                    }
                                    if (differentPrimitiveCacheIterator__ != null) {
                                        // This call takes only the entry's library; unlike the
                                        // same-primitive case, no profile node is passed.
                                        return equalDifferentPrimitiveType(argumentNodes0Value_, argumentNodes1Value_, differentAStore, differentBStore, differentPrimitiveCacheIterator__.stores_);
                                    }
                                    break differentPrimitiveCache;
                                }
                            }
                        }
                        ArrayStoreLibrary differentStores = null;
                        Object uncachedDifferentBStore = null;
                        Object uncachedDifferentAStore = null;
                        EncapsulatingNodeReference encapsulating1 = EncapsulatingNodeReference.getCurrent();
                        Node prev1 = encapsulating1.set(this);
                        try {
                            uncachedDifferentBStore = argumentNodes1Value_.getStore();
                            uncachedDifferentAStore = argumentNodes0Value_.getStore();
                            differentStores = ARRAY_STORE_LIBRARY_.getUncached();
                            // Same guard evaluated with the uncached library; both stores are read
                            // before the check.
                            if (!differentStores.accepts(uncachedDifferentBStore) && (differentStores.isPrimitive(uncachedDifferentAStore))) {
                                this.equalDifferentPrimitiveType0_cache = null;
                                // The mask 0xfffffffb clears the cached bit 0b100 and sets 0b1000,
                                // and the chain is nulled on the line above.
                                state_0 = (state_0 & 0xfffffffb) | 0b1000 /* add-state DIFFERENT_PRIMITIVE_TYPE1 */;
                                this.state_0_ = state_0;
                                return equalDifferentPrimitiveType(argumentNodes0Value_, argumentNodes1Value_, uncachedDifferentAStore, uncachedDifferentBStore, differentStores);
                            }
                        } finally {
                            encapsulating1.set(prev1);
                        }
                        Object notPrimitiveBStore = null;
                        Object notPrimitiveAStore = null;
                        // Non-primitive case; skipped once its uncached variant (0b100000) is
                        // active.
                        if ((state_0 & 0b100000) == 0 /* is-not NOT_PRIMITIVE_TYPE1 */) {
                            while (true) {
                                int notPrimitiveCount = 0;
                                EqualNotPrimitiveType0Data notPrimitiveCacheIterator__ = EQUAL_NOT_PRIMITIVE_TYPE0_CACHE_UPDATER.getVolatile(this);
                                EqualNotPrimitiveType0Data notPrimitiveCacheOriginal__ = notPrimitiveCacheIterator__;
                                // Breaking on a match leaves the iterator non-null; running off
                                // the end leaves it null with notPrimitiveCount equal to the chain
                                // length.
                                for (; notPrimitiveCacheIterator__ != null; notPrimitiveCacheIterator__ = notPrimitiveCacheIterator__.next_) {
                                    notPrimitiveAStore = argumentNodes0Value_.getStore();
                                    // A match needs the entry's library to accept a's store and
                                    // the store not to be primitive; b's store is read only after
                                    // a match.
                                    if (notPrimitiveCacheIterator__.stores_.accepts(notPrimitiveAStore) && notPrimitiveCacheIterator__.stores_.accepts(notPrimitiveAStore) && !notPrimitiveCacheIterator__.stores_.isPrimitive(notPrimitiveAStore)) {
                                        notPrimitiveBStore = argumentNodes1Value_.getStore();
                                        break;
                                    }
                                    notPrimitiveCount++;
                                }
                                if (notPrimitiveCacheIterator__ == null) {
                                    notPrimitiveAStore = argumentNodes0Value_.getStore();
                                    // The new library is bound to a's store, and only a's store
                                    // takes part in this guard.
                                    ArrayStoreLibrary newStores = this.insert(ARRAY_STORE_LIBRARY_.create(notPrimitiveAStore));
                                    if (newStores.accepts(notPrimitiveAStore) && !newStores.isPrimitive(notPrimitiveAStore) && notPrimitiveCount < (ArrayGuards.storageStrategyLimit())) {
                                        notPrimitiveCacheIterator__ = this.insert(new EqualNotPrimitiveType0Data(notPrimitiveCacheOriginal__));
                                        notPrimitiveBStore = argumentNodes1Value_.getStore();
                                        Objects.requireNonNull(notPrimitiveCacheIterator__.insert(newStores), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        notPrimitiveCacheIterator__.stores_ = newStores;
                                        if (!EQUAL_NOT_PRIMITIVE_TYPE0_CACHE_UPDATER.compareAndSet(this, notPrimitiveCacheOriginal__, notPrimitiveCacheIterator__)) {
                                            // continue restarts the outer while, re-reading the
                                            // head and resetting notPrimitiveCount to zero.
                                            continue;  // retry
                                        }
                                        state_0 = state_0 | 0b10000 /* add-state NOT_PRIMITIVE_TYPE0 */;
                                        this.state_0_ = state_0;
                                    }
                                }
                                // Non-null means a match or a newly added entry; the entry's
                                // library is passed to equalNotPrimitiveType.
                                if (notPrimitiveCacheIterator__ != null) {
                                    return equalNotPrimitiveType(argumentNodes0Value_, argumentNodes1Value_, notPrimitiveAStore, notPrimitiveBStore, notPrimitiveCacheIterator__.stores_);
                                }
                                // No entry and no room: fall through to the uncached non-primitive
                                // variant.
                                break;
                            }
                        }
                        ArrayStoreLibrary notPrimitiveStores = null;
                        Object uncachedNotPrimitiveBStore = null;
                        Object uncachedNotPrimitiveAStore = null;
                        EncapsulatingNodeReference encapsulating2 = EncapsulatingNodeReference.getCurrent();
                        Node prev2 = encapsulating2.set(this);
                        try {
                            uncachedNotPrimitiveAStore = argumentNodes0Value_.getStore();
                            notPrimitiveStores = ARRAY_STORE_LIBRARY_.getUncached();
                            // b's store is read only once the guard holds, as in the cached path.
                            if (notPrimitiveStores.accepts(uncachedNotPrimitiveAStore) && !notPrimitiveStores.isPrimitive(uncachedNotPrimitiveAStore)) {
                                uncachedNotPrimitiveBStore = argumentNodes1Value_.getStore();
                                this.equalNotPrimitiveType0_cache = null;
                                // The mask 0xffffffef clears the cached bit 0b10000 and sets
                                // 0b100000.
                                state_0 = (state_0 & 0xffffffef) | 0b100000 /* add-state NOT_PRIMITIVE_TYPE1 */;
                                this.state_0_ = state_0;
                                return equalNotPrimitiveType(argumentNodes0Value_, argumentNodes1Value_, uncachedNotPrimitiveAStore, uncachedNotPrimitiveBStore, notPrimitiveStores);
                            }
                        } finally {
                            encapsulating2.set(prev2);
                        }
                    }
                    // Reached with a first argument that is an array when no store case returned;
                    // the not-array case applies only when the second argument fails
                    // RubyGuards.isRubyArray.
                    if (!RubyGuards.isRubyArray(argumentNodes1Value)) {
                        state_0 = state_0 | 0b1000000 /* add-state NOT_ARRAY */;
                        this.state_0_ = state_0;
                        return equalNotArray(argumentNodes0Value_, argumentNodes1Value);
                    }

                }
                // Thrown when the first argument is not a RubyArray, or when it is and no case
                // above accepted the pair.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * One link in the cached same-primitive chain: next_ points to the older entry,
             * stores_ is the store-bound library, and the remaining fields hold per-entry state
             * for the inline profiles and nodes.
             */
            @GeneratedBy(ArrayNodes.EqualNode.class)
            @DenyReplace
            private static final class EqualSamePrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child EqualSamePrimitiveType0Data next_;
                /**
                 * These fields carry UnsafeAccessedField and are not written by this class's own
                 * code; the inline-profile state is accessed through InlineSupport by field name.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int equalSamePrimitiveType0_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int equalSamePrimitiveType0_state_1_;
                @Node.Child ArrayStoreLibrary stores_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int equalSamePrimitiveType0_arraySizeProfile__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long equalSamePrimitiveType0_loopProfile__field0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int equalSamePrimitiveType0_loopProfile__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node equalSamePrimitiveType0_sameOrEqualNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node equalSamePrimitiveType0_sameOrEqualNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node equalSamePrimitiveType0_sameOrEqualNode__field4_;

                /**
                 * The previous head is passed in so that the entry is created already linked in
                 * front of it.
                 */
                EqualSamePrimitiveType0Data(EqualSamePrimitiveType0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives InlineSupport access to this class's private fields when field handles are
                 * created by name.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * Data for the uncached same-primitive variant: there is no next_ or stores_ because
             * only one instance exists and the library is the uncached one, passed at call time.
             */
            @GeneratedBy(ArrayNodes.EqualNode.class)
            @DenyReplace
            private static final class EqualSamePrimitiveType1Data extends Node implements DSLSupport.SpecializationDataNode {
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int equalSamePrimitiveType1_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int equalSamePrimitiveType1_state_1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int equalSamePrimitiveType1_arraySizeProfile__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long equalSamePrimitiveType1_loopProfile__field0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int equalSamePrimitiveType1_loopProfile__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node equalSamePrimitiveType1_sameOrEqualNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node equalSamePrimitiveType1_sameOrEqualNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node equalSamePrimitiveType1_sameOrEqualNode__field4_;

                EqualSamePrimitiveType1Data() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * Chain entry for the cached different-primitive case, with only a link and a
             * store-bound library.
             */
            @GeneratedBy(ArrayNodes.EqualNode.class)
            @DenyReplace
            private static final class EqualDifferentPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child EqualDifferentPrimitiveType0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                EqualDifferentPrimitiveType0Data(EqualDifferentPrimitiveType0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Chain entry for the cached non-primitive case; same shape as the different-primitive
             * entry.
             */
            @GeneratedBy(ArrayNodes.EqualNode.class)
            @DenyReplace
            private static final class EqualNotPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child EqualNotPrimitiveType0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                EqualNotPrimitiveType0Data(EqualNotPrimitiveType0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Stateless factory exposed as a single shared instance through getInstance().
     */
    @GeneratedBy(ArrayNodes.EqlNode.class)
    public static final class EqlNodeFactory implements NodeFactory<ArrayNodes.EqlNode> {

        /**
         * The only instance; the private constructor below prevents others from being made.
         */
        private static final EqlNodeFactory EQL_NODE_FACTORY_INSTANCE = new EqlNodeFactory();

        private EqlNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.EqlNode> getNodeClass() {
            return ArrayNodes.EqlNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node runs two RubyNode children.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one creation signature, taking a single RubyNode[].
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.EqlNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null value passes the
            // check and reaches create unchanged.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Thrown for a wrong argument count or type.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.EqlNode> getInstance() {
            return EQL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.EqlNode create(RubyNode[] argumentNodes) {
            return new EqlNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.EqlNode.class)
        public static final class EqlNodeGen extends ArrayNodes.EqlNode {

            /**
             * A state field handle bound by name to eqlSamePrimitiveType0_state_0_, obtained
             * through EqlSamePrimitiveType0Data.lookup_() so that the private field can be
             * reached.
             */
            private static final InlineSupport.StateField EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_EQL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER = InlineSupport.StateField.create(EqlSamePrimitiveType0Data.lookup_(), "eqlSamePrimitiveType0_state_0_");

        }
    }
}
