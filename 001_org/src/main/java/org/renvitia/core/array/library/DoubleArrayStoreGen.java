/*
 * Implements the ArrayStoreLibrary messages for receivers that are plain double[] arrays by
 * forwarding each message to the static helpers of DoubleArrayStore. A static initializer
 * registers an export object that hands out two implementations. Cached is a node that records, in
 * the bit set state_0_, which argument kinds each message has met, and keeps per-kind caches of
 * nested libraries. Uncached re-tests argument types on every call and resolves nested libraries
 * through uncached lookups. In Cached, a polymorphic message first tries the cases whose bits are
 * set; on a miss it leaves compiled code, and a matching ...AndSpecialize method picks the case,
 * sets its bit and runs it. Bits are only ever added, except when a per-store cache list reaches
 * ArrayGuards.storageStrategyLimit() and a generic case backed by uncached libraries replaces it.
 */
package org.renvitia.core.array.library;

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
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.ArrayGuards;

@GeneratedBy(DoubleArrayStore.class)
final class DoubleArrayStoreGen extends Object {
    /**
     * Used only inside the accepts assertions, to check that no double[] receiver is routed
     * through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for the nested ArrayStoreLibrary instances that handle the other store in two-store
     * messages: dispatched, per-receiver cached, or uncached.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    // Registers the ArrayStoreLibrary export for double[] receivers.
    static {
        LibraryExport.register(DoubleArrayStore.class, new ArrayStoreLibraryExports());
    }

    /**
     * Holder for the static registration and the nested classes; it is never instantiated.
     */
    private DoubleArrayStoreGen() {
    }

    /**
     * Ties ArrayStoreLibrary to the receiver class double[] and creates either a specializing node
     * or an uncached implementation on request.
     */
    @GeneratedBy(DoubleArrayStore.class)
    private static final class ArrayStoreLibraryExports extends LibraryExport<ArrayStoreLibrary> {

        private ArrayStoreLibraryExports() {
            super(ArrayStoreLibrary.class, double[].class, true, false, 0);
        }

        /**
         * Each call returns a new Uncached instance; the receiver type is only checked by the
         * assertion, so a wrong receiver is caught only with assertions enabled.
         */
        @Override
        protected ArrayStoreLibrary createUncached(Object receiver) {
            assert receiver instanceof double[];
            ArrayStoreLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * Each cached library starts with state_0_ at zero, so the first call of every polymorphic
         * message goes through its specialize method.
         */
        @Override
        protected ArrayStoreLibrary createCached(Object receiver) {
            assert receiver instanceof double[];
            return new Cached();
        }

        /**
         * Node-based implementation whose fast paths depend on state_0_ and on child caches. State
         * and caches may only change after transferToInterpreterAndInvalidate, because compiled
         * code treats them as constants.
         */
        @GeneratedBy(DoubleArrayStore.class)
        private static final class Cached extends ArrayStoreLibrary {

            /**
             * Gives volatile reads and compare-and-set on the copyContents cache-list head, so
             * that two threads specializing at once cannot drop each other's entries.
             */
            static final InlineSupport.ReferenceField<CopyContentsCopyContents1Data> COPY_CONTENTS_COPY_CONTENTS1_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "copyContents_copyContents1_cache", CopyContentsCopyContents1Data.class);
            /**
             * Same atomic access for the head of the generalizeForStore cache list.
             */
            static final InlineSupport.ReferenceField<GeneralizeForStoreGeneralize4Data> GENERALIZE_FOR_STORE_GENERALIZE4_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "generalizeForStore_generalize4_cache", GeneralizeForStoreGeneralize4Data.class);
            /**
             * Same atomic access for the head of the allocateForNewStore cache list.
             */
            static final InlineSupport.ReferenceField<AllocateForNewStoreAllocate5Data> ALLOCATE_FOR_NEW_STORE_ALLOCATE5_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "allocateForNewStore_allocate5_cache", AllocateForNewStoreAllocate5Data.class);

