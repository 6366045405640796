/*
 * Reads one element of an R vector or list at a single integer index, or hands other subscript
 * calls to a general extraction or a fallback. The node keeps a bitmask, state_, of the cases it
 * has already seen. The execute methods test only those cases, and each case rechecks its guards
 * on every call. When no active case fits, compiled code is invalidated and executeAndSpecialize,
 * under the node's lock, turns on a matching case and computes the result. Integer, double and
 * string vectors each keep a chain of per-data VectorDataLibrary entries, limited by
 * DSLConfig.getGenericVectorAccessCacheSize(); when that chain cannot take a new entry, its type
 * switches to a single path that uses the uncached library behind a TruffleBoundary.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix.special;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.access.vector.ExtractVectorNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.ExtractListElement;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SubscriptSpecial.class)
public final class SubscriptSpecialNodeGen extends SubscriptSpecial {

    /**
     * Resolved once and used in two ways: create(...) builds a library bound to one vector's data
     * for the cache entries, and getUncached() serves the boundary paths and fallbackGuard.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit layout: 0 int cached, 1 int uncached, 2 double cached, 3 double uncached, 4 string
     * cached, 5 string uncached, 6 list, 7 general object extraction, 8 fallback. Because it is
     * CompilationFinal, compiled code folds it as a constant, so it is only changed after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 int, bit 1 double, bit 2 string: once set, that type's cached chain is never rebuilt,
     * so a node that has moved to the uncached path does not return to caching.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the int cache chain; new entries are pushed at the front, so the newest entry is
     * tried first. Nulled when the int case moves to the uncached library.
     */
    @Child private AccessInt0Data intCache_;
    @Child private AccessDouble0Data doubleCache_;
    @Child private AccessString0Data stringCache_;
    /**
     * Created once, on the first list access, and shared by every later list access through this
     * node.
     */
    @Child private ExtractListElement listExtract_;
    /**
     * Created once, on the first general extraction, and reused for any index type.
     */
    @Child private ExtractVectorNode objectExtract_;

    /**
     * Private so that instances come from create(boolean); the flag is kept by the superclass and
     * blocks the list and general-extraction cases.
     */
    private SubscriptSpecialNodeGen(boolean inReplacement) {
        super(inReplacement);
    }

    @Override
    @ExplodeLoop
    public Object execute(Object vector, Object index) {
        int state = state_;
        // Bits 0–6 are the cases that need an int index, so this block is skipped entirely when
        // only bits 7 or 8 are set; for example, state 0b10000000 goes straight to the check at
        // the general-extraction block.
        if ((state & 0b1111111) != 0 /* is-active */) {
            if (index instanceof Integer) {
                int intIndex = ((int) index);
                // The mask 0b11 covers both int paths, cached and uncached, so a vector of another
                // class skips the instanceof test's body as a whole.
                if ((state & 0b11) != 0 /* is-active */ && vector instanceof RIntVector) {
                    RIntVector intVector = (RIntVector) vector;
                    if ((state & 0b1) != 0 /* is-active accessInt(RIntVector, int, VectorDataLibrary) */) {
                        AccessInt0Data cached = intCache_;
                        while (cached != null) {
                            // accepts comes first so that an entry's library is only used on data
                            // of the kind it was built for; the simpleVector and index checks are
                            // repeated on every call because the same node sees many different
                            // vectors.
                            if ((cached.dataLib.accepts(intVector.getData())) && simpleVector(intVector) && IndexingSpecialCommon.isValidIndexCached(cached.dataLib, intVector, intIndex)) {
                                return accessInt(intVector, intIndex, cached.dataLib);
                            }
                            cached = cached.next_;
                        }
                    }
                    // Reached when no cache entry fits or the cached case was replaced; the
                    // uncached path repeats the same guards so it cannot return a wrong element
                    // when they fail.
                    if ((state & 0b10) != 0 /* is-active accessIntBoundary(int, RIntVector, int) */) {
                        // Uncached library calls have no parent node of their own, so this node is
                        // registered as the encapsulating node for their duration; the finally
                        // block restores the previous one so nested calls unwind correctly.
                        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            if (simpleVector(intVector)) {
                                VectorDataLibrary uncachedIntLib = VECTOR_DATA_LIBRARY.getUncached();
                                if (IndexingSpecialCommon.isValidIndexCached(uncachedIntLib, intVector, intIndex)) {
                                    // The element read happens behind the boundary, keeping the
                                    // uncached library's dispatch out of compiled code.
                                    return accessIntBoundary(state, intVector, intIndex);
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev);
                        }
                    }
                }
                // Same two-level scheme as the int block, on bits 2 and 3, with the double cache
                // chain.
                if ((state & 0b1100) != 0 /* is-active */ && vector instanceof RDoubleVector) {
                    RDoubleVector doubleVector = (RDoubleVector) vector;
                    if ((state & 0b100) != 0 /* is-active accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                        AccessDouble0Data cached = doubleCache_;
                        while (cached != null) {
                            if ((cached.dataLib.accepts(doubleVector.getData())) && simpleVector(doubleVector) && IndexingSpecialCommon.isValidIndexCached(cached.dataLib, doubleVector, intIndex)) {
                                return accessDouble(doubleVector, intIndex, cached.dataLib);
                            }
                            cached = cached.next_;
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active accessDoubleBoundary(int, RDoubleVector, int) */) {
                        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            if (simpleVector(doubleVector)) {
                                VectorDataLibrary uncachedDoubleLib = VECTOR_DATA_LIBRARY.getUncached();
                                if (IndexingSpecialCommon.isValidIndexCached(uncachedDoubleLib, doubleVector, intIndex)) {
                                    return accessDoubleBoundary(state, doubleVector, intIndex);
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev);
                        }
                    }
                }
                // Same two-level scheme again, on bits 4 and 5, with the string cache chain.
                if ((state & 0b110000) != 0 /* is-active */ && vector instanceof RStringVector) {
                    RStringVector stringVector = (RStringVector) vector;
                    if ((state & 0b10000) != 0 /* is-active accessString(RStringVector, int, VectorDataLibrary) */) {
                        AccessString0Data cached = stringCache_;
                        while (cached != null) {
                            if ((cached.dataLib.accepts(stringVector.getData())) && simpleVector(stringVector) && IndexingSpecialCommon.isValidIndexCached(cached.dataLib, stringVector, intIndex)) {
                                return accessString(stringVector, intIndex, cached.dataLib);
                            }
                            cached = cached.next_;
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active accessStringBoundary(int, RStringVector, int) */) {
                        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            if (simpleVector(stringVector)) {
                                VectorDataLibrary uncachedStringLib = VECTOR_DATA_LIBRARY.getUncached();
                                if (IndexingSpecialCommon.isValidIndexCached(uncachedStringLib, stringVector, intIndex)) {
                                    return accessStringBoundary(state, stringVector, intIndex);
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev);
                        }
                    }
                }
                // The list case is only switched on when inReplacement is false, which is why the
                // assertion below can rely on it.
                if ((state & 0b1000000) != 0 /* is-active access(RList, int, ExtractListElement) */ && vector instanceof RList) {
                    RList listVector = (RList) vector;
                    // A list that is not simple, or an index that fails isValidIndex, falls
                    // through to the general cases below rather than specializing here.
                    if (simpleVector(listVector) && isValidIndex(listVector, intIndex)) {
                        assert !inReplacement;
                        return SubscriptSpecial.access(listVector, intIndex, listExtract_);
                    }
                }
            }
        }
        // Bits 7 and 8 hold the cases that take any index, so they are tested even when the index
        // is not an Integer.
        if ((state & 0b110000000) != 0 /* is-active */) {
            // Any simple abstract vector fits here, including typed vectors whose index failed the
            // validity check above, because this case has no index guard.
            if ((state & 0b10000000) != 0 /* is-active accessObject(RAbstractVector, Object, ExtractVectorNode) */ && vector instanceof RAbstractVector) {
                RAbstractVector abstractVector = (RAbstractVector) vector;
                if (simpleVector(abstractVector)) {
                    assert !inReplacement;
                    return SubscriptSpecial.accessObject(abstractVector, index, objectExtract_);
                }
            }
            // fallbackGuard is checked on every call so that the fallback never takes an input
            // that one of the specific cases would accept.
            if ((state & 0b100000000) != 0 /* is-active accessFallback(Object, Object) */ && (fallbackGuard(vector, index))) {
                return AccessSpecial.accessFallback(vector, index);
            }
        }
        // Compiled code was built on the current state_, so it is discarded before the state can
        // change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, index);
    }

    @TruffleBoundary
    private Object accessIntBoundary(int state, RIntVector intVector, int intIndex) {
        VectorDataLibrary uncachedIntLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessInt(intVector, intIndex, uncachedIntLib);
    }

    @TruffleBoundary
    private Object accessDoubleBoundary(int state, RDoubleVector doubleVector, int intIndex) {
        VectorDataLibrary uncachedDoubleLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessDouble(doubleVector, intIndex, uncachedDoubleLib);
    }

    @TruffleBoundary
    private Object accessStringBoundary(int state, RStringVector stringVector, int intIndex) {
        VectorDataLibrary uncachedStringLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessString(stringVector, intIndex, uncachedStringLib);
    }

    @Override
    @ExplodeLoop
    public Object execute(Object vector, int index) {
        int state = state_;
        if ((state & 0b1111111) != 0 /* is-active */) {
            if ((state & 0b11) != 0 /* is-active */ && vector instanceof RIntVector) {
                RIntVector intVector = (RIntVector) vector;
                if ((state & 0b1) != 0 /* is-active accessInt(RIntVector, int, VectorDataLibrary) */) {
                    AccessInt0Data cached = intCache_;
                    while (cached != null) {
                        if ((cached.dataLib.accepts(intVector.getData())) && simpleVector(intVector) && IndexingSpecialCommon.isValidIndexCached(cached.dataLib, intVector, index)) {
                            return accessInt(intVector, index, cached.dataLib);
                        }
                        cached = cached.next_;
                    }
                }
                if ((state & 0b10) != 0 /* is-active accessIntBoundary(int, RIntVector, int) */) {
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (simpleVector(intVector)) {
                            VectorDataLibrary uncachedIntLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(uncachedIntLib, intVector, index)) {
                                // Uses a separate boundary method because the index here is a
                                // primitive parameter rather than an unboxed local; the work done
                                // is the same as accessIntBoundary.
                                return accessIntBoundaryInt(state, intVector, index);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
            }
            if ((state & 0b1100) != 0 /* is-active */ && vector instanceof RDoubleVector) {
                RDoubleVector doubleVector = (RDoubleVector) vector;
                if ((state & 0b100) != 0 /* is-active accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                    AccessDouble0Data cached = doubleCache_;
                    while (cached != null) {
                        // The guard is the same as in the other execute method, only with the
                        // primitive index.
                        if ((cached.dataLib.accepts(doubleVector.getData())) && simpleVector(doubleVector) && IndexingSpecialCommon
                                        .isValidIndexCached(cached.dataLib, doubleVector, index)) {
                            return accessDouble(doubleVector, index, cached.dataLib);
                        }
                        cached = cached.next_;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active accessDoubleBoundary(int, RDoubleVector, int) */) {
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (simpleVector(doubleVector)) {
                            VectorDataLibrary uncachedDoubleLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(uncachedDoubleLib, doubleVector, index)) {
                                return accessDoubleBoundaryInt(state, doubleVector, index);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
            }
            if ((state & 0b110000) != 0 /* is-active */ && vector instanceof RStringVector) {
                RStringVector stringVector = (RStringVector) vector;
                if ((state & 0b10000) != 0 /* is-active accessString(RStringVector, int, VectorDataLibrary) */) {
                    AccessString0Data cached = stringCache_;
                    while (cached != null) {
                        if ((cached.dataLib.accepts(stringVector.getData())) && simpleVector(stringVector) && IndexingSpecialCommon.isValidIndexCached(cached.dataLib, stringVector, index)) {
                            return accessString(stringVector, index, cached.dataLib);
                        }
                        cached = cached.next_;
                    }
                }
                if ((state & 0b100000) != 0 /* is-active accessStringBoundary(int, RStringVector, int) */) {
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (simpleVector(stringVector)) {
                            VectorDataLibrary uncachedStringLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(uncachedStringLib, stringVector, index)) {
                                return accessStringBoundaryInt(state, stringVector, index);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
            }
            // Only active outside a replacement; a replacement-mode list access is served by the
            // fallback instead.
            if ((state & 0b1000000) != 0 /* is-active access(RList, int, ExtractListElement) */ && vector instanceof RList) {
                RList listVector = (RList) vector;
                if (simpleVector(listVector) && isValidIndex(listVector, index)) {
                    assert !inReplacement;
                    return SubscriptSpecial.access(listVector, index, listExtract_);
                }
            }
        }
        if ((state & 0b110000000) != 0 /* is-active */) {
            // Here the int index is boxed on the way in, because this case takes the index as an
            // Object.
            if ((state & 0b10000000) != 0 /* is-active accessObject(RAbstractVector, Object, ExtractVectorNode) */ && vector instanceof RAbstractVector) {
                RAbstractVector abstractVector = (RAbstractVector) vector;
                if (simpleVector(abstractVector)) {
                    assert !inReplacement;
                    return SubscriptSpecial.accessObject(abstractVector, index, objectExtract_);
                }
            }
            if ((state & 0b100000000) != 0 /* is-active accessFallback(Object, Object) */ && (fallbackGuard(vector, index))) {
                return AccessSpecial.accessFallback(vector, index);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, index);
    }

    @TruffleBoundary
    private Object accessIntBoundaryInt(int state, RIntVector intVector, int index) {
        VectorDataLibrary uncachedIntLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessInt(intVector, index, uncachedIntLib);
    }

    @TruffleBoundary
    private Object accessDoubleBoundaryInt(int state, RDoubleVector doubleVector, int index) {
        VectorDataLibrary uncachedDoubleLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessDouble(doubleVector, index, uncachedDoubleLib);
    }

    @TruffleBoundary
    private Object accessStringBoundaryInt(int state, RStringVector stringVector, int index) {
        VectorDataLibrary uncachedStringLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessString(stringVector, index, uncachedStringLib);
    }

    @Override
    @ExplodeLoop
    public double executeDouble(RDoubleVector doubleVector, int index) {
        int state = state_;
        // Once a general case (bit 7 or 8) is active, the call is routed through the generic
        // execute and its Object result is cast; for example, with state 0b100000100 the double
        // cache is not tried here at all.
        if ((state & 0b110000000) != 0 /* is-active */) {
            return (double) execute(doubleVector, index);
        }
        // Only the double bits matter on this entry point, because the vector is statically a
        // double vector.
        if ((state & 0b1100) != 0 /* is-active */) {
            if ((state & 0b100) != 0 /* is-active accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                AccessDouble0Data cached = doubleCache_;
                while (cached != null) {
                    if ((cached.dataLib.accepts(doubleVector.getData())) && simpleVector(doubleVector) && IndexingSpecialCommon.isValidIndexCached(cached.dataLib, doubleVector, index)) {
                        return accessDouble(doubleVector, index, cached.dataLib);
                    }
                    cached = cached.next_;
                }
            }
            if ((state & 0b1000) != 0 /* is-active accessDoubleBoundary(int, RDoubleVector, int) */) {
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (simpleVector(doubleVector)) {
                        VectorDataLibrary uncachedDoubleLib = VECTOR_DATA_LIBRARY.getUncached();
                        if (IndexingSpecialCommon.isValidIndexCached(uncachedDoubleLib, doubleVector, index)) {
                            return accessDoubleBoundaryDirect(state, doubleVector, index);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The specializing result comes back as an Object and is cast to double, just as the
        // delegating branch above does.
        return (double) executeAndSpecialize(doubleVector, index);
    }

    @TruffleBoundary
    private double accessDoubleBoundaryDirect(int state, RDoubleVector doubleVector, int index) {
        VectorDataLibrary uncachedDoubleLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessDouble(doubleVector, index, uncachedDoubleLib);
    }

    @Override
    @ExplodeLoop
    public int executeInteger(RIntVector intVector, int index) {
        int state = state_;
        if ((state & 0b110000000) != 0 /* is-active */) {
            // The generic execute result is cast to int; this only happens after a general case
            // has been switched on for this node.
            return (int) execute(intVector, index);
        }
        if ((state & 0b11) != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active accessInt(RIntVector, int, VectorDataLibrary) */) {
                AccessInt0Data cached = intCache_;
                while (cached != null) {
                    if ((cached.dataLib.accepts(intVector.getData())) && simpleVector(intVector) && IndexingSpecialCommon.isValidIndexCached(cached.dataLib, intVector, index)) {
                        return accessInt(intVector, index, cached.dataLib);
                    }
                    cached = cached.next_;
                }
            }
            if ((state & 0b10) != 0 /* is-active accessIntBoundary(int, RIntVector, int) */) {
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (simpleVector(intVector)) {
                        VectorDataLibrary uncachedIntLib = VECTOR_DATA_LIBRARY.getUncached();
                        if (IndexingSpecialCommon.isValidIndexCached(uncachedIntLib, intVector, index)) {
                            return accessIntBoundaryDirect(state, intVector, index);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Whatever case executeAndSpecialize chooses, its Object result is cast back to int here.
        return (int) executeAndSpecialize(intVector, index);
    }

    @TruffleBoundary
    private int accessIntBoundaryDirect(int state, RIntVector intVector, int index) {
        VectorDataLibrary uncachedIntLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessInt(intVector, index, uncachedIntLib);
    }

    /**
     * Runs in the interpreter after invalidation and decides which case fits the given arguments,
     * in the same order the execute methods test them: typed cached, typed uncached, list, general
     * extraction, fallback. It holds the node's lock while it reads and writes state_, exclude_
     * and the child fields, and releases it before computing the element, so the access itself
     * runs without the lock.
     */
    private Object executeAndSpecialize(Object vector, Object index) {
        Lock lock = getLock();
        // Tracks whether this method still holds the lock; each successful branch unlocks early
        // and clears it, so the finally block unlocks only on the paths that have not done so yet,
        // including exceptions.
        boolean hasLock = true;
        lock.lock();
        // Read under the lock so that concurrent specializations see and extend one consistent
        // state.
        int state = state_;
        int exclude = exclude_;
        try {
            if (index instanceof Integer) {
                int intIndex = ((int) index);
                if (vector instanceof RIntVector) {
                    RIntVector intVector = (RIntVector) vector;
                    // Skipped once the int type has moved to the uncached path, so the chain is
                    // not rebuilt.
                    if ((exclude & 0b1) == 0 /* is-not exclude accessInt(RIntVector, int, VectorDataLibrary) */) {
                        // Counts the entries walked that did not fit, which is the chain length
                        // when none fits; this count is compared with the cache limit.
                        int intCount_ = 0;
                        AccessInt0Data cached__ = intCache_;
                        if ((state & 0b1) != 0 /* is-active accessInt(RIntVector, int, VectorDataLibrary) */) {
                            // Walks only when the cached case is active; a matching entry found
                            // here means another thread added it while this call waited for the
                            // lock.
                            while (cached__ != null && !((cached__.dataLib.accepts(intVector.getData())) && simpleVector(intVector) && IndexingSpecialCommon.isValidIndexCached(cached__.dataLib, intVector, intIndex))) {
                                cached__ = cached__.next_;
                                intCount_++;
                            }
                        }
                        if (cached__ == null) {
                            VectorDataLibrary dataLib__ = null;
                            if (cached__ == null) {
                                // Lazy initialization of data in a specialization instance
                                if (simpleVector(intVector)) {
                                    // Builds a library for this vector's data and adopts it as a
                                    // child before the index check, since that check needs the
                                    // library.
                                    dataLib__ = super.insert(VECTOR_DATA_LIBRARY.create(intVector.getData()));
                                    // A new entry is added only if the index is valid and the
                                    // chain is below the limit; for example, with a limit of 2 and
                                    // two entries that did not fit, the count is 2, no entry is
                                    // added, and control moves on to the uncached path.
                                    if (IndexingSpecialCommon.isValidIndexCached(dataLib__, intVector, intIndex) && intCount_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                        // The new entry links to the current head, so it becomes
                                        // the first entry tried.
                                        cached__ = super.insert(new AccessInt0Data(intCache_));
                                        cached__.dataLib = cached__.insertAccessor(dataLib__);
                                        intCache_ = cached__;
                                        state |= 0b1 /* add accessInt(RIntVector, int, VectorDataLibrary) */;
                                        // Published only after the entry is fully set up, so the
                                        // execute methods never see the bit without its chain.
                                        state_ = state;
                                    }
                                }
                            }
                        }
                        if (cached__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return accessInt(intVector, intIndex, cached__.dataLib);
                        }
                    }
                    // Reached when the cached case is excluded or could not take an entry; the
                    // move to the uncached path happens only if the uncached guards hold.
                    VectorDataLibrary uncachedIntLib = null;
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (simpleVector(intVector)) {
                            uncachedIntLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(uncachedIntLib, intVector, intIndex)) {
                                // Setting the exclude bit, clearing the chain and swapping bit 0
                                // for bit 1 together make the uncached path the only int path from
                                // here on.
                                exclude |= 0b1 /* add exclude accessInt(RIntVector, int, VectorDataLibrary) */;
                                exclude_ = exclude;
                                intCache_ = null;
                                state &= ~0b1 /* remove accessInt(RIntVector, int, VectorDataLibrary) */;
                                state |= 0b10 /* add accessIntBoundary(int, RIntVector, int) */;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return accessInt(intVector, intIndex, uncachedIntLib);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
                if (vector instanceof RDoubleVector) {
                    RDoubleVector doubleVector = (RDoubleVector) vector;
                    // Same caching logic as the int branch, with exclude bit 1 and state bit 2.
                    if ((exclude & 0b10) == 0 /* is-not exclude accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                        int doubleCount_ = 0;
                        AccessDouble0Data cached__1 = doubleCache_;
                        if ((state & 0b100) != 0 /* is-active accessDouble(RDoubleVector, int, VectorDataLibrary) */) {
                            while (cached__1 != null && !((cached__1.dataLib.accepts(doubleVector.getData())) && simpleVector(doubleVector) && IndexingSpecialCommon.isValidIndexCached(cached__1.dataLib, doubleVector, intIndex))) {
                                cached__1 = cached__1.next_;
                                doubleCount_++;
                            }
                        }
                        if (cached__1 == null) {
                            VectorDataLibrary dataLib__1 = null;
                            if (cached__1 == null) {
                                // Lazy initialization of data in a specialization instance
                                if (simpleVector(doubleVector)) {
                                    dataLib__1 = super.insert(VECTOR_DATA_LIBRARY.create(doubleVector.getData()));
                                    // The chain limit is the same config value used for the int
                                    // and string chains.
                                    if (IndexingSpecialCommon.isValidIndexCached(dataLib__1, doubleVector, intIndex) && doubleCount_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                        cached__1 = super.insert(new AccessDouble0Data(doubleCache_));
                                        cached__1.dataLib = cached__1.insertAccessor(dataLib__1);
                                        doubleCache_ = cached__1;
                                        state |= 0b100 /* add accessDouble(RDoubleVector, int, VectorDataLibrary) */;
                                        state_ = state;
                                    }
                                }
                            }
                        }
                        if (cached__1 != null) {
                            lock.unlock();
                            hasLock = false;
                            return accessDouble(doubleVector, intIndex, cached__1.dataLib);
                        }
                    }
                    VectorDataLibrary uncachedDoubleLib = null;
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (simpleVector(doubleVector)) {
                            uncachedDoubleLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(uncachedDoubleLib, doubleVector, intIndex)) {
                                // Move to the uncached double path: exclude bit 1, drop the chain,
                                // swap state bit 2 for bit 3.
                                exclude |= 0b10 /* add exclude accessDouble(RDoubleVector, int, VectorDataLibrary) */;
                                exclude_ = exclude;
                                doubleCache_ = null;
                                state &= ~0b100 /* remove accessDouble(RDoubleVector, int, VectorDataLibrary) */;
                                state |= 0b1000 /* add accessDoubleBoundary(int, RDoubleVector, int) */;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return accessDouble(doubleVector, intIndex, uncachedDoubleLib);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
                if (vector instanceof RStringVector) {
                    RStringVector stringVector = (RStringVector) vector;
                    // Same caching logic again for strings, with exclude bit 2 and state bit 4.
                    if ((exclude & 0b100) == 0 /* is-not exclude accessString(RStringVector, int, VectorDataLibrary) */) {
                        int stringCount_ = 0;
                        AccessString0Data cached__2 = stringCache_;
                        if ((state & 0b10000) != 0 /* is-active accessString(RStringVector, int, VectorDataLibrary) */) {
                            while (cached__2 != null && !((cached__2.dataLib.accepts(stringVector.getData())) && simpleVector(stringVector) && IndexingSpecialCommon.isValidIndexCached(cached__2.dataLib, stringVector, intIndex))) {
                                cached__2 = cached__2.next_;
                                stringCount_++;
                            }
                        }
                        if (cached__2 == null) {
                            VectorDataLibrary dataLib__2 = null;
                            if (cached__2 == null) {
                                // Lazy initialization of data in a specialization instance
                                if (simpleVector(stringVector)) {
                                    dataLib__2 = super.insert(VECTOR_DATA_LIBRARY.create(stringVector.getData()));
                                    if (IndexingSpecialCommon.isValidIndexCached(dataLib__2, stringVector, intIndex) && stringCount_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                        cached__2 = super.insert(new AccessString0Data(stringCache_));
                                        cached__2.dataLib = cached__2.insertAccessor(dataLib__2);
                                        stringCache_ = cached__2;
                                        state |= 0b10000 /* add accessString(RStringVector, int, VectorDataLibrary) */;
                                        state_ = state;
                                    }
                                }
                            }
                        }
                        if (cached__2 != null) {
                            lock.unlock();
                            hasLock = false;
                            return accessString(stringVector, intIndex, cached__2.dataLib);
                        }
                    }
                    VectorDataLibrary uncachedStringLib = null;
                    Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (simpleVector(stringVector)) {
                            uncachedStringLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (IndexingSpecialCommon.isValidIndexCached(uncachedStringLib, stringVector, intIndex)) {
                                // Move to the uncached string path: exclude bit 2, drop the chain,
                                // swap state bit 4 for bit 5.
                                exclude |= 0b100 /* add exclude accessString(RStringVector, int, VectorDataLibrary) */;
                                exclude_ = exclude;
                                stringCache_ = null;
                                state &= ~0b10000 /* remove accessString(RStringVector, int, VectorDataLibrary) */;
                                state |= 0b100000 /* add accessStringBoundary(int, RStringVector, int) */;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return accessString(stringVector, intIndex, uncachedStringLib);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev);
                    }
                }
                if (vector instanceof RList) {
                    RList listVector = (RList) vector;
                    // The inReplacement check here is what keeps the list case from ever being
                    // active during a replacement.
                    if (simpleVector(listVector) && isValidIndex(listVector, intIndex) && !inReplacement) {
                        // The extractor is created and adopted when the case is first used; no
                        // further state is kept for lists.
                        listExtract_ = super.insert(ExtractListElement.create());
                        state |= 0b1000000 /* add access(RList, int, ExtractListElement) */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return SubscriptSpecial.access(listVector, intIndex, listExtract_);
                    }
                }
            }
            // Reached for any index type, and for typed vectors whose int case did not apply, such
            // as an index that failed the validity check.
            if (vector instanceof RAbstractVector) {
                RAbstractVector abstractVector = (RAbstractVector) vector;
                if (simpleVector(abstractVector) && !inReplacement) {
                    // One extraction node, created on first use, serves every later call that
                    // takes this case.
                    objectExtract_ = super.insert(SubscriptSpecial.createAccess());
                    state |= 0b10000000 /* add accessObject(RAbstractVector, Object, ExtractVectorNode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return SubscriptSpecial.accessObject(abstractVector, index, objectExtract_);
                }
            }
            // Reached when nothing else fits: for example, a vector that is not simple, a value
            // that is not an abstract vector, or a list during a replacement. The bit is set
            // without calling fallbackGuard, because the execute methods check it on each call.
            state |= 0b100000000 /* add accessFallback(Object, Object) */;
            state_ = state;
            lock.unlock();
            hasLock = false;
            return AccessSpecial.accessFallback(vector, index);
        } finally {
            // True only if an exception left this method before any branch released the lock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns true only when no other case's guards hold for these arguments, checking them in the
     * same order as executeAndSpecialize. It uses the uncached library whatever the cache state
     * is, so an int vector with a valid Integer index returns false even if that type is on its
     * uncached path.
     */
    private boolean fallbackGuard(Object vector, Object index) {
        // The typed and list cases need an Integer index; any other index skips to the
        // abstract-vector test.
        if (index instanceof Integer) {
            if (vector instanceof RIntVector) {
                RIntVector intVector = (RIntVector) vector;
                if (simpleVector(intVector)) {
                    int intIndex = ((int) index);
                    if (IndexingSpecialCommon.isValidIndexCached(VECTOR_DATA_LIBRARY.getUncached(), intVector, intIndex)) {
                        return false;
                    }
                }
            }
            if (vector instanceof RDoubleVector) {
                RDoubleVector doubleVector = (RDoubleVector) vector;
                if (simpleVector(doubleVector)) {
                    int intIndex = ((int) index);
                    if (IndexingSpecialCommon.isValidIndexCached(VECTOR_DATA_LIBRARY.getUncached(), doubleVector, intIndex)) {
                        return false;
                    }
                }
            }
            if (vector instanceof RStringVector) {
                RStringVector stringVector = (RStringVector) vector;
                if (simpleVector(stringVector)) {
                    int intIndex = ((int) index);
                    if (IndexingSpecialCommon.isValidIndexCached(VECTOR_DATA_LIBRARY.getUncached(), stringVector, intIndex)) {
                        return false;
                    }
                }
            }
            if (vector instanceof RList) {
                RList listVector = (RList) vector;
                if (simpleVector(listVector)) {
                    int intIndex = ((int) index);
                    // The list case only counts as taken outside a replacement, matching the check
                    // in executeAndSpecialize.
                    if (isValidIndex(listVector, intIndex) && !inReplacement) {
                        assert !inReplacement;
                        return false;
                    }
                }
            }
        }
        // Outside a replacement every simple abstract vector is claimed by accessObject, so the
        // fallback only sees non-simple vectors, non-vector values or replacement-mode accesses.
        if (vector instanceof RAbstractVector) {
            RAbstractVector abstractVector = (RAbstractVector) vector;
            if (simpleVector(abstractVector) && !inReplacement) {
                assert !inReplacement;
                return false;
            }
        }
        return true;
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so a zero result means exactly one
            // case is active; for example, 0b100 & 0b011 is 0, but 0b110 & 0b101 is 0b100.
            if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                AccessInt0Data cached0 = this.intCache_;
                AccessDouble0Data cached1 = this.doubleCache_;
                AccessString0Data cached2 = this.stringCache_;
                // A single active case still counts as polymorphic if any chain holds two or more
                // entries.
                if ((cached0 == null || cached0.next_ == null)
                                && (cached1 == null || cached1.next_ == null)
                                && (cached2 == null || cached2.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The only way to build this node; the flag decides whether the list and general-extraction
     * cases may ever be switched on.
     */
    public static SubscriptSpecial create(boolean inReplacement) {
        return new SubscriptSpecialNodeGen(inReplacement);
    }

    /**
     * One link in the int cache chain, pairing a library bound to one kind of vector data with the
     * next, older entry.
     */
    @GeneratedBy(SubscriptSpecial.class)
    private static final class AccessInt0Data extends Node {

        /**
         * Declared as a child so that the whole chain is adopted into the node tree and can be
         * reached for replacement and cost checks.
         */
        @Child AccessInt0Data next_;
        /**
         * Set once after the entry is created, through insertAccessor, and never changed
         * afterwards.
         */
        @Child VectorDataLibrary dataLib;

        AccessInt0Data(AccessInt0Data next_) {
            this.next_ = next_;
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
     * One link in the double cache chain, with the same layout and rules as the int entry.
     */
    @GeneratedBy(SubscriptSpecial.class)
    private static final class AccessDouble0Data extends Node {

        /**
         * A child link, so the double chain is adopted into the tree in the same way as the int
         * chain.
         */
        @Child AccessDouble0Data next_;
        @Child VectorDataLibrary dataLib;

        AccessDouble0Data(AccessDouble0Data next_) {
            this.next_ = next_;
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
     * One link in the string cache chain, with the same layout and rules as the int entry.
     */
    @GeneratedBy(SubscriptSpecial.class)
    private static final class AccessString0Data extends Node {

        /**
         * A child link, keeping the string chain inside the node tree.
         */
        @Child AccessString0Data next_;
        @Child VectorDataLibrary dataLib;

        AccessString0Data(AccessString0Data next_) {
            this.next_ = next_;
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
}
