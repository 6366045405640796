/*
 * Serves an R subset of one element by index through the fastest path that fits the vector and
 * index seen so far, with the node's self-specializing state kept in stateBits and excludeBits.
 * execute and its typed variants test the active paths in a fixed order: int, double and string
 * vectors first, each through a chain of cached VectorDataLibrary nodes or, once that chain is
 * given up, an uncached library; then lists; then any other vector through accessObject; then the
 * fallback. When no active path accepts the input, compiled code is invalidated and
 * executeAndSpecialize, holding the node lock, picks the first fitting path, records it in the
 * bits and performs the access. Only the three cached per-type chains are ever switched off again,
 * each in favour of its uncached counterpart.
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

@GeneratedBy(SubsetSpecial.class)
public final class SubsetSpecialNodeGen extends SubsetSpecial {

    /**
     * Resolved once for the class. create gives a library specialized to one data object for the
     * cached chains. getUncached gives the generic library used by the uncached paths and by
     * fallbackGuard.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * One bit per active path: bit 0 accessInt0, bit 1 accessInt1, bit 2 accessDouble0, bit 3
     * accessDouble1, bit 4 accessString0, bit 5 accessString1, bit 6 the list access, bit 7
     * accessObject, bit 8 accessFallback. Zero means nothing has specialized yet. Compiled code
     * folds this value as a constant, so it is written only in executeAndSpecialize, which callers
     * reach after invalidating.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bits 0, 1 and 2 mark accessInt0, accessDouble0 and accessString0 as given up. Once a bit is
     * set, executeAndSpecialize neither searches nor grows that cached chain and goes straight to
     * the uncached path for that type.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of the cached chain for integer vectors, newest entry first; it is set to null when
     * accessInt0 is excluded.
     */
    @Child private AccessInt0Data intCache;
    /**
     * Head of the cached chain for double vectors, handled like intCache with bits 2 and 3.
     */
    @Child private AccessDouble0Data doubleCache;
    /**
     * Head of the cached chain for string vectors, handled like intCache with bits 4 and 5.
     */
    @Child private AccessString0Data stringCache;

    /**
     * Assigned by executeAndSpecialize when the list path (bit 6) is chosen, and read by every
     * later list access in execute.
     */
    @Child private ExtractListElement extractList;

    /**
     * Assigned from SubsetSpecial.createAccess when accessObject (bit 7) is chosen.
     */
    @Child private ExtractVectorNode extractObject;

    /**
     * Called only through create. inReplacement is passed to the superclass and read by the guards
     * of the list and accessObject paths.
     */
    private SubsetSpecialNodeGen(boolean inReplacement) {
        super(inReplacement);
    }

    /**
     * Returns true only when no other path would take the pair, so the fallback cannot catch input
     * that a faster path serves. Index validity is checked with the uncached library, because no
     * cached library is known to fit. Example: inside a replacement, a simple RList with a valid
     * Integer index fails both the list test and the accessObject test and yields true.
     */
    private boolean fallbackGuard(Object vector, Object index) {
        // The four typed paths apply only to an Integer index; any other index goes straight to
        // the accessObject test.
        if (index instanceof Integer) {
            if (vector instanceof RIntVector) {
                RIntVector intVector = (RIntVector) vector;
                if (simpleVector(intVector)) {
                    int intIndex = (int) index;
                    if (isValidIndexCached(VECTOR_DATA_LIBRARY.getUncached(), intVector, intIndex)) {
                        return false;
                    }
                }
            }
            if (vector instanceof RDoubleVector) {
                RDoubleVector doubleVector = (RDoubleVector) vector;
                if (simpleVector(doubleVector)) {
                    int intIndex = (int) index;
                    if (isValidIndexCached(VECTOR_DATA_LIBRARY.getUncached(), doubleVector, intIndex)) {
                        return false;
                    }
                }
            }
            if (vector instanceof RStringVector) {
                RStringVector stringVector = (RStringVector) vector;
                if (simpleVector(stringVector)) {
                    int intIndex = (int) index;
                    if (isValidIndexCached(VECTOR_DATA_LIBRARY.getUncached(), stringVector, intIndex)) {
                        return false;
                    }
                }
            }
            if (vector instanceof RList) {
                RList list = (RList) vector;
                if (simpleVector(list)) {
                    int intIndex = (int) index;
                    // A valid list index counts against the fallback only outside a replacement.
                    // This matches the inReplacement test that executeAndSpecialize applies before
                    // choosing the list path.
                    if (isValidIndex(list, intIndex) && !inReplacement) {
                        assert !inReplacement;
                        return false;
                    }
                }
            }
        }
        // Any simple vector with any index belongs to accessObject. That path is disabled in
        // replacements, so in a replacement such input is left to the fallback.
        if (vector instanceof RAbstractVector) {
            RAbstractVector abstractVector = (RAbstractVector) vector;
            if (simpleVector(abstractVector) && !inReplacement) {
                assert !inReplacement;
                return false;
            }
        }
        // Reached for non-vectors, for vectors that fail simpleVector, and, inside a replacement,
        // for vectors that no typed path accepts.
        return true;
    }

    /**
     * Tries the active paths in the same order executeAndSpecialize enables them, so input that
     * enabled a path is found again by the same tests. Example: with state 0b100000100, an
     * RDoubleVector with an Integer index walks the double chain. On a miss it skips accessObject
     * and tests fallbackGuard. That guard returns false for a simple vector with a valid index, so
     * such a call respecializes.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object vector, Object index) {
        int state = stateBits;
        // 0b1111111 covers bits 0 to 6, the paths that need an Integer index; any other index type
        // skips all of them.
        if ((state & 0b1111111) != 0 /* is-active any integer-index specialization */ && index instanceof Integer) {
            int intIndex = (int) index;
            if ((state & 0b11) != 0 /* is-active accessInt0 accessInt1 */ && vector instanceof RIntVector) {
                RIntVector intVector = (RIntVector) vector;
                if ((state & 0b1) != 0 /* is-active accessInt0 */) {
                    // ExplodeLoop unrolls this walk. executeAndSpecialize keeps the chain no
                    // longer than DSLConfig.getGenericVectorAccessCacheSize, which bounds the
                    // unrolled code.
                    for (AccessInt0Data s = this.intCache; s != null; s = s.next) {
                        // accepts is tested first, because a cached library may only be used with
                        // the kind of data it was created for.
                        if (s.dataLib.accepts(intVector.getData()) && simpleVector(intVector) && isValidIndexCached(s.dataLib, intVector, intIndex)) {
                            return accessInt(intVector, intIndex, s.dataLib);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active accessInt1 */) {
                    // Makes this node the current encapsulating node while the uncached library
                    // runs, so those calls have a location. The finally block restores the
                    // previous node even if the access throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (simpleVector(intVector)) {
                            VectorDataLibrary intLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (isValidIndexCached(intLib, intVector, intIndex)) {
                                // The access runs behind a TruffleBoundary so that uncached
                                // library dispatch stays out of compiled code.
                                return accessIntBoundary(state, intVector, intIndex);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            if ((state & 0b1100) != 0 /* is-active accessDouble0 accessDouble1 */ && vector instanceof RDoubleVector) {
                RDoubleVector doubleVector = (RDoubleVector) vector;
                if ((state & 0b100) != 0 /* is-active accessDouble0 */) {
                    for (AccessDouble0Data s = this.doubleCache; s != null; s = s.next) {
                        if (s.dataLib.accepts(doubleVector.getData()) && simpleVector(doubleVector) && isValidIndexCached(s.dataLib, doubleVector, intIndex)) {
                            return accessDouble(doubleVector, intIndex, s.dataLib);
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active accessDouble1 */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (simpleVector(doubleVector)) {
                            VectorDataLibrary doubleLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (isValidIndexCached(doubleLib, doubleVector, intIndex)) {
                                return accessDoubleBoundary(state, doubleVector, intIndex);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            if ((state & 0b110000) != 0 /* is-active accessString0 accessString1 */ && vector instanceof RStringVector) {
                RStringVector stringVector = (RStringVector) vector;
                if ((state & 0b10000) != 0 /* is-active accessString0 */) {
                    for (AccessString0Data s = this.stringCache; s != null; s = s.next) {
                        if (s.dataLib.accepts(stringVector.getData()) && simpleVector(stringVector) && isValidIndexCached(s.dataLib, stringVector, intIndex)) {
                            return accessString(stringVector, intIndex, s.dataLib);
                        }
                    }
                }
                if ((state & 0b100000) != 0 /* is-active accessString1 */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (simpleVector(stringVector)) {
                            VectorDataLibrary stringLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (isValidIndexCached(stringLib, stringVector, intIndex)) {
                                return accessStringBoundary(state, stringVector, intIndex);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // The list path needs a valid index and reuses the extractList child created when bit
            // 6 was set.
            if ((state & 0b1000000) != 0 /* is-active access */ && vector instanceof RList) {
                RList list = (RList) vector;
                if (simpleVector(list)) {
                    if (isValidIndex(list, intIndex)) {
                        assert !inReplacement;
                        return access(list, intIndex, this.extractList);
                    }
                }
            }
        }
        // Bits 7 and 8. accessObject is tried first; the fallback runs only when fallbackGuard
        // confirms that no other path fits.
        if ((state & 0b110000000) != 0 /* is-active accessObject accessFallback */) {
            if ((state & 0b10000000) != 0 /* is-active accessObject */ && vector instanceof RAbstractVector) {
                RAbstractVector abstractVector = (RAbstractVector) vector;
                if (simpleVector(abstractVector)) {
                    assert !inReplacement;
                    // The index is passed unchanged, so this path also serves indexes that are not
                    // Integer.
                    return accessObject(abstractVector, index, this.extractObject);
                }
            }
            if ((state & 0b100000000) != 0 /* is-active accessFallback */) {
                if (fallbackGuard(vector, index)) {
                    return AccessSpecial.accessFallback(vector, index);
                }
            }
        }
        // No active path matched. The compiled code that relies on the current stateBits is
        // discarded before they change, and specialization continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, index);
    }

    /**
     * Fetches the uncached library inside the boundary and performs the integer access there.
     */
    @TruffleBoundary
    private Object accessIntBoundary(int state, RIntVector intVector, int intIndex) {
        VectorDataLibrary intLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessInt(intVector, intIndex, intLib);
    }

    /**
     * Fetches the uncached library inside the boundary and performs the double access there.
     */
    @TruffleBoundary
    private Object accessDoubleBoundary(int state, RDoubleVector doubleVector, int intIndex) {
        VectorDataLibrary doubleLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessDouble(doubleVector, intIndex, doubleLib);
    }

    /**
     * Fetches the uncached library inside the boundary and performs the string access there.
     */
    @TruffleBoundary
    private Object accessStringBoundary(int state, RStringVector stringVector, int intIndex) {
        VectorDataLibrary stringLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessString(stringVector, intIndex, stringLib);
    }

    /**
     * Performs the same lookup as the Object-index execute, but the index is already an int, so
     * bits 0 to 6 need only the vector type tests. accessObject and fallbackGuard receive the
     * index boxed.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object vector, int index) {
        int state = stateBits;
        if ((state & 0b1111111) != 0 /* is-active any integer-index specialization */) {
            if ((state & 0b11) != 0 /* is-active accessInt0 accessInt1 */ && vector instanceof RIntVector) {
                RIntVector intVector = (RIntVector) vector;
                if ((state & 0b1) != 0 /* is-active accessInt0 */) {
                    // Cached chain walk, unrolled and bounded as in the Object-index execute.
                    for (AccessInt0Data s = this.intCache; s != null; s = s.next) {
                        if (s.dataLib.accepts(intVector.getData()) && simpleVector(intVector) && isValidIndexCached(s.dataLib, intVector, index)) {
                            return accessInt(intVector, index, s.dataLib);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active accessInt1 */) {
                    // The encapsulating node is set for the uncached library and restored in
                    // finally.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (simpleVector(intVector)) {
                            VectorDataLibrary intLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (isValidIndexCached(intLib, intVector, index)) {
                                return accessIntBoundaryIndex(state, intVector, index);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            if ((state & 0b1100) != 0 /* is-active accessDouble0 accessDouble1 */ && vector instanceof RDoubleVector) {
                RDoubleVector doubleVector = (RDoubleVector) vector;
                if ((state & 0b100) != 0 /* is-active accessDouble0 */) {
                    for (AccessDouble0Data s = this.doubleCache; s != null; s = s.next) {
                        if (s.dataLib.accepts(doubleVector.getData()) && simpleVector(doubleVector) && isValidIndexCached(s.dataLib, doubleVector, index)) {
                            return accessDouble(doubleVector, index, s.dataLib);
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active accessDouble1 */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (simpleVector(doubleVector)) {
                            VectorDataLibrary doubleLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (isValidIndexCached(doubleLib, doubleVector, index)) {
                                return accessDoubleBoundaryIndex(state, doubleVector, index);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            if ((state & 0b110000) != 0 /* is-active accessString0 accessString1 */ && vector instanceof RStringVector) {
                RStringVector stringVector = (RStringVector) vector;
                if ((state & 0b10000) != 0 /* is-active accessString0 */) {
                    for (AccessString0Data s = this.stringCache; s != null; s = s.next) {
                        if (s.dataLib.accepts(stringVector.getData()) && simpleVector(stringVector) && isValidIndexCached(s.dataLib, stringVector, index)) {
                            return accessString(stringVector, index, s.dataLib);
                        }
                    }
                }
                if ((state & 0b100000) != 0 /* is-active accessString1 */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (simpleVector(stringVector)) {
                            VectorDataLibrary stringLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (isValidIndexCached(stringLib, stringVector, index)) {
                                return accessStringBoundaryIndex(state, stringVector, index);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // The list path is taken only with a valid index; the assert restates that
            // executeAndSpecialize enables it outside a replacement only.
            if ((state & 0b1000000) != 0 /* is-active access */ && vector instanceof RList) {
                RList list = (RList) vector;
                if (simpleVector(list)) {
                    if (isValidIndex(list, index)) {
                        assert !inReplacement;
                        return access(list, index, this.extractList);
                    }
                }
            }
        }
        // The generic paths come last, with the same order and guards as in the Object-index
        // execute.
        if ((state & 0b110000000) != 0 /* is-active accessObject accessFallback */) {
            if ((state & 0b10000000) != 0 /* is-active accessObject */ && vector instanceof RAbstractVector) {
                RAbstractVector abstractVector = (RAbstractVector) vector;
                if (simpleVector(abstractVector)) {
                    assert !inReplacement;
                    return accessObject(abstractVector, index, this.extractObject);
                }
            }
            if ((state & 0b100000000) != 0 /* is-active accessFallback */) {
                if (fallbackGuard(vector, index)) {
                    return AccessSpecial.accessFallback(vector, index);
                }
            }
        }
        // On a miss, the compiled code is invalidated and the boxed index goes to
        // executeAndSpecialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, index);
    }

    /**
     * Performs the boundary access for the int-index execute, fetching the uncached library inside
     * the boundary.
     */
    @TruffleBoundary
    private Object accessIntBoundaryIndex(int state, RIntVector intVector, int index) {
        VectorDataLibrary intLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessInt(intVector, index, intLib);
    }

    /**
     * Performs the boundary access for double vectors reached with an int index.
     */
    @TruffleBoundary
    private Object accessDoubleBoundaryIndex(int state, RDoubleVector doubleVector, int index) {
        VectorDataLibrary doubleLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessDouble(doubleVector, index, doubleLib);
    }

    /**
     * Performs the boundary access for string vectors reached with an int index.
     */
    @TruffleBoundary
    private Object accessStringBoundaryIndex(int state, RStringVector stringVector, int index) {
        VectorDataLibrary stringLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessString(stringVector, index, stringLib);
    }

    /**
     * Typed entry for a double vector with an int index that returns an unboxed double. When
     * accessObject or accessFallback is active, it hands the whole lookup to execute and unboxes
     * that result. Otherwise it consults only bits 2 and 3, since the parameter type rules out the
     * other vector paths.
     */
    @Override
    @ExplodeLoop
    public double executeDouble(RDoubleVector vector, int index) {
        int state = stateBits;
        if ((state & 0b110000000) != 0 /* is-active accessObject accessFallback */) {
            return (double) execute(vector, index);
        }
        // The vector is statically an RDoubleVector, so no instanceof test precedes the chain.
        if ((state & 0b1100) != 0 /* is-active accessDouble0 accessDouble1 */) {
            if ((state & 0b100) != 0 /* is-active accessDouble0 */) {
                for (AccessDouble0Data s = this.doubleCache; s != null; s = s.next) {
                    if (s.dataLib.accepts(vector.getData()) && simpleVector(vector) && isValidIndexCached(s.dataLib, vector, index)) {
                        return accessDouble(vector, index, s.dataLib);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active accessDouble1 */) {
                // The encapsulating node is set for the uncached library and restored in finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (simpleVector(vector)) {
                        VectorDataLibrary doubleLib = VECTOR_DATA_LIBRARY.getUncached();
                        if (isValidIndexCached(doubleLib, vector, index)) {
                            return accessDoubleBoundaryTyped(state, vector, index);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // On a miss, the interpreter specializes, and the Object result of executeAndSpecialize is
        // unboxed to double.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return (double) executeAndSpecialize(vector, index);
    }

    /**
     * Returns the primitive double from accessDouble, using the uncached library inside the
     * boundary.
     */
    @TruffleBoundary
    private double accessDoubleBoundaryTyped(int state, RDoubleVector vector, int index) {
        VectorDataLibrary doubleLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessDouble(vector, index, doubleLib);
    }

    /**
     * Typed entry for an integer vector with an int index that returns an unboxed int. It mirrors
     * executeDouble, using bits 0 and 1 and the integer chain, and delegates to execute once bit 7
     * or 8 is active.
     */
    @Override
    @ExplodeLoop
    public int executeInteger(RIntVector vector, int index) {
        int state = stateBits;
        if ((state & 0b110000000) != 0 /* is-active accessObject accessFallback */) {
            return (int) execute(vector, index);
        }
        if ((state & 0b11) != 0 /* is-active accessInt0 accessInt1 */) {
            if ((state & 0b1) != 0 /* is-active accessInt0 */) {
                // Cached chain walk over the integer entries, unrolled by ExplodeLoop.
                for (AccessInt0Data s = this.intCache; s != null; s = s.next) {
                    if (s.dataLib.accepts(vector.getData()) && simpleVector(vector) && isValidIndexCached(s.dataLib, vector, index)) {
                        return accessInt(vector, index, s.dataLib);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active accessInt1 */) {
                // The encapsulating node is set for the uncached library and restored in finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (simpleVector(vector)) {
                        VectorDataLibrary intLib = VECTOR_DATA_LIBRARY.getUncached();
                        if (isValidIndexCached(intLib, vector, index)) {
                            return accessIntBoundaryTyped(state, vector, index);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // On a miss, the interpreter specializes, and the Object result is unboxed to int.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return (int) executeAndSpecialize(vector, index);
    }

    /**
     * Returns the primitive int from accessInt, using the uncached library inside the boundary.
     */
    @TruffleBoundary
    private int accessIntBoundaryTyped(int state, RIntVector vector, int index) {
        VectorDataLibrary intLib = VECTOR_DATA_LIBRARY.getUncached();
        return accessInt(vector, index, intLib);
    }

    /**
     * Chooses and enables one path for the input while holding the node lock, then performs the
     * access through it. Candidates follow the order that execute tests: for an Integer index, the
     * int, double and string paths and the list path; then accessObject; then the fallback, which
     * needs no guard here. Each branch that returns unlocks before the access, so the access runs
     * without the lock. hasLock tells the finally block whether an unlock is still owed, including
     * when a guard throws.
     */
    private Object executeAndSpecialize(Object vector, Object index) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // The bits are read after locking so that concurrent specializations see each other's
        // changes. The local copies are updated together with the fields, so later branches in
        // this call see the new bits.
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (index instanceof Integer) {
                int intIndex = (int) index;
                if (vector instanceof RIntVector) {
                    RIntVector intVector = (RIntVector) vector;
                    // While accessInt0 is not excluded, this first looks for an existing entry
                    // whose guards hold, counting the entries it passes.
                    if ((exclude & 0b1) == 0 /* is-not-excluded accessInt0 */) {
                        int intCount = 0;
                        AccessInt0Data intCache_ = this.intCache;
                        if ((state & 0b1) != 0 /* is-active accessInt0 */) {
                            // The walk stops at the first entry that accepts the data and index.
                            // If none does, intCount ends as the chain length.
                            while (intCache_ != null && (!intCache_.dataLib.accepts(intVector.getData()) || !simpleVector(intVector) || !isValidIndexCached(intCache_.dataLib, intVector, intIndex))) {
                                intCache_ = intCache_.next;
                                intCount++;
                            }
                        }
                        // No entry matched. A library is built for this data, and a new entry is
                        // prepended if that library accepts the index and the chain is below the
                        // limit. Example: with a limit of 3 and three entries present, intCount is
                        // 3, nothing is added and control drops to the uncached path below.
                        if (intCache_ == null) {
                            if (simpleVector(intVector)) {
                                // create yields a library specialized to this vector's data, which
                                // isValidIndexCached needs before the entry is added.
                                VectorDataLibrary newLib = super.insert(VECTOR_DATA_LIBRARY.create(intVector.getData()));
                                if (isValidIndexCached(newLib, intVector, intIndex)) {
                                    if (intCount < DSLConfig.getGenericVectorAccessCacheSize()) {
                                        // The new entry takes the old head as next, so the newest
                                        // data kind is tested first by execute.
                                        intCache_ = super.insert(new AccessInt0Data(intCache));
                                        intCache_.dataLib = intCache_.insertAccessor(newLib);
                                        this.intCache = intCache_;
                                        this.stateBits = state |= 0b1 /* add-active accessInt0 */;
                                    }
                                }
                            }
                        }
                        // A found entry or a newly added one serves the access, after the lock is
                        // released.
                        if (intCache_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return accessInt(intVector, intIndex, intCache_.dataLib);
                        }
                    }
                    // Reached when accessInt0 is excluded, when the chain is full, when the vector
                    // fails simpleVector, or when the new library rejects the index.
                    VectorDataLibrary intLib = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (simpleVector(intVector)) {
                            intLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (isValidIndexCached(intLib, intVector, intIndex)) {
                                // The switch to the uncached path is permanent: accessInt0 is
                                // excluded, its chain is dropped, and bit 0 is replaced by bit 1.
                                // Example: state 0b101 becomes (0b101 & 0xfffffffe) | 0b10 =
                                // 0b110.
                                this.excludeBits = exclude |= 0b1 /* add-excluded accessInt0 */;
                                this.intCache = null;
                                this.stateBits = state = (state & 0xfffffffe /* remove-active accessInt0 */) | 0b10 /* add-active accessInt1 */;
                                lock.unlock();
                                hasLock = false;
                                return accessInt(intVector, intIndex, intLib);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Double vectors follow the same scheme, with state bits 2 and 3 and exclude bit
                // 1.
                if (vector instanceof RDoubleVector) {
                    RDoubleVector doubleVector = (RDoubleVector) vector;
                    if ((exclude & 0b10) == 0 /* is-not-excluded accessDouble0 */) {
                        int doubleCount = 0;
                        AccessDouble0Data doubleCache_ = this.doubleCache;
                        if ((state & 0b100) != 0 /* is-active accessDouble0 */) {
                            while (doubleCache_ != null && (!doubleCache_.dataLib.accepts(doubleVector.getData()) || !simpleVector(doubleVector) || !isValidIndexCached(doubleCache_.dataLib, doubleVector, intIndex))) {
                                doubleCache_ = doubleCache_.next;
                                doubleCount++;
                            }
                        }
                        if (doubleCache_ == null) {
                            if (simpleVector(doubleVector)) {
                                VectorDataLibrary newLib = super.insert(VECTOR_DATA_LIBRARY.create(doubleVector.getData()));
                                if (isValidIndexCached(newLib, doubleVector, intIndex)) {
                                    // As with the integer chain, a new entry is added only while
                                    // doubleCount is below the configured cache size.
                                    if (doubleCount < DSLConfig.getGenericVectorAccessCacheSize()) {
                                        doubleCache_ = super.insert(new AccessDouble0Data(doubleCache));
                                        doubleCache_.dataLib = doubleCache_.insertAccessor(newLib);
                                        this.doubleCache = doubleCache_;
                                        this.stateBits = state |= 0b100 /* add-active accessDouble0 */;
                                    }
                                }
                            }
                        }
                        if (doubleCache_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return accessDouble(doubleVector, intIndex, doubleCache_.dataLib);
                        }
                    }
                    VectorDataLibrary doubleLib = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (simpleVector(doubleVector)) {
                            doubleLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (isValidIndexCached(doubleLib, doubleVector, intIndex)) {
                                this.excludeBits = exclude |= 0b10 /* add-excluded accessDouble0 */;
                                this.doubleCache = null;
                                // 0xfffffffb clears only bit 2. Example: state 0b100 becomes
                                // 0b1000.
                                this.stateBits = state = (state & 0xfffffffb /* remove-active accessDouble0 */) | 0b1000 /* add-active accessDouble1 */;
                                lock.unlock();
                                hasLock = false;
                                return accessDouble(doubleVector, intIndex, doubleLib);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // String vectors follow the same scheme, with state bits 4 and 5 and exclude bit
                // 2.
                if (vector instanceof RStringVector) {
                    RStringVector stringVector = (RStringVector) vector;
                    if ((exclude & 0b100) == 0 /* is-not-excluded accessString0 */) {
                        int stringCount = 0;
                        AccessString0Data stringCache_ = this.stringCache;
                        if ((state & 0b10000) != 0 /* is-active accessString0 */) {
                            while (stringCache_ != null && (!stringCache_.dataLib.accepts(stringVector.getData()) || !simpleVector(stringVector) || !isValidIndexCached(stringCache_.dataLib, stringVector, intIndex))) {
                                stringCache_ = stringCache_.next;
                                stringCount++;
                            }
                        }
                        if (stringCache_ == null) {
                            if (simpleVector(stringVector)) {
                                VectorDataLibrary newLib = super.insert(VECTOR_DATA_LIBRARY.create(stringVector.getData()));
                                if (isValidIndexCached(newLib, stringVector, intIndex)) {
                                    // As with the other chains, the size limit decides between
                                    // adding an entry and falling through to the uncached path.
                                    if (stringCount < DSLConfig.getGenericVectorAccessCacheSize()) {
                                        stringCache_ = super.insert(new AccessString0Data(stringCache));
                                        stringCache_.dataLib = stringCache_.insertAccessor(newLib);
                                        this.stringCache = stringCache_;
                                        this.stateBits = state |= 0b10000 /* add-active accessString0 */;
                                    }
                                }
                            }
                        }
                        if (stringCache_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return accessString(stringVector, intIndex, stringCache_.dataLib);
                        }
                    }
                    VectorDataLibrary stringLib = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (simpleVector(stringVector)) {
                            stringLib = VECTOR_DATA_LIBRARY.getUncached();
                            if (isValidIndexCached(stringLib, stringVector, intIndex)) {
                                this.excludeBits = exclude |= 0b100 /* add-excluded accessString0 */;
                                this.stringCache = null;
                                // 0xffffffef clears only bit 4 before bit 5 is set.
                                this.stateBits = state = (state & 0xffffffef /* remove-active accessString0 */) | 0b100000 /* add-active accessString1 */;
                                lock.unlock();
                                hasLock = false;
                                return accessString(stringVector, intIndex, stringLib);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // A simple list with a valid index outside a replacement gets the list path. A
                // list that fails any of these tests falls through to the generic paths.
                if (vector instanceof RList) {
                    RList list = (RList) vector;
                    if (simpleVector(list) && isValidIndex(list, intIndex)) {
                        if (!inReplacement) {
                            // The ExtractListElement child is created and adopted here, before bit
                            // 6 makes execute read it.
                            this.extractList = (ExtractListElement) super.insert(ExtractListElement.create());
                            this.stateBits = state |= 0b1000000 /* add-active access */;
                            lock.unlock();
                            hasLock = false;
                            return access(list, intIndex, this.extractList);
                        }
                    }
                }
            }
            // Covers any other simple vector, including typed vectors whose index was invalid or
            // not an Integer, but only outside a replacement.
            if (vector instanceof RAbstractVector) {
                RAbstractVector abstractVector = (RAbstractVector) vector;
                if (simpleVector(abstractVector)) {
                    if (!inReplacement) {
                        // The child is stored before bit 7 is published, so execute never finds
                        // the bit set with a missing child.
                        this.extractObject = (ExtractVectorNode) super.insert(SubsetSpecial.createAccess());
                        this.stateBits = state |= 0b10000000 /* add-active accessObject */;
                        lock.unlock();
                        hasLock = false;
                        return accessObject(abstractVector, index, this.extractObject);
                    }
                }
            }
            // All remaining input takes the fallback, such as non-vectors or input inside a
            // replacement that no typed path accepted. Only its bit is set; it needs no child.
            this.stateBits = state |= 0b100000000 /* add-active accessFallback */;
            lock.unlock();
            hasLock = false;
            return AccessSpecial.accessFallback(vector, index);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no bit is set. It reports MONOMORPHIC when exactly one bit is set
     * and no cached chain has more than one entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is zero only for a
            // single bit. Examples: 0b100 & 0b011 = 0, while 0b101 & 0b100 = 0b100.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                AccessInt0Data intCache_ = this.intCache;
                AccessDouble0Data doubleCache_ = this.doubleCache;
                AccessString0Data stringCache_ = this.stringCache;
                // A cached chain with two or more entries makes even a single-bit state
                // polymorphic.
                if ((intCache_ == null || intCache_.next == null) && (doubleCache_ == null || doubleCache_.next == null) && (stringCache_ == null || stringCache_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Builds the node with no bits set. inReplacement decides whether the list and accessObject
     * paths can ever be enabled.
     */
    public static SubsetSpecial create(boolean inReplacement) {
        return new SubsetSpecialNodeGen(inReplacement);
    }

    /**
     * One link in the cached integer chain, holding a library specialized to one data kind, with
     * next pointing to the older entry. getCost returns NONE so the links add nothing to the
     * node's own cost. insertAccessor lets executeAndSpecialize adopt the library as a child of
     * this link.
     */
    @GeneratedBy(SubsetSpecial.class)
    private static final class AccessInt0Data extends Node {

        @Child AccessInt0Data next;
        @Child VectorDataLibrary dataLib;

        AccessInt0Data(AccessInt0Data next) {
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
     * One link in the cached double chain, built and adopted the same way as the integer links.
     */
    @GeneratedBy(SubsetSpecial.class)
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

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * One link in the cached string chain, built and adopted the same way as the integer links.
     */
    @GeneratedBy(SubsetSpecial.class)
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

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
