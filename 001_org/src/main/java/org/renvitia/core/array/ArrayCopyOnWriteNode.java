package org.renvitia.core.array;

import com.oracle.truffle.api.dsl.Bind;
import com.oracle.truffle.api.dsl.ImportStatic;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.library.CachedLibrary;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyBaseNode;

@ImportStatic(ArrayGuards.class)
public abstract class ArrayCopyOnWriteNode extends RubyBaseNode {

    public abstract Object execute(RubyArray array, int start, int length);

    /**
     * Stores are split by mutability. Each specialization caches up to storageStrategyLimit
     * libraries before going uncached.
     */
    @Specialization(guards = "stores.isMutable(store)", limit = "storageStrategyLimit()")
    Object extractFromMutableArray(
            RubyArray array,
            int start,
            int length,
            @Bind("array.getStore()") Object store,
            @CachedLibrary("store") ArrayStoreLibrary stores) {
        // store is mutable so we need to copy before sharing it with the new array
        // otherwise if the original array mutates the values that new shared array would be affected
        final int size = array.size;
        // cowStore is taken from store before the range is unshared. The array then moves onto
        // cowStore, so later writes through array do not go to store.
        final Object cowStore = stores.extractRange(store, 0, size);
        // The end index is exclusive, so start 2 with length 3 covers indices 2, 3 and 4.
        final Object range = stores.extractRangeAndUnshare(store, start, start + length);
        array.setStore(cowStore);
        return range;
    }

    @Specialization(guards = "!stores.isMutable(store)", limit = "storageStrategyLimit()")
    Object extractFromNonMutableArray(
            RubyArray array,
            int start,
            int length,
            @Bind("array.getStore()") Object store,
            @CachedLibrary("store") ArrayStoreLibrary stores) {
        // As we are creating a unique range no need to copy, hence unshare
        return stores.extractRangeAndUnshare(store, start, start + length);
    }
}
