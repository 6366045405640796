/*
 * Specializes the EqlNode comparison of a RubyArray receiver against a second value, picking a
 * specialization on first use and recording it in state_0_. executeAndSpecialize tries the cases
 * in order: both backing stores of the same primitive kind, a primitive receiver store with the
 * other store of another kind, a non-primitive receiver store, and finally a second value that is
 * not an array. Each of the first three cases keeps a short linked list of ArrayStoreLibrary
 * instances, one per store kind, published by compare-and-set through the ReferenceField updaters.
 * When a new kind does not fit, an uncached library takes over and that list is dropped. The
 * boundary helpers run the uncached variants outside compiled code.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

/**
 * Holds the node factories for ArrayNodes and shares one resolved library factory among them.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {
    /**
     * Resolved once per class load. create(store) yields a library specialized for that store's
     * class, while getUncached() yields one that dispatches again on every call.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.EqlNode.class)
    public static final class EqlNodeFactory implements NodeFactory<ArrayNodes.EqlNode> {

        @GeneratedBy(ArrayNodes.EqlNode.class)
        public static final class EqlNodeGen extends ArrayNodes.EqlNode {

            /**
             * Gives volatile reads and compare-and-set on eqlSamePrimitiveType0_cache by name, so
             * the string must match the field declared below, and that field must keep its
             * UnsafeAccessedField mark.
             */
            static final InlineSupport.ReferenceField<EqlSamePrimitiveType0Data> EQL_SAME_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eqlSamePrimitiveType0_cache", EqlSamePrimitiveType0Data.class);
            /**
             * Gives the same access to the head of the different-primitive list.
             */
            static final InlineSupport.ReferenceField<EqlDifferentPrimitiveType0Data> EQL_DIFFERENT_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eqlDifferentPrimitiveType0_cache", EqlDifferentPrimitiveType0Data.class);
            /**
             * Gives the same access to the head of the not-primitive list.
             */
            static final InlineSupport.ReferenceField<EqlNotPrimitiveType0Data> EQL_NOT_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eqlNotPrimitiveType0_cache", EqlNotPrimitiveType0Data.class);

            /**
             * Child nodes producing the receiver and the other operand. Both are also handed to
             * UnsupportedSpecializationException when no case matches.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit set of active cases, with the layout given in the comment on
             * executeAndSpecialize. It is compilation-final so compiled code can fold the checks,
             * and it is written only on the slow specialization path.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Head of the cached same-primitive list, newest entry first. It is read with
             * getVolatile, replaced only by compare-and-set, and set to null when the uncached
             * same-primitive case replaces it.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private EqlSamePrimitiveType0Data eqlSamePrimitiveType0_cache;
            /**
             * Single data node for the uncached same-primitive case. It carries no library, only
             * the state of the inlined helpers and profiles.
             */
            @Node.Child private EqlSamePrimitiveType1Data eqlSamePrimitiveType1_cache;
            /**
             * Head of the cached different-primitive list, nulled when the uncached
             * different-primitive case takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private EqlDifferentPrimitiveType0Data eqlDifferentPrimitiveType0_cache;
            /**
             * Head of the cached not-primitive list, nulled when the uncached not-primitive case
             * takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private EqlNotPrimitiveType0Data eqlNotPrimitiveType0_cache;

            /**
             * Runs the different-primitive comparison with the uncached library behind a
             * TruffleBoundary, so compiled code calls out instead of inlining the dispatch. No
             * library is bound to a store kind here, so both stores are fetched on each call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object eqlDifferentPrimitiveType1Boundary(int state, RubyArray argumentNodes0Value, RubyArray argumentNodes1Value) {
                {
                    Object aStore = argumentNodes0Value.getStore();
                    Object bStore = argumentNodes1Value.getStore();
                    ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                    return eqlDifferentPrimitiveType(argumentNodes0Value, argumentNodes1Value, aStore, bStore, stores);
                }
            }

            /**
             * Same as the helper above for the not-primitive case. Only the receiver's store is
             * fetched, because this case looks at that store alone.
             */
            @CompilerDirectives.TruffleBoundary
            private Object eqlNotPrimitiveType1Boundary(int state, RubyArray argumentNodes0Value, RubyArray argumentNodes1Value) {
                {
                    Object aStore = argumentNodes0Value.getStore();
                    ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                    return eqlNotPrimitiveType(argumentNodes0Value, argumentNodes1Value, aStore, stores);
                }
            }

            // State bits: 0x1/0x2 cached/uncached same-primitive, 0x4/0x8 cached/uncached different-primitive,
            // 0x10/0x20 cached/uncached not-primitive, 0x40 not-an-array.
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                // The local copy gathers the bits set on this path and is written back before the
                // matching return, so the field and the branch taken agree.
                int state = state_0_;
                // Only a RubyArray receiver can match any case. Any other receiver goes straight
                // to the exception at the end.
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Array_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyArray) {
                        RubyArray argumentNodes1Array_ = (RubyArray) argumentNodes1Value;
                        Node samePrimitiveNode = null;
                        Object bStore = null;
                        Object aStore = null;
                        // Skips the cached list once bit 0x2 (the uncached same-primitive case) is
                        // set, since that case replaced the list.
                        if ((state & 0b10) == 0) {
                            // Labeled so that a failed compare-and-set can restart with a fresh
                            // read of the list head.
                            samePrimitiveRetry: while (true) {
                                int count0_ = 0;
                                EqlSamePrimitiveType0Data s0_ = EQL_SAME_PRIMITIVE_TYPE0_CACHE_UPDATER.getVolatile(this);
                                EqlSamePrimitiveType0Data s0_original = s0_;
                                // Walks the list from the head. count0_ counts the entries that
                                // did not match, so it equals the list length when the walk ends
                                // on null.
                                while (true) {
                                    if (s0_ != null) {
                                        aStore = argumentNodes0Array_.getStore();
                                        // An entry's library answers only for the store kind it
                                        // was created for, so accepts must pass before isPrimitive
                                        // may be asked about aStore.
                                        if (!s0_.stores_.accepts(aStore)) {
                                            count0_++;
                                            s0_ = s0_.next_;
                                            continue;
                                        }
                                        bStore = argumentNodes1Array_.getStore();
                                        // Same-primitive guard: the other store must be accepted
                                        // by the same library, meaning the same store kind, and
                                        // the receiver's store must be primitive.
                                        if (!s0_.stores_.accepts(bStore) || !s0_.stores_.isPrimitive(aStore)) {
                                            count0_++;
                                            s0_ = s0_.next_;
                                            continue;
                                        }
                                        // A matching entry also serves as the node holding the
                                        // inlined profile state for this call.
                                        samePrimitiveNode = s0_;
                                    }
                                    // No entry matched. Both stores are read again because the
                                    // walk may have stopped early or never started (for example,
                                    // on an empty list).
                                    if (s0_ == null) {
                                        bStore = argumentNodes1Array_.getStore();
                                        aStore = argumentNodes0Array_.getStore();
                                        // Library bound to aStore's kind. It is adopted by this
                                        // node at once, so it has a parent even if the guard below
                                        // rejects it.
                                        ArrayStoreLibrary cachedStores = insert(ARRAY_STORE_LIBRARY_.create(aStore));
                                        // An entry is added only while the list is shorter than
                                        // the limit. For example, with a limit of 3 and entries
                                        // already present for three other kinds, count0_ is 3,
                                        // nothing is added, and control falls to the uncached case
                                        // below.
                                        if (cachedStores.accepts(bStore) && cachedStores.isPrimitive(aStore)
                                                && count0_ < ArrayGuards.storageStrategyLimit()) {
                                            // Prepends the new entry by linking it to the head
                                            // read at the start, so the compare-and-set below
                                            // succeeds only if no other thread changed the head
                                            // meanwhile.
                                            s0_ = insert(new EqlSamePrimitiveType0Data(s0_original));
                                            // Moves the library under the entry, which owns it
                                            // from here on. The null check rejects a missing
                                            // library.
                                            Objects.requireNonNull(s0_.insert(cachedStores),
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s0_.stores_ = cachedStores;
                                            samePrimitiveNode = s0_;
                                            if (!EQL_SAME_PRIMITIVE_TYPE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                                // another thread changed the cache: start over
                                                break;
                                            }
                                            // Bit 0x1 marks the cached same-primitive case as
                                            // active.
                                            state |= 0b1;
                                            state_0_ = state;
                                        }
                                    }
                                    if (s0_ != null) {
                                        return ArrayNodes.EqlNode.eqlSamePrimitiveType(argumentNodes0Array_, argumentNodes1Array_, aStore, bStore, s0_.stores_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_EQL_NODE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_SAME_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_ARRAY_SIZE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_SAME_SIZE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_TRUE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_FALSE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE0_LOOP_PROFILE_, samePrimitiveNode);
                                    }
                                    // The guard failed and no entry was added, so the next case is
                                    // tried.
                                    break samePrimitiveRetry;
                                }
                            }
                        }
                        Node samePrimitiveUncachedNode = null;
                        ArrayStoreLibrary stores = null;
                        Object bStore1 = null;
                        Object aStore1 = null;
                        // While the uncached library runs, this node is set as the encapsulating
                        // node so those calls can find a node location. The previous value is
                        // restored in finally even if the call throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulating = encapsulating_.set(this);
                        try {
                            bStore1 = argumentNodes1Array_.getStore();
                            aStore1 = argumentNodes0Array_.getStore();
                            stores = ARRAY_STORE_LIBRARY_.getUncached();
                            // Same guard as the cached case, but one library serves every store
                            // kind.
                            if (stores.accepts(bStore1) && stores.isPrimitive(aStore1)) {
                                EqlSamePrimitiveType1Data s1_ = insert(new EqlSamePrimitiveType1Data());
                                samePrimitiveUncachedNode = s1_;
                                // The fence makes the new node's initialized fields visible to
                                // other threads before its reference is published in the field.
                                VarHandle.storeStoreFence();
                                eqlSamePrimitiveType1_cache = s1_;
                                // The uncached case replaces the cached one. The list is dropped
                                // and bit 0x1 gives way to 0x2, so later executions skip the list
                                // at the check above.
                                eqlSamePrimitiveType0_cache = null;
                                state &= ~0b1;
                                state |= 0b10;
                                state_0_ = state;
                                return ArrayNodes.EqlNode.eqlSamePrimitiveType(argumentNodes0Array_, argumentNodes1Array_, aStore1, bStore1, stores, INLINED_EQL_SAME_PRIMITIVE_TYPE1_EQL_NODE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_SAME_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_ARRAY_SIZE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_SAME_SIZE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_TRUE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_FALSE_PROFILE_, INLINED_EQL_SAME_PRIMITIVE_TYPE1_LOOP_PROFILE_, samePrimitiveUncachedNode);
                            }
                        } finally {
                            encapsulating_.set(encapsulating);
                        }
                        Object bStore2 = null;
                        Object aStore2 = null;
                        // Skipped once bit 0x8 (the uncached different-primitive case) is active.
                        if ((state & 0b1000) == 0) {
                            differentPrimitiveRetry: while (true) {
                                int count2_ = 0;
                                EqlDifferentPrimitiveType0Data s2_ = EQL_DIFFERENT_PRIMITIVE_TYPE0_CACHE_UPDATER.getVolatile(this);
                                EqlDifferentPrimitiveType0Data s2_original = s2_;
                                while (true) {
                                    if (s2_ != null) {
                                        aStore2 = argumentNodes0Array_.getStore();
                                        if (!s2_.stores_.accepts(aStore2)) {
                                            count2_++;
                                            s2_ = s2_.next_;
                                            continue;
                                        }
                                        bStore2 = argumentNodes1Array_.getStore();
                                        // The entry is skipped when its library accepts the other
                                        // store (same kind) or when the receiver's store is not
                                        // primitive. For example, a primitive receiver store
                                        // paired with a store of another kind makes accepts false
                                        // and isPrimitive true, so the entry matches. These
                                        // entries hold no inlined state, so no node is passed on.
                                        if (s2_.stores_.accepts(bStore2) || !s2_.stores_.isPrimitive(aStore2)) {
                                            count2_++;
                                            s2_ = s2_.next_;
                                            continue;
                                        }
                                    }
                                    if (s2_ == null) {
                                        bStore2 = argumentNodes1Array_.getStore();
                                        aStore2 = argumentNodes0Array_.getStore();
                                        ArrayStoreLibrary cachedStores = insert(ARRAY_STORE_LIBRARY_.create(aStore2));
                                        // The new entry needs the opposite store match and the
                                        // same length limit as the same-primitive list.
                                        if (!cachedStores.accepts(bStore2) && cachedStores.isPrimitive(aStore2)
                                                && count2_ < ArrayGuards.storageStrategyLimit()) {
                                            s2_ = insert(new EqlDifferentPrimitiveType0Data(s2_original));
                                            Objects.requireNonNull(s2_.insert(cachedStores),
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s2_.stores_ = cachedStores;
                                            // A failed compare-and-set breaks the inner loop, and
                                            // the labeled loop then reads the head again.
                                            if (!EQL_DIFFERENT_PRIMITIVE_TYPE0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                                break;
                                            }
                                            state |= 0b100;
                                            state_0_ = state;
                                        }
                                    }
                                    if (s2_ != null) {
                                        return eqlDifferentPrimitiveType(argumentNodes0Array_, argumentNodes1Array_, aStore2, bStore2, s2_.stores_);
                                    }
                                    break differentPrimitiveRetry;
                                }
                            }
                        }
                        ArrayStoreLibrary stores1 = null;
                        Object bStore3 = null;
                        Object aStore3 = null;
                        EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                        Node encapsulating1 = encapsulating_1.set(this);
                        try {
                            bStore3 = argumentNodes1Array_.getStore();
                            aStore3 = argumentNodes0Array_.getStore();
                            stores1 = ARRAY_STORE_LIBRARY_.getUncached();
                            // Uses the uncached form of the different-primitive guard, with one
                            // library for every store kind.
                            if (!stores1.accepts(bStore3) && stores1.isPrimitive(aStore3)) {
                                // Drops the cached list and moves from bit 0x4 to 0x8. No data
                                // node is created because this case keeps no inlined state.
                                eqlDifferentPrimitiveType0_cache = null;
                                state &= ~0b100;
                                state |= 0b1000;
                                state_0_ = state;
                                return eqlDifferentPrimitiveType(argumentNodes0Array_, argumentNodes1Array_, aStore3, bStore3, stores1);
                            }
                        } finally {
                            encapsulating_1.set(encapsulating1);
                        }
                        Object aStore4 = null;
                        // Skipped once bit 0x20 (the uncached not-primitive case) is active.
                        if ((state & 0b100000) == 0) {
                            while (true) {
                                int count4_ = 0;
                                EqlNotPrimitiveType0Data s4_ = EQL_NOT_PRIMITIVE_TYPE0_CACHE_UPDATER.getVolatile(this);
                                EqlNotPrimitiveType0Data s4_original = s4_;
                                // Stops at the first entry whose library accepts the receiver's
                                // store and finds it not primitive. The other operand's store is
                                // never examined in this case.
                                for (; s4_ != null; s4_ = s4_.next_) {
                                    aStore4 = argumentNodes0Array_.getStore();
                                    if (s4_.stores_.accepts(aStore4) && !s4_.stores_.isPrimitive(aStore4)) {
                                        break;
                                    }
                                    count4_++;
                                }
                                if (s4_ == null) {
                                    aStore4 = argumentNodes0Array_.getStore();
                                    ArrayStoreLibrary cachedStores = insert(ARRAY_STORE_LIBRARY_.create(aStore4));
                                    // Only a non-primitive receiver store qualifies, under the
                                    // same length limit as the other lists.
                                    if (!cachedStores.isPrimitive(aStore4)
                                            && count4_ < ArrayGuards.storageStrategyLimit()) {
                                        s4_ = insert(new EqlNotPrimitiveType0Data(s4_original));
                                        Objects.requireNonNull(s4_.insert(cachedStores),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.stores_ = cachedStores;
                                        if (!EQL_NOT_PRIMITIVE_TYPE0_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                            // Restarts the outer loop with a fresh head read,
                                            // which has the same effect as the labeled break used
                                            // above.
                                            continue;
                                        }
                                        state |= 0b10000;
                                        state_0_ = state;
                                    }
                                }
                                if (s4_ != null) {
                                    return eqlNotPrimitiveType(argumentNodes0Array_, argumentNodes1Array_, aStore4, s4_.stores_);
                                }
                                break;
                            }
                        }
                        ArrayStoreLibrary stores2 = null;
                        Object aStore5 = null;
                        EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                        Node encapsulating2 = encapsulating_2.set(this);
                        try {
                            aStore5 = argumentNodes0Array_.getStore();
                            stores2 = ARRAY_STORE_LIBRARY_.getUncached();
                            // Accepts every non-primitive receiver store, whatever the other
                            // operand holds.
                            if (!stores2.isPrimitive(aStore5)) {
                                // Drops the cached list and moves from bit 0x10 to 0x20.
                                eqlNotPrimitiveType0_cache = null;
                                state &= ~0b10000;
                                state |= 0b100000;
                                state_0_ = state;
                                return eqlNotPrimitiveType(argumentNodes0Array_, argumentNodes1Array_, aStore5, stores2);
                            }
                        } finally {
                            encapsulating_2.set(encapsulating2);
                        }
                    }
                    // Reached when the second value is not a RubyArray, or when both are arrays
                    // and no array case returned. The not-array case is tested with
                    // RubyGuards.isRubyArray, and if that rejects the value the exception below
                    // follows.
                    if (!RubyGuards.isRubyArray(argumentNodes1Value)) {
                        // Bit 0x40 has no cache and is never cleared by this method.
                        state |= 0b1000000;
                        state_0_ = state;
                        return eqlNotArray(argumentNodes0Array_, argumentNodes1Value);
                    }
                }
                // No case accepts these values, for example when the receiver is not a RubyArray.
                // The exception carries both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Cached same-primitive entry: a library for one store kind plus the state of the
             * inlined helper and profiles passed to eqlSamePrimitiveType. DenyReplace keeps the
             * node from being replaced in the tree.
             */
            @GeneratedBy(ArrayNodes.EqlNode.class)
            @DenyReplace
            private static final class EqlSamePrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the tail.
                 */
                @Node.Child EqlSamePrimitiveType0Data next_;
                /**
                 * Library bound to the store kind this entry matched.
                 */
                @Node.Child ArrayStoreLibrary stores_;
                /**
                 * Plain fields holding the state of the inlined eql helper, array-size profile and
                 * loop profile. They are reached by unsafe access through the INLINED descriptors
                 * passed with this node.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eqlSamePrimitiveType0_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eqlSamePrimitiveType0_state_1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node eqlSamePrimitiveType0_eqlNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node eqlSamePrimitiveType0_eqlNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node eqlSamePrimitiveType0_eqlNode__field3_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eqlSamePrimitiveType0_arraySizeProfile__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long eqlSamePrimitiveType0_loopProfile__field0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eqlSamePrimitiveType0_loopProfile__field1_;

                EqlSamePrimitiveType0Data(EqlSamePrimitiveType0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lookup with access to this class's private fields, so the inlined field
                 * descriptors can bind to the fields above.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Data for the uncached same-primitive case. It has the same inlined state as a cached
             * entry but no library and no next link, since one uncached library serves every store
             * kind.
             */
            @GeneratedBy(ArrayNodes.EqlNode.class)
            @DenyReplace
            private static final class EqlSamePrimitiveType1Data extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eqlSamePrimitiveType1_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eqlSamePrimitiveType1_state_1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node eqlSamePrimitiveType1_eqlNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node eqlSamePrimitiveType1_eqlNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node eqlSamePrimitiveType1_eqlNode__field3_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eqlSamePrimitiveType1_arraySizeProfile__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long eqlSamePrimitiveType1_loopProfile__field0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eqlSamePrimitiveType1_loopProfile__field1_;

                EqlSamePrimitiveType1Data() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Cached different-primitive entry, holding only the library for one receiver store
             * kind and the link to the next older entry.
             */
            @GeneratedBy(ArrayNodes.EqlNode.class)
            @DenyReplace
            private static final class EqlDifferentPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child EqlDifferentPrimitiveType0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                EqlDifferentPrimitiveType0Data(EqlDifferentPrimitiveType0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * Cached not-primitive entry, holding only the library for one receiver store kind and
             * the link to the next older entry.
             */
            @GeneratedBy(ArrayNodes.EqlNode.class)
            @DenyReplace
            private static final class EqlNotPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child EqlNotPrimitiveType0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                EqlNotPrimitiveType0Data(EqlNotPrimitiveType0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }
}
