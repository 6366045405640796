/*
 * Implements a specializing node that writes one element of a vector addressed by two integer
 * positions, for integer, double, string and list vectors and for a double vector receiving an int
 * value. Each of these five typed cases has a cached form, which walks a chain of per-library
 * entries, and an uncached form, which uses the shared uncached VectorDataLibrary; a final
 * fallback handles every other input. execute reads stateBits and tries only the active forms,
 * always in the same order. On a miss it invalidates compiled code and calls executeAndSpecialize,
 * which holds the node lock while it adds a cache entry, switches a case to its uncached form, or
 * enables the fallback, and then performs the write. stateBits, excludeBits and the cache chains
 * are state shared between the two methods; executeAndSpecialize writes them only while holding
 * the lock, and execute reads them without it.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix.special;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

/**
 * The constructor is private, so instances come from create. Both bit fields start at zero, so the
 * first execute finds no active form, fails the fallback test and goes to executeAndSpecialize,
 * which decides the first specialization.
 */
@GeneratedBy(UpdateSubscriptSpecial2.class)
public final class UpdateSubscriptSpecial2NodeGen extends UpdateSubscriptSpecial2 {

    /**
     * Resolved once for the class and used in two ways. getUncached() supplies the library for
     * fallbackGuard and for every uncached form. create(data) builds a library bound to one
     * vector's data for each new cache entry.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Active-form bits, two per typed case, cached form first and then uncached. 0b1/0b10 is int,
     * 0b100/0b1000 double, 0b10000/0b100000 string, 0b1000000/0b10000000 list,
     * 0b100000000/0b1000000000 double vector with int value, and 0b10000000000 is the fallback.
     * Because the field is compilation-final, compiled code treats it as a constant. It only
     * changes inside executeAndSpecialize, which execute calls after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    
    /**
     * One bit per typed case: 0b1 int, 0b10 double, 0b100 string, 0b1000 list, 0b10000 double with
     * int value. A bit is set when its case moves to the uncached form; from then on
     * executeAndSpecialize never builds cached entries for that case again. The fast path does not
     * read this field, because clearing the cached-state bit already hides the chain.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Heads of the five cache chains, one per typed case. Each new entry is pushed at the head, so
     * the newest library is tried first. A chain is set to null when its case is excluded, and its
     * entries are then no longer reachable from this node.
     */
    @Node.Child private SetIntCache intCache;
    @Node.Child private SetDoubleCache doubleCache;
    @Node.Child private SetStringCache stringCache;
    @Node.Child private SetListCache listCache;
    @Node.Child private SetDoubleIntIndexIntValueCache intIndexCache;

    /**
     * Condition profile shared by every call of the uncached double-with-int-value form. Cached
     * entries of that case carry their own naProfile instead. executeAndSpecialize creates it
     * before it sets bit 0b1000000000, so setDoubleIntIndexIntValueBoundary, which runs only when
     * that bit is set, always finds it assigned.
     */
    @CompilerDirectives.CompilationFinal private com.oracle.truffle.api.profiles.ConditionProfile intIndexBoundaryNaProfile;

    /**
     * Passes inReplacement through to the parent unchanged; no state is set up here.
     */
    private UpdateSubscriptSpecial2NodeGen(boolean inReplacement) {
          super(inReplacement);
    }

    /**
     * Returns false exactly when one of the five typed cases would accept the arguments, using the
     * uncached library for the writeability test, so the fallback only runs for inputs that no
     * typed case handles. Every typed case needs both positions to be Integer, so any other
     * position type returns true at once. Example: an RIntVector with a Double value matches no
     * branch, because the int case needs an Integer value and both double cases need an
     * RDoubleVector, so the result is true.
     */
    private boolean fallbackGuard(Object vector, Object posValue, Object pos, Object value) {
        if (posValue instanceof Integer && pos instanceof Integer) {
            int posIntOnlyValue = (Integer) posValue;
            int posIntOnlyPos = (Integer) pos;
            if (vector instanceof RIntVector && value instanceof Integer) {
                RIntVector vectorIntOnlyValue = (RIntVector) vector;
                // Every branch below repeats these four guards: the vector is simple, it is not
                // shared, the index pair is valid and the data is writeable. Only the vector type
                // and the value type change between branches.
                if (simpleVector(vectorIntOnlyValue) && !vectorIntOnlyValue.isShared() && isValidIndex(vectorIntOnlyValue, posIntOnlyValue, posIntOnlyPos) && VECTOR_DATA_LIBRARY.getUncached().isWriteable(vectorIntOnlyValue.getData())) {
                    return false;
                }
            }

            // Requires a Double value. A double vector with an Integer value is tested separately
            // further down.
            if (vector instanceof RDoubleVector && value instanceof Double) {
                RDoubleVector vectorDoubleOnlyValue = (RDoubleVector) vector;
                if (simpleVector(vectorDoubleOnlyValue) && !vectorDoubleOnlyValue.isShared() && isValidIndex(vectorDoubleOnlyValue, posIntOnlyValue, posIntOnlyPos) && VECTOR_DATA_LIBRARY.getUncached().isWriteable(vectorDoubleOnlyValue.getData())) {
                    return false;
                }
            }

            // The value must be a Java String, matching the string case in execute.
            if (vector instanceof RStringVector && value instanceof String) {
                RStringVector vectorStringOnlyValue = (RStringVector) vector;
                if (simpleVector(vectorStringOnlyValue) && !vectorStringOnlyValue.isShared() && isValidIndex(vectorStringOnlyValue, posIntOnlyValue, posIntOnlyPos) && VECTOR_DATA_LIBRARY.getUncached().isWriteable(vectorStringOnlyValue.getData())) {
                    return false;
                }
            }

            // The list branch does not test the value's type; it requires
            // IndexingSpecial2Common.isSingleElement(value) to hold instead.
            if (vector instanceof RList) {
                RList vectorListOnlyValue = (RList) vector;
                if (simpleVector(vectorListOnlyValue) && !vectorListOnlyValue.isShared() && isValidIndex(vectorListOnlyValue, posIntOnlyValue, posIntOnlyPos) && VECTOR_DATA_LIBRARY.getUncached().isWriteable(vectorListOnlyValue.getData()) && IndexingSpecial2Common.isSingleElement(value)) {
                    return false;
                }
            }

            // A double vector paired with an Integer value is a case of its own, distinct from the
            // Double-value branch above, so both branches can apply to the same RDoubleVector
            // depending on the value.
            if (vector instanceof RDoubleVector && value instanceof Integer) {
                RDoubleVector vectorDoubleIntIndexIntValueValue = (RDoubleVector) vector;
                if (simpleVector(vectorDoubleIntIndexIntValueValue) && !vectorDoubleIntIndexIntValueValue.isShared() && isValidIndex(vectorDoubleIntIndexIntValueValue, posIntOnlyValue, posIntOnlyPos) && VECTOR_DATA_LIBRARY.getUncached().isWriteable(vectorDoubleIntIndexIntValueValue.getData())) {
                    return false;
                }
            }
        }

        // Reached for non-Integer positions or when every typed guard failed for the given types.
        return true;
    }

