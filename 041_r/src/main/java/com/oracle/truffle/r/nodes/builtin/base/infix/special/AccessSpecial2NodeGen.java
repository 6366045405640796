/*
 * Reads one element of an R vector at a pair of int indices (i, j), choosing at run time among
 * int, double and string paths and a catch-all path. Each execute entry point reads stateBits once
 * and tries the active paths in a fixed order: int, then double, then string. For each vector type
 * it first walks a chain of cached library entries, then tries a variant that uses an uncached
 * library. If none applies, the catch-all access is used when it is active and fallbackGuard
 * agrees. Otherwise compiled code is invalidated and executeAndSpecialize, holding the node lock,
 * picks a path, records it in stateBits, grows a cache chain up to its limit, or permanently swaps
 * a cached path for its uncached form via excludeBits. getCost reports how many paths and cache
 * entries are in use.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix.special;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

/**
 * Node that dispatches the two-index element read. All of its mutable state is stateBits,
 * excludeBits and the three cache chains, and only executeAndSpecialize changes that state, under
 * the node lock.
 */
@GeneratedBy(AccessSpecial2.class)
public final class AccessSpecial2NodeGen extends AccessSpecial2 {

    /**
     * One factory serves both forms of library use. create(...) builds a cached library bound to
     * one data representation, which is stored in a chain entry. getUncached(...) returns a
     * library usable for any data and is used by the uncached variants.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Active-path bitmask: 0b1 cached int, 0b10 uncached int, 0b100 cached double, 0b1000 uncached
     * double, 0b10000 cached string, 0b100000 generic string, 0b1000000 catch-all access. Compiled
     * code folds this as a constant, so every write to it is preceded by
     * transferToInterpreterAndInvalidate in the caller.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Exclusion bitmask: 0b1, 0b10 and 0b100 mark the cached int, double and string paths as given
     * up for good. Once a bit is set, executeAndSpecialize never builds entries for that type
     * again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Heads of singly linked cache chains. New entries are prepended, so a walk starts from the
     * most recently added entry. A chain is set to null when its type's cached path is excluded.
     */
    @Child private AccessInt0Data accessInt0Cache;
    @Child private AccessDouble20Data accessDouble20Cache;
    @Child private AccessStringData accessStringCache;

    /**
     * Private so that instances come from create(boolean); the flag is only handed on to the
     * superclass.
     */
    private AccessSpecial2NodeGen(boolean inReplacement) {
        super(inReplacement);
    }