            /**
             * Bits by message: 0x1–0x10 acceptsAllValues, 0x20–0x80 copyContents, 0x100–0x200
             * generalizeForValue, 0x400–0x8000 generalizeForStore, 0x10000–0x20000
             * allocateForNewValue, 0x40000–0x1000000 allocateForNewStore, 0x2000000–0x4000000
             * isDefaultValue. Each message tests only its own mask.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Dispatched library for SharedArrayStorage arguments; null until bit 0x8 is first
             * set.
             */
            @Node.Child private ArrayStoreLibrary acceptsAllValues_acceptsSharedValues_stores_;
            /**
             * Head of a linked list of copyContents entries, newest first, each holding a library
             * for one destination store. Its length is bounded by
             * ArrayGuards.storageStrategyLimit(), and it is cleared when bit 0x80 takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private CopyContentsCopyContents1Data copyContents_copyContents1_cache;
            /**
             * Loop profile for the generic copyContents case (bit 0x80); it is written before that
             * bit is set.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile copyContents_copyContents2_loopProfile_;
            /**
             * Head of the generalizeForStore entry list (bit 0x4000); it is cleared when the
             * generic case, bit 0x8000, is enabled.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GeneralizeForStoreGeneralize4Data generalizeForStore_generalize4_cache;
            /**
             * Head of the allocateForNewStore entry list (bit 0x800000); it is cleared when the
             * generic case, bit 0x1000000, is enabled.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AllocateForNewStoreAllocate5Data allocateForNewStore_allocate5_cache;

            protected Cached() {
            }

            /**
             * A receiver is accepted exactly when it is a double[]. All other messages assert this
             * before casting, so they must only be called after accepts holds.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof double[])
                        || DoubleArrayStoreGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof double[];
            }

            /**
             * Returns false when arg1Value has a type whose specific case is not yet enabled, so
             * the fallback cannot claim it. For example, with only 0x10 set and a double[]
             * argument, this returns false; the call respecializes, sets 0x2, and later calls use
             * acceptsDoubleValues.
             */
            private boolean acceptsAllValuesFallbackGuard_(int state_0, double[] arg0Value, Object arg1Value) {
                if ((state_0 & 1) == 0 && arg1Value instanceof ZeroLengthArrayStore) {
                    return false;
                }
                if ((state_0 & 2) == 0 && arg1Value instanceof double[]) {
                    return false;
                }
                if ((state_0 & 4) == 0 && arg1Value instanceof DelegatedArrayStorage) {
                    return false;
                }
                if ((state_0 & 8) == 0 && arg1Value instanceof SharedArrayStorage) {
                    return false;
                }
                return true;
            }

