/*
 * Routes a RubyArray either to popOneEmpty or to popOne, and the node adapts itself to the inputs
 * it sees. stateBits records which paths are active: 0b1 for empty arrays, 0b10 for a linked list
 * of cached ArrayStoreLibrary entries, and 0b100 for an uncached library fetched on each call.
 * executePopOne tests these paths in that order. When none applies, it invalidates compiled code
 * and calls executeAndSpecialize, which sets bits, grows the cache up to storageStrategyLimit, and
 * past that limit drops the cache for uncached mode.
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

@GeneratedBy(ArrayPopOneNode.class)
public final class ArrayPopOneNodeGen extends ArrayPopOneNode {

    /**
     * Gives volatile reads and compare-and-set on popOne0_cache, so threads specializing at the
     * same time cannot silently overwrite each other's new entries.
     */
    static final InlineSupport.ReferenceField<PopOne0Data> POP_ONE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "popOne0_cache", PopOne0Data.class);
    /**
     * Resolved once and used both to create cached library instances and to fetch uncached ones
     * per store.
     */
    private final static LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Compiled code treats this as a constant, so it is changed only after
     * transferToInterpreterAndInvalidate has discarded that code.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * Head of the cache list; each new entry links to the old head, so the newest entry is checked
     * first.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private PopOne0Data popOne0_cache;

    /**
     * One cache entry holding a library instance that accepts some kinds of store object;
     * DenyReplace keeps the node from being replaced in the tree.
     */
    @DenyReplace
    @GeneratedBy(ArrayPopOneNode.class)
    private static final class PopOne0Data extends Node implements DSLSupport.SpecializationDataNode {

        PopOne0Data(PopOne0Data next) {
            this.next = next;
        }

        @Node.Child PopOne0Data next;
        @Node.Child ArrayStoreLibrary stores;
    }

    private ArrayPopOneNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object executePopOne(RubyArray array) {
        // Reads the field once so every check in this call sees the same bits.
        int stateBits = this.stateBits;
        if (stateBits != 0 /* is-active */) {
            if ((stateBits & 0b1) != 0 /* is-active popOneEmpty(RubyArray) */ && ArrayGuards.isEmptyArray(array)) {
                return popOneEmpty(array);
            }
            if ((stateBits & 0b10) != 0 /* is-active popOne(RubyArray, Object, ArrayStoreLibrary) */) {
                // ExplodeLoop unrolls this walk when compiled, which works because the list length
                // is bounded by storageStrategyLimit.
                for (PopOne0Data s0_ = popOne0_cache; s0_ != null; s0_ = s0_.next) {
                    {
                        Object store__ = (array.getStore());
                        // The first entry whose library accepts the current store is used; its
                        // library is passed to popOne.
                        if (s0_.stores.accepts(store__) && !ArrayGuards.isEmptyArray(array)) {
                            return popOne(array, store__, s0_.stores);
                        }
                    }
                }
            }
            // Reached only when no cached entry accepted the store; once 0b100 is set the cache is
            // nulled and 0b10 cleared, so the loop above is skipped.
            if ((stateBits & 0b100) != 0 /* is-active popOne(RubyArray, Object, ArrayStoreLibrary) */ && !ArrayGuards.isEmptyArray(array)) {
                return popOne1Boundary(stateBits, array);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array);
    }

    @CompilerDirectives.TruffleBoundary
    private Object popOne1Boundary(int stateBits, RubyArray array) {
        // Makes this node the current encapsulating node while the uncached library runs, and the
        // finally restores the previous one even if popOne throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            Object store = (array.getStore());
            ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached(store);
            return popOne(array, store, stores);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private Object executeAndSpecialize(RubyArray array) {
        int stateBits = this.stateBits;
        if (ArrayGuards.isEmptyArray(array)) {
            stateBits = stateBits | 0b1 /* add-active popOneEmpty(RubyArray) */;
            this.stateBits = stateBits;
            return popOneEmpty(array);
        }
        Object store = null;
        ArrayStoreLibrary stores;
        if ((stateBits & 0b100 /* is-not-active popOne(RubyArray, Object, ArrayStoreLibrary) */) == 0 /* is-not-active */) {
            // retry the cache lookup whenever another thread changed the cache concurrently
            while (true) {
                // Counts entries that rejected the store, to compare against the limit.
                int count3_ = 0;
                PopOne0Data s0_ = POP_ONE0_CACHE_UPDATER.getVolatile(this);
                PopOne0Data original = s0_;
                for (; s0_ != null; s0_ = s0_.next) {
                    {
                        store = (array.getStore());
                        if (s0_.stores.accepts(store) && !ArrayGuards.isEmptyArray(array)) {
                            break;
                        }
                    }
                    count3_++;
                }
                // For example, with a limit of 3 and three rejecting entries, count3_ is 3, no
                // entry is added, and control falls through to uncached mode.
                if (s0_ == null && !ArrayGuards.isEmptyArray(array) && count3_ < (ArrayGuards.storageStrategyLimit())) {
                    s0_ = insert(new PopOne0Data(original));
                    store = (array.getStore());
                    stores = s0_.insert(ARRAY_STORE_LIBRARY_.create(store));
                    // A null library would be indistinguishable from an empty slot, so it is
                    // rejected here.
                    Objects.requireNonNull(stores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.stores = stores;
                    // Fails if another thread replaced the head since it was read; the entry just
                    // built is dropped and the lookup restarts from the new head.
                    if (!POP_ONE0_CACHE_UPDATER.compareAndSet(this, original, s0_)) {
                        continue;
                    }
                    stateBits = stateBits | 0b10 /* add-active popOne(RubyArray, Object, ArrayStoreLibrary) */;
                    this.stateBits = stateBits;
                }
                // Non-null here means either an existing entry matched or the new one was
                // installed.
                if (s0_ != null) {
                    return popOne(array, store, s0_.stores);
                }
                break;
            }
        }
        store = null;
        stores = null;
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            if (!ArrayGuards.isEmptyArray(array)) {
                store = (array.getStore());
                stores = ARRAY_STORE_LIBRARY_.getUncached(store);
                // Switching to uncached mode discards every cached entry and swaps bit 0b10 for
                // 0b100 in one store of stateBits.
                popOne0_cache = null;
                stateBits = stateBits & ~(0b10 /* remove-active popOne(RubyArray, Object, ArrayStoreLibrary) */);
                stateBits = stateBits | 0b100 /* add-active popOne(RubyArray, Object, ArrayStoreLibrary) */;
                this.stateBits = stateBits;
                return popOne(array, store, stores);
            }
        } finally {
            encapsulating_.set(prev_);
        }
        // Reports the array as the argument no specialization accepted.
        throw new UnsupportedSpecializationException(this, null, array);
    }

    /**
     * Marked NeverDefault because it always returns a new non-null node.
     */
    @NeverDefault
    public static ArrayPopOneNode create() {
        return new ArrayPopOneNodeGen();
    }

}
