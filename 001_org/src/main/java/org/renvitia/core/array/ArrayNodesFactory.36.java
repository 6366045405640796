/*
 * Picks which sort routine an array-sorting node uses, records the choice, then runs that routine.
 * The choice depends on the receiver array and the second argument. executeAndSpecialize tests the
 * cases in a fixed order: an empty array; a nil argument with a small array; a nil argument with a
 * large array whose store is primitive while two comparison assumptions hold; any other large
 * array with nil; and a RubyProc block. Anything else raises UnsupportedSpecializationException.
 * Cases that need per-store setup keep a linked chain of entries, grown by compare-and-set and
 * capped by ArrayGuards.storageStrategyLimit(). When a chain cannot grow, an uncached variant
 * replaces it and the bit mask state_0_ moves from its cached bit to its uncached bit.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.IntValueProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Holds the node factory for ArrayNodes.SortNode and one library factory that the sort node's
 * cases share.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once when the class loads. Each path below takes its ArrayStoreLibrary from here in
     * one of three forms: create(store) for a library bound to one store kind, createDispatched(1)
     * for one that dispatches itself with a limit of one, or getUncached for the unspecialized
     * form.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.SortNode.class)
    public static final class SortNodeFactory implements NodeFactory<ArrayNodes.SortNode> {

        /**
         * Sort node whose executeAndSpecialize decides, on first use and whenever an input fits no
         * recorded case, which sort routine applies. It keeps that decision in state_0_ and in the
         * cache fields.
         */
        @GeneratedBy(ArrayNodes.SortNode.class)
        public static final class SortNodeGen extends ArrayNodes.SortNode {

            /**
             * Gives volatile reads and compare-and-set on the head of the very short chain. It
             * finds the field by the name sortVeryShort0_cache, so that string must match the
             * field's name exactly.
             */
            static final InlineSupport.ReferenceField<SortVeryShort0Data> SORT_VERY_SHORT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                    MethodHandles.lookup(), "sortVeryShort0_cache", SortVeryShort0Data.class);
            /**
             * Same atomic access as above, for the head of the no-block generic chain; the name
             * string must match sortArrayWithoutBlock0_cache.
             */
            static final InlineSupport.ReferenceField<SortArrayWithoutBlock0Data> SORT_ARRAY_WITHOUT_BLOCK0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                    MethodHandles.lookup(), "sortArrayWithoutBlock0_cache", SortArrayWithoutBlock0Data.class);

            /**
             * Child that yields the receiver; it is passed to UnsupportedSpecializationException
             * so the error can point at it.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Child that yields the second argument; only nil and a RubyProc lead to a sort, and
             * an empty receiver accepts any value.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit mask of cases taken so far: 0x1 empty, 0x2/0x4 very short cached/uncached,
             * 0x8/0x10 primitive cached/uncached, 0x20/0x40 no-block generic cached/uncached, 0x80
             * with a block. Bits are only added, except that installing an uncached variant clears
             * its cached bit.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Shared by the very short and primitive cases. Chain entries walked while it is still
             * null are counted toward the limit but never matched.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile arraySizeProfile;
            /**
             * Shared by the no-block generic case and the block case; whichever case sets it first
             * keeps it, and later cases reuse it.
             */
            @Node.Child private DispatchNode fallbackNode;
            /**
             * Head of the very short chain, newest entry first, each entry tied to one store kind;
             * set to null when the uncached very short variant takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private SortVeryShort0Data sortVeryShort0_cache;
            /**
             * Single entry of the uncached very short variant, which has no store guard and so
             * needs no chain.
             */
            @Node.Child private SortVeryShort1Data sortVeryShort1_cache;
            /**
             * Head of the primitive-store chain; set to null when the uncached primitive variant
             * is installed.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private SortPrimitiveArrayNoBlock0Data sortPrimitiveArrayNoBlock0_cache;
            /**
             * Dispatched library that the uncached primitive variant passes to
             * sortPrimitiveArrayNoBlock as its mutable-store library.
             */
            @Node.Child private ArrayStoreLibrary sortPrimitiveArrayNoBlock1_mutableStores_;
            /**
             * Integer comparison assumption that was valid when the uncached primitive variant was
             * installed.
             */
            @CompilerDirectives.CompilationFinal private Assumption sortPrimitiveArrayNoBlock1_assumption0_;
            /**
             * Float comparison assumption that was valid when the uncached primitive variant was
             * installed.
             */
            @CompilerDirectives.CompilationFinal private Assumption sortPrimitiveArrayNoBlock1_assumption1_;
            /**
             * Head of the chain for large arrays sorted without a block, whatever their store; set
             * to null when its uncached variant is installed.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private SortArrayWithoutBlock0Data sortArrayWithoutBlock0_cache;

            /**
             * Works on a local copy of state_0_ and writes it back each time a case is added, so
             * the stored mask always includes the case about to run. Each case returns directly,
             * so at most one case is recorded per call.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Every case needs a RubyArray receiver; any other receiver goes straight to the
                // exception at the end.
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_1_ = (RubyArray) argumentNodes0Value;
                    // The empty test comes before the second argument is examined, so sortEmpty
                    // receives nil, a block or any other value alike.
                    if (ArrayGuards.isEmptyArray(argumentNodes0Value_1_)) {
                        state_0 = state_0 | 0x1 /* add-state_0 sortEmpty */;
                        state_0_ = state_0;
                        return sortEmpty(argumentNodes0Value_1_, argumentNodes1Value);
                    }
                    // Three no-block cases follow, tried in order. For a non-empty array one of
                    // them always returns: small arrays end in the very short case, and the last
                    // case accepts any large array.
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_1_ = RubyTypes.asNil(argumentNodes1Value);
                        // node__ and store__ carry the matched entry and the array's store out of
                        // the chain walk into the call.
                        Node node__ = null;
                        Object store__ = null;
                        // Skips the chain once the uncached variant is in place; the block after
                        // this one then handles every small array.
                        if ((state_0 & 0x4) == 0 /* is-not-state_0 sortVeryShort (uncached) */) {
                            // Repeats only when compare-and-set loses to a concurrent change of
                            // the chain head; every other outcome returns or breaks out.
                            while (true) {
                                // Counts the entries passed over; that count is what limits chain
                                // growth.
                                int count1_ = 0;
                                // Reads the head once. s1_original is both the entry a new one
                                // will link to and the value compare-and-set expects to find.
                                SortVeryShort0Data s1_ = SORT_VERY_SHORT0_CACHE_UPDATER.getVolatile(this);
                                SortVeryShort0Data s1_original = s1_;

                                while (s1_ != null) {
                                    IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                    // The call needs the shared profile, so no entry can match
                                    // while it is unset, but such entries still count toward the
                                    // limit.
                                    if (arraySizeProfile_ == null) {
                                        count1_++;
                                        s1_ = s1_.next_;
                                    } else {
                                        store__ = argumentNodes0Value_1_.getStore();
                                        // An entry matches only if its library accepts this store
                                        // and the array is non-empty and small.
                                        if (!s1_.stores_.accepts(store__) || ArrayGuards.isEmptyArray(argumentNodes0Value_1_) || !isSmall(argumentNodes0Value_1_)) {
                                            count1_++;
                                            s1_ = s1_.next_;
                                        } else {
                                            // A match: node__ is set to the entry, which is handed
                                            // to sortVeryShort together with the inlined
                                            // comparison node.
                                            node__ = s1_;
                                            break;
                                        }
                                    }
                                }
                                // Nothing matched: add an entry if the array qualifies and the
                                // chain is under the limit. Example: with a limit of 3 and three
                                // non-matching entries, count1_ is 3, nothing is added, s1_ stays
                                // null and the uncached block runs.
                                if (s1_ == null) {
                                    if (!ArrayGuards.isEmptyArray(argumentNodes0Value_1_) && isSmall(argumentNodes0Value_1_) && count1_ < (ArrayGuards.storageStrategyLimit())) {
                                        // The new entry becomes a child of this node and links to
                                        // the head that was read.
                                        s1_ = this.insert(new SortVeryShort0Data(s1_original));
                                        // Read again because the walk may never have set store__,
                                        // as when the chain was empty.
                                        store__ = argumentNodes0Value_1_.getStore();
                                        // Binds the entry's library to this store kind; later
                                        // calls find the entry through its accepts test.
                                        ArrayStoreLibrary stores__ = s1_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store__));
                                        Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.stores_ = stores__;
                                        // Unlike stores_, this library is not bound to the current
                                        // store; it dispatches with a limit of one.
                                        ArrayStoreLibrary newStores__ = s1_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.createDispatched(1));
                                        Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.newStores_ = newStores__;
                                        // Makes the shared profile only when absent, keeping one
                                        // that another case already made.
                                        IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                        if (arraySizeProfile_ == null) {
                                            {
                                                IntValueProfile arraySizeProfile__ = (IntValueProfile.create());
                                                if (arraySizeProfile__ == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                                arraySizeProfile_ = arraySizeProfile__;
                                            }
                                            if (this.arraySizeProfile == null) {
                                                this.arraySizeProfile = arraySizeProfile_;
                                            }
                                        }
                                        // Each entry gets its own comparison dispatch node.
                                        DispatchNode compareDispatchNode__ = s1_.insert(DispatchNode.create());
                                        Objects.requireNonNull(compareDispatchNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.compareDispatchNode_ = compareDispatchNode__;
                                        node__ = s1_;
                                        // Publishes the fully built entry. If another thread
                                        // changed the head since it was read, this entry is
                                        // discarded and the walk starts over with a fresh count.
                                        if (!SORT_VERY_SHORT0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            // the cache changed concurrently, so read it again
                                            continue;
                                        }
                                        // The cached bit is set only after a successful publish.
                                        state_0 = state_0 | 0x2 /* add-state_0 sortVeryShort (cached) */;
                                        state_0_ = state_0;
                                    }
                                }
                                // s1_ is null here only when nothing matched and nothing could be
                                // added, so the loop breaks and the uncached block is tried.
                                if (s1_ != null) {
                                    // Passes the entry's libraries and dispatch node, the shared
                                    // profile and node__ to the static sortVeryShort.
                                    return ArrayNodes.SortNode.sortVeryShort(frameValue, argumentNodes0Value_1_, argumentNodes1Value_1_, store__, s1_.stores_, s1_.newStores_, this.arraySizeProfile, s1_.compareDispatchNode_, INLINED_SORT_VERY_SHORT0_CMP_INT_NODE_, node__);
                                }
                                break;
                            }
                        }
                        {
                            Node node__1 = null;
                            ArrayStoreLibrary stores__ = null;
                            Object store__1 = null;
                            {
                                // Makes this node the current encapsulating node while uncached
                                // libraries run, so their calls are attributed to it. The previous
                                // node is restored in finally, even if the sort throws.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    // Reached when the chain is full or already replaced; handles
                                    // any non-empty small array, with no store guard.
                                    if (!ArrayGuards.isEmptyArray(argumentNodes0Value_1_) && isSmall(argumentNodes0Value_1_)) {
                                        // Each pass through here builds a new entry, which
                                        // replaces whatever sortVeryShort1_cache held before.
                                        SortVeryShort1Data s2_ = this.insert(new SortVeryShort1Data());
                                        store__1 = argumentNodes0Value_1_.getStore();
                                        // The uncached library serves any store, which is why this
                                        // variant needs neither a chain nor a stores_ field.
                                        stores__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                                        ArrayStoreLibrary newStores__ = s2_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.createDispatched(1));
                                        Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s2_.newStores_ = newStores__;
                                        IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                        if (arraySizeProfile_ == null) {
                                            {
                                                IntValueProfile arraySizeProfile__ = (IntValueProfile.create());
                                                if (arraySizeProfile__ == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                                arraySizeProfile_ = arraySizeProfile__;
                                            }
                                            if (this.arraySizeProfile == null) {
                                                this.arraySizeProfile = arraySizeProfile_;
                                            }
                                        }
                                        DispatchNode compareDispatchNode__ = s2_.insert(DispatchNode.create());
                                        Objects.requireNonNull(compareDispatchNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s2_.compareDispatchNode_ = compareDispatchNode__;
                                        node__1 = s2_;
                                        // Orders the entry's field writes before the write that
                                        // publishes it, so another thread never sees a half-filled
                                        // entry.
                                        VarHandle.storeStoreFence();
                                        this.sortVeryShort1_cache = s2_;
                                        // Dropping the chain and swapping bit 0x2 for 0x4 makes
                                        // later calls skip the walk; a mask of 0x3 becomes 0x5.
                                        this.sortVeryShort0_cache = null;
                                        state_0 = (state_0 & ~0x2 /* remove-state_0 sortVeryShort (cached) */) | 0x4 /* add-state_0 sortVeryShort (uncached) */;
                                        state_0_ = state_0;
                                        return ArrayNodes.SortNode.sortVeryShort(frameValue, argumentNodes0Value_1_, argumentNodes1Value_1_, store__1, stores__, newStores__, arraySizeProfile_, compareDispatchNode__, INLINED_SORT_VERY_SHORT1_CMP_INT_NODE_, node__1);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                        // Primitive case: a large non-empty array whose store reports isPrimitive,
                        // while both the integer and the float comparison assumptions are valid.
                        Object store__11 = null;
                        if ((state_0 & 0x10) == 0 /* is-not-state_0 sortPrimitiveArrayNoBlock (uncached) */) {
                            while (true) {
                                int count3_ = 0;
                                SortPrimitiveArrayNoBlock0Data s3_ = SORT_PRIMITIVE_ARRAY_NO_BLOCK0_CACHE_UPDATER.getVolatile(this);
                                SortPrimitiveArrayNoBlock0Data s3_original = s3_;

                                while (s3_ != null) {
                                    IntValueProfile arraySizeProfile_1 = this.arraySizeProfile;
                                    if (arraySizeProfile_1 == null) {
                                        count3_++;
                                        s3_ = s3_.next_;
                                    } else {
                                        store__11 = argumentNodes0Value_1_.getStore();
                                        // Besides store kind and size, an entry matches only while
                                        // the store is primitive and both recorded assumptions
                                        // hold. Once either assumption is invalidated, no entry
                                        // matches, none can be added and the uncached check fails
                                        // too, so the generic case takes the array.
                                        if (!s3_.stores_.accepts(store__11) || ArrayGuards.isEmptyArray(argumentNodes0Value_1_) || isSmall(argumentNodes0Value_1_) || !s3_.stores_.isPrimitive(store__11) || !Assumption.isValidAssumption(s3_.assumption0_) || !Assumption.isValidAssumption(s3_.assumption1_)) {
                                            count3_++;
                                            s3_ = s3_.next_;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                if (s3_ == null) {
                                    // Building an entry starts from a library bound to this store,
                                    // which then answers isPrimitive. If the store is not
                                    // primitive or an assumption is invalid, nothing is added and
                                    // s3_ stays null.
                                    if (!ArrayGuards.isEmptyArray(argumentNodes0Value_1_) && !isSmall(argumentNodes0Value_1_)) {
                                        store__11 = argumentNodes0Value_1_.getStore();
                                        ArrayStoreLibrary stores__1 = this.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store__11));
                                        if (stores__1.isPrimitive(store__11)) {
                                            // Both assumptions come from the language's
                                            // coreMethodAssumptions and are kept in the entry so
                                            // its guard can check them again on each call.
                                            Assumption assumption0 = this.getLanguage().coreMethodAssumptions.integerCmpAssumption;
                                            if (Assumption.isValidAssumption(assumption0)) {
                                                Assumption assumption1 = this.getLanguage().coreMethodAssumptions.floatCmpAssumption;
                                                if (Assumption.isValidAssumption(assumption1)) {
                                                    // The limit is checked last, only after the store
                                                    // and both assumptions qualify.
                                                    if (count3_ < (ArrayGuards.storageStrategyLimit())) {
                                                        s3_ = this.insert(new SortPrimitiveArrayNoBlock0Data(s3_original));
                                                        Objects.requireNonNull(s3_.insert(stores__1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                        s3_.stores_ = stores__1;
                                                        ArrayStoreLibrary mutableStores__ = s3_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.createDispatched(1));
                                                        Objects.requireNonNull(mutableStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                        s3_.mutableStores_ = mutableStores__;
                                                        IntValueProfile arraySizeProfile_1 = this.arraySizeProfile;
                                                        if (arraySizeProfile_1 == null) {
                                                            {
                                                                IntValueProfile arraySizeProfile_1_ = (IntValueProfile.create());
                                                                if (arraySizeProfile_1_ == null) {
                                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                                }
                                                                arraySizeProfile_1 = arraySizeProfile_1_;
                                                            }
                                                            if (this.arraySizeProfile == null) {
                                                                this.arraySizeProfile = arraySizeProfile_1;
                                                            }
                                                        }
                                                        s3_.assumption0_ = (assumption0);
                                                        s3_.assumption1_ = (assumption1);
                                                        // Same publish-or-retry step as the very short
                                                        // chain; on a lost race the whole walk repeats.
                                                        if (!SORT_PRIMITIVE_ARRAY_NO_BLOCK0_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                                            // the cache changed concurrently, so read it again
                                                            continue;
                                                        }
                                                        // The cached primitive bit is set only after the
                                                        // entry is published.
                                                        state_0 = state_0 | 0x8 /* add-state_0 sortPrimitiveArrayNoBlock (cached) */;
                                                        state_0_ = state_0;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // store__11 holds the store read either during the walk or while
                                // the entry was being built.
                                if (s3_ != null) {
                                    return this.sortPrimitiveArrayNoBlock(argumentNodes0Value_1_, argumentNodes1Value_1_, store__11, s3_.stores_, s3_.mutableStores_, this.arraySizeProfile);
                                }
                                break;
                            }
                        }
                        {
                            ArrayStoreLibrary stores__1 = null;
                            Object store__12 = null;
                            {
                                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                                Node prev_1 = encapsulating_1.set(this);
                                try {
                                    // Same conditions as an entry, but tested through the uncached
                                    // library, so any primitive store of a large array qualifies.
                                    if (!ArrayGuards.isEmptyArray(argumentNodes0Value_1_) && !isSmall(argumentNodes0Value_1_)) {
                                        store__12 = argumentNodes0Value_1_.getStore();
                                        stores__1 = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                                        if (stores__1.isPrimitive(store__12)) {
                                            Assumption sortPrimitiveArrayNoBlock1_assumption0__ = this.getLanguage().coreMethodAssumptions.integerCmpAssumption;
                                            if (Assumption.isValidAssumption(sortPrimitiveArrayNoBlock1_assumption0__)) {
                                                Assumption sortPrimitiveArrayNoBlock1_assumption1__ = this.getLanguage().coreMethodAssumptions.floatCmpAssumption;
                                                if (Assumption.isValidAssumption(sortPrimitiveArrayNoBlock1_assumption1__)) {
                                                    ArrayStoreLibrary mutableStores__ = this.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.createDispatched(1));
                                                    Objects.requireNonNull(mutableStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                    // Orders construction before the field becomes
                                                    // visible to other threads.
                                                    VarHandle.storeStoreFence();
                                                    this.sortPrimitiveArrayNoBlock1_mutableStores_ = mutableStores__;
                                                    IntValueProfile arraySizeProfile_1 = this.arraySizeProfile;
                                                    if (arraySizeProfile_1 == null) {
                                                        {
                                                            IntValueProfile arraySizeProfile_1__ = (IntValueProfile.create());
                                                            if (arraySizeProfile_1__ == null) {
                                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                            }
                                                            arraySizeProfile_1 = arraySizeProfile_1__;
                                                        }
                                                        if (this.arraySizeProfile == null) {
                                                            // Same ordering for the shared profile, which other
                                                            // cases read without locking.
                                                            VarHandle.storeStoreFence();
                                                            this.arraySizeProfile = arraySizeProfile_1;
                                                        }
                                                    }
                                                    // Keeps the assumptions that were valid at install
                                                    // time.
                                                    this.sortPrimitiveArrayNoBlock1_assumption0_ = sortPrimitiveArrayNoBlock1_assumption0__;
                                                    this.sortPrimitiveArrayNoBlock1_assumption1_ = sortPrimitiveArrayNoBlock1_assumption1__;
                                                    // Drops the primitive chain and swaps bit 0x8 for
                                                    // 0x10 so later calls skip it; 0x9 becomes 0x11.
                                                    this.sortPrimitiveArrayNoBlock0_cache = null;
                                                    state_0 = (state_0 & ~0x8 /* remove-state_0 sortPrimitiveArrayNoBlock (cached) */) | 0x10 /* add-state_0 sortPrimitiveArrayNoBlock (uncached) */;
                                                    state_0_ = state_0;
                                                    return sortPrimitiveArrayNoBlock(argumentNodes0Value_1_, argumentNodes1Value_1_, store__12, stores__1, mutableStores__, arraySizeProfile_1);
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    encapsulating_1.set(prev_1);
                                }
                            }
                        }
                        // Generic no-block case for large non-empty arrays of any store, reached
                        // when neither earlier case returned; it uses the shared fallbackNode
                        // instead of the profile.
                        Object store__2 = null;
                        if ((state_0 & 0x40) == 0 /* is-not-state_0 sortArrayWithoutBlock (uncached) */) {
                            while (true) {
                                int count5_ = 0;
                                SortArrayWithoutBlock0Data s5_ = SORT_ARRAY_WITHOUT_BLOCK0_CACHE_UPDATER.getVolatile(this);
                                SortArrayWithoutBlock0Data s5_original = s5_;

                                while (s5_ != null) {
                                    DispatchNode fallbackNode_ = this.fallbackNode;
                                    // As with the profile above, entries cannot match until
                                    // fallbackNode exists, but they still count toward the limit.
                                    if (fallbackNode_ == null) {
                                        count5_++;
                                        s5_ = s5_.next_;
                                    } else {
                                        store__2 = argumentNodes0Value_1_.getStore();
                                        // Entries here test store kind and size only; whether the
                                        // store is primitive plays no part.
                                        if (!s5_.stores_.accepts(store__2) || ArrayGuards.isEmptyArray(argumentNodes0Value_1_) || isSmall(argumentNodes0Value_1_)) {
                                            count5_++;
                                            s5_ = s5_.next_;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                if (s5_ == null) {
                                    // Adds an entry for a large non-empty array while the chain is
                                    // under the limit.
                                    if (!ArrayGuards.isEmptyArray(argumentNodes0Value_1_) && !isSmall(argumentNodes0Value_1_) && count5_ < (ArrayGuards.storageStrategyLimit())) {
                                        s5_ = this.insert(new SortArrayWithoutBlock0Data(s5_original));
                                        store__2 = argumentNodes0Value_1_.getStore();
                                        // Binds the entry's library to this store kind for its
                                        // accepts test.
                                        ArrayStoreLibrary stores__2 = s5_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store__2));
                                        Objects.requireNonNull(stores__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s5_.stores_ = stores__2;
                                        // Creates the shared dispatch node only if no earlier case
                                        // did.
                                        DispatchNode fallbackNode__ = this.fallbackNode;
                                        if (fallbackNode__ == null) {
                                            {
                                                DispatchNode fallbackNode__1 = (s5_.insert(DispatchNode.create()));
                                                if (fallbackNode__1 == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                                fallbackNode__ = fallbackNode__1;
                                            }
                                            if (this.fallbackNode == null) {
                                                this.fallbackNode = fallbackNode__;
                                            }
                                        }
                                        // Publishes the entry or retries the walk if the head
                                        // changed meanwhile.
                                        if (!SORT_ARRAY_WITHOUT_BLOCK0_CACHE_UPDATER.compareAndSet(this, s5_original, s5_)) {
                                            // the cache changed concurrently, so read it again
                                            continue;
                                        }
                                        // The cached bit is set only after the entry is published.
                                        state_0 = state_0 | 0x20 /* add-state_0 sortArrayWithoutBlock (cached) */;
                                        state_0_ = state_0;
                                    }
                                }
                                if (s5_ != null) {
                                    // Passes the entry's library and the shared dispatch node to
                                    // sortArrayWithoutBlock.
                                    return this.sortArrayWithoutBlock(argumentNodes0Value_1_, argumentNodes1Value_1_, store__2, s5_.stores_, this.fallbackNode);
                                }
                                break;
                            }
                        }
                        {
                            ArrayStoreLibrary stores__2 = null;
                            Object store__21 = null;
                            {
                                EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                                Node prev_2 = encapsulating_2.set(this);
                                try {
                                    // Matches any large non-empty array, so with a nil argument
                                    // this is the last place a sort can start.
                                    if (!ArrayGuards.isEmptyArray(argumentNodes0Value_1_) && !isSmall(argumentNodes0Value_1_)) {
                                        store__21 = argumentNodes0Value_1_.getStore();
                                        // Unlike the two uncached blocks above, this asks for the
                                        // uncached library of this particular store.
                                        stores__2 = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(store__21);
                                        DispatchNode fallbackNode__2 = this.fallbackNode;
                                        if (fallbackNode__2 == null) {
                                            {
                                                // If missing, the shared dispatch node is created
                                                // here as a direct child of this node.
                                                DispatchNode fallbackNode__3 = (this.insert(DispatchNode.create()));
                                                if (fallbackNode__3 == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                                fallbackNode__2 = fallbackNode__3;
                                            }
                                            if (this.fallbackNode == null) {
                                                VarHandle.storeStoreFence();
                                                this.fallbackNode = fallbackNode__2;
                                            }
                                        }
                                        // Drops the chain and swaps bit 0x20 for 0x40; 0x21
                                        // becomes 0x41.
                                        this.sortArrayWithoutBlock0_cache = null;
                                        state_0 = (state_0 & ~0x20 /* remove-state_0 sortArrayWithoutBlock (cached) */) | 0x40 /* add-state_0 sortArrayWithoutBlock (uncached) */;
                                        state_0_ = state_0;
                                        return this.sortArrayWithoutBlock(argumentNodes0Value_1_, argumentNodes1Value_1_, store__21, stores__2, fallbackNode__2);
                                    }
                                } finally {
                                    encapsulating_2.set(prev_2);
                                }
                            }
                        }
                    }
                    // Block case: a RubyProc second argument, with no store or size test.
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_1_ = (RubyProc) argumentNodes1Value;
                        // Always true here, since empty arrays returned at the start. Small and
                        // large arrays alike go to sortGenericWithBlock.
                        if (!ArrayGuards.isEmptyArray(argumentNodes0Value_1_)) {
                            // Reuses the dispatch node from the no-block generic case if that case
                            // already created it.
                            DispatchNode fallbackNode__4 = this.fallbackNode;
                            if (fallbackNode__4 == null) {
                                {
                                    DispatchNode fallbackNode__5 = (this.insert(DispatchNode.create()));
                                    if (fallbackNode__5 == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                    fallbackNode__4 = fallbackNode__5;
                                }
                                if (this.fallbackNode == null) {
                                    VarHandle.storeStoreFence();
                                    this.fallbackNode = fallbackNode__4;
                                }
                            }
                            // No chain for this case; it only sets bit 0x80 and passes the shared
                            // dispatch node.
                            state_0 = state_0 | 0x80 /* add-state_0 sortGenericWithBlock */;
                            state_0_ = state_0;
                            return sortGenericWithBlock(argumentNodes0Value_1_, argumentNodes1Value_1_, fallbackNode__4);
                        }
                    }
                }
                // Reached for a non-array receiver, or a non-empty array whose second argument is
                // neither nil nor a RubyProc; the exception carries both child nodes and both
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortVeryShort0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Entry this one was placed in front of, or null at the chain's end.
                 */
                @Node.Child SortVeryShort0Data next_;
                /**
                 * State bits of the inlined comparison node, read and written through a field
                 * descriptor instead of direct access.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int sortVeryShort0_state_0_;
                /**
                 * Bound at creation to one store kind; its accepts test decides whether the entry
                 * matches.
                 */
                @Node.Child ArrayStoreLibrary stores_;
                @Node.Child ArrayStoreLibrary newStores_;
                @Node.Child DispatchNode compareDispatchNode_;
                /**
                 * Child slot of the inlined comparison node, reached through a field descriptor.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node sortVeryShort0_cmpIntNode__field1_;

                /**
                 * Takes the current head, so the new entry goes in front of it.
                 */
                SortVeryShort0Data(SortVeryShort0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Returns a lookup created inside this class, which carries access to its private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Single entry of the uncached very short variant. It has no next_ and no stores_,
             * since the uncached library serves every store.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortVeryShort1Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * State bits of this variant's inlined comparison node.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int sortVeryShort1_state_0_;
                @Node.Child ArrayStoreLibrary newStores_;
                @Node.Child DispatchNode compareDispatchNode_;
                /**
                 * Child slot of this variant's inlined comparison node.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node sortVeryShort1_cmpIntNode__field1_;

                SortVeryShort1Data() {
                }

                /**
                 * Lookup made inside this class, giving access to its private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Chain entry for large arrays sorted without a block. It keeps only the store-bound
             * library, because the dispatch node is shared through fallbackNode.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortArrayWithoutBlock0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child SortArrayWithoutBlock0Data next_;
                /**
                 * Bound at creation to one store kind; its accepts test selects the entry.
                 */
                @Node.Child ArrayStoreLibrary stores_;

                /**
                 * Links the new entry in front of the head read during the walk.
                 */
                SortArrayWithoutBlock0Data(SortArrayWithoutBlock0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }
}