            /**
             * Cases are tested in the same order that acceptsAllValuesAndSpecialize uses to pick
             * them, so a value always reaches the handler chosen for its type.
             */
            @Override
            public boolean acceptsAllValues(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] arg0Value = (double[]) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0x1f) != 0) {
                    if ((state_0 & 1) != 0 && arg1Value instanceof ZeroLengthArrayStore arg1Value_) {
                        return DoubleArrayStore.AcceptsAllValues.acceptsZeroValues(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 2) != 0 && arg1Value instanceof double[] arg1Value_1) {
                        return DoubleArrayStore.AcceptsAllValues.acceptsDoubleValues(arg0Value, arg1Value_1);
                    }
                    if ((state_0 & 4) != 0 && arg1Value instanceof DelegatedArrayStorage arg1Value_2) {
                        return DoubleArrayStore.AcceptsAllValues.acceptsDelegateValues(arg0Value, arg1Value_2);
                    }
                    if ((state_0 & 8) != 0 && arg1Value instanceof SharedArrayStorage arg1Value_3) {
                        ArrayStoreLibrary stores__ = acceptsAllValues_acceptsSharedValues_stores_;
                        // The null test covers a read of the field that races with its first
                        // publication; the bit is set only after the field is written.
                        if (stores__ != null) {
                            return DoubleArrayStore.AcceptsAllValues.acceptsSharedValues(arg0Value, arg1Value_3,
                                    stores__);
                        }
                    }
                    // The fallback runs only if its bit is set and no more specific case could
                    // claim the value.
                    if ((state_0 & 0x10) != 0 && acceptsAllValuesFallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return DoubleArrayStore.AcceptsAllValues.acceptsOtherValues(arg0Value, arg1Value);
                    }
                }
                // Leaving compiled code before state_0_ changes makes compiled code built on the
                // old state get thrown away and later rebuilt.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return acceptsAllValuesAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Picks the first matching type in the order ZeroLengthArrayStore, double[],
             * DelegatedArrayStorage, SharedArrayStorage. It adds that bit, so the next call hits
             * the fast path; any other value enables the fallback, bit 0x10.
             */
            private boolean acceptsAllValuesAndSpecialize(double[] arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof ZeroLengthArrayStore arg1Value_) {
                    state_0 |= 1;
                    state_0_ = state_0;
                    return DoubleArrayStore.AcceptsAllValues.acceptsZeroValues(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof double[] arg1Value_1) {
                    state_0 |= 2;
                    state_0_ = state_0;
                    return DoubleArrayStore.AcceptsAllValues.acceptsDoubleValues(arg0Value, arg1Value_1);
                }
                if (arg1Value instanceof DelegatedArrayStorage arg1Value_2) {
                    state_0 |= 4;
                    state_0_ = state_0;
                    return DoubleArrayStore.AcceptsAllValues.acceptsDelegateValues(arg0Value, arg1Value_2);
                }
                if (arg1Value instanceof SharedArrayStorage arg1Value_3) {
                    // The dispatched library is created with a limit of 1 and adopted as a child
                    // through insert, so it can specialize to one SharedArrayStorage shape.
                    ArrayStoreLibrary stores__ = insert(DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.createDispatched(1));
                    Objects.requireNonNull(stores__,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the writes that build the library before the field store,
                    // so a thread that sees the field also sees a fully built library.
                    VarHandle.storeStoreFence();
                    acceptsAllValues_acceptsSharedValues_stores_ = stores__;
                    state_0 |= 8;
                    state_0_ = state_0;
                    return DoubleArrayStore.AcceptsAllValues.acceptsSharedValues(arg0Value, arg1Value_3, stores__);
                }
                state_0 |= 0x10;
                state_0_ = state_0;
                return DoubleArrayStore.AcceptsAllValues.acceptsOtherValues(arg0Value, arg1Value);
            }

            /**
             * Three cases by destination, arg2Value. Bit 0x20 copies double[] to double[]
             * directly. Bit 0x40 uses a cached library per destination store. Bit 0x80 uses an
             * uncached library behind a boundary. ExplodeLoop unrolls the walk over the cache
             * entries in compiled code.
             */
            @ExplodeLoop
            @Override
            public void copyContents(Object arg0Value_, int arg1Value, Object arg2Value, int arg3Value, int arg4Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] arg0Value = (double[]) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0xe0) != 0) {
                    if ((state_0 & 0x20) != 0 && arg2Value instanceof double[] arg2Value_) {
                        DoubleArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value_, arg3Value,
                                arg4Value);
                        return;
                    }
                    if ((state_0 & 0xc0) != 0) {
                        if ((state_0 & 0x40) != 0) {
                            for (CopyContentsCopyContents1Data s1_ = copyContents_copyContents1_cache; s1_ != null; s1_ = s1_.next_) {
                                // An entry matches only when its library accepts the destination
                                // and isDoubleStore is false for it. Destinations for which
                                // isDoubleStore holds never use the 0x40 or 0x80 cases.
                                if (s1_.destStores_.accepts(arg2Value)
                                        && !DoubleArrayStore.CopyContents.isDoubleStore(arg2Value)) {
                                    DoubleArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value,
                                            arg3Value, arg4Value, s1_.loopProfile_, s1_.destStores_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0x80) != 0) {
                            LoopConditionProfile loopProfile__ = copyContents_copyContents2_loopProfile_;
                            // Like the shared-store library, the profile is checked for null
                            // because it is published before bit 0x80.
                            if (loopProfile__ != null && !DoubleArrayStore.CopyContents.isDoubleStore(arg2Value)) {
                                copyContents_CopyContents2Boundary(state_0, arg0Value, arg1Value, arg2Value, arg3Value,
                                        arg4Value, loopProfile__);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyContentsAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            /**
             * The boundary keeps the uncached library lookup and the call out of compiled code.
             * This node is set as the encapsulating node, so the uncached calls have a node to
             * report against, and the previous value is restored in finally even when the copy
             * throws.
             */
            @CompilerDirectives.TruffleBoundary
            private void copyContents_CopyContents2Boundary(int state_0, double[] arg0Value, int arg1Value,
                    Object arg2Value, int arg3Value, int arg4Value, LoopConditionProfile loopProfile__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary destStores__ = DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg2Value);
                    DoubleArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value,
                            loopProfile__, destStores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * A double[] destination is matched first. Otherwise the list case is tried unless the
             * generic case already replaced it, and the generic case comes last. A destination
             * that fails every guard ends in UnsupportedSpecializationException.
             */
            private void copyContentsAndSpecialize(double[] arg0Value, int arg1Value, Object arg2Value, int arg3Value,
                    int arg4Value) {
                int state_0 = state_0_;
                if (arg2Value instanceof double[] arg2Value_) {
                    state_0 |= 0x20;
                    state_0_ = state_0;
                    DoubleArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value_, arg3Value, arg4Value);
                    return;
                }
                // Once bit 0x80 is set, no list entries are added again; every non-double[]
                // destination goes to the generic case.
                if ((state_0 & 0x80) == 0) {
                    // Loops only to retry after a lost compare-and-set on the list head.
                    while (true) {
                        int count1_ = 0;
                        CopyContentsCopyContents1Data s1_ = COPY_CONTENTS_COPY_CONTENTS1_CACHE_UPDATER.getVolatile(this);
                        CopyContentsCopyContents1Data s1_original = s1_;
                        // Walks past entries that do not match, counting them. count1_ ends up as
                        // the list length when nothing matches, and it is compared with the limit
                        // below.
                        for (; s1_ != null && (!s1_.destStores_.accepts(arg2Value)
                                || DoubleArrayStore.CopyContents.isDoubleStore(arg2Value)); s1_ = s1_.next_) {
                            count1_++;
                        }
                        // An entry is added only if none matched, the guard holds, and the list is
                        // below the limit. With a limit of 2 and two entries for other stores,
                        // count1_ is 2, nothing is added, and control falls through to the generic
                        // case.
                        if (s1_ == null && !DoubleArrayStore.CopyContents.isDoubleStore(arg2Value)
                                && count1_ < ArrayGuards.storageStrategyLimit()) {
                            // The new entry links the head read above as its next_, so it becomes
                            // the new head; insert adopts it as a child of this node.
                            s1_ = insert(new CopyContentsCopyContents1Data(s1_original));
                            LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                            Objects.requireNonNull(loopProfile__,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.loopProfile_ = loopProfile__;
                            // The nested library is created for this particular destination and
                            // adopted by the entry, which is why entries are per destination kind.
                            ArrayStoreLibrary destStores__ = s1_.insert(DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.create(arg2Value));
                            Objects.requireNonNull(destStores__,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.destStores_ = destStores__;
                            // Publishes only if the head is still the one read at the loop start.
                            // Otherwise another thread changed the list, and the loop rereads and
                            // rescans it, discarding the entry built here.
                            if (!COPY_CONTENTS_COPY_CONTENTS1_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                continue;
                            }
                            // The bit is set only after the entry is reachable from the head, so
                            // the fast path never walks a list that lacks it.
                            state_0 |= 0x40;
                            state_0_ = state_0;
                        }
                        // s1_ is an existing match, possibly added by another thread, or the entry
                        // just published; null means the list case cannot serve this destination.
                        if (s1_ != null) {
                            DoubleArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value, arg3Value,
                                    arg4Value, s1_.loopProfile_, s1_.destStores_);
                            return;
                        }
                        break;
                    }
                }
                // Generic case for destinations the list cannot take.
                ArrayStoreLibrary destStores__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                l2: {
                    try {
                        // A destination for which isDoubleStore holds but which is not a double[]
                        // fits no case and falls through to the exception.
                        if (DoubleArrayStore.CopyContents.isDoubleStore(arg2Value)) {
                            break l2;
                        }
                        LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                        Objects.requireNonNull(loopProfile__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the profile's construction before its publication, matching the
                        // null check on the fast path.
                        VarHandle.storeStoreFence();
                        copyContents_copyContents2_loopProfile_ = loopProfile__;
                        destStores__ = DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg2Value);
                        // Dropping the list and its bit while setting 0x80 makes the generic case
                        // the only path for non-double[] destinations from now on.
                        copyContents_copyContents1_cache = null;
                        state_0 &= ~0x40;
                        state_0 |= 0x80;
                        state_0_ = state_0;
                        DoubleArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value, arg3Value,
                                arg4Value, loopProfile__, destStores__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    // Skips the throw below; only the break from the guard reaches it.
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value,
                        arg4Value);
            }

            /**
             * Keeps Double values out of the fallback until their own case, bit 0x100, is enabled.
             */
            private boolean generalizeForValueFallbackGuard_(int state_0, double[] arg0Value, Object arg1Value) {
                if ((state_0 & 0x100) == 0 && arg1Value instanceof Double) {
                    return false;
                }
                return true;
            }

            /**
             * Double values are unboxed and take the primitive overload of generalize. All other
             * values take the Object overload.
             */
            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForValue(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] arg0Value = (double[]) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0x300) != 0) {
                    if ((state_0 & 0x100) != 0 && arg1Value instanceof Double) {
                        double arg1Value_ = (Double) arg1Value;
                        return DoubleArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0x200) != 0 && generalizeForValueFallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return DoubleArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return generalizeForValueAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Enables 0x100 for a Double and 0x200 for anything else, then runs the matching
             * overload.
             */
            private ArrayStoreLibrary.ArrayAllocator generalizeForValueAndSpecialize(double[] arg0Value,
                    Object arg1Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (Double) arg1Value;
                    state_0 |= 0x100;
                    state_0_ = state_0;
                    return DoubleArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                }
                state_0 |= 0x200;
                state_0_ = state_0;
                return DoubleArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value);
            }

            /**
             * Bits 0x400, 0x800, 0x1000 and 0x2000 handle int[], long[], double[] and Object[]
             * arguments through typed overloads. Bit 0x4000 is the list of per-store libraries,
             * and bit 0x8000 is the generic case backed by an uncached library.
             */
            @ExplodeLoop
            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForStore(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] arg0Value = (double[]) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0xfc00) != 0) {
                    if ((state_0 & 0x400) != 0 && arg1Value instanceof int[] arg1Value_) {
                        return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0x800) != 0 && arg1Value instanceof long[] arg1Value_1) {
                        return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_1);
                    }
                    if ((state_0 & 0x1000) != 0 && arg1Value instanceof double[] arg1Value_2) {
                        return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_2);
                    }
                    if ((state_0 & 0x2000) != 0 && arg1Value instanceof Object[] arg1Value_3) {
                        return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_3);
                    }
                    if ((state_0 & 0xc000) != 0) {
                        if ((state_0 & 0x4000) != 0) {
                            for (GeneralizeForStoreGeneralize4Data s4_ = generalizeForStore_generalize4_cache; s4_ != null; s4_ = s4_.next_) {
                                // An entry matches on its library's accepts alone; unlike
                                // copyContents there is no extra guard.
                                if (s4_.newStores_.accepts(arg1Value)) {
                                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value,
                                            s4_.newStores_);
                                }
                            }
                        }
                        // With bit 0x8000 set there is no further guard, so any argument that
                        // missed the checks above goes to the boundary. That includes an array
                        // kind whose own bit is still clear.
                        if ((state_0 & 0x8000) != 0) {
                            return generalizeForStore_Generalize5Boundary(state_0, arg0Value, arg1Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return generalizeForStoreAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Runs the generic generalizeForStore case outside compiled code, with this node set
             * as the encapsulating node for the uncached lookup and call.
             */
            @CompilerDirectives.TruffleBoundary
            private ArrayStoreLibrary.ArrayAllocator generalizeForStore_Generalize5Boundary(int state_0,
                    double[] arg0Value, Object arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary newStores__ = DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value);
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value, newStores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Array kinds are tested first and take their typed overloads. Other arguments go to
             * the list until it reaches the limit, and then to the generic case, which always
             * returns a result here, so this method never throws for an unmatched type.
             */
            private ArrayStoreLibrary.ArrayAllocator generalizeForStoreAndSpecialize(double[] arg0Value,
                    Object arg1Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof int[] arg1Value_) {
                    state_0 |= 0x400;
                    state_0_ = state_0;
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof long[] arg1Value_1) {
                    state_0 |= 0x800;
                    state_0_ = state_0;
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_1);
                }
                if (arg1Value instanceof double[] arg1Value_2) {
                    state_0 |= 0x1000;
                    state_0_ = state_0;
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_2);
                }
                if (arg1Value instanceof Object[] arg1Value_3) {
                    state_0 |= 0x2000;
                    state_0_ = state_0;
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_3);
                }
                // Skips the list once the generic case has replaced it.
                if ((state_0 & 0x8000) == 0) {
                    while (true) {
                        int count4_ = 0;
                        GeneralizeForStoreGeneralize4Data s4_ = GENERALIZE_FOR_STORE_GENERALIZE4_CACHE_UPDATER.getVolatile(this);
                        GeneralizeForStoreGeneralize4Data s4_original = s4_;
                        for (; s4_ != null && !s4_.newStores_.accepts(arg1Value); s4_ = s4_.next_) {
                            count4_++;
                        }
                        // Adds an entry when nothing matched and fewer than
                        // ArrayGuards.storageStrategyLimit() entries exist. The new entry becomes
                        // the head, as in copyContents.
                        if (s4_ == null && count4_ < ArrayGuards.storageStrategyLimit()) {
                            s4_ = insert(new GeneralizeForStoreGeneralize4Data(s4_original));
                            ArrayStoreLibrary newStores__ = s4_.insert(DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.create(arg1Value));
                            Objects.requireNonNull(newStores__,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s4_.newStores_ = newStores__;
                            // A failed compare-and-set means a concurrent change, so the list is
                            // reread and rescanned.
                            if (!GENERALIZE_FOR_STORE_GENERALIZE4_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                continue;
                            }
                            state_0 |= 0x4000;
                            state_0_ = state_0;
                        }
                        if (s4_ != null) {
                            return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value, s4_.newStores_);
                        }
                        break;
                    }
                }
                // Generic case: it clears the list and bit 0x4000, sets 0x8000, and performs the
                // call through an uncached library.
                ArrayStoreLibrary newStores__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    newStores__ = DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value);
                    generalizeForStore_generalize4_cache = null;
                    state_0 &= ~0x4000;
                    state_0 |= 0x8000;
                    state_0_ = state_0;
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value, newStores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Keeps Double values out of the fallback until bit 0x10000 is enabled.
             */
            private boolean allocateForNewValueFallbackGuard_(int state_0, double[] arg0Value, Object arg1Value,
                    int arg2Value) {
                if ((state_0 & 0x10000) == 0 && arg1Value instanceof Double) {
                    return false;
                }
                return true;
            }

            /**
             * Double values take the primitive overload; everything else takes the Object
             * overload. arg2Value is passed through unchanged in both cases.
             */
            @Override
            public Object allocateForNewValue(Object arg0Value_, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] arg0Value = (double[]) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0x30000) != 0) {
                    if ((state_0 & 0x10000) != 0 && arg1Value instanceof Double) {
                        double arg1Value_ = (Double) arg1Value;
                        return DoubleArrayStore.AllocateForNewValue.allocateForNewStore(arg0Value, arg1Value_,
                                arg2Value);
                    }
                    if ((state_0 & 0x20000) != 0
                            && allocateForNewValueFallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                        return DoubleArrayStore.AllocateForNewValue.allocateForNewStore(arg0Value, arg1Value, arg2Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return allocateForNewValueAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Enables 0x10000 for a Double and 0x20000 for anything else.
             */
            private Object allocateForNewValueAndSpecialize(double[] arg0Value, Object arg1Value, int arg2Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (Double) arg1Value;
                    state_0 |= 0x10000;
                    state_0_ = state_0;
                    return DoubleArrayStore.AllocateForNewValue.allocateForNewStore(arg0Value, arg1Value_, arg2Value);
                }
                state_0 |= 0x20000;
                state_0_ = state_0;
                return DoubleArrayStore.AllocateForNewValue.allocateForNewStore(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Bits 0x40000 to 0x400000 handle ZeroLengthArrayStore, int[], long[], double[] and
             * Object[] directly. Bit 0x800000 is the per-store list, and bit 0x1000000 is the
             * generic case. The list and generic cases both require basicStore and zeroLengthStore
             * to be false.
             */
            @ExplodeLoop
            @Override
            public Object allocateForNewStore(Object arg0Value_, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] arg0Value = (double[]) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0x1fc0000) != 0) {
                    if ((state_0 & 0x40000) != 0 && arg1Value instanceof ZeroLengthArrayStore arg1Value_) {
                        return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_, arg2Value);
                    }
                    if ((state_0 & 0x80000) != 0 && arg1Value instanceof int[] arg1Value_1) {
                        return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_1, arg2Value);
                    }
                    if ((state_0 & 0x100000) != 0 && arg1Value instanceof long[] arg1Value_2) {
                        return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_2, arg2Value);
                    }
                    if ((state_0 & 0x200000) != 0 && arg1Value instanceof double[] arg1Value_3) {
                        return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_3, arg2Value);
                    }
                    if ((state_0 & 0x400000) != 0 && arg1Value instanceof Object[] arg1Value_4) {
                        return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_4, arg2Value);
                    }
                    if ((state_0 & 0x1800000) != 0) {
                        if ((state_0 & 0x800000) != 0) {
                            for (AllocateForNewStoreAllocate5Data s5_ = allocateForNewStore_allocate5_cache; s5_ != null; s5_ = s5_.next_) {
                                // Besides its library accepting the value, an entry applies only
                                // when ArrayGuards classifies the value as neither a basic nor a
                                // zero-length store.
                                if (s5_.newStores_.accepts(arg1Value) && !ArrayGuards.basicStore(arg1Value)
                                        && !ArrayGuards.zeroLengthStore(arg1Value)) {
                                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value,
                                            arg2Value, s5_.newStores_);
                                }
                            }
                        }
                        // Unlike generalizeForStore, the generic case here keeps its guard, so a
                        // value that fails it is sent to respecialize.
                        if ((state_0 & 0x1000000) != 0 && !ArrayGuards.basicStore(arg1Value)
                                && !ArrayGuards.zeroLengthStore(arg1Value)) {
                            return allocateForNewStore_Allocate6Boundary(state_0, arg0Value, arg1Value, arg2Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return allocateForNewStoreAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Runs the generic allocateForNewStore case outside compiled code, with this node set
             * as the encapsulating node for the uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            private Object allocateForNewStore_Allocate6Boundary(int state_0, double[] arg0Value, Object arg1Value,
                    int arg2Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary newStores__ = DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value);
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value, arg2Value, newStores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * The five explicit types are tested first. The list and then the generic case handle
             * values that pass the ArrayGuards checks, and a value that matches no explicit type
             * and fails those checks raises UnsupportedSpecializationException.
             */
            private Object allocateForNewStoreAndSpecialize(double[] arg0Value, Object arg1Value, int arg2Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof ZeroLengthArrayStore arg1Value_) {
                    state_0 |= 0x40000;
                    state_0_ = state_0;
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof int[] arg1Value_1) {
                    state_0 |= 0x80000;
                    state_0_ = state_0;
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_1, arg2Value);
                }
                if (arg1Value instanceof long[] arg1Value_2) {
                    state_0 |= 0x100000;
                    state_0_ = state_0;
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_2, arg2Value);
                }
                if (arg1Value instanceof double[] arg1Value_3) {
                    state_0 |= 0x200000;
                    state_0_ = state_0;
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_3, arg2Value);
                }
                if (arg1Value instanceof Object[] arg1Value_4) {
                    state_0 |= 0x400000;
                    state_0_ = state_0;
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_4, arg2Value);
                }
                // The list is searched and grown only while the generic case is off.
                if ((state_0 & 0x1000000) == 0) {
                    while (true) {
                        int count5_ = 0;
                        AllocateForNewStoreAllocate5Data s5_ = ALLOCATE_FOR_NEW_STORE_ALLOCATE5_CACHE_UPDATER.getVolatile(this);
                        AllocateForNewStoreAllocate5Data s5_original = s5_;
                        // Skips entries whose library rejects the value, and skips all entries
                        // when the value fails the ArrayGuards checks; count5_ then equals the
                        // list length.
                        for (; s5_ != null && (!s5_.newStores_.accepts(arg1Value) || ArrayGuards.basicStore(arg1Value)
                                || ArrayGuards.zeroLengthStore(arg1Value)); s5_ = s5_.next_) {
                            count5_++;
                        }
                        // The same guard must hold for a new entry. Within the limit, the entry is
                        // created with a library for this value and becomes the new head.
                        if (s5_ == null && !ArrayGuards.basicStore(arg1Value) && !ArrayGuards.zeroLengthStore(arg1Value)
                                && count5_ < ArrayGuards.storageStrategyLimit()) {
                            s5_ = insert(new AllocateForNewStoreAllocate5Data(s5_original));
                            ArrayStoreLibrary newStores__ = s5_.insert(DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.create(arg1Value));
                            Objects.requireNonNull(newStores__,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s5_.newStores_ = newStores__;
                            // On a lost race the loop rereads the head and scans again.
                            if (!ALLOCATE_FOR_NEW_STORE_ALLOCATE5_CACHE_UPDATER.compareAndSet(this, s5_original, s5_)) {
                                continue;
                            }
                            state_0 |= 0x800000;
                            state_0_ = state_0;
                        }
                        if (s5_ != null) {
                            return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value, arg2Value,
                                    s5_.newStores_);
                        }
                        break;
                    }
                }
                ArrayStoreLibrary newStores__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Only values that pass the ArrayGuards checks enable the generic case, which
                    // clears the list and bit 0x800000.
                    if (!ArrayGuards.basicStore(arg1Value) && !ArrayGuards.zeroLengthStore(arg1Value)) {
                        newStores__ = DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value);
                        allocateForNewStore_allocate5_cache = null;
                        state_0 &= ~0x800000;
                        state_0 |= 0x1000000;
                        state_0_ = state_0;
                        return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value, arg2Value,
                                newStores__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Reached when the value matched no explicit type and basicStore or
                // zeroLengthStore is true for it.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Keeps Double values out of the fallback until bit 0x2000000 is enabled.
             */
            private boolean isDefaultValueFallbackGuard_(int state_0, double[] arg0Value, Object arg1Value) {
                if ((state_0 & 0x2000000) == 0 && arg1Value instanceof Double) {
                    return false;
                }
                return true;
            }

            /**
             * Double values are unboxed for the primitive overload of isDefaultValue; other values
             * take the Object overload under bit 0x4000000.
             */
            @Override
            public boolean isDefaultValue(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] arg0Value = (double[]) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0x6000000) != 0) {
                    if ((state_0 & 0x2000000) != 0 && arg1Value instanceof Double) {
                        double arg1Value_ = (Double) arg1Value;
                        return DoubleArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0x4000000) != 0 && isDefaultValueFallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return DoubleArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isDefaultValueAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Enables 0x2000000 for a Double and 0x4000000 for anything else.
             */
            private boolean isDefaultValueAndSpecialize(double[] arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (Double) arg1Value;
                    state_0 |= 0x2000000;
                    state_0_ = state_0;
                    return DoubleArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value_);
                }
                state_0 |= 0x4000000;
                state_0_ = state_0;
                return DoubleArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value);
            }

            /**
             * This and the messages below have a single implementation each, so they keep no state
             * bits. They cast the receiver, which accepts guarantees is a double[], and forward it
             * to DoubleArrayStore.
             */
            @Override
            public Object read(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.read(receiver_, index);
            }

            @Override
            public boolean acceptsValue(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.acceptsValue(receiver_, value);
            }

            @Override
            public boolean isMutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.isMutable(receiver_);
            }

            @Override
            public boolean isPrimitive(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.isPrimitive(receiver_);
            }

            @Override
            public String toString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.toString(receiver_);
            }

            @Override
            public void write(Object receiver, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                DoubleArrayStore.write(receiver_, index, value);
            }

            @Override
            public int capacity(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.capacity(receiver_);
            }

            @Override
            public Object expand(Object receiver, int capacity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.expand(receiver_, capacity);
            }

            @Override
            public Object[] boxedCopyOfRange(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.boxedCopyOfRange(receiver_, start, length);
            }

            @Override
            public void clear(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                DoubleArrayStore.clear(receiver_, start, length);
            }

            @Override
            public void fill(Object receiver, int start, int length, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                DoubleArrayStore.fill(receiver_, start, length, value);
            }

            @Override
            public Object toJavaArrayCopy(Object receiver, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.toJavaArrayCopy(receiver_, length);
            }

            /**
             * Even the cached version runs the sort behind a boundary, so the sort is never
             * compiled into the caller.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void sort(Object receiver, int size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                DoubleArrayStore.sort(receiver_, size);
            }

            @Override
            public Iterable<Object> getIterable(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.getIterable(receiver_, start, length);
            }

            /**
             * Forwards directly; the allocator that is returned comes from DoubleArrayStore.
             */
            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForSharing(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.generalizeForSharing(receiver_);
            }

            @Override
            public ArrayStoreLibrary.ArrayAllocator allocator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.allocator(receiver_);
            }

            /**
             * One copyContents list entry. DenyReplace stops the node from being replaced in the
             * tree, and next_ is a child, so the whole chain stays adopted under the cached
             * library.
             */
            @GeneratedBy(DoubleArrayStore.class)
            @DenyReplace
            private static final class CopyContentsCopyContents1Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The older entry, or null at the end of the list.
                 */
                @Node.Child CopyContentsCopyContents1Data next_;
                /**
                 * Profile passed to copyContents for this destination kind; it is set before the
                 * entry is published.
                 */
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;
                /**
                 * Library created for the destination that caused this entry; it is used only when
                 * it accepts the destination.
                 */
                @Node.Child ArrayStoreLibrary destStores_;

                CopyContentsCopyContents1Data(CopyContentsCopyContents1Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * One generalizeForStore list entry, linked newest first like the copyContents
             * entries.
             */
            @GeneratedBy(DoubleArrayStore.class)
            @DenyReplace
            private static final class GeneralizeForStoreGeneralize4Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GeneralizeForStoreGeneralize4Data next_;
                /**
                 * Library built for the argument that created this entry; it decides by accepts
                 * which later arguments reuse the entry.
                 */
                @Node.Child ArrayStoreLibrary newStores_;

                GeneralizeForStoreGeneralize4Data(GeneralizeForStoreGeneralize4Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * One allocateForNewStore list entry, with the same linking and adoption as the other
             * entries.
             */
            @GeneratedBy(DoubleArrayStore.class)
            @DenyReplace
            private static final class AllocateForNewStoreAllocate5Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child AllocateForNewStoreAllocate5Data next_;
                /**
                 * Library for the store that created this entry; it is reused only for values it
                 * accepts that also pass the ArrayGuards checks.
                 */
                @Node.Child ArrayStoreLibrary newStores_;

                AllocateForNewStoreAllocate5Data(AllocateForNewStoreAllocate5Data next_) {
                    this.next_ = next_;
                }
            }
        }

        /**
         * Not adopted into a node tree and holding no state: every message re-tests argument types
         * in the same order as Cached and uses uncached nested libraries. Each method is a
         * boundary, so compiled callers call it out of line.
         */
        @GeneratedBy(DoubleArrayStore.class)
        @DenyReplace
        private static final class Uncached extends ArrayStoreLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof double[])
                        || DoubleArrayStoreGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof double[];
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean acceptsAllValues(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                double[] arg0Value = (double[]) arg0Value_;
                if (arg1Value instanceof ZeroLengthArrayStore arg1Value_) {
                    return DoubleArrayStore.AcceptsAllValues.acceptsZeroValues(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof double[] arg1Value_1) {
                    return DoubleArrayStore.AcceptsAllValues.acceptsDoubleValues(arg0Value, arg1Value_1);
                }
                if (arg1Value instanceof DelegatedArrayStorage arg1Value_2) {
                    return DoubleArrayStore.AcceptsAllValues.acceptsDelegateValues(arg0Value, arg1Value_2);
                }
                if (arg1Value instanceof SharedArrayStorage arg1Value_3) {
                    return DoubleArrayStore.AcceptsAllValues.acceptsSharedValues(arg0Value, arg1Value_3,
                            DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached());
                }
                return DoubleArrayStore.AcceptsAllValues.acceptsOtherValues(arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void copyContents(Object arg0Value_, int arg1Value, Object arg2Value, int arg3Value, int arg4Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                double[] arg0Value = (double[]) arg0Value_;
                if (arg2Value instanceof double[] arg2Value_) {
                    DoubleArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value_, arg3Value, arg4Value);
                    return;
                }
                if (!DoubleArrayStore.CopyContents.isDoubleStore(arg2Value)) {
                    DoubleArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value,
                            LoopConditionProfile.getUncached(),
                            DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg2Value));
                    return;
                }
                // The exception is built in a separate boundary method so that constructing it
                // stays out of line.
                throw newUnsupportedSpecializationException5LILII(this, arg0Value, arg1Value, arg2Value, arg3Value,
                        arg4Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForValue(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                double[] arg0Value = (double[]) arg0Value_;
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (Double) arg1Value;
                    return DoubleArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                }
                return DoubleArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForStore(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                double[] arg0Value = (double[]) arg0Value_;
                if (arg1Value instanceof int[] arg1Value_) {
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof long[] arg1Value_1) {
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_1);
                }
                if (arg1Value instanceof double[] arg1Value_2) {
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_2);
                }
                if (arg1Value instanceof Object[] arg1Value_3) {
                    return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_3);
                }
                return DoubleArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value,
                        DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value));
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object allocateForNewValue(Object arg0Value_, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                double[] arg0Value = (double[]) arg0Value_;
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (Double) arg1Value;
                    return DoubleArrayStore.AllocateForNewValue.allocateForNewStore(arg0Value, arg1Value_, arg2Value);
                }
                return DoubleArrayStore.AllocateForNewValue.allocateForNewStore(arg0Value, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object allocateForNewStore(Object arg0Value_, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                double[] arg0Value = (double[]) arg0Value_;
                if (arg1Value instanceof ZeroLengthArrayStore arg1Value_) {
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof int[] arg1Value_1) {
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_1, arg2Value);
                }
                if (arg1Value instanceof long[] arg1Value_2) {
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_2, arg2Value);
                }
                if (arg1Value instanceof double[] arg1Value_3) {
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_3, arg2Value);
                }
                if (arg1Value instanceof Object[] arg1Value_4) {
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_4, arg2Value);
                }
                if (!ArrayGuards.basicStore(arg1Value) && !ArrayGuards.zeroLengthStore(arg1Value)) {
                    return DoubleArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value, arg2Value,
                            DoubleArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value));
                }
                throw newUnsupportedSpecializationException3LLI(this, arg0Value, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isDefaultValue(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                double[] arg0Value = (double[]) arg0Value_;
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (Double) arg1Value;
                    return DoubleArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value_);
                }
                return DoubleArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object read(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.read(receiver_, index);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean acceptsValue(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.acceptsValue(receiver_, value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.isMutable(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPrimitive(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.isPrimitive(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public String toString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.toString(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void write(Object receiver, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                DoubleArrayStore.write(receiver_, index, value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int capacity(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.capacity(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object expand(Object receiver, int capacity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.expand(receiver_, capacity);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object[] boxedCopyOfRange(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.boxedCopyOfRange(receiver_, start, length);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void clear(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                DoubleArrayStore.clear(receiver_, start, length);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void fill(Object receiver, int start, int length, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                DoubleArrayStore.fill(receiver_, start, length, value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object toJavaArrayCopy(Object receiver, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.toJavaArrayCopy(receiver_, length);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void sort(Object receiver, int size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                DoubleArrayStore.sort(receiver_, size);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Iterable<Object> getIterable(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.getIterable(receiver_, start, length);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForSharing(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.generalizeForSharing(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ArrayStoreLibrary.ArrayAllocator allocator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                double[] receiver_ = (double[]) receiver;
                return DoubleArrayStore.allocator(receiver_);
            }

            /**
             * Creates the copyContents failure with all five arguments, so the exception reports
             * the values that matched no case.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException5LILII(Node thisNode_,
                    Object arg0Value, int arg1Value, Object arg2Value, int arg3Value, int arg4Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value,
                        arg3Value, arg4Value);
            }

            /**
             * Creates the allocateForNewStore failure with its three arguments.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLI(Node thisNode_,
                    Object arg0Value, Object arg1Value, int arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }
        }
    }
}
