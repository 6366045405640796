/*
 * Routes a call with four arguments to one of several handler methods on the superclass Unique,
 * picking the handler from the runtime type of the first argument and specializing itself as new
 * types arrive. The fast path in execute reads the bit set state_ and tests only the handlers
 * already enabled. A miss falls back to executeAndSpecialize, which takes the node lock, sets the
 * matching bits in state_ (and exclude_ for data library caches that outgrew their limit), and
 * then calls the handler. String and int vectors keep linked lists of cached VectorDataLibrary
 * nodes keyed by accepts(); past the limit they switch to uncached libraries under a
 * TruffleBoundary.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

/**
 * Specialized Truffle node for Unique. Specializations are added one way only: bits are set in
 * state_ and exclude_ and never cleared, except the cached string and int bits, which are cleared
 * when the uncached form replaces them.
 */
@GeneratedBy(Unique.class)
public final class UniqueNodeGen extends Unique {

    /**
     * Resolved once for the class. create() builds a cached library bound to one kind of vector
     * data, and getUncached() returns a library that works for any data but cannot be specialized.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0 to 10 mark active handlers: 0 RNull, 1 and 2 cached and uncached string, 3 and 4
     * cached and uncached int, 5 and 6 list of length one and other lists, 7 double, 8 logical, 9
     * complex, 10 raw. Bits 11 to 22 hold two-bit implicit cast codes, one pair each for string,
     * int, double, logical, complex and raw. Compiled code treats the value as constant, so each
     * change must be paired with an invalidation.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 stops the cached string handler and bit 1 stops the cached int handler from ever being
     * chosen again after their library caches overflowed.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * Head of the cached string library list, newest entry first; null when empty or after the
     * switch to the uncached string handler.
     */
    @Child private UniqueCachedString0Data uniqueCachedString0_cache;
    /**
     * Head of the cached int library list, kept the same way as the string list.
     */
    @Child private UniqueCached0Data uniqueCached0_cache;

    /**
     * Set the first time a raw vector is specialized and passed to the raw handler on every later
     * call.
     */
    @CompilationFinal private ConditionProfile unique5_needsCopyProfile_;

    /**
     * Private so instances come only from create().
     */
    private UniqueNodeGen() {
    }

