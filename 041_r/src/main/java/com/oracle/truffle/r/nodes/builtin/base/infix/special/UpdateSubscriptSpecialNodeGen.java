/*
 * Writes one element in place into an R int, double, string or list vector for a subscript
 * assignment with an int index, and otherwise hands the input to setFallback. execute reads
 * stateBits to find which paths are active. It walks each type's chain of cached accessors, then
 * tries that type's uncached path, then the fallback guard. When nothing applies, it drops to the
 * interpreter and calls executeAndSpecialize. Under the node lock, that method adds a cache entry
 * or, once a type's chain is full, sets the type's excludeBits flag, drops its chain and switches
 * the type to its uncached path for good. stateBits, excludeBits and the five chain heads are
 * shared by these methods, and getCost reports from the same bits.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix.special;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

/**
 * Holds the specialization state for UpdateSubscriptSpecial. Instances come only from create,
 * because the constructor is private.
 */
@GeneratedBy(UpdateSubscriptSpecial.class)
public final class UpdateSubscriptSpecialNodeGen extends UpdateSubscriptSpecial {

    /**
     * Head of a linked chain of int-vector entries, newest first, each holding one adopted
     * VectorDataLibrary. It is used while stateBits bit 0 is set and is nulled once the int case
     * is excluded.
     */
    @Child private IntAccessCache intCache;
    /**
     * Head of the double-vector/double-value chain, used while bit 2 is set and nulled when that
     * case is excluded.
     */
    @Child private DoubleAccessCache doubleCache;
    /**
     * Head of the string chain of VectorAccess entries, used while bit 4 is set and capped at 3
     * entries.
     */
    @Child private StringAccessCache stringCache;
    /**
     * Head of the list chain of VectorAccess entries, used while bit 6 is set and capped at 3
     * entries.
     */
    @Child private ListAccessCache listCache;
    /**
     * Head of the chain for a double vector receiving an int value, used while bit 8 is set; each
     * entry also carries its own branch profile.
     */
    @Child private DoubleIntIndexIntValueAccessCache doubleIntIndexIntValueCache;

    /**
     * Single profile shared by every write on the uncached double-vector/int-value path. It is
     * created only when that path is activated.
     */
    @CompilationFinal private BranchProfile doubleIntIsNAProfile;

    /**
     * One bit per active path: bits 0 and 1 are int cached and uncached, 2 and 3 double, 4 and 5
     * string cached and generic, 6 and 7 list cached and generic, 8 and 9 double-with-int-value
     * cached and uncached, and bit 10 is fallback. Zero means nothing has run yet. It is written
     * only under the lock and read without it by execute.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * One bit per cached path that may no longer grow: bit 0 int, 1 double, 2 string, 3 list, 4
     * double-with-int-value. Once a bit is set, executeAndSpecialize never adds to that type's
     * chain again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Reached only through create. inReplacement is kept by the superclass.
     */
    private UpdateSubscriptSpecialNodeGen(boolean inReplacement) {
        super(inReplacement);
    }

    /**
     * Returns false when the inputs meet the guards of any typed path, so the fallback only takes
     * inputs that no typed path could handle. A non-Integer index always gives true. Writeability
     * is asked of the uncached VectorDataLibrary, because no cached entry is at hand here.
     */
    @SuppressWarnings("unused")
    private boolean fallbackGuard(Object vector, Object index, Object value) {
        // Every typed path needs an Integer index, so all typed checks sit inside this test.
        if ((index instanceof Integer)) {
            if ((vector instanceof RIntVector && value instanceof Integer)) {
                RIntVector vector_vector_ = (RIntVector) vector;
                // The int case checks isValidIndex, and so do the int guards in execute.
                if (simpleVector(vector_vector_) && !vector_vector_.isShared() && isValidIndex(vector_vector_, (int) index)) {
                    return false;
                }
            }

            // The double/double case checks isValidIndex, and so do its guards in execute.
            if ((vector instanceof RDoubleVector && value instanceof Double)) {
                RDoubleVector vector_vector_ = (RDoubleVector) vector;
                // A double vector with a double value also needs writable data, the same extra
                // guard that both double paths apply.
                if (simpleVector(vector_vector_) && !vector_vector_.isShared() && isValidIndex(vector_vector_, (int) index) && VECTOR_DATA_LIBRARY.getUncached().isWriteable(vector_vector_.getData())) {
                    return false;
                }
            }

            // Strings also require the vector to be materialized, matching both string paths.
            if ((vector instanceof RStringVector && value instanceof String)) {
                RStringVector vector_vector_ = (RStringVector) vector;
                if (simpleVector(vector_vector_) && !vector_vector_.isShared()) {
                    int index_index_ = (int) index;
                    if (isValidIndex(vector_vector_, index_index_) && vector_vector_.isMaterialized()) {
                        return false;
                    }
                }
            }

            // A list accepts a value of any type, as long as IndexingSpecialCommon.isSingleElement
            // holds for it.
            if ((vector instanceof RList)) {
                RList vector_vector_ = (RList) vector;
                if (simpleVector(vector_vector_) && !vector_vector_.isShared()) {
                    int index_index_ = (int) index;
                    if (isValidIndex(vector_vector_, index_index_) && IndexingSpecialCommon.isSingleElement(value)) {
                        return false;
                    }
                }
            }

            // A double vector with an Integer value uses the same guards as the double/double
            // case, including writeability.
            if ((vector instanceof RDoubleVector && value instanceof Integer)) {
                RDoubleVector vector_vector_ = (RDoubleVector) vector;
                if (simpleVector(vector_vector_) && !vector_vector_.isShared()) {
                    int index_index_ = (int) index;
                    if (isValidIndex(vector_vector_, index_index_) && VECTOR_DATA_LIBRARY.getUncached().isWriteable(vector_vector_.getData())) {
                        return false;
                    }
                }
            }

        }
        // Reached when the index is not an Integer, or when every vector/value pair test above
        // failed its guards.
        return true;
    }

