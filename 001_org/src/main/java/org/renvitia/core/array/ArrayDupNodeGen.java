/*
 * Copies a RubyArray by one of two strategies, recorded in bits 0 and 1 of state. While arrays
 * stay small, each pairing of a store library that accepts the store with an exact size up to 16
 * gets its own entry in a linked cache, and dupProfiledSize receives that entry's libraries and
 * size. When a size is over 16, or a miss happens once the non-matching entries reach
 * getCacheLimit(), the node switches permanently to dup with a copy-on-write node and drops the
 * cache and its bit. executeDup tries whichever strategy is active and otherwise specializes in
 * the interpreter.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;

@GeneratedBy(ArrayDupNode.class)
public final class ArrayDupNodeGen extends ArrayDupNode {

    /**
     * Gives volatile reads and compare-and-set on the cache head, so concurrent specializations
     * can add entries safely to the same list.
     */
    static final InlineSupport.ReferenceField<DupProfiledSizeData> DUP_PROFILED_SIZE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "dupProfiledSizeCache", DupProfiledSizeData.class);
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Bit 0 means size-profiled entries may exist, and bit 1 means the copy-on-write path is
     * installed; setting bit 1 clears bit 0.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Child @InlineSupport.UnsafeAccessedField private DupProfiledSizeData dupProfiledSizeCache;
    @Child private ArrayCopyOnWriteNode dupCowNode;

    private ArrayDupNodeGen() {
    }

    @Override
    @ExplodeLoop
    public RubyArray executeDup(RubyArray arg0Value) {
        int state = this.state;
        if (state != 0 /* is-any-active */) {
            if ((state & 0b1) != 0 /* is-active dupProfiledSize(RubyArray, Object, ArrayStoreLibrary, ArrayStoreLibrary, int) */) {
                // ExplodeLoop unrolls this walk in compiled code, and the cache limit keeps it
                // bounded; an entry matches only when its library accepts the current store and
                // the array's size equals the cached size exactly.
                for (DupProfiledSizeData cached = dupProfiledSizeCache; cached != null; cached = cached.next) {
                    Object fromStore = arg0Value.getStore();
                    if ((cached.fromStores.accepts(fromStore)) && arg0Value.size == cached.cachedSize) {
                        assert DSLSupport.assertIdempotence(cached.cachedSize <= 16);
                        return dupProfiledSize(arg0Value, fromStore, cached.fromStores, cached.toStores, cached.cachedSize);
                    }
                }
            }
            // Also reached when no cached entry matches; if bit 1 is clear, the call then falls
            // through to specialization.
            if ((state & 0b10) != 0 /* is-active dup(RubyArray, Object, ArrayCopyOnWriteNode) */) {
                ArrayCopyOnWriteNode cowNode = this.dupCowNode;
                if (cowNode != null) {
                    Object fromStoreCow = arg0Value.getStore();
                    return dup(arg0Value, fromStoreCow, cowNode);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private RubyArray executeAndSpecialize(RubyArray arg0Value) {
        int state = this.state;
        ArrayCopyOnWriteNode dupCowNodeNode_ = null;
        Object fromStore = null;
        // Once copy-on-write is active, the cache is skipped entirely, so no new size entries are
        // added after the switch.
        if ((state & 0b10) == 0 /* is-not dup(RubyArray, Object, ArrayCopyOnWriteNode) */) {
            // Repeats only when another thread changed the list head between the volatile read and
            // the compare-and-set.
            while (true) {
                int dupProfiledSizeCacheCount = 0;
                DupProfiledSizeData lastCached = DUP_PROFILED_SIZE_CACHE_UPDATER.getVolatile(this);
                DupProfiledSizeData originalCached = lastCached;
                while (lastCached != null) {
                    fromStore = arg0Value.getStore();
                    // Only non-matching entries are counted, and that count decides whether the
                    // limit still allows a new entry.
                    if (!lastCached.fromStores.accepts(fromStore) || arg0Value.size != lastCached.cachedSize) {
                        dupProfiledSizeCacheCount++;
                        lastCached = lastCached.next;
                        continue;
                    }
                    assert DSLSupport.assertIdempotence(lastCached.cachedSize <= 16);
                    break;
                }
                if (lastCached == null) {
                    int cachedSize__ = arg0Value.size;
                    // Example: with an empty cache, an array of size 5 gets an entry; a later
                    // array of size 20 fails the 16 bound and goes to dup, which also discards the
                    // size-5 entry.
                    if (cachedSize__ <= 16 && dupProfiledSizeCacheCount < getCacheLimit()) {
                        // The new entry's next is the head read above, so the entry is prepended,
                        // and its libraries are inserted as its own children.
                        lastCached = super.insert((new DupProfiledSizeData(originalCached)));
                        fromStore = arg0Value.getStore();
                        ArrayStoreLibrary fromStores__ = lastCached.insert((ARRAY_STORE_LIBRARY.create(fromStore)));
                        Objects.requireNonNull(fromStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The target library is dispatched with a limit of 1 and is not bound to
                        // the source store.
                        ArrayStoreLibrary toStores__ = lastCached.insert((ARRAY_STORE_LIBRARY.createDispatched(1)));
                        Objects.requireNonNull(toStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        lastCached.fromStores = fromStores__;
                        lastCached.toStores = toStores__;
                        lastCached.cachedSize = cachedSize__;
                        // If the head has moved, the built entry is discarded and the search
                        // starts again on the new list.
                        if (!DUP_PROFILED_SIZE_CACHE_UPDATER.compareAndSet(this, originalCached, lastCached)) {
                            continue;
                        }
                        this.state = state = state | 0b1 /* add-active dupProfiledSize(RubyArray, Object, ArrayStoreLibrary, ArrayStoreLibrary, int) */;
                    }
                }
                // lastCached is non-null here either from a match or from a newly installed entry,
                // and fromStore was read in both cases.
                if (lastCached != null) {
                    return dupProfiledSize(arg0Value, fromStore, lastCached.fromStores, lastCached.toStores, lastCached.cachedSize);
                }
                break;
            }
        }
        Object fromStoreCow = null;
        fromStoreCow = arg0Value.getStore();
        dupCowNodeNode_ = this.insert((ArrayCopyOnWriteNodeGen.create()));
        Objects.requireNonNull(dupCowNodeNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // Same fence-then-publish order as in the cache, so other threads never see a half-built
        // copy-on-write node.
        VarHandle.storeStoreFence();
        this.dupCowNode = dupCowNodeNode_;
        // Clearing the list together with bit 0 keeps the two strategies exclusive from here on.
        this.dupProfiledSizeCache = null;
        state = state & 0xfffffffe /* remove-active dupProfiledSize(RubyArray, Object, ArrayStoreLibrary, ArrayStoreLibrary, int) */;
        this.state = state = state | 0b10 /* add-active dup(RubyArray, Object, ArrayCopyOnWriteNode) */;
        return dup(arg0Value, fromStoreCow, dupCowNodeNode_);
    }

    @NeverDefault
    public static ArrayDupNode create() {
        return new ArrayDupNodeGen();
    }

    @DenyReplace
    @GeneratedBy(ArrayDupNode.class)
    private static final class DupProfiledSizeData extends Node implements DSLSupport.SpecializationDataNode {

        @Child DupProfiledSizeData next;
        @Child ArrayStoreLibrary fromStores;
        @Child ArrayStoreLibrary toStores;
        @CompilerDirectives.CompilationFinal int cachedSize;

        DupProfiledSizeData(DupProfiledSizeData next) {
            this.next = next;
        }
    }

}
