/*
 * Extracts the elements from start to start + length of a RubyArray's store using one of two
 * operations, chosen by whether the store's ArrayStoreLibrary reports it mutable:
 * extractFromMutableArray or extractFromNonMutableArray. Each operation has a cached form, a
 * linked list of per-store-kind libraries capped at ArrayGuards.storageStrategyLimit() entries,
 * and an uncached form using the dispatching uncached library, which gives four bits in state.
 * execute tries the four forms in order and otherwise calls executeAndSpecialize. That method
 * tries the mutable operation (cached, then uncached) and then the non-mutable one, records the
 * chosen form in state and runs it. A store that fits neither throws
 * UnsupportedSpecializationException.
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

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;

/**
 * Node behind ArrayCopyOnWriteNode; instances come only from create().
 */
@GeneratedBy(ArrayCopyOnWriteNode.class)
public final class ArrayCopyOnWriteNodeGen extends ArrayCopyOnWriteNode {

    /**
     * Field handles for volatile reads and compare-and-set on the two list heads, one per
     * operation, so concurrent specializations do not drop entries.
     */
    static final InlineSupport.ReferenceField<ExtractFromMutableArrayData> EXTRACT_FROM_MUTABLE_ARRAY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "extractFromMutableArrayCache", ExtractFromMutableArrayData.class);
    static final InlineSupport.ReferenceField<ExtractFromNonMutableArrayData> EXTRACT_FROM_NON_MUTABLE_ARRAY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "extractFromNonMutableArrayCache", ExtractFromNonMutableArrayData.class);
    /**
     * create(store) yields a library cached for one kind of store, while getUncached() yields one
     * that dispatches on each receiver, which is why the uncached forms accept any store.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Bits: 0b1 cached mutable list, 0b10 uncached mutable, 0b100 cached non-mutable list, 0b1000
     * uncached non-mutable; 0 means never run. It is compilation-final, so it changes only after
     * compiled code is invalidated.
     */
    private @CompilerDirectives.CompilationFinal int state;
    /**
     * Heads of the two cache lists; each new entry is prepended.
     */
    private @Node.Child @InlineSupport.UnsafeAccessedField ExtractFromMutableArrayData extractFromMutableArrayCache;
    private @Node.Child @InlineSupport.UnsafeAccessedField ExtractFromNonMutableArrayData extractFromNonMutableArrayCache;

    private ArrayCopyOnWriteNodeGen() {
    }

    /**
     * The cache-list loops are unrolled in compiled code; their length is bounded by
     * storageStrategyLimit().
     */
    @ExplodeLoop
    @Override
    public Object execute(RubyArray array, int start, int length) {
        int state = this.state;
        if (state != 0 /* is-not Uninitialized */) {
            if ((state & 0b1) != 0 /* is-active extractFromMutableArray(array, start, length, store, stores) */) {
                for (ExtractFromMutableArrayData s = extractFromMutableArrayCache; s != null; s = s.next) {
                    // The store is read again for each entry, and an entry matches only if its
                    // library accepts that store and reports it mutable.
                    Object store = array.getStore();
                    if ((s.stores.accepts(store)) && (s.stores.isMutable(store))) {
                        return extractFromMutableArray(array, start, length, store, s.stores);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active extractFromMutableArray(array, start, length, store, stores) */) {
                // The uncached mutability test runs with this node as the encapsulating node, and
                // the finally restores the previous one.
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    Object store = array.getStore();
                    // Only the mutability test happens here; the extraction itself runs in the
                    // boundary method, outside compiled code.
                    ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached();
                    if (stores.isMutable(store)) {
                        // For example, with state 0b10 and a mutable store the test passes and the
                        // boundary method re-reads the store and extracts; an immutable store
                        // moves on to the non-mutable checks.
                        return extractFromMutableArray1Boundary(state, array, start, length);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
            if ((state & 0b100) != 0 /* is-active extractFromNonMutableArray(array, start, length, store, stores) */) {
                for (ExtractFromNonMutableArrayData s1 = extractFromNonMutableArrayCache; s1 != null; s1 = s1.next) {
                    Object store1 = array.getStore();
                    // Mirrors the mutable list with the guard negated.
                    if ((s1.stores.accepts(store1)) && (!s1.stores.isMutable(store1))) {
                        return extractFromNonMutableArray(array, start, length, store1, s1.stores);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active extractFromNonMutableArray(array, start, length, store, stores) */) {
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_1 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node encapsulatingNode_1 = encapsulating_1.set(this);
                try {
                    Object store1 = array.getStore();
                    ArrayStoreLibrary stores1 = ARRAY_STORE_LIBRARY.getUncached();
                    if (!stores1.isMutable(store1)) {
                        return extractFromNonMutableArray1Boundary(state, array, start, length);
                    }
                } finally {
                    encapsulating_1.set(encapsulatingNode_1);
                }
            }
        }
        // None of the active forms matched, so compiled code is dropped before state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, start, length);
    }

    /**
     * Keeps the uncached library calls out of compiled code; both boundary methods re-read the
     * store themselves.
     */
    @CompilerDirectives.TruffleBoundary
    private Object extractFromMutableArray1Boundary(int state, RubyArray array, int start, int length) {
        Object store = array.getStore();
        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached();
        return extractFromMutableArray(array, start, length, store, stores);
    }

    @CompilerDirectives.TruffleBoundary
    private Object extractFromNonMutableArray1Boundary(int state, RubyArray array, int start, int length) {
        Object store1 = array.getStore();
        ArrayStoreLibrary stores1 = ARRAY_STORE_LIBRARY.getUncached();
        return extractFromNonMutableArray(array, start, length, store1, stores1);
    }

    /**
     * Returns the first form that applies, in this order: a cached mutable entry, the uncached
     * mutable form, a cached non-mutable entry, then the uncached non-mutable form.
     */
    private Object executeAndSpecialize(RubyArray array, int start, int length) {
        int state = this.state;
        Object store = null;
        // The mutable list is searched or grown only while the uncached mutable form is inactive.
        if ((state & 0b10) == 0 /* is-not extractFromMutableArray(array, start, length, store, stores) */) {
            while (true) {
                int count0_ = 0;
                ExtractFromMutableArrayData s = EXTRACT_FROM_MUTABLE_ARRAY_CACHE_UPDATER.getVolatile(this);
                ExtractFromMutableArrayData prev = s;
                cache :
                while (s != null) {
                    store = array.getStore();
                    if ((s.stores.accepts(store)) && (s.stores.isMutable(store))) {
                        break cache;
                    }
                    s = s.next;
                    count0_++;
                }
                if (s == null) {
                    {
                        store = array.getStore();
                        // A library is created for the store before it is known whether an entry
                        // will be added, because isMutable has to be asked through it; insert
                        // adopts it into this node.
                        ArrayStoreLibrary stores = this.insert((ARRAY_STORE_LIBRARY.create(store)));
                        // An entry is added only for a mutable store and only while the list has
                        // fewer than storageStrategyLimit() entries; an immutable store or a full
                        // list leaves s null.
                        if (stores.isMutable(store) && count0_ < ArrayGuards.storageStrategyLimit()) {
                            s = insert(new ExtractFromMutableArrayData(prev));
                            Objects.requireNonNull(s.insert(stores), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s.stores = stores;
                            // another thread changed the cache list, retry
                            if (!EXTRACT_FROM_MUTABLE_ARRAY_CACHE_UPDATER.compareAndSet(this, prev, s)) {
                                // The head moved since it was read, so the search is redone from
                                // the new head.
                                continue;
                            }
                            state = state | 0b1 /* add-active extractFromMutableArray(array, start, length, store, stores) */;
                            this.state = state;
                        }
                    }
                }
                // s is set either by a matching existing entry or by the entry just published.
                if (s != null) {
                    return extractFromMutableArray(array, start, length, store, s.stores);
                }
                break;
            }
        }
        ArrayStoreLibrary stores = null;
        store = null;
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        com.oracle.truffle.api.nodes.Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            store = array.getStore();
            // In the uncached form no per-kind library is kept, so from now on any mutable store
            // matches.
            stores = (ARRAY_STORE_LIBRARY.getUncached());
            if (stores.isMutable(store)) {
                // The mutable list is dropped and its bit cleared as the uncached bit is set:
                // state 0b101 & 0xfffffffe gives 0b100, then | 0b10 gives 0b110.
                extractFromMutableArrayCache = null;
                state = (state & 0xfffffffe /* remove-active extractFromMutableArray(array, start, length, store, stores) */);
                state = state | 0b10 /* add-active extractFromMutableArray(array, start, length, store, stores) */;
                this.state = state;
                return extractFromMutableArray(array, start, length, store, stores);
            }
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
        // Reached only after the uncached library reported the store not mutable; the non-mutable
        // forms are then tried the same way.
        store = null;
        if ((state & 0b1000) == 0 /* is-not extractFromNonMutableArray(array, start, length, store, stores) */) {
            while (true) {
                int count0_1 = 0;
                ExtractFromNonMutableArrayData s1 = EXTRACT_FROM_NON_MUTABLE_ARRAY_CACHE_UPDATER.getVolatile(this);
                ExtractFromNonMutableArrayData prev1 = s1;
                cache :
                while (s1 != null) {
                    store = array.getStore();
                    if ((s1.stores.accepts(store)) && (!s1.stores.isMutable(store))) {
                        break cache;
                    }
                    s1 = s1.next;
                    count0_1++;
                }
                if (s1 == null) {
                    {
                        store = array.getStore();
                        ArrayStoreLibrary stores1 = this.insert((ARRAY_STORE_LIBRARY.create(store)));
                        // Entries are added only for stores that are not mutable, again only below
                        // the limit.
                        if (!stores1.isMutable(store) && count0_1 < ArrayGuards.storageStrategyLimit()) {
                            s1 = insert(new ExtractFromNonMutableArrayData(prev1));
                            Objects.requireNonNull(s1.insert(stores1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1.stores = stores1;
                            // another thread changed the cache list, retry
                            if (!EXTRACT_FROM_NON_MUTABLE_ARRAY_CACHE_UPDATER.compareAndSet(this, prev1, s1)) {
                                continue;
                            }
                            state = state | 0b100 /* add-active extractFromNonMutableArray(array, start, length, store, stores) */;
                            this.state = state;
                        }
                    }
                }
                if (s1 != null) {
                    return extractFromNonMutableArray(array, start, length, store, s1.stores);
                }
                break;
            }
        }
        ArrayStoreLibrary stores1 = null;
        store = null;
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_1 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        com.oracle.truffle.api.nodes.Node encapsulatingNode_1 = encapsulating_1.set(this);
        try {
            store = array.getStore();
            stores1 = (ARRAY_STORE_LIBRARY.getUncached());
            if (!stores1.isMutable(store)) {
                // For example, state 0b0101 & 0xfffffffb gives 0b0001, then | 0b1000 gives 0b1001,
                // and the mutable bits are left unchanged.
                extractFromNonMutableArrayCache = null;
                state = (state & 0xfffffffb /* remove-active extractFromNonMutableArray(array, start, length, store, stores) */);
                state = state | 0b1000 /* add-active extractFromNonMutableArray(array, start, length, store, stores) */;
                this.state = state;
                return extractFromNonMutableArray(array, start, length, store, stores1);
            }
        } finally {
            encapsulating_1.set(encapsulatingNode_1);
        }
        // Reached when the first uncached test found the store not mutable and the second found it
        // mutable, so neither operation applies.
        throw new UnsupportedSpecializationException(this, null, array, start, length);
    }

    @NeverDefault
    public static ArrayCopyOnWriteNode create() {
        return new ArrayCopyOnWriteNodeGen();
    }

    /**
     * Entry of the mutable list: a library cached for one kind of store, plus the link to the
     * older entry.
     */
    @GeneratedBy(ArrayCopyOnWriteNode.class)
    @DenyReplace
    private static final class ExtractFromMutableArrayData extends Node implements DSLSupport.SpecializationDataNode {

        @Child ExtractFromMutableArrayData next;
        @Child ArrayStoreLibrary stores;

        ExtractFromMutableArrayData(ExtractFromMutableArrayData next) {
            this.next = next;
        }
    }

    /**
     * Entry of the non-mutable list, with the same shape as the mutable one.
     */
    @GeneratedBy(ArrayCopyOnWriteNode.class)
    @DenyReplace
    private static final class ExtractFromNonMutableArrayData extends Node implements DSLSupport.SpecializationDataNode {

        @Child ExtractFromNonMutableArrayData next;
        @Child ArrayStoreLibrary stores;

        ExtractFromNonMutableArrayData(ExtractFromNonMutableArrayData next) {
            this.next = next;
        }
    }

}