    /**
     * Fast path. ExplodeLoop lets the compiler unroll each cache-chain walk. The walks stay short
     * because executeAndSpecialize stops adding entries once a chain reaches
     * DSLConfig.getVectorAccessCacheSize() entries.
     */
    @Override
    @com.oracle.truffle.api.nodes.ExplodeLoop
    protected Object execute(VirtualFrame frameValue, Object vectorValue, Object posValue, Object posValue1, Object value) {
        // Read once into a local so every test in this call sees a single snapshot, even if
        // another thread specializes this node at the same time.
        int stateBits = this.stateBits;
        // 0b1111111111 covers the ten typed-case bits. If none is set, or the first position is
        // not an Integer, control goes straight to the fallback test at the end.
        if ((stateBits & 0b1111111111) != 0 && posValue instanceof Integer) {
            int posValue_ = (int) posValue;
            if (posValue1 instanceof Integer) {
                int posValue1_ = (int) posValue1;
                // Mask 0b11 is true if either the cached or the uncached int form is active; the
                // inner tests choose between them.
                if ((stateBits & 0b11) != 0 /* is-active setInt(RIntVector, int, int, int) */ && vectorValue instanceof RIntVector) {
                    RIntVector vectorValue_ = (RIntVector) vectorValue;
                    if (value instanceof Integer) {
                        int value_ = (int) value;
                        // Cached int form: walk the chain and let the first entry whose library
                        // accepts the vector's data and whose guards all pass do the write. If no
                        // entry matches, the uncached test below may still apply.
                        if ((stateBits & 0b1) != 0 /* is-active setInt(RIntVector, int, int, int, VectorDataLibrary) */) {
                            SetIntCache s1_ = this.intCache;
                            while (s1_ != null) {
                                if ((s1_.dataLib.accepts(vectorValue_.getData())) && simpleVector(vectorValue_) && !vectorValue_.isShared() && isValidIndex(vectorValue_, posValue_, posValue1_) && s1_.dataLib.isWriteable(vectorValue_.getData())) {
                                    return setInt(vectorValue_, posValue_, posValue1_, value_, s1_.dataLib);
                                }
                                s1_ = s1_.next;
                            }
                        }
                        // Uncached int form. The current encapsulating node is set to this node
                        // while the guards run, and the finally block restores the previous one
                        // even if a guard throws.
                        if ((stateBits & 0b10) != 0 /* is-active setInt(RIntVector, int, int, int, VectorDataLibrary) */) {
                            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                            try {
                                if (simpleVector(vectorValue_) && !vectorValue_.isShared() && isValidIndex(vectorValue_, posValue_, posValue1_)) {
                                    VectorDataLibrary setIntDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                    if (setIntDataLib_.isWriteable(vectorValue_.getData())) {
                                        // The write runs behind a TruffleBoundary, so the uncached
                                        // library calls are not compiled into this method.
                                        return setIntBoundary(stateBits, vectorValue_, posValue_, posValue1_, value_);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Reached when the int case did not apply, because each block returns only on
                // success. Only a Double value matches here; an Integer value skips this block and
                // is handled by the 0b1100000000 case.
                if ((stateBits & 0b1100) != 0 /* is-active setDouble(RDoubleVector, int, int, double, VectorDataLibrary) */ && vectorValue instanceof RDoubleVector) {
                    RDoubleVector vectorValue_1 = (RDoubleVector) vectorValue;
                    if (value instanceof Double) {
                        double value_1 = (double) value;
                        // Cached double form; this walk works the same way as the int walk above.
                        if ((stateBits & 0b100) != 0 /* is-active setDouble(RDoubleVector, int, int, double, VectorDataLibrary) */) {
                            SetDoubleCache s2_ = this.doubleCache;
                            while (s2_ != null) {
                                if ((s2_.dataLib.accepts(vectorValue_1.getData())) && simpleVector(vectorValue_1) && !vectorValue_1.isShared() && isValidIndex(vectorValue_1, posValue_, posValue1_) && s2_.dataLib.isWriteable(vectorValue_1.getData())) {
                                    return setDouble(vectorValue_1, posValue_, posValue1_, value_1, s2_.dataLib);
                                }
                                s2_ = s2_.next;
                            }
                        }
                        // Uncached double form, with the same encapsulating-node handling as the
                        // int case.
                        if ((stateBits & 0b1000) != 0 /* is-active setDouble(RDoubleVector, int, int, double, VectorDataLibrary) */) {
                            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_1 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                            com.oracle.truffle.api.nodes.Node prev_1 = encapsulating_1.set(this);
                            try {
                                if (simpleVector(vectorValue_1) && !vectorValue_1.isShared() && isValidIndex(vectorValue_1, posValue_, posValue1_)) {
                                    VectorDataLibrary setDoubleDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                    if (setDoubleDataLib_.isWriteable(vectorValue_1.getData())) {
                                        return setDoubleBoundary(stateBits, vectorValue_1, posValue_, posValue1_, value_1);
                                    }
                                }
                            } finally {
                                encapsulating_1.set(prev_1);
                            }
                        }
                    }
                }
                // The string case matches only a Java String value.
                if ((stateBits & 0b110000) != 0 /* is-active setString(RStringVector, int, int, String, VectorDataLibrary) */ && vectorValue instanceof RStringVector) {
                    RStringVector vectorValue_2 = (RStringVector) vectorValue;
                    if (value instanceof String) {
                        String value_2 = (String) value;
                        // Cached string form; walks stringCache.
                        if ((stateBits & 0b10000) != 0 /* is-active setString(RStringVector, int, int, String, VectorDataLibrary) */) {
                            SetStringCache s3_ = this.stringCache;
                            while (s3_ != null) {
                                if ((s3_.dataLib.accepts(vectorValue_2.getData())) && simpleVector(vectorValue_2) && !vectorValue_2.isShared() && isValidIndex(vectorValue_2, posValue_, posValue1_) && s3_.dataLib.isWriteable(vectorValue_2.getData())) {
                                    return setString(vectorValue_2, posValue_, posValue1_, value_2, s3_.dataLib);
                                }
                                s3_ = s3_.next;
                            }
                        }
                        // Uncached string form, with the same structure as the cases above.
                        if ((stateBits & 0b100000) != 0 /* is-active setString(RStringVector, int, int, String, VectorDataLibrary) */) {
                            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_2 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                            com.oracle.truffle.api.nodes.Node prev_2 = encapsulating_2.set(this);
                            try {
                                if (simpleVector(vectorValue_2) && !vectorValue_2.isShared() && isValidIndex(vectorValue_2, posValue_, posValue1_)) {
                                    VectorDataLibrary setStringDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                    if (setStringDataLib_.isWriteable(vectorValue_2.getData())) {
                                        return setStringBoundary(stateBits, vectorValue_2, posValue_, posValue1_, value_2);
                                    }
                                }
                            } finally {
                                encapsulating_2.set(prev_2);
                            }
                        }
                    }
                }
                // The list case accepts a value of any type;
                // IndexingSpecial2Common.isSingleElement(value) is the last guard in both the
                // cached and the uncached test.
                if ((stateBits & 0b11000000) != 0 /* is-active setList(RList, int, int, Object, VectorDataLibrary) */ && vectorValue instanceof RList) {
                    RList vectorValue_3 = (RList) vectorValue;
                    if ((stateBits & 0b1000000) != 0 /* is-active setList(RList, int, int, Object, VectorDataLibrary) */) {
                        SetListCache s4_ = this.listCache;
                        while (s4_ != null) {
                            // The vector-level guards are evaluated before the value check, so a
                            // value that fails it leaves every entry unmatched.
                            if ((s4_.dataLib.accepts(vectorValue_3.getData())) && simpleVector(vectorValue_3) && !vectorValue_3.isShared() && isValidIndex(vectorValue_3, posValue_, posValue1_) && s4_.dataLib.isWriteable(vectorValue_3.getData()) && IndexingSpecial2Common.isSingleElement(value)) {
                                return setList(vectorValue_3, posValue_, posValue1_, value, s4_.dataLib);
                            }
                            s4_ = s4_.next;
                        }
                    }
                    // Uncached list form. The single-element test sits with the writeability
                    // check, inside the try.
                    if ((stateBits & 0b10000000) != 0 /* is-active setList(RList, int, int, Object, VectorDataLibrary) */) {
                        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_3 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                        com.oracle.truffle.api.nodes.Node prev_3 = encapsulating_3.set(this);
                        try {
                            if (simpleVector(vectorValue_3) && !vectorValue_3.isShared() && isValidIndex(vectorValue_3, posValue_, posValue1_)) {
                                VectorDataLibrary setListDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                if (setListDataLib_.isWriteable(vectorValue_3.getData()) && IndexingSpecial2Common.isSingleElement(value)) {
                                    return setListBoundary(stateBits, vectorValue_3, posValue_, posValue1_, value);
                                }
                            }
                        } finally {
                            encapsulating_3.set(prev_3);
                        }
                    }
                }
                // Handles an RDoubleVector with an Integer value. Because the Double-value case
                // above needs a Double, the two cases never both match one call.
                if ((stateBits & 0b1100000000) != 0 /* is-active setDoubleIntIndexIntValue(RDoubleVector, int, int, int, ConditionProfile, VectorDataLibrary) */ && vectorValue instanceof RDoubleVector) {
                    RDoubleVector vectorValue_4 = (RDoubleVector) vectorValue;
                    if (value instanceof Integer) {
                        int value_3 = (int) value;
                        if ((stateBits & 0b100000000) != 0 /* is-active setDoubleIntIndexIntValue(RDoubleVector, int, int, int, ConditionProfile, VectorDataLibrary) */) {
                            SetDoubleIntIndexIntValueCache s5_ = this.intIndexCache;
                            while (s5_ != null) {
                                if ((s5_.dataLib.accepts(vectorValue_4.getData())) && simpleVector(vectorValue_4) && !vectorValue_4.isShared() && isValidIndex(vectorValue_4, posValue_, posValue1_) && s5_.dataLib.isWriteable(vectorValue_4.getData())) {
                                    // Each cache entry passes its own NA profile along with its
                                    // library.
                                    return setDoubleIntIndexIntValue(vectorValue_4, posValue_, posValue1_, value_3, s5_.naProfile, s5_.dataLib);
                                }
                                s5_ = s5_.next;
                            }
                        }
                        // Uncached double-with-int-value form; setDoubleIntIndexIntValueBoundary
                        // uses the node-wide profile.
                        if ((stateBits & 0b1000000000) != 0 /* is-active setDoubleIntIndexIntValue(RDoubleVector, int, int, int, ConditionProfile, VectorDataLibrary) */) {
                            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_4 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                            com.oracle.truffle.api.nodes.Node prev_4 = encapsulating_4.set(this);
                            try {
                                if (simpleVector(vectorValue_4) && !vectorValue_4.isShared() && isValidIndex(vectorValue_4, posValue_, posValue1_)) {
                                    VectorDataLibrary setDoubleIntIndexIntValueDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                    if (setDoubleIntIndexIntValueDataLib_.isWriteable(vectorValue_4.getData())) {
                                        return setDoubleIntIndexIntValueBoundary(stateBits, vectorValue_4, posValue_, posValue1_, value_3);
                                    }
                                }
                            } finally {
                                encapsulating_4.set(prev_4);
                            }
                        }
                    }
                }
            }
        }
        // Runs the fallback when it is active and fallbackGuard confirms that no typed case
        // accepts the arguments; non-Integer positions always take this route. fallbackGuard
        // recomputes the typed guards with the uncached library whatever the active bits are.
        if ((stateBits & 0b10000000000) != 0 /* is-active setFallback(Object, Object, Object, Object) */ && this.fallbackGuard(vectorValue, posValue, posValue1, value)) {
            return UpdateSubscriptSpecial2.setFallback(vectorValue, posValue, posValue1, value);
        }
        // Nothing active handled the call. Compiled code is invalidated first because stateBits
        // and the chains are about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The slow path both updates the specialization state and returns the result of this call.
        return executeAndSpecialize(vectorValue, posValue, posValue1, value);
    }

    /**
     * Fetches the uncached library again inside the boundary and performs the int write. It is
     * called only after execute has checked the same guards for these arguments.
     */
    @CompilerDirectives.TruffleBoundary
    private Object setIntBoundary(int stateBits, RIntVector vectorValue_, int posValue_, int posValue1_, int value_) {
            VectorDataLibrary setIntDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
            return setInt(vectorValue_, posValue_, posValue1_, value_, setIntDataLib_);
    }

    /**
     * Double counterpart of setIntBoundary, reached only after the uncached double guards passed
     * in execute.
     */
    @CompilerDirectives.TruffleBoundary
    private Object setDoubleBoundary(int stateBits, RDoubleVector vectorValue_1, int posValue_, int posValue1_, double value_1) {
            VectorDataLibrary setDoubleDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
            return setDouble(vectorValue_1, posValue_, posValue1_, value_1, setDoubleDataLib_);
    }

    /**
     * String counterpart of setIntBoundary, reached only after the uncached string guards passed.
     */
    @CompilerDirectives.TruffleBoundary
    private Object setStringBoundary(int stateBits, RStringVector vectorValue_2, int posValue_, int posValue1_, String value_2) {
            VectorDataLibrary setStringDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
            return setString(vectorValue_2, posValue_, posValue1_, value_2, setStringDataLib_);
    }

    /**
     * List counterpart of setIntBoundary. The single-element check has already passed in execute.
     */
    @CompilerDirectives.TruffleBoundary
    private Object setListBoundary(int stateBits, RList vectorValue_3, int posValue_, int posValue1_, Object value) {
            VectorDataLibrary setListDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
            return setList(vectorValue_3, posValue_, posValue1_, value, setListDataLib_);
    }

    /**
     * Double-with-int-value counterpart. It passes the node-wide intIndexBoundaryNaProfile, not a
     * per-entry profile.
     */
    @CompilerDirectives.TruffleBoundary
    private Object setDoubleIntIndexIntValueBoundary(int stateBits, RDoubleVector vectorValue_4, int posValue_, int posValue1_, int value_3) {
            VectorDataLibrary setDoubleIntIndexIntValueDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
            return setDoubleIntIndexIntValue(vectorValue_4, posValue_, posValue1_, value_3, this.intIndexBoundaryNaProfile, setDoubleIntIndexIntValueDataLib_);
    }

    /**
     * Reports UNINITIALIZED, MONOMORPHIC or POLYMORPHIC from the active bits and the chain
     * lengths.
     */
    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        // No form has been selected yet.
        if (stateBits == 0b0) {
              return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly one
            // bit is set. For example, 0b100 & 0b011 = 0, while 0b101 & 0b100 = 0b100.
            if ((stateBits & (stateBits - 1)) == 0 /* is-single-active  */) {
                SetIntCache intCache = this.intCache;
                SetDoubleCache doubleCache = this.doubleCache;
                SetStringCache stringCache = this.stringCache;
                SetListCache listCache = this.listCache;
                SetDoubleIntIndexIntValueCache intIndexCache = this.intIndexCache;
                // A single active form still counts as polymorphic if any chain holds two or more
                // entries. Null chains and one-entry chains pass this test, and an uncached-only
                // or fallback-only state is monomorphic.
                if ((intCache == null || intCache.next == null) && (doubleCache == null || doubleCache.next == null) && (stringCache == null || stringCache.next == null) && (listCache == null || listCache.next == null) && (intIndexCache == null || intIndexCache.next == null)) {
                      return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The only way to obtain an instance.
     */
    public static UpdateSubscriptSpecial2 create(boolean inReplacement) {
        return new UpdateSubscriptSpecial2NodeGen(inReplacement);
    }

    /**
     * Slow path, run in the interpreter under the node lock. It tries the typed cases in the same
     * order as execute, and for the first one whose guards pass it reuses or adds a cached entry,
     * or switches to the uncached form. If none applies, it enables the fallback. The lock is
     * released before the chosen operation runs, and hasLock tells the finally block whether it
     * must still unlock.
     */
    private Object executeAndSpecialize(Object vectorValue, Object posValue, Object posValue1, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Local copies are updated together with the fields, so later tests in this call see
            // bits set earlier in the same call.
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            if (posValue instanceof Integer) {
                int posValue_ = (int) posValue;
                if (posValue1 instanceof Integer) {
                    int posValue1_ = (int) posValue1;
                    if (vectorValue instanceof RIntVector) {
                        RIntVector vectorValue_ = (RIntVector) vectorValue;
                        if (value instanceof Integer) {
                            int value_ = (int) value;
                            // Skipped once the int case has been excluded; control then goes
                            // straight to the uncached form.
                            if ((excludeBits & 0b1) == 0 /* is-not-excluded setInt(RIntVector, int, int, int, VectorDataLibrary) */) {
                                // Counts the entries passed so a chain never grows beyond
                                // DSLConfig.getVectorAccessCacheSize().
                                int s1_dataLib_cacheCount = 0;
                                SetIntCache s1_ = this.intCache;
                                // Walk the chain again. Another thread may have added a matching
                                // entry between this thread's failed fast path and taking the
                                // lock.
                                if ((stateBits & 0b1) != 0 /* is-active setInt(RIntVector, int, int, int, VectorDataLibrary) */) {
                                    while (s1_ != null) {
                                        if ((s1_.dataLib.accepts(vectorValue_.getData())) && simpleVector(vectorValue_) && !vectorValue_.isShared() && isValidIndex(vectorValue_, posValue_, posValue1_) && s1_.dataLib.isWriteable(vectorValue_.getData())) {
                                            break;
                                        }
                                        s1_ = s1_.next;
                                        s1_dataLib_cacheCount++;
                                    }
                                }
                                // No entry matched, so build a library bound to this vector's data
                                // and adopt it into the tree before checking writeability.
                                if (s1_ == null && simpleVector(vectorValue_) && !vectorValue_.isShared() && isValidIndex(vectorValue_, posValue_, posValue1_)) {
                                    VectorDataLibrary dataLib = ((VectorDataLibrary) super.insert(((VECTOR_DATA_LIBRARY).create(vectorValue_.getData()))));
                                    // Example: with a cache size of 3 and three entries already
                                    // present, the count is 3, so no entry is added. s1_ stays
                                    // null and control drops to the uncached form below, which
                                    // then excludes the cached form for good.
                                    if ((dataLib.isWriteable(vectorValue_.getData())) && s1_dataLib_cacheCount < DSLConfig.getVectorAccessCacheSize()) {
                                        // The new entry takes the old head as its next. The field
                                        // is assigned before the state bit is set, so the fast
                                        // path never sees bit 0b1 with an empty chain.
                                        s1_ = super.insert(new SetIntCache(intCache));
                                        s1_.dataLib = s1_.insertAccessor(dataLib);
                                        this.intCache = s1_;
                                        stateBits = this.stateBits = stateBits | 0b1 /* add-active setInt(RIntVector, int, int, int, VectorDataLibrary) */;
                                    }
                                }
                                // Unlock before the write so the element update does not run under
                                // the lock.
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return setInt(vectorValue_, posValue_, posValue1_, value_, s1_.dataLib);
                                }
                            }
                            // Uncached int form, reached whenever no cached entry was found or
                            // could be added.
                            VectorDataLibrary setIntDataLib_ = null;
                            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                            try {
                                if (simpleVector(vectorValue_) && !vectorValue_.isShared() && isValidIndex(vectorValue_, posValue_, posValue1_)) {
                                    setIntDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                    if (setIntDataLib_.isWriteable(vectorValue_.getData())) {
                                        // The switch is one-way: exclude the cached form, drop its
                                        // chain, and replace bit 0b1 with 0b10 in one assignment.
                                        this.excludeBits = excludeBits = excludeBits | 0b1 /* add-excluded setInt(RIntVector, int, int, int, VectorDataLibrary) */;
                                        this.intCache = null;
                                        stateBits = this.stateBits = (stateBits & ~0b1 /* remove-active setInt(RIntVector, int, int, int, VectorDataLibrary) */) | 0b10 /* add-active setInt(RIntVector, int, int, int, VectorDataLibrary) */;
                                        lock.unlock();
                                        hasLock = false;
                                        return setInt(vectorValue_, posValue_, posValue1_, value_, setIntDataLib_);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                    // Reached when the int case did not apply. Each case block returns only on
                    // success, so later cases are tried in turn.
                    if (vectorValue instanceof RDoubleVector) {
                        RDoubleVector vectorValue_1 = (RDoubleVector) vectorValue;
                        if (value instanceof Double) {
                            double value_1 = (double) value;
                            // Same steps as the int case, using bit 0b10 of excludeBits and bits
                            // 0b100/0b1000 of stateBits.
                            if ((excludeBits & 0b10) == 0 /* is-not-excluded setDouble(RDoubleVector, int, int, double, VectorDataLibrary) */) {
                                int s2_dataLib_cacheCount = 0;
                                SetDoubleCache s2_ = this.doubleCache;
                                if ((stateBits & 0b100) != 0 /* is-active setDouble(RDoubleVector, int, int, double, VectorDataLibrary) */) {
                                    while (s2_ != null) {
                                        if ((s2_.dataLib.accepts(vectorValue_1.getData())) && simpleVector(vectorValue_1) && !vectorValue_1.isShared() && isValidIndex(vectorValue_1, posValue_, posValue1_) && s2_.dataLib.isWriteable(vectorValue_1.getData())) {
                                            break;
                                        }
                                        s2_ = s2_.next;
                                        s2_dataLib_cacheCount++;
                                    }
                                }
                                // Builds a library bound to this double vector's data, as in the
                                // int case.
                                if (s2_ == null && simpleVector(vectorValue_1) && !vectorValue_1.isShared() && isValidIndex(vectorValue_1, posValue_, posValue1_)) {
                                    VectorDataLibrary dataLib = ((VectorDataLibrary) super.insert(((VECTOR_DATA_LIBRARY).create(vectorValue_1.getData()))));
                                    if ((dataLib.isWriteable(vectorValue_1.getData())) && s2_dataLib_cacheCount < DSLConfig.getVectorAccessCacheSize()) {
                                        // Pushes the entry at the head of doubleCache before
                                        // setting bit 0b100.
                                        s2_ = super.insert(new SetDoubleCache(doubleCache));
                                        s2_.dataLib = s2_.insertAccessor(dataLib);
                                        this.doubleCache = s2_;
                                        stateBits = this.stateBits = stateBits | 0b100 /* add-active setDouble(RDoubleVector, int, int, double, VectorDataLibrary) */;
                                    }
                                }
                                if (s2_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return setDouble(vectorValue_1, posValue_, posValue1_, value_1, s2_.dataLib);
                                }
                            }
                            // Uncached double form, reached when no cached entry was found or
                            // added.
                            VectorDataLibrary setDoubleDataLib_ = null;
                            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_1 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                            com.oracle.truffle.api.nodes.Node prev_1 = encapsulating_1.set(this);
                            try {
                                if (simpleVector(vectorValue_1) && !vectorValue_1.isShared() && isValidIndex(vectorValue_1, posValue_, posValue1_)) {
                                    setDoubleDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                    if (setDoubleDataLib_.isWriteable(vectorValue_1.getData())) {
                                        // Excludes the cached double form and moves the case from
                                        // 0b100 to 0b1000.
                                        this.excludeBits = excludeBits = excludeBits | 0b10 /* add-excluded setDouble(RDoubleVector, int, int, double, VectorDataLibrary) */;
                                        this.doubleCache = null;
                                        stateBits = this.stateBits = (stateBits & ~0b100 /* remove-active setDouble(RDoubleVector, int, int, double, VectorDataLibrary) */) | 0b1000 /* add-active setDouble(RDoubleVector, int, int, double, VectorDataLibrary) */;
                                        lock.unlock();
                                        hasLock = false;
                                        return setDouble(vectorValue_1, posValue_, posValue1_, value_1, setDoubleDataLib_);
                                    }
                                }
                            } finally {
                                encapsulating_1.set(prev_1);
                            }
                        }
                    }
                    // The string case, with exclude bit 0b100 and state bits 0b10000/0b100000.
                    if (vectorValue instanceof RStringVector) {
                        RStringVector vectorValue_2 = (RStringVector) vectorValue;
                        if (value instanceof String) {
                            String value_2 = (String) value;
                            if ((excludeBits & 0b100) == 0 /* is-not-excluded setString(RStringVector, int, int, String, VectorDataLibrary) */) {
                                int s3_dataLib_cacheCount = 0;
                                SetStringCache s3_ = this.stringCache;
                                if ((stateBits & 0b10000) != 0 /* is-active setString(RStringVector, int, int, String, VectorDataLibrary) */) {
                                    while (s3_ != null) {
                                        if ((s3_.dataLib.accepts(vectorValue_2.getData())) && simpleVector(vectorValue_2) && !vectorValue_2.isShared() && isValidIndex(vectorValue_2, posValue_, posValue1_) && s3_.dataLib.isWriteable(vectorValue_2.getData())) {
                                            break;
                                        }
                                        s3_ = s3_.next;
                                        s3_dataLib_cacheCount++;
                                    }
                                }
                                // Builds a library bound to this string vector's data.
                                if (s3_ == null && simpleVector(vectorValue_2) && !vectorValue_2.isShared() && isValidIndex(vectorValue_2, posValue_, posValue1_)) {
                                    VectorDataLibrary dataLib = ((VectorDataLibrary) super.insert(((VECTOR_DATA_LIBRARY).create(vectorValue_2.getData()))));
                                    if ((dataLib.isWriteable(vectorValue_2.getData())) && s3_dataLib_cacheCount < DSLConfig.getVectorAccessCacheSize()) {
                                        // Pushes the new entry at the head of stringCache, capped
                                        // by the same size limit.
                                        s3_ = super.insert(new SetStringCache(stringCache));
                                        s3_.dataLib = s3_.insertAccessor(dataLib);
                                        this.stringCache = s3_;
                                        stateBits = this.stateBits = stateBits | 0b10000 /* add-active setString(RStringVector, int, int, String, VectorDataLibrary) */;
                                    }
                                }
                                if (s3_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return setString(vectorValue_2, posValue_, posValue1_, value_2, s3_.dataLib);
                                }
                            }
                            VectorDataLibrary setStringDataLib_ = null;
                            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_2 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                            com.oracle.truffle.api.nodes.Node prev_2 = encapsulating_2.set(this);
                            try {
                                if (simpleVector(vectorValue_2) && !vectorValue_2.isShared() && isValidIndex(vectorValue_2, posValue_, posValue1_)) {
                                    setStringDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                    if (setStringDataLib_.isWriteable(vectorValue_2.getData())) {
                                        // Excludes the cached string form and moves the case from
                                        // 0b10000 to 0b100000.
                                        this.excludeBits = excludeBits = excludeBits | 0b100 /* add-excluded setString(RStringVector, int, int, String, VectorDataLibrary) */;
                                        this.stringCache = null;
                                        stateBits = this.stateBits = (stateBits & ~0b10000 /* remove-active setString(RStringVector, int, int, String, VectorDataLibrary) */) | 0b100000 /* add-active setString(RStringVector, int, int, String, VectorDataLibrary) */;
                                        lock.unlock();
                                        hasLock = false;
                                        return setString(vectorValue_2, posValue_, posValue1_, value_2, setStringDataLib_);
                                    }
                                }
                            } finally {
                                encapsulating_2.set(prev_2);
                            }
                        }
                    }
                    // The list case has no value type test; isSingleElement(value) guards both the
                    // cached and the uncached form.
                    if (vectorValue instanceof RList) {
                        RList vectorValue_3 = (RList) vectorValue;
                        if ((excludeBits & 0b1000) == 0 /* is-not-excluded setList(RList, int, int, Object, VectorDataLibrary) */) {
                            int s4_dataLib_cacheCount = 0;
                            SetListCache s4_ = this.listCache;
                            if ((stateBits & 0b1000000) != 0 /* is-active setList(RList, int, int, Object, VectorDataLibrary) */) {
                                while (s4_ != null) {
                                    if ((s4_.dataLib.accepts(vectorValue_3.getData())) && simpleVector(vectorValue_3) && !vectorValue_3.isShared() && isValidIndex(vectorValue_3, posValue_, posValue1_) && s4_.dataLib.isWriteable(vectorValue_3.getData()) && IndexingSpecial2Common.isSingleElement(value)) {
                                        break;
                                    }
                                    s4_ = s4_.next;
                                    s4_dataLib_cacheCount++;
                                }
                            }
                            if (s4_ == null && simpleVector(vectorValue_3) && !vectorValue_3.isShared() && isValidIndex(vectorValue_3, posValue_, posValue1_)) {
                                VectorDataLibrary dataLib = ((VectorDataLibrary) super.insert(((VECTOR_DATA_LIBRARY).create(vectorValue_3.getData()))));
                                // A list entry is added only if the value passes isSingleElement
                                // and the chain has room.
                                if ((dataLib.isWriteable(vectorValue_3.getData()) && IndexingSpecial2Common.isSingleElement(value)) && s4_dataLib_cacheCount < DSLConfig.getVectorAccessCacheSize()) {
                                    s4_ = super.insert(new SetListCache(listCache));
                                    s4_.dataLib = s4_.insertAccessor(dataLib);
                                    this.listCache = s4_;
                                    stateBits = this.stateBits = stateBits | 0b1000000 /* add-active setList(RList, int, int, Object, VectorDataLibrary) */;
                                }
                            }
                            if (s4_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return setList(vectorValue_3, posValue_, posValue1_, value, s4_.dataLib);
                            }
                        }
                        VectorDataLibrary setListDataLib_ = null;
                        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_3 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                        com.oracle.truffle.api.nodes.Node prev_3 = encapsulating_3.set(this);
                        try {
                            if (simpleVector(vectorValue_3) && !vectorValue_3.isShared() && isValidIndex(vectorValue_3, posValue_, posValue1_)) {
                                setListDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                if (setListDataLib_.isWriteable(vectorValue_3.getData()) && IndexingSpecial2Common.isSingleElement(value)) {
                                    // Excludes the cached list form and moves the case from
                                    // 0b1000000 to 0b10000000.
                                    this.excludeBits = excludeBits = excludeBits | 0b1000 /* add-excluded setList(RList, int, int, Object, VectorDataLibrary) */;
                                    this.listCache = null;
                                    stateBits = this.stateBits = (stateBits & ~0b1000000 /* remove-active setList(RList, int, int, Object, VectorDataLibrary) */) | 0b10000000 /* add-active setList(RList, int, int, Object, VectorDataLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return setList(vectorValue_3, posValue_, posValue1_, value, setListDataLib_);
                                }
                            }
                        } finally {
                            encapsulating_3.set(prev_3);
                        }
                    }
                    // Matches only an Integer value. A Double value for a double vector was
                    // handled above and has already returned, unless its guards failed.
                    if (vectorValue instanceof RDoubleVector) {
                        RDoubleVector vectorValue_4 = (RDoubleVector) vectorValue;
                        if (value instanceof Integer) {
                            int value_3 = (int) value;
                            // Uses exclude bit 0b10000 and state bits 0b100000000/0b1000000000.
                            if ((excludeBits & 0b10000) == 0 /* is-not-excluded setDoubleIntIndexIntValue(RDoubleVector, int, int, int, ConditionProfile, VectorDataLibrary) */) {
                                int s5_dataLib_cacheCount = 0;
                                SetDoubleIntIndexIntValueCache s5_ = this.intIndexCache;
                                if ((stateBits & 0b100000000) != 0 /* is-active setDoubleIntIndexIntValue(RDoubleVector, int, int, int, ConditionProfile, VectorDataLibrary) */) {
                                    while (s5_ != null) {
                                        if ((s5_.dataLib.accepts(vectorValue_4.getData())) && simpleVector(vectorValue_4) && !vectorValue_4.isShared() && isValidIndex(vectorValue_4, posValue_, posValue1_) && s5_.dataLib.isWriteable(vectorValue_4.getData())) {
                                            break;
                                        }
                                        s5_ = s5_.next;
                                        s5_dataLib_cacheCount++;
                                    }
                                }
                                if (s5_ == null && simpleVector(vectorValue_4) && !vectorValue_4.isShared() && isValidIndex(vectorValue_4, posValue_, posValue1_)) {
                                    VectorDataLibrary dataLib = ((VectorDataLibrary) super.insert(((VECTOR_DATA_LIBRARY).create(vectorValue_4.getData()))));
                                    if ((dataLib.isWriteable(vectorValue_4.getData())) && s5_dataLib_cacheCount < DSLConfig.getVectorAccessCacheSize()) {
                                        s5_ = super.insert(new SetDoubleIntIndexIntValueCache(intIndexCache));
                                        // Each new entry gets its own binary condition profile
                                        // before its library is attached.
                                        s5_.naProfile = com.oracle.truffle.api.profiles.ConditionProfile.createBinaryProfile();
                                        s5_.dataLib = s5_.insertAccessor(dataLib);
                                        this.intIndexCache = s5_;
                                        stateBits = this.stateBits = stateBits | 0b100000000 /* add-active setDoubleIntIndexIntValue(RDoubleVector, int, int, int, ConditionProfile, VectorDataLibrary) */;
                                    }
                                }
                                if (s5_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return setDoubleIntIndexIntValue(vectorValue_4, posValue_, posValue1_, value_3, s5_.naProfile, s5_.dataLib);
                                }
                            }
                            VectorDataLibrary setDoubleIntIndexIntValueDataLib_ = null;
                            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_4 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                            com.oracle.truffle.api.nodes.Node prev_4 = encapsulating_4.set(this);
                            try {
                                if (simpleVector(vectorValue_4) && !vectorValue_4.isShared() && isValidIndex(vectorValue_4, posValue_, posValue1_)) {
                                    setDoubleIntIndexIntValueDataLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                    if (setDoubleIntIndexIntValueDataLib_.isWriteable(vectorValue_4.getData())) {
                                        // The shared profile is created before the state bit is
                                        // set, so setDoubleIntIndexIntValueBoundary finds it in
                                        // later compiled calls.
                                        this.intIndexBoundaryNaProfile = com.oracle.truffle.api.profiles.ConditionProfile.createBinaryProfile();
                                        this.excludeBits = excludeBits = excludeBits | 0b10000 /* add-excluded setDoubleIntIndexIntValue(RDoubleVector, int, int, int, ConditionProfile, VectorDataLibrary) */;
                                        this.intIndexCache = null;
                                        stateBits = this.stateBits = (stateBits & ~0b100000000 /* remove-active setDoubleIntIndexIntValue(RDoubleVector, int, int, int, ConditionProfile, VectorDataLibrary) */) | 0b1000000000 /* add-active setDoubleIntIndexIntValue(RDoubleVector, int, int, int, ConditionProfile, VectorDataLibrary) */;
                                        lock.unlock();
                                        hasLock = false;
                                        return setDoubleIntIndexIntValue(vectorValue_4, posValue_, posValue1_, value_3, this.intIndexBoundaryNaProfile, setDoubleIntIndexIntValueDataLib_);
                                    }
                                }
                            } finally {
                                encapsulating_4.set(prev_4);
                            }
                        }
                    }
                }
            }
            // No typed case handled the arguments, so the fallback bit is added permanently.
            // Existing bits are kept, so the typed forms stay active alongside it.
            this.stateBits = stateBits = stateBits | 0b10000000000 /* add-active setFallback(Object, Object, Object, Object) */;
            lock.unlock();
            hasLock = false;
            return UpdateSubscriptSpecial2.setFallback(vectorValue, posValue, posValue1, value);
        } finally {
            // Unlocks only if an exception left the lock held, for example one thrown by a guard
            // or by library creation.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * One entry of the int-case chain: a linked-list node holding one library bound to a kind of
     * vector data. Its cost is NONE; the outer node's getCost accounts for chain length.
     */
    @GeneratedBy(UpdateSubscriptSpecial2.class)
    private static final class SetIntCache extends Node {

        /**
         * Older entry, or null at the end of the chain. Being a child field, it stays adopted
         * under this entry.
         */
        @Node.Child SetIntCache next;
        /**
         * Library created for the data the entry was made for; execute tests accepts() before
         * using it.
         */
        @Node.Child VectorDataLibrary dataLib;

        SetIntCache(SetIntCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
              return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Adopts the library as a child of this entry and returns it, so executeAndSpecialize
            // can store it in dataLib in one step.
            return super.insert(accessor);
        }
    }

    /**
     * One entry of the double-case chain, with the same structure and use as SetIntCache.
     */
    @GeneratedBy(UpdateSubscriptSpecial2.class)
    private static final class SetDoubleCache extends Node {

        /**
         * Older double entry, or null at the end of the chain.
         */
        @Node.Child SetDoubleCache next;
        @Node.Child VectorDataLibrary dataLib;

        SetDoubleCache(SetDoubleCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
              return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    /**
     * One entry of the string-case chain, with the same structure and use as SetIntCache.
     */
    @GeneratedBy(UpdateSubscriptSpecial2.class)
    private static final class SetStringCache extends Node {

        /**
         * Older string entry, or null at the end of the chain.
         */
        @Node.Child SetStringCache next;
        @Node.Child VectorDataLibrary dataLib;

        SetStringCache(SetStringCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
              return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    /**
     * One entry of the list-case chain, with the same structure and use as SetIntCache.
     */
    @GeneratedBy(UpdateSubscriptSpecial2.class)
    private static final class SetListCache extends Node {

        /**
         * Older list entry, or null at the end of the chain.
         */
        @Node.Child SetListCache next;
        @Node.Child VectorDataLibrary dataLib;

        SetListCache(SetListCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
              return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    /**
     * One entry of the double-with-int-value chain. Besides its library it carries a per-entry NA
     * profile passed to setDoubleIntIndexIntValue.
     */
    @GeneratedBy(UpdateSubscriptSpecial2.class)
    private static final class SetDoubleIntIndexIntValueCache extends Node {

        @Node.Child SetDoubleIntIndexIntValueCache next;
        /**
         * Set once while the entry is built in executeAndSpecialize, before the entry becomes
         * reachable from the node.
         */
        @CompilerDirectives.CompilationFinal com.oracle.truffle.api.profiles.ConditionProfile naProfile;
        @Node.Child VectorDataLibrary dataLib;

        SetDoubleIntIndexIntValueCache(SetDoubleIntIndexIntValueCache next) {
            // The constructor only links the entry to the old head; naProfile and dataLib are
            // filled in afterwards.
            this.next = next;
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
