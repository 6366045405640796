/*
 * Reads one element from an integer, double or string vector at an integer index, picking among
 * several strategies and remembering which ones it has used. Each execute method reads stateBits
 * and tries only the paths already switched on: first a per-type linked cache of VectorDataLibrary
 * instances, then a path that uses the uncached library behind a TruffleBoundary, then
 * AccessSpecial.accessFallback for anything else. A miss leaves compiled code and calls
 * executeAndSpecialize, which, under the node lock, adds a cache entry, or moves a type from its
 * cache to the uncached path, or turns on the fallback, and then performs the read. State bits: 0
 * and 1 are int cached and uncached, 2 and 3 are double, 4 and 5 are string, and 6 is the
 * fallback; excludeBits bits 0, 1 and 2 mark the int, double and string caches as given up for
 * good.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix.special;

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
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AccessSpecial.class)
public final class AccessSpecialNodeGen extends AccessSpecial {

    /**
     * Resolved once and shared by every instance; it supplies both the per-entry cached libraries
     * and the uncached library used by the boundary and guard paths.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit set of active paths, laid out as described at the top of the file; it is only written
     * while the lock is held, and compiled code treats it as a constant, so each new bit is
     * preceded by a deoptimization in the caller.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Once a type's bit here is set, executeAndSpecialize never builds cache entries for that type
     * again and goes straight to the uncached path.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a list of cache entries for integer vectors, newest first; it is non-null only while
     * state bit 0 is set, because it is cleared together with that bit.
     */
    @Child private AccessInt0Data accessIntCache;
    @Child private AccessDouble0Data accessDoubleCache;
    @Child private AccessString0Data accessStringCache;

    /**
     * Only reachable through create; inReplacement is kept by AccessSpecial.
     */
    private AccessSpecialNodeGen(boolean inReplacement) {
        super(inReplacement);
    }

    /**
     * Returns true only when no vector path would accept the input, checked with the uncached
     * library; this stops the fallback from taking inputs that a vector path could serve, so such
     * inputs deoptimize and get specialized instead. For example, with only bit 6 set, an integer
     * vector with a valid index makes this return false, and execute goes on to
     * executeAndSpecialize.
     */
    private boolean fallbackGuard(Object value, Object index) {
        if (index instanceof Integer) {
            if (value instanceof RIntVector) {
                RIntVector intVector = (RIntVector) value;
                // The index is unboxed here only because the instanceof check above has already
                // proved it is an Integer.
                if (simpleVector(intVector) && IndexingSpecialCommon.isValidIndexCached(VECTOR_DATA_LIBRARY.getUncached(), intVector, (int) index)) {
                    return false;
                }
            }
            if (value instanceof RDoubleVector) {
                RDoubleVector doubleVector = (RDoubleVector) value;
                if (simpleVector(doubleVector) && IndexingSpecialCommon.isValidIndexCached(VECTOR_DATA_LIBRARY.getUncached(), doubleVector, (int) index)) {
                    return false;
                }
            }
            if (value instanceof RStringVector) {
                RStringVector stringVector = (RStringVector) value;
                if (simpleVector(stringVector) && IndexingSpecialCommon.isValidIndexCached(VECTOR_DATA_LIBRARY.getUncached(), stringVector, (int) index)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Generic entry point; a non-Integer index skips every vector path and can only be served by
     * the fallback.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object value, Object index) {
        int state = stateBits;
        // The mask 0b111111 covers the six vector bits, so a node with only the fallback active
        // skips this block completely.
        if ((state & 0b111111) != 0 /* is-active execute(Object, Object) */ && (index instanceof Integer)) {
            int indexInt = (int) (index);
            if ((state & 0b11) != 0 /* is-active execute(RIntVector, int) */ && (value instanceof RIntVector)) {
                RIntVector intVector = (RIntVector) (value);
                if ((state & 0b1) != 0 /* is-active execute(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */) {
                    // Walks the cache list; an entry serves the call only when its library accepts
                    // this vector's data and the vector is simple and the index is valid for that
                    // library, otherwise the next entry is tried.
                    for (AccessInt0Data s = accessIntCache; s != null; s = s.next) {
                        if ((s.dataLib.accepts(intVector.getData())) && (simpleVector(intVector))) {
                            if ((IndexingSpecialCommon.isValidIndexCached(s.dataLib, intVector, indexInt))) {
                                return accessInt(intVector, indexInt, s.dataLib);
                            }
                        }
                    }
                }
                // Uncached path, active once the int cache has been given up; it is tried after
                // the cache loop, although both bits are never set together because specialization
                // clears bit 0 when it sets bit 1.
                if ((state & 0b10) != 0 /* is-active execute(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */) {
                    // Makes this node the current encapsulating node while the uncached library
                    // runs, so calls without an adopted parent can find a node location; the
                    // finally block restores the previous one even when a guard or the read
                    // throws.
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (simpleVector(intVector)) {
                            VectorDataLibrary accessIntDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(accessIntDataLib_, intVector, indexInt)) {
                                // The read goes through a boundary method, so the compiler does
                                // not inline the uncached library dispatch into this method.
                                return accessIntBoundary(state, intVector, indexInt);
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
            // Same order for double vectors: cache entries first, then the uncached path under bit
            // 3.
            if ((state & 0b1100) != 0 /* is-active execute(RDoubleVector, int) */ && (value instanceof RDoubleVector)) {
                RDoubleVector doubleVector = (RDoubleVector) (value);
                if ((state & 0b100) != 0 /* is-active execute(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                    for (AccessDouble0Data s = accessDoubleCache; s != null; s = s.next) {
                        if ((s.dataLib.accepts(doubleVector.getData())) && (simpleVector(doubleVector))) {
                            if ((IndexingSpecialCommon.isValidIndexCached(s.dataLib, doubleVector, indexInt))) {
                                return accessDouble(doubleVector, indexInt, s.dataLib);
                            }
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active execute(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (simpleVector(doubleVector)) {
                            VectorDataLibrary accessDoubleDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(accessDoubleDataLib_, doubleVector, (int) indexInt)) {
                                return accessDoubleBoundary(state, doubleVector, indexInt);
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
            // Same order for string vectors, with bits 4 and 5.
            if ((state & 0b110000) != 0 /* is-active execute(RStringVector, int) */ && (value instanceof RStringVector)) {
                RStringVector stringVector = (RStringVector) (value);
                if ((state & 0b10000) != 0 /* is-active execute(RStringVector, int) > accessString(RStringVector, int, VectorDataLibrary) */) {
                    for (AccessString0Data s = accessStringCache; s != null; s = s.next) {
                        if ((s.dataLib.accepts(stringVector.getData())) && (simpleVector(stringVector))) {
                            if ((IndexingSpecialCommon.isValidIndexCached(s.dataLib, stringVector, indexInt))) {
                                return accessString(stringVector, indexInt, s.dataLib);
                            }
                        }
                    }
                }
                if ((state & 0b100000) != 0 /* is-active execute(RStringVector, int) > accessString(RStringVector, int, VectorDataLibrary) */) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (simpleVector(stringVector)) {
                            VectorDataLibrary accessStringDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(accessStringDataLib_, stringVector, indexInt)) {
                                return accessStringBoundary(state, stringVector, indexInt);
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
        }
        // The fallback is tried only after every active vector path missed, and only if
        // fallbackGuard confirms that no vector path could ever handle this pair.
        if ((state & 0b1000000) != 0 /* is-active execute(Object, Object) > accessFallback(Object, Object) */ && fallbackGuard(value, index)) {
            return AccessSpecial.accessFallback(value, index);
        }
        // Nothing that is active matched, so compiled code is dropped before the state changes in
        // executeAndSpecialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, index);
    }

    /**
     * Fetches the uncached library inside the boundary and performs the integer read there; the
     * guards have already been checked by the caller.
     */
    @TruffleBoundary
    private Object accessIntBoundary(int state, RIntVector intVector, int indexInt) {
        VectorDataLibrary accessIntDataLib__ = VECTOR_DATA_LIBRARY.getUncached();
        return accessInt(intVector, indexInt, accessIntDataLib__);
    }

    /**
     * Double counterpart of accessIntBoundary, reached from the uncached path of the generic
     * execute.
     */
    @TruffleBoundary
    private Object accessDoubleBoundary(int state, RDoubleVector doubleVector, int indexInt) {
        VectorDataLibrary accessDoubleDataLib__ = VECTOR_DATA_LIBRARY.getUncached();
        return accessDouble(doubleVector, indexInt, accessDoubleDataLib__);
    }

    /**
     * String counterpart, reached from bit 5 of the generic execute.
     */
    @TruffleBoundary
    private Object accessStringBoundary(int state, RStringVector stringVector, int indexInt) {
        VectorDataLibrary accessStringDataLib__ = VECTOR_DATA_LIBRARY.getUncached();
        return accessString(stringVector, indexInt, accessStringDataLib__);
    }

    /**
     * Same dispatch as the Object-index overload, but the index is already a primitive int, so
     * there is no Integer check; it is boxed only for the fallback and for the guard check.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object value, int index) {
        int state = stateBits;
        if ((state & 0b111111) != 0 /* is-active execute(Object, int) */) {
            if ((state & 0b11) != 0 /* is-active execute(RIntVector, int) */ && (value instanceof RIntVector)) {
                RIntVector intVector = (RIntVector) (value);
                if ((state & 0b1) != 0 /* is-active execute(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */) {
                    for (AccessInt0Data s = accessIntCache; s != null; s = s.next) {
                        if ((s.dataLib.accepts(intVector.getData())) && (simpleVector(intVector))) {
                            if ((IndexingSpecialCommon.isValidIndexCached(s.dataLib, intVector, index))) {
                                return accessInt(intVector, index, s.dataLib);
                            }
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active execute(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (simpleVector(intVector)) {
                            VectorDataLibrary accessIntDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(accessIntDataLib_, intVector, index)) {
                                return accessIntIndexBoundary(state, intVector, index);
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
            if ((state & 0b1100) != 0 /* is-active execute(RDoubleVector, int) */ && (value instanceof RDoubleVector)) {
                RDoubleVector doubleVector = (RDoubleVector) (value);
                if ((state & 0b100) != 0 /* is-active execute(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                    for (AccessDouble0Data s = accessDoubleCache; s != null; s = s.next) {
                        if ((s.dataLib.accepts(doubleVector.getData())) && (simpleVector(doubleVector))) {
                            if ((IndexingSpecialCommon.isValidIndexCached(s.dataLib, doubleVector, index))) {
                                return accessDouble(doubleVector, index, s.dataLib);
                            }
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active execute(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (simpleVector(doubleVector)) {
                            VectorDataLibrary accessDoubleDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(accessDoubleDataLib_, doubleVector, index)) {
                                return accessDoubleIndexBoundary(state, doubleVector, index);
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
            if ((state & 0b110000) != 0 /* is-active execute(RStringVector, int) */ && (value instanceof RStringVector)) {
                RStringVector stringVector = (RStringVector) (value);
                if ((state & 0b10000) != 0 /* is-active execute(RStringVector, int) > accessString(RStringVector, int, VectorDataLibrary) */) {
                    for (AccessString0Data s = accessStringCache; s != null; s = s.next) {
                        if ((s.dataLib.accepts(stringVector.getData())) && (simpleVector(stringVector))) {
                            if ((IndexingSpecialCommon.isValidIndexCached(s.dataLib, stringVector, index))) {
                                return accessString(stringVector, index, s.dataLib);
                            }
                        }
                    }
                }
                if ((state & 0b100000) != 0 /* is-active execute(RStringVector, int) > accessString(RStringVector, int, VectorDataLibrary) */) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (simpleVector(stringVector)) {
                            VectorDataLibrary accessStringDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(accessStringDataLib_, stringVector, index)) {
                                return accessStringIndexBoundary(state, stringVector, index);
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
        }
        // Boxing is needed because fallbackGuard and accessFallback take Object arguments.
        if ((state & 0b1000000) != 0 /* is-active execute(Object, int) > accessFallback(Object, Object) */ && fallbackGuard(value, Integer.valueOf(index))) {
            return AccessSpecial.accessFallback(value, Integer.valueOf(index));
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The int is boxed automatically to fit the Object parameter of executeAndSpecialize.
        return executeAndSpecialize(value, index);
    }

    /**
     * Boundary used by the int-index overload; it matches accessIntBoundary except for which
     * caller reaches it.
     */
    @TruffleBoundary
    private Object accessIntIndexBoundary(int state, RIntVector intVector, int index) {
        VectorDataLibrary accessIntDataLib__ = VECTOR_DATA_LIBRARY.getUncached();
        return accessInt(intVector, index, accessIntDataLib__);
    }

    /**
     * Boundary for double reads reached from the int-index overload.
     */
    @TruffleBoundary
    private Object accessDoubleIndexBoundary(int state, RDoubleVector doubleVector, int index) {
        VectorDataLibrary accessDoubleDataLib__ = VECTOR_DATA_LIBRARY.getUncached();
        return accessDouble(doubleVector, index, accessDoubleDataLib__);
    }

    /**
     * Boundary for string reads reached from the int-index overload.
     */
    @TruffleBoundary
    private Object accessStringIndexBoundary(int state, RStringVector stringVector, int index) {
        VectorDataLibrary accessStringDataLib__ = VECTOR_DATA_LIBRARY.getUncached();
        return accessString(stringVector, index, accessStringDataLib__);
    }

    /**
     * Typed entry for double vectors; the declared parameter type makes an instanceof test
     * unnecessary, and only the double bits are consulted.
     */
    @Override
    @ExplodeLoop
    public double executeDouble(RDoubleVector value, int index) {
        int state = stateBits;
        // Once the fallback is active, every call goes through the generic execute and its Object
        // result is cast to double, so results from the fallback path also pass through this
        // method.
        if ((state & 0b1000000) != 0 /* is-active accessFallback(Object, Object) */) {
            return (double) execute(value, index);
        }
        if ((state & 0b1100) != 0 /* is-active executeDouble(RDoubleVector, int) */) {
            if ((state & 0b100) != 0 /* is-active executeDouble(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                // Same cache walk as in execute, but on the typed value directly.
                for (AccessDouble0Data s = accessDoubleCache; s != null; s = s.next) {
                    if ((s.dataLib.accepts(value.getData())) && (simpleVector(value))) {
                        if ((IndexingSpecialCommon.isValidIndexCached(s.dataLib, value, index))) {
                            return accessDouble(value, index, s.dataLib);
                        }
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active executeDouble(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    if (simpleVector(value)) {
                        VectorDataLibrary accessDoubleDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                        if (IndexingSpecialCommon.isValidIndexCached(accessDoubleDataLib_, value, index)) {
                            return accessDoubleTypedBoundary(state, value, index);
                        }
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // executeAndSpecialize returns Object, so the result is cast back to double.
        return (double) executeAndSpecialize(value, index);
    }

    /**
     * Typed boundary; accessDouble's result is returned as a primitive double, so the value stays
     * unboxed for this caller.
     */
    @TruffleBoundary
    private double accessDoubleTypedBoundary(int state, RDoubleVector value, int index) {
        VectorDataLibrary accessDoubleDataLib__ = VECTOR_DATA_LIBRARY.getUncached();
        return accessDouble(value, index, accessDoubleDataLib__);
    }

    /**
     * Typed entry for integer vectors, mirroring executeDouble with bits 0 and 1.
     */
    @Override
    @ExplodeLoop
    public int executeInteger(RIntVector value, int index) {
        int state = stateBits;
        if ((state & 0b1000000) != 0 /* is-active accessFallback(Object, Object) */) {
            // With the fallback active, the call is routed through the generic execute and the
            // result is cast to int.
            return (int) execute(value, index);
        }
        if ((state & 0b11) != 0 /* is-active executeInteger(RIntVector, int) */) {
            if ((state & 0b1) != 0 /* is-active executeInteger(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */) {
                for (AccessInt0Data s = accessIntCache; s != null; s = s.next) {
                    if ((s.dataLib.accepts(value.getData())) && (simpleVector(value))) {
                        if ((IndexingSpecialCommon.isValidIndexCached(s.dataLib, value, index))) {
                            return accessInt(value, index, s.dataLib);
                        }
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active executeInteger(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    if (simpleVector(value)) {
                        VectorDataLibrary accessIntDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                        if (IndexingSpecialCommon.isValidIndexCached(accessIntDataLib_, value, index)) {
                            return accessIntTypedBoundary(state, value, index);
                        }
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The Object from executeAndSpecialize is cast back to int for this typed caller.
        return (int) executeAndSpecialize(value, index);
    }

    /**
     * Boundary for the typed integer read, fetching the uncached library inside it.
     */
    @TruffleBoundary
    private int accessIntTypedBoundary(int state, RIntVector value, int index) {
        VectorDataLibrary accessIntDataLib__ = VECTOR_DATA_LIBRARY.getUncached();
        return accessInt(value, index, accessIntDataLib__);
    }

    /**
     * Picks and records a path for this input, then performs the read. It holds the node lock
     * while the state changes, and for each vector type it tries, in order, an existing cache
     * entry, a new cache entry, and then the uncached path. Anything left over turns on the
     * fallback. Each successful branch unlocks before the read, and hasLock lets the finally block
     * release the lock only if a branch has not already done so, for example when a guard throws.
     */
    private Object executeAndSpecialize(Object value, Object index) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // State and exclusion bits are read after taking the lock, so they reflect any
        // specialization another thread has just finished.
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (index instanceof Integer) {
                int indexSpecialization = (int) index;
                if (value instanceof RIntVector) {
                    RIntVector intVectorSpecialization = (RIntVector) value;
                    // While the int cache has not been excluded, a cached library is tried before
                    // the uncached one.
                    if ((exclude & 0b1) == 0 /* is-not-excluded execute(RIntVector, int) */) {
                        // A single-pass block that groups the cache lookup and insertion for the
                        // int type.
                        do {
                            int count0_ = 0;
                            AccessInt0Data s = accessIntCache;
                            // When bit 0 is clear, accessIntCache is null, so s starts null and
                            // count0_ stays 0.
                            if ((state & 0b1) != 0 /* is-active execute(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */) {
                                // Looks for an entry whose guards already pass, for an input
                                // another thread may have added since this call missed; count0_
                                // ends as the number of entries checked, which equals the list
                                // length when nothing matches.
                                while (s != null) {
                                    if (s.dataLib.accepts(intVectorSpecialization.getData()) && simpleVector(intVectorSpecialization) && IndexingSpecialCommon.isValidIndexCached(s.dataLib, intVectorSpecialization, indexSpecialization)) {
                                        break;
                                    }
                                    s = s.next;
                                    count0_++;
                                }
                            }
                            // Nothing matched, so a new library is created for this vector's data;
                            // a non-simple vector skips both this step and the uncached path
                            // below.
                            if (s == null && simpleVector(intVectorSpecialization)) {
                                // The new library is adopted by this node first, so the index
                                // guard can run on it; if the guard fails or the cache is full, it
                                // is not stored.
                                VectorDataLibrary intDataLib = super.insert(VECTOR_DATA_LIBRARY.create(intVectorSpecialization.getData()));
                                if (IndexingSpecialCommon.isValidIndexCached(intDataLib, intVectorSpecialization, indexSpecialization)) {
                                    // The cache grows only while it is below the configured limit.
                                    // For example, with a limit of 2 and two entries already
                                    // present, count0_ is 2 and 2 < 2 is false, so s stays null
                                    // and control moves to the uncached path below.
                                    if (count0_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                        // The new entry links to the old head and becomes the new
                                        // head, so the newest library is checked first.
                                        s = super.insert(new AccessInt0Data(accessIntCache));
                                        s.dataLib = s.insertAccessor(intDataLib);
                                        accessIntCache = s;
                                        state = state | 0b1 /* add-active execute(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */;
                                        stateBits = state;
                                    }
                                }
                            }
                            // s is non-null here either because an existing entry matched or
                            // because one was just added.
                            if (s != null) {
                                lock.unlock();
                                hasLock = false;
                                return accessInt(intVectorSpecialization, indexSpecialization, s.dataLib);
                            }
                        } while (false);
                    }
                    // Reached when the int cache is excluded, full, or the new library rejected
                    // the index; a non-simple vector or an invalid index falls through to the
                    // other types and then to the fallback.
                    VectorDataLibrary accessIntDataLib_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (simpleVector(intVectorSpecialization)) {
                            accessIntDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(accessIntDataLib_, intVectorSpecialization, indexSpecialization)) {
                                // Switching to the uncached path is one-way: the cache is
                                // excluded, its entries are dropped, bit 0 is cleared and bit 1
                                // set, so the execute methods stop walking the list.
                                excludeBits = exclude = exclude | 0b1 /* exclude execute(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */;
                                accessIntCache = null;
                                state = state & ~0b1 /* remove-active execute(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */;
                                state = state | 0b10 /* add-active execute(RIntVector, int) > accessInt(RIntVector, int, VectorDataLibrary) */;
                                stateBits = state;
                                lock.unlock();
                                hasLock = false;
                                return accessInt(intVectorSpecialization, indexSpecialization, accessIntDataLib_);
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
                // Double vectors go through the same three steps, using exclude bit 1 and state
                // bits 2 and 3.
                if (value instanceof RDoubleVector) {
                    RDoubleVector doubleVectorSpecialization = (RDoubleVector) value;
                    if ((exclude & 0b10) == 0 /* is-not-excluded execute(RDoubleVector, int) */) {
                        do {
                            int count0_ = 0;
                            AccessDouble0Data s = accessDoubleCache;
                            if ((state & 0b100) != 0 /* is-active execute(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                                while (s != null) {
                                    if (s.dataLib.accepts(doubleVectorSpecialization.getData()) && simpleVector(doubleVectorSpecialization) && IndexingSpecialCommon.isValidIndexCached(s.dataLib, doubleVectorSpecialization, indexSpecialization)) {
                                        break;
                                    }
                                    s = s.next;
                                    count0_++;
                                }
                            }
                            // A library for this double data is created and adopted only when no
                            // existing entry matched and the vector is simple.
                            if (s == null && simpleVector(doubleVectorSpecialization)) {
                                VectorDataLibrary doubleDataLib = super.insert(VECTOR_DATA_LIBRARY.create(doubleVectorSpecialization.getData()));
                                if (IndexingSpecialCommon.isValidIndexCached(doubleDataLib, doubleVectorSpecialization, indexSpecialization)) {
                                    if (count0_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                        s = super.insert(new AccessDouble0Data(accessDoubleCache));
                                        s.dataLib = s.insertAccessor(doubleDataLib);
                                        accessDoubleCache = s;
                                        state = state | 0b100 /* add-active execute(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */;
                                        stateBits = state;
                                    }
                                }
                            }
                            if (s != null) {
                                lock.unlock();
                                hasLock = false;
                                return accessDouble(doubleVectorSpecialization, indexSpecialization, s.dataLib);
                            }
                        } while (false);
                    }
                    VectorDataLibrary accessDoubleDataLib_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (simpleVector(doubleVectorSpecialization)) {
                            accessDoubleDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(accessDoubleDataLib_, doubleVectorSpecialization, (int) indexSpecialization)) {
                                // Gives up the double cache for good, so later double inputs go
                                // straight to the uncached path.
                                excludeBits = exclude = exclude | 0b10 /* exclude execute(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */;
                                accessDoubleCache = null;
                                state = state & ~0b100 /* remove-active execute(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */;
                                state = state | 0b1000 /* add-active execute(RDoubleVector, int) > accessDouble(RDoubleVector, int, VectorDataLibrary) */;
                                stateBits = state;
                                lock.unlock();
                                hasLock = false;
                                return accessDouble(doubleVectorSpecialization, indexSpecialization, accessDoubleDataLib_);
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
                // String vectors follow the same pattern, using exclude bit 2 and state bits 4 and
                // 5.
                if (value instanceof RStringVector) {
                    RStringVector stringVectorSpecialization = (RStringVector) value;
                    if ((exclude & 0b100) == 0 /* is-not-excluded execute(RStringVector, int) */) {
                        do {
                            int count0_ = 0;
                            AccessString0Data s = accessStringCache;
                            if ((state & 0b10000) != 0 /* is-active execute(RStringVector, int) > accessString(RStringVector, int, VectorDataLibrary) */) {
                                while (s != null) {
                                    if (s.dataLib.accepts(stringVectorSpecialization.getData()) && simpleVector(stringVectorSpecialization) && IndexingSpecialCommon.isValidIndexCached(s.dataLib, stringVectorSpecialization, indexSpecialization)) {
                                        break;
                                    }
                                    s = s.next;
                                    count0_++;
                                }
                            }
                            if (s == null && simpleVector(stringVectorSpecialization)) {
                                VectorDataLibrary stringDataLib = super.insert(VECTOR_DATA_LIBRARY.create(stringVectorSpecialization.getData()));
                                if (IndexingSpecialCommon.isValidIndexCached(stringDataLib, stringVectorSpecialization, indexSpecialization)) {
                                    if (count0_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                        s = super.insert(new AccessString0Data(accessStringCache));
                                        s.dataLib = s.insertAccessor(stringDataLib);
                                        accessStringCache = s;
                                        state = state | 0b10000 /* add-active execute(RStringVector, int) > accessString(RStringVector, int, VectorDataLibrary) */;
                                        stateBits = state;
                                    }
                                }
                            }
                            if (s != null) {
                                lock.unlock();
                                hasLock = false;
                                return accessString(stringVectorSpecialization, indexSpecialization, s.dataLib);
                            }
                        } while (false);
                    }
                    VectorDataLibrary accessStringDataLib_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (simpleVector(stringVectorSpecialization)) {
                            accessStringDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(accessStringDataLib_, stringVectorSpecialization, indexSpecialization)) {
                                // Gives up the string cache for good and moves string reads to the
                                // uncached path.
                                excludeBits = exclude = exclude | 0b100 /* exclude execute(RStringVector, int) > accessString(RStringVector, int, VectorDataLibrary) */;
                                accessStringCache = null;
                                state = state & ~0b10000 /* remove-active execute(RStringVector, int) > accessString(RStringVector, int, VectorDataLibrary) */;
                                state = state | 0b100000 /* add-active execute(RStringVector, int) > accessString(RStringVector, int, VectorDataLibrary) */;
                                stateBits = state;
                                lock.unlock();
                                hasLock = false;
                                return accessString(stringVectorSpecialization, indexSpecialization, accessStringDataLib_);
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
            // Every input no vector path took ends here, such as a non-Integer index, another
            // value type, a non-simple vector or an invalid index; the fallback bit is added next
            // to any vector bits already set.
            state = state | 0b1000000 /* add-active execute(Object, int) > accessFallback(Object, Object) */;
            stateBits = state;
            lock.unlock();
            hasLock = false;
            return AccessSpecial.accessFallback(value, index);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports node cost from stateBits and the cache lengths.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // No path has been activated yet.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero only when one bit is set. For example, 0b100 gives 0b100
            // & 0b011 = 0, while 0b101 gives 0b101 & 0b100 = 0b100.
            if ((state & (state - 1)) == 0  /* is-single-active  */) {
                AccessInt0Data s0_ = accessIntCache;
                AccessDouble0Data s1_ = accessDoubleCache;
                AccessString0Data s2_ = accessStringCache;
                // A single active path counts as monomorphic only if no cache holds more than one
                // entry; a single cache bit with two libraries is polymorphic.
                if ((s0_ == null || s0_.next == null) && (s1_ == null || s1_.next == null) && (s2_ == null || s2_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * One entry in the integer cache list, holding a library adopted for the data it accepted.
     */
    @GeneratedBy(AccessSpecial.class)
    private static final class AccessInt0Data extends Node {

        /**
         * Older entry, or null at the end of the list; it is a child so the whole chain stays
         * adopted under this node.
         */
        @Child AccessInt0Data next;
        @Child VectorDataLibrary dataLib;

        AccessInt0Data(AccessInt0Data next) {
            this.next = next;
        }

        /**
         * Entries report NONE so that only the owning node's getCost describes the specialization.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Re-adopts the library under this entry so its parent is the entry that stores it.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
    /**
     * Double cache entry, built the same way as AccessInt0Data.
     */
    @GeneratedBy(AccessSpecial.class)
    private static final class AccessDouble0Data extends Node {

        @Child AccessDouble0Data next;
        @Child VectorDataLibrary dataLib;

        AccessDouble0Data(AccessDouble0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
    /**
     * String cache entry, built the same way as AccessInt0Data.
     */
    @GeneratedBy(AccessSpecial.class)
    private static final class AccessString0Data extends Node {

        @Child AccessString0Data next;
        @Child VectorDataLibrary dataLib;

        AccessString0Data(AccessString0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }

    /**
     * Factory that returns a node in the uninitialized state, with stateBits and excludeBits at
     * zero and empty caches.
     */
    public static AccessSpecial create(boolean inReplacement) {
        return new AccessSpecialNodeGen(inReplacement);
    }

}
