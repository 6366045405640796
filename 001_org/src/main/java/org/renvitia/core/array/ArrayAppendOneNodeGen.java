/*
 * Chooses, for each call, one of three store-handling routines inherited from ArrayAppendOneNode,
 * based on the array's store and the value: appendOneSameType when the store's library accepts the
 * value, appendOneToEmptyArray when the store is zero length, and appendOneGeneralizeNonMutable
 * when the store is non-empty and rejects the value. The execute entry points test the bits in
 * state_0_ and walk the per-routine cache chains. When nothing matches, they drop to
 * executeAndSpecialize in the interpreter, which adds a cache entry or switches a routine to its
 * uncached form and then runs it. All specialization state lives in state_0_, the three chain
 * heads and the three uncached-form fields, and those fields are only written in
 * executeAndSpecialize.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.CountingConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayAppendOneNode.class)
public final class ArrayAppendOneNodeGen extends ArrayAppendOneNode {

    /**
     * Atomic accessors for the three chain-head fields, looked up by field name. They let
     * executeAndSpecialize read a head with volatile semantics and publish a new head with
     * compareAndSet, so two threads specializing at once cannot both prepend to the same old head.
     */
    static final InlineSupport.ReferenceField<AppendOneSameType0Data> APPEND_ONE_SAME_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendOneSameType0_cache", AppendOneSameType0Data.class);
    static final InlineSupport.ReferenceField<AppendOneToEmptyArray0Data> APPEND_ONE_TO_EMPTY_ARRAY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendOneToEmptyArray0_cache", AppendOneToEmptyArray0Data.class);
    static final InlineSupport.ReferenceField<AppendOneGeneralizeNonMutable0Data> APPEND_ONE_GENERALIZE_NON_MUTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendOneGeneralizeNonMutable0_cache", AppendOneGeneralizeNonMutable0Data.class);
    /**
     * Resolved once per class; create(store) makes a library instance cached for the given store,
     * createDispatched(limit) makes one that dispatches over up to limit store kinds, and
     * getUncached() gives a shared instance that works for any store.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * The two operand nodes; execute evaluates arrayNode_ then valueNode_ before choosing a
     * routine.
     */
    @Child private RubyNode arrayNode_;
    @Child private RubyNode valueNode_;

    /**
     * Bit set: 0b1 cached and 0b10 uncached same-type, 0b100 cached and 0b1000 uncached
     * empty-array, 0b10000 cached and 0b100000 uncached generalize; zero means nothing specialized
     * yet, so every call goes to executeAndSpecialize.
     */
    @CompilationFinal private int state_0_;
    /**
     * Head of a linked list of same-type entries, newest first, each holding a store library bound
     * to one kind of store plus its own profile.
     */
    @Child @UnsafeAccessedField private AppendOneSameType0Data appendOneSameType0_cache;
    /**
     * Non-null only once the same-type routine has switched to its uncached form (bit 0b10); the
     * fast paths also test it for null before use.
     */
    @CompilationFinal private CountingConditionProfile appendOneSameType1_extendProfile_;
    @Child @UnsafeAccessedField private AppendOneToEmptyArray0Data appendOneToEmptyArray0_cache;
    /**
     * Dispatched library shared by every empty-array call once bit 0b1000 is set; the
     * current-store library is then looked up uncached per call.
     */
    @Child private ArrayStoreLibrary appendOneToEmptyArray1_newStores_;
    @Child @UnsafeAccessedField private AppendOneGeneralizeNonMutable0Data appendOneGeneralizeNonMutable0_cache;
    /**
     * Dispatched library for the new store in the uncached generalize form, set together with bit
     * 0b100000.
     */
    @Child private ArrayStoreLibrary appendOneGeneralizeNonMutable1_newStores_;

    /**
     * Private; instances come from create, which starts with state_0_ at zero and no caches.
     */
    private ArrayAppendOneNodeGen(RubyNode arrayNode, RubyNode valueNode) {
        this.arrayNode_ = arrayNode;
        this.valueNode_ = valueNode;
    }

    @Override
    public RubyNode getArrayNode() {
        return arrayNode_;
    }

    @Override
    public RubyNode getValueNode() {
        return valueNode_;
    }

    /**
     * Entry used when the caller already has both operands. The guard order here mirrors
     * executeAndSpecialize, so a call matches the same routine that specialization would pick for
     * it.
     */
    @ExplodeLoop
    @Override
    public RubyArray executeAppendOne(RubyArray arrayNodeValue, Object valueNodeValue) {
        // Read once so that every bit test in this call sees the same state even if another thread
        // specializes in between.
        int state_0 = state_0_;
        if (state_0 != 0) {
            // The chain is bounded because executeAndSpecialize only prepends while fewer than
            // storageStrategyLimit() entries exist, which lets @ExplodeLoop unroll this walk in
            // compiled code.
            if ((state_0 & 0b1) != 0 /* is-state_0 cached appendOneSameType(RubyArray, Object, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
                AppendOneSameType0Data s0_ = appendOneSameType0_cache;
                while (s0_ != null) {
                    {
                        Object store__ = (arrayNodeValue.getStore());
                        // An entry matches only if its library was built for this kind of store
                        // and that store can take the value as is; otherwise the walk moves to the
                        // next entry.
                        if ((s0_.stores_.accepts(store__)) && (s0_.stores_.acceptsValue(store__, valueNodeValue))) {
                            return appendOneSameType(arrayNodeValue, valueNodeValue, store__, s0_.stores_, s0_.extendProfile_);
                        }
                    }
                    s0_ = s0_.next_;
                }
            }
            // The uncached form needs no store-kind match; the uncached library's acceptsValue
            // decides alone.
            if ((state_0 & 0b10) != 0 /* is-state_0 uncached appendOneSameType(RubyArray, Object, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
                // Makes this node the current encapsulating node while the uncached library runs,
                // and the finally block restores the previous one even when the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    CountingConditionProfile extendProfile__ = appendOneSameType1_extendProfile_;
                    // A null profile means the uncached form was never installed, so the bit is
                    // not acted on.
                    if (extendProfile__ != null) {
                        Object store__ = (arrayNodeValue.getStore());
                        ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                        if (stores__.acceptsValue(store__, valueNodeValue)) {
                            // The append itself runs behind a Truffle boundary so the uncached
                            // library code is not inlined into compiled code.
                            return appendOneSameType1Boundary(state_0, arrayNodeValue, valueNodeValue, extendProfile__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Reached only if no same-type path returned, so an empty store whose library accepts
            // the value is handled as same-type, not here.
            if ((state_0 & 0b100) != 0 /* is-state_0 cached appendOneToEmptyArray(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                AppendOneToEmptyArray0Data s2_ = appendOneToEmptyArray0_cache;
                while (s2_ != null) {
                    {
                        Object currentStore___ = (arrayNodeValue.getStore());
                        // Both the store-kind match and the zero-length test must hold; a
                        // non-empty store of a cached kind falls through to the generalize checks.
                        if ((s2_.currentStores_.accepts(currentStore___)) && (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue.getStore()))) {
                            return appendOneToEmptyArray(arrayNodeValue, valueNodeValue, currentStore___, s2_.currentStores_, s2_.newStores_);
                        }
                    }
                    s2_ = s2_.next_;
                }
            }
            // No encapsulating node is set here because appendOneToEmptyArray1Boundary sets it
            // itself.
            if ((state_0 & 0b1000) != 0 /* is-state_0 uncached appendOneToEmptyArray(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                ArrayStoreLibrary newStores__ = appendOneToEmptyArray1_newStores_;
                if (newStores__ != null && ArrayGuards.isZeroLengthArrayStore(arrayNodeValue.getStore())) {
                    return appendOneToEmptyArray1Boundary(state_0, arrayNodeValue, valueNodeValue, newStores__);
                }
            }
            // Covers a non-empty store that rejects the value; the guard is the exact complement
            // of the same-type guard for non-empty stores.
            if ((state_0 & 0b10000) != 0 /* is-state_0 cached appendOneGeneralizeNonMutable(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                AppendOneGeneralizeNonMutable0Data s4_ = appendOneGeneralizeNonMutable0_cache;
                while (s4_ != null) {
                    {
                        Object currentStore___ = (arrayNodeValue.getStore());
                        // acceptsValue is asked of the same cached library that matched the store,
                        // so a value rejected by one store kind can still pass for another entry's
                        // kind.
                        if ((s4_.currentStores_.accepts(currentStore___)) && (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue.getStore()) == false) && (s4_.currentStores_.acceptsValue(arrayNodeValue.getStore(), valueNodeValue) == false)) {
                            return appendOneGeneralizeNonMutable(arrayNodeValue, valueNodeValue, currentStore___, s4_.currentStores_, s4_.newStores_);
                        }
                    }
                    s4_ = s4_.next_;
                }
            }
            // Uncached generalize form: the store library comes from getUncached() per call, while
            // the dispatched new-store library is shared from the field.
            if ((state_0 & 0b100000) != 0 /* is-state_0 uncached appendOneGeneralizeNonMutable(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary newStores__ = appendOneGeneralizeNonMutable1_newStores_;
                    if (newStores__ != null && ArrayGuards.isZeroLengthArrayStore(arrayNodeValue.getStore()) == false) {
                        {
                            arrayNodeValue.getStore();
                            ArrayStoreLibrary currentStores__ = ARRAY_STORE_LIBRARY_.getUncached();
                            if (currentStores__.acceptsValue(arrayNodeValue.getStore(), valueNodeValue) == false) {
                                return appendOneGeneralizeNonMutable1Boundary(state_0, arrayNodeValue, valueNodeValue, newStores__);
                            }
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // No path matched: compiled code that relied on the current state is invalidated and
        // execution continues in the interpreter, where executeAndSpecialize may change the state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arrayNodeValue, valueNodeValue);
    }

    /**
     * Boundary for the uncached same-type form; state_0 is passed but unused here, and the store
     * and library are fetched again inside the boundary.
     */
    @TruffleBoundary
    private RubyArray appendOneSameType1Boundary(int state_0, RubyArray arrayNodeValue, Object valueNodeValue, CountingConditionProfile extendProfile__) {
        Object store__ = (arrayNodeValue.getStore());
        ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
        return appendOneSameType(arrayNodeValue, valueNodeValue, store__, stores__, extendProfile__);
    }

    /**
     * Unlike the other two boundaries, this one sets the encapsulating node itself and asks
     * getUncached for a library specific to the current store.
     */
    @TruffleBoundary
    private RubyArray appendOneToEmptyArray1Boundary(int state_0, RubyArray arrayNodeValue, Object valueNodeValue, ArrayStoreLibrary newStores__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            Object currentStore___ = (arrayNodeValue.getStore());
            ArrayStoreLibrary currentStores__ = ARRAY_STORE_LIBRARY_.getUncached(currentStore___);
            return appendOneToEmptyArray(arrayNodeValue, valueNodeValue, currentStore___, currentStores__, newStores__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Boundary for the uncached generalize form; the caller has already checked non-zero length
     * and value rejection.
     */
    @TruffleBoundary
    private RubyArray appendOneGeneralizeNonMutable1Boundary(int state_0, RubyArray arrayNodeValue, Object valueNodeValue, ArrayStoreLibrary newStores__1) {
        Object currentStore___1 = (arrayNodeValue.getStore());
        ArrayStoreLibrary currentStores__1 = ARRAY_STORE_LIBRARY_.getUncached();
        return appendOneGeneralizeNonMutable(arrayNodeValue, valueNodeValue, currentStore___1, currentStores__1, newStores__1);
    }

    /**
     * Entry used from a frame: it evaluates both children and then dispatches like
     * executeAppendOne. The boundary calls below are separate copies that return Object.
     */
    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The children run before any state is checked, so their side effects happen exactly once
        // even when the call falls back to specialization with the same values.
        Object arrayNodeValue_ = this.arrayNode_.execute(frameValue);
        Object valueNodeValue_ = this.valueNode_.execute(frameValue);
        // A non-RubyArray array operand skips every cached path and goes straight to
        // executeAndSpecialize, which throws for it.
        if (state_0 != 0 && arrayNodeValue_ instanceof RubyArray) {
            RubyArray arrayNodeValue__ = (RubyArray) arrayNodeValue_;
            if ((state_0 & 0b1) != 0 /* is-state_0 cached appendOneSameType(RubyArray, Object, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
                AppendOneSameType0Data s0_ = appendOneSameType0_cache;
                while (s0_ != null) {
                    {
                        Object store__ = (arrayNodeValue__.getStore());
                        if ((s0_.stores_.accepts(store__)) && (s0_.stores_.acceptsValue(store__, valueNodeValue_))) {
                            return appendOneSameType(arrayNodeValue__, valueNodeValue_, store__, s0_.stores_, s0_.extendProfile_);
                        }
                    }
                    s0_ = s0_.next_;
                }
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 uncached appendOneSameType(RubyArray, Object, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    CountingConditionProfile extendProfile__ = appendOneSameType1_extendProfile_;
                    if (extendProfile__ != null) {
                        Object store__ = (arrayNodeValue__.getStore());
                        ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                        if (stores__.acceptsValue(store__, valueNodeValue_)) {
                            return appendOneSameType1Boundary0(state_0, arrayNodeValue__, valueNodeValue_, extendProfile__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 cached appendOneToEmptyArray(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                AppendOneToEmptyArray0Data s2_ = appendOneToEmptyArray0_cache;
                while (s2_ != null) {
                    {
                        Object currentStore___ = (arrayNodeValue__.getStore());
                        // As in executeAppendOne, the zero-length test follows the store-kind
                        // match.
                        if ((s2_.currentStores_.accepts(currentStore___)) && (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue__.getStore()))) {
                            return appendOneToEmptyArray(arrayNodeValue__, valueNodeValue_, currentStore___, s2_.currentStores_, s2_.newStores_);
                        }
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 uncached appendOneToEmptyArray(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                ArrayStoreLibrary newStores__ = appendOneToEmptyArray1_newStores_;
                if (newStores__ != null && ArrayGuards.isZeroLengthArrayStore(arrayNodeValue__.getStore())) {
                    // Same boundary logic as appendOneToEmptyArray1Boundary, returning Object.
                    return appendOneToEmptyArray1Boundary1(state_0, arrayNodeValue__, valueNodeValue_, newStores__);
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-state_0 cached appendOneGeneralizeNonMutable(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                AppendOneGeneralizeNonMutable0Data s4_ = appendOneGeneralizeNonMutable0_cache;
                while (s4_ != null) {
                    {
                        Object currentStore___ = (arrayNodeValue__.getStore());
                        if ((s4_.currentStores_.accepts(currentStore___)) && (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue__.getStore()) == false) && (s4_.currentStores_.acceptsValue(arrayNodeValue__.getStore(), valueNodeValue_) == false)) {
                            return appendOneGeneralizeNonMutable(arrayNodeValue__, valueNodeValue_, currentStore___, s4_.currentStores_, s4_.newStores_);
                        }
                    }
                    s4_ = s4_.next_;
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-state_0 uncached appendOneGeneralizeNonMutable(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary newStores__1 = appendOneGeneralizeNonMutable1_newStores_;
                    if (newStores__1 != null && ArrayGuards.isZeroLengthArrayStore(arrayNodeValue__.getStore()) == false) {
                        {
                            arrayNodeValue__.getStore();
                            ArrayStoreLibrary currentStores__1 = ARRAY_STORE_LIBRARY_.getUncached();
                            if (currentStores__1.acceptsValue(arrayNodeValue__.getStore(), valueNodeValue_) == false) {
                                // Same guards as the executeAppendOne copy: non-zero length and a
                                // rejected value.
                                return appendOneGeneralizeNonMutable1Boundary2(state_0, arrayNodeValue__, valueNodeValue_, newStores__1);
                            }
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // Fallback for no state, a non-RubyArray operand or no matching guard.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arrayNodeValue_, valueNodeValue_);
    }

    /**
     * Copy of appendOneSameType1Boundary for the frame entry point.
     */
    @TruffleBoundary
    private Object appendOneSameType1Boundary0(int state_0, RubyArray arrayNodeValue__, Object valueNodeValue_, CountingConditionProfile extendProfile__) {
        Object store__ = (arrayNodeValue__.getStore());
        ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
        return appendOneSameType(arrayNodeValue__, valueNodeValue_, store__, stores__, extendProfile__);
    }

    /**
     * Copy of appendOneToEmptyArray1Boundary for the frame entry point, including its own
     * encapsulating-node handling.
     */
    @TruffleBoundary
    private Object appendOneToEmptyArray1Boundary1(int state_0, RubyArray arrayNodeValue__, Object valueNodeValue_, ArrayStoreLibrary newStores__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            Object currentStore___ = (arrayNodeValue__.getStore());
            ArrayStoreLibrary currentStores__ = ARRAY_STORE_LIBRARY_.getUncached(currentStore___);
            return appendOneToEmptyArray(arrayNodeValue__, valueNodeValue_, currentStore___, currentStores__, newStores__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Copy of appendOneGeneralizeNonMutable1Boundary for the frame entry point.
     */
    @TruffleBoundary
    private Object appendOneGeneralizeNonMutable1Boundary2(int state_0, RubyArray arrayNodeValue__, Object valueNodeValue_, ArrayStoreLibrary newStores__1) {
        Object currentStore___1 = (arrayNodeValue__.getStore());
        ArrayStoreLibrary currentStores__1 = ARRAY_STORE_LIBRARY_.getUncached();
        return appendOneGeneralizeNonMutable(arrayNodeValue__, valueNodeValue_, currentStore___1, currentStores__1, newStores__1);
    }

    /**
     * Tries the routines in fixed order (same-type, empty-array, generalize). For each it first
     * extends the cached chain, and if the chain is full it switches that routine to its uncached
     * form, then runs the routine with the chosen libraries. For a RubyArray, a value the store
     * accepts takes same-type; otherwise an empty store takes empty-array and a non-empty store
     * takes generalize.
     */
    private RubyArray executeAndSpecialize(Object arrayNodeValue, Object valueNodeValue) {
        int state_0 = state_0_;
        // Keeps only the same-type and generalize bits (0b110011), the two kinds counted by
        // countCaches; for example state 0b101 gives 0b1.
        int oldState_0 = state_0 & 0b110011;
        int oldCacheCount = countCaches();
        try {
            if (arrayNodeValue instanceof RubyArray) {
                RubyArray arrayNodeValue_ = (RubyArray) arrayNodeValue;
                Object store__ = null;
                // Once the uncached form is set, no new cached entries are made for this routine.
                if ((state_0 & 0b10) == 0 /* is-not uncached appendOneSameType(RubyArray, Object, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // A volatile read of the head, kept as s0_original so the later
                        // compareAndSet can detect a change by another thread.
                        AppendOneSameType0Data s0_ = APPEND_ONE_SAME_TYPE0_CACHE_UPDATER.getVolatile(this);
                        AppendOneSameType0Data s0_original = s0_;
                        // Re-checks existing entries first, since another thread may already have
                        // added a matching one; count0_ ends as the number of entries walked.
                        while (s0_ != null) {
                            store__ = (arrayNodeValue_.getStore());
                            if ((s0_.stores_.accepts(store__)) && (s0_.stores_.acceptsValue(store__, valueNodeValue))) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // No existing entry matched, so a fresh library is created for the current
                        // store kind to test whether a new entry applies.
                        if (s0_ == null) {
                            store__ = (arrayNodeValue_.getStore());
                            ArrayStoreLibrary stores__ = super.insert((ARRAY_STORE_LIBRARY_.create(store__)));
                            // A new entry is added only if this store accepts the value and the
                            // chain is below storageStrategyLimit(); if it is full, the uncached
                            // block below takes over.
                            if ((stores__.acceptsValue(store__, valueNodeValue)) && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                // The new entry points to the old head, so the whole existing
                                // chain stays reachable behind it.
                                s0_ = super.insert(new AppendOneSameType0Data(s0_original));
                                Objects.requireNonNull(s0_.insert(stores__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.stores_ = stores__;
                                CountingConditionProfile extendProfile__ = CountingConditionProfile.create();
                                Objects.requireNonNull(extendProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.extendProfile_ = extendProfile__;
                                // If the head changed since the volatile read, the new entry is
                                // dropped and the loop starts over from the new head.
                                if (!APPEND_ONE_SAME_TYPE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-state_0 cached appendOneSameType(RubyArray, Object, Object, ArrayStoreLibrary, CountingConditionProfile) */;
                                state_0_ = state_0;
                            }
                        }
                        // Runs with either the matching existing entry or the one just published.
                        if (s0_ != null) {
                            return appendOneSameType(arrayNodeValue_, valueNodeValue, store__, s0_.stores_, s0_.extendProfile_);
                        }
                        break;
                    }
                }
                {
                    // Reached when the chain is full or no cached entry applies; the uncached
                    // library decides whether same-type applies at all.
                    ArrayStoreLibrary stores__ = null;
                    Object store___ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        store___ = (arrayNodeValue_.getStore());
                        stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                        if (stores__.acceptsValue(store___, valueNodeValue)) {
                            {
                                CountingConditionProfile extendProfile__ = CountingConditionProfile.create();
                                Objects.requireNonNull(extendProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Orders the profile's construction before the field write, so a
                                // thread that sees the non-null field also sees a fully built
                                // profile.
                                VarHandle.storeStoreFence();
                                appendOneSameType1_extendProfile_ = extendProfile__;
                                // The cached chain is dropped since the uncached form now serves
                                // every store kind for this routine.
                                appendOneSameType0_cache = null;
                                // Clears bit 0b1 and sets 0b10; for example 0b1001 becomes 0b1000
                                // and then 0b1010.
                                state_0 = (state_0 & 0xfffffffe /* remove-state_0 cached appendOneSameType(RubyArray, Object, Object, ArrayStoreLibrary, CountingConditionProfile) */) | 0b10 /* add-state_0 uncached appendOneSameType(RubyArray, Object, Object, ArrayStoreLibrary, CountingConditionProfile) */;
                                state_0_ = state_0;
                                return appendOneSameType(arrayNodeValue_, valueNodeValue, store___, stores__, extendProfile__);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Empty-array specialization is only reached when same-type did not apply.
                Object currentStore___ = null;
                if ((state_0 & 0b1000) == 0 /* is-not uncached appendOneToEmptyArray(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                    while (true) {
                        int count2_ = 0;
                        AppendOneToEmptyArray0Data s2_ = APPEND_ONE_TO_EMPTY_ARRAY0_CACHE_UPDATER.getVolatile(this);
                        AppendOneToEmptyArray0Data s2_original = s2_;
                        while (s2_ != null) {
                            currentStore___ = (arrayNodeValue_.getStore());
                            if ((s2_.currentStores_.accepts(currentStore___)) && (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue_.getStore()))) {
                                break;
                            }
                            count2_++;
                            s2_ = s2_.next_;
                        }
                        // Unlike same-type, the guard here needs no library test, so the entry is
                        // made directly when the store is zero length and the chain has room.
                        if (s2_ == null && (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue_.getStore())) && count2_ < (ArrayGuards.storageStrategyLimit())) {
                            s2_ = super.insert(new AppendOneToEmptyArray0Data(s2_original));
                            currentStore___ = (arrayNodeValue_.getStore());
                            ArrayStoreLibrary currentStores__ = s2_.insert((ARRAY_STORE_LIBRARY_.create(currentStore___)));
                            Objects.requireNonNull(currentStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.currentStores_ = currentStores__;
                            // The new-store library dispatches over up to storageStrategyLimit()
                            // store kinds rather than being bound to one.
                            ArrayStoreLibrary newStores__ = s2_.insert((ARRAY_STORE_LIBRARY_.createDispatched((ArrayGuards.storageStrategyLimit()))));
                            Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.newStores_ = newStores__;
                            // Same retry-on-conflict rule as the same-type chain.
                            if (!APPEND_ONE_TO_EMPTY_ARRAY0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b100 /* add-state_0 cached appendOneToEmptyArray(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */;
                            state_0_ = state_0;
                        }
                        if (s2_ != null) {
                            return appendOneToEmptyArray(arrayNodeValue_, valueNodeValue, currentStore___, s2_.currentStores_, s2_.newStores_);
                        }
                        break;
                    }
                }
                {
                    // Installs the uncached empty-array form once the chain is full; the
                    // current-store library is uncached but specific to this store.
                    ArrayStoreLibrary currentStores__ = null;
                    Object currentStore___2 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue_.getStore())) {
                            currentStore___2 = (arrayNodeValue_.getStore());
                            currentStores__ = ARRAY_STORE_LIBRARY_.getUncached(currentStore___2);
                            ArrayStoreLibrary newStores__ = super.insert((ARRAY_STORE_LIBRARY_.createDispatched((ArrayGuards.storageStrategyLimit()))));
                            Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Publishes the dispatched library only after it is fully built, then
                            // drops the cached chain and swaps bit 0b100 for 0b1000.
                            VarHandle.storeStoreFence();
                            appendOneToEmptyArray1_newStores_ = newStores__;
                            appendOneToEmptyArray0_cache = null;
                            state_0 = (state_0 & 0xfffffffb /* remove-state_0 cached appendOneToEmptyArray(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) | 0b1000 /* add-state_0 uncached appendOneToEmptyArray(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */;
                            state_0_ = state_0;
                            return appendOneToEmptyArray(arrayNodeValue_, valueNodeValue, currentStore___2, currentStores__, newStores__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Last routine; it covers non-empty stores that reject the value.
                Object currentStore___1 = null;
                if ((state_0 & 0b100000) == 0 /* is-not uncached appendOneGeneralizeNonMutable(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                    while (true) {
                        int count4_ = 0;
                        AppendOneGeneralizeNonMutable0Data s4_ = APPEND_ONE_GENERALIZE_NON_MUTABLE0_CACHE_UPDATER.getVolatile(this);
                        AppendOneGeneralizeNonMutable0Data s4_original = s4_;
                        while (s4_ != null) {
                            currentStore___1 = (arrayNodeValue_.getStore());
                            if ((s4_.currentStores_.accepts(currentStore___1)) && (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue_.getStore()) == false) && (s4_.currentStores_.acceptsValue(arrayNodeValue_.getStore(), valueNodeValue) == false)) {
                                break;
                            }
                            count4_++;
                            s4_ = s4_.next_;
                        }
                        // The zero-length test comes before creating a library, so empty stores
                        // never get a generalize entry.
                        if (s4_ == null && (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue_.getStore()) == false)) {
                            currentStore___1 = (arrayNodeValue_.getStore());
                            ArrayStoreLibrary currentStores__1 = super.insert((ARRAY_STORE_LIBRARY_.create(currentStore___1)));
                            // Requires both that the store rejects the value and that the chain
                            // has room; a full chain leads to the uncached block.
                            if ((currentStores__1.acceptsValue(arrayNodeValue_.getStore(), valueNodeValue) == false) && count4_ < (ArrayGuards.storageStrategyLimit())) {
                                s4_ = super.insert(new AppendOneGeneralizeNonMutable0Data(s4_original));
                                Objects.requireNonNull(s4_.insert(currentStores__1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s4_.currentStores_ = currentStores__1;
                                ArrayStoreLibrary newStores__1 = s4_.insert((ARRAY_STORE_LIBRARY_.createDispatched((ArrayGuards.storageStrategyLimit()))));
                                Objects.requireNonNull(newStores__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s4_.newStores_ = newStores__1;
                                // Same compareAndSet retry as the other chains.
                                if (!APPEND_ONE_GENERALIZE_NON_MUTABLE0_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10000 /* add-state_0 cached appendOneGeneralizeNonMutable(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s4_ != null) {
                            return appendOneGeneralizeNonMutable(arrayNodeValue_, valueNodeValue, currentStore___1, s4_.currentStores_, s4_.newStores_);
                        }
                        break;
                    }
                }
                {
                    // Uncached generalize form: both guards are re-evaluated with the uncached
                    // library before anything is installed.
                    ArrayStoreLibrary currentStores__1 = null;
                    Object currentStore___12 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (ArrayGuards.isZeroLengthArrayStore(arrayNodeValue_.getStore()) == false) {
                            currentStore___12 = (arrayNodeValue_.getStore());
                            currentStores__1 = ARRAY_STORE_LIBRARY_.getUncached();
                            if (currentStores__1.acceptsValue(arrayNodeValue_.getStore(), valueNodeValue) == false) {
                                {
                                    ArrayStoreLibrary newStores__1 = super.insert((ARRAY_STORE_LIBRARY_.createDispatched((ArrayGuards.storageStrategyLimit()))));
                                    Objects.requireNonNull(newStores__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // Fence before publishing the dispatched library, then the
                                    // cached chain is dropped and bit 0b10000 is swapped for
                                    // 0b100000.
                                    VarHandle.storeStoreFence();
                                    appendOneGeneralizeNonMutable1_newStores_ = newStores__1;
                                    appendOneGeneralizeNonMutable0_cache = null;
                                    state_0 = (state_0 & 0xffffffef /* remove-state_0 cached appendOneGeneralizeNonMutable(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) | 0b100000 /* add-state_0 uncached appendOneGeneralizeNonMutable(RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */;
                                    state_0_ = state_0;
                                    return appendOneGeneralizeNonMutable(arrayNodeValue_, valueNodeValue, currentStore___12, currentStores__1, newStores__1);
                                }
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Reached when no routine's guards held, for example when the array operand is not a
            // RubyArray; the exception carries both child nodes and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.arrayNode_, this.valueNode_}, arrayNodeValue, valueNodeValue);
        } finally {
            // Runs even after an early return or a throw; it is skipped when none of the counted
            // bits were set before, so the first specialization of a routine is not reported.
            if (oldState_0 != 0) {
                checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
            }
        }
    }

    /**
     * Reports polymorphism when the counted bits changed or a counted chain grew. For example, old
     * state 0b1 that became 0b10 gives an xor of 0b11; unchanged bits with a chain growing from 1
     * to 2 entries also report.
     */
    private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
        int state_0 = state_0_;
        int newState_0 = state_0 & 0b110011;
        if (((oldState_0 ^ newState_0) != 0) || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Counts entries in the same-type and generalize chains only; empty-array entries are left
     * out, matching the 0b110011 mask.
     */
    private int countCaches() {
        int cacheCount = 0;
        AppendOneSameType0Data s0_ = appendOneSameType0_cache;
        while (s0_ != null) {
            cacheCount++;
            s0_ = s0_.next_;
        }
        AppendOneGeneralizeNonMutable0Data s4_ = appendOneGeneralizeNonMutable0_cache;
        while (s4_ != null) {
            cacheCount++;
            s4_ = s4_.next_;
        }
        return cacheCount;
    }

    @NeverDefault
    public static ArrayAppendOneNode create(RubyNode arrayNode, RubyNode valueNode) {
        return new ArrayAppendOneNodeGen(arrayNode, valueNode);
    }

    @GeneratedBy(ArrayAppendOneNode.class)
    @DenyReplace
    private static final class AppendOneSameType0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child AppendOneSameType0Data next_;
        @Child ArrayStoreLibrary stores_;
        /**
         * One profile per entry, so each store kind keeps its own counts.
         */
        @CompilationFinal CountingConditionProfile extendProfile_;

        AppendOneSameType0Data(AppendOneSameType0Data next_) {
            this.next_ = next_;
        }
    }

    /**
     * One entry in the empty-array chain: a library bound to the current store kind plus a
     * dispatched library for the new store.
     */
    @GeneratedBy(ArrayAppendOneNode.class)
    @DenyReplace
    private static final class AppendOneToEmptyArray0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child AppendOneToEmptyArray0Data next_;
        @Child ArrayStoreLibrary currentStores_;
        @Child ArrayStoreLibrary newStores_;

        AppendOneToEmptyArray0Data(AppendOneToEmptyArray0Data next_) {
            this.next_ = next_;
        }
    }

    /**
     * One entry in the generalize chain, with the same two-library layout as the empty-array
     * entry.
     */
    @GeneratedBy(ArrayAppendOneNode.class)
    @DenyReplace
    private static final class AppendOneGeneralizeNonMutable0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child AppendOneGeneralizeNonMutable0Data next_;
        @Child ArrayStoreLibrary currentStores_;
        @Child ArrayStoreLibrary newStores_;

        AppendOneGeneralizeNonMutable0Data(AppendOneGeneralizeNonMutable0Data next_) {
            this.next_ = next_;
        }
    }
}