    /* true when none of the int, double or string specializations can handle the arguments */
    private boolean fallbackGuard(Object vectorValue, Object iValue, Object jValue) {
        // Boxed indices that are not both Integer make this return true at once. For the three
        // vector types it repeats the exact guards used by the specialized paths. Example: an
        // RIntVector with indices for which isValidIndex fails returns true, so the catch-all path
        // may take it, while a valid index returns false and forces re-specialization instead.
        if (iValue instanceof Integer && jValue instanceof Integer) {
            if (vectorValue instanceof RIntVector) {
                RIntVector vector = (RIntVector) vectorValue;
                if (simpleVector(vector)) {
                    int iValue_ = (int) iValue;
                    int jValue_ = (int) jValue;
                    if (isValidIndex(vector, iValue_, jValue_)) {
                        return false;
                    }
                }
            }
            if (vectorValue instanceof RDoubleVector) {
                RDoubleVector vector1 = (RDoubleVector) vectorValue;
                if (simpleVector(vector1)) {
                    int iValue_ = (int) iValue;
                    int jValue_ = (int) jValue;
                    if (isValidIndex(vector1, iValue_, jValue_)) {
                        return false;
                    }
                }
            }
            if (vectorValue instanceof RStringVector) {
                RStringVector vector2 = (RStringVector) vectorValue;
                if (simpleVector(vector2)) {
                    int iValue_ = (int) iValue;
                    int jValue_ = (int) jValue;
                    if (isValidIndex(vector2, iValue_, jValue_)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    @ExplodeLoop
    public Object execute(Object vectorValue, Object iValue, Object jValue) {
        // A single read keeps every check in this call consistent, even if another thread changes
        // the state meanwhile.
        int stateBits_ = stateBits;
        // The typed paths need both indices as boxed Integer. A Double index, for example, skips
        // all of them and can only be served by the catch-all path or by specialization.
        if ((stateBits_ & 0b111111) != 0 /* only if some specialization is active */ && iValue instanceof Integer) {
            int iValue_ = (int) iValue;
            if (jValue instanceof Integer) {
                int jValue_ = (int) jValue;
                if ((stateBits_ & 0b11) != 0 /* is-active RIntVector */ && vectorValue instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorValue;
                    if ((stateBits_ & 0b1) != 0 /* is-active accessInt(RIntVector, int, int, VectorDataLibrary) */) {
                        AccessInt0Data s = accessInt0Cache;
                        // An entry matches only if its library accepts this vector's data and the
                        // shared guards hold. The first match wins, and a miss on every entry
                        // falls through to the uncached variant below.
                        while (s != null) {
                            if ((s.dataLib.accepts(vector.getData())) && simpleVector(vector)
                                            && isValidIndex(vector, iValue_, jValue_)) {
                                return accessInt(vector, iValue_, jValue_, s.dataLib);
                            }
                            s = s.next;
                        }
                    }
                    // The uncached int variant is only active after the cached one was excluded.
                    // It needs just the guards, because the uncached library accepts any data.
                    if ((stateBits_ & 0b10) != 0 /* is-active accessIntBoundary(int, RIntVector, int, int) */) {
                        if (simpleVector(vector) && isValidIndex(vector, iValue_, jValue_)) {
                            return accessIntBoundary(stateBits_, vector, iValue_, jValue_);
                        }
                    }
                }
                // Same two-stage lookup as for int vectors: cached library entries first, then the
                // uncached variant.
                if ((stateBits_ & 0b1100) != 0 /* is-active RDoubleVector */ && vectorValue instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorValue;
                    if ((stateBits_ & 0b100) != 0 /* is-active accessDouble2(RDoubleVector, int, int, VectorDataLibrary) */) {
                        AccessDouble20Data s1 = accessDouble20Cache;
                        while (s1 != null) {
                            if ((s1.dataLib.accepts(vector1.getData())) && simpleVector(vector1)
                                            && isValidIndex(vector1, iValue_, jValue_)) {
                                return accessDouble2(vector1, iValue_, jValue_, s1.dataLib);
                            }
                            s1 = s1.next;
                        }
                    }
                    if ((stateBits_ & 0b1000) != 0 /* is-active accessDoubleBoundary(int, RDoubleVector, int, int) */) {
                        if (simpleVector(vector1) && isValidIndex(vector1, iValue_, jValue_)) {
                            return accessDoubleBoundary(stateBits_, vector1, iValue_, jValue_);
                        }
                    }
                }
                // String entries hold a VectorAccess and are matched with supports(...) rather
                // than a library accepts check.
                if ((stateBits_ & 0b110000) != 0 /* is-active RStringVector */ && vectorValue instanceof RStringVector) {
                    RStringVector vector2 = (RStringVector) vectorValue;
                    if ((stateBits_ & 0b10000) != 0 /* is-active accessString(RStringVector, int, int, VectorAccess) */) {
                        AccessStringData s2 = accessStringCache;
                        while (s2 != null) {
                            if ((s2.access.supports(vector2)) && simpleVector(vector2)
                                            && isValidIndex(vector2, iValue_, jValue_)) {
                                return accessString(vector2, iValue_, jValue_, s2.access);
                            }
                            s2 = s2.next;
                        }
                    }
                    // The generic string path takes no cached object; it becomes active once the
                    // cached string path is excluded.
                    if ((stateBits_ & 0b100000) != 0 /* is-active accessStringGeneric(RStringVector, int, int) */) {
                        if (simpleVector(vector2) && isValidIndex(vector2, iValue_, jValue_)) {
                            return accessStringGeneric(vector2, iValue_, jValue_);
                        }
                    }
                }
            }
        }
        // The catch-all path is used only when fallbackGuard confirms that no typed path could
        // take these arguments. This keeps a call that a typed path should handle from being
        // silently sent to the generic access.
        if ((stateBits_ & 0b1000000) != 0 /* is-active access(Object, Object, Object) */
                        && fallbackGuard(vectorValue, iValue, jValue)) {
            return AccessSpecial2.access(vectorValue, iValue, jValue);
        }
        // The state is about to change, so compiled code that assumed the current state must be
        // discarded before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vectorValue, iValue, jValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object accessIntBoundary(int stateBits_, RIntVector vectorValue, int iValue, int jValue) {
        // Marks this node as the current encapsulating node for the duration of the uncached call.
        // The previous node is always put back in finally, even if the access throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            return accessInt(vectorValue, iValue, jValue, (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(vectorValue.getData()));
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    @CompilerDirectives.TruffleBoundary
    private Object accessDoubleBoundary(int stateBits_, RDoubleVector vectorValue1, int iValue1, int jValue1) {
        EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_1 = encapsulating_1.set(this);
        try {
            return accessDouble2(vectorValue1, iValue1, jValue1, (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(vectorValue1.getData()));
        } finally {
            encapsulating_1.set(encapsulatingNode_1);
        }
    }

    @Override
    @ExplodeLoop
    public Object execute(Object vectorValue, int iValue, int jValue) {
        int stateBits_ = stateBits;
        if ((stateBits_ & 0b111111) != 0 /* only if some specialization is active */) {
            if ((stateBits_ & 0b11) != 0 /* is-active RIntVector */ && vectorValue instanceof RIntVector) {
                RIntVector vector = (RIntVector) vectorValue;
                if ((stateBits_ & 0b1) != 0 /* is-active accessInt(RIntVector, int, int, VectorDataLibrary) */) {
                    AccessInt0Data s = accessInt0Cache;
                    while (s != null) {
                        if ((s.dataLib.accepts(vector.getData())) && simpleVector(vector)
                                        && isValidIndex(vector, iValue, jValue)) {
                            return accessInt(vector, iValue, jValue, s.dataLib);
                        }
                        s = s.next;
                    }
                }
                if ((stateBits_ & 0b10) != 0 /* is-active accessIntBoundary(int, RIntVector, int, int) */) {
                    if (simpleVector(vector) && isValidIndex(vector, iValue, jValue)) {
                        // The uncached path is reached through its own boundary method so that the
                        // uncached library call stays out of compiled code.
                        return accessIntBoundaryPrimitive(stateBits_, vector, iValue, jValue);
                    }
                }
            }
            if ((stateBits_ & 0b1100) != 0 /* is-active RDoubleVector */ && vectorValue instanceof RDoubleVector) {
                RDoubleVector vector1 = (RDoubleVector) vectorValue;
                if ((stateBits_ & 0b100) != 0 /* is-active accessDouble2(RDoubleVector, int, int, VectorDataLibrary) */) {
                    AccessDouble20Data s1 = accessDouble20Cache;
                    while (s1 != null) {
                        if ((s1.dataLib.accepts(vector1.getData())) && simpleVector(vector1)
                                        && isValidIndex(vector1, iValue, jValue)) {
                            return accessDouble2(vector1, iValue, jValue, s1.dataLib);
                        }
                        s1 = s1.next;
                    }
                }
                if ((stateBits_ & 0b1000) != 0 /* is-active accessDoubleBoundary(int, RDoubleVector, int, int) */) {
                    if (simpleVector(vector1) && isValidIndex(vector1, iValue, jValue)) {
                        return accessDoubleBoundaryPrimitive(stateBits_, vector1, iValue, jValue);
                    }
                }
            }
            if ((stateBits_ & 0b110000) != 0 /* is-active RStringVector */ && vectorValue instanceof RStringVector) {
                RStringVector vector2 = (RStringVector) vectorValue;
                if ((stateBits_ & 0b10000) != 0 /* is-active accessString(RStringVector, int, int, VectorAccess) */) {
                    AccessStringData s2 = accessStringCache;
                    while (s2 != null) {
                        if ((s2.access.supports(vector2)) && simpleVector(vector2)
                                        && isValidIndex(vector2, iValue, jValue)) {
                            return accessString(vector2, iValue, jValue, s2.access);
                        }
                        s2 = s2.next;
                    }
                }
                if ((stateBits_ & 0b100000) != 0 /* is-active accessStringGeneric(RStringVector, int, int) */) {
                    if (simpleVector(vector2) && isValidIndex(vector2, iValue, jValue)) {
                        return accessStringGeneric(vector2, iValue, jValue);
                    }
                }
            }
        }
        if ((stateBits_ & 0b1000000) != 0 /* is-active access(Object, Object, Object) */
                        && fallbackGuard(vectorValue, iValue, jValue)) {
            return AccessSpecial2.access(vectorValue, iValue, jValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vectorValue, iValue, jValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object accessIntBoundaryPrimitive(int stateBits_, RIntVector vectorValue, int iValue, int jValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            return accessInt(vectorValue, iValue, jValue, (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(vectorValue.getData()));
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    @CompilerDirectives.TruffleBoundary
    private Object accessDoubleBoundaryPrimitive(int stateBits_, RDoubleVector vectorValue1, int iValue1, int jValue1) {
        EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_1 = encapsulating_1.set(this);
        try {
            return accessDouble2(vectorValue1, iValue1, jValue1, (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(vectorValue1.getData()));
        } finally {
            encapsulating_1.set(encapsulatingNode_1);
        }
    }

    @Override
    @ExplodeLoop
    public double executeDouble(RDoubleVector vectorValue, int iValue, int jValue) {
        int stateBits_ = stateBits;
        if ((stateBits_ & 0b1000000) != 0 /* is-active access(Object, Object, Object) */) {
            return (double) execute(vectorValue, iValue, jValue);
        }
        if ((stateBits_ & 0b1100) != 0 /* is-active RDoubleVector */) {
            if ((stateBits_ & 0b100) != 0 /* is-active accessDouble2(RDoubleVector, int, int, VectorDataLibrary) */) {
                AccessDouble20Data s = accessDouble20Cache;
                while (s != null) {
                    if ((s.dataLib.accepts(vectorValue.getData())) && simpleVector(vectorValue)
                                    && isValidIndex(vectorValue, iValue, jValue)) {
                        return accessDouble2(vectorValue, iValue, jValue, s.dataLib);
                    }
                    s = s.next;
                }
            }
            if ((stateBits_ & 0b1000) != 0 /* is-active accessDoubleBoundary(int, RDoubleVector, int, int) */) {
                if (simpleVector(vectorValue) && isValidIndex(vectorValue, iValue, jValue)) {
                    // A separate boundary method returns a primitive double, which avoids boxing
                    // on this typed path.
                    return accessDoubleBoundaryDirect(stateBits_, vectorValue, iValue, jValue);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Specializing returns Object, so the result is cast back to the primitive type this entry
        // point promises.
        return (double) executeAndSpecialize(vectorValue, iValue, jValue);
    }

    @CompilerDirectives.TruffleBoundary
    private double accessDoubleBoundaryDirect(int stateBits_, RDoubleVector vectorValue, int iValue, int jValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            return accessDouble2(vectorValue, iValue, jValue, (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(vectorValue.getData()));
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    @Override
    @ExplodeLoop
    public int executeInteger(RIntVector vectorValue, int iValue, int jValue) {
        int stateBits_ = stateBits;
        if ((stateBits_ & 0b1000000) != 0 /* is-active access(Object, Object, Object) */) {
            return (int) execute(vectorValue, iValue, jValue);
        }
        if ((stateBits_ & 0b11) != 0 /* is-active RIntVector */) {
            if ((stateBits_ & 0b1) != 0 /* is-active accessInt(RIntVector, int, int, VectorDataLibrary) */) {
                AccessInt0Data s = accessInt0Cache;
                while (s != null) {
                    if ((s.dataLib.accepts(vectorValue.getData())) && simpleVector(vectorValue)
                                    && isValidIndex(vectorValue, iValue, jValue)) {
                        return accessInt(vectorValue, iValue, jValue, s.dataLib);
                    }
                    s = s.next;
                }
            }
            if ((stateBits_ & 0b10) != 0 /* is-active accessIntBoundary(int, RIntVector, int, int) */) {
                if (simpleVector(vectorValue) && isValidIndex(vectorValue, iValue, jValue)) {
                    // Returns a primitive int through its own boundary method, so no boxing
                    // occurs.
                    return accessIntBoundaryDirect(stateBits_, vectorValue, iValue, jValue);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return (int) executeAndSpecialize(vectorValue, iValue, jValue);
    }

    @CompilerDirectives.TruffleBoundary
    private int accessIntBoundaryDirect(int stateBits_, RIntVector vectorValue, int iValue, int jValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            return accessInt(vectorValue, iValue, jValue, (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(vectorValue.getData()));
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Runs under the node lock so that concurrent specializations cannot corrupt stateBits or the
     * chains. The lock is released before the chosen access runs, and hasLock tells the finally
     * block whether it still has to unlock, so each path unlocks exactly once.
     */
    private Object executeAndSpecialize(Object vectorValue, Object iValue, Object jValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateBits_ = stateBits;
            // Local copies are updated together with the fields, so later checks in this call see
            // the bits already set here.
            int exclude = excludeBits;
            if (iValue instanceof Integer) {
                int iValue_ = (int) iValue;
                if (jValue instanceof Integer) {
                    int jValue_ = (int) jValue;
                    if (vectorValue instanceof RIntVector) {
                        RIntVector vector = (RIntVector) vectorValue;
                        // The cached int path is tried only while it has not been excluded.
                        if ((exclude & 0b1) == 0 /* is-not-excluded initialized */) {
                            // Counts the entries walked. When no entry matches, the walk covers
                            // the whole chain, so this equals the chain length that is compared
                            // against the cache limit.
                            int cacheCount1 = 0;
                            AccessInt0Data s = accessInt0Cache;
                            if ((stateBits_ & 0b1) != 0 /* is-active accessInt(RIntVector, int, int, VectorDataLibrary) */) {
                                while (s != null) {
                                    if ((s.dataLib.accepts(vector.getData())) && simpleVector(vector)
                                                    && isValidIndex(vector, iValue_, jValue_)) {
                                        break;
                                    }
                                    s = s.next;
                                    cacheCount1++;
                                }
                            }
                            // No entry matched, so a new one is added if the guards hold and the
                            // chain is below DSLConfig's typed cache size. Example: with a limit
                            // of 2 and two entries whose libraries reject the new data,
                            // cacheCount1 is 2, nothing is added, s stays null and control moves
                            // on to the uncached path.
                            if (s == null) {
                                if (simpleVector(vector) && isValidIndex(vector, iValue_, jValue_)) {
                                    if (cacheCount1 < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        // insert adopts the entry as a child of this node. The
                                        // entry takes the old head as its next, so it is
                                        // prepended.
                                        s = super.insert(new AccessInt0Data(accessInt0Cache));
                                        s.dataLib = s.insertAccessor(VECTOR_DATA_LIBRARY.create(vector.getData()));
                                        accessInt0Cache = s;
                                        stateBits = stateBits_ = stateBits_ | 0b1 /* add-active accessInt(RIntVector, int, int, VectorDataLibrary) */;
                                    }
                                }
                            }
                            // s is non-null either from a matching existing entry or from the
                            // entry just created.
                            if (s != null) {
                                lock.unlock();
                                hasLock = false;
                                return accessInt(vector, iValue_, jValue_, s.dataLib);
                            }
                        }
                        // Reaching here means the cached int path was excluded earlier or could
                        // not take this call. If the guards hold, the cached path is excluded for
                        // good, its chain is dropped and the uncached bit replaces the cached bit.
                        VectorDataLibrary createLibrary12 = null;
                        EncapsulatingNodeReference encapsulatingNodeReference13 = EncapsulatingNodeReference.getCurrent();
                        Node oldNode14 = encapsulatingNodeReference13.set(this);
                        try {
                            // If the guards fail, for example on an invalid index, nothing is
                            // recorded and control falls through to the other type checks and
                            // finally to the catch-all path.
                            if (simpleVector(vector) && isValidIndex(vector, iValue_, jValue_)) {
                                createLibrary12 = VECTOR_DATA_LIBRARY.getUncached(vector.getData());
                                excludeBits = exclude = exclude | 0b1 /* exclude accessInt(RIntVector, int, int, VectorDataLibrary) */;
                                accessInt0Cache = null;
                                // The mask clears only bit 0b1 and keeps all other active bits.
                                stateBits_ = (stateBits_ & 0b11111111111111111111111111111110) /* remove-active accessInt(RIntVector, int, int, VectorDataLibrary) */;
                                stateBits = stateBits_ = stateBits_ | 0b10 /* add-active accessIntBoundary(int, RIntVector, int, int) */;
                                lock.unlock();
                                hasLock = false;
                                return accessInt(vector, iValue_, jValue_, createLibrary12);
                            }
                        } finally {
                            encapsulatingNodeReference13.set(oldNode14);
                        }
                    }
                    // Same procedure for double vectors, using exclude bit 0b10 and state bits
                    // 0b100 (cached) and 0b1000 (uncached).
                    if (vectorValue instanceof RDoubleVector) {
                        RDoubleVector vector1 = (RDoubleVector) vectorValue;
                        if ((exclude & 0b10) == 0 /* is-not-excluded initialized */) {
                            int cacheCount11 = 0;
                            AccessDouble20Data s1 = accessDouble20Cache;
                            if ((stateBits_ & 0b100) != 0 /* is-active accessDouble2(RDoubleVector, int, int, VectorDataLibrary) */) {
                                while (s1 != null) {
                                    if ((s1.dataLib.accepts(vector1.getData())) && simpleVector(vector1)
                                                    && isValidIndex(vector1, iValue_, jValue_)) {
                                        break;
                                    }
                                    s1 = s1.next;
                                    cacheCount11++;
                                }
                            }
                            if (s1 == null) {
                                if (simpleVector(vector1) && isValidIndex(vector1, iValue_, jValue_)) {
                                    if (cacheCount11 < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        s1 = super.insert(new AccessDouble20Data(accessDouble20Cache));
                                        s1.dataLib = s1.insertAccessor(VECTOR_DATA_LIBRARY.create(vector1.getData()));
                                        accessDouble20Cache = s1;
                                        stateBits = stateBits_ = stateBits_ | 0b100 /* add-active accessDouble2(RDoubleVector, int, int, VectorDataLibrary) */;
                                    }
                                }
                            }
                            if (s1 != null) {
                                lock.unlock();
                                hasLock = false;
                                return accessDouble2(vector1, iValue_, jValue_, s1.dataLib);
                            }
                        }
                        VectorDataLibrary createLibrary15 = null;
                        EncapsulatingNodeReference encapsulatingNodeReference16 = EncapsulatingNodeReference.getCurrent();
                        Node oldNode17 = encapsulatingNodeReference16.set(this);
                        try {
                            if (simpleVector(vector1) && isValidIndex(vector1, iValue_, jValue_)) {
                                createLibrary15 = VECTOR_DATA_LIBRARY.getUncached(vector1.getData());
                                excludeBits = exclude = exclude | 0b10 /* exclude accessDouble2(RDoubleVector, int, int, VectorDataLibrary) */;
                                accessDouble20Cache = null;
                                stateBits_ = (stateBits_ & 0b11111111111111111111111111111011) /* remove-active accessDouble2(RDoubleVector, int, int, VectorDataLibrary) */;
                                stateBits = stateBits_ = stateBits_ | 0b1000 /* add-active accessDoubleBoundary(int, RDoubleVector, int, int) */;
                                lock.unlock();
                                hasLock = false;
                                return accessDouble2(vector1, iValue_, jValue_, createLibrary15);
                            }
                        } finally {
                            encapsulatingNodeReference16.set(oldNode17);
                        }
                    }
                    // String vectors use a VectorAccess obtained from the vector itself, with
                    // exclude bit 0b100 and state bits 0b10000 and 0b100000.
                    if (vectorValue instanceof RStringVector) {
                        RStringVector vector2 = (RStringVector) vectorValue;
                        if ((exclude & 0b100) == 0 /* is-not-excluded initialized */) {
                            int cacheCount18 = 0;
                            AccessStringData s2 = accessStringCache;
                            if ((stateBits_ & 0b10000) != 0 /* is-active accessString(RStringVector, int, int, VectorAccess) */) {
                                while (s2 != null) {
                                    if ((s2.access.supports(vector2)) && simpleVector(vector2)
                                                    && isValidIndex(vector2, iValue_, jValue_)) {
                                        break;
                                    }
                                    s2 = s2.next;
                                    cacheCount18++;
                                }
                            }
                            if (s2 == null) {
                                // The access object is adopted before checking supports. It is
                                // stored in a chain entry only when it supports the vector, the
                                // guards hold and the chain has room.
                                VectorAccess newAccess20 = super.insert(vector2.access());
                                if (newAccess20.supports(vector2)) {
                                    if (simpleVector(vector2) && isValidIndex(vector2, iValue_, jValue_)) {
                                        // The string chain is limited to three entries. Example:
                                        // with three entries, none of which supports the vector,
                                        // cacheCount18 is 3, no entry is added, and the generic
                                        // string path takes over below.
                                        if (cacheCount18 < (3)) {
                                            s2 = super.insert(new AccessStringData(accessStringCache));
                                            s2.access = s2.insertAccessor(newAccess20);
                                            accessStringCache = s2;
                                            stateBits = stateBits_ = stateBits_ | 0b10000 /* add-active accessString(RStringVector, int, int, VectorAccess) */;
                                        }
                                    }
                                }
                            }
                            if (s2 != null) {
                                lock.unlock();
                                hasLock = false;
                                return accessString(vector2, iValue_, jValue_, s2.access);
                            }
                        }
                        // Switching to the generic string path requires only the guards, because
                        // that path holds no cached access.
                        if (simpleVector(vector2) && isValidIndex(vector2, iValue_, jValue_)) {
                            excludeBits = exclude = exclude | 0b100 /* exclude accessString(RStringVector, int, int, VectorAccess) */;
                            accessStringCache = null;
                            stateBits_ = (stateBits_ & 0b11111111111111111111111111101111) /* remove-active accessString(RStringVector, int, int, VectorAccess) */;
                            stateBits = stateBits_ = stateBits_ | 0b100000 /* add-active accessStringGeneric(RStringVector, int, int) */;
                            lock.unlock();
                            hasLock = false;
                            return accessStringGeneric(vector2, iValue_, jValue_);
                        }
                    }
                }
            }
            // Reached when the indices are not both Integer, the vector is none of the three
            // types, or every guard failed. The catch-all bit is added alongside any existing bits
            // and is never cleared.
            stateBits = stateBits_ = stateBits_ | 0b1000000 /* add-active access(Object, Object, Object) */;
            lock.unlock();
            hasLock = false;
            return AccessSpecial2.access(vectorValue, iValue, jValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Zero means nothing has specialized yet.
        int state_0 = stateBits;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when at most one
            // bit is set. Example: 0b100 & 0b011 = 0, but 0b110 & 0b101 = 0b100.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                AccessInt0Data accessInt0Cache_ = this.accessInt0Cache;
                AccessDouble20Data accessDouble20Cache_ = this.accessDouble20Cache;
                AccessStringData accessStringCache_ = this.accessStringCache;
                // Even with one active path, more than one entry in a chain means the node handles
                // several data representations, so it counts as polymorphic.
                if ((accessInt0Cache_ == null || accessInt0Cache_.next == null)
                                && (accessDouble20Cache_ == null || accessDouble20Cache_.next == null)
                                && (accessStringCache_ == null || accessStringCache_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory used to build instances; the flag goes to the AccessSpecial2 constructor.
     */
    public static AccessSpecial2 create(boolean inReplacement) {
        return new AccessSpecial2NodeGen(inReplacement);
    }

    /**
     * One cached entry of the int chain, holding a library created for one data representation.
     * Both fields are children, so the library is adopted into the tree through the entry.
     */
    @GeneratedBy(AccessSpecial2.class)
    private static final class AccessInt0Data extends Node {

        @Child AccessInt0Data next;

        @Child VectorDataLibrary dataLib;

        AccessInt0Data(AccessInt0Data next) {
            this.next = next;
        }

        /**
         * Entries report no cost of their own; the owning node's getCost accounts for them.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Exposes the protected insert so the owning node can adopt the library as a child of
            // this entry.
            return super.insert(accessor);
        }
    }

    /**
     * One cached entry of the double chain, built and walked the same way as the int entries.
     */
    @GeneratedBy(AccessSpecial2.class)
    private static final class AccessDouble20Data extends Node {

        @Child AccessDouble20Data next;

        @Child VectorDataLibrary dataLib;

        AccessDouble20Data(AccessDouble20Data next) {
            this.next = next;
        }

        /**
         * Entries report no cost of their own; the owning node's getCost accounts for them.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Adopts the library as a child of this entry on behalf of the owning node.
            return super.insert(accessor);
        }
    }

    /**
     * One cached entry of the string chain, holding a VectorAccess that supports at least the
     * vector it was created for.
     */
    @GeneratedBy(AccessSpecial2.class)
    private static final class AccessStringData extends Node {

        @Child AccessStringData next;

        @Child VectorAccess access;

        AccessStringData(AccessStringData next) {
            this.next = next;
        }

        /**
         * Entries report no cost of their own; the owning node's getCost accounts for them.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Adopts the VectorAccess as a child of this entry on behalf of the owning node.
            return super.insert(accessor);
        }
    }
}
