/*
 * Writes a value at an index of a RubyArray by choosing one of five write strategies from guards
 * on the index and on the array's current store. The node specializes itself as it meets new
 * combinations. executeWrite tests only the strategies whose bits are set in state, in a fixed
 * order, walking each strategy's cached chain of per-store library nodes. When nothing matches,
 * control falls to executeAndSpecialize, which builds or extends a cache, updates state and
 * performs the write. A cached chain grows up to ArrayGuards.storageStrategyLimit entries; after
 * that it is dropped for an uncached variant that uses the one shared uncached ArrayStoreLibrary.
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
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;

/**
 * Node whose state word records which strategies are active. Bits from low to high: writeWithin
 * cached (0b1) and uncached (0b10), writeWithinGeneralizeNonMutable cached (0b100) and uncached
 * (0b1000), writeExtendByOne (0b10000), writeBeyondPrimitive cached (0b100000) and uncached
 * (0b1000000), and writeBeyondObject cached (0b10000000) and uncached (0b100000000). Installing an
 * uncached variant clears its cached partner's bit. The cached search is then skipped while the
 * uncached bit is set, so the two bits of a pair are not set together afterwards.
 */
@SuppressWarnings("unused")
@GeneratedBy(ArrayWriteNormalizedNode.class)
public final class ArrayWriteNormalizedNodeGen extends ArrayWriteNormalizedNode {

    /**
     * Gives volatile reads and compare-and-set on the head field of the writeWithin chain, through
     * a method-handle lookup. The string must match the declared field name.
     */
    static final InlineSupport.ReferenceField<WriteWithin0Data> WRITE_WITHIN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeWithin0_cache", WriteWithin0Data.class);
    /**
     * Same as above, for the head of the writeWithinGeneralizeNonMutable chain.
     */
    static final InlineSupport.ReferenceField<WriteWithinGeneralizeNonMutable0Data> WRITE_WITHIN_GENERALIZE_NON_MUTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeWithinGeneralizeNonMutable0_cache", WriteWithinGeneralizeNonMutable0Data.class);
    /**
     * Same as above, for the head of the writeBeyondPrimitive chain.
     */
    static final InlineSupport.ReferenceField<WriteBeyondPrimitive0Data> WRITE_BEYOND_PRIMITIVE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBeyondPrimitive0_cache", WriteBeyondPrimitive0Data.class);
    /**
     * Same as above, for the head of the writeBeyondObject chain.
     */
    static final InlineSupport.ReferenceField<WriteBeyondObject0Data> WRITE_BEYOND_OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBeyondObject0_cache", WriteBeyondObject0Data.class);

    /**
     * Resolved once for the class. It supplies three kinds of library: one specialized to a store
     * through create(store), a dispatched one with limit 1 through createDispatched(1), and the
     * shared uncached instance through getUncached.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Bit set of active strategies, laid out as in the class comment; 0 means no write has run
     * yet. It is compilation-final, so compiled code folds these checks, and the code must be
     * invalidated before the value changes.
     */
    private @CompilerDirectives.CompilationFinal int state;

    /**
     * Head of the writeWithin chain, one entry per store kind, newest first. Set to null when the
     * uncached variant takes over.
     */
    private @Child @InlineSupport.UnsafeAccessedField WriteWithin0Data writeWithin0_cache;
    /**
     * Head of the writeWithinGeneralizeNonMutable chain; set to null when its uncached variant is
     * installed.
     */
    private @Child @InlineSupport.UnsafeAccessedField WriteWithinGeneralizeNonMutable0Data writeWithinGeneralizeNonMutable0_cache;
    /**
     * Dispatched library for the uncached writeWithinGeneralizeNonMutable variant. The fast path
     * uses that variant only once this field is non-null.
     */
    private @Child ArrayStoreLibrary writeWithinGeneralizeNonMutable1_newStores_;
    /**
     * The one append node used by writeExtendByOne. It is published after a store fence and
     * checked for null on the fast path.
     */
    private @Child ArrayAppendOneNode writeExtendByOne_appendNode_;
    /**
     * Head of the writeBeyondPrimitive chain; set to null once writeBeyondPrimitive1_cache is
     * installed.
     */
    private @Child @InlineSupport.UnsafeAccessedField WriteBeyondPrimitive0Data writeBeyondPrimitive0_cache;
    /**
     * The single entry of the uncached writeBeyondPrimitive variant. It holds only the target
     * library and the loop profile, because the source store's library is the uncached one on
     * every call.
     */
    private @Child WriteBeyondPrimitive1Data writeBeyondPrimitive1_cache;
    /**
     * Head of the writeBeyondObject chain; set to null once writeBeyondObject1_cache is installed.
     */
    private @Child @InlineSupport.UnsafeAccessedField WriteBeyondObject0Data writeBeyondObject0_cache;
    /**
     * The single entry of the uncached writeBeyondObject variant: target library, ensure-capacity
     * node and loop profile.
     */
    private @Child WriteBeyondObject1Data writeBeyondObject1_cache;