    /**
     * Fast path: returns the result of the first active handler whose type test passes, and
     * deoptimizes to executeAndSpecialize otherwise. ExplodeLoop unrolls the cache walks in
     * compiled code.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object fromLastValue, Object incomparablesValue, Object nmaxValue) {
        // Read once so every test below sees the same snapshot, even if another thread specializes
        // the node meanwhile.
        int state = state_;
        // The mask 0b11111111111 covers all eleven active bits. A zero means nothing has been
        // specialized yet, so the code drops straight to the slow path.
        if ((state & 0b11111111111) != 0 /* is-active unique(RNull, byte, byte, int) || unique(RStringVector, byte, byte, int) || unique(RIntVector, byte, byte, int) || unique(RList, byte, byte, int) || unique(RList, byte, byte, int) || unique(RDoubleVector, byte, byte, int) || unique(RLogicalVector, byte, byte, int) || unique(RComplexVector, byte, byte, int) || unique(RRawVector, byte, byte, int) */ && fromLastValue instanceof Byte) {
            byte fromLastValue_ = (byte) fromLastValue;
            if (incomparablesValue instanceof Byte) {
                byte incomparablesValue_ = (byte) incomparablesValue;
                if (nmaxValue instanceof Integer) {
                    int nmaxValue_ = (int) nmaxValue;
                    // The checks run in a fixed order (null, string, int, list, double, logical,
                    // complex, raw). That order decides which handler gets a value that more than
                    // one test would accept.
                    if ((state & 0b1) != 0 /* is-active unique(RNull, byte, byte, int) */ && RTypes.isRNull(xValue)) {
                        RNull xValue_ = RTypes.asRNull(xValue);
                        return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                    }
                    // The implicit cast code is taken from bits 11 and 12. If the first string was
                    // specialized with code 1, state holds 1 << 11 = 0x800, and (0x800 &
                    // 0b1100000000000) >>> 11 gives 1 back for both the test and the conversion.
                    if ((state & 0b110) != 0 /* is-active unique(RStringVector, byte, byte, int) */ && RTypesGen.isImplicitRStringVector((state & 0b1100000000000) >>> 11, xValue)) {
                        RStringVector xValue_ = RTypesGen.asImplicitRStringVector((state & 0b1100000000000) >>> 11, xValue);
                        // Walks the cached libraries and uses the first one whose accepts()
                        // matches this vector's data. If none matches, control goes on to the
                        // uncached check below and then to the slow path.
                        if ((state & 0b10) != 0 /* is-active unique(RStringVector, byte, byte, int) */) {
                            UniqueCachedString0Data s2_ = uniqueCachedString0_cache;
                            while (s2_ != null) {
                                if ((s2_.vecLib_.accepts(xValue_.getData()))) {
                                    return doUniqueCachedString(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, s2_.vecLib_);
                                }
                                s2_ = s2_.next_;
                            }
                        }
                        // Reached only after the cache overflowed. Bit 1 is cleared at that point,
                        // so the cached walk above is skipped.
                        if ((state & 0b100) != 0 /* is-active unique(RStringVector, byte, byte, int) */) {
                            return uniqueCachedString1Boundary(state, xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                        }
                    }
                    // Same scheme as the string case, with the int cast code stored in bits 13 and
                    // 14.
                    if ((state & 0b11000) != 0 /* is-active unique(RIntVector, byte, byte, int) */ && RTypesGen.isImplicitRIntVector((state & 0b110000000000000) >>> 13, xValue)) {
                        RIntVector xValue_ = RTypesGen.asImplicitRIntVector((state & 0b110000000000000) >>> 13, xValue);
                        if ((state & 0b1000) != 0 /* is-active unique(RIntVector, byte, byte, int) */) {
                            UniqueCached0Data s4_ = uniqueCached0_cache;
                            while (s4_ != null) {
                                if ((s4_.vecLib_.accepts(xValue_.getData()))) {
                                    return doUniqueCached(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, s4_.vecLib_);
                                }
                                s4_ = s4_.next_;
                            }
                        }
                        // Uncached int handler, enabled once the int library cache hit its limit.
                        if ((state & 0b10000) != 0 /* is-active unique(RIntVector, byte, byte, int) */) {
                            return uniqueCached1Boundary(state, xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                        }
                    }
                    // Lists are split by lengthOne. Both bits can be active together, and each
                    // branch repeats the length test, so a list of the wrong length never reaches
                    // the wrong handler.
                    if ((state & 0b1100000) != 0 /* is-active unique(RList, byte, byte, int) */ && xValue instanceof RList) {
                        RList xValue_ = (RList) xValue;
                        if ((state & 0b100000) != 0 /* is-active unique(RList, byte, byte, int) */ && lengthOne(xValue_)) {
                            return doUniqueL1(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                        }
                        if ((state & 0b1000000) != 0 /* is-active unique(RList, byte, byte, int) */ && !lengthOne(xValue_)) {
                            return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                        }
                    }
                    // Double, logical, complex and raw vectors carry no library cache. Each needs
                    // only its active bit and its two-bit cast code (bits 15, 17, 19 and 21
                    // onward).
                    if ((state & 0b10000000) != 0 /* is-active unique(RDoubleVector, byte, byte, int) */ && RTypesGen.isImplicitRDoubleVector((state & 0b11000000000000000) >>> 15, xValue)) {
                        RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000000000000000) >>> 15, xValue);
                        return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                    }
                    if ((state & 0b100000000) != 0 /* is-active unique(RLogicalVector, byte, byte, int) */ && RTypesGen.isImplicitRLogicalVector((state & 0b1100000000000000000) >>> 17, xValue)) {
                        RLogicalVector xValue_ = RTypesGen.asImplicitRLogicalVector((state & 0b1100000000000000000) >>> 17, xValue);
                        return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                    }
                    if ((state & 0b1000000000) != 0 /* is-active unique(RComplexVector, byte, byte, int) */ && RTypesGen.isImplicitRComplexVector((state & 0b110000000000000000000) >>> 19, xValue)) {
                        RComplexVector xValue_ = RTypesGen.asImplicitRComplexVector((state & 0b110000000000000000000) >>> 19, xValue);
                        return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                    }
                    // The raw handler also takes the profile that was created when this bit was
                    // first set.
                    if ((state & 0b10000000000) != 0 /* is-active unique(RRawVector, byte, byte, int) */ && RTypesGen.isImplicitRRawVector((state & 0b11000000000000000000000) >>> 21, xValue)) {
                        RRawVector xValue_ = RTypesGen.asImplicitRRawVector((state & 0b11000000000000000000000) >>> 21, xValue);
                        return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, unique5_needsCopyProfile_);
                    }
                }
            }
        }
        // A type was seen that the compiled code does not handle. Invalidating discards that code
        // so it is recompiled against the new state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Also reached when fromLast or incomparables is not a Byte or nmax is not an Integer. The
        // slow path then throws UnsupportedSpecializationException.
        return executeAndSpecialize(xValue, fromLastValue, incomparablesValue, nmaxValue);
    }

    /**
     * Keeps the uncached library dispatch out of compiled code. The state parameter is passed in
     * but not read here.
     */
    @TruffleBoundary
    private Object uniqueCachedString1Boundary(int state, RStringVector xValue_, byte fromLastValue_, byte incomparablesValue_, int nmaxValue_) {
        // Makes this node the current encapsulating node while the uncached library runs, so that
        // calls made through it have a node location to report. The finally block restores the
        // previous node even when the handler throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            // The uncached library is fetched for this exact data object on each call, because no
            // cached entry exists for it.
            VectorDataLibrary  uniqueCachedString1_vecLib__ = (VectorDataLibrary ) VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData());
            return doUniqueCachedString(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, uniqueCachedString1_vecLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Int counterpart of uniqueCachedString1Boundary, with the same encapsulating node handling.
     */
    @TruffleBoundary
    private Object uniqueCached1Boundary(int state, RIntVector xValue_, byte fromLastValue_, byte incomparablesValue_, int nmaxValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary  uniqueCached1_vecLib__ = (VectorDataLibrary ) VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData());
            return doUniqueCached(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, uniqueCached1_vecLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path. Holding the node lock, it finds the first handler that fits the arguments,
     * records it in state_ (and exclude_ where needed), then releases the lock and calls that
     * handler.
     */
    private RBaseObject executeAndSpecialize(Object xValue, Object fromLastValue, Object incomparablesValue, Object nmaxValue) {
        // The lock serializes specialization, so two threads cannot both push entries onto a cache
        // list or overwrite each other's state bits.
        Lock lock = getLock();
        // Each successful branch unlocks before calling its handler, so the handler runs without
        // holding the lock. The flag tells the finally block whether an unlock is still owed,
        // which happens only on the path that throws.
        boolean hasLock = true;
        lock.lock();
        // Fresh copies taken under the lock. Each branch updates these locals and writes them back
        // to the volatile fields.
        int state = state_;
        int exclude = exclude_;
        try {
            if (fromLastValue instanceof Byte) {
                byte fromLastValue_ = (byte) fromLastValue;
                if (incomparablesValue instanceof Byte) {
                    byte incomparablesValue_ = (byte) incomparablesValue;
                    if (nmaxValue instanceof Integer) {
                        int nmaxValue_ = (int) nmaxValue;
                        // RNull needs no cast code and no cache, only bit 0.
                        if (RTypes.isRNull(xValue)) {
                            RNull xValue_ = RTypes.asRNull(xValue);
                            state_ = state = state | 0b1 /* add-active unique(RNull, byte, byte, int) */;
                            lock.unlock();
                            hasLock = false;
                            return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                        }
                        // specializeImplicitRStringVector returns 0 when xValue cannot be treated
                        // as a string vector. Otherwise it returns the cast code that is stored in
                        // bits 11 and 12.
                        int rStringVectorCast0;
                        if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(xValue)) != 0) {
                            RStringVector xValue_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, xValue);
                            // Skipped once exclude_ bit 0 is set. From then on every string vector
                            // takes the uncached route below.
                            if ((exclude & 0b1) == 0 /* is-not-excluded unique(RStringVector, byte, byte, int) */) {
                                int count2_ = 0;
                                UniqueCachedString0Data s2_ = uniqueCachedString0_cache;
                                // count2_ ends as the number of entries checked without a match.
                                // It is compared against the cache limit below.
                                if ((state & 0b10) != 0 /* is-active unique(RStringVector, byte, byte, int) */) {
                                    while (s2_ != null) {
                                        if ((s2_.vecLib_.accepts(xValue_.getData()))) {
                                            break;
                                        }
                                        s2_ = s2_.next_;
                                        count2_++;
                                    }
                                }
                                // No entry accepted the data. A new one is added only while the
                                // list is below the limit. For example, with a limit of 2 and two
                                // entries already cached, a third kind of data leaves s2_ null and
                                // falls through to the uncached path.
                                if (s2_ == null) {
                                    if (count2_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        // The new entry points at the old head, so it is
                                        // prepended. insert adopts it as a child of this node
                                        // before it becomes reachable from the field.
                                        s2_ = super.insert(new UniqueCachedString0Data(uniqueCachedString0_cache));
                                        // The cached library is created for this data and adopted
                                        // under the entry node, so that it becomes part of the
                                        // node tree.
                                        s2_.vecLib_ = s2_.insertAccessor((VectorDataLibrary) (VECTOR_DATA_LIBRARY_.create(xValue_.getData())));
                                        uniqueCachedString0_cache = s2_;
                                        // The cast code is ORed in and never cleared, so a later
                                        // string value with a different code adds its own bits
                                        // next to the earlier ones.
                                        state |= rStringVectorCast0 << 11 /* set-implicit-next-state unique(RStringVector, byte, byte, int) */;
                                        state_ = state = state | 0b10 /* add-active unique(RStringVector, byte, byte, int) */;
                                    }
                                } else {
                                    state |= rStringVectorCast0 << 11 /* set-implicit-next-state unique(RStringVector, byte, byte, int) */;
                                    state_ = state = state | 0b10 /* add-active unique(RStringVector, byte, byte, int) */;
                                }
                                // Non-null means either an existing entry matched or a new one was
                                // just added. A null here means the cache was full.
                                if (s2_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return doUniqueCachedString(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, s2_.vecLib_);
                                }
                            }
                            // Overflow case. The cached handler is permanently replaced by the
                            // uncached one, and the EncapsulatingNodeReference is set as in
                            // uniqueCachedString1Boundary.
                            VectorDataLibrary  uniqueCachedString1_vecLib__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                uniqueCachedString1_vecLib__ = (VectorDataLibrary) (VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData()));
                                // Setting the exclude bit first ensures that later slow path calls
                                // never rebuild the string cache.
                                exclude_ = exclude = exclude | 0b1 /* add-excluded unique(RStringVector, byte, byte, int) */;
                                // Drops the cached libraries so the node tree no longer holds
                                // them.
                                uniqueCachedString0_cache = null;
                                // 0xfffffffd clears only bit 1, which turns off the cached string
                                // walk in execute. Bit 2 is set instead on the next line.
                                state = state & 0xfffffffd /* remove-active unique(RStringVector, byte, byte, int) */;
                                state |= rStringVectorCast0 << 11 /* set-implicit-next-state unique(RStringVector, byte, byte, int) */;
                                state_ = state = state | 0b100 /* add-active unique(RStringVector, byte, byte, int) */;
                                lock.unlock();
                                hasLock = false;
                                return doUniqueCachedString(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, uniqueCachedString1_vecLib__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        // Int vectors follow the same cache, limit and exclusion steps as strings,
                        // using exclude bit 1, state bits 3 and 4, and cast bits 13 and 14.
                        int rIntVectorCast0;
                        if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(xValue)) != 0) {
                            RIntVector xValue_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, xValue);
                            if ((exclude & 0b10) == 0 /* is-not-excluded unique(RIntVector, byte, byte, int) */) {
                                int count4_ = 0;
                                UniqueCached0Data s4_ = uniqueCached0_cache;
                                if ((state & 0b1000) != 0 /* is-active unique(RIntVector, byte, byte, int) */) {
                                    while (s4_ != null) {
                                        if ((s4_.vecLib_.accepts(xValue_.getData()))) {
                                            break;
                                        }
                                        s4_ = s4_.next_;
                                        count4_++;
                                    }
                                }
                                if (s4_ == null) {
                                    // The same DSLConfig limit is used for the string and the int
                                    // lists, but each list counts its own entries.
                                    if (count4_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        s4_ = super.insert(new UniqueCached0Data(uniqueCached0_cache));
                                        s4_.vecLib_ = s4_.insertAccessor((VectorDataLibrary) (VECTOR_DATA_LIBRARY_.create(xValue_.getData())));
                                        uniqueCached0_cache = s4_;
                                        state |= rIntVectorCast0 << 13 /* set-implicit-next-state unique(RIntVector, byte, byte, int) */;
                                        state_ = state = state | 0b1000 /* add-active unique(RIntVector, byte, byte, int) */;
                                    }
                                } else {
                                    state |= rIntVectorCast0 << 13 /* set-implicit-next-state unique(RIntVector, byte, byte, int) */;
                                    state_ = state = state | 0b1000 /* add-active unique(RIntVector, byte, byte, int) */;
                                }
                                if (s4_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return doUniqueCached(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, s4_.vecLib_);
                                }
                            }
                            VectorDataLibrary  uniqueCached1_vecLib__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                uniqueCached1_vecLib__ = (VectorDataLibrary) (VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData()));
                                // From here the int cache is never used again. The next line
                                // empties it, and 0xfffffff7 on the line after clears only bit 3.
                                exclude_ = exclude = exclude | 0b10 /* add-excluded unique(RIntVector, byte, byte, int) */;
                                uniqueCached0_cache = null;
                                state = state & 0xfffffff7 /* remove-active unique(RIntVector, byte, byte, int) */;
                                state |= rIntVectorCast0 << 13 /* set-implicit-next-state unique(RIntVector, byte, byte, int) */;
                                state_ = state = state | 0b10000 /* add-active unique(RIntVector, byte, byte, int) */;
                                lock.unlock();
                                hasLock = false;
                                return doUniqueCached(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, uniqueCached1_vecLib__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        // The list branch comes before the double, logical, complex and raw casts.
                        // Each of its two lengthOne branches returns, so an RList never reaches
                        // those checks.
                        if (xValue instanceof RList) {
                            RList xValue_ = (RList) xValue;
                            if (lengthOne(xValue_)) {
                                state_ = state = state | 0b100000 /* add-active unique(RList, byte, byte, int) */;
                                lock.unlock();
                                hasLock = false;
                                return doUniqueL1(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                            }
                            if (!lengthOne(xValue_)) {
                                state_ = state = state | 0b1000000 /* add-active unique(RList, byte, byte, int) */;
                                lock.unlock();
                                hasLock = false;
                                return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                            }
                        }
                        // Double, logical, complex and raw each store their cast code at shifts
                        // 15, 17, 19 and 21 before setting their active bit, matching the shifts
                        // execute uses to read them back.
                        int rDoubleVectorCast0;
                        if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                            RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, xValue);
                            state |= rDoubleVectorCast0 << 15 /* set-implicit-next-state unique(RDoubleVector, byte, byte, int) */;
                            state_ = state = state | 0b10000000 /* add-active unique(RDoubleVector, byte, byte, int) */;
                            lock.unlock();
                            hasLock = false;
                            return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                        }
                        int rLogicalVectorCast0;
                        if ((rLogicalVectorCast0 = RTypesGen.specializeImplicitRLogicalVector(xValue)) != 0) {
                            RLogicalVector xValue_ = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast0, xValue);
                            state |= rLogicalVectorCast0 << 17 /* set-implicit-next-state unique(RLogicalVector, byte, byte, int) */;
                            state_ = state = state | 0b100000000 /* add-active unique(RLogicalVector, byte, byte, int) */;
                            lock.unlock();
                            hasLock = false;
                            return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                        }
                        int rComplexVectorCast0;
                        if ((rComplexVectorCast0 = RTypesGen.specializeImplicitRComplexVector(xValue)) != 0) {
                            RComplexVector xValue_ = RTypesGen.asImplicitRComplexVector(rComplexVectorCast0, xValue);
                            state |= rComplexVectorCast0 << 19 /* set-implicit-next-state unique(RComplexVector, byte, byte, int) */;
                            state_ = state = state | 0b1000000000 /* add-active unique(RComplexVector, byte, byte, int) */;
                            lock.unlock();
                            hasLock = false;
                            return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_);
                        }
                        int rRawVectorCast0;
                        // Raw is the last type tried. If it also fails, control reaches the throw
                        // below.
                        if ((rRawVectorCast0 = RTypesGen.specializeImplicitRRawVector(xValue)) != 0) {
                            RRawVector xValue_ = RTypesGen.asImplicitRRawVector(rRawVectorCast0, xValue);
                            // A binary profile records which way a condition has gone. Creating it
                            // before the state write means the fast path never sees bit 10 set
                            // with this field still null.
                            unique5_needsCopyProfile_ = ConditionProfile.createBinaryProfile();
                            state |= rRawVectorCast0 << 21 /* set-implicit-next-state unique(RRawVector, byte, byte, int) */;
                            state_ = state = state | 0b10000000000 /* add-active unique(RRawVector, byte, byte, int) */;
                            lock.unlock();
                            hasLock = false;
                            return doUnique(xValue_, fromLastValue_, incomparablesValue_, nmaxValue_, unique5_needsCopyProfile_);
                        }
                    }
                }
            }
            // No handler fits. The array holds one null per argument because the arguments come
            // from no child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, xValue, fromLastValue, incomparablesValue, nmaxValue);
        } finally {
            // Releases the lock only if no branch already released it before calling its handler.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how specialized the node is, from the active bits and the lengths of the two cache
     * lists.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        // No active bit means that no call has specialized the node yet.
        if ((state & 0b11111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state & 0b11111111111) - 1) == 0) {
            UniqueCachedString0Data s2_ = uniqueCachedString0_cache;
            UniqueCached0Data s4_ = uniqueCached0_cache;
            // A single handler still counts as polymorphic if either cache list has two or more
            // entries.
            if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Creates a new node with empty state, so the first execute call always goes through
     * executeAndSpecialize.
     */
    public static Unique create() {
        return new UniqueNodeGen();
    }

    /**
     * One entry of the cached string library list. It is a Node so that its library and the next
     * entry are adopted children in the tree.
     */
    @GeneratedBy(Unique.class)
    private static final class UniqueCachedString0Data extends Node {

        /**
         * Older entry. New entries are always added at the head.
         */
        @Child UniqueCachedString0Data next_;
        /**
         * Assigned just after construction, under the lock, before the entry becomes reachable
         * from the list head.
         */
        @Child VectorDataLibrary vecLib_;

        UniqueCachedString0Data(UniqueCachedString0Data next_) {
            this.next_ = next_;
        }

        /**
         * NONE so that the list entry itself adds nothing to cost reports.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * One entry of the cached int library list, laid out and used exactly like the string entry.
     */
    @GeneratedBy(Unique.class)
    private static final class UniqueCached0Data extends Node {

        @Child UniqueCached0Data next_;
        @Child VectorDataLibrary vecLib_;

        /**
         * Takes the current head as next, so that this entry is prepended when it is stored in
         * uniqueCached0_cache.
         */
        UniqueCached0Data(UniqueCached0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

}
