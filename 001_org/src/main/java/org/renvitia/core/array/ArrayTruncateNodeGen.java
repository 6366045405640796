/*
 * Cuts a RubyArray down to a given length and picks one of three cases. truncate handles a store
 * the library reports as mutable, truncateCopy handles one it reports as not mutable, and
 * doNothing handles an array whose size is already at most length. Both truncate and truncateCopy
 * have a cached linked list of library entries, capped by ArrayGuards.storageStrategyLimit(), and
 * an uncached form used once that cap is hit. State bits follow that order: 0b1 is cached
 * truncate, 0b10 is uncached truncate, 0b100 is cached truncateCopy, 0b1000 is uncached
 * truncateCopy and 0b10000 is doNothing. execute tests them in that order, and a miss deoptimizes
 * into executeAndSpecialize, which walks the same order.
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

@GeneratedBy(ArrayTruncateNode.class)
public final class ArrayTruncateNodeGen extends ArrayTruncateNode {

    /**
     * Field handles for atomic reads and compareAndSet on the heads of the two cached lists.
     */
    static final InlineSupport.ReferenceField<Truncate0Data> TRUNCATE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "truncate0_cache", Truncate0Data.class);
    static final InlineSupport.ReferenceField<TruncateCopy0Data> TRUNCATE_COPY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "truncateCopy0_cache", TruncateCopy0Data.class);
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Bit set recording which of the five cases are active; a cached bit is cleared whenever its
     * uncached form is switched on.
     */
    private @CompilerDirectives.CompilationFinal int state;
    @Child @InlineSupport.UnsafeAccessedField private Truncate0Data truncate0_cache;
    @Child @InlineSupport.UnsafeAccessedField private TruncateCopy0Data truncateCopy0_cache;

    private ArrayTruncateNodeGen() {
    }

    /**
     * Unrolls the walks over both cached lists; each list is bounded by the storage strategy
     * limit.
     */
    @ExplodeLoop
    @Override
    public void execute(RubyArray array, int length) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active truncate(RubyArray, int, Object, ArrayStoreLibrary) */) {
                for (Truncate0Data truncate0_cache__ = this.truncate0_cache; truncate0_cache__ != null; truncate0_cache__ = truncate0_cache__.next) {
                    Object store = array.getStore();
                    // An entry applies only when its library accepts the store, the array is
                    // longer than length and the store is mutable. An array of size 5 cut to 3
                    // with a mutable store matches.
                    if (truncate0_cache__.stores.accepts(store) && array.size > length && truncate0_cache__.stores.isMutable(store)) {
                        this.truncate(array, length, store, truncate0_cache__.stores);
                        return;
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active ArrayTruncateNode.truncate(RubyArray, int, Object, ArrayStoreLibrary) */) {
                // The guards are checked with the uncached library while this node is the
                // encapsulating node, which is restored in finally even when a guard fails.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (array.size > length) {
                        Object store = array.getStore();
                        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached();
                        if (stores.isMutable(store)) {
                            // The boundary method reads the store and the uncached library again
                            // rather than taking them as arguments.
                            this.truncate1Boundary(state, array, length);
                            return;
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            if ((state & 0b100) != 0 /* is-active truncateCopy(RubyArray, int, Object, ArrayStoreLibrary) */) {
                for (TruncateCopy0Data truncateCopy0_cache__ = this.truncateCopy0_cache; truncateCopy0_cache__ != null; truncateCopy0_cache__ = truncateCopy0_cache__.next) {
                    Object store = array.getStore();
                    // These are the same guards as the truncate list, except that the store must
                    // be reported as not mutable.
                    if (truncateCopy0_cache__.stores.accepts(store) && array.size > length && !truncateCopy0_cache__.stores.isMutable(store)) {
                        this.truncateCopy(array, length, store, truncateCopy0_cache__.stores);
                        return;
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active ArrayTruncateNode.truncateCopy(RubyArray, int, Object, ArrayStoreLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (array.size > length) {
                        Object store = array.getStore();
                        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached();
                        if (!stores.isMutable(store)) {
                            this.truncateCopy1Boundary(state, array, length);
                            return;
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // doNothing applies when no shortening is needed; for example, size 3 with length 5,
            // or size 4 with length 4.
            if ((state & 0b10000) != 0 /* is-active doNothing(RubyArray, int) */ && array.size <= length) {
                this.doNothing(array, length);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(array, length);
    }

    /**
     * Both boundary methods keep uncached library dispatch out of compiled code; their state
     * parameter is not read.
     */
    @CompilerDirectives.TruffleBoundary
    private void truncate1Boundary(int state, RubyArray array, int length) {
        Object store = array.getStore();
        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached();
        this.truncate(array, length, store, stores);
    }

    @CompilerDirectives.TruffleBoundary
    private void truncateCopy1Boundary(int state, RubyArray array, int length) {
        Object store = array.getStore();
        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached();
        this.truncateCopy(array, length, store, stores);
    }

    private void executeAndSpecialize(RubyArray array, int length) {
        int state = this.state;
        Object store = null;
        // Cached truncate entries are skipped once uncached truncate is active.
        if ((state & 0b10) == 0 /* is-not ArrayTruncateNode.truncate(RubyArray, int, Object, ArrayStoreLibrary) */) {
            while (true) {
                int bound = 0;
                Truncate0Data truncate0_cache__ = TRUNCATE0_CACHE_UPDATER.getVolatile(this);
                Truncate0Data original = truncate0_cache__;
                while (truncate0_cache__ != null) {
                    store = array.getStore();
                    // Any entry that fails its guards is counted in bound, which is then compared
                    // with the limit.
                    if (truncate0_cache__.stores.accepts(store) && array.size > length && truncate0_cache__.stores.isMutable(store)) {
                        break;
                    }
                    bound++;
                    truncate0_cache__ = truncate0_cache__.next;
                }
                if (truncate0_cache__ == null && array.size > length) {
                    store = array.getStore();
                    // A library specialized to the current store is created and adopted first,
                    // because its isMutable answer decides whether the store belongs in the
                    // truncate list.
                    ArrayStoreLibrary stores = this.insert((ARRAY_STORE_LIBRARY.create(store)));
                    if (stores.isMutable(store)) {
                        // With a limit of 2 and two non-matching entries, bound is 2, so no entry
                        // is made and control reaches the uncached truncate check.
                        if (bound < ArrayGuards.storageStrategyLimit()) {
                            truncate0_cache__ = this.insert(new Truncate0Data(original));
                            Objects.requireNonNull(truncate0_cache__.insert((stores)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            truncate0_cache__.stores = stores;
                            // If another thread replaced the head, the lookup is retried from the
                            // new head.
                            if (!TRUNCATE0_CACHE_UPDATER.compareAndSet(this, original, truncate0_cache__)) {
                                continue;
                            }
                            state = state | 0b1 /* add-active truncate(RubyArray, int, Object, ArrayStoreLibrary) */;
                            this.state = state;
                        }
                    }
                }
                // Null here when the array is not longer than length, the store is not mutable, or
                // the limit was reached, so the later cases are tried.
                if (truncate0_cache__ != null) {
                    this.truncate(array, length, store, truncate0_cache__.stores);
                    return;
                }
                break;
            }
        }
        EncapsulatingNodeReference encapsulating;
        Node prev;
        ArrayStoreLibrary stores = null;
        encapsulating = EncapsulatingNodeReference.getCurrent();
        prev = encapsulating.set(this);
        try {
            // Uncached truncate is chosen only for an array longer than length with a mutable
            // store; any other input goes on to the truncateCopy checks.
            if (array.size > length) {
                store = array.getStore();
                stores = ARRAY_STORE_LIBRARY.getUncached();
                if (stores.isMutable(store)) {
                    // The cached truncate list is dropped and bit 0 is cleared below, so from now
                    // on truncate always goes through the boundary method.
                    this.truncate0_cache = null;
                    state = (state & 0xfffffffe /* remove-active truncate(RubyArray, int, Object, ArrayStoreLibrary) */) | 0b10 /* add-active ArrayTruncateNode.truncate(RubyArray, int, Object, ArrayStoreLibrary) */;
                    this.state = state;
                    this.truncate(array, length, store, stores);
                    return;
                }
            }
        } finally {
            encapsulating.set(prev);
        }
        // Cached truncateCopy entries are skipped once uncached truncateCopy is active.
        if ((state & 0b1000) == 0 /* is-not ArrayTruncateNode.truncateCopy(RubyArray, int, Object, ArrayStoreLibrary) */) {
            while (true) {
                int bound = 0;
                TruncateCopy0Data truncateCopy0_cache__ = TRUNCATE_COPY0_CACHE_UPDATER.getVolatile(this);
                TruncateCopy0Data original = truncateCopy0_cache__;
                while (truncateCopy0_cache__ != null) {
                    store = array.getStore();
                    if (truncateCopy0_cache__.stores.accepts(store) && array.size > length && !truncateCopy0_cache__.stores.isMutable(store)) {
                        break;
                    }
                    bound++;
                    truncateCopy0_cache__ = truncateCopy0_cache__.next;
                }
                if (truncateCopy0_cache__ == null && array.size > length) {
                    store = array.getStore();
                    // As with truncate, the specialized library is created before its isMutable
                    // result is known; here only a store that is not mutable gets an entry.
                    stores = this.insert((ARRAY_STORE_LIBRARY.create(store)));
                    if (!stores.isMutable(store)) {
                        if (bound < ArrayGuards.storageStrategyLimit()) {
                            truncateCopy0_cache__ = this.insert(new TruncateCopy0Data(original));
                            Objects.requireNonNull(truncateCopy0_cache__.insert((stores)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            truncateCopy0_cache__.stores = stores;
                            // Retried on a lost compareAndSet, for the same reason as in the
                            // truncate list.
                            if (!TRUNCATE_COPY0_CACHE_UPDATER.compareAndSet(this, original, truncateCopy0_cache__)) {
                                continue;
                            }
                            state = state | 0b100 /* add-active truncateCopy(RubyArray, int, Object, ArrayStoreLibrary) */;
                            this.state = state;
                        }
                    }
                }
                // Null when the guards failed or the limit was reached; control then falls to
                // uncached truncateCopy.
                if (truncateCopy0_cache__ != null) {
                    this.truncateCopy(array, length, store, truncateCopy0_cache__.stores);
                    return;
                }
                break;
            }
        }
        encapsulating = EncapsulatingNodeReference.getCurrent();
        prev = encapsulating.set(this);
        try {
            if (array.size > length) {
                store = array.getStore();
                stores = ARRAY_STORE_LIBRARY.getUncached();
                if (!stores.isMutable(store)) {
                    this.truncateCopy0_cache = null;
                    // 0xfffffffb clears bit 2, the cached truncateCopy bit, and the cached list is
                    // dropped just above.
                    state = (state & 0xfffffffb /* remove-active truncateCopy(RubyArray, int, Object, ArrayStoreLibrary) */) | 0b1000 /* add-active ArrayTruncateNode.truncateCopy(RubyArray, int, Object, ArrayStoreLibrary) */;
                    this.state = state;
                    this.truncateCopy(array, length, store, stores);
                    return;
                }
            }
        } finally {
            encapsulating.set(prev);
        }
        // Checked last, after both truncate forms are ruled out. Size 2 with length 2 ends here
        // and sets bit 4.
        if (array.size <= length) {
            state = state | 0b10000 /* add-active doNothing(RubyArray, int) */;
            this.state = state;
            this.doNothing(array, length);
            return;
        }
        // Thrown when no case's guards hold for this array and length; the exception carries this
        // node and both arguments.
        throw new UnsupportedSpecializationException(this, null, array, length);
    }

    @NeverDefault
    public static ArrayTruncateNode create() {
        return new ArrayTruncateNodeGen();
    }

    @GeneratedBy(ArrayTruncateNode.class)
    @DenyReplace
    private static final class Truncate0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child Truncate0Data next;
        /**
         * Library specialized to the store kind this entry was created for; it is used both for
         * the guards and for the call to truncate.
         */
        @Node.Child ArrayStoreLibrary stores;

        Truncate0Data(Truncate0Data next) {
            this.next = next;
        }

    }

    @GeneratedBy(ArrayTruncateNode.class)
    @DenyReplace
    private static final class TruncateCopy0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child TruncateCopy0Data next;
        @Node.Child ArrayStoreLibrary stores;

        TruncateCopy0Data(TruncateCopy0Data next) {
            this.next = next;
        }

    }
}
