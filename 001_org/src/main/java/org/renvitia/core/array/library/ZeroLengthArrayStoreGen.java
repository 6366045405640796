/*
 * Connects ZeroLengthArrayStore to ArrayStoreLibrary through a static registration and provides
 * two library variants that the Truffle library machinery can hand out. The Cached variant is a
 * node with a bit set in state_0_ that records which argument shapes have been seen for
 * generalizeForValue, generalizeForStore, allocateForNewValue and allocateForNewStore. Its fast
 * paths test those bits and jump to the matching ZeroLengthArrayStore inner-class method. A miss
 * leaves compiled code, sets a new bit and redoes the call. For store arguments it keeps a capped
 * linked list of per-value ArrayStoreLibrary nodes, and replaces that list with a single uncached
 * lookup once ArrayGuards.storageStrategyLimit() is reached. The Uncached variant keeps no state
 * and re-checks argument types on every call, while the other operations in both variants cast the
 * receiver and forward it.
 */
package org.renvitia.core.array.library;

import static org.renvitia.core.array.library.ZeroLengthArrayStore.AllocateForNewStore.zeroLengthStore;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.core.array.ArrayGuards;
import org.renvitia.core.array.library.ZeroLengthArrayStore.AllocateForNewStore;
import org.renvitia.core.array.library.ZeroLengthArrayStore.AllocateForNewValue;
import org.renvitia.core.array.library.ZeroLengthArrayStore.GeneralizeForStore;
import org.renvitia.core.array.library.ZeroLengthArrayStore.GeneralizeForValue;

/**
 * A holder that is never instantiated. Its only effect is the static block below, which runs when
 * the class is loaded and registers the export so that library lookups for ZeroLengthArrayStore
 * receivers can find it.
 */
@GeneratedBy(ZeroLengthArrayStore.class)
final class ZeroLengthArrayStoreGen {

    /**
     * Creates libraries for the second argument of generalizeForStore and allocateForNewStore.
     * That argument can be any store, so the library resolved here is not tied to
     * ZeroLengthArrayStore.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);
    /**
     * Used only inside the accepts assertions. It checks that a ZeroLengthArrayStore receiver does
     * not also declare dynamic dispatch, which would mean this static export is the wrong route
     * for it.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, at class initialization. Without this registration, resolving
        // ArrayStoreLibrary for a ZeroLengthArrayStore receiver would not reach the Cached or
        // Uncached classes below.
        LibraryExport.register(ZeroLengthArrayStore.class, new ArrayStoreLibraryExports());
    }

    private ZeroLengthArrayStoreGen() {
    }

    /**
     * The export object that LibraryExport consults when a library instance is needed. Both
     * factory methods only assert the receiver type, because every ZeroLengthArrayStore receiver
     * is served by the same code.
     */
    @GeneratedBy(ZeroLengthArrayStore.class)
    private static final class ArrayStoreLibraryExports extends LibraryExport<ArrayStoreLibrary> {

        private ArrayStoreLibraryExports() {
            super(ArrayStoreLibrary.class, ZeroLengthArrayStore.class, false, false, 0);
        }

