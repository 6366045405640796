/*
 * Reads a named field from an R list, keeping a short chain of cached name-vector/field pairs with
 * their precomputed index and falling back to a dynamic lookup once that chain can't be used.
 * execute serves the fast path from stateBits and listCache, and leaves compiled code to call
 * executeAndSpecialize on any miss. executeAndSpecialize runs under the node lock, adds a cache
 * entry or switches the node to doListDynamic for good, then runs the chosen path after releasing
 * the lock. getCost reports how many paths and entries are live.
 */
package com.oracle.truffle.r.nodes.helpers;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AccessListField.class)
public final class AccessListFieldNodeGen extends AccessListField {

    /**
     * Bit 0 marks the cached doList path active and bit 1 the doListDynamic path; zero means no
     * call has specialized yet, so the first execute always falls through to executeAndSpecialize.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached path is abandoned; after that executeAndSpecialize skips its
     * cache search and never adds entries again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a singly linked chain, newest entry first; each entry ties one names vector and one
     * field string to the index looked up for them.
     */
    @CompilationFinal private AccessListFieldNodeGen.ListCacheEntry listCache;

    private AccessListFieldNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(RList list, Object field) {
        int stateBits = this.stateBits;
        // A non-String field matches neither path and reaches executeAndSpecialize, which throws
        // UnsupportedSpecializationException.
        if (stateBits != 0 && field instanceof String) {
            String castField = (String) field;
            if ((stateBits & 0b1) != 0 /* is-active doList(RList, String, RStringVector, String, int) */) {
                for (AccessListFieldNodeGen.ListCacheEntry cache = this.listCache; cache != null; cache = cache.next) {
                    // Both tests are reference identity, so an equal field held in a different
                    // String instance misses here and goes to specialization, which may add a
                    // second entry for the same text.
                    if (super.getNamesNode.getNames(list) == cache.cachedNames && castField == cache.cachedField) {
                        return doList(list, castField, cache.cachedNames, cache.cachedField, cache.index);
                    }
                }
            }
            if ((stateBits & 0b10) != 0 /* is-active doListDynamic(RList, String) */) {
                return doListDynamic(list, castField);
            }
        }
        // Nothing matched, so compiled code is invalidated before the state is changed, letting it
        // be recompiled for the new state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(list, field);
    }

    /**
     * Runs under the node lock and reads stateBits and excludeBits once into locals, so every
     * decision in one call uses the same snapshot.
     */
    private Object executeAndSpecialize(RList list, Object field) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        int excludeBits = this.excludeBits;
        try {

            if (field instanceof String) {
                String castField = (String) field;
                if (excludeBits == 0 /* only-active doList(RList, String, RStringVector, String, int) */) {
                    int listCacheDepth = 0;
                    AccessListFieldNodeGen.ListCacheEntry cache = this.listCache;
                    if ((stateBits & 0b1) != 0 /* is-active doList(RList, String, RStringVector, String, int) */) {
                        // Walks the chain counting entries passed; on a miss listCacheDepth equals
                        // the chain length, which the size limit below is checked against.
                        while (cache != null && (super.getNamesNode.getNames(list) != cache.cachedNames || castField != cache.cachedField)) {
                            cache = cache.next;
                            listCacheDepth++;
                        }
                    }
                    if (cache == null) {
                        RStringVector cachedNames = list.getNames();
                        // A new entry is made only if getNamesNode agrees with list.getNames() by
                        // identity and the chain is shorter than DSLConfig.getCacheSize(2); if
                        // that limit were 3, the fourth distinct pair fails this test and the node
                        // turns dynamic.
                        if (super.getNamesNode.getNames(list) == cachedNames && listCacheDepth < DSLConfig.getCacheSize(2)) {
                            cache = new AccessListFieldNodeGen.ListCacheEntry(listCache);
                            cache.cachedNames = cachedNames;
                            cache.cachedField = castField;
                            cache.index = ListFieldNodeBase.getIndex(cachedNames, castField);
                            this.listCache = listCache = cache;
                            this.stateBits = stateBits = stateBits | 0b1 /* add-active doList(RList, String, RStringVector, String, int) */;
                        }
                    }
                    if (cache != null) {
                        // The lock is released before doList runs, and hasLock is cleared so the
                        // finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return doList(list, castField, cache.cachedNames, cache.cachedField, cache.index);
                    }
                }

                // Reached when doList is already excluded, the limit is hit or the names check
                // failed: the chain is dropped, bit 0 cleared and bit 1 set, so later calls go
                // straight to doListDynamic.
                this.excludeBits = excludeBits = excludeBits | 0b1 /* add-excluded doList(RList, String, RStringVector, String, int) */;
                this.listCache = null;
                this.stateBits = stateBits = stateBits & 0xfffffffe /* remove-active doList(RList, String, RStringVector, String, int) */;

                this.stateBits = stateBits = stateBits | 0b10 /* add-active doListDynamic(RList, String) */;
                lock.unlock();
                hasLock = false;
                return doListDynamic(list, castField);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, list, field);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero only when one bit is set; for example 0b10 gives 0b10 &
            // 0b01 = 0, and with listCache cleared the node reports MONOMORPHIC, while 0b1 with
            // two entries reports POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                AccessListFieldNodeGen.ListCacheEntry cache = this.listCache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static AccessListField create() {
        return new AccessListFieldNodeGen();
    }

    /**
     * Plain holder, not a Node, since it only keeps a names vector, a field string and an int
     * index.
     */
    @GeneratedBy(AccessListField.class)
    private static final class ListCacheEntry {

        @CompilationFinal AccessListFieldNodeGen.ListCacheEntry next;

        @CompilationFinal RStringVector cachedNames;
        @CompilationFinal String cachedField;
        @CompilationFinal int index;

        ListCacheEntry(AccessListFieldNodeGen.ListCacheEntry next) {
            this.next = next;
        }
    }
}