    /**
     * Instances come only from create().
     */
    private ArrayWriteNormalizedNodeGen() {
    }

    /**
     * Fast path. It checks, in order: in-bounds writes whose value fits the store, in-bounds
     * writes that need a more general store, extend-by-one, then writes beyond the end into
     * primitive and into non-primitive stores. Each cached chain is searched for an entry whose
     * library accepts the current store and whose other guards hold. The loops are unrolled in
     * compiled code, which is why chain length is capped. When state is 0, or when no active
     * strategy matches, the call goes to executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object executeWrite(RubyArray array, int index, Object value) {
        int state_ = state;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-state_0 writeWithin(RubyArray, int, Object, Object, ArrayStoreLibrary) */) {
                WriteWithin0Data s0_ = writeWithin0_cache;
                while (s0_ != null) {
                    {
                        // The store is read for each entry. Because && short-circuits,
                        // acceptsValue is only asked of a library that has already accepted this
                        // store.
                        Object store__ = (array.getStore());
                        if ((s0_.stores_.accepts(store__)) && (isInBounds(array, index)) && (s0_.stores_.acceptsValue(store__, value))) {
                            return writeWithin(array, index, value, store__, s0_.stores_);
                        }
                    }
                    s0_ = s0_.next_;
                }
            }
            if ((state_ & 0b10) != 0 /* is-state_0 writeWithin(RubyArray, int, Object, Object, ArrayStoreLibrary) */) {
                // The uncached library has no node of its own, so this node is made the
                // encapsulating node while the calls run. The finally block restores the previous
                // node even if a guard or the write throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (isInBounds(array, index)) {
                        ArrayStoreLibrary stores__;
                        Object store__ = (array.getStore());
                        // The one uncached library serves every store kind, so this path has no
                        // accepts test, only the index and value guards.
                        stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                        if (stores__.acceptsValue(store__, value)) {
                            // The write runs inside a boundary method, so the uncached library
                            // calls stay out of compiled code.
                            return writeWithin1Boundary(state_, array, index, value);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            if ((state_ & 0b100) != 0 /* is-state_0 writeWithinGeneralizeNonMutable(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                WriteWithinGeneralizeNonMutable0Data s2_ = writeWithinGeneralizeNonMutable0_cache;
                while (s2_ != null) {
                    {
                        Object store__1 = (array.getStore());
                        // Same guards as writeWithin, but acceptsValue is negated: the index
                        // passes isInBounds, yet the current store will not take the value, so the
                        // write goes through newStores_.
                        if ((s2_.stores_.accepts(store__1)) && (isInBounds(array, index)) && (!s2_.stores_.acceptsValue(store__1, value))) {
                            return writeWithinGeneralizeNonMutable(array, index, value, store__1, s2_.stores_, s2_.newStores_);
                        }
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state_ & 0b1000) != 0 /* is-state_0 writeWithinGeneralizeNonMutable(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Read once into a local so the null check and the call see the same node. The
                    // field is null until executeAndSpecialize publishes it.
                    ArrayStoreLibrary newStores__ = writeWithinGeneralizeNonMutable1_newStores_;
                    if (newStores__ != null) {
                        if (isInBounds(array, index)) {
                            ArrayStoreLibrary stores__1;
                            Object store__1 = (array.getStore());
                            stores__1 = ARRAY_STORE_LIBRARY_.getUncached();
                            if (!stores__1.acceptsValue(store__1, value)) {
                                return writeWithinGeneralizeNonMutable1Boundary(state_, array, index, value, newStores__);
                            }
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // This strategy has a single append node and no per-store chain, because its guard
            // looks only at the array and the index.
            if ((state_ & 0b10000) != 0 /* is-state_0 writeExtendByOne(RubyArray, int, Object, ArrayAppendOneNode) */) {
                ArrayAppendOneNode appendNode__ = writeExtendByOne_appendNode_;
                if (appendNode__ != null) {
                    if (isExtendingByOne(array, index)) {
                        return writeExtendByOne(array, index, value, appendNode__);
                    }
                }
            }
            if ((state_ & 0b100000) != 0 /* is-state_0 writeBeyondPrimitive(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, LoopConditionProfile) */) {
                WriteBeyondPrimitive0Data s4_ = writeBeyondPrimitive0_cache;
                while (s4_ != null) {
                    {
                        Object store__2 = (array.getStore());
                        // Selected only when neither isInBounds nor isExtendingByOne holds and the
                        // store is primitive. The writeBeyondObject case below tests the negation
                        // of isPrimitive, so such a write fits one of the two beyond strategies.
                        if ((s4_.stores_.accepts(store__2)) && (!ArrayWriteNormalizedNode.isInBounds(array, index)) && (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) && ((s4_.stores_.isPrimitive(store__2)))) {
                            return writeBeyondPrimitive(array, index, value, store__2, s4_.stores_, s4_.newStores_, s4_.loopProfile_);
                        }
                    }
                    s4_ = s4_.next_;
                }
            }
            if ((state_ & 0b1000000) != 0 /* is-state_0 writeBeyondPrimitive(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, LoopConditionProfile) */) {
                WriteBeyondPrimitive1Data s5_ = writeBeyondPrimitive1_cache;
                // The entry is checked for null before its fields are read, since it is published
                // separately from the state bit.
                if (s5_ != null) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!ArrayWriteNormalizedNode.isInBounds(array, index)) {
                            if (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) {
                                ArrayStoreLibrary stores__2;
                                Object store__2 = (array.getStore());
                                stores__2 = ARRAY_STORE_LIBRARY_.getUncached();
                                if (stores__2.isPrimitive(store__2)) {
                                    return writeBeyondPrimitive1Boundary(state_, s5_, array, index, value);
                                }
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            if ((state_ & 0b10000000) != 0 /* is-state_0 writeBeyondObject(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayEnsureCapacityNode, LoopConditionProfile) */) {
                WriteBeyondObject0Data s8_ = writeBeyondObject0_cache;
                while (s8_ != null) {
                    {
                        Object store__3 = (array.getStore());
                        // The negation of the primitive case. Each entry here also carries an
                        // ensure-capacity node.
                        if ((s8_.stores_.accepts(store__3)) && (!ArrayWriteNormalizedNode.isInBounds(array, index)) && (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) && ((!s8_.stores_.isPrimitive(store__3)))) {
                            return writeBeyondObject(array, index, value, store__3, s8_.stores_, s8_.newStores_, s8_.ensureCapacityNode_, s8_.loopProfile_);
                        }
                    }
                    s8_ = s8_.next_;
                }
            }
            if ((state_ & 0b100000000) != 0 /* is-state_0 writeBeyondObject(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayEnsureCapacityNode, LoopConditionProfile) */) {
                WriteBeyondObject1Data s9_ = writeBeyondObject1_cache;
                if (s9_ != null) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!ArrayWriteNormalizedNode.isInBounds(array, index)) {
                            if (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) {
                                ArrayStoreLibrary stores__3;
                                Object store__3 = (array.getStore());
                                stores__3 = ARRAY_STORE_LIBRARY_.getUncached();
                                if (!stores__3.isPrimitive(store__3)) {
                                    return writeBeyondObject1Boundary(state_, s9_, array, index, value);
                                }
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        // State and the caches are compilation-final, so compiled code that contains this node is
        // invalidated before they change. The next compilation sees the new state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, index, value);
    }

    /**
     * Runs writeWithin behind a compilation boundary. The store and the uncached library are
     * fetched again here, because only the array crosses the boundary.
     */
    @CompilerDirectives.TruffleBoundary
    private Object writeWithin1Boundary(int state_, RubyArray array, int index, Object value) {
        ArrayStoreLibrary stores__;
        Object store__ = (array.getStore());
        stores__ = ARRAY_STORE_LIBRARY_.getUncached();
        return writeWithin(array, index, value, store__, stores__);
    }

    /**
     * Runs the generalizing write behind a boundary. The dispatched target library comes from the
     * caller, and only the source library is uncached.
     */
    @CompilerDirectives.TruffleBoundary
    private Object writeWithinGeneralizeNonMutable1Boundary(int state_, RubyArray array, int index, Object value, ArrayStoreLibrary newStores__) {
        ArrayStoreLibrary stores__1;
        Object store__1 = (array.getStore());
        stores__1 = ARRAY_STORE_LIBRARY_.getUncached();
        return writeWithinGeneralizeNonMutable(array, index, value, store__1, stores__1, newStores__);
    }

    /**
     * The target library and loop profile come from the installed entry s5_; only the source-store
     * library is looked up uncached.
     */
    @CompilerDirectives.TruffleBoundary
    private Object writeBeyondPrimitive1Boundary(int state_, WriteBeyondPrimitive1Data s5_, RubyArray array, int index, Object value) {
        ArrayStoreLibrary stores__2;
        Object store__2 = (array.getStore());
        stores__2 = ARRAY_STORE_LIBRARY_.getUncached();
        return writeBeyondPrimitive(array, index, value, store__2, stores__2, s5_.newStores_, s5_.loopProfile_);
    }

    /**
     * Same as the primitive boundary, and it also passes the entry's ensure-capacity node.
     */
    @CompilerDirectives.TruffleBoundary
    private Object writeBeyondObject1Boundary(int state_, WriteBeyondObject1Data s9_, RubyArray array, int index, Object value) {
        ArrayStoreLibrary stores__3;
        Object store__3 = (array.getStore());
        stores__3 = ARRAY_STORE_LIBRARY_.getUncached();
        return writeBeyondObject(array, index, value, store__3, stores__3, s9_.newStores_, s9_.ensureCapacityNode_, s9_.loopProfile_);
    }

    /**
     * Slow path, run in the interpreter after invalidation. It re-tests the strategies in the same
     * order as executeWrite. For the first whose guards hold, it adds or extends that strategy's
     * cache, updates state and performs the write. oldState_ and the entry count are taken first,
     * so the finally block can tell whether the node became polymorphic.
     */
    private Object executeAndSpecialize(RubyArray array, int index, Object value) {
        int state_ = state;
        int oldState_ = state_;
        int oldCacheCount_ = countCaches();
        try {
            // The cached search is skipped once the uncached variant is active, so the chain is
            // never rebuilt after being dropped.
            if ((state_ & 0b10) == 0 /* is-not-state_0 writeWithin(RubyArray, int, Object, Object, ArrayStoreLibrary) */) {
                // Restarts only when another thread changed the chain head between the volatile
                // read and the compareAndSet below.
                while (true) {
                    Object store__ = null;
                    int count0_ = 0;
                    // Volatile read, so entries that other threads published completely are
                    // visible.
                    WriteWithin0Data s0_ = WRITE_WITHIN0_CACHE_UPDATER.getVolatile(this);
                    WriteWithin0Data original_s0_ = s0_;
                    // Searches the existing entries. If none matches, count0_ ends as the chain
                    // length and is compared with the limit. For example, with a limit of 3 and
                    // three non-matching entries, count0_ reaches 3, no entry is added and control
                    // moves to the uncached block.
                    while (s0_ != null) {
                        store__ = (array.getStore());
                        if ((s0_.stores_.accepts(store__)) && (isInBounds(array, index)) && (s0_.stores_.acceptsValue(store__, value))) {
                            break;
                        }
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    if (s0_ == null) {
                        if (isInBounds(array, index)) {
                            ArrayStoreLibrary stores_ = null;
                            store__ = (array.getStore());
                            // The library is specialized to the current store kind and adopted
                            // before the guard is tested. It becomes the new entry's stores_ only
                            // if the guard and the limit allow.
                            stores_ = this.insert((ARRAY_STORE_LIBRARY_.create(store__)));
                            if (stores_.acceptsValue(store__, value)) {
                                if (count0_ < (ArrayGuards.storageStrategyLimit())) {
                                    // The new entry links to the head read above, so it is
                                    // prepended and the older entries stay reachable.
                                    s0_ = this.insert(new WriteWithin0Data(original_s0_));
                                    // A null library would fail here with NullPointerException,
                                    // because every field of a cache entry must be non-null.
                                    s0_.stores_ = Objects.requireNonNull(s0_.insert(stores_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // Publishes only if the head is still original_s0_. Otherwise
                                    // another thread changed the chain, and the loop rereads it so
                                    // neither entry is lost.
                                    if (!WRITE_WITHIN0_CACHE_UPDATER.compareAndSet(this, original_s0_, s0_)) {
                                        continue;
                                    }
                                    // The bit is set only after publication, and only when an
                                    // entry was added; a match on an existing entry leaves state
                                    // unchanged.
                                    state_ = state_ | 0b1 /* add-active state_0 writeWithin(RubyArray, int, Object, Object, ArrayStoreLibrary) */;
                                    this.state = state_;
                                }
                            }
                        }
                    }
                    // s0_ is either a matching existing entry or the new one. store__ was read in
                    // the same pass, so it is the store the guards were tested against.
                    if (s0_ != null) {
                        return writeWithin(array, index, value, store__, s0_.stores_);
                    }
                    // Reached when no entry fits and none could be added, because the guards
                    // failed or the chain is full.
                    break;
                }
            }
            {
                // Uncached writeWithin. When its guards hold, it replaces the chain: the head is
                // cleared, and bit 0b1 is swapped for 0b10 in a single write of state, so
                // per-store entries for this strategy are not built again.
                ArrayStoreLibrary stores__ = null;
                Object store__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (isInBounds(array, index)) {
                        store__ = (array.getStore());
                        stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                        if (stores__.acceptsValue(store__, value)) {
                            this.writeWithin0_cache = null;
                            // 0xfffffffe clears bit 0b1. For example, state 0b101 becomes 0b100,
                            // and OR 0b10 gives 0b110.
                            state_ = (state_ & 0xfffffffe /* remove-active state_0 writeWithin(RubyArray, int, Object, Object, ArrayStoreLibrary) */) | 0b10 /* add-active state_0 writeWithin(RubyArray, int, Object, Object, ArrayStoreLibrary) */;
                            this.state = state_;
                            return writeWithin(array, index, value, store__, stores__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Same scheme for in-bounds writes whose value the current store rejects. Each entry
            // also owns a dispatched library for the store the write moves to.
            if ((state_ & 0b1000) == 0 /* is-not-state_0 writeWithinGeneralizeNonMutable(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) {
                while (true) {
                    Object store__1 = null;
                    int count2_ = 0;
                    WriteWithinGeneralizeNonMutable0Data s2_ = WRITE_WITHIN_GENERALIZE_NON_MUTABLE0_CACHE_UPDATER.getVolatile(this);
                    WriteWithinGeneralizeNonMutable0Data original_s2_ = s2_;
                    while (s2_ != null) {
                        store__1 = (array.getStore());
                        if ((s2_.stores_.accepts(store__1)) && (isInBounds(array, index)) && (!s2_.stores_.acceptsValue(store__1, value))) {
                            break;
                        }
                        count2_++;
                        s2_ = s2_.next_;
                    }
                    // A new entry needs isInBounds to hold and the fresh library to reject the
                    // value, the same guards as the search above.
                    if (s2_ == null) {
                        if (isInBounds(array, index)) {
                            ArrayStoreLibrary stores_1 = null;
                            store__1 = (array.getStore());
                            stores_1 = this.insert((ARRAY_STORE_LIBRARY_.create(store__1)));
                            if (!stores_1.acceptsValue(store__1, value)) {
                                if (count2_ < (ArrayGuards.storageStrategyLimit())) {
                                    s2_ = this.insert(new WriteWithinGeneralizeNonMutable0Data(original_s2_));
                                    s2_.stores_ = Objects.requireNonNull(s2_.insert(stores_1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // Dispatched library, limit 1, used for the store that the
                                    // write moves to.
                                    s2_.newStores_ = Objects.requireNonNull(s2_.insert((ARRAY_STORE_LIBRARY_.createDispatched(1))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    if (!WRITE_WITHIN_GENERALIZE_NON_MUTABLE0_CACHE_UPDATER.compareAndSet(this, original_s2_, s2_)) {
                                        continue;
                                    }
                                    state_ = state_ | 0b100 /* add-active state_0 writeWithinGeneralizeNonMutable(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */;
                                    this.state = state_;
                                }
                            }
                        }
                    }
                    // When the search or the insertion produced an entry, the write goes through
                    // its two libraries with the store read in this pass.
                    if (s2_ != null) {
                        return writeWithinGeneralizeNonMutable(array, index, value, store__1, s2_.stores_, s2_.newStores_);
                    }
                    break;
                }
            }
            {
                // Uncached generalizing variant. It keeps only the dispatched target library; the
                // source library is the shared uncached one.
                ArrayStoreLibrary stores__1 = null;
                Object store__1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (isInBounds(array, index)) {
                        store__1 = (array.getStore());
                        stores__1 = ARRAY_STORE_LIBRARY_.getUncached();
                        if (!stores__1.acceptsValue(store__1, value)) {
                            ArrayStoreLibrary newStores__ = this.insert((ARRAY_STORE_LIBRARY_.createDispatched(1)));
                            Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Fence so the adopted library is fully set up before the field that
                            // publishes it becomes visible to threads in executeWrite.
                            VarHandle.storeStoreFence();
                            this.writeWithinGeneralizeNonMutable1_newStores_ = newStores__;
                            this.writeWithinGeneralizeNonMutable0_cache = null;
                            // 0xfffffffb clears bit 0b100 before 0b1000 is set.
                            state_ = (state_ & 0xfffffffb /* remove-active state_0 writeWithinGeneralizeNonMutable(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */) | 0b1000 /* add-active state_0 writeWithinGeneralizeNonMutable(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary) */;
                            this.state = state_;
                            return writeWithinGeneralizeNonMutable(array, index, value, store__1, stores__1, newStores__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Extend-by-one has one shared append node and no store guard, so it is installed
            // directly and published after a fence, then bit 0b10000 is set.
            if (isExtendingByOne(array, index)) {
                ArrayAppendOneNode appendNode__ = this.insert(ArrayAppendOneNode.create());
                appendNode__ = Objects.requireNonNull(appendNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeExtendByOne_appendNode_ = appendNode__;
                state_ = state_ | 0b10000 /* add-active state_0 writeExtendByOne(RubyArray, int, Object, ArrayAppendOneNode) */;
                this.state = state_;
                return writeExtendByOne(array, index, value, appendNode__);
            }
            // Writes past the end of a primitive store, cached per source-store kind. Each entry
            // holds the source library, a dispatched target library and a loop condition profile.
            if ((state_ & 0b1000000) == 0 /* is-not-state_0 writeBeyondPrimitive(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, LoopConditionProfile) */) {
                while (true) {
                    Object store__2 = null;
                    int count5_ = 0;
                    WriteBeyondPrimitive0Data s4_ = WRITE_BEYOND_PRIMITIVE0_CACHE_UPDATER.getVolatile(this);
                    WriteBeyondPrimitive0Data original_s4_ = s4_;
                    while (s4_ != null) {
                        store__2 = (array.getStore());
                        if ((s4_.stores_.accepts(store__2)) && (!ArrayWriteNormalizedNode.isInBounds(array, index)) && (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) && ((s4_.stores_.isPrimitive(store__2)))) {
                            break;
                        }
                        count5_++;
                        s4_ = s4_.next_;
                    }
                    // A new entry requires that neither isInBounds nor isExtendingByOne holds and
                    // that the fresh library reports a primitive store.
                    if (s4_ == null) {
                        if (!ArrayWriteNormalizedNode.isInBounds(array, index)) {
                            if (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) {
                                ArrayStoreLibrary stores_2 = null;
                                store__2 = (array.getStore());
                                stores_2 = this.insert((ARRAY_STORE_LIBRARY_.create(store__2)));
                                if ((stores_2.isPrimitive(store__2))) {
                                    if (count5_ < (ArrayGuards.storageStrategyLimit())) {
                                        s4_ = this.insert(new WriteBeyondPrimitive0Data(original_s4_));
                                        s4_.stores_ = Objects.requireNonNull(s4_.insert(stores_2), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.newStores_ = Objects.requireNonNull(s4_.insert((ARRAY_STORE_LIBRARY_.createDispatched(1))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        // The profile is not a node, so it is stored without
                                        // insert and kept compilation-final inside the entry.
                                        s4_.loopProfile_ = Objects.requireNonNull(LoopConditionProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        if (!WRITE_BEYOND_PRIMITIVE0_CACHE_UPDATER.compareAndSet(this, original_s4_, s4_)) {
                                            continue;
                                        }
                                        state_ = state_ | 0b100000 /* add-active state_0 writeBeyondPrimitive(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, LoopConditionProfile) */;
                                        this.state = state_;
                                    }
                                }
                            }
                        }
                    }
                    // Writes through the matched or new entry, passing its target library and loop
                    // profile.
                    if (s4_ != null) {
                        return writeBeyondPrimitive(array, index, value, store__2, s4_.stores_, s4_.newStores_, s4_.loopProfile_);
                    }
                    break;
                }
            }
            {
                // Uncached writeBeyondPrimitive. The single entry is filled, fenced and published.
                // Then the chain is dropped and bit 0b100000 is swapped for 0b1000000; mask
                // 0xffffffdf clears the first.
                ArrayStoreLibrary stores__2 = null;
                Object store__2 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (!ArrayWriteNormalizedNode.isInBounds(array, index)) {
                        if (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) {
                            store__2 = (array.getStore());
                            stores__2 = ARRAY_STORE_LIBRARY_.getUncached();
                            if (stores__2.isPrimitive(store__2)) {
                                WriteBeyondPrimitive1Data s5_;
                                LoopConditionProfile loopProfile_;
                                ArrayStoreLibrary newStores__;
                                s5_ = this.insert(new WriteBeyondPrimitive1Data());
                                newStores__ = Objects.requireNonNull(s5_.insert((ARRAY_STORE_LIBRARY_.createDispatched(1))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.newStores_ = newStores__;
                                loopProfile_ = Objects.requireNonNull(LoopConditionProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.loopProfile_ = loopProfile_;
                                // The fence orders the writes to s5_'s fields before the write
                                // that publishes s5_, so the fast path never sees an entry with
                                // null fields.
                                VarHandle.storeStoreFence();
                                this.writeBeyondPrimitive1_cache = s5_;
                                this.writeBeyondPrimitive0_cache = null;
                                state_ = (state_ & 0xffffffdf /* remove-active state_0 writeBeyondPrimitive(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, LoopConditionProfile) */) | 0b1000000 /* add-active state_0 writeBeyondPrimitive(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, LoopConditionProfile) */;
                                this.state = state_;
                                return writeBeyondPrimitive(array, index, value, store__2, stores__2, newStores__, loopProfile_);
                            }
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Writes past the end of a non-primitive store. Like the primitive case, but each
            // entry also holds an ArrayEnsureCapacityNode.
            if ((state_ & 0b100000000) == 0 /* is-not-state_0 writeBeyondObject(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayEnsureCapacityNode, LoopConditionProfile) */) {
                while (true) {
                    Object store__3 = null;
                    int count7_ = 0;
                    WriteBeyondObject0Data s8_ = WRITE_BEYOND_OBJECT0_CACHE_UPDATER.getVolatile(this);
                    WriteBeyondObject0Data original_s8_ = s8_;
                    while (s8_ != null) {
                        store__3 = (array.getStore());
                        if ((s8_.stores_.accepts(store__3)) && (!ArrayWriteNormalizedNode.isInBounds(array, index)) && (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) && ((!s8_.stores_.isPrimitive(store__3)))) {
                            break;
                        }
                        count7_++;
                        s8_ = s8_.next_;
                    }
                    // A new entry requires the same index guards and a store that the fresh
                    // library reports as non-primitive.
                    if (s8_ == null) {
                        if (!ArrayWriteNormalizedNode.isInBounds(array, index)) {
                            if (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) {
                                ArrayStoreLibrary stores_3 = null;
                                store__3 = (array.getStore());
                                stores_3 = this.insert((ARRAY_STORE_LIBRARY_.create(store__3)));
                                if (!(stores_3.isPrimitive(store__3))) {
                                    if (count7_ < (ArrayGuards.storageStrategyLimit())) {
                                        s8_ = this.insert(new WriteBeyondObject0Data(original_s8_));
                                        s8_.stores_ = Objects.requireNonNull(s8_.insert(stores_3), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s8_.newStores_ = Objects.requireNonNull(s8_.insert((ARRAY_STORE_LIBRARY_.createDispatched(1))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s8_.ensureCapacityNode_ = Objects.requireNonNull(s8_.insert((ArrayEnsureCapacityNodeGen.create())), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s8_.loopProfile_ = Objects.requireNonNull(LoopConditionProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        if (!WRITE_BEYOND_OBJECT0_CACHE_UPDATER.compareAndSet(this, original_s8_, s8_)) {
                                            continue;
                                        }
                                        state_ = state_ | 0b10000000 /* add-active state_0 writeBeyondObject(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayEnsureCapacityNode, LoopConditionProfile) */;
                                        this.state = state_;
                                    }
                                }
                            }
                        }
                    }
                    // Writes through the matched or new entry, with its target library, capacity
                    // node and profile.
                    if (s8_ != null) {
                        return writeBeyondObject(array, index, value, store__3, s8_.stores_, s8_.newStores_, s8_.ensureCapacityNode_, s8_.loopProfile_);
                    }
                    break;
                }
            }
            {
                // Uncached writeBeyondObject, in the same order as the primitive case. Mask
                // 0xffffff7f clears bit 0b10000000 before 0b100000000 is set.
                ArrayStoreLibrary stores__3 = null;
                Object store__3 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (!ArrayWriteNormalizedNode.isInBounds(array, index)) {
                        if (!ArrayWriteNormalizedNode.isExtendingByOne(array, index)) {
                            store__3 = (array.getStore());
                            stores__3 = ARRAY_STORE_LIBRARY_.getUncached();
                            if (!stores__3.isPrimitive(store__3)) {
                                WriteBeyondObject1Data s9_;
                                ArrayEnsureCapacityNode ensureCapacityNode_;
                                LoopConditionProfile loopProfile_;
                                ArrayStoreLibrary newStores__2;
                                s9_ = this.insert(new WriteBeyondObject1Data());
                                newStores__2 = Objects.requireNonNull(s9_.insert((ARRAY_STORE_LIBRARY_.createDispatched(1))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s9_.newStores_ = newStores__2;
                                ensureCapacityNode_ = Objects.requireNonNull(s9_.insert((ArrayEnsureCapacityNodeGen.create())), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s9_.ensureCapacityNode_ = ensureCapacityNode_;
                                loopProfile_ = Objects.requireNonNull(LoopConditionProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s9_.loopProfile_ = loopProfile_;
                                // Fence before publishing s9_, so its three fields are visible
                                // along with it.
                                VarHandle.storeStoreFence();
                                this.writeBeyondObject1_cache = s9_;
                                this.writeBeyondObject0_cache = null;
                                state_ = (state_ & 0xffffff7f /* remove-active state_0 writeBeyondObject(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayEnsureCapacityNode, LoopConditionProfile) */) | 0b100000000 /* add-active state_0 writeBeyondObject(RubyArray, int, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayEnsureCapacityNode, LoopConditionProfile) */;
                                this.state = state_;
                                return writeBeyondObject(array, index, value, store__3, stores__3, newStores__2, ensureCapacityNode_, loopProfile_);
                            }
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Reached only when no strategy's guards hold for these arguments. The exception
            // carries this node and the three arguments.
            throw new UnsupportedSpecializationException(this, null, array, index, value);
        } finally {
            // Runs on both return and throw. It is skipped on the first specialization, when old
            // state is 0, because a node that goes from nothing to one strategy is not counted as
            // polymorphic.
            if (oldState_ != 0) {
                checkForPolymorphicSpecialize(oldState_, oldCacheCount_);
            }
        }
    }

    /**
     * Reports polymorphism when any state bit changed or any chain grew. For example, old state
     * 0b1 with one writeWithin entry, then an entry for a second store kind: the state stays the
     * same but the count goes from 1 to 2, so the node reports.
     */
    private void checkForPolymorphicSpecialize(int oldState_, int oldCacheCount_) {
        int state_ = state;
        int newState_ = state_;
        if ((oldState_ ^ newState_) != 0 || oldCacheCount_ < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Totals the entries in the four cached chains. Uncached entries and the append node are not
     * counted; switching to those shows up as a change in state instead.
     */
    private int countCaches() {
        int count = 0;
        WriteWithin0Data s0_ = writeWithin0_cache;
        while (s0_ != null) {
            count++;
            s0_ = s0_.next_;
        }
        WriteWithinGeneralizeNonMutable0Data s2_ = writeWithinGeneralizeNonMutable0_cache;
        while (s2_ != null) {
            count++;
            s2_ = s2_.next_;
        }
        WriteBeyondPrimitive0Data s4_ = writeBeyondPrimitive0_cache;
        while (s4_ != null) {
            count++;
            s4_ = s4_.next_;
        }
        WriteBeyondObject0Data s8_ = writeBeyondObject0_cache;
        while (s8_ != null) {
            count++;
            s8_ = s8_.next_;
        }
        return count;
    }

    /**
     * Returns a node with state 0, which specializes on its first executeWrite.
     */
    @NeverDefault
    public static ArrayWriteNormalizedNode create() {
        return new ArrayWriteNormalizedNodeGen();
    }

    @GeneratedBy(ArrayWriteNormalizedNode.class)
    @DenyReplace
    private static final class WriteWithin0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child WriteWithin0Data next_;
        @Child ArrayStoreLibrary stores_;

        WriteWithin0Data(WriteWithin0Data next_) {
            this.next_ = next_;
        }

    }

    /**
     * One writeWithinGeneralizeNonMutable entry: the source-store library, the dispatched target
     * library, and a link to the older entry.
     */
    @GeneratedBy(ArrayWriteNormalizedNode.class)
    @DenyReplace
    private static final class WriteWithinGeneralizeNonMutable0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child WriteWithinGeneralizeNonMutable0Data next_;
        @Child ArrayStoreLibrary stores_;
        @Child ArrayStoreLibrary newStores_;

        WriteWithinGeneralizeNonMutable0Data(WriteWithinGeneralizeNonMutable0Data next_) {
            this.next_ = next_;
        }

    }

    /**
     * One writeBeyondPrimitive entry: source and target libraries, the loop profile, and a link to
     * the older entry.
     */
    @GeneratedBy(ArrayWriteNormalizedNode.class)
    @DenyReplace
    private static final class WriteBeyondPrimitive0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child WriteBeyondPrimitive0Data next_;
        @Child ArrayStoreLibrary stores_;
        @Child ArrayStoreLibrary newStores_;
        @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

        WriteBeyondPrimitive0Data(WriteBeyondPrimitive0Data next_) {
            this.next_ = next_;
        }

    }

    /**
     * The single uncached writeBeyondPrimitive entry, with no chain link and no source library.
     */
    @GeneratedBy(ArrayWriteNormalizedNode.class)
    @DenyReplace
    private static final class WriteBeyondPrimitive1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ArrayStoreLibrary newStores_;
        @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

        WriteBeyondPrimitive1Data() {
        }

    }

    /**
     * One writeBeyondObject entry, which also holds the ensure-capacity node used for the write
     * past the end.
     */
    @GeneratedBy(ArrayWriteNormalizedNode.class)
    @DenyReplace
    private static final class WriteBeyondObject0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child WriteBeyondObject0Data next_;
        @Child ArrayStoreLibrary stores_;
        @Child ArrayStoreLibrary newStores_;
        @Child ArrayEnsureCapacityNode ensureCapacityNode_;
        @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

        WriteBeyondObject0Data(WriteBeyondObject0Data next_) {
            this.next_ = next_;
        }

    }

    /**
     * The single uncached writeBeyondObject entry, with no chain link and no source library.
     */
    @GeneratedBy(ArrayWriteNormalizedNode.class)
    @DenyReplace
    private static final class WriteBeyondObject1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ArrayStoreLibrary newStores_;
        @Child ArrayEnsureCapacityNode ensureCapacityNode_;
        @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

        WriteBeyondObject1Data() {
        }

    }

}
