/*
 * Appends the elements of one RubyArray to another, choosing among specializations tracked by bits
 * in `state`. The choice depends on whether `array1` is empty and on whether the ArrayStoreLibrary
 * for `array0`'s store accepts all values of `array1`'s store. `executeAppendMany` tries each
 * active specialization in turn. When none matches, it leaves compiled code and calls
 * `executeAndSpecialize`, which sets the matching bit, builds any cached data and runs that
 * specialization. The "same type" and "generalize" cases each keep a linked list of per-store
 * library caches up to `ArrayGuards.storageStrategyLimit()` entries. Once the cached form can no
 * longer be used, it is replaced for good by an uncached form that works on any store.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;

@GeneratedBy(ArrayAppendManyNode.class)
public final class ArrayAppendManyNodeGen extends ArrayAppendManyNode {

    /**
     * Bit 0b1 is appendZero, 0b10 is the cached same-type list, 0b100 is uncached same-type,
     * 0b1000 is the cached generalize list and 0b10000 is uncached generalize; 0 means nothing has
     * run yet, and compiled code treats the value as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Head of a singly linked list of same-type cache entries, each keyed by the two store
     * libraries' accepts checks; it is read and swapped atomically through
     * APPEND_MANY_SAME_TYPE_CACHE_UPDATER.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private AppendManySameTypeData appendManySameTypeCache;
    /**
     * Profile shared by all calls once the uncached same-type form (bit 0b100) is active; it is
     * null until that transition publishes it.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile appendManySameTypeExtendProfile;
    /**
     * Head of the generalize cache list, with the same layout as the same-type list but without a
     * profile.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private AppendManyGeneralizeData appendManyGeneralizeCache;
    /**
     * Field handles that allow a volatile read and a compare-and-set of the cache heads, so
     * concurrent specialization never loses a list.
     */
    static final InlineSupport.ReferenceField<AppendManySameTypeData> APPEND_MANY_SAME_TYPE_CACHE_UPDATER = InlineSupport.ReferenceField.create(
            MethodHandles.lookup(), "appendManySameTypeCache", AppendManySameTypeData.class);
    static final InlineSupport.ReferenceField<AppendManyGeneralizeData> APPEND_MANY_GENERALIZE_CACHE_UPDATER = InlineSupport.ReferenceField.create(
            MethodHandles.lookup(), "appendManyGeneralizeCache", AppendManyGeneralizeData.class);
    /**
     * Resolved once per class; create(store) yields a library specialized to one store, and
     * getUncached() yields one that handles any store.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Instances are obtained through create().
     */
    private ArrayAppendManyNodeGen() {
    }

    /**
     * ExplodeLoop unrolls the walks over the cache lists during partial evaluation; the list
     * length is bounded by the strategy limit.
     */
    @ExplodeLoop
    @Override
    public RubyArray executeAppendMany(RubyArray array0, RubyArray array1) {
        int state = this.state;
        // Specializations are tried in a fixed order (empty, cached same-type, uncached same-type,
        // cached generalize, uncached generalize), and the first whose guards hold returns.
        if (state != 0 /* is-active appendZero || appendManySameType || appendManySameType1 || appendManyGeneralize || appendManyGeneralize1 */) {
            // An empty `array1` always goes to appendZero, so every later branch requires `array1`
            // to be non-empty.
            if ((state & 0b1) != 0 /* is-active appendZero */ && (ArrayGuards.isEmptyArray(array1))) {
                return appendZero(array0, array1);
            }
            if ((state & 0b10) != 0 /* is-active appendManySameType */) {
                // An entry matches only if both of its libraries accept the current stores; a
                // non-matching entry leads on to the next one.
                for (AppendManySameTypeData s1_ = this.appendManySameTypeCache; s1_ != null; s1_ = s1_.next) {
                    Object array0_store__ = array0.getStore();
                    if (s1_.stores.accepts(array0_store__)) {
                        Object array1_otherStore__ = array1.getStore();
                        if (s1_.otherStores.accepts(array1_otherStore__)) {
                            if (!ArrayGuards.isEmptyArray(array1)) {
                                // Same-type is chosen when `array0`'s store can take every value
                                // of `array1`'s; the generalize branches below require the
                                // opposite.
                                if (s1_.stores.acceptsAllValues(array0.getStore(), array1.getStore())) {
                                    return appendManySameType(array0, array1, array0_store__, array1_otherStore__, s1_.stores, s1_.otherStores, s1_.extendProfile);
                                }
                            }
                        }
                    }
                }
            }
            // The uncached form handles stores of any kind but runs behind a TruffleBoundary.
            if ((state & 0b100) != 0 /* is-active appendManySameType1 */) {
                // Marks this node as the current encapsulating node while uncached library calls
                // run; the finally block restores the previous one even if a call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    ConditionProfile extendProfile = this.appendManySameTypeExtendProfile;
                    // The profile is written before the 0b100 bit is set, but a reader may still
                    // see the bit first, so a null profile falls through to re-specialization.
                    if (extendProfile != null) {
                        if (!ArrayGuards.isEmptyArray(array1)) {
                            array0.getStore();
                            ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached();
                            if (stores.acceptsAllValues(array0.getStore(), array1.getStore())) {
                                return appendManySameType1Boundary(state, array0, array1, extendProfile);
                            }
                        }
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
            if ((state & 0b1000) != 0 /* is-active appendManyGeneralize */) {
                for (AppendManyGeneralizeData s3_ = this.appendManyGeneralizeCache; s3_ != null; s3_ = s3_.next) {
                    Object array0_store__ = array0.getStore();
                    if (s3_.stores.accepts(array0_store__)) {
                        Object array1_otherStore__ = array1.getStore();
                        if (s3_.otherStores.accepts(array1_otherStore__)) {
                            if (!ArrayGuards.isEmptyArray(array1)) {
                                if (!s3_.stores.acceptsAllValues(array0.getStore(), array1.getStore())) {
                                    return appendManyGeneralize(array0, array1, array0_store__, array1_otherStore__, s3_.stores, s3_.otherStores);
                                }
                            }
                        }
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active appendManyGeneralize1 */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    if (!ArrayGuards.isEmptyArray(array1)) {
                        array0.getStore();
                        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached();
                        if (!stores.acceptsAllValues(array0.getStore(), array1.getStore())) {
                            return appendManyGeneralize1Boundary(state, array0, array1);
                        }
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
        }
        // No active specialization matched: discard compiled code that assumed the current state
        // and specialize in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array0, array1);
    }

    /**
     * Keeps the uncached library calls and the append itself out of compiled code; both library
     * arguments are the uncached instance.
     */
    @CompilerDirectives.TruffleBoundary
    private RubyArray appendManySameType1Boundary(int state, RubyArray array0, RubyArray array1, ConditionProfile extendProfile) {
        Object array0_store__ = array0.getStore();
        Object array1_otherStore__ = array1.getStore();
        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached();
        ArrayStoreLibrary otherStores = ARRAY_STORE_LIBRARY.getUncached();
        return appendManySameType(array0, array1, array0_store__, array1_otherStore__, stores, otherStores, extendProfile);
    }

    /**
     * Generalize counterpart of appendManySameType1Boundary, with no profile.
     */
    @CompilerDirectives.TruffleBoundary
    private RubyArray appendManyGeneralize1Boundary(int state, RubyArray array0, RubyArray array1) {
        Object array0_store__ = array0.getStore();
        Object array1_otherStore__ = array1.getStore();
        ArrayStoreLibrary generalizeStores = ARRAY_STORE_LIBRARY.getUncached();
        ArrayStoreLibrary generalizeOtherStores = ARRAY_STORE_LIBRARY.getUncached();
        return appendManyGeneralize(array0, array1, array0_store__, array1_otherStore__, generalizeStores, generalizeOtherStores);
    }

    /**
     * Runs in the interpreter only, chooses the first specialization whose guards hold, and
     * records it in `state` before running it.
     */
    private RubyArray executeAndSpecialize(RubyArray array0, RubyArray array1) {
        int state = this.state;
        // appendZero needs no cached data, so its bit is simply added; for example, state 0b10
        // becomes 0b11.
        if (ArrayGuards.isEmptyArray(array1)) {
            state |= 0b1 /* add-active appendZero */;
            this.state = state;
            return appendZero(array0, array1);
        }
        // Once the uncached same-type form is active, the cached list is never consulted or
        // extended again.
        if ((state & 0b100) == 0 /* does-not-have appendManySameType1 */) {
            Object array0_store__ = null;
            Object array1_otherStore__ = null;
            // Outer loop restarts the search when another thread changed the list head between the
            // read and the compare-and-set.
            while (true) {
                int appendManySameType_cacheCount = 0;
                // Volatile read, so entries published by other threads are seen fully built.
                AppendManySameTypeData s1_ = APPEND_MANY_SAME_TYPE_CACHE_UPDATER.getVolatile(this);
                AppendManySameTypeData s1_original = s1_;
                while (true) {
                    if (s1_ != null) {
                        array0_store__ = array0.getStore();
                        if (s1_.stores.accepts(array0_store__)) {
                            array1_otherStore__ = array1.getStore();
                            if (s1_.otherStores.accepts(array1_otherStore__)) {
                                if (!ArrayGuards.isEmptyArray(array1)) {
                                    if (s1_.stores.acceptsAllValues(array0.getStore(), array1.getStore())) {
                                        break;
                                    }
                                }
                            }
                        }
                        // Counts the entries that do not match, so the limit check below knows how
                        // full the list is.
                        appendManySameType_cacheCount++;
                        s1_ = s1_.next;
                    } else {
                        break;
                    }
                }
                // No entry matched: try to add one for the current store pair.
                if (s1_ == null) {
                    if (!ArrayGuards.isEmptyArray(array1)) {
                        array0_store__ = array0.getStore();
                        ArrayStoreLibrary stores = this.insert(ARRAY_STORE_LIBRARY.create(array0_store__));
                        if (stores.acceptsAllValues(array0.getStore(), array1.getStore())) {
                            // For example, with a limit of 3 and three non-matching entries, no
                            // entry is added, and control falls to the uncached transition below.
                            if (appendManySameType_cacheCount < (ArrayGuards.storageStrategyLimit())) {
                                // The new entry points at the old head and so is prepended; it
                                // becomes visible only if the compare-and-set succeeds.
                                s1_ = this.insert(new AppendManySameTypeData(s1_original));
                                array1_otherStore__ = array1.getStore();
                                Objects.requireNonNull(s1_.insert(stores),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.stores = stores;
                                ArrayStoreLibrary otherStores = (s1_.insert(ARRAY_STORE_LIBRARY.create(array1_otherStore__)));
                                Objects.requireNonNull(otherStores,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.otherStores = otherStores;
                                ConditionProfile extendProfile = (ConditionProfile.create());
                                Objects.requireNonNull(extendProfile,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.extendProfile = extendProfile;
                                // Fails if the head is no longer `s1_original`; the partly built
                                // entry is then dropped and the search repeats against the new
                                // list.
                                if (!APPEND_MANY_SAME_TYPE_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    // the cache was changed concurrently, search it again
                                    continue;
                                }
                                state |= 0b10 /* add-active appendManySameType */;
                                this.state = state;
                            }
                        }
                    }
                }
                // Non-null here means either an existing entry matched or a new one was published.
                if (s1_ != null) {
                    return appendManySameType(array0, array1, array0_store__, array1_otherStore__, s1_.stores, s1_.otherStores, s1_.extendProfile);
                }
                break;
            }
        }
        // Reached when the cached list is full or its guards failed. From here on, same-type calls
        // go through uncached libraries and one shared profile.
        if (true /* is-compatible-with appendManySameType1 */) {
            ArrayStoreLibrary generalizeStores = null;
            ArrayStoreLibrary generalizeOtherStores = null;
            Object array0_store__ = null;
            Object array1_otherStore__ = null;

            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                if (!(ArrayGuards.isEmptyArray(array1))) {
                    array0_store__ = array0.getStore();
                    generalizeStores = ARRAY_STORE_LIBRARY.getUncached();
                    if (generalizeStores.acceptsAllValues(array0.getStore(), array1.getStore())) {
                        array1_otherStore__ = array1.getStore();
                        generalizeOtherStores = ARRAY_STORE_LIBRARY.getUncached();
                        ConditionProfile extendProfile = (ConditionProfile.create());
                        extendProfile = (Objects.requireNonNull((extendProfile),
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                        // Makes the fully built profile visible before the field that publishes
                        // it.
                        VarHandle.storeStoreFence();
                        this.appendManySameTypeExtendProfile = extendProfile;
                        // The cached list is dropped and its bit cleared, so the cached and
                        // uncached forms are never both active.
                        appendManySameTypeCache = null;
                        // Clearing 0b10 and adding 0b100 turns, for example, state 0b11 into
                        // 0b101.
                        state = (state & 0xfffffffd /* remove-active appendManySameType */);
                        state |= 0b100 /* add-active appendManySameType1 */;
                        this.state = state;
                        return appendManySameType(array0, array1, array0_store__, array1_otherStore__, generalizeStores, generalizeOtherStores, extendProfile);
                    }
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }
        // Same cached-list scheme as the same-type case above, but its guard requires that
        // `array0`'s store does not accept all of `array1`'s values.
        if ((state & 0b10000) == 0 /* does-not-have appendManyGeneralize1 */) {
            Object array0_store__ = null;
            Object array1_otherStore__ = null;
            while (true) {
                int appendManyGeneralize_cacheCount = 0;
                AppendManyGeneralizeData s3_ = APPEND_MANY_GENERALIZE_CACHE_UPDATER.getVolatile(this);
                AppendManyGeneralizeData s3_original = s3_;
                while (true) {
                    if (s3_ != null) {
                        array0_store__ = array0.getStore();
                        if (s3_.stores.accepts(array0_store__)) {
                            array1_otherStore__ = array1.getStore();
                            if (s3_.otherStores.accepts(array1_otherStore__)) {
                                if (!ArrayGuards.isEmptyArray(array1)) {
                                    if (!s3_.stores.acceptsAllValues(array0.getStore(), array1.getStore())) {
                                        break;
                                    }
                                }
                            }
                        }
                        appendManyGeneralize_cacheCount++;
                        s3_ = s3_.next;
                    } else {
                        break;
                    }
                }
                if (s3_ == null) {
                    if (!ArrayGuards.isEmptyArray(array1)) {
                        array0_store__ = array0.getStore();
                        ArrayStoreLibrary generalizeStores = this.insert(ARRAY_STORE_LIBRARY.create(array0_store__));
                        if (!generalizeStores.acceptsAllValues(array0.getStore(), array1.getStore())) {
                            // Reaching the limit sends the call to the uncached generalize form
                            // below.
                            if (appendManyGeneralize_cacheCount < (ArrayGuards.storageStrategyLimit())) {
                                s3_ = this.insert(new AppendManyGeneralizeData(s3_original));
                                array1_otherStore__ = array1.getStore();
                                Objects.requireNonNull(s3_.insert(generalizeStores),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.stores = generalizeStores;
                                ArrayStoreLibrary generalizeOtherStores = (s3_.insert(ARRAY_STORE_LIBRARY.create(array1_otherStore__)));
                                Objects.requireNonNull(generalizeOtherStores,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.otherStores = generalizeOtherStores;
                                // On a lost race, the new entry is discarded and the list is
                                // searched again.
                                if (!APPEND_MANY_GENERALIZE_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                    // the cache was changed concurrently, search it again
                                    continue;
                                }
                                state |= 0b1000 /* add-active appendManyGeneralize */;
                                this.state = state;
                            }
                        }
                    }
                }
                if (s3_ != null) {
                    return appendManyGeneralize(array0, array1, array0_store__, array1_otherStore__, s3_.stores, s3_.otherStores);
                }
                break;
            }
        }
        // Uncached generalize replaces the cached generalize list; no profile is needed.
        if (true /* is-compatible-with appendManyGeneralize1 */) {
            ArrayStoreLibrary generalizeStores = null;
            ArrayStoreLibrary generalizeOtherStores = null;
            Object array0_store__ = null;
            Object array1_otherStore__ = null;

            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                if (!(ArrayGuards.isEmptyArray(array1))) {
                    array0_store__ = array0.getStore();
                    generalizeStores = ARRAY_STORE_LIBRARY.getUncached();
                    if (!(generalizeStores.acceptsAllValues(array0.getStore(), array1.getStore()))) {
                        array1_otherStore__ = array1.getStore();
                        generalizeOtherStores = ARRAY_STORE_LIBRARY.getUncached();
                        appendManyGeneralizeCache = null;
                        // Clearing 0b1000 and adding 0b10000 turns, for example, state 0b1001 into
                        // 0b10001.
                        state = (state & 0xfffffff7 /* remove-active appendManyGeneralize */);
                        state |= 0b10000 /* add-active appendManyGeneralize1 */;
                        this.state = state;
                        return appendManyGeneralize(array0, array1, array0_store__, array1_otherStore__, generalizeStores, generalizeOtherStores);
                    }
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }
        // Thrown with both arguments when no branch above returned.
        throw new UnsupportedSpecializationException(this, null, array0, array1);
    }

    /**
     * Never returns null, which lets callers store the node as a non-default cached value.
     */
    @NeverDefault
    public static ArrayAppendManyNode create() {
        return new ArrayAppendManyNodeGen();
    }

    /**
     * One cached same-type entry: the store libraries built for one pair of stores plus its own
     * extend profile, chained through `next`.
     */
    @GeneratedBy(ArrayAppendManyNode.class)
    @DenyReplace
    private static final class AppendManySameTypeData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry; null at the end of the list.
         */
        @Node.Child AppendManySameTypeData next;
        @Node.Child ArrayStoreLibrary stores;
        @Node.Child ArrayStoreLibrary otherStores;
        @CompilerDirectives.CompilationFinal ConditionProfile extendProfile;

        AppendManySameTypeData(AppendManySameTypeData next) {
            this.next = next;
        }
    }

    /**
     * One cached generalize entry, with the same layout as the same-type entry but without a
     * profile.
     */
    @GeneratedBy(ArrayAppendManyNode.class)
    @DenyReplace
    private static final class AppendManyGeneralizeData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child AppendManyGeneralizeData next;
        @Node.Child ArrayStoreLibrary stores;
        @Node.Child ArrayStoreLibrary otherStores;

        AppendManyGeneralizeData(AppendManyGeneralizeData next) {
            this.next = next;
        }
    }
}