        @Override
        protected ArrayStoreLibrary createUncached(Object receiver) {
            assert receiver instanceof ZeroLengthArrayStore;
            ArrayStoreLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected ArrayStoreLibrary createCached(Object receiver) {
            assert receiver instanceof ZeroLengthArrayStore;
            return new Cached();
        }

        /**
         * Node variant whose choices are recorded in state_0_. Bits 0–3 cover generalizeForValue
         * (int, long, double, Object). Bits 4–6 cover generalizeForStore (ZeroLengthArrayStore
         * argument, cached list, uncached). Bits 7–10 cover allocateForNewValue, in the same type
         * order as generalizeForValue. Bits 11–13 cover allocateForNewStore, in the same order as
         * generalizeForStore. Bits are only added, except that the cached-list bit of a store
         * operation is cleared when its uncached bit is set.
         */
        @GeneratedBy(ZeroLengthArrayStore.class)
        private static final class Cached extends ArrayStoreLibrary {

            /**
             * Atomic accessor, located by field name, for the head of the generalizeForStore cache
             * list. The string must match the name of the generalizeForStore_generalize1_cache
             * field for getVolatile and compareAndSet to reach it.
             */
            static final InlineSupport.ReferenceField<GeneralizeForStoreGeneralize1Data> GENERALIZE_FOR_STORE_GENERALIZE1_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generalizeForStore_generalize1_cache", GeneralizeForStoreGeneralize1Data.class);
            /**
             * CompilationFinal lets compiled code treat these bits as constants. For that reason,
             * the fast paths call transferToInterpreterAndInvalidate before entering the
             * AndSpecialize methods, which are the only places that write this field.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first, each holding a library
             * created for one store value. Declared as a child so its entries belong to this
             * node's tree. It is published by compare-and-set and set to null when the uncached
             * form takes over.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private GeneralizeForStoreGeneralize1Data generalizeForStore_generalize1_cache;
            /**
             * Atomic accessor for the allocateForNewStore cache list head. As with the
             * generalizeForStore accessor, the name string must match the field it reads and
             * swaps.
             */
            static final InlineSupport.ReferenceField<AllocateForNewStoreAllocateForNewStore1Data> ALLOCATE_FOR_NEW_STORE_ALLOCATE_FOR_NEW_STORE1_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "allocateForNewStore_allocateForNewStore1_cache", AllocateForNewStoreAllocateForNewStore1Data.class);
            /**
             * Head of the allocateForNewStore cache list. Unlike the generalizeForStore list, an
             * entry here is used only when the zeroLengthStore guard is false for the incoming
             * store.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private AllocateForNewStoreAllocateForNewStore1Data allocateForNewStore_allocateForNewStore1_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ZeroLengthArrayStore) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ZeroLengthArrayStore;
            }

            @ExplodeLoop
            @Override
            public ArrayAllocator generalizeForStore(Object arg0Value, Object arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                int state_0 = state_0_;
                // 0b1110000 is bits 4, 5 and 6 together. When none is set, no generalizeForStore
                // path has been chosen yet and control goes straight to specialization.
                if ((state_0 & 0b1110000) != 0 /* is-active generalizeForStore(ZeroLengthArrayStore, ZeroLengthArrayStore) || generalizeForStore(ZeroLengthArrayStore, Object, ArrayStoreLibrary) || generalizeForStore(ZeroLengthArrayStore, Object, ArrayStoreLibrary) */) {
                    if ((state_0 & 0b10000) != 0 /* is-active generalizeForStore(ZeroLengthArrayStore, ZeroLengthArrayStore) */ && (arg1Value instanceof ZeroLengthArrayStore)) {
                        ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                        return GeneralizeForStore.generalize(receiver_, arg1Value_);
                    }
                    if ((state_0 & 0b1100000) != 0 /* is-active generalizeForStore(ZeroLengthArrayStore, Object, ArrayStoreLibrary) || generalizeForStore(ZeroLengthArrayStore, Object, ArrayStoreLibrary) */) {
                        if ((state_0 & 0b100000) != 0 /* is-active generalizeForStore(ZeroLengthArrayStore, Object, ArrayStoreLibrary) */) {
                            // ExplodeLoop unrolls this walk in compiled code. The list length
                            // never exceeds storageStrategyLimit(), so the number of unrolled
                            // steps is bounded.
                            for (GeneralizeForStoreGeneralize1Data s1_ = generalizeForStore_generalize1_cache; s1_ != null; s1_ = s1_.next_) {
                                if (s1_.newStores_.accepts(arg1Value)) {
                                    return GeneralizeForStore.generalize(receiver_, arg1Value, s1_.newStores_);
                                }
                            }
                        }
                        // Bit 6 is set only when the cache list is cleared at the same moment, so
                        // reaching this branch means every non-ZeroLengthArrayStore store is
                        // resolved uncached on each call.
                        if ((state_0 & 0b1000000) != 0 /* is-active generalizeForStore(ZeroLengthArrayStore, Object, ArrayStoreLibrary) */) {
                            return generalizeForStore_Generalize2Boundary(state_0, receiver_, arg1Value);
                        }
                    }
                }
                // None of the active paths matched this argument. Compiled code that relied on the
                // old bits must be discarded before state_0_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return generalizeForStoreAndSpecialize(receiver_, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private ArrayAllocator generalizeForStore_Generalize2Boundary(int state_0, ZeroLengthArrayStore receiver, Object newStoreValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary newStores = ARRAY_STORE_LIBRARY_.getUncached(newStoreValue);
                    return GeneralizeForStore.generalize(receiver, newStoreValue, newStores);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Decides which path covers newStoreValue, records it in state_0_, and performs the
             * call. A ZeroLengthArrayStore argument is checked first, so it never uses a cache
             * entry or the uncached lookup.
             */
            private ArrayAllocator generalizeForStoreAndSpecialize(ZeroLengthArrayStore receiver, Object newStoreValue) {
                int state_0 = state_0_;
                if (newStoreValue instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) newStoreValue;
                    state_0 |= 0b10000 /* add-active generalizeForStore(ZeroLengthArrayStore, ZeroLengthArrayStore) */;
                    state_0_ = state_0;
                    return GeneralizeForStore.generalize(receiver, arg1Value_);
                }
                {
                    // Skipped entirely once bit 6 is set. The loop body normally runs once; it
                    // repeats only when the compare-and-set below loses to a concurrent change of
                    // the list head.
                    while ((state_0 & 0b1000000) == 0) {
                        int count1_ = 0;
                        GeneralizeForStoreGeneralize1Data s1_ = GENERALIZE_FOR_STORE_GENERALIZE1_CACHE_UPDATER.getVolatile(this);
                        GeneralizeForStoreGeneralize1Data s1_original = s1_;
                        // Stops at the first entry whose library accepts the value. If none does,
                        // s1_ ends as null and count1_ equals the current list length.
                        while (s1_ != null && !s1_.newStores_.accepts(newStoreValue)) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        if (s1_ == null) {
                            // For example, with a limit of 2 and two entries that both reject the
                            // value, count1_ is 2. No entry is added, and the method falls through
                            // to the uncached form.
                            if (count1_ < (ArrayGuards.storageStrategyLimit())) {
                                // The new entry's next_ is the head read above, so after the swap
                                // it becomes the new head. insert adopts it as a child of this
                                // node.
                                s1_ = insert(new GeneralizeForStoreGeneralize1Data(s1_original));
                                // The library is created for this specific value and adopted under
                                // the entry. Its accepts method decides which later values reuse
                                // this entry on the fast path.
                                ArrayStoreLibrary newStores = s1_.insert(ARRAY_STORE_LIBRARY_.create(newStoreValue));
                                s1_.newStores_ = Objects.requireNonNull(newStores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Fails if another thread replaced the head after it was read.
                                // continue restarts the walk from the current head and discards
                                // the entry built in this pass.
                                if (!GENERALIZE_FOR_STORE_GENERALIZE1_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                if (s1_ != null) {
                                    state_0 |= 0b100000 /* add-active generalizeForStore(ZeroLengthArrayStore, Object, ArrayStoreLibrary) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        // Non-null either because an existing entry accepted the value or because
                        // a new entry was just published.
                        if (s1_ != null) {
                            return GeneralizeForStore.generalize(receiver, newStoreValue, s1_.newStores_);
                        }
                        // Reached only when the list is full and nothing in it accepts the value.
                        // Leaving the loop selects the uncached form below.
                        break;
                    }
                }
                // Reached when the cache limit is hit, or when bit 6 was already set on entry.
                ArrayStoreLibrary newStores = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    {
                        newStores = ARRAY_STORE_LIBRARY_.getUncached(newStoreValue);
                        // Dropping the list and swapping bit 5 for bit 6 together stops the fast
                        // path from walking stale entries. 0xffffffdf differs from all ones only
                        // in bit 5 (0x20). From then on, every non-ZeroLengthArrayStore value
                        // takes the boundary path.
                        generalizeForStore_generalize1_cache = null;
                        state_0 = state_0 & 0xffffffdf /* remove-active generalizeForStore(ZeroLengthArrayStore, Object, ArrayStoreLibrary) */;
                        state_0 |= 0b1000000 /* add-active generalizeForStore(ZeroLengthArrayStore, Object, ArrayStoreLibrary) */;
                        state_0_ = state_0;
                        return GeneralizeForStore.generalize(receiver, newStoreValue, newStores);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public ArrayAllocator generalizeForValue(Object arg0Value, Object arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                int state_0 = state_0_;
                if ((state_0 & 0b1111) != 0 /* is-active generalizeForValue(ZeroLengthArrayStore, int) || generalizeForValue(ZeroLengthArrayStore, long) || generalizeForValue(ZeroLengthArrayStore, double) || generalizeForValue(ZeroLengthArrayStore, Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active generalizeForValue(ZeroLengthArrayStore, int) */ && (arg1Value instanceof Integer)) {
                        int arg1Value_ = (int) arg1Value;
                        return GeneralizeForValue.generalize(receiver_, arg1Value_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active generalizeForValue(ZeroLengthArrayStore, long) */ && (arg1Value instanceof Long)) {
                        long arg1Value_ = (long) arg1Value;
                        return GeneralizeForValue.generalize(receiver_, arg1Value_);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active generalizeForValue(ZeroLengthArrayStore, double) */ && (arg1Value instanceof Double)) {
                        double arg1Value_ = (double) arg1Value;
                        return GeneralizeForValue.generalize(receiver_, arg1Value_);
                    }
                    // The Object path is taken only if the fallback guard agrees. This stops a
                    // boxed primitive from being handled as a plain Object while its own typed bit
                    // is still clear.
                    if ((state_0 & 0b1000) != 0 /* is-active generalizeForValue(ZeroLengthArrayStore, Object) */ && generalizeForValueFallbackGuard_(state_0, receiver_, arg1Value)) {
                        return GeneralizeForValue.generalize(receiver_, arg1Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return generalizeForValueAndSpecialize(receiver_, arg1Value);
            }

            /**
             * Returns false for an Integer, Long or Double whose typed bit is not yet set, so the
             * call goes to specialization instead. Example: state_0 = 0b1000 and the value is
             * Integer 5. Bit 0 is clear, so the guard returns false. Specialization then sets bit
             * 0, giving 0b1001, and the value is routed to the int overload.
             */
            private boolean generalizeForValueFallbackGuard_(int state_0, ZeroLengthArrayStore receiver, Object newValue) {
                if ((state_0 & 0b1) == 0 /* is-not-active generalizeForValue(ZeroLengthArrayStore, int) */ && newValue instanceof Integer) {
                    return false;
                }
                if ((state_0 & 0b10) == 0 /* is-not-active generalizeForValue(ZeroLengthArrayStore, long) */ && newValue instanceof Long) {
                    return false;
                }
                if ((state_0 & 0b100) == 0 /* is-not-active generalizeForValue(ZeroLengthArrayStore, double) */ && newValue instanceof Double) {
                    return false;
                }
                return true;
            }

            /**
             * The first matching type wins, and anything that is not Integer, Long or Double sets
             * the Object bit. Every input is covered, so this method never throws for lack of a
             * path.
             */
            private ArrayAllocator generalizeForValueAndSpecialize(ZeroLengthArrayStore receiver, Object newValue) {
                int state_0 = state_0_;
                if (newValue instanceof Integer) {
                    int arg1Value_ = (int) newValue;
                    state_0 |= 0b1 /* add-active generalizeForValue(ZeroLengthArrayStore, int) */;
                    state_0_ = state_0;
                    return GeneralizeForValue.generalize(receiver, arg1Value_);
                }
                if (newValue instanceof Long) {
                    long arg1Value_ = (long) newValue;
                    state_0 |= 0b10 /* add-active generalizeForValue(ZeroLengthArrayStore, long) */;
                    state_0_ = state_0;
                    return GeneralizeForValue.generalize(receiver, arg1Value_);
                }
                if (newValue instanceof Double) {
                    double arg1Value_ = (double) newValue;
                    state_0 |= 0b100 /* add-active generalizeForValue(ZeroLengthArrayStore, double) */;
                    state_0_ = state_0;
                    return GeneralizeForValue.generalize(receiver, arg1Value_);
                }
                state_0 |= 0b1000 /* add-active generalizeForValue(ZeroLengthArrayStore, Object) */;
                state_0_ = state_0;
                return GeneralizeForValue.generalize(receiver, newValue);
            }

            @ExplodeLoop
            @Override
            public Object allocateForNewStore(Object arg0Value, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                int state_0 = state_0_;
                if ((state_0 & 0b11100000000000) != 0 /* is-active allocateForNewStore(ZeroLengthArrayStore, ZeroLengthArrayStore, int) || allocateForNewStore(ZeroLengthArrayStore, Object, int, ArrayStoreLibrary) || allocateForNewStore(ZeroLengthArrayStore, Object, int, ArrayStoreLibrary) */) {
                    if ((state_0 & 0b100000000000) != 0 /* is-active allocateForNewStore(ZeroLengthArrayStore, ZeroLengthArrayStore, int) */ && (arg1Value instanceof ZeroLengthArrayStore)) {
                        ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                        return AllocateForNewStore.allocateForNewStore(receiver_, arg1Value_, arg2Value);
                    }
                    if ((state_0 & 0b11000000000000) != 0 /* is-active allocateForNewStore(ZeroLengthArrayStore, Object, int, ArrayStoreLibrary) || allocateForNewStore(ZeroLengthArrayStore, Object, int, ArrayStoreLibrary) */) {
                        if ((state_0 & 0b1000000000000) != 0 /* is-active allocateForNewStore(ZeroLengthArrayStore, Object, int, ArrayStoreLibrary) */) {
                            for (AllocateForNewStoreAllocateForNewStore1Data s1_ = allocateForNewStore_allocateForNewStore1_cache; s1_ != null; s1_ = s1_.next_) {
                                // Library acceptance alone is not enough to use an entry. A store
                                // for which zeroLengthStore holds is rejected here even if the
                                // cached library would accept it.
                                if (s1_.newStores_.accepts(arg1Value) && !(zeroLengthStore(arg1Value))) {
                                    return AllocateForNewStore.allocateForNewStore(receiver_, arg1Value, arg2Value, s1_.newStores_);
                                }
                            }
                        }
                        // The guard is repeated because bit 13 says nothing about this particular
                        // argument. A guard-true value falls through to specialization instead.
                        if ((state_0 & 0b10000000000000) != 0 /* is-active allocateForNewStore(ZeroLengthArrayStore, Object, int, ArrayStoreLibrary) */ && !(zeroLengthStore(arg1Value))) {
                            return allocateForNewStore_AllocateForNewStore2Boundary(state_0, receiver_, arg1Value, arg2Value);
                        }
                    }
                }
                // No active path covered this store and guard combination, so compiled code is
                // discarded before state_0_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return allocateForNewStoreAndSpecialize(receiver_, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object allocateForNewStore_AllocateForNewStore2Boundary(int state_0, ZeroLengthArrayStore receiver, Object newStore, int newLength) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary newStores = ARRAY_STORE_LIBRARY_.getUncached(newStore);
                    return AllocateForNewStore.allocateForNewStore(receiver, newStore, newLength, newStores);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Chooses among a ZeroLengthArrayStore argument, a new or existing cache entry, or the
             * uncached form, and records the choice. If the zeroLengthStore guard holds for a
             * store that is not a ZeroLengthArrayStore, no path applies.
             */
            private Object allocateForNewStoreAndSpecialize(ZeroLengthArrayStore receiver, Object newStore, int newLength) {
                int state_0 = state_0_;
                if (newStore instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) newStore;
                    state_0 |= 0b100000000000 /* add-active allocateForNewStore(ZeroLengthArrayStore, ZeroLengthArrayStore, int) */;
                    state_0_ = state_0;
                    return AllocateForNewStore.allocateForNewStore(receiver, arg1Value_, newLength);
                }
                {
                    while ((state_0 & 0b10000000000000) == 0) {
                        int count1_ = 0;
                        AllocateForNewStoreAllocateForNewStore1Data s1_ = ALLOCATE_FOR_NEW_STORE_ALLOCATE_FOR_NEW_STORE1_CACHE_UPDATER.getVolatile(this);
                        AllocateForNewStoreAllocateForNewStore1Data s1_original = s1_;
                        // An entry matches only if its library accepts the store and the guard is
                        // false. If the guard is true, every entry is skipped and count1_ ends at
                        // the list length.
                        while (s1_ != null && (!s1_.newStores_.accepts(newStore) || zeroLengthStore(newStore))) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        if (s1_ == null) {
                            // No entry is created for a guard-true store, so such a value can
                            // never enter the cache list.
                            if (!(zeroLengthStore(newStore))) {
                                // The same cap as the generalizeForStore list. For example, at the
                                // limit, a fourth distinct store kind with a limit of 3 goes
                                // uncached.
                                if (count1_ < (ArrayGuards.storageStrategyLimit())) {
                                    s1_ = insert(new AllocateForNewStoreAllocateForNewStore1Data(s1_original));
                                    ArrayStoreLibrary newStores = s1_.insert(ARRAY_STORE_LIBRARY_.create(newStore));
                                    s1_.newStores_ = Objects.requireNonNull(newStores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    if (!ALLOCATE_FOR_NEW_STORE_ALLOCATE_FOR_NEW_STORE1_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        // Another thread changed the head first. The loop rereads
                                        // it and retries, dropping the entry built here.
                                        continue;
                                    }
                                    if (s1_ != null) {
                                        state_0 |= 0b1000000000000 /* add-active allocateForNewStore(ZeroLengthArrayStore, Object, int, ArrayStoreLibrary) */;
                                        state_0_ = state_0;
                                    }
                                }
                            }
                        }
                        if (s1_ != null) {
                            return AllocateForNewStore.allocateForNewStore(receiver, newStore, newLength, s1_.newStores_);
                        }
                        // The list is full, or the guard held. Either way the uncached section
                        // below decides what happens next.
                        break;
                    }
                }
                ArrayStoreLibrary newStores = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Only guard-false stores may switch this node to the uncached form. A
                    // guard-true store skips the block and reaches the exception with state_0_
                    // unchanged.
                    if (!(zeroLengthStore(newStore))) {
                        newStores = ARRAY_STORE_LIBRARY_.getUncached(newStore);
                        allocateForNewStore_allocateForNewStore1_cache = null;
                        // 0xffffefff clears only bit 12 (0x1000), the cached-list bit. Bit 13 is
                        // then set in its place.
                        state_0 = state_0 & 0xffffefff /* remove-active allocateForNewStore(ZeroLengthArrayStore, Object, int, ArrayStoreLibrary) */;
                        state_0 |= 0b10000000000000 /* add-active allocateForNewStore(ZeroLengthArrayStore, Object, int, ArrayStoreLibrary) */;
                        state_0_ = state_0;
                        return AllocateForNewStore.allocateForNewStore(receiver, newStore, newLength, newStores);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Thrown when the store is not a ZeroLengthArrayStore and the zeroLengthStore
                // guard holds for it. The receiver, store and length are carried in the exception,
                // and because no bit was set the same call will reach here again.
                throw new UnsupportedSpecializationException(this, null, receiver, newStore, newLength);
            }

            @Override
            public Object allocateForNewValue(Object arg0Value, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                int state_0 = state_0_;
                if ((state_0 & 0b11110000000) != 0 /* is-active allocateForNewValue(ZeroLengthArrayStore, int, int) || allocateForNewValue(ZeroLengthArrayStore, long, int) || allocateForNewValue(ZeroLengthArrayStore, double, int) || allocateForNewValue(ZeroLengthArrayStore, Object, int) */) {
                    if ((state_0 & 0b10000000) != 0 /* is-active allocateForNewValue(ZeroLengthArrayStore, int, int) */ && (arg1Value instanceof Integer)) {
                        int arg1Value_ = (int) arg1Value;
                        return AllocateForNewValue.allocateForNewValue(receiver_, arg1Value_, arg2Value);
                    }
                    if ((state_0 & 0b100000000) != 0 /* is-active allocateForNewValue(ZeroLengthArrayStore, long, int) */ && (arg1Value instanceof Long)) {
                        long arg1Value_ = (long) arg1Value;
                        return AllocateForNewValue.allocateForNewValue(receiver_, arg1Value_, arg2Value);
                    }
                    if ((state_0 & 0b1000000000) != 0 /* is-active allocateForNewValue(ZeroLengthArrayStore, double, int) */ && (arg1Value instanceof Double)) {
                        double arg1Value_ = (double) arg1Value;
                        return AllocateForNewValue.allocateForNewValue(receiver_, arg1Value_, arg2Value);
                    }
                    // The guard keeps boxed primitives off the Object path until their typed bit
                    // exists. Once the bit exists, the matching typed check above would already
                    // have returned.
                    if ((state_0 & 0b10000000000) != 0 /* is-active allocateForNewValue(ZeroLengthArrayStore, Object, int) */ && allocateForNewValueFallbackGuard_(state_0, receiver_, arg1Value, arg2Value)) {
                        return AllocateForNewValue.allocateForNewValue(receiver_, arg1Value, arg2Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return allocateForNewValueAndSpecialize(receiver_, arg1Value, arg2Value);
            }

            /**
             * Example: state_0 = 0b10000000000 (Object only) and the value is Long 7. Bit 8 is
             * clear, so the guard returns false. The call goes to specialization, which adds bit
             * 8.
             */
            private boolean allocateForNewValueFallbackGuard_(int state_0, ZeroLengthArrayStore receiver, Object newValue, int newLength) {
                if ((state_0 & 0b10000000) == 0 /* is-not-active allocateForNewValue(ZeroLengthArrayStore, int, int) */ && newValue instanceof Integer) {
                    return false;
                }
                if ((state_0 & 0b100000000) == 0 /* is-not-active allocateForNewValue(ZeroLengthArrayStore, long, int) */ && newValue instanceof Long) {
                    return false;
                }
                if ((state_0 & 0b1000000000) == 0 /* is-not-active allocateForNewValue(ZeroLengthArrayStore, double, int) */ && newValue instanceof Double) {
                    return false;
                }
                return true;
            }

            /**
             * Every value gets a path, with Object as the catch-all, so no exception is possible
             * here. Each branch writes state_0_ before making the call it has chosen.
             */
            private Object allocateForNewValueAndSpecialize(ZeroLengthArrayStore receiver, Object newValue, int newLength) {
                int state_0 = state_0_;
                if (newValue instanceof Integer) {
                    int arg1Value_ = (int) newValue;
                    state_0 |= 0b10000000 /* add-active allocateForNewValue(ZeroLengthArrayStore, int, int) */;
                    state_0_ = state_0;
                    return AllocateForNewValue.allocateForNewValue(receiver, arg1Value_, newLength);
                }
                if (newValue instanceof Long) {
                    long arg1Value_ = (long) newValue;
                    state_0 |= 0b100000000 /* add-active allocateForNewValue(ZeroLengthArrayStore, long, int) */;
                    state_0_ = state_0;
                    return AllocateForNewValue.allocateForNewValue(receiver, arg1Value_, newLength);
                }
                if (newValue instanceof Double) {
                    double arg1Value_ = (double) newValue;
                    state_0 |= 0b1000000000 /* add-active allocateForNewValue(ZeroLengthArrayStore, double, int) */;
                    state_0_ = state_0;
                    return AllocateForNewValue.allocateForNewValue(receiver, arg1Value_, newLength);
                }
                state_0 |= 0b10000000000 /* add-active allocateForNewValue(ZeroLengthArrayStore, Object, int) */;
                state_0_ = state_0;
                return AllocateForNewValue.allocateForNewValue(receiver, newValue, newLength);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object read(Object arg0Value, int index) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.read(index);
            }

            @Override
            public boolean isPrimitive(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.isPrimitive();
            }

            @Override
            public String toString(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return ZeroLengthArrayStore.toString(receiver_);
            }

            @Override
            public int capacity(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.capacity();
            }

            @Override
            public Object expand(Object arg0Value, int arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.expand(arg1Value);
            }

            @Override
            public Object extractRange(Object arg0Value, int start, int end) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.extractRange(start, end);
            }

            @Override
            public Object[] boxedCopyOfRange(Object arg0Value, int start, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.boxedCopyOfRange(start, length);
            }

            @Override
            public void copyContents(Object arg0Value, int srcStart, Object dest, int destStart, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                receiver_.copyContents(srcStart, dest, destStart, length);
            }

            @Override
            public void clear(Object arg0Value, int start, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                receiver_.clear(start, length);
            }

            @Override
            public Object toJavaArrayCopy(Object arg0Value, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.toJavaArrayCopy(length);
            }

            @Override
            public void sort(Object arg0Value, int size) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                receiver_.sort(size);
            }

            @Override
            public Iterable<Object> getIterable(Object arg0Value, int start, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.getIterable(start, length);
            }

            @Override
            public ArrayAllocator generalizeForSharing(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return ZeroLengthArrayStore.generalizeForSharing(receiver_);
            }

            @Override
            public boolean isDefaultValue(Object arg0Value, Object value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.isDefaultValue(value);
            }

            @Override
            public ArrayAllocator allocator(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return ZeroLengthArrayStore.allocator(receiver_);
            }

            /**
             * One entry of the generalizeForStore cache list. DenyReplace stops the node from
             * being replaced in the tree. newStores_ is filled after insert but before the
             * compare-and-set publishes the entry.
             */
            @GeneratedBy(ZeroLengthArrayStore.class)
            @DenyReplace
            private static final class GeneralizeForStoreGeneralize1Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GeneralizeForStoreGeneralize1Data next_;
                @Node.Child ArrayStoreLibrary newStores_;

                /**
                 * Takes the current list head, so the new entry is prepended and the list stays
                 * ordered newest first.
                 */
                GeneralizeForStoreGeneralize1Data(GeneralizeForStoreGeneralize1Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * One entry of the allocateForNewStore cache list, with the same build order as the
             * generalizeForStore entry: adopt, fill newStores_, then publish by compare-and-set.
             */
            @GeneratedBy(ZeroLengthArrayStore.class)
            @DenyReplace
            private static final class AllocateForNewStoreAllocateForNewStore1Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child AllocateForNewStoreAllocateForNewStore1Data next_;
                @Node.Child ArrayStoreLibrary newStores_;

                AllocateForNewStoreAllocateForNewStore1Data(AllocateForNewStoreAllocateForNewStore1Data next_) {
                    this.next_ = next_;
                }

            }
        }
        /**
         * Stateless variant. As an UnadoptableNode it works without a parent, so, unlike Cached,
         * it makes no adoption assertions. Every method sits behind a TruffleBoundary.
         */
        @GeneratedBy(ZeroLengthArrayStore.class)
        @DenyReplace
        private static final class Uncached extends ArrayStoreLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Same class check and dispatch assertion as in Cached, but kept out of compiled
                // code by the boundary.
                assert !(receiver instanceof ZeroLengthArrayStore) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ZeroLengthArrayStore;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ArrayAllocator generalizeForStore(Object arg0Value, Object arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                if (arg1Value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                    return GeneralizeForStore.generalize(receiver_, arg1Value_);
                }
                return GeneralizeForStore.generalize(receiver_, arg1Value, ARRAY_STORE_LIBRARY_.getUncached(arg1Value));
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ArrayAllocator generalizeForValue(Object arg0Value, Object arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return GeneralizeForValue.generalize(receiver_, arg1Value_);
                }
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    return GeneralizeForValue.generalize(receiver_, arg1Value_);
                }
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    return GeneralizeForValue.generalize(receiver_, arg1Value_);
                }
                return GeneralizeForValue.generalize(receiver_, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object allocateForNewStore(Object arg0Value, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                if (arg1Value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                    return AllocateForNewStore.allocateForNewStore(receiver_, arg1Value_, arg2Value);
                }
                if (!(zeroLengthStore(arg1Value))) {
                    return AllocateForNewStore.allocateForNewStore(receiver_, arg1Value, arg2Value, ARRAY_STORE_LIBRARY_.getUncached(arg1Value));
                }
                // Built through a separate boundary method so that constructing the exception
                // stays out of the caller.
                throw newUnsupportedSpecializationException3LLI(this, receiver_, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object allocateForNewValue(Object arg0Value, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return AllocateForNewValue.allocateForNewValue(receiver_, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    return AllocateForNewValue.allocateForNewValue(receiver_, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    return AllocateForNewValue.allocateForNewValue(receiver_, arg1Value_, arg2Value);
                }
                return AllocateForNewValue.allocateForNewValue(receiver_, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object read(Object arg0Value, int index) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                // This and the remaining Uncached operations simply assert, cast and forward to
                // ZeroLengthArrayStore, one boundary-wrapped call per operation.
                return receiver_.read(index);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPrimitive(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.isPrimitive();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public String toString(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                // Calls the static ZeroLengthArrayStore.toString with the receiver, the same way
                // the Cached variant does.
                return ZeroLengthArrayStore.toString(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int capacity(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.capacity();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object expand(Object arg0Value, int arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.expand(arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object extractRange(Object arg0Value, int start, int end) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.extractRange(start, end);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object[] boxedCopyOfRange(Object arg0Value, int start, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.boxedCopyOfRange(start, length);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void copyContents(Object arg0Value, int srcStart, Object dest, int destStart, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                receiver_.copyContents(srcStart, dest, destStart, length);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void clear(Object arg0Value, int start, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                receiver_.clear(start, length);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object toJavaArrayCopy(Object arg0Value, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.toJavaArrayCopy(length);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void sort(Object arg0Value, int size) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                receiver_.sort(size);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Iterable<Object> getIterable(Object arg0Value, int start, int length) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.getIterable(start, length);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ArrayAllocator generalizeForSharing(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                // Forwards to the static ZeroLengthArrayStore method, exactly as the Cached
                // variant does.
                return ZeroLengthArrayStore.generalizeForSharing(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isDefaultValue(Object arg0Value, Object value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return receiver_.isDefaultValue(value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ArrayAllocator allocator(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ZeroLengthArrayStore receiver_ = (ZeroLengthArrayStore) arg0Value;
                return ZeroLengthArrayStore.allocator(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLI(Node node, Object receiver, Object arg1Value, int arg2Value) {
                return new UnsupportedSpecializationException(node, null, receiver, arg1Value, arg2Value);
            }
        }
    }
}
