/*
 * Lets int[] arrays act as ArrayStoreLibrary receivers: a static initializer registers one export
 * for int[], and that export builds either a Cached node or an Uncached instance. Every message
 * casts the receiver to int[] and forwards to a static method on IntegerArrayStore or one of its
 * nested classes. The cached node keeps one bit set, state_0_, in which each message owns a group
 * of bits that record which argument cases it has seen. A fast path tests those bits, and a miss
 * deoptimizes and calls an AndSpecialize method that sets the matching bit. Three messages keep
 * capped linked lists of per-store child libraries, and switch to uncached lookups once the cap is
 * reached.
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

@GeneratedBy(IntegerArrayStore.class)
final class IntegerArrayStoreGen {

    /**
     * Used only inside the accepts assertions, to check that an int[] receiver is not also set up
     * for dynamic dispatch; it has no effect when assertions are disabled.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of the nested ArrayStoreLibrary instances that work on the second store argument of a
     * message (the destination, the new store or the shared storage), never on the int[] receiver
     * itself.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    static {
        // Runs when this class is initialized, so library resolution for an int[] receiver only
        // finds these exports after that point; the registration is keyed on
        // IntegerArrayStore.class.
        LibraryExport.register(IntegerArrayStore.class, new ArrayStoreLibraryExports());
    }

    private IntegerArrayStoreGen() {
    }

    @GeneratedBy(IntegerArrayStore.class)
    private static final class ArrayStoreLibraryExports extends LibraryExport<ArrayStoreLibrary> {

        private ArrayStoreLibraryExports() {
            // Declares int[] as the receiver class that this export serves; the accepts methods
            // below test for exactly that class.
            super(ArrayStoreLibrary.class, int[].class, true, false, 0);
        }

        @Override
        protected ArrayStoreLibrary createUncached(Object receiver) {
            // The assertion only runs with Java assertions enabled; without them a non-int[]
            // receiver is not rejected here, but the later casts to int[] throw
            // ClassCastException.
            assert receiver instanceof int[];
            // A new Uncached is built on each call; it holds no fields, so the separate instances
            // behave the same.
            ArrayStoreLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected ArrayStoreLibrary createCached(Object receiver) {
            assert receiver instanceof int[];
            // Each cached library starts with state_0_ at zero, so its first call to each
            // specializing message takes the slow path and records the case it meets.
            return new Cached();
        }

        @GeneratedBy(IntegerArrayStore.class)
        private static final class Cached extends ArrayStoreLibrary {

            /**
             * Field handles for compare-and-set and volatile reads on the three list-head fields;
             * the string names must match those fields exactly, or create fails when the class is
             * initialized.
             */
            static final InlineSupport.ReferenceField<CopyContentsCopyContents1Data> COPY_CONTENTS_COPY_CONTENTS1_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyContents_copyContents1_cache", CopyContentsCopyContents1Data.class);
            static final InlineSupport.ReferenceField<GeneralizeForStoreGeneralize4Data> GENERALIZE_FOR_STORE_GENERALIZE4_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generalizeForStore_generalize4_cache", GeneralizeForStoreGeneralize4Data.class);
            static final InlineSupport.ReferenceField<AllocateForNewStoreAllocate5Data> ALLOCATE_FOR_NEW_STORE_ALLOCATE5_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "allocateForNewStore_allocate5_cache", AllocateForNewStoreAllocate5Data.class);

            /**
             * Holds the active-case bits for every specializing message: bits 0-4
             * acceptsAllValues, 5-7 copyContents, 8-11 generalizeForValue, 12-17
             * generalizeForStore, 18-21 allocateForNewValue, 22-28 allocateForNewStore and 29-30
             * isDefaultValue. Bit 31 is unused. Compiled code treats the value as a constant, so
             * each write to it follows transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Child library for the SharedArrayStorage case of acceptsAllValues; it stays null
             * until that case is first seen, and the fast path checks for null before using it.
             */
            @Node.Child private ArrayStoreLibrary acceptsAllValues_acceptsSharedValues_stores_;
            /**
             * Head of the list for the per-destination copyContents case (bit 6). New entries go
             * in front, and the head is replaced only by compare-and-set through the updater.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private CopyContentsCopyContents1Data copyContents_copyContents1_cache;
            /**
             * Loop profile for the copyContents case that looks up the destination library on each
             * call (bit 7); it is set once, just before that bit is turned on.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile copyContents_copyContents2_loopProfile_;
            /**
             * Head of the list for the per-store generalizeForStore case (bit 16); the list is
             * dropped when bit 17 takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GeneralizeForStoreGeneralize4Data generalizeForStore_generalize4_cache;
            /**
             * Head of the list for the per-store allocateForNewStore case (bit 27); it is set to
             * null once bit 28 takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AllocateForNewStoreAllocate5Data allocateForNewStore_allocate5_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion only checks int[] receivers; for any other receiver the left side
                // of the || is true and nothing else is evaluated.
                assert !(receiver instanceof int[]) || IntegerArrayStoreGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any int[], whatever its length, and nothing else, including null and
                // boxed integer arrays.
                return receiver instanceof int[];
            }

            /**
             * Lets the catch-all acceptsOtherValues case run only for types that do not belong to
             * a more specific case not yet recorded. For example, with only bit 4 set and an int[]
             * argument, bit 1 is clear, so this returns false; the fast path misses and the slow
             * path records bit 1 instead of sending the int[] to the catch-all.
             */
            private boolean acceptsAllValuesFallbackGuard_(int state_0, int[] arg0Value, Object arg1Value) {
                if ((state_0 & 0b1) == 0 /* is-not SpecializationActive[IntegerArrayStore.AcceptsAllValues.acceptsZeroValues(int[], ZeroLengthArrayStore)] */ && (arg1Value instanceof ZeroLengthArrayStore)) {
                    return false;
                }
                if ((state_0 & 0b10) == 0 /* is-not SpecializationActive[IntegerArrayStore.AcceptsAllValues.acceptsIntValues(int[], int[])] */ && (arg1Value instanceof int[])) {
                    return false;
                }
                if ((state_0 & 0b100) == 0 /* is-not SpecializationActive[IntegerArrayStore.AcceptsAllValues.acceptsDelegateValues(int[], DelegatedArrayStorage)] */ && (arg1Value instanceof DelegatedArrayStorage)) {
                    return false;
                }
                // When bit 3 is clear, a SharedArrayStorage argument is also kept out of the
                // catch-all, so the stores child gets created on the slow path.
                if ((state_0 & 0b1000) == 0 /* is-not SpecializationActive[IntegerArrayStore.AcceptsAllValues.acceptsSharedValues(int[], SharedArrayStorage, ArrayStoreLibrary)] */ && (arg1Value instanceof SharedArrayStorage)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean acceptsAllValues(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] arg0Value = (int[]) arg0Value_;
                int state_0 = state_0_;
                // Mask 0b11111 covers bits 0-4, so a node that has never run this message goes
                // straight to the slow path without testing the individual cases.
                if ((state_0 & 0b11111) != 0) {
                    // The cases are tested in the same order as in acceptsAllValuesAndSpecialize,
                    // so a given argument takes the same branch on both paths.
                    if ((state_0 & 0b1) != 0 /* is-active IntegerArrayStore.AcceptsAllValues.acceptsZeroValues(int[], ZeroLengthArrayStore) */ && (arg1Value instanceof ZeroLengthArrayStore)) {
                        ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                        return IntegerArrayStore.AcceptsAllValues.acceptsZeroValues(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active IntegerArrayStore.AcceptsAllValues.acceptsIntValues(int[], int[]) */ && (arg1Value instanceof int[])) {
                        int[] arg1Value_1 = (int[]) arg1Value;
                        return IntegerArrayStore.AcceptsAllValues.acceptsIntValues(arg0Value, arg1Value_1);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active IntegerArrayStore.AcceptsAllValues.acceptsDelegateValues(int[], DelegatedArrayStorage) */ && (arg1Value instanceof DelegatedArrayStorage)) {
                        DelegatedArrayStorage arg1Value_2 = (DelegatedArrayStorage) arg1Value;
                        return IntegerArrayStore.AcceptsAllValues.acceptsDelegateValues(arg0Value, arg1Value_2);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active IntegerArrayStore.AcceptsAllValues.acceptsSharedValues(int[], SharedArrayStorage, ArrayStoreLibrary) */ && (arg1Value instanceof SharedArrayStorage)) {
                        SharedArrayStorage arg1Value_3 = (SharedArrayStorage) arg1Value;
                        // The child is read into a local so that the null check and the call use
                        // the same reference.
                        ArrayStoreLibrary stores__ = this.acceptsAllValues_acceptsSharedValues_stores_;
                        // A null child means the field is not yet visible, even though bit 3 is;
                        // control then falls through to the catch-all test and, if that fails, to
                        // the slow path.
                        if (stores__ != null) {
                            return IntegerArrayStore.AcceptsAllValues.acceptsSharedValues(arg0Value, arg1Value_3, stores__);
                        }
                    }
                    // The catch-all needs both its own bit 4 and the fallback guard, so it cannot
                    // capture types that have a dedicated case.
                    if ((state_0 & 0b10000) != 0 /* is-active IntegerArrayStore.AcceptsAllValues.acceptsOtherValues(int[], Object) */ && acceptsAllValuesFallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return IntegerArrayStore.AcceptsAllValues.acceptsOtherValues(arg0Value, arg1Value);
                    }
                }
                // Invalidates any compiled code that assumed the old state_0_ before the slow path
                // changes that field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return acceptsAllValuesAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Tests the argument type in a fixed order: ZeroLengthArrayStore to bit 0, int[] to
             * bit 1, DelegatedArrayStorage to bit 2, SharedArrayStorage to bit 3, anything else to
             * bit 4. The first match sets its bit and runs its case. Bits are only added, never
             * cleared, so later calls can still use the cases recorded earlier.
             */
            private boolean acceptsAllValuesAndSpecialize(int[] arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                    state_0 = state_0 | 0b1 /* add-active IntegerArrayStore.AcceptsAllValues.acceptsZeroValues(int[], ZeroLengthArrayStore) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AcceptsAllValues.acceptsZeroValues(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof int[]) {
                    int[] arg1Value_1 = (int[]) arg1Value;
                    state_0 = state_0 | 0b10 /* add-active IntegerArrayStore.AcceptsAllValues.acceptsIntValues(int[], int[]) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AcceptsAllValues.acceptsIntValues(arg0Value, arg1Value_1);
                }
                if (arg1Value instanceof DelegatedArrayStorage) {
                    DelegatedArrayStorage arg1Value_2 = (DelegatedArrayStorage) arg1Value;
                    state_0 = state_0 | 0b100 /* add-active IntegerArrayStore.AcceptsAllValues.acceptsDelegateValues(int[], DelegatedArrayStorage) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AcceptsAllValues.acceptsDelegateValues(arg0Value, arg1Value_2);
                }
                if (arg1Value instanceof SharedArrayStorage) {
                    SharedArrayStorage arg1Value_3 = (SharedArrayStorage) arg1Value;
                    // insert adopts the new library as a child of this node. createDispatched(1)
                    // gives a library that handles one receiver type in specialized form before it
                    // moves to generic dispatch.
                    ArrayStoreLibrary stores__ = (this.insert(IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.createDispatched(1)));
                    // The cache must never hold a default value, because the fast path reads null
                    // as not yet initialized.
                    Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes sure that the fully built child is visible before the field write and
                    // the state bit that other threads use to decide whether to read it.
                    VarHandle.storeStoreFence();
                    this.acceptsAllValues_acceptsSharedValues_stores_ = stores__;
                    // The bit is set only after the child field is written, so a reader that sees
                    // bit 3 set can find a non-null child, apart from the visibility case handled
                    // on the fast path.
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active IntegerArrayStore.AcceptsAllValues.acceptsSharedValues(int[], SharedArrayStorage, ArrayStoreLibrary) */;
                    return IntegerArrayStore.AcceptsAllValues.acceptsSharedValues(arg0Value, arg1Value_3, stores__);
                }
                // Any argument type not listed above, including null, lands here and enables the
                // catch-all bit 4.
                this.state_0_ = state_0 = state_0 | 0b10000 /* add-active IntegerArrayStore.AcceptsAllValues.acceptsOtherValues(int[], Object) */;
                return IntegerArrayStore.AcceptsAllValues.acceptsOtherValues(arg0Value, arg1Value);
            }

            /**
             * ExplodeLoop unrolls the loop over the copyContents list in compiled code; the
             * unrolling stays bounded because the list is capped by
             * ArrayGuards.storageStrategyLimit().
             */
            @Override
            @ExplodeLoop
            public void copyContents(Object arg0Value_, int arg1Value, Object arg2Value, int arg3Value, int arg4Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] arg0Value = (int[]) arg0Value_;
                int state_0 = state_0_;
                // Mask 0b11100000 covers bits 5-7: bit 5 for an int[] destination, bit 6 for the
                // list of per-destination libraries and bit 7 for the uncached destination
                // library.
                if ((state_0 & 0b11100000) != 0) {
                    // An int[] destination goes to the copyContents overload that takes two arrays
                    // and needs no library.
                    if ((state_0 & 0b100000) != 0 /* is-active IntegerArrayStore.CopyContents.copyContents(int[], int, int[], int, int) */ && (arg2Value instanceof int[])) {
                        int[] arg2Value_ = (int[]) arg2Value;
                        IntegerArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value_, arg3Value, arg4Value);
                        return;
                    }
                    // Bits 6 and 7 run the same IntegerArrayStore method; they differ only in
                    // where the destination library comes from.
                    if ((state_0 & 0b11000000) != 0 /* is-active IntegerArrayStore.CopyContents.copyContents(int[], int, Object, int, int, LoopConditionProfile, ArrayStoreLibrary) */) {
                        if ((state_0 & 0b1000000) != 0 /* is-active IntegerArrayStore.CopyContents.copyContents(int[], int, Object, int, int, LoopConditionProfile, ArrayStoreLibrary) */) {
                            for (CopyContentsCopyContents1Data s1_ = this.copyContents_copyContents1_cache; s1_ != null; s1_ = s1_.next_) {
                                // An entry is used only when its library accepts this destination
                                // and isIntStore is false for it; the first entry that matches
                                // wins.
                                if (s1_.destStores_.accepts(arg2Value) && !IntegerArrayStore.CopyContents.isIntStore(arg2Value)) {
                                    IntegerArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, s1_.loopProfile_, s1_.destStores_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0b10000000) != 0 /* is-active IntegerArrayStore.CopyContents.copyContents(int[], int, Object, int, int, LoopConditionProfile, ArrayStoreLibrary) */) {
                            LoopConditionProfile loopProfile__ = this.copyContents_copyContents2_loopProfile_;
                            // Bit 7 also needs the stored loop profile, which is written before
                            // the bit; if the profile is not yet visible, control falls through to
                            // the slow path.
                            if (loopProfile__ != null && !IntegerArrayStore.CopyContents.isIntStore(arg2Value)) {
                                copyContents_CopyContents2Boundary(state_0, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, loopProfile__);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyContentsAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            /**
             * Kept out of compiled code, because the uncached library lookup for the destination
             * is done again on each call. While the copy runs, this node is installed as the
             * current encapsulating node so that nested operations see it. The previous node is
             * put back in the finally block, so an exception does not leave the wrong node
             * installed.
             */
            @CompilerDirectives.TruffleBoundary
            private void copyContents_CopyContents2Boundary(int state_0, int[] arg0Value, int arg1Value, Object arg2Value, int arg3Value, int arg4Value, LoopConditionProfile loopProfile__) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        ArrayStoreLibrary destStores__ = IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg2Value);
                        IntegerArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, loopProfile__, destStores__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Decides which copyContents case handles this destination: int[] first, then the list
             * of per-destination libraries, then the uncached lookup. If no case applies, it
             * throws.
             */
            private void copyContentsAndSpecialize(int[] arg0Value, int arg1Value, Object arg2Value, int arg3Value, int arg4Value) {
                int state_0 = state_0_;
                if (arg2Value instanceof int[]) {
                    int[] arg2Value_ = (int[]) arg2Value;
                    state_0 = state_0 | 0b100000 /* add-active IntegerArrayStore.CopyContents.copyContents(int[], int, int[], int, int) */;
                    // State is written before the copy runs, so the bit stays set even if the copy
                    // throws.
                    this.state_0_ = state_0;
                    IntegerArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value_, arg3Value, arg4Value);
                    return;
                }
                // Once bit 7 is set, this skips the list for good; new destination types then use
                // the uncached library and never grow the list again.
                if ((state_0 & 0b10000000) == 0) /* is-not active IntegerArrayStore.CopyContents.copyContents(int[], int, Object, int, int, LoopConditionProfile, ArrayStoreLibrary) */ {
                    // Retry loop: if another thread changes the list head between the read and the
                    // compare-and-set, the whole search starts again from the new head.
                    while (true) {
                        int count1_ = 0;
                        // A volatile read gives the latest head as a starting point; s1_original
                        // keeps it so the compare-and-set can detect a concurrent change.
                        CopyContentsCopyContents1Data s1_ = COPY_CONTENTS_COPY_CONTENTS1_CACHE_UPDATER.getVolatile(this);
                        CopyContentsCopyContents1Data s1_original = s1_;
                        // Walks the list and counts the entries it skips; it stops at the first
                        // entry whose library accepts the destination, provided isIntStore is
                        // false for the destination.
                        while (s1_ != null && ((!s1_.destStores_.accepts(arg2Value) || IntegerArrayStore.CopyContents.isIntStore(arg2Value)))) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        if (s1_ == null && !IntegerArrayStore.CopyContents.isIntStore(arg2Value)) {
                            // A new entry is added only while the list is shorter than the limit.
                            // For example, with a limit of 3 and three entries that all reject the
                            // destination, count1_ is 3, no entry is added, s1_ stays null and
                            // control moves on to the uncached case.
                            if (count1_ < (ArrayGuards.storageStrategyLimit())) {
                                // The new entry is adopted as a child and linked in front of the
                                // old head, so entries already in the list stay reachable.
                                s1_ = this.insert(new CopyContentsCopyContents1Data(s1_original));
                                // Each entry gets its own loop profile and its own library,
                                // created for this particular destination.
                                LoopConditionProfile loopProfile__ = (LoopConditionProfile.create());
                                Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.loopProfile_ = loopProfile__;
                                ArrayStoreLibrary destStores__ = (s1_.insert(IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.create(arg2Value)));
                                Objects.requireNonNull(destStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.destStores_ = destStores__;
                                // The head is swapped in only if it still equals the value read at
                                // the start of this pass; otherwise the entry built here is
                                // discarded and the search runs again.
                                if (!COPY_CONTENTS_COPY_CONTENTS1_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                // Bit 6 is set only after the new head is published, so the fast
                                // path can find the entry once it sees the bit.
                                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active IntegerArrayStore.CopyContents.copyContents(int[], int, Object, int, int, LoopConditionProfile, ArrayStoreLibrary) */;
                            }
                        }
                        // A non-null s1_ here is either an entry that matched or one just added;
                        // either way the copy runs with that entry's profile and library.
                        if (s1_ != null) {
                            IntegerArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, s1_.loopProfile_, s1_.destStores_);
                            return;
                        }
                        // Reached when the limit is hit or isIntStore holds; control leaves the
                        // retry loop and goes on to the uncached case.
                        break;
                    }
                }
                ArrayStoreLibrary destStores__ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The uncached case has the same isIntStore guard as the list case. A
                        // destination that is not int[] but for which isIntStore is true matches
                        // no case and reaches the exception below.
                        if (!(IntegerArrayStore.CopyContents.isIntStore(arg2Value))) {
                            LoopConditionProfile loopProfile__ = (LoopConditionProfile.create());
                            Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Publishes the profile before writing the state bit that the fast
                            // path tests before it reads the profile.
                            VarHandle.storeStoreFence();
                            this.copyContents_copyContents2_loopProfile_ = loopProfile__;
                            destStores__ = IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg2Value);
                            // Drops the list when moving to the uncached case; 0xffffffbf clears
                            // only bit 6, so the fast path stops walking the old entries.
                            this.copyContents_copyContents1_cache = null;
                            state_0 = state_0 & 0xffffffbf /* remove-inactive IntegerArrayStore.CopyContents.copyContents(int[], int, Object, int, int, LoopConditionProfile, ArrayStoreLibrary) */;
                            this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active IntegerArrayStore.CopyContents.copyContents(int[], int, Object, int, int, LoopConditionProfile, ArrayStoreLibrary) */;
                            IntegerArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, loopProfile__, destStores__);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Carries this node and every argument, so the caller can see which combination
                // had no matching case.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            /**
             * Same idea as the acceptsAllValues guard: an Integer, Long or Double reaches the
             * catch-all only after its own case, bit 8, 9 or 10, is recorded; until then it goes
             * to the slow path.
             */
            private boolean generalizeForValueFallbackGuard_(int state_0, int[] arg0Value, Object arg1Value) {
                if ((state_0 & 0b100000000) == 0 /* is-not SpecializationActive[IntegerArrayStore.GeneralizeForValue.generalize(int[], int)] */ && (arg1Value instanceof Integer)) {
                    return false;
                }
                if ((state_0 & 0b1000000000) == 0 /* is-not SpecializationActive[IntegerArrayStore.GeneralizeForValue.generalize(int[], long)] */ && (arg1Value instanceof Long)) {
                    return false;
                }
                if ((state_0 & 0b10000000000) == 0 /* is-not SpecializationActive[IntegerArrayStore.GeneralizeForValue.generalize(int[], double)] */ && (arg1Value instanceof Double)) {
                    return false;
                }
                return true;
            }

            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForValue(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] arg0Value = (int[]) arg0Value_;
                int state_0 = state_0_;
                // Mask 0b111100000000 covers bits 8-11; if none is set, this is the first call and
                // it goes straight to the slow path.
                if ((state_0 & 0b111100000000) != 0) {
                    if ((state_0 & 0b100000000) != 0 /* is-active IntegerArrayStore.GeneralizeForValue.generalize(int[], int) */ && (arg1Value instanceof Integer)) {
                        // The boxed value is unwrapped so that the primitive overload of
                        // generalize is chosen by static type.
                        int arg1Value_ = (int) (Integer) arg1Value;
                        return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b1000000000) != 0 /* is-active IntegerArrayStore.GeneralizeForValue.generalize(int[], long) */ && (arg1Value instanceof Long)) {
                        long arg1Value_ = (long) (Long) arg1Value;
                        return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b10000000000) != 0 /* is-active IntegerArrayStore.GeneralizeForValue.generalize(int[], double) */ && (arg1Value instanceof Double)) {
                        double arg1Value_ = (double) (Double) arg1Value;
                        return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                    }
                    // Bit 11 is the catch-all for generalize(int[], Object); it receives boxed
                    // types outside Integer, Long and Double, including null.
                    if ((state_0 & 0b100000000000) != 0 /* is-active IntegerArrayStore.GeneralizeForValue.generalize(int[], Object) */ && generalizeForValueFallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return generalizeForValueAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Picks Integer, Long, Double or the catch-all, in that order, and records the bit
             * before calling the matching generalize overload; it never throws a missing-case
             * exception.
             */
            private ArrayStoreLibrary.ArrayAllocator generalizeForValueAndSpecialize(int[] arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) (Integer) arg1Value;
                    state_0 = state_0 | 0b100000000 /* add-active IntegerArrayStore.GeneralizeForValue.generalize(int[], int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) (Long) arg1Value;
                    state_0 = state_0 | 0b1000000000 /* add-active IntegerArrayStore.GeneralizeForValue.generalize(int[], long) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) (Double) arg1Value;
                    state_0 = state_0 | 0b10000000000 /* add-active IntegerArrayStore.GeneralizeForValue.generalize(int[], double) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                }
                this.state_0_ = state_0 = state_0 | 0b100000000000 /* add-active IntegerArrayStore.GeneralizeForValue.generalize(int[], Object) */;
                return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value);
            }

            /**
             * Mask 0x3f000 covers bits 12-17: int[] bit 12, long[] bit 13, double[] bit 14,
             * Object[] bit 15, list of per-store libraries bit 16 and uncached library bit 17.
             */
            @Override
            @ExplodeLoop
            public ArrayStoreLibrary.ArrayAllocator generalizeForStore(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] arg0Value = (int[]) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0x3f000) != 0) {
                    if ((state_0 & 0x1000) != 0 /* is-active IntegerArrayStore.GeneralizeForStore.generalize(int[], int[]) */ && (arg1Value instanceof int[])) {
                        int[] arg1Value_ = (int[]) arg1Value;
                        return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0x2000) != 0 /* is-active IntegerArrayStore.GeneralizeForStore.generalize(int[], long[]) */ && (arg1Value instanceof long[])) {
                        long[] arg1Value_1 = (long[]) arg1Value;
                        return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_1);
                    }
                    if ((state_0 & 0x4000) != 0 /* is-active IntegerArrayStore.GeneralizeForStore.generalize(int[], double[]) */ && (arg1Value instanceof double[])) {
                        double[] arg1Value_2 = (double[]) arg1Value;
                        return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_2);
                    }
                    if ((state_0 & 0x8000) != 0 /* is-active IntegerArrayStore.GeneralizeForStore.generalize(int[], Object[]) */ && (arg1Value instanceof Object[])) {
                        Object[] arg1Value_3 = (Object[]) arg1Value;
                        return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_3);
                    }
                    // Bits 16 and 17 share one target method and differ only in how they get the
                    // library for the store argument.
                    if ((state_0 & 0x30000) != 0 /* is-active IntegerArrayStore.GeneralizeForStore.generalize(int[], Object, ArrayStoreLibrary) */) {
                        if ((state_0 & 0x10000) != 0 /* is-active IntegerArrayStore.GeneralizeForStore.generalize(int[], Object, ArrayStoreLibrary) */) {
                            for (GeneralizeForStoreGeneralize4Data s4_ = this.generalizeForStore_generalize4_cache; s4_ != null; s4_ = s4_.next_) {
                                // The first entry whose library accepts the store wins; unlike
                                // copyContents, there is no extra guard on the store.
                                if (s4_.newStores_.accepts(arg1Value)) {
                                    return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value, s4_.newStores_);
                                }
                            }
                        }
                        // Bit 17 has no guard, so once it is set every store that did not match an
                        // earlier case is handled through the uncached boundary.
                        if ((state_0 & 0x20000) != 0 /* is-active IntegerArrayStore.GeneralizeForStore.generalize(int[], Object, ArrayStoreLibrary) */) {
                            return generalizeForStore_Generalize5Boundary(state_0, arg0Value, arg1Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return generalizeForStoreAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Kept out of compiled code because it looks up the uncached library for the store on
             * each call; this node is the encapsulating node while the call runs and is restored
             * in finally.
             */
            @CompilerDirectives.TruffleBoundary
            private ArrayStoreLibrary.ArrayAllocator generalizeForStore_Generalize5Boundary(int state_0, int[] arg0Value, Object arg1Value) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        ArrayStoreLibrary newStores__ = IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value);
                        return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value, newStores__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Tests int[], long[], double[] and Object[] before the library cases, so plain Java
             * arrays never reach the per-store list.
             */
            private ArrayStoreLibrary.ArrayAllocator generalizeForStoreAndSpecialize(int[] arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof int[]) {
                    int[] arg1Value_ = (int[]) arg1Value;
                    state_0 = state_0 | 0x1000 /* add-active IntegerArrayStore.GeneralizeForStore.generalize(int[], int[]) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof long[]) {
                    long[] arg1Value_1 = (long[]) arg1Value;
                    state_0 = state_0 | 0x2000 /* add-active IntegerArrayStore.GeneralizeForStore.generalize(int[], long[]) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_1);
                }
                if (arg1Value instanceof double[]) {
                    double[] arg1Value_2 = (double[]) arg1Value;
                    state_0 = state_0 | 0x4000 /* add-active IntegerArrayStore.GeneralizeForStore.generalize(int[], double[]) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_2);
                }
                if (arg1Value instanceof Object[]) {
                    Object[] arg1Value_3 = (Object[]) arg1Value;
                    state_0 = state_0 | 0x8000 /* add-active IntegerArrayStore.GeneralizeForStore.generalize(int[], Object[]) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_3);
                }
                // Once bit 17 is set, new store types skip the list and go straight to the
                // uncached case.
                if ((state_0 & 0x20000) == 0) /* is-not active IntegerArrayStore.GeneralizeForStore.generalize(int[], Object, ArrayStoreLibrary) */ {
                    while (true) {
                        int count4_ = 0;
                        GeneralizeForStoreGeneralize4Data s4_ = GENERALIZE_FOR_STORE_GENERALIZE4_CACHE_UPDATER.getVolatile(this);
                        GeneralizeForStoreGeneralize4Data s4_original = s4_;
                        // Counts the entries that reject this store; the count decides whether the
                        // list may grow.
                        while (s4_ != null && !s4_.newStores_.accepts(arg1Value)) {
                            s4_ = s4_.next_;
                            count4_++;
                        }
                        if (s4_ == null) {
                            // With count4_ at the limit, no entry is added, s4_ stays null and the
                            // uncached case below takes over.
                            if (count4_ < (ArrayGuards.storageStrategyLimit())) {
                                s4_ = this.insert(new GeneralizeForStoreGeneralize4Data(s4_original));
                                ArrayStoreLibrary newStores__ = (s4_.insert(IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.create(arg1Value)));
                                Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s4_.newStores_ = newStores__;
                                // On a lost race the new entry is discarded and the loop starts
                                // again from the current head.
                                if (!GENERALIZE_FOR_STORE_GENERALIZE4_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                    continue;
                                }
                                // Bit 16 is set after publication, so the fast path sees the entry
                                // only once it is linked in.
                                this.state_0_ = state_0 = state_0 | 0x10000 /* add-active IntegerArrayStore.GeneralizeForStore.generalize(int[], Object, ArrayStoreLibrary) */;
                            }
                        }
                        if (s4_ != null) {
                            return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value, s4_.newStores_);
                        }
                        break;
                    }
                }
                // This case has no guard, so any store that reaches it is handled and
                // generalizeForStore never throws a missing-case exception.
                ArrayStoreLibrary newStores__ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        newStores__ = IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value);
                        // The list is dropped, and 0xfffeffff clears bit 16, so the fast path uses
                        // only the uncached case from now on.
                        this.generalizeForStore_generalize4_cache = null;
                        state_0 = state_0 & 0xfffeffff /* remove-inactive IntegerArrayStore.GeneralizeForStore.generalize(int[], Object, ArrayStoreLibrary) */;
                        this.state_0_ = state_0 = state_0 | 0x20000 /* add-active IntegerArrayStore.GeneralizeForStore.generalize(int[], Object, ArrayStoreLibrary) */;
                        return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value, newStores__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * An Integer, Long or Double is kept out of the catch-all until its own case, bit 18,
             * 19 or 20, is recorded.
             */
            private boolean allocateForNewValueFallbackGuard_(int state_0, int[] arg0Value, Object arg1Value, int arg2Value) {
                if ((state_0 & 0x40000) == 0 /* is-not SpecializationActive[IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], int, int)] */ && (arg1Value instanceof Integer)) {
                    return false;
                }
                if ((state_0 & 0x80000) == 0 /* is-not SpecializationActive[IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], long, int)] */ && (arg1Value instanceof Long)) {
                    return false;
                }
                if ((state_0 & 0x100000) == 0 /* is-not SpecializationActive[IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], double, int)] */ && (arg1Value instanceof Double)) {
                    return false;
                }
                return true;
            }

            @Override
            public Object allocateForNewValue(Object arg0Value_, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] arg0Value = (int[]) arg0Value_;
                int state_0 = state_0_;
                // Mask 0x3c0000 covers bits 18-21: Integer, Long, Double and the catch-all, in
                // that order.
                if ((state_0 & 0x3c0000) != 0) {
                    if ((state_0 & 0x40000) != 0 /* is-active IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], int, int) */ && (arg1Value instanceof Integer)) {
                        int arg1Value_ = (int) (Integer) arg1Value;
                        // The int arg2Value is passed through unchanged to whichever overload
                        // matches the boxed value.
                        return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value_, arg2Value);
                    }
                    if ((state_0 & 0x80000) != 0 /* is-active IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], long, int) */ && (arg1Value instanceof Long)) {
                        long arg1Value_ = (long) (Long) arg1Value;
                        return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value_, arg2Value);
                    }
                    if ((state_0 & 0x100000) != 0 /* is-active IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], double, int) */ && (arg1Value instanceof Double)) {
                        double arg1Value_ = (double) (Double) arg1Value;
                        return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value_, arg2Value);
                    }
                    if ((state_0 & 0x200000) != 0 /* is-active IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], Object, int) */ && allocateForNewValueFallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                        return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value, arg2Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return allocateForNewValueAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Same order as the fast path; the catch-all bit 21 accepts anything else, including
             * null, so this slow path never throws.
             */
            private Object allocateForNewValueAndSpecialize(int[] arg0Value, Object arg1Value, int arg2Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) (Integer) arg1Value;
                    state_0 = state_0 | 0x40000 /* add-active IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], int, int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) (Long) arg1Value;
                    state_0 = state_0 | 0x80000 /* add-active IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], long, int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) (Double) arg1Value;
                    state_0 = state_0 | 0x100000 /* add-active IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], double, int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value_, arg2Value);
                }
                this.state_0_ = state_0 = state_0 | 0x200000 /* add-active IntegerArrayStore.AllocateForNewValue.allocateForNewValue(int[], Object, int) */;
                return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Mask 0x1fc00000 covers bits 22-28: ZeroLengthArrayStore bit 22, int[] bit 23, long[]
             * bit 24, double[] bit 25, Object[] bit 26, list of per-store libraries bit 27 and
             * uncached library bit 28.
             */
            @Override
            @ExplodeLoop
            public Object allocateForNewStore(Object arg0Value_, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] arg0Value = (int[]) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0x1fc00000) != 0) {
                    if ((state_0 & 0x400000) != 0 /* is-active IntegerArrayStore.AllocateForNewStore.allocate(int[], ZeroLengthArrayStore, int) */ && (arg1Value instanceof ZeroLengthArrayStore)) {
                        ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                        return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_, arg2Value);
                    }
                    if ((state_0 & 0x800000) != 0 /* is-active IntegerArrayStore.AllocateForNewStore.allocate(int[], int[], int) */ && (arg1Value instanceof int[])) {
                        int[] arg1Value_1 = (int[]) arg1Value;
                        return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_1, arg2Value);
                    }
                    if ((state_0 & 0x1000000) != 0 /* is-active IntegerArrayStore.AllocateForNewStore.allocate(int[], long[], int) */ && (arg1Value instanceof long[])) {
                        long[] arg1Value_2 = (long[]) arg1Value;
                        return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_2, arg2Value);
                    }
                    if ((state_0 & 0x2000000) != 0 /* is-active IntegerArrayStore.AllocateForNewStore.allocate(int[], double[], int) */ && (arg1Value instanceof double[])) {
                        double[] arg1Value_3 = (double[]) arg1Value;
                        return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_3, arg2Value);
                    }
                    if ((state_0 & 0x4000000) != 0 /* is-active IntegerArrayStore.AllocateForNewStore.allocate(int[], Object[], int) */ && (arg1Value instanceof Object[])) {
                        Object[] arg1Value_4 = (Object[]) arg1Value;
                        return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_4, arg2Value);
                    }
                    if ((state_0 & 0x18000000) != 0 /* is-active IntegerArrayStore.AllocateForNewStore.allocate(int[], Object, int, ArrayStoreLibrary) */) {
                        if ((state_0 & 0x8000000) != 0 /* is-active IntegerArrayStore.AllocateForNewStore.allocate(int[], Object, int, ArrayStoreLibrary) */) {
                            for (AllocateForNewStoreAllocate5Data s5_ = this.allocateForNewStore_allocate5_cache; s5_ != null; s5_ = s5_.next_) {
                                // List entries also need the store to fail both
                                // ArrayGuards.basicStore and ArrayGuards.zeroLengthStore, so
                                // stores covered by those guards are never sent to the
                                // library-based allocate.
                                if (s5_.newStores_.accepts(arg1Value) && !ArrayGuards.basicStore(arg1Value) && !ArrayGuards.zeroLengthStore(arg1Value)) {
                                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value, arg2Value, s5_.newStores_);
                                }
                            }
                        }
                        // Unlike bit 17 in generalizeForStore, bit 28 still applies the two
                        // ArrayGuards checks on each call; a store that fails them goes to the
                        // slow path.
                        if ((state_0 & 0x10000000) != 0 /* is-active IntegerArrayStore.AllocateForNewStore.allocate(int[], Object, int, ArrayStoreLibrary) */ && !ArrayGuards.basicStore(arg1Value) && !ArrayGuards.zeroLengthStore(arg1Value)) {
                            return allocateForNewStore_Allocate6Boundary(state_0, arg0Value, arg1Value, arg2Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return allocateForNewStoreAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Kept out of compiled code because the uncached library lookup for the store runs on
             * each call; the encapsulating node is set for the call and restored in finally.
             */
            @CompilerDirectives.TruffleBoundary
            private Object allocateForNewStore_Allocate6Boundary(int state_0, int[] arg0Value, Object arg1Value, int arg2Value) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        ArrayStoreLibrary newStores__ = IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value);
                        return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value, arg2Value, newStores__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Tests ZeroLengthArrayStore and the four Java array types before the library cases,
             * then the per-store list, then the uncached library. It throws if the store passes
             * basicStore or zeroLengthStore without matching one of the five typed cases.
             */
            private Object allocateForNewStoreAndSpecialize(int[] arg0Value, Object arg1Value, int arg2Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                    state_0 = state_0 | 0x400000 /* add-active IntegerArrayStore.AllocateForNewStore.allocate(int[], ZeroLengthArrayStore, int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof int[]) {
                    int[] arg1Value_1 = (int[]) arg1Value;
                    state_0 = state_0 | 0x800000 /* add-active IntegerArrayStore.AllocateForNewStore.allocate(int[], int[], int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_1, arg2Value);
                }
                if (arg1Value instanceof long[]) {
                    long[] arg1Value_2 = (long[]) arg1Value;
                    state_0 = state_0 | 0x1000000 /* add-active IntegerArrayStore.AllocateForNewStore.allocate(int[], long[], int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_2, arg2Value);
                }
                if (arg1Value instanceof double[]) {
                    double[] arg1Value_3 = (double[]) arg1Value;
                    state_0 = state_0 | 0x2000000 /* add-active IntegerArrayStore.AllocateForNewStore.allocate(int[], double[], int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_3, arg2Value);
                }
                if (arg1Value instanceof Object[]) {
                    Object[] arg1Value_4 = (Object[]) arg1Value;
                    state_0 = state_0 | 0x4000000 /* add-active IntegerArrayStore.AllocateForNewStore.allocate(int[], Object[], int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_4, arg2Value);
                }
                // Bit 28 set means the list has been given up, so new stores skip the search and
                // go to the uncached case.
                if ((state_0 & 0x10000000) == 0) /* is-not active IntegerArrayStore.AllocateForNewStore.allocate(int[], Object, int, ArrayStoreLibrary) */ {
                    while (true) {
                        int count5_ = 0;
                        AllocateForNewStoreAllocate5Data s5_ = ALLOCATE_FOR_NEW_STORE_ALLOCATE5_CACHE_UPDATER.getVolatile(this);
                        AllocateForNewStoreAllocate5Data s5_original = s5_;
                        // The search skips entries whose library rejects the store, and also skips
                        // them all if either ArrayGuards check holds; in that case count5_ ends at
                        // the list length and no entry is used.
                        while (s5_ != null && ((!s5_.newStores_.accepts(arg1Value) || ArrayGuards.basicStore(arg1Value) || ArrayGuards.zeroLengthStore(arg1Value)))) {
                            s5_ = s5_.next_;
                            count5_++;
                        }
                        // A new entry is built only for a store that passes both ArrayGuards
                        // checks and only while the list is below the limit.
                        if (s5_ == null && !ArrayGuards.basicStore(arg1Value) && !ArrayGuards.zeroLengthStore(arg1Value)) {
                            if (count5_ < (ArrayGuards.storageStrategyLimit())) {
                                s5_ = this.insert(new AllocateForNewStoreAllocate5Data(s5_original));
                                ArrayStoreLibrary newStores__ = (s5_.insert(IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.create(arg1Value)));
                                Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.newStores_ = newStores__;
                                // If another thread has changed the head, the built entry is
                                // thrown away and the search runs again.
                                if (!ALLOCATE_FOR_NEW_STORE_ALLOCATE5_CACHE_UPDATER.compareAndSet(this, s5_original, s5_)) {
                                    continue;
                                }
                                this.state_0_ = state_0 = state_0 | 0x8000000 /* add-active IntegerArrayStore.AllocateForNewStore.allocate(int[], Object, int, ArrayStoreLibrary) */;
                            }
                        }
                        // A null s5_ means the guards failed or the limit was reached, and the
                        // uncached case below decides which.
                        if (s5_ != null) {
                            return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value, arg2Value, s5_.newStores_);
                        }
                        break;
                    }
                }
                ArrayStoreLibrary newStores__ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The nested checks repeat the list case guards; if either fails, the
                        // finally block restores the encapsulating node and the exception below is
                        // thrown.
                        if (!(ArrayGuards.basicStore(arg1Value))) {
                            if (!(ArrayGuards.zeroLengthStore(arg1Value))) {
                                newStores__ = IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value);
                                // The list is discarded, and 0xf7ffffff clears only bit 27, before
                                // bit 28 is set.
                                this.allocateForNewStore_allocate5_cache = null;
                                state_0 = state_0 & 0xf7ffffff /* remove-inactive IntegerArrayStore.AllocateForNewStore.allocate(int[], Object, int, ArrayStoreLibrary) */;
                                this.state_0_ = state_0 = state_0 | 0x10000000 /* add-active IntegerArrayStore.AllocateForNewStore.allocate(int[], Object, int, ArrayStoreLibrary) */;
                                return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value, arg2Value, newStores__);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reached only when basicStore or zeroLengthStore holds for a store that none of
                // the five typed cases matched.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Keeps an Integer out of the catch-all until bit 29 is recorded, so it takes the
             * isDefaultValue(int[], int) overload.
             */
            private boolean isDefaultValueFallbackGuard_(int state_0, int[] arg0Value, Object arg1Value) {
                if ((state_0 & 0x20000000) == 0 /* is-not SpecializationActive[IntegerArrayStore.IsDefaultValue.isDefaultValue(int[], int)] */ && (arg1Value instanceof Integer)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isDefaultValue(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] arg0Value = (int[]) arg0Value_;
                int state_0 = state_0_;
                // Mask 0x60000000 covers bits 29-30: bit 29 for Integer and bit 30 for any other
                // value, including null.
                if ((state_0 & 0x60000000) != 0) {
                    if ((state_0 & 0x20000000) != 0 /* is-active IntegerArrayStore.IsDefaultValue.isDefaultValue(int[], int) */ && (arg1Value instanceof Integer)) {
                        int arg1Value_ = (int) (Integer) arg1Value;
                        return IntegerArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0x40000000) != 0 /* is-active IntegerArrayStore.IsDefaultValue.isDefaultValue(int[], Object) */ && isDefaultValueFallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return IntegerArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isDefaultValueAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Only two cases exist, and the catch-all accepts anything, so this slow path never
             * throws.
             */
            private boolean isDefaultValueAndSpecialize(int[] arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) (Integer) arg1Value;
                    state_0 = state_0 | 0x20000000 /* add-active IntegerArrayStore.IsDefaultValue.isDefaultValue(int[], int) */;
                    this.state_0_ = state_0;
                    return IntegerArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value_);
                }
                this.state_0_ = state_0 = state_0 | 0x40000000 /* add-active IntegerArrayStore.IsDefaultValue.isDefaultValue(int[], Object) */;
                return IntegerArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value);
            }

            /**
             * This and the following messages have no specialization bits: each one asserts the
             * receiver, casts it to int[] and forwards to the matching static IntegerArrayStore
             * method with the arguments unchanged.
             */
            @Override
            public Object read(Object receiver_, int index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.read(receiver, index);
            }

            @Override
            public boolean acceptsValue(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.acceptsValue(receiver, value);
            }

            @Override
            public boolean isMutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.isMutable(receiver);
            }

            @Override
            public boolean isPrimitive(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.isPrimitive(receiver);
            }

            @Override
            public String toString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.toString(receiver);
            }

            /**
             * The value goes through as Object; any type check or unboxing is left to
             * IntegerArrayStore.write.
             */
            @Override
            public void write(Object receiver_, int index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                IntegerArrayStore.write(receiver, index, value);
            }

            @Override
            public int capacity(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.capacity(receiver);
            }

            @Override
            public Object expand(Object receiver_, int capacity) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.expand(receiver, capacity);
            }

            @Override
            public Object[] boxedCopyOfRange(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.boxedCopyOfRange(receiver, start, length);
            }

            @Override
            public void clear(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                IntegerArrayStore.clear(receiver, start, length);
            }

            @Override
            public void fill(Object receiver_, int start, int length, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                IntegerArrayStore.fill(receiver, start, length, value);
            }

            @Override
            public Object toJavaArrayCopy(Object receiver_, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.toJavaArrayCopy(receiver, length);
            }

            /**
             * This message alone in Cached is a TruffleBoundary, so the call to
             * IntegerArrayStore.sort is never inlined into compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void sort(Object receiver_, int size) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                IntegerArrayStore.sort(receiver, size);
            }

            @Override
            public Iterable<Object> getIterable(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.getIterable(receiver, start, length);
            }

            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForSharing(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.generalizeForSharing(receiver);
            }

            @Override
            public ArrayStoreLibrary.ArrayAllocator allocator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.allocator(receiver);
            }

            /**
             * One list entry for the per-destination copyContents case. DenyReplace stops the node
             * from being replaced. next_ is a child, so the whole chain is adopted under the
             * owning Cached node.
             */
            @GeneratedBy(IntegerArrayStore.class)
            @DenyReplace
            private static final class CopyContentsCopyContents1Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the entry added before this one; the last entry holds null.
                 */
                @Node.Child CopyContentsCopyContents1Data next_;
                /**
                 * The profile is written once, before the entry is published by compare-and-set,
                 * and is treated as a constant in compiled code.
                 */
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;
                /**
                 * Created for the destination seen when the entry was built, and adopted by this
                 * entry rather than by Cached.
                 */
                @Node.Child ArrayStoreLibrary destStores_;

                CopyContentsCopyContents1Data(CopyContentsCopyContents1Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * One list entry for the per-store generalizeForStore case; it holds only the link and
             * the library adopted for the store it was built for.
             */
            @GeneratedBy(IntegerArrayStore.class)
            @DenyReplace
            private static final class GeneralizeForStoreGeneralize4Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GeneralizeForStoreGeneralize4Data next_;
                @Node.Child ArrayStoreLibrary newStores_;

                GeneralizeForStoreGeneralize4Data(GeneralizeForStoreGeneralize4Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * One list entry for the per-store allocateForNewStore case; its layout matches the
             * generalizeForStore entry, but it is a separate type with its own updater.
             */
            @GeneratedBy(IntegerArrayStore.class)
            @DenyReplace
            private static final class AllocateForNewStoreAllocate5Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child AllocateForNewStoreAllocate5Data next_;
                @Node.Child ArrayStoreLibrary newStores_;

                AllocateForNewStoreAllocate5Data(AllocateForNewStoreAllocate5Data next_) {
                    this.next_ = next_;
                }

            }

        }

        /**
         * Stateless implementation that cannot be adopted into a tree; each method is a
         * TruffleBoundary and tests argument types on every call, in the same order as the cached
         * slow paths, without recording anything.
         */
        @GeneratedBy(IntegerArrayStore.class)
        @DenyReplace
        private static final class Uncached extends ArrayStoreLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same assertion as in Cached; it runs only for int[] receivers and only with
                // assertions enabled.
                assert !(receiver instanceof int[]) || IntegerArrayStoreGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof int[];
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean acceptsAllValues(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                int[] arg0Value = (int[]) arg0Value_;
                // Same case order as Cached: ZeroLengthArrayStore, int[], DelegatedArrayStorage,
                // SharedArrayStorage, then acceptsOtherValues for anything else.
                if (arg1Value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                    return IntegerArrayStore.AcceptsAllValues.acceptsZeroValues(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof int[]) {
                    int[] arg1Value_1 = (int[]) arg1Value;
                    return IntegerArrayStore.AcceptsAllValues.acceptsIntValues(arg0Value, arg1Value_1);
                }
                if (arg1Value instanceof DelegatedArrayStorage) {
                    DelegatedArrayStorage arg1Value_2 = (DelegatedArrayStorage) arg1Value;
                    return IntegerArrayStore.AcceptsAllValues.acceptsDelegateValues(arg0Value, arg1Value_2);
                }
                if (arg1Value instanceof SharedArrayStorage) {
                    SharedArrayStorage arg1Value_3 = (SharedArrayStorage) arg1Value;
                    // getUncached() without a receiver yields a library that dispatches per call,
                    // in place of the dispatched child that Cached creates.
                    return IntegerArrayStore.AcceptsAllValues.acceptsSharedValues(arg0Value, arg1Value_3, IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached());
                }
                return IntegerArrayStore.AcceptsAllValues.acceptsOtherValues(arg0Value, arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void copyContents(Object arg0Value_, int arg1Value, Object arg2Value, int arg3Value, int arg4Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                int[] arg0Value = (int[]) arg0Value_;
                // An int[] destination uses the overload that needs no library, as on the cached
                // path.
                if (arg2Value instanceof int[]) {
                    int[] arg2Value_ = (int[]) arg2Value;
                    IntegerArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value_, arg3Value, arg4Value);
                    return;
                }
                if (!(IntegerArrayStore.CopyContents.isIntStore(arg2Value))) {
                    // The uncached profile and an uncached library for this destination stand in
                    // for the per-entry values that Cached keeps.
                    IntegerArrayStore.CopyContents.copyContents(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, LoopConditionProfile.getUncached(), IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg2Value));
                    return;
                }
                // Reached when the destination is not int[] but isIntStore holds, the same case in
                // which Cached throws.
                throw newUnsupportedSpecializationException5LILII(this, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayStoreLibrary.ArrayAllocator generalizeForValue(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                int[] arg0Value = (int[]) arg0Value_;
                // Integer, Long and Double are unboxed into their primitive overloads; anything
                // else, including null, goes to the Object overload.
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) (Integer) arg1Value;
                    return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) (Long) arg1Value;
                    return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) (Double) arg1Value;
                    return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value_);
                }
                return IntegerArrayStore.GeneralizeForValue.generalize(arg0Value, arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayStoreLibrary.ArrayAllocator generalizeForStore(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                int[] arg0Value = (int[]) arg0Value_;
                // The four Java array types are tested first, so only other stores ask for an
                // uncached library below.
                if (arg1Value instanceof int[]) {
                    int[] arg1Value_ = (int[]) arg1Value;
                    return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof long[]) {
                    long[] arg1Value_1 = (long[]) arg1Value;
                    return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_1);
                }
                if (arg1Value instanceof double[]) {
                    double[] arg1Value_2 = (double[]) arg1Value;
                    return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_2);
                }
                if (arg1Value instanceof Object[]) {
                    Object[] arg1Value_3 = (Object[]) arg1Value;
                    return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value_3);
                }
                // No guard is applied here, matching the unguarded library case in Cached, so
                // generalizeForStore on this path never throws a missing-case exception.
                return IntegerArrayStore.GeneralizeForStore.generalize(arg0Value, arg1Value, IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object allocateForNewValue(Object arg0Value_, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                int[] arg0Value = (int[]) arg0Value_;
                // Same three-way unboxing as generalizeForValue, with arg2Value passed through
                // unchanged.
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) (Integer) arg1Value;
                    return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) (Long) arg1Value;
                    return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) (Double) arg1Value;
                    return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value_, arg2Value);
                }
                return IntegerArrayStore.AllocateForNewValue.allocateForNewValue(arg0Value, arg1Value, arg2Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object allocateForNewStore(Object arg0Value_, Object arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                int[] arg0Value = (int[]) arg0Value_;
                // ZeroLengthArrayStore and the four Java array types get their own overloads
                // before any library lookup.
                if (arg1Value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore arg1Value_ = (ZeroLengthArrayStore) arg1Value;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_, arg2Value);
                }
                if (arg1Value instanceof int[]) {
                    int[] arg1Value_1 = (int[]) arg1Value;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_1, arg2Value);
                }
                if (arg1Value instanceof long[]) {
                    long[] arg1Value_2 = (long[]) arg1Value;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_2, arg2Value);
                }
                if (arg1Value instanceof double[]) {
                    double[] arg1Value_3 = (double[]) arg1Value;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_3, arg2Value);
                }
                if (arg1Value instanceof Object[]) {
                    Object[] arg1Value_4 = (Object[]) arg1Value;
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value_4, arg2Value);
                }
                // Both ArrayGuards checks must fail before a library is looked up, the same guards
                // as the Cached list and uncached cases.
                if (!(ArrayGuards.basicStore(arg1Value)) && !(ArrayGuards.zeroLengthStore(arg1Value))) {
                    return IntegerArrayStore.AllocateForNewStore.allocate(arg0Value, arg1Value, arg2Value, IntegerArrayStoreGen.ARRAY_STORE_LIBRARY_.getUncached(arg1Value));
                }
                // Thrown for a store that passes basicStore or zeroLengthStore without matching
                // one of the typed cases above.
                throw newUnsupportedSpecializationException3LLI(this, arg0Value, arg1Value, arg2Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDefaultValue(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                int[] arg0Value = (int[]) arg0Value_;
                // Integer goes to the int overload, and any other value, including null, to the
                // Object overload.
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) (Integer) arg1Value;
                    return IntegerArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value_);
                }
                return IntegerArrayStore.IsDefaultValue.isDefaultValue(arg0Value, arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object read(Object receiver_, int index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.read(receiver, index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean acceptsValue(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.acceptsValue(receiver, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.isMutable(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPrimitive(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.isPrimitive(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String toString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.toString(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void write(Object receiver_, int index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                IntegerArrayStore.write(receiver, index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int capacity(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.capacity(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object expand(Object receiver_, int capacity) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.expand(receiver, capacity);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] boxedCopyOfRange(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.boxedCopyOfRange(receiver, start, length);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void clear(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                IntegerArrayStore.clear(receiver, start, length);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void fill(Object receiver_, int start, int length, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                IntegerArrayStore.fill(receiver, start, length, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toJavaArrayCopy(Object receiver_, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.toJavaArrayCopy(receiver, length);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void sort(Object receiver_, int size) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                IntegerArrayStore.sort(receiver, size);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Iterable<Object> getIterable(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.getIterable(receiver, start, length);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayStoreLibrary.ArrayAllocator generalizeForSharing(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.generalizeForSharing(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayStoreLibrary.ArrayAllocator allocator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                int[] receiver = (int[]) receiver_;
                return IntegerArrayStore.allocator(receiver);
            }

            /**
             * Builds the copyContents exception behind a TruffleBoundary; it receives the node and
             * all five arguments, with null for the specialization list.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException5LILII(Node thisNode_, Object arg0Value, int arg1Value, Object arg2Value, int arg3Value, int arg4Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            /**
             * Builds the allocateForNewStore exception in the same way, taking the node and the
             * three arguments.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLI(Node thisNode_, Object arg0Value, Object arg1Value, int arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

        }

    }
}
