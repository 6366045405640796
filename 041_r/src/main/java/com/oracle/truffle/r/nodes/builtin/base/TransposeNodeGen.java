/*
 * Routes one argument to one of eleven handler methods inherited from Transpose. The case is
 * picked by the argument's shape: a square matrix, a non-square matrix, or a vector that is not a
 * matrix, with R expression vectors excluded from all three. Otherwise it goes to a foreign
 * interop array, a foreign non-array object, or finally transposeOthers. Both execute methods are
 * a fast path: they test case bits in stateBits and walk small linked caches of helper nodes. A
 * miss falls to executeAndSpecialize, which, under the node's lock, picks the first case whose
 * guard holds, adds a cache entry or switches to a generic variant, records that in stateBits and
 * excludeBits, then calls the handler.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RDataFactory.VectorFactory;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Transpose.class)
public final class TransposeNodeGen extends Transpose {

    /**
     * Resolved once per class. It supplies both the per-receiver cached InteropLibrary instances
     * stored in foreign cache entries and the uncached instance used by the generic foreign cases.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits 0-5 mark the six vector cases and bits 6-9 the four foreign cases, in the order the
     * execute methods test them. Bit 10 marks transposeOthers. Bits 11-17 accumulate the
     * implicit-cast codes seen for RAbstractVector arguments. Bits are set only while holding the
     * lock, but they are read without it.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 excludes the cached square case, bit 1 the cached non-square case, bit 2 the cached
     * non-matrix case, bit 3 the cached foreign-array case, and bit 4 the cached foreign non-array
     * case. Once set, a bit is never cleared, so executeAndSpecialize never rebuilds that cache.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a newest-first linked list of square-case entries. executeAndSpecialize adds entries
     * only while fewer than three exist.
     */
    @Child private TransposeSquareData transposeSquareCache;
    /**
     * Single reuse node used by transposeSquareGeneric for every square input after the square
     * cache is excluded.
     */
    @Child private VectorReuse transposeSquareGenericXReuse;
    /**
     * Head of the non-square matrix entry list, which is capped at three entries like the square
     * list.
     */
    @Child private TransposeData transposeCache;
    @Child private VectorFactory transposeGenericFactory;
    /**
     * Non-matrix entry list. Its cap is DSLConfig.getVectorAccessCacheSize() instead of a fixed
     * three.
     */
    @Child private TransposeNonMatrixData transposeNonMatrixCache;
    @Child private VectorReuse transposeNonMatrixGenericReuseNonSharedNode;
    /**
     * Foreign-array entry list, capped by DSLConfig.getInteropLibraryCacheSize(). Each entry holds
     * a library specialized to the receivers it accepts.
     */
    @Child private TransposeForeign0Data transposeForeign0Cache;
    /**
     * This field and the next are shared by every call of the uncached foreign-array case. They
     * are set once, when that case is first activated.
     */
    @Child private ConvertForeignObjectNode transposeForeign1ConvertForeign;
    @Child private Transpose transposeForeign1Recursive;
    @Child private TransposeForeign2Data transposeForeign2Cache;

    /**
     * Private, so instances come only from create().
     */
    private TransposeNodeGen() {
    }

    /**
     * Returns true only when x fails the guard of every one of the ten other cases. This keeps
     * transposeOthers from taking an input another case would handle. Foreign guards are evaluated
     * with the uncached library because no cached one exists for an arbitrary x. An R expression
     * vector fails all three vector checks and is then judged only by the two foreign checks.
     */
    private boolean fallbackGuard(Object x) {
        if (RTypesGen.isImplicitRAbstractVector(x)) {
            RAbstractVector x_ = RTypesGen.asImplicitRAbstractVector(x);
            if (isSquare(x_) && !RBaseNode.isRExpression(x_)) {
                return false;
            }
        }
        // Guard of the two non-square matrix cases.
        if (RTypesGen.isImplicitRAbstractVector(x)) {
            RAbstractVector x_ = RTypesGen.asImplicitRAbstractVector(x);
            if (isMatrix(x_) && !isSquare(x_) && !RBaseNode.isRExpression(x_)) {
                return false;
            }
        }
        // Guard of the two non-matrix vector cases.
        if (RTypesGen.isImplicitRAbstractVector(x)) {
            RAbstractVector x_ = RTypesGen.asImplicitRAbstractVector(x);
            if (!isMatrix(x_) && !RBaseNode.isRExpression(x_)) {
                return false;
            }
        }
        // Guard shared by the cached and uncached foreign-array cases.
        if (x instanceof TruffleObject) {
            TruffleObject x_ = (TruffleObject) x;
            if (ConvertForeignObjectNode.isForeignArray(x_, INTEROP_LIBRARY_.getUncached())) {
                return false;
            }
        }
        // Guard shared by the cached and uncached foreign non-array cases. The object must be
        // foreign and must not be an array.
        if (x instanceof TruffleObject) {
            TruffleObject x_ = (TruffleObject) x;
            if (RRuntime.isForeignObject(x_)) {
                if (!ConvertForeignObjectNode.isForeignArray(x_, INTEROP_LIBRARY_.getUncached())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue) {
        // Read once, so every test in this call uses one consistent snapshot even if another
        // thread specializes concurrently.
        int state_0 = stateBits;
        // Bits 11-17 are shifted down so the cast check accepts exactly the implicit conversions
        // recorded so far. If specialization stored code 2, the bits hold 2<<11 = 4096, and >>> 11
        // recovers 2 here.
        if ((state_0 & 0b111111) != 0 /* is-active transposeSquare(RAbstractVector, VectorReuse) || transposeSquareGeneric(RAbstractVector, VectorReuse) || transpose(RAbstractVector, VectorFactory, VectorAccess, VectorAccess) || transposeGeneric(RAbstractVector, VectorFactory) || transposeNonMatrix(RAbstractVector, VectorReuse) || transposeNonMatrixGeneric(RAbstractVector, VectorReuse) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100000000000) >>> 11, xValue)) {
            RAbstractVector x__ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100000000000) >>> 11, xValue);
            // Each entry's VectorReuse supports only the kind of vector it was created for. The
            // walk returns at the first match and otherwise falls through to the later cases.
            if ((state_0 & 0b1) != 0 /* is-active transposeSquare(RAbstractVector, VectorReuse) */ && isSquare(x__) && !RBaseNode.isRExpression(x__)) {
                TransposeSquareData current = transposeSquareCache;
                while (current != null) {
                    if (current.xReuse.supports(x__)) {
                        return transposeSquare(x__, current.xReuse);
                    }
                    current = current.next;
                }
            }
            // Generic square case. Once it is active the square cache is gone, so it handles every
            // square, non-expression input.
            if ((state_0 & 0b10) != 0 /* is-active transposeSquareGeneric(RAbstractVector, VectorReuse) */ && isSquare(x__) && !RBaseNode.isRExpression(x__)) {
                return transposeSquareGeneric(x__, this.transposeSquareGenericXReuse);
            }
            // Non-square matrices use cached read access for the input and write access for the
            // result. An entry matches when its input access supports x.
            if ((state_0 & 0b100) != 0 /* is-active transpose(RAbstractVector, VectorFactory, VectorAccess, VectorAccess) */ && isMatrix(x__) && !isSquare(x__) && !RBaseNode.isRExpression(x__)) {
                TransposeData current = transposeCache;
                while (current != null) {
                    if (current.xAccess.supports(x__)) {
                        return transpose(x__, current.factory, current.xAccess, current.resultAccess);
                    }
                    current = current.next;
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active transposeGeneric(RAbstractVector, VectorFactory) */ && isMatrix(x__) && !isSquare(x__) && !RBaseNode.isRExpression(x__)) {
                return transposeGeneric(x__, this.transposeGenericFactory);
            }
            // Non-matrix vectors, such as plain vectors without dimensions, go through the reuse
            // cache, keyed on the same supports test as the square cache.
            if ((state_0 & 0b10000) != 0 /* is-active transposeNonMatrix(RAbstractVector, VectorReuse) */ && !isMatrix(x__) && !RBaseNode.isRExpression(x__)) {
                TransposeNonMatrixData current = transposeNonMatrixCache;
                while (current != null) {
                    if (current.reuseNonSharedNode.supports(x__)) {
                        return transposeNonMatrix(x__, current.reuseNonSharedNode);
                    }
                    current = current.next;
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-active transposeNonMatrixGeneric(RAbstractVector, VectorReuse) */ && !isMatrix(x__) && !RBaseNode.isRExpression(x__)) {
                return transposeNonMatrixGeneric(x__, this.transposeNonMatrixGenericReuseNonSharedNode);
            }
        }
        // Foreign cases come after the vector cases. A value reaches them only as a TruffleObject
        // that no active vector case accepted.
        if ((state_0 & 0b1111000000) != 0 /* is-active transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) || transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) || transposeForeign(TruffleObject, InteropLibrary) || transposeForeign(TruffleObject, InteropLibrary) */ && xValue instanceof TruffleObject) {
            TruffleObject xValue_ = (TruffleObject) xValue;
            if ((state_0 & 0b1000000) != 0 /* is-active transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) */) {
                TransposeForeign0Data current = transposeForeign0Cache;
                while (current != null) {
                    // accepts is tested first, so a cached library is only used for a receiver it
                    // was specialized to. Only then is the array test made with that library.
                    if (current.interop.accepts(xValue_) && ConvertForeignObjectNode.isForeignArray(xValue_,  current.interop)) {
                        return transposeForeign(xValue_, current.convertForeign, current.recursive, current.interop);
                    }
                    current = current.next;
                }
            }
            if ((state_0 & 0b10000000) != 0 /* is-active transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) */) {
                // For the uncached cases this node is installed as the encapsulating node while
                // uncached interop runs. The previous node is restored in the finally block, even
                // when the handler returns or throws.
                EncapsulatingNodeReference encaspulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating_2 = encaspulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                    if (ConvertForeignObjectNode.isForeignArray(xValue_, interop__)) {
                        // The handler runs behind a TruffleBoundary, so the uncached interop work
                        // stays out of compiled code.
                        return transposeForeign_boundary(state_0, xValue_);
                    }
                } finally {
                    encaspulating_.set(encapsulating_2);
                }
            }
            if ((state_0 & 0b100000000) != 0 /* is-active transposeForeign(TruffleObject, InteropLibrary) */) {
                TransposeForeign2Data current = transposeForeign2Cache;
                while (current != null) {
                    // Both conditions are required: the object must be foreign, and the cached
                    // library must report that it is not an array.
                    if (current.interop.accepts(xValue_) && RRuntime.isForeignObject(xValue_) && !ConvertForeignObjectNode.isForeignArray(xValue_,  current.interop)) {
                        return transposeForeign(xValue_, current.interop);
                    }
                    current = current.next;
                }
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active transposeForeign(TruffleObject, InteropLibrary) */) {
                EncapsulatingNodeReference encaspulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating_2 = encaspulating_.set(this);
                try {
                    // The isForeignObject test precedes fetching the library. For non-foreign
                    // objects the uncached path then does no interop call at all.
                    if (RRuntime.isForeignObject(xValue_)) {
                        InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                        if (!ConvertForeignObjectNode.isForeignArray(xValue_, interop__)) {
                            return transposeForeign_boundary1(state_0, xValue_);
                        }
                    }
                } finally {
                    encaspulating_.set(encapsulating_2);
                }
            }
        }
        // transposeOthers can be active together with other cases. The guard is re-checked so it
        // only takes inputs that every other case rejects.
        if ((state_0 & 0b10000000000) != 0 /* is-active transposeOthers(Object) */ && fallbackGuard(xValue)) {
            return transposeOthers(xValue);
        }
        // No active case matched. Compiled code built on the current state is invalidated before
        // the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue);
    }

    /**
     * Uncached foreign-array handler behind a boundary. It fetches the uncached library again and
     * uses the two shared nodes installed when this case was activated.
     */
    @TruffleBoundary
    private Object transposeForeign_boundary(int state_0, TruffleObject xValue_) {
        InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
        return transposeForeign(xValue_,  this.transposeForeign1ConvertForeign, this.transposeForeign1Recursive, interop__);
    }

    /**
     * Uncached foreign non-array handler behind a boundary. It needs no helper nodes besides the
     * uncached library.
     */
    @TruffleBoundary
    private Object transposeForeign_boundary1(int state_0, TruffleObject xValue_) {
        InteropLibrary interop__shared1 = INTEROP_LIBRARY_.getUncached();
        return transposeForeign(xValue_,  interop__shared1);
    }

    @Override
    @ExplodeLoop
    public Object execute(RAbstractVector xValue) {
        int state_0 = stateBits;
        if ((state_0 & 0b111111) != 0 /* is-active transposeSquare(RAbstractVector, VectorReuse) || transposeSquareGeneric(RAbstractVector, VectorReuse) || transpose(RAbstractVector, VectorFactory, VectorAccess, VectorAccess) || transposeGeneric(RAbstractVector, VectorFactory) || transposeNonMatrix(RAbstractVector, VectorReuse) || transposeNonMatrixGeneric(RAbstractVector, VectorReuse) */) {
            if ((state_0 & 0b1) != 0 /* is-active transposeSquare(RAbstractVector, VectorReuse) */ && isSquare(xValue) && !RBaseNode.isRExpression(xValue)) {
                TransposeSquareData current = transposeSquareCache;
                while (current != null) {
                    if (current.xReuse.supports(xValue)) {
                        return transposeSquare(xValue, current.xReuse);
                    }
                    current = current.next;
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active transposeSquareGeneric(RAbstractVector, VectorReuse) */ && isSquare(xValue) && !RBaseNode.isRExpression(xValue)) {
                return transposeSquareGeneric(xValue, this.transposeSquareGenericXReuse);
            }
            if ((state_0 & 0b100) != 0 /* is-active transpose(RAbstractVector, VectorFactory, VectorAccess, VectorAccess) */ && isMatrix(xValue) && !isSquare(xValue) && !RBaseNode.isRExpression(xValue)) {
                TransposeData current = transposeCache;
                while (current != null) {
                    if (current.xAccess.supports(xValue)) {
                        return transpose(xValue, current.factory, current.xAccess, current.resultAccess);
                    }
                    current = current.next;
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active transposeGeneric(RAbstractVector, VectorFactory) */ && isMatrix(xValue) && !isSquare(xValue) && !RBaseNode.isRExpression(xValue)) {
                return transposeGeneric(xValue, this.transposeGenericFactory);
            }
            if ((state_0 & 0b10000) != 0 /* is-active transposeNonMatrix(RAbstractVector, VectorReuse) */ && !isMatrix(xValue) && !RBaseNode.isRExpression(xValue)) {
                TransposeNonMatrixData current = transposeNonMatrixCache;
                while (current != null) {
                    if (current.reuseNonSharedNode.supports(xValue)) {
                        return transposeNonMatrix(xValue, current.reuseNonSharedNode);
                    }
                    current = current.next;
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-active transposeNonMatrixGeneric(RAbstractVector, VectorReuse) */ && !isMatrix(xValue) && !RBaseNode.isRExpression(xValue)) {
                return transposeNonMatrixGeneric(xValue, this.transposeNonMatrixGenericReuseNonSharedNode);
            }
        }
        // Reached when no vector case accepted this vector, for example an R expression vector.
        // Foreign cases activated by other inputs are then tried against it.
        if ((state_0 & 0b1111000000) != 0 /* is-active transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) || transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) || transposeForeign(TruffleObject, InteropLibrary) || transposeForeign(TruffleObject, InteropLibrary) */) {
            if ((state_0 & 0b1000000) != 0 /* is-active transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) */) {
                TransposeForeign0Data current = transposeForeign0Cache;
                while (current != null) {
                    if (current.interop.accepts(xValue) && ConvertForeignObjectNode.isForeignArray(xValue, current.interop)) {
                        return transposeForeign(xValue, current.convertForeign, current.recursive, current.interop);
                    }
                    current = current.next;
                }
            }
            // Same encapsulating-node handling as in the Object overload.
            if ((state_0 & 0b10000000) != 0 /* is-active transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) */) {
                EncapsulatingNodeReference encaspulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating_2 = encaspulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                    if (ConvertForeignObjectNode.isForeignArray(xValue, interop__)) {
                        return transposeForeign_boundary2(state_0, xValue);
                    }
                } finally {
                    encaspulating_.set(encapsulating_2);
                }
            }
            if ((state_0 & 0b100000000) != 0 /* is-active transposeForeign(TruffleObject, InteropLibrary) */) {
                TransposeForeign2Data current = transposeForeign2Cache;
                while (current != null) {
                    if (current.interop.accepts(xValue) && RRuntime.isForeignObject(xValue) && !ConvertForeignObjectNode.isForeignArray(xValue, current.interop)) {
                        return transposeForeign(xValue, current.interop);
                    }
                    current = current.next;
                }
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active transposeForeign(TruffleObject, InteropLibrary) */) {
                EncapsulatingNodeReference encaspulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating_2 = encaspulating_.set(this);
                try {
                    if (RRuntime.isForeignObject(xValue)) {
                        InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                        if (!ConvertForeignObjectNode.isForeignArray(xValue, interop__)) {
                            return transposeForeign_boundary3(state_0, xValue);
                        }
                    }
                } finally {
                    encaspulating_.set(encapsulating_2);
                }
            }
        }
        if ((state_0 & 0b10000000000) != 0 /* is-active transposeOthers(Object) */ && fallbackGuard(xValue)) {
            return transposeOthers(xValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue);
    }

    /**
     * Counterpart of transposeForeign_boundary for a statically typed vector argument.
     */
    @TruffleBoundary
    private Object transposeForeign_boundary2(int state_0, RAbstractVector xValue_) {
        InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
        return transposeForeign(xValue_,  this.transposeForeign1ConvertForeign, this.transposeForeign1Recursive, interop__);
    }

    /**
     * Counterpart of transposeForeign_boundary1 for a statically typed vector argument.
     */
    @TruffleBoundary
    private Object transposeForeign_boundary3(int state_0, RAbstractVector xValue_) {
        InteropLibrary interop__shared1 = INTEROP_LIBRARY_.getUncached();
        return transposeForeign(xValue_,  interop__shared1);
    }

    /**
     * Tries every case in the fast path's order, under the node's lock, so that two threads cannot
     * grow a cache or change the state bits at once. Each successful branch releases the lock
     * before calling its handler and clears hasLock. That stops the finally block from releasing
     * the lock a second time. The handler runs unlocked, so a slow or recursive transpose does not
     * hold the lock.
     */
    private Object executeAndSpecialize(Object xValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            int exclude = excludeBits;
            int typeSwitchState;
            // Gives a nonzero code naming the implicit conversion to use, or 0 when the value is
            // not an implicit RAbstractVector. With 0, all vector cases are skipped.
            if ((typeSwitchState = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
                RAbstractVector x_ = RTypesGen.asImplicitRAbstractVector(typeSwitchState, xValue);
                if ((exclude & 0b1) == 0 /* is-not-excluded transposeSquare(RAbstractVector, VectorReuse) */ && isSquare(x_) && !RBaseNode.isRExpression(x_)) {
                    // Counts entries scanned without a match. Because entries are only ever
                    // prepended, this equals the list length when the walk ends without a match,
                    // and it is compared against the cap.
                    int cachedCount = 0;
                    TransposeSquareData current = transposeSquareCache;
                    // The walk runs only if the case is active. A list left from before an
                    // exclusion is ignored, though exclusion also nulls it.
                    if ((state_0 & 0b1) != 0 /* is-active transposeSquare(RAbstractVector, VectorReuse) */) {
                        while (current != null) {
                            if (current.xReuse.supports(x_)) {
                                break;
                            }
                            current = current.next;
                            cachedCount++;
                        }
                    }
                    // No entry supports x_, so a temporary reuse node is made for it. It is cached
                    // only if it supports x_ and the list is below three. With three non-matching
                    // entries, cachedCount is 3, the test 3 < 3 fails, current stays null, and
                    // control falls to the generic square case.
                    if (current == null) {
                        VectorReuse xReuse = super.insert(VectorReuse.createTemporary(x_));
                        if (xReuse.supports(x_) && cachedCount < 3) {
                            // The new entry takes the old head as its next. It becomes visible
                            // only when stored as the new head, after its child is set.
                            current = super.insert(new TransposeSquareData(transposeSquareCache));
                            current.xReuse = current.insertAccessor(xReuse);
                            this.transposeSquareCache = current;
                            // OR-ing adds this conversion code to any recorded earlier. The
                            // fast-path cast check then accepts this conversion along with the
                            // earlier ones.
                            state_0 = state_0 | typeSwitchState << 11 /* set-implicit-state 0b111111100000000000 */;
                            state_0 = state_0 | 0b1;
                            this.stateBits = state_0;
                        }
                    } else {
                        // An existing entry already supports x_, for example when only the
                        // conversion is new. The bits are refreshed without adding an entry.
                        state_0 = state_0 | typeSwitchState << 11 /* set-implicit-state 0b111111100000000000 */;
                        state_0 = state_0 | 0b1;
                        this.stateBits = state_0;
                    }
                    if (current != null) {
                        // Unlock before the handler. Clearing hasLock keeps the finally block from
                        // unlocking again.
                        lock.unlock();
                        hasLock = false;
                        return transposeSquare(x_, current.xReuse);
                    }
                }
                // Reached for square input only when the cached case is excluded or full. The
                // generic node is installed and further caching is excluded. The list is dropped,
                // and bit 0 is swapped for bit 1. From then on every square input takes the
                // generic path.
                if (isSquare(x_) && !RBaseNode.isRExpression(x_)) {
                    this.transposeSquareGenericXReuse = super.insert(VectorReuse.createTemporaryGeneric());
                    exclude = exclude | 0b1 /* add-exclude transposeSquare(RAbstractVector, VectorReuse) */;
                    this.excludeBits = exclude;
                    this.transposeSquareCache = null;
                    // 0xfffffffe clears only bit 0, the cached square case.
                    state_0 = state_0 & 0xfffffffe /* remove-state transposeSquare(RAbstractVector, VectorReuse) */;
                    state_0 = state_0 | typeSwitchState << 11 /* set-implicit-state 0b111111100000000000 */;
                    state_0 = state_0 | 0b10;
                    this.stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return transposeSquareGeneric(x_, this.transposeSquareGenericXReuse);
                }
                // Same pattern for non-square matrices, capped at three entries and keyed on
                // whether the input's VectorAccess supports x_.
                if ((exclude & 0b10) == 0 /* is-not-excluded transpose(RAbstractVector, VectorFactory, VectorAccess, VectorAccess) */ && isMatrix(x_) && !isSquare(x_) && !RBaseNode.isRExpression(x_)) {
                    int cachedCount = 0;
                    TransposeData current = transposeCache;
                    if ((state_0 & 0b100) != 0 /* is-active transpose(RAbstractVector, VectorFactory, VectorAccess, VectorAccess) */) {
                        while (current != null) {
                            if (current.xAccess.supports(x_)) {
                                break;
                            }
                            current = current.next;
                            cachedCount++;
                        }
                    }
                    if (current == null) {
                        // Access is taken from x_ itself. resultAccess below is created for the
                        // same element type, so the result vector's type matches the input's.
                        VectorAccess xAccess = super.insert(x_.access());
                        if (xAccess.supports(x_) && cachedCount < 3) {
                            current = super.insert(new TransposeData(transposeCache));
                            current.factory = current.insertAccessor(RDataFactory.VectorFactory.create());
                            current.xAccess = current.insertAccessor(xAccess);
                            current.resultAccess = current.insertAccessor(VectorAccess.createNew(xAccess.getType()));
                            this.transposeCache = current;
                            state_0 = state_0 | typeSwitchState << 11 /* set-implicit-state 0b111111100000000000 */;
                            state_0 = state_0 | 0b100;
                            this.stateBits = state_0;
                        }
                    } else {
                        state_0 = state_0 | typeSwitchState << 11 /* set-implicit-state 0b111111100000000000 */;
                        state_0 = state_0 | 0b100;
                        this.stateBits = state_0;
                    }
                    if (current != null) {
                        lock.unlock();
                        hasLock = false;
                        return transpose(x_, current.factory, current.xAccess, current.resultAccess);
                    }
                }
                // The cached non-square case was excluded or full, so one shared VectorFactory
                // serves every later non-square matrix.
                if (isMatrix(x_) && !isSquare(x_) && !RBaseNode.isRExpression(x_)) {
                    this.transposeGenericFactory = super.insert(RDataFactory.VectorFactory.create());
                    exclude = exclude | 0b10 /* add-exclude transpose(RAbstractVector, VectorFactory, VectorAccess, VectorAccess) */;
                    this.excludeBits = exclude;
                    this.transposeCache = null;
                    // 0xfffffffb clears only bit 2, the cached non-square case.
                    state_0 = state_0 & 0xfffffffb /* remove-state transpose(RAbstractVector, VectorFactory, VectorAccess, VectorAccess) */;
                    state_0 = state_0 | typeSwitchState << 11 /* set-implicit-state 0b111111100000000000 */;
                    state_0 = state_0 | 0b1000;
                    this.stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return transposeGeneric(x_, this.transposeGenericFactory);
                }
                // Non-matrix vectors follow the square-case pattern, but their cap comes from
                // DSLConfig.
                if ((exclude & 0b100) == 0 /* is-not-excluded transposeNonMatrix(RAbstractVector, VectorReuse) */ && !isMatrix(x_) && !RBaseNode.isRExpression(x_)) {
                    int cachedCount = 0;
                    TransposeNonMatrixData current = transposeNonMatrixCache;
                    if ((state_0 & 0b10000) != 0 /* is-active transposeNonMatrix(RAbstractVector, VectorReuse) */) {
                        while (current != null) {
                            if (current.reuseNonSharedNode.supports(x_)) {
                                break;
                            }
                            current = current.next;
                            cachedCount++;
                        }
                    }
                    if (current == null) {
                        VectorReuse reuseNonSharedNode = super.insert(VectorReuse.createTemporary(x_));
                        // The entry is cached only if the new node supports x_ and the list is
                        // below the configured size.
                        if (reuseNonSharedNode.supports(x_) && cachedCount < DSLConfig.getVectorAccessCacheSize()) {
                            current = super.insert(new TransposeNonMatrixData(transposeNonMatrixCache));
                            current.reuseNonSharedNode = current.insertAccessor(reuseNonSharedNode);
                            this.transposeNonMatrixCache = current;
                            state_0 = state_0 | typeSwitchState << 11 /* set-implicit-state 0b111111100000000000 */;
                            state_0 = state_0 | 0b10000;
                            this.stateBits = state_0;
                        }
                    } else {
                        state_0 = state_0 | typeSwitchState << 11 /* set-implicit-state 0b111111100000000000 */;
                        state_0 = state_0 | 0b10000;
                        this.stateBits = state_0;
                    }
                    if (current != null) {
                        lock.unlock();
                        hasLock = false;
                        return transposeNonMatrix(x_, current.reuseNonSharedNode);
                    }
                }
                // Generic non-matrix case. It excludes the cache and swaps bit 4 for bit 5.
                if (!isMatrix(x_) && !RBaseNode.isRExpression(x_)) {
                    this.transposeNonMatrixGenericReuseNonSharedNode = super.insert(VectorReuse.createTemporaryGeneric());
                    exclude = exclude | 0b100 /* add-exclude transposeNonMatrix(RAbstractVector, VectorReuse) */;
                    this.excludeBits = exclude;
                    this.transposeNonMatrixCache = null;
                    // 0xffffffef clears only bit 4, the cached non-matrix case.
                    state_0 = state_0 & 0xffffffef /* remove-state transposeNonMatrix(RAbstractVector, VectorReuse) */;
                    state_0 = state_0 | typeSwitchState << 11 /* set-implicit-state 0b111111100000000000 */;
                    state_0 = state_0 | 0b100000;
                    this.stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return transposeNonMatrixGeneric(x_, this.transposeNonMatrixGenericReuseNonSharedNode);
                }
            }
            // Reached for any TruffleObject that no vector branch returned for. No implicit-cast
            // bits are recorded for the foreign cases.
            if (xValue instanceof TruffleObject) {
                TruffleObject xValue_ = (TruffleObject) xValue;
                if ((exclude & 0b1000) == 0 /* is-not-excluded transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) */) {
                    int cachedCount = 0;
                    TransposeForeign0Data current = transposeForeign0Cache;
                    if ((state_0 & 0b1000000) != 0 /* is-active transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) */) {
                        while (current != null) {
                            if (current.interop.accepts(xValue_) && ConvertForeignObjectNode.isForeignArray(xValue_,  current.interop)) {
                                break;
                            }
                            current = current.next;
                            cachedCount++;
                        }
                    }
                    // The library is created specialized to this receiver, and the array test is
                    // made with it. It is cached only below the interop cache size.
                    if (current == null) {
                        InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.create(xValue_));
                        if (ConvertForeignObjectNode.isForeignArray(xValue_, interop__) && cachedCount < DSLConfig.getInteropLibraryCacheSize()) {
                            current = super.insert(new TransposeForeign0Data(transposeForeign0Cache));
                            current.convertForeign = current.insertAccessor(ConvertForeignObjectNode.create());
                            // Each entry gets its own conversion node and its own fresh Transpose
                            // node, both adopted under the entry.
                            current.recursive = current.insertAccessor(Transpose.create());
                            current.interop = current.insertAccessor(interop__);
                            this.transposeForeign0Cache = current;
                            state_0 = state_0 | 0b1000000;
                            this.stateBits = state_0;
                        }
                    }
                    if (current != null) {
                        lock.unlock();
                        hasLock = false;
                        return transposeForeign(xValue_, current.convertForeign, current.recursive, current.interop);
                    }
                }
                // Uncached foreign-array case, tried when the cached one is excluded or full. The
                // encapsulating node is set for the uncached library call.
                InteropLibrary interop__shared1 = null;
                EncapsulatingNodeReference encaspulating__shared1_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating__shared1_2 = encaspulating__shared1_.set(this);
                try {
                    interop__shared1 = INTEROP_LIBRARY_.getUncached();
                    // The first array handled here installs the shared helper nodes and excludes
                    // the cached case. It also drops its list and swaps bit 6 for bit 7.
                    if (ConvertForeignObjectNode.isForeignArray(xValue_, interop__shared1)) {
                        this.transposeForeign1ConvertForeign = super.insert(ConvertForeignObjectNode.create());
                        this.transposeForeign1Recursive = super.insert(Transpose.create());
                        exclude = exclude | 0b1000 /* add-exclude transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) */;
                        this.excludeBits = exclude;
                        this.transposeForeign0Cache = null;
                        // 0xffffffbf clears only bit 6, the cached foreign-array case.
                        state_0 = state_0 & 0xffffffbf /* remove-state transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) */;
                        state_0 = state_0 | 0b10000000;
                        this.stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        // The return is inside try, so the encapsulating node is restored after
                        // the handler finishes. The lock is already released by then.
                        return transposeForeign(xValue_, this.transposeForeign1ConvertForeign, this.transposeForeign1Recursive, interop__shared1);
                    }
                } finally {
                    encaspulating__shared1_.set(encapsulating__shared1_2);
                }
                // Foreign objects that are not arrays. This is reached only when neither
                // foreign-array branch returned.
                if ((exclude & 0b10000) == 0 /* is-not-excluded transposeForeign(TruffleObject, InteropLibrary) */) {
                    int cachedCount = 0;
                    TransposeForeign2Data current = transposeForeign2Cache;
                    if ((state_0 & 0b100000000) != 0 /* is-active transposeForeign(TruffleObject, InteropLibrary) */) {
                        while (current != null) {
                            if (current.interop.accepts(xValue_) && RRuntime.isForeignObject(xValue_) && !ConvertForeignObjectNode.isForeignArray(xValue_,  current.interop)) {
                                break;
                            }
                            current = current.next;
                            cachedCount++;
                        }
                    }
                    // The extra isForeignObject test mirrors the guard checked during the walk. A
                    // non-foreign TruffleObject therefore creates no library and adds no entry.
                    if (current == null && RRuntime.isForeignObject(xValue_)) {
                        InteropLibrary interop__1 = super.insert(INTEROP_LIBRARY_.create(xValue_));
                        if (!ConvertForeignObjectNode.isForeignArray(xValue_, interop__1) && cachedCount < DSLConfig.getInteropLibraryCacheSize()) {
                            current = super.insert(new TransposeForeign2Data(transposeForeign2Cache));
                            current.interop = current.insertAccessor(interop__1);
                            this.transposeForeign2Cache = current;
                            state_0 = state_0 | 0b100000000;
                            this.stateBits = state_0;
                        }
                    }
                    if (current != null) {
                        lock.unlock();
                        hasLock = false;
                        return transposeForeign(xValue_, current.interop);
                    }
                }
                // Uncached foreign non-array case, used once the cached one is excluded or full.
                InteropLibrary interop__shared2 = null;
                EncapsulatingNodeReference encaspulating__shared2_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating__shared2_2 = encaspulating__shared2_.set(this);
                try {
                    if (RRuntime.isForeignObject(xValue_)) {
                        interop__shared2 = INTEROP_LIBRARY_.getUncached();
                        if (!ConvertForeignObjectNode.isForeignArray(xValue_, interop__shared2)) {
                            exclude = exclude | 0b10000 /* add-exclude transposeForeign(TruffleObject, InteropLibrary) */;
                            this.excludeBits = exclude;
                            this.transposeForeign2Cache = null;
                            // 0xfffffeff clears only bit 8, the cached foreign non-array case.
                            state_0 = state_0 & 0xfffffeff /* remove-state transposeForeign(TruffleObject, InteropLibrary) */;
                            state_0 = state_0 | 0b1000000000;
                            this.stateBits = state_0;
                            lock.unlock();
                            hasLock = false;
                            return transposeForeign(xValue_, interop__shared2);
                        }
                    }
                } finally {
                    encaspulating__shared2_.set(encapsulating__shared2_2);
                }
            }
            // Any value that failed every earlier guard lands here. transposeOthers is added
            // without excluding or removing any other case.
            state_0 = state_0 | 0b10000000000 /* add-state transposeOthers(Object) */;
            this.stateBits = state_0;
            lock.unlock();
            hasLock = false;
            return transposeOthers(xValue);
        } finally {
            // Releases the lock if an exception escapes before any branch unlocked it, for example
            // while creating or inserting helper nodes.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        // No case has ever been activated.
        if ((state_0 & 0b11111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero only when at most one of the eleven case bits is set. For 0b100,
        // 0b100 & 0b011 = 0, a single case. For 0b101, 0b101 & 0b100 = 0b100, so there is more
        // than one.
        if ((state_0 & 0b11111111111 & ((state_0 & 0b11111111111) - 1)) == 0 /* is-single-active transposeSquare(RAbstractVector, VectorReuse) || transposeSquareGeneric(RAbstractVector, VectorReuse) || transpose(RAbstractVector, VectorFactory, VectorAccess, VectorAccess) || transposeGeneric(RAbstractVector, VectorFactory) || transposeNonMatrix(RAbstractVector, VectorReuse) || transposeNonMatrixGeneric(RAbstractVector, VectorReuse) || transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) || transposeForeign(TruffleObject, ConvertForeignObjectNode, Transpose, InteropLibrary) || transposeForeign(TruffleObject, InteropLibrary) || transposeForeign(TruffleObject, InteropLibrary) || transposeOthers(Object) */) {
            TransposeSquareData transposeSquareCache_ = this.transposeSquareCache;
            TransposeData transposeCache_ = this.transposeCache;
            TransposeNonMatrixData transposeNonMatrixCache_ = this.transposeNonMatrixCache;
            TransposeForeign0Data transposeForeign0Cache_ = this.transposeForeign0Cache;
            TransposeForeign2Data transposeForeign2Cache_ = this.transposeForeign2Cache;
            // Even with a single active case, any cache list with two or more entries makes the
            // node polymorphic.
            if (((transposeSquareCache_ == null || transposeSquareCache_.next == null)
                        && (transposeCache_ == null || transposeCache_.next == null)
                        && (transposeNonMatrixCache_ == null || transposeNonMatrixCache_.next == null)
                        && (transposeForeign0Cache_ == null || transposeForeign0Cache_.next == null)
                        && (transposeForeign2Cache_ == null || transposeForeign2Cache_.next == null))) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    public static Transpose create() {
        return new TransposeNodeGen();
    }

    /**
     * One cached square-case entry. The entries form a singly linked list through next, newest
     * first.
     */
    @GeneratedBy(Transpose.class)
    private static final class TransposeSquareData extends Node {

        /**
         * Older entry, or null at the end of the list.
         */
        @Child TransposeSquareData next;
        @Child VectorReuse xReuse;

        TransposeSquareData(TransposeSquareData next) {
            this.next = next;
        }

        /**
         * NONE keeps entries from counting as separate nodes in cost reports. The outer getCost
         * accounts for them instead.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes Node.insert, so the outer node can adopt a child with this entry as its
            // parent.
            return super.insert(node);
        }
    }

    /**
     * One cached non-square matrix entry: a factory plus read access for the input and write
     * access for a result of the same type.
     */
    @GeneratedBy(Transpose.class)
    private static final class TransposeData extends Node {

        @Child TransposeData next;
        @Child VectorFactory factory;
        @Child VectorAccess xAccess;
        @Child VectorAccess resultAccess;

        TransposeData(TransposeData next) {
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
     * One cached non-matrix entry, holding a reuse node keyed on the vectors it supports.
     */
    @GeneratedBy(Transpose.class)
    private static final class TransposeNonMatrixData extends Node {

        @Child TransposeNonMatrixData next;
        @Child VectorReuse reuseNonSharedNode;

        TransposeNonMatrixData(TransposeNonMatrixData next) {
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
     * One cached foreign-array entry. It holds a library specialized to its receivers, plus its
     * own conversion node and Transpose node.
     */
    @GeneratedBy(Transpose.class)
    private static final class TransposeForeign0Data extends Node {

        @Child TransposeForeign0Data next;
        @Child ConvertForeignObjectNode convertForeign;
        @Child Transpose recursive;
        @Child InteropLibrary interop;

        TransposeForeign0Data(TransposeForeign0Data next) {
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
     * One cached foreign non-array entry, holding only its specialized library.
     */
    @GeneratedBy(Transpose.class)
    private static final class TransposeForeign2Data extends Node {

        @Child TransposeForeign2Data next;
        @Child InteropLibrary interop;

        TransposeForeign2Data(TransposeForeign2Data next) {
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