    /**
     * ExplodeLoop unrolls the chain walks, so compiled code tests each cached entry in turn. Paths
     * are tried in a fixed order: int, double, string, list, double-with-int-value, then fallback.
     * The first path whose guards hold performs the write and returns its result.
     */
    @ExplodeLoop
    @Override
    protected Object execute(VirtualFrame frameValue, Object vectorValue, Object indexValue, Object valueValue) {
        // Read once, so every test below works on one snapshot even if another thread specializes
        // in the meantime.
        int state_ = stateBits;
        // The mask covers all 11 path bits. Zero means no path is active yet, and control goes
        // straight to specialization.
        if ((state_ & 0b11111111111) != 0 /* is-active execute(RIntVector, int, int) || execute(RDoubleVector, int, double) || execute(RStringVector, int, String) || execute(RList, int, Object) || execute(RDoubleVector, int, int) || fallback */) {
            // Bits 0 to 9 are the typed paths. Each of them needs an Integer index, so other index
            // types can only reach the fallback check below.
            if (((state_ & 0b1111111111)) != 0 /* is-active any specialization except fallback */ && indexValue instanceof Integer) {
                int normalized_index = (int) indexValue;
                if ((state_ & 0b11) != 0 /* is-active execute(RIntVector, int, int) */ && vectorValue instanceof RIntVector) {
                    RIntVector castVector = (RIntVector) vectorValue;
                    if (valueValue instanceof Integer) {
                        int value = (int) valueValue;
                        if ((state_ & 0b1) != 0 /* is-active execute(RIntVector, int, int) */) {
                            IntAccessCache s = intCache;
                            // Walks newest to oldest. An entry matches when its library accepts
                            // the vector's data and the shared guards hold for this vector and
                            // index.
                            while (s != null) {
                                if ((s.dataLib.accepts(castVector.getData()) && simpleVector(castVector) && !castVector.isShared() && isValidIndex(castVector, normalized_index))) {
                                    return setInt(castVector, normalized_index, value, s.dataLib);
                                }
                                s = s.next;
                            }
                        }
                        // The uncached int path. Its bit 1 is only ever set in the same step that
                        // clears bit 0.
                        if ((state_ & 0b10) != 0 /* is-active execute(RIntVector, int, int) */ && simpleVector(castVector) && !castVector.isShared() && isValidIndex(castVector, normalized_index)) {
                            // Goes through a boundary method, which fetches an uncached library
                            // for this particular data object.
                            return setIntBoundary(state_, castVector, normalized_index, value);
                        }
                    }
                }
                if ((state_ & 0b1100) != 0 /* is-active execute(RDoubleVector, int, double) */ && vectorValue instanceof RDoubleVector) {
                    RDoubleVector castVector1 = (RDoubleVector) vectorValue;
                    if (valueValue instanceof Double) {
                        double value1 = (double) valueValue;
                        if ((state_ & 0b100) != 0 /* is-active execute(RDoubleVector, int, double) */) {
                            DoubleAccessCache s1 = doubleCache;
                            while (s1 != null) {
                                // Besides accepting the data, the entry's library must report it
                                // writable. Otherwise the walk moves on and may end up in
                                // specialization.
                                if ((s1.dataLib.accepts(castVector1.getData()) && simpleVector(castVector1) && !castVector1.isShared() && isValidIndex(castVector1, normalized_index) && s1.dataLib.isWriteable(castVector1.getData()))) {
                                    return setDouble(castVector1, normalized_index, value1, s1.dataLib);
                                }
                                s1 = s1.next;
                            }
                        }
                        if ((state_ & 0b1000) != 0 /* is-active execute(RDoubleVector, int, double) */) {
                            // The uncached library is used with this node as the current
                            // encapsulating node. The previous node is restored in finally, even
                            // if the write throws.
                            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (simpleVector(castVector1) && !castVector1.isShared() && isValidIndex(castVector1, normalized_index)) {
                                    // Fetched on every call rather than stored, since this path
                                    // keeps no per-vector state.
                                    VectorDataLibrary doubleDataLib = VECTOR_DATA_LIBRARY.getUncached();
                                    // If the data is not writable, control falls through to the
                                    // later cases and finally to specialization.
                                    if (doubleDataLib.isWriteable(castVector1.getData())) {
                                        return setDoubleBoundary(state_, castVector1, normalized_index, value1);
                                    }
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev);
                            }
                        }
                    }
                }
                if ((state_ & 0b110000) != 0 /* is-active execute(RStringVector, int, String) */ && vectorValue instanceof RStringVector) {
                    RStringVector castVector2 = (RStringVector) vectorValue;
                    if (valueValue instanceof String) {
                        String value2 = (String) valueValue;
                        if ((state_ & 0b10000) != 0 /* is-active execute(RStringVector, int, String) */) {
                            StringAccessCache s2 = stringCache;
                            while (s2 != null) {
                                // Requires the accessor to support this vector and the vector to
                                // be materialized, on top of the shared guards.
                                if ((s2.access.supports(castVector2) && simpleVector(castVector2) && !castVector2.isShared() && isValidIndex(castVector2, normalized_index) && castVector2.isMaterialized())) {
                                    return setString(castVector2, normalized_index, value2, s2.access);
                                }
                                s2 = s2.next;
                            }
                        }
                        // Generic string path, active after the chain was dropped;
                        // setStringGeneric takes no accessor argument.
                        if ((state_ & 0b100000) != 0 /* is-active execute(RStringVector, int, String) */ && simpleVector(castVector2) && !castVector2.isShared() && isValidIndex(castVector2, normalized_index) &&
                                        castVector2.isMaterialized()) {
                            return setStringGeneric(castVector2, normalized_index, value2);
                        }
                    }
                }
                // The list case does not test the value's type, only isSingleElement inside each
                // guard.
                if ((state_ & 0b11000000) != 0 /* is-active execute(RList, int, Object) */ && vectorValue instanceof RList) {
                    RList castVector3 = (RList) vectorValue;
                    if ((state_ & 0b1000000) != 0 /* is-active execute(RList, int, Object) */) {
                        ListAccessCache s3 = listCache;
                        while (s3 != null) {
                            // Matches when the entry's accessor supports this list and the shared
                            // guards plus isSingleElement hold.
                            if ((s3.access.supports(castVector3) && simpleVector(castVector3) && !castVector3.isShared() && isValidIndex(castVector3, normalized_index) && IndexingSpecialCommon.isSingleElement(valueValue))) {
                                return setList(castVector3, normalized_index, valueValue, s3.access);
                            }
                            s3 = s3.next;
                        }
                    }
                    if ((state_ & 0b10000000) != 0 /* is-active execute(RList, int, Object) */ && simpleVector(castVector3) && !castVector3.isShared() && isValidIndex(castVector3, normalized_index) &&
                                    IndexingSpecialCommon.isSingleElement(valueValue)) {
                        // Generic list path with no accessor, reached once the list chain was
                        // excluded.
                        return setListGeneric(castVector3, normalized_index, valueValue);
                    }
                }
                // Reached for a double vector only when the value is an Integer; a Double value
                // was handled above.
                if ((state_ & 0b1100000000) != 0 /* is-active execute(RDoubleVector, int, int) */ && vectorValue instanceof RDoubleVector) {
                    RDoubleVector castVector4 = (RDoubleVector) vectorValue;
                    if (valueValue instanceof Integer) {
                        int value3 = (int) valueValue;
                        if ((state_ & 0b100000000) != 0 /* is-active execute(RDoubleVector, int, int) */) {
                            DoubleIntIndexIntValueAccessCache s4 = doubleIntIndexIntValueCache;
                            while (s4 != null) {
                                if ((s4.dataLib.accepts(castVector4.getData()) && simpleVector(castVector4) && !castVector4.isShared() && isValidIndex(castVector4, normalized_index) &&
                                                s4.dataLib.isWriteable(castVector4.getData()))) {
                                    // Passes the entry's own isNAProfile, so each cached entry
                                    // profiles its branch separately.
                                    return setDoubleIntIndexIntValue(castVector4, normalized_index, value3, s4.isNAProfile, s4.dataLib);
                                }
                                s4 = s4.next;
                            }
                        }
                        if ((state_ & 0b1000000000) != 0 /* is-active execute(RDoubleVector, int, int) */) {
                            // Same encapsulating-node handling as the uncached double/double path
                            // above.
                            Node prev1 = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (simpleVector(castVector4) && !castVector4.isShared() && isValidIndex(castVector4, normalized_index)) {
                                    VectorDataLibrary doubleIntDataLib = VECTOR_DATA_LIBRARY.getUncached();
                                    if (doubleIntDataLib.isWriteable(castVector4.getData())) {
                                        // The boundary method passes the shared
                                        // doubleIntIsNAProfile field rather than a per-entry
                                        // profile.
                                        return setDoubleIntIndexIntValueBoundary(state_, castVector4, normalized_index, value3);
                                    }
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev1);
                            }
                        }
                    }
                }
            }
            // The fallback re-checks that no typed path applies. An input a typed path could take
            // but that is not cached yet, such as an int vector with new data, therefore goes to
            // specialization instead.
            if ((state_ & 0b10000000000) != 0 /* is-active fallback */ && fallbackGuard(vectorValue, indexValue, valueValue)) {
                return setFallback(vectorValue, indexValue, valueValue);
            }
        }
        // The state is about to change, so compiled code built on the old bits is invalidated and
        // execution continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vectorValue, indexValue, valueValue);
    }

    /**
     * Performs the int write behind a compilation boundary, using an uncached library obtained for
     * this vector's own data. This node is the current encapsulating node during the call.
     */
    @TruffleBoundary
    private Object setIntBoundary(int state, RIntVector vector, int index, int value) {
        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            VectorDataLibrary intDataLib = VECTOR_DATA_LIBRARY.getUncached(vector.getData());
            return setInt(vector, index, value, intDataLib);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev);
        }
    }

    /**
     * Boundary for the uncached double/double write. The caller in execute has already set the
     * encapsulating node and checked that the data is writable.
     */
    @TruffleBoundary
    private Object setDoubleBoundary(int state, RDoubleVector vector, int index, double value) {
        VectorDataLibrary doubleDataLib = VECTOR_DATA_LIBRARY.getUncached();
        return setDouble(vector, index, value, doubleDataLib);
    }

    /**
     * Boundary for the uncached double-vector/int-value write. It uses doubleIntIsNAProfile, which
     * executeAndSpecialize assigned when it activated bit 9.
     */
    @TruffleBoundary
    private Object setDoubleIntIndexIntValueBoundary(int state, RDoubleVector vector, int index, int value) {
        VectorDataLibrary doubleIntDataLib = VECTOR_DATA_LIBRARY.getUncached();
        return setDoubleIntIndexIntValue(vector, index, value, doubleIntIsNAProfile, doubleIntDataLib);
    }

    /**
     * Slow path under the node lock. It tries typed cases in the same order as execute: find or
     * add a cache entry, else switch the case to its uncached form, else activate the fallback.
     * Each return unlocks before the write, so no set method runs while holding the lock. hasLock
     * tells finally whether an unlock is still due.
     */
    private Object executeAndSpecialize(Object vectorValue, Object indexValue, Object valueValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = stateBits;
            int exclude_ = excludeBits;
            if (indexValue instanceof Integer) {
                int normalized_index = (int) indexValue;
                if (vectorValue instanceof RIntVector) {
                    RIntVector castVector = (RIntVector) vectorValue;
                    if (valueValue instanceof Integer) {
                        int value = (int) valueValue;
                        // Skipped once the int chain is excluded, so a full chain never grows
                        // again.
                        if ((exclude_ & 0b1) == 0 /* is-not-excluded execute(RIntVector, int, int) */) {
                            int intDataLib_cacheCount = 0;
                            IntAccessCache intDataLib_cached = intCache;
                            if ((state_ & 0b1) != 0 /* is-active execute(RIntVector, int, int) */) {
                                // Re-walks the chain under the lock, since another thread may have
                                // added a matching entry after execute's walk.
                                // intDataLib_cacheCount counts the entries passed, so N
                                // non-matching entries give N.
                                while (intDataLib_cached != null) {
                                    if ((intDataLib_cached.dataLib.accepts(castVector.getData()) && simpleVector(castVector) && !castVector.isShared() && isValidIndex(castVector, normalized_index))) {
                                        break;
                                    }
                                    intDataLib_cached = intDataLib_cached.next;
                                    intDataLib_cacheCount++;
                                }
                            }
                            if (intDataLib_cached == null) {
                                // A new entry is added only while the chain holds fewer than
                                // getGenericVectorAccessCacheSize entries. For example, with a
                                // limit of 4 and 4 entries passed, nothing is added and control
                                // falls to the uncached path below.
                                if (simpleVector(castVector) && !castVector.isShared() && isValidIndex(castVector, normalized_index) && intDataLib_cacheCount < DSLConfig.getGenericVectorAccessCacheSize()) {
                                    // The new entry links to the old head and is adopted by this
                                    // node. Its library is then adopted by the entry, and the
                                    // entry becomes the new head.
                                    intDataLib_cached = super.insert(new IntAccessCache(intCache));
                                    intDataLib_cached.dataLib = intDataLib_cached.insertAccessor(VECTOR_DATA_LIBRARY.create(castVector.getData()));
                                    intCache = intDataLib_cached;
                                    stateBits = state_ = state_ | 0b1 /* add-active execute(RIntVector, int, int) */;
                                }
                            }
                            // Either a matching entry was found or one was just added; both cases
                            // write through that entry's library.
                            if (intDataLib_cached != null) {
                                lock.unlock();
                                hasLock = false;
                                return setInt(castVector, normalized_index, value, intDataLib_cached.dataLib);
                            }
                        }
                        // Reached when the chain is full, when int is already excluded, or when
                        // the int guards fail.
                        VectorDataLibrary intDataLib_ = null;
                        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            // If the guards fail, the lock stays held and control moves on to the
                            // next vector type.
                            if (simpleVector(castVector) && !castVector.isShared() && isValidIndex(castVector, normalized_index)) {
                                intDataLib_ = VECTOR_DATA_LIBRARY.getUncached(castVector.getData());
                                // Exclusion is permanent: the chain is dropped and bit 0 is
                                // swapped for bit 1. For example, state 0b1 becomes (0b1 &
                                // 0xfffffffe) | 0b10 = 0b10.
                                excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded execute(RIntVector, int, int) */;
                                this.intCache = null;
                                state_ = state_ & 0xfffffffe /* remove-active execute(RIntVector, int, int) */;
                                stateBits = state_ = state_ | 0b10 /* add-active execute(RIntVector, int, int) */;
                                lock.unlock();
                                hasLock = false;
                                return setInt(castVector, normalized_index, value, intDataLib_);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev);
                        }
                    }
                }
                if (vectorValue instanceof RDoubleVector) {
                    RDoubleVector castVector1 = (RDoubleVector) vectorValue;
                    if (valueValue instanceof Double) {
                        double value1 = (double) valueValue;
                        if ((exclude_ & 0b10) == 0 /* is-not-excluded execute(RDoubleVector, int, double) */) {
                            VectorDataLibrary doubleDataLib = null;
                            int doubleDataLib_cacheCount = 0;
                            DoubleAccessCache doubleDataLib_cached = doubleCache;
                            if ((state_ & 0b100) != 0 /* is-active execute(RDoubleVector, int, double) */) {
                                while (doubleDataLib_cached != null) {
                                    if ((doubleDataLib_cached.dataLib.accepts(castVector1.getData()) && simpleVector(castVector1) && !castVector1.isShared() && isValidIndex(castVector1, normalized_index) &&
                                                    doubleDataLib_cached.dataLib.isWriteable(castVector1.getData()))) {
                                        break;
                                    }
                                    doubleDataLib_cached = doubleDataLib_cached.next;
                                    doubleDataLib_cacheCount++;
                                }
                            }
                            // A fresh library is created and adopted only when the guards hold,
                            // because its isWriteable answer decides whether an entry is cached.
                            if (doubleDataLib_cached == null && simpleVector(castVector1) && !castVector1.isShared() && isValidIndex(castVector1, normalized_index)) {
                                doubleDataLib = VECTOR_DATA_LIBRARY.create(castVector1.getData());
                                doubleDataLib = super.insert(doubleDataLib);
                                // The double negation means the entry is cached only when the data
                                // is writable and fewer entries than the limit exist.
                                if (!(!doubleDataLib.isWriteable(castVector1.getData()) ||
                                                doubleDataLib_cacheCount >= DSLConfig.getGenericVectorAccessCacheSize())) {
                                    doubleDataLib_cached = super.insert(new DoubleAccessCache(doubleCache));
                                    doubleDataLib_cached.dataLib = doubleDataLib_cached.insertAccessor(doubleDataLib);
                                    doubleCache = doubleDataLib_cached;
                                    state_ = state_ | 0b100 /* add-active execute(RDoubleVector, int, double) */;
                                    stateBits = state_;
                                }
                            }
                            if (doubleDataLib_cached != null) {
                                lock.unlock();
                                hasLock = false;
                                return setDouble(castVector1, normalized_index, value1, doubleDataLib_cached.dataLib);
                            }
                        }
                        // The uncached double path also requires writable data. Non-writable data
                        // falls through the remaining cases, which cannot match a Double value,
                        // and reaches the fallback.
                        VectorDataLibrary doubleDataLib_ = null;
                        Node prev1 = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            if (simpleVector(castVector1) && !castVector1.isShared() && isValidIndex(castVector1, normalized_index)) {
                                doubleDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                if (doubleDataLib_.isWriteable(castVector1.getData())) {
                                    // The exclude bit is set and the chain dropped before the
                                    // state swaps bit 2 for bit 3.
                                    excludeBits = exclude_ = exclude_ | 0b10 /* add-excluded execute(RDoubleVector, int, double) */;
                                    this.doubleCache = null;
                                    state_ = state_ & 0xfffffffb /* remove-active execute(RDoubleVector, int, double) */;
                                    stateBits = state_ = state_ | 0b1000 /* add-active execute(RDoubleVector, int, double) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return setDouble(castVector1, normalized_index, value1, doubleDataLib_);
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev1);
                        }
                    }
                }
                if (vectorValue instanceof RStringVector) {
                    RStringVector castVector2 = (RStringVector) vectorValue;
                    if (valueValue instanceof String) {
                        String value2 = (String) valueValue;
                        if ((exclude_ & 0b100) == 0 /* is-not-excluded execute(RStringVector, int, String) */) {
                            VectorAccess stringAccess = null;
                            int stringAccess_cacheCount = 0;
                            StringAccessCache stringAccess_cached = stringCache;
                            if ((state_ & 0b10000) != 0 /* is-active execute(RStringVector, int, String) */) {
                                while (stringAccess_cached != null) {
                                    if ((stringAccess_cached.access.supports(castVector2) && simpleVector(castVector2) && !castVector2.isShared() && isValidIndex(castVector2, normalized_index) &&
                                                    castVector2.isMaterialized())) {
                                        break;
                                    }
                                    stringAccess_cached = stringAccess_cached.next;
                                    stringAccess_cacheCount++;
                                }
                            }
                            if (stringAccess_cached == null) {
                                // The accessor comes from the vector itself and is adopted before
                                // supports is asked of it.
                                stringAccess = castVector2.access();
                                stringAccess = super.insert(stringAccess);
                                // Cached only when every guard holds and fewer than 3 entries
                                // exist. The string chain uses a fixed limit of 3 rather than the
                                // configured size.
                                if (!(!stringAccess.supports(castVector2) || !simpleVector(castVector2) || castVector2.isShared() || !isValidIndex(castVector2, normalized_index) ||
                                                !castVector2.isMaterialized() || stringAccess_cacheCount >= 3)) {
                                    stringAccess_cached = super.insert(new StringAccessCache(stringCache));
                                    stringAccess_cached.access = stringAccess_cached.insertAccessor(stringAccess);
                                    stringCache = stringAccess_cached;
                                    state_ = state_ | 0b10000 /* add-active execute(RStringVector, int, String) */;
                                    stateBits = state_;
                                }
                            }
                            if (stringAccess_cached != null) {
                                lock.unlock();
                                hasLock = false;
                                return setString(castVector2, normalized_index, value2, stringAccess_cached.access);
                            }
                        }
                        // Also used when the string case is already excluded; when a guard fails,
                        // control moves on to the list case.
                        if (simpleVector(castVector2) && !castVector2.isShared() && isValidIndex(castVector2, normalized_index) && castVector2.isMaterialized()) {
                            excludeBits = exclude_ = exclude_ | 0b100 /* add-excluded execute(RStringVector, int, String) */;
                            this.stringCache = null;
                            state_ = state_ & 0xffffffef /* remove-active execute(RStringVector, int, String) */;
                            stateBits = state_ = state_ | 0b100000 /* add-active execute(RStringVector, int, String) */;
                            lock.unlock();
                            hasLock = false;
                            return setStringGeneric(castVector2, normalized_index, value2);
                        }
                    }
                }
                if (vectorValue instanceof RList) {
                    RList castVector3 = (RList) vectorValue;
                    // No value type test here; the value is checked only by isSingleElement.
                    if ((exclude_ & 0b1000) == 0 /* is-not-excluded execute(RList, int, Object) */) {
                        VectorAccess list_access = null;
                        int list_access_cacheCount = 0;
                        ListAccessCache list_access_cached = listCache;
                        if ((state_ & 0b1000000) != 0 /* is-active execute(RList, int, Object) */) {
                            while (list_access_cached != null) {
                                // Index validity is tested first for each entry; when it fails,
                                // the entry is skipped and counted.
                                if (isValidIndex(castVector3, normalized_index)) {
                                    if ((list_access_cached.access.supports(castVector3) && simpleVector(castVector3) && !castVector3.isShared() &&
                                                    IndexingSpecialCommon.isSingleElement(valueValue))) {
                                        break;
                                    }
                                }
                                list_access_cached = list_access_cached.next;
                                list_access_cacheCount++;
                            }
                        }
                        if (list_access_cached == null) {
                            list_access = castVector3.access();
                            list_access = super.insert(list_access);
                            // Same guards as the walk, plus a fixed limit of 3 entries.
                            if (list_access.supports(castVector3) && simpleVector(castVector3) && !castVector3.isShared() && isValidIndex(castVector3, normalized_index) &&
                                            IndexingSpecialCommon.isSingleElement(valueValue) && list_access_cacheCount < 3) {
                                list_access_cached = super.insert(new ListAccessCache(listCache));
                                list_access_cached.access = list_access_cached.insertAccessor(list_access);
                                listCache = list_access_cached;
                                state_ = state_ | 0b1000000 /* add-active execute(RList, int, Object) */;
                                stateBits = state_;
                            }
                        }
                        if (list_access_cached != null) {
                            lock.unlock();
                            hasLock = false;
                            return setList(castVector3, normalized_index, valueValue, list_access_cached.access);
                        }
                    }
                    // The generic list path replaces bit 6 with bit 7 and drops the list chain.
                    if (simpleVector(castVector3) && !castVector3.isShared() && isValidIndex(castVector3, normalized_index) && IndexingSpecialCommon.isSingleElement(valueValue)) {
                        excludeBits = exclude_ = exclude_ | 0b1000 /* add-excluded execute(RList, int, Object) */;
                        this.listCache = null;
                        state_ = state_ & 0xffffffbf /* remove-active execute(RList, int, Object) */;
                        stateBits = state_ = state_ | 0b10000000 /* add-active execute(RList, int, Object) */;
                        lock.unlock();
                        hasLock = false;
                        return setListGeneric(castVector3, normalized_index, valueValue);
                    }
                }
                // Reached for a double vector whose value is an Integer, since the double/double
                // case above needs a Double value.
                if (vectorValue instanceof RDoubleVector) {
                    RDoubleVector castVector4 = (RDoubleVector) vectorValue;
                    if (valueValue instanceof Integer) {
                        int value3 = (int) valueValue;
                        if ((exclude_ & 0b10000) == 0 /* is-not-excluded execute(RDoubleVector, int, int) */) {
                            VectorDataLibrary doubleIntDataLib = null;
                            int doubleIntDataLib_cacheCount = 0;
                            DoubleIntIndexIntValueAccessCache doubleIntDataLib_cached = doubleIntIndexIntValueCache;
                            if ((state_ & 0b100000000) != 0 /* is-active execute(RDoubleVector, int, int) */) {
                                while (doubleIntDataLib_cached != null) {
                                    if ((doubleIntDataLib_cached.dataLib.accepts(castVector4.getData()) && simpleVector(castVector4) && !castVector4.isShared() &&
                                                    isValidIndex(castVector4, normalized_index) && doubleIntDataLib_cached.dataLib.isWriteable(castVector4.getData()))) {
                                        break;
                                    }
                                    doubleIntDataLib_cached = doubleIntDataLib_cached.next;
                                    doubleIntDataLib_cacheCount++;
                                }
                            }
                            if (doubleIntDataLib_cached == null && simpleVector(castVector4) && !castVector4.isShared() && isValidIndex(castVector4, normalized_index)) {
                                doubleIntDataLib = VECTOR_DATA_LIBRARY.create(castVector4.getData());
                                doubleIntDataLib = super.insert(doubleIntDataLib);
                                if (!(!doubleIntDataLib.isWriteable(castVector4.getData()) || doubleIntDataLib_cacheCount >= DSLConfig.getGenericVectorAccessCacheSize())) {
                                    doubleIntDataLib_cached = super.insert(new DoubleIntIndexIntValueAccessCache(doubleIntIndexIntValueCache));
                                    // Each new entry gets its own branch profile before its
                                    // library is adopted.
                                    doubleIntDataLib_cached.isNAProfile = BranchProfile.create();
                                    doubleIntDataLib_cached.dataLib = doubleIntDataLib_cached.insertAccessor(doubleIntDataLib);
                                    doubleIntIndexIntValueCache = doubleIntDataLib_cached;
                                    state_ = state_ | 0b100000000 /* add-active execute(RDoubleVector, int, int) */;
                                    stateBits = state_;
                                }
                            }
                            if (doubleIntDataLib_cached != null) {
                                lock.unlock();
                                hasLock = false;
                                return setDoubleIntIndexIntValue(castVector4, normalized_index, value3, doubleIntDataLib_cached.isNAProfile, doubleIntDataLib_cached.dataLib);
                            }
                        }
                        VectorDataLibrary doubleIntDataLib_ = null;
                        Node prev2 = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            if (simpleVector(castVector4) && !castVector4.isShared() && isValidIndex(castVector4, normalized_index)) {
                                doubleIntDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                if (doubleIntDataLib_.isWriteable(castVector4.getData())) {
                                    // The shared profile is assigned before stateBits gains bit 9,
                                    // so it is in place for the boundary method.
                                    doubleIntIsNAProfile = BranchProfile.create();
                                    excludeBits = exclude_ = exclude_ | 0b10000 /* add-excluded execute(RDoubleVector, int, int) */;
                                    this.doubleIntIndexIntValueCache = null;
                                    state_ = state_ & 0xfffffeff /* remove-active execute(RDoubleVector, int, int) */;
                                    stateBits = state_ = state_ | 0b1000000000 /* add-active execute(RDoubleVector, int, int) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return setDoubleIntIndexIntValue(castVector4, normalized_index, value3, doubleIntIsNAProfile, doubleIntDataLib_);
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev2);
                        }
                    }
                }
            }
            // No typed case accepted the input, including one whose types matched but whose guards
            // failed. Fallback bit 10 is added and stays set.
            stateBits = state_ = state_ | 0b10000000000 /* add-active fallback */;
            lock.unlock();
            hasLock = false;
            return setFallback(vectorValue, indexValue, valueValue);
        } finally {
            // True only when an exception escaped before one of the explicit unlocks.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Zero bits means no path has run yet. More than one bit is polymorphic; for example, 0b101
     * means the int and double chains are both active. With a single bit set, any chain of two or
     * more entries still counts as polymorphic, while one entry or none is monomorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state == 0)) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (Integer.bitCount(state) > 1) {
                return NodeCost.POLYMORPHIC;
            } else {
                IntAccessCache int_int_cache = intCache;
                DoubleAccessCache double_double_cache = doubleCache;
                StringAccessCache string_string_cache = stringCache;
                ListAccessCache list_list_cache = listCache;
                DoubleIntIndexIntValueAccessCache double_int_int_cache = doubleIntIndexIntValueCache;
                if ((int_int_cache == null || int_int_cache.next == null) && (double_double_cache == null || double_double_cache.next == null) &&
                                (string_string_cache == null || string_string_cache.next == null) && (list_list_cache == null || list_list_cache.next == null) &&
                                (double_int_int_cache == null || double_int_int_cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * The only way to build this node; inReplacement is handed to the superclass.
     */
    public static UpdateSubscriptSpecial create(boolean inReplacement) {
        return new UpdateSubscriptSpecialNodeGen(inReplacement);
    }

    /**
     * Chain link for the int path. It holds one adopted VectorDataLibrary specialized by create
     * for the data seen when the link was added.
     */
    @GeneratedBy(UpdateSubscriptSpecial.class)
    private static final class IntAccessCache extends Node {

        @Child IntAccessCache next;
        @Child VectorDataLibrary dataLib;

        IntAccessCache(IntAccessCache next) {
            this.next = next;
        }

        /**
         * Reports NONE, so the link adds no cost of its own to the tree.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Adopts n as a child of this link and returns it with its own type, so the caller can
         * store it straight into dataLib.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }

    }

    /**
     * Chain link for the double-vector/double-value path, shaped like the int link.
     */
    @GeneratedBy(UpdateSubscriptSpecial.class)
    private static final class DoubleAccessCache extends Node {

        @Child DoubleAccessCache next;
        @Child VectorDataLibrary dataLib;

        DoubleAccessCache(DoubleAccessCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }

    }

    /**
     * Chain link for the string path, holding a VectorAccess taken from the vector itself.
     */
    @GeneratedBy(UpdateSubscriptSpecial.class)
    private static final class StringAccessCache extends Node {

        @Child StringAccessCache next;
        @Child VectorAccess access;

        StringAccessCache(StringAccessCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }

    }

    /**
     * Chain link for the list path, holding a VectorAccess taken from the list.
     */
    @GeneratedBy(UpdateSubscriptSpecial.class)
    private static final class ListAccessCache extends Node {

        @Child ListAccessCache next;
        @Child VectorAccess access;

        ListAccessCache(ListAccessCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }

    }

    /**
     * Like the double link, but it also carries a branch profile, created with the entry and
     * passed to each write made through it.
     */
    @GeneratedBy(UpdateSubscriptSpecial.class)
    private static final class DoubleIntIndexIntValueAccessCache extends Node {

        @Child DoubleIntIndexIntValueAccessCache next;
        @CompilationFinal BranchProfile isNAProfile;
        @Child VectorDataLibrary dataLib;

        DoubleIntIndexIntValueAccessCache(DoubleIntIndexIntValueAccessCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }

    }

    /**
     * Resolved once for the class. create builds libraries specialized to one receiver for the
     * chains, and getUncached serves the uncached paths and fallbackGuard.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
}
