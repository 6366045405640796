/*
 * Picks and runs one of four inherited checks (integer, double, logical or string vector) or an
 * inherited fallback for any other argument, and caches its choice in the node as it sees inputs.
 * The fast path reads stateBits once, tries the per-type linked lists of cached VectorDataLibrary
 * entries, then an uncached-library path, then the fallback guard. When none of them applies, it
 * drops to the interpreter and executeAndSpecialize takes the node lock, extends a cache or
 * switches a type to its uncached path, updates the bits and computes the result. A shared
 * singleton, Uncached, does the same dispatch with uncached libraries only and keeps no state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IsSortedNode.class)
public final class IsSortedNodeGen extends IsSortedNode {

    /**
     * One stateless instance returned by getUncached; any caller may share it because it keeps no
     * per-call fields.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once per class and used both to create cached library nodes (create) and to fetch
     * uncached ones (getUncached) for a vector's data object.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0..7 are two per vector type (int 0-1, double 2-3, logical 4-5, string 6-7): the low
     * bit marks the cached-library path active and the high bit the uncached path. Bit 8 marks the
     * fallback. Zero means nothing has run yet. Being volatile, it is copied into a local before
     * testing so one call sees a consistent set.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bits 0..3 (int, double, logical, string) are set once a type has given up its cached path;
     * after that its cache list is never rebuilt.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * The head of each list is the newest entry; entries are prepended under the lock in
     * executeAndSpecialize, and the list is set to null when that type moves to the uncached path.
     */
    @Child private IntCacheEntry intCache;
    @Child private DoubleCacheEntry doubleCache;
    @Child private LogicalCacheEntry logicalCache;
    @Child private StringCacheEntry stringCache;

    private IsSortedNodeGen() {
    }

    /**
     * The ExplodeLoop annotation unrolls the cache walks in compiled code, which is practical
     * because each list is bounded by the configured cache size.
     */
    @Override
    @ExplodeLoop
    public Object executeObject(Object arg0Value) {
        // Reading the volatile field once keeps every test below on the same snapshot even if
        // another thread specializes meanwhile.
        int stateBits_ = this.stateBits;
        // Mask 0b11 is true if either the cached or the uncached integer path is active, so the
        // cast below runs only when one of them can handle the value.
        if (((stateBits_ & 0b11)) != 0 /* is-active isIntSorted(RIntVector, VectorDataLibrary) */ && arg0Value instanceof RIntVector) {
            RIntVector arg0Value_ = (RIntVector) arg0Value;
            if ((stateBits_ & 0b1) != 0 /* is-active isIntSorted(RIntVector, VectorDataLibrary)) */) {
                // Returns with the first entry whose library accepts the vector's data object; if
                // none accepts, control falls to the uncached check and then to specialization.
                for (IntCacheEntry cache = this.intCache; cache != null; cache = cache.next) {
                    if (cache.dataLibrary.accepts(arg0Value_.getData())) {
                        return isIntSorted(arg0Value_, cache.dataLibrary);
                    }
                }
            }
            // Reached when no cached entry accepted the data, or when the type has already moved
            // to the uncached path.
            if ((stateBits_ & 0b10) != 0 /* is-active isIntSorted(RIntVector, VectorDataLibrary)) */) {
                return isIntSorted1Boundary(stateBits_, arg0Value_);
            }
        }
        if (((stateBits_ & 0b1100)) != 0 /* is-active isDoubleSorted(RDoubleVector, VectorDataLibrary) */ && arg0Value instanceof RDoubleVector) {
            RDoubleVector arg0Value_ = (RDoubleVector) arg0Value;
            if ((stateBits_ & 0b100) != 0 /* is-active isDoubleSorted(RDoubleVector, VectorDataLibrary)) */) {
                for (DoubleCacheEntry cache = this.doubleCache; cache != null; cache = cache.next) {
                    if (cache.dataLibrary.accepts(arg0Value_.getData())) {
                        return isDoubleSorted(arg0Value_, cache.dataLibrary);
                    }
                }
            }
            if ((stateBits_ & 0b1000) != 0 /* is-active isDoubleSorted(RDoubleVector, VectorDataLibrary)) */) {
                return isDoubleSorted1Boundary(stateBits_, arg0Value_);
            }
        }
        if (((stateBits_ & 0b110000)) != 0 /* is-active isLogicalSorted(RLogicalVector, VectorDataLibrary) */ && arg0Value instanceof RLogicalVector) {
            RLogicalVector arg0Value_ = (RLogicalVector) arg0Value;
            if ((stateBits_ & 0b10000) != 0 /* is-active isLogicalSorted(RLogicalVector, VectorDataLibrary)) */) {
                for (LogicalCacheEntry cache = this.logicalCache; cache != null; cache = cache.next) {
                    if (cache.dataLibrary.accepts(arg0Value_.getData())) {
                        return isLogicalSorted(arg0Value_, cache.dataLibrary);
                    }
                }
            }
            if ((stateBits_ & 0b100000) != 0 /* is-active isLogicalSorted(RLogicalVector, VectorDataLibrary)) */) {
                return isLogicalSorted1Boundary(stateBits_, arg0Value_);
            }
        }
        if (((stateBits_ & 0b11000000)) != 0 /* is-active isStringSorted(RStringVector, VectorDataLibrary) */ && arg0Value instanceof RStringVector) {
            RStringVector arg0Value_ = (RStringVector) arg0Value;
            if ((stateBits_ & 0b1000000) != 0 /* is-active isStringSorted(RStringVector, VectorDataLibrary)) */) {
                for (StringCacheEntry cache = this.stringCache; cache != null; cache = cache.next) {
                    if (cache.dataLibrary.accepts(arg0Value_.getData())) {
                        return isStringSorted(arg0Value_, cache.dataLibrary);
                    }
                }
            }
            if ((stateBits_ & 0b10000000) != 0 /* is-active isStringSorted(RStringVector, VectorDataLibrary)) */) {
                return isStringSorted1Boundary(stateBits_, arg0Value_);
            }
        }
        // fallbackGuard keeps a vector of one of the four types out of the fallback until that
        // type's uncached path is active. Such a vector would already have returned above, so in
        // practice only other kinds of argument reach the fallback here.
        if ((stateBits_ & 0b100000000) != 0 /* is-active isSortedFallback(Object) */ && fallbackGuard(stateBits_, arg0Value)) {
            return isSortedFallback(arg0Value);
        }
        // The node's state is about to change, so compiled code that assumed the old bits is
        // invalidated before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Kept behind a boundary because uncached library lookup and dispatch are not meant to be
     * inlined into compiled code. The state argument is not read.
     */
    @TruffleBoundary
    private Object isIntSorted1Boundary(int state, RIntVector arg0Value_) {
        // Setting this node as the current encapsulating node lets uncached library calls find a
        // location; the previous node is restored in finally so nested callers are not disturbed.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            // Fetches a library for whatever data object this vector holds now, so any number of
            // data kinds work without growing a cache.
            VectorDataLibrary arg1Uncached = VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData());
            return isIntSorted(arg0Value_, arg1Uncached);
        } finally {
            encapsulating.set(prev);
        }
    }

    @TruffleBoundary
    private Object isDoubleSorted1Boundary(int state, RDoubleVector arg0Value_) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            VectorDataLibrary arg1Uncached = VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData());
            return isDoubleSorted(arg0Value_, arg1Uncached);
        } finally {
            encapsulating.set(prev);
        }
    }

    @TruffleBoundary
    private Object isLogicalSorted1Boundary(int state, RLogicalVector arg0Value_) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            VectorDataLibrary arg1Uncached = VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData());
            return isLogicalSorted(arg0Value_, arg1Uncached);
        } finally {
            encapsulating.set(prev);
        }
    }

    @TruffleBoundary
    private Object isStringSorted1Boundary(int state, RStringVector arg0Value_) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            VectorDataLibrary arg1Uncached = VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData());
            return isStringSorted(arg0Value_, arg1Uncached);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Runs under the node's lock so two threads cannot both add entries or flip bits. The
     * inherited checks return int, and executeObject boxes that result. Each branch releases the
     * lock before calling a check, so the check itself runs unlocked.
     */
    private int executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        // hasLock records whether unlock still has to happen; the finally block releases the lock
        // only when a branch has not already done so, including when an exception is thrown.
        lock.lock();
        try {
            int stateBits_ = this.stateBits;
            int excludeBits_ = this.excludeBits;
            if (arg0Value instanceof RIntVector) {
                RIntVector arg0Value_ = (RIntVector) arg0Value;
                // A cleared exclude bit means the cached path is still allowed for integer
                // vectors.
                if ((excludeBits_ & 0b1) == 0 /* enabled isIntSorted(RIntVector, VectorDataLibrary) */) {
                    int count = 0;
                    IntCacheEntry cached = this.intCache;
                    // Counts the entries that did not accept the data; the list is walked only
                    // when its active bit is set.
                    if ((stateBits_ & 0b1) != 0 /* is-active isIntSorted(RIntVector, VectorDataLibrary) */) {
                        while (cached != null) {
                            if (cached.dataLibrary.accepts(arg0Value_.getData())) {
                                break;
                            }
                            cached = cached.next;
                            count++;
                        }
                    }
                    // A new entry is added only while fewer than the configured limit exist. For
                    // example, with a limit of 2 and two non-accepting entries, count is 2, no
                    // entry is added, and the code moves on to the uncached path.
                    if (cached == null && count < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                        // insert adopts the new entry as a child of this node; the current head
                        // becomes its next, so the entry is prepended.
                        cached = this.insert(new IntCacheEntry(this.intCache));
                        // The library is created for this data object and adopted as a child of
                        // the entry through insertAccessor, because insert is protected.
                        cached.dataLibrary = cached.insertAccessor(VECTOR_DATA_LIBRARY.create(arg0Value_.getData()));
                        this.intCache = cached;
                        stateBits = stateBits_ = stateBits_ | 0b1;
                    }
                    // cached is non-null either because an existing entry accepted the data or
                    // because one was just added.
                    if (cached != null) {
                        lock.unlock();
                        hasLock = false;
                        return isIntSorted(arg0Value_, cached.dataLibrary);
                    }
                }
                {
                    VectorDataLibrary dataLibrary_ = null;
                    // The block only runs when the cache is excluded or full, and from then on
                    // every integer vector of this node uses an uncached library.
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        dataLibrary_ = VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData());
                        // Excluding the cached path permanently stops later calls from rebuilding
                        // the list.
                        excludeBits = excludeBits_ = excludeBits_ | 0b1 /* exclude isIntSorted(RIntVector, VectorDataLibrary) */;
                        this.intCache = null;
                        // The mask clears bit 0 and OR-ing 0b10 sets bit 1. For example, 0b01
                        // becomes 0b10, so the fast path skips the cache walk and calls
                        // isIntSorted1Boundary.
                        stateBits = stateBits_ = (stateBits_ & 0b11111111111111111111111111111110 /* remove-active isIntSorted(RIntVector, VectorDataLibrary) */) | 0b10 /* add-active isIntSorted(RIntVector, VectorDataLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return isIntSorted(arg0Value_, dataLibrary_);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
            }
            // The same scheme for double vectors, using active bits 2 and 3 (masks 0b100 and
            // 0b1000) and exclude bit 1.
            if (arg0Value instanceof RDoubleVector) {
                RDoubleVector arg0Value_ = (RDoubleVector) arg0Value;
                if ((excludeBits_ & 0b10) == 0 /* enabled isDoubleSorted(RDoubleVector, VectorDataLibrary) */) {
                    int count = 0;
                    DoubleCacheEntry cached = this.doubleCache;
                    if ((stateBits_ & 0b100) != 0 /* is-active isDoubleSorted(RDoubleVector, VectorDataLibrary) */) {
                        while (cached != null) {
                            if (cached.dataLibrary.accepts(arg0Value_.getData())) {
                                break;
                            }
                            cached = cached.next;
                            count++;
                        }
                    }
                    if (cached == null && count < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                        cached = this.insert(new DoubleCacheEntry(this.doubleCache));
                        cached.dataLibrary = cached.insertAccessor(VECTOR_DATA_LIBRARY.create(arg0Value_.getData()));
                        this.doubleCache = cached;
                        stateBits = stateBits_ = stateBits_ | 0b100;
                    }
                    if (cached != null) {
                        lock.unlock();
                        hasLock = false;
                        return isDoubleSorted(arg0Value_, cached.dataLibrary);
                    }
                }
                {
                    VectorDataLibrary dataLibrary_ = null;
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        dataLibrary_ = VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData());
                        excludeBits = excludeBits_ = excludeBits_ | 0b10 /* exclude isDoubleSorted(RDoubleVector, VectorDataLibrary) */;
                        this.doubleCache = null;
                        stateBits = stateBits_ = (stateBits_ & 0b11111111111111111111111111111011 /* remove-active isDoubleSorted(RDoubleVector, VectorDataLibrary) */) | 0b1000 /* add-active isDoubleSorted(RDoubleVector, VectorDataLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return isDoubleSorted(arg0Value_, dataLibrary_);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
            }
            // The same scheme for logical vectors, using active bits 4 and 5 and exclude bit 2.
            if (arg0Value instanceof RLogicalVector) {
                RLogicalVector arg0Value_ = (RLogicalVector) arg0Value;
                if ((excludeBits_ & 0b100) == 0 /* enabled isLogicalSorted(RLogicalVector, VectorDataLibrary) */) {
                    int count = 0;
                    LogicalCacheEntry cached = this.logicalCache;
                    if ((stateBits_ & 0b10000) != 0 /* is-active isLogicalSorted(RLogicalVector, VectorDataLibrary) */) {
                        while (cached != null) {
                            if (cached.dataLibrary.accepts(arg0Value_.getData())) {
                                break;
                            }
                            cached = cached.next;
                            count++;
                        }
                    }
                    if (cached == null && count < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                        cached = this.insert(new LogicalCacheEntry(this.logicalCache));
                        cached.dataLibrary = cached.insertAccessor(VECTOR_DATA_LIBRARY.create(arg0Value_.getData()));
                        this.logicalCache = cached;
                        stateBits = stateBits_ = stateBits_ | 0b10000;
                    }
                    if (cached != null) {
                        lock.unlock();
                        hasLock = false;
                        return isLogicalSorted(arg0Value_, cached.dataLibrary);
                    }
                }
                {
                    VectorDataLibrary dataLibrary_ = null;
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        dataLibrary_ = VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData());
                        excludeBits = excludeBits_ = excludeBits_ | 0b100 /* exclude isLogicalSorted(RLogicalVector, VectorDataLibrary) */;
                        this.logicalCache = null;
                        stateBits = stateBits_ = (stateBits_ & 0b11111111111111111111111111101111 /* remove-active isLogicalSorted(RLogicalVector, VectorDataLibrary) */) | 0b100000 /* add-active isLogicalSorted(RLogicalVector, VectorDataLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return isLogicalSorted(arg0Value_, dataLibrary_);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
            }
            // The same scheme for string vectors, using active bits 6 and 7 and exclude bit 3.
            if (arg0Value instanceof RStringVector) {
                RStringVector arg0Value_ = (RStringVector) arg0Value;
                if ((excludeBits_ & 0b1000) == 0 /* enabled isStringSorted(RStringVector, VectorDataLibrary) */) {
                    int count = 0;
                    StringCacheEntry cached = this.stringCache;
                    if ((stateBits_ & 0b1000000) != 0 /* is-active isStringSorted(RStringVector, VectorDataLibrary) */) {
                        while (cached != null) {
                            if (cached.dataLibrary.accepts(arg0Value_.getData())) {
                                break;
                            }
                            cached = cached.next;
                            count++;
                        }
                    }
                    if (cached == null && count < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                        cached = this.insert(new StringCacheEntry(this.stringCache));
                        cached.dataLibrary = cached.insertAccessor(VECTOR_DATA_LIBRARY.create(arg0Value_.getData()));
                        this.stringCache = cached;
                        stateBits = stateBits_ = stateBits_ | 0b1000000;
                    }
                    if (cached != null) {
                        lock.unlock();
                        hasLock = false;
                        return isStringSorted(arg0Value_, cached.dataLibrary);
                    }
                }
                {
                    VectorDataLibrary dataLibrary_ = null;
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        dataLibrary_ = VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData());
                        excludeBits = excludeBits_ = excludeBits_ | 0b1000 /* exclude isStringSorted(RStringVector, VectorDataLibrary) */;
                        this.stringCache = null;
                        stateBits = stateBits_ = (stateBits_ & 0b11111111111111111111111110111111 /* remove-active isStringSorted(RStringVector, VectorDataLibrary) */) | 0b10000000 /* add-active isStringSorted(RStringVector, VectorDataLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return isStringSorted(arg0Value_, dataLibrary_);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
            }
            // Reached only for an argument that is none of the four vector types; the fallback bit
            // is set so that later such values take the fast path.
            stateBits = stateBits_ = stateBits_ | 0b100000000 /* add-active isSortedFallback(Object) */;
            lock.unlock();
            hasLock = false;
            return isSortedFallback(arg0Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports cost from the bits: zero active bits gives UNINITIALIZED, and otherwise the result
     * depends on how many paths are active and how long the caches are.
     */
    @Override
    public NodeCost getCost() {
        int stateBits_ = this.stateBits;
        if (stateBits_ == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero only when exactly one bit is
            // set. For example, 0b100 & 0b011 = 0, but 0b101 & 0b100 = 0b100.
            if ((stateBits_ & (stateBits_ - 1)) == 0 /* is-single-active  */) {
                IntCacheEntry intCache__ = this.intCache;
                DoubleCacheEntry doubleCache_ = this.doubleCache;
                LogicalCacheEntry logicalCache_ = this.logicalCache;
                StringCacheEntry stringCache_ = this.stringCache;
                // Even with one path active, a cache holding two or more entries means several
                // data kinds were seen, so the node counts as polymorphic.
                if (((intCache__ == null || intCache__.next == null) && (doubleCache_ == null || doubleCache_.next == null) && (logicalCache_ == null || logicalCache_.next == null)
                                && (stringCache_ == null || stringCache_.next == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false for a vector of one of the four types whose uncached path is not active,
     * sending it to specialization so it can get a cached or uncached entry first; any other
     * argument passes.
     */
    private static boolean fallbackGuard(int stateBits, Object arg0Value) {
        if ((stateBits & 0b10) == 0 /* is-not-active isIntSorted(RIntVector, VectorDataLibrary) */ && arg0Value instanceof RIntVector) {
            return false;
        }
        if ((stateBits & 0b1000) == 0 /* is-not-active isDoubleSorted(RDoubleVector, VectorDataLibrary) */ && arg0Value instanceof RDoubleVector) {
            return false;
        }
        if ((stateBits & 0b100000) == 0 /* is-not-active isLogicalSorted(RLogicalVector, VectorDataLibrary) */ && arg0Value instanceof RLogicalVector) {
            return false;
        }
        if ((stateBits & 0b10000000) == 0 /* is-not-active isStringSorted(RStringVector, VectorDataLibrary) */ && arg0Value instanceof RStringVector) {
            return false;
        }
        // The argument is neither an unhandled vector of these types nor one whose type check
        // failed, so the fallback may take it.
        return true;
    }

    /**
     * Each call returns a fresh node with all bits zero; it specializes on first execution.
     */
    public static IsSortedNode create() {
        return new IsSortedNodeGen();
    }

    /**
     * Returns the shared stateless singleton, meant for callers that are not part of an adopted
     * node tree.
     */
    public static IsSortedNode getUncached() {
        return UNCACHED;
    }

    /**
     * One link in the integer cache list: it holds a library adopted as a child, and next points
     * to the entry added before it.
     */
    @GeneratedBy(IsSortedNode.class)
    private static final class IntCacheEntry extends Node {

        @Child IntCacheEntry next;
        /**
         * Set right after construction in executeAndSpecialize, and only under the lock.
         */
        @Child VectorDataLibrary dataLibrary;

        IntCacheEntry(IntCacheEntry next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt a library under this entry
            // rather than under itself.
            return super.insert(node);
        }

    }

    /**
     * Same structure as the integer entry, used for double vectors.
     */
    @GeneratedBy(IsSortedNode.class)
    private static final class DoubleCacheEntry extends Node {

        @Child DoubleCacheEntry next;
        @Child VectorDataLibrary dataLibrary;

        DoubleCacheEntry(DoubleCacheEntry next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Same structure as the integer entry, used for logical vectors.
     */
    @GeneratedBy(IsSortedNode.class)
    private static final class LogicalCacheEntry extends Node {

        @Child LogicalCacheEntry next;
        @Child VectorDataLibrary dataLibrary;

        LogicalCacheEntry(LogicalCacheEntry next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Same structure as the integer entry, used for string vectors.
     */
    @GeneratedBy(IsSortedNode.class)
    private static final class StringCacheEntry extends Node {

        @Child StringCacheEntry next;
        @Child VectorDataLibrary dataLibrary;

        StringCacheEntry(StringCacheEntry next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Keeps no state or caches; every call tests types in the same order as the cached node and
     * fetches an uncached library for the vector's data.
     */
    @GeneratedBy(IsSortedNode.class)
    private static final class Uncached extends IsSortedNode {

        @Override
        @TruffleBoundary
        public Object executeObject(Object arg0Value) {
            // The order of these checks matches the cached node, so for a given argument both
            // nodes call the same inherited check.
            if (arg0Value instanceof RIntVector) {
                RIntVector arg0Value_ = (RIntVector) arg0Value;
                return isIntSorted(arg0Value_, VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData()));
            }
            if (arg0Value instanceof RDoubleVector) {
                RDoubleVector arg0Value_ = (RDoubleVector) arg0Value;
                return isDoubleSorted(arg0Value_, VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData()));
            }
            if (arg0Value instanceof RLogicalVector) {
                RLogicalVector arg0Value_ = (RLogicalVector) arg0Value;
                return isLogicalSorted(arg0Value_, VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData()));
            }
            if (arg0Value instanceof RStringVector) {
                RStringVector arg0Value_ = (RStringVector) arg0Value;
                return isStringSorted(arg0Value_, VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData()));
            }
            // Any other argument goes straight to the fallback; no guard is needed because the
            // four vector types have already returned.
            return isSortedFallback(arg0Value);
        }

        /**
         * Reported as megamorphic because it handles every type and data kind without
         * specializing.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false stops the shared instance from being inserted into a node tree, since a
         * node can have only one parent.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

}
